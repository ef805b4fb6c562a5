package fr.brisarix.jobdoe.candidat.util.pojo.cv;

/**
 * Result of an upload or a deletion of the CV file.
 */
public class CvFileUpdateDeleteResult {

    private boolean status;

    public boolean isStatus() {
        return status;
    }
}

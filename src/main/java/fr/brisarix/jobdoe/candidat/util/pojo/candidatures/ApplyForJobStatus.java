package fr.brisarix.jobdoe.candidat.util.pojo.candidatures;

/**
 * Result of an application to an offer.
 */
public class ApplyForJobStatus {

    private boolean saved;
    private boolean error;

    public boolean isSaved() {
        return saved;
    }

    public boolean hadError() {
        return error;
    }
}

package fr.brisarix.jobdoe.candidat.util.pojo.taxonomy;

/**
 * A place suggested while typing: its id and its label.
 */
public class Where {

    private String id;
    private String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}

package fr.brisarix.jobdoe.candidat.util.pojo.taxonomy;

/**
 * A job title suggested while typing: its id and its label.
 */
public class What {

    private String id;
    private String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}

package fr.brisarix.jobdoe.candidat.util.pojo.bookmarks;

/**
 * Result of a bookmark toggle. status is "saved" when the offer is now bookmarked, "deleted" when
 * it no longer is.
 */
public class JobOfferBookmarkToggleStatus {

    private boolean error;
    private String status;

    public boolean hadError() {
        return error;
    }

    public String getStatus() {
        return status;
    }
}

package fr.brisarix.jobdoe.candidat.util.pojo;

/**
 * Whether the user's mail is validated, and when the account expires if it is not.
 */
public class UserMailValidationStatus {

    private boolean status;
    /**
     * Expiry of the account, in seconds since the epoch. 0 when none.
     */
    private long expire;

    public boolean isStatus() {
        return status;
    }

    public long getExpire() {
        return expire;
    }
}

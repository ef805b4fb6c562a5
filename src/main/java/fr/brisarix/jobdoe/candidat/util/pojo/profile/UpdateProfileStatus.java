package fr.brisarix.jobdoe.candidat.util.pojo.profile;

import java.util.Map;

/**
 * Result of a profile update. When status is false, errors maps a field name to its message.
 */
public class UpdateProfileStatus {

    private boolean status;
    private Map<String, Object> errors;

    public boolean getStatus() {
        return status;
    }

    public Map<String, Object> getErrors() {
        return errors;
    }
}

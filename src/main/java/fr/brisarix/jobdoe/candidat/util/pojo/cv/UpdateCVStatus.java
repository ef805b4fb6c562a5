/*
 * Holds a boolean status and a JSONObject success payload from a CV update, with no parcelling.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.cv;

import org.json.JSONObject;

public class UpdateCVStatus {

    private boolean status;
    /**
     * Null until setSuccess is called.
     */
    private JSONObject success;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public JSONObject getSuccess() {
        return success;
    }

    public void setSuccess(JSONObject success) {
        this.success = success;
    }
}

/*
 * Builds the request body that updates the periodicity of one alert or deletes it, and holds the
 * boolean status of the reply.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.alerts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class AlertUpdateDeleteResult {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Periodicity {}

    /**
     * These codes match the keys of Alert.getFrequenciesNomenclature.
     */
    private static final String PERIODICITY_DAY = "day";
    private static final String PERIODICITY_WEEK = "week";
    private static final String PERIODICITY_MONTH = "month";

    private boolean status;

    /**
     * Produces {"user_alerts": [ ... ]} with a single entry. With key 7 and delete true the entry
     * is key 7, action "delete" and no periodicity; with delete false and "week" it is key 7,
     * action "update", periodicity "week". The periodicity argument is not read when deleting.
     */
    public static HashMap<String, Object> getUpdateDeleteQueryData(int key, boolean delete, String periodicity) {
        String action = delete ? "delete" : "update";
        JsonObject keyWrapper = new JsonObject();
        JsonArray keyArray = new JsonArray();
        HashMap<String, Object> dataObject = new HashMap<>();
        keyWrapper.addProperty("key", key);
        keyWrapper.addProperty("action", action);
        if (!delete) {
            keyWrapper.addProperty("periodicity", periodicity);
        }
        keyArray.add(keyWrapper);
        dataObject.put("user_alerts",  keyArray);
        return dataObject;
    }

    private static class QueryParam {
        public static final String PARAM_JOB = "job";
        public static final String PARAM_JOB_ID = "job_id";
        public static final String PARAM_LOCATION = "location";
        public static final String PARAM_DISTANCE = "distance";
        public static final String PARAM_CONTRACT_TYPE = "contract_type";
        public static final String PARAM_WORKING_TIME = "working_time";
        public static final String PARAM_SALARY = "salary";
        public static final String PARAM_TELECOMMUTING = "telecommuting";
        public static final String PARAM_RQTH = "rqth";
        public static final String PARAM_ACTIVITY_AREA = "activity_area";
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}

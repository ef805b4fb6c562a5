/*
 * Turns a JobSearch into the request body for creating an alert, and holds the error flag and
 * status of the reply. getCreateQueryData copies each search field into a JSON keys object under
 * the names in QueryParam, converting the three multi-choice maps into arrays of their keys, and
 * wraps the result with the action "create". The reply fields cross Android components through
 * Parcelable.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.alerts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fr.brisarix.jobdoe.candidat.util.pojo.JobSearch;

import java.util.HashMap;

public class AlertCreateResult implements Parcelable{

    private boolean error;
    private String status;

    public AlertCreateResult() {

    }

    /**
     * search.getJob_id() must not be null, as isEmpty is called on it. The job text is sent only
     * when no job id is set: id "" with job "x" gives job_id "" plus job "x", while a non-empty id
     * is sent alone. Only map keys go into the arrays, in the map's iteration order, and the
     * values are dropped, so {"a":1,"b":2} becomes ["a","b"]. Salary is taken from getSalary_min
     * and freshness from getPromoted.
     */
    public static HashMap<String, Object> getCreateQueryData(JobSearch search) {
        JsonObject keys = new JsonObject();
        JsonArray contractTypes = new JsonArray();
        JsonArray workingTimes = new JsonArray();
        JsonArray activityAreas = new JsonArray();
        HashMap<String, Object> dataObject = new HashMap<>();
        keys.addProperty(QueryParam.PARAM_JOB_ID, search.getJob_id());
        if (search.getJob_id().isEmpty()) {
            keys.addProperty(QueryParam.PARAM_JOB, search.getJob());
        }
        keys.addProperty(QueryParam.PARAM_LOCATION, search.getLocation());
        keys.addProperty(QueryParam.PARAM_DISTANCE, search.getDistance());
        keys.addProperty(QueryParam.PARAM_TELECOMMUTING, search.getTelecommuting());
        keys.addProperty(QueryParam.PARAM_RQTH, search.getRqth());
        keys.addProperty(QueryParam.PARAM_SALARY, search.getSalary_min());
        keys.addProperty(QueryParam.PARAM_FRESHNESS, search.getPromoted());
        for (String contractType : search.getContract_type().keySet()) {
            contractTypes.add(contractType);
        }
        keys.add(QueryParam.PARAM_CONTRACT_TYPE, contractTypes);
        for (String workingTime : search.getWorking_time().keySet()) {
            workingTimes.add(workingTime);
        }
        keys.add(QueryParam.PARAM_WORKING_TIME, workingTimes);
        for (Integer activityArea : search.getActivity_area().keySet()) {
            activityAreas.add(activityArea);
        }
        keys.add(QueryParam.PARAM_ACTIVITY_AREA, activityAreas);

        dataObject.put("action", "create");
        dataObject.put("keys",  keys);
        return dataObject;
    }

    /**
     * Field names of the keys object; renaming a constant changes the JSON that is sent.
     */
    static class QueryParam {

        static final String PARAM_JOB_ID = "job_id";
        static final String PARAM_LOCATION = "location";
        static final String PARAM_DISTANCE = "distance";
        static final String PARAM_TELECOMMUTING = "telecommuting";
        static final String PARAM_RQTH = "rqth";
        static final String PARAM_SALARY = "salary";
        static final String PARAM_JOB = "job";
        static final String PARAM_FRESHNESS = "freshness";
        static final String PARAM_CONTRACT_TYPE = "contract_type";
        static final String PARAM_WORKING_TIME = "working_time";
        static final String PARAM_ACTIVITY_AREA = "activity_area";
    }

    /**
     * Reads the error byte, non-zero meaning true, then status, matching the order of
     * writeToParcel.
     */
    private AlertCreateResult(Parcel in) {
        error = in.readByte() != 0;
        status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (error ? 1 : 0));
        dest.writeString(status);
    }

    public static final Creator<AlertCreateResult> CREATOR = new Creator<AlertCreateResult>() {
        @Override
        public AlertCreateResult createFromParcel(Parcel in) {
            return new AlertCreateResult(in);
        }

        @Override
        public AlertCreateResult[] newArray(int size) {
            return new AlertCreateResult[size];
        }
    };

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

/*
 * Holds the criteria of a saved alert: job, location, distance, salary, telecommuting and rqth
 * values, freshness, and three maps of contract types, working times and activity areas. The
 * Parcel constructor and writeToParcel form one fixed layout, strings and ints in declaration
 * order with each map written as its size followed by key and value pairs, so both sides must
 * change together. String getters turn null into "", while the map getters may return null.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.alerts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class AlertSearchKeys implements Parcelable{

    private String job_id;
    private String job;
    private String location;
    private int distance;
    private Map<String, Integer> contract_type;
    private Map<String, Integer> working_time;
    /**
     * Alert.hasAdvancedSearchCriterias treats any value here other than -1 as a salary filter.
     */
    private int salary;
    /**
     * telecommuting and rqth count as active filters in Alert.hasAdvancedSearchCriterias only when
     * above zero.
     */
    private int telecommuting;
    private int rqth;
    private Map<String, Integer> activity_area;
    private String freshness;

    AlertSearchKeys() {
    }

    /**
     * Each map is rebuilt by reading its size, then that many key and int pairs; a size of 0 gives
     * an empty map, not null. The HashMap need not keep the entry order the writer used.
     */
    public AlertSearchKeys(Parcel in) {
        job_id = in.readString();
        job = in.readString();
        location = in.readString();
        distance = in.readInt();
        int contract_type_size = in.readInt();
        contract_type = new HashMap<>(contract_type_size);
        for (int i = 0; i < contract_type_size; i++) {
            String key = in.readString();
            Integer value = in.readInt();
            contract_type.put(key, value);
        }
        int working_time_size = in.readInt();
        working_time = new HashMap<>(working_time_size);
        for (int i = 0; i < working_time_size; i++) {
            String key = in.readString();
            Integer value = in.readInt();
            working_time.put(key, value);
        }
        salary = in.readInt();
        telecommuting = in.readInt();
        rqth = in.readInt();
        int activity_area_size = in.readInt();
        activity_area = new HashMap<>(activity_area_size);
        for (int i = 0; i < activity_area_size; i++) {
            String key = in.readString();
            Integer value = in.readInt();
            activity_area.put(key, value);
        }
        freshness = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * All three maps must be non-null and hold no null values, since size() is called on each and
     * every value is unboxed for writeInt. Two entries {"a":1,"b":2} are written as 2, "a", 1,
     * "b", 2.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(job_id);
        dest.writeString(job);
        dest.writeString(location);
        dest.writeInt(distance);
        dest.writeInt(contract_type.size());
        for (Map.Entry<String, Integer> entry : contract_type.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue());
        }
        dest.writeInt(working_time.size());
        for (Map.Entry<String, Integer> entry : working_time.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue());
        }
        dest.writeInt(salary);
        dest.writeInt(telecommuting);
        dest.writeInt(rqth);
        dest.writeInt(activity_area.size());
        for (Map.Entry<String, Integer> entry : activity_area.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeInt(entry.getValue());
        }
        dest.writeString(freshness);
    }

    public static final Creator<AlertSearchKeys> CREATOR = new Creator<AlertSearchKeys>() {
        @Override
        public AlertSearchKeys createFromParcel(Parcel in) {
            return new AlertSearchKeys(in);
        }

        @Override
        public AlertSearchKeys[] newArray(int size) {
            return new AlertSearchKeys[size];
        }
    };

    /**
     * Null becomes "", so callers can call isEmpty or compare without a null check; job, location
     * and freshness behave the same way.
     */
    public String getJob_id() {
        return job_id == null ? "" : job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public String getJob() {
        return job == null ? "" : job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getLocation() {
        return location == null ? "" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    /**
     * Returns the stored map itself, which is null until it is set or read from a parcel.
     */
    public Map<String, Integer> getContract_type() {
        return contract_type;
    }

    public void setContract_type(Map<String, Integer> contract_type) {
        this.contract_type = contract_type;
    }

    public Map<String, Integer> getWorking_time() {
        return working_time;
    }

    public void setWorking_time(Map<String, Integer> working_time) {
        this.working_time = working_time;
    }

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    public int getTelecommuting() {
        return telecommuting;
    }

    public void setTelecommuting(int telecommuting) {
        this.telecommuting = telecommuting;
    }

    public int getRqth() {
        return rqth;
    }

    public void setRqth(int rqth) {
        this.rqth = rqth;
    }

    public Map<String, Integer> getActivity_area() {
        return activity_area;
    }

    public void setActivity_area(Map<String, Integer> activity_area) {
        this.activity_area = activity_area;
    }

    public String getFreshness() {
        return freshness == null ? "" : freshness;
    }

    public void setFreshness(String freshness) {
        this.freshness = freshness;
    }
}

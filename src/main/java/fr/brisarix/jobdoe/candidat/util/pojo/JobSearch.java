/*
 * Holds the filters of a job-offer search and turns them into web-service query arguments.
 * getSingleValuedQueryArgs emits one string per set scalar filter. getMultiValuedQueryArgs passes
 * the key sets of the selection maps and the recruiter list to QueryObjectConverter. Unset filters
 * are marked by -1 for numbers and empty or null strings for text. The object moves between
 * Android components as a Parcelable, with writeToParcel and the Parcel constructor sharing one
 * field order, and copy gives separate collections so a copy can be edited alone.
 */
package fr.brisarix.jobdoe.candidat.util.pojo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.webservices.QueryObjectConverter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class JobSearch implements Parcelable {

    private String location;
    private int distance;
    private String job;
    private String job_id;
    private String promoted;
    /**
     * Only the keys of contract_type and working_time reach the query; their values are carried
     * through copy and parceling but never sent.
     */
    private HashMap<String, String> contract_type;
    private HashMap<String, String> working_time;
    /**
     * Integer keys, unlike the two maps above, so its entries are parceled with writeInt/readInt
     * for the key.
     */
    private HashMap<Integer, String> activity_area;
    private ArrayList<String> recruiter;
    private int telecommuting;
    private int rqth;
    private int salary_min;
    /**
     * The constructor does not set this to -1, so it starts at 0, which is why the query check
     * uses > 0.
     */
    private int salaray_max;
    private int page;
    private String orderBy;
    /**
     * Neither whatField nor whereField reaches the query maps; they are only copied and parceled.
     */
    private String whatField;
    private String whereField;

    /**
     * Allowed values of promoted; promotionKeys lists them in the same order as the labels of
     * publication_date_array.
     */
    private static final String LESS_THAN_1_WEEK = "md7j";
    private static final String LESS_THAN_14_DAYS = "md14j";
    private static final String LESS_THAN_1_MONTH = "md1m";
    private static final String ORDER_BY_UPDATED = "updated";
    private static final String ORDER_BY_DESC = "desc";

    /**
     * Request parameter names; note that salary_min is sent under "salary".
     */
    private static class QueryParam {
        private static final String PARAM_LOCATION = "location";
        private static final String PARAM_DISTANCE = "distance";
        private static final String PARAM_JOB = "job";
        private static final String PARAM_JOB_ID = "job_id";
        private static final String PARAM_PROMOTED = "promoted";
        private static final String PARAM_ACTIVITY_AREA = "activity_area";
        private static final String PARAM_RECRUITER = "recruiter";
        private static final String PARAM_RQTH = "rqth";
        private static final String PARAM_MIN_SALARY = "salary";
        private static final String PARAM_MAX_SALARY = "salary_max";
        private static final String PARAM_PAGE = "page";
        private static final String PARAM_ORDER_BY = "orderBy";
        private static final String PARAM_TELECOMMUNTING = "telecommuting";
        private static final String PARAM_CONTRACT_TYPE = "contract_type";
        private static final String PARAM_WORKING_TIME = "working_time";
    }

    /**
     * Source-only marker for the setOrderBy parameter, discarded at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SearchOrder {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Promotion {
    }

    /**
     * -1 marks distance, telecommuting, rqth, salary_min and page as unset. location, job and
     * job_id start empty rather than null because getSingleValuedQueryArgs calls isEmpty on them
     * without a null check.
     */
    public JobSearch() {
        distance = -1;
        telecommuting = -1;
        rqth = -1;
        salary_min = -1;
        page = -1;
        location = "";
        job = "";
        job_id = "";

        contract_type = new HashMap<>();
        working_time = new HashMap<>();
        activity_area = new HashMap<>();
        recruiter = new ArrayList<>();
    }

    /**
     * Reads in exactly the order writeToParcel writes. Each map is preceded by its entry count,
     * which presizes the map and bounds the loop. Changing either side alone shifts every later
     * field.
     */
    protected JobSearch(Parcel in) {
        whatField = in.readString();
        whereField = in.readString();
        location = in.readString();
        distance = in.readInt();
        job = in.readString();
        job_id = in.readString();
        promoted = in.readString();
        int nbEntry = in.readInt();
        contract_type = new HashMap<>(nbEntry);
        for (int i = 0; i < nbEntry; i++) {
            String key = in.readString();
            String value = in.readString();
            contract_type.put(key, value);
        }
        nbEntry = in.readInt();
        working_time = new HashMap<>(nbEntry);
        for (int i = 0; i < nbEntry; i++) {
            String key = in.readString();
            String value = in.readString();
            working_time.put(key, value);
        }
        nbEntry = in.readInt();
        activity_area = new HashMap<>(nbEntry);
        for (int i = 0; i < nbEntry; i++) {
            int key = in.readInt();
            String value = in.readString();
            activity_area.put(key, value);
        }
        // Pairs with writeStringList in writeToParcel.
        recruiter = in.createStringArrayList();
        telecommuting = in.readInt();
        rqth = in.readInt();
        salary_min = in.readInt();
        salaray_max = in.readInt();
        page = in.readInt();
        orderBy = in.readString();
    }

    public static final Parcelable.Creator<JobSearch> CREATOR = new Parcelable.Creator<JobSearch>() {
        @Override
        public JobSearch createFromParcel(Parcel in) {
            return new JobSearch(in);
        }

        @Override
        public JobSearch[] newArray(int size) {
            return new JobSearch[size];
        }
    };

    /**
     * Strings and ints are shared as is, but each collection goes into a new container, so adding
     * or removing filters on the copy leaves this search unchanged.
     */
    public JobSearch copy() {
        JobSearch jobSearch = new JobSearch();
        jobSearch.whatField = whatField;
        jobSearch.whereField = whereField;
        jobSearch.location = location;
        jobSearch.distance = distance;
        jobSearch.job = job;
        jobSearch.job_id = job_id;
        jobSearch.promoted = promoted;
        jobSearch.telecommuting = telecommuting;
        jobSearch.rqth = rqth;
        jobSearch.salary_min = salary_min;
        jobSearch.salaray_max = salaray_max;
        jobSearch.page = page;
        jobSearch.orderBy = orderBy;
        jobSearch.contract_type = new HashMap<>(contract_type);
        jobSearch.working_time = new HashMap<>(working_time);
        jobSearch.activity_area = new HashMap<>(activity_area);
        jobSearch.recruiter = new ArrayList<>(recruiter);

        return jobSearch;
    }

    /**
     * Example: distance 20, job "dev", page 0 and the rest unset give {distance:"20", job:"dev",
     * page:"0"}. Page 0 is sent because only -1 means unset.
     */
    public Map<String, String> getSingleValuedQueryArgs() {
        Map<String, String> queryArgs = new HashMap<>();

        if (!location.isEmpty()) {
            queryArgs.put(QueryParam.PARAM_LOCATION, location);
        }

        if (distance > -1) {
            queryArgs.put(QueryParam.PARAM_DISTANCE, String.valueOf(distance));
        }

        if (!job.isEmpty()) {
            queryArgs.put(QueryParam.PARAM_JOB, job);
        }

        if (!job_id.isEmpty()) {
            queryArgs.put(QueryParam.PARAM_JOB_ID, job_id);
        }

        // promoted and orderBy are never initialised, so unlike location they need a null check.
        if (promoted != null && !promoted.isEmpty()) {
            queryArgs.put(QueryParam.PARAM_PROMOTED, promoted);
        }

        if (telecommuting > -1) {
            queryArgs.put(QueryParam.PARAM_TELECOMMUNTING, String.valueOf(telecommuting));
        }

        if (rqth > -1) {
            queryArgs.put(QueryParam.PARAM_RQTH, String.valueOf(rqth));
        }

        if (salary_min > -1) {
            queryArgs.put(QueryParam.PARAM_MIN_SALARY, String.valueOf(salary_min));
        }

        // The default 0 and any negative maximum are left out of the query.
        if (salaray_max > 0) {
            queryArgs.put(QueryParam.PARAM_MAX_SALARY, String.valueOf(salaray_max));
        }

        if (page > -1) {
            queryArgs.put(QueryParam.PARAM_PAGE, String.valueOf(page));
        }

        if (orderBy != null && !orderBy.isEmpty()) {
            queryArgs.put(QueryParam.PARAM_ORDER_BY, orderBy);
        }

        return queryArgs;
    }

    /**
     * The raw Map holds Sets and a List as values. Empty selections are skipped, so with no
     * selections the converter receives an empty map.
     */
    public Map<String, String> getMultiValuedQueryArgs() {
        Map queryArgs = new HashMap<>();
        if (!contract_type.isEmpty()) {
            queryArgs.put(QueryParam.PARAM_CONTRACT_TYPE, contract_type.keySet());
        }

        if (!working_time.isEmpty()) {
            queryArgs.put(QueryParam.PARAM_WORKING_TIME, working_time.keySet());
        }

        if (!activity_area.isEmpty()) {
            queryArgs.put(QueryParam.PARAM_ACTIVITY_AREA, activity_area.keySet());
        }

        if (!recruiter.isEmpty()) {
            queryArgs.put(QueryParam.PARAM_RECRUITER, recruiter);
        }

        QueryObjectConverter queryObjectConverter = new QueryObjectConverter(new Gson());
        return queryObjectConverter.convert(queryArgs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the format read back by JobSearch(Parcel); keep both in step.
        dest.writeString(whatField);
        dest.writeString(whereField);
        dest.writeString(location);
        dest.writeInt(distance);
        dest.writeString(job);
        dest.writeString(job_id);
        dest.writeString(promoted);
        // The size goes first so the reader knows how many key/value pairs follow.
        dest.writeInt(contract_type.size());
        for (Map.Entry<String, String> entrySet : contract_type.entrySet()) {
            dest.writeString(entrySet.getKey());
            dest.writeString(entrySet.getValue());
        }
        dest.writeInt(working_time.size());
        for (Map.Entry<String, String> entrySet : working_time.entrySet()) {
            dest.writeString(entrySet.getKey());
            dest.writeString(entrySet.getValue());
        }
        dest.writeInt(activity_area.size());
        for (Map.Entry<Integer, String> entrySet : activity_area.entrySet()) {
            dest.writeInt(entrySet.getKey());
            dest.writeString(entrySet.getValue());
        }

        dest.writeStringList(recruiter);

        dest.writeInt(telecommuting);
        dest.writeInt(rqth);
        dest.writeInt(salary_min);
        dest.writeInt(salaray_max);
        dest.writeInt(page);
        dest.writeString(orderBy);
    }

    /**
     * The leading null stands for no promotion filter. Each index matches
     * getPromotionLabelFromKey, for example index 2 gives LESS_THAN_14_DAYS and
     * promotionOptions[2]. Each call builds a new mutable list.
     */
    public static ArrayList<String> promotionKeys() {
        String[] properties = new String[]{
                null,
                LESS_THAN_1_WEEK,
                LESS_THAN_14_DAYS,
                LESS_THAN_1_MONTH
        };
        return new ArrayList<>(Arrays.asList(properties));
    }

    /**
     * Null and unknown keys both give the first label; the resource array must hold at least four
     * entries.
     */
    public static String getPromotionLabelFromKey(Context context, String promotionKey) {
        String[] promotionOptions = context.getResources().getStringArray(R.array.publication_date_array);
        // The null key (no promotion filter) maps to the first label
        if (promotionKey == null) {
            return promotionOptions[0];
        }
        // The null check above is needed because switching on a null String throws
        // NullPointerException.
        switch (promotionKey) {
            case LESS_THAN_1_WEEK:
                return promotionOptions[1];
            case LESS_THAN_14_DAYS:
                return promotionOptions[2];
            case LESS_THAN_1_MONTH:
                return promotionOptions[3];
            default:
                return promotionOptions[0];
        }
    }

    // Getters / Setters

    public String getPromoted() {
        return promoted;
    }

    public void setPromoted(@Promotion String promoted) {
        this.promoted = promoted;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(@SearchOrder String orderBy) {
        this.orderBy = orderBy;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Must not be null, since getSingleValuedQueryArgs calls isEmpty on it; an empty string means
     * no location filter. The same holds for job and job_id.
     */
    public void setLocation(String location) {
        this.location = location;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * Any value below 0 means no distance filter.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    /**
     * Returns the live map, so keys added here change the query and the parcel without a setter.
     * The same holds for working_time, activity_area and recruiter.
     */
    public HashMap<String, String> getContract_type() {
        return contract_type;
    }

    /**
     * Stores the reference; it must not be null, because getMultiValuedQueryArgs, copy and
     * writeToParcel read it.
     */
    public void setContract_type(HashMap<String, String> contract_type) {
        this.contract_type = contract_type;
    }

    public HashMap<String, String> getWorking_time() {
        return working_time;
    }

    public void setWorking_time(HashMap<String, String> working_time) {
        this.working_time = working_time;
    }

    public HashMap<Integer, String> getActivity_area() {
        return activity_area;
    }

    public void setActivity_area(HashMap<Integer, String> activity_area) {
        this.activity_area = activity_area;
    }

    public ArrayList<String> getRecruiter() {
        return recruiter;
    }

    public void setRecruiter(ArrayList<String> recruiter) {
        this.recruiter = recruiter;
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

    public int getSalary_min() {
        return salary_min;
    }

    public void setSalary_min(int salary_min) {
        this.salary_min = salary_min;
    }

    public int getSalaray_max() {
        return salaray_max;
    }

    /**
     * Only values above 0 are sent as salary_max.
     */
    public void setSalaray_max(int salaray_max) {
        this.salaray_max = salaray_max;
    }

    public int getPage() {
        return page;
    }

    /**
     * -1 leaves the page out of the query; 0 and above are sent.
     */
    public void setPage(int page) {
        this.page = page;
    }

    public String getWhatField() {
        return whatField;
    }

    public void setWhatField(String whatField) {
        this.whatField = whatField;
    }

    public String getWhereField() {
        return whereField;
    }

    public void setWhereField(String whereField) {
        this.whereField = whereField;
    }
}

/*
 * Stores a saved job search as a label, a DrupalDate and a LastSearchData holding the criteria,
 * and moves it between Android components as a Parcelable. hasAdvancedSearchCriterias inspects the
 * criteria to tell whether anything other than the title, location, autocomplete text and distance
 * is set. LastSearchData writes its three string-to-integer maps by hand, as a size followed by
 * key/value pairs, so its writeToParcel and Parcel constructor must stay in step field by field.
 * Its string getters, except getSalary, return "" in place of null, while salary and the maps can
 * come back null.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.lastsearches;

import android.os.Parcel;
import android.os.Parcelable;

import fr.brisarix.jobdoe.candidat.util.pojo.DrupalDate;

import java.util.HashMap;
import java.util.Map;

public class LastJobSearch implements Parcelable {

    private String label;
    private DrupalDate date;
    private LastSearchData data;

    public LastJobSearch() {}

    public LastJobSearch(String label, DrupalDate date, LastSearchData data) {
        this.label = label;
        this.date = date;
        this.data = data;
    }

    /**
     * Returns true at the first criterion found set: a positive telecommuting, rqth or salary_max,
     * or a non-empty freshness, salary, contract_type, working_time or activity_area. data must be
     * non-null, since every check dereferences it. Only emptiness is tested for the maps, so a map
     * holding only zero values still counts; for example, contract_type {"a"=0} gives true.
     */
    public boolean hasAdvancedSearchCriterias() {
        // Telecommuting
        if (data.getTelecommuting() > 0) return true;

        // Rqth
        if (data.getRqth() > 0) return true;

        // Salary max
        if (data.getSalary_max() > 0) return true;

        // Freshness
        if (data.getFreshness() != null && !data.getFreshness().isEmpty()) return true;

        // Salary
        if (data.getSalary() != null && !data.getSalary().isEmpty()) return true;

        // Contract
        if (data.getContract_type() != null && !data.getContract_type().isEmpty()) return true;

        // Working time
        if (data.getWorking_time() != null && !data.getWorking_time().isEmpty()) return true;

        // Activity area
        return data.getActivity_area() != null && !data.getActivity_area().isEmpty();
    }


    /**
     * Reads label, date, then data, in the order writeToParcel writes them. Each nested object is
     * read with its own class loader because writeParcelable stored its class name.
     */
    private LastJobSearch(Parcel in) {
        this.label = in.readString();
        this.date = in.readParcelable(DrupalDate.class.getClassLoader());
        this.data = in.readParcelable(LastSearchData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
        dest.writeParcelable(this.date, flags);
        dest.writeParcelable(this.data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LastJobSearch> CREATOR = new Parcelable.Creator<LastJobSearch>() {
        @Override
        public LastJobSearch createFromParcel(Parcel in) {
            return new LastJobSearch(in);
        }

        @Override
        public LastJobSearch[] newArray(int size) {
            return new LastJobSearch[size];
        }
    };

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public DrupalDate getDate() {
        return date;
    }

    public void setDate(DrupalDate date) {
        this.date = date;
    }

    public LastSearchData getData() {
        return data;
    }

    public void setData(LastSearchData data) {
        this.data = data;
    }

    public static class LastSearchData implements Parcelable {

        String job_title_id;
        String location_id;
        String job_offer_what_autocomplete;
        String job_offer_where_autocomplete;
        String distance;
        /**
         * The maps travel through the parcel only in the hand-written size-and-pairs format below;
         * nothing checks what the integer values mean.
         */
        Map<String,Integer> contract_type;
        Map<String,Integer> working_time;
        String salary;
        /**
         * telecommuting, rqth and salary_max count as set in hasAdvancedSearchCriterias only when
         * above zero; 0 or a negative value counts as unset.
         */
        int telecommuting;
        int rqth;
        int salary_max;
        Map<String,Integer> activity_area;
        String freshness;

        LastSearchData() {}

        /**
         * Field order must mirror writeToParcel: five strings, the contract_type map, the
         * working_time map, salary, three ints, the activity_area map, then freshness. Reading one
         * field out of place shifts every later read.
         */
        LastSearchData(Parcel in) {
            job_title_id = in.readString();
            location_id = in.readString();
            job_offer_what_autocomplete = in.readString();
            job_offer_where_autocomplete = in.readString();
            distance = in.readString();

            // Each map is stored as a size followed by that many key/value pairs. For {"a"=1} the
            // parcel holds 1, "a", 1. A size of 0 rebuilds an empty map, -1 a null one.
            int contractListSize;
            contractListSize = in.readInt();
            // With a negative size, i < size is false from the start, so the loop never touches
            // the null field. A non-negative size presizes the HashMap.
            contract_type = contractListSize < 0 ? null : new HashMap<>(contractListSize);
            for (int i = 0; i < contractListSize; i++) {
                String key = in.readString();
                // readInt gives a primitive that is boxed here. A repeated key would overwrite the
                // earlier value, but a written map cannot produce one.
                Integer value = in.readInt();
                contract_type.put(key, value);
            }

            int workingListSize;
            workingListSize = in.readInt();
            // Decoded exactly like contract_type, so both map blocks must keep their positions on
            // the read and write sides.
            working_time = workingListSize < 0 ? null : new HashMap<>(workingListSize);
            for (int i = 0; i < workingListSize; i++) {
                String key = in.readString();
                Integer value = in.readInt();
                working_time.put(key, value);
            }

            salary = in.readString();
            telecommuting = in.readInt();
            rqth = in.readInt();
            salary_max = in.readInt();

            int activityListSize;
            activityListSize = in.readInt();
            // Decoded like contract_type. An empty map written as size 0 comes back as an empty
            // HashMap, not null, so hasAdvancedSearchCriterias still treats it as unset.
            activity_area = activityListSize < 0 ? null : new HashMap<>(activityListSize);
            for (int i = 0; i < activityListSize; i++) {
                String key = in.readString();
                Integer value = in.readInt();
                activity_area.put(key, value);
            }

            freshness = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order is the contract the Parcel constructor relies on. The strings may be
            // null, since writeString and readString carry null through.
            dest.writeString(job_title_id);
            dest.writeString(location_id);
            dest.writeString(job_offer_what_autocomplete);
            dest.writeString(job_offer_where_autocomplete);
            dest.writeString(distance);

            // A null map goes out as the size -1. Entries go out in
            // the map's own iteration order, which is fine because reading rebuilds a map keyed by
            // string.
            dest.writeInt(contract_type == null ? -1 : contract_type.size());
            // writeInt unboxes each value, so every map value must be non-null.
            if (contract_type != null) {
                for (Map.Entry<String,Integer> entry : contract_type.entrySet()) {
                    dest.writeString(entry.getKey());
                    dest.writeInt(entry.getValue());
                }
            }

            dest.writeInt(working_time == null ? -1 : working_time.size());
            if (working_time != null) {
                for (Map.Entry<String,Integer> entry : working_time.entrySet()) {
                    dest.writeString(entry.getKey());
                    dest.writeInt(entry.getValue());
                }
            }

            dest.writeString(salary);
            dest.writeInt(telecommuting);
            dest.writeInt(rqth);
            dest.writeInt(salary_max);

            // The last map is written, then freshness as stored, so a null freshness survives the
            // round trip even though getFreshness shows it as "".
            dest.writeInt(activity_area == null ? -1 : activity_area.size());
            if (activity_area != null) {
                for (Map.Entry<String,Integer> entry : activity_area.entrySet()) {
                    dest.writeString(entry.getKey());
                    dest.writeInt(entry.getValue());
                }
            }
            dest.writeString(freshness);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<LastSearchData> CREATOR = new Parcelable.Creator<LastSearchData>() {
            @Override
            public LastSearchData createFromParcel(Parcel in) {
                return new LastSearchData(in);
            }

            @Override
            public LastSearchData[] newArray(int size) {
                return new LastSearchData[size];
            }
        };

        public String getJob_title_id() {
            // Returns "" for null so callers can use the value without a null check. The field
            // itself keeps null, and that is what gets parcelled.
            return job_title_id == null ? "" : job_title_id;
        }

        public void setJob_title_id(String job_title_id) {
            this.job_title_id = job_title_id;
        }

        public String getLocation_id() {
            return location_id == null ? "" : location_id;
        }

        public void setLocation_id(String location_id) {
            this.location_id = location_id;
        }

        public String getJob_offer_what_autocomplete() {
            return job_offer_what_autocomplete == null ? "" : job_offer_what_autocomplete;
        }

        public void setJob_offer_what_autocomplete(String job_offer_what_autocomplete) {
            this.job_offer_what_autocomplete = job_offer_what_autocomplete;
        }

        public String getJob_offer_where_autocomplete() {
            return job_offer_where_autocomplete == null ? "" : job_offer_where_autocomplete;
        }

        public void setJob_offer_where_autocomplete(String job_offer_where_autocomplete) {
            this.job_offer_where_autocomplete = job_offer_where_autocomplete;
        }

        public String getDistance() {
            return distance == null ? "" : distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        /**
         * Returns the stored map itself, which may be null; changes a caller makes to it change
         * this object.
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

        /**
         * Unlike the string getters around it, salary has no "" fallback and may return null.
         */
        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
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

        public int getSalary_max() {
            return salary_max;
        }

        public void setSalary_max(int salary_max) {
            this.salary_max = salary_max;
        }

        public Map<String, Integer> getActivity_area() {
            return activity_area;
        }

        public void setActivity_area(Map<String, Integer> activity_area) {
            this.activity_area = activity_area;
        }

        /**
         * A null and an empty freshness both read as "" here, and hasAdvancedSearchCriterias
         * treats both as unset.
         */
        public String getFreshness() {
            return freshness == null ? "" : freshness;
        }

        public void setFreshness(String freshness) {
            this.freshness = freshness;
        }
    }
}

/*
 * Holds one saved job alert: a label, a periodicity and the search keys it runs.
 * hasAdvancedSearchCriterias inspects the keys to tell whether any filter beyond the basic fields
 * is set, and getFrequenciesNomenclature supplies the periodicity codes with their labels. The
 * Parcelable part carries label and periodicity between Android components.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.alerts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;

public class Alert implements Parcelable {

    private String label;
    private AlertSearchKeys keys;
    private String periodicity;

    public Alert() {
    }

    /**
     * Requires keys to be set, since every check reads it directly. Returns true at the first
     * active filter: telecommuting or rqth above zero, any salary other than -1, or a non-empty
     * contract, working-time or activity-area map; a null map counts as empty.
     */
    public boolean hasAdvancedSearchCriterias() {
        if (keys.getTelecommuting() > 0) {
            return true;
        }
        if (keys.getRqth() > 0) {
            return true;
        }
        if (keys.getSalary() != -1) {
            return true;
        }
        if (keys.getContract_type() != null && !keys.getContract_type().isEmpty()) {
            return true;
        }
        if (keys.getWorking_time() != null && !keys.getWorking_time().isEmpty()) {
            return true;
        }
        if (keys.getActivity_area() != null && !keys.getActivity_area().isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Builds a new ordered map on each call, so the codes keep the order day, week, month and a
     * caller may change the result without affecting other callers.
     */
    public static LinkedHashMap<String, String> getFrequenciesNomenclature() {
        LinkedHashMap<String, String> list = new LinkedHashMap<>();
        list.put("day", "Journalière");
        list.put("week", "Hebdomadaire");
        list.put("month", "Mensuelle");
        return list;
    }


    /**
     * Reads label then periodicity, the same order writeToParcel writes them; changing one order
     * without the other swaps the two fields.
     */
    private Alert(Parcel in) {
        label = in.readString();
        periodicity = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(periodicity);
    }

    public static final Creator<Alert> CREATOR = new Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel in) {
            return new Alert(in);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPeriodicity() {
        return periodicity;
    }

    public void setPeriodicity(String periodicity) {
        this.periodicity = periodicity;
    }

    public AlertSearchKeys getKeys() {
        return keys;
    }

    public void setKeys(AlertSearchKeys keys) {
        this.keys = keys;
    }
}

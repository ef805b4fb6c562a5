package fr.brisarix.jobdoe.candidat.util.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A working time, as a nomenclature key (working_time) and its label.
 */
public class WorkingTime implements Parcelable {

    private String id;
    private String label;

    public WorkingTime() {
    }

    /**
     * Reads id, label in the order writeToParcel writes them. Both must change together.
     */
    private WorkingTime(Parcel in) {
        id = in.readString();
        label = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WorkingTime> CREATOR = new Creator<WorkingTime>() {
        @Override
        public WorkingTime createFromParcel(Parcel in) {
            return new WorkingTime(in);
        }

        @Override
        public WorkingTime[] newArray(int size) {
            return new WorkingTime[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the label, so a list of these joins into readable text.
     */
    @Override
    public String toString() {
        return label;
    }
}

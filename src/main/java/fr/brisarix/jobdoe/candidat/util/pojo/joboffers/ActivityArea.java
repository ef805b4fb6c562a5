package fr.brisarix.jobdoe.candidat.util.pojo.joboffers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An activity area: its index in the activity_area nomenclature, as text, and its label.
 */
public class ActivityArea implements Parcelable {

    private String id;
    private String label;

    public ActivityArea() {
    }

    /**
     * Reads id, label in the order writeToParcel writes them. Both must change together.
     */
    private ActivityArea(Parcel in) {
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

    public static final Creator<ActivityArea> CREATOR = new Creator<ActivityArea>() {
        @Override
        public ActivityArea createFromParcel(Parcel in) {
            return new ActivityArea(in);
        }

        @Override
        public ActivityArea[] newArray(int size) {
            return new ActivityArea[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}

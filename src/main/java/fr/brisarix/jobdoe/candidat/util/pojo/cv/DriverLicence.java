package fr.brisarix.jobdoe.candidat.util.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A driving licence of the CV: the driver_licence key, or "other" with the text the user typed as
 * label.
 */
public class DriverLicence implements Parcelable {

    private String id;
    private String label;

    public DriverLicence() {
    }

    /**
     * Reads id, label in the order writeToParcel writes them. Both must change together.
     */
    private DriverLicence(Parcel in) {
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

    public static final Creator<DriverLicence> CREATOR = new Creator<DriverLicence>() {
        @Override
        public DriverLicence createFromParcel(Parcel in) {
            return new DriverLicence(in);
        }

        @Override
        public DriverLicence[] newArray(int size) {
            return new DriverLicence[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}

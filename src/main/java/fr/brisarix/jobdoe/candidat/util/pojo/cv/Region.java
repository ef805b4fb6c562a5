package fr.brisarix.jobdoe.candidat.util.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A region sought for a searched job: the regions key and its label.
 */
public class Region implements Parcelable {

    private String _id;
    private String label;

    public Region() {
    }

    /**
     * Reads _id, label in the order writeToParcel writes them. Both must change together.
     */
    private Region(Parcel in) {
        _id = in.readString();
        label = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };

    public String get_id() {
        return _id;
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

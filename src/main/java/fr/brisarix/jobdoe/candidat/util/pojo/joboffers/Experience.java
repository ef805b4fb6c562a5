/*
 * Carries the experience label of an offer through a Parcel as a single string, written by
 * writeToParcel and read back by the private constructor; a null label round-trips as null.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.joboffers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The experience an offer asks for, as a label.
 */
public class Experience implements Parcelable {

    private String label;

    public Experience() {
    }

    /**
     * Reads back the label that writeToParcel writes.
     */
    private Experience(Parcel in) {
        label = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Found by Android under the name CREATOR when an Experience is read from a Parcel.
     */
    public static final Creator<Experience> CREATOR = new Creator<Experience>() {
        @Override
        public Experience createFromParcel(Parcel in) {
            return new Experience(in);
        }

        @Override
        public Experience[] newArray(int size) {
            return new Experience[size];
        }
    };

    public String getLabel() {
        return label;
    }
}

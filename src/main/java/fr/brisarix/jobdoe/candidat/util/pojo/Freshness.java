package fr.brisarix.jobdoe.candidat.util.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How recent an offer is, as sent with the offer. Only carried along: nothing reads it.
 */
public class Freshness implements Parcelable {

    private String label;

    public Freshness() {
    }

    /**
     * Reads back the label that writeToParcel writes.
     */
    private Freshness(Parcel in) {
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

    public static final Creator<Freshness> CREATOR = new Creator<Freshness>() {
        @Override
        public Freshness createFromParcel(Parcel in) {
            return new Freshness(in);
        }

        @Override
        public Freshness[] newArray(int size) {
            return new Freshness[size];
        }
    };
}

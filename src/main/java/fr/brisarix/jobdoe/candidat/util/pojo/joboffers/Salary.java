package fr.brisarix.jobdoe.candidat.util.pojo.joboffers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Salary entity representation
 * Use to filter by salary or profile's one.
 */
public class Salary implements Parcelable {

    private String max;
    private String min;
    private boolean profile;

    public Salary() {}

    public Salary(String max, String min, boolean profile) {
        this.max = max;
        this.min = min;
        this.profile = profile;
    }

    /**
     * Field order is max, min, profile, and it must match the Parcel constructor. The boolean
     * travels as one byte, 1 for true.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.max);
        dest.writeString(this.min);
        dest.writeByte((byte) (profile ? 1 : 0));
    }

    public int describeContents() {
        return 0;
    }

    Salary(Parcel in) {
        this.max = in.readString();
        this.min = in.readString();
        this.profile = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Salary> CREATOR = new Parcelable.Creator<Salary>() {
        /**
         * @param in a parcel which already has the data you want to unpack
         * @return The new Salary
         */
        public Salary createFromParcel(Parcel in) {
            return new Salary(in);
        }

        /**
         * @param size The size of the new array
         * @return The new array
         */
        public Salary[] newArray(int size) {
            return new Salary[size];
        }
    };

    /**
     * Getter
     * @return Float salary max
     */
    public Float getMax() {
        // max must hold a number. Float.valueOf throws NullPointerException when it is unset and
        // NumberFormatException on non-numeric text.
        return Float.valueOf(max);
    }

    /**
     * Setter
     * @param max Float salary max
     */
    public void setMax(Float max) {
        // Stores the Float's text form, so 1500f becomes "1500.0". A null Float is stored as
        // "null", which getMax then cannot parse.
        this.max = String.valueOf(max);
    }

    /**
     * Setter
     * @param max String salary max
     */
    public void setMax(String max) {
        this.max = max;
    }

    /**
     * Getter
     * @return Float salary min
     */
    public Float getMin() {
        // Same rule as getMax: min must hold parseable numeric text.
        return Float.valueOf(min);
    }

    /**
     * Setter
     * @param min Float salary min
     */
    public void setMin(Float min) {
        this.min = String.valueOf(min);
    }

    /**
     * Setter
     * @param min String salary min
     */
    public void setMin(String min) {
        this.min = min;
    }

    /**
     * Getter
     * @return boolean Use candidate profile
     */
    public boolean byProfile() {
        return profile;
    }

    /**
     * Setter
     * @param profile boolean use of candidate profile
     */
    public void setProfile(boolean profile) {
        this.profile = profile;
    }


}

/*
 * Holds a timestamp as text of epoch milliseconds and parses it only when read, as a Date or as
 * formatted text. It crosses Android Parcels as that same single string. getDate turns bad text
 * into null, and getFormatedDate turns that null into a fixed placeholder.
 */
package fr.brisarix.jobdoe.candidat.util.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DrupalDate implements Parcelable {

    /**
     * Stored unparsed; null or non-numeric text only shows up when read through getDate or
     * getMilliseconds.
     */
    private String milliseconds;

    public static final Parcelable.Creator<DrupalDate> CREATOR
            = new Parcelable.Creator<DrupalDate>() {
        public DrupalDate createFromParcel(Parcel in) {
            return new DrupalDate(in);
        }

        public DrupalDate[] newArray(int size) {
            return new DrupalDate[size];
        }
    };

    public DrupalDate() {

    }

    public DrupalDate(String milliseconds) {
        this.milliseconds = milliseconds;
    }

    /**
     * Returns null instead of throwing: "1500000000000" parses to a Date, while "abc", null or a
     * value past the long range fall into the catch.
     */
    public Date getDate() {
        try {
            long milliseconds = Long.parseLong(this.milliseconds);
            return new Date(milliseconds);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null or empty format falls back to day/month/year. An invalid pattern, or a null Date from
     * getDate (format(null) throws NullPointerException), ends in the catch and returns the
     * placeholder.
     */
    public String getFormatedDate(String format) {
        if (format == null || format.isEmpty()) {
            format = "dd/MM/yyyy";
        }

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.FRANCE);
            return simpleDateFormat.format(getDate());
        } catch (Exception e) {
            return "xx/xx/xxxx";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field written; the private Parcel constructor reads it back with a single
        // readString.
        dest.writeString(milliseconds);
    }

    private DrupalDate(Parcel in) {
        milliseconds = in.readString();
    }

    public void setMilliseconds(String milliseconds) {
        this.milliseconds = milliseconds;
    }

    /**
     * Throws NumberFormatException when the string is null, not numeric or outside long range.
     */
    public long getMilliseconds() {
        return Long.valueOf(milliseconds);
    }

    public void setMilliseconds(long milliseconds) {
        this.milliseconds = String.valueOf(milliseconds);
    }
}

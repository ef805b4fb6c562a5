/*
 * Carries the reply of an alert check: a nested extra that says whether the alert already exists
 * and whether alert slots remain. Both the outer result and the extra are Parcelable, so the whole
 * reply can be passed between Android components. The outer object writes the extra as one nested
 * parcelable and reads it back with the extra's class loader.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.alerts;

import android.os.Parcel;
import android.os.Parcelable;

import fr.brisarix.jobdoe.candidat.util.pojo.JobSearch;

import java.util.HashMap;
import java.util.Map;

public class AlertCheckupResult implements Parcelable {

    private AlertCheckupResultExtra extra;

    public AlertCheckupResult() {
    }

    public static Map<String, String> getMultiValuedQueryArgs(JobSearch search) {
        return new HashMap<>();
    }

    /**
     * Holds the two flags of the check. Each flag travels as one byte, 1 for true and 0 for false,
     * and any non-zero byte reads back as true.
     */
    public static class AlertCheckupResultExtra implements Parcelable {
        boolean exists;
        boolean alert_slots_remaining;

        AlertCheckupResultExtra() {
        }

        /**
         * Reads exists before alert_slots_remaining, the order writeToParcel uses; the two must
         * stay in step or the flags swap.
         */
        AlertCheckupResultExtra(Parcel in) {
            exists = in.readByte() != 0;
            alert_slots_remaining = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (exists ? 1 : 0));
            dest.writeByte((byte) (alert_slots_remaining ? 1 : 0));
        }

        public static final Parcelable.Creator<AlertCheckupResultExtra> CREATOR = new Parcelable.Creator<AlertCheckupResultExtra>() {

            @Override
            public AlertCheckupResultExtra createFromParcel(Parcel in) {
                return new AlertCheckupResultExtra(in);
            }

            @Override
            public AlertCheckupResultExtra[] newArray(int size) {
                return new AlertCheckupResultExtra[size];
            }
        };

        public boolean isExists() {
            return exists;
        }

        public void setExists(boolean exists) {
            this.exists = exists;
        }

        public boolean isAlert_slots_remaining() {
            return alert_slots_remaining;
        }

        public void setAlert_slots_remaining(boolean alert_slots_remaining) {
            this.alert_slots_remaining = alert_slots_remaining;
        }
    }

    /**
     * The class loader of AlertCheckupResultExtra lets readParcelable find the extra's CREATOR; a
     * null extra written by writeParcelable comes back as null.
     */
    private AlertCheckupResult(Parcel in) {
        extra = in.readParcelable(AlertCheckupResultExtra.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(extra, flags);
    }

    public static final Creator<AlertCheckupResult> CREATOR = new Creator<AlertCheckupResult>() {
        @Override
        public AlertCheckupResult createFromParcel(Parcel in) {
            return new AlertCheckupResult(in);
        }

        @Override
        public AlertCheckupResult[] newArray(int size) {
            return new AlertCheckupResult[size];
        }
    };

    public AlertCheckupResultExtra getExtra() {
        return extra;
    }

    public void setExtra(AlertCheckupResultExtra extra) {
        this.extra = extra;
    }
}

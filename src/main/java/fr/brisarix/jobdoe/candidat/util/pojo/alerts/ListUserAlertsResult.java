/*
 * Carries the list of a user's alerts together with an extra flag telling whether more alert slots
 * remain. The outer result and its nested extra are both Parcelable: the list is written as a
 * typed list of Alert objects and the extra as a nested parcelable, and the Parcel constructor
 * reads them back in that same order.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.alerts;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ListUserAlertsResult implements Parcelable{

    private ArrayList<Alert> alerts;
    private AlertListResultExtra extra;

    /**
     * Starts with an empty list, so getAlerts is not null for an object made this way.
     */
    public ListUserAlertsResult() {
        this.alerts = new ArrayList<>();
    }

    public ListUserAlertsResult(ArrayList<Alert> alerts, AlertListResultExtra extra) {
        this.alerts = alerts;
        this.extra = extra;
    }
    /**
     * A single flag stored in the parcel as one byte, 1 for true and 0 for false.
     */
    public static class AlertListResultExtra implements Parcelable {
        boolean alert_slots_remaining;

        AlertListResultExtra() {
        }

        AlertListResultExtra(boolean alert_slots_remaining) {
            this.alert_slots_remaining = alert_slots_remaining;
        }

        AlertListResultExtra(Parcel in) {
            alert_slots_remaining = in.readByte() != 0;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (alert_slots_remaining ? 1 : 0));
        }

        public static final Parcelable.Creator<AlertListResultExtra> CREATOR = new Parcelable.Creator<AlertListResultExtra>() {
            @Override
            public AlertListResultExtra createFromParcel(Parcel in) {
                return new AlertListResultExtra(in);
            }

            @Override
            public AlertListResultExtra[] newArray(int size) {
                return new AlertListResultExtra[size];
            }
        };

        public boolean isAlert_slots_remaining() {
            return alert_slots_remaining;
        }

        public void setAlert_slots_remaining(boolean alert_slots_remaining) {
            this.alert_slots_remaining = alert_slots_remaining;
        }
    }

    /**
     * createTypedArrayList rebuilds each alert through Alert.CREATOR, so every alert holds only
     * what Alert.writeToParcel wrote; the list must be read before the extra because that is the
     * write order.
     */
    private ListUserAlertsResult(Parcel in) {
        alerts = in.createTypedArrayList(Alert.CREATOR);
        extra = in.readParcelable(AlertListResultExtra.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null alerts list is written as a null marker and reads back as null rather than as an
        // empty list.
        dest.writeTypedList(alerts);
        dest.writeParcelable(extra, flags);
    }

    public static final Creator<ListUserAlertsResult> CREATOR = new Creator<ListUserAlertsResult>() {
        @Override
        public ListUserAlertsResult createFromParcel(Parcel in) {
            return new ListUserAlertsResult(in);
        }

        @Override
        public ListUserAlertsResult[] newArray(int size) {
            return new ListUserAlertsResult[size];
        }
    };

    public ArrayList<Alert> getAlerts() {
        return alerts;
    }

    public void setAlerts(ArrayList<Alert> alerts) {
        this.alerts = alerts;
    }

    public AlertListResultExtra getExtra() {
        return extra;
    }

    public void setExtra(AlertListResultExtra extra) {
        this.extra = extra;
    }
}

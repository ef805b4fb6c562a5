/*
 * Wraps a single JobOffer in its data field and passes it between Android components as a
 * Parcelable.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.joboffers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result class holding a job offer detail.
 */

public class OfferDetailResult implements Parcelable {

    /**
     * JobOffer data.
     */
    private JobOffer data;

    public OfferDetailResult() {
    }

    public OfferDetailResult(JobOffer data) {
        this.data = data;
    }

    /**
     * Reads the offer with JobOffer's class loader. writeParcelable stores the class name first,
     * so a null offer round-trips as null.
     */
    private OfferDetailResult(Parcel in) {
        data = in.readParcelable(JobOffer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OfferDetailResult> CREATOR = new Creator<OfferDetailResult>() {
        @Override
        public OfferDetailResult createFromParcel(Parcel in) {
            return new OfferDetailResult(in);
        }

        @Override
        public OfferDetailResult[] newArray(int size) {
            return new OfferDetailResult[size];
        }
    };

    /**
     * Returns the wrapped offer, or null when none was set, as after the no-argument constructor.
     */
    public JobOffer getData() {
        return data;
    }

    public void setData(JobOffer data) {
        this.data = data;
    }

}

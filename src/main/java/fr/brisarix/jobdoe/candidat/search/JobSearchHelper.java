/*
 * Holds the state of one job search (the JobSearch criteria, the OffersSearchResult returned for
 * it and a saved position in the result list) and makes it Parcelable so it can travel in an
 * Intent or a saved-state Bundle. The no-arg constructor and clearSearch both reset to a fresh
 * JobSearch, no result and position 0. writeToParcel and the private Parcel constructor must
 * handle the fields in the same order.
 */
package fr.brisarix.jobdoe.candidat.search;

import android.os.Parcel;
import android.os.Parcelable;

import fr.brisarix.jobdoe.candidat.util.pojo.JobSearch;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.OffersSearchResult;

public class JobSearchHelper implements Parcelable {
    public static final Creator<JobSearchHelper> CREATOR = new Creator<JobSearchHelper>() {
        @Override
        public JobSearchHelper createFromParcel(Parcel in) {
            return new JobSearchHelper(in);
        }

        @Override
        public JobSearchHelper[] newArray(int size) {
            return new JobSearchHelper[size];
        }
    };
    private JobSearch search;
    private OffersSearchResult offersSearchResult;

    /**
     * Index of an item in the result list; every reset sets it back to 0.
     */
    private int jobSearchItemListPosition =0;

    public JobSearchHelper() {
        clearSearch();
    }

    private JobSearchHelper(Parcel in) {
        // Reads must follow writeToParcel's order (search, then result, then position), or the
        // Parcel is misread.
        search = in.readParcelable(JobSearch.class.getClassLoader());
        offersSearchResult = in.readParcelable(OffersSearchResult.class.getClassLoader());
        jobSearchItemListPosition = in.readInt();
    }

    public void clearSearch() {
        this.search = new JobSearch();
        // Null means no result is held yet; writeParcelable and readParcelable carry a null
        // through the Parcel as null.
        this.offersSearchResult = null;
        this.jobSearchItemListPosition = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(search, flags);
        dest.writeParcelable(offersSearchResult, flags);
        dest.writeInt(jobSearchItemListPosition);
    }

    //Getters & Setters
    public JobSearch getSearch() {
        return search;
    }

    public void setSearch(JobSearch search) {
        this.search = search;
    }

    public OffersSearchResult getOffersSearchResult() {
        return offersSearchResult;
    }

    public void setOffersSearchResult(OffersSearchResult offersSearchResult) {
        this.offersSearchResult = offersSearchResult;
    }

    public int getJobSearchItemListPosition() {
        return jobSearchItemListPosition;
    }

    public void setJobSearchItemListPosition(int jobSearchItemListPosition) {
        this.jobSearchItemListPosition = jobSearchItemListPosition;
    }

}

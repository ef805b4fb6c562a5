/*
 * Carries one page of job offer search results: a list of JobOffer items plus a SearchResultExtra
 * holding paging figures and a search label, so the whole result can pass between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor must handle the
 * fields in the same order, list first and extra second. The nested class follows the same rule
 * for its five fields. The getters and setters hand over the stored references as they are.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.joboffers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class OffersSearchResult implements Parcelable {

    private ArrayList<JobOffer> data;
    private SearchResultExtra extra;

    public OffersSearchResult() {}

    public OffersSearchResult(ArrayList<JobOffer> data, SearchResultExtra extra) {
        this.data = data;
        this.extra = extra;
    }

    /**
     * Reads in the order writeToParcel wrote: the typed list through JobOffer.CREATOR, then the
     * nested extra. A null list written by writeTypedList comes back as null rather than as an
     * empty list.
     */
    private OffersSearchResult(Parcel in) {
        this.data = in.createTypedArrayList(JobOffer.CREATOR);
        this.extra = in.readParcelable(SearchResultExtra.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the extra's class name, which is why the reader passes
        // SearchResultExtra's class loader to find it again.
        dest.writeTypedList(this.data);
        dest.writeParcelable(this.extra, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OffersSearchResult> CREATOR = new Parcelable.Creator<OffersSearchResult>() {
        @Override
        public OffersSearchResult createFromParcel(Parcel in) {
            return new OffersSearchResult(in);
        }

        @Override
        public OffersSearchResult[] newArray(int size) {
            return new OffersSearchResult[size];
        }
    };

    /**
     * Returns the stored list itself. It is null after the no-argument constructor, or after
     * reading a parcel that held a null list.
     */
    public ArrayList<JobOffer> getData() {
        return data;
    }

    public void setData(ArrayList<JobOffer> data) {
        this.data = data;
    }

    public SearchResultExtra getExtra() {
        return extra;
    }

    public void setExtra(SearchResultExtra extra) {
        this.extra = extra;
    }


    public static class SearchResultExtra implements Parcelable {

        /**
         * No relation among page, pages, nbResults and limit is checked; each value is stored
         * exactly as set or read.
         */
        int page;
        int pages;
        int nbResults;
        int limit;
        String search_label;

        SearchResultExtra() {
        }

        /**
         * Reads four ints and then the label, matching writeToParcel exactly. A new field has to
         * go at the same position on both sides.
         */
        private SearchResultExtra(Parcel in) {
            page = in.readInt();
            pages = in.readInt();
            nbResults = in.readInt();
            limit = in.readInt();
            search_label = in.readString();
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public int getNbResults() {
            return nbResults;
        }

        public void setNbResults(int nbResults) {
            this.nbResults = nbResults;
        }

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public String getSearch_label() {
            return search_label;
        }

        public void setSearch_label(String search_label) {
            this.search_label = search_label;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<SearchResultExtra> CREATOR = new Parcelable.Creator<SearchResultExtra>() {
            @Override
            public SearchResultExtra createFromParcel(Parcel in) {
                return new SearchResultExtra(in);
            }

            @Override
            public SearchResultExtra[] newArray(int size) {
                return new SearchResultExtra[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(page);
            dest.writeInt(pages);
            dest.writeInt(nbResults);
            dest.writeInt(limit);
            dest.writeString(search_label);
        }
    }
}

/*
 * Holds one page of bookmarked offers together with its pagination data, and moves both across
 * Android components as a Parcelable. The outer object writes its list of Bookmark objects first
 * and then the nested BookmarkListResultExtra. The private Parcel constructor reads them back in
 * that same order. The nested class flattens page, pages and limit into three ints, so its writer
 * and reader must keep the same sequence.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.bookmarks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Items qui contient la liste des offres enregistres
 * extras qui contient la page,nombre de page et la limite
 */
public class ListUserBookmarkedOffersResult implements Parcelable {

    /**
     * The no-arg constructor gives an empty list, but the list constructor and setItems can store
     * null. writeTypedList then records a null list, and createTypedArrayList gives null back
     * after unparceling.
     */
    private ArrayList<Bookmark> items;

    /**
     * Neither constructor sets this field, so it stays null until setExtra is called.
     * writeParcelable writes a null marker for it, and readParcelable then returns null.
     */
    private BookmarkListResultExtra extra;

    public ListUserBookmarkedOffersResult() {
         items=new ArrayList<>();
    }

    public ListUserBookmarkedOffersResult(ArrayList<Bookmark> bookmarks) {
        this.items=bookmarks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
        // The extra is written after the items because the Parcel constructor reads items first
        // and extra second; swapping either side misreads the stream.
        dest.writeParcelable(extra,flags);
    }

    /**
     * Reconstruit le resultat des offres depuis un Parcel
     */
    private ListUserBookmarkedOffersResult(Parcel in){
        this.items=in.createTypedArrayList(Bookmark.CREATOR);
        // The nested class's loader is passed so readParcelable can find
        // BookmarkListResultExtra.CREATOR when the Parcel is rebuilt in another component.
        this.extra=in.readParcelable(BookmarkListResultExtra.class.getClassLoader());

    }

    public static final Creator<ListUserBookmarkedOffersResult> CREATOR = new Creator<ListUserBookmarkedOffersResult>() {
        @Override
        public ListUserBookmarkedOffersResult createFromParcel(Parcel source) {
            return new ListUserBookmarkedOffersResult(source);
        }

        @Override
        public ListUserBookmarkedOffersResult[] newArray(int size) {
            return new ListUserBookmarkedOffersResult[size];
        }
    };

    public ArrayList<Bookmark> getItems() {
        return items;
    }

    public void setItems(ArrayList<Bookmark> items) {
        this.items = items;
    }

    public BookmarkListResultExtra getExtra() {
        return extra;
    }

    public void setExtra(BookmarkListResultExtra extra) {
        this.extra = extra;
    }

    /**
     * Resultat des offres enregistres pour le suivi de la pagination
     */
    public static class BookmarkListResultExtra implements Parcelable{
        /**
         * All three ints default to 0 when the no-arg constructor is used.
         */
        int page;
        int limit;
        int pages;

        BookmarkListResultExtra() {
        }

        BookmarkListResultExtra(int page, int pages, int nb_results,int limit) {
            this.page = page;
            this.pages = pages;
            this.limit=limit;
        }

        /**
         * Recupere les elements depuis un Parcel
         */
        private BookmarkListResultExtra(Parcel in) {
            // Read order page, pages, limit differs from the field declaration order; it must
            // match writeToParcel, not the fields.
            this.page=in.readInt();
            this.pages=in.readInt();
            this.limit=in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written as page, pages, limit, the exact sequence the private Parcel constructor
            // reads back.
            dest.writeInt(page);
            dest.writeInt(pages);
            dest.writeInt(limit);
        }

        public static final Creator<BookmarkListResultExtra> CREATOR = new Creator<BookmarkListResultExtra>() {
            @Override
            public BookmarkListResultExtra createFromParcel(Parcel source) {
                return new BookmarkListResultExtra(source);
            }

            @Override
            public BookmarkListResultExtra[] newArray(int size) {
                return new BookmarkListResultExtra[size];
            }
        };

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

        public int getLimit() {
            return limit;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }
    }

}

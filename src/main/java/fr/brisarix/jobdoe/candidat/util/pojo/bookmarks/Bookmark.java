package fr.brisarix.jobdoe.candidat.util.pojo.bookmarks;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved offer of the user: the offer id and its title.
 */
public class Bookmark implements Parcelable {

    private String _id;
    private String title;

    public Bookmark() {
    }

    /**
     * Reads _id, title in the order writeToParcel writes them. Both must change together.
     */
    private Bookmark(Parcel in) {
        _id = in.readString();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Bookmark> CREATOR = new Creator<Bookmark>() {
        @Override
        public Bookmark createFromParcel(Parcel in) {
            return new Bookmark(in);
        }

        @Override
        public Bookmark[] newArray(int size) {
            return new Bookmark[size];
        }
    };

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }
}

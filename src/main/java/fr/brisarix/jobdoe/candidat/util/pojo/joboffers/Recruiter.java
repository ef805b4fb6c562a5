package fr.brisarix.jobdoe.candidat.util.pojo.joboffers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The recruiter of an offer: its name, its logo URL and whether it stays anonymous.
 */
public class Recruiter implements Parcelable {

    private String label;
    private String img;
    private boolean anonymous;

    public Recruiter() {
    }

    /**
     * Reads label, img, anonymous in the order writeToParcel writes them. Both must change
     * together.
     */
    private Recruiter(Parcel in) {
        label = in.readString();
        img = in.readString();
        anonymous = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(img);
        dest.writeByte((byte) (anonymous ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Recruiter> CREATOR = new Creator<Recruiter>() {
        @Override
        public Recruiter createFromParcel(Parcel in) {
            return new Recruiter(in);
        }

        @Override
        public Recruiter[] newArray(int size) {
            return new Recruiter[size];
        }
    };

    public String getLabel() {
        return label;
    }

    public String getImg() {
        return img;
    }

    public boolean isAnonymous() {
        return anonymous;
    }
}

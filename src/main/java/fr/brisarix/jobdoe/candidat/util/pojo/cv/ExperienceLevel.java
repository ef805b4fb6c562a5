package fr.brisarix.jobdoe.candidat.util.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The experience sought for a job: its index in the exp_min nomenclature, as text, and its label.
 */
public class ExperienceLevel implements Parcelable {

    private String id;
    private String label;

    public ExperienceLevel() {
    }

    /**
     * Reads id, label in the order writeToParcel writes them. Both must change together.
     */
    private ExperienceLevel(Parcel in) {
        id = in.readString();
        label = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExperienceLevel> CREATOR = new Creator<ExperienceLevel>() {
        @Override
        public ExperienceLevel createFromParcel(Parcel in) {
            return new ExperienceLevel(in);
        }

        @Override
        public ExperienceLevel[] newArray(int size) {
            return new ExperienceLevel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}

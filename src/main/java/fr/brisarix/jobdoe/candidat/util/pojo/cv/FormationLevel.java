package fr.brisarix.jobdoe.candidat.util.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The level of a formation: its index in the education_level nomenclature, as text, and its label.
 */
public class FormationLevel implements Parcelable {

    private String id;
    private String label;

    public FormationLevel() {
    }

    /**
     * Reads id, label in the order writeToParcel writes them. Both must change together.
     */
    private FormationLevel(Parcel in) {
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

    public static final Creator<FormationLevel> CREATOR = new Creator<FormationLevel>() {
        @Override
        public FormationLevel createFromParcel(Parcel in) {
            return new FormationLevel(in);
        }

        @Override
        public FormationLevel[] newArray(int size) {
            return new FormationLevel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}

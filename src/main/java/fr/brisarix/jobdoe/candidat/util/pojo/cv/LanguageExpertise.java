package fr.brisarix.jobdoe.candidat.util.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A language of the CV: the languages key, the language label and the level reached.
 */
public class LanguageExpertise implements Parcelable {

    private String id;
    private String label;
    private Level level;

    public LanguageExpertise() {
    }

    /**
     * Reads id, label, level in the order writeToParcel writes them. Both must change together.
     */
    private LanguageExpertise(Parcel in) {
        id = in.readString();
        label = in.readString();
        level = in.readParcelable(Level.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
        dest.writeParcelable(level, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LanguageExpertise> CREATOR = new Creator<LanguageExpertise>() {
        @Override
        public LanguageExpertise createFromParcel(Parcel in) {
            return new LanguageExpertise(in);
        }

        @Override
        public LanguageExpertise[] newArray(int size) {
            return new LanguageExpertise[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public Level getLevel() {
        return level;
    }

    /**
     * A language level: its index in the language_level nomenclature, as text, and its label.
     */
    public static class Level implements Parcelable {

        private String id;
        private String label;

        public Level() {
        }

        /**
         * Reads id, label in the order writeToParcel writes them. Both must change together.
         */
        private Level(Parcel in) {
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

        public static final Creator<Level> CREATOR = new Creator<Level>() {
            @Override
            public Level createFromParcel(Parcel in) {
                return new Level(in);
            }

            @Override
            public Level[] newArray(int size) {
                return new Level[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }
    }
}

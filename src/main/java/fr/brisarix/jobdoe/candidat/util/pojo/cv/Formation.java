/*
 * Describes one training entry, made of a label, a FormationLevel and a DrupalDate, and parcels
 * those three in a fixed order. The nested level and date delegate to their own Parcelable code.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import fr.brisarix.jobdoe.candidat.util.pojo.DrupalDate;

/**
 * Formations
 */

public class Formation implements Parcelable {
    private String label;
    private FormationLevel level;
    private DrupalDate date;

    public Formation(){
        super();
    }


    public Formation(String label,FormationLevel level,DrupalDate date){
        this.label=label;
        this.level=level;
        this.date=date;
    }

    /**
     * Reads label, level and date in the same order as writeToParcel; each nested type is resolved
     * through its own class loader.
     */
    private Formation(Parcel in ) {

        this.label=in.readString();
        this.level=in.readParcelable(FormationLevel.class.getClassLoader());
        this.date=in.readParcelable(DrupalDate.class.getClassLoader());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // A null label, level or date is written as null and read back as null.
        dest.writeString(label);
        dest.writeParcelable(level,flags);
        dest.writeParcelable(date,flags);

    }

    public static final Creator<Formation> CREATOR = new Creator<Formation>() {
        @Override
        public Formation createFromParcel(Parcel source) {
            return new Formation(source);
        }

        @Override
        public Formation[] newArray(int size) {
            return new Formation[size];
        }
    };

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public FormationLevel getLevel() {
        return level;
    }

    public void setLevel(FormationLevel level) {
        this.level = level;
    }

    public DrupalDate getDate() {
        return date;
    }

    public void setDate(DrupalDate date) {
        this.date = date;
    }
}

/*
 * Wraps a single CvFile so it can be passed as one Parcelable result. The nested CvFile is written
 * with writeParcelable and read back with its own class loader.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Objet correspondant à un CV sous forme de fichier
 */

public class CvFileResult implements Parcelable{

    /**
     * Null with the no-arg constructor until setCv_file; in that case a null marker is parcelled
     * and null is read back.
     */
    private CvFile cv_file;
    @Override
    public int describeContents() {
        return 0;
    }

    public CvFileResult(){}

    private CvFileResult(Parcel in){
        // Passing CvFile's class loader lets readParcelable locate CvFile.CREATOR.
        this.cv_file=in.readParcelable(CvFile.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeParcelable(cv_file,flags);
    }

    public static final Creator<CvFileResult> CREATOR=new Creator<CvFileResult>() {
        @Override
        public CvFileResult createFromParcel(Parcel source) {
            return new CvFileResult(source);
        }

        @Override
        public CvFileResult[] newArray(int size) {
            return new CvFileResult[size];
        }
    };

    public CvFile getCv_file() {
        return cv_file;
    }

    public void setCv_file(CvFile cv_file) {
        this.cv_file = cv_file;
    }
}

/*
 * Carries a CV file as a Parcelable wrapper around one nested InnerFile, which holds a file name
 * and its base64 content. The outer writeToParcel delegates to InnerFile through writeParcelable.
 * The getters of InnerFile replace null with an empty string.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *CV en version fichier
 */

public class CvFile implements Parcelable{

    /**
     * Null until setFile is called. A null value is parcelled as a null marker and read back as
     * null.
     */
    private InnerFile file;

    public CvFile(){
        super();
    }

    /**
     * Package-private, and reached from outside through CREATOR; the InnerFile class loader lets
     * readParcelable resolve the nested CREATOR.
     */
    CvFile(Parcel in){
        this.file=in.readParcelable(InnerFile.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeParcelable(file,flags);

    }

    public static final Creator<CvFile> CREATOR=new Creator<CvFile>() {
        @Override
        public CvFile createFromParcel(Parcel source) {
            return new CvFile(source);
        }

        @Override
        public CvFile[] newArray(int size) {
            return new CvFile[size];
        }
    };

    public InnerFile getFile() {
        return file;
    }

    public void setFile(InnerFile file) {
        this.file = file;
    }

    /**
     *
     *Fichier (nom et chaine base64 du fichier) d'un CV
     */
    public static class InnerFile implements Parcelable{

        private String filename;
        private String base64;

        InnerFile(){}

        InnerFile (Parcel in ){

            this.filename=in.readString();
            this.base64=in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

            dest.writeString(filename);
            dest.writeString(base64);
        }

        public static final Creator<InnerFile> CREATOR = new Creator<InnerFile>() {
            @Override
            public InnerFile createFromParcel(Parcel source) {
                return new InnerFile(source);
            }

            @Override
            public InnerFile[] newArray(int size) {
                return new InnerFile[size];
            }
        };

        public String getFilename() {
            // Null is mapped to "" for callers, but writeToParcel writes the raw field, so a null
            // name stays null after a Parcel round trip.
            return (filename==null)?"":filename;
        }

        public void setFilename(String filename) {
            this.filename = filename;
        }

        public String getBase64() {
            // Same null-to-empty rule as the file name. The full base64 string goes into the
            // Parcel as one string.
            return (base64==null)?"":base64;
        }

        public void setBase64(String base64) {
            this.base64 = base64;
        }
    }
}

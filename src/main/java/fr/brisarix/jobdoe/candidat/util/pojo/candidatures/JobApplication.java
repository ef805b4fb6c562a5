/*
 * Holds one job application, made of an offer title, an offer id and a timestamp string, and turns
 * that timestamp into a French day/month/year label. The private getDate parses the stored string
 * and feeds getFormatedDate, which falls back to a placeholder on any failure. The three strings
 * are parcelled in a fixed order that the Parcel constructor mirrors.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.candidatures;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JobApplication implements Parcelable{

    private String job_offer_title;
    private String job_offer_id;
    private String application_timestamp;


    public JobApplication(){}

    public JobApplication(String job_offer_title, String job_offer_id, String application_timestamp) {
        this.job_offer_title = job_offer_title;
        this.job_offer_id = job_offer_id;
        this.application_timestamp = application_timestamp;
    }

    /**
     * Returns null instead of throwing when the timestamp is null or not a number.
     */
    private Date getDate(){

        try{
            // The stored value is read as seconds and scaled to milliseconds for Date; for example
            // "1500000000" becomes 1500000000000 ms.
            final long timestamp=Long.parseLong(application_timestamp)*1000;
            return new Date(timestamp);
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Formats as dd/MM/yyyy, for example 14/07/2017. Any exception, including one from a null date
     * returned by getDate, yields "xx/xx/xxxx".
     */
    public String getFormatedDate(){

        try{
            return new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(getDate());

        }catch (Exception e){
            return "xx/xx/xxxx";
        }

    }

    private JobApplication(Parcel in){
        // Field order title, id, timestamp must match writeToParcel exactly.
        job_offer_title=in.readString();
        job_offer_id=in.readString();
        application_timestamp=in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(job_offer_title);
        dest.writeString(job_offer_id);
        dest.writeString(application_timestamp);
    }

    public static final Creator<JobApplication> CREATOR=new Creator<JobApplication>() {
        @Override
        public JobApplication createFromParcel(Parcel source) {
            return new JobApplication(source);
        }

        @Override
        public JobApplication[] newArray(int size) {
            return new JobApplication[size];
        }
    };

    public String getJob_offer_title() {
        return job_offer_title;
    }

    public void setJob_offer_title(String job_offer_title) {
        this.job_offer_title = job_offer_title;
    }

    public String getJob_offer_id() {
        return job_offer_id;
    }

    public void setJob_offer_id(String job_offer_id) {
        this.job_offer_id = job_offer_id;
    }

    public String getApplication_timestamp() {
        return application_timestamp;
    }

    public void setApplication_timestamp(String application_timestamp) {
        this.application_timestamp = application_timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}

/*
 * Describes one professional experience, with label, description, current-job flag, activity area,
 * company and start and end dates. All of it is written to a Parcel in one fixed order. The
 * private Parcel constructor reads the fields back in that same order. Nested objects delegate to
 * their own Parcelable code through writeParcelable and readParcelable.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import fr.brisarix.jobdoe.candidat.util.pojo.DrupalDate;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.ActivityArea;

/**
 * Expériences professionnelles
 */

public class ProExperiences implements Parcelable {


    private String label;
    private String description;
    /**
     * Parcelled as a single byte because the code writes it with writeByte instead of a boolean
     * method.
     */
    private boolean current_job;
    private ActivityArea activity_area;
    private Company company;
    private DrupalDate date_start;
    private DrupalDate date_end;

    public ProExperiences() {
        super();
    }


    public ProExperiences(String label, String description, boolean current_job, ActivityArea activity_area, Company company, DrupalDate date_start, DrupalDate date_end) {
        this.label = label;
        this.description = description;
        this.current_job = current_job;
        this.activity_area = activity_area;
        this.company = company;
        this.date_start = date_start;
        this.date_end = date_end;
    }

    /**
     * The field order here must stay identical to writeToParcel; inserting a field on only one
     * side shifts every later read.
     */
    private ProExperiences(Parcel in) {

        this.label=in.readString();
        this.description=in.readString();
        // Any non-zero byte reads back as true, so 1 becomes true and 0 becomes false.
        this.current_job=in.readByte()!=0;
        this.activity_area=in.readParcelable(ActivityArea.class.getClassLoader());
        // Each nested readParcelable gets the class loader of its own type so the matching CREATOR
        // is found.
        this.company=in.readParcelable(Company.class.getClassLoader());
        this.date_start=in.readParcelable(DrupalDate.class.getClassLoader());
        this.date_end=in.readParcelable(DrupalDate.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(label);
        dest.writeString(description);
        // true is written as 1 and false as 0, matching the non-zero test in the Parcel
        // constructor.
        dest.writeByte((byte)(current_job?1:0));
        dest.writeParcelable(activity_area,flags);
        dest.writeParcelable(company,flags);
        // Both dates use DrupalDate's Parcelable format; a null date end is stored as a null
        // marker and read back as null.
        dest.writeParcelable(date_start,flags);
        dest.writeParcelable(date_end,flags);

    }

    public static final Creator<ProExperiences> CREATOR = new Creator<ProExperiences>() {
        @Override
        public ProExperiences createFromParcel(Parcel source) {
            return new ProExperiences(source);
        }

        @Override
        public ProExperiences[] newArray(int size) {
            return new ProExperiences[size];
        }
    };

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isCurrent_job() {
        return current_job;
    }

    public void setCurrent_job(boolean current_job) {
        this.current_job = current_job;
    }

    public ActivityArea getActivity_area() {
        return activity_area;
    }

    public void setActivity_area(ActivityArea activity_area) {
        this.activity_area = activity_area;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public DrupalDate getDate_start() {
        return date_start;
    }

    public void setDate_start(DrupalDate date_start) {
        this.date_start = date_start;
    }

    public DrupalDate getDate_end() {
        return date_end;
    }

    public void setDate_end(DrupalDate date_end) {
        this.date_end = date_end;
    }
}

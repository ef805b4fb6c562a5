/*
 * Models one job offer: its job, contract, salary, recruiter, locations, activity areas and dates,
 * plus the user's bookmark and application flags. It travels between Android components as a
 * Parcelable. The private Parcel constructor reads all twenty fields in the order writeToParcel
 * writes them. Single objects go through writeParcelable and readParcelable, while the two arrays
 * are typed arrays rebuilt through their element CREATOR. getLocationCleanLabel turns the
 * locations into one display string, falling back to country names and then to a localized "not
 * specified" text.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.joboffers;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.pojo.Contract;
import fr.brisarix.jobdoe.candidat.util.pojo.DrupalDate;
import fr.brisarix.jobdoe.candidat.util.pojo.Freshness;
import fr.brisarix.jobdoe.candidat.util.pojo.Location;

import java.util.ArrayList;

/**
 * This class describe a job offer.
 */

public class JobOffer implements Parcelable {

    private String _id;
    private Job job;
    private Contract contract;
    private Salary salary;
    private String status;
    private DrupalDate promoted;
    private DrupalDate updated;
    private Recruiter recruiter;
    /**
     * Written with writeTypedArray, which stores no class name, and rebuilt with Location.CREATOR,
     * so each element comes back as a Location. getLocationCleanLabel iterates it and needs it to
     * be non-null.
     */
    private Location[] location;
    private ActivityArea[] activity_area;
    private Experience experience;
    private DrupalDate scheduled;
    private DrupalDate created;
    private int promoted_ts;
    private String base_path;
    private String virtual_path;
    /**
     * Travels through the parcel as byte 1 or 0, like applied.
     */
    private boolean bookmarked;
    private String freshness_screen;
    private Freshness freshness;
    private boolean applied;

    public JobOffer() {
    }

    /**
     * The hasApplied argument is stored in the applied field.
     */
    public JobOffer(String _id, Job job, Contract contract, Salary salary, String status, DrupalDate promoted, DrupalDate updated, Recruiter recruiter, Location[] location, ActivityArea[] activity_area, Experience experience, DrupalDate scheduled, DrupalDate created, int promoted_ts, String base_path, String virtual_path, boolean bookmarked, String freshness_screen, Freshness freshness, boolean hasApplied) {
        this._id = _id;
        this.job = job;
        this.contract = contract;
        this.salary = salary;
        this.status = status;
        this.promoted = promoted;
        this.updated = updated;
        this.recruiter = recruiter;
        this.location = location;
        this.activity_area = activity_area;
        this.experience = experience;
        this.scheduled = scheduled;
        this.created = created;
        this.promoted_ts = promoted_ts;
        this.base_path = base_path;
        this.virtual_path = virtual_path;
        this.bookmarked = bookmarked;
        this.freshness_screen = freshness_screen;
        this.freshness = freshness;
        this.applied = hasApplied;
    }

    /**
     * The read order must match writeToParcel call for call. A mismatch, such as swapping a
     * readString with a readParcelable, shifts every later field onto the wrong bytes.
     */
    private JobOffer(Parcel in) {
        _id = in.readString();
        job = in.readParcelable(Job.class.getClassLoader());
        contract = in.readParcelable(Contract.class.getClassLoader());
        salary = in.readParcelable(Salary.class.getClassLoader());
        status = in.readString();
        promoted = in.readParcelable(DrupalDate.class.getClassLoader());
        updated = in.readParcelable(DrupalDate.class.getClassLoader());
        recruiter = in.readParcelable(Recruiter.class.getClassLoader());
        // These typed arrays are read through the element CREATOR directly, with no class loader,
        // unlike the readParcelable calls around them.
        location = in.createTypedArray(Location.CREATOR);
        activity_area = in.createTypedArray(ActivityArea.CREATOR);
        experience = in.readParcelable(Experience.class.getClassLoader());
        scheduled = in.readParcelable(DrupalDate.class.getClassLoader());
        created = in.readParcelable(DrupalDate.class.getClassLoader());
        promoted_ts = in.readInt();
        base_path = in.readString();
        virtual_path = in.readString();
        bookmarked = in.readByte() != 0;
        freshness_screen = in.readString();
        freshness = in.readParcelable(Freshness.class.getClassLoader());
        applied = in.readByte() != 0;
    }

    /**
     * Writes the twenty fields in the order the Parcel constructor reads them. The flags are
     * forwarded to every nested Parcelable and typed array.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeParcelable(job, flags);
        dest.writeParcelable(contract, flags);
        dest.writeParcelable(salary, flags);
        dest.writeString(status);
        dest.writeParcelable(promoted, flags);
        dest.writeParcelable(updated, flags);
        dest.writeParcelable(recruiter, flags);
        dest.writeTypedArray(location, flags);
        dest.writeTypedArray(activity_area, flags);
        dest.writeParcelable(experience, flags);
        dest.writeParcelable(scheduled, flags);
        dest.writeParcelable(created, flags);
        dest.writeInt(promoted_ts);
        dest.writeString(base_path);
        dest.writeString(virtual_path);
        dest.writeByte((byte) (bookmarked ? 1 : 0));
        dest.writeString(freshness_screen);
        dest.writeParcelable(freshness, flags);
        dest.writeByte((byte) (applied ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }



    /**
     * Builds one label from the location array. It gathers usable full names and every available
     * country label, then returns the full names joined by commas, or else the countries, or else
     * the localized not_specified string.
     */
    public String getLocationCleanLabel(Context context) {

        ArrayList<String> full_names = new ArrayList<>();
        ArrayList<String> countries = new ArrayList<>();

        // A null location array throws NullPointerException here. An empty array skips the loop
        // and ends with the not_specified text.
        for (Location l : this.location) {

            // The literal text "null" is rejected as well as null and empty names.
            if (l.getFull_name() != null && !l.getFull_name().isEmpty() && !l.getFull_name().equals("null")) {
                full_names.add(l.getFull_name());
            }

            // A country is collected for every location that has one, even when that location's
            // full name was also kept. The country list is used only if no full name is kept at
            // all.
            if (l.getComponents() != null && l.getComponents().getCountry() != null) {
                countries.add(l.getComponents().getCountry().getLabel());
            }

        }

        // Full names win over countries. With full names "Lyon" and "null" and both countries
        // France, the result is "Lyon". The separator is a bare comma and duplicates are kept, so
        // two nameless locations in France give "France,France".
        if (!full_names.isEmpty()) {
            return TextUtils.join(",", full_names);
        } else if (!countries.isEmpty()) {
            return TextUtils.join(",", countries);
        } else {
            // The Context is needed only for this localized fallback string.
            return context.getString(R.string.not_specified);
        }
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public Job getJob() {
        return job;
    }

    public void setJob(Job job) {
        this.job = job;
    }

    public Contract getContract() {
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    public Salary getSalary() {
        return salary;
    }

    public void setSalary(Salary salary) {
        this.salary = salary;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public DrupalDate getPromoted() {
        return promoted;
    }

    public void setPromoted(DrupalDate promoted) {
        this.promoted = promoted;
    }

    public DrupalDate getUpdated() {
        return updated;
    }

    public void setUpdated(DrupalDate updated) {
        this.updated = updated;
    }

    public Recruiter getRecruiter() {
        return recruiter;
    }

    public void setRecruiter(Recruiter recruiter) {
        this.recruiter = recruiter;
    }

    /**
     * Returns the array itself rather than a copy.
     */
    public Location[] getLocation() {
        return location;
    }

    public void setLocation(Location[] location) {
        this.location = location;
    }

    public ActivityArea[] getActivity_area() {
        return activity_area;
    }

    public void setActivity_area(ActivityArea[] activity_area) {
        this.activity_area = activity_area;
    }

    public Experience getExperience() {
        return experience;
    }

    public void setExperience(Experience experience) {
        this.experience = experience;
    }

    public DrupalDate getScheduled() {
        return scheduled;
    }

    public void setScheduled(DrupalDate scheduled) {
        this.scheduled = scheduled;
    }

    public DrupalDate getCreated() {
        return created;
    }

    public void setCreated(DrupalDate created) {
        this.created = created;
    }

    public int getPromoted_ts() {
        return promoted_ts;
    }

    public void setPromoted_ts(int promoted_ts) {
        this.promoted_ts = promoted_ts;
    }

    public String getBase_path() {
        return base_path;
    }

    public void setBase_path(String base_path) {
        this.base_path = base_path;
    }

    public String getVirtual_path() {
        return virtual_path;
    }

    public void setVirtual_path(String virtual_path) {
        this.virtual_path = virtual_path;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public String getFreshness_screen() {
        return freshness_screen;
    }

    public void setFreshness_screen(String freshness_screen) {
        this.freshness_screen = freshness_screen;
    }

    public Freshness getFreshness() {
        return freshness;
    }

    public void setFreshness(Freshness freshness) {
        this.freshness = freshness;
    }

    public boolean isApplied() {
        return applied;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    /**
     * Android finds this public static CREATOR field to rebuild JobOffer objects and to allocate
     * JobOffer arrays.
     */
    public static final Creator<JobOffer> CREATOR = new Creator<JobOffer>() {
        @Override
        public JobOffer createFromParcel(Parcel in) {
            return new JobOffer(in);
        }

        @Override
        public JobOffer[] newArray(int size) {
            return new JobOffer[size];
        }
    };

}

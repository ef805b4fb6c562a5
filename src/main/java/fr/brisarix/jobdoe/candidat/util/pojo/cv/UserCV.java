/*
 * Holds a candidate's CV data and carries it between Android components as a Parcelable: language
 * skills, other skills, driving licences, interests, a free-text description, professional
 * experiences, education and searched jobs. Android rebuilds an instance through CREATOR, which
 * calls the Parcel constructor. That constructor reads the eight fields in exactly the order
 * writeToParcel writes them, so the two must always be changed together. Getters and setters hand
 * out and store the caller's own list and array references without copying. QueryParam groups
 * string keys whose cv_ names mirror the field names.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * This class describe the job's user's information for cv creation.
 */

public class UserCV implements Parcelable {


    /**
     * Like the other list fields, this list is written with writeTypedList and rebuilt through the
     * element class's CREATOR. No class name is stored, so each element comes back as exactly that
     * declared class.
     */
    private ArrayList<LanguageExpertise> expertise_lang;
    /**
     * Plain string arrays, like interest, go through writeStringArray and come back through
     * createStringArray.
     */
    private String[] expertise_other;
    private ArrayList<DriverLicence> driver_licence;
    private String[] interest;
    private String description;
    private ArrayList<ProExperiences> experience;
    private ArrayList<Formation> education;
    private ArrayList<SearchedJob> search_job;

    public UserCV() {
    }

    public UserCV(ArrayList<LanguageExpertise> expertise_lang, String[] expertise_other, ArrayList<DriverLicence> driver_licence, String[] interest, String description, ArrayList<ProExperiences> experience, ArrayList<Formation> education, ArrayList<SearchedJob> search_job) {
        this.expertise_lang = expertise_lang;
        this.expertise_other = expertise_other;
        this.driver_licence = driver_licence;
        this.interest = interest;
        this.description = description;
        this.experience = experience;
        this.education = education;
        this.search_job = search_job;
    }

    /**
     * Reads the fields in the same sequence writeToParcel writes them: expertise_lang,
     * expertise_other, driver_licence, interest, description, experience, education, search_job.
     * Reordering either side, or adding a field to only one side, makes every later read consume
     * the wrong bytes. Package access is enough for CREATOR to call it.
     */
    UserCV(Parcel in) {
        expertise_lang = in.createTypedArrayList(LanguageExpertise.CREATOR);
        expertise_other = in.createStringArray();
        driver_licence = in.createTypedArrayList(DriverLicence.CREATOR);
        interest = in.createStringArray();
        description = in.readString();
        experience = in.createTypedArrayList(ProExperiences.CREATOR);
        education = in.createTypedArrayList(Formation.CREATOR);
        search_job = in.createTypedArrayList(SearchedJob.CREATOR);
    }

    /**
     * Writes the eight fields in the fixed order the Parcel constructor expects. The flags are not
     * passed on because writeTypedList, writeStringArray and writeString take none.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(expertise_lang);
        dest.writeStringArray(expertise_other);
        dest.writeTypedList(driver_licence);
        dest.writeStringArray(interest);
        dest.writeString(description);
        dest.writeTypedList(experience);
        dest.writeTypedList(education);
        dest.writeTypedList(search_job);
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild UserCV objects from a Parcel
     * and to allocate arrays of them.
     */
    public static final Creator<UserCV> CREATOR = new Creator<UserCV>() {
        @Override
        public UserCV createFromParcel(Parcel in) {
            return new UserCV(in);
        }

        @Override
        public UserCV[] newArray(int size) {
            return new UserCV[size];
        }
    };

    /**
     * Returns the stored list itself, so changes the caller makes to it also change this CV.
     */
    public ArrayList<LanguageExpertise> getExpertise_lang() {
        return expertise_lang;
    }

    public void setExpertise_lang(ArrayList<LanguageExpertise> expertise_lang) {
        this.expertise_lang = expertise_lang;
    }

    public String[] getExpertise_other() {
        return expertise_other;
    }

    public void setExpertise_other(String[] expertise_other) {
        this.expertise_other = expertise_other;
    }

    public ArrayList<DriverLicence> getDriver_licence() {
        return driver_licence;
    }

    public void setDriver_licence(ArrayList<DriverLicence> driver_licence) {
        this.driver_licence = driver_licence;
    }

    public String[] getInterest() {
        return interest;
    }

    public void setInterest(String[] interest) {
        this.interest = interest;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<ProExperiences> getExperience() {
        return experience;
    }

    public void setExperience(ArrayList<ProExperiences> experience) {
        this.experience = experience;
    }

    public ArrayList<Formation> getEducation() {
        return education;
    }

    public void setEducation(ArrayList<Formation> education) {
        this.education = education;
    }

    public ArrayList<SearchedJob> getSearch_job() {
        return search_job;
    }

    public void setSearch_job(ArrayList<SearchedJob> search_job) {
        this.search_job = search_job;
    }

    /**
     * String keys tied to the CV fields. Each cv_ key is a field name with a cv_ prefix;
     * PARAM_MOTIVATION, for example, maps to the description field. The five _info keys pair with
     * the language, other-skill, driving-licence, interest and education keys.
     */
    public static class QueryParam {

        public static final String PARAM_LANGUAGE_XP_VALUE = "expertise_lang_info";
        public static final String PARAM_XP_DOMAIN_VALUE = "expertise_other_info";
        public static final String PARAM_DRIVING_LICENCE_VALUE = "driver_licence_info";
        public static final String PARAM_CENTER_OF_INTEREST_VALUE = "interest_info";

        public static final String PARAM_LANGUAGE_XP = "cv_expertise_lang";
        public static final String PARAM_XP_DOMAIN = "cv_expertise_other";
        public static final String PARAM_DRIVING_LICENCE = "cv_driver_licence";
        public static final String PARAM_CENTER_OF_INTEREST = "cv_interest";
        public static final String PARAM_MOTIVATION= "cv_description";
        public static final String PARAM_PRO_EXPERIENCE = "cv_experience";
        public static final String PARAM_FORMATION_VALUE = "education_info";
        public static final String PARAM_FORMATION = "cv_education";
        public static final String PARAM_SEARCHED_JOB = "cv_search_job";
    }
}

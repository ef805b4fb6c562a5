/*
 * Describes the job a candidate searches for: a label, a salary, an experience level, a
 * SearchedContract and an array of Region. The fields are parcelled in a fixed order, with nested
 * objects going through writeParcelable and the regions through writeTypedArray. The private
 * Parcel constructor mirrors that order.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchedJob implements Parcelable {

    private String label;
    /**
     * A primitive int, so it is 0 when not set and can never be null.
     */
    private int salary;
    private ExperienceLevel nb_experience;
    private SearchedContract contract;
    private Region[] region;

    public SearchedJob(){}

    public SearchedJob(String label, int salary, ExperienceLevel nb_experience, SearchedContract contract, Region[] region) {
        this.label = label;
        this.salary = salary;
        this.nb_experience = nb_experience;
        this.contract = contract;
        this.region = region;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: label, salary, level,
     * contract, regions.
     */
    private SearchedJob(Parcel in){

        this.label=in.readString();
        this.salary=in.readInt();
        this.nb_experience=in.readParcelable(ExperienceLevel.class.getClassLoader());
        // SearchedContract's class loader lets readParcelable find its CREATOR; a null contract
        // comes back null.
        this.contract=in.readParcelable(SearchedContract.class.getClassLoader());
        // Region.CREATOR rebuilds the array; a null array written with writeTypedArray returns
        // null.
        this.region=in.createTypedArray(Region.CREATOR);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(salary);
        dest.writeParcelable(nb_experience,flags);
        dest.writeParcelable(contract,flags);
        // The region array goes last, after the nested parcelables, to match the read side.
        dest.writeTypedArray(region,flags);
    }

    public static final Creator<SearchedJob> CREATOR=new Creator<SearchedJob>() {
        @Override
        public SearchedJob createFromParcel(Parcel source) {
            return new SearchedJob(source);
        }

        @Override
        public SearchedJob[] newArray(int size) {
            return new SearchedJob[size];
        }
    };

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getSalary() {
        return salary;
    }

    public void setSalary(int salary) {
        this.salary = salary;
    }

    public ExperienceLevel getNb_experience() {
        return nb_experience;
    }

    public void setNb_experience(ExperienceLevel nb_experience) {
        this.nb_experience = nb_experience;
    }

    public SearchedContract getContract() {
        return contract;
    }

    public void setContract(SearchedContract contract) {
        this.contract = contract;
    }

    public Region[] getRegion() {
        return region;
    }

    public void setRegion(Region[] region) {
        this.region = region;
    }
}

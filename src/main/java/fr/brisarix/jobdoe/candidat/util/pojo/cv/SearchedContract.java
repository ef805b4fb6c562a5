/*
 * Lists the contract types and working times a candidate searches for, as two typed arrays. Both
 * arrays are written with writeTypedArray and rebuilt with createTypedArray using each element
 * type's CREATOR, so type always comes before working_time.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

import fr.brisarix.jobdoe.candidat.util.pojo.ContractType;
import fr.brisarix.jobdoe.candidat.util.pojo.WorkingTime;

public class SearchedContract implements Parcelable {

    /**
     * Both arrays are null with the no-arg constructor; a null array is parcelled as such and read
     * back as null.
     */
    private ContractType[] type;
    private WorkingTime[] working_time;

    public SearchedContract(){}

    public SearchedContract(ContractType[] type, WorkingTime[] working_time) {
        this.type = type;
        this.working_time = working_time;
    }

    SearchedContract(Parcel in){

        // Each CREATOR rebuilds its elements, so the array layout is fixed by ContractType and
        // WorkingTime.
        this.type=in.createTypedArray(ContractType.CREATOR);
        this.working_time=in.createTypedArray(WorkingTime.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The writer records each array's length before its elements, which is what
        // createTypedArray reads.
        dest.writeTypedArray(type,flags);
        dest.writeTypedArray(working_time,flags);

    }

    public static final Creator<SearchedContract> CREATOR=new Creator<SearchedContract>() {
        @Override
        public SearchedContract createFromParcel(Parcel source) {
            return new SearchedContract(source);
        }

        @Override
        public SearchedContract[] newArray(int size) {
            return new SearchedContract[size];
        }
    };

    public ContractType[] getType() {
        return type;
    }

    public void setType(ContractType[] type) {
        this.type = type;
    }

    public WorkingTime[] getWorking_time() {
        return working_time;
    }

    public void setWorking_time(WorkingTime[] working_time) {
        this.working_time = working_time;
    }
}

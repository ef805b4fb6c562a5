/*
 * Wraps a list of JobApplication objects so the whole list can be sent through one Parcel.
 * writeTypedList stores the elements, and the Parcel constructor rebuilds them with
 * JobApplication.CREATOR.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.candidatures;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Cette classe hérite Parcelable permettant de contenir plusieurs
 * objet JobApplication pour les candidatures
 */

public class ListJobApplicationsResult implements Parcelable{

    /**
     * Empty with the no-arg constructor. The list constructor or setter can leave it null, and a
     * null list survives parceling as null.
     */
    private ArrayList<JobApplication> applications;

    @Override
    public int describeContents() {
        return 0;
    }

    public ListJobApplicationsResult(){
        applications=new ArrayList<>();
    }

    public ListJobApplicationsResult(ArrayList<JobApplication> applications) {
        this.applications = applications;
    }

    private ListJobApplicationsResult(Parcel in){
        // JobApplication.CREATOR rebuilds each element, so the element layout is defined by
        // JobApplication.writeToParcel.
        applications=in.createTypedArrayList(JobApplication.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Writes the size followed by each element, which is the format createTypedArrayList
        // expects.
        dest.writeTypedList(applications);
    }

    public static final Parcelable.Creator<ListJobApplicationsResult> CREATOR = new Parcelable.Creator<ListJobApplicationsResult>() {
        @Override
        public ListJobApplicationsResult createFromParcel(Parcel source) {
            return new ListJobApplicationsResult(source);
        }

        @Override
        public ListJobApplicationsResult[] newArray(int size) {
            return new ListJobApplicationsResult[size];
        }
    };

    public ArrayList<JobApplication> getApplications() {
        return applications;
    }

    public void setApplications(ArrayList<JobApplication> applications) {
        this.applications = applications;
    }
}

/*
 * Wraps one UserProfile so the whole profile can pass through a Parcel as a single value.
 * writeToParcel delegates to writeParcelable, which records the UserProfile class and calls its
 * writeToParcel, and the private constructor reads it back.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of the profile web service. Travels as the user_profile_result extra.
 */
public class GetProfileResult implements Parcelable {

    private UserProfile profile;

    public GetProfileResult() {
    }

    /**
     * Reads back the profile that writeToParcel writes.
     */
    private GetProfileResult(Parcel in) {
        // A null profile is written as a null marker and comes back null here, so getProfile can
        // return null.
        profile = in.readParcelable(UserProfile.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(profile, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetProfileResult> CREATOR = new Creator<GetProfileResult>() {
        @Override
        public GetProfileResult createFromParcel(Parcel in) {
            return new GetProfileResult(in);
        }

        @Override
        public GetProfileResult[] newArray(int size) {
            return new GetProfileResult[size];
        }
    };

    public UserProfile getProfile() {
        return profile;
    }
}

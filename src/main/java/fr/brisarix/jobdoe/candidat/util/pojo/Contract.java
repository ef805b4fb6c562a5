/*
 * Parcelable value classes for an offer's contract: Contract holds three nested Parcelables and
 * writes each with writeParcelable, which records its class so readParcelable can rebuild it with
 * the given class loader. The nested Length class parcels a single label string. Only the parcel
 * constructors set fields; the public no-argument constructors leave every field null, and the
 * getters return them as they are.
 */
package fr.brisarix.jobdoe.candidat.util.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The contract of an offer: its type, its working time and its length, each with a label.
 */
public class Contract implements Parcelable {

    private ContractType type;
    private WorkingTime working_time;
    private Length length;

    public Contract() {
    }

    /**
     * Reads type, working_time, length in the order writeToParcel writes them. Both must change
     * together.
     */
    private Contract(Parcel in) {
        // Each nested value may be null: writeParcelable writes a null marker and readParcelable
        // returns null for it, so an absent part survives the round trip.
        type = in.readParcelable(ContractType.class.getClassLoader());
        working_time = in.readParcelable(WorkingTime.class.getClassLoader());
        length = in.readParcelable(Length.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(type, flags);
        dest.writeParcelable(working_time, flags);
        dest.writeParcelable(length, flags);
    }

    @Override
    public int describeContents() {
        // No special objects such as file descriptors are declared for this parcel.
        return 0;
    }

    public static final Creator<Contract> CREATOR = new Creator<Contract>() {
        @Override
        public Contract createFromParcel(Parcel in) {
            // Android calls this when unparceling, which is why the reading constructor can stay
            // private.
            return new Contract(in);
        }

        @Override
        public Contract[] newArray(int size) {
            return new Contract[size];
        }
    };

    public ContractType getType() {
        return type;
    }

    public WorkingTime getWorking_time() {
        return working_time;
    }

    public Length getLength() {
        return length;
    }

    /**
     * The length of a contract, as a label.
     */
    public static class Length implements Parcelable {

        private String label;

        public Length() {
        }

        /**
         * Reads back the label that writeToParcel writes.
         */
        private Length(Parcel in) {
            // readString returns null for a label written as null, so a missing label round-trips
            // as null.
            label = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(label);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Length> CREATOR = new Creator<Length>() {
            @Override
            public Length createFromParcel(Parcel in) {
                return new Length(in);
            }

            @Override
            public Length[] newArray(int size) {
                return new Length[size];
            }
        };

        public String getLabel() {
            return label;
        }
    }
}

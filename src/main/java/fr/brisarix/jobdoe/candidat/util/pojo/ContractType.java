package fr.brisarix.jobdoe.candidat.util.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contract type, as a nomenclature key (contract_type) and its label.
 */
public class ContractType implements Parcelable {

    private String id;
    private String label;

    public ContractType() {
    }

    /**
     * Reads id, label in the order writeToParcel writes them. Both must change together.
     */
    private ContractType(Parcel in) {
        id = in.readString();
        label = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContractType> CREATOR = new Creator<ContractType>() {
        @Override
        public ContractType createFromParcel(Parcel in) {
            return new ContractType(in);
        }

        @Override
        public ContractType[] newArray(int size) {
            return new ContractType[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns the label, so a list of these joins into readable text.
     */
    @Override
    public String toString() {
        return label;
    }
}

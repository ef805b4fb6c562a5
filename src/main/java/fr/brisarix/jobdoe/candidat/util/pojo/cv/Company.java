/*
 * Ties a company name to a nested Address so both can pass through a Parcel as one value.
 * writeToParcel writes the label, then hands the address to writeParcelable, which records the
 * Address class and calls its writeToParcel. The private Parcel constructors read in the same
 * order. A null address round-trips as null, and getAddress returns the stored object, not a copy.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.cv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The company of a professional experience: its name and its address.
 */
public class Company implements Parcelable {

    private String label;
    private Address address;

    public Company() {
    }

    /**
     * Reads label, address in the order writeToParcel writes them. Both must change together.
     */
    private Company(Parcel in) {
        label = in.readString();
        // Address's loader resolves the class name that writeParcelable recorded.
        address = in.readParcelable(Address.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        // flags are passed on unchanged to Address's writeToParcel.
        dest.writeParcelable(address, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay named CREATOR: Android finds it by that name when reading a Company.
     */
    public static final Creator<Company> CREATOR = new Creator<Company>() {
        @Override
        public Company createFromParcel(Parcel in) {
            return new Company(in);
        }

        @Override
        public Company[] newArray(int size) {
            return new Company[size];
        }
    };

    public String getLabel() {
        return label;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * The postal code and locality of a company.
     */
    public static class Address implements Parcelable {

        private String postal_code;
        private String locality;

        public Address() {
        }

        /**
         * Reads postal_code, locality in the order writeToParcel writes them. Both must change
         * together.
         */
        private Address(Parcel in) {
            postal_code = in.readString();
            locality = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Either string may be null; writeString records the null and readString gives it
            // back.
            dest.writeString(postal_code);
            dest.writeString(locality);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Address> CREATOR = new Creator<Address>() {
            @Override
            public Address createFromParcel(Parcel in) {
                return new Address(in);
            }

            @Override
            public Address[] newArray(int size) {
                return new Address[size];
            }
        };

        public String getPostal_code() {
            return postal_code;
        }

        public String getLocality() {
            return locality;
        }
    }
}

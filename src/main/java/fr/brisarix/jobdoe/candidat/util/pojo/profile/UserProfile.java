/*
 * Carries a user's identity, contact details, address, search radius and six yes/no settings
 * through a Parcel. writeToParcel writes eleven strings, then the Radius as a nested Parcelable,
 * then the six booleans as one byte each, and the private constructor reads the same sequence.
 * Every field is positional, because the Parcel carries no names. Inserting, removing or
 * reordering a field on only one side shifts every later read, for example a string read where a
 * byte was written. The class has no setters, so its getters are the only access.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.profile;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The profile of the user, as the profile web service returns it. civility and radius hold
 * nomenclature keys; user_picture is a path on the site.
 */
public class UserProfile implements Parcelable {

    private String user_picture;
    private String civility;
    private String first_name;
    private String last_name;
    private String phone;
    private String mail;
    private String skype;
    private String address_line_1;
    private String address_line_2;
    private String postal_code;
    private String locality;
    private Radius radius;
    private boolean driver_licence;
    private boolean convey;
    private boolean display_phone;
    private boolean push_mail;
    private boolean anonymous;
    private boolean secret;

    public UserProfile() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them. Both must change together.
     */
    private UserProfile(Parcel in) {
        user_picture = in.readString();
        civility = in.readString();
        first_name = in.readString();
        last_name = in.readString();
        phone = in.readString();
        mail = in.readString();
        skype = in.readString();
        address_line_1 = in.readString();
        address_line_2 = in.readString();
        postal_code = in.readString();
        locality = in.readString();
        // Radius's loader resolves the class name that writeParcelable recorded. A null radius
        // reads back as null, and getRadius then returns null.
        radius = in.readParcelable(Radius.class.getClassLoader());
        // Each flag is stored as a byte, and any non-zero value reads back as true, so the 1
        // written for true and the 0 written for false round-trip exactly.
        driver_licence = in.readByte() != 0;
        convey = in.readByte() != 0;
        display_phone = in.readByte() != 0;
        push_mail = in.readByte() != 0;
        anonymous = in.readByte() != 0;
        secret = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are allowed; writeString records a null marker that readString turns back
        // into null.
        dest.writeString(user_picture);
        dest.writeString(civility);
        dest.writeString(first_name);
        dest.writeString(last_name);
        dest.writeString(phone);
        dest.writeString(mail);
        dest.writeString(skype);
        dest.writeString(address_line_1);
        dest.writeString(address_line_2);
        dest.writeString(postal_code);
        dest.writeString(locality);
        // flags are forwarded so Radius.writeToParcel sees the same write flags as this profile.
        dest.writeParcelable(radius, flags);
        // true becomes 1 and false becomes 0; anonymous written as 1, for example, reads back as
        // true in the constructor.
        dest.writeByte((byte) (driver_licence ? 1 : 0));
        dest.writeByte((byte) (convey ? 1 : 0));
        dest.writeByte((byte) (display_phone ? 1 : 0));
        dest.writeByte((byte) (push_mail ? 1 : 0));
        dest.writeByte((byte) (anonymous ? 1 : 0));
        dest.writeByte((byte) (secret ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR when reading a UserProfile, including when
     * GetProfileResult reads its profile.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    /**
     * Returns the path as stored; no site host is added here.
     */
    public String getUser_picture() {
        return user_picture;
    }

    public String getCivility() {
        return civility;
    }

    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getPhone() {
        return phone;
    }

    public String getMail() {
        return mail;
    }

    public String getSkype() {
        return skype;
    }

    public String getAddress_line_1() {
        return address_line_1;
    }

    public String getAddress_line_2() {
        return address_line_2;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public String getLocality() {
        return locality;
    }

    public Radius getRadius() {
        return radius;
    }

    public boolean isDriver_licence() {
        return driver_licence;
    }

    public boolean isConvey() {
        return convey;
    }

    public boolean isDisplay_phone() {
        return display_phone;
    }

    public boolean isPush_mail() {
        return push_mail;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isSecret() {
        return secret;
    }

    /**
     * The search radius: its geo_radius key and its label.
     */
    public static class Radius implements Parcelable {

        private String id;
        private String label;

        public Radius() {
        }

        /**
         * Reads id, label in the order writeToParcel writes them. Both must change together.
         */
        private Radius(Parcel in) {
            // The read order id then label mirrors writeToParcel. Because both are strings,
            // swapping the order on one side would silently swap key and label.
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

        /**
         * Resolved by name through Radius's class loader when UserProfile reads its radius.
         */
        public static final Creator<Radius> CREATOR = new Creator<Radius>() {
            @Override
            public Radius createFromParcel(Parcel in) {
                return new Radius(in);
            }

            @Override
            public Radius[] newArray(int size) {
                return new Radius[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }
    }
}

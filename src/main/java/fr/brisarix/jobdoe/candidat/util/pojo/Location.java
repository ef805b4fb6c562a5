/*
 * Holds one place of an offer as a name plus two nested Parcelables, Components (which wraps a
 * Country) and Geometry, so the whole tree can travel in a Parcel. writeToParcel hands each nested
 * object to writeParcelable, which records its class and calls that object's own writeToParcel.
 * The private Parcel constructors mirror this, so a read order that drifts from the write order
 * corrupts every later field. Getters hand back the stored objects themselves, so changes to a
 * returned coordinates array show up in this Location.
 */
package fr.brisarix.jobdoe.candidat.util.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place of an offer: its full name, its address components and its geometry.
 */
public class Location implements Parcelable {

    private String full_name;
    private Components components;
    private Geometry geometry;

    public Location() {
    }

    /**
     * Reads full_name, components, geometry in the order writeToParcel writes them. Both must
     * change together.
     */
    private Location(Parcel in) {
        full_name = in.readString();
        // The nested class's loader is passed so the class name recorded by writeParcelable can be
        // resolved; a null components comes back as null here.
        components = in.readParcelable(Components.class.getClassLoader());
        geometry = in.readParcelable(Geometry.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(full_name);
        // flags are forwarded unchanged, so a flag such as PARCELABLE_WRITE_RETURN_VALUE reaches
        // the nested writers too.
        dest.writeParcelable(components, flags);
        dest.writeParcelable(geometry, flags);
    }

    @Override
    public int describeContents() {
        // 0 because none of these fields holds a file descriptor.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so it must
     * keep that name and type.
     */
    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    public String getFull_name() {
        return full_name;
    }

    public Components getComponents() {
        return components;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    /**
     * The address components of a location. Only the country is read.
     */
    public static class Components implements Parcelable {

        private Country country;

        public Components() {
        }

        /**
         * Reads back the country that writeToParcel writes.
         */
        private Components(Parcel in) {
            // Country is rebuilt through its own CREATOR; a null country round-trips as null.
            country = in.readParcelable(Country.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(country, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Components> CREATOR = new Creator<Components>() {
            @Override
            public Components createFromParcel(Parcel in) {
                return new Components(in);
            }

            @Override
            public Components[] newArray(int size) {
                return new Components[size];
            }
        };

        public Country getCountry() {
            return country;
        }
    }

    /**
     * A country, as a label.
     */
    public static class Country implements Parcelable {

        private String label;

        public Country() {
        }

        /**
         * Reads back the label that writeToParcel writes.
         */
        private Country(Parcel in) {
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

        public static final Creator<Country> CREATOR = new Creator<Country>() {
            @Override
            public Country createFromParcel(Parcel in) {
                return new Country(in);
            }

            @Override
            public Country[] newArray(int size) {
                return new Country[size];
            }
        };

        public String getLabel() {
            return label;
        }
    }

    /**
     * A point, as coordinates [longitude, latitude].
     */
    public static class Geometry implements Parcelable {

        private double[] coordinates;

        public Geometry() {
        }

        /**
         * Reads back the coordinates that writeToParcel writes.
         */
        private Geometry(Parcel in) {
            // createDoubleArray builds a new array sized from the length written first: {2.35,
            // 48.85} is written as 2 then both values, and read back as a fresh two-element array;
            // a null array reads back as null.
            coordinates = in.createDoubleArray();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDoubleArray(coordinates);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Geometry> CREATOR = new Creator<Geometry>() {
            @Override
            public Geometry createFromParcel(Parcel in) {
                return new Geometry(in);
            }

            @Override
            public Geometry[] newArray(int size) {
                return new Geometry[size];
            }
        };

        /**
         * Returns the stored array itself, not a copy.
         */
        public double[] getCoordinates() {
            return coordinates;
        }
    }
}

/*
 * Models a job in an offer together with its ROME code as a tree of Parcelable objects. Job holds
 * a RomeCode, and RomeCode holds Parents, keywords and an Ids pair. Parents in turn holds family,
 * domain and job entries, each an id triple. Each class writes its fields in writeToParcel and
 * reads them back, in the same order, in a private Parcel constructor. Nested objects go through
 * writeParcelable and readParcelable, which record the class name so the matching CREATOR can be
 * found, and booleans travel as single bytes. Only Job has getters and setters; the nested classes
 * keep package-access fields.
 */
package fr.brisarix.jobdoe.candidat.util.pojo.joboffers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Job class.
 */

public class Job implements Parcelable {

    private int nb;
    private String internal_id;
    /**
     * Sent as a nested Parcelable with writeParcelable, so a null value round-trips as null.
     */
    private RomeCode rome_code;
    private String title;
    /**
     * Travels as a byte, 1 for true and 0 for false, and the same holds for rqth.
     */
    private boolean telecommuting;
    private String emergency;
    private String description;
    private boolean rqth;
    private String meta_description;

    public Job() {
    }

    public Job(int nb, String internal_id, RomeCode rome_code, String title, boolean telecommuting, String emergency, String description, boolean rqth, String meta_description) {
        this.nb = nb;
        this.internal_id = internal_id;
        this.rome_code = rome_code;
        this.title = title;
        this.telecommuting = telecommuting;
        this.emergency = emergency;
        this.description = description;
        this.rqth = rqth;
        this.meta_description = meta_description;
    }

    /**
     * Reads the nine fields in the order writeToParcel writes them. Each readInt, readString,
     * readParcelable and readByte must line up call for call with the writer, or every later field
     * is misread. The constructor is private, so the only way to build a Job from a Parcel is
     * through CREATOR.
     */
    private Job(Parcel in) {
        nb = in.readInt();
        internal_id = in.readString();
        // Passing RomeCode's class loader lets the Parcel resolve the class name that
        // writeParcelable stored ahead of the RomeCode data.
        rome_code = in.readParcelable(RomeCode.class.getClassLoader());
        title = in.readString();
        // Any non-zero byte becomes true, which matches the 1 or 0 byte written for telecommuting.
        telecommuting = in.readByte() != 0;
        emergency = in.readString();
        description = in.readString();
        rqth = in.readByte() != 0;
        meta_description = in.readString();
    }

    /**
     * Writes nb, internal_id, rome_code, title, telecommuting, emergency, description, rqth and
     * meta_description in that fixed order. The flags are forwarded to the nested RomeCode.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(nb);
        dest.writeString(internal_id);
        dest.writeParcelable(rome_code, flags);
        dest.writeString(title);
        // Encodes the boolean as byte 1 or 0 for the readByte check in the Parcel constructor.
        dest.writeByte((byte) (telecommuting ? 1 : 0));
        dest.writeString(emergency);
        dest.writeString(description);
        dest.writeByte((byte) (rqth ? 1 : 0));
        dest.writeString(meta_description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static CREATOR field to rebuild Job objects and to allocate Job
     * arrays.
     */
    public static final Creator<Job> CREATOR = new Creator<Job>() {
        @Override
        public Job createFromParcel(Parcel in) {
            return new Job(in);
        }

        @Override
        public Job[] newArray(int size) {
            return new Job[size];
        }
    };

    public int getNb() {
        return nb;
    }

    public void setNb(int nb) {
        this.nb = nb;
    }

    public String getInternal_id() {
        return internal_id;
    }

    public void setInternal_id(String internal_id) {
        this.internal_id = internal_id;
    }

    public RomeCode getRome_code() {
        return rome_code;
    }

    public void setRome_code(RomeCode rome_code) {
        this.rome_code = rome_code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTelecommuting() {
        return telecommuting;
    }

    public void setTelecommuting(boolean telecommuting) {
        this.telecommuting = telecommuting;
    }

    public String getEmergency() {
        return emergency;
    }

    public void setEmergency(String emergency) {
        this.emergency = emergency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isRqth() {
        return rqth;
    }

    public void setRqth(boolean rqth) {
        this.rqth = rqth;
    }

    public String getMeta_description() {
        return meta_description;
    }

    public void setMeta_description(String meta_description) {
        this.meta_description = meta_description;
    }

    //Code ROME

    public static class RomeCode implements Parcelable {

        /**
         * These fields have package access, so other classes in this package can read them
         * directly.
         */
        Parents parents;
        String[] keywords;
        Ids ids;
        String _id;
        String label;

        /**
         * Both constructors are package-private, so code outside this package obtains a RomeCode
         * only through CREATOR or from a Job.
         */
        RomeCode() {

        }

        RomeCode(Parents parents, String[] keywords, Ids ids, String _id, String label) {
            this.parents = parents;
            this.keywords = keywords;
            this.ids = ids;
            this._id = _id;
            this.label = label;
        }

        /**
         * Mirrors writeToParcel field for field: parents, keywords, ids, _id, label. Parents and
         * Ids are read with their own class loaders, so their CREATOR fields can be found from the
         * class names written by writeParcelable.
         */
        private RomeCode(Parcel in) {
            parents = in.readParcelable(Parents.class.getClassLoader());
            keywords = in.createStringArray();
            ids = in.readParcelable(Ids.class.getClassLoader());
            _id = in.readString();
            label = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Forwarding flags keeps the nested Parents and Ids writes under the same flags the
            // caller passed in.
            dest.writeParcelable(parents, flags);
            dest.writeStringArray(keywords);
            dest.writeParcelable(ids, flags);
            dest.writeString(_id);
            dest.writeString(label);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * CREATOR rebuilds RomeCode objects for Job's readParcelable call and allocates RomeCode
         * arrays.
         */
        public static final Creator<RomeCode> CREATOR = new Creator<RomeCode>() {
            @Override
            public RomeCode createFromParcel(Parcel in) {
                return new RomeCode(in);
            }

            @Override
            public RomeCode[] newArray(int size) {
                return new RomeCode[size];
            }
        };


        /**
         * Groups three parent levels, family, domain and job, each with the same id_pole_emploi,
         * _id and label layout.
         */
        public static class Parents implements Parcelable {

            Family family;
            Domain domain;
            Jobb job;

            Parents() {
            }

            Parents(Family family, Domain domain, Jobb job) {
                this.family = family;
                this.domain = domain;
                this.job = job;
            }

            /**
             * Reads family, domain and job in the order writeToParcel writes them. Each child
             * class is private, but readParcelable still needs the public CREATOR field on each
             * one.
             */
            private Parents(Parcel in) {
                family = in.readParcelable(Family.class.getClassLoader());
                domain = in.readParcelable(Domain.class.getClassLoader());
                job = in.readParcelable(Jobb.class.getClassLoader());
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // A null child is written as a null marker and read back as null.
                dest.writeParcelable(family, flags);
                dest.writeParcelable(domain, flags);
                dest.writeParcelable(job, flags);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Parents> CREATOR = new Creator<Parents>() {
                @Override
                public Parents createFromParcel(Parcel in) {
                    return new Parents(in);
                }

                @Override
                public Parents[] newArray(int size) {
                    return new Parents[size];
                }
            };


            //code Family
            private static class Family implements Parcelable {

                /**
                 * Three strings kept in a fixed order that both the Parcel constructor and
                 * writeToParcel follow.
                 */
                String id_pole_emploi;
                String _id;
                String label;

                Family() {
                }

                Family(String id_pole_emploi, String _id, String label) {
                    this.id_pole_emploi = id_pole_emploi;
                    this._id = _id;
                    this.label = label;
                }

                private Family(Parcel in) {
                    id_pole_emploi = in.readString();
                    _id = in.readString();
                    label = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(id_pole_emploi);
                    dest.writeString(_id);
                    dest.writeString(label);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                /**
                 * CREATOR is public even though Family is private, because a Parcelable class must
                 * expose a static CREATOR field.
                 */
                public static final Creator<Family> CREATOR = new Creator<Family>() {
                    @Override
                    public Family createFromParcel(Parcel in) {
                        return new Family(in);
                    }

                    @Override
                    public Family[] newArray(int size) {
                        return new Family[size];
                    }
                };
            }

            //Code Domain
            private static class Domain implements Parcelable {

                /**
                 * Same three-string layout and parcel order as Family.
                 */
                String id_pole_emploi;
                String _id;
                String label;

                Domain() {
                }

                Domain(String id_pole_emploi, String _id, String label) {
                    this.id_pole_emploi = id_pole_emploi;
                    this._id = _id;
                    this.label = label;
                }

                private Domain(Parcel in) {
                    id_pole_emploi = in.readString();
                    _id = in.readString();
                    label = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(id_pole_emploi);
                    dest.writeString(_id);
                    dest.writeString(label);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<Domain> CREATOR = new Creator<Domain>() {
                    @Override
                    public Domain createFromParcel(Parcel in) {
                        return new Domain(in);
                    }

                    @Override
                    public Domain[] newArray(int size) {
                        return new Domain[size];
                    }
                };
            }


            //Code Job
            private static class Jobb implements Parcelable {

                /**
                 * Same three-string layout and parcel order as Family and Domain.
                 */
                String id_pole_emploi;
                String _id;
                String label;

                Jobb() {
                }

                Jobb(String id_pole_emploi, String _id, String label) {
                    this.id_pole_emploi = id_pole_emploi;
                    this._id = _id;
                    this.label = label;
                }

                private Jobb(Parcel in) {
                    id_pole_emploi = in.readString();
                    _id = in.readString();
                    label = in.readString();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(id_pole_emploi);
                    dest.writeString(_id);
                    dest.writeString(label);
                }

                @Override
                public int describeContents() {
                    return 0;
                }

                public static final Creator<Jobb> CREATOR = new Creator<Jobb>() {
                    @Override
                    public Jobb createFromParcel(Parcel in) {
                        return new Jobb(in);
                    }

                    @Override
                    public Jobb[] newArray(int size) {
                        return new Jobb[size];
                    }
                };
            }
        }


        /**
         * Two identifier strings, written and read as pole_emploi, then ogr.
         */
        public static class Ids implements Parcelable {

            String pole_emploi;
            String ogr;

            Ids() {
            }

            Ids(String pole_emploi, String ogr) {
                this.pole_emploi = pole_emploi;
                this.ogr = ogr;
            }

            /**
             * Must read in the same order that writeToParcel writes, pole_emploi then ogr.
             */
            private Ids(Parcel in) {
                pole_emploi = in.readString();
                ogr = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(pole_emploi);
                dest.writeString(ogr);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            public static final Creator<Ids> CREATOR = new Creator<Ids>() {
                @Override
                public Ids createFromParcel(Parcel in) {
                    return new Ids(in);
                }

                @Override
                public Ids[] newArray(int size) {
                    return new Ids[size];
                }
            };
        }

    }

}

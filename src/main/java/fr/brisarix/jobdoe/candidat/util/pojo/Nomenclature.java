/*
 * Holds the reference lists offered for choices, such as contract types, working times, countries,
 * languages, regions and licences, plus a minimum salary and a nested LegalInfoUrls with four link
 * fields. Keyed lists use LinkedHashMap so iteration keeps insertion order; unkeyed ones are plain
 * String arrays. Each field is null, or 0 for salary_min, until set. Getters return the stored
 * references, so changes through them affect this object.
 */
package fr.brisarix.jobdoe.candidat.util.pojo;

import java.util.LinkedHashMap;

public class Nomenclature {

    /**
     * LinkedHashMap keeps entries in insertion order, so any list built by iterating it shows
     * options in the order they were added.
     */
    private LinkedHashMap<String, String> contract_type;
    private LinkedHashMap<String, String> working_time;
    private LinkedHashMap<String, String> location_country;
    /**
     * Plain array with no keys; entries are addressed only by position.
     */
    private String[] activity_area;
    private LinkedHashMap<String, String> languages;
    private String[] language_level;
    private LinkedHashMap<String, String> recruiter;
    private LinkedHashMap<String, String> geo_radius;
    private String[] education_level;
    private LinkedHashMap<String, String> availability;
    private LinkedHashMap<String, String> civility;
    private String[] exp_min;
    private LinkedHashMap<String, String> driver_licence;
    /**
     * Primitive int, so it reads 0 when never set.
     */
    private int salary_min;
    private LinkedHashMap<String, String> regions;
    /**
     * Null until set, so callers must check it before reading any link.
     */
    private LegalInfoUrls legal;

    public LinkedHashMap<String, String> getContract_type() {
        return contract_type;
    }

    public void setContract_type(LinkedHashMap<String, String> contract_type) {
        this.contract_type = contract_type;
    }

    public LinkedHashMap<String, String> getWorking_time() {
        return working_time;
    }

    public void setWorking_time(LinkedHashMap<String, String> working_time) {
        this.working_time = working_time;
    }

    public LinkedHashMap<String, String> getLocation_country() {
        return location_country;
    }

    public void setLocation_country(LinkedHashMap<String, String> location_country) {
        this.location_country = location_country;
    }

    public String[] getActivity_area() {
        return activity_area;
    }

    public void setActivity_area(String[] activity_area) {
        this.activity_area = activity_area;
    }

    public LinkedHashMap<String, String> getLanguages() {
        return languages;
    }

    public void setLanguages(LinkedHashMap<String, String> languages) {
        this.languages = languages;
    }

    public String[] getLanguage_level() {
        return language_level;
    }

    public void setLanguage_level(String[] language_level) {
        this.language_level = language_level;
    }

    public LinkedHashMap<String, String> getRecruiter() {
        return recruiter;
    }

    public void setRecruiter(LinkedHashMap<String, String> recruiter) {
        this.recruiter = recruiter;
    }

    public LinkedHashMap<String, String> getGeo_radius() {
        return geo_radius;
    }

    public void setGeo_radius(LinkedHashMap<String, String> geo_radius) {
        this.geo_radius = geo_radius;
    }

    public String[] getEducation_level() {
        return education_level;
    }

    public void setEducation_level(String[] education_level) {
        this.education_level = education_level;
    }

    public LinkedHashMap<String, String> getAvailability() {
        return availability;
    }

    public void setAvailability(LinkedHashMap<String, String> availability) {
        this.availability = availability;
    }

    public LinkedHashMap<String, String> getCivility() {
        return civility;
    }

    public void setCivility(LinkedHashMap<String, String> civility) {
        this.civility = civility;
    }

    public String[] getExp_min() {
        return exp_min;
    }

    public void setExp_min(String[] exp_min) {
        this.exp_min = exp_min;
    }

    public LinkedHashMap<String, String> getDriver_licence() {
        return driver_licence;
    }

    public void setDriver_licence(LinkedHashMap<String, String> driver_licence) {
        this.driver_licence = driver_licence;
    }

    public int getSalary_min() {
        return salary_min;
    }

    public void setSalary_min(int salary_min) {
        this.salary_min = salary_min;
    }

    public LinkedHashMap<String, String> getRegions() {
        return regions;
    }

    public void setRegions(LinkedHashMap<String, String> regions) {
        this.regions = regions;
    }

    public LegalInfoUrls getLegal() {
        return legal;
    }

    public void setLegal(LegalInfoUrls legal) {
        this.legal = legal;
    }

    /**
     * Inner, not static: each instance holds a reference to an enclosing Nomenclature, and code
     * outside needs one to create it, as outer.new LegalInfoUrls(...).
     */
    public class LegalInfoUrls {

        private String legal_information;
        private String terms_of_use;
        private String general_conditions_of_sale;
        private String faq;

        /**
         * Sets all four links at once; the no-arg constructor below leaves all of them null for
         * the setters to fill.
         */
        public LegalInfoUrls(String legal_information, String terms_of_use,
                             String general_conditions_of_sale, String faq) {
            this.legal_information = legal_information;
            this.terms_of_use = terms_of_use;
            this.general_conditions_of_sale = general_conditions_of_sale;
            this.faq = faq;
        }

        public LegalInfoUrls() {

        }

        public String getLegal_information() {
            return this.legal_information;
        }

        public void setLegal_information(String legal_information) {
            this.legal_information = legal_information;
        }

        public String getTerms_of_use() {
            return this.terms_of_use;
        }

        public void setTerms_of_use(String terms_of_use) {
            this.terms_of_use = terms_of_use;
        }

        public String getGeneral_conditions_of_sale() {
            return this.general_conditions_of_sale;
        }

        public void setGeneral_conditions_of_sale(String general_conditions_of_sale) {
            this.general_conditions_of_sale = general_conditions_of_sale;
        }

        /**
         * Like the other three getters, returns the stored string or null, with no default.
         */
        public String getFaq() {
            return this.faq;
        }

        public void setFaq(String faq) {
            this.faq = faq;
        }

    }
}

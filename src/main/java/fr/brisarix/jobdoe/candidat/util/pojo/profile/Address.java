package fr.brisarix.jobdoe.candidat.util.pojo.profile;

/**
 * A postal address, sent as the "address" of a profile update.
 */
public class Address {

    private String postal_code;
    private String locality;
    private String address_line_1;
    private String address_line_2;

    public Address(String postal_code, String locality, String address_line_1, String address_line_2) {
        this.postal_code = postal_code;
        this.locality = locality;
        this.address_line_1 = address_line_1;
        this.address_line_2 = address_line_2;
    }

    /**
     * The postal code and the locality, e.g. "75001 Paris". An empty part leaves no extra space,
     * so an address with neither gives an empty string.
     */
    @Override
    public String toString() {
        return (postal_code + " " + locality).trim();
    }
}

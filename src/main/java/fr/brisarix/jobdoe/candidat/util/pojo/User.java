package fr.brisarix.jobdoe.candidat.util.pojo;

/**
 * A user account. Sent as the login body ({"mail", "pass"}), and read back as the current_user
 * of a LoginResponse, whose uid identifies the account.
 */
public class User {

    private int uid;
    private String mail;
    private String pass;

    public User(String mail, String pass) {
        this.mail = mail;
        this.pass = pass;
    }

    public int getUid() {
        return uid;
    }
}

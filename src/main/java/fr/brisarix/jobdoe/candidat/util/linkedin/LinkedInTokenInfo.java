package fr.brisarix.jobdoe.candidat.util.linkedin;

/**
 * A LinkedIn access token and its expiration. A token is usable when it is not empty and its
 * expiration is above 0.
 */
public class LinkedInTokenInfo {

    private String accessToken;
    private long expires;

    /**
     * No token: an empty access token and a zero expiration.
     */
    public LinkedInTokenInfo() {
        this("", 0);
    }

    public LinkedInTokenInfo(String accessToken, long expires) {
        this.accessToken = accessToken;
        this.expires = expires;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getExpires() {
        return expires;
    }
}

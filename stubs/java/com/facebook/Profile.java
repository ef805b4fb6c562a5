// Stand-in for the Facebook SDK (no Facebook service here): the profile of the stand-in account,
// set by the login stand-in.
package com.facebook;

/**
 * Public profile of the signed-in user.
 */
public final class Profile {

    private static Profile currentProfile;

    private final String id;
    private final String firstName;
    private final String lastName;

    Profile(String id, String firstName, String lastName) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    public static synchronized void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    /**
     * Sets the current profile from the current access token (none without a token).
     */
    public static void fetchProfileForCurrentAccessToken() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        setCurrentProfile(accessToken == null ? null : forToken(accessToken));
    }

    /**
     * The stand-in account's profile for a token.
     */
    static Profile forToken(AccessToken accessToken) {
        return new Profile(Integer.toString(accessToken.getToken().hashCode() & Integer.MAX_VALUE),
                "Candidat", "Facebook");
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return firstName + " " + lastName;
    }
}

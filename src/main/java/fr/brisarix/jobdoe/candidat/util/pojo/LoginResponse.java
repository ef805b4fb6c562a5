/*
 * Carries the fields of a login reply: CSRF and logout tokens, the signed-in User and whether the
 * account was just created. QueryParam names the request parameters that pass Twitter OAuth tokens
 * or a Facebook access token.
 */
package fr.brisarix.jobdoe.candidat.util.pojo;

public class LoginResponse {

    private String csrf_token;
    private String logout_token;
    private User current_user;
    /**
     * Stays false when never set.
     */
    private boolean new_account;

    public String getCsrf_token() {
        return csrf_token;
    }

    public void setCsrf_token(String csrf_token) {
        this.csrf_token = csrf_token;
    }

    public String getLogout_token() {
        return logout_token;
    }

    public void setLogout_token(String logout_token) {
        this.logout_token = logout_token;
    }

    public User getCurrent_user() {
        return current_user;
    }

    public void setCurrent_user(User current_user) {
        this.current_user = current_user;
    }

    public boolean isNew_account() {
        return new_account;
    }

    public void setNew_account(boolean new_account) {
        this.new_account = new_account;
    }

    /**
     * Holds only parameter names; callers supply the token values.
     */
    public static class QueryParam {
        public static final String PARAM_TWITTER_OAUTH_TOKEN_SECRET = "oauth_token_secret";
        public static final String PARAM_TWITTER_OAUTH_TOKEN = "oauth_token";
        public static final String PARAM_TWITTER_ACCESS_TOKEN = "twitter_access_token";
        public static final String PARAM_FACEBOOK_ACCESS_TOKEN = "fb_access_token";
    }
}

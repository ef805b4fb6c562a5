package fr.brisarix.jobdoe.candidat.util.webservices;

import java.util.List;
import java.util.Map;

import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.User;
import fr.brisarix.jobdoe.candidat.util.pojo.UserMailValidationStatus;
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.AlertCheckupResult;
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.AlertCreateResult;
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.AlertUpdateDeleteResult;
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.ListUserAlertsResult;
import fr.brisarix.jobdoe.candidat.util.pojo.bookmarks.JobOfferBookmarkToggleStatus;
import fr.brisarix.jobdoe.candidat.util.pojo.bookmarks.ListUserBookmarkedOffersResult;
import fr.brisarix.jobdoe.candidat.util.pojo.candidatures.ApplyForJobStatus;
import fr.brisarix.jobdoe.candidat.util.pojo.candidatures.ListJobApplicationsResult;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.CvFileResult;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.CvFileUpdateDeleteResult;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.GetUserCvResult;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UpdateCVStatus;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.OfferDetailResult;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.OffersSearchResult;
import fr.brisarix.jobdoe.candidat.util.pojo.lastsearches.LastJobSearch;
import fr.brisarix.jobdoe.candidat.util.pojo.profile.GetProfileResult;
import fr.brisarix.jobdoe.candidat.util.pojo.profile.UpdateProfileStatus;
import fr.brisarix.jobdoe.candidat.util.pojo.taxonomy.WhatList;
import fr.brisarix.jobdoe.candidat.util.pojo.taxonomy.Where;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The backend's REST API. Paths are relative, so they resolve against whatever base URL the
 * Retrofit instance gets (JobDoeApp.getBaseUrl()). Logged-in calls take the CSRF token of the
 * login response as their first argument and need the session cookie of the app's cookie jar.
 * Errors come back as {"message": ...}.
 */
public interface RESTServices {

    /**
     * Reference lists (contract types, regions, radii, legal pages...). No session needed.
     */
    @GET("api/nomenclature")
    Call<Nomenclature> getNomenclature();

    /**
     * E-mail and password login. 400 for a wrong password or a non-candidate account, 412 for an
     * expired account.
     */
    @POST("user/login?_format=json")
    Call<LoginResponse> logUserIn(@Body User user);

    /**
     * Ends the session; the logout token comes from the login response.
     */
    @POST("user/logout?_format=json")
    Call<Void> logUserOut(@Header("X-CSRF-Token") String csrfToken, @Query("token") String logoutToken);

    /**
     * Creates a candidate account and opens its session, as a login does. 400 when the mail is
     * already taken.
     */
    @POST("api/user/register")
    Call<LoginResponse> createUserAccount(@Body Map<String, Object> account);

    /**
     * Body {fb_access_token}.
     */
    @POST("api/user/login/facebook")
    Call<LoginResponse> facebookAuthenticate(@Body Map<String, Object> params);

    /**
     * Body {twitter_access_token: {oauth_token, oauth_token_secret}}.
     */
    @POST("api/user/login/twitter")
    Call<LoginResponse> twitterAuthenticate(@Body Map<String, Object> params);

    /**
     * Body {linkedin_access_token}.
     */
    @POST("api/user/login/linkedin")
    Call<LoginResponse> linkedInAuthenticate(@Body Map<String, Object> params);

    @GET("api/user/profile")
    Call<GetProfileResult> getUserProfile(@Header("X-CSRF-Token") String csrfToken);

    /**
     * Only the fields present in the body change.
     */
    @POST("api/user/profile")
    Call<UpdateProfileStatus> updateUserProfile(@Header("X-CSRF-Token") String csrfToken,
                                                @Body Map<String, Object> profile);

    /**
     * Body {current_pass, pass}.
     */
    @POST("api/user/password")
    Call<UpdateProfileStatus> updateUserPassword(@Header("X-CSRF-Token") String csrfToken,
                                                 @Body Map<String, Object> passwords);

    @GET("api/user/mail-validation")
    Call<UserMailValidationStatus> getUserMailValidationStatus(@Header("X-CSRF-Token") String csrfToken);

    @GET("api/user/cv")
    Call<GetUserCvResult> getUserCVInfo(@Header("X-CSRF-Token") String csrfToken,
                                        @QueryMap Map<String, String> cvFields);

    /**
     * Body {cv_&lt;section&gt;: [{key?, action: create/update/delete, ...}]} or {cv_description}.
     */
    @POST("api/user/cv")
    Call<UpdateCVStatus> updateUserCVInfo(@Header("X-CSRF-Token") String csrfToken, @Body Object cvData);

    @GET("api/user/cv/file/name")
    Call<CvFileResult> getCvFilename(@Header("X-CSRF-Token") String csrfToken);

    @GET("api/user/cv/file")
    Call<CvFileResult> getCvFileContent(@Header("X-CSRF-Token") String csrfToken);

    /**
     * Upload {cv_file: {file: {filename, base64}}} or delete {cv_file: {action: "delete"}}.
     */
    @POST("api/user/cv/file")
    Call<CvFileUpdateDeleteResult> cvFileUpdateDelete(@Header("X-CSRF-Token") String csrfToken,
                                                      @Body Object payload);

    @GET("api/user/applications")
    Call<ListJobApplicationsResult> getUserCandidatures(@Header("X-CSRF-Token") String csrfToken,
                                                        @QueryMap Map<String, String> params);

    /**
     * Body {offer_id, motivations}.
     */
    @POST("api/user/applications")
    Call<ApplyForJobStatus> applyForJob(@Header("X-CSRF-Token") String csrfToken,
                                        @Body Map<String, Object> params);

    /**
     * Single-valued criteria in the first map, JSON-text lists in the second. Pages start at 1.
     */
    @GET("api/offers/search")
    Call<OffersSearchResult> performJobOffersSearch(@QueryMap Map<String, String> singleValuedArgs,
                                                    @QueryMap Map<String, String> multiValuedArgs);

    @GET("api/offers/{id}")
    Call<OfferDetailResult> getJobOffer(@Path("id") String offerId);

    @GET("api/autocomplete/job")
    Call<WhatList> getJobsAutocompletion(@Query("q") String text);

    @GET("api/autocomplete/location")
    Call<List<Where>> getLocationAutocompletion(@Query("q") String text);

    /**
     * Body {offer_id}; the answer's status is "saved" or "deleted".
     */
    @POST("api/user/bookmarks")
    Call<JobOfferBookmarkToggleStatus> jobOfferToggleBookmark(@Header("X-CSRF-Token") String csrfToken,
                                                              @Body Map<String, Object> params);

    @GET("api/user/bookmarks")
    Call<ListUserBookmarkedOffersResult> getUserBookmarkedOffers(@Header("X-CSRF-Token") String csrfToken,
                                                                 @QueryMap Map<String, String> params);

    @GET("api/user/alerts/checkup")
    Call<AlertCheckupResult> alertCheckup(@Header("X-CSRF-Token") String csrfToken,
                                          @QueryMap Map<String, String> criteria);

    /**
     * Body {action: "create", keys: {...}}.
     */
    @POST("api/user/alerts")
    Call<AlertCreateResult> alertCreate(@Header("X-CSRF-Token") String csrfToken,
                                        @Body Map<String, Object> alert);

    @GET("api/user/alerts")
    Call<ListUserAlertsResult> getUserAlertList(@Header("X-CSRF-Token") String csrfToken);

    /**
     * Body {user_alerts: [{key: list index, action: update/delete, periodicity?}]}.
     */
    @POST("api/user/alerts/manage")
    Call<AlertUpdateDeleteResult> alertUpdateDelete(@Header("X-CSRF-Token") String csrfToken,
                                                    @Body Map<String, Object> params);

    /**
     * The searches this account ran, newest first.
     */
    @GET("api/user/last-searches")
    Call<List<LastJobSearch>> getUserLastJobSearches(@Header("X-CSRF-Token") String csrfToken);
}

/*
 * Runs the app's launch sequence. After a fixed delay it checks connectivity and downloads the
 * nomenclature, which it stores on the application. It then tries to restore the previous session
 * with whichever auth method was stored, fades the layout out and opens either the search screen
 * or the login screen. Control moves from initStep1 to getNomenclatures to initStep2 and then to
 * one login request, each request answered asynchronously through a Retrofit callback. Every login
 * request first clears the application's shared session cookie jar, so cookies from an earlier
 * session are not sent with the new login.
 */
package fr.brisarix.jobdoe.candidat;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.AccessToken;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.google.gson.JsonObject;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginActivity;
import fr.brisarix.jobdoe.candidat.search.searchscreen.MainSearchActivity;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.activities.JobDoeActivity;
import fr.brisarix.jobdoe.candidat.util.linkedin.LinkedInTokenInfo;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;
import fr.brisarix.jobdoe.candidat.util.pojo.Nomenclature;
import fr.brisarix.jobdoe.candidat.util.pojo.User;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The activity is itself the Callback for the password login only, sent by attemptDrupalLogin; the
 * Twitter, Facebook and LinkedIn requests use their own anonymous callbacks.
 */
public class SplashScreenActivity extends JobDoeActivity implements Callback<LoginResponse> {

	/* UI components */
	@BindView(R.id.versionNumberTv) TextView mVersionNumberTv;
	/**
	 * Target of the exit animation; launchNextActivity starts the next screen only when the fade
	 * on this view ends.
	 */
	@BindView(R.id.constraintLayout) ConstraintLayout layout;
	@BindView(R.id.progressBar) ProgressBar progressBar;

	/* Vars */
	private static final int delay = 3000;

	/**
	 * Filled by restoreDrupalCredentials and read by attemptDrupalLogin, so the restore must run
	 * first, as initStep2 does.
	 */
	private String mEmail;
	private String mPassword;

	/**
	 * Created when the activity is constructed on the main thread, so the delayed initStep1 runs
	 * on the UI thread and may show dialogs.
	 */
	private Handler m_handler = new Handler();

	/**
	 * Counts every nomenclature request made by this activity instance. A null body triggers a
	 * retry only while the count is at most 3, so calls 1 to 3 may retry and a fourth null body
	 * goes on to the storing step.
	 */
	private int retreiveAttempt = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen_activity);
		ButterKnife.bind(this);

		// Nothing touches the network until the delay has passed; the splash stays on screen for
		// at least that long.
		m_handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initStep1();
			}
		}, delay);

		mVersionNumberTv.setText("v".concat("1.0.3"));

		// mJobDoeAnalytics comes from JobDoeActivity; one visit event is logged per creation of
		// this screen.
		mJobDoeAnalytics.analyticsLogVisitEvent("écran d'ouverture de l'application");
	}

	/* ----------------------------------------------------------------------------------------------------
		Initialization
	---------------------------------------------------------------------------------------------------- */
	private void initStep1() {

		// With no connection the dialog's button calls initStep1 again, so the check repeats each
		// time the user presses it until a connection is found.
		if (((JobDoeApp) getApplication()).isInternetAvailable()) {
			getNomenclatures();
		} else {
			IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					initStep1();
				}
			}, false);
		}
	}

	/**
	 * The nomenclatures are essential to the app's correct execution.
	 */
	private void getNomenclatures() {

		// Incremented before the request is sent, so the first request sees 1 in the retry test
		// below.
		retreiveAttempt++;

		// A plain client with no cookie jar, since fetching the nomenclature needs no session.
		OkHttpClient httpClient = new OkHttpClient.Builder()
				.build();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(JobDoeApp.getBaseUrl())
				.addConverterFactory(GsonConverterFactory.create())
				.client(httpClient)
				.build();

		RESTServices service = retrofit.create(RESTServices.class);

		// Retrofit runs the request off the main thread and delivers both callbacks on the main
		// thread, so they may touch views and start activities.
		service.getNomenclature().enqueue(new Callback<Nomenclature>() {
			@Override
			public void onResponse(Call<Nomenclature> call, Response<Nomenclature> response) {
				if (response.isSuccessful()) {
					Nomenclature nomenclature = response.body();

					/*
					Sometimes, nomenclature is returned as null => retry
				*/
					if (nomenclature == null && retreiveAttempt <= 3) {
						Log.d("JobDoe", "nomenclature is null - restarting at step 1 for attemp n° " + retreiveAttempt);

						// The retry goes back through initStep1 rather than calling
						// getNomenclatures directly, so connectivity is checked again first.
						initStep1();
						return;
					}

					((JobDoeApp) getApplication()).setNomenclature(nomenclature);

					// Session restore starts only after the nomenclature has been stored on the
					// application.
					initStep2();
				} else {
					// An unsuccessful status shows a toast, then the retry dialog. Only a
					// successful response moves on to initStep2.
					try {
						// The message stays empty when the error body is missing or is not JSON
						// with a "message" key. A missing body throws NullPointerException and bad
						// JSON throws JSONException; both are ignored. Example: a 500 with
						// {"message":"x"} toasts the generic error text followed by "(code 500 :
						// x)".
						int statusCode = response.code();
						String message = "";
						try {
							String sJson = response.errorBody().string();
							JSONObject jObject = new JSONObject(sJson);
							message = jObject.getString("message");
						} catch (JSONException | NullPointerException ignored) {
						}
						Toast.makeText(SplashScreenActivity.this, String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), statusCode, message), Toast.LENGTH_LONG).show();

					} catch (IOException e) {
						e.printStackTrace();
					}
					showRetryDialog();
				}
			}

			// A network failure is logged, then the retry dialog starts step 1 again.
			@Override
			public void onFailure(Call<Nomenclature> call, Throwable t) {
				t.printStackTrace();
				showRetryDialog();
			}
		});
	}

	/**
	 * The nomenclature could not be had: the no-internet dialog, whose button starts step 1 again.
	 */
	private void showRetryDialog() {
		IcomCommons.showNoInternetDialog(this, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				initStep1();
			}
		}, false);
	}

	/**
	 * This sets the logged in user based on its stored Authentiacation method
	 */
	private void initStep2() {

		// Any value without a case, including when no method was stored, falls to default and
		// opens the login screen.
		switch (((JobDoeApp) getApplication()).getStoredAuthMethod()) {
			case JobDoeApp.AUTH_METHOD_DRUPAL:
				// Password login needs both stored fields non-empty; otherwise the user goes
				// straight to the login screen with no request sent.
				if (restoreDrupalCredentials())
					attemptDrupalLogin();
				else
					launchNextActivity(LoginActivity.class);
				break;

			case JobDoeApp.AUTH_METHOD_TWITTER:
				try {
					// If there is no active session, or any link in this chain is null, the
					// NullPointerException is caught below and the login screen opens.
					TwitterAuthToken twitterAuthToken = TwitterCore.getInstance().getSessionManager().getActiveSession().getAuthToken();
					/* prepare POST payload */
					HashMap<String, Object> params = new HashMap<>();
					// Payload shape: twitter_access_token mapped to a JSON object holding
					// oauth_token and oauth_token_secret.
					JsonObject twitterAuthInfo = new JsonObject();
					twitterAuthInfo.addProperty("oauth_token", twitterAuthToken.token);
					twitterAuthInfo.addProperty("oauth_token_secret", twitterAuthToken.secret);
					params.put("twitter_access_token", twitterAuthInfo);

					_performTwitterLoginWsQuery(params);
				} catch (NullPointerException ignored) {
					launchNextActivity(LoginActivity.class);
				}
				break;

			case JobDoeApp.AUTH_METHOD_FACEBOOK:
				// A null token means the Facebook SDK holds no current login, so there is nothing
				// to send.
				AccessToken token = AccessToken.getCurrentAccessToken();
				if (token != null) {
					String fbToken = token.getToken();
					HashMap<String, Object> params = new HashMap<>();
					params.put("fb_access_token", fbToken);
					_performFacebookLoginWsQuery(params);
				} else {
					// session expired.
					launchNextActivity(LoginActivity.class);
				}
				break;

			case JobDoeApp.AUTH_METHOD_LINKEDIN:
				LinkedInTokenInfo tokenInfo = ((JobDoeApp) getApplication()).getStoredLinkedInToken();

				// Both conditions must hold: a non-empty stored access token and an expiry above
				// zero. Failing either shows the expired-session toast before opening the login
				// screen.
				if (!tokenInfo.getAccessToken().isEmpty() && tokenInfo.getExpires() > 0) {
					HashMap<String, Object> params = new HashMap<>();
					params.put("linkedin_access_token", tokenInfo.getAccessToken());
					_performLinkedInWsQuery(params);
				} else {
					// session expired.
					Toast.makeText(this, R.string.linkedin_oauth2_expired_session, Toast.LENGTH_LONG).show();
					launchNextActivity(LoginActivity.class);
				}
				break;

			default:
				launchNextActivity(LoginActivity.class);
				break;
		}
	}

	/**
	 * Exchanges the Facebook token for a server session. On success it stores the session, the
	 * logged-in flag and the auth method, then opens the search screen. Any other status or a
	 * network failure opens the login screen.
	 */
	private void _performFacebookLoginWsQuery(HashMap<String, Object> params) {
		// clearing session cookie jar
		ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();
		// Clearing must happen before the client is built with this jar, so the login's own
		// cookies are the only ones kept.
		cookieJar.clear();
		// building OK Http Client for auto cookie management
		OkHttpClient httpClient = new OkHttpClient.Builder()
				.cookieJar(cookieJar)
				.build();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(JobDoeApp.getBaseUrl())
				.addConverterFactory(GsonConverterFactory.create())
				.client(httpClient)
				.build();

		RESTServices service = retrofit.create(RESTServices.class);

		service.facebookAuthenticate(params).enqueue(new Callback<LoginResponse>() {
			@Override
			public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
				if (response.isSuccessful()) {
					// The body is stored as the user session without a null check; only the HTTP
					// status decides success.
					LoginResponse userSession = response.body();
					((JobDoeApp) getApplication()).setUserSession(userSession);
					((JobDoeApp) getApplication()).setLoggedIn(true);
					((JobDoeApp) getApplication()).storeAuthMethod(JobDoeApp.AUTH_METHOD_FACEBOOK);
					launchNextActivity(MainSearchActivity.class);
				} else {
					try {
						response.code();
						try {
							String sJson = response.errorBody().string();
							JSONObject jObject = new JSONObject(sJson);
							String message = jObject.getString("message");
							System.out.println(message);
						} catch (JSONException | NullPointerException ignored) {
							// TODO: handle error !
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Runs whether the error body parsed, failed to parse or threw
						// IOException, so a failed login always ends on the login screen.
						launchNextActivity(LoginActivity.class);
					}
				}
			}

			@Override
			public void onFailure(Call<LoginResponse> call, Throwable t) {
				t.printStackTrace();
				// Network failure is not retried here, unlike the nomenclature fetch; the user is
				// sent to log in manually.
				launchNextActivity(LoginActivity.class);
			}
		});
	}

	/**
	 * Tries to login using TwitterSDK credentials, if inexsitant or failing attempt, goes to LoginActivity
	 */
	private void _performTwitterLoginWsQuery(HashMap<String, Object> params) {
		// clearing session cookie jar
		ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();
		cookieJar.clear();
		// building OK Http Client for auto cookie management
		OkHttpClient httpClient = new OkHttpClient.Builder()
				.cookieJar(cookieJar)
				.build();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(JobDoeApp.getBaseUrl())
				.addConverterFactory(GsonConverterFactory.create())
				.client(httpClient)
				.build();

		RESTServices service = retrofit.create(RESTServices.class);

		service.twitterAuthenticate(params).enqueue(new Callback<LoginResponse>() {
			@Override
			public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
				if (response.isSuccessful()) {
					LoginResponse userSession = response.body();
					((JobDoeApp) getApplication()).setUserSession(userSession);
					((JobDoeApp) getApplication()).setLoggedIn(true);
					((JobDoeApp) getApplication()).storeAuthMethod(JobDoeApp.AUTH_METHOD_TWITTER);
					// Same success steps as the Facebook flow, but the method stored is Twitter,
					// so the next launch takes the Twitter branch again.
					launchNextActivity(MainSearchActivity.class);
				} else {
					try {
						response.code();
						try {
							String sJson = response.errorBody().string();
							System.out.println(sJson);
							JSONObject jObject = new JSONObject(sJson);
							String message = jObject.getString("message");
							System.out.println(message);
						} catch (JSONException | NullPointerException ignored) {
							// TODO: Handle error !
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Always reached after a non-success status, whatever happened while
						// reading the error body.
						launchNextActivity(LoginActivity.class);
					}
				}
			}

			@Override
			public void onFailure(Call<LoginResponse> call, Throwable t) {
				t.printStackTrace();
				launchNextActivity(LoginActivity.class);
			}
		});
	}

	/**
	 * Posts an HTTP request to the WebService to authenticate the user based on its LinkedIn token
	 * @param params HashMap containing the key
	 */
	private void _performLinkedInWsQuery(HashMap<String, Object> params) {
		// clearing session cookie jar
		ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();
		cookieJar.clear();
		// building OK Http Client for auto cookie management
		OkHttpClient httpClient = new OkHttpClient.Builder()
				.cookieJar(cookieJar)
				.build();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(JobDoeApp.getBaseUrl())
				.addConverterFactory(GsonConverterFactory.create())
				.client(httpClient)
				.build();

		RESTServices service = retrofit.create(RESTServices.class);

		service.linkedInAuthenticate(params).enqueue(new Callback<LoginResponse>() {
			@Override
			public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
				if (response.isSuccessful()) {
					LoginResponse userSession = response.body();
					((JobDoeApp) getApplication()).setUserSession(userSession);
					((JobDoeApp) getApplication()).setLoggedIn(true);
					((JobDoeApp) getApplication()).storeAuthMethod(JobDoeApp.AUTH_METHOD_LINKEDIN);
					// Storing the LinkedIn method here keeps the next launch on the LinkedIn
					// branch of initStep2.
					launchNextActivity(MainSearchActivity.class);
				} else {
					try {
						response.code();
						try {
							String sJson = response.errorBody().string();
							System.out.println(sJson);
							JSONObject jObject = new JSONObject(sJson);
							String message = jObject.getString("message");
							System.out.println(message);
						} catch (JSONException | NullPointerException ignored) {
							// TODO: Handle error !
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Ensures the login screen opens on every non-success status.
						launchNextActivity(LoginActivity.class);
					}
				}
			}

			@Override
			public void onFailure(Call<LoginResponse> call, Throwable t) {
				t.printStackTrace();
				// Both failure paths of the LinkedIn request end on the login screen.
				launchNextActivity(LoginActivity.class);
			}
		});
	}

	/* ----------------------------------------------------------------------------------------------------
		Utils
	---------------------------------------------------------------------------------------------------- */
	private void launchNextActivity(final Class toLaunch) {
		// The layout fades upward over 1000 ms, and the next activity starts only in
		// onAnimationEnd, so a cancelled animation would start nothing.
		YoYo.with(Techniques.FadeOutUp)
				.duration(1000)
				.interpolate(new AccelerateDecelerateInterpolator())
				.withListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}

					@Override
					public void onAnimationEnd(Animator animation) {
						Intent i = new Intent(SplashScreenActivity.this, toLaunch);
						// REORDER_TO_FRONT brings an existing instance of the target activity
						// forward instead of creating a second one.
						i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(i);

						// Replaces the default transition with the platform's fade pair so the
						// switch matches the fade-out just played.
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}

					@Override
					public void onAnimationCancel(Animator animation) {

					}

					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				})
				.playOn(layout);
	}

	/* ----------------------------------------------------------------------------------------------------
		Authentication utils
	---------------------------------------------------------------------------------------------------- */
	/**
	 * Tries to fetch stored Drupal credentials.
	 *
	 * @return true if stored credentials seem ok, false otherwise (should go to login page)
	 */
	private boolean restoreDrupalCredentials() {

		// Reads the private JobDoePrefs file; the "login" and "password" keys are written
		// elsewhere in the app, and an empty string is the default when a key is absent.
		SharedPreferences myPrefs = this.getSharedPreferences("JobDoePrefs", MODE_PRIVATE);
		/* get stored login and pwd if any */
		mEmail = myPrefs.getString("login", "");
		mPassword = myPrefs.getString("password", "");

		return !(mEmail.equals("") || mPassword.equals(""));
	}

	/**
	 * Tries to login to the service using the credentials retrieved from perferences.
	 * Creates a new HTTP client to ensure cookie stack is clean at app loading time
	 * If login was good, launches MainSearchActivity, else goes to LoginActivity
	 */
	private void attemptDrupalLogin() {
		// clearing session cookie stack.
		ClearableCookieJar cookieJar = ((JobDoeApp) getApplication()).getSessionCookieJar();
		cookieJar.clear();
		// building OK Http Client for auto cookie management
		OkHttpClient httpClient = new OkHttpClient.Builder()
				.cookieJar(cookieJar)
				.build();

		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl(JobDoeApp.getBaseUrl())
				.addConverterFactory(GsonConverterFactory.create())
				.client(httpClient)
				.build();

		RESTServices service = retrofit.create(RESTServices.class);

		// Sent with the credentials restored just before; the answer arrives in this activity's
		// own onResponse or onFailure.
		User user = new User(mEmail, mPassword);
		service.logUserIn(user).enqueue(this);
	}

	/* ----------------------------------------------------------------------------------------------------
		Webservice Drupal response polls
	---------------------------------------------------------------------------------------------------- */
	@Override
	public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
		// Unlike the social callbacks, this success path does not store the auth method again; it
		// keeps the one already stored.
		if (response.isSuccessful()) {
			LoginResponse userSession = response.body();

			((JobDoeApp) getApplication()).setUserSession(userSession);
			((JobDoeApp) getApplication()).setLoggedIn(true);

			launchNextActivity(MainSearchActivity.class);
		} else {
			// error handling
			try {
				int statusCode = response.code();
				String message = "";
				try {
					String sJson = response.errorBody().string();
					JSONObject jObject = new JSONObject(sJson);
					message = jObject.getString("message");
				} catch (JSONException | NullPointerException ignored) {
				}
				// A 400 is shown as a wrong password. Any other status shows the generic error
				// with its code and server message, for example "(code 403 : denied)".
				switch (statusCode) {
					case 400:
						Toast.makeText(this, R.string.error_incorrect_password , Toast.LENGTH_LONG).show();
						break;
					default:
						Toast.makeText(this, String.format(Locale.getDefault(), "%s (code %d : %s)", getString(R.string.generic_error), statusCode, message), Toast.LENGTH_LONG).show();
						break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Whatever the status or parse result, an unsuccessful password login ends on the
				// login screen.
				launchNextActivity(LoginActivity.class);
			}
		}
	}

	@Override
	public void onFailure(Call<LoginResponse> call, Throwable t) {
		// A network failure during password login skips the retry dialog and opens the login
		// screen.
		t.printStackTrace();
		launchNextActivity(LoginActivity.class);
	}
}

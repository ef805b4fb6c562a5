/*
 * Robolectric tests of signing in on the login screen: e-mail and password, form validation,
 * refused sign-ins, the forgot-password link, and the Facebook, Twitter and LinkedIn services.
 * setUp starts the backend and the app and keeps the login activity. signInWith fills both fields,
 * taps the button and waits for the progress view to hide. tapServiceAndTerms taps a service
 * button and answers its terms dialog. LinkedIn also needs followLinkedInPage: Robolectric's
 * WebView only records the URL it is asked to load, so the test fetches that page itself and hands
 * its redirect to the WebView client.
 */
package fr.brisarix.jobdoe.candidat.login.loginscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.facebook.AccessToken;
import com.google.android.material.navigation.NavigationView;
import com.twitter.sdk.android.core.TwitterCore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.login.simpleprofile.SimpleProfileRegisterActivity;
import fr.brisarix.jobdoe.candidat.search.searchscreen.MainSearchActivity;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;

/** A2-A6: signing in on the login screen, with an e-mail and password or a sign-in service. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

	private JobDoeApp app;
	private Activity login;

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
		app = AppDriver.app();
		login = AppDriver.startApp();
	}

	private TextView field(int id) {
		return login.findViewById(id);
	}

	private void signInWith(String mail, String password) {
		field(R.id.email).setText(mail);
		field(R.id.password).setText(password);
		login.findViewById(R.id.email_sign_in_button).performClick();
		// Waits until the progress view leaves VISIBLE, then 300 ms more so an error or navigation
		// posted after the answer is applied.
		AppDriver.runUntil(() -> login.findViewById(R.id.login_progress).getVisibility() != View.VISIBLE);
		AppDriver.run(300);
	}

	/** Taps a sign-in service's button, then the terms dialog's button. */
	private void tapServiceAndTerms(int buttonId, int dialogButton) {
		login.findViewById(buttonId).performClick();
		AppDriver.run(300);
		// The terms dialog is the latest one shown; its positive button must read the accept label
		// before either button is pressed.
		AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		assertEquals(login.getString(R.string.alert_cgu_accept), terms.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// dialogButton is BUTTON_POSITIVE to accept the terms or BUTTON_NEGATIVE to refuse them.
		terms.getButton(dialogButton).performClick();
		AppDriver.run(300);
	}

	/** LinkedIn's page answers at once with its redirect, which the WebView hands to its client. */
	private void followLinkedInPage() throws IOException {
		WebView webView = login.findViewById(R.id.webView);
		assertEquals(View.VISIBLE, webView.getVisibility());
		// Opens the URL the WebView was last asked to load, with redirects off so the 302 itself
		// is seen.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		// The client must take over the Location target and return true, which completes the
		// LinkedIn sign-in.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, page.getHeaderField("Location")));
	}

	@Test
	public void emailSignInOpensTheSearchScreenLoggedIn() {
		signInWith(AppDriver.MAIL, AppDriver.PASSWORD);

		Activity search = AppDriver.follow();
		assertTrue(search instanceof MainSearchActivity);
		assertTrue(app.isLoggedIn());
		NavigationView drawer = search.findViewById(R.id.nav_view);
		// Logged in, the drawer's log-in/out item shows the logout label.
		assertEquals(search.getString(R.string.logout), drawer.getMenu().findItem(R.id.nav_log_in_out).getTitle().toString());
	}

	@Test
	public void formErrorsStopTheSignInBeforeTheBackend() {
		// With both fields empty, each one shows the required-field error.
		signInWith("", "");
		assertEquals(login.getString(R.string.error_field_required), String.valueOf(field(R.id.email).getError()));
		assertEquals(login.getString(R.string.error_field_required), String.valueOf(field(R.id.password).getError()));

		// A malformed e-mail gets the invalid-e-mail error, while the valid password shows no
		// error.
		signInWith("candidat.example.com", AppDriver.PASSWORD);
		assertEquals(login.getString(R.string.error_invalid_email), String.valueOf(field(R.id.email).getError()));
		assertNull(field(R.id.password).getError());
		// No login request reached the backend in either case, so validation stops the sign-in
		// first.
		assertNull(AppDriver.backend.lastBody("POST", "/user/login"));
	}

	@Test
	public void refusedSignInsShowTheirErrors() {
		signInWith(AppDriver.MAIL, "wrong-password");
		// A wrong password is reported on the password field.
		assertEquals(login.getString(R.string.error_incorrect_password), String.valueOf(field(R.id.password).getError()));

		signInWith("expire@example.com", AppDriver.PASSWORD);
		assertTrue(AppDriver.visibleTexts(login).contains(login.getString(R.string.account_expiration_error)));
		assertFalse(app.isLoggedIn());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordOpensTheBrowserOnTheResetPage() {
		login.findViewById(R.id.forgotPwdBtn).performClick();

		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The link opens as an ACTION_VIEW intent on the backend's /user/password URL.
		assertEquals(AppDriver.backend.url() + "/user/password", browser.getDataString());
	}

	@Test
	public void facebookSignInOfANewAccountOpensTheWizard() {
		// A first Facebook sign-in leads to the profile wizard, stores Facebook as the auth method
		// and leaves a current access token.
		tapServiceAndTerms(R.id.facebook_button, DialogInterface.BUTTON_POSITIVE);

		assertTrue(AppDriver.follow() instanceof SimpleProfileRegisterActivity);
		assertTrue(app.isLoggedIn());
		assertEquals(JobDoeApp.AUTH_METHOD_FACEBOOK, app.getStoredAuthMethod());
		assertNotNull(AccessToken.getCurrentAccessToken());
	}

	@Test
	public void twitterSignInOfANewAccountOpensTheWizard() {
		tapServiceAndTerms(R.id.twitter_button, DialogInterface.BUTTON_POSITIVE);

		assertTrue(AppDriver.follow() instanceof SimpleProfileRegisterActivity);
		assertEquals(JobDoeApp.AUTH_METHOD_TWITTER, app.getStoredAuthMethod());
		assertNotNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
	}

	@Test
	public void linkedInSignInOfANewAccountOpensTheWizard() throws IOException {
		tapServiceAndTerms(R.id.linkedin_button, DialogInterface.BUTTON_POSITIVE);
		followLinkedInPage();

		assertTrue(AppDriver.follow() instanceof SimpleProfileRegisterActivity);
		assertEquals(JobDoeApp.AUTH_METHOD_LINKEDIN, app.getStoredAuthMethod());
		// The stored LinkedIn token's expiry must lie in the future, and the WebView is hidden
		// again after the callback.
		assertTrue(app.getStoredLinkedInToken().getExpires() > System.currentTimeMillis());
		assertEquals(View.GONE, login.findViewById(R.id.webView).getVisibility());
	}

	@Test
	public void aKnownServiceAccountOpensTheSearchScreen() throws IOException {
		// Each service is used twice: the first sign-in opens the wizard, the second, for the
		// now-known account, opens the search screen.
		tapServiceAndTerms(R.id.facebook_button, DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.follow() instanceof SimpleProfileRegisterActivity);
		tapServiceAndTerms(R.id.facebook_button, DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.follow() instanceof MainSearchActivity);

		tapServiceAndTerms(R.id.twitter_button, DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.follow() instanceof SimpleProfileRegisterActivity);
		tapServiceAndTerms(R.id.twitter_button, DialogInterface.BUTTON_POSITIVE);
		assertTrue(AppDriver.follow() instanceof MainSearchActivity);

		tapServiceAndTerms(R.id.linkedin_button, DialogInterface.BUTTON_POSITIVE);
		followLinkedInPage();
		assertTrue(AppDriver.follow() instanceof SimpleProfileRegisterActivity);
		tapServiceAndTerms(R.id.linkedin_button, DialogInterface.BUTTON_POSITIVE);
		followLinkedInPage();
		assertTrue(AppDriver.follow() instanceof MainSearchActivity);
	}

	@Test
	public void anAnswerAfterTheScreenIsGoneIsLeft() {
		// Starts a Twitter sign-in and accepts the terms without waiting for the backend's answer.
		login.findViewById(R.id.twitter_button).performClick();
		AppDriver.run(300);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs main-looper tasks one at a time until the Twitter success toast, so the screen can
		// be removed before the backend answer is handled.
		while (!ShadowToast.showedToast(login.getString(R.string.twitter_login_success))) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		FragmentManager fragments = ((FragmentActivity) login).getSupportFragmentManager();
		// commitNow removes the login fragment at once, so the answer arrives after it is gone.
		fragments.beginTransaction().remove(fragments.getFragments().get(0)).commitNow();

		// Waits until the backend has received the Twitter login, lets its answer play out, then
		// expects nobody to be logged in.
		AppDriver.runUntil(() -> AppDriver.backend.lastBody("POST", "/api/user/login/twitter") != null);
		AppDriver.run(300);
		assertFalse(app.isLoggedIn());
	}

	@Test
	public void refusedTermsOrRefusalOnLinkedInSignNobodyIn() {
		// Refusing the terms leaves no Twitter session.
		tapServiceAndTerms(R.id.twitter_button, DialogInterface.BUTTON_NEGATIVE);
		assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());

		tapServiceAndTerms(R.id.linkedin_button, DialogInterface.BUTTON_POSITIVE);
		WebView webView = login.findViewById(R.id.webView);
		// The LinkedIn callback carries error=user_cancelled_login instead of a token; the WebView
		// must then be hidden.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
				"https://www.recruit-app.example/linkedin/callback?error=user_cancelled_login");
		AppDriver.run(1000);
		assertEquals(View.GONE, webView.getVisibility());

		// Neither path logs in, stores an auth method (it stays empty) or starts a screen.
		assertFalse(app.isLoggedIn());
		assertEquals("", app.getStoredAuthMethod());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}

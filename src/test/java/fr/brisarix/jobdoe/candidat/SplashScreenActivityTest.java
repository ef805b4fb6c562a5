/*
 * Checks where the splash screen hands over after launch. A stored Drupal, Facebook, Twitter or
 * LinkedIn sign-in should end on the search screen; no sign-in, a refused one or a missing token
 * should end on the login screen. When the nomenclature cannot be fetched, or the device is
 * offline, a dialog holds the splash until a retry succeeds. Each test starts a fresh stub
 * backend, and startApp reuses it, so one test can start the app several times with different
 * stored sign-ins.
 */
package fr.brisarix.jobdoe.candidat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginActivity;
import fr.brisarix.jobdoe.candidat.search.searchscreen.MainSearchActivity;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.linkedin.LinkedInTokenInfo;

/** A1: the start, from the launcher to the screen the splash hands over to. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

	private JobDoeApp app;

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
		app = AppDriver.app();
	}

	@Test
	public void storedDrupalSignInOpensTheSearchScreen() {
		Activity screen = AppDriver.signIn();

		assertTrue(screen instanceof MainSearchActivity);
		assertTrue(app.isLoggedIn());
		// The session belongs to the candidate account whose mail and password were stored.
		assertEquals(12, app.getUserSession().getCurrent_user().getUid());
	}

	@Test
	public void noStoredSignInOpensTheLoginScreen() {
		AppDriver.online();
		// The splash is built directly, not through startApp, so its texts can be read before it
		// hands over; online() comes first so it does not stop on the offline dialog.
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		assertTrue(AppDriver.visibleTexts(splash).contains("v1.0.3"));

		Activity screen = AppDriver.follow();

		assertTrue(screen instanceof LoginActivity);
		assertFalse(app.isLoggedIn());
		// The nomenclature is fetched even when no sign-in is stored.
		assertTrue(app.getNomenclature() != null);
	}

	@Test
	public void noNomenclatureNoHandOverUntilARetryGetsIt() {
		AppDriver.backend.stop();

		// With the backend down, the nomenclature request fails and no activity is started, so
		// follow gives null once its wait runs out.
		assertNull(AppDriver.startApp());
		assertNull(app.getNomenclature());

		// A backend must be up before the dialog's retry, or the retried request fails again.
		AppDriver.startBackend();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.follow() instanceof LoginActivity);
	}

	@Test
	public void offlineTheDialogRetriesUntilTheNetworkIsBack() {
		// No connectivity broadcast is sent here, so the splash sees the device as offline and
		// shows the no-internet dialog within 3.5 s.
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		AppDriver.run(3500);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.visibleTexts(splash).contains(splash.getString(R.string.no_internet_dialog_title)));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.run(300);
		// A retry while still offline replaces the dialog with a new one that is showing.
		assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());

		AppDriver.online();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.follow() instanceof LoginActivity);
	}

	@Test
	public void storedSocialSignInsAreReplayedWithTheirTokens() {
		app.storeAuthMethod(JobDoeApp.AUTH_METHOD_FACEBOOK);
		// Each social method is replayed with the token set just before startApp; the LinkedIn
		// token expires one hour after now.
		AccessToken.setCurrentAccessToken(new AccessToken("facebook-token"));
		assertTrue(AppDriver.startApp() instanceof MainSearchActivity);

		app.storeAuthMethod(JobDoeApp.AUTH_METHOD_TWITTER);
		TwitterCore.getInstance().getSessionManager().setActiveSession(
				new TwitterSession(new TwitterAuthToken("twitter-token", "twitter-secret")));
		assertTrue(AppDriver.startApp() instanceof MainSearchActivity);

		app.storeAuthMethod(JobDoeApp.AUTH_METHOD_LINKEDIN);
		app.storeLinkedInToken(new LinkedInTokenInfo("linkedin-token", System.currentTimeMillis() + 3600000L));
		assertTrue(AppDriver.startApp() instanceof MainSearchActivity);
		// Replaying the LinkedIn sign-in leaves the stored method in place.
		assertEquals("linkedin", app.getStoredAuthMethod());
	}

	@Test
	public void refusedOrMissingStoredSignInsEndOnTheLoginScreen() {
		AppDriver.storeDrupalSignIn(AppDriver.MAIL, "wrong-password");
		// The backend refuses the wrong password, and the splash falls back to the login screen
		// with the incorrect-password toast.
		assertTrue(AppDriver.startApp() instanceof LoginActivity);
		assertEquals(app.getString(R.string.error_incorrect_password), ShadowToast.getTextOfLatestToast());

		// No LinkedIn token is stored in this test, so the replay reports an expired session.
		app.storeAuthMethod(JobDoeApp.AUTH_METHOD_LINKEDIN);
		assertTrue(AppDriver.startApp() instanceof LoginActivity);
		assertEquals(app.getString(R.string.linkedin_oauth2_expired_session), ShadowToast.getTextOfLatestToast());

		// No Twitter session is active, so the replay cannot log in.
		app.storeAuthMethod(JobDoeApp.AUTH_METHOD_TWITTER);
		assertTrue(AppDriver.startApp() instanceof LoginActivity);
		assertFalse(app.isLoggedIn());

		AppDriver.storeDrupalSignIn(AppDriver.MAIL, "");
		assertTrue(AppDriver.startApp() instanceof LoginActivity);
	}
}

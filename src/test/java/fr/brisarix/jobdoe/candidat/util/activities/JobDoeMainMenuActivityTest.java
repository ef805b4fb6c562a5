/*
 * Tests the navigation drawer against a started backend. Each item must open its screen, finish
 * the previous one and show as checked in the new drawer. The log in/out item must end every
 * session and open the login screen. pick() triggers an item and follows to the activity it
 * starts. profileCallStatus() replays a raw profile call to see whether the backend still accepts
 * a captured session.
 */
package fr.brisarix.jobdoe.candidat.util.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.AccessToken;
import com.google.android.material.navigation.NavigationView;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.about.AboutActivity;
import fr.brisarix.jobdoe.candidat.alerts.MyAlertsActivity;
import fr.brisarix.jobdoe.candidat.candidatures.MyCandidaturesActivity;
import fr.brisarix.jobdoe.candidat.cv.MyCvActivity;
import fr.brisarix.jobdoe.candidat.lastsearches.LastSearchesActivity;
import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginActivity;
import fr.brisarix.jobdoe.candidat.profile.MyProfileActivity;
import fr.brisarix.jobdoe.candidat.savedoffers.SavedOffersActivity;
import fr.brisarix.jobdoe.candidat.search.searchscreen.MainSearchActivity;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.linkedin.LinkedInTokenInfo;

/** A11 and A12: the drawer's screens, and logging out from it. */
@RunWith(RobolectricTestRunner.class)
public class JobDoeMainMenuActivityTest {

	private JobDoeApp app;
	private Activity screen;

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
		// CURRENT_MENU_ITEM is static, so it is set to search before signing in so that each test
		// starts from the same checked item.
		IcomCommons.CURRENT_MENU_ITEM = R.id.nav_search;
		app = AppDriver.app();
		screen = AppDriver.signIn();
	}

	private static NavigationView drawer(Activity activity) {
		return activity.findViewById(R.id.nav_view);
	}

	/** Picks the drawer item, then follows to the screen it opens. */
	private Activity pick(int item) {
		// performIdentifierAction runs the item as a tap would; AppDriver.follow() then returns
		// the activity the drawer's handler started.
		drawer(screen).getMenu().performIdentifierAction(item, 0);
		Activity next = AppDriver.follow();
		AppDriver.run(500);
		return next;
	}

	/** Status of a logged-in call (the profile) made with the given session cookie and CSRF token. */
	private int profileCallStatus(String cookie, String csrf) {
		try {
			// A plain HttpURLConnection does not go through the app's cookie jar, so the call
			// carries only the cookie and token passed in.
			HttpURLConnection call = (HttpURLConnection) new URL(AppDriver.backend.url() + "/api/user/profile").openConnection();
			call.setRequestProperty("Cookie", cookie);
			call.setRequestProperty("X-CSRF-Token", csrf);
			return call.getResponseCode();
		} catch (IOException e) {
			// The IOException is rethrown unchecked so the method can be called inside the lambda
			// given to runUntil.
			throw new UncheckedIOException(e);
		}
	}

	@Test
	public void eachItemOpensItsScreenAndIsChecked() {
		// items and screens are parallel arrays: index i pairs a drawer item with the activity
		// class it must open. nav_search comes last, so the loop ends on the search screen.
		int[] items = {R.id.nav_profil, R.id.nav_cv, R.id.nav_saved_offers, R.id.nav_candidatures, R.id.nav_alerts,
				R.id.nav_last_searches, R.id.nav_about, R.id.nav_search};
		Class<?>[] screens = {MyProfileActivity.class, MyCvActivity.class, SavedOffersActivity.class,
				MyCandidaturesActivity.class, MyAlertsActivity.class, LastSearchesActivity.class, AboutActivity.class,
				MainSearchActivity.class};

		for (int i = 0; i < items.length; i++) {
			Activity next = pick(items[i]);
			assertEquals(screens[i], next.getClass());
			// The previous screen must finish, so picking items replaces screens rather than
			// stacking them.
			assertTrue(screen.isFinishing());
			assertEquals(items[i], drawer(next).getCheckedItem().getItemId());
			// The next item is picked from the drawer of the screen just opened.
			screen = next;
		}
	}

	@Test
	public void logoutEndsEverySessionAndOpensTheLoginScreen() throws IOException {
		// Facebook, Twitter and LinkedIn sessions are set up so that logout can be checked to
		// clear all three. The LinkedIn token expires 3600000 ms, one hour, from now.
		AccessToken.setCurrentAccessToken(new AccessToken("facebook-token"));
		TwitterCore.getInstance().getSessionManager().setActiveSession(
				new TwitterSession(new TwitterAuthToken("twitter-token", "twitter-secret")));
		app.storeLinkedInToken(new LinkedInTokenInfo("linkedin-token", System.currentTimeMillis() + 3600000L));
		// The backend cookie and CSRF token are captured before logout so they can be replayed
		// after it. A 200 here proves they are valid now. get(0) needs at least one cookie for the
		// backend URL.
		Cookie session = app.getSessionCookieJar().loadForRequest(HttpUrl.get(AppDriver.backend.url())).get(0);
		String cookie = session.name() + "=" + session.value();
		String csrf = app.getUserSession().getCsrf_token();
		assertEquals(200, profileCallStatus(cookie, csrf));

		Activity login = pick(R.id.nav_log_in_out);

		assertTrue(login instanceof LoginActivity);
		// The backend may end the session after the login screen shows, so the old cookie and
		// token are retried until they get 403.
		assertTrue(AppDriver.runUntil(() -> profileCallStatus(cookie, csrf) == 403));
		assertFalse(app.isLoggedIn());
		assertEquals("", app.getStoredAuthMethod());
		assertNull(AccessToken.getCurrentAccessToken());
		assertNull(TwitterCore.getInstance().getSessionManager().getActiveSession());
		// Unlike logOutResetData alone, which keeps the token, logging out from the drawer blanks
		// the LinkedIn token.
		assertEquals("", app.getStoredLinkedInToken().getAccessToken());
		// Continuing without an account must open a drawer whose log in/out item reads as login,
		// so the logged-out state carries on.
		login.findViewById(R.id.continueNoAccountBtn).performClick();
		NavigationView drawer = drawer(AppDriver.follow());
		assertEquals(login.getString(R.string.login), drawer.getMenu().findItem(R.id.nav_log_in_out).getTitle().toString());
	}
}

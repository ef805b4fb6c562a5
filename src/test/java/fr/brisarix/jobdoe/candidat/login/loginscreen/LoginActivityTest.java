/*
 * Robolectric tests of the login screen's own actions: continuing without an account, the
 * data-consent dialog at start, and signing in when another screen asked for it. setUp starts the
 * backend, enables clicks, resets IcomCommons.CURRENT_MENU_ITEM to the search item and starts the
 * app, keeping the login activity in a field that each test drives.
 */
package fr.brisarix.jobdoe.candidat.login.loginscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.profile.MyProfileActivity;
import fr.brisarix.jobdoe.candidat.search.searchscreen.MainSearchActivity;
import fr.brisarix.jobdoe.candidat.util.IcomCommons;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;

/** A7, A9 and the login screen opened for a result (A2): what the login screen itself does. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private JobDoeApp app;
	private Activity login;

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
		// CURRENT_MENU_ITEM is static, so it is set before each test; a drawer item chosen in an
		// earlier test would otherwise carry over.
		IcomCommons.CURRENT_MENU_ITEM = R.id.nav_search;
		app = AppDriver.app();
		login = AppDriver.startApp();
	}

	/**
	 * Taps the no-account button and returns the activity it starts.
	 */
	private Activity continueWithoutAccount() {
		login.findViewById(R.id.continueNoAccountBtn).performClick();
		return AppDriver.follow();
	}

	@Test
	public void continueWithoutAccountOpensTheSearchScreenLoggedOut() {
		Activity search = continueWithoutAccount();

		assertTrue(search instanceof MainSearchActivity);
		assertFalse(app.isLoggedIn());
		NavigationView drawer = search.findViewById(R.id.nav_view);
		// Logged out, the drawer's log-in/out item reads the login label.
		assertEquals(search.getString(R.string.login), drawer.getMenu().findItem(R.id.nav_log_in_out).getTitle().toString());
	}

	@Test
	public void consentIsAskedOnceAndBothChoicesAreStored() {
		// The consent dialog is already up once the login screen starts, so it is the latest
		// dialog.
		AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.visibleTexts(login).contains(login.getString(R.string.prompt_rgpd_consent_popup_title)));
		ListView choices = consent.getListView();
		// Clicks the second entry of the choice list before confirming; the asserts below expect
		// this to leave analytics off and crash reporting on.
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		consent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.run(300);

		assertEquals(login.getString(R.string.rgpd_save_data_success), ShadowToast.getTextOfLatestToast());
		assertFalse(app.getStoredAnalyticsChoice());
		assertTrue(app.getStoredCrashlyticsChoice());
		// Counts the dialogs shown so far, restarts the app and expects the same count: once
		// stored, consent is not asked again.
		int shown = ShadowDialog.getShownDialogs().size();
		assertTrue(AppDriver.startApp() instanceof LoginActivity);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void signInAskedByAnotherScreenReturnsToIt() {
		Activity search = continueWithoutAccount();
		NavigationView drawer = search.findViewById(R.id.nav_view);
		drawer.getMenu().performIdentifierAction(R.id.nav_profil, 0);
		Activity profile = AppDriver.follow();
		assertTrue(profile instanceof MyProfileActivity);

		// Signs in on a login screen started for a result from the profile screen.
		Activity loginForResult = AppDriver.logInForResult(profile);

		assertTrue(loginForResult.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(loginForResult).getResultCode());
		// The login screen must finish with RESULT_OK and an extra_action of 1006 for its caller.
		assertEquals(1006, shadowOf(loginForResult).getResultIntent().getIntExtra("extra_action", 0));
		assertTrue(app.isLoggedIn());
		// The profile screen then shows the account; runUntil waits until its texts contain
		// 'Durand'.
		assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(profile).toString().contains("Durand")));
	}
}

/*
 * Robolectric tests of creating an alert with the results screen's create alert button. They cover
 * the confirmation, the backend's check, and the messages for a new alert, for an alert that
 * already exists for the same search, and for no slot left. They also cover the logged-out path,
 * which logs in first and then asks for the confirmation. createAlert taps the button, confirms
 * the dialog and returns every visible text joined with |, so the tests look for a message with
 * contains.
 */
package fr.brisarix.jobdoe.candidat.search.listscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.alerts.MyAlertsActivity;

/**
 * S9: an alert made from the current search on the results screen (Créer une alerte): confirm,
 * check-up, creation, and the check-up's messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlertCreateTest {

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
	}

	/** Taps Créer une alerte, confirms, and returns what the screen shows then. */
	private static String createAlert(Activity results) {
		results.findViewById(R.id.createAlertBtn).performClick();
		AppDriver.run(300);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		// The dialog's question must be on screen before the positive button is pressed.
		assertTrue(AppDriver.visibleTexts(results).contains("Créer une alerte ?"));
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the check and creation requests, then gives the message 300 ms to show.
		AppDriver.runUntilLoaded(results);
		AppDriver.run(300);
		// Joining with | lets a message be found across every view in one string.
		return String.join("|", AppDriver.visibleTexts(results));
	}

	@Test
	public void createsAlertFromTheCurrentSearch() {
		Activity results = AppDriver.searchFor(AppDriver.signIn(), "développeur");

		assertTrue(createAlert(results).contains("Votre alerte a bien été créée."));
		Activity alerts = AppDriver.openFromDrawer(results, R.id.nav_alerts);
		// The new alert is listed under its search keyword.
		assertTrue(AppDriver.visibleTexts(alerts).contains("développeur"));
	}

	@Test
	public void sameSearchAgainShowsTheExistingAlert() {
		Activity results = AppDriver.searchFor(AppDriver.signIn(), "développeur");
		// This is the first creation for this search; the next call asks for the same one.
		createAlert(results);

		String shown = createAlert(results);

		assertTrue(shown.contains("Une alerte existe déjà pour cette recherche."));
		assertFalse(shown.contains("Votre alerte a bien été créée."));
		// The existing alert is reported on screen and no toast was shown.
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noSlotLeftShowsItsMessageAndLeadsToMyAlerts() throws Exception {
		Activity search = AppDriver.signIn();
		String csrf = AppDriver.app().getUserSession().getCsrf_token();
		// Two more alerts made through the REST client with the session's CSRF token use up the
		// account's slots before the screen tries a third.
		for (String job : new String[] {"cuisinier", "maçon"}) {
			JsonObject keys = new JsonObject();
			keys.addProperty("job", job);
			HashMap<String, Object> alert = new HashMap<>();
			alert.put("action", "create");
			alert.put("keys", keys);
			// Each creation must be accepted, or the slot check below would test something else.
			assertFalse(AppDriver.rest().alertCreate(csrf, alert).execute().body().isError());
		}
		Activity results = AppDriver.searchFor(search, "développeur");

		assertTrue(createAlert(results).contains("Vous avez atteint le nombre maximum d'alertes."));
		// The snackbar's action is expected to start MyAlertsActivity, read from the application's
		// started activities.
		results.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyAlertsActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loggedOutLogsInFirstThenCreates() {
		Activity login = AppDriver.startApp();
		login.findViewById(R.id.continueNoAccountBtn).performClick();
		Activity results = AppDriver.searchFor(AppDriver.follow(), "développeur");

		results.findViewById(R.id.createAlertBtn).performClick();
		AppDriver.logInForResult(results);

		assertTrue(AppDriver.app().isLoggedIn());
		// After the login, the create alert action resumes by itself and shows the confirmation
		// without a second tap.
		assertTrue(AppDriver.visibleTexts(results).contains("Créer une alerte ?"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(results).contains("Votre alerte a bien été créée.")));
	}
}

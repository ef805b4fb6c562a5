/*
 * Robolectric tests of the account-creation form, reached through the login screen's subscribe
 * button that setUp taps after starting the backend and the app. register fills the five fields,
 * taps register and waits until the loader is not visible. The tests then check where the app
 * went, which field errors show, and what the backend stored.
 */
package fr.brisarix.jobdoe.candidat.login.registerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.login.simpleprofile.SimpleProfileRegisterActivity;
import fr.brisarix.jobdoe.candidat.search.searchscreen.MainSearchActivity;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;

/** A8: creating an account from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private JobDoeApp app;
	private Activity form;

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
		app = AppDriver.app();
		AppDriver.startApp().findViewById(R.id.suscribeBtn).performClick();
		form = AppDriver.follow();
	}

	private TextView field(int id) {
		return form.findViewById(id);
	}

	private void register(String lastName, String firstName, String phone, String mail, String password) {
		field(R.id.lastname).setText(lastName);
		field(R.id.firstname).setText(firstName);
		field(R.id.mobilephone).setText(phone);
		field(R.id.email).setText(mail);
		field(R.id.password).setText(password);
		form.findViewById(R.id.registerBtn).performClick();
		// The condition holds at once if the loader never shows, so the same wait serves both a
		// stopped form and a backend answer.
		AppDriver.runUntil(() -> form.findViewById(R.id.loaderIndicator).getVisibility() != View.VISIBLE);
	}

	@Test
	public void registrationLogsInAndOpensTheWizardWithTheNamesAndPhone() {
		assertTrue(form instanceof RegisterActivity);
		register("Martin", "Léa", "06 12 34 56 78", "lea.martin@example.com", "motdepasse1");

		Activity wizard = AppDriver.follow();
		assertTrue(wizard instanceof SimpleProfileRegisterActivity);
		// The wizard's intent carries the typed last name, first name and phone as extras.
		Intent opened = wizard.getIntent();
		assertEquals("Martin", opened.getStringExtra("last_name"));
		assertEquals("Léa", opened.getStringExtra("first_name"));
		assertEquals("06 12 34 56 78", opened.getStringExtra("phone"));
		assertTrue(app.isLoggedIn());
		// The backend's stored profile for the new address holds the first name.
		assertEquals("Léa", AppDriver.backend.profileState("lea.martin@example.com").get("first_name").getAsString());

		// With the logged-in flag cleared, a restart lands on the search screen logged in again,
		// so the app signs back in by itself.
		app.setLoggedIn(false);
		assertTrue(AppDriver.startApp() instanceof MainSearchActivity);
		assertTrue(app.isLoggedIn());
	}

	@Test
	public void missingOrInvalidFieldsStopTheRegistration() {
		// With every field empty, all but the phone get the required error, so the phone is
		// optional.
		register("", "", "", "", "");
		String required = form.getString(R.string.error_field_required);
		assertEquals(required, String.valueOf(field(R.id.lastname).getError()));
		assertEquals(required, String.valueOf(field(R.id.firstname).getError()));
		assertNull(field(R.id.mobilephone).getError());
		assertEquals(required, String.valueOf(field(R.id.email).getError()));
		assertEquals(required, String.valueOf(field(R.id.password).getError()));

		// '12' is rejected as a phone number and 'lea.martin' as an e-mail, and no register
		// request reaches the backend.
		register("Martin", "Léa", "12", "lea.martin", "motdepasse1");
		assertEquals(form.getString(R.string.error_invalid_phone_number), String.valueOf(field(R.id.mobilephone).getError()));
		assertEquals(form.getString(R.string.error_invalid_email), String.valueOf(field(R.id.email).getError()));
		assertNull(AppDriver.backend.lastBody("POST", "/api/user/register"));
	}

	@Test
	public void anEmailAlreadyUsedIsShownOnTheEmailField() {
		// AppDriver.MAIL already has an account, so the e-mail field's error names that address
		// and the form stays open, logged out.
		register("Durand", "Camille", "", AppDriver.MAIL, "motdepasse1");

		assertTrue(String.valueOf(field(R.id.email).getError()).contains(AppDriver.MAIL));
		assertFalse(app.isLoggedIn());
		assertFalse(form.isFinishing());
	}
}

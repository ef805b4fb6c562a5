/*
 * Robolectric tests of the password dialog opened by the profile editor's update password button.
 * setUp signs in, goes through the profile, the editor and the button, and keeps the latest
 * dialog. fill types the three fields, taps save and waits until the loader is no longer visible.
 * loginCode checks the outcome from outside by posting a login for the candidate's mail straight
 * to the backend, so a changed password shows as the old one failing and the new one passing.
 */
package fr.brisarix.jobdoe.candidat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.search.searchscreen.MainSearchActivity;

/** P3: the password dialog of the profile editor. */
@RunWith(RobolectricTestRunner.class)
public class PasswordEditDialogFragmentTest {

	private Dialog dialog;

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
		Activity profile = AppDriver.openFromDrawer(AppDriver.signIn(), R.id.nav_profil);
		profile.findViewById(R.id.editBtn).performClick();
		AppDriver.follow().findViewById(R.id.updatePasswordButton).performClick();
		AppDriver.run(300);
		// The dialog is taken as the latest one shown, so nothing else may open a dialog after the
		// button.
		dialog = ShadowDialog.getLatestDialog();
	}

	private void fill(String current, String fresh, String confirm) {
		((TextView) dialog.findViewById(R.id.currentPassword)).setText(current);
		((TextView) dialog.findViewById(R.id.newPassword)).setText(fresh);
		((TextView) dialog.findViewById(R.id.confirmPassword)).setText(confirm);
		dialog.findViewById(R.id.saveBtn).performClick();
		// Waits until the loader is not visible; when the loader never showed, as for a mismatch
		// caught locally, the wait ends at once.
		AppDriver.runUntil(() -> dialog.findViewById(R.id.loaderIndicator).getVisibility() != View.VISIBLE);
	}

	private CharSequence error(int id) {
		return ((TextView) dialog.findViewById(id)).getError();
	}

	/** The stub's answer code to a login of the candidate account with PASSWORD. */
	private static int loginCode(String password) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(AppDriver.backend.url() + "/user/login").openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json");
		try (OutputStream out = connection.getOutputStream()) {
			// The password is put into the JSON as it is, so it must contain no quote or
			// backslash.
			out.write(("{\"mail\":\"" + AppDriver.MAIL + "\",\"pass\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
		}
		// getResponseCode sends the request and reads the answer; the tests expect 200 when the
		// login is accepted and 400 when it is refused.
		return connection.getResponseCode();
	}

	@Test
	public void newPasswordIsTheOneTheNextLoginNeeds() throws IOException {
		fill(AppDriver.PASSWORD, "nouveau456", "nouveau456");

		assertEquals("Votre mot de passe a été modifié", ShadowToast.getTextOfLatestToast());
		// A successful change closes the dialog.
		assertFalse(dialog.isShowing());
		// The old password is now refused and the new one accepted.
		assertEquals(400, loginCode(AppDriver.PASSWORD));
		assertEquals(200, loginCode("nouveau456"));
		// The next start logs in again with the stored password.
		assertEquals("nouveau456", AppDriver.app().getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE)
				.getString("password", null));
		// A fresh start lands on the search screen logged in, so the stored new password worked
		// for the automatic login.
		assertTrue(AppDriver.startApp() instanceof MainSearchActivity);
		assertTrue(AppDriver.app().isLoggedIn());
	}

	@Test
	public void wrongCurrentOrMismatchingPasswordsShowErrors() throws IOException {
		fill(AppDriver.PASSWORD, "nouveau456", "nouveau789");
		assertEquals("Les mots de passe ne correspondent pas", error(R.id.confirmPassword));
		// The dialog catches the mismatch itself, so no password request reaches the backend.
		assertNull(AppDriver.backend.lastBody("POST", "/api/user/password"));

		fill("mauvais", "nouveau456", "nouveau456");
		// The backend reports the wrong current password, shown under its field; the dialog stays
		// open and the old password still logs in.
		assertEquals("Le mot de passe actuel est incorrect.", error(R.id.currentPassword));
		assertTrue(dialog.isShowing());
		assertEquals(200, loginCode(AppDriver.PASSWORD));
	}
}

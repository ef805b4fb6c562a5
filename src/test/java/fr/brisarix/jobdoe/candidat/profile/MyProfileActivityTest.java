/*
 * Robolectric tests of the profile screen opened from the drawer. One test signs in and checks
 * that every profile field, the check boxes and the downloaded picture are shown. The other starts
 * logged out and checks that the screen first asks for the login and loads the profile only once
 * the login is given. setUp starts the backend and enables clicks before each test, and every step
 * goes through AppDriver, whose backend records the requests the app sent.
 */
package fr.brisarix.jobdoe.candidat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginActivity;

/** P1: the profile screen, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyProfileActivityTest {

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
	}

	@Test
	public void profileShowsEveryFieldAndThePicture() {
		// Signs in, then taps the profile entry of the drawer; the returned activity is the
		// profile screen that the drawer started.
		Activity profile = AppDriver.openFromDrawer(AppDriver.signIn(), R.id.nav_profil);
		ImageView picture = profile.findViewById(R.id.userPicture);
		// The picture arrives after the screen is built, so the test waits for a drawable of the
		// stub's 96 px width before checking anything.
		AppDriver.runUntil(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == 96);

		// The checks test membership only, so the order in which fields appear on screen does not
		// matter.
		List<String> texts = AppDriver.visibleTexts(profile);
		for (String shown : new String[]{"Camille Durand", "Madame", "0612345678", "candidat@example.com", "camille.durand",
				"12 rue des Lilas", "69003", "Lyon", "20 km"}) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}
		assertTrue(((CheckBox) profile.findViewById(R.id.drivingLicenceCb)).isChecked());
		assertTrue(((CheckBox) profile.findViewById(R.id.gotVehiculeCb)).isChecked());
		assertFalse(((CheckBox) profile.findViewById(R.id.contactByPhoneCb)).isChecked()); // display_phone: true
		assertTrue(((CheckBox) profile.findViewById(R.id.pushMailCb)).isChecked());
		assertFalse(((CheckBox) profile.findViewById(R.id.anonyousProfileCb)).isChecked());
		assertFalse(((CheckBox) profile.findViewById(R.id.secretProfileCb)).isChecked());
		// Picasso asked the stub for the picture and shows it (the stub draws it 96 px wide).
		assertNotNull(AppDriver.backend.lastBody("GET", "/sites/default/files/pictures/default.png"));
		assertEquals(96, picture.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void loggedOutUserLogsInFirstThenSeesTheProfile() {
		Activity login = AppDriver.startApp();
		AppDriver.enableClicks();
		login.findViewById(R.id.continueNoAccountBtn).performClick();
		Activity profile = AppDriver.openFromDrawer(AppDriver.follow(), R.id.nav_profil);

		// Logged out, opening the profile starts LoginActivity for a result; peek leaves that
		// request queued for logInForResult below.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(profile).peekNextStartedActivityForResult().intent.getComponent().getClassName());
		// No profile request has been sent before the login.
		assertNull(AppDriver.backend.lastBody("GET", "/api/user/profile"));

		AppDriver.logInForResult(profile);
		// The name appears only once the login result has made the screen load the profile.
		assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(profile).contains("Camille Durand")));
	}
}

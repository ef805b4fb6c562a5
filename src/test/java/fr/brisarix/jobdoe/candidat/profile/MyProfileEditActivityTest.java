/*
 * Robolectric tests of the profile editor for a signed-in account. They cover saving edited fields
 * with a camera photo, turning the photo by its EXIF orientation, a photo that arrives after the
 * editor was rebuilt from saved state, a refused save answered after the editor's fragment is
 * gone, field errors, and the account deletion link. setUp clears FileProvider's static root
 * cache, starts the backend, signs in, opens the profile and follows its edit button. Both screens
 * are kept in fields for the tests and helpers. takePhoto plays the camera app: it takes the
 * capture request, writes a JPEG to the requested file and returns the result.
 */
package fr.brisarix.jobdoe.candidat.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.test.platform.app.InstrumentationRegistry;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.pojo.LoginResponse;

/** P2 and P4: the profile editor, opened from the profile screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyProfileEditActivityTest {

	/**
	 * Kept so a test can bring the profile screen back to the front after the editor finishes.
	 */
	private Activity profile;
	/**
	 * takePhoto replaces this when it rebuilds the editor, so the helpers act on the current
	 * instance.
	 */
	private Activity edit;

	@Before
	public void setUp() {
		// FileProvider keeps its roots across tests, each test having its own files directory.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		AppDriver.startBackend();
		AppDriver.enableClicks();
		profile = AppDriver.openFromDrawer(AppDriver.signIn(), R.id.nav_profil);
		profile.findViewById(R.id.editBtn).performClick();
		edit = AppDriver.follow();
	}

	/**
	 * Sets the field's text in one step rather than by keystrokes.
	 */
	private void type(int id, String text) {
		((TextView) edit.findViewById(id)).setText(text);
	}

	/**
	 * Returns the error that validation set on the field, or null when the field passed.
	 */
	private CharSequence error(int id) {
		return ((TextView) edit.findViewById(id)).getError();
	}

	/**
	 * After the click, AppDriver.run(100) gives the click's work time to complete before the next
	 * step.
	 */
	private void click(int id) {
		edit.findViewById(id).performClick();
		AppDriver.run(100);
	}

	/** The camera app, as the system would run it: writes a 600x800 JPEG where the app asked, with ORIENTATION in EXIF. */
	private void takePhoto(int orientation) throws IOException {
		takePhoto(orientation, false);
	}

	/** As takePhoto; REBUILT: the system rebuilds the editor from its saved state while the camera app is open. */
	private void takePhoto(int orientation, boolean rebuilt) throws IOException {
		// Registers a camera app so that the capture request the button starts can be taken with
		// getNextStartedActivityForResult.
		AppDriver.installCamera();

		click(R.id.cameraButton);
		ShadowActivity.IntentForResult request = shadowOf(edit).getNextStartedActivityForResult();
		// The editor chooses where the photo goes, and the test writes there, as a camera app does
		// with EXTRA_OUTPUT.
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The file is found by the URI's last segment inside the app's external pictures
		// directory, so the editor must create its capture file there.
		File file = new File(edit.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The orientation is added to EXIF afterwards because compress writes none; saveAttributes
		// rewrites the file in place.
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		if (rebuilt) {
			Bundle state = new Bundle();
			// Saves the editor's state as the system does before killing it; the capture file's
			// location must survive in this bundle.
			InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(edit, state);
			// A new editor, built from the same intent and the saved state, replaces the old one,
			// and the old one gets no result.
			edit = Robolectric.buildActivity(MyProfileEditActivity.class, edit.getIntent()).setup(state).get();
			// The result goes to the new instance with no data intent, since the photo exists only
			// in the file named by EXTRA_OUTPUT.
			shadowOf(edit).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);
			return;
		}
		// On the normal path, the result that matches the request's intent reaches the same
		// editor.
		shadowOf(edit).receiveResult(request.intent, Activity.RESULT_OK, null);
	}

	@Test
	public void editedProfileIsStoredAndShown() throws IOException {
		type(R.id.firstname, "Min-jun");
		type(R.id.lastname, "O");
		type(R.id.address1, "3 place Bellecour");
		type(R.id.zipCode, "69002");
		type(R.id.city, "Lyon");
		type(R.id.mobilephone, "07 11 22 33 44");
		type(R.id.email, "minjun.o@example.com");
		type(R.id.email_confirm, "minjun.o@example.com");
		((SeekBar) edit.findViewById(R.id.seekBar)).setProgress(4);
		// Each click flips a box: the licence box was checked in the loaded profile and becomes
		// false, and the anonymous box was unchecked and becomes true.
		click(R.id.drivingLicenceCb);
		click(R.id.anonyousProfileCb);
		takePhoto(ExifInterface.ORIENTATION_NORMAL);
		click(R.id.saveButton);
		// The editor finishes once the save is accepted, so the test waits for that before reading
		// the stored profile.
		AppDriver.runUntil(edit::isFinishing);

		// The profile is read from the backend under the new e-mail, since the save changed it.
		JsonObject stored = AppDriver.backend.profileState("minjun.o@example.com");
		assertEquals("Min-jun", stored.get("first_name").getAsString());
		assertEquals("O", stored.get("last_name").getAsString());
		assertEquals("07 11 22 33 44", stored.get("phone").getAsString());
		assertEquals("3 place Bellecour", stored.get("address_line_1").getAsString());
		// The radius step 4 set above is stored as radius id 50, and the profile screen later
		// shows it as 50 km.
		assertEquals("50", stored.getAsJsonObject("radius").get("id").getAsString());
		assertFalse(stored.get("driver_licence").getAsBoolean());
		assertTrue(stored.get("anonymous").getAsBoolean());
		assertEquals("Profil mis à jour", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		// The stored login follows the new e-mail.
		assertEquals("minjun.o@example.com", AppDriver.app().getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE)
				.getString("login", null));

		// Back on the profile screen, which loads the profile again as it comes back to the front.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(profile);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);
		ImageView picture = profile.findViewById(R.id.userPicture);
		AppDriver.runUntilLoaded(profile);
		// The 600x800 photo comes back scaled to 300 px wide, so waiting for that width shows that
		// the new picture replaced the old 96 px one.
		AppDriver.runUntil(() -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == 300);
		List<String> texts = AppDriver.visibleTexts(profile);
		for (String shown : new String[]{"Min-jun O", "07 11 22 33 44", "minjun.o@example.com", "3 place Bellecour",
				"69002", "50 km"}) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}
		assertFalse(((CheckBox) profile.findViewById(R.id.drivingLicenceCb)).isChecked());
		assertTrue(((CheckBox) profile.findViewById(R.id.anonyousProfileCb)).isChecked());
		// The photo, scaled to 300x400, comes back from the stub.
		assertTrue(AppDriver.backend.lastBody("GET", stored.get("user_picture").getAsString()) != null);
		assertEquals(300, picture.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void photoIsTurnedAsItsExifOrientationSays() throws IOException {
		takePhoto(ExifInterface.ORIENTATION_ROTATE_90);

		Drawable shown = ((ImageView) edit.findViewById(R.id.userPicture)).getDrawable();
		// ROTATE_90 swaps the sides: the 300x400 scaled photo is shown 400 px wide and 300 px
		// high.
		assertEquals(400, shown.getIntrinsicWidth());
		assertEquals(300, shown.getIntrinsicHeight());
	}

	@Test
	public void aPhotoTakenWhileTheEditorWasRebuiltIsShown() throws IOException {
		takePhoto(ExifInterface.ORIENTATION_NORMAL, true);

		// A width of 300 px shows that the rebuilt editor found the photo and scaled it like a
		// normal capture.
		assertEquals(300, ((ImageView) edit.findViewById(R.id.userPicture)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void aRefusedSaveAnsweredOnceTheEditorIsGoneIsLeft() {
		// With the session cookies cleared, the backend refuses the save.
		AppDriver.app().getSessionCookieJar().clear();
		edit.findViewById(R.id.saveButton).performClick();
		FragmentManager fragments = ((FragmentActivity) edit).getSupportFragmentManager();
		// The fragment is removed before the answer arrives, so the handling of the refusal has to
		// cope with the fragment being gone.
		fragments.beginTransaction().remove(fragments.findFragmentById(R.id.ProfileEditFragment)).commitNow();

		// The test waits for the POST to reach the backend and gives the answer 300 ms; the editor
		// is still open afterwards, so the refusal did not finish it.
		AppDriver.runUntil(() -> AppDriver.backend.lastBody("POST", "/api/user/profile") != null);
		AppDriver.run(300);
		assertFalse(edit.isFinishing());
	}

	@Test
	public void wrongFieldsShowTheirErrorsAndNothingIsSent() {
		// Each value breaks one rule: an empty first name, too few phone digits, a mail domain
		// without a dot, and a confirmation that differs from the mail.
		type(R.id.firstname, "");
		type(R.id.mobilephone, "06 12 34");
		type(R.id.email, "camille@example");
		type(R.id.email_confirm, "camille@example.org");
		click(R.id.saveButton);
		AppDriver.run(500);

		assertEquals("Ce champ est obligatoire", error(R.id.firstname));
		// Fields left untouched get no error.
		assertNull(error(R.id.lastname));
		assertEquals("Numéro de téléphone invalide", error(R.id.mobilephone));
		assertEquals("Adresse e-mail invalide", error(R.id.email));
		assertEquals("Les adresses e-mail ne correspondent pas", error(R.id.email_confirm));
		// A field error stops the save before any request is sent.
		assertNull(AppDriver.backend.lastBody("POST", "/api/user/profile"));
		assertFalse(edit.isFinishing());
	}

	@Test
	public void deleteAccountOpensTheCancelPageInTheBrowser() {
		click(R.id.deleteBtn);

		Intent browser = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// 12 is the signed-in account's uid; the page asks for a login and then goes to that
		// user's cancel page.
		assertEquals(AppDriver.backend.url() + "/user/login?destination=/user/12/cancel", browser.getDataString());
	}

	@Test
	public void deleteAccountUrlHoldsAOneDigitUserIdUnpadded() {
		// The session is swapped for one whose user has uid 5, so the URL shows how the id is
		// written.
		AppDriver.app().setUserSession(new Gson().fromJson("{\"current_user\":{\"uid\":5}}", LoginResponse.class));
		click(R.id.deleteBtn);

		assertEquals(AppDriver.backend.url() + "/user/login?destination=/user/5/cancel",
				shadowOf(AppDriver.app()).getNextStartedActivity().getDataString());
	}
}

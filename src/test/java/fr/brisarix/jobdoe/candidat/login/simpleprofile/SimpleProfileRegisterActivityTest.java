/*
 * Robolectric tests of the simple-profile wizard that follows registration, run with native
 * graphics on a 360x640dp xhdpi screen. setUp registers 'Léa Martin' through the form and keeps
 * the wizard and its ViewPager. page returns the fragment view for the pager's current item, and
 * tap clicks a view on that page, waits for the loader to hide, then 500 ms more. fillPageThree
 * fills the job page. The tests walk the pages to the recap, check validation that holds a page
 * back, try the finish-later shortcut, and deliver a camera photo after the wizard is rebuilt from
 * saved state.
 */
package fr.brisarix.jobdoe.candidat.login.simpleprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.search.searchscreen.MainSearchActivity;

/** A10: the simple-profile wizard that follows an account's creation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SimpleProfileRegisterActivityTest {

	private static final String MAIL = "lea.martin@example.com";

	private Activity wizard;
	private ViewPager pager;

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
		AppDriver.startApp().findViewById(R.id.suscribeBtn).performClick();
		Activity form = AppDriver.follow();
		((TextView) form.findViewById(R.id.lastname)).setText("Martin");
		((TextView) form.findViewById(R.id.firstname)).setText("Léa");
		((TextView) form.findViewById(R.id.email)).setText(MAIL);
		((TextView) form.findViewById(R.id.password)).setText("motdepasse1");
		form.findViewById(R.id.registerBtn).performClick();
		wizard = AppDriver.follow();
		pager = wizard.findViewById(R.id.pager);
	}

	/** The page the wizard shows. */
	private View page() {
		// instantiateItem hands back the fragment the adapter already holds for the current
		// position, so its view is the one on screen.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
	}

	private void tap(int id) {
		page().findViewById(id).performClick();
		// Waits until the loader leaves VISIBLE, then 500 ms so a page change or error has settled
		// before the asserts.
		AppDriver.runUntil(() -> wizard.findViewById(R.id.loaderIndicator).getVisibility() != View.VISIBLE);
		AppDriver.run(500);
	}

	/**
	 * experience clicks the second radio of the years group and level selects spinner position 2;
	 * false leaves them untouched so validation can be tested.
	 */
	private void fillPageThree(String job, boolean experience, boolean level) {
		((TextView) page().findViewById(R.id.jobTitle)).setText(job);
		if (experience) {
			((RadioGroup) page().findViewById(R.id.yearXpGroup)).getChildAt(1).performClick();
		}
		if (level) {
			((Spinner) page().findViewById(R.id.levelSpinner)).setSelection(2);
		}
	}

	@Test
	public void threePagesThenTheRecapThenTheSearchScreen() {
		tap(R.id.ignoreBtn);
		// The ignore button on the first page moves the pager to index 1.
		assertEquals(1, pager.getCurrentItem());
		// The city picked from the suggestions, as a user does (the dropdown needs the window focus).
		((ShadowViewRootImpl) Shadow.extract(wizard.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
		AutoCompleteTextView location = page().findViewById(R.id.localisation);
		location.requestFocus();
		location.setText("Grenob");
		// Waits until the suggestion popup for 'Grenob' is showing, then picks its first entry.
		AppDriver.runUntil(location::isPopupShowing);
		ListPopupWindow suggestions = ShadowListPopupWindow.getLatestListPopupWindow();
		suggestions.performItemClick(0);
		AppDriver.run(300);
		// The picked suggestion fills the field as '38000 Grenoble'.
		assertEquals("38000 Grenoble", location.getText().toString());
		page().findViewById(R.id.drivingLicenceSwitch).performClick();
		tap(R.id.continueBtn);
		assertEquals(2, pager.getCurrentItem());
		fillPageThree("Boulanger", true, true);
		// The first region checkbox is ticked; its own label is looked for later in the recap.
		CheckBox region = (CheckBox) ((ViewGroup) page().findViewById(R.id.regionGrid)).getChildAt(0);
		region.performClick();
		tap(R.id.finishBtn);

		assertEquals(View.VISIBLE, wizard.findViewById(R.id.infoRecapLayout).getVisibility());
		List<String> recap = AppDriver.visibleTexts(wizard);
		// The recap shows the city, the job, the second experience choice as '1 à 2 ans', the
		// region, and spinner position 2 as 'CAP / BEP'.
		assertTrue(recap.containsAll(java.util.Arrays.asList("38000 Grenoble", "Boulanger", "1 à 2 ans", region.getText().toString(), "CAP / BEP")));
		assertTrue(((CheckBox) wizard.findViewById(R.id.drivingLicenceCb)).isChecked());
		JsonObject profile = AppDriver.backend.profileState(MAIL);
		assertEquals("Léa", profile.get("first_name").getAsString());
		// The backend stores the picked city split into postal code 38000 and locality Grenoble.
		assertEquals("38000", profile.get("postal_code").getAsString());
		assertEquals("Grenoble", profile.get("locality").getAsString());
		assertTrue(profile.get("driver_licence").getAsBoolean());
		// The job title is stored as the label of the CV's first search_job.
		assertEquals("Boulanger", AppDriver.backend.cvState(MAIL).getAsJsonObject("cv").getAsJsonArray("search_job")
				.get(0).getAsJsonObject().get("label").getAsString());

		// Two more taps from the recap lead to the search screen, and the wizard finishes.
		wizard.findViewById(R.id.continueBtn).performClick();
		AppDriver.run(300);
		wizard.findViewById(R.id.letsGoBtn).performClick();
		assertTrue(AppDriver.follow() instanceof MainSearchActivity);
		assertTrue(wizard.isFinishing());
	}

	@Test
	public void aPhotoTakenWhileTheWizardWasRebuiltIsShown() throws IOException {
		// Empties FileProvider's static sCache so a path strategy cached earlier in the same
		// process is not reused for this test's app.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		AppDriver.installCamera();
		page().findViewById(R.id.cameraBtn).performClick();
		// The camera button starts an activity for result whose EXTRA_OUTPUT URI names the file
		// the photo must go to.
		ShadowActivity.IntentForResult request = shadowOf(wizard).getNextStartedActivityForResult();
		Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
		// Writes a 600x800 JPEG, as the camera app would, into the external Pictures directory
		// under the URI's last path segment.
		try (FileOutputStream out = new FileOutputStream(new File(wizard.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
				output.getLastPathSegment()))) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}

		// The system rebuilds the wizard from its saved state while the camera app is open.
		Bundle state = new Bundle();
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(wizard, state);
		// The rebuilt activity is a new instance with only the saved Bundle and the same intent.
		wizard = Robolectric.buildActivity(SimpleProfileRegisterActivity.class, wizard.getIntent()).setup(state).get();
		pager = wizard.findViewById(R.id.pager);
		// Delivers RESULT_OK for the first request code with no data intent, so the photo can only
		// be found through what was saved.
		shadowOf(wizard).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null);

		// The shown drawable for the 600x800 photo written above must be 300 wide.
		assertEquals(300, ((ImageView) page().findViewById(R.id.userPicture)).getDrawable().getIntrinsicWidth());
	}

	@Test
	public void missingRequiredFieldsKeepTheirPage() {
		// An empty location keeps the required error; 'Lyon' alone is rejected as invalid, and the
		// pager stays on page 1.
		tap(R.id.ignoreBtn);
		tap(R.id.continueBtn);
		TextView location = page().findViewById(R.id.localisation);
		assertEquals(wizard.getString(R.string.error_field_required), String.valueOf(location.getError()));
		location.setText("Lyon");
		tap(R.id.continueBtn);
		assertEquals(wizard.getString(R.string.error_invalid_location), String.valueOf(location.getError()));
		assertEquals(1, pager.getCurrentItem());

		// '69001 Lyon' passes; finishing page three with no job gives the required error.
		location.setText("69001 Lyon");
		tap(R.id.continueBtn);
		tap(R.id.finishBtn);
		TextView job = page().findViewById(R.id.jobTitle);
		assertEquals(wizard.getString(R.string.error_field_required), String.valueOf(job.getError()));
		// With a job but no experience, a toast asks for the years; with experience but no level,
		// a toast asks for the level; the recap stays hidden.
		fillPageThree("Boulanger", false, false);
		tap(R.id.finishBtn);
		assertEquals(wizard.getString(R.string.error_select_xp_years), ShadowToast.getTextOfLatestToast());
		fillPageThree("Boulanger", true, false);
		tap(R.id.finishBtn);
		assertEquals(wizard.getString(R.string.error_select_formation_level), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, wizard.findViewById(R.id.infoRecapLayout).getVisibility());
	}

	@Test
	public void finishLaterGoesFromPageTwoToTheRecap() {
		tap(R.id.ignoreBtn);
		((TextView) page().findViewById(R.id.localisation)).setText("69001 Lyon");
		// Finish later on page 1 shows the recap with the typed location without moving the pager.
		tap(R.id.finishLaterBtn);

		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, wizard.findViewById(R.id.infoRecapLayout).getVisibility());
		assertTrue(AppDriver.visibleTexts(wizard).contains("69001 Lyon"));
	}
}

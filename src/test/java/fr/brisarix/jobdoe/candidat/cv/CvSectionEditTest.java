package fr.brisarix.jobdoe.candidat.cv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.cv.dialogfragments.EditDialogFragment;

/**
 * The CV section editors when the system rebuilds the CV screen (a rotation) while one is open or
 * its save is on the way, and the fixed language toggles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CvSectionEditTest {

	private static final String CV_PATH = "/api/user/cv";

	private ActivityController<MyCvActivity> controller;
	private MyCvActivity cv;

	@Before
	public void setUp() {
		AppDriver.startBackend();
	}

	/** An editor opened on an entry still edits it once rebuilt: delete offered, save updates the entry. */
	@Test
	public void rebuiltEditorStillEditsItsEntry() {
		openCv();
		assertEditKept(R.id.centerOfInterestGridView, 1, "cv_interest");
		assertEditKept(R.id.xpDomainsGridView, 1, "cv_expertise_other");
		assertEditKept(R.id.licencesGridView, 0, "cv_driver_licence");
		assertEditKept(R.id.languagesGridView, 1, "cv_expertise_lang");
		assertEditKept(R.id.formationGridView, 1, "cv_education");
		assertEditKept(R.id.proExperiencesGridView, 1, "cv_experience");
		assertEditKept(R.id.searchedJobsGridView, 0, "cv_search_job");
	}

	/** The screen is rebuilt while a save is on the way: its answer, then a failure, reach no gone editor. */
	@Test
	public void answerAfterTheScreenIsRebuiltIsDropped() {
		openCv();
		int[] grids = {R.id.centerOfInterestGridView, R.id.xpDomainsGridView, R.id.licencesGridView,
				R.id.languagesGridView, R.id.formationGridView, R.id.proExperiencesGridView, R.id.searchedJobsGridView};
		for (int gridId : grids) {
			editRow(gridId, 0);
			saveThenRebuild();
			editorView(R.id.cancelBtn).performClick();
			AppDriver.run(500);
		}
		cv.findViewById(R.id.profileDescriptionEdit).performClick();
		AppDriver.run(500);
		saveThenRebuild();
		editorView(R.id.cancelBtn).performClick();
		AppDriver.run(500);

		AppDriver.backend.stop();
		cv.findViewById(R.id.profileDescriptionEdit).performClick();
		AppDriver.run(500);
		editorView(R.id.saveBtn).performClick();
		rebuild();
		AppDriver.run(1000);
	}

	@Test
	public void languageToggleSavesItsLanguage() {
		openCv();
		cv.findViewById(R.id.languageAddBtn).performClick();
		AppDriver.run(500);
		editorView(R.id.germanToggle).performClick();
		AppDriver.run(100);
		assertEquals("Allemand", ((Spinner) editorView(R.id.languageSpinner)).getSelectedItem().toString());
		JsonElement before = AppDriver.backend.lastBody("POST", CV_PATH);
		editorView(R.id.saveBtn).performClick();
		waitFor(() -> AppDriver.backend.lastBody("POST", CV_PATH) != before);
		assertEquals(JsonParser.parseString("{cv_expertise_lang:[{action:'create',expertise_lang_info:{id:'de',level:{id:0}}}]}"),
				AppDriver.backend.lastBody("POST", CV_PATH));
	}

	// ---- Helpers -------------------------------------------------------------------------

	/** Signs in, then opens "my CV" from the drawer and waits for the CV. */
	private void openCv() {
		Activity search = AppDriver.signIn();
		((NavigationView) search.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_cv, 0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		controller = Robolectric.buildActivity(MyCvActivity.class, intent).setup();
		cv = controller.get();
		waitLoaded();
	}

	/** The system rebuilds the CV screen, as on a rotation, and the CV loads again. */
	private void rebuild() {
		controller.recreate();
		cv = controller.get();
	}

	private void waitLoaded() {
		waitFor(() -> ((GridView) cv.findViewById(R.id.centerOfInterestGridView)).getChildCount() > 0
				&& cv.findViewById(R.id.cvLoading).getVisibility() == View.GONE);
	}

	/** Opens the row's editor, rebuilds the screen, saves; the entry is updated, not added again. */
	private void assertEditKept(int gridId, int row, String section) {
		int rows = ((GridView) cv.findViewById(gridId)).getCount();
		editRow(gridId, row);
		rebuild();
		waitLoaded();
		assertEquals(View.VISIBLE, editorView(R.id.deleteLayout).getVisibility());
		JsonElement before = AppDriver.backend.lastBody("POST", CV_PATH);
		editorView(R.id.saveBtn).performClick();
		waitFor(() -> AppDriver.backend.lastBody("POST", CV_PATH) != before);
		JsonObject sent = AppDriver.backend.lastBody("POST", CV_PATH).getAsJsonObject()
				.getAsJsonArray(section).get(0).getAsJsonObject();
		assertEquals("update", sent.get("action").getAsString());
		assertEquals(row, sent.get("key").getAsInt());
		waitFor(() -> editor() == null);
		assertEquals(rows, AppDriver.backend.cvState(AppDriver.MAIL).getAsJsonObject("cv")
				.getAsJsonArray(section.substring(3)).size());
	}

	/** Taps save in the open editor and rebuilds the screen before the answer comes. */
	private void saveThenRebuild() {
		JsonElement before = AppDriver.backend.lastBody("POST", CV_PATH);
		editorView(R.id.saveBtn).performClick();
		rebuild();
		waitFor(() -> AppDriver.backend.lastBody("POST", CV_PATH) != before);
		AppDriver.run(500);
		waitLoaded();
	}

	private void waitFor(BooleanSupplier condition) {
		assertTrue("condition not met in 10 s", AppDriver.runUntil(condition));
	}

	/** The editor on screen, or null. */
	private EditDialogFragment editor() {
		for (Fragment fragment : cv.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof EditDialogFragment && fragment.isAdded()) {
				return (EditDialogFragment) fragment;
			}
		}
		return null;
	}

	private View editorView(int id) {
		assertNotNull("no editor open", editor());
		return editor().getView().findViewById(id);
	}

	private void editRow(int gridId, int position) {
		GridView grid = cv.findViewById(gridId);
		grid.getChildAt(position).findViewById(R.id.editBtn).performClick();
		AppDriver.run(500);
	}
}

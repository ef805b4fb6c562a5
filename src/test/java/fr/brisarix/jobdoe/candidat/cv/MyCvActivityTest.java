/*
 * Drives MyCvActivity end to end under Robolectric against the stub backend: sign-in, every
 * section's editor, the searched-job details dialog and the CV file. Most tests open the screen
 * through openCv, which builds the activity from the drawer's intent, keeps its controller for
 * lifecycle and focus steps, and waits for the CV. Editor helpers find the single added
 * EditDialogFragment and act on views inside it. save and deleteRow record the last POST body
 * first, so assertSent waits for a newer one and compares it with the expected JSON. The stored
 * result is read back from the stub's CV state, and the screen from the texts of visible grid
 * rows.
 */
package fr.brisarix.jobdoe.candidat.cv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.cv.adapter.FormationAdapter;
import fr.brisarix.jobdoe.candidat.cv.dialogfragments.EditDialogFragment;
import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginActivity;
import fr.brisarix.jobdoe.candidat.util.pojo.cv.UserCV;
import fr.brisarix.jobdoe.candidat.util.pojo.taxonomy.What;

/**
 * Jobs C1-C13: the CV screen opened from the drawer, each section's editor (add, edit, delete
 * with confirmation) stored by the stub backend and shown after the reload, the searched-job
 * details, and the CV file (upload through the chooser, view through the FileProvider, delete).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyCvActivityTest {

	/**
	 * Path of the CV save endpoint. lastBody on it stays null until a POST arrives, which is what
	 * the no-save checks assert.
	 */
	private static final String CV_PATH = "/api/user/cv";

	/**
	 * Kept to drive pause, resume, focus and result delivery. Tests that reach the screen through
	 * AppDriver.follow leave it unset and must not use the helpers that need it.
	 */
	private ActivityController<MyCvActivity> controller;
	/** The last CV body the stub had received before the current save or delete. */
	private JsonElement sentBefore;
	private MyCvActivity cv;

	@Before
	public void setUp() {
		AppDriver.startBackend();
		// FileProvider keeps its roots across tests, each test having its own files directory.
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
	}

	// ---- C1 ------------------------------------------------------------------------------

	@Test
	public void viewMyCvAsksLoginFirst() {
		// The app starts without an account. The first dialog is accepted if one shows, then
		// "continue without account" reaches the search screen.
		Activity start = AppDriver.startApp();
		acceptDialog();
		start.findViewById(R.id.continueNoAccountBtn).performClick();
		Activity search = AppDriver.follow();
		((NavigationView) search.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_cv, 0);
		Intent cvIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		controller = Robolectric.buildActivity(MyCvActivity.class, cvIntent).setup();
		cv = controller.get();
		AppDriver.run(300);

		// Without a session the CV screen starts the login for a result. The login is built by
		// hand and told the CV is its caller, so its result can be handed back below.
		Intent loginIntent = shadowOf(cv).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, loginIntent);
		shadowOf(login.get()).setCallingActivity(cv.getComponentName());
		Activity asked = login.setup().get();
		AppDriver.run(300);
		((TextView) asked.findViewById(R.id.email)).setText(AppDriver.MAIL);
		((TextView) asked.findViewById(R.id.password)).setText(AppDriver.PASSWORD);
		asked.findViewById(R.id.email_sign_in_button).performClick();
		waitFor(asked::isFinishing);
		// The login's result code and intent are delivered back by hand. The CV then loads;
		// Photographie is one of the stub account's interests.
		shadowOf(cv).receiveResult(loginIntent, shadowOf(asked).getResultCode(), shadowOf(asked).getResultIntent());
		waitFor(() -> rows(R.id.centerOfInterestGridView).contains("Photographie"));

		List<String> texts = AppDriver.visibleTexts(cv);
		assertTrue(texts.contains("Développeuse web depuis cinq ans, j'aime construire des applications utiles et "
				+ "soignées. Je cherche un poste en CDI dans la région lyonnaise."));
		assertTrue(rows(R.id.searchedJobsGridView).contains("Développeur / Développeuse web"));
		assertTrue(rows(R.id.proExperiencesGridView).contains("Web Factory Lyon"));
		assertTrue(rows(R.id.formationGridView).contains("BTS Services informatiques aux organisations"));
		assertTrue(rows(R.id.languagesGridView).contains("Espagnol"));
		assertTrue(rows(R.id.xpDomainsGridView).contains("JavaScript"));
		assertTrue(rows(R.id.licencesGridView).contains("Permis B (voiture)"));
		// C1 also requires the education and experience rows to show whole, long texts included.
		assertRowsWhole(R.id.formationGridView);
		assertRowsWhole(R.id.proExperiencesGridView);
		// No CV file yet: upload is offered and show is hidden.
		assertEquals(View.VISIBLE, cv.findViewById(R.id.uploadCvBtn).getVisibility());
		assertEquals(View.GONE, cv.findViewById(R.id.showCvBtn).getVisibility());
	}

	// ---- C2-C9 ---------------------------------------------------------------------------

	@Test
	public void editProfileDescriptionThenBackReachesExitPrompt() {
		openCv();
		click(R.id.profileDescriptionEdit);
		// The HTML is sent and stored exactly as typed. The screen renders it, so the visible text
		// is checked as "Développeuse Android & web." with the tags dropped and &amp; decoded.
		type(R.id.description, "<p>Développeuse <b>Android</b> &amp; web.</p>");
		save();
		assertSent("{cv_description:'<p>Développeuse <b>Android</b> &amp; web.</p>'}");
		assertEquals("<p>Développeuse <b>Android</b> &amp; web.</p>", cvState().get("description").getAsString());
		waitFor(() -> AppDriver.visibleTexts(cv).contains("Développeuse Android & web."));

		// The editor closed itself: Back now asks whether to leave the app.
		assertNull(editor());
		cv.onBackPressed();
		AppDriver.run(200);
		assertTrue(AppDriver.visibleTexts(cv).contains(cv.getString(R.string.prompt_confirm_exit)));
	}

	@Test
	public void addEditDeleteExpertiseDomain() {
		openCv();
		click(R.id.xpDomainAddBtn);
		type(R.id.xpDomain, "Kotlin");
		save();
		assertSent("{cv_expertise_other:[{action:'create',expertise_other_info:'Kotlin'}]}");
		// The stub CV holds 3 expertise domains, so the added one is the fourth row, index 3. It
		// is edited and then deleted at that index.
		assertShown(R.id.xpDomainsGridView, "Kotlin", 4);

		editRow(R.id.xpDomainsGridView, 3);
		type(R.id.xpDomain, "Kotlin / Android");
		save();
		// An update sends the row's index as key with the new text. A delete sends only key and
		// action.
		assertSent("{cv_expertise_other:[{key:3,action:'update',expertise_other_info:'Kotlin / Android'}]}");
		assertShown(R.id.xpDomainsGridView, "Kotlin / Android", 4);
		assertEquals("Kotlin / Android", section("expertise_other").get(3).getAsString());

		deleteRow(R.id.xpDomainsGridView, 3);
		assertSent("{cv_expertise_other:[{key:3,action:'delete'}]}");
		assertGone(R.id.xpDomainsGridView, "Kotlin / Android", 3);
		assertEquals(3, section("expertise_other").size());
	}

	@Test
	public void addEditDeleteCenterOfInterest() {
		openCv();
		click(R.id.centerOfInterestAddBtn);
		type(R.id.libelleTv, "Randonnée");
		save();
		assertSent("{cv_interest:[{action:'create',interest_info:'Randonnée'}]}");
		// The stub holds 2 interests, so the added one is row 2. Deleting key 0 removes Escalade,
		// leaving 2 rows.
		assertShown(R.id.centerOfInterestGridView, "Randonnée", 3);

		editRow(R.id.centerOfInterestGridView, 2);
		type(R.id.libelleTv, "Randonnée en montagne");
		save();
		assertSent("{cv_interest:[{key:2,action:'update',interest_info:'Randonnée en montagne'}]}");
		assertShown(R.id.centerOfInterestGridView, "Randonnée en montagne", 3);
		assertEquals("Randonnée en montagne", section("interest").get(2).getAsString());

		deleteRow(R.id.centerOfInterestGridView, 0);
		assertSent("{cv_interest:[{key:0,action:'delete'}]}");
		assertGone(R.id.centerOfInterestGridView, "Escalade", 2);
		assertEquals(2, section("interest").size());
	}

	@Test
	public void addEditDeleteDrivingLicence() {
		openCv();
		click(R.id.licenceAddBtn);
		radio(R.id.licencesRadioGroup, "Permis C (poids lourd)").performClick();
		save();
		// The radio label is sent as its id c with the label. Choosing Autre instead sends id
		// other with the typed text as label.
		assertSent("{cv_driver_licence:[{action:'create',driver_licence_info:{id:'c',label:'Permis C (poids lourd)'}}]}");
		assertShown(R.id.licencesGridView, "Permis C (poids lourd)", 2);

		editRow(R.id.licencesGridView, 1);
		radio(R.id.licencesRadioGroup, "Autre").performClick();
		// Autre reveals the free-text field for the licence.
		assertEquals(View.VISIBLE, editorView(R.id.otherTextInputLayout).getVisibility());
		type(R.id.otherLicenceTv, "Permis bateau");
		save();
		assertSent("{cv_driver_licence:[{key:1,action:'update',driver_licence_info:{id:'other',label:'Permis bateau'}}]}");
		assertShown(R.id.licencesGridView, "Permis bateau", 2);
		assertEquals("other", section("driver_licence").get(1).getAsJsonObject().get("id").getAsString());

		deleteRow(R.id.licencesGridView, 1);
		assertSent("{cv_driver_licence:[{key:1,action:'delete'}]}");
		assertGone(R.id.licencesGridView, "Permis bateau", 1);
		assertEquals(1, section("driver_licence").size());
	}

	@Test
	public void addEditDeleteLanguage() {
		openCv();
		click(R.id.languageAddBtn);
		editorView(R.id.otherToggle).performClick();
		select(R.id.languageSpinner, "Italien");
		select(R.id.levelSpinner, "Intermédiaire");
		save();
		// The level goes out as an index: Intermédiaire is 1 here and Bilingue / langue maternelle
		// is 3 in the update below. Italien goes out as id it.
		assertSent("{cv_expertise_lang:[{action:'create',expertise_lang_info:{id:'it',level:{id:1}}}]}");
		assertShown(R.id.languagesGridView, "Italien", 3);
		assertTrue(rows(R.id.languagesGridView).contains("Intermédiaire"));

		editRow(R.id.languagesGridView, 2);
		assertEquals("Italien", ((Spinner) editorView(R.id.languageSpinner)).getSelectedItem().toString());
		select(R.id.levelSpinner, "Bilingue / langue maternelle");
		save();
		assertSent("{cv_expertise_lang:[{key:2,action:'update',expertise_lang_info:{id:'it',level:{id:3}}}]}");
		assertShown(R.id.languagesGridView, "Bilingue / langue maternelle", 3);
		assertEquals("3", section("expertise_lang").get(2).getAsJsonObject().getAsJsonObject("level").get("id").getAsString());

		deleteRow(R.id.languagesGridView, 2);
		assertSent("{cv_expertise_lang:[{key:2,action:'delete'}]}");
		assertGone(R.id.languagesGridView, "Italien", 2);
		assertEquals(2, section("expertise_lang").size());
	}

	@Test
	public void addEditDeleteFormation() {
		openCv();
		click(R.id.formationAddBtn);
		type(R.id.libelleTv, "Master informatique");
		select(R.id.levelSpinner, "Bac +5");
		((DatePicker) editorView(R.id.datePicker)).updateDate(2022, 8, 30);
		// DatePicker months are zero-based, so updateDate(2022, 8, 30) is 30 September. It is sent
		// as 2022-09-30 and the row shows 09/2022. Bac +5 goes out as level 5.
		save();
		assertSent("{cv_education:[{action:'create',education_info:{label:'Master informatique',date:'2022-09-30',level:{id:5}}}]}");
		assertShown(R.id.formationGridView, "Master informatique", 3);
		assertTrue(rows(R.id.formationGridView).contains("09/2022"));

		editRow(R.id.formationGridView, 2);
		// Reopening the row must preselect its stored level and keep the stored date, so the
		// update resends both unchanged.
		assertEquals("Bac +5", ((Spinner) editorView(R.id.levelSpinner)).getSelectedItem().toString());
		type(R.id.libelleTv, "Master informatique (alternance)");
		save();
		assertSent("{cv_education:[{key:2,action:'update',education_info:{label:'Master informatique (alternance)',"
				+ "date:'2022-09-30',level:{id:5}}}]}");
		assertShown(R.id.formationGridView, "Master informatique (alternance)", 3);
		assertEquals("Master informatique (alternance)", section("education").get(2).getAsJsonObject().get("label").getAsString());

		deleteRow(R.id.formationGridView, 2);
		assertSent("{cv_education:[{key:2,action:'delete'}]}");
		assertGone(R.id.formationGridView, "Master informatique (alternance)", 2);
		assertEquals(2, section("education").size());
	}

	@Test
	public void addEditDeleteProfessionalExperience() {
		openCv();
		click(R.id.proXpAddBtn);
		type(R.id.libelle, "Stagiaire développeuse");
		type(R.id.jobDescription, "Application mobile de réservation.");
		type(R.id.companyName, "Studio Rhône");
		type(R.id.companyZipcode, "69007");
		type(R.id.companyCity, "Lyon");
		// Informatique / Télécoms is sent as activity area 6.
		select(R.id.activityAreaSpinner, "Informatique / Télécoms");
		((DatePicker) editorView(R.id.startDatePicker)).updateDate(2017, 3, 1);
		// After this click the current-job box is clear, so an end date is sent. Months 3 and 5
		// are April and June, sent as 2017-04-01 and 2017-06-30.
		editorView(R.id.currentJobCb).performClick();
		((DatePicker) editorView(R.id.endDatePicker)).updateDate(2017, 5, 30);
		save();
		assertSent("{cv_experience:[{action:'create',experience_job_label:'Stagiaire développeuse',"
				+ "experience_description:'Application mobile de réservation.',experience_current_job:false,"
				+ "experience_activity_area:6,experience_date:{date_start:'2017-04-01',date_end:'2017-06-30'},"
				+ "experience_company_info:{label:'Studio Rhône',postal_code:'69007',locality:'Lyon'}}]}");
		assertShown(R.id.proExperiencesGridView, "Studio Rhône", 3);
		assertTrue(rows(R.id.proExperiencesGridView).contains("06/2017"));

		editRow(R.id.proExperiencesGridView, 2);
		// Reopened, the entry must keep the box clear and its end date, checked in the body below.
		assertFalse(((CheckBox) editorView(R.id.currentJobCb)).isChecked());
		type(R.id.libelle, "Développeuse stagiaire");
		save();
		// Only the changed fields, the key and the end date are checked in this update, not the
		// whole body.
		JsonObject sent = lastSent().getAsJsonArray("cv_experience").get(0).getAsJsonObject();
		assertEquals(2, sent.get("key").getAsInt());
		assertEquals("update", sent.get("action").getAsString());
		assertEquals("Développeuse stagiaire", sent.get("experience_job_label").getAsString());
		assertEquals("2017-06-30", sent.getAsJsonObject("experience_date").get("date_end").getAsString());
		assertShown(R.id.proExperiencesGridView, "Développeuse stagiaire", 3);
		assertEquals("Développeuse stagiaire", section("experience").get(2).getAsJsonObject().get("label").getAsString());

		deleteRow(R.id.proExperiencesGridView, 2);
		assertSent("{cv_experience:[{key:2,action:'delete'}]}");
		assertGone(R.id.proExperiencesGridView, "Développeuse stagiaire", 2);
		assertEquals(2, section("experience").size());
	}

	@Test
	public void addEditDeleteSearchedJob() {
		openCv();
		click(R.id.searchedJobAddBtn);
		assertEquals(cv.getString(R.string.search_job_edit_title),
				((Toolbar) editorView(R.id.toolbar)).getTitle().toString());
		type(R.id.jobTitle, "mobile");
		AutoCompleteTextView jobTitle = (AutoCompleteTextView) editorView(R.id.jobTitle);
		// The suggestions arrive asynchronously. Their dropdown only shows because openCv gave the
		// window focus.
		waitFor(jobTitle::isPopupShowing);
		assertEquals(View.GONE, editorView(R.id.job_loading_indicator).getVisibility());
		// The suggestion is clicked inside the popup's own window, then the field must hold its
		// label.
		tapSuggestion(jobTitle, "Développeur / Développeuse mobile");
		assertEquals("Développeur / Développeuse mobile", jobTitle.getText().toString());
		box(R.id.contractsGrid, "CDD").performClick();
		box(R.id.regionGrid, "Bretagne").performClick();
		radio(R.id.yearXpGroup, "3 à 5 ans").performClick();
		save();
		// Salary 15000 and an empty working_time are what the editor sends for fields left
		// untouched. "3 à 5 ans" goes out as experience '2', CDD as cdd and Bretagne as bre.
		assertSent("{cv_search_job:[{action:'create',job_label:'Développeur / Développeuse mobile',salary:15000,experience:'2',"
				+ "contract_type:['cdd'],working_time:[],regions:['bre']}]}");
		assertShown(R.id.searchedJobsGridView, "Développeur / Développeuse mobile", 2);

		editRow(R.id.searchedJobsGridView, 1);
		box(R.id.workDurationGrid, "Temps partiel").performClick();
		save();
		assertSent("{cv_search_job:[{key:1,action:'update',job_label:'Développeur / Développeuse mobile',salary:15000,experience:'2',"
				+ "contract_type:['cdd'],working_time:['temps_partiel'],regions:['bre']}]}");
		// The stored entry nests working_time under contract, unlike the flat body that was sent.
		waitFor(() -> section("search_job").get(1).getAsJsonObject().getAsJsonObject("contract")
				.getAsJsonArray("working_time").size() == 1);

		deleteRow(R.id.searchedJobsGridView, 1);
		assertSent("{cv_search_job:[{key:1,action:'delete'}]}");
		assertGone(R.id.searchedJobsGridView, "Développeur / Développeuse mobile", 1);
		assertEquals(1, section("search_job").size());
	}

	// ---- C10 -----------------------------------------------------------------------------

	@Test
	public void searchedJobDetailsThenEdit() {
		openCv();
		GridView grid = cv.findViewById(R.id.searchedJobsGridView);
		// The first searched job's details open in a dialog. The text checks below rely on
		// AppDriver.visibleTexts(cv) reaching that dialog's texts.
		grid.getChildAt(0).findViewById(R.id.seeDetailBtn).performClick();
		AppDriver.run(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		List<String> texts = AppDriver.visibleTexts(cv);
		for (String shown : new String[]{"Développeur / Développeuse web", "38000 € brut/an", "3 à 5 ans", "CDI",
				"Temps plein", "Auvergne-Rhône-Alpes"}) {
			assertTrue(shown + " in " + texts, texts.contains(shown));
		}

		// Edit in the details closes the dialog and opens the editor prefilled with the same
		// entry.
		dialog.findViewById(R.id.editBtn).performClick();
		AppDriver.run(500);
		assertFalse(dialog.isShowing());
		assertEquals("Développeur / Développeuse web", ((TextView) editorView(R.id.jobTitle)).getText().toString());
		assertTrue(((CheckBox) box(R.id.contractsGrid, "CDI")).isChecked());
		assertTrue(((RadioButton) radio(R.id.yearXpGroup, "3 à 5 ans")).isChecked());
	}

	// ---- C11-C13 -------------------------------------------------------------------------

	@Test
	public void uploadCvFile() throws Exception {
		openCv();
		// true: the screen pauses while the chooser is out and resumes afterwards, which reloads
		// the CV.
		byte[] content = uploadThroughChooser(true);
		assertEquals("cv-camille.pdf", cvState().getAsJsonObject("cv_file").get("filename").getAsString());
		// The stub stores the file as the Base64 of the picked bytes, under the display name the
		// provider gave.
		assertEquals(java.util.Base64.getEncoder().encodeToString(content),
				cvState().getAsJsonObject("cv_file").get("base64").getAsString());
		// With a file stored, upload is hidden while show and delete are offered.
		assertEquals(View.GONE, cv.findViewById(R.id.uploadCvBtn).getVisibility());
		assertEquals(View.VISIBLE, cv.findViewById(R.id.showCvBtn).getVisibility());
		assertEquals(View.VISIBLE, cv.findViewById(R.id.deleteCvBtn).getVisibility());
	}

	@Test
	public void viewCvFileThroughFileProvider() throws Exception {
		openCv();
		byte[] content = uploadThroughChooser(true);
		click(R.id.showCvBtn);
		Intent[] viewer = new Intent[1];
		waitFor(() -> (viewer[0] = nextStarted(Intent.ACTION_VIEW)) != null);
		assertEquals(Intent.ACTION_VIEW, viewer[0].getAction());
		// The viewer gets a content URI of the app's temporary FileProvider with a read grant, so
		// an outside app can open the file.
		assertEquals("fr.brisarix.jobdoe.candidat.temporaryfileprovider", viewer[0].getData().getAuthority());
		assertTrue((viewer[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Read through the FileProvider as the viewer does (left open: closing a ParcelFileDescriptor
		// needs java.io opened to Robolectric on this JDK).
		InputStream in = cv.getContentResolver().openInputStream(viewer[0].getData());
		// The bytes read through the provider must equal the uploaded bytes.
		assertEquals(new String(content, StandardCharsets.UTF_8), new String(IOUtils.toByteArray(in), StandardCharsets.UTF_8));
	}

	/**
	 * Upload opens the chooser without the storage permission (a recent device); the file shows at
	 * once after its upload, with no reload between, then again once a new file has replaced it
	 * under the same name.
	 */
	@Test
	public void shownCvFileIsTheLastStored() throws Exception {
		openCv();
		click(R.id.uploadCvBtn);
		// This first tap comes before uploadThroughChooser grants the storage permission, and must
		// already open the chooser. The request is consumed here; the helper taps again.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(cv).getNextStartedActivityForResult().intent.getAction());
		byte[] content = uploadThroughChooser(false);
		assertEquals(new String(content, StandardCharsets.UTF_8), viewedCvFile());

		String replaced = java.util.Base64.getEncoder().encodeToString("%PDF-1.4 CV mis à jour".getBytes(StandardCharsets.UTF_8));
		// Replaces the stored file straight through REST under the same name. The next show must
		// fetch the new bytes rather than reuse the earlier copy.
		AppDriver.rest().cvFileUpdateDelete(AppDriver.app().getUserSession().getCsrf_token(), JsonParser.parseString(
				"{cv_file:{file:{filename:'cv-camille.pdf',base64:'" + replaced + "'}}}")).execute();
		assertEquals("%PDF-1.4 CV mis à jour", viewedCvFile());
	}

	@Test
	public void deleteCvFileAfterConfirmation() throws Exception {
		openCv();
		uploadThroughChooser(true);
		click(R.id.deleteCvBtn);
		// Delete asks first with its own confirmation message.
		assertEquals(cv.getString(R.string.prompt_confirm_cv_delete), dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> cv.findViewById(R.id.showCvBtn).getVisibility() == View.GONE);
		// The file delete body's cv_file holds only the action.
		assertEquals("{\"action\":\"delete\"}", AppDriver.backend.lastBody("POST", "/api/user/cv/file")
				.getAsJsonObject().get("cv_file").toString());
		// After the delete, the stub keeps an empty filename.
		assertEquals("", cvState().getAsJsonObject("cv_file").get("filename").getAsString());
		assertEquals(View.VISIBLE, cv.findViewById(R.id.uploadCvBtn).getVisibility());
		assertEquals(View.GONE, cv.findViewById(R.id.deleteCvBtn).getVisibility());
	}

	// ---- Rules ---------------------------------------------------------------------------

	/** Login refused (Back on the login screen): the screen says a login is needed. */
	@Test
	public void loginCancelledShowsLoginNeeded() {
		Activity start = AppDriver.startApp();
		acceptDialog();
		start.findViewById(R.id.continueNoAccountBtn).performClick();
		Activity search = AppDriver.follow();
		((NavigationView) search.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_cv, 0);
		controller = Robolectric.buildActivity(MyCvActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		cv = controller.get();
		AppDriver.run(300);
		Intent loginIntent = shadowOf(cv).getNextStartedActivityForResult().intent;
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, loginIntent);
		shadowOf(login.get()).setCallingActivity(cv.getComponentName());
		Activity asked = login.setup().get();
		// Back on the login finishes it with whatever result it set. That result is still handed
		// to the CV, as the system would deliver it.
		asked.onBackPressed();
		assertTrue(asked.isFinishing());
		shadowOf(cv).receiveResult(loginIntent, shadowOf(asked).getResultCode(), shadowOf(asked).getResultIntent());
		AppDriver.run(300);
		assertEquals(View.VISIBLE, cv.findViewById(R.id.logged_in_user_needed).getVisibility());
		// With the login cancelled, the CV was never requested.
		assertNull(AppDriver.backend.lastBody("GET", CV_PATH));
	}

	/** A refused load (the server no longer knows the session): the error layout. */
	@Test
	public void refusedLoadShowsErrorLayout() {
		Activity search = AppDriver.signIn();
		// Cookies cleared before opening, so the CV's first load is refused.
		AppDriver.app().getSessionCookieJar().clear();
		((NavigationView) search.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_cv, 0);
		cv = (MyCvActivity) AppDriver.follow();
		waitFor(() -> cv.findViewById(R.id.generic_error_occured).getVisibility() == View.VISIBLE);
		assertTrue(AppDriver.visibleTexts(cv).contains(cv.getString(R.string.generic_error_occured)));
		// A refused load leaves every grid empty.
		assertEquals(0, ((GridView) cv.findViewById(R.id.centerOfInterestGridView)).getCount());
	}

	/**
	 * Opened offline: the no-internet dialog, and the description can't be edited before a CV has
	 * come. The dialog dismissed, online again but the backend unreachable: back on the screen, it
	 * loads and shows the error, no loader. The backend back: the CV alone, the error gone.
	 */
	@Test
	public void reloadsAfterNoInternetAndAFailedLoad() {
		Activity search = AppDriver.signIn();
		ConnectivityManager connectivity = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so it can be restored later.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// No active network makes the app see the device as offline. AppDriver.online is called
		// after each change.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AppDriver.online();
		AppDriver.run(100);
		((NavigationView) search.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_cv, 0);
		controller = Robolectric.buildActivity(MyCvActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		cv = controller.get();
		AppDriver.run(300);
		assertEquals(cv.getString(R.string.no_internet_dialog_message), dialogMessage());
		ShadowDialog.getLatestDialog().cancel();
		click(R.id.profileDescriptionEdit);
		// Editing the description before a CV has loaded opens no editor.
		assertNull(editor());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		AppDriver.online();
		AppDriver.run(100);
		AppDriver.backend.stop();
		// Pause then resume stands for coming back to the screen, which retries the load, here
		// against a stopped backend.
		controller.pause().resume();
		waitFor(() -> cv.findViewById(R.id.generic_error_occured).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, cv.findViewById(R.id.loaderIndicator).getVisibility());

		AppDriver.startBackend();
		// The restarted backend needs a new sign-in before the next return reloads the CV.
		AppDriver.signIn();
		controller.pause().resume();
		waitFor(() -> rows(R.id.centerOfInterestGridView).contains("Photographie"));
		// Once the reload succeeds, the error layout must be gone.
		assertEquals(View.GONE, cv.findViewById(R.id.generic_error_occured).getVisibility());
	}

	/** An education row reused for an entry without date or level shows nothing of the previous entry. */
	@Test
	public void reusedFormationRowShowsOnlyItsEntry() {
		// The first entry has a date in milliseconds and a level. The second has only a label.
		UserCV userCV = new Gson().fromJson("{education:[{label:'BTS',date:{milliseconds:'1498824000000'},"
				+ "level:{id:'3',label:'Bac +2'}},{label:'Master'}]}", UserCV.class);
		FormationAdapter adapter = new FormationAdapter(RuntimeEnvironment.getApplication(), null, userCV);
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		// Row 0's view is passed back as convertView for row 1. The adapter must clear the date
		// and level, not keep those of the BTS row.
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		assertEquals("Master", ((TextView) row.findViewById(R.id.formationTitleTv)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.yearTv)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.levelTv)).getText().toString());
	}

	/** Required fields: each editor that checks shows its error and sends nothing. */
	@Test
	public void requiredFieldsBlockTheSave() {
		openCv();
		click(R.id.licenceAddBtn);
		save();
		// With no licence chosen, save shows a toast. With Autre but no text, the text field shows
		// an error instead.
		assertEquals(cv.getString(R.string.error_please_select_value), ShadowToast.getTextOfLatestToast());
		radio(R.id.licencesRadioGroup, "Autre").performClick();
		save();
		assertEquals(cv.getString(R.string.error_please_enter_value), ((TextView) editorView(R.id.otherLicenceTv)).getError().toString());
		cancel();

		click(R.id.languageAddBtn);
		save();
		assertEquals(cv.getString(R.string.error_please_select_value), ShadowToast.getTextOfLatestToast());
		cancel();

		click(R.id.formationAddBtn);
		save();
		assertEquals(cv.getString(R.string.error_please_enter_value), ((TextView) editorView(R.id.libelleTv)).getError().toString());
		type(R.id.libelleTv, "Master");
		save();
		// Formation checks the label first, then the level, so each missing value is reported in
		// turn.
		assertEquals(cv.getString(R.string.error_select_formation_level), ShadowToast.getTextOfLatestToast());
		cancel();

		click(R.id.proXpAddBtn);
		save();
		assertEquals(cv.getString(R.string.error_please_enter_value), ((TextView) editorView(R.id.libelle)).getError().toString());
		cancel();

		click(R.id.searchedJobAddBtn);
		save();
		// The searched-job title is checked before the other choices, whose absence shows a toast.
		assertEquals(cv.getString(R.string.error_please_enter_value), ((TextView) editorView(R.id.jobTitle)).getError().toString());
		type(R.id.jobTitle, "Développeur mobile");
		save();
		assertEquals(cv.getString(R.string.error_please_select_value), ShadowToast.getTextOfLatestToast());
		cancel();

		// None of the blocked saves reached the backend.
		assertNull(AppDriver.backend.lastBody("POST", CV_PATH));
	}

	/**
	 * Back on an open editor: unchanged it closes at once; changed it asks first, "no" keeps it,
	 * "yes" closes it; the next Back reaches the exit prompt.
	 */
	@Test
	public void backOnEditorAsksBeforeDiscardingChanges() {
		openCv();
		click(R.id.xpDomainAddBtn);
		cv.onBackPressed();
		AppDriver.run(500);
		// Back on an unchanged editor closes it at once, with no prompt.
		assertNull(editor());

		click(R.id.xpDomainAddBtn);
		type(R.id.xpDomain, "Kotlin");
		cv.onBackPressed();
		AppDriver.run(200);
		assertEquals(cv.getString(R.string.edit_dialog_confirm_discard), dialogMessage());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		AppDriver.run(300);
		// "No" keeps the editor and its text.
		assertNotNull(editor());
		cv.onBackPressed();
		AppDriver.run(200);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.run(500);
		assertNull(editor());
		// Discarding sent nothing.
		assertNull(AppDriver.backend.lastBody("POST", CV_PATH));

		cv.onBackPressed();
		AppDriver.run(200);
		// With no editor left, Back reaches the exit prompt.
		assertEquals(cv.getString(R.string.prompt_confirm_exit), dialogMessage());
	}

	/**
	 * On a large screen the editors are dialogs: saving dismisses the dialog, and so does the
	 * close icon of its toolbar; Back then reaches the exit prompt.
	 */
	@Test
	@Config(qualifiers = "sw800dp-w800dp-h1280dp-xhdpi")
	public void editorsAreDialogsOnLargeScreens() {
		openCv();
		click(R.id.xpDomainAddBtn);
		// On a screen this wide the editor fragment is shown as a dialog.
		Dialog dialog = editor().getDialog();
		assertTrue(dialog.isShowing());
		type(R.id.xpDomain, "Kotlin");
		save();
		assertShown(R.id.xpDomainsGridView, "Kotlin", 4);
		// Saving dismisses that dialog once the CV has reloaded.
		assertFalse(dialog.isShowing());

		editRow(R.id.xpDomainsGridView, 3);
		((Toolbar) editorView(R.id.toolbar)).getChildAt(0).performClick();
		// The toolbar's first child is clicked as its close icon. The editor must then be gone.
		AppDriver.run(500);
		assertNull(editor());
		cv.onBackPressed();
		AppDriver.run(200);
		assertEquals(cv.getString(R.string.prompt_confirm_exit), dialogMessage());
	}

	// ---- Helpers -------------------------------------------------------------------------

	/** Signs in, then opens "my CV" from the drawer and waits for the CV. */
	private void openCv() {
		// Signs in first so the CV screen opens with a session.
		Activity search = AppDriver.signIn();
		((NavigationView) search.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_cv, 0);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Shown and focused, as on a device (the suggestions' dropdown needs the window focus).
		controller = Robolectric.buildActivity(MyCvActivity.class, intent).setup().windowFocusChanged(true);
		cv = controller.get();
		// Waits for a known interest and for the loader to hide, so edits never race the first
		// load.
		waitFor(() -> rows(R.id.centerOfInterestGridView).contains("Photographie")
				&& cv.findViewById(R.id.cvLoading).getVisibility() == View.GONE);
	}

	/**
	 * C11 as a user runs it: the storage permission granted, upload, the chooser (the screen
	 * pauses if LEAVES), a document picked from a content provider, back on the screen (which
	 * reloads if LEAVES; else the upload's answer alone updates it, as when the reload answers
	 * first).
	 */
	private byte[] uploadThroughChooser(boolean leaves) throws Exception {
		// Storage permission granted before the tap, as after the user allowed it.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		byte[] content = "%PDF-1.4 CV de Camille Durand".getBytes(StandardCharsets.UTF_8);
		// Registers the provider under its authority, so the app's query for the picked document
		// gets its display name.
		Robolectric.setupContentProvider(PickedDocumentProvider.class, PickedDocumentProvider.AUTHORITY);
		Uri document = Uri.parse("content://" + PickedDocumentProvider.AUTHORITY + "/document/42");
		// The document's bytes (a ParcelFileDescriptor from openFile can't be closed on this JDK
		// without java.io opened to Robolectric).
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(document, new ByteArrayInputStream(content));

		click(R.id.uploadCvBtn);
		// Taking the request consumes it. Its intent is kept because receiveResult needs it to
		// match the result.
		Intent chooser = shadowOf(cv).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real request, a GET_CONTENT, as its EXTRA_INTENT.
		Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, target.getAction());
		// Pausing around the result stands for leaving the screen for the chooser. The resume then
		// makes the screen reload.
		if (leaves) {
			controller.pause();
		}
		// Hands back the picked document's URI as the chooser's OK result.
		shadowOf(cv).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(document));
		if (leaves) {
			controller.resume();
		}
		// The upload is done once show is visible and the loader hidden.
		waitFor(() -> cv.findViewById(R.id.showCvBtn).getVisibility() == View.VISIBLE
				&& cv.findViewById(R.id.cvLoading).getVisibility() == View.GONE);
		// Extra time for the answers still on the way to be handled.
		AppDriver.run(500);
		return content;
	}

	/** The document provider of the file chooser: names the picked document cv-camille.pdf. */
	public static class PickedDocumentProvider extends ContentProvider {
		static final String AUTHORITY = "com.example.documents";

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
			cursor.addRow(new Object[]{"cv-camille.pdf"});
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI is reported as a PDF.
			return "application/pdf";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Fails with the 10 s message when AppDriver.runUntil returns false.
	 */
	private void waitFor(BooleanSupplier condition) {
		assertTrue("condition not met in 10 s", AppDriver.runUntil(condition));
	}

	/** Taps show; the file that the viewer gets, read through the FileProvider. */
	private String viewedCvFile() throws Exception {
		click(R.id.showCvBtn);
		Intent[] viewer = new Intent[1];
		// The lambda stores the intent it finds into the one-slot array, since a lambda cannot
		// assign a local variable.
		waitFor(() -> (viewer[0] = nextStarted(Intent.ACTION_VIEW)) != null);
		// Reads the shown file back through the content resolver and decodes it as UTF-8.
		return new String(IOUtils.toByteArray(cv.getContentResolver().openInputStream(viewer[0].getData())), StandardCharsets.UTF_8);
	}

	/** The next activity started with this action, skipping the ones started before. */
	private Intent nextStarted(String action) {
		Intent next;
		// Drains the application's started-intent queue. Intents with another action are discarded
		// for good, so later calls never see them.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (action.equals(next.getAction())) {
				return next;
			}
		}
		return null;
	}

	private void acceptDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Accepts only an AlertDialog that is showing; no such dialog is not an error.
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppDriver.run(200);
		}
	}

	private String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// android.R.id.message is the standard AlertDialog message view. The dialog must be
		// showing, or the test fails.
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private void click(int id) {
		cv.findViewById(id).performClick();
		AppDriver.run(500);
	}

	/** The editor on screen, or null. */
	private EditDialogFragment editor() {
		// Returns the first EditDialogFragment still added. Fragments on their way out that are no
		// longer added are skipped.
		for (Fragment fragment : ((FragmentActivity) cv).getSupportFragmentManager().getFragments()) {
			if (fragment instanceof EditDialogFragment && fragment.isAdded()) {
				return (EditDialogFragment) fragment;
			}
		}
		return null;
	}

	private View editorView(int id) {
		// Throws NullPointerException when no editor is open, unlike the checked version in
		// CvSectionEditTest.
		return editor().getView().findViewById(id);
	}

	private void type(int id, String text) {
		TextView field = (TextView) editorView(id);
		// The field gets focus before its text is set, as when a user types into it.
		field.requestFocus();
		field.setText(text);
	}

	private void select(int spinnerId, String label) {
		Spinner spinner = (Spinner) editorView(spinnerId);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			// Matches items by their toString text. With no match the test fails naming the label.
			if (label.equals(spinner.getAdapter().getItem(i).toString())) {
				spinner.setSelection(i);
				// Gives the selection's listener time to run before the next step.
				AppDriver.run(100);
				return;
			}
		}
		throw new AssertionError(label + " not in the spinner");
	}

	/** Taps a job in the suggestions' dropdown (a window of its own). */
	private void tapSuggestion(AutoCompleteTextView field, String label) {
		WindowManager windows = (WindowManager) cv.getSystemService(Context.WINDOW_SERVICE);
		// The dropdown lives in a window of its own. Each window held by the shadow window manager
		// is searched for the ListView whose adapter is the field's.
		for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
			ListView list = findList(window);
			if (list != null && list.getAdapter() == field.getAdapter()) {
				for (int i = 0; i < list.getCount(); i++) {
					if (label.equals(((What) list.getAdapter().getItem(i)).getLabel())) {
						// Adapter position i becomes a child index by subtracting the first
						// visible position. For example, with the first visible position at 0,
						// suggestion 3 is child 3.
						list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
						AppDriver.run(200);
						return;
					}
				}
			}
		}
		throw new AssertionError(label + " not suggested");
	}

	/**
	 * Depth-first search that returns the first ListView found, or null.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private View radio(int groupId, String label) {
		return child((ViewGroup) editorView(groupId), label);
	}

	private View box(int gridId, String label) {
		return child((ViewGroup) editorView(gridId), label);
	}

	/**
	 * Searches only direct children. RadioButton and CheckBox are TextViews, so both match by
	 * exact label.
	 */
	private static View child(ViewGroup group, String label) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof TextView && label.equals(((TextView) group.getChildAt(i)).getText().toString())) {
				return group.getChildAt(i);
			}
		}
		throw new AssertionError(label + " not found");
	}

	private void save() {
		// Recorded before the click, so assertSent waits for a body newer than this one.
		sentBefore = AppDriver.backend.lastBody("POST", CV_PATH);
		editorView(R.id.saveBtn).performClick();
		AppDriver.run(300);
	}

	private void cancel() {
		editorView(R.id.cancelBtn).performClick();
		AppDriver.run(500);
		// Cancel must close the editor.
		assertNull(editor());
	}

	private void editRow(int gridId, int position) {
		GridView grid = cv.findViewById(gridId);
		grid.getChildAt(position).findViewById(R.id.editBtn).performClick();
		AppDriver.run(500);
	}

	/** Opens the row's editor, taps delete and confirms. */
	private void deleteRow(int gridId, int position) {
		editRow(gridId, position);
		editorView(R.id.deleteBtn).performClick();
		AppDriver.run(200);
		assertEquals(cv.getString(R.string.prompt_confirm_delete), dialogMessage());
		// Recorded after the prompt shows and before the confirmation, so the delete's body is the
		// one awaited.
		sentBefore = AppDriver.backend.lastBody("POST", CV_PATH);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppDriver.run(300);
	}

	/** The texts shown by a CV section's grid. */
	private List<String> rows(int gridId) {
		List<String> texts = new java.util.ArrayList<>();
		GridView grid = cv.findViewById(gridId);
		// Only the grid's child views, which are the rows it has laid out.
		for (int i = 0; i < grid.getChildCount(); i++) {
			collect(grid.getChildAt(i), texts);
		}
		return texts;
	}

	/** The list is as tall as all its rows (two-line titles, long descriptions): each row shows whole. */
	private void assertRowsWhole(int gridId) {
		GridView grid = cv.findViewById(gridId);
		// Every adapter item must have a laid-out row.
		assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
		View last = grid.getChildAt(grid.getChildCount() - 1);
		// The last row's bottom plus the list padding equals the grid's height, so the grid is
		// tall enough for every row and nothing is cut.
		assertEquals(last.getBottom() + grid.getListPaddingBottom(), grid.getHeight());
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view is skipped together with everything inside it.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// Trimmed, so rows padded with spaces or line breaks still match exact texts.
			texts.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** After the editor has closed and the CV reloaded: the grid shows the text in its rows. */
	private void assertShown(int gridId, String text, int rowCount) {
		// Waits for three conditions: the editor closed, the row count reached, and the text
		// present.
		waitFor(() -> editor() == null && ((GridView) cv.findViewById(gridId)).getCount() == rowCount
				&& rows(gridId).contains(text));
	}

	private void assertGone(int gridId, String text, int rowCount) {
		waitFor(() -> editor() == null && ((GridView) cv.findViewById(gridId)).getCount() == rowCount
				&& !rows(gridId).contains(text));
	}

	private JsonObject lastSent() {
		JsonElement body = AppDriver.backend.lastBody("POST", CV_PATH);
		assertNotNull("nothing sent", body);
		return body.getAsJsonObject();
	}

	private void assertSent(String expected) {
		// Compares by reference with the body recorded before the action, then checks the new body
		// against the expected JSON.
		waitFor(() -> AppDriver.backend.lastBody("POST", CV_PATH) != sentBefore);
		assertEquals(JsonParser.parseString(expected), lastSent());
	}

	private JsonObject cvState() {
		JsonObject state = AppDriver.backend.cvState(AppDriver.MAIL);
		JsonObject cvObject = state.getAsJsonObject("cv");
		// The stub keeps cv_file beside cv. It is copied into the CV object so tests read one
		// object.
		cvObject.add("cv_file", state.get("cv_file"));
		return cvObject;
	}

	private JsonArray section(String name) {
		return cvState().getAsJsonArray(name);
	}
}

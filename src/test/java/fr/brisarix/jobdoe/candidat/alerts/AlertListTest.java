/*
 * Tests the alert list reached from the drawer after sign-in against the stub backend, and the
 * editor it opens. setUp builds MyAlertsActivity from the intent the drawer started and keeps its
 * ActivityController. The editor finishes itself after save or delete, and the list is then
 * brought back through stop, restart and resume so it reloads. Rows are reached by child index, so
 * the tests rely on the stub account holding one alert, shown weekly as Hebdomadaire, with a CDI
 * criterion. Failures are produced by clearing the session cookies, which makes the backend refuse
 * requests, or by stopping the backend.
 */
package fr.brisarix.jobdoe.candidat.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.pojo.alerts.ListUserAlertsResult;

/**
 * S15: my alerts from the drawer: the account's alert with its criteria, re-run, and
 * AlertEditActivity changing its frequency and deleting it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlertListTest {

	/**
	 * Kept so backToTheList can replay the list's lifecycle. alerts and list point into this
	 * controller's single activity instance.
	 */
	private ActivityController<MyAlertsActivity> controller;
	private MyAlertsActivity alerts;
	private ListView list;

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
		Activity search = AppDriver.signIn();
		((NavigationView) search.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_alerts, 0);
		AppDriver.run(300);
		// The drawer only records a started intent. The test takes it from the application's queue
		// and builds the activity itself.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Kept as a controller: the list comes back to the front after the editor closes.
		controller = Robolectric.buildActivity(MyAlertsActivity.class, next).setup();
		alerts = controller.get();
		AppDriver.runUntilLoaded(alerts);
		list = alerts.findViewById(R.id.listView);
	}

	/** Back on the list once the editor has closed itself. */
	private void backToTheList() {
		// Robolectric does not bring the list back when the editor finishes, so the lifecycle is
		// replayed by hand. The assertions that follow rely on the list having reloaded its alerts
		// here.
		controller.pause().stop().restart().start().resume();
		AppDriver.runUntilLoaded(alerts);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheAlertWithItsCriteriaAndRerunsIt() {
		// getChildAt indexes visible row views. Index 0 is the alert's row because the list holds
		// one alert and starts at the top.
		View row = list.getChildAt(0);
		assertEquals(1, list.getCount());
		assertEquals("Développeur / Développeuse web - Lyon (+)", text(row, R.id.alertLabelTv));
		assertEquals("Hebdomadaire", text(row, R.id.frequencyTv));
		// Criteria start hidden. seeCriteriasBtn shows them and relabels itself "Masquer les
		// critères".
		assertEquals(View.GONE, row.findViewById(R.id.criteriasLayout).getVisibility());

		row.findViewById(R.id.seeCriteriasBtn).performClick();
		AppDriver.run(300);
		List<String> shown = AppDriver.visibleTexts(alerts);
		assertTrue(shown.contains("Masquer les critères"));
		assertTrue(shown.contains("CDI"));

		row.findViewById(R.id.reDoSearchBtn).performClick();
		// Re-running starts the search results screen. Its title counts the results, 2 for this
		// alert on the stub.
		Activity results = AppDriver.follow();
		assertEquals("2 résultats", results.getTitle().toString());
		assertTrue(AppDriver.visibleTexts(results).contains("Développeur web PHP / Symfony H/F"));
	}

	@Test
	public void changesTheFrequencyThenDeletesTheAlert() {
		list.getChildAt(0).findViewById(R.id.alertEditBtn).performClick();
		Activity edit = AppDriver.follow();
		RadioGroup frequencies = edit.findViewById(R.id.frequenciesRadioGroup);
		// Child 1 is the alert's current frequency, Hebdomadaire. After clicking child 0 and
		// saving, the row shows Journalière.
		assertTrue(((RadioButton) frequencies.getChildAt(1)).isChecked());
		((RadioButton) frequencies.getChildAt(0)).performClick();
		edit.findViewById(R.id.saveBtn).performClick();
		// The save answers asynchronously. The toast is awaited before checking that the editor
		// finished itself.
		AppDriver.runUntil(() -> ShadowToast.showedToast("Alerte mise à jour"));
		assertEquals("Alerte mise à jour", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		backToTheList();
		assertEquals("Journalière", text(list.getChildAt(0), R.id.frequencyTv));

		list.getChildAt(0).findViewById(R.id.alertEditBtn).performClick();
		edit = AppDriver.follow();
		edit.findViewById(R.id.deleteBtn).performClick();
		AppDriver.run(300);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.runUntil(() -> ShadowToast.showedToast("Alerte supprimée"));
		assertEquals("Alerte supprimée", ShadowToast.getTextOfLatestToast());
		assertTrue(edit.isFinishing());
		backToTheList();
		// After the delete, the reloaded list is empty and shows its empty-state text.
		assertEquals(0, list.getCount());
		assertTrue(AppDriver.visibleTexts(alerts).contains("Vous n'avez aucune alerte."));
	}

	@Test
	public void aRefusedRefreshOrAFailedLoadEndsOnTheErrorLayout() {
		// Without session cookies the refresh is refused. The spinner must stop and the error
		// layout show.
		AppDriver.app().getSessionCookieJar().clear();
		AppDriver.pullToRefresh(alerts);
		assertFalse(((SwipeRefreshLayout) alerts.findViewById(R.id.swipeContainer)).isRefreshing());
		assertEquals(View.VISIBLE, alerts.findViewById(R.id.generic_error_occured).getVisibility());

		// With the backend stopped, a fresh launch fails its first load. The loader must end
		// hidden, not left spinning.
		AppDriver.backend.stop();
		Activity failed = AppDriver.launch(new Intent(alerts, MyAlertsActivity.class));
		assertEquals(View.GONE, failed.findViewById(R.id.loaderIndicator).getVisibility());
		assertEquals(View.VISIBLE, failed.findViewById(R.id.generic_error_occured).getVisibility());
	}

	@Test
	public void aRefusedSaveAnsweredOnceTheEditorIsGoneIsLeft() {
		list.getChildAt(0).findViewById(R.id.alertEditBtn).performClick();
		FragmentActivity edit = (FragmentActivity) AppDriver.follow();
		// Cookies cleared so the save below is refused.
		AppDriver.app().getSessionCookieJar().clear();
		edit.findViewById(R.id.saveBtn).performClick();
		FragmentManager fragments = edit.getSupportFragmentManager();
		// The editor's fragment is removed right after tapping save. The refused answer then
		// arrives with no fragment to update. The test passes when nothing fails and the row keeps
		// Hebdomadaire.
		fragments.beginTransaction().remove(fragments.getFragments().get(0)).commitNow();

		// Waits until the stub has received the save, then 300 ms more for its answer to be
		// handled.
		AppDriver.runUntil(() -> AppDriver.backend.lastBody("POST", "/api/user/alerts/manage") != null);
		AppDriver.run(300);
		assertEquals("Hebdomadaire", text(list.getChildAt(0), R.id.frequencyTv));
	}

	@Test
	public void activityAreasSetToZeroAreNoCriteria() {
		// Alert a has activity area 3 set to 0 only. Alert b has 3 at 0 and 4 at 1. A zero entry
		// counts as no criterion, so a shows no criteria button.
		ListUserAlertsResult result = new Gson().fromJson("{\"alerts\": ["
				+ "{\"label\": \"a\", \"keys\": {\"job_id\": \"\", \"salary\": -1, \"activity_area\": {\"3\": 0}}},"
				+ "{\"label\": \"b\", \"keys\": {\"job_id\": \"\", \"salary\": -1, \"activity_area\": {\"3\": 0, \"4\": 1}}}]}",
				ListUserAlertsResult.class);
		// The adapter is built directly on the parsed result, with the activity as both of its
		// first two arguments.
		MyAlertsListItemAdapter adapter = new MyAlertsListItemAdapter(alerts, alerts, result, AppDriver.app().getNomenclature());

		assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.seeCriteriasBtn).getVisibility());
		// For b, only area 4, the one set to 1, is listed, by its label at index 4 of the
		// nomenclature array.
		assertEquals(AppDriver.app().getNomenclature().getActivity_area()[4],
				text(adapter.getView(1, null, list), R.id.activityAreasTv));
	}
}

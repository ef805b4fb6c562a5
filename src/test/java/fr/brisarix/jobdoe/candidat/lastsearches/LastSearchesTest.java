/*
 * Robolectric tests of the last-searches screen on a 360x640dp xhdpi configuration. setUp calls
 * AppDriver.startBackend and enableClicks before each test. Two tests then sign in and open the
 * screen from the drawer. The first runs two searches itself so the list has known rows, then
 * expands and re-runs one. The second drives a refused refresh and a failed launch. The third
 * signs in, opens the screen and feeds a hand-built list straight to the row adapter, with no
 * server list involved.
 */
package fr.brisarix.jobdoe.candidat.lastsearches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.Intent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.pojo.lastsearches.LastJobSearch;

/**
 * S16: my last searches from the drawer: the two searches this account just ran, newest first, one
 * with a criterion (telework, from the filters), and a re-run giving its results again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LastSearchesTest {

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
	}

	/**
	 * Reads the text of the TextView with the given id inside a list row; the cast throws
	 * ClassCastException if that id is another kind of view.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheSearchesThisAccountRanAndRerunsOne() {
		Activity search = AppDriver.signIn();
		// The 'développeur' search runs first, so it ends up as the older row below.
		AppDriver.searchFor(search, "développeur");
		search.findViewById(R.id.showFiltersBtn).performClick();
		// Lets the filter panel open before the switch inside it is tapped.
		AppDriver.run(1000);
		search.findViewById(R.id.teleworkSwitch).performClick();
		search.findViewById(R.id.applyFiltersBtn).performClick();
		AppDriver.run(1000);
		// An empty query with telework on is the newest search; its result title is kept to
		// compare with the re-run at the end.
		String teleworkResults = AppDriver.searchFor(search, "").getTitle().toString();

		Activity last = AppDriver.openFromDrawer(search, R.id.nav_last_searches);
		ListView list = last.findViewById(R.id.listView);
		// Exactly two rows, one for each search run above.
		assertEquals(2, list.getCount());
		View telework = list.getChildAt(0);
		// Row 0 is the newest search, the empty query with telework, and its title reads 'Toutes
		// les offres (+)'.
		assertEquals("Toutes les offres (+)", text(telework, R.id.lastSearchTitleTv));
		assertEquals("développeur", text(list.getChildAt(1), R.id.lastSearchTitleTv));
		// The plain 'développeur' search has no criteria, so its criteria button is hidden.
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.seeCriteriasBtn).getVisibility());

		// Expanding the criteria must show the hide label 'Masquer les critères' and the telework
		// value 'Oui'.
		telework.findViewById(R.id.seeCriteriasBtn).performClick();
		AppDriver.run(300);
		List<String> shown = AppDriver.visibleTexts(last);
		assertTrue(shown.contains("Masquer les critères"));
		assertTrue(shown.contains("Oui"));

		telework.findViewById(R.id.reDoSearchBtn).performClick();
		Activity results = AppDriver.follow();
		// The re-run must reach a results screen titled like the original telework search.
		assertEquals(teleworkResults, results.getTitle().toString());
	}

	@Test
	public void aRefusedRefreshOrAFailedLoadEndsOnTheErrorLayout() {
		Activity last = AppDriver.openFromDrawer(AppDriver.signIn(), R.id.nav_last_searches);
		// With the session cookies cleared, the pull-to-refresh is refused; the spinner must stop
		// and the generic error layout show.
		AppDriver.app().getSessionCookieJar().clear();
		AppDriver.pullToRefresh(last);
		assertFalse(((SwipeRefreshLayout) last.findViewById(R.id.swipeContainer)).isRefreshing());
		assertEquals(View.VISIBLE, last.findViewById(R.id.generic_error_occured).getVisibility());

		// With the backend stopped, a fresh launch fails its first load: loader GONE, error layout
		// VISIBLE.
		AppDriver.backend.stop();
		Activity failed = AppDriver.launch(new Intent(last, LastSearchesActivity.class));
		assertEquals(View.GONE, failed.findViewById(R.id.loaderIndicator).getVisibility());
		assertEquals(View.VISIBLE, failed.findViewById(R.id.generic_error_occured).getVisibility());
	}

	@Test
	public void activityAreasSetToZeroAreNoCriteria() {
		Activity last = AppDriver.openFromDrawer(AppDriver.signIn(), R.id.nav_last_searches);
		ListView list = last.findViewById(R.id.listView);
		// Entry 'a' has only activity area 3, set to 0; entry 'b' has area 3 at 0 and area 4 at 1.
		List<LastJobSearch> searches = new Gson().fromJson("[{\"label\": \"a\", \"data\": {\"activity_area\": {\"3\": 0}}},"
				+ "{\"label\": \"b\", \"data\": {\"activity_area\": {\"3\": 0, \"4\": 1}}}]",
				new TypeToken<List<LastJobSearch>>() {}.getType());
		// The adapter resolves area numbers to labels through the app's nomenclature.
		LastSearchesListItemAdapter adapter = new LastSearchesListItemAdapter(last, (LastSearchesActivity) last, searches,
				AppDriver.app().getNomenclature());

		// An entry whose only area is 0 counts as having no criteria, so its criteria button is
		// GONE.
		assertEquals(View.GONE, adapter.getView(0, null, list).findViewById(R.id.seeCriteriasBtn).getVisibility());
		// For 'b' only area 4 (value 1) is kept, so the text equals exactly the nomenclature label
		// at index 4, with nothing for area 3.
		assertEquals(AppDriver.app().getNomenclature().getActivity_area()[4],
				text(adapter.getView(1, null, list), R.id.activityAreasTv));
	}
}

/*
 * Drives the results screen against the test backend through AppDriver. Each test signs in from
 * setUp, opens the results by the see-all button, a typed search or a direct launch, then acts on
 * the list, the pull-to-refresh container or the filters. It checks the title, the row count and
 * which layouts show. The catalogue holds 36 offers served 12 at a time, so counts step 12, 24,
 * 36. The helpers text and drawableOf read one field of a row, and scrollTo moves the list and
 * waits for any page the move asks for.
 */
package fr.brisarix.jobdoe.candidat.search.listscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.search.JobSearchHelper;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.JobOffer;

/** S7 (the results screen) and S4 from it: rows, pages on scroll, pull to refresh, filters, empty and error layouts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchResultsTest {

	/**
	 * The search screen that signing in returns; the tests open the results from it.
	 */
	private Activity search;

	@Before
	public void setUp() {
		AppDriver.startBackend();
		// Signing in gives every test the search screen and a session; the reload check in the
		// first test relies on that session to show the account's bookmark.
		search = AppDriver.signIn();
	}

	@Test
	public void resultsShowRowsLoadPagesOnScrollAndReloadOnPull() {
		search.findViewById(R.id.seelAllBtn).performClick();
		Activity results = AppDriver.follow();
		ListView list = results.findViewById(R.id.listView);
		// The title gives the full count while the list holds only the first page: 36 results, 12
		// rows.
		assertEquals("36 résultats", results.getTitle().toString());
		assertEquals(12, list.getCount());

		View row = list.getChildAt(0);
		assertEquals("Développeur web PHP / Symfony H/F", text(row, R.id.jobTitleTv));
		assertEquals("Atelier Numérique du Rhône", text(row, R.id.recruiterTv));
		assertEquals("Lyon (69)", text(row, R.id.cityTv));
		assertEquals("De 38000 € à 45000 € brut/an", text(row, R.id.salaryTv));
		assertEquals("CDI, Temps plein", text(row, R.id.contractTv));
		// drawableOf compares resource ids, so a logo loaded from the network matches no
		// placeholder id, while the bookmark shows the empty star for an offer not saved.
		assertNotEquals(R.drawable.ic_menu_gallery, drawableOf(row, R.id.jobImageView));
		assertEquals(R.drawable.ic_star_border, drawableOf(row, R.id.bookmarkBtn));

		// Reaching row 11, the last of the 12 loaded, fetches page 2 (24 rows), row 23 fetches
		// page 3 (36), and row 35 fetches nothing more since all 36 are in.
		scrollTo(list, 11);
		assertEquals(24, list.getCount());
		scrollTo(list, 23);
		assertEquals(36, list.getCount());
		scrollTo(list, 35);
		assertEquals(36, list.getCount());

		scrollTo(list, 0);
		AppDriver.pullToRefresh(results);
		// The pull drops the extra pages and reloads only the first 12, with the same total in the
		// title.
		assertEquals(12, list.getCount());
		assertEquals("36 résultats", results.getTitle().toString());
		// The reload carries the session: the account's own bookmark (offer 1020, second) shows.
		assertEquals(R.drawable.ic_star, drawableOf(list.getChildAt(1), R.id.bookmarkBtn));
		// Paging starts again from page 2: 24 different offers.
		scrollTo(list, 11);
		assertEquals(24, list.getCount());
		// A set of ids proves the 24 rows are distinct: had page 1 been fetched again after the
		// pull, the set would hold only 12.
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < list.getCount(); i++) {
			ids.add(((JobOffer) list.getItemAtPosition(i)).get_id());
		}
		assertEquals(24, ids.size());
	}

	@Test
	public void noMatchShowsTheEmptyLayoutAndAFailedReloadTheErrorLayout() {
		// A search matching no offer gives a zero title, an empty list and the no-result layout
		// with its message.
		Activity results = AppDriver.searchFor(search, "zzzz");
		assertEquals("0 résultats", results.getTitle().toString());
		assertEquals(0, ((ListView) results.findViewById(R.id.listView)).getCount());
		assertEquals(View.VISIBLE, results.findViewById(R.id.generic_no_result).getVisibility());
		assertTrue(AppDriver.visibleTexts(results).contains("Aucune offre ne correspond à votre recherche."));

		// With the backend stopped the pull fails: the error layout replaces the no-result one and
		// the refresh spinner is turned off rather than left spinning.
		AppDriver.backend.stop();
		AppDriver.pullToRefresh(results);
		assertEquals(View.GONE, results.findViewById(R.id.generic_no_result).getVisibility());
		assertEquals(View.VISIBLE, results.findViewById(R.id.generic_error_occured).getVisibility());
		assertFalse(((SwipeRefreshLayout) results.findViewById(R.id.swipeContainer)).isRefreshing());
	}

	@Test
	public void aFailedNextPageHidesTheLoader() {
		search.findViewById(R.id.seelAllBtn).performClick();
		Activity results = AppDriver.follow();
		AppDriver.backend.stop();
		// Scrolling to row 11 asks the stopped backend for page 2; the loader must end hidden and
		// the error layout shown.
		scrollTo(results.findViewById(R.id.listView), 11);
		assertEquals(View.GONE, results.findViewById(R.id.loaderIndicator).getVisibility());
		assertEquals(View.VISIBLE, results.findViewById(R.id.generic_error_occured).getVisibility());
	}

	/** The screen as the system brings it back in a new process: the app's search helper holds no results. */
	@Test
	public void aPullWithNoResultsKeptShowsTheFirstPage() {
		// A fresh JobSearchHelper holds no results, as when the screen comes back in a new
		// process, and the screen is launched by a bare Intent with no extras.
		AppDriver.app().setJobSearchHelper(new JobSearchHelper());
		Activity results = AppDriver.launch(new Intent(AppDriver.app(), SearchResultsActivity.class));
		// The pull must still load the first page of the default search, the same 36 results in
		// pages of 12 that see-all gives.
		AppDriver.pullToRefresh(results);
		assertEquals("36 résultats", results.getTitle().toString());
		assertEquals(12, ((ListView) results.findViewById(R.id.listView)).getCount());
	}

	@Test
	public void aRowReusedForAnOfferWithoutLogoKeepsThePlaceholder() {
		search.findViewById(R.id.seelAllBtn).performClick();
		ListView list = AppDriver.follow().findViewById(R.id.listView);
		int noLogo = 0;
		// Finds the first loaded offer whose recruiter image string is empty.
		while (!((JobOffer) list.getItemAtPosition(noLogo)).getRecruiter().getImg().isEmpty()) {
			noLogo++;
		}
		// The last offer with a logo, not shown yet: its logo is still to load when the view is reused.
		int logo = list.getCount() - 1;
		// Walks back from the end to the last loaded offer with a non-empty image.
		while (((JobOffer) list.getItemAtPosition(logo)).getRecruiter().getImg().isEmpty()) {
			logo--;
		}
		// Guards the premise: the logo row lies below the visible rows, so its image load starts
		// only with the getView call below.
		assertTrue(logo > list.getLastVisiblePosition());
		// Builds a row for the logo offer, which starts its load, then binds the same view to the
		// offer without a logo, as the list does when it recycles a row.
		View row = list.getAdapter().getView(logo, null, list);
		list.getAdapter().getView(noLogo, row, list);
		// The 1500 ms wait gives the first binding's logo load time to land; the row must still
		// show the placeholder for the offer it now holds.
		AppDriver.run(1500);
		assertEquals(R.drawable.ic_menu_gallery, drawableOf(row, R.id.jobImageView));
	}

	@Test
	public void filtersFromTheResultsApplyOnlyWhenApplied() {
		search.findViewById(R.id.seelAllBtn).performClick();
		Activity results = AppDriver.follow();
		ListView list = results.findViewById(R.id.listView);

		// Opening the filters alone leaves the bottom action layout hidden; it appears only once a
		// filter such as telework changes.
		results.findViewById(R.id.showFiltersBtn).performClick();
		AppDriver.run(500);
		assertEquals(View.GONE, results.findViewById(R.id.bottomActionLayout).getVisibility());
		results.findViewById(R.id.teleworkSwitch).performClick();
		AppDriver.run(100);
		assertEquals(View.VISIBLE, results.findViewById(R.id.bottomActionLayout).getVisibility());
		// Cancel closes the filter panel and the results keep their 36 count and 12 rows, so the
		// telework change was not sent.
		results.findViewById(R.id.cancelBtn).performClick();
		AppDriver.runDrawn(results, 1000);
		assertEquals(View.GONE, results.findViewById(R.id.fragmentContainer).getVisibility());
		assertEquals("36 résultats", results.getTitle().toString());
		assertEquals(12, list.getCount());

		results.findViewById(R.id.showFiltersBtn).performClick();
		AppDriver.run(500);
		// The action layout is hidden again on reopening, so the cancelled switch change was not
		// kept in the panel.
		assertEquals(View.GONE, results.findViewById(R.id.bottomActionLayout).getVisibility());
		results.findViewById(R.id.teleworkSwitch).performClick();
		// Apply closes the panel and reloads; telework narrows the 36 offers to 9, which fit in
		// one page.
		results.findViewById(R.id.applyFiltersBtn).performClick();
		AppDriver.runDrawn(results, 1000);
		AppDriver.runUntilLoaded(results);
		assertEquals("9 résultats", results.getTitle().toString());
		assertEquals(9, list.getCount());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Robolectric's shadow of the drawable records the resource it was created from, so rows are
	 * compared by resource id rather than by pixels.
	 */
	private static int drawableOf(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Scrolls the list as a fling would, to show POSITION; the list reports the scroll to its listener. */
	private static void scrollTo(ListView list, int position) {
		// setSelection moves the list to POSITION; the 300 ms run lets the scroll reach the list's
		// listener before runUntilLoaded waits out any page it requested.
		list.setSelection(position);
		AppDriver.run(300);
		AppDriver.runUntilLoaded((Activity) list.getContext());
	}
}

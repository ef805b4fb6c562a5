/*
 * Robolectric tests of the saved offers screen. Logged out, the screen first asks for the login
 * and then lists the account's two saved offers. The tests also cover a row's star removing or
 * adding the bookmark, a row opening the offer, the list loading page by page, and pull to refresh
 * reloading the list or stopping when the request fails. Bookmarks are also changed through the
 * REST client, as from another device, so the list can be checked against the backend. Titles and
 * stars are read from the row views, and the whole list from the adapter items.
 */
package fr.brisarix.jobdoe.candidat.savedoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.JobOfferDetailsActivity;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.pojo.bookmarks.Bookmark;

/**
 * S14: saved offers from the drawer: login first when logged out, the list page by page, pull to
 * refresh, the star, a row opening the offer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SavedOffersTest {

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
	}

	/**
	 * Reads the title of a row view that is currently on screen.
	 */
	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.jobTitleTv)).getText().toString();
	}

	/**
	 * Returns the resource id the star's drawable was made from, compared with ic_star or
	 * ic_star_border.
	 */
	private static int star(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.bookmarkBtn)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void loggedOutLogsInThenListsStarsAndOpens() {
		AppDriver.startApp().findViewById(R.id.continueNoAccountBtn).performClick();
		// Opening saved offers while logged out starts the login, which logInForResult answers.
		Activity saved = AppDriver.openFromDrawer(AppDriver.follow(), R.id.nav_saved_offers);
		AppDriver.logInForResult(saved);
		AppDriver.runUntilLoaded(saved);

		ListView list = saved.findViewById(R.id.listView);
		// The signed-in account starts with two saved offers.
		assertEquals(2, list.getCount());
		assertEquals("Développeur mobile Android H/F", title(list.getChildAt(0)));
		assertEquals("Infirmier diplômé d'État H/F", title(list.getChildAt(1)));

		list.getChildAt(0).findViewById(R.id.bookmarkBtn).performClick();
		AppDriver.runUntil(() -> ShadowToast.showedToast("Offre retirée de vos offres sauvegardées"));
		assertEquals("Offre retirée de vos offres sauvegardées", ShadowToast.getTextOfLatestToast());
		// Unsaving keeps the row in the list and only turns its star into the border icon.
		assertEquals(R.drawable.ic_star_border, star(list.getChildAt(0)));

		// Opens the second row; follow returns the offer details screen it started.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Activity details = AppDriver.follow();
		assertTrue(details instanceof JobOfferDetailsActivity);
		assertEquals("Infirmier diplômé d'État H/F", ((TextView) details.findViewById(R.id.titleTv)).getText().toString());
	}

	@Test
	public void pagesAndPullToRefresh() throws Exception {
		Activity search = AppDriver.signIn();
		// Saves offers 1004 to 1016, which is 13 more, giving 15 together with the two already
		// saved.
		for (int id = 1004; id <= 1016; id++) {
			toggleBookmark(String.valueOf(id));
		}
		Activity saved = AppDriver.openFromDrawer(search, R.id.nav_saved_offers);
		ListView list = saved.findViewById(R.id.listView);
		// The count comes from the adapter items rather than the views, so rows off screen are
		// included.
		assertEquals(15, titles(list).size());
		assertTrue(titles(list).contains("Administrateur systèmes et réseaux H/F"));

		// The offer is unsaved from outside; the open list learns of it only through the refresh.
		toggleBookmark("1004");
		AppDriver.pullToRefresh(saved);
		// Scrolling to the last row lets the list ask for a further page after the refresh.
		list.setSelection(list.getCount() - 1);
		AppDriver.run(300);
		AppDriver.runUntilLoaded(saved);

		// 15 minus offer 1004 leaves 14; the set of titles also having 14 entries shows that no
		// row was repeated.
		assertEquals(14, list.getCount());
		assertEquals(14, titles(list).size());
		// The test relies on this title being offer 1004's.
		assertFalse(titles(list).contains("Administrateur systèmes et réseaux H/F"));
	}

	@Test
	public void starTogglesTheBookmarkBackAndForth() {
		Activity saved = AppDriver.openFromDrawer(AppDriver.signIn(), R.id.nav_saved_offers);
		ListView list = saved.findViewById(R.id.listView);

		list.getChildAt(0).findViewById(R.id.bookmarkBtn).performClick();
		AppDriver.runUntil(() -> ShadowToast.showedToast("Offre retirée de vos offres sauvegardées"));
		// invalidateViews redraws the rows, so the stars are read after the rows are bound again
		// from their data.
		list.invalidateViews();
		AppDriver.run(300);
		assertEquals(R.drawable.ic_star_border, star(list.getChildAt(0)));
		// Only the tapped row changed; the second offer is still saved.
		assertEquals(R.drawable.ic_star, star(list.getChildAt(1)));

		list.getChildAt(0).findViewById(R.id.bookmarkBtn).performClick();
		AppDriver.runUntil(() -> ShadowToast.showedToast("Offre ajoutée à vos offres sauvegardées"));
		list.invalidateViews();
		AppDriver.run(300);
		assertEquals("Offre ajoutée à vos offres sauvegardées", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_star, star(list.getChildAt(0)));

		AppDriver.pullToRefresh(saved);
		// A refresh after adding the offer back still lists two offers.
		assertEquals(2, list.getCount());

		// Without session cookies the refresh fails, and the spinner must not stay on.
		AppDriver.app().getSessionCookieJar().clear();
		AppDriver.pullToRefresh(saved);
		assertFalse(((SwipeRefreshLayout) saved.findViewById(R.id.swipeContainer)).isRefreshing());
	}

	/** Saves or unsaves an offer for the signed-in account, as from another device. */
	private static void toggleBookmark(String offerId) throws Exception {
		HashMap<String, Object> offer = new HashMap<>();
		offer.put("offer_id", offerId);
		// Uses the session's CSRF token; the call is executed here, before the list is opened or
		// refreshed.
		AppDriver.rest().jobOfferToggleBookmark(AppDriver.app().getUserSession().getCsrf_token(), offer).execute();
	}

	private static Set<String> titles(ListView list) {
		Set<String> titles = new HashSet<>();
		for (int i = 0; i < list.getCount(); i++) {
			// The items are Bookmark objects; a Set merges equal titles, so its size matching the
			// count shows that no title is repeated.
			titles.add(((Bookmark) list.getItemAtPosition(i)).getTitle());
		}
		return titles;
	}
}

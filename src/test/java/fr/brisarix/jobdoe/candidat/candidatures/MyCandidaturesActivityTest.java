/*
 * Exercises the applications list opened from the drawer, against the stub backend: paging,
 * opening an offer, pull to refresh and failed loads. Tests add applications through the REST
 * client with the signed-in session's CSRF token, then open the screen so it loads them. Loads
 * finish asynchronously, so checks poll with waitFor. Rows are read through getChildAt, which
 * indexes visible children, so positions past the first screen are shifted by
 * getFirstVisiblePosition.
 */
package fr.brisarix.jobdoe.candidat.candidatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.JobOfferDetailsActivity;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;

/**
 * Job C14: my applications from the drawer, with their dates, the next page on scroll, and a
 * row opening the offer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyCandidaturesActivityTest {

	@Test
	public void myApplicationsListedPagedAndOpened() throws Exception {
		AppDriver.startBackend();
		Activity search = AppDriver.signIn();
		// Twelve applications made now with the signed-in session, on top of the one made two
		// days ago (offer 1002): thirteen, one more than a page.
		RESTServices backend = AppDriver.rest();
		// Offer ids 1003 to 1014 inclusive give twelve applications. Each must report isSaved, or
		// every count below would be off.
		for (int id = 1003; id <= 1014; id++) {
			Map<String, Object> apply = new HashMap<>();
			apply.put("offer_id", String.valueOf(id));
			apply.put("motivations", "Votre offre m'intéresse.");
			assertTrue(backend.applyForJob(AppDriver.app().getUserSession().getCsrf_token(), apply).execute().body().isSaved());
		}

		((NavigationView) search.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_candidatures, 0);
		Activity applications = AppDriver.follow();
		ListView list = applications.findViewById(R.id.listView);
		// At least 12 rather than exactly 12: the first page may already be on screen when the
		// next page starts to load.
		waitFor(() -> list.getCount() >= 12);
		String today = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE).format(new Date());
		// The newest application tops the list, dated today in dd/MM/yyyy with the French locale,
		// e.g. 05/03/2024.
		assertEquals("Responsable de magasin H/F", text(list.getChildAt(0), R.id.jobTitleTv));
		assertEquals("Candidature envoyée le " + today, text(list.getChildAt(0), R.id.appliedStatusTv));

		// Scrolling to position 11, the last row of the first page, should load the next page and
		// bring the count to 13.
		list.setSelection(11);
		waitFor(() -> list.getCount() == 13);
		list.setSelection(12);
		waitFor(() -> list.getLastVisiblePosition() == 12);
		// Converts adapter position 12 to a visible child index. For example, with the first
		// visible position at 5, row 12 is child 7.
		View last = list.getChildAt(12 - list.getFirstVisiblePosition());
		// The stub dated this application two days back. Now minus 2 × 86,400,000 ms formats to
		// that day.
		String twoDaysAgo = new SimpleDateFormat("dd/MM/yyyy", Locale.FRANCE)
				.format(new Date(System.currentTimeMillis() - 2 * 86400000L));
		assertEquals("Développeuse / Développeur front-end JavaScript", text(last, R.id.jobTitleTv));
		assertEquals("Candidature envoyée le " + twoDaysAgo, text(last, R.id.appliedStatusTv));

		list.performItemClick(last, 12, 0);
		// peekNextStartedActivity leaves the intent queued, so follow can still start the offer
		// screen from it.
		Intent details = shadowOf(applications).peekNextStartedActivity();
		assertEquals(JobOfferDetailsActivity.class.getName(), details.getComponent().getClassName());
		// The row carries its offer id as a string extra, "1002" for the stub's earlier
		// application.
		assertEquals("1002", details.getStringExtra("offer_id"));
		Activity offer = AppDriver.follow();
		waitFor(() -> AppDriver.visibleTexts(offer).contains("Développeuse / Développeur front-end JavaScript"));
	}

	/** Pull to refresh reloads from the first page and replaces the rows (no duplicates). */
	@Test
	public void pullToRefreshReplacesTheList() throws Exception {
		AppDriver.startBackend();
		Activity search = AppDriver.signIn();
		((NavigationView) search.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_candidatures, 0);
		Activity applications = AppDriver.follow();
		ListView list = applications.findViewById(R.id.listView);
		// Only the stub account's existing application at first.
		waitFor(() -> list.getCount() == 1);
		Map<String, Object> apply = new HashMap<>();
		apply.put("offer_id", "1003");
		apply.put("motivations", "Votre offre m'intéresse.");
		// This application is added after the screen has loaded, so only the refresh can show it.
		assertTrue(AppDriver.rest().applyForJob(AppDriver.app().getUserSession().getCsrf_token(), apply).execute().body().isSaved());

		AppDriver.pullToRefresh(applications);
		// Both the adapter count and the child count must be 2: the refresh replaces the rows
		// instead of appending to the old one.
		waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2);
		assertEquals("Développeur mobile Android H/F", text(list.getChildAt(0), R.id.jobTitleTv));
		assertEquals("Développeuse / Développeur front-end JavaScript", text(list.getChildAt(1), R.id.jobTitleTv));
		// The spinner must be stopped once the refreshed rows are in.
		assertFalse(((SwipeRefreshLayout) applications.findViewById(R.id.swipeContainer)).isRefreshing());
	}

	/**
	 * The backend unreachable: the first load and a pull to refresh end on the error layout, with
	 * no loader or spinner left; so does a refresh that a new backend refuses (403).
	 */
	@Test
	public void failedLoadsLeaveNoLoaderOrSpinner() {
		AppDriver.startBackend();
		Activity search = AppDriver.signIn();
		// Stopped after sign-in so that only the screen's own loads fail.
		AppDriver.backend.stop();
		Activity applications = AppDriver.openFromDrawer(search, R.id.nav_candidatures);
		View error = applications.findViewById(R.id.generic_error_occured);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		// The loader must be hidden once the error layout shows.
		assertEquals(View.GONE, applications.findViewById(R.id.loaderIndicator).getVisibility());

		SwipeRefreshLayout swipe = applications.findViewById(R.id.swipeContainer);
		AppDriver.pullToRefresh(applications);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertFalse(swipe.isRefreshing());
		// A restarted backend is reachable again, but the refresh that follows must still end on
		// the error layout with the spinner stopped.
		AppDriver.startBackend();
		AppDriver.pullToRefresh(applications);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertFalse(swipe.isRefreshing());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Fails with the 10 s message when AppDriver.runUntil returns false.
	 */
	private static void waitFor(BooleanSupplier condition) {
		assertTrue("condition not met in 10 s", AppDriver.runUntil(condition));
	}
}

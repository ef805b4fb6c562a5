/*
 * Runs the search screen against the test backend. Each test signs in and fills the fields through
 * the UI, then searches or opens the filters and checks the results screen, a dialog or the search
 * stored in the app's JobSearchHelper. Two Robolectric shadows, enabled only for the my-position
 * test, answer the location and geocoding calls with values the test sets. The swipeLeft helper
 * sends a raw touch sequence for the edge swipe, and rowText reads a row of a suggestion popup.
 */
package fr.brisarix.jobdoe.candidat.search.searchscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowViewRootImpl;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.JobOfferDetailsActivity;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.geolocation.FetchAddressIntentService;
import fr.brisarix.jobdoe.candidat.util.pojo.JobSearch;

/** The search screen: S1 search, S2 suggestions, S3 my position, S4 filters, S5 sample offers, S6 expiry warning. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchScreenTest {

	/**
	 * The exact warning text the expiry test looks for among the visible texts.
	 */
	private static final String EXPIRY_WARNING =
			"Pensez à valider votre adresse e-mail : sans validation, votre compte expirera dans 36 heures.";

	private Activity search;

	@Before
	public void setUp() {
		// setUp starts only the backend, because the expiry test must change the mail state before
		// signing in.
		AppDriver.startBackend();
	}

	@Test
	public void searchForAJobAndAPlaceShowsTheMatchingOffers() {
		search = AppDriver.signIn();
		((TextView) search.findViewById(R.id.whereAutocompleteTv)).setText("Lyon");
		Activity results = AppDriver.searchFor(search, "développeur");

		assertEquals("2 résultats", results.getTitle().toString());
		ListView list = results.findViewById(R.id.listView);
		assertEquals(2, list.getCount());
		List<String> texts = AppDriver.visibleTexts(results);
		assertTrue(texts.contains("développeur - Lyon (10 km)"));
		assertTrue(texts.contains("Développeur web PHP / Symfony H/F"));
		assertTrue(texts.contains("Développeuse / Développeur front-end JavaScript"));
	}

	@Test
	public void searchOfflineShowsTheNoInternetDialogWhoseRetrySearches() {
		search = AppDriver.signIn();
		ConnectivityManager connectivity = (ConnectivityManager) AppDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// Keeps the current network to restore it later, then removes it so the app sees no
		// connection.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		AppDriver.online();
		AppDriver.run(100);

		// A search while offline shows the no-internet dialog and starts no activity.
		search.findViewById(R.id.search_button).performClick();
		AppDriver.run(500);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(AppDriver.visibleTexts(search).contains("Vérifiez votre connexion Internet, puis réessayez."));
		assertNull(shadowOf(AppDriver.app()).peekNextStartedActivity());

		// Restoring the network and pressing the dialog's positive button runs the search again:
		// the empty search gives all 36 offers.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		AppDriver.online();
		AppDriver.run(100);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity results = AppDriver.follow();
		assertEquals("36 résultats", results.getTitle().toString());
	}

	@Test
	public void suggestionsFillTheFieldsAndTheSearchIds() {
		search = AppDriver.signIn();
		((ShadowViewRootImpl) Shadow.extract(search.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
		AutoCompleteTextView what = search.findViewById(R.id.whatAutocompleteTv);
		what.requestFocus();
		what.setText("dév");
		// After 500 ms the loading indicator is on but no popup has shown yet.
		AppDriver.run(500);
		// Typing pauses before any request.
		assertEquals(View.VISIBLE, search.findViewById(R.id.what_loading_indicator).getVisibility());
		assertFalse(what.isPopupShowing());
		// runUntil returns true once the popup shows; the indicator is then hidden and two
		// suggestions are listed.
		assertTrue(AppDriver.runUntil(what::isPopupShowing));
		assertEquals(View.GONE, search.findViewById(R.id.what_loading_indicator).getVisibility());
		ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
		assertEquals(2, popup.getListView().getCount());
		assertEquals("Développeur / Développeuse web", rowText(popup, 0, R.id.jobTitleTv));
		// Picking the first suggestion fills the what field with the full job label.
		popup.performItemClick(0);
		AppDriver.run(300);

		AutoCompleteTextView where = search.findViewById(R.id.whereAutocompleteTv);
		where.requestFocus();
		where.setText("lyo");
		// The where field gets its own popup, whose first row is the postal code and town.
		AppDriver.runUntil(where::isPopupShowing);
		popup = ShadowListPopupWindow.getLatestListPopupWindow();
		assertEquals("69000 Lyon", rowText(popup, 0, R.id.locationLabelTv));
		popup.performItemClick(0);
		AppDriver.run(300);

		assertEquals("Développeur / Développeuse web", what.getText().toString());
		assertEquals("69000 Lyon", where.getText().toString());
		// Picking suggestions stores ids, not labels: job_id is m1805 with the free job text
		// empty, and location holds 69123 rather than the shown label.
		JobSearch jobSearch = AppDriver.app().getJobSearchHelper().getSearch();
		assertEquals("m1805", jobSearch.getJob_id());
		assertEquals("", jobSearch.getJob());
		assertEquals("69123", jobSearch.getLocation());
		search.findViewById(R.id.search_button).performClick();
		Activity results = AppDriver.follow();
		// Searching with those ids gives the same two offers as the typed Lyon search.
		assertEquals("2 résultats", results.getTitle().toString());
		assertTrue(AppDriver.visibleTexts(results).contains("Développeur / Développeuse web - 69000 Lyon (10 km)"));

		// The clear buttons empty the fields and the search, ids included.
		search.findViewById(R.id.whatClearBtn).performClick();
		AppDriver.run(100);
		search.findViewById(R.id.whereClearBtn).performClick();
		AppDriver.run(100);
		// Both ids are emptied, so a later search carries no job or place from before.
		assertEquals("", AppDriver.app().getJobSearchHelper().getSearch().getJob_id());
		assertEquals("", AppDriver.app().getJobSearchHelper().getSearch().getLocation());
	}

	/** Play services' fused location is absent here: it answers the last known network location, as on a device. */
	@Implements(FusedLocationProviderClient.class)
	public static class FusedLocationStandIn {
		@Implementation
		public Task<Location> getLastLocation() {
			LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			return Tasks.forResult(manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		}
	}

	/** The platform's geocoder, answering ADDRESSES for any place (Robolectric's keeps them per instance). */
	@Implements(Geocoder.class)
	public static class GeocoderStandIn {
		/**
		 * Static, so every Geocoder instance answers the same list; it stays empty until a test
		 * sets it.
		 */
		static List<Address> addresses = Collections.emptyList();

		@Implementation
		protected static boolean isPresent() {
			// Reports a geocoder on the device whatever Robolectric would answer.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Ignores the coordinates and the limit, so any location maps to the list set by the
			// test.
			return addresses;
		}
	}

	@Test
	@Config(shadows = {FusedLocationStandIn.class, GeocoderStandIn.class})
	public void myPositionFillsTheWhereFieldWithItsPostalCodeAndLocality() {
		search = AppDriver.signIn();
		// The position button needs coarse location granted; the network location is then placed
		// in Lyon and the geocoder will answer 69001 Lyon.
		shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(45.7640);
		location.setLongitude(4.8357);
		shadowOf((LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
		Address address = new Address(Locale.FRANCE);
		address.setPostalCode("69001");
		address.setLocality("Lyon");
		GeocoderStandIn.addresses = Collections.singletonList(address);

		search.findViewById(R.id.userLocationBtn).performClick();
		AppDriver.run(500);
		// The system runs the started service on its worker thread.
		Intent service = shadowOf(AppDriver.app()).getNextStartedService();
		assertEquals(FetchAddressIntentService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildIntentService(FetchAddressIntentService.class, service).create().handleIntent();
		AppDriver.run(300);

		// Here the location stores the label 69001 Lyon, not an id, and the search still finds the
		// two Lyon offers.
		assertEquals("69001 Lyon", ((TextView) search.findViewById(R.id.whereAutocompleteTv)).getText().toString());
		assertEquals("69001 Lyon", AppDriver.app().getJobSearchHelper().getSearch().getLocation());
		Activity results = AppDriver.searchFor(search, "développeur");
		assertEquals("2 résultats", results.getTitle().toString());
	}

	@Test
	public void filtersFromMoreCriteriaNarrowTheNextSearch() {
		search = AppDriver.signIn();
		// The filter panel retitles the screen; its action layout stays hidden until a filter
		// changes.
		search.findViewById(R.id.showFiltersBtn).performClick();
		AppDriver.run(500);
		assertEquals("Plus de critères", search.getTitle().toString());
		assertEquals(View.GONE, search.findViewById(R.id.bottomActionLayout).getVisibility());
		search.findViewById(R.id.teleworkSwitch).performClick();
		AppDriver.run(100);
		assertEquals(View.VISIBLE, search.findViewById(R.id.bottomActionLayout).getVisibility());
		// Apply closes the panel and restores the title; the telework filter stays in the search,
		// so the next empty search gives 9 offers instead of 36.
		search.findViewById(R.id.applyFiltersBtn).performClick();
		AppDriver.runDrawn(search, 1000);
		assertEquals(View.GONE, search.findViewById(R.id.fragmentContainer).getVisibility());
		assertEquals("JobDoe Candidat", search.getTitle().toString());

		Activity results = AppDriver.searchFor(search, "");
		assertEquals("9 résultats", results.getTitle().toString());
	}

	@Test
	public void aSwipeFromTheRightEdgeOpensTheFiltersAndCancelDropsTheChanges() {
		search = AppDriver.signIn();
		// At 360dp and xhdpi's density of 2 the decor is 720 px wide, so the two swipes start at
		// 360 and at 710.
		int width = search.getWindow().getDecorView().getWidth();
		// A swipe from mid-screen leaves the filters closed; only the one starting 10 px from the
		// right edge opens them.
		swipeLeft(width / 2);
		assertEquals(View.GONE, search.findViewById(R.id.fragmentContainer).getVisibility());

		swipeLeft(width - 10);
		assertEquals(View.VISIBLE, search.findViewById(R.id.fragmentContainer).getVisibility());
		assertEquals("Plus de critères", search.getTitle().toString());
		search.findViewById(R.id.teleworkSwitch).performClick();
		// Cancel drops the telework change, so the stored telecommuting value stays -1.
		search.findViewById(R.id.cancelBtn).performClick();
		AppDriver.runDrawn(search, 1000);
		assertEquals(View.GONE, search.findViewById(R.id.fragmentContainer).getVisibility());
		assertEquals(-1, AppDriver.app().getJobSearchHelper().getSearch().getTelecommuting());
	}

	@Test
	public void sampleOffersOpenTheirDetailsAndSeeAllOpensTheResults() {
		search = AppDriver.signIn();
		assertTrue(AppDriver.visibleTexts(search).contains("36 offres disponibles"));
		ViewPager pager = search.findViewById(R.id.pager);
		// Five sample offers fill the pager; the first two are checked by their job titles.
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals("Développeur web PHP / Symfony H/F", ((TextView) pager.getChildAt(0).findViewById(R.id.jobTitleTv)).getText().toString());
		assertEquals("Infirmier diplômé d'État H/F", ((TextView) pager.getChildAt(1).findViewById(R.id.jobTitleTv)).getText().toString());

		// Tapping the first sample opens the details screen for offer 1001, which then shows its
		// title and company.
		pager.getChildAt(0).findViewById(R.id.dummyClickLayout).performClick();
		Activity details = AppDriver.follow();
		assertTrue(details instanceof JobOfferDetailsActivity);
		assertEquals("1001", details.getIntent().getStringExtra("offer_id"));
		AppDriver.run(500);
		assertTrue(AppDriver.visibleTexts(details).contains("Développeur web PHP / Symfony H/F"));
		assertTrue(AppDriver.visibleTexts(details).contains("Atelier Numérique du Rhône"));

		// See all opens the results of the empty search: 36 in total, 12 loaded.
		search.findViewById(R.id.seelAllBtn).performClick();
		Activity results = AppDriver.follow();
		assertEquals("36 résultats", results.getTitle().toString());
		assertEquals(12, ((ListView) results.findViewById(R.id.listView)).getCount());
	}

	@Test
	public void anUnvalidatedMailShowsTheExpiryWarningAtMostHourly() {
		// The account's mail is marked unvalidated before signing in, so the warning shows on the
		// first search screen.
		AppDriver.backend.setMailValidated(AppDriver.MAIL, false);
		search = AppDriver.signIn();
		assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(search).contains(EXPIRY_WARNING)));

		// A second launch right after must not show the warning again.
		Activity again = AppDriver.launch(new Intent(AppDriver.app(), MainSearchActivity.class));
		AppDriver.run(500);
		assertFalse(AppDriver.visibleTexts(again).contains(EXPIRY_WARNING));

		// An hour later.
		AppDriver.app().setAccountExpirationLastCall(AppDriver.app().getAccountExpirationLastCall() - 3600);
		Activity later = AppDriver.launch(new Intent(AppDriver.app(), MainSearchActivity.class));
		assertTrue(AppDriver.runUntil(() -> AppDriver.visibleTexts(later).contains(EXPIRY_WARNING)));
	}

	private static String rowText(ListPopupWindow popup, int position, int textId) {
		// Reads a text of a popup row by its child index, so only rows that are laid out can be
		// read.
		return ((TextView) popup.getListView().getChildAt(position).findViewById(textId)).getText().toString();
	}

	/** A quick swipe to the left over the search screen, starting at X. */
	private void swipeLeft(float x) {
		// All events share the down time t: five moves of 60 px, 10 ms apart, then the up at x -
		// 300 at 60 ms make a fast 300 px swipe to the left at y 600.
		long t = SystemClock.uptimeMillis();
		search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 600, 0));
		for (int i = 1; i <= 5; i++) {
			search.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 60, 600, 0));
		}
		search.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, 600, 0));
		AppDriver.run(500);
	}
}

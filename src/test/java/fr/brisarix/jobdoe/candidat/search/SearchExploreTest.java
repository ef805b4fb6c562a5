package fr.brisarix.jobdoe.candidat.search;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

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

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.geolocation.FetchAddressIntentService;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {SearchExploreTest.FusedShadow.class, SearchExploreTest.GeoShadow.class})
public class SearchExploreTest {

	@Implements(FusedLocationProviderClient.class)
	public static class FusedShadow {
		@Implementation
		public Task<Location> getLastLocation() {
			LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
			return Tasks.forResult(lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
		}
	}

	@Implements(Geocoder.class)
	public static class GeoShadow {
		static List<Address> addresses = Collections.emptyList();
		@Implementation
		protected static boolean isPresent() { return true; }
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) { return addresses; }
	}

	@Before
	public void setUp() {
		AppDriver.startBackend();
	}

	@Test
	public void suggestions() throws Exception {
		Activity search = AppDriver.signIn();
		AutoCompleteTextView what = search.findViewById(R.id.whatAutocompleteTv);
		what.requestFocus();
		what.setText("dév");
		AppDriver.run(2000);
		System.out.println("EXPLORE popup " + what.isPopupShowing() + " count " + what.getAdapter().getCount() + " focus " + what.hasFocus() + " wf " + what.hasWindowFocus());
		what.setListSelection(1);
		what.performCompletion();
		AppDriver.run(300);
		System.out.println("EXPLORE what text " + what.getText() + " job_id " + AppDriver.app().getJobSearchHelper().getSearch().getJob_id() + " job " + AppDriver.app().getJobSearchHelper().getSearch().getJob());
		AutoCompleteTextView where = search.findViewById(R.id.whereAutocompleteTv);
		where.requestFocus();
		where.setText("lyo");
		AppDriver.run(2000);
		System.out.println("EXPLORE where popup " + where.isPopupShowing() + " count " + where.getAdapter().getCount());
		where.setListSelection(0);
		where.performCompletion();
		AppDriver.run(300);
		System.out.println("EXPLORE where text " + where.getText() + " loc " + AppDriver.app().getJobSearchHelper().getSearch().getLocation());
		search.findViewById(R.id.search_button).performClick();
		Activity results = AppDriver.follow(5000);
		System.out.println("EXPLORE results " + AppDriver.visibleTexts(results));
	}

	@Test
	public void position() throws Exception {
		Activity search = AppDriver.signIn();
		shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(45.76);
		loc.setLongitude(4.83);
		LocationManager lm = (LocationManager) AppDriver.app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
		Address a = new Address(Locale.FRANCE);
		a.setPostalCode("69001");
		a.setLocality("Lyon");
		GeoShadow.addresses = Collections.singletonList(a);
		search.findViewById(R.id.userLocationBtn).performClick();
		AppDriver.run(1000);
		Intent service = shadowOf(AppDriver.app()).getNextStartedService();
		System.out.println("EXPLORE service " + service);
		if (service != null) {
			Robolectric.buildIntentService(FetchAddressIntentService.class, service).create().handleIntent();
			AppDriver.run(500);
		}
		System.out.println("EXPLORE where " + ((EditText) search.findViewById(R.id.whereAutocompleteTv)).getText());
	}

	@Test
	public void expiry() throws Exception {
		AppDriver.backend.setMailValidated(AppDriver.MAIL, false);
		Activity search = AppDriver.signIn();
		AppDriver.run(1000);
		System.out.println("EXPLORE expiry " + AppDriver.visibleTexts(search) + " now " + System.currentTimeMillis() + " app last " + AppDriver.app().getAccountExpirationLastCall());
		AppDriver.screenshot(search, "explore-expiry");
	}

	@Test
	public void swipe() throws Exception {
		Activity search = AppDriver.signIn();
		int w = search.getWindow().getDecorView().getWidth();
		long t = SystemClock.uptimeMillis();
		search.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 600, 0));
		for (int i = 1; i <= 5; i++) {
			search.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w - 10 - i * 60, 600, 0));
		}
		search.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, w - 310, 600, 0));
		AppDriver.run(1000);
		System.out.println("EXPLORE swipe w=" + w + " " + AppDriver.visibleTexts(search));
		AppDriver.screenshot(search, "explore-swipe");
	}

	@Test
	public void noMatchAndOffline() throws Exception {
		Activity search = AppDriver.signIn();
		Activity results = AppDriver.searchFor(search, "zzzz");
		System.out.println("EXPLORE nomatch " + results.getTitle() + " " + AppDriver.visibleTexts(results));
		AppDriver.screenshot(results, "explore-nomatch");
	}
}

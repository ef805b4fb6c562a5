package fr.brisarix.jobdoe.candidat.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.fragments.WebBrowserFragment;

/** P5-P7: the About screen, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	/** Where Firebase Analytics keeps its state on the device. */
	private static final String MEASUREMENT_PREFS = "com.google.android.gms.measurement.prefs";

	private AboutActivity about;

	@Before
	public void setUp() throws ClassNotFoundException {
		// Firebase Analytics keeps its instance in static fields (names of firebase-analytics 17.4.0),
		// bound to the application of the test that made it: dropped, so that this test's app makes its own.
		ReflectionHelpers.setStaticField(FirebaseAnalytics.class, "zza", null);
		ReflectionHelpers.setStaticField(Class.forName("com.google.android.gms.measurement.internal.zzfw"), "zzb", null);
		AppDriver.startBackend();
		AppDriver.enableClicks();
		about = (AboutActivity) AppDriver.openFromDrawer(AppDriver.signIn(), R.id.nav_about);
		AppDriver.run(500);
	}

	private void click(int id) {
		about.findViewById(id).performClick();
		AppDriver.run(500);
	}

	private static String page(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		}
	}

	private static SharedPreferences prefs(String name) {
		return AppDriver.app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void legalPagesOpenInTheBrowserAndBackClosesIt() throws IOException {
		int[] links = {R.id.legalInfoTv, R.id.termOfUseTv, R.id.faqTv};
		String[] paths = {"/mentions-legales", "/conditions-generales-utilisation", "/faq"};
		String[] titles = {"Mentions légales", "Conditions générales d'utilisation", "Questions fréquentes"};
		for (int i = 0; i < links.length; i++) {
			click(links[i]);
			assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof WebBrowserFragment);
			String url = shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl();
			assertEquals(AppDriver.backend.url() + paths[i], url);
			assertTrue(page(url).contains("<h1>" + titles[i] + "</h1>"));

			about.onBackPressed();
			AppDriver.run(600);
			assertNull(about.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer));
			assertEquals(View.GONE, about.findViewById(R.id.fragmentContainer).getVisibility());
			assertFalse(about.isFinishing());
		}
	}

	@Test
	public void switchesStoreTheChoicesAndToggleTheCollection() {
		click(R.id.acceptAnalyticsSwitch);
		click(R.id.acceptCrashlyticsSwitch);
		AppDriver.run(1000);
		assertTrue(AppDriver.app().getStoredAnalyticsChoice());
		assertTrue(AppDriver.app().getStoredCrashlyticsChoice());
		assertTrue(prefs(MEASUREMENT_PREFS).getBoolean("measurement_enabled", false));
		assertTrue(ReflectionHelpers.<Boolean>getStaticField(FirebaseCrash.class, "crashCollectionEnabled"));

		click(R.id.acceptAnalyticsSwitch);
		click(R.id.acceptCrashlyticsSwitch);
		AppDriver.run(1000);
		assertFalse(AppDriver.app().getStoredAnalyticsChoice());
		assertFalse(AppDriver.app().getStoredCrashlyticsChoice());
		assertFalse(prefs(MEASUREMENT_PREFS).getBoolean("measurement_enabled", true));
		assertFalse(ReflectionHelpers.<Boolean>getStaticField(FirebaseCrash.class, "crashCollectionEnabled"));
	}

	@Test
	public void resetAsksForConfirmationThenResetsTheAnalyticsData() {
		// Analytics records the app's first opening in the background.
		for (int waited = 0; waited < 5000 && prefs(MEASUREMENT_PREFS).getLong("first_open_time", 0) == 0; waited += 100) {
			AppDriver.run(100);
		}
		long firstOpen = prefs(MEASUREMENT_PREFS).getLong("first_open_time", 0);
		System.out.println("EXPLORE before " + prefs(MEASUREMENT_PREFS).getAll());
		click(R.id.resetAnalyticsBtn);
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(AppDriver.visibleTexts(about).contains("Voulez-vous effacer les données anonymes collectées sur cet appareil ?"));

		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.run(1500);
		assertEquals("Les données collectées ont été effacées.", ShadowToast.getTextOfLatestToast());
		System.out.println("EXPLORE after " + prefs(MEASUREMENT_PREFS).getAll());
		assertNotEquals(firstOpen, prefs(MEASUREMENT_PREFS).getLong("first_open_time", 0));
	}
}

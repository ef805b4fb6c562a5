/*
 * Drives the About screen under Robolectric. Each test starts the stub backend, signs in, opens
 * About from the drawer, then clicks its views and checks what the screen, the stored choices and
 * the crash and analytics libraries end up with. A shadow on FirebaseAnalytics appends each
 * collection toggle or data reset to a static list, then runs the real method through a direct
 * reflector. The tests can therefore assert the exact calls and their order without changing what
 * the library does. setUp clears the list because it outlives each test.
 */
package fr.brisarix.jobdoe.candidat.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.fragments.WebBrowserFragment;

/** P5-P7: the About screen, opened from the drawer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AboutActivityTest.RecordingFirebaseAnalytics.class, instrumentedPackages = "com.google.firebase.analytics")
public class AboutActivityTest {

	/** Records the calls to Firebase Analytics that these jobs make, then lets them run. */
	@Implements(FirebaseAnalytics.class)
	public static class RecordingFirebaseAnalytics {
		/**
		 * Static so the shadow objects Robolectric creates and the test methods share one record.
		 * Entries are kept in call order, so tests can compare the whole list with an expected
		 * sequence.
		 */
		static final List<String> calls = new ArrayList<>();

		/**
		 * The FirebaseAnalytics instance being shadowed, needed to forward each recorded call to
		 * its own code.
		 */
		@RealObject
		private FirebaseAnalytics real;

		@Implementation
		protected void setAnalyticsCollectionEnabled(boolean enabled) {
			calls.add("setAnalyticsCollectionEnabled " + enabled);
			// The @Direct reflector method reaches the original implementation. Calling
			// real.setAnalyticsCollectionEnabled here would come back into this shadow method and
			// recurse.
			reflector(FirebaseAnalyticsReflector.class, real).setAnalyticsCollectionEnabled(enabled);
		}

		@Implementation
		protected void resetAnalyticsData() {
			calls.add("resetAnalyticsData");
			reflector(FirebaseAnalyticsReflector.class, real).resetAnalyticsData();
		}
	}

	@ForType(FirebaseAnalytics.class)
	interface FirebaseAnalyticsReflector {
		@Direct
		void setAnalyticsCollectionEnabled(boolean enabled);

		@Direct
		void resetAnalyticsData();
	}

	private AboutActivity about;

	@Before
	public void setUp() {
		// Cleared first because the list is static: calls from an earlier test would otherwise
		// break this test's exact-list assertions.
		RecordingFirebaseAnalytics.calls.clear();
		AppDriver.startBackend();
		AppDriver.enableClicks();
		// The cast only holds if the drawer item opens AboutActivity. Any other screen fails here
		// with a ClassCastException.
		about = (AboutActivity) AppDriver.openFromDrawer(AppDriver.signIn(), R.id.nav_about);
		AppDriver.run(500);
	}

	/**
	 * Clicks a view of the About screen, then runs AppDriver for 500 ms so the click's effects are
	 * in place before the caller checks them.
	 */
	private void click(int id) {
		about.findViewById(id).performClick();
		AppDriver.run(500);
	}

	/**
	 * Reads the whole page at url. The \A delimiter matches only at the start of input, so next()
	 * returns the entire body as one token. An empty body makes next() throw
	 * NoSuchElementException.
	 */
	private static String page(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		}
	}

	@Test
	public void legalPagesOpenInTheBrowserAndBackClosesIt() throws IOException {
		// The three arrays are parallel. Index i pairs a link view with the path it must load and
		// the h1 title its page must carry, e.g. faqTv with /faq and "Questions fréquentes".
		int[] links = {R.id.legalInfoTv, R.id.termOfUseTv, R.id.faqTv};
		String[] paths = {"/mentions-legales", "/conditions-generales-utilisation", "/faq"};
		String[] titles = {"Mentions légales", "Conditions générales d'utilisation", "Questions fréquentes"};
		for (int i = 0; i < links.length; i++) {
			click(links[i]);
			assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof WebBrowserFragment);
			String url = shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl();
			assertEquals(AppDriver.backend.url() + paths[i], url);
			assertTrue(page(url).contains("<h1>" + titles[i] + "</h1>"));

			// Back must pop the WebBrowserFragment and hide its container without finishing About.
			// The next iteration then starts from the same state.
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
		// The crash collection switch is checked through FirebaseCrash's static field, read by
		// reflection.
		assertTrue(ReflectionHelpers.<Boolean>getStaticField(FirebaseCrash.class, "crashCollectionEnabled"));

		click(R.id.acceptAnalyticsSwitch);
		click(R.id.acceptCrashlyticsSwitch);
		AppDriver.run(1000);
		assertFalse(AppDriver.app().getStoredAnalyticsChoice());
		assertFalse(AppDriver.app().getStoredCrashlyticsChoice());
		// Only the analytics switch reaches FirebaseAnalytics. Two clicks leave exactly one enable
		// then one disable, in click order.
		assertEquals(Arrays.asList("setAnalyticsCollectionEnabled true", "setAnalyticsCollectionEnabled false"),
				RecordingFirebaseAnalytics.calls);
		assertFalse(ReflectionHelpers.<Boolean>getStaticField(FirebaseCrash.class, "crashCollectionEnabled"));
	}

	@Test
	public void resetAsksForConfirmationThenResetsTheAnalyticsData() {
		click(R.id.resetAnalyticsBtn);
		assertTrue(AppDriver.visibleTexts(about).contains("Voulez-vous effacer les données anonymes collectées sur cet appareil ?"));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppDriver.run(500);
		// Cancelling the dialog must neither show a toast nor reach resetAnalyticsData.
		assertNull(ShadowToast.getLatestToast());
		assertTrue(RecordingFirebaseAnalytics.calls.isEmpty());

		click(R.id.resetAnalyticsBtn);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.run(500);
		// Confirming makes exactly one recorded call, the reset, with no collection toggle.
		assertEquals(Collections.singletonList("resetAnalyticsData"), RecordingFirebaseAnalytics.calls);
		assertEquals("Les données collectées ont été effacées.", ShadowToast.getTextOfLatestToast());
	}
}

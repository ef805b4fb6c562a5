/*
 * Checks two rules of the application object under Robolectric. Logging out clears the logged-in
 * flag and the stored sign-in method but leaves the stored LinkedIn token as it was. Consent
 * counts as stored only once both the analytics choice and the crash-reporting choice are stored.
 */
package fr.brisarix.jobdoe.candidat.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fr.brisarix.jobdoe.candidat.util.linkedin.LinkedInTokenInfo;

/** The rules of the application object that the start relies on. */
@RunWith(RobolectricTestRunner.class)
public class JobDoeAppTest {

	/**
	 * The cast throws a ClassCastException unless Robolectric's application is a JobDoeApp.
	 */
	private final JobDoeApp app = (JobDoeApp) RuntimeEnvironment.getApplication();

	@Test
	public void logoutForgetsTheSignInMethodButKeepsTheLinkedInToken() {
		app.storeAuthMethod(JobDoeApp.AUTH_METHOD_LINKEDIN);
		// The expiry 42 is only compared back after logout, so its value matters only in that it
		// must come back unchanged.
		app.storeLinkedInToken(new LinkedInTokenInfo("token-1", 42L));
		app.setLoggedIn(true);

		app.logOutResetData();

		assertFalse(app.isLoggedIn());
		assertEquals("", app.getStoredAuthMethod());
		assertEquals("token-1", app.getStoredLinkedInToken().getAccessToken());
		assertEquals(42L, app.getStoredLinkedInToken().getExpires());
	}

	@Test
	public void consentIsStoredOnlyOnceBothChoicesAre() {
		// This starts false because Robolectric gives each test a fresh application and fresh
		// preferences.
		assertFalse(app.isRGPDConsentStored());
		app.storeAnalyticsChoice(false);
		assertFalse(app.isRGPDConsentStored());
		app.storeCrashlyticsChoice(false);
		assertTrue(app.isRGPDConsentStored());
	}
}

/*
 * Checks applying to an offer from the swiper. setUp searches for développeur, taps the first row
 * and keeps the view of the swiper's first page. Each test opens the application dialog through
 * AppDriver from that page's apply button. After a confirm, a cancel, a stopped backend or a
 * cleared session, the tests check that the dialog's fragment tag is gone from the fragment
 * manager, whether the apply button stays enabled and which toast was shown.
 */
package fr.brisarix.jobdoe.candidat.search.offerviewscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.ViewPagerCustom;

/**
 * S12: Postuler on an offer: the application dialog prefilled with the CV description, confirm,
 * then the apply button off and a toast.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfferApplyTest {

	private JobOfferSwiperActivity swiper;
	private View page;

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
		ListView list = AppDriver.searchFor(AppDriver.signIn(), "développeur").findViewById(R.id.listView);
		list.performItemClick(list.getChildAt(0), 0, 0);
		swiper = (JobOfferSwiperActivity) AppDriver.follow();
		ViewPagerCustom pager = swiper.findViewById(R.id.pager);
		// Takes the view of the fragment for page 0, the tapped offer's page, whose apply button
		// the tests watch.
		page = ((JobOfferFragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
	}

	private DialogFragment openApplication() {
		return AppDriver.openApplication(swiper, page.findViewById(R.id.applyBtn));
	}

	@Test
	public void appliesWithTheCvDescription() {
		DialogFragment application = openApplication();

		// The dialog shows the offer's title and prefills the motivation with the account's CV
		// description.
		assertEquals("Développeur web PHP / Symfony H/F", ((TextView) application.getView().findViewById(R.id.jobTitle)).getText().toString());
		assertTrue(((TextView) application.getView().findViewById(R.id.motivationEditTxt)).getText().toString()
				.startsWith("Développeuse web depuis cinq ans"));
		application.getView().findViewById(R.id.confirmBtn).performClick();
		// Confirm sends the application; once the apply button turns off the reply has been
		// handled.
		AppDriver.runUntil(() -> !page.findViewById(R.id.applyBtn).isEnabled());

		// After a success the dialog's fragment, looked up by its tag, is removed.
		assertNull(swiper.getSupportFragmentManager().findFragmentByTag("job_offer_postulate_frag_tag"));
		assertFalse(page.findViewById(R.id.applyBtn).isEnabled());
		assertEquals("Votre candidature a bien été envoyée.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelLeavesTheOfferToApplyTo() {
		// Cancel sends nothing: there is no toast, and the offer can be applied to again, as the
		// reopened dialog shows.
		openApplication().getView().findViewById(R.id.cancelBtn).performClick();
		AppDriver.run(500);

		assertNull(swiper.getSupportFragmentManager().findFragmentByTag("job_offer_postulate_frag_tag"));
		assertTrue(page.findViewById(R.id.applyBtn).isEnabled());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(openApplication().isAdded());
	}

	@Test
	public void aFailedApplicationClosesTheDialogAndSaysSo() {
		DialogFragment application = openApplication();
		// Stopping the backend makes the confirm fail; the dialog still closes, the button stays
		// on and the error toast appears.
		AppDriver.backend.stop();
		application.getView().findViewById(R.id.confirmBtn).performClick();
		AppDriver.runUntil(() -> !application.isAdded());

		assertNull(swiper.getSupportFragmentManager().findFragmentByTag("job_offer_postulate_frag_tag"));
		assertTrue(page.findViewById(R.id.applyBtn).isEnabled());
		assertEquals("Une erreur est survenue", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelWhileARefusedApplicationRunsLeavesTheOffer() {
		DialogFragment application = openApplication();
		// The session has ended: the server refuses the application.
		AppDriver.app().getSessionCookieJar().clear();
		// Confirm, then cancel at once before the refused reply comes back; after 1500 ms the
		// dialog must be gone and the apply button still enabled.
		application.getView().findViewById(R.id.confirmBtn).performClick();
		AppDriver.enableClicks();
		application.getView().findViewById(R.id.cancelBtn).performClick();
		AppDriver.run(1500);

		assertNull(swiper.getSupportFragmentManager().findFragmentByTag("job_offer_postulate_frag_tag"));
		assertTrue(page.findViewById(R.id.applyBtn).isEnabled());
	}
}

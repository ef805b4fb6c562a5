/*
 * Drives the offer details screen against the stub backend through AppDriver. One test reaches it
 * by tapping a saved offer, one opens it directly with an offer id extra, and one uses an id the
 * backend answers with an error. Each test first signs in with the stored candidate account, so
 * the screen's logged-in calls (bookmark, apply) carry a session.
 */
package fr.brisarix.jobdoe.candidat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fr.brisarix.jobdoe.candidat.search.searchscreen.MainSearchActivity;

/**
 * S13: JobOfferDetailsActivity opened with an offer id (and the caller's flags): it loads the offer
 * and shows it, with bookmark and apply working.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfferDetailsTest {

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
	}

	private static Activity openById(String offerId) {
		// launch waits until no progress bar has shown for 250 ms, so the assertions after it see
		// either the loaded offer or the error layout.
		return AppDriver.launch(new Intent(AppDriver.app(), JobOfferDetailsActivity.class).putExtra("offer_id", offerId));
	}

	@Test
	public void opensASavedOfferByIdAndApplies() {
		Activity saved = AppDriver.openFromDrawer(AppDriver.signIn(), R.id.nav_saved_offers);
		ListView list = saved.findViewById(R.id.listView);
		// The tap goes to the row at position 1, so this waits until the list holds at least two
		// rows.
		AppDriver.runUntil(() -> list.getChildCount() > 1);
		list.performItemClick(list.getChildAt(1), 1, 0);
		JobOfferDetailsActivity details = (JobOfferDetailsActivity) AppDriver.follow();

		assertEquals("Infirmier diplômé d'État H/F", details.getTitle().toString());
		assertEquals("Infirmier diplômé d'État H/F", ((TextView) details.findViewById(R.id.titleTv)).getText().toString());
		assertEquals("Clinique des Tilleuls", ((TextView) details.findViewById(R.id.companyTv)).getText().toString());
		// An offer reached from the saved list is already bookmarked, so its save button is
		// expected to be off.
		assertFalse(details.findViewById(R.id.saveBtn).isEnabled());

		DialogFragment application = AppDriver.openApplication(details, details.findViewById(R.id.applyBtn));
		application.getView().findViewById(R.id.confirmBtn).performClick();
		// The apply button turning off marks the backend's answer to the application; by then the
		// dialog is dismissed and the toast shown.
		AppDriver.runUntil(() -> !details.findViewById(R.id.applyBtn).isEnabled());

		assertNull(details.getSupportFragmentManager().findFragmentByTag("job_offer_postulate_frag_tag"));
		assertFalse(details.findViewById(R.id.applyBtn).isEnabled());
		assertEquals("Votre candidature a bien été envoyée.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bookmarksAnOfferOpenedById() {
		AppDriver.signIn();
		Activity details = openById("1005");
		View save = details.findViewById(R.id.saveBtn);
		assertTrue(save.isEnabled());

		// The listener is set before the click, so a snackbar that appears and disappears within
		// one looper turn is still recorded.
		List<String> snackbars = AppDriver.snackbarsOf(details);
		save.performClick();

		assertTrue(AppDriver.runUntil(() -> snackbars.contains("Offre ajoutée à vos offres sauvegardées")));
		assertFalse(save.isEnabled());
		// The saved list is opened from a newly launched search screen, which has the drawer, to
		// check that the bookmark reached the backend.
		Activity saved = AppDriver.openFromDrawer(AppDriver.launch(new Intent(AppDriver.app(), MainSearchActivity.class)),
				R.id.nav_saved_offers);
		assertTrue(AppDriver.runUntil(
				() -> AppDriver.visibleTexts(saved).contains("Technicien support informatique en alternance")));
	}

	@Test
	public void unknownOfferShowsTheErrorLayout() {
		AppDriver.signIn();
		Activity details = openById("9999");

		assertEquals(View.VISIBLE, details.findViewById(R.id.generic_error_occured).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.loaderIndicator).getVisibility());
		// With no title view in the tree, the offer's layout was never inflated.
		assertNull(details.findViewById(R.id.titleTv));
	}
}

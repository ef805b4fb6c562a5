package fr.brisarix.jobdoe.candidat.search.listscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginActivity;

/** S8: bookmark an offer with the results' star or the offer's save button; logged out, login first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchBookmarkTest {

	private static final String SAVED = "Offre ajoutée à vos offres sauvegardées";
	private static final String REMOVED = "Offre retirée de vos offres sauvegardées";

	@Before
	public void setUp() {
		AppDriver.startBackend();
	}

	@Test
	public void theStarBookmarksTheOfferAndTakesItBack() {
		Activity search = AppDriver.signIn();
		Activity results = AppDriver.searchFor(search, "développeur");
		ImageView star = firstStar(results);
		assertEquals(R.drawable.ic_star_border, drawableOf(star));

		star.performClick();
		AppDriver.runUntil(() -> ShadowToast.showedToast(SAVED));
		assertEquals(R.drawable.ic_star, drawableOf(star));
		assertEquals(SAVED, ShadowToast.getTextOfLatestToast());

		// The backend keeps it: a new search shows it bookmarked.
		results = AppDriver.searchFor(search, "développeur");
		star = firstStar(results);
		assertEquals(R.drawable.ic_star, drawableOf(star));
		star.performClick();
		AppDriver.runUntil(() -> ShadowToast.showedToast(REMOVED));
		assertEquals(R.drawable.ic_star_border, drawableOf(star));
		assertEquals(REMOVED, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutTheStarAsksForTheLoginThenBookmarks() {
		Activity results = AppDriver.searchFor(continueWithoutAccount(), "développeur");
		firstStar(results).performClick();
		AppDriver.run(300);
		ShadowActivity.IntentForResult request = shadowOf(results).peekNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(1000, request.intent.getIntExtra("extra_action", 0));

		AppDriver.logInForResult(results);
		AppDriver.runUntil(() -> ShadowToast.showedToast(SAVED));
		assertTrue(AppDriver.app().isLoggedIn());
		assertEquals(R.drawable.ic_star, drawableOf(firstStar(results)));
		assertEquals(SAVED, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCancelledLoginBookmarksNothing() {
		Activity results = AppDriver.searchFor(continueWithoutAccount(), "développeur");
		firstStar(results).performClick();
		AppDriver.run(300);
		ShadowActivity.IntentForResult request = shadowOf(results).getNextStartedActivityForResult();
		shadowOf(AppDriver.app()).getNextStartedActivity();
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, request.intent);
		shadowOf(controller.get()).setCallingActivity(results.getComponentName());
		Activity login = controller.setup().get();
		AppDriver.run(300);

		login.findViewById(R.id.continueNoAccountBtn).performClick();
		assertTrue(login.isFinishing());
		shadowOf(results).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		AppDriver.run(1000);
		assertFalse(AppDriver.app().isLoggedIn());
		assertEquals(R.drawable.ic_star_border, drawableOf(firstStar(results)));
		assertFalse(ShadowToast.showedToast(SAVED));
		assertFalse(ShadowToast.showedToast(REMOVED));
	}

	@Test
	public void loggedOutTheOffersSaveButtonAsksForTheLoginThenSaves() {
		ViewPager pager = continueWithoutAccount().findViewById(R.id.pager);
		pager.getChildAt(0).findViewById(R.id.dummyClickLayout).performClick();
		Activity offer = AppDriver.follow();
		AppDriver.run(500);
		View save = offer.findViewById(R.id.saveBtn);
		assertTrue(save.isEnabled());

		List<String> snackbars = AppDriver.snackbarsOf(offer);
		save.performClick();
		AppDriver.logInForResult(offer);
		AppDriver.runUntil(() -> snackbars.contains(SAVED));
		assertFalse(save.isEnabled());
		assertTrue(snackbars.contains(SAVED));
	}

	/** The app's first start: the consent prompt saved as it is, then "continue without account". */
	private static Activity continueWithoutAccount() {
		Activity login = AppDriver.startApp();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		login.findViewById(R.id.continueNoAccountBtn).performClick();
		return AppDriver.follow();
	}

	private static ImageView firstStar(Activity results) {
		return ((ListView) results.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.bookmarkBtn);
	}

	private static int drawableOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}

/*
 * Robolectric tests of bookmarking an offer with the results list's star or the offer screen's
 * save button. Signed in, a tap saves or removes the bookmark with a toast. Logged out, a tap
 * starts LoginActivity for a result, and the bookmark happens only after the login, on the row or
 * page that was tapped, and not at all when the login is left without an account. Further tests
 * check that a star set on the first page survives loading the second page and scrolling, and that
 * a save sent just before the offer screen is destroyed still reaches the backend. The helpers
 * find the first row's star, read a drawable's resource id, scroll while waiting for page loads,
 * and get an offer page's view from the pager.
 */
package fr.brisarix.jobdoe.candidat.search.listscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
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
import fr.brisarix.jobdoe.candidat.search.offerviewscreen.JobOfferSwiperActivity;

/** S8: bookmark an offer with the results' star or the offer's save button; logged out, login first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchBookmarkTest {

	/**
	 * Texts shown, as a toast or a snackbar, when a bookmark is added or removed.
	 */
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
		// The offer is not saved yet, so the star shows the border icon.
		assertEquals(R.drawable.ic_star_border, drawableOf(star));

		star.performClick();
		AppDriver.runUntil(() -> ShadowToast.showedToast(SAVED));
		// The star changes once the backend has answered, along with the toast.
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
		// peek leaves the request queued for logInForResult.
		ShadowActivity.IntentForResult request = shadowOf(results).peekNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), request.intent.getComponent().getClassName());
		// The action to resume after the login is passed as extra_action, and the test pins its
		// value.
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
		// The start is also taken from the application's list, as the test builds the login
		// activity itself.
		shadowOf(AppDriver.app()).getNextStartedActivity();
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, request.intent);
		// Set before setup, so the login sees the results screen as its caller and can return a
		// result to it.
		shadowOf(controller.get()).setCallingActivity(results.getComponentName());
		Activity login = controller.setup().get();
		AppDriver.run(300);

		// Continue without account closes the login without logging in.
		login.findViewById(R.id.continueNoAccountBtn).performClick();
		assertTrue(login.isFinishing());
		// The login's result, with whatever code and data it set, is handed back to the results
		// screen by hand.
		shadowOf(results).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// A full second lets any bookmark request and toast happen before checking that none did.
		AppDriver.run(1000);
		assertFalse(AppDriver.app().isLoggedIn());
		assertEquals(R.drawable.ic_star_border, drawableOf(firstStar(results)));
		assertFalse(ShadowToast.showedToast(SAVED));
		assertFalse(ShadowToast.showedToast(REMOVED));
	}

	@Test
	public void loggedOutTheOffersSaveButtonAsksForTheLoginThenSaves() {
		ViewPager pager = continueWithoutAccount().findViewById(R.id.pager);
		// Taps the first offer of the search screen's pager to open the offer screen.
		pager.getChildAt(0).findViewById(R.id.dummyClickLayout).performClick();
		Activity offer = AppDriver.follow();
		AppDriver.run(500);
		View save = offer.findViewById(R.id.saveBtn);
		assertTrue(save.isEnabled());

		// The list is taken before the tap and checked later, as snackbars show up.
		List<String> snackbars = AppDriver.snackbarsOf(offer);
		save.performClick();
		AppDriver.logInForResult(offer);
		AppDriver.runUntil(() -> snackbars.contains(SAVED));
		// A saved offer's save button is disabled.
		assertFalse(save.isEnabled());
		assertTrue(snackbars.contains(SAVED));
	}

	@Test
	public void theStarOfAnOfferOfTheFirstPageStaysOnceTheSecondLoaded() {
		Activity results = AppDriver.searchFor(AppDriver.signIn(), "");
		ListView list = results.findViewById(R.id.listView);
		// Scrolls to row 11, waiting for the loads, then back to the top, before the star is
		// tapped.
		scrollTo(list, 11);
		scrollTo(list, 0);
		firstStar(results).performClick();
		AppDriver.runUntil(() -> ShadowToast.showedToast(SAVED));

		// The row is drawn again from the offer once scrolled out and back.
		scrollTo(list, 20);
		scrollTo(list, 0);
		assertEquals(R.drawable.ic_star, drawableOf(firstStar(results)));
	}

	@Test
	public void loggedOutTheStarOfALaterRowBookmarksThatRow() {
		Activity results = AppDriver.searchFor(continueWithoutAccount(), "");
		ListView list = results.findViewById(R.id.listView);
		// This is the third row's star; after the login the bookmark must go to that offer, not
		// the first.
		list.getChildAt(2).findViewById(R.id.bookmarkBtn).performClick();
		AppDriver.logInForResult(results);
		AppDriver.runUntil(() -> ShadowToast.showedToast(SAVED));

		assertEquals(R.drawable.ic_star, drawableOf(list.getChildAt(2).findViewById(R.id.bookmarkBtn)));
		assertEquals(R.drawable.ic_star_border, drawableOf(firstStar(results)));
	}

	@Test
	public void loggedOutTheSaveButtonOfASwipedToOfferSavesThatOffer() {
		ListView list = AppDriver.searchFor(continueWithoutAccount(), "").findViewById(R.id.listView);
		list.performItemClick(list.getChildAt(2), 2, 0);
		ViewPager pager = AppDriver.follow().findViewById(R.id.pager);
		// Swipes to page 3, then to page 4, with time for each move; the save is tapped on page
		// 4's offer.
		pager.setCurrentItem(3, true);
		AppDriver.run(800);
		pager.setCurrentItem(4, true);
		AppDriver.run(800);
		View save = offerPage(pager, 4).findViewById(R.id.saveBtn);
		save.performClick();
		AppDriver.logInForResult((Activity) pager.getContext());
		AppDriver.runUntil(() -> !save.isEnabled());

		assertFalse(save.isEnabled());
		// Page 3's offer stays unsaved, so the save went to the page the button was on.
		assertTrue(offerPage(pager, 3).findViewById(R.id.saveBtn).isEnabled());
	}

	@Test
	public void savingThenLeavingTheOfferBeforeTheAnswerKeepsTheApp() {
		Activity search = AppDriver.signIn();
		ListView list = AppDriver.searchFor(search, "").findViewById(R.id.listView);
		// The swiper is built by hand from the intent the row started, so the test owns its
		// controller and can destroy it.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent swiper = shadowOf(AppDriver.app()).getNextStartedActivity();
		ActivityController<JobOfferSwiperActivity> controller = Robolectric.buildActivity(JobOfferSwiperActivity.class, swiper).setup();
		AppDriver.run(500);
		offerPage(controller.get().findViewById(R.id.pager), 0).findViewById(R.id.saveBtn).performClick();
		// The swiper is destroyed right after the tap, before the answer arrives.
		controller.pause().stop().destroy();
		AppDriver.run(1000);

		// A new search shows the offer saved, so the request got through even though the screen
		// was gone.
		assertEquals(R.drawable.ic_star, drawableOf(firstStar(AppDriver.searchFor(search, ""))));
	}

	private static View offerPage(ViewPager pager, int position) {
		// Returns the view of the pager's fragment for POSITION, which holds that offer's buttons.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}

	private static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		// Lets the scroll settle, then waits for any page load that it started.
		AppDriver.run(300);
		AppDriver.runUntilLoaded((Activity) list.getContext());
	}

	/** The app's first start: the consent prompt saved as it is, then "continue without account". */
	private static Activity continueWithoutAccount() {
		// On first start, the consent prompt is accepted with its positive button before
		// continuing without an account.
		Activity login = AppDriver.startApp();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		login.findViewById(R.id.continueNoAccountBtn).performClick();
		return AppDriver.follow();
	}

	private static ImageView firstStar(Activity results) {
		// Returns the star of the first row view on screen, which after scrolling is the top
		// visible row.
		return ((ListView) results.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.bookmarkBtn);
	}

	private static int drawableOf(ImageView view) {
		// Returns the resource id the star's drawable was created from.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}

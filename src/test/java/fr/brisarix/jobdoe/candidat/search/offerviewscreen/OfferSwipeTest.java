/*
 * Walks the offer swiper opened from the third row of the all-offers search. Each swipe sets the
 * pager's item and waits for any page the swiper fetches. The tests then compare the title, the
 * shown page's title and the adapter count with the offers the app's search helper has loaded. The
 * results list and the swiper both read that helper's offers, which the earlier-page test relies
 * on when it returns to the list. Pages hold 12 of the 36 offers.
 */
package fr.brisarix.jobdoe.candidat.search.offerviewscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;
import fr.brisarix.jobdoe.candidat.util.components.ViewPagerCustom;
import fr.brisarix.jobdoe.candidat.util.pojo.joboffers.JobOffer;

/**
 * S10: from a result row of the search for all offers (36, pages of 12), the swiper shows offer after
 * offer, each its own, loading the next page near the end of the loaded ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OfferSwipeTest {

	private ListView list;
	private JobOfferSwiperActivity swiper;
	private ViewPagerCustom pager;

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
		list = AppDriver.searchFor(AppDriver.signIn(), "").findViewById(R.id.listView);
		// Row 2 is tapped, so the swiper opens at index 2, titled Offre 3.
		list.performItemClick(list.getChildAt(2), 2, 0);
		swiper = (JobOfferSwiperActivity) AppDriver.follow();
		pager = swiper.findViewById(R.id.pager);
	}

	private String shownTitle() {
		// Gets the fragment for the current item to read the title it displays.
		JobOfferFragment page = (JobOfferFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return ((TextView) page.getView().findViewById(R.id.titleTv)).getText().toString();
	}

	private List<JobOffer> loaded() {
		// The offers held by the app's search helper, which the pager's pages must follow index
		// for index.
		return AppDriver.app().getJobSearchHelper().getOffersSearchResult().getData();
	}

	private void swipeTo(int position) {
		// A smooth move to POSITION; the 800 ms run lets it settle, then runUntilLoaded waits for
		// a next-page load it may have started.
		pager.setCurrentItem(position, true);
		AppDriver.run(800);
		AppDriver.runUntilLoaded(swiper);
	}

	@Test
	public void showsOfferAfterOfferFromTheTappedRow() {
		assertEquals("Offre 3 sur 36", swiper.getTitle().toString());
		assertEquals(loaded().get(2).getJob().getTitle(), shownTitle());
		// Only the first page is loaded at the start: 12 pages in the adapter.
		assertEquals(12, pager.getAdapter().getCount());

		Set<String> seen = new HashSet<>();
		// Swiping from 3 to 13 crosses the end of the first page. Each title must match the loaded
		// offer at that index and none may repeat, and by index 13 the second page is in: 24.
		for (int i = 3; i <= 13; i++) {
			swipeTo(i);
			assertEquals("Offre " + (i + 1) + " sur 36", swiper.getTitle().toString());
			assertEquals(loaded().get(i).getJob().getTitle(), shownTitle());
			assertTrue(seen.add(shownTitle()));
		}
		assertEquals(24, pager.getAdapter().getCount());
	}

	@Test
	public void loadsEachPageOnceUpToTheLastOffer() {
		// Swiping to each index up to 35 should fetch pages 2 and 3 once each, which leaves 36
		// distinct ids.
		for (int i = 3; i < 36; i++) {
			swipeTo(i);
		}

		assertEquals("Offre 36 sur 36", swiper.getTitle().toString());
		assertEquals(35, pager.getCurrentItem());
		assertEquals(36, pager.getAdapter().getCount());
		Set<String> ids = new HashSet<>();
		for (JobOffer offer : loaded()) {
			ids.add(offer.get_id());
		}
		assertEquals(36, ids.size());
		assertEquals(loaded().get(35).getJob().getTitle(), shownTitle());
	}

	@Test
	public void anOfferOfAnEarlierPageSavedAndTheListBackHaveEachOfferOnce() {
		// Reaching index 8 loads page 2 in the swiper; the test then goes back to index 2 to save
		// that first-page offer, and closes the swiper.
		for (int i = 3; i <= 8; i++) {
			swipeTo(i);
		}
		swipeTo(2);
		View save = ((JobOfferFragment) pager.getAdapter().instantiateItem(pager, 2)).getView().findViewById(R.id.saveBtn);
		save.performClick();
		AppDriver.runUntil(() -> !save.isEnabled());
		swiper.finish();

		// Back on the list, which the swiper's page 2 has reached: scrolling loads page 3 only.
		for (int position : new int[] {23, 35, 0}) {
			// Scrolling to 23 loads page 3, 35 finds no more, and 0 brings row 2 back into view
			// for the bookmark check.
			list.setSelection(position);
			AppDriver.run(300);
			AppDriver.runUntilLoaded((Activity) list.getContext());
		}
		Set<String> ids = new HashSet<>();
		for (int i = 0; i < list.getCount(); i++) {
			ids.add(((JobOffer) list.getItemAtPosition(i)).get_id());
		}
		// 36 rows with 36 ids means page 2 was not fetched a second time; row 2 shows the filled
		// star of the offer saved in the swiper.
		assertEquals(36, list.getCount());
		assertEquals(36, ids.size());
		assertEquals(R.drawable.ic_star, shadowOf(((ImageView) list.getChildAt(2).findViewById(R.id.bookmarkBtn)).getDrawable())
				.getCreatedFromResId());
	}

	@Test
	public void aFailedNextPageHidesTheLoaderAndSaysSo() {
		// With the backend stopped, swiping toward the end of page 1 makes the next page fail: the
		// loader hides, an error toast shows and the adapter stays at 12.
		AppDriver.backend.stop();
		for (int i = 3; i <= 6; i++) {
			swipeTo(i);
		}

		assertEquals(View.GONE, swiper.findViewById(R.id.loaderIndicator).getVisibility());
		assertEquals("Une erreur est survenue, veuillez réessayer.", ShadowToast.getTextOfLatestToast());
		assertEquals(12, pager.getAdapter().getCount());
	}
}

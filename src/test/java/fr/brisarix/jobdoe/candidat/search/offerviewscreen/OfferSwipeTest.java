package fr.brisarix.jobdoe.candidat.search.offerviewscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

	private JobOfferSwiperActivity swiper;
	private ViewPagerCustom pager;

	@Before
	public void setUp() {
		AppDriver.startBackend();
		AppDriver.enableClicks();
		ListView list = AppDriver.searchFor(AppDriver.signIn(), "").findViewById(R.id.listView);
		list.performItemClick(list.getChildAt(2), 2, 0);
		swiper = (JobOfferSwiperActivity) AppDriver.follow();
		pager = swiper.findViewById(R.id.pager);
	}

	private String shownTitle() {
		JobOfferFragment page = (JobOfferFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return ((TextView) page.getView().findViewById(R.id.titleTv)).getText().toString();
	}

	private List<JobOffer> loaded() {
		return AppDriver.app().getJobSearchHelper().getOffersSearchResult().getData();
	}

	private void swipeTo(int position) {
		pager.setCurrentItem(position, true);
		AppDriver.run(800);
		AppDriver.runUntilLoaded(swiper);
	}

	@Test
	public void showsOfferAfterOfferFromTheTappedRow() {
		assertEquals("Offre 3 sur 36", swiper.getTitle().toString());
		assertEquals(loaded().get(2).getJob().getTitle(), shownTitle());
		assertEquals(12, pager.getAdapter().getCount());

		Set<String> seen = new HashSet<>();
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
}

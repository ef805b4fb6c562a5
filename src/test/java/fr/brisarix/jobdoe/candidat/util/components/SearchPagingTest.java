package fr.brisarix.jobdoe.candidat.util.components;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The paging of the results list (S7): the scroll reports as a ListView sends them. */
@RunWith(RobolectricTestRunner.class)
public class SearchPagingTest {

	@Test
	public void oneLoadAtATimeNearTheEndAndAnEmptiedListStartsAgainAtPageTwo() {
		final List<Integer> pages = new ArrayList<>();
		EndlessScrollListener listener = new EndlessScrollListener(6) {
			@Override
			public boolean onLoadMore(int page, int totalItemsCount) {
				pages.add(page);
				return true;
			}
		};
		ListView list = new ListView(RuntimeEnvironment.getApplication());

		listener.onScroll(list, 0, 5, 12);
		listener.onScroll(list, 3, 5, 12);
		listener.onScroll(list, 7, 5, 12);
		listener.onScroll(list, 7, 5, 24);
		listener.onScroll(list, 15, 5, 24);
		// Pull to refresh empties the list, then page 1 comes back.
		listener.onScroll(list, 0, 0, 0);
		listener.onScroll(list, 0, 5, 12);
		listener.onScroll(list, 2, 5, 12);

		assertEquals(Arrays.asList(2, 3, 2), pages);
	}
}

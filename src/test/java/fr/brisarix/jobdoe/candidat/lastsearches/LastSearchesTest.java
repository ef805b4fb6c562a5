package fr.brisarix.jobdoe.candidat.lastsearches;

import android.app.Activity;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LastSearchesTest {

	@Before
	public void setUp() {
		AppDriver.startBackend();
	}

	@Test
	public void listsLastSearches() throws Exception {
		Activity search = AppDriver.signIn();
		AppDriver.searchFor(search, "développeur");
		AppDriver.searchFor(search, "cuisinier");
		((NavigationView) search.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_last_searches, 0);
		Activity last = AppDriver.follow(5000);
		AppDriver.run(1000);
		System.out.println("last " + AppDriver.visibleTexts(last));
		ListView list = last.findViewById(R.id.listView);
		list.getChildAt(1).findViewById(R.id.seeCriteriasBtn).performClick();
		AppDriver.run(300);
		System.out.println("criteria " + AppDriver.visibleTexts(last));
		AppDriver.screenshot(last, "s16");
		list.getChildAt(1).findViewById(R.id.reDoSearchBtn).performClick();
		Activity results = AppDriver.follow(5000);
		System.out.println("rerun " + results + " " + results.getTitle() + " " + AppDriver.visibleTexts(results));
	}
}

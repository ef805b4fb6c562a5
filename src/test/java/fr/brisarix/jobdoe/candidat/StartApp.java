package fr.brisarix.jobdoe.candidat;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): the stub backend on a free port, then the launcher activity under
 * Robolectric, followed until the splash has handed over. Prints the activity reached and its
 * texts, and saves target/start.png. With -Dstart.login=MAIL:PASSWORD a drupal sign-in is stored
 * first, as after an earlier login. Not part of the test run (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("stub backend: " + AppDriver.startBackend().url());
		AppDriver.online();
		String login = System.getProperty("start.login", "");
		if (login.contains(":")) {
			AppDriver.storeDrupalSignIn(login.substring(0, login.indexOf(':')), login.substring(login.indexOf(':') + 1));
		}
		Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		System.out.println("screen: " + activity.getClass().getSimpleName() + " " + AppDriver.visibleTexts(activity));
		Activity next = AppDriver.follow();
		if (next != null) {
			activity = next;
			AppDriver.run(3000);
		}
		System.out.println("screen: " + activity.getClass().getSimpleName() + " " + AppDriver.visibleTexts(activity));
		System.out.println("picture: " + AppDriver.screenshot(activity, "start").getAbsolutePath());
	}
}

package fr.brisarix.jobdoe.candidat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import stubbackend.StubBackend;

/**
 * Runs the app as a user would under Robolectric: the stub backend on this machine, the main looper
 * turned while the network answers, and each started activity followed.
 */
public final class AppDriver {

	/** The stub backend's candidate account. */
	public static final String MAIL = "candidat@example.com";
	public static final String PASSWORD = "secret123";

	public static StubBackend backend;

	private AppDriver() {
	}

	/** Starts a fresh stub backend on a free port and points the app's settings at it. */
	public static StubBackend startBackend() {
		if (backend != null) {
			backend.stop();
		}
		backend = StubBackend.start(0);
		System.setProperty("jobdoe.base_url", backend.url());
		System.setProperty("jobdoe.linkedin_oauth_url", backend.url() + "/oauth/v2");
		return backend;
	}

	/** The device is online: the system's sticky connectivity broadcast, as a device keeps it. */
	public static void online() {
		app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static JobDoeApp app() {
		return (JobDoeApp) RuntimeEnvironment.getApplication();
	}

	/** Stores a drupal sign-in as the login screen does, for the splash to replay. */
	public static void storeDrupalSignIn(String mail, String password) {
		app().getSharedPreferences("JobDoePrefs", Context.MODE_PRIVATE).edit()
				.putString("login", mail).putString("password", password).apply();
		app().storeAuthMethod(JobDoeApp.AUTH_METHOD_DRUPAL);
	}

	/**
	 * The app's start as a user sees it: backend and network up, the launcher activity, then the
	 * screen the splash hands over to (the login screen, or the search screen after a stored sign-in).
	 */
	public static Activity startApp() {
		if (backend == null) {
			startBackend();
		}
		online();
		Robolectric.buildActivity(SplashScreenActivity.class).setup();
		return follow(20000);
	}

	/** Starts the app as after an earlier login of the candidate account: ends on the search screen. */
	public static Activity signIn() {
		storeDrupalSignIn(MAIL, PASSWORD);
		return startApp();
	}

	/** Turns the main looper for the given time, the clock moving with it, while other threads work. */
	public static void run(long millis) {
		for (long waited = 0; waited < millis; waited += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Runs until an activity is started (at most timeoutMillis), then creates and shows it. */
	public static Activity follow(long timeoutMillis) {
		for (long waited = 0; waited < timeoutMillis; waited += 100) {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return launch(next);
			}
			run(100);
		}
		return null;
	}

	/** Creates, starts and shows the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			run(300);
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts a user sees: the activity's views and the dialog on top. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
			collect(dialog.getWindow().getDecorView(), texts);
		}
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				texts.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into target/NAME.png. */
	public static File screenshot(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}

package fr.brisarix.jobdoe.candidat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import fr.brisarix.jobdoe.candidat.login.loginscreen.LoginActivity;
import fr.brisarix.jobdoe.candidat.util.JobDoeApp;
import fr.brisarix.jobdoe.candidat.util.webservices.RESTServices;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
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

	/** The real time that a wait for the app's next step may take. */
	private static final long WAIT_MILLIS = 10000;

	private AppDriver() {
	}

	/** Starts a fresh stub backend on a free port and points the app's settings at it; clicks enabled, snackbars forgotten. */
	public static StubBackend startBackend() {
		if (backend != null) {
			backend.stop();
		}
		enableClicks();
		forgetSnackbars();
		backend = StubBackend.start(0);
		System.setProperty("jobdoe.base_url", backend.url());
		System.setProperty("jobdoe.linkedin_oauth_url", backend.url() + "/oauth/v2");
		return backend;
	}

	/**
	 * ButterKnife lets one click through per main-looper turn: a static flag, set back by a runnable it
	 * posts. A test that ends right after a click leaves it off, and every bound button of the tests
	 * that follow stays dead. Sets it back (call in @Before).
	 */
	public static void enableClicks() {
		try {
			Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
			enabled.setAccessible(true);
			enabled.setBoolean(null, true);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Material's SnackbarManager is one for the process: a snackbar still shown when a test ends stays
	 * its current one, and the next test's snackbars wait behind it. Forgets it, as a new process does.
	 */
	private static void forgetSnackbars() {
		Object manager = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(AppDriver.class.getClassLoader(),
				"com.google.android.material.snackbar.SnackbarManager"), "getInstance");
		ReflectionHelpers.setField(manager, "currentSnackbar", null);
		ReflectionHelpers.setField(manager, "nextSnackbar", null);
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
		return follow();
	}

	/** Starts the app as after an earlier login of the candidate account: ends on the search screen. */
	public static Activity signIn() {
		storeDrupalSignIn(MAIL, PASSWORD);
		return startApp();
	}

	/** On the search screen: types WHAT in the what field, taps Search, follows to the results screen. */
	public static Activity searchFor(Activity searchScreen, String what) {
		((TextView) searchScreen.findViewById(R.id.whatAutocompleteTv)).setText(what);
		searchScreen.findViewById(R.id.search_button).performClick();
		return follow();
	}

	/** On a screen with the drawer: taps the drawer's item ITEM_ID, follows to the screen it starts. */
	public static Activity openFromDrawer(Activity screen, int itemId) {
		((NavigationView) screen.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
		return follow();
	}

	/** The backend's web services with the app's signed-in session (cookies and CSRF token), to set data up. */
	public static RESTServices rest() {
		return new Retrofit.Builder().baseUrl(JobDoeApp.getBaseUrl())
				.addConverterFactory(GsonConverterFactory.create())
				.client(new OkHttpClient.Builder().cookieJar(app().getSessionCookieJar()).build())
				.build().create(RESTServices.class);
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

	/**
	 * Like run(millis), the activity's window drawn every 50 ms as the screen does, so that view
	 * animations (fragment transitions, the pull-to-refresh spinner) play to their end.
	 */
	public static void runDrawn(Activity activity, long millis) {
		View root = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888));
		for (long waited = 0; waited < millis; waited += 50) {
			run(50);
			// The frame time that the window sets before each draw, which animations read.
			ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime",
					SystemClock.uptimeMillis());
			root.draw(canvas);
		}
	}

	/**
	 * Drags the list down from its top and lets go. The spinner's end, which starts the reload, is
	 * told by the drawn view: real view animations, the screen drawn while it settles. Then waits for
	 * the reload's answer: the spinner gone, or the error layout shown.
	 */
	public static void pullToRefresh(Activity activity) {
		SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
		int[] at = new int[2];
		swipe.getLocationInWindow(at);
		float x = at[0] + swipe.getWidth() / 2f;
		float y = at[1] + 20;
		long t = SystemClock.uptimeMillis();
		ShadowView.setUseRealViewAnimations(true);
		try {
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 20; i++) {
				activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + i * 40, 0));
			}
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 336, MotionEvent.ACTION_UP, x, y + 800, 0));
			runDrawn(activity, 1000);
		} finally {
			ShadowView.setUseRealViewAnimations(false);
		}
		View error = activity.findViewById(R.id.generic_error_occured);
		runUntil(() -> !swipe.isRefreshing() || error.getVisibility() == View.VISIBLE);
		run(300);
	}

	/** Runs until an activity is started (at most WAIT_MILLIS of real time), then creates and shows it. */
	public static Activity follow() {
		Intent next = nextStarted();
		return next != null ? launch(next) : null;
	}

	/** Runs until an activity is started (at most WAIT_MILLIS of real time); its intent, or null. */
	private static Intent nextStarted() {
		Intent[] next = new Intent[1];
		runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Turns the main looper, as run(millis) does, at least once and until CONDITION holds, for at most
	 * WAIT_MILLIS of real time: an answer of the backend, which comes in real time, on a busy machine
	 * too. Returns whether it holds.
	 */
	public static boolean runUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + WAIT_MILLIS;
		boolean holds;
		do {
			run(50);
			holds = condition.getAsBoolean();
		} while (!holds && System.currentTimeMillis() < end);
		return holds;
	}

	/**
	 * Follows the login screen that CALLER started for a result (JobDoeActivity.askForUserLogIn), logs
	 * in there with the candidate account, and hands the login screen's result back to CALLER as the
	 * system does. Returns the login screen (finishing once logged in).
	 */
	public static Activity logInForResult(Activity caller) {
		Intent request = nextStarted();
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, request);
		shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
		Activity login = controller.setup().get();
		run(300);
		((TextView) login.findViewById(R.id.email)).setText(MAIL);
		((TextView) login.findViewById(R.id.password)).setText(PASSWORD);
		login.findViewById(R.id.email_sign_in_button).performClick();
		runUntil(login::isFinishing);
		shadowOf(caller).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		run(300);
		return login;
	}

	/**
	 * Taps an offer's apply button on SCREEN, waits for the application dialog and the CV motivation
	 * that it loads; returns the dialog.
	 */
	public static DialogFragment openApplication(FragmentActivity screen, View applyButton) {
		applyButton.performClick();
		Supplier<DialogFragment> dialog = () -> (DialogFragment) screen.getSupportFragmentManager()
				.findFragmentByTag("job_offer_postulate_frag_tag");
		runUntil(() -> dialog.get() != null && dialog.get().getView().findViewById(R.id.motivationEditTxt).isEnabled());
		return dialog.get();
	}

	/**
	 * Turns the main looper until SCREEN has shown no progress bar for 250 ms, the time for a load
	 * that an answer starts (the next page) to show its own: the answers that it waits for are in.
	 */
	public static void runUntilLoaded(Activity screen) {
		int[] quiet = new int[1];
		runUntil(() -> (quiet[0] = showsProgress(screen.getWindow().getDecorView()) ? 0 : quiet[0] + 1) > 4);
	}

	private static boolean showsProgress(View view) {
		if (view instanceof ProgressBar && !(view instanceof AbsSeekBar)) {
			return view.isShown();
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (showsProgress(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Creates, starts and shows the activity that the intent names, once loaded. */
	@SuppressWarnings("unchecked")
	public static Activity launch(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			run(300);
			runUntilLoaded(activity);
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

	/**
	 * The texts of the snackbars that SCREEN shows from now on, each taken as it is added: one that
	 * comes and goes within a single turn of the looper (its animation frames move the clock) too.
	 */
	public static List<String> snackbarsOf(Activity screen) {
		List<String> shown = new ArrayList<>();
		((ViewGroup) screen.findViewById(android.R.id.content)).setOnHierarchyChangeListener(
				new ViewGroup.OnHierarchyChangeListener() {
					@Override
					public void onChildViewAdded(View parent, View child) {
						TextView text = child.findViewById(com.google.android.material.R.id.snackbar_text);
						if (text != null) {
							shown.add(text.getText().toString());
						}
					}

					@Override
					public void onChildViewRemoved(View parent, View child) {
					}
				});
		return shown;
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

	/** A camera app on the device, and the storage permission the app asks before it opens it. */
	public static void installCamera() {
		ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
		shadowOf(app().getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app().getPackageManager()).addIntentFilterForActivity(camera, capture);
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
}

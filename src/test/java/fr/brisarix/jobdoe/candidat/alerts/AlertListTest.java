package fr.brisarix.jobdoe.candidat.alerts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlertListTest {

	private ActivityController<MyAlertsActivity> controller;
	private MyAlertsActivity alerts;

	@Before
	public void setUp() {
		AppDriver.startBackend();
		Activity search = AppDriver.signIn();
		((NavigationView) search.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_alerts, 0);
		AppDriver.run(300);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		controller = Robolectric.buildActivity(MyAlertsActivity.class, next).setup();
		alerts = controller.get();
		AppDriver.run(1000);
	}

	@Test
	public void listsAlerts() throws Exception {
		ListView list = alerts.findViewById(R.id.listView);
		System.out.println("alerts " + AppDriver.visibleTexts(alerts));
		list.getChildAt(0).findViewById(R.id.seeCriteriasBtn).performClick();
		AppDriver.run(300);
		System.out.println("criteria " + AppDriver.visibleTexts(alerts));
		AppDriver.screenshot(alerts, "s15");
		list.getChildAt(0).findViewById(R.id.reDoSearchBtn).performClick();
		Activity results = AppDriver.follow(5000);
		System.out.println("rerun " + results + " " + results.getTitle() + " " + AppDriver.visibleTexts(results));
	}

	@Test
	public void editsAlert() throws Exception {
		ListView list = alerts.findViewById(R.id.listView);
		list.getChildAt(0).findViewById(R.id.alertEditBtn).performClick();
		Activity edit = AppDriver.follow(5000);
		System.out.println("edit " + AppDriver.visibleTexts(edit));
		RadioGroup group = edit.findViewById(R.id.frequenciesRadioGroup);
		((RadioButton) group.getChildAt(0)).performClick();
		edit.findViewById(R.id.saveBtn).performClick();
		AppDriver.run(1000);
		System.out.println("saved " + ShadowToast.getTextOfLatestToast() + " finishing " + edit.isFinishing());
		controller.pause().stop().restart().start().resume();
		AppDriver.run(1000);
		System.out.println("alerts " + AppDriver.visibleTexts(alerts));
		list = alerts.findViewById(R.id.listView);
		list.getChildAt(0).findViewById(R.id.alertEditBtn).performClick();
		edit = AppDriver.follow(5000);
		edit.findViewById(R.id.deleteBtn).performClick();
		AppDriver.run(300);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.run(1000);
		System.out.println("deleted " + ShadowToast.getTextOfLatestToast() + " finishing " + edit.isFinishing());
		controller.pause().stop().restart().start().resume();
		AppDriver.run(1000);
		System.out.println("alerts " + AppDriver.visibleTexts(alerts) + " norsult " + (alerts.findViewById(R.id.generic_no_result).getVisibility() == View.VISIBLE));
	}
}

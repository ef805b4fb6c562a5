/*
 * Signs in against a started backend and presses Back on the screen that opens. The exit
 * confirmation must show first. Its positive button dismisses the prompt and keeps the screen
 * open. Its negative button finishes the screen.
 */
package fr.brisarix.jobdoe.candidat.util.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fr.brisarix.jobdoe.candidat.AppDriver;
import fr.brisarix.jobdoe.candidat.R;

/** A13: Back on a top-level screen asks before leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class JobDoeActivityTest {

	private Activity search;

	@Before
	public void setUp() {
		AppDriver.startBackend();
		// The screen this returns is the one Back is pressed on in both steps of the test.
		search = AppDriver.signIn();
	}

	/** Presses Back, then the exit prompt's button. */
	private void backThen(int button) {
		search.onBackPressed();
		// AppDriver.run lets the dialog appear before its text is looked for among the screen's
		// visible texts.
		AppDriver.run(300);
		assertTrue(AppDriver.visibleTexts(search).contains(search.getString(R.string.prompt_confirm_exit)));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		AppDriver.run(300);
	}

	@Test
	public void backAsksThenStaysOrLeaves() {
		backThen(DialogInterface.BUTTON_POSITIVE);
		// The positive button is the one that stays, so the screen must not be finishing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(search.isFinishing());

		backThen(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(search.isFinishing());
	}
}

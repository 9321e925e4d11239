/*
 * Robolectric tests open the overflow entries of MainActivity's options menu and check the dialog
 * each one shows. Help, about and changelog show their titles and texts. The sound request shows a
 * confirmation that starts a mail chooser only on its positive button. Each click fills a fresh
 * menu, so the tests don't rely on a menu the activity kept.
 */
package it.calvenia.ingress.sounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * JUnit makes a new test instance per test method, so each test gets its own freshly set up
	 * activity.
	 */
	private final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();

	/** Picks the overflow entry at that place, as the menu that MainActivity builds holds it. */
	private AlertDialog click(int place) {
		// Filling a framework MenuBuilder through onCreatePanelMenu gives the menu the activity
		// builds, whose first item holds the overflow submenu.
		Menu menu = new MenuBuilder(a);
		a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(0).getSubMenu().getItem(place));
		// Showing a dialog fragment is committed through the main looper, so it is idled before
		// the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void helpAboutAndChangelogShowTheirDialogs() {
		// Overflow places: 0 is help, 1 is the sound request, 2 is the changelog, 3 is about.
		AlertDialog help = click(0);
		assertEquals("Help", shadowOf(help).getTitle());
		assertTrue(shadowOf(help).getMessage().toString().startsWith("Tap a button to play its sound"));
		AlertDialog about = click(3);
		assertEquals("About", shadowOf(about).getTitle());
		assertTrue(shadowOf(about).getMessage().toString().contains("Version 1.0"));
		AlertDialog changelog = click(2);
		assertEquals("Changelog", shadowOf(changelog).getTitle());
		assertTrue(shadowOf(changelog).getMessage().toString().startsWith("1.0\n- Sound buttons"));
	}

	@Test
	public void requestMailIsSentOnlyOnYes() {
		AlertDialog confirm = click(1);
		assertEquals("Request a sound", shadowOf(confirm).getTitle());
		// A negative answer must start nothing, so getNextStartedActivity gives null.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());

		click(1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The mail is wrapped in a chooser, so the send intent is read from the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"sounds@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Sound request", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Please add this sound:", mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}

/*
 * Robolectric tests run SoundManager through MainActivity's buttons and long-press menu rather
 * than directly. Checking a button plays its sound, and completion or another button unchecks it.
 * Context menu items 0, 1 and 2 set the ringtone, set the notification sound and export. Results
 * are read from the shadow player, the shadow content resolver, system settings, the Music folder
 * and the latest toast. Every sound is given a 300 ms length before the activity starts, so
 * advancing the main looper's clock decides whether playback has ended.
 */
package it.calvenia.ingress.sounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ToggleButton;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

	private MainActivity a;

	@Before
	public void setUp() {
		// The host's part: the shadow player learns each sound's length, 300 ms.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Builds the button's context menu as a long press would, selects the item with that id and
	 * returns the toast the activity then shows.
	 */
	private String longPress(ToggleButton button, int itemId) {
		ContextMenuBuilder menu = new ContextMenuBuilder(a);
		a.onCreateContextMenu(menu, button, null);
		a.onContextItemSelected(menu.findItem(itemId));
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Reads the shipped bytes so a copy can be compared byte for byte.
	 */
	private byte[] asset(String name) throws Exception {
		try (InputStream in = a.getAssets().open(name)) {
			return in.readAllBytes();
		}
	}

	@Test
	public void checkingPlaysUntilTheEndAndAnotherButtonOrUncheckingStops() throws Exception {
		Field field = MainActivity.class.getDeclaredField("mp");
		field.setAccessible(true);
		MediaPlayer mp = (MediaPlayer) field.get(a);
		ToggleButton first = MainActivityTest.button(a, 0), second = MainActivityTest.button(a, 1);

		// Playback starts as soon as the button is checked. After 400 ms the 300 ms sound has
		// ended, and the completion listener has unchecked the button.
		first.setChecked(true);
		assertTrue(mp.isPlaying());
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
		assertFalse(first.isChecked());
		assertFalse(mp.isPlaying());

		first.setChecked(true);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// The first sound is 100 ms in; checking the second unchecks the first and restarts the
		// player on the second sound.
		second.setChecked(true);
		assertFalse(first.isChecked());
		assertTrue(mp.isPlaying());
		// 250 ms later the second has run 250 of its 300 ms and is still checked; had it kept the
		// first's 100 ms position, it would have ended at 200 ms.
		ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
		assertTrue("the second sound plays whole, from its start", second.isChecked());

		second.setChecked(false);
		assertFalse(mp.isPlaying());
	}

	@Test
	public void longPressSetsRingtoneAndNotification() throws Exception {
		ContentResolver resolver = a.getContentResolver();
		ToggleButton button = MainActivityTest.button(a, 2);
		ByteArrayOutputStream ringtone = new ByteArrayOutputStream(), notification = new ByteArrayOutputStream();
		// With the next id set to 0, the shadow resolver hands out ids 1 and 2 to the two inserts,
		// matching the uris below.
		shadowOf(resolver).setNextDatabaseIdForInserts(0);
		Uri first = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "1");
		Uri second = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "2");
		// Registered streams catch what openOutputStream writes for each uri.
		shadowOf(resolver).registerOutputStream(first, ringtone);
		shadowOf(resolver).registerOutputStream(second, notification);

		assertEquals("Ringtone set", longPress(button, 0));
		// The default is stored in Settings.System as the uri's string, under RINGTONE for the
		// ringtone type.
		assertEquals(first.toString(), Settings.System.getString(resolver, Settings.System.RINGTONE));
		// Button 2 plays link.wav, whose bytes must arrive whole in the new entry.
		assertArrayEquals(asset("link.wav"), ringtone.toByteArray());
		assertEquals("Link", shadowOf(resolver).getInsertStatements().get(0).getContentValues()
				.getAsString(MediaStore.MediaColumns.TITLE));

		assertEquals("Notification sound set", longPress(button, 1));
		assertEquals(second.toString(), Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND));
		assertArrayEquals(asset("link.wav"), notification.toByteArray());
		assertTrue(shadowOf(resolver).getInsertStatements().get(1).getContentValues()
				.getAsBoolean(MediaStore.Audio.AudioColumns.IS_NOTIFICATION));
	}

	@Test
	public void longPressExportsToMusic() throws Exception {
		File music = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		// The toast names the Music directory, and the file keeps the asset's name, portal.wav for
		// button 3.
		assertEquals("Sound exported to " + music, longPress(MainActivityTest.button(a, 3), 2));
		assertArrayEquals(asset("portal.wav"), Files.readAllBytes(new File(music, "portal.wav").toPath()));
	}

	@Test
	public void soundThatIsNotShippedFails() {
		ToggleButton button = MainActivityTest.button(a, 0);
		// Retagging makes every item ask for an asset that doesn't exist. All three show the same
		// failure toast, and the ringtone stays unset because opening the asset fails before
		// anything is inserted.
		button.setTag("missing.wav");
		for (int item = 0; item < 3; item++) {
			assertEquals("Something went wrong", longPress(button, item));
		}
		assertNull(Settings.System.getString(a.getContentResolver(), Settings.System.RINGTONE));
	}
}

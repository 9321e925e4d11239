/*
 * Robolectric tests drive a full MainActivity lifecycle and check what the user sees: the action
 * bar's list navigation, the sound list and the ad banner. Teardown must then empty the banner and
 * release the player. A second test picks a filter and checks that it survives recreation. The
 * static helpers are shared with SoundManagerTest to reach the list's rows.
 */
package it.calvenia.ingress.sounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * ListView creates child views only during a layout pass, so the list is laid out 480 by 4000
	 * pixels, tall enough for every row. position counts children, which matches the adapter
	 * position only while the list is at its top.
	 */
	static ToggleButton button(MainActivity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.list);
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		return (ToggleButton) list.getChildAt(position);
	}

	static String[] titles(MainActivity a) {
		ListView list = (ListView) a.findViewById(R.id.list);
		String[] titles = new String[list.getAdapter().getCount()];
		for (int i = 0; i < titles.length; i++) {
			// Asks the adapter for a fresh view of each item instead of reading children, so every
			// item is counted with no layout pass.
			titles[i] = ((ToggleButton) list.getAdapter().getView(i, null, list)).getText().toString();
		}
		return titles;
	}

	@Test
	public void launchShowsActionBarSoundsAndBanner() throws Exception {
		// setup runs create, start, resume and makes the activity visible, so the banner and list
		// exist when checked.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = controller.get();

		ActionBar bar = a.getActionBar();
		assertEquals("Sounds", bar.getTitle());
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		assertEquals(4, bar.getNavigationItemCount());

		assertEquals(5, ((ListView) a.findViewById(R.id.list)).getAdapter().getCount());
		ToggleButton first = button(a, 0);
		assertEquals("Hack", first.getText());
		assertEquals("hack.wav", first.getTag());
		assertNotNull(first.getTypeface());

		ViewGroup adLayout = (ViewGroup) a.findViewById(R.id.adLayout);
		assertEquals(1, adLayout.getChildCount());
		assertSame(AdView.class, adLayout.getChildAt(0).getClass());

		// mp is private in MainActivity, so reflection fetches it to check its state after
		// destroy.
		java.lang.reflect.Field field = MainActivity.class.getDeclaredField("mp");
		field.setAccessible(true);
		MediaPlayer mp = (MediaPlayer) field.get(a);
		controller.pause().stop().destroy();
		// After destroy the banner has been removed and the player released, which the shadow
		// reports as END.
		assertEquals(0, adLayout.getChildCount());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
	}

	@Test
	public void filterKeepsMatchingSoundsAndSurvivesRecreation() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Navigation item 1 is a filter that keeps only the two hack sounds.
		controller.get().getActionBar().setSelectedNavigationItem(1);
		assertEquals("[Hack, Glyph Hack]", java.util.Arrays.toString(titles(controller.get())));

		// recreate saves instance state, destroys the activity and builds a new one from it, so
		// the chosen filter must come back from that state.
		controller.recreate();
		MainActivity a = controller.get();
		assertEquals(1, a.getActionBar().getSelectedNavigationIndex());
		assertEquals("[Hack, Glyph Hack]", java.util.Arrays.toString(titles(a)));

		// Item 0 shows all five sounds again.
		a.getActionBar().setSelectedNavigationItem(0);
		assertEquals(5, titles(a).length);
	}
}

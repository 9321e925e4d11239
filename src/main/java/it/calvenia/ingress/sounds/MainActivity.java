/*
 * Shows a list of sound toggle buttons, filtered by a category chosen in the action bar's
 * drop-down, and lets the user play one sound or, via a long-press menu, set it as ringtone or
 * notification or export it. The navigation callback rebuilds the list through setContent, which
 * installs a fresh SoundButtonAdapter that hooks every button to btnChecked and to the context
 * menu. onCreateContextMenu stores the pressed button's file name and title, which
 * onContextItemSelected then passes to the shared SoundManager, whose MediaPlayer is released in
 * onDestroy.
 */
package it.calvenia.ingress.sounds;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends SuperActivity implements ActionBar.OnNavigationListener {
	
	/**
	 * ctx is this activity; mp and sm are created at construction, so one MediaPlayer serves all
	 * playback through sm.
	 */
	private Context ctx = this;
	private MediaPlayer mp = new MediaPlayer();
	private SoundManager sm = new SoundManager(ctx, mp);
	/**
	 * Set by onCreateContextMenu from the long-pressed button and read by onContextItemSelected,
	 * so they hold the button the menu was opened for.
	 */
	private String selectedSound, selectedSoundTitle;
	/**
	 * Button whose checked state changed last; used to uncheck it when another button starts
	 * playing.
	 */
	private CompoundButton lastBtn;
	private String[] soundtypes;
	/**
	 * -1 means nothing to restore; otherwise the drop-down position to reselect on the first
	 * navigation callback after recreation.
	 */
	private int savedFilterIndex=-1;
	
	private final String FILTER_INDEX_KEY = "filterKey";
	/**
	 * Marks the export action in targetType, kept distinct from the RingtoneManager type constants
	 * it shares the variable with.
	 */
	private final int EXPORT_ID = 320;
	
	/**
	 * Ids of the overflow submenu items, matched in onOptionsItemSelected.
	 */
	private final int MENU_HELP_ID = 1, MENU_REQUEST_ID = 2, MENU_ABOUT_ID = 3, MENU_CHANGE_ID = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		super.loadAd(findViewById(R.id.adLayout));

		setActionBar();

		// savedInstanceState is null on a fresh start, so no filter is restored then.
		if (savedInstanceState != null) {
			int saved = savedInstanceState.getInt(FILTER_INDEX_KEY);
			if (saved > 0) { // a filter other than the first one was selected
				savedFilterIndex = saved;
			}
		}
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		soundtypes = getResources().getStringArray(R.array.sound_type_filter);

		// restore the saved filter selection first
		if (savedFilterIndex != -1 && savedFilterIndex != itemPosition) {
			// Selecting the saved position fires this callback again with itemPosition equal to
			// the saved one, so that call takes the else branch and builds the list; e.g. saved 3
			// with a first call at 0 reselects 3 and only position 3 gets content.
			getSupportActionBar().setSelectedNavigationItem(savedFilterIndex);
		} else {
			// Position 0 shows every sound; any other position filters by the text of that entry.
			setContent((itemPosition == 0) ? null : soundtypes[itemPosition]);
		}
		// Cleared after one use so later user selections go straight to setContent.
		savedFilterIndex = -1;

		return true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);	
		// Read back in onCreate after recreation.
		outState.putInt(FILTER_INDEX_KEY, getSupportActionBar().getSelectedNavigationIndex());
	}

	@Override
	public void onDestroy() {
		// Releases the shared player before the superclass tears down the activity.
		mp.release();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		SubMenu subMenu1 = menu.addSubMenu(R.string.action_settings);
		// The items appear under one overflow icon that is always shown in the action bar.
		subMenu1.getItem().setIcon(R.drawable.abs__ic_menu_moreoverflow_holo_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		subMenu1.add(0, MENU_HELP_ID, 0, R.string.action_help).setIcon(android.R.drawable.ic_menu_help);
		subMenu1.add(0, MENU_REQUEST_ID, 0, R.string.action_request).setIcon(android.R.drawable.ic_menu_add);
		subMenu1.add(0, MENU_CHANGE_ID, 0, R.string.action_changelog).setIcon(android.R.drawable.ic_menu_agenda);
		subMenu1.add(0, MENU_ABOUT_ID, 0, R.string.action_about).setIcon(android.R.drawable.ic_menu_info_details);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		// Only sound buttons get a menu; their tag holds the file name set by SoundButtonAdapter.
		if (v instanceof ToggleButton) {
			ToggleButton btn = (ToggleButton) v;
			selectedSound = btn.getTag().toString();
			selectedSoundTitle = btn.getText().toString();
			String[] menuItems = getResources().getStringArray(R.array.long_click_menu);
			for (int i = 0; i < menuItems.length; i++) {
				// Each entry is "id|title" and the pipe is escaped because split takes a regex;
				// e.g. "2|x" adds an item with id 2 at order i, which onContextItemSelected treats
				// as export.
				String[] menuItem = menuItems[i].split("\\|");
				menu.add(0, Integer.parseInt(menuItem[0]), i, menuItem[1]);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

		switch (item.getItemId()) {
		case MENU_HELP_ID:
			SherlockDialogFragment helpFragment = new HelpDialog();           
			helpFragment.show(getSupportFragmentManager(),null);
			break;

		case MENU_REQUEST_ID:
			// Asks before opening the mail chooser; the negative button only closes the dialog.
			new AlertDialog.Builder(this)
			.setTitle(R.string.action_request)
			.setMessage(R.string.action_request_confirm_msg)
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendRequestMail();
				}
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setIcon(android.R.drawable.ic_dialog_info)
			.show();
			break;

		case MENU_ABOUT_ID:
			SherlockDialogFragment aboutFragment = new AboutDialog();           
			aboutFragment.show(getSupportFragmentManager(),null);
			break;

		case MENU_CHANGE_ID:
			SherlockDialogFragment changelogFragment = new ChangelogDialog();           
			changelogFragment.show(getSupportFragmentManager(),null);
			break;

		default:
			break;
		}

		// Returns true for every id, including ones not handled above.
		return true;
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// Menu ids 0, 1 and 2 map to ringtone, notification and export.
		int targetType = -1;

		switch (item.getItemId()) {

		case 0:
			targetType = RingtoneManager.TYPE_RINGTONE;
			break;

		case 1:
			targetType = RingtoneManager.TYPE_NOTIFICATION;
			break;

		case 2:
			targetType = EXPORT_ID;
			break;

		default:
			break;

		}
		
		
		if (targetType == EXPORT_ID) {// ============== export ==============================
			
			boolean expSuccess = sm.exportSound(selectedSound);
			String expSuccessStr = getString(R.string.success_exp);
			// The success text holds the placeholder _EXPATH, replaced with the public Music
			// directory path.
			String successMessage = expSuccessStr.replace("_EXPATH", Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_MUSIC).toString());
			Toast.makeText(this, (!expSuccess) ? getString(R.string.failure) : successMessage, Toast.LENGTH_SHORT).show();
		
		} else { // ============================== default ringtone or notification ===============

			boolean success = sm.setSoundAs(targetType, selectedSound, selectedSoundTitle);

			// The success message follows the type that was set: notification, ringtone, or a
			// generic one.
			int resultStringId;
			if (success) {
				if (sm.isNotification(targetType)) {
					resultStringId = R.string.successNotification;
				} else if (sm.isRingtone(targetType)) {
					resultStringId = R.string.successRingtone;
				} else {
					resultStringId = R.string.successUnknown;
				}
			} else {
				resultStringId = R.string.failure;
			}

			Toast.makeText(this, getString(resultStringId), Toast.LENGTH_SHORT).show();
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Registering this activity as the list navigation callback makes onNavigationItemSelected
	 * drive the list content.
	 */
	private void setActionBar() {
		getSupportActionBar().setTitle(getString(R.string.app_name_short));

		Context context = getSupportActionBar().getThemedContext();

		soundtypes = getResources().getStringArray(R.array.sound_type_filter);
		ArrayAdapter<String> list = new ArrayAdapter<String>(
				context, 
				R.layout.sherlock_spinner_item,
				soundtypes);
		list.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(list, this);
	}

	/**
	 * sound_map entries are "file|title"; a filter keeps entries whose whole string contains it,
	 * so it can match in the file name or the title.
	 */
	private void setContent(String filter) {
		String[] sounds_map = getResources().getStringArray(R.array.sound_map);

		if (filter == null) {
			setContent(sounds_map);

		} else {
			// Copied into an ArrayList because the Arrays.asList view is fixed-size; removing
			// through the iterator avoids ConcurrentModificationException.
			List<String> list = new ArrayList<String>(Arrays.asList(sounds_map));
			Iterator<String> iterator = list.iterator();

			while (iterator.hasNext()) {
				if (!iterator.next().contains(filter))
					iterator.remove();
			}

			setContent(list.toArray(new String[list.size()]));
		}
	}

	private void setContent(String[] sounds_map) {

		ListView container = (ListView) findViewById(R.id.list);
		// A new adapter on each call, so the list is rebuilt from exactly the given entries.
		final SoundButtonAdapter buttonAdapter = new SoundButtonAdapter(this, sounds_map);
		container.setAdapter(buttonAdapter);
	}

	public CompoundButton.OnCheckedChangeListener btnChecked = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton btn, boolean isChecked) {

			// Only acts when a different button is pressed while sound plays.
			if ((lastBtn != null) &&
					(lastBtn != btn) &&
					(sm.isPlaying())) {
				// Stopping before unchecking matters: setChecked(false) reenters this listener
				// with the old button and isChecked false, which calls stop and sets lastBtn to
				// the old button; the outer call then plays the new sound and sets lastBtn to btn.
				sm.stop();
				lastBtn.setChecked(false);
			}

			if (isChecked) { // play
				// The tag holds the sound's file name.
				sm.play(btn.getTag().toString(), btn);
			} else { // stop
				sm.stop();
			}

			lastBtn = btn;
		}
	};

	private void sendRequestMail() {

		// ACTION_SEND through a chooser lets the user pick the app; EXTRA_EMAIL takes an array of
		// recipients from resources.
		Intent emailIntent = new Intent (android.content.Intent.ACTION_SEND);

		/* Fill it with Data */
		String[] aEmailList = getResources().getStringArray( R.array.email_addresses);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_subject));

		/* Send it off to the Activity-Chooser */
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.email_body));
		startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.email_chooser)));
	}
}

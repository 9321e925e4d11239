/*
 * Turns each "file|title" string into a ToggleButton row: the tag gets the file name, all texts
 * get the title, and the typeface comes from an asset named by a string resource. Each button is
 * wired to MainActivity's btnChecked listener and context menu, so the context must be a
 * MainActivity.
 */
package it.calvenia.ingress.sounds;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ToggleButton;

/**
 * An adapter for the list of sound buttons.
 */
public class SoundButtonAdapter extends BaseAdapter {

	private Context ctx;
	private String[] soundmap;
	private LayoutInflater layoutInflater;
	private Typeface font;

	public SoundButtonAdapter(Context ctx, String[] soundmap) {
		this.ctx = ctx;
		this.soundmap = soundmap;
		this.layoutInflater = LayoutInflater.from(ctx);
		String customFont = ctx.getResources().getString(R.string.custom_font);
		// Loaded once per adapter and reused for every row.
		font = Typeface.createFromAsset(ctx.getAssets(), customFont);
	}

	@Override
	public int getCount() { return soundmap.length; }

	@Override
	public Object getItem(int position) { return null; }

	@Override
	public long getItemId(int position) { return -1; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			// inflate the sound button
			view = layoutInflater.inflate(R.layout.sound_button, null);

		} else {
			// A recycled button gets tag, texts, font and listener set again below.
			view = convertView;
		}

		ToggleButton btn = (ToggleButton) view;
		String[] sounditem = soundmap[position].split("\\|");

		String fileName = sounditem[0];
		String btnText = sounditem[1];

		btn.setTag(fileName);

		btn.setText(btnText);
		// Same text on and off, so toggling keeps the label.
		btn.setTextOn(btnText);
		btn.setTextOff(btnText);
		
		btn.setTypeface(font);

		btn.setOnCheckedChangeListener(((MainActivity)ctx).btnChecked);
		((MainActivity)ctx).registerForContextMenu(btn);

		return view;
	}
}

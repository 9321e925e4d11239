/*
 * Wraps a Context and one MediaPlayer, both supplied by the caller. play and stop drive that
 * shared player, so starting a sound replaces whatever was loaded before. setSoundAs and
 * exportSound copy an asset out of the APK, either into a new MediaStore audio entry that becomes
 * the default ringtone or notification sound, or into the public Music folder. I/O failures come
 * back as false rather than as exceptions.
 */
package it.calvenia.ingress.sounds;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;
import android.widget.CompoundButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/**
 * Plays the sounds shipped in the assets, sets them as ringtone or notification and exports them.
 */
public class SoundManager {

	private Context ctx;
	private MediaPlayer mp;

	public SoundManager(Context ctx, MediaPlayer mp) {
		this.ctx = ctx;
		this.mp = mp;
	}

	public void play(String fileName, final CompoundButton btn) {
		// reset moves the player to the idle state from any state, stopping a sound still playing.
		// setDataSource requires that state, so a second play call would fail without it.
		mp.reset();
		// openFd works only for assets stored uncompressed in the APK; the offset and length pick
		// this sound's bytes out of the package file.
		try (AssetFileDescriptor afd = ctx.getAssets().openFd(fileName)) {
			mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			mp.prepare();
		} catch (IOException e) {
			// A missing or unreadable asset unchecks the button, so it doesn't show a sound that
			// never started.
			btn.setChecked(false);
			return;
		}
		// When the sound ends by itself, the button goes back to unchecked.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				btn.setChecked(false);
			}
		});
		mp.start();
	}

	public void stop() {
		// Only a playing sound is stopped; an idle, unprepared or already finished player is left
		// alone, and the button's checked state is not touched here.
		if (mp.isPlaying()) {
			mp.stop();
		}
	}

	public boolean isPlaying() {
		return mp.isPlaying();
	}

	/**
	 * type is a RingtoneManager type. TYPE_RINGTONE goes to the Ringtones folder with IS_RINGTONE
	 * true; any other type goes to Notifications, with IS_NOTIFICATION true only for
	 * TYPE_NOTIFICATION.
	 */
	public boolean setSoundAs(int type, String fileName, String title) {
		ContentResolver resolver = ctx.getContentResolver();
		try (InputStream in = ctx.getAssets().open(fileName)) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
			values.put(MediaStore.MediaColumns.TITLE, title);
			// Maps the name's extension to a MIME type; an unknown extension gives null.
			values.put(MediaStore.MediaColumns.MIME_TYPE, URLConnection.guessContentTypeFromName(fileName));
			values.put(MediaStore.MediaColumns.RELATIVE_PATH,
					isRingtone(type) ? Environment.DIRECTORY_RINGTONES : Environment.DIRECTORY_NOTIFICATIONS);
			values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, isRingtone(type));
			values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, isNotification(type));
			// Every call inserts a new row, so setting the same sound twice leaves two entries;
			// null means the provider refused the insert.
			Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			if (uri == null) {
				return false;
			}
			try (OutputStream out = resolver.openOutputStream(uri)) {
				// The bytes are written before the entry is made the default. If the copy throws,
				// the row stays but the default is left unchanged.
				FileUtils.copy(in, out);
			}
			RingtoneManager.setActualDefaultRingtoneUri(ctx, type, uri);
			return true;
		} catch (IOException | SecurityException e) {
			// A missing asset, an unwritable MediaStore entry or no permission to write the setting.
			return false;
		}
	}

	public boolean exportSound(String fileName) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		try (InputStream in = ctx.getAssets().open(fileName)) {
			// mkdirs's result is not checked; if the folder can't be made, opening the file throws
			// and false is returned.
			dir.mkdirs();
			// The file keeps the asset's name, and an existing file of that name is overwritten.
			try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
				FileUtils.copy(in, out);
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public boolean isRingtone(int type) {
		return type == RingtoneManager.TYPE_RINGTONE;
	}

	public boolean isNotification(int type) {
		return type == RingtoneManager.TYPE_NOTIFICATION;
	}
}

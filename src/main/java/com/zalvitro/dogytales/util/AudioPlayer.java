package com.zalvitro.dogytales.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Environment;

import com.zalvitro.dogytales.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays lost dog voice messages. Downloads are kept in FILE_ROOT_DIR/DogyTales/Audio/ under the
 * name after the URL's last '/'.
 */
public class AudioPlayer {

	/** The file playVoice plays. */
	public static String audioFileLocalPath;
	/**
	 * Evaluated once, when the class loads.
	 */
	public static final String FILE_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();

	private static AudioPlayer instance;
	private MediaPlayer mediaPlayer;

	public static synchronized AudioPlayer getInstance() {
		if (instance == null)
			instance = new AudioPlayer();
		return instance;
	}

	public static boolean isFileExist() {
		return audioFileLocalPath != null && new File(audioFileLocalPath).exists();
	}

	/**
	 * Plays audioFileLocalPath under a dialog whose Stop button (or closing it) stops playback; the
	 * dialog closes itself when playback ends. When the file cannot be played, the returned dialog
	 * says so instead.
	 */
	public Dialog playVoice(Activity activity) {
		// Only one player exists at a time; a new playback stops the previous one.
		killMediaPlayer();
		final MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(audioFileLocalPath);
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			// The player was never stored in mediaPlayer, so it has to be released here.
			player.release();
			return DialogManager.showMessageDialog(activity, activity.getString(R.string.audio_not_play),
					activity.getString(R.string.ok));
		}
		mediaPlayer = player;
		final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.app_name)
				.setMessage(R.string.audio_playing)
				.setPositiveButton(R.string.txt_stop, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				// The identity check keeps an older dialog, closing after a newer playVoice, from
				// stopping the newer player.
				if (mediaPlayer == player)
					killMediaPlayer();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Dismissing runs the listener above, which releases the player.
				dialog.dismiss();
			}
		});
		player.start();
		// On a finishing screen, playback still starts, and the dialog is returned unshown.
		if (!activity.isFinishing())
			dialog.show();
		return dialog;
	}

	/**
	 * Blocking download of url into the audio folder; returns the file's path, or null when the
	 * download fails.
	 */
	public String downloadFile(String url) {
		File folder = new File(FILE_ROOT_DIR + "/DogyTales/Audio");
		// The name is everything after the last '/', so a URL ending in /v12.mp3 is saved as
		// v12.mp3. URLs with the same last segment overwrite each other.
		File file = new File(folder, url.substring(url.lastIndexOf('/') + 1));
		try {
			folder.mkdirs();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at end of stream, which ends the loop.
			while ((read = in.read(buffer)) > 0)
				out.write(buffer, 0, read);
			out.close();
			in.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// Removes a partly written file, so nothing truncated is left under that name.
			file.delete();
			return null;
		}
	}

	public void killMediaPlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}

package com.allaza.AGEphoneNEC;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import com.allaza.AGEphone.Service.ServiceAudioManager;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

/**
 * Android's media provider, as far as the ringtone list needs it: the device has three internal
 * ringtones and a default ringtone, each a minute long, and no external ones. Registered for the
 * authority "media" by a test.
 */
public class AndroidRingtones extends ContentProvider {

	public static final String[] TITLES = {"Bell", "Chime", "Drum"};

	@Override
	public boolean onCreate() {
		for (int i = 0; i < TITLES.length; i++) {
			Uri file = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 10 + i);
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getContext(), file), new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getContext(), Settings.System.DEFAULT_RINGTONE_URI), new ShadowMediaPlayer.MediaInfo(60000, 0));
		return true;
	}

	/**
	 * Whether the app's ringer rings, the device's ringer not being silent. ServiceAudioManager plays
	 * through the context of its first initialisation, which in this JVM may belong to an earlier
	 * test's application. The ringer starts on a thread of its own, which may wait for the main
	 * looper: waits for it a while.
	 */
	static boolean ringing(Host host) {
		try {
			Field context = ServiceAudioManager.class.getDeclaredField("myContext");
			context.setAccessible(true);
			((AudioManager) ((Context) context.get(null)).getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		for (int i = 0; i < 20 && !ServiceAudioManager.isPlayingRingTone(); i++) {
			host.idle();
		}
		return ServiceAudioManager.isPlayingRingTone();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		if (uri.toString().startsWith(MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString())) {
			for (int i = 0; i < TITLES.length; i++) {
				Object[] row = new Object[projection.length];
				for (int column = 0; column < projection.length; column++) {
					switch (projection[column]) {
					case MediaStore.Audio.Media._ID:
						row[column] = 10 + i;
						break;
					case MediaStore.Audio.Media.TITLE:
					case MediaStore.Audio.Media.TITLE_KEY:
						row[column] = TITLES[i];
						break;
					default:
						row[column] = MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString();
					}
				}
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "audio/ogg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}

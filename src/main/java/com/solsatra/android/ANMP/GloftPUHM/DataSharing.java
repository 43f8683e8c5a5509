package com.solsatra.android.ANMP.GloftPUHM;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.util.Log;

import com.solsatra.android.ANMP.GloftPUHM.iab.utils.SUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Key/value pairs shared between the games on the device: each game holds them in its KeyProvider
 * (content://<package>.KeyProvider/key/, columns key and value). authorities lists the KeyProviders
 * found by AppDetection.init (this game's own included); each call below does its work on a thread
 * of its own.
 */
public class DataSharing
{
	/** Serializes the writes to this game's own KeyProvider. */
	static final Object lock = new Object();
	/** The registered KeyProvider authorities; also the lock of their walks. */
	static final List<String> authorities = new ArrayList<String>();

	/** Sets the pair in this game's own KeyProvider only. */
	public static void UpdateKey(String key, String value)
	{
		// Returns at once and the write happens later, so a read made right after may not see it
		// yet.
		new KeyUpdateThread(key, value).start();
	}

	/** Sets the pair in every registered KeyProvider. */
	public static void ShareKey(String key, String value)
	{
		new DataSharingUpdateThread(key, value).start();
	}

	/** Deletes the key from every registered KeyProvider. */
	public static void DeleteKey(String key)
	{
		new DataSharingDeleteThread(key).start();
	}

	/**
	 * Updates the key's row of the provider at uri, or inserts it when there is none. A provider that
	 * is gone or fails is skipped, so the callers' other providers still get the pair.
	 */
	static void AddOrUpdate(Uri uri, String key, String value)
	{
		try {
			ContentResolver resolver = SUtils.getContext().getContentResolver();
			ContentValues values = new ContentValues();
			values.put("key", key);
			values.put("value", value);
			// update returns the number of rows changed. A result of 0 means the key has no row
			// yet, so the pair is inserted. This game's KeyProvider replaces on insert, so a row
			// added meanwhile still ends as one.
			if (resolver.update(uri, values, "key=?", new String[] { key }) == 0)
				resolver.insert(uri, values);
		} catch (Exception e) {
			// A missing or failing provider throws here. Logging instead of rethrowing lets the
			// callers go on to their next authority.
			Log.w("DataSharing", "no write to " + uri + ": " + e);
		}
	}
}

package com.solsatra.android.ANMP.GloftPUHM;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * This game's shared key/value store (see DataSharing): content://<package>.KeyProvider/key/,
 * columns key (unique) and value, kept in SQLite. Selections go to SQLite with their arguments.
 */
public class KeyProvider extends ContentProvider
{
	private static final String TABLE = "keys";
	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate()
	{
		helper = new SQLiteOpenHelper(getContext(), "keyprovider.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db)
			{
				// UNIQUE on key is what lets CONFLICT_REPLACE swap out an old row. The new row
				// gets a new _id, as AUTOINCREMENT never reuses one.
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT NOT NULL UNIQUE, value TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
		// The database is not opened here. SQLiteOpenHelper opens it on the first query or write,
		// which keeps the provider's start cheap.
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		check(uri);
		return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		check(uri);
		// A row of the same key is replaced, so two writers racing on one key leave one row.
		long id = helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		// insertWithOnConflict returns -1 on failure, and null tells the caller nothing was
		// stored.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		check(uri);
		// Returns the number of rows changed; DataSharing.AddOrUpdate inserts when it is 0.
		return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		check(uri);
		return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri)
	{
		check(uri);
		// For example, the authority a.b.KeyProvider gives
		// "vnd.android.cursor.dir/vnd.a.b.KeyProvider.key".
		return "vnd.android.cursor.dir/vnd." + uri.getAuthority() + ".key";
	}

	/** Only the key table is served: content://<authority>/key/. */
	private static void check(Uri uri)
	{
		if (uri.getPathSegments().size() != 1 || !"key".equals(uri.getPathSegments().get(0)))
			throw new IllegalArgumentException("Unknown URI " + uri);
	}
}

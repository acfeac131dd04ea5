/*
 * Keeps gaming profiles in one SQLite table, with a name and an encoded image blob keyed by
 * profile index. The insert methods act as upserts. Each looks the row up by id, then either adds
 * a new row or updates only the columns it was given, so a row first created through insertIcon
 * has a NULL name and one created through insertName has a NULL icon. The getters look rows up by
 * int index and return null when the row is absent, the stored value is NULL, or the image cannot
 * be decoded. Every write method opens the writable database and closes it before returning.
 */
package com.teltario.roggamingcenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class DatabaseHelper extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "ROGGamingCenter";

	// Table name
	private static final String TABLE_GAMING_PROFILE = "GamingProfile";

	// Profile Table Columns names
	private static final String Profile_ID = "Profile_ID";
	private static final String Profile_Name = "Profile_Name";
	private static final String Profile_Icon = "Profile_Icon";

	/**
	 * Used for the resources when wrapping a bitmap in a drawable, and for deleting the database
	 * file.
	 */
	Context g_context;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		g_context = context;
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Because Profile_ID is the primary key, each profile index has at most one row.
		String CREATE_GAMING_PROFILE_TABLE = "CREATE TABLE " + TABLE_GAMING_PROFILE + "("
				+ Profile_ID + " INTEGER PRIMARY KEY," + Profile_Name + " TEXT,"
				+ Profile_Icon + " BLOB)";
		db.execSQL(CREATE_GAMING_PROFILE_TABLE);
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_GAMING_PROFILE);

		// Create tables again
		onCreate(db);
	}

	// Add new profile
	void addProfile(String ProfileIndex, String ProfileName,
			byte[] ImageData) {
		// This is a plain insert. If a row with this id already exists, the primary-key conflict
		// makes insert return -1 and the row is left as it was, so callers go through the insert
		// methods, which check first.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(Profile_ID, ProfileIndex);
		values.put(Profile_Name, ProfileName);
		// A null name or image is stored as SQL NULL, which the getters report as null.
		values.put(Profile_Icon, ImageData);

		// Inserting Row
		db.insert(TABLE_GAMING_PROFILE, null, values);
		db.close(); // Closing database connection
	}

	// Updating Icon
	void updatedIcon(String ProfileIndex, byte[] ImageData) {
		// Only the icon column changes and the name is kept. If no row has this id, zero rows are
		// updated and nothing is reported.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(Profile_Icon, ImageData);

		// updating row
		db.update(TABLE_GAMING_PROFILE, values, Profile_ID + "=?", new String[] { String.valueOf(ProfileIndex) });
		db.close(); // Closing database connection
	}

	// Updating Name
	void updatedName(String ProfileIndex, String ProfileName) {
		// Only the name column changes and the icon is kept.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(Profile_Name, ProfileName);

		// updating row
		db.update(TABLE_GAMING_PROFILE, values, Profile_ID + "=?", new String[] { String.valueOf(ProfileIndex) });
		db.close(); // Closing database connection
	}

	// Updating Name and Icon
	void updatedProfile(String ProfileIndex, String ProfileName,
			byte[] ImageData) {
		// Overwrites both columns of an existing row. It has no effect when the id is not present.
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put(Profile_Name, ProfileName);
		values.put(Profile_Icon, ImageData);

		// updating row
		db.update(TABLE_GAMING_PROFILE, values, Profile_ID + "=?", new String[] { String.valueOf(ProfileIndex) });
		db.close(); // Closing database connection
	}

	/**
	 * Upsert of both name and icon. The query is used only for its row count: 0 rows adds a new
	 * row, any other count overwrites both columns. For example, calling it twice with "2" inserts
	 * on the first call and updates on the second.
	 */
	public void insertProfile(String ProfileIndex, String Name,
			byte[] ImageData) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_GAMING_PROFILE, new String[] { Profile_Icon },
				Profile_ID + "=?", new String[] { ProfileIndex }, null, null,
				null);

		if (null != cursor) {
			if (0 == cursor.getCount()) {
				this.addProfile(ProfileIndex, Name, ImageData);
			} else {
				this.updatedProfile(ProfileIndex, Name, ImageData);
			}
			// The cursor is closed only after the write, since it serves only for the existence
			// check.
			cursor.close();
		}
	}

	// insertIcon()
	public void insertIcon(String ProfileIndex, byte[] ImageData) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_GAMING_PROFILE, new String[] { Profile_Icon },
				Profile_ID + "=?", new String[] { ProfileIndex }, null, null,
				null);

		if (null != cursor) {
			if (0 == cursor.getCount()) {
				// A row created here has no name until insertName or insertProfile sets one, and
				// until then getProfileName returns null for it.
				this.addProfile(ProfileIndex, null, ImageData);
			} else {
				this.updatedIcon(ProfileIndex, ImageData);
			}
			cursor.close();
		}
	}

	// insertName()
	public void insertName(String ProfileIndex, String Name) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.query(TABLE_GAMING_PROFILE, new String[] { Profile_Name },
				Profile_ID + "=?", new String[] { ProfileIndex }, null, null,
				null);

		if (null != cursor) {
			if (0 == cursor.getCount()) {
				// A row created here has a NULL icon, so the bitmap getters return null for this
				// index until an icon is stored.
				this.addProfile(ProfileIndex, Name, null);
			} else {
				this.updatedName(ProfileIndex, Name);
			}
			cursor.close();
		}
	}

	/**
	 * The int index is bound as a string argument, so getProfileName(3) queries with "3". Returns
	 * null when no row matches or the stored name is NULL.
	 */
	public String getProfileName(int ProfileIndex) {
		SQLiteDatabase db = this.getReadableDatabase();
		String strRetval = null;

		Cursor cursor = db.query(TABLE_GAMING_PROFILE, new String[] { Profile_Name },
				Profile_ID + "=?", new String[] { String.valueOf(ProfileIndex) }, null, null, null);

		if (null != cursor && 0 != cursor.getCount()) {
			// A new cursor sits before the first row, so it must be moved before reading.
			cursor.moveToFirst();
			strRetval = cursor.getString(cursor
					.getColumnIndex(Profile_Name));
			cursor.close();
		} else if (null != cursor) {
			cursor.close();
		}

		return strRetval;
	}

	/**
	 * Same lookup and decoding as getProfileBitmap, but the result is wrapped in a BitmapDrawable
	 * built with the context's resources. Any exception is caught and gives null.
	 */
	public BitmapDrawable getProfileBitmapDrawable(int ProfileIndex) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();

			cursor = db.query(TABLE_GAMING_PROFILE, new String[] { Profile_Icon },
					Profile_ID + "=?", new String[] { String.valueOf(ProfileIndex) }, null, null, null);

			if (null != cursor && 0 != cursor.getCount()) {
				cursor.moveToFirst();
				byte[] ImageData = cursor.getBlob(cursor
						.getColumnIndex(Profile_Icon));
				if (null != ImageData) {
					// decodeByteArray returns null for bytes it cannot read as an image, so a
					// corrupt blob ends in a null result rather than an exception.
					Bitmap bmp = BitmapFactory.decodeByteArray(ImageData, 0,
							ImageData.length);
					if (null != bmp) {
                        BitmapDrawable bmpRetVal=new BitmapDrawable(g_context.getResources(),bmp);
						return bmpRetVal;
                    }
				}
			}
		} catch (Exception ex) {
		} finally {
			// The finally block closes the cursor on every path, including the early return of the
			// decoded image.
			if (null != cursor)
				cursor.close();
		}

		return null;
	}

	/**
	 * Returns the decoded icon for the index, or null when the row is missing, the blob is NULL,
	 * decoding fails, or any exception is thrown.
	 */
	public Bitmap getProfileBitmap(int ProfileIndex) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();

			cursor = db.query(TABLE_GAMING_PROFILE, new String[] { Profile_Icon },
					Profile_ID + "=?", new String[] { String.valueOf(ProfileIndex) }, null, null, null);

			if (null != cursor && 0 != cursor.getCount()) {
				cursor.moveToFirst();
				byte[] ImageData = cursor.getBlob(cursor
						.getColumnIndex(Profile_Icon));
				if (null != ImageData) {
					Bitmap bmp = BitmapFactory.decodeByteArray(ImageData, 0,
							ImageData.length);
					if (null != bmp){
						return bmp;
					}
				}
			}
		} catch (Exception ex) {
		} finally {
			if (null != cursor)
				cursor.close();
		}

		return null;
	}

	/**
	 * Removes the database file by name. It does nothing when no context was given.
	 */
	public void DeleteDatabase(){
		if(null!=g_context){
			g_context.deleteDatabase(DATABASE_NAME);
		}
	}
	
	/**
	 * Queries both the icon and the name for the index and returns the decoded icon, or null on
	 * the same cases as getProfileBitmap.
	 */
	public Bitmap getProfileInfo(int ProfileIndex,String ProfileName) {
		Cursor cursor = null;
		try {
			SQLiteDatabase db = this.getReadableDatabase();

			cursor = db.query(TABLE_GAMING_PROFILE, 
					new String[] { Profile_Icon, Profile_Name },
					Profile_ID + "=?", new String[] { String.valueOf(ProfileIndex) }, null, null, null);

			if (null != cursor && 0 != cursor.getCount()) {
				cursor.moveToFirst();
				byte[] ImageData = cursor.getBlob(cursor
						.getColumnIndex(Profile_Icon));
				if (null != ImageData) {
					Bitmap bmp = BitmapFactory.decodeByteArray(ImageData, 0,
							ImageData.length);
					if (null != bmp){
						return bmp;
					}
				}
				ProfileName = cursor.getString(cursor
						.getColumnIndex(Profile_Name));
			}
		} catch (Exception ex) {
		} finally {
			if (null != cursor)
				cursor.close();
		}

		return null;
	}

}

/*
 * Wraps an SQLite database that holds one user table with an autoincrement id and text username
 * and password columns. Callers construct it with a context, call openReadable or openWritable,
 * then close. The helper creates the table on first open and rebuilds it when the version changes.
 */
package app.bee.yours.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

public class UserDatabase {
	/**
	 * A non-static inner class, so it can be created only through a UserDatabase instance, as the
	 * open methods do.
	 */
	public class UserDbHelper extends SQLiteOpenHelper
	{
		public UserDbHelper(Context context, String name,
				CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_SQL);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Dropping and recreating the table deletes every stored user whenever DB_VERSION
			// rises.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
			onCreate(db);
		}

	}
	public static final String DB_NAME="barrel2u";
	public static final int DB_VERSION=1;
	public static final String TABLE_USER="user";
	public static final String COLUMN_USER_ID="user_id";
	public static final String COLUMN_USERNAME="user_username";
	public static final String COLUMN_PASSWORD="user_password";
	private static final String CREATE_TABLE_SQL="create table if not exists "
		+TABLE_USER+" ( "
			+COLUMN_USER_ID+" integer primary key autoincrement, "
			+COLUMN_USERNAME+" text, "
			+COLUMN_PASSWORD+" text);";
	private Context context;
	private UserDbHelper dbHelper;
	private SQLiteDatabase database;
	public UserDatabase (Context c){
		context=c;
	}
	public UserDatabase openReadable() {
		dbHelper=new UserDbHelper(context, DB_NAME, null, DB_VERSION);
		database=dbHelper.getReadableDatabase();
		return this;
	}
	public UserDatabase openWritable() {
		dbHelper=new UserDbHelper(context, DB_NAME, null, DB_VERSION);
		database=dbHelper.getWritableDatabase();
		return this;
	}
	/**
	 * Calling close before either open method throws, because dbHelper is still null.
	 */
	public void close(){
		dbHelper.close();
	}


}

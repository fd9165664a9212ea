/*
 * The constructor stores the database folder in the static DB_PATH, so the last DBManager built
 * sets it for all. openDatabase copies the raw resource into that folder only when no file named
 * dbName exists there, then opens the file. getDatabase returns null until that succeeds, and
 * closeDatabase closes the handle.
 */
package zensaFen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies a database shipped as a raw resource into the app's database folder, once, and opens it.
 */
public class DBManager {
	/**
	 * The app's database folder, set by every new DBManager.
	 */
	public static String DB_PATH;
	private SQLiteDatabase database;
	private Context context;
	private String dbName;
	private int rawId;

	public DBManager(Context context, String dbName, int rawId) {
		this.context = context;
		this.dbName = dbName;
		this.rawId = rawId;
		DB_PATH = context.getDatabasePath(dbName).getParent();
	}

	public void openDatabase() {
		String dbfile = DB_PATH + "/" + dbName;
		try {
			// An existing file is kept as it is, so a changed raw resource never replaces a copy
			// already there.
			if (!new File(dbfile).exists()) {
				new File(DB_PATH).mkdirs();
				InputStream is = context.getResources().openRawResource(rawId);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}

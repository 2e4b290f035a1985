package raldatec.esmply.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The local cache of server replies, one row per request URL: the reply text and the time it was
 * stored. AnsynHttpRequest reads a row before a cached GET and drops it when it is too old;
 * MyRunnable stores each fresh reply.
 */
@SuppressLint("SimpleDateFormat")
public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "esmply.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE_URL = "url_cache";

	private static DBHelper instance;
	private final Context appContext;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		appContext = context;
	}

	// 单例，使用应用级Context；应用换了（如新的进程环境）则重新打开
	public static synchronized DBHelper getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		if (instance == null || instance.appContext != app) {
			instance = new DBHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_URL + " (url TEXT PRIMARY KEY, content TEXT, ctime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_URL);
		onCreate(db);
	}

	// 查询缓存：返回 {内容, 保存时间(yyyy-MM-dd HH:mm:ss)}，没有时返回null
	public synchronized String[] getURLData(String url) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT content, ctime FROM " + TABLE_URL + " WHERE url = ?", new String[] { url });
		try {
			if (cursor.moveToFirst()) {
				return new String[] { cursor.getString(0), cursor.getString(1) };
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	// 保存缓存：同一URL只保留最新的内容和保存时间
	public synchronized void addOrUpdateURLData(String url, String content) {
		String ctime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		getWritableDatabase().execSQL(
				"INSERT OR REPLACE INTO " + TABLE_URL + " (url, content, ctime) VALUES (?, ?, ?)",
				new Object[] { url, content, ctime });
	}

	// 删除缓存
	public synchronized void deleteURLData(String url) {
		getWritableDatabase().execSQL("DELETE FROM " + TABLE_URL + " WHERE url = ?",
				new Object[] { url });
	}
}

package com.pellemex.chuzhao.chat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pellemex.chuzhao.chat.domain.User;

import java.util.List;

/**
 * The chat contacts kept on the device, table "users" of chat.db.
 */
public class UserDao {
	private SQLiteDatabase db;

	public UserDao(Context context) {
		db = context.openOrCreateDatabase("chat.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS users (username TEXT PRIMARY KEY, name TEXT, avatar TEXT)");
	}

	public void saveContactList(List<User> users) {
		// The whole table is replaced in one transaction: if any insert throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back to the old list.
		db.beginTransaction();
		try {
			db.delete("users", null, null);
			for (User user : users) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("name", user.getName());
				values.put("avatar", user.getAvatar());
				// replace on the primary key means a username listed twice keeps its last entry.
				db.replace("users", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteContact(String username) {
		db.delete("users", "username = ?", new String[] { username });
	}
}

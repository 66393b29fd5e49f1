package com.pellemex.chuzhao.chat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact invitations kept on the device, table "new_friends_msgs" of chat.db: who asked, and
 * why.
 */
public class InviteMessgeDao {
	private SQLiteDatabase db;

	public InviteMessgeDao(Context context) {
		// chat.db is shared with UserDao; each class creates only its own table when missing.
		db = context.openOrCreateDatabase("chat.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS new_friends_msgs (username TEXT, reason TEXT, time INTEGER)");
	}

	/** The invitations, newest first, each as "username：reason". */
	public List<String> getMessagesList() {
		List<String> messages = new ArrayList<String>();
		// Rows with the same time come back in no defined order.
		Cursor cursor = db.rawQuery("SELECT username, reason FROM new_friends_msgs ORDER BY time DESC", null);
		try {
			while (cursor.moveToNext()) {
				// A null username or reason shows as the text "null".
				messages.add(cursor.getString(0) + "：" + cursor.getString(1));
			}
		} finally {
			cursor.close();
		}
		return messages;
	}

	public void deleteMessage(String username) {
		// Removes every invitation from that username, not just one.
		db.delete("new_friends_msgs", "username = ?", new String[] { username });
	}
}

package com.pellemex.chuzhao.chat.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.pellemex.chuzhao.BaseActivity;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.chat.db.InviteMessgeDao;

/**
 * The contact invitations kept on the device.
 */
public class NewFriendsMsgActivity extends BaseActivity {
	@ViewInject(R.id.newfriends_lv_msgs)
	private ListView lv_msgs;

	@Override
	protected int getLayoutId() {
		return R.layout.chat_activity_newfriends;
	}

	@Override
	protected void initValues() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initData() {
		// Each row is "username：reason", newest first, read once when the screen opens and not
		// refreshed while it stays open.
		lv_msgs.setAdapter(new ArrayAdapter<String>(this, R.layout.chat_item_message, R.id.chat_item_text,
				new InviteMessgeDao(this).getMessagesList()));
	}

	@Override
	public void click(View v) {
	}
}

/*
 * Shows the employer's two notice lists, one of users who viewed and one of users who checked, and
 * opens a chat with a user when a row is tapped. On create it builds empty adapters and then fires
 * two token-authenticated POST requests, each of which replaces its list and adapter with server
 * data sorted newest first. A tap needs the current user's chat id; the tapped user is registered
 * as a friend if they are not in the local contact map, and then the chat screen opens. The
 * context menu deletes a contact through the chat SDK, the local database and the in-memory map,
 * and then updates whichever adapter was chosen when the menu opened. A contact-sync listener
 * registered in onCreate and removed in onDestroy hides the progress bar once syncing finishes.
 */
package com.pellemex.chuzhao.chat.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.easemob.util.EMLog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.chat.adapter.CompanyContactAdapter;
import com.pellemex.chuzhao.chat.controller.HXSDKHelper;
import com.pellemex.chuzhao.chat.db.InviteMessgeDao;
import com.pellemex.chuzhao.chat.db.UserDao;
import com.pellemex.chuzhao.chat.domain.CompanyContactBean;
import com.pellemex.chuzhao.chat.domain.User;
import com.pellemex.chuzhao.chat.view.Sidebar;
import com.pellemex.chuzhao.main.fragment.ChatFragment;
import com.pellemex.chuzhao.utils.AnimationUtil;
import com.pellemex.chuzhao.verify.domain.FriendBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserNoticeActivity extends Activity {

	private InputMethodManager inputMethodManager;
	private ListView listView;
	public static final String TAG = "ContactlistFragment";
	EditText query;
	ImageButton clearSearch;
	private Map<String, User> localUsers;
	/** 选中的 联系人User对象 */
	private CompanyContactBean toBeProcessUser;
	/** 选中的 联系人 环信id */
	private String toBeProcessUsername;
	private CompanyContactAdapter viewAdapter;
	/**
	 * Holds the rows for notice_look_list; it is replaced, not refilled, when the server reply
	 * arrives.
	 */
	private List<CompanyContactBean> viewUserList;
	private CompanyContactAdapter checkAdapter;
	/**
	 * Holds the rows for notice_pay_list; like viewUserList, it is swapped for the parsed server
	 * list.
	 */
	private List<CompanyContactBean> checkUserList;
	/** 数据集 ：所选项ListView及SelectAdapter*/
	private ArrayAdapter<CompanyContactBean> selectAdapter;
	private LinearLayout layout;
	private RelativeLayout notice_look, notice_pay;
	private ImageView notice_look_imag, notice_pay_imag;
	private TextView notice_look_text, notice_pay_text;
	private ListView notice_look_list, notice_pay_list;
	private ImageView notice_look_line, notice_pay_line;
	private LinearLayout person_notice;
	/** 边栏 */
	private Sidebar sidebar;
	/**
	 * Nothing in this class sets this flag, so it stays false and onResume always refreshes.
	 */
	private boolean hidden;
	private List<FriendBean> friends = null;

	private boolean isCompany;

	/**
	 * Kept so that onDestroy can unregister the same instance that onCreate registered.
	 */
	HXContactSyncListener contactSyncListener;
	View progressBar;
	Handler handler = new Handler();
	ChatFragment chatFragment;
	Gson gson = new Gson();

	/**
	 * Scans every entry and returns the key of the last one whose value equals the argument, or an
	 * empty string if none match; null values are skipped, and keys must be Strings or the cast
	 * throws.
	 */
	public static String getKeyByValue(Map map, Object value) {

		String keys = "";
		// The loop does not stop at the first match, so with duplicate values a later entry
		// overwrites an earlier key.
		for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Object obj = entry.getValue();
			if (obj != null && obj.equals(value)) {
				keys = (String) entry.getKey();
			}
		}
		return keys;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tab click listeners are wired before the conflict check below, so they still work
		// when the rest of setup is skipped.
		setContentView(R.layout.fragment_contact_list);
		chatFragment = new ChatFragment();
		layout = (LinearLayout) findViewById(R.id.topview_view_back);
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				AnimationUtil.backActivity(UserNoticeActivity.this);
			}
		});
		person_notice = (LinearLayout) findViewById(R.id.person_notice);
		notice_look = (RelativeLayout) findViewById(R.id.notice_look);
		notice_pay = (RelativeLayout) findViewById(R.id.notice_pay);
		notice_look_imag = (ImageView) findViewById(R.id.notice_look_imag);
		notice_pay_imag = (ImageView) findViewById(R.id.notice_pay_imag);
		notice_look_text = (TextView) findViewById(R.id.notice_look_text);
		notice_pay_text = (TextView) findViewById(R.id.notice_pay_text);
		notice_look_line = (ImageView) findViewById(R.id.notice_look_line);
		notice_pay_line = (ImageView) findViewById(R.id.notice_pay_line);
		notice_look_list = (ListView) findViewById(R.id.notice_look_list);
		notice_pay_list = (ListView) findViewById(R.id.notice_pay_list);
		notice_look.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notice_look_imag.setImageResource(R.drawable.look_red);
				notice_look_text.setTextColor(getResources().getColor(R.color.bg_topview));
				notice_look_line.setImageResource(R.drawable.line_red);
				notice_pay_imag.setImageResource(R.drawable.money_gray);
				notice_pay_text.setTextColor(getResources().getColor(R.color.notice_gray));
				notice_pay_line.setImageResource(R.drawable.line_gray);
				notice_look_list.setVisibility(View.VISIBLE);
				notice_pay_list.setVisibility(View.GONE);

			}
		});
		notice_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				notice_pay_imag.setImageResource(R.drawable.money_red);
				notice_pay_text.setTextColor(getResources().getColor(R.color.bg_topview));
				notice_pay_line.setImageResource(R.drawable.line_red);
				notice_look_imag.setImageResource(R.drawable.look_gray);
				notice_look_text.setTextColor(getResources().getColor(R.color.notice_gray));
				notice_look_line.setImageResource(R.drawable.line_gray);
				notice_look_list.setVisibility(View.GONE);
				notice_pay_list.setVisibility(View.VISIBLE);

			}
		});

		// When the saved state carries the conflict flag, setup stops here: the adapters,
		// listeners and sync registration stay unset, and the fields used later remain null.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
			return;
		}
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		GlobalApplication.getInstance().getLastLoginType();
		viewUserList = new ArrayList<CompanyContactBean>();
		// 新建adapter对象未传递数据集合
		viewAdapter = new CompanyContactAdapter(UserNoticeActivity.this, R.layout.row_contact_company, viewUserList);
		notice_look_list.setAdapter(viewAdapter); // 设置自定义适配器
		checkUserList = new ArrayList<CompanyContactBean>();
		// 新建adapter对象未传递数据集合
		checkAdapter = new CompanyContactAdapter(UserNoticeActivity.this, R.layout.row_contact_company, checkUserList);
		notice_pay_list.setAdapter(checkAdapter); // 设置自定义适配器
		// Both requests are asynchronous and independent, so the two lists may fill in either
		// order.
		getQueryByBereadUser();
		getQueryByCheckUser();
		localUsers = GlobalApplication.getInstance().getContactList();
		notice_look_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				String username = viewAdapter.getItem(position).getName();
				String id = viewAdapter.getItem(position).get_id();
				// The row id must be a numeric string; a non-numeric or null id throws here before
				// any navigation happens.
				int resumIdFromNotice = Integer.parseInt(id);

				// A row named item_new_friends opens the friend-request screen and clears its
				// unread count; that entry must exist in the contact map, or the next line throws.
				if ("item_new_friends".equals(username)) {
					// 进入申请与通知页面
					User user = GlobalApplication.getInstance().getContactList().get("item_new_friends");
					user.setUnreadMsgCount(0);
					startActivity(new Intent(UserNoticeActivity.this, NewFriendsMsgActivity.class));
				} else {
					// 当前用户chatId，若为空 则跳出提示框 “完善信息、、、”
					String thisChatId = GlobalApplication.getInstance().getPersonChatId();
					// A null or empty chat id means the user's profile is incomplete, so only the
					// toast is shown and no chat opens.
					if (thisChatId != null && !thisChatId.isEmpty()) {
						// 点击：好友chatId
						String usChatId = viewAdapter.getItem(position).getPensonChatId();
						// The friend request is sent only for chat ids not already in the local
						// contact map, and the chat screen opens without waiting for its reply.
						if (!GlobalApplication.getInstance().getContactList().containsKey(usChatId)) {
							addFriend(thisChatId, usChatId);
						}
						Intent intent = new Intent(UserNoticeActivity.this, ChatActivity.class).putExtra("userId", usChatId)
								.putExtra("resumIdFromNotice", resumIdFromNotice).putExtra("isCompany", true);
						AnimationUtil.startActivity(UserNoticeActivity.this, intent);
					} else {
						Toast.makeText(UserNoticeActivity.this, "请先完善自己的资料", Toast.LENGTH_LONG).show();
					}
				}

			}
		});
		// Hides the soft keyboard when the list is touched, using the same checks as
		// hideSoftKeyboard.
		notice_look_list.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& UserNoticeActivity.this.getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(UserNoticeActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				// Returning false leaves the touch unconsumed, so scrolling and item clicks still
				// reach the list.
				return false;
			}

		});

		notice_look_list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returning false lets the long press fall through to the list's context-menu
				// handling.
				return false;
			}
		});

		// Mirrors the handler on notice_look_list but reads rows from checkAdapter.
		notice_pay_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				String username = checkAdapter.getItem(position).getName();
				String id = checkAdapter.getItem(position).get_id();
				int resumIdFromNotice = Integer.parseInt(id);

				if ("item_new_friends".equals(username)) {
					// 进入申请与通知页面
					User user = GlobalApplication.getInstance().getContactList().get("item_new_friends");
					user.setUnreadMsgCount(0);
					startActivity(new Intent(UserNoticeActivity.this, NewFriendsMsgActivity.class));
				} else {
					// 当前用户chatId，若为空 则跳出提示框 “完善信息、、、”
					String thisChatId = GlobalApplication.getInstance().getPersonChatId();
					if (thisChatId != null && !thisChatId.isEmpty()) {
						// 点击：好友chatId
						String usChatId = checkAdapter.getItem(position).getPensonChatId();
						if (!GlobalApplication.getInstance().getContactList().containsKey(usChatId)) {
							addFriend(thisChatId, usChatId);
						}
						Intent intent = new Intent(UserNoticeActivity.this, ChatActivity.class).putExtra("userId", usChatId)
								.putExtra("resumIdFromNotice", resumIdFromNotice).putExtra("isCompany", true);
						AnimationUtil.startActivity(UserNoticeActivity.this, intent);
					} else {
						Toast.makeText(UserNoticeActivity.this, "请先完善自己的资料", Toast.LENGTH_LONG).show();
					}
				}

			}
		});
		notice_pay_list.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						&& UserNoticeActivity.this.getCurrentFocus() != null)
					inputMethodManager.hideSoftInputFromWindow(UserNoticeActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}

		});

		notice_pay_list.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});

		// 增加联系人
		ImageView addContactView = (ImageView) findViewById(R.id.iv_new_contact);
		// 进入添加好友页
		addContactView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserNoticeActivity.this, AddContactActivity.class));
			}
		});
		// 注册上下文菜单
		registerForContextMenu(notice_pay_list);
		progressBar = findViewById(R.id.progress_bar);
		contactSyncListener = new HXContactSyncListener();
		HXSDKHelper.getInstance().addSyncContactListener(contactSyncListener);

		// The bar starts visible when contacts have not synced yet and is hidden later by
		// HXContactSyncListener.
		if (!HXSDKHelper.getInstance().isContactsSyncedWithServer()) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts the two chat ids so the server links them as friends; both callbacks are empty, so
	 * neither success nor failure changes anything on screen.
	 */
	void addFriend(String chatId01, String chatId02) {
		RequestParams para = new RequestParams();
		para.addBodyParameter("chatId01", chatId01);
		para.addBodyParameter("chatId02", chatId02);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, "http://api.recruit.example/addchatFriend.do", para, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

			}
		});
	}

	/**
	 * Sorts the list in place, newest first, by comparing getTime values.
	 */
	void sortByLastReadDate(List<CompanyContactBean> viewUserList) {

		Collections.sort(viewUserList, new Comparator<CompanyContactBean>() {
			@Override
			public int compare(CompanyContactBean b1, CompanyContactBean b2) {
				// For example, with times 5 and 9 as b1 and b2, b2 is greater, so 1 is returned
				// and the row with 9 comes first; equal times give 0 and keep their order.
				return b1.getTime() == b2.getTime() ? 0
						: b2.getTime() > b1.getTime() ? 1 : b2.getTime() < b1.getTime() ? -1 : 0;
			}
		});

	}

	/**
	 * Uses the same descending-time order as sortByLastReadDate, applied to the checked-users
	 * list.
	 */
	void sortByLastCheckDate(List<CompanyContactBean> checkUserList) {

		Collections.sort(checkUserList, new Comparator<CompanyContactBean>() {
			@Override
			public int compare(CompanyContactBean b1, CompanyContactBean b2) {
				return b1.getTime() == b2.getTime() ? 0
						: b2.getTime() > b1.getTime() ? 1 : b2.getTime() < b1.getTime() ? -1 : 0;
			}
		});

	}

	/**
	 * Fetches the users who viewed the notices, sending only the session token, and rebuilds the
	 * viewed list from the reply.
	 */
	void getQueryByBereadUser() {

		HttpUtils http01 = new HttpUtils();
		RequestParams paras = new RequestParams();
		paras.addBodyParameter("token", GlobalApplication.getInstance().getToken());
		http01.send(HttpMethod.POST, "https://api.recruit.example/queryByBereadUser.do", paras, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Expects a JSON object whose data field is a JSON array string of
					// CompanyContactBean; a missing data key raises JSONException and shows the
					// failure toast.
					viewUserList = gson.fromJson(jsonObject.getString("data"),
							new TypeToken<List<CompanyContactBean>>() {
							}.getType());
					sortByLastReadDate(viewUserList);
					// A new adapter is created instead of updating the old one, so code that
					// stored the earlier adapter, such as selectAdapter, still points at the old
					// instance.
					viewAdapter = new CompanyContactAdapter(UserNoticeActivity.this, R.layout.row_contact_company,
							viewUserList);
					notice_look_list.setAdapter(viewAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserNoticeActivity.this, "加载失败", Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(UserNoticeActivity.this, "加载失败", Toast.LENGTH_LONG).show();
			}

		});
	}

	/**
	 * Fetches the users who checked the notices; the flow is the same as getQueryByBereadUser, but
	 * it fills checkUserList and notice_pay_list.
	 */
	void getQueryByCheckUser() {

		HttpUtils http01 = new HttpUtils();
		RequestParams paras = new RequestParams();
		paras.addBodyParameter("token", GlobalApplication.getInstance().getToken());
		http01.send(HttpMethod.POST, "https://api.recruit.example/queryByBeCheckUser.do", paras, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// Replaces checkUserList with the parsed array before sorting, so the empty
					// list from onCreate is dropped.
					checkUserList = gson.fromJson(jsonObject.getString("data"),
							new TypeToken<List<CompanyContactBean>>() {
							}.getType());
					sortByLastCheckDate(checkUserList);
					checkAdapter = new CompanyContactAdapter(UserNoticeActivity.this, R.layout.row_contact_company,
							checkUserList);
					notice_pay_list.setAdapter(checkAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(UserNoticeActivity.this, "加载失败", Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(UserNoticeActivity.this, "加载失败", Toast.LENGTH_LONG).show();
			}

		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		if (v.getId() == R.id.notice_look_list) {
			if (((AdapterContextMenuInfo) menuInfo).position >= 0) {
				toBeProcessUser = viewAdapter.getItem(((AdapterContextMenuInfo) menuInfo).position);
				toBeProcessUsername = toBeProcessUser.getPensonChatId();
			}
			// selectAdapter is set even when the position is negative, which leaves
			// toBeProcessUser holding whatever was set by an earlier menu.
			selectAdapter = viewAdapter;
		} else if (v.getId() == R.id.notice_pay_list) {
			if (((AdapterContextMenuInfo) menuInfo).position >= 0) {
				toBeProcessUser = checkAdapter.getItem(((AdapterContextMenuInfo) menuInfo).position);
				toBeProcessUsername = toBeProcessUser.getPensonChatId();
			}
			selectAdapter = checkAdapter;
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// deleteContact only starts a background thread, so the invite messages below are deleted
		// right away, whatever the contact deletion's outcome.
		if (item.getItemId() == R.id.delete_contact) {
			try {
				// 删除此联系人
				deleteContact(toBeProcessUser);
				// 删除相关的邀请消息
				InviteMessgeDao dao = new InviteMessgeDao(this);
				// Removes stored invite messages keyed by the same chat id that is used for the
				// contact.
				dao.deleteMessage(toBeProcessUser.getPensonChatId());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		// refresh runs on every resume because hidden is never set.
		if (!hidden) {
			refresh();
		}
		// Resets the SDK notifier each time this screen becomes active.
		HXSDKHelper.getInstance().getNotifier().reset();

	}

	/**
	 * 删除联系人
	 * 
	 * @param tobeDeleteUser
	 */
	public void deleteContact(final CompanyContactBean tobeDeleteUser) {
		// Shows a modal progress dialog and then does the deletion on a worker thread so the SDK
		// call does not block the UI thread.
		String st1 = getResources().getString(R.string.deleting);
		final String st2 = getResources().getString(R.string.Delete_failed);
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		// Steps run in order: delete on the chat server, then from the local database, then from
		// the in-memory map, and only then from the adapter; if the first step throws, no local
		// data is touched.
		new Thread(new Runnable() {
			public void run() {

				try {
					// Users not in the local contact map are treated as already removed: the
					// dialog is dismissed and nothing else changes.
					if (GlobalApplication.getInstance().getContactList().containsKey(tobeDeleteUser.getPensonChatId())) {
						// 删除指定联系人（需要相应更新本地数据库 和 联系人列表Map）
						EMContactManager.getInstance().deleteContact(tobeDeleteUser.getPensonChatId());
					} else {
						pd.dismiss();
						return;
					}
					// 删除db和内存中此用户的数据
					UserDao dao = new UserDao(UserNoticeActivity.this);
					// Deletes the contact row from the local database; the next line keeps the
					// shared in-memory map consistent with it.
					dao.deleteContact(tobeDeleteUser.getPensonChatId());
					GlobalApplication.getInstance().getContactList().remove(tobeDeleteUser.getPensonChatId());
					// Adapter changes must happen on the UI thread, so dialog dismissal and row
					// removal are posted there.
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							selectAdapter.remove(tobeDeleteUser);
							selectAdapter.notifyDataSetChanged();

						}
					});
				} catch (final Exception e) {
					// Any exception from the SDK or database ends here, and the failure text is
					// joined with the exception message for the toast.
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(UserNoticeActivity.this, st2 + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});

				}

			}
		}).start();

	}

	/**
	 * Posts a redraw of whichever adapter the last context menu chose; before any context menu,
	 * selectAdapter is null and nothing is redrawn.
	 */
	public void refresh() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The null check covers the case where no context menu has opened since the
					// activity was created.
					if (selectAdapter != null) {
						selectAdapter.notifyDataSetChanged();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters only if registration happened; after the early return in onCreate, the
		// listener is null and this is skipped.
		if (contactSyncListener != null) {
			HXSDKHelper.getInstance().removeSyncContactListener(contactSyncListener);
			contactSyncListener = null;
		}
		super.onDestroy();
	}

	/**
	 * Receives the SDK's contact-sync result and updates the progress bar and list on the UI
	 * thread.
	 */
	class HXContactSyncListener implements HXSDKHelper.HXSyncListener {

		@Override
		public void onSyncSucess(final boolean success) {
			// The sync callback may arrive off the UI thread, so all view work below is posted
			// with runOnUiThread.
			EMLog.d(TAG, "on contact list sync success:" + success);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The nested post only schedules the same work one more time on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Success refreshes the selected adapter; failure shows a toast asking
							// the user to check; in both cases the progress bar is hidden.
							if (success) {
								progressBar.setVisibility(View.GONE);
								refresh();
							} else {
								String s1 = getResources().getString(R.string.get_failed_please_check);
								Toast.makeText(UserNoticeActivity.this, s1, Toast.LENGTH_LONG).show();
								progressBar.setVisibility(View.GONE);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * The null guard covers calls made before onCreate reaches the findViewById for the bar, or
	 * after the early conflict return.
	 */
	public void showProgressBar(boolean show) {
		if (progressBar != null) {
			if (show) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Hides the keyboard only when the window's soft-input mode is not already hidden and some
	 * view has focus, since the window token comes from that focused view.
	 */
	void hideSoftKeyboard() {
		if (UserNoticeActivity.this.getWindow().getAttributes().softInputMode
				!= WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && UserNoticeActivity.this.getCurrentFocus() != null)
			inputMethodManager.hideSoftInputFromWindow(UserNoticeActivity.this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

}

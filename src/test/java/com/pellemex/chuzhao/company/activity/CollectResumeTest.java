/*
 * Covers the company's talent lists reached from the favourites hub. Each test starts with three
 * job seekers and a logged-in company that favours the first two in the backend. The test then
 * taps a hub row and follows it to the list page. list waits until the adapter holds the expected
 * count, since rows arrive from the backend, and names reads each row's name by building its view.
 * The three rows list favourites, talents whose contacts this company paid for, and talents among
 * the company's chat contacts.
 */
package com.pellemex.chuzhao.company.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.pellemex.chuzhao.AppTest;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.main.activity.PersonResumeDetailsAcitvity;
import com.pellemex.chuzhao.personal.activity.FavoriteResume;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import backend.Account;
import backend.Resume;

public class CollectResumeTest extends AppTest {
	private Account li;
	private Account han;
	private Account lucy;
	private Account company;

	/** Three job seekers with resumes; a company logged in (also to chat) that favours the first two. */
	@Before
	public void logIn() {
		li = seeker("13600000001", "李雷");
		han = seeker("13600000002", "韩梅梅");
		lucy = seeker("13600000003", "露西");
		company = backend.store().createAccount("13600000009", "secret9");
		prefs().setIntValue("versionType", 2);
		logInByPhone("13600000009", "secret9");
		// The LinkedHashSet keeps the favourites in insertion order, which is the order the list
		// is expected to show.
		Resume.state(backend.store()).favourites.put(company.companyId(),
				new LinkedHashSet<>(List.of(li.personId(), han.personId())));
	}

	/**
	 * Only name and hopeJob are set, so a test can add or remove hopeCity itself.
	 */
	private static Account seeker(String phone, String name) {
		Account seeker = backend.store().createAccount(phone, "secret");
		seeker.person().addProperty("name", name);
		seeker.person().addProperty("hopeJob", "Java");
		return seeker;
	}

	/** Opens the hub's row, then the list it opens, and waits for that many talents. */
	private CollectResumeActivity list(int row, int count) {
		FavoriteResume hub = open(FavoriteResume.class);
		click(hub, row);
		CollectResumeActivity list = follow(hub, CollectResumeActivity.class);
		ListView lv = list.findViewById(R.id.lv_collect);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
		return list;
	}

	/**
	 * Builds every row with no view to reuse and collects the name texts in adapter order.
	 */
	private static List<String> names(CollectResumeActivity list) {
		ListView lv = list.findViewById(R.id.lv_collect);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			names.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.collect_item_text_name))
					.getText().toString());
		}
		return names;
	}

	@Test
	public void theThreeRowsListFavouritesPaidContactsAndChats() throws Exception {
		Resume.State state = Resume.state(backend.store());
		// Two paid views of the same talent must list her only once. The third was paid by another
		// account's company, so this company's list must not show it.
		state.paidViews.add(new Resume.Visit(company.companyId(), han.personId(), "2024-05-01 10:00:00"));
		state.paidViews.add(new Resume.Visit(company.companyId(), han.personId(), "2024-05-02 10:00:00"));
		state.paidViews.add(new Resume.Visit(li.companyId(), lucy.personId(), "2024-05-03 10:00:00"));
		// Clears the contacts that earlier tests left, then adds one person chat id and one
		// company chat id. Only the person is expected as a row in the chatted list.
		for (String contact : EMChatManager.getInstance().getContactUserNames()) {
			EMContactManager.getInstance().deleteContact(contact);
		}
		EMContactManager.getInstance().addContact(lucy.personChatId(), "");
		EMContactManager.getInstance().addContact(li.companyChatId(), "");
		// The first talent gets two expected cities and the second none, for the view reuse check
		// below.
		li.person().add("hopeCity", texts("北京", "上海"));
		han.person().remove("hopeCity");

		CollectResumeActivity favourites = list(R.id.favoriteresume_view_collect, 2);
		assertEquals("收藏的大咖", text(favourites, R.id.topview_text_title));
		assertEquals(List.of("李雷", "韩梅梅"), names(favourites));
		ListView lv = favourites.findViewById(R.id.lv_collect);
		// a row bound again to a talent without expected cities shows none
		View row = lv.getAdapter().getView(0, null, lv);
		TextView cities = row.findViewById(R.id.collect_item_text_expectcity);
		assertEquals("北京 上海", cities.getText().toString());
		lv.getAdapter().getView(1, row, lv);
		assertEquals("", cities.getText().toString());
		// A row's contact button opens the resume page for that row's talent, passing its resume
		// id.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.img_look_conn_ways).performClick();
		Intent resume = shadowOf(favourites).getNextStartedActivity();
		assertEquals(PersonResumeDetailsAcitvity.class.getName(), resume.getComponent().getClassName());
		assertEquals(han.personId(), resume.getIntExtra("ResumeId", -1));

		CollectResumeActivity paid = list(R.id.favoriteresume_view_hascontactway, 1);
		assertEquals("查看过联系方式的大咖", text(paid, R.id.topview_text_title));
		assertEquals(List.of("韩梅梅"), names(paid));

		CollectResumeActivity chatted = list(R.id.favoriteresume_view_communicated, 1);
		assertEquals("沟通过的大咖", text(chatted, R.id.topview_text_title));
		assertEquals(List.of("露西"), names(chatted));
	}

	@Test
	public void aLongPressRemovesAFavouriteAfterAsking() {
		CollectResumeActivity favourites = list(R.id.favoriteresume_view_collect, 2);
		ListView lv = favourites.findViewById(R.id.lv_collect);
		// Calls the long-press listener directly on row 0. The dialog's false button must leave
		// both favourites in the backend.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.company_collect_del_false).performClick();
		assertEquals(2, Resume.state(backend.store()).favourites.get(company.companyId()).size());

		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		// Confirming deletes the first favourite in the backend, and the list reloads to one row.
		ShadowDialog.getLatestDialog().findViewById(R.id.company_collect_del_true).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals(List.of("韩梅梅"), names(favourites));
		assertEquals(List.of(han.personId()), List.copyOf(Resume.state(backend.store()).favourites.get(company.companyId())));

		// the talents whose contacts were paid for offer no delete
		Resume.state(backend.store()).paidViews.add(new Resume.Visit(company.companyId(), li.personId(), "2024-05-01 10:00:00"));
		ListView paid = list(R.id.favoriteresume_view_hascontactway, 1).findViewById(R.id.lv_collect);
		// A long press on a paid-for talent opens no new dialog, so the latest dialog is not
		// showing.
		paid.getOnItemLongClickListener().onItemLongClick(paid, null, 0, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

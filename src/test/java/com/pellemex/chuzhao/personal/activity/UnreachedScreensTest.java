/*
 * Opens screens that no other screen starts and checks that each shows its first state from the
 * test backend and the logged-in company. It then follows the links between the position detail
 * and list screens and through the bank card pages. The company's balance, name and tags are set
 * on the backend record before a versionType 2 login, so the screens read them back through the
 * session. The last test builds the position grid view directly and feeds it beans.
 */
package com.pellemex.chuzhao.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pellemex.chuzhao.AppTest;
import com.pellemex.chuzhao.GlobalApplication;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.view.PositionView;
import com.pellemex.chuzhao.personal.domain.PositionBean;
import com.pellemex.chuzhao.personal.view.AddExperienceItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Account;

/**
 * The first commit's screens that no screen opens: each opens with its layout, opened as its neighbours open it; and
 * the position grid that no screen shows.
 */
public class UnreachedScreensTest extends AppTest {

	/**
	 * Builds one published position as the detail screen reads it. Only jobType differs between
	 * the two jobs, and it is what the detail and list screens show as the position name.
	 */
	private static JsonObject job(String type) {
		JsonObject job = new JsonObject();
		job.addProperty("jobType", type);
		job.addProperty("payment", "8K~10K");
		return job;
	}

	@Test
	public void eachScreenOpens() {
		// Balance is in fen, so 12345 fen shows as 123.45 元 on the company wallet. The two tags
		// become the two cells of the label grid asserted below.
		Account account = backend.store().createAccount("13700000012", "secret12");
		account.company().addProperty("name", "王经理");
		account.company().addProperty("balance", 12345);
		account.company().add("tags", texts("五险一金", "弹性工作"));
		prefs().setIntValue("versionType", 2);
		logInByPhone("13700000012", "secret12");

		assertEquals("当前余额\n123.45 元", text(open(CompanyWallet.class), R.id.text_balance));
		assertTrue(open(BigOfCommunicating.class).findViewById(R.id.company_collect_talk) instanceof ListView);
		assertEquals("还可以输入300个字", text(open(AddProjectExperience.class), R.id.addprojectexp_text_desclenght));

		// A company with two positions, shown at the one named, then its list, then the other position.
		Gson gson = new Gson();
		JsonObject info = new JsonObject();
		// The detail screen takes the whole company as a JSON string extra: the session's company
		// under user and the jobs under publishJobs. positonName, spelled as the screen reads it,
		// picks which job is shown first.
		info.add("user", gson.toJsonTree(GlobalApplication.getInstance().getCompany()));
		JsonArray jobs = new JsonArray();
		jobs.add(job("Java"));
		jobs.add(job("产品经理"));
		info.add("publishJobs", jobs);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewCompanyPositionDetail.class);
		intent.putExtra("companyInfo", info.toString());
		intent.putExtra("positonName", "产品经理");
		ViewCompanyPositionDetail detail = open(ViewCompanyPositionDetail.class, intent);
		assertEquals("产品经理", text(detail, R.id.positiondetail_text_positionname));
		assertEquals("王经理", text(detail, R.id.positiondetail_text_company_hrname));
		assertEquals("共2个职位", text(detail, R.id.positiondetail_text_allpos));
		assertEquals(2, ((GridView) detail.findViewById(R.id.positiondetail_gv_labels)).getAdapter().getCount());
		click(detail, R.id.positiondetail_ll_allpos);
		QueryCompanyOnlinePosition list = follow(detail, QueryCompanyOnlinePosition.class);
		ListView positions = list.findViewById(R.id.onlineposition_lv);
		assertEquals(2, positions.getAdapter().getCount());
		// Choosing the first row finishes the detail screen the list was opened from and starts a
		// new detail screen for that row, so Java is shown instead of 产品经理.
		shadowOf(positions).performItemClick(0);
		assertTrue(detail.isFinishing());
		assertEquals("Java", text(follow(list, ViewCompanyPositionDetail.class), R.id.positiondetail_text_positionname));

		// The bank card pages: pick a card to withdraw to, or add one with its phone.
		CashOut cards = open(CashOut.class);
		// The first card row opens the amount screen for that card, carrying its bank name.
		shadowOf((ListView) cards.findViewById(R.id.cash_out_lv)).performItemClick(0);
		CashOutPwd amount = follow(cards, CashOutPwd.class);
		assertEquals("上海银行", text(amount, R.id.cash_out_bankname));
		click(cards, R.id.cash_out_choosebank);
		CashOutAddCard card = follow(cards, CashOutAddCard.class);
		AddExperienceItem number = card.findViewById(R.id.addbackcard_num);
		number.getEdit().setText("6225880112345678");
		// The card number field groups the digits by four as they are typed: 16 digits become four
		// groups separated by spaces.
		assertEquals("6225 8801 1234 5678", number.getEditContent());
		click(card, R.id.cash_out_addcard_next);
		CashOutAddPhone phone = follow(card, CashOutAddPhone.class);
		click(phone, R.id.cash_out_agreement);
		Dialog agreement = ShadowDialog.getLatestDialog();
		agreement.findViewById(R.id.service_yes).performClick();
		assertFalse(agreement.isShowing());
		assertEquals(2, ((ListView) open(CashOutAddCardSus.class).findViewById(R.id.cash_out_suc_lv)).getAdapter().getCount());
	}

	@Test
	public void theCardPagesEnableTheirButtonsAsTheInputAllows() {
		// The finish button needs both a phone number and the agreement toggle. With a number
		// typed, the first press of the toggle makes it clickable and the second press turns that
		// off again.
		CashOutAddPhone phone = open(CashOutAddPhone.class);
		Button finish = phone.findViewById(R.id.cash_out_addphone_finish);
		type(phone, R.id.cash_out_addphone_number, "13800000012");
		click(phone, R.id.cash_out_agreebutton);
		assertTrue(finish.isClickable());
		click(phone, R.id.cash_out_agreebutton);
		assertFalse(finish.isClickable());

		// The amount screen is opened with the bank and card extras its caller passes. 5 makes
		// confirm clickable, while empty text or a lone dot leaves it unclickable.
		CashOutPwd amount = open(CashOutPwd.class, new Intent(RuntimeEnvironment.getApplication(), CashOutPwd.class)
				.putExtra("bank", "上海银行").putExtra("cardnumber", "5678"));
		Button confirm = amount.findViewById(R.id.cash_out_confirm);
		type(amount, R.id.cash_out_moneycount, "5");
		assertTrue(confirm.isClickable());
		type(amount, R.id.cash_out_moneycount, "");
		assertFalse(confirm.isClickable());
		type(amount, R.id.cash_out_moneycount, ".");
		assertFalse(confirm.isClickable());
	}

	@Test
	public void thePositionGridShowsSevenPositionsOnOnePage() {
		List<PositionBean> seven = new ArrayList<>();
		for (int i = 0; i < 7; i++) {
			seven.add(new PositionBean());
		}
		// The view is built on the application context with no attributes. Seven beans fit on one
		// page, so the dot row holds a single child.
		PositionView grid = new PositionView(RuntimeEnvironment.getApplication(), null);
		grid.upDate(seven);
		assertEquals(1, ((ViewGroup) grid.findViewById(R.id.positionview_view_point)).getChildCount());
	}
}

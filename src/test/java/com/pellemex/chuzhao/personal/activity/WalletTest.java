/*
 * Drives the wallet, top-up and withdrawal screens and checks both what they show and what the
 * test backend records. logIn sets the pay password and puts the balance, in fen, on the person or
 * company record by versionType, so the screens read both through the session. Withdrawals end in
 * the password keypad dialog: submitWith presses its digit keys and returns the toast, and
 * withdrawals() reads the store's list of payouts.
 */
package com.pellemex.chuzhao.personal.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.pellemex.chuzhao.AppTest;
import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.personal.view.PasswordDialog;
import com.pellemex.chuzhao.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Account;
import backend.Wallet;

public class WalletTest extends AppTest {
	/**
	 * Keypad digit keys indexed by the digit itself, so KEYS[digit - '0'] turns a password
	 * character into its key. A non-digit character would index outside the array.
	 */
	private static final int[] KEYS = { R.id.password_tv0, R.id.password_tv1, R.id.password_tv2, R.id.password_tv3,
			R.id.password_tv4, R.id.password_tv5, R.id.password_tv6, R.id.password_tv7, R.id.password_tv8,
			R.id.password_tv9 };

	/** An account with pay password 135790 and the balance (fen) on the version's record, logged in as that version. */
	private Account logIn(int versionType, int balance) {
		Account account = backend.store().createAccount("13800000006", "secret6");
		account.setPayPassword("135790");
		(versionType == 1 ? account.person() : account.company()).addProperty("balance", balance);
		prefs().setIntValue("versionType", versionType);
		logInByPhone("13800000006", "secret6");
		return account;
	}

	private PersonalWallet wallet() {
		PersonalWallet wallet = open(PersonalWallet.class);
		// Assertions wait until the balance text ends with 元, so they read the balance once it has
		// been filled in rather than the text the screen opens with.
		waitFor(() -> text(wallet, R.id.wallet_text_balance).endsWith("元"));
		return wallet;
	}

	/** Submits the withdrawal, types the pay password on the keypad that opens and gives the toast that follows. */
	private static String submitWith(CashOutTo cashOut, String pwd) {
		click(cashOut, R.id.cashout_btn_submit);
		Dialog keypad = ShadowDialog.getLatestDialog();
		for (char digit : pwd.toCharArray()) {
			keypad.findViewById(KEYS[digit - '0']).performClick();
		}
		return toast();
	}

	private static List<Wallet.Withdrawal> withdrawals() {
		return Wallet.withdrawals(backend.store());
	}

	@Test
	public void jobSeekerSeesTheBalanceAndCannotTopUp() {
		logIn(1, 1234);
		PersonalWallet wallet = wallet();
		assertEquals("当前余额\n12.34元", text(wallet, R.id.wallet_text_balance));
		assertEquals(View.INVISIBLE, wallet.findViewById(R.id.charge).getVisibility());
	}

	@Test
	public void companyTopUpStaysUnpaid() {
		Account account = logIn(2, 5000);
		PersonalWallet wallet = wallet();
		// 5000 fen shows as 50.0, with one decimal, whereas 1234 fen shows as 12.34.
		assertEquals("当前余额\n50.0元", text(wallet, R.id.wallet_text_balance));
		click(wallet, R.id.charge);
		ChargeMoney charge = follow(wallet, ChargeMoney.class);
		click(charge, R.id.charge_btn_pay);
		assertEquals("请输入充值金额", toast());
		type(charge, R.id.charge_edit_money, "20");
		click(charge, R.id.charge_btn_pay);
		// The top-up is refused without any payment: the screen stays open and the company balance
		// stays at 5000 fen.
		assertEquals("支付未成功，余额未变", toast());
		assertFalse(charge.isFinishing());
		assertEquals(5000, account.company().get("balance").getAsInt());
	}

	@Test
	public void jobSeekerWithdrawsToAlipayRoundedToTheFen() {
		Account account = logIn(1, 1000);
		PersonalWallet wallet = wallet();
		click(wallet, R.id.cashout);
		CashOutTo cashOut = follow(wallet, CashOutTo.class);
		click(cashOut, R.id.cashout_money_alipay);
		type(cashOut, R.id.cashout_edit_money, "2.10");
		type(cashOut, R.id.cashout_edit_name, "张三");
		type(cashOut, R.id.cashout_edit_account, "zhangsan@example.com");
		assertEquals("提现成功，请等待", submitWith(cashOut, "135790"));
		assertTrue(cashOut.isFinishing());
		// 2.10 yuan becomes 210 fen, and 1000 − 210 leaves 790. The single withdrawal records the
		// person record, the alipay channel, the typed account and name, and 210.
		assertEquals(790, account.person().get("balance").getAsInt());
		assertEquals(List.of(new Wallet.Withdrawal(account.person(), "alipay", "zhangsan@example.com", "张三", 210)),
				withdrawals());
	}

	@Test
	public void companyBindsWeChatThenWithdrawsToIt() {
		Account account = logIn(2, 500);
		PersonalWallet wallet = wallet();
		click(wallet, R.id.cashout);
		// Built through a controller so the test can pause and resume the withdrawal screen around
		// the WeChat binding, and destroy it at the end.
		ActivityController<CashOutTo> screen = Robolectric
				.buildActivity(CashOutTo.class, shadowOf(wallet).getNextStartedActivity()).setup();
		CashOutTo cashOut = screen.get();
		assertEquals("请先绑定微信账号", text(cashOut, R.id.cashout_text_wechat));
		click(cashOut, R.id.cashout_money_weixin);
		WXEntryActivity entry = follow(cashOut, WXEntryActivity.class);
		waitFor(entry::isFinishing);
		assertNotNull(account.wechatOpenid());
		screen.pause().resume();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// With WeChat bound, no account field is typed: the withdrawal goes to the bound openid,
		// as the recorded Withdrawal shows, and 500 − 300 fen leaves 200.
		type(cashOut, R.id.cashout_edit_money, "3");
		type(cashOut, R.id.cashout_edit_name, "李四");
		assertEquals("提现成功，请等待", submitWith(cashOut, "135790"));
		assertTrue(cashOut.isFinishing());
		assertEquals(200, account.company().get("balance").getAsInt());
		assertEquals(List.of(new Wallet.Withdrawal(account.company(), "wechat", account.wechatOpenid(), "李四", 300)),
				withdrawals());
		screen.pause().stop().destroy();
	}

	@Test
	public void withdrawalRefusesWhatItChecks() {
		// The checks run in this order: empty or bare-dot amount, zero, name, account, pay
		// password, then balance. Each refusal leaves the screen open and the store unchanged.
		Account account = logIn(1, 100);
		CashOutTo cashOut = open(CashOutTo.class);
		click(cashOut, R.id.cashout_money_alipay);
		click(cashOut, R.id.cashout_btn_submit);
		assertEquals("请输入提现金额", toast());
		type(cashOut, R.id.cashout_edit_money, ".");
		click(cashOut, R.id.cashout_btn_submit);
		assertEquals("请输入提现金额", toast());
		type(cashOut, R.id.cashout_edit_money, "0");
		click(cashOut, R.id.cashout_btn_submit);
		assertEquals("提现金额必须大于0", toast());
		type(cashOut, R.id.cashout_edit_money, "1.239");
		// The amount field keeps at most two decimals, so 1.239 is cut to 1.23 as it is typed.
		assertEquals("1.23", text(cashOut, R.id.cashout_edit_money));
		click(cashOut, R.id.cashout_btn_submit);
		assertEquals("请输入用户真实姓名", toast());
		type(cashOut, R.id.cashout_edit_name, "王五");
		click(cashOut, R.id.cashout_btn_submit);
		assertEquals("请输入账号", toast());
		type(cashOut, R.id.cashout_edit_account, "wangwu@example.com");
		// 1.23 yuan would also exceed the 100 fen balance, yet the refusal names the password, so
		// the password is checked before the balance.
		assertEquals("支付密码错误", submitWith(cashOut, "000000"));
		type(cashOut, R.id.cashout_edit_money, "1.01");
		// 1.01 yuan is 101 fen, one more than the 100 fen balance.
		assertEquals("余额不足", submitWith(cashOut, "135790"));
		assertFalse(cashOut.isFinishing());
		assertEquals(100, account.person().get("balance").getAsInt());
		assertTrue(withdrawals().isEmpty());
	}

	@Test
	public void aKeypadShownAgainFillsFromItsFirstSlot() {
		logIn(1, 0);
		CashOutTo screen = open(CashOutTo.class);
		// A keypad built directly, with a listener that records each full entry; message is left
		// empty.
		PasswordDialog keypad = new PasswordDialog();
		List<String> typed = new ArrayList<>();
		keypad.setDismissListener(new PasswordDialog.DismissListener() {
			@Override
			public void dismiss(String message) {
				typed.add(message);
			}

			@Override
			public void message(int x) {
			}
		});
		keypad.showDialog(screen);
		ShadowDialog.getLatestDialog().findViewById(KEYS[1]).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.password_tv_sure).performClick();
		keypad.showDialog(screen);
		Dialog shown = ShadowDialog.getLatestDialog();
		// Six digits on the second showing report exactly 135790, and the one-digit entry
		// confirmed before it reported nothing. So no digit from the first showing stays ahead of
		// the new ones.
		for (char digit : "135790".toCharArray()) {
			shown.findViewById(KEYS[digit - '0']).performClick();
		}
		assertEquals(List.of("135790"), typed);
	}
}

// Backend replacement: the wallet: balances in fen (queryUserBalance.do, queryCompBalance.do) and withdrawals to Alipay or WeChat with the pay password.
package backend;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

public final class Wallet {
	/** One withdrawal: the record it was taken from, "alipay" or "wechat", the Alipay account or WeChat openid paid to, the real name, the amount in fen. */
	public record Withdrawal(JsonObject from, String channel, String to, String name, int amount) {
	}

	private static final class State {
		final List<Withdrawal> withdrawals = new ArrayList<>();
	}

	private Wallet() {
	}

	static void register(Backend backend) {
		backend.on("queryUserBalance.do", r -> Backend.data("balance", SignIn.account(backend.store(), r).person().get("balance")));
		backend.on("queryCompBalance.do", r -> Backend.data("balance", SignIn.account(backend.store(), r).company().get("balance")));
		backend.on("alipayGetMoney.do", r -> withdraw(backend.store(), r, false, "alipay"));
		backend.on("comAlipayGetMoney.do", r -> withdraw(backend.store(), r, true, "alipay"));
		backend.on("UserWechartGetMoney.do", r -> withdraw(backend.store(), r, false, "wechat"));
		backend.on("compWechartGetMoney.do", r -> withdraw(backend.store(), r, true, "wechat"));
	}

	/** The withdrawals made so far, oldest first. */
	public static List<Withdrawal> withdrawals(Store store) {
		return store.part(State.class, State::new).withdrawals;
	}

	/** Checks the pay password and the balance, takes the amount off the job-seeker or company record and records it. */
	private static Object withdraw(Store store, Request r, boolean company, String channel) {
		Account account = SignIn.account(store, r);
		JsonObject record = company ? account.company() : account.person();
		boolean alipay = "alipay".equals(channel);
		String to = alipay ? r.param("alipayAccount") : account.wechatOpenid();
		if (to == null || to.isEmpty()) {
			throw new ApiError(alipay ? "请输入账号" : "请先绑定微信账号");
		}
		account.checkPayPassword(r.param("payPwd"));
		int amount;
		try {
			amount = Integer.parseInt(r.param("amount"));
		} catch (NumberFormatException e) {
			amount = 0;
		}
		if (amount <= 0) {
			throw new ApiError("提现金额必须大于0");
		}
		int balance = record.get("balance").getAsInt();
		if (amount > balance) {
			throw new ApiError("余额不足");
		}
		record.addProperty("balance", balance - amount);
		withdrawals(store).add(new Withdrawal(record, channel, to, r.param(alipay ? "name" : "re_user_name"), amount));
		return null;
	}
}

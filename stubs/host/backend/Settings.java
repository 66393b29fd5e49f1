// Backend replacement: the settings screens: the login password, the pay password and the feedback.
package backend;

import java.util.ArrayList;
import java.util.List;

public final class Settings {
	/** One feedback as addFeedback.do received it, with the account that sent it. */
	public record Feedback(Account account, String contact, String detail) {
	}

	private static final class State {
		final List<Feedback> feedback = new ArrayList<>();
	}

	private Settings() {
	}

	static void register(Backend backend) {
		backend.on("updatePwd.do", r -> {
			Account account = SignIn.account(backend.store(), r);
			if (account.password() == null || !account.password().equals(r.param("oldPwd"))) {
				throw new ApiError("原始密码错误");
			}
			account.setPassword(SignIn.checkPassword(r.param("pwd")));
			return null;
		});
		backend.on("setPayPwd.do", r -> {
			Account account = SignIn.account(backend.store(), r);
			if (account.payPassword() != null) {
				throw new ApiError("支付密码已设置");
			}
			account.setPayPassword(payPassword(r));
			return null;
		});
		backend.on("updatePayPwd.do", r -> {
			Account account = SignIn.account(backend.store(), r);
			if (account.payPassword() == null || !account.payPassword().equals(r.param("oldPayPwd"))) {
				throw new ApiError("原支付密码错误");
			}
			account.setPayPassword(payPassword(r));
			return null;
		});
		backend.on("addFeedback.do", r -> {
			Account account = SignIn.account(backend.store(), r);
			String detail = r.param("detail");
			if (detail == null || detail.isEmpty()) {
				throw new ApiError("内容不能为空");
			}
			feedback(backend.store()).add(new Feedback(account, r.param("contact"), detail));
			return null;
		});
	}

	/** The feedback received so far, oldest first. */
	public static List<Feedback> feedback(Store store) {
		return store.part(State.class, State::new).feedback;
	}

	private static String payPassword(Request r) {
		String pwd = r.param("payPwd");
		if (pwd == null || !pwd.matches("\\d{6}")) {
			throw new ApiError("支付密码须为6位数字");
		}
		return pwd;
	}
}

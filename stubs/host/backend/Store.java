// Backend replacement: the in-memory state (accounts, SMS codes, QQ and WeChat grants, app version); reset makes a new one.
package backend;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import com.google.gson.JsonObject;

public final class Store {
	private static final long WECHAT_ACCESS_SECONDS = 7200;
	private static final long WECHAT_REFRESH_SECONDS = 30L * 24 * 60 * 60;

	private final SecureRandom random = new SecureRandom();
	private final List<Account> accounts = new ArrayList<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<String, String> lastCodes = new HashMap<>();
	private final Map<String, Grant> qqAccess = new HashMap<>();
	private final Map<String, Grant> wechatAccess = new HashMap<>();
	private final Map<String, Grant> wechatRefresh = new HashMap<>();
	private final Set<String> usedWechatCodes = new HashSet<>();
	private final Map<Class<?>, Object> parts = new HashMap<>();
	private JsonObject version;
	private int nextPersonId = 1;
	private int nextCompanyId = 1;

	/** An access or refresh token: the openid it was issued for and when it expires (epoch ms). */
	private record Grant(String openid, long expiresAt) {
		boolean validFor(String id) {
			return openid.equals(id) && System.currentTimeMillis() < expiresAt;
		}
	}

	Store(JsonObject reference) {
		version = reference.getAsJsonObject("version").deepCopy();
	}

	/**
	 * State that an area keeps for itself, made on first use and dropped with the store on reset.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T> T part(Class<T> type, Supplier<T> make) {
		return (T) parts.computeIfAbsent(type, k -> make.get());
	}

	// accounts

	/** A new account with both records; phone and password may be null (QQ/WeChat accounts). */
	public synchronized Account createAccount(String phone, String password) {
		Account account = new Account(nextPersonId++, nextCompanyId++, randomHex(32), phone, password, randomHex(12),
				randomHex(12));
		accounts.add(account);
		return account;
	}

	/** All accounts in the order they were made. */
	public synchronized List<Account> accounts() {
		return new ArrayList<>(accounts);
	}

	public synchronized Account byPhone(String phone) {
		for (Account a : accounts) {
			if (phone != null && phone.equals(a.phone())) {
				return a;
			}
		}
		return null;
	}

	public synchronized Account byToken(String token) {
		for (Account a : accounts) {
			if (a.token().equals(token)) {
				return a;
			}
		}
		return null;
	}

	public synchronized Account byQqOpenid(String openid) {
		for (Account a : accounts) {
			if (openid != null && openid.equals(a.qqOpenid())) {
				return a;
			}
		}
		return null;
	}

	public synchronized Account byWechatOpenid(String openid) {
		for (Account a : accounts) {
			if (openid != null && openid.equals(a.wechatOpenid())) {
				return a;
			}
		}
		return null;
	}

	/** The account owning a job-seeker or company chat id. */
	public synchronized Account byChatId(String chatId) {
		for (Account a : accounts) {
			if (a.personChatId().equals(chatId) || a.companyChatId().equals(chatId)) {
				return a;
			}
		}
		return null;
	}

	/** The account whose job-seeker record has this _id. */
	public synchronized Account byPersonId(int id) {
		for (Account a : accounts) {
			if (a.personId() == id) {
				return a;
			}
		}
		return null;
	}

	// SMS codes

	/** Makes and keeps a 6-digit code for the phone and writes it to the log. */
	public synchronized String sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1_000_000));
		smsCodes.put(phone, code);
		lastCodes.put(phone, code);
		// The code only goes to standard output; no SMS is sent, while the real backend texts it
		// to the phone.
		System.out.println("SMS code for " + phone + ": " + code);
		return code;
	}

	/** The last code sent to the phone (also after it was used), or null. */
	public synchronized String codeFor(String phone) {
		return lastCodes.get(phone);
	}

	/** True when the code is the phone's current one (sent and not yet used). */
	public synchronized boolean codeMatches(String phone, String code) {
		return code != null && phone != null && code.equals(smsCodes.get(phone));
	}

	public synchronized void useCode(String phone) {
		smsCodes.remove(phone);
	}

	// QQ

	public synchronized void grantQq(String openid, String accessToken, long seconds) {
		qqAccess.put(accessToken, new Grant(openid, System.currentTimeMillis() + seconds * 1000));
	}

	public synchronized boolean qqValid(String openid, String accessToken) {
		Grant grant = accessToken == null ? null : qqAccess.get(accessToken);
		return grant != null && grant.validFor(openid);
	}

	// WeChat

	/** Takes a sign-in code once; false when it was used before. */
	public synchronized boolean useWechatCode(String code) {
		return usedWechatCodes.add(code);
	}

	/** Issues an access and refresh token for the openid; the answer has WeChat's keys. */
	public synchronized JsonObject issueWechat(String openid) {
		String refreshToken = "wxrt-" + randomHex(24);
		wechatRefresh.put(refreshToken, new Grant(openid, System.currentTimeMillis() + WECHAT_REFRESH_SECONDS * 1000));
		return wechatAnswer(openid, refreshToken);
	}

	/** A new access token for the refresh token's openid, or null when the refresh token is unknown or expired. */
	public synchronized JsonObject refreshWechat(String refreshToken) {
		Grant grant = refreshToken == null ? null : wechatRefresh.get(refreshToken);
		if (grant == null || !grant.validFor(grant.openid())) {
			return null;
		}
		return wechatAnswer(grant.openid(), refreshToken);
	}

	public synchronized boolean wechatValid(String openid, String accessToken) {
		Grant grant = accessToken == null ? null : wechatAccess.get(accessToken);
		return grant != null && grant.validFor(openid);
	}

	private JsonObject wechatAnswer(String openid, String refreshToken) {
		String accessToken = "wxat-" + randomHex(24);
		wechatAccess.put(accessToken, new Grant(openid, System.currentTimeMillis() + WECHAT_ACCESS_SECONDS * 1000));
		JsonObject answer = new JsonObject();
		answer.addProperty("access_token", accessToken);
		answer.addProperty("expires_in", WECHAT_ACCESS_SECONDS);
		answer.addProperty("refresh_token", refreshToken);
		answer.addProperty("openid", openid);
		answer.addProperty("scope", "snsapi_userinfo");
		return answer;
	}

	// app version

	/** {"versionCode", "versionName", "description", "url"} of the newest app version. */
	public synchronized JsonObject version() {
		return version.deepCopy();
	}

	synchronized void setVersion(int versionCode, String versionName) {
		version = new JsonObject();
		version.addProperty("versionCode", versionCode);
		version.addProperty("versionName", versionName);
		version.addProperty("description", "新版本 " + versionName);
		version.addProperty("url", "http://app.jobs.example/download/chuzhao-" + versionName + ".apk");
	}

	String randomHex(int length) {
		StringBuilder sb = new StringBuilder(length);
		synchronized (random) {
			for (int i = 0; i < length; i++) {
				sb.append(Character.forDigit(random.nextInt(16), 16));
			}
		}
		return sb.toString();
	}
}

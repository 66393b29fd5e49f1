// Backend replacement: one account with its job-seeker record (UserBean keys) and company record (CompanyBean keys).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Both records are kept as the app's beans read them. Fields that the account owns (token, phone,
 * password, chat login, pay-password flag, bound openids) are written into the records by {@link #sync}
 * whenever they change; areas edit the other keys of {@link #person()} and {@link #company()} directly.
 * The pay password itself never goes into a record.
 */
public final class Account {
	/** UserBean's keys in its order. */
	private static final String[] PERSON_KEYS = { "_id", "token", "userName", "pwd", "chatpwd", "pensonChatId",
			"lastLoginType", "phone", "name", "gender", "birthday", "headPhotoUrl", "education", "workyears", "hopeJob",
			"hopePay", "hopeCity", "advantage", "advantageDesc", "email", "wechartAccount", "qqAccount", "price",
			"status", "balance", "containspaypwd", "qqOpenid", "wechatOpenid" };
	/** CompanyBean's keys in its order, without payPwd and phoneCode. */
	private static final String[] COMPANY_KEYS = { "_id", "name", "phone", "token", "lastLogin", "job",
			"companyEmail", "companySize", "city", "address", "comWebsite", "balance", "companyScope", "tags", "comDec",
			"companyName", "headPhotoUrl", "wechatOpenid", "wechatToken", "qqOpenid", "qqAccessToken",
			"containspaypwd", "compnayAddress", "pensonChatId", "chatpwd", "pwd", "personLastUpdate", "originator",
			"originatorJob", "originatorDesc", "originatorPhoto", "rongzi", "lastLoginType", "companyLongName" };

	private final String token;
	private final JsonObject person = new JsonObject();
	private final JsonObject company = new JsonObject();
	private final String personChatId;
	private final String personChatPwd;
	private final String companyChatId;
	private final String companyChatPwd;
	private String phone;
	private String password;
	private String payPassword;
	private String qqOpenid;
	private String wechatOpenid;
	/** The job seeker's work experiences (AddExperienceBean keys) and educations (EduExpBean keys), each with its _id. */
	private final List<JsonObject> workExps = new ArrayList<>();
	private final List<JsonObject> eduExps = new ArrayList<>();

	Account(int personId, int companyId, String token, String phone, String password, String personChatPwd,
			String companyChatPwd) {
		this.token = token;
		this.phone = phone;
		this.password = password;
		this.personChatId = "u" + personId;
		this.personChatPwd = personChatPwd;
		this.companyChatId = "c" + companyId;
		this.companyChatPwd = companyChatPwd;

		for (String key : PERSON_KEYS) {
			person.add(key, JsonNull.INSTANCE);
		}
		person.addProperty("_id", personId);
		person.addProperty("lastLoginType", "1");
		person.addProperty("gender", 1);
		person.add("hopeCity", new JsonArray());
		person.add("advantage", new JsonArray());
		person.addProperty("price", 0);
		person.addProperty("balance", 0);

		for (String key : COMPANY_KEYS) {
			company.add(key, JsonNull.INSTANCE);
		}
		company.addProperty("_id", companyId);
		company.addProperty("balance", 0);
		company.add("companyScope", new JsonArray());
		company.add("tags", new JsonArray());
		company.addProperty("lastLoginType", "2");
		sync();
	}

	/** Writes the account's own fields into both records. */
	private void sync() {
		int hasPayPwd = payPassword == null ? 0 : 1;
		person.addProperty("token", token);
		person.addProperty("userName", phone);
		person.addProperty("pwd", password);
		person.addProperty("phone", phone);
		person.addProperty("pensonChatId", personChatId);
		person.addProperty("chatpwd", personChatPwd);
		person.addProperty("containspaypwd", hasPayPwd);
		person.addProperty("qqOpenid", qqOpenid);
		person.addProperty("wechatOpenid", wechatOpenid);

		company.addProperty("token", token);
		company.addProperty("pwd", password);
		company.addProperty("phone", phone);
		company.addProperty("pensonChatId", companyChatId);
		company.addProperty("chatpwd", companyChatPwd);
		company.addProperty("containspaypwd", hasPayPwd);
		company.addProperty("qqOpenid", qqOpenid);
		company.addProperty("wechatOpenid", wechatOpenid);
	}

	public List<JsonObject> workExps() {
		return workExps;
	}

	public List<JsonObject> eduExps() {
		return eduExps;
	}

	public String token() {
		return token;
	}

	/** The job-seeker record (UserBean keys); its _id is also the resume id. */
	public JsonObject person() {
		return person;
	}

	/** The company record (CompanyBean keys). */
	public JsonObject company() {
		return company;
	}

	/** The record a login answers with: the company record for loginType "2", else the job-seeker record. */
	public JsonObject record(String loginType) {
		return "2".equals(loginType) ? company : person;
	}

	public int personId() {
		return person.get("_id").getAsInt();
	}

	public int companyId() {
		return company.get("_id").getAsInt();
	}

	public String personChatId() {
		return personChatId;
	}

	public String companyChatId() {
		return companyChatId;
	}

	public String phone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
		sync();
	}

	public String password() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
		sync();
	}

	public String payPassword() {
		return payPassword;
	}

	/** Refuses a payment when no pay password is set or the one given is not it. */
	void checkPayPassword(String given) {
		if (payPassword == null) {
			throw new ApiError("您还未设置支付密码，请先设置支付密码。");
		}
		if (!payPassword.equals(given)) {
			throw new ApiError("支付密码错误");
		}
	}

	public void setPayPassword(String payPassword) {
		this.payPassword = payPassword;
		sync();
	}

	public String qqOpenid() {
		return qqOpenid;
	}

	public void bindQq(String openid) {
		this.qqOpenid = openid;
		sync();
	}

	public String wechatOpenid() {
		return wechatOpenid;
	}

	public void bindWechat(String openid) {
		this.wechatOpenid = openid;
		sync();
	}
}

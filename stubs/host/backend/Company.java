// Backend replacement: the recruiter's own company: company info and its tags, the founder, the company avatar and the founder's photo.
package backend;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * updateCompnayInfo.do and updateOriginatorInfo.do write the keys they are sent into the token's company record
 * (which companyCheckToken.do answers with); the two pictures are kept and served by {@link Profile}.
 */
public final class Company {
	/** The record's text keys that updateCompnayInfo.do takes. */
	private static final String[] INFO_KEYS = { "companyName", "companyLongName", "name", "job", "companyEmail",
			"compnayAddress", "companySize", "city", "comDec", "comWebsite", "rongzi" };
	/** companyScope comes as one value, tags as one value per tag; the record keeps both as lists. */
	private static final String[] INFO_LIST_KEYS = { "companyScope", "tags" };
	private static final String[] FOUNDER_KEYS = { "originator", "originatorJob", "originatorDesc" };
	private static final String[] NONE = {};

	private Company() {
	}

	static void register(Backend backend) {
		JsonObject reference = backend.reference();
		backend.on("queryTags.do", r -> reference.get("companyTags"));
		backend.on("updateCompnayInfo.do", r -> {
			Profile.update(company(backend, r), r, INFO_KEYS, NONE, INFO_LIST_KEYS);
			return null;
		});
		backend.on("updateOriginatorInfo.do", r -> {
			Profile.update(company(backend, r), r, FOUNDER_KEYS, NONE, NONE);
			return null;
		});
		backend.on("delOriginatorInfo.do", r -> {
			JsonObject company = company(backend, r);
			for (String key : FOUNDER_KEYS) {
				company.add(key, JsonNull.INSTANCE);
			}
			company.add("originatorPhoto", JsonNull.INSTANCE);
			return null;
		});
		backend.on("updateCompHeardPhoto", r -> {
			Account account = SignIn.account(backend.store(), r);
			Profile.storePhoto(backend.store(), r, account.company(), "headPhotoUrl", "c" + account.companyId());
			return null;
		});
		backend.on("originatorPhotoController", r -> {
			Account account = SignIn.account(backend.store(), r);
			Profile.storePhoto(backend.store(), r, account.company(), "originatorPhoto", "o" + account.companyId());
			return null;
		});
	}

	private static JsonObject company(Backend backend, Request r) {
		return SignIn.account(backend.store(), r).company();
	}
}

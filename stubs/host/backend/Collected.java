// Backend replacement: the talents a company collected: its favourites (listFavoritesByUserId.do), the resumes whose contacts it paid to see (queryByCheckUser.do) and the job seekers it chatted with (getCommunicateUserInfoByHuanxinIds.do), from the resume area's state.
package backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonObject;

final class Collected {
	private Collected() {
	}

	static void register(Backend backend) {
		backend.on("listFavoritesByUserId.do", r -> {
			Store store = backend.store();
			Account company = SignIn.account(store, r);
			return Backend.data("users", resumes(store, Resume.state(store).favourites.getOrDefault(company.companyId(), Set.of())));
		});
		backend.on("queryByCheckUser.do", r -> paid(backend.store(), r));
		backend.on("getCommunicateUserInfoByHuanxinIds.do", r -> Backend.data("users", chatted(backend.store(), r)));
	}

	/** The resumes whose contacts the company checkUser (the token's) paid to see, first paid first, each once. */
	private static Object paid(Store store, Request r) {
		Account company = SignIn.account(store, r);
		if (!String.valueOf(company.companyId()).equals(r.param("checkUser"))) {
			throw new ApiError("登录已失效");
		}
		Set<Integer> ids = new LinkedHashSet<>();
		for (Resume.Visit visit : Resume.state(store).paidViews) {
			if (visit.company() == company.companyId()) {
				ids.add(visit.resume());
			}
		}
		return resumes(store, ids);
	}

	/** The job seekers among the chat ids pensonChatIds (comma separated), in that order; company chat ids are left out. */
	private static Object chatted(Store store, Request r) {
		SignIn.account(store, r);
		Set<Integer> ids = new LinkedHashSet<>();
		for (String chatId : r.param("pensonChatIds").split(",")) {
			Account account = store.byChatId(chatId);
			if (account != null && account.personChatId().equals(chatId)) {
				ids.add(account.personId());
			}
		}
		return resumes(store, ids);
	}

	/** The resumes of these job-seeker ids as talent rows. */
	private static Object resumes(Store store, Collection<Integer> ids) {
		List<JsonObject> records = new ArrayList<>();
		for (int id : ids) {
			records.add(store.byPersonId(id).person());
		}
		return Talents.talents(records);
	}
}

// Backend replacement: the resume page: a job seeker's resume as a company reads it, favourites, paid contact views, chat friends;
// and who read or paid for a resume.
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * A resume is a job seeker's record ({@link Account#person()}, its _id is the resume id) with the
 * experiences. Reads and paid views are kept with their time, so that later lists can show who read or
 * paid for a resume.
 */
public final class Resume {
	/** The record's keys that the page shows to anyone logged in. */
	private static final String[] SHOWN_KEYS = { "_id", "name", "hopeJob", "personLastUpdate", "headPhotoUrl",
			"gender", "birthday", "education", "workyears", "hopePay", "hopeCity", "advantage", "advantageDesc",
			"price" };
	/** The contacts: only the owner and the companies that paid see them; others learn that they are there. */
	private static final String[] CONTACT_KEYS = { "pensonChatId", "wechartAccount", "qqAccount", "email",
			"phone" };
	private static final String HIDDEN = "***";
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final Gson GSON = new Gson();

	/** A company's read or paid view of a resume (the job seeker's _id) at a time "yyyy-MM-dd HH:mm:ss". */
	public record Visit(int company, int resume, String time) {
	}

	public static final class State {
		/** Each open of a resume page by another account (as its company), oldest first. */
		public final List<Visit> reads = new ArrayList<>();
		/** Each paid view of a resume's contacts, oldest first. */
		public final List<Visit> paidViews = new ArrayList<>();
		/** Each company's favourite resumes, in the order added. */
		public final Map<Integer, Set<Integer>> favourites = new HashMap<>();
		/** The resumes (job seekers' _id) in the order of their last save, the last saved last. */
		public final List<Integer> saves = new ArrayList<>();
		/** Each chat id's friends (chat ids), both ways. */
		public final Map<String, Set<String>> friends = new HashMap<>();

		static int count(List<Visit> visits, int resume) {
			return (int) visits.stream().filter(v -> v.resume() == resume).count();
		}

		boolean paid(int company, int resume) {
			return paidViews.stream().anyMatch(v -> v.company() == company && v.resume() == resume);
		}
	}

	private final Backend backend;

	private Resume(Backend backend) {
		this.backend = backend;
	}

	static void register(Backend backend) {
		Resume s = new Resume(backend);
		backend.on("queryResumeByUser.do", s::resume);
		backend.on("addToFavorites.do", s::favour);
		backend.on("removeFromFavorites.do", s::unfavour);
		backend.on("checkResumePay.do", s::pay);
		backend.on("addchatFriend.do", s::addFriend);
		backend.on("queryByBereadUser.do", r -> s.visitors(r, state(backend.store()).reads, "lastReadDate"));
		backend.on("queryByBeCheckUser.do", r -> s.visitors(r, state(backend.store()).paidViews, "lastCheckDate"));
	}

	public static State state(Store store) {
		return store.part(State.class, State::new);
	}

	private Object resume(Request r) {
		Store store = backend.store();
		Account viewer = SignIn.account(store, r);
		Account owner = owner(r.param("userId"));
		State state = state(store);
		int id = owner.personId();
		if (viewer != owner) {
			state.reads.add(new Visit(viewer.companyId(), id, now()));
		}
		boolean paid = state.paid(viewer.companyId(), id);
		JsonObject user = new JsonObject();
		for (String key : SHOWN_KEYS) {
			user.add(key, owner.person().get(key));
		}
		for (String key : CONTACT_KEYS) {
			JsonElement value = owner.person().get(key);
			user.add(key, paid || viewer == owner || value.isJsonNull() ? value : new JsonPrimitive(HIDDEN));
		}
		user.addProperty("bereadCount", State.count(state.reads, id));
		user.addProperty("becheckCount", State.count(state.paidViews, id));
		user.addProperty("ispay", paid ? 1 : 0);
		JsonObject data = new JsonObject();
		data.add("user", user);
		data.add("workExps", GSON.toJsonTree(owner.workExps()));
		data.add("eduExps", GSON.toJsonTree(owner.eduExps()));
		return data;
	}

	private Object favour(Request r) {
		favourites(r).add(owner(r.param("storeUserId")).personId());
		return null;
	}

	private Object unfavour(Request r) {
		favourites(r).remove(owner(r.param("storeUserId")).personId());
		return null;
	}

	/** The favourite resumes of the token's company. */
	private Set<Integer> favourites(Request r) {
		Account company = SignIn.account(backend.store(), r);
		return state(backend.store()).favourites.computeIfAbsent(company.companyId(), k -> new LinkedHashSet<>());
	}

	/** Moves the resume's price from the company to the job seeker and answers the contacts. */
	private Object pay(Request r) {
		Store store = backend.store();
		Account company = store.byToken(r.param("compToken"));
		if (company == null || !String.valueOf(company.companyId()).equals(r.param("compUserId"))) {
			throw new ApiError("登录已失效");
		}
		Account owner = owner(r.param("personId"));
		company.checkPayPassword(r.param("payPwd"));
		int price = owner.person().get("price").getAsInt();
		int balance = company.company().get("balance").getAsInt();
		if (balance < price) {
			throw new ApiError("余额不足，请先充值");
		}
		company.company().addProperty("balance", balance - price);
		owner.person().addProperty("balance", owner.person().get("balance").getAsInt() + price);
		state(store).paidViews.add(new Visit(company.companyId(), owner.personId(), now()));
		JsonObject data = new JsonObject();
		for (String key : CONTACT_KEYS) {
			data.add(key, owner.person().get(key));
		}
		return data;
	}

	private Object addFriend(Request r) {
		Store store = backend.store();
		String one = r.param("chatId01");
		String other = r.param("chatId02");
		if (store.byChatId(one) == null || store.byChatId(other) == null) {
			throw new ApiError("用户不存在");
		}
		Map<String, Set<String>> friends = state(store).friends;
		friends.computeIfAbsent(one, k -> new LinkedHashSet<>()).add(other);
		friends.computeIfAbsent(other, k -> new LinkedHashSet<>()).add(one);
		return null;
	}

	/**
	 * The companies that read (or paid to see) the token's resume, each once with its last time under
	 * timeKey, in the order of their first visit: CompanyContactBean items whose _id is the resume id.
	 */
	private Object visitors(Request r, List<Visit> visits, String timeKey) {
		Store store = backend.store();
		int resume = SignIn.account(store, r).personId();
		Map<Integer, String> last = new LinkedHashMap<>();
		for (Visit visit : visits) {
			if (visit.resume() == resume) {
				last.put(visit.company(), visit.time());
			}
		}
		JsonArray data = new JsonArray();
		for (Map.Entry<Integer, String> entry : last.entrySet()) {
			JsonObject company = store.accounts().stream().filter(a -> a.companyId() == entry.getKey()).findFirst()
					.get().company();
			JsonObject item = new JsonObject();
			item.addProperty("_id", String.valueOf(resume));
			for (String key : new String[] { "name", "companyName", "headPhotoUrl", "pensonChatId" }) {
				item.add(key, company.get(key));
			}
			item.addProperty(timeKey, entry.getValue());
			data.add(item);
		}
		return data;
	}

	/** The job seeker whose _id (the resume id) is given. */
	private Account owner(String id) {
		Account owner = null;
		try {
			owner = backend.store().byPersonId(Integer.parseInt(id));
		} catch (NumberFormatException e) {
			// refused below
		}
		if (owner == null) {
			throw new ApiError("简历不存在");
		}
		return owner;
	}

	/** Marks the job seeker's record as saved now: the resume page's last update, the newest lists' order. */
	static void saved(Store store, JsonObject person) {
		Integer id = person.get("_id").getAsInt();
		List<Integer> saves = state(store).saves;
		saves.remove(id);
		saves.add(id);
		person.addProperty("personLastUpdate", now());
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}
}

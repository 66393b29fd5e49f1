// Backend replacement: the job seeker's own profile: basic info and resume price, work status, the avatar (stored and served back by URL), and the pickers' reference lists.
package backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * updateUserInfoNoPhoto.do writes the keys it is sent into the token's job-seeker record (which the resume
 * page and the talent list read); the avatar's bytes are kept here and served at the URL put in headPhotoUrl, and
 * so are the company area's pictures.
 */
public final class Profile {
	/** The record's text keys that updateUserInfoNoPhoto.do takes. */
	private static final String[] TEXT_KEYS = { "name", "birthday", "education", "workyears", "hopeJob", "hopePay",
			"email", "wechartAccount", "qqAccount", "advantageDesc" };
	private static final String[] NUMBER_KEYS = { "gender", "price" };
	private static final String[] LIST_KEYS = { "hopeCity", "advantage" };
	static final String PHOTO_URL = "http://image.recruit.example:8080/recruitimg/headPhoto?name=";

	/** The uploaded avatars by file name. */
	public static final class State {
		public final Map<String, byte[]> photos = new HashMap<>();
	}

	private Profile() {
	}

	static void register(Backend backend) {
		JsonObject reference = backend.reference();
		backend.on("updateUserInfoNoPhoto.do", r -> {
			JsonObject person = SignIn.account(backend.store(), r).person();
			update(person, r, TEXT_KEYS, NUMBER_KEYS, LIST_KEYS);
			Resume.saved(backend.store(), person);
			return null;
		});
		backend.on("changeStatus.do", r -> {
			JsonObject person = SignIn.account(backend.store(), r).person();
			person.addProperty("status", r.param("status"));
			Resume.saved(backend.store(), person);
			return null;
		});
		backend.on("updatePersonHeardPhoto", r -> {
			Account account = SignIn.account(backend.store(), r);
			storePhoto(backend.store(), r, account.person(), "headPhotoUrl", "p" + account.personId());
			Resume.saved(backend.store(), account.person());
			return null;
		});
		backend.on("headPhoto", r -> {
			byte[] photo = state(backend.store()).photos.get(r.param("name"));
			if (photo == null) {
				throw new ApiError("图片不存在");
			}
			return Backend.bytes("image/jpeg", photo);
		});
		backend.on("queryAllWorkYear.do", r -> Backend.data("workyears", reference.get("workyears")));
		backend.on("queryAllhopePay.do", r -> Backend.data("hopePays", reference.get("hopePays")));
		backend.on("queryAdvantage.do", r -> reference.get("advantages"));
		backend.on("queryBigJob.do", r -> bigJobs(reference.getAsJsonArray("jobs")));
		backend.on("queryJobByFaterId.do", r -> {
			JsonArray children = new JsonArray();
			for (JsonElement job : reference.getAsJsonArray("jobs")) {
				if (job.getAsJsonObject().get("fatherId").getAsString().equals(r.param("fatherId"))) {
					children.add(job);
				}
			}
			return Backend.data("jobs", children);
		});
	}

	public static State state(Store store) {
		return store.part(State.class, State::new);
	}

	/**
	 * Keeps the request's uploaded File under a new name that starts with the prefix, served back at the URL that
	 * goes into the record's key.
	 */
	static void storePhoto(Store store, Request r, JsonObject record, String key, String prefix) {
		byte[] photo = r.file("File");
		if (photo == null || photo.length == 0) {
			throw new ApiError("请选择图片");
		}
		Map<String, byte[]> photos = state(store).photos;
		String name = prefix + "-" + (photos.size() + 1) + ".jpg";
		photos.put(name, photo);
		record.addProperty(key, PHOTO_URL + name);
	}

	/** Writes each key sent into the record; lists take every value sent under their key. */
	static void update(JsonObject record, Request r, String[] textKeys, String[] numberKeys, String[] listKeys) {
		for (String key : textKeys) {
			if (r.has(key)) {
				record.addProperty(key, r.param(key));
			}
		}
		for (String key : numberKeys) {
			if (r.has(key)) {
				try {
					record.addProperty(key, Integer.parseInt(r.param(key)));
				} catch (NumberFormatException e) {
					throw new ApiError("数据格式错误");
				}
			}
		}
		for (String key : listKeys) {
			if (r.has(key)) {
				JsonArray values = new JsonArray();
				r.params(key).forEach(values::add);
				record.add(key, values);
			}
		}
	}

	/** The hot jobs, and the jobs under no other job grouped by their job type in the order listed. */
	private static JsonObject bigJobs(JsonArray jobs) {
		JsonArray hot = new JsonArray();
		Map<String, JsonArray> types = new LinkedHashMap<>();
		for (JsonElement element : jobs) {
			JsonObject job = element.getAsJsonObject();
			if (job.get("isHot").getAsInt() == 1) {
				hot.add(job);
			}
			if (job.get("fatherId").getAsInt() == 0) {
				types.computeIfAbsent(job.get("jobType").getAsString(), k -> new JsonArray()).add(job);
			}
		}
		JsonArray jobTypes = new JsonArray();
		types.forEach((type, list) -> {
			JsonObject row = new JsonObject();
			row.addProperty("jobType", type);
			row.add("jobs", list);
			jobTypes.add(row);
		});
		JsonObject data = Backend.data("hotjob", hot);
		data.add("jobTypes", jobTypes);
		return data;
	}
}

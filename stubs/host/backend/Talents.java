// Backend replacement: the talents (the job seekers' resumes): the home page's showcase (homePage.do), the filtered and paged talent list (queryResumeByTypes.do) and the expected jobs with their counts (groupByHopeJob.do).
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class Talents {
	/** HomeHeadBean's keys. */
	private static final String[] SHOWCASE_KEYS = { "_id", "name", "hopeJob", "headPhotoUrl", "gender" };
	/** RecommendtalentsBean's keys. */
	private static final String[] TALENT_KEYS = { "_id", "name", "gender", "headPhotoUrl", "advantage", "hopeJob",
			"birthday", "hopePay", "education", "workyears", "hopeCity", "price" };
	/** The filters of queryResumeByTypes.do that must equal the resume's value. */
	private static final String[] EQUAL_FILTERS = { "workyears", "education", "hopePay", "hopeJob" };

	private Talents() {
	}

	static void register(Backend backend) {
		backend.on("homePage.do", r -> homePage(backend.store()));
		backend.on("queryResumeByTypes.do", r -> byTypes(backend.store(), r));
		backend.on("groupByHopeJob.do", r -> Backend.data("result", groupByHopeJob(backend.store())));
	}

	/**
	 * The job seekers' records that are resumes (they have a name), newest first: by personLastUpdate
	 * where a record has one (saves within one second in their order), else by the order the accounts were made.
	 */
	private static List<JsonObject> resumes(Store store) {
		List<JsonObject> resumes = new ArrayList<>();
		for (Account account : store.accounts()) {
			if (text(account.person(), "name") != null) {
				resumes.add(account.person());
			}
		}
		List<Integer> saves = Resume.state(store).saves;
		resumes.sort(Comparator.comparing((JsonObject p) -> text(p, "personLastUpdate"),
				Comparator.nullsFirst(Comparator.<String>naturalOrder()))
				.thenComparingInt(p -> saves.indexOf(p.get("_id").getAsInt()))
				.thenComparingInt(p -> p.get("_id").getAsInt()).reversed());
		return resumes;
	}

	/** champion: the three most read resumes (the resume page's recorded reads); jobs: the 16 newest. */
	private static JsonObject homePage(Store store) {
		List<JsonObject> newest = resumes(store);
		List<JsonObject> mostRead = new ArrayList<>(newest);
		List<Resume.Visit> reads = Resume.state(store).reads;
		mostRead.sort(Comparator.comparingInt((JsonObject p) -> Resume.State.count(reads, p.get("_id").getAsInt()))
				.reversed());
		JsonObject data = new JsonObject();
		data.add("champion", pick(mostRead.subList(0, Math.min(3, mostRead.size())), SHOWCASE_KEYS));
		data.add("jobs", pick(newest.subList(0, Math.min(16, newest.size())), SHOWCASE_KEYS));
		return data;
	}

	/** One page (pageSize, pageNum from 1) of the resumes that pass every filter sent, with the count of all that pass. */
	private static JsonObject byTypes(Store store, Request r) {
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject resume : resumes(store)) {
			boolean passes = true;
			for (String filter : EQUAL_FILTERS) {
				passes &= r.param(filter) == null || r.param(filter).equals(text(resume, filter));
			}
			String city = r.param("hopeCity");
			passes &= city == null
					|| resume.get("hopeCity").isJsonArray() && resume.getAsJsonArray("hopeCity").contains(new JsonPrimitive(city));
			if (passes) {
				found.add(resume);
			}
		}
		int pageSize = Integer.parseInt(r.param("pageSize"));
		int from = Math.min((Integer.parseInt(r.param("pageNum")) - 1) * pageSize, found.size());
		JsonObject data = new JsonObject();
		data.addProperty("counts", found.size());
		data.add("user", pick(found.subList(from, Math.min(from + pageSize, found.size())), TALENT_KEYS));
		return data;
	}

	/** Each expected job of the resumes with the number of resumes naming it, the most named first. */
	private static List<JsonObject> groupByHopeJob(Store store) {
		Map<String, Integer> totals = new LinkedHashMap<>();
		for (JsonObject resume : resumes(store)) {
			String job = text(resume, "hopeJob");
			if (job != null) {
				totals.merge(job, 1, Integer::sum);
			}
		}
		List<JsonObject> result = new ArrayList<>();
		for (Map.Entry<String, Integer> total : totals.entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("hopeJob", total.getKey());
			item.addProperty("total", total.getValue());
			result.add(item);
		}
		result.sort(Comparator.comparingInt((JsonObject item) -> item.get("total").getAsInt()).reversed());
		return result;
	}

	private static String text(JsonObject record, String key) {
		JsonElement value = record.get(key);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	/** The records as the rows of a talent list (RecommendtalentsBean's keys). */
	static JsonArray talents(List<JsonObject> records) {
		return pick(records, TALENT_KEYS);
	}

	private static JsonArray pick(List<JsonObject> records, String[] keys) {
		JsonArray picked = new JsonArray();
		for (JsonObject record : records) {
			JsonObject item = new JsonObject();
			for (String key : keys) {
				item.add(key, record.get(key));
			}
			picked.add(item);
		}
		return picked;
	}
}

// Backend replacement: the job seeker's work experiences and educations: add, update, delete (each a save of the resume) and list.
package backend;

import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonObject;

/**
 * The experiences live on the account ({@link Account#workExps()}, {@link Account#eduExps()}) with the keys the
 * app sends and an {@code _id} given here; the token names the account.
 */
final class Experience {
	private static final String[] WORK_KEYS = { "companyName", "department", "jobName", "startWork", "overWork",
			"jobDescript" };
	private static final String[] EDU_KEYS = { "schoolName", "majorName", "education", "startTime", "overTime" };

	/** The next _id an experience gets. */
	static final class State {
		private int nextId = 1;
	}

	private final Backend backend;

	private Experience(Backend backend) {
		this.backend = backend;
	}

	static void register(Backend backend) {
		Experience e = new Experience(backend);
		e.kind("WorkExp", "workId", WORK_KEYS, Account::workExps, "该工作经历不存在");
		e.kind("EduExp", "eduId", EDU_KEYS, Account::eduExps, "该教育经历不存在");
		backend.on("queryWorkExpByUser.do", r -> Backend.data("workExps", e.account(r).workExps()));
		backend.on("queryEduExpByUser.do", r -> Backend.data("eduExps", e.account(r).eduExps()));
		backend.on("getAllExps.do", r -> {
			Account account = e.account(r);
			JsonObject data = Backend.data("workExps", account.workExps());
			data.add("eduExps", Backend.data("eduExps", account.eduExps()).get("eduExps"));
			return data;
		});
	}

	private Account account(Request r) {
		return SignIn.account(backend.store(), r);
	}

	/** add{Kind}.do, update{Kind}.do and delete{Kind}.do over one list of the account. */
	private void kind(String kind, String idParam, String[] keys, Function<Account, List<JsonObject>> list,
			String unknown) {
		backend.on("add" + kind + ".do", r -> {
			JsonObject row = new JsonObject();
			row.addProperty("_id", backend.store().part(State.class, State::new).nextId++);
			fill(row, keys, r);
			Account account = account(r);
			list.apply(account).add(row);
			Resume.saved(backend.store(), account.person());
			return null;
		});
		backend.on("update" + kind + ".do", r -> {
			Account account = account(r);
			fill(find(list.apply(account), r.param(idParam), unknown), keys, r);
			Resume.saved(backend.store(), account.person());
			return null;
		});
		backend.on("delete" + kind + ".do", r -> {
			Account account = account(r);
			List<JsonObject> rows = list.apply(account);
			rows.remove(find(rows, r.param(idParam), unknown));
			Resume.saved(backend.store(), account.person());
			return null;
		});
	}

	private static void fill(JsonObject row, String[] keys, Request r) {
		for (String key : keys) {
			row.addProperty(key, r.param(key));
		}
	}

	private static JsonObject find(List<JsonObject> rows, String id, String unknown) {
		for (JsonObject row : rows) {
			if (row.get("_id").getAsString().equals(id)) {
				return row;
			}
		}
		throw new ApiError(unknown);
	}
}

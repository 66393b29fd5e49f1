// Backend replacement: the positions a company publishes: publish or update (publishJob.do), list (queryPublishJobByUserId.do) and delete (delPublishJob.do).
package backend;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonObject;

/**
 * A position keeps the keys the app sends (OnlinePositionBean's), with an {@code _id}, its publish date
 * ("yyyy-MM-dd HH:mm:ss", kept when the position is updated) and the company's {@code _id} as {@code userId}.
 */
public final class Positions {
	private static final String[] KEYS = { "jobType", "payment", "city", "requireExp", "requireEdu", "descript" };

	public static final class State {
		/** All companies' positions, oldest first. */
		public final List<JsonObject> positions = new ArrayList<>();
		private int nextId = 1;
	}

	private final Backend backend;

	private Positions(Backend backend) {
		this.backend = backend;
	}

	static void register(Backend backend) {
		Positions p = new Positions(backend);
		backend.on("publishJob.do", p::publish);
		backend.on("queryPublishJobByUserId.do", r -> Backend.data("publishJobs", p.own(SignIn.account(backend.store(), r))));
		backend.on("delPublishJob.do", p::delete);
	}

	public static State state(Store store) {
		return store.part(State.class, State::new);
	}

	/** A new position, or with jobId an update of that position of the token's company. */
	private Object publish(Request r) {
		Account company = SignIn.account(backend.store(), r);
		JsonObject position;
		if (r.param("jobId") != null) {
			position = find(company, r.param("jobId"));
		} else {
			State state = state(backend.store());
			position = new JsonObject();
			position.addProperty("_id", state.nextId++);
			position.addProperty("publishDate", Resume.now());
			position.addProperty("userId", company.companyId());
			state.positions.add(position);
		}
		for (String key : KEYS) {
			position.addProperty(key, r.param(key));
		}
		return position;
	}

	private Object delete(Request r) {
		Account company = SignIn.account(backend.store(), r);
		state(backend.store()).positions.remove(find(company, r.param("id")));
		return null;
	}

	/** The company's positions, oldest first. */
	private List<JsonObject> own(Account company) {
		List<JsonObject> own = new ArrayList<>();
		for (JsonObject position : state(backend.store()).positions) {
			if (position.get("userId").getAsInt() == company.companyId()) {
				own.add(position);
			}
		}
		return own;
	}

	private JsonObject find(Account company, String id) {
		for (JsonObject position : own(company)) {
			if (position.get("_id").getAsString().equals(id)) {
				return position;
			}
		}
		throw new ApiError("该职位不存在");
	}
}

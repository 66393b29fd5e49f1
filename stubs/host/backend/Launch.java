// Backend replacement: what the app asks at its start: the city table (queryAllCity.do) and the newest version (queryVersion.do).
package backend;

final class Launch {
	private Launch() {
	}

	static void register(Backend backend) {
		backend.on("queryAllCity.do", r -> Backend.data("citys", backend.reference().get("citys")));
		backend.on("queryVersion.do", r -> backend.store().version());
	}
}

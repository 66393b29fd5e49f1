// Backend replacement: a refused request; its message goes into the error envelope's errormsg.
package backend;

public class ApiError extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ApiError(String message) {
		super(message);
	}
}

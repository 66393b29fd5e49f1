// Backend replacement: the handler of one endpoint, registered by name with Backend.on.
package backend;

/**
 * Answers one request. The value returned becomes {@code data} of the success envelope
 * (null gives an empty object); {@link Backend#raw} returns a JSON answer as it is.
 * Throwing {@link ApiError} gives the error envelope with its message.
 */
public interface Api {
	Object handle(Request request);
}

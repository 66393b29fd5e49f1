// Stand-in for xUtils 2's HttpRequest, reduced to the HttpMethod enum that HttpUtils.send takes, a small working
// replacement for the library, used because no registry serves it.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
	private HttpRequest() {
	}

	public enum HttpMethod {
		/**
		 * Only GET and POST here; xUtils's HttpMethod also has PUT, DELETE and others.
		 */
		GET, POST
	}
}

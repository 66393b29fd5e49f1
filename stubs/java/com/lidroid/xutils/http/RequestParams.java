// Stand-in for xUtils 2's RequestParams: the body parameters of HttpUtils.send, a small working replacement for the
// library, used because no registry serves it. Parameters keep their order, and a name added several times is sent
// several times. A File value makes the request multipart/form-data.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequestParams {
	private final List<Map.Entry<String, Object>> bodyParams = new ArrayList<>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new AbstractMap.SimpleImmutableEntry<>(name, file));
	}

	/** A copy of the parameters in the order added; each value is a String (possibly null) or a File. Read by HttpUtils. */
	public List<Map.Entry<String, Object>> getBodyParams() {
		return List.copyOf(bodyParams);
	}
}

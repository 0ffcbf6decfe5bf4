// Part of the replacement of the app's web service (a stand-in, not the real one): the records, kept in memory.
package webservices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Db {

	private static final Map<String, List<JSONObject>> tables = new HashMap<String, List<JSONObject>>();
	private static final Map<String, Integer> ids = new HashMap<String, Integer>();

	public static synchronized List<JSONObject> table(String name) {
		List<JSONObject> t = tables.get(name);
		if (t == null) {
			t = Collections.synchronizedList(new ArrayList<JSONObject>());
			tables.put(name, t);
		}
		return t;
	}

	public static synchronized String nextId(String table) {
		Integer n = ids.get(table);
		n = n == null ? 1 : n + 1;
		ids.put(table, n);
		return String.valueOf(n);
	}

	public static synchronized JSONObject find(String table, String key, String value) {
		for (JSONObject o : table(table)) {
			if (o.optString(key).equals(value))
				return o;
		}
		return null;
	}
}

// Part of the replacement of the app's web service (a stand-in, not the real one): the records, kept in memory.
package webservices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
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

	private static final Map<String, String> seeded = new HashMap<String, String>();

	/** Keeps the records the areas hold at start (option lists, texts): clear() goes back to them. */
	static synchronized void keepSeeded() {
		for (Map.Entry<String, List<JSONObject>> e : tables.entrySet())
			seeded.put(e.getKey(), e.getValue().toString());
	}

	/** Forgets every record but the seeded ones (ids keep counting). */
	public static synchronized void clear() {
		tables.clear();
		try {
			for (Map.Entry<String, String> e : seeded.entrySet()) {
				JSONArray a = new JSONArray(e.getValue());
				for (int i = 0; i < a.length(); i++)
					table(e.getKey()).add(a.getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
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

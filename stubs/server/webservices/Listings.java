// Part of the replacement of the app's web service (a stand-in, not the real one): what the event, lost dog, park and
// warning areas share. An item the viewer blocked ("blocks") or flagged as spam ("flags") drops out of the viewer's lists.
package webservices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

class Listings {

	static boolean flagged(String userId, String type, String id) {
		for (JSONObject f : new ArrayList<JSONObject>(Db.table("flags")))
			if (f.optString("userId").equals(userId) && f.optString("targetType").equals(type)
					&& f.optString("targetId").equals(id))
				return true;
		return false;
	}

	// the spam and block calls: record a flag or a block of the item by the user
	static JSONObject mark(boolean block, String userId, String type, JSONObject item, String idKey) throws Exception {
		if (AccountArea.user(userId) == null)
			return WebService.reply("1", "Unknown user");
		if (item == null)
			return WebService.reply("1", "This listing no longer exists");
		String id = item.optString(idKey);
		if (block) {
			ProfilesArea.block(userId, type, id);
			return WebService.ok("Blocked");
		}
		if (!flagged(userId, type, id)) {
			JSONObject f = new JSONObject();
			f.put("userId", userId);
			f.put("targetType", type);
			f.put("targetId", id);
			f.put("time", WebService.now());
			Db.table("flags").add(f);
		}
		return WebService.ok("Flagged as spam");
	}

	// copies of the items the user has neither blocked nor flagged, each with its distance in km from latLong, nearest first
	static List<JSONObject> nearest(String table, String idKey, String type, String userId, String latLong) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : new ArrayList<JSONObject>(Db.table(table))) {
			String id = o.optString(idKey);
			if (ProfilesArea.blocked(userId, type, id) || flagged(userId, type, id))
				continue;
			JSONObject c = new JSONObject(o.toString());
			c.put("distance", WebService.km(WebService.distanceKm(latLong, AccountArea.latLongOf(o))));
			list.add(c);
		}
		Collections.sort(list, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(a.optDouble("distance"), b.optDouble("distance"));
			}
		});
		return list;
	}

	// latitude and longitude from "<lat>,<long>"; an unreadable value keeps the old place (0.0,0.0 for a new item)
	static void place(JSONObject o, String latLong) throws Exception {
		double[] p = WebService.latLong(latLong);
		if (p != null) {
			o.put("latitude", String.valueOf(p[0]));
			o.put("longitude", String.valueOf(p[1]));
		} else if (!o.has("latitude")) {
			o.put("latitude", "0.0");
			o.put("longitude", "0.0");
		}
	}
}

// Part of the replacement of the app's web service (a stand-in, not the real one): lost dog notices and their push notices.
// Tables: "lostdogs" {lostdogId, userId, name, description, phone, emailId, subUrb, imageUrl (file1), audioUrl (file2, the
// voice note), imageUrl1 (file3), imageUrl2 (file4), latitude, longitude, radius (km), created}, "notifications" {userId,
// lostdogId, time}: one per profile told about a lost dog.
package webservices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class LostDogsArea {

	static final String[] FIELDS = { "name", "emailId", "phone", "subUrb", "description" };

	static final String[] KEYS = { "lostdogId", "userId", "name", "description", "phone", "subUrb", "emailId", "imageUrl",
			"imageUrl1", "imageUrl2", "audioUrl", "latitude", "longitude", "distance" };

	static JSONObject save(Request r, boolean edit) throws Exception {
		String userId = r.get("userId");
		if (AccountArea.user(userId) == null)
			return WebService.reply("1", "Unknown user");
		JSONObject d;
		if (edit) {
			d = Db.find("lostdogs", "lostdogId", r.get("lostDogId"));
			if (d == null)
				return WebService.reply("1", "This lost dog notice no longer exists");
			if (!d.optString("userId").equals(userId))
				return WebService.reply("1", "Only the owner can edit this lost dog notice");
		} else {
			d = new JSONObject();
			d.put("lostdogId", Db.nextId("lostdogs"));
			d.put("userId", userId);
			d.put("radius", r.get("radius").length() == 0 ? "2" : r.get("radius"));
			d.put("created", WebService.now());
		}
		for (String f : FIELDS)
			d.put(f, r.get(f));
		Listings.place(d, r.get("latLong"));
		d.put("imageUrl", r.imageOrKeep("file1", d.optString("imageUrl")));
		d.put("audioUrl", r.imageOrKeep("file2", d.optString("audioUrl")));
		d.put("imageUrl1", r.imageOrKeep("file3", d.optString("imageUrl1")));
		d.put("imageUrl2", r.imageOrKeep("file4", d.optString("imageUrl2")));
		if (!edit)
			Db.table("lostdogs").add(d);
		JSONObject o = WebService.ok(edit ? "Lost dog updated" : "Lost dog created");
		o.put("lostDogId", d.optString("lostdogId"));
		return o;
	}

	static void register() {
		WebService.on("lostdoglisting.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String userId = r.get("userId");
				if (AccountArea.suspended(userId))
					return AccountArea.suspendedReply();
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject d : Listings.nearest("lostdogs", "lostdogId", "lostdog", userId, r.get("latLong")))
					list.add(WebService.pick(d, KEYS));
				JSONObject o = WebService.ok("success");
				o.put("lostDogDetails", new JSONArray(WebService.page(list, r.get("limitFrom"), r.get("limitTo"))));
				return o;
			}
		});
		WebService.on("lostdogcreation.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return save(r, false);
			}
		});
		WebService.on("editlostdog.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return save(r, true);
			}
		});
		// lostDogId is the literal "null" when the app retries without one: the user's latest notice is meant
		WebService.on("lostdogpushnotification.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String userId = r.get("currentProfileId");
				JSONObject d = null;
				for (JSONObject o : new ArrayList<JSONObject>(Db.table("lostdogs")))
					if (o.optString("lostdogId").equals(r.get("lostDogId"))
							|| (r.get("lostDogId").equals("null") && o.optString("userId").equals(userId)))
						d = o;
				if (d == null)
					return WebService.reply("1", "There is no lost dog notice to send");
				int radius = WebService.toInt(d.optString("radius"), 2);
				int n = 0;
				for (JSONObject u : new ArrayList<JSONObject>(Db.table("users"))) {
					double[] p = WebService.latLong(AccountArea.latLongOf(u));
					if (u.optString("profile_id").equals(d.optString("userId")) || u.optString("suspended").equals("1")
							|| p == null || (p[0] == 0 && p[1] == 0)
							|| WebService.distanceKm(AccountArea.latLongOf(d), AccountArea.latLongOf(u)) > radius)
						continue;
					JSONObject note = new JSONObject();
					note.put("userId", u.optString("profile_id"));
					note.put("lostdogId", d.optString("lostdogId"));
					note.put("time", WebService.now());
					Db.table("notifications").add(note);
					n++;
				}
				return WebService.ok("notified " + n + (n == 1 ? " dog owner" : " dog owners") + " within " + radius + " km");
			}
		});
		WebService.on("lostdogspam.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return Listings.mark(false, r.get("userId"), "lostdog", Db.find("lostdogs", "lostdogId", r.get("lostDogId")),
						"lostdogId");
			}
		});
		WebService.on("lostdogblock.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return Listings.mark(true, r.get("userId"), "lostdog", Db.find("lostdogs", "lostdogId", r.get("lostDogId")),
						"lostdogId");
			}
		});
	}
}

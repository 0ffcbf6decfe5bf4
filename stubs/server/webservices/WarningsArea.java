// Part of the replacement of the app's web service (a stand-in, not the real one): local warnings.
// Tables: "warnings" {warningId, userId, warningTypeId, description, phone, subUrb, latitude, longitude, created},
// "warningtypes" {warningId, warningstype}: ids 1-9 in the order of WarningsViewActivity's icons.
package webservices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class WarningsArea {

	static final String[] FIELDS = { "description", "phone", "subUrb" };

	static final String[] KEYS = { "warningId", "userId", "warningTypeId", "warningType", "description", "phone", "subUrb",
			"latitude", "longitude", "distance" };

	static JSONObject save(Request r, boolean edit) throws Exception {
		String userId = edit ? r.get("currentProfileId") : r.get("userId");
		if (AccountArea.user(userId) == null)
			return WebService.reply("1", "Unknown user");
		JSONObject w;
		if (edit) {
			w = Db.find("warnings", "warningId", r.get("warningId"));
			if (w == null)
				return WebService.reply("1", "This warning no longer exists");
			if (!w.optString("userId").equals(userId))
				return WebService.reply("1", "Only the person who posted this warning can edit it");
		} else {
			w = new JSONObject();
			w.put("warningId", Db.nextId("warnings"));
			w.put("userId", userId);
			w.put("created", WebService.now());
		}
		String type = r.get("warningType").length() == 0 ? w.optString("warningTypeId") : r.get("warningType");
		if (Db.find("warningtypes", "warningId", type) == null)
			return WebService.reply("1", "Please choose a warning type");
		w.put("warningTypeId", type);
		for (String f : FIELDS)
			w.put(f, r.get(f));
		Listings.place(w, r.get("latLong"));
		if (!edit)
			Db.table("warnings").add(w);
		return WebService.ok(edit ? "Warning updated" : "Warning created");
	}

	static void register() {
		if (Db.table("warningtypes").isEmpty()) {
			try {
				for (String t : new String[] { "Attack by a dog", "Attack by people", "Poison", "Dog nappers",
						"Dog unfriendly area", "Local council", "Dog pound issue", "Snake", "Other" }) {
					JSONObject o = new JSONObject();
					o.put("warningId", Db.nextId("warningtypes"));
					o.put("warningstype", t);
					Db.table("warningtypes").add(o);
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		WebService.on("warningdetails.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String userId = r.get("userId");
				if (AccountArea.suspended(userId))
					return AccountArea.suspendedReply();
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject w : Listings.nearest("warnings", "warningId", "warning", userId, r.get("latLong"))) {
					JSONObject type = Db.find("warningtypes", "warningId", w.optString("warningTypeId"));
					w.put("warningType", type == null ? "" : type.optString("warningstype"));
					list.add(WebService.pick(w, KEYS));
				}
				JSONObject o = WebService.ok("success");
				o.put("warningDetails", new JSONArray(WebService.page(list, r.get("limitFrom"), r.get("limitTo"))));
				return o;
			}
		});
		// row 0 is the "choose a type" entry: WarningEditor refuses to save type "0"
		WebService.on("warninglisting.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONArray list = new JSONArray();
				list.put(new JSONObject().put("warningId", "0").put("warningstype", "Select warning type"));
				for (JSONObject t : new ArrayList<JSONObject>(Db.table("warningtypes")))
					list.put(t);
				JSONObject o = WebService.ok("success");
				o.put("warningsOptions", list);
				return o;
			}
		});
		WebService.on("addwarning.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return save(r, false);
			}
		});
		WebService.on("editwarnings.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return save(r, true);
			}
		});
		WebService.on("warningspam.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return Listings.mark(false, r.get("userId"), "warning", Db.find("warnings", "warningId", r.get("warningId")),
						"warningId");
			}
		});
		WebService.on("warningblock.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return Listings.mark(true, r.get("userId"), "warning", Db.find("warnings", "warningId", r.get("warningId")),
						"warningId");
			}
		});
	}
}

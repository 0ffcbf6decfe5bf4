// Part of the replacement of the app's web service (a stand-in, not the real one): dog parks.
// Tables: "parks" {parkId, userId (creator), name, description, suburb, web, phone, water (Yes|No), fenced, shade, off_lead
// (the option texts), latitude, longitude, image1..3}; the option lists "fences" {fenceType}, "shades" {shadeType},
// "offleads" {off_lead_id: a text, sent back as the park's off_lead}. Row 0 of each list is the app's "nothing chosen" text
// (its select_option / select_location strings), which ParksCreate refuses to save.
package webservices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ParksArea {

	static final String[] FIELDS = { "name", "description", "suburb", "web", "phone", "water", "fenced", "shade", "off_lead" };

	static final String[] KEYS = { "parkId", "name", "description", "suburb", "web", "phone", "image1", "image2", "image3",
			"water", "fenced", "shade", "off_lead", "latitude", "longitude", "distance" };

	static JSONObject save(Request r, boolean edit) throws Exception {
		String userId = r.get("userId");
		if (AccountArea.user(userId) == null)
			return WebService.reply("1", "Unknown user");
		JSONObject p;
		if (edit) {
			p = Db.find("parks", "parkId", r.get("parkId"));
			if (p == null)
				return WebService.reply("1", "This park no longer exists");
		} else {
			p = new JSONObject();
			p.put("parkId", Db.nextId("parks"));
			p.put("userId", userId);
		}
		for (String f : FIELDS)
			p.put(f, r.get(f));
		Listings.place(p, r.get("latLong"));
		for (int i = 1; i <= 3; i++)
			p.put("image" + i, r.imageOrKeep("file" + i, p.optString("image" + i)));
		if (!edit)
			Db.table("parks").add(p);
		return WebService.ok(edit ? "Park updated successfully" : "Park created successfully");
	}

	static void seed(String table, String key, String... names) throws Exception {
		if (!Db.table(table).isEmpty())
			return;
		for (String n : names)
			Db.table(table).add(new JSONObject().put(key, n));
	}

	static JSONArray options(String table) {
		return new JSONArray(new ArrayList<JSONObject>(Db.table(table)));
	}

	static void register() {
		try {
			seed("fences", "fenceType", "Select Option", "Fully fenced", "Partly fenced", "Not fenced");
			seed("shades", "shadeType", "Select Option", "Lots of shade", "Some shade", "No shade");
			seed("offleads", "off_lead_id", "Select Location", "Off lead area", "On lead only", "Off lead at set times");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		WebService.on("parklisting.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String userId = r.get("userId");
				if (AccountArea.suspended(userId))
					return AccountArea.suspendedReply();
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject p : Listings.nearest("parks", "parkId", "park", userId, r.get("latLong")))
					list.add(WebService.pick(p, KEYS));
				JSONObject o = WebService.ok("success");
				o.put("parkDetails", new JSONArray(WebService.page(list, r.get("limitFrom"), r.get("limitTo"))));
				return o;
			}
		});
		WebService.on("getshadefencedata.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject o = WebService.ok("success");
				o.put("fenced", options("fences"));
				o.put("shade", options("shades"));
				o.put("off_lead", options("offleads"));
				return o;
			}
		});
		WebService.on("createpark.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return save(r, false);
			}
		});
		WebService.on("editpark.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return save(r, true);
			}
		});
		WebService.on("spampark.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return Listings.mark(false, r.get("userId"), "park", Db.find("parks", "parkId", r.get("parkId")), "parkId");
			}
		});
		WebService.on("blockpark.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return Listings.mark(true, r.get("userId"), "park", Db.find("parks", "parkId", r.get("parkId")), "parkId");
			}
		});
	}
}

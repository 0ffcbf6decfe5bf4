// Part of the replacement of the app's web service (a stand-in, not the real one): business listings and their subscription.
// Table "businesses": {id, userId, businessTypeId, the FIELDS below, isPurchased, subscription (plan 0-4), validTo, max_purchase,
// latitude, longitude, imageUrl1..5}. The account keeps version (free trial used) and a validity bought before its first
// business exists. Tables "businesstypes", "cafeoptions", "accommodationoptions", "businesslikes" {userId, businessId}.
package webservices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class BusinessArea {

	static final String[] FIELDS = { "businessName", "phone", "address", "subUrb", "state", "zipcode", "businessEmail", "website",
			"about", "other", "facebook", "twitter", "vedio_link", "business_is", "summerize_text", "all_days", "all_time", "monday",
			"tuesday", "wednesday", "thursday", "friday", "saturday", "sunday", "monday_time", "tuesday_time", "wednesday_time",
			"thursday_time", "friday_time", "saturday_time", "sunday_time", "additional_hours", "accommodation", "cafeoption",
			"accommodation_name" };
	static final int[] PLAN_MONTHS = { 6, 1, 3, 6, 12 };

	static String param(String field) {
		if (field.equals("subUrb"))
			return "suburb";
		return field;
	}

	static String blank(String field) {
		if (field.endsWith("_time"))
			return " to ";
		if (field.endsWith("day") || field.equals("all_days"))
			return "0";
		return "";
	}

	// holder is a business, or the account before it has one
	static void extend(JSONObject holder, JSONObject user, String plan) throws Exception {
		int p = WebService.toInt(plan, 0);
		if (p < 0 || p >= PLAN_MONTHS.length)
			p = 0;
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar c = Calendar.getInstance();
		if (!AccountArea.balanceDays(holder).equals("0"))
			c.setTime(f.parse(holder.optString("validTo")));
		c.add(Calendar.MONTH, PLAN_MONTHS[p]);
		holder.put("validTo", f.format(c.getTime()));
		holder.put("subscription", String.valueOf(p));
		holder.put("max_purchase", p == 4 ? "1" : "0");
		if (p == 0)
			user.put("version", "1");
	}

	static JSONObject details(JSONObject b, JSONObject u) throws Exception {
		JSONObject d = new JSONObject();
		JSONObject v = b == null ? u : b;
		d.put("id", b == null ? "" : b.optString("id"));
		d.put("username", u.optString("userName"));
		d.put("emailId", u.optString("emailId"));
		d.put("password", u.optString("password"));
		d.put("businessTypeId", b == null ? "" : b.optString("businessTypeId"));
		for (String f : FIELDS)
			d.put(f, b == null ? blank(f) : b.optString(f));
		d.put("isPurchased", b == null ? "0" : b.optString("isPurchased"));
		d.put("subscription", v.optString("subscription"));
		d.put("validTo", v.optString("validTo"));
		d.put("balanceDays", AccountArea.balanceDays(v));
		d.put("max_purchase", v.optString("max_purchase"));
		d.put("version", u.optString("version"));
		d.put("latitude", v.optString("latitude"));
		d.put("longitude", v.optString("longitude"));
		for (int i = 1; i <= 5; i++)
			d.put("imageUrl" + i, b == null ? "" : b.optString("imageUrl" + i));
		return d;
	}

	static JSONArray types() throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject t : Db.table("businesstypes"))
			a.put(WebService.pick(t, "businessId", "businesstype", "businessIcon", "business_option"));
		return a;
	}

	static JSONObject listing(JSONObject u, JSONObject b) throws Exception {
		JSONObject o = WebService.ok("success");
		o.put("businessDetails", types());
		o.put("terms", SupportArea.texts().optString("businessTerms"));
		o.put("userDetails", new JSONArray().put(details(b, u)));
		return o;
	}

	static JSONObject owned(String userId) {
		return Db.find("businesses", "userId", userId);
	}

	static void register() {
		WebService.on("businesslisting.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = AccountArea.user(r.get("userId"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				return listing(u, owned(r.get("userId")));
			}
		});
		WebService.on("businesslisting_V1.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = AccountArea.user(r.get("userId"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				JSONObject b = Db.find("businesses", "id", r.get("businessId"));
				if (b != null && !b.optString("userId").equals(r.get("userId")))
					return WebService.reply("1", "This business belongs to another account");
				return listing(u, b);
			}
		});
		WebService.Endpoint save = new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String userId = r.get("userId").length() > 0 ? r.get("userId") : r.get("currentProfileId");
				JSONObject u = AccountArea.user(userId);
				if (u == null)
					return WebService.reply("1", "Unknown user");
				JSONObject b = null;
				if (r.get("businessId").length() > 0 && !r.get("businessId").equals("null")) {
					b = Db.find("businesses", "id", r.get("businessId"));
					if (b == null)
						return WebService.reply("1", "Business not found");
					if (!b.optString("userId").equals(userId))
						return WebService.reply("1", "This business belongs to another account");
				}
				boolean created = b == null;
				if (created) {
					if (Db.find("businesstypes", "businessId", r.get("businesstype")) == null)
						return WebService.reply("1", "Please choose a business type");
					if (r.get("businessName").length() == 0)
						return WebService.reply("1", "The business name is required");
					b = new JSONObject();
					b.put("id", Db.nextId("businesses"));
					b.put("userId", userId);
					for (String f : FIELDS)
						b.put(f, blank(f));
					b.put("isPurchased", "0");
					b.put("subscription", u.optString("subscription"));
					b.put("validTo", u.optString("validTo"));
					b.put("max_purchase", u.optString("max_purchase"));
					b.put("latitude", u.optString("latitude"));
					b.put("longitude", u.optString("longitude"));
					for (int i = 1; i <= 5; i++)
						b.put("imageUrl" + i, "");
				}
				if (r.get("businesstype").length() > 0)
					b.put("businessTypeId", r.get("businesstype"));
				for (String f : FIELDS)
					if (r.get(param(f)).length() > 0)
						b.put(f, r.get(param(f)));
				double[] at = WebService.latLong(r.get("latLong"));
				if (at != null) {
					b.put("latitude", String.valueOf(at[0]));
					b.put("longitude", String.valueOf(at[1]));
				}
				for (int i = 1; i <= 5; i++) {
					if (r.get("delete" + i).equals("file" + i))
						b.put("imageUrl" + i, "");
					b.put("imageUrl" + i, r.imageOrKeep("file" + i, b.optString("imageUrl" + i)));
				}
				if (r.get("isPurchased").equals("1")) {
					String plan = r.get("subscription");
					if (plan.length() > 0 && (AccountArea.balanceDays(b).equals("0") || !plan.equals(b.optString("subscription"))))
						extend(b, u, plan);
					b.put("isPurchased", "1");
				}
				if (created) {
					Db.table("businesses").add(b);
					if (u.optString("accountType").equals("personal"))
						u.put("accountType", "business");
				}
				JSONObject o = WebService.ok(created ? "Your business profile has been created successfully"
						: "Your business profile has been updated successfully");
				o.put("businessId", b.optString("id"));
				o.put("balanceDays", AccountArea.balanceDays(b));
				o.put("subscription", b.optString("subscription"));
				o.put("accountType", u.optString("accountType"));
				return o;
			}
		};
		WebService.on("businessaccount.php", save);
		WebService.on("editbusiness.php", save);
		WebService.on("businessaccount_v1.php", save);
		WebService.on("editbusiness_v1.php", save);
		WebService.on("businessprofiledelete.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject b = Db.find("businesses", "id", r.get("id"));
				if (b == null)
					return WebService.reply("1", "Business not found");
				Db.table("businesses").remove(b);
				return WebService.ok("Business profile deleted successfully");
			}
		});
		WebService.on("updatebusinessvalidity.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = AccountArea.user(r.get("currentProfileId"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				JSONObject b = owned(r.get("currentProfileId"));
				JSONObject holder = b == null ? u : b;
				extend(holder, u, r.get("subscription"));
				JSONObject o = WebService.ok("Your subscription is valid until " + holder.optString("validTo"));
				o.put("balanceDays", AccountArea.balanceDays(holder));
				return o;
			}
		});
		WebService.on("businessprofilelisting.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = AccountArea.user(r.get("userId"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				if (u.optString("suspended").equals("1"))
					return AccountArea.suspendedReply();
				AccountArea.locate(u, r.get("latLong"));
				final String here = r.get("latLong");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject b : Db.table("businesses")) {
					JSONObject owner = AccountArea.user(b.optString("userId"));
					if (owner == null || owner.optString("suspended").equals("1") || AccountArea.balanceDays(b).equals("0")
							|| ProfilesArea.blocked(u.optString("profile_id"), "business", b.optString("id")))
						continue;
					if (r.get("businessType").length() > 0 && !r.get("businessType").equals(b.optString("businessTypeId")))
						continue;
					found.add(b);
				}
				Collections.sort(found, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return Double.compare(WebService.distanceKm(here, AccountArea.latLongOf(a)),
								WebService.distanceKm(here, AccountArea.latLongOf(b)));
					}
				});
				JSONArray list = new JSONArray();
				for (JSONObject b : WebService.page(found, r.get("limitFrom"), r.get("limitTo"))) {
					JSONObject d = details(b, AccountArea.user(b.optString("userId")));
					JSONObject t = Db.find("businesstypes", "businessId", b.optString("businessTypeId"));
					d.put("businessIcon", t == null ? "" : t.optString("businessIcon"));
					d.put("businesstype", t == null ? "" : t.optString("businesstype"));
					d.put("userId", b.optString("userId"));
					d.put("distance", WebService.km(WebService.distanceKm(here, AccountArea.latLongOf(b))));
					d.put("like", String.valueOf(likes(b.optString("id"))));
					d.put("isFav", liked(u.optString("profile_id"), b.optString("id")) ? "1" : "0");
					list.put(d);
				}
				JSONObject o = WebService.ok("success");
				o.put("profileData", list);
				o.put("businesstype_data", types());
				return o;
			}
		});
		WebService.on("businesslike.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String me = r.get("userId");
				String id = r.get("businessId");
				if (AccountArea.user(me) == null || Db.find("businesses", "id", id) == null)
					return WebService.reply("1", "Business not found");
				boolean was = liked(me, id);
				if (was) {
					synchronized (Db.table("businesslikes")) {
						for (Iterator<JSONObject> i = Db.table("businesslikes").iterator(); i.hasNext();) {
							JSONObject l = i.next();
							if (l.optString("userId").equals(me) && l.optString("businessId").equals(id))
								i.remove();
						}
					}
				} else {
					JSONObject l = new JSONObject();
					l.put("userId", me);
					l.put("businessId", id);
					Db.table("businesslikes").add(l);
				}
				JSONObject o = WebService.ok(was ? "You no longer like this business" : "You like this business");
				o.put("like", String.valueOf(likes(id)));
				o.put("businessid", id);
				o.put("id", id);
				o.put("isFav", was ? "0" : "1");
				return o;
			}
		});
		WebService.on("getcafedata.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject o = WebService.ok("success");
				o.put("cafe_info", choices("cafeoptions", "cafe", r.get("cafeoption")));
				return o;
			}
		});
		WebService.on("getaccommodationdata.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject o = WebService.ok("success");
				o.put("accommodation_info", choices("accommodationoptions", "accommodation", r.get("accommodation")));
				return o;
			}
		});
		if (Db.table("businesstypes").isEmpty()) {
			type("Cafe", "1", 0xb5835a);
			type("Accommodation", "2", 0x5a8fb5);
			type("Vet", "0", 0x5ab57a);
			type("Groomer", "0", 0xb55aa8);
			type("Trainer", "0", 0xb5b25a);
			type("Pet Shop", "0", 0x5ab5b0);
			type("Other", "3", 0x8a8a8a);
			option("cafeoptions", "cafe", "Water bowls", "Dog treats", "Outdoor seating", "Dogs allowed inside");
			option("accommodationoptions", "accommodation", "Dogs allowed inside", "Fenced yard", "Dog beds", "Dog sitting");
		}
	}

	static int likes(String businessId) {
		int n = 0;
		for (JSONObject l : Db.table("businesslikes"))
			if (l.optString("businessId").equals(businessId))
				n++;
		return n;
	}

	static boolean liked(String userId, String businessId) {
		for (JSONObject l : Db.table("businesslikes"))
			if (l.optString("userId").equals(userId) && l.optString("businessId").equals(businessId))
				return true;
		return false;
	}

	static JSONArray choices(String table, String nameKey, String selected) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (String s : WebService.decode(selected).split(","))
			ids.add(s.trim());
		JSONArray a = new JSONArray();
		for (JSONObject c : Db.table(table)) {
			JSONObject e = WebService.pick(c, "id", nameKey);
			e.put("isenabled", ids.contains(c.optString("id")) ? "true" : "false");
			a.put(e);
		}
		return a;
	}

	static void type(String name, String option, int rgb) {
		try {
			JSONObject t = new JSONObject();
			String id = Db.nextId("businesstypes");
			t.put("businessId", id);
			t.put("businesstype", name);
			t.put("business_option", option);
			t.put("businessIcon", MediaArea.icon("businesstype" + id + ".png", rgb));
			Db.table("businesstypes").add(t);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static void option(String table, String nameKey, String... names) {
		try {
			for (String n : names) {
				JSONObject o = new JSONObject();
				o.put("id", Db.nextId(table));
				o.put(nameKey, n);
				Db.table(table).add(o);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

// Part of the replacement of the app's web service (a stand-in, not the real one): accounts, sessions and the dog profile.
// A record of Db.table("users"): profile_id, userName, emailId, password, accountType (personal|business|both), latitude,
// longitude, login_status (0 out, 1 online, 2 offline mode), suspended (0|1), version (1 = free trial used), subscription (0-4),
// validTo (yyyy-MM-dd, 0000-00-00 none), max_purchase, supporter_type_id (0-6), supporter_image, date, deviceId,
// hasPersonalProfile (0|1) and the dog: owner, about, age, breed, size, nature, playsWell, lookingFor (option ids),
// sex, birthday, weight, goodWith, whereILive, color, imageUrl1 (main), imageUrl2, imageUrl3. Text is kept as sent.
package webservices;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountArea {

	static final String[] DOG_FIELDS = { "owner", "about", "age", "breed", "size", "nature", "playsWell", "lookingFor", "sex",
			"birthday", "weight", "goodWith", "whereILive", "color" };

	static JSONObject user(String id) {
		return Db.find("users", "profile_id", id);
	}

	static boolean suspended(String id) {
		JSONObject u = user(id);
		return u != null && u.optString("suspended").equals("1");
	}

	static JSONObject suspendedReply() {
		return WebService.reply("2", "Your account has been suspended");
	}

	static void locate(JSONObject user, String latLong) throws Exception {
		double[] p = WebService.latLong(latLong);
		if (user == null || p == null || (p[0] == 0 && p[1] == 0))
			return;
		user.put("latitude", String.valueOf(p[0]));
		user.put("longitude", String.valueOf(p[1]));
	}

	static String latLongOf(JSONObject o) {
		return o.optString("latitude") + "," + o.optString("longitude");
	}

	static String balanceDays(JSONObject user) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			long days = (f.parse(user.optString("validTo")).getTime() - f.parse(WebService.today()).getTime()) / 86400000L;
			return String.valueOf(Math.max(0, days));
		} catch (Exception e) {
			return "0";
		}
	}

	// the account's first business holds its subscription once it exists
	static JSONObject validity(JSONObject u) {
		JSONObject b = BusinessArea.owned(u.optString("profile_id"));
		return b == null ? u : b;
	}

	static String businessId(String userId) {
		JSONObject b = Db.find("businesses", "userId", userId);
		return b == null ? "" : b.optString("id");
	}

	static JSONObject session(JSONObject u, JSONObject o) throws Exception {
		o.put("profileId", u.optString("profile_id"));
		o.put("accountType", u.optString("accountType"));
		JSONObject v = validity(u);
		o.put("subscription", v.optString("subscription"));
		o.put("version", u.optString("version"));
		o.put("date", u.optString("date"));
		o.put("balanceDays", balanceDays(v));
		o.put("businessId", businessId(u.optString("profile_id")));
		int level = WebService.toInt(u.optString("supporter_type_id"), 0);
		o.put("supporter_type", SupportArea.levelName(level));
		o.put("supporter_type_id", u.optString("supporter_type_id"));
		o.put("supporter_image", u.optString("supporter_image"));
		return o;
	}

	static void register() {
		WebService.on("login.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = null;
				for (JSONObject o : Db.table("users"))
					if (o.optString("emailId").equalsIgnoreCase(r.get("emailId")))
						u = o;
				if (u == null || r.get("password").length() == 0 || !u.optString("password").equals(WebService.decode(r.get("password"))))
					return WebService.reply("1", "Username and password do not match");
				if (u.optString("suspended").equals("1"))
					return suspendedReply();
				u.put("login_status", "1");
				return session(u, WebService.ok("Login successful"));
			}
		});
		WebService.on("registration_v1.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				if (r.get("emailId").length() == 0 || r.get("password").length() == 0 || r.get("userName").length() == 0)
					return WebService.reply("1", "Profile name, email and password are required");
				for (JSONObject o : Db.table("users"))
					if (o.optString("emailId").equalsIgnoreCase(r.get("emailId")))
						return WebService.reply("1", "This email id is already registered");
				String type = r.get("accountType").length() == 0 ? "personal" : r.get("accountType");
				JSONObject u = new JSONObject();
				u.put("profile_id", Db.nextId("users"));
				u.put("userName", r.get("userName"));
				u.put("emailId", r.get("emailId"));
				u.put("password", r.get("password"));
				u.put("accountType", type);
				u.put("latitude", "0.0");
				u.put("longitude", "0.0");
				locate(u, r.get("latLong"));
				u.put("login_status", "1");
				u.put("suspended", "0");
				u.put("version", "0");
				u.put("subscription", "0");
				u.put("validTo", "0000-00-00");
				u.put("max_purchase", "0");
				u.put("supporter_type_id", "0");
				u.put("supporter_image", "");
				u.put("date", WebService.today());
				u.put("deviceId", "");
				u.put("hasPersonalProfile", type.equals("business") ? "0" : "1");
				for (String f : DOG_FIELDS)
					u.put(f, "");
				u.put("imageUrl1", r.imageOrKeep("file1", ""));
				u.put("imageUrl2", r.imageOrKeep("file2", ""));
				u.put("imageUrl3", r.imageOrKeep("file3", ""));
				Db.table("users").add(u);
				return session(u, WebService.ok("Your profile has been created successfully"));
			}
		});
		WebService.on("forgotpassword.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = null;
				for (JSONObject o : Db.table("users"))
					if (o.optString("emailId").equalsIgnoreCase(r.get("emailId")))
						u = o;
				if (u == null)
					return WebService.reply("1", "This email id is not registered");
				JSONObject mail = new JSONObject();
				mail.put("to", u.optString("emailId"));
				mail.put("subject", "Your DogyTales password");
				mail.put("body", "Your password is " + u.optString("password"));
				mail.put("time", WebService.now());
				Db.table("outbox").add(mail);
				return WebService.ok("Your password has been sent to " + u.optString("emailId"));
			}
		});
		WebService.on("logout.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = user(r.get("userId"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				u.put("login_status", "0");
				u.put("deviceId", "");
				return WebService.ok("Logged out");
			}
		});
		WebService.on("offline.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = user(r.get("userId"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				u.put("login_status", u.optString("login_status").equals("2") ? "1" : "2");
				return WebService.ok(u.optString("login_status").equals("2") ? "You are offline" : "You are online");
			}
		});
		WebService.on("changepassword.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = user(r.get("userId"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				if (r.get("password").length() == 0)
					return WebService.reply("1", "The password is empty");
				u.put("password", WebService.decode(r.get("password")));
				return WebService.ok("Password changed successfully");
			}
		});
		WebService.on("GetMyProfileInfo.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = user(r.get("userId"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				JSONObject o = WebService.ok("success");
				JSONObject personal = new JSONObject();
				personal.put("personal_profile_id", u.optString("hasPersonalProfile").equals("1") ? u.optString("profile_id") : JSONObject.NULL);
				o.put("personal_details", personal);
				JSONObject info = new JSONObject();
				info.put("username", u.optString("userName"));
				info.put("email", u.optString("emailId"));
				info.put("profile_type", u.optString("accountType"));
				o.put("profile_info", info);
				JSONArray list = new JSONArray();
				for (JSONObject b : Db.table("businesses")) {
					if (!b.optString("userId").equals(u.optString("profile_id")))
						continue;
					JSONObject d = new JSONObject();
					d.put("business_id", b.optString("id"));
					d.put("business_name", b.optString("businessName"));
					d.put("suburb", b.optString("subUrb"));
					list.put(d);
				}
				o.put("business_details", list);
				return o;
			}
		});
		WebService.on("accountSwitching.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = user(r.get("userID"));
				String type = r.get("Type").toLowerCase(Locale.US);
				if (u == null)
					return WebService.reply("1", "Unknown user");
				if (!type.equals("personal") && !type.equals("business") && !type.equals("both"))
					return WebService.reply("1", "Unknown account type");
				u.put("accountType", type);
				return WebService.ok("Account type changed to " + type);
			}
		});
		WebService.on("getregistrationdata.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = user(r.get("currentProfileId"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				JSONObject o = WebService.ok("success");
				JSONObject d = WebService.pick(u, "userName", "emailId", "password", "imageUrl1", "imageUrl2", "imageUrl3");
				for (String f : DOG_FIELDS)
					d.put(f, u.optString(f));
				o.put("profileDetails", new JSONArray().put(d));
				o.put("age_data", options("ages", "age_category"));
				o.put("breed_data", options("breeds", "breed_name"));
				o.put("size_data", options("sizes", "size_category"));
				o.put("nature_data", options("natures", "nature_category"));
				o.put("plays_data", options("playswell", "playswell_category"));
				o.put("lookingfor_data", options("lookingfor", "lookingfor_category"));
				return o;
			}
		});
		WebService.Endpoint saveProfile = new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = user(r.get("currentProfileId"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				boolean created = !u.optString("hasPersonalProfile").equals("1");
				if (r.get("userName").length() > 0)
					u.put("userName", r.get("userName"));
				for (String f : DOG_FIELDS)
					if (r.get(f).length() > 0)
						u.put(f, r.get(f));
				locate(u, r.get("latLong"));
				u.put("imageUrl1", r.imageOrKeep("file1", u.optString("imageUrl1")));
				u.put("imageUrl2", r.imageOrKeep("file2", u.optString("imageUrl2")));
				u.put("imageUrl3", r.imageOrKeep("file3", u.optString("imageUrl3")));
				u.put("hasPersonalProfile", "1");
				return WebService.ok(created ? "Your profile has been created successfully" : "Your profile has been updated successfully");
			}
		};
		WebService.on("profileCreate.php", saveProfile);
		WebService.on("editprofile.php", saveProfile);
		WebService.on("getsubscriptioninfo.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = user(r.get("userId"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				if (u.optString("suspended").equals("1"))
					return suspendedReply();
				JSONObject o = WebService.ok("success");
				o.put("success", "1");
				o.put("version", u.optString("version"));
				o.put("subscription", validity(u).optString("subscription"));
				o.put("balanceDays", balanceDays(validity(u)));
				o.put("accountType", u.optString("accountType"));
				return o;
			}
		});
		WebService.on("registerdevice.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = user(r.get("userId"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				if (r.get("deviceId").length() == 0)
					return WebService.reply("1", "The device id is empty");
				u.put("deviceId", r.get("deviceId"));
				return WebService.ok("Device registered");
			}
		});
		seed("ages", "age_category", "Puppy (under 1)", "Young (1-3)", "Adult (4-7)", "Senior (8+)");
		seed("breeds", "breed_name", "Mixed breed", "Beagle", "Border Collie", "Boxer", "Cavalier King Charles Spaniel",
				"Dachshund", "German Shepherd", "Golden Retriever", "Jack Russell Terrier", "Labrador Retriever", "Poodle",
				"Pug", "Staffordshire Bull Terrier");
		seed("sizes", "size_category", "Small", "Medium", "Large", "Giant");
		seed("natures", "nature_category", "Calm", "Playful", "Shy", "Energetic", "Protective");
		seed("playswell", "playswell_category", "Small dogs", "Big dogs", "All dogs", "Plays alone");
		seed("lookingfor", "lookingfor_category", "Play dates", "Walking buddies", "Friends", "A mate");
	}

	static void seed(String table, String nameKey, String... names) {
		if (!Db.table(table).isEmpty())
			return;
		try {
			for (String n : names) {
				JSONObject o = new JSONObject();
				o.put("id", Integer.parseInt(Db.nextId(table)));
				o.put(nameKey, n);
				Db.table(table).add(o);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static JSONArray options(String table, String nameKey) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject o : Db.table(table)) {
			JSONObject c = new JSONObject();
			c.put("id", o.getInt("id"));
			c.put(nameKey, o.getString(nameKey));
			a.put(c);
		}
		return a;
	}

	static String optionName(String table, String nameKey, String id) {
		for (JSONObject o : Db.table(table))
			if (String.valueOf(o.optInt("id")).equals(id))
				return o.optString(nameKey);
		return "";
	}
}

// Part of the replacement of the app's web service (a stand-in, not the real one): profile listings, views, barks,
// favourites, reports and blocks.
// Tables: "views" {viewerId, viewedId, latLong, time}, "barks" {barkerId, barkedId, latLong, time},
// "favorites" {userId, favoriteProfileId}, "blocks" {userId, targetType, targetId}, "reports" {userId, targetId, reportId, time}.
package webservices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

class ProfilesArea {

	static boolean blocked(String userId, String targetType, String targetId) {
		for (JSONObject b : Db.table("blocks"))
			if (b.optString("userId").equals(userId) && b.optString("targetType").equals(targetType)
					&& b.optString("targetId").equals(targetId))
				return true;
		return false;
	}

	static void block(String userId, String targetType, String targetId) throws Exception {
		if (blocked(userId, targetType, targetId))
			return;
		JSONObject b = new JSONObject();
		b.put("userId", userId);
		b.put("targetType", targetType);
		b.put("targetId", targetId);
		Db.table("blocks").add(b);
	}

	static boolean isFavorite(String userId, String profileId) {
		for (JSONObject f : Db.table("favorites"))
			if (f.optString("userId").equals(userId) && f.optString("favoriteProfileId").equals(profileId))
				return true;
		return false;
	}

	static JSONObject listed(JSONObject u, String viewerId, String from) throws Exception {
		JSONObject p = new JSONObject();
		String id = u.optString("profile_id");
		p.put("profile_id", id);
		p.put("name", u.optString("userName"));
		p.put("main_image", u.optString("imageUrl1"));
		p.put("sub_image1", u.optString("imageUrl2"));
		p.put("sub_image2", u.optString("imageUrl3"));
		p.put("login_status", u.optString("login_status"));
		p.put("messageCount", String.valueOf(ChatArea.unread(id, viewerId)));
		p.put("isFavorite", isFavorite(viewerId, id) ? "1" : "0");
		p.put("supporter_type_id", u.optString("supporter_type_id"));
		p.put("supporter_image", u.optString("supporter_image"));
		p.put("distance", WebService.km(WebService.distanceKm(from, AccountArea.latLongOf(u))));
		p.put("age", AccountArea.optionName("ages", "age_category", u.optString("age")));
		p.put("breed", AccountArea.optionName("breeds", "breed_name", u.optString("breed")));
		p.put("size", AccountArea.optionName("sizes", "size_category", u.optString("size")));
		p.put("nature", AccountArea.optionName("natures", "nature_category", u.optString("nature")));
		p.put("plays_well", AccountArea.optionName("playswell", "playswell_category", u.optString("playsWell")));
		p.put("looking_for", AccountArea.optionName("lookingfor", "lookingfor_category", u.optString("lookingFor")));
		p.put("sex", u.optString("sex"));
		p.put("birthday", u.optString("birthday"));
		p.put("weight", u.optString("weight"));
		p.put("color", u.optString("color"));
		p.put("about", u.optString("about"));
		p.put("owner", u.optString("owner"));
		p.put("good_with_child", u.optString("goodWith"));
		p.put("where_live", u.optString("whereILive"));
		return p;
	}

	static String ago(String time) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone("GMT"));
			long s = Math.max(0, (System.currentTimeMillis() - f.parse(time).getTime()) / 1000);
			if (s < 60)
				return s + (s == 1 ? " sec" : " secs");
			if (s < 3600)
				return s / 60 + (s / 60 == 1 ? " min" : " mins");
			if (s < 86400)
				return s / 3600 + (s / 3600 == 1 ? " hour" : " hours");
			return s / 86400 + (s / 86400 == 1 ? " day" : " days");
		} catch (Exception e) {
			return "";
		}
	}

	static void register() {
		WebService.on("searchprofile.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				final String me = r.get("userId");
				JSONObject self = AccountArea.user(me);
				if (self == null)
					return WebService.reply("1", "Unknown user");
				if (self.optString("suspended").equals("1"))
					return AccountArea.suspendedReply();
				AccountArea.locate(self, r.get("currentLatlong"));
				String type = r.get("profileType");
				final String center = WebService.latLong(r.get("latLong")) != null ? r.get("latLong") : r.get("currentLatlong");
				String here = WebService.latLong(r.get("currentLatlong")) != null ? r.get("currentLatlong") : center;
				String name = WebService.decode(r.get("searchByName")).trim().toLowerCase(Locale.US);
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject u : Db.table("users")) {
					String id = u.optString("profile_id");
					if (id.equals(me) || !u.optString("hasPersonalProfile").equals("1") || u.optString("suspended").equals("1")
							|| blocked(me, "profile", id))
						continue;
					if (name.length() > 0 && !WebService.decode(u.optString("userName")).toLowerCase(Locale.US).contains(name))
						continue;
					if (type.equals("3") && !isFavorite(me, id))
						continue;
					if (type.equals("4") && ChatArea.lastMessage(me, id) == 0)
						continue;
					found.add(u);
				}
				if (type.equals("2")) {
					Collections.sort(found, new Comparator<JSONObject>() {
						public int compare(JSONObject a, JSONObject b) {
							return WebService.toInt(b.optString("profile_id"), 0) - WebService.toInt(a.optString("profile_id"), 0);
						}
					});
				} else if (type.equals("4")) {
					Collections.sort(found, new Comparator<JSONObject>() {
						public int compare(JSONObject a, JSONObject b) {
							return ChatArea.lastMessage(me, b.optString("profile_id")) - ChatArea.lastMessage(me, a.optString("profile_id"));
						}
					});
				} else {
					Collections.sort(found, new Comparator<JSONObject>() {
						public int compare(JSONObject a, JSONObject b) {
							return Double.compare(WebService.distanceKm(center, AccountArea.latLongOf(a)),
									WebService.distanceKm(center, AccountArea.latLongOf(b)));
						}
					});
				}
				JSONArray list = new JSONArray();
				for (JSONObject u : WebService.page(found, r.get("limitFrom"), r.get("limitTo")))
					list.put(listed(u, me, here));
				JSONObject o = WebService.ok("success");
				o.put("profile_data", list);
				o.put("messageallcount", String.valueOf(ChatArea.unread(null, me)));
				return o;
			}
		});
		WebService.on("saveview.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return record("views", "viewerId", "viewedId", r.get("currentProfileId"), r.get("viewProfileId"), r.get("latLong"),
						"View saved");
			}
		});
		WebService.on("poak.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return record("barks", "barkerId", "barkedId", r.get("currentProfileId"), r.get("barkProfileId"), r.get("latLong"),
						"Bark sent");
			}
		});
		WebService.on("favorite.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String me = r.get("currentProfileId");
				String other = r.get("favoriteProfileId");
				if (AccountArea.user(me) == null || AccountArea.user(other) == null)
					return WebService.reply("1", "Unknown user");
				boolean was = false;
				synchronized (Db.table("favorites")) {
					for (Iterator<JSONObject> i = Db.table("favorites").iterator(); i.hasNext();) {
						JSONObject f = i.next();
						if (f.optString("userId").equals(me) && f.optString("favoriteProfileId").equals(other)) {
							i.remove();
							was = true;
						}
					}
				}
				if (!was) {
					JSONObject f = new JSONObject();
					f.put("userId", me);
					f.put("favoriteProfileId", other);
					Db.table("favorites").add(f);
				}
				JSONObject o = WebService.ok(was ? "Removed from favourites" : "Added to favourites");
				o.put("isFav", was ? "0" : "1");
				return o;
			}
		});
		WebService.on("getbarksviews.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String me = r.get("currentProfileId");
				JSONObject self = AccountArea.user(me);
				if (self == null)
					return WebService.reply("1", "Unknown user");
				if (self.optString("suspended").equals("1"))
					return AccountArea.suspendedReply();
				AccountArea.locate(self, r.get("latLong"));
				String type = r.get("viewType");
				String table = type.equals("3") || type.equals("4") ? "views" : "barks";
				String mine = table.equals("views") ? (type.equals("3") ? "viewedId" : "viewerId") : (type.equals("1") ? "barkedId" : "barkerId");
				String theirs = table.equals("views") ? (type.equals("3") ? "viewerId" : "viewedId") : (type.equals("1") ? "barkerId" : "barkedId");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject e : Db.table(table))
					if (e.optString(mine).equals(me) && !blocked(me, "profile", e.optString(theirs)))
						found.add(0, e);
				JSONArray list = new JSONArray();
				for (JSONObject e : WebService.page(found, r.get("fromLimit"), r.get("toLimit"))) {
					JSONObject u = AccountArea.user(e.optString(theirs));
					if (u == null)
						continue;
					JSONObject b = new JSONObject();
					b.put("userName", u.optString("userName"));
					b.put("profileImage", u.optString("imageUrl1"));
					b.put("distance", WebService.km(WebService.distanceKm(r.get("latLong"), AccountArea.latLongOf(u))));
					b.put("time", ago(e.optString("time")));
					list.put(b);
				}
				JSONObject o = WebService.ok("success");
				o.put("poakedDetails", list);
				return o;
			}
		});
		WebService.on("getreportcategory.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONArray list = new JSONArray();
				for (JSONObject c : Db.table("reportcategories"))
					list.put(WebService.pick(c, "id", "category"));
				JSONObject o = WebService.ok("success");
				o.put("reports", list);
				return o;
			}
		});
		WebService.on("reportprofile.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String me = r.get("userId");
				String other = r.get("reportProfileId");
				if (AccountArea.user(me) == null || AccountArea.user(other) == null)
					return WebService.reply("1", "Unknown user");
				if (Db.find("reportcategories", "id", r.get("reportId")) == null)
					return WebService.reply("1", "Please choose a reason");
				JSONObject rep = new JSONObject();
				rep.put("userId", me);
				rep.put("targetId", other);
				rep.put("reportId", r.get("reportId"));
				rep.put("time", WebService.now());
				Db.table("reports").add(rep);
				block(me, "profile", other);
				return WebService.ok("The profile has been reported and blocked");
			}
		});
		WebService.on("unblock.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String me = r.get("profileId");
				if (AccountArea.user(me) == null)
					return WebService.reply("1", "Unknown user");
				synchronized (Db.table("blocks")) {
					for (Iterator<JSONObject> i = Db.table("blocks").iterator(); i.hasNext();)
						if (i.next().optString("userId").equals(me))
							i.remove();
				}
				return WebService.ok("All blocked items are unblocked");
			}
		});
		if (Db.table("reportcategories").isEmpty()) {
			category("Inappropriate images");
			category("Offensive language");
			category("Spam or advertising");
			category("Fake profile");
			category("Harassment");
		}
	}

	static JSONObject record(String table, String fromKey, String toKey, String from, String to, String latLong, String done)
			throws Exception {
		JSONObject self = AccountArea.user(from);
		if (self == null || AccountArea.user(to) == null)
			return WebService.reply("1", "Unknown user");
		if (from.equals(to))
			return WebService.reply("1", "This is your own profile");
		AccountArea.locate(self, latLong);
		JSONObject e = new JSONObject();
		e.put(fromKey, from);
		e.put(toKey, to);
		e.put("latLong", latLong);
		e.put("time", WebService.now());
		Db.table(table).add(e);
		return WebService.ok(done);
	}

	static void category(String name) {
		try {
			JSONObject c = new JSONObject();
			c.put("id", Db.nextId("reportcategories"));
			c.put("category", name);
			Db.table("reportcategories").add(c);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

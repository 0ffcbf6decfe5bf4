// Part of the replacement of the app's web service (a stand-in, not the real one): events, RSVPs and event sharing.
// Tables: "events" {eventId, userId, eventName, description, date (dd-MMM-yyyy), dbdate (yyyy-MM-dd), fromTime, toTime,
// suburb, organizer, phone, email, website, eventType (Public|Private), isStared, favoriteEvent (1 = featured), latitude,
// longitude, imageUrl}, "rsvps" {eventId, userId}. A private event shows only to its creator and the creator's favourites.
package webservices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class EventsArea {

	static final String[] FIELDS = { "eventName", "description", "date", "dbdate", "fromTime", "toTime", "suburb",
			"organizer", "phone", "email", "website", "eventType", "isStared" };

	static final String[] KEYS = { "eventId", "userId", "eventName", "description", "date", "fromTime", "toTime", "suburb",
			"organizer", "phone", "email", "website", "eventType", "imageUrl", "latitude", "longitude", "distance",
			"isAttending", "loginStatus", "favoriteEvent" };

	static boolean visible(JSONObject e, String userId) {
		String owner = e.optString("userId");
		return !e.optString("eventType").equalsIgnoreCase("Private") || owner.equals(userId)
				|| ProfilesArea.isFavorite(owner, userId);
	}

	static JSONObject rsvp(String userId, String eventId) {
		for (JSONObject a : new ArrayList<JSONObject>(Db.table("rsvps")))
			if (a.optString("userId").equals(userId) && a.optString("eventId").equals(eventId))
				return a;
		return null;
	}

	static JSONObject save(Request r, boolean edit) throws Exception {
		String userId = edit ? r.get("userId") : r.get("currentProfileId");
		if (AccountArea.user(userId) == null)
			return WebService.reply("1", "Unknown user");
		JSONObject e;
		if (edit) {
			e = Db.find("events", "eventId", r.get("eventId"));
			if (e == null)
				return WebService.reply("1", "This event no longer exists");
			if (!e.optString("userId").equals(userId))
				return WebService.reply("1", "Only the organiser can edit this event");
		} else {
			e = new JSONObject();
			e.put("eventId", Db.nextId("events"));
			e.put("userId", userId);
		}
		for (String f : FIELDS)
			e.put(f, r.get(f));
		e.put("favoriteEvent", r.get("favoriteEvent").equals("1") ? "1" : "0");
		Listings.place(e, r.get("latLong"));
		e.put("imageUrl", r.imageOrKeep("file1", e.optString("imageUrl")));
		if (!edit)
			Db.table("events").add(e);
		return WebService.ok(edit ? "Event updated successfully" : "Event created successfully");
	}

	static void register() {
		WebService.on("geteventlist.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String userId = r.get("userId");
				if (AccountArea.suspended(userId))
					return AccountArea.suspendedReply();
				List<JSONObject> list = new ArrayList<JSONObject>();
				JSONArray featured = new JSONArray();
				for (JSONObject e : Listings.nearest("events", "eventId", "event", userId, r.get("latLong"))) {
					if (e.optString("dbdate").compareTo(WebService.today()) < 0 || !visible(e, userId))
						continue;
					JSONObject owner = AccountArea.user(e.optString("userId"));
					e.put("loginStatus", owner == null ? "0" : owner.optString("login_status"));
					e.put("isAttending", rsvp(userId, e.optString("eventId")) == null ? "0" : "1");
					JSONObject out = WebService.pick(e, KEYS);
					list.add(out);
					if (e.optString("favoriteEvent").equals("1"))
						featured.put(out);
				}
				JSONObject o = WebService.ok("success");
				o.put("events", new JSONArray(WebService.page(list, r.get("limitFrom"), r.get("limitTo"))));
				o.put("favoriteEvents", featured);
				return o;
			}
		});
		WebService.on("eventcreation.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return save(r, false);
			}
		});
		WebService.on("editevent.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return save(r, true);
			}
		});
		WebService.on("attendevent.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String userId = r.get("userId");
				String eventId = r.get("eventId");
				if (AccountArea.user(userId) == null)
					return WebService.reply("1", "Unknown user");
				if (Db.find("events", "eventId", eventId) == null)
					return WebService.reply("1", "This event no longer exists");
				JSONObject a = rsvp(userId, eventId);
				if (a != null) {
					Db.table("rsvps").remove(a);
					JSONObject o = WebService.ok("You are no longer attending this event");
					o.put("success", "0");
					return o;
				}
				a = new JSONObject();
				a.put("eventId", eventId);
				a.put("userId", userId);
				Db.table("rsvps").add(a);
				JSONObject o = WebService.ok("You are attending this event");
				o.put("success", "1");
				return o;
			}
		});
		WebService.on("getrsvpList.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject e = Db.find("events", "eventId", r.get("eventId"));
				JSONObject o;
				JSONArray list = new JSONArray();
				if (e == null)
					o = WebService.reply("1", "This event no longer exists");
				else if (!e.optString("userId").equals(r.get("userId")))
					o = WebService.reply("1", "Only the organiser can see the RSVPs");
				else {
					o = WebService.ok("success");
					for (JSONObject a : new ArrayList<JSONObject>(Db.table("rsvps"))) {
						JSONObject u = AccountArea.user(a.optString("userId"));
						if (!a.optString("eventId").equals(e.optString("eventId")) || u == null)
							continue;
						JSONObject p = new JSONObject();
						p.put("name", u.optString("userName"));
						p.put("email", u.optString("emailId"));
						list.put(p);
					}
				}
				o.put("rsvbList", list);
				return o;
			}
		});
		WebService.on("rsvpemail.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = AccountArea.user(r.get("userId"));
				JSONObject e = Db.find("events", "eventId", r.get("eventId"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				if (e == null)
					return WebService.reply("1", "This event no longer exists");
				int n = 0;
				for (JSONObject f : new ArrayList<JSONObject>(Db.table("favorites"))) {
					JSONObject friend = AccountArea.user(f.optString("favoriteProfileId"));
					if (!f.optString("userId").equals(u.optString("profile_id")) || friend == null)
						continue;
					JSONObject mail = new JSONObject();
					mail.put("to", friend.optString("emailId"));
					mail.put("subject", "Event invitation");
					mail.put("body", WebService.decode(u.optString("userName")) + " invites you to "
							+ WebService.decode(e.optString("eventName")) + " on " + e.optString("date") + " at "
							+ e.optString("fromTime") + ", " + WebService.decode(e.optString("suburb")));
					mail.put("eventId", e.optString("eventId"));
					mail.put("time", WebService.now());
					Db.table("outbox").add(mail);
					n++;
				}
				return WebService.ok("Event shared with " + n + (n == 1 ? " friend" : " friends"));
			}
		});
		WebService.on("eventspam.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return Listings.mark(false, r.get("currentProfileId"), "event", Db.find("events", "eventId", r.get("eventId")),
						"eventId");
			}
		});
		WebService.on("eventblock.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return Listings.mark(true, r.get("currentProfileId"), "event", Db.find("events", "eventId", r.get("eventId")),
						"eventId");
			}
		});
	}
}

// Part of the replacement of the app's web service (a stand-in, not the real one): chat between two profiles.
// Table "chats": {id, senderId, receiverId, chatType (0 text, 1 image), message (text, or the image URL), messageTime (GMT),
// read (0|1), deletedBySender (0|1), deletedByReceiver (0|1)}.
package webservices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ChatArea {

	static boolean between(JSONObject m, String me, String other) {
		String s = m.optString("senderId");
		String t = m.optString("receiverId");
		return (s.equals(me) && t.equals(other)) || (s.equals(other) && t.equals(me));
	}

	static boolean hiddenFor(JSONObject m, String me) {
		return (m.optString("senderId").equals(me) && m.optString("deletedBySender").equals("1"))
				|| (m.optString("receiverId").equals(me) && m.optString("deletedByReceiver").equals("1"));
	}

	// unread messages sent to "to", from "from" or from anyone when from is null
	static int unread(String from, String to) {
		int n = 0;
		for (JSONObject m : Db.table("chats"))
			if (m.optString("receiverId").equals(to) && (from == null || m.optString("senderId").equals(from))
					&& m.optString("read").equals("0") && !hiddenFor(m, to))
				n++;
		return n;
	}

	static int lastMessage(String me, String other) {
		int last = 0;
		for (JSONObject m : Db.table("chats"))
			if (between(m, me, other) && !hiddenFor(m, me))
				last = Math.max(last, WebService.toInt(m.optString("id"), 0));
		return last;
	}

	static List<JSONObject> conversation(String me, String other) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject m : Db.table("chats"))
			if (between(m, me, other) && !hiddenFor(m, me))
				l.add(m);
		return l;
	}

	static JSONObject echo(JSONObject o, Request r) throws Exception {
		o.put("currentProfileId", r.get("currentProfileId"));
		o.put("viewProfileId", r.get("viewProfileId"));
		return o;
	}

	static void register() {
		WebService.on("chat.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				if (AccountArea.user(r.get("currentProfileId")) == null || AccountArea.user(r.get("viewProfileId")) == null)
					return echo(WebService.reply("1", "Unknown user"), r);
				String type = r.get("chatType").equals("1") ? "1" : "0";
				String text;
				if (type.equals("1")) {
					if (r.file("chatImage") == null)
						return echo(WebService.reply("1", "The image is missing"), r);
					text = r.store(r.file("chatImage"));
				} else {
					text = r.get("message").replace("SsSMmMAaATtT", " ");
					if (text.trim().length() == 0)
						return echo(WebService.reply("1", "The message is empty"), r);
				}
				JSONObject m = new JSONObject();
				m.put("id", Db.nextId("chats"));
				m.put("senderId", r.get("currentProfileId"));
				m.put("receiverId", r.get("viewProfileId"));
				m.put("chatType", type);
				m.put("message", text);
				m.put("messageTime", WebService.now());
				m.put("read", "0");
				m.put("deletedBySender", "0");
				m.put("deletedByReceiver", "0");
				Db.table("chats").add(m);
				return echo(WebService.ok("Message sent"), r);
			}
		});
		WebService.on("getchatcount.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject o = WebService.ok(String.valueOf(unread(r.get("viewProfileId"), r.get("currentProfileId"))));
				return echo(o, r);
			}
		});
		WebService.on("getchatmessages.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String me = r.get("currentProfileId");
				List<JSONObject> all = conversation(me, r.get("viewProfileId"));
				List<JSONObject> newest = new ArrayList<JSONObject>();
				for (JSONObject m : all)
					newest.add(0, m);
				JSONArray list = new JSONArray();
				for (JSONObject m : WebService.page(newest, r.get("fromLimit"), r.get("toLimit"))) {
					if (m.optString("receiverId").equals(me))
						m.put("read", "1");
					list.put(WebService.pick(m, "senderId", "receiverId", "chatType", "message", "messageTime"));
				}
				JSONObject o = WebService.ok("success");
				o.put("messageDetails", list);
				return echo(o, r);
			}
		});
		WebService.on("deletechat.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String me = r.get("userID");
				if (AccountArea.user(me) == null)
					return WebService.reply("1", "Unknown user");
				for (JSONObject m : conversation(me, r.get("friendID")))
					m.put(m.optString("senderId").equals(me) ? "deletedBySender" : "deletedByReceiver", "1");
				return WebService.ok("Successfully deleted");
			}
		});
		WebService.on("chatimage.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONArray list = new JSONArray();
				for (JSONObject m : conversation(r.get("userID"), r.get("friendID")))
					if (m.optString("chatType").equals("1"))
						list.put(new JSONObject().put("chat_image", m.optString("message")));
				JSONObject o = WebService.ok("success");
				o.put("image_data", list);
				return o;
			}
		});
		WebService.on("clearchatservice.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String me = r.get("profileId");
				if (AccountArea.user(me) == null)
					return WebService.reply("1", "Unknown user");
				for (JSONObject m : Db.table("chats")) {
					if (m.optString("senderId").equals(me))
						m.put("deletedBySender", "1");
					if (m.optString("receiverId").equals(me))
						m.put("deletedByReceiver", "1");
				}
				return WebService.ok("All chats are cleared");
			}
		});
	}
}

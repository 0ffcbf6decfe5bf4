// Part of the replacement of the app's web service (a stand-in, not the real one): support tiers, help, about and invitations.
package webservices;

import org.json.JSONArray;
import org.json.JSONObject;

class SupportArea {

	static final String[] LEVELS = { "", "Sniffer", "1 Paw", "2 Paw", "3 Paw", "4 Paw", "Wag" };
	static final int[] COLORS = { 0, 0xc8a165, 0x8fbc5a, 0x4f9fd6, 0x9b6fcf, 0xe0803a, 0xd64f7a };

	static String levelName(int level) {
		return level > 0 && level < LEVELS.length ? LEVELS[level] : "";
	}

	static String levelIcon(int level) {
		if (level == 6) {
			MediaArea.icon("6-1407945908support.png", COLORS[6]);
			return "https://s3.amazonaws.com/dogysupport/6-1407945908support.png";
		}
		return MediaArea.icon("supporter" + level + ".png", COLORS[level]);
	}

	static void register() {
		WebService.on("getsupport.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = AccountArea.user(r.get("userId"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				JSONObject o = WebService.ok("success");
				JSONArray list = new JSONArray();
				for (int i = 1; i < LEVELS.length; i++) {
					JSONObject s = new JSONObject();
					s.put("supporter_icon", MediaArea.icon("supporter" + i + ".png", COLORS[i]));
					list.put(s);
				}
				o.put("supporter", list);
				JSONObject mine = WebService.pick(u, "supporter_image");
				mine.put("supporter_type_id", String.valueOf(WebService.toInt(u.optString("supporter_type_id"), 0)));
				o.put("my_info", mine);
				return o;
			}
		});
		WebService.on("updatesupport.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = AccountArea.user(r.get("userId"));
				int level = WebService.toInt(r.get("support_id"), 0);
				if (u == null)
					return WebService.reply("1", "Unknown user");
				if (level < 1 || level >= LEVELS.length)
					return WebService.reply("1", "Unknown support level");
				u.put("supporter_type_id", String.valueOf(level));
				u.put("supporter_image", levelIcon(level));
				return WebService.ok("Support updated");
			}
		});
		WebService.on("about.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject o = WebService.ok("success");
				o.put("details", new JSONArray().put(WebService.pick(texts(), "terms", "privacy", "inviteMessage")));
				return o;
			}
		});
		WebService.on("gethelpquestions.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject o = WebService.ok("success");
				JSONArray list = new JSONArray();
				for (JSONObject q : Db.table("faq"))
					list.put(WebService.pick(q, "id", "questions", "answers"));
				o.put("questions", list);
				return o;
			}
		});
		WebService.on("sendmail.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = AccountArea.user(r.get("currentProfileId"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				if (r.get("toMail").indexOf('@') < 1)
					return WebService.reply("1", "Please enter a valid email id");
				JSONObject mail = new JSONObject();
				mail.put("from", u.optString("emailId"));
				mail.put("to", r.get("toMail"));
				mail.put("subject", "An invitation to DogyTales");
				mail.put("body", r.get("message"));
				mail.put("time", WebService.now());
				Db.table("outbox").add(mail);
				return WebService.ok("Your invitation has been sent to " + r.get("toMail"));
			}
		});
		if (Db.table("faq").isEmpty()) {
			faq("How do I find dogs near me?", "Open Home and choose the Local tab: profiles are listed nearest first.");
			faq("How do I bark at a dog?", "Open a profile and tap the bark icon. The dog's owner sees it under Barks.");
			faq("How do I stop someone contacting me?", "Open their profile, tap report and choose a reason: the profile is blocked. General settings can unblock everyone.");
			faq("How do I list my business?", "Switch your account to business in Settings, then create your business profile and choose a plan.");
		}
		try {
			texts();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static JSONObject texts() throws Exception {
		JSONObject t = Db.find("texts", "id", "1");
		if (t == null) {
			t = new JSONObject();
			t.put("id", "1");
			t.put("terms", "Terms of use. Be kind to dogs and their people. Post only what you own. Accounts that abuse others are suspended.");
			t.put("privacy", "Privacy policy. Your email is never shown to other users. Your position is used only to measure distances.");
			t.put("inviteMessage", "Join me on DogyTales, the app for dog lovers near you.");
			t.put("businessTerms", "Business listings are shown on the Services grid while their subscription is valid.");
			Db.table("texts").add(t);
		}
		return t;
	}

	static void faq(String q, String a) {
		try {
			JSONObject o = new JSONObject();
			o.put("id", Db.nextId("faq"));
			o.put("questions", q);
			o.put("answers", a);
			Db.table("faq").add(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

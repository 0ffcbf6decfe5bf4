// Part of the replacement of the app's web service (a stand-in, not the real one): questions and answers.
// Tables: "questions" {question_id, user_id, question, q_video_link, uploaded_video, q_image1..5, created (GMT),
// notification (answers by others since the asker last opened it)}, "answers" {answer_id, question_id, user_id, answer,
// p_video_link, uploaded_video, p_image1..5, created}, "answerfavourites" {userId, answerId}.
// The app tells the replies apart by their message, so the ones it compares are kept word for word.
package webservices;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

class QaArea {

	static JSONObject withAuthor(JSONObject out, String userId) throws Exception {
		JSONObject u = AccountArea.user(userId);
		out.put("username", u == null ? "" : u.optString("userName"));
		out.put("profile_image", u == null ? "" : u.optString("imageUrl1"));
		return out;
	}

	// date is "yyyy-MM-dd,<time zone id>"; the time is shown in that zone
	static String shown(String created, String date) {
		try {
			SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
			SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy, h:mm a", Locale.US);
			f.setTimeZone(TimeZone.getTimeZone(date.substring(date.indexOf(',') + 1)));
			return f.format(gmt.parse(created));
		} catch (Exception e) {
			return created;
		}
	}

	static boolean contains(String text, String part) {
		return WebService.decode(text).toLowerCase(Locale.US).contains(WebService.decode(part).toLowerCase(Locale.US));
	}

	static void remove(String table, String key, String value) {
		List<JSONObject> t = Db.table(table);
		synchronized (t) {
			for (Iterator<JSONObject> i = t.iterator(); i.hasNext();)
				if (i.next().optString(key).equals(value))
					i.remove();
		}
	}

	static void files(Request r, JSONObject o, String prefix) throws Exception {
		for (int i = 1; i <= 5; i++)
			o.put(prefix + i, r.imageOrKeep("file" + i, o.optString(prefix + i)));
		o.put("uploaded_video", r.imageOrKeep("video_file", o.optString("uploaded_video")));
	}

	static JSONObject saveQuestion(Request r, boolean edit) throws Exception {
		String userId = r.get("userID");
		if (AccountArea.user(userId) == null)
			return WebService.reply("1", "Unknown user");
		JSONObject q;
		if (edit) {
			q = Db.find("questions", "question_id", r.get("questionID"));
			if (q == null)
				return WebService.reply("1", "This question no longer exists");
			if (!q.optString("user_id").equals(userId))
				return WebService.reply("1", "Only the person who asked can edit this question");
		} else {
			q = new JSONObject();
			q.put("question_id", Db.nextId("questions"));
			q.put("user_id", userId);
			q.put("created", WebService.now());
			q.put("notification", "0");
		}
		q.put("question", r.get("text"));
		q.put("q_video_link", r.get("video_link"));
		files(r, q, "q_image");
		if (!edit)
			Db.table("questions").add(q);
		return WebService.ok(edit ? "Data updated Successfully" : "Data inserted Successfully");
	}

	// both calls answer "Data Updated successfully": it is the only text that takes PostAnswer back to the list
	static JSONObject saveAnswer(Request r, boolean edit) throws Exception {
		String userId = r.get("userID");
		if (AccountArea.user(userId) == null)
			return WebService.reply("1", "Unknown user");
		JSONObject a;
		if (edit) {
			a = Db.find("answers", "answer_id", r.get("postanswer_id"));
			if (a == null)
				return WebService.reply("1", "This answer no longer exists");
			if (!a.optString("user_id").equals(userId))
				return WebService.reply("1", "Only the person who answered can edit this answer");
		} else {
			JSONObject q = Db.find("questions", "question_id", r.get("postquestion_id"));
			if (q == null)
				return WebService.reply("1", "This question no longer exists");
			a = new JSONObject();
			a.put("answer_id", Db.nextId("answers"));
			a.put("question_id", q.optString("question_id"));
			a.put("user_id", userId);
			a.put("created", WebService.now());
			if (!q.optString("user_id").equals(userId))
				q.put("notification", String.valueOf(WebService.toInt(q.optString("notification"), 0) + 1));
		}
		a.put("answer", r.get("text"));
		a.put("p_video_link", r.get("video_link"));
		files(r, a, "p_image");
		if (!edit)
			Db.table("answers").add(a);
		return WebService.ok("Data Updated successfully");
	}

	static void register() {
		WebService.on("get_question.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String userId = r.get("userID");
				String filter = r.get("filtertype");
				if (AccountArea.suspended(userId))
					return AccountArea.suspendedReply();
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject q : new ArrayList<JSONObject>(Db.table("questions"))) {
					String asker = q.optString("user_id");
					JSONObject u = AccountArea.user(asker);
					if (ProfilesArea.blocked(userId, "profile", asker))
						continue;
					if ((filter.equals("2") && !asker.equals(userId)) || (filter.equals("3") && !ProfilesArea.isFavorite(userId, asker)))
						continue;
					if (!filter.matches("[123]") && (u == null
							|| !contains(AccountArea.optionName("breeds", "breed_name", u.optString("breed")), filter)))
						continue;
					if (filter.matches("[123]") && !contains(q.optString("question"), r.get("search")))
						continue;
					JSONObject out = withAuthor(WebService.pick(q, "question_id", "question"), asker);
					out.put("date_time", shown(q.optString("created"), r.get("date")));
					out.put("notification", asker.equals(userId) ? q.optString("notification") : "0");
					list.add(out);
				}
				Collections.reverse(list);
				JSONObject o = WebService.ok("success");
				o.put("question_info", new JSONArray(WebService.page(list, r.get("fromlimit"), r.get("tolimit"))));
				return o;
			}
		});
		WebService.on("get_answer.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject q = Db.find("questions", "question_id", r.get("q_id"));
				if (q == null)
					return WebService.reply("1", "This question no longer exists");
				String asker = q.optString("user_id");
				if (asker.equals(r.get("userID")))
					q.put("notification", "0");
				JSONObject o = WebService.ok("succeded");
				o.put("question_information", withAuthor(WebService.pick(q, "question_id", "user_id", "question", "q_video_link",
						"uploaded_video", "q_image1", "q_image2", "q_image3", "q_image4", "q_image5"), asker));
				o.put("profileId", asker);
				JSONArray answers = new JSONArray();
				for (JSONObject a : new ArrayList<JSONObject>(Db.table("answers")))
					if (a.optString("question_id").equals(q.optString("question_id")))
						answers.put(withAuthor(WebService.pick(a, "answer_id", "user_id", "answer", "p_video_link",
								"uploaded_video", "p_image1", "p_image2", "p_image3", "p_image4", "p_image5"),
								a.optString("user_id")));
				o.put("answer_info", answers);
				return o;
			}
		});
		// the message must not be one PostQuestion or PostAnswer compares: those screens take any other reply for this one
		WebService.on("user_info.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject u = AccountArea.user(r.get("userID"));
				if (u == null)
					return WebService.reply("1", "Unknown user");
				JSONObject o = WebService.ok("user info");
				o.put("UserName", u.optString("userName"));
				o.put("Image", u.optString("imageUrl1"));
				return o;
			}
		});
		WebService.on("post_question.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return saveQuestion(r, false);
			}
		});
		WebService.on("update_post_question.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return saveQuestion(r, true);
			}
		});
		WebService.on("post_question_delete.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject q = Db.find("questions", "question_id", r.get("questionID"));
				if (q == null)
					return WebService.reply("1", "This question no longer exists");
				if (!q.optString("user_id").equals(r.get("userID")))
					return WebService.reply("1", "Only the person who asked can delete this question");
				for (JSONObject a : new ArrayList<JSONObject>(Db.table("answers")))
					if (a.optString("question_id").equals(q.optString("question_id")))
						remove("answerfavourites", "answerId", a.optString("answer_id"));
				remove("answers", "question_id", q.optString("question_id"));
				remove("questions", "question_id", q.optString("question_id"));
				return WebService.ok("Data Deleted Successfully");
			}
		});
		WebService.on("post_answer.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return saveAnswer(r, false);
			}
		});
		WebService.on("update_post_answer.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				return saveAnswer(r, true);
			}
		});
		WebService.on("post_answer_delete.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				JSONObject a = Db.find("answers", "answer_id", r.get("answerID"));
				if (a == null)
					return WebService.reply("1", "This answer no longer exists");
				if (!a.optString("user_id").equals(r.get("userID")))
					return WebService.reply("1", "Only the person who answered can delete this answer");
				remove("answerfavourites", "answerId", a.optString("answer_id"));
				remove("answers", "answer_id", a.optString("answer_id"));
				return WebService.ok("Data Deleted Successfully");
			}
		});
		// a toggle: success "1" when the answer is now a favourite of the user, "0" when it no longer is
		WebService.on("post_answer_favourite.php", new WebService.Endpoint() {
			public JSONObject call(Request r) throws Exception {
				String userId = r.get("userID");
				JSONObject a = Db.find("answers", "answer_id", r.get("answerID"));
				if (AccountArea.user(userId) == null)
					return WebService.reply("1", "Unknown user");
				if (a == null)
					return WebService.reply("1", "This answer no longer exists");
				JSONObject fav = null;
				for (JSONObject f : new ArrayList<JSONObject>(Db.table("answerfavourites")))
					if (f.optString("userId").equals(userId) && f.optString("answerId").equals(a.optString("answer_id")))
						fav = f;
				JSONObject o;
				if (fav != null) {
					Db.table("answerfavourites").remove(fav);
					o = WebService.ok("Answer removed from your favourites");
					o.put("success", "0");
				} else {
					fav = new JSONObject();
					fav.put("userId", userId);
					fav.put("answerId", a.optString("answer_id"));
					Db.table("answerfavourites").add(fav);
					o = WebService.ok("Answer added to your favourites");
					o.put("success", "1");
				}
				return o;
			}
		});
	}
}

// Part of the replacement of the app's web service (a stand-in, not the real one): thumbnails, icons and Google's address
// lookup (geocode by latlng or address, place predictions), answered from a small table of places held here.
// Uploads and audio/ files are served by WebService from what Request.store kept.
package webservices;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

class MediaArea {

	static void register() {
		if (!Db.table("places").isEmpty())
			return;
		place("1 Macquarie St, Sydney NSW 2000, Australia", -33.8615, 151.2125);
		place("Campbell Pde, Bondi NSW 2026, Australia", -33.8908, 151.2743);
		place("Darley Rd, Manly NSW 2095, Australia", -33.7969, 151.2857);
		place("Church St, Parramatta NSW 2150, Australia", -33.8150, 151.0011);
		place("Swanston St, Melbourne VIC 3000, Australia", -37.8136, 144.9631);
		place("Queen St, Brisbane QLD 4000, Australia", -27.4698, 153.0251);
		place("King William St, Adelaide SA 5000, Australia", -34.9285, 138.6007);
		place("Hay St, Perth WA 6000, Australia", -31.9523, 115.8613);
		place("Northbourne Ave, Canberra ACT 2601, Australia", -35.2809, 149.1300);
		place("Elizabeth St, Hobart TAS 7000, Australia", -42.8821, 147.3272);
	}

	static void place(String address, double lat, double lng) {
		try {
			JSONObject p = new JSONObject();
			p.put("place_id", "place" + Db.nextId("places"));
			p.put("formatted_address", address);
			p.put("lat", lat);
			p.put("lng", lng);
			Db.table("places").add(p);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static String icon(String name, int rgb) {
		if (Request.upload(name) == null) {
			try {
				BufferedImage img = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
				for (int x = 0; x < 24; x++)
					for (int y = 0; y < 24; y++)
						img.setRGB(x, y, rgb);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(img, "png", out);
				Request.keep(name, out.toByteArray());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return "http://images.example/webservices/uploads/" + name;
	}

	static byte[] thumb(String rawQuery) {
		if (rawQuery == null)
			return null;
		int s = rawQuery.indexOf("src=");
		if (s < 0)
			return null;
		String src = rawQuery.substring(s + 4);
		int e = src.indexOf("&q=");
		if (e < 0)
			e = src.lastIndexOf("&h=");
		if (e >= 0)
			src = src.substring(0, e);
		return Request.upload(src.substring(src.lastIndexOf('/') + 1));
	}

	/**
	 * No API key is read, and the status is only OK, ZERO_RESULTS or INVALID_REQUEST, whereas
	 * Google's web service requires a key and can also answer REQUEST_DENIED.
	 */
	static JSONObject maps(String path, Request r) throws Exception {
		JSONObject o = new JSONObject();
		JSONArray results = new JSONArray();
		if (path.endsWith("/place/autocomplete/json")) {
			String input = WebService.decode(r.get("input")).trim().toLowerCase(Locale.US);
			for (JSONObject p : Db.table("places")) {
				if (input.length() == 0 || !p.getString("formatted_address").toLowerCase(Locale.US).contains(input))
					continue;
				// Predictions hold only a description and ids, without the terms, types and
				// structured_formatting that Google's carry.
				JSONObject pr = new JSONObject();
				pr.put("description", p.getString("formatted_address"));
				pr.put("place_id", p.getString("place_id"));
				pr.put("reference", p.getString("place_id"));
				pr.put("id", p.getString("place_id"));
				results.put(pr);
			}
			o.put("predictions", results);
		} else if (path.endsWith("/geocode/json")) {
			double[] at = WebService.latLong(r.get("latlng"));
			if (at != null) {
				// Reverse geocoding gives the single stored place nearest the point, however far
				// away, whereas Google returns addresses at the point itself.
				JSONObject best = null;
				double bestKm = 0;
				for (JSONObject p : Db.table("places")) {
					double km = WebService.distanceKm(r.get("latlng"), p.getDouble("lat") + "," + p.getDouble("lng"));
					if (best == null || km < bestKm) {
						best = p;
						bestKm = km;
					}
				}
				if (best != null)
					results.put(result(best));
			} else {
				// a place answers when its address holds every non-empty comma-separated part of the query
				String address = WebService.decode(r.get("address")).toLowerCase(Locale.US);
				for (JSONObject p : Db.table("places")) {
					String formatted = p.getString("formatted_address").toLowerCase(Locale.US);
					boolean holds = address.replace(",", "").trim().length() > 0;
					for (String part : address.split(","))
						holds &= formatted.contains(part.trim());
					if (holds)
						results.put(result(p));
				}
			}
			o.put("results", results);
		} else {
			o.put("status", "INVALID_REQUEST");
			return o;
		}
		o.put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS");
		return o;
	}

	static JSONObject result(JSONObject p) throws Exception {
		// Results lack the address_components and types that Google's geocoding results include.
		JSONObject res = new JSONObject();
		res.put("formatted_address", p.getString("formatted_address"));
		res.put("place_id", p.getString("place_id"));
		JSONObject loc = new JSONObject();
		loc.put("lat", p.getDouble("lat"));
		loc.put("lng", p.getDouble("lng"));
		res.put("geometry", new JSONObject().put("location", loc));
		return res;
	}
}

// Part of the replacement of the app's web service (a stand-in, not the real one): one request's arguments and uploads.
package webservices;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Request {

	private static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	private final Map<String, String> args = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();

	public Request(String rawQuery, String contentType, byte[] body) throws UnsupportedEncodingException {
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int i = pair.indexOf('=');
				String key = i < 0 ? pair : pair.substring(0, i);
				String value = i < 0 ? "" : pair.substring(i + 1);
				args.put(key, value.replace("%20", " ").replace("%7C", "|").replace("%7c", "|"));
			}
		}
		String type = contentType == null ? "" : contentType.toLowerCase();
		if (type.startsWith("multipart/")) {
			multipart(contentType, body);
		} else if (body.length > 0) {
			for (String pair : new String(body, "UTF-8").split("&")) {
				if (pair.length() == 0)
					continue;
				int i = pair.indexOf('=');
				String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
				args.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	private void multipart(String contentType, byte[] body) throws UnsupportedEncodingException {
		int b = contentType.indexOf("boundary=");
		String boundary = contentType.substring(b + 9).split(";")[0].trim();
		if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1)
			boundary = boundary.substring(1, boundary.length() - 1);
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int next = indexOf(body, delim, start);
			if (next < 0)
				next = body.length;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int sep = 4;
			if (headEnd < 0 || headEnd > next) {
				headEnd = indexOf(body, "\n\n".getBytes("ISO-8859-1"), start);
				sep = 2;
			}
			if (headEnd >= 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, "UTF-8");
				int end = next;
				if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n')
					end -= 2;
				else if (end >= 1 && body[end - 1] == '\n')
					end -= 1;
				int dataStart = headEnd + sep;
				byte[] data = new byte[Math.max(0, end - dataStart)];
				System.arraycopy(body, dataStart, data, 0, data.length);
				String name = attribute(head, "name");
				if (name != null) {
					if (attribute(head, "filename") != null)
						files.put(name, data);
					else
						args.put(name, new String(data, "UTF-8"));
				}
			}
			pos = next < body.length ? next : -1;
		}
	}

	private static String attribute(String head, String attr) {
		String lower = head.toLowerCase();
		int i = -1;
		for (int from = 0; (i = lower.indexOf(attr + "=", from)) >= 0; from = i + 1) {
			if (i == 0 || !Character.isLetter(lower.charAt(i - 1)))
				break;
		}
		if (i < 0)
			return null;
		String rest = head.substring(i + attr.length() + 1);
		if (rest.startsWith("\"")) {
			int q = rest.indexOf('"', 1);
			return rest.substring(1, q < 0 ? rest.length() : q);
		}
		return rest.split("[;\\r\\n]")[0].trim();
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++)
				if (data[i + j] != pattern[j])
					continue outer;
			return i;
		}
		return -1;
	}

	public String get(String key) {
		String v = args.get(key);
		return v == null ? "" : v;
	}

	public byte[] file(String key) {
		byte[] f = files.get(key);
		return f == null || f.length == 0 ? null : f;
	}

	public String store(byte[] data) {
		String name = UUID.randomUUID().toString().replace("-", "") + "." + extension(data);
		synchronized (uploads) {
			uploads.put(name, data);
		}
		return "http://images.example/webservices/uploads/" + name;
	}

	public String imageOrKeep(String key, String old) {
		return file(key) != null ? store(file(key)) : old;
	}

	static byte[] upload(String name) {
		synchronized (uploads) {
			return uploads.get(name);
		}
	}

	static void keep(String name, byte[] data) {
		synchronized (uploads) {
			uploads.put(name, data);
		}
	}

	static String extension(byte[] d) {
		if (d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8)
			return "jpg";
		if (d.length > 4 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G')
			return "png";
		if (d.length > 4 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F')
			return "gif";
		if (d.length > 12 && d[4] == 'f' && d[5] == 't' && d[6] == 'y' && d[7] == 'p')
			return d[8] == '3' && d[9] == 'g' ? "3gp" : "mp4";
		if (d.length > 5 && d[0] == '#' && d[1] == '!' && d[2] == 'A' && d[3] == 'M' && d[4] == 'R')
			return "amr";
		if (d.length > 3 && ((d[0] == 'I' && d[1] == 'D' && d[2] == '3') || ((d[0] & 0xff) == 0xff && (d[1] & 0xe0) == 0xe0)))
			return "mp3";
		return "bin";
	}

	static String type(byte[] d) {
		if (d == null)
			return "text/plain";
		String ext = extension(d);
		if (ext.equals("jpg"))
			return "image/jpeg";
		if (ext.equals("png") || ext.equals("gif"))
			return "image/" + ext;
		if (ext.equals("3gp"))
			return "audio/3gpp";
		if (ext.equals("mp4"))
			return "video/mp4";
		if (ext.equals("amr"))
			return "audio/amr";
		if (ext.equals("mp3"))
			return "audio/mpeg";
		return "application/octet-stream";
	}
}

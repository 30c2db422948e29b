// Backend stand-in (stubs/server): one request: parameters, files, session.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One request: its host, path, parameters (query string, url-encoded body, multipart fields),
 * uploaded files, and the cookie session (cookie JSESSIONID, Domain=.example so every host shares it).
 */
public class Req {
	public static final String COOKIE = "JSESSIONID";

	/** A cookie session: the logged-in account (user) and anything an area keeps in it (data). */
	public static class Session {
		public final String id;
		public String user;
		public final Map<String, Object> data = new HashMap<>();

		Session(String id) {
			this.id = id;
		}
	}

	/** An uploaded file of a multipart/form-data body. */
	public static class Upload {
		public final String field, contentType;
		public final byte[] bytes;

		Upload(String field, String contentType, byte[] bytes) {
			this.field = field;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	private static final Map<String, Session> SESSIONS = new HashMap<>();

	public final HttpExchange ex;
	public final String host, path, query;
	public final byte[] body;
	private final Map<String, List<String>> params = new LinkedHashMap<>();
	private final List<Upload> files = new ArrayList<>();
	private Session session;

	Req(HttpExchange ex) throws Exception {
		this.ex = ex;
		String h = ex.getRequestHeaders().getFirst("Host");
		host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
		path = ex.getRequestURI().getRawPath();
		query = ex.getRequestURI().getRawQuery();
		body = ex.getRequestBody().readAllBytes();
		parseUrlEncoded(query);
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
			parseMultipart(ct);
		} else if (body.length > 0) {
			parseUrlEncoded(new String(body, StandardCharsets.UTF_8));
		}
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String c : cookies.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(COOKIE) && SESSIONS.containsKey(kv[1])) {
					session = SESSIONS.get(kv[1]);
				}
			}
		}
	}

	// ---- parameters ----

	/** The parameter's (first) value, or null. */
	public String param(String name) {
		List<String> v = params.get(name);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	public String param(String name, String def) {
		String v = param(name);
		return v == null ? def : v;
	}

	/** The parameter's value; a missing or empty one answers error 10001 "参数错误". */
	public String need(String name) {
		String v = param(name);
		if (v == null || v.trim().isEmpty()) {
			throw new Fail("10001", "参数错误:" + name);
		}
		return v.trim();
	}

	public Map<String, List<String>> params() {
		return params;
	}

	/** The first uploaded file of a multipart field, or null. */
	public Upload file(String field) {
		for (Upload u : files) {
			if (u.field.equals(field)) {
				return u;
			}
		}
		return null;
	}

	public List<Upload> files() {
		return files;
	}

	// ---- session ----

	/** The request's session, or null when it sent no (known) cookie. */
	public Session session() {
		return session;
	}

	/** The session, made (and its cookie set) when there is none yet. */
	public Session startSession() {
		if (session == null) {
			session = new Session(UUID.randomUUID().toString().replace("-", ""));
			SESSIONS.put(session.id, session);
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + session.id + "; Path=/; Domain=.example");
		}
		return session;
	}

	/** Logs uuid in: a fresh session whose user is uuid. */
	public Session login(String uuid) {
		session = null;
		Session s = startSession();
		s.user = uuid;
		return s;
	}

	/** The logged-in user's uuid; without a logged-in session answers error 10002. */
	public String user() {
		if (session == null || session.user == null) {
			throw new Fail("10002", "请重新登录");
		}
		return session.user;
	}

	// ---- parsing ----

	private void add(String k, String v) {
		params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
	}

	private void parseUrlEncoded(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			String[] kv = pair.split("=", 2);
			add(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
	}

	private void parseMultipart(String ct) {
		String boundary = null;
		for (String p : ct.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith("boundary=")) {
				boundary = p.substring(9).replace("\"", "");
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4, dataEnd = next - 2; // CRLF before the next delimiter
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			data.write(body, dataStart, Math.max(0, dataEnd - dataStart));
			String name = headerAttr(head, "name"), filename = headerAttr(head, "filename"), type = null;
			for (String line : head.split("\r\n")) {
				if (line.toLowerCase().startsWith("content-type:")) {
					type = line.substring(13).trim();
				}
			}
			if (name != null) {
				if (filename != null) {
					files.add(new Upload(name, type, data.toByteArray()));
				} else {
					add(name, new String(data.toByteArray(), StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String headerAttr(String head, String attr) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + attr + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}

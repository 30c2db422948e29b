// Backend stand-in (stubs/server): a raw answer.
package backend;

/** A raw answer (a picture, a page, a status) instead of JSON. */
public class Reply {
	public final int status;
	public final String contentType;
	public final byte[] body;

	public Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	public static Reply bytes(String contentType, byte[] body) {
		return new Reply(200, contentType, body);
	}

	public static Reply text(int status, String text) {
		return new Reply(status, "text/plain;charset=UTF-8", text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public static Reply html(String html) {
		return new Reply(200, "text/html;charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	public static Reply notFound() {
		return text(404, "not found");
	}
}

// Backend stand-in (stubs/server): the server.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.time.LocalTime;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Backend stand-in: every URL of the app (any host name, http on 127.0.0.1:80, https on 127.0.0.1:443)
 * is answered here, routed by path. Each area of the backend is one Api listed in AREAS.
 * A handler's return value becomes the answer: a Reply is sent as it is; null is {"result":"success"};
 * anything else is written as JSON (gson). A thrown Fail answers {"result":"fail","error":{"code","info"}}.
 * Requests are handled one at a time (one lock), so areas need no synchronisation.
 */
public class Server {

	/** The areas of the backend: one line each. */
	static final Api[] AREAS = {
			new AccountApi(),
			new HomeApi(),
			new FootprintApi(),
			new PictureApi(),
			new BillApi(),
			new EventApi(),
			new TeamApi(),
			new MessageApi(),
			new ProfileApi(),
	};

	static final Routes ROUTES = new Routes();

	public static synchronized void log(String line) {
		System.out.println(LocalTime.now() + " " + line);
		System.out.flush();
	}

	public static void main(String[] args) throws Exception {
		String dir = System.getProperty("stub.dir", "target/stub-server");
		int httpPort = Integer.getInteger("stub.http", 80), httpsPort = Integer.getInteger("stub.https", 443);
		ROUTES.path("/__ping", q -> Reply.text(200, "pong"));
		for (Api a : AREAS) {
			a.routes(ROUTES);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
		https.setHttpsConfigurator(new HttpsConfigurator(tls(dir + "/server.jks")));
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", Server::serve);
			s.setExecutor(Executors.newFixedThreadPool(4));
			s.start();
		}
		log("backend stand-in up: http 127.0.0.1:" + httpPort + ", https 127.0.0.1:" + httpsPort);
	}

	private static SSLContext tls(String keystore) throws Exception {
		char[] pw = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream(keystore)) {
			ks.load(in, pw);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void serve(HttpExchange ex) {
		Reply reply;
		String what = ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI();
		try {
			synchronized (Server.class) {
				Req q = new Req(ex);
				what += " " + q.params() + (q.files().isEmpty() ? "" : " files=" + q.files().size());
				Api.Handler h = ROUTES.find(q.host, q.path);
				if (h == null) {
					reply = Reply.notFound();
				} else {
					try {
						reply = toReply(h.handle(q));
					} catch (Fail f) {
						JsonObject err = new JsonObject();
						err.addProperty("code", f.code);
						err.addProperty("info", f.info);
						JsonObject o = new JsonObject();
						o.addProperty("result", "fail");
						if (f.inList) {
							com.google.gson.JsonArray list = new com.google.gson.JsonArray();
							list.add(err);
							o.add("error", list);
						} else {
							o.add("error", err);
						}
						reply = toReply(o);
					}
				}
			}
		} catch (Throwable t) {
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			log(sw.toString());
			reply = Reply.text(500, "error: " + t);
		}
		String shown = !reply.contentType.startsWith("application/json") && !reply.contentType.startsWith("text/plain")
				? reply.body.length + " bytes " + reply.contentType
				: new String(reply.body, StandardCharsets.UTF_8);
		if (shown.length() > 1000) {
			shown = shown.substring(0, 1000) + "...";
		}
		if (!"/__ping".equals(ex.getRequestURI().getPath())) {
			log(what + " -> " + reply.status + " " + shown);
		}
		try (OutputStream out = ex.getResponseBody()) {
			ex.getResponseHeaders().set("Content-Type", reply.contentType);
			ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
			out.write(reply.body);
		} catch (Exception e) {
			log("write failed: " + e);
		}
	}

	private static Reply toReply(Object r) {
		if (r instanceof Reply) {
			return (Reply) r;
		}
		JsonElement j = r == null ? Data.ok() : Data.json(r);
		return new Reply(200, "application/json;charset=UTF-8", Data.GSON.toJson(j).getBytes(StandardCharsets.UTF_8));
	}
}

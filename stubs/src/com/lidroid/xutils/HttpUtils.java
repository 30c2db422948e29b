// Stand-in for xUtils 2's HttpUtils: sends the request with Apache httpclient 4.5's DefaultHttpClient
// on a background thread and calls the RequestCallBack back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings("deprecation")
public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "HttpUtils");
		t.setDaemon(true);
		return t;
	});

	private final DefaultHttpClient httpClient;
	private String responseTextCharset = "UTF-8";

	public HttpUtils() {
		// https goes through the JDK's TLS (TlsSocketFactory): android-all carries an old
		// org.apache.http.conn.ssl.SSLSocketFactory that hides httpclient 4.5's own.
		SchemeRegistry schemes = new SchemeRegistry();
		schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		schemes.register(new Scheme("https", 443, new TlsSocketFactory()));
		httpClient = new DefaultHttpClient(new PoolingClientConnectionManager(schemes));
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	/** No response cache is kept: every request goes to the server. */
	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		return this;
	}

	public HttpUtils configResponseTextCharset(String charset) {
		responseTextCharset = charset;
		return this;
	}

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		httpClient.setCookieStore(cookieStore);
		return this;
	}

	/**
	 * Returns nothing here, unlike xUtils 2, whose send returns an HttpHandler that can cancel the
	 * request.
	 */
	@SuppressWarnings("unchecked")
	public <T> void send(HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
		final RequestParams p = params == null ? new RequestParams() : params;
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(() -> {
			try {
				HttpResponse response = httpClient.execute(p.toRequest(method, url));
				int status = response.getStatusLine().getStatusCode();
				String text = response.getEntity() == null ? ""
						: EntityUtils.toString(response.getEntity(), responseTextCharset);
				if (status < 300) {
					ResponseInfo<T> info = new ResponseInfo<T>((T) text);
					main.post(() -> callBack.onSuccess(info));
				} else {
					String reason = response.getStatusLine().getReasonPhrase();
					HttpException error = new HttpException(status, reason);
					main.post(() -> callBack.onFailure(error, reason));
				}
			} catch (Exception e) {
				HttpException error = new HttpException(e);
				main.post(() -> callBack.onFailure(error, e.getMessage()));
			}
		});
	}
}

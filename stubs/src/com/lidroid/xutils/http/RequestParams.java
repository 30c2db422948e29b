// Stand-in for xUtils 2's RequestParams: body parameters (sent form-urlencoded, or in the query
// string of a GET) or a whole body entity with its content type.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<NameValuePair> bodyParams = new ArrayList<NameValuePair>();
	private HttpEntity bodyEntity;
	private String contentType;

	/**
	 * Only string values are taken here; xUtils 2 also has addBodyParameter overloads for files,
	 * sent as multipart.
	 */
	public void addBodyParameter(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	public void setBodyEntity(HttpEntity bodyEntity) {
		this.bodyEntity = bodyEntity;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/** The request that HttpUtils sends for these parameters. */
	public HttpUriRequest toRequest(HttpMethod method, String url) {
		if (method == HttpMethod.GET) {
			if (!bodyParams.isEmpty()) {
				url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(bodyParams, StandardCharsets.UTF_8);
			}
			return new HttpGet(url);
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(bodyEntity != null ? bodyEntity : new UrlEncodedFormEntity(bodyParams, StandardCharsets.UTF_8));
		if (contentType != null) {
			post.setHeader("Content-Type", contentType);
		}
		return post;
	}
}

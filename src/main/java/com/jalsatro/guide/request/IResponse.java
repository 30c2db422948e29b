/*
 * Callback contract: handleMessage receives a response, handleException reports a failed request.
 */
package com.jalsatro.guide.request;

public interface IResponse {
	public void handleMessage(ResponseInfo message);
	public void handleException();
}

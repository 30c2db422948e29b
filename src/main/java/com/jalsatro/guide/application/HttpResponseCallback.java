/*
 * Callback base class with no-op success and failure hooks.
 */
package com.jalsatro.guide.application;

public class HttpResponseCallback {
	
	public void onSuccess(Object jsonObject) {

	}

	public void onFailure() {

	}
}

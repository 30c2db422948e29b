/*
 * Bean holding a single result string.
 */
package com.jalsatro.guide.entity;

public class BaseInfo {
	private String result;

	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
}

/*
 * Error code and message pair. The code is a string, so compare it with equals.
 */
package com.jalsatro.guide.entity;

/** 接口返回的错误信息 */
public class ErrorInfo {

	private String code;// 错误码，10002 为未登录
	private String info;// 错误描述

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}

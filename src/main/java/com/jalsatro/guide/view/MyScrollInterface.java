/*
 * Callbacks marking a scroll's start, with its direction, and its end.
 */
package com.jalsatro.guide.view;

/**
 * 滚动接口
 */
public interface MyScrollInterface {
	void scrollStart(boolean isToTop);
	void scrollEnd();
}

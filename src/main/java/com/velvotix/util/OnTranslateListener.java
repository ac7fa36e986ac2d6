package com.velvotix.util;

/**
 * 平移接口
 * 
 */
public interface OnTranslateListener {
	/**
	 * 平移
	 */
	public void translate(float translateX, float translateY);
}

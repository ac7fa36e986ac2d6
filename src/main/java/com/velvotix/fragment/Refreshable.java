package com.velvotix.fragment;

/**
 * Single-method hook. Each implementer decides what refresh2 reloads.
 */
public interface Refreshable {
	public void refresh2();
}

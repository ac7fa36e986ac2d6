/*
 * Contract for receiving the keyword a search starts with.
 */
package com.velvotix.view;

/**
 * Receives the keyword of a search.
 */
public interface SearchListener {
	public void startSearch(String keyword);
}

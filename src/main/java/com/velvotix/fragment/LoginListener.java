/*
 * LoginFragment calls this once a login succeeds so the owner can switch views.
 */
package com.velvotix.fragment;

/**
 * Single-method hook. Each implementer decides what a successful login shows.
 */
public interface LoginListener {
	public void onLoginSuccess();
}

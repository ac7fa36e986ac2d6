/*
 * PersonInfoFragment calls this after clearing the session and saved user.
 */
package com.velvotix.fragment;

/**
 * Tells the owner that the user has logged out.
 */
public abstract interface LogoutListener
{
  public abstract void onLogout();
}

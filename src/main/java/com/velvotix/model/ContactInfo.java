package com.velvotix.model;

/**
 * Four independent strings with no validation; each stays null until set, and the getters return
 * exactly what was stored.
 */
public final class ContactInfo
{
  private String title;
  private String phone;
  private String address;
  private String email;

  public final String getTitle()
  {
    return this.title;
  }

  public final void setTitle(String paramString)
  {
    this.title = paramString;
  }

  public final String getPhone()
  {
    return this.phone;
  }

  public final void setPhone(String paramString)
  {
    this.phone = paramString;
  }

  public final String getAddress()
  {
    return this.address;
  }

  public final void setAddress(String paramString)
  {
    this.address = paramString;
  }

  public final String getEmail()
  {
    return this.email;
  }

  public final void setEmail(String paramString)
  {
    this.email = paramString;
  }
}

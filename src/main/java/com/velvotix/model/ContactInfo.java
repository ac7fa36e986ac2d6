/*
 * Holder for a contact's title, phone, address and email strings, each with a getter and a setter
 * and null until set.
 */
package com.velvotix.model;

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

  public final void setTitle(String title)
  {
    this.title = title;
  }

  public final String getPhone()
  {
    return this.phone;
  }

  public final void setPhone(String phone)
  {
    this.phone = phone;
  }

  public final String getAddress()
  {
    return this.address;
  }

  public final void setAddress(String address)
  {
    this.address = address;
  }

  public final String getEmail()
  {
    return this.email;
  }

  public final void setEmail(String email)
  {
    this.email = email;
  }
}

package com.velvotix.model;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so adding, removing or retyping fields changes
 * the computed ID, and older serialized copies no longer read. No field is transient, so all of
 * them are written.
 */
public final class Doctor implements Serializable
{
  private int id;
  /**
   * Text fields stay null until their setter runs.
   */
  private String name;
  private String title;
  private String hospital;
  private String department;
  private String photo;
  private String phone;
  private String address;
  private String intro;
  /**
   * score, fans and consultCount accept any int; the setters store values without range checks.
   */
  private int score;
  private int fans;
  private int consultCount;

  public final int getId()
  {
    return this.id;
  }

  public final void setId(int paramInt)
  {
    this.id = paramInt;
  }

  public final void setName(String paramString)
  {
    this.name = paramString;
  }

  public final int getScore()
  {
    return this.score;
  }

  public final void setHospital(String paramString)
  {
    this.hospital = paramString;
  }

  public final void setScore(int paramInt)
  {
    this.score = paramInt;
  }

  public final String getName()
  {
    return this.name;
  }

  public final void setFans(int paramInt)
  {
    this.fans = paramInt;
  }

  public final void setTitle(String paramString)
  {
    this.title = paramString;
  }

  public final String getHospital()
  {
    return this.hospital;
  }

  public final void setConsultCount(int paramInt)
  {
    this.consultCount = paramInt;
  }

  public final void setDepartment(String paramString)
  {
    this.department = paramString;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final void setPhoto(String paramString)
  {
    this.photo = paramString;
  }

  public final String getDepartment()
  {
    return this.department;
  }

  public final void setPhone(String paramString)
  {
    this.phone = paramString;
  }

  public final String getPhoto()
  {
    return this.photo;
  }

  public final void setAddress(String paramString)
  {
    this.address = paramString;
  }

  public final String getPhone()
  {
    return this.phone;
  }

  public final void setIntro(String paramString)
  {
    this.intro = paramString;
  }

  public final String getAddress()
  {
    return this.address;
  }

  public final String getIntro()
  {
    return this.intro;
  }

  public final int getFans()
  {
    return this.fans;
  }

  public final int getConsultCount()
  {
    return this.consultCount;
  }
}

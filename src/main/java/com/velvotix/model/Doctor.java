/*
 * Serializable record for one doctor: id, name, title, hospital, department, photo, phone, address
 * and intro, plus three counters for score, fans and consult count. Each of the twelve fields has
 * a getter and a setter. Serializable lets it travel in an Intent or Bundle.
 */
package com.velvotix.model;

import java.io.Serializable;

public final class Doctor implements Serializable
{
  private int id;
  private String name;
  private String title;
  private String hospital;
  private String department;
  private String photo;
  private String phone;
  private String address;
  private String intro;
  /**
   * These counters stay 0 when the source has no value for them.
   */
  private int score;
  private int fans;
  private int consultCount;

  public final int getId()
  {
    return this.id;
  }

  public final void setId(int id)
  {
    this.id = id;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final int getScore()
  {
    return this.score;
  }

  public final void setHospital(String hospital)
  {
    this.hospital = hospital;
  }

  public final void setScore(int score)
  {
    this.score = score;
  }

  public final String getName()
  {
    return this.name;
  }

  public final void setFans(int fans)
  {
    this.fans = fans;
  }

  public final void setTitle(String title)
  {
    this.title = title;
  }

  public final String getHospital()
  {
    return this.hospital;
  }

  public final void setConsultCount(int consultCount)
  {
    this.consultCount = consultCount;
  }

  public final void setDepartment(String department)
  {
    this.department = department;
  }

  public final String getTitle()
  {
    return this.title;
  }

  public final void setPhoto(String photo)
  {
    this.photo = photo;
  }

  public final String getDepartment()
  {
    return this.department;
  }

  public final void setPhone(String phone)
  {
    this.phone = phone;
  }

  public final String getPhoto()
  {
    return this.photo;
  }

  public final void setAddress(String address)
  {
    this.address = address;
  }

  public final String getPhone()
  {
    return this.phone;
  }

  public final void setIntro(String intro)
  {
    this.intro = intro;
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

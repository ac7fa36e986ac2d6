/*
 * Serializable holder for an item's id, name, cover, pic, intro, count and image. Serializable
 * lets it travel in an Intent or Bundle. Getters exist for id, name, intro, cover and image.
 */
package com.velvotix.model;

import java.io.Serializable;

public final class Article implements Serializable
{
  /**
   * Stays 0 until setId is called.
   */
  private int id;
  private String name;
  private String cover;
  private String pic;
  private String intro;
  private int count;
  private String image;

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

  public final String getName()
  {
    return this.name;
  }

  public final void setIntro(String intro)
  {
    this.intro = intro;
  }

  public final void setCount(int count)
  {
    this.count = count;
  }

  public final String getIntro()
  {
    return this.intro;
  }

  public final void setPic(String pic)
  {
    this.pic = pic;
  }

  public final String getCover()
  {
    return this.cover;
  }

  public final void setCover(String cover)
  {
    this.cover = cover;
  }

	public final String getImage() {
		return image;
	}

	public final void setImage(String image) {
		this.image = image;
	}
}

package com.velvotix.model;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so changing fields changes the computed ID,
 * and older serialized copies fail to read.
 */
public final class Article implements Serializable
{
  private int id;
  private String name;
  private String cover;
  /**
   * pic and count have setters but no getters here; both are still serialized.
   */
  private String pic;
  private String intro;
  private int count;
  private String image;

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

  public final String getName()
  {
    return this.name;
  }

  public final void setIntro(String paramString)
  {
    this.intro = paramString;
  }

  public final void setCount(int paramInt)
  {
    this.count = paramInt;
  }

  public final String getIntro()
  {
    return this.intro;
  }

  public final void setPic(String paramString)
  {
    this.pic = paramString;
  }

  public final String getCover()
  {
    return this.cover;
  }

  public final void setCover(String paramString)
  {
    this.cover = paramString;
  }

	public final String getImage() {
		return image;
	}

	public final void setImage(String image) {
		this.image = image;
	}
}

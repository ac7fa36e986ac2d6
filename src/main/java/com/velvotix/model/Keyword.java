/*
 * A keyword with an integer id and its text, each with a getter and a setter.
 */
package com.velvotix.model;

public final class Keyword
{
  private int id;
  private String text;

  public final int getId()
  {
    return this.id;
  }

  public final void setId(int id)
  {
    this.id = id;
  }

  public final void setText(String text)
  {
    this.text = text;
  }

  public final String getText()
  {
    return this.text;
  }
}

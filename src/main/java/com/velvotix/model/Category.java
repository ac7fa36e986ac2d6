/*
 * Holder for an integer id, a text label and an integer count, each with a getter and a setter; id
 * and count start at 0.
 */
package com.velvotix.model;

public final class Category
{
  private int id;
  private String label;
  private int count;

  public final int getId()
  {
    return this.id;
  }

  public final void setId(int id)
  {
    this.id = id;
  }

  public final void setLabel(String label)
  {
    this.label = label;
  }

  public final String getLabel()
  {
    return this.label;
  }

  public final void setCount(int count)
  {
    this.count = count;
  }

  public final int getCount()
  {
    return this.count;
  }
}

package com.velvotix.model;

/**
 * count is stored as given with no range check; label stays null until setLabel runs.
 */
public final class Category
{
  private int id;
  private String label;
  private int count;

  public final int getId()
  {
    return this.id;
  }

  public final void setId(int paramInt)
  {
    this.id = paramInt;
  }

  public final void setLabel(String paramString)
  {
    this.label = paramString;
  }

  public final String getLabel()
  {
    return this.label;
  }

  public final void setCount(int paramInt)
  {
    this.count = paramInt;
  }

  public final int getCount()
  {
    return this.count;
  }
}

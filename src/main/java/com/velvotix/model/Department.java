package com.velvotix.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Items collects entries from every loaded page; page is the next page to request, starting at 1.
 */
public final class Department
{
  private int id;
  private String name;
  private List items = new ArrayList();
  private int page = 1;

  public final String getName()
  {
    return this.name;
  }

  public final void setId(int paramInt)
  {
    this.id = paramInt;
  }

  public final void setName(String paramString)
  {
    this.name = paramString;
  }

  public final List getItems()
  {
    return this.items;
  }

  public final void setPage(int paramInt)
  {
    this.page = paramInt;
  }

  public final int getId()
  {
    return this.id;
  }

  public final int getPage()
  {
    return this.page;
  }
}

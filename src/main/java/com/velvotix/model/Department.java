/*
 * One department: an id, a name, a mutable list of items and the next page to load.
 */
package com.velvotix.model;

import java.util.ArrayList;
import java.util.List;

public final class Department
{
  private int id;
  private String name;
  /**
   * getItems returns this same list, so callers add pages to it in place; it is never null.
   */
  private List items = new ArrayList();
  /**
   * Starts at 1, so the first request asks for page 1.
   */
  private int page = 1;

  public final String getName()
  {
    return this.name;
  }

  public final void setId(int id)
  {
    this.id = id;
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final List getItems()
  {
    return this.items;
  }

  public final void setPage(int page)
  {
    this.page = page;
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

package com.ht.expandtabview;

/**
 * One entry of a dropdown list: the id the screen filters by and the name shown.
 */
public class DropItem {
  private String id;
  private String name;

  public String getId()
  {
    return this.id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }
}

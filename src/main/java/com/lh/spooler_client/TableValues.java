/*
 * Single-method contract implemented by TaskPanel, whose version does nothing.
 */
package com.lh.spooler_client;

public interface TableValues
{
  public void setTableValues();
}

/*
 * Always returns a fresh TableControl; the noTest flag has no effect on what is returned.
 */
package com.lh.spooler_client;

public class TableControlFactory
{
  public static AbstractTableControl getInstance( boolean noTest )
  {
    return new TableControl();
  }
}

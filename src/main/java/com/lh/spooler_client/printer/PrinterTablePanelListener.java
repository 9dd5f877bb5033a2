package com.lh.spooler_client.printer;

/**
 * This interface provides an interface for listening to printer table events.
 *
 */
public interface PrinterTablePanelListener {

  /**
   * Notifies listener that a printer table has been updated.
   * The update is described by two indices.
   *
   * @param idx1 first index
   * @param idx2 second index
   */
  void printerTableUpdated(int idx1, int idx2);

}

package com.lh.spooler_client.printer;

import de.profiforms.spooler.printer.PrinterDescriptor;

/**
 * One row of the {@link PrinterTableModel}. Rows are equal when their printers have the same
 * locator, so a selection can be found again after the rows were rebuilt from new descriptors.
 */
public class PrinterTableItem {
  private PrinterDescriptor descriptor;

  public PrinterTableItem(PrinterDescriptor aDescriptor) {
    descriptor = aDescriptor;
  }

  public PrinterDescriptor getDescriptor() {
    return descriptor;
  }

  public void setDescriptor(PrinterDescriptor aDescriptor) {
    descriptor = aDescriptor;
  }

  /** The queue size is kept in the descriptor, which queue-state updates change in place. */
  public int getQueueSize() {
    return descriptor.getQueueSize();
  }

  public boolean equals(Object aObject) {
    if (!(aObject instanceof PrinterTableItem)) {
      return false;
    }
    return descriptor.getPrinterLocator().equals(
        ((PrinterTableItem) aObject).descriptor.getPrinterLocator());
  }

  public int hashCode() {
    return descriptor.getPrinterLocator().hashCode();
  }
}

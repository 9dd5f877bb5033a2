/*
 * Builds a Swing window around a PrinterTablePanel filled with four sample printers and wires it
 * to an in-memory broker whose commands change the shown descriptors directly, then hand them back
 * through printerTable.updatePrinter. One shared printerModel is given to the panel through the
 * model provider, is registered with the panel as a listener and is filled by createPrinterList,
 * so the panel and the model hold the same printers. main builds the frame, starts a background
 * thread that changes the second displayed row every two seconds, and then shows the window.
 */
package com.lh.spooler_client.printer;

import com.lh.spooler.command.PrinterTableBrokerInt;
import com.lh.spooler_client.SecurityServiceLocalInt;

import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterLocator;

import java.awt.HeadlessException;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class PrinterTablePanelTest_gui extends JFrame {
  private static Logger log = Logger.getLogger("spooler_client.printer.printerTablePanelTest"); //$NON-NLS-1$

  private PrinterTablePanel printerTable;
  private final PrinterModel printerModel = new PrinterModel();

  /**
   * Counter behind createPrinterLocator: each call takes the current value and then increments it,
   * so the first createPrinterList gives locators 1 to 4 and a later getPrinters call gives 5 to
   * 8; locators never repeat within one run.
   */
  private long printerID = 1;

  private PrinterLocator createPrinterLocator() {
    return new PrinterLocator(new Long(printerID++));
  }

  public PrinterTablePanelTest_gui() throws HeadlessException {
    super("PrinterTableTest"); //$NON-NLS-1$

    // Broker that takes no remote action: pause and redirection-target commands look up the row
    // currently in the table model by locator, change its descriptor in place and ask the panel to
    // refresh that printer.
    PrinterTableBrokerInt broker =  new PrinterTableBrokerInt() {

      public void addPrinter(PrinterDescriptor aPrinterDescriptor) {
        aPrinterDescriptor.setPrinterLocator(createPrinterLocator());
        printerModel.addPrinter(aPrinterDescriptor);
        log.info("addPrinter"); //$NON-NLS-1$
      }

      public void setPrinterPaused(PrinterLocator aPrinterLocator, boolean aPaused) {
        PrinterDescriptor p = ((PrinterTableModel) printerTable.getTable().getModel()).getRow(aPrinterLocator).getDescriptor();
        p.setPaused(aPaused);
        printerTable.updatePrinter(p);
        log.info("setPrinterPaused " + aPrinterLocator); //$NON-NLS-1$
      }

      // The change is queued on the event dispatch thread and made only after a two-second sleep
      // there, so the table shows the new redirect flag after that delay.
      public void setPrinterRedirected(final PrinterLocator aPrinterLocator, final boolean aRedirected) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            try{
              Thread.currentThread().sleep(2000);
            }
            catch(Exception e) {}
            PrinterDescriptor p = ((PrinterTableModel) printerTable.getTable().getModel()).getRow(aPrinterLocator).getDescriptor();
            p.setRedirected(aRedirected);
            printerTable.updatePrinter(p);
            log.info("setPrinterRedirected " + aPrinterLocator); //$NON-NLS-1$
          }
        });
      }

      public void resetDeliveryProblemTimeout(PrinterLocator aLocator) {
        log.info("reset-delivery-problem-timeout: " + aLocator);   //$NON-NLS-1$
      }

      public void redirectToPrinter(PrinterLocator aPrinterLocator, PrinterLocator aDestinationPrinter) {
        PrinterDescriptor p = ((PrinterTableModel) printerTable.getTable().getModel()).getRow(aPrinterLocator).getDescriptor();
        p.setRedirectionLocator(aDestinationPrinter);
        printerTable.updatePrinter(p);
        log.info("redirectPrinter " + aPrinterLocator); //$NON-NLS-1$
      }

      public void getPrinters() {
        printerTable.setPrinters( createPrinterList() );
        log.info("getPrinters"); //$NON-NLS-1$
      }

      // Removal goes through printerModel rather than the table model, after a two-second sleep on
      // the event dispatch thread; the table changes only through what the model tells its
      // listeners.
      public void removePrinters(final List aPrinterLocatorList) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            /*  wait for the thread 2 seconds */
            try{
              Thread.currentThread().sleep(2000);
            }
            catch(Exception e) {}
            for (Iterator it = aPrinterLocatorList.iterator(); it.hasNext();) {
              printerModel.removePrinter( (PrinterLocator) it.next() );
            }
          }
        });
        log.info("removePrinters"); //$NON-NLS-1$
      }

      public void removePrinters() {
        log.info("not implemented, yet"); //$NON-NLS-1$
      }

      public void updatePrinter(PrinterDescriptor aPrinterDescriptor) {
        printerTable.updatePrinter(aPrinterDescriptor);
        log.info("updatePrinter " + (aPrinterDescriptor == null ? null : aPrinterDescriptor.getPrinterLocator())); //$NON-NLS-1$
      }

    };

    // Grants every command, so any action the panel checks with isGranted is allowed.
    SecurityServiceLocalInt security = new SecurityServiceLocalInt() {
      public boolean isGranted(String aCommand) {
        return true;
      }
    };

    printerTable = new PrinterTablePanel(null, broker, security, new PrinterModelProvider() {
      public PrinterModel getPrinterModel() {
        return printerModel;
      }
    });
    // The panel is registered before createPrinterList runs, so it also hears the
    // printerModel.setPrinters call that createPrinterList makes, and then gets the same list
    // directly through setPrinters.
    printerModel.addListener(printerTable);
    printerTable.setPrinters( createPrinterList() );
    getContentPane().add(printerTable);
    pack();
  }

  public static void main(String[] args) {
    PrinterTablePanelTest_gui frame = new PrinterTablePanelTest_gui();

    // The thread starts before the window is shown; its first change comes only after its
    // two-second sleep.
    frame.startUpdateThread();

    frame.show();
  }

  /**
   * Reads the driver list from a fixed jar path; on any exception only an error is logged and the
   * result is empty, because drivers still holds the empty list.
   */
  private static List createPrinterDriverList() {
    List res = new ArrayList();

    /*  add the printer drivers */
    PrinterDriverDeployTest test = new PrinterDriverDeployTest();
    Collection drivers = Collections.EMPTY_LIST;
    try {
      drivers = test.getPrinterDriverList(new File("c:\\temp\\data\\drivers.jar"), "deployment.xml"); //$NON-NLS-1$ //$NON-NLS-2$
    }
    catch(Exception e) {
      log.error("unable to get drivers"); //$NON-NLS-1$
    }
    res.addAll(drivers);

    return res;
  }

  /**
   * Printer B is paused and redirected to Printer A's locator, so its redirected-printer column
   * resolves through printerModel to the name "Printer A"; that lookup only finds it because this
   * method also puts all four printers into printerModel.
   */
  private List createPrinterList() {
    List res = new ArrayList();

    PrinterDescriptor p1 = new PrinterDescriptor();
    p1.setPrinterLocator( createPrinterLocator() );
    p1.setName("Printer A"); //$NON-NLS-1$
    p1.setModel("Model A"); //$NON-NLS-1$
    p1.setLocation("Location A"); //$NON-NLS-1$

    PrinterDescriptor p2 = new PrinterDescriptor();
    p2.setPrinterLocator( createPrinterLocator() );
    p2.setName("Printer B"); //$NON-NLS-1$
    p2.setModel("Model B"); //$NON-NLS-1$
    p2.setLocation("Location B"); //$NON-NLS-1$
    p2.setRedirected(true);
    p2.setRedirectionLocator( p1.getPrinterLocator() );
    p2.setPaused(true);

    PrinterDescriptor p3 = new PrinterDescriptor();
    p3.setPrinterLocator( createPrinterLocator() );
    p3.setName("Printer C"); //$NON-NLS-1$
    p3.setModel("Model C"); //$NON-NLS-1$
    p3.setLocation("Location C"); //$NON-NLS-1$

    PrinterDescriptor p4 = new PrinterDescriptor();
    p4.setPrinterLocator( createPrinterLocator() );
    p4.setName("Printer D"); //$NON-NLS-1$
    p4.setModel("Model D"); //$NON-NLS-1$
    p4.setLocation("Location D"); //$NON-NLS-1$

    res.add(p1);
    res.add(p2);
    res.add(p3);
    res.add(p4);

    // Keys each descriptor by its locator, the key the model is looked up by when redirection
    // targets are resolved.
    Map map = new HashMap();
    for (Object p : res)
      map.put(((PrinterDescriptor) p).getPrinterLocator(), p);
    printerModel.setPrinters(map);
    return res;
  }

  private void startUpdateThread() {
    new Thread(new Runnable() {
      public void run() {
        // The loop never ends and the thread is not a daemon thread, so the program keeps running
        // after the window closes. Exceptions are printed and the loop goes on.
        int i = 0;
        while (true) {
          try {
            Thread.currentThread().sleep(2000);
            // Row index 1 is the second row in the current display order, so after a sort a
            // different printer is changed. The descriptor is modified on the event dispatch
            // thread.
            final int n = i++;
            SwingUtilities.invokeLater(new Runnable() {
              public void run() {
                PrinterDescriptor p = ((PrinterTableModel) printerTable.getTable().getModel()).getRow(1).getDescriptor();
                p.setPaused(!p.isPaused());
                p.setRedirected(!p.isRedirected());
                p.setName("update" + n); //$NON-NLS-1$
                printerTable.updatePrinter(p);
              }
            });
          }
          catch(Exception e) {
            e.printStackTrace();
          }
        }
      }
    }).start();
  }
}

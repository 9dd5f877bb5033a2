/*
 * Extends the printer table panel with a label at the end of its toolbar that shows how many
 * printers pass the current filter out of the total. The constructor adds a separator and the
 * empty label, then registers the panel as its own listener so every table update rewrites the
 * label.
 */
package com.lh.spooler_client.printer;

import com.lh.spooler.command.PrinterTableBrokerInt;
import com.lh.spooler_client.SecurityServiceLocalInt;

import java.util.ResourceBundle;

import javax.swing.JLabel;

public class RCPClientPatchedPrinterTablePanel
  extends PrinterTablePanel
  implements PrinterTablePanelListener 
{
  private static final long serialVersionUID = 1L;

  ////////////////////////////////////////////////////////////////////// Members

  ///Label für die Anzeige der Anzahl der Drucker.
  private JLabel printersNumberLabel;
  
  ///////////////////////////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////////////// Methods

  public RCPClientPatchedPrinterTablePanel(ResourceBundle aResourceBundle,
                                           PrinterTableBrokerInt aCommandBroker,
                                           SecurityServiceLocalInt aSecurity,
                                           PrinterModelProvider aProvider)
  {
    super(aResourceBundle, aCommandBroker, aSecurity, aProvider);
    getToolBar().addSeparator();
    printersNumberLabel = new JLabel();
    printersNumberLabel.setText("");
    getToolBar().add(printersNumberLabel);
    fixToolBarButtonsSize();
    addListener(this);
  }
  
  //Interface Methods ===================================
  public void printerTableUpdated(int aPrintersInFilter,
                                  int aPrintersTotal)
  {
    // The check covers callbacks that arrive before the constructor assigns the label. For 5
    // printers in the filter out of 12, the label reads "[ 5 : 12 entries ]".
    if (printersNumberLabel!=null)
    {
      printersNumberLabel.setText("[ " + aPrintersInFilter + " : " + 
                                         aPrintersTotal + " entries ]");
    }
  }  

}

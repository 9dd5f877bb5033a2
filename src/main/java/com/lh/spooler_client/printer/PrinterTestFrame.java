/*
 * Shows a test window that keeps PrinterDescriptor entries in a list and adds, removes or edits
 * them from a toolbar. The constructor only sets the title. init must run before any list
 * operation, because it builds the list whose DefaultListModel addPrinter and removePrinter cast
 * and change. Add and edit both open one shared PrinterPropertyDialog, primed on each use with the
 * current driver collection and a descriptor. The list changes only when the dialog reports isSet.
 */
package com.lh.spooler_client.printer;

import de.profiforms.spooler.printer.PrinterDescriptor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Test-Frame für PrinterPropertyDialog
 * 
 */
public class PrinterTestFrame extends JFrame
{
  private static final String TITLE = "PrinterTestFrame";
  
  // Komponenten ---------------------------------------------------------------
  
  ///Die Liste aller im System vorhandener Drucker
  private JList printerList;
  
  ///Aktion zum Hinzufügen eines Druckers
  private JButton buttonAdd;
  
  ///Aktion zum Entfernen eines Druckers
  private JButton buttonRemove;
  
  ///Aktion zum Editieren eines Druckers
  private JButton buttonEdit;
  
  // Sonstiges -----------------------------------------------------------------
    
  ///Der Dialog zum Editieren der Druckereigeschaften
  private PrinterPropertyDialog printerPropertyDialog;
  
  ///Liste aller verfügbaren Druckertreiber
  private Collection driverProperties = new ArrayList();
  
  // Methoden ------------------------------------------------------------------

  /**
   * Konstruktor.
   * 
   */
  public PrinterTestFrame() throws HeadlessException
  {
    // Only the title is set here; printerList stays null until init runs createGUI, so calling
    // addPrinter or removePrinter earlier throws a NullPointerException.
    super(TITLE);
  } 
  
  /**
   * Initialiest die Application.
   */
  public void init()
  {
    createGUI();
  }  
  
  private JToolBar createButtonBar()
  {
    buttonAdd = new JButton("add");
    buttonAdd.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onAdd();
      }
    });
    buttonRemove = new JButton("remove");
    buttonRemove.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onRemove();
      }
    });
    buttonEdit = new JButton("edit");
    buttonEdit.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        onEdit();
      }
    });
    
    JToolBar res = new JToolBar(SwingConstants.HORIZONTAL);
    // The bar cannot be dragged off, so the buttons stay at the top of the panel in the order add,
    // remove, edit.
    res.setFloatable(false);
    res.add(buttonAdd);
    res.add(buttonRemove);
    res.add(buttonEdit);
    return res;
  }
  
  private JList createPrinterList()
  {
    // The model must be a DefaultListModel, because addPrinter and removePrinter cast it to that
    // type to change the entries.
    return new JList(new DefaultListModel()) 
    {
      public ListCellRenderer getCellRenderer()
      {
        return new DefaultListCellRenderer()
        {
          public Component getListCellRendererComponent(
              JList list, 
              Object value, 
              int index,
              boolean isSelected, 
              boolean cellHasFocus)
          {
            // The row's descriptor is read from the model by index rather than from value. A null
            // entry is replaced by a placeholder named "---ERROR---" so the row still renders.
            PrinterDescriptor item = 
              (PrinterDescriptor)getModel().getElementAt(index);
            if (item==null)
            {
              item = new PrinterDescriptor();
              item.setName("---ERROR---");
            }
            // Each row is drawn by a fresh PrinterDataView; only its background is adapted, taken
            // from the list's selection colour or its normal background.
            JComponent component = new PrinterDataView(item);
            if (isSelected)
            {
                component.setBackground(list.getSelectionBackground());
            } 
            else
            {
                component.setBackground(list.getBackground());
            }
            return component;
          }
        };
      }
    };
  }
  
  
  private void createGUI()
  {
    printerList = createPrinterList();
    JToolBar buttonBar = createButtonBar();
    JPanel panel = new JPanel();
    panel.setLayout(new BorderLayout());
    panel.add(buttonBar, BorderLayout.NORTH);
    panel.add(printerList, BorderLayout.CENTER);
    getContentPane().add(panel);
    setSize(new Dimension(300,300));
  }
  
  private PrinterPropertyDialog getPrinterPropertyDialog(
      PrinterDescriptor aPrinterDescriptor)
  {
    // The dialog is created once on first use, owned by this frame, and reused for every add and
    // edit. The next two calls overwrite its driver list and descriptor each time, so each use
    // starts from the values passed now.
    if (printerPropertyDialog==null)
    {
      printerPropertyDialog = new PrinterPropertyDialog(this, null);
    }
    printerPropertyDialog.setDriverDescriptorList(driverProperties);
    printerPropertyDialog.setPrinterDescriptor(aPrinterDescriptor);
    return printerPropertyDialog;
  }
  
  /**
   * Erzeugt einen Default-Drucker mit dem der Hinzufügen-Dialog initialisiert
   * wird
   *
   * @return Der Default-Drucker.
   */
  private PrinterDescriptor createDefaultPrinter()
  {
    PrinterDescriptor res = new PrinterDescriptor();
    // A new printer starts with no locator and the name "New Printer" until the dialog changes it.
    res.setPrinterLocator(null);
    res.setName("New Printer");
    return res;
  }
  
  private void onAdd()
  {
    PrinterPropertyDialog d = getPrinterPropertyDialog(createDefaultPrinter());
    d.show();
    // If the dialog does not report isSet, the default printer is discarded and the list is left
    // unchanged.
    if (d.isSet())
    {
      addPrinter(d.getPrinterDescriptor());
    }
  }  
  
  private void onRemove()
  {
    PrinterDescriptor printer = 
      (PrinterDescriptor) printerList.getSelectedValue();
    if (printer!=null)
    {
      removePrinter(printer);
    }
  }
  
  private void onEdit()
  {    
    PrinterDescriptor printer = 
      (PrinterDescriptor) printerList.getSelectedValue();
    if (printer!=null)
    {
      printerList.clearSelection();
      PrinterPropertyDialog d = getPrinterPropertyDialog(printer);
      d.show();
      if (d.isSet())
      {
        // An accepted edit removes the old entry and appends the dialog's descriptor, so the
        // edited printer moves to the end of the list.
        removePrinter(printer);
        addPrinter(d.getPrinterDescriptor());
      }
    }
  }
  
  /**
   * Fügt einen neuen Drucker zum registrierten Bestand hinzu.
   */
  public void addPrinter(PrinterDescriptor aPrinter)
  {
    DefaultListModel model = (DefaultListModel) printerList.getModel();
    model.addElement(aPrinter);
  }
  
  public void removePrinter(PrinterDescriptor aPrinter)
  {
    DefaultListModel model = (DefaultListModel) printerList.getModel();
    // removeElement drops only the first entry equal to aPrinter; if none matches, the list stays
    // unchanged.
    model.removeElement(aPrinter);
  }
  
  /**
   * Setzt die Liste der verfügbaren Druckertreiber
   */
  public void setDriverProperties(Collection aCollection)
  {
    // The frame's own collection is emptied and refilled rather than replaced, so the dialog
    // always receives the same instance. A null argument fails in addAll after the old entries
    // have already been cleared.
    driverProperties.clear();
    driverProperties.addAll(aCollection);
  }
  
  /**
   * Erzeugt eine Test-Liste von Druckertreibern.
   * @return Die Liste von Druckertreiber als Collection, ohne Einträge
   */
  private static Collection createDriverPropertiesList()
  {
    // The list is empty, so main opens the frame with no drivers to offer in the dialog.
    return new ArrayList();
  }
  
  public static void main(String[] args)
  {
    PrinterTestFrame f = new PrinterTestFrame();
    // The GUI is built before the driver list is set and before the window is shown.
    f.init();
    f.setDriverProperties(createDriverPropertiesList());
    f.show();
  }

}

/*
 * Panel that shows a printer's name on one row and, below it, its driver descriptor's toString in
 * brackets, built once in the constructor.
 */
package com.lh.spooler_client.printer;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.profiforms.spooler.printer.PrinterDescriptor;

import javax.swing.JPanel;

/**
 * Anzeige der grundlegenden Daten eines Druckers.
 */
public class PrinterDataView extends JPanel {

    private PrinterDescriptor printerDescriptor;
    
    public PrinterDataView(PrinterDescriptor aPrinterDescription) {
        super();
        printerDescriptor = aPrinterDescription;
        createGUI();
    }

    /**
     * Erzeugt die Oberfläche. 
     */
    private void createGUI() {
        String row    = "fill:default, fill:default";
        String column = "fill:default:grow";
        FormLayout layout = new FormLayout(column, row);
        // Passing this makes the builder lay its labels out directly on this panel instead of
        // creating a new one.
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);
        CellConstraints cc = new CellConstraints();
        Object bean = printerDescriptor.getDriverDescriptor();
        // A printer without a driver descriptor is shown as "[NULL]".
        String beanName = (bean==null) ? "NULL" : bean.toString(); 
        builder.addLabel(printerDescriptor.getName(), cc.xy(1, 1));
        builder.addLabel("[" + beanName + "]", cc.xy(1, 2));
        builder.setBorder(Borders.DLU2_BORDER);
    }
}

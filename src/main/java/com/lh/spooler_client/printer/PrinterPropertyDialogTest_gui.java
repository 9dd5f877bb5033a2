/*
 * Manual launcher: it installs the Alloy look and feel, then opens the printer dialog with a null
 * resource bundle and an empty driver list, so the chooser offers no drivers.
 */
package com.lh.spooler_client.printer;

import com.incors.plaf.alloy.AlloyLookAndFeel;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class PrinterPropertyDialogTest_gui {




      public static void main(String[] args) {

                try {
                    String license = "ALLOY_LICENSE_CODE_PLACEHOLDER";
                    AlloyLookAndFeel.setProperty("alloy.licenseCode", license);
                    UIManager.setLookAndFeel(new AlloyLookAndFeel());
                }
                catch (UnsupportedLookAndFeelException e) {
                    System.err.println("coulnd't load Alloy Look and Feel");
                }

        // A null bundle means every text goes through Resources.getResource with a null bundle.
        PrinterPropertyDialog d = new PrinterPropertyDialog(new JFrame(), null);
        d.setDriverDescriptorList(createDriverPropertiesList());
        d.show();

      }


  private static Collection createDriverPropertiesList() {
    return new ArrayList();
  }

}

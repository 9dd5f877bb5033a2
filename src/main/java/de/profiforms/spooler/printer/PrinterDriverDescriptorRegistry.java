package de.profiforms.spooler.printer;

import de.profiforms.spooler.printer.lpr.KonicaMinoltaPrinterDriverDescriptor;
import de.profiforms.spooler.printer.lpr.LPRPrinterDriverDescriptor;
import de.profiforms.spooler.printer.raw.RAWPrinterDriverDescriptor;
import de.profiforms.spooler.printer.ups.UPSPrinterDriverDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * The printer drivers to choose from.
 */
public class PrinterDriverDescriptorRegistry {

    /**
     * A new default instance of every driver, set to the given locale (null allowed).
     */
    public static Collection getDescriptorList(Locale aLocale) {
        List res = new ArrayList();
        res.add(new RAWPrinterDriverDescriptor());
        res.add(new LPRPrinterDriverDescriptor());
        res.add(new KonicaMinoltaPrinterDriverDescriptor());
        res.add(new UPSPrinterDriverDescriptor());
        for (int i = 0; i < res.size(); i++) {
            ((AbstractPrinterDriverDescriptor) res.get(i)).setLocale(aLocale);
        }
        return res;
    }
}

/*
 * Reuses every LPR setting and default (host, port and queue) unchanged, and overrides only the
 * two description texts, which stay the same for every locale.
 */
package de.profiforms.spooler.printer.lpr;

/**
 * Konica Minolta printer, reached through LPR.
 */
public class KonicaMinoltaPrinterDriverDescriptor extends LPRPrinterDriverDescriptor {

    private static final long serialVersionUID = 1L;

    public String getShortDescription() {
        return "Konica Minolta";
    }

    public String getFullDescription() {
        return "Konica Minolta (LPR)";
    }
}

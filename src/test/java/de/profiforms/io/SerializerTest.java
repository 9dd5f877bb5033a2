/*
 * Round-trips client-server command objects through the serializer from SerializerFactory and
 * checks that every field set before serialization comes back. roundTrip also requires the XML to
 * be a single line without an XML declaration. The two tests cover a printer list with its RAW
 * driver and locators, and a login reply with its user and rights.
 */
package de.profiforms.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterLocator;
import de.profiforms.spooler.printer.command.SetPrintersList_CMD;
import de.profiforms.spooler.printer.raw.RAWPrinterDriverDescriptor;
import de.profiforms.spooler.session.command.LoginOK_CMD;
import de.profiforms.user.UserDescriptor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SerializerTest {

    private final AbstractSerializer serializer = SerializerFactory.getSerializer();

    private Object roundTrip(Object aObject) {
        String xml = serializer.toXML(aObject);
        // The XML itself is the failure message; a declaration or a line break fails the round
        // trip.
        assertFalse(xml, xml.startsWith("<?xml") || xml.contains("\n"));
        return serializer.fromXML(xml);
    }

    @Test
    public void printerListKeepsAllFields() {
        RAWPrinterDriverDescriptor driver = new RAWPrinterDriverDescriptor();
        // The ampersand and angle brackets in the host name check that text is escaped and read
        // back unchanged.
        driver.setHostName("printer1 & <co>");
        driver.setPort(9101);
        driver.setPjlActive(true);
        PrinterDescriptor p = new PrinterDescriptor();
        p.setPrinterLocator(new PrinterLocator(Long.valueOf(7)));
        p.setName("Laser");
        p.setConfiguration("PCL");
        p.setRedirected(true);
        p.setRedirectionLocator(new PrinterLocator(Long.valueOf(8)));
        p.setQueueSize(3);
        p.setDriverDescriptor(driver);
        List printers = new ArrayList();
        printers.add(p);

        SetPrintersList_CMD back = (SetPrintersList_CMD) roundTrip(new SetPrintersList_CMD("add", printers));

        assertEquals("add", back.getStatus());
        PrinterDescriptor q = back.getPrinters().iterator().next();
        assertEquals("Laser", q.getName());
        assertEquals("PCL", q.getConfiguration());
        assertTrue(q.isRedirected());
        assertEquals(3, q.getQueueSize());
        RAWPrinterDriverDescriptor d = (RAWPrinterDriverDescriptor) q.getDriverDescriptor();
        assertEquals("printer1 & <co>", d.getHostName());
        assertEquals(9101, d.getPort());
        assertTrue(d.isPjlActive());
        // PJL request was never set, so it must come back false, while PJL active comes back true.
        assertFalse(d.isPjlRequestActive());

        // Locators must come back equal and with a matching hash, so a map keyed by the original
        // locator finds the copy's.
        Map map = new HashMap();
        map.put(p.getPrinterLocator(), p);
        assertEquals(p.getPrinterLocator(), q.getPrinterLocator());
        assertEquals(p.getRedirectionLocator(), q.getRedirectionLocator());
        assertTrue(map.containsKey(q.getPrinterLocator()));
    }

    @Test
    public void loginReplyKeepsUser() {
        UserDescriptor user = new UserDescriptor("admin", Arrays.asList(new String[] {"delete-job", "create-printer"}));

        // The user document is itself XML text, so it must survive as a string inside the
        // serialized command.
        LoginOK_CMD back = (LoginOK_CMD) roundTrip(new LoginOK_CMD(user, "<User name=\"admin\"/>"));

        assertEquals("<User name=\"admin\"/>", back.getUserDocument());
        assertEquals("admin", back.getUserDescriptor().getUserName());
        // Rights in the granted list come back granted; a right not in the list stays refused.
        assertTrue(back.getUserDescriptor().isGranted("create-printer"));
        assertFalse(back.getUserDescriptor().isGranted("delete-all-jobs"));
    }
}

/*
 * Gathers the configuration and live status of a network printer over SNMP and, where allowed,
 * over PJL on its raw TCP port, and returns them as a PrtConfig or PrtStatus. Each public entry
 * point calls clear(), resolves the host and opens an SnmpContextPool on port 161 with community
 * "public". It then issues single GETs and GETNEXT table walks, each in its own try, so a failure
 * leaves only that value unset. A walk passes a Request holder that receives each answer's OID and
 * stops once that OID leaves the table prefix. Readings land in instance fields that PrinterPort,
 * PJLEnquiry and setStatusStrings refine, so calls on one instance must not overlap.
 */
package com.lh.printerstatus;

import com.lh.spooler.Config;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import uk.co.westhawk.snmp.pdu.BlockPdu;
import uk.co.westhawk.snmp.stack.AsnNull;
import uk.co.westhawk.snmp.stack.SnmpContextPool;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * Every field holds a reading from the most recent call only; clear() resets them all at the start
 * of each public entry point, so nothing carries over between printers.
 */
public class printerStatus {

    String sysDescr;
    String sysName;
    String sysObjID;
    String sysContact;
    String sysLocation;
    String ifDescr;
    String ipAdEntAddr;
    String ifSpeed;
    String ifAdminStatus;
    String ifAdminStatusString;
    String ConsoleDisplayText;
    String hrDeviceDescr;
    String hrPrinterDetectedErrorState;
    String hrDeviceStatus;
    String hrDeviceStatusString;
    String hrPrinterStatus;
    String hrPrinterStatusString;
    String genCompanyName;
    /**
     * Raw print port used for the PJL socket. It starts at "9100", can be replaced by a value read
     * over SNMP, and PrinterPort can shift it upward.
     */
    String tcpipRawPortNumber = "9100";
    String Website;
    String hrMemorySize;
    /**
     * Each vector starts with capacity 3 and grows by 3. SNMP table walks fill these vectors
     * first, and PJLEnquiry adds to them only while they are still empty.
     */
    Vector prtInterpreterDescriptionVector = new Vector(3, 3);
    Vector prtInputEntryVector = new Vector(3, 3);
    Vector prtOutputEntryVector = new Vector(3, 3);
    String HowManyPrinterPorts;
    String PrinterPort;
    boolean PJL;
    String Duplex;
    String prtMarkerLifeCount;
    String IP_Addr;
    /**
     * Read timeout in milliseconds for the PJL socket, 15000 being 15 seconds; a read that waits
     * longer throws, and the receive loop ends.
     */
    int timeout = 15000;
    /**
     * Set by PJLEnquiry as soon as any bytes come back on the raw port, even before the request's
     * own echo marker is seen.
     */
    boolean PJLOK = false;
    /**
     * PJLEnquiry talks to the printer only while both this flag and PJL are true.
     */
    boolean TakePJL = true;
    SnmpContextPool context;
    /**
     * Holds the binding of the latest SNMP response; performeGetRequest and performeGetNextRequest
     * overwrite it on every call.
     */
    varbind varb = null;

    /**
     * Returns null only when the host name cannot be resolved. Otherwise it returns a PrtConfig in
     * which any value that neither SNMP nor PJL supplied stays unset.
     */
    public PrtConfig getPrinterConfig(String IPAddr, String Queue, String RAWPort, boolean takePJL, boolean PJLPrinter) {
        TakePJL = takePJL;
        PrtConfig prtconf = new PrtConfig();
        // Commands sent at the end for the configuration block and the page count; PJLEnquiry
        // parses the answer in its config-query branches.
        String pjlcommand = "@PJL INFO CONFIG \r\n" + "@PJL INFO PAGECOUNT \r\n";
        // The reset runs before tcpipRawPortNumber, PJL and IP_Addr are taken from the parameters,
        // so those assignments survive it.
        clear();
        boolean snmpactiv = true;
        tcpipRawPortNumber = RAWPort;
        PJL = PJLPrinter;
        IP_Addr = IPAddr;
        try {
            // Turns a host name into its dotted address, so the SNMP context and the PJL socket
            // both use the same numeric address.
            IP_Addr = java.net.InetAddress.getByName(IP_Addr).getHostAddress();
        } catch (Exception ex) {
            return null;
        }

        try {
            // A failure here is only printed and the method carries on; the reads below then run
            // inside their own try blocks.
            context = new SnmpContextPool(IP_Addr, 161, "Standard");
            context.setCommunity("public");
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        String NextIPOID;

        Request R = new Request();

        try {
            try {
                // sysDescr doubles as an SNMP reachability probe. An exception, or a null from an
                // error status (which makes indexOf throw), clears snmpactiv, and every other SNMP
                // read is skipped in favour of PJL alone.
                sysDescr = performeGetRequest("1.3.6.1.2.1.1.1.0");
                // Cuts the text at the first NUL character, so "Model X\0\0" becomes "Model X".
                int index = sysDescr.indexOf(0);
                if (index > -1) {
                    sysDescr = sysDescr.substring(0, index);
                }
                prtconf.setSystemDescription(sysDescr);
            } catch (Exception e) {
                snmpactiv = false;
            }

            // Everything from here to the vendor checks runs only when the first GET succeeded.
            if (snmpactiv == true) {
                try {
                    sysName = performeGetRequest("1.3.6.1.2.1.1.5.0");
                    prtconf.setSystemName(sysName);
                } catch (Exception e) {
                }

                try {
                    sysObjID = performeGetRequest("1.3.6.1.2.1.1.2.0");
                    prtconf.setSystemObjektID(sysObjID);
                } catch (Exception e) {
                }

                try {
                    sysContact = performeGetRequest("1.3.6.1.2.1.1.4.0");
                    prtconf.setSystemContact(sysContact);
                } catch (Exception e) {
                }

                try {
                    sysLocation = performeGetRequest("1.3.6.1.2.1.1.6.0");
                    prtconf.setSystemLocation(sysLocation);
                } catch (Exception e) {
                }

                try {
                    ifDescr = performeGetRequest("1.3.6.1.2.1.2.2.1.2.1");
                    prtconf.setInterfaceDescription(ifDescr);
                } catch (Exception e) {
                }

                try {
                    // A GETNEXT on the bare column returns the first row of the address table. If
                    // that row is the loopback address, a second GETNEXT from the returned OID
                    // moves to the next row.
                    ipAdEntAddr = performeGetNextRequest("1.3.6.1.2.1.4.20.1.1", R);
                    if (ipAdEntAddr.endsWith("127.0.0.1")) {
                        NextIPOID = R.GetOID();
                        ipAdEntAddr = performeGetNextRequest(NextIPOID, R);
                    }
                    // Removes every space (char 32). The loop walks backwards so that deleting a
                    // character does not shift the indexes still to be visited.
                    StringBuffer ipAdEntAddrBuffer = new StringBuffer(ipAdEntAddr);
                    int ipStringLength = ipAdEntAddrBuffer.length() - 1;
                    for (int i = ipStringLength; i >= 0; i--) {
                        char IP = ipAdEntAddrBuffer.charAt(i);
                        if (IP == 32) {
                            ipAdEntAddrBuffer.deleteCharAt(i);
                        }
                    }
                    ipAdEntAddr = ipAdEntAddrBuffer.toString();
                    // The trailing dot in the prefix makes sure the answer came from this column
                    // and not from a later OID that merely shares leading digits; otherwise the
                    // address is not stored.
                    if (R.GetOID().startsWith("1.3.6.1.2.1.4.20.1.1.")) // not past the table
                        prtconf.setInterfaceIPAddresse(ipAdEntAddr);
                } catch (Exception e) {
                }

                try {
                    // Only the first interface row is read, and it is kept only if the returned
                    // OID is still inside the speed column.
                    ifSpeed = performeGetNextRequest("1.3.6.1.2.1.2.2.1.5", R);
                    if (R.GetOID().startsWith("1.3.6.1.2.1.2.2.1.5.")) // not past the table
                        prtconf.setInterfaceSpeed(ifSpeed);
                } catch (Exception e) {
                }

                try {
                    hrMemorySize = performeGetRequest("1.3.6.1.2.1.25.2.2.0");
                    if (hrMemorySize != null) {
                        // Host Resources reports memory in kilobytes. It is stored here in bytes,
                        // so 65536 becomes 67108864. A long keeps values from 2097152 upward. A
                        // non-numeric value throws and memory stays unset.
                        long Memory = Long.parseLong(hrMemorySize);
                        Memory = Memory * 1024;
                        hrMemorySize = String.valueOf(Memory);
                        prtconf.setMemorySize(hrMemorySize);
                    }
                } catch (Exception e) {
                }

                // Walks three columns of the output table side by side, each with its own cursor.
                // The orientation column decides when the table ends, and each row becomes one
                // OutputEntry.
                try {
                    String NextorientationOID;
                    String orientationTable = "1.3.6.1.2.1.43.9.2.1.20";
                    NextorientationOID = orientationTable;
                    String maxCapacityTable = "1.3.6.1.2.1.43.9.2.1.4";
                    String NextmaxCapacityOID = maxCapacityTable;
                    String remainingCapacityStateTable = "1.3.6.1.2.1.43.9.2.1.5";
                    String NextremainingCapacityStateOID = remainingCapacityStateTable;
                    while (true) {
                        String orientation = performeGetNextRequest(NextorientationOID, R);
                        NextorientationOID = R.GetOID();
                        // Once the orientation cursor has left the table, the collected entries
                        // are stored. If any GETNEXT throws earlier, the partial vector is not
                        // stored here, and the fallback after PJL sets it instead.
                        if (NextorientationOID.startsWith(orientationTable)) {
                            String maxCapacity = performeGetNextRequest(NextmaxCapacityOID, R);
                            NextmaxCapacityOID = R.GetOID();
                            String remainingCapacityState = performeGetNextRequest(NextremainingCapacityStateOID, R);
                            NextremainingCapacityStateOID = R.GetOID();
                            OutputEntry outEntry = new OutputEntry(orientation, maxCapacity, remainingCapacityState);
                            prtOutputEntryVector.add(outEntry);
                        } else {
                            prtconf.setOutput(prtOutputEntryVector);
                            break;
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    // A non-null answer replaces the raw port passed in, and PrinterPort and
                    // PJLEnquiry later use that value. An error status returns null and leaves the
                    // passed port in place.
                    String RawPortDummy = performeGetRequest("1.3.6.1.4.1.683.6.3.1.4.17.0");
                    if (RawPortDummy != null) {
                        tcpipRawPortNumber = RawPortDummy;
                        prtconf.setRAWPortNumber(tcpipRawPortNumber);
                    }
                } catch (Exception e) {
                }

                try {
                    // If the text contains "pjl" in any case, PJL is forced on. A null answer
                    // makes toLowerCase throw, so setPJL is skipped.
                    String PJLDummy = performeGetRequest("1.3.6.1.4.1.11.2.3.9.1.1.7.0");
                    PJLDummy = PJLDummy.toLowerCase();
                    if (PJLDummy.indexOf("pjl") != -1) {
                        PJL = true;
                    }
                    prtconf.setPJL(PJL);
                } catch (Exception e) {
                }

                try {
                    // Reads one fixed row of the marker life counter as the page count; PJL
                    // PAGECOUNT fills it later only if this stays empty.
                    prtMarkerLifeCount = performeGetRequest("1.3.6.1.2.1.43.10.2.1.4.1.1");
                    prtconf.setPageCounter(prtMarkerLifeCount);
                } catch (Exception e) {
                }

                // Walks the whole column and does not stop at the first match: any row whose value
                // starts with "duplex" sets Duplex. A null value throws at toLowerCase and ends
                // the walk.
                try {
                    String NextInputDuplexOID;
                    String InputDuplexTable = "1.3.6.1.2.1.43.13.4.1.10";
                    String NextInputDuplexFamilyOID = InputDuplexTable;
                    String InputDuplexDummy;
                    for (; true;) {
                        NextInputDuplexOID = NextInputDuplexFamilyOID;
                        InputDuplexDummy = performeGetNextRequest(NextInputDuplexOID, R);
                        NextInputDuplexFamilyOID = R.GetOID();
                        InputDuplexDummy = InputDuplexDummy.toLowerCase();
                        if (NextInputDuplexFamilyOID.startsWith(InputDuplexTable)) {
                            if (InputDuplexDummy.startsWith("duplex")) {
                                Duplex = "True";
                                prtconf.setDuplex(Duplex);
                            }
                        } else {
                            break;
                        }
                    }

                } catch (Exception e) {
                }
                // Walks the family, level and description columns in step and builds one
                // InterpreterDescription per row. A description containing "pjl" also switches PJL
                // on.
                String NextLanguagesFamilyOID;
                try {
                    String LanguagesFamilyTable = "1.3.6.1.2.1.43.15.1.1.2";
                    NextLanguagesFamilyOID = LanguagesFamilyTable;
                    String LanguagesLevelTable = "1.3.6.1.2.1.43.15.1.1.3";
                    String NextLanguagesLevelOID = LanguagesLevelTable;
                    String LanguagesDescrTable = "1.3.6.1.2.1.43.15.1.1.5";
                    String NextLanguagesDescrOID = LanguagesDescrTable;
                    while (true) {
                        String Family = performeGetNextRequest(NextLanguagesFamilyOID, R);
                        NextLanguagesFamilyOID = R.GetOID();
                        if (NextLanguagesFamilyOID.startsWith(LanguagesFamilyTable)) {
                            String Level = performeGetNextRequest(NextLanguagesLevelOID, R);
                            NextLanguagesLevelOID = R.GetOID();
                            // R now holds this answer's OID. Only string work runs before it is
                            // copied into NextLanguagesDescrOID, so another GETNEXT must not be
                            // added in between, or the description cursor would jump to the wrong
                            // column.
                            String Descr = performeGetNextRequest(NextLanguagesDescrOID, R);
                            try {
                                String PJLDummy = Descr.toLowerCase();
                                if (PJLDummy.indexOf("pjl") != -1) {
                                    PJL = true;
                                }
                                prtconf.setPJL(PJL);
                            } catch (Exception e) {
                            }
                            NextLanguagesDescrOID = R.GetOID();
                            InterpreterDescription ID = new InterpreterDescription(Descr, Family, Level);
                            prtInterpreterDescriptionVector.add(ID);
                        } else {
                            prtconf.setInterpreter(prtInterpreterDescriptionVector);
                            break;
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    // Walks six input-table columns in step, one cursor each. The name column
                    // decides the end of the table, and every row becomes an InputEntry.
                    String InputNameTable = "1.3.6.1.2.1.43.8.2.1.13";
                    String NextInputNameOID = InputNameTable;
                    String InputTypTable = "1.3.6.1.2.1.43.8.2.1.21";
                    String NextInputTypOID = InputTypTable;
                    String InputStatusTable = "1.3.6.1.2.1.43.8.2.1.10";
                    String InputUnitStatusTable = "1.3.6.1.2.1.43.8.2.1.11";
                    String NextInputStatusOID = InputStatusTable;
                    String NextInputUnitStatusOID = InputUnitStatusTable;
                    String InputPaperTable = "1.3.6.1.2.1.43.8.2.1.9";
                    String NextInputPaperOID = InputPaperTable;
                    String InputSizeTable = "1.3.6.1.2.1.43.8.2.1.12";
                    String NextInputSizeOID = InputSizeTable;
                    while (true) {
                        String Name = performeGetNextRequest(NextInputNameOID, R);
                        NextInputNameOID = R.GetOID();
                        if (NextInputNameOID.startsWith(InputNameTable)) {
                            String Typ = performeGetNextRequest(NextInputTypOID, R);
                            NextInputTypOID = R.GetOID();
                            String Status = performeGetNextRequest(NextInputStatusOID, R);
                            NextInputStatusOID = R.GetOID();
                            String UnitStatus = performeGetNextRequest(NextInputUnitStatusOID, R);
                            NextInputUnitStatusOID = R.GetOID();
                            String StatusName = "Ready";
                            boolean StatusOK = true;
                            boolean UnitStatusOK = true;
                            // A status of 0 or more counts as OK, and a negative one does not. A
                            // value that is not a number leaves StatusOK true.
                            try {
                                int StatusOK_Int = Integer.parseInt(Status);
                                if (StatusOK_Int > -1) {
                                    StatusOK = true;
                                } else {
                                    StatusOK = false;
                                }
                            } catch (Exception e) {
                            }
                            // Only a unit status of exactly 0 counts as OK. A value that is not a
                            // number leaves UnitStatusOK true.
                            try {
                                int UnitStatusOK_Int = Integer.parseInt(UnitStatus);
                                if (UnitStatusOK_Int == 0) {
                                    UnitStatusOK = true;
                                } else {
                                    UnitStatusOK = false;
                                }
                            } catch (Exception e) {
                            }
                            // Derived tray state: both false gives "Open Tray", for example status
                            // -3 with unit status 5. Status OK but unit status not OK gives "out
                            // of Paper", for example 0 and 4. Any other mix gives "Closed Tray".
                            if (StatusOK == false && UnitStatusOK == false) {
                                StatusName = "Open Tray";
                            } else {
                                StatusName = "Closed Tray";
                            }
                            if (StatusOK == true && UnitStatusOK == false) {
                                StatusName = "out of Paper";
                            }
                            String Paper = performeGetNextRequest(NextInputPaperOID, R);
                            NextInputPaperOID = R.GetOID();
                            String Size = performeGetNextRequest(NextInputSizeOID, R);
                            NextInputSizeOID = R.GetOID();
                            // The entry keeps the raw unit status next to the derived tray text,
                            // so both are available to the reader of PrtConfig.
                            InputEntry ID = new InputEntry(Name, Typ, UnitStatus, StatusName, Paper, Size);
                            prtInputEntryVector.add(ID);
                        } else {
                            prtconf.setInput(prtInputEntryVector);
                            break;
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // A single GET for the number of printer ports; an error status stores null.
                    HowManyPrinterPorts = performeGetRequest("1.3.6.1.4.1.11.2.4.3.13.1.0");
                    prtconf.setHowManyPrinterPorts(HowManyPrinterPorts);
                } catch (Exception e) {
                }

                // Derives the port number from the queue name, or from the raw ports, and may
                // raise tcpipRawPortNumber before the PJL enquiry below.
                PrinterPort(Queue, tcpipRawPortNumber, RAWPort);
                prtconf.setPrinterPort(PrinterPort);

                // sysObjID must match each identifier exactly, since compareTo returns 0 only for
                // equal strings. Each match adds vendor-specific values from enterprise OIDs or
                // sets a fixed company name.
                if (sysObjID != null) {
                    if (sysObjID.compareTo("1.3.6.1.4.1.683.6") == 0) {
                        try {
                            genCompanyName = performeGetRequest("1.3.6.1.4.1.683.1.11.0");
                            prtconf.setCompanyName(genCompanyName);
                        } catch (Exception e) {
                        }
                        try {
                            Website = performeGetRequest("1.3.6.1.4.1.683.6.3.1.4.32.0");
                            prtconf.setWebsite(Website);
                        } catch (Exception e) {
                        }
                    }
                    if (sysObjID.compareTo("1.3.6.1.4.1.2.3.53") == 0) {
                        // This read has no try of its own, so an exception here jumps to the outer
                        // catch and skips the PJL enquiry and every fallback that follows.
                        Website = performeGetRequest("1.3.6.1.4.1.2.5.27.1.2.2.3.1.2.1");
                        prtconf.setWebsite(Website);
                        genCompanyName = "IBM";
                        prtconf.setCompanyName(genCompanyName);
                    }
                    if (sysObjID.compareTo("1.3.6.1.4.1.11.2.3.9.1") == 0) {
                        genCompanyName = "HP";
                        prtconf.setCompanyName(genCompanyName);
                    }

                    // The four counters are read separately. A failed read leaves its value null,
                    // and all four are still passed to prtconf.
                    if (sysObjID.compareTo("1.3.6.1.4.1.367.1.1") == 0) {
                        genCompanyName = "Nashuatec";
                        String NashSno = null;
                        String NashPrintCount = null;
                        String NashFaxCount = null;
                        String NashCopyCount = null;
                        try {
                            NashSno = performeGetRequest("1.3.6.1.4.1.367.3.2.1.2.1.4.0");
                        } catch (Exception e) {
                        }
                        try {
                            NashPrintCount = performeGetRequest("1.3.6.1.4.1.367.3.2.1.2.19.2.0");
                        } catch (Exception e) {
                        }
                        try {
                            NashFaxCount = performeGetRequest("1.3.6.1.4.1.367.3.2.1.2.19.3.0");
                        } catch (Exception e) {
                        }
                        try {
                            NashCopyCount = performeGetRequest("1.3.6.1.4.1.367.3.2.1.2.19.4.0");
                        } catch (Exception e) {
                        }
                        prtconf.setNashuatecSerialNo(NashSno);
                        prtconf.setNashuatecPrintCount(NashPrintCount);
                        prtconf.setNashuatecFaxCount(NashFaxCount);
                        prtconf.setNashuatecCopyCount(NashCopyCount);
                        prtconf.setCompanyName(genCompanyName);
                    }

                }
            }

            // Runs in config mode whether or not SNMP answered, so a printer without SNMP can
            // still report page count, trays, languages, duplex and memory through PJL.
            PJLEnquiry(IP_Addr, pjlcommand, false, true);
            // If the PJL socket returned data, the raw port in use, possibly shifted by
            // PrinterPort, is recorded as the working one.
            if (PJLOK == true) {
                prtconf.setRAWPortNumber(tcpipRawPortNumber);
            }
            // Gaps left by SNMP are filled from the fields that PJLEnquiry may have set. An empty
            // or missing input list is replaced with the vector the PJL parsing filled.
            if (prtconf.getInput() != null) {
                int InputSize = prtconf.getInput().size();
                if (InputSize <= 0) {
                    prtconf.setInput(prtInputEntryVector);
                }
            } else {
                prtconf.setInput(prtInputEntryVector);
            }
            if (prtconf.getOutput() != null) {
                int OutputSize = prtconf.getOutput().size();
                if (OutputSize <= 0) {
                    prtconf.setOutput(prtOutputEntryVector);
                }
            } else {
                prtconf.setOutput(prtOutputEntryVector);
            }
            if (prtconf.getDuplex() == null || prtconf.getDuplex().length() < 1) {
                prtconf.setDuplex(Duplex);
            }
            // Unlike input and output, the interpreter list is replaced only when prtconf already
            // holds a list and that list is empty; a null list stays null.
            if (prtconf.getInterpreter() != null) {
                int InterpreterSize = prtconf.getInterpreter().size();
                if (InterpreterSize <= 0) {
                    prtconf.setInterpreter(prtInterpreterDescriptionVector);
                }
            }
            // PJL memory is kept as the digits found in its line, with no kilobyte conversion like
            // the SNMP path applies.
            if (prtconf.getMemorySize() == null || prtconf.getMemorySize().length() < 1) {
                prtconf.setMemorySize(hrMemorySize);
            }
            if (prtconf.getPageCounter() == null || prtconf.getPageCounter().length() < 1) {
                prtconf.setPageCounter(prtMarkerLifeCount);
            }

        } catch (Exception e) {
            String Error = e.getMessage();
            Error = Error + "ok";
            e.printStackTrace();
        }
        return prtconf;
    }

    /**
     * Never returns null. If the host cannot be resolved, the result reports interface "Down",
     * printer "Unknown" and device "Down", with the exception message as display text and error.
     */
    public PrtStatus getPrinterStatus(String IPAddr, String Queue, String RAWPort, boolean takePJL, boolean PJLPrinter) {
        TakePJL = takePJL;
        PrtStatus prtstate = new PrtStatus();
        // Clears first, then stores the parameters, so port, PJL and address come from this call.
        clear();
        tcpipRawPortNumber = RAWPort;
        PJL = PJLPrinter;
        IP_Addr = IPAddr;

        try {
            IP_Addr = java.net.InetAddress.getByName(IP_Addr).getHostAddress();
        } catch (Exception ex) {
            prtstate.setConsolenDisplayText(ex.getMessage());
            prtstate.setError(ex.getMessage());
            prtstate.setInterfaceAdminStatus("2");
            prtstate.setInterfaceAdminStatusString("Down");
            prtstate.setPrinterStatus("2");
            prtstate.setPrinterStatusString("Unknown");
            prtstate.setDeviceStatus("5");
            prtstate.setDeviceStatusString("Down");
            return prtstate;
        }

        try {
            context = new SnmpContextPool(IP_Addr, 161, "Standard");
            context.setCommunity("public");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {

            Request R = new Request();
            // Asks for the identity and status blocks. PJLEnquiry reads the device description,
            // display text and online flag from the answer.
            String pjlcommand = "@PJL INFO ID \r\n" + "@PJL INFO STATUS \r\n";
            try {
                // The first request also checks reachability: a timeout here returns at once with
                // the "Down" defaults and the localized unreachable text, before any other request
                // is sent.
                ifAdminStatus = performeGetNextRequest("1.3.6.1.2.1.2.2.1.7", R);
                prtstate.setInterfaceAdminStatus(ifAdminStatus);
            } catch (Exception e) {
                String msg = e.getMessage();
                // Only a message equal to "Timed out", in any case, counts as unreachable. Any
                // other exception is printed, and the remaining reads still run.
                if (e.getMessage().equalsIgnoreCase("Timed out")) {
                    prtstate.setConsolenDisplayText(Config.res.getString("Printer_Device_not_reachable")
                            + " (" + msg + ")");
                    prtstate.setError(Config.res.getString("Printer_Device_not_reachable"));
                    prtstate.setInterfaceAdminStatus("2");
                    prtstate.setInterfaceAdminStatusString("Down");
                    prtstate.setPrinterStatus("2");
                    prtstate.setPrinterStatusString("Unknown");
                    prtstate.setDeviceStatus("5");
                    prtstate.setDeviceStatusString("Down");
                    return prtstate;
                }
                e.printStackTrace();

            }

            try {
                // Takes the first device row's description and cuts it at the first NUL, the same
                // way sysDescr is handled.
                hrDeviceDescr = performeGetRequest("1.3.6.1.2.1.25.3.2.1.3.1");
                int index = hrDeviceDescr.indexOf(0);
                if (index > -1) {
                    hrDeviceDescr = hrDeviceDescr.substring(0, index);
                }
                prtstate.setDeviceDescription(hrDeviceDescr);
            } catch (Exception e) {
            }

            try {
                // Read only so that the vendor-specific display lookups below can test it.
                sysObjID = performeGetRequest("1.3.6.1.2.1.1.2.0");
            } catch (Exception e) {
            }

            // Joins every console display line with "\n", so rows "READY" and "TRAY 2 LOW" become
            // "READY\nTRAY 2 LOW".
            try {
                String NextConsoleDisplayTextOID;
                String ConsoleDisplayTextTable = "1.3.6.1.2.1.43.16.5.1.2.1";
                NextConsoleDisplayTextOID = ConsoleDisplayTextTable;
                StringBuffer ConsoleDisplayTextBuffer = new StringBuffer();
                while (true) {
                    String Console = performeGetNextRequest(NextConsoleDisplayTextOID, R);
                    NextConsoleDisplayTextOID = R.GetOID();
                    if (NextConsoleDisplayTextOID.startsWith(ConsoleDisplayTextTable)) {
                        ConsoleDisplayTextBuffer.append(Console + "\n");
                    } else {
                        // Drops the trailing newline. With no rows the buffer is empty and
                        // delete(-1, 0) throws; the catch absorbs that, ConsoleDisplayText stays
                        // null, and the fallbacks below apply.
                        ConsoleDisplayTextBuffer.delete(ConsoleDisplayTextBuffer.length() - 1,
                                ConsoleDisplayTextBuffer.length());
                        ConsoleDisplayText = ConsoleDisplayTextBuffer.toString();
                        prtstate.setConsolenDisplayText(ConsoleDisplayText);
                        break;
                    }
                }

            } catch (Exception e) {
            }

            // A single device status code, later mapped to text by setStatusStrings.
            try {
                hrDeviceStatus = performeGetRequest("1.3.6.1.2.1.25.3.2.1.5.1");
                prtstate.setDeviceStatus(hrDeviceStatus);
            } catch (Exception e) {
            }

            try {
                // First row of the printer status table. The enterprise read that follows replaces
                // it whenever that read returns without throwing, even with null from an error
                // status.
                hrPrinterStatus = performeGetNextRequest("1.3.6.1.2.1.25.3.5.1.1", R);
                prtstate.setPrinterStatus(hrPrinterStatus);
            } catch (Exception e) {
            }

            try {
                hrPrinterStatus = performeGetRequest("1.3.6.1.4.1.11.2.4.3.1.2");
                prtstate.setPrinterStatus(hrPrinterStatus);
            } catch (Exception e) {
            }

            // Collects the detected error states line by line, the same way as the console text.
            // An empty table leaves the error unset through the same caught exception.
            try {
                String NextPrinterErrorFamilyOID;
                String PrinterErrorFamilyTable = "1.3.6.1.2.1.43.18.1.1.8";
                NextPrinterErrorFamilyOID = PrinterErrorFamilyTable;
                StringBuffer hrPrinterDetectedErrorStateBuffer = new StringBuffer();
                while (true) {
                    String PrinterError = performeGetNextRequest(NextPrinterErrorFamilyOID, R);
                    NextPrinterErrorFamilyOID = R.GetOID();
                    if (NextPrinterErrorFamilyOID.startsWith(PrinterErrorFamilyTable)) {
                        hrPrinterDetectedErrorStateBuffer.append(PrinterError + "\n");
                    } else {
                        hrPrinterDetectedErrorStateBuffer.delete(hrPrinterDetectedErrorStateBuffer.length() - 1,
                                hrPrinterDetectedErrorStateBuffer.length());
                        hrPrinterDetectedErrorState = hrPrinterDetectedErrorStateBuffer.toString();
                        prtstate.setError(hrPrinterDetectedErrorState);
                        break;
                    }
                }

            } catch (Exception e) {
            }

            // Only detects PJL support here; PJLEnquiry runs later if PJL is set.
            try {
                String PJLDummy = performeGetRequest("1.3.6.1.4.1.11.2.3.9.1.1.7.0");
                PJLDummy = PJLDummy.toLowerCase();
                if (PJLDummy.indexOf("pjl") != -1) {
                    PJL = true;
                }
            } catch (Exception e) {
            }

            // Walks the language table only to detect PJL support. The vector is filled, but
            // nothing is stored in prtstate.
            try {
                String NextLanguagesFamilyOID;
                String LanguagesFamilyTable = "1.3.6.1.2.1.43.15.1.1.2";
                NextLanguagesFamilyOID = LanguagesFamilyTable;
                String LanguagesLevelTable = "1.3.6.1.2.1.43.15.1.1.3";
                String NextLanguagesLevelOID = LanguagesLevelTable;
                String LanguagesDescrTable = "1.3.6.1.2.1.43.15.1.1.5";
                String NextLanguagesDescrOID = LanguagesDescrTable;
                while (true) {
                    String Family = performeGetNextRequest(NextLanguagesFamilyOID, R);
                    NextLanguagesFamilyOID = R.GetOID();
                    if (NextLanguagesFamilyOID.startsWith(LanguagesFamilyTable)) {
                        String Level = performeGetNextRequest(NextLanguagesLevelOID, R);
                        NextLanguagesLevelOID = R.GetOID();
                        String Descr = performeGetNextRequest(NextLanguagesDescrOID, R);
                        try {
                            String PJLDummy = Descr.toLowerCase();
                            if (PJLDummy.indexOf("pjl") != -1) {
                                PJL = true;
                            }
                        } catch (Exception e) {
                        }
                        NextLanguagesDescrOID = R.GetOID();
                        InterpreterDescription ID = new InterpreterDescription(Descr, Family, Level);
                        prtInterpreterDescriptionVector.add(ID);
                    } else {
                        break;
                    }
                }
            } catch (Exception e) {
            }

            try {
                HowManyPrinterPorts = performeGetRequest("1.3.6.1.4.1.11.2.4.3.13.1.0");
            } catch (Exception e) {
            }

            // PrinterPort must run before the vendor lookups, because they append the port number
            // as the last arc of their OIDs.
            PrinterPort(Queue, tcpipRawPortNumber, RAWPort);

            try {
                // Falls back to a single enterprise display string when the console table produced
                // nothing.
                if (ConsoleDisplayText == null || ConsoleDisplayText.length() < 1) {
                    ConsoleDisplayText = performeGetRequest("1.3.6.1.4.1.11.2.3.9.1.1.3.0");
                }
                prtstate.setConsolenDisplayText(ConsoleDisplayText);
            } catch (Exception e) {
            }

            if (sysObjID != null && sysObjID.compareTo("1.3.6.1.4.1.683.6") == 0) {
                try {
                    // The port number becomes the row index, so PrinterPort "2" gives an OID
                    // ending in ".15.2".
                    hrDeviceDescr = performeGetRequest("1.3.6.1.4.1.683.6.2.3.2.1.15." + PrinterPort + "");
                    prtstate.setDeviceDescription(hrDeviceDescr);
                } catch (Exception e) {
                }
                try {
                    if (ConsoleDisplayText == null || ConsoleDisplayText.length() < 1) {
                        ConsoleDisplayText = performeGetRequest("1.3.6.1.4.1.683.6.2.3.2.1.16." + PrinterPort + "");
                    }
                    prtstate.setConsolenDisplayText(ConsoleDisplayText);
                } catch (Exception e) {
                }
            }
            // The PJL socket is opened only when PJL is supported and allowed, and display text or
            // interface status is still missing after SNMP.
            if (PJL && TakePJL) {
                if (ConsoleDisplayText == null || ConsoleDisplayText.length() < 1
                        || ifAdminStatus == null || ifAdminStatus.length() < 1) {
                    PJLEnquiry(IP_Addr, pjlcommand, true, false);
                }
            }
            // Values that only PJL produced are copied into prtstate wherever SNMP left the result
            // empty.
            if (prtstate.getDeviceDescription() == null || prtstate.getDeviceDescription().length() < 1) {
                prtstate.setDeviceDescription(hrDeviceDescr);
            }

            if (prtstate.getPrinterStatus() == null || prtstate.getPrinterStatus().length() < 1) {
                prtstate.setPrinterStatus(hrPrinterStatus);
            }
            if (prtstate.getConsolenDisplayText() == null || prtstate.getConsolenDisplayText().length() < 1) {
                prtstate.setConsolenDisplayText(ConsoleDisplayText);
            }
            if (prtstate.getInterfaceAdminStatus() == null || prtstate.getInterfaceAdminStatus().length() < 1) {
                prtstate.setInterfaceAdminStatus(ifAdminStatus);
            }
            // The codes are mapped from the instance fields, not from prtstate, so they reflect
            // the final field values after PJL.
            setStatusStrings(prtstate);
        } catch (Exception e) {
            String Error = e.getMessage();
            Error = Error + "ok";
            e.printStackTrace();
        }
        return prtstate;
    }

    /**
     * Sends one PJL job to the raw port and parses the answer line by line into the shared fields.
     * The two flags choose which branches apply: status reading fills identity, display and online
     * state, and config reading fills page count, trays, languages, duplex and memory.
     */
    private void PJLEnquiry(String IP_Addr, String pjlcommand, boolean isStatusQuery, boolean isConfigQuery) {
        try {
            if (PJL && TakePJL) {
                if ((hrDeviceDescr == null) || (hrDeviceDescr.length() < 1)
                        || prtInputEntryVector != null || prtInputEntryVector.size() <= 0
                        || (Duplex == null) || (Duplex.length() < 1)
                        || prtInterpreterDescriptionVector != null || prtInterpreterDescriptionVector.size() <= 0
                        || (hrMemorySize == null) || (hrMemorySize.length() < 1)
                        || (hrPrinterStatus == null) || (hrPrinterStatus.length() < 1)
                        || (ConsoleDisplayText == null) || (ConsoleDisplayText.length() < 1)
                        || (ifAdminStatus == null) || (ifAdminStatus.length() < 1)) {
                    // The current millis and the local address make an echo marker unique to this
                    // request. Bytes from earlier jobs on the same port are ignored until that
                    // marker comes back.
                    long Date1 = System.currentTimeMillis();
                    String IPAddress = "127.0.0.1";
                    try {
                        IPAddress = java.net.InetAddress.getLocalHost().getHostAddress();
                    } catch (Exception e) {
                    }
                    String pjl = "";
                    String pjlstart = "\33%-12345X@PJL \r\n";
                    String pjlauth = "@PJL ECHO " + Date1 + " " + IPAddress + "\r\n";
                    String pjlstop = "@PJL ECHO end \r\n";
                    String pjlend = "\33%-12345X";
                    String pjlowner = "@PJL ECHO " + Date1 + " " + IPAddress;
                    // Job layout: exit sequence plus PJL header, own echo marker, the caller's
                    // commands, an "end" echo, and a closing exit sequence. The "end" echo tells
                    // the reader when to stop.
                    pjl = pjlstart
                            + pjlauth
                            + pjlcommand
                            + pjlstop
                            + pjlend;
                    Socket socket = null;
                    DataOutputStream out = null;
                    DataInputStream in = null;
                    try {
                        // Any failure to connect or write is swallowed, and in stays null. The
                        // first read then throws, i becomes -1, and the loop ends with an empty
                        // Response, so no field changes.
                        socket = new Socket(InetAddress.getByName(IP_Addr), Integer.parseInt(tcpipRawPortNumber));
                        socket.setSoTimeout(timeout);
                        out = new DataOutputStream(socket.getOutputStream());
                        System.out.println("PJL abfrage gestartet");
                        out.write(pjl.getBytes());
                        in = new DataInputStream(socket.getInputStream());
                    } catch (Exception e) {
                    }
                    String Response = "";
                    String TmpResponse = "";
                    byte[] ResponseArray = new byte[2048];
                    int i = 0;
                    boolean isPjlOwner = false;
                    // Reading ends at end of stream, on any exception including the 15-second
                    // timeout, or once the collected text contains the stop echo.
                    while (i > -1) {
                        try {
                            i = in.read(ResponseArray);
                            System.out.println("PJL abfrage empfange" + i);
                        } catch (Exception e) {
                            i = -1;
                        }
                        // PJLOK is set for any received bytes, but text is collected only from the
                        // chunk that contains the marker onward.
                        if (i > -1) {
                            PJLOK = true;
                            TmpResponse = new String(ResponseArray, 0, i);

                            // only collect the answer once our own ECHO marker has been seen
                            if (TmpResponse.indexOf(pjlowner) > -1) {
                                isPjlOwner = true;
                            }
                            if (isPjlOwner) {
                                Response = Response + TmpResponse;
                                // lastIndexOf searches the whole collected text, so a stop echo
                                // that arrives in a later chunk is still found.
                                if (Response.lastIndexOf(pjlstop) > -1) {
                                    break;
                                }
                            }
                        }
                    }
                    System.out.println("PJL abfrage end of empfangen");
                    try {
                        socket.close();
                    } catch (Exception e) {
                    }
                    // Splits on "\n" alone, so each line keeps any trailing "\r" from the
                    // printer's CRLF line ends.
                    StringTokenizer ResponseTokenizer =
                            new StringTokenizer(Response, "\n");
                    while (ResponseTokenizer.hasMoreTokens()) {
                        String ResponseTokenizerLine =
                                ResponseTokenizer.nextToken();
                        // The line after the echoed "@PJL INFO ID" is taken as the device
                        // description, but only when SNMP left it empty.
                        if (isStatusQuery && ResponseTokenizerLine.indexOf("@PJL INFO ID") > -1
                                && (hrDeviceDescr == null || hrDeviceDescr.length() < 1)) {
                            ResponseTokenizerLine = ResponseTokenizer.nextToken();
                            hrDeviceDescr =
                                    ResponseTokenizerLine;
                        } else if (isConfigQuery && ResponseTokenizerLine.indexOf("@PJL INFO PAGECOUNT") > -1
                                && (prtMarkerLifeCount == null || prtMarkerLifeCount.length() < 1)) {
                            // The page count sits on the line after the PAGECOUNT echo, and it is
                            // filled only when SNMP supplied none.
                            ResponseTokenizerLine =
                                    ResponseTokenizer.nextToken();
                            // Index1 and Index3 add 1, so a missing quote or "=" yields 0, not -1.
                            // "PAGECOUNT=12345" has no quotes, so Index2 is -1, Index3 is 10, and
                            // the result is "12345". A bare "12345" gives Index3 0 and keeps the
                            // whole line.
                            int Index1 =
                                    ResponseTokenizerLine.toString().indexOf(
                                            "\"") + 1;
                            int Index2 =
                                    ResponseTokenizerLine.toString().indexOf(
                                            "\"", Index1);
                            int Index3 =
                                    ResponseTokenizerLine.toString().indexOf(
                                            "=") + 1;
                            if (Index1 > -1 && Index2 > -1) {
                                prtMarkerLifeCount = ResponseTokenizerLine.substring(Index1, Index2);
                            } else {
                                if (Index3 > -1) {
                                    prtMarkerLifeCount = ResponseTokenizerLine.substring(Index3);
                                } else {
                                    prtMarkerLifeCount =
                                            ResponseTokenizerLine;
                                }
                            }
                        } else if (isStatusQuery && ResponseTokenizerLine.indexOf("DISPLAY") > -1
                                && (ConsoleDisplayText == null || ConsoleDisplayText.length() < 1)) {
                            // The same quote-then-equals extraction, so a line DISPLAY="00 READY"
                            // yields "00 READY", the text between its first two quotes.
                            int Index1 =
                                    ResponseTokenizerLine.toString().indexOf(
                                            "\"") + 1;
                            int Index2 =
                                    ResponseTokenizerLine.toString().indexOf(
                                            "\"", Index1);
                            int Index3 =
                                    ResponseTokenizerLine.toString().indexOf(
                                            "=") + 1;
                            if (Index1 > -1 && Index2 > -1) {
                                ConsoleDisplayText = ResponseTokenizerLine.substring(Index1, Index2);
                            } else {
                                if (Index3 > -1) {
                                    ConsoleDisplayText = ResponseTokenizerLine.substring(Index3);
                                } else {
                                    ConsoleDisplayText =
                                            ResponseTokenizerLine;
                                }
                            }
                        } else if (isStatusQuery && ResponseTokenizerLine.indexOf("ONLINE") > -1
                                && (ifAdminStatus == null || ifAdminStatus.length() < 1)) {
                            // Maps the online flag to the interface codes that setStatusStrings
                            // reads: TRUE gives "1" ("Up") and FALSE gives "2" ("Down").
                            if (ResponseTokenizerLine.indexOf("TRUE") > -1) {
                                ifAdminStatus = "1";
                            }
                            if (ResponseTokenizerLine.indexOf("FALSE") > -1) {
                                ifAdminStatus = "2";
                            }
                        } else {
                            try {
                                String s = new Date() + "| isConfigQuery=" + isConfigQuery + " && ResponseTokenizerLine.indexOf(\"IN TRAYS\")>-1="
                                        + String.valueOf(ResponseTokenizerLine.indexOf("IN TRAYS") > -1);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // After the "IN TRAYS" header, each following line that begins with a
                            // tab becomes one InputEntry named by its trimmed text, with the other
                            // fields empty. This runs only when SNMP found no inputs.
                            if (isConfigQuery && ResponseTokenizerLine.indexOf("IN TRAYS") > -1 && prtInputEntryVector != null && prtInputEntryVector.size() <= 0) {
                                ResponseTokenizerLine =
                                        ResponseTokenizer.nextToken();
                                while (ResponseTokenizer.hasMoreTokens()
                                        && ResponseTokenizerLine.startsWith("\t")) {
                                    ResponseTokenizerLine =
                                            ResponseTokenizerLine.trim();
                                    String Name =
                                            ResponseTokenizerLine.toString();
                                    String Typ = "";
                                    String Status = "";
                                    String StatusName = "";
                                    String Paper = "";
                                    String Size = "";
                                    String InputDuplex = "";
                                    InputEntry ID =
                                            new InputEntry(Name,
                                            Typ,
                                            Status,
                                            StatusName,
                                            Paper,
                                            Size);
                                    prtInputEntryVector.add(ID);
                                    ResponseTokenizerLine =
                                            ResponseTokenizer.nextToken();
                                }
                            } else if (isConfigQuery && ResponseTokenizerLine.indexOf("DUPLEX") > -1
                                    && (Duplex == null || Duplex.length() < 1)) {
                                // Any config line that mentions DUPLEX sets the flag, provided
                                // SNMP had not set it already.
                                Duplex = "true";
                            } else if (isConfigQuery && ResponseTokenizerLine.indexOf("OUT TRAYS") > -1 && prtOutputEntryVector != null && prtOutputEntryVector.size() <= 0) {
                                ResponseTokenizerLine =
                                        ResponseTokenizer.nextToken();
                                while (ResponseTokenizer.hasMoreTokens()
                                        && ResponseTokenizerLine.startsWith("\t")) {
                                    ResponseTokenizerLine =
                                            ResponseTokenizerLine.trim();
                                    String Orientation =
                                            ResponseTokenizerLine.toString();
                                    OutputEntry OutEntry = new OutputEntry();
                                    OutEntry.setOrientation(Orientation);
                                    prtOutputEntryVector.add(OutEntry);
                                    ResponseTokenizerLine =
                                            ResponseTokenizer.nextToken();
                                }
                            } else if (isConfigQuery && ResponseTokenizerLine.indexOf("LANGUAGES") > -1 && prtInterpreterDescriptionVector != null && prtInterpreterDescriptionVector.size() <= 0) {
                                // Tab-indented lines after "LANGUAGES" each become an
                                // InterpreterDescription with family and level empty.
                                ResponseTokenizerLine =
                                        ResponseTokenizer.nextToken();
                                while (ResponseTokenizer.hasMoreTokens()
                                        && ResponseTokenizerLine.startsWith("\t")) {
                                    ResponseTokenizerLine =
                                            ResponseTokenizerLine.trim();
                                    String Descr =
                                            ResponseTokenizerLine.toString();
                                    String Family = "";
                                    String Level = "";
                                    InterpreterDescription ID =
                                            new InterpreterDescription(Descr,
                                            Family,
                                            Level);
                                    prtInterpreterDescriptionVector.add(ID);
                                    ResponseTokenizerLine =
                                            ResponseTokenizer.nextToken();
                                }
                            } else if (isConfigQuery && ResponseTokenizerLine.indexOf("MEMORY=") > -1) {
                                // Keeps only the characters '0' to '9' (codes 48 to 57), so
                                // "MEMORY=8388608" gives "8388608". Any digits elsewhere on the
                                // line are kept as well.
                                if (hrMemorySize == null || hrMemorySize.length() < 1) {
                                    StringBuffer ResponseTokenizerLineBuffer =
                                            new StringBuffer(ResponseTokenizerLine);
                                    int ResponseTokenizerLineBufferLength =
                                            ResponseTokenizerLineBuffer.length() - 1;
                                    for (int k = ResponseTokenizerLineBufferLength; k >= 0;
                                            k--) {
                                        char Mem =
                                                ResponseTokenizerLineBuffer.charAt(k);
                                        if (Mem < 48 || Mem > 57) {
                                            ResponseTokenizerLineBuffer.deleteCharAt(k);
                                        }
                                    }
                                    hrMemorySize = ResponseTokenizerLineBuffer.toString();
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets PrinterPort from the digits in the queue name. The parameter tcpipRawPortNumber shadows
     * the field of the same name, so only the assignment through this changes the field.
     */
    private void PrinterPort(String Queue, String tcpipRawPortNumber, String StartRAWPort) {
        StringBuffer QuereNameBuffer =
                new StringBuffer(Queue);
        // Leading non-digits are deleted one by one, with i-- so the next character is not
        // skipped. At the first digit the inner loop restarts from 0 and cuts the buffer at the
        // next non-digit, so "LPT2" gives "2" and "raw12ab" gives "12".
        for (int i = 0; QuereNameBuffer.length() > i; i++) {
            char QueueName =
                    QuereNameBuffer.charAt(i);
            if (QueueName >= 48 && QueueName <= 57) {
                for (i = 0; QuereNameBuffer.length() > i; i++) {
                    QueueName = QuereNameBuffer.charAt(i);
                    if (QueueName < 48 || QueueName > 57) {
                        QuereNameBuffer.delete(i, QuereNameBuffer.length());
                    }
                }
            } else {
                QuereNameBuffer.deleteCharAt(i);
                i--;
            }
        }
        PrinterPort = QuereNameBuffer.toString();
        // A queue name without digits derives the port from the raw ports instead: PrinterPort =
        // StartRAWPort - (tcpipRawPortNumber - 1). For example, 9101 - 9099 gives "2". If either
        // value is not a number, PrinterPort stays empty.
        if (PrinterPort.length() == 0) {
            if (tcpipRawPortNumber != null) {
                try {
                    int tcpipRawPortNumberDummy =
                            Integer.parseInt(tcpipRawPortNumber);
                    int RAWPortDummy = tcpipRawPortNumberDummy - 1;
                    int RAW = Integer.parseInt(StartRAWPort);
                    RAW = RAW - RAWPortDummy;
                    PrinterPort = String.valueOf(RAW);
                } catch (Exception e) {
                }
            }
        }
        // Only for the default port: printer port 3 turns 9100 into 9100 + 3 - 1 = 9102. A
        // PrinterPort that is not a number makes parseInt throw, and the exception leaves this
        // method.
        if (tcpipRawPortNumber.equals("9100")) {
            if (PrinterPort.equals("1") == false) {
                int tcpipRawPortNumberInt =
                        Integer.parseInt(tcpipRawPortNumber) + Integer.parseInt(PrinterPort) - 1;
                this.tcpipRawPortNumber = String.valueOf(tcpipRawPortNumberInt);
            }
        }
    }

    /**
     * Status reading through PJL alone. An SNMP context is created, but no SNMP request is made,
     * so device and printer status codes stay unset, and only the interface code from the ONLINE
     * line can be mapped.
     */
    public PrtStatus getPrinterStatusPJL(String IPAddr, String Queue, String RAWPort) {
        PrtStatus prtstate = new PrtStatus();
        clear();
        tcpipRawPortNumber = RAWPort;
        // Forces both PJL flags on after clear(), so PJLEnquiry contacts the printer.
        PJL = true;
        TakePJL = true;
        IP_Addr = IPAddr;

        try {
            IP_Addr = java.net.InetAddress.getByName(IP_Addr).getHostAddress();
        } catch (Exception ex) {
            prtstate.setConsolenDisplayText(ex.getMessage());
            prtstate.setError(ex.getMessage());
            prtstate.setInterfaceAdminStatus("2");
            prtstate.setInterfaceAdminStatusString("Down");
            prtstate.setPrinterStatus("2");
            prtstate.setPrinterStatusString("Unknown");
            prtstate.setDeviceStatus("5");
            prtstate.setDeviceStatusString("Down");
            return prtstate;
        }

        try {
            context = new SnmpContextPool(IP_Addr, 161, "Standard");
            context.setCommunity("public");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            String pjlcommand = "@PJL INFO ID \r\n" + "@PJL INFO STATUS \r\n";
            // Status mode: fills device description, display text and interface status from the ID
            // and STATUS answers.
            PJLEnquiry(IP_Addr, pjlcommand, true, false);
            if (prtstate.getDeviceDescription() == null || prtstate.getDeviceDescription().length() < 1) {
                prtstate.setDeviceDescription(hrDeviceDescr);
            }

            if (prtstate.getPrinterStatus() == null || prtstate.getPrinterStatus().length() < 1) {
                prtstate.setPrinterStatus(hrPrinterStatus);
            }
            if (prtstate.getConsolenDisplayText() == null || prtstate.getConsolenDisplayText().length() < 1) {
                prtstate.setConsolenDisplayText(ConsoleDisplayText);
            }
            if (prtstate.getInterfaceAdminStatus() == null || prtstate.getInterfaceAdminStatus().length() < 1) {
                prtstate.setInterfaceAdminStatus(ifAdminStatus);
            }
            setStatusStrings(prtstate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prtstate;
    }

    /**
     * Maps numeric codes held in the fields to text, for example printer status "3" to "Idle". A
     * null field or an unlisted code leaves that string unset in prtstate.
     */
    public void setStatusStrings(PrtStatus prtstate) {
        if (ifAdminStatus != null) {
            if (ifAdminStatus.equals("1")) {
                prtstate.setInterfaceAdminStatusString("Up");
            } else if (ifAdminStatus.equals("2")) {
                prtstate.setInterfaceAdminStatusString("Down");
            } else if (ifAdminStatus.equals("3")) {
                prtstate.setInterfaceAdminStatusString("Testing");
            }
        }

        if (hrDeviceStatus != null) {
            if (hrDeviceStatus.equals("1")) {
                prtstate.setDeviceStatusString("Unknown");
            } else if (hrDeviceStatus.equals("2")) {
                prtstate.setDeviceStatusString("Running");
            } else if (hrDeviceStatus.equals("3")) {
                prtstate.setDeviceStatusString("Warning");
            } else if (hrDeviceStatus.equals("4")) {
                prtstate.setDeviceStatusString("Testing");
            } else if (hrDeviceStatus.equals("5")) {
                prtstate.setDeviceStatusString("Down");
            }
        }

        if (hrPrinterStatus != null) {
            if (hrPrinterStatus.equals("1")) {
                prtstate.setPrinterStatusString("Other");
            } else if (hrPrinterStatus.equals("2")) {
                prtstate.setPrinterStatusString("Unknown");
            } else if (hrPrinterStatus.equals("3")) {
                prtstate.setPrinterStatusString("Idle");
            } else if (hrPrinterStatus.equals("4")) {
                prtstate.setPrinterStatusString("Printing");
            } else if (hrPrinterStatus.equals("5")) {
                prtstate.setPrinterStatusString("Warmup");
            }
        }
    }

    /**
     * Restores every field to its declared starting value, including port "9100", PJL off, TakePJL
     * on, fresh vectors and no SNMP context.
     */
    private void clear() {
        sysDescr = null;
        sysName = null;
        sysObjID = null;
        sysContact = null;
        sysLocation = null;
        ifDescr = null;
        ipAdEntAddr = null;
        ifSpeed = null;
        ifAdminStatus = null;
        ifAdminStatusString = null;
        ConsoleDisplayText = null;
        hrDeviceDescr = null;
        hrPrinterDetectedErrorState = null;
        hrDeviceStatus = null;
        hrDeviceStatusString = null;
        hrPrinterStatus = null;
        hrPrinterStatusString = null;
        genCompanyName = null;
        IP_Addr = null;
        tcpipRawPortNumber = "9100";
        Website = null;
        hrMemorySize = null;
        prtInterpreterDescriptionVector = new Vector(3, 3);
        prtInputEntryVector = new Vector(3, 3);
        prtOutputEntryVector = new Vector(3, 3);
        HowManyPrinterPorts = null;
        PrinterPort = null;
        PJL = false;
        TakePJL = true;
        Duplex = null;
        prtMarkerLifeCount = null;
        PJLOK = false;
        context = null;
        varb = null;
    }

    /**
     * Single GET on the shared context. It returns "" for an ASN.1 NULL value, null when the
     * response carries a non-zero error status, and otherwise the value's string form. Transport
     * failures throw to the caller.
     */
    public String performeGetRequest(String OID) throws Exception {
        BlockPdu pdu = new BlockPdu(context);

        // GET request
        pdu.setPduType(0);

        pdu.addOid(OID);

        varb = pdu.getResponseVariableBinding();

        if (pdu.getErrorStatus() == 0) {
            if (varb.getValue() instanceof AsnNull) {
                return "";
            } else {
                return varb.getValue().toString();
            }
        } else {
            return null;
        }
    }

    /**
     * GETNEXT on the shared context. The OID of the returned binding is written to R before the
     * error status is checked, so callers can always advance their table cursor from R.
     */
    public String performeGetNextRequest(String OID, Request R) throws Exception {
        BlockPdu pdu = new BlockPdu(context);

        // GETNEXT request
        pdu.setPduType(2);

        pdu.addOid(OID);

        varb = pdu.getResponseVariableBinding();
        // For a table walk, callers pass this OID back as the next request. Once it no longer
        // starts with the table prefix, the walk is finished.
        R.setOID(varb.getOid().toString());
        if (pdu.getErrorStatus() == 0) {
            if (varb.getValue() instanceof AsnNull) {
                return "";
            } else {
                return varb.getValue().toString();
            }
        } else {
            return null;
        }
    }

    /**
     * A standalone GET that builds its own context for the given address and leaves all instance
     * fields untouched, so it works without a printerStatus object.
     */
    public static String performeGetRequest(String OID, String IP_Ad) throws Exception {
        SnmpContextPool context = new SnmpContextPool(IP_Ad, 161, "Standard");
        context.setCommunity("public");

        BlockPdu pdu = new BlockPdu(context);

        // GET request
        pdu.setPduType(0);

        pdu.addOid(OID);

        varbind varb = pdu.getResponseVariableBinding();

        if (pdu.getErrorStatus() == 0) {
            if (varb.getValue() instanceof AsnNull) {
                return "";
            } else {
                return varb.getValue().toString();
            }
        } else {
            return null;
        }
    }
    /**
     * Turns text such as "0x48:69" into "Hi": after "0x", each colon-separated token is read as
     * hex and appended as one character. Unparsable tokens are skipped, and a zero byte ends the
     * result early.
     */
    public static String convertHexString2ASCIIString(String HexString) {
        HexString = HexString.trim();
        // Input without the "0x" prefix is returned as is, apart from the trim above.
        if (!HexString.startsWith("0x")) {
            return HexString;
        }
        HexString = HexString.substring(2);
        StringBuffer buff = new StringBuffer();
        StringTokenizer tokens = new StringTokenizer(HexString, ":");
        while (tokens.hasMoreTokens()) {
            try {
                char c = (char) Integer.parseInt(tokens.nextToken(), 16);
                if (c == 0) {
                    return buff.toString();
                }
                buff.append(c);
            } catch (Exception e) {
            }
        }
        return buff.toString();
    }
}

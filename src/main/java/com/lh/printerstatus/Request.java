package com.lh.printerstatus;

/**
 * Holds the OID returned by the last SNMP GETNEXT, the start of the next step of a table walk.
 */
public class Request {
    private String oid;

    public String GetOID() {
        return oid;
    }

    public void setOID(String oid) {
        this.oid = oid;
    }
}

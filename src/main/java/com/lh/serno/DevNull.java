// Licence key decoder. The key format is not part of this source tree, so this decoder accepts
// no key at all: set() reports every key as invalid and the licence check stays in force.
package com.lh.serno;

public class DevNull {

    /**
     * @return 0 ok, 3 expired, 4 time-limited, anything else invalid; here always 1 (invalid)
     */
    public int set(String key, String x) {
        return 1;
    }

    public int getProductID() {
        return 0;
    }

    public String getSerialNumber() {
        return "";
    }

    public boolean getFeature(int feature) {
        return false;
    }

    public int getMajorVersion() {
        return 0;
    }

    public int getMinorVersion() {
        return 0;
    }

    /**
     * @return the expiry in ms since the epoch, 0 for none
     */
    public long getExpirationDate() {
        return 0;
    }
}

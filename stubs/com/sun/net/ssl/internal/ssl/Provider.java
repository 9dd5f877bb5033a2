// Stand-in for the old JSSE provider class, which is gone from the JDK: the JDK's own JSSE
// provider does the work. This one has that provider's name and no services, so
// Security.addProvider(new Provider()) finds the name taken and changes nothing.
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {

    public Provider() {
        super("SunJSSE", 1.0, "stand-in; the JDK's SunJSSE provider does the work");
    }
}

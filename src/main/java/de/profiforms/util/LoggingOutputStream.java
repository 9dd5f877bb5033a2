package de.profiforms.util;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Collects the bytes written to it and logs each complete line (without its line end) at the
 * given level. Used to send System.out and System.err to log4j.
 */
public class LoggingOutputStream extends OutputStream {

    private final Logger logger;
    private final Level level;
    private final ByteArrayOutputStream line = new ByteArrayOutputStream();

    public LoggingOutputStream(Logger aLogger, Level aLevel) {
        logger = aLogger;
        level = aLevel;
    }

    public synchronized void write(int b) {
        if (b == '\n') {
            logLine();
        } else {
            line.write(b);
        }
    }

    /**
     * Logs a last unterminated line.
     */
    public synchronized void close() {
        if (line.size() > 0) {
            logLine();
        }
    }

    private void logLine() {
        String text = line.toString();
        line.reset();
        if (text.endsWith("\r")) {
            text = text.substring(0, text.length() - 1);
        }
        logger.log(level, text);
    }
}

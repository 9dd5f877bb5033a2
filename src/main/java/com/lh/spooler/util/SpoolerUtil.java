package com.lh.spooler.util;

import com.lh.spooler.SpoolJob;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for job variable patterns: "@NAME." (the name ends at ".", a blank or the end) stands
 * for the value of the job variable NAME.
 */
public class SpoolerUtil {
    /** Names of the job states, indexed by state number. */
    public static final String[] STATES_NAMES = SpoolJob.StateName;

    private static final Pattern VARIABLE = Pattern.compile("@([^.\\s@]+)\\.?");

    /**
     * @return the variable names of the pattern (without "@" and "."), in order
     */
    public static List getVariables(String pattern) {
        List names = new ArrayList();
        Matcher m = VARIABLE.matcher(pattern);
        while (m.find())
            names.add(m.group(1));
        return names;
    }

    /**
     * Replaces each variable of the pattern by its value from vars (keys upper case; names
     * are looked up upper-cased).
     * @return the filled pattern, or defaultValue if a variable has no value
     */
    public static String parseVariablesPattern(String pattern, Map vars, String defaultValue) {
        StringBuffer result = new StringBuffer();
        Matcher m = VARIABLE.matcher(pattern);
        while (m.find()) {
            Object value = vars.get(m.group(1).toUpperCase());
            if (value == null)
                return defaultValue;
            m.appendReplacement(result, Matcher.quoteReplacement(value.toString()));
        }
        m.appendTail(result);
        return result.toString();
    }
}

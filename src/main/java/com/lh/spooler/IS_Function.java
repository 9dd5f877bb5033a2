/*
 * Recognition function that is true when the first two entries of the array from the job's
 * getNoVariableStringArray are equal, ignoring case.
 */
package com.lh.spooler;

import com.lh.recognition.DefaultRecFunction;

import java.util.StringTokenizer;

public class IS_Function extends DefaultRecFunction
{
/**
 * Parameters: String 1 String 2, true wenn beide ohne Beachtung der
 * Groß-/Kleinschreibung gleich sind
 *
 */
    @Override
    public boolean getReturnValue(Object testObject)
    {
        SpoolJob spoolJob = (SpoolJob) testObject;
        String[] parametersarr = spoolJob.getNoVariableStringArray(getParameters());
        // Entries beyond the second are ignored; with fewer than two, the parameters are logged
        // and the result is false.
        if (parametersarr.length > 1) // 2 Argumente
        {
            if (parametersarr[0] != null)
            {
                return parametersarr[0].equalsIgnoreCase(parametersarr[1]);
            }
            else
            {
                return false;
            }
        }
        else
        {
            System.err.println("Unzulässige Parameteranzahl in IS_Funktion");
            System.err.println("Parameter:"+ getParameters());
            return false;
        }
    }

    @Override
    public String checkSyntax()
    {
        StringTokenizer tok = new StringTokenizer(  getParameters());
        // Stricter than getReturnValue: it requires exactly two whitespace-separated tokens, so
        // abc ABC passes.
        if( tok.countTokens() != 2 ) return "Invalid number of parameter";
        return "";
    }

}

/*
 * Checks a Jakarta Regexp pattern that finds variable markers of the form @name. in a pattern
 * string, case-insensitively and in order of appearance.
 */
package com.lh.spooler_client.job;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

public class JobViewModelTest
    extends TestCase
{

    public JobViewModelTest()
    {
        super();
    }

    public void setUp()
    {
    }

    public void tearDown()
    {
    }


    public void testRexExp()
    {
        // A doubled dot ends the marker at the first dot: "@time.." yields "@time." and "@dAta.."
        // yields "@dAta.", because [:alnum:]+ cannot consume '.', giving five matches in all.
        String ptrnString = "@JoBID. @time.. Id=@id. and size is:@SIZE. and data:@dAta..";
        String[] keys = {"@jobid.", "@time.", "@id.", "@size.", "@data."};
        List resList = new ArrayList();
        try
        {
            RE re = new RE("@[:alnum:]+\\.");
            re.setMatchFlags(RE.MATCH_CASEINDEPENDENT);
            int idx = 0;
            // Each search starts at the end of the previous match; without advancing idx the loop
            // would find the first marker forever.
            while(re.match(ptrnString, idx))
            {
                resList.add(re.getParen(0));
                idx = re.getParenEnd(0);
            }
            assertEquals(keys.length, resList.size());
            for (int i=0; i<keys.length; i++)
            {
                // Matches keep the casing of the source, such as "@JoBID.", so they are compared
                // to the lower-case keys ignoring case.
                assertTrue(keys[i].equalsIgnoreCase((String)resList.get(i)));    
            }
        } catch (RESyntaxException e)
        {
            fail(e.getMessage());
        }
    }

}

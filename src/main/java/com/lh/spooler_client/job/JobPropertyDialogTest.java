/*
 * JUnit 3 tests for the dialog's two XML helpers. Each test builds a small DOM by hand, passes it
 * to generateVariablesMap or generateHistory, and checks the result. setUp makes a fresh dialog
 * before each test, with a new JFrame owner and a null resource bundle, so creating it needs a
 * non-headless environment.
 */
package com.lh.spooler_client.job;

import com.lh.util.DOM;

import java.util.Map;

import javax.swing.JFrame;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JobPropertyDialogTest
        extends TestCase {
    private JobPropertyDialog dialog;

    protected void setUp()
                   throws Exception {
        dialog = new JobPropertyDialog(new JFrame(), null);
    }

    protected void tearDown()
                      throws Exception {
    }

    /* Test for void JobPropertyDialog(Frame, ResourceBundle) */
    public void test_loadProperties() {
    }

    /* Test for Map generateVariablesMap(Element) */
    public void test_generateVariablesMap() {
        Document doc = DOM.createDomDocument();
        Element variables = doc.createElement("variables");

        final int VARIABLES_COUNT = 4;

        for (int i = 0; i < VARIABLES_COUNT; i++) {
            // Four elements, variable0 to variable3, each with one text child "@variableN.". Since
            // i stays below 5, i % 5 equals i.
            Element variable = doc.createElement("variable" + i);
            variable.appendChild(doc.createTextNode("@variable" + (i % 5)
                                                    + "."));
            variables.appendChild(variable);
        }

        // An element with no children, which the checks below expect to map to null.
        Element variable = doc.createElement("JOBPRINTERTYPE");
        variables.appendChild(variable);

        Map map = dialog.generateVariablesMap(variables);
        boolean checkKey = true;
        boolean checkValue = true;

        // checkKey and checkValue collect results with &=, so one assertion each covers all four
        // entries.
        for (int i = 0; i < VARIABLES_COUNT; i++) {
            Object var = map.get("variable" + i);
            checkKey &= (var != null);
            checkValue &= var.equals("@variable" + (i % 5) + ".");
        }

        Object var = map.get("JOBPRINTERTYPE");
        checkValue &= (var == null);

        // two mini junits
        assertTrue("Key", checkKey);
        assertTrue("Value", checkValue);
    }

    /* Test for String generateHistory(Element) */
    public void test_generateHistory() {
        Document doc = DOM.createDomDocument();
        Element history = doc.createElement("history");
        final int MESSAGE_COUNT = 5;

        // Five message elements, each with the same text and a timestamp attribute. The test
        // checks only that the output is non-empty and holds the text, not the timestamps or their
        // order.
        for (int i = 0; i < MESSAGE_COUNT; i++) {
            Element message = doc.createElement("message");
            message.appendChild(doc
                                .createTextNode("this is a message"));
            message.setAttribute("timestamp",
                                 String.valueOf(System.currentTimeMillis()));
            history.appendChild(message);
        }

        String str = dialog.generateHistory(history);
        assertEquals("string is not null", true, str.length() > 0);
        assertEquals("string has message text", true,
                     str.indexOf("this is a message") > -1);
    }
}

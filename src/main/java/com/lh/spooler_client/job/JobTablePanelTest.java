/*
 * Exercises JobTablePanel against XML fixtures loaded from the classpath: each test sets a column
 * header parsed from one fixture, then loads, adds, removes or updates jobs from further fixtures
 * and inspects the panel's header element and tree model. The broker passed to the panel is a stub
 * that only records, in boolean flags, which header and refresh commands were invoked, so tests
 * can assert that local header handling sends nothing to the broker. setUp resets those flags,
 * reparses the header fixture and builds a new panel before every test, so no state carries over
 * between tests. Job results are checked through compareData and find, which search the model's
 * nodes breadth-first for job IDs.
 */
package com.lh.spooler_client.job;

import com.lh.spooler.command.JobTableBrokerInt;
import com.lh.spooler_client.SecurityServiceLocalInt;
import com.lh.util.DOM;
import com.sun.gui.TreeTableModel;
import com.sun.gui.TreeTableNode;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import junit.framework.TestCase;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JobTablePanelTest extends TestCase
{
    /**
     * Fixture names are relative, so getResourceAsStream resolves them against this class's
     * package; the XML files must sit in the same package directory on the classpath, or the
     * stream is null and parsing fails.
     */
    private final String FILE_LOAD_HEADER = "loadJobsHeader_tst.xml";
    private final String FILE_LOAD_JOBS = "loadJobs_tst.xml";
    private final String FILE_ADD_JOBS_INIT = "addJobs_init_tst.xml";
    private final String FILE_ADD_JOBS_TEST = "addJobs_test_tst.xml";
    private final String FILE_ADD_JOBS_RESULT = "addJobs_result_tst.xml";
    private final String FILE_REMOVE_JOBS_INIT = "removeJobs_init_tst.xml";
    private final String FILE_REMOVE_JOBS_TEST = "removeJobs_test_tst.xml";
    private final String FILE_REMOVE_JOBS_RESULT = "removeJobs_result_tst.xml";
    private final String FILE_UPDATE_JOBS_INIT = "updateJobs_init_tst.xml";
    private final String FILE_UPDATE_JOBS_TEST = "updateJobs_test_tst.xml";
    private final String FILE_UPDATE_JOBS_RESULT = "updateJobs_result_tst.xml";

    private Document testHeaderDoc;
    private Element testHeader;
    private JobTablePanel jobTable;

    private JobTableBrokerInt cmdBroker;
    /**
     * Each flag is set to true only by the stub method of the same name and is never cleared
     * within a test, so a true value means that command was sent at least once since setUp.
     */
    private boolean getCurrentJobScopeBrokerCall;
    private boolean addJobTableHeaderColumnBrokerCall;
    private boolean getJobTableHeaderBrokerCall;
    private boolean removeJobTableHeaderColumnBrokerCall;
    private boolean updateJobTableHeaderColumnBrokerCall;
    private boolean refreshJobsBrokerCall;
    private boolean moveJobTableHeaderColumnBrokerCall;

    public JobTablePanelTest()
    {
        super();
    }

    public void setUp()
    {
        // Methods whose flag a test checks record the call; every other method is an empty no-op,
        // so calls to them leave no trace.
        cmdBroker = new JobTableBrokerInt()
        {
            public void addJobTableHeaderColumn(Object prevColumn, Object newColumn)
            {
                addJobTableHeaderColumnBrokerCall = true;
            }

            public void getCurrentJobScope()
            {
                getCurrentJobScopeBrokerCall = true;
            }

            public void getJobTableHeader()
            {
                getJobTableHeaderBrokerCall = true;
            }

            public void removeJobTableHeaderColumn(Object column)
            {
                removeJobTableHeaderColumnBrokerCall = true;
            }

            public void updateJobTableHeaderColumn(Object column)
            {
                updateJobTableHeaderColumnBrokerCall = true;
            }
            public void refreshJobs(List idList)
            {
                refreshJobsBrokerCall = true;
            }

            public void removeJobs(List idList) {}
            public void moveJobTableHeaderColumn(Object column)
            {
                moveJobTableHeaderColumnBrokerCall = true;
            }

            public void getJobsPreview(List idList) {}
            public void abortJobs(List idList) {}
            public void repeatJobs(List jobIDs, long firstPage, long lastPage,
                               String printerName, boolean fixedPrinter) {}
            public void clearJobScope(Object scopeID) {}
            public void setCurrentJobScope(Object scopeID) {}
            public void setActiveFilter(Object scopeID, Object filterID) {}
            public void getVersionData() {}
			public void setJobsMarker(List aJobLocators, boolean aEnableMarker)
			{
			}
        };

        // Reset before each test so a flag set in an earlier test cannot make a later assertion
        // fail.
        getCurrentJobScopeBrokerCall = false;
        addJobTableHeaderColumnBrokerCall = false;
        getJobTableHeaderBrokerCall = false;
        removeJobTableHeaderColumnBrokerCall = false;
        updateJobTableHeaderColumnBrokerCall = false;
        refreshJobsBrokerCall = false;
        moveJobTableHeaderColumnBrokerCall = false;

        // testHeader is the header root whose child elements are the column definitions that
        // test_setJobTableHeader compares one by one against the panel's copy.
        InputStream in = this.getClass().getResourceAsStream(FILE_LOAD_HEADER);
        testHeaderDoc = DOM.parseInputStream(in, false);
        testHeader = testHeaderDoc.getDocumentElement();
        DOM.normalize(testHeader);

        // The security stub grants every command, so permission checks inside the panel never
        // block the operations under test; the first and third constructor arguments are null.
        jobTable =  new JobTablePanel(
            null,
            cmdBroker,
            null,
            new SecurityServiceLocalInt()
            {
                public boolean isGranted(String aCommand)
                {
                    return true;
                }
            }
        );
    }

    public void tearDown()
    {
        // nothing at the moment
    }


    /**
     * After setting the header, the panel must return a "columns" root with as many children as
     * the fixture, each a "column" with the same name, defaultValue and valuePattern, in the same
     * order.
     */
    public void test_setJobTableHeader()
    {
        assertNotNull(testHeader);

        jobTable.setJobTableHeader(testHeader);

        Element cols = jobTable.getJobTableHeader();
        assertEquals("root", "columns", cols.getNodeName());
        assertEquals(
            "number of childs",
            testHeader.getChildNodes().getLength(),
            cols.getChildNodes().getLength());

        NodeList childsRoot = testHeader.getChildNodes();
        NodeList childsCols = cols.getChildNodes();
        for(int i=0; i<childsRoot.getLength(); i++)
        {
            // Both child lists are cast to Element, so the header fixture must contain only
            // element children after normalizing; a leftover text node would raise
            // ClassCastException here.
            Element childRoot = (Element)childsRoot.item(i);
            Element childCols = (Element)childsCols.item(i);

            assertEquals("node name","column", childCols.getNodeName());
            assertEquals(
                "name",
                childRoot.getAttribute("name"),
                childCols.getAttribute("name"));
            assertEquals(
                "default value",
                childRoot.getAttribute("defaultValue"),
                childCols.getAttribute("defaultValue"));
            assertEquals(
                "pattern string",
                childRoot.getAttribute("valuePattern"),
                childCols.getAttribute("valuePattern"));
        }

        // Setting the header locally must not have sent any of the five checked header commands to
        // the broker.
        assertEquals("getJobTableHeaderBrokerCall", false, getJobTableHeaderBrokerCall);
        assertEquals("getCurrentJobScopeBrokerCall", false, getCurrentJobScopeBrokerCall);
        assertEquals("addJobTableHeaderColumnBrokerCall", false, addJobTableHeaderColumnBrokerCall);
        assertEquals(
            "removeJobTableHeaderColumnBrokerCall",
            false,
            removeJobTableHeaderColumnBrokerCall);
        assertEquals(
            "updateJobTableHeaderColumnBrokerCall",
            false,
            updateJobTableHeaderColumnBrokerCall);
    }

    /**
     * Without any setJobTableHeader call the panel still returns a "columns" root, just with zero
     * children, and again contacts no broker.
     */
    public void test_emptyJobTableHeader()
    {
        Element root = jobTable.getJobTableHeader();
        assertTrue("root", root.getNodeName().equals("columns"));
        assertEquals("childs number", 0, root.getChildNodes().getLength());
        assertEquals("getJobTableHeaderBrokerCall", false, getJobTableHeaderBrokerCall);
        assertEquals("getCurrentJobScopeBrokerCall", false, getCurrentJobScopeBrokerCall);
        assertEquals("addJobTableHeaderColumnBrokerCall", false, addJobTableHeaderColumnBrokerCall);
        assertEquals(
            "removeJobTableHeaderColumnBrokerCall",
            false,
            removeJobTableHeaderColumnBrokerCall);
        assertEquals(
            "updateJobTableHeaderColumnBrokerCall",
            false,
            updateJobTableHeaderColumnBrokerCall);
    }

    public void test_isHeaderDataChanged()
    {
        jobTable.setJobTableHeader(testHeader);
        // The copy is shallow and holds the same entries as the panel's list, so the later change
        // is only detected if the second setJobTableHeader call replaces the entries rather than
        // altering them in place.
        List tempHeader = new ArrayList(jobTable.jobTableHeader);
        // Comparing a list with itself must report no change.
        boolean headerChanged =
            jobTable.isHeaderDataChanged(
                jobTable.jobTableHeader,
                jobTable.jobTableHeader);

        assertFalse("header did not change", headerChanged);

        // Alters one attribute of the first column in the source DOM, then sets the header again
        // so the panel's list differs from the earlier copy.
        NamedNodeMap attr = testHeader.getFirstChild().getAttributes();
        attr.item(0).setNodeValue("xxx");

        jobTable.setJobTableHeader(testHeader);
        headerChanged =
            jobTable.isHeaderDataChanged(
                tempHeader,
                jobTable.jobTableHeader);

        assertTrue("header changed", headerChanged);
    }

    public void test_modelHasData()
    {
        jobTable.setJobTableHeader(testHeader);
        // A header alone does not count as data; only after loadJobs does modelHasData turn true.
        assertFalse("no data", jobTable.modelHasData());

        InputStream in = this.getClass().getResourceAsStream(FILE_LOAD_JOBS);
        Document doc = DOM.parseInputStream(in, false);
        Element testData = doc.getDocumentElement();
        DOM.normalize(testData);

        jobTable.loadJobs(testData);
        assertTrue("filled with data", jobTable.modelHasData());
    }

    /**
     * Passes when every JOBID in the loaded fixture is found as a job ID somewhere in the model.
     */
    public void test_loadJobs()
    {
        jobTable.setJobTableHeader(testHeader);

        InputStream in = this.getClass().getResourceAsStream(FILE_LOAD_JOBS);
        Document doc = DOM.parseInputStream(in, false);
        Element testData = doc.getDocumentElement();
        DOM.normalize(testData);

        jobTable.loadJobs(testData);

        TreeTableModel model = jobTable.getModel();
        JobView rootNode = (JobView)model.getRoot();

        compareData(testData, rootNode, true);
    }

    /**
     * Checks both directions: every JOBID in the result fixture must be present, and no id listed
     * in the removal document may remain.
     */
    public void test_removeJobs()
    {
        jobTable.setJobTableHeader(testHeader);

        InputStream in = this.getClass().getResourceAsStream(FILE_REMOVE_JOBS_INIT);
        Document doc = DOM.parseInputStream(in, false);
        Element testData = doc.getDocumentElement();
        DOM.normalize(testData);
        jobTable.loadJobs(testData);

        in = this.getClass().getResourceAsStream(FILE_REMOVE_JOBS_TEST);
        doc = DOM.parseInputStream(in, false);
        Element removeElement = doc.getDocumentElement();
        DOM.normalize(removeElement);
        jobTable.removeJobs(removeElement);

        in = this.getClass().getResourceAsStream(FILE_REMOVE_JOBS_RESULT);
        doc = DOM.parseInputStream(in, false);
        testData = doc.getDocumentElement();
        DOM.normalize(testData);
        TreeTableNode root = (TreeTableNode)jobTable.getModel().getRoot();

        compareData(testData, root, true);

        // None of the listed jobs may still be found in the model.
        NodeList removedJobs = removeElement.getElementsByTagName("job");
        for(int i=0; i<removedJobs.getLength(); i++)
        {
            // getAttribute yields an empty string for a missing id, which parseLong rejects with
            // NumberFormatException, so every job element must carry a numeric id.
            long id = Long.parseLong(((Element) removedJobs.item(i)).getAttribute("id"));
            assertFalse("job " + id + " removed", find(id, root));
        }
    }

    public void test_addJobs()
    {
        jobTable.setJobTableHeader(testHeader);

        InputStream in = this.getClass().getResourceAsStream(FILE_ADD_JOBS_INIT);
        Document doc = DOM.parseInputStream(in, false);
        Element testData = doc.getDocumentElement();
        DOM.normalize(testData);
        jobTable.loadJobs(testData);

        in = this.getClass().getResourceAsStream(FILE_ADD_JOBS_TEST);
        doc = DOM.parseInputStream(in, false);
        Element addElement = doc.getDocumentElement();
        DOM.normalize(addElement);
        jobTable.addJobs(addElement);

        in = this.getClass().getResourceAsStream(FILE_ADD_JOBS_RESULT);
        doc = DOM.parseInputStream(in, false);
        testData = doc.getDocumentElement();
        DOM.normalize(testData);
        TreeTableNode root = (TreeTableNode)jobTable.getModel().getRoot();

        // Only presence of the expected IDs is checked, so extra jobs left in the model would not
        // fail this test.
        compareData(testData, root, true);

    }

    public void test_updateJobs()
    {
        jobTable.setJobTableHeader(testHeader);

        InputStream in = this.getClass().getResourceAsStream(FILE_UPDATE_JOBS_INIT);
        Document doc = DOM.parseInputStream(in, false);
        Element testData = doc.getDocumentElement();
        DOM.normalize(testData);
        jobTable.loadJobs(testData);

        in = this.getClass().getResourceAsStream(FILE_UPDATE_JOBS_TEST);
        doc = DOM.parseInputStream(in, false);
        Element updateData = doc.getDocumentElement();
        DOM.normalize(updateData);
        jobTable.updateJobs(updateData);

        in = this.getClass().getResourceAsStream(FILE_UPDATE_JOBS_RESULT);
        doc = DOM.parseInputStream(in, false);
        testData = doc.getDocumentElement();
        DOM.normalize(testData);

        JobView rootNode = (JobView)jobTable.getModel().getRoot();

        // Like the other tests, only the job IDs are compared, so this does not verify the updated
        // field values.
        compareData(testData, rootNode, true);
    }

    /**
     * getElementsByTagName finds JOBID elements at any depth below rootElement; each parsed ID is
     * looked up in the model and the results are ANDed. With expectedResult true and IDs {3, 7}
     * where 7 is missing, true & true & false gives false and the assertion fails.
     */
    private void compareData(
        Element rootElement,
        TreeTableNode rootNode,
        boolean expectedResult)
    {
        boolean wasFound = true;

        NodeList jobIdElements = rootElement.getElementsByTagName("JOBID");

        if(jobIdElements.getLength() > 0)
        {
            for(int i=0; i<jobIdElements.getLength(); i++)
            {
                Node jobIdElement = jobIdElements.item(i);
                // The ID is read from the element's first child, so an empty JOBID element makes
                // getFirstChild return null and throws NullPointerException.
                long id = Long.parseLong(jobIdElement.getFirstChild().getNodeValue());

                // The non-short-circuit & still runs find for each remaining ID after a miss; the
                // result is the same, only slower.
                wasFound = wasFound & find(id, rootNode);
            }
        }
        else
        {
            // A fixture without any JOBID element sets wasFound opposite to expectedResult, so an
            // empty fixture always fails the assertion instead of passing vacuously.
            wasFound = !expectedResult;
        }

        assertEquals("compare data", expectedResult, wasFound);
    }

    /**
     * Walks the tree from rootNode breadth-first and stops at the first node whose job ID equals
     * jobId; every node is cast to JobView, so any other node type raises ClassCastException.
     */
    private boolean find(long jobId, TreeTableNode rootNode)
    {
        boolean retval = false;

        Enumeration e = rootNode.breadthFirstEnumeration();

        while(e.hasMoreElements())
        {
            JobView n = (JobView) e.nextElement();

            if(jobId == n.getJobID())
            {
                retval = true;
                break;
            }
        }

        return retval;
    }
}

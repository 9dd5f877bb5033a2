/*
 * Runs a desktop client for a print spooler server. main reads the look and feel, the language and
 * the command-line switches, then builds the client. The constructor shows a start window,
 * connects through ServerConnect and blocks, polling, until the user, version and config replies
 * arrive; only then does it build the SpoolerFrame. Outgoing traffic takes two routes: legacy XML
 * commands built with RPCUtil, and typed command objects that sendMessage serializes into a
 * generic-message envelope. Incoming typed messages reach onMessage, which deserializes them and
 * passes them to class-keyed processors on the Swing event thread. A preview-cleanup timer, a ping
 * thread and a one-shot HTTP check thread run beside the UI.
 */
package com.lh.spooler_client;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.incors.plaf.alloy.AlloyTheme;
import com.incors.plaf.alloy.themes.custom.CustomThemeFactory;
import com.lh.gui.AbstractNavigationBar;
import com.lh.rpc.RPCUtil;
import com.lh.spooler.Config;
import com.lh.spooler.JobLocator;
import com.lh.spooler.Printer;
import com.lh.spooler.ResourceBundleWrapper;
import com.lh.spooler.User;
import com.lh.spooler.client.IOListenerInt;
import com.lh.spooler.command.CommandBrokerInt;
import com.lh.spooler.command.CommandProcessorInt;
import com.lh.spooler.command.PrinterTableBrokerInt;
import com.lh.spooler_client.job.HeaderColumn;
import com.lh.spooler_client.printer.PrinterModel;
import com.lh.spooler_client.printer.PrinterModelProvider;
import com.lh.spooler_client.printer.importer.PrinterImportHandler;
import com.lh.spooler_client.processor.error.ShowErrorMessage_CMD_Processor;
import com.lh.spooler_client.processor.filter.SetNextFilterID_CMD_Processor;
import com.lh.spooler_client.processor.job.JobSearchFailed_CMD_Processor;
import com.lh.spooler_client.processor.job.JobSearchSucced_CMD_Processor;
import com.lh.spooler_client.processor.job.SetFollowLastPage_CMD_Processor;
import com.lh.spooler_client.processor.job.SetJobHomeProperty_CMD_Processor;
import com.lh.spooler_client.processor.job.SetJobProperty_CMD_Processor;
import com.lh.spooler_client.processor.job.SetNavigationData_CMD_Processor;
import com.lh.spooler_client.processor.job.SetPreviewJobsURL_CMD_Processor;
import com.lh.spooler_client.processor.job.SetRedirectJobsData_CMD_Processor;
import com.lh.spooler_client.processor.job.SetRepeatJobsData_CMD_Processor;
import com.lh.spooler_client.processor.printer.CreatePrinter_CMD_Processor;
import com.lh.spooler_client.processor.printer.DeletePrinter_CMD_Processor;
import com.lh.spooler_client.processor.printer.SetPrinterDisplayInfo_CMD_Processor;
import com.lh.spooler_client.processor.printer.SetPrinterInfo_CMD_Processor;
import com.lh.spooler_client.processor.printer.SetPrintersList_CMD_Processor;
import com.lh.spooler_client.processor.printer.UpdatePrinterQueueState_CMD_Processor;
import com.lh.spooler_client.processor.printer.UpdatePrinter_CMD_Processor;
import com.lh.spooler_client.processor.session.ChangeAdminPasswordFailed_CMD_Processor;
import com.lh.spooler_client.processor.session.ChangeAdminPasswordOK_CMD_Processor;
import com.lh.spooler_client.processor.session.ChangeUserPasswordFailed_CMD_Processor;
import com.lh.spooler_client.processor.session.ChangeUserPasswordOK_CMD_Processor;
import com.lh.spooler_client.processor.session.LoginFailed_CMD_Processor;
import com.lh.spooler_client.processor.session.LoginOK_CMD_Processor;
import com.lh.spooler_client.processor.session.SetUserDescriptor_CMD_Processor;
import com.lh.spooler_client.session.UserSession;
import com.lh.util.DOM;
import com.lh.util.Files;

import de.profiforms.common.GenericMessageProcessor;
import de.profiforms.common.GenericMessageProcessorInt;
import de.profiforms.io.AbstractSerializer;
import de.profiforms.io.ResourceRegistry;
import de.profiforms.io.SerializerFactory;
import de.profiforms.spooler.command.GetHTTPServiceConfiguration_CMD;
import de.profiforms.spooler.command.GetServerName_CMD;
import de.profiforms.spooler.command.SetHTTPServiceConfiguration_CMD;
import de.profiforms.spooler.command.SetPrinterImportCanceled_CMD;
import de.profiforms.spooler.command.SetPrinterImportCompleted_CMD;
import de.profiforms.spooler.command.SetPrinterImportProgress_CMD;
import de.profiforms.spooler.command.SetPrinterImportStarted_CMD;
import de.profiforms.spooler.command.SetServerName_CMD;
import de.profiforms.spooler.command.ShowErrorMessage_CMD;
import de.profiforms.spooler.filter.command.GetNextFilterID_CMD;
import de.profiforms.spooler.filter.command.SetNextFilterID_CMD;
import de.profiforms.spooler.job.command.AbortJobs_CMD;
import de.profiforms.spooler.job.command.DeleteAllJobs_CMD;
import de.profiforms.spooler.job.command.DeleteJobs_CMD;
import de.profiforms.spooler.job.command.GetPreviewJobsURL_CMD;
import de.profiforms.spooler.job.command.JobSearchFailed_CMD;
import de.profiforms.spooler.job.command.JobSearchSucced_CMD;
import de.profiforms.spooler.job.command.RedirectJobs_CMD;
import de.profiforms.spooler.job.command.RepeatJobs_CMD;
import de.profiforms.spooler.job.command.SetCurrentPage_CMD;
import de.profiforms.spooler.job.command.SetFollowLastPage_CMD;
import de.profiforms.spooler.job.command.SetJobHomeProperty_CMD;
import de.profiforms.spooler.job.command.SetJobProperty_CMD;
import de.profiforms.spooler.job.command.SetJobsMarkerVariable_CMD;
import de.profiforms.spooler.job.command.SetNavigationData_CMD;
import de.profiforms.spooler.job.command.SetPreviewJobsURL_CMD;
import de.profiforms.spooler.job.command.SetRedirectJobsData_CMD;
import de.profiforms.spooler.job.command.SetRepeatJobsData_CMD;
import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterLocator;
import de.profiforms.spooler.printer.command.CreatePrinter_CMD;
import de.profiforms.spooler.printer.command.DeleteAllPrinters_CMD;
import de.profiforms.spooler.printer.command.DeletePrinter_CMD;
import de.profiforms.spooler.printer.command.GetPrintersList_CMD;
import de.profiforms.spooler.printer.command.RedirectPrinter_CMD;
import de.profiforms.spooler.printer.command.ResetDeliveryProblemTimeout_CMD;
import de.profiforms.spooler.printer.command.SetPrinterPaused_CMD;
import de.profiforms.spooler.printer.command.SetPrinterRedirected_CMD;
import de.profiforms.spooler.printer.command.SetPrintersList_CMD;
import de.profiforms.spooler.printer.command.UpdatePrinterQueueState_CMD;
import de.profiforms.spooler.printer.command.UpdatePrinter_CMD;
import de.profiforms.spooler.printer.queue.command.SetPrinterDisplayInfo_CMD;
import de.profiforms.spooler.printer.queue.command.SetPrinterInfo_CMD;
import de.profiforms.spooler.session.command.ChangeAdminPasswordFailed_CMD;
import de.profiforms.spooler.session.command.ChangeAdminPasswordOK_CMD;
import de.profiforms.spooler.session.command.ChangeAdminPassword_CMD;
import de.profiforms.spooler.session.command.ChangeUserPasswordFailed_CMD;
import de.profiforms.spooler.session.command.ChangeUserPasswordOK_CMD;
import de.profiforms.spooler.session.command.ChangeUserPassword_CMD;
import de.profiforms.spooler.session.command.GetUserDescriptor_CMD;
import de.profiforms.spooler.session.command.LoginFailed_CMD;
import de.profiforms.spooler.session.command.LoginOK_CMD;
import de.profiforms.spooler.session.command.SetUserDescriptor_CMD;
import de.profiforms.user.UserDescriptor;
import de.profiforms.util.LoggingOutputStream;
import de.profiforms.util.RuntimeInfoQuery;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serves as the command processor and command broker for the frame and as the printer model
 * provider. It also checks permissions against the current user descriptor. The static fields are
 * set by setParameter before the one instance is built, and that instance stays reachable through
 * getInstance.
 */
public class spooler_client implements CommandProcessorInt, CommandBrokerInt, SecurityServiceLocalInt, PrinterModelProvider {

    private static final Logger log = Logger.getLogger("spooler.client.spooler-client");
    
    private static final String SPOOLER_CLIENT_STARTED_MESSAGE = "----- SPOOLER CLIENT STARTED -----";
    private static final String SPOOLER_CLIENT_STOPPED_MESSAGE = "----- SPOOLER CLIENT STOPPED -----";

    public static final String TEXT_ERROR_KEY = "common.error";
    public static final String TEXT_ERROR = "Error";
    public static final String TEXT_WARNING_KEY = "common.warning";
    public static final String TEXT_WARNING = "Warning";

    public static final String TEXT_CANNOT_SAVE_PREV_DATA_KEY = "error.previewDataNotSaved";
    public static final String TEXT_CANNOT_SAVE_PREV_DATA = "can not save preview data";
    public static final String TEXT_UNKNOWN_PREV_RESPONSE_KEY = "error.unknownPrevResource";
    public static final String TEXT_UNKNOWN_PREV_RESPONSE = "unknown preview response";

    public static final String TEXT_COMMON_KEY = "common.";
    public static final String TEXT_FILTER_STATUS_KEY = "label.filter.filterStatus";
    public static final String TEXT_FILTER_STATUS = "Filter status:";
    public static final String TEXT_LOADED_KEY = "common.loaded";
    public static final String TEXT_LOADED = "loaded";
    public static final String TEXT_PERCENT = "%";
    public static final String TEXT_SPACE = " ";
    
    public static final String TEXT_HTTP_CONNECTION_ERROR = "!Can't reach Spooler via HTTP. Please check your settings.";
    public static final String TEXT_HTTP_CONNECTION_ERROR_KEY = "error.httpConnectionError";

    // main frame of the client -----------------
    private SpoolerFrame frame;
    private JFrame basicFrame;
    private StartWindow startWindow;

    /**
     * Static because setParameter and main use it before any instance exists. main fills it from
     * the system language, and jbInit replaces it once the server has sent the user's language.
     */
    public static ResourceBundleWrapper res;

    boolean receiveState = false;
    boolean packFrame = false;

    //Konfigurations-Objekt fuer das Spooler-Objekt
    private Config config;
    int gcdelay = 300000;

    /**
     * Time in milliseconds passed to ServerConnect when no -server switch names a host. The -t=
     * switch can change it.
     */
    private static int searchtime = 3000;

    public static InetAddress LOCAL_IP = null;
    public static InetAddress SERVER_IP = null;
    public static int SERVER_PORT_DEFAULT = 7033;
    /**
     * Starts at the default and is replaced by -port=. A -port= value that does not parse leaves
     * whatever value was already here.
     */
    public static int SERVER_PORT = SERVER_PORT_DEFAULT;

    private ServerConnect serverConnect;
    /**
     * Starts true, so a frame created before any connection event shows the client as connected.
     * The ping thread only sends while this is true.
     */
    private boolean connectState = true;
    private String standardTask = "";
    private InetAddress AppletAddress;
    private boolean isapplet = false;
    private boolean zipOn;
    protected User user;

    private Vector inputTasks = new Vector(5, 5);
    private Vector programs = new Vector(5, 5);

    //Spooler-Server
    private String serverName = "";

    // periode for control-ping in ms
    private static long PING_CONNECTION_PERIOD = 5000;

    // client access without connection detaction gui
    public static boolean noDetectionDialog = false;

    // set if no user-input needed
    public static String username = "";
    /**
     * Filled by the -user= and -password= switches so that no user input is needed. They stay
     * empty when the switches are absent.
     */
    public static String password = "";

    public boolean accessDenied = false;

    private String serverVersion;
    private int httpServicePort;
    private String httpServiceHost;
    private String httpServiceProtocol;

    private static final String LABEL_MESSAGE_FROM_SERVER = "!Message from the server";
    private static final String LABEL_MESSAGE_FROM_SERVER_KEY = "common.messageFromServer";

    
    // Parameters
    private static boolean isIoPanelEnabled = false;
    /**
     * Set only by the -iopanel and -driverpanel switches. jbInit reads the I/O flag once, when the
     * frame is built.
     */
    private static boolean isDriverPanelEnabled = false;
    /**
     * Period in milliseconds of the preview cleanup timer. A file is removed on about its third
     * sighting, so with this default a preview file lives at most about 20 to 30 minutes.
     */
    private static long previewDeletePeriode = 10*60*1000; // 10 min.
    /**
     * Base of the tmp, etc and log directories. It always ends with the separator, so the path
     * helpers can append a directory name directly; the default resolves to ../tmp/, ../etc/ and
     * ../log/.
     */
    private static String userDirectoryPath = ".." + File.separator;

    /**
     * Cleared before printer-list and server-name requests. The serializer is registered as its
     * listener in the constructor.
     */
    private ResourceRegistry resourceRegistry;
    private AbstractSerializer serializer;
    private GenericMessageProcessor genericMessageProcessor;
    
    /**
     * Set in the constructor before jbInit runs, so code that calls getInstance during the
     * blocking startup already finds this object.
     */
    private static spooler_client singeltonInstance;
    
    private UserSession userSession;
    private PrinterModel printerModel;
    private PrinterTableBrokerInt printerBroker;
    private PrinterImportHandler printerImportHandler;

    //Contructor
    public spooler_client(JFrame aBasicFrame) throws Exception {
        // The order of steps matters: the start window shows while startup blocks, and the
        // serializer and message processor must exist before jbInit connects, because onMessage
        // uses both as soon as replies arrive. The user session must also exist before a
        // user-descriptor message can be stored.
        basicFrame = aBasicFrame;
        startWindow = new StartWindow(basicFrame);
        startWindow.start();
        
        resourceRegistry = new ResourceRegistry();
        printerModel = new PrinterModel();
        
        serializer = SerializerFactory.getSerializer();
        // The serializer listens to the registry, so clearing the registry before a request
        // reaches it as well.
        resourceRegistry.addListener(serializer);
        
        genericMessageProcessor = createMessageProcessor();
        
        userSession = new UserSession();
        singeltonInstance = this;
        
        // Does the whole blocking startup. The constructor returns only after the main frame is
        // visible, or never if startup calls System.exit.
        jbInit();
    }

    public PrinterModel getPrinterModel() {
		return printerModel;
	}

	public ServerConnect getServerConnect() {
        return serverConnect;
    }
	
	public static spooler_client getInstance() {
	    return singeltonInstance;
	}
	
	public ResourceRegistry getResourceRegistry() {
	    return resourceRegistry;
	}
	
	/**
	 * Maps each incoming command class to the object that handles it. onMessage looks up the
	 * processor by the runtime class of the deserialized message, so a new server command needs a
	 * line here. Each processor gets this client to act on.
	 */
	private GenericMessageProcessor createMessageProcessor() {
    	GenericMessageProcessor p = new GenericMessageProcessor();
    	
    	p.addProcessor(LoginOK_CMD.class, new LoginOK_CMD_Processor(this));
    	p.addProcessor(LoginFailed_CMD.class, new LoginFailed_CMD_Processor(this));
    	p.addProcessor(SetUserDescriptor_CMD.class, new SetUserDescriptor_CMD_Processor(this));
    	p.addProcessor(ChangeUserPasswordOK_CMD.class, new ChangeUserPasswordOK_CMD_Processor(this));
    	p.addProcessor(ChangeUserPasswordFailed_CMD.class, new ChangeUserPasswordFailed_CMD_Processor(this));
    	p.addProcessor(ChangeAdminPasswordOK_CMD.class, new ChangeAdminPasswordOK_CMD_Processor(this));
    	p.addProcessor(ChangeAdminPasswordFailed_CMD.class, new ChangeAdminPasswordFailed_CMD_Processor(this));
    	p.addProcessor(ShowErrorMessage_CMD.class, new ShowErrorMessage_CMD_Processor(this));
    	p.addProcessor(SetNextFilterID_CMD.class, new SetNextFilterID_CMD_Processor(this));
    	p.addProcessor(SetNavigationData_CMD.class, new SetNavigationData_CMD_Processor(this));
    	p.addProcessor(SetFollowLastPage_CMD.class, new SetFollowLastPage_CMD_Processor(this));
    	p.addProcessor(SetPrintersList_CMD.class, new SetPrintersList_CMD_Processor(this));
    	p.addProcessor(CreatePrinter_CMD.class, new CreatePrinter_CMD_Processor(this));
    	p.addProcessor(DeletePrinter_CMD.class, new DeletePrinter_CMD_Processor(this));
    	p.addProcessor(UpdatePrinter_CMD.class, new UpdatePrinter_CMD_Processor(this));
    	p.addProcessor(UpdatePrinterQueueState_CMD.class, new UpdatePrinterQueueState_CMD_Processor(this));
    	p.addProcessor(SetPrinterInfo_CMD.class, new SetPrinterInfo_CMD_Processor(this));
    	p.addProcessor(SetPrinterDisplayInfo_CMD.class, new SetPrinterDisplayInfo_CMD_Processor(this));
    	p.addProcessor(JobSearchFailed_CMD.class, new JobSearchFailed_CMD_Processor(this));
    	p.addProcessor(JobSearchSucced_CMD.class, new JobSearchSucced_CMD_Processor(this));
    	p.addProcessor(SetPreviewJobsURL_CMD.class, new SetPreviewJobsURL_CMD_Processor(this));
    	p.addProcessor(SetJobHomeProperty_CMD.class, new SetJobHomeProperty_CMD_Processor(this));
    	p.addProcessor(SetJobProperty_CMD.class, new SetJobProperty_CMD_Processor(this));
    	p.addProcessor(SetRedirectJobsData_CMD.class, new SetRedirectJobsData_CMD_Processor(this));
    	p.addProcessor(SetRepeatJobsData_CMD.class, new SetRepeatJobsData_CMD_Processor(this));
    	// These six processors are private nested classes at the end of this class. They reach the
    	// private HTTP setters and the lazily created printer import handler.
    	p.addProcessor(SetServerName_CMD.class, new SetServerName_CMD_Processor(this));
    	p.addProcessor(SetHTTPServiceConfiguration_CMD.class, new SetHTTPServiceConfiguration_CMD_Processor(this));
        p.addProcessor(SetPrinterImportCompleted_CMD.class, new SetPrinterImportCompleted_CMD_Processor(this));
        p.addProcessor(SetPrinterImportProgress_CMD.class, new SetPrinterImportProgress_CMD_Processor(this));
        p.addProcessor(SetPrinterImportCanceled_CMD.class, new SetPrinterImportCanceled_CMD_Processor(this));
        p.addProcessor(SetPrinterImportStarted_CMD.class, new SetPrinterImportStarted_CMD_Processor(this));
	
        return p;
    }
	
    private String getTempDirectoryPath() {
        return userDirectoryPath + "tmp" + File.separator; 
    }
    
    public String getEtcDirectoryPath() {
        return userDirectoryPath + "etc" + File.separator; 
    }
    
    /**
     * Static so that main can set the log-directory property before any instance exists. It uses
     * the userDirectoryPath left by the parsed switches.
     */
    private static String getLogDirectoryPathInternal() {
        return userDirectoryPath + "log" + File.separator; 
    }
    
    public String getLogDirectoryPath() {
        return getLogDirectoryPathInternal();
    }
    
    /**
     * Preview files are kept under tmp/preview. The cleanup timer watches this directory, and
     * validateUserDirectories empties it at startup together with the rest of tmp.
     */
    public File getPreviewDirectory() {
        return new File(getTempDirectoryPath(), "preview"); 
    }
    
    public void sendgetConfig() {
    	serverConnect.sendgetConfig();
    }

    /**
     * Deletes before creating, so that tmp is recreated empty on every start while log and etc
     * keep their contents. mkdirs also creates missing parent directories of the base path.
     */
    private void validateUserDirectories() {
        // Delete temp files ...
        deletePaths(new String[] { getTempDirectoryPath() });
        // Create user directories if not exists ...
        checkPaths(new String[] {getLogDirectoryPath(), getTempDirectoryPath(), getEtcDirectoryPath() });
    }
    
    /**
     * Wraps each path in a File and deletes it recursively. A path that does not exist is passed
     * over, because File.delete just returns false for it.
     */
    private void deletePaths(String[] aPaths) {
        File [] files = new File[aPaths.length];
        for (int i = 0 ; i < aPaths.length ; i++ ) {
            files[i] = new File(aPaths[i]);
        } 
        doDelete(files);
    }
    
    /**
     * Deletes depth first: a directory's children go before the directory itself, since
     * File.delete does not remove a directory that still has entries. Failed deletes are ignored.
     */
    private void doDelete(File [] aFiles) {
        for (int i = 0 ; i < aFiles.length ; i++ ) {
            File f = aFiles[i];
            
            if (f.isDirectory()) {
                doDelete(f.listFiles());
            }
            f.delete();
        }
    }
    
    
    private void checkPaths(String[] paths) {
    	for (int i = 0; i < paths.length; i++) {
    		File f = new File(paths[i]);
    		if (!f.exists()) {
    			f.mkdirs();
    		}
    	}
    }
    
    /**
     * Deletes a preview file only after the timer has seen it on three runs, so files still in use
     * get at least two periods. With a 1-minute delay and a 10-minute period, a file present from
     * the start is counted at minutes 1 and 11 and deleted at minute 21.
     */
    private void startTmpGarbageCollector() {
        final int numberOfTries = 3;
        int delay = 1000*60; //wait one min. for the first start.
        // A Timer created this way runs on a non-daemon thread, so it keeps the JVM alive until
        // System.exit. scheduleAtFixedRate rejects a period of zero or less, so -previewdelete=
        // must be positive.
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {

            // Maps an absolute path to the number of runs it has been seen on. The map belongs to
            // the timer task alone, and only that single timer thread touches it.
            private Map fileNames = new HashMap();
            public void run() {
            
                /* clean up preview jobs */
                File previewDir = getPreviewDirectory();
                File [] childs = previewDir.listFiles();
                // listFiles gives null when the preview directory does not exist yet, and then the
                // run does nothing.
                if (childs != null) {
                    for (int i = 0; i < childs.length; i++) {
                        String name = childs[i].getAbsolutePath();
                        Integer n = (Integer) fileNames.get(name);
                        // Starts a count at 1 for a new path; a seen path goes up by one.
                        n = n == null ? new Integer(1) : new Integer(n.intValue() + 1);
                    
                        if (n.intValue() < numberOfTries) {
                            fileNames.put(name, n);
                        } else {
                            // file found numberOfTries times - will be deleted
                            fileNames.remove(name);
                            // The entry is removed first, so a file with the same name that shows
                            // up later starts counting from 1 again.
                            Files.delete(name);
                        }
                    }
                }
            }       
        }, delay, previewDeletePeriode);
    }

    // client and server are compatible if their release (version without last part) is equal
    protected boolean isSuitableVersion(String clientVersion, String serverVersion) {
        // Compatible only when both versions match once their last dot-separated part is cut off.
        // Both strings must contain a dot; for example 3.5.2 and 3.5.7 reduce to 3.5 and match,
        // while 3.5.2 and 3.6.0 do not. A null or empty server version always counts as
        // incompatible.
        boolean res = false;
        if (serverVersion == null || serverVersion.length() == 0) {
            res = false;
        } else {

            String clientRelease;
            int index = clientVersion.lastIndexOf(".");
            clientRelease = clientVersion.substring(0, index);

            String serverRelease;
            index = serverVersion.lastIndexOf(".");
            serverRelease = serverVersion.substring(0, index);

            res = clientRelease.equals(serverRelease);
        }
        return res;
    }

    /**
     * Ends the JVM with status -255 and skips any further startup. The shutdown hook still runs.
     */
    private void exit() {
        System.exit(-255);
    }

    /**
     * Blocking startup sequence. It prepares the directories and cleanup, connects or exits, waits
     * for the user, version and config, checks the version, switches the language, then builds and
     * places the frame. Finally it hooks up connection events and, if connected, asks for all
     * configuration data.
     */
    private void jbInit() {
    	
        validateUserDirectories();
        
        startTmpGarbageCollector();

        getBasicFrame().setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("printer16x16.png")));
        
        serverConnect = createServerConnect();
        try {
            // A failed connect shows the server address, the port and the cause, then exits. res
            // must already have been set by main, because this dialog reads its texts from it.
            serverConnect.connect();
        } catch (Exception e) {

            JOptionPane.showMessageDialog(
                new JFrame(),
                res.getString(
                    "ServerConnect_Errormsg_no_connect",
                    new String[] {
                        serverConnect.getServerAddress().getHostAddress(),
                        String.valueOf(serverConnect.getServerPort()),
                        e.getMessage()}),
                res.getString("Error"),
                JOptionPane.ERROR_MESSAGE);
            exit();
        }

        // Returns only when the user, the server version and the config have all arrived, because
        // each wait exits the JVM after about 100 seconds without a reply.
        requestInitData();

// here version of server and client wil be compared.         
        String clientVersion = OMSClientVersion.getVersionInfo();
        if (!isSuitableVersion(clientVersion, serverVersion)) {
            showErrorMessage(res.getString("ServerDetection_diffrent_Version", 
                                           new String[] {serverVersion, clientVersion } 
                            ));
            exit();
        } else {

            if (user == null) {
                waitForUserData();
            }
            // The country is DE when the user's language is de in any case and US for every other
            // language. The same choice picks the German or English client bundle below.
            String country = "DE";
            if (!user.getLang().equalsIgnoreCase("de")) {
                country = "US";
            }
            Locale.setDefault(new Locale(user.getLang(), country));
            
            // Replaces the bundle chosen in main, so every text shown from here on follows the
            // user's language from the server, not the local one.
            res = new ResourceBundleWrapper(ResourceBundle.getBundle(
                getClass().getPackage().getName() + ".lang"));
            
            // load localizated resources from property files --------------------------------
            try {
                // A missing client bundle is only reported, and startup goes on without calling
                // Resources.setResourceBundle.
                java.util.ResourceBundle rb = java.util.ResourceBundle.getBundle("client", country.equals("DE")? Locale.GERMAN : Locale.ENGLISH);
                com.lh.spooler_client.Resources.setResourceBundle(rb);
            } catch (java.util.MissingResourceException mre) {
                System.err.println("File(s) nessesary for localisation cound't be found.");
            }
            // -------------------------------------------------------------------------------

            if (config == null) {
                waitForConfigData();
            }
            // Starts pinging before the frame exists, so the connection is watched during the rest
            // of startup.
            runControlPing();

            frame = new SpoolerFrame(this);
            frame.setConnectState(getConnectState());
            if (isIoPanelEnabled) {
                frame.enableIOPanel();
            }
            // The start window is reparented to the frame before it is disposed a few steps later.
            getStartWindow().setParent(frame);
            // packFrame is false here, so the frame keeps its own size and is only validated.
            if (packFrame) {
                frame.pack();
            } else {
                frame.validate();
            }
            //Restore the stored bounds or center the window
            Dimension screenSize =
                Toolkit.getDefaultToolkit().getScreenSize();
            // extend-4-visual-correct-maximizing
            Rectangle screenrec = new Rectangle(-5, -5, screenSize.width + 10, screenSize.height + 10);
            // The screen rectangle used below reaches 5 pixels past each edge, so that stored
            // bounds of a maximized window still fit. On a 1920x1080 screen, stored bounds of
            // (-4,-4,1928,1088) are restored, while bounds partly off screen fall back to
            // centering.
            int[] arr = user.getFrameRec();
            Rectangle frameRec = null;
            if (arr != null) {
                frameRec = new Rectangle(arr[0], arr[1], arr[2], arr[3]);
            }
            if (frameRec != null && screenrec.contains(frameRec)) {
                frame.setBounds(frameRec);
            } else {
                // Clamps the frame size to the screen and centers it. An 800x600 frame on a
                // 1920x1080 screen is placed at (560,240).
                Dimension frameSize = frame.getSize();
                if (frameSize.height > screenSize.height)
                    frameSize.height = screenSize.height;
                if (frameSize.width > screenSize.width)
                    frameSize.width = screenSize.width;
                frame.setLocation(
                    (screenSize.width - frameSize.width) / 2,
                    (screenSize.height - frameSize.height) / 2);
            }
            // Refreshes the whole component tree on each window-state change, such as maximize or
            // restore, so the look and feel repaints the frame for its new state.
            frame.addWindowStateListener(new WindowStateListener() {
                public void windowStateChanged(WindowEvent aEvent) {
                    SwingUtilities.updateComponentTreeUI(frame);
                }
            });
            frame.setVisible(true);

            getStartWindow().dispose();
            frame.toFront();

            // Registered only after the frame is visible, so connection events during startup do
            // not reach a frame that is not ready.
            serverConnect.addConnectionListener(frame);
            addShutdownHook();
            log.info(SPOOLER_CLIENT_STARTED_MESSAGE);  
            
            // Skipped when the connection dropped during startup.
            if (getConnectState()) {
                requestAllConfigData();
            }
        }
    }
    
    /**
     * Logs the stop marker when the JVM shuts down, including after the System.exit calls in this
     * class, so each run in the log is framed by the start and stop markers.
     */
    private void addShutdownHook() {
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                try {
                    log.info(SPOOLER_CLIENT_STOPPED_MESSAGE);  
                } catch (Exception e) {
                    log.error(e);
                }
            }
        });
    }

    /**
     * With -server= the given address and port are used. Otherwise ServerConnect is given
     * searchtime, used when no -server= address was given.
     */
    private ServerConnect createServerConnect() {
        if (isapplet)
            throw new RuntimeException("applet-mode is unsupported for now");
        else {
            if (SERVER_IP != null) {
                return new ServerConnect(this, SERVER_IP, SERVER_PORT);
            } else {
                return new ServerConnect(this, searchtime);
            }
        }
    }
    
    //function for commandline parameters
    public static void setParameter(String arg) {
        // Handles one command-line argument. main calls it for every argument before logging is
        // configured and before the standard streams are redirected, so the System.err messages
        // here still go to the console. -v needs res, which main sets first.
        if (arg.equals("-v")) {
            System.out.println(res.getString("spooler_client_Java_OMS_SpoolerClient_Version") + " " + OMSClientVersion.getVersionInfo());
            System.exit(0);
        }
        // The value is the text after -t=. If it does not parse, searchtime keeps its current
        // value.
        if (arg.startsWith("-t=")) {
            try {
                searchtime = (int) Integer.parseInt(arg.substring(3));
            } catch (NumberFormatException e) {
                System.err.println("can't set search time param -> taking the default value: " + searchtime);
            }
        }
        if (arg.startsWith("-cpt=")) {
            try {
                // The value is in seconds and its sign is dropped: -cpt=-10 gives 10000 ms.
                // Anything under 5 seconds, such as -cpt=3, goes through the catch and falls back
                // to 5000 ms.
                PING_CONNECTION_PERIOD = 1000 * Math.abs(Integer.parseInt(arg.substring(5)));
                if (PING_CONNECTION_PERIOD < 5000) {
                    throw new RuntimeException("connection-ping-timeout can not be less than 5 sec.");
                }
            } catch (Exception e) {
                PING_CONNECTION_PERIOD = 5000;
                log.warn("param syntax error: -cpt=" + arg + " -> " + e.getMessage());
                log.warn("-cpt param ignored -> use default[5]");
            }
        }
        // A host that cannot be resolved leaves the address null. main then uses the local host
        // for LOCAL_IP, and createServerConnect uses searchtime when SERVER_IP is null.
        if (arg.startsWith("-localhost=")) {
            try {
                LOCAL_IP = InetAddress.getByName(arg.substring(11));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (arg.startsWith("-server=")) {
            try {
                SERVER_IP = InetAddress.getByName(arg.substring(8));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (arg.startsWith("-port=")) {
            try {
                SERVER_PORT = Integer.parseInt(arg.substring(6));
            } catch (Exception e) {
                System.err.println("can't set server-port param -> taking the default value: " + SERVER_PORT_DEFAULT);
            }
        }
        if (arg.startsWith("-user=")) {
            try {
                username = arg.substring(6);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (arg.startsWith("-password=")) {
            try {
                password = arg.substring(10);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Switches to the cross-platform look and feel. main sets its own look and feel before
        // parsing the arguments, so this switch replaces it.
        if (arg.equalsIgnoreCase("-metal")) {
            try {
                UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            } catch (Exception ex) {
                System.err.println("This plattform does not support metal look and feel.");
            }
        }
        // Accepts the base path with or without a trailing separator and always stores it with
        // one. Because arguments are parsed before the log property is set in main, the log
        // directory follows this switch too.
        String userDirectoryParam = "-userdirectory=";
        if (arg.startsWith(userDirectoryParam)) {
            userDirectoryPath = arg.substring(userDirectoryParam.length());
            if (!userDirectoryPath.endsWith(File.separator)) {
                userDirectoryPath += File.separator;
            }
        }
        if (arg.equalsIgnoreCase("-iopanel")) {
            isIoPanelEnabled = true;
        }
        if(arg.equalsIgnoreCase("-driverpanel")) {
            isDriverPanelEnabled = true;
        } 
        if(arg.equalsIgnoreCase("-noconnectiondialog")) {
            noDetectionDialog = true;
        } 
        
        // The value is taken in milliseconds as is, for example -previewdelete=60000 for one
        // minute.
        if (arg.startsWith("-previewdelete=")) {
            try {
                previewDeletePeriode = Long.parseLong(arg.substring(15));
            } catch (Exception e) {
                System.err.println("can't set preview delete preiod pram. the default value is " + previewDeletePeriode);
            }
        }
    }

    //Main method
    public static void main(String[] aArgs) {
        // Startup order: choose the bundle for the startup texts, set the look and feel, apply the
        // arguments, configure logging and redirect the standard streams, resolve the local
        // address, then build the client. A failure of the look and feel or of logging is printed
        // and does not stop startup.
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
        
        String pack = "com.lh.spooler_client";
        // With no spooler.client.locale property, German is chosen only when the JVM's default
        // language is German. When the property is set, only de (any case) gives German and every
        // other value gives English.
        String systemLocale = System.getProperty("spooler.client.locale", "none");
        
        if (systemLocale.equalsIgnoreCase("none")) {
            if (Locale.getDefault().getLanguage().equals(Locale.GERMAN.getLanguage())) {
                res =
                    new ResourceBundleWrapper(
                        ResourceBundle.getBundle(
                            pack + ".lang",
                            Locale.GERMAN));
            } else {
                res =
                    new ResourceBundleWrapper(
                        ResourceBundle.getBundle(
                            pack + ".lang",
                            Locale.ENGLISH));
            }
        } else {
            if (systemLocale.equalsIgnoreCase("de")) {
                res =
                    new ResourceBundleWrapper(
                        ResourceBundle.getBundle(
                            pack + ".lang",
                            Locale.GERMAN));
            } else {
                res =
                    new ResourceBundleWrapper(
                        ResourceBundle.getBundle(
                            pack + ".lang",
                            Locale.ENGLISH));
            }
        }

        // The look and feel has its own catch, so the arguments and logging below take effect
        // whatever it does.
        try {
            String license = "<ALLOY_LICENSE_CODE>";
            // The license property is set before the look-and-feel object is created. The theme
            // colors come from Resources.
            AlloyLookAndFeel.setProperty("alloy.licenseCode", license);
            
            AlloyTheme clientTheme = CustomThemeFactory.createTheme(
                    Resources.getThemeContrastColor(), 
                    Resources.getThemeStandardColor(), 
                    Resources.getThemeDesktopColor(), 
                    Resources.getThemeSelectionColor(), 
                    Resources.getThemeRolloverColor(), 
                    Resources.getThemeHighlightColor());
            
            UIManager.setLookAndFeel(new AlloyLookAndFeel(clientTheme));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (aArgs != null && aArgs.length > 0) {
                for (int i = 0; i < aArgs.length; i++) {
                    setParameter(aArgs[i]);
                }
            }
            
            // Set before log4j reads its configuration, so a configuration that uses this system
            // property gets the directory from the parsed arguments.
            System.setProperty("spooler.client.log-directory", getLogDirectoryPathInternal());
            
            URL log4jConfig = spooler_client.class.getClassLoader().getResource("log4j.xml");
            DOMConfigurator.configure(log4jConfig);
            
            // From here on, output to System.err and System.out goes to the loggers
            // spooler.std.error at ERROR and spooler.std.out at INFO. This includes the
            // printStackTrace calls elsewhere in the class.
            System.setErr(new PrintStream(new LoggingOutputStream(Logger.getLogger("spooler.std.error"), Level.ERROR), true));
            System.setOut(new PrintStream(new LoggingOutputStream(Logger.getLogger("spooler.std.out"), Level.INFO), true));
            
            System.out.println("*********************** RESTART ***************************");
            
            new RuntimeInfoQuery().withExtraProperties(new RuntimeInfoQuery.VersionPropertiesLoader("spooler.client.version", "build.properties")).query(log);
            
            log.info("*********************");
        } catch (Exception e) {
            e.printStackTrace();
        }           

        try {
            // Used only when no -localhost= switch set an address.
            if (LOCAL_IP == null) {
                LOCAL_IP = InetAddress.getLocalHost();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // All startup happens inside the constructor. An exception that escapes it ends the
            // JVM with status -255.
            new spooler_client(new JFrame());
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(-255);
        }
    }

    //Setzt die Konfiguration fuers Spooler-Objekt
    public void sendConfigToSpooler(Config newconfig) {
        // Keeps the new config locally before sending it to the server, so getConfig returns it at
        // once.
        this.config = newconfig;
        serverConnect.sendSpoolerConfig(config);
    }

    //Returns Spooler-configuration
    public Config getConfig() {
        return config;
    }

    public SpoolerFrame getSpoolerFrame() {
        return frame;
    }
    
    public JFrame getBasicFrame() {
        return basicFrame;
    }
    
    public StartWindow getStartWindow() {
        return startWindow;
    }

    /**
     * Stored even before the frame exists. jbInit passes the stored state to the frame when the
     * frame is created.
     */
    public void setConnectState(boolean aState) {
        connectState = aState;
        if (frame != null) {
            frame.setConnectState(aState);
        }
    }

    public boolean getConnectState() {
        return connectState;
    }

    public boolean isReceiveState() {
        return receiveState;
    }

    public void setAndSendTasks(Vector newTasks) {
        serverConnect.sendTasks(newTasks);
    }

    public Vector getTasks() {
        return serverConnect.getTasks();
    }

    public void setEvents(Vector newEvents) {
        serverConnect.sendEvents(newEvents);
    }

    public Vector getEvents() {
        return serverConnect.getEvents();
    }

    public void setStandardTask(String newStandardTask) {
        this.standardTask = newStandardTask;
    }

    public String getStandardTask() {
        return standardTask;
    }

    public void sendgetView(long JobID) {
        serverConnect.sendgetView(JobID);
    }

    public void sendrestartSAP() {
        serverConnect.sendrestartSAP();
    }

    public void sendgetSAPState(ConfigDialog configdia) {
        serverConnect.sendgetSAPState(configdia);
    }

    public void sendRemoveSAPConn(String SAPConn) {
        serverConnect.sendRemoveSAPConn(SAPConn);
    }

    public void sendQueueMove(List aLocators, int distance) {
        serverConnect.sendQueueMove(aLocators, distance);
    }

    public void sendOpenQueueView(QueueDialog aDialog) {
        serverConnect.sendOpenQueueView(aDialog);
    }

    public void sendCloseQueueView(QueueDialog aDialog) {
        serverConnect.sendCloseQueueView(aDialog);
    }

    public void sendRemovePrinter(String printername) {
        serverConnect.sendremovePrinter(printername);
    }

    public void sendWakeUpPrinter(String printername) {
        serverConnect.sendWakeUpPrinter(printername);
    }

    public void sendgetallSpooljobs() {
        serverConnect.sendgetallSpooljobs();
    }

    public void sendChangePrinter(Printer p, String oldName) {
        serverConnect.sendChangePrinter(p, oldName);
    }

    public void setZipOn(boolean newZipOn) {
        serverConnect.setZipon(newZipOn);
    }

    public boolean isZipOn() {
        return serverConnect.isZipon();
    }

	/**
	 * Sends the whole current user object. The flag tells the server whether the filter changed,
	 * and the no-argument version sends false.
	 */
	public void sendUser(boolean filterChanged)
	{
		serverConnect.sendUser(user, filterChanged);
	}

	public void sendUser()
	{
		serverConnect.sendUser(user, false);
	}

    /**
     * Each value is set to null before its request, so the following wait can tell a fresh reply
     * from an old one. The version request is sent as a request (true), unlike most other
     * commands. The order is user, version, then config, and each step blocks.
     */
    public void requestInitData() {
        // Blocks until ServerConnect grants access, before the first data request is sent.
        serverConnect.waitForPermission();
        user = null;
        serverConnect.sendgetUser();
        waitForUserData();
        
        serverVersion = null;
        getVersionData();
        waitForVersionData();

        config = null;
        serverConnect.sendgetConfig();
        waitForConfigData();
    }
    
    public void waitForInitData() {
    }
    
    public void requestJobTableInitData() {
        requestJobTableInitData(false);
    }
    
    /**
     * Sends two commands, the job table header and then the current job scope. The flag is passed
     * on to ServerConnect.
     */
    public void requestJobTableInitData(boolean aRequest) {
        getJobTableHeader(aRequest);
        getCurrentJobScope(aRequest);
    }
    
    public void requestPrinterTableInitData() {
        requestPrinterTableInitData(false);
    }
    
    public void requestPrinterTableInitData(boolean aRequest) {
        // Clears the registry, which also reaches the serializer, before asking for the printer
        // list.
        resourceRegistry.clear();
        sendMessage(new GetPrintersList_CMD(), aRequest);
    }
    
    public void requestServerName() {
        requestServerName(false);
    }
    
    public void requestServerName(boolean aRequest) {
        resourceRegistry.clear();
        sendMessage(new GetServerName_CMD(), aRequest);
    }
    
    public void requestHttpServiceConfiguration() {
        requestHttpServiceConfiguration(false);
    }
    
    public void requestHttpServiceConfiguration(boolean aRequest) {
        sendMessage(new GetHTTPServiceConfiguration_CMD(), aRequest);
    }

    public void requestAllConfigData() {
        requestAllConfigData(false);
    }
    
    public void requestUserProfile(boolean aRequest) {
        sendMessage(new GetUserDescriptor_CMD(), aRequest);
    }
    
    public void requestUserPasswordChange(String aOldPassword, String aNewPassword) {
        sendMessage(new ChangeUserPassword_CMD(aOldPassword, aNewPassword));
    }
    
    public void requestAdminPasswordChange(String aOldPassword, String aNewPassword) {
        sendMessage(new ChangeAdminPassword_CMD(aOldPassword, aNewPassword));
    }
    
    /**
     * Resets the user session and notifies the frame and ServerConnect, so isGranted returns false
     * until a new user descriptor arrives. Then it sends five requests in order: user profile,
     * server name, HTTP configuration, job table data and printer list.
     */
    public void requestAllConfigData(boolean aRequest) {
        userSession.reset();
        userSessionUpdated();
        requestUserProfile(aRequest);
        requestServerName(aRequest);
        requestHttpServiceConfiguration(aRequest);
        requestJobTableInitData(aRequest);
        requestPrinterTableInitData(aRequest);
    }

    public void sendGetUser() {
        serverConnect.sendgetUser();
    }

    public void sendGetConfig() {
        serverConnect.sendgetConfig();
    }

    /**
     * Also pushes the new user to the frame when one exists. During startup only the field is set,
     * which waitForUserData polls.
     */
    public void setUser(User newUser) {
        this.user = newUser;
    	if (frame != null) {
    		frame.userUpdated(user);
    	}
    }

    public User getUser() {
        return user;
    }
    
    public void getJobIDs(int from, int to) {
    	serverConnect.sendgetSmallJobIDs(from, to);
    }
    
    public void connectionRestart(boolean aReinitServerAddress) throws Exception {
        // Clears the access-denied flag before the restart, so a new attempt does not carry the
        // old result.
        accessDenied = false;
        serverConnect.restart(aReinitServerAddress);
    }

    public void sendImport(
        String JobDir,
        String Workdir,
        String SAPDir,
        String BackupDir,
        boolean makeBackup,
        boolean delete) {
        serverConnect.sendImport(
            JobDir,
            Workdir,
            SAPDir,
            BackupDir,
            makeBackup,
            delete);
    }

    /**
     * Uses the main frame as parent once it exists, and the basic frame during startup.
     */
    public void showErrorMessage(String msg) {
        JOptionPane.showMessageDialog(
            getSpoolerFrame() != null ? getSpoolerFrame() : getBasicFrame(),
            msg,
            res.getString("Error"),
            JOptionPane.ERROR_MESSAGE);
    }

    public void showErrorMessage(String msg, Component comp) {
        JOptionPane.showMessageDialog(
            comp,
            msg,
            res.getString("Error"),
            JOptionPane.ERROR_MESSAGE);
    }

    public void disposeWindow() {
        getStartWindow().dispose();
    }

    public void setInputTasks(Vector newInputTasks) {
        this.inputTasks = newInputTasks;
    }

    public Vector getInputTasks() {
        return inputTasks;
    }

    public void setPrograms(Vector newPrograms) {
        this.programs = newPrograms;
    }

    public Vector getPrograms() {
        return programs;
    }

    /**
     * Also passes the current connect state to the frame again, so the frame is updated for the
     * new name.
     */
    public void setServerName(String newServerName) {
        this.serverName = newServerName;
        if (frame != null) {
            frame.setConnectState(getConnectState());
        }
    }

    public String getServerName() {
        return serverName;
    }
    
    /**
     * Returns the part before the first slash. For example alpha/beta gives alpha, while a name
     * that starts with a slash or has none is returned whole.
     */
    public String getshortServerName() {
        int index = serverName.indexOf('/');
        if (index > 0) {
            return serverName.substring(0, index);
        }
        return serverName;
    }

    public void setConfig(Config newConfig) {
        this.config = newConfig;
    }

    private void setHTTPServiceProtocol(String aProtocol) {
        this.httpServiceProtocol = aProtocol;
    }

    public String getHTTPServiceProtocol() {
        return httpServiceProtocol;
    }

    private void setHTTPServiceHost(String aHost) {
        this.httpServiceHost = aHost;
    }

    public String getHTTPServiceHost() {
        return httpServiceHost;
    }

    private void setHTTPServicePort(int aPort) {
        this.httpServicePort = aPort;
    }

    /**
     * @return the <b>service-port</b> number from server configuration.
     */
    public int getHTTPServicePort() {
        return httpServicePort;
    }

    /**
     * Polls every 100 ms for at most 1000 rounds, about 100 seconds. On round 100, after about 10
     * seconds, it asks for the user once more. If the user never arrives it shows an error and
     * exits with status -26.
     */
    protected void waitForUserData() {
        int j = 0;
        do {
            if (++j == 100) {
                serverConnect.sendgetUser();
            }
            try {
                Thread.currentThread();
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (user == null && j < 1000);
        if (j > 999) {
            JOptionPane.showMessageDialog(
                getBasicFrame(),
                res.getString("spooler_client_Errormsg_spooler_user_answer"),
                res.getString("Error"),
                JOptionPane.ERROR_MESSAGE);
            System.err.println("spoolerClient: waitForUserData *Failed*\nServerAccess: " + accessDenied);
            System.exit(-26);
        }
    }

    /**
     * Like waitForUserData but without a second request, and it exits with status -24. An empty
     * version attribute counts as a reply here, and isSuitableVersion then rejects it.
     */
    protected void waitForVersionData() {
        int j = 0;
        do {
            j++;
            try {
                Thread.currentThread();
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (serverVersion == null && j < 1000);
        if (j > 999) {
            System.err.println("spoolerClient: waitForVersionData *Failed*, RC=" + j);
            JOptionPane.showMessageDialog(
                getBasicFrame(),
                res.getString("spooler_client_Errormsg_spooler_no_answer"),
                res.getString("Error"),
                JOptionPane.ERROR_MESSAGE);
            System.exit(-24);
        }
    }

    /**
     * Same timing as waitForUserData. It asks for the config again after about 10 seconds and
     * exits with status -25 after about 100 seconds.
     */
    protected void waitForConfigData() {
        int j = 0;
        do {
            if (++j == 100) {
                serverConnect.sendgetConfig();
            }
            try {
                Thread.currentThread();
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (config == null && j < 1000);
        if (j > 999) {
            System.err.println("spoolerClient: waitForConfigData *Failed*, RC=" + j);
            JOptionPane.showMessageDialog(
                getBasicFrame(),
                res.getString("spooler_client_Errormsg_spooler_no_answer"),
                res.getString("Error"),
                JOptionPane.ERROR_MESSAGE);
            System.exit(-25);
        }
    }

    public void setServerConnect(ServerConnect newServerConnect) {
        this.serverConnect = newServerConnect;
    }

    // periodic control ping to the spooler while connected
    public void runControlPing() {
        // Runs forever on its own thread, pinging the server every PING_CONNECTION_PERIOD ms while
        // connected and only sleeping otherwise. The thread is not made a daemon, so it inherits
        // the non-daemon status of the thread that starts it.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    if (getConnectState()) {
                        serverConnect.sendConnectionPing();
                    }
                    try {
                        Thread.currentThread();
                        Thread.sleep(PING_CONNECTION_PERIOD);

                    } catch (InterruptedException e) {
                        // nothing to do
                    }
                }
            }
        });
        // The hash code makes the thread name unique in thread dumps.
        thread.setName("ConnectionPing@" + thread.hashCode());
        thread.start();
    }

    public void addIOListener(IOListenerInt l) {
        serverConnect.addIOListener(l);
    }

    public void removeIOListener(IOListenerInt l) {
        serverConnect.removeIOListener(l);
    }

    // old sockets and commands

    public void getJobTableHeader(Element cmdNode) {
        // Answers a header request with a setJobTableHeader command that carries the job table's
        // current columns element. The frame and its job table must already exist.
        Document doc = RPCUtil.createMessageDocument();
        Element cmdElement = RPCUtil.addCommandNode(doc.getDocumentElement(), "setJobTableHeader");

        Element columnsElement = frame.getJobTable().getJobTableHeader();

        // importNode makes a deep copy that belongs to the new document, since an element owned by
        // another document cannot be appended directly.
        cmdElement.appendChild(doc.importNode(columnsElement, true));
        serverConnect.sendMessage(doc);
    }

    public void setVersionData(Element cmdNode) {
        // waitForVersionData polls this field. A missing attribute gives an empty string, not
        // null, which still ends the wait.
        serverVersion = cmdNode.getAttribute("version");
        String dbDialect= cmdNode.getAttribute("dbDialect");
        if (frame != null) {
            frame.setServerVersion(serverVersion, dbDialect);
        }
    }

    public void getVersionData(Element cmdNode) {
    }

    /**
     * Applies only the first columns child to the job table and ignores the rest. The user is
     * requested in every case, even when no columns element was found or no frame exists yet.
     */
    public void setJobTableHeader(Element cmdNode) {

        NodeList childs = cmdNode.getChildNodes();
        for (int i = 0; i < childs.getLength(); i++) {

            Node child = childs.item(i);

            if (child.getNodeName().equals("columns")) {
                if (frame != null && frame.getJobTable() != null) {
                    frame.getJobTable().setJobTableHeader((Element) child);
                }
                break;
            }
        }
        sendGetUser();
    }

    /**
     * Forwards to the job table only when the frame and its table exist, so job data that arrives
     * during startup is dropped.
     */
    public void loadJobs(Element cmdNode) {
        if (frame != null && frame.getJobTable() != null) {
            frame.getJobTable().loadJobs(cmdNode);
        }
    }

    public void addJobs(Element cmdNode) {
        if (frame != null && frame.getJobTable() != null) {
            frame.getJobTable().addJobs(cmdNode);
        }
    }

    public void updateJobs(Element cmdNode) {
        if (frame != null && frame.getJobTable() != null) {
            frame.getJobTable().updateJobs(cmdNode);
        }
    }

    public void removeJobs(Element cmdNode) {
        if (frame != null && frame.getJobTable() != null) {
            frame.getJobTable().removeJobs(cmdNode);
        }
    }

    public void getFreshJobsView(Element cmdNode) {
    }

    public void setCurrentJobScope(Element cmdNode) {
    }

    public void getCurrentJobScope(Element cmdNode) {
    }

    /**
     * After the column change is applied, the user and the current job scope are requested again
     * so the table is refreshed. Unlike the job loaders, this assumes the frame exists.
     */
    public void addJobTableHeaderColumn(Element cmdNode) {
        frame.getJobTable().addColumn(cmdNode);
        sendGetUser();
        getCurrentJobScope();
    }

    public void updateJobTableHeaderColumn(Element cmdNode) {
        frame.getJobTable().updateColumn(cmdNode);
        sendGetUser();
        getCurrentJobScope();
    }

    public void removeJobTableHeaderColumn(Element cmdNode) {
        frame.getJobTable().removeColumn(cmdNode);
        sendGetUser();
        getCurrentJobScope();
    }

    public void moveJobTableHeaderColumn(Element cmdNode) {
    }

    public void getVersionData() {
        Document doc = RPCUtil.createSimpleCommand("getVersionData");
        // Sent as a request (true), the same as in requestInitData.
        serverConnect.sendMessage(doc, true);
    }

    public void getJobTableHeader() {
        getJobTableHeader(false);
    }
    
    public void getJobTableHeader(boolean aRequest) {
        Document doc = RPCUtil.createSimpleCommand("getJobTableHeader");
        serverConnect.sendMessage(doc, aRequest);
    }

    public void setCurrentJobScope(Object scopeID) {
    }

    public void getCurrentJobScope() {
        Document doc = RPCUtil.createSimpleCommand("getCurrentJobScope");
        serverConnect.sendMessage(doc);
    }
    
    public void getCurrentJobScope(boolean aRequest) {
        Document doc = RPCUtil.createSimpleCommand("getCurrentJobScope");
        serverConnect.sendMessage(doc, aRequest);
    }

    /**
     * Sends nothing unless both arguments are HeaderColumn objects. The new column goes out with
     * its name, default value, patterns and sort flag, together with the name of the preceding
     * column; its size is not sent.
     */
    public void addJobTableHeaderColumn(Object pervColumn, Object newColumn) {

        if (pervColumn instanceof HeaderColumn && newColumn instanceof HeaderColumn) {

            HeaderColumn cPrev = (HeaderColumn) pervColumn;
            HeaderColumn cNew = (HeaderColumn) newColumn;

            Document doc = RPCUtil.createMessageDocument();

            Element cmdElement = RPCUtil.addCommandNode(doc.getDocumentElement(), "addJobTableHeaderColumn");

            Element columnElement = doc.createElement("column");
            cmdElement.appendChild(columnElement);

            columnElement.setAttribute("name", cNew.getName());
            columnElement.setAttribute("defaultValue", cNew.getDefaultValue());
            columnElement.setAttribute("valuePattern", cNew.getValuePattern());
            columnElement.setAttribute("sortPattern", cNew.getSortPattern());
            columnElement.setAttribute("sortAsString", String.valueOf(cNew.isSortAsString()));
            columnElement.setAttribute("previousColumnName", cPrev.getName());

            serverConnect.sendMessage(doc);
        }
    }

    /**
     * Builds the filter status text. With a progress attribute of 42 it reads "Filter status: 42 %
     * loaded" and stays shown. Otherwise the state attribute is looked up under common.<state>,
     * falling back to the raw state, and the message is marked to be cleared.
     */
    public void setFilterLoadingProgress(Element cmdNode) {
        if (frame != null) {

            boolean clearMessage = false;

            StringBuffer message = new StringBuffer(
                getResource(TEXT_FILTER_STATUS_KEY, TEXT_FILTER_STATUS));
            message.append(TEXT_SPACE);

            // getAttribute returns an empty string for a missing attribute, which selects the
            // state branch.
            String progress = cmdNode.getAttribute("progress");

            if (progress.length() > 0) {
                message.append(progress);
                message.append(TEXT_SPACE).append(TEXT_PERCENT);
                message.append(TEXT_SPACE).append(
                    getResource(TEXT_LOADED_KEY, TEXT_LOADED));
            } else {
                String status = cmdNode.getAttribute("state");
                message.append(getResource(TEXT_COMMON_KEY + status, status));
                clearMessage = true;
            }

            frame.setFilterLoadingInfo(message.toString(), clearMessage);
        }
    }

    public void setActiveFilter(Element cmdNode) {

        String filterID = cmdNode.getAttribute("filterID");
        // The string null, in any case, stands for no active filter. It mirrors the outgoing
        // setActiveFilter, which writes null as that string.
        filterID = filterID.equalsIgnoreCase("null") ? null : filterID;

        frame.setActiveFilter(filterID);
    }

    /**
     * Null scope or filter values are written as the string null, since an attribute cannot carry
     * a Java null.
     */
    public void setActiveFilter(Object scopeID, Object filterID) {

        Document doc = RPCUtil.createMessageDocument();
        Element cmdElement = RPCUtil.addCommandNode(doc.getDocumentElement(), "setActiveFilter");

        scopeID = scopeID == null ? "null" : scopeID;
        filterID = filterID == null ? "null" : filterID;

        cmdElement.setAttribute("scopeID", scopeID.toString());
        cmdElement.setAttribute("filterID", filterID.toString());

        serverConnect.sendMessage(doc);
    }

    /**
     * Like the add command, but it also sends the column size and leaves out the preceding column.
     * Arguments that are not a HeaderColumn are ignored.
     */
    public void updateJobTableHeaderColumn(Object column) {

        if (column instanceof HeaderColumn) {
            HeaderColumn c = ((HeaderColumn) column);

            Document doc = RPCUtil.createMessageDocument();

            Element cmdElement = RPCUtil.addCommandNode(doc.getDocumentElement(), "updateJobTableHeaderColumn");

            Element columnElement = doc.createElement("column");
            cmdElement.appendChild(columnElement);

            columnElement.setAttribute("name", c.getName());
            columnElement.setAttribute("defaultValue", c.getDefaultValue());
            columnElement.setAttribute("valuePattern", c.getValuePattern());
            columnElement.setAttribute("sortPattern", c.getSortPattern());
            columnElement.setAttribute("sortAsString", String.valueOf(c.isSortAsString()));
            columnElement.setAttribute("size", String.valueOf(c.getSize()));

            serverConnect.sendMessage(doc);
        }
    }

    /**
     * Only the column name is sent, since the name identifies the column to remove.
     */
    public void removeJobTableHeaderColumn(Object column) {
        if (column instanceof HeaderColumn) {
            HeaderColumn c = ((HeaderColumn) column);
            Document doc = RPCUtil.createMessageDocument();
            Element cmdElement = RPCUtil.addCommandNode(doc.getDocumentElement(), "removeJobTableHeaderColumn");
            Element columnElement = doc.createElement("column");
            cmdElement.appendChild(columnElement);

            columnElement.setAttribute("name", c.getName());

            serverConnect.sendMessage(doc);
        }
    }

    public void moveJobTableHeaderColumn(Object column) {
    }

    /**
     * Asks for fresh views of the given jobs, one job element per locator.
     */
    public void refreshJobs(List jobLocators) {

        Document doc = _generateSimpleJobScopeCommand("getFreshJobsView", jobLocators);
        serverConnect.sendMessage(doc);
    }

    public void getJobsProperties(Element cmdNode) {
    }

    public void setJobsProperties(Element cmdNode) {
        throw new RuntimeException("3.5 migration exception");
    }

    public Logger getLogger() {
        return log;
    }

    public ResourceBundle getResourceBundle() {
        return com.lh.spooler_client.Resources.getResourceBundle();
    }

    /**
     * Looks the key up in the client bundle and returns the given default when the key is missing.
     */
    public String getResource(String key, String defValue) {
        return Resources.getResource(getResourceBundle(), key, defValue);
    }

    public void getJobsPreview(Element cmdNode) {
    }

	/**
	 * The value sent is one less than the given page, so page 1 goes out as 0. The scope argument
	 * is not used.
	 */
	public void setCurrentPage(Object aScopeID, int aPageNumber) {
	    sendMessage(new SetCurrentPage_CMD(aPageNumber-1));
	}
    public void getNavigationData(Object navScopeID) {
    }
    
    public void setFollowTheLastPage(Object aScopeID, boolean aFollowLastPage) {
        sendMessage(new SetFollowLastPage_CMD(aFollowLastPage));
    }

    public void setJobsPreview(Element cmdNode) {
    	log.error("this method should never be called!");
    }
    
    /**
     * The compression flag and the maximum view size come from the current user, so the user must
     * have arrived before a preview is asked for.
     */
    public void getJobsPreview(List aLocatorList) {
        sendMessage(new GetPreviewJobsURL_CMD(aLocatorList, getUser().isCompressCommunication(), getUser().getMaxViewSize()));
    }

    public void setRedirectJobsData(Element cmdNode) {
    	throw new RuntimeException("3.5 migration error");
    }

    public void setRepeatJobsData(Element cmdNode) {
    	throw new RuntimeException("3.5 migration error");
    }

    /**
     * A null locator list sends nothing. This overload passes -1 for both page bounds and adds the
     * given variables to the command.
     */
    public void repeatJobs(List aLocators, String aPrinterID, boolean aPrinterFixed, Map<String, String> aVariables) {
        if (aLocators != null) {
        	RepeatJobs_CMD cmd = new RepeatJobs_CMD(aLocators, aPrinterID, aPrinterFixed, -1, -1);
        	cmd.setVariables(aVariables);
            sendMessage(cmd);
        }
    }
    
    public void repeatJobs(List aLocators, long aPageFrom, long aPageTo, String aPrinterID, boolean aPrinterFixed) {
        if (aLocators != null) {
            sendMessage(new RepeatJobs_CMD(aLocators, aPrinterID, aPrinterFixed, aPageFrom, aPageTo));
        }
    }
    
    /**
     * Hands the failure to ServerConnect, marked as login failed.
     */
    public void loginFailed() {
        serverConnect.accessDenied("login failed");
    }
    
    public void redirectJob(List aJobLocators, int aFirstPage, int aLastPage, PrinterLocator aPrinterFrom, PrinterLocator aPrinterTo) {
        sendMessage(new RedirectJobs_CMD(aJobLocators, aFirstPage, aLastPage, aPrinterFrom, aPrinterTo));
    }
    
    public void getNextFilterID() {
    	sendMessage(new GetNextFilterID_CMD());
    }

    /**
     * A null list sends nothing. An empty list is sent as it is.
     */
    public void removeJobs(List aLocators) {
        if (aLocators != null) {
            sendMessage(new DeleteJobs_CMD(aLocators));
        }
    }
    
	public void findJob(Element cmdNode) {       
    }

    public void clearJobScope(Element cmdNode) {
    }

    /**
     * The scope argument is not used; the command carries no scope.
     */
    public void clearJobScope(Object scopeID) {
    	sendMessage(new DeleteAllJobs_CMD());
    }
    
    public void abortJobs(Element cmdNode) {
    }
    
	public void abortJobs(List aLocators) {
	    if (aLocators != null) {
            sendMessage(new AbortJobs_CMD(aLocators));
        }
	}

	/**
	 * Null or empty lists send nothing. Enabling sets the command's default value, and disabling
	 * sets its reset value.
	 */
	public void setJobsMarker(List aJobLocators, boolean aEnableMarker) {

	    if (aJobLocators != null && !aJobLocators.isEmpty()) {
            SetJobsMarkerVariable_CMD cmd = new SetJobsMarkerVariable_CMD(aJobLocators);
            if (aEnableMarker) {
                cmd.setValue(SetJobsMarkerVariable_CMD.DEFAULT_VALUE);
            } else {
                cmd.setValue(SetJobsMarkerVariable_CMD.RESET_VALUE);
            }
            sendMessage(cmd);
        }
    }
	
	/**
	 * Stores the descriptor that isGranted checks, then notifies the frame and ServerConnect.
	 */
	public void setUserDescriptor(UserDescriptor aDescriptor) {
	    userSession.setDescriptor(aDescriptor);
	    userSessionUpdated();
	    log.info("user-descriptor updated: " + aDescriptor);
	}
	
    /**
     * The frame may still be missing during startup, but ServerConnect must already exist here.
     */
    private void userSessionUpdated() {
    	SpoolerFrame frame = getSpoolerFrame();
    	if (frame != null) {
    		frame.userSessionUpdated();
    	}
    	ServerConnect serverConnect = getServerConnect();
    	serverConnect.userSessionUpdated();
    }
		
    public UserSession getUserSession() {
        return userSession;
    }

    /**
     * Builds one job element per locator, with its jobID and infoJobID. Every element of the list
     * must be a JobLocator, or the cast fails. An empty list gives a command with no job elements.
     */
    private Document _generateSimpleJobScopeCommand(String commandName, List aLocatorList) {

        Document doc = RPCUtil.createMessageDocument();
        Element cmdElement = RPCUtil.addCommandNode(doc.getDocumentElement(), commandName);

        Iterator it = aLocatorList.iterator();

        while (it.hasNext()) {

            JobLocator locator = (JobLocator) it.next();

            Element jobElement = doc.createElement("job");

            jobElement.setAttribute("jobID", String.valueOf(locator.getJobID()));
            jobElement.setAttribute("infoJobID", String.valueOf(locator.getInfoJobID()));
            cmdElement.appendChild(jobElement);
        }

        return doc;
    }

    public static boolean isDriverPanelEnabled() {
        return isDriverPanelEnabled;
    }
    
    public String getServerVersion() {
        return serverVersion;
    }
    
    /**
     * Sets the navigation bar to page 1 of 1 and the scope info to 0 and 0, then passes null to
     * loadJobs. The frame is checked inside loadJobs as well.
     */
    public void resetScopeData() {
        if (frame != null) {
            AbstractNavigationBar nb = frame.getJobTableNavigationControl();
            nb.setFirstPage(1);
            nb.setLastPage(1);
            nb.setCurrentPage(1);
            frame.setJobScopeInfo(0, 0);
        }
        loadJobs(null);
    }

    /**
     * Created once, on first use, and kept afterwards. Every method of the broker turns its call
     * into one typed command sent through sendMessage.
     */
    public PrinterTableBrokerInt getPrinterBroker() {
        if (printerBroker == null) {
            printerBroker = createPrinterBroker();
        }
        return printerBroker;
    }

    private PrinterTableBrokerInt createPrinterBroker() {
        return new PrinterTableBrokerInt() {
            public void addPrinter(PrinterDescriptor aPrinterDescriptor) {
                sendMessage(new CreatePrinter_CMD(aPrinterDescriptor));
            }

            public void getPrinters() {
                sendMessage(new GetPrintersList_CMD());
            }

            public void resetDeliveryProblemTimeout(PrinterLocator aLocator) {
                sendMessage(new ResetDeliveryProblemTimeout_CMD(aLocator));
            }

            public void redirectToPrinter(PrinterLocator aPrinterLocator, PrinterLocator aDestinationPrinter) {
                sendMessage(new RedirectPrinter_CMD(aPrinterLocator, aDestinationPrinter));
            }

            // Sends one delete command per locator, not a single batch. Each element must be a
            // PrinterLocator.
            public void removePrinters(List aPrinterLocatorList) {
                Iterator it = aPrinterLocatorList.iterator();
                while (it.hasNext()) {
                    sendMessage(new DeletePrinter_CMD((PrinterLocator) it.next()));
                }
            }
            
            public void removePrinters() {
                sendMessage(new DeleteAllPrinters_CMD());
            }

            public void setPrinterPaused(PrinterLocator aPrinterLocator, boolean aPaused) {
                sendMessage(new SetPrinterPaused_CMD(aPrinterLocator, aPaused));
            }
            
            public void setPrinterRedirected(PrinterLocator aPrinterLocator, boolean aRedirected)  {
                sendMessage(new SetPrinterRedirected_CMD(aPrinterLocator, aRedirected));
            }

            public void updatePrinter(PrinterDescriptor aPrinterDescriptor) {
                sendMessage(new UpdatePrinter_CMD(aPrinterDescriptor));
            }
        };

    }

    /**
     * Created on first use with the client bundle active at that time, so after jbInit it follows
     * the user's language.
     */
    public PrinterImportHandler getPrinterImportHandler() {
        if (printerImportHandler == null) {
            printerImportHandler = new PrinterImportHandler(this, getResourceBundle());
        }
        return printerImportHandler;
    }
    
    /**
     * Called with raw XML. Deserializing happens on the calling thread, but processing is handed
     * to the Swing event thread, so processors can touch the UI directly. Errors in either step
     * are logged and the message is dropped.
     */
    public void onMessage(final String aMessage) {
        try {
            final Object message = serializer.fromXML(aMessage);
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						genericMessageProcessor.processMessage(message);
					} catch (Exception e) {
						log.error("can not process message", e);
					}
				}
			});
        } catch (Exception e) {
            log.error("can not convert xml->object", e);
        }
    }

	/**
	 * Sends as a plain message, not a request.
	 */
	public void sendMessage(Object aMessage) {
		sendMessage(aMessage, false);
	}
    
    /**
     * Wraps the serialized object in a generic-message element and parses the result into a DOM
     * document for ServerConnect. Only a null message throws; any other failure is logged and the
     * caller is not told.
     */
    public void sendMessage(Object aMessage, boolean aRequest) {
        if (aMessage == null) {
            throw new IllegalArgumentException("message can't be NULL");
        }

        try {
            final StringWriter writer = new StringWriter();
            writer.write("<");
            writer.write("generic-message");
            writer.write(">");
            writer.write(serializer.toXML(aMessage));
            writer.write("</");
            writer.write("generic-message");
            writer.write(">");
            writer.flush();

            final String stringMessage = writer.toString();

            serverConnect.sendMessage(DOM.parseXmlString(stringMessage, false), aRequest);
        } catch (Exception x) {
            log.error("can't send message: " + aMessage.getClass().getName(), x);
        }
    }
    
    /**
     * Runs on its own thread so a slow or unreachable HTTP service does not block the event
     * thread. It needs the config for its timeouts and the HTTP protocol, host and port to be set
     * first.
     */
    private void checkHTTPConnection() {
        
        Thread thread = new Thread(new Runnable() {
            public void run() {
                
                String strUrl = getHTTPServiceProtocol() + "://" + getHTTPServiceHost() + ":" + getHTTPServicePort()
                        + "/oms" 
                        + "/spooler-info"; 
                
                try {
                    URL url = new URL(strUrl);
                    HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
                    
                    urlConn.setConnectTimeout(config.getHttpConnectionTimeout());
                    urlConn.setReadTimeout(config.getHttpReadTimeout());
                    
                    // Only opening the connection is checked; no request is read. A
                    // MalformedURLException is also an IOException, so a bad protocol leads to the
                    // same error dialog.
                    urlConn.connect();
                    urlConn.disconnect();
                } catch (IOException e) {
                    // The dialog is shown on the event thread, because this code runs on the
                    // checking thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            showErrorMessage(getResource(TEXT_HTTP_CONNECTION_ERROR_KEY,
                                    TEXT_HTTP_CONNECTION_ERROR));
                        }
                    });
                }
            }
        });
        thread.setName("HTTPConnectionCheck@" + thread.hashCode());
        thread.start();
    }

    /**
     * Handles a server-name message. A null or empty name is ignored; otherwise the name is stored
     * and the frame title refreshed, which requires the frame to exist.
     */
    private static class SetServerName_CMD_Processor implements GenericMessageProcessorInt {
    	
    	private final spooler_client spoolerClient;
    	
    	public SetServerName_CMD_Processor(spooler_client aSpoolerClient) {
    		spoolerClient = aSpoolerClient;
    	}
    	
		public void processMessage(Object aMessage) throws Exception {
			SetServerName_CMD message = (SetServerName_CMD) aMessage;
	        String name = message.getName();
	        if (name != null && name.length() > 0) {
	            spoolerClient.setServerName(name);
	            spoolerClient.getSpoolerFrame().refreshTitle();
	        }
		}
    }

    /**
     * Stores the HTTP service settings and then starts the connection check. The port is parsed
     * first, so a port that is not a number throws before the host and protocol are changed, and
     * the error is logged by onMessage.
     */
    private static class SetHTTPServiceConfiguration_CMD_Processor implements GenericMessageProcessorInt {
    	
    	private final spooler_client spoolerClient;
    	
    	public SetHTTPServiceConfiguration_CMD_Processor(spooler_client aSpoolerClient) {
    		spoolerClient = aSpoolerClient;
    	}
    	
		public void processMessage(Object aMessage) throws Exception {
			SetHTTPServiceConfiguration_CMD cmd = (SetHTTPServiceConfiguration_CMD) aMessage;
            
            spoolerClient.setHTTPServicePort(Integer.parseInt(cmd.getPort()));
            spoolerClient.setHTTPServiceHost(cmd.getHost());
            spoolerClient.setHTTPServiceProtocol(cmd.getProtocol());

            spoolerClient.checkHTTPConnection();
		}
    	
    }

    /**
     * Passes the counts of successfully imported and failed printers to the import handler,
     * creating the handler if needed.
     */
    private static class SetPrinterImportCompleted_CMD_Processor implements GenericMessageProcessorInt {
    	
    	private final spooler_client spoolerClient;
    	
    	public SetPrinterImportCompleted_CMD_Processor(spooler_client aSpoolerClient) {
    		spoolerClient = aSpoolerClient;
    	}
    	
		public void processMessage(Object aMessage) throws Exception {
			SetPrinterImportCompleted_CMD command = (SetPrinterImportCompleted_CMD) aMessage;
            spoolerClient.getPrinterImportHandler().setImportCompleted(
                command.getNumberOfPrintersImportedSuccessfully(),
                command.getNumberOfPrintersUnableToImport());
		}
	}

    /**
     * Passes the number of printers imported so far to the import handler.
     */
    private static class SetPrinterImportProgress_CMD_Processor implements GenericMessageProcessorInt {
    	
    	private final spooler_client spoolerClient;
    	
    	public SetPrinterImportProgress_CMD_Processor(spooler_client aSpoolerClient) {
    		spoolerClient = aSpoolerClient;
    	}
    	
		public void processMessage(Object aMessage) throws Exception {
			spoolerClient.getPrinterImportHandler().setImportProgress(
	            ((SetPrinterImportProgress_CMD) aMessage).getNumberOfPrinterImported());
		}
	}

    /**
     * Passes the success and failure counts at cancellation to the import handler.
     */
    private static class SetPrinterImportCanceled_CMD_Processor implements GenericMessageProcessorInt {
    	
    	private final spooler_client spoolerClient;
    	
    	public SetPrinterImportCanceled_CMD_Processor(spooler_client aSpoolerClient) {
    		spoolerClient = aSpoolerClient;
    	}
    	
		public void processMessage(Object aMessage) throws Exception {
			SetPrinterImportCanceled_CMD command = (SetPrinterImportCanceled_CMD) aMessage;
			spoolerClient.getPrinterImportHandler().setImportCanceled(
                command.getNumberOfPrintersImportedSuccessfully(),
                command.getNumberOfPrintersUnableToImport());
		}
	}

    /**
     * Passes the server's session identifier for the new import to the import handler.
     */
    private static class SetPrinterImportStarted_CMD_Processor implements GenericMessageProcessorInt {
    	
    	private final spooler_client spoolerClient;
    	
    	public SetPrinterImportStarted_CMD_Processor(spooler_client aSpoolerClient) {
    		spoolerClient = aSpoolerClient;
    	}
    	
		public void processMessage(Object aMessage) throws Exception {
			spoolerClient.getPrinterImportHandler().setImportStarted(((SetPrinterImportStarted_CMD) aMessage).getSessionID());
		}
	}

	/**
	 * Returns false while no user descriptor is stored, for example after requestAllConfigData
	 * resets the session and before the reply arrives. Otherwise the descriptor decides for the
	 * given command.
	 */
	public boolean isGranted(String aCommand) {
		UserDescriptor d = getUserSession().getDescriptor();
		return (d == null) ? false : d.isGranted(aCommand);
	}
	
	
}

/*
 * Builds and runs the client's main window: a tab with the job table, its page navigation and a
 * filter choice, a tab with the printer table, a status bar, and menus whose actions open dialogs
 * or call the client. The constructor builds the menus, tabs and status bar first, and only then
 * fills the filters and menu states, because those steps read the components built before them.
 * Connection and transfer callbacks are moved onto the event thread before they touch any
 * component or the connected flag, which decides which menu items are enabled. The active filter
 * id is shared by the filter choice, the status bar text and the client, and refreshStatebar
 * rebuilds the choice from the user's filters whenever they may have changed.
 */
package com.lh.spooler_client;

import com.lh.gui.AbstractNavigationBar;
import com.lh.net.ConnectionEvent;
import com.lh.net.ConnectionListener;
import com.lh.spooler.ClientFilter;
import com.lh.spooler.Config;
import com.lh.spooler.JobLocator;
import com.lh.spooler.User;
import com.lh.spooler.client.TestPanel;
import com.lh.spooler.command.JobTableBrokerInt;
import com.lh.spooler_client.job.FindJobDialog;
import com.lh.spooler_client.job.JobTableInt;
import com.lh.spooler_client.job.JobTablePanel;
import com.lh.spooler_client.printer.PrinterTablePanel;
import com.lh.spooler_client.printer.RCPClientPatchedPrinterTablePanel;

import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterLocator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * Main window of the client: job table with page navigation and filter choice, printer table,
 * status bar and the menus that open the other screens. The connection events drive the status
 * bar.
 */
public class SpoolerFrame extends JFrame implements ConnectionListener {

    private static final Logger log = Logger.getLogger("spooler.client.spooler-frame");

    /** Time after which a filter loading text marked for clearing is removed, in ms. */
    private static final int CLEAR_INFO_DELAY = 5000;

    /**
     * The application object, which supplies resources, user and config; it is handed to the job
     * panel in three argument positions and to the IO monitor as command broker.
     */
    private spooler_client client;
    /** Read by LPDPanel and UPSIn_Panel. */
    Config config;

    private JobTablePanel jobTablePanel;
    private AbstractNavigationBar navigationBar;
    /**
     * Holds the "no filter" text at index 0, followed by the user's ClientFilter objects;
     * onFilterChosen turns any selection that is not a ClientFilter into a null filter id.
     */
    private JComboBox filterChooser = new JComboBox();
    private PrinterTablePanel printerTablePanel;
    private JTabbedPane tabs = new JTabbedPane();

    private JLabel connectionLabel = new JLabel();
    private JLabel transferLabel = new JLabel();
    private JLabel scopeLabel = new JLabel();
    private JLabel filterLabel = new JLabel();
    private JLabel infoLabel = new JLabel();
    /**
     * Single-shot timer built in the constructor; setFilterLoadingInfo restarts it, so the five
     * seconds count from the latest text.
     */
    private Timer clearInfoTimer;

    /** Items that need the server; disabled while disconnected. */
    private List<JMenuItem> serverItems = new ArrayList<JMenuItem>();
    /**
     * Also a member of serverItems; refreshMenus sets it after its loop, so this item's extra
     * permission check wins over the plain connected state.
     */
    private JMenuItem importPrintersItem;

    /**
     * Written only inside the runnable that setConnectState queues, so it changes on the event
     * thread together with the status label and the menus.
     */
    private boolean connected;
    /**
     * True while fillFilterChooser rebuilds the list. JComboBox fires action events when
     * removeAllItems, addItem and the selection calls change the selected item, and without this
     * guard every rebuild would send a filter change to the client.
     */
    private boolean fillingFilters;
    /**
     * Set by unlockSettings and read by onServerSettings right after the password dialog's
     * setVisible returns.
     */
    private boolean settingsUnlocked;
    /**
     * Filter id, or null for no filter. It may be a String from setActiveFilter or whatever
     * ClientFilter.getID returns, which is why findFilter compares string forms.
     */
    private Object activeFilter;
    /**
     * Non-null only while showPasswordDialog is inside setVisible; getPasswordDialog hands it out
     * during that time.
     */
    private PasswdDialog passwordDialog;
    /**
     * Kept only while the about box is shown, so a server version that arrives in the meantime can
     * be pushed into it.
     */
    private SpoolerFrame_AboutBox aboutBox;
    private String serverVersion;
    private String dbDialect;
    /**
     * Created from the help set on the first setHelpKey call and reused for every later component.
     */
    private HelpBroker helpBroker;

    public SpoolerFrame(spooler_client aClient) {
        client = aClient;
        config = client.getConfig();
        setIconImage(Resources.getApplicationImage());
        // Closing the window goes through onExit, which saves the bounds and then ends the process
        // with System.exit.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                onExit();
            }
        });
        setJMenuBar(createMenuBar());
        tabs.addTab(getResource("common.jobs", "Jobs"), createJobPanel());
        tabs.addTab(getResource("common.printers", "Printers"), createPrinterPanel());
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(createStatusBar(), BorderLayout.SOUTH);
        clearInfoTimer = new Timer(CLEAR_INFO_DELAY, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                infoLabel.setText(" ");
            }
        });
        clearInfoTimer.setRepeats(false);
        // spooler_client only validates the frame, so the size is set here.
        setSize(1000, 700);
        // Shows zero of zero jobs until the client reports the real counts.
        setJobScopeInfo(0, 0);
        // These two calls come last: refreshStatebar needs the filter chooser and the status
        // labels, and userSessionUpdated needs both table panels and the menu items created above.
        userUpdated(client.getUser());
        userSessionUpdated();
    }

    /**
     * jobTablePanel must exist before its getButtonBar result is placed in the north area below.
     */
    private JPanel createJobPanel() {
        jobTablePanel = new JobTablePanel(getResourceBundle(), client, client, client);
        navigationBar = new AbstractNavigationBar(Resources.getIconPos1(), Resources.getIconLeft(),
                Resources.getIconRight(), Resources.getIconEnd(), Resources.getIconPaginationOn(),
                Resources.getIconPaginationOff()) {
            protected void onPageSelected(int page) {
                // Page choices and follow-last-page changes are forwarded to the client rather
                // than handled in the frame.
                client.setCurrentPage(null, page);
            }

            protected void onFollowLastPageChanged(boolean follow) {
                client.setFollowTheLastPage(null, follow);
            }
        };
        // Selections made by fillFilterChooser are ignored; every other selection reaches
        // onFilterChosen.
        filterChooser.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!fillingFilters) {
                    onFilterChosen();
                }
            }
        });
        JPanel controls = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
        controls.add(navigationBar);
        controls.add(new JLabel(getResource("common.filter", "Filter") + ":"));
        controls.add(filterChooser);
        JButton filterButton = new JButton(getResource("menu.filters", "Job filters..."));
        filterButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onFilters();
            }
        });
        controls.add(filterButton);
        JPanel north = new JPanel(new BorderLayout());
        // The table buttons take the remaining width, while navigation, filter choice and filter
        // button stay together on the east side.
        north.add(jobTablePanel.getButtonBar(), BorderLayout.CENTER);
        north.add(controls, BorderLayout.EAST);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(north, BorderLayout.NORTH);
        panel.add(jobTablePanel, BorderLayout.CENTER);
        return panel;
    }

    private PrinterTablePanel createPrinterPanel() {
        printerTablePanel = new RCPClientPatchedPrinterTablePanel(getResourceBundle(),
                client.getPrinterBroker(), client, client) {
            // Opening a printer's queue view shows a QueueDialog for that row, owned by this
            // frame.
            public void doOpenQueueView(PrinterDescriptor aRow) {
                new QueueDialog(SpoolerFrame.this, aRow).setVisible(true);
            }
        };
        // Registers the panel with the client's printer model so that model changes reach the
        // table.
        client.getPrinterModel().addListener(printerTablePanel);
        return printerTablePanel;
    }

    private JPanel createStatusBar() {
        JPanel fields = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
        // Only these four labels get the etched frame; infoLabel stays unframed in the center and
        // takes the rest of the bar's width.
        JLabel[] labels = {connectionLabel, transferLabel, scopeLabel, filterLabel};
        for (int i = 0; i < labels.length; i++) {
            labels[i].setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEtchedBorder(), BorderFactory.createEmptyBorder(1, 4, 1, 4)));
            fields.add(labels[i]);
        }
        transferLabel.setIcon(Resources.getIconRefresh());
        // A disabled icon means no transfer is running; setTransferring enables it between
        // transferStarted and transferStopped.
        transferLabel.setEnabled(false);
        transferLabel.setToolTipText(getResource("label.status.transfer", "Data transfer"));
        // A single space instead of empty text keeps the label's preferred height, so the bar does
        // not shrink when no info is shown; the timer clears back to the same space.
        infoLabel.setText(" ");
        JPanel bar = new JPanel(new BorderLayout(4, 0));
        bar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        bar.add(fields, BorderLayout.WEST);
        bar.add(infoLabel, BorderLayout.CENTER);
        return bar;
    }

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu(getResource("menu.file", "File"));
        // The fourth argument of addItem marks items that need the server; change server, exit and
        // about stay usable while disconnected.
        addItem(file, "menu.changeServer", "Change server...", false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onChangeServer();
            }
        });
        file.addSeparator();
        addItem(file, "menu.importJobs", "Import spool jobs...", true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new ImportDialog(SpoolerFrame.this).setVisible(true);
            }
        });
        importPrintersItem = addItem(file, "menu.importPrinters", "Import printers...", true,
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // A failure to start the import is logged and shown in an error dialog instead
                    // of propagating into the event thread.
                    client.getPrinterImportHandler().start();
                } catch (Exception ex) {
                    log.error("can not start the printer import", ex);
                    showError(ex.getMessage());
                }
            }
        });
        file.addSeparator();
        addItem(file, "common.exit", "Exit", false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onExit();
            }
        });
        bar.add(file);

        JMenu settings = new JMenu(getResource("menu.settings", "Settings"));
        addItem(settings, "menu.clientSettings", "Client settings...", true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new ClientDialog(SpoolerFrame.this).setVisible(true);
            }
        });
        addItem(settings, "menu.serverSettings", "Server settings...", true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onServerSettings();
            }
        });
        settings.addSeparator();
        addItem(settings, "menu.tasks", "Process control...", true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The dialog waits for the tasks in its constructor; the answer needs this thread.
                startWorker("task-dialog", new Runnable() {
                    public void run() {
                        new TaskDialog(SpoolerFrame.this);
                    }
                });
            }
        });
        addItem(settings, "menu.events", "Event control...", true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Built on a worker thread for the same reason as the task dialog above.
                startWorker("event-dialog", new Runnable() {
                    public void run() {
                        new EventDialog(SpoolerFrame.this);
                    }
                });
            }
        });
        addItem(settings, "menu.filters", "Job filters...", true, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onFilters();
            }
        });
        settings.addSeparator();
        addItem(settings, "menu.changeUserPassword", "Change user password...", true,
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPasswordDialog(PasswdDialog.TYPE_CHANGE_USER_PASSWORD);
            }
        });
        addItem(settings, "menu.changeAdminPassword", "Change admin password...", true,
                new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showPasswordDialog(PasswdDialog.TYPE_CHANGE_ADMIN_PASSWORD);
            }
        });
        bar.add(settings);

        JMenu help = new JMenu(getResource("menu.help", "Help"));
        addItem(help, "menu.about", "About...", false, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onAbout();
            }
        });
        bar.add(help);
        return bar;
    }

    /**
     * Returns the item so that a caller can keep it for extra state handling, as is done for
     * importPrintersItem.
     */
    private JMenuItem addItem(JMenu menu, String key, String text, boolean needsServer,
            ActionListener action) {
        JMenuItem item = new JMenuItem(getResource(key, text));
        item.addActionListener(action);
        menu.add(item);
        if (needsServer) {
            serverItems.add(item);
        }
        return item;
    }

    /**
     * Runs the job on a new named thread; exceptions are only logged, so a failing dialog
     * constructor shows nothing to the user.
     */
    private void startWorker(String name, final Runnable job) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    job.run();
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        }, name).start();
    }

    /**
     * The finally block clears the field even if setVisible throws, so the field does not outlive
     * the setVisible call.
     */
    private void showPasswordDialog(int aType) {
        passwordDialog = new PasswdDialog(this, aType);
        try {
            passwordDialog.setVisible(true);
        } finally {
            passwordDialog = null;
        }
    }

    /**
     * The admin password is asked for every time; only a correct one (unlockSettings) opens the
     * configuration dialog.
     */
    private void onServerSettings() {
        // Cleared before asking, so an unlock left over from an earlier prompt cannot open the
        // dialog.
        settingsUnlocked = false;
        showPasswordDialog(PasswdDialog.TYPE_INPUT_PASSWORD);
        if (settingsUnlocked) {
            // Cleared again, so one correct password opens the dialog only once.
            settingsUnlocked = false;
            new ConfigDialog(this).setVisible(true);
        }
    }

    private void onFilters() {
        // refreshStatebar runs once setVisible returns, reloading the chooser from the user's
        // filters, which the dialog may have changed.
        new FilterDialog(this, client.getUser()).setVisible(true);
        refreshStatebar();
    }

    /**
     * Runs off the event thread: the login answers are delivered on it while the restart waits.
     */
    private void onChangeServer() {
        startWorker("change-server", new Runnable() {
            public void run() {
                try {
                    // Errors from the restart are logged and shown in an error dialog.
                    client.connectionRestart(true);
                } catch (Exception e) {
                    log.error("can not change the server", e);
                    showError(e.getMessage());
                }
            }
        });
    }

    private void onAbout() {
        // The field is set before the box is shown and cleared after setVisible returns, so
        // setServerVersion only reaches a box that is open.
        aboutBox = new SpoolerFrame_AboutBox(this);
        aboutBox.setLocationRelativeTo(this);
        aboutBox.init();
        aboutBox.setVisible(true);
        aboutBox = null;
    }

    /**
     * Stores the window bounds in the user profile, which restores them at the next start.
     */
    private void onExit() {
        User user = client.getUser();
        // Bounds are saved only when there is a user and a live connection; otherwise the process
        // exits at once.
        if (user != null && client.getConnectState()) {
            user.setFrameRec(getX(), getY(), getWidth(), getHeight());
            client.sendUser();
            // Blocks in waitForPermission on the server connection after sending the profile and
            // before the exit below.
            client.getServerConnect().waitForPermission();
        }
        System.exit(0);
    }

    private void onFilterChosen() {
        Object item = filterChooser.getSelectedItem();
        // Index 0 holds the "no filter" string, which is not a ClientFilter, so choosing it sends
        // a null id.
        activeFilter = item instanceof ClientFilter ? ((ClientFilter) item).getID() : null;
        client.setActiveFilter(null, activeFilter);
        refreshStatebar();
    }

    private ClientFilter findFilter(Object aFilterID) {
        User user = client.getUser();
        if (user != null && aFilterID != null) {
            for (Iterator it = user.getFilters().iterator(); it.hasNext();) {
                ClientFilter f = (ClientFilter) it.next();
                // Ids are matched by their string forms, so a String id from setActiveFilter finds
                // a filter whose getID returns another type; for example, "7" matches an id whose
                // toString is "7".
                if (String.valueOf(f.getID()).equals(aFilterID.toString())) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the choice and reselects the active filter. If that filter no longer exists, index
     * 0 is selected while activeFilter keeps its old value, and the status bar then shows no
     * filter because findFilter returns null.
     */
    private void fillFilterChooser() {
        fillingFilters = true;
        filterChooser.removeAllItems();
        filterChooser.addItem(getResource("common.noFilter", "no filter"));
        User user = client.getUser();
        if (user != null) {
            for (Iterator it = user.getFilters().iterator(); it.hasNext();) {
                filterChooser.addItem(it.next());
            }
        }
        ClientFilter active = findFilter(activeFilter);
        if (active != null) {
            filterChooser.setSelectedItem(active);
        } else {
            filterChooser.setSelectedIndex(0);
        }
        fillingFilters = false;
    }

    private String getResource(String key, String defValue) {
        return client.getResource(key, defValue);
    }

    /**
     * Example: the pattern "{0} of {1} jobs" with the args "12" and "40" gives "12 of 40 jobs".
     */
    private String format(String key, String defValue, Object[] args) {
        return MessageFormat.format(getResource(key, defValue), args);
    }

    // ---------------------------------------------------------------- used by client and dialogs

    public spooler_client getSpoolerClient() {
        return client;
    }

    public ResourceBundle getResourceBundle() {
        return client.getResourceBundle();
    }

    public JobTableInt getJobTable() {
        return jobTablePanel;
    }

    public JobTableBrokerInt getJobTableBroker() {
        return jobTablePanel.getBroker();
    }

    public AbstractNavigationBar getJobTableNavigationControl() {
        return navigationBar;
    }

    public void setFollowTheLastPage(boolean aFollow) {
        navigationBar.setFollowLastPage(aFollow);
    }

    public void setJobScopeInfo(long aJobsInScope, long aJobsTotal) {
        // Counts are passed as strings so that MessageFormat prints them without locale digit
        // grouping; 12345 stays "12345" instead of becoming "12,345".
        scopeLabel.setText(format("label.status.jobScope", "{0} of {1} jobs",
                new Object[] {String.valueOf(aJobsInScope), String.valueOf(aJobsTotal)}));
    }

    /**
     * Shows the text in the status bar; with aClearLater it is removed after a few seconds.
     */
    public void setFilterLoadingInfo(String aText, boolean aClearLater) {
        infoLabel.setText(aText);
        if (aClearLater) {
            // restart resets the countdown if an earlier text was still waiting to be cleared.
            clearInfoTimer.restart();
        } else {
            // stop keeps a pending timer from clearing this text, which is meant to stay.
            clearInfoTimer.stop();
        }
    }

    public void setActiveFilter(String aFilterID) {
        // Updates only the local id and the status bar; unlike onFilterChosen, it does not call
        // client.setActiveFilter.
        activeFilter = aFilterID;
        refreshStatebar();
    }

    public Object getActiveFilter() {
        return activeFilter;
    }

    public void setNextFilterID(Object aID) {
        // Forwards to a static setter of FilterDialog, so the id is not tied to this frame.
        FilterDialog.setNextFilterID(aID);
    }

    /**
     * Reloads the filter choice (the filters may have been edited) and shows the active filter.
     */
    public void refreshStatebar() {
        // The chooser is refilled first so that it reflects edited filters; the label then uses
        // the same lookup.
        fillFilterChooser();
        ClientFilter active = findFilter(activeFilter);
        filterLabel.setText(format("label.status.filter", "Filter: {0}", new Object[] {
            active != null ? active.getName() : getResource("common.noFilter", "no filter")}));
    }

    /**
     * Returns the find dialog only while it runs the search with this id, so the answer to an
     * older search is not applied to it.
     */
    public FindJobDialog getFindJobDialog(String aSearchID) {
        FindJobDialog dialog = jobTablePanel.getFindJobDialog();
        // A null search id never matches, and neither does a missing dialog.
        if (dialog != null && aSearchID != null && aSearchID.equals(dialog.getSearchID())) {
            return dialog;
        }
        return null;
    }

    public void setJobFocus(JobLocator aLocator) {
        jobTablePanel.setJobFocus(aLocator);
    }

    public List getPossibleRedirectionDescriptors(PrinterDescriptor aDescriptor) {
        return printerTablePanel.getPossibleRedirectionDescriptors(aDescriptor);
    }

    public PrinterDescriptor findByLocator(PrinterLocator aLocator) {
        return printerTablePanel.findByLocator(aLocator);
    }

    /**
     * Null when no password dialog is being shown.
     */
    public SuperDialog getPasswordDialog() {
        return passwordDialog;
    }

    /**
     * Called while the password dialog is open; onServerSettings reads the result after setVisible
     * returns.
     */
    public void unlockSettings(boolean aUnlocked) {
        settingsUnlocked = aUnlocked;
    }

    public void showError(String aMessage) {
        JOptionPane.showMessageDialog(this, aMessage,
                getResource(spooler_client.TEXT_ERROR_KEY, spooler_client.TEXT_ERROR),
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Context help (F1) for the component, when a help set is loaded.
     */
    public void setHelpKey(Component aComponent, String aHelpID) {
        // Without a help set the call does nothing, and the component gets no help key.
        HelpSet helpSet = Resources.getHelpSet();
        if (helpSet != null) {
            if (helpBroker == null) {
                helpBroker = helpSet.createHelpBroker();
            }
            CSH.setHelpIDString(aComponent, aHelpID);
            helpBroker.enableHelpKey(aComponent, aHelpID, helpSet);
        }
    }

    public void enableIOPanel() {
        // Each call adds another IO monitor tab and registers another listener with the client.
        TestPanel panel = new TestPanel();
        panel.setCommandBroker(client);
        client.addIOListener(panel);
        tabs.addTab(getResource("common.ioMonitor", "IO monitor"), panel);
    }

    /**
     * Title: product, server, the user's own title text if switched on, and the licence text of
     * the server configuration if there is one.
     */
    public void refreshTitle() {
        // Example: with server short name srv1, a switched-on custom title "Night shift" and no
        // title description, the result is "Spooler Client - srv1 - Night shift"; null or empty
        // parts are skipped along with their separator.
        StringBuffer title = new StringBuffer(getResource("title.spoolerClient", "Spooler Client"));
        title.append(" - ").append(client.getshortServerName());
        User user = client.getUser();
        if (user != null && user.isShowCustomWindowTitle() && user.getCustomWindowTitle() != null
                && user.getCustomWindowTitle().length() > 0) {
            title.append(" - ").append(user.getCustomWindowTitle());
        }
        if (config != null && config.getTitleDescription() != null
                && config.getTitleDescription().length() > 0) {
            title.append(" - ").append(config.getTitleDescription());
        }
        setTitle(title.toString());
    }

    public void configChanged() {
        // The config field is re-read first because refreshTitle reads it.
        config = client.getConfig();
        refreshTitle();
    }

    /**
     * The argument is not used; refreshTitle and refreshStatebar read the user from the client.
     */
    public void userUpdated(User aUser) {
        refreshTitle();
        refreshStatebar();
    }

    public void userSessionUpdated() {
        jobTablePanel.userSessionUpdated();
        printerTablePanel.userSessionUpdated();
        refreshMenus();
    }

    private void refreshMenus() {
        // Every server-bound item simply follows connected.
        for (Iterator<JMenuItem> it = serverItems.iterator(); it.hasNext();) {
            it.next().setEnabled(connected);
        }
        // Import printers also needs the create-printer right, which is checked each time the
        // menus refresh.
        importPrintersItem.setEnabled(connected && client.isGranted("create-printer"));
    }

    public void setServerVersion(String aVersion, String aDbDialect) {
        serverVersion = aVersion;
        dbDialect = aDbDialect;
        // Only an about box that is currently shown is updated here.
        if (aboutBox != null) {
            aboutBox.setVersion(OMSClientVersion.getVersionInfo(), serverVersion, dbDialect);
        }
    }

    /**
     * Also called when the server name changes. May come from the connection threads.
     */
    public void setConnectState(final boolean aConnected) {
        // Callers may be connection threads, so the flag, label, menus and title are all changed
        // on the event thread in one queued step.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                connected = aConnected;
                connectionLabel.setIcon(Resources.getBooleanIcon(aConnected));
                connectionLabel.setText(aConnected
                        ? format("label.status.connected", "Connected to {0}",
                                new Object[] {client.getshortServerName()})
                        : getResource("label.status.disconnected", "Not connected"));
                refreshMenus();
                refreshTitle();
            }
        });
    }

    public void connected(ConnectionEvent e) {
        setConnectState(true);
    }

    public void disconnected(ConnectionEvent e) {
        setConnectState(false);
    }

    public void transferStarted(ConnectionEvent e) {
        setTransferring(true);
    }

    public void transferStopped(ConnectionEvent e) {
        setTransferring(false);
    }

    private void setTransferring(final boolean aTransferring) {
        // As with setConnectState, the label change is queued on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                transferLabel.setEnabled(aTransferring);
            }
        });
    }
}

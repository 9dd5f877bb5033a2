/*
 * Finds spooler servers on the local network over UDP and lets the user pick one in a dialog,
 * together with a user name and password. The constructor binds a datagram socket and then either
 * runs discovery through start or shows the fixed address through selectedServer. Discovery sends
 * broadcast probes from search, while run, on its own WaitForAnswer thread, parses each reply into
 * a NameIP and collects it in DiscoveredServer. givesTheServerResponse instead probes a single
 * address and waits on a SyncIP monitor that run fills in. Recently used servers are kept in
 * LastServer, most recent first, and are read from and written to serveraddress.xml in the etc
 * directory.
 */
package com.lh.spooler_client;

import com.lh.spooler.OMSSpoolerVersion;
import com.lh.spooler.ResourceBundleWrapper;
import com.lh.util.XmlDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.SAXParseException;

/**
 * Also serves as the Runnable body of the receiver thread, so the calling thread and the receiver
 * share msocket, DiscoveredServer and TestAddress.
 */
public class ServerDetection implements Runnable {
    private Logger log;
    /**
     * Servers that answered the latest broadcast. The receiver thread fills it, and each search
     * replaces it with a new Vector.
     */
    Vector DiscoveredServer;
    /**
     * Known servers, most recent first and capped at 10 entries when adding. Index 0 is the
     * preferred server.
     */
    Vector LastServer;
    /**
     * Server finally chosen, set in the constructor for a fixed address or at the end of start.
     */
    NameIP ServerAddress;
    /**
     * Non-null only while givesTheServerResponse waits for a direct reply; run hands that reply
     * over through it.
     */
    SyncIP TestAddress;

    /**
     * Holds the IP being probed and the raw reply text, and is also the monitor the probing and
     * receiving threads synchronize on. An empty Ret means no reply has arrived yet.
     */
    class SyncIP {
        String IP;
        String Ret = "";

        public SyncIP(String ip) {
            this.IP = ip;
        }

        public String getIP() {
            return this.IP;
        }

        public void setIP(String ip) {
            this.Ret = "";
            this.IP = ip;
        }

        public String getRet() {
            return this.Ret;
        }

        public void setRet(String r) {
            this.Ret = r;
        }
    }

    /**
     * Host name, IP text and version of one server; the IP is resolved lazily from the name when
     * only the name is known.
     */
    class NameIP {
        String Name;
        private String IP;
        String Version;

        public NameIP() {
            this.Version = "";
            this.Name = "";
            this.IP = "";
            this.Version = "";
        }

        /**
         * Builds the entry from a slash-separated string using the client-message rules of
         * setAndAnalyse.
         */
        public NameIP(String Analyse) {
            this.Version = "";
            this.Name = "";
            this.IP = "";
            setAndAnalyse(Analyse);
        }

        public NameIP(String Name, String IP, String Version) {
            this.Version = "";
            this.Name = Name != null ? Name.trim() : null;
            this.IP = IP != null ? IP.trim() : null;
            this.Version = Version != null ? Version.trim() : null;
        }

        /**
         * Compares only the IPs, ignoring case; calling getIP on the argument may resolve its name
         * first.
         */
        public boolean isEqual(NameIP NIP) {
            return this.IP.equalsIgnoreCase(NIP.getIP());
        }

        String getName() {
            return this.Name;
        }

        /**
         * When only the name is set, resolves it and caches the address. On failure the IP stays
         * empty and the lookup is retried on the next call.
         */
        String getIP() {
            if (this.IP.length() == 0 && this.Name.length() != 0) {
                try {
                    InetAddress add = InetAddress.getByName(this.Name);
                    this.IP = add.getHostAddress();
                } catch (Exception ex) {
                    ;
                }
            }

            return this.IP;
        }

        String getVersion() {
            return this.Version;
        }

        public void setName(String name) {
            if (name.equals("127.0.0.1")) {
                this.Name = "localhost";
            } else {
                this.Name = name.trim();
            }

        }

        public void setIP(String ip) {
            this.IP = ip.trim();
        }

        public void setVersion(String version) {
            this.Version = version;
        }

        public void setAndAnalyse(String Arg) {
            this.setAndAnalyse(Arg, true);
        }

        /**
         * Parses name/address[/version]; every token is trimmed. With aClientMessage true, the
         * version token loses everything up to its first space, which removes the label that
         * toString puts in front. A token without a space stays whole, because indexOf gives -1
         * and substring then starts at 0. Resolution failures are swallowed and leave the fields
         * as they were.
         */
        public void setAndAnalyse(String aString, boolean aClientMessage) {
            StringTokenizer st = new StringTokenizer(aString, "/");
            ArrayList tokens = new ArrayList();

            while(st.hasMoreTokens()) {
                tokens.add(st.nextToken().trim());
            }

            Iterator it = tokens.iterator();

            String ip;
            // drop the "o.k." marker appended to reachable servers in the selection list
            while(it.hasNext()) {
                ip = (String)it.next();
                if (ip.indexOf("o.k") != -1) {
                    it.remove();
                }
            }

            if (tokens.size() == 1) {
                try {
                    ip = InetAddress.getByName(tokens.get(0).toString()).getHostAddress();
                    this.setName(ip);
                    this.setIP(ip);
                } catch (Throwable ex) {
                    ;
                }
            } else {
                // Reached only with zero tokens, e.g. an empty string, only slashes, or only an
                // o.k. marker.
                if (tokens.size() <= 1) {
                    throw new RuntimeException("can not find NAME and IP in connect-string: " + aString);
                }

                try {
                    String name = tokens.get(0).toString();
                    // The second token is resolved, so a host name there is replaced by its
                    // numeric address.
                    ip = InetAddress.getByName(tokens.get(1).toString()).getHostAddress();
                    this.setName(name);
                    this.setIP(ip);
                    if (tokens.size() > 2) {
                        if (!aClientMessage) {
                            this.setVersion(tokens.get(2).toString());
                        } else {
                            this.setVersion(tokens.get(2).toString().substring(tokens.get(2).toString().indexOf(" ") + 1));
                        }
                    }
                } catch (Throwable ex) {
                    ;
                }
            }

        }

        /**
         * Gives name/IP when both are known, otherwise whichever one is set. A non-empty version
         * appends a slash, the localized version label, a space and the version, which
         * setAndAnalyse reads back.
         */
        public String toString() {
            if (this.Name.length() != 0 && this.IP.length() != 0) {
                return this.Version.length() < 1 ? this.Name + "/" + this.IP : this.Name + "/" + this.IP + "/" + spooler_client.res.getString("ServerDetection_version") + " " + this.Version;
            } else {
                return this.Version.length() < 1 ? this.Name + this.IP : this.Name + this.IP + "/" + spooler_client.res.getString("ServerDetection_version") + " " + this.Version;
            }
        }

        /**
         * Resolves the name the same way as getIP, then reports whether there is still no IP; an
         * unresolvable name counts as null.
         */
        public boolean is_null() {
            if (this.IP.length() == 0 && this.Name.length() != 0) {
                try {
                    InetAddress add = InetAddress.getByName(this.Name);
                    this.IP = add.getHostAddress();
                } catch (Exception ex) {
                    ;
                }
            }

            return this.IP.length() == 0 ? true : false;
        }

        /**
         * Throws when is_null holds, so callers that catch the exception treat an unresolvable
         * server as giving no answer.
         */
        public InetAddress getInetAdd() throws Exception {
            if (this.is_null()) {
                throw new Exception("There isn't an IP Address");
            } else {
                return InetAddress.getByName(this.IP);
            }
        }

        public void flush() {
            this.Name = "";
            this.IP = "";
            this.Version = "";
        }
    }

    ResourceBundleWrapper res;
    /**
     * Single UDP socket used both to send probes and, in run, to receive replies. run may close it
     * and rebind to the next port.
     */
    DatagramSocket msocket;
    SuperDialog dia;
    Thread WaitForAnswer;
    /**
     * Local port of msocket, sent inside probes so that servers know where to answer.
     */
    int receiverPort;
    /**
     * Destination port for direct probes in givesTheServerResponse; broadcasts go to
     * spooler_client.SERVER_PORT instead.
     */
    int sendPort;
    /**
     * Set when the selection dialog threw inside start. While it is set, selectedServer keeps the
     * combo box items instead of refilling them.
     */
    boolean inuse;
    boolean isOKButtonPressed;
    /**
     * Set by start(Frame); it makes start skip the direct probe of the saved server.
     */
    boolean spooler_change;
    boolean versionbuildcheckon;
    /**
     * Set when the combo box is still empty after discovery.
     */
    boolean noServerfound;
    spooler_client spoolerclient;
    private final String filename;
    Frame frame;
    JLabel jLabelServerIcon;
    JLabel jLabel_selectServer;
    JComboBox selectedBox;
    JPanel diaPanel;
    /**
     * Milliseconds spent collecting broadcast replies and waiting for a direct reply.
     */
    int searchtime;
    GridBagLayout gridBagLayout1;
    BorderLayout borderLayout1;
    JLabel jLabel_Username;
    JLabel jLabel_Password;
    JPanel userPanel;
    JTextField jTextFieldUsername;
    JPasswordField jTextFieldPassword;
    String userName;
    String Password;
    /**
     * True when no server address was passed in. The user then chooses from discovered and
     * remembered servers; otherwise the given address is shown read-only.
     */
    boolean detectServer;
    /**
     * When false, cancelling the dialog ends the whole program.
     */
    private boolean changeSpoolerDialog;

    /**
     * Uses changeSpoolerDialog false, so cancelling the dialog exits the program.
     */
    public ServerDetection(int sendPort, InetAddress serverAddress, spooler_client spoolerclient, int searchtime) {
        this(false, sendPort, serverAddress, spoolerclient, searchtime);
    }

    /**
     * Runs the detection or the selection dialog before returning, because jbInit starts it. The
     * 3000 ms search time set first is overwritten by the searchtime argument.
     */
    public ServerDetection(boolean aChangeSpoolerDialog, int sendPort, InetAddress serverAddress, spooler_client spoolerclient, int searchtime) {
        this.log = Logger.getLogger("spooler.server-detection");
        this.res = spooler_client.res;
        this.isOKButtonPressed = false;
        this.spooler_change = false;
        this.versionbuildcheckon = false;
        this.frame = new Frame();
        this.jLabelServerIcon = new JLabel();
        this.jLabel_selectServer = new JLabel(spooler_client.res.getString("ServerDetection_select_spooler"));
        this.searchtime = 3000;
        this.gridBagLayout1 = new GridBagLayout();
        this.borderLayout1 = new BorderLayout();
        this.jLabel_Username = new JLabel(spooler_client.res.getString("ServerDetection_UserName"));
        this.jLabel_Password = new JLabel(spooler_client.res.getString("ServerDetection_Password"));
        this.userPanel = new JPanel();
        this.jTextFieldUsername = new JTextField();
        this.jTextFieldPassword = new JPasswordField();
        this.userName = "";
        this.Password = "";
        this.changeSpoolerDialog = aChangeSpoolerDialog;
        this.LastServer = new Vector(11);
        this.DiscoveredServer = new Vector(10);
        this.filename = spoolerclient.getEtcDirectoryPath() + "serveraddress.xml";
        if (serverAddress == null) {
            this.detectServer = true;
        } else {
            this.detectServer = false;
            // The host name comes from a reverse lookup of the passed address.
            this.ServerAddress = new NameIP(serverAddress.getHostName(), serverAddress.getHostAddress(), (String)null);
        }

        this.sendPort = sendPort;
        this.spoolerclient = spoolerclient;
        this.searchtime = searchtime;

        try {
            this.jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Closes the client window first. Option is a JOptionPane message type: 0 is ERROR_MESSAGE and
     * 2 is WARNING_MESSAGE. With Exit, the process ends with status -1 after the dialog is closed.
     */
    private void showMessage(String Message, String Title, int Option, boolean Exit) {
        this.spoolerclient.disposeWindow();
        JOptionPane.setRootFrame(this.frame);
        JOptionPane.showMessageDialog(this.frame, Message, Title, Option);
        if (Exit) {
            System.exit(-1);
        }

    }

    /**
     * Wires Enter in the editable combo box to onOK, binds the receiving socket and then starts
     * the flow. The socket has to exist before start, because start probes through it.
     */
    private void jbInit() throws Exception {
        this.selectedBox = new JComboBox();
        Component edit = this.selectedBox.getEditor().getEditorComponent();
        edit.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                ServerDetection.this.edit_keyReleased(e);
            }
        });
        this.frame.setIconImage(Toolkit.getDefaultToolkit().getImage(this.getClass().getResource("printer16x16.png")));

        String errmessage;
        try {
            this.msocket = new DatagramSocket(7034, spooler_client.LOCAL_IP);
            this.receiverPort = this.msocket.getLocalPort();
        } catch (Exception e) {
            // preferred port is taken, fall back to the current receiver port
            try {
                // receiverPort is still 0 here, so this binds to whatever free port the system
                // picks, and getLocalPort records it.
                this.msocket = new DatagramSocket(this.receiverPort, spooler_client.LOCAL_IP);
                this.receiverPort = this.msocket.getLocalPort();
            } catch (Exception ex) {
                // The message quotes the first bind failure, and the program exits after the error
                // dialog.
                errmessage = spooler_client.res.getString("ServerDetection_error_while_established_TCP_IP_connection") + " " + e.getMessage();
                this.showMessage(errmessage, spooler_client.res.getString("ServerDetection_network_error"), 0, true);
            }
        }

        if (this.detectServer) {
            this.start();
        } else {
            this.selectedServer();
        }

    }

    /**
     * Used to switch servers later: the parent frame owns the dialogs, and spooler_change forces
     * discovery without first probing the saved server.
     */
    public void start(Frame ParentFrame) {
        this.frame = ParentFrame;
        this.spooler_change = true;
        this.start();
    }

    /**
     * Matches NIP against LastServer by host name, ignoring case, when NIP has one, and otherwise
     * by IP. With AddIt, a match is replaced by NIP at the front, and a miss is inserted at the
     * front with the list trimmed to 10. Without AddIt, a name match only takes NIP's IP, and the
     * result just tells whether the server is known. An address with no IP gives false.
     */
    boolean UpdateOrAddLastServerList(NameIP NIP, boolean AddIt) {
        if (NIP.is_null()) {
            return false;
        } else {
            String HostName = NIP.getName();
            String IP = NIP.getIP();

            for(int i = 0; i < this.LastServer.size(); ++i) {
                NameIP N = (NameIP)this.LastServer.get(i);
                String H = N.getName();
                String I = N.getIP();
                if (HostName.length() != 0) {
                    if (HostName.equalsIgnoreCase(H)) {
                        if (AddIt) {
                            // Removing and then inserting at index 0 moves the server to the head;
                            // for example, [a,b,c] with b gives [b,a,c].
                            this.LastServer.remove(N);
                            this.LastServer.add(0, NIP);
                        } else {
                            N.setIP(NIP.getIP());
                        }

                        return true;
                    }
                } else if (IP.equals(I)) {
                    if (!AddIt) {
                        return true;
                    }

                    this.LastServer.remove(N);
                    this.LastServer.add(0, NIP);
                    return true;
                }
            }

            if (AddIt) {
                this.LastServer.add(0, NIP);

                // Keeps at most 10 remembered servers; the oldest entries at the end drop out.
                while(this.LastServer.size() > 10) {
                    this.LastServer.removeElementAt(this.LastServer.size() - 1);
                }

                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Reads the saved servers, probes the first one when allowed, then shows the selection dialog.
     * Only a confirmed choice is moved to the list head, saved to the XML file and made the
     * current ServerAddress.
     */
    public void start() {
        boolean NeedABroadCast = false;
        this.noServerfound = false;
        this.inuse = false;
        NameIP SAdd = this.readLastAddressFromXMLFile();
        if (this.spooler_change || SAdd.is_null()) {
            NeedABroadCast = true;
        }

        try {
            // A successful probe can rewrite SAdd from the reply through setAndAnalyse.
            if (!NeedABroadCast && !this.givesTheServerResponse(SAdd)) {
                NeedABroadCast = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            NeedABroadCast = true;
        }

        try {
            SAdd = this.selectedServer();
            // Cancel or closing the window leaves everything unsaved.
            if (!this.isOKButtonPressed) {
                return;
            }
        } catch (Exception be) {
            be.printStackTrace();
            // After a failure, the SAdd from before the dialog is saved, and later dialogs keep
            // their current combo items.
            this.inuse = true;
        }

        this.UpdateOrAddLastServerList(SAdd, true);
        this.writeAddressToXMLFile();
        this.ServerAddress = SAdd;
    }

    /**
     * Broadcasts the client's address to spooler_client.SERVER_PORT, then blocks for searchtime ms
     * while the receiver thread fills DiscoveredServer. Three packets go out: ip :port to the
     * limited broadcast address, the bare ip to the same address, and ip :port to 0.0.0.0. Send
     * failures and all other exceptions are swallowed, so an empty DiscoveredServer is the only
     * sign that the search failed.
     */
    public void search() {
        try {
            // a finished thread cannot be restarted, so a new one is needed
            if (this.WaitForAnswer == null || !this.WaitForAnswer.isAlive()) {
                this.WaitForAnswer = new Thread(this, "WaitForAnswer");
            }

            if (!this.WaitForAnswer.isAlive()) {
                this.WaitForAnswer.start();
            }

            // Replaced before sending so that this round's replies land in a fresh list; run reads
            // the field anew for every reply.
            this.DiscoveredServer = new Vector();
            String IPMsg = InetAddress.getLocalHost().getHostAddress() + " :" + this.receiverPort;
            byte[] msg = IPMsg.getBytes();
            DatagramPacket h1 = new DatagramPacket(msg, msg.length, InetAddress.getByName("255.255.255.255"), spooler_client.SERVER_PORT);
            String oldIPMsg = InetAddress.getLocalHost().getHostAddress();
            byte[] oldmsg = oldIPMsg.getBytes();
            DatagramPacket h2 = new DatagramPacket(oldmsg, oldmsg.length, InetAddress.getByName("255.255.255.255"), spooler_client.SERVER_PORT);
            DatagramPacket h3 = new DatagramPacket(msg, msg.length, InetAddress.getByName("0.0.0.0"), spooler_client.SERVER_PORT);

            try {
                this.msocket.send(h1);
                this.msocket.send(h2);
            } catch (Exception e) {
                ;
            }

            try {
                this.msocket.send(h3);
            } catch (Exception e) {
                ;
            }

            // answers are collected by the WaitForAnswer thread meanwhile
            Thread.currentThread();
            Thread.sleep((long)this.searchtime);
            // When nothing answered the broadcast, localhost is probed directly and added only if
            // it answers. A successful probe ends the receiver thread, which the next search
            // restarts.
            if (this.DiscoveredServer.size() < 1 && this.givesTheServerResponse(InetAddress.getByName("localhost"))) {
                this.DiscoveredServer.add(new NameIP("localhost", "127.0.0.1", ""));
            }

        } catch (Exception e) {
            ;
        }
    }

    /**
     * Fills the combo box, shows the server dialog and returns the chosen entry parsed from its
     * text. In detection mode, remembered servers come first, each tagged / o.k. when its IP
     * answered this search, followed by answering servers that are not yet remembered. The box
     * stays editable so that an address can be typed.
     */
    private NameIP selectedServer() {
        this.res = spooler_client.res;
        this.jLabel_selectServer.setText(spooler_client.res.getString("ServerDetection_select_spooler"));

        if (this.detectServer) {
            this.noServerfound = false;
            Vector ListB = new Vector(15);
            this.search();

            for(int i = 0; i < this.DiscoveredServer.size(); ++i) {
                NameIP NIP = (NameIP)this.DiscoveredServer.get(i);
                // Refreshes the IP of remembered servers found again by name; nothing is added
                // here.
                this.UpdateOrAddLastServerList(NIP, false);
            }

            for(int i = 0; i < this.LastServer.size(); ++i) {
                boolean isalive = false;
                NameIP LNIP = (NameIP)this.LastServer.get(i);

                for(int k = 0; k < this.DiscoveredServer.size(); ++k) {
                    NameIP DNIP = (NameIP)this.DiscoveredServer.get(k);
                    if (LNIP.isEqual(DNIP)) {
                        isalive = true;
                        break;
                    }
                }

                String S = LNIP.toString();
                if (isalive) {
                    S = S + "/ o.k.";
                }

                ListB.add(S);
            }

            for(int i = 0; i < this.DiscoveredServer.size(); ++i) {
                NameIP NIP = (NameIP)this.DiscoveredServer.get(i);
                // Returns false only for servers missing from LastServer, so each server is listed
                // once.
                if (!this.UpdateOrAddLastServerList(NIP, false)) {
                    String S1 = NIP.toString();
                    ListB.add(S1 + "/ o.k.");
                }
            }

            if (!this.inuse) {
                this.selectedBox.removeAllItems();

                for(int i = 0; i < ListB.size(); ++i) {
                    this.selectedBox.addItem(ListB.get(i));
                }
            }

            if (this.selectedBox.getItemCount() < 1) {
                this.noServerfound = true;
            }

            this.selectedBox.setEditable(true);
            this.selectedBox.setEnabled(true);
        } else {
            String adr = this.ServerAddress.getIP();
            this.selectedBox.addItem(adr);
            this.selectedBox.setSelectedItem(adr);
            // A fixed address cannot be changed, only confirmed together with a user name and
            // password.
            this.selectedBox.setEnabled(false);
            this.userName = spooler_client.username;
        }

        Dimension ScreenDim = Toolkit.getDefaultToolkit().getScreenSize();
        this.dia = new SuperDialog(this.frame, spooler_client.res.getString("ServerDetection_server"), true);
        this.dia.setSize(470, 180);
        this.dia.setResizable(false);
        this.diaPanel = this.dia.getDialogPanel();
        this.userPanel.setLayout(this.gridBagLayout1);
        this.diaPanel.setLayout(new BorderLayout());
        this.dia.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                ServerDetection.this.onCancel();
            }
        });
        JButton OKButton = this.dia.getOKButton();
        OKButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ServerDetection.this.onOK();
            }
        });
        JButton CancelButton = this.dia.getCancelButton();
        CancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ServerDetection.this.onCancel();
            }
        });
        this.selectedBox.setSize(300, this.selectedBox.getPreferredSize().height);
        this.selectedBox.setPreferredSize(this.selectedBox.getSize());
        this.selectedBox.setMinimumSize(this.selectedBox.getSize());
        this.selectedBox.setMaximumSize(this.selectedBox.getSize());
        this.jTextFieldUsername.setText(this.userName);
        this.jTextFieldPassword.setText("");
        ImageIcon si = new ImageIcon(this.getClass().getResource("server_view32x32.png"));
        this.jLabelServerIcon.setIcon(si);
        this.jLabelServerIcon.setHorizontalAlignment(0);
        this.diaPanel.add(this.jLabelServerIcon, "Center");
        this.diaPanel.add(this.userPanel, "East");
        // In these GridBag constraints, anchor 17 is WEST, and fill is 0 (NONE) for labels and 2
        // (HORIZONTAL) for input fields.
        this.userPanel.add(this.jLabel_Username, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
        this.userPanel.add(this.jTextFieldUsername, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 5, 5, 0), 0, 0));
        this.userPanel.add(this.jLabel_Password, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
        this.userPanel.add(this.jTextFieldPassword, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 5, 5, 0), 0, 0));
        this.userPanel.add(this.jLabel_selectServer, new GridBagConstraints(0, 2, 2, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 5, 5), 0, 0));
        this.userPanel.add(this.selectedBox, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 5, 0, 0), 0, 0));
        JLabel versionLabel = new JLabel("          version: " + OMSSpoolerVersion.getVersion());
        this.diaPanel.add(versionLabel, "South");
        if (this.selectedBox.getItemCount() > 0) {
            this.selectedBox.setSelectedIndex(0);
        }

        // Centers the 470x180 dialog; on a 1920x1080 screen, for example, it lands at (725, 450).
        this.dia.setLocation((int)(ScreenDim.getWidth() - this.dia.getWidth()) / 2, (int)(ScreenDim.getHeight() - this.dia.getHeight()) / 2);
        this.spoolerclient.disposeWindow();
        this.dia.setVisible(true);
        System.out.println("selectedBox.getSelectedItem().toString()=" + this.selectedBox.getSelectedItem().toString());
        return new NameIP(this.selectedBox.getSelectedItem().toString());
    }

    /**
     * In the first-start dialog, cancel ends the program. In the change dialog, it only closes the
     * dialog and leaves isOKButtonPressed false, which start checks.
     */
    public void onCancel() {
        if (!this.changeSpoolerDialog) {
            System.exit(0);
        }

        this.dia.dispose();
        this.isOKButtonPressed = false;
    }

    /**
     * Only a non-blank selection is accepted; the typed credentials then go into spooler_client's
     * shared username and password before the dialog closes. Otherwise a warning is shown and dia
     * is not disposed.
     */
    public void onOK() {
        if (this.isServerSelected()) {
            this.isOKButtonPressed = true;
            this.setUserName();
            this.setPassword();
            this.dia.dispose();
        } else {
            this.isOKButtonPressed = false;
            this.showMessage(spooler_client.res.getString("ServerDetection_no_server_was_indicated"), spooler_client.res.getString("Warning"), 2, false);
        }

    }

    /**
     * A null selection fails at trim and is caught, giving false; a non-String item fails the cast
     * the same way.
     */
    private boolean isServerSelected() {
        boolean res = false;

        try {
            String selectedServer = (String)this.selectedBox.getSelectedItem();
            selectedServer = selectedServer.trim();
            if (selectedServer != null && selectedServer.length() != 0) {
                res = true;
            }
        } catch (Exception ex) {
            this.log.error("unable to process method isServerSelected in the right way.");
            res = false;
        }

        return res;
    }

    private void setPassword() {
        spooler_client.password = String.valueOf(this.jTextFieldPassword.getPassword()).trim();
    }

    private void setUserName() {
        spooler_client.username = this.userName = this.jTextFieldUsername.getText().trim();
    }

    /**
     * Returns null when no address was chosen or it cannot be resolved.
     */
    public InetAddress getServerAddress() {
        InetAddress INA = null;

        try {
            if (!this.ServerAddress.is_null()) {
                INA = this.ServerAddress.getInetAdd();
            }
        } catch (Exception e) {
            ;
        }

        return INA;
    }

    /**
     * Receiver loop of the WaitForAnswer thread: each datagram is parsed as a server reply and is
     * either handed to a waiting direct probe or added to DiscoveredServer. The loop ends only
     * after it delivers a probe reply. On a receive error it closes the socket and rebinds one
     * port higher, e.g. from 7034 to 7035, so probes sent afterwards carry the new port.
     */
    public void run() {
        while(true) {
            try {
                while(true) {
                    // receive cuts off replies longer than 300 bytes.
                    byte[] buf = new byte[300];
                    DatagramPacket recv = new DatagramPacket(buf, buf.length);
                    this.msocket.receive(recv);
                    String bufString = new String(buf);
                    // The buffer starts zero-filled, so the text ends at the first zero byte.
                    if (bufString.indexOf(0) != -1) {
                        bufString = bufString.substring(0, bufString.indexOf(0));
                    }

                    // Parsed with the client-message rules, so a version token loses its text up
                    // to the first space.
                    ServerDetection.NameIP RetMes = new ServerDetection.NameIP(bufString);
                    // A reply that names no server is skipped.
                    if (RetMes.is_null()) continue;
                    // Read once: a timed-out probe clears it from another thread.
                    ServerDetection.SyncIP test = this.TestAddress;
                    if (test == null || !test.getIP().equals(RetMes.getIP())) {
                        boolean found = false;

                        for(int i = 0; i < this.DiscoveredServer.size(); ++i) {
                            // Duplicates are judged by their full display text, so the same server
                            // with a different version string counts as new.
                            if (RetMes.toString().equalsIgnoreCase(this.DiscoveredServer.get(i).toString())) {
                                found = true;
                                break;
                            }
                        }

                        if (!found) {
                            this.DiscoveredServer.add(RetMes);
                        }
                    } else {
                        // answer to a direct test request: wake up the waiting caller and end this thread
                        synchronized(test) {
                            test.setRet(bufString);
                            test.notify();
                            return;
                        }
                    }
                }
            } catch (Exception ex) {
                try {
                    System.err.print("Thread.currentThread()" + Thread.currentThread() + "ex=");
                    ex.printStackTrace();
                    this.msocket.close();
                    this.msocket = new DatagramSocket(this.receiverPort + 1, spooler_client.LOCAL_IP);
                    this.receiverPort = this.msocket.getLocalPort();
                } catch (Exception exc) {
                    System.err.print("exc=");
                    exc.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends ip:port and the bare ip to one server's sendPort, then waits up to searchtime ms for
     * that server's reply. On success, the reply overwrites the name, IP and version of Address,
     * keeping the version token whole, and true is returned. No reply, an unresolvable address or
     * any exception gives false.
     */
    boolean givesTheServerResponse(ServerDetection.NameIP Address) {
        try {
            // A thread that delivered an earlier probe reply has ended and has to be replaced.
            if (this.WaitForAnswer == null || !this.WaitForAnswer.isAlive()) {
                this.WaitForAnswer = new Thread(this, "WaitForAnswer");
                this.WaitForAnswer.start();
            }

            String IPMsg = InetAddress.getLocalHost().getHostAddress() + ":" + this.receiverPort;
            byte[] msg = IPMsg.getBytes();
            DatagramPacket hi = new DatagramPacket(msg, msg.length, Address.getInetAdd(), this.sendPort);
            String oldIPMsg = InetAddress.getLocalHost().getHostAddress();
            byte[] oldmsg = oldIPMsg.getBytes();
            DatagramPacket h2 = new DatagramPacket(oldmsg, oldmsg.length, Address.getInetAdd(), this.sendPort);
            // Must be set before sending, because run compares each reply's IP with it.
            this.TestAddress = new ServerDetection.SyncIP(Address.getIP());
            // Sending while holding the monitor means run cannot set Ret and notify until wait
            // releases it, so a fast reply is not lost.
            synchronized(this.TestAddress) {
                this.msocket.send(hi);
                this.msocket.send(h2);
                this.TestAddress.wait((long)this.searchtime);
            }

            if (this.TestAddress.getRet().length() == 0) {
                // Cleared so that later replies go to DiscoveredServer again.
                this.TestAddress = null;
                return false;
            } else {
                Address.setAndAnalyse(this.TestAddress.getRet(), false);
                this.TestAddress = null;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    boolean givesTheServerResponse(InetAddress serverAddress) {
        return this.givesTheServerResponse(new ServerDetection.NameIP(serverAddress.getHostAddress()));
    }

    public DatagramSocket getSocket() {
        return this.msocket;
    }

    /**
     * Display text of the head of LastServer, which is the most recently confirmed server, or an
     * empty string when the list is empty.
     */
    public String getServerString() {
        if (this.LastServer.size() == 0) {
            return "";
        } else {
            ServerDetection.NameIP NIP = (ServerDetection.NameIP)this.LastServer.get(0);
            return NIP.toString();
        }
    }

    public boolean isokButtonPressed() {
        return this.isOKButtonPressed;
    }

    /**
     * Replaces LastServer with the Address entries of serveraddress.xml in file order. It returns
     * the first entry, or an empty NameIP when the file is missing, unreadable or empty. An entry
     * with neither name nor IP is skipped, and one whose child has no text throws inside the inner
     * try and is skipped on its own.
     */
    ServerDetection.NameIP readLastAddressFromXMLFile() {
        String ServerAddressString = "";
        this.LastServer.removeAllElements();
        File f = new File(this.filename);
        if (f.exists()) {
            try {
                try {
                    Document ldoc = new XmlDocument(f);
                    ldoc.getDocumentElement().normalize();
                    NodeList NL = ldoc.getElementsByTagName("Address");

                    for(int i = 0; i < NL.getLength(); ++i) {
                        Element NameElement = (Element)NL.item(i);

                        try {
                            String hostName = "";
                            String ipAddress = "";
                            String version = "";
                            NodeList hostNodes = NameElement.getElementsByTagName("HostName");
                            if (hostNodes != null && hostNodes.getLength() > 0) {
                                hostName = hostNodes.item(0).getFirstChild().getNodeValue();
                            }

                            NodeList ipNodes = NameElement.getElementsByTagName("IP");
                            if (ipNodes != null && ipNodes.getLength() > 0) {
                                ipAddress = ipNodes.item(0).getFirstChild().getNodeValue();
                            }

                            NodeList versionNodes = NameElement.getElementsByTagName("Version");
                            if (versionNodes != null && versionNodes.getLength() > 0) {
                                version = versionNodes.item(0).getFirstChild().getNodeValue();
                            }

                            if (hostName.length() != 0 || ipAddress.length() != 0) {
                                this.LastServer.add(new ServerDetection.NameIP(hostName, ipAddress, version));
                            }
                        } catch (Exception e) {
                            ;
                        }
                    }
                } catch (SAXParseException err) {
                    System.err.println("** Parsing error: ,column:" + err.getColumnNumber() + ", line:" + err.getLineNumber() + ", uri:" + err.getSystemId());
                    System.err.println("   " + err.getMessage());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An empty NameIP makes start treat the saved server as missing, through is_null.
        return this.LastServer.size() > 0 ? (ServerDetection.NameIP)this.LastServer.get(0) : new ServerDetection.NameIP();
    }

    /**
     * Writes up to 10 entries of LastServer as ServerAddresses/Address elements, the same tags
     * readLastAddressFromXMLFile reads, and leaves out empty fields. Calling getIP may first
     * resolve a name-only entry, so its IP is saved too. Write errors are printed and not thrown.
     */
    void writeAddressToXMLFile() {
        XmlDocument XMLD = new XmlDocument();
        Node AddressesNode = XMLD.createElement("ServerAddresses");
        XMLD.appendChild(AddressesNode);

        for(int i = 0; i < this.LastServer.size() && i < 10; ++i) {
            ServerDetection.NameIP A = (ServerDetection.NameIP)this.LastServer.get(i);
            String Name = A.getName();
            String IP = A.getIP();
            String Version = A.getVersion();
            if (Name.length() != 0 || IP.length() != 0) {
                Node AddressNode = XMLD.createElement("Address");
                AddressesNode.appendChild(AddressNode);
                Node NameNode;
                Text Data;
                if (Name.length() != 0) {
                    NameNode = XMLD.createElement("HostName");
                    Data = XMLD.createTextNode(Name);
                    NameNode.appendChild(Data);
                    AddressNode.appendChild(NameNode);
                }

                if (IP.length() != 0) {
                    NameNode = XMLD.createElement("IP");
                    Data = XMLD.createTextNode(IP);
                    NameNode.appendChild(Data);
                    AddressNode.appendChild(NameNode);
                }

                if (Version.length() != 0) {
                    NameNode = XMLD.createElement("Version");
                    Data = XMLD.createTextNode(Version);
                    NameNode.appendChild(Data);
                    AddressNode.appendChild(NameNode);
                }
            }
        }

        try {
            XMLD.getDocumentElement().normalize();
            XMLD.write(this.filename);
        } catch (Exception e) {
            System.err.println(spooler_client.res.getString("ServerDetection_Error_Writing") + this.filename);
            System.err.println(e.getMessage());
        }

    }

    /**
     * Key code 10 is KeyEvent.VK_ENTER, so pressing Enter in the combo box editor acts like OK.
     */
    void edit_keyReleased(KeyEvent e) {
        if (e.getKeyCode() == 10) {
            this.onOK();
        }

    }
}

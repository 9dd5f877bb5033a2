/*
 * A modal dialog shows the product name, the client and server versions, the database dialect and
 * a read-only table of every JVM system property. The constructor builds the layout in jbInit,
 * binds Enter and Escape to the OK button and packs the dialog. init() then calls
 * onRequestVersion, which puts a "requesting" placeholder in the three version labels and asks the
 * parent frame's spooler client for version data. New values are stored and shown through
 * setVersion. The OK button, Enter, Escape and closing the window all end in cancel(), which
 * disposes the dialog.
 */
package com.lh.spooler_client;

import com.lh.gui.MinimumSizeListener;
import com.lh.gui.SimpleKeyAdapter;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class SpoolerFrame_AboutBox extends JDialog implements ActionListener {
	JPanel panel1 = new JPanel();
	JPanel panel2 = new JPanel();
	JPanel insetsPanel1 = new JPanel();
	JPanel insetsPanel2 = new JPanel();
	JButton button1 = new JButton();
	JLabel imageControl1 = new JLabel();
	ImageIcon imageIcon;
	
	BorderLayout borderLayout1 = new BorderLayout();
	BorderLayout borderLayout2 = new BorderLayout();
	FlowLayout flowLayout1 = new FlowLayout();
	FlowLayout flowLayout2 = new FlowLayout();
	
	/**
	 * Display texts come from the shared resource bundle when the dialog is created; database is
	 * later used as the caption prefix of the dialect label.
	 */
	String product = spooler_client.res.getString("SpoolerFrame_AboutBox_spooler_client");
	String copyright = "Copyright (c) 2002 Sample Vendor Ltd.";
	String comments = "";
	String database = spooler_client.res.getString("SpoolerFrame_AboutBox_database");
	
	JPanel jPanel1 = new JPanel();
	/**
	 * The property table in jbInit is filled from this object, so it lists the properties as they
	 * are at construction time.
	 */
	Properties prop = System.getProperties();
	BorderLayout borderLayout3 = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JPanel jPanel2 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel label1 = new JLabel();
	JLabel label3 = new JLabel();
	JLabel label4 = new JLabel();
	JPanel jPanel3 = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();
	JPanel jPanel4 = new JPanel();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	GridBagLayout gridBagLayout3 = new GridBagLayout();
	JLabel jLabel_Spooler = new JLabel();
	/**
	 * Stays null unless the constructor receives a parent; onRequestVersion only asks for version
	 * data when it is set.
	 */
	SpoolerFrame spoolerframe = null;
	JLabel labelServerVersion = new JLabel();
	JLabel labelClientVersion = new JLabel();
	JLabel labelDatabaseDialect = new JLabel();

/**
 * Zuletzt verwendete Größe der Komponente.
 */
private static Dimension componentDimension;
/**
 * Flag für Komponente Änderbar.
 */
private static final boolean COMPONENT_RESIZEABLE = true;
/**
 * Höhe der Komponente.
 */
private static final int COMPONENT_HEIGHT  = 297;
/**
 * Breite der Komponente.
 */
private static final int COMPONENT_WIDTH  = 590;
/**
 * Minimale Höhe der Komponente.
 */
private static final int COMPONENT_MIN_HEIGHT  = COMPONENT_HEIGHT ;
/**
 * Minimale Breite der Komponente.
 */
private static final int COMPONENT_MIN_WIDTH  = COMPONENT_WIDTH ;

	private String clientVersion;
	private String serverVersion;
	private String dbDialect;


   /**
    * The dialog is modal (second super argument true), so showing it blocks input to the parent
    * frame until it is disposed.
    */
   public SpoolerFrame_AboutBox(SpoolerFrame parent) {
       super(parent,true);
	   spoolerframe=parent;
	   // Turns on window events without a registered listener, so processWindowEvent below sees
	   // WINDOW_CLOSING.
	   enableEvents(AWTEvent.WINDOW_EVENT_MASK);
       try  {
           // A failure here, such as the info image resource not being found, is only printed, and
           // the dialog is still created.
           jbInit();
       } catch(Exception e)  {
           e.printStackTrace();
       }
		
	    // KeyAdapters:
		initKeyControl();
	   
       imageControl1.setIcon(imageIcon);
       // pack() resizes the dialog to its layout's preferred size, which replaces the size set at
       // the end of jbInit.
       pack();

	  
  }
   
	public void init(){
		// Call this after construction so the labels get the placeholder text and a version
		// request goes out; until then the three version labels have no text.
		onRequestVersion();
	}
	
	protected void initKeyControl() {
		SimpleKeyAdapter keyContr = new SimpleKeyAdapter() {
			public void onEnterPressed() {
				// Pressing either key only shows the button as pressed; the release handler
				// performs the click, which then reaches actionPerformed and closes the dialog.
				button1.getModel().setPressed(true);
			}
		
			public void onEnterReleased() {
				button1.doClick();
			}
		
			public void onEscapePressed() {
				button1.getModel().setPressed(true);
			}
		
			public void onEscapeReleased() {
				button1.doClick();
			}
		};
		// The key handling is attached to the root pane, so it works whichever child has the
		// focus.
		keyContr.attach(this.getRootPane());
	}
   

   private void jbInit() throws Exception  {
       imageIcon = new ImageIcon(this.getClass().getResource("OMSSpooler_info.gif"));
       this.setTitle("Info");
       panel1.setLayout(borderLayout1);
       panel2.setLayout(borderLayout2);
       insetsPanel1.setLayout(flowLayout1);
       insetsPanel2.setLayout(flowLayout1);
       insetsPanel2.setBorder(new EmptyBorder(10,10,10,10));
       button1.setText(spooler_client.res.getString("OK"));
       
       // VariabelnListe holen
       Enumeration en = prop.propertyNames();
       // Initial capacity 20 that grows in steps of 20: for example, 50 property names grow it 20,
       // 40, 60.
       Vector propVec = new Vector(20,20);
       while(en.hasMoreElements()){
           propVec.addElement(en.nextElement());
       }
 		//Variablenverzeichnis erstellen
 		Object[][] tabledat =new Object[propVec.size()][2];
 		Object[] columns = {spooler_client.res.getString("Variable"),spooler_client.res.getString("value")};
 	   	// Each row holds a property name in column 0 and its value in column 1; with 50 names the
 	   	// table has 50 rows.
 	   	for (int i= 0; i< propVec.size(); i++){
	   	  	tabledat[i][0] = propVec.elementAt(i).toString();
       		tabledat[i][1] = System.getProperty(propVec.elementAt(i).toString());
       	}
       JTable jTable = new JTable(tabledat,columns);

       button1.addActionListener(this);
       jPanel1.setLayout(borderLayout3);
       jTable.setBackground(SystemColor.control);
       // A disabled table takes no selection or editing, so the property list is view only.
       jTable.setEnabled(false);
       // The scroll pane is 150 px high and keeps its preferred width at 200 px, so long property
       // lists scroll rather than enlarge the dialog.
       jScrollPane1.setMaximumSize(new Dimension(200, 1000));
       jScrollPane1.setPreferredSize(new Dimension(200, 150));
       label1.setHorizontalTextPosition(SwingConstants.LEFT);
       label1.setIconTextGap(0);
       label1.setText(product);
       label3.setText(copyright);
       label4.setText(spooler_client.res.getString("SpoolerFrame_AboutBox_settings_java_vm"));
       jPanel3.setLayout(gridBagLayout3);
       jPanel2.setLayout(borderLayout4);
       flowLayout1.setAlignment(FlowLayout.RIGHT);
       jPanel4.setLayout(gridBagLayout2);
       jLabel_Spooler.setText(spooler_client.res.getString("SpoolerFrame_AboutBox_spoolerserver"));
       insetsPanel2.add(imageControl1, null);
       panel2.add(insetsPanel2, BorderLayout.WEST);
       this.getContentPane().add(panel1, null);
       panel2.add(jPanel1, BorderLayout.CENTER);
       // Weights of 1.0 with BOTH fill let the scroll pane take all free space in jPanel4, with 15
       // px below it.
       jPanel4.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
               ,GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 15, 0), 0, 0));
       jPanel1.add(jPanel4, BorderLayout.CENTER);
       jScrollPane1.getViewport().add(jTable, null);
       jPanel1.add(jPanel3, BorderLayout.NORTH);
       jPanel3.add(label1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 30, 0));
       jPanel3.add(labelClientVersion, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
       jPanel3.add(label3, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
       jPanel3.add(label4, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 150, 0));
       jPanel3.add(labelServerVersion, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 30, 0));
       jPanel3.add(labelDatabaseDialect, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 30, 0));
       insetsPanel1.add(button1, null);
       panel1.add(insetsPanel1, BorderLayout.SOUTH);
       panel1.add(panel2, BorderLayout.CENTER);
       jPanel3.add(jLabel_Spooler, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
               ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Erzeuge Komponentendaten wenn nicht schon vorhanden.
		componentDimension = (componentDimension == null) ? new Dimension(COMPONENT_WIDTH, COMPONENT_HEIGHT) : componentDimension;
		// Every instance sizes itself from the same static Dimension object, which is created at
		// the default 590 x 297 only when no instance has set it yet.
		this.setSize(componentDimension);
		this.setResizable(COMPONENT_RESIZEABLE); 
		// The minimum passed to the listener equals the default size, 590 x 297.
		this.addComponentListener(new MinimumSizeListener(COMPONENT_MIN_WIDTH, COMPONENT_MIN_HEIGHT));
   }

	public void onRequestVersion(){
		// cleanup version strings
		String msg = Resources.getResource(Resources.getResourceBundle(), "common.requesting", "requesting...");
		setVersion(msg,msg,msg);
		// and request new ones
		if (spoolerframe != null) {
			// With no parent frame, the placeholder text stays until setVersion is called from
			// elsewhere.
			spoolerframe.getSpoolerClient().getVersionData();
		}
	}
	
	/**
	 * Stores all three values and refreshes the labels. The single setters below change only the
	 * fields, so the labels stay unchanged until updateGUI runs.
	 */
	public void setVersion(String clientVersion,
						   String serverVersion,
						   String dbDialect){
		// set in vars
		setClientVersion(clientVersion);
		setServerVersion(serverVersion);
		setDatabaseDialect(dbDialect);
		
		// and update GUI
		updateGUI();	
	}
	
	public void updateGUI(){
		labelClientVersion.setText(clientVersion);
		labelServerVersion.setText(serverVersion);
		// String concatenation turns a null dialect into the text "null"; a placeholder
		// "requesting..." shows as the database caption, a colon and "requesting...".
		labelDatabaseDialect.setText(database + ": " + dbDialect);
	}
	
	public String getClientVersion(){
		return clientVersion;
	}
	
	public void setClientVersion(String clientVersion){
		this.clientVersion=clientVersion;
	}
	
	public String getServerVersion(){
		return serverVersion;
	}
	
	public void setServerVersion(String serverVersion){
		this.serverVersion=serverVersion;
	}
	
	public void setDatabaseDialect(String dbDialect){
		this.dbDialect=dbDialect;
	}
	
	public String getDatabaseDialect(){
		return dbDialect;
	}
	
	
//Overridden so the dialog is closed when the window is closed
protected void processWindowEvent(WindowEvent e) {
    // The dialog is disposed before the superclass handles the closing event.
    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
       cancel();
    }
    super.processWindowEvent(e);

}
//Close the dialog on a button event
void cancel() {
    dispose();
}
public void actionPerformed(ActionEvent e) {
    if (e.getSource() == button1) {
       cancel();
    }
}
    
}

/*
 * Shows one printer's job queue in a non-modal dialog, with its state, problems and redirection.
 * Job commands from the table's menu and the printer-control buttons go out to the spooler client
 * tagged with this dialog's id. Job changes come back through addJob, updateJob, removeJob and
 * moveJob, which edit the child list of root that the table model is built on. As a printer-model
 * listener the dialog refreshes its title and buttons on updates and closes itself when its
 * printer is removed. Static size, location and counter fields are shared by every open queue
 * dialog.
 */
package com.lh.spooler_client;

import com.jgoodies.forms.layout.Size;
import com.lh.gui.SimpleKeyAdapter;
import com.lh.gui.chooser.ItemChooserDialog;
import com.lh.spooler.JobLocator;
import com.lh.spooler_client.printer.PrinterModelListener;
import com.lh.util.JToolBarUtil;

import de.profiforms.spooler.job.command.GetJobsProperty_CMD;
import de.profiforms.spooler.job.command.GetRedirectJobsData_CMD;
import de.profiforms.spooler.job.command.GetRepeatJobsData_CMD;
import de.profiforms.spooler.printer.AbstractPrinterDriverDescriptor;
import de.profiforms.spooler.printer.PrinterDescriptor;
import de.profiforms.spooler.printer.PrinterLocator;
import de.profiforms.spooler.printer.command.RedirectPrinter_CMD;
import de.profiforms.spooler.printer.command.SetPrinterPaused_CMD;
import de.profiforms.spooler.printer.command.SetPrinterRedirected_CMD;
import de.profiforms.spooler.printer.lpr.KonicaMinoltaPrinterDriverDescriptor;
import de.profiforms.spooler.printer.lpr.LPRPrinterDriverDescriptor;
import de.profiforms.spooler.printer.queue.command.GetPrinterDisplayInfo_CMD;
import de.profiforms.spooler.printer.queue.command.GetPrinterInfo_CMD;
import de.profiforms.spooler.printer.queue.command.MoveQueueItemBottom_CMD;
import de.profiforms.spooler.printer.queue.command.MoveQueueItemDown_CMD;
import de.profiforms.spooler.printer.queue.command.MoveQueueItemTop_CMD;
import de.profiforms.spooler.printer.queue.command.MoveQueueItemUp_CMD;
import de.profiforms.spooler.printer.raw.RAWPrinterDriverDescriptor;
import de.profiforms.user.UserDescriptor;
import de.profiforms.util.printer.PrinterDescriptorFinderInt;
import de.profiforms.util.printer.RedirectionLoopFinder;

import edu.stanford.ejalbert.BrowserLauncher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

public class QueueDialog
	extends SuperDialog
	implements PrinterModelListener {

	private static final long					serialVersionUID		= 1L;

	/**
	 * Source of dialog ids, shared by all instances; read and advanced only through the
	 * synchronized next(), so two dialogs built at once still get different ids.
	 */
	private static int									PRINTER_QUEUE_COUNTER	= 1;

	SpoolerFrame												spoolerframe;
	JButton															OKButton							= getOKButton();
	JPanel															diaPanel							= getDialogPanel();
	JPanel															jPanel1								= new JPanel();
	SpoolModel													spoolModel;
	PrintJobTable												queuePrintJobTable;
	int																	delay									= 15000;
	BorderLayout												borderLayout1					= new BorderLayout();
	BorderLayout												borderLayout2					= new BorderLayout();
	/**
	 * Container whose childJobs list holds the queue rows in display order; spoolModel is built on
	 * it, so the job methods below change what the table shows by editing this list.
	 */
	SmallSpoolJob_g											root									= new SmallSpoolJob_g();
	/**
	 * Set by closeQueueView so callers can ask isDispose() whether this view has already been
	 * closed.
	 */
	boolean															isdispose							= false;
	JPanel															jPanel2								= new JPanel();
	FlowLayout													flowLayout1						= new FlowLayout();
	JLabel															jobLabel							= new JLabel();
	JPanel															jState_Panel					= new JPanel();
	BorderLayout												borderLayout3					= new BorderLayout();
	JTextArea														jTextArea_State				= new JTextArea();
	JPanel															jPanel3								= new JPanel();
	JPanel															jPanel4								= new JPanel();
	GridBagLayout												gridBagLayout1				= new GridBagLayout();
	JLabel															jLabel_State					= new JLabel();
	JLabel															jLabel_problem				= new JLabel();
	JTextArea														jTextArea_Problem			= new JTextArea();
	/**
	 * Holds the most recent printer-info dialog so its OK listener can dispose it; replaced on
	 * each showPrinterInfo call.
	 */
	SuperDialog													PrtConfigdia;
	GridBagLayout												gridBagLayout2				= new GridBagLayout();
	JScrollPane													jScrollPane_f_Problem	=
		new JScrollPane(jTextArea_Problem, 20, 30);											//ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED;
																																								// ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED;
	JScrollPane													jScrollPane_f_State		=
		new JScrollPane(jTextArea_State, 20, 30);
	JButton															printerDisplayInfoButton	= new JButton();
	JButton															printerInfoButton	= new JButton();
	JButton															printerBrowserButton			= new JButton();
	SimpleKeyAdapter												keyContr;

	/**
	 * Size and location handed from one queue dialog to the next; both change as dialogs are
	 * resized and moved.
	 */
	private static Dimension								INITIAL_DIMENSION			= new Dimension(600, 480);
	private static Point										INITIAL_LOCATION			= new Point(200, 200);

	/**
	 * Key used to look this printer up in the printer model each time; the descriptor itself is
	 * not kept, so its state is always read fresh.
	 */
	private PrinterLocator									printerLocator;
	private String													dialogID;																				// must be unique !!!
	
	private JButton													stopPrinterButton;
	private JButton													redirectPrinterButton;
	private JButton													setPrinterRedirectedButton;
	/**
	 * Created lazily on first redirect and reused afterwards.
	 */
	private ItemChooserDialog								redirectPrinterDialog;

	/**
	 * The order matters: printerLocator must be set before jbInit, because building the control
	 * buttons reads the printer descriptor to pick their icons and text.
	 */
	public QueueDialog(SpoolerFrame aFrame, PrinterDescriptor aPrinterDescriptor) {
		super(
			aFrame,
			spooler_client.res.getString("QueueDialog_printer_")+" "+aPrinterDescriptor.getName(),
			false);
		printerLocator = aPrinterDescriptor.getPrinterLocator();
		// The first dialog gets "1", the second "2", and so on for the life of the process.
		dialogID = String.valueOf(next());
		spoolerframe = aFrame;
		jobLabel.setText("0 "+spooler_client.res.getString("QueueDialog_Jobs"));
		spoolModel = new SpoolModel(root, aFrame.getSpoolerClient());
		// Opens the view with the spooler client before the table exists.
		aFrame.getSpoolerClient().sendOpenQueueView(this);
		// Each context-menu action in the table forwards its selected job locators to the matching
		// on...Job method of this dialog.
		queuePrintJobTable =
			new PrintJobTable(aFrame, this) {

			void jMenuItemProp_actionPerformed(ActionEvent e) {
				QueueDialog.this.onPropertiesJob(getSelectedJobLocators());
			}

			void jMenuItemReprint_actionPerformed(ActionEvent e) {
				QueueDialog.this.onRepeatJob(getSelectedJobLocators());
			}

			void jMenuItemRedirect_actionPerformed(ActionEvent e) {
				QueueDialog.this.onRedirectJob(getSelectedJobLocators());
			}

			void jMenuItemCancel_actionPerformed(ActionEvent e) {
				QueueDialog.this.onAbortJob(getSelectedJobLocators());
			}

			void jMenuItemMove_up_actionPerformed(ActionEvent e) {
				QueueDialog.this.onMoveUpJob(getSelectedJobLocators());
			}

			void jMenuItemMove_down_actionPerformed(ActionEvent e) {
				QueueDialog.this.onMoveDownJob(getSelectedJobLocators());
			}

			void jMenuItemMove_first_actionPerformed(ActionEvent e) {
				QueueDialog.this.onMoveTopJob(getSelectedJobLocators());
			}

			void jMenuItemMove_last_actionPerformed(ActionEvent e) {
				QueueDialog.this.onMoveBottomJob(getSelectedJobLocators());
			}

			void jMenuItemPreView_actionPerformed(ActionEvent e) {
				QueueDialog.this.onPrintPreviewJob(getSelectedJobLocators());
			}

		};
		JTable t = queuePrintJobTable.getTreeTable();
		((DefaultTableCellRenderer) t.getDefaultRenderer(t.getClass())).setHorizontalAlignment(JLabel.LEFT);

		// Layout errors are printed and swallowed, so the dialog is still built and registered
		// even if jbInit fails part-way.
		try {
			jbInit();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Registered last, after the buttons exist, because printerUpdated sets their icons and
		// text.
		spoolerframe.getSpoolerClient().getPrinterModel().addListener(this);
	}

	public String getDialogID() {
		return dialogID;
	}

	private static synchronized int next() {
		return PRINTER_QUEUE_COUNTER++;
	}

	/**
	 * With no user descriptor isGranted returns false, so all three printer-control buttons are
	 * disabled.
	 */
	public void userSessionUpdated() {
		boolean result = isGranted("control-printer"); 
		stopPrinterButton.setEnabled(result);
		setPrinterRedirectedButton.setEnabled(result);
		redirectPrinterButton.setEnabled(result);
		queuePrintJobTable.userSessionUpdated();
	}
	
	public PrinterLocator getPrinterLocator() {
		return printerLocator;
	}

	/**
	 * Looked up from the shared printer model on each call, so it reflects the latest update for
	 * this locator.
	 */
	public PrinterDescriptor getPrinterDescriptor() {
		return spoolerframe.getSpoolerClient().getPrinterModel().getPrinter(printerLocator);
	}

	public void onPrintPreviewJob(List aJobLocators) {
		spoolerframe.getJobTableBroker().getJobsPreview(aJobLocators);
	}

	/**
	 * Sends one command per selected job, in list order; the same pattern holds for the other
	 * three move methods below.
	 */
	public void onMoveBottomJob(List aJobLocators) {
		PrinterLocator l = getPrinterDescriptor().getPrinterLocator();
		for (Iterator i = aJobLocators.iterator(); i.hasNext(); ) {
			spoolerframe.getSpoolerClient().sendMessage(
				new MoveQueueItemBottom_CMD(l, getDialogID(), (JobLocator) i.next()));
		}
	}

	public void onMoveDownJob(List aJobLocators) {
		PrinterLocator l = getPrinterDescriptor().getPrinterLocator();
		for (Iterator i = aJobLocators.iterator(); i.hasNext(); ) {
			spoolerframe.getSpoolerClient().sendMessage(
				new MoveQueueItemDown_CMD(l, getDialogID(), (JobLocator) i.next()));
		}
	}

	public void onMoveTopJob(List aJobLocators) {
		PrinterLocator l = getPrinterDescriptor().getPrinterLocator();
		for (Iterator i = aJobLocators.iterator(); i.hasNext(); ) {
			spoolerframe.getSpoolerClient().sendMessage(
				new MoveQueueItemTop_CMD(l, getDialogID(), (JobLocator) i.next()));
		}
	}

	public void onMoveUpJob(List aJobLocators) {
		PrinterLocator l = getPrinterDescriptor().getPrinterLocator();
		for (Iterator i = aJobLocators.iterator(); i.hasNext(); ) {
			spoolerframe.getSpoolerClient().sendMessage(
				new MoveQueueItemUp_CMD(l, getDialogID(), (JobLocator) i.next()));
		}
	}

	public void onAbortJob(List aJobLocators) {
		spoolerframe.getJobTableBroker().abortJobs(aJobLocators);
	}

	public void onRedirectJob(List aJobLocators) {
		// Only requests the redirect data for the jobs, tagged with this dialog's id; the
		// redirection is not done here.
		spoolerframe.getSpoolerClient().sendMessage(new GetRedirectJobsData_CMD(aJobLocators, getDialogID())); 
	}

	public void onRepeatJob(List aJobLocators) {
		spoolerframe.getSpoolerClient().sendMessage(new GetRepeatJobsData_CMD(aJobLocators, getDialogID())); 
	}

	public void onPropertiesJob(List aJobLocators) {
		// The compression flag comes from the current user's settings and travels with the
		// request.
		boolean compressed = spoolerframe.getSpoolerClient().getUser().isCompressCommunication();
		GetJobsProperty_CMD cmd = new GetJobsProperty_CMD(aJobLocators, compressed, getDialogID());
		spoolerframe.getSpoolerClient().sendMessage(cmd);
	}

	public void onOk() {
		closeQueueView();
	}

	/**
	 * The listener is removed first so that no printerUpdated or printerRemoved call reaches the
	 * dialog while it is being closed.
	 */
	private void closeQueueView() {
		spoolerframe.getSpoolerClient().getPrinterModel().removeListener(this);
		spoolerframe.getSpoolerClient().sendCloseQueueView(this);
		isdispose = true;
		dispose();
	}

	/**
	 * Evaluated once in jbInit; a later driver change does not re-enable or disable the browser
	 * button.
	 */
	private boolean isBrowserButtonEnabled() {
		boolean result = false;
		if (printerLocator != null) {
			AbstractPrinterDriverDescriptor d = getPrinterDescriptor().getDriverDescriptor();
			// Enabled for exactly the three driver types for which getHostNameToBrowse can return
			// a host name.
			result = 
				d instanceof LPRPrinterDriverDescriptor
				|| d instanceof KonicaMinoltaPrinterDriverDescriptor
				|| d instanceof RAWPrinterDriverDescriptor;
		}
		return result;
	}

	/*
	 * kleine Zwischenfunktion, um einen Hostnamen eines Druckers zu bekommen. 
	 */
	private String getHostNameToBrowse() {
		// Stays null when there is no locator or the driver is none of the three types, and
		// onBrowser then does nothing.
		String result = null;
		if (printerLocator != null) {
			AbstractPrinterDriverDescriptor d = getPrinterDescriptor().getDriverDescriptor();
			if (d instanceof LPRPrinterDriverDescriptor)
				result = ((LPRPrinterDriverDescriptor) d).getHostName();
			else if (d instanceof KonicaMinoltaPrinterDriverDescriptor)
				result = ((KonicaMinoltaPrinterDriverDescriptor) d).getHostName();
			else if (d instanceof RAWPrinterDriverDescriptor)
				result = ((RAWPrinterDriverDescriptor) d).getHostName();
		}
		return result;
	}

	/**
	 * While the shared location is still its starting (200, 200) the dialog is centred; otherwise
	 * it opens at the stored point.
	 */
	private void setInitialLocation() {
		if (INITIAL_LOCATION.x == 200 && INITIAL_LOCATION.y == 200)
			setCentered();
		else
			setLocation(INITIAL_LOCATION);
		// Stores the location offset by 20 pixels so the next queue dialog opens cascaded; for
		// example, a dialog placed at (300, 150) makes the next one open at (320, 170).
		Point p = getLocation();
		INITIAL_LOCATION = new Point(p.x + 20, p.y + 20);
	}

	private void setInitialSize() {
		setSize(INITIAL_DIMENSION);
	}

	private void jbInit() throws Exception {
		setInitialSize();
		setInitialLocation();

		// Tracks moves and resizes so the shared static size and location follow this dialog.
		addComponentListener(new QueueDialogListener());

		// The cancel button is removed, so OK is the only way out besides the window's close
		// control and the keys.
		getButtonPanel().remove(getCancelButton());
		printerBrowserButton.setEnabled(isBrowserButtonEnabled());
		printerDisplayInfoButton.setEnabled(true);
		printerInfoButton.setEnabled(true);
		diaPanel.setLayout(borderLayout1);
		jPanel1.setLayout(borderLayout2);
		OKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				QueueDialog.this.onOk();
			}
		});
		jPanel2.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		queuePrintJobTable.setBorder(BorderFactory.createEtchedBorder());
		jState_Panel.setLayout(borderLayout3);
		jTextArea_State.setRows(1);
		jTextArea_State.setBorder(null);
		jTextArea_State.setBackground(Color.lightGray);
		jTextArea_State.setEditable(false);
		jTextArea_State.setLineWrap(true);
		printerDisplayInfoButton.setToolTipText(spooler_client.res.getString("QueueDialog_update"));
		printerDisplayInfoButton.setIcon(new ImageIcon(getClass().getResource("refresh16x16.png")));
		printerDisplayInfoButton.setMargin(new Insets(2,2,2,2));
		printerDisplayInfoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onPrinterDisplayInfo();
			}
		});
		printerInfoButton.setToolTipText(spooler_client.res.getString("QueueDialog_more"));
		printerInfoButton.setIcon(new ImageIcon(getClass().getResource("printer_information16x16.png")));
		printerInfoButton.setMargin(new Insets(2,2,2,2));
		printerInfoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onPrinterInfo();
			}
		});
		jPanel4.setLayout(gridBagLayout1);
		jLabel_State.setText(spooler_client.res.getString("state"));
		jLabel_problem.setText(spooler_client.res.getString("QueueDialog_Problem"));
		jTextArea_Problem.setLineWrap(true);
		jTextArea_Problem.setRows(1);
		jTextArea_Problem.setBorder(null);
		jTextArea_Problem.setBackground(Color.lightGray);
		jTextArea_Problem.setEditable(false);
		jPanel3.setLayout(gridBagLayout2);
		jScrollPane_f_State.setPreferredSize(new Dimension(44, 44));
		jScrollPane_f_Problem.setPreferredSize(new Dimension(44, 44));
		printerBrowserButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				QueueDialog.this.onBrowser();
			}
		});
		printerBrowserButton.setToolTipText(spooler_client.res.getString("QueueDialog_browser"));
		printerBrowserButton.setIcon(new ImageIcon(getClass().getResource("home16x16.png")));
		printerBrowserButton.setMargin(new Insets(2,2,2,2));
		// Table in the centre, the job-count label below it, and the state panel above it.
		diaPanel.add(jPanel1, BorderLayout.CENTER);
		jPanel1.add(queuePrintJobTable, BorderLayout.CENTER);
		jPanel1.add(jPanel2, BorderLayout.SOUTH);
		jPanel2.add(jobLabel, null);
		jPanel1.add(jState_Panel, java.awt.BorderLayout.NORTH);
		// ------ [panel] RIGHT-TOP  
		jState_Panel.add(jPanel3, java.awt.BorderLayout.EAST);
		jPanel3.add(
			printerDisplayInfoButton,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0,
				0));
		jPanel3.add(
			printerInfoButton,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				1.0,
				1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0,
				0));
		jPanel3.add(
			printerBrowserButton,
			new GridBagConstraints(
				2,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5),
				0,
				0));
		// ------ [panel] (LEFT)-TOP
		jState_Panel.add(jPanel4, java.awt.BorderLayout.CENTER);
		// The printer-control toolbar goes at the bottom of the state panel.
		addPrinterControlPanel(jState_Panel);
		// Labels in row 0 and text areas in row 1; the 0.5 horizontal weights split the width
		// evenly between state and problem.
		jPanel4.add(
			jScrollPane_f_State,
			new GridBagConstraints(
				0,
				1,
				1,
				1,
		  	0.5,
				1.0,
				GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(0,0,0,0),
				0,
				0));
		jPanel4.add(
			jLabel_State,
			new GridBagConstraints(
				0,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, 
				new Insets(0,0,0,0),
				0,
				0));
		jPanel4.add(
			jLabel_problem,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, 
				new Insets(0,0,0,0),
				0,
				0));
		jPanel4.add(
			jScrollPane_f_Problem,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
		 		0.5,
				1.0,
        GridBagConstraints.CENTER, 
				GridBagConstraints.HORIZONTAL, 
				new Insets(0,0,0,0),
				0,
				0));
		// Enter and Escape act the same: pressing shows jButtonOK as pressed, and releasing closes
		// the view.
		keyContr = new SimpleKeyAdapter() {
			public void onEnterPressed() {
				QueueDialog.this.jButtonOK.getModel().setPressed(true);
			} 
			public void onEnterReleased() {
				QueueDialog.this.onOk();
			} 
			public void onEscapePressed() {
				QueueDialog.this.jButtonOK.getModel().setPressed(true);
			} 
			public void onEscapeReleased() {
				QueueDialog.this.onOk();
			} 
		};
		// Attached to both the root pane and the table so the keys work while the table has focus.
		keyContr.attach(getRootPane());
		keyContr.attach(queuePrintJobTable);
	}
	
	
	private void addPrinterControlPanel(JPanel aParent) {
		JToolBar buttonBar = new JToolBar();
		buttonBar.setFloatable(false);
		
		// Each button's icon or text reflects the printer's state when the dialog is built;
		// printerUpdated keeps them current afterwards.
		stopPrinterButton = new JButton(getStopPrinterIcon());
		stopPrinterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				QueueDialog.this.onStopPrinter();
			}
		});
		setPrinterRedirectedButton = new JButton(getRedirectPrinterIcon());
		setPrinterRedirectedButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				QueueDialog.this.onSetPrinterRedirected();
			}
		});
		redirectPrinterButton = new JButton(getRedirectPrinterText());
		redirectPrinterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				QueueDialog.this.onRedirectPrinter();
			}
		});
		
		buttonBar.add(stopPrinterButton);
		buttonBar.add(setPrinterRedirectedButton);
		buttonBar.add(redirectPrinterButton);
		
		// Called after all three buttons have been added so every one of them is sized.
		JToolBarUtil.fixButtonsSize(buttonBar);
		aParent.add(buttonBar, BorderLayout.SOUTH);
	}

	public String getResource(String key, String defValue) {
		return Resources.getResource(getResourceBundle(), key, defValue);
	}

	public ResourceBundle getResourceBundle() {
		return spoolerframe.getResourceBundle();
	}

	private ItemChooserDialog getRedirectPrinterDialog() {
		if (redirectPrinterDialog == null) {
			redirectPrinterDialog =
				new ItemChooserDialog(this, getResourceBundle()) {
					public Size getWidgetButtonSpan() {
						return GlobalDialogSettings.SPAN_WIDGETS_BUTTON_IN_DLU;
					}
				};
		}
		return redirectPrinterDialog;
	}
	
	/**
	 * The chooser opens with the current printer preselected. A target whose redirection chain
	 * leads back to this printer is refused with a message, as in the printer table.
	 */
	private void onRedirectPrinter() {
		PrinterDescriptor printerDescriptor = getPrinterDescriptor();
		ItemChooserDialog dialog = getRedirectPrinterDialog();
		// The item list is reset on every call because the chooser is reused and the possible
		// targets may have changed.
		dialog.setItems(spoolerframe.getPossibleRedirectionDescriptors(printerDescriptor));
		dialog.setSelectedItem(printerDescriptor);
		dialog.show();
		if (dialog.isSet()) {
			PrinterDescriptor result = (PrinterDescriptor) dialog.getSelectedItem();
			if (result != null) {
				// Starts as true, so if the loop check throws, the error is printed, the loop
				// message is shown and no redirection is sent.
				boolean loop = true;
				try {
					loop = RedirectionLoopFinder.hasRedirectionLoop(printerDescriptor.getPrinterLocator(), result.getPrinterLocator(),
						new PrinterDescriptorFinderInt() {
							public PrinterDescriptor findByLocator(PrinterLocator aLocator) {
								return spoolerframe.getSpoolerClient().getPrinterModel().getPrinter(aLocator);
							}
						});
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (loop) {
					JOptionPane.showMessageDialog(
						this, 
						getResource("label.printer.redirectionLoop", "!Redirection loop"));
				}
				else {
					spoolerframe.getSpoolerClient().sendMessage(new RedirectPrinter_CMD(printerDescriptor.getPrinterLocator(), result.getPrinterLocator()));
				}
			}
		}
	}
	
	/**
	 * Asks the server for the opposite of the current paused state; the icon changes only when the
	 * updated printer comes back through printerUpdated.
	 */
	private void onStopPrinter() {
		PrinterDescriptor printerDescriptor = getPrinterDescriptor();
		spoolerframe.getSpoolerClient().sendMessage(
			new SetPrinterPaused_CMD(printerDescriptor.getPrinterLocator(), !printerDescriptor.isPaused()));
	}

	/**
	 * Toggles redirection the same way as onStopPrinter toggles pausing.
	 */
	private void onSetPrinterRedirected() {
		PrinterDescriptor printerDescriptor = getPrinterDescriptor();
		spoolerframe.getSpoolerClient().sendMessage(
			new SetPrinterRedirected_CMD(printerDescriptor.getPrinterLocator(), !printerDescriptor.isRedirected()));
	}

	private String getStopPrinterText() {
		// With no descriptor in the model the printer is reported as running.
		String result = " [printer: RUNNING] ";
		PrinterDescriptor printerDescriptor = getPrinterDescriptor();
		if (printerDescriptor != null) {
			if (printerDescriptor.isPaused()) {
				result = " [printer: STOPPED] ";
			}
		}
		return result;
	}

	private String getPrinterRedirectedText() {
		// With no descriptor, or when it is not redirected, this reports redirection off.
		final String result = " [redirection: OFF] ";
		PrinterDescriptor printerDescriptor = getPrinterDescriptor();
		if (printerDescriptor != null) {
			if (printerDescriptor.isRedirected()) {
				return " [redirection: ON] ";
			}
		}
		return result;
	}

	private String getResourceString(String aKey) {
		return spooler_client.res.getString(aKey);
	}
	
	private String getRedirectPrinterText() {
		// Three cases: no descriptor or no redirection target gives the null-printer text; a
		// target found by locator gives its name; a target that cannot be found gives "unknown".
		String result = " [ " + getResourceString("queue-dialog.redirection") + ": " + getResourceString("queue-dialog.null-printer") + " ] ";
		PrinterDescriptor printerDescriptor = getPrinterDescriptor();
		if (printerDescriptor != null) {
			PrinterLocator locator = printerDescriptor.getRedirectionLocator();
			if (locator != null) {
				PrinterDescriptor d = spoolerframe.findByLocator(locator);
				if (d != null) {
					result = " [ " + spooler_client.res.getString("queue-dialog.redirection") + ": " + d.getName() + " ] ";
				}
				else {
					result = " [ " + spooler_client.res.getString("queue-dialog.redirection") + ": unknown ] ";
				}
			}
		}
		return result;
	}

	private Icon getStopPrinterIcon() {
		// START_ICON_WIDE is shown while the printer is running or unknown, STOP_ICON_WIDE once it
		// is paused.
		Icon result = Resources.START_ICON_WIDE;
		PrinterDescriptor printerDescriptor = getPrinterDescriptor();
		if (printerDescriptor != null) {
			if (printerDescriptor.isPaused()) {
				return Resources.STOP_ICON_WIDE;
			}
		}
		return result;
	}

	private Icon getRedirectPrinterIcon() {
		// The no-redirection icon is also used when the printer is not in the model.
		Icon result = Resources.NO_PRINTER_REDIRECTION_WIDE;
		PrinterDescriptor printerDescriptor = getPrinterDescriptor();
		if (printerDescriptor != null) {
			if (printerDescriptor.isRedirected()) {
				return Resources.PRINTER_REDIRECTION_WIDE;
			}
		}
		return result;
	}

	public void addJob(SmallSpoolJob_g newSmallJob, int pos) {
		// A position inside [0, size) inserts there; any other value appends. With three jobs,
		// both pos 3 and pos -1 append as the fourth row.
		if (pos >= 0 && pos < root.childJobs.size())
			root.childJobs.add(pos, newSmallJob);
		else
			root.childJobs.add(newSmallJob);
		// The table refresh is deferred to the event thread, and any error from it is ignored; the
		// count label is set at once.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					try {
						queuePrintJobTable.getTreeTable().updateUI();
					}
					catch (Exception e) {
					}
				}
			});
		jobLabel.setText(root.childJobs.size() + " "+spooler_client.res.getString("QueueDialog_Jobs"));
	}
	
	/**
	 * A job is identified by both its job id and its info-job id; only the first match is
	 * replaced, and nothing happens when none matches.
	 */
	public void updateJob(SmallSpoolJob_g newSmallJob) {
		// Neither the table nor the count label is refreshed here.
		for (int i = 0; i < root.childJobs.size(); i++) {
			SmallSpoolJob_g spj = (SmallSpoolJob_g) root.childJobs.get(i);
			if (spj.getJobID() == newSmallJob.getJobID() && spj.getInfoJobID() == newSmallJob.getInfoJobID()) {
				root.childJobs.set(i, newSmallJob);
				break;
			}
		}
	}

	public void removeJob(String aInfoJobID, String aJobID) {
		// Both ids arrive as strings; a non-numeric value throws NumberFormatException before
		// anything is removed.
		long jobID = Long.parseLong(aJobID);
		long infoJobID = Long.parseLong(aInfoJobID);
		for (int i = 0; i < root.childJobs.size(); i++) {
			SmallSpoolJob_g spj = (SmallSpoolJob_g) root.childJobs.get(i);
			if (spj.getJobID() == jobID && spj.getInfoJobID() == infoJobID) {
				root.childJobs.remove(i);
				break;
			}
		}
		jobLabel.setText(root.childJobs.size() + " "+spooler_client.res.getString("QueueDialog_Jobs"));
	}
	
	public synchronized void moveJob(String aInfoJobID, String aJobID, int aFromIndex, int aToIndex) {
		long jobID = Long.parseLong(aJobID);
		long infoJobID = Long.parseLong(aInfoJobID);
		
		// the given index may be stale: look the job up by its ids and keep the move distance
		SmallSpoolJob_g spj = (SmallSpoolJob_g) root.childJobs.get(aFromIndex);
		if (spj.getJobID() != jobID || spj.getInfoJobID() != infoJobID) {
			// The search does not stop at a hit, so the last match wins. For example, a move from
			// 2 to 0 for a job actually found at 4 becomes a move from 4 to 2.
			for (int i = 0; i < root.childJobs.size(); i++) {
				SmallSpoolJob_g ispj = (SmallSpoolJob_g) root.childJobs.get(i);
				if (ispj.getJobID() == jobID && ispj.getInfoJobID() == infoJobID) {
					int distance = aToIndex - aFromIndex;
					aFromIndex = i;
					aToIndex = aFromIndex + distance;
					spj = ispj;
				}
			}
			
		}

		// The list is changed only when both indices are inside it; since aToIndex is below the
		// old size, it is still a valid insert point after the removal. The selection moves to
		// aToIndex in either case.
		if ((aFromIndex > -1 && aFromIndex < root.childJobs.size()) && (aToIndex > -1 && aToIndex < root.childJobs.size())) {
			root.childJobs.remove(aFromIndex);
			root.childJobs.add(aToIndex, spj);
		}
		queuePrintJobTable.setSelectedRow(aToIndex);
	}

	public void setTreeTableCurrentSize() {
		int srow;
		// The selection is read before the reload so the same row can be selected again
		// afterwards; a missing table counts as no selection.
		try {
			srow = queuePrintJobTable.getTreeTable().getSelectedRow();
		}
		catch (NullPointerException npe) {
			srow = -1;
		}
		try {
			spoolModel.reload();
			if (queuePrintJobTable != null && queuePrintJobTable.getTreeTable() != null) {
				Dimension d = queuePrintJobTable.getTreeTable().getSize();
				// A table with zero width or height is given a size of 1 by 1 before the scroll
				// panel is revalidated.
				if (d.width <= 0 || d.height <= 0)
					queuePrintJobTable.getTreeTable().setSize(1, 1);
			}
			if (queuePrintJobTable != null) {
				queuePrintJobTable.getScrollPanel().validate();
				queuePrintJobTable.repaint();
				if (srow >= 0)
					queuePrintJobTable.setSelectedRow(srow);
			}
		}
		catch (NullPointerException e) {
		}
		jobLabel.setText(root.childJobs.size() + " "+spooler_client.res.getString("QueueDialog_Jobs"));
	}

	void OKButton_actionPerformed(ActionEvent e) {
		closeQueueView();
	}

	/**
	 * Only sends the request; the answer is applied through setPrinterDisplayInfo.
	 */
	void onPrinterDisplayInfo() {
		spoolerframe.getSpoolerClient().sendMessage(new GetPrinterDisplayInfo_CMD(printerLocator, getDialogID()));
	}

	/**
	 * The answer to this request is shown through setPrinterInfo.
	 */
	void onPrinterInfo() {
		spoolerframe.getSpoolerClient().sendMessage(new GetPrinterInfo_CMD(printerLocator, getDialogID()));
	}
	
	public String getPrinterName() {
		return getPrinterDescriptor().getName();
	}

	private void showPrinterInfo(String aPrinterInfo) {
		JButton printerConfigDiaOKButton;
		JTextArea jTextArea_PrinterConfig;
		JPanel DialogPanel;
		JScrollPane jScrollPane1 = new JScrollPane();

		jTextArea_PrinterConfig = new JTextArea(aPrinterInfo);
		// A new properties dialog is built on every call; its cancel button is hidden, so its OK
		// button, which disposes it, is the only button shown.
		PrtConfigdia = new SuperDialog(this, spooler_client.res.getString("properties"), true);
		printerConfigDiaOKButton = PrtConfigdia.getOKButton();
		PrtConfigdia.getCancelButton().setVisible(false);
		PrtConfigdia.setSize(new Dimension(600, 400));
		DialogPanel = PrtConfigdia.getDialogPanel();
		DialogPanel.setLayout(new BorderLayout());

		printerConfigDiaOKButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PrtConfigdia.dispose();
			}
		});
		JPanel panel1 = new JPanel(new BorderLayout());
		jTextArea_PrinterConfig.setEditable(false);
		// The text area sits at the top of a panel inside the scroll pane, so long text scrolls
		// instead of being squeezed.
		panel1.add(jTextArea_PrinterConfig, BorderLayout.NORTH);
		DialogPanel.add(jScrollPane1, BorderLayout.CENTER);
		jScrollPane1.getViewport().add(panel1);
		PrtConfigdia.setCentered();
		PrtConfigdia.setVisible(true);
	}

	protected void processWindowEvent(WindowEvent e) {
		// Closing the window runs the same close path as OK; only WINDOW_CLOSING events are passed
		// on to the superclass.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			OKButton_actionPerformed(null);
			super.processWindowEvent(e);
		}
	}

	public boolean isDispose() {
		return isdispose;
	}
	
	void onBrowser() {
		try {
			String hostName = getHostNameToBrowse();
			if (hostName != null) {
				// Opens the printer host's root page over plain http; any launch error is printed,
				// and nothing else happens.
				BrowserLauncher.openURL("http://" + hostName + "/");
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void setPrinterInfo(String aPrinterInfo) {
		showPrinterInfo(aPrinterInfo);
	}

	public void setPrinterDisplayInfo(String[] aDisplayInfo) {
		// Expects at least three entries: state text, problem text and a title suffix. A null or
		// shorter array is replaced by three nulls, which clears both areas and leaves the title
		// as it is.
		if (aDisplayInfo == null || aDisplayInfo.length < 3) 
			aDisplayInfo = new String[] { null, null, null };
		jTextArea_State.setText(aDisplayInfo[0]);
		jTextArea_State.repaint();
		jTextArea_Problem.setText(aDisplayInfo[1]);
		jScrollPane_f_Problem.validate();
		jTextArea_State.repaint();
		// A non-empty suffix is added to the title in parentheses after the printer name.
		if (aDisplayInfo[2] != null && aDisplayInfo[2].length() > 0) {
			setTitle(spooler_client.res.getString("QueueDialog_printer_")+" " + getPrinterName() + " (" + aDisplayInfo[2] + ")");
		}
	}

	public void modelLoaded(List aDescriptors) {
	}

	public void printerAdded(PrinterDescriptor aDescriptor) {
	}

	public void printerRemoved(PrinterDescriptor aDescriptor) {
		// Only the removal of this dialog's own printer closes the view.
		if (aDescriptor.getPrinterLocator().equals(printerLocator)) {
			closeQueueView();
		}
	}

	/**
	 * Runs for an update to any printer, not only this one, and reads this printer's current state
	 * from the model to set the title, both icons and the redirection text.
	 */
	public void printerUpdated(PrinterDescriptor aOldDescriptor, PrinterDescriptor aDescriptor) {
		setTitle(spooler_client.res.getString("QueueDialog_printer_")+" "+getPrinterDescriptor());
		stopPrinterButton.setIcon(getStopPrinterIcon());
		setPrinterRedirectedButton.setIcon(getRedirectPrinterIcon());
		redirectPrinterButton.setText(getRedirectPrinterText());
	}

	private boolean isGranted(String aCommand) {
		UserDescriptor d = 
			spooler_client.getInstance().getUserSession().getDescriptor();
		// No user descriptor means no session, and then no permission is granted.
		return d == null ? false : d.isGranted(aCommand);
	}

	private class QueueDialogListener extends ComponentAdapter {
		public void componentResized(ComponentEvent e) {
			// Changes the shared Dimension in place, so the next dialog's setInitialSize opens at
			// this size.
			INITIAL_DIMENSION.setSize(getWidth(), getHeight());
		}

		public void componentMoved(ComponentEvent e) {
			// Keeps the shared location 20 pixels past this dialog's latest position, as
			// setInitialLocation does.
			Point p = getLocation();
			INITIAL_LOCATION = new Point(p.x + 20, p.y + 20);
		}
	}

}

/*
 * A modal dialog shows one spool job in two tabs: its history as plain text and its variables as a
 * read-only two-column table. jbInit builds the Vars array from the job's fixed variable names
 * with their current values, then appends the job's own variable rows, and a custom table model
 * reads straight from that array. A right-click selects a cell and opens a popup with a copy
 * entry. That entry, Ctrl+C, Ctrl+Insert and the Copy key all send the selected value to the
 * system clipboard through value2Clipboard. The OK button closes the dialog; the superclass's
 * cancel button is hidden.
 */
package com.lh.spooler_client;

import com.lh.spooler.SpoolJob;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Dialog zur Anzeige der Spooljob History.
*/
public class SpooljobDialog extends SuperDialog implements ClipboardOwner {
	SpoolJob spoolJob;
	JPanel DialogPanel;
	/**
	 * Rows of name and value shared by the table model and value2Clipboard; it is filled once in
	 * jbInit.
	 */
	Object[][] Vars;
	Object[] header = { spooler_client.res.getString("Variable"), spooler_client.res.getString("value")};
	JScrollPane jScrollPane1 = new JScrollPane();
	JTable jTable1;
	JTextArea HistoryList = new JTextArea();
	JScrollPane jScrollPane2 = new JScrollPane();
	/**
	 * Vertical bar of the history tab, watched once in jbInit to keep the text scrolled to the
	 * top.
	 */
	JScrollBar vScrollBar = jScrollPane2.getVerticalScrollBar();
	JPopupMenu popmenu = new JPopupMenu();
	BorderLayout borderLayout1 = new BorderLayout();
	JButton OKButton;
	AdjustmentListener adjustmentListener;
	JTabbedPane jTabbedPane1 = new JTabbedPane();
	JMenuItem jMenuItem_Copy = new JMenuItem();


    public SpooljobDialog(SpoolerFrame ParentWindow, SpoolJob SpoolJob) {
		super(ParentWindow,spooler_client.res.getString("properties"),true);
		spoolJob=SpoolJob;
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public SpooljobDialog(Dialog ParentWindow, SpoolJob SpoolJob) {
		super(ParentWindow,spooler_client.res.getString("properties"),true);
		spoolJob=SpoolJob;
        try {
            jbInit();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    private void jbInit() throws Exception {
		OKButton=this.getOKButton();
		this.getCancelButton().setVisible(false);
		this.setSize(new Dimension(600, 400));
		// For a job where isSapjob() is true, the LFN variable is set to its SAP number before the
		// table is built, so getVar returns the updated value.
		if (spoolJob.isSapjob()) spoolJob.setVar("LFN",""+spoolJob.getIntSapNumber());
		//Variabelnverzeichnis hinzufügen
		Vars=new Object[spoolJob.FixedVars.length+spoolJob.getSpoolJobVariables().length][2];
	    for (int i=0;i<spoolJob.FixedVars.length;i++){
				Vars[i][0]=spoolJob.FixedVars[i];
				Vars[i][1]=spoolJob.getVar(spoolJob.FixedVars[i]);
		}
        // arraycopy copies references, so the appended rows are the job's own elements and each
        // one must fit in the Object[][] array.
        System.arraycopy(spoolJob.getSpoolJobVariables(),0,Vars,spoolJob.FixedVars.length,spoolJob.getSpoolJobVariables().length);
		// The model reads Vars directly and ignores writes, so no cell can be edited.
		TableModel tableModel = new AbstractTableModel() {
			public int getColumnCount() {
				return header.length;
			}

			public int getRowCount() {
				return Vars.length;
			}

			public Object getValueAt(int row, int col) {
				return Vars[row][col];
			}
			public String getColumnName(int column) {
			  return (String) header[column];
			}
			public Class getColumnClass(int c) {
			  return getValueAt(0, c).getClass();
			}
			public boolean isCellEditable(int row, int col) {
				return false;
			}
			public void setValueAt(Object aValue, int row, int column) {
			}
		  };


        jTable1=new JTable(Vars,header);
        jTable1.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        // The JTable is first built with the array and then given the custom model, which replaces
        // the default editable one.
        jTable1.setModel(tableModel);
		// Maus am Menu: rechter Mausbutton
		jTable1.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				jTable1_mouseClicked(e);
			}
		});
		// Tastaturkommando (Strg +c) für die Werte
		jTable1.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				jTable1_keyPressed(e);
			}
		});


	   StringBuffer HistoryString=new StringBuffer();
	   DialogPanel=getDialogPanel();
	   HistoryList.setText(getHistoryText(spoolJob));
	   HistoryList.setEditable(false);
	   HistoryList.setFont(new java.awt.Font("Dialog", Font.PLAIN, 12));
	   DialogPanel.setLayout(borderLayout1);
	   OKButton.addActionListener(new java.awt.event.ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			 OKButton_actionPerformed(e);
		  }
	   });
	   jTable1.setEnabled(true);
	   jTable1.setCellSelectionEnabled(true);
	   jMenuItem_Copy.setText(spooler_client.res.getString("SpooljobDialog_copy"));
	   jMenuItem_Copy.addActionListener(new ActionListener() {
		  public void actionPerformed(ActionEvent e) {
			 jMenuItem_Copy_actionPerformed(e);
		  }
	   });
	   DialogPanel.add(jTabbedPane1, BorderLayout.CENTER);
	   jTabbedPane1.add(jScrollPane2, "jScrollPane2");
	   jTabbedPane1.add(jScrollPane1, "jScrollPane1");
		// Tab 0 is the history and tab 1 the variables, following the order of the add calls
		// above.
		jTabbedPane1.setTitleAt(0, spooler_client.res.getString("SpooljobDialog_history"));
		jTabbedPane1.setTitleAt(1, spooler_client.res.getString("SpooljobDialog_variables"));
	   jScrollPane2.getViewport().add(HistoryList, null);
	   jScrollPane1.getViewport().add(jTable1, null);
	   popmenu.add(jMenuItem_Copy);
	   jScrollPane1.setSize(300,200);
	   this.setCentered();
	   adjustmentListener = new AdjustmentListener()
	   {
		public void adjustmentValueChanged( AdjustmentEvent e )
		{
		   vScrollBar_adjustmentValueChanged( e );
		}
	   };
		vScrollBar.addAdjustmentListener(adjustmentListener);
	}

    void OKButton_actionPerformed(ActionEvent e) {
		this.dispose();
	}

    private String getHistoryText(SpoolJob job) {
	  Vector history = job.getHistory();
      StringBuffer historyString = new StringBuffer();
      Date date;
      // Each history entry is an array whose element 0 is a time in milliseconds and element 1 is
      // the text.
      for (int i = 0; i < history.size(); i++){
        Object[] Event = (Object[])((Object[]) history.elementAt(i));
		// A non-numeric element 0 makes parseLong throw a NumberFormatException. A value of 0 or
		// less writes only the text, for example "0" with "started" gives the line "started".
		long millsecs=Long.parseLong(Event[0].toString());
		if (millsecs > 0){
            date = new Date(millsecs);
          historyString.append("|" + date + " | " + Event[1].toString() + "\n");
		}else{historyString.append(Event[1].toString()+"\n");
        }
      }
      return historyString.toString();
    }

	void vScrollBar_adjustmentValueChanged(AdjustmentEvent e) {
		// The first time the bar leaves position 0, it is set back to 0 and the listener is
		// removed, so the history opens at its first line and later scrolling is left alone.
		if(jScrollPane2.getVerticalScrollBar().getValue()  != 0) {
		   jScrollPane2.getVerticalScrollBar().setValue(0);
		   vScrollBar.removeAdjustmentListener(adjustmentListener);
		}
	}

	void jTable1_keyPressed(KeyEvent e) {
		// A modifiers value of 2 equals InputEvent.CTRL_MASK, so C or Insert only copy when Ctrl
		// is the only modifier held; the Copy key needs no modifier.
		if ((e.getKeyCode()==KeyEvent.VK_C)&&(e.getModifiers()==2) || (e.getKeyCode()==KeyEvent.VK_INSERT)&&(e.getModifiers()==2) || (e.getKeyCode()==KeyEvent.VK_COPY) ) value2Clipboard();
	}
	public void value2Clipboard(){
		int row=jTable1.getSelectedRow(); int col=jTable1.getSelectedColumn();
		// Copies only when a cell is selected inside the array bounds; getSelectedRow returns -1
		// when nothing is selected, and then nothing happens.
		if ( ((row>-1) &  (row<Vars.length)) && ((col>-1) & (col<Vars[row].length)) ){
			System.out.println("Value="+Vars[row][col]);
			StringSelection cont = new StringSelection(Vars[row][col].toString());
			// This dialog becomes the clipboard owner, which the ClipboardOwner interface
			// requires; its lostOwnership does nothing.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents( cont, this );
		}
	}

	public void lostOwnership( java.awt.datatransfer.Clipboard clipboard, Transferable contents) {
    }

	void jMenuItem_Copy_actionPerformed(ActionEvent e) {
		value2Clipboard();
	}

	void jTable1_mouseClicked(MouseEvent e) {
		// The popup opens only when the modifiers equal BUTTON3_MASK exactly, that is, a right
		// click with no keys held.
		if (e.getModifiers()==MouseEvent.BUTTON3_MASK) {
			int row=jTable1.rowAtPoint(e.getPoint());
			int col=jTable1.columnAtPoint(e.getPoint());
			// The clicked cell is selected first, so the copy menu entry acts on that cell and not
			// on an earlier selection.
			jTable1.getSelectionModel().setSelectionInterval(row,row);
			jTable1.getColumnModel().getSelectionModel().setSelectionInterval(col,col);
			popmenu.show(jTable1,e.getX(),e.getY());
		}
	}
}

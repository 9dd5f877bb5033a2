/*
 * Shows a modal dialog with a search field above a single-selection list and two buttons, and
 * records which list element the user picked. The constructor stores the element array and the
 * button labels, then jbInit builds the components and wires the listeners. Typing in the field
 * runs a binary search over the array with a ChoiceListCollator and selects either the match or
 * the position where the text would be inserted. The first button, Enter or a double click stores
 * the selected value and disposes the dialog; the second button, Escape or closing the window
 * stores null instead. Callers read the result afterwards through getSelectedObject.
 */
package com.lh.recognition;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.Collator;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class ChoiceListDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	JPanel dialogPanel = new JPanel();
	JPanel mainPanel = new JPanel();
	JButton button1 = new JButton();
	JButton button2 = new JButton();
	Border border1;
	Border border2;
	JPanel jPanel1 = new JPanel();
	JPanel jPanel2 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JTextField jTextField1 = new JTextField();
	BorderLayout borderLayout1 = new BorderLayout();
	JScrollPane jScrollPane1 = new JScrollPane();
	JList jList1;
	/**
	 * Elements shown in the list and searched by the text field; Arrays.binarySearch only gives
	 * meaningful results if they are already in the order ChoiceListCollator defines.
	 */
	Object [] sortedlist;
	/**
	 * Button labels: index 0 for the confirm button, index 1 for the cancel button, so jbInit
	 * needs at least two entries.
	 */
	String [] str_arr;
	private Object selectedObject = null;
	FlowLayout flowLayout1 = new FlowLayout();

    /**
     * Constructs a ChoiceListDialog Containing a list for optional Selection
     * and two buttons to confirm the selection or quit the dialog.
     * @param frame the parent frame
     * @param sortedlist - list of Object - the elements of the list
     * @param add_cancel Array of Strings(size=2) - the names of the buttons
     */
    public ChoiceListDialog(Frame frame, Object [] sortedlist, String [] add_cancel) {
        // Modal, so a caller that shows the dialog waits until one of the dispose paths closes it;
        // the constructor itself calls neither pack nor setSize.
        super(frame, "Typ", true);
    	str_arr = add_cancel;
    	this.sortedlist= sortedlist;
        // An exception while building the components is only printed, and construction carries on.
        try {
            jbInit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        addKeyListener(
        	new KeyAdapter(){
        		// A press only shows the button as pressed; the actual click fires on key release
        		// below.
        		public void keyPressed(KeyEvent e){
        			if (e.getKeyCode()== KeyEvent.VK_ENTER)
        				button1.getModel().setPressed(true);
        			else if (e.getKeyCode()== KeyEvent.VK_ESCAPE )
        				button2.getModel().setPressed(true);
        		}
        		public void keyReleased(KeyEvent e){
	    			if (e.getKeyCode()== KeyEvent.VK_ENTER)
		            	button1.doClick();
		            else if (e.getKeyCode()== KeyEvent.VK_ESCAPE )
			        	button2.doClick();
	    		}	
        	}
        	
        );
    }
    private void jbInit() throws Exception {
    	jList1 = new JList(sortedlist);
    	jList1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	jList1.addMouseListener(new MouseAdapter() {
    	    public void mouseClicked(MouseEvent aEvent) {
    	        if (aEvent.getClickCount() == 2) {
    	          // Defers the confirm action until the current mouse event has been dispatched.
    	          SwingUtilities.invokeLater(new Runnable() {
    	            public void run() {
    	            	button1_actionPerformed();
    	            }
    	          });
    	        }
    	      }
    	    });
    	// Preselects the first element so confirming at once returns it; a null or empty array, or
    	// a null first element, leaves nothing selected and confirming then yields null.
    	if (sortedlist!=null){
    		if (sortedlist.length>0 &&sortedlist[0]!=null)
    			this.jList1.setSelectedIndex(0);
    	}
        border1 = BorderFactory.createRaisedBevelBorder();
        border2 = BorderFactory.createEtchedBorder();
        mainPanel.setBorder(border1);
        mainPanel.setLayout(borderLayout1);
        button1.setText(str_arr[0]);
        button1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent aEvent) {
                button1_actionPerformed();
            }
        });
        button2.setText(str_arr[1]);
        jPanel2.setLayout(flowLayout1);
        jPanel1.setLayout(gridBagLayout1);
        button2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent aEvent) {
                button2_actionPerformed();
            }
        });
        addWindowListener(new ChoiceListDialog_this_windowAdapter(this));
        dialogPanel.setLayout(gridBagLayout2);
        borderLayout1.setVgap(5);
        // Every key release in the field reruns the search, including deletions that shorten the
        // text.
        jTextField1.addKeyListener(new KeyAdapter(){
        	public void keyReleased(KeyEvent e){
		    jTextField1_keyReleased(e);
			}
		    }
        );
        flowLayout1.setAlignment(FlowLayout.RIGHT);
        // mainPanel takes all extra space with weights 1.0 and fill BOTH, while the button row
        // keeps its height and stretches only sideways, and its right-aligned FlowLayout pushes
        // both buttons right.
        dialogPanel.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(jTextField1, BorderLayout.NORTH);
        mainPanel.add(jScrollPane1, BorderLayout.CENTER);
        jScrollPane1.getViewport().add(jList1, null);
        dialogPanel.add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        jPanel2.add(button1, null);
        jPanel2.add(button2, null);
        getContentPane().add(dialogPanel);
    }

    void button1_actionPerformed() {
    	// getSelectedValue is null when nothing is selected, so confirming with an empty selection
    	// stores null.
    	selectedObject=jList1.getSelectedValue();
    	this.dispose();
    }
    void button2_actionPerformed() {
    	selectedObject=null;
    	this.dispose();
    }

    void this_windowClosing(WindowEvent e) {
    	selectedObject=null;
    	this.dispose();
    }
    
    /**
     * returns the selected Element of the list.
     * @return Object - the selected Element - null, if the dialog was cancelled or closed
     */        
    public Object getSelectedObject() {
		return selectedObject;
	}
	
    /**
	 * resets the Font of the Dialog with all components
     * @param newFont the new Font
     */
	public void setFont(Font newFont) {
		super.setFont(newFont);
    	button1.setFont(newFont);
    	button2.setFont(newFont);
    	jTextField1.setFont(newFont);
    	jList1.setFont(newFont);
		
	}
    
    void jTextField1_keyReleased(KeyEvent e) {
  	  try{
			ChoiceListCollator c= new ChoiceListCollator();  			
			c.setStrength(Collator.TERTIARY);
			// Searches the whole array for the typed text; a non-negative result is a matching
			// index, otherwise it encodes the insertion point as -(point)-1.
			int returnvalue = Arrays.binarySearch(sortedlist, jTextField1.getText(),c );
			// Decodes the insertion point, e.g. -3 becomes 2, the first element that sorts after
			// the text.
			if (returnvalue<0)
			 jList1.setSelectedIndex(returnvalue*-1-1);
		 	else
			 jList1.setSelectedIndex(returnvalue);
			
		}
		catch(Exception ex)	{
			// Failures during the search are printed and leave the previous selection in place.
			System.err.println("Fehler beim Ausw\u00ef\u00bf\u00bdhlen aus der Liste");
			ex.printStackTrace();
		}
		jList1.repaint();
  	}
	/**
	 * After Resizing the Dialog is placed at the center of the screen
	 */
	public void setCenter() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = this.getSize();
		// Clamping the size to the screen keeps both offsets from going negative; e.g. a 400x300
		// dialog on a 1280x1024 screen goes to (440, 362).
		if ( dialogSize.height > screenSize.height ) {
			dialogSize.height = screenSize.height;
		}
		if ( dialogSize.width > screenSize.width ) {
			dialogSize.width = screenSize.width;
		}
		this.setLocation((screenSize.width - dialogSize.width)/2,
						 (screenSize.height - dialogSize.height)/2);
	}
}
/**
 * Forwards window closing to the dialog, so closing the window counts as cancel and stores null.
 */
class ChoiceListDialog_this_windowAdapter extends java.awt.event.WindowAdapter {
  ChoiceListDialog adaptee;

  ChoiceListDialog_this_windowAdapter(ChoiceListDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}

/*
 * Shows a small dialog where the user picks one entry from a list of RecFunction objects and types
 * its parameters in a text field. The caller passes the list and the two button labels, shows the
 * dialog, and then asks getSelectedRecFunction for the result. OK checks the syntax of a freshly
 * built instance and closes the dialog only when no error message comes back. Cancel and closing
 * the window set the canceled flag, which makes getSelectedRecFunction return null. Enter and
 * Escape act as the OK and Cancel buttons.
 */
package com.lh.recognition;

import com.lh.gui.SimpleKeyAdapter;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class RecFunctionDialog extends JDialog 
{//beginclass RecFunctionDialog
	JPanel panel1 = new JPanel();
	JPanel panel2 = new JPanel();
	JButton button1 = new JButton();
	JButton button2 = new JButton();
	/**
	 * Read by getSelectedRecFunction. It is set to true by Cancel and by closing the window, and
	 * reset to false by OK.
	 */
	boolean canceled = false;
	Border border1;
	JPanel jPanel1 = new JPanel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	
	Vector RecFunctions;
	JComboBox jComboBox_Functions;
	GridBagLayout gridBagLayout2 = new GridBagLayout();
	JTextField jTextFieldParameters = new JTextField();
	
	/**
	 * The constructor replaces these labels. Index 0 labels OK and index 1 labels Cancel, so
	 * jbInit needs at least two entries.
	 */
	String[] buttonLabels = { "OK", "Cancel" };
  FlowLayout flowLayout1 = new FlowLayout();

	/**
	 * Every element of RecFunctions must be a RecFunction, because the selection methods cast the
	 * combo items to that type. If jbInit throws, the trace is printed and the dialog is still
	 * packed.
	 */
	public RecFunctionDialog(Dialog frame, String title, boolean modal, Vector RecFunctions, String[] OK_CANCEL) 
  {
		super(frame, title, modal);
    
    this.RecFunctions = RecFunctions;
    this.buttonLabels = OK_CANCEL;

		try
		{
			jbInit();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    pack();
	}//endconstructor RecFunctionDialog

	private void jbInit() throws Exception 
  {

    // The combo is created here, not in a field initializer, because it needs the vector the
    // constructor has just stored.
    jComboBox_Functions = new JComboBox(RecFunctions);
    
		border1 = BorderFactory.createRaisedBevelBorder();
    jPanel1.setLayout(flowLayout1);
		panel2.setBorder(border1);
		panel2.setLayout(gridBagLayout2);
		button1.setText(buttonLabels[0]);

		button1.addActionListener(new RecFunctionDialog_button1_actionAdapter(this));
		button2.setText(buttonLabels[1]);

		button2.addActionListener(new RecFunctionDialog_button2_actionAdapter(this));
		this.addWindowListener(new RecFunctionDialog_this_windowAdapter(this));
		panel1.setLayout(gridBagLayout1);
    flowLayout1.setAlignment(FlowLayout.LEFT);
    flowLayout1.setVgap(0);
		panel1.add(panel2, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// The combo has weight 0 and the parameter field has weight 1, so when the dialog is
		// widened all the extra width goes to the parameter field.
		panel2.add(jComboBox_Functions,       new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		panel2.add(jTextFieldParameters, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// The button row sits below the combo row and keeps its natural size, aligned to the
		// right.
		panel1.add(jPanel1, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
            ,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(4, 8, 4, 8), 0, 0));
		jPanel1.add(button1, null);
		jPanel1.add(button2, null);
		this.getContentPane().add(panel1);
    initKeyControl();
  }

  /**
   * On key down the button is only drawn as pressed; its action fires on key release through
   * doClick. Enter drives OK and Escape drives Cancel.
   */
  protected void initKeyControl() 
  {
    SimpleKeyAdapter keyContr = new SimpleKeyAdapter() 
    {
      public void onEnterPressed() 
      {
        button1.getModel().setPressed(true);
      }
      public void onEnterReleased() 
      {
        button1.doClick();
      }
      public void onEscapePressed() 
      {
        button2.getModel().setPressed(true);
      }
      public void onEscapeReleased() 
      {
        button2.doClick();
      }
    };
    keyContr.attach(getRootPane());
  }

  public void setFont(Font font) 
  {
    super.setFont(font);
    button1.setFont(font);
    button2.setFont(font);
    jComboBox_Functions.setFont(font);
    jTextFieldParameters.setFont(font);
  }


	/**
	 * canceled is reset first so that getSelectedRecFunction does not return null. A non-empty
	 * string from checkSyntax is shown as the error and keeps the dialog open for another try.
	 */
	void button1_actionPerformed(ActionEvent e) 
  {
		canceled = false;
    RecFunction func = (getSelectedRecFunction());
    String result = func.checkSyntax();
    if (result.length() > 0) {
      JOptionPane.showMessageDialog(this, result, "Error", JOptionPane.ERROR_MESSAGE);
    }
    else {
      dispose();
    }
	}

	void button2_actionPerformed(ActionEvent e)
	{
		canceled = true;
		dispose();
	}

	void this_windowClosing(WindowEvent e)
	{
    canceled = true;
		dispose();
	}
  
  /**
   * Returns a new object of the selected item's class, made with its no-argument constructor and
   * given the current parameter text; the combo item itself is left unchanged. Returns null when
   * canceled, when nothing is selected, or when instantiation fails.
   */
  public RecFunction getSelectedRecFunction() 
  {
		if (canceled || jComboBox_Functions.getSelectedItem() == null) return null;
    RecFunction recFunction = (RecFunction) jComboBox_Functions.getSelectedItem();
    try 
    {
			RecFunction returnrecFunction = (RecFunction) recFunction.getClass().newInstance();
      returnrecFunction.setParameters(jTextFieldParameters.getText());
			return returnrecFunction;
    } 
    catch (Exception e) 
    {
			e.printStackTrace();
			return null;
		}
	}
  
  /**
   * Call this after pack, because it uses the current size. Example: on a 1920x1080 screen, a
   * 400x200 dialog is placed at (760, 440).
   */
  public void setCenter()
  {
    Dimension screenSize =  Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dlgSize  = this.getSize();
    if (dlgSize.height > screenSize.height) dlgSize.height = screenSize.height;
    if (dlgSize.width  > screenSize.width)  dlgSize.width = screenSize.width;
    this.setLocation((screenSize.width - dlgSize.width) / 2, (screenSize.height - dlgSize.height) / 2);    
  }
  
  /**
   * Names are compared case-insensitively, and the loop does not stop at the first match, so the
   * last match wins. If nothing matches, the selection is kept, but the parameter text is replaced
   * anyway.
   */
  public void setSelectedRecFunction (RecFunction newSelectedRecFunction) 
  {
  	for (int i=0; i<jComboBox_Functions.getItemCount(); i++) 
    {
  		RecFunction iRecFunction = (RecFunction) jComboBox_Functions.getItemAt(i);
  		if (newSelectedRecFunction.getFunctionName().equalsIgnoreCase(iRecFunction.getFunctionName())) 
      {
        jComboBox_Functions.setSelectedIndex(i);
      }
    }
    jTextFieldParameters.setText(newSelectedRecFunction.getParameters());

  }

}//endclass RecFunctionDialog

/*
 * Editor panel for the timing of one PFEvent: the next start time and a repeat period with its
 * unit. setEvent binds the event and copies its values into the fields. Edits flow back to the
 * same event when a text field loses focus or when the unit selection changes. Enter in either
 * text field moves focus on, which triggers that write-back. Every handler writes into event, so
 * setEvent must be called before the user edits anything.
 */
package com.lh.spooler_client;

import com.lh.spooler.PFEvent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TimerPanel
    extends JPanel{

  JOptionPane oPane = new JOptionPane();
  JLabel jLabel1 = new JLabel();
  GridBagLayout layout;
  JTextField jTextField_Periode = new JTextField();
  /**
   * The order matters: the selected index is stored on the event as its period type, so 0 means
   * minutes, 1 hours and 2 days.
   */
  String TimeUnits[] =  {spooler_client.res.getString("minute_s_"), spooler_client.res.getString("hour_s_"), spooler_client.res.getString("day_s_")};
  /**
   * The pattern is 14 characters long, and that length sets both the width of the next-start field
   * and the limit passed to its document.
   */
  SimpleDateFormat df = new SimpleDateFormat("dd.MM.yy HH:mm");
  JComboBox jComboBox_PeriodeType = new JComboBox(TimeUnits);
  JTextField jTextField_NextStartTime = new JTextField();
  JLabel jLabel_NextStartTime = new JLabel();
  PFEvent event;
  boolean eventrun = false;

  public TimerPanel() {
    try{
      jbInit();
    }
    catch(Exception ex){
      ex.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    layout = new GridBagLayout();
    jLabel1.setText(spooler_client.res.getString("TimerPanel_every"));
    this.setLayout(layout);
    // The document is installed before setText("1"), because replacing the document would discard
    // text set earlier.
    jTextField_Periode.setDocument(new NumberDocument(8));
    jTextField_Periode.setText("1");
    jTextField_Periode.setColumns(8);
    jTextField_Periode.addFocusListener(new FocusAdapter() {

      public void focusLost(FocusEvent e) {
        jTextField_Periode_focusLost(e);
      }
    });
    jTextField_Periode.addKeyListener(new KeyAdapter() {

      public void keyTyped(KeyEvent e) {
        jTextField_Periode_keyTyped(e);
      }
    });
    jTextField_NextStartTime.setColumns(df.toPattern().length());
    jTextField_NextStartTime.addFocusListener(new FocusAdapter() {

      public void focusLost(FocusEvent e) {
        jTextField_NextStartTime_focusLost(e);
      }
    });
    jTextField_NextStartTime.addKeyListener(new KeyAdapter() {

      public void keyTyped(KeyEvent e) {
        jTextField_NextStartTime_keyTyped(e);
      }
    });

    // These are the only characters the date pattern can produce once formatted: digits, the
    // space, the colon and the dot.
    char arr[] = {
        '0','1','2','3','4','5','6','7','8','9',' ',':','.'
    };

    jTextField_NextStartTime.setDocument(new NumberDocument(arr , df.toPattern().length() ));
    jLabel_NextStartTime.setText(spooler_client.res.getString("TimerPanel_nextStart"));
    jComboBox_PeriodeType.addItemListener(new ItemListener() {

      public void itemStateChanged(ItemEvent e) {
        jComboBox_PeriodeType_itemStateChanged(e);
      }
    });

    // The next-start field defaults to one hour from now in the df format, and setData replaces it
    // only when the event has a next timing.
    Calendar c = Calendar.getInstance();
    c.setTime(new Date());
    c.add(Calendar.HOUR, 1);
    jTextField_NextStartTime.setText(df.format(c.getTime()));

    add(jLabel_NextStartTime);
    add(jTextField_NextStartTime);
    add(jLabel1,null);
    add(jTextField_Periode,null);
    add(jComboBox_PeriodeType,null);
    add(jLabel_NextStartTime,   new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    add(jTextField_NextStartTime,   new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(jLabel1,   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
    add(jTextField_Periode,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    add(jComboBox_PeriodeType,  new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
  }

  /**
   * Setting the selected index fires the combo's item listener, which writes the type back to the
   * event. setEvent therefore assigns event before calling this method.
   */
  private void setData(PFEvent event) {
    if(event.getNextTiming() != null ){
    jTextField_NextStartTime.setText(event.getNextTiming());
    }

    jTextField_Periode.setText( event.getPeriode());
    jComboBox_PeriodeType.setSelectedIndex( event.getPeriodeType());

  }

  void jComboBox_PeriodeType_itemStateChanged(ItemEvent e) {
    event.setPeriodeType( jComboBox_PeriodeType.getSelectedIndex());
  }

  public void setEvent(PFEvent newEvent){
      event = newEvent;
      setData( newEvent);
  }


  void jTextField_Periode_keyTyped(KeyEvent e) {
    // key-typed events carry no key code, so Enter is detected via the typed char
    if(e.getKeyChar()==KeyEvent.VK_ENTER)
    jTextField_Periode.transferFocus();
  }

  /**
   * Stores the raw text, without checking it, as the event's period.
   */
  void jTextField_Periode_focusLost(FocusEvent e) {
    event.setPeriode( jTextField_Periode.getText());
    System.out.println("jTextField_Periode_focusLost");
  }

  void jTextField_NextStartTime_keyTyped(KeyEvent e) {
    if(e.getKeyChar()==KeyEvent.VK_ENTER)
    jTextField_NextStartTime.transferFocus();
  }

  void jTextField_NextStartTime_focusLost(FocusEvent e) {
    // The text is passed on as typed; nothing here parses it against df.
    event.setNextTiming( this.jTextField_NextStartTime.getText());
  }

}

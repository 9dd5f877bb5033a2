/*
 * Modal dialog for choosing which job states the owning FilterDialog filters on, one check box per
 * state. Before building the boxes it snapshots the dialog's current state bitmask; each box
 * starts checked when its bit is set in that snapshot. Toggling a box passes the change to the
 * FilterDialog at once through a shared adapter, so OK only closes the dialog. Cancel writes the
 * snapshot back, undoing every toggle made while the dialog was open.
 */
package com.lh.spooler_client;

import com.lh.spooler.util.SpoolerUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class StateFilterDialog
    extends SuperDialog
{
  FilterDialog filterDia;
  JPanel       diaPanel;
  JPanel       jCheckBoxPanel = new JPanel();
  BorderLayout borderLayout1 = new BorderLayout();
  JButton      OKButton;
  JButton      CancelButton;
  JCheckBox    jCheckBox1;
  /**
   * Bitmask read once at construction; it sets the initial check box states and is the value
   * Cancel restores.
   */
  int          oldFilterStateValue;
  int          StateCount      = SpoolerUtil.STATES_NAMES.length;
  BorderLayout borderLayout2 = new BorderLayout();
  GridLayout   gridLayout2   = new GridLayout();

  public StateFilterDialog( FilterDialog dia )
  {
    super( dia, spooler_client.res.getString( "StateFilterDialog_Title" ), true );
    filterDia           = dia;
    // Must be read before jbInit runs, because isFilterState uses it to decide which boxes start
    // checked.
    oldFilterStateValue = dia.getStateFilterValue();
    diaPanel            = getDialogPanel();
    OKButton            = getOKButton();
    CancelButton        = getCancelButton();
    try
    {
      jbInit();
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void jbInit() throws Exception
  {
    super.setSize( 250, 340 );
    String[]    StateNames = new String[ StateCount ];
    // Working on a copy lets the colour suffixes below be appended without touching the shared
    // SpoolerUtil.STATES_NAMES array.
    System.arraycopy( SpoolerUtil.STATES_NAMES, 0, StateNames, 0, StateCount );
    // Requires at least 16 state names; a shorter table throws here, and the constructor catches
    // and prints the exception.
    StateNames[ 13 ] = StateNames[ 13 ] + " (GREEN)";
    StateNames[ 15 ] = StateNames[ 15 ] + " (YELLOW)";
    diaPanel.setLayout( borderLayout2 );
    jCheckBoxPanel.setLayout( gridLayout2 );
    gridLayout2.setRows( StateCount );
    // A single adapter serves every box; it tells boxes apart by their component name, not by the
    // listener instance.
    StateFilterDialog_jCheckBox1_actionAdapter adap = new StateFilterDialog_jCheckBox1_actionAdapter( this );
    for ( int i = 0; i < StateCount; i++ )
    {
      // States 9 and 10 get no check box, so their bits cannot be changed here and keep whatever
      // value the filter already had.
      if ( ( i == 9 )
          | ( i == 10 ) )
      {
        // __ don't show States: __
      }
      else
      {
        JCheckBox jCheckBox1 = new JCheckBox( StateNames[ i ], isFilterState( i ) );
        // The name stores the state index, which the adapter parses back and which isFilterState
        // uses as the bit position, so the box for index 3 maps to bit 1 << 3 = 8.
        jCheckBox1.setName( String.valueOf( i ) );

        jCheckBoxPanel.add( jCheckBox1                , null  );
        jCheckBox1.addActionListener( adap );
      }
    }
    OKButton.addActionListener( new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        OKButton_actionPerformed( e );
      }
    } );
    CancelButton.addActionListener( new java.awt.event.ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        CancelButton_actionPerformed( e );
      }
    } );
    // Preferred height allows 15 pixels per state, so 20 states ask for 200 x 300.
    jCheckBoxPanel.setPreferredSize( new Dimension( 200, StateCount * 15 ) );
    diaPanel.add( jCheckBoxPanel, BorderLayout.NORTH );
    setCentered();
  }

  void OKButton_actionPerformed( ActionEvent e )
  {
    // Nothing to apply, because every toggle was already passed to the filter dialog when it
    // happened.
    dispose();
  }

  void CancelButton_actionPerformed( ActionEvent e )
  {
    // Undoes all toggles at once by restoring the whole bitmask captured before the dialog opened.
    filterDia.setStateFilterValue( oldFilterStateValue );
    dispose();
  }

  public boolean isFilterState( int State )
  {
    // For example, with a snapshot of 10 (binary 1010), state 3 gives 10 & 8 = 8, which is true,
    // and state 0 gives 10 & 1 = 0, which is false. Java takes the shift distance modulo 32, so
    // state 32 would test the same bit as state 0.
    int result = oldFilterStateValue & ( 1 << State );

    return result == 0 ? false : true;
  }
}

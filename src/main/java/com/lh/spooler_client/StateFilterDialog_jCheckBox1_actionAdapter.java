/*
 * Listener shared by the state check boxes: it reads the state index from the box's name, passes
 * that index and the new selection to the filter dialog, and marks the filter as changed.
 */
package com.lh.spooler_client;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

class StateFilterDialog_jCheckBox1_actionAdapter
    implements java.awt.event.ActionListener
{
  StateFilterDialog dia;

  StateFilterDialog_jCheckBox1_actionAdapter( StateFilterDialog adaptee )
  {
    dia = adaptee;
  }

  public void actionPerformed( ActionEvent e )
  {
    JCheckBox IBox        = ( JCheckBox )e.getSource();
    // Relies on every registered box being named with its decimal index; any other name makes
    // parseInt throw.
    int       state       = Integer.parseInt( IBox.getName() );

    dia.filterDia.setFilterState( state, IBox.isSelected() );
    dia.filterDia.setFilterchanged( true );
  }
}

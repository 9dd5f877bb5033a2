/*
 * Holds one RecFunctionDialog and passes every ActionEvent it receives, unchanged, to that
 * dialog's button2_actionPerformed; the dialog reference is its only state.
 */
package com.lh.recognition;

import java.awt.event.ActionEvent;

/**
 * Forwards Cancel clicks to RecFunctionDialog.button2_actionPerformed.
 */
class RecFunctionDialog_button2_actionAdapter implements java.awt.event.ActionListener {
  RecFunctionDialog adaptee;

  RecFunctionDialog_button2_actionAdapter(RecFunctionDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button2_actionPerformed(e);
  }
}

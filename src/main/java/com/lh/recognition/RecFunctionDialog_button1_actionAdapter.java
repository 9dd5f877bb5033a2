/*
 * Holds one RecFunctionDialog and passes every ActionEvent it receives, unchanged, to that
 * dialog's button1_actionPerformed; the dialog reference is its only state.
 */
package com.lh.recognition;

import java.awt.event.ActionEvent;

/**
 * Forwards OK clicks to RecFunctionDialog.button1_actionPerformed.
 */
class RecFunctionDialog_button1_actionAdapter implements java.awt.event.ActionListener {
  RecFunctionDialog adaptee;

  RecFunctionDialog_button1_actionAdapter(RecFunctionDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.button1_actionPerformed(e);
  }
}

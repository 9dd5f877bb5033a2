package com.lh.recognition;

import java.awt.event.WindowEvent;

/**
 * Routes the window's close box to RecFunctionDialog.this_windowClosing (counts as cancel).
 */
class RecFunctionDialog_this_windowAdapter extends java.awt.event.WindowAdapter {
  RecFunctionDialog adaptee;

  RecFunctionDialog_this_windowAdapter(RecFunctionDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void windowClosing(WindowEvent e) {
    adaptee.this_windowClosing(e);
  }
}

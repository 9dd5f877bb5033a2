package com.lh.spooler_client.job;

import com.lh.spooler.command.GenericMessageBrokerInt;

import java.awt.Frame;
import java.util.ResourceBundle;

/**
 * This class create the different Dilaogs for this package
 */
public class DialogFactory {

  /**
   * One dialog is shared by all callers, so its owner frame stays the one passed on the first call
   * and later owners are ignored.
   */
  private static FindJobDialog findJobDialog = null;

  /**
   * Create the FindJobDialog, if not already exists. 
   * 
   * Sets also the resourcebundle and the MessageBroker
   * 
   * @param aOwner the owner frame call it from.
   * @param aResource the current resourcebundle
   * @param aBroker the current MessageBroker
   * @return a FindJobDialog
   */
  public static FindJobDialog getFindDialog(Frame aOwner, ResourceBundle aResource, GenericMessageBrokerInt aBroker) {
    if ( findJobDialog == null ) {
      findJobDialog = new FindJobDialog(aOwner, aResource, aBroker);
    }
    else {
      // A new dialog already got the bundle from its constructor; an existing one must be
      // relabelled for the caller's current bundle.
      findJobDialog.setResourceBundle( aResource );
    }
    // Replaced on every call, so searches go out through the most recent caller's broker.
    findJobDialog.setMessageBroker( aBroker );
    return findJobDialog;
  }
}

 /*
  *  Local Variables:
  *  mode: java
  *  c-basic-offset: 2
  *  tab-width: 2
  *  End:
  */

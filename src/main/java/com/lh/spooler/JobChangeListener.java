/*
 * Listener contract: implementors receive JobChanged with a JobChangeEvent for each job change.
 */
package com.lh.spooler;

import java.util.EventListener;

public interface JobChangeListener extends EventListener{


  public void JobChanged(JobChangeEvent jce);
}

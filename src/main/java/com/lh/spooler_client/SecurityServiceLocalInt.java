package com.lh.spooler_client;

/** SecurityService allows to request priviliges by name.
 */
public interface SecurityServiceLocalInt {

  /** Returns true if a security privilige is granted to the use.
   *
   * @param aPrivilige Name of the privilige.
   * @return boolean True, if user has this privilige.
   */
 public boolean isGranted(String aPrivilige);
}

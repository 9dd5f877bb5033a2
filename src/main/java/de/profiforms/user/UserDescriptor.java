/*
 * Serializable record of a user name and a set of privilege strings; isGranted answers by exact
 * set membership, so case or spacing differences count as not granted.
 */
package de.profiforms.user;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * A logged-in user: the name and the privileges (command names such as "delete-job") granted.
 */
public class UserDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private String userName;
    private Set privileges;

    public UserDescriptor(String aUserName, Collection aPrivileges) {
        userName = aUserName;
        // The copy keeps later changes to the caller's collection out and drops duplicates; a null
        // collection throws NullPointerException.
        privileges = new HashSet(aPrivileges);
    }

    public String getUserName() {
        return userName;
    }

    public boolean isGranted(String aPrivilege) {
        return privileges.contains(aPrivilege);
    }

    public String toString() {
        return userName + " " + privileges;
    }
}

package de.profiforms.spooler.session.command;

import de.profiforms.user.UserDescriptor;
import java.io.Serializable;

/**
 * Login accepted: the user's descriptor and the user's settings as a &lt;User&gt; XML document.
 */
public class LoginOK_CMD implements Serializable {

    private UserDescriptor userDescriptor;
    private String userDocument;

    public LoginOK_CMD(UserDescriptor aUserDescriptor, String aUserDocument) {
        userDescriptor = aUserDescriptor;
        userDocument = aUserDocument;
    }

    public UserDescriptor getUserDescriptor() {
        return userDescriptor;
    }

    public String getUserDocument() {
        return userDocument;
    }
}

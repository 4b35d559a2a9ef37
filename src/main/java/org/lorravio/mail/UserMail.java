package org.lorravio.mail;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;

/**
 * The sender's credentials: its address (username) and password.
 */
public class UserMail {
    private final String username;
    private final String password;

    public UserMail(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    /**
     * @param properties the SMTP properties of the server
     * @return a mail session for those properties that authenticates with these credentials
     */
    public Session getSession(Properties properties) {
        // getInstance, not getDefaultInstance, so each call gets its own session with these
        // properties and this authenticator.
        return Session.getInstance(properties, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                // Asked for only when the server requires authentication; it returns the final
                // fields, so the credentials cannot change after construction.
                return new PasswordAuthentication(username, password);
            }
        });
    }
}

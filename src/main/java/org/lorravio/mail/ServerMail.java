package org.lorravio.mail;

import java.util.Properties;

/**
 * The SMTP server that sends the messages: its host and port.
 */
public class ServerMail {
    private final String host;
    private final int port;

    public ServerMail(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * @return the SMTP properties of this server, with authentication and STARTTLS enabled
     */
    public Properties getSmtpProperties() {
        // A new object on each call, so a caller may change it without affecting other sessions.
        Properties properties = new Properties();
        properties.put("mail.smtp.host", host);
        // Kept as a string because Properties.getProperty ignores values that are not strings.
        properties.put("mail.smtp.port", String.valueOf(port));
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.starttls.enable", "true");
        return properties;
    }
}

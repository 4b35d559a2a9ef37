/*
 * Starts an in-process GreenMail SMTP server on its test port, with an account whose credentials
 * match the sender. It sends one HTML message through ServiceMail and checks that exactly one
 * arrived with the expected subject, sender, recipient and body.
 */
package org.lorravio.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

class ServiceMailTest {

    @Test
    void sendMessageDeliversThroughTheNamedServer() throws Exception {
        GreenMail greenMail = new GreenMail(ServerSetupTest.SMTP);
        greenMail.start();
        try {
            // ServerMail turns SMTP authentication on, so the login must match a user the server
            // knows.
            greenMail.setUser("expediteur@lorravio.org", "secret");
            ServiceMail.sendMessage(new UserMail("expediteur@lorravio.org", "secret"), "dest@lorravio.org",
                    new MessageMail("Bonjour", "<b>Salut</b>", "text/html; charset=utf-8"),
                    new ServerMail("127.0.0.1", ServerSetupTest.SMTP.getPort()));
            MimeMessage[] recus = greenMail.getReceivedMessages();
            assertEquals(1, recus.length);
            assertEquals("Bonjour", recus[0].getSubject());
            assertEquals("expediteur@lorravio.org", recus[0].getFrom()[0].toString());
            assertEquals("dest@lorravio.org", recus[0].getRecipients(Message.RecipientType.TO)[0].toString());
            assertTrue(GreenMailUtil.getBody(recus[0]).contains("<b>Salut</b>"));
        } finally {
            // Stopping in finally frees the test port even when an assertion fails.
            greenMail.stop();
        }
    }
}

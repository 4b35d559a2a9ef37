package org.lorravio.mail;

import javax.mail.Message;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class ServiceMail {
    // Private constructor to prevent instantiation of this utility class
    private ServiceMail() {
    }

    /**
     * Sends an email with the given sender, recipient, and message details.
     *
     * @param sender the sender's email credentials
     * @param target the recipient's email address
     * @param messageMail the content and details of the message
     * @param server the mail server configuration
     * @throws Exception if there is an error in sending the email
     */
    public static void sendMessage(UserMail sender, String target, MessageMail messageMail, ServerMail server) throws Exception {
        Message message = new MimeMessage(sender.getSession(server.getSmtpProperties()));
        message.setFrom(new InternetAddress(sender.getUsername()));
        // InternetAddress.parse accepts a comma-separated list, so target may name several
        // recipients. A malformed address throws before anything is sent.
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(target));
        message.setSubject(messageMail.getSubject());

        // Content type is taken from the message
        message.setContent(messageMail.getContent(), messageMail.getContentType());

        // Transport.send connects, sends and closes through the message's session. Any failure
        // surfaces as a MessagingException.
        Transport.send(message);
    }
}

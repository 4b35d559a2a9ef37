package org.lorravio.mail;

/**
 * The message to send: subject, content and content type (e.g. "text/html; charset=utf-8").
 */
public class MessageMail {
    private final String subject;
    private final String content;
    private final String contentType;

    /**
     * All three values are stored as given, with no null or empty check.
     */
    public MessageMail(String subject, String content, String contentType) {
        this.subject = subject;
        this.content = content;
        this.contentType = contentType;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }
}

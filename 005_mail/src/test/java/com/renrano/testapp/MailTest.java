/*
 * Tests RenranoMail against an in-process GreenMail SMTP server. A free port is found and the
 * server started, and the spring.mail host and port are registered before the context is built.
 * The server is stopped after all tests. One test sends HTML mail to, cc and bcc addresses with
 * two attachments and checks delivery. The other checks the errors for an empty recipient list and
 * for an unreachable server.
 */
package com.renrano.testapp;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.renrano.framework.mail.RenranoMail;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest
public class MailTest {

    @SpringBootApplication
    static class MailTestApplication {
    }

    /**
     * The field is static because the static property hook starts the server before any test
     * instance exists.
     */
    static GreenMail greenMail;

    @Autowired
    RenranoMail renranoMail;

    @Autowired
    JavaMailSenderImpl mailSender;

    /**
     * Binding port 0 lets the OS pick a free port. The socket is closed and only the number is
     * kept.
     */
    static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * This runs before the context is created, so the mail sender bean is built with this host and
     * port.
     */
    @DynamicPropertySource
    static void smtp(DynamicPropertyRegistry registry) throws IOException {
        int port = freePort();
        greenMail = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        registry.add("spring.mail.host", () -> "127.0.0.1");
        registry.add("spring.mail.port", () -> port);
    }

    @AfterAll
    static void stop() {
        greenMail.stop();
    }

    @Test
    public void sendsToEveryRecipientWithAttachments(@TempDir Path dir) throws Exception {
        File report = Files.write(dir.resolve("report.txt"), "r".getBytes()).toFile();
        File chinese = Files.write(dir.resolve("报告.txt"), "c".getBytes()).toFile();
        // The blank entries "" and " " are expected to be skipped, which leaves three real
        // recipients.
        renranoMail.sendMail("月报", "<b>hi</b>", Arrays.asList("to@a.test", ""), Arrays.asList("cc@a.test", " "),
                Collections.singletonList("bcc@a.test"), Arrays.asList(report, chinese));

        MimeMessage[] received = greenMail.getReceivedMessages();
        // GreenMail keeps one copy per recipient, so to, cc and bcc give three messages.
        assertEquals(3, received.length);
        for (String address : new String[]{"to@a.test", "cc@a.test", "bcc@a.test"}) {
            assertNotNull(greenMail.getUserManager().getUserByEmail(address));
        }
        MimeMessage message = received[0];
        assertEquals("月报", message.getSubject());
        MimeMultipart parts = (MimeMultipart) message.getContent();
        // The message should hold one HTML body part plus the two attachments.
        assertEquals(3, parts.getCount());
        assertTrue(parts.getBodyPart(0).isMimeType("text/html"));
        assertEquals("<b>hi</b>", parts.getBodyPart(0).getContent());
        assertEquals("report.txt", MimeUtility.decodeText(parts.getBodyPart(1).getFileName()));
        // The non-ASCII file name is expected to be encoded and to decode back to 报告.txt.
        assertEquals("报告.txt", MimeUtility.decodeText(parts.getBodyPart(2).getFileName()));
    }

    @Test
    public void failuresAreReported() throws Exception {
        // An empty recipient list is expected to be rejected with this message before any send.
        Exception empty = assertThrows(Exception.class,
                () -> renranoMail.sendMail("t", "x", Collections.emptyList()));
        assertEquals("邮件发送失败：收件人列表为空！", empty.getMessage());

        // Points the sender at a freshly freed port with no server behind it. The original port is
        // restored in finally so other tests still reach GreenMail.
        int port = mailSender.getPort();
        mailSender.setPort(freePort());
        try {
            Exception noServer = assertThrows(Exception.class,
                    () -> renranoMail.sendMail("t", "x", Collections.singletonList("to@b.test")));
            // The failure is expected to carry a short message and wrap the underlying error as
            // its cause.
            assertEquals("邮件发送失败", noServer.getMessage());
            assertNotNull(noServer.getCause());
        } finally {
            mailSender.setPort(port);
        }
    }
}

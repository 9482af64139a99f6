/*
 * Builds and sends an HTML email through the injected Spring mail sender. The public sendMail
 * overloads fill missing copy, blind-copy and attachment arguments, then all reach the
 * six-argument version. That version rejects an empty recipient list, then has
 * makeMessageWithFiles build a MimeMessage whose multipart holds the HTML body first and any
 * attachments after it, and finally sends it.
 */
package com.renrano.framework.mail;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.JavaMailSenderImpl;
import org.springframework.stereotype.Component;

@Component
public class RenranoMail {
    /**
     * Injected as the concrete JavaMailSenderImpl type, so the context must hold a bean of that
     * class.
     */
    @Autowired
    JavaMailSenderImpl mailSender;

    public void haha() {}

    /**
     * 发送邮件到指定的收件人邮箱 --------------- 全匹配
     *
     * @param title：邮件主题
     * @param html：邮件正文
     * @param to:收件人邮箱List
     * @throws Exception
     */
    public void sendMail(String title, String html, List<String> to) throws Exception {
        // Passes empty lists rather than null, so no copy or blind-copy recipients are added.
        this.sendMail(title, html, to, new ArrayList<>(), new ArrayList<>());
    }
    /**
     * 发送邮件到指定的收件人邮箱 --------------- 全匹配
     *
     * @param title：邮件主题
     * @param html：邮件正文
     * @param to:收件人邮箱List
     * @param cc:抄送人List
     * @throws Exception
     */
    public void sendMail(String title, String html, List<String> to, List<String> cc) throws Exception {
        this.sendMail(title, html, to, cc, new ArrayList<>());
    }

    public void sendMail(String title, String html, List<String> to, List<String> cc, List<String> bcc) throws Exception {
        // A null file list is treated downstream as "no attachments".
        this.sendMail(title, html, to, cc, bcc, null);
    }

    /**
     * 发送邮件到指定的收件人邮箱 --------------- 根据实际情况重载,第一个参数各个重载一样
     *
     * @param title：邮件主题
     * @param text：邮件正文
     * @param to:收件人邮箱List
     * @param cc:抄送人List
     * @param bcc:密送人List
     * @param files:附件List
     * @throws Exception
     */
    public void sendMail(String title, String text, List<String> to, List<String> cc, List<String> bcc, List<File> files) throws Exception {
        // This check sits outside the try block, so its message reaches the caller directly
        // instead of being wrapped as "邮件发送失败".
        if (to == null || to.size() == 0)
            throw new Exception("邮件发送失败：收件人列表为空！");
        // The caller creates the multipart, and makeMessageWithFiles fills it with the body part
        // and then each attachment.
        Multipart mp = new MimeMultipart();
        MimeMessage msg;
        try {
            msg = makeMessageWithFiles(title, text, to, cc, bcc, files, mp, this.mailSender);
            mailSender.send(msg);
            System.out.println("邮件发送成功！");

        } catch (Exception e) {
            // Failures while building the message, such as an address that cannot be parsed, are
            // wrapped here along with send failures, with the original kept as the cause.
            throw new Exception("邮件发送失败", e);
        }
    }
    /**
     * 创建邮件
     *
     * @param title      邮件主题
     * @param text       邮件正文(Html文本)
     * @param to         收件人邮箱List
     * @param cc         抄送人邮箱List
     * @param bcc        密送人邮箱List
     * @param files      附件文件
     * @param mp         存放正文和附件的Multipart
     * @param mailSender 用于创建邮件的发送器
     * @return 创建好的邮件
     */
    private static MimeMessage makeMessageWithFiles(String title, String text, List<String> to, List<String> cc, List<String> bcc, List<File> files, Multipart mp, JavaMailSender mailSender ) throws MessagingException, UnsupportedEncodingException {
        // Creating the message through the sender gives it the sender's mail session.
        MimeMessage msg = mailSender.createMimeMessage();
        msg.setSubject(title);// 设置邮件主题
        msg.setText(text);// 设置邮件正文
        // The to list is not null-checked here because sendMail has already rejected null. Empty
        // or null entries are skipped, and an entry holding several comma-separated addresses adds
        // all of them.
        for (String address : to)
            if (StringUtils.isNotEmpty(address))
                msg.addRecipients(Message.RecipientType.TO, address);
        if (cc != null)
            for (String address : cc)
                if (StringUtils.isNotEmpty(address))
                    msg.addRecipients(Message.RecipientType.CC, address);
        if (bcc != null)
            for (String address : bcc)
                if (StringUtils.isNotEmpty(address))
                    msg.addRecipients(Message.RecipientType.BCC, address);
        // The HTML body is added before any attachment, so it is always the first part.
        BodyPart mdp = new MimeBodyPart(); // 新建一个存放邮件内容的BodyPart对象
        mdp.setContent(text, "text/html; charset=utf-8"); // 给BodyPart对象设置内容和格式/编码方式
        mp.addBodyPart(mdp); // 将含有邮件内容的BodyPart加入到MimeMultipart对象中
        msg.setContent(mp); // 把mp作为消息对象的内容
        MimeBodyPart attachmentBodyPart;
        FileDataSource fds;
        if (files != null && files.size() > 0) {
            for (File f : files) {
                attachmentBodyPart = new MimeBodyPart(); // 新建一个存放附件的BodyPart
                fds = new FileDataSource(f); // 得到数据源
                attachmentBodyPart.setDataHandler(new DataHandler(fds)); // 得到附件本身并至入BodyPart
                // MIME-encodes the file name so that non-ASCII names, such as Chinese ones,
                // survive in the header.
                attachmentBodyPart.setFileName(MimeUtility.encodeWord(f.getName())); // 得到文件名同样至入BodyPart
                mp.addBodyPart(attachmentBodyPart); // 将BodyPart加入到MimeMultipart对象中(可以加入多个BodyPart)
            }
            // Sets the multipart again after the attachments have been added to it.
            msg.setContent(mp); // 把mp作为消息对象的内容
        }
        return msg;
    }



}

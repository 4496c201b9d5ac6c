/*
 * Sends an email, or a series of emails, through a JavaMail SMTP or SMTPS transport, splitting
 * attachment files across several messages when their total size would pass a configured
 * threshold, and optionally packing them into zip archives. Setters store recipients, subject,
 * charset, credentials and the threshold. send(MailFile) copies the body and attachment lists in,
 * checks that some recipient exists and runs sendMail. sendMail connects first, lets
 * splitIntoBatches fill a list of path vectors, and sendBatches turns each vector into one
 * MimeMessage through buildAndSend on the same open transport. clear() runs after every send that
 * reaches sendMail, successful or not, dropping state and deleting the registered temporary zip.
 */
package jet.export.mail;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Each step reads and rewrites instance fields rather than passing values, so the order
 * connectTransport, splitIntoBatches, sendBatches matters: buildAndSend reads the attachments
 * field that sendBatches swaps per batch. Because clear() sets the session properties, recipient
 * lists and temp-file list to null, the configuration of an instance lasts for one send.
 */
public final class Mailing extends Object implements MailSend {
    /**
     * Stored in bytes; stays -1 unless setMailThreshold gets a positive value, and
     * splitIntoBatches splits only when it is above zero.
     */
    private long threshold = -1L;//set how big the file can be attach file
    private String bodyText = "";
    /**
     * Holds only the first line of the constructor's sender text, or "default" when that text was
     * null or empty.
     */
    private String fromAddress;
    private String subject = "";
    private String host;
    private Properties sessionProps;
    private String username;
    private String password;


    /**
     * Base name for the combined attachment zip; splitIntoBatches appends ".zip" and uses
     * attachFile.zip when this is null or empty.
     */
    private String zipFileName;
    /**
     * Collects messages from failed split steps and from exceptions during sending; sendMail
     * raises a MailException when it is non-empty.
     */
    private String errorMessage = "";
    /**
     * Byte allowance reserved for the body in splitAndZip once the real body has gone out in the
     * first batch, or when the body size passed in is zero; 5 * 1024 = 5120.
     */
    private static int DEFAULT_LIMIT = 1024 * 5;
    private String defaultCharset = "UTF-8";
    /**
     * Charset for the subject, plain-text body and attachment names; when null or empty,
     * defaultCharset (UTF-8) is used instead.
     */
    private String encoding;

    private Authenticator authenticator;
    /**
     * Copied from the MailFile on each send; decides whether splitIntoBatches and splitAndZip work
     * on zip archives or on raw files.
     */
    private boolean zipAttachments;

    /**
     * Opened once in connectTransport and shared by every message of one send; sendBatches closes
     * it.
     */
    private Transport transport;
    private Session session;

    /**
     * Attachment file paths; first the full list from the MailFile, then, inside sendBatches, the
     * vector of the batch being sent.
     */
    private Vector attachments;
    /**
     * Body file paths; the first entry decides between a text and an HTML body. Set to null after
     * the first message so later batches carry no body files.
     */
    private Vector bodyFiles;
    /**
     * File suffixes that splitIntoBatches groups with HTML attachments instead of with images when
     * splitting.
     */
    private Vector excludeSuffixes;
    private Vector bccAddresses = new Vector();
    private Vector ccAddresses = new Vector();
    private Vector toAddresses = new Vector();
    /**
     * One Vector of file path strings per message to send, filled in order by splitIntoBatches and
     * splitAndZip.
     */
    private ArrayList batches;

    /**
     * Read only in sendMail: when splitting recorded an error, true sends the batches that were
     * built, false closes the transport without sending.
     */
    private boolean reuseConnection = true;
    private boolean useSsl = false;

    private String htmlSuffix = ".html";
    private String htmSuffix = ".htm";
    /**
     * clear() deletes every file listed here that still exists.
     */
    private Vector tempFiles = new Vector();//use to save the temp compressed files.

    public Mailing(String host, int defaultPort, String fromAdd, byte mailServerType) {
        sessionProps = new Properties();
        this.host = host;

        // 1 selects an SSL (smtps) server
        if (mailServerType == 1) {
            useSsl = true;
            sessionProps.put("mail.smtps.host", host);
            sessionProps.put("mail.smtps.port", String.valueOf(defaultPort));
            sessionProps.put("mail.transport.protocol", "smtps");
            sessionProps.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
        } else {
            sessionProps.put("mail.smtp.host", host);
            sessionProps.put("mail.smtp.port", String.valueOf(defaultPort));
            sessionProps.put("mail.transport.protocol", "smtp");
        }
        if (fromAdd == null || fromAdd.length() == 0)
            fromAdd = "default";
        this.fromAddress = firstLine(fromAdd);
    }

    /**
     * Specified the threshold size for the whole mail. It unit is KB. Because of there is a lot attachFiles and each has different size,
     * in order to prevent the SMTP server rejected the large size mail, it is better to divide into several small size mail send. And After the batch sizes 
     * add together, will not exceed threshold that need.
     * 
     * @param size, it is a long value, and it unit is KB. a long value.
     */
    @Override
    public void setMailThreshold(long size) {
        // Zero or negative sizes are ignored and keep the previous value; 500 gives 500 * 1024 =
        // 512000 bytes.
        if (size > 0)
            this.threshold = size * 1024L;
    }

    /**
     * Set main recipient address and also can joint more then one address.
     * 
     * @param address - Recipient address.
     */
    @Override
    public void setTOAddress(String address) {
        // Replaces the whole TO list rather than adding to it; null or empty clears the current
        // list.
        if (address != null && address.length() > 0)
            toAddresses = parseAddresses(address);
        else
            toAddresses.removeAllElements();
    }

    /**
     * Send a copy to given address and also can joint more then one address
     * 
     * @param address - Copy Recipient address.
     */
    @Override
    public void setCCAddress(String address) {
        // Same rules as setTOAddress, applied to the CC list.
        if (address != null && address.length() > 0)
            ccAddresses = parseAddresses(address);
        else
            ccAddresses.removeAllElements();
    }

    private Vector parseAddresses(String allAddresses) {
        Vector vector = new Vector();
        StringTokenizer tokens = new StringTokenizer(allAddresses, " ;,");
        while (tokens.hasMoreTokens()) {
            vector.addElement(tokens.nextToken());
        }
        return vector;
    }
    /**
     * Send a copy to given address, and the anyone who receive the mail cannot known who also receive the mail. 
     * Also can joint more then one address.
     * 
     * @param address - Blind Copy Recipient address.
     */
    @Override
    public void setBCCAddress(String address) {
        // Same rules as setTOAddress, applied to the BCC list.
        if (address != null && address.length() > 0)
            bccAddresses = parseAddresses(address);
        else
            bccAddresses.removeAllElements();		
    }

    /**
     * Set the mail subject name.
     * 
     * @param subjectName - Mail Subject name.
     */
    @Override
    public void setSubject(String subjectName) {
        // Null is stored as an empty subject.
        if (subjectName == null)
            this.subject = "";
        else
            this.subject = subjectName;
    }
    
    /**
     * If the mail has attached file need be compressed, the compressed file name will use it.
     * 
     * @param name - compressed file name.
     */
    @Override
    public void setZipFileName(String name) {
        // Stored as given; ".zip" is appended when the archive is created.
        this.zipFileName = name;
    }
    
    /**
     * Set the mail content encoding, You can choose other encoding 
     * 
     * @param name - mail body encoding, it is supposed use UTF-8
     */
    @Override
    public void setEncoding(String name) {
        // Not validated here; createAttachmentPart falls back to UTF-8 when this name is
        // unsupported.
        this.encoding = name;
    }

    /**
     * Clear the all recipient's email addresses.
     */
    public void clearAllAddress() {
        // The null checks matter because clear() sets these lists to null.
        if (toAddresses != null)
            toAddresses.clear();
        if (ccAddresses != null)
            ccAddresses.clear();
        if (bccAddresses != null)
            bccAddresses.clear();
    }

    /**
     * Set the SMTP user name and password and enable authentication.
     * 
     * @param username - SMTP server username.
     * @param password - SMTP server password.
     */
    @Override
    public void setAuthenticatMessage(String username, String password) {
        // Picks the auth property key from useSsl, which the constructor already fixed; the same
        // username and password also go to transport.connect explicitly.
        authenticator = new MailAuthenticator(username, password);
        if (useSsl)
            sessionProps.put("mail.smtps.auth", "true");
        else
            sessionProps.put("mail.smtp.auth", "true");
        this.username = username;
        this.password = password;
    }

    /**
     * Send out the mail, it will judge the mail itself, if it exceed the threshold size, it will spilt
     * 
     * @param mailfile - MailFile object with the attached file information.
     * @throws MessagingException
     * @throws MailException
     */
    @Override
    public void send(MailFile mailfile) throws MessagingException, MailException {
        // With a null MailFile only the attachment list is reset; body text, body files and the
        // zip flag keep whatever they held before.
        if (mailfile != null) {
            attachments = mailfile.getAttachFile();
            bodyFiles = mailfile.getCommentFile();
            excludeSuffixes = mailfile.getHtmlImageExp();
            bodyText = mailfile.getComment();
            zipAttachments = mailfile.compressAttachFile();
        } else {
            attachments = new Vector();
        }

        // At least one of TO, CC or BCC must hold an address; otherwise a MailException is thrown
        // before any connection is made, and clear() does not run.
        if ((toAddresses == null || toAddresses.size() == 0) &&
            (ccAddresses == null || ccAddresses.size() == 0) &&
            (bccAddresses == null || bccAddresses.size() == 0)) {
            throw new MailException(402405);
        } else {
            try {
                // clear() in the finally block runs whether sendMail succeeds or throws, so the
                // temporary zip is removed either way.
                sendMail();
            } finally {
                clear();
            }
        }
    }

    /**
     * Drops the lists and per-send JavaMail objects and deletes the files in tempFiles; each
     * vector is emptied before it is released.
     */
    @Override
    public void clear() {
        if (this.attachments != null) {
            attachments.clear();
            attachments = null;
        }
        if (this.bodyFiles != null) {
            bodyFiles.clear();
            bodyFiles = null;
        }
        if (this.excludeSuffixes != null) {
            excludeSuffixes.clear();
            excludeSuffixes = null;
        }
        // Empties the address lists before nulling them, since clearAllAddress skips lists that
        // are already null.
        clearAllAddress();
        toAddresses = null;
        ccAddresses = null;
        bccAddresses = null;
        sessionProps = null;
        if (batches != null) {
            batches.clear();
            batches = null;
        }
        authenticator = null;
        transport = null;
        session = null;
        // Only files that still exist are deleted; the result of delete() is not checked.
        if (this.tempFiles != null) {
            File file;
            for (int j = 0; j < tempFiles.size(); j++) {
                file = (File)tempFiles.get(j);
                if (file.exists())
                    file.delete();
            }
            tempFiles = null;
        }
    }

    /**
     * Builds a part whose content is read from the file by FileDataSource and whose name is the
     * last path element. The name is turned into bytes in the chosen charset and each byte is read
     * back as one ISO-8859-1 character, so the raw encoded bytes go into the header: "é.pdf" in
     * UTF-8 gives bytes C3 A9, which become the two characters Ã and ©.
     */
    private MimeBodyPart createAttachmentPart(String attachFileName, boolean isEmbedded) throws MessagingException {
        MimeBodyPart aFilePart = new MimeBodyPart();
        FileDataSource attachSource = new FileDataSource(attachFileName);
        aFilePart.setDataHandler(new DataHandler(attachSource));
        String name = getFileName(attachFileName);
        byte[] buf = new byte[512];
        try {
            // An unsupported charset name throws UnsupportedEncodingException, and the conversion
            // is then retried with UTF-8.
            if (encoding != null && encoding.length() > 0) {
                buf = name.getBytes(encoding);
            } else {
                buf = name.getBytes("UTF-8");
            }
            // trim() removes leading and trailing characters at or below a space, including any
            // produced from such bytes.
            name = new String(buf, "ISO8859-1").trim();
        } catch (UnsupportedEncodingException e1) {
            try {
                buf = name.getBytes("UTF-8");
                name = new String(buf, "ISO8859-1").trim();
            } catch (UnsupportedEncodingException e2) {
                // won't happen
            }
        }
        aFilePart.setFileName(name);
        // The Content-ID is the one the HTML mail exporter's cid: references name (HtmlTableExporter).
        if (isEmbedded)
            aFilePart.addHeader("Content-ID", name + ".mail@company.example");
        return aFilePart;
    }

    /**
     * A connection failure propagates straight from connectTransport, before the try block, so it
     * is not collected into errorMessage.
     */
    private void sendMail() throws MessagingException, MailException {
        connectTransport();
        try {
            String lineSep = System.getProperty("line.separator");
            // Split errors are recorded in errorMessage rather than thrown, so the check below
            // decides whether the batches that were built still go out.
            splitIntoBatches();
            if (errorMessage != null && errorMessage.length() != 0) {
                if (reuseConnection) {
                    sendBatches(lineSep);
                } else {
                    transport.close();
                }
            } else {
                sendBatches(lineSep);
            }

        } catch (Exception e) {
            // Any failure while splitting or sending is logged and its message appended, then
            // reported below as one MailException.
            if (JRLog.isError(2))
                JRLog.error(2, e);
            errorMessage += e.getMessage();
        }
        // A non-empty errorMessage, from splitting or from this catch, ends the send with a
        // MailException carrying the text; the field is reset only when no error occurred.
        if (errorMessage.length() > 0) {
            throw new MailException(402404, errorMessage);
        }
        errorMessage = "";
    }

    /**
     * The first batch carries the plain body and the body files; each later batch i gets the body
     * text plus a line separator and " Continue....... i" and no body files, so the third batch
     * ends with "Continue....... 2".
     */
    private void sendBatches(String lineSep) throws MessagingException, IOException {
        String bodyMessage = bodyText;
        if (batches != null) {
            int batchCount = batches.size();
            for (int i = 0; i < batchCount; i++) {
                if (i != 0) {
                    bodyMessage = bodyText + lineSep + " Continue....... " + i;
                    bodyFiles = null;
                }
                // buildAndSend reads the attachments field, so it is pointed at the current batch
                // before each message.
                attachments = (Vector)batches.get(i);
                buildAndSend(bodyMessage);
                // Pauses about 50 ms between messages on the shared connection.
                busyWait(50);
            }
        }
        transport.close();
    }

    /**
     * Returns the text before the earlier of the first CR or first LF: "a\r\nb" gives "a" and
     * "x\ny\rz" gives "x". Null and empty input come back unchanged.
     */
    private String firstLine(String src) {
        if (src == null)
            return null;
        if (src.length() == 0)
            return src;

        int index1 = src.indexOf('\r');
        int index2 = src.indexOf('\n');
        if (index2 != -1) {
            if (index1 == -1) {
                index1 = index2;
            } else {
                if (index1 > index2)
                    index1 = index2;
            }

        }
        if (index1 != -1)
            return src.substring(0, index1);
        return src;
    }

    /**
     * Builds one MimeMessage from the shared fields for the current batch and sends it on the open
     * transport.
     */
    private void buildAndSend(String bodyMessage) throws MessagingException, IOException {
        Multipart multipart;
        MimeMessage message = new MimeMessage(session);
        InternetAddress fromAdd = null;
        // A strict parse is tried first; if the text is not a valid address it becomes the
        // personal name with an empty address, first in the default charset and then in UTF-8.
        try {
            fromAdd = new InternetAddress(fromAddress);
        } catch (AddressException e) {
            // may have to encode
            try {
                fromAdd = new InternetAddress("", fromAddress);
            } catch (UnsupportedEncodingException e1) {
                try {
                    fromAdd = new InternetAddress("", fromAddress, "UTF-8");
                } catch (UnsupportedEncodingException e2) {
                    // won't happen
                }
            }
        }
        message.setFrom(fromAdd);
        message.setSentDate(new Date());
        // TO is built even when empty; each entry is cut at its first line break and parsed, so a
        // malformed address throws AddressException out of this method.
        int recipientCount = toAddresses.size();
        InternetAddress[] recipients = new InternetAddress[recipientCount];
        for (int a = 0; a < recipientCount; a++)
            recipients[a] = new InternetAddress(firstLine((String)toAddresses.elementAt(a)));
        message.setRecipients(Message.RecipientType.TO, recipients);
        // CC and BCC headers are set only when their lists have entries.
        if (ccAddresses != null && ccAddresses.size() != 0) {
            recipientCount = ccAddresses.size();
            InternetAddress[] recipientCc = new InternetAddress[recipientCount];
            for (int a = 0; a < recipientCc.length; a++) {
                recipientCc[a] = new InternetAddress(firstLine((String)ccAddresses.elementAt(a)));
            }
            message.setRecipients(Message.RecipientType.CC, recipientCc);
        }
        if (bccAddresses != null && bccAddresses.size() != 0) {
            recipientCount = bccAddresses.size();
            InternetAddress[] recipientBcc = new InternetAddress[recipientCount];
            for (int a = 0; a < recipientBcc.length; a++) {
                recipientBcc[a] = new InternetAddress(firstLine((String)bccAddresses.elementAt(a)));
            }
            message.setRecipients(Message.RecipientType.BCC, recipientBcc);
        }
        // The subject is cut to its first line and encoded in the chosen charset, UTF-8 by
        // default.
        if (subject != null) {
            String encodeStr = null;
            if (this.encoding != null) {
                encodeStr = this.encoding;
            } else {
                encodeStr = defaultCharset;
            }
            message.setSubject(firstLine(subject), encodeStr);
        }
        // "mixed" is the default container; it is replaced by "related" below when an HTML body
        // comes with extra files to embed.
        multipart = new MimeMultipart("mixed");

        // A multipart message is built whenever body files are present (even an empty list) or the
        // batch has attachments; otherwise the body text is set directly on the message as plain
        // text.
        if (bodyFiles != null || attachments.size() != 0) {
            MimeBodyPart msgPart;
            msgPart = new MimeBodyPart();
            if (bodyFiles != null && bodyFiles.size() != 0) {
                // Only the first body file's name is checked: anything not ending in .txt is
                // treated as an HTML body with possible embedded images.
                if (!((String)bodyFiles.get(0)).endsWith(".txt")) {// html type
                    String htmlFileName;
                    int bodyFilesCount = bodyFiles.size();
                    if (bodyFilesCount > 1)
                        multipart = new MimeMultipart("related");
                    // The main HTML file is the first entry ending in .html or .htm, or entry 0
                    // when none does; for ["a.png", "r.html", "b.png"] it is index 1, and the two
                    // images become embedded parts.
                    int mainBodyIdx = 0;
                    for (int b = 0; b < bodyFilesCount; b ++) {
                        htmlFileName = (String)bodyFiles.get(b);
                        if (htmlFileName.endsWith(htmlSuffix) || htmlFileName.endsWith(htmSuffix)) {
                            mainBodyIdx = b;
                            break;
                        }
                    }
                    setHtmlContent(msgPart, (String)bodyFiles.get(mainBodyIdx));
                    if (bodyFilesCount > 1) {                    	
                        for (int b = 0; b < bodyFilesCount; b++) {
                            if (b != mainBodyIdx) {
                                multipart.addBodyPart(createAttachmentPart((String)bodyFiles.get(b), true)); //The rest image need added as Embedded type.
                            }
                        }
                    }
                } else {
        			// Text body: the buffer is sized from available() and filled by one read, the
        			// bytes are decoded as UTF-8, and the body text, if any, is placed before it
        			// on its own line. The part is always labelled UTF-8, whatever the encoding
        			// field says.
        			FileInputStream fileInputStream = null;
    				try {
    					File fileName = new File((String)bodyFiles.get(0));
    					fileInputStream = new FileInputStream(fileName);
    					byte[] bytes = new byte[fileInputStream.available()];
    					fileInputStream.read(bytes);
    					fileInputStream.close();
    					fileInputStream = null;
    					String textBodyValue = new String(bytes, "UTF-8");
    					if (bodyMessage != null) {
    						StringBuffer mailBody = new StringBuffer(bodyMessage);
    						mailBody.append (System.getProperty("line.separator"));
    						mailBody.append (textBodyValue);
    						textBodyValue = mailBody.toString();
    					}
    					msgPart.setContent(textBodyValue, "text/plain" + "; charset=" + "UTF-8");
    				} catch (IOException ie ) {
    					throw new MessagingException("Produce IO exception when send the text file:" + ie.getMessage());
    				} finally {
    					if (fileInputStream != null)
    						try {fileInputStream.close();} catch (IOException ie) {}
    				}
                }
            } else {
                // No body files: the body text alone, labelled with the chosen charset.
                if (this.encoding != null && this.encoding.length() > 0) {
                    msgPart.setContent(bodyMessage, "text/plain" + "; charset=" + this.encoding);
                } else {
                    msgPart.setContent(bodyMessage, "text/plain" + "; charset=" + defaultCharset);
                }
            }
            // Nulled so that no later message of this send carries the body files again.
            bodyFiles = null;
            // Attachments are added as ordinary, non-embedded parts after any embedded images.
            if (attachments.size() != 0) {
                for (int b = 0; b < attachments.size(); b++) {
                    multipart.addBodyPart(createAttachmentPart((String) attachments.elementAt(b), false));
                }
            }
            // Inserted at index 0 so the body comes first; in a "related" container the first part
            // is the root that the embedded images belong to.
            multipart.addBodyPart(msgPart, 0);
            message.setContent(multipart);
        } else {
        	if (this.encoding != null && this.encoding.length() > 0) {
                message.setContent(bodyMessage, "text/plain" + "; charset=" + this.encoding);
        	} else {
                message.setContent(bodyMessage, "text/plain" + "; charset=" + defaultCharset);
        	}
        }

        // Sends to every TO, CC and BCC address gathered on the message.
        transport.sendMessage(message, message.getAllRecipients());
    }

    /**
     * Finds the HTML charset by reading ever longer prefixes of the file, each time from the
     * start: first min(size, 2048) bytes, then 4096, 6144 and so on, until "charset=" appears or
     * the whole file has been read. For a 5000-byte file without the marker in its first 2048
     * bytes, it reads 4096 bytes, then all 5000, and stops. It then reads the whole file and
     * decodes it with the charset found, or with UTF-8.
     */
    private void setHtmlContent(MimeBodyPart part, String htmlFile) throws IOException, MessagingException {
        File file = new File(htmlFile);
        long fileSize = file.length();
        int initialSize = 2048;
        if (fileSize < initialSize)
            initialSize = (int) file.length();
        byte[] htmlContent = new byte[initialSize];
        FileInputStream fis = new FileInputStream(file);
        String headStr = null;
        int charIdx = -1;
        // This local shadows the encoding field, so setEncoding has no effect on HTML bodies.
        String encoding = "UTF-8";
        try {
            fis.read(htmlContent);
            headStr = new String (htmlContent, "UTF-8");
            charIdx = headStr.indexOf("charset=");
            fis.close();
            fis = null;
            boolean readAllFile = false;
            int number = 2;
            // Each pass opens a new stream and reads from the beginning; readAllFile stops the
            // loop once the whole file has been examined.
            while (charIdx < 0) {
                int threshold = number * 2048;
                number ++;
                if (threshold > fileSize) {
                    threshold = (int)fileSize;
                    readAllFile = true;
                }
                byte[] tempBytes = new byte[threshold];
                fis = new FileInputStream(file);
                fis.read(tempBytes);
                fis.close();
                fis = null;
                headStr = new String (tempBytes, "UTF-8");
                charIdx = headStr.indexOf("charset=");
                if (readAllFile)
                    break;
            }
            // The value runs from just after "charset=" up to the next double quote. For example,
            // content="text/html; charset=ISO-8859-1" yields ISO-8859-1, and an opening double
            // quote right after "charset=" is skipped. A match at index 0 or a
            // value with no closing quote keeps UTF-8.
            if (charIdx > 0) {
                charIdx += 8;
                if (headStr.startsWith("\"", charIdx))
                    charIdx++;
                int quotIdx = headStr.indexOf("\"", charIdx);
                if (quotIdx > 0)
                    encoding = headStr.substring(charIdx, quotIdx);
            }
            headStr = null;
            // The full content is read in one call into a buffer of the file's length; an
            // unsupported charset name makes new String throw UnsupportedEncodingException, which
            // is an IOException.
            byte [] content = new byte[(int)file.length()];
            fis = new FileInputStream(file);
            fis.read(content);
            fis.close();
            fis = null;
    		// firstLine keeps the Content-Type parameter on one line if the extracted value held a
    		// line break.
    		part.setContent(new String(content, encoding), "text/html" + "; charset=" + firstLine(encoding));
        } finally {
            if (fis != null)
                fis.close();
        }
    }

    /**
     * Builds the session from sessionProps and the authenticator, so the setters must run first;
     * for SMTPS, rfc822 addresses are mapped to the smtps protocol.
     */
    private void connectTransport() throws MessagingException {
        session = Session.getInstance(sessionProps, authenticator);
        if (useSsl) {
            session.setProtocolForAddress("rfc822", "smtps");
            transport = session.getTransport("smtps");
        } else {
            transport = session.getTransport("smtp");
        }
        boolean connected = true;
        MessagingException lastEx = null;
        // Up to three connection attempts with an 800 ms pause after each failure; connected ends
        // true only when all three failed, and the last exception is then thrown. An interrupt
        // during the pause is swallowed.
        for (int i = 0; i < 3; i ++) {
            try {
                transport.connect(host, username, password);
                connected = false;
                break;
            } catch (MessagingException me) {
                connected = true;
                lastEx = me;
                try {
                    Thread.sleep(800);
                } catch (InterruptedException ie) {
                }
            }
        }
        if (connected)
            throw lastEx;// not connect to server
    }

    /**
     * Spins reading the clock until amountMs milliseconds have passed, without sleeping or
     * yielding.
     */
    private void busyWait(long amountMs) {
        long start = System.currentTimeMillis();
        long now = start;

        while (now - start < amountMs)
            now = System.currentTimeMillis();
    }

    /**
     * Fills batches from the attachments field. With no attachments it adds one empty batch so
     * that a single body-only message is sent. Otherwise it sizes the attachments, raw or zipped
     * into one archive. It then either sends them as one batch or, when attachments plus body
     * files pass the threshold, sorts them and hands them to splitAndZip, possibly in two groups.
     */
    private void splitIntoBatches() {
        //setMailThreshold() can set first to divide mail body and attachFile in the other mails
        //first time to calculate total size of content.
        batches = new ArrayList();
        // bodySize counts only the body files, not bodyText.
        long bodySize = totalSize();
        long attachSize = 0;
        boolean hasHtmlFile = false;

        if (attachments != null && attachments.size() != 0) {
            int attachCount = attachments.size();
            String[] fileList = new String[attachCount];
            String[] htmlList;
            String[] htmlImgList;
            String[] fileNameList = new String[attachCount];
            long[] fileSizeList = new long[attachCount];
            
            htmlList = null;
            htmlImgList = null;
            File file;
            String fname;
            File zipFile;
            String zipName;
            if (zipFileName == null || zipFileName.length() == 0)
                zipName = "attachFile.zip";
            else
                zipName = zipFileName + ".zip";
            // Every zip goes into the directory of the first attachment; getParentDir adds a
            // trailing separator.
            String zipDirName = getParentDir((String)attachments.get(0));
            zipFile = new File(zipDirName, zipName);
            // The combined archive replaces the originals when no split is needed, and it is
            // registered in tempFiles so clear() deletes it.
            if (zipAttachments) {
                //compress the attached files
                if (zipFile.exists())
                    zipFile.delete();
                try {
                    zipFiles(attachments, zipFile);
                    attachSize = zipFile.length();
                    tempFiles.add(zipFile);
                } catch (Exception e) {
                    // If zipping fails, the partial archive is removed and the raw sizes are
                    // summed instead, as in the uncompressed branch below.
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    for (int i = 0; i < attachCount; i++) {
                        fname = (String) attachments.get(i);
                        file = new File(fname);
                        fileNameList[i] = fname;
                        fileSizeList[i] = file.length();
                        attachSize += fileSizeList[i];
                        if (!hasHtmlFile) {
                            if (fname.endsWith(htmlSuffix) || fname.endsWith(htmSuffix))
                                hasHtmlFile = true;//represent has a html report file
                        }
                    }
                    fileList = null;
                }
            } else { //Get file location into array
                // Collects paths and sizes in parallel arrays and notes whether any attachment is
                // an .html or .htm file.
                for (int i = 0; i < attachCount; i++) {
                    fname = (String) attachments.get(i);
                    file = new File(fname);
                    fileNameList[i] = fname;
                    fileSizeList[i] = file.length();
                    attachSize += fileSizeList[i];
                    if (!hasHtmlFile) {
                        if (fname.endsWith(htmlSuffix) || fname.endsWith(htmSuffix))
                            hasHtmlFile = true;//represent has a html report file
                    }
                }
                fileList = null;
            }

            // If compress the file and the whole file is still bigger then the threadhold, need divide.
            if (threshold > 0 && attachSize + bodySize > threshold) { 
                // it exceed the threshold size, need to divide the attached file as sevaral batches.

                if (zipAttachments && zipFile.exists()) {
                    // The combined archive is deleted and per-file sizes are gathered, since
                    // splitting works on individual files; attachSize is not used after this
                    // point.
                    zipFile.delete();
                    for (int i = 0; i < attachCount; i++) {
                        fname = (String) attachments.get(i);
                        file = new File(fname);
                        fileNameList[i] = fname;
                        fileSizeList[i] = file.length();
                        if (!hasHtmlFile) {
                            if (fname.endsWith(htmlSuffix) || fname.endsWith(htmSuffix))
                                hasHtmlFile = true;//represent has a html report file
                        }
                    }
                    fileList = null;
                }
                int htmlFileNo = 0;
                long htmlFileSize = 0;
                long[] htmlSizeList = null;
                // Files ending in .html or .htm, or in one of excludeSuffixes, form the HTML
                // group; all others form the image group, which then replaces fileNameList and
                // fileSizeList. With ["r.html", "r.css", "p.png"] and excludeSuffixes [".css"],
                // the HTML group is r.html and r.css and the image group is p.png.
                if (hasHtmlFile) { //classify file with html
                    int imgFileNo = 0;
                    long imgFileSize = 0;
                    
                    htmlList = new String[attachCount];
                    htmlSizeList = new long[attachCount];
                    htmlImgList = new String[attachCount];
                    long[] htmlImgSizeList = new long[attachCount];
                    
                    for (int i = 0; i < attachCount; i++) {
                        fname = fileNameList[i];
                        if (fname.endsWith(htmlSuffix) || fname.endsWith(htmSuffix)) {
                            htmlList[htmlFileNo] = fname;
                            long curFileSize = fileSizeList[i];
                            htmlSizeList[htmlFileNo] = curFileSize;
                            htmlFileSize += curFileSize;
                            htmlFileNo++;
                        } else {
                            int exNumber = 0;
                            if (excludeSuffixes != null)
                                exNumber = excludeSuffixes.size();
                            int exIdx = 0;
                            for (exIdx = 0; exIdx < exNumber; exIdx ++) {
                                String exFix = (String)excludeSuffixes.get(exIdx);
                                if (fname.endsWith(exFix)) {
                                    htmlList[htmlFileNo] = fname;
                                    long curFileSize = fileSizeList[i];
                                    htmlSizeList[htmlFileNo] = curFileSize;
                                    htmlFileSize += curFileSize;
                                    htmlFileNo++;
                                    break;
                                }
                            }
                            // exIdx equals exNumber only when no suffix matched, since a match
                            // breaks out early.
                            if (exIdx == exNumber) {
                                htmlImgList[imgFileNo] = fname;
                                htmlImgSizeList[imgFileNo] = fileSizeList[i];
                                imgFileNo++;                                
                            }
                        }
                    }
                    fileNameList = new String[imgFileNo];
                    long[] imgSizes = new long[imgFileNo];
                    for (int j = 0; j < imgFileNo; j ++) {
                        fileNameList[j] = htmlImgList[j];
                        imgSizes[j] = htmlImgSizeList[j];
                    }
                    htmlImgList = null;
                    fileSizeList = imgSizes;
                    imgSizes = null;
                }

                // Sorted in place, smallest first, keeping names and sizes paired.
                sortBySize(fileNameList, fileSizeList);//ASC

                String[] cloneFileArray;
                long[] cloneSizeArray;
                cloneFileArray = fileNameList;
                cloneSizeArray = fileSizeList;
                fileNameList = null;
                fileSizeList = null;

                // When the HTML group alone passes the threshold, it is split first on its own and
                // carries the body allowance; the image group is then split with bodySize 0, which
                // splitAndZip turns into DEFAULT_LIMIT.
                if (hasHtmlFile && threshold > 0 && htmlFileSize > threshold) {
                    //If exceed threshold, and cannot attach HTML report
                    String[] cloneFileArray1 = new String[htmlFileNo];
                    long[] cloneSizeArray1 = new long[htmlFileNo];
                    for (int i1 = 0; i1 < htmlFileNo; i1 ++) {
                        cloneFileArray1[i1] = htmlList[i1];
                        cloneSizeArray1[i1] = htmlSizeList[i1];
                    }
                    sortBySize(cloneFileArray1, cloneSizeArray1);
                    htmlList = null;
                    try {
                        splitAndZip(cloneFileArray1, cloneSizeArray1, bodySize, zipDirName);
                    } catch (MailException e) {
                        // A split failure is recorded, and the image group is still processed
                        // below.
                        errorMessage += e.getMessage();
                    }
                    bodySize = 0;

                } else {
                    // Otherwise the HTML group is appended after the images into one array of
                    // attachCount entries, which fills it exactly because every file went to one
                    // of the two groups.
                    if (htmlFileNo > 0) {
                        //move the rest of image files to cloneFileArray 
                        long[] sizes = new long[attachCount];
                        fileNameList = new String[attachCount];
                        int imgCount = cloneFileArray.length;
                        for (int h = 0; h < imgCount; h++) {
                            fileNameList[h] = cloneFileArray[h];
                            sizes[h] = cloneSizeArray[h];
                        }
                        // move html files to cloneFileArray                      
                        for (int h1 = 0; h1 < htmlFileNo; h1++) {
                            fileNameList[h1 + imgCount] = htmlList[h1];
                            sizes[h1 + imgCount] = htmlSizeList[h1];
                        }
                        cloneFileArray = fileNameList;
                        cloneSizeArray = sizes;
                        fileNameList = null;
                        sizes = null;
                        fileSizeList = null;
                        htmlList = null;
                    }
                }

                // The combined list is sorted again so HTML files mix with images by size before
                // batching; failures are recorded rather than thrown.
                try {
                	//the array is a clone one and safe to sort it again
                    sortBySize(cloneFileArray, cloneSizeArray);
                    splitAndZip(cloneFileArray, cloneSizeArray, bodySize, zipDirName);
                } catch (MailException e) {
                    errorMessage += e.getMessage();
                }

            } else {
                // If no need to split, add them into only one batch.
                // If file has been compressed, only compressed file will be sent out
                if (zipAttachments && zipFile.exists()) {
                    attachments.removeAllElements();  //Compressed file replaced attached files
                    attachments.addElement(zipFile.getPath());
                }
                // The attachments vector itself becomes the single batch.
                batches.add(attachments);
                fileList = null;
                htmlList = null;
                htmlImgList = null;
                fileNameList = null;
            }

        } else {
            // No attachments: one empty batch still yields one message.
            batches.add(new Vector());
        }
    }

    //compress filearray, decide it will divide or not.
    private void splitAndZip(String[] fileArray, long[] sizeArray, long bodySize, String zipDirName) throws MailException {
        int startIdx = 0;
        int endIdx = 0;
        long limit = 0;

        long range = 0;
        int size = fileArray.length;
        boolean firstZip = true;
        Vector vect = null;
        Vector vec = null;
        String fname;
        long curSize;
        String zipFileName;
        File zf;
        
        // A zero or negative body size, as passed for a second group, reserves DEFAULT_LIMIT bytes
        // instead.
        if (bodySize <= 0)// divided by only by file
            bodySize = DEFAULT_LIMIT;

        int zipTolerance = 2 * 1024; // tolerance for zip overhead. 
        
        if (zipAttachments) {
            // Each file is zipped alone under a random name only to measure its compressed size;
            // that archive is deleted right after.
            for (int i = 0; i < size; i++) {
                String randomFileName = randomName() + ".zip";
                zipFileName = new File(zipDirName, randomFileName).getName();
                zf = new File(zipDirName, zipFileName);
                
                while (zf.exists()) { // confirm there is not file with the same name
                    zipFileName = new File(zipDirName, randomName()).getName();
                    zf = new File(zipDirName, zipFileName);                    
                }
                fname = fileArray[i];
                
                zipSingleFile (fname, zf);
                curSize = zf.length();

                // A single file whose compressed size passes the threshold minus the body
                // allowance minus the 2048-byte tolerance cannot fit any message: the files before
                // endIdx are zipped into one batch, and a MailException naming the file and size
                // is thrown.
                if(curSize > threshold - bodySize - zipTolerance) {
                    // compressed file is already bigger than threshold it cannot be sent in e-mail
                    // remove the last one
                    zf.delete();
                    // add all others to batch    
                    vec = null;
                    for(int j=0; j < endIdx; j++) {
                        if(vec == null) {
                            vec = new Vector();
                        }
                        vec.add(fileArray[j]);
                    }
                    // add last batch of small files
                    if(vec != null) {
                        File zipFile = new File(zipDirName, "attachedFile" + endIdx + ".zip");
                        zipFiles(vec, zipFile);
                        vec.clear();
                        vec.add(zipFile.getPath());
                        batches.add(vec);                        
                    }
                    
                    if (JRLog.isError(2))
                        JRLog.error(2, 2402402, 
                            fname + " Compress size is : " + curSize);
                    
                    throw new MailException(402402, new Object[]{fname, Long.valueOf(curSize)}, null);
                } else {
                    // remove zip file so that it will be recreated. We have already calculated the size
                    zf.delete();
                }
                // Example: a threshold of 102400, a body of 10240 and a tolerance of 2048 leave
                // 90112 bytes. Compressed sizes 30000, 40000 and 35000 reach 105000 at index 2, so
                // files 0 and 1 go into html2.zip, and range restarts at 35000 with the body
                // allowance set to 5120.
                range += curSize;

                endIdx = i;
                // The cut excludes the current file, which starts the next batch with range set to
                // its own size.
                if (range > threshold - bodySize - zipTolerance) {
                    // if the threshold is exceeded, split the batch and reset the range
                    vect = new Vector();
                    for (int j=startIdx; j < endIdx; j++) {
                        vect.add(fileArray[j]);
                    }
                    File zipFile = new File(zipDirName, "html" + endIdx + ".zip");
                    zipFiles(vect, zipFile);
                    vect.clear();
                    vect.add(zipFile.getPath());
                    batches.add(vect);                        
                    startIdx = endIdx;
                    range = curSize;
                    bodySize = DEFAULT_LIMIT;//Body only in the first batch mail
                }
            }// end for loop

            //Add last batch for the rest of small compressed files
            vec = null;
            // Whatever remains from startIdx to the end is zipped into attachedFile<endIdx>.zip as
            // the final batch; in the example above that is file 2 in attachedFile2.zip.
            for(int j=startIdx; j < size; j++) {
                if(vec == null) {
                    vec = new Vector();
                }
                vec.add(fileArray[j]);
            }
            // add last batch of small files
            if(vec != null) {
                File zipFile = new File(zipDirName, "attachedFile" + endIdx + ".zip");
                zipFiles(vec, zipFile);
                vec.clear();
                vec.add(zipFile.getPath());
                batches.add(vec);                        
            }

        } else { // No compression
            for (int i = 0; i < size; i++) {
                curSize = sizeArray[i];
                // If single file exceeds threshold - cannot be sent: try to zip and send in separate batch
                if(curSize > threshold - 256L) {
                    fname = fileArray[i];
                    if(firstZip) {
                        //First file that cannot be compressed stops send
                        JRLog.error(2, 2402403, fname);         
                        throw new MailException(402403, fname);                        
                    } else {
                        vect = new Vector(1);
                        String randomFileName = randomName() + ".zip";
                        zipFileName = new File(zipDirName, randomFileName).getName();
                        zf = new File(zipDirName, zipFileName);
                        while (zf.exists()) { // confirm there is not file with the same name
                            zipFileName = new File(zipDirName, randomName()).getName();
                            zf = new File(zipDirName, zipFileName);                    
                        }
                                                
                        zipSingleFile (fname, zf);
                        curSize = zf.length();
                        // if zip size of single file is bigger than threshold than skip it
                        if (curSize > threshold - bodySize) {
                            zf.delete();
                            // add all others to batch
                            vec = null;
                            for(int j=startIdx; j <= endIdx; j++) {
                                if(vec == null) {
                                    vec = new Vector();
                                }
                                vec.add(fileArray[j]);
                            }
                            if(vec != null) {
                                batches.add(vec);                        
                            }
                            
                            if (JRLog.isError(2))
                                JRLog.error(2, 2402403, fname);
                            throw new MailException(402403, fname);
                        } else {
                            // continue with other files
                            if(zf.exists()) {
                                vect.add(zf.getPath());
                            }                          
                            batches.add(vect);                            
                            bodySize = DEFAULT_LIMIT;//Body only in the first batch mail
                        } 
                    }                    
                } else {
                    // Example: a threshold of 100000 and a body of 5000 leave 95000. Sizes 20000,
                    // 30000 and 50000 reach 100000 at index 2, so files 0 and 1 form a batch, and
                    // index 2 starts the next one with range 50000 and an allowance of 5120.
                    range += curSize;
                    endIdx = i;
                    if (range > threshold - bodySize) {
                        // if the threshold is exceeded, split the batch and reset the range
                        vect = new Vector();
                        for (int j=startIdx; j < endIdx; j++) {
                            vect.add(fileArray[j]);
                        }
                        batches.add(vect);                            
                        startIdx = endIdx;
                        range = curSize;
                        bodySize = DEFAULT_LIMIT;//Body only in the first batch mail
                    }                    
                }
            }

            //Add last batch when no extra batches to be compressed
            vect = null;
            // The final batch runs from startIdx through endIdx inclusive, endIdx being the last
            // file added to range; in the example that is file 2 alone.
            for(int j=startIdx; j <= endIdx; j++) {
                if(vect == null) {
                    vect = new Vector();
                }
                vect.add(fileArray[j]);
            }
            if(vect != null) {
                batches.add(vect);                        
            }
        }
    }

    /**
     * Exchange sort, smallest size first, moving each name with its size, so sizes [300, 100, 200]
     * become [100, 200, 300]. Runs in quadratic time and changes the caller's arrays.
     */
    private void sortBySize(String[] fnameArray, long[] sizeArray) {
        String fname;
        long size;
        int fileNumber = fnameArray.length;
        int m = 0;
        for (m = 0; m < fileNumber; m++) {
            fname = fnameArray[m];
            size = sizeArray[m];
            for (int n = m + 1; n < fileNumber; n++) {
                if (size > sizeArray[n]) {
                    long tempSize = sizeArray[n];
                    String tempName = fnameArray[n];
                    sizeArray[n] = size;
                    fnameArray[n] = fname;
                    sizeArray[m] = tempSize;
                    fnameArray[m] = tempName;
                    size = tempSize;
                    fname = tempName;
                }
            }
        }
    }

    /**
     * Get the body files total size;
     * 
     * @return long
     */
    private long totalSize() {
        // File.length() returns 0 for a missing file, so such body files add nothing.
        long size = 0;
        if (bodyFiles != null) {
            File f = null;
            for (int i = 0, n = bodyFiles.size(); i < n; i++) {
                size += new File((String)bodyFiles.get(i)).length();
            }
        }
        return size;
    }

    /**
     * Returns the last path element, or null for null or empty input.
     */
    private String getFileName(String fullPath) {
        String fileName = "";
        if (fullPath == null || fullPath.length() == 0)
            return null;
        File fs = new File(fullPath);
        return fs.getName();
    }

    /**
     * Returns the parent path with a trailing separator, or null for null or empty input;
     * "/tmp/r/a.pdf" gives "/tmp/r/" on a Unix-style system.
     */
    private String getParentDir(String fullPath) {
        String dirName = "";
        if (fullPath == null || fullPath.length() == 0)
            return null;
        File fs = new File(fullPath);
        return fs.getParent() + File.separator;
    }

    /**
     * Writes one entry, named by the file's base name, into a new archive that overwrites zipFile.
     * ZipOutputStream checks the declared entry size when the entry closes, so a file that changes
     * length while being read fails with a ZipException, which is wrapped as a MailException like
     * any IOException.
     */
    private void zipSingleFile(String filePath, File zipFile) throws MailException{
        FileInputStream in = null;
        FileOutputStream fileOut = null;
        ZipOutputStream zipOut = null;
        try {
            fileOut = new FileOutputStream(zipFile);
            zipOut = new ZipOutputStream(fileOut);
            File singleFile = new File(filePath);
            ZipEntry entry = new ZipEntry(singleFile.getName());
            long fileSize = singleFile.length();
            entry.setSize(fileSize);
            entry.setComment(singleFile.getName());
            zipOut.putNextEntry(entry);
            // The read buffer is the file length up to 1 MB; an empty file gives a zero-length
            // buffer, read returns 0, and the entry stays empty.
            if (fileSize > 1024 * 1024)
                fileSize = 1024 * 1024;// cap the read buffer at 1 MB
            byte[] buffer = new byte[(int) fileSize];
            in = new FileInputStream(singleFile);
            for (long n = in.read(buffer); n > 0; n = in.read(buffer)) {
                zipOut.write(buffer, 0, (int) n);
            }
            zipOut.closeEntry();
            in.close();
            in = null;
            zipOut.close();
            zipOut = null;
            fileOut.close();
            fileOut = null;
        } catch (IOException ie) {
            throw new MailException(402401, ie);
        } finally {
            // Closes whatever the normal path did not, ignoring close errors, so the original
            // exception is the one reported.
            try {
                if (in != null)
                    in.close();
            } catch (Exception ie) {}
            try {
                if (zipOut != null)
                    zipOut.close();
            } catch (Exception ie) {}
            try {
                if (fileOut != null)
                    fileOut.close();
            } catch (Exception ie) {}            
        }
    }

    /**
     * Returns a decimal integer from 0 to 100000000 drawn from SecureRandom, used as a temporary
     * zip file name.
     */
    private String randomName() {
        double a = 100000000;
        SecureRandom sr = new SecureRandom();
        int b = (int) Math.round(a * sr.nextDouble());

        return String.valueOf(b);
    }

    /**
     * Packs each listed file, in list order, into one new archive, with entries named by base name
     * only. Two files with the same base name in different directories make ZipOutputStream throw
     * a duplicate-entry ZipException, which is reported as a MailException.
     */
    private void zipFiles(Vector filelist, File zipfileName) throws MailException {
        FileOutputStream fileOut = null;
        ZipOutputStream zipOut = null;
        FileInputStream in = null;
        try {
            String fname;
            fileOut = new FileOutputStream(zipfileName);
            zipOut = new ZipOutputStream(fileOut);
            for (int i = 0; i < filelist.size(); i ++) {
                fname = (String)filelist.elementAt(i);
                File singleFile = new File(fname);
                ZipEntry entry = new ZipEntry(singleFile.getName());
                long fileSize = singleFile.length();
                entry.setSize(fileSize);
                entry.setComment(singleFile.getName());
                zipOut.putNextEntry(entry);
                if (fileSize > 1024 * 1024)
                    fileSize = 1024 * 1024;// cap the read buffer at 1 MB
                // Same 1 MB buffer cap as zipSingleFile; each input stream is closed before the
                // next file is opened.
                byte[] buffer = new byte[(int) fileSize];
                in = new FileInputStream(singleFile);
                long n;
                for (n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    zipOut.write(buffer, 0, (int) n);
                }
                zipOut.closeEntry();
                in.close();
                in = null;

                if (JRLog.isTrace(5))
                    JRLog.trace(5, 5402412, singleFile.getName() + " length:" + n);
            }
            zipOut.close();
            zipOut = null;
            fileOut.close();
            fileOut = null;
        } catch (IOException ie) {
            throw new MailException(402401, ie);
        } finally {
            // Cleanup for the failure path; close errors are ignored.
            try {
                if (in != null)
                    in.close();
            } catch (Exception ie) {}
            try {
                if (zipOut != null)
                    zipOut.close();
            } catch (Exception ie) {}
            try {
                if (fileOut != null)
                    fileOut.close();
            } catch (Exception ie) {}            
        }
    }
}

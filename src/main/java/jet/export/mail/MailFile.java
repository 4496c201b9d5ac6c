/*
 * Exposes a prepared mail's comment files, attachments, compression flag, comment text and HTML
 * side-file extensions, plus cleanup.
 */
package jet.export.mail;

import java.util.Vector;

public interface MailFile {

	public Vector getCommentFile();

	public Vector getAttachFile();

	public boolean compressAttachFile();

	public String getComment();

	public Vector getHtmlImageExp();

	public void clear();

}  // End of MailFile.java

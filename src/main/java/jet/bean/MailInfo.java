/*
 * Holds mail addressing and output options in package-visible fields filled once by the
 * constructors; the two constructors differ only in how image compression is given.
 */
package jet.bean;

public class MailInfo {
    String rcpt;
    String cc;
    String bcc;
    String subject;
    String comments;
    String xsdFile;
    boolean compress;
    boolean noMargin;
    boolean isSimPrintMode;
    boolean isDataOnlyXML;
    int rptformat;
    int uWidth;
    int uHeight;
    int isCompressImage;

    /**
     * Takes image compression as an int and stores it unchanged.
     */
    public MailInfo(String rcpt, String cc, String bcc, String subject, String comments, boolean compress, int rptformat, boolean noMargin, int uWidth, int uHeight, boolean isSimPrintMode, int isCompressImage, boolean isDataOnlyXML, String xsdFile) {
        this.rcpt = rcpt;
        this.cc = cc;
        this.bcc = bcc;
        this.comments = comments;
        this.subject = subject;
        this.compress = compress;
        this.rptformat = rptformat;
        this.noMargin = noMargin;
        this.uWidth = uWidth;
        this.uHeight = uHeight;
        this.isSimPrintMode = isSimPrintMode;
        this.isCompressImage = isCompressImage;
        this.isDataOnlyXML = isDataOnlyXML;
        this.xsdFile = xsdFile;
    }

    /**
     * Takes image compression as a flag and maps it to the same int field, so code reading
     * isCompressImage treats both constructors alike.
     */
    public MailInfo(String rcpt, String cc, String bcc, String subject, String comments, boolean compress, int rptformat, boolean noMargin, int uWidth, int uHeight, boolean isSimPrintMode, boolean compressImage, boolean isDataOnlyXML, String xsdFile) {
        this.rcpt = rcpt;
        this.cc = cc;
        this.bcc = bcc;
        this.comments = comments;
        this.subject = subject;
        this.compress = compress;
        this.rptformat = rptformat;
        this.noMargin = noMargin;
        this.uWidth = uWidth;
        this.uHeight = uHeight;
        this.isSimPrintMode = isSimPrintMode;
        // true is stored as 20 and false as -1; passing those numbers to the int constructor gives
        // the same object state.
        this.isCompressImage = compressImage ? 20 : -1;
        this.isDataOnlyXML = isDataOnlyXML;
        this.xsdFile = xsdFile;
    }
}

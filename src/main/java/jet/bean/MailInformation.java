/*
 * Holds everything needed to mail a report: the addresses, subject, body comments, connection
 * encryption and SMTP login, and which of twelve formats to attach along with each format's
 * options. Per-format data sits in parallel arrays indexed by format number, and every indexed
 * accessor requires 0 to 11, or it throws ArrayIndexOutOfBoundsException. The convenience setters
 * such as setCharWidth or setPrintModePDF create the matching parameter object on first use. An
 * explicit setTextParameter, setPDFParameters or setXmlParameter call made later replaces that
 * object and drops those settings, so call the explicit setters first. Until either kind of setter
 * runs, the parameter getters return null.
 */
package jet.bean;

import java.util.Vector;

/**
 * 邮件导出信息类
 * <br>The addresses, subject and comments of a mail, the formats (indexes of
 * jet.export.mail.mailconfig, 0 to 11) in which the report is attached, and the export
 * parameters of those formats. A format without its own parameter is exported with the
 * exporter's defaults.
 */
public class MailInformation
{
	/**
	 * Sizes every per-format array, so valid format numbers run from 0 to FORMAT_COUNT - 1.
	 */
	private static final int FORMAT_COUNT = 12;
	/**
	 * Format numbers used by the text convenience setters; textParameter marks PLAINTXT and
	 * TXTMAIL as normal text and SDFTEXT as SDF text.
	 */
	private static final int PLAINTXT = 1;
	private static final int SDFTEXT = 5;
	private static final int TXTMAIL = 11;

	private String mailFrom = null;
	private String mailTo = null;
	private String carbonCopy = null;
	private String blindCarbonCopy = null;
	private String subject = null;
	private String comments = null;
	private String encoding = null;
	private String folder = null;
	private String filename = null;
	private String rstFileName = null;
	private boolean archiveCompress = false;
	private boolean compressedRST = false;
	private boolean sentMail = false;
	private long limitSize = -1;
	private byte encryptConnectionFormat = 0;
	/**
	 * Stays null until setMailAuthencatorMessage runs, and isAuthencator reports exactly that.
	 */
	private String[] authencatorMessage = null;
	/**
	 * The caller's Vector is stored by reference, so later changes the caller makes to it show up
	 * here.
	 */
	private Vector otherAttachedFile = null;

	/**
	 * Java defaults fill these arrays, so an untouched format is not selected, has precision 0,
	 * keeps its link reports and has a null file name.
	 */
	private boolean[] mailFormats = new boolean[FORMAT_COUNT];
	private int[] precises = new int[FORMAT_COUNT];
	private boolean[] disableLinkReports = new boolean[FORMAT_COUNT];
	private String[] fileNames = new String[FORMAT_COUNT];

	/**
	 * Only the text and HTML parameters are kept per format; PDF, XML, PostScript, Excel and RTF
	 * each have a single object shared by whatever format uses it.
	 */
	private HtmlParameter[] htmlParameters = new HtmlParameter[FORMAT_COUNT];
	private TextParameter[] textParameters = new TextParameter[FORMAT_COUNT];
	private PDFParameter pdfParameter = null;
	private XmlParameter xmlParameter = null;
	private PSParameter psParameter = null;
	private ExcelParameter excelParameter = null;
	private RtfParameter rtfParameter = null;

	public void setMailFrom(String mailFrom)
	{
		this.mailFrom = mailFrom;
	}

	public String getMailFrom()
	{
		return mailFrom;
	}

	public void setMailTo(String mailTo)
	{
		this.mailTo = mailTo;
	}

	public String getMailTo()
	{
		return mailTo;
	}

	public void setCarbonCopy(String carbonCopy)
	{
		this.carbonCopy = carbonCopy;
	}

	public String getCarbonCopy()
	{
		return carbonCopy;
	}

	public void setBlindCarbonCopy(String blindCarbonCopy)
	{
		this.blindCarbonCopy = blindCarbonCopy;
	}

	public String getBlindCarbonCopy()
	{
		return blindCarbonCopy;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public String getComments()
	{
		return comments;
	}

	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	public String getEncoding()
	{
		return encoding;
	}

	/**
	 * 设置导出文件的临时目录；未设置时使用系统临时目录
	 */
	public void setFolder(String folder)
	{
		this.folder = folder;
	}

	public String getFolder()
	{
		return folder;
	}

	/**
	 * 设置附件（及压缩包）的文件名
	 */
	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public String getFilename()
	{
		return filename;
	}

	/**
	 * 设置某一格式的附件文件名
	 */
	public void setFileName(int format, String name)
	{
		// An index outside 0 to 11 throws ArrayIndexOutOfBoundsException rather than being
		// ignored.
		fileNames[format] = name;
	}

	public String getFileName(int format)
	{
		return fileNames[format];
	}

	public void setRSTFileName(String rstFileName)
	{
		this.rstFileName = rstFileName;
	}

	public String getRSTFileName()
	{
		return rstFileName;
	}

	/**
	 * 设置附件是否压缩
	 */
	public void setArchiveCompress(boolean archiveCompress)
	{
		this.archiveCompress = archiveCompress;
	}

	public boolean isArchiveCompress()
	{
		return archiveCompress;
	}

	public void setCompressedRST(boolean compressedRST)
	{
		this.compressedRST = compressedRST;
	}

	public boolean isCompressedRST()
	{
		return compressedRST;
	}

	/**
	 * Set once the mail has been handed to the mail server.
	 */
	public void setSentMail(boolean sentMail)
	{
		this.sentMail = sentMail;
	}

	public boolean isSentMail()
	{
		return sentMail;
	}

	/**
	 * 设置每封邮件的最大尺寸（K）；-1为不分割
	 */
	public void setLimitSize(long limitSize)
	{
		this.limitSize = limitSize;
	}

	public long getLimitSize()
	{
		return limitSize;
	}

	/**
	 * 设置与邮件服务器连接的加密方式
	 */
	public void setEncryptConnectionFormat(byte format)
	{
		this.encryptConnectionFormat = format;
	}

	public byte getEncryptConnectionFormat()
	{
		return encryptConnectionFormat;
	}

	/**
	 * 设置SMTP认证信息
	 */
	public void setMailAuthencatorMessage(String user, String password, String from)
	{
		// A new array replaces any earlier one on every call, and isAuthencator turns true even if
		// all three values are null.
		this.authencatorMessage = new String[] {user, password, from};
	}

	/**
	 * @return user, password and from address, or null when no authentication is set
	 */
	public String[] getMailAuthencatorMessage()
	{
		return authencatorMessage;
	}

	public boolean isAuthencator()
	{
		return authencatorMessage != null;
	}

	/**
	 * 设置另外附加的文件（文件路径）
	 */
	public void setOtherAttachedFile(Vector files)
	{
		this.otherAttachedFile = files;
	}

	public Vector getOtherAttachedFile()
	{
		return otherAttachedFile;
	}

	/**
	 * 设置是否以某一格式附加报表
	 */
	public void setMailFormat(int format, boolean selected)
	{
		mailFormats[format] = selected;
	}

	public boolean getMailFormat(int format)
	{
		return mailFormats[format];
	}

	/**
	 * 设置某一格式的精度：0 随报表，1 普通，2 高精度
	 */
	public void setPrecise(int format, int precise)
	{
		precises[format] = precise;
	}

	public int getPrecise(int format)
	{
		return precises[format];
	}

	public void setDisableLinkReport(int format, boolean disable)
	{
		disableLinkReports[format] = disable;
	}

	public boolean isDisableLinkReport(int format)
	{
		return disableLinkReports[format];
	}

	/**
	 * 设置纯文本附件的字符宽度（列数）
	 */
	public void setCharWidth(int width)
	{
		// Only format PLAINTXT is affected; the SDF and TXTMAIL text parameters keep their own
		// widths.
		textParameter(PLAINTXT).setUDCHWidth(width);
	}

	/**
	 * 设置纯文本附件的字符高度（行数）
	 */
	public void setCharHeight(int height)
	{
		// Like setCharWidth, this creates the plain-text parameter if it is still missing.
		textParameter(PLAINTXT).setUDCHHeight(height);
	}

	/**
	 * 设置文本附件是否保留页眉页脚
	 */
	public void setKeepHeadFoot(boolean keep)
	{
		// Both text formats get the same flag, but TXTMAIL's parameter is left alone.
		textParameter(PLAINTXT).setHasHeadFoot(keep);
		textParameter(SDFTEXT).setHasHeadFoot(keep);
	}

	/**
	 * 设置PDF附件是否为模拟打印模式
	 */
	public void setPrintModePDF(boolean printMode)
	{
		// pdfParameter() creates the shared PDF parameter on first use, so this also makes
		// getPDFParameters non-null.
		pdfParameter().setIsSimPrintMode(printMode);
	}

	/**
	 * 设置PDF附件图片的压缩率
	 */
	public void setCompressImage(int ratio)
	{
		pdfParameter().setImageCompressRatio(ratio);
	}

	/**
	 * 设置XML附件是否只导出数据
	 */
	public void setOnlyDataXML(boolean onlyData)
	{
		// xmlParameter() creates the XML parameter on first use, so getXmlParameter is non-null
		// afterward.
		xmlParameter().setOnlyData(onlyData);
	}

	/**
	 * 设置XML附件所用的schema文件
	 */
	public void setXSDFile(String xsd)
	{
		xmlParameter().setSchemaFile(xsd);
	}

	public void setHtmlParameter(int format, HtmlParameter parameter)
	{
		// The given object replaces the slot as is, including any parameter built earlier by the
		// convenience setters.
		htmlParameters[format] = parameter;
	}

	public HtmlParameter getHtmlParameter(int format)
	{
		return htmlParameters[format];
	}

	public void setTextParameter(int format, TextParameter parameter)
	{
		// The given object replaces whatever textParameter had created; its normal-text flag is
		// not adjusted to fit the format.
		textParameters[format] = parameter;
	}

	public TextParameter getTextParameter(int format)
	{
		return textParameters[format];
	}

	public void setPDFParameters(PDFParameter parameter)
	{
		// Settings made earlier through setPrintModePDF or setCompressImage are lost when a new
		// object is stored here.
		this.pdfParameter = parameter;
	}

	public PDFParameter getPDFParameters()
	{
		return pdfParameter;
	}

	public void setXmlParameter(XmlParameter parameter)
	{
		this.xmlParameter = parameter;
	}

	public XmlParameter getXmlParameter()
	{
		return xmlParameter;
	}

	public void setPSParameter(PSParameter parameter)
	{
		this.psParameter = parameter;
	}

	public PSParameter getPSParameter()
	{
		return psParameter;
	}

	public void setExcelParameter(ExcelParameter parameter)
	{
		this.excelParameter = parameter;
	}

	public ExcelParameter getExcelParameter()
	{
		return excelParameter;
	}

	public void setRtfParameter(RtfParameter parameter)
	{
		this.rtfParameter = parameter;
	}

	public RtfParameter getRtfParameter()
	{
		return rtfParameter;
	}

	/**
	 * The text parameter of a format, made on first use; only SDF text is not normal text.
	 */
	private TextParameter textParameter(int format)
	{
		// The object is created and its normal-text flag set only when the slot is empty, so an
		// object the caller stored keeps its own flag. For example, textParameter(5) on an empty
		// slot gives normal text false, while textParameter(1) gives true.
		if (textParameters[format] == null)
		{
			textParameters[format] = new TextParameter();
			textParameters[format].setNormalTextFile(format == PLAINTXT || format == TXTMAIL);
		}
		return textParameters[format];
	}

	private PDFParameter pdfParameter()
	{
		// Lazy creation lets several PDF setters share one object in any order.
		if (pdfParameter == null)
			pdfParameter = new PDFParameter();
		return pdfParameter;
	}

	private XmlParameter xmlParameter()
	{
		if (xmlParameter == null)
			xmlParameter = new XmlParameter();
		return xmlParameter;
	}
}

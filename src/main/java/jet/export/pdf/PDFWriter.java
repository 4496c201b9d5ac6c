/*
 * Draws report pages into a PDF document through the iText library, converting the report's
 * top-down coordinates to PDF's bottom-up page space. A constructor binds a PdfWriter to the
 * document and to either a file created in the disk store or a caller-supplied stream, fixes the
 * image quality, and encrypts unless a signature is requested. open must run before any drawing
 * because it sets paperSize, which convertY reads, and contentBytes, through which every shape,
 * text, link, image and outline call paints; initPdfPage starts each later page. dispose closes
 * the document and ends the instance. The static encrypt and signAndEncrypt helpers also serve
 * PdfStamper callers.
 */
package jet.export.pdf;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfAction;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfDestination;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfOutline;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Hashtable;

import jet.bean.PDFParameter;
import jet.datastream.TOCNode;
import jet.export.ExportAuxInfo;
import jet.export.util.ImageEncoder;
import jet.export.util.URLEncoder;
import jet.util.MessageDigestMaker;

public class PDFWriter implements PDFConstants {
	/**
	 * Shared by all instances; supplies FontMetrics the first time getFontMetrics sees a font.
	 */
	static Toolkit _toolkit = Toolkit.getDefaultToolkit();
	/**
	 * Static cache from AWT Font to FontMetrics, shared by every instance; dispose on any instance
	 * empties it for all.
	 */
	static HashMap _fontMetrics = new HashMap();

	/**
	 * Font used by drawString(str, x, y, color); setFont must be called before that overload,
	 * which reads its size.
	 */
	PDFFont font;
	// 页面大小
	Dimension paperSize;
	// 生成的pdf文档
	PdfExt _pdf;
	// 是否嵌入字体
	boolean embedded = false;
	// 生成pdf的writer
	PdfWriter writer;

	/**
	 * Null until open and again after dispose, so every drawing call needs an open, undisposed
	 * writer.
	 */
	PdfContentByte contentBytes;

	/** 缓存写入pdf的图片 */
	Hashtable imgs;

	/** 图片压缩质量,-1表示不压缩 */
	int isCompress = -1;

	/**
	 * Produces the string IDs that key imgs and _imgIDCache.
	 */
	MessageDigestMaker mdmaker;

	/** 缓存图片摘要 */
	HashMap _imgIDCache = new HashMap();

	/**
	 * Supplies the disk store, which is used to create the output file and, in dispose, to report
	 * it finished.
	 */
	private ExportAuxInfo auxInfo;

    /**
     * Set only by the file-path constructor; it stays null with the stream constructor, so dispose
     * then skips fileUpdated.
     */
    private File outputFile;

    /**
     * The output file is created in the disk store and wrapped in a buffered stream before the
     * writer is bound to the document.
     */
    public PDFWriter(PdfExt pdfDoc, String filePath, PDFParameter pdfParam, ExportAuxInfo auxInfo) throws IOException, DocumentException, OutOfSpaceException {
    	this.auxInfo = auxInfo;
    	_pdf = pdfDoc;
        outputFile = auxInfo.getDiskStore().createFile(filePath);
        this.writer = PdfWriter.getInstance(pdfDoc, new BufferedOutputStream(new FileOutputStream(outputFile)));
        // A transparent export forces -1, so images keep their pixels and are never JPEG encoded;
        // otherwise the ratio is inverted, e.g. ratio 30 gives quality 70, and a ratio outside
        // 0..100 such as 120 gives -1.
        int r = pdfParam.getImageCompressRatio();
        if (pdfParam.isTransparent()) {
            isCompress = -1;
        } else {
            isCompress = (r < 0 || r > 100) ? -1 : (100 - r);
        }

        imgs = new Hashtable();
        mdmaker = new MessageDigestMaker();

        // With a signature requested, encryption is left to signAndEncrypt, which encrypts through
        // the stamper.
        if(!pdfParam.hasSignature())
        	encrypt(writer, pdfParam);

    }

	/**
	 * Same setup as the file constructor, but the caller's stream is used as given and outputFile
	 * stays null.
	 */
	public PDFWriter(PdfExt pdfDoc, OutputStream output, PDFParameter pdfParam, ExportAuxInfo auxInfo) throws DocumentException {
		_pdf = pdfDoc;
        this.writer = PdfWriter.getInstance(pdfDoc, output);

        int r = pdfParam.getImageCompressRatio();
        if (pdfParam.isTransparent()) {
            isCompress = -1;
        } else {
            isCompress = (r < 0 || r > 100) ? -1 : (100 - r);
        }

        imgs = new Hashtable();
        mdmaker = new MessageDigestMaker();

        if(!pdfParam.hasSignature())
        	encrypt(writer, pdfParam);
        this.auxInfo = auxInfo;
	}

	/**
	 * Must precede any drawing: paperSize feeds convertY and contentBytes is fetched only after
	 * the document is opened.
	 */
	public void open(Dimension paperSize, Color bgColor) {
		this.paperSize = paperSize;
		Rectangle size = new Rectangle(0, 0, this.paperSize.width, this.paperSize.height);
		size.setBackgroundColor(bgColor);
		_pdf.setPageSize(size);
		_pdf.open();
		contentBytes = writer.getDirectContent();
	}

	/**
	 * The size is set before newPage so that the new page takes this size and background color.
	 */
	void initPdfPage(Dimension paperSize, Color bgColor) throws DocumentException {
		this.paperSize = paperSize;
		Rectangle size = new Rectangle(0, 0, this.paperSize.width, this.paperSize.height);
		size.setBackgroundColor(bgColor);
		_pdf.setPageSize(size);
		_pdf.newPage();
	}

	/** 在PDF文档中设置裁剪区域 */
	void clip(float x, float y, float width, float height) {
		// The lower-left corner is the flipped bottom edge; e.g. paper height 842, y 100, height
		// 50 gives 692.
		contentBytes.rectangle(x, convertY(y + height), width, height);
		contentBytes.clip();
		// Ending the path without painting makes the rectangle act only as a clip, not as a
		// visible outline.
		contentBytes.newPath();
	}
	
	void clip(float x, float y, float width, float height, float roundness)
	{
		float m = roundness;
		
		// Roundness is capped at the shorter side and halved into a radius; e.g. width 40, height
		// 20, roundness 30 gives m 20 and radius 10.
		if(m > height || m > width)
			m  = height < width ? height : width;

		contentBytes.roundRectangle(x, convertY(y + height), width, height, m/2);

		contentBytes.clip();
		contentBytes.newPath();    //we do a new  path to set the clip
	}

	void saveState() {
		// A clip can only be undone by restoring, so callers bracket clip calls with saveState and
		// restoreState.
		contentBytes.saveState();
	}

	void restoreState() {
		contentBytes.restoreState();
	}

    /**
     * 对PDF文件进行加密.
     * @param writer 输出pdf的writer.
     * @param param 设置加密信息的参数,此值为NULL或hasEncryption()为FALSE时,函数返回.
     */
	public static void encrypt(PdfWriter writer, PDFParameter param) throws DocumentException {
	    if(param == null || ! param.hasEncryption()) return;
	    String ownerPassword = param.getOwnerPassword();
	    String userPassword = param.getUserPassword();
	    int permissions = param.getPermissions();
	    //权限密码为空时，权限密码与用户密码一致，并使用默认权限。
	    if(ownerPassword == null || ownerPassword.length() == 0) {
	        ownerPassword = userPassword;
	        permissions = 2108;
	    }
	    // The boolean picks 128-bit rather than 40-bit encryption in iText's setEncryption.
	    writer.setEncryption(param.isStrength128Bits(), userPassword, ownerPassword, permissions);
	}

    /**
     * 对PDF文件进行加密.
     * @param stamper 输出pdf的stamper.
     * @param param 设置加密信息的参数,此值为NULL或hasEncryption()为FALSE时,函数返回.
     */
    public static void encrypt(PdfStamper stamper, PDFParameter param) throws DocumentException {
        // Applies the same password and permission rules as the PdfWriter variant, but to a
        // stamper.
        if(param == null || ! param.hasEncryption()) return;
        String ownerPassword = param.getOwnerPassword();
        String userPassword = param.getUserPassword();
        int permissions = param.getPermissions();
        //权限密码为空时，权限密码与用户密码一致，并使用默认权限。
        if(ownerPassword == null || ownerPassword.length() == 0) {
            ownerPassword = userPassword;
            permissions = 2108;
        }
        stamper.setEncryption(param.isStrength128Bits(), userPassword, ownerPassword, permissions);
    }

	/**
	 * 对PDF文件进行加密和数字签名.
     * @param store 储存私钥和证书的keystore.
     * @param stamper 输出pdf的stamper.
     * @param param 设置加密和签名信息的参数,此值为NULL或hasSignature()为FALSE时不进行签名.
	 */
    public static void signAndEncrypt(KeyStore store, PdfStamper stamper, PDFParameter param) throws DocumentException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // Encryption runs first, so it is applied even when no signature follows.
        encrypt(stamper, param);
        if(param == null || ! param.hasSignature()) return;
        // Only the first alias in the keystore is used for both the key and its certificate chain.
        String alias = store.aliases().nextElement();
        // The digital ID file password also unlocks the private key.
        PrivateKey key = (PrivateKey) store.getKey(alias,param.getDigitalIDFilePassword().toCharArray());
        Certificate[] chain = store.getCertificateChain(alias);
        PdfSignatureAppearance sap = stamper.getSignatureAppearance();
        // No CRL is passed; the signature filter comes from toSignatureMethod.
        sap.setCrypto(key, chain, null, toSignatureMethod(param.getSignatureMethod()));
        sap.setReason(param.getSigningReason());
        sap.setLocation(param.getSigningLocation());
        sap.setContact(param.getSigningContact());
    }

    /**
     * Maps 1 to VERISIGN_SIGNED and 2 to WINCER_SIGNED; 0 and every other value fall to
     * SELF_SIGNED.
     */
    private static PdfName toSignatureMethod(int i) {
        PdfName signatureMenthod = null;
        switch(i) {
        case 0:
        default:
            signatureMenthod = PdfSignatureAppearance.SELF_SIGNED;
            break;
        case 1:
            signatureMenthod = PdfSignatureAppearance.VERISIGN_SIGNED;
            break;
        case 2:
            signatureMenthod = PdfSignatureAppearance.WINCER_SIGNED;
            break;
        }
        return signatureMenthod;
    }

	/**
	 * A null or empty password leaves the document unencrypted; otherwise the password serves as
	 * user and owner at 128 bits with the fixed permissions.
	 */
	public void setEncryption(String userPassword) {
		if(userPassword == null || userPassword.length() == 0)
			return;

		try {
			// iText refuses encryption once the document is open; the resulting DocumentException
			// is only logged, so the PDF is written unencrypted.
			writer.setEncryption(true, userPassword, userPassword,
				2108);
		} catch(DocumentException e) {
	        //Error when encrypt
            if(JRLog.isError(2)) {
		        JRLog.error(2, 2401006, e);
            }
		}
	}

	/**
	 * The root becomes a top-level outline entry, and its children are nested under it
	 * recursively. Positions are converted to pixels at 72 per inch before flipping y. The pages
	 * of the nodes count from the first page of their report, which follows pageOffset pages.
	 */
	void drawToc(TOCNode root, int pageOffset) {
		if(root == null)
			return;

		String l = root.getNodeDisplayValue();
		float x = (float) Unit.convertUnitToPixel(root.getX(), 72);
		float y = convertY(Unit.convertUnitToPixel(root.getY(), 72));

		// Destination type 0 with zoom 0 places the node's position at the top-left of the view;
		// e.g. y of one inch becomes 72 and, on an 842-high page, 770 after flipping.
		PdfDestination destination = new PdfDestination(0, x, y, 0);
		PdfAction action = PdfAction.gotoLocalPage(root.getPage() + pageOffset, destination, writer);
		// The outline root comes from contentBytes, so open must have run first.
		PdfOutline parent = new PdfOutline(contentBytes.getRootOutline(), action, l);

		int nodes = root.getNodeCount();
		for(int i = 0; i < nodes; i++)
			addTocNode(parent, (TOCNode) root.getNode(i), pageOffset);

	}

	/**
	 * Recurses once per level of the tree, attaching each child under its parent's outline; null
	 * children are skipped.
	 */
	private void addTocNode(PdfOutline parent, TOCNode node, int pageOffset) {
		if(node == null)
			return;

		String l = node.getNodeDisplayValue();
		float x = (float) Unit.convertUnitToPixel(node.getX(), 72);
		float y = convertY(Unit.convertUnitToPixel(node.getY(), 72));

		PdfDestination destination = new PdfDestination(0, x, y, 0);
		PdfAction action = PdfAction.gotoLocalPage(node.getPage() + pageOffset, destination, writer);

		PdfOutline outline = new PdfOutline(parent, action, l);
		int nodes = node.getNodeCount();
		for(int i = 0; i < nodes; i++)
			addTocNode(outline, (TOCNode) node.getNode(i), pageOffset);
	}

	/** 设置PDF文档的编码 */
	public void setEncoding(String encoding) {
		_pdf.setEncoding(encoding);
	}

	/** 设置字体及是否嵌入字体 */
	public void setFont(PDFFont pdfFont, boolean isEmbedded) {
		font = pdfFont;
		embedded = isEmbedded;
	}

	public static FontMetrics getFontMetrics(Font f) {
		// The first lookup of a font asks the toolkit; later lookups of an equal Font return the
		// cached metrics.
		Object obj = _fontMetrics.get(f);
		if(obj != null)
			return (FontMetrics)obj;

		FontMetrics fm = _toolkit.getFontMetrics(f);
		_fontMetrics.put(f,fm);
		return fm;
	}

    /**
     * Finish the writing of the pdf and close the file.
     */
    public void dispose() throws OutOfSpaceException, IOException {
		// Closing the document flushes the PDF to its output; afterwards contentBytes and _pdf are
		// null, so the instance cannot draw again.
		_pdf.close();
		imgs.clear();
		imgs = null;
		writer = null;
		contentBytes = null;
		_pdf = null;
		_fontMetrics.clear();

        if(outputFile != null) {
            // Only for the file-path constructor, reporting the finished file back to the disk
            // store.
            auxInfo.getDiskStore().fileUpdated(outputFile);
        }
    }

    /** 设置边线宽度,线风格 */
    public void setBorderStyle(float width, int style) {
        // A style of zero or less changes nothing, so the dash and width already in the graphics
        // state stay in effect.
        if (style <= 0) return;
        setBorderWidth(applyBorderStyle(width, style));
    }

    /** 按线风格设置虚线样式,部分风格的线宽放大后再继续设置,返回最终线宽 */
    private float applyBorderStyle(float width, int style) {
        // Styles 6, 9, 12, 8, 11 and 14 widen d by 1.5 and then fall through to the pattern of 1,
        // 3, 4, 7, 10 and 13; e.g. style 8 at width 2 gives d 3, dashes 15 on and 9 off, and line
        // width 3. Unknown styles keep the current dash but still return the width.
        float d = width;
        switch (style) {
        case 6:
            d = scaleForDash(d);
        case 1:
            contentBytes.setLineDash(0);
            break;
        case 2:
            contentBytes.setLineDash(4*d, 3*d, 0);
            break;
        case 9:
            d = scaleForDash(d);
        case 3:
            // The dash length follows d while the gap stays 5.
            contentBytes.setLineDash(d, 5, 0);
            break;
        case 12:
            d = scaleForDash(d);
        case 4:
            contentBytes.setLineDash(new float[]{5*d, 3*d, d, 3*d}, 0);
            break;
        case 8:
            d = scaleForDash(d);
        case 7:
            contentBytes.setLineDash(5*d, 3*d, 0);
            break;
        case 11:
            d = scaleForDash(d);
        case 10:
            // This pattern ignores the width; only the returned width grows for style 11.
            contentBytes.setLineDash(12, 7, 0);
            break;
        case 14:
            d = scaleForDash(d);
        case 13:
            contentBytes.setLineDash(new float[]{5*d, 3*d, d, 3*d, d, 3*d}, 0);
            break;
        case 15:
        case 16:
        case 17:
            contentBytes.setLineDash(0);
            break;
        default:
            break;
        }
        return d;
    }

    private float scaleForDash(float d) {
        return 1.5f * d;
    }

    private void setBorderWidth(float width) {
        contentBytes.setLineWidth(width);
    }

    private void setLineJoinStyle(int join) {
        contentBytes.setLineJoin(join);
    }

    private void setLineCapStyle(int caps) {
        contentBytes.setLineCap(caps);
    }

    /** 绘制线条 */
    public void drawLine(float x1, float y1, float x2, float y2, float width, int style, Color color) {
        // A null color keeps whatever stroke color is already set.
        if(color != null) {
            setStrokeColor(color);
        }
        setBorderStyle(width, style);
        // For the solid styles cap style 2 extends each end by half the line width, so joined
        // segments meet without gaps; the cap is not reset afterwards.
        if (style == 6 || 
        		style == 1 || 
        		style == 15 || 
        		style == 16 || 
        		style == 17) {
            contentBytes.setLineCap(2);
        }
        contentBytes.moveTo(x1, convertY(y1));
        contentBytes.lineTo(x2, convertY(y2));
        contentBytes.stroke();
    }

    /** 填充矩形区域 */
    public void fillRect(float x, float y, float width, float height, Color color) {
        if(color != null) {
            setColor(color);
        }
        // Uses the same flipped lower-left corner as clip.
        contentBytes.rectangle(x, convertY(y + height), width, height);
        contentBytes.fill();
    }

    /** 填充矩形区域 */
    public void fillRect(java.awt.Rectangle r, Color color) {
        fillRect(r.x, r.y, r.width, r.height, color);
    }

    /** 绘制矩形区域 */
    public void drawRect(float x, float y, float width, float height, float borderWidth, int style,
            Color color) {
        if(color != null) {
            setStrokeColor(color);
        }
        setBorderStyle(borderWidth, style);
        contentBytes.rectangle(x, convertY(y + height), width, height);
        contentBytes.stroke();
    }

    /** 绘制矩形区域 */
    public void drawRect(java.awt.Rectangle r, float borderWidth, int style, Color color) {
        drawRect(r.x, r.y, r.width, r.height, borderWidth, style, color);
    }

    /** 绘制圆角矩形 */
    public void drawRoundRect(float x, float y, float width, float height, float roundness, float smooth, float lineWidth, int style, Color color) {
        if(color != null){
            setStrokeColor(color);
        }
        setBorderStyle(lineWidth, style);

        float m = roundness;
        // Same clamping as the rounded clip: roundness capped at the shorter side, then halved
        // into a radius.
        if(m > height || m > width)
            m  = height < width ? height : width;

        contentBytes.roundRectangle(x, convertY(y + height), width, height, m/2);
        contentBytes.stroke();
    }
    
    /** 填充圆角矩形 */
    public void fillRoundRect(float x, float y, float width, float height, float roundness, float smooth, Color color) {
        if(color != null){
            setColor(color);
        }

        float m = roundness;
        if(m > height || m > width)
            m  = height < width ? height : width;

        contentBytes.roundRectangle(x, convertY(y + height), width, height, m/2);
        contentBytes.fill();
    }

    /** 绘制椭圆 */
    public void drawOval(float x, float y, float width, float height, float lineWidth, int style, Color color) {
        if(color != null) {
            setStrokeColor(color);
        }
        setBorderStyle(lineWidth, style);

        // The ellipse takes two opposite corners of its bounding box, here the flipped top and
        // bottom edges; e.g. y 100, height 50 on an 842-high page gives 742 and 692.
        contentBytes.ellipse(x, convertY(y), x + width, convertY(y + height));
        contentBytes.stroke();
    }

    /** 填充椭圆区域 */
    public void fillOval(float x, float y, float width, float height, Color color) {
        if(color != null) {
            setColor(color);
        }
        contentBytes.ellipse(x, convertY(y), x + width, convertY(y + height));
        contentBytes.fill();
    }

    /** 绘制圆弧 */
    public void drawArc(float x, float y, float width, float height, float start, float extent, float lineWidth, int style, Color color) {
        if(color != null) {
            setStrokeColor(color);
        }
        setBorderStyle(lineWidth, style);
        // Start and extent are angles in degrees, measured in PDF's y-up space after the flip.
        contentBytes.arc(x, convertY(y), x + width, convertY(y + height), start, extent);
        contentBytes.stroke();
    }

    /** 填充圆弧 */
    public void fillArc(float x, float y, float width, float height, float start, float extent, Color color) {
        if(color != null) {
            setColor(color);
        }
        contentBytes.arc(x, convertY(y), x + width, convertY(y + height), start, extent);
        contentBytes.fill();
    }

    /** 生成指向本地文件的链接 */
    public void drawFileLink(String target, float x, float y, float width, float height) {
		// The two-argument action opens the target document at its page 1; the clickable box has
		// its top edge at the flipped y.
		PdfAction link = new PdfAction(target, 1);
		contentBytes.setAction(link, x, convertY(y) - height, x + width, convertY(y));
    }

    /** 生成指向pdf文档中某页的链接 */
    public void drawLocalLink(int localPage, float x, float y, float width, float height) {
		PdfDestination destination = new PdfDestination(0,
			-1, 10000, 0);

		PdfAction link = PdfAction.gotoLocalPage(localPage, destination, writer);

		contentBytes.setAction(link, x, convertY(y) - height, x + width, convertY(y));
    }

    /** 生成URL链接 */
    public void drawURLLink(String url, float x, float y, float width, float height) {
		PdfAction link = null;
		// The URL is only trimmed; a leading backslash marks a UNC path, which becomes a launch
		// action without encoding.
		String lowerCaseUrl = url.trim();
		if(lowerCaseUrl.startsWith("\\")) // UNC path
			link = new PdfAction(lowerCaseUrl, null, null, null);
		else {
			try {
				// If the system encoding is unsupported the error is logged, link stays null and
				// no annotation is added.
				link = new PdfAction(URLEncoder.encode(lowerCaseUrl, URLEncoder.getSystemURLEncoding()));
			} catch(UnsupportedEncodingException ex) {
                //Unsupported encoding when encode url
                if(JRLog.isError(2)) {
                    JRLog.error(2, ex);
                }
            }
		}

		if(link != null)
			contentBytes.setAction(link, x, convertY(y) - height, x + width, convertY(y));
    }

	/** 在PDF文档中显示字符串 */
	public void drawString(String str, BaseFont bf, int style, float size, float x, float y, Color color) {
		// Both fill and stroke are set to the color, and the phrase is shown left-aligned with no
		// rotation at the flipped baseline.
		setColor(color);
		contentBytes.setRGBColorStroke(color.getRed(), color.getGreen(), color.getBlue());
		com.lowagie.text.Font font = new com.lowagie.text.Font(bf, size, style);
		Phrase chunk = new Phrase(str, font);
		ColumnText.showTextAligned(contentBytes, 0, chunk, x, convertY(y), 0);
	}

	/** 在PDF文档中显示字符串 */
	public void drawString(String str, BaseFont bf, float size, float x, float y, Color color) {

		setColor(color);

		// Raw text operators with no style; x and the flipped y give the baseline start.
		contentBytes.beginText();
		contentBytes.setFontAndSize(bf, size);
		contentBytes.setTextMatrix(x, convertY(y));
		contentBytes.showText(str);
		contentBytes.endText();
	}

	/** 在PDF文档中显示字符串 */
	public void drawString(String str, float x, float y, Color color)
		throws IOException, DocumentException {
		// Nothing is drawn for null or empty text or a null color; the base font is resolved per
		// string from the current font and embed flag.
		if(str == null || str.length() == 0 || color == null)
			return;

		drawString(str, _pdf.getBaseFont(str, font, embedded, false), font.getSize(), x, y, color);
	}

	/**
	 * Digests each Image object once and returns the cached ID on later calls.
	 */
	protected String getImgID(Image img) {
		String ret = (String) _imgIDCache.get(img);
		if(ret != null) {
			return ret;
		} else {
			String imgID = mdmaker.generateString(img);
			_imgIDCache.put(img, imgID);
			return imgID;
		}
	}

	/** 在PDF文档中显示图片 */
	public void drawImage(Image img, float x, float y, float w, float h, String imgID) {

		if(img == null)
			return;

		// Without a given ID the digest is recomputed on every call; the resulting name keys imgs
		// so each distinct picture is converted only once.
		String imgName = imgID == null ? mdmaker.generateString(img) : imgID;
		com.lowagie.text.Image itextImage = (com.lowagie.text.Image) imgs.get(imgName);
		try {
			if(itextImage == null) {
				if(isCompress == -1) {
					itextImage = com.lowagie.text.Image.getInstance(img, null);
				} else {
					ImageEncoder imgEncoder = new ImageEncoder();
					// The quality is a fraction, e.g. isCompress 70 encodes at 0.7.
					byte[] b = imgEncoder.encoderImage(img, (isCompress / 100.0f));
					itextImage = com.lowagie.text.Image.getInstance(b);
				}
				imgs.put(imgName, itextImage);
			}

			// The cached image is shared, so its position and size are set again on every draw
			// before it is added.
			itextImage.setAbsolutePosition(x, convertY(y + h));
			itextImage.scaleAbsolute(w, h);
			contentBytes.addImage(itextImage);
		} catch(IOException e) {
            //Error when draw image
            if(JRLog.isError(2)) {
                // Failures are logged and the image is skipped instead of aborting the page.
                JRLog.error(2, 2401007, e);
            }
		} catch(DocumentException e) {
            //Error when draw image
            if(JRLog.isError(2)) {
                JRLog.error(2, 2401007, e);
            }
		}
	}

	public final void setColor(Color color) {
		contentBytes.setRGBColorFill(color.getRed(), color.getGreen(), color.getBlue());
	}

	public final void setStrokeColor(Color color) {
		contentBytes.setRGBColorStroke(color.getRed(), color.getGreen(), color.getBlue());
	}

	/**
	 * PDF's origin is bottom-left, so a top-down distance is subtracted from the page height, e.g.
	 * 842 - 100 = 742; paperSize must be set by open or initPdfPage.
	 */
	public final float convertY(double height) {
		return (float) (paperSize.height - height);
	}

	public Graphics2D getGraphics(float width, float height) {
		// Text drawn through this graphics is rendered as shapes rather than PDF text.
		return contentBytes.createGraphicsShapes(width, height);
	}

	/**
	 * A graphics that writes its strings as PDF text, in the PDF font that the document maps
	 * each AWT font to (PdfExt.getType1Font), where getGraphics draws them as outlines. Its
	 * images are JPEG encoded at the quality of the image compression, as drawImage does.
	 */
	public Graphics2D getTextGraphics(float width, float height) {
		return new PDFTextGraphics(contentBytes.createGraphics(width, height, new DefaultFontMapper() {
			public BaseFont awtToPdf(Font f) {
				try {
					return _pdf.getType1Font(f, false).getBaseFont();
				} catch(Exception e) {
					if(JRLog.isError(2))
						JRLog.error(2, 2401008, e);
					return super.awtToPdf(f);
				}
			}
		}, isCompress != -1, isCompress / 100.0f), _pdf);
	}
}

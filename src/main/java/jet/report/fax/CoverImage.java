/*
 * Draws a fax cover sheet as one black-and-white BufferedImage. The constructor or the setters
 * fill the text fields and four check flags, and getCoverImage renders everything again on each
 * call. The page size comes from page 1 of the Communicator given to setComm, or from a fixed
 * default when none is set or the page can't be read, so setComm must come before getCoverImage to
 * have any effect. The layout is proportional: margins, column positions and font size all derive
 * from the image width, and rows stack downward in multiples of the font size.
 */
package jet.report.fax;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.datastream.DSPage;

/**
 * The class creates Image from CoverInfo.
 */

class CoverImage {
	/**
	 * Printed as decimal text in the Pages row; set by the constructor or setTotalPage.
	 */
	private int totalPage;
	
  //Scale the text.
  private double textScale = 1;
	private Image coverImage = null;
	private String from = "";
	private String to = "";
	private String faxNumber = "";
	private String phone = "";
	private String date = "";
	private String re = "";
	private String company = "";
	private String comments = "";
	private boolean urgent = false;
	private boolean forReview = false;
	private boolean pleaseComment = false;
	private boolean pleaseReply = false;
  
	private String nameFont = "SansSerif";
  private String valueFont = "SansSerif";
  private String commentsFont = "Monospaced";
	private int pageResolution = 72;
	private Communicator communicator = null;

	public CoverImage () {
	}

  /**
   * A null string leaves that field at its empty-string default, so a missing value draws as blank
   * and never reaches drawString as null; the flags and the page count are copied as given.
   */
  public CoverImage(String myFax, String sender, String receiver, String enterprise, String contactNumber, String requestDate, String about,
									String commentsContent, boolean importantDocument, boolean reviewDocument, boolean pleaseComments, boolean pleaseReplies, int
									totalPageNumber) {
		this();
		if (myFax != null)
      faxNumber = myFax;
		if (sender != null)
      from = sender;
		if (receiver != null)
      to = receiver;
		if (enterprise != null)
      company = enterprise;
		if (contactNumber != null)
      phone = contactNumber;
		if (requestDate != null)
      date = requestDate;
		if (about != null)
      re = about;
		if (commentsContent != null)
      comments = commentsContent;
		urgent = importantDocument;
		forReview = reviewDocument;
		pleaseComment = pleaseComments;
		pleaseReply = pleaseReplies;
		totalPage = totalPageNumber;
	}

  public void setCompany(String str) {
    company = str;
  }

  public void setFrom(String str) {
    from = str;
  }

  public void setTo(String str) {
    to = str;
  }

	public void setFaxNmu(String str) {
		faxNumber = str;
	}

  public void setPhone(String str) {
    phone = str;
  }

	public void setComments(String str) {
		comments = str;
	}

	public void setDate(String str) {
		date = str;
	}

  public void setRe(String str) {
    re = str;
  }

  public void setTotalPage(int pageSize) {
    totalPage = pageSize;
  }

	public void setNameFont(String f) {
    nameFont = f;
  }

	public void setValueFont(String f) {
    valueFont = f;
  }

  public void setCommentsFont(String f) {
    commentsFont = f;
  }

	/**
	 * Each call builds a new image and replaces the previous one, so setter changes made between
	 * calls show up in the next result.
	 */
	public Image getCoverImage() {
		renderCover();
		return coverImage;
	}

  private void renderCover() {
    DSPage pageFormat = null;
    int defaultWidth;
    int defaultHeight;
    // With a Communicator that returns page 1, the size is that page area converted with a 72
    // argument. Otherwise the size is the fixed 1728 by 2387 default, including when getPage
    // throws JRStopEngineException, which is logged at level 2.
    if (communicator != null) {
      try {
        pageFormat = communicator.getPage(1);
      } catch (JRStopEngineException aee) {
        if (JRLog.isError(2))
        {
        	JRLog.error(2,aee);
        }
      }
      if (pageFormat == null) {
        defaultWidth = 1728;
        defaultHeight = 2387;
      }
      else {
        Rectangle rect = pageFormat.getPageArea();
        defaultWidth = Unit.convertUnitToPixel(rect.width, 72);
        defaultHeight = Unit.convertUnitToPixel(rect.height, 72);
      }
    }
    else {
      defaultWidth = 1728;
      defaultHeight = 2387;
    }
    //create image buffer with default width
    coverImage = new BufferedImage(defaultWidth, defaultHeight,
                                   BufferedImage.TYPE_BYTE_BINARY);


    //area width
    int width = defaultWidth - 2 * (defaultWidth / 10);
    //field
    int toCoordinateX = defaultWidth / 10 + width / 8;
    // Traced for the default size: the margin leftX is 172, width is 1728 - 344 = 1384,
    // toCoordinateX is 172 + 173 = 345, fromCoordinateX is 345 + 461 = 806, returnDataX is 806 +
    // 153 = 959, and companyCoordinateX is 197, an offset that is later added to leftX.
    int fromCoordinateX = toCoordinateX + width / 3;
    int returnDataX = fromCoordinateX + width / 9;
    //company
    int companyCoordinateX = width / 7;
    //start position y
    int startPointY = defaultHeight / 6;
    // The white fill and the clip use these scaled sizes; with textScale at 1 they equal the image
    // size exactly.
    int graphicsWidth = (int) (defaultWidth * textScale);
    int graphicsHeight = (int) (defaultHeight * textScale);
    Graphics2D graphics2D;
    Graphics graphics = coverImage.getGraphics();
    // Antialiasing hints are set only when the context is a Graphics2D; otherwise drawing goes
    // ahead without them.
    if (graphics instanceof Graphics2D) {
      graphics2D = (Graphics2D) graphics;
      graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                  RenderingHints.VALUE_ANTIALIAS_ON);
      graphics2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                  RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      graphics = graphics2D;
    }
    // A new TYPE_BYTE_BINARY image starts as all black pixels (index 0), so this white fill is
    // what gives the page its white background.
    graphics.setColor(Color.white);
    graphics.fillRect(0, 0, graphicsWidth, graphicsHeight);
    graphics.clipRect(0, 0, graphicsWidth, graphicsHeight);
    graphics.setColor(Color.black);
    //text size
    int fontSize = (int) (width / (15 * 2.32F));
    // For the default size, fontSize is 1384 / 34.8 = 39.77, truncated to 39; the title font is
    // five times that, 195.
    Font boldFont = new Font(nameFont, Font.BOLD, fontSize);
    Font plainFont = new Font(valueFont, Font.PLAIN, fontSize);
    Font headFont = new Font(nameFont, Font.BOLD, fontSize * 5);
    //title Fax
    //indent space
    int leftX = defaultWidth / 10;
    // startPointY starts at a sixth of the height (397 for the default) but is capped at 200, then
    // moves down six font sizes (to 434) to give the baseline of the title, which is drawn at half
    // the margin.
    if (startPointY > 200) {
      startPointY = 200;
    }
    startPointY += 6 * fontSize;
    graphics.setFont(headFont);
    graphics.drawString("Fax", (int) (leftX * 0.5), startPointY);
    // Each following row works the same way: move down to a baseline, draw the bold label and the
    // plain value in the left and right column pairs, then move down a third of a font size and
    // draw a rule across the content width.
    startPointY += 3 * fontSize;
    graphics.setFont(boldFont);
    graphics.drawString("To:", leftX, startPointY);
    graphics.setFont(plainFont);
    graphics.drawString(to, toCoordinateX, startPointY);

    graphics.setFont(boldFont);
    graphics.drawString("From:", fromCoordinateX,
                        startPointY);
    graphics.setFont(plainFont);
    graphics.drawString(from, returnDataX,
                        startPointY);

    startPointY += fontSize / 3;
    graphics.drawLine(leftX, startPointY, leftX + width,
                      startPointY);

    //Fax and Phone row
    startPointY += 2 * fontSize;
    graphics.setFont(boldFont);
    graphics.drawString("Fax:", leftX, startPointY);
    graphics.setFont(plainFont);
    graphics.drawString(faxNumber, toCoordinateX,
                        startPointY);
    graphics.setFont(boldFont);
    graphics.drawString("Phone:", fromCoordinateX, startPointY);
    graphics.setFont(plainFont);
    graphics.drawString(phone, returnDataX,
                        startPointY);
    startPointY += fontSize / 3;
    graphics.drawLine(leftX, startPointY, leftX + width,
                      startPointY);

    //Date and Pages row
    startPointY += 2 * fontSize;
    graphics.setFont(boldFont);
    graphics.drawString("Date:", leftX, startPointY);
    graphics.setFont(plainFont);
    graphics.drawString(date, toCoordinateX,
                        startPointY);

    graphics.setFont(boldFont);
    graphics.drawString("Pages:", fromCoordinateX, startPointY);
    graphics.setFont(plainFont);
    // totalPage is boxed to Integer only so that toString can be called.
    graphics.drawString( ( (Integer) (totalPage)).toString(),
                        returnDataX, startPointY);
    startPointY += fontSize / 3;
    graphics.drawLine(leftX, startPointY, leftX + width,
                      startPointY);

    startPointY += 2 * fontSize;
    graphics.setFont(boldFont);
    // Company fills the whole row, so its value sits at leftX + companyCoordinateX instead of in
    // the To column.
    graphics.drawString("Company:", leftX, startPointY);
    graphics.setFont(plainFont);
    graphics.drawString(company, leftX + companyCoordinateX,
                        startPointY);
    startPointY += fontSize / 3;
    graphics.drawLine(leftX, startPointY, leftX + width,
                      startPointY);

    startPointY += 2 * fontSize;
    graphics.setFont(boldFont);
    graphics.drawString("Re:", leftX, startPointY);
    graphics.setFont(plainFont);
    graphics.drawString(re,
                        toCoordinateX, startPointY);
    startPointY += fontSize / 3;
    graphics.drawLine(leftX, startPointY, leftX + width,
                      startPointY);

    startPointY += 2 * fontSize;
    //Current coordinate
    int curCoordX = leftX;

    // The checkbox row font is four fifths of fontSize (32 for the default); tempSize, four fifths
    // of that again (26), is the offset of the label baseline below startPointY.
    int fontImageSize = fontSize - fontSize / 5;
    Font fo = new Font("Monospaced", Font.BOLD, fontImageSize);
    graphics.setFont(fo);
    try {
      // Both images are loaded from ReportEnv.getTemporaryPath(). Each flag picks which image is
      // drawn at its column, a fifth of fontImageSize below startPointY.
      Image imgCheck = new ImageIcon(ReportEnv.getTemporaryPath() +"check.jpg").getImage();
      Image imgUnCheck = new ImageIcon(ReportEnv.getTemporaryPath() +"uncheck.jpg").getImage();

      int tempSize = fontImageSize - fontImageSize / 5;
      if (urgent) {
        graphics.drawImage(imgCheck, curCoordX,
                           (int) (startPointY + fontImageSize * (1 / 5.0)), null);
      }
      else {
        graphics.drawImage(imgUnCheck, curCoordX,
                           (int) (startPointY + fontImageSize * (1 / 5.0)), null);

      }
      curCoordX = curCoordX + fontImageSize;
      graphics.drawString("Urgent", curCoordX, startPointY + tempSize);

      // Each label starts one fontImageSize after its box. The next box is eight fontImageSize
      // past the Urgent label (256 pixels for the default); the later gaps are 13 and 15 times
      // tempSize, 338 and 390 pixels.
      curCoordX += fontImageSize * 8;
      if (forReview) {
        graphics.drawImage(imgCheck, curCoordX,
                           (int) (startPointY + fontImageSize * (1 / 5.0)), null);
      }
      else {
        graphics.drawImage(imgUnCheck, curCoordX,
                           (int) (startPointY + fontImageSize * (1 / 5.0)), null);
      }
      curCoordX = curCoordX + fontImageSize;
      graphics.drawString("For Review", curCoordX, startPointY + tempSize);

      curCoordX += tempSize * 13;
      if (pleaseComment) {
        graphics.drawImage(imgCheck, curCoordX,
                           (int) (startPointY + fontImageSize * (1 / 5.0)), null);
      }
      else {
        graphics.drawImage(imgUnCheck, curCoordX,
                           (int) (startPointY + fontImageSize * (1 / 5.0)), null);
      }
      curCoordX = curCoordX + fontImageSize;
      graphics.drawString("Please Comment", curCoordX, startPointY + tempSize);

      curCoordX += tempSize * 15;
      if (pleaseReply) {
        graphics.drawImage(imgCheck, curCoordX,
                           (int) (startPointY + fontImageSize * (1 / 5.0)), null);
      }
      else {
        graphics.drawImage(imgUnCheck, curCoordX,
                           (int) (startPointY + fontImageSize * (1 / 5.0)), null);
      }
      curCoordX = curCoordX + fontImageSize;
      graphics.drawString("Please Reply", curCoordX, startPointY + tempSize);
      startPointY += 2 * fontImageSize;
      graphics.drawLine(leftX, startPointY, leftX + width,
                        startPointY);

        imgCheck = null;
      imgUnCheck = null;

    }
    catch (NullPointerException e) {
    	// A NullPointerException in the checkbox block is logged at level 2 and rendering
    	// continues with the comments, leaving the rest of that row and its rule undrawn.
    	if (JRLog.isError(2))
		{
			JRLog.error(2,e);
		}
    }
    startPointY += 2 * fontImageSize;

    //Draw comments and string contents
    graphics.setFont(boldFont);
    graphics.drawString("Comments:", leftX, startPointY);
    startPointY += 2 * fontImageSize;
    //Draw text contents
    if (this.comments.length() > 20) {
      // Comments longer than 20 characters are drawn one point smaller than the checkbox labels,
      // 31 instead of 32 for the default.
      fontImageSize--;
    }
    graphics.setFont(new Font(commentsFont, Font.PLAIN, fontImageSize));
    // GraphicTool gets the comment text with its start at the left margin and defaultWidth - leftX
    // as the width. That width reaches the right edge of the image, not just the content width
    // used by the rules.
    new GraphicTool().renderString(graphics, this.comments, leftX,
                                   startPointY, defaultWidth - leftX);
    // Only the drawing context is disposed; coverImage stays usable for the caller.
    graphics.dispose();
  }

	public void setComm(Communicator c) {
		communicator = c;
	}
}

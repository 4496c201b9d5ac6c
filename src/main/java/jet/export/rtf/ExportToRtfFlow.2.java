package jet.export.rtf;
import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.rtf.api.FillInfo;
import jet.export.util.CCUtil;
import jet.util.FontSets;
import jet.util.image.ImageResource;

class ExportToRtfFlow extends BaseTool{

  private static final String FILL_COLOR  =  "\\ansi";
  private static final char FILL_IMAGE = '{';
  private static final char SEDU = '}';
  private static final String WHITE = "{\\rtf1";

    private static final String _colSpan = "}}}";
    private static final String _height = "cpg936";
    private static final int _isMergeHead = 20;
    private static final int _rowSpan = 1;
    private static final int add = 3;


    private static final char[] deIndent = new char[]{'0','1','2','3','4','5','6','7','8','9',
                                                         'a','b','c','d','e','f'};

    private static final int fillColor = 1;


    private static final int getAscent = 4;

    private PrintWriter getCells;


  public static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
  public static final String PHONE = JResource.getMessage("SalePhone") + " / " + JResource.getMessage("homeURL");
  public static final Font FT = FontSets.getFont("*ArialNarrow", Font.PLAIN, 20);
  public static final Font FB = FontSets.getFont("*ArialNarrow", Font.PLAIN, 12);
  public static final FontMetrics FMT = getForecolor(FT);
  public static final FontMetrics FMB = getForecolor(FB);
  public static final int TH = FMT.getHeight()* 20;
  private static final int checkStop = 3;
  private static final int elements = 3;
  private static final int clipsString = 4;
  private static final int endsWith = 4;
  private static final String[] fillRect  = {"\\b", "\\i", "\\strike", "\\ul"};
  private static final int getBackgroundColor = Unit.convertPixelToUnit(1, 1440);
  private static final int bdStyle = 2;


  private String getBookMark;
  private String getBooleanProperty;
  private boolean getBounds;
  private Hashtable getColorProperty;
  private Vector getColorPropertyByName;
  public static final String[] NEWBORDERWIDTH = {"border-top-width", "border-left-width", "border-bottom-width", "border-right-width"
};
  public static final String[] NEWBORDERCOLOR = {"border-top-color", "border-left-color", "border-bottom-color", "border-right-color"};
  private int getCurrentCommunicator;
  private int getDefaultToolkit;
  private int getDescent;
  private int getDisplay;
  private int getEndColor;
  private int getFamily;
  private int getFillPatternType;
  private int getFloatPropertyByName;
  private int getFontInfo;
  private int getFontMetrics;
  private int getFontName;
  private int getFontRender;
  private int getFontSize;
  private int getForecolor;
  private int getGradient;
  private int getGradientEndColor = 0;
  private int getGradientStartColor = 0;
  private Stack getHalByOld;

  /**
   * Writes one page: the document or section header, then the page's objects
   * sorted by position, then the pending and collected shapes.
   */
  private void FB(DSPage page,
                         int sectionNo,
                         StringBuffer height,
                         Color fillColor,
                         boolean isLandscape) throws IOException, JRStopEngineException {
    // An empty page writes nothing at all, not even its section break or section header.
    int size = page.size();
    if (size == 0)
      return;
    List exportList = new ArrayList(size);
    int len = -1;
    Vector realShapes = new Vector();
    Vector baseShapes = new Vector();
    JRObjectResult elm;
    int type;
    int i;
    for (i = 0; i < size; i++) {
      elm = getRealObject(page.getObject(i));
      if (isExport(elm)) {
        type = elm.getObjectType();
        // For type 514 the container height, passed through CONTACT, is stored and added to the
        // top margin of both section headers below. If the page has several such objects, the last
        // one wins. This method never resets the field.
        if(type == 514) {
          getGradientEndColor = CONTACT( ((DSContainer)elm).getHeight() );
        }

        // Bit 0x10 marks shapes. They are held back and written after all other objects, so they
        // come last in the output. Type 22 is kept apart from the other shapes and written after
        // them.
        if ((type & 0x10) == 16) {
          if (type == 22)
            realShapes.add(elm);
          else
            baseShapes.add(elm);
        } else {
          exportList.add(elm);
        }
      }
    }

    // The first section puts the document-level settings (view, paper size, margins, background
    // shape) into the caller's buffer. Only its \sectd line goes straight to getCells. Later
    // sections write a section break first and then repeat the same section settings.
    if (sectionNo == 1) {
      height.append("{\\stylesheet").append("\\viewkind1\\viewscale100}").
          append("\\paperw").append(getEndColor).
          append("\\paperh").append(getFamily).
          append("\\margl").append(getForecolor).
          append("\\margr").append(getGradient).
          append("\\margt").append(getFontRender + getGradientEndColor).
          append("\\margb").append(getFontSize + getGradientStartColor);
      // Landscape is decided by page width being greater than page height, not by the isLandscape
      // argument.
      if (getEndColor > getFamily) {
        height.append("\\landscape");
      }
      height.append("\\viewbksp1")
          .append("{\\*\\background {\\shp{\\*\\shpinst\\shpleft0\\shptop0\\shpright0\\shpbottom0\\shpfhdr0\\shpbxmargin\\shpbxignore\\shpbymargin\\shpbyignore\\shpwr0\\shpwrk0\\shpfblwtxt1");
      height.append("{\\sp{\\sn shapeType}{\\sv 1}}{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}");
      height.append("{\\sp{\\sn fillColor}{\\sv " + getFontSize(fillColor) + "}}");
      height.append("{\\sp{\\sn fFilled}{\\sv 1}}{\\sp{\\sn lineWidth}{\\sv 0}}{\\sp{\\sn fLine}{\\sv 0}}{\\sp{\\sn bWMode}{\\sv 9}}{\\sp{\\sn fBackground}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}}}}");

      StringBuffer stringBuffer = new StringBuffer(128);
      stringBuffer.append("\\sectd");
      if (getEndColor > getFamily) {
        stringBuffer.append("\\lndscpsxn");
      }
      stringBuffer.append("\\pgwsxn")
                  .append(getEndColor)
                  .append("\\pghsxn")
                  .append(getFamily)
                  .append("\\marglsxn")
                  .append(getForecolor)
                  .append("\\margrsxn")
                  .append(getGradient)
                  .append("\\margtsxn")
                  .append(getFontRender + getGradientEndColor)
                  .append("\\margbsxn")
                  .append(getFontSize + getGradientStartColor)
                  .append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj")
                  .append('\n');
      getCells.write(stringBuffer.toString());
    } else {
      StringBuffer sb1 = new StringBuffer(128);
      sb1.append("{\\fs2 \\sect}\n");
      sb1.append("\\sectd");
      if (getEndColor > getFamily) {
        sb1.append("\\lndscpsxn");
      }
      sb1.append("\\pgwsxn")
          .append(getEndColor)
          .append("\\pghsxn")
          .append(getFamily)
          .append("\\marglsxn")
          .append(getForecolor)
          .append("\\margrsxn")
          .append(getGradient)
          .append("\\margtsxn")
          .append(getFontRender + getGradientEndColor)
          .append("\\margbsxn")
          .append(getFontSize + getGradientStartColor)
          .append("\\linex0\\endnhere\\sectdefaultcl\\sftnbj")
          .append('\n');

      getCells.write(sb1.toString());
    }

    // The isLandscape flag only controls this empty bookmark pair, which is named after the
    // section number.
    if (isLandscape) {
      StringBuffer sb2 = new StringBuffer(128);
      sb2.append("{\\*\\bkmkstart ").append(getBookMark(sectionNo)).append("}");
      sb2.append("{\\*\\bkmkend ").append(getBookMark(sectionNo)).append("}");
      getCells.write(sb2.toString());
    }

    exportList = sort(exportList);
    Object obj;
    int offsetY;
    int objType;
    for (i = 0; i < exportList.size(); i++) {
      obj = (JRObjectResult) exportList.get(i);
      objType = ( (JRObjectResult) obj).getObjectType();

      offsetY = 0;

      // These three fields are cleared before every top-level object so that nothing carries over
      // from the previous object.
      getFloatPropertyByName = 0;
      getFontName = 0;
      getFontMetrics = 0;

      if (obj instanceof DSSection) {
        getFontInfo = 1;
        DSSection section = (DSSection) obj;

        getFontInfo = 0;
        FILL_COLOR( (JRObjectResult) obj, objType, offsetY);
      } else {
        getFontInfo = 0;
        FILL_COLOR( (JRObjectResult) obj, objType, offsetY);
      }

    }

    // Pending shape infos and base shapes are written from last to first. The separately held
    // shapes are written first to last.
    i = getColorPropertyByName.size();
    while (--i >= 0)
      getCells.write(getDisplay ( (ShapeInfo) getColorPropertyByName.elementAt(i)));

    i = baseShapes.size();
    while (--i >= 0)
      getDefaultToolkit ( (DSShape) baseShapes.elementAt(i));

    for (Enumeration e = realShapes.elements(); e.hasMoreElements(); )
      getDefaultToolkit ( (DSShape) e.nextElement());

    if (getBounds)
      getDescent();
  }


  /**
   * Orders the results top to bottom, and left to right within the same row.
   */
  private List sort(List list) {
    // A list of zero or one element comes back as the same instance. Otherwise a new Vector is
    // returned.
    if (list.size() <= 1)
      return list;

    int size = list.size();
    Vector v = new Vector(size);
    JRVisiableResult obj;
    int j;
    JRVisiableResult obj1;
    for (int i = 0; i < size; i++) {
      obj = (JRVisiableResult) list.get(i);
      // This is an insertion sort. An item goes before the first entry that lies strictly higher,
      // or in the same row and strictly further left, so items at equal positions keep their input
      // order. Example: (y10,x5), (y10,x2), (y0,x9) becomes (y0,x9), (y10,x2), (y10,x5). The cost
      // is quadratic in the list size.
      for (j = 0; j < v.size(); j++) {
        obj1 = (JRVisiableResult) v.get(j);
        if (obj.getY() < obj1.getY() ||
            obj.getY() == obj1.getY() && obj.getX() < obj1.getX()) {
          break;
        }
      }
      v.insertElementAt(obj, j);
    }
    return v;
  }



  /**
   * Dispatches the result to the writer for its object type.
   */
  private void FILL_COLOR(JRObjectResult element,
                             int type,
                             int offsetY) throws IOException, JRStopEngineException {
    // The bit tests are checked in this order: 0x20, 0x100, 0x200, 0x80. A type with several of
    // these bits goes to the first matching branch only.
    if ( (type & 0x20) == 32) {
      switch (type) {
        case 34:
          getBooleanProperty((DSCrossTab) element, offsetY);
          break;
        case 46:
          _rowSpan((DSTabular) element, offsetY);
          break;
        case 47:
          add((DSTabularCell) element, offsetY);
          break;
        case 40:
            TH((DSMap) element, offsetY);
            break;
        case 33554465:
          WHITE((DSGMap) element, offsetY);
          break;
        case 67108897:
          _colSpan((DSGeoMap) element, offsetY);
          break;
        case 36:
        case 262181:
          getColorProperty((DSContainer) element, offsetY);
          break;
        case 16385:
          getCurrentCommunicator((DSTable) element, offsetY);
          break;
        case 262179:
        getBounds((DSTableObject)element, offsetY);
          break;
        case 262178:
          bdStyle((DSParagraph) element, offsetY);
          break;
        case 262183:
          _height((DSMultiValueContainer) element, offsetY);
          break;
        case 262184:
          FILL_IMAGE((DSParameterForm) element, offsetY);
          break;
        case 33:
        case 37:
        case 45:
          // Subreports and plain containers are bracketed by the cache begin/end calls, so the
          // cache sees their children as nested inside them.
          cache.handleContainerBegin((DSSubReport) element);
          elements((DSSubReport) element, offsetY);
          cache.handleContainerEnd((DSSubReport) element);
          break;
        default:
          cache.handleContainerBegin((DSContainer) element);
          NEWBORDERWIDTH((DSContainer) element, offsetY);
          cache.handleContainerEnd((DSContainer) element);
          break;
      }
    } else if ( (type & 0x100) == 256) {
      clipsString((DSField) element, type, offsetY);
    } else if ( (type & 0x200) == 512) {
      _isMergeHead((DSSection) element, offsetY);
    } else if ( (type & 0x80) == 128) {
      // Picture types other than 128 and 129 fall through and write nothing.
      if (type == 128) {
        fillRect((DSPicture) element, offsetY);
      }
      else if (type == 129) {
        fillColor((DSPicture) element, offsetY);
      }
    } else if (type == 71) {
      getBackgroundColor((DSChartPlatform) element, offsetY);
    } else if (type == 524291) {
      checkStop((DSParagraphText) element, offsetY);
    } else if (type == 4096) {
      exportAuxInfo((JRVisiableResult) element, offsetY);
    } else if (type == 65541){
      FT((DSNavigateButton)element, offsetY);
    } else if (type == 65542){
      FMT((DSSlider)element, offsetY);
    } else if (type == 65540){
      FMB((DSFilterControl)element, offsetY);
    } else if ( (element instanceof DSShape)) {
      getDefaultToolkit ( (DSShape) element);
    } else {
      // An unrecognised type writes nothing. It is only traced, and only when trace level 3 is on.
      if (JRLog.isTrace(3)) {
        JRLog.trace(3, 3403001, element);
      }
    }

  }

  /**
   * Writes the parameter form's title, if shown, and then its children.
   */
  private void FILL_IMAGE(DSParameterForm form, int offsetY) throws IOException, JRStopEngineException {
    if (getNewBoolean(form, "IsShowTitle")) {
      // The title rectangle is relative to the form, so the form origin and the enclosing offset
      // are added before conversion.
      Offset off = (Offset) getHalByOld.peek();
      Offset off2 = new Offset(off, form.getX(), getY(form, offsetY));
      Rectangle titleRec = form.getTitleRec();
      int objLeft = CONTACT(titleRec.x + off2.dx);
      int objTop = CONTACT(titleRec.y + off2.dy);
      int objWidth = CONTACT(titleRec.width);
      int objHeight = CONTACT(titleRec.height);
      int[] bounds = new int[]{objLeft, objTop, objWidth, objHeight};
      String text = getNewStringProperty(form, "TitleText");
      int[] charAttr = new int[7];
      jet.export.util.FontInfo fi = cache.getFontInfo(form);
      String name = fi.getFontName();
      boolean isBold = getBooleanProperty(form, "TitleBold");
      boolean isItalic = getBooleanProperty(form, "TitleItalic");
      int style = Font.PLAIN;
      if (isBold) {
        style |= Font.BOLD;
      }
      if (isItalic) {
        style |= Font.ITALIC;
      }
      int fontSize = fi.getFontSize();
      Font font = FontSets.getFont (name, style, Unit.convertUnitToPixel(fontSize));
      // The style is resolved again for the actual font, so bold and italic reflect what that font
      // provides rather than only the requested properties.
      style = FontSets.getTrueFontStyleForUser(name, style);
      String fontName = font.getFamily();
      isBold = (style & Font.BOLD) == Font.BOLD;
      isItalic = (style & Font.ITALIC) == Font.ITALIC;
      if (isBold) {
        charAttr[0] = 1;
      }
      if (isItalic) {
        charAttr[1] = 1;
      }
      if (getNewBoolean(form, "TitleUnderline")) {
        charAttr[3] = 1;
      }
      // Slot 4 holds the size doubled, since RTF font sizes are given in half-points. Example: 10
      // pt gives 20. Slot 0 is bold, slot 1 italic, slot 3 underline.
      charAttr[4] = Unit.convertUnitToPixel(fontSize, 72) * 2;
      Color[] colors = {null,null,null,null};

      int char_bkg_fc_index = 0;
      int char_bkg_hl_code = 0;

      int choosePara = 0;
      int hAlignment = CCUtil.getIntPropertyByName(form, "TitleHorizontalAlignment");
      int xValue = 0;

      if (choosePara == 0) {
        // Horizontal alignment maps 0 to 3, 2 to 4, 1 to 5 and 3 to 10. Any other value leaves 0.
        if (hAlignment == 0)
          xValue = 3;
        else if (hAlignment == 2)
          xValue = 4;
        else if (hAlignment == 1)
          xValue = 5;
        else if (hAlignment == 3)
          xValue = 10;
      } else if (choosePara == 1) {
        if (hAlignment == 0)
          xValue = 0;
        else if (hAlignment == 2)
          xValue = 1;
        else if (hAlignment == 1)
          xValue = 2;
        else if (hAlignment == 3)
          xValue = 9;
      } else if (choosePara == 2) {
        if (hAlignment == 0)
          xValue = 6;
        else if (hAlignment == 2)
          xValue = 7;
        else if (hAlignment == 1)
          xValue = 8;
        else if (hAlignment == 3)
          xValue = 11;
      }
      int indentLevel = 0;
      int fHeight  = 3;
      Color termColor = getNewColorProperty(form, "TitleBackground");

      deIndent(false, bounds, text, charAttr, colors, font,
               char_bkg_fc_index, char_bkg_hl_code, xValue, indentLevel,
               fontSize, fHeight, fontName, getNewColorProperty(form, "TitleForeground"), termColor,
               null, false, null);


    }
    // The form's own box and its children are written whether or not the title is shown.
    NEWBORDERWIDTH(form, offsetY);
  }

  /**
   * Writes the rendered image for the element, then calls getFloatPropertyByName.
   */
  private void FMB(DSFilterControl element, int offsetY) throws IOException {
    NEWBORDERCOLOR(element.getRender(), element, offsetY, null);
    getFloatPropertyByName(element, offsetY);
  }

  private void FMT(DSSlider element, int offsetY) throws IOException {
    NEWBORDERCOLOR(element.getRender(), element, offsetY, null);
    getFloatPropertyByName(element, offsetY);
  }

  private void FT(DSNavigateButton element, int offsetY) throws IOException {
    NEWBORDERCOLOR(element.getRender(), element, offsetY, null);
    getFloatPropertyByName(element, offsetY);
  }

  /**
   * Writes the image rendered for the element, if there is one.
   */
  private void NEWBORDERCOLOR(Render render, JRVisiableResult element, int offsetY, LinkInfo linkInfo) throws IOException {
    // A non-empty offset stack is required. The top entry gives the absolute origin of the
    // enclosing container.
    Offset off = (Offset) getHalByOld.peek();
    ImageResource imageResource = render.getImageResource();
    Image image = imageResource == null ? null : imageResource.getImage();
    // Without an image nothing is written, including any link information.
    if (image == null) {
      return;
    }
    int left = CONTACT(element.getX() + off.dx);
    int top = CONTACT(getY(element, offsetY) + off.dy);
    int width = element.getWidth();
    int height = element.getHeight();
    // Width and height are passed as given. The right and bottom edges are computed from the left
    // and top plus the converted width and height.
    getAscent(image, false, left, top, width, height, left + CONTACT(width), top + CONTACT(height),
              CCUtil.getIntPropertyByName(element, "HorizontalAlignment"),
              CCUtil.getColorPropertyByName(element, "Background"), linkInfo
      );
  }

  /**
   * Writes the container and then its exportable children relative to its position.
   */
  private void NEWBORDERWIDTH(DSContainer container,
                              int offsetY) throws IOException, JRStopEngineException {
    // The container itself is written before the empty check, so a container with no children
    // still appears.
    List list = zOrder(container.getChildren());
    endsWith (container, offsetY);
    if (list.size() == 0) {
      return;
    }
    // The pushed offset makes child positions absolute. It is popped after the loop so that
    // sibling containers see the same base.
    Offset offset = new Offset( (Offset) getHalByOld.peek(),
                               container.getX(), getY(container, offsetY));
    getHalByOld.push(offset);
    int startY = container.getStartYPos();
    int childEnd = list.size() - 1;
    for (int i = 0; i < list.size(); i++) {
      Object obj1 = list.get(i);
      JRObjectResult obj = (JRObjectResult) obj1;
      if (!isExport(obj)) {
        continue;
      }
      int objType = obj.getObjectType();
      // Children receive the container's start position as offsetY, not the offsetY this container
      // was given.
      FILL_COLOR( (JRObjectResult) obj, objType, startY);
    }
    getHalByOld.pop();
  }

  @Override
  protected List zOrder(List list) {
    // Children are ordered like page objects: top to bottom, then left to right.
    return sort(list);
  }

  /**
   * Writes the section as the page footer.
   */
  private void PHONE(DSSection section,
                            int offsetY) throws IOException, JRStopEngineException {
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, 5403003, section);
    }
    getCells.write("{\\footer\\pard\\plain ");
    Offset oldOff = (Offset) getHalByOld.peek();
    int x = section.getX();
    int y = getY(section, offsetY);
    Offset offset = new Offset( (Offset) getHalByOld.peek(), x, y);
    getHalByOld.push(offset);
    // Left and top use the outer offset read before the push, because this box belongs to the
    // section itself, not to its children.
    int objLeft = CONTACT(x + oldOff.dx);
    int objTop = CONTACT(y + oldOff.dy);
    int objWidth = CONTACT(section.getWidth());
    int objHeight = CONTACT(section.getHeight());
    Color bgColor = CCUtil.getColorPropertyByName(section, "Background");
    // A background box is drawn only when a Background color is set.
    if (bgColor != null) {
      FillInfo fi = new FillInfo();
      fi.setFillColor(bgColor);
      getFillPatternType(objLeft, objTop, objWidth, objHeight, fi, false);
      getFloatPropertyByName(section, offsetY);
    }
    Vector children = section.getChildren();
    int startY = section.getStartYPos();
    // Children are written in their stored order, without sorting.
    for (int i = 0; i < children.size(); i++) {
      JRObjectResult obj = (JRObjectResult) children.get(i);
      if (!isExport(obj)) {
        continue;
      }
      int objType = obj.getObjectType();
      FILL_COLOR( (JRObjectResult) obj, objType, startY);
    }
    getCells.write("}");
    getHalByOld.pop();
  }

  /**
   * Writes the section as the page header.
   */
  private void SEDU(DSSection section, int offsetY) throws IOException, JRStopEngineException {
    if (JRLog.isTrace(5)) {
      JRLog.trace(5, 5403002, section);
    }
    getCells.write("{\\header\\pard\\plain ");
    Offset oldOff = (Offset) getHalByOld.peek();
    int x = section.getX();
    int y = getY(section, offsetY);
    Offset offset = new Offset( (Offset) getHalByOld.peek(), x, y);
    getHalByOld.push(offset);
    int objLeft = CONTACT(x + oldOff.dx);
    int objTop = CONTACT(y + oldOff.dy);
    int objWidth = CONTACT(section.getWidth());
    int objHeight = CONTACT(section.getHeight());
    Color bgColor = CCUtil.getColorPropertyByName(section, "Background");
    if (bgColor != null) {
      FillInfo fi = new FillInfo();
      fi.setFillColor(bgColor);
      getFillPatternType(objLeft, objTop, objWidth, objHeight, fi, false);
      getFloatPropertyByName(section, offsetY);
    }
    Vector children = section.getChildren();
    int startY = section.getStartYPos();
    for (int i = 0; i < children.size(); i++) {
      JRObjectResult obj = (JRObjectResult) children.get(i);
      if (!isExport(obj)) {
        continue;
      }
      int objType = obj.getObjectType();
      FILL_COLOR( (JRObjectResult) obj, objType, startY);
    }
    getCells.write("}");
    getHalByOld.pop();
  }

}

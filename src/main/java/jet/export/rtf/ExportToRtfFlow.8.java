package jet.export.rtf;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.connect.DbBinary;
import jet.datastream.DSChartCoordinatepaper;
import jet.datastream.DSChartHeatMapGroupRect;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.rtf.api.HyperLinkInfo;
import jet.export.rtf.api.ImageInfo;
import jet.export.util.CCUtil;
import jet.export.util.FillPatternAdapter;
import jet.export.util.ImageEncoder;
import jet.export.util.ImageEngine;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;

class ExportToRtfFlow extends BaseTool {

   private static final Toolkit TOOLKIT = Toolkit.getDefaultToolkit();

   /**
    * Times New Roman is always font 0. Font entries added later must continue from index 1.
    */
   private static final String FONT_TABLE_HEADER = "{\\fonttbl{\\f0\\froman\\fcharset0\\fprq2 Times New Roman;}";
   /**
    * The semicolon right after the control word leaves color index 0 empty, which RTF readers
    * treat as the automatic color. Real colors therefore start at index 1.
    */
   private static final String COLOR_TABLE_HEADER = "{\\colortbl;";

   private static final int TEXT_SHAPE = 5;

   private static final int[] SHAPE_TYPES = new int[]{
         20,
         1,
         2,
         3,
         19,
         202,
         75,
         24
   };

   /**
    * Property names of the top, left, bottom and right border widths.
    */
   public static final String[] NEWBORDERWIDTH = new String[]
   {
      "border-top-width",
      "border-left-width",
      "border-bottom-width",
      "border-right-width"
   };

   /**
    * Property names of the top, left, bottom and right border colors.
    */
   public static final String[] NEWBORDERCOLOR = new String[]
   {
      "border-top-color",
      "border-left-color",
      "border-bottom-color",
      "border-right-color"
   };

   /**
    * The order top, left, bottom, right matches NEWBORDERWIDTH and NEWBORDERCOLOR, so one index
    * selects the same side in all three arrays.
    */
   private final static String[] BORDER_LINE_NAMES = new String[] {"TopLine", "LeftLine", "BottomLine", "RightLine"};

   /**
    * Built once when the class loads, from the current resource message.
    */
   public static final String CONTACT = "to purchase contact " + JResource.getMessage("Sale");
   
   private static final int TYPE_TEXT_BOX = 5;
   private static final int TYPE_PICTURE = 6;
   private static final int TYPE_LINE = 7;

   private static final int TYPE_NONE = 0;
   private static final int TYPE_FILL_COLOR = 1;
   private static final int TYPE_FILL_PATTERN = 2;

   /**
    * The order is bold, italic, strike-through, underline.
    */
   private static final String[] FONT_STYLE_CODES = {"\\b", "\\i", "\\strike", "\\ul"};

   private static final int RENDER_IMAGE = 1;
   private static final int RENDER_PLAIN = 2;
   private static final int RENDER_SHAPE = 3;
   private static final int RENDER_SHAPE_FRAME = 4;

   private static final int PIXEL_WIDTH_TWIPS = Unit.convertPixelToUnit(1, 1440);

   private static final Hashtable HEAT_MAP_CACHE = new Hashtable();

   /**
    * All RTF output from the write methods goes to this writer.
    */
   private PrintWriter cellWriter;
   private String bookMark;
   private int shapeId;
   private int shapeZ;

   private int fontSize, family, fontInfo, fontRender;

   private Hashtable colorProperties;
   private int endColor;

   /**
    * Holds the absolute offset of the enclosing container, so the top entry is added to child
    * positions.
    */
   private Stack offsetStack;

   private ImageEngine imageEngine;

   private int gradientEndColor = 0;
   private int gradientStartColor = 0;

   private int hGap = 0;

   /**
    * Renders the object's fill pattern into an opaque image the size of its bounds and returns it
    * with its converted size. Empty bounds make the BufferedImage constructor throw.
    */
   protected ImageInfo getGroundImage(JRVisiableResult result) throws IOException {
      Rectangle bounds = result.getBounds();
      Image img = new BufferedImage((int) bounds.getWidth(), (int) bounds.getHeight(),
         BufferedImage.TYPE_INT_RGB);
      Graphics graphics = img.getGraphics();
      FillPatternAdapter adapter = new FillPatternAdapter(result);
      adapter.fillPattern(graphics, bounds);
      graphics.dispose();
      int pixelWidth = Unit.convertPixelToUnit(img.getWidth(null));
      int pixelHeight = Unit.convertPixelToUnit(img.getHeight(null));
      pixelWidth = toUnits(pixelWidth);
      pixelHeight = toUnits(pixelHeight);
      return new ImageInfo(img, pixelWidth, pixelHeight);
   }

   /**
    * Draws each border side as its own line shape, in the order top, left, bottom, right. A side
    * is drawn only when both its line style and its width are non-zero.
    */
   private void appendBorders(int pixelX, int pixelY, int pixelWidth, int pixelHeight, JRVisiableResult result) {
      int[] lines = getBorderLines(result);
      boolean hasNewProperties = false;
      // The presence of the per-side top width alone switches all four sides to the per-side width
      // and color properties. Without it, the single BorderWidth and BorderColor values apply to
      // every side.
      if (result.getPropertyByName(NEWBORDERWIDTH[0]) != null) {
         hasNewProperties = true;
      }
      int[] widths = getBorderWidths(result, hasNewProperties);
      Color[] colors = getBorderColors(result, hasNewProperties);

      StringBuffer bordersBuf = new StringBuffer(256);

      if ((lines[0] != 0) && (widths[0] != 0)) {
         // Each line is moved inward by half its converted width so the stroke stays inside the
         // box. For example, a converted width of 30 puts the top line at pixelY + 15.
         int lw = toUnits(widths[0]) / 2;
         bordersBuf.append(lineShape(pixelX, (pixelY + lw), (pixelX + pixelWidth), (pixelY + lw), colors[0], widths[0], lines[0]));
      }

      if ((lines[1] != 0) && (widths[1] != 0)) {
         int lw = toUnits(widths[1]) / 2;
         bordersBuf.append(lineShape((pixelX + lw), pixelY, (pixelX + lw), (pixelY + pixelHeight), colors[1], widths[1], lines[1]));
      }

      if ((lines[2] != 0) && (widths[2] != 0)) {
         int lw = toUnits(widths[2]) / 2;
         // The bottom and right sides subtract the half width instead, pulling those strokes back
         // inside the far edges.
         bordersBuf.append(lineShape(pixelX, (pixelY + pixelHeight - lw), (pixelX + pixelWidth), (pixelY + pixelHeight - lw), colors[2], widths[2], lines[2]));
      }

      if ((lines[3] != 0) && (widths[3] != 0)) {
         int lw = toUnits(widths[3]) / 2;
         bordersBuf.append(lineShape((pixelX + pixelWidth - lw), pixelY, (pixelX + pixelWidth - lw), (pixelY + pixelHeight), colors[3], widths[3], lines[3]));
      }
      bordersBuf.append("\n");
      cellWriter.write(bordersBuf.toString());
   }

   /**
    * Returns the line style for each side in the same top, left, bottom, right order.
    */
   private int[] getBorderLines(JRVisiableResult result) {
      int[] lines = new int[4];
      for (int i = 0; i < 4; i++) {
         lines[i] = getIntProperty(result, BORDER_LINE_NAMES[i]);
      }
      return lines;
   }

   private int[] getBorderWidths(JRVisiableResult object, boolean hasNewProperties) {
      int[] widths = new int[4];
      if (hasNewProperties) {
         for (int i = 0; i < 4; i++) {
            widths[i] = getNewIntProperty(object, NEWBORDERWIDTH[i]);
         }
      } else {
         int bw = getIntProperty(object, "BorderWidth");
         for (int i = 0; i < 4; i++) {
            widths[i] = bw;
         }
      }
      return widths;
   }

   private Color[] getBorderColors(JRVisiableResult object, boolean hasNewProperties) {
      Color[] colors = new Color[4];
      if (hasNewProperties) {
         for (int i = 0; i < 4; i++) {
            colors[i] = getNewColorProperty(object, NEWBORDERCOLOR[i]);
         }
      } else {
         Color col = getColorProperty(object, "BorderColor");
         for (int i = 0; i < 4; i++) {
            colors[i] = col;
         }
      }
      return colors;
   }

   private void exportAuxInfo(JRVisiableResult obj, int height) throws IOException {

      Offset absoluteCoordinates = (Offset)offsetStack.peek();
      int pixelX = toUnits((obj.getX() + absoluteCoordinates.dx));
      int pixelY = toUnits((getY(obj, height) + absoluteCoordinates.dy));
      int pixelWidth = toUnits(obj.getWidth());
      int pixelHeight = toUnits(obj.getHeight());
      int pixelX2 = pixelX + pixelWidth;
      int pixelY2 = pixelY + pixelHeight;

      int renderSpec = getRenderSpec(obj);
      if (renderSpec == 2) {
         renderSpec = 3;
      }

      int fillType = TYPE_NONE;
      Color fillColor = null;

      LinkInfo linkInfo = null;

      try {
         // The renderer class is looked up by the name in the UDORenderName property and is cast
         // to Component for painting. A load, instantiation or access failure is logged, and the
         // object is skipped with nothing written.
         JRObjectRender re = (JRObjectRender) DynamicClassManager.getInstance().getClass((String) obj.getPropertyByName("UDORenderName").getObject()).newInstance();

         if (re != null) {
            re.setProperty(obj);
            Rectangle bounds = obj.getBounds();
            ((Component) re).setBounds(bounds);

            // An ARGB image keeps the areas the renderer does not paint transparent. A zero width
            // or height makes the BufferedImage constructor throw IllegalArgumentException.
            Image image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);

            // creating graphics object for the image to paint the components.
            Graphics imgGraphics = image.getGraphics();
            // The graphics context is disposed even if paint throws.
            try {
               imgGraphics.setClip(0, 0, bounds.width, bounds.height);
               ((Component) re).paint(imgGraphics);
            } finally {
               imgGraphics.dispose();
               imgGraphics = null;
            }

            int RenderType = getRenderType(obj);

            switch (RenderType) {
               case 1:
                  writeShapeImage(image, false, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2, pixelY2, fillType, fillColor, linkInfo);
                  break;
               case 2:
                  writeShapeImage(image, true, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2, pixelY2, fillType, fillColor, linkInfo);
                  break;
               case 3:
                  writeImage(image, pixelWidth, pixelHeight, linkInfo);
                  break;
               default:
                  DSContainer container = (DSContainer) obj.getParent();
                  // For the default render type inside a paragraph, a paragraph break goes before
                  // the image unless the object is the paragraph's first child. A break always
                  // follows it, so the image sits on its own line.
                  if (container instanceof DSParagraph) {
                     List ownerChildren = container.getChildren();

                     if ((!obj.equals(ownerChildren.get(0)))) {
                        cellWriter.write("{\\par}");
                     }
                     writeImage(image, pixelWidth, pixelHeight, linkInfo);
                     cellWriter.write("{\\par}");
                  } else {
                     writeImage(image, pixelWidth, pixelHeight, linkInfo);
                     cellWriter.write("{\\par}");
                  }
                  break;
            }
         }
      } catch (ClassNotFoundException exception) {
         if (JRLog.isError(2)) {
            JRLog.error(2, 2403003, exception);
         }
      } catch (InstantiationException exception) {
         if (JRLog.isError(2)) {
            JRLog.error(2, 2403004, exception);
         }
      } catch (IllegalAccessException exception) {
         if (JRLog.isError(2)) {
            JRLog.error(2, 2403005, exception);
         }
      }
   }
   
   private void writeCellPicture(DSPicture pic, int offset)
         throws IOException {
      Offset absoluteCoor = (Offset) offsetStack.peek();

      int pixelX = toUnits(pic.getX() + absoluteCoor.dx);
      int pixelY = toUnits(getY(pic, offset) + absoluteCoor.dy);
      // Width and height stay in object units and are passed on unconverted. Only the far corner
      // coordinates are converted with toUnits.
      int pixelWidth = pic.getWidth();
      int pixelHeight = pic.getHeight();

      int pixelX2 = pixelX + toUnits(pixelWidth);
      int pixelY2 = pixelY + toUnits(pixelHeight);

      int renderSpec = getRenderSpec(pic);
      if (renderSpec == 2) {
         renderSpec = 3;
      }
      int fillType = TYPE_NONE;
      Color fillColor = null;

      String table_column_name = CCUtil.getStringPropertyByName(pic, "ColumnName");

      // The image bytes come from the record cell named by the ColumnName property. A null cell
      // writes nothing at all.
      DbBinary binaryData = (DbBinary) pic.getRecord().getCell(table_column_name);

      Image bimg = null;

      if (!binaryData.isNull()) {
         byte[] bytes = binaryData.get();

         int media_type = ((Integer) pic.getPropertyByName("MediaType").getObject()).intValue();

         if (bytes != null && bytes.length > 0) {
            // Media type 2 is replaced by the type detected from the bytes before the branches
            // below choose a decoder. A type matching no branch leaves bimg null, so nothing is
            // written.
            if (media_type == 2) {
               media_type = PictureFileFormatDetector.getPictureFileType(bytes);
            }

            if ((media_type == 4) || (media_type == 0)) {
               bimg = TOOLKIT.createImage(bytes);
            } else if (media_type == 1) {
               DataInputStream input = new DataInputStream(
                     new ByteArrayInputStream(bytes));

               BitmapReader bReader = BitmapReader.loadFromBMP(input);
               bimg = TOOLKIT.createImage(bReader.getMemImgSrc());
               // Failing to close the in-memory stream is ignored because the image has already
               // been decoded.
               try {
                  input.close();
                  input = null;
               } catch (IOException ioexception) {
               }
            }
         }
         LinkInfo linkInfo = null;
         if (bimg != null) {
            int RenderType = getRenderType(pic);
            switch (RenderType) {
            case 1:
               writeShapeImage(bimg, false, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2, pixelY2, fillType, fillColor, linkInfo);
               break;
            case 2:
               writeShapeImage(bimg, true, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2,pixelY2, fillType, fillColor, linkInfo);
               break;
            case 3:
               writeImage(bimg, pixelWidth, pixelHeight, linkInfo);
               break;
            default:
               DSContainer container = (DSContainer) pic.getParent();
               if (container instanceof DSParagraph) {
                  List ownerChildren = container.getChildren();
                  if ((!pic.equals(ownerChildren.get(0)))) {
                     cellWriter.write("{\\par}");
                  }
                  writeImage(bimg, pixelWidth, pixelHeight, linkInfo);
                  cellWriter.write("{\\par}");
               } else {
                  writeImage(bimg, pixelWidth, pixelHeight, linkInfo);
                  cellWriter.write("{\\par}");
               }
               break;
            }
         }
      }
   }

   private void writeFillPattern(DSPicture obj, int height, StringBuffer bodyText)
         throws IOException, JRStopEngineException {
      // Nothing is written when the image engine yields no image.
      Image img = imageEngine.getImage(true, false, obj).getImage();
      if (img == null) {
         return;
      }

      LinkInfo linkInfo = getLinkInfo(obj);
      appendImage(img, obj.getWidth(), obj.getHeight(), bodyText, linkInfo);
   }

   private void writePicture(DSPicture obj, int height) throws IOException, JRStopEngineException {
      StringBuffer bodyText = new StringBuffer();
      appendPicture(obj, height, bodyText);
      cellWriter.write(bodyText.toString());
   }

   private void appendImage(Image img, int pixelWidth, int pixelHeight, StringBuffer strBuffer, LinkInfo linkInfo) throws IOException {

      boolean isLinkExists = false;
      if (linkInfo != null) {
         strBuffer.append(hyperLinkField(new HyperLinkInfo(linkInfo.getLink(), null, linkInfo.isLinkReport() ? (byte) 1 : (byte) 0), true));
         isLinkExists = true;
      }

      // Each picture consumes one shape id. Ids only increase, so no two pictures or shapes
      // written by this instance share one.
      strBuffer.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(shapeId++);
      strBuffer.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[TYPE_PICTURE]).append("}}");
      strBuffer.append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
      strBuffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
      strBuffer.append("\\picscalex").append((100)).append("\\picscaley").append((100));
      strBuffer.append("\\piccropl").append(0).append("\\piccropr").append(0);
      strBuffer.append("\\piccropt").append(0).append("\\piccropb").append(0);
      strBuffer.append("\\picw").append(img.getWidth(null) + 216);
      strBuffer.append("\\pich").append(img.getHeight(null) + 48);
      strBuffer.append("\\pngblip ");

      ImageEncoder encoder = new ImageEncoder();
      byte imgBytes[] = encoder.renderImageToPNG(img);

      strBuffer.append(encodeImageBytes(imgBytes));

      // The link branch closes two extra groups here as well. Changing the wrapping in
      // hyperLinkField means changing both closing strings.
      if (isLinkExists) {
         strBuffer.append("}}}}}\n");
      } else {
         strBuffer.append("}}}\n");
      }
   }

   private void writeImage(Image img, int pixelWidth, int pixelHeight, LinkInfo linkInfo) throws IOException {
      if (img != null) {
         StringBuffer strBuffer = new StringBuffer();
         appendImage(img, pixelWidth, pixelHeight, strBuffer, linkInfo);
         cellWriter.write(strBuffer.toString());
         strBuffer = null;
      }
   }

   private void appendShapeImage(Image img, boolean isFrame, int pixelX, int pixelY, int pixelWidth, int pixelHeight, int pixelX2, int pixelY2, int alignment, Color fillColor, StringBuffer strBuffer, LinkInfo linkInfo) throws IOException {

      strBuffer.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst");

      if (isFrame) {
         // A frame shape starts at 0,0 and extends to the far corner, so its size is pixelX2 by
         // pixelY2 rather than pixelWidth by pixelHeight.
         strBuffer.append("\\shpleft").append(0).append("\\shptop").append(0);
         strBuffer.append("\\shpright").append(pixelX2).append("\\shpbottom").append(pixelY2);
         strBuffer.append("\\shpbxcolumn" + "\\shpbxignore" + "\\shpbypara" + "\\shpbyignore");
         strBuffer.append("\\shpwr2" + "\\shpwrk0");
      } else {
         if (fontInfo == 1) {
            strBuffer.append("\\shpleft").append(pixelX).append("\\shptop").append(pixelY + fontRender);
            // Here the shape is placed relative to the page, with posrelv 1 written further down.
            // Both vertical edges are shifted by the same fontRender amount, so the height is
            // unchanged.
            strBuffer.append("\\shpright").append(pixelX2).append("\\shpbottom").append(pixelY2 + fontRender);
            strBuffer.append("\\shpbxmargin" + "\\shpbypage");
         } else {
            // Here the shape is placed relative to the margin, and both vertical edges are shifted
            // up by gradientEndColor.
            strBuffer.append("\\shpleft").append(pixelX).append("\\shptop").append(pixelY - gradientEndColor);
            strBuffer.append("\\shpright").append(pixelX2).append("\\shpbottom").append(pixelY2 - gradientEndColor);
            strBuffer.append("\\shpbxmargin" + "\\shpbymargin");
         }
         strBuffer.append("\\shpwr3" + "\\shpwrk2");
      }

      // Every shape takes the next z value, so later shapes stack above earlier ones. Each shape
      // also consumes two ids: one here and one for its embedded picture.
      strBuffer.append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++);
      strBuffer.append("\\shplid").append(shapeId++);
      strBuffer.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[TEXT_SHAPE]).append("}}");
      strBuffer.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn dyTextTop}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn dxTextRight}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn fFlipH}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn fFlipV}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");
      strBuffer.append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");

      if (fillColor == null) {
         strBuffer.append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");
      } else {
         strBuffer.append("{\\sp{\\sn fillColor}{\\sv " + toColorValue(fillColor) + "}}");
         strBuffer.append("{\\sp{\\sn fFilled}{\\sv ").append(1).append("}}");
      }
      appendLineProperties(strBuffer, 0, 0, null);

      if (isFrame) {
         strBuffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");
         strBuffer.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
      }
      if (fontInfo == 1) {
         strBuffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
      } else {
         strBuffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
      }

      if (isFrame) {
         strBuffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
      }

      strBuffer.append("{\\shptxt\\pard\\plain");

      // Alignment 0, 1 and 2 map to left, right and centered. Any other value writes no alignment
      // control word.
      switch (alignment) {
         case 0:
            strBuffer.append("\\ql");
            break;
         case 1:
            strBuffer.append("\\qr");
            break;
         case 2:
            strBuffer.append("\\qc");
            break;
         default:
            break;
      }

      boolean isLinkExists = false;

      if (linkInfo != null) {
         isLinkExists = true;
         strBuffer.append(hyperLinkField(new HyperLinkInfo(linkInfo.getLink(), null, linkInfo.isLinkReport() ? (byte) 1 : (byte) 0), true));
      }

      strBuffer.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid").append(shapeId++);
      strBuffer.append("{\\sp{\\sn shapeType}{\\sv ").append(SHAPE_TYPES[TYPE_PICTURE]).append("}}");
      strBuffer.append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
      strBuffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv 0}}");
      strBuffer.append("{\\sp{\\sn dxWrapDistRight}{\\sv 0}}");
      strBuffer.append("\\picscalex").append((100)).append("\\picscaley").append((100));
      strBuffer.append("\\piccropl").append(0).append("\\piccropr").append(0);
      strBuffer.append("\\piccropt").append(0).append("\\piccropb").append(0);
      strBuffer.append("\\picw").append(img.getWidth(null) + 216);
      strBuffer.append("\\pich").append(img.getHeight(null) + 48);
      strBuffer.append("\\pngblip ");

      ImageEncoder encoder = new ImageEncoder();
      byte imgBytes[] = encoder.renderImageToPNG(img);

      strBuffer.append(encodeImageBytes(imgBytes));

      // The brace count must match every group opened above. The link branch closes two more
      // groups than the plain branch, matching the field groups opened by hyperLinkField.
      if (isLinkExists) {
         strBuffer.append("}}}}}}}}}\n");
      } else {
         strBuffer.append("}}}}}}}\n");
      }
   }

   private void writeShapeImage(Image img, boolean isFrame, int pixelX, int pixelY, int pixelWidth, int pixelHeight, int pixelX2, int pixelY2, int alignment, Color fillColor, LinkInfo linkInfo) throws IOException {

      if (img != null) {
         StringBuffer strBuffer = new StringBuffer();
         appendShapeImage(img, isFrame, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2, pixelY2, alignment, fillColor, strBuffer, linkInfo);
         cellWriter.write(strBuffer.toString());
         strBuffer = null;
      }
   }

   /**
    * Writes a chart platform as a white image and, for a heat map chart, the
    * hyperlinked group rects and fields on top of it.
    */
   private void writeChartPlatform(DSChartPlatform obj, int height) throws IOException, JRStopEngineException {
      Offset absoluteCoordinates = (Offset)offsetStack.peek();

      int pixelX = toUnits((obj.getX()+absoluteCoordinates.dx));
      int pixelY = toUnits((getY(obj, height) + absoluteCoordinates.dy));
      int pixelWidth = obj.getWidth();
      int pixelHeight = obj.getHeight();

      int pixelX2 = pixelX + toUnits(pixelWidth);
      int pixelY2 = pixelY + toUnits(pixelHeight);

      int renderSpec = getRenderSpec(obj);
      if (renderSpec == 2) {
         renderSpec = 3;
      }

      Rectangle bounds = obj.getBounds();
      // The platform itself is exported as a plain white opaque image. For a heat map, the links
      // are laid over it as separate shapes.
      Image image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);

      // creating graphics object for the image to paint the components.
      Graphics imgGraphics = image.getGraphics();
      imgGraphics.setColor(Color.WHITE);
      imgGraphics.fillRect(0, 0, bounds.width, bounds.height);
      imgGraphics.dispose();
      image.flush();

      LinkInfo linkInfo = null;
      switch (getRenderType(obj)) {
         case 1:
            writeShapeImage(image, false, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2, pixelY2, 0, null, linkInfo);
            break;
         case 2:
            writeShapeImage(image, true, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2, pixelY2, 0, null, linkInfo);
            break;
         case 3:
            writeImage(image, pixelWidth, pixelHeight, linkInfo);
            break;
         default:
            DSContainer container = (DSContainer) obj.getParent();
            if (container instanceof DSParagraph) {
               List ownerChildren = container.getChildren();

               if ((!obj.equals(ownerChildren.get(0)))) {
                  cellWriter.write("{\\par}");
               }
               writeImage(image, pixelWidth, pixelHeight, linkInfo);
               cellWriter.write("{\\par}");
            } else {
               writeImage(image, pixelWidth, pixelHeight, linkInfo);
               cellWriter.write("{\\par}");
            }
            break;
      }
      // getting the grouprects.
      if (obj.isHeatMapChart()) {
         // Offsets are pushed so child positions become absolute. Each push here is matched by a
         // pop before the method returns normally, keeping the stack as the caller left it.
         offsetStack.push(new Offset(absoluteCoordinates, obj.getX(), getY(obj, height)));
         Vector vect = obj.getChildren();
         
         // Get the start position of the groups contained in this platform.
         int yStart = obj.getStartYPos();
         for (int i = 0; i < vect.size(); i++) {
            JRObjectResult renderObject = (JRObjectResult) vect.get(i);
            if (renderObject instanceof DSChartCoordinatepaper) {
               DSChartCoordinatepaper paperObject = (DSChartCoordinatepaper) renderObject;
               // The paper offset is built from the caller's coordinates and not from the platform
               // offset pushed above. Its Y position comes from getY with the platform's start Y
               // position.
               offsetStack.push(new Offset(absoluteCoordinates, paperObject.getX(), 
                                           getY(paperObject, yStart)));
               List children = paperObject.getChildren();
               for (int j = 0; j < children.size(); j++) {
                  JRObjectResult tempRender = (JRObjectResult) children.get(j);
                  if (tempRender instanceof DSChartHeatMapGroupRect) {
                     DSChartHeatMapGroupRect rect = (DSChartHeatMapGroupRect) tempRender;
                     LinkInfo tempLinkInfo = getLinkInfo(rect);
                     if (tempLinkInfo != null) {
                        // Only group rects that carry a link get an overlay shape. Their fields
                        // are still scanned for links of their own.
                        writeHeatMapRect((Offset)offsetStack.peek(), rect, tempLinkInfo);
                     }
                     writeFields(rect);
                  }
               }
               // This pop matches the push for this coordinate paper.
               offsetStack.pop();
            }
         }
         // This pop matches the push for the platform.
         offsetStack.pop();
      }
   }

   /**
    * Renders the grouprect with hyperlinks.
    * 
    * @param group
    * @throws IOException
    */
   private void writeHeatMapRect(Offset absoluteCoordinates, JRVisiableResult group, LinkInfo linkInfo) throws IOException {

      int pixelWidth = group.getWidth();
      int pixelHeight = group.getHeight();

      // The image size is converted from units to pixels at 96 dpi. The shape position and extent
      // use the unconverted unit values further down.
      int width = Unit.convertUnitToPixel(pixelWidth, 96);
      int height = Unit.convertUnitToPixel(pixelHeight, 96);

      // A new ABGR image has all pixels at zero alpha, so the shape is fully transparent and only
      // carries the hyperlink over the chart beneath it.
      BufferedImage bImage = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);

      pixelWidth = group.getWidth();
      pixelHeight = group.getHeight();
      int pixelX = toUnits((absoluteCoordinates.dx+group.getX()));
      int pixelY = toUnits((absoluteCoordinates.dy+group.getY()));
      int pixelX2 = pixelX + toUnits(pixelWidth);
      int pixelY2 = pixelY + toUnits(pixelHeight);

      writeShapeImage(bImage, false, pixelX, pixelY, pixelWidth, pixelHeight, pixelX2, pixelY2, TYPE_NONE, null, linkInfo);
   }

   /**
    * Writes the hyperlinked fields of a group.
    * @param group
    * @throws JRStopEngineException 
    * @throws IOException 
    */
   private void writeFields(DSContainer group) throws JRStopEngineException, IOException {
      LinkInfo linkInfo;
      Vector fields = group.getChildren();
      // Field positions are relative to the group, so the group's X and Y are added to the current
      // offset without pushing it on the stack.
      Offset parentCoordinate = new Offset((Offset) offsetStack.peek(), group.getX(), group.getY());
      for (int i = 0; i < fields.size(); i++) {
         JRObjectResult child = (JRObjectResult) fields.get(i);
         if (child instanceof DSField) {
            DSField field = (DSField) child;
            linkInfo = getLinkInfo(field);
            // Fields without a link produce no output.
            if (linkInfo != null) {
               writeHeatMapRect(parentCoordinate, field, linkInfo);
            }
         }
      }
   }
}

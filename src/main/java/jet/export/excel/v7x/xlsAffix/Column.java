/*
 * Turns one report result object, or a bare string, into the Excel object for one cell position: a
 * label, number, boolean or blank cell, an image with an optional hyperlink, or the object itself
 * for charts and maps. getField is the entry point. It keeps the factory and a fresh CellStyle in
 * fields for the length of that call and hands off to createCell. createCell runs applyFont first,
 * which fills the style with font, alignment, borders, wrap and fill. It then picks an image,
 * barcode, typed value cell, user-defined-object output or plain text. Timing totals build up
 * across calls in makeXf, makeFormat and getDbValue.
 */
package jet.export.excel.v7x.xlsAffix;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.CTGridInfo;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSBody;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.excel.ExcelFontInfo;
import jet.export.excel.FldBorderInfo;
import jet.export.excel.api.BooleanCell;
import jet.export.excel.api.CellPattern;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.DateUtil;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LabelCell;
import jet.export.excel.api.NumberCell;
import jet.export.excel.v7x.ColumnFormatCache;
import jet.export.util.CCUtil;
import jet.export.util.FontInfo;
import jet.export.util.ImageEngine;
import jet.export.util.URLEncoder;
import jet.thinviewer.JReportBarcode;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.ReportFormat;
import jet.util.TreeIterater;
import jet.util.image.ImageResource;

/**
 * Each instance serves one column index; the value, colours and field come in through the
 * constructors, and getField can run many times, each run rebuilding the style from scratch.
 */
public class Column
{

    /**
     * Mode codes for the mode field; only the value 3 (VECTOR) is tested, in applyFont, where it
     * makes the colours and value come from the field's own properties.
     */
    public static final int CELL = 0;
    public static final int OBJECT = 1;
    public static final int IMAGE = 2;
    public static final int VECTOR = 3;
    public static final int CELL_IMAGE = 4;
    public static final int READY_TEXT_CELL = 5;

    /**
     * Column index handed to every factory cell creation; the row comes from each getField call.
     */
    public int index;
    /**
     * May be null (a plain label from value), a Vector of objects, a chart or map result returned
     * as is, or a report result converted by createCell.
     */
    public Object field;

    /**
     * Read once at construction; only the class-loading failures in createNumberCell check it.
     */
    private boolean errorLogging = JRLog.isError(2);

    /**
     * When set, turns on word wrap for multi-value containers and for fields of object type 261.
     */
    private boolean append;


    /**
     * Taken from foreColor[0] and foreColor[1] when that array is given; in mode 3 applyFont
     * overwrites both from the field's Foreground and Background properties.
     */
    private Color foreground;
    private Color background;

    /**
     * Text written into label cells and parsed for dates and numbers; createValueCell may replace
     * it with a trimmed, space-free copy, and mode 3 replaces it with the field's text.
     */
    public String value;


    /**
     * Never null after construction; the base constructor falls back to the JVM default locale.
     */
    private Locale locale;

    /**
     * Replaced by a new factory style at the start of every getField call, so styles never carry
     * over between rows.
     */
    private CellStyle cellStyle;

    /**
     * Root of the communicator tree that pageNumberOf walks to add up page counts; it stays null
     * when a Locale-based constructor is used.
     */
    private Communicator communicator;
    /**
     * Resolves linked page numbers and link URLs; when null, every field is exported with no
     * hyperlink.
     */
    private Communicator linkCommunicator;


    private ImageEngine imageEngine;


    /**
     * The communicator must be non-null because its locale is read before anything else runs.
     */
    public Column(int index, String value, Color[] foreColor, Object field,
                  Communicator communicator, Communicator linkCommunicator,
                  ImageEngine imageEngine, boolean  hiddenBKColor, ColumnFormatCache formatCache)
    {

        this(index, value, foreColor, field, communicator.getLocale(), imageEngine,hiddenBKColor, formatCache);

        this.communicator = communicator;
        this.linkCommunicator = linkCommunicator;

    }

    /**
     * Same as the constructor above, plus the append flag that drives word wrapping.
     */
    public Column(int index, String value, Color[] foreColor, Object field,
                  Communicator communicator, Communicator linkCommunicator,
                  boolean append, ImageEngine imageEngine, boolean hiddenBKColor, ColumnFormatCache formatCache)
    {

        this(index, value, foreColor, field, communicator,  linkCommunicator,
                    imageEngine,  hiddenBKColor,  formatCache);
        this.append = append;
    }

    /**
     * Base constructor that all the others chain to; a non-null foreColor needs at least two
     * entries, foreground first.
     */
    public Column(int index, String value, Color[] foreColor, Object field, Locale locale,
                  ImageEngine imageEngine, boolean hiddenBKColor, ColumnFormatCache formatCache)
    {

        super();
        this.skipBackground = hiddenBKColor;
        this.index = index;
        this.value = value;
        if (foreColor != null){
            this.foreground = foreColor[0];
            this.background = foreColor[1];
        }
        this.field = field;
        if (locale == null)
        {
            this.locale = Locale.getDefault();
        }
        else
        {
            this.locale = locale;
        }

        this.imageEngine = imageEngine;
        this.formatCache = formatCache;
    }


    /**
     * Defaults to -1, which turns off the mode 3 handling in applyFont.
     */
    private int mode = -1;

    /**
     * Builds a column with no value or colours; with mode 3, applyFont fills both in from the
     * field.
     */
    public Column( int index, Object field, Locale locale, int mode,
                   ImageEngine imageEngine, boolean hiddenBKColor, ColumnFormatCache formatCache )
    {
        this( index, null, null, field, locale, imageEngine, hiddenBKColor, formatCache );

        this.mode = mode;

    }


    /**
     * Upper bounds for render images, width in [0] and height in [1], in the same units as the
     * render's own size.
     */
    private int[] maxSize;
    public Column(int index, String value, Color[] foreColor, JRVisiableResult field,
                  Communicator communicator, Communicator linkCommunicator,
                  ImageEngine imageEngine, boolean  hiddenBKColor, ColumnFormatCache formatCache, int[] maxSize)
    {

        this(index, value, foreColor, field, communicator, linkCommunicator,
                    imageEngine,  hiddenBKColor,  formatCache);
        this.maxSize = maxSize;
    }



    /**
     * Cleared by setNoBorderColor(true); when false, applyFont copies no border settings into the
     * style.
     */
    private boolean showBorder = true;



    public void setNoBorderColor(boolean b)
    {
        showBorder = !b;
    }

    /**
     * Only non-null while getField runs, so every cell-building helper depends on being reached
     * through getField.
     */
    private ExcelFactory factory;


    /**
     * Cuts every run of spaces in place and searches again from the same index; for example "#
     * ,##0 .00" becomes "#,##0.00". A null argument throws.
     */
    private String removeSpaces(String formatString)
    {

        int i = 0;
        while ((i = formatString.indexOf(' ', i)) != -1)
    	{
    	    int n=1;

    		for (int k=i+1; k < formatString.length()&&formatString.charAt(k) == ' '; k++) n++;

    		formatString = formatString.substring(0, i) +
    		                formatString.substring(i + n);

    	}

    	return formatString;
    }


    /**
     * get the excel object for this column.
     * @param row current row index
     * @param fact excel down loading factory
     * @return the excel object
     * @throws JRStopEngineException while exporting interrupting
     */
    public Object getField( int row, ExcelFactory fact )
            throws JRStopEngineException
    {
        // The factory and style must be set before createCell, because every helper and applyFont
        // builds on these two fields.
        this.factory = fact;
        cellStyle = fact.createCellStyle();
        Object fld = null;
        // With no field, the result is a plain label holding the constructor's value.
        if (field == null)
        {
            LabelCell cell = fact.createLabelCell(row, index);

            cell.setValue(value);
            fld = cell;
        }
        else if (field instanceof DSChartPlatform)
        {
            // Charts and maps are not converted here; the caller gets the data object back and
            // must draw it itself.
            fld = field;
        }
        else if (field instanceof DSMap
            || field instanceof DSGMap
            || field instanceof DSGeoMap)
        {
            fld = field;
        }
        else if (field instanceof Vector)
        {

            // A Vector holds the parts of a merged cell; every element other than the converted
            // one is returned untouched.
            Vector v = (Vector)field;
            Object f = null;
            for (int i = 0; i < v.size(); i ++)
            {
                f = v.elementAt(i);

                // Only the first DSField or type 4096 object in the Vector is converted, and it is
                // replaced in place.
                // The same Vector is returned, so the caller's list is changed.
                if (f instanceof DSField ||
                        (f instanceof JRVisiableResult &&
                                (((JRVisiableResult)f).getObjectType()==4096 )))
                {
                    v.setElementAt(createCell(row, f), i);
                    break;
                }
            }

            fld = v;
        }
        else
        {
            // Every other object goes through createCell, which may return an ExcelCell, an
            // ImageLink or null.
            fld = createCell(row, field);
        }

        // Cleared so that no helper can use a stale factory outside a getField call.
        this.factory = null;

        return fld;
    }



    //  create link for java object
    private HyperLink createLink(DSPicture field) throws JRStopEngineException
    {

        int commIndex = -1;

        int pNumber  = -1;
        if (linkCommunicator != null)
        {

           pNumber = findLinkedPage(linkCommunicator, field);
        }



        //  for placemarker
        HyperLink hyperLink = null;
        if (pNumber != -1)
        {
            hyperLink =
                factory.createHyperLink(Integer.toString(pNumber), null, 8);
        }
        else
        {
            if(field.getLinkComm() == -1)
            {
                String hyperLinkValue = linkCommunicator==null ? null : linkCommunicator.getLinkedInfo(field.getLinkCondition());

                if (hyperLinkValue != null && hyperLinkValue.trim().length()>0)
                {
                    try
                    {
                        hyperLinkValue = URLEncoder.encode(hyperLinkValue, URLEncoder.getSystemURLEncoding());
                        hyperLink = factory.createHyperLink(hyperLinkValue, null, 3);
                    } catch (UnsupportedEncodingException e)
                    {
                        if(JRLog.isError(2)){
                            JRLog.error(2, e);
                        }
                    }
                }
            }

        }

        return hyperLink;

    }

    /**
     * Running totals in milliseconds: makeXf for style building in applyFont, makeFormat for
     * database value cells.
     */
    public long makeXf = 0;
    public long makeFormat = 0;

    //  create cell for java object
    private Object createCell(int row, Object field)
            throws JRStopEngineException
    {
        Object fld = null;

        // Ready text cells carry their own font and colours, so they skip applyFont entirely.
        if (field instanceof ReadyTextCell)
        {
            return createReadyTextCell( row, (ReadyTextCell)field );
        }

        HyperLink hyperLink = null;

        long t0 = System.currentTimeMillis();
        // The style has to be filled before any cell is created, since each branch below attaches
        // cellStyle or reads it.
        applyFont( field );
        long t1 = System.currentTimeMillis();
        makeXf += ( t1 - t0 );

        if (field instanceof DSField)
        {
            DSField f = (DSField)field;
            // Links are built only when the field sets this property; otherwise hyperLink stays
            // null for every branch.
            boolean enableLink = booleanProperty(f, "EnableHyperlinkOnExcel");
            // Worked out before the link so that an image field can return at once with the link
            // attached.
            ImageLink img = createImageLink( f );
            if (enableLink)
            {
                //  for placemarker
                int pNumber = -1;
                // A page inside the export is tried first; findLinkedPage returns -1 when the
                // field is not linked to another communicator or no page matches.
                if (linkCommunicator != null)
                {
                      pNumber = findLinkedPage(linkCommunicator, (DSField)field);
                }

                // A page number is found, so the link points at that page as text, with kind 8
                // passed to the factory.
                if (pNumber != -1)
                    hyperLink = factory.createHyperLink(Integer.toString(pNumber), null, 8);
                else
                {//當不是PM條件時,才可使用 HyperLink
                    // A URL link is built only when the field has no linked communicator index.
                    if (((DSField)field).getLinkComm() == -1)
                    {
                        String linkValue = linkCommunicator==null?null:linkCommunicator.getLinkedInfo(((DSField)field).getLinkCondition());
                        if (linkValue != null){
                            try
                            {
                                linkValue = URLEncoder.encode(linkValue, URLEncoder.getSystemURLEncoding());
                                hyperLink = factory.createHyperLink(linkValue, null, 3);
                            } catch (UnsupportedEncodingException e)
                            {
                                if(JRLog.isError(2)){
                                    JRLog.error(2, e);
                                }
                            }
                        }
                    }
                }
            }

            // A rendered image wins over a cell; the DSDBField branch below is never reached for
            // such fields.
            if (img != null)
            {
                img.setLink(hyperLink);

                return img;
            }
        }

        ExcelCell excelCell ;
        // DSDBField is a DSField, so it has already been through the image check above; a type
        // still has to be chosen here.
        if (field instanceof DSDBField)
        {
            long t2 = System.currentTimeMillis();
            DSDBField f = (DSDBField)field;

            int objType = f.getObjectType();
            // Type 264 is drawn as a barcode image and gets no hyperlink.
            if (objType == 264)
            {
                return createBarcodeImage( (DSBarcode)f, row );
            }
            else if (objType == 261)
            {
                fld = createTextCell(row, index, value);
                excelCell  = (ExcelCell)fld;
                excelCell.setCellStyle(cellStyle);

                return excelCell;
            }
            else
            {
                //  for placemarker
                ImageLink img = createImageLink(f);

                if (img != null)
                {
                    img.setLink(hyperLink);

                    return img;
                }

                // Maps the SQL column type to a typed cell; the hyperlink is attached at the end
                // of this method.
                fld = createValueCell(f, row);
                excelCell  = (ExcelCell)fld;
                long t3 = System.currentTimeMillis();
                makeFormat += ( t3 - t2 );
            }
        }
        else if (field instanceof JRVisiableResult &&
                                    (((JRVisiableResult)field).getObjectType()==4096 ))
        {
            fld = createNumberCell((JRVisiableResult)field, row);
            return fld;
        }
        else if (field instanceof Render)
        {
            fld = createRenderImage((Render)field);
            return fld;
        }
        else
        {
            fld = createTextCell(row, index, value);
            excelCell  = (ExcelCell)fld;
            excelCell.setCellStyle(cellStyle);
        }

        // A null hyperLink simply leaves the cell unlinked.
        excelCell.setHyperLink(hyperLink);

        return fld;
    }



    /**
     * Builds the style only from the ready cell's own alignment, font, colours and underline; no
     * borders are added.
     */
    private ExcelCell createReadyTextCell( int row, ReadyTextCell cell )
    {
        applyAlignment( cell.getHalign(), cell.getValign() );

        Font font = cell.getFont();
        ExcelFont excelFont = factory.createFont( font.getFontName(), cell.getFontSize() );
        excelFont.setFontColor( cell.getForeColor() );
        CellPattern pattern = factory.createCellPattern( cell.getBackground() );
        cellStyle.setFill( pattern );

        excelFont.setIsBold( font.isBold() );
        excelFont.setIsItalic( font.isItalic() );

        if ( cell.hasUnderLine() )
        {
            excelFont.setUnderline( (byte) 1 );
        }

        cellStyle.setFont( excelFont );

        LabelCell excelCell = factory.createLabelCell( row, index );
        excelCell.setCellStyle( cellStyle );
        excelCell.setValue( cell.getValue() );

        return excelCell;
    }

    /**
     * When set, no DS field is ever turned into an image, whatever the format cache says.
     */
    private boolean textField = false;
    public void setIsTextField(boolean isText)
    {
        textField = isText;
    }


    private boolean isTextField(DSField field)
    {
        return formatCache.isTextField(field);
    }


    /**
     * Fetches the image from the image engine and keeps its size as given by the render. When
     * maxSize is set and exceeded, each side is capped and the image is drawn at the origin onto a
     * bitmap sized at 96 pixels per unit-inch, so extra content is cut off, not scaled. For
     * example, a width of 500 and height of 200 with maxSize {300, 300} gives width 300 and height
     * 200. A missing image or a non-positive size returns null, so the caller falls back to a
     * cell.
     */
    private ImageLink createRenderImage(Render field)
    {

        Image image =
            	imageEngine.getImage(true, false, field).getImage();
        if( image != null)
        {
    		int width = field.getWidth();
    		int height = field.getHeight();
            if( width > 0 && height > 0)
            {
                if ( maxSize != null )
                {
                    if ( maxSize[0] < width || maxSize[1] < height )
                    {
                        if ( width > maxSize[0] )
                            width = maxSize[0];
                        if ( height > maxSize[1] )
                            height = maxSize[1];
                        BufferedImage bufferedImage = new BufferedImage(
                                Unit.convertUnitToPixel(width, 96), Unit.convertUnitToPixel(height, 96), BufferedImage.TYPE_INT_RGB );
                        Graphics g = bufferedImage.getGraphics();
                        g.drawImage(image, 0, 0, null);
                        g.dispose();

                        image = bufferedImage;
                    }
                }
                ImageLink img = new ImageLink( image, width, height, null );
                img.setStyle(cellStyle);
                return img;
            }
        }

        return null;
    }



    /**
     * Returns null whenever the column or the cache marks the field as text, so text fields always
     * become cells, not pictures.
     */
    private ImageLink createImageLink(DSField field) throws JRStopEngineException
    {

        if (textField)
        {
            return null;
        }

        if (isTextField(field))
        {
            return null;
        }

        return createRenderImage(field.getRender());
    }




    private HyperLink createLink(DSField field)
            throws JRStopEngineException
    {
        //  for placemarker
        HyperLink hyperLink = null;

        if (field.getLinkComm() == -1)
        {
            String hyperLinkValue = linkCommunicator == null ? null :
                                    linkCommunicator.getLinkedInfo(field.getLinkCondition());
            if (hyperLinkValue != null && hyperLinkValue.trim().length()>0 )
            {
                try
                {
                    hyperLinkValue = URLEncoder.encode(hyperLinkValue, URLEncoder.getSystemURLEncoding());
                    hyperLink = factory.createHyperLink(hyperLinkValue, null, 3);
                }
                catch (UnsupportedEncodingException e)
                {
             	   if(JRLog.isError(2)){
             		   JRLog.error(2, e);
             	   }
                }
            }
        }

        return hyperLink;
    }

    /**
     * Asks the linked communicator for the page that matches the link condition, then turns that
     * local page into an export-wide one through pageNumberOf. It returns -1 when the object has
     * no linked index, the communicator is missing or the page is negative.
     */
    private int findLinkedPage(Communicator linkComm, JRObjectResult jrObj)
                 throws JRStopEngineException
    {
       int linkCommIndex = jrObj.getLinkComm();
       int pLinkCommNum = -1;

       if ( linkCommIndex != -1)
       {
          Communicator linkedComm = linkComm.getLinkedComm(linkCommIndex);
          if (linkedComm != null)
          {
             int lPageNum = linkedComm.getLinkedPage(jrObj.getLinkCondition());

             if (lPageNum >=0)
                pLinkCommNum = pageNumberOf(linkComm, linkCommIndex, lPageNum);
          }

       }

       return pLinkCommNum;//from 1 base
   }

    /**
     * Walks the communicator tree from this column's own communicator in the order the iterator
     * gives, adding the page count of every node met before the target, then adds the current
     * begin page from the cache. For example, local page 2 with nodes of 5 and 3 pages before the
     * target and a begin page of 1 gives 2 + 5 + 3 + 1 = 11. If the target never shows up, every
     * node's pages are added.
     */
    private int pageNumberOf(Communicator commAll, int commIdx, int lPageNum)
    {
        if ((commIdx != -1) || (lPageNum != -1))
        {
                Communicator pComm = null;
                TreeIterater children =
                      new TreeIterater(new CommNode(communicator), false);
                 CommNode commNode;
                 Communicator tmpComm = null;

                 pComm = commAll.getLinkedComm(commIdx);

                 while ((commNode = (CommNode)children.next()) != null)
                 {
                       tmpComm = commNode.getComm();
                       if (tmpComm.equals(pComm))
                           break;
                       else
                           lPageNum += tmpComm.getPageNum();
                 }

                 lPageNum += formatCache.getCurCommBeginPageNumber();
      }

      return lPageNum;
    }

    /**
     * Builds the cell for a database field from its SQL type. Date and time values become Excel
     * date serials, numeric types become number cells with an Excel format from the cache, and BIT
     * becomes a boolean. Every failure or missing format falls back to a text cell holding value.
     * The shared cellStyle gets its format along the way and is set on the result at the end.
     */
    private ExcelCell createValueCell(DSDBField field, int row)
    {
        ExcelCell dbCell = null;

        // An empty display string gives a blank cell that still carries the field's style.
        if (value.length() == 0)
        {
            dbCell = factory.createBlankCell(row, index);
            dbCell.setCellStyle(cellStyle);
            return dbCell;
        }

        String format = null;
        long  t5 = System.currentTimeMillis();
        DbValue dbValue = field.getValue();
        long  t6 = System.currentTimeMillis();
        // Adds the time spent fetching the database value to the running total.
        getDbValue += ( t6 - t5 );
        if (dbValue != null && !dbValue.isNull())
        {
            try
            {
                int columnType = dbValue.getColDesc().getSqlType();
                // Array values are always written as text, through the else branch below.
                boolean useDefaultFont = !(dbValue instanceof DbArray);

                if (useDefaultFont)
                {
                    switch (columnType)
                    {
                        case Types.DATE:
                        case Types.TIME:
                        case Types.TIMESTAMP:
                        {
                            format = stringProperty(field, "Format");
                            // With no usable Format property, the display text is written as is,
                            // with no number format.
                            if (format == null || format.length() == 0 || "null".equalsIgnoreCase(format) )
                            {
                                dbCell = factory.createLabelCell(row, index);
                                ((LabelCell)dbCell).setValue(value);
                                break;
                            }

                            String pFormat = "";
                            String sFormat = "";
                            String css = "" ;
                            // Excel display format; the value itself is parsed with the original format
                            String dateFormat = format;
                            int count = format.length();
                            // A run of five or more M is cut to MMMM for the Excel format. For
                            // example, "dd MMMMM yyyy" becomes "dd " + "MMMM" + " yyyy"; the text
                            // after the last M in the whole format is appended.
                            int ml = format.indexOf("MMMMM");
                            if (ml >= 0)
                            {
                               if(ml == 0)
                                   pFormat = "MMMM";
                               else
                                   pFormat = format.substring(0 , ml) + "MMMM";

                               ml = format.lastIndexOf('M');
                               pFormat += format.substring(ml + 1, count);
                               dateFormat = pFormat;

                             }

                            // Single-letter formats w, d or f are written as a whole number with
                            // format "0", parsed from the field's text; text that does not parse
                            // is written as a label.
                            if ("w".equalsIgnoreCase(dateFormat) || "d".equalsIgnoreCase(dateFormat) || "f".equalsIgnoreCase(dateFormat))
                            {
                                cellStyle.setFormat("0");
                                String str = field.toString();
                                if( str != null )
                                {
                                    try
                                    {
                                        dbCell = createNumericCell(row, index, Integer.parseInt(str));
                                        dbCell = factory.createNumberCell(row, index);
                                        ((NumberCell)dbCell).setValue( Integer.parseInt(str) );
                                    }
                                    catch( Exception e )
                                    {
                                        dbCell = createTextCell(row, index, str);
                                    }
                                }

                                break;
                            }
                            // Formats with a time zone letter are written as the field's text
                            // rather than as a date serial.
                            if ( dateFormat.indexOf('z') != -1 || dateFormat.indexOf('Z') != -1)
                            {
                                dbCell = createTextCell(row, index, field.toString());
                                break;
                            }
                            // A trailing " a" becomes an escaped space and AM/PM; for example
                            // "hh:mm a" becomes "hh:mm\ AM/PM".
                            if((" a").equals(dateFormat.substring(dateFormat.length() - 2)))
                            {
                                css = dateFormat.substring(0, dateFormat.length() - 2);
                                css += "\\"+" AM/PM";
                                cellStyle.setFormat(css);
                            }
                            else if(dateFormat.indexOf("E") == 0)
                            {
                                css = dateFormat;
                                while(css.indexOf("E") == 0 && css.length() > 0)
                                    css = css.substring(1);

                                css = "dddd" + css;
                                cellStyle.setFormat(css);
                            }
                            else
                            {
                                cellStyle.setFormat(dateFormat);
                            }
                            double rvt = -0.00;
                            // The parse pattern comes from the report format for this SQL type and
                            // locale, so the value is read the way it was displayed.
                            SimpleDateFormat sdf = new SimpleDateFormat(ReportFormat.getOneFormat(columnType, format, locale).getPattern(), locale);

                            rvt = DateUtil.getExcelDate(sdf.parse(this.value));
                            // A negative serial from DateUtil is written as the field's text
                            // instead of a number.
                            if (rvt < 0.0)
                            {
                                dbCell = createTextCell(row, index, field.toString());
                            }
                            else
                            {
                                dbCell = createNumericCell(row, index, rvt);
                            }

                            break;
                        }
                        case Types.TINYINT:
                        case Types.SMALLINT:
                        {
                            // This branch reads the format from the field's getFormat, not from
                            // the Format property used by the other types.
                            format = field.getFormat();
                            if (format == null || format.length() == 0 || "null".equalsIgnoreCase(format) )
                            {
                                dbCell = factory.createLabelCell(row, index);
                                ((LabelCell)dbCell).setValue(value);
                                break;
                            }
                            // Overwrites value for the rest of this Column's life; the
                            // DecimalFormat is only used to get the prefix and suffix for
                            // checkFormat.
                            this.value = removeSpaces(this.value.trim());
                            DecimalFormat df = new DecimalFormat(ReportFormat.getOneFormat(columnType, removeSpaces(format), locale).getPattern(),
                                    new DecimalFormatSymbols(locale));
                            String posfx = df.getPositivePrefix();
                            String posfu = df.getPositiveSuffix();
                            String fmtstr = formatCache.checkFormat(format, posfx, posfu);
                            cellStyle.setFormat(fmtstr);
                            dbCell = factory.createNumberCell(row,index);
                            if (format.indexOf("%") != -1 && System.getProperty("java.version").startsWith("1.2"))
                                ((NumberCell) dbCell).setValue(df.parse(this.value).shortValue()/100);
                            else
                                ((NumberCell) dbCell).setValue( ((DbNumber)dbValue).longValue() );

                            break;
                        }
                        case Types.FLOAT :
                        case Types.REAL :
                        case Types.DOUBLE :
                        case Types.INTEGER :
                        case Types.NUMERIC :
                        case Types.DECIMAL :
                        case Types.BIGINT :

                        {
                            format = stringProperty(field, "Format");
                            if (format == null || format.length() == 0 || "null".equalsIgnoreCase(format) )
                            {
                                dbCell = factory.createLabelCell(row, index);
                                ((LabelCell)dbCell).setValue(value);
                                break;
                            }
                            this.value = removeSpaces(this.value.trim());

                            // A JRD prefix is stripped before the pattern is looked up; for
                            // example "JRD#,##0.00" becomes "#,##0.00".
                            if( format.startsWith( "JRD" ) )
                            {
                                format = format.substring( 3 );
                            }

                            DecimalFormat df = new DecimalFormat(ReportFormat.getOneFormat(columnType, removeSpaces(format), locale).getPattern(),
                                                    new DecimalFormatSymbols(locale));
                            try
                            {
                                String po = null;
                                String posfx = df.getPositivePrefix();
                                String posfu = df.getPositiveSuffix();

                                // The cache turns the report format plus the pattern's positive
                                // prefix and suffix into the Excel format string.
                                String fmtstr = formatCache.checkFormat(format, posfx, posfu);
                                cellStyle.setFormat(fmtstr);
                                dbCell = factory.createNumberCell(row,index);
                                if (format.indexOf("%") != -1 && System.getProperty("java.version").startsWith("1.2"))
                                    ((NumberCell) dbCell).setValue(df.parse(this.value).doubleValue()/100);
                                else
                                    ((NumberCell) dbCell).setValue( df.parse(this.value).doubleValue() );

                            } catch (JRInterruptedException ex) {
                                // Rethrown before the general catch so that an interrupted export
                                // stops instead of becoming a label.
                                throw ex;
                            }
                            catch (Exception ex)
                            {
                                if (JRLog.isError(3))
                                {
                                    JRLog.error(3, 2402345, format+")" + " value("+ value +")"+ " Row("+ row +")" + " Index("+ index +")");
                                }
                                // Any other parse or format error is logged with the format,
                                // value, row and index, and the raw text is kept.
                                dbCell = factory.createLabelCell(row, index);
                                ((LabelCell)dbCell).setValue(value);
                            }

                            break;
                        }
                        case Types.BIT :
                            // Only "true" or "false", in any case, become a boolean cell; any
                            // other text stays a label.
                            if("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)){
                                boolean flag = "true".equalsIgnoreCase(value)
                                        ? true : false;

                                BooleanCell booleanCell = factory.createBooleanCell(row, index);
                                if(flag)
                                    booleanCell.setBooleanValue(true);
                                else
                                    booleanCell.setBooleanValue(false);
                                dbCell = booleanCell;
                            }else{
                                dbCell = createTextCell(row, index, value);
                            }

                            break;


                        default:
                            dbCell = createTextCell(row, index, value);
                    }
                }
                else
                {
                    dbCell = createTextCell(row, index, value);
                }


            }
            catch (ParseException ex)
            {
                if (JRLog.isError(3))
                    JRLog.error(3, 2402346, format + ")" + "value(" + value + ")");


                dbCell = createTextCell(row, index, value);
            } catch (IllegalArgumentException e)
            {
                if (JRLog.isError(3))
                    JRLog.error(3, 2402350, new Object[]{format, value}, null);

                dbCell = createTextCell(row, index, value);
            }
        }
        else
        {
            dbCell = createTextCell(row, index, value);
        }

        // Covers branches that leave no cell, such as a single-letter date format whose field text
        // is null.
        if(dbCell==null){
            dbCell = createTextCell(row, index, value);
        }

        // The style is attached last so that the format set in the branches above is part of it.
        dbCell.setCellStyle(cellStyle);

        return dbCell;
    }


    private ExcelCell createTextCell(int row, int col, String str)
    {
        LabelCell textCell = factory.createLabelCell(row, col);
        textCell.setValue(str);
        return textCell;
    }


    private ExcelCell createNumericCell(int row, int col, double num)
    {
        NumberCell numCell = factory.createNumberCell(row, col);
        numCell.setValue(num);
        return numCell;
    }


    /**
     * Fills cellStyle according to the kind of object. Multi-value containers, paragraphs and
     * paragraph texts get only wrap, font or fill and then return. DS fields, and merge infos
     * unwrapped to their field, go on to get alignment, font, borders, wrap and a patterned fill
     * from the format cache.
     */
    private void applyFont(Object field)
    {
        DSField f = null;
        if (field instanceof DSField)
            f = (DSField)field;
        else if (field instanceof DSMultiValueContainer)
        {
            if (append){
                cellStyle.setIsWordWrap(true);
            }

            // The fill uses the constructor's background colour, which may be null.
            CellPattern pattern = factory.createCellPattern(this.background);
            cellStyle.setFill(pattern);
        }
        else if (field instanceof DSParagraph)
        {
            cellStyle.setIsWordWrap(true);

            DSParagraph p = (DSParagraph)field;

            FontInfo fi = formatCache.getFontInfo(p);
            String fontName = fi.getFontName();
            // Font sizes are in report units; converting to inches and multiplying by 72 gives
            // points, so half an inch becomes 36.
            double fontSize = Unit.convertUnitToInch(fi.getFontSize()) * 72;

            boolean bold = booleanProperty(p, "Bold");
            boolean italic = booleanProperty(p, "Italic");

            // The cache decides the final bold and italic flags for this font name, not the raw
            // properties alone.
            ExcelFontInfo exfi = formatCache.getExcelFontInfo(fontName, bold, italic);

            ExcelFont excfnt = factory.createFont(fontName, fontSize);
            excfnt.setIsBold(exfi.isBold());
            excfnt.setIsItalic( exfi.isItalic() );

            boolean strikeout = booleanProperty(p, "StrikeOut");
            boolean underline = booleanProperty(p, "Underline");
            excfnt.setIsStruckout(strikeout);
            if (underline) excfnt.setUnderline((byte) 1);
            cellStyle.setFont(excfnt);

        }
        else if (field instanceof MergeFieldInfor)
        {
            f = ((MergeFieldInfor)field).getField();
        }
        else if (field instanceof  DSParagraphText)
        {
            DSParagraphText para = (DSParagraphText)field;
            cellStyle.setFont( formatCache.getExcelFont(para) );

            // A fill is only set when a background colour was given to the constructor.
            if (background!= null)
            {
                CellPattern pattern = factory.createCellPattern(1, null, background);
                cellStyle.setFill(pattern);
            }
        }


        // Only DS fields, directly or through a merge info, go past this point.
        if (f == null)
            return;

        int vAlign = CCUtil.getIntPropertyByName(f, "VerticalAlignment");
        applyAlignment(CCUtil.getIntPropertyByName(f, "HorizontalAlignment"), vAlign);

        // In mode 3 the colours come from the field itself, and a missing background is looked up
        // from the surroundings.
        if(mode == 3)
        {
            foreground = CCUtil.getColorPropertyByName(f, "Foreground");
            background = CCUtil.getColorPropertyByName(f, "Background");

            if (background ==null )
            {
                // Inside an object of type 34, read as a crosstab, the first grid cell whose
                // rectangle holds the field's position gives the fill colour. If none matches, or
                // that grid has no colour, the parent containers are tried.
                if (((JRObjectResult)f.getParent()).getObjectType() == 34 )
                {
                    List grids = ((DSCrossTab)f.getParent()).getGridInfos();
                    boolean contained = false;
                    for (int i = 0; i < grids.size(); i++)
                    {
                        List gridInfoLst = (List)grids.get(i);

                        for (int k= 0; k < gridInfoLst.size(); k++)
                        {
                            CTGridInfo ctgi = (CTGridInfo)gridInfoLst.get(k);
                            if (ctgi.bgRect.contains(f.getX(), f.getY() ) )
                            {
                                contained = true;
                                if(ctgi.fillColor != null)
                                    background = ctgi.fillColor;

                                break;
                             }
                         }

                        if (contained)
                            break;
                    }
                    if (background == null)
                        background  = findBackground(f);
                }
                else
                    background = findBackground(f);
            }

            // In mode 3 the exported text is the field's own string, whatever the constructor set.
            value = f.toString();
        }

        cellStyle.setFont(formatCache.getExcelFont(f));
        // An IOException from the border lookup is swallowed and export goes on.
        if (showBorder)
        {
            try
            {
                FldBorderInfo border = formatCache.getExcelBorderStyle(f);
                cellStyle.setBorderTop( border.getTopBorder() );
                cellStyle.setBorderLeft( border.getLeftBorder() );
                cellStyle.setBorderBottom( border.getBottomBorder() );
                cellStyle.setBorderRight( border.getRightBorder() );

                cellStyle.setBorderColorLeft( border.getLeftBorderColor() );
                cellStyle.setBorderColorTop( border.getTopBorderColor() );
                cellStyle.setBorderColorRight( border.getRightBorderColor() );
                cellStyle.setBorderColorBottom( border.getBottomBorderColor() );

            }
            catch (IOException ex)
            {
            }
        }

        // Type 261 fields wrap only when append is set; every other field follows the cache's
        // word-wrap setting.
        if (f.getObjectType() == 261)
        {
            if (append)
            {
                cellStyle.setIsWordWrap(true);
            }
        }
        else if (formatCache.getWordWrap(f))
        {
            cellStyle.setIsWordWrap(true);
        }

        // The fill combines the cache's pattern style and pattern colour with the background found
        // above.
        Color bc = formatCache.getPatternColor(f);
        short pstyle = formatCache.getPatternStyle( f );
        CellPattern pattern = factory.createCellPattern(pstyle, bc, background);

        cellStyle.setFill(pattern);
    }


    /**
     * Set from hiddenBKColor; when true, findBackground always returns null.
     */
    private boolean skipBackground = false;
    /**
     * Finds background color of the visible result.
     *
     * @param jrObj The object for which is the background color searched.
     */
    private Color findBackground(JRVisiableResult jrObj)
    {
        if (skipBackground)
        {
            return null;
        }

        // Looks at most two levels up, parent then grandparent, and uses the first non-null
        // Background property. It stops with null when a section, table row or body on the way has
        // a non-zero BackgroundType, or when the parent is not a container.
        Color bg = null;
        if (jrObj.getParent() != null)
        {
            Containable parent = jrObj.getParent();
            if (parent instanceof DSContainer)
            {
                if ((parent instanceof DSSection || parent instanceof DSTableRow || parent instanceof DSBody)
                      && CCUtil.getIntPropertyByName((JRObjectResult)parent, "BackgroundType") != 0)
                        return bg;

                DSContainer cont = (DSContainer)parent;

                bg = CCUtil.getColorPropertyByName(cont, "Background");
                if (bg == null && cont.getParent() != null)
                {
                    parent = cont.getParent();
                    if (parent instanceof DSContainer)
                    {
                        if ((parent instanceof DSSection || parent instanceof DSTableRow || parent instanceof DSBody)
                              && CCUtil.getIntPropertyByName((JRObjectResult)parent, "BackgroundType") != 0)
                                return bg;

                        cont = (DSContainer)parent;

                        bg = CCUtil.getColorPropertyByName(cont, "Background");
                    }
                }
            }
        }
        return bg;
    }


    /**
     * Maps report alignment codes to the values the style expects: horizontal 0 to 1, 1 to 3, 2 to
     * 2 and anything else to 5; vertical 0 to 16, 2 to 32 and anything else to 65487.
     */
    private void applyAlignment( int hAlign, int vAlign )
    {
        int newHAlign = 5;

        switch( hAlign )
        {
            case 0:
                newHAlign = 1;
                break;

            case 1:
                newHAlign = 3;
                break;

            case 2:
                newHAlign = 2;
                break;
        }

        int newVAlign = 65487;

        switch( vAlign )
        {
            case 0:
                newVAlign = 16;
                break;

            case 2:
                newVAlign = 32;
                break;
        }

        cellStyle.setHAlignment( newHAlign );
        cellStyle.setVAlignment( newVAlign );
    }




   /**
    * Builds the output of a user-defined object by loading its render class by the UDORenderName
    * property. Hyperlink results give either a styled text label or an image, linked through their
    * first original URL. Other objects are painted into an image sized to their bounds, linked
    * through the url property. When the class cannot be loaded or created, the failure is logged
    * and null comes back.
    */
   private Object createNumberCell( JRVisiableResult propList, int row)
    {

       Object fld = null;
        HyperLink hyperLink = null;

        // Links are enabled unless the object carries the property and it is false.
        boolean enableLink = true;
        if (propList.getPropertyByName("EnableHyperlinkOnExcel") !=null)
        {
            enableLink = (Boolean)propList.getPropertyByName("EnableHyperlinkOnExcel").getObject();
        }


        String con = "";
        int offsetX = 0;
        int offsetY = 0;
        int width = intProperty(propList, "Width");
        int height = intProperty(propList, "Height");

        try
        {

            JRObjectRender render = (JRObjectRender)
                    DynamicClassManager.getInstance().getClass(
                    (String)propList.getPropertyByName("UDORenderName").getObject()).newInstance();

            if (render != null)
            {
                render.setProperty(propList);
                if (propList instanceof JHyperLinkRslt)
                {
                    String url = null;
                    String str;

                    // Only the first original link is used, and only when links are enabled.
                    url = enableLink ? ((JHyperLinkRslt)propList).getOriginHyperLinks()[0] : null;
                    if (url != null)
                    {
                        try
                        {
                            url = URLEncoder.encode(url, URLEncoder.getSystemURLEncoding());
                        } catch (UnsupportedEncodingException e)
                        {
                            if(JRLog.isError(2)){
                                JRLog.error(2, e);
                             }

                            // An encoding failure drops the link instead of using the unencoded
                            // URL.
                            url = null;
                        }
                    }
                    ImageResource imgResource = propList.getImgResourceByPropertyName("displayImage");
                    Image displayImage = imgResource == null ? null:imgResource.getImage();
                    // Without a display image, the object is written as a text label styled from
                    // its own font, wrap and alignment properties.
                    if (displayImage == null)
                    {
                        // create string
                        FontInfo fi = formatCache.getUdoFontInfo(propList);
                        double fontSize = Unit.convertUnitToInch(fi.getFontSize()) * 72;

                        String fontName = fi.getFontName();
                        ExcelFont excfnt = factory.createFont(fontName, fontSize);



                        str = ((JHyperLinkRslt)propList).getDisplayValue();

                        boolean bold = (Boolean)propList.getPropertyByName("fontBold").getObject();
                        boolean italic = (Boolean)propList.getPropertyByName("fontItalic").getObject();

                        ExcelFontInfo exfi = formatCache.getExcelFontInfo(fontName, bold, italic);


                        excfnt.setIsBold(exfi.isBold());
                        excfnt.setIsItalic( exfi.isItalic() );

                        // Linked text is underlined so it looks like a link in the sheet.
                        if(enableLink) excfnt.setUnderline((byte) 1);

                        // Font and fill colours come from the constructor's colours, not from the
                        // object.
                        excfnt.setFontColor(foreground);
                        cellStyle.setFont(excfnt);
                        if( formatCache.getWordUdoWrap(propList) )
                            cellStyle.setIsWordWrap(true);
                        applyAlignment(CCUtil.getIntPropertyByName(propList,"HorizontalAlignment"),
                                                CCUtil.getIntPropertyByName(propList,"VerticalAlignment"));
                        CellPattern pattern = factory.createCellPattern(background);
                        cellStyle.setFill(pattern);


                        ExcelCell cell = createTextCell(row, index, str);
                        cell.setCellStyle(cellStyle);

                        if (enableLink)
                        {
                            if (url != null && url.length()>0)
                            {
                                Propertiable popS = propList.getPropertyByName("toolTipText");
                                String toolTipText = null;
                                if (popS != null)
                                    toolTipText = (String)popS.getObject();
                                HyperLink link = factory.createHyperLink(url, toolTipText, 3);
                                cell.setHyperLink(link);
                            } else{
                                HyperLink link = null;
                            }
                        }
                        fld = cell;
                    } //end display str
                    else
                    {
                        HyperLink link = null;
                        if (enableLink)
                        {
                            if (url == null||url.trim().length() == 0 )
                                link = null;
                            else
                            {
                               link = factory.createHyperLink(url, null, 3);
                            }
                        }
                        // With a display image, the image is exported at the object's Width and
                        // Height and carries the link, if any.
                        fld = new ImageLink(displayImage, width, height, link);

                     }

                } else

                {
                    String url = null;
                    if (propList.getPropertyByName("url") != null)
                    {
                        url = (String)propList.getPropertyByName("url").getObject();
                        if (url != null )
                        {
                            try
                            {
                                url = URLEncoder.encode(url, URLEncoder.getSystemURLEncoding());
                            } catch (UnsupportedEncodingException e)
                            {
                                if(JRLog.isError(2)){
                                        JRLog.error(2, e);
                                }
                                url = null;
                            }
                        }

                    }

                    Rectangle rect = propList.getBounds();
                    ((Component)render).setBounds(rect);
                    // The painted image uses the object's bounds, while the exported size uses its
                    // Width and Height properties.
                    Image image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_ARGB);
                    Graphics g = image.getGraphics();
                    try
                    {
                        g.setClip(0, 0, rect.width, rect.height);

                        ((Component)render).paint(g);
                    } finally
                    {
                        // The graphics context is released even if the render's paint throws.
                        g.dispose();
                    }

                   if (url == null || url.trim().length() == 0)
                        hyperLink = null;
                    else
                    {
                        hyperLink = factory.createHyperLink(url, null, 3);
                    }
                    ImageLink img = new ImageLink(image, width, height, hyperLink);
                    fld = img;
                }

            }

        } catch (ClassNotFoundException ex)
        {
        if(errorLogging)
            {
                JRLog.error(2, 2402347, propList.getPropertyByName("UDORenderName").getObject());
                JRLog.error(2, 2402348, propList+" to excel ");
            }
        } catch (InstantiationException ex)
        {
            if(errorLogging)
            {
            JRLog.error(2, 2402349, propList.getPropertyByName("UDORenderName").getObject());
            JRLog.error(2, 2402348, propList+" to excel ");
            }
        } catch (IllegalAccessException ex)
        {
        if(errorLogging)
            {
                JRLog.error(2, 2402349, propList.getPropertyByName("UDORenderName").getObject());
                JRLog.error(2, 2402348, propList+" to excel ");
            }
        }

        return fld;


    }

    /**
     * Running total in milliseconds spent in DSDBField.getValue across all calls.
     */
    public long getDbValue = 0;

   /**
    * Paints the barcode into an RGB image the size of its bounds and exports it at its Width and
    * Height, with no link.
    */
   private ImageLink createBarcodeImage(DSBarcode propList, int row)
    {

        int offsetX = 0;
        int offsetY = 0;
        int width = intProperty(propList, "Width");
        int height = intProperty(propList, "Height");
        Rectangle rect = propList.getBounds();
        JReportBarcode render  = null;
        render = new JReportBarcode();
        render.setBounds(rect);
        render.setProperty(propList);

        Image image = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        render.paint(g);
        g.dispose();


        return new ImageLink(image, width, height, null);
    }

    /**
     * These helpers pass straight through to CCUtil's property readers.
     */
    private int intProperty(JRObjectResult propList, String name)
    {
        return CCUtil.getIntPropertyByName(propList, name);
    }

    private String stringProperty(JRObjectResult propList, String name)
    {
        return CCUtil.getStringPropertyByName(propList, name);
    }

    private boolean booleanProperty(JRObjectResult propList, String name)
    {
        return CCUtil.getBooleanPropertyByName(propList, name);
    }


    /**
     * Shared cache for fonts, borders, patterns, formats, the text-field test and the current
     * begin page; set only by the base constructor.
     */
    private ColumnFormatCache formatCache;

}

/*
 * Builds the xlsx implementations behind the ExcelFactory API: cells, fonts, fills, gradients,
 * line styles, anchors, shapes, links, images, sparklines, and page and window settings. Most
 * methods construct a new object, set one or two values on it and return it as the API type.
 * Sheets and picture fills go through the single Workbook made in the constructor, so they share
 * its cache and performance settings. getChartFactory builds one XMLChartFactory on first use and
 * returns the same one afterwards. Column numbers are narrowed to short, so columns above 32767
 * wrap.
 */
package jet.export.excel.imp.xlsx;

import java.awt.Color;
import java.awt.Image;

import jet.export.excel.api.BlankCell;
import jet.export.excel.api.BooleanCell;
import jet.export.excel.api.CellGradient;
import jet.export.excel.api.CellPattern;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.FormulaCell;
import jet.export.excel.api.GradientInfo;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LabelCell;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.NumberCell;
import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.PatternFillInfo;
import jet.export.excel.api.PerformanceConfig;
import jet.export.excel.api.PictureFillInfo;
import jet.export.excel.api.RichTextLabelCell;
import jet.export.excel.api.SparklineGroup;
import jet.export.excel.api.WindowsOptions;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.imp.xlsx.chart.XMLChartFactory;
import jet.export.excel.imp.xlsx.shapeprops.GradientFill;
import jet.export.excel.imp.xlsx.shapeprops.NoFill;
import jet.export.excel.imp.xlsx.shapeprops.PatternFill;
import jet.export.excel.imp.xlsx.shapeprops.SolidFill;
import jet.export.excel.imp.xlsx.shapeprops.TwoCellAnchor;
import jet.export.util.Cache;

public class XmlFactory extends ExcelFactory
{
    /**
     * Created once per factory; getWorkBook, createSheet and createPictureFill all use this
     * instance.
     */
    private Workbook workbook;
    /**
     * Null until the first call to getChartFactory.
     */
    private XMLChartFactory chartFactory;

    public XmlFactory(Cache cache,PerformanceConfig config) throws XlsxDocumentException
    {
        workbook = new Workbook(cache,config);
    }

    public NumberCell createNumberCell(int row, int col)
    {
        return new NumberCellImp(row, (short)col);
    }

    public BlankCell createBlankCell(int row, int col)
    {
        return new BlankCellImp(row, (short)col);
    }


    /**
     * create a CellPattern, only a use forecolor to fill the cell
     *
     * @param foreColor  the forecolor of the pattern
     * @return a CellPattern instance
     */
    public CellPattern createCellPattern(Color foreColor)
    {
        if(null == foreColor)
            return null;
        CellPatternFill patternFill = new CellPatternFill();
        // Uses pattern type 1, the type that the three-argument overload treats as solid, and
        // stores the colour's packed ARGB value from getRGB.
        patternFill.setPattern((short)1);
        patternFill.setForegroundColor(foreColor.getRGB());
        return patternFill;
    }

    public CellPattern createCellPattern(int type, Color foreColor, Color backColor)
    {
        CellPatternFill patternFill = null;
        // Example: type 1 with backColor red and foreColor blue gives a pattern-1 fill whose
        // foreground is red, and blue is dropped; a null backColor makes the method return null.
        if(type == 1)
        {
            // a solid pattern is filled with the back color
            if(backColor != null)
            {
                patternFill = new CellPatternFill();
                patternFill.setPattern((short)type);
                patternFill.setForegroundColor(backColor.getRGB());
            }
        }
        else
        {
            // Every other type returns a fill even when both colours are null; each colour is set
            // only if it is given.
            patternFill = new CellPatternFill();
            patternFill.setPattern((short)type);
            if(foreColor != null)
            {
                patternFill.setForegroundColor(foreColor.getRGB());
            }
            if(backColor != null)
            {
                patternFill.setBackgroundColor(backColor.getRGB());
            }
        }
        return (CellPattern)patternFill;
    }

    public ExcelFont createFont(String name, double points)
    {
        CellFont cellFont = new CellFont();
        cellFont.setName(name);
        cellFont.setSize(points);
        return cellFont;
    }

    public FormulaCell createFormulaCell(int row, int col, String formulaString)
    {
        FormulaCellImp formulaCellImp = new FormulaCellImp(row,(short)col);
        formulaCellImp.setFormula(formulaString);
        return formulaCellImp;
    }


    public HyperLink createHyperLink(String url, String tooltip,int type)
    {
        Link link = new Link(url,type);
        link.setTooltip(tooltip);
        return link;
    }

    public ExcelImageInfo createImageInfo(Image img)
    {
        return new PictureShape(img);
    }

    public LabelCell createLabelCell(int row, int col)
    {
        return new LabelCellImp(row,(short)col);
    }

    public RichTextLabelCell createRichLabelCell(int row, int col)
    {
        return new RichTextCellImp(row,(short)col);
    }


    public LineStyle createLineStyle(int type)
    {
        // The int type is narrowed to byte, so values outside -128..127 wrap.
        jet.export.excel.imp.xlsx.shapeprops.LineStyle lineStyle = new jet.export.excel.imp.xlsx.shapeprops.LineStyle();
        lineStyle.setDashType((byte)type);
        return lineStyle;
    }

    public LocInfo createLocInfo(int leftCol, int topRow, int rightCol, int bottomRow)
    {
        // TwoCellAnchor takes rows first, then columns, so createLocInfo(2, 5, 7, 9) builds
        // TwoCellAnchor(5, 9, 2, 7).
        return new TwoCellAnchor(topRow,bottomRow,(short)leftCol,(short)rightCol);
    }

    public ExcelShapeInfo createShapeInfo(int shapeType, LineStyle lineStyle)
    {
        SimpleShape shape =  new SimpleShape(shapeType);
        // Only this package's shapeprops LineStyle is accepted; any other LineStyle implementation
        // throws ClassCastException.
        shape.setBorder((jet.export.excel.imp.xlsx.shapeprops.LineStyle)lineStyle);
        return shape;
    }

    public ChartFactory getChartFactory()
    {
        // Passes this factory to the chart factory, which is kept and reused on later calls.
        if(null == chartFactory)
            chartFactory = new XMLChartFactory(this);
        return chartFactory;
    }

    public ExcelWorkBook getWorkBook()
    {
        return workbook;
    }

    public ColorFillInfo createColorFill(Color color)
    {
        // A null colour yields a NoFill rather than null, so callers always get a fill object.
        if(null == color)
            return new NoFill();
        return new SolidFill(color.getRGB());
    }


    public GradientInfo createGradientFill(byte type)
    {
        GradientFill retVal = null;

        // (byte)1 is a linear gradient, (byte)2 a path gradient
        switch (type)
        {
            // Types 1, 2, 3 and 4 become linear gradients at angles 45, 90, 135 and 0.
            case 1:
                retVal = new GradientFill((byte)1);
                retVal.setLinearAngle(45);
                break;
            case 3:
                retVal = new GradientFill((byte)1);
                retVal.setLinearAngle(135);
                break;
            case 4:
                retVal = new GradientFill((byte)1);
                retVal.setLinearAngle(0);
                break;
            case 2:
                retVal = new GradientFill((byte)1);
                retVal.setLinearAngle(90);
                break;
            // Types 9 to 13 become path gradients with fixed setRectangle values: 50 on all four
            // for 11, 100,100,0,0 for 9, 0,100,100,0 for 10, 100,0,0,100 for 12, and 0,0,100,100
            // for 13.
            case 11:
                retVal = new GradientFill((byte)2);
                retVal.setRectangle(50, 50, 50, 50);
                break;
            case 9:
                retVal = new GradientFill((byte)2);
                retVal.setRectangle(100, 100, 0, 0);
                break;
            case 10:
                retVal = new GradientFill((byte)2);
                retVal.setRectangle(0, 100, 100, 0);
                break;
            case 12:
                retVal = new GradientFill((byte)2);
                retVal.setRectangle(100, 0, 0, 100);
                break;
            case 13:
                retVal = new GradientFill((byte)2);
                retVal.setRectangle(0, 0, 100, 100);
                break;
            // Type 0, types 5 to 8 and any other value get a linear gradient with no angle set.
            default:
                retVal = new GradientFill((byte)1);
        }
        return retVal;
    }

    public CellStyle createCellStyle()
    {
        return new CellStyleImp();
    }





    public PatternFillInfo createPatternFill(int type)
    {
        PatternFill pf = new PatternFill();
        // The int type is passed on unchanged; no range check is made here.
        pf.setPresetPattern(type);
        return pf;
    }

    public BooleanCell createBooleanCell(int row, int col)
    {
        return new BooleanCellImp(row,(short)col);
    }

    public ExcelWorkSheet createSheet(String sheetName) throws DocumentException
    {
        return workbook.createSheet(sheetName);
    }

    public PageInfoSetup creatPageInfoSetup()
    {
        // Each call returns a new settings object that is not attached to any sheet here.
        return new PageInfoSetupImp();
    }

    public WindowsOptions createWindowsOptions()
    {
        return new WindowsOptionsImp();
    }

    public PictureFillInfo createPictureFill(Image image, byte type) throws DocumentException {
        return workbook.createPictureFill(image, type);
    }
    public SparklineGroup createSparklineGroup(String type, int locationRow, int locationColumn)
    {
        SparklineGroupImp  s = new SparklineGroupImp();
        // The group starts with one sparkline of the given type at the given cell.
        s.addSparkline(type,locationRow,locationColumn);
        return s;
    }

    public CellGradient createCellGradient()
    {

       return new CellGradientFill();
    }
}

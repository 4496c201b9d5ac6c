/*
 * Creates the BIFF-side workbook objects for the export API. The constructor first builds the
 * global worksheet through produceGlobalWorksheet, then seeds its colour table and builds the
 * chart factory and one cached object for each common kind of cell, pattern, link and image. Each
 * cached create method hands out the cached object when its reuse flag is set, clearing the flag;
 * otherwise it allocates a new one. So each object stays the caller's until something elsewhere
 * marks it reusable again. Chart fill and line styles are delegated to ChartFactoryImp, and sheets
 * are registered with the shared SheetCache.
 */
package jet.export.excel.imp.xls;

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
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LabelCell;
import jet.export.excel.api.LineStyle;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.NumberCell;
import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.PatternFillInfo;
import jet.export.excel.api.PictureFillInfo;
import jet.export.excel.api.RichTextLabelCell;
import jet.export.excel.api.SparklineGroup;
import jet.export.excel.api.WindowsOptions;
import jet.export.excel.api.chart.ChartFactory;
import jet.export.excel.imp.xls.chartInfo.ChartFactoryImp;
import jet.export.excel.imp.xls.objWrapper.BlankCellObj;
import jet.export.excel.imp.xls.objWrapper.BooleanCellObj;
import jet.export.excel.imp.xls.objWrapper.FormulaCellObj;
import jet.export.excel.imp.xls.objWrapper.LabelCellObj;
import jet.export.excel.imp.xls.objWrapper.NumberCellObj;
import jet.export.excel.imp.xls.objWrapper.RichLabelCellObj;
import jet.export.util.Cache;

/**
 *  Biff格式文件的导出创建类。
 */
public class BiffFactory extends ExcelFactory
{

	protected BaseWorkbook book;

	/**
	 * Global worksheet shared by every cell, style and chart object this factory creates.
	 */
	protected GlobalWorksheet gws;

	private ChartFactory chartFactory;

	private BlankCellObj blankCell;

	private LabelCellObj labelCell;

	private NumberCellObj numberCell;

	private BooleanCellObj booleanCell;

	private FormulaCellObj formulaCell;

	private HyperLinkInfo hyperLink;

	private CellPatternImp colorFillPattern;

	private CellPatternImp gradientFillPattern;

	private ImgInfo imageInfo;

	/**
	 * Assigned only inside produceGlobalWorksheet; createSheet relies on it being set.
	 */
	private SheetCache sheetCache;

	private ColorTable colorTable;

	/**
	 * 构建一个工作簿对象。
	 * @param cache 缓冲设置对象
	 * @param type 薄表通知类型
	 */
	public BiffFactory( Cache cache, int type) throws DocumentException
	{
		// Must run first: the colour table, chart factory and every cached object below all take
		// gws.
		gws = produceGlobalWorksheet( cache, type );
		colorTable = gws.getColorTable( );
		// Black and white go into the colour table before any caller colour is added.
		colorTable.addColor( Color.black );
		colorTable.addColor( Color.white );

		chartFactory = new ChartFactoryImp( gws );

		// Each cached cell starts reusable, so the first create call returns it without
		// allocating.
		blankCell = new BlankCellObj(  gws );
		blankCell.setCanBeReuse( true );
		labelCell = new LabelCellObj( gws );
		labelCell.setCanBeReuse( true );
		numberCell = new NumberCellObj(  gws );
		numberCell.setCanBeReuse( true );
		booleanCell = new BooleanCellObj(  gws );
		booleanCell.setCanBeReuse( true );
		formulaCell = new FormulaCellObj(  gws );
		formulaCell.setCanBeReuse( true );

		colorFillPattern = new CellPatternImp( );
		gradientFillPattern = new CellPatternImp( );

		// A placeholder link; the first createHyperLink call fills in its text, tip and type.
		hyperLink = new HyperLinkInfo( null, null, 0 );
		hyperLink.setCanBeReuse( true );

		imageInfo = new ImgInfo( null );
	}

	/**
	 * This overridable hook is called from the constructor, so an override runs before any
	 * subclass field initialisers.
	 */
	protected GlobalWorksheet produceGlobalWorksheet( Cache cache, int type)
		throws DocumentException
	{
		sheetCache = new SheetCache( type, cache );
		
		book = new Workbook( sheetCache, cache);
		return book.getGlobalWorksheet( );
	}


    /**
     * 产生一个数字类型的表格
     */
	public NumberCell createNumberCell( int rowIndex, int columnIndex )
	{
		// With the flag set, the cached object is handed out and the flag cleared. Without it, a
		// fresh object replaces the cache. Two calls with no release in between therefore return
		// distinct objects, and the first stays valid.
		if ( numberCell.canBeReuse( ) )
		{
			numberCell.setCanBeReuse( false );
		}
		else
		{
			numberCell = new NumberCellObj( gws );
		}
		numberCell.setRowCol( rowIndex, columnIndex );

        return numberCell;
	}

    /**
     * 产生一个空类型的表格
     */
	public BlankCell createBlankCell( int rowIndex, int columnIndex )
	{
		if ( blankCell.canBeReuse( ) )
		{
			blankCell.setCanBeReuse( false );
		}
		else
		{
			blankCell = new BlankCellObj( gws );
		}
		blankCell.setRowCol( rowIndex, columnIndex );

        return blankCell;
	}

	public CellPattern createCellPattern( Color bgColor )
	{
		if ( colorFillPattern.canBeReuse( ) )
		{
			colorFillPattern.setCanBeReuse( false );
		}
		else
		{
			colorFillPattern = new CellPatternImp( );
		}
		// The cached fill object is reset with the new colour every time it is handed out.
		colorFillPattern.setColorFill( colorTable, bgColor );

		return colorFillPattern;
	}

	public CellPattern createCellPattern( int patternStyle,
			Color patternColor, Color bgColor )
	{
		if ( gradientFillPattern.canBeReuse( ) )
		{
			gradientFillPattern.setCanBeReuse( false );
		}
		else
		{
			gradientFillPattern = new CellPatternImp( );
		}
		// The pattern style is narrowed to short before it is stored.
		gradientFillPattern.setStyleFill(  colorTable,(short) patternStyle, patternColor, bgColor );

		return gradientFillPattern;
	}


    /**
     * 产生图形的颜色填充属性。
     */
	public ColorFillInfo createColorFill( Color color )
	{
		return chartFactory.createColorFill( color );
	}

    /**
	 * 设定单元格的字体字符串，及磅值。
	 */
	public ExcelFont createFont( String fontString, double height )
	{
		BFont font = new BFont( colorTable, fontString );
		// Negative sizes are clamped to zero.
		if ( height < 0 )
		{
			height = 0;
		}
		// Heights are stored in twentieths of a point: 10.5 becomes 210, and fractions below one
		// twentieth are truncated.
		font.setFontHeight( (short) ( height * 20 ) );
		return font;
	}

    /**
	 * 在(row,col)的单元格中，设置公式
	 * param row cell row
	 * param col cell column
	 * param formulaStr the string of the formula
	 */
	public FormulaCell createFormulaCell( int row, int col, String formulaStr )
	{

		if ( formulaCell.canBeReuse( ) )
		{
			formulaCell.setCanBeReuse( false );
		}
		else
		{
			formulaCell = new FormulaCellObj( gws );
		}

		formulaCell.setRowCol( row, col );

		formulaCell.setFormulaStr( formulaStr );

		return formulaCell;
	}

    /**
     * 产生范围内的渐变信息。
     */
	public jet.export.excel.api.GradientInfo createGradientFill( byte direction )
	{
		return chartFactory.createGradientFill( direction );
	}

    /**
	 * create hyper link
	 * param lnkString link string
	 * @return the hyper link object
	 */
	public HyperLink createHyperLink( String lnkString, String tipString, int type )
	{

		// Both branches give the link the same three values: setters on the reused object, or the
		// constructor for a new one.
		if ( hyperLink.canBeReues( ) )
		{
			hyperLink.setCanBeReuse( false );
			hyperLink.setLinkString( lnkString );
			hyperLink.setToolTip( tipString );
			hyperLink.setType( type );
		}
		else
		{
			hyperLink = new HyperLinkInfo( lnkString, tipString, type );
		}

		return hyperLink;
	}

    /**
     *  创建一个对象来记录图片的数据。
     */
	public ExcelImageInfo createImageInfo( Image img )
	{
		// Same reuse scheme as the links; a reused object just has its image replaced.
		if ( imageInfo.canbeReuse( ) )
		{
			imageInfo.setCanbeReuse( false );
			imageInfo.setImage( img );
		}
		else
		{
			imageInfo = new ImgInfo( img );
		}

		return imageInfo;
	}


    /**
	 * 产生一个字符串类型的表格
	 */
	public LabelCell createLabelCell( int rowIndex, int columnIndex )
	{
		if ( labelCell.canBeReuse( ) )
		{
			labelCell.setCanBeReuse( false );
		}
		else
		{
			labelCell = new LabelCellObj( gws );
		}
		labelCell.setRowCol( rowIndex, columnIndex );
		return labelCell;
	}

    /**
     * 产生图形的线条。
     */
	public LineStyle createLineStyle( int type )
	{
		return chartFactory.createLineStyle( type );
	}

    /**
	 * 设置标志的定位和位置
	 */
	public jet.export.excel.api.LocInfo createLocInfo( int col1, int row1, int col2,
			int row2 )
	{
		// Columns are narrowed to short while rows stay int.
		return new LocInfoImp( (short) col1, row1, (short) col2, row2 );
	}

    /**
	 * crate shapes on the specified worksheet
	 * param direction the direction of the shapes
	 * param lineStyle line style of the shapes
	 */
	public ExcelShapeInfo createShapeInfo( int direction, LineStyle lineStyle )
	{
		return new ShapesInfo( direction, lineStyle, colorTable );
	}

    /**
     *  获得Chartfactory对象
     */
	public ChartFactory getChartFactory( )
	{
		return chartFactory;
	}

	public ExcelWorkBook getWorkBook( )
	{
		return book;
	}

    /**
     * 产生图形的图案填充属性。
     */
	public PatternFillInfo createPatternFill( int patternStyle )
	{
		return chartFactory.createPatternFill( patternStyle );
	}

	/** 创建一个样式对象 */
	public jet.export.excel.api.CellStyle createCellStyle()
	{
		// A new style object each time; styles are not cached.
		return new Xf( gws );
	}
	public BooleanCell createBooleanCell(int row, int col)
	{
		if ( booleanCell.canBeReuse( ) )
		{
			booleanCell.setCanBeReuse( false );
		}
		else
		{
			booleanCell = new BooleanCellObj( gws );
		}
		booleanCell.setRowCol( row, col );
		return booleanCell;
	}
	
	public ExcelWorkSheet createSheet( String sheetName )throws DocumentException
	{
		// Each sheet gets a cache listener on the shared sheet cache and is registered with it. A
		// null or empty name leaves the worksheet's default name in place.
		Worksheet sheet = new Worksheet( gws );
		sheet.setCacheListener( new CachListenerImp( sheetCache ) );
		if(sheetName != null && sheetName.length() != 0 )
			sheet.setSheetName( sheetName );
		sheetCache.addSheet( sheet );
		return sheet;
	}

    /**
	 * create page set setup
	 *
	 */
	public PageInfoSetup creatPageInfoSetup( )
	{
		return new Setup( );
	}
	
	/**
     * create Windows2 for office2003
     */
    public WindowsOptions createWindowsOptions()
    {
        return new Window2( colorTable );
    }

	/**
	 * @see ExcelFactory#createRichLabelCell(int, int)
	 */
	public RichTextLabelCell createRichLabelCell(int row, int col) {
		// Rich labels are not cached; each call allocates a new object.
		RichLabelCellObj riche = new RichLabelCellObj( gws );
		riche.setRowCol( row, col );

		return riche;
	}

	/**
	 * @see ExcelFactory#createPictureFill(java.awt.Image, byte)
	 * @exception DocumentException
	 */
	public PictureFillInfo createPictureFill(Image src, byte direaction)
			throws DocumentException {
		return new ImgFillImp( src, direaction, colorTable );
	}

	/**
	 * @see jet.export.excel.api.ExcelFactory#createSparklineGroup(java.lang.String, int, int)
	 */
	public SparklineGroup createSparklineGroup(String name, int row, int col) {
		//EXCEL格式的sparkline未做实现
		return null;
	}

	/**
	 * @see jet.export.excel.api.ExcelFactory#createCellGradient()
	 */
	public CellGradient createCellGradient() {
		return null;
	}
	
}

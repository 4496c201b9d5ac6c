package jet.export.rtf.api;

import jet.export.rtf.imp.PageWriter;
import jet.export.rtf.imp.RTFDocWriter;
import jet.export.rtf.imp.RtfBlankParagraph;
import jet.export.rtf.imp.RtfImageField;
import jet.export.rtf.imp.RtfPageFooterWriter;
import jet.export.rtf.imp.RtfPageHeaderWriter;
import jet.export.rtf.imp.RtfParagraph;
import jet.export.rtf.imp.RtfParagraphText;
import jet.export.rtf.imp.RtfTable;
import jet.export.rtf.imp.RtfTableCell;
import jet.export.rtf.imp.RtfTableRow;
import jet.export.rtf.imp.RtfTextBox;
import jet.export.rtf.imp.RtfTextField;
import jet.export.util.Cache;

/**
 * 文本对象工厂，产生各种类型的文本对象
 */
public class ObjectFactory implements Constant, Factory
{
	/**
	 * Every object this factory creates shares this document state, which is taken from the
	 * writer.
	 */
	GlobalDoc globalDoc;
	RTFDocWriter doc;
	private Cache cache;

	/**
	 * 构造函数
	 * @param cache 缓冲
	 * @param baseStyle 基准样式
	 */
	public ObjectFactory(Cache cache,String baseStyle)
	{
		this.cache = cache;
		// The writer must be built first, because globalDoc comes from it.
		doc = new RTFDocWriter(cache,baseStyle);
		globalDoc = doc.getGlobalDoc();
	}
	/**
	 * 文本输出的核心类
	 * @return RTFDoc
	 */
	@Override
	public RTFDoc getDoc()
	{
		return doc;
	}
	/**
	 * 生成一个页脚对象
	 * @return PageFooter 返回一个页脚对象
	 */
	@Override
	public PageFooter createPageFooter()
	{
		return new RtfPageFooterWriter(globalDoc);
	}

	/**
	 * 生成一个页眉对象
	 * @return PageHeader 返回一个页眉对象
	 */
	@Override
	public PageHeader createPageHeader()
	{
		return new RtfPageHeaderWriter(globalDoc);
	}
	/**
	 * 生成一个表格对象
	 * @param colNumber int 列数
	 * @param left int 左边位置，TWIP 单位
	 * @param top int 上边位置，TWIP 单位
	 * @param ASW int 表格总宽度，TWIP 单位
	 * @return Table
	 */
	@Override
	public Table createTable(int colNumber,int left,int top,int ASW)
	{
		return new RtfTable(colNumber,left,top,ASW,globalDoc);
	}

	/**
	 * 生成一个表格的一行向量
	 * @param top int 行在Y轴方向的螢幕位置，换成TWIP 单位
	 * @param height int 行的高度，换成TWIP 单位
	 * @return TableRow
	 */
	@Override
	public TableRow createTableRow(int top,int height)
	{
		return new RtfTableRow(top,height,globalDoc);
	}
	/**
	 * 生成表格的一个格子
	 * @return TableCell
	 */
	@Override
	public TableCell createTableCell()
	{
		return new RtfTableCell(globalDoc);
	}

	 /**
	  * True only until the first createPage call, so only the first PageWriter gets firstPage
	  * true.
	  */
	 private boolean firstPage = true;
	/**
	 * 生成RTF一页的向量
	 * @param pageInfo PageInfo 页样式
	 * @return DocPage
	 */
	@Override
	public DocPage createPage(PageInfo pageInfo)
	{
    	// Z-order is restarted for each page before its writer is built.
    	globalDoc.reserZorder();
    	PageWriter writer = new PageWriter(cache,pageInfo,globalDoc,firstPage);
    	firstPage = false;
    	return writer;
	}
	/**
	 * 生成一个空的paragraph。此对象只用来表示一个RTF换行，不能重复使用
	 * @return Paragraph
	 */
	@Override
	public Paragraph creatBlankParagrph()
	{
		// Each call returns a new object, because a blank paragraph stands for a single line break
		// and cannot be reused.
		return new RtfBlankParagraph(globalDoc);
	}
	/**
	 * 生成一个RTF paragraph
	 */
	@Override
	public Paragraph createParagraph()
	{
		return new RtfParagraph(globalDoc);
	}

	/**
	 * 创建一个RTF paragraph text
	 * @return ParagraphText
	 */
	@Override
	public ParagraphText creatParagraphText()
	{
		return new RtfParagraphText(globalDoc);
	}

	/**
	 * 生成一个文本框
	 * @return TextBox
	 */
	@Override
	public TextBox creatTextBox()
	{
		return new RtfTextBox(globalDoc);
	}

	/**
	 * 产生一个文本table浮动区域
	 * @param x int
	 * @param y int
	 * @param w int
	 * @param h int
	 * @return TextField
	 */
	@Override
	public TextField creatTextField(int x,int y,int w,int h)
	{
		return new RtfTextField(x,y,w,h,globalDoc);
	}
	/**
	 * 产生一个文本图片浮动区域
	 * @param x int
	 * @param y int
	 * @param w int
	 * @param h int
	 * @return ImageField
	 */
	@Override
	public ImageField creatImageField(int x,int y,int w,int h)
	{
		return new RtfImageField(x,y,w,h,globalDoc);
	}
}

/*
 * Collects the options of an HTML export as a serializable bean of independent fields: flags,
 * numeric modes, strings, NLS properties and page selections. The setters only store and the
 * getters only return, so any check or default handling is left to the code that reads them.
 * Arrays and the Properties object are held by reference, not copied.
 */
package jet.bean;

import java.io.Serializable;
import java.util.Properties;

/**
 * HTML导出参数类
 * <br>说明： 所有导出参数类中，最后拼合的文件是最小单位. 最终拼合文件名：滤掉扩展名后的基础文件名加上尾缀名. 如果最小单位中的文件太大，不会进一步分割文件.
 */
public class HtmlParameter implements Serializable
{

	private boolean dhtml = false;
	private boolean noMargin = false;
	private boolean exportAppletChart = false;
	/**
	 * This flag defaults to true, as do hasHyperlink, hasPageNumber and absoluteFontSize; every
	 * other flag starts false.
	 */
	private boolean exportToMultiFiles = true;
	private boolean tableFormatHtml = false;
	private boolean hasHyperlink = true;
	private boolean hasPageNumber = true;
	private boolean absoluteFontSize = true;
	private boolean includeDrillDownFile = false;
	private boolean embededCSS = false;
	private boolean useExtenalCSSValue = false;
	private boolean useHtmlTable = false;
	private boolean useScope = false;
	private boolean htmlMail = false;
	private boolean plsExporter = false;
	private boolean sect508Html = false;
	private boolean writeCSSInline = false;
	private boolean onlyExportHtmlBody = false;

	/**
	 * browserType and exportImageType start at 0; this class gives their codes no meaning and
	 * stores any int.
	 */
	private int browserType = 0;
	private int exportImageType = 0;
	/**
	 * 0 clips the content of a cell that overflows it; other values let it show
	 */
	private int overflowType = 1;
	/**
	 * Starts at -1, which is not above 0, so a resolution that is never set falls to the
	 * exporter's default.
	 */
	private int resolution = -1;

	/**
	 * All the string options start null, and their setters store null as given.
	 */
	private String title = null;
	private String uri = null;
	private String url = null;
	private String lastPageURL = null;
	/**
	 * Null until setNLSProperties is called.
	 */
	private Properties nlsProperties = null;

	/**
	 * Both page selections start null and are stored by reference, so changing an array after
	 * setting it changes what a later reader sees.
	 */
	private int[] exportPageNumberList = null;
	private int[][] exportPageNumberRange = null; // 输出页面范围，第[0]下标——起始页，第[1]下标——结束页

	/**
	 * 设置是否导出为DHTML
	 */
	public void setDhtml(boolean dhtml)
	{
		// Only stores the flag; the choice between DHTML and plain output rests with whoever reads
		// isDhtml.
		this.dhtml = dhtml;
	}

	public boolean isDhtml()
	{
		return dhtml;
	}

	/**
	 * 设置报表是否不输出左右边距
	 */
	public void setIsNoMargin(boolean noMargin)
	{
		this.noMargin = noMargin;
	}

	public boolean isNoMargin()
	{
		return noMargin;
	}

	/**
	 * 设置图表是否以applet导出
	 */
	public void setIsExportAppletChart(boolean exportAppletChart)
	{
		this.exportAppletChart = exportAppletChart;
	}

	public boolean isExportAppletChart()
	{
		return exportAppletChart;
	}

	/**
	 * 设置是否每页导出为一个文件
	 */
	public void setIsExportToMultiFiles(boolean exportToMultiFiles)
	{
		this.exportToMultiFiles = exportToMultiFiles;
	}

	public boolean IsExportToMultiFiles()
	{
		return exportToMultiFiles;
	}

	/**
	 * 设置是否以表格格式导出
	 */
	public void setIsTableFormatHtml(boolean tableFormatHtml)
	{
		this.tableFormatHtml = tableFormatHtml;
	}

	public void setHasHyperlink(boolean hasHyperlink)
	{
		// The field starts true, so only a call with false changes it.
		this.hasHyperlink = hasHyperlink;
	}

	public boolean hasHyperlink()
	{
		return hasHyperlink;
	}

	public void setHasPageNumber(boolean hasPageNumber)
	{
		this.hasPageNumber = hasPageNumber;
	}

	public boolean hasPageNumber()
	{
		return hasPageNumber;
	}

	public void setIsAbsoluteFontSize(boolean absoluteFontSize)
	{
		this.absoluteFontSize = absoluteFontSize;
	}

	public boolean isAbsoluteFontSize()
	{
		return absoluteFontSize;
	}

	public void setIsIncludeDrillDownFile(boolean includeDrillDownFile)
	{
		this.includeDrillDownFile = includeDrillDownFile;
	}

	public boolean isIncludeDrillDownFile()
	{
		return includeDrillDownFile;
	}

	public void setEmbededCSS(boolean embededCSS)
	{
		this.embededCSS = embededCSS;
	}

	public boolean isEmbededCSS()
	{
		return embededCSS;
	}

	public void setUseExtenalCSSValue(boolean useExtenalCSSValue)
	{
		this.useExtenalCSSValue = useExtenalCSSValue;
	}

	public boolean isUseExtenalCSSValue()
	{
		return useExtenalCSSValue;
	}

	public void setUseHtmlTable(boolean useHtmlTable)
	{
		this.useHtmlTable = useHtmlTable;
	}

	public boolean isUseHtmlTable()
	{
		return useHtmlTable;
	}

	public void setUseScope(boolean useScope)
	{
		this.useScope = useScope;
	}

	public boolean isUseScope()
	{
		return useScope;
	}

	/**
	 * 设置是否导出为HTML邮件正文
	 */
	public void setIsHtmlMail(boolean htmlMail)
	{
		this.htmlMail = htmlMail;
	}

	public boolean isForHtmlMail()
	{
		return htmlMail;
	}

	public void setisPlsExporter(boolean plsExporter)
	{
		this.plsExporter = plsExporter;
	}

	public boolean getisPlsExporter()
	{
		return plsExporter;
	}

	/**
	 * @return whether the page is written for Section 508 accessibility
	 */
	public boolean isSect508Html()
	{
		return sect508Html;
	}

	public boolean isWriteCSSInline()
	{
		return writeCSSInline;
	}

	public boolean isOnlyExportHtmlBody()
	{
		return onlyExportHtmlBody;
	}

	public void setBrowserType(int browserType)
	{
		this.browserType = browserType;
	}

	public int getBrowserType()
	{
		return browserType;
	}

	public void setExportImageType(int exportImageType)
	{
		this.exportImageType = exportImageType;
	}

	public int getExportImageType()
	{
		return exportImageType;
	}

	public void setOverflowType(int overflowType)
	{
		this.overflowType = overflowType;
	}

	public int getOverflowType()
	{
		return overflowType;
	}

	/**
	 * 设置分辨率；不大于0时用导出器的缺省值
	 */
	public void setResolution(int resolution)
	{
		// For example, 0 and the untouched -1 both count as not above 0 under that rule, while 96
		// is stored and returned as 96.
		this.resolution = resolution;
	}

	public int getResolution()
	{
		return resolution;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getTitle()
	{
		return title;
	}

	public void setURI(String uri)
	{
		this.uri = uri;
	}

	public String getURI()
	{
		return uri;
	}

	/**
	 * 设置页面链接的前缀，页号接在其后
	 */
	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}

	public String getLastPageURL()
	{
		return lastPageURL;
	}

	public void setNLSProperties(Properties nlsProperties)
	{
		// Stored by reference, not copied.
		this.nlsProperties = nlsProperties;
	}

	public Properties getNLSProperties()
	{
		return nlsProperties;
	}

	/**
	 * 设置导出的页号列表
	 */
	public void setExportPageNumberList(int[] pages)
	{
		// Stored by reference: changing the array after this call changes the selection.
		this.exportPageNumberList = pages;
	}

	public int[] getExportPageNumberList()
	{
		return exportPageNumberList;
	}

	/**
	 * 设置导出的页面范围，每项[0]为起始页，[1]为结束页
	 */
	public void setExportPageNumberRange(int[][] range)
	{
		// Null, the default, leaves no range set.
		this.exportPageNumberRange = range;
	}

	public int[][] getExportPageNumberRange()
	{
		return exportPageNumberRange;
	}
}

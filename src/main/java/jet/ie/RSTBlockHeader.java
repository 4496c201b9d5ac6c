package jet.ie;

import java.util.Hashtable;

import jet.datastream.DSTOC;
import jet.datastream.exportInfo.ExportTimeInfo;

/**
 * An obejct of RSTBlockHeaderis associated with the header of a RST file.
 * 
 */
public class RSTBlockHeader{
    /**
     * Refers to the shared PJFAux.PJF_TAG array, not a copy. Writing into it changes the tag for
     * every header.
     */
    byte[] PJFtag = PJFAux.PJF_TAG;

    /**
     * Matches the highest version RSTBlockAddressTableReader tests for, so every address field is
     * read back.
     */
    int PJFVerNo = 264448;

    long UDTRevNo = 1311768467294899695L;

    int UDTVerNo = 4386;

    /**
     * Both times are taken when the header object is built, not when the file is written.
     */
    long timeOfBuilt = System.currentTimeMillis();

    long timeOfDataFetch = System.currentTimeMillis();

    boolean ie;

    /**
	 * 背景是否透明的flag..
	 **/
	protected boolean transparent = true;
	
	/**
	 * 透明背景的background color, int 数值转化成RGB颜色
	 */
	protected int background;
	
	/**
	 * excel导出的时候，buffer的大小
	 */
	protected int excelBufSize;

	/**
	 * 每个Sheet中的行数
	 */
	protected int rowsPerSheet;
	
	/**
	 * 列宽信息
	 */
	protected String colWidthList;
	
    /**
     * 用于表示列宽是否是默认方式
     */
	protected boolean bPreDefineCo;
	
	/**
	 * 对于一次导出多个子报表时，用于表示第一级子报表名称(第一级子报表是指第一次请求所指向的报表)
	 */
	protected String rootLabel;
	
	/**
	 * 输出到PDF时， 输出语言集中的语言信息，是由','分割的语言，可以直接用split解析出来
	 */
	protected String embFonts = "";
	
	/**
	 * 输出到FPT时与报表树有关，记录报表模板的目录中是否包含必要的文件：row0.htm, 从而影响到hyperlink href的相对地址
	 */
	protected DSTOC toc = new DSTOC();
	
	protected boolean isHighPrecision; //是否是高精度图
	
	/**
	 * 内码和编码转化参数
	 */
	protected int fromEncoding = -1;
	protected int toEncoding = -1;
	
	/**
	 * excel的sheet名
	 */
	protected String excelSheetName;
	
	/**
	 * 是否强制换页
	 */
	protected boolean isExcelNoPageBreak = false;
	/**
	 * 系统的语言种类字符串
	 */
	byte[] strLocaleLanguage = new byte[2];

	/**
	 * 系统的国字符串
	 */
	byte[] strLocaleCountry = new byte[2];

	/**
	 * 系统的编码字符串
	 */
	byte[] strEncodingName = new byte[16];

	/**
	 * 时区字符串
	 */
	byte[] strTimeZone = new byte[25];
	
	// 可将主报表中CLS及TPL信息扩展到子报表运用
	Hashtable fldSummaryInfo = new Hashtable(); // 主报表CLS信息
	Hashtable chartSummaryInfo = new Hashtable(); // 主报表CLS信息
	Hashtable antithesesTable = new Hashtable(); // 根据ID 映射的关系表
	
	/**
	 * 参数
	 */
	Hashtable paramsSting = new Hashtable();
	/**
	 * Null until assigned; nothing in this class creates it.
	 */
	ExportTimeInfo exportTimeInfo;
}

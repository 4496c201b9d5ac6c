package jet.ie;

/**
 * The class contain the address of each of memory blocks 
 * within the RST file.
 * 描述: 该类包含RST文件中的每个内存块地址。<br>
 */
public class RSTBlockAddressTable{

	/** JCLS block address   <br>- */
	protected long declEntry;
	
	/** JTMPL block address  <br>- */
	protected long tmplEntry;

	/** JDDS block address   <br>- */
	protected long dataDeclEntry;
	
	/** JRPS block address   <br>- */
	protected long pagesetEntry;
	
	/** JEDS block address   <br>- */
	protected long datasetEntry;
	
	/**FMLImage文件选择不是选择的图片时，直接将图片保存在DHTML中，用ImageTable保存到Rsd文件中*/
	/** JCFI block address   <br>- */
	protected long changByFLMImgEntry;
	

	
	/** the number of sub report   <br>- */
	protected int subReportCount;
	
	/** the address of every sub report <br>- */
	protected long subReportsEntry[];

	
	/** the gap between creation time and save time of rpt file <br>- */
	protected long exportTimeInfoAdd = -1;
	
	/**	the offset of fonts information block.<br>
	 * */
	protected long fontsEntry = -1;
	
	/**	number of reports linked to current one.<br>
	 * */
	protected int linkReportCount;	
	
	/**	addresses of these reports.<br>
	 * */
	protected long[] linkReportsEntry;

	/**
	 * One entry per linked report, in the same order as linkReportsEntry. The reader leaves it
	 * null when linkReportCount is zero or the file predates version 262160. fillBack() expects it
	 * filled whenever the count is nonzero.
	 */
	protected long[] linkCommNLSEntry;//链接报表的国际化记录块
	
	
	/**	number of ancestor used to resolve relative path.<br>
	 * */
	protected int linkAncestorCount;
	
	/**	addresses of these ancestors.<br>
	 * */
	protected long[] linkAncestorsEntry;
	
	/**	number of targets used to resolve relative path.<br>
	 * */
	protected int linkTargetCount;
	
	/**	addresses of these targets.<br>
	 * */
	protected long linkTargetsEntry;
	
	/**	RSIndex path <--> realPath.<br>
	 * */
	protected long idx2rptPathEntry;
	
	
	/**
	 * jNLS部分地址表中存储的路径
	 */
	protected long subIdx2catNlsPathEntry;
	
	/**
	 * 目录级国际化prefix记录块的地址
	 */
	protected long catalogNlsPrefixTabEntry;
	
	/**
	 * 目录级国际化补偿值
	 */
	protected long OSF_CatalogNlsPrefixTabEntry;
	
	/**
	 * 国际化相关的数据地址
	 */
	protected long iNLSMapsEntry;
	
}

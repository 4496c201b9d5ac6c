package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;

/**
 * A wrapper class for RSTBlockAddressTable.
 * 
 */
public class RSTBlockAddressTableWriter extends RSTBlockAddressTable {

	/** Data member　JCLS block's address writing location in the file-<br>-Data member */
	protected long offdeclEntry;
	/** Data member　JTMPL block's address writing location in the file-<br>-Data member */
	protected long offtmplEntry;
	/** Data member　JDDS block's address writing location in the file-<br>-Data member */
	protected long offdataDeclEntry;
	/** Data member　JRPS block's address writing location in the file-<br>-Data member */
	protected long offpagesetEntry;
	/** Data member　JEDS block's address writing location in the file-<br>-Data member */
	protected long offdatasetEntry;
	protected long offsubReportsEntry;
	protected long offExportTimeInfoAdd;
	protected long offfontsEntry;
	
	/** Data member　REI block's address writing location in the file-<br>-Data member */
	protected long offlinkReportsEntry;
	
	protected long offlinkCommNLSEntry;// 链接报表的国际化记录块
	/** Data member　REI block's address writing location in the file-<br>-Data member */
	protected long offlinkAncestorsEntry;
	/** Data member　REI block's address writing location in the file-<br>-Data member */
	protected long offlinkTargetsEntry;
	
	/**与VML的fmlimage中IAP的区别在于，RSD中支持跨报表引用，IAP不支持*/
	protected long offchangeByFMLImgEntry;
	
	/** Data member　RIA block's address writing location in the file-<br>-Data member */
	protected long offIdx2rptPathEntry;
	
	/**
	 * jNLS部分地址表中存储的路径
	 */
	protected long offSubIdx2catNlsPathEntry;
	
	/**
	 * 目录级国际化prefix记录块的地址
	 */
	protected long offCatalogNlsPrefixTabEntry;
	
	/**
	 * 目录级国际化补偿值写入的位置
	 */
	protected long offOSF_CatalogNlsPrefixTabEntry;
	
	/**
	 * 国际化相关的数据位置
	 */
	protected long offINLSMapsEntry;
	
	protected RSTBlockAddressTableWriter() {
		super();
	}

	/**
	 * Saves mark for the blocks from the file.<br>-
	 * 
	 * @param dos
	 *            PJFDataOutput
	 * @throws IOException
	 */
	protected void skip(PJFDataOutput dos) throws IOException {
		// Reserves an 8-byte zero slot for every address and records its offset, in the order the
		// reader reads them. The counts must already be set, because they size the slots. Starting
		// at 0: declEntry slot at 0, tmplEntry at 8, changeByFMLImg at 40, subReportCount int at
		// 48, first sub-report slot at 52.
		this.offdeclEntry = dos.getPosition();
		dos.writeLong( 0L );
		this.offtmplEntry = dos.getPosition();
		dos.writeLong( 0L );
		this.offdataDeclEntry = dos.getPosition();
		dos.writeLong( 0L );
		this.offpagesetEntry = dos.getPosition();
		dos.writeLong( 0L );
		this.offdatasetEntry = dos.getPosition();
		dos.writeLong( 0L );
		this.offchangeByFMLImgEntry = dos.getPosition();
		dos.writeLong( 0L );
		
		// Counts are fixed from here on. fillBack() writes exactly this many entries into the
		// reserved slots, so raising a count between the two calls overwrites the data that
		// follows.
		dos.writeInt( subReportCount );
		this.offsubReportsEntry = dos.getPosition();
		for(int i=0; i < subReportCount; i++)
			dos.writeLong( 0L );
		
		this.offExportTimeInfoAdd = dos.getPosition();
		dos.writeLong( 0L ); // exportTimeInfoAdd

		this.offfontsEntry = dos.getPosition();
		dos.writeLong( 0L );

		dos.writeInt( linkReportCount );
		this.offlinkReportsEntry = dos.getPosition();
		for(int i=0; i < linkReportCount; i++)
			dos.writeLong( 0L );
		// Linked-report NLS slots directly follow the linked-report slots, one per linked report,
		// matching the reader.
		this.offlinkCommNLSEntry = dos.getPosition();
		for(int i=0; i < linkReportCount; i++)//链接报表的国际化
			dos.writeLong( 0L );
		
		dos.writeInt( linkAncestorCount );
		this.offlinkAncestorsEntry = dos.getPosition();
		for(int i=0; i < linkAncestorCount; i++)
			dos.writeLong( 0L );

		dos.writeInt( linkTargetCount );
		this.offlinkTargetsEntry = dos.getPosition();
		dos.writeLong( 0L );

		this.offIdx2rptPathEntry = dos.getPosition();
		dos.writeLong( 0L );

		this.offSubIdx2catNlsPathEntry = dos.getPosition();
		dos.writeLong( 0L );
		
		this.offCatalogNlsPrefixTabEntry = dos.getPosition();
		dos.writeLong( 0L );
		
		this.offOSF_CatalogNlsPrefixTabEntry = dos.getPosition();
		dos.writeLong( 0L );
		
		this.offINLSMapsEntry = dos.getPosition();
		dos.writeLong( 0L );
	}

	/**
	 * Writes mark for the blocks from the file.<br>-
	 * 
	 * @param dos
	 *            PJFDataOutput
	 * @throws IOException
	 */
	protected void fillBack(PJFDataOutput dos) throws IOException {
		// Seeks to each recorded slot and writes the final address. Each array must hold at least
		// as many entries as its count. Afterwards the position is just past the last slot, not at
		// the end of the file, so callers must seek back before appending.
		dos.seek(this.offdeclEntry);
		dos.writeLong( this.declEntry );
		dos.seek(this.offtmplEntry);
		dos.writeLong( this.tmplEntry );
		dos.seek(this.offdataDeclEntry);
		dos.writeLong( this.dataDeclEntry );
		dos.seek(this.offpagesetEntry);
		dos.writeLong( this.pagesetEntry );
		dos.seek(this.offdatasetEntry);
		dos.writeLong( this.datasetEntry );

		dos.seek(this.offchangeByFMLImgEntry);
		dos.writeLong( this.changByFLMImgEntry );
		// With a count of zero no slots were reserved, so nothing is written and the array may be
		// null.
		if (subReportCount != 0) {
			dos.seek(this.offsubReportsEntry);
			for(int i=0; i < subReportCount; i++)
				dos.writeLong( subReportsEntry[i] );
		}

		dos.seek(this.offExportTimeInfoAdd);
		dos.writeLong( this.exportTimeInfoAdd ); 

		dos.seek(this.offfontsEntry);
		dos.writeLong( this.fontsEntry );

		
		if (linkReportCount != 0) {
			dos.seek(this.offlinkReportsEntry);
			for(int i=0; i < linkReportCount; i++)
				dos.writeLong( linkReportsEntry[i] );
			dos.seek(this.offlinkCommNLSEntry);
			for(int i=0; i < linkReportCount; i++)//链接报表中的国际化
				dos.writeLong( linkCommNLSEntry[i] );
		}

		if (linkAncestorCount != 0){
			dos.seek((int)this.offlinkAncestorsEntry);
			for(int i=0; i < linkAncestorCount; i++)
				dos.writeLong( linkAncestorsEntry[i] );
		}

		if (linkTargetCount != 0){
			dos.seek((int)this.offlinkTargetsEntry);
			dos.writeLong( this.linkTargetsEntry );
		}

		dos.seek(this.offIdx2rptPathEntry);
		dos.writeLong( this.idx2rptPathEntry );

		dos.seek(this.offSubIdx2catNlsPathEntry);
		dos.writeLong( this.subIdx2catNlsPathEntry );
		
		dos.seek(this.offCatalogNlsPrefixTabEntry);
		dos.writeLong( this.catalogNlsPrefixTabEntry );
		
		dos.seek(this.offOSF_CatalogNlsPrefixTabEntry);
		dos.writeLong( this.OSF_CatalogNlsPrefixTabEntry );
		
		dos.seek(this.offINLSMapsEntry);
		dos.writeLong(this.iNLSMapsEntry);
	}
}

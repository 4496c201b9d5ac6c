package jet.rptservice.util;

/**
 * Buffer and paging limits for one dataset at run time.
 */
public interface DataBufferRunInfo{
	public String getDataSetName();

	public String getDisplayName();

	/**
	 * The following two paramenters are used to set raw data buffer.
	 */
	public int getMaxRawBufferSize();

	public void setMaxRawBufferSize(int size);

	public int getMaxRawBufferNum();

	public void setMaxRawBufferNum(int num);

	/**
	 * The following two paramenters are used to set group buffer.
	 */
	public int getMaxGroupBufferSize();

	public void setMaxGroupBufferSize(int size);

	public int getMaxGroupBufferNum();

	public void setMaxGroupBufferNum(int num);
	
	/**
	 * Total of the raw and group buffer sizes. How unset values combine depends on the
	 * implementation.
	 */
	public int getMaxUsedBufferSize();

	/**
	 * The following two paramenters are used to set paging parameters.
	 */
	public long getRecordsPerPage() ;

	public void setRecordsPerPage(long recordsPerPage) ;

	public long getMaxPageNumber() ;

	public void setMaxPageNumber(long max) ;
}

/*
 * Holds buffer and paging limits for one data set, where -1 marks a value as unset. The add
 * methods merge limits from several sources, and getMaxUsedBufferSize combines raw and group
 * sizes; both treat -1 as absent. toString reports every buffer value along with the combined
 * size.
 */
package jet.rptservice.util;

public class DataBufferRunInfoImpl implements DataBufferRunInfo{
	private String dataSetName = null;
	private String displayName = null;
	/**
	 * All four buffer limits and both paging values start at -1, meaning not set.
	 */
	private int maxRawBufferSize = -1;
	private int maxRawBufferNum = -1;
	private int groupBufferSize = -1;
	private int groupBufferNum = -1;
	private long recordsPerPage = -1;
	private long maxPageNumber = -1;
	
	public DataBufferRunInfoImpl(String dataSetName, String displayDataSetName) {
		this.dataSetName = dataSetName;
		this.displayName = displayDataSetName;
	}
	
	public String getDataSetName() {
		return this.dataSetName;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * The following two paramenters are used to set raw data buffer.
	 */
	public int getMaxRawBufferSize() {
		return maxRawBufferSize;
	}

	public void setMaxRawBufferSize(int size) {
		maxRawBufferSize = size;
	}

	public int getMaxRawBufferNum() {
		return maxRawBufferNum;
	}

	public void setMaxRawBufferNum(int num) {
		maxRawBufferNum = num;
	}

	/**
	 * The following two paramenters are used to set group buffer.
	 */
	public int getMaxGroupBufferSize() {
		return groupBufferSize;
	}

	public void setMaxGroupBufferSize(int size) {
		groupBufferSize = size;
	}

	public int getMaxGroupBufferNum() {
		return groupBufferNum;
	}

	public void setMaxGroupBufferNum(int num) {
		groupBufferNum = num;
	}

	/**
	 * Sums only the sizes that are set: raw 100 and group 50 give 150, raw 100 and group -1 give
	 * 100, raw -1 and group 50 give 50, and both unset give -1.
	 */
	public int getMaxUsedBufferSize() {
		int size = -1;
		if(maxRawBufferSize != -1){
			size = maxRawBufferSize;
			if(groupBufferSize != -1){
				size = size + groupBufferSize ;
			}
		}else{
			size = groupBufferSize;
		}
		return size;
	}
	/**
	 * The following two paramenters are used to set paging parameters.
	 */
	public long getRecordsPerPage() {
		return recordsPerPage;
	}

	public void setRecordsPerPage(long recordsPerPage) {
		this.recordsPerPage = recordsPerPage;
	}

	public long getMaxPageNumber() {
		return maxPageNumber;
	}

	public void setMaxPageNumber(long max) {
		this.maxPageNumber = max;
	}
	
	/**
	 * An unset total takes the incoming value, even -1; a set total ignores -1 and otherwise adds.
	 * Starting at -1, adding 20 gives 20, adding -1 keeps 20, and adding 30 gives 50. The other
	 * three add methods follow the same rule.
	 */
	public void addRawBufferSize(int size){
		if(this.maxRawBufferSize != -1){
			if(size != -1){
				this.maxRawBufferSize += size;
			}
		}else{
			this.maxRawBufferSize = size;
		}
	}
	
	public void addRawBufferNum(int num){
		if(this.maxRawBufferNum != -1){
			if(num != -1){
				this.maxRawBufferNum += num;
			}
		}else{
			this.maxRawBufferNum = num;
		}
	}
	
	public void addGroupBufferSize(int size){
		if(this.groupBufferSize != -1){
			if(size != -1){
				this.groupBufferSize += size;
			}
		}else{
			this.groupBufferSize = size;
		}
	}
	
	public void addGroupBufferNum(int num){
		if(this.groupBufferNum != -1){
			if(num != -1){
				this.groupBufferNum += num;
			}
		}else{
			this.groupBufferNum = num;
		}
	}
	
	/**
	 * Prints group values before raw values, then the size computed by getMaxUsedBufferSize.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer(
				"dataSet: "
				+ this.displayName
				+ "( instName: "
				+ this.dataSetName
				+ " )");
		sb.append("\n \t \tmaxGroupBufferSize = "
				+ this.groupBufferSize).append(
				"\n \t \tmaxGroupBufferNum = "
				+ this.groupBufferNum).append("\n \t \tmaxRawBufferSize = "
				+ this.maxRawBufferSize).append("\n \t \tmaxRawBufferNum = "
				+ this.maxRawBufferNum).append(
						"\n \t \tgetMaxUsedBufferSize = "
						+ getMaxUsedBufferSize());
		return sb.toString();
	}
}

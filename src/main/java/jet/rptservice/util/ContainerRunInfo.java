package jet.rptservice.util;

/**
 * Run-time information of a report section (report, container, etc).
 */
public class ContainerRunInfo{
	// instName of data-container
	private String instName = null;
	// If it inherit data from it's ancestor
	private boolean dataInherit = false;
	// displayName of data-container
	private String displayName = null;
	// DataBuffer run-time information
	private DataBufferRunInfo dataBufferRuntimeInfo = null;

	/**
	 * Values are fixed at construction and have no setters.
	 */
	public ContainerRunInfo(String instName, String displayName,
			boolean dataInherit, DataBufferRunInfo dataBufferRuntimeInfo) {
		this.instName = instName;
		this.displayName = displayName;
		this.dataInherit = dataInherit;
		this.dataBufferRuntimeInfo = dataBufferRuntimeInfo;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getInstName() {
		return this.instName;
	}

	public boolean getDataInherit() {
		return dataInherit;
	}

	/**
	 * May be null if none was supplied.
	 */
	public DataBufferRunInfo getDataBufferRuntimeInfo() {
		return dataBufferRuntimeInfo;
	}
}

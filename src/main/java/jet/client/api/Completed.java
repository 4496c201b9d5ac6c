/*
 * Holds one completed-task record read from a server response map: the constructor copies the
 * "jrs.*" keys into string fields through set. A null map leaves every field null and both format
 * columns at 0. The two long columns are parsed with CSUtil.parseLong and are only used to build a
 * TaskSuccessInfo on demand. The map itself is kept in hts.
 */
package jet.client.api;

import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.cs.TaskSuccInfo;

public class Completed {
    private String completedID   = null;
	private String completedTime = null;
	private String isSuccessful  = null;
	private String engineStatus  = null;
	private String errorMessage  = null;
	private String submitter     = null;
	private String taskID        = null;
    private String taskName      = null;
    private String taskType      = null;
    private String launchType      = null;
	private String catalog       = null;
	private String report        = null;
	private String reportNames   = null;
    private String paramFile     = null;
    private String results       = null;
    /**
     * Parsed from jrs.format_exists_col and jrs.format_successful_col, and passed together into
     * TaskSuccInfo by getSuccessInfo.
     */
    private long   formatExistsCol;
    private long   formatSuccessfulCol;
    private String paramValues   = null;
    
	/**
	 * Package-visible reference to the same Hashtable object the caller passed.
	 */
	Hashtable hts = null;

	public Completed(Hashtable hts) {
		if (hts != null) {
			this.hts = hts;
			// Keys map to fields in set's parameter order. For example, jrs.exe_date fills
			// completedTime, jrs.uid fills submitter, jrs.schedule_name fills taskName and
			// jrs.task_class fills taskType. A missing key gives null, and a value that is not a
			// String fails the cast.
			this.set((String) hts.get("jrs.id"),
				(String) hts.get("jrs.exe_date"),
				(String) hts.get("jrs.is_successful"),
				(String) hts.get("jrs.engine_message"),
				(String) hts.get("jrs.error"),
				(String) hts.get("jrs.uid"),
				(String) hts.get("jrs.task_id"),
				(String) hts.get("jrs.schedule_name"),
				(String) hts.get("jrs.task_class"),
				(String) hts.get("jrs.launch_type"),				
				(String) hts.get("jrs.catalog"),
				(String) hts.get("jrs.report"),
				(String) hts.get("jrs.report_names"),
				(String) hts.get("jrs.param_file"),
                (String) hts.get("jrs.param_values"),
                (String) hts.get("jrs.result"),
                CSUtil.parseLong((String) hts.get("jrs.format_exists_col")),
                CSUtil.parseLong((String) hts.get("jrs.format_successful_col")));
		}
	}

	/**
	 * paramValues comes before results in the parameters, matching the constructor's order of
	 * jrs.param_values and then jrs.result.
	 */
	private void set(
			String completedID, String completedTime, String isSuccessful,
			String engineStatus, String errorMessage, String submitter,
			String taskID, String taskName, String taskType, String launchType, String catalog, String report, String reportNames, String paramFile, 
            String paramValues, String results,
			long formatExistsCol, long formatSuccessfulCol) {
		this.completedID   = completedID;
		this.completedTime = completedTime;
		this.isSuccessful  = isSuccessful;
		this.engineStatus  = engineStatus;
		this.errorMessage  = errorMessage;
		this.submitter     = submitter;
		this.taskID        = taskID;
        this.taskName      = taskName;
		this.taskType      = taskType;
		this.launchType    = launchType;
		this.catalog       = catalog;
		this.report        = report;
		this.reportNames   = reportNames;
		this.paramFile     = paramFile;
        this.results       = results;
        this.formatExistsCol     = formatExistsCol;
        this.formatSuccessfulCol = formatSuccessfulCol;
        this.paramValues         = paramValues;
	}

	public String getCompletedID() {
		return this.completedID;
	}

	public String getCompletedTime() {
		return this.completedTime;
	}

	/**
	 * Kept as the raw text of jrs.is_successful, not parsed to a boolean.
	 */
	public String getIsSuccessful() {
		return this.isSuccessful;
	}

	public String getEngineStatus() {
		return this.engineStatus;
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public String getSubmitter() {
		return this.submitter;
	}

	public String getTaskID() {
		return this.taskID;
	}

    public String getTaskName() {
        return this.taskName;
    }

	public String getTaskType() {
		return this.taskType;
	}

	public String getLaunchType() {
		return this.launchType;
	}
    
    public String getCatalog() {
		return this.catalog;
	}

	public String getReport() {
		return this.report;
	}

	public String getReportNames() {
		return this.reportNames;
	}

	public String getParamFile() {
		return this.paramFile;
	}

    public String getParamValues() {
        return this.paramValues;
    }
    
    public String getResults() {
        return this.results;
    }

    /**
     * A new TaskSuccessInfo is built on each call from the two stored columns.
     */
    public TaskSuccessInfo getSuccessInfo() {
        TaskSuccInfo info = new TaskSuccInfo(formatExistsCol, formatSuccessfulCol);
        return new TaskSuccessInfo(info);
    }
    
	@Override
	public String toString() {
		// Starts with Object's class-and-hash text; paramValues and the format columns are left
		// out.
		return super.toString()
			+ "[completedID=" + this.completedID
			+ ", completedTime=" + this.completedTime
			+ ", isSuccessful=" + this.isSuccessful
			+ ", engineStatus=" + this.engineStatus
			+ ", errorMessage=" + this.errorMessage
			+ ", submitter=" + this.submitter
			+ ", taskID=" + this.taskID
			+ ", task name =" + this.taskName
			+ ", taskType=" + this.taskType
			+ ", launchType=" + this.launchType
            + ", catalog=" + this.catalog
			+ ", report=" + this.report
			+ ", reportNames=" + this.reportNames
			+ ", paramFile=" + this.paramFile
            + ", results=" + this.results
			+ "]";
	}
}

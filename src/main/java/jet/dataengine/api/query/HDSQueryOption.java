/*
 * Holds HDS query settings on top of the group query options: a record limit, a fast-pass flag, a
 * no-record flag and a file name. A shared default instance is locked at class load. Every setter
 * runs checkCanBeChange before writing, so writes to the default go through that check. copy
 * builds a fresh instance carrying the same values.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class HDSQueryOption extends AGroupQueryOption {

    private static String logName = "HDSQueryOption";

    public static final HDSQueryOption defaultOption = new HDSQueryOption();
    static {
        // Locked right after construction, because every holder of defaultOption shares this one
        // object.
        defaultOption.canBeChange = false;
    }

    public static final int Limitless_MaxRecords = -1;

    public static final int Default_MaxRecords = Limitless_MaxRecords;

    public static final boolean Default_IsFastPass = false;

    private boolean fastPass = Default_IsFastPass;
    
    private long maxRecords = Default_MaxRecords;

    private boolean noRecord = false;

	private String dmtFile;

    public long getMaxRecords() {
        return maxRecords;
    }

    public void setMaxRecords(long maxRecords) throws DSException {
        checkCanBeChange();
        // Only values above -1 are stored, so 0 is kept as a limit while -1 or below is ignored.
        // After setMaxRecords(100), a call with -1 leaves 100 in place. The change check has
        // already run even when the value is then ignored.
        if (maxRecords <= Limitless_MaxRecords) {
            // values at or below the limitless marker leave the current setting unchanged
        } else {
            this.maxRecords = maxRecords;
        }
    }
    
    public boolean isFastPass() {
        return fastPass;
    }
    
    public void setFastPass(boolean fastPass) throws DSException {
        checkCanBeChange();
        this.fastPass = fastPass;
    }

    /**
     * The copy carries the parent option fields through super.copy, plus maxRecords, fastPass,
     * noRecord and dmtFile.
     */
    public HDSQueryOption copy() {
        HDSQueryOption copyQueryOption = new HDSQueryOption();
        super.copy(copyQueryOption);
        copyQueryOption.maxRecords = maxRecords;
        copyQueryOption.fastPass = fastPass;
        copyQueryOption.noRecord = noRecord;
        copyQueryOption.dmtFile = dmtFile;
        return copyQueryOption;
    }

    @Override
    public void dump() {
        if (DSLog.isAdhoc() && log.isDebugEnabled()) {
            log.debug("HDS query options: ");
            log.indent(logName);
            // Parent options are written inside this block's indent; noRecord and dmtFile are not
            // logged.
            super.dump();

            log.debug("max records: " + maxRecords);
            log.debug("isFastPass: " + fastPass);
            log.deIndent(logName);
            log.debug("HDS Group query options.");
        }
    }

    public boolean isNoRecord() {
        return noRecord;
    }

    public void setNoRecord(boolean noRecord) throws DSException {
        checkCanBeChange();
        this.noRecord = noRecord;
    }

	public String getDmtFile() {
		return dmtFile;
	}

	public void setDmtFile(String dmtFile) throws DSException {
		checkCanBeChange();
		this.dmtFile = dmtFile;
	}
}

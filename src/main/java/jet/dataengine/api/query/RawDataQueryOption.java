/*
 * Carries the run settings of a raw data query, on top of what AQueryOption holds. These are
 * pushdown of filters, formulas and joins, a row limit, fast-pass and distinct flags,
 * fetch-support, no-record and cut-data flags, and the server info. Setters call checkCanBeChange
 * first except setDistinct and setServerInfo, which assign directly, and the shared defaultOption
 * has canBeChange set to false. copy builds a new option with the same values.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.server.api.ServerInfo;

public class RawDataQueryOption extends AQueryOption {
    private static String TAG = "RawDataQueryOption";
    /**
     * -1 stands for no row limit, and both this and the default use it.
     */
    public static final int Limitless_MaxRow = -1;
    public static final int Default_MaxRows = -1;
    public static final boolean Default_IsFastPass = false;
    public static final boolean Default_distinct = false;
    public static final boolean Default_IsUseFetchSupportInfo = false;
    public static final boolean Default_Pushdown_Filter = false;
    public static final boolean Default_Pushdown_Formula = false;
    /**
     * Joins default to pushed down while filters and formulas do not; the field initializers below
     * repeat these defaults as literals rather than reading the constants.
     */
    public static final boolean Default_Pushdown_Join = true;
    public static final boolean Default_IsNoRecord = false;
    public static final boolean Default_IsCutData = true;
    public static final RawDataQueryOption defaultOption;

    public ServerInfo getServerInfo() {
        return this.serverInfo;
    }

    public void setServerInfo(ServerInfo serverInfo) {
        this.serverInfo = serverInfo;
    }

    static {
        // Instance field initializers run during construction, so this object already holds every
        // default below when canBeChange is switched off.
        defaultOption = new RawDataQueryOption();
        defaultOption.canBeChange = false;
    }

    private boolean pushdownFilter = false;
    private boolean pushdownFormula = false;
    private boolean pushdownJoin = true;
    private long maxRecords = -1L;
    protected boolean isFastPass = false;
    protected boolean distinct = false;
    private boolean useFetchSupportInfo = false;
    private ServerInfo serverInfo;
    private boolean noRecord = false;

    private boolean cutData = true;

    public boolean isPushdownFilter() {
        return this.pushdownFilter;
    }

    public void setPushdownFilter(boolean pushdownFilter)
            throws DSException {
        super.checkCanBeChange();
        this.pushdownFilter = pushdownFilter;
    }

    public boolean isPushdownFormula() {
        return this.pushdownFormula;
    }

    public void setPushdownFormula(boolean pushdownFormula)
            throws DSException {
        super.checkCanBeChange();
        this.pushdownFormula = pushdownFormula;
    }

    public boolean isPushdownJoin() {
        return this.pushdownJoin;
    }

    public void setPushdownJoin(boolean pushdownJoin)
            throws DSException {
        super.checkCanBeChange();
        this.pushdownJoin = pushdownJoin;
    }

    public long getMaxRecords() {
        return this.maxRecords;
    }

    public void setMaxRecords(long maxRecords)
            throws DSException {
        super.checkCanBeChange();
        // Any value of -1 or below collapses to -1 (no limit), so -5 is stored as -1, while 0 and
        // positive values are stored as given.
        if (maxRecords <= -1L)
            this.maxRecords = -1L;
        else
            this.maxRecords = maxRecords;
    }

    public boolean isFastPass() {
        return this.isFastPass;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public boolean isDistinct() {
        return this.distinct;
    }

    public void setFastPass(boolean isFastPass)
            throws DSException {
        super.checkCanBeChange();
        this.isFastPass = isFastPass;
    }

    /**
     * True when fast pass is on or the inherited isLazyRun flag is set, so turning on fast pass
     * also makes the query report as lazy.
     */
    public boolean isLazyRun() {
        return (this.isFastPass) || (this.isLazyRun);
    }

    public boolean isUseFetchSupportInfo() {
        return this.useFetchSupportInfo;
    }

    public void setUseFetchSupportInfo(boolean useFetchSupportInfo)
            throws DSException {
        super.checkCanBeChange();
        this.useFetchSupportInfo = useFetchSupportInfo;
    }

    public boolean isNoRecord() {
        return this.noRecord;
    }

    public void setNoRecord(boolean noRecord)
            throws DSException {
        super.checkCanBeChange();
        this.noRecord = noRecord;
    }

    public boolean isCutData() {
        return this.cutData;
    }

    public void setCutData(boolean isCutData)
            throws DSException {
        super.checkCanBeChange();
        this.cutData = isCutData;
    }

    public void dump() {
        // Logs only in ad hoc mode with debug enabled; super.dump writes the inherited settings
        // inside the same indent.
        if ((!DSLog.isAdhoc()) || (!this.log.isDebugEnabled())) {
            return;
        }
        this.log.debug("RawData query options: ");
        this.log.indent(TAG);
        super.dump();
        this.log.debug("pushdownFilter: " + this.pushdownFilter);
        this.log.debug("pushdownFormula: " + this.pushdownFormula);
        this.log.debug("pushdownJoin: " + this.pushdownJoin);
        this.log.debug("maxRecords: " + this.maxRecords);
        this.log.debug("isFastPass: " + this.isFastPass);
        this.log.debug("isUseFetchSupportInfo: " + this.useFetchSupportInfo);
        this.log.debug("isCutData: " + this.cutData);
        this.log.debug("isNoRecord: " + this.noRecord);
        this.log.deIndent(TAG);
        this.log.debug("End RawData query options.");
    }

    /**
     * canBeChange is not copied, so the copy's flag is whatever a new instance starts with;
     * super.copy fills the AQueryOption fields before the fields of this class are set.
     */
    public RawDataQueryOption copy() {
        RawDataQueryOption out = new RawDataQueryOption();
        super.copy(out);

        out.pushdownFilter = this.pushdownFilter;
        out.pushdownFormula = this.pushdownFormula;
        out.pushdownJoin = this.pushdownJoin;
        out.maxRecords = this.maxRecords;
        out.isFastPass = this.isFastPass;
        out.useFetchSupportInfo = this.useFetchSupportInfo;

        // The server info is shared by reference with the source option.
        out.serverInfo = this.serverInfo;

        out.noRecord = this.noRecord;

        out.isSingleThread = isSingleThread();

        out.distinct = this.distinct;
        out.cutData = this.cutData;

        return out;
    }
}

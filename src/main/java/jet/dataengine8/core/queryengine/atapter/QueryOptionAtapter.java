/*
 * Builds a new QueryOption from a RawDataQueryOption by copying its limits and flags field by
 * field through the setters. The distinct keys come from a separate argument rather than from the
 * source option.
 */
package jet.dataengine8.core.queryengine.atapter;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.RawDataQueryOption;

public class QueryOptionAtapter {
    /**
     * Declares DSException because setJdbcDriversConfig does. A null option fails with a
     * NullPointerException at the first getter call.
     */
    public static QueryOption getOption(RawDataQueryOption option, String[] distinctKeys) throws DSException {
        QueryOption ret = new QueryOption();
        ret.setServerInfo(option.getServerInfo());
        ret.setFetchSupportInfo(option.isUseFetchSupportInfo());
        ret.setIsFastPass(option.isFastPass());
        ret.setLazyRun(option.isLazyRun());
        ret.setMaxDuration(option.getMaxDuration());
        ret.setMaxPageNumber(option.getMaxPageNumber());
        ret.setMaxRecords(option.getMaxRecords());
        ret.setRecordsPerPage(option.getRecordsPerPage());
        ret.setSingleThread(option.isSingleThread());
        ret.setIsNoRecrod(option.isNoRecord());
        ret.setJdbcDriversConfig(option.getjdbcDriversConfig());
        ret.setCacheZip(option.isCacheZip());
        ret.setDistinct(option.isDistinct());
        // The distinct flag comes from the source option, while the keys come from the caller. The
        // two can therefore disagree.
        ret.setDistinctKeys(distinctKeys);
        return ret;
    }
}

/*
 * Extends direct report set info with full report and data set info, query parameter names per
 * report and data set, and refresh methods that take a universe.
 */
package jet.rptservice.api;

import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.DataSetFullInfo;
import jet.rptservice.pub.ReportFullInfo;
import jet.universe.JetUUniverse;

public interface RptSetFullInfo extends RptSetDirectInfo {
        /**
         * Seven int constants, 0 to 6, label database fields, parameters and five formula kinds.
         * No method declared in this interface takes one of them.
         */
        public final static int DBFIELD            = 0;
        public final static int PARAMETER        = 1;
        public final static int FORMULA_PASS1 = 2;
        public final static int FORMULA_CONSTANT = 3;
        public final static int FORMULA_GLOBAL = 4;
        public final static int FORMULA_PASS2 = 5;
        public final static int FORMULA_GROUP = 6;
        /**
         * 根据报表名获取该报表的完整描述信息(ReportFullInfo)
         * @param reportName String
         * @return ReportFullInfo
         */
        public ReportFullInfo getReportFullInfo(String reportName);
        
        /**
         * Unlike refreshReportDirectInfo, both refresh methods here need the universe and may
         * throw JRScheduleException.
         */
        public void refreshReportFullInfo(String reportName, JetUUniverse universe) throws JRScheduleException;
        
        public void refreshDataSetInfos(JetUUniverse universe) throws JRScheduleException;
        
        public DataSetFullInfo getDataSetInfo(String dsName);
        
        public String[] getQueryParamNames(String rptName, String dsName);
                
        /**
         * The return type stays RptSetDirectInfo, so callers must cast to reach the full-info
         * methods on the clone.
         */
        @Override
        public RptSetDirectInfo cloneIt();
}

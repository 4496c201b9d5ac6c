/*
 * Extends the inactive master-detail executor with searching, seeking, reading the master-detail
 * context and reporting the current record position.
 */
package jet.rptservice.engine.infocenter;

import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.masterdetail.MasterDetailContext;
import jet.rptservice.design.masterdetail.SearchInfo;
import jet.rptservice.design.masterdetail.SeekInfo;

public interface ActiveMastDetailExecutor extends InactiveMastDetailExecutor {
   /**
    * Returns a SeekInfo, the same type seek accepts.
    */
   SeekInfo search(SearchInfo searchInfo) throws JRScheduleException;

   boolean seek(SeekInfo seekInfo) throws JRScheduleException;

   MasterDetailContext getContextInfo();

   int getRecordPosition();
}

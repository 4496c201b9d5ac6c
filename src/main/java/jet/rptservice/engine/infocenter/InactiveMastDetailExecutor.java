/*
 * Defines a two-way cursor over JRecord rows, stepped by next and prev after their has checks,
 * with a block flag and close.
 */
package jet.rptservice.engine.infocenter;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.rptservice.api.exception.JRScheduleException;

public interface InactiveMastDetailExecutor {
    void blockRecord();
    boolean isBlockRecord();    
    boolean hasNext() throws JRScheduleException;
    boolean hasPrev() throws JRScheduleException;
    JRecord next() throws JRScheduleException;
    JRecord prev() throws JRScheduleException;
    JRecord current();
    void close();
}

/*
 * Builds record navigators for a report object laid out in master/detail form and finds the
 * section (header 1, footer 2, detail 3) that decides how each one moves. Header and footer
 * navigation goes through data-engine group executors: an open executor for the active side, and a
 * close executor built later from the active side's context. Detail navigation steps a JRecord
 * along a buffer cursor, either the live cursor the record came from or a private copy of its
 * rows. Active executors can also search for a matching record and seek to it, and a successful
 * seek clears the blocked flag that otherwise makes every move report nothing.
 * createActiveExecutor must come first, because createInactiveExecutor reads the active executor's
 * current record, position and context.
 */
package jet.rptservice.design.masterdetail;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.config.DbBufferConfig;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.dataengine.api.dbbuffer.RecordComparator;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.group.MContextInfo;
import jet.dataengine.api.group.MOpenExecutor;
import jet.dataengine.api.group.MSInfo;
import jet.dataengine.api.group.MSchInfo;
import jet.dataengine.api.group.MastDetailExeFactory;
import jet.dataengine.api.group.MastDetailExecutor;
import jet.ireport.IDataContainer;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableHeader;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.InactiveMastDetailExecutor;

public class MasterDetailAPITools
{
    /**
     * Hands the given DiskStore to DbBufferDataFactory, so the buffer made by the copying detail
     * constructor uses that store.
     */
    private static class _DbBufferConfig
        implements DbBufferConfig
    {

        public DiskStore getDiskStore()
        {
            return store;
        }

        private DiskStore store;

        private _DbBufferConfig(DiskStore store)
        {
            this.store = store;
        }

    }

    /**
     * Detail navigator over a cursor it does not own: it starts from a record and steps on that
     * record's depend cursor until seek() supplies a cursor. It adds a linear search and a seek to
     * the base moves.
     */
    private static class ActiveForDetailExecutorImpl extends InactiveForDetailExecutorImpl
        implements ActiveForDetailExecutor
    {

        /**
         * Replaces the base close() with nothing, so neither a cursor taken from a seek nor the
         * record's depend cursor is closed here; dbBufferData is never set on this type.
         */
        public void close()
        {
        }

        /**
         * Scans the search cursor from its first row, compares each row to the search record with
         * a comparator built from both record models, and wraps the first equal row's position
         * with the cursor. It returns null when the cursor is empty, no row matches, or a
         * DSException occurs. For example, if the third row visited is equal, its position is
         * returned and later rows are not checked; the scan leaves the cursor on the match or on
         * the last row.
         */
        public SeekInfoForDetail search(SearchInfoForDetail searchInfo)
        {
            JRLog.trace(5, (new StringBuilder("ActiveForDetailExecutorImpl.search()..., searchInfo: ")).append(searchInfo).toString());
            JRecord sRecord = searchInfo.getRecord();
            JRecordModel model = sRecord.getRecordModel();
            JRecordModel model1 = searchInfo.getCursor().getRecordModel();
            RecordComparator r = new RecordComparator(model, model1);
            JDbBufferCursor cursor = searchInfo.getCursor();
            SeekInfoForDetail seekInfo = null;
            try
            {
                // One record is repositioned and refreshed for each row rather than being created
                // per row.
                JRecord dRecord = cursor.createRecord();
                if(!cursor.first())
                {
                    JRLog.trace(5, "End of ActiveForDetailExecutorImpl.search(), can't move cursor to first, return null.");
                    return seekInfo;
                }
                dRecord.setPosition(cursor.getPosition());
                dRecord.refresh();
                do
                {
                    if(r.equal(sRecord, dRecord))
                    {
                        int recIndex = dRecord.getPosition();
                        JRLog.trace(5, (new StringBuilder("exists match record, position: ")).append(recIndex).toString());
                        seekInfo = new SeekInfoForDetail(cursor, recIndex);
                        break;
                    }
                    // The last-row test comes after the comparison, so the final row is still
                    // compared before the loop stops.
                    if(cursor.isLast())
                    {
                        JRLog.trace(5, "no match record.");
                        break;
                    }
                    cursor.next();
                    dRecord.setPosition(cursor.getPosition());
                    dRecord.refresh();
                } while(true);
            }
            catch(DSException e)
            {
                JRLog.trace(5, e);
                JRLog.trace(5, "End of ActiveForDetailExecutorImpl.search(), return -1.");
                return seekInfo;
            }
            JRLog.trace(5, (new StringBuilder("End of ActiveForDetailExecutorImpl.search(), return ")).append(seekInfo).toString());
            return seekInfo;
        }

        /**
         * Rebinds this executor to the seek's cursor and position: it creates a fresh record from
         * that cursor and moves both the cursor and the record there. Afterwards the cursor field
         * is non-null, so hasNext(), next() and the other moves use it instead of the record's
         * depend cursor. A null seek info returns false with nothing changed.
         */
        public boolean seek(SeekInfoForDetail seekInfo)
        {
            JRLog.trace(5, (new StringBuilder("ActiveForDetailExecutorImpl.seek()..., seekInfo: ")).append(seekInfo).toString());
            if(seekInfo == null)
            {
                JRLog.trace(5, "End of ActiveForDetailExecutorImpl.seek(), seek info is null, return false.");
                return false;
            }
            recPosition = seekInfo.getRecordPosition();
            cursor = seekInfo.getCursor();
            try
            {
                record = cursor.createRecord();
                cursor.setPosition(recPosition);
                record.setPosition(recPosition);
                record.refresh();
            }
            catch(DSException e)
            {
                JRLog.trace(5, e);
                JRLog.trace(5, "End of ActiveForDetailExecutorImpl.seek(), return: false.");
                return false;
            }
            JRLog.trace(5, "End of ActiveForDetailExecutorImpl.seek(), return: true");
            return true;
        }

        /**
         * Starts at the record's own position with no cursor, so every move goes through
         * record.getDependCursor() until a seek succeeds.
         */
        ActiveForDetailExecutorImpl(JRecord record)
        {
            this.record = record;
            recPosition = record.getPosition();
        }
    }

    /**
     * Detail-section navigator that keeps one record and its position and moves them a row at a
     * time on a cursor. It is built empty for the active subclass, or by copying a cursor's rows
     * into a private buffer for an inactive executor.
     */
    private static class InactiveForDetailExecutorImpl
        implements InactiveForDetailExecutor
    {

        public boolean hasPrev()
            throws JRScheduleException
        {
            // This moves the cursor to recPosition, so any other user of the same cursor sees its
            // position change.
            return checkAvailable(false);
        }

        public boolean hasNext()
            throws JRScheduleException
        {
            return checkAvailable(true);
        }

        public JRecord prev()
            throws JRScheduleException
        {
            return moveRecord(false);
        }

        public JRecord next()
            throws JRScheduleException
        {
            return moveRecord(true);
        }

        public JRecord current()
        {
            return record;
        }

        public void close()
        {
            if(cursor != null)
                try
                {
                    cursor.close();
                }
                catch(DSException e)
                {
                    JRLog.trace(5, e);
                }
            if(dbBufferData != null)
                try
                {
                    dbBufferData.close();
                }
                catch(DSException e)
                {
                    JRLog.trace(5, e);
                }
        }

        /**
         * For next, it compares recPosition with the cursor's current end without moving the
         * cursor; for previous, it moves the cursor to recPosition and asks whether that row is
         * the first. For example, recPosition 5 with a current end of 5 gives hasNext() false. A
         * DSException becomes a JRScheduleException with code 220070.
         */
        private final boolean checkAvailable(boolean isNext)
            throws JRScheduleException
        {
            // With no cursor of its own, whether owned or taken from a seek, the executor falls
            // back to the cursor the record depends on.
            JDbBufferCursor cur = cursor == null ? record.getDependCursor() : cursor;
            try
            {
                if(isNext)
                    return recPosition < cur.getCurrentEnd();
                cur.setPosition(recPosition);
                return !cur.isFirst();
            }
            catch(DSException e)
            {
                throw new JRScheduleException(220070, e);
            }
        }

        /**
         * Puts the cursor at recPosition and steps it; on success the new position is copied into
         * recPosition and into the record, and refresh() loads that row's values. The same JRecord
         * object is returned by every call, so a caller holding an earlier result sees it change.
         * If the step fails, it throws 220065 with no cause and recPosition keeps its old value.
         */
        private final JRecord moveRecord(boolean isNext)
            throws JRScheduleException
        {
            JDbBufferCursor cur = cursor == null ? record.getDependCursor() : cursor;
            boolean suc = false;
            try
            {
                cur.setPosition(recPosition);
                suc = !isNext ? cur.previous() : cur.next();
            }
            catch(DSException ex)
            {
                throw new JRScheduleException(220065, ex);
            }
            if(!suc)
                throw new JRScheduleException(220065);
            try
            {
                recPosition = cur.getPosition();
                record.setPosition(recPosition);
            }
            catch(DSException e)
            {
                throw new JRScheduleException(220065, e);
            }
            record.refresh();
            return record;
        }

        /**
         * The record returned by current(), prev() and next(); moves reposition it in place, and
         * only seek() and the constructors assign a new one.
         */
        protected JRecord record;
        /**
         * The private copy made by the copying constructor and closed by close(); it stays null
         * for the other constructor.
         */
        private JDbBufferData dbBufferData;
        protected JDbBufferCursor cursor;
        /**
         * The record's position in the cursor; every availability check and move starts from it.
         */
        protected int recPosition;

        /**
         * Empty state for the active subclass, which sets the record and position itself.
         */
        InactiveForDetailExecutorImpl()
        {
            record = null;
            dbBufferData = null;
            cursor = null;
        }

        // Copies all records of the given cursor into a private buffer positioned at recordPosition.
        InactiveForDetailExecutorImpl(JDbBufferCursor cursor, JRecord record, int recordPosition, DiskStore store)
            throws DSException
        {
            this.record = null;
            dbBufferData = null;
            this.cursor = null;
            RecordModelInfo info = null;
            // The buffer takes its column layout from the given record's model.
            JRecordModel model = record.getRecordModel();
            info = new RecordModelInfo(model.getColDescs());
            dbBufferData = (new DbBufferDataFactory()).createDbBufferData(info, new _DbBufferConfig(store));
            this.cursor = dbBufferData.createCursor();
            this.record = this.cursor.createRecord();
            recPosition = recordPosition;
            // If the source has no first row, nothing is copied, finish() is not called, and
            // neither the buffer cursor nor the record is positioned.
            if(cursor.first())
            {
                JRecord srec = cursor.createRecord();
                srec.setPosition(cursor.getPosition());
                srec.refresh();
                // The convertor maps values from the source row's model onto the buffer record's
                // model.
                RecordConvertor convertor = new RecordConvertor(srec.getRecordModel(), this.record.getRecordModel());
                do
                {
                    // this.record acts as a staging record here: it is filled from the source row
                    // and then appended to the buffer.
                    convertor.Refresh(srec, this.record);
                    dbBufferData.addRecord(this.record);
                    // The end test comes after the append, so the row at the source's current end
                    // is copied too; the source cursor is left on that row.
                    if(cursor.getPosition() == cursor.getCurrentEnd())
                        break;
                    cursor.next();
                    srec.setPosition(cursor.getPosition());
                    srec.refresh();
                } while(true);
                // The buffer is finished before it is positioned, and the cursor and record are
                // then placed at the position passed in, so the copy starts where the caller's
                // executor stood.
                dbBufferData.finish();
                this.cursor.setPosition(recPosition);
                this.record.setPosition(recPosition);
                this.record.refresh();
            }
        }
    }

    /**
     * Active master/detail executor: on top of the inherited dispatch it adds search, seek,
     * header/footer context and a public record position.
     */
    private static class ActiveMastDetailExecutorImpl extends InactiveMastDetailExecutorImpl
        implements ActiveMastDetailExecutor
    {

        /**
         * On the header or footer path it takes the header or footer search info from searchInfo
         * (true asks for the header) and runs the open executor's search; on the detail path it
         * delegates to the detail executor's search. runType only marks the header/footer path, so
         * the engine call runs once after the switch inside a single try. The result is null when
         * nothing matches or the position is invalid, and a DSException becomes 220069.
         */
        public SeekInfo search(SearchInfo searchInfo)
            throws JRScheduleException
        {
            JRLog.trace(6, (new StringBuilder("ActiveMastDetailExecutorImpl.search()..., searchInfo: ")).append(searchInfo).toString());
            MSchInfo searchInfoHF = null;
            int runType = 0;
            SeekInfo seekInfo = null;
            switch(detailPosition)
            {
            case 1: // '\001'
                JRLog.trace(1, "search in header executor.");
                runType = 1;
                searchInfoHF = searchInfo.getHFSearchInfo(true);
                break;

            case 2: // '\002'
                JRLog.trace(1, "search in footer executor.");
                runType = 1;
                searchInfoHF = searchInfo.getHFSearchInfo(false);
                break;

            case 3: // '\003'
                JRLog.trace(1, "search in detail executor.");
                SearchInfoForDetail dSearchInfo = searchInfo.getDSearchInfo();
                SeekInfoForDetail detailSeekInfo = ((ActiveForDetailExecutor)executorD).search(dSearchInfo);
                if(detailSeekInfo != null)
                {
                    JRLog.trace(1, (new StringBuilder("create seek info for: ")).append(detailSeekInfo).toString());
                    seekInfo = new SeekInfo(detailSeekInfo);
                } else
                {
                    JRLog.trace(1, "no match record.");
                }
                break;

            default:
                JRLog.trace(1, (new StringBuilder("invalid detail position: ")).append(detailPosition).toString());
                break;
            }
            if(runType != 0)
            {
                JRLog.trace(1, "create seek info for header/footer executor.");
                // The cast holds because createActiveExecutor passes an MOpenExecutor only for
                // positions 1 and 2.
                MOpenExecutor executorHF = (MOpenExecutor)super.executorHF;
                try
                {
                    MSInfo hfSeekInfo = executorHF.search(searchInfoHF);
                    if(hfSeekInfo != null)
                    {
                        JRLog.trace(1, (new StringBuilder("create seek info for: ")).append(hfSeekInfo).toString());
                        seekInfo = new SeekInfo(hfSeekInfo);
                    } else
                    {
                        JRLog.trace(1, "no match record.");
                    }
                }
                catch(DSException e)
                {
                    throw new JRScheduleException(220069, e);
                }
            }
            JRLog.trace(6, (new StringBuilder("End of ActiveMastDetailExecutorImpl.search(), return: ")).append(seekInfo).toString());
            return seekInfo;
        }

        /**
         * A successful seek on any path clears the blocked flag, so hasPrev(), hasNext(), prev()
         * and next() answer again. A DSException on the header/footer path becomes 220066.
         */
        public boolean seek(SeekInfo seekInfo)
            throws JRScheduleException
        {
            JRLog.trace(6, (new StringBuilder("ActiveMastDetailExecutorImpl.seek()..., seekInfo: ")).append(seekInfo).toString());
            boolean suc = false;
            switch(detailPosition)
            {
            case 1: // '\001'
            case 2: // '\002'
                JRLog.trace(1, "seek in header/footer executor.");
                MOpenExecutor executorHF = (MOpenExecutor)super.executorHF;
                try
                {
                    // On this path currentRecord and recPosition keep their earlier values; only
                    // the engine executor is moved.
                    suc = executorHF.seek(seekInfo.getHeaderFooterInfo());
                }
                catch(DSException e)
                {
                    throw new JRScheduleException(220066, e);
                }
                break;

            case 3: // '\003'
                JRLog.trace(1, "seek in detail executor.");
                suc = ((ActiveForDetailExecutor)executorD).seek(seekInfo.getDetailInfo());
                // Only the detail path refreshes currentRecord and recPosition here.
                if(suc)
                {
                    currentRecord = executorD.current();
                    recPosition = currentRecord.getPosition();
                }
                break;

            default:
                JRLog.trace(1, (new StringBuilder("invalid detail position: ")).append(detailPosition).toString());
                break;
            }
            if(suc)
                unblockRecord();
            JRLog.trace(6, (new StringBuilder("End of ActiveMastDetailExecutorImpl.seek(), return: ")).append(suc).toString());
            return suc;
        }

        /**
         * Wraps the open header/footer executor's MContextInfo. For the detail position, or any
         * other value, it returns null, so callers that want the header/footer context need a
         * header or footer active executor.
         */
        public MasterDetailContext getContextInfo()
        {
            MasterDetailContext contextInfo = null;
            switch(detailPosition)
            {
            case 1: // '\001'
            case 2: // '\002'
                MContextInfo _contextInfo = ((MOpenExecutor)super.executorHF).getContextInfo();
                contextInfo = new MasterDetailContext(_contextInfo);
                break;
            }
            return contextInfo;
        }

        /**
         * Widens the base method to public. Construction, prev(), next() and a successful detail
         * seek() change this value.
         */
        public int getRecordPosition()
        {
            return recPosition;
        }

        /**
         * Header/footer constructor; the starting position is read from the first record that the
         * open executor produced.
         */
        public ActiveMastDetailExecutorImpl(int detailPosition, MOpenExecutor executor, JRecord currentRecord)
        {
            super(detailPosition, executor, currentRecord, currentRecord.getPosition());
        }

        /**
         * Detail constructor; the starting position is the given record's own position.
         */
        public ActiveMastDetailExecutorImpl(int detailPosition, ActiveForDetailExecutor executor, JRecord currentRecord)
        {
            super(detailPosition, executor, currentRecord, currentRecord.getPosition());
        }
    }

    /**
     * Base navigator that routes each call by detailPosition (1 or 2 to executorHF, 3 to
     * executorD) and caches the current record and its position. The blocked flag makes every move
     * report nothing. It serves directly as the inactive executor.
     */
    private static class InactiveMastDetailExecutorImpl
        implements InactiveMastDetailExecutor
    {

        public void blockRecord()
        {
            blocked = true;
        }

        public boolean isBlockRecord()
        {
            return blocked;
        }

        /**
         * When blocked it returns false without touching any executor. A DSException from the
         * header/footer executor becomes 220068, and an invalid position is logged and gives
         * false.
         */
        public boolean hasPrev()
            throws JRScheduleException
        {
            boolean hasPrev = false;
            if(blocked)
                return hasPrev;
            switch(detailPosition)
            {
            case 1: // '\001'
            case 2: // '\002'
                try
                {
                    hasPrev = executorHF.hasPrev();
                }
                catch(DSException e)
                {
                    throw new JRScheduleException(220068, e);
                }
                break;

            case 3: // '\003'
                hasPrev = executorD.hasPrev();
                break;

            default:
                JRLog.trace(1, (new StringBuilder("invalid detail position: ")).append(detailPosition).toString());
                break;
            }
            return hasPrev;
        }

        /**
         * Follows the same rules as hasPrev(): blocked gives false, a header/footer DSException
         * becomes 220068, and an invalid position gives false.
         */
        public boolean hasNext()
            throws JRScheduleException
        {
            boolean hasNext = false;
            if(blocked)
                return hasNext;
            switch(detailPosition)
            {
            case 1: // '\001'
            case 2: // '\002'
                try
                {
                    hasNext = executorHF.hasNext();
                }
                catch(DSException e)
                {
                    throw new JRScheduleException(220068, e);
                }
                break;

            case 3: // '\003'
                hasNext = executorD.hasNext();
                break;

            default:
                JRLog.trace(1, (new StringBuilder("invalid detail position: ")).append(detailPosition).toString());
                break;
            }
            return hasNext;
        }

        /**
         * When blocked it returns null and leaves currentRecord and recPosition unchanged. A
         * header/footer DSException becomes 220065.
         */
        public JRecord prev()
            throws JRScheduleException
        {
            JRecord prevRecord = null;
            if(blocked)
                return prevRecord;
            switch(detailPosition)
            {
            case 1: // '\001'
            case 2: // '\002'
                try
                {
                    prevRecord = executorHF.prev();
                }
                catch(DSException e)
                {
                    throw new JRScheduleException(220065, e);
                }
                break;

            case 3: // '\003'
                prevRecord = executorD.prev();
                break;

            default:
                JRLog.trace(1, (new StringBuilder("invalid detail position: ")).append(detailPosition).toString());
                break;
            }
            // The record moved to becomes current, and its position is cached for
            // getRecordPosition().
            currentRecord = prevRecord;
            recPosition = currentRecord.getPosition();
            return prevRecord;
        }

        /**
         * Mirrors prev() in the forward direction, with the same blocked and error behaviour.
         */
        public JRecord next()
            throws JRScheduleException
        {
            JRecord nextRecord = null;
            if(blocked)
                return nextRecord;
            switch(detailPosition)
            {
            case 1: // '\001'
            case 2: // '\002'
                try
                {
                    nextRecord = executorHF.next();
                }
                catch(DSException e)
                {
                    throw new JRScheduleException(220065, e);
                }
                break;

            case 3: // '\003'
                nextRecord = executorD.next();
                break;

            default:
                JRLog.trace(1, (new StringBuilder("invalid detail position: ")).append(detailPosition).toString());
                break;
            }
            currentRecord = nextRecord;
            recPosition = currentRecord.getPosition();
            return nextRecord;
        }

        public JRecord current()
        {
            return currentRecord;
        }

        protected int getRecordPosition()
        {
            return recPosition;
        }

        /**
         * Closes only the executor that matches detailPosition; a header/footer DSException is
         * logged rather than thrown. A blocked single-record instance has position -1, so this
         * only logs an invalid position.
         */
        public void close()
        {
            JRLog.trace(1, "InactiveMastDetailExecutorImpl.close()...");
            switch(detailPosition)
            {
            case 1: // '\001'
            case 2: // '\002'
                JRLog.trace(1, "for header/footer executor.");
                try
                {
                    executorHF.close();
                }
                catch(DSException e)
                {
                    JRLog.trace(5, e);
                }
                break;

            case 3: // '\003'
                JRLog.trace(1, "for detail executor.");
                executorD.close();
                break;

            default:
                JRLog.trace(1, (new StringBuilder("invalid detail position: ")).append(detailPosition).toString());
                break;
            }
            JRLog.trace(1, "End of InactiveMastDetailExecutorImpl.close().");
        }

        /**
         * Leaves blocked untouched, so instances built through the constructors that call it start
         * unblocked.
         */
        protected void set(int detailPosition, JRecord currentRecord, int recPosition)
        {
            this.detailPosition = detailPosition;
            this.currentRecord = currentRecord;
            this.recPosition = recPosition;
        }

        protected void unblockRecord()
        {
            blocked = false;
        }

        /**
         * Header/footer form; executorD stays null, so detailPosition should be 1 or 2 for the
         * dispatch to reach executorHF.
         */
        public InactiveMastDetailExecutorImpl(int detailPosition, MastDetailExecutor executorHF, JRecord currentRecord, int recPosition)
        {
            set(detailPosition, currentRecord, recPosition);
            this.executorHF = executorHF;
        }

        /**
         * Detail form; executorHF stays null, so detailPosition should be 3 for the dispatch to
         * reach executorD.
         */
        public InactiveMastDetailExecutorImpl(int detailPosition, InactiveForDetailExecutor executorD, JRecord currentRecord, int recPosition)
        {
            set(detailPosition, currentRecord, recPosition);
            this.executorD = executorD;
        }

        /**
         * Blocked executor around one record: it has no executors and detailPosition stays -1, so
         * hasPrev() and hasNext() give false and prev() and next() give null.
         */
        public InactiveMastDetailExecutorImpl(JRecord currentRecord)
        {
            this.currentRecord = currentRecord;
            recPosition = this.currentRecord.getPosition();
            blockRecord();
        }

        private boolean blocked = false;
        /**
         * Stays -1 until set() runs; no switch case matches -1.
         */
        protected int detailPosition = -1;
        protected MastDetailExecutor executorHF;
        protected InactiveForDetailExecutor executorD;
        protected JRecord currentRecord = null;
        protected int recPosition;
    }

    /**
     * Detail navigator with search and seek, used by the active executor for the detail position.
     */
    private static interface ActiveForDetailExecutor
        extends InactiveForDetailExecutor
    {

        public abstract SeekInfoForDetail search(SearchInfoForDetail searchinfofordetail);

        public abstract boolean seek(SeekInfoForDetail seekinfofordetail);
    }

    /**
     * One-record-at-a-time navigation for the detail section, where a single JRecord is stepped
     * and returned.
     */
    private static interface InactiveForDetailExecutor
    {

        public abstract boolean hasPrev()
            throws JRScheduleException;

        public abstract boolean hasNext()
            throws JRScheduleException;

        public abstract JRecord prev()
            throws JRScheduleException;

        public abstract JRecord next()
            throws JRScheduleException;

        public abstract JRecord current();

        public abstract void close();
    }


    /**
     * Any failure to resolve obj's section is reported as 220063 with obj's instance name, or
     * "Null" when obj is null. For a header or footer it builds an MContextInfo from groups,
     * pGIdx, the executor type and col, opens an executor, and calls next() once so the executor
     * starts on the first record produced. Any other position wraps lastRecord in a detail
     * executor without an engine call. A DSException becomes 220064.
     */
    public static final ActiveMastDetailExecutor createActiveExecutor(Group groups[], int pGIdx, int col[][], JetRptObject obj, IDataContainer gContainer, JRecord lastRecord, ResourceStore store)
        throws JRScheduleException
    {
        ActiveMastDetailExecutor activeMD = null;
        int detailPosition = -1;
        try
        {
            detailPosition = getDetailPosition(obj, gContainer);
        }
        catch(JRScheduleException e)
        {
            throw new JRScheduleException(220063, new String[] {
                obj == null ? "Null" : obj.getInstName()
            }, null);
        }
        switch(detailPosition)
        {
        case 1: // '\001'
        case 2: // '\002'
            MContextInfo contextInfoHF = new MContextInfo(groups, pGIdx, toExecutorType(detailPosition), col);
            // The resource store is attached before the executor is created from this context.
            contextInfoHF.setResourceStore(store);
            try
            {
                MOpenExecutor executorHF = MastDetailExeFactory.createMOpen(contextInfoHF);
                JRecord currentRecord = executorHF.next();
                activeMD = new ActiveMastDetailExecutorImpl(detailPosition, executorHF, currentRecord);
            }
            catch(DSException e)
            {
                throw new JRScheduleException(220064, e);
            }
            break;

        default:
            ActiveForDetailExecutorImpl executorD = new ActiveForDetailExecutorImpl(lastRecord);
            activeMD = new ActiveMastDetailExecutorImpl(detailPosition, executorD, lastRecord);
            break;
        }
        return activeMD;
    }

    /**
     * A blocked active executor yields a blocked single-record executor whatever pGRecIdx is.
     * Otherwise pGRecIdx is treated as a detail position: 1 or 2 builds a close executor from the
     * active executor's header/footer context, and any other value copies cursor's rows into a
     * private buffer at the active executor's position. A DSException is rethrown wrapped, without
     * a code.
     */
    public static final InactiveMastDetailExecutor createInactiveExecutor(Group groups[], int pGRecIdx, ActiveMastDetailExecutor activeExecutor, JDbBufferCursor cursor, DiskStore store)
        throws JRScheduleException
    {
        InactiveMastDetailExecutor inActiveMD = null;
        if(activeExecutor.isBlockRecord())
            return new InactiveMastDetailExecutorImpl(activeExecutor.current());
        switch(pGRecIdx)
        {
        case 1: // '\001'
        case 2: // '\002'
            // getContextInfo() returns null unless the active executor is at a header or footer
            // position, so pGRecIdx 1 or 2 needs such an active executor.
            MContextInfo contextInfo = activeExecutor.getContextInfo().getHeaderFooterContext();
            MastDetailExecutor executorHF = null;
            try
            {
                executorHF = MastDetailExeFactory.createMClose(contextInfo);
            }
            catch(DSException e)
            {
                throw new JRScheduleException(e);
            }
            inActiveMD = new InactiveMastDetailExecutorImpl(pGRecIdx, executorHF, activeExecutor.current(), activeExecutor.getRecordPosition());
            break;

        default:
            InactiveForDetailExecutorImpl executorD = null;
            JRecord currentRecord = activeExecutor.current();
            try
            {
                executorD = new InactiveForDetailExecutorImpl(cursor, currentRecord, activeExecutor.getRecordPosition(), store);
            }
            catch(DSException e)
            {
                throw new JRScheduleException(e);
            }
            // The position comes from the new detail executor, which was placed at the active
            // executor's position.
            inActiveMD = new InactiveMastDetailExecutorImpl(pGRecIdx, executorD, currentRecord, executorD.recPosition);
            break;
        }
        return inActiveMD;
    }

    /**
     * Header and footer search info carries groups, obj, gContainer and record for a group search.
     * Detail search info carries cursor and record for the row-by-row comparison in
     * ActiveForDetailExecutorImpl.search(). Resolution failures are reported as 220063, as in
     * createActiveExecutor.
     */
    public static final SearchInfo createSearchInfo(Group groups[], JetRptObject obj, IDataContainer gContainer, JDbBufferCursor cursor, JRecord record)
        throws JRScheduleException
    {
        SearchInfo sInfo = null;
        int detailPosition = -1;
        try
        {
            detailPosition = getDetailPosition(obj, gContainer);
        }
        catch(JRScheduleException e)
        {
            throw new JRScheduleException(220063, new String[] {
                obj == null ? "Null" : obj.getInstName()
            }, null);
        }
        switch(detailPosition)
        {
        case 1: // '\001'
        case 2: // '\002'
            sInfo = new SearchInfo(groups, obj, gContainer, record);
            break;

        default:
            sInfo = new SearchInfo(cursor, record);
            break;
        }
        return sInfo;
    }

    // Walks up the parent chain until a header, footer or detail section is found.
    public static final int getDetailPosition(JetRptObject obj, IDataContainer gContainer)
        throws JRScheduleException
    {
        int position = -1;
        JetRptObject temp = obj;
        // A conditional link item is judged by its linkable owner, so a link placed in a group
        // header resolves like the header itself.
        if(obj instanceof JetRptConditionalLinkItem)
            temp = (JetRptObject)((JetRptConditionalLinkItem)obj).getLinkableOwner();
        // Reaching gContainer counts as detail and is checked before the type tests, so the climb
        // stops there. For example, a field whose parent is a JetRptTableFooter falls through to
        // the recursive call, and that call returns 2.
        if(temp == gContainer)
            return 3;
        if(temp instanceof JetRptGroupHeaderPanel)
            position = 1;
        else
        if(temp instanceof JetRptTableHeader)
            position = 1;
        else
        if(temp instanceof JetRptGroupFooterPanel)
            position = 2;
        else
        if(temp instanceof JetRptTableFooter)
            position = 2;
        else
        if(temp instanceof JetRptDetailPanel)
            position = 3;
        else
        if(temp instanceof JetRptTableDetail)
            position = 3;
        else
        if(temp instanceof JetRptParallelDetailPanel)
            position = 3;
        else
            position = getDetailPosition((JetRptObject)temp.getParent(), gContainer);
        return position;
    }

    // Maps a header/footer detail position to the executor type used by MContextInfo.
    private static final int toExecutorType(int position)
    {
        // A header (1) maps to 0 and a footer (2) maps to 1; any other value is logged as an error
        // and gives -1.
        int type = -1;
        switch(position)
        {
        case 1: // '\001'
            type = 0;
            break;

        case 2: // '\002'
            type = 1;
            break;

        default:
            JRLog.error(1, (new StringBuilder("invalid detail position to get type, position: ")).append(position).toString());
            break;
        }
        return type;
    }

    /**
     * These are the values getDetailPosition returns; the switches in this class use the literals
     * 1, 2 and 3.
     */
    public static final int DETAIL_POSITION_HEADER = 1;
    public static final int DETAIL_POSITION_FOOTER = 2;
    public static final int DETAIL_POSITION_DETAIL = 3;


}

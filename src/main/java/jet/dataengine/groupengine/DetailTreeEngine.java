/*
 * Builds a single-rooted tree of DetailTree nodes from source rows, hanging each row under the
 * placed node whose child-column value equals the row's parent-column value, and adds each placed
 * row to a reference buffer (dbBuffer) in placement order. start() calls initFrom() to open the
 * cursors and the output buffer, then run() makes one pass over the source. In that pass, rows
 * that fail the optional filter or have no child value are skipped, the first null-parent row
 * becomes the root, and rows whose parent is not placed yet wait until attachWaitingChildren() can
 * hang them. A second root, a child value seen with two different parents, or rows still waiting
 * at the end make run() log an error and drop the tree, leaving root null. In multi-threaded mode
 * getRoot() waits on this object's monitor until run() signals the end, then rethrows any recorded
 * error or returns the root.
 */
package jet.dataengine.groupengine;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.util.JRLog;

import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jet.JRStopEngineException;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.TupleAdapterRecord;
import jet.log.JRLoggingUtil;

/**
 * Fields used here but not declared here, such as srcBuffer, dbBuffer, the cursors, count, dtf and
 * the stop and error flags, are inherited from DataBuffer.
 */
class DetailTreeEngine extends DataBuffer
{
    /**
     * Column names used to read each record's child and parent cells in run(); clear() and
     * clearMem() set them to null.
     */
    String childName;
    String parentName;
    /**
     * Set to null whenever building fails, so getRoot() can return null without throwing.
     */
    private DetailTree root;
    JRecord outRecord = null; 
    static String logInfo = "DetailTreeEngine error info, ";
    /**
     * Set when run() abandons the tree or ends with no root; it is one of the three conditions
     * that end the wait in getRoot().
     */
    private boolean finished = false;
    /**
     * When set, every record's child cell is nulled, so run() skips every row and reports that no
     * root was found.
     */
    private boolean denyChildCol=false;
    /**
     * When set, every parent cell is nulled, so the first row becomes the root and any later row
     * with a different child value counts as a second root.
     */
    private boolean denyParentCol=false;
    /**
     * Builds the combined row filter at construction, so run() only has to apply it.
     */
    DetailTreeEngine(JGroupQuery grpQry, JDbBufferData srcBuffer) throws DSException
    {
        super(grpQry, srcBuffer);
        childName = grpQry.getChildColName();
        parentName = grpQry.getParentColName();
        this.denyChildCol=grpQry.isDenyChildCol();
        this.denyParentCol=grpQry.isDenyParentCol();
        if ( JRLog.isTrace(5) )
        {
            JRLog.trace(5, "DetailTreeEngine log info, childName is: " + childName + " parentName is: " + parentName );
        }
        try
        {
            Object should = null;
            IExpression dhtmlFilter = grpQry.getDhtmlFilter();
            IExpression onscreenFilter = grpQry.getOnScreenFilter();
            IExpression filterExpression = null;
            // Both filters present gives their AND; otherwise whichever one is non-null is used,
            // and with neither the result is null.
            if ( dhtmlFilter != null && onscreenFilter != null )
            {
                filterExpression = ExpressionToolKit.buildAndExpression(grpQry.getDhtmlFilter(),grpQry.getOnScreenFilter());
            }
            else if ( dhtmlFilter == null )
            {
                filterExpression = onscreenFilter;
            }
            else
            {
                filterExpression = dhtmlFilter;
            }
            JRelationMetaData recordModel =MetaDataTool.convert2RelationMetaData( srcBuffer.getRecordModel());
            // The filter is built only when both the converted record model and an expression
            // exist; otherwise dtf is left as it is, and run() keeps every row when dtf is null.
            if ( recordModel != null && filterExpression != null )
            {
                dtf = new DetailTupleFilter[1];
                dtf[0] = TupleFilterFactory.getFilter(
                        filterExpression, recordModel, grpQry.getParameterValues() );
            }
        }
        catch ( Exception e1 )
        {
            // Any failure while building the filter surfaces as DSException 4185.
            throw new DSException( 4185, e1 );
        }
    }
    /**
     * Prepares everything run() needs: the source cursor, the output buffer and its cursor, the
     * counting flag and the listeners.
     */
    private void initFrom(JGroupQuery jgq) throws DSException, JRStopEngineException
    {
        try
        {
            // Failures other than a stop request are logged as 4003 and not rethrown, so start()
            // still goes on to call run().
            javaFormula = jgq.getJavaFormula();

            GroupQueryOption jOpt = jgq.getOption();
            singleThread = jOpt.isSingleThread();
            logKey = JRLoggingUtil.getNDC();
            if ( logger.isDebugEnabled() )
            {
                start = System.currentTimeMillis();
                logger.debug( "Trace info\nDetailTree engine single-thread is " + singleThread );
            }
            // srcCursor is the cursor run() walks; a second cursor (refCursor) backs dbBuffer, so
            // the walk is kept apart from the buffer.
            srcCursor = srcBuffer.createCursor();
            RecordModelInfo recModelInfo = jgq.getGroupModel().getRecordModelInfo();
            setColReadOnly(recModelInfo.getColDescs());
            DbBufferDataFactory dataFatory = new DbBufferDataFactory();
            refCursor = srcBuffer.createCursor();
            // dbBuffer refers to source rows: run() later passes each record's source row position
            // to addRecord.
            dbBuffer = dataFatory.createDbBufferDataRef( refCursor, recModelInfo, jOpt, new DbBufferConfigImpl(rs) );
            bufCursor = dbBuffer.createCursor();
            outRecord = bufCursor.createRecord();
            bNeedCount = jOpt.getNeedCountTotalRecord();
            jgrpl = jOpt.getGroupListeners();
        }
        catch ( Throwable e1 )
        {
            if ( bStopping )
            {
                throw new JRStopEngineException();
            }
            logger.error( 4003,e1 );
        }
    }
    /**
     * Runs initFrom() and run() on the calling thread, and turns any throwable into isError plus
     * DSException 4257.
     */
    @Override
    public void start() throws DSException, JRStopEngineException
    {
        try
        {
            if ( logger.isDebugEnabled() )
            {
                startRun = System.currentTimeMillis();
                Timestamp ts_start = new Timestamp( startRun );
                logger.debug( "Trace info\n" + "DetailTree engine" + "@start at@" + ts_start + "@initiate time@" +
                        (startRun - start) + "ms" );
                logger.debug( "Trace info\nsingle-thread is " + singleThread );
            }
            if ( bStopping )
            {
                throw new JRStopEngineException();
            }
            initFrom( grpQry );
            run();
        }
        catch ( Throwable e1 )
        {
            // The return below is overridden by the throw in the finally block, so a caller still
            // receives errorException.
            isError = true;
            errorException = new DSException( 4257, e1 );
            return;
        }
        finally
        {
            // Wakes any getRoot() caller on this monitor whether the run succeeded or failed.
            synchronized ( this )
            {
                notifyAll();
            }
            // On error the output buffer is finished and the root is broken before the recorded
            // exception is rethrown.
            if ( isError )
            {
                if ( dbBuffer != null )
                dbBuffer.finish();
	            if(root!=null)
	            {
	            	root.breaking();
	            }
                throw errorException;
            }
            if ( JRLog.isTrace(5) )
            {
                JRLog.trace( 5, "DetailTree Engine start finnaly, this group engine is " + this + " group root is " + root );
            }
            // A stop request raised during a successful run is still reported to the caller.
            if ( bStopping )
            {
                throw new JRStopEngineException();
            }
        }
    }

    // Attaches every waiting child whose parent is now in the tree, and returns the children still waiting.
    private ArrayList attachWaitingChildren( ArrayList waitingKeyList, HashMap waitingHash, RecordConvertor transRec, HashMap parentHash,JRecord recBuf ) throws DSException
    {
        // For each waiting key it looks up the stored parent value in parentHash; when the parent
        // is found, it reloads the waiting row from its source position, gives it the next count
        // and places it. Example: rows arrive as C(parent B), B(parent A), A(no parent). Once A is
        // the root the list is [C, B]; C is not found, B is attached under A and the scan
        // restarts, and then C is attached under B.
        TmpValue waitingChild = null;
        DetailTree attachedChild;
        KeyInfo waitKey = null;
        DetailTree parentValue = null;
        for ( int i = 0; i < waitingKeyList.size(); i++ )
        {
            waitKey = (KeyInfo)waitingKeyList.get( i );
            waitingChild = (TmpValue)waitingHash.get( waitKey );
            DbValue childValueTemp = waitingChild.getValue();
            // Wrapping the parent value in a KeyInfo makes the lookup use KeyInfo's value-based
            // hashCode and equals.
            KeyInfo parentKeyInfo = new KeyInfo( childValueTemp );
            parentValue = (DetailTree)parentHash.get( parentKeyInfo );
            if ( parentValue != null )
            {
                int tempPosition = waitingChild.getPosition();
                // This overwrites buffer2Rec and recBuf with the waiting row, so callers must
                // finish with the current row before calling this method.
                buffer2Rec.setPosition(tempPosition);
                buffer2Rec.refresh();
                transRec.Refresh(buffer2Rec, recBuf);
                // count is both the node's sequence number and its output position in dbBuffer.
                count++;
                DbValue child = waitKey.getValue();
                attachedChild = new DetailTree( child, parentValue, this, count );
                parentValue.addChild( attachedChild );
                // Registering the attached child lets other waiting entries hang beneath it.
                parentHash.put( new KeyInfo( child ), attachedChild );
                if ( bNeedCount )
                    iTotalFecRecCnt++;
                // The record is stored at output position count together with its source row
                // position.
                recBuf.setPosition( count );
                dbBuffer.addRecord( recBuf, tempPosition );
                // Removing while looping by index works only because the index is reset
                // afterwards.
                waitingHash.remove( waitKey );
                waitingKeyList.remove( waitKey );
                // The scan restarts from the first entry, since entries already passed may hang
                // beneath the child just attached.
                i = -1;
            }
        }
        // Entries whose parents never appeared stay in the returned list.
        return waitingKeyList;
    }
    @Override
    void run() throws DSException
    {
        // Restores the logging context captured in initFrom() when run() executes on a different
        // thread.
        if ( logKey != null && !logKey.equals(JRLoggingUtil.getNDC()))
        {
            JRLoggingUtil.setNDC( logKey );
        }
        int row = 0;
        timer.Clocker t = new timer.Clocker();
        // child value -> node already placed in the tree
        HashMap rootNode = new HashMap();
        // child value -> parent value and row position of records whose parent is not placed yet
        HashMap waitingHash = new HashMap();
        ArrayList waitingChildren = new ArrayList();
        // count starts at 0, so the first placed record gets position 1.
        count = 0;
        DetailTree rootNodeTemp = null;
        TmpValue waitingChild = null;
        DetailTree attachedChild;
        KeyInfo waitKey = null;
        TmpValue parentValue = null;
        DetailTree tmpParent = null;
        try
        {
            DbValue childValue;
            JRecord recBuf = bufCursor.createRecord();
            buffer2Rec = srcCursor.createRecord();
            JRecord recTemp;
            // Converts each source row into dbBuffer's record model before the cells are read.
            RecordConvertor transRec = new RecordConvertor( srcBuffer.getRecordModel(),dbBuffer.getRecordModel());
            JDbBufferCursor cursor = this.srcCursor;
            // When isNoRecord() reports 2, the loop body never runs.
            bNoRecord = srcCursor.isNoRecord() == 2;
            // The loop ends at the last row, on a stop request, or on a break after an
            // inconsistency is found.
            while ( cursor.next() && !bNoRecord && !bStopping)
            {
                int nRowPosition = cursor.getPosition();
                buffer2Rec.setPosition(nRowPosition);
                buffer2Rec.refresh();
                transRec.Refresh(buffer2Rec, recBuf);
                recTemp = recBuf;
                if ( dtf != null )
                {
                    // The filter tests the unconverted source record; a null entry in dtf rejects
                    // every row.
                    boolean ok = dtf[0] != null && dtf[0].filterTuple( new TupleAdapterRecord( buffer2Rec ) );
                    if ( !ok )
                    {
                        if ( bStopping )
                            break;
                        continue;
                    }
                }
                // Values kept beyond this row are stored as clones.
                DbValue child = recTemp.getCell( childName );
                DbValue tempParent = recTemp.getCell( parentName );
                if ( denyChildCol )
                {
                	child.setNull();
                }
                if ( denyParentCol )
                {
                	tempParent.setNull();
                }
                // A row without a child value is neither placed nor counted.
                if (child.isNull())
                {
                	if ( JRLog.isTrace(6) )
                    {
                        JRLog.trace( 5, "DetailTreeEngine log info, child value is null, record position is " + recTemp.getPosition());
                    }
                	continue;
                }
                
                // A second null-parent row with the same child value as the root is ignored as a
                // duplicate; with a different value the tree is dropped, waiters are woken and the
                // loop stops.
                if (tempParent.isNull() && root != null)
                {
                	if ( !child.equals( root.getGroupValue()) )
                    {
                		root = null;
        				finished = true;
        				if(!singleThread)
        				{
        					synchronized ( this )
        					{
        						notifyAll();
        					}
        				}
            			JRLog.error( 2,logInfo + " there are more than one root node. Child is :" + child+" parent is null." );
                        break;
                    }
                	else
                    {
                        continue;
                    }
                
                }
                // The first null-parent row becomes the root, and any rows already waiting for it
                // are attached at once.
                if (tempParent.isNull() && root == null)
                {
                    count++;
                    childValue = (DbValue)child.clone();
                    root = new DetailTree( childValue, null, this, count );
                    // rootNode maps the child value of every placed node, not only the root, to
                    // that node.
                    rootNode.put( new KeyInfo( childValue ), root );
                    if ( bNeedCount )
                        iTotalFecRecCnt++;
                    recBuf.setPosition( count );
                    dbBuffer.addRecord( recBuf, nRowPosition );
                    // Waiters are notified so they recheck their exit condition.
                    if ( !singleThread )
                    {
                        synchronized ( this )
                        {
                            notifyAll();
                        }
                    }
                    waitingChildren = attachWaitingChildren( waitingChildren, waitingHash, transRec, rootNode,recBuf );
                }
                else
                {
                    KeyInfo childKey = new KeyInfo( child );
                    
                    // A placed child value is checked against the parent value of its existing
                    // node.
                    rootNodeTemp = (DetailTree)rootNode.get( childKey );
                    
                    if ( rootNodeTemp != null )
                    {
                        // a repeated child value must come with the same parent value
                        if ( tempParent instanceof DbNumber )
                        {
                            // Numeric parents are compared with DbNumber.compare and others with
                            // compareTo; when the parents match, the row is dropped as a duplicate
                            // without being added.
                            if ( ((DbNumber)tempParent).compare( (DbNumber)rootNodeTemp.getParent().getGroupValue() ) != 0 )
                            {
                                root = null;
                				finished = true;
        						if(!singleThread)
                                {
                                	synchronized ( this )
                                	{
                                		notifyAll();
		                            }
        						}
                                
                				JRLog.error( 2,logInfo + "child column value is same,but parent column value is not same between two record. Child value is: "+child+" parent value is: "+tempParent );
                                break;
                            }
                        }
                        else if ( tempParent.compareTo( rootNodeTemp.getParent().getGroupValue() ) != 0  )
                        {
                            root = null;
            				finished = true;
            				if(!singleThread)
                            {
                            	synchronized ( this )
                            	{
                            		notifyAll();
	                            }
            				}
                            JRLog.error( 2,logInfo + "child column value is same,but parent column value is not same between two record. Child value is: "+child+" parent value is: "+tempParent );
                            break;
                        }
                    }
                    else
                    {
                    // A child value that is already waiting gets the same check against its stored
                    // parent; a matching duplicate is dropped.
                    parentValue = (TmpValue)waitingHash.get( childKey );
                    if ( parentValue != null )
                    {
                        if ( tempParent instanceof DbNumber )
                        {
                            if ( ((DbNumber)tempParent).compare( (DbNumber)parentValue.getValue() ) != 0 )
                            {
                                root = null;
	        					finished = true;
            					if(!singleThread)
		                    	{
		        					synchronized ( this )
		        					{
		        						notifyAll();
		        					}
	        					}
                				JRLog.error( 2,logInfo + "child column value is same,but parent column value is not same between two record. Child value is: "+child+" parent value is: "+tempParent );
                                break;
                            }
                        }
                        else if ( tempParent.compareTo( parentValue.getValue() ) != 0  )
                        {
                            root = null;
                        	finished = true;
                			if(!singleThread)
                        	{
	                        	synchronized ( this )
	                        	{
	                        		notifyAll();
	                        	}
                        	}
            				JRLog.error( 2,logInfo + "child column value is same,but parent column value is not same between two record. Child value is: "+child+" parent value is: "+tempParent );
                            break;
                        }
                    }
                    else
                    {
                    // When the parent is already placed, the row is attached at once, and the
                    // waiting list is retried because the new node may be the parent some waiting
                    // rows need.
                    tmpParent = (DetailTree)rootNode.get( new KeyInfo( tempParent ) );
                    if ( tmpParent != null )
                    {
                        count++;
                        childValue = (DbValue)child.clone();
                        attachedChild = new DetailTree( childValue, tmpParent, this, count );
                        tmpParent.addChild( attachedChild );
                        rootNode.put( new KeyInfo( childValue ), attachedChild );
                        if ( bNeedCount )
                            iTotalFecRecCnt++;
                        recBuf.setPosition( count );
                        dbBuffer.addRecord( recBuf, nRowPosition );
                        waitingChildren = attachWaitingChildren( waitingChildren, waitingHash, transRec, rootNode ,recBuf);
                    }
                    else
                    {
                        // Otherwise the child key and the parent value are cloned and kept with
                        // the source row position; waitingChildren keeps the order in which rows
                        // arrived.
                        KeyInfo childKeyInfo = new KeyInfo( (DbValue)child.clone() );
                        waitingHash.put( childKeyInfo, new TmpValue( (DbValue)tempParent.clone(), nRowPosition ) );
                        waitingChildren.add( childKeyInfo );
                    }
                    }
                    }
                }
                if ( bStopping )
                    break;
            }

            // One more pass over the waiting rows before the result is judged.
            waitingChildren = attachWaitingChildren( waitingChildren, waitingHash, transRec, rootNode ,recBuf);
            // A null root here means either the tree was already abandoned (finished is set and
            // the error logged) or no null-parent row passed the filter.
            if(root==null)
            {
                if(!finished)
                {
                    JRLog.error( 2,logInfo + "there is not any root node record after all filter!" );
                }
                finished =true;
                if(!singleThread)
            	{
	        		synchronized ( this )
	        		{
	        			notifyAll();
	        		}
        		}
            }
            else
            {
	            // Rows still waiting point at parents that never appeared: each one is logged and
	            // the whole tree is dropped. Example: rows A(root) and X(parent Y) with no Y row
	            // leave X waiting, so root becomes null.
	            if ( waitingChildren.size() > 0 )
	            {
	                for ( Iterator it = waitingChildren.iterator(); it.hasNext(); )
	                {
	                    waitKey = (KeyInfo)it.next();
	                    parentValue = (TmpValue)waitingHash.get( waitKey );
	                    JRLog.error( 2,logInfo + "it can not find parent value : " + parentValue.getValue() );
	                }
	                root = null;
                	finished = true;
                	if(!singleThread)
                    {
	                	synchronized ( this )
	                	{
	                		notifyAll();
	                    }
    				}
	            }
            }
        }
        catch ( Throwable ee )
        {
            isError = true;
            errorException = new DSException( 4257, ee );
            // A nested DSException with key 4002 is logged as a warning; every other throwable is
            // logged as error 4003.
            if ( ee instanceof DSException && ((DSException)ee).getPartMessKey() == 4002 )
            {
                logger.warn( 4002, ee );
            }
            else
            {
                logger.error( 4003, ee );
            }
            t.output( "Grouping" );
        }
        finally
        {
            if ( JRLog.isTrace(5) )
            {
                JRLog.trace( 5, "Detail tree engine log info, total hold record count is: "+count);
            }
            // Each listener receives the task's total (-1 when there is no task) and the number of
            // records placed.
            if ( bNeedCount )
            {
                for ( int i = 0; jgrpl != null && i < jgrpl.length; i++ )
                {
                    if ( jgrpl[i] != null )
                    {
                        int totalRecord = -1;
                        if ( groupQueryTask != null )
                        {
                            totalRecord = groupQueryTask.getTotalRecord();
                        }
                        else
                        {
                            if ( JRLog.isError(2) )
                            {
                                JRLog.error( 2, "Groupquerytask in groupengine is null!" );
                            }
                        }
                        jgrpl[i].endFectchingRecords( totalRecord, iTotalFecRecCnt );
                    }
                }
            }
            // bFin is set before the final notify, so getRoot() waiters leave their loop even when
            // finished is false.
            bFin = true;
            dbBuffer.finish();
            if(!singleThread)
        	{
        		synchronized ( this )
        		{
            		notifyAll();

				}
    		}
            if(root!=null)
            {
            	root.breaking();
            }
        }
        if ( logger.isDebugEnabled() )
        {
            long end = System.currentTimeMillis();
            Timestamp ts_end = new Timestamp( end );
            logger.debug( "Trace info\n" + "DetailTree engine @" + "end run at@" + ts_end + "@elapsed time@" + (end - startRun) + "ms" );
        }
    }

    /**
     * In single-thread mode it does not wait; in multi-threaded mode it blocks until run() reports
     * finished, stopped or done.
     */
    @Override
    public Group getRoot() throws DSException, JRStopEngineException
    {
        if (!singleThread)
        {
	        synchronized ( this )
	        {
	            while ( !finished && !bStopping && !bFin)
	            {
	                // isError is checked here while still waiting and again after the loop, since
	                // once bFin is set the loop exits without this check.
	                if ( isError )
	                {
	                    throw errorException;
	                }
	                if ( JRLog.isTrace(5) )
	                {
	                	JRLog.trace( 5, "Group Engine getRoot wait, this group engine is " + this + " group root is " + root );
	                }
	                // An InterruptedException or a monitor error is only logged, and the loop then
	                // waits again.
	                try
	                {
	                    wait();
	                }
	                catch ( InterruptedException e )
	                {
	                    logger.error( 4009, e );
	                }
	                catch ( IllegalArgumentException e )
	                {
	                    logger.error( 4010, e );
	                }
	                catch ( IllegalMonitorStateException e )
	                {
	                    logger.error( 4011, e );
	                }
	            }
	        }
        }
        // Checked after waiting, so a task exception, a stop request or a recorded run error
        // takes precedence over returning the root.
        synchronized ( this )
        {
        	if ( baseTaskException != null )
            {
                throw baseTaskException;
            }
            if ( bStopping )
            {
                throw new JRStopEngineException();
            }
            if ( isError )
            {
                throw errorException;
            }
        }

        // May be null when building failed without an exception.
        return root;
    }
    /**
     * Releases the references held here after the superclass clears its own state.
     */
    @Override
    public void clearMem()
    {
        super.clearMem();
        root = null;
        childName = null;
        parentName = null;
        outRecord = null;
    }
    /**
     * Same release as clearMem(), after the superclass's clear().
     */
    @Override
    public void clear()
    {
        super.clear();
        root = null;
        childName = null;
        parentName = null;
        outRecord = null;
    }

    /**
     * A row waiting for its parent: the cloned parent value and the source row position used to
     * reload the row once the parent is placed.
     */
    class TmpValue
    {
        DbValue parent = null;
        int position;
        TmpValue( DbValue parent, int position )
        {
            this.parent = parent;
            this.position = position;
        }

        DbValue getValue()
        {
            return parent;
        }
        int getPosition()
        {
            return position;
        }
    };
    /**
     * HashMap key over a DbValue: equals delegates to DbValue.equals, and hashCode is built per
     * SQL type, so equal values must give equal hashes.
     */
    class KeyInfo
    {
        DbValue child = null;
        KeyInfo( DbValue key )
        {
            child = key;
        }
        @Override
        public int hashCode()
        {
            // Example: INTEGER 42 hashes to 42; a binary value {1, -1} sums its signed bytes to 0,
            // the same as an empty array.
            int iSum = 0;
            switch ( child.desc.getSqlType() )
            {
                case Types.BIT:
                {
                    iSum = iSum + new Boolean( (((DbBit)child).value) ).hashCode();
                    break;
                }
                case Types.TINYINT:
                {
                    iSum = iSum + ((DbTinyInt)child).value;
                    break;
                }
                case Types.SMALLINT:
                {
                    iSum = iSum + ((DbSmallInt)child).value;
                    break;
                }
                case Types.INTEGER:
                {
                    iSum = iSum + ((DbInteger)child).value;
                    break;
                }
                case Types.BIGINT:
                {
                    iSum = iSum + new Long( ((DbBigInt)child).value ).hashCode();
                    break;
                }
                // FLOAT values are read as DbDouble, just like DOUBLE.
                case Types.FLOAT:
                {
                    iSum = iSum + new Double( ((DbDouble)child).value ).hashCode();
                    break;
                }
                case Types.REAL:
                {
                    iSum = iSum + new Float( ((DbReal)child).value ).hashCode();
                    break;
                }
                case Types.DOUBLE:
                {
                    iSum = iSum + new Double( ((DbDouble)child).value ).hashCode();
                    break;
                }
                case Types.NUMERIC:
                case Types.DECIMAL:
                {
                    iSum = iSum + ((DbDecimal)child).value.hashCode();
                    break;
                }
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.CLOB:
                {
                    String temp = ((DbChar)child).value;
                    iSum = iSum + temp.hashCode();
                    break;
                }
                case Types.DATE:
                {
                    iSum = iSum + (new Long(((DbDate)child).value)).hashCode();
                    break;
                }
                case Types.TIME:
                {
                    iSum = iSum + (new Long(((DbTime)child).value)).hashCode();
                    break;
                }
                case Types.TIMESTAMP:
                {
                    // Nanoseconds are added to the hash of the millisecond value, so timestamps
                    // that differ only in nanos usually hash differently.
                    iSum = iSum + (new Long(((DbTimestamp)child).value)).hashCode() + ((DbTimestamp)child).nanos;
                    break;
                }
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                case Types.BLOB:
                {
                    byte[] b = ((DbBinary)child).value;
                    for ( int i = 0; i < b.length; i++ )
                    {
                        iSum = iSum + b[i];
                    }
                    break;
                }
                default:
                {
                    // With assertions disabled, an unlisted type hashes to 0; lookups still work
                    // through equals, but all such keys share one bucket.
                    assert false;
                    break;
                }
            }
            return iSum;
        }
        DbValue getValue()
        {
            return child;
        }

        @Override
        public boolean equals( Object o )
        {
            // Only another KeyInfo can be equal; the comparison rules are those of DbValue.equals.
            if ( !(o instanceof KeyInfo ))
                return false;

            return child.equals( ((KeyInfo) o).getValue() );
        }
    }
};

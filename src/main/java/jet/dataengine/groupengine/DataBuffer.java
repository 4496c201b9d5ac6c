/*
 * Builds grouping trees over the records of a source buffer and hands the tree root to other
 * threads while grouping runs. start calls initFromQuery, which picks a grouping buffer and
 * cursors, prepares the group models and copies model chains for series with a top or bottom N.
 * run then reads each source record until stopped, converts it to the grouping record model,
 * applies the detail filter and feeds it to the main tree, the series trees and the before-filter
 * tree. When nothing was grouped or an error occurred, run tries to add one fake record, and after
 * a normal end it breaks the tree and computes custom measures. Consumers call getRoot, isNoRecord
 * and getSpecFldCount, which wait on this object's monitor until run, start or cancel set the
 * flags they check. clear and clearMem release buffers and cursors afterwards.
 */
package jet.dataengine.groupengine;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterFactory;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.DetailTupleFilter;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.config.DbBufferConfigImpl;
import jet.dataengine.api.dbbuffer.DbBufferDataFactory;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.dbbuffer.RecordConvertor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.api.query.BeforeFilterInfo;
import jet.dataengine.api.query.GroupQueryOption;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.SerisesFormulaInfo;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.listener.JGroupListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.GroupQueryTask;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataEmpty;
import jet.dataengine8.dbbuffer.DbBufferDataImpl;
import jet.dataengine8.dbbuffer.DbBufferDataRefImpl;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.TupleAdapterRecord;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;
import jet.log.JRLoggingUtil;
import jet.util.IntKeyHashtable;

import timer.Clocker;

/**
 * Groups the data according to group condition, and filters the data with Top N
 * condition.
 * 
 * A source buffer is required to initiate a DataBuffer object.
 * The JRecord object is used when grouping data.
 */
class DataBuffer implements JCancelListener, JGroupEngine
{
	public static final boolean bMultiThread = true;
	GroupImpl root;
	FormulaQueue formulaQueue = null;
	/**
	 * Slot 0 holds the special group formulas and group names that run executes on every accepted
	 * record.
	 */
	Vector[] recordFormulas = null;
	// only use the record cell value to calculate
	Vector[] recordFormulas2 = null;
	JavaFormula javaFormula;
	JRecord[] recordForGroupBreak;
	JRecord[] globalRecord;
	JRecord[] fetchRecord;
	JRecord leafRecord;

	int[] fetchedLeafGroupCounts;

	// Indicate that whether the Java formula is used the first time
	boolean bFirstUsed = true;

	GroupModel rootModel; // model of root group
	int[] groupLevels; // all group levels to be used when create Record object
	int[] branchIdxs; // index of branches(group levels) formula can use

	GroupModel befltModel; // may be null
	boolean bNoRecord = false; // is true if no record processing
	boolean bNeedPreDoPass1 = false;
	/**
	 * Set by cancel, and checked by run between records and by every wait loop.
	 */
	boolean bStopping = false;
	/**
	 * Set by clear so that run's finally block neither finishes the buffer nor breaks the tree.
	 */
	boolean bClear = false;

	/**
	 * When true, run does not wake waiters after the first record and isNoRecord does not wait for
	 * source data.
	 */
	boolean singleThread;

	/**
	 * Copied from the root model's id and shown by toString.
	 */
	int id;
	long start;
	long startRun;
	/**
	 * Diagnostic context captured in initFromQuery and restored at the start of run when the
	 * running thread has a different one.
	 */
	String logKey;
	static DSLog logger = DSLog.getDSLog(DataBuffer.class.getName());

	JDbBufferData srcBuffer; // source buffer
	JDbBufferData dbBuffer; // db buffer data for grouping
	JDbBufferCursor bufCursor; // buffer cursor corresponding to db buffer data
	JDbBufferCursor srcCursor; // source cursor from query
	JDbBufferCursor refCursor; // reference cursor corresponding to db buffer data
	static GroupEnd grpEnd = new GroupEnd();

	boolean bValueChange; // value cell changed
	
	boolean bNeedCount = false; //need count statstic record totalcount and detailcount number?
	int iTotalRecCnt = 0; //max totalRecord number.

	int iTotalFecRecCnt = 0; //max detailRecord number.
	/**
	 * Set by travelGroupModel, and makes isNoRecord wait for the tree to break before it answers.
	 */
	boolean bNeedWait = false;
	boolean bReuse;

	JParallelDbBuffer paraBuffer;
	ParallelRecordModel recordModel;
	boolean bDataChanged = false;

	volatile boolean isError; // to indicate that error occurred
	DSException errorException; // error exception
	DSException baseTaskException; // task exception
	/**
	 * True when the fast-pass option holds and the server sorts every group model; it selects a
	 * plain buffer instead of a reference buffer.
	 */
	boolean bFastPass = false;

	/**
	 * These listeners receive endFectchingRecords at the end of run when counting is on.
	 */
	JGroupListener[] jgrpl = null;

	/**
	 * Set near the end of run's finally block; getSpecFldCount waits for it.
	 */
	boolean bFin = false;

	/**
	 * One-slot array holding the compiled detail filter, or null when no filter was built.
	 */
	DetailTupleFilter[] dtf = null;
	
	JGroupQuery grpQry = null;
	
	/**
	 * Cache filled lazily by getLeafGroups.
	 */
	List leafGroups = null;
	GroupQueryTask groupQueryTask = null;
	boolean isNeedSysReftime = false;
	
	boolean bRealtime = false;
	boolean bIncrementalFetch = false;
	boolean bAgg = false;
	
	/**
	 * Reused source-model record that run positions on each source row before conversion.
	 */
	JRecord buffer2Rec = null;
	/**
	 * Stored by setDiscardNum and applied to the root in getRoot.
	 */
	private int discardNum = 0;

	ResourceStore rs = null;
	
	/**
	 * Leaves every field at its default; start later reads grpQry and srcBuffer, so both must be
	 * assigned before it runs.
	 */
	DataBuffer() {
	}

	/**
	 * Constructs a new DataBuffer for the given query and source buffer,
	 * with a detail filter built from the DHTML and on-screen filters.
	 * 
	 * @param grpQry
	 *            JGroupQuery
	 * @param srcBuffer
	 *            JDbBufferData
	 */
	DataBuffer( JGroupQuery grpQry, JDbBufferData srcBuffer )
			throws DSException
	{
		this.srcBuffer = srcBuffer;
		this.grpQry = grpQry;
		this.isNeedSysReftime = grpQry.isNeedSystemRefreshTime();
		try
		{
			// Combines the DHTML filter and the on-screen filter with AND when both exist, and
			// otherwise uses whichever one is present; with neither, dtf stays null and run lets
			// every undiscarded record through.
			IExpression filter = null;
			IExpression dhtmlfilter = grpQry.getDhtmlFilter();
	 		IExpression onScreenfilter = grpQry.getOnScreenFilter();
	 		if(dhtmlfilter != null && onScreenfilter != null)
	 		{
	 			filter = ExpressionToolKit.buildAndExpression(grpQry.getDhtmlFilter(), grpQry.getOnScreenFilter());
	 		}else if(dhtmlfilter != null)
	 		{
	 			filter = dhtmlfilter;
	 		}else if(onScreenfilter != null)
	 		{
	 			filter = onScreenfilter;
	 		}
	 		
			// The filter is compiled against the source record model converted to relational
			// metadata, so it tests source tuples (buffer2Rec in run), not the converted grouping
			// records; any failure here is wrapped into a DSException.
			JRelationMetaData mData = MetaDataTool.convert2RelationMetaData( srcBuffer.getRecordModel() );
			if( mData != null && filter != null )
			{				
				dtf = new DetailTupleFilter[1];
				dtf[0] = TupleFilterFactory.getFilter( filter, mData, grpQry.getParameterValues() );
			}			
		}catch ( Exception e )
		{
			throw new DSException( 4185, e );
		}
	}
	
	/**
	 * Set the resource store, which can get all of the resource files
	 */
	@Override
	public void setResourceStore(ResourceStore rs)
	{
		// Kept for initFromQuery, which passes it to the buffer configuration, so it has to be set
		// before start to take effect.
		this.rs = rs;
		if(JRLog.isTrace(5))
		{
			JRLog.trace(5, "In group engine, set sesource store : " + rs);
		}
	}
	
	/**
	 * Initializes the buffers, cursors and group models from the given query.
	 * 
	 * @param query
	 *            JGroupQuery
	 */
	private void initFromQuery( JGroupQuery query ) throws DSException, JRStopEngineException
	{

		try
		{
			this.javaFormula = query.getJavaFormula( );
			GroupQueryOption option = query.getOption( );
			this.bValueChange = option.isValueChange( );
			// singleThread decides whether run wakes waiters after the first grouped record and
			// whether isNoRecord waits for source data.
			singleThread = option.isSingleThread( );
			BeforeFilterInfo beforeFilterInfo = query.getBeforeFilterInfo( );
			this.bRealtime = query.isRealtimeQuery( );
			this.bIncrementalFetch = query.isIncrementalQuery();
			
			logKey = JRLoggingUtil.getNDC( );
			
			if ( logger.isDebugEnabled( ) )
			{
				start = System.currentTimeMillis( );
				logger.debug( "Trace info\nsingle-thread is " + singleThread );
			}

			formulaQueue = query.getFormulaQueue( );
			SpecFormula[] forms = query.getSpecialGroupFormulas( );

			// Special group formulas and then special group names go into the single vector
			// recordFormulas[0]; group names are added only when at least one special formula has
			// created that vector.
			if ( forms != null && forms.length > 0 )
			{
				if ( recordFormulas == null )
				{
					recordFormulas = new Vector[1];
					recordFormulas[0] = new Vector( );
				}

				for ( int i = 0; i < forms.length; i++ )
					recordFormulas[0].addElement( forms[i] );
			}

			SpecFormulaGroupName[] groupNames = query.getSpecGroupNames( );

			if ( groupNames != null
					&& groupNames.length > 0
					&& recordFormulas != null )
				for ( int i = 0; i < groupNames.length; i++ )
					recordFormulas[0].addElement( groupNames[i] );

			srcCursor = srcBuffer.createCursor( );
			rootModel = query.getGroupModel( );

			id = rootModel.id;
			
			RecordModelInfo rmodelInfo = rootModel.getRecordModelInfo( );
			
			// With a system refresh time requested, the last column of the source record model is
			// cloned and appended to the grouping columns, and the groupable settings are kept;
			// for example, 4 grouping columns give a 5-column model whose last column mirrors the
			// source's last column.
			if(this.isNeedSysReftime == true )
			{
				DbColDesc[] cols = srcCursor.getRecordModel().getColDescs();
				DbColDesc lastDesc = (DbColDesc)cols[cols.length - 1].clone();
				cols  = rmodelInfo.getColDescs();
				DbColDesc[] tcols = new DbColDesc[cols.length + 1];
				System.arraycopy(cols, 0, tcols, 0, cols.length);
				tcols[tcols.length - 1] = lastDesc;
				
				RecordModelInfo tempRMI = new RecordModelInfo(tcols);
				tempRMI.setGroupable(rmodelInfo.getGroupable());
				tempRMI.setGroupables(rmodelInfo.getGroupables());
				
				rmodelInfo = tempRMI;
				if(JRLog.isTrace(6))
				{
					JRLog.trace(6, "Systime refresh time field cell 0 from buffer2: " + lastDesc );
					JRLog.trace(6, "Systime refresh time field final record model info use to buffer3 start!" );
					for(int i = 0; i < tcols.length; i++)
					{
						JRLog.trace(6, "Systime refresh time field record model columndesc index: " + i + " value: " + tcols[i]);
					}
					
					JRLog.trace(6, "Systime refresh time field final record model info end!" );
				}
			}
			
			
			// Must run after formulaQueue is read, because setColReadOnly returns early when there
			// is no queue.
			setColReadOnly( rmodelInfo.getColDescs( ) );
			
			// The source cursor's isNoRecord result is compared with 2; on a match an empty buffer
			// built from one source record replaces the real buffer, and the Java formula is told
			// there are no records.
			bNoRecord = (srcCursor.isNoRecord() == 2);
			if(JRLog.isTrace(5))
				JRLog.trace(5, "Group Engine init, bNoRecord status from buffer2 is " + this.bNoRecord + " this group engine is " + this);
			if ( javaFormula != null )
			{
			    javaFormula.setNoRecord( this.bNoRecord );
			}
			DbBufferDataFactory factory = new DbBufferDataFactory( );
			DbBufferConfigImpl config = new DbBufferConfigImpl( this.rs );
			if(!bNoRecord)
			{
				// The fast path needs both the fast-pass option and server-side sorting of every
				// group model and builds a plain buffer; the other path builds a reference buffer
				// over a second cursor, refCursor, which clear and clearMem close.
				bFastPass = option.isFastPass( )
						&& rootModel.isAllSortByServer( );
				if ( bFastPass )
				{
					dbBuffer = factory.createDbBufferData( rmodelInfo,
							option,
							bFastPass,
							config);
				}
				else
				{
					refCursor = srcBuffer.createCursor( );
					dbBuffer = factory.createDbBufferDataRef( refCursor,
							rmodelInfo,
							option,
							config);
				}
			}
			else
			{
				dbBuffer = factory.createDbBufferDataEmpty( srcCursor.createRecord( ), rmodelInfo, config);
			}
			
			// hasCM must be known before travelGroupModel runs below, because that walk registers
			// one empty node list per group index in grpIdxGrpNodes for the custom measure pass.
			hasCM = formulaQueue != null && formulaQueue.getCMFormulaQueue() != null && formulaQueue.getCMFormulaQueue().size() > 0;
			if(hasCM)
			{
				grpIdxGrpNodes = new HashMap();
				cmaggkeyAdress = new Hashtable();
				cmmeakeyAdress = new Hashtable();
			}
			
			bufCursor = dbBuffer.createCursor( );

			// The root model receives this engine, the column model and the main formulas; the
			// before-filter chain returned by travelGroupModel gets its own formula queue and Java
			// formula.
			rootModel.setDataBuffer( this, rmodelInfo, formulaQueue, javaFormula );
			befltModel = travelGroupModel( false, beforeFilterInfo != null );
			
			if(befltModel != null && beforeFilterInfo != null)
			{
				befltModel.setDataBuffer( this, null, beforeFilterInfo.getFormulaQueue( ), beforeFilterInfo.getJavaFormula( ) );
			}
			
			// Each series chain built by travelGroupModel is given the formulas of its matching
			// SerisesFormulaInfo; the two locals keep their last values across iterations, so a
			// group index without info gets the previous index's formulas, or null for the first
			// one.
			Hashtable serisesInfos = query.getSerisesFormulaInfo( );
			if(grpIdxGm != null)
			{
				Iterator itr = grpIdxGm.keySet( ).iterator( );
				FormulaQueue formulaQueue = null;	
				JavaFormula javaformula = null;
				while(itr.hasNext( ))
				{
					int index = (Integer)itr.next( );
					
					GroupModel gm = (GroupModel)grpIdxGm.get( index );
					SerisesFormulaInfo info = null;
					if(serisesInfos != null)
					{
						info = (SerisesFormulaInfo)serisesInfos.get( index );
					}
					if(info != null)
					{
						formulaQueue = info.getFormulaQueue( );
						javaformula = info.getJavaFormula( );
						if(JRLog.isTrace(5))
						JRLog.trace(5, 
								"GroupEngine init, chart topn formula info, group index: "
								+ index + " formulaqueue: " + formulaQueue + " javaformula: " + javaformula);
					}
					
					if(gm != null)
					{
						gm.setDataBuffer( this, null, formulaQueue, javaformula );
					}
				}
			}

			if(JRLog.isTrace(5))
				JRLog.trace(5, "GroupEngine init, before filer info from group query: " 
					+ beforeFilterInfo + " before filter group model: " + befltModel +
					" SeriesFormulaInfo: " + serisesInfos + " grpIdxGm: " + grpIdxGm);
			// Each working record is a one-slot array created from the grouping cursor;
			// recordForGroupBreak[0] later receives constant formula values in start and serves as
			// the formula record in calculateCustomMeasure.
			fetchedLeafGroupCounts = new int[1];
			recordForGroupBreak = new JRecord[1];
			globalRecord = new JRecord[1];
			fetchedLeafGroupCounts[0] = 0;
			recordForGroupBreak[0] = bufCursor.createRecord( );
			globalRecord[0] = bufCursor.createRecord( );
			fetchRecord = new JRecord[1];
			fetchRecord[0] = bufCursor.createRecord( );
			leafRecord = bufCursor.createRecord( );

			setGroupLevels( rmodelInfo.getGroupables( ) );
			bNeedCount = option.getNeedCountTotalRecord();
			jgrpl = option.getGroupListeners();
		}
		catch ( SQLException e )
		{
			throw new DSException( 4257, e );
		}
		catch( Throwable e )
		{
			// Failures other than SQL errors become a stop exception when cancel has already run;
			// otherwise they are only logged and initialization returns without rethrowing.
			if ( bStopping )
				throw new JRStopEngineException( );
			else
				logger.error( 4003, e );
		}
	}

	/**
	 * Walks the model chain without building the before-filter copy and discards the returned
	 * head.
	 */
	void travelGroupModel(boolean hds)
	{
		this.travelGroupModel(hds, false);
	}
	
	/**
	 * Keyed by group index: grpIdxGm holds the duplicated model chain built for a series with top
	 * or bottom N, grpIdxGrp the root group grown from that chain in run, and grpIdxGrpVals the
	 * distinct group values kept afterwards; run clears the first two and sets them to null.
	 */
	HashMap grpIdxGm, grpIdxGrp, grpIdxGrpVals;
	boolean hasCM = false;
	/**
	 * For each group index, the group nodes a custom measure is computed on; filled by
	 * travelGroupModel and collectGroupsByIndex, and emptied by calculateCustomMeasure.
	 */
	HashMap grpIdxGrpNodes;
	/**
	 * Set at the very end of run's finally block; waitCMCalculate reports waiting until then.
	 */
	boolean finishCMCal = false;
	Hashtable cmaggkeyAdress;
	Hashtable cmmeakeyAdress;
	/**
	 * Number of records grouped so far; run also uses it as the 1-based position of each accepted
	 * record.
	 */
	int count;
	/**
	 * Travels through all the group models, and check if there's empty or no unfiltered record. 
	 * Check if there's level fields for generating formula.
	 * @param hds - if it's used to calculate HIERARCHICAL field.
	 * @param buildOrgIndexs - if a copy of the group model chain is built.
	 * @return the head of the copied group model chain, or null.
	 */
	GroupModel travelGroupModel(boolean hds, boolean buildOrgIndexs)
	{
		GroupModel gm, headgm, tail;
		gm = rootModel;
		headgm = null;
		tail = null;
		// With buildOrgIndexs, a parallel chain of duplicates is built whose head copies the root
		// model, and reprocess is cleared on every copy.
		if(buildOrgIndexs)
		{
			headgm = rootModel.dup( );
			tail = headgm;
			tail.reprocess = null;
		}
		// index is the branch key of the current model; it starts at -1 and changes only at a
		// type-5 model, read as a ParaGroupModel, so later models stay in that branch until the
		// next such model.
		int index = -1;
		IntKeyHashtable ht = new IntKeyHashtable( );
		int indexTopN = 0;
		int indexFilter = 1;

		while ( gm != null )
		{
			gm.setHDS( hds );
			if ( gm.getType( ) == 5 )
			{
				index = ( (ParaGroupModel) gm ).branchIdx;
			}
			if ( !ht.containsKey( index ) )
			{
				ht.put( index, new boolean[]{
						false, false
				} );
			}
			// Per branch, flag 0 becomes true once any model has topN or bottomN equal to 0, and
			// flag 1 becomes true once a model has a group filter while flag 0 is still false;
			// both flags stay set once true.
			boolean[] booleans = (boolean[]) ht.get( index );
			booleans[indexTopN] = gm.topN == 0 || gm.bottomN == 0 || booleans[indexTopN];
			booleans[indexFilter] = gm.groupfilter != null && !booleans[indexTopN] || booleans[indexFilter];
			gm.prepareAggs( );
			if(JRLog.isTrace(5))
			{
				JRLog.trace(5, "GroupModel index: " + gm.groupIndex + " topN: " + gm.topN +
						" bottomN: " + gm.bottomN + " Skip: " + gm.skip + 
						" isOverallSeries: " + gm.isOverallSeries() + " isSeries: " + gm.isSeries());
			}
			//for chart group topn
			if(!hds && !gm.isOverallSeries() && (gm.getTopN() != -1 || gm.getBottomN() != -1))
			{
				// For a model that is not an overall series, outside HDS mode, with a top or
				// bottom N other than -1, a separate chain is built so run can group that series
				// on its own; a group-index-0 model followed directly by a leaf model is left out.
				GroupModel nextGm = gm.nextToMe( );
				if ( nextGm != null )
				{
					if(gm.groupIndex == 0 && nextGm instanceof LeafGroupModel) //the serises is singleLeveSeries
					{
						
					}else
					{
						if(grpIdxGm == null)
						{
							grpIdxGm = new HashMap( 3 );
							grpIdxGrp = new HashMap(3);
							grpIdxGrpVals = new HashMap( 3);
						}
						// The copy is assembled backwards: head duplicates the root, next
						// duplicates the model after gm with server sorting turned off, and the
						// loop prepends a duplicate of each non-series model from gm back to the
						// root, excluding the root.
						GroupModel head = rootModel.dup( );
						GroupModel next = nextGm.dup( ); // serieshead
						next.setSortByServer( false );
						GroupModel tgm = next;
						boolean bFirstpass = true;
						for(GroupModel prevGm = gm; prevGm != null && prevGm != rootModel; prevGm = prevGm.prevGroupModel( ) )
						{
							if( !prevGm.isSeries() )
							{
								tgm.prev = prevGm.dup( );
								tgm.prev.next = tgm;
								tgm = tgm.prev;
								// Only the first non-series copy, the one nearest gm, takes gm's
								// top or bottom N, skip, other name and cloned reprocess columns.
								if( bFirstpass )
								{
									tgm.setOverallSeries( false );
									tgm.setTopN(gm.getTopN());
									tgm.setBottomN(gm.getBottomN());
									tgm.setSkip(gm.getSkip( ));
									tgm.setOtherName(gm.getOtherName( ));
									if(gm.reprocess != null)
									{
										DbColDesc[] cols = null;
										if(gm.reprocess != null)
										{
											cols = new DbColDesc[gm.reprocess.length];
											for(int i = 0; i < gm.reprocess.length; i++)
											{
												cols[i] = (DbColDesc)gm.reprocess[i].clone( );
											}
										}
										tgm.setReprocess(cols);
										
										tgm.setReOrder(gm.reOrder);
									}
									bFirstpass = false;
								}
							}
				
						}
						// When no non-series model was found, tgm is still next, and the root copy
						// carries gm's limits instead.
						tgm.setPrevGroupModel( head );
						if(tgm == next)
						{
							head.setOverallSeries( false );								
							head.setTopN(gm.getTopN());
							head.setBottomN(gm.getBottomN());
							head.setOtherName(gm.getOtherName( ));
							head.setSkip(gm.getSkip( ));
							if(gm.reprocess != null)
							{
								DbColDesc[] cols = null;
								if(gm.reprocess != null)
								{
									cols = new DbColDesc[gm.reprocess.length];
									for(int i = 0; i < gm.reprocess.length; i++)
									{
										cols[i] = (DbColDesc)gm.reprocess[i].clone( );
									}
								}
								head.setReprocess(cols);
								
								head.setReOrder(gm.reOrder);
							}
						}
						
						// Example: for root, then A with topN 5, then B, the stored chain is the
						// root copy, then A' with topN 5, then B', kept under A's group index.
						head.next = tgm;
						grpIdxGm.put( gm.getGroupIndex( ), head );
					}
				}
			}
			if(hasCM)
			{
				grpIdxGrpNodes.put(gm.groupIndex, new ArrayList());
			}
			gm = gm.nextToMe( );
			// Links a duplicate of the next model after the current tail and moves tail onto it.
			if(buildOrgIndexs && gm != null)
			{
				GroupModel dup = gm.dup( );
				dup.setPrevGroupModel( tail );
				tail = tail.nextToMe( );
				tail.reprocess = null;
			}
		}
		// allZero stays true only if every branch has a zero top or bottom N, and it then forces
		// bNoRecord; for example, a single branch whose model has topN 0 means no record
		// processing. bNeedWait is true only when records exist and every branch has flag 1 set.
		Vector objs = ht.elements( );
		boolean allZero = true;
		boolean allFilterZero = true;
		for ( int i = 0; i < objs.size( ); i++ )
		{
			boolean[] m = (boolean[]) objs.elementAt( i );
			
			allZero = allZero && m[indexTopN] ? true : false;
			allFilterZero = allFilterZero && m[indexFilter];
		}
		bNoRecord = bNoRecord || allZero ? true : false;
		bNeedWait = bNoRecord ? false : allFilterZero;
		return headgm;
	}

	/**
	 * Sets the groupLevels field with the given Hashtable object.
	 * The groupLevels field is used SORTABLE records when creating SORTABLE record. 
	 * The branch indexs are collected to the array too, the array is used FORMULA paging.
	 * 
	 * @param leaves
	 *            Hashtable
	 */
	void setGroupLevels( Hashtable leaves )
	{
		// Entries come in the Hashtable's enumeration order, not key order; for two leaf lists
		// branchIdxs becomes {0, 1} and groupLevels holds their leaf models' group indexes in the
		// same order. A null or empty table leaves both arrays unset.
		int size = leaves == null ? 0 : leaves.size( );

		if ( size > 0 )
		{
			Enumeration enums;
			branchIdxs = new int[size];
			groupLevels = new int[size];
			enums = leaves.keys( );

			int index = 0;

			while ( enums.hasMoreElements( ) )
			{
				String idx = (String) enums.nextElement( );
				GroupModel gm = ( (LeafGroupList) leaves.get( idx ) ).getLeafModel( );
				branchIdxs[index] = index;
				groupLevels[index++] = gm.getGroupIndex( );
			}
		}
	}

	@Override
	public void setGTResuse(boolean bReuse){
		this.bReuse = bReuse;
	}

	/**
	 * Makes the first column and the columns of the record formulas writable,
	 * and marks the record formula columns ungroupable.
	 * @param cols
	 *            DbColDesc[]
	 */
	void setColReadOnly( DbColDesc[] cols )
	{
		// Column 0 is made writable even when there are no formulas, because run and the
		// fake-record path write an integer into it.
		cols[0].setReadOnly( false );
		
		int size = 0;

		if ( formulaQueue == null )
			return;

		// The pass-1 record formula queue is cached in recordFormulas2 only on the first call; any
		// column from index 1 on whose name equals a formula name becomes ungroupable and
		// writable.
		if ( recordFormulas2 == null )
		{
			recordFormulas2 = new Vector[1];
			recordFormulas2[0] = formulaQueue.getByRecordQueue( 1 );
			size = recordFormulas2[0] != null ? recordFormulas2[0].size( ) : 0;

			if ( size > 0 )
			{
				for ( int i = 1; i < cols.length; i++ )
				{
					String name = cols[i].getColName( );

					for ( int j = 0; j < size; j++ )
					{
						if ( name.equals( ( (JetRptFormula) recordFormulas2[0].elementAt( j ) ).getName( ) ) )
						{
							cols[i].setGroupable( false );
							cols[i].setReadOnly( false );
						}
					}
				}
			}
		}
	}

	/**
	 * Fetch all data and create tree.
	 */
	@Override
	public void start( ) throws DSException, JRStopEngineException
	{
		try
		{
			if ( logger.isDebugEnabled( ) )
			{
				startRun = System.currentTimeMillis( );
				Timestamp currentTime = new Timestamp( startRun );
				String prefix = toString();
				logger.debug( "Trace info\n" + prefix + "@" + "start at" + "@"
						+ currentTime + "@" + "initiate time" + "@"
						+ ( startRun - start ) + "ms" );
				logger.debug( "Trace info\nsingle-thread is " + singleThread );
			}

			// A cancel that arrives before start skips initialization entirely.
			if ( bStopping )
				throw new JRStopEngineException( );
			initFromQuery( grpQry );
			// root is assigned before run, but threads blocked in getRoot see it only after a
			// later notifyAll from run, cancel or this method's finally block.
			this.root = rootModel.createRootGroup( null, null );

			// Covers the case where setColReadOnly returned early; without a formula queue,
			// recordFormulas2 is a one-slot array holding null.
			if ( formulaQueue != null )
			{
				if ( recordFormulas2 == null )
				{
					recordFormulas2 = new Vector[1];
					recordFormulas2[0] = formulaQueue.getByRecordQueue( 1 );
				}
			}
			else
			{
				recordFormulas2 = new Vector[1];
				recordFormulas2[0] = null;
			}

			try
			{
				// Constant formula values are read from source record 1 and copied by column name
				// into recordForGroupBreak[0], also at position 1. A DSException here marks the
				// run as failed, but run still executes and its fake-record path then takes over.
				JRecord record = srcCursor.createRecord( );
				record.setPosition( 1 );
				record.refresh( );

				if ( formulaQueue != null )
				{
					Vector cFmlQueue = formulaQueue.getConstFmlQueue( );

					if ( cFmlQueue != null )
					{
						recordForGroupBreak[0].setPosition( 1 );

						for ( int i = 0; i < cFmlQueue.size( ); i++ )
						{
							JetRptFormula fm = (JetRptFormula) cFmlQueue.elementAt( i );
							recordForGroupBreak[0].getCell( fm.getName( ) ).setValue( record.getCell( fm.getName( ) ) );
						}
					}
				}
			}
			catch ( DSException e )
			{
				logger.error( 4077, e );
				isError = true;
				errorException = e;
			}

			run( );
		}
		catch ( Throwable e )
		{
			// Any throwable, including a failure in initFromQuery, is wrapped as DSException 4257;
			// the return does not end the method quietly, because the finally block then throws
			// errorException.
			isError = true;
			errorException = new DSException( 4257, e );
			return;
		}
		finally
		{
			// Waiters are woken in every outcome. On error the buffer is finished, the tree is
			// marked as broken by error and the stored exception is thrown; a cancel ends in
			// JRStopEngineException.
			synchronized ( this )
			{
				notifyAll( );
			}

			if ( isError )
			{
				if ( dbBuffer != null )
					dbBuffer.finish( );
				
				if ( this.root != null )
					root.doBreakedErr( );
				throw errorException;
			}
			if(JRLog.isTrace(5))
			{
				JRLog.trace(5, "Group Engine start finnaly, this group engine is " + this + " group root is " + root);
			}
			
			if ( bStopping )
				throw new JRStopEngineException( );
		}
	}

	/**
	 * Test if this thread has been stopped.
	 * @return is stopped or not.
	 */
	@Override
	synchronized public boolean isStop( )
	{
		return bStopping;
	}

	/**
	 * Stops the grouping. A Throwable source of the event is kept as the task exception.
	 */
	@Override
	public void cancel( CancelEvent ce ) throws DSException
	{
		// The event source is kept only if it is a Throwable, and getRoot then throws it as
		// DSException 4030. Setting bStopping under the lock and calling notifyAll releases
		// getRoot and lets run's loop break at its next check.
		if ( ce != null )
		{
			Object obj = ce.getSource( );

			if ( obj != null && obj instanceof Throwable )
				baseTaskException = new DSException( 4030,
						(Throwable) obj );
		}

		synchronized ( this )
		{
			bStopping = true;
			notifyAll( );
		}

		if ( logger.isDebugEnabled( ) )
		{
			long duration = System.currentTimeMillis( );
			Timestamp tm = new Timestamp( duration );
			String prefix = toString() + '@';
			logger.debug( "Trace info\n" + prefix + "stop at" + "@" + tm + "@"
					+ "spend time" + "@" + ( duration - startRun ) + "ms" );
		}
	}

	/**
	 * Sets properties in javaFormula instance and run formula
	 * @param record Record
	 */
	void calPass1( Record record, FormulaQueue queue, JavaFormula javaF )
	{
		// Runs the pass-0 record formulas of the given queue in order; each one is bound to the
		// record and executed, and its result column is written back with update so later formulas
		// in the queue see it. The lock on javaF keeps threads that also lock that object from
		// rebinding its record in the middle of the sequence.
		Vector recordFml = queue.getByRecordQueue( 0 );

		if ( recordFml != null )
		{
			int formulaCount = recordFml.size( );

			synchronized ( javaF )
			{
				for ( int i = 0; i < formulaCount; i++ )
				{
					javaF.setRecord( record );
					javaF.setAggObject( null );

					JetRptFormula fm = (JetRptFormula) recordFml.elementAt( i );
					fm.exec( javaF );
					record.update( fm.getColDesc( ) );
				}
			}
		}
	}

	/**
	 * Performs the given special record formula.
	 * 
	 * @param db
	 *            Record
	 * @param branchID
	 *            branch index, negative for the first branch
	 */
	private void execSpecialRecordFormula( Record db, int branchID )
	{
		// A negative branch ID selects slot 0; recordFormulas is created with a single slot, and
		// run passes -1.
		int index = branchID < 0 ? 0 : branchID;
		if ( recordFormulas[index] != null )
		{
			int numF = recordFormulas[index].size( );

			synchronized ( javaFormula )
			{
				for ( int i = 0; i < numF; i++ )
				{
					javaFormula.setRecord( db );
					javaFormula.setAggObject( null );
					( (JetRptFormula) recordFormulas[index].elementAt( i ) ).exec( javaFormula );
				}
			}
		}
	}

	Clocker clocker = new Clocker( );
	/**
	 * Source position of the record that run is converting.
	 */
	int position = 0;

	/**
	 * Core method of DataBuffer class.
	 * Handles main logic of grouping.
	 */
	void run( ) throws DSException, JRStopEngineException
	{
		//set current log name
		if(logKey != null && !logKey.equals(JRLoggingUtil.getNDC( )))
			JRLoggingUtil.setNDC( logKey );
			
		clocker.reset( );
		int recordIndex = 0;
		count = 0;

		JRecord record = null, fakeRecord = null;
		RecordConvertor rconvert = null;
		// The before-filter tree and one tree per series chain are created fresh for each run,
		// alongside the main tree built in start.
		boolean hasBefilt = befltModel == null? false : true;
		GroupImpl beforeGroup = null;
		if(hasBefilt)
			beforeGroup = befltModel.createRootGroup( null, null );
		
		GroupModel gm;

		if(grpIdxGm != null)
		{
			Integer[] indexs = new Integer[grpIdxGm.size( )];
			indexs = (Integer[]) grpIdxGm.keySet( ).toArray( indexs );
			for(Integer i: indexs)
			{
				int index = i;
				gm = (GroupModel)grpIdxGm.get( index );
				grpIdxGrp.put( index, gm.createRootGroup( null, null ) );
			}			
		}
		
		try
		{
			record = bufCursor.createRecord( );
			// With no records, cell 0 of the working record is set to 0 before the loop starts.
			if ( bNoRecord )
			{
				DbInteger inte = (DbInteger) record.getCell( 0 );
				inte.set( 0 );
				record.update( 0 );
			}

			// buffer2Rec reads source rows and rconvert copies each one into record in the
			// grouping model; both objects are reused for every row.
			buffer2Rec = srcCursor.createRecord( );
			rconvert = new RecordConvertor( this.srcBuffer.getRecordModel( ),
					dbBuffer.getRecordModel( ) );

			while ( srcCursor.next( ) )
			{
				if ( bStopping )
				{
					logger.warn( 4002, new JRStopEngineException( ) );
					break;
				}
				recordIndex = 0;

				position = srcCursor.getPosition( );
				buffer2Rec.setPosition( position );
				buffer2Rec.refresh( );
				rconvert.Refresh( buffer2Rec, record );
				// The main root decides whether the converted record is discarded; discarded
				// records skip every tree unless bNoRecord holds.
				boolean discard = root.isDiscard(record);
				
				// Outside single-thread mode, waiters are woken once one record has been grouped;
				// the check stays true until the next accepted record, so it can repeat for
				// discarded rows.
				if ( !singleThread && count == 1 )
				{
					synchronized ( this )
					{
						notifyAll( );
					}
				}

				if ( !discard || bNoRecord )
				{
					// A record passes when no detail filter was built or the filter accepts the
					// source tuple.
					if ( dtf == null
							|| dtf[0] != null
							&& dtf[0].filterTuple( new TupleAdapterRecord( buffer2Rec ) ) )
					{
						// Accepted records get consecutive positions: if source rows 2 and 4 of 5
						// fail the filter, rows 1, 3 and 5 get positions 1, 2 and 3.
						count++;
						record.setPosition( count );
						if ( recordFormulas != null )
						{
							execSpecialRecordFormula( record, -1 );
						}
						// In no-record mode, the pass-0 formulas run on the record before it is
						// grouped.
						if ( bNoRecord )
						{
							calPass1( record, formulaQueue, javaFormula );
						}
					
						// The main tree is grouped with the flag true and the series trees with
						// false.
						root.grouping( record, true );
						if ( grpIdxGrp != null)
						{
							Collection vals = grpIdxGrp.values( );
							for(GroupImpl g: ((Collection<GroupImpl>)vals))
							{
								g.grouping( record, false);
							}

						}
						// When counting is on and records exist, accepted records are counted for
						// getSpecFldCount and the listeners.
						if ( bNeedCount && !bNoRecord )
						{
							iTotalFecRecCnt ++;
						}
					}
					
					// The before-filter tree sees every undiscarded record, including those the
					// detail filter rejected.
					if ( hasBefilt)
					{
						if ( bNoRecord )
						{
							calPass1( record, befltModel.formulaQueue, befltModel.javaFormula );
						}

						beforeGroup.grouping( record, false);
					}
				}
				if ( bStopping )
				{	
					logger.warn( 4002, new JRStopEngineException( ) );
					break;
				}
			}
		}
		catch ( Throwable e )
		{
			// Errors end the loop; a DSException whose part message key is 4002 is logged as a
			// warning and anything else as an error. errorException wraps the throwable even when
			// it already is a DSException.
			isError = true;
			errorException = new DSException( 4257, e );

			if ( e instanceof DSException )
			{
				if ( ( (DSException) e ).getPartMessKey( ) == 4002 )
					logger.warn( 4002, e );
				else
					logger.error( 4003, e );
			}
			else
			{
				logger.error( 4003, e );
			}

			clocker.output( "Grouping" );
		}
		finally
		{

			if ( JRLog.isTrace( 5 ) )
			{
				JRLog.trace( 5,
						"Group engine: total grouping record count is: "
								+ count );
			}
			// When nothing was grouped or after an error, the engine switches to no-record mode
			// and tries to add one fake record: its cells come from the buffer's fake record set
			// from the source buffer, cell 0 is set to 0, the record is added to the buffer and
			// pass-0 formulas run on it. Failures while building it are logged and leave
			// fakeRecord null.
			if ( count == 0 || isError )
			{
				fakeRecord = null;

				if ( bNeedCount ) //set totalFetchRecordCount to 0.
				{
					 iTotalFecRecCnt = 0;
				}
				bNoRecord = true;

				if ( javaFormula != null )
				{
				    javaFormula.setNoRecord( true );
				}
				if ( dbBuffer instanceof DbBufferDataImpl )
				{
					try
					{
						DbBufferDataImpl buf = (DbBufferDataImpl) dbBuffer;
						buf.setFakeRecord( (DbBufferDataAdapterRelation) srcBuffer );
						fakeRecord = buf.getFakeRecord( );

						JRecord rec = record != null ? record
								: bufCursor.createRecord( );
						rec.setPosition( fakeRecord.getPosition( ) );

						for ( int i = 0; i < fakeRecord.columnCount( ); i++ )
						{
							rec.getCell( i ).set( fakeRecord.getCell( i ) );
						}
						DbInteger inte = (DbInteger) rec.getCell( 0 );
						inte.set( 0 );

						dbBuffer.addRecord( rec );

						calPass1( rec, formulaQueue, javaFormula );
					}
					catch ( DSException e )
					{
						logger.error( 4003, e );
					}
				}
				else if ( dbBuffer instanceof DbBufferDataRefImpl )
				{
					try
					{
						// Same steps as the branch above, except that the reference buffer adds
						// the record with -1.
						DbBufferDataRefImpl buf = (DbBufferDataRefImpl) dbBuffer;
						buf.setFakeRecord( (DbBufferDataAdapterRelation) srcBuffer );
						fakeRecord = buf.getFakeRecord( );

						JRecord rec = record != null ? record
								: bufCursor.createRecord( );
						rec.setPosition( fakeRecord.getPosition( ) );

						for ( int i = 0; i < fakeRecord.columnCount( ); i++ )
						{
							rec.getCell( i ).set( fakeRecord.getCell( i ) );
						}
						DbInteger inte = (DbInteger) rec.getCell( 0 );
						inte.set( 0 );

						buf.addRecord( rec, -1 );

						calPass1( rec, formulaQueue, javaFormula );
					}
					catch ( DSException e )
					{
						logger.error( 4003, e );
					}
				}
				else if ( dbBuffer instanceof DbBufferDataEmpty )
				{
					try
					{
						// For the empty buffer, the source row at position count is converted
						// instead; formulas run before cell 0 is zeroed, and the converted record
						// itself becomes the fake record.
						JRecord c = record == null ? bufCursor.createRecord( )
								: record;
						buffer2Rec = buffer2Rec == null ? srcCursor.createRecord( ) : buffer2Rec;
						RecordConvertor rc = rconvert == null ? new RecordConvertor( this.srcBuffer.getRecordModel( ),
								dbBuffer.getRecordModel( ) ) : rconvert;
						buffer2Rec.setPosition( count );
						buffer2Rec.refresh( );
						rc.Refresh( buffer2Rec, c );
						c.setPosition( count );
						calPass1( c, formulaQueue, javaFormula );

						DbInteger inte = (DbInteger) c.getCell( 0 );
						inte.set( 0 );
						dbBuffer.addRecord( c );
						fakeRecord = c;
					}
					catch ( DSException e )
					{
						logger.error( 4003, e );
					}
				}

				// The fake record is counted and grouped into every tree like a real one, so count
				// ends at 1 when nothing had been grouped; waiters are woken outside single-thread
				// mode.
				if ( fakeRecord != null )
				{
					count++;
					root.grouping( fakeRecord );
					if ( grpIdxGrp != null)
					{
						Collection vals = grpIdxGrp.values( );
						for(GroupImpl g: ((Collection<GroupImpl>)vals))
						{
							g.grouping( fakeRecord, false );
						}
						
					}
					if ( hasBefilt)
					{
						if ( bNoRecord )
						{
							calPass1( fakeRecord, 
									befltModel.formulaQueue, 
									befltModel.javaFormula );
						}
						beforeGroup.grouping( fakeRecord, false ); 
					}
					
					if ( !singleThread )
					{
						synchronized ( this )
						{
							notifyAll( );
						}
					}
				}
			}
			
			if(beforeGroup != null)
			{
				// The before-filter tree is broken here and attached to the main root through
				// root.brother.
				beforeGroup.breaking( );
				root.brother = beforeGroup;
			}
			
			// collect the distinct group values of the series trees, limited by their top/bottom N
			if(grpIdxGrp != null)
			{
				Integer[] ks = new Integer[grpIdxGrp.size( )];
				ks = (Integer[]) grpIdxGrp.keySet( ).toArray( ks );
				for(Integer i: ks)
				{
					int idx = i;
					GroupImpl grp = (GroupImpl) grpIdxGrp.get( idx );
					grp.breaking( );
					List gps = new ArrayList( );
					List leafgp = new ArrayList( );
					addLeaves( grp, leafgp );
					for(int ii = 0; ii < leafgp.size( ); ii++)
					{
						Group ggg = (Group)leafgp.get( ii );
						// The limit comes from the leaf's previous group model, bottomN wins when
						// both are set, and -1 means no limit. Example: limit 3 with leaf values
						// X, Y, X, Z, W keeps X, Y, Z, because the second X is skipped by contains
						// and W would exceed the limit.
						int tptompn = -1;
						GroupModel _gm = ggg.getGroupModel( ).prev;
						if(_gm != null)
						{
							if(_gm.topN != -1)
								tptompn = _gm.topN;
							if(_gm.bottomN != -1)
								tptompn = _gm.bottomN;
						}
						DbValue val = (DbValue)ggg.getGroupValue( ).clone( );
						
						if(gps.contains( val ))
						{
							continue;
						}
						
						if(tptompn == -1 || (tptompn != -1 && 
							gps.size( ) + 1 <= tptompn))
						{
							gps.add( val );
						}
					}
					grpIdxGrpVals.put( idx, gps );
				}
				// Only grpIdxGrpVals survives; the series chains and their trees are released
				// here.
				grpIdxGm.clear( );
				grpIdxGm = null;
				grpIdxGrp.clear( );
				grpIdxGrp = null;
			}
			// bFin releases getSpecFldCount, and it is set before the counts go to the listeners.
			bFin = true;
			if ( bNeedCount)
			{
				for ( int j = 0; jgrpl != null && j < jgrpl.length; j++ )
				{
					if ( jgrpl[j] != null )
					{
						// Listeners receive the task's total record count, or -1 when no task was
						// set, together with the accepted-record count.
						int totalRecCount = -1;
						if (groupQueryTask != null)
						{
							totalRecCount = groupQueryTask.getTotalRecord();
						}
						else
						{
							if(JRLog.isError(2))
								JRLog.error(2, "Groupquerytask in groupengine is null!");
						}
						jgrpl[j].endFectchingRecords( totalRecCount, iTotalFecRecCnt );
					}
				}
			}

			// clear sets bClear and finishes the buffer itself, so the buffer is not finished a
			// second time here.
			if ( !bClear )
				dbBuffer.finish( );

			// Breaking and custom measures run only after a normal end; a stop, error or clear
			// instead marks the tree as broken by error and wakes waiters.
			if ( !bStopping && !isError && !bClear )
			{
				try
				{
					breaking( );
				}
				catch( Throwable e )
				{
					if ( bStopping == true )
						logger.warn( 4002,
								new JRStopEngineException( ) );
					else
						logger.error( 4003, e );

					synchronized ( this )
					{
						notifyAll( );
					}

					root.doBreakedErr( );
				}
			}
			else
			{
				logger.warn( 4002, new JRStopEngineException( ) );
				synchronized ( this )
				{
					notifyAll( );
				}
				root.doBreakedErr( );
			}
			
			finishCMCal = true;
		}

		if ( logger.isDebugEnabled( ) )
		{
			long duration = System.currentTimeMillis( );
			Timestamp tm = new Timestamp( duration );
			String prefix = toString() + '@';
			logger.debug( "Trace info\n" + prefix + "end run at" + "@" + tm
					+ "@" + "elapsed time" + "@" + ( duration - startRun )
					+ "ms" );
		}

	}
	
	AggResultInfo getAggResultInfo( )
	{
		return null;
	}
	
	/**
	 * Get all the leaf nodes of the tree.
	 * @return leafNodeList
	 */
	List getLeafGroups( )
	{
		// When the root model is the same as the buffer, the root's current leaf list is returned
		// directly; otherwise the leaves are collected once under the lock and the cached list is
		// returned on later calls.
		if ( this.rootModel.isSameToBuffer( ) )
		{
			return root.getCurLGList( ).getLeafGroups( );		
		}
		else
		{
			synchronized ( this )
			{
				if ( leafGroups == null )
				{
					leafGroups = new ArrayList( );
					addLeaves( root, leafGroups );
				}
			}
			return leafGroups;
		}
	}
	
	/**
	 * Add all leaf nodes of this node to List.
	 * After the tree is created, get the leaf nodes in order, so no need to sort list.
	 * @param grp
	 * @param list
	 */
	private void addLeaves( Group grp, List list )
	{
		
		// Type-1 groups are leaves themselves; when the next model is a LeafGroupModel the
		// subgroups are added wholesale, and otherwise the walk recurses, so the list keeps tree
		// order.
		if ( grp.getGroupType( ) == 1 )
			list.add( grp );
		else if ( grp.getGroupModel( ).next instanceof LeafGroupModel )
		{
			list.addAll( grp.getSubgroups( ));
		}
		else
		{
			Iterator itr = grp.getSubgroups( ).iterator( );
			while ( itr.hasNext( ) )
			{
				addLeaves( (Group) itr.next( ), list );
			}
		}		
	}

	/**
	 * Obtains the top group handle in the group Tree.
	 * @return Group top group
	 */
	@Override
	public Group getRoot( ) throws DSException, JRStopEngineException
	{
		synchronized ( this )
		{
			// Blocks until root is set or a stop is requested, and throws errorException if an
			// error is seen while waiting. wait() has no timeout, so the loop depends on notifyAll
			// from run, start or cancel; interrupts and monitor errors are only logged before the
			// loop re-checks.
			while ( root == null && !bStopping )
			{
				if ( isError )
				{
					throw errorException;
				}
				if( JRLog.isTrace( 5 ) )
				{
					JRLog.trace(5, "Group Engine getRoot wait, this group engine is " + this + " group root is " + root);
				}
				
				try
				{
					wait( );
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

		synchronized ( this )
		{
			// A task exception stored by cancel takes precedence over the plain stop exception.
			if ( baseTaskException != null )
				throw baseTaskException;
			if( bStopping )
				throw new JRStopEngineException( );
		}
		
		// The count given through setDiscardNum is applied to the root each time the root is
		// handed out.
		root.setDiscardNum( discardNum );
		
		if( JRLog.isTrace( 5 ) )
		{
			JRLog.trace( 5, "set discard number : " + discardNum + " to group tree root node!");
		}
		
		return root;
	}

	/**
	 * Calls breaking method of root to finish the sub-group breaking.
	 */
	void breaking( ) throws DSException
	{
		// Custom measures need the broken tree, so they are computed after root.breaking. notify
		// wakes a single waiter, and waiting() passes that wake-up on.
		if ( root != null )
		{
			root.breaking( );
			if(hasCM)
			{
				calculateCustomMeasure();
			}
		}
		synchronized ( this )
		{
			try
			{
				notify( );
			}
			catch ( IllegalMonitorStateException e )
			{
				logger.error( 4012, e );
			}
		}
	}
	
	/*
	 * Tells whether callers must still wait for the custom measure calculation.
	 */
	boolean waitCMCalculate()
	{
		// True only while custom measures exist and run has not yet reached its end without an
		// error or a stop.
		if(!hasCM)
			return false;
		if(!finishCMCal && !isError && !isStop())
			return true;
		return false;
	}
	

	/**
	 * step1: collects the group nodes of the tree by group index into
	 * grpIdxGrpNodes. step2: for every custom measure formula, gets the
	 * target group nodes by the formula's group index, calculates the formula
	 * on each node and sets the value to the node.
	 * @throws DSException
	 */
	void calculateCustomMeasure( ) throws DSException
	{	
		// Nodes are collected only when the root is a type-0 group, read as MidGroup. The root is
		// then added to the index-0 list, which therefore must have been registered by
		// travelGroupModel.
		if(this.root.getGroupType( ) == 0)
		{
			//Step 1;
			MidGroup mgi = (MidGroup)this.root;
			collectGroupsByIndex(mgi);
		}
		//Step 2: calculate
		//Group record only contains values of current grouping fields, so when calculate CM, record values of inner grouping fields are null.
		//add group root to support formula measure like this: 'measure(category)'
		((ArrayList)grpIdxGrpNodes.get(0)).add(root);
		Vector cmFormulaQueue = this.formulaQueue.getCMFormulaQueue( );
		int fsize = cmFormulaQueue.size( );
		for(int fi = 0; fi < fsize; fi++)
		{
			JetRptFormula fm = (JetRptFormula) cmFormulaQueue.elementAt( fi );
			
			// Each formula is evaluated once per node of its group index, with that node as the
			// aggregate object and recordForGroupBreak[0] as the record. The formula's cell is
			// read back from the Java formula's record and stored on the node, and group indexes
			// without nodes are skipped.
			int gpIndex = formulaQueue.getGroupIndexForCMFormula( fm );
			if(JRLog.isTrace(5))
			{
				JRLog.trace(5, "DataBuffer: getgroupindexforcm from formulaqueue, groupinddex: " + gpIndex + " cm:" + fm);
			}
			
			//get all grp to calculate it's cm
			ArrayList nodes = (ArrayList)grpIdxGrpNodes.get( gpIndex );
			if(nodes != null)
			{
				for(GroupImpl gp: (ArrayList<GroupImpl>)nodes)
				{
					javaFormula.setAggObject( gp );
				    javaFormula.setRecord(recordForGroupBreak[0]);
					fm.exec( javaFormula );
					gp.setCMGroupLevelValue( javaFormula.getRecord().getCell( fm.getColDesc( ) ));
				}
			}
		}
		
		//clear up.
		grpIdxGrpNodes.clear( );
		grpIdxGrpNodes = null;
		this.cmaggkeyAdress.clear( );
		this.cmaggkeyAdress = null;
		this.cmmeakeyAdress.clear( );
		this.cmmeakeyAdress = null;		
	}

	private void collectGroupsByIndex( MidGroup mgi )
	{
		// A group's children are filed under the group index of the next group model, using
		// cmSubgroups when present and subgroups otherwise; the walk then recurses into type-0
		// children, so every mid level is filed under its own index.
		GroupModel gm = mgi.model;
		gm = gm.nextGroupModel( );

		int idx = gm.groupIndex;
		
		Vector nodes = mgi.cmSubgroups != null ? mgi.cmSubgroups
				: mgi.subgroups;

		((ArrayList)grpIdxGrpNodes.get( idx )).addAll( nodes );

		Iterator itr = nodes.iterator( );
			while ( itr.hasNext( ) )
			{
				GroupImpl gi = (GroupImpl) itr.next( );
				if ( gi.getGroupType( ) == 0 )
				{
					collectGroupsByIndex( (MidGroup) gi );
				}
			}		
	}	
	
	/**
	 * Passes to PrintWriter the root group information.
	 * 
	 * @param pw
	 *            PrintWriter
	 */
	public synchronized void dump( PrintWriter pw )
	{
		// Prints the root group, so start must have created root first.
		root.dump( pw );
	}

	/**
	 * Publics waiting method to wait for the root notification. 
	 */
	public synchronized void waiting( )
	{
		// After being woken, it calls notify so that one more thread waiting on this monitor also
		// wakes, passing a single notify from breaking along a chain of waiters.
		try
		{
			wait( );
			notify( );
		}
		catch ( InterruptedException e )
		{
			logger.error( 4013, e );
		}
		catch ( IllegalArgumentException e )
		{
			logger.error( 4014, e );
		}
		catch ( IllegalMonitorStateException e )
		{
			logger.error( 4015, e );
		}
	}
	
	boolean getbNoRecord( )
	{
		return bNoRecord;
	}
	
	/**
	 * Method to check whether there's no unfiltered record.
	 * When the single-thread execution, bNoRecord must have been set. 
	 * But when multi-thread,after source database end, bNoRecord can be true.
	 * If the filter is no record, bNoRecord may be true too.
	 */
	boolean isNoRecord( )
	{
		// In multi-thread mode, polls every 200 ms while nothing has been grouped, bNoRecord is
		// false and the source cursor's current end is 0.
		if ( !singleThread )
		{
			synchronized ( this )
			{
				try
				{
					while ( !bNoRecord &&
							count ==0 &&
							srcCursor.getCurrentEnd( ) == 0 )
					{
						wait( 200 );
					}
				}
				catch ( InterruptedException e )
				{
					logger.error( 4016, e );
				}
				catch ( IllegalArgumentException e )
				{
					logger.error( 4017, e );
				}
				catch ( IllegalMonitorStateException e )
				{
					logger.error( 4018, e );
				}
			}
		}
		synchronized ( this )
		{
			try
			{
				// When bNeedWait holds, meaning every branch has a group filter, it waits until
				// the root has broken or a stop is requested, because filtering can remove all
				// groups.
				while ( bNeedWait && !root.isBreak( ) && !bStopping )
				{
					wait( 200 );
				}
			}
			catch ( InterruptedException e )
			{
				logger.error( 4016, e );
			}
			catch ( IllegalArgumentException e )
			{
				logger.error( 4017, e );
			}
			catch ( IllegalMonitorStateException e )
			{
				logger.error( 4018, e );
			}
		}
		// The answer is then recomputed from the finished tree: no available subgroups for a
		// type-0 root, or no record indexes for a type-1 root read as LeafGroup.
		if ( bNeedWait )
		{
			int type = root.getGroupType( ) ;
			if( type == 0 )
			{
				bNoRecord = root.getAvailSubgroups( ).size( ) == 0;							
			}
			else if ( type == 1 ) 
			{
				bNoRecord = ((LeafGroup)root).getRecordIndexs( ).size( ) == 0;
			}
		}
		
		if( JRLog.isTrace( 5 ) )
		{
			JRLog.trace(5, "GroupEngine(DataBuffer) isNoRecord result is:" + bNoRecord);
		}
		
		return bNoRecord;
	}
	
	/**
	 * get current total record num.
	 */
	@Override
	public int[] getSpecFldCount( )
	{
		synchronized ( this )
		{
			// Polls every 200 ms until run's finally block sets bFin, or the engine stops or
			// fails. The counts are read only after grouping ends.
			while (!bFin && !bStopping && !isError)
			{
				try
				{
					wait( 200 );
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

		// Slot 0 is iTotalRecCnt, and slot 1 is the count of accepted records that run keeps when
		// counting is on.
		int[] returns = new int[2];
		returns[0] = iTotalRecCnt;
		returns[1] = iTotalFecRecCnt;
		return returns;
	}
	
	@Override
	public void setTask( GroupQueryTask task )
	{
		if(JRLog.isTrace(5))
		{
			JRLog.trace(5, "set groupquerytask to groupengine: " + task);
		}
		// run reads the task's total record count for the listeners, and without a task they get
		// -1.
		groupQueryTask = task;
	}
	
	@Override
	public void setDiscardNum( int num )
	{
		// Stored until getRoot passes it to the root.
		this.discardNum = num;
		
		if(JRLog.isTrace( 5 ))
		{
			JRLog.trace(5, "set discard number : " + num + " to Group Engine!");
		}
		
	}
	
	@Override
	public void clearMem( )
	{
		// Closes the grouping cursor and buffer, the source cursor and buffer, the reference
		// cursor and any parallel buffer, logging failures and carrying on. It then clears the
		// group models and drops root and the other references; unlike clear, it neither finishes
		// the buffer nor sets bClear.
		if ( dbBuffer != null )
		{
			try
			{
				bufCursor.close( );
				dbBuffer.close( );
			}
			catch ( DSException e )
			{
				logger.error( 4019, e );
			}
		}		
		if ( this.srcBuffer != null )
		{
			try
			{
				if( this.srcCursor != null )
					srcCursor.close( );
				
				this.srcBuffer.close( );
			}
			catch ( DSException e )
			{
				logger.error( 4083, e );
			}
		}

		if ( this.refCursor != null )
		{
			try
			{
				refCursor.close( );
			}
			catch ( DSException e )
			{
				logger.error( 4021, e );
			}
		}
		
		if( this.paraBuffer != null )
		{
			try
			{
				this.paraBuffer.close( );
				paraBuffer = null;
				recordModel = null;
			}
			catch ( DSException e )
			{
				logger.error( 4021, e );
			}
		}
		root = null;	
		if ( rootModel != null )
			this.rootModel.clear( );
		if ( befltModel != null )
			this.befltModel.clear( );
		formulaQueue = null;
		recordFormulas = null;
		recordFormulas2 = null;		
		dbBuffer = null;
		bufCursor = null;
		srcCursor = null;
		srcBuffer = null;
		refCursor = null;
		javaFormula = null;
		recordForGroupBreak = null;
		globalRecord = null;
		fetchRecord = null;
		leafRecord = null;
		groupQueryTask = null;
		grpQry = null;
		jgrpl = null;
		buffer2Rec = null;
		
		if(JRLog.isTrace(5))
		{
			JRLog.trace(5, "Group Engine clear memory! this group engine is " + this);
		}
		
	}

	@Override
	public void clear( )
	{
		if(JRLog.isTrace(5))
		{
			JRLog.trace(5, "GroupEngine clear" +
				", singleThread=" + singleThread + " bFin=" + bFin + " bStopping=" + bStopping + " isError=" + isError);
		}
		// bClear is set first so that run's finally block neither finishes the buffer again nor
		// breaks the tree.
		bClear = true;
		if ( dbBuffer != null )
		{
			try
			{
				dbBuffer.finish( );
				bufCursor.close( );
				dbBuffer.close( );
			}
			catch ( DSException e )
			{
				logger.error( 4021, e );
			}
		}		
		if ( this.srcBuffer != null )
		{
			try
			{
				if( this.srcCursor != null )
					srcCursor.close( );
				
				this.srcBuffer.close( );
			}
			catch ( DSException e )
			{
				logger.error( 4082, e );
			}
		}

		if ( this.refCursor != null )
		{
			try
			{
				refCursor.close( );
			}
			catch ( DSException e )
			{
				logger.error( 4021, e );
			}
		}
		
		if ( this.paraBuffer != null )
		{
			try
			{
				this.paraBuffer.close( );
				paraBuffer = null;
				recordModel = null;
			}
			catch ( DSException e )
			{
				logger.error( 4021, e );
			}
		}
		// Realtime and incremental queries keep their group models; all other queries clear them.
		if ( !bRealtime && !this.bIncrementalFetch )
		{			
			if ( rootModel != null )
				this.rootModel.clear( );
			if ( befltModel != null )
				this.befltModel.clear( );
		}
		formulaQueue = null;
		recordFormulas = null;
		recordFormulas2 = null;
		dbBuffer = null;
		bufCursor = null;
		srcCursor = null;
		srcBuffer = null;
		refCursor = null;
		javaFormula = null;
		recordForGroupBreak = null;
		globalRecord = null;
		fetchRecord = null;
		leafRecord = null;
		buffer2Rec = null;
		// root is cleared, but the reference to it is kept.
		if ( root != null )
			root.clear( );
		groupQueryTask = null;
		grpQry = null;
		jgrpl = null;
		if(JRLog.isTrace(5))
		{
			JRLog.trace(5, "Group Engine clear! this group engine is " + this);
		}
		
				
	}
	
	@Override
	public String toString( )
	{
		// Appends the root model's id for log lines; id is 0 until initFromQuery has run.
		return super.toString( )+'@'+id;
	}
}

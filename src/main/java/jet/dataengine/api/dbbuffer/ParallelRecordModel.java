/*
 * Splits one flat column layout that covers several tables into one child record model per
 * dependency path. The constructor walks each dependency key of groupables and gathers the data
 * columns of every table on its dotted path. It adds the trailing calculated columns that belong
 * to that path, then the branch extension columns. It stores the model in children, and the
 * parent-index array in childrenColMap, under the deepest table that has data columns. Branch
 * names are then laid out by branch index, and the indexed getters read children in that order.
 */
package jet.dataengine.api.dbbuffer;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.api.query.HDSBranchDescription;
import jet.dataengine.util.DSLog;

public class ParallelRecordModel
{

	private static String logName = "ParallelRecordModel";

	DSLog log = DSLog.getDSLog( this.getClass( ).getName( ) );
	// attributes from drd
	private Hashtable children = new Hashtable( ); // Hashtable<dependencyName,RecordModelInfo>
	
	private Hashtable groupables;
	/**
	 * Its length marks where trailing calculated columns start in colDescs; those from map.length
	 * onward are handed to child models by dependency.
	 */
	private int[] map;//1;2;3;4;5 for example
	/**
	 * Maps a table path to its number of data columns, while tablePos maps it to a zero-based
	 * offset; the table's columns sit at colDescs[pos + 1] through colDescs[pos + length].
	 */
	private Hashtable tableLength;
	private Hashtable tablePos;
	private Vector detail;
	private Hashtable tableChildren;
	private String root;
	
	public static final String PATH_DELIMITER=".";

	private boolean parallel;
	
	// new attributes for dbbuffer
	private Hashtable childrenColMap = new Hashtable( );// <dependencyName,[0;1;2;5]>//use 'int[]' as a Integer[]
	
	

	private DbColDesc[] colDescs;
	
	private Hashtable leafDetailSame;//just use as one attribute

	/**
	 * Branch names ordered by each description's branch index.
	 */
	private Vector branchNames = new Vector();
	
	
	public ParallelRecordModel( DbColDesc[] colDescs,
		Hashtable groupables,
		int[] map,
		Hashtable tableLength,
		Hashtable tablePos,
		Vector detail,
		Hashtable tableChildren,
		String root,
		Hashtable colNameMap,
		Hashtable leafDetailSame,
		HDSBranchDescription [] branchDescs)
	{
		super( );
		this.colDescs = colDescs;
		this.groupables = groupables;

		this.map = map;
		this.tableLength = tableLength;
		this.tablePos=tablePos;
		this.detail=detail;
		this.tableChildren=tableChildren;
		this.root = root;
		
		this.leafDetailSame = leafDetailSame;
		
		parallel = detail.size( ) > 1;//if no detail data, or only one detail, is not in parallel
		
		Object obj=null;
		
		// build children record model
		Vector vct = new Vector( );//col without dup, and need to add more col due to relations
		List branchExtendNameList = new ArrayList();
		// Pass-1 formula names of all branches; calculated columns with these names keep their
		// read-only flag, and the others are made writable.
		for(int i=0;i<branchDescs.length;i++)
		{
			String[] names = branchDescs[i].getPass1Formulas( );
			for(int j=0;j<names.length;j++)
			{
				branchExtendNameList.add( names[j] );
			}
		}
		
		
		Enumeration enu = groupables.keys( );
		// Need to get all the col for the RM.
		while ( enu.hasMoreElements( ) )
		{
			String dep=(String)enu.nextElement();
			Groupable g=(Groupable)groupables.get( dep);
			vct.clear( );
			if(dep==null||dep.length( )<1){//in case of bit;
				dep=(String)detail.elementAt( 0 );
			}
			StringTokenizer strTk=new StringTokenizer(dep,ParallelRecordModel.PATH_DELIMITER);
			int nTokenCount = strTk.countTokens( );
			int[] leafRelationPkIndex = new int[nTokenCount];
			int[] leafRelationPkCount = new int[nTokenCount];
			int pkCount = 0;
			String leafTableName=strTk.nextToken( );
			String tPath=leafTableName;
			// Walks the path prefixes, e.g. "t1" then "t1.t2". With tableLength {t1:2, t1.t2:3}
			// and tablePos {t1:0, t1.t2:2}, it copies colDescs[1..2] then [3..5] and leaves dep as
			// "t1.t2", the deepest prefix with data columns.
			while(true)
			{
				if(getTableLength( ).get( leafTableName ) != null)
				{
					int iLength=((Integer) getTableLength( ).get( leafTableName )).intValue( );//how many data col for this table, only data.
					int iPos=((Integer) getTablePos( ).get( leafTableName )).intValue( );
					//iPos is base 0;
					if(iLength>0)	{
						dep = leafTableName;
						leafRelationPkIndex[pkCount] = iPos;
						leafRelationPkCount[pkCount++] = iLength;
					}
					for(int i=0;i<iLength;i++)
					{
						//cols from pestcalc to this relation
						vct.addElement( new DbColDesc(colDescs[i+iPos+1]) );
					}
				}
				if(!strTk.hasMoreTokens())
				{
					break;
				}
				leafTableName=strTk.nextToken( );
				tPath=tPath+PATH_DELIMITER+leafTableName;
				leafTableName=tPath;		
			}

			// Slot 0 stays 0 for the leading INTEGER column, and slots 1 onward hold the parent
			// index of each copied data column, so the example above gives [0,1,2,3,4,5]. The
			// array is sized before calculated columns are appended, so it covers data columns
			// only.
			int[] ai = new int[vct.size( ) + 1];
			int index = 1;
			for(int j = 0; j < pkCount; j++)
			{
				for(int i=0;i<leafRelationPkCount[j];i++)
				{
					ai[index++] = leafRelationPkIndex[j] + i + 1;
				}
			}
			//cols from pestcalc  (the last dependency)
			for(int j=map.length;j<colDescs.length;j++)
			{
				String dependency=(String)colNameMap.get(colDescs[j].colName);
				// A calculated column joins this child when it has no dependency, or when its
				// dependency lies on the same path: equal to dep, an ancestor of it or a
				// descendant of it.
				if(dependency==null||dependency.trim( ).equals( "" )||(dep.equals( dependency )||dep.startsWith( dependency+PATH_DELIMITER )||dependency.startsWith( dep+PATH_DELIMITER ))) {//root branch if dependency is null
					DbColDesc theCol = new DbColDesc(colDescs[j]); 
					if(!branchExtendNameList.contains( theCol.getColName() ))
					{
						theCol.setReadOnly( false ); //keep same as multi-branch readonly for consistent
					}
					vct.addElement( theCol );
				}
			}

			int cnt=vct.size( );
			
			HDSBranchDescription currentBranch = findBranchDescription(branchDescs,dep);
			DbColDesc[] extendCols = currentBranch.getExtendSpaces();
			
			// Extension columns already present in vct, as judged by Vector.contains and thus
			// DbColDesc.equals, are not added twice.
			DbColDesc[] ehances = withoutColumns(vct,extendCols);
			
			DbColDesc[] colDescs1 = new DbColDesc[cnt+1+ehances.length];//DbColDesc:groupPass Value
			// Child layout: a writable unnamed INTEGER column first, then the data and calculated
			// columns, then the remaining extension columns.
			colDescs1[0] = new DbColDesc(null,Types.INTEGER,0,0,2);
			colDescs1[0].setReadOnly( false );
			for(int i = 0; i < cnt; i++)
			{
				colDescs1[i + 1] = (DbColDesc) vct.elementAt(i);
			}
			
			for(int i = 0; i < ehances.length; i++)
			{
				colDescs1[i + 1+cnt] = ehances[i];
				colDescs1[i + 1+cnt].setReadOnly( false );//keep same as multi-branch readonly for consistent
			}
			
			RecordModelInfo dRM = new RecordModelInfo(colDescs1);
			dRM.setGroupable( g );
			children.put( dep , dRM );
			childrenColMap.put( dep , ai );
		}
		
		String [] branchOrderedName = new String[branchDescs.length];
		
		for(int i=0;i<branchDescs.length;i++)
		{
			// Each branch index must lie in 0 to branchDescs.length - 1; an index outside that
			// range throws ArrayIndexOutOfBoundsException.
			branchOrderedName[branchDescs[i].getBranchIndex()] = branchDescs[i].getBranchName();
		}
		
		for(int i = 0;i<branchOrderedName.length;i++)
		{
			branchNames.add(branchOrderedName[i]);
		}
		
	}
	
	
	/**
	 * Returns the entries of all not contained in which, in their original order.
	 */
	private DbColDesc[] withoutColumns(Vector which, DbColDesc[] all)
	{
		List result = new ArrayList();
		
		
		for(int i = 0;i<all.length;i++)
		{
			if(!which.contains( all[i]))
			{
				result.add( all[i] );
			}
		}
		
		DbColDesc[] ret = new DbColDesc[result.size()];
		
		result.toArray( ret );
		
		return ret;
	}


	private HDSBranchDescription findBranchDescription(
			HDSBranchDescription[] branchDescs, String dep) {
		
		for(int i=0;i<branchDescs.length;i++)
		{
			if(branchDescs[i].getBranchName().equalsIgnoreCase(dep))
			{
				return branchDescs[i];
			}
		}
		
		assert(false);
		return null;
	}


	/**
	 * Ordered by branchNames; a name with no child model gives a null entry.
	 */
	public RecordModelInfo[] getSubRecordModels(){
		RecordModelInfo[] recordModels = new RecordModelInfo[branchNames.size( )];
		for(int i=0;i<branchNames.size( );i++){
			recordModels[i] = (RecordModelInfo)children.get( branchNames.get( i ) );
		}		
		return recordModels;
	}

	public RecordModelInfo getSubRecordModel( String dependency )
	{
		return (RecordModelInfo) children.get( dependency );
	}
	public RecordModelInfo getSubRecordModel( int i )
	{
		return (RecordModelInfo) children.get( branchNames.get( i ) );
	}

	public int getFetchTime( )
	{
		return 0;
	}

	public void dump( )
	{

		log.indent( logName );
		log.debug( "Begin Parallel RecordModel" );
		log.debug( "the colDescs count = " + colDescs.length );

		for(int i = 0, length = colDescs.length; i < length; i++)
		{
			log.debug( colDescs[i].toString( ) );
		}
		log.deIndent( logName );
		log.debug( "End Parallel RecordModel" );
	}

	public int getBranchNum()
	{
		return children.size( );
	}


	public int[] getMap() {
		return map;
	}


	public Hashtable getTableLength() {
		return tableLength;
	}


	public Hashtable getTablePos() {
		return tablePos;
	}


	public Vector getDetail() {
		return detail;
	}


	public Hashtable getTableChildren() {
		return tableChildren;
	}


	public String getRoot() {
		return root;
	}


	public Hashtable getChildren() {
		return children;
	}


	public Hashtable getChildrenColMap() {
		return childrenColMap;
	}
	public DbColDesc[] getColDescs()
	{
		return colDescs;
	}

	public Hashtable getGroupables( )
	{
		return groupables;
	}

	public Hashtable getLeafDetailSame( )
	{
		return leafDetailSame;
	}


	public Vector getBranchNames() {
		return branchNames;
	}

	/**
	 * Only when two or more branches exist, parallel is true;
	 */

	public boolean isParallel( )
	{
		return parallel;
	}

	/**
	 * Searches child models in Hashtable order, which is unspecified. It returns the
	 * case-insensitive column index within the first child that has the name, counting the leading
	 * INTEGER column as 0, or -1 when no child has it.
	 */
	public int indexOfCell(String cellName) {
		
		Enumeration enu = children.keys( );
		
		while(enu.hasMoreElements())
		{
			RecordModelInfo info = (RecordModelInfo)children.get( enu.nextElement() );
			
			DbColDesc[] colDescs = info.getColDescs();
			for(int i = 0;i<colDescs.length;i++)
			{
				if(cellName.equalsIgnoreCase( colDescs[i].colName ))
				{
					return i;
				}
			}
		}
		
		return -1;
	}
}

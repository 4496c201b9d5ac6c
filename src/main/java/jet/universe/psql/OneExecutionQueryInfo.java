/*
 * Groups the tables that one query execution runs against a single parent, identified by a key. It
 * also collects what that execution needs: formula and SQL selections, the joins whose two ends
 * both lie in the group, and pushdown sorts for group tables joined to outside tables. After the
 * joins are passed to put, splitCartesianProduct moves locally joined tables that have no internal
 * join into their own single-table groups.
 */
package jet.universe.psql;

import com.mirevo.dataservice.expression.set.SortInformationImpl;
import com.mirevo.dataservice.expression.variable.ReferenceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine8.core.queryengine.transform.ModelKey;
import jet.universe.JetUConnection;
import jet.universe.JetUQuery;
import jet.util.StringTools;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

public class OneExecutionQueryInfo {
	/**
	 * Type codes for iType: TABLE groups are keyed by the connection's resource name, QUERIABLE
	 * groups by the parent query name.
	 */
	public static int TABLE=0;
	public static int QUERIABLE=1;
	private String key=null;
	private Vector<String> tableMappingNames=new Vector<String>();
	int iType=TABLE;
	
	String formulaSelection=null;
	String serverSelection=null;
	Vector<PsqlJoin> joins=new Vector<PsqlJoin>();
	private JetUConnection jcon=null;
	
	/**
	 * Created lazily, so getPushdownSorts returns null until put or putSorts records a sort.
	 */
	HashMap<PsqlTable,SortInformationImpl[]> sorts=null;
	HashSet<PsqlTable> localJoines=null;
	String whereFormulaName=null;
	public OneExecutionQueryInfo(int type,String tableName,JetUConnection jcon,String parentQueryName){
		this.jcon=jcon;
		this.iType=type;
		if(type==TABLE){
			key=jcon.getResourceName();
			tableMappingNames.add(tableName);
		}else if(type==QUERIABLE){
			key=parentQueryName;
			tableMappingNames.add(tableName);
		}
	}
	
	public String getParentName(){
		return key;
	}
	
	/**
	 * The given vector is kept as the table list, so addTable and splitCartesianProduct also
	 * change the caller's vector. Groups built here always have type TABLE.
	 */
	public OneExecutionQueryInfo(Vector<String> tableNames,JetUConnection jcon,String keyWithLevel2){
		this.jcon=jcon;
		this.iType=TABLE;
		this.key=keyWithLevel2;
		this.tableMappingNames=tableNames;
	}
	
	/**
	 * True only when every key has this group's type and names a table in the group; an empty set
	 * gives true.
	 */
	public boolean isValid(HashSet<ModelKey> tabMappingNames){
		int size=tabMappingNames.size();
		Iterator<ModelKey> it=tabMappingNames.iterator();
		while(it.hasNext()){
			ModelKey key=it.next();
			if(key.getType()==getType()&& tableMappingNames.contains(key.getMappingName()))
				continue;
			else 
				return false;
		}
		return true;
	}
	
	/**
	 * Null or blank input is ignored, and later selections are appended with " && ", so "a" then
	 * "b" gives "a && b".
	 */
	public void setFormulaSelection(String formulaSelection){
		if(!StringTools.nullOrAllSpaces(formulaSelection)){
			if(this.formulaSelection== null)
				this.formulaSelection=formulaSelection;
			else
				this.formulaSelection+=" && "+formulaSelection;
		}
	}
	
	public String getFormulaSelection(){
		return formulaSelection;
	}
	/**
	 * Accumulates like setFormulaSelection but joins with " AND ", so "x=1" then "y=2" gives "x=1
	 * AND y=2".
	 */
	public void setServerSelection(String serverSelection){
		if(!StringTools.nullOrAllSpaces(serverSelection)){
			if(this.serverSelection== null)
				this.serverSelection=serverSelection;
			else
				this.serverSelection+=" AND "+serverSelection;
		}
	}
	
	public String getServerSelection(){
		return serverSelection;
	}
	
	public void addTable(String table){
		this.tableMappingNames.add(table);
	}
	public Vector<String> getTables(){
		return tableMappingNames;
	}
	
	public JetUConnection getConnection(){
		return jcon;
	}
	
	public int getType(){
		return iType;
	}

	/**
	 * Returns true only when both ends are group tables, and then the join is kept. When exactly
	 * one end is in the group, that table is recorded as locally joined and false is returned. A
	 * join that touches no group table changes nothing.
	 */
	public boolean put(PsqlJoin join,JetUQuery uQuery){
		PsqlTable from=join.getTableFrom();
		PsqlTable to=join.getTableTo();
		PsqlTable localJoined=null;
		if(tableMappingNames.contains(from.getMappingName())){
			if(tableMappingNames.contains(to.getMappingName())){
				joins.add(join);
				return true;
			}else{
				localJoined=from;
			}
		}else if(tableMappingNames.contains(to.getMappingName())){
			localJoined=to;
		}
		
		if(localJoined!=null){
			if(localJoines==null)
				localJoines=new HashSet<PsqlTable>();
			if(!localJoines.contains(localJoined))
				localJoines.add(localJoined);
			// collect pushdown sorts on the join columns of the local table
			IUnCheckedExpression ie=(IUnCheckedExpression) join.getJoinCondition();
			IUnCheckedVariableExpression[] variables=ExpressionToolKit.getUnCheckedVariableExpressions(ie);
			String name=null;
			List<SortInformationImpl> ret=new ArrayList<SortInformationImpl>();
			SortInformationImpl cur=null;
			for(int i=0;i<variables.length;i++){
				if(!variables[i].isConstantValue()){
					name=variables[i].getValue();
					// Only qualified names are used. Each is split at the first dot, and
					// surrounding double quotes are stripped from each part, so "Orders"."Id"
					// yields table Orders and column Id.
					if(name.indexOf('.')>=0){
						String tableMappingName=name.substring(0,name.indexOf('.'));
						String columnMappingName=name.substring(name.indexOf('.')+1);
						if(jet.dataengine.util.StringTools.isStartAndEndWithSpecialChar(tableMappingName, '"'))
				    		   tableMappingName=jet.dataengine.util.StringTools.removeChar4BeginAndEnd(tableMappingName, '"');
				    	   if(jet.dataengine.util.StringTools.isStartAndEndWithSpecialChar(columnMappingName, '"'))
				    		   columnMappingName=jet.dataengine.util.StringTools.removeChar4BeginAndEnd(columnMappingName, '"');
						// Only columns of the locally joined table (table name matched
						// case-insensitively) that the query can sort at the source become sort
						// entries. If building an entry fails, that column is skipped.
						if(tableMappingName.equalsIgnoreCase(localJoined.getMappingName())&&uQuery.canPushdownSort(columnMappingName)){
							try{
								cur=new SortInformationImpl(new ReferenceImpl(columnMappingName),1,false);
								ret.add(cur);
							}catch(Exception e){}
						}
					}
				}
			}
			
			// A later join for the same table replaces its earlier sort array rather than adding
			// to it.
			if(ret.size()>0){
				if(sorts==null)
					sorts=new HashMap<PsqlTable,SortInformationImpl[]>();
				sorts.put(localJoined,ret.toArray(new SortInformationImpl[0]));
			}
		}
		
		return false;
	}
	
	public HashMap<PsqlTable,SortInformationImpl[]> getPushdownSorts(){
		return sorts;
	}
	
	/**
	 * Returns null when there are fewer than two tables or nothing is split. Example: in group
	 * {A,B,C} the only internal join is A-B, and A and C each join outward. C is in no internal
	 * join, so it moves with its sorts to a new group keyed key + ".C", leaving {A,B}.
	 */
	public Vector<OneExecutionQueryInfo> splitCartesianProduct(){
		if(this.tableMappingNames.size()<2)
			return null;
		Vector<OneExecutionQueryInfo> ret=null;
		OneExecutionQueryInfo tmp=null;
		if(localJoines!=null&& localJoines.size()>1){
			Iterator<PsqlTable> it=localJoines.iterator();
			while(it.hasNext()){
				PsqlTable key=it.next();
				String mName=key.getMappingName();
				int iSize=joins!=null?joins.size():0;
				boolean bJoined=false;
				for(int i=0;i<iSize;i++){
					PsqlJoin cur=joins.get(i);
					if(cur.getTableFrom().getMappingName().equals(mName)||cur.getTableTo().getMappingName().equals(mName)){
						bJoined=true;
						break;
					}
				}
				if(!bJoined){
					Vector<String> newNames=new Vector<String>();
					newNames.add(mName);
					tmp=new OneExecutionQueryInfo(newNames,this.getConnection(),this.key+"."+mName);
					if (sorts != null) {
						if (sorts.get(key) != null) {
							tmp.putSorts(key, sorts.get(key));
							sorts.remove(key);
						}
					}
					if(ret==null)
						ret=new Vector<OneExecutionQueryInfo>();
					ret.add(tmp);
					tableMappingNames.remove(mName);
					// Splitting stops once one table remains. Which tables go first follows
					// HashSet iteration order, which is unspecified.
					if(tableMappingNames.size()<2)
						break;
				}
			}
		}
		return ret;
	}
	
	public void putSorts(PsqlTable table,SortInformationImpl[] sInfo){
		if(table!=null&&sInfo!=null){
			if(sorts==null)
				sorts=new HashMap<PsqlTable,SortInformationImpl[]>();
			sorts.put(table, sInfo);
		}
	}
	
	public void setWhereFormulaName(String whereFormulaName){
		this.whereFormulaName=whereFormulaName;
	}
	
	public String getWhereFormulaName(){
		return this.whereFormulaName;
	}
	
	public Vector<PsqlJoin> getJoins(){
		return joins;
	}
}

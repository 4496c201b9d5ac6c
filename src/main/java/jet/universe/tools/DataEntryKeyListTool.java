/*
 * Collects the values that a set of universe entities can take, as key lists for data entry.
 * getDataEntryRefPara must run before getDataEntryKeyList whenever an entity is a parameter,
 * because it fills holdParamDesc, which the parameter branch looks up. Fields are read straight
 * through JDBC in getValuesFromField. Formulas, query fields and data elements go through
 * getValuesByQuery. That method runs a distinct, sorted data-service query, projects the result to
 * its first mapping column, removes duplicates again and flattens array values into formatted
 * strings.
 */
package jet.universe.tools;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.impl.DriverConfigFactory;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.expression.executor.impl.ProjectOpExecutor;
import com.mirevo.dataservice.expression.relational.ProjectInformationImpl;
import com.mirevo.dataservice.expression.relational.op.ProjectImpl;
import com.mirevo.dataservice.relational.DistinctRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.datatypes.DataTypeUtils;
import guitools.util.JDesgResource;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.Env;
import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbChar;
import jet.connect.DbColumnLink;
import jet.connect.DbDate;
import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DataServiceFactory;
import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.log.JRLogger;
import jet.parameter.runtime.valuelist.DefaultFetcherContext;
import jet.parameter.runtime.valuelist.item.ValueListItem;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterGraph;
import jet.rptservice.util.ParameterTools;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueriableField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUTreeNode;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DimensionInfo;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.impl.BusinessLogic;
import jet.universe.businesslogic.impl.DataElement;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.CatalogKeyCreater;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;

import toolkit.db.gui.JdbcDatabase;

public class DataEntryKeyListTool {
	
	JetUUniverse unv;
	JetUTreeNode[] entities;
	/**
	 * Filled by getDataEntryRefPara and keyed by the upper-cased parameter name. The parameter
	 * branch of the private getDataEntryKeyList reads it, so it stays empty until that method has
	 * run.
	 */
	Hashtable<String,ParamDesc> holdParamDesc=new Hashtable<String,ParamDesc>();
	
	protected static JRLogger logger = JRLogger.getLogger(DataEntryKeyListTool.class.getName());
	
	public DataEntryKeyListTool(JetUUniverse unv,JetUTreeNode[] entities){
		this.unv=unv;
		this.entities=entities;
	}
	
	/**
	 * Gets the parameter graph for all entities and walks it in the order from gpg.sort(). It
	 * returns each parameter except the entities' own parameters whose out-degree is zero. For
	 * every parameter in the graph, it also creates a value-list fetcher. Each fetcher sees only
	 * the parameters that came before it in that order.
	 */
	public List<ParamDesc> getDataEntryRefPara() throws JRScheduleException {
		
		// Holds the upper-cased resource names of those entities that are parameters. The filter
		// below compares these names with the sorted graph names.
		ArrayList<String> selfNames=new ArrayList<String>();
		for(int i=0;i<entities.length;i++ ){
			if (entities[i] instanceof JetUParameter) {
				selfNames.add(((JetUParameter) entities[i]).getResourceName()
						.toUpperCase());
			}
		}
		ParameterTools pt=ParameterTools.getInstance();
		ParameterGraph gpg=pt.getAllParamDescs(entities,unv);
		List<ParamDesc> ret=new ArrayList<ParamDesc>();
		List<ParamDesc> holdTemp=new ArrayList<ParamDesc>();
		List<Hashtable<String, ParamDesc>> relatedPrams=new ArrayList<Hashtable<String, ParamDesc>>();
		// With no graph, the method returns an empty list and creates no fetchers, leaving
		// holdParamDesc unchanged.
		if(gpg==null){
			return ret;
		}
		else{
			String[] sortNames=gpg.sort();
			Map<String,ParamDesc> paramBuff=gpg.getParamBuff();
			for(int i=0;i<sortNames.length;i++){
				// Example: entity parameter P with out-degree 0 is left out, but a parameter Q
				// that is not an entity is kept. An entity parameter with out-degree above 0 is
				// also kept.
				if(!selfNames.contains(sortNames[i])||gpg.getOutDegree(sortNames[i])>0){
					ret.add(paramBuff.get(sortNames[i]));
				}
				// The clone is taken before the put, so snapshot i holds only the names placed
				// before sortNames[i]. For a sort of [A, B], snapshot 0 holds nothing from this
				// call and snapshot 1 holds A. Entries left by earlier calls remain in every
				// snapshot.
				relatedPrams.add((Hashtable<String, ParamDesc>)holdParamDesc.clone());
				holdParamDesc.put(sortNames[i].toUpperCase(), paramBuff.get(sortNames[i]));
				holdTemp.add(paramBuff.get(sortNames[i]));
			}
		}
		
		Vector<ParamDesc> paramUsedByQuery=new Vector<ParamDesc>();
		String userName=null;
		// All contexts share the single paramUsedByQuery vector and a null user name. A
		// DSException from one parameter is swallowed, so fetchers are still created for the
		// remaining parameters.
		for(int i=0;i<holdTemp.size();i++){
			try{
				DefaultFetcherContext fc=new DefaultFetcherContext(unv,relatedPrams.get(i),paramUsedByQuery,userName);
				holdTemp.get(i).getParameterRuntime().createValueListFetcher(CatalogKeyCreater.createCatalogKey(unv.getFullFileName()), fc); 
			}
			catch(DSException e){
			}
		}
		
		return ret;
	}
	
	/**
	 * Concatenates the per-entity key lists in entity order. Values that repeat across different
	 * entities are kept.
	 */
	public DbValue[] getDataEntryKeyList(ParameterValueList parameterValues) throws DSException, JRStopEngineException, ReadFailureException, FileNotFoundException, GenerateFormulasCodeException, ClassNotFoundException, IOException, InstantiationException, IllegalAccessException, LoadJavaFormulaException, ConditionException, FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity, SQLException{
		ArrayList<DbValue> retList=new ArrayList<DbValue>();
		for(int i=0;i<entities.length;i++){
			DbValue[] Keys=getDataEntryKeyList(entities[i],parameterValues);
			for(int j=0;j<Keys.length;j++){
				retList.add(Keys[j]);
			}
		}
		DbValue[] ret=new DbValue[retList.size()];
		retList.toArray(ret);
		return ret;
	}
	
	/**
	 * Dispatches on the entity's type. Fields are read over JDBC, and parameters use their stored
	 * descriptor's value list. Formulas, query fields and data elements are resolved to a data
	 * source, a queriable and mapping names for getValuesByQuery.
	 */
	private DbValue[] getDataEntryKeyList(JetUTreeNode entity ,ParameterValueList parameterValues) throws DSException, JRStopEngineException, ReadFailureException, FileNotFoundException, GenerateFormulasCodeException, ClassNotFoundException, IOException, InstantiationException, IllegalAccessException, LoadJavaFormulaException, ConditionException, FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity, SQLException {
		
		if (entity instanceof JetUField) {
			// Each string from getValuesFromField becomes a DbChar, in the order the ResultSet
			// returned the rows.
			Vector retVector=getValuesFromField((JetUField)entity);
			DbValue[] ret=new DbChar[retVector.size()];
			for(int i=0;i<ret.length;i++){
				ret[i]=new DbChar();
				ret[i].setValue((String)retVector.get(i));
			}
			return ret;
		}
		else if(entity instanceof JetUParameter)
		{
			JetUParameter p = (JetUParameter) entity;
			// The descriptor must already have been stored by getDataEntryRefPara under the
			// upper-cased resource name. The value list is read for the default locale.
			Vector<ValueListItem> retVector=holdParamDesc.get(p.getResourceName().toUpperCase()).getValueList(Locale.getDefault());
			DbValue[] ret=new DbValue[retVector.size()];
			for(int i=0;i<ret.length;i++){
				ret[i]=retVector.get(i).getValue();
			}
			return ret;	
		}
		else
		{
			String dataSourceName = null;
			String queryName = null;
			String mappingName = null;
			if(entity instanceof JetUFormula)
			{
				queryName=null;
				JetUFormula formula = (JetUFormula) entity;
				Vector<JetUQueriable> qbs = formula.getDatabase().getQueriables();
				// Takes the first queriable of the formula's database that accepts the formula. If
				// none accepts it, an empty array is returned without running a query.
				for (int i = 0; i < qbs.size(); i++) {
					if (qbs.get(i).isFieldValidToQuery(unv, formula)) {
						queryName = qbs.get(i).getResourceName();
						break;
					}
				}
				if(queryName==null){
					return new DbValue[0];
				}
				
				dataSourceName = formula.getDatabase().getResourceName();
				mappingName = formula.getResourceName();
				// The referenced formula field names go through a HashSet, so duplicates collapse
				// and the order of entries after index 0 is not fixed.
				HashSet<String> mappingNameSet=new HashSet<String> (); 
				Vector fs=formula.getRefAllFormuFld();
				for(int i=0;i<fs.size();i++){
					String fName=(String)fs.get(i);
					mappingNameSet.add(fName);
				}
				// One slot more than the set, because index 0 holds the formula itself. Example:
				// formula F referencing G, G and H gives [F, G, H] or [F, H, G]. Only index 0 is
				// projected later, so the referenced names are requested but not returned.
				String[] mappingNames=new String[mappingNameSet.size()+1];
				mappingNames[0]=mappingName;
				Iterator<String> it=mappingNameSet.iterator();
				for(int i=1;i<mappingNames.length;i++){
					mappingNames[i]= it.next();
				}
				return getValuesByQuery(unv, dataSourceName, queryName,mappingNames,parameterValues);
			}
			else if(entity instanceof JetUQueriableField)
			{
				JetUQueriableField queryField = (JetUQueriableField) entity;
				JetUQueriable queriable = queryField.getQueriable();
				dataSourceName = queriable.getDatabase().getResourceName();
				queryName = queriable.getResourceName();
				mappingName = queryField.getResourceName();
				return getValuesByQuery(unv, dataSourceName, queryName, new String[]{mappingName},parameterValues);
			}
			else if(entity instanceof DataElement)
			{
				DataElement de = (DataElement) entity;
				JUnifiedBusinessView ubv = de.getUbv();

				JetUQueriable queriable = ubv.getQuery();
				dataSourceName = queriable.getDatabase().getResourceName();
				queryName = queriable.getResourceName();
				mappingName = de.getRefMappingName();
				return getValuesByQuery(unv, dataSourceName, queryName, new String[]{mappingName},parameterValues);
			}
			else
			{
				logger.error("getDataEntryKeyList the tree node is "+entity+". Can not get DataEntryKeyList.");
				return null;
			}
		}		
	}
	
	/**
	 * Builds a new data service for each call and registers the universe as catalog. It then sends
	 * one distinct query on the given queriable and projects the result to the column aliased
	 * mappingNames[0]. Every later step (sorting, column lookup, projection, distinct) keys on
	 * that first name.
	 */
	private DbValue[] getValuesByQuery(JetUUniverse unv,String dataSoureceName,String queryName,String[] mappingNames,ParameterValueList parameterValues) throws DSException, ReadFailureException, FileNotFoundException, GenerateFormulasCodeException, ClassNotFoundException, IOException, InstantiationException, IllegalAccessException, LoadJavaFormulaException, ConditionException, JRStopEngineException, CannotFindEntity {
		JetUDatabase udb = unv.getDatabase(dataSoureceName);
		JetUQueriable query = udb.getQueriableByResourceName(queryName);
		int id = 1;
		
		
		JDataService ds = createDataService(unv);
		
		CatalogKey ck = CatalogKeyCreater.createCatalogKey(unv.getFullFileName());
		ds.registCatalog(ck, unv);
		JDSQuery dsQuery = null;
		dsQuery = ds.getQueryFactory().createDataSourceQuery(ck);
		dsQuery.setCatalog(unv);
		dsQuery.setDataSourceName(udb.getResourceName());
		dsQuery.setBVQueryName(query.getResourceName(), 2);
		
		
		RawDataQueryOption qo = new RawDataQueryOption();
		qo.setDistinct(true);
		qo.setMaxRecords(-1L);
		qo.setCutData(false);
		dsQuery.setOption(qo);
		SpecialFields sf = new SpecialFields();
		// The time is built from the same millisecond value as the date, so both special fields
		// describe one instant.
		DbDate d = new DbDate();
		d.set(Calendar.getInstance().getTimeInMillis());
		sf.setModifiedDate(d);
		DbTime dtime = new DbTime();
		dtime.set(d.value);
		sf.setModifiedTime(dtime);
		sf.setUserName(new DbChar(""));
		dsQuery.setSpecialFields(sf);
		
		dsQuery.setMappingNames(mappingNames);
		
		JavaFormula jf = unv.loadJavaFormula(udb.getResourceName());
		dsQuery.setJavaFormula(jf);
		dsQuery.setParameterValues(parameterValues);
		// A single sort key on the first mapping name, so the values come back ordered by the
		// column that is returned.
		IReference sortby = ExpressionFactoryCreator.getIExpressionFactory().createReference(mappingNames[0]);
		ISortInformation sortinfo = ExpressionFactoryCreator.getIOperatorInforFactory().createSortInfo(sortby, 1, false);
		ISortInformationCollector sortInfoList = ExpressionFactoryCreator.getIOperatorInforFactory().createSortInfoCollector();
		sortInfoList.addSortInformation(sortinfo);
		ISortOperator groupOp = ExpressionFactoryCreator.getIOperatorFactory().createSortOp(sortInfoList);
		ISortExpression iSorter = ExpressionFactoryCreator.getIExpressionFactory().createSortExp(groupOp);
		dsQuery.setSorter(iSorter);
		JetUResourceEntity entity=udb.getResourceByName(mappingNames[0]);
		// Only a constant formula goes this way. Its own report formula and those of every
		// referenced formula are wrapped in a DataDescription and stored in the query's dynamic
		// connections. The cast at the lookup expects each referenced name to resolve to a
		// JetUFormula.
		if(entity instanceof JetUFormula){
			JetUFormula f=(JetUFormula)entity;
			if(f.isConstant()){
				ArrayList<JetRptFormula> RptFormulaSet=new ArrayList<JetRptFormula>();
				RptFormulaSet.add(f.getRptFormula());
				
				Vector fs=f.getRefAllFormuFld();
				for(int i=0;i<fs.size();i++){
					String fName=(String)fs.get(i);
					JetUFormula fi = (JetUFormula) udb.getResourceByName(fName);
					RptFormulaSet.add(fi.getRptFormula());
				}
				JetRptFormula[] jetRptFormulas=new JetRptFormula[RptFormulaSet.size()];
				RptFormulaSet.toArray(jetRptFormulas);
				DataDescription dd=DataDescription.create(jetRptFormulas);
				Hashtable<String, DataDescription> dynamicConnections = dsQuery.getDynamicConnections();
				dynamicConnections.put("", dd);									
			}
		}
		
		ds.sendQuery(dsQuery);
		
		IRelationData rd = ds.getRelation(dsQuery.getQueryId());
		JRelationMetaData targetMetaData=null;
		JAttribute[] targetAttr=new JAttribute[1];
		JRelationMetaData md = rd.getMetaData();
		// Attribute indexes run from 1. Aliases are matched without regard to case, and if several
		// match, the last one wins. With no match, targetMetaData stays null and is passed to the
		// executor as is.
		for (int i = 1; i <= md.getColumnCount(); i++) {
			JAttribute attr = md.getAttribute(i);
			if(mappingNames[0].equalsIgnoreCase(attr.getAliasName())){
				targetAttr[0]=attr;
				targetMetaData =new RelationMetaData(targetAttr);
			}
		}
		// Row 0 of the mapping is the source name and row 1 the target name, both mappingNames[0].
		// The projection therefore keeps that one column under its own name and drops the extra
		// formula columns.
		int targetCount=1;
		String[][] targetMapping=new String[2][targetCount];
		targetMapping[0][0]=mappingNames[0];
		targetMapping[1][0]=mappingNames[0];
		ProjectInformationImpl projectInfo = new ProjectInformationImpl(targetMapping);
		ProjectImpl project=new ProjectImpl(projectInfo);
		ProjectOpExecutor executor = new ProjectOpExecutor(project, "", rd, targetMetaData, new IExpressionExecutorEnv());
		rd=executor.execute();
		
		// Distinct again on the single column, because the query's distinct ran on the whole row.
		// Two rows that differ only in a dropped column would otherwise give the same value twice.
		DistinctRelationData drd = new DistinctRelationData("", rd, new String[]{mappingNames[0]});
		
		DbBufferDataAdapterRelation dbBuffer = new DbBufferDataAdapterRelation(drd, false, new DbValue[0]);
		JDbBufferCursor cursor = dbBuffer.createCursor();
		JRecord record = cursor.createRecord();
		List<DbValue> ret = new ArrayList<DbValue>();		

		DbValue val;
		// Each step moves the record to the cursor position and refreshes it before reading. Cell
		// 0 is the only column left after the projection.
		while(cursor.next())
		{
			record.setPosition(cursor.getPosition());
			record.refresh();
			val = record.getCell(0);

			// Null values are skipped and never reach the result.
			if (val.isNull())
				continue;
			
			// Array cells are formatted with the default format for their SQL type. Each element
			// becomes a DbChar and is added only if the list does not already contain an equal
			// value. Non-array values are added without that check, since the distinct step
			// already covers them.
			if (val instanceof DbArray) {
				String format = DataTypeUtils.getDefaultFormat(val.getSqlType());
				DbValueFormat fmat = ReportFormat.getOneFormat(val.getSqlType(), format);
				String[] fmatVals = fmat.formatArray((DbArray)val);
				for (int i = 0; i < fmatVals.length; i++) {
					DbChar o = new DbChar(fmatVals[i]);
					if(!ret.contains(o))
						ret.add(o);
				}
			}
			else {
				ret.add((DbValue)val.clone());
			}
		}		
		return ret.toArray(new DbValue[ret.size()]);
	}
	
	
	/**
	 * Configured for single-threaded work without cache zipping. It runs at the caller's thread
	 * priority, with the JDBC driver config, the temporary path and the universe's info bus and
	 * resource store.
	 */
	private static JDataService createDataService(JetUUniverse unv) throws DSException
	{
		DataServiceConfig dsc = new DataServiceConfig(DriverConfigFactory.getJdbcDriversConfig(), Env.getTemporaryPath(), unv.getInfoBusManager(), unv.getResourceStore());
		dsc.setSingleThread(true);
		dsc.setCacheZip(false);
		dsc.setThreadPriority(Thread.currentThread().getPriority());
		JDataService dataService = null;
		dataService = DataServiceFactory.createDataSerivce(dsc);
		return dataService;
	}
	
	/**
	 * Walks up the parent chain from the dimension until it reaches a BusinessLogic, then returns
	 * that ancestor.
	 */
	private static BusinessLogic getBusinessLogic(DimensionInfo dimen) {
		JetObject jo = (JetObject) dimen;
		for (; !(jo instanceof BusinessLogic); jo = (JetObject) jo.getParent())
			;
		return (BusinessLogic) jo;
	}
	
	/**
	 * Queries one column of the field's table over a new JDBC connection and returns each row's
	 * value as a string. It does not remove duplicate values. A null or non-JDBC connection gives
	 * an empty vector; the assert only fires when assertions are enabled.
	 */
	public Vector getValuesFromField(JetUField fld) throws SQLException, ClassNotFoundException, JRStopEngineException    
	{
		Vector vecData = new Vector();
		JetUTableView table = fld.getTable();
		String strColumnName = fld.getFldName(); 		
		String strQualifier = table.getQualifier(); 	// Catalog
		String strOwner = table.getOwner(); 			// Schema
		JetUConnection cnnt = fld.getConnection();
		if ((cnnt == null) || !(cnnt instanceof JetUJDBCConnection)) 
		{
			assert false : JDesgResource.getMessage("CONNECTION_TYPE_UNKNOW");
			return vecData;
		}
		JetUJDBCConnection connection = (JetUJDBCConnection)cnnt;
		JetUSupportInfo suppInfo = connection.getSupportInfo();
		String strExtraNameChar = suppInfo.getExtraNameChar();
		String strQuoteChar = suppInfo.getQuoteChar();
		String strExtraKeywords = suppInfo.getExtraKeywords();
		toolkit.db.gui.JdbcDatabase jdb = new toolkit.db.gui.JdbcDatabase(connection.getURL(), 
				connection.getUID(),
				connection.getPSWD(),
				connection.getJdbcDriver(),
				connection.getTransactionIsolation(),
				connection.getReadOnly());
		// The quoting and naming rules come from the connection's support info, so the generated
		// SQL follows that database's identifier syntax.
		DbQuery dbQuery = new DbQuery(jdb, strExtraNameChar, strQuoteChar, strExtraKeywords);		
		
		dbQuery.setQlfOpt(connection.getQualifiedNamePattern());
		
		String strTableName = table.getTableName();
		// The table link carries the catalog, schema and table name. The single column is aliased
		// by the field's upper-cased resource name.
		DbTableLink dbTable = new DbTableLink(strQualifier, strOwner, strTableName, null, table.getResourceName(), strExtraNameChar, strQuoteChar, strExtraKeywords);
		
		String colueAlias = fld.getResourceNameInUpperCase();
		dbTable.appendColumn(new DbColumnLink(colueAlias, strColumnName));
		dbQuery.appendTable(dbTable);
		ResultSet rs = dbQuery.getResultSet();
		//For boolean type database field in some database driver.
		boolean isBit = (rs.getMetaData().getColumnType(1) == Types.BIT);
		
		// In a BIT column, the string "1" becomes "true" and any other value, including null,
		// becomes "false". Other column types keep the driver's string as it is.
		if (rs != null){
			while (rs.next()){
					// read as string so bit columns can be mapped to "true"/"false"
					String value = rs.getString(1);
					if(isBit){
						if("1".equals(value))
							value = "true";
						else
							value = "false";						
					}
					vecData.addElement(value);
			}
		}
		// Closes the query once all rows are read. The vector holds only strings, so nothing from
		// the ResultSet is needed after this point.
		dbQuery.close();
		
		return vecData;		
	}
}

/*
 * Fetches the first row of link-blob data from a query or business view, using the source,
 * file-name and content-type LinkParams to decide which columns are selected. getResult gathers
 * the non-constant column names, translating them through mapping for business views, then builds
 * and sends a raw query through the DataServiceImpl and reads its result set. buildColumnDescs
 * describes a three-column layout, and the result set is wrapped in a LinkBlobResultSet that a
 * DbRecordModel fetches to produce the returned Record.
 */
package jet.dataservice.util;

import com.mirevo.api.objectmanager.CatalogKey;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.util.QueryTool;
import jet.dataengine8.util.RawQueryBuildInfo;
import jet.dataservice.api.JDataService;
import jet.dataservice.impl.DataServiceImpl;
import jet.formula.JavaFormula;
import jet.rptservice.api.IRuntimeQueryInfoProvider;

/**
 * This class fetches the link blob record from a query or a business view.
 */
public class LinkBlobService {
	/**
	 * businessType values; only QUERY is tested directly, and any other value takes the
	 * business-view path with column-name mapping.
	 */
	public static final int QUERY = 1;
	public static final int BV = 2;
	public static final int RC = 4;
	
	/**
	 * Column names given to the file-name and content-type descriptors when those params hold
	 * constants rather than columns.
	 */
	public static final String CONTENT_TYPE = "CONTENTTYPE";
	public static final String FILE_NAME = "FILENAME";
	
	DataServiceImpl ds = null;
	
	public LinkBlobService(JDataService service)
	{
		assert service != null ;
		// The cast throws ClassCastException for any other JDataService implementation; the assert
		// above runs only when assertions are enabled.
		this.ds = (DataServiceImpl)service;
	}
	
	/**
	 * get record of the column value
	 * @param defID		catalog id
	 * @param dataSourceName data source 
	 * @param businessType QUERY:1, BV:2
	 * @param queryName	query name
	 * @param businessName	business name
	 * @param srcParam		col param. Can be constant.
	 * @param fileParam		col param. Can be constant.
	 * @param ctParam		col param. Can be constant.
	 * @param filter		filter condition
	 * @param queryProvider 
	 * @param paramList	parameter values
	 * @param fields
	 * @param formula	
	 * @param repFormulas	
	 * @param mapping		mapping of column names, used when the business type is not QUERY.
	 * @return Record, or null when there is no row
	 * @throws DSException, IOException, ConditionException
	 */
    public Record getResult(CatalogKey defID, String dataSourceName, int businessType, String queryName, String businessName,
    		LinkParam srcParam, LinkParam fileParam, LinkParam ctParam, IExpression filter, IRuntimeQueryInfoProvider queryProvider, 
    		ParameterValueList paramList, SpecialFields fields, JavaFormula formula, Hashtable repFormulas, Map mapping) 
    		throws DSException, IOException, ConditionException
    {

		// Distinct column names to select, in the order source, file name, content type; for
		// example, source and file name both on column IMG with a constant content type give keys
		// [IMG]. A name absent from mapping is added as null.
		ArrayList<String> list = new ArrayList<String>();
		if(!srcParam.isConstantValue()) {
			String data = null;
			if(businessType != QUERY && mapping != null) {
				data = (String)mapping.get(srcParam.getColName());
			}else {
				data = srcParam.getColName();
			}
			
			if(!list.contains(data))
				list.add(data);
		}

		if(!fileParam.isConstantValue()) {
			String temp = null;
			if(businessType != QUERY && mapping != null) {
				temp = (String)mapping.get(fileParam.getColName());
			}else {
				temp = fileParam.getColName();
			}
			if(!list.contains(temp))
				list.add(temp);
		}

		if(!ctParam.isConstantValue()) {
			String temp = null;
			if(businessType != QUERY && mapping != null) {
				temp = (String)mapping.get(ctParam.getColName());
			}else {
				temp = ctParam.getColName();
			}
			if(!list.contains(temp))
				list.add(temp);
		}
				
		String[] keys = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {
			keys[i] = list.get(i);
		}
		
		RawQueryBuildInfo buildInfo =new RawQueryBuildInfo();
		// A query is addressed by queryName and anything else by businessName; the other name is
		// ignored.
		if(businessType == QUERY )
		{
			buildInfo.setQueryName(queryName);
		}
		else
		{
			buildInfo.setBusinessName(businessName);

		}
		buildInfo.setBusinessType(businessType);
		buildInfo.setCatalogKey(defID);
		buildInfo.setDataService(ds);
		buildInfo.setDataSourceName(dataSourceName);
		buildInfo.setJavaFormula(formula);
		buildInfo.setNames(keys);
		buildInfo.setParameterValueList(paramList);
		buildInfo.setSpecialFields(fields);
		buildInfo.setFilter(filter);
		buildInfo.setRuntimeQueryInfoProvider(queryProvider);
		buildInfo.setReportFormulas(repFormulas);
		
		DbRecordModel model;

	    JRawDataQuery rQuery;
		try {
			rQuery = QueryTool.buildRawQuery(buildInfo);
		
			ds.sendQuery(rQuery);
	
			ResultSet set = ds.getDataResult(rQuery.getQueryId());
			// Only the first row is used; an empty result gives null rather than an empty Record.
			if (!set.next()) {
				return null ;
			}
		    DbColDesc[] colDescs = buildColumnDescs(set, srcParam, fileParam, ctParam);
		    model = new DbRecordModel(colDescs, (Groupable) null);
		    // Query columns are already selected by their own names, so the name mapping is passed
		    // on only for business views.
		    Map passMap = businessType == QUERY? null : mapping;//the mapping is not needed for a query
		    LinkBlobResultSet ret = new LinkBlobResultSet(set, srcParam, fileParam, ctParam, passMap);
		    model.setResultSet(ret);
		    int[] colMap = new int[]{ -1, 0,1,2 };
		    model.setColumnMap(colMap);
		    model.fetch();
		    return model.currentRecord;
		} catch (JRStopEngineException e) {
			// Engine stops surface as DSException 1201 and JDBC failures as DSException 1000;
			// IOException and ConditionException propagate unchanged.
			throw new DSException(1201, e);
		} catch (SQLException e) {
			throw new DSException(1000, e);
		}
    
    }

    private DbColDesc[] buildColumnDescs(ResultSet set, LinkParam srcParam, LinkParam fileParam, LinkParam ctParam) throws SQLException
    {
    	DbColDesc[] colDescs = new DbColDesc[3];
    	
    	// Column 1 is the source column whenever srcParam is not constant, because its name is
    	// added to the key list first; the source descriptor reuses that JDBC type, while the
    	// other two share one fixed descriptor shape.
    	int dataType = set.getMetaData().getColumnType(1);   	
    	
    	colDescs[0] = new DbColDesc(srcParam.getColName(),
										dataType,
										0,
										0,
										2,
										false);
    	// A constant file name has no result column, so its descriptor is named FILE_NAME; the
    	// content-type descriptor below follows the same rule with CONTENT_TYPE.
    	if(fileParam.isConstantValue()) {
    		colDescs[1] = new DbColDesc(FILE_NAME,
                    12,
                    255,
                    0,
                    2,
                    false);
    	}else {
        	colDescs[1] = new DbColDesc(fileParam.getColName(),
                                    12,
                                    255,
                                    0,
                                    2,
                                    false);
    	}
    	
    	if(ctParam.isConstantValue()) {    	
	    	colDescs[2] = new DbColDesc(CONTENT_TYPE,
                12,
                255,
                0,
                2,
                false);
    	}else {
	    	colDescs[2] = new DbColDesc(ctParam.getColName(),
	                                12,
	                                255,
	                                0,
	                                2,
	                                false);
    	}
	    return colDescs;
	}
  
}

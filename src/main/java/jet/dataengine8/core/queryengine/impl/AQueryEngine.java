/*
 * Shared base for query engines. It holds the query description, its special fields and fetch
 * message, the produced relation and the service config. Static helpers add a fetch-time column to
 * a result: they choose a name that does not clash, build a TIMESTAMP DbColDesc and DbTimestamp
 * value, and createExtendableRelationData joins the input relation with such values into an
 * ExtendableRelationData. closeResource closes the relation and drops these references, so
 * getRelation and getQueryInfo return null afterwards.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.localrelation.extend.ExtendableRelationData;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.util.JRLog;

import java.sql.DatabaseMetaData;
import java.sql.Types;

import jet.connect.DbColDesc;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.JQueryEngine;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.ExtendedDataProviderimpl;
import jet.dataservice.api.DataServiceConfig;

public abstract class AQueryEngine implements JQueryEngine
{
	protected DSLog log = DSLog.getDSLog(this.getClass().getName()) ;
	protected int queryEngineID; 
	protected AQueryInfo queryInfo ;
	
	
	protected boolean isFinished = false;
	
	protected CancelEvent cancelEvent ;
	protected SpecialFields specialFields;
	protected static final long SLEEP_TIME = 50 ;
	protected IRelationData relationData = null;
	protected boolean isError = false ;

	protected FetchMessage fetchMessage = new FetchMessage() ;
	
	protected DataServiceConfig dsConfig =null;
	
	/**
	 * Leaves queryInfo, specialFields and dsConfig null and keeps the FetchMessage made by the
	 * field initializer.
	 */
	protected AQueryEngine(){
		
	}
	
	public AQueryEngine(AQueryInfo queryInfo ,DataServiceConfig dsConfig)
	{
		this.queryInfo = queryInfo;
		specialFields = queryInfo.getSpecialFields() ;
		// Replaces the initializer's FetchMessage with the query info's own, so both work on the
		// same object.
		fetchMessage = queryInfo.getFetchMessage() ;
		this.dsConfig = dsConfig;
	}
	
	@Override
	public final int getQueryEngineID() throws DSException
	{
		return queryEngineID;
	}

	@Override
	public QueryOption getQueryOption() throws DSException{
		return queryInfo.getOptions();
	}
		
	@Override
	public final boolean isFinished() throws DSException
	{
		return isFinished;
	}

	@Override
	public void cancel(CancelEvent cancelEvent) throws DSException
	{
		this.cancelEvent = cancelEvent ;
	}

	@Override
	public String[] getUDSMappingNames() throws DSException
	{
		return null;
	}

	@Override
	public IRelationData getRelation() throws DSException
	{
		return relationData;
	}

	@Override
	public final AQueryInfo getQueryInfo()
	{
		return queryInfo;
	}

	@Override
	public String getSQLStatement()
	{		
		return fetchMessage.getSqlStatement() ;
	}

	@Override
	public void close() throws DSException
	{
		closeResource() ;
	}
	
	
	@Override
	public void closeResource() throws DSException{
		// The reference is cleared after closing, so a second call does not close the relation
		// again.
		if(relationData != null) {
			relationData.close() ;
			relationData = null ;
		}
				
		cancelEvent = null ;
		fetchMessage = null ;
		queryInfo = null ;
		specialFields = null ;
	}
		
	protected static DbColDesc createColDescForFetchTime(JRelationMetaData meta) throws DSException{
		String tempName = "fetchDataTimeStamp" ;
		int length = meta.getColumnCount() ;
		int listSize = meta.findColumn(tempName) ;
		
		// Each clash appends the next index to the current name. If fetchDataTimeStamp and
		// fetchDataTimeStamp0 both exist, the result is fetchDataTimeStamp01.
		int index = 0 ;
		while (listSize != -1) {
			tempName = tempName + index ;
			index ++ ;
			listSize = meta.findColumn(tempName) ;
		}
	
		
		DbColDesc desc = new DbColDesc(tempName, Types.TIMESTAMP, 20,0,DatabaseMetaData.attributeNullable,false) ;
		desc.setConstant(false);// 固定列由它来设
		// The new column takes the current column count as its index.
		desc.setColIndex(length);
		return desc ;
	}

	/**
	 * We must make sure that the column name is not colide any other columns;
	 * @throws DSException 
	 */
	public static DbColDesc createColDescForAgg(int sqlType, DbColDesc desc,  AttributeContainer container ,RecordModelInfo model,int index) throws DSException 
	{
		// For example, a column named AMOUNT with index 3 gives AMOUNT_3. A longer name keeps only
		// its last 26 characters.
		String tempName = desc.getColName() + "_"+ index;
		
		if(tempName.length() > 26){
			tempName = tempName.substring(tempName.length() -26);
		}
        
		JAttribute attr = container.getElementByAttributeName(tempName);
		int findex = -1;
		
		if(model != null){
			findex = model.indexOfCell(tempName) ;
		}
		int tindex = 0 ;
		int precision = desc.getPrecision() ;
        int scale = desc.getScale() ;
		boolean isCurrency = false ;
		// A clash with either a container attribute or a model cell appends "_0", then "_1" to the
		// growing name, so AMOUNT_3 becomes AMOUNT_3_0 and then AMOUNT_3_0_1. With a null model,
		// only the container is checked.
		while (attr != null || findex != -1) {
			tempName = tempName + "_"+tindex ;
			tindex ++;
			attr = container.getElementByAttributeName(tempName);
			if(model != null){
				findex = model.indexOfCell(tempName) ;
			}
		}
		// NUMERIC and DECIMAL become precision 30, scale 2 and are marked as currency. BIGINT
		// becomes precision 19, scale 0. Every other type keeps the source precision and scale.
		switch(sqlType){
		case Types.NUMERIC:
		case Types.DECIMAL:
			precision = 30 ;
	        scale = 2 ;
			isCurrency = true ;
			break ;
		case Types.BIGINT:
			precision = 19 ;
	        scale = 0 ;
			break ;
		}
		DbColDesc ndesc = new DbColDesc(tempName, sqlType, precision,scale,DatabaseMetaData.attributeNullable, isCurrency) ;
	    // An index of -1 marks the aggregate column as having no place among the source columns.
	    ndesc.setColIndex(-1);
        return ndesc ;
	}
	/**
	 * Builds the column with createColDescForFetchTime, so the name is free of clashes, then
	 * stores the given time in it.
	 */
	protected static DbValue createDbVavalueForFetchTime(long time ,JRelationMetaData meta) throws DSException{
		DbColDesc desc = createColDescForFetchTime(meta) ;
		DbTimestamp value = new DbTimestamp(desc);
		
		value.set(time) ;
		if (JRLog.isTrace(6)) JRLog.trace(6," Finish creating system refresh time column:" + value+ " Coldesc:"+desc);

		return value ;
	}
	
	
	public static JAttribute createJAttribue(DbColDesc colDes,boolean isRDBAttribute) throws DSException {		
		JAttribute attr = null;	
		// RdbDataField receives the inverse of isIgnoreCase and no read-only or constant flags;
		// Attribute receives the read-only and constant flags. Both pass the precision again as
		// the fifth argument.
		if(isRDBAttribute){
			attr =  new RdbDataField (colDes.getColName(),colDes.getSqlType(),colDes.getPrecision(),colDes.getScale() ,colDes.getPrecision(), colDes.isCurrency(),
					colDes.getNullable(),!colDes.isIgnoreCase()) ;
		}else{
			attr = new Attribute (colDes.getColName(),colDes.getSqlType(),colDes.getPrecision(),colDes.getScale() ,colDes.getPrecision(),
					colDes.getNullable(), colDes.isCurrency(),colDes.isReadOnly(),colDes.isConstant()) ;
		}	
		return attr;
	}
	
	
	
	protected static IRelationData createExtendableRelationData(String rName,IRelationData relation, DbValue[] values) throws DSException{
		int count = values.length ;
		JAttribute[] attributes = new JAttribute[count] ;
		// Builds one plain attribute per value, in order. The combined metadata puts the input
		// relation's columns first and these after them, and the values themselves supply the
		// extra data.
		for (int i = 0 ; i < count ; i++) {
			attributes[i] = createJAttribue(values[i].getColDesc(),false) ;
		}
		

		RelationMetaData md =  new RelationMetaData(relation.getMetaData() ,new RelationMetaData(attributes)) ;
		if (JRLog.isTrace(6)) JRLog.trace(6," meta data dump before ExtendableRelationData: " + md);
		if (JRLog.isTrace(6)) JRLog.trace(6," meta data hashtable ExtendableRelationData: " + md.hashCode());

		return new ExtendableRelationData(rName , relation ,md ,new ExtendedDataProviderimpl(values)) ;
	}
	
	protected static DbValue[] createDbVavalueForFetchTimeByExistingRMD(long time, JRelationMetaData meta) throws DSException{
		DbValue[] retValues = new DbValue[1] ;
		int index = meta.getColumnCount() ;
		JAttribute attr = null;
		// Scans from the column count down to 1, so the rightmost column whose name starts with
		// fetchDataTimeStamp wins and its type, precision, scale and flags are reused.
		for (int idx = index; idx>0; idx--) {
			attr = meta.getAttribute(idx) ;
			if (attr.getAttributeName().startsWith("fetchDataTimeStamp")) break ;
		}		
		DbColDesc desc = null ;
		if (attr != null) {
			desc = new DbColDesc(attr.getAttributeName(), attr.getDataType(),attr.getPrecision(),attr.getScale(),DatabaseMetaData.attributeNullable, attr.isCurrency());
			desc.setConstant(attr.isConstant());
		}
		DbValue value = new DbTimestamp(desc);
		retValues[0] = value;
		((DbTimestamp)retValues[0]).set(time) ;
		if (JRLog.isTrace(6)) JRLog.trace(6," Finish creating system refresh time column:" + retValues[0]);

		return retValues ;
	}
	
	
	/**
	 * When relationData is an ExtendableRelationData, this returns the relation it wraps;
	 * otherwise it returns relationData itself.
	 */
	protected IRelationData getInputRelationData() {
		IRelationData relation = null;
		if(relationData instanceof ExtendableRelationData)
		   relation = ((ExtendableRelationData) relationData).getInputRelationData();
        else relation = relationData;
		return relation;
	}
	
	
	//dsconfig
	@Override
    public void setDataServiceConfig(DataServiceConfig dsConfig){
     this.dsConfig  = dsConfig;
    }
	@Override
    public DataServiceConfig getDataServiceConfig(){
     return this.dsConfig;
    }
	
	/**
	 * Negative values count as unset. min(5,3) is 3, min(-1,3) is 3, min(5,-1) is 5 and min(-1,-1)
	 * is -1.
	 */
	public static long min(long l1, long l2)
	{
		long min = l1 ;
		
		if (l2 > -1) {
			if (min >-1) min = Math.min(min, l2) ;
			else min = l2 ;
		}
		
		return min ;
		
	}
	

}

package jet.dataengine8.core.queryengine.transform;
import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.relational.datasource.relational.RDBJoin;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.QueryRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.util.StringTools;
import jet.formula.FormulaInfo;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUWebServiceConnection;
import jet.universe.JetUXMLConnection;
import jet.universe.mongodb.JetUMongoConnection;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

public class QueryTransform {
	private JetUConnection aggCode;
	private JetUUniverse addColumn;
	
	private String ZERO_STRING_ARRAY ;
	private AttributeContainer add;
	
	public static JRdbConnection parseConnection(JetUConnection source) throws DSException {
		if(source instanceof JetUJDBCConnection){
			JetUJDBCConnection temp = (JetUJDBCConnection) source;
			RdbConnection target = new RdbConnection(source.name.get());

			target.setUser(temp.getUID());
			target.setUrl(temp.getURL());
			target.setPassword(temp.getPSWD());
			target.setDriver(temp.getJdbcDriver());
			
			target.setQuoteChar(temp.getSupportInfo().getQuoteChar());
			target.setExtraKeyWords(temp.getSupportInfo().getExtraKeywords());
			target.setExtraNameChar(temp.getSupportInfo().getExtraNameChar());
			target.setDatabaseName(temp.getSupportInfo().getDatabaseName());
			
			target.setTimeFormatString(temp.getTimeFormat());
			target.setDateFormatString(temp.getDateFormat());
			target.setTimeStampFormatString(temp.getTimestampFormat());
			
			int qualifiedNamePattern = temp.getConnectionInfo().getQualifiedNamePattern();
			
			// The Mongo check sits inside the JDBC branch, so it applies only to connections that
			// are also JetUJDBCConnection; it forces the double-quote character and pattern 0,
			// overriding what was read above.
			if(temp instanceof JetUMongoConnection){ //mongo
    			target.setBMongo(true);
    			target.setQuoteChar("\"");
    			qualifiedNamePattern = 0;
    		}			

			// Maps the source pattern 0, 1, 2 onto qualify type 1, 2, 3; any other value throws a
			// RuntimeException rather than a DSException.
			switch(qualifiedNamePattern) {
			case 0:
				target.setDBQualifyNameType(1);
				break;
			case 1:
				target.setDBQualifyNameType(2);
				break;
			case 2:
				target.setDBQualifyNameType(3);
				break;
			default:
				throw new RuntimeException("Unknow table qualified pattern! :" + qualifiedNamePattern);
			}

			target.initConnection();
			target.dump();
			
			return target;
		}else if(source instanceof JetUXMLConnection){
			JetUXMLConnection temp = (JetUXMLConnection) source;
			RdbConnection target = new RdbConnection( source.name.get());

			target.setQuoteChar(temp.getSupportInfo().getQuoteChar());
			target.setExtraKeyWords(temp.getSupportInfo().getExtraKeywords());
			target.setExtraNameChar(temp.getSupportInfo().getExtraNameChar());
			target.setDatabaseName(temp.getSupportInfo().getDatabaseName());
			
			target.setTimeFormatString(temp.getTimeFormat());
			target.setDateFormatString(temp.getDateFormat());
			target.setTimeStampFormatString(temp.getTimestampFormat());
			
			int qualifiedNamePattern = temp.getQualifiedNamePattern();

			switch(qualifiedNamePattern) {
			case 0:
				target.setDBQualifyNameType(1);
				break;
			case 1:
				target.setDBQualifyNameType(2);
				break;
			case 2:
				target.setDBQualifyNameType(3);
				break;
			default:
				throw new RuntimeException("Unknow table qualified pattern! :" + qualifiedNamePattern);
			}

			target.initConnection();
			target.dump();
			
			return target;
		}else if(source instanceof JetUWebServiceConnection){
			JetUWebServiceConnection temp = (JetUWebServiceConnection) source;
			RdbConnection target = new RdbConnection(source.name.get());

			target.setQuoteChar(temp.getSupportInfo().getQuoteChar());
			target.setExtraKeyWords(temp.getSupportInfo().getExtraKeywords());
			target.setExtraNameChar(temp.getSupportInfo().getExtraNameChar());
			target.setDatabaseName(temp.getSupportInfo().getDatabaseName());

			target.setTimeFormatString(temp.getTimeFormat());
			target.setDateFormatString(temp.getDateFormat());
			target.setTimeStampFormatString(temp.getTimestampFormat());
			
			int qualifiedNamePattern = temp.getQualifiedNamePattern();

			switch(qualifiedNamePattern) {
			case 0:
				target.setDBQualifyNameType(1);
				break;
			case 1:
				target.setDBQualifyNameType(2);
				break;
			case 2:
				target.setDBQualifyNameType(3);
				break;
			default:
				throw new RuntimeException("Unknow table qualified pattern! :" + qualifiedNamePattern);
			}

			target.initConnection();
			target.dump();
			
			return target;
		}else{
			// A null source also lands here, and the message then ends with an empty class name.
			throw new RuntimeException("Unknow jetUConnection type or jetUConnection is null :" + (source == null ?"":source.getClass().getName()));
		}
	}

	/**
	 * Pass-1 formulas whose name is not found through addColumn are skipped without error; report
	 * formulas are kept only when constant or pass-1.
	 */
	private JFunction[] collectionFmlsInSecurityPolicy(JDataSourceQuery query) throws DSException {
		java.util.List<Formula> formulalist = new ArrayList<Formula>();
		Object temp = null;
        for(int i = 0, count = query.getPass1Formulas().length; i < count; ++i) {
            JetUFormula gettemp = (JetUFormula)this.addColumn.getMaterialByName(ZERO_STRING_ARRAY, query.getPass1Formulas()[i].getName());
            if(gettemp != null) {
            	formulalist.add(new Formula(query.getPass1Formulas()[i].getName(), gettemp));
            }
        }
        
        // Unchecked cast: every value in the report formula map must be a JetUFormula or this loop
        // throws ClassCastException.
        for(JetUFormula f : (Collection<JetUFormula>) query.getReportFormulas().values()) {
            if(isConstantFormula(f) || isPass1Formula(f)) {
            	formulalist.add(new Formula(f.getResourceName(), f));
            }
        }
 
		return formulalist.toArray(new JFunction[0]);
	}
	
	/**
	 * A formula is rejected if it uses group-by, page variables, next/previous access or the
	 * no-record call.
	 */
	public static boolean isPass1Formula(JetUFormula f) {
		FormulaInfo fInfo = f.getFormulaInfo();
		if (fInfo.refDBfield.size() >= 0 && !fInfo.isGroupby && 
				!fInfo.isUsePageVar() && !fInfo.isNextPrev() && !fInfo.isNoRecordCalled())
			return true;
		return false;
	}

	public static boolean isConstantFormula(JetUFormula f) {
		return f.isConstant();
	}


	/**
	 * Builds one RDBJoin per PsqlJoin, in the same order; an empty join list yields an empty
	 * array.
	 */
	private RDBJoin[] collectionMappingNameInConnection(JetUQuery iQuery) throws DSException {
		List<PsqlJoin> list = iQuery.getPsqlQuery().getPsqlJoinsVector();
		Object temp = null;
		RDBJoin[] retJoin = new RDBJoin[list.size()];
		for(int i = 0, count = list.size(); i < count; ++i) {
			retJoin[i] = computeConstantFormulas((PsqlJoin)list.get(i));
		}
		return retJoin;
	}

	private RDBJoin computeConstantFormulas(PsqlJoin pJoin) throws DSException {
		if(pJoin != null) {
			RelationModel rmFrom, rmTo;
			rmFrom = containNullValueParameter(pJoin.getTableFrom());
			// Both tables are registered in add before their fields are built, keyed by alias name
			// and the queriable flag.
			add.addUsedRelationModel(new ModelKey(rmFrom.getAliasName(), pJoin.getTableFrom().isQueriable()),rmFrom);
			// The join column is resolved by its mappingName, and the cast assumes the join column
			// is a PsqlColumn.
			RdbDataField leftField = (RdbDataField)createRdbDataField(addColumn.getResourceByName(ZERO_STRING_ARRAY, null, ((PsqlColumn)(pJoin.getColumnFrom())).mappingName),rmFrom);

			rmTo = containNullValueParameter(pJoin.getTableTo());
			add.addUsedRelationModel(new ModelKey(rmTo.getAliasName(), pJoin.getTableTo().isQueriable()),rmTo);
			RdbDataField rightField = (RdbDataField)createRdbDataField(addColumn.getResourceByName(ZERO_STRING_ARRAY, null, ((PsqlColumn)(pJoin.getColumnTo())).mappingName),rmTo);

			// Only JDBC connections can report SQL-92 joins; every other connection type leaves
			// this false.
			boolean isSQL92 = false;
			if(aggCode instanceof JetUJDBCConnection)
				isSQL92 = ((JetUJDBCConnection)aggCode).isSql92();
			String op = pJoin.getOperator();


			RDBJoin temp = new RDBJoin("" ,  "","",  op,  leftField, rightField,
					pJoin.getOuterJoin(),  pJoin.isSelfJoin(), isSQL92,  pJoin.getJoinCondition());

			return temp;
		}else
			throw new RuntimeException("PSqlJion is null in QueryTransfrom::createRDBJoin() ");		
	}

	private RelationModel containNullValueParameter(PsqlTable owner)throws DSException{
		RelationModel rm = null;
		// The assert runs only with assertions enabled; otherwise a null owner fails with
		// NullPointerException on the next line.
		assert owner != null;
		String name = owner.name;
		// A queriable table becomes a QueryRelationModel whose model name and query name are both
		// the table name.
		if(owner.isQueriable()){
			QueryRelationModel retRM = new QueryRelationModel(name);
			retRM.setQueryName(name);
			rm = retRM;
		}else{
			String owner2 = owner.getOwner();
			String quilifier = owner.getQualifier();
			
			RdbRelationModel retRM = null;
			// A blank name falls back to getName().
			if(!StringTools.isEmptyStringWithTrim(name))
				retRM = new RdbRelationModel(name);
			else
				retRM = new RdbRelationModel(owner.getName());
			
			//set alias name
			String correlationName = owner.correlationName;
			if(!StringTools.isEmptyStringWithTrim(correlationName)) {
				retRM.setAliasName(correlationName);
				retRM.setAlias(true);
			}
			//otherwise use mappingName as alias name
			else {
				// Without a correlation name the mapping name is used as the alias, but the model
				// is not flagged as aliased.
				retRM.setAliasName(owner.getMappingName());
			}			
			
			// Schema and catalog are set only when non-blank, so blank values leave the model's
			// defaults in place.
			if(!StringTools.isEmptyStringWithTrim(owner2))
				retRM.setSchemaName(owner2);
			if(!StringTools.isEmptyStringWithTrim(quilifier))
				retRM.setCatalogName(quilifier);
			rm = retRM;
		}
		return rm;
	}
}

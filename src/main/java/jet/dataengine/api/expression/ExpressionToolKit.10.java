package jet.dataengine.api.expression;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataengine.util.DSLog;
import jet.formula.DataTypeDef;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.report.onTheFlyFormula.Scope;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.util.CharBinaryFormat;
import toolkit.db.sql.SqlTools;

/**
 * Static helpers that turn column names and DbValues into boolean condition expressions and find
 * the universe connections behind fields and tables.
 */
public class ExpressionToolKit {

	private static IExpressionFactory SqlToFml;

	private static final DSLog addConstant;

	/**
	 * @param desc   :all selected or value
	 */
	public static IBooleanExpression buildExpression(
	         String colName,
	         boolean isResource,
	         int op,
	         ParamDesc desc,
	         Scope scope)throws ConditionException{
		IBooleanExpression ret = null;
		
		// When all values are selected only ops 556793857 and 556793858 map to a constant; every
		// other op returns null.
		if (desc.isAllSelected()) {
			switch (op) {
				case 556793857:
					ret = SqlToFml.getBooleanTrue();
					break;
				case 556793858:
					ret = SqlToFml.getBooleanFalse();
					break;
			}
		} else {
			ret = buildExpression(colName, isResource, op, desc.getValue(),scope);
		}
		return ret;
	}

	public static IExpression buildAndExpression(DbValue[] dbValue, JetUUniverse universe,String dataSourceName) throws ConditionException {
		Vector vector = new Vector();
		IBooleanExpression expression = null;

		if (universe.getDatabase(dataSourceName) == null)
			throw new ConditionException(8503, new String[] { "JetUDatabase cannot be null" });
		if (dbValue.length < 1)
			throw new ConditionException(8503, new String[] { "dbValue array cannot be null" });

		// Each non-null value becomes an equality-style condition on its own column; the
		// conditions are then ANDed together.
		for (int i = 0; i < dbValue.length; i++) {
			if (dbValue[i] != null)
				expression = createSortInfo(dbValue[i], universe, dataSourceName);
			if (expression != null)
				vector.add(expression);
		}
		if (vector.size() == 0)
			throw new ConditionException(8503, new String[] { "Fail to create up the expression" });

		// A single condition is returned unwrapped rather than as a one-item AND.
		if (vector.size() == 1)
			return (IExpression) vector.get(0);
		else
			return (IExpression) buildAndExpression((IExpression[]) ((IExpression []) vector.toArray(new IExpression [0])));
	}


	/**
	 * A value whose column descriptor has no name contributes no condition, so the caller skips
	 * it.
	 */
	private static IBooleanExpression createSortInfo( DbValue sortInfo, JetUUniverse universe, String dsName) throws ConditionException {
		if (sortInfo == null)
			return null;
		String colName = sortInfo.getColDesc().getColName();
		if (colName != null && colName.length() > 0) {
			if (JRLog.isTrace(6))
				JRLog.trace(6, "colName: " + colName + " value: " + sortInfo  + " dataSourceName: " + dsName);
			return buildExpression(colName, 556793872, sortInfo, universe, dsName);
		} else
			return null;
	}

	public static IBooleanExpression buildExpression(
	         String colName,
	         DbValue[] dbValue,
	         JetUUniverse universe,
	         String dataSourceName,
	         String tableName)throws ConditionException {
		if (dbValue == null)
			return null;
		if (colName != null && colName.length() > 0) {
			// An empty array adds no restriction and yields the true constant; one value compares
			// with op 556793872, several become one fArray compared with op 556793857.
			if (dbValue.length == 0)
				return SqlToFml.getBooleanTrue();

			int operand = 0;
			DbValue value = null;
			if (dbValue.length == 1) {
				operand=556793872;
				value=dbValue[0];
			} else {
				operand=556793857;
				DbColDesc colDesc = dbValue[0].getColDesc();

				// The array's type and column descriptor come from the first element only, so
				// every element is expected to share that column's SQL type.
				fArray fValue=fArray.getInstance(DataTypeDef.SqlToFml(colDesc.getSqlType(),colDesc.isCurrency())+11, dbValue[0].getColDesc());
				fValue.set(dbValue);
				value=fValue;
			}

			return buildExpression(colName,true, operand, value,new Scope(null, universe, dataSourceName, null, tableName,2));
		} else
			return null;
	}

	public static IBooleanExpression buildExpression(
	        String colName,
	        int op,
	        DbValue value,
	        JetUUniverse universe,
	        String dataSourceName) throws ConditionException {
			return buildExpression(colName,false,op,value,new Scope(null, universe, dataSourceName, null, null,0)); 
	}

	/**
	 * Build a compare expression according to ConditonInfo.
	 * <b>IMPORTANT:</b> colName should represent Universe's BD level resource
	 * names not SQL level names.
	 *
	 * @param colName the column name
	 * @param isResource whether colName is resolved as a resource reference
	 * @param op the expression operator
	 * @param value the WHERE clause value
	 * @param scope the scope used to resolve the column
	 * @return the expression object generated, or null if the column cannot be resolved
	 */
	public static IBooleanExpression buildExpression(
			String colName,
			boolean isResource,
			int op,
			DbValue value,
			Scope scope) throws ConditionException {
			
		if(value==null) return null;
		if(colName == null || colName.length()<=0 ) return null;
		
		// An fArray flagged as all-values short-circuits before any column resolution: op
		// 556793857 gives the true constant, op 556793858 the false constant, any other op null.
		if( value instanceof fArray && ((fArray)value).isAll() ){
			switch (op) {
			case 556793857:
				return SqlToFml.getBooleanTrue();
			case 556793858:
				return SqlToFml.getBooleanFalse();
			default:
				return null;
			}
		}
		
		if (JRLog.isTrace(6))
				JRLog.trace(6, "colName: " + colName + " op: " + op + " value: " + value + " dataSourceName: " + scope.getDataSourceName());
		
		scope.getReport();
		String dataSourceName = scope.getDataSourceName();
		scope.getQueryName();
		JetUUniverse universe = scope.getCatalog();
		scope.getScopeType();

		IExpressionFactory factory;
		if(scope!=null)
			factory = ExpressionFactoryCreator.getIExpressionFactory(scope);
		else
			factory = ExpressionFactoryCreator.getIExpressionFactory(universe, dataSourceName);
		IOperatorFactory operatorFactory = ExpressionFactoryCreator.getIOperatorFactory();

		IVariableExpression variable = null;

		universe.getDatabase(dataSourceName);
		JetUResourceEntity entity = scope.getResourceEntity(colName, isResource);
		
		// isResource alone forces a reference even when the catalog entity is a parameter or
		// formula, so this check must stay ahead of the parameter and formula branches.
		if (entity instanceof JetUDBField || isResource ) {
			//If colName is UF or MVR
			variable = factory.createReference(colName,isResource);
		}else if (entity instanceof JetUParameter) {
			//If colName is PA
			variable = factory.createParameter(colName, false);
		} else if (entity instanceof JetUFormula) {
			//If colName is OF
			variable = factory.createFormula(colName);
		}

		// The on-the-fly formula lookup by mapping name is only a fallback, tried when no catalog
		// entity produced a variable.
		if(variable==null &&  scope.getOnTheFlyFormulaByMappingName(colName) != null)
			variable = factory.createFormula(colName);
		
		// An unresolved column yields null rather than an exception, so buildAndExpression drops
		// it and fails only if every value is dropped.
		if(variable==null ) return null; 

		// The right-hand side is built with no escape replacement.
		IBinaryConditionExpression expression = factory.createBinaryConditionExp(operatorFactory.createBinaryConditionOp(op),
				variable, createSortInfoCollector(value,null, null, factory));
		if (JRLog.isTrace(6))
			JRLog.trace(6, "return: " + expression.toExpString());

		return expression;
	}

	private static IVariableExpression createSortInfoCollector( DbValue sortInfo, String strValue, String strPreviousSQL, IExpressionFactory factory)throws ConditionException {
		IVariableExpression ret = null;
		// The column name names the constant; without one, the value's own text is used.
		String colName = sortInfo.getColDesc().getColName();
		if(colName==null)
			colName=sortInfo.toString();
		// A null value still becomes a typed constant, so the comparison keeps the column's data
		// type.
		if (sortInfo.isNull()) {
			IVariableExpression constant = factory.createConstant(colName);
			((IConstant) constant).setNull(true);
			int dataType=Types.sqlTypeToType(sortInfo.getSqlType());
			constant.setDataType(dataType);
			return constant;
		}

		if (sortInfo instanceof fArray) {
			fArray fTopNArray = (fArray) sortInfo;
			IVariableList list = factory.createVariableList("");
			DbValue dbValue[] = fTopNArray.value;
			for (int i = 0; i < dbValue.length; i++) {
				IConstant c = (IConstant)factory.createConstant(colName);
				// Null elements are marked null and left without a data type, unlike non-null
				// elements.
				if (dbValue[i].isNull())
					c.setNull(true);
				else{
					int dataType=Types.sqlTypeToType(dbValue[i].getColDesc().getSqlType());
					// Time-typed values are formatted with fixed patterns down to milliseconds, so
					// the constant text does not depend on the locale.
					if(Types.isTimeType(dataType)){
						switch (dataType) {
							case 91:
								c.setValue(((DbDate) dbValue[i]).toFormatString("yyyy-MM-dd"));
								break;
							case 92:
								c.setValue(((DbTime) dbValue[i]).toFormatString("HH:mm:ss.SSS"));
								break;
							case 93:
								c.setValue(((DbDateTime) dbValue[i]).toFormatString("yyyy-MM-dd HH:mm:ss.SSS"));
								break;
						}
					}else
						c.setValue(dbValue[i].toString());
			
					c.setDataType(dataType);
				}
				list.addConstant(c);
			}
			ret = list;
		}
		else if (sortInfo instanceof DbArray) {
			ret = createTopNExp((DbArray) sortInfo,strValue, strPreviousSQL, factory);
		} else {
			IConstant constant = factory.createConstant(colName);
			int dataType=Types.sqlTypeToType(sortInfo.getSqlType());
			if(Types.isTimeType(dataType)){
				switch (dataType) {
					case 91:
						constant.setValue(((DbDate) sortInfo).toFormatString("yyyy-MM-dd"));
						break;
					case 92:
						constant.setValue(((DbTime) sortInfo).toFormatString("HH:mm:ss.SSS"));
						break;
					case 93:
						constant.setValue(((DbDateTime) sortInfo).toFormatString("yyyy-MM-dd HH:mm:ss.SSS"));
						break;
				}
			}else{
				String strConstant;
				// Only VARCHAR values go through CharBinaryFormat; other types use toString.
				if (sortInfo.getSqlType() == java.sql.Types.VARCHAR) {
					strConstant= new CharBinaryFormat("XX").format(sortInfo);
					
					// The replacement runs only when strValue is given; String.replace substitutes
					// every literal occurrence, not a pattern.
					if(strValue!=null && strConstant!=null) {
						String oldVal = strConstant;
						String newVal = oldVal.replace(strValue, strPreviousSQL);
						strConstant = newVal;
						
						if( addConstant.isDebugEnabled() ){
							addConstant.debug("\t###EscapeReplaceCharacters### ExpressionToolKit.change2Constant()... replace string-type of parameter's value: oldVal ="  + oldVal +
									", newVal =" + newVal + "; colName =" + colName + "; strEscapeCharacters =" + strValue +
										", strEscapeReplaced=" + strPreviousSQL );
						}
					}
				}else{
					strConstant= sortInfo.toString();
				}
				constant.setValue(strConstant);
			}
			
			constant.setDataType(dataType);
			ret = constant;
		}
		return ret;
	}

	/**
	 * Adds one constant, typed from the column's SQL type, to the list.
	 */
	private static void createSortOp(
			String strValue,
			String colName,
	        int colType,
	        IVariableList sortCollector,
	        String strEscapeChracter,
			String strEscapeReplaceStr,
			IExpressionFactory factory) throws ConditionException {

		    String strConstant = strValue;

		IConstant constant = factory.createConstant(colName);
		constant.setValue(strConstant);
		int dataType = Types.sqlTypeToType(colType);
		constant.setDataType(dataType);
		sortCollector.addConstant(constant);
	}



	private static IVariableExpression createTopNExp(DbArray dbArray,String strEscapeCharacters, String strEscapeReplaced, IExpressionFactory factory) throws ConditionException {
		int sqlType = dbArray.getColDesc().sqlType;
		String colName = dbArray.getColDesc().getColName();
		
		IVariableList sortCollector = factory.createVariableList("");

		// The cast in each case assumes the primitive array type matches the column's SQL type; a
		// mismatch throws ClassCastException.
		switch (sqlType) {
			case java.sql.Types.BIGINT: {
				long[] buff = (long[]) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = Long.valueOf(buff[i]);
					createSortOp(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.VARCHAR:
			case java.sql.Types.CHAR: {
				String buff[] = (String []) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					createSortOp(buff[i], colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC: {
				java.math.BigDecimal buff[] = (BigDecimal[]) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = buff[i];
					createSortOp(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.INTEGER: {
				int buff[] = (int[])dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = Integer.valueOf(buff[i]);
					createSortOp(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.SMALLINT: {
				short buff[] = (short[]) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = Short.valueOf(buff[i]);
					createSortOp(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}

				break;
			}
			case java.sql.Types.TINYINT: {
				byte buff[] = (byte[]) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = Byte.valueOf(buff[i]);
					createSortOp(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.DOUBLE:
			case java.sql.Types.FLOAT: {
				double buff[] = (double[]) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = Double.valueOf(buff[i]);
					createSortOp(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.REAL: {
				float buff[] = (float[]) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = Float.valueOf(buff[i]);
					createSortOp(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.BIT: {
				boolean buff[] = (boolean[]) dbArray.getValue();
				for (int i = 0; i < buff.length; i++) {
					Object topValue = Boolean.valueOf(buff[i]);
					createSortOp(String.valueOf(topValue), colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
					factory.createConstant(colName);
				}
				break;
			}
			case java.sql.Types.DATE:
			case java.sql.Types.TIME:
			case java.sql.Types.TIMESTAMP: {
				// Date, time and timestamp arrays are held as epoch milliseconds and formatted in
				// the default time zone.
				long buff[] = (long [])  dbArray.getValue();
				SimpleDateFormat sdf = null;
				int[] nanos =null;
				if( sqlType == java.sql.Types.DATE ){
					sdf = new SimpleDateFormat("yyyy-MM-dd");
				}
				else
				if( sqlType == java.sql.Types.TIME ){
					sdf = new SimpleDateFormat("HH:mm:ss");
				}
				else{
					// This pattern has no millisecond field, unlike the timestamp pattern used for
					// single values, so folded milliseconds are formatted away.
					sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					nanos =  dbArray.getNanos();
				}
				if( sqlType == java.sql.Types.TIMESTAMP ){
					if( nanos != null ){
						for (int i = 0; i < buff.length; i++) {
							// nanoseconds are folded in as whole milliseconds
							Date dateValue = new Date( buff[i]+ nanos[i]/1000000 );
							String dateString = sdf.format(dateValue);
							createSortOp( dateString, colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
							factory.createConstant(colName);
						}
					}
					else{
						for (int i = 0; i < buff.length; i++) {
							Date dateValue = new Date( buff[i]  );
							String dateString = sdf.format(dateValue);
							createSortOp( dateString, colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
							factory.createConstant(colName);
						}
					}
				}
				else
				{
					for (int i = 0; i < buff.length; i++) {
						Date dateValue = new Date( buff[i]  );
						String dateString = sdf.format(dateValue);
						createSortOp( dateString, colName, sqlType, sortCollector, strEscapeCharacters, strEscapeReplaced, factory);
						factory.createConstant(colName);
					}
				}
				break;
			}
			// An unsupported SQL type is only traced, and the caller receives an empty list.
			default:
				if (JRLog.isTrace(6))
					JRLog.trace(6, "invalid sql type: " + sqlType);
		}
		
		return sortCollector;
	}

	/**
	 * A java.util.Date parsed for type 92 or 93 is rewrapped as Time or Timestamp with the same
	 * milliseconds; other values pass through as parsed.
	 */
	private static Object createTopNInfo(int sqlType,IConstant constant) throws DSException ,ConditionException{
		Object strValue =  parseConstant(sqlType, constant);
		switch (sqlType) {
			case 92:
				if(strValue instanceof java.util.Date)
					strValue = new Time(((java.util.Date)strValue).getTime());
				break;
			case 93:
				if(strValue instanceof java.util.Date)
					strValue = new Timestamp(((java.util.Date)strValue).getTime());
				break;
		}
		return strValue;
	}


	public static Vector getJetUConnectionByField(JetUDatabase db, String colName) {
		JetUResourceEntity res = db.getResourceByName(null, colName);
		if(res==null){
			// A name with no dot that fails the direct lookup has no fallback and yields null, not
			// an empty Vector.
			if(colName.indexOf('.')<0) return null;
			String tableNamePre = colName.substring(0, colName.indexOf('.')) ;
			// Only the text after the first dot is looked up, so "Orders.Amount" retries as
			// "Amount" after SqlTools.removeQuotes.
			String fieldNamePre = colName.substring(colName.indexOf('.') + 1);
			SqlTools.removeQuotes(tableNamePre);
			fieldNamePre = SqlTools.removeQuotes(fieldNamePre);
			res =  db.getResourceByName(null, fieldNamePre);
		}
		Vector connections = new Vector();
		if(res instanceof JetUDBField ) {
			JetUDBField field = (JetUDBField)res;
			connections.add(field.getConnection());
		}
		else if (res instanceof JetUFormula) {
			// A formula's connections are gathered by recursing into every field it references,
			// keeping each connection once in order of first appearance.
			JetUFormula formula = (JetUFormula)res;
			Vector fields = formula.getRefAllDbFld();
			int size = fields.size();
			for(int i=0; i<size; i++){
				Vector fieldConnections = getJetUConnectionByField(db,(String)fields.get(i));
				int fieldConnectionsSize = fieldConnections.size();
				for(int j=0; j<fieldConnectionsSize; j++ ){
					if(!connections.contains(fieldConnections.get(j)))
						connections.add((JetUConnection)fieldConnections.get(j));
				}
			}
		}
		// An entity that is neither a field nor a formula gives an empty Vector.
		return connections;
	}

	public static JetUConnection getJetUConnectionByField(JetUUniverse universe,String dbSrc, String colName) {
		return getJetUConnectionByField(universe,dbSrc,null,colName);
	}
	public static JetUConnection getJetUConnectionByField(JetUUniverse universe,String dbSrc,String fName, String colName){

		JetUResourceEntity res = null;

		if (fName == null)
		{
			res = universe.getResourceByName(dbSrc, null, colName);

			if(res==null)
			{
				if(colName.indexOf('.')<0) return null;
				String tableNamePre = colName.substring(0, colName.indexOf('.')) ;
				String fieldNamePre = colName.substring(colName.indexOf('.') + 1);
				SqlTools.removeQuotes(tableNamePre);
				fieldNamePre = SqlTools.removeQuotes(fieldNamePre);

				res =  universe.getResourceByName(dbSrc, null, fieldNamePre);
			}
		}
		else
		{
			// With a formula name, resolution goes through getEntityFJoinVarialbe and only its
			// first returned entity is used.
			Object [] objs  = getEntityFJoinVarialbe(universe, dbSrc, fName, colName, null);

			if (objs != null && objs.length > 0)
				res = (JetUResourceEntity)objs[0];
		}

		JetUConnection ret = null;
		if(res instanceof JetUDBField ) {
			JetUDBField field = (JetUDBField)res;
			ret = field.getConnection();
		}
		else if (res instanceof JetUFormula) {
			JetUFormula formula = (JetUFormula)res;
			Vector fields = formula.getRefAllDbFld();

			// Only the first referenced field decides the formula's connection here, unlike the
			// Vector overload, which collects them all.
			if (fields != null && fields.size() > 0)
				ret = getJetUConnectionByField(universe, dbSrc, fName, (String) fields.get(0));
		}
		return ret;
	}

	public static JetUConnection getJetUConnectionByTable(JetUUniverse universe,String dbSrc, String tableName){
        JetUDatabase db= universe.getDatabase(dbSrc);
        // A table or view found by resource name wins over a queriable of the same name.
        JetUTableView result = db.GetTableOrViewByResourceName(tableName);
        if(result!=null){
        	return (JetUConnection)result.getConnection();
        }else{
        	JetUQueriable queriable = db.getQueriableByResourceName(tableName);
        	if(queriable!=null){
        		// A queriable with several connections answers with its first; none at all gives
        		// null.
        		JetUConnection[] con = queriable.getConnections();
        		if(con!=null && con.length>0)
        			return con[0];
        	}
        }
        return null;
	}
} // class ExpressionToolKit

package jet.universe.psql;

import com.mirevo.api.datatypes.Types;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.connect.DbValue;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.formula.SqlwNode;
import jet.formula.fArray;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;
import jet.util.CharBinaryFormat;
import toolkit.db.DbTools;
import toolkit.db.PsqlQuery;
import toolkit.db.QueryIntf;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.SqlTools;
import toolkit.db.sql.ValueExpressionPrimary;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {

	private static JRLogger logger = JRLogger.getLogger(RptPsqlQuery.class.getName());

	private transient JetUUniverse unvs = null;

	private transient JetUConnection curCnnt = null;


	private transient Hashtable htPVPairs = new Hashtable(5);

	private transient Hashtable<Object, JetUParameter> htPOPairs = new Hashtable<>(5); 

	private transient Hashtable htFVPairs = new Hashtable(5); 

	private transient Hashtable htMFPairs = new Hashtable(5); 

	private String strExtraNameChar = "";

	private String strQuoteChar = DbTools.sQuoteChar;

	private String strExtraKeywords = "";

	String dataSourceName = "";

	/** User name for generate formula sql. */
	private String rptUserName;

	private String strFormula;


	private String getRealName(String strMappingName){
		if(unvs == null){
			return "@" + strMappingName;
		}
		
		JetUResourceEntity ure = getDatabase().getResourceByName(SqlTools
				.removeQuotes(strMappingName));
		JetUConnection curCnnt = getUConnection();
		if (curCnnt == null && ure instanceof JetUDBField) {
			curCnnt = ((JetUDBField) ure).getConnection();
		}
		if(curCnnt != null) {
			JetUSupportInfo sInfo = getSupportInfoByConn(curCnnt);
			strExtraNameChar = sInfo.getExtraNameChar();
			strQuoteChar = sInfo.getQuoteChar();
			strExtraKeywords = sInfo.getExtraKeywords();
		}
		if (ure != null) {
			if (ure instanceof JetUField) {
				JetUField ufld = (JetUField) ure;
				
				return DbTools
						.quotedWhenNeed((sqlMapInfo == null ?
										ufld.getTable().getTableName():
										(String)sqlMapInfo.getTabMap().get(ufld.getTable().getResourceName().toUpperCase())),
								strExtraNameChar, strQuoteChar,
								strExtraKeywords)
						+ "."
						+ DbTools.quotedWhenNeed(ufld.getFldName(),
								strExtraNameChar, strQuoteChar,
								strExtraKeywords); 
								
			} else if (ure instanceof JetUFldQueryField) {
				JetUFldQueryField uqfld = (JetUFldQueryField) ure;
				return DbTools.quotedWhenNeed(uqfld.getTable().getTableName(), strExtraNameChar, strQuoteChar,
						strExtraKeywords) + "."
						+ DbTools.quotedWhenNeed(uqfld.getFldName(), strExtraNameChar, strQuoteChar,
								strExtraKeywords);
			}

		}
		return "@" + strMappingName;
	}




	public Hashtable getParameterValuePairs(){
		return htPVPairs;
	}


	public Hashtable<Object, JetUParameter> getParameterObjectPairs(){
		return htPOPairs;
	}




	public Hashtable getFormulaValuePairs(){
		return htFVPairs;
	}
	public Hashtable getMappingNameFormulaPairs(){
		return htMFPairs;
	}
	
	private void resolveParameterValues(){

		MappingName[] mName = null;

		Enumeration e = htPOPairs.keys();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			Object p = htPOPairs.get(o); 
			if((p != null) && ((p instanceof JetUParameter))){
			if(o instanceof MappingName[] ){
			mName = (MappingName[])o;
			setParameterValue(mName[0],htPVPairs.get(p),(JetUParameter)p);
			}
			}
		}


	}


	private void resolveParameterValues(Hashtable params, Hashtable values){
		Enumeration e = params.keys();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			Object p = params.get(o); 
			if((p != null) && ((p instanceof JetUParameter))){
				setParameterValue(o,htPVPairs.get(p),(JetUParameter)p);
			}
		}
	}



	private void setParameterValue(Object o, Object v,JetUParameter up){

		if (JRLog.isTrace(6)){
			String name = up == null ? "" : up.name.get();
			JRLog.trace(6, toName() + "\tsetParameterValue... for parameter:" + name);
		}


		JetUConnection theCnn = curCnnt; 
		if (theCnn == null) {
			JetUConnection[] conns = getALLConnections();
			if (conns != null && conns.length > 0) {
				theCnn = conns[0];
			}
		}

		if(o != null){
			if ( o instanceof MappingName ){

				DbValue dbv = null;
				if( v!= null && v instanceof ParamDesc ){
				dbv = ((ParamDesc)v).getValue();
				}else{
				dbv = up.getValue();
				}

				if(dbv instanceof fArray && ((fArray) dbv).isAll()){
					((MappingName)o).isAll4Parm = true;
				}else{

					((MappingName)o).paramVal =	getValueOfRptParameter(up.type.get(), dbv,
											unvs,theCnn,((MappingName)o).isSqlParam ,
											getSupportInfo(),
											true);

					((MappingName)o).isAll4Parm = false;
				}

					if(((MappingName)o).paramVal != null) {
						((MappingName)o).localId = false;
					}

			}else
			if ( o instanceof ValueExpressionPrimary ){

					if( v!= null && v instanceof ParamDesc ){
						((ValueExpressionPrimary)o).paramValue = getValueOfRptParameter(((ParamDesc)v).type,
																((ParamDesc)v).getValue(),
																unvs,theCnn,((MappingName)o).isSqlParam ,
																getSupportInfo());
					}


			}

		}


	}






	public static String getSqlStringOfFormula(JetUFormula ufml,Hashtable htParams,
											JetUUniverse unvs,JetUConnection theCnnt,
											JetUJdbcSupportInfo suppinfo){
		String ret = getSqlStringOfFormula(ufml,htParams,unvs,theCnnt,false, suppinfo);
		return ret;
	}

	public static String getSqlStringOfFormula(JetUFormula ufml,Hashtable htParams,
												JetUUniverse unvs,JetUConnection theCnnt,
												boolean isRawReplace, JetUJdbcSupportInfo suppinfo){
		return getSqlStringOfFormula(ufml, htParams, unvs, theCnnt, isRawReplace, suppinfo, "", null);
	}

	public static String getSqlStringOfFormula(JetUFormula ufml,Hashtable htParams,
												JetUUniverse unvs,JetUConnection theCnnt,
												boolean isRawReplace, JetUJdbcSupportInfo suppinfo, String userName,
												JavaFormula javaFormula){
		SqlwNode node = null;
		String s =  null;

		if(ufml.isConstant()){

			s = getSqlStringOfNode(ufml,node,htParams, unvs,theCnnt,isRawReplace, suppinfo, userName, javaFormula);

		}else{
			try {
				node = ufml.getSqlWhere();
			} catch (Exception ex) {
				if (logger.isErrorEnabled()) {
					logger.error("", ex);
				}
			}

			s = getSqlStringOfNode(ufml,node,htParams, unvs,theCnnt, suppinfo);
		}

		return s == null ? ("@" + ufml.getResourceName()) : s;
	}

	public void getSqlWhereOfFormula(Hashtable htParams, JavaFormula jf){
		JetUFormula ufml = null; 
		SqlwNode node = null;
		String sqlWhere = null;
		String s =  null;
		MappingName mpn = null;
		boolean isRawReplace = false;

		JetUConnection theCnnt = curCnnt;
		Enumeration e = htMFPairs.keys();
		while(e.hasMoreElements()){
			mpn = (MappingName)e.nextElement();
			ufml = (JetUFormula)htMFPairs.get(mpn);
			
			if(mpn != null) isRawReplace = mpn.isSqlParam;
			
			if(ufml != null){
				
				if (theCnnt == null) {
					Vector fields = ufml.getRefAllDbFld();
					if (fields != null && fields.size() > 0) {
						theCnnt = ExpressionToolKit.getJetUConnectionByField(unvs ,dataSourceName ,
								(String)fields.get(0));
					}
					if (theCnnt == null) {
						JetUConnection[] conns = getALLConnections();
						if (conns != null && conns.length > 0) {
							theCnnt = conns[0];
						}
					}
				}
				if(ufml.isConstant()){
					s = getSqlStringOfNode(ufml,node,htParams, unvs,
											theCnnt,isRawReplace, (JetUJdbcSupportInfo)getSupportInfo(),
											rptUserName, jf);
					htFVPairs.put(ufml,(s==null) ? "" : s );
				}else{
					try {
						node = ufml.getSqlWhere();
					} catch (Exception ex) {
						if (logger.isErrorEnabled()) {
							logger.error("", ex);
						}
						continue;
					}
					s = getSqlStringOfNode(ufml,node,htParams, unvs,
											theCnnt, (JetUJdbcSupportInfo)getSupportInfo(), rptUserName, jf);
					htFVPairs.put(ufml,(s==null) ? "" : s );
				}
				
			}
		}
	}


	public void getSqlWhereOfFormula(JavaFormula jf){
		JetUFormula ufml = null; 
		SqlwNode node = null;
		String sqlWhere = null;
		String s =  null;
		MappingName mpn = null;
		boolean isRawReplace = false;

		Enumeration e = htMFPairs.keys();
		while(e.hasMoreElements()){
			mpn = (MappingName)e.nextElement();
			ufml = (JetUFormula)htMFPairs.get(mpn);

			if(mpn != null)	isRawReplace = mpn.isSqlParam;
			
			if(ufml != null){
				try {
						node = ufml.getSqlWhere();
					} catch (Exception ex) {
						if (logger.isErrorEnabled()) {
							logger.error("", ex);
						}
						continue;
					}
				
				s = getSqlStringOfNode(
											ufml, node, jf, isRawReplace);

				htFVPairs.put(ufml,(s==null) ? "" : s );
			}
		}
	}


	public void resolveFormulaWhere(JavaFormula jf){
		getSqlWhereOfFormula(jf);

		MappingName mpn = null;
		JetUFormula ufml = null; 
		SqlwNode node = null;
		String sqlWhere = null;
		
		Enumeration e = htMFPairs.keys();
		while(e.hasMoreElements()){
			mpn = (MappingName)e.nextElement();
			ufml = (JetUFormula)htMFPairs.get(mpn);
			
			if(ufml != null && mpn != null){
				sqlWhere = (String)htFVPairs.get(ufml);
				if(sqlWhere != null && sqlWhere.length() > 0){
					mpn.paramVal = sqlWhere;
					mpn.localId = false;
				}else{
					mpn.localId = true;;//Couldn't resolve locally
				}				
			}
		}
	}


	public void resolveFormulaWhere(Hashtable htParams, JavaFormula jf){

		getSqlWhereOfFormula(htParams, jf);

		MappingName mpn = null;
		JetUFormula ufml = null; 
		SqlwNode node = null;
		String sqlWhere = null;
		
		Enumeration e = htMFPairs.keys();
		while(e.hasMoreElements()){
			mpn = (MappingName)e.nextElement();
			ufml = (JetUFormula)htMFPairs.get(mpn);
			
			if(ufml != null && mpn != null){
				sqlWhere = (String)htFVPairs.get(ufml);
				if(sqlWhere != null && sqlWhere.length() > 0){
					if(sqlWhere.equals("ALLVALUE")){
						mpn.isAll4Parm = true;
					}else{
						mpn.paramVal = sqlWhere;
						mpn.isAll4Parm = false;
					}
					mpn.localId = false;
				}else{
					mpn.localId = true;//Couldn't resolve locally
				}
			}
		}
	}




	public String getFormulaString(){
		return strFormula;
	}



	public boolean getLocalId(JetUFormula ufml){

		if(isMirevoObjProtocal()){
			return true;
		}


		boolean ret = false;
		SqlwNode node = null;
		if(ufml != null){
				if(ufml.isConstant()){
					
					Vector params = ufml.getRefParamFld();
					JetUParameter jp = null;
					for(int i = 0;i < params.size(); ++i){
						String sName = (String)params.elementAt(i);
						jp = (JetUParameter)unvs.getResourceByName(
								  					dataSourceName,
													mappingName,
													sName);
						htPVPairs.put(jp,jp.getParamDesc());							
					}

					return false;
				}


				try {
						node = ufml.getSqlWhere();
					} catch (Exception ex) {
						return true;
					}
				
				strFormula =	getSqlStringOfNode(ufml, node, null,unvs,
											curCnnt ,
											getSupportInfo(), rptUserName, null);


				if(strFormula == null){
					ret = true;
				}
		}


		return ret;
	}



	public static String getValueOfRptParameter(String type, DbValue val,
												JetUUniverse unvs,JetUConnection theCnnt,
												boolean isRawReplce, JetUSupportInfo suppinfo){
		return getValueOfRptParameter(type, val, unvs, theCnnt, isRawReplce, suppinfo, false);
	}
	public static String getValueOfRptParameter(String type, DbValue val,
												JetUUniverse unvs,JetUConnection theCnnt,
												boolean isRawReplce, JetUSupportInfo suppinfo,boolean needReplaceEscapeChars){
		if( val.bNull )	{
			if(val instanceof fArray){

				fArray array = (fArray)val;
				int sqlType = array.getSqlType();
				String ret = RptPsqlQuery.getMutiValueParameterNullStringValue(theCnnt, sqlType, unvs, suppinfo);
				return ret;

			}else{
				return val.toString();
			}
		}

		if(val instanceof fArray && ((fArray) val).isAll()){
			fArray array = (fArray)val;
			int sqlType = array.getSqlType();
			String ret = RptPsqlQuery.getMutiValueParameterNullStringValue(theCnnt, sqlType, unvs, suppinfo) + " or 1=1";
			return ret;
		}

		if(type.equalsIgnoreCase("string")){
			String strEscapeCharacters = null;
			String strEscapeReplaced = null;
			if(needReplaceEscapeChars && (theCnnt instanceof JetUJDBCConnection)){
				strEscapeCharacters = ((JetUJDBCConnection)theCnnt).getEscapeCharacter();
				strEscapeReplaced = ((JetUJDBCConnection)theCnnt).getEscapeReplaced();
			}

			if(val instanceof fArray){
				fArray array = (fArray)val;
				DbValue[] vs = array.value;
				StringBuffer sb = new StringBuffer();
				sb.append("( ");
				for(int i=0; i< vs.length; i++){
					String stmp = new CharBinaryFormat("XX").format(vs[i]);
					if(strEscapeCharacters != null && stmp != null){
						String s1 = stmp;
						stmp = stmp.replace(strEscapeCharacters, strEscapeReplaced);
						if (JRLog.isTrace(6)) {
							JRLog.trace(6,
								"\t###EscapeReplaceCharacters### RptPsqlQuery.getValueOfRptParameter()... replace string-type of multi parameter's value: " +
								"oriVal =" + s1 + ", newVal =" + stmp +
								"; strEscapeCharacters =" + strEscapeCharacters +
								", strEscapeReplaced=" + strEscapeReplaced);
						}
					}
					stmp = convertStringString(stmp);
					sb.append(stmp);
					sb.append(",");
				}
				sb.deleteCharAt(sb.length()-1);
				sb.append(")");
				return sb.toString();
			}
			String s = new CharBinaryFormat("XX").format(val);
			if (isRawReplce){
				return s;
			}

			if(strEscapeCharacters != null && s != null){
				String s1 = s;
				s = s.replace(strEscapeCharacters, strEscapeReplaced);
				if (JRLog.isTrace(6)) {
					JRLog.trace(6,
						"\t###EscapeReplaceCharacters### RptPsqlQuery.getValueOfRptParameter()... replace string-type of parameter's value: " +
						"oriVal =" + s1 + ", newVal =" + s +
						"; strEscapeCharacters =" + strEscapeCharacters +
						", strEscapeReplaced=" + strEscapeReplaced);
				}
			}

			return convertStringString(s);
		}else if(type.equalsIgnoreCase("date")){

			if(val instanceof fArray){
				fArray array = (fArray)val;
				DbValue[] vs = array.value;
				StringBuffer sb = new StringBuffer();
				sb.append("( ");
				for(int i=0; i< vs.length; i++){
					String stmp = convertDateString(((jet.connect.DbDateTime)vs[i]).toFormatString(theCnnt.getDateFormat()),unvs,theCnnt,suppinfo);
					sb.append(stmp);
					sb.append(",");
				}
				sb.deleteCharAt(sb.length()-1);
				sb.append(")");
				return sb.toString();
			}
			return convertDateString(((jet.connect.DbDateTime)val).toFormatString(theCnnt.getDateFormat()),unvs,theCnnt,suppinfo);

		}else if(type.equalsIgnoreCase("time")){


			if(val instanceof fArray){
				fArray array = (fArray)val;
				DbValue[] vs = array.value;
				StringBuffer sb = new StringBuffer();
				sb.append("( ");
				for(int i=0; i< vs.length; i++){
					String stmp = convertDateString(((jet.connect.DbDateTime)vs[i]).toFormatString(theCnnt.getTimeFormat()),unvs,theCnnt,suppinfo);
					sb.append(stmp);
					sb.append(",");
				}
				sb.deleteCharAt(sb.length()-1);
				sb.append(")");
				return sb.toString();
			}
			return convertDateString(((jet.connect.DbDateTime)val).toFormatString(theCnnt.getTimeFormat()),unvs,theCnnt,suppinfo);		
		
		}else if(type.equalsIgnoreCase("datetime")){
			
			if(val instanceof fArray){
				fArray array = (fArray)val;
				DbValue[] vs = array.value;
				StringBuffer sb = new StringBuffer();
				sb.append("( ");
				for(int i=0; i< vs.length; i++){
					String stmp = convertDateString(((jet.connect.DbDateTime)vs[i]).toFormatString(theCnnt.getTimestampFormat()),unvs,theCnnt,suppinfo);
					sb.append(stmp);
					sb.append(",");
				}
				sb.deleteCharAt(sb.length()-1);
				sb.append(")");
				return sb.toString();
			}

			return convertDateString(((jet.connect.DbDateTime)val).toFormatString(theCnnt.getTimestampFormat()),unvs,theCnnt,suppinfo);		
		}else if(val instanceof fArray && ((fArray) val).isAll()){
			return "ALLVALUE";
		}else if(val instanceof fArray){
				fArray array = (fArray)val;
				DbValue[] vs = array.value;
				StringBuffer sb = new StringBuffer();
				sb.append("( ");
				for(int i=0; i< vs.length; i++){
					String stmp = vs[i].toString();
					sb.append(stmp);
					sb.append(",");
				}
				sb.deleteCharAt(sb.length()-1);
				sb.append(")");
				return sb.toString();
		}

			return val.toString();

	}
	

	public static String getMutiValueParameterNullStringValue(JetUConnection theCnnt, int sqlType, JetUUniverse unvs,JetUSupportInfo suppinfo) {
		if (Types.isNumeric(sqlType)) {
			return "(1)";
		} else if (Types.isStringType(sqlType)) {
			return "('')";
		} else if (Types.isTimeType(sqlType)) {
			java.text.DateFormat df = null;
			String pattern = null;
			if (Types.isDate(sqlType)) {
				pattern = theCnnt.getDateFormat();
			} else if (Types.isTime(sqlType)) {
				pattern = theCnnt.getTimeFormat();
			} else if (Types.isTimestamp(sqlType)) {
				pattern = theCnnt.getTimestampFormat();
			}
			df = new java.text.SimpleDateFormat(pattern);
			return "("+convertDateString(df.format(new java.util.Date()), unvs, theCnnt, suppinfo)+")";
		} else if (Types.isBoolean(sqlType)) {
			return "(1)";
		} else {
			return "";
		}
		
	}
	
}

/*
 * Runs a report query against a user-defined data source class that is loaded at run time.
 * initQuery creates the configured class and records whether it is a new-style JRUserDataSource or
 * an old JRResultSet. It also buffers the parameters named in the source's parameter string.
 * putParameterToDataSource turns the current parameter and constant formula values into either a
 * table of JRParameter objects or one resolved parameter string. _getResultSet hands the
 * parameters to the source under the dynamic root class loader, and end releases the result at
 * most once per fetch. prepareBuffers, getColDescs, updateColMap and isInRst map the query's bound
 * universe fields onto columns, using 1-based arrays with -1 for unmapped slots.
 */
package jet.universe.engine;

import com.mirevo.ibus.InformationBus;
import com.mirevo.util.loader.DynamicClassManager;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.bean.EngSInfo;
import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.datasource.JRColDesc;
import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRParameter;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRSecurityUserDataSource;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.JRUserInformationDataSource;
import jet.datasource.JRUserInstanceDataSource;
import jet.datasource.JRUserServerInfoDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.datasource.ProcedureUDS;
import jet.datasource.enterprisedb.EnterpriseDbProcedureUDS;
import jet.datasource.oracle.OracleProcedureUDS;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.DataTypeDef;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.log.JRLogger;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.server.api.ServerInfo;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.RptPsqlQuery;
import jet.util.DbValueFormat;
import jet.util.ReportFormat;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;

/**
 * User Defined Datasources
 */
public class UUDSEngine extends UQueryEngine {

    /**
     * The universe definition for this query, looked up by setQuery; it supplies the class name,
     * the parameter string, the field list and per-parameter formats.
     */
    protected JetUUserDataSource uUDS;
    /**
     * Set by initQuery when the loaded class implements JRUserDataSource; with oldUserDataSource
     * and bOldUDS it decides which path putParameterToDataSource, _getResultSet and end take.
     */
    JRUserDataSource userDataSource = null;
    /** This object is used for the support of old user defined data source */
    JRResultSet oldUserDataSource = null;
    /**
     * True only when the loaded class is a JRResultSet rather than a JRUserDataSource;
     * _getResultSet and end branch on it.
     */
    boolean bOldUDS = false;
    /** The resolved parameter */
    String strResolvedParameter = null;
    /** The parameters for UDS of new type */
    Hashtable htParameters = new Hashtable();
    /** The columns in result set. the key is column name. the value is its index   */
    Hashtable cols = new Hashtable();
    /** the string will be filled in when the parameter has no value, or it will be filled in as value itself */
    private static String NULL = " ";
    /**
     * Joins the elements of array-valued constant formulas when they are formatted into the
     * resolved parameter string.
     */
    private static String delimeter = ",";
    private static JRLogger logger = JRLogger.getLogger(UUDSEngine.class.getName());


    // constructors
    public UUDSEngine(JetUUniverse unvs,
                            String dataSourceName,
                            String strQueryName,
                            Vector mappingFlds,
                            Vector groupParams,
                            Vector subLink,
                            boolean bUseResultFile)
            throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
            CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException,
            QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
        super(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLink, bUseResultFile);
        // Set after the superclass constructor has finished, so it holds for every later call on
        // this engine.
        this.bUseUserDataSource = true;
    }

    /**
     * Handed to sources implementing JRUserInstanceDataSource inside initQuery, so setInstance
     * must run before initQuery for the source to see it.
     */
    private EngSInfo engsinfo = null;
    /**
     * Handed to JRUserServerInfoDataSource sources inside initQuery; like engsinfo it has to be
     * set before initQuery runs.
     */
    private ServerInfo serverInfo;

    /**
	 * Gets the server information parameter.
	 * 
	 * @return serverInfo Contains the informatiom of the server.
	 */
    public ServerInfo getServerInfo(){
    	return this.serverInfo;
    }
    
    /**
	 * Sets the server information parameter.
	 * 
	 * @param serverInfo Contains the informatiom of the server.
	 */
    public void setServerInfo(ServerInfo serverInfo){
    	this.serverInfo = serverInfo;
    }
    
    /**
     * Read only by _getResultSet: a JRUserInformationDataSource gets it when it is not null,
     * otherwise that source falls through to the other call forms.
     */
    private InformationBus ibus = null;
    
    public InformationBus getInformationBus(){
    	return this.ibus;
    }
    
    public void setInformationBus(InformationBus ibus){
    	this.ibus = ibus;
    }
    
    /**
	 * Sets the instance parameter.
	 * 
	 * @param engsinfo Contains the instance that is executing at the time this object is created.
	 */
    public void setInstance(EngSInfo engsinfo){
    	this.engsinfo = engsinfo;
    }
    
    /**
	 * Gets the instance parameter.
	 * 
	 * @return engsinfo Contains the instance that is executing at the time this object is created.
	 */
    public EngSInfo getInstance(){
    	return this.engsinfo;
    }

    protected void setQuery(String dataSourceName, 

                            String strQueryName,                            
                            RptPsqlQuery demandPsqlQuery)                                                      
    {
        super.setQuery(dataSourceName,strQueryName, demandPsqlQuery);
        // The cast is unconditional, so the queriable registered under these names must be a
        // JetUUserDataSource or a ClassCastException follows.
        uUDS = (JetUUserDataSource) unvs.getQueriableByResourceName(dataSourceName, strQueryName);
    }

    /**
     * Override the method to add the field check.
     */
    protected void initMappingFields() throws CannotFindEntity, CannotFindFrmlRefFld,
                                            FormulaHasGrammarError, FldNotFoundInQuery,
                                            DSException, ParseFormulaFailedException {
        super.initMappingFields();
        // After the superclass fills htDbFields, every mapped field must be a JetUUDSField
        // belonging to this query's uUDS, otherwise FldNotFoundInQuery names the offending key.
        Enumeration e = htDbFields.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            JetUDBField dbfld = (JetUDBField) htDbFields.get(key);
            // The ownership test compares object references, so a field from a different
            // definition object fails even if it looks the same.
            if ( !(dbfld instanceof JetUUDSField) ) {
                throw new FldNotFoundInQuery(strQueryName, (String) key);
            }
            else if ( ((JetUUDSField)dbfld).getUDS() != uUDS ) {
                throw new FldNotFoundInQuery(strQueryName, (String) key);
            }
        }
    }

    /**
     * @see UQueryEngine.updateSubLink
     */
    public void updateSubLink(Vector theSubLinks) throws DSException {
        super.updateSubLink(theSubLinks);
        // Parameter links change parameter values, so the JRParameter table or resolved string is
        // rebuilt at once; without links the previous resolution is kept.
        if (!paramLinks.isEmpty()) {
            putParameterToDataSource();
        }
    }

    /**
     * @see UQueryEngine.initParamNamesInQry
     */
    void initParamNamesInQry() throws LoadUserDataSourceException {
        // Parameter names are gathered while the data source class is loaded, so this loads it in
        // non-cache mode, which fills paramsBuff.
        initQuery();
    }

    protected void initQuery() throws LoadUserDataSourceException {
        initQuery(false);
    }

    /**
     * Creates the source object, passes it server and instance information when it implements the
     * matching interfaces, then buffers its parameters; cache true only records upper-cased names
     * in paramNames, cache false stores ParamDesc objects in paramsBuff.
     */
    protected void initQuery(boolean cache) throws LoadUserDataSourceException {
        String strClassName = uUDS.getUDSClassName();

        try {
            // Looked up through DynamicClassManager and built with its no-argument constructor; a
            // missing class, a class that cannot be instantiated and an inaccessible constructor
            // map to LoadUserDataSourceException codes 1, 2 and 3.
            Class clsUDS = DynamicClassManager.getInstance().getClass(strClassName);
            Object objUDS = clsUDS.newInstance();
            // If the object is neither kind, both references and bOldUDS stay as they were.
            if (objUDS instanceof JRUserDataSource) {
                //if this is new user defined data source, intialize it
                userDataSource = (JRUserDataSource)objUDS;
                this.bOldUDS = false;
                //pass the server info
                if( userDataSource instanceof JRUserServerInfoDataSource )
                	((JRUserServerInfoDataSource)userDataSource).setServerInfo(serverInfo);
                //pass the instance info
                if( userDataSource instanceof JRUserInstanceDataSource )
                	((JRUserInstanceDataSource) userDataSource).setInstance(engsinfo);
            }
            else if (objUDS instanceof JRResultSet) {
                oldUserDataSource = (JRResultSet)objUDS;
                this.bOldUDS = true;
            }
        } catch(ClassNotFoundException e) {
             throw new LoadUserDataSourceException(1, strClassName);
        } catch(InstantiationException e){
             throw new LoadUserDataSourceException(2, strClassName);
        } catch(IllegalAccessException e){
             throw new LoadUserDataSourceException(3, strClassName);
        }
        // A failure while reading parameter names is also reported as code 3, so that code alone
        // does not tell it apart from an access failure.
        try {
            if (cache) {
                putParamInUDSToBuf(true);
            } else {
                putParamInUDSToBuf();
            }
        }catch(JRUserDataSourceException e){
             throw new LoadUserDataSourceException(3,

                                      "Can not load the parameter to a Properties object." );
        }
    }

    protected void putParamInUDSToBuf() throws JRUserDataSourceException {
        putParamInUDSToBuf(false);
    }

    /**
     * An enhanced source reports its parameter names itself from the uUDS parameter string; every
     * other source has the names pulled out of that string by DbTools.
     */
    protected void putParamInUDSToBuf(boolean cache) throws JRUserDataSourceException {
        if ( !bOldUDS && userDataSource instanceof JREnhancedUserDataSource) {
            Vector vecParamNames = ((JREnhancedUserDataSource)userDataSource).getParameterNames(uUDS.getParameter());
            int iSize = vecParamNames.size();
            String paramName = null;
            for (int i=0; i<iSize; i++) {
                paramName = (String)vecParamNames.elementAt(i);
                if (cache) {
                    paramNames.add(paramName.toUpperCase());
                } else {
                    putParamToBuf(paramName);
                }
            }
        }
        else {
            // Each call takes the next name out of strBuf until it returns null; the text before
            // each name goes to a throwaway buffer because only the names matter here.
            StringBuffer strBuf    = new StringBuffer(uUDS.getParameter());
            String          strParamName= null;
            while((strParamName = DbTools.getFirstParameterNameInString(strBuf, new StringBuffer()))
                                !=null){
                if (cache) {
                    paramNames.add(strParamName.toUpperCase());
                } else {
                    putParamToBuf(strParamName);
                }
            }
        }

    }

    /**
     * Special fields are skipped, and only names that resolve to a JetUParameter in this data
     * source's database are buffered, under an upper-case key; other names are left for
     * putParameterToDataSource to try as constant formulas.
     */
    protected void putParamToBuf(String strParamName) {
        //skip Special Field entity.
        if (DbTools.isSpecialField(strParamName) != -1) return;

        JetUDatabase udb = unvs.getDatabase(dataSourceName);
        JetUResourceEntity re = udb.getResourceByName(strParamName);
        if(re != null && re instanceof JetUParameter)
        {
            JetUParameter up = (JetUParameter)re;
            ParamDesc parameter = up.getParamDesc();
            // to make the parameter column's default value can be get
            String colName = parameter.getColumn();
            // beColumn becomes 4 only when it was 0 and the parameter names a column; every other
            // case, including a ParamDesc arriving with 4, ends at 0.
            if (parameter.getBeColumn() == 0 && colName != null && colName.length() > 0)
                parameter.setBeColumn(4);
            else parameter.setBeColumn(0);
            paramsBuff.put(strParamName.toUpperCase(), parameter);

        }
    }

    /**
     * Put the parameter values to User Defined Data Sources according to the version of the data sources.
     * If the data source is an enhanced UDS, use <code>JRParameter</code> objects.
     * Otherwise, resolve the parameter string.
     */
    protected void putParameterToDataSource() {
        // Enhanced sources get one JRParameter per buffered ParamDesc, keyed by the upper-case
        // name; strResolvedParameter is not touched on this path.
        if( !bOldUDS && userDataSource instanceof JREnhancedUserDataSource) {
            String             strParamName = null;
            JRParameter         jrParam    = null;
            Enumeration     e            = paramsBuff.keys();
            while (e.hasMoreElements()) {
                strParamName    = (String) e.nextElement();
                ParamDesc rptParam = (ParamDesc) paramsBuff.get(strParamName);
                jrParam = new JRParameter(rptParam);
                htParameters.put(strParamName, jrParam);
            }
        } else {
            // Other sources get the parameter string with each name replaced by its text value;
            // originality keeps the untouched string because addEscapeChar checks it for
            // INPARAMVALUE.
            StringBuffer strBuf        = new StringBuffer(uUDS.getParameter());
            String originality = strBuf.toString();
            StringBuffer strBefore     = new StringBuffer();
            String         strParamName = null;
            ParamDesc     rp =null;
            StringBuffer retStr = new StringBuffer();
            Hashtable paramFormats = uUDS.getNameFormatPair();
            DbValueFormat fmat = null;
            String format = null;
            DbValue constantValue = null;
            String spInParameterValue = null;
            String spParameterValue = null;
            // For the Oracle and EnterpriseDB procedure sources the string is read as a property
            // list, and its INPARAMVALUE and PARAMVALUE entries are kept so names inside them can
            // be detected below; a parse failure leaves both null, which turns escaping off.
            if( isSeamlessUDS( userDataSource ) ){
            	try{
	            	Properties prop = OracleProcedureUDS.string2Properties( originality );
	            	spInParameterValue = prop.getProperty( inparamvalue );
	            	spParameterValue = prop.getProperty( "PARAMVALUE" );
            	}catch(JRUserDataSourceException ue ){
            		
            	}
            }
            boolean bEscape = false;
            // As used here, each call returns the next name and fills strBefore with the literal
            // text preceding it; once it returns null, strBefore holds the trailing text that is
            // appended after the loop.
            while((strParamName = DbTools.getFirstParameterNameInString(strBuf,strBefore)) !=null) {
                // A buffered parameter takes precedence; only a name with no ParamDesc is tried as
                // a constant formula.
                rp = (ParamDesc)paramsBuff.get(strParamName.toUpperCase());
                constantValue = null;
                if (rp == null) {
                    constantValue = getConstantFormulaValue(strParamName.toUpperCase());
                }
                // bEscape is never cleared inside the loop, so after the first name found in
                // either entry every later substituted value is escaped too.
                if( isSeamlessUDS( userDataSource ) ){
                	if( spInParameterValue != null && spInParameterValue.indexOf( strParamName ) != -1 )
                		bEscape = true;
                	else if( spParameterValue != null && spParameterValue.indexOf( strParamName ) != -1 )
                		bEscape = true;
                }
                if (rp != null) {
                    retStr.append(strBefore);
                    //for keeping format
                    format = (String) paramFormats.get(strParamName);
                    // For a non-String parameter with a format stored in uUDS, the parameter's own
                    // format is swapped out only while its display text is built, then put back.
                    // String parameters and those without a stored format use the value's
                    // toString.
                    if (!rp.type.equalsIgnoreCase("String") && format != null) {
                        String oldFormat = rp.getFormat();
                        rp.setFormat(format);
                        if( bEscape && isSeamlessUDS( userDataSource ) )
                        	retStr.append( addEscapeChar( rp.getDisplayValue(rp.getValue(), Locale.getDefault()), originality ) );
                        else 
                        	retStr.append(rp.getDisplayValue(rp.getValue(), Locale.getDefault()));
                        rp.setFormat(oldFormat);
                    }
                    else{
                   		if( bEscape && isSeamlessUDS( userDataSource ) )
                   			retStr.append( addEscapeChar( rp.getValue().toString(), originality ) );
                   		else retStr.append(rp.getValue().toString());
                    }
                } 
                else if(constantValue != null) {
                    retStr.append(strBefore);
                    format = (String) paramFormats.get(strParamName);
                    fmat = null;
                    // A null constant becomes the single space held in NULL, so the surrounding
                    // text still gets a placeholder.
                    if (constantValue.isNull()) {
                        retStr.append(NULL);
                    } else {
                        int datatype = constantValue.getSqlType();
                        // Array type codes are lowered by 11 before the format lookup, so the
                        // format chosen is the one registered for the shifted code.
                        if (DataTypeDef.isArray(datatype)) {
                            datatype -= 11; 
                        }
                        if (format != null) {
                            fmat = ReportFormat.getOneFormat(datatype,format, Locale.getDefault(), TimeZone.getDefault());
                        }
                        String formatStr = null;
                        // With a format, fArray elements are formatted one by one and joined by
                        // the comma delimiter, so two elements formatted as A and B give "A,B";
                        // without a format the array's own toString is used.
                        if (constantValue instanceof fArray) {
                            if (fmat == null) {
                                formatStr = constantValue.toString();
                            } else {
                                DbValue[] values = ((fArray) constantValue).value;
                                for (int i=0; i<values.length; i++) {
                                    if (i > 0) {
                                        formatStr += (delimeter + fmat.format(values[i])); 
                                    } else {
                                        formatStr = fmat.format(values[i]);
                                    }
                                }
                            }
                        }
                        else if (constantValue instanceof DbArray) {
                            // DbArray values are formatted by the format object itself, using the
                            // same comma delimiter.
                            formatStr = fmat != null ? fmat.format(constantValue, delimeter) : constantValue.toString();
                        }
                        else {
                            formatStr = fmat != null ? fmat.format(constantValue) : constantValue.toString();
                        }
                        if( bEscape && isSeamlessUDS( userDataSource ) )
                        	retStr.append( addEscapeChar( formatStr, originality ) );
                        else retStr.append(formatStr);
                    }
                }
                else{
                    // A name that is neither a parameter nor a constant keeps only its preceding
                    // text, so the name is dropped; special field 0 is replaced by rptUserName, or
                    // by nothing when that is null.
                    int spec = DbTools.isSpecialField(strParamName);
                    switch(spec){
                    case 0:
                        retStr.append(strBefore);
                        if( isSeamlessUDS( userDataSource ) )
                        	retStr.append(rptUserName == null? "" : addEscapeChar( rptUserName, originality ) );
                        else  retStr.append(rptUserName == null? "" : rptUserName);
                        break;
                    default:
                        retStr.append(strBefore);
                        break;
                    }
                }
             }
            // Appends the tail after the last name; the joined text becomes the statement set by
            // createDbQuery and the string most sources receive in _getResultSet.
            retStr.append(strBefore);
            strResolvedParameter = retStr.toString();
        }
    }

    private static char strParaValueSeparator = ','; // normal seperator of multi-select and update parameter
    private static char strParaValueTranferSymbol = '\\'; // transfor symbols of the special characters in the parameter value
    public static String inparamvalue = "INPARAMVALUE";
    private static char strParaValueSeparatorSeamless = ';'; // new seperator of multi-select and update parameter for seamless user defined data source
    private static char strParaSeparator = '&'; //Seperator of Multi-parameters and relative field for seamless user defined data source
    /**
	 * Adds escape characters before the special characters in the parameter.
	 * 
	 * @param value The parameter value.
	 * @param originality Original parameter information.
	 * 
	 * @return Returns the parameter with add escape character.
	 */
    public static String addEscapeChar( String value, String originality ){
    	// Null returns null, and a value without a comma, semicolon or ampersand comes back
    	// unchanged; only values containing one of them are rewritten by returnValue.
    	if( value == null )
    		return null;
    	if( value.indexOf( strParaValueSeparator ) != -1 || value.indexOf( strParaValueSeparatorSeamless ) != -1 
    			|| value.indexOf( strParaSeparator ) != -1 ){
    		value = returnValue( value, originality );
    	}
    	return value;
    }
    
    /**
     * Picks the escaping mode by whether the original parameter string contains INPARAMVALUE; each
     * escaped character gets two backslash characters in front of it.
     */
    private static String returnValue( String value, String originality ){
    	StringBuffer temp = new StringBuffer();
    	char[] tempChar = value.toCharArray();
    	String result = "";
    	// Without INPARAMVALUE only commas and ampersands are escaped, so "a,b" becomes a, two
    	// backslashes, comma, b, while "a;b" passes through unchanged even though it caused the
    	// call.
    	if( originality.indexOf( inparamvalue ) == -1 ){
			for (int i=0; i<tempChar.length; i++){
				if( tempChar[ i ] == strParaValueSeparator ){
					temp.append( strParaValueTranferSymbol );
					temp.append( strParaValueTranferSymbol );
				}else if( tempChar[ i ] == strParaSeparator ){
					temp.append( strParaValueTranferSymbol );
					temp.append( strParaValueTranferSymbol );				
				}
				temp.append( tempChar[ i ] );
			}
			result = temp.toString();
		}else{
			// With INPARAMVALUE semicolons are escaped as well. The text is escaped back to front,
			// and the second loop reverses it again, so the net result matches escaping in order:
			// "a;b" first becomes "b", two backslashes, ";", "a", then "a", two backslashes, ";",
			// "b".
			for (int i=tempChar.length-1; i>=0; i--){
				if( tempChar[ i ] == strParaValueSeparatorSeamless ){
					temp.append( strParaValueTranferSymbol );
					temp.append( strParaValueTranferSymbol );
				}else if( tempChar[ i ] == strParaValueSeparator ){
					temp.append( strParaValueTranferSymbol );
					temp.append( strParaValueTranferSymbol );
				}else if( tempChar[ i ] == strParaSeparator ){
					temp.append( strParaValueTranferSymbol );
					temp.append( strParaValueTranferSymbol );				
				}
				temp.append( tempChar[ i ] );
			}
			char[] charStr = temp.toString().toCharArray();
			// Walks the reversed text from its end; a separator preceded by a backslash is emitted
			// as two backslashes plus the separator, and j skips past both backslashes so the pair
			// is not copied a second time.
			for (int j=charStr.length-1; j>=0; j--){
				if( charStr[ j ] == strParaValueSeparatorSeamless ){
					if( charStr[ j-1 ] == strParaValueTranferSymbol){
						result += String.valueOf( charStr[ j-1 ] );
						result += String.valueOf( charStr[ j-1 ] );
						result += String.valueOf( charStr[ j ] );
						j -= 2;
						continue;
					}
				}else if( charStr[ j ] == strParaValueSeparator ){
					if( charStr[ j-1 ] == strParaValueTranferSymbol){
						result += String.valueOf( charStr[ j-1 ] );
						result += String.valueOf( charStr[ j-1 ] );
						result += String.valueOf( charStr[ j ] );
						j -= 2;
						continue;
					}		
				}else if( charStr[ j ] == strParaSeparator ){
					if( charStr[ j-1 ] == strParaValueTranferSymbol){
						result += String.valueOf( charStr[ j-1 ] );
						result += String.valueOf( charStr[ j-1 ] );
						result += String.valueOf( charStr[ j ] );
						j -= 2;
						continue;
					}		
				}
				result += String.valueOf( charStr[ j ] );
			}
		}
		return result;
    }
    

    /**
     * Resolves parameters now so the statement holds the current values; for enhanced sources
     * strResolvedParameter is not rebuilt, so the statement keeps whatever that field already
     * held.
     */
    protected void createDbQuery() throws JRUserDataSourceException, LoadUserDataSourceException, JRResultSetException{
        putParameterToDataSource();
        sqlStatement = strResolvedParameter;
    }

    /**
     * Returns a 1-based array with one descriptor per mapped and local-where field, or null when
     * there are none.
     */
    public JRColDesc[] getColDescs() {
        prepareBuffers();
        int iDbFldsCount = 0;
        if ( vecDbFields != null )
            iDbFldsCount += vecDbFields.size();
        if ( haveLocalWhere() )
            iDbFldsCount += vecDbFieldsInLocalWhere.size();
        if (iDbFldsCount > 0) {
            // Slot 0 stays null because these descriptor arrays are 1-based.
            JRColDesc[] ColDescs = new JRColDesc[iDbFldsCount + 1];
            for (int i=1; i<=iDbFldsCount; ++i) {
                String strFieldName;
                // A slot with a back index takes the mapped field at that position in vecDbFields;
                // a -1 slot is filled from the fields used only in local where formulas.
                if (aiDbFieldsBackIndex[i] != -1) {
                    strFieldName = (String)vecDbFields.elementAt(aiDbFieldsBackIndex[i] - 1);
                } else {
                    assert (vecDbFieldsInLocalWhere != null && aiDbFieldsInLocalWhereBackIndex != null) : "Fields in formula can not be null";
                    strFieldName = (String)vecDbFieldsInLocalWhere.elementAt(aiDbFieldsInLocalWhereBackIndex[i] - 1);
                }
                // SQL type, precision, scale and nullability come from the universe's definition
                // of the field, not from the running source.
                DbColDesc coldesc = unvs.getSQLType(dataSourceName, strQueryName, strFieldName);
                ColDescs[i] = new JRColDesc(strFieldName,
                                          coldesc.getSqlType(),
                                          coldesc.getPrecision(),
                                          coldesc.getScale(),
                                          coldesc.getNullable());
            }
            return ColDescs;
        }
        return null;
    }

    public boolean haveLocalWhere() {
        return (!localLinks.isEmpty());
    }

    /**
     * Rebuilds vecDbFields and aiDbFieldsBackIndex only after initQuery has loaded a source;
     * vecFormulas is refreshed in either case.
     */
    protected void prepareBuffers() {
        if (userDataSource != null || oldUserDataSource != null) {
            Vector vecUDSFields = uUDS.getFields();
            int iTotalCol = vecUDSFields.size();
            int idbFieldIndex = 1;
            vecDbFields = new Vector(htDbFields.size() + 1);
            // aiDbFieldsBackIndex[c] will hold the 1-based position in vecDbFields of the field at
            // UDS column c, or -1 when that column is not mapped.
            aiDbFieldsBackIndex = new int[iTotalCol + 1]; // 1-based, index 0 reserved
            for ( int i=1; i < iTotalCol + 1; ++i) {
                aiDbFieldsBackIndex[i] = -1;
            }
            // In cache mode columns are numbered in htDbFields enumeration order; otherwise each
            // field's own column index is used. With five UDS fields enumerated as column 4 then
            // column 2, the array becomes [unused, -1, 2, -1, 1, -1].
            if (bUseCacheQuery) {
                int iColIndex = 1;
                Enumeration e = htDbFields.keys();
                while (e.hasMoreElements()) {
                    Object key = e.nextElement();
                    JetUDBField dbfld = (JetUDBField) htDbFields.get(key);
                    vecDbFields.addElement(key);
                    aiDbFieldsBackIndex[iColIndex] = idbFieldIndex;
                    ++iColIndex;
                    ++idbFieldIndex;
                }    
            } else {
                Enumeration e = htDbFields.keys();
                while (e.hasMoreElements()) {
                    Object key = e.nextElement();
                    JetUDBField dbfld = (JetUDBField) htDbFields.get(key);
                    int iColIndex = ((JetUUDSField)dbfld).getColIndex();
                    vecDbFields.addElement(key);
                    aiDbFieldsBackIndex[iColIndex] = idbFieldIndex;
                    ++idbFieldIndex;
                }    
            }
        }
        vecFormulas = fmlsContainer.getFormulas();
    }

    protected void _getResultSet()throws SQLException, ClassNotFoundException, ParameterFormatInvalid {
        if ( bOldUDS ) {
            // Old sources receive the parameter list parsed by uUDS plus the column descriptors,
            // and the source object itself serves as the result set.
            String[] strParams = uUDS.parseParameter();
            JRColDesc[] colDescs = getColDescs();
            oldUserDataSource.initialize(colDescs, strParams);
            rs = oldUserDataSource; // no need to prepare the result set for oldUserDataSource here
        } else {
            // New sources run with the dynamic root class loader as the thread context loader, and
            // the previous loader is restored in finally even when the call throws.
            ClassLoader origThreadContextClassLoader = Thread.currentThread().getContextClassLoader();
            try {
                Thread.currentThread().setContextClassLoader(
                        DynamicClassManager.getInstance().getRootClassLoader());
                // The checks run in this order and the first match wins; the information and
                // security forms also need a non-null bus or security context. Only the enhanced
                // form gets the raw parameter string and the JRParameter table; the others get
                // strResolvedParameter.
                if( userDataSource instanceof JRUserInformationDataSource && ibus != null){
                	rs = ((JRUserInformationDataSource) userDataSource).getResultSet( ibus, strResolvedParameter );
                }else if( userDataSource instanceof JRSecurityUserDataSource && secCxt != null ){
                	rs = ((JRSecurityUserDataSource) userDataSource).getResultSet( secCxt, strResolvedParameter );
                }else if( userDataSource instanceof JREnhancedUserDataSource ){
                	rs = ((JREnhancedUserDataSource)userDataSource).getResultSet( uUDS.getParameter(),htParameters,true );
                }else if( userDataSource instanceof JRUserInstanceDataSource ){
                	rs = ((JRUserInstanceDataSource)userDataSource).getResultSet(strResolvedParameter);
                }else{
                	// Procedure sources receive the runtime connection details, catalog details
                	// from jCnnt when it is set, the current connection and the driver
                	// configuration before the query runs.
                	if( isSeamlessUDS( userDataSource ) ){
                		ProcedureUDS oracleUDS = (ProcedureUDS) userDataSource;
                		oracleUDS.setRuntimeConnectionInfo( strURL, strJdbcDriver, strUID, strPSWD );
                		if( jCnnt != null ){
	                		oracleUDS.setCatalogConnectionInfo( jCnnt.getURL(), jCnnt.getJdbcDriver(), 
	                				jCnnt.getUID(), jCnnt.getPSWD() );
                		}
                		oracleUDS.setConnection( userDbConnection );
                		oracleUDS.setJdbcDriversConfig( jdbcDriversConfig );
                	}
                	rs = userDataSource.getResultSet(strResolvedParameter);
                }
            } finally {
                Thread.currentThread().setContextClassLoader(origThreadContextClassLoader);
            }
        }
        // Clears the released flag so the next end call really releases this result.
        isRelease = false;
    }
    
    /**
     * True only for OracleProcedureUDS and EnterpriseDbProcedureUDS instances; null yields false.
     */
    private boolean isSeamlessUDS( JRUserDataSource userDataSource ){
    	if( !( userDataSource instanceof OracleProcedureUDS ) &&
    			!( userDataSource instanceof EnterpriseDbProcedureUDS ) )
    		return false;
    	return true;
    }
    
    /**
     * Keeps end from releasing twice; end sets it and _getResultSet clears it.
     */
    boolean isRelease = false;
    
    /**
     * Releases the result under the same context loader used to fetch it; if the release throws,
     * isRelease stays false, so a later call tries again.
     */
    public void end() throws SQLException {
        if(isRelease)
            return;
        if (!bOldUDS) {
            ClassLoader origThreadContextClassLoader = Thread.currentThread().getContextClassLoader();
            try {
                Thread.currentThread().setContextClassLoader(
                        DynamicClassManager.getInstance().getRootClassLoader());
                userDataSource.releaseResultSet();
            } finally {
                Thread.currentThread().setContextClassLoader(origThreadContextClassLoader);
            }
        } else {
            oldUserDataSource.close();
        }
        // The user connection is closed and dropped only when the inherited setting requires it;
        // otherwise it is left open.
        if (needCloseSettingConnection() && userDbConnection != null) {
            userDbConnection.close();
            userDbConnection = null;
        }
        
        isRelease = true;
    }
    /**
     * Server side sub-link is not supported for User Defined Data Source definition
     */
    public boolean supportServerSubLink() {
        return false;
    }
    /**
     * OrderBy information is not supported for User Defined Data Source definition
     */
    public boolean supportOrderBy() {
        return false;
    }

    /**
     * Empty because supportOrderBy returns false, so sort requests have no effect.
     */
    public void setOrderBy(Vector mapFlds, Vector sorts) {};

    public boolean metaChanged( ResultSet rs ) throws SQLException{
        ResultSetMetaData tmpRS = rs.getMetaData();
        // Only checked when uUDS does not declare its own metadata: 3 returned columns against 5
        // defined fields gives true, while 5 or more gives false.
        if ( !uUDS.specifyMetaData.get() && rs != null && tmpRS != null)
            return tmpRS.getColumnCount() < this.getTotalCols().size();
        return false;
    }

    /**
     * Maps result-set columns to mapped-field positions by case-insensitive name, filling cols for
     * isInRst along the way.
     */
    public int[] updateColMap (ResultSet rst) throws SQLException {
        int count = 0;
        int i = 1;
        int idx = 0;
        int[] idxDb = null;

        ResultSetMetaData meda = rst.getMetaData();
        count = meda.getColumnCount();
        // idxDb[c] will hold, for result-set column c, the 1-based position of the matching mapped
        // field, or -1.
        idxDb = new int[this.getTotalCols().size() + 1]; // 1-based, index 0 reserved
        for (int j=1; j<idxDb.length; ++j)
            idxDb[j] = -1;

        // cols is kept between calls and only added to here; lower-casing on both sides makes the
        // name match ignore case.
        for (idx = 1; idx <= count; idx++)
            cols.put(meda.getColumnName(idx).toLowerCase(), new Integer(idx));

        // i counts every mapped field in enumeration order, matched or not: with result columns
        // ID, NAME and fields enumerated as NAME then AGE, idxDb[2] is 1, idxDb[1] stays -1, and
        // AGE only advances i.
        Enumeration e = htDbFields.keys();
        while (e.hasMoreElements()) {
            Object dkey = e.nextElement();
            JetUDBField dbfld = (JetUDBField) htDbFields.get(dkey);
            String realName =  dbfld.getFldName().toLowerCase();
            if (cols.containsKey(realName)) {
                int index = ((Integer)cols.get(realName)).intValue();
                idxDb[index] = i;
                i++;
            } else {
                i++;
            }
        }
        return idxDb;
    }

    /**
     * @param col the report column
     */
    public boolean isInRst(JetRptColumn col) {
        // A column is reported as missing only when it maps to a known field, updateColMap has
        // filled cols, and that field's name is absent from it; every other case yields true.
        boolean flag = false;
        JetUDBField dbfld = null;
        String mapName = null;
        // find the mapped JetUDBField object by getting the column's reference.
        JetObject[] objs = col.refers.get();
        // If several references are JetRptDBField, the last one decides the name.
        for (int i = 0; i < objs.length; i++) {
            if (objs[i] instanceof JetRptDBField)
                mapName = ((JetRptDBField)objs[i]).sNColumnName;
        }
        if (mapName != null) {
            dbfld = (JetUDBField)htDbFields.get(mapName);
        }
        if (dbfld != null) {
            String realName = dbfld.getFldName().toLowerCase();
            // an empty column map means every column is treated as present
            flag = cols.size() <=0 ? true : cols.containsKey(realName);
        } else 
        	flag = true;
        return flag;
    }

    /**
     * Get total columns.
     * @return Vector
     */
    public Vector getTotalCols() {
        // The full field list of the UDS definition, not only the fields mapped into this query.
        return this.uUDS.getFields();
    }

    /**
     * Left empty; the statement comes from createDbQuery's resolved parameter string instead.
     */
    protected void setUserDefinedSqlString () {
        //do nothing
    }
    
    /**
     * A null argument is ignored and the previous connection kept; jCnnt supplies catalog
     * connection details to procedure sources in _getResultSet.
     */
    public void setJetUJDBCConnection(JetUJDBCConnection jC){
    	if(jC != null)
    	this.jCnnt = jC;
    }
    
}

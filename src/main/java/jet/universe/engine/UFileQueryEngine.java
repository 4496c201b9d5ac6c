package jet.universe.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;
import jet.datasource.JRColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUDBField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUParameter;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.gui.JdbcDatabase;

/**
 *
 * <p>Description:<p>query engine for file queries.
 *
 */

public class UFileQueryEngine extends UQueryEngine {
    protected JetUFileQuery uFileQuery;

    protected FileQuery fileQuery;
    protected Hashtable htPsqlParamPair = null;

    private static JRLogger logger = JRLogger.getLogger(UFileQueryEngine.class.getName());
    /**
     *
     * @param unvs JetUUniverse
     * @param dataSourceName String
     * @param strQueryName String
     * @param mappingFlds Vector
     * @param groupParams Vector
     * @param subLinks Vector
     * @param bUseResultFile boolean
     * @throws CannotFindEntity
     * @throws ParseFormulaFailedException
     * @throws FormulaHasGrammarError
     * @throws QueryWhereFormulaGrammarError
     * @throws FormulaRingException
     * @throws SubLinkError

     */
    public UFileQueryEngine(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector mappingFlds, Vector groupParams, Vector subLinks, boolean bUseResultFile) throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError
    {
        super(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLinks, bUseResultFile);

    }

    public UFileQueryEngine(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector mappingFlds, Vector groupParams, Vector subLinks, Vector rptSubLinks, boolean bUseResultFile)
        throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError

    {
        super(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLinks, rptSubLinks, bUseResultFile, null);
    }


    /**
     * @param dataSourceName data source name
     * @param strQueryName resource query name
     */
    protected void setQuery(String dataSourceName, String strQueryName, RptPsqlQuery demandPsqlQuery) {
        super.setQuery(dataSourceName, strQueryName, demandPsqlQuery);
        uFileQuery= (JetUFileQuery)unvs.getQueriableByResourceName(dataSourceName,strQueryName);
        fileQuery = uFileQuery.getFileQuery().getCopy();
    }


    /**
     * get every field(and its formula) of report and sublinks and stored in related data structure.
     * Enumeration over the fields which bind to this file query
     * define sql column type and set all related info into map in symbol jetformula.
     * compile every formula
     *
     * @throws CannotFindFrmlRefFld
     * @throws FormulaHasGrammarError
     * @throws ParseFormulaFailedException
     * @throws FldNotFoundInQuery
     * @throws DSException
     */
    protected void initMappingFields() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery, DSException, ParseFormulaFailedException {
        super.initMappingFields();

        // Every mapped field must be a field of this same file query. Any other field fails with
        // FldNotFoundInQuery, naming its key.
        Enumeration e = htDbFields.keys();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            JetUDBField dbfld = (JetUDBField) htDbFields.get(key);
            if (!(dbfld instanceof JetUFileQueryField)) {
                throw new FldNotFoundInQuery(strQueryName, (String) key);
            }
            //All mapping fields belong to this file query
            else if (!((JetUFileQueryField) dbfld).getFileQuery().isSimilar(uFileQuery)) {
                throw new FldNotFoundInQuery(strQueryName, (String) key);
            }
        }
    }

    /**
     * collects the names of the parameters used in the file query into paramNames
     */
    void initParamNamesInQry() {
    	putParamInFileQueryToBuf(true);
    }


    /**
     * initialize query, do some query specific things, eg bind param
     */
    protected void initQuery() {
    	putParamInFileQueryToBuf();
    }

    /**
     * putParamInFileQueryToBuf
     * binds every parameter used in the file query
     */
    protected void putParamInFileQueryToBuf() {
    	putParamInFileQueryToBuf(false);
    }

    /**
     * putParamInFileQueryToBuf
     *
     * @param cache boolean true to only collect the parameter names
     */
    protected void putParamInFileQueryToBuf(boolean cache) {

        //bind parameters
        //parse statement so we can know the statement's parameter
        fileQuery.parseStatement(unvs, dataSourceName, jCnnt, rptUserName);

        //get parameters list of whole file query
        htPsqlParamPair = fileQuery.getParameterValuePairs();

        htPsqlParamPair.size();

        String paramName = null;
        // The parameter pairs only exist after parseStatement, so parsing must come first. Keys
        // are JetUParameter. With cache set, only the upper-case names are collected into
        // paramNames; otherwise each parameter is defined and bound.
        Enumeration e = htPsqlParamPair.keys();
        while (e.hasMoreElements())
        {
            JetUParameter uParam = (JetUParameter) e.nextElement();
            paramName = uParam.getResourceNameInUpperCase();
            if (cache)
            {
            	paramNames.add(paramName);
            }
            else {
	            //define and bind parameter
	            putParameter(paramName, uParam);
            }
        }
    }

    /**
     * copies the values in paramsBuff into the parameter units of the file query
     *
     */
    protected void putParamToFileQueryBuf() {
      // Fills each pair with the paramsBuff entry found under the parameter's upper-case resource
      // name. This is the same key that was used when the parameter was bound.
      htPsqlParamPair  = fileQuery.getParameterValuePairs();

      htPsqlParamPair.size();
            ParamDesc rptParameter =null;
            Enumeration e = htPsqlParamPair.keys();
            while (e.hasMoreElements()) {
              JetUParameter uParam =(JetUParameter) e.nextElement();
              rptParameter = (ParamDesc)paramsBuff.get(uParam.getResourceNameInUpperCase());
              htPsqlParamPair.put(uParam,rptParameter);
            }
 }

     /**
     * create dbquery which get data from db or files
     *
     * do the sql-statement resolving here,so create db query here
     *
     * @throws FldNotFoundInQuery
     */
    protected void createDbQuery() throws FldNotFoundInQuery {
        JdbcDatabase jdbcDatabase = createJdbcDatabase(uFileQuery.getTransactionIsolation(),
            uFileQuery.getReadOnly());
        JetUSupportInfo suppInfo = getSupportInfo();
   
        // setFileQueryStatement writes into dbQuery, so dbQuery must exist before the statement is
        // set at the end of this method.
        dbQuery = new DbQuery(jdbcDatabase, suppInfo.getExtraNameChar(), suppInfo.getQuoteChar(), suppInfo.getExtraKeywords());


        dbQuery.setJdbcDriversConfig(jdbcDriversConfig);

        dbQuery.setFileQueryId();

        //set statement from file query
        setFileQueryStatement();
    }

    protected void setFileQueryStatement()
    {

        //resolve sql statement , regard embedded-param&local-var as real values
        //get all parameters of the user define sql first.
        putParamToFileQueryBuf();

        // The parameter values must already be in the pairs before this call, because the resolved
        // statement embeds them as real values. The raw statement is kept beside it.
        dbQuery.setSqlStatement(fileQuery.getResolvedStatement(unvs, dataSourceName, jCnnt, rptUserName, true, getJavaFormula()));
        
        dbQuery.setRawSqlStatement(fileQuery.getStatement());

    	if(logger.isDebugEnabled())
    		logger.debug("Trace info, Qualifier is: " + fileQuery.getQualifier());
        // The catalog is set only when the qualifier has non-blank text; otherwise dbQuery keeps
        // its default.
        if(!StringTools.isEmptyStringWithTrim(fileQuery.getQualifier()))
        {
        	if(logger.isDebugEnabled())
        		logger.debug("Trace info, Qualifier is not empty " + fileQuery.getQualifier());

            dbQuery.setDbCatalogName(fileQuery.getQualifier());
        }
    }

    public void updateSubLink(Vector theSubLinks) throws DSException {
    	super.updateSubLink(theSubLinks);

    	// The statement is resolved again only when parameter links exist, so new linked values
    	// reach the SQL.
    	if(!paramLinks.isEmpty())
    	{
        	//resolve sql statement , regard embedded-param&local-var as real values
        	setFileQueryStatement();
    	}
    }

    /**
     * prepare buffer, indexs for db data fetch
     * 1.prepare dbfield info buffer(map between field and col)
     *   same things with fmls.
     * 2.initialize formula related buffer
     */

    protected void prepareBuffers() {

        // When there is no dbQuery, only the formula list is prepared.
        if (dbQuery != null) {
        	//prepare some info for getting back all db data
            Vector vecFileQueryFields = uFileQuery.getFields();
            int iTotalCol = vecFileQueryFields.size();

            int idbFieldIndex = 1;

            vecDbFields = new Vector(htDbFields.size() + 1);
            // Indexed by 1-based column index, so slot 0 is unused. The value is the field's
            // 1-based position in vecDbFields, and -1 means the column is not mapped. Example:
            // with 3 columns and fields at columns 2 and 3, the array is [_, -1, 1, 2] or [_, -1,
            // 2, 1], depending on Hashtable enumeration order. Every getColIndex must fall in
            // 1..iTotalCol.
            aiDbFieldsBackIndex = new int[iTotalCol + 1];
            for (int i = 1; i < iTotalCol + 1; i++) {
                aiDbFieldsBackIndex[i] = -1;
            }

            Enumeration e = htDbFields.keys();
            while (e.hasMoreElements()) {
                Object key = e.nextElement();
                JetUDBField dbfld = (JetUDBField) htDbFields.get(key);

                int iColIndex = ((JetUFileQueryField) dbfld).getColIndex();
                vecDbFields.addElement(key);
                aiDbFieldsBackIndex[iColIndex] = idbFieldIndex;
                idbFieldIndex++;
            }

            //dbfields in local where formula
            if (htDbFieldsInLocalWhere != null) {
            	// Built the same way for the fields used in the local where formula, with its own
            	// position counter.
            	int idbFieldIndexInLocalWhere = 1;
                vecDbFieldsInLocalWhere = new Vector(htDbFieldsInLocalWhere.size() + 1);
                aiDbFieldsInLocalWhereBackIndex = new int[iTotalCol + 1];
                for (int i = 1; i < iTotalCol + 1; i++) {
                	aiDbFieldsInLocalWhereBackIndex[i] = -1;
                }
                Enumeration e1 = htDbFieldsInLocalWhere.keys();
                while (e1.hasMoreElements()) {
                    Object key = e1.nextElement();
                    JetUDBField dbfld = (JetUDBField) htDbFieldsInLocalWhere.get(key);
                    int iColIndexInLocalWhere = ((JetUFileQueryField) dbfld).getColIndex();
                    vecDbFieldsInLocalWhere.addElement(key);
                    aiDbFieldsInLocalWhereBackIndex[iColIndexInLocalWhere] = idbFieldIndexInLocalWhere;
                    idbFieldIndexInLocalWhere++;
                }
            }
        }
        vecFormulas = fmlsContainer.getFormulas();
    }

    /**
     * server side sublinks are not supported by the file query engine.
     */
    public boolean supportServerSubLink() {
       // Server side sublinks are reported as unsupported, so they are handled outside this
       // engine.
       return false;
    }

    public boolean supportOrderBy(){
        // Order by is not supported, and setOrderBy ignores its arguments.
        return false;
    }

    public void setOrderBy(Vector mapFlds, Vector sorts){
        //do nothing.
    }

    /**
     * get column desc for db-fields, also provide info for join-key
     * column desc for db field,same sequence with dbFields
     * pay attention: ColDescs/DbFields index from 1 to n,not 0
     *                          from 0 to n-1.
     */
    public JRColDesc[] getColDescs() {
    	Vector vecFileQueryFields = uFileQuery.getFields();
        int iTotalCol = vecFileQueryFields.size();
        String strFieldName;
        JetUFileQueryField fqField = null;
        DbColDesc coldesc;

        // Sized iTotalCol + 1 and filled by column index, so slot 0 stays null.
        JRColDesc[] ColDescs = new JRColDesc[iTotalCol + 1];
        int iColIndex;
        for (int i = 0; i < iTotalCol; i++) {
            fqField = (JetUFileQueryField) vecFileQueryFields.elementAt(i);
            iColIndex = fqField.getColIndex();
            coldesc = fqField.getColDesc();
            strFieldName = fqField.getResourceName();
            ColDescs[iColIndex] = new JRColDesc(strFieldName,coldesc.getSqlType(),coldesc.getPrecision(),
            		coldesc.getScale(),coldesc.getNullable());
        }

        return ColDescs;
    }

    protected Vector getTotalCols(){
        return uFileQuery.getFields();
    }


    protected void setUserDefinedSqlString()
    {
    }


}

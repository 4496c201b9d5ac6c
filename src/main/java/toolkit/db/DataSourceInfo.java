/*
 * Describes a user data source by its class name and a catalog string, resolves the parameter
 * references in that string, and loads the class to read the result set it returns. Callers
 * construct it and set the parameter name-to-format map, then call initialize. initialize resolves
 * the catalog through resolveParaString, which evaluates universe formulas or falls back to
 * getParaDefaultValue for each parameter. Oracle and EnterpriseDB procedure sources whose catalog
 * names no driver or URL are given the connection of the universe database alias. The fetched
 * result set is stored through the inherited setResultSet unless the columns were supplied up
 * front.
 */
package toolkit.db;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.datasource.JRParameter;
import jet.datasource.JRResultSet;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.datasource.enterprisedb.EnterpriseDbProcedureUDS;
import jet.datasource.oracle.OracleProcedureUDS;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UUDSEngine;
import jet.universe.exception.CannotFindEntity;

import toolkit.db.gui.MappingSQLType;

public class DataSourceInfo extends ResultSetInfo
{
	protected String strDSName;
	protected String strDescription;

	protected String strClassName;
	/**
	 * Raw catalog string for the data source class; it may contain parameter references that
	 * initialize resolves before use.
	 */
	protected String strParameter;

	/**
	 * True when the caller supplied the columns; initialize then does not store the fetched result
	 * set.
	 */
	protected boolean bSpecifyMetaData = false;
    /**
     * Set by initialize once the universe connection details have been handed to a procedure
     * source.
     */
    protected boolean useDefaultConnection = false;

	/**
	 * Supplies host variables to getParaDefaultValue, which reads it on every call.
	 */
	JRUDSHostVariableContainer parameterContainer;

	/**
	 * Universe and database alias used to look up formulas, parameters and the default connection;
	 * constructors that do not take them leave them null.
	 */
	private JetUUniverse universe;
	private String dbAlias;

	private static JRLogger logger = JRLogger.getLogger(DataSourceInfo.class.getName());
	/**
	 * Maps parameter names to display formats; getParaDefaultValue reads it without a null check,
	 * so setParamNameFormatPair must be called first.
	 */
	private Hashtable paramNameFormatPair;
	
	public DataSourceInfo()
	{
	}
	public DataSourceInfo( String strDSName, String strClassName, String strParameter )
	{
		this.strDSName = strDSName;
		this.strClassName = strClassName;
		this.strParameter = strParameter;
	}
	public DataSourceInfo( String strDSName, String strClassName, String strParameter, JRUDSHostVariableContainer parameterContainer )
	{
		this.strDSName = strDSName;
		this.strClassName = strClassName;
		this.strParameter = strParameter;

		this.parameterContainer = parameterContainer;
	}
	public DataSourceInfo( JetUUniverse universe, String dbalias, String strDSName, String strClassName, String strParameter, JRUDSHostVariableContainer parameterContainer )
	{
		this.universe = universe;
		this.dbAlias = dbalias;
		this.strDSName = strDSName;
		this.strClassName = strClassName;
		this.strParameter = strParameter;

		this.parameterContainer = parameterContainer;
	}

	/**
	 * Constructors that take a column list mark the metadata as specified, so initialize will not
	 * overwrite those columns.
	 */
	public DataSourceInfo( String strDSName, String strClassName, String strParameter, Vector vecColumns )
	{
		this.strDSName = strDSName;
		this.strClassName = strClassName;
		this.strParameter = strParameter;
		this.vecColumns = vecColumns;
		this.bSpecifyMetaData = true;
	}
	public DataSourceInfo( String strDSName, String strClassName, String strParameter, Vector vecColumns, JRUDSHostVariableContainer parameterContainer )
	{
		this.strDSName = strDSName;
		this.strClassName = strClassName;
		this.strParameter = strParameter;
		this.vecColumns = vecColumns;

		this.parameterContainer = parameterContainer;

		this.bSpecifyMetaData = true;
	}
	public DataSourceInfo( JetUUniverse universe, String dbalias, String strDSName, String strClassName, String strParameter, Vector vecColumns, JRUDSHostVariableContainer parameterContainer  )
	{
		this.universe = universe;
		this.dbAlias = dbalias;
		this.strDSName = strDSName;
		this.strClassName = strClassName;
		this.strParameter = strParameter;
		this.vecColumns = vecColumns;

		this.parameterContainer = parameterContainer;

		this.bSpecifyMetaData = true;
	}

	public void initialize() throws LoadUserDataSourceException
	{
		// The flags are set before resolveParaString runs because it reads bOracleRS to decide
		// whether to parse the catalog as properties.
		if( this.strClassName.equals("jet.datasource.oracle.OracleProcedureUDS") )
			this.bOracleRS = true;
		if( this.strClassName.equals("jet.datasource.enterprisedb.EnterpriseDbProcedureUDS") )
			this.bEnterpriseDb = true;

        String strCatalog = this.resolveParaString( this.strParameter );

        if(logger.isDebugEnabled())
        {
        	logger.debug( "Catalog\n" + strCatalog );
        }

		try
		{
			// The class needs an accessible no-argument constructor; each reflective failure is
			// rethrown with its own code and the class name.
			Class classDS = Class.forName( this.strClassName );
			Object object = classDS.newInstance();
			if( object instanceof JRResultSet || object instanceof JRUserDataSource )
			{
				// A query runs only when no columns are known yet and the object is a
				// JRUserDataSource; a plain JRResultSet, or a non-empty column list, ends
				// initialize without fetching anything.
				if( this.vecColumns.size() == 0 && object instanceof JRUserDataSource )
				{
					// The catalog contains neither DRIVER nor URL, so the procedure source
					// receives the URL, driver, user and password of the universe database's JDBC
					// connection; a non-JDBC connection leaves the source unchanged.
					if( this.bOracleRS && strCatalog.indexOf( "DRIVER" ) == -1 && strCatalog.indexOf( "URL" ) == -1 )
					{
						JetUConnection con = this.universe.getDatabase( this.dbAlias ).getConnection();
						if( con instanceof JetUJDBCConnection )
						{
							JetUJDBCConnection jdbccon = (JetUJDBCConnection)con;
							((OracleProcedureUDS)object).setCatalogConnectionInfo( jdbccon.getURL(), jdbccon.getJdbcDriver(), jdbccon.getUID(), jdbccon.getPSWD() );
							this.useDefaultConnection = true;
						}
					}
					// Same substitution for EnterpriseDB procedure sources.
					if( this.bEnterpriseDb && strCatalog.indexOf( "DRIVER" ) == -1 && strCatalog.indexOf( "URL" ) == -1 )
					{
						JetUConnection con = this.universe.getDatabase( this.dbAlias ).getConnection();
						if( con instanceof JetUJDBCConnection )
						{
							JetUJDBCConnection jdbccon = (JetUJDBCConnection)con;
							((EnterpriseDbProcedureUDS)object).setCatalogConnectionInfo( jdbccon.getURL(), jdbccon.getJdbcDriver(), jdbccon.getUID(), jdbccon.getPSWD() );
							this.useDefaultConnection = true;
						}
					}
					ResultSet rs = ((JRUserDataSource)object).getResultSet( strCatalog );
					// A null result set is an error even when metadata was specified, so the query
					// also acts as a check.
					if( rs == null )
					{
						throw new LoadUserDataSourceException( 8, this.strClassName );
					}
					// The result set is handed over before releaseResultSet is called, while it is
					// still open.
					if( !this.bSpecifyMetaData )
						this.setResultSet( rs );
					((JRUserDataSource)object).releaseResultSet();
				}
			}
			else
				throw new LoadUserDataSourceException( 6, this.strClassName );
		}
		catch( ClassNotFoundException e )
		{
			throw new LoadUserDataSourceException( 1, this.strClassName );
		}
		catch( InstantiationException e )
		{
			throw new LoadUserDataSourceException( 2, this.strClassName );
		}
		catch( IllegalAccessException e )
		{
			throw new LoadUserDataSourceException( 3, this.strClassName );
		}
		catch( SQLException e )
		{
			throw new LoadUserDataSourceException( -1, e.getMessage() );
		}
	}
	public String getDSName()
	{
		return strDSName;
	}
	public void setDSName(String strName)
	{
		this.strDSName = strName;
	}
	public String getDescription()
	{
		return strDescription;
	}
	public void setDescription(String strDescription)
	{
		this.strDescription = strDescription;
	}
	public String getClassName()
	{
		return strClassName;
	}
	public void setClassName(String strClassName)
	{
		this.strClassName = strClassName;
	}
	public String getParameter()
	{
		return strParameter;
	}
	public void setParameter(String strParameter)
	{
		this.strParameter = strParameter;
	}
	public boolean isSpecifyMetaData()
	{
		return this.bSpecifyMetaData;
	}
	public boolean isUseDefaultConnection()
	{
		return useDefaultConnection;
	}
	
	public void setSpecifyMetaData( boolean bSpecifyMetaData )
	{
		this.bSpecifyMetaData = bSpecifyMetaData;
	}
	
	//resolve string with parameters
	public String resolveParaString( String strSQL )throws LoadUserDataSourceException
	{
        // The output is built by appending, for each parameter, the current contents of
        // errorMessage as left by DbTools.getFirstParameterNameInString, then the parameter's
        // value; the buffer is appended once more after the loop ends.
        String strReturn = null;

		StringBuffer sbSQL = new StringBuffer( strSQL );
		StringBuffer errorMessage  = new StringBuffer(); 
		StringBuffer stringBuffer = new StringBuffer();
        
        String strInparamvalue = null;
        String strParamvalue = null;
        // For Oracle procedure sources the catalog is parsed as properties to find the parameter
        // value lists; a parse failure is ignored and leaves both null, so no value is escaped.
        if ( bOracleRS )
        {
            try{
                Properties p = OracleProcedureUDS.string2Properties( strSQL );
                strInparamvalue = p.getProperty(UUDSEngine.inparamvalue);
                strParamvalue = p.getProperty( "PARAMVALUE" );
            }catch ( JRUserDataSourceException e ){}
        }
		//get the first parameter string
		String strParaName = DbTools.getFirstParameterNameInString(sbSQL, errorMessage);

        // once set, escaping stays on for the remaining parameters
        boolean bUseParam = false;
		while( strParaName != null )
		{
            // Special fields such as UserName and RoleName are not resolved; they are written back
            // with an @ prefix, e.g. @UserName.
            stringBuffer.append( errorMessage );

	    	//check if the parameter is special such as UserName, RoleName
			if ( DbTools.isSpecialField(strParaName) == DbToolsConstants.NORMAL_FIELD )
			{
				// A normal field is looked up as a universe resource under dbAlias; a formula is
				// evaluated, and anything else takes the host variable's value.
				JetUResourceEntity universeEntity = universe.getResourceByName( dbAlias, null, strParaName );
				String strValue;
				
				// The container receives the formula, every formula it references and every
				// universe parameter under its alias, so computeConstantFormulas can evaluate the
				// whole chain, and the first result becomes the value. A missing entity is
				// reported by the entity's name; any other failure is reported by the parameter
				// name.
				if( universeEntity instanceof JetUFormula ) {
				    try{
                        AttributeContainer uContainer = new AttributeContainer();
                        uContainer.add( QueryTransform.createFormulaMapping( (JetUFormula)universeEntity ) );
                        Vector vec = ((JetUFormula)universeEntity).getRefAllFormuFld();
                        JetUDatabase database = universe.getDatabase(dbAlias);
                        for (int i = 0; i < vec.size(); i++) {
                            String resourceName = (String)vec.get(i);
                            JetUFormula formula = database.getFormulaByResourceName(resourceName);
                            uContainer.add(QueryTransform.createFormulaMapping(formula));
                        }
                        JavaFormula javaFormula = universe.loadJavaFormula();
                       
                        //add parameter to container for the calculate of formula
                        Vector paras = universe.getParameters( dbAlias );
                        for( int i = 0;i < paras.size();i ++ )
                        {
                            JetUParameter para = ((JetUParameter)paras.get( i ));
                            ParamDesc paramDesc = para.getParamDesc();
                            String strAlias = paramDesc.getName();
                            NormalParameter ufParameter = new NormalParameter( paramDesc.getName(), paramDesc.isReferedBy(), paramDesc.getValue(),
                                            Types.sqlTypeToType( MappingSQLType.mapSQLTypeToInt(paramDesc.getType())), paramDesc.getFormat(), -1, -1, -1, paramDesc );
                            ParameterMapping parameterMapping = new ParameterMapping(ufParameter.getName(), ufParameter);
                            parameterMapping.setAliasName(strAlias);
                            uContainer.add(parameterMapping);
                        }
                        
                        Object[] cc = QueryTransform.computeConstantFormulas(uContainer, null, javaFormula);
                        strValue = cc[0].toString();
                    }catch (CannotFindEntity cfe){
                        throw new LoadUserDataSourceException(7, cfe.getEntityName());
                    }catch(Exception e){
                        throw new LoadUserDataSourceException(7, strParaName);
                    }
				} else
                    strValue = getParaDefaultValue( strParaName );
				
                // indexOf is a substring test, so a name found anywhere in the INPARAMVALUE or
                // PARAMVALUE text turns escaping on; for example, parameter ID matches a list
                // containing CUSTID.
                if( this.bOracleRS ){
                    if ( strInparamvalue != null && strInparamvalue.indexOf(strParaName) != -1 )
                        bUseParam = true;
                    else if ( strParamvalue != null && strParamvalue.indexOf(strParaName) != -1 )
                        bUseParam = true;
                }

				// Escaped values go through UUDSEngine.addEscapeChar together with the original
				// catalog string.
				if( bUseParam )
					stringBuffer.append( UUDSEngine.addEscapeChar(strValue, strSQL) );
				else
					stringBuffer.append( strValue );
			} else
				stringBuffer.append( "@" + strParaName );
            
            //get next parameter string
            strParaName = DbTools.getFirstParameterNameInString(sbSQL, errorMessage);
		}

		stringBuffer.append( errorMessage );

		strReturn = stringBuffer.toString();
        return strReturn;
    }
	
	public void setParamNameFormatPair(Hashtable nameFormats){
		paramNameFormatPair = nameFormats;
	}
	
	public Hashtable getParamNameFormatPair(){
		return paramNameFormatPair;
	}

	/**
	 * When a format is registered for the name, the host variable is matched case-insensitively.
	 * String parameters return their default value, and other types are rendered with the
	 * registered format in the default locale. Without a format, the container's exact-name lookup
	 * supplies the value's toString. No match in either case throws.
	 */
	public String getParaDefaultValue(String strParaName) throws LoadUserDataSourceException{
		Vector vecParameters = parameterContainer.getHostVariables();

		String format = (String)paramNameFormatPair.get( strParaName );
		
		if( format != null ){
			for( int i = 0; i < vecParameters.size(); i++ )
			{
				JetUParameter jetHV = (JetUParameter)vecParameters.elementAt(i);
				
				if (jetHV.getParamDesc().name.equalsIgnoreCase( strParaName ))
				{
					ParamDesc paramDesc = jetHV.getParamDesc();
					
					if( paramDesc.type.equalsIgnoreCase( "String" ) ){
						return paramDesc.getDefaultValue();
					}
					// The format is swapped on the shared ParamDesc for this single
					// getDisplayValue call and then put back.
					String oldFormat = paramDesc.getFormat();
					paramDesc.setFormat( format );
					String strReturn = paramDesc.getDisplayValue( paramDesc.getValue(), Locale.getDefault() );
					paramDesc.setFormat( oldFormat );
					return strReturn;
				}
			}
			throw new LoadUserDataSourceException(7, strParaName);
		}else{
			JRParameter hv = this.parameterContainer.getHostVariable( strParaName );
			if ( hv != null )
				return hv.getValue().toString();
			else
				throw new LoadUserDataSourceException(7, strParaName);
		}
	}

}

package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import java.util.Hashtable;
import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.universe.JetUUniverse;

import org.w3c.dom.Element;

/**
 * Query information specified for web service data source.
 */
public final class WebServiceDataSourceQueryInfo extends AQueryInfo {
    private XMLInstanceSource[] instanceSources;
    private JetUUniverse universe;
    private String dataSourceName;
    private String queryName;
	private JRelationalSchema[] relationalSchemas;
	private Element[][] inputElements;

	/*
	 * For Web Service security.
	 */
	private Hashtable securityInfos;

	/**
	 * Sets only the base fields plus the expression, schemas and instance sources. The public
	 * constructor adds the remaining fields.
	 */
	private WebServiceDataSourceQueryInfo(
			int				queryInfoID, 
			JRelationalSchema[] relationalSchemas,
			IRelationExpression queryExpression,
			JavaFormula		javaFormula, 
			SpecialFields 	specialFields,
			AttributeContainer attributeContainer,
			QueryOption		queryOption,
			DbValue[]		dataRow,
			boolean			autoAssignKeys,
			XMLInstanceSource[] instanceSources,
			TimeZone		timeZone, 
			FetchMessage	fetchMessage) {

		super(	queryInfoID,
				javaFormula, 
				specialFields,
				attributeContainer,
				null,
				null,
				null,
				queryOption,
				dataRow,
				autoAssignKeys,
				timeZone,
				fetchMessage);
		// queryExpression is inherited and is assigned here because the super call does not
		// receive it.
		this.queryExpression	= queryExpression;
		this.relationalSchemas	= relationalSchemas;
		this.instanceSources	= instanceSources;
	}

    /**
     * Create a QueryInfo based on following information,
     * @param queryInfoID,			the ID of this queryInfo
     * 
     * @param queryExpression:		query statement expression
     * @param javaFormula:			the Java formulas invovled
     * @param specialFields:		the special fields related to this query
     * @param attributeContainer: 	attribute map
     * 
     * @param queryOption:			SQL query options
     * @param dataRow:				input parameters for this query
     * 
     * @param autoAssignKeys:		whether to auto-keys or not
     * @param universe:				Jet universe
     * @param dataSourceName:		name of the data souurce
     * @param queryName:			name of the query
     * @param timeZone			time zone
     * @param fetchMessage		
     * @param relationalSchemas	relational schemas
     * @param instanceSources		instance sources
     * @param inputElements		input elements
     * @param wsSecurityPropInfo	web service security properties
     */
    public WebServiceDataSourceQueryInfo(
    	int			queryInfoID, 
    	JRelationalSchema[] relationalSchemas,
    	IRelationExpression queryExpression,
		JavaFormula	javaFormula, 
		SpecialFields 	specialFields,
		AttributeContainer attributeContainer,
		QueryOption 	queryOption,  
		DbValue[] 	dataRow,
		boolean 	autoAssignKeys,
		XMLInstanceSource[] instanceSources,
		TimeZone	timeZone,
		JetUUniverse universe,
		String		dataSourceName,
		String 		queryName, 
		FetchMessage fetchMessage,
		Element[][] inputElements,
		Hashtable	wsSecurityPropInfo
		) {
    	//create a WebServiceDataSourceQueryInfo based on the above information
    	this(queryInfoID,
    			relationalSchemas,
				queryExpression, 
 				javaFormula, 
 				specialFields,
 				attributeContainer,
				queryOption, 
				dataRow, 
				autoAssignKeys,
				instanceSources,
				timeZone,
				fetchMessage);

		// create supplement member variables
		this.universe		= universe;
		this.dataSourceName = dataSourceName;
		this.queryName		= queryName;
		// The arrays and the security table are stored by reference, not copied, so later changes
		// made by the caller show through the getters.
		this.inputElements = inputElements;
		// set Web Service security information
		this.securityInfos = wsSecurityPropInfo;
	}

    /**
     * Return the queryInfo type (web service).
     * @return the queryInfo type (web service).
     */
	@Override
	public int queryInfoType() {
		// Fixed code returned by every instance. It differs from the XML data source code of
		// 32768.
		return 67108864;
	}

    /**
     * Web service data source does not require sql statement 
     * to get data. Thus return null.
     */
	@Override
	public String getSqlStatement() {	
		// The data comes from the instance sources and the relation expression, not from SQL, so
		// there is never a statement to return.
		return null;
	}
	
    /**
     * Returnthe query expression
     * @return  the query expression.
     */
	@Override
	public IRelationExpression getRelationExpression() {
		return(queryExpression);
	}

    /**
     * get InstanceSource.
     * @return InstanceSources
     */
	public XMLInstanceSource[] getInstanceSource() {
		return(instanceSources);
	}

    /**
     * get the name of the data source.
     * @return name of the data source
     */
    public String getDataSourceName() {
    	return dataSourceName;
    }

	/**
	 * @return the queryName
	 */
	public String getQueryName() {
		return queryName;
	}
	
    /**
     * @return the Jet universe.
     */
    public JetUUniverse getUniverse() {
    	return universe;
    }

	/**
	 * @return the Input Elements
	 */
	public Element[][] getInputElements() {
		return inputElements;
	}

	/*
	 * Get web service security property informations.
	 */
	public Hashtable getSecurityInfos() {
		// Returns the same table that was passed in, or null if none was given.
		return securityInfos;
	}

	public JRelationalSchema[] getRelationalSchemas() {
		return relationalSchemas;
	}
	
}

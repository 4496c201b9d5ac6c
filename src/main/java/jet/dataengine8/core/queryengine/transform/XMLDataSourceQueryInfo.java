package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.universe.JetUUniverse;

/**
 * Query information specified for xml data source.
 */
public final class XMLDataSourceQueryInfo extends AQueryInfo {
    private XMLInstanceSource instanceSource;
    private JetUUniverse universe;
    private String dataSourceName;
    private String queryName;

	/**
	 * Sets only the base fields plus the expression, schema and instance source. The public
	 * constructor adds the universe and names.
	 */
	private XMLDataSourceQueryInfo(
			int				queryInfoID, 
			JRelationalSchema relationalSchema,
			IRelationExpression queryExpression,
			JavaFormula		javaFormula, 
			SpecialFields 	specialFields,
			AttributeContainer attributeContainer,
			QueryOption		queryOption,
			DbValue[]		dataRow,
			boolean			autoAssignKeys,
			XMLInstanceSource instanceSource,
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
		// queryExpression and relationalSchema are inherited and are assigned here because the
		// super call does not receive them.
		this.queryExpression	= queryExpression;
		this.relationalSchema	= relationalSchema;
		this.instanceSource	= instanceSource;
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
     * @param relationalSchema	relational schema
     * @param instanceSource		instance source
     */
    public XMLDataSourceQueryInfo(
    	int			queryInfoID, 
    	JRelationalSchema relationalSchema,
    	IRelationExpression queryExpression,
		JavaFormula	javaFormula, 
		SpecialFields 	specialFields,
		AttributeContainer attributeContainer,
		QueryOption 	queryOption,  
		DbValue[] 	dataRow,
		boolean 	autoAssignKeys,
		XMLInstanceSource instanceSource,
		TimeZone	timeZone,
		JetUUniverse universe,
		String		dataSourceName,
		String queryName, 
		FetchMessage	fetchMessage
		) {
    	//create an XMLDataSourceQueryInfo based on the above information
    	this(	queryInfoID,
    			relationalSchema,
				queryExpression, 
 				javaFormula, 
 				specialFields,
 				attributeContainer,
				queryOption, 
				dataRow, 
				autoAssignKeys,
				instanceSource,
				timeZone,
				fetchMessage);

		// create supplement member variables
		this.universe		= universe;
		this.dataSourceName = dataSourceName;
		this.queryName		= queryName;
	}

    /**
     * Return the queryInfo type (xml).
     * @return the queryInfo type (xml).
     */
	@Override
	public int queryInfoType() {
		// Fixed code returned by every instance. It differs from the web service code of 67108864.
		return 32768;
	}

    /**
     * XML data source does not require sql statement 
     * to get data. Thus return null.
     */
	@Override
	public String getSqlStatement() {	
		// The data comes from the instance source and the relation expression, not from SQL, so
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
	public XMLInstanceSource getInstanceSource() {
		// A single source, unlike the array held by the web service query info.
		return(instanceSource);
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
}

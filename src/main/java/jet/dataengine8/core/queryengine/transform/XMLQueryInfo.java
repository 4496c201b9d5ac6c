/*
 * Abstract base type for XML data source query information. It adds no fields or methods of its
 * own; its constructor only forwards the query settings to DataSourceQueryInfo, which keeps them.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.schema.relational.RelationModel;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

/**
 * Query information specified for xml data source.
 */
public abstract class XMLQueryInfo extends DataSourceQueryInfo{

	/**
	 * Being abstract, it can only be built through a subclass constructor's super call.
	 */
	public XMLQueryInfo(
			int queryInfoID,
			SpecialFields specialFields,
			AttributeContainer attributeContainer,
			SecurityContext securityContext,
			IExpression	   javaExpression, 
			IExpression    javaSourcePartExp,
			QueryOption	   queryOption, 
			DbValue[] 	   dataRow, 
			boolean	   	   autoAssignKeys, 
			JRdbConnection connection,
			String 		   subStatement, 
			JFunction[] 	   functions, 
			JavaFormula	   javaFormula, 
			String[]	   srcTableNames,
			String		   cubeDatasetName,
			RelationModel[] parentLinkRels,
			String		   metaCubeImplicitSource,
			JetUUniverse   universe, 
			String		   dimensionName,
			ResourceContainer resourceContainer, 
			TimeZone	   timeZone,
			FetchMessage   fetchMessage) {
		// No checks or defaults are applied here; the values go straight to DataSourceQueryInfo,
		// which decides how each one is handled.
		super(queryInfoID, specialFields, attributeContainer, securityContext,
				javaExpression, javaSourcePartExp, queryOption, dataRow,
				autoAssignKeys, connection, subStatement, functions,
				javaFormula, srcTableNames, cubeDatasetName, parentLinkRels,
				universe, dimensionName,
				resourceContainer, timeZone, fetchMessage);
	}
}

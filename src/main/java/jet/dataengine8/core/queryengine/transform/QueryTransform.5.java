package jet.dataengine8.core.queryengine.transform;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.relational.datasource.relational.RDBJoin;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;
import javax.xml.parsers.ParserConfigurationException;

import jet.JRException;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.InstanceStreamInfo;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.util.SFT;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUConnection;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.JetUXMLConnection;
import jet.universe.psql.JoinsImpl;
import jet.universe.psql.OneExecutionQueryInfo;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.webservice.JetUWSElement;

import org.w3c.dom.Element;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;

public class QueryTransform{

	private DSLog logger = DSLog.getDSLog(getClass().getName());

	private JDSConnection dsConnection;

	private ResourceContainer resourceContainer;

	private String normalQueryText;

	private String resourcePath;

	private AttributeContainer attributeContainer;

	private String[] aggInfoNames;

	private IExpression aliasExpression;

	private IExpression allExpression;

	private JavaFormula andFormula;

	private JFunction[] attributeFunctions;

	private JetUUniverse universe;

	private SecurityContext securityContext;

	private QueryOption queryOption;

	private boolean groupBy;

	private SpecialFields specialFields;

	private int parameterMode;

	private JRelationModel[] queryRelationModels;

	private String sqlText;

	private String qbeCriterion;

	private ParameterMapping[] parameterMappings;

	private String relationModelName;

	private DataDescription dataDescription;

	private ParameterValueList parameterValues;

	private String[] usedRelationModels;

	private JetUConnection aggConnection;

	private DbValue[] additionalDbFields;

	private JRawDataQuery rawQuery;

	private FetchMessage fetchMessage;

	private boolean changeParamSpecial2Constant = false;

	private String[] checkRelationModels = null;
	
	/**
	 * Builds the query info for the raw query's aggregate connection. The XML, web service and
	 * relational cases each take their own path, and the relational case splits again into dynamic
	 * statement, object driver, demand and normal queries. As side effects it replaces
	 * aggConnection, attributeContainer, usedRelationModels, parameterMappings,
	 * queryRelationModels and additionalDbFields, and on some paths dsConnection and sqlText.
	 */
	private AQueryInfo addRelationModelFromQuery(JetUQuery queryObject,
			ITupleExpression tupleExpression, ISortExpression sortExpression,
			String[] joins) throws DSException {
		aggConnection = RawDataQueryTools.getOneExeQueryConnection(rawQuery);

		JoinObject[] joinobjs = null;
		boolean isDemandQuery = (queryObject instanceof JetUDemandQuery);

		AQueryInfo queryInfo = null;

		if (aggConnection instanceof JetUXMLConnection) {
			JetUXMLConnection xmlUConn = (JetUXMLConnection) aggConnection;
			List validateResult = RawDataQueryTools.queryValidata(rawQuery, xmlUConn.getXMLMetadata());
			if (validateResult.size() > 0) {
				// chain all validation errors into one exception
				DSException ex = null;
				for (int i = 0, size = validateResult.size(); i < size; i++) {
					if (ex != null) {
						// Each step wraps the chain built so far as the cause and reuses that
						// chain's key, so the exception thrown carries the key of the first
						// validation error.
						ex = new DSException(ex.getErrorKey(),(DSException) validateResult.get(i));
					} else {
						ex = (DSException) validateResult.get(i);
					}
				}
				throw ex;
			}
			

			OneExecutionQueryInfo exeQuery = rawQuery.getExtender().getExecuteQueryInfo();
			if (isDemandQuery) {
				try {
					joinobjs = RawDataQueryTools.parseJoins(
							(JetUDemandQuery) queryObject, joins);
				} catch (ConditionException e1) {
				}
			} else {
				try {
					Vector bdJoins = null;
					// bdJoins stays null when there is no one-execution query or it is QUERIABLE.
					// For any other one-execution query it is never null: a missing join list
					// becomes an empty Vector. This lets parseJoins tell "no one-execution joins"
					// apart from "not a one-execution query".
					if (exeQuery != null && exeQuery.getType() != OneExecutionQueryInfo.QUERIABLE) {
						bdJoins = exeQuery.getJoins();
						if (bdJoins == null) {
							bdJoins = new Vector();
						}
					}
					joinobjs = RawDataQueryTools.parseJoins(queryObject, null, bdJoins);
				} catch (ConditionException e1) {
				}
			}

			List modelnames = new ArrayList();
			for (int i = 0, size = usedRelationModels.length; i < size; i++) {
				modelnames.add(usedRelationModels[i]);
			}
			// Checked model names are upper-cased before the test. List.contains is
			// case-sensitive, so only an exact upper-case match counts as already present.
			if (checkRelationModels != null) {
				for (int i = 0, size = checkRelationModels.length; i < size; i++) {
					if (!modelnames.contains(checkRelationModels[i].toUpperCase())) {
						modelnames.add(checkRelationModels[i].toUpperCase());
					}
				}
			}
			String[] names = null;

			// Join expressions may reference relation models that were not selected. Those are
			// added, compared case-insensitively, so they are resolved into the container below.
			for (int i = 0; i < joinobjs.length; i++) {
				names = ExpressionToolKit.getDependentRefNames(joinobjs[i]
						.getJoinExp());

				if (names != null) {
					for (int j = 0, size = names.length; j < size; j++) {
						boolean isExistedName = false;
						for (int k = 0, sizek = modelnames.size(); k < sizek; k++) {
							if (names[j].equalsIgnoreCase((String) modelnames
									.get(k))) {
								isExistedName = true;
								break;
							}
						}
						if (!isExistedName) {
							modelnames.add(names[j]);
						}
					}
				}
			}


			// From here on usedRelationModels includes the checked and join-referenced models, and
			// the resolution loop below walks this merged list.
			usedRelationModels = (String[]) modelnames
					.toArray(SFT.ZERO_STRING_ARRAY);

			TransformRelationSchema relationSchema = null;
			try {
				relationSchema = xmlUConn.getTransformRelationSchema()
						.getTransformRelationSchema();
			} catch (JRException e) {
				throw new DSException(11410, e);
			}

			this.attributeContainer = parseContainer(universe, relationSchema,
					(JDataSourceQuery) rawQuery);

			try {
				JAttribute attr;
				// Names already known by alias are skipped. Each newly resolved field registers
				// its relation model at most once. An AliasFieldMapping is registered under its
				// alias model name, so one underlying model may appear under several aliases.
				for (int i = 0; i < usedRelationModels.length; i++) {
					if (attributeContainer
							.getElementByAliasName(usedRelationModels[i]) == null) {
						attr = RawDataQueryTools.getDataField(relationSchema,
								universe.getResourceByName(resourcePath,
										queryObject.getResourceName(),
										usedRelationModels[i]),

								attributeContainer.getRelationModelsFromParse());
						if (attr instanceof DSDataField) {
							RelationModel r = ((DSDataField) attr)
									.getRelationModel();
							if (!attributeContainer
									.containsRelationModelInParse(r)) {
								attributeContainer.addRelationModelFromParse(r);
							}
						} else if (attr instanceof AliasFieldMapping) {
							AliasFieldMapping afm = (AliasFieldMapping) attr;
							RelationModel r = ((DSDataField) afm
									.getDataField()).getRelationModel();
							if (!attributeContainer.containsAliasRelationModelInParse(afm.getRelationModelName())) {
								attributeContainer
										.addAliasRelationModelFromParse(afm
												.getRelationModelName(), r);
							}
						}
						if (attr != null) {
							this.attributeContainer.add(attr);
						}
					}
				}
			} catch (Exception e) {
			}

			TransformRelationSchema relationSchema2 = null;
			try {
				relationSchema2 = xmlUConn.getTransformRelationSchema()
						.getTransformRelationSchema();
			} catch (JRException e) {
				throw new DSException(11410, e);
			}


			// These are read only after the loop above has added fields, so they include the
			// relation models and parameters just registered.
			this.parameterMappings = attributeContainer.getAllParameters();
			this.chkJoinPath(queryObject.getPsqlQuery());

			queryRelationModels = attributeContainer
					.getAllRelationModelsFromQuery();
			IRelationExpression relationExpression = null;
			try {
				tupleExpression = (ITupleExpression) ExpressionToolKit
						.changeParam2Constant(tupleExpression, parameterValues
								.getParameterDescriptions());
				String[] tempJoins = null;
				// Join names are forwarded only for demand queries. Otherwise null is passed.
				if (isDemandQuery) {
					tempJoins = joins;
				}
				relationExpression = RawDataQueryTools.getRelationExpression(
						relationSchema2, queryObject,
						this.attributeContainer, resourceContainer, tupleExpression,
						sortExpression, parameterValues, relationModelName,
						resourcePath, universe, ((JDataSourceQuery)rawQuery).getPolicy(),
						isDemandQuery, tempJoins, specialFields, (Vector) null, exeQuery, queryOption);
			} catch (ConditionException e) {
				throw new DSException(11411, e);
			}

			XMLInstanceSource instSource = xmlUConn.getXMLMetadata()
					.getInstSource();
			Map editFormat = xmlUConn.getXMLMetadata().getEditFormat();
			// A failure to set parameter values is only logged at debug level, and the query is
			// still built.
			try	{	
					instSource.setParamValueList(parameterValues);
			} catch(DSException e) {
				if (logger.isDebugEnabled()) {
					logger.debug(e.getMessage(), e);
				}
			}
			// Stream info is set only when the query supplies an input stream factory. The
			// resource name comes from the XML connection.
			if (((JDataSourceQuery)rawQuery).hasInputStreamFactory()) {
				instSource.setStreamInfo(new InstanceStreamInfo(((JDataSourceQuery)rawQuery)
						.getInputStremFactory(), xmlUConn.getResourceName()));
			}
			
			// Tables are added before the constant formulas are computed, and those fields must
			// exist before addSpecial2Value consumes them.
			this.addTable(this.attributeContainer);
			this.additionalDbFields = QueryTransform.computeConstantFormulas(
					this.attributeContainer, this.specialFields, andFormula);
			addSpecial2Value(instSource, this.additionalDbFields, parameterValues, specialFields, editFormat);
			queryInfo = new XMLDataSourceQueryInfo(this.parameterMode,
					relationSchema2, relationExpression, andFormula,
					this.specialFields, this.attributeContainer,queryOption,
					this.additionalDbFields, groupBy, instSource, getTimeZone(aggConnection),universe,
					resourcePath, this.relationModelName, fetchMessage);
		} else if (aggConnection instanceof JetUWebServiceConnection) {
			JetUWebServiceConnection wsUConn = (JetUWebServiceConnection) aggConnection;
			OneExecutionQueryInfo exeQuery = rawQuery.getExtender().getExecuteQueryInfo();
			if (isDemandQuery) {
				try {
					joinobjs = RawDataQueryTools.parseJoins(queryObject, joins);
				} catch (ConditionException e1) {
				}
			} else {
				try {
					Vector bdJoins = null;
					if (exeQuery != null && exeQuery.getType() != OneExecutionQueryInfo.QUERIABLE) {
						bdJoins = exeQuery.getJoins();
						if (bdJoins == null) {
							bdJoins = new Vector();
						}
					}
					joinobjs = RawDataQueryTools.parseJoins(queryObject, null, bdJoins);
				} catch (ConditionException e1) {
				}
			}

			List modelnames = new ArrayList();
			for (int i = 0, size = usedRelationModels.length; i < size; i++) {
				modelnames.add(usedRelationModels[i]);
			}
			if (checkRelationModels != null) {
				for (int i = 0, size = checkRelationModels.length; i < size; i++) {
					if (!modelnames.contains(checkRelationModels[i].toUpperCase())) {
						modelnames.add(checkRelationModels[i].toUpperCase());
					}
				}
			}
			String[] names = null;

			for (int i = 0; i < joinobjs.length; i++) {
				names = ExpressionToolKit.getDependentRefNames(joinobjs[i]
						.getJoinExp());

				if (names != null) { 
					for (int j = 0, size = names.length; j < size; j++) {
						boolean isExistedName = false;
						for (int k = 0, sizek = modelnames.size(); k < sizek; k++) {
							if (names[j].equalsIgnoreCase((String) modelnames
									.get(k))) {
								isExistedName = true;
								break;
							}
						}
						if (!isExistedName) {
							modelnames.add(names[j]);
						}
					}
				}
			}

			usedRelationModels = (String[]) modelnames
					.toArray(SFT.ZERO_STRING_ARRAY);
			// There is one operation connection per table of the psql query. relationSchemas,
			// xmlSources, wsElement and elements are parallel arrays indexed by that position.
			JetUWSOperationConnection[] wsOpUConnections = RawDataQueryTools
					.getCorrOperationConnection(queryObject.getPsqlQuery()
							.getPsqlTables(), wsUConn);
			JTransformRelationSchema[] relationSchemas = new JTransformRelationSchema[wsOpUConnections.length];
			XMLInstanceSource[] xmlSources = new XMLInstanceSource[wsOpUConnections.length];
			JetUWSElement[][] wsElement = new JetUWSElement[wsOpUConnections.length][];
			Vector formulaNames = new Vector();
			for (int i = 0; i < wsOpUConnections.length; i++) {

				try {
					relationSchemas[i] = wsOpUConnections[i]
							.getTransformRelationSchema().getTransformRelationSchema();
				} catch (JRException e) {
					throw new DSException(11410, e);
				}

				xmlSources[i] = wsOpUConnections[i].getXMLMetadata()
						.getInstSource();

				// Every operation's SOAP call uses the user and password of the aggregate web
				// service connection.
				xmlSources[i].getSOAPInfo().setUserName(wsUConn.getUser());
				xmlSources[i].getSOAPInfo().setPassword(wsUConn.getPassword());
				wsElement[i] = xmlSources[i].getWSElement();

				// Formula names referenced by the web service elements are collected here. Those
				// used by the security policy are added next, and all of them are passed to
				// parseContainer.
				if (wsElement[i] != null) {
					for (int m = 0; m < wsElement[i].length; m++) {
						WSElementToolkit.getDependentRefFormulaNames(
								wsElement[i][m], formulaNames);
					}
				}
				try {
					xmlSources[i].setParamValueList(parameterValues);
				} catch (DSException e) {
					if (logger.isDebugEnabled()) {
						logger.debug(e.getMessage(), e);
					}
				}
				
				if (((JDataSourceQuery) rawQuery).hasInputStreamFactory()) {
					xmlSources[i]
							.setStreamInfo(new InstanceStreamInfo(
									((JDataSourceQuery) rawQuery)
											.getInputStremFactory(), wsUConn
											.getResourceName()));
					
				}
			}
			PrepareInfoTools.collectionFmlsInSecurityPolicy(wsUConn,
					formulaNames);
			this.attributeContainer = parseContainer(universe,
					relationSchemas, (JDataSourceQuery) rawQuery, formulaNames);
			try {
				JAttribute attr;
				for (int i = 0; i < usedRelationModels.length; i++) {
					if (attributeContainer
							.getElementByAliasName(usedRelationModels[i]) == null) {
						attr = RawDataQueryTools.getDataField(relationSchemas,
								universe.getResourceByName(resourcePath,
										queryObject.getResourceName(),
										usedRelationModels[i]),

								attributeContainer.getRelationModelsFromParse());
						if (attr instanceof DSDataField) {
							RelationModel r = ((DSDataField) attr)
									.getRelationModel();
							if (!attributeContainer
									.containsRelationModelInParse(r)) {
								attributeContainer.addRelationModelFromParse(r);
							}
						} else if (attr instanceof AliasFieldMapping) {
							AliasFieldMapping afm = (AliasFieldMapping) attr;
							RelationModel r = ((DSDataField) afm
									.getDataField()).getRelationModel();
							if (!attributeContainer.containsAliasRelationModelInParse(afm.getRelationModelName())) {
								attributeContainer
										.addAliasRelationModelFromParse(afm
												.getRelationModelName(), r);
							}
						}
						if (attr != null) {
							this.attributeContainer.add(attr);
						}
					}
				}
			} catch (Exception e) {
			}
			

			this.parameterMappings = attributeContainer.getAllParameters();
			this.chkJoinPath(queryObject.getPsqlQuery());

			queryRelationModels = attributeContainer
					.getAllRelationModelsFromQuery();
			IRelationExpression relationExpression = null;
			try {
				tupleExpression = (ITupleExpression) ExpressionToolKit
						.changeParam2Constant(tupleExpression, parameterValues
								.getParameterDescriptions());
				String[] tempJoins = null;
				if (isDemandQuery) {
					tempJoins = joins;
				}
				relationExpression = RawDataQueryTools.getRelationExpression(
						relationSchemas, queryObject, this.attributeContainer,
						resourceContainer, tupleExpression, sortExpression,
						parameterValues, relationModelName, resourcePath,
						universe, ((JDataSourceQuery)rawQuery).getPolicy(), isDemandQuery, tempJoins, specialFields, rawQuery.getExtender().getExecuteQueryInfo());
			} catch (ConditionException e) {
				throw new DSException(11411, e);
			}

			this.addTable(this.attributeContainer);
			this.additionalDbFields = QueryTransform.computeConstantFormulas(
					this.attributeContainer, this.specialFields, andFormula);
			// Fields are keyed by upper-cased column name. When two fields share a name this way,
			// the later one replaces the earlier.
			Hashtable fields = new Hashtable();

			for (int i = 0; i < additionalDbFields.length; i++) {
				fields.put(additionalDbFields[i].getColDesc().getColName()
						.toUpperCase(), additionalDbFields[i]);
			}

			Element[][] elements = new Element[wsOpUConnections.length][];
			WSElementToolkit toolkit = new WSElementToolkit(fields,
					parameterValues, aggConnection);

			// elements[i] stays null when the operation has no elements. An element whose creation
			// fails stays null inside its array, and the error is only logged.
			for (int i = 0; i < elements.length; i++) {
				Element element[] = null;
				if (wsElement[i] != null && wsElement[i].length > 0) {
					element = new Element[wsElement[i].length];
					for (int m = 0; m < wsElement[i].length; m++) {
						try {
							element[m] = toolkit
									.createW3CElement(wsElement[i][m]);
						} catch (ParserConfigurationException e) {
							if (logger.isDebugEnabled()) {
								logger.debug(e.getMessage(), e);
							}
						}
					}
				}
				elements[i] = element;
			}

			Hashtable securityPolicyMap = PrepareInfoTools
					.getSecurityPolicyMap(wsUConn, fields);
			queryInfo = new WebServiceDataSourceQueryInfo(this.parameterMode,
					relationSchemas, relationExpression, andFormula,
					this.specialFields, this.attributeContainer, this.queryOption,this.additionalDbFields,
					groupBy,  xmlSources, getTimeZone(aggConnection), universe, resourcePath, this.relationModelName, fetchMessage,
					elements, securityPolicyMap);
		} else {

			// The constant formulas are computed before the branch, and recomputed where a branch
			// changes the container.
			this.additionalDbFields = QueryTransform.computeConstantFormulas(
					this.attributeContainer, this.specialFields, andFormula);

			dsConnection = parseConnection(aggConnection);
			DataDescription dd = RawDataQueryTools.getOneExeQueryDD(rawQuery);
			// Settings from the one-execution DataDescription override the connection, and only
			// for an RdbConnection. Any type code other than the three handled raises
			// IllegalArgumentException.
			if (dd != null && dsConnection instanceof RdbConnection) {
				RdbConnection rdb = (RdbConnection) dsConnection;
				int connType = dd.getType();
				if (connType == 4103) {
					rdb.setUserConnection(dd.getConnection());
				} else if (connType == 122888) {
					rdb.setUrl(dd.getURL());
					rdb.setDriver(dd.getDriver());
					rdb.setUser(dd.getUsername());
					rdb.setPassword(dd.getPassword());
				} else if (connType == 2097163) {
					Properties p = dd.getJNDI();
					// With the catalog connection type JDBC, URL, driver and credentials come from
					// the properties. With JNDI, only the JNDI name and credentials are set. Any
					// other value leaves the connection unchanged.
					if (p.getProperty("jrs.catalog_connection_type")
							.equalsIgnoreCase("JDBC")) {
						rdb.setUrl((String) p.get("jrs.jdbc_url"));
						rdb.setDriver((String) p.get("jrs.jdbc_driver"));
						rdb.setUser((String) p.get("jrs.ds_user"));
						rdb.setPassword((String) p.get("jrs.ds_pswd"));
					} else if (p.getProperty("jrs.catalog_connection_type")
							.equalsIgnoreCase("JNDI")) {
						rdb.setJNDIName((String) p.get("jrs.jndi_datasource"));
						rdb.setUser((String) p.get("jrs.ds_user"));
						rdb.setPassword((String) p.get("jrs.ds_pswd"));
					}
				} else {
					throw new IllegalArgumentException(
							"DataDescription type error for JDemandQuery["
									+ connType + "]");
				}
			}
			
			RptPsqlQuery psqlQuery = queryObject.getPsqlQuery();
			psqlQuery.getStringOfSearchConditionGroups(new Vector());

			// The dynamic statement path applies only to non-demand queries with the creator
			// enabled. It is checked before the object driver test, so it wins even when the
			// driver is the object driver.
			if (!isDemandQuery && queryObject.enableSQLStmtCreator.get()) {
				queryInfo = new JreportDynamicQueryInfo(this.parameterMode,
						this.specialFields, resourcePath,
						this.relationModelName,this.attributeContainer,this.queryOption,(JRdbConnection)dsConnection,
						andFormula, aggInfoNames, (JFunction[]) null, aliasExpression, 
						allExpression,resourceContainer,universe, sqlText,
						additionalDbFields,groupBy, getTimeZone(aggConnection), fetchMessage);
				// The data source time zone is applied only when a connection was parsed.
				if (dsConnection != null) {
					queryInfo.setDataSourceTimeZone(dsConnection
							.getDataSourceTimeZone());
				}
			} else if (((JRdbConnection)dsConnection).getDriver().equals("com.mirevo.jdbc.obj.ObjectDriver")) {
				// object JDBC driver
				Vector vValueList = changeParamSpecial2Constant(psqlQuery);
				attributeContainer.setIsOOJDBC(true);
				RDBJoin[] rdbJoins = null;
				if (isDemandQuery) {
				    rdbJoins = this.add(joins);			    
				}
				// Recomputed after the container is flagged for the object driver, so the fields
				// match the container used by this query info.
				this.additionalDbFields = QueryTransform.computeConstantFormulas(
						this.attributeContainer, this.specialFields, andFormula);
				queryInfo = new OOJDBCQueryInfo(this.parameterMode,
					this.specialFields, this.relationModelName, (JRdbConnection)this.dsConnection,
					this.queryOption, this.attributeContainer,this.andFormula,
					(int[])null,psqlQuery.getObjDrvParams(), psqlQuery.getSimpleTableWhere(), 
					(JetRptFormula)null, (DbRecordModel)null,
					psqlQuery.getPsqlJoinsVector(), vValueList,
					this.additionalDbFields,
					this.groupBy, getTimeZone(aggConnection), fetchMessage);
				if (dsConnection != null){
					queryInfo.setDataSourceTimeZone(dsConnection.getDataSourceTimeZone());
				}
			} else {
				// Parameters, join path and relation models are settled before either query info
				// is built. Both the demand and the normal path read them from these fields.
				this.parameterMappings = this.attributeContainer.getAllParameters();
				this.chkJoinPath(queryObject.getPsqlQuery());
				this.attributeContainer.checkRelationModels();
				this.queryRelationModels = this.attributeContainer.getAllRelationModelsFromQuery();
				if (isDemandQuery)
				{
					JoinsImpl joinLin = new JoinsImpl(universe, resourcePath,
							relationModelName, this.aggConnection);
					
					// An inherited aggregation filter is ANDed with the tuple expression, or used
					// alone when there is none. A failure to combine them is reported as
					// DSException 2058.
					if (attributeContainer.getAggInfos() != null)
					{
						IExpression aggInfoFilter = attributeContainer.getAggInfos().getInheriated();
						if (tupleExpression != null) {
							if (aggInfoFilter != null) {
								try {
									tupleExpression = (ITupleExpression) ExpressionToolKit
											.buildAndExpression(tupleExpression,
													aggInfoFilter);
								} catch (ConditionException e) {
									throw new DSException(2058, e);
								}
							}
						} else if (aggInfoFilter != null) {
							tupleExpression = (ITupleExpression) aggInfoFilter;
						}
						
						joinLin.setAggInfos(attributeContainer.getAggInfos());
					}

					// A copy is edited so the query object's own psql query keeps its joins and
					// tables. The copy is rebuilt from the parsed relation models and the demand
					// joins only.
					RptPsqlQuery dbQuery = psqlQuery.getCopy();
					dbQuery.removeJoins();
					dbQuery.vTables.clear();
					JetUDemandQuery udq = (JetUDemandQuery) queryObject;
					RDBJoin[] bdrdbJoins = this.add(joins);
					
					RelationModel[] relationModelsfp = this.attributeContainer.getAllRelationModelsFromParse();
					Vector tbs = udq.getTables();
					// Only parsed relation models whose alias is found among the demand query's
					// tables are added to the copy.
					for (int i = 0; i < relationModelsfp.length; i++){
						PsqlTable table = QueryTransform.addRelationModelFromParse(
								relationModelsfp[i].getAliasName(), tbs);
						if (table != null){
							dbQuery.addPsqlTable(table);
						}
					}
					// Each demand join goes both to the join builder and to the copied query, so
					// the FROM text and the query agree.
					PsqlJoin aJoin;
					for (int i = 0; i < joins.length; i++)
					{
						aJoin = udq.getJoin(joins[i]);
						joinLin.addPsqlJoin(aJoin);
						dbQuery.vPsqlJoin.add(aJoin);
					}
					joinLin.setDbQuery(dbQuery);
					joinLin.setSupportInfo(
							((RdbConnection) this.dsConnection)
									.getExtraNameChar(),
							((RdbConnection) this.dsConnection).getQuoteChar(),
							((RdbConnection) this.dsConnection)
									.getExtraKeyWords());
					String jTables = joinLin.getJoinedTables();
					String njTables = joinLin.getNon_JoinedTables();
					// The FROM text is the non-joined tables, then the joined tables, with a comma
					// only when both are present. For example, "A" and "B JOIN C ON ..." give "A,B
					// JOIN C ON ...", and "" with "B JOIN C ON ..." gives just the join text.
					StringBuffer retValue = new StringBuffer();
					retValue.append(njTables);
					if (!StringTools.isEmptyStringWithTrim(jTables)) {
						if (njTables.length() > 0)
							retValue.append(",");
						retValue.append(jTables);
					}
					String from = retValue.toString();
					// add the parsed relation models that are not yet in the from clause
					for (int m = 0, len = relationModelsfp.length; m < len; m++) {
						// Presence is tested with a case-insensitive substring search over the
						// whole FROM text, not by table name. A missing model is appended by its
						// data source name, with a leading comma only if the text is not blank.
						if (StringTools.indexOf4IngnoreCase(from,
								relationModelsfp[m].getName()) == -1) {
							if (!StringTools.isEmptyStringWithTrim(from)) {
								from = from
										+ ","
										+ NamingTools.getDSName(
												(RdbConnection) this.dsConnection,
												relationModelsfp[m]);
							} else {
								from = NamingTools.getDSName(
										(RdbConnection) this.dsConnection,
										relationModelsfp[m]);
							}
						}
					}

					this.additionalDbFields = QueryTransform
							.computeConstantFormulas(this.attributeContainer,
									this.specialFields, andFormula);
					// Parameters are replaced with constants only after the aggregation filter has
					// been ANDed in, so parameters inside that filter are substituted too.
					tupleExpression = (ITupleExpression) ExpressionToolKit
							.changeParam2Constant(tupleExpression, parameterValues
									.getParameterDescriptions());
					String sql = this.contains(universe,
							this.attributeContainer, resourcePath,
							this.relationModelName, null, tupleExpression,
							sortExpression, from, false, false, bdrdbJoins,
							rawQuery.getSpecialFields(), aggConnection );
					// The generated SQL is stored in sqlText and passed to DemandQueryInfo.
					this.sqlText = solveSQL (rawQuery, attributeContainer, sql);
					
					aliasExpression = (ITupleExpression) ExpressionToolKit
					.changeParam2Constant(aliasExpression, parameterValues
							.getParameterDescriptions());
					PrepareInfoTools.setSpecialFieldsValue(aliasExpression,
									rawQuery.getSpecialFields());
					
					queryInfo = new DemandQueryInfo(parameterMode,
							(JRdbConnection) dsConnection,andFormula,
							specialFields,attributeContainer,
							aliasExpression,allExpression, queryOption, additionalDbFields,groupBy,
							sqlText, getTimeZone(aggConnection),fetchMessage );
					if (dsConnection != null){
						queryInfo.setDataSourceTimeZone(dsConnection.getDataSourceTimeZone());
					}
					((DemandQueryInfo) queryInfo).setExtender(rawQuery
							.getExtender());
				} else {
					
					queryInfo = new NormalQueryInfo(parameterMode,
							specialFields,attributeContainer,securityContext,
							aliasExpression,allExpression, queryOption, additionalDbFields,groupBy,
							(JRdbConnection) dsConnection,resourcePath,
							attributeFunctions,andFormula,aggInfoNames,
							this.relationModelName,
							(RdbRelationModel[]) queryRelationModels,
							sqlText, universe,qbeCriterion,
							resourceContainer, normalQueryText, getTimeZone(aggConnection), fetchMessage);
					if (dsConnection != null){
						queryInfo.setDataSourceTimeZone(dsConnection.getDataSourceTimeZone());
					}
					
				}
			}
		}

		return queryInfo;
	}
}

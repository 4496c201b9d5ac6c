/*
 * Fetches one record of linked content through a LinkBlobService, assembling its inputs from the
 * link info, the content context, the raw-data query environment and the runtime environment.
 * getResult builds the filter expression, turns the target content, file name and content type
 * into LinkParam objects while filling a name mapping, and gathers parameter values. Parameter
 * defaults come from a catalog data-source parameter environment and are then overridden by the
 * context's parameter links before being handed to the service.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.tuple.IBooleanExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataservice.api.JDataService;
import jet.dataservice.util.LinkBlobService;
import jet.dataservice.util.LinkParam;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.report.onTheFlyFormula.Scope;
import jet.rptservice.api.CatalogParameterEnvFactory;
import jet.rptservice.api.RuntimeEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.LinkToContentContext;
import jet.rptservice.pub.LinkToContentInfo;
import jet.rptservice.pub.LinkValueEntry;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;

/**
 * This class packaged the process to get content(in blob/clob format) value from link information.
 */
public class LinkToContentValueProvider {

	/**
	 * Used both to build the LinkBlobService and to create the catalog parameter environment.
	 */
	JDataService dataService;
	
	private LinkToContentInfo linkInfo;
	
	private LinkToContentContext contentContext;
	
	private RawDataQueryEnv queryEnv;
	
	private RuntimeEnv runtimeEnv;
	
	public LinkToContentValueProvider(JDataService dataService, LinkToContentInfo linkInfo,
			LinkToContentContext contentContext, RawDataQueryEnv queryEnv, RuntimeEnv runtimeEnv){
		this.dataService = dataService;
		this.linkInfo = linkInfo;
		this.contentContext = contentContext;
		this.queryEnv = queryEnv;
		this.runtimeEnv = runtimeEnv;
	}
	
	private LinkParam toLinkParam(PropValueInfo pv, Scope scope, HashMap paramNamesMapping) throws JRScheduleException{
		// A value type of -3 makes the value a column name or expression to resolve; any other
		// type makes the string a constant.
		return createLinkParam((String)pv.getValueObj(), pv.getValueType() != -3, scope, paramNamesMapping);
	}
	
	/**
	 * Generate a LinkParam from given parameters.
	 * @param name specify the parameter name (user defined expression) or constant value.
	 * @param constant whether the 'name' parameter is used as a constant value.
	 * @param scope
	 * @param paramNamesMapping this map will be used as output parameter, means the 
	 * 		original name <--> format name list.
	 * @return new generate LinkParam object.
	 * @throws JRScheduleException 
	 */
	private LinkParam createLinkParam(String name, boolean constant, Scope scope, HashMap paramNamesMapping)
			throws JRScheduleException {
		// The column name is always the given string; for constants it is also the constant value,
		// and no mapping entry is recorded.
		LinkParam lp = new LinkParam();
		lp.setColName(name);
		if (constant) {
			lp.setConstantValue(name);
		} else {
			String formatName = name;
			// business layer scope
			if (scope.getScopeType() == 2) {
				// With scope type 2 the name must resolve to a DataElementInfo node; a missing
				// node raises error 220083 and any other node type raises 220084, both carrying
				// data source, query, view, scope type and name.
				BLNode node = scope.getBLNodeByQualifiedDisplayName(name);
				if (node == null) {
					throw new JRScheduleException(220083,
							new String[]{scope.getDataSourceName(),
							scope.getQueryName(), scope.getBVName(), 
							String.valueOf(scope.getScopeType()),name}, null);
					
				} else if (!(node instanceof DataElementInfo)) {
					throw new JRScheduleException(220084,
							new String[]{scope.getDataSourceName(), scope.getQueryName(), scope.getBVName(), 
							String.valueOf(scope.getScopeType()),name}, null);
				}
				// The node's reference mapping name, upper-cased, replaces the name, so
				// "Sales.Amount" could map to its mapping name in upper case.
				formatName = ((DataElementInfo)node).getRefMappingName().toUpperCase();
			}
			// Every non-constant name gets an entry; outside scope type 2 it maps to itself.
			paramNamesMapping.put(name, formatName);
		}
		return lp;
	}

	/**
	 * Maps 0 to 1 and 2 to 2; every other input, such as 1 or 5, falls to the default 1.
	 */
	private int convertResourceType(int resourcetype) {
		int result = 1;
		switch (resourcetype) {
		case 0:
			result = 1;
			break;
		case 2:
			result = 2;
			break;
		default:
			break;
		}
		return result;
	}
	
	/**
	 * Returns null when the link content needs no parameters, so the service receives no parameter
	 * list at all.
	 */
	private ParameterValueList getParameterValueList() throws DSException, JRScheduleException {
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "LinkToContentValueProvider.getParameterValueList()...");
		}
		String[] requiredParams = ParameterTools.getConentParamNames(
				linkInfo.getToContentValue(), queryEnv.getUniverse(), linkInfo.getReport());
		if (requiredParams != null && requiredParams.length != 0) {
			// Copied into an ArrayList because the parameter environment takes a List of names.
			ArrayList paramNames = new ArrayList(Arrays.asList(requiredParams));
			// Loads every required parameter of the target data source into a table keyed by
			// parameter name.
			Hashtable paramBuff = CatalogParameterEnvFactory.createCatalogDataSourceParameterEnv(queryEnv.getUniverse(), 
					linkInfo.getTargetQueryInfo().getDatasourceName(), runtimeEnv, dataService, queryEnv.getCatalogKey(), paramNames)
					.getAllParameters(false);
			// Link values must be applied before the loop below copies the parameters into the
			// result list.
			handleParamLink(paramBuff);
			ParameterValueList result = new ParameterValueList();
			// Each parameter in the table is added, whether or not a link changed it.
			for (ParamDesc param : (Collection<ParamDesc>) paramBuff.values()) {
				if (JRLog.isTrace(6)){
					JRLog.trace(6, "put parameter: " + param);
				}
				result.addParameterValue(param);
			}
			if (JRLog.isTrace(6)){
				JRLog.trace(6, "End of LinkToContentValueProvider.getParameterValueList(), return: " + result);
			}
			return result;
		}
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "End of LinkToContentValueProvider.getParameterValueList(), return null.");
		}
		return null;
	}
	
	/**
	 * Overwrites entries of paramBuff in place with values from the context's parameter links,
	 * matched by the column's mapping name.
	 */
	private void handleParamLink(Map paramBuff) {
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "LinkToContentValueProvider.handleParamLink()..., paramBuff: " + paramBuff);
		}
		List links = contentContext.getParamLinks();
		if (links != null && links.size() > 0) {
			for (LinkValueEntry lve : (List<LinkValueEntry>) links) {
				String paramName = lve.getColumnAttributes().getMappingName();
				if (JRLog.isTrace(6)){
					JRLog.trace(6, "handleParamLink, paramName: " + paramName);
				}
				ParamDesc param = (ParamDesc) paramBuff.get(paramName);
				// A link whose parameter the target does not need is skipped and only traced.
				if (param == null) {
					if (JRLog.isTrace(5)) {
						JRLog.trace(5, "parameter ["
								+ paramName + "] doesn't exist!");
					}
					continue;
				}
				DbValue value = null;
				DbValue vvalue = lve.getValue();
				if (vvalue != null) {
					// The entry's own value takes priority; only when it is null does the value of
					// its ParamDesc get used.
					value = (DbValue) vvalue.clone();
				} else {
					ParamDesc p = lve.getParamDesc();
					value = (DbValue) p.getValue().clone();
					// The all-selected flag is copied only for multi-value parameters and only
					// when the value came from the ParamDesc.
					if (param.isMultipleValue()) {
						param.setAllSelected(p.isAllSelected());
					}
				}
				if (JRLog.isTrace(6)){
					JRLog.trace(6, "####log set param value. dbv: " + value.hashCode());
					if (value instanceof DbChar) {
						DbChar dc = (DbChar)value;
						JRLog.trace(6, "vc: " + dc.hashCode());
						JRLog.trace(6, "dbChar.v: " + (dc.value == null ? "##NULL##" : dc.value));
					}
				}
				// A value the parameter rejects is logged and the loop moves on, leaving that
				// parameter at its catalog value.
				try {
					setParamValue(param, value,
							runtimeEnv.getLocale());
				} catch (InvalidParameterException e) {
					Tools.logTrace(4, e);
				}
			}
		}
		if (JRLog.isTrace(6)){
			JRLog.trace(6, "End of LinkToContentValueProvider.handleParamLink(), paramBuff: " + paramBuff);
		}
	}
	
	/**
	 * Wraps a single value for a multi-value parameter into a one-element fArray of the
	 * parameter's data type; array values and single-value parameters pass through unchanged.
	 */
	private void setParamValue(ParamDesc param,
			DbValue dbValue, Locale locale) throws InvalidParameterException {
		DbValue value = dbValue;
		// a multiple value parameter needs an array value
		if (param.isMultipleValue() && !(dbValue instanceof fArray)) {
			fArray fa = fArray.getInstance(param.getInfo().getDataType(),
					param.getColDesc());
			fa.set(new DbValue[] { dbValue });
			value = fa;
		}
		param.setValue(value, locale);
	}
	
	/**
	 * Return the result of the specified link content.
	 */
	public Record getResult() throws DSException,
			ConditionException, JRScheduleException, IOException,
			InvalidParameterException {
		QueryInfo linkQueryInfo = linkInfo.getTargetQueryInfo();
		JetUUniverse universe = queryEnv.getUniverse();
		LinkBlobService lbs = new LinkBlobService(dataService);
		
		// The condition is built against the universe of the current query environment.
		IBooleanExpression iExpression = contentContext.getIExpression(universe);
		// Only for data resource type 2 is the condition rewritten with qualified names in the
		// scope of the current query.
		if (iExpression != null && linkQueryInfo.getDataResoureType() == 2) {
			Scope scope = new Scope(linkInfo.getReport(), 
					queryEnv.getUniverse(), queryEnv.getQueryInfo());
			iExpression = (IBooleanExpression)ExpressionToolKit.newExpWithQualifyNameExp(scope, iExpression, null);
		}
		// Filled by the three LinkParam creations below and passed to the service with the query.
		HashMap paramNamesMapping = new HashMap();
		
		// The target columns are resolved in the scope of the link's target query, not the current
		// one.
		Scope linkQueryScope = new Scope(linkInfo.getReport(), 
				queryEnv.getUniverse(), linkQueryInfo.getDatasourceName(),
				linkQueryInfo.getQueryName(), linkQueryInfo.getBLName(), linkQueryInfo.getDataResoureType());
		// The content column is always resolved as a name, while file name and content type may be
		// constants.
		LinkParam contentParam = createLinkParam(linkInfo.getTargetContent(), false, linkQueryScope, paramNamesMapping);
		LinkParam fileNameParam = toLinkParam(linkInfo.getTargetFileName(), linkQueryScope, paramNamesMapping);
		LinkParam contentTypeParam = toLinkParam(linkInfo.getTargetContentType(), linkQueryScope, paramNamesMapping);

		// Parameter values are computed only after the LinkParams are built, so a name resolution
		// failure stops before any parameter environment is created.
		return lbs.getResult(queryEnv.getCatalogKey(),
				linkQueryInfo.getDatasourceName(),
						convertResourceType(linkQueryInfo.getDataResoureType()), 
						linkQueryInfo.getQueryName(),
				linkQueryInfo.getBLName(), contentParam, fileNameParam,
				contentTypeParam, iExpression, runtimeEnv
						.getRuntimeQueryInfoProvider(),
				getParameterValueList(), queryEnv.getSpecialFields(), queryEnv
						.getJavaFormula(), queryEnv.getReportFormulas(), 
						paramNamesMapping);
	}
}

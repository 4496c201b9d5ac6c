/*
 * Builds a metadata container from JSON fetched over a URI described by the model source's URI
 * info. The plain process call loads that URI exactly as configured. The database-aware call first
 * collects the parameter and formula names referenced in the URI, the body and every header value.
 * It resolves those names to constant values and substitutes them into the URI, headers and body,
 * then loads with the configured HTTP method. Both calls load only while root is still null, so
 * the first successful load fixes the root; getNameList reads that root and must run after a
 * process call has succeeded.
 */
package jet.dataengine.xml;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.dataservice.relational.datasource.json.JsonStreamLoader;
import com.mirevo.util.JRLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.SpecialFields;
import jet.dataengine.api.datasource.xml.SchemaURIInfo;
import jet.dataengine.api.datasource.xml.XMLModelSource;
import jet.dataengine.util.StringTransform;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.util.RefObjectCollector;
import jet.jetc.ReadFailureException;
import jet.parameter.runtime.valuelist.DefaultFetcherContext;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.universe.xml.XMLElement;
import jet.util.CatalogKeyCreater;

import toolkit.db.DbTools;

/**
 * JsonCreator is for creating MetadataContainer from Json file
 * or web service.
 */
public class JsonCreator extends ModelCreatorImpl
{
	/**
	 * Null until a process call succeeds; once set, both process methods skip loading entirely.
	 */
	XMLElement root;
	/**
	 * Supplies the URI, credentials, MIME type, HTTP method, headers and body used for every load.
	 */
	SchemaURIInfo sui;
	/**
	 * Starts with an empty container, and records the model source on it before any process call
	 * adds the root.
	 */
	JsonCreator(XMLModelSource ms) {	
		mc = new MetadataContainerImpl();
		mc.setSchemaSource(ms);
		sui = ms.getURIInfo();
	}
	
	/**
	 * Any failure while loading or parsing is wrapped in DSException 4276, with the original
	 * exception as its only argument.
	 */
	public void process() throws DSException{
		// The if governs the whole try block, so a second call after a successful load does
		// nothing.
		if(root==null)
		try	{
			root = FetchJsonSchema.fetchRoot(
					JsonStreamLoader.load(sui.getURI(), sui.getUserName(), sui.getPassword(),sui.getMimeType()));
			// The root is added to the container only after fetchRoot has returned without an
			// exception.
			mc.add(root);
		} catch (Exception e) {
			throw new DSException(4276, new Object[]{e});
		}
	}

    @SuppressWarnings({ "rawtypes", "unchecked" })
	public void process(JetUDatabase db, SpecialFields sf) throws DSException{
		if(root==null)
		try	{
			// Names from the body and each header value are appended only when absent, so each
			// name is resolved once; a name used in both the URI and the body appears a single
			// time.
			Vector paramNames = DbTools.getMappingNamesInRawSql(sui.getURI(), false);
			if (sui.getBody() != null) {
	    		Vector paramNames2 = DbTools.getMappingNamesInRawSql(sui.getBody(), false);
	    		for (String name : (Vector<String>)paramNames2){
	    			if (!paramNames.contains(name)) {
	    				paramNames.add(name);
	    			}
	    		}
	    	}
	    	
	    	if (sui.getHeaders() != null) {
	    		Iterator values = sui.getHeaders().values().iterator();
	    		while (values.hasNext()) {
	    			Vector paramNames2 = DbTools.getMappingNamesInRawSql((String) values.next(), false);
	    			for (String name : (Vector<String>)paramNames2){
	    				if (!paramNames.contains(name)) {
	    					paramNames.add(name);
	    				}
	    			}
	    		}
	    	}
	    	if ( JRLog.isTrace(5)) {
	    		JRLog.trace(5, "Jsoncreator, parameter and formula names: " + paramNames );
	    	}
	    	// Returns a table keyed by upper-cased name, holding either the parameter's value or
	    	// the formula's constant result.
	    	Hashtable transParam = CreateParseParametersForQuery(db, paramNames, sf);  

	    	if ( JRLog.isTrace(5)) {
	    		JRLog.trace(5, "Jsoncreator, parameter and formula values: " + transParam +
	    				" original uri: " + sui.getURI() + " special fields: " + sf +
	    				" dataformat: " + sui.getDataFormat());
	    	}
	    	// The URI is transformed with the container's edit format, while the headers and body
	    	// below use the source's data format.
	    	String uri = StringTransform.PFStoConstant(sui.getURI(), 
	    											transParam, sf, mc.getEditFormat());
	    	if ( JRLog.isTrace(5)) {
	    		JRLog.trace(5, "Jsoncreator, after transform value uri: " + uri );
	    	}

	    	// Transformed headers go into a new map, so the header map held by the URI info keeps
	    	// its untransformed text; header names are kept as they are.
	    	Map clonedHeaders = new Hashtable();
	    	if (sui.getHeaders() != null) {		
	    		for (String name : (Set<String>) sui.getHeaders().keySet()) {
	    			if ( JRLog.isTrace(5)) {
	    	    		JRLog.trace(5, "Jsoncreator, original header name: " + name + " and value: " + (String) sui.getHeaders().get(name) );
	    	    	}
	    			String val = StringTransform.PFStoConstant((String) sui.getHeaders().get(name), transParam, sf, sui.getDataFormat()); 
	    			if ( JRLog.isTrace(5)) {
	    				JRLog.trace(5, "Jsoncreator, after transform header name: " + name + " and value: " + val );
	    			}
	    			clonedHeaders.put(name, val);
	    		}
	    	}     
	    	
	    	if ( JRLog.isTrace(5)) {
	    		JRLog.trace(5, "Jsoncreator, original body: " + sui.getBody() );
	    	}
	    	// Stays null when the source has no body, and null is what gets passed to the loader.
	    	String body = null;
	    	if (sui.getBody() != null) {
	    		body = StringTransform.PFStoConstant(sui.getBody(), transParam, sf, sui.getDataFormat());
	    	}
	    	if ( JRLog.isTrace(5)) {
	    		JRLog.trace(5, "Jsoncreator, after transform body: " + body + " tolodaer user: " + sui.getUserName() );
	    	}
			root = FetchJsonSchema.fetchRoot(
					JsonStreamLoader.load(uri, sui.getUserName(), sui.getPassword(), sui.getMimeType(),  sui.getHttpMethod(), clonedHeaders, body));
			mc.add(root);
		} catch (Exception e) {
			// The exception is logged only when trace level 2 is enabled; it is wrapped the same
			// way either way.
			if ( JRLog.isTrace(2)) {
	    		JRLog.error(2, e);
	    	}
			throw new DSException(4276, new Object[]{e});
		}
	}


    @SuppressWarnings({ "rawtypes", "unchecked" })
    private Hashtable CreateParseParametersForQuery(JetUDatabase database, Vector paramNames,  SpecialFields sf) throws GenerateFormulasCodeException, ReadFailureException, ClassNotFoundException, FileNotFoundException, IOException, InstantiationException, IllegalAccessException, GenerateFormulasCodeException, LoadJavaFormulaException, DSException {	   
  	    
    	 // Each name is looked up first as a formula, then as any resource; names matching neither
    	 // are left out of the table, so substitution finds no value for them.
    	 JetUUniverse universe = database.getUniverse();
    	 // key upper case name, value is coresspoding parameter's constant value or FML result;
    	 Hashtable transParams = new Hashtable();  
    	 for (String paramName : (Vector<String>)paramNames) {
             JetUFormula formulaResource = database.getFormulaByResourceName(paramName);
             if (formulaResource !=null) {
                //formula
                JetRptFormula rptFml = formulaResource.getRptFormula();
                // The compiled formula is loaded by the database's resource name, not by the
                // formula's own name.
                JavaFormula formula = universe.loadJavaFormula(database.getResourceName());
                formula.setInformationBusManager(universe.getInfoBusManager());
				Vector refParams = RefObjectCollector.getRefParams(new JetUFormula[]{formulaResource}, database);
                Hashtable halfTrans = new Hashtable();                
                
                // Each referenced parameter is prepared first, then its value is stored under its
                // upper-cased name as the formula's parameter table.
                for (JetUParameter refParam : (Vector<JetUParameter>)refParams) {
                    ParamDesc refParamDesc = refParam.getParamDesc();
                    PFStoConstant(database, refParamDesc, sf);
                    halfTrans.put(refParam.getResourceName().toUpperCase(), refParamDesc.getValue());
                }

                formula.setParameters(halfTrans);
                // The formula runs as a constant expression, and its result becomes the
                // substitution value.
                transParams.put(paramName.toUpperCase(), rptFml.execConstFML(formula));

             } else {

                JetUResourceEntity res = universe.getAnyResourceByName(paramName);
                if (res != null) {
                   // A non-formula resource is cast to a parameter; a ClassCastException here
                   // reaches the caller's catch and becomes DSException 4276.
                   JetUParameter parameter = (JetUParameter)res;
                   ParamDesc paramDesc = parameter.getParamDesc();
                   PFStoConstant(database, paramDesc, sf);
                   transParams.put(paramName.toUpperCase(), paramDesc.getValue());
                
                } 

             }
    	 
    	 }
    	 return transParams;
    	
    }
    
    /**
     * Prepares the value list fetcher of a bind-column parameter, resolving
     * the parameters it depends on first.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
	private void PFStoConstant(JetUDatabase db, ParamDesc paramDesc, SpecialFields sf) throws DSException {
    	
    		// Parameters without a bind column need no fetcher, so the recursion stops at them.
    		if (!paramDesc.isBindColumn()) {
    			return;
    		}
         
    		// Unlike the table in CreateParseParametersForQuery, this one maps upper-cased import
    		// names to ParamDesc objects rather than values.
    		Hashtable transParams = new Hashtable();  
    		Vector references = paramDesc.getImportParams();
    		JetUUniverse universe = db.getUniverse();
    		
    		if (references!=null) {
    		   for (String refParamName : (Vector<String>)references) {

    			   JetUParameter refParam = (JetUParameter) universe.getAnyResourceByName(refParamName);   
    			   ParamDesc refParamDesc = refParam.getParamDesc();
    			   // Imported parameters are prepared depth-first, before this parameter's fetcher
    			   // is built from them.
    			   PFStoConstant(db, refParamDesc, sf);
    			   transParams.put(refParamName.toUpperCase(), refParamDesc);

    			}
         
    		}    		
    		Vector paramNames = new Vector();
    		// Parameters named in the bind column's query are also prepared recursively, and
    		// collected as ParamDesc objects in query order.
    		String query = paramDesc.getDefinition().getBindColumn().getQueryName();
			String[] parameters = ParseParametersForQueryFactory
					.CreateParseParametersForQuery(universe,db.getResourceName(), query)
					.getParameterNamesInQuery();
			for (String paramName : parameters) {
				JetUParameter refParam = (JetUParameter) universe.getAnyResourceByName(paramName);
				ParamDesc refParamDesc = refParam.getParamDesc();
				PFStoConstant(db, refParamDesc, sf);
				paramNames.add(refParamDesc);

			}

			// The fetcher context combines the imported parameters, the query parameters and the
			// current user name from the special fields.
			DefaultFetcherContext fetchData = new DefaultFetcherContext(universe,
					transParams, paramNames, sf.getUserName());
    		// The catalog key comes from the universe file, and the fetcher is then created on
    		// this parameter's runtime.
    		CatalogKey key = CatalogKeyCreater.createCatalogKey(universe.getFullFileName());
    		paramDesc.getParameterRuntime().createValueListFetcher(key, fetchData);   	
    }
    
	/**
	 * Returns a one-element array holding the root's qualified name; root is read directly, so a
	 * successful process call must come first.
	 */
	public QName[] getNameList() throws DSException {
		QName[] nameList = new QName[1];
		nameList[0] = root.getQName();
		return nameList;
	}


}

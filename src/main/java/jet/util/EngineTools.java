/*
 * Helpers around a JREngine and universe files: listing business view names, reading query
 * parameters, refreshing the parameters that depend on a changed one, reading a file date, testing
 * for portlet report sets, and listing aggregate names allowed for a database type. Static methods
 * load and free their own universe or report set. Instance methods take the catalog and names from
 * the engine given to the constructor. ParamValueChanged sorts the parameters that refer to the
 * changed one and passes them to updateDependents, which fetches fresh value lists for each one.
 */
package jet.util;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.resstore.MemoryStore;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.ReportEnv;
import jet.bean.JREngine;
import jet.formula.ParamDesc;
import jet.formula.SumaryFuncs;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ParameterTools;
import jet.rptservice.util.ReportTools;
import jet.universe.DataCollection;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

public class EngineTools
{
    private JREngine engine;

    public EngineTools(JREngine engine)
    {
        this.engine = engine;
    }

    public static Vector getBVs(String universeName)
    {
    	Vector dbNameList = new Vector();
    	JetUUniverse universe = null;
    	ReportEnv.checkEnv(new Object(), null, 1);

		// A load failure is only logged; universe stays null, so the result is an empty Vector.
		try {
			universe = JetUUniverse.LoadNoCache(universeName);
		}
		catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
    	dbNameList = getBVs(universe);
    	if (universe != null) {
    		universe.free();
    		universe = null;
    	}
    	return dbNameList;
    }
    
    /**
     * Collects the qualified display name of every non-null business view in every database, in
     * database order and then view order; databases without a view list are skipped.
     */
    public static Vector getBVs(JetUUniverse universe) {
    	Vector bvNameList = new Vector();
    	Vector dbNameList;
    	UnifiedBusinessView bv;
    	
    	if(universe != null){
    		dbNameList = universe.getAllDatabaseNames();
    		for(int i = 0; i < dbNameList.size(); i++){
    			Vector bvList = new Vector();
    			bvList = universe.getDatabase((String)dbNameList.elementAt(i)).getBvs();
    			bv = null;
    			for(int j = 0; bvList != null && j < bvList.size(); j++){
    				bv = (UnifiedBusinessView)bvList.get(j);
    				if(bv != null){
    					bvNameList.add(bv.getQualifyDisplayName());
    				}
    			}
    		}
    	}
    	return bvNameList;
    }

    /**
     * Same as the three-argument form with no driver configuration.
     */
    public ParamDesc[] getQueryParams(String cat, String queryName)
            throws Exception
    {
        return getQueryParams(cat, queryName, null);
    }

    public ParamDesc[] getQueryParams(String cat, String queryName,
                                      JdbcDriversConfig conf)
            throws Exception
    {
        // Without an engine there is no catalog, so null is returned.
        if (engine != null)
        {
            ParameterTools pt = ParameterTools.getInstance();
            // Reads the query's parameters, sorts them, then fills in their display values using
            // the optional driver configuration.
            ParamDesc[] descs = pt.getParamsInQuery(engine.getCatalog(), cat, queryName);
            descs = ParameterTools.getInstance().sort(descs);
            pt.getShowValue(descs, engine.getCatalog(), cat, queryName, conf);

            return descs;
        }

        return null;
    }

    /**
     * Finds the parameter by case-insensitive name, applies the value (or its default when the
     * value is null), and returns the sorted parameters that refer to it, with refreshed values.
     * Returns null for a null name, no match, or no referrers.
     */
    public ParamDesc []  ParamValueChanged(String paramName, String value, ParamDesc[] oldDescs )
    {
        ParamDesc paramDesc = null;
    	if( paramName != null )
    	{
	    	boolean find = false;
	        for(int i=0; i< oldDescs.length; i++){
	        	if(oldDescs[i].name.equalsIgnoreCase(paramName))
	        	{
	        		paramDesc = oldDescs[i];
	        		find = true;
	        		break;
	        	}
	        }
	        if(!find)
	        return null;        	
    	}
    	
        if(value==null && paramDesc != null){
        	value = paramDesc.getDefaultValue();
        }

        if(paramDesc == null) return null;
        Vector denpends = paramDesc.getReferedBy();
        if(denpends == null || denpends.isEmpty()) return null;

        try{
	        // A value that cannot be set is ignored; the dependents are still refreshed.
	        paramDesc.setValue(value, null);
        }catch(Exception ex){}

        ParamDesc[] retDenpend = new ParamDesc[denpends.size()] ;
        for(int i=0; i< denpends.size(); i ++){
            retDenpend[i] = (ParamDesc)denpends.get(i);
        }

        retDenpend = ParameterTools.getInstance().sort(retDenpend);
        
        updateDependents(retDenpend, paramDesc, oldDescs);

        return retDenpend;
    }
    
    /**
     * For each dependent that is a column with a non-blank import SQL, gets values from
     * DataCollection.getResultSet, with every parameter in descs keyed by its upper-case name. The
     * second Vector becomes the show values when it exists, otherwise the first is reused. A
     * failure on one dependent is ignored.
     */
    private void updateDependents(ParamDesc[] peds, ParamDesc desc, ParamDesc[] descs) {
    	Vector[] values = new Vector[2];
    	DataCollection collecter = new DataCollection();
    	Hashtable ht = new Hashtable();
    	for(int i=0; i < descs.length; ++i)
    		ht.put(descs[i].getName().toUpperCase(), descs[i]);
    	for (int i=0; i < peds.length; ++i) {
    		ParamDesc ped = peds[i];
    		// With a null desc, only dependents that have no values yet are refreshed.
    		if(desc != null || !ped.isValuesNotEmpty()) {
	    		try {
	    			String sql = ped.getImportSql();
		    		if(ped.isColumn() && sql != null && sql.trim().length() != 0) {
		    			String[] fields;
		    			Vector cols = ped.getColumns();
		    			if (cols == null) {
		    				fields = new String[0];
		    			} else {
		    				fields = new String[cols.size()];
		    			}
		    			for (int j = fields.length; --j >= 0;) {
		    		            fields[j] = (String)cols.elementAt(j);
		    			}
		    			values = collecter.getResultSet(engine.getCatalog(), ped, ht);
		    			ped.setValues(values[0], Locale.getDefault());
		    			ped.setShowValues( (values.length > 1) ? values[1] : values[0]);
		    			// An empty result clears the value; a non-empty result makes its first
		    			// entry the default.
		    			if(values[0].isEmpty())
		    				ped.setValue("", Locale.getDefault());
		    			if(values[0] != null && !values[0].isEmpty()) {
		    				ped.setDefaultIndex(0);
		    			}
		    		}
	    		} catch(Exception x) { 
	    			//ignore
	    		}
	    	} 
    	}
    }
    
    /**
     * Uses the catalog name when it is set and non-empty, otherwise the report name;
     * File.lastModified gives 0 for a missing file, which yields the epoch date.
     */
    public Date getModifyDate()
    {
        File file = new File((engine.getCatName()==null || engine.getCatName().length()==0)?engine.getReportName():engine.getCatName());
        return new Date(file.lastModified());
    }

    /**
     * Loads the universe and the report set, asks the report set logic, and frees both before
     * returning.
     */
    public static boolean isPortletReportSet(String universeName, String reportSetName, MemoryStore memoryStore) throws Exception{
    	JetUUniverse universe = ReportTools.loadUniverse(universeName, memoryStore);
    	JetRptReportSet rs = ReportTools.loadReportSet(reportSetName, null, true, universe, memoryStore);
    	boolean isPortletRS = ObjectLogicFactory.getReportSetLogic().isPortletReportSet(rs);
    	universe.free();universe = null;
    	rs.free();rs = null;
    	return isPortletRS;
    }
    
    /**
     * The caller owns the universe here; only the report set is loaded and freed.
     */
    public static boolean isPortletReportSet(JetUUniverse universe, String reportSetName, MemoryStore memoryStore) throws Exception{
    	JetRptReportSet rs = ReportTools.loadReportSet(reportSetName, null, true, universe, memoryStore);
    	boolean isPortletRS = ObjectLogicFactory.getReportSetLogic().isPortletReportSet(rs);
    	rs.free();rs = null;
    	return isPortletRS;
    }
    
    /**
     * 根据字段的dbType返回可用的汇总函数
     * @param dbType
     * @param result
     */
    public static void getSupportAggreationsByType(int dbType, Vector<String> result){
		// Appends to result without clearing it, group by group; a type that passes only the SUM
		// check adds Sum and then RunningSum.
		if(SumaryFuncs.justify("COUNT",dbType)){
			result.addElement("Count");
			result.addElement("DistinctCount");
			result.addElement("RunningCount");
			result.addElement("RunningDistinctCount");
		}
		if(SumaryFuncs.justify("SUM",dbType)){
			result.addElement("Sum");
			result.addElement("RunningSum");
		}
		if(SumaryFuncs.justify("AVERAGE",dbType)){
			result.addElement("Average");
			result.addElement("RunningAvg");
		}
		if(SumaryFuncs.justify("MAXIMUM",dbType)){
			result.addElement("Maximum");
			result.addElement("RunningMaximum");
		}
		if(SumaryFuncs.justify("MINIMUM",dbType)){
			result.addElement("Minimum");
			result.addElement("RunningMinimum");
		}
		if(SumaryFuncs.justify("POPULATIONSTDDEV",dbType)){
			result.addElement("PopulationStdDev");
		}
		if(SumaryFuncs.justify("POPULATIONVARIANCE",dbType)){
			result.addElement("PopulationVariance");
		}
		if(SumaryFuncs.justify("STDDEV",dbType)){
			result.addElement("StdDev");
		}
		if(SumaryFuncs.justify("VARIANCE",dbType)){
			result.addElement("Variance");
		}
    }
}

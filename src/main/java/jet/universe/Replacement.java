/*
 * Rewrites references to a name inside a report object tree and writes the tree back out. A report
 * is loaded through RefReport, and a first pass walks the tree with TreeIterater, gathering
 * properties that may hold the name while changing filter expressions, chart definitions, argument
 * expressions and changed-by values on the spot. A second pass rewrites the gathered link, chart,
 * string and list properties. For a report set, each report's conditional-formatting formulas are
 * then recompiled, and the on-the-fly measure sets queued in the first pass have their measures
 * and formulas renamed and recompiled. The isBVContext flag picks which family of names is
 * matched, and the file-driven replace reads one instruction per line through parse.
 */
package jet.universe;

import chart.ChartDefinition;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.formula.JetRptFormula;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.report.ChartDefine;
import jet.report.JetChartProperty;
import jet.report.JetLink;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptSubLink;
import jet.report.SubReportLinks;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.JetRptReportFormulaClassSet;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.crosstabFormula.compiler.CrosstabFormulaCompiler;
import jet.report.crosstabFormula.compiler.CrosstabFormulaContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetFormulaExpression;
import jet.report.filter.variable.JetParameterExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.formula.compiler.AbstractFormulaContainer;
import jet.report.link.URLPattern;
import jet.report.mode.actions.argExp.JetRptAtomicParamColumnArgExp;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.onTheFlyFormula.compiler.OnTheFlyFormulaCompiler;
import jet.report.onTheFlyFormula.compiler.OnTheFlyFormulaContainer;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.util.LinkPar;
import jet.util.TreeIterater;

/**
 * @exclude
 *<p>Description:   The process of replacement is a strict process. 
 *                  We should keep the report definition correct when doing the replace process. 
 *                
 * <br><br>Supports the replacement of BV data sources and of names referenced by BV SQL objects; the isBVContext param decides which reference names are updated.</p>
 */
public class Replacement 
{
    /**
     * Maps the short class names usable as the first token of an instruction line to fully
     * qualified class names. It is filled once by the static block below, is read only by
     * getClass, and is not changed anywhere else in the shown code.
     */
    static final Hashtable<String,String> mapping = new Hashtable<String,String>();
    
	//=================================================================================
	// definition of report elements
	//=================================================================================

    static {
        // format is "shortname" "class name"
        mapping.put("Report", "jet.report.JetRptReportPanel");
        mapping.put("SubReport", "jet.report.JetRptSubReport");
        mapping.put("ReportHeader", "jet.report.JetRptHeaderPanel");
        mapping.put("ReportFooter", "jet.report.JetRptFooterPanel");
        mapping.put("Page", "jet.report.JetRptPagePanel");
        mapping.put("PageHeader", "jet.report.JetRptPageHeaderPanel");
        mapping.put("PageFooter", "jet.report.JetRptPageFooterPanel");
        mapping.put("Group", "jet.report.JetRptGroupPanel");
        mapping.put("GroupHeader", "jet.report.JetRptGroupHeaderPanel");
        mapping.put("GroupFooter", "jet.report.JetRptGroupFooterPanel");
        mapping.put("Detail", "jet.report.JetRptDetail");

        // Shapes, fields, charts and crosstab parts follow the same short-name to class-name form;
        // a token absent from this table is passed to Class.forName unchanged.
        mapping.put("Arc", "jet.report.JetRptArcShape");
        mapping.put("Box", "jet.report.JetRptGTBox");
        mapping.put("Line", "jet.report.JetRptLine");
        mapping.put("Oval", "jet.report.JetRptOvalShape");
        mapping.put("RoundBox", "jet.report.JetRptRoundBoxShape");

        mapping.put("Label", "jet.report.JetRptTextField");
        mapping.put("DBField", "jet.report.JetRptDBField");
        mapping.put("MediaField", "jet.report.JetRptMediaField");
        mapping.put("SystemField", "jet.report.JetRptSystemField");
        mapping.put("Parameter", "jet.report.JetRptParameterField");

        mapping.put("Image", "jet.report.JetRptPicture");
        mapping.put("Text", "jet.report.JetRptTextObject");

        mapping.put("ChartPlatform", "jet.report.JetRptChartPlatform");
        mapping.put("ChartCoordinatepaper", "jet.report.JetRptChartCoordinatepaper");
        mapping.put("ChartLabel", "jet.report.JetRptChartLabel");
        mapping.put("ChartLegend", "jet.report.JetRptChartLegend");

        mapping.put("CrossTab", "jet.report.JetRptCTCrossTab");
        mapping.put("CTAggField", "jet.report.JetRptCTAggField");
        mapping.put("CTAggInfo", "jet.report.JetRptCTAggInfo");
        mapping.put("CTDBField", "jet.report.JetRptCTDBField");
        mapping.put("CTHdDBField", "jet.report.JetRptCTHdDBField");
        mapping.put("CTHdTextField", "jet.report.JetRptCTHdTextField");
    }
    
    
	//=================================================================================
	// member vars
	//=================================================================================

    private ResourceStore resourceStore;
    /**
     * The universe handed to RefReport for loading and saving and to each formula scope built in
     * processFlyResource; it is fixed for the life of the object.
     */
    private final JetUUniverse unvInst;
	
    //=================================================================================
	// constructor & destructor
	//=================================================================================

    /**
    Default Replacement constructor
    */
    public Replacement(JetUUniverse unv)
    {
        // Delegates with no resource store, so resourceStore is null for loading, saving and
        // formula compiling.
        this(unv,null);
    }
    
    /**
    Default Replacement constructor
    */
    public Replacement(JetUUniverse unv, ResourceStore resourceStore)
    {
        // The store is only passed along to RefReport and to the formula compilers; this class
        // never reads it itself.
        this.resourceStore = resourceStore;
        unvInst = unv;
    }

	//=================================================================================
	// methods
	//=================================================================================

    /**
    Applies the replace instructions read line by line from the infos file
    */
    
    public void replace(String src, String dest, String cat, String infos)
            throws ReadFailureException, WriteFailureException, IOException, ClassNotFoundException
    {
        JetObject root = null;
        FileReader fr;
        LineNumberReader reader;
        
        try
            {
                // Loading comes first. Any failure other than a ReadFailureException is wrapped in
                // one, so callers see a single read-failure type.
                root = RefReport.loadObject(src,unvInst,resourceStore);

                // Assigning null here, with both catch blocks rethrowing, leaves fr and reader
                // definitely assigned, as the language requires for the reads in the finally block
                // below.
                fr = null;
                reader = null;
            }
        catch (ReadFailureException rfe) 
            {
                throw rfe;
            }
        catch (Throwable x) 
            {
                throw new ReadFailureException(x);
            }

        try
            {
                // The instruction file is read with the platform default charset, since FileReader
                // is built without one.
                File file = new File( infos );
                fr = new FileReader( file );
                reader = new LineNumberReader(fr);

                String line;
                while((line = reader.readLine()) != null)
                    {
                        // Each line is applied to the same in-memory root in file order, so a
                        // later line sees the names left by earlier ones. Example: Text "Order
                        // Date" ORDER_DT gives three tokens, with oldVal Order Date and newVal
                        // ORDER_DT; a DBField prefix makes four tokens and limits the search to
                        // jet.report.JetRptDBField instances.
                        Vector<String> tokens = parse(line);
                        int size = tokens.size();
                        // Three tokens mean that every object is searched. With more, the first
                        // token names the class to restrict the search to, using the short names
                        // above; a line with fewer is skipped.
                        if(size == 3)
                            {
                                // Both flags are false, so file-driven replacements always use the
                                // full, non-BV scan.
                                replace(root, null, tokens.elementAt(0), tokens.elementAt(1), tokens.elementAt(2),false,false);
                            }
                        else if(size > 3)
                            {
                                // This calls the one-argument getClass below, not Object.getClass.
                                // An unknown name throws ClassNotFoundException, which leaves the
                                // method before anything is saved.
                                replace(root, getClass(tokens.elementAt(0)), tokens.elementAt(1), tokens.elementAt(2), tokens.elementAt(3),false,false);
                            }
                    }
            }
        finally
            {
                // The readers are closed even when a line fails, and any error from close is
                // swallowed, so it cannot replace the exception already in flight.
                if(reader != null) 
                    {
                        try 
                            { 
                                reader.close(); 
                                reader = null; 
                            }
                        catch (Throwable t) 
                            { 
                                reader = null; 
                            }
                    }
                if(fr != null) 
                    {
                        try 
                            { 
                                fr.close(); 
                                fr = null; 
                            }
                        catch (Throwable t) 
                            { 
                                fr = null; 
                            }
                    }
            }

        // When src equals dest, the original file is first renamed to src.bak so the save below
        // writes a new file. The tree is already in memory, so the rename does not change what is
        // saved.
        if(src.equals(dest)) saveToBack(src);
        save(root, dest);
    }

    
    /**
     * Loads src, applies a single replacement with the given flags, and saves to dest with the
     * same backup rule as the file-driven variant. isQueriable is unboxed into isBVorQNameOnly, so
     * a null Boolean throws NullPointerException before the tree is changed.
     */
    public void replace(String src, String dest, Class obj, String prop, String oldVal, String newVal,Boolean isQueriable, boolean isBVContext)
        throws ReadFailureException, WriteFailureException {
	    JetObject root = null;
	    try {
	        root = RefReport.loadObject(src,unvInst,resourceStore);
	    } catch (ReadFailureException rfe) {
	        throw rfe;
	    } catch (Throwable x) {
	        throw new ReadFailureException(x);
	    }

	    replace(root, obj, prop, oldVal, newVal, isQueriable, isBVContext);

	    if(src.equals(dest)) saveToBack(src);
	    save(root, dest);
    }
    
    /**
     * Replaces references to oldVal with newVal in the object tree under root.
     * @param root
     * @param obj
     * @param prop
     * @param oldVal
     * @param newVal
     */
    public void replace(JetObject root, Class obj, String prop, String oldVal, String newVal, boolean isBVorQNameOnly, boolean isBVContext) {
        // Works on a tree already in memory. Unlike the path-based overloads it neither loads nor
        // saves, so the caller is responsible for persisting root.
        replaceImpl(root, obj, oldVal, newVal, isBVorQNameOnly, isBVContext);
    }
    
    // first collects all properties referencing a column, then updates them in a second pass
    private void replaceImpl(JetObject root, Class obj, String oldVal, String newVal, boolean isBVorQNameOnly, boolean isBVContext)
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "Replacement#replace("
                        + root + ","
                        + obj + ","
                        + oldVal + ","
                        + newVal + ","
                        + isBVorQNameOnly + ","
                        + isBVContext + ")"                        
                        + " with unv= "+unvInst+", START");        	
        }
        
        // The iterator returns null when exhausted, which ends both scan loops below. obj filters
        // by isInstance, so subclasses of the given class also match and a null obj matches every
        // object.
        TreeIterater    iter = new TreeIterater(root, false, true);
        JetObject        o;

        // Properties collected here are not changed until the second pass, so no queued value
        // changes while the tree and the property tables are being walked. The same property can
        // be queued twice, for example a ParentCol key whose property is also a JetColumnable.
        Vector<JetProperty> to_properties = new Vector<JetProperty>();
        // Measure sets are held back until processFlyResource, which runs after every other update
        // and after conditional formatting.
        Vector<JetObject> to_flyResources = new Vector<JetObject>();
        //Prepare
        if (isBVorQNameOnly)
        {
	        // In name-only mode, properties are only gathered, by a case-insensitive substring
	        // test on the key. Expressions, charts, measure sets and argument expressions are left
	        // alone.
	        while ((o = (JetObject)iter.next()) != null)
	        {
	            if ((obj != null) && ! obj.isInstance(o)) continue;
	
	            // search current columns and tables
	            Hashtable<String, JetProperty> properties = o.getProperties();
	            Iterator<Map.Entry<String, JetProperty>> it = properties.entrySet().iterator();
	            if(isBVContext)
	            {
	            	while (it.hasNext()) {
	                    Map.Entry<String, JetProperty> entry = it.next();
	                    String key = entry.getKey();
	                    key = key.toLowerCase();
	                    // Example: a key SubBVName lowercases to subbvname and matches bvname. The
	                    // value's type is not checked here; the second pass decides what, if
	                    // anything, to do with it.
	                    if(key.contains("blname") || key.contains("bvname") || key.contains("rcname") || key.contains("bcname")) {
	                    	to_properties.add(entry.getValue());
	                    }
	                }
	            }
	            else
	            {
	            	// Outside BV context the same substring rule applies to queryname alone, so a
	            	// key such as MainQueryName qualifies.
	            	while (it.hasNext()) {
	                    Map.Entry<String, JetProperty> entry = it.next();
	                    String key = entry.getKey();
	                    key = key.toLowerCase();
	                    if(key.contains("queryname")) {
	                    	to_properties.add(entry.getValue());
	                    }
	                }
	            }
	            
	        }
        }
        else
        {
	        // In full mode, special object kinds are handled first, and then the object's own
	        // properties are scanned as well.
	        while ((o = (JetObject)iter.next()) != null)
	        {
	            if ((obj != null) && ! obj.isInstance(o)) continue;
	
	            // Filter expressions, chart definitions and argument expressions are rewritten
	            // immediately rather than queued for the second pass.
	            if(o instanceof JetFilterExpression) {//formula node
	            	replaceImpl_RefNameInJetExpression((JetFilterExpression)o,oldVal,newVal,isBVContext);
	            }
	            else if(o instanceof JetRptChartPlatform) {//refernce name I in chart definition	            
	            	replaceImpl_ChartDefinition((JetRptChartPlatform)o,oldVal,newVal,isBVContext);
	            }
	            else if(o instanceof JetRptFlyFormulaMeasureSet) {//refernce name in FlyFormulaMeasureSet
	            	// This is only queued. Renaming its measures and formulas needs a compiler
	            	// scope and happens in processFlyResource.
	            	to_flyResources.add((JetRptFlyFormulaMeasureSet)o);
	            }
	            else if(o instanceof JetRptAtomicParamColumnArgExp) {//refernce name in CusActionArgumentExp
	            	replaceImpl_CusActArgumentExp((JetRptAtomicParamColumnArgExp)o,oldVal,newVal);
	            	// The argument expression's branch is skipped after the update, but no
	            	// continue follows, so its own properties are still scanned below.
	            	iter.skipBranch();
	            }
	            

	            // search current columns and tables
	            Hashtable<String, JetProperty> properties = o.getProperties();
                Iterator<Map.Entry<String, JetProperty>> it = properties.entrySet().iterator();
                while (it.hasNext())
	            {
	            	Map.Entry<String, JetProperty> entry = it.next();
		            String key = entry.getKey();
		            JetProperty property = entry.getValue();
					
					String lkey = key.toLowerCase();
					// The data-source test is a case-insensitive substring match, for example
					// MainDSName or DataSourceName. These keys and the three exact keys after them
					// skip the changed-by and type checks through continue.
					if(lkey.contains("dsname") || lkey.contains("datasourcename")) {
	            		to_properties.add(property);
	            		continue;
					}
					else if (key.equals("additionalMappingNames")) {
                       to_properties.add(property);
                       continue;
	            	}
					else if (key.equals("BindColumn")) {
                       to_properties.add(property);
                       continue;
	            	}
					else if (key.equals("BindDataName")) {
	                   to_properties.add(property);
	                   continue;
		            }
					else if (key.equals("ParentCol")) {
                       to_properties.add(property);
	            	}
					else if (key.equals("ChildCol")) {
	                   to_properties.add(property);
		            }
					else if (key.equals("BasedOnSpecified") || key.equals("ShowValueName")) {
	                   to_properties.add(property);
		            }
	            	
	            	// In BV context, a property carrying a changed-by value is fixed in place and
	            	// not queued. Otherwise the property is queued only if it is a JetBLColumnable
	            	// or a JetLink.
	            	if(isBVContext)
	            	{
		            	//Column on IPropertyBLContainer who referenced the oldVal
		            	if(property.isChangeByBL()) {
		            		// The changed-by value is cast to String and compared ignoring case.
		            		// Its auto-value state is read before the update and set again
		            		// afterwards, so an auto-valued property stays auto-valued.
		            		String oStr = (String)property.getChangeByBL();
		            		if(oStr.equalsIgnoreCase(oldVal)) {
		            			boolean isAutoNow = property.isCurrentAutoValue();
		            			property.setChangeByBL(newVal ,property.getChangeByBLType());
		            			if(isAutoNow) {
	            					property.setAsAutoValue(true);
	            				}
		            			if (JRLog.isTrace(6))
		            	        {
		            	            JRLog.trace(6, "Replacement#"+property.getParent()+"'s "+property.getName()+" has updated ChangedBy(OTH) from \""+oStr+"\" to \""+newVal+"\"");	            	        	
		            	        }
		            		}
		            	}
		            	else if(property instanceof JetBLColumnable) {
		            		to_properties.add(property);
		            	}else if (property instanceof JetLink) {
	                       to_properties.add(property);
		            	}
	            	}//end isBVContext
	            	else
	            	{
		            	//Column on IPropertyColumnable who referenced the oldVal
		            	if(property.isChangeByOther()) {
		            		// The non-BV changed-by object gets the same in-place update and the
		            		// same auto-value restore as the BV branch above.
		            		String oStr = (String)property.getChangeByObject();
		            		if(oStr.equalsIgnoreCase(oldVal)) {
		            			boolean isAutoNow = property.isCurrentAutoValue();
		            			property.setChangeByObject(newVal ,property.getChangeByBLType());
		            			if(isAutoNow) {
		            				property.setAsAutoValue(true);
		            			}
		            			if (JRLog.isTrace(6))
		            	        {
		            	            JRLog.trace(6, "Replacement#"+property.getParent()+"'s "+property.getName()+" has updated ChangedBy(BL) from \""+oStr+"\" to \""+newVal+"\"");	            	        	
		            	        }
		            		}
		            	}
		            	else if(property instanceof JetColumnable) {
		            		to_properties.add(property);
		            	}else if (property instanceof JetLink) {
	                       to_properties.add(property);
		            	}
	            		else 
	            		{
		            		   // These are case-sensitive substring tests on the original key, for
		            		   // example MasterDetailJoin or DetailCols2. They are reached only
		            		   // for properties that are not changed-by, not JetColumnable and not
		            		   // JetLink.
		            		   if ((key.contains("DetailJoin"))){
		                           to_properties.add(property);
		                    	} else if((key.contains("DetailCols"))){
		                            to_properties.add(property);
		                     	} else if((key.contains("SubColumn"))){
		                            to_properties.add(property);
		                     	}
		            	}
	            	}//end Normal scene
	            }//end while on properties
	        }//end while on vector iterator
        }
        
        
        if (JRLog.isTrace(7))
        {
            JRLog.trace(7, "Replacement#replace("
                        + root + ","
                        + obj + ","
                        + oldVal + ","
                        + newVal + ","
                        + isBVorQNameOnly + ","
                        + isBVContext + ")"                        
                        + " with unv= "+unvInst+", 1/4");        	
        }
        
        //正式开始处理
        Iterator<JetProperty> xIt = to_properties.iterator();
        // Each queued property is dispatched by the earliest matching type in this order. A queued
        // property of none of these four types is left untouched.
        while (xIt.hasNext())
	    {
	        JetProperty property = xIt.next();
	        if((property instanceof JetLink)) {
	        	replaceImpl_LinkProperties((JetLink)property,oldVal,newVal,isBVContext);
	        }
	        else if((property instanceof JetChartProperty)) {
		        replaceImpl_ChartPropertyOnly((JetChartProperty)property,oldVal,newVal);
		    }
	        else if((property instanceof JetString)) {
		        replaceImpl_StringProperty((JetString)property,oldVal,newVal);
		    }
	        else if((property instanceof JetVector)) {
		        replaceImpl_ListProperty((JetVector)property,oldVal,newVal);
		    }
	    }
        
        if (JRLog.isTrace(7))
        {
            JRLog.trace(7, "Replacement#replace("
                        + root + ","
                        + obj + ","
                        + oldVal + ","
                        + newVal + ","
                        + isBVorQNameOnly + ","
                        + isBVContext + ")"                       
                        + " with unv= "+unvInst+", 2/4");        	
        }   
        
		// Runs only when the root is a report set. Report names whose lookup returns null are
		// skipped.
		if (root instanceof JetRptReportSet) 
	    {
		//CF formula
		 	JetRptReportSet rst = (JetRptReportSet)root;
			String[] rptNames = rst.getAllReportsName();
			for (int i = 0; i < rptNames.length; i++) 
			{
			    JetRptReport rpt = rst.getReport(rptNames[i]);
			    if (rpt != null)
				{
				    processConditionalFormatting(rpt);
				}
			}
	    }
		
		if (JRLog.isTrace(7))
        {
            JRLog.trace(7, "Replacement#replace("
                        + root + ","
                        + obj + ","
                        + oldVal + ","
                        + newVal + ","
                        + isBVorQNameOnly + ","
                        + isBVContext + ")"                        
                        + " with unv= "+unvInst+", 3/4");        	
        }
		
    	// Measure sets run last, after conditional formatting, with the same oldVal, newVal and
    	// context.
    	processFlyResource(to_flyResources, oldVal, newVal, isBVContext);

        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "Replacement#replace("
                        + root + ","
                        + obj + ","
                        + oldVal + ","
                        + newVal + ","
                        + isBVorQNameOnly + ","
                        + isBVContext + ")"                       
                        + " with unv= "+unvInst+", END");        	
        }
    }
    
    
    /**
     * Rewrites one queued link property by one of two routes chosen by its link type. Types other
     * than 0 and 2 go through the URL pattern list; types 0 and 2 go through the sub-report column
     * links and the owner's LinkTargetCompCondition table. All name comparisons ignore case.
     */
    private void replaceImpl_LinkProperties(JetLink linkProp, String oldVal, String newVal, boolean isBVContext) 
    {
    	int type = linkProp.getLinkType();
    	if(type != 0 && type != 2)
        {
    		List<URLPattern> patterns = linkProp.getURLPatternList();
        	if(patterns != null)
        	{
	        	boolean isHasOne = false;
	        	// A new list is built in the original order, reusing the unmatched patterns. It is
	        	// installed only if at least one pattern matched, so an untouched link keeps its
	        	// original list.
	        	List<URLPattern> newPatterns = new Vector<URLPattern>(patterns.size());
	        	for(URLPattern p : patterns)
	        	{
	        		int idx = p.getPatternType();
	        		if(idx == 2)
	        		{
	        			if(isBVContext)//URLPattern中refendcolumn按物理名BLValue存放的情况下的替换
	        			{
	        				// In BV context the BL value is matched and replaced while the pattern
	        				// value is passed through; outside BV context it is the other way
	        				// round. Either way the new name is upper-cased: oldVal amount matches
	        				// AMOUNT, and newVal total is stored as TOTAL.
	        				String name = p.getBLPatternValue();
		    				if(oldVal.equalsIgnoreCase(name))
							{
		    					newPatterns.add(new URLPattern(p.getPatternValue(),newVal.toUpperCase()));
		    					isHasOne = true;
		    					continue;
							}
		    				newPatterns.add(p);
	        			}
	        			else
	        			{
	        				String name = p.getPatternValue();
		    				if(oldVal.equalsIgnoreCase(name))
							{
		    					newPatterns.add(new URLPattern(newVal.toUpperCase(),p.getBLPatternValue()));
		    					isHasOne = true;
		    					continue;
							}
		    				newPatterns.add(p);
	        			}
	        		}
	        		else if(idx == 4)//FMLPattern
	        		{
	        			// Pattern type 4 is matched on its pattern value in both contexts. It is
	        			// rebuilt with newVal as given, not upper-cased, and with an empty String
	        			// array.
	        			String name = p.getPatternValue();
	    				if(oldVal.equalsIgnoreCase(name))
						{
	    					newPatterns.add(new URLPattern(4,newVal, new String[0]));
	    					isHasOne = true;
	    					continue;
						}
	    				newPatterns.add(p);
	        		}
	        		else{
	        			newPatterns.add(p);
	        		}
	        	}
	        	if(isHasOne)
	        	{
	            	linkProp.setURLPatternList(newPatterns);
	            	if (JRLog.isTrace(6))
	                {
	                    JRLog.trace(6, "Replacement#"+linkProp.getParent().getInstNameDirectly()+",s LinkToURL/Mail has updated!");	            	        	
	                }
	        	}
        	}
        }
        else
        {
        	if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "Replacement#"+linkProp.getParent().getInstNameDirectly()+"'s LinkToREPORT/LC/FILTER START!");	            	        	
            }
        	// Only the BL column pair of each sub-link is touched in BV context, and only the
        	// plain pair otherwise. Each goes through replaceImpl_StringProperty with its null and
        	// upper-casing rules.
        	SubReportLinks l = linkProp.getLink();
        	if (l != null && l.links != null)
        	{
        		if (isBVContext)
				{
					for (int i = 0; i < l.links.size(); i++)
					{
						JetRptSubLink sub = (JetRptSubLink)l.links.elementAt(i);
						replaceImpl_StringProperty(sub.blMainColumn, oldVal, newVal);
						replaceImpl_StringProperty(sub.blSubColumn, oldVal, newVal);
					}
		    	}
		    	else
		    	{	        		
		        	for (int i = 0; i < l.links.size(); i++)
		            {
						JetRptSubLink sub = (JetRptSubLink) l.links.elementAt(i);
						replaceImpl_StringProperty(sub.mainColumn, oldVal, newVal);
						replaceImpl_StringProperty(sub.subColumn, oldVal, newVal);
		            }        	
		    	}
        	}
        	
        	JetObject linkOwner = linkProp.getParent();
        	// The condition table is looked up by name on the link's owner; a null lookup skips
        	// this step.
        	JetMappingTable linkCondi = (JetMappingTable)linkOwner.nameToProperty("LinkTargetCompCondition");
        	if (linkCondi != null)
        	{
		        Map<String,List<String>> condiMap = linkCondi.getMappingHash();
		        Iterator<Map.Entry<String, List<String>>> mapIt = condiMap.entrySet().iterator();
		        LinkPar par;
		        boolean hasOne = false;
		        while(mapIt.hasNext())
		        {
		        	Map.Entry<String, List<String>> entry = mapIt.next();
		        	List<String> condiStrVec = entry.getValue();
		        	for(int cI=0;cI<condiStrVec.size();cI++)
		        	{
		        		String s = condiStrVec.get(cI);
		        		// Blank entries are skipped. Every other entry is parsed into a LinkPar
		        		// and written back through toString, whether or not it matched.
		        		if(s == null || s.trim().length() == 0)
		        			continue;
		        		
		        		par = new LinkPar(s);
		        		// A left side beginning with [ is never replaced, while the right side is
		        		// always compared. Example: with oldVal CUST, a pair whose left is CUST
		        		// and whose right is cust gets newVal on both sides.
		        		if(!par.left.startsWith("[")  && par.left.equalsIgnoreCase(oldVal))
		        		{
			        		par.left = newVal;
			        		hasOne = true;
		        		}
		        		if(par.right.equalsIgnoreCase(oldVal))
		        		{
			        		par.right = newVal;
			        		hasOne = true;
		        		}
		        		condiStrVec.set(cI, par.toString());
		        	}
		        }
		        // hasOne only decides whether the update is traced.
		        if(hasOne)
		        {
		        	if (JRLog.isTrace(6))
	                {
	                    JRLog.trace(6, "Replacement#"+linkProp.getParent().getInstNameDirectly()+"'s LinkCondition Updated!");
	                }
		        }
        	}
        	if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "Replacement#"+linkProp.getParent().getInstNameDirectly()+"'s LinkToREPORT/LC/FILTER END!");	            	        	
            }
        }
    }
    
    
    /**
     * Replaces the x and y names of the chart definition object when they equal oldVal ignoring
     * case, and z only when b3D is set. A null ChartDefine or a null axis name is left as is.
     * Example: x SALES and y sales with oldVal Sales both become newVal.
     */
    private void replaceImpl_ChartPropertyOnly(JetChartProperty chartProp, String oldVal, String newVal) {
    	ChartDefine c = (ChartDefine) chartProp.getObject();
    	boolean hasOne = false;
    	if(c != null && c.x != null && c.x.equalsIgnoreCase(oldVal))
    	{
    		c.x = newVal;
    		hasOne = true;
    	}
    	
    	if(c != null && c.y != null && c.y.equalsIgnoreCase(oldVal))
    	{
    		c.y = newVal;
    		hasOne = true;
    	}
    	
    	if(c != null && c.b3D && c.z != null && c.z.equalsIgnoreCase(oldVal))
    	{
    		c.z = newVal;
    		hasOne = true;
    	}
    	
    	if(hasOne)
    	{
	        if (JRLog.isTrace(6))
	        {
	            JRLog.trace(6, "Replacement#"+chartProp.getParent()+"'s "+chartProp.getName()+"(ChartProperty) has updated!");	            	        	
	        }
    	}
    }
    
    /**
     * Replaces the whole unit value only on a full, case-insensitive match, never a substring; a
     * null unit value is a no-op. Example: stored CUST_ID, oldVal cust_id and newVal client_id
     * give CLIENT_ID on a JetColumnName and client_id on any other JetString.
     */
    private void replaceImpl_StringProperty(JetString strProp, String oldVal, String newVal) {
    	String oStr = strProp.toUnitString(); 
    	if(oStr == null) {
    		return;
    	}
    	else{
    		 
    		if(oStr.equalsIgnoreCase(oldVal))
    		{
    			// The reassigned newVal is also the value the trace below reports.
    			newVal = strProp instanceof JetColumnName ? newVal.toUpperCase() : newVal;

    			// The auto-value state is read before setUnitValue and set again afterwards, so an
    			// auto-valued property keeps that state.
    			boolean isAutoNow = strProp.isCurrentAutoValue();
      			strProp.setUnitValue(newVal);
      			if(isAutoNow) {
      				strProp.setAsAutoValue(true);
      			}
    		
		        if (JRLog.isTrace(6))
		        {
		            JRLog.trace(6, "Replacement#"+strProp.getParent()+"'s "+strProp.getName()+" has updated from"
		                        + " \"" + oStr + "\" " 
		                        + "to \"" + newVal+"\"");	            	        	
		        }
    		}
    	}
    }
    
    /**
     * Replaces every list item equal to oldVal ignoring case, keeping the order and leaving null
     * items as they are. A null or empty list is a no-op. Example: [A, b, a] with oldVal a and
     * newVal c becomes [c, b, c]; items are not upper-cased here.
     */
    private void replaceImpl_ListProperty(JetVector listProp, String oldVal, String newVal) {
    	Vector oVec = listProp.get();
    	int osize = oVec == null ? 0 : oVec.size();
    	if(osize == 0) {
    		return;
    	}
    	else
    	{
    		boolean hasOne = false;
    		Vector<String> nVec = new Vector<String>(osize);
    		for(int i=0;i<osize;i++) {
    			String oItem = (String)oVec.get(i);
    			if(oItem != null && oItem.equalsIgnoreCase(oldVal))
    			{
	    			nVec.add(newVal);
	    			hasOne = true;
    			}
    			else nVec.add(oItem);
    		}
    		// The property is set only when an item changed, and its auto-value state is restored
    		// afterwards, as for string properties.
    		if(hasOne)
    		{
    			boolean isAutoNow = listProp.isCurrentAutoValue();
      			listProp.set(nVec);
      			if(isAutoNow) {
      				listProp.setAsAutoValue(true);
      			}
    			if (JRLog.isTrace(6))
		        {
		            JRLog.trace(6, "Replacement#"+listProp.getParent()+"'s "+listProp.getName()+" has updated from"
		                        + " " + oVec + " " 
		                        + "to " + nVec);	            	        	
		        }
    		}
    	}
    }
    
    /**
     * Forces a recompile of the report's conditional-formatting formulas. If that throws, each
     * direct child of the report that is a JetRptReportFormulaClassSet or a
     * JetRptReportUFormulaSet is removed through the basic component logic. The exception is
     * logged only when trace level 6 is on.
     */
    private void processConditionalFormatting(JetRptReport rpt)
	{
	    // 如果修改过程中 CF 有错误，则全部删除
	    try
		{
		    // Only Exception is caught, so an Error raised while compiling propagates to the
		    // caller.
		    rpt.getConditionalFormattingManager().forceRecompile(true);
		    rpt.getConditionalFormattingManager().compileCfFormula(null, null);
		}
	    catch (Exception e)
		{   
		    if (JRLog.isTrace(6))
	        {
	            JRLog.trace(6, e);	            	        	
	        }
	
	    	Vector chd = rpt.getChildren();
		    for (int i = 0; i < chd.size(); i++)
		    {
				Object o = chd.get(i);
				if (o instanceof JetRptReportFormulaClassSet)
				{
				    ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) o);
				}
				else if (o instanceof JetRptReportUFormulaSet)
				{
				    ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) o);
				}
		    }
		}
	}
	
	/**
	 * For each queued measure set whose data source type fits the context, measures are renamed
	 * directly and formulas are rewritten through a RenameTool. The set is recompiled if any
	 * expression text changed. When the set holds no formulas, its children that are neither
	 * formulas nor measures are removed instead.
	 */
	private void processFlyResource(List<JetObject> flyResources, String oldVal, String newVal, boolean isBVContext) 
	{
	    Iterator<JetObject> fIt = flyResources.iterator();
	    while(fIt.hasNext())
	    {
	    	JetObject jObj = fIt.next();
	    	if(jObj instanceof JetRptFlyFormulaMeasureSet) 
	    	{
				JetRptFlyFormulaMeasureSet set = (JetRptFlyFormulaMeasureSet)jObj;				
				// only measure sets whose data source type matches the context
				if(isBVContext ? (set.getDataSourceType() != 2) : (set.getDataSourceType() != 0))
					continue;
				
				List<?> children = set.getChildren();
				List<JetRptAbstractFormula> fmls = new Vector<JetRptAbstractFormula>();
				List<JetObject> toDelObjs  = new Vector<JetObject>();
				// Children fall into three groups: formulas to rewrite, measures updated on the
				// spot, and anything else, which is collected for removal.
				for(int i=0;i<children.size();i++) {
					JetObject o = (JetObject)children.get(i);
					if(o instanceof JetRptAbstractFormula)
						fmls.add((JetRptAbstractFormula)o);
					else if(o instanceof JetRptFlyMeasure)
					{
						JetRptFlyMeasure m = (JetRptFlyMeasure)o;
						if(isBVContext) {
							// In BV context the measure's based field name is matched and
							// BasedFieldName is written; otherwise the ref mapping name is matched
							// and BasedMappingName is written. Both compare ignoring case and
							// store newVal as given.
							String ostr = m.getBasedFieldName();							
							if(ostr.equalsIgnoreCase(oldVal)) {
								m.nameToProperty("BasedFieldName").set(newVal);
	        					if (JRLog.isTrace(6))
								{
									JRLog.trace(6, "Replacement#FlyMeasure("+
										m.getName()+ ")'s BasedFieldName has updated from"
										+ " \"" + ostr + "\" "
										+ "to \"" + newVal + "\"");
								}
							}
						}
						else {
							String ostr = m.getRefMappingName();
							if(ostr.equalsIgnoreCase(oldVal)) {
								m.nameToProperty("BasedMappingName").set(newVal);
	        					if (JRLog.isTrace(6))
								{
									JRLog.trace(6, "Replacement#FlyMeasure("+
										m.getName()+ ")'s BasedMappingName has updated from"
										+ " \"" + ostr + "\" "
										+ "to \"" + newVal + "\"");
	        					}
							}
						}						
					}
					else
						toDelObjs.add(o);
				}
				// Removal happens only in the else branch, so a set holding at least one formula
				// keeps all its other children.
				if(fmls.size()>0) 
				{
					AbstractFormulaContainer fc = null;
					Scope scope = null;
					// The scope follows the set's parent. A data container parent gets a DCScope,
					// with a crosstab container if it is a crosstab and an on-the-fly container
					// otherwise. Any other parent gets a Scope built from the owning report and
					// the set's query info.
					if(set.getParent() instanceof IDataContainer){
						scope = new DCScope(unvInst,(IDataContainer)set.getParent());
						if(set.getParent() instanceof JetRptCTCrossTab) {
							fc = new CrosstabFormulaContainer((DCScope)scope,true);
						}
						else fc = new OnTheFlyFormulaContainer(scope,true);
					}
					else {
						IReport rpt = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(set);
						scope = new Scope(rpt,unvInst,set.getQueryInfo());
						fc = new OnTheFlyFormulaContainer(scope,true);
					}
					// Every formula of the set is wrapped and registered with the container before
					// the RenameTool is created over it, so the container already holds the whole
					// set when the tool starts.
					Vector<JetRptFormula> rptFormulas = new Vector<JetRptFormula>();
					for (JetRptAbstractFormula f: fmls)
			        {
			            JetRptFormula rptf = new JetRptFormula(f.getMappingName(),f.getFormulaExpression(),fc);
						rptFormulas.add(rptf);
			        }
					fc.setWaitForCompileFormulaList(rptFormulas);
					RenameTool tool = new RenameTool(fc, this);
					boolean hasOne = false;
					for (JetRptAbstractFormula f: fmls)
			        {
						JetUFormula ufml = f.getJetUFormula();
			            String oStr = ufml.getExpression();
						// updateFormula edits the JetUFormula in place, so the old text is
						// captured first. The comparison ignores case and the new text is trimmed,
						// so a rename that only changes letter case or surrounding spaces is not
						// written back through modify.
						tool.updateFormula(ufml, oldVal, newVal);
						String nStr = ufml.getExpression().trim();
			            if (!oStr.equalsIgnoreCase(nStr)){
							hasOne = true;
							f.modify(nStr, nStr);//更新Expression
		            		if (JRLog.isTrace(6))
		            		{
		            			JRLog.trace(6, "Replacement#UFormula(" 
		            					+ f.getName() + ")'s expression from {"
		            					+ oStr
		            					+ "} to {"
		            					+ nStr
		            					+ "}");
		            		}
			            }
			        }
					// The compiler matches the container chosen above: crosstab parents use
					// CrosstabFormulaCompiler on the DCScope, and all others use
					// OnTheFlyFormulaCompiler. Nothing is recompiled when no expression changed.
					if(hasOne){
						if(set.getParent() instanceof JetRptCTCrossTab) {
							new CrosstabFormulaCompiler((DCScope)scope,resourceStore).compileCTFormulas();
						}
						else{
							new OnTheFlyFormulaCompiler(scope,resourceStore).compileOnTheFlyFormulas(true);
						}
					}
				}
				else
				{
					for(JetObject dObj : toDelObjs)
						ObjectLogicFactory.getBasicComponentLogic().remove(dObj);
				}
			}
	    }
	}

    
    
	/**
	 * Applies the rename to the chart platform's definition only when the definition's BV flag
	 * equals isBVContext, then stores it back with setDefinition. The trace line is written
	 * whether or not anything matched.
	 */
	private void replaceImpl_ChartDefinition(
			JetRptChartPlatform chart1, String oldVal, String newVal, boolean isBVContext) 
	{
		ChartDefinition def = chart1.getChartDefinition();
		if(def.isBVData() != isBVContext)
			return;
		def.processReplaceChartDefinition(oldVal,newVal);
		chart1.setDefinition(def);
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "Replacement#"+ 
					chart1.getInstNameDirectly() + "'s ChartDefinition has looped!");
		}
	}


	/**
	 * Updates one filter expression node chosen by its type code. Reference and formula nodes
	 * change their name only when their qualify-name flag equals isBVContext, while a parameter
	 * node has its values replaced in either context. Codes not listed leave the node unchanged.
	 */
	private void replaceImpl_RefNameInJetExpression(
			JetFilterExpression jetFilter, String oldVal, String newVal,boolean isBVContext) 
	{
		switch(jetFilter.getType())
		{
			// reference expressions
			case 32769:
		    case 32800:
		    case 32832:
		    	JetReferenceExpression f = (JetReferenceExpression)jetFilter; 
		    	if(f.isQualifyName()!=isBVContext)
		    		break;		    	
		    	String ext = f.getAtrributeName();
				// Example: attribute name Amount with oldVal AMOUNT becomes newVal, stored exactly
				// as passed.
				if(ext.equalsIgnoreCase(oldVal))
				{
					f.setAttributeName(newVal);
					if (JRLog.isTrace(6))
	                {
	                    JRLog.trace(6, "Replacement#IRexp has updated from @R(" + ext +") To @R("+newVal +")");
	                }
				}
		    	break;
		    // formula expressions
		    case 32772:
		    case 32896:
		    case 33024:
		    	JetFormulaExpression fml = (JetFormulaExpression)jetFilter; 
		    	if(fml.isQualifyName()!=isBVContext)
		    		break;		    	
		    	String extfml = fml.getFormulaName();
				if(extfml.equalsIgnoreCase(oldVal))
				{
					fml.setFormulaName(newVal);
					if (JRLog.isTrace(6))
	                {
	                    JRLog.trace(6, "Replacement#IFexp has updated from @F(" + extfml +") To @F("+newVal +")");
	                }
				}
		    	break;
		    // parameter expression
		    case 32776:
		    	Vector oVec = ((JetParameterExpression)jetFilter).getParaValue();
		    	Vector<String> nVec = new Vector<String>();
		    	boolean changed = false;
				// Each value equal to oldVal ignoring case is replaced. For example, [east, West]
				// with oldVal west becomes [east, newVal], and the node is set only if a value
				// changed.
				for(int i=0;i<oVec.size();i++){
					String value = (String)oVec.get(i);
					if(value != null && value.equalsIgnoreCase(oldVal)) {
						nVec.add(newVal);
						changed = true;
					}
					else nVec.add(value);
				}
				if(changed) {
					((JetParameterExpression)jetFilter).setParaValue(nVec);
					if (JRLog.isTrace(6))
	                {
	                    JRLog.trace(6, "Replacement#IPExp has updated from @PV(" + oVec +") To @PV("+nVec +")");
	                }
				}
		    	break;
		}
	}
	
	/**
	 * Replaces the constant of a column argument expression when its value equals oldVal ignoring
	 * case. Because equalsIgnoreCase is called on oldVal, a null value simply does not match. This
	 * runs in both BV and non-BV contexts.
	 */
	private void replaceImpl_CusActArgumentExp(JetRptAtomicParamColumnArgExp argExp,String oldVal,String newVal)
	{
		String oStr = (String)argExp.getValue();
		if(oldVal.equalsIgnoreCase(oStr)) {
			argExp.setConst(newVal);
			if (JRLog.isTrace(6))
            {
                JRLog.trace(6, "Replacement#CusAction's Columnabe-Argument from \""+oldVal+"\" to \""+newVal+"\"");	            	        	
            }
		}
	}

	/**
	 * Resolves an instruction's class token: a short name through mapping, for example Label to
	 * jet.report.JetRptTextField, or otherwise the token itself as a full class name. This
	 * overloads Object.getClass rather than overriding it, and Class.forName throws
	 * ClassNotFoundException for an unknown name.
	 */
	public Class getClass(String name)
	    throws ClassNotFoundException
    {
        String temp = mapping.get(name);
        return Class.forName(temp == null ? name : temp);        
    }

	/**
	 * Splits an instruction line into tokens on spaces. A double-quoted token may contain spaces,
	 * a backslash before a quote inside it stands for a literal quote, and the surrounding quotes
	 * are dropped. Example: Text "Order Date" ORDER_DT gives [Text, Order Date, ORDER_DT]. An
	 * empty or all-space line gives no tokens.
	 */
	Vector<String> parse(String line)
    {
        char state = 0;
        Vector<String> tokens = new Vector<String>();
        // index starts at the line length, so the loop runs for any non-empty line and stops once
        // a search returns -1. Each pass removes one token from the front of line.
        int index = line.length();
        while(index != -1 && index > 0)
            {
                // If stripping leading spaces empties the line, state keeps its previous value.
                // The search that follows then finds nothing in the empty line and ends the loop.
                while(line.length() > 0 && (state = line.charAt(0)) == ' ')
                    line = line.substring(1);
                if(state == '"')
                    {
                        // Finds the next quote from position 1. While that quote is preceded by a
                        // backslash, the backslash is deleted and the search resumes from the same
                        // index, which now lies just past the escaped quote.
                        for(index = 1; (index = line.indexOf('"', index)) != -1
                                && line.charAt(index - 1) == '\\';)
                            line = line.substring(0, index - 1) + line.substring(index);

                        // Without a closing quote, index stays -1, and the check below keeps the
                        // rest of the line, opening quote included, as the last token.
                        if(index != -1)
                            {
                                tokens.addElement(line.substring(1, index));
                                line = line.substring(index + 1);
                            }
                    }
                else
                    {
                        // When no further space follows, index becomes -1 and the rest of the line
                        // is taken as the last token below.
                        index = line.indexOf(' ', 1);
                        if(index != -1)
                            {
                                tokens.addElement(line.substring(0, index));
                                line = line.substring(index + 1);
                            }
                    }
                if(index == -1 && line.length() > 0)
                    tokens.addElement(line);
            }
        return (tokens);
    }

	/**
	 * Renames src to src.bak so the original is kept before it is overwritten. The boolean result
	 * of renameTo is not read, so saving goes ahead whether or not the rename worked.
	 */
	void saveToBack(String src)
    {
        // modify file
        File f = new File(src);

        // backup if need
        File tmp = new File(src + ".bak");
        f.renameTo(tmp);
    }

	/**
	 * Writes the tree to dest through RefReport, passing the report set's instance name as the
	 * root name, or null for any other root type. An UnsupportedOperationException from the save
	 * becomes a WriteFailureException; other failures propagate as thrown.
	 */
	void save(JetObject root, String dest)
    	throws WriteFailureException
    {
        String rootName = null;
        if(root instanceof JetRptReportSet)
            rootName = ((JetRptReportSet) root).getInstNameDirectly();

		try
	        {
	            RefReport.save(root, dest,unvInst,rootName,resourceStore);
	        }
		catch (UnsupportedOperationException e)
		    {
		        throw new WriteFailureException();
		    }
    }
}

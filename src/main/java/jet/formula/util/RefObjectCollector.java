package jet.formula.util;

import java.util.Hashtable;
import java.util.Vector;

import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.application.flyformula.FlyFormulaContainer;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;

/**
 * Static helpers that gather what a formula references, following referenced formulas recursively
 * through the resource database or a name table.
 */
public class RefObjectCollector 
{
    /**
     * Collect referenced AggDescs from Aggregations in formulas referenced from
     * @param fml , JetRptFormula
     * @param db , the resource database.
     * @param aggList , the container to save found AggDescs.
     */    
    private static void collectRefAggDescs(JetRptFormula fml, 
        							   JetUDatabase db, 
        							   Vector aggList)
    {
		// Unparsed formulas contribute nothing, and their references are not followed.
		if(!fml.isparsedOK())	return ;

		FormulaInfo fi = fml.formulainfo;
		int refAggCounts = fi.refAggregation.size();
		if(refAggCounts > 0)
		{
			for(int i=0; i<refAggCounts; i++)
			{
				Aggregation agg = (Aggregation)fi.refAggregation.elementAt(i);
				AggDesc ad = agg.getAggDesc();
				// Duplicates are dropped by equals, so an AggDesc reached through several formulas
				// is listed once, in first-seen order.
				if(!aggList.contains(ad)) aggList.add(ad);
			}
		}
		int refFormulaCounts = fi.refFormula.size();
		if(refFormulaCounts > 0)
		{
			for(int i=0; i<refFormulaCounts; i++)
			{
				// Names that do not resolve, or resolve to something other than a formula, are
				// skipped.
				JetUResourceEntity re = db.getResourceByName((String) fi.refFormula.elementAt(i));
				if(re instanceof JetUFormula)
				{
					JetUFormula fml2 = (JetUFormula) re;
					collectRefAggDescs(fml2.getRptFormula(),db,aggList);
				}					
			}
		}
    }
    
    /**
     * retuan the reference AggDesc list for the formula
     * @param fml, the JetRptFormula to be checked
     * @param db, the resource database.
     * @return Vector, the AggDecs. Never return null object.
     */
    public static Vector getRefAggDesc(JetRptFormula fml, JetUDatabase db)
    {
		Vector aggList = new Vector();
		collectRefAggDescs(fml, db, aggList);
		return aggList;
    }
    
    /**
     * True when at least one aggregation reached from the formula, directly or through referenced
     * formulas, is not a dynamic summary.
     */
    public static boolean hasStaticSum(JetRptFormula fml, JetUDatabase db)
    {
    	Vector aggList = getRefAggDesc(fml,db);
    	for(int i=0; i<aggList.size();i++)
    	{
    		AggDesc ad = (AggDesc) aggList.elementAt(i);
    		if(!ad.isDynamicSummary()) return true;
    	}
    	return false;
    }
    
	/**
	 * Collects referenced formula names. Every name that resolves is kept, even if it is not a
	 * formula, but only formulas are followed further.
	 */
	private static void collectRefFormulasByInfo(FormulaInfo fi , 
		JetUDatabase db, Vector formulaVector)
	{
		if(!fi.parseOK)	return ;

		int refFormulaCounts = fi.refFormula.size();
		if(refFormulaCounts > 0)
		{
			for(int i=0; i<refFormulaCounts; i++)
			{
				String refFormulaName = (String)fi.refFormula.elementAt(i);
				JetUResourceEntity formulaResource = db.getResourceByName(refFormulaName);
				if(null != formulaResource)
				{
					if(formulaResource instanceof JetUFormula)
					{
						JetUFormula formula = (JetUFormula) formulaResource;
						collectRefFormulasByInfo(formula.formulainfo,db,formulaVector);
					}
					// The name is added after its own references, so dependencies come before the
					// formulas that use them.
					if(!formulaVector.contains(refFormulaName))
						formulaVector.add(refFormulaName);										
				}					
			}
		}
	}

	/**
	 * Collect referenced Formulas by a formula.
	 * @param fml, JetUFormula, the formula to check.
	 * @param db, the resource database
	 * @param formulaVector, the container to save found formulas.
	 */		
	private static void collectRefFormulas(JetUFormula fml, 
						   JetUDatabase db, 
						   Vector formulaVector)
	{
		if(!fml.isParsedOK())	return ;

		int refFormulaCounts = fml.getRefFormuFld().size();
		if(refFormulaCounts > 0)
		{
			for(int i=0; i<refFormulaCounts; i++)
			{
				JetUResourceEntity formulaResource =
								  db.getResourceByName((String)fml.getRefFormuFld().elementAt(i));
				if(null != formulaResource)
				{
					if(formulaResource instanceof JetUFormula)
					{
						collectRefFormulas((JetUFormula)formulaResource,db,formulaVector);
					}
					// Added after the recursion, so referenced formulas precede the formulas that
					// refer to them.
					if(!formulaVector.contains(formulaResource))
						formulaVector.add((JetUFormula)formulaResource);										
				}					
			}
		}
	}		
    
	/**
	 *	return the reference formulas(JetUFormula) list for from the formula set.
	 * @param fmls , JetUFormula[], the formula set to check.
	 * @param db, the resource database.
	 * @return Vector, the found formulas(JetUFormula list). Never return null object.
	 */	               
	public static Vector getRefFormulas(JetUFormula[] fmls, JetUDatabase db)
    {
		// The given formulas themselves are not added unless one of them is referenced by another.
		Vector formulaVector = new Vector();
		for(JetUFormula fml : fmls)
		{
			collectRefFormulas(fml, db, formulaVector);
		}
		
		return formulaVector;
    }
    
    /**
     * Collects the parameters used by the given formulas and by every formula they reach; each
     * parameter appears once.
     */
    public static Vector getRefParams(JetUFormula[] fmls, JetUDatabase db)
    {
    	Vector formulaVector = RefObjectCollector.getRefFormulas(fmls,db);
    	for(JetUFormula fml : fmls)
		{
			// The starting formulas are appended after their references. One may appear twice if
			// another also references it, which the contains check below absorbs.
			formulaVector.add(fml);
		}
    	
    	Vector paramVector = new Vector();
    	
    	for(JetUFormula fml : (Vector<JetUFormula>) formulaVector)
    	{
	    	// Unparsed formulas and names that do not resolve to a parameter are skipped.
	    	if(!fml.isParsedOK()) continue;
	    	Vector paramList = fml.getRefParamFld();
	    	if(paramList == null) continue;
	    	
	    	for(int i=0; i < paramList.size(); i++)
	    	{
	    		String paramName = (String) paramList.elementAt(i);
	    		
	    		JetUParameter param = db.getParameterByResourceName(paramName);
	    		if(param != null)
	    		{
	    			if(!paramVector.contains(param)) paramVector.add(param);
	    		}
	    	}    		    		
    	}
    	
    	return paramVector;
    }
    
	/**
	 * Same walk as collectRefFormulasByInfo, but names are resolved in the given table instead of
	 * the database.
	 */
	private static void collectRefFormulasFromTable(FormulaInfo fi , 
		Hashtable formulaHash, Vector formulaVector)
	{
		if(!fi.parseOK)	return ;

		int refFormulaCounts = fi.refFormula.size();
		if(refFormulaCounts > 0)
		{
			for(int i=0; i<refFormulaCounts; i++)
			{
				Object formulaResource =
								  formulaHash.get((String)fi.refFormula.elementAt(i));
				if(null != formulaResource)
				{
					if(formulaResource instanceof JetUFormula)
					{
						collectRefFormulasFromTable(((JetUFormula)formulaResource).formulainfo,
						   formulaHash,formulaVector);
					}
					if(!formulaVector.contains(formulaResource))
						formulaVector.add((JetUFormula)formulaResource);										
				}					
			}
		}
	}

	public static Vector getRefFormulas(FormulaInfo fi, Hashtable formulaHash)
	{
		Vector formulaVector = new Vector();
		collectRefFormulasFromTable(fi,formulaHash,formulaVector);   	
    	return formulaVector;
	}


	public static Vector getRefFormulas(FormulaInfo fi, JetUDatabase db)
	{
		Vector formulaVector = new Vector();
		collectRefFormulasByInfo(fi,db,formulaVector);   	
    	return formulaVector;
	}

	/**
	 * Gathers database field names, without duplicates, from the formulas the traveler reports.
	 */
	public static Vector getRefDbFields(JetRptFormula fml, JetUDatabase db)
	{
		final Vector ret = new Vector();
		(new FormulaTravler()).travle(fml.formulainfo,db,new FormulaTravlerListener(){
			public boolean metFormula(JetUFormula fml)
			{
				Vector dbList = fml.getRefDbFld();
				if(null != dbList && dbList.size() > 0)
				{
					for(int i=0; i<dbList.size(); i++)
					{
						String r = (String) dbList.elementAt(i);
						if(!ret.contains(r)) ret.add(r);
					}										
				}
				return true;
			}});
			
		return ret;
	}
    
	
	/**
	 * check if the formula can be evaluated at the first pass.
	 * @param fml, the JetRptFormula to be checked.
	 * @return boolean, true if the formula can be evaluated at the first pass, else return false.
	 */
	public static boolean isPass1Formula(JetRptFormula fml)
	{
        if(fml == null) throw new IllegalArgumentException("JetRptFormula should not be null.");
        if(!fml.isparsedOK()) return false;

        FormulaInfo fi = fml.formulainfo;
        
        // Constants, formulas using page variables and group-by formulas always need a later pass.
        if(fml.isConstant())     return false;
        if(fi.isUsePageVar())   return false;
        if(fi.isGroupBy())      return false;

        Vector refFormulaVector = fi.refFormula;
        final int refFormulaSize = refFormulaVector.size();
        // A formula that references no other formula is first-pass only if it reads at least one
        // database field. With no database field it returns false here.
        if(refFormulaSize == 0) return fi.refDBfield.size() > 0;

        for(int n = 0; n < refFormulaSize; ++n)
        {
            String refFormulaName = (String) refFormulaVector.elementAt(n);
            JetRptFormula refFormula;
            // Any failure to resolve a referenced formula makes the answer false rather than
            // propagating.
            try
            {
                refFormula = fml.getFormula(refFormulaName);
            }
            catch (Exception ex)
            {
                return false;
            }
            if(refFormula == null) return false;
            // Every referenced formula must itself qualify, checked recursively.
            if(!isPass1Formula(refFormula)) return false;
        }

        return true;
    }
	
	/**
	 * check the formula can be evaluated at the first pass.
	 * @param fml, the JetRptFormula
	 * @param fc, the container which holds resources referenced by the formula
	 * @return true if the formula can be evaluated at the first pass, else return false.
	 */
	public static boolean isPass1Formula(JetRptFormula fml,FlyFormulaContainer fc)
	{
        if (fml == null) throw new IllegalArgumentException("JetRptFormula should not be null.");
        if (fc == null)  throw new IllegalArgumentException("FlyFormulaContainer should not be null.");
        if (!fml.isparsedOK()) return false;

        FormulaInfo fi = fml.formulainfo;

        if (fml.isConstant())    return false;
        if (fi.isUsePageVar())   return false;
        if (fi.isGroupBy())      return false;

        // check refer formulas
        Vector v = fi.refFormula;
        // Unlike the overload above, a formula with no formula or field references returns true
        // here. Whether each field is ready is decided by fc.
        for(int n=0, nmax=v.size(); n<nmax; ++n)
        {
			if(!isPass1Formula(fc.getFormula((String)v.elementAt(n)), fc)) return false;
        }

        // check refer db fields
        v = fi.refDBfield;
        for(int n=0, nmax=v.size(); n<nmax; ++n)
		{
			if(!fc.isPass1Resource((String)v.elementAt(n))) return false;
		}
        return true;
    }
    
    /**
    * Return true if a formula need sub total values.
    *
    *@param fml the formula to be checked
    *@return true if the formula need sub total values
    */
    public static boolean isGroupLevelFormula(JetRptFormula fml)
    {
        // Unparsed formulas are never treated as group level.
        if(!fml.isparsedOK()) return false;
        FormulaInfo fi = fml.formulainfo;
        return fi.formulatype.IsSum();
    }
    
 	/**
 	 * True if any of the formulas, or a formula they reach, calls one of the listed info
 	 * functions, uses the username system variable, or uses a parameter with a non-blank security
 	 * entry.
 	 */
 	public static boolean needUserName(JetUFormula[] fmls, JetUDatabase db)
	{
		class TravleListner implements FormulaTravlerListener
		{
			String funcNames[] = {"getInfo","putInfo","removeInfo",
				"getOrgInfo","putOrgInfo","removeOrgInfo",
				"getUserInfo","putUserInfo","removeUserInfo"};
				
			boolean needUserName = false;
				
			public boolean metFormula(JetUFormula fml)
			{
				FormulaInfo fi = fml.getFormulaInfo();
				// Returning false keeps the walk going past unparsed formulas.
				if(!fi.parseOK) return false;

				Vector list = fi.getRefBuildInFunctions();
				if(list != null)
				{
					for(int j=0;j<list.size();j++)
					{
						String funcName = (String) list.elementAt(j);
						for(String n : funcNames)
						{
							// Function names match ignoring case.
							if(n.equalsIgnoreCase(funcName))
							{
								needUserName = true;
								return true;
							}
						}
					}
				}

				Vector sv = fi.refSysVars;
				for(int n=0; n < sv.size(); n++)
				{
					if(((String) sv.elementAt(n)).equalsIgnoreCase("username"))
					{
						needUserName = true;
						return true;
					}
				}
				
				if(fi.refParameter != null)
				{
					for(int k=0; k < fi.refParameter.size(); k++)
					{
						String paramName = (String) fi.refParameter.elementAt(k);
						JetUParameter param = fml.getDatabase().getParameterByResourceName(paramName);
						
						String securityEntry = param.getParamDesc().getSecurityEntry();
						if(securityEntry != null && securityEntry.trim().length() > 0)
						{
							needUserName = true;
							return true;
						}
					}				
				}
				
				return false;
			}
		}

        // One listener serves every formula, so the flag stays set once any walk finds a match.
        TravleListner listner = new TravleListner();
        FormulaTravler travler = new FormulaTravler();
		for(JetUFormula fml : fmls)
		{			
			travler.travle(fml.getFormulaInfo(),db,listner);
			if(listner.needUserName) return true;
		}

		return false;
	}
    
	/**
	 * Return all the refererenced DataMapping.
	 * @param fmls, the formulas to be checked
	 * @return the refeferenced DataMapping's names.
	 */
	public static Vector collectRefDataMapping(JetUFormula[] fmls)
	{
		Vector vResult = new Vector();
		// A null array yields an empty list. Unparsed formulas are skipped, and names keep
		// first-seen order.
		if(fmls==null) return vResult;
		for(JetUFormula fml: fmls)
		{
			if(!fml.isParsedOK())	continue;
			for(Object objName: fml.formulainfo.refDataMapping)
			{
				if(!vResult.contains((String)objName))
					vResult.add((String)objName);
			}
		}
		return vResult;
	}
    
}

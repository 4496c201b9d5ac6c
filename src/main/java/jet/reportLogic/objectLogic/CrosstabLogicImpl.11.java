package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.crosstabFormula.compiler.CrosstabFormulaCompiler;
import jet.report.filter.JetFilterExpression;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.link.ConditionalLinkValue;
import jet.report.link.Linkable;
import jet.report.link.SimpleLinkValue;
import jet.report.onTheFlyFormula.DCScope;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaClass;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

// This file shows one part of the CrosstabLogicImpl class: the logic for crosstab formulas,
// their lookup and renaming, and the handling of links and conditional links in a crosstab.
// Members used here but declared elsewhere in the class:
//   private boolean isBlDataSet(IDataContainer container)
//   private boolean addAll(SimpleLinkValue value, List list, List list1, boolean z)
//   private boolean addFlyFormulaMeasureSet(IExpression expression, List list)
//   private IExpression addResourceAttrsBack(IExpression expression, List list)
//   private SimpleLinkValue append(SimpleLinkValue value, List list, List list1)
//   private List contains(JetUUniverse universe, JetRptField field, boolean z, boolean z1)
//   private List containsKey(JetUUniverse universe, JetRptCTCrossTab tab, boolean z)
public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {
    
	@Override
	public void deleteCTFormula(CrosstabEditInfo  ctInfo, String old_displayName)
	{
		DCScope dcs = getAggFieldHeight(ctInfo);
		
		JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = dcs.getFlyFormulaMeasureSet();
		if(flyFormulaMeasureSet == null)
		{
			return;
		}

		JetRptAbstractFormula formula = null;
		if(dcs.isBL())
		{
			formula = flyFormulaMeasureSet.getFlyFormulaByQualifiedDisplayName(dcs.getQualifiedDisplayName(old_displayName));
		}
		else
		{
			formula = flyFormulaMeasureSet.getDyanmicFormulaByDisplayName(old_displayName);
		}

        if (formula != null) {	
        	// The formula is removed before the compiler is built, so the recompile no longer sees
        	// it.
        	ObjectLogicFactory.getBasicComponentLogic().remove(formula);
            CrosstabFormulaCompiler compiler = new CrosstabFormulaCompiler(dcs,ctInfo.getResourceStore());
        	compiler.compileCTFormulas();        
        }
	}
	/**
		Builds the formula scope of the crosstab, using the query info of its dataset when there is one.
	 */
	private DCScope getAggFieldHeight(CrosstabEditInfo ctInfo)
	{
		JetRptCTCrossTab ct = ctInfo.getCrosstab();

		DCScope dcs = null;
        // The query info is null when the crosstab has no dataset, or when the dataset has none.
        // In that case the scope is built from the universe and crosstab only.
        QueryInfo qi = ctInfo.getDataset() == null ? null : ctInfo.getDataset().getQueryInfo();
        if(qi != null) 
        {
        	
        	dcs = new DCScope(ctInfo.getUniverse(),basicComponentLogic.getIReportOf(ct), qi, ct);
        }
        else
        {
        	dcs = new DCScope(ctInfo.getUniverse(),ct);
        }
        
        return dcs;
	}
	@Override
	public JetRptAbstractFormula  getCTFormula(CrosstabEditInfo ctInfo, String displayName)
	{
		JetRptCTCrossTab ct = ctInfo.getCrosstab();
		Vector ctChildren = ct.getChildren ();
		DataSet dataset = ctInfo.getDataset();
		// Resource type 2 selects the BL lookup, which compares qualified display names. Otherwise
		// plain formula names are compared. Both comparisons ignore case.
		boolean isBBL = dataset!=null&&dataset.getDataResourceType()==2;
		for (int i = 0; i < ctChildren.size (); i++) {
		    Object obj = ctChildren.get (i);		    
		    if(obj instanceof JetRptFlyFormulaMeasureSet) {
		        JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = (JetRptFlyFormulaMeasureSet)obj;
                Vector formulas = flyFormulaMeasureSet.getChildren ();
                for (int j = 0; j < formulas.size (); j++) {
                    Object f = formulas.get (j);
                    if (f instanceof JetRptAbstractFormula) {
                        JetRptAbstractFormula formula = (JetRptAbstractFormula) f;
                        if (isBBL) {
                            // In this mode every formula in the set is cast to JetRptFlyFormula.
                            if(((JetRptFlyFormula) formula).getQualifyDisplayName().equalsIgnoreCase(displayName))
                                return formula;
                        }
                        else {
                            if(formula.getName().equalsIgnoreCase(displayName))
                                return formula;
                        }
                    }
                }
                // Only the first measure set among the children is searched. If it has no match,
                // null is returned without looking at later sets.
                return null;
            }		    
		}
		return null;
	}
	@Override
	public JetRptFlyFormulaClass getCTFormulaClass(CrosstabEditInfo ctInfo) {
        JetRptCTCrossTab ct = ctInfo.getCrosstab();
        Vector ctChildren = ct.getChildren ();
        for (int i = 0; i < ctChildren.size (); i++) {
            Object obj = ctChildren.get (i);            
            if(obj instanceof JetRptFlyFormulaMeasureSet) {
                JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = (JetRptFlyFormulaMeasureSet)obj;
                Vector formulas = flyFormulaMeasureSet.getChildren ();
                for (int j = 0; j < formulas.size (); j++) {
                    Object f = formulas.get (j);
                    if (f instanceof JetRptFlyFormulaClass) {
                        JetRptFlyFormulaClass formula = (JetRptFlyFormulaClass) f;
                        return formula;
                    }
                }
                // Only the first measure set is searched, and the first JetRptFlyFormulaClass in
                // it is returned.
                return null;
            }           
        }
        return null;
    }
	/**
	 * change fly formula
	 */
	@Override
	public JetRptAbstractFormula  modifyCTFormula(CrosstabEditInfo ctInfo, String displayName,String newExpression)throws ParseFormulaFailedException, UseTypeNotValidateException
	{
	    return modifyCTFormula(ctInfo,displayName,newExpression,1);
	}
	/**
	 * change fly formula
	 */
	@Override
	public JetRptAbstractFormula  modifyCTFormula(CrosstabEditInfo ctInfo, String displayName, String myExpression, int usageType)throws ParseFormulaFailedException, UseTypeNotValidateException
	{
        DCScope dcs = getAggFieldHeight(ctInfo);
        JetRptFlyFormulaMeasureSet flyFormulaMeasureSet = dcs.getFlyFormulaMeasureSet();
		
        JetRptAbstractFormula od = null;
        if(dcs.isBL())
        {
        	// The qualified name replaces the argument here, so the syntax check below also gets
        	// the qualified name.
        	displayName = dcs.getQualifiedDisplayName(displayName);
        	od =  flyFormulaMeasureSet.getFlyFormulaByQualifiedDisplayName(displayName);
        }
        else
        {
        	od =  flyFormulaMeasureSet.getDyanmicFormulaByDisplayName(displayName);
        }
		
        if (od != null) {
            String od_expression = od.getFormulaExpression ();
            // Outside BL the old role type is fixed at 1. There, only an expression change leads
            // to a recompile, and usageType is passed only to the syntax check.
            int od_roleType = 1;
            if(dcs.isBL())
            {
            	od_roleType = ((JetRptFlyFormula)od).getRoleType();
            }
            
            
            if ( (! od_expression.equals (myExpression))||(dcs.isBL()&&od_roleType != usageType)) {
            	CrosstabFormulaCompiler compiler = new CrosstabFormulaCompiler(dcs,ctInfo.getResourceStore());                
            	// The check runs before modify. If it throws, od keeps its old expression and role
            	// type.
            	compiler.checkExpressionSyntax(displayName, myExpression, usageType, true, true);
                
                od.modify (myExpression, myExpression);
                if(dcs.isBL())
                {
                	((JetRptFlyFormula)od).setRoleType(usageType);
                }
                compiler.compileCTFormulas();         
                if(JRLog.isTrace(6))
    				JRLog.trace(6, "OnTheFlyFormulaMeasureLogic#delOnTheFlyFormula() END, expression or displayName or roleType(BL) or all CHANGED");
            }
		}//endif
		// Null when no formula matches. The same unchanged formula when neither the expression nor
		// the BL role type differs.
		return od;
     }
	@Override
	public JetRptAbstractFormula renameCTFormula(CrosstabEditInfo ctEditInfo,String oldDisplayName,String newDisplayName)throws DisplayNameAlreadyExistsException {
	    JetRptAbstractFormula oldFormula = getCTFormula(ctEditInfo, oldDisplayName);
	    JetRptAbstractFormula newFormula = getCTFormula(ctEditInfo, newDisplayName);
	    // A rename happens only when the old name exists and the new name is free. Because the
	    // lookup ignores case, a case-only change such as "Sales" to "sales" finds the same
	    // formula under both names. That leaves it unrenamed. When the new name is taken, nothing
	    // changes and no exception is thrown here.
	    if (oldFormula != null&&newFormula==null) {
	        //to modify crosstabFormula from oldDisplayName to newDisplayName
	        if(!oldDisplayName.equalsIgnoreCase(newDisplayName))
	            oldFormula.rename (newDisplayName);
	        DCScope dcs = getAggFieldHeight(ctEditInfo);                
	        CrosstabFormulaCompiler compiler = new CrosstabFormulaCompiler(dcs,ctEditInfo.getResourceStore());
	        compiler.compileCTFormulas();	   	
	    }
	    return oldFormula;

	}
	/**
	 * Always reports the crosstab formula as available.
	 * @param crosstabObj JetRptCTCrossTab
	 * @param crosstabinfo CrosstableInfo
	 * @param ctFD String
	 * @return boolean
	 */
	@Override
	public boolean checkCTFormulaAvailable(JetRptCTCrossTab crosstabObj, CrosstableInfo crosstabinfo,
	        String ctFD){
	    return true;
	}
	@Override
	public boolean isCTFormulaExists(CrosstabEditInfo ctInfo,String displayName) {
	    return getCTFormula(ctInfo,displayName)==null?false:true;
	}
	@Override
	public List getAllCTFormula(CrosstabEditInfo ctInfo) {
	    JetRptCTCrossTab ct = ctInfo.getCrosstab();
	    Vector dataFormulas = new Vector() ;
	    
	    Vector children = ct.getChildren();
	    for (int i = 0; i < children.size(); i++) {
	        Object object = (Object)children.get(i);
	        if (object instanceof JetRptFlyFormulaMeasureSet) {
	            JetRptFlyFormulaMeasureSet fms = (JetRptFlyFormulaMeasureSet)object;
	            Vector  formulas = fms.getChildren();
	            for (int j = 0; j < formulas.size(); j++) {
	                Object formula = formulas.get(j);
	                //must be JetRptAbstractFormula
	                if (formula instanceof JetRptAbstractFormula) {		                		                		                    
	                    JetRptAbstractFormula atf = (JetRptAbstractFormula) formula;
	                    // Anonymous formulas are left out of the list.
	                    if(!atf.isAnonymousFormula()) {
	                        dataFormulas.add(atf);
	                    }
	                }
	            }	                
	            // Only the first measure set is read.
	            break;
	        }
	    }	        
	    return dataFormulas;
	}
	
	@Override
	public List getUsedCTFormulaNames(JetRptCTCrossTab ctView) {
		Vector usedCTFormulaNames = new Vector();

		TreeIterater iter = new TreeIterater(ctView,false);
        JetObject obj;
        while ((obj = (JetObject) iter.next()) != null) 
        {	        		        	
        	if(obj instanceof JetRptDBField)
        	{
        		JetRptDBField dbField = (JetRptDBField)obj;
        		Hashtable ht = dbField.getProperties();
        		if(ht != null)
        		{
    			    Enumeration e = ht.keys();
    			    while(e.hasMoreElements())
    			    {
    			    	JetProperty p = (JetProperty)ht.get(e.nextElement());
    			    	// A property counts when it is changed by another object or by BL, and
    			    	// either change type is 1. When both flags are set, the name always comes
    			    	// from getChangeByObject, even if only the BL type is 1.
    			    	if(p != null &&(p.isChangeByOther() || p.isChangeByBL()))
    	    			{	    				
    	    		        if(p.getChangeByOtherType() == 1 
    	    		        	|| p.getChangeByBLType() == 1)
    	    		        {
    	    		        	if(p.isChangeByOther())
	    		        		{
    	    		        		usedCTFormulaNames.add(p.getChangeByObject());
	    		        		}
    	    		        	else
    	    		        	{
    	    		        		usedCTFormulaNames.add(p.getChangeByBL());
    	    		        	}
    	    		        }
    	        		}
    				}
        		}
			}
        	if(obj instanceof JetRptCTAggField)
            {
            	JetRptCTAggField agg = (JetRptCTAggField)obj;
            	if(agg.getUseTypeValue() == 2)
            	{
            		// The names are not deduplicated. A formula used by several fields appears
            		// once for each use.
            		usedCTFormulaNames.add(agg.getUsedCTFName());
            	}
            }			
        }
		
        return usedCTFormulaNames;
	}
	
	/**
	 * Removes the current condition expression of the conditional link item.
	 */
	private void getAggFieldProperties(ConditionalLinkValue.CLinkItem link) {
		JetFilterExpression conditionJExp = ((JetRptConditionalLinkItem)link).getConditionJExp();
		ObjectLogicFactory.getBasicComponentLogic().remove(conditionJExp);
	}
	
	/**
	 * Updates the simple and conditional links of the crosstab's children to fit its current fields.
	 */
	public void processLinks(JetUUniverse uProject, JetRptCTCrossTab ctView){
		// This is computed once per crosstab and shared by every child. The same holds for params.
		boolean isBBL = isBlDataSet(ctView);
		
		Vector table = ctView.getChildren();
		JetObject o;
		List params = containsKey(uProject,ctView, isBBL);		
		for (int i = 0; i < table.size(); i++) {
			o = (JetObject) table.get(i);
			if(o instanceof Linkable)
			{
				Linkable linkable = (Linkable)o;
				SimpleLinkValue simpleLinkValue = null;
				ConditionalLinkValue conditionalLinkValue = null;

				if(linkable.isEnableConditionalLink())
				{
					conditionalLinkValue = ((Linkable)o).getConditionalLinkValue();
					//for Simple Link	
					simpleLinkValue = linkable.getSimpleLinkValue();
															
			    	// Drop every other entry of the valid links
					List validLinks = contains(uProject,(JetRptField)linkable,isBBL,true);
					// Removing at a rising index while the list shrinks keeps the odd positions.
					// For [a, b, c, d], half is 2: removing index 0, then index 1, leaves [b, d].
					// A single entry gives half 0, so nothing is removed.
					int half = validLinks.size()/2;
					for(int k = 0;k<half;k++)
					{
						validLinks.remove(k);
					}

					if(simpleLinkValue!=null)
					{
						if(!addAll(simpleLinkValue,validLinks,params,isBBL))
						{
							SimpleLinkValue mlv = append(simpleLinkValue,validLinks,params); 
							linkable.getLinkableSetor().setSimpleLinkValue(mlv, true,null);
						}
					}
					//According to conditional link Valid Links
					List validCLinks = validLinks;
					
					// validCLinks is the same list object as validLinks, not a copy. The simple
					// link and every conditional item are checked against one list.
					List all = conditionalLinkValue.getAllConditionalLinkItems();
					int k = all.size();
					// Items are walked from last to first. This keeps lower indices valid if an
					// item leaves the list during the pass.
					while(--k>=0)
					{
						ConditionalLinkValue.CLinkItem clink = (ConditionalLinkValue.CLinkItem)all.get(k);
						simpleLinkValue = clink.getLinkValue();
						IExpression iexp = clink.getConditionExpression();
						if(!addAll(simpleLinkValue,validCLinks,params,isBBL))
						{
							SimpleLinkValue mlv = append(simpleLinkValue,validCLinks,params); 
							((JetRptConditionalLinkItem)clink).setLinkValue(mlv);
						}
						
						// When this returns false, the condition is rebuilt against the valid
						// links. A null result removes the whole conditional item.
						boolean flyFormulaflag = addFlyFormulaMeasureSet(iexp,validCLinks);
						if(!flyFormulaflag)
						{							
							try {

								String oldIExp = iexp.toExpString();

								iexp = addResourceAttrsBack(iexp,validCLinks);
								if(iexp == null)
								{
									ObjectLogicFactory.getBasicComponentLogic().remove((JetRptConditionalLinkItem)clink);
									if(JRLog.isTrace(6))
							            JRLog.trace(6, "[ConditionalLink]Corsstab processLinks conditional links remove: ("+clink+") ");
								}
								else
								{
									String newIExp = iexp.toExpString();
									// The old condition expression is removed before the rebuilt
									// one is added to the item.
									this.getAggFieldProperties(clink);									
									
								    JetFilterExpression fe = JetFilterExpressionFactory.createFromIExression(iexp);						    
								    ObjectLogicFactory.getBasicComponentLogic().add((JetRptConditionalLinkItem)clink, fe);
								    if(JRLog.isTrace(6))
								    	JRLog.trace(6, "[ConditionalLink]Corsstab processLinks conditional links : ("+oldIExp+") be converted to ("+newIExp+")");
								}
							} catch (ConditionException e) {
								// If condition failed, remove conditional links
								ObjectLogicFactory.getBasicComponentLogic().remove((JetRptConditionalLinkItem)clink);
								if(JRLog.isTrace(6))
						            JRLog.trace(6, "[ConditionalLink]Corsstab processLinks conditional links remove: ("+clink+") ");
								if(JRLog.isError(2))
								JRLog.error(2, e);
							}
							catch (Error ex)
	    					{
								// Any error also removes the conditional link
								ObjectLogicFactory.getBasicComponentLogic().remove((JetRptConditionalLinkItem)clink);
								if(JRLog.isTrace(6))
						            JRLog.trace(6, "[ConditionalLink]Corsstab processLinks conditional links remove: ("+clink+") ");
								if(JRLog.isError(2))
								JRLog.error(2, ex);
	    					}
						}								
					}				
					((Linkable)o).getLinkableSetor().setConditionalLinkValue(conditionalLinkValue,null);			
				}
				else
				{
					simpleLinkValue = ((Linkable)o).getSimpleLinkValue();
					if(simpleLinkValue != null)
					{
						// Drop every other entry of the valid links
						List validLinks = contains(uProject,(JetRptField)linkable,isBBL,true);
						// This is the same halving as above. Five entries give half 2 and keep
						// positions 1, 3 and 4.
						int half = validLinks.size()/2;
						for(int k = 0;k<half;k++)
						{
							validLinks.remove(k);
						}

						if(!addAll(simpleLinkValue,validLinks,params,isBBL))
						{
							SimpleLinkValue mlv = append(simpleLinkValue,validLinks,params); 
							linkable.getLinkableSetor().setSimpleLinkValue(mlv, true,null);
						}
					}
					
				}
			}			
		}
	}
	
	/**
	 * Updates the links of the crosstab's children and returns pairs of each changed linkable
	 * and its link value.
	 */
	public Vector processRemovedLinks(JetUUniverse uProject,JetRptCTCrossTab ctView)
	{
		// Entries come in pairs: a linkable followed by its link value. The size is therefore
		// always even.
		Vector pairlinks = new Vector();

		boolean isBBL = isBlDataSet(ctView);
		
		Vector table = ctView.getChildren();
		JetObject o;
		List params = containsKey(uProject,ctView, isBBL);
		
		for (int i = 0; i < table.size(); i++) {
			o = (JetObject) table.get(i);
			boolean pushCLink;
			if(o instanceof Linkable)
			{
				SimpleLinkValue simpleLinkValue = null;

				ConditionalLinkValue conditionalLinkValue = null;

				// This is reset for each child. Once set, it stays true for the rest of that
				// child's conditional items, so the pair is added again after each later item.
				pushCLink = false;
				Linkable linkable = (Linkable)o;
				if(linkable.isEnableConditionalLink())
				{
					conditionalLinkValue = ((Linkable)o).getConditionalLinkValue();
					
					//for Simple Link	
					simpleLinkValue = linkable.getSimpleLinkValue();
					// Drop every other entry of the valid links
					List validLinks = contains(uProject,(JetRptField)linkable,isBBL,true);
					// This is the same halving as in processLinks: [a, b, c, d] becomes [b, d].
					int half = validLinks.size()/2;
					for(int k = 0;k<half;k++)
					{
						validLinks.remove(k);
					}
					if(simpleLinkValue!=null && !addAll(simpleLinkValue,validLinks,params,isBBL))
					{
						pushCLink = true;
						SimpleLinkValue mlv = append(simpleLinkValue,validLinks,params); 
						linkable.getLinkableSetor().setSimpleLinkValue(mlv, true,null);
					}
					
					//According to conditional link Valid Links
					List validCLinks = validLinks;
					
					// Unlike processLinks, this walks the items from first to last.
					List all = conditionalLinkValue.getAllConditionalLinkItems();
					Iterator it =  all.iterator();
					ConditionalLinkValue.CLinkItem clink;
					IExpression iexp; 
					
					while(it.hasNext())
					{
						clink = (ConditionalLinkValue.CLinkItem)it.next();
						simpleLinkValue = clink.getLinkValue();
						iexp = clink.getConditionExpression();
						if(!addAll(simpleLinkValue,validCLinks,params,isBBL))
						{
							pushCLink = true;
							SimpleLinkValue mlv = append(simpleLinkValue,validCLinks,params); 
							((JetRptConditionalLinkItem)clink).setLinkValue(mlv);
						}
						
						boolean flyFormulaflag = addFlyFormulaMeasureSet(iexp,validCLinks);
						if(!flyFormulaflag)
						{							
							try {

								// This is set before the rebuild. Every item whose condition is
								// rebuilt, removed or fails therefore counts as a change.
								pushCLink = true;
								
								String oldIExp = iexp.toExpString();
								
								iexp = addResourceAttrsBack(iexp, validCLinks);
								if(iexp == null)
								{
									ObjectLogicFactory.getBasicComponentLogic().remove((JetRptConditionalLinkItem)clink);
									if(JRLog.isTrace(6))
							            JRLog.trace(6, "[ConditionalLink]Corsstab processRemovedLinks remove: ("+clink+") ");
								}
								else
								{	
									String newIExp = iexp.toExpString();
									this.getAggFieldProperties(clink);									
									
								    JetFilterExpression fe = JetFilterExpressionFactory.createFromIExression(iexp);						    
								    ObjectLogicFactory.getBasicComponentLogic().add((JetRptConditionalLinkItem)clink, fe);
								    if(JRLog.isTrace(6))
								    	JRLog.trace(6, "[ConditionalLink]Corsstab processRemovedLinks: ("+oldIExp+") be converted to ("+newIExp+")");
								}
								
							} catch (ConditionException e) {
								
								// If condition failed, remove conditional links
								ObjectLogicFactory.getBasicComponentLogic().remove((JetRptConditionalLinkItem)clink);
								if(JRLog.isTrace(6))
						            JRLog.trace(6, "[ConditionalLink]Corsstab processRemovedLinks remove: ("+clink+") ");
								if(JRLog.isError(2))
									JRLog.error(2, e);								
							}
							catch (Error ex)
	    					{
								// Any error also removes the conditional link
								ObjectLogicFactory.getBasicComponentLogic().remove((JetRptConditionalLinkItem)clink);
								if(JRLog.isTrace(6))
						            JRLog.trace(6, "[ConditionalLink]Corsstab processRemovedLinks remove: ("+clink+") ");
								if(JRLog.isError(2))
									JRLog.error(2, ex);								
	    					}
						}								
						
						// The pair is added inside the item loop. The same linkable and
						// conditional value can appear once for each item.
						if(pushCLink)
						{
							pairlinks.add(linkable);
							pairlinks.add(conditionalLinkValue);
						}
					}				
				}
				else
				{
					simpleLinkValue = linkable.getSimpleLinkValue();
					if(simpleLinkValue != null)
					{
						// Drop every other entry of the valid links
						List validLinks = contains(uProject,(JetRptField)linkable,isBBL,true);
						// Halving again: three entries give half 1 and keep positions 1 and 2.
						int half = validLinks.size()/2;
						for(int k = 0;k<half;k++)
						{
							validLinks.remove(k);
						}

						if(!addAll(simpleLinkValue,validLinks,params,isBBL))
						{
							SimpleLinkValue mlv = append(simpleLinkValue,validLinks,params); 
							linkable.getLinkableSetor().setSimpleLinkValue(mlv, true,null);
							// In this branch pushCLink still holds the false set at the top of the
							// child.
							if(pushCLink)
							{
								pairlinks.add(linkable);
								pairlinks.add(simpleLinkValue);
							}
						}
					}
				}
			}			
		}
		return pairlinks;
	}	
	/**
	 * Lists the names of the parsed formulas of the data set that can be used in links.
	 */
		@Override
		public List getAvailableFormuleListForLink(JetUUniverse uProject, DataSet dataSet, IReport report){
		List formulas = new Vector();
		// A null universe or data set yields an empty list rather than an exception.
		if(uProject ==null || dataSet == null)
			  return formulas;
	
		  // Resource type 2 lists fly formulas by qualified display name. Other types list the
		  // database formulas of the universe by resource name.
		  boolean isBAO = dataSet.getDataResourceType()==2;
		  if (isBAO) {
		    	List flyFormulas = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic().getJetRptFlyFormulaList(new Scope(uProject, report, dataSet));
			if (flyFormulas != null) {
					for (int i = 0, sz = flyFormulas.size(); i < sz; i++) {
						JetRptFlyFormula ff = (JetRptFlyFormula) flyFormulas.get(i);
						JetUFormula uf = ff.getJetUFormula();
						if (uf != null) {
							FormulaInfo info = uf.getFormulaInfo();
							// Only formulas that parsed and whose type attribute is 9 are offered.
							// Fly formulas without a universe formula are skipped.
							if (info != null && info.parseOK && info.formulatype.getAttr() == 9) {
								formulas.add(ff.getQualifiedDisplayName());
							}
						}
					}
				}
		  }
		  else
		  {
		  	Vector uFormulas = uProject.getDatabase(dataSet.getDataSourceName()).getFormulas();
		  	int size	= uFormulas.size();
		  	for(int i= 0;i<size;i++)
		  	{
		  	    JetUFormula uf = (JetUFormula) uFormulas.get(i);
		  		FormulaInfo info = uf.getFormulaInfo();
	  			if (info != null && info.parseOK && info.formulatype.getAttr() == 9) 
	            {
			  		formulas.add(uf.getResourceName());
		  		}
		  	}
		  }
		  return formulas;
		}

		@Override
		public List getAvailableParameterListForLink(JetUUniverse uProject, DataSet dataSet){
			List params = new Vector();
			  // A null universe, data set or parameter vector yields an empty list.
			  if(uProject == null || dataSet ==null) return params;
			  Vector uParameters = uProject.getDatabase(dataSet.getDataSourceName()).getParameters();
			  if(uParameters != null)
			  {
			  	for(int i=0; i< uParameters.size();i++)
			  	{
			  		params.add(((JetUParameter)uParameters.get (i)).getResourceName());
			  	}
			  }
			  return params;
			}
}

/*
 * Converts report-definition values stored in the older form to the newer one. Query infos of data
 * resource type 1 or 2 become type 2 with an empty query name and a business view name taken from
 * UpgradeBV.getNewBV, and column references held as qualify names are replaced by qualify display
 * names. Most methods funnel through getQualifyDisplayNameByQualifyName, which first searches a
 * fly formula measure set on the sheet whose query info matches and then asks UpgradeBV against
 * the universe; when a name cannot be resolved, callers mostly keep the old value and log an error
 * instead of failing. Link values, sub links, component properties and the
 * on-parameter-value-change vectors are edited in place and then stored back through their
 * setters, so the setter call after each loop is what keeps the change. Chart hyperlinks stored as
 * text become SimpleLinkValue objects, with JSON parsed through LinkDef and ${...} placeholders
 * split into URL patterns; all methods are static and share no state.
 */
package jet.upgrade.kit;

import com.mirevo.util.JRLog;
import com.mirevo.web.beans.Atom;
import com.mirevo.web.beans.Expression;
import com.mirevo.web.beans.LinkConditionDef;
import com.mirevo.web.beans.LinkDef;
import com.mirevo.web.beans.OperatorMapper;
import com.mirevo.web.beans.ResourceTypes;
import com.mirevo.web.util.FileUtil;
import com.mirevo.web.util.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.controls.JetBLColumnName;
import jet.controls.JetBLColumnVector;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.controls.QueryInfoImpl;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.lc.LCAidObjects;
import jet.lc.LCObject;
import jet.lc.impl.JetLCContent;
import jet.lc.impl.JetLCObject;
import jet.naming.PropertyNames;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSubReturnValueContainer;
import jet.report.link.JetLinkProperties;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToContentValue;
import jet.report.link.ToReportValue;
import jet.report.link.ToURLValue;
import jet.report.link.URLPattern;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeBV;
import jet.upgrade.UpgradeDataContext;

/**
 *	Any of the APIs in this class are used by the automatic version update tool
 *		to convert the existing report to version 13.5 or later. 
 */
class BeforeV13D5OnlyToolkit{
	/**
	 * Maps a query info to the business type passed to UpgradeBV. Type 1 yields 2 when no universe
	 * is given and UpgradeBV's answer otherwise, type 2 always yields 3, and any other type yields
	 * -1. The universe is only consulted for type 1, so a type-2 query info works with a null
	 * universe.
	 */
	public static int getBusinessType(JetUUniverse uu, QueryInfo qi){
		int type = -1;
		if(qi.getDataResoureType() == 1){
			if(uu == null)
				type = 2;
			else
				type = UpgradeBV.getBusinessType(uu, qi.getDatasourceName(), qi.getQueryName());
		}else if(qi.getDataResoureType() == 2){
			type = 3;
		}
		
		return type;
	};
	
	/**
	 * Returns null for null input and a new QueryInfoImpl in every other case, so callers can
	 * change the result without touching the original. For type 1 or 2 the catalog and data source
	 * names are kept, the query name becomes empty, the type becomes 2 and the BL name is replaced
	 * by the business view name, e.g. (cat, ds, q1, bl1, 1) becomes (cat, ds, "", newBV, 2); other
	 * types are copied field by field.
	 */
	public static QueryInfo upgradeQueryInfoBeforeV13D5(
			JetUUniverse universe, 
			QueryInfo qi) throws JUpgradeFailtureException{
		if(qi == null)
			return null;

		int oldType = qi.getDataResoureType();
		
		if (oldType == 1 || oldType == 2) {
			int type = getBusinessType(universe, qi);
			String bvName = UpgradeBV.getNewBV(universe, qi.getDatasourceName(), qi.getQueryName(), type, qi.getBLName());
			if(JRLog.isTrace(7)) JRLog.trace(7,
					"[Upgrade proc]V13.5 Feature 105211(63810), getNewBV("+universe+","+qi.getDatasourceName() +","
					+ qi.getQueryName() +","+type+","+ qi.getBLName() + ")"+" return "+bvName);
			// A null answer keeps the old BL name in the BL slot and logs an error, and the
			// upgrade continues.
			if (bvName == null) {
				// no business view found, keep the old name
				bvName = qi.getBLName();
				if(JRLog.isError(2)) JRLog.error(2, 2210801, new Object[]{qi.getBLName(), "QINFO"}, null);
			}
			return new QueryInfoImpl(qi.getCatalogName(),qi.getDatasourceName(),"",bvName, 2);
		}else{
			// nothing need to be adjust.
			return new QueryInfoImpl(qi.getCatalogName(), qi.getDatasourceName(), qi.getQueryName(), qi.getBLName(), qi.getDataResoureType());
		}
	}
	
	/**
	 * Resolution happens in two stages: a fly formula measure set on the sheet that belongs to the
	 * same query is searched first, and only when it has no node for the name is UpgradeBV asked
	 * through the universe. The result is null when the sheet has no match and the universe is
	 * null, or when neither source knows the name; each caller decides its own fallback for null.
	 */
	public static String getQualifyDisplayNameByQualifyName(JetUUniverse uu, IReport sheet, QueryInfo qi, String qualifyName){
		String qdName = null;
		if(sheet != null){
			JetRptFlyFormulaMeasureSet ffBV = getJetRptFlyFormulaMeasureSet(sheet, qi);
			if(ffBV != null){
				BLNode bln = ffBV.getBLNodeByBLQualifyName(qualifyName);
				if(bln != null){
					qdName = bln.getQualifyDisplayName();
				}
			}
		}

		// Reaching the universe lookup requires a non-null qi, since its data source, query and BL
		// names are read directly.
		if(qdName == null){
			if(uu == null)
				qdName = null;
			else{
				int type = getBusinessType(uu, qi);
				qdName = UpgradeBV.getQDNameByQualifyName(uu, qi.getDatasourceName(), qi.getQueryName(), type, qi.getBLName(), qualifyName);
			}
		}
		

		
		if(JRLog.isTrace(7)) JRLog.trace(7,
				"[Upgrade proc]V13.5 Feature 105211(63810), getQualifyDisplayNameByQualifyName("+uu + "," + sheet +","+qi +","+qualifyName+")"+" return "+qdName);
		return qdName;
	}	
	
	/**
	 * Any report that is not a JetRptReport is cast to LCObject, so other IReport types fail with
	 * a ClassCastException. Children are scanned in order, and the first fly formula measure set
	 * whose query info matches qi under checkQueryInfoEqual is returned; null input, a missing
	 * child list or no match gives null.
	 */
	public static JetRptFlyFormulaMeasureSet getJetRptFlyFormulaMeasureSet(IReport ir, QueryInfo qi) {
		if (ir == null || qi == null)
			return null;

		List kids = null;
		if(ir instanceof JetRptReport){
			kids = ((JetRptReport)ir).getChildren();
		}else{

			LCAidObjects aid = ((LCObject)ir).getAidObjects();
			kids = (aid == null)?null:aid.getChildren();		
		}

		int size = (kids == null) ? 0: kids.size();
		for (int i = 0; i < size; i++) {
			Object o = kids.get(i);
			if (o instanceof JetRptFlyFormulaMeasureSet) {
				JetRptFlyFormulaMeasureSet fm = (JetRptFlyFormulaMeasureSet) o;
				QueryInfo fq = fm.getQueryInfo();
				if (checkQueryInfoEqual(qi, fq))
					return fm;
			}
		}
		
		// Not found
		return null;
	}

	/**
	 * Compares the data resource type, the data source name, the query name and,
	 * unless the type is 0, the business logic name, ignoring case.
	 */
	protected static boolean checkQueryInfoEqual(QueryInfo qi, QueryInfo qFF) {
        // qi's data source name is dereferenced, so it must be non-null, while a null qFF simply
        // fails the comparison.
        if (qFF == null) return false;
        
        int t = qi.getDataResoureType();
        if (t == qFF.getDataResoureType()
        		&& qi.getDatasourceName().equalsIgnoreCase(qFF.getDatasourceName())
                ) {
            String str1 = qi.getQueryName();
            String str2 = qFF.getQueryName();
            // Names match when both are null or equal ignoring case; a null on one side against a
            // non-null name on the other fails. For example (2, "ds", "q1", "bv") matches (2,
            // "DS", "Q1", "BV") but not (3, "ds", "q1", "bv").
            if((str1 == null && str2 == null) ||(str1 != null && str1.equalsIgnoreCase(str2))) {
                    // For type 0 the BL name is not compared at all, so two type-0 query infos
                    // with different BL names count as equal.
                    if(t == 0) return true;
                    str1 = qi.getBLName();
                    str2 = qFF.getBLName();
                    if((str1 == null && str2 == null) ||(str1 != null && str1.equalsIgnoreCase(str2)))
                            return true;
           }
        }
		return false;
	}
	/**
	 * Rewrites the names inside one normal link: it takes the simple link value of linkValue,
	 * edits the objects reachable from it in place, and stores the edited value into newValue only
	 * in the branches that change something. Early returns for a null context, an empty link, an
	 * unsupported query type or a missing query info leave newValue untouched.
	 */
	public static void adjustNormalLinkValueBV13D5(
			JetLinkProperties newValue, 
			JetLinkProperties linkValue, 
			UpgradeDataContext currentContext
			) throws JUpgradeFailtureException{
		//read linkable property value;
	    SimpleLinkValue svalue = linkValue.toSimpleLinkValue();
		if (currentContext == null){
			return;
		}
		if(svalue==null || svalue.isNormalLinkEmpty())
			return;

		// The link type picks the branch: report links use the context's current query info for
		// the main side, URL links rewrite pattern values, and content links use the query info
		// stored in the link itself; any other type falls through unchanged.
		int type = svalue.getNormalLinkType();
		
		// link to a report
		if(type == 0 || type == 2){
			QueryInfo qi = currentContext.getCurrentQueryInfo();
			if(qi == null) return;//shall not happen
			int qiType = qi.getDataResoureType();
			if(qiType == 2 || qiType==1){
		    	// The cast assumes that link types 0 and 2 always carry a ToReportValue.
		    	ToReportValue value = (ToReportValue)svalue.getNormalLinkValue();	    	
				JetUUniverse uu = currentContext.getCurrentUniverse();
		    	IReport sheet = currentContext.getCurrentIReport();

		        // A target sheet that cannot be loaded is only logged. With it null,
		        // adjustBLColumnableInSubLinkContainer finds no target query info, so sub-column
		        // names stay as they are while main-column names are still converted.
		        IReport targetSheet = currentContext.getLinkedOrSubIReport(value.getReportFileName(), value.getReportInstName());
		        if(targetSheet == null){
		        	if(JRLog.isError(3)) JRLog.error(3,"[Upgrade proc] The Linked report "+value.getReportInstName() +" OF "+ value.getReportFileName()+" can not loaded");
		        }
		        List condis = value.getTargetConditions();
		        if(condis != null){
			        int size = condis.size();
			        for (int i=0;i<size;i++){
				        JetRptSubLinkContainer cont = (JetRptSubLinkContainer)condis.get(i);
				        adjustBLColumnableInSubLinkContainer(cont, uu, sheet, qi, targetSheet);
			        }
			        // The conditions were edited in place, and setting them again with the
			        // existing default component name is what stores them back into the value.
			        value.setTargetConditions(value.getDefaultTargetCompInstName(), condis);
		        }		        
		        List params = value.getParameterLinks();
		        if(params != null){
		        	int size = params.size();
		        	for(int i=0;i<size; i++){
		        		JetRptParamLink link = (JetRptParamLink)params.get(i);
		        		// No target query info is passed because a JetRptParamLink only has its
		        		// main column converted, and that uses qi.
		        		adjustBlColumnableInSubLinkBeforeV13D5(link, uu, sheet, qi, null);
		        	}
		        	value.setParameterLinks(params);
		        }
		        // The same svalue object, now holding the edited report value, is stored into
		        // newValue.
		        newValue.setSimpleLinkValue(svalue, true, null);
			}else{
				return ;
			 }
		// link to a URL or a mail address
		}else if(type == 1 || type == 3){
			QueryInfo qi = currentContext.getCurrentQueryInfo();
			if(qi == null) return;//shall not happen
			
			int qiType = qi.getDataResoureType();
			if(qiType == 2 || qiType==1){
				ToURLValue value = (ToURLValue)svalue.getNormalLinkValue();
				JetUUniverse uu = currentContext.getCurrentUniverse();
				IReport sheet = currentContext.getCurrentIReport();
				List parts = value.getURLPatterns();
				if(parts != null){
					int size = parts.size();
					for(int i=0;i<size;i++){
						URLPattern up = (URLPattern)parts.get(i);
                        // Only patterns of type 2 carry a BL name to convert; other pattern types
                        // are written back unchanged.
                        if(up.getPatternType() == 2){
                            String ins  = up.getBLPatternValue();
                            String qualifyName = getQualifyDisplayNameByQualifyName(uu, sheet, qi, ins);
                            // An unresolved name leaves the pattern as it was and logs an error
                            // rather than dropping the pattern.
                            if(qualifyName == null){
                            	if(JRLog.isError(2)) JRLog.error(2, 2210800, new Object[]{ins, "Linkable", "URLPATTERN"}, null);
                            }else{
                            	up.resetInstance(up.getPatternValue(), qualifyName);
                            }
                        }
					}
					// newValue is only updated when the link has a pattern list; a link without
					// one leaves newValue untouched.
					value.setURLPatterns(parts);
					newValue.setSimpleLinkValue(svalue, true, null);
				}
			}else{
				return;
			}
		// link to a content
		}else if(type == 6){
			ToContentValue value = (ToContentValue)svalue.getNormalLinkValue();
			// Content links carry their own target query info, and that query info, not the
			// context's current one, decides whether anything is converted.
			QueryInfo qiTgt = value.getTargetQueryInfo();
			if(qiTgt == null)
				return;
			int qiTgtType = qiTgt.getDataResoureType();
			if(qiTgtType == 2 || qiTgtType == 1){
				JetUUniverse uu = currentContext.getCurrentUniverse();
				IReport sheet = currentContext.getCurrentIReport();
				
				int type4 = getBusinessType(uu, qiTgt);
				String newName = UpgradeBV.getNewBV(uu, qiTgt.getDatasourceName(), qiTgt.getQueryName(), type4, qiTgt.getBLName());
				if(JRLog.isTrace(7)) JRLog.trace(7,
						"[Upgrade proc]V13.5 Feature 105211(63810), getNewBV("+uu+","+qiTgt.getDatasourceName() +","
						+ qiTgt.getQueryName() +","+type4 +","+ qiTgt.getBLName() + ")"+" return "+newName);
				if (newName == null) {
					// no business view found, keep the old name
					newName = qiTgt.getBLName();
					if(JRLog.isError(2)) JRLog.error(2, 2210801, new Object[]{qiTgt.getBLName(), "Linkable"}, null);
				}

				// The new target query info has the same shape as the result of
				// upgradeQueryInfoBeforeV13D5: an empty query name, the business view name and
				// type 2. Old qualify names are still looked up against qiTgt, while the rebuilt
				// values point at newQi.
				QueryInfoImpl newQi = new QueryInfoImpl(qiTgt.getCatalogName(),qiTgt.getDatasourceName(),"",newName, 2);
				PropValueInfo cont = value.getTargetContentType();
				// Value type -3 holds a qualify name string as its value object. It is resolved
				// and rebuilt as another-query resource value tied to newQi; other value types go
				// to setLinkedContent unchanged.
				if(cont.getValueType() == -3){
					String qualifyName = (String)cont.getValueObj();
					String qualifyDisplayName = getQualifyDisplayNameByQualifyName(uu, sheet, qiTgt, qualifyName);
					if(qualifyDisplayName == null){	
						qualifyDisplayName = qualifyName;
						if(JRLog.isError(2)) JRLog.error(2, 2210800, new Object[]{qualifyName, "Linkable", "CONTENTTYPE"}, null);
					}

					cont = JPropValueInfoImpl.createOtherQueryResourceValueInfo(qualifyDisplayName, newQi);
				}
				// The target file name is handled the same way as the content type, with its own
				// log tag.
				PropValueInfo tgtFileName = value.getTargetFileName();
				if(tgtFileName.getValueType() == -3){
					String qualifyName = (String)tgtFileName.getValueObj();
					String qualifyDisplayName = getQualifyDisplayNameByQualifyName(uu, sheet, qiTgt, qualifyName);
					if(qualifyDisplayName == null){	
						qualifyDisplayName = qualifyName;
						if(JRLog.isError(2))  JRLog.error(2, 2210800, new Object[]{qualifyName, "Linkable", "FILENAME"}, null);
					}
					tgtFileName = JPropValueInfoImpl.createOtherQueryResourceValueInfo(qualifyDisplayName, newQi);
				}
				// The target content string is always resolved, with no value-type check, and the
				// old string is kept when resolution fails.
				String targetCont = value.getTargetContent();
				String qualifyDisplayName = getQualifyDisplayNameByQualifyName(uu, sheet, qiTgt, targetCont);
				if(qualifyDisplayName == null){	
					qualifyDisplayName = targetCont;
					if(JRLog.isError(2))  JRLog.error(2,2210800, new Object[]{targetCont, "Linkable", "TARGETCONTENT"}, null);
				}else{
					targetCont = qualifyDisplayName;
				}
				// All four parts are stored in one call, so the content type and file name built
				// above must already point at newQi.
				value.setLinkedContent(newQi, tgtFileName, cont, targetCont);
				
				List condis = value.getTargetConditions();
		        if(condis != null){
			        int size = condis.size();
			        for (int i=0;i<size;i++){
				        JetRptSubLink cont2 = (JetRptSubLink)condis.get(i);
				        // Main columns are resolved with the context's current query info and sub
				        // columns with the old target query info qiTgt, not newQi, since the
				        // stored sub-column names were written against qiTgt.
				        adjustBlColumnableInSubLinkBeforeV13D5(cont2, uu, sheet, currentContext.getCurrentQueryInfo(), qiTgt);
			        }
			        value.setTargetConditions(condis);
		        }		        
		        List params = value.getParameterLinks();
		        if(params != null){
		        	int size = params.size();
		        	for(int i=0;i<size; i++){
		        		JetRptParamLink link = (JetRptParamLink)params.get(i);
		        		adjustBlColumnableInSubLinkBeforeV13D5(link, uu, sheet, currentContext.getCurrentQueryInfo(), qiTgt);
		        	}
		        	value.setParameterLinks(params);
		        }
		        newValue.setSimpleLinkValue(svalue, true, null);
			}else{
				return;
			}
		}
	}

	
    
    /**
     * Converts every sub link of one container. When a target sheet is given, the query info used
     * for sub columns comes from the first listed target component that is a data container with a
     * bound data set, and later components are not checked. Without a target sheet, or with no
     * such component, sQi stays null and only main columns are converted. The container's sub-link
     * list must be non-null.
     */
    public static void adjustBLColumnableInSubLinkContainer(
    		JetRptSubLinkContainer link,
    		JetUUniverse uu, 
    		IReport sheet,
    		QueryInfo qi,
    		IReport targetSheet)throws JUpgradeFailtureException{
    	
		//for report link, the QueryInfo is needed to get the right QName
		QueryInfo sQi = null;
    	if(targetSheet!=null){		
			List instNames = link.targetCompInst.get();
			int size = instNames!=null?instNames.size():0;
			for(int i=0;i<size;i++){
				JetObject obj = targetSheet.nameToObject((String)instNames.get(i));
					if(obj instanceof IDataContainer){
						DataSet ds = ((IDataContainer)obj).getBindedDataSet();
						if(ds!=null){
							sQi = ds.getQueryInfo();
							break;
						}
					}
			}
    	}	
    	List subLinks = link.getSubLinks();
    	int size = subLinks.size();
    	for(int i=0;i<size;i++){
    		JetRptSubLink l = (JetRptSubLink)subLinks.get(i);
    		adjustBlColumnableInSubLinkBeforeV13D5(l, uu, sheet, qi, sQi);
    	}
    }
    
    /**
     * Works like adjustBLColumnableInSubLinkContainer, but takes the sub-side query info from the
     * single return-value component. Each return value is then converted with it, and a null sQi
     * leaves all of them unchanged because that branch needs a target query info.
     */
    public static void adjustBLColumnableInSubReturnValueContainer(
    		JetRptSubReturnValueContainer link,
    		JetUUniverse uu, 
    		IReport sheet,
    		QueryInfo qi,
    		IReport targetSheet) throws JUpgradeFailtureException{
    	
		QueryInfo sQi = null;
		if(targetSheet!=null){
			String target = link.returnValueComponent.get();
    		JetObject obj = targetSheet.nameToObject(target);
				if(obj instanceof IDataContainer){
					DataSet ds = ((IDataContainer)obj).getBindedDataSet();
					if(ds!=null){
						sQi = ds.getQueryInfo();
					}
				}
    	}	
    	List subLinks = link.getReturnVlaues();
    	int size = subLinks.size();
    	for(int i=0;i<size;i++){
    		JetRptSubReturnValue l = (JetRptSubReturnValue)subLinks.get(i);
    		adjustBlColumnableInSubLinkBeforeV13D5(l, uu, sheet, qi, sQi);
    	}
    }
    
	/**
	 * Dispatches on the runtime class. JetRptParamLink and JetRptSubReturnValue are subtypes of
	 * JetRptSubLink, so they must be tested before the general branch or they would be handled as
	 * plain sub links. Parameter links convert only the main column through UpgradeBV, return
	 * values only the sub column, and plain sub links convert both.
	 */
	public static void adjustBlColumnableInSubLinkBeforeV13D5(
			JetRptSubLink link,
			JetUUniverse uu, 
    		IReport sheet,
    		QueryInfo qi,
    		QueryInfo targetQi)throws JUpgradeFailtureException{
		if(link instanceof JetRptParamLink){
			//for sublink main part, the QueryInfo is also needed to get the right QName
			JetRptParamLink link2 = (JetRptParamLink) link;
			
			String qualifyName = link2.blMainColumn.get();
			// Names already in the bracketed display form, such as "[View][Amount]", are skipped,
			// so running the conversion again on an upgraded link leaves them alone; empty and
			// null names are skipped too.
			if((qualifyName != null) && !qualifyName.isEmpty() && !(qualifyName.startsWith("[")&&qualifyName.contains("]["))){
				int type = getBusinessType(uu, qi);
				String QDName = UpgradeBV.getQDNameByQualifyName(uu, qi.getDatasourceName(), qi.getQueryName(), type, qi.getBLName(), qualifyName);
				if(JRLog.isTrace(7)) JRLog.trace(7,
						"[Upgrade proc]V13.5 Feature 105211(63810), [SUBLINK0Main]"+" getQDNameByQualifyName("+uu + "," + qi.getDatasourceName() +","+ qi.getQueryName()+","+type+","+qi.getBLName()+","+qualifyName+")"+" return "+QDName);
				// Without an answer from UpgradeBV, everything up to the first dot is dropped:
				// "Orders.Amount" becomes "Amount", and a name with no dot stays the same because
				// indexOf returns -1 and substring(0) copies the whole string.
				if(QDName == null){
                    QDName = qualifyName;
                    QDName = QDName.substring(QDName.indexOf('.') + 1);    
				}
				
				link2.blMainColumn.set(QDName);
			}
		}else	if (link instanceof JetRptSubReturnValue){
			// Return values are left alone when no target query info is known.
			if (targetQi != null) {
				JetRptSubReturnValue link3 = (JetRptSubReturnValue) link;
				String qName = link3.blSubColumn.get();
				if(qName != null && !qName.isEmpty() && !(qName.startsWith("[")&&qName.contains("]["))){
					String newName = resolveSubColumnName(uu, targetQi, qName);
					if (newName == null) {					
							newName = qName;
						newName = newName.substring(newName.indexOf('.') + 1);
					}
					link3.blSubColumn.set(newName);
				}
			}
		}else{
			
			//for JetRptSubLink part, the QueryInfo is not needed to get the right QName
			String qualifyName = link.blMainColumn.get();
			String newName;
			// The main column is resolved through UpgradeToolkit's lookup, not the one in this
			// class, and without the bracket check used in the other branches.
			if(qualifyName != null && !qualifyName.isEmpty()){
				newName = UpgradeToolkit.getQualifyDisplayNameByQualifyName(uu, sheet, qi, qualifyName);
				if(newName == null){
					// For type-1 queries an unresolved main column is cleared to an empty string;
					// for other types the old name is kept and an error is logged.
					if(qi.getDataResoureType() == 1){
						if( JRLog.isError(3)) JRLog.error(3,"[Upgrade proc] Clear Query resource named '"+qualifyName+"' that bad been set as RC/BL on SubLink. The report may build in developing version.");
						link.blMainColumn.set("");
					}else{
						newName = qualifyName;
						link.blMainColumn.set(newName);
						if(JRLog.isError(2))  JRLog.error(2, 2210800, new Object[]{qualifyName, "SUBLINK", "MAINCOLUMN"}, null);
					}
				}else{
					link.blMainColumn.set(newName);
				}
			}
			
			if(targetQi != null){
				qualifyName = link.blSubColumn.get();
				// Unlike the return-value branch, an empty sub-column string is not excluded here
				// and is passed to resolveSubColumnName.
				if(qualifyName != null && !(qualifyName.startsWith("[") && qualifyName.contains("]["))){
					newName = resolveSubColumnName(uu, targetQi, qualifyName);
					if(newName == null){				
						newName = qualifyName;	
						newName = newName.substring(newName.indexOf('.') + 1);
					}
					
					link.blSubColumn.set(newName);
				}
			}
			
		}
	}

	/**
	 * Asks UpgradeBV first, then falls back to searching the business view that the universe
	 * returns for the target's data source and BL name. The fallback dereferences uu, so a null
	 * universe is only tolerated when the first lookup succeeds. Null is returned when both
	 * lookups fail.
	 */
	private static String resolveSubColumnName(JetUUniverse uu,
			QueryInfo targetQi, String qualifyName) {
		String newName;
		int type = getBusinessType(uu, targetQi);
		newName = UpgradeBV.getQDNameByQualifyName(uu, targetQi.getDatasourceName(), targetQi.getQueryName(), type, targetQi.getBLName(), qualifyName);
		if(JRLog.isTrace(7)) JRLog.trace(7,
				"[Upgrade proc]V13.5 Feature 105211(63810), [SUBLINK0Sub]"+" getQDNameByQualifyName("+uu + "," +targetQi.getDatasourceName() +","+ targetQi.getQueryName()+","+type+","+targetQi.getBLName()+","+qualifyName+")"+" return "+newName);
		if (newName == null){
			// look the node up in the business view of the target query
			BLNode n = UpgradeBV.getBLNodeByQualifyName(uu.getBV(targetQi.getDatasourceName(), targetQi.getBLName()), qualifyName);
			if(n != null){
				newName = n.getQualifyDisplayName();
			}
			if(JRLog.isTrace(7)) JRLog.trace(7,
					"[Upgrade proc]V13.5 Feature 105211(63810), [SUBLINK0Sub]"+" getBLNodeByQualifyName("+uu + "," +targetQi.getDatasourceName() +","+ targetQi.getQueryName()+","+type+","+targetQi.getBLName()+","+qualifyName+")"+" return "+newName);
		};
		
		return newName;
	}
	
	
	/**
	 * Converts the BL-based properties of one component. The properties of classObj are sorted
	 * into two lists: lst1 holds non-empty BL column names and vectors, plus change-by-BL
	 * properties that are resolved against the report's query; lst2 holds change-by-BL properties
	 * of data containers whose data control type is 0, which are resolved against the parent
	 * container's data set. For query types 1 and 2 both lists are converted; for any other type,
	 * including a missing query info, every listed setting is cleared and logged. Nothing happens
	 * when the context, the instance or the class object is null.
	 */
	public static void adjustBLColumnablesBeforeV13D5
	(JetObject classObj, JetObject ins, UpgradeDataContext currentContext) throws JUpgradeFailtureException{				
		if(currentContext != null && ins != null && classObj!=null){
			
			List lst1 = new Vector();//by SysBV
			List lst2 = new Vector();//by Parameter
			
			for(Iterator it = classObj.getProperties().values().iterator(); it.hasNext();){
    			JetProperty ppt =  (JetProperty)it.next();
    			if(ppt instanceof JetBLColumnName ){
    				String s = ((JetBLColumnName)ppt).get();
    				if(s!=null && !s.isEmpty())
    					lst1.add(ppt);    				
    			}else if(ppt instanceof JetBLColumnVector ){
    				Vector s = ((JetBLColumnVector)ppt).get();
    				if(s!=null && !s.isEmpty())
    					lst1.add(ppt);     				
    			}else if(ppt.isChangeByBL()){
    				if(classObj instanceof IDataContainer){
    					int dataControlType = ObjectLogicFactory.getDataContainerLogic().getDataControlType(classObj, ppt.getName());
    					if(dataControlType == 0)
    						lst2.add(ppt);
    					else
    						lst1.add(ppt);
    				}
    				else
    					lst1.add(ppt);
    			}
    		}

	    	QueryInfo qi = currentContext.getCurrentQueryInfo();
	    	
	    	// A missing query info counts as type 0, which sends the component to the clearing
	    	// branch.
	    	int oldQiType = (qi == null)?0:qi.getDataResoureType();
		    if (oldQiType == 2 || oldQiType == 1){
	
                //adjust by BL
		    	
		    	if (!lst1.isEmpty()){
			    	IReport sheet = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(ins);
			    	// The nearest data container of the instance supplies the fly formula set used
			    	// for non-zero change types.
			    	IDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer(ins);
			    	JetUUniverse uu = currentContext.getCurrentUniverse();
			    	
			    	for(Iterator iter = lst1.iterator(); iter.hasNext();){
				    	JetProperty ppt =  (JetProperty)iter.next();
		                if(ppt instanceof JetBLColumnName){
		                	JetBLColumnName propBL = (JetBLColumnName)ppt;
		                    String s1 = propBL.get();
		                    String qualifyName = getQualifyDisplayNameByQualifyName(uu, sheet, qi, s1);
		                    // On failure the property is set to its own value again, so it ends
		                    // unchanged apart from the logged error.
		                    if(qualifyName != null){
		                    	propBL.set(qualifyName);
		                    }else{
		                    	propBL.set(s1);
		                    	if(JRLog.isError(2)) JRLog.error(2, 2210800, new Object[]{s1, ins.getInstNameDirectly(), ppt.getName()}, null);
		                    }
		                }else if(ppt instanceof JetBLColumnVector){
	                		JetBLColumnVector propBL = (JetBLColumnVector)ppt;
		                    Vector v1 = propBL.get();
		                    // A new vector of the same length is built so that null or blank
		                    // entries keep their positions; e.g. ["a.x", "", "b.y"] becomes
		                    // [display name of a.x, "", display name of b.y], with unresolved
		                    // entries kept as they were.
		                    Vector result = new Vector(v1.size());
		                    String tmp;
		                    for(Iterator itt = v1.iterator();itt.hasNext();){
		                    	tmp = (String)itt.next();
		                    	if(tmp == null || tmp.trim().isEmpty()){
			                    	result.add(tmp);
			                    	continue;
		                    	}
		                    	String qualifyName = getQualifyDisplayNameByQualifyName(uu, sheet, qi, tmp);
			                    if(qualifyName == null){
			                    	qualifyName =tmp;
			                    	if(JRLog.isError(2)) JRLog.error(2, 2210800, new Object[]{tmp, ins.getInstNameDirectly(), ppt.getName()}, null);
			                    }
		                    	result.add(qualifyName);
		                    }
		                    ((JetBLColumnVector)ppt).set(result);
	                    }else{                                    	
	                		// The change type chooses the lookup: type 0 goes through qi and the
	                		// universe, and any other type goes through the container's fly
	                		// formula set only.
	                		String s = (String)ppt.getChangeByBL();
	                		short type = ppt.getChangeByBLType();
	                		String newS = getQualifyDisplayNameByChangeType(type, s, 
	                				uu, sheet, dc, qi);
	                		if(newS == null){
	                				newS = s;
			                    	if(JRLog.isError(2)) JRLog.error(2, 2210800, new Object[]{s, ins.getInstNameDirectly(), ppt.getName()}, null);
	                		}                			
	                		
	                		ppt.setChangeByBL(newS, type);                   		
	                   	}
			    	}//for
		    	}
		    	
                //adjust by Parameter
		    	
		    	if (!lst2.isEmpty()){
			    	
			    	IReport sheet = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(ins);
			    	// Parameter-driven properties are resolved against the container that encloses
			    	// the instance's parent and against that container's data set query info, not
			    	// the report's current query. getUsedDataSet(dc) must return a data set here
			    	// or the call fails.
			    	IDataContainer dc = ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer((JetObject) ins.getParent());
			    	QueryInfo dcQi = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dc).getQueryInfo();
			    	JetUUniverse uu = currentContext.getCurrentUniverse();
			    	
			    	   for(Iterator iter = lst2.iterator(); iter.hasNext();){
				    	JetProperty ppt =  (JetProperty)iter.next();
	                		String s = (String)ppt.getChangeByBL();
	                		short type = ppt.getChangeByBLType();
	                		String newS = getQualifyDisplayNameByChangeType(type, s, 
	                				uu, sheet, dc, dcQi);
	                		if(newS == null){
	                				newS = s;
			                    	if(JRLog.isError(2)) JRLog.error(2, 2210800, new Object[]{s, ins.getInstNameDirectly(), ppt.getName()}, null);
	                		}                			
	                		
	                		ppt.setChangeByBL(newS, type);                   				    		
			    	   }
				}//if (!lst2.isEmpty())
		    }
			else if (!lst1.isEmpty()||!lst2.isEmpty())
				{
				// clear the settings and log them
				StringBuilder sb = new StringBuilder();
				String partEnd = "[ByS],";

				sb.append(ins.getInstNameDirectly()).append(" 's ");
				for(Iterator iter = lst1.iterator(); iter.hasNext();){
					JetProperty ppt =  (JetProperty)iter.next();
					if(ppt instanceof JetBLColumnName || ppt instanceof JetBLColumnVector){
						sb.append(ppt.getName()).append(",");
						ppt.set("");
					}else{
						sb.append(ppt.getName()).append(partEnd);	
						ppt.setChangeByBL(null, (short)0);
					}
				}
			   for(Iterator iter = lst2.iterator(); iter.hasNext();){
				   JetProperty ppt =  (JetProperty)iter.next();
				   sb.append(ppt.getName()).append("[ByP],");
				   ppt.setChangeByBL(null, (short)0);
			   }
				
				// The message number that is logged depends only on whether the query info was
				// missing or had an unsupported type.
				if(JRLog.isError(3)){
					if (qi==null)
						JRLog.error(3, 219006);
					else
						JRLog.error(3, 219007);
				}
				
				if(JRLog.isTrace(6)){
					if(qi==null)
					    JRLog.trace(6, "[UpgradeProc]Warnning#219006, details="+sb.toString());
					else
						JRLog.trace(6, "[UpgradeProc]Warnning#219007, details="+sb.toString());
				}
				
				
				sb.setLength(0);
				sb = null;
			}
		}
	}
	
	/**
	 * 
	 * @param type
	 * @param s
	 * @param uu
	 * @param sheet
	 * @param qi : only used when type==0
	 * @param dc : only used when type!=0
	 * @return
	 */	

	private static String getQualifyDisplayNameByChangeType(short type, String s, 
				JetUUniverse uu, IReport sheet, 
				IDataContainer dc, QueryInfo qi)
	{
		// With a non-zero type the universe is never consulted. Only the data container's fly
		// formula set is searched, and a null container, a missing set or an unknown node each
		// give null.
		String result = null;
		if (type == 0){
			result = getQualifyDisplayNameByQualifyName(uu, sheet, qi, s);
		}else{
    		if (dc != null){
    			JetRptFlyFormulaMeasureSet ff = dc.getFlyFormulaMeasureSet();
    			if (ff != null){
    				BLNode nd = ff.getBLNodeByBLQualifyName(s);    				
    				result = nd!=null?nd.getQualifyDisplayName():null;
    			}
    		}
    	}
		return result;
	}
	/**
	 * Only two sheet shapes are handled: a JetRptReport is converted directly, and for a
	 * JetLCObject the first JetLCContent child is converted. Other IReport types, and LC objects
	 * without content, are left unchanged. sheet2 is the report used to resolve the display names.
	 */
	public static void adjustOnParameterValueChangeBeforeV13D5(IReport sheet,
			JetUUniverse uu, IReport sheet2) throws JUpgradeFailtureException {
       if(sheet instanceof JetRptReport){ 
  	  	   upgradeOnParameterValueChange((JetRptReport) sheet, uu, sheet2);
       }else if(sheet instanceof JetLCObject){
    	   // The child list must be non-null, since its size is read without a check.
    	   List lst = ((JetLCObject)sheet).getChildren();
    	   
    	   JetLCContent content = null;
    	   for(int i=0, size =lst.size(); i<size;i++){
    		   Object o = lst.get(i);
    		   if(o instanceof JetLCContent){
    			   content = (JetLCContent)o;
    			   break ;
    		   } 
    	   }
    	   
    	   if (content != null){
    		   upgradeOnParameterValueChange((JetObject) content, uu, sheet2);
    	   }
       }

    }
    
    /**
     * The on-parameter-value-change data is kept as five parallel vectors indexed by position:
     * instance name, data source name, query name, BL name, and data resource type as a string.
     * Each entry of type 1 or 2 is rewritten: the instance name becomes its display name resolved
     * through irSub, the query name becomes empty, the BL name becomes the business view name and
     * the type becomes "2". For example ("p.col", "ds", "q", "bl", "1") turns into (display name,
     * "ds", "", newBV, "2").
     */
    private static void upgradeOnParameterValueChange(JetObject sheet,JetUUniverse uu, IReport irSub) throws JUpgradeFailtureException{
    	JetVector oPVCBLColumn = (JetVector)sheet.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.OnParameterValueChange));
   	   	Vector onPVC = oPVCBLColumn.get();
   	   	
   	   	// With no entries nothing else is read, so the other four properties are only required
   	   	// when at least one entry exists.
   	   	int PVCSize = (onPVC==null)?0:onPVC.size();
   		if (PVCSize>0 ){
       		JetVector oDSName = (JetVector)sheet.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.OnParameterValueChangeDSName));
       		JetVector oQName = (JetVector)sheet.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.OnParameterValueChangeQueryName));
       		JetVector oBLColumn = (JetVector)sheet.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.OnParameterValueChangeBLName));
       		JetVector oDataRsType = (JetVector)sheet.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.OnParameterValueChangeDataResourceType));
   			Vector lstDSName = oDSName.get();
   			Vector lstQName =  oQName.get();
			Vector lstBLColumn = oBLColumn.get();
			Vector lstDataRsType = oDataRsType.get();
			boolean bChanged = false;
		   	   // Each companion vector must be at least as long as the instance vector, and each
		   	   // type string must parse as an integer, or the loop throws.
		   	   for(int i=0; i<PVCSize;i++){
		   		   String ins = (String)onPVC.get(i);
		   		   String DSName = (String)lstDSName.get(i);
		   		   String QName = (String)lstQName.get(i);
		   		   String BLName = (String)lstBLColumn.get(i);	
		   		   String sDataRsType = (String)lstDataRsType.get(i);
		   		   
		   		   if(Integer.parseInt(sDataRsType) == 1 || Integer.parseInt(sDataRsType) == 2){
		   			  //modify the bl to BV
		   			   QueryInfo qi = new QueryInfoImpl("", DSName, QName, BLName, Integer.parseInt(sDataRsType));
		   			   int type = getBusinessType(uu, qi);
		   			   String BVName = UpgradeBV.getNewBV(uu, DSName, QName, type, BLName);
		   				if(JRLog.isTrace(7)) JRLog.trace(7,
		   						"[Upgrade proc]V13.5 Feature 105211(63810), getNewBV("+uu+","+ DSName +","
			   						+ QName +","+type+","+ BLName + ")"+" return "+BVName);
		   				if(BVName == null){
		   					// report error
		   					BVName = BLName;
		     		       if(JRLog.isError(2)) JRLog.error(2, 2210801, new Object[]{BVName, "IREPORT.OnParameterValueChange"}, null);
		   				}
		   				// Resolution uses qi, which still carries the old query name and BL name
		   				// rather than the business view.
		   				String result = getQualifyDisplayNameByQualifyName(uu, irSub,qi,ins);
		   				if(result == null){
	   						result = ins;
		     		       if(JRLog.isError(2))  JRLog.error(2, 2210800, new Object[]{ins, "IREPORT", "OnParameterValueChange"}, null);
		   				}
		   				onPVC.set(i,result);
		   				lstQName.set(i,"");
		   				lstBLColumn.set(i,BVName);
		   				lstDataRsType.set(i,String.valueOf(2));
		   				bChanged = true;
		   		   }
		   	   }
		   	   // The vectors were changed in place, and setting them back, which happens only when
		   	   // an entry changed, is what stores them in the properties.
		   	   if (bChanged){
		   		oPVCBLColumn.set(onPVC);
		   		oDSName.set(lstDSName);
		   		oQName.set(lstQName);
		   		oBLColumn.set(lstBLColumn);
		   		oDataRsType.set(lstDataRsType);
		   		
			}
   	   }

	}

    /**
     * Builds a link value from a chart's hyperlink property. A hyperlink set through any change-by
     * source becomes one dynamic URL pattern of type 2: at runtime it takes the change-by-BL
     * value, and null is returned if the hyperlink is not changed by BL; otherwise it takes the
     * change-by-other object, and null is returned if the hyperlink is not changed by other. A
     * plain string is tried as JSON first and otherwise kept as one literal pattern of type 1.
     * frame.get() must be non-null, since getFrameType calls equals on it.
     */
    public static SimpleLinkValue createSimpleLinkValueFromChartHyperLink(
			JetString hyperLink, 
			JetString frame,
			boolean runtime,
			JetUUniverse uu, 
			IReport sheet, 
			QueryInfo qi) throws JUpgradeFailtureException {

		if (hyperLink.isSetAnyChangeBy()) {
			List patterns = new Vector(1);
			if (runtime) {
				if (!hyperLink.isChangeByBL())
					return null;
				
				String patternValue =(String) hyperLink.getChangeByBL();
				// A null value is logged but still produces a pattern.
				if(patternValue == null){
					 patternValue =(String) hyperLink.getChangeByBL();
					if (JRLog.isError(2))
						JRLog.error(2, 2210800,new Object[]{ patternValue, "ChartO", hyperLink.getName()}, null);
				}
				patterns.add(new URLPattern(2, "", patternValue));
			} else {
				if(!hyperLink.isChangeByOther())
					return null;
				
				patterns.add(new URLPattern(2, (String)hyperLink.getChangeByObject(), ""));
			}
			String target = frame.get();
			return new SimpleLinkValue(new ToURLValue(
					patterns, 
					getFrameType(target),
					target),null);
		}
		String str = hyperLink.get();
		// A null or blank string means there is no link and gives null.
		if (str == null || str.trim().isEmpty()){
			return null;
		}else{
			try {
				// The trimmed text is parsed, while the literal fallback below keeps the untrimmed
				// string.
				SimpleLinkValue newLV = createLinkValueFromJSON(str.trim(), runtime, uu, sheet, qi);
				if (newLV != null) {
					return newLV;
				} else {
					List patterns = new Vector(1);
					patterns.add(new URLPattern(1, str, ""));
					String target = frame.get();
					return new SimpleLinkValue(new ToURLValue(patterns, 
							getFrameType(target),
							target),null);
				}
			} catch (Throwable t) {
				//Ignore all exception
				if(JRLog.isError(3)) JRLog.error(3, "[Upgrade Proc] Ignore error definition used Chart-HyperLink: " + t.getMessage());
			}
		}
		// Reached only after a Throwable was caught and logged, so a definition that fails to
		// convert, such as one with an unsupported link type, yields no link at all.
		return null;
	}

	/**
	 * Compares the frame name case-sensitively: "" gives 4, "_blank" 0, "_parent" 1, "_self" 2,
	 * "_top" 3, and any other string 5. A null target throws a NullPointerException.
	 */
	private static int getFrameType(String target) {
		if (target.equals("")) {
			return 4;
		} else if (target.equals("_blank")) {
			return 0;
		} else if (target.equals("_top")) {
			return 3;
		} else if (target.equals("_self")) {
			return 2;
		} else if (target.equals("_parent")) {
			return 1;
		} else {
			return 5;
		}
	}

	/**
	 * Returns null when the text is not a JSON object, which tells the caller to fall back to a
	 * literal pattern. Parsed definitions of link type 0, 1 or 3 are converted; types 6, 2 and -1,
	 * and any other type, throw a RuntimeException that createSimpleLinkValueFromChartHyperLink
	 * catches.
	 */
	private static SimpleLinkValue createLinkValueFromJSON(String value, 
			boolean runtime, JetUUniverse uu, IReport sheet, QueryInfo qi) throws JUpgradeFailtureException {
		JSONObject jo = null;
		try {
			jo = new JSONObject(value);
		} catch (Throwable t) {
			// Cannot parse the string into JSONObject, treat it as string
			// pattern
			return null;
		}

		LinkDef def = LinkDef.parse(jo);
		NormalLinkValue lvt = null;
		switch (def.getType()) {
		case 6:
			throw new RuntimeException("Chart does not support link of content before version 13.5.");
		case 2:
			throw new RuntimeException("Chart does not support link of Master/Detail before version 13.5.");
		case 0:
			lvt = createToReportValue(def, runtime, uu, sheet, qi);
			break;
		case 1:
			lvt = createToURLValue(def, 1, runtime, uu, sheet, qi);
			break;
		case 3:
			lvt = createToURLValue(def, 3, runtime, uu, sheet, qi);
			break;
		case -1:
			throw new RuntimeException("Invalid link type " + def.getType());
		default:
			throw new RuntimeException("Unknown link type " + def.getType());
		}
		// When createToURLValue returns null because the prefix is blank, the SimpleLinkValue
		// still wraps that null, so the caller's literal fallback is not taken.
		return new SimpleLinkValue(lvt,null);
    }

	/**
	 * Builds a ToReportValue from a parsed definition: the report name is reduced by
	 * FileUtil.getFileName, conditions and parameter links come from the helpers below, and the
	 * frame and transfer-style settings are copied over.
	 */
	private static ToReportValue createToReportValue(LinkDef def,
			boolean runtime, JetUUniverse uu, IReport sheet, QueryInfo qi) throws JUpgradeFailtureException  {
		String sheetFile = FileUtil.getFileName(def.getLinkedReportName());
        String sheetName = def.getLinkedSheetName();
        
        List condis = createSubLinkContainers(def, runtime, uu, sheet, qi);
        List params = createParamLinks(def.getParameterExpression(), runtime, uu, sheet, qi);        
        String compInstName = def.getDefaultLinkedComponent();
        // Without an explicit default component, the first component of the first condition is
        // used; e.g. conditions [{table1, table2}, {chart1}] give "table1", and no conditions give
        // "". The first condition must list at least one component, or next() throws.
        if(compInstName == null){
	        Collection c = def.getLinkedContditions();
	        if(c == null || c.isEmpty()){
	        	compInstName = "";
	        }else{
		        Iterator it = c.iterator();
		    	LinkConditionDef cdn = (LinkConditionDef)it.next();
	       	   compInstName = (String)cdn.getLinkedComponentNames().iterator().next();
	        }
        }

        boolean isTransferStyle = def.isTransferStyle();
        int frame = def.getTarget();
        String customedFrame = def.getCustomizedTarget();            
    	
        ToReportValue trv = new ToReportValue(0, sheetFile, sheetName, null);
        trv.setParameterLinks(params);
        trv.setTargetConditions(compInstName, condis);
        trv.setTargetFrame(frame, customedFrame);
        trv.setTrasferStyle(isTransferStyle);
		return trv;
    }

	/**
	 * Splits the link prefix into URL patterns: literal text becomes type-1 patterns, and each
	 * ${...} placeholder that names a dynamic resource becomes a type-4 pattern for a parameter or
	 * a type-2 pattern for other resources. Type-1 links also get the frame settings and type-3
	 * links get none; a blank prefix or any other urlType gives null.
	 */
	private static NormalLinkValue createToURLValue(LinkDef def, int urlType,
			boolean runtime, JetUUniverse uu, IReport sheet, QueryInfo qi) throws JUpgradeFailtureException {
		String targetFrame = null;
        int frameTarget;
        String str = def.getPrefix();
        if (str != null && str.trim().length() != 0){
               List ids = findLinkPlaceholders(def.getPrefix());
               String orig = def.getPrefix();
               List patterns = new ArrayList();
               String text = null;
               URLPattern pattern = null;
               String relation =null;
               if (ids != null){
                   for (Iterator iter = ids.iterator(); iter.hasNext();){
                	   String id = (String) iter.next();
                	   
                       // orig is cut after each placeholder, so indexOf finds the current
                       // occurrence even when a placeholder repeats; e.g. "a${X}-${X}b" gives
                       // literal "a", X, literal "-", X, and the tail "b".
                       text = orig.substring(0, orig.indexOf(id));
                       if (text != null && text.length() > 0){
                           pattern = new URLPattern(
                                           1,
                                           text, new String[] {});
                           patterns.add(pattern);
                           pattern = null;
                       }

                 	   // Drops the leading "${" and the trailing "}", so "${Region}" gives
                 	   // "Region".
                 	   String conditionName = id.substring(2, id.length() - 1);
                 	   
                 	   for(Iterator ai = def.getDynamicResList().iterator(); ai.hasNext();){
                 		   Atom atom = (Atom)ai.next();
                 		   // Display names must match exactly, except for parameter resources,
                 		   // which match ignoring case; the first match ends the search.
                 		   if(atom.getDispName().equals(conditionName) ||
                 				  (atom.getResourceType() == ResourceTypes.PARAMETER.intType()
                 				   && atom.getDispName().equalsIgnoreCase(conditionName))){

                     		  relation = atom.getInstName();
                     		  
                     		  // A matching atom without an instance name adds no pattern. A
                     		  // placeholder with no matching atom is dropped as well, so neither
                     		  // case leaves text in the link.
                     		  if(relation != null){
                 				  if(atom.getResourceType() == ResourceTypes.PARAMETER.intType()){
                     		   		pattern = new URLPattern(
                                      4,
                                      conditionName,
                                      relation );
         	                      
                 					  }else{
						                   // The pattern's name is the atom's condition reference,
						                   // or the placeholder name when that reference is blank.
						                   String tmp = atom.getCondRef();
	                 					   if(tmp==null || tmp.trim().length()==0)
	                 						   tmp = conditionName;

	                 					   // Only at runtime is the instance name replaced by its
	                 					   // display name; otherwise the raw instance name is
	                 					   // stored.
	                 					   if(runtime){
	                 						  String qdName = getQualifyDisplayNameByQualifyName(uu,sheet,qi,relation);
	                 						  if(qdName==null){
		 	 						  	  		if(JRLog.isError(2))  JRLog.error(2, 2210800, new Object[]{relation, "ChartO", "JSONHYPERLINK"}, null);
	                 						  }else{
	                 							  relation = qdName;
	                 						  }
	                 					   }
	                 					   pattern = new URLPattern(
		                              2,
		                              tmp,
		                              relation );
                 				  }
             	                 patterns.add(pattern);
             	                 pattern = null;
                     		   }
                     		  break;
                 		   }
                 	   }
           
                       orig = orig.substring(orig.indexOf(id) + id.length());
                   }
               }

               // Text after the last placeholder, or the whole prefix when there is none, becomes
               // a final literal pattern.
               if (orig.length() > 0){
                   patterns.add(new URLPattern(1,
                                   orig, new String[] {}));
               }
         
           if (urlType == 1) {
               frameTarget = def.getTarget();
               targetFrame = def.getCustomizedTarget();
               return new ToURLValue(patterns, frameTarget, targetFrame);
           } else if (urlType == 3) {
               return new ToURLValue(patterns);
           }
       }
       return null;
    }

    
    /**
     * Creates one JetRptSubLinkContainer per condition definition, holding its target component
     * names and the sub links built from its expression. No conditions give an empty list, never
     * null.
     */
    private static List createSubLinkContainers(LinkDef def, boolean runtime, JetUUniverse uu, IReport sheet, QueryInfo qi) throws JUpgradeFailtureException {
		List lst = new ArrayList();
        Collection conditions = def.getLinkedContditions();
        if (conditions == null){
            return lst;
        }
        for (Iterator cc = conditions.iterator(); cc.hasNext();){
            JetRptSubLinkContainer c = new JetRptSubLinkContainer();
            LinkConditionDef sc = (LinkConditionDef) cc.next();
            for(Iterator iter = sc.getLinkedComponentNames().iterator();iter.hasNext();){
            	c.addTargetComponetInstName((String) iter.next());
            }            
            List links = createSubLinks(sc.getConditionExpression(), runtime, uu, sheet, qi);
            for (Iterator il = links.iterator(); il.hasNext();){
                JetRptSubLink sl = (JetRptSubLink) il.next();
                c.add(sl);
            }
            lst.add(c);
        }
		return lst;
	}

	/**
	 * Each child expression is taken as a binary comparison whose first operand is the chart-side
	 * atom and whose second is the report-side atom, so every child needs at least two
	 * sub-expressions. The sub column gets the left atom's mapping name, and the main column gets
	 * the right atom's condition reference, or its mapping name when that reference is blank.
	 */
	private static List createSubLinks(Expression groupExp, boolean runtime, JetUUniverse uu, IReport sheet,QueryInfo qi) throws JUpgradeFailtureException{

		List newConditions = new ArrayList();
        if (groupExp == null)
            return newConditions;
        List exp = groupExp.getExpressions();
        int size = exp == null ? 0 : exp.size();
        for (int i = 0; i < size; i++){
            JetRptSubLink condition = new JetRptSubLink();
            condition.setEditable();
            Expression exp1 = (Expression) exp.get(i);
            List leftAndRight = exp1.getExpressions();
            String op = OperatorMapper.getOpByName(exp1.getOP());
            Atom left = ((Expression) leftAndRight.get(0)).getAtom();
            Atom right = ((Expression) leftAndRight.get(1)).getAtom();
            condition.operator.set(op);
            condition.subColumn.set(left.getMappingName());        
            String cRef = right.getCondRef();
            if(cRef ==null || cRef.trim().length() ==0)
            	condition.mainColumn.set(right.getMappingName());
            else
            	condition.mainColumn.set(right.getCondRef()); //condRef
            
            String sInstName = left.getInstName(); //from CHART
            String s2Name = right.getInstName();//from report
            
            String s1 = null;
            String qualifyName;
            // At runtime both instance names are converted to display names, keeping the raw name
            // and logging when none is found; the main BL column is only set for a non-blank right
            // instance name. Otherwise both raw instance names are stored as given.
            if(runtime){
            	s1  = getQualifyDisplayNameByQualifyName(uu,sheet,qi,sInstName);
            	if(s1==null){
	            	condition.blSubColumn.set(sInstName);
	            	if(JRLog.isError(2))  JRLog.error(2, 2210800, new Object[]{sInstName, "ChartO", "JSONHYPERLINK"}, null);
            	}else{
	            	condition.blSubColumn.set(s1);
            	}
            	if (s2Name != null && s2Name.trim().length()>0 ){
            		qualifyName = getQualifyDisplayNameByQualifyName(uu, sheet, qi, s2Name);     	
                	if(qualifyName==null){
                		condition.blMainColumn.set(s2Name);
                		if(JRLog.isError(2))  JRLog.error(2, 2210800, new Object[]{s2Name, "ChartO", "JSONHYPERLINK"}, null);
                	}else{
                		condition.blMainColumn.set(qualifyName);            		
                	}
            	}	
            }else{
            	condition.blSubColumn.set(sInstName);
            	condition.blMainColumn.set(s2Name);
            }
            newConditions.add(condition);
        }
        return newConditions;
    }
    
	/**
	 * Built like createSubLinks, except that the sub BL column always keeps the left atom's raw
	 * instance name. The main BL column is only filled when the right atom is not a parameter; for
	 * a parameter it stays unset, and only the main column, taken from the condition reference or
	 * the mapping name, identifies it.
	 */
	private static List createParamLinks(Expression groupExp,boolean runtime, JetUUniverse uu, IReport sheet,QueryInfo qi) throws JUpgradeFailtureException {

		List newConditions = new ArrayList();
        if (groupExp == null)
            return newConditions;
        List exp = groupExp.getExpressions();
        int size = exp == null ? 0 : exp.size();
        for (int i = 0; i < size; i++){
            JetRptParamLink condition = new JetRptParamLink();
            condition.setEditable();
            Expression exp1 = (Expression) exp.get(i);
            List leftAndRight = exp1.getExpressions();
            String op = OperatorMapper.getOpByName(exp1.getOP());
            Atom left = ((Expression) leftAndRight.get(0)).getAtom();
            Atom right = ((Expression) leftAndRight.get(1)).getAtom();
            condition.operator.set(op);
            condition.blSubColumn.set(left.getInstName()); //qName
            condition.subColumn.set(left.getMappingName()); //mappingName
            String s;
            if(right.getResourceType() != ResourceTypes.PARAMETER.intType()){
            	s = right.getInstName();//from report
                if(runtime){
                	// At runtime a blank instance name leaves the main BL column unset.
                	if((s!=null && (s.trim()).length()>0)){
                		String newName = getQualifyDisplayNameByQualifyName(uu,sheet,qi,s);
                		if(newName==null){
                			condition.blMainColumn.set(s);
		                	if(JRLog.isError(2)) JRLog.error(2, 2210800, new Object[]{s, "ChartO", "JSONHYPERLINK"}, null);
                		}else{
                			condition.blMainColumn.set(newName);
                		}
                	}
                }else{
                	condition.blMainColumn.set(s);
                }
            }
            s = right.getCondRef();
            if( s==null || s.trim().length()==0)
            	condition.mainColumn.set(right.getMappingName());
            else
            	condition.mainColumn.set(s); //condRef
            newConditions.add(condition);
        }
        return newConditions;
    }
    
	// collects the ${...} placeholders of the given text, or null if there are none
	private static List findLinkPlaceholders(String orig) {
        // Matches "${" followed by characters up to the closing "}"; for "a${X}b${Y}" the result
        // is ["${X}", "${Y}"], in order. The list is created lazily, so text without placeholders
        // gives null, which createToURLValue checks for.
        String regex = "\\$\\{((\\w*)|(\\W*))([^\\}])*\\}";
        Pattern parrtn = Pattern.compile(regex);
        Matcher m = parrtn.matcher(orig);
        List list = null;
        String text = null;
        while (m.find()){
        	if (list == null)
                list = new ArrayList();
            text = m.group();
            list.add(text);
        }
        return list;
    }
}

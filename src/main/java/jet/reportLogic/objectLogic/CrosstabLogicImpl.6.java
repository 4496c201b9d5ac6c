package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptObject;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.reportLogic.objectInfo.CTSpecialFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic  {
    
    /**
     * Removes the summary at index, together with every special summary whose refer index points
     * to it, and renumbers the rest. A lone summary at index 0 is cleared in place instead.
     */
    @Override
    public Vector removeAggregation2(CrosstabEditInfo editInfo, int index)
    {
    	ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
        JetUUniverse universe = editInfo.getUniverse();

        JetRptCTCrossTab crosstab = editInfo.getCrosstab();
        Vector fields = crosstab.getChildren();
        Vector userFlds = new Vector(0);

	    CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(crosstab);
	    Vector summaryFldInfos = ctInfo.getSummaryFldInfos();
	    int selectedIndex = index;

	    boolean showToLeft = columnTotalOnLeft(ctInfo);
	    boolean showColumnName = columnName(ctInfo);
	    boolean showLabels = showToLeft|showColumnName;
	    // the only summary is cleared instead of removing its cells
	    if (index == 0 && summaryFldInfos.size() == 1)
	    {
		    // Header labels are dropped only when neither the left column total nor column names
		    // are shown.
		    boolean hasOnHeader = !showToLeft && !showColumnName;
		    Vector ctLabels = new Vector();
		    CTSumFldInfo sumInfo = (CTSumFldInfo) summaryFldInfos.get(0);
		    String aggrFunc = sumInfo.get_aggFunc();
		    // An already cleared summary is left as is, and an empty vector is returned.
		    if (aggrFunc.equals(""))
		        return userFlds;

		    userFlds.add(sumInfo);

	        // Every aggregation info and field is blanked rather than removed, so the cell layout
	        // survives. Each field is recorded together with a copy of its conditional formats
	        // before those formats are removed.
	        for (int i = 0; i < fields.size(); i++)
	        {
	            Object fldObj = fields.get(i);

	            if (fldObj instanceof JetRptCTAggInfo)
	            {
	                JetRptCTAggInfo cla = (JetRptCTAggInfo) fldObj;
	                cla.aggFunc.set("");
	                cla.field.set("");
	                cla.blColumnName.set("");
	                cla.mDMName.set("");
	            }
	            else if (fldObj instanceof JetRptCTAggField)
	            {
	                JetRptCTAggField fld = (JetRptCTAggField) fldObj;
		            fld.blColumnName.set("");
		            fld.columnName.set("");
		            fld.runtimeColumnName.set("");
		            fld.setUsedCTFName("");
					fld.aggFunc.set("");
		            fld.setUseTypeValue(0);
		            fld.format.set((String) null);

	                ConditionalFormatable def = fld;
	                Vector csList = new Vector(0);

	                try
	                {
	                    csList = cfLogic.getConditionalFormatting(fld);
	                } catch (ConditionException ex)
	                {
	                    if (JRLog.isError(2)) JRLog.error(2, ex);
	                }

	                userFlds.add(fld);
	                userFlds.add(csList);

	                if (def.hasConditionalFormat())
	                {
	                    cfLogic.removeConditionalFormatList(def);
	                }
	            }
	            else
	            {
	                if (hasOnHeader && fldObj instanceof JetRptCTHdLabelField)
	                {
	                    ctLabels.add(fldObj);
	                    ctLabels.add(new Vector(0));
	                }
	            }
	        }
	        BasicComponentLogic blogic = ObjectLogicFactory.getBasicComponentLogic();
	        // ctLabels also holds pairs, so only even positions are labels.
	        for (int i = 0; i < ctLabels.size();i += 2) {
	            blogic.remove((JetObject) ctLabels.get(i));
	        }

		    return userFlds;
	    }
	    Vector references = new Vector();
	    Vector anotherCT = new Vector();
	    // These entries must stay Integer objects so that contains() matches the boxed index
	    // values read from the fields.
	    references.add(new Integer(selectedIndex));
	    for (int i = 0; i < summaryFldInfos.size(); i++)
	    {
		    CTSumFldInfo fi = (CTSumFldInfo) summaryFldInfos.get(i);
		    if (fi instanceof CTSpecialFldInfo)
		    {
			    if (((CTSpecialFldInfo)fi).get_referIndex() == selectedIndex)
				    references.add(new Integer(i));
			    else
				    if (i != selectedIndex)
					    anotherCT.add(new Integer(i));
		    }
		    else
			    if (i != selectedIndex)
				    anotherCT.add(new Integer(i));
	    }
	    // These defaults apply when the removed summary's cells or labels have no positive size.
	    // Otherwise the sizes of the removed summary's cells are kept for the rebuilt empty cells.
	    // The last matching field wins.
	    int labelHeight = 1037;
	    int labelWidth = 4800;
	    int ctHeight = 1037;
	    int ctWidth = 4800;
        for (int i = 0; i < fields.size(); i++)
        {
            Object fldObj = fields.get(i);
            if (fldObj instanceof JetRptCTAggField)
            {
                JetRptCTAggField fld = (JetRptCTAggField) fldObj;

	            if (selectedIndex == fld.index.get())
	            {
		            if (fld.height.get() > 0)
		                ctHeight = fld.height.getUnit();
		            if (fld.width.get() > 0)
		                ctWidth = fld.width.getUnit();
	            }
	            if (references.contains(fld.index.get()))
	            {
	                Vector csList;

	                try
	                {
	                    csList = cfLogic.getConditionalFormatting(fld);
	                    userFlds.add(fld);
	                    userFlds.add(csList);
	                } catch (ConditionException ex)
	                {
	                    if (JRLog.isError(2)) JRLog.error(2, ex);
	                }
	            }
            }
            else
            {
                if (fldObj instanceof JetRptCTAggInfo)
                {
                    JetRptCTAggInfo ag = (JetRptCTAggInfo) fldObj;
	                if (references.contains(ag.index.get()))
	                {
	                    userFlds.add(ag);
		                userFlds.add(new Vector(0));
		            }
                }
                else
                {
	                if (fldObj instanceof JetRptCTHdLabelField)
	                {
		                JetRptCTHdLabelField label = (JetRptCTHdLabelField) fldObj;
		                if (references.contains(label.index.get()))
		                {
			                if (selectedIndex == label.index.get())
			                {
				                if (label.height.get() > 0)
				                    labelHeight = label.height.getUnit();
				                if (label.width.get() > 0)
				                    labelWidth = label.width.getUnit();
			                }
			                userFlds.add(label);
			                userFlds.add(new Vector(0));
		                }
	                }
                }
            }
        }
        BasicComponentLogic blogic = ObjectLogicFactory.getBasicComponentLogic();
        // userFlds alternates an object with its conditional-format list, so only even positions
        // are removed. In this branch no summary info was added in front, so every even entry is a
        // JetObject.
        for (int i = 0; i < userFlds.size();i += 2) {
            blogic.remove((JetObject) userFlds.get(i));
        }
	    // Renumbering runs in ascending order so that no field is renamed twice. With survivors 0,
	    // 2 and 3, old 2 becomes 1 before old 3 becomes 2. In descending order, old 3 would move
	    // to 2 and then move on to 1 together with the original 2.
	    if (anotherCT.size() > 0)
	    {
		    // renumber the remaining summaries so that their indexes are consecutive
		    Collections.sort(anotherCT);
		    for (int i = 0; i < anotherCT.size(); i++)
		    {
			    int oldIndex = ((Integer)anotherCT.get(i)).intValue();

			    int newIndex = i;
			    if (oldIndex != newIndex)
				    for (int j = 0; j < fields.size(); j++)
				    {
					    Object obj = fields.get(j);

					    if (obj instanceof JetRptCTAggField)
					    {
						    JetRptCTAggField fld = (JetRptCTAggField) obj;
						    if (fld.index.get() == oldIndex)
							    fld.index.set(newIndex);
						    if (fld instanceof JetRptCTAggSpecialField)
						    {
							    JetRptCTAggSpecialField cas = (JetRptCTAggSpecialField) fld;
							    if (cas.referIndex.get() == oldIndex)
								    cas.referIndex.set(newIndex);
						    }
					    }
					    else if (obj instanceof JetRptCTAggInfo) {
								JetRptCTAggInfo info = (JetRptCTAggInfo)obj;
						    if (info.index.get() == oldIndex)
							    info.index.set(newIndex);
					    }
					    else if (obj instanceof JetRptCTHdLabelField) {
								JetRptCTHdLabelField label = (JetRptCTHdLabelField)obj;
						    if (label.index.get() == oldIndex)
							    label.index.set(newIndex);
					    }
				    }
		    }
	    }
        else {
          // no summary left: rebuild an empty one
          Vector ctFields = new Vector();
          ctFields.add(clearDrillIExpression(0, null));
          Vector layoutCols = ctInfo.getColumnFldInfos();
          Vector layoutRows = ctInfo.getRowFldInfos();
          
          Vector addFields = new Vector();
          // One label per level plus one, along the column levels when horizontal and the row
          // levels otherwise. Labels are built only when the column total is on the left or column
          // names are shown.
          if (showLabels) {
        	 if (ctInfo.isHorizontal()) {
          		for (int i = 0; i < layoutCols.size()+1; i++) {
          			JetRptCTHdLabelField obj = clearDrillJetFilterExpression(i,true, 0, "");
          			obj.height.setUnitValue(labelHeight);
          			obj.width.setUnitValue(labelWidth);  		
          			ctFields.add(obj);
          			addFields.add(obj);
          		}
          	}
          	else {
          		for (int i = 0; i < layoutRows.size()+1; i++) {
          			JetRptCTHdLabelField obj = clearDrillJetFilterExpression(i,false, 0, "");
          			obj.height.setUnitValue(labelHeight);
          			obj.width.setUnitValue(labelWidth);  		
          			ctFields.add(obj);
          			addFields.add(obj);
          		}
          	}  
          }
          JetRptDataSet dataSet = ctInfo.getDataSet();
          for (int i = 0; i < layoutCols.size()+1; i++) {
          	for (int j = 0; j < layoutRows.size()+1; j++){
                JetRptCTAggField obj = clone(i, j, 0, null, dataSet);      		
            	obj.height.setUnitValue(ctHeight);
            	obj.width.setUnitValue(ctWidth);          	
        		ctFields.add(obj);
        		addFields.add(obj);
        	}
          }
	        for (int i = 0; i < ctFields.size();i++)
	        {
	          JetRptObject obj = (JetRptObject) ctFields.get(i);
	          this.basicComponentLogic.add(crosstab, obj);
	        }
	        applyStyle(crosstab, addFields, crosstab.styleList.get());
        }
        // Links and the universe are updated and the geometry recompiled after both renumbering
        // and rebuilding, so they see the final indexes.
        processLinks(universe, crosstab);
        add(universe, crosstab);

        CrosstableGeometryState ctGeomState = new CrosstableGeometryState(crosstab);
        CrosstabLogicImpl ctLogic3 = new CrosstabLogicImpl();
        ctLogic3.compile(crosstab, ctGeomState);

	    // Returns the surviving summary indexes and the removed objects. The early single-summary
	    // return gives only the object list, with the summary info first, so callers must tell the
	    // two shapes apart.
	    Vector retVal = new Vector(2);
	    retVal.add(anotherCT);
	    retVal.add(userFlds);
	    return retVal;

    }

    /**
     * Removes or clears the aggregation cell of summary index at xdepth/ydepth. It returns a
     * vector of the surviving summary indexes and the removed objects, or just the object list
     * when a single cell is cleared.
     */
    @Override
    public List removeAggregation3(CrosstabEditInfo editInfo, int xdepth, int ydepth, int index)
    {
    	ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
        JetUUniverse universe = editInfo.getUniverse();
        JetRptCTCrossTab crosstab = editInfo.getCrosstab();
        ArrayList userFields = new ArrayList();
        Vector fields = crosstab.getChildren();

	    CrosstableInfo ctInfo = CrosstableInfo.getCrosstableInfo(crosstab);
	    Vector summaryFldInfos = ctInfo.getSummaryFldInfos();
	    Vector yFieldName = dimensionName(crosstab, xdepth, ydepth);
	    int selectedIndex = index;
	    JetRptCTAggField oneAgrField = null;
	    // A single matching cell is cleared in place. Its column, use type and formula name are
	    // copied into the summary info first, so they are read before being blanked. If the format
	    // lookup throws, the list is missing from userFields, but the formats are still removed.
	    if (yFieldName.size() == 1) {
		    CTSumFldInfo sumInfo = (CTSumFldInfo) summaryFldInfos.get(0);
		    oneAgrField = (JetRptCTAggField) yFieldName.get(0);
		    if (endsWith(oneAgrField))
			    return userFields;

		    userFields.add(sumInfo);

		    ConditionalFormatable def = oneAgrField;

		    if (def.hasConditionalFormat())
		    {
		        Vector list = new Vector(0);
		        try
			    {
				    list = cfLogic.getConditionalFormatting(oneAgrField);
				    userFields.add(list);
			    } catch (ConditionException ex)
			    {
				    if (JRLog.isError(2)) JRLog.error(2, ex);
			    }
			    cfLogic.removeConditionalFormatList(def);
		    }

			sumInfo.setUseType(oneAgrField.getUseTypeValue());
			sumInfo.set_blColumnName(oneAgrField.blColumnName.get());
			sumInfo.set_blColumnName(oneAgrField.columnName.get());
			sumInfo.setCrosstabFormulaName(oneAgrField.getUsedCTFName());
		    oneAgrField.setUseTypeValue(0);
		    oneAgrField.blColumnName.set("");
		    oneAgrField.columnName.set("");
			oneAgrField.aggFunc.set("");
		    oneAgrField.setUsedCTFName("");
		    oneAgrField.format.set("XXXXXX...");
			oneAgrField.backColor.set("Transparent");
		    return userFields;
	    }

	    Vector currentFields = new Vector();
	    Vector allYFldsList = new Vector();
	    for (int i = 0; i < fields.size(); i++)
	    {
		    Object fldObj = fields.get(i);
		    if (fldObj instanceof JetRptCTAggField)
		    {
			    int currentIndex;
			    JetRptCTAggField fld = (JetRptCTAggField) fldObj;
			    currentIndex = fld.index.get();
			    // currentFields gathers every cell of this summary. allYFldsList keeps those at
			    // the same depth along the layout axis. oneAgrField ends as the last cell at
			    // exactly xdepth/ydepth.
			    if (currentIndex == index)
			    {
				    currentFields.add(fld);
				    if (ctInfo.isHorizontal())
				    {
					    int fldXdepth = fld.xdepth.get();
					    if (fldXdepth == xdepth)
					    {
						    allYFldsList.add(fld);
					    }
				    }
				    else
				    {
					    int fldYdepth = fld.ydepth.get();
					    if (fldYdepth == ydepth)
					    {
						    allYFldsList.add(fld);
					    }
				    }
				    int fldXdepth = fld.xdepth.get();
				    int fldYdepth = fld.ydepth.get();
				    if (fldXdepth == xdepth && fldYdepth == ydepth)
					    oneAgrField = fld;
			    }
		    }
	    }
        // allYFldsList now holds only the other cells sharing the removed cell's depth.
        if (allYFldsList.contains(oneAgrField)) {
            allYFldsList.remove(oneAgrField);
        }
        Vector toRemoveInfo = new Vector();
        Vector anotherInfo = new Vector();
        boolean hasSameDepthAsRemoved = false;
        if (elementAt(allYFldsList))
            hasSameDepthAsRemoved = true;
        // The whole summary is removed only when fewer than two cells carry this index and the
        // cell is in yFieldName. Otherwise toRemoveInfo stays empty, so no index shifts and the
        // returned anotherInfo is empty; only the exact cell is cleared below.
        if (currentFields.size() < 2 && yFieldName.contains(oneAgrField))
        {
                toRemoveInfo.add(new Integer(selectedIndex));
                for (int i = 0; i < summaryFldInfos.size(); i++)
                {
                    CTSumFldInfo fi = (CTSumFldInfo) summaryFldInfos.get(i);
                    if (fi instanceof CTSpecialFldInfo)
                    {
                        if (((CTSpecialFldInfo)fi).get_referIndex() == selectedIndex)
                            toRemoveInfo.add(new Integer(i));
                        else if (i != selectedIndex)
                                anotherInfo.add(new Integer(i));
                    }
                    else
                    {
                        if (i != selectedIndex)
                            anotherInfo.add(new Integer(i));
                    }
                }
        }
        Vector removedList = new Vector();
        for (int i = 0; i < fields.size(); i++)
    {
        Object fldObj = fields.get(i);
        if (fldObj instanceof JetRptCTAggField)
        {
            JetRptCTAggField fld = (JetRptCTAggField) fldObj;
	        if (toRemoveInfo.contains(fld.index.get()))
	        {
		        Vector csList = new Vector(0);
		        try
		        {
			        csList = cfLogic.getConditionalFormatting(fld);
			        userFields.add(fld);
			        userFields.add(csList);
			        removedList.add(fld);
		        } catch (ConditionException ex)
		        {
			        if (JRLog.isError(2)) JRLog.error(2, ex);
		        }
	        }
	        else
	        {
		        // The exact cell is blanked only when its format lookup succeeds. If the lookup
		        // throws, the cell is left unchanged.
		        if (fld.index.get() == index && fld.xdepth.get() == xdepth && fld.ydepth.get() == ydepth)
		        {
			        Vector csList = new Vector(0);
			        try
			        {
				        csList = cfLogic.getConditionalFormatting(fld);
				        userFields.add(fld);
				        userFields.add(csList);
					    fld.setUseTypeValue(0);
					    fld.blColumnName.set("");
					    fld.columnName.set("");
					    fld.runtimeColumnName.set("");
						fld.aggFunc.set("");
					    fld.setUsedCTFName("");
					    fld.format.set("XXXXXX...");
						fld.backColor.set("Transparent");
			        } catch (ConditionException ex)
			        {
				        if (JRLog.isError(2)) JRLog.error(2, ex);
			        }
		        }
	        }
        }
        else if (fldObj instanceof JetRptCTHdLabelField) {
            JetRptCTHdLabelField label = (JetRptCTHdLabelField) fldObj;
            if (toRemoveInfo.contains(label.index.get()))
            {
                userFields.add(label);
                userFields.add(new Vector(0));
                removedList.add(label);
            }
            else
            {
                // Labels of the selected summary at the removed depth go only when
                // hasSameDepthAsRemoved holds, using xdepth for horizontal layouts and ydepth
                // otherwise.
                if (hasSameDepthAsRemoved && label.index.get() == selectedIndex)
                {
                    if (ctInfo.isHorizontal())
                    {
                        if (label.depth.get() == xdepth)
                        {
                            userFields.add(label);
                            userFields.add(new Vector(0));
                            removedList.add(label);
                        }
                    }
                    else
                    {
                        if (label.depth.get() == ydepth)
                        {
                            userFields.add(label);
                            userFields.add(new Vector(0));
                            removedList.add(label);
                        }
                    }
                }
            }
        }
    }
        // removedList holds only objects, unlike userFields, so every entry is removed.
        BasicComponentLogic blogic = ObjectLogicFactory.getBasicComponentLogic();
        for (int i = 0; i < removedList.size(); i++) {
            blogic.remove((JetObject) removedList.get(i));
        }

	    // shift down the indexes that follow each removed summary, starting from the last one
	    Collections.sort(toRemoveInfo);
	    for (int i = toRemoveInfo.size(); --i >= 0;)
	    {
		    int remIndex = ((Integer)toRemoveInfo.get(i)).intValue();
		    for (int j = 0; j < fields.size(); j++)
		    {
			    Object fldObj = fields.get(j);
			    if (fldObj instanceof JetRptCTAggField)
			    {
				    JetRptCTAggField fld = (JetRptCTAggField) fldObj;
				    if (fld.index.get() > remIndex)
					    fld.index.set(fld.index.get() - 1);
			    }
			    else
                if (fldObj instanceof JetRptCTHdLabelField) {
                    JetRptCTHdLabelField label = (JetRptCTHdLabelField) fldObj;
                    if (label.index.get() > remIndex)
                    label.index.set(label.index.get() - 1);
                }

		    }
	    }
        processLinks(universe, crosstab);
        add(universe, crosstab);

        CrosstableGeometryState ctGeomState = new CrosstableGeometryState(crosstab);
        CrosstabLogicImpl ctLogic3 = new CrosstabLogicImpl();
        ctLogic3.compile(crosstab, ctGeomState);
	    Vector retVal = new Vector(2);
	    retVal.add(anotherInfo);
	    retVal.add(userFields);
	    return retVal;
    }
}

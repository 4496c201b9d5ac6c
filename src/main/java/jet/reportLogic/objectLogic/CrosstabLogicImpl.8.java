package jet.reportLogic.objectLogic;
import com.mirevo.util.JRLog;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstabEditInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableGeometryState;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic  {
	
	/**
	 * Reverses removeHeaderLevel for the same b and i. Depths at or above the restored level are
	 * pushed up one first, so the saved objects fit back at their old depths.
	 */
	private void restoreHeaderLevel(CrosstabEditInfo g, boolean b, int i, Vector data){
		JetUUniverse universe = g.getUniverse();
		JetRptCTCrossTab tab = g.getCrosstab();
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(tab);
		Vector columnFlds = info.getColumnFldInfos();
		Vector rowFlds = info.getRowFldInfos();
					
		Vector children = tab.getChildren();
		Object obj;
		for(int k = 0; k < children.size(); k ++){
			obj = children.get(k);
			if(obj instanceof JetRptCTAggField){
				JetRptCTAggField fld = (JetRptCTAggField)obj;
				// As in removeHeaderLevel, aggregation and label fields sit one deeper than the
				// header level, so level i is depth i+1. DB and title fields below use i itself.
				JetNumber depth = b ? fld.xdepth : fld.ydepth;
				if(depth.get() >= i + 1) 
					depth.set(depth.get() + 1);
			}else if(obj instanceof JetRptCTHdLabelField){
				JetRptCTHdLabelField label = (JetRptCTHdLabelField)obj;
				if(label.isXheader.get() == b){
					if(label.depth.get() >= i + 1) 
						label.depth.set(label.depth.get() + 1);					
				}					
			}else if(obj instanceof JetRptCTHdDBField){
				JetRptCTHdDBField db = (JetRptCTHdDBField)obj;
				if(db.isXheader.get() == b){
					if(db.depth.get() >= i) 
						db.depth.set(db.depth.get() + 1);					
				}					
			}else if (obj instanceof JetRptCTHdDBTitleField) {
				JetRptCTHdDBTitleField dbTitle = (JetRptCTHdDBTitleField) obj;
				if(dbTitle.isXheader.get() == b){
					if (dbTitle.depth.get() >= i) {
						dbTitle.depth.set(dbTitle.depth.get() + 1);
					}
				}
			}else if (obj instanceof JetRptCTHdTextField) {
				if(obj instanceof JetRptCTHdDBTitleField) 
					continue;
				if(obj instanceof JetRptCTHdLabelField) 
					continue;				
				JetRptCTHdTextField t = (JetRptCTHdTextField) obj;
				if(t.isXheader.get() == b){
					// Text fields shift only when the axis still has at least one grouping field.
					int size = b ? columnFlds.size() : rowFlds.size();
					if (size >= 1) {						
						if (t.depth.get() >= i + 1) {
							t.depth.set(t.depth.get() + 1);
						}	
					}
				}
			}
		}
		ConditionalFormattingLogic condFormattingLogic = ObjectLogicFactory.getConditionalFormattingLogic();

		// Element 0 holds the removed objects, element 1 the saved formatting of the objects that
		// stayed. Both alternate object, formatting, so k steps by 2 and k+1 must exist.
		Vector cellData = (Vector) data.get(0);
		Vector customData = (Vector) data.get(1);
		
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
				
		// Every removed object is added back before any conditional formatting is applied to it.
		for (int k = 0; k < cellData.size(); k += 2) {
			logic.add(tab, (JetObject) cellData.get(k));
		}
		
		for (int k = 0; k < cellData.size(); k += 2) {
			Object auxiliaryObject = cellData.get(k);
			
			if (auxiliaryObject instanceof ConditionalFormatable) {
				Vector conditionalFormatting = (Vector) cellData.get(k + 1);
				
				try {
					condFormattingLogic.setConditionalFormatting(universe, (ConditionalFormatable) auxiliaryObject, conditionalFormatting);
				} catch (ConditionException ex) {
					// A failing condition is only logged. The remaining objects still get their
					// formatting.
					if (JRLog.isError(2)) {
						JRLog.error(2, ex);
					}
				}
			}
		}

		for (int k = 0; k < customData.size(); k += 2) {
			Object auxiliaryObject = customData.get(k);
			
			if (auxiliaryObject instanceof ConditionalFormatable) {
				Vector conditionalFormatting = (Vector) customData.get(k + 1);
				
				try {
					condFormattingLogic.setConditionalFormatting(universe, (ConditionalFormatable) auxiliaryObject, conditionalFormatting);
				} catch (ConditionException ex) {
					if (JRLog.isError(2)) {
						JRLog.error(2, ex);
					}
				}
			}
		}
		
		processLinks(universe, tab);
		updateCrosstab(universe, tab);			
		
		Vector removedInfos = (Vector)data.get(2);
		// Aggregations were removed from the highest index down, so walking the list backwards
		// restores the lowest first and each one regains its original index.
		for(int k = removedInfos.size() - 1; k >= 0; k --)
			undoRemoveAggregation2(g, (Vector)removedInfos.get(k)); 
		 
		// Layout is recompiled last, after links, crosstab update and aggregation restores have
		// all changed the children.
		CrosstableGeometryState state = new CrosstableGeometryState(tab);
		CrosstabLogicImpl c = new CrosstabLogicImpl();
		c.compile(tab, state);
	}
	
	/**
	 * Returns null if removal throws; forceRecompile is then skipped. Callers must not pass null
	 * on to undoRemoveRow2.
	 */
	public Vector removeRow2(CrosstabEditInfo g, int i){
		Vector ret = null;
		try {
			ret = removeHeaderLevel(g, false, i);
			forceRecompile(g);
		} catch (ConditionException e) {
			if(JRLog.isError(2)) JRLog.error(2, e);
		}		
		return ret;
	}
	
	/**
	 * data must be the vector removeRow2 returned for the same i.
	 */
	public void undoRemoveRow2(CrosstabEditInfo g, int i, Vector data){
		restoreHeaderLevel(g, false, i, data);
	}
	
	public Vector removeColumn2(CrosstabEditInfo g, int i){
		Vector ret = null;
		try {
			ret = removeHeaderLevel(g, true, i);
			forceRecompile(g);
		} catch (ConditionException e) {
			if(JRLog.isError(2)) JRLog.error(2, e);
		}		
		return ret;
	}
	
	public void undoRemoveColumn2(CrosstabEditInfo g, int i, Vector data){
		restoreHeaderLevel(g, true, i, data);
	}	
	
	/**
	 * Puts a summary into cell (xDepth, yDepth). It reuses an existing aggregation field when
	 * possible. Otherwise it shifts indexes up from aggIndex and adds a full set of label and
	 * aggregation fields for the new summary.
	 */
	public void insertAggregation(CrosstabEditInfo g, 
			int xDepth, int yDepth, CTSumFldInfo sumfldInfo, int aggIndex){
		JetUUniverse universe = g.getUniverse();
		JetRptCTCrossTab tab = g.getCrosstab();

		Vector children = tab.getChildren();		
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(tab);
		boolean bClone = cloneIt(info);
		// Uses non-short-circuit |, so all three checks always run.
		boolean bColumnName = columnTotalOnLeft(info) | columnName(info) | bClone;

		Vector existFields = getAggFields(tab, xDepth, yDepth);
		List existLabels = getLabelFields(tab, info.isHorizontal() ? xDepth : yDepth);

		JetRptCTAggField fldForSelected = null;
		JetRptCTHdLabelField lbForSelected = null;

		for(Object obj: existFields) {
			JetRptCTAggField fld = (JetRptCTAggField) obj;
			if(fld.index.get() == aggIndex && isReusableField(fld)){
				fldForSelected = fld;
				break;
			}
		}

		if(canReuseFirstField(existFields) || fldForSelected != null){
			DataSet dataSet = getUsedDataSet(tab);
			int index = aggIndex;
			// Falling back to the first field also makes the label lookup below use index 0.
			if(fldForSelected == null){
				fldForSelected = (JetRptCTAggField) existFields.get(0);
				index = 0;
			}
			fldForSelected.setUseTypeValue(sumfldInfo.getUseType());
			// Use type 0 takes an aggregate function over a column, preferring a non-blank
			// blColumnName to the relative field. Type 1 uses blColumnName only, and type 2 a
			// crosstab formula.
			if(sumfldInfo.getUseType() == 0){
				fldForSelected.aggFunc.set(sumfldInfo.get_aggFunc());
				if(sumfldInfo.get_blColumnName() != null && sumfldInfo.get_blColumnName().trim().length() > 0)
					fldForSelected.blColumnName.set(sumfldInfo.get_blColumnName());
				else
					fldForSelected.columnName.set(sumfldInfo.get_relativeField());
			}else if(sumfldInfo.getUseType() == 1) {
				fldForSelected.blColumnName.set(sumfldInfo.get_blColumnName());
			}else if(sumfldInfo.getUseType() == 2){
				fldForSelected.setUsedCTFName(sumfldInfo.getCrosstabFormulaName());
			}
			initAggField(universe, fldForSelected, dataSet, sumfldInfo, tab);

			// Default size, replaced by the first aggregation field with a positive height in the
			// same row depth and a positive width in the same column depth.
			int width = 4800;
			int height = 1037;
			for(Object obj: children){
				if(obj instanceof JetRptCTAggField)	{
					JetRptCTAggField fld = (JetRptCTAggField) obj;
					if(fld.ydepth.get() == yDepth && fld.height.getUnit() > 0){
						height = fld.height.getUnit();
						break;
					}
				}
			}
			for(Object obj: children){
				if(obj instanceof JetRptCTAggField)	{
					JetRptCTAggField fld = (JetRptCTAggField) obj;
					if(fld.xdepth.get() == xDepth && fld.width.getUnit() > 0){
						width = fld.width.getUnit();
						break;
					}
				}
			}

			fldForSelected.width.setUnitValue(width);
			fldForSelected.height.setUnitValue(height);

			if(existLabels.size() > 0){
				for(Object obj: existLabels){
					JetRptCTHdLabelField field = (JetRptCTHdLabelField) obj;
					if(field.index.get() == index){
						lbForSelected = field;
						break;
					}
				}

				// An empty label leaves the existing text alone. The label's size along the layout
				// direction is filled only when still zero.
				if(lbForSelected != null && sumfldInfo.get_label() != null && sumfldInfo.get_label().length() > 0)	{
					lbForSelected.text.set(sumfldInfo.get_label());

					if(info.isHorizontal()){
						if(lbForSelected.width.getUnit() == 0)
							lbForSelected.width.setUnitValue(width);
					}else{
						if(lbForSelected.height.getUnit() == 0)
							lbForSelected.height.setUnitValue(height);
					}
				}
			}

			CrosstableGeometryState state = new CrosstableGeometryState(tab);
			CrosstabLogicImpl c = new CrosstabLogicImpl();
			c.compile(tab, state);
		}else{ //if aggregated do not exists, then insert it.
			Vector inserted = new Vector();
			Vector columnFlds = info.getColumnFldInfos();
			Vector rowFlds = info.getRowFldInfos();

			DataSet dataSet = getUsedDataSet(tab);
			//insert others aggregation field.
			//update its index
			if (aggIndex != existFields.size()) {
				Object obj;
				for(int k = 0; k < children.size(); k ++){
					obj = children.get(k);
					if(obj instanceof JetRptCTAggField){
						JetRptCTAggField fld = (JetRptCTAggField)obj;
						if(fld.index.get() >= aggIndex) 
							fld.index.set(fld.index.get() + 1);

						if(fld instanceof JetRptCTAggSpecialField){
							JetRptCTAggSpecialField fldSpecial = (JetRptCTAggSpecialField) fld;
							if(fldSpecial.referIndex.get() >= aggIndex)
								fldSpecial.referIndex.set(fldSpecial.referIndex.get() + 1);
						}						
					}else if(obj instanceof JetRptCTAggInfo){
						JetRptCTAggInfo iField = (JetRptCTAggInfo)obj;
						if(iField.index.get() >= aggIndex) 
							iField.index.set(iField.index.get() + 1);
					}else if(obj instanceof JetRptCTHdLabelField){				
						JetRptCTHdLabelField labelField = (JetRptCTHdLabelField) obj;
						if(labelField.index.get() >= aggIndex) 
							labelField.index.set(labelField.index.get() + 1);
					}
				}
			}			

			JetRptCTAggInfo jetInfo = createAggInfo(aggIndex, null);
			jetInfo.index.set(aggIndex);
			inserted.add(jetInfo);			

			if(bColumnName){									//include label field
				if(info.isHorizontal()){
					// One label per column level plus one. Only the label at xDepth gets the
					// summary's text, e.g. with 2 column fields labels are made for depths 0, 1
					// and 2.
					for(int k = 0; k < columnFlds.size() + 1; k ++){
						String labelIdx = "";
						if(k == xDepth)
							labelIdx = sumfldInfo.get_label();
						JetRptCTHdLabelField lbField = createLabelField(k, true, aggIndex, labelIdx); //CellHeaderLabel

						// Height comes from the first existing label at the same depth. It
						// defaults to 1037 if none exists; the width is always 4800.
						int maxhActual = 1037;
						Object obj;
						for(int kk = 0; kk < children.size(); kk ++){
							obj = children.get(kk);
							if(obj instanceof JetRptCTHdLabelField){
								JetRptCTHdLabelField label = (JetRptCTHdLabelField)obj;
								if(label.depth.get() == k) {
									maxhActual = label.height.getUnit();
									break;
								}
							}
						}
						lbField.height.setUnitValue(maxhActual);
						lbField.width.setUnitValue(4800);
						inserted.add(lbField);								  	
					}
				}else{
					// Same as the horizontal case with rows: width is copied from a label at the
					// same depth and height fixed at 1037.
					for(int k = 0; k < rowFlds.size() + 1; k ++){
						String labelIdx = "";
						if(k == yDepth)
							labelIdx = sumfldInfo.get_label();
						JetRptCTHdLabelField lbField = createLabelField(k, false, aggIndex, labelIdx); //CellHeaderLabel

						int maxwActual = 4800;
						Object obj;
						for(int kk = 0; kk < children.size(); kk ++){
							obj = children.get(kk);
							if(obj instanceof JetRptCTHdLabelField){
								JetRptCTHdLabelField label = (JetRptCTHdLabelField) obj;
								if(label.depth.get() == k) {
									maxwActual = label.width.getUnit();
									break;
								}
							}
						}

						lbField.height.setUnitValue(1037);
						lbField.width.setUnitValue(maxwActual);
						inserted.add(lbField);								  	
					}
				}
			}

			//insert aggregation fields				
			for(int i = 0; i < columnFlds.size() + 1; i ++){
				// The two loops create (column levels + 1) × (row levels + 1) fields. For example,
				// 2 column and 1 row field give 3 × 2 = 6 fields.
				for(int k = 0; k < rowFlds.size() + 1; k ++){
					boolean b = xDepth == i && yDepth == k;
					JetRptCTAggField element = null;
					// Only the selected cell is configured from sumfldInfo and sized. The rest are
					// placeholders with cleared format and zero size.
					if(b){                        		//only insert selected field from crosstab designer	
						element = (JetRptCTAggField) createAggField(i, k, aggIndex, sumfldInfo, dataSet);
						initAggField(universe, element, dataSet, sumfldInfo, tab);
					}else{  							//only clone basic property of field
						element = (JetRptCTAggField) createAggField(i, k, aggIndex, null, dataSet);
						element.format.set((String) null);
					}
					int maxwActual = 4800;
					int maxhActual = 1037;
					// Horizontal layouts copy only the height from the same row depth, vertical
					// ones only the width from the same column depth. The other dimension keeps
					// its default.
					if(info.isHorizontal()){
						Object obj;
						for(int kk = 0; kk < children.size(); kk ++){
							obj = children.get(kk);
							if(obj instanceof JetRptCTAggField){
								JetRptCTAggField maxField = (JetRptCTAggField)obj;
								if(maxField.ydepth.get() == k){
									maxhActual = maxField.height.getUnit();
									break;
								}
							}
						}
					}else{
						Object obj;
						for(int kk = 0; kk < children.size(); kk ++){
							obj = children.get(kk);
							if(obj instanceof JetRptCTAggField){
								JetRptCTAggField maxField = (JetRptCTAggField)obj;
								if(maxField.xdepth.get() == i){
									maxwActual = maxField.width.getUnit();
									break;
								}
							}
						}
					}
					if(b){
						element.height.setUnitValue(maxhActual);
						element.width.setUnitValue(maxwActual);
					}else{
						element.height.setUnitValue(0);
						element.width.setUnitValue(0);
					}
					inserted.add(element);
				}
			}

			BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
			int length = inserted.size();
			for(int k = 0; k < length; k ++)
				logic.add(tab, (JetObject) inserted.get(k));
				
			// The style is applied only to the newly inserted objects.
			applyStyle(tab, inserted, tab.styleList.get());
			updateCrosstab(universe, tab);

			CrosstableGeometryState state = new CrosstableGeometryState(tab);
			CrosstabLogicImpl c = new CrosstabLogicImpl();
			c.compile(tab, state);
		}
	}

	public void undoInsertAggregation2(CrosstabEditInfo g, int aggIndex){
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(g.getCrosstab());
		Vector vSummary = info.getSummaryFldInfos();
		int index = aggIndex;
		// With a single summary, an aggIndex of 1 is mapped to index 0, the only aggregation left
		// to remove.
		if(vSummary.size() == 1 && aggIndex == 1)
			index = 0;
		removeAggregation2(g, index);
	}

	// Returns [removed objects paired with their conditional formatting, saved formatting of the rest, removed aggregations].
	private Vector removeHeaderLevel(CrosstabEditInfo g, boolean b, int i) throws ConditionException{
		JetUUniverse universe = g.getUniverse();
		JetRptCTCrossTab tab = g.getCrosstab();
		
		CrosstableInfo info = CrosstableInfo.getCrosstableInfo(tab);
		
		Vector columnFlds = info.getColumnFldInfos();
		Vector rowFlds = info.getRowFldInfos();
		
		Vector customData = new Vector();
		Vector children = tab.getChildren();
		ConditionalFormattingLogic condFormattingLogic = ObjectLogicFactory.getConditionalFormattingLogic();
						
		// Special fields tied to the removed level go as whole aggregations first. Matching type
		// means 1 for columns and 2 for rows, with breakBy or refer equal to i.
		Vector removedInfos = new Vector(0);
		Vector tempInt = new Vector();
		for(int k = 0; k < children.size(); k ++){
			Object obj = children.get(k);
			if(obj instanceof JetRptCTAggSpecialField){
				JetRptCTAggSpecialField f = (JetRptCTAggSpecialField)obj;		
				if(b && f.type.get() == 1 || 
						!b && f.type.get() == 2)
					if(f.breakBy.get() == i || f.refer.get() == i){
						Integer in = f.index.get();
						if(!tempInt.contains(in)) tempInt.add(in);
					}
			}    	      			
		}

		// Indexes are unique and sorted so removal runs from the highest down. Removing a higher
		// index then cannot shift a lower one still pending.
		Collections.sort(tempInt);
		for(int k = tempInt.size() - 1; k >= 0; k --)
			removedInfos.add(removeAggregation2(g, ((Integer)tempInt.get(k)).intValue()));    			


		for(int k = 0; k < children.size(); k ++){
			Object obj = children.get(k);
			if(obj instanceof JetRptCTAggField){
				JetRptCTAggField fld = (JetRptCTAggField)obj;
				JetNumber depth = b ? fld.xdepth : fld.ydepth;
				if(fld instanceof JetRptCTAggSpecialField){
					JetRptCTAggSpecialField spField = (JetRptCTAggSpecialField) fld;
					int spfldType = spField.type.get();
					int spRefer = spField.refer.get();
					int spBreakBy = spField.breakBy.get();

					// Matching special fields are addressed by level i directly. refer and breakBy
					// move down when they lie at or above i; a breakBy of -1 is left alone.
					// Example: refer 2, breakBy 3, i 1 gives refer 1, breakBy 2.
					if(b && spfldType == 1 
							|| !b && spfldType == 2){
						if(i <= spRefer){
							spField.refer.set(spRefer - 1);
							if(spBreakBy != -1)
								spField.breakBy.set(spBreakBy - 1);
						}else if(i > spRefer && i <= spBreakBy)
							spField.breakBy.set(spBreakBy - 1);

						if(depth.get() == i){
							customData.add(fld);
							customData.add(condFormattingLogic.getConditionalFormatting(fld));
						}else if(depth.get() > i)
							depth.set(depth.get() - 1);
					}else if(depth.get() == i + 1){
						customData.add(fld);
						customData.add(condFormattingLogic.getConditionalFormatting(fld));
					}else if(depth.get() > i + 1)
						depth.set(depth.get() - 1);
				}else{
					if(depth.get() == i + 1){
						customData.add(fld);    
						customData.add(condFormattingLogic.getConditionalFormatting(fld));
					}else if(depth.get() > i + 1)
						depth.set(depth.get() - 1);
				}    		      					
			}else if(obj instanceof JetRptCTHdLabelField){
				JetRptCTHdLabelField label = (JetRptCTHdLabelField)obj;
				if(label.isXheader.get() == b){
					if(label.depth.get() == i + 1){
						customData.add(label);
						// Labels are saved with an empty formatting vector so every entry stays an
						// object, formatting pair.
						customData.add(new Vector(0));
					}else if(label.depth.get() > i + 1)
						label.depth.set(label.depth.get() - 1);					
				}					
			}else if(obj instanceof JetRptCTHdDBField){
				JetRptCTHdDBField db = (JetRptCTHdDBField)obj;
				if(db.isXheader.get() == b){
					if(db.depth.get() == i){
						customData.add(db);
						customData.add(condFormattingLogic.getConditionalFormatting(db));
					}else if(db.depth.get() > i) 
						db.depth.set(db.depth.get() - 1);					
				}					
			}else if(obj instanceof JetRptCTHdDBTitleField){
				JetRptCTHdDBTitleField t = (JetRptCTHdDBTitleField) obj;
				if(t.isXheader.get() == b){
					if(t.depth.get() == i) {
						customData.add(t);
						customData.add(new Vector(0));
					}else if(t.depth.get() > i)
						t.depth.set(t.depth.get() - 1);
				}
			}else if(obj instanceof JetRptCTHdTextField){
				if(obj instanceof JetRptCTHdDBTitleField) continue;
				if(obj instanceof JetRptCTHdLabelField) continue;
				
				JetRptCTHdTextField t = (JetRptCTHdTextField) obj;
				if(t.isXheader.get() == b){
					int size = b ? columnFlds.size() : rowFlds.size();					
					// With a single level on this axis, text fields are neither removed nor
					// shifted.
					if(size > 1){
						// Removing the last level drops the text at depth i itself, with nothing
						// above it to shift.
						if(i == size - 1){
							if(t.depth.get() == i){
								customData.add(t);
								customData.add(new Vector(0));
							}
						}else if(t.depth.get() == i + 1){
							customData.add(t);
							customData.add(new Vector(0));
						}else if(t.depth.get() > i + 1)
							t.depth.set(t.depth.get() - 1);
					}
				}
			}
		}
		
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		int length = customData.size();
		// Objects are removed only after the whole scan, so the children vector is not modified
		// while being walked.
		for(int k = 0; k < length; k += 2) {
			logic.remove((JetObject) customData.get(k));
		}    		

		// The formatting of the objects that remain is captured after removal. restoreHeaderLevel
		// reapplies it.
		Vector vOld = collectConditionalFormatting(universe, tab);

		CrosstableGeometryState state = new CrosstableGeometryState(tab);
		CrosstabLogicImpl c = new CrosstabLogicImpl();
		c.compile(tab, state);
		Vector ret = new Vector(3);
		ret.add(customData);
		ret.add(vOld);
		ret.add(removedInfos);
		return ret;
	}
	
}

package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetProperty;
import jet.icontrols.PropValueInfo;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectInfo.AggFieldKey;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTObjectPropertyInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.JPropValueFullInfoImpl;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;

public class CrosstabLogicImpl extends DataContainerLogicImpl implements CrosstabLogic {

	/** Names of the properties that are copied onto a crosstab child field.
	   * @param   chd	the field the names are meant for
	   * @return  the property names
	   */
	private Vector booleanValue(JetRptObject chd) {
		
		// A new list is built on every call, so callers may change it.
		Vector v =  new Vector();
		if(chd instanceof JetRptCTHdTextField 
				&& !(chd instanceof JetRptCTHdDBTitleField)
				&& !(chd instanceof JetRptCTHdLabelField)) {
			// Text is copied only to plain text fields. Title and label fields keep the text they
			// were created with.
			v.add("Text");
		}
		v.add("Width");
		v.add("Height");
		v.add("Background");
		v.add("Foreground");
		v.add("Style");
		v.add("id");
		v.add("class");
		v.add("padding-top");
		v.add("padding-bottom");
		v.add("padding-left");
		v.add("padding-right");
		v.add("BorderWidth");
		v.add("TopLine");
		v.add("BottomLine");
		v.add("LeftLine");
		v.add("RightLine");
		v.add("Shadow");
		v.add("BorderColor");
		v.add("ShadowColor");
		v.add("PatternColor");
		v.add("PatternStyle");
		v.add("FontFace");
		v.add("FontSize");
		v.add("Bold");
		v.add("Italic");
		v.add("StrikeOut");
		v.add("Underline");
		v.add("Format");
		v.add("MaxWidth");
		v.add("WordWrap");
		v.add("TransWhileToHtml");
		v.add("VerticalAlignment");
		v.add("HorizontalAlignment");
		v.add("ExportToDHTML");
		v.add("Suppressed");
		v.add("SuppressedIfNoRecords");
		v.add("RecordLocation");
		v.add("ExportToCSV");
		v.add("ExportToXLS");
		v.add("Link");
		v.add("EnableHyperlinkOnPDF");
		v.add("EnableHyperlinkOnExcel");
		v.add("EnableHyperlinkOnHTML");
		v.add("TransferStyle");
		v.add("GotoDetail");
		v.add("FilterOptions");
		v.add("DataMappingFile");
		v.add("SuppressedIfNull");
		v.add("DisplayNull");
		v.add("ValueDelimiter");
		v.add("CacheValue");
		v.add("ExportToPDF");
		v.add("ExternalCSSClassValue");
		v.add("ExternalID");
		v.add("ExternalStyle");
		v.add("ExternalAccessKey");
		v.add("ExternalDir");
		v.add("ExternalTabIndex");
		v.add("ExternalTitle");
		v.add("LongDesc");
		v.add("Lang");
		v.add("HrefLang");
		v.add("Abbr");
		v.add("Axis");
		v.add("Headers");
		v.add("Scope");
		v.add("isExpandData");
		v.add("ExpandData");
		v.add("LinkTargetCompCondition");
		v.add("LinkDefTargetCompInst");
		v.add("LinkTargetComponent");
		v.add("LinkURLTargetFrame");
		v.add("DetailFields");
		v.add("AutoFit");
		return v;
	}
	
	/** Applies the stored properties, renderer and refmode to a header text field.
	   * @param   hashtable	stored property values
	   * @param   html	the field to update
	   * @return  true if any property was applied
	   */
	private boolean boundaryValue(Hashtable hashtable, JetRptCTHdTextField html) {
		boolean flag = false;
		// An empty table returns false before the field is touched. Any non-empty table returns
		// true.
		if(hashtable.size() <= 0)
			return flag;
		
		// The list gives the property names to apply. Stored keys outside it are ignored.
		Vector v =booleanValue(html);
		checkCoordinateValid(hashtable, html, v);
		//set renderer
		RptRenderer toRenderer = (RptRenderer)hashtable.get("RENDERER_PROPERTY_NAME");
		if(toRenderer != null) {
			// The renderer is switched first so the stored render properties land on the new
			// renderer.
			RptRenderer to = ObjectLogicFactory.getModeRendererLogic().changeRenderer(html, toRenderer.getRenderType());
			for (Iterator iter = toRenderer.getRenderProperties().values().iterator(); iter.hasNext();) {
				JetProperty property = (JetProperty) iter.next();
				to.setRenderValueByProperty(property);
			}
		}
		//set refmode
		Object refmode = hashtable.get("RENDERER_REFMODE_NAME");
		// The refmode is set even when none is stored, so a null value reaches setObject.
		html.refMode.setObject(refmode);
		flag = true;
		return flag;
	}
	
	/**
	 * 		Applies the stored field, title or total properties of a header info to the field.
	 * @param info
	 * @param field
	 * @return true if any property was applied
	 */
	private boolean boundedSpecialDataset(CTHdFldInfo info, JetRptObject field) {
		Vector v = booleanValue(field);
		CTObjectPropertyInfo conditionInfo = null;
		Hashtable property = null;
		boolean flag = false;
		// The title test comes before the text-field test. A field that matches both takes the
		// title properties.
		if(field instanceof JetRptCTHdDBField) {
			property = info.getProperties();
			conditionInfo = info.getFieldPropertyInfos();		
		} else if(field instanceof JetRptCTHdDBTitleField) {
			property = info.getTitleFieldProperties();
			conditionInfo = info.getTitlePropertyInfos();	
		} else if(field instanceof JetRptCTHdTextField) {
			property = info.getTotalFieldProperties();
			conditionInfo = info.getTotalPropertyInfos();	
		}
		// An empty or missing table leaves the field as it is, but the conditional links below are
		// still applied.
		if(property == null || property.size() == 0) {
			;
		} else {
			checkCoordinateValid(property, field, v);
			//set renderer
			RptRenderer toRenderer = (RptRenderer)property.get("RENDERER_PROPERTY_NAME");
			if(toRenderer != null) {
				RptRenderer to = ObjectLogicFactory.getModeRendererLogic().changeRenderer(field, toRenderer.getRenderType());
				for (Iterator iter = toRenderer.getRenderProperties().values().iterator(); iter.hasNext();) {
					JetProperty p = (JetProperty) iter.next();
					to.setRenderValueByProperty(p);
				}
			}
			//set refmode
			Object refmode = property.get("RENDERER_REFMODE_NAME");
			((JRObjectTemplate)field).refMode.setObject(refmode);
			flag = true;
		}
		if(conditionInfo!= null) {
			((JetRptField)field).getLinkableSetor().setEnableConditionLink(
					conditionInfo.isEnableConditionalLink(), null);
			((JetRptField)field).getLinkableSetor().setConditionalLinkValue(
					conditionInfo.getConditionalLinks(), null);
		}
		return flag;
	}
	
	/**
	 * 		Applies the stored properties of an aggregate to the aggregate field.
	 * @param info
	 * @param field
	 * @param key
	 * @return true if any property was applied
	 */
	private boolean breakBy(CTSumFldInfo info,JetRptCTAggField field, AggFieldKey key) {
		Vector v = booleanValue(field);
		boolean flag = false;
		// The aggregate table must not be null, since its size is read directly.
		Hashtable p = info.getAggFieldProperties(key);
		CTObjectPropertyInfo conditionInfo = info.getAggFldPropertyInfos(key);
		if(p.size() == 0) {
			;
		} else {
			// The info is passed so that keys the info holds itself are not overwritten.
			checkCTFormulaSyntax(p, field, v, info);
			//set renderer
			RptRenderer toRenderer = (RptRenderer)p.get("RENDERER_PROPERTY_NAME");
			if(toRenderer != null) {
				RptRenderer to = ObjectLogicFactory.getModeRendererLogic().changeRenderer(field, toRenderer.getRenderType());
				for (Iterator iter = toRenderer.getRenderProperties().values().iterator(); iter.hasNext();) {
					JetProperty property = (JetProperty) iter.next();
					to.setRenderValueByProperty(property);
				}
			}
			//set refmode
			Object refmode = p.get("RENDERER_REFMODE_NAME");
			field.refMode.setObject(refmode);
			flag = true;
		}
		if(conditionInfo!= null) {
			field.getLinkableSetor().setEnableConditionLink(
					conditionInfo.isEnableConditionalLink(), null);
			field.getLinkableSetor().setConditionalLinkValue(
					conditionInfo.getConditionalLinks(), null);
		}
		return flag;
	}

	
	/**
	 * Applies the stored title properties to a label field.
	 * @param info
	 * @param html
	 * @param key
	 * @return true if any property was applied
	 */
	private boolean changeRenderer(CTSumFldInfo info, 
			JetRptCTHdLabelField html, Object key) {
		Vector v =booleanValue(html);
		boolean flag = false;
		Hashtable p = info.getTitleFieldProperties(key);
		CTObjectPropertyInfo conditionInfo = info.getLabelPropertyInfos(key);
		// Label fields receive only the listed properties and links, never a renderer or refmode.
		if(p.size() == 0) {
			;
		} else {
			checkCoordinateValid(p, html, v);
			flag = true;
		}
		if(conditionInfo!= null) {
			html.getLinkableSetor().setEnableConditionLink(
					conditionInfo.isEnableConditionalLink(), null);
			html.getLinkableSetor().setConditionalLinkValue(
					conditionInfo.getConditionalLinks(), null);
		}
		return flag;
	}
	
	/** Copies the value and the change markers of one property onto another. */
	void copyPropperties(JetProperty from, JetProperty to) {
		// When the source is a JetColumnName, the target must be one as well, or the cast below
		// fails.
		to.setUnitValue(from.toUnitString());
		if(from instanceof JetColumnName) {
			((JetColumnName)to).setDispName(((JetColumnName)from).getDispName());
		}
		// Change markers are copied only when set. Markers already on the target are never cleared
		// here.
		if(from.isChangeByOther()) {
			to.setChangeByObject(from.getChangeByObject(), from.getChangeByOtherType());
		}
		if(from.isChangeByBL()) {
			to.setChangeByBL(from.getChangeByBL(), from.getChangeByBLType());
		}
		if(from.isChagneByFmtt()) {
			to.setChangeByFmtt(from.getChangeByFmtt());
		}
	}
	
	/** Copies the listed stored properties onto the object, skipping those the info holds itself. */
	private void checkCTFormulaSyntax(Hashtable hashtable, JetRptObject object, Vector names, CTSumFldInfo info) {
		for(int index = 0; index < names.size(); index++) {
			String key = (String)names.get(index);
			// A key the info returns a property for is skipped. Stored values here must be
			// JetProperty, or the cast fails.
			if(hashtable.containsKey(key) && (info == null || info.getProperty(key) == null)) {
				JetProperty p = object.nameToProperty(key);
				JetProperty value = (JetProperty)hashtable.get(key);
				if(value != null && p != null)
					copyPropperties(value, p);
			}
		}
	}
	
	/** Applies the listed stored properties or property values onto the object. */
	private void checkCoordinateValid(Hashtable hashtable, JetRptObject object, Vector names) {
		for(int index = 0; index < names.size(); index++) {
			String key = (String)names.get(index);
			if(hashtable.containsKey(key)) {
				JetProperty p = object.nameToProperty(key);
				Object value = hashtable.get(key);
				if(value == null || p == null)
					continue;
				// Values of other types are ignored.
				if(value instanceof JetProperty) {
					copyPropperties((JetProperty)value, p);
				} else if(value instanceof PropValueInfo) {
					// The full info first sets the raw string, then the parsed value is applied.
					// Any other PropValueInfo must be a JPropValueInfoImpl, or the cast fails.
					if(value instanceof JPropValueFullInfoImpl)
						p.setUnitValue(((JPropValueFullInfoImpl)value).getOriString());
					basicComponentLogic.setJetPropertyValue(p, (JPropValueInfoImpl)value);
				}
			}
		}
	}
	
	/** Names of the properties taken over from the stored values of a header field. */
	private Vector basicComponentLogic() {
		Vector vector = new Vector();
		vector.add("SQLType");
		vector.add("padding-right");
		vector.add("RightLine");
		vector.add("HorizontalAlignment");
		vector.add("PatternStyle");
		vector.add("Format");
		vector.add("Precision");
		vector.add("Bold");
		vector.add("AutoFit");
		vector.add("GUIField");
		vector.add("padding-bottom");
		vector.add("Array");
		vector.add("Name");
		vector.add("ShadowColor");
		vector.add("BottomLine");
		vector.add("padding-top");
		vector.add("Description");
		vector.add("BorderWidth");
		vector.add("Background");
		vector.add("Scale");
		vector.add("DisplayWidth");
		vector.add("VerticalAlignment");
		vector.add("PatternColor");
		vector.add("TopLine");
		vector.add("FontSize");
		vector.add("Underline");
		vector.add("LeftLine");
		vector.add("Nullable");
		vector.add("FontFace");
		vector.add("Alignment");
		vector.add("padding-left");
		vector.add("WordWrap");
		vector.add("Italic");
		vector.add("StrikeOut");
		vector.add("BorderColor");
		vector.add("Currency");
		vector.add("Foreground");
		vector.add("Shadow");
		
		return vector;
	}
	
	private void bgColor(JetRptCTHdDBField field, Hashtable hashtable) {
		Vector v = this.basicComponentLogic();
		for(int index=0; index < v.size(); index++) {
			String key = (String)v.get(index);
			if(hashtable.containsKey(key)) {
				JetProperty p =  field.nameToProperty(key);
				Object value =   hashtable.get(key);
				if(p == null || value == null)
					continue;
				// Blank strings are skipped so the field keeps its current value. Values other
				// than String or PropValueInfo are ignored.
				if(value instanceof String) {
					String str = (String)value;
					if(str.trim().length() > 0)
						p.setUnitValue((String)value);
				} else if(value instanceof PropValueInfo) {
					p.setUnitValue(((PropValueInfo)value).toUnitString());
				}
			}
		}
	}
	
	/**
	 * Lays the aggregate fields of the crosstab out in a grid.
	 * @param t
	 * @param verticalCount	vertical dimension depth
	 * @param horizonCount	horizon dimension depth
	 * @param colCount			aggfield count
	 * @return the aggregate fields by row and column
	 */
	private JetRptCTAggField[][] blColumnName(
			JetRptCTCrossTab t, 
			int verticalCount, int horizonCount,
			int colCount) {
		// An aggregate count of zero gives an empty grid, so callers must check the row count
		// before reading the first row.
		if(colCount == 0)
			return new JetRptCTAggField[0][0];
		boolean repeatAgg				= t.repeatAgg.get();
		boolean isHorizon				= t.verticalLayout.get();
		int count								= t.boundaryValue.get();
		Vector  childs				= t.getChildren();
		JetRptCTAggField[][] aggfields = null;
		int rightIndex = 0;
		int indexCount = 0;
		// Wrapping is used only when the wrap count is positive, smaller than the aggregate count
		// and aggregates are not repeated. Otherwise every aggregate of a depth shares one row or
		// column.
		if(	count > 0					//large than zero 
				&& count < colCount	//smaller than agg field count
				&& !repeatAgg				//not repeat agg field
		) {
			// This is the number of wrapped lines, rounded up. For example, 5 aggregates wrapped
			// by 2 give 5/2 = 2 plus 1 for the remainder, so 3.
			int horizon			= colCount / count;
			if(colCount % count != 0) {
				horizon += 1;
			}
			if(isHorizon) {
				// Each depth gets a block of horizon rows and count columns, with the deepest
				// level in block 0. With verticalCount 1, horizonCount 1, count 2 and 5
				// aggregates, the grid is 6 by 4. Aggregate 3 at depth 0/0 lands at row 3*1+3/2 =
				// 4 and column 2*1+3%2 = 3.
				aggfields	=	new JetRptCTAggField[horizon*(verticalCount+1)][(horizonCount+1)*count];
				for(int index = 0; index < childs.size(); index++) {
					Object   obj = childs.get(index); 
					if(obj instanceof JetRptCTAggField) {
						JetRptCTAggField ctagg = (JetRptCTAggField)obj;
						int tmp						= ctagg.index.get();//index 
						int xdepth						= ctagg.xdepth.get();
						int ydepth						= ctagg.ydepth.get();
						int row								= horizon*(verticalCount-xdepth)+tmp/count;
						int col								= count*(horizonCount-ydepth)+tmp%count;
						// The aggregate index must be below colCount, xdepth must be within
						// 0..verticalCount and ydepth within 0..horizonCount, or this store throws
						// ArrayIndexOutOfBoundsException. Cells no aggregate maps to stay null.
						aggfields[row][col] = ctagg;
					}
				}
			} else {
				// This is the transposed layout: count rows and horizon columns per depth block.
				// Index modulo count picks the row and index divided by count picks the column.
				aggfields	 =	new JetRptCTAggField[(verticalCount+1)*count][horizon*(horizonCount+1)];
				for(int index = 0; index < childs.size(); index++) {
					Object   obj = childs.get(index); 
					if(obj instanceof JetRptCTAggField) {
						JetRptCTAggField ctagg = (JetRptCTAggField)obj;
						int name						= ctagg.index.get();
						int xdepth						= ctagg.xdepth.get();
						int ydepth						= ctagg.ydepth.get();
						int row								= count*(verticalCount-xdepth)+name%count;
						int col								= horizon*(horizonCount - ydepth) + name/count;
						aggfields[row][col] = ctagg;
					}
				}
			}
		} else {
			if(isHorizon) {
				aggfields	=	new JetRptCTAggField[verticalCount+1][(horizonCount+1)*colCount];
				for(int index = 0; index < childs.size(); index++) {
					Object   obj = childs.get(index); 
					if(obj instanceof JetRptCTAggField) {
						JetRptCTAggField ctagg = (JetRptCTAggField)obj;
						int tmp						= ctagg.index.get();
						int xdepth						= ctagg.xdepth.get();
						int ydepth						= ctagg.ydepth.get();
						int row								= verticalCount-xdepth;
						// Without repeating, all aggregates of one depth sit side by side. With
						// colCount 2 and horizonCount 1, aggregate 0 at depth 0 goes to column 2.
						int col								= colCount*(horizonCount - ydepth) + tmp;
						// With repeating, all depths of one aggregate sit side by side. With
						// horizonCount 1, aggregate 0 at depth 0 goes to column 1 and aggregate 1
						// to column 3.
						if(repeatAgg)
							col								= (horizonCount+1)*tmp + horizonCount - ydepth;
						aggfields[row][col] = ctagg;
					}
				}
			} else {
				aggfields	=	new JetRptCTAggField[(verticalCount+1)*colCount][horizonCount+1];
				for(int index = 0; index < childs.size(); index++) {
					Object   obj = childs.get(index); 
					if(obj instanceof JetRptCTAggField) {
						JetRptCTAggField ctagg = (JetRptCTAggField)obj;
						int tmp						= ctagg.index.get();
						int xdepth						= ctagg.xdepth.get();
						int ydepth						= ctagg.ydepth.get();
						int row								= colCount*(verticalCount - xdepth) + tmp;
						if(repeatAgg)
							row							= (verticalCount+1)*tmp + verticalCount - xdepth;
						int col								= horizonCount-ydepth;
						aggfields[row][col] = ctagg;
					}
				}	
			}
		}
		return aggfields;
	}
	
	/** Gives the aggregate fields of each row the same width and of each column the same height,
	 *  and evens out the label fields. */
	private void blMainColumn(JetRptCTCrossTab t, int depth, int colCount, int autoHeight) {
		// The arguments are passed by position as the vertical depth, the horizontal depth and the
		// aggregate count.
		JetRptCTAggField[][]  aggfields	 = blColumnName(t, depth, colCount, autoHeight);
		int rowCount = aggfields.length;
		// The guard is needed because the column count is read from the first row.
		if(rowCount > 0) {
			int colLength                      = aggfields[0].length;
			//adjust width
			for(int row = 0; row < rowCount; row++) {
				int maxWidth = 0;
				for(int col = 0; col < colLength; col++) {
					// Cells can be null where no aggregate maps, so they are skipped both when
					// measuring and when setting.
					if(aggfields[row][col] != null) {
						maxWidth = Math.max(maxWidth, aggfields[row][col].width.get());
					}
				}
				for(int col = 0; col < colLength; col++) {
					if(aggfields[row][col] != null) {
						aggfields[row][col].width.set(maxWidth);
					}
				}
			}
			//adjust height
			for(int col = 0; col < colLength; col++) {
				int maxHeight = 0;
				for(int row = 0; row < rowCount; row++) {
					if(aggfields[row][col] != null) {
						maxHeight = Math.max(maxHeight, aggfields[row][col].height.get());
					}
				}
				for(int row = 0; row < rowCount; row++) {
					if(aggfields[row][col] != null) {
						aggfields[row][col].height.set(maxHeight);
					}
				}
			}
		}
		
		Vector                              childs = t.getChildren();
		// The maximums start at 0, so without label fields nothing is changed. Only one dimension
		// of the labels is evened out, chosen by verticalLayout.
		int maxHeight =0;
		int maxWidth   =0;
		for(int index = 0; index < childs.size(); index++) {
			Object   obj = childs.get(index); 
			if(obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField ctagg = (JetRptCTHdLabelField)obj;
				if(t.verticalLayout.get()) {
					maxWidth = Math.max(maxWidth, ctagg.width.get());
				} else {
					maxHeight = Math.max(maxHeight, ctagg.height.get());
				}
			}
		}
		for(int index = 0; index < childs.size(); index++) {
			Object   obj = childs.get(index); 
			if(obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField ctagg = (JetRptCTHdLabelField)obj;
				if(t.verticalLayout.get()) {
					ctagg.width.set(maxWidth);
				} else {
					ctagg.height.set(maxHeight);
				}
			}
		}
	}
	
	/** Creates an empty header text field.
	   * @param   depth
	   * @param   isRowHeader
	   * @return  the new field
	   */
	private JetRptCTHdTextField clearBrowserIExpression(int depth, boolean isRowHeader) {
		JetRptCTHdTextField clearField = (JetRptCTHdTextField)ObjectLogicFactory.getSimpleComponentLogic().createField(JetRptCTHdTextField.class, "", 0);
		clearField.setEditable();
		clearField.isXheader.set(isRowHeader);
		clearField.depth.set(depth);
		// A row header gets the scope "Column" and a column header gets "Row".
		if(isRowHeader)
			clearField.scope.set("Column");
		else
			clearField.scope.set("Row");
		return clearField;		
	}

	/**
	 *third is text 
	 * @param depth
	 * @param isXHeader
	 * @param third
	 * @return the new title field
	 */
	private JetRptCTHdDBTitleField clearBrowserJetFilterExpression(int depth, boolean isXHeader, String third) {
		JetRptCTHdDBTitleField clearField = (JetRptCTHdDBTitleField)ObjectLogicFactory.getSimpleComponentLogic().createField(JetRptCTHdDBTitleField.class, "", 0);
		clearField.setEditable();
		clearField.depth.set(depth);
		clearField.isXheader.set(isXHeader);
		clearField.text.set(third);
		// The default size is the same as for new label fields.
		clearField.width.setUnitValue(4800);
		clearField.height.setUnitValue(1037);
		return clearField;
	}

	/**
	 * Creates aggregate info from the summary info, or an empty one when there is none.
	 * @param depth
	 * @param info
	 * @return the new aggregate info
	 */
	private JetRptCTAggInfo clearDrillIExpression(int depth, CTSumFldInfo info) {
		JetRptCTAggInfo aggField = new JetRptCTAggInfo();
		aggField.setEditable();
		// With info, the index comes from the depth argument. Without info, every value is empty
		// or 0 rather than null.
		if(info != null) {
			aggField.aggFunc.set(info.get_aggFunc());
			aggField.field.set(info.get_relativeField());
			aggField.label.set(info.get_label());
			aggField.index.set(depth);
			aggField.blColumnName.set(info.get_blColumnName());
			aggField.mDMName.set(info.get_MDMName());
		} else {
			aggField.aggFunc.set("");
			aggField.field.set("");
			aggField.label.set("");
			aggField.index.set(0);
			aggField.blColumnName.set("");
			aggField.mDMName.set("");
		}
		return aggField;
	}
	
	/**
	 * Creates a header label field.
	 * @param depth
	 * @param isXHeader
	 * @param index
	 * @param third
	 * @return the new label field
	 */
	private JetRptCTHdLabelField clearDrillJetFilterExpression(int depth, boolean isXHeader, int index , String third) {
		JetRptCTHdLabelField clearField = (JetRptCTHdLabelField)ObjectLogicFactory.getSimpleComponentLogic().createField(JetRptCTHdLabelField.class,"", 0);
		clearField.setEditable();
		clearField.isXheader.set(isXHeader);
		clearField.depth.set(depth);
		clearField.index.set(index);
		clearField.text.set(third);
		clearField.width.setUnitValue(4800);
		clearField.height.setUnitValue(1037);
		return clearField;
	}
	
	/** Creates a header DB field from the header info.
	   * @param   depth
	   * @param   fieldInfo
	   * @return  the new field
	   */
	private JetRptCTHdDBField checkExpressionSyntax(int depth, CTHdFldInfo fieldInfo) {
		JetRptCTHdDBField clearField = (JetRptCTHdDBField)ObjectLogicFactory.getSimpleComponentLogic().createField(JetRptCTHdDBField.class, 0);
		clearField.setEditable();
		// The ColumnName property is looked up by name. The header info must not be null.
		clearField.nameToProperty("ColumnName").set(fieldInfo.get_fldname());
		clearField.sortOrder.set(fieldInfo.get_sortOrder());
		clearField.isXheader.set(fieldInfo.get_isXheader());
		clearField.depth.set(depth);
		clearField.bgColor.set(fieldInfo.get_bgColor());
		clearField.blColumnName.set(fieldInfo.get_blColumnName());
		clearField.dimensionName.set(fieldInfo.get_dimensionName());
		return clearField;		
	}
}

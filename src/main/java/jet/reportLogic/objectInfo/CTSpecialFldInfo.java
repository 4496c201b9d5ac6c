/*
 * Describes one special aggregate cell of a crosstab by adding six settings to CTSumFldInfo: type,
 * break-by, refer, function, refer index and an x-header flag. getAllAggFieldProperties fills
 * these settings and several property maps from the crosstab's child objects that match one
 * expression index. The setters flag an existing (not new) field as replaced when a value changes.
 * compare merges these six settings into the superclass comparison, and duplicate copies them into
 * a fresh instance.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdLabelField;
import jet.reportLogic.objectLogic.ConditionalFormattingLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class CTSpecialFldInfo extends CTSumFldInfo {
	/**
	 * Bit flags that choose which header name is tried first. Nothing in this class reassigns
	 * nameMode, so names come from the column name first and fall back to the field name.
	 */
	private static int PREFER_BL_COLUMN_NAME = 0x01;
	private static int PREFER_FLD_NAME = 0x02;
	private static int nameMode = PREFER_BL_COLUMN_NAME;

	private int type, breakBy, refer, function, referIndex;
	private boolean isX;
	private String children;
	private String columnName;
	private String componentCurrentRenderer;
	
	public int get_type() {
		return type;
	}

	public void set_type(int type) {
		// Only an instance that is not new is marked replaced, and only when the value actually
		// changes. Setting the same value leaves the flag as it was, and no setter here ever
		// clears it.
		if (!isNew && this.type != type) {
			this.isReplaced = true;
		}
		this.type = type;
	}

	public int get_breakBy() {
		return breakBy;
	}

	public void set_breakBy(int breakBy) {
		if (!isNew && this.breakBy != breakBy) {
			this.isReplaced = true;
		}
		this.breakBy = breakBy;
	}

	public int get_refer() {
		return refer;
	}

	public void set_refer(int refer) {
		if (!isNew && this.refer != refer) {
			this.isReplaced = true;
		}
		this.refer = refer;
	}

	public int get_function() {
		return function;
	}

	public void set_function(int function) {
		if (!isNew && this.function != function) {
			this.isReplaced = true;
		}
		this.function = function;
	}

	public int get_referIndex() {
		return referIndex;
	}

	public void set_referIndex(int referIndex) {
		if (!isNew && this.referIndex != referIndex) {
			this.isReplaced = true;
		}
		this.referIndex = referIndex;
	}

	public boolean get_isX() {
		return isX;
	}

	public void set_isX(boolean isX) {
		if (!isNew && this.isX != isX) {
			this.isReplaced = true;
		}
		this.isX = isX;
	}

	public CTSpecialFldInfo(JetRptCTCrossTab ctExpObj,
			JetRptCTAggSpecialField ctExpField, Vector left_label,Vector top_label) {
		super(ctExpObj, ctExpField, left_label, top_label);
	}

	/**
	 * Scans every child of the crosstab. Header label fields whose index equals expindex record
	 * copied properties and conditional-link info under a header key. Special aggregate fields
	 * with that index load the six settings, then store properties, link info and conditional
	 * formats under an AggFieldKey.
	 */
	protected void getAllAggFieldProperties(JetRptCTCrossTab ctExpObj,
			int expindex, Vector left_label, Vector top_label) {
		Object object;
		Vector children = ctExpObj.getChildren();

		for (int i = 0; i < children.size(); i++) {
			object = children.get(i);
			if (object instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField ctLabelField = (JetRptCTHdLabelField) object;
				int index = ctLabelField.index.get();
				int depth = ctLabelField.depth.get();
				if (index == expindex) {
					Hashtable copyJetProperties = new Hashtable();
					copyAllJetProperties(ctLabelField.getProperties(),copyJetProperties);
					// A positive depth points at header level depth-1. Vertical layouts use left
					// labels, others use top labels. For depth 3 the list needs at least 3
					// entries, otherwise label stays null and nothing is recorded. Depth 0 or
					// below is stored under "GRAND_TOTAL".
					if(depth > 0){
						CTHdFldInfo label = null;
						if(ctExpObj.verticalLayout.get()){
							if(left_label.size()-1 >= depth-1)
								label = (CTHdFldInfo)left_label.get(depth-1);
						}else{
							if(top_label.size()-1 >= depth-1)
								label = (CTHdFldInfo)top_label.get(depth-1);
						}
						if(label != null){
							this.titleFieldProperties.put(label, copyJetProperties);
							CTObjectPropertyInfo info = new CTObjectPropertyInfo();
							info.setEnableConditionalLink(ctLabelField.isEnableConditionalLink());
							info.setConditionalLinks(ctLabelField.getConditionalLinkValue());
							this.allLabelPropertyInfos.put(label,info);
						}
					}else{
						this.titleFieldProperties.put("GRAND_TOTAL", copyJetProperties);
						CTObjectPropertyInfo info = new CTObjectPropertyInfo();
						info.setEnableConditionalLink(ctLabelField.isEnableConditionalLink());
						info.setConditionalLinks(ctLabelField.getConditionalLinkValue());
						this.allLabelPropertyInfos.put("GRAND_TOTAL",info);
					}
				}
			} else if (object instanceof JetRptCTAggSpecialField) {
				JetRptCTAggSpecialField ctExpField0 = (JetRptCTAggSpecialField) object;
				// Blank special fields are skipped before their index is read, so they never add a
				// key.
				if (ctExpField0.isBlank())
					continue;

				int index = ctExpField0.index.get();
				int xdepth = ctExpField0.xdepth.get();
				int ydepth = ctExpField0.ydepth.get();
				if (index == expindex) {
					this.function = ctExpField0.function.get();
					this.breakBy = ctExpField0.breakBy.get();
					this.refer = ctExpField0.refer.get();
					this.referIndex = ctExpField0.referIndex.get();
					this.isX = ctExpField0.isXheader.get();
					this.type = ctExpField0.type.get();

					Vector xHeaderNames = new Vector();
					Vector yHeaderNames = new Vector();
					// Collects the names of the first xdepth top headers, outermost first. With
					// xdepth 2 the list holds the names of top_label entries 0 and 1.
					if (xdepth != 0 && top_label.size() > 0) {
						for (int count = 0; count <= xdepth - 1; count++) {
							String name = null;
							if ((nameMode & PREFER_BL_COLUMN_NAME) != 0) {
								name = ((CTHdFldInfo) top_label.get(count))
										.get_blColumnName();
								// The field name replaces the column name when the column name is
								// null or empty.
								if (name == null || name.length() == 0)
									name = ((CTHdFldInfo) top_label.get(count))
											.get_fldname();
							} else if ((nameMode & PREFER_FLD_NAME) != 0) {
								name = ((CTHdFldInfo) top_label.get(count))
										.get_fldname();
								if (name == null || name.length() == 0)
									name = ((CTHdFldInfo) top_label.get(count))
											.get_blColumnName();
							}
							xHeaderNames.add(name);
						}
					}
					// Builds the same list from the left headers, limited to ydepth levels.
					if (ydepth != 0 && left_label.size() > 0) {
						for (int count = 0; count <= ydepth - 1; count++) {
							String name = null;
							if ((nameMode & PREFER_BL_COLUMN_NAME) != 0) {
								name = ((CTHdFldInfo) left_label.get(count))
										.get_blColumnName();
								if (name == null || name.length() == 0)
									name = ((CTHdFldInfo) left_label.get(count))
											.get_fldname();
							} else if ((nameMode & PREFER_FLD_NAME) != 0) {
								name = ((CTHdFldInfo) left_label.get(count))
										.get_fldname();
								if (name == null || name.length() == 0)
									name = ((CTHdFldInfo) left_label.get(count))
											.get_blColumnName();
							}
							yHeaderNames.add(name);
						}
					}
					// The explicit column name is used when it is set. A null value falls back to
					// getColumnName.
					String columnName = ctExpField0.blColumnName.get() == null ? ctExpField0
							.getColumnName()
							: ctExpField0.blColumnName.get();
							// Turns the numeric function code into the name used in the key: 0
							// Percentage, 1 Permillage, 2 Difference. Any other code leaves an
							// empty string.
							int temp = ((Integer) ctExpField0.function.get()).intValue();
							String function = "";
							if (temp == 0) {
								function = "Percentage";
							} else if (temp == 1) {
								function = "Permillage";
							} else if (temp == 2) {
								function = "Difference";
							}
							AggFieldKey key = new AggFieldKey(xHeaderNames, yHeaderNames,
									ctExpField0.getUseTypeValue(), columnName, function);
							Hashtable copyJetProperties = new Hashtable();
							copyAllJetProperties(ctExpField0.getProperties(),
									copyJetProperties);
							// The current renderer and the mode are stored in the same table as
							// the copied properties, under fixed key names.
							copyJetProperties.put("RENDERER_PROPERTY_NAME",ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(ctExpField0));
							copyJetProperties.put("RENDERER_REFMODE_NAME",ctExpField0.getJetRptMode());
							this.aggFieldProperties.put(key, copyJetProperties);	
							CTObjectPropertyInfo info = new CTObjectPropertyInfo();
							info.setEnableConditionalLink(ctExpField0.isEnableConditionalLink());
							info.setConditionalLinks(ctExpField0.getConditionalLinkValue());
							this.allAggFldPropertyInfos.put(key,info);

							JetRptCTAggSpecialField rptObject = ctExpField0;
							ConditionalFormattingLogic logic = ObjectLogicFactory.getConditionalFormattingLogic();
							Vector conditionalFMTs;
							// If building the conditional formats fails, the error is logged at
							// level 2 when that level is on. The key then has no
							// conditional-format entry, although its property maps are already
							// filled.
							try {
								conditionalFMTs = logic.getConditionalFormatting(rptObject);
								this.conditionalFormatInfos.put(key,conditionalFMTs);
							} catch (ConditionException e) {
								if(JRLog.isError(2))
									JRLog.error(2,e);
							}
				}
			}
		}
	}

	public CTSpecialFldInfo() {
	}

	/**
	 * Assigns the fields directly rather than through the setters, so isReplaced is not touched.
	 */
	public CTSpecialFldInfo(String aggFunc, String relativeField,
			String label, int type, int breakBy, int refer, int function,
			boolean isX, int referIndex) {
		super(aggFunc, relativeField, label);
		this.type = type;
		this.breakBy = breakBy;
		this.refer = refer;
		this.function = function;
		this.isX = isX;
		this.referIndex = referIndex;
	}

	/*
	 * Return value: =0, the same; <0, the negative result of
	 * CTSumFldInfo.compare; =2, different, so must be deleted and created;
	 * =3, only the comparison of CTSumFldInfo reported a difference.
	 */
	public int compare(CTSumFldInfo old) {
		// A different subclass always counts as different (2), so the field is deleted and created
		// again.
		if (!(old instanceof CTSpecialFldInfo))
			return 2;

		CTSpecialFldInfo oldSpecial = (CTSpecialFldInfo) old;
		int returnValue = super.compare(old);
		int replace = 0;
		// Any difference in the six special settings forces replacement.
		if (oldSpecial.type != this.type
				|| oldSpecial.breakBy != this.breakBy
				|| oldSpecial.refer != this.refer
				|| oldSpecial.function != this.function
				|| oldSpecial.isX != this.isX
				|| oldSpecial.referIndex != this.referIndex) {
			replace = 1;
		}

		// Examples: super returns 1 and the settings match, giving 3. Super returns 0 and function
		// differs, giving 2. Super returns -1, giving -1 whatever the settings.
		if (returnValue < 0) {
			// a negative result is returned unchanged
		} else if (returnValue == 0) {
			if (replace == 1) {
				returnValue = 2;
			}
		} else if (returnValue > 0) {
			if (replace == 1) {
				returnValue = 2;
			} else
				returnValue = 3;
		}

		return returnValue;
	}

	/*
	 * Creates a new object which has the same content as itself.
	 */
	public CTSumFldInfo duplicate() {
		// The three hash tables are new tables filled with putAll, so they hold the same value
		// objects as the source. Replacing an entry in one copy does not affect the other, but a
		// change inside a shared value shows in both.
		CTSpecialFldInfo special = new CTSpecialFldInfo();
		special.aggFieldProperties = new Hashtable();
		special.aggFieldProperties.putAll(this.aggFieldProperties);
		special.aggFunc = this.aggFunc;
		special.blColumnName = this.blColumnName;
		special.uuid = this.uuid;
		special.indexInstName = this.indexInstName;
		special.isNew = this.isNew;
		special.label = this.label;
		special.MDMName = this.MDMName;
		special.properties = new Hashtable();
		special.properties.putAll(this.properties);
		special.relativeField = this.relativeField;
		special.titleFieldProperties = new Hashtable();
		special.titleFieldProperties.putAll(this.titleFieldProperties);
		special.type = this.type;
		special.breakBy = this.breakBy;
		special.refer = this.refer;
		special.function = this.function;
		special.referIndex = this.referIndex;
		special.isX = this.isX;
		special.children = this.children;
		special.columnName = this.columnName;
		special.componentCurrentRenderer = componentCurrentRenderer;
		return special;
	}

	/**
	 * Lists the inherited function, field and label, then the six special settings in the
	 * constructor's argument order.
	 */
	public String toString() {
		return "CTSpecialFldInfo[" + this.aggFunc + ", " + this.relativeField
				+ "," + this.label + "," + this.type + ", " + this.breakBy
				+ "," + this.refer + "," + this.function + ", " + this.isX
				+ "," + this.referIndex + "]";
	}
}

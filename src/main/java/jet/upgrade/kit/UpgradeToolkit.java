/*
 * Static helpers shared by upgrade tasks. They copy properties between old and new report objects,
 * reshape legacy alignment, border and link settings, and move collected shared objects into a
 * report's containers. They also re-point references to converted objects and compare query infos.
 * copyProperties fills the updatedCommonObjs list with the reference properties it set, and
 * insertAdditionalObjectsToReport and handleOuterReferences later consume lists like it, removing
 * the entries they handle.
 */
package jet.upgrade.kit;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.formula.FormulaInfo;
import jet.icontrols.QueryInfo;
import jet.naming.PropertyNames;
import jet.report.JetLink;
import jet.report.JetRptDataSourceProperty;
import jet.report.JetRptRectangle;
import jet.report.JetRptSubLink;
import jet.report.JetRptTOC;
import jet.report.JetRptView;
import jet.report.JetRptViews;
import jet.report.conditionalFormatting.JetRptConditionalFormatList;
import jet.report.conditionalFormatting.JetRptConditionalFormatSet;
import jet.report.conditionallink.JetRptConditionalLinkList;
import jet.report.conditionallink.JetRptConditionalLinkSet;
import jet.report.mode.JetRptMode;
import jet.report.mode.JetRptModeContainer;
import jet.report.mode.actions.JetRptAction;
import jet.report.mode.actions.JetRptActionContainer;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.universe.JetUUniverse;

/**
 * Upgrade utility tool kit.
 * 
 * 
 */
public class UpgradeToolkit extends BeforeV13D5OnlyToolkit {
	public static final String SUFFIX_REPORT = "_report";
	public static final String SUFFIX_VIEW = "_view";
	public static final String CONVERT_DATASET_INST_NAME = "convert_dataset";
	public static final String CONVERT_SECTION_OBJECT_INST_NAME = "convert_sectionObject";

	/**
	 * copy each property of <code>src</code> to <code>tar</code> unless its
	 * name is one of <code>excludeProps</code>.<br>
	 * 
	 * @param tar
	 * @param src
	 * @param updatedCommonObjs
	 * @param excludeProps
	 */
	public static void copyProperties(JetObject tar, JetObject src, List updatedCommonObjs, String... excludeProps) {
		// Names come from the target, so properties that exist only on the source are ignored.
		List propNames = new Vector(tar.getProperties().keySet());
		if (excludeProps != null) {
			propNames.removeAll(Arrays.asList(excludeProps));
		}
		Iterator iter = propNames.iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			JetProperty tarProp = tar.nameToProperty(name);
			JetProperty srcProp = src.nameToProperty(name);
			// A name the source does not have is skipped, and the target keeps its current value.
			if (srcProp == null) {
				continue;
			}
			if (tarProp instanceof JetReference) {
				// Data source references, and any target reference that already points somewhere,
				// are never overwritten. Only empty targets are filled from a non-null source.
				if (tarProp instanceof JetRptDataSourceProperty || ((JetReference) tarProp).getObject() != null) {
					continue;
				}
				Object tmpObj = ((JetReference) srcProp).getObject();
				if (tmpObj == null) {
					continue;
				}
				tarProp.setObject(tmpObj);
				// Each reference set here is reported back through updatedCommonObjs.
				updatedCommonObjs.add(tarProp);
			} else if (tarProp instanceof JetReferences) {
				// Reference arrays are copied only when the target holds no non-null element and
				// the source holds at least one.
				if (!isAllNull(((JetReferences) tarProp).get())) {
					continue;
				}
				JetObject[] objs = ((JetReferences) srcProp).get();
				if (isAllNull(objs)) {
					continue;
				}
				for (int m = 0; m < objs.length; m++) {
					((JetReferences) tarProp).set(objs[m]);
				}
				updatedCommonObjs.add(tarProp);
			} else if (tarProp instanceof FormulaInfo) {
				((FormulaInfo) srcProp).copyTo(((FormulaInfo) tarProp));

			} else {
				// Plain values travel as unit strings, and then the change-by-object,
				// business-logic and format flags are carried over when set on the source.
				tarProp.setUnitValue(srcProp.toUnitString());

				if (srcProp.isChangeByOther()) {
					tarProp.setChangeByObject(srcProp.getChangeByObject(), srcProp.getChangeByOtherType());
				}
				if (srcProp.isChangeByBL()) {
					tarProp.setChangeByBL(srcProp.getChangeByBL(), srcProp.getChangeByBLType());
				}
				if (srcProp.isChagneByFmtt()) {
					tarProp.setChangeByFmtt(srcProp.getChangeByFmtt());
				}
				// The auto-value flag is applied only when the target property allows auto values.
				if (srcProp.isCurrentAutoValue()) {
					if (tarProp.isEnableAutoValue()) {
						tarProp.setAsAutoValue(true);
					}
				}

			}
		}
	}

	/**
	 * <pre>
	 * copy borderWidth and borderColor to the top, bottom, left and right border properties. 
	 * </pre>
	 */
	public static void handleBorderProperty(JetRptRectangle newObject) {
		// The single border width and color are spread to all four sides. For example, a width of
		// 2 sets the top, bottom, left and right widths to 2.
		int border = newObject.borderWidth.getUnit();
		newObject.bottomBorderWidth.setUnitValue(border);
		newObject.topBorderWidth.setUnitValue(border);
		newObject.leftBorderWidth.setUnitValue(border);
		newObject.rightBorderWidth.setUnitValue(border);

		Color color = newObject.borderColor.get();
		newObject.topBorderColor.set(color);
		newObject.bottomBorderColor.set(color);
		newObject.leftBorderColor.set(color);
		newObject.rightBorderColor.set(color);
	}

	/*
	 * sperate 12 type alignments to 2 types horizontal alignment and vertical
	 * alignment
	 */
	public static int[] sperate12TypeAlignments(int align12Type) {
		// Returns {horizontal, vertical}. Codes 1 to 3 give vertical 1, codes 4 to 6 give vertical
		// 0, and codes 7 to 9 give vertical 2, each with horizontal 0, 2, 1 in turn. Codes 10 to
		// 12 give horizontal 3 with vertical 1, 0, 2. For example, 10 becomes {3, 1}.
		int[] retValue = new int[2];

		switch (align12Type) {
		case 1:
			retValue[0] = 0;
			retValue[1] = 1;
			return retValue;
		case 2:
			retValue[0] = 2;
			retValue[1] = 1;
			return retValue;
		case 3:
			retValue[0] = 1;
			retValue[1] = 1;
			return retValue;
		case 4:
			retValue[0] = 0;
			retValue[1] = 0;
			return retValue;
		case 5:
			retValue[0] = 2;
			retValue[1] = 0;
			return retValue;
		case 6:
			retValue[0] = 1;
			retValue[1] = 0;
			return retValue;
		case 7:
			retValue[0] = 0;
			retValue[1] = 2;
			return retValue;
		case 8:
			retValue[0] = 2;
			retValue[1] = 2;
			return retValue;
		case 9:
			retValue[0] = 1;
			retValue[1] = 2;
			return retValue;
		case 10:
			retValue[0] = 3;
			retValue[1] = 1;
			return retValue;
		case 11:
			retValue[0] = 3;
			retValue[1] = 0;
			return retValue;
		case 12:
			retValue[0] = 3;
			retValue[1] = 2;
			return retValue;
		default:
			break;
		}
		// Any code outside 1 to 12 falls through to the zero-filled array {0, 0}.
		return retValue;
	}

	/*
	 * judge whether a JetObject[] is null, empty or holds only null elements
	 */
	private static boolean isAllNull(JetObject[] datas) {
		// A null or empty array counts as all-null, so callers treat it the same as an array of
		// nulls.
		if (datas == null) {
			return true;
		}
		if (datas.length == 0) {
			return true;
		}
		boolean allNull = true;
		for (JetObject obj : datas) {
			if (obj != null) {
				allNull &= false;
			}
		}
		return allNull;
	}

	/**
	 * for link types 0 and 2, moves sub-links whose column is not found in the
	 * universe into the target component conditions, and joins the target
	 * components into one ';'-separated value.
	 * 
	 * @param newObject
	 * @param universe
	 */
	public static void handleLinkBuildBeforeV10(JetObject newObject, JetUUniverse universe) {
		// Link types other than 0 and 2 are left untouched.
		JetLink old = (JetLink) newObject.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.Link));
		if (old.getLinkType() != 2 && old.getLinkType() != 0) {
			return;
		}

		Vector linkTmp = old.getLink().links;
		Vector noLongExt = new Vector();
		// The index advances only when a sub-link is kept, because a removal shifts the next
		// element into slot i. With a null universe, every sub-link is moved. For example, links
		// [a found, b not found] keep a and move b's encoded string.
		for (int i = 0; i < linkTmp.size();) {
			JetRptSubLink subLink = (JetRptSubLink) linkTmp.get(i);
			if (universe != null) {
				if (universe.getAnyResourceByName(subLink.getSubColumn()) != null) {
					i++;
					continue;
				}
			}

			String strLink = subLink.encodeToString();
			noLongExt.add(strLink);
			linkTmp.remove(i);
		}
		JetMappingTable conditionalLink = (JetMappingTable) newObject.nameToProperty("LinkTargetCompCondition");
		// The list is stored under key "0" even when it is empty.
		conditionalLink.addMapping(String.valueOf(0), noLongExt);
		JetVector targetComps = (JetVector) newObject.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.LinkTargetComponent));
		Vector tmpTargetComps = targetComps.get();
		StringBuffer linkTargetComp = new StringBuffer();
		// Targets [x, y, z] become the single value "x;y;z", and x also becomes
		// LinkDefTargetCompInst. An empty list changes neither property.
		if (tmpTargetComps.size() > 0) {
			String def = (String) tmpTargetComps.get(0);
			linkTargetComp.append(def);
			for (int i = 1; i < tmpTargetComps.size(); i++) {
				linkTargetComp.append(";").append(tmpTargetComps.get(i));
			}
			targetComps.set(linkTargetComp.toString());

			JetString defLink = (JetString) newObject.nameToProperty("LinkDefTargetCompInst");
			defLink.set(def);
		}
	}

	/*
	 * add missed elements to JetRptReport newReport
	 */
	public static List insertAdditionalObjectsToReport(JetRptReport newReport, List updatedCommonObjs) {
		// Each recognized object is added to the report or its matching container and removed from
		// the list. Unrecognized objects stay in the list, which is returned.
		JetRptModeContainer modeContainer = newReport.getModeContainer();
		JetRptActionContainer actionContainer = newReport.getActionContainer();
		JetRptViews views = newReport.getViews();
		JetRptConditionalFormatSet conditionalFormatSet = newReport.getConditionalFormatSet();
		JetRptConditionalLinkSet conditionalLinkSet = newReport.getConditionalLinkSet();

		int size = updatedCommonObjs.size();
		// The index is not advanced after a removal, since the next element moves into slot i;
		// size shrinks to match.
		for (int i = 0; i < size;) {
			JetObject obj = (JetObject) updatedCommonObjs.get(i);

			if (obj instanceof JetRptTOC) {
				newReport.add((JetRptTOC) obj);
				updatedCommonObjs.remove(i);
				size--;
			} else if (obj instanceof JetRptMode) {
				modeContainer.add((JetRptMode) obj);
				updatedCommonObjs.remove(i);
				size--;
			} else if (obj instanceof JetRptAction) {
				actionContainer.add((JetRptAction) obj);
				updatedCommonObjs.remove(i);
				size--;
			} else if (obj instanceof JetRptAtomicAction) {
				actionContainer.add((JetRptAtomicAction) obj);
				updatedCommonObjs.remove(i);
				size--;
			} else if (obj instanceof JetRptView) {
				views.add((JetRptView) obj);
				updatedCommonObjs.remove(i);
				size--;
			} else if (obj instanceof JetRptConditionalFormatList) {
				conditionalFormatSet.add((JetRptConditionalFormatList) obj);
				updatedCommonObjs.remove(i);
				size--;
			} else if (obj instanceof JetRptConditionalLinkList) {
				conditionalLinkSet.add((JetRptConditionalLinkList) obj);
				updatedCommonObjs.remove(i);
				size--;
			} else {
				i++;
			}
		}
		// Runs once, after all modes have been added to the container.
		ObjectLogicFactory.getModeRendererLogic().regroupModeContainer(modeContainer);
		return updatedCommonObjs;
	}

	/**
	 * <pre>
	 * re-point references and reference arrays in <stock> whose targets are mapped in <ref2Obj>;
	 * handled properties are removed from <stock>.
	 * </pre>
	 * 
	 * @param stock
	 *            List of {@link JetProperty}
	 * @param ref2Obj
	 * @return the properties left unhandled
	 */
	public static List handleOuterReferences(List stock, Map ref2Obj) {
		// Each property is re-pointed through ref2Obj, which maps old targets to new objects.
		// Handled properties are removed from stock, and the rest are returned.
		int size = stock.size();
		for (int i = 0; i < size;) {
			JetProperty outRef = (JetProperty) stock.get(i);
			if (outRef instanceof JetReference) {
				JetReference outerRef = (JetReference) outRef;
				JetObject tarObj = (JetObject) outerRef.getObject();
				JetObject newObj = (JetObject) ref2Obj.get(tarObj);
				if (newObj != null) {
					outerRef.setObject(newObj);
					stock.remove(i);
					size--;
					if (JRLog.isTrace(7)) {
						JRLog.trace(7, "[Upgrade Proc] reference property: " + outerRef.getName() + "[parent=" + outerRef.getParent().getClass()
								+ "] handled");
					}
					continue;
				}
			} else {
				// Any entry that is not a single JetReference is cast to JetReferences.
				JetReferences refs = (JetReferences) outRef;
				JetObject[] tarObjs = refs.get();
				JetObject[] newObjs = new JetObject[tarObjs.length];
				boolean allConverted = true;
				// Every element must have a mapping; one miss leaves the whole array unchanged.
				// For example, [a, b] with only a mapped stays in stock. An empty array counts as
				// converted and is removed.
				for (int k = 0; k < tarObjs.length; k++) {
					newObjs[k] = (JetObject) ref2Obj.get(tarObjs[k]);
					if (newObjs[k] == null) {
						allConverted = false;
						break;
					}
				}
				if (allConverted) {
					// Each old target is removed before its replacement is added, keeping the
					// array's length.
					for (int k = 0; k < tarObjs.length; k++) {
						refs.removeReference(tarObjs[k]);
						refs.set(newObjs[k]);
					}
					stock.remove(i);
					size--;
					if (JRLog.isTrace(7)) {
						JRLog.trace(7,
								"[Upgrade Proc] reference array property: " + outRef.getName() + "[parent=" + outRef.getParent().getClass() + "] handled");
					}
					continue;
				}
			}
			i++;
		}
		return stock;
	}

	/**
	 * moves the referenced object of <code>refo</code> to <code>refn</code>,
	 * registers <code>refn</code> in <code>upgPros</code> and removes
	 * <code>refo</code> from it.
	 * 
	 * @param upgPros
	 * @param refo
	 * @param refn
	 */
	public static void moveOuterReferenceValue(List upgPros, JetQualifyReference refo, JetQualifyReference refn) {
		// refn takes over only a non-null target, and refo is then cleared. refo is removed from
		// upgPros in either case.
		if (refo.getObject() != null) {
			refn.setObject(refo.getObject());
			upgPros.add(refn);
			refo.set((String) null);
		}
		upgPros.remove(refo);
	}

	/**
	 * <pre>
	 * check whether two {@link QueryInfo} equal.
	 * </pre>
	 * 
	 * @param preV14
	 * @param newQueryInfo
	 * @param oldQueryInfo
	 * @return
	 */
	public static boolean checkQueryInfoEqual(boolean preV14, QueryInfo newQueryInfo, QueryInfo oldQueryInfo) {
		// Two null infos are equal and a single null is unequal. Otherwise pre-V14 data uses the
		// older toolkit comparison and newer data uses isEquals.
		if (newQueryInfo == null) {
			return oldQueryInfo == null ? true : false;
		}
		if (oldQueryInfo == null) {
			return false;
		}
		return preV14 ? BeforeV13D5OnlyToolkit.checkQueryInfoEqual(newQueryInfo, oldQueryInfo) : newQueryInfo.isEquals(oldQueryInfo);
	}

}

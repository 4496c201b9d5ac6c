/*
 * Converts map report components to and from their info descriptors, in both directions. One model
 * is a GMap with a chain of nested marker groups; the other is a GeoMap with a chain of geo
 * groups, each holding a marker and an area. Reading methods walk the component tree and copy the
 * data set, filter, properties, setting-by children and event-action behaviors into info objects.
 * Writing methods apply info back, creating, updating or removing child groups so that the tree
 * follows the info chain. Both directions compute a dataBound flag from the data set's resource
 * type and pass it down the recursion.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetColumnName;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.ireport.IReport;
import jet.report.byobject.JetRptByFieldDesc;
import jet.report.byobject.JetRptColorByObject;
import jet.report.byobject.JetRptLabelByObject;
import jet.report.byobject.JetRptSettingByObject;
import jet.report.byobject.JetRptSizeByObject;
import jet.report.geomap.JetRptGeoArea;
import jet.report.geomap.JetRptGeoGroup;
import jet.report.geomap.JetRptGeoMap;
import jet.report.geomap.JetRptGeoMarker;
import jet.report.geomap.JetRptGeoMarkerShapeBy;
import jet.report.gmap.JetRptGMap;
import jet.report.gmap.JetRptGMarker;
import jet.report.mode.JetRptMode;
import jet.report.mode.actions.JetRptEventToActionItem;
import jet.report.mode.common.RptEventToActionItem;
import jet.report.mode.common.RptMode;
import jet.report.mode.common.RptRenderer;
import jet.reportLogic.objectInfo.EventToActionInfo;
import jet.reportLogic.objectInfo.GMapInfo;
import jet.reportLogic.objectInfo.GMarkerInfo;
import jet.reportLogic.objectInfo.geomap.BoundFieldDescInfo;
import jet.reportLogic.objectInfo.geomap.GeoAreaInfo;
import jet.reportLogic.objectInfo.geomap.GeoColorByInfo;
import jet.reportLogic.objectInfo.geomap.GeoGroupInfo;
import jet.reportLogic.objectInfo.geomap.GeoMapInfo;
import jet.reportLogic.objectInfo.geomap.GeoMarkerInfo;
import jet.reportLogic.objectInfo.geomap.GeoMarkerShapeBy;
import jet.reportLogic.objectInfo.geomap.GeoSettingByInfo;
import jet.reportset.DataSet;

/**
 * Keeps no state of its own; it relies on the inherited getIExpression/setIExpression,
 * getUsedDataSet and basicComponentLogic to read filters, resolve data sets and add or remove
 * children.
 */
class GMapLogicImpl extends DataContainerLogicImpl implements GMapLogic {

	/**
	 * Reads a GMap into a GMapInfo: the data-set choice, the filter, the properties, and the first
	 * marker child together with its chain of sub-markers.
	 */
	@Override
	public GMapInfo getGMapInfo(JetRptGMap gMap) {
		boolean inheritDataSet = gMap.dataInherit.booleanValue();
		DataSet dataSet = (DataSet) gMap.dataSet.getObject();
		GMapInfo info = new GMapInfo(inheritDataSet, dataSet);
		try {
			info.setFilter(getIExpression(gMap));
		} catch (ConditionException e) {
			// A filter that can't be turned into a condition is only logged at level 3, and the
			// info is returned without a filter instead of failing.
			if (JRLog.isError(3))
				JRLog.error(3, e);
		}
		AbstractObjectLogicImpl.fillPropertiesToInfo(info, gMap.getProperties());

		// ======== child(marker)
		boolean dataBound = true;
		// dataBound starts true, and only a data set whose resource type is 0 or 3 turns it off,
		// so a missing data set leaves it true. When inheriting, the data set actually in use
		// comes from getUsedDataSet rather than from the map's own field.
		if (inheritDataSet) {
			DataSet usedDataSet = getUsedDataSet(gMap);
			if (usedDataSet != null) {
				dataBound = (usedDataSet.getDataResourceType() != 0 && usedDataSet
						.getDataResourceType() != 3);
			}
		} else {
			if (dataSet != null) {
				dataBound = (dataSet.getDataResourceType() != 0 && dataSet.getDataResourceType() != 3);
			}
		}
		List objs = gMap.getChildren();
		// Only the first JetRptGMarker child is read; the break skips any further marker children.
		for (Object obj : objs) {
			if (obj instanceof JetRptGMarker) {
				JetRptGMarker gMarker = (JetRptGMarker) obj;
				GMarkerInfo gMarkerInfo = fillMarkerInfo(gMarker, dataBound);
				info.setGMarkerInfo(gMarkerInfo);
				break;
			}
		}

		return info;
	}

	/**
	 * Builds the info for one marker group and then recurses into its first sub-group.
	 * fillGroupToGroupInfo copies the group settings and returns the sub-groups, so marker M with
	 * sub-marker A, which has sub-marker B, yields the chain M→A→B.
	 */
	private GMarkerInfo fillMarkerInfo(JetRptGMarker gMarker, boolean dataBound) {
		String blColumnName = gMarker.blColumnName.get();
		String groupByName = ((JetColumnName) gMarker.groupBy).getDispName();
		GMarkerInfo markerInfo = new GMarkerInfo(blColumnName, groupByName);
		List subGroups = AbstractGroupLogicImpl.fillGroupToGroupInfo(gMarker, markerInfo, dataBound);

		GMarkerInfo subGMarkerInfo;

		// properties - Appearance
		markerInfo.setNormalValue("Invisible", gMarker.nameToProperty("Invisible").toUnitString());
		// Appearance and image properties are copied by name in their unit-string form under the
		// same names.
		markerInfo.setNormalValue("DefaultIcons", gMarker.nameToProperty("DefaultIcons").toUnitString());
		markerInfo.setNormalValue("Location", gMarker.nameToProperty("Location").toUnitString());
		markerInfo.setNormalValue("MarkTip", gMarker.nameToProperty("MarkTip").toUnitString());

		// properties - Image
		markerInfo.setNormalValue("Image", gMarker.nameToProperty("Image").toUnitString());
		markerInfo.setNormalValue("ImageHeight", gMarker.nameToProperty("ImageHeight").toUnitString());
		markerInfo.setNormalValue("ImageWidth", gMarker.nameToProperty("ImageWidth").toUnitString());
		markerInfo.setNormalValue("Shadow", gMarker.nameToProperty("Shadow").toUnitString());
		markerInfo.setNormalValue("ShadowHeight", gMarker.nameToProperty("ShadowHeight").toUnitString());
		markerInfo.setNormalValue("ShadowWidth", gMarker.nameToProperty("ShadowWidth").toUnitString());
		markerInfo.setNormalValue("ImageProportion", gMarker.nameToProperty("ImageProportion").toUnitString());

		// properties - Behavior
		List<RptEventToActionItem> behaviors = gMarker.getEventToActionItemList();
		// Each behavior becomes an (event type, condition, referenced action) triple, and the list
		// is presized to the marker's behavior count.
		List<EventToActionInfo> actionInfos = new Vector<EventToActionInfo>(behaviors.size());
		for (RptEventToActionItem behavior : behaviors) {
			actionInfos.add(new EventToActionInfo(behavior.getEventType(), behavior.getCondition(), behavior.getRefAction()));
		}
		markerInfo.setBehaviorList(actionInfos);

		// 继续处理子分组
		if (subGroups.isEmpty()) {
			return markerInfo;
		} else {
			// Only the first sub-group is followed, so the info chain grows by one level per level
			// of nesting. The recursion stops where fillGroupToGroupInfo returns an empty list.
			subGMarkerInfo = fillMarkerInfo((JetRptGMarker) subGroups.get(0), dataBound);
			markerInfo.setSubGMarkerInfo(subGMarkerInfo);
			return markerInfo;
		}
	}

	/**
	 * Builds a new editable map and delegates to formatGMap, so creating and editing share one
	 * path. A fresh map has no marker child, so a marker is created only when the info matches the
	 * data.
	 */
	@Override
	public JetRptGMap createGMap(GMapInfo info) {
		JetRptGMap gMap = new JetRptGMap();
		gMap.setEditable();
		formatGMap(gMap, info);
		return gMap;
	}

	/**
	 * createGroup is tried first; if it throws any exception, the code falls back to a bare
	 * editable marker filled by fillGroupInfoToGroup. After that the marker gets a mode, its
	 * behaviors and, recursively, its sub-marker.
	 */
	private JetRptGMarker createMarker(GMarkerInfo markerInfo, boolean dataBound) {
		JetRptGMarker gMarker = null;
		try {
			gMarker = (JetRptGMarker) AbstractGroupLogicImpl.createGroup(markerInfo, JetRptGMarker.class, dataBound);
		} catch (Exception e) {
			gMarker = new JetRptGMarker();
			gMarker.setEditable();
			AbstractGroupLogicImpl.fillGroupInfoToGroup(markerInfo, gMarker, dataBound);
		}

		// Mode
		ModeRendererLogic logic = ObjectLogicFactory.getModeRendererLogic();
		// A mode created here belongs to this new marker alone, so there is no check for sharing,
		// unlike the one in updateMarker.
		RptMode mode = logic.createMode(16);
		gMarker.getModeProperty().setObject(mode);

		RptRenderer renderer = mode.getCurrentRender();
		List<EventToActionInfo> eventInfos = markerInfo.getBehaviorList();
		for (EventToActionInfo eventInfo : eventInfos) {
			logic.addEventActionToRenderer(renderer,
					new JetRptEventToActionItem(eventInfo.getEventType(), eventInfo.getCondition(), eventInfo.getAction()));
		}

		// subGMarker
		GMarkerInfo subMarkerInfo = markerInfo.getSubGMarkerInfo();
		// The recursion depth equals the length of the sub-marker info chain, and each new
		// sub-marker is added under its parent.
		if (subMarkerInfo != null) {
			JetRptGMarker subMarker = createMarker(subMarkerInfo, dataBound);
			basicComponentLogic.add(gMarker, subMarker);
		}

		return gMarker;
	}

	/**
	 * Writes the properties, data set and filter, then reconciles the single marker child. An
	 * existing marker is updated when the info matches the data and removed otherwise. A missing
	 * marker is created only when the info matches.
	 */
	@Override
	public void formatGMap(JetRptGMap gMap, GMapInfo info) {
		// properties
		AbstractObjectLogicImpl.fillPropertiesToObject(info, gMap, false);

		// dataSet
		gMap.dataInherit.set(info.isInheritDataSet());
		// When inheriting, the map's own data-set reference is cleared; otherwise the info's
		// data-set object is stored on the map.
		if (info.isInheritDataSet()) {
			gMap.dataSet.set((String) null);
		} else {
			gMap.dataSet.setObject(info.getDataSet());
		}

		// filter
		setIExpression(gMap, info.getFilter());

		// Unlike getGMapInfo, this does not resolve inherited data sets, so dataBound stays true
		// whenever inheritance is on.
		boolean dataBound = true;
		if (!info.isInheritDataSet() && info.getDataSet() != null) {
			DataSet dataSet = info.getDataSet();
			dataBound = (dataSet.getDataResourceType() != 0 && dataSet.getDataResourceType() != 3);
		}

		// ===== child(marker)
		JetRptGMarker gMarker = null;
		List objs = gMap.getChildren();
		for (Object obj : objs) {
			if (obj instanceof JetRptGMarker) {
				gMarker = (JetRptGMarker) obj;
				break;
			}
		}
		GMarkerInfo gMarkerInfo = info.getGMarkerInfo();
		// For example, an existing marker with null or non-matching info is removed, and a missing
		// marker with matching info is created and added to the map.
		if (gMarker != null) {
			if (gMarkerInfo != null && gMarkerInfo.isDataMatch()) {
				updateMarker(gMarker, gMarkerInfo, dataBound);
			} else {
				basicComponentLogic.remove(gMarker);
			}
		} else {
			if (gMarkerInfo != null && gMarkerInfo.isDataMatch()) {
				gMarker = createMarker(gMarkerInfo, dataBound);
				basicComponentLogic.add(gMap, gMarker);
			}
		}
	}

	/**
	 * Refreshes an existing marker in place: it clears and refills the group settings, replaces
	 * the behaviors, then reconciles the sub-markers against the info chain.
	 */
	private void updateMarker(JetRptGMarker gMarker, GMarkerInfo markerInfo, boolean dataBound) {

		// The sub-groups returned here are the existing children, and they drive the
		// reconciliation at the end.
		List subGroups = AbstractGroupLogicImpl.clearGroupInfoOnGroup(gMarker);
		AbstractGroupLogicImpl.fillGroupInfoToGroup(markerInfo, gMarker, dataBound);

		GMarkerInfo subMarkerInfo;

		// Mode
		ModeRendererLogic logic = ObjectLogicFactory.getModeRendererLogic();
		JetRptMode mode = (JetRptMode) gMarker.getModeProperty().getObject();
		RptRenderer renderer = null;
		boolean modeCopied = false;
		// The mode is edited in place only when this marker is its sole referrer. If, say, two
		// markers share it, a deep copy replaces it here, so the other marker keeps its behaviors.
		if (mode.getRefObjects().size() == 1) {
			renderer = mode.getCurrentRender();
		} else {
			JetRptMode dupMode = (JetRptMode) mode.deepDup();
			gMarker.getModeProperty().setObject(dupMode);
			renderer = dupMode.getCurrentRender();
			modeCopied = true;
		}

		// Behaviors are replaced rather than merged: every existing event action is removed first,
		// so a behavior dropped from the info disappears.
		logic.removeAllEventActionInRenderer(renderer);
		List<EventToActionInfo> eventInfos = markerInfo.getBehaviorList();
		for (EventToActionInfo eventInfo : eventInfos) {
			logic.addEventActionToRenderer(renderer,
					new JetRptEventToActionItem(eventInfo.getEventType(), eventInfo.getCondition(), eventInfo.getAction()));
		}

		// Only a duplicated mode is registered with addModeToContainer; an edited shared-free mode
		// is already in place.
		if (modeCopied) {
			logic.addModeToContainer(gMarker);
		}

		// subGMarker
		subMarkerInfo = markerInfo.getSubGMarkerInfo();
		// With no existing sub-groups, a sub-marker is created if the info has one. Otherwise
		// every sub-group after the first is removed, and the first is removed or updated. For
		// example, with 3 sub-groups and sub-info present, indexes 2 and 1 are removed and index 0
		// is updated.
		if (subGroups.size() == 0) {
			if (subMarkerInfo != null) {
				JetRptGMarker subMarker = createMarker(subMarkerInfo, dataBound);
				basicComponentLogic.add(gMarker, subMarker);
			}
		} else {
			// Walking from the end keeps the remaining indexes valid while subGroups.remove(i)
			// shrinks the list.
			for (int i = subGroups.size() - 1; i >= 1; i--) {
				basicComponentLogic.remove((JetRptGMarker) subGroups.remove(i));
			}

			if (subMarkerInfo == null) {
				basicComponentLogic.remove((JetRptGMarker) subGroups.remove(0));
			} else {
				updateMarker((JetRptGMarker) subGroups.get(0), subMarkerInfo, dataBound);
			}
		}
	}

	/**
	 * Same create-then-format pattern as the GMap version, but report is passed as null, so every
	 * method below receives a null report on this path.
	 */
	@Override
	public JetRptGeoMap createGMap(GeoMapInfo info) {
		JetRptGeoMap geoMap = new JetRptGeoMap();
		geoMap.setEditable();
		formatGMap(null, geoMap, info);
		return geoMap;
	}

	/**
	 * Builds one geo group with its marker and area children, then recurses for the next group
	 * info. The fallback matches the one in createMarker when createGroup throws.
	 */
	private JetRptGeoGroup createGeoGroup(IReport report, GeoGroupInfo info, int mapType, boolean dataBound) {
		JetRptGeoGroup geoGroup = null;
		try {
			geoGroup = (JetRptGeoGroup) AbstractGroupLogicImpl.createGroup(info, JetRptGeoGroup.class, dataBound);
		} catch (Exception e) {
			geoGroup = new JetRptGeoGroup();
			geoGroup.setEditable();
			AbstractGroupLogicImpl.fillGroupInfoToGroup(info, geoGroup, dataBound);
		}

		// Children are added in the order marker, area, then sub-group.
		JetRptGeoMarker geoMarker = createGeoMarker(report, info.getMarkerInfo(), mapType);
		basicComponentLogic.add(geoGroup, geoMarker);

		JetRptGeoArea geoArea = createGeoArea(report, info.getAreaInfo());
		basicComponentLogic.add(geoGroup, geoArea);

		// children
		GeoGroupInfo subGroupInfo = info.getNextGroupInfo();
		if (subGroupInfo != null) {
			JetRptGeoGroup subGeoGroup = createGeoGroup(report, subGroupInfo, mapType, dataBound);
			basicComponentLogic.add(geoGroup, subGeoGroup);
		}

		return geoGroup;
	}

	/**
	 * Creates a marker with four setting-by children: size, color, label and shape. The shape-by
	 * gets a default image chosen by map type. The marker then gets a new mode, and last the info
	 * is applied.
	 */
	private JetRptGeoMarker createGeoMarker(IReport report, GeoMarkerInfo info, int mapType) {
		JetRptGeoMarker geoMarker = new JetRptGeoMarker();
		geoMarker.setEditable();

		JetRptSettingByObject by = new JetRptSizeByObject();
		by.setEditable();
		basicComponentLogic.add(geoMarker, by);

		by = new JetRptColorByObject();
		by.setEditable();
		basicComponentLogic.add(geoMarker, by);

		by = new JetRptLabelByObject();
		by.setEditable();
		basicComponentLogic.add(geoMarker, by);

		by = new JetRptGeoMarkerShapeBy();
		by.setEditable();
		JetImgProperty imgProperty = (JetImgProperty) by.nameToProperty("Image");
		JetImgProperty shadowProperty = (JetImgProperty) by.nameToProperty("Shadow");
		// Map types 3, 4 and 5 get one default image and no shadow; any other type gets both a
		// default image and a shadow.
		switch (mapType) {
		case 3:
		case 4:
		case 5:
			imgProperty.set("http://www.openstreetmap.org/assets/marker-blue.png");
			break;
		default:
			imgProperty.set("http://labs.google.com/ridefinder/images/mm_20_blue.png");
			shadowProperty.set("http://labs.google.com/ridefinder/images/mm_20_shadow.png");
			break;
		}
		basicComponentLogic.add(geoMarker, by);

		ModeRendererLogic logic = ObjectLogicFactory.getModeRendererLogic();
		RptMode mode = logic.createMode(16);
		geoMarker.getModeProperty().setObject(mode);

		// Applied after the defaults, so info values override them; a null info leaves the
		// defaults as they are.
		applyGeoMarkerInfo(report, geoMarker, info);

		return geoMarker;
	}

	/**
	 * Same pattern as createGeoMarker, but with color-by and label-by children only.
	 */
	private JetRptGeoArea createGeoArea(IReport report, GeoAreaInfo info) {
		JetRptGeoArea geoArea = new JetRptGeoArea();
		geoArea.setEditable();

		JetRptSettingByObject by = new JetRptColorByObject();
		by.setEditable();
		basicComponentLogic.add(geoArea, by);

		by = new JetRptLabelByObject();
		by.setEditable();
		basicComponentLogic.add(geoArea, by);

		ModeRendererLogic logic = ObjectLogicFactory.getModeRendererLogic();
		RptMode mode = logic.createMode(16);
		geoArea.getModeProperty().setObject(mode);

		applyGeoAreaInfo(report, geoArea, info);

		return geoArea;
	}

	/**
	 * Copies the properties with the flag true, binds the info's used data set and derives
	 * dataBound from it with the 0-or-3 rule. It then reconciles the single geo group the same way
	 * formatGMap reconciles its marker.
	 */
	@Override
	public void formatGMap(IReport report, JetRptGeoMap geoMap, GeoMapInfo info) {
		// properties
		AbstractObjectLogicImpl.fillPropertiesToObject(info, geoMap, true);

		// dataSet
		DataSet boundDataSet = info.getUsedDataSet();
		geoMap.setBindedDataSet(false, boundDataSet);

		boolean dataBound = true;
		if (boundDataSet != null) {
			dataBound = (boundDataSet.getDataResourceType() != 0 && boundDataSet
					.getDataResourceType() != 3);
		}

		JetRptGeoGroup geoGroup = geoMap.getGeoGroup();
		GeoGroupInfo groupInfo = info.getGroupInfo();
		if (geoGroup == null) {
			if (groupInfo != null && groupInfo.isDataMatch()) {
				geoGroup = createGeoGroup(report, groupInfo, info.getMapType(), dataBound);
				basicComponentLogic.add(geoMap, geoGroup);
			}
		} else {
			if (groupInfo != null && groupInfo.isDataMatch()) {
				updateGeoGroup(report, geoGroup, groupInfo, info.getMapType(), dataBound);
			} else {
				basicComponentLogic.remove(geoGroup);
			}
		}
	}

	/**
	 * Refills the group settings, applies the marker and area info to the first such children,
	 * then reconciles one sub-group. It removes the sub-group, creates it or recurses into it;
	 * sub-groups after the first are not touched here.
	 */
	private void updateGeoGroup(IReport report, JetRptGeoGroup geoGroup, GeoGroupInfo groupInfo, int mapType, boolean dataBound) {
		List subGroups = AbstractGroupLogicImpl.clearGroupInfoOnGroup(geoGroup);
		AbstractGroupLogicImpl.fillGroupInfoToGroup(groupInfo, geoGroup, dataBound);

		JetRptGeoMarker geoMarker = null;
		JetRptGeoArea geoArea = null;
		JetRptGeoGroup subGroup = null;

		// The first marker and the first area win; the null checks skip any later duplicates.
		List objs = geoGroup.getChildren();
		for (int i = 0, isize = objs.size(); i < isize; i++) {
			Object obj = objs.get(i);
			if (obj instanceof JetRptGeoMarker) {
				if (geoMarker == null) {
					geoMarker = (JetRptGeoMarker) obj;
				}
				continue;
			}
			if (obj instanceof JetRptGeoArea) {
				if (geoArea == null) {
					geoArea = (JetRptGeoArea) obj;
				}
				continue;
			}
		}

		// The marker is updated before the area, and both happen before the sub-group recursion,
		// so this group's children are settled first.
		applyGeoMarkerInfo(report, geoMarker, groupInfo.getMarkerInfo());

		applyGeoAreaInfo(report, geoArea, groupInfo.getAreaInfo());

		subGroup = subGroups.isEmpty() ? null : (JetRptGeoGroup) subGroups.get(0);
		GeoGroupInfo subGroupInfo = groupInfo.getNextGroupInfo();
		if (subGroupInfo == null) {
			if (subGroup != null)
				basicComponentLogic.remove(subGroup);
		} else {

			if (subGroup == null) {
				subGroup = createGeoGroup(report, subGroupInfo, mapType, dataBound);
				basicComponentLogic.add(geoGroup, subGroup);
			} else {
				updateGeoGroup(report, subGroup, subGroupInfo, mapType, dataBound);
			}
		}
	}

	/**
	 * Does nothing on null info. Otherwise it copies the properties, finds the first child of each
	 * setting-by kind and applies the matching setting info. Behaviors are replaced under the same
	 * shared-mode rule as updateMarker.
	 */
	private void applyGeoMarkerInfo(IReport report, JetRptGeoMarker geoMarker, GeoMarkerInfo info) {
		if (info == null)
			return;

		// properties - Appearance
		AbstractObjectLogicImpl.fillPropertiesToObject(info, geoMarker);

		JetRptColorByObject geoColorBy = null;
		JetRptSizeByObject geoSizeBy = null;
		JetRptGeoMarkerShapeBy geoMarkerShapeBy = null;
		JetRptLabelByObject geoLabelBy = null;

		List objs = geoMarker.getChildren();
		for (int i = 0, isize = objs.size(); i < isize; i++) {
			Object obj = objs.get(i);
			// The continue after each match puts each child into at most one slot, the first check
			// it passes.
			if (obj instanceof JetRptColorByObject) {
				if (geoColorBy == null) {
					geoColorBy = (JetRptColorByObject) obj;
				}
				continue;
			}
			if (obj instanceof JetRptSizeByObject) {
				if (geoSizeBy == null) {
					geoSizeBy = (JetRptSizeByObject) obj;
				}
				continue;
			}
			if (obj instanceof JetRptGeoMarkerShapeBy) {
				if (geoMarkerShapeBy == null) {
					geoMarkerShapeBy = (JetRptGeoMarkerShapeBy) obj;
				}
				continue;
			}
			if (obj instanceof JetRptLabelByObject) {
				if (geoLabelBy == null) {
					geoLabelBy = (JetRptLabelByObject) obj;
				}
				continue;
			}
		}

		// applySettingInfo returns early on null setting info, so a kind missing from the info
		// leaves its child unchanged.
		applySettingInfo(geoColorBy, info.getColorBy());
		applySettingInfo(geoMarkerShapeBy, info.getShapeBy());
		applySettingInfo(geoLabelBy, info.getLabelBy());
		applySettingInfo(geoSizeBy, info.getSizeBy());

		// properties - Behavior
		ModeRendererLogic logic = ObjectLogicFactory.getModeRendererLogic();
		JetRptMode mode = (JetRptMode) geoMarker.getModeProperty().getObject();
		RptRenderer renderer = null;
		boolean modeCopied = false;
		// Same sole-referrer test as in updateMarker: a shared mode is deep-duplicated before its
		// behaviors are replaced.
		if (mode.getRefObjects().size() == 1) {
			renderer = mode.getCurrentRender();
		} else {
			JetRptMode dupMode = (JetRptMode) mode.deepDup();
			geoMarker.getModeProperty().setObject(dupMode);
			renderer = dupMode.getCurrentRender();
			modeCopied = true;
		}

		logic.removeAllEventActionInRenderer(renderer);
		List<EventToActionInfo> eventInfos = info.getBehaviorList();
		for (EventToActionInfo eventInfo : eventInfos) {
			logic.addEventActionToRenderer(renderer,
					new JetRptEventToActionItem(eventInfo.getEventType(), eventInfo.getCondition(), eventInfo.getAction()));
		}

		if (modeCopied) {
			logic.addModeToContainer(geoMarker);
		}
	}

	/**
	 * Area counterpart of applyGeoMarkerInfo, with only color-by and label-by slots and the same
	 * rule for replacing behaviors.
	 */
	private void applyGeoAreaInfo(IReport report, JetRptGeoArea geoArea, GeoAreaInfo info) {
		if (info == null)
			return;

		// properties - Appearance
		AbstractObjectLogicImpl.fillPropertiesToObject(info, geoArea);

		JetRptColorByObject geoColorBy = null;
		JetRptLabelByObject geoLabelBy = null;

		List objs = geoArea.getChildren();
		for (int i = 0, isize = objs.size(); i < isize; i++) {
			Object obj = objs.get(i);
			if (obj instanceof JetRptColorByObject) {
				if (geoColorBy == null) {
					geoColorBy = (JetRptColorByObject) obj;
				}
				continue;
			}
			if (obj instanceof JetRptLabelByObject) {
				if (geoLabelBy == null) {
					geoLabelBy = (JetRptLabelByObject) obj;
				}
				continue;
			}
		}

		applySettingInfo(geoColorBy, info.getColorBy());
		applySettingInfo(geoLabelBy, info.getLabelBy());

		// properties - Behavior
		ModeRendererLogic logic = ObjectLogicFactory.getModeRendererLogic();
		JetRptMode mode = (JetRptMode) geoArea.getModeProperty().getObject();
		RptRenderer renderer = null;
		boolean modeCopied = false;
		if (mode.getRefObjects().size() == 1) {
			renderer = mode.getCurrentRender();
		} else {
			JetRptMode dupMode = (JetRptMode) mode.deepDup();
			geoArea.getModeProperty().setObject(dupMode);
			renderer = dupMode.getCurrentRender();
			modeCopied = true;
		}

		logic.removeAllEventActionInRenderer(renderer);
		List<EventToActionInfo> eventInfos = info.getBehaviorList();
		for (EventToActionInfo eventInfo : eventInfos) {
			logic.addEventActionToRenderer(renderer,
					new JetRptEventToActionItem(eventInfo.getEventType(), eventInfo.getCondition(), eventInfo.getAction()));
		}

		if (modeCopied) {
			logic.addModeToContainer(geoArea);
		}
	}

	/**
	 * Copies the properties, sets the type-specific mappings, then matches field-desc children to
	 * the info list by position. For example, 2 existing and 3 in the info gives 2 updated and 1
	 * appended; 3 existing and 1 in the info gives 1 updated and 2 removed.
	 */
	private void applySettingInfo(JetRptSettingByObject by, GeoSettingByInfo info) {
		if (info == null)
			return;

		AbstractObjectLogicImpl.fillPropertiesToObject(info, by);

		Map memberMapping = info.getMemberMapping();
		// info type 3 is color-by, 4 is shape-by
		if (info.getInfoType() == 3) {
			// These casts assume that type-3 info is a GeoColorByInfo and that the target is a
			// JetRptColorByObject, as the callers pair them; type 4 likewise expects the shape-by
			// pair.
			List customizedGradientColorList = ((GeoColorByInfo) info).getCustomizedGradientColorList();
			((JetRptColorByObject) by).setCustomizedGradientColorList(customizedGradientColorList);
			((JetRptColorByObject) by).setMemberMapping(memberMapping);
		} else if (info.getInfoType() == 4) {
			((JetRptGeoMarkerShapeBy) by).setMemberMapping(memberMapping);
		}

		List boundFieldDescInfoList = info.getBoundFieldDescInfoList();
		// A null info list counts as zero, so every existing field desc is then removed below.
		int boundFieldCount = boundFieldDescInfoList == null ? 0 : boundFieldDescInfoList.size();

		List objs = by.getChildren();
		// The field descs are gathered into their own list first, so the removals below don't
		// disturb indexing over getChildren.
		List<JetRptByFieldDesc> fieldDescs = new Vector<JetRptByFieldDesc>(objs.size());
		for (int i = 0, isize = objs.size(); i < isize; i++) {
			Object obj = objs.get(i);
			if (obj instanceof JetRptByFieldDesc) {
				fieldDescs.add((JetRptByFieldDesc) obj);
			}
		}

		int fieldCount = fieldDescs.size();
		// freeCount is the number of positions present on both sides, which are updated in place.
		int freeCount = Math.min(boundFieldCount, fieldCount);
		for (int i = 0; i < freeCount; i++) {
			JetRptByFieldDesc fieldDesc = fieldDescs.get(i);
			BoundFieldDescInfo boundFieldDescInfo = (BoundFieldDescInfo) boundFieldDescInfoList.get(i);
			AbstractObjectLogicImpl.fillPropertiesToObject(boundFieldDescInfo, fieldDesc);
			fieldDesc.setFieldName(boundFieldDescInfo.getBoundFieldName());
		}

		// Surplus children beyond the info's count are detached.
		for (int i = freeCount; i < fieldCount; i++) {
			basicComponentLogic.remove((JetObject) fieldDescs.get(i));
		}

		// Info entries beyond the existing children become new editable field descs appended in
		// list order.
		for (int i = freeCount; i < boundFieldCount; i++) {
			JetRptByFieldDesc fieldDesc = new JetRptByFieldDesc();
			fieldDesc.setEditable();
			BoundFieldDescInfo boundFieldDescInfo = (BoundFieldDescInfo) boundFieldDescInfoList.get(i);
			AbstractObjectLogicImpl.fillPropertiesToObject(boundFieldDescInfo, fieldDesc);
			fieldDesc.setFieldName(boundFieldDescInfo.getBoundFieldName());
			basicComponentLogic.add(by, fieldDesc);
		}
	}

	/**
	 * Reads a GeoMap into info: the bound data set, the filter (only logged if it fails), the
	 * properties, dataBound by the 0-or-3 rule, and the group chain when a geo group exists.
	 */
	@Override
	public GeoMapInfo getGMapInfo(JetRptGeoMap geoMap) {
		DataSet dataSet = geoMap.getBindedDataSet();
		GeoMapInfo info = new GeoMapInfo(dataSet);
		try {
			info.setNormalFilter(getIExpression(geoMap));
		} catch (ConditionException e) {
			if (JRLog.isError(3))
				JRLog.error(3, e);
		}
		AbstractObjectLogicImpl.fillPropertiesToInfo(info, geoMap.getProperties());

		boolean dataBound = true;
		if (dataSet != null) {
			dataBound = (dataSet.getDataResourceType() != 0 && dataSet.getDataResourceType() != 3);
		}

		JetRptGeoGroup geoGroup = geoMap.getGeoGroup();
		if (geoGroup != null) {
			info.setGroupInfo(toGeoGroupInfo(geoGroup, dataBound));
		}

		return info;
	}

	/**
	 * Recursive like fillMarkerInfo: each level records its first marker and area, then follows
	 * only the first sub-group.
	 */
	private GeoGroupInfo toGeoGroupInfo(JetRptGeoGroup geoGroup, boolean dataBound) {
		String blColumnName = geoGroup.blColumnName.get();
		String groupByName = geoGroup.getGroupByName();
		GeoGroupInfo info = new GeoGroupInfo(blColumnName, groupByName);
		List subGroups = AbstractGroupLogicImpl.fillGroupToGroupInfo(geoGroup, info, dataBound);

		JetRptGeoMarker geoMarker = null;
		JetRptGeoArea geoArea = null;

		List objs = geoGroup.getChildren();
		for (int i = 0, isize = objs.size(); i < isize; i++) {
			Object obj = objs.get(i);
			if (obj instanceof JetRptGeoMarker) {
				if (geoMarker == null) {
					geoMarker = (JetRptGeoMarker) obj;
				}
				continue;
			}
			if (obj instanceof JetRptGeoArea) {
				if (geoArea == null) {
					geoArea = (JetRptGeoArea) obj;
				}
				continue;
			}
		}

		// Takes the area and marker from the first such children found.
		info.setAreaInfo(toGeoAreaInfo(geoArea));
		info.setMarkerInfo(toGeoMarkerInfo(geoMarker));

		if (subGroups.isEmpty()) {
			return info;
		} else {
			info.setNextGroupInfo(toGeoGroupInfo((JetRptGeoGroup) subGroups.get(0), dataBound));
			return info;
		}
	}

	/**
	 * Reads two appearance properties, then one setting info per kind using types 3 color, 2 size,
	 * 4 shape and 1 label, then the behaviors.
	 */
	private GeoMarkerInfo toGeoMarkerInfo(JetRptGeoMarker geoMarker) {
		GeoMarkerInfo info = new GeoMarkerInfo();

		// properties - Appearance
		info.setPropertyValue("Invisible", geoMarker.nameToProperty("Invisible").getCurrentValue());
		info.setPropertyValue("MarkTip", geoMarker.nameToProperty("MarkTip").getCurrentValue());

		JetRptSizeByObject geoSizeBy = null;
		JetRptColorByObject geoColorBy = null;
		JetRptSettingByObject geoMarkerShapeBy = null;
		JetRptLabelByObject geoLabelBy = null;

		List objs = geoMarker.getChildren();
		for (int i = 0, isize = objs.size(); i < isize; i++) {
			Object obj = objs.get(i);
			if (obj instanceof JetRptColorByObject) {
				if (geoColorBy == null) {
					geoColorBy = (JetRptColorByObject) obj;
				}
				continue;
			}
			if (obj instanceof JetRptSizeByObject) {
				if (geoSizeBy == null) {
					geoSizeBy = (JetRptSizeByObject) obj;
				}
				continue;
			}
			if (obj instanceof JetRptGeoMarkerShapeBy) {
				if (geoMarkerShapeBy == null) {
					geoMarkerShapeBy = (JetRptGeoMarkerShapeBy) obj;
				}
				continue;
			}
			if (obj instanceof JetRptLabelByObject) {
				if (geoLabelBy == null) {
					geoLabelBy = (JetRptLabelByObject) obj;
				}
				continue;
			}
		}

		info.setColorBy((GeoColorByInfo) toSettingInfo(3, geoColorBy));
		info.setSizeBy(toSettingInfo(2, geoSizeBy));

		// The cast holds because toSettingInfo creates a GeoMarkerShapeBy for type 4. The image
		// and shadow properties are then stored again as unit strings by name.
		GeoMarkerShapeBy s_by = (GeoMarkerShapeBy) toSettingInfo(4, geoMarkerShapeBy);
		s_by.setNormalValue("Image", geoMarkerShapeBy.nameToProperty("Image").toUnitString());
		s_by.setNormalValue("ImageHeight", geoMarkerShapeBy.nameToProperty("ImageHeight").toUnitString());
		s_by.setNormalValue("ImageWidth", geoMarkerShapeBy.nameToProperty("ImageWidth").toUnitString());
		s_by.setNormalValue("Shadow", geoMarkerShapeBy.nameToProperty("Shadow").toUnitString());
		s_by.setNormalValue("ShadowHeight", geoMarkerShapeBy.nameToProperty("ShadowHeight").toUnitString());
		s_by.setNormalValue("ShadowWidth", geoMarkerShapeBy.nameToProperty("ShadowWidth").toUnitString());
		s_by.setNormalValue("ImageProportion", geoMarkerShapeBy.nameToProperty("ImageProportion").toUnitString());
		info.setShapeBy(s_by);

		info.setLableBy(toSettingInfo(1, geoLabelBy));

		// properties - Behavior
		List<RptEventToActionItem> eventToActionItems = geoMarker.getEventToActionItemList();
		List<EventToActionInfo> behaviorList = new Vector<EventToActionInfo>(eventToActionItems.size());
		for (RptEventToActionItem eventToActionItem : eventToActionItems) {
			behaviorList.add(new EventToActionInfo(eventToActionItem.getEventType(), eventToActionItem.getCondition(), eventToActionItem
					.getRefAction()));
		}
		info.setBehaviorList(behaviorList);

		return info;
	}

	/**
	 * Copies seven named appearance properties by current value, then the color-by and label-by
	 * settings and the behaviors.
	 */
	private GeoAreaInfo toGeoAreaInfo(JetRptGeoArea geoArea) {
		GeoAreaInfo info = new GeoAreaInfo();

		// properties - Appearance
		String[] names = new String[] { "Invisible", "Suppressed", "SuppressedIfNoRecords",
												"AreaTip", "BoundaryColor", "BoundaryStyle",
												"BoundaryWidth" };

		JetProperty[] properties = new JetProperty[names.length];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = geoArea.nameToProperty(names[i]);
		}

		// Each value is keyed by the property's own getName() rather than by the looked-up string.
		for (JetProperty property : properties) {
			info.setPropertyValue(property.getName(), property.getCurrentValue());
		}

		JetRptColorByObject geoColorBy = null;
		JetRptLabelByObject geoLabelBy = null;

		List objs = geoArea.getChildren();
		for (int i = 0, isize = objs.size(); i < isize; i++) {
			Object obj = objs.get(i);
			if (obj instanceof JetRptColorByObject) {
				if (geoColorBy == null) {
					geoColorBy = (JetRptColorByObject) obj;
				}
				continue;
			}
			if (obj instanceof JetRptLabelByObject) {
				if (geoLabelBy == null) {
					geoLabelBy = (JetRptLabelByObject) obj;
				}
				continue;
			}
		}

		info.setColorBy((GeoColorByInfo) toSettingInfo(3, geoColorBy));
		info.setLableBy(toSettingInfo(1, geoLabelBy));

		// properties - Behavior
		List<RptEventToActionItem> eventToActionItems = geoArea.getEventToActionItemList();
		List<EventToActionInfo> behaviorList = new Vector<EventToActionInfo>(eventToActionItems.size());
		for (RptEventToActionItem eventToActionItem : eventToActionItems) {
			behaviorList.add(new EventToActionInfo(eventToActionItem.getEventType(), eventToActionItem.getCondition(), eventToActionItem
					.getRefAction()));
		}
		info.setBehaviorList(behaviorList);

		return info;
	}

	/**
	 * Picks the info class by type: 4 gives shape-by, 3 gives color-by, and anything else gives a
	 * generic info carrying that type. It then copies the properties, the member mapping and the
	 * field descs.
	 */
	private GeoSettingByInfo toSettingInfo(int infoType, JetRptSettingByObject by) {
		GeoSettingByInfo info = null;
		if (infoType == 4) {
			info = new GeoMarkerShapeBy();
		} else if (infoType == 3) {
			info = new GeoColorByInfo();
		} else {
			info = new GeoSettingByInfo(infoType);
		}

		AbstractObjectLogicImpl.fillPropertiesToInfo(info, by.getProperties());

		// Which mapping is read depends on the runtime class of by, not on infoType.
		if (by instanceof JetRptColorByObject) {
			info.setMemberMapping(((JetRptColorByObject) by).getMemberMapping());
			((GeoColorByInfo) info).setCustomizedGradientColorList(((JetRptColorByObject) by).getCustomizedGradientColorList());
		} else if (by instanceof JetRptGeoMarkerShapeBy) {
			info.setMemberMapping(((JetRptGeoMarkerShapeBy) by).getMemberMapping());
		}

		List objs = by.getChildren();
		List<BoundFieldDescInfo> fieldDescInfoList = new Vector<BoundFieldDescInfo>(objs.size());
		BoundFieldDescInfo fieldDescInfo;
		for (int i = 0, isize = objs.size(); i < isize; i++) {
			Object obj = objs.get(i);
			if (obj instanceof JetRptByFieldDesc) {
				JetRptByFieldDesc fieldDesc = (JetRptByFieldDesc) obj;
				fieldDescInfo = new BoundFieldDescInfo(fieldDesc.getFieldName());
				AbstractObjectLogicImpl.fillPropertiesToInfo(fieldDescInfo, fieldDesc.getProperties());
				fieldDescInfoList.add(fieldDescInfo);
			}
		}

		// An empty field list leaves the info's list as constructed instead of setting an empty
		// one.
		if (!fieldDescInfoList.isEmpty())
			info.setBoundFieldDescInfoList(fieldDescInfoList);

		return info;
	}
}

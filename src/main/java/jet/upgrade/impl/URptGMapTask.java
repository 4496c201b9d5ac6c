/*
 * Replaces a map-style data container with a JetRptGeoMap when the context's overall use type is 9
 * or 8 and the source is older than UpgradeVersion.V13; otherwise the default container upgrade
 * runs unchanged. beforeUpgradeStart computes isNeedUpgrade, and the later hooks branch on it.
 * createNewBasicStructure builds the empty geo map, copyProperties copies all but DisplayAs, and
 * getChildUpgradeResult turns each JetRptGMarker child into a JetRptGeoGroup via convertGMarker.
 * Each mode created during conversion is also added to the additional-objects list of the result.
 */
package jet.upgrade.impl;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.report.byobject.JetRptColorByObject;
import jet.report.byobject.JetRptLabelByObject;
import jet.report.byobject.JetRptSizeByObject;
import jet.report.geomap.JetRptGeoArea;
import jet.report.geomap.JetRptGeoGroup;
import jet.report.geomap.JetRptGeoMap;
import jet.report.geomap.JetRptGeoMarker;
import jet.report.geomap.JetRptGeoMarkerShapeBy;
import jet.report.gmap.JetRptGMarker;
import jet.report.mode.JetRptMode;
import jet.reportLogic.objectLogic.ModeRendererLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;
import jet.util.MiscTools;

public class URptGMapTask  extends UIDataContainerTask{
	/**
	 * Defaults to false and must be set by beforeUpgradeStart before the other hooks read it.
	 */
	boolean isNeedUpgrade = false;
	protected URptGMapTask(IDataContainer instance,
			UpgradeVersion srcVersion, UpgradeContext ctx) {
		super(instance, srcVersion, ctx);
	}

	protected void beforeUpgradeStart()throws JUpgradeFailtureException{
		super.beforeUpgradeStart();
		isNeedUpgrade = getContext().getOverallUseType() == 9 ||
				getContext().getOverallUseType() == 8; 
		isNeedUpgrade  = isNeedUpgrade && srcVersion.compareTo(UpgradeVersion.V13)<0;
	}
	
	protected JetObject createNewBasicStructure(List localChildren,
			List outerRefers) throws JUpgradeFailtureException {
		if (isNeedUpgrade){
			JetRptGeoMap geo = new JetRptGeoMap();
			geo.setEditable();
			geo.setInstNameDirectly(oldrptObject.getInstName());
			return geo;
		}
		return super.createNewBasicStructure(localChildren, outerRefers);
	}
	
	protected void copyProperties(IDataContainer instance,
			List localChildren, List outerRefers)
			throws JUpgradeFailtureException {
		if (isNeedUpgrade){
			JetRptGeoMap geo = (JetRptGeoMap)instance;
			// DisplayAs is left out of the generic copy, so the old value is never carried over.
			super.copyProperties(geo,localChildren,outerRefers,"DisplayAs");
			geo.setDisplayedAs(1);
		}else{
			super.copyProperties(instance, localChildren, outerRefers);
		}
	}
	
	protected UpgradeResult getChildUpgradeResult(JetObject localObject)
		throws JUpgradeFailtureException{
		if (isNeedUpgrade){
			if (localObject instanceof JetRptGMarker){
				// Each marker gets its own fresh map and lists, which convertGMarker fills
				// recursively and which go into the result with the new group.
				Map oldToNew = new Hashtable();
				List outerRefers = new Vector();
				List addtionalObjs = new Vector();
				JetRptGeoGroup geoGroup =  convertGMarker((JetRptGMarker)localObject,
						oldToNew,outerRefers,addtionalObjs);
				return new UpgradeResult(geoGroup,oldToNew,outerRefers,addtionalObjs);
			}else{
				return super.getChildUpgradeResult(localObject);
			}
		}else{
			return super.getChildUpgradeResult(localObject);
		}
	}
	
	private JetRptGeoGroup convertGMarker(JetRptGMarker gMarker,
			Map oldToNew,List outerRefers,List addtionalObjs)throws JUpgradeFailtureException{
		// The group holds, in order: a marker copying the old marker's properties, a default
		// surface area, then the old marker's converted children.
		JetRptGeoGroup geoGroup = new JetRptGeoGroup();
		geoGroup.setEditable();
		UpgradeToolkit.copyProperties(geoGroup,gMarker,outerRefers);
		ModeRendererLogic modeRendererLogic = ObjectLogicFactory.getModeRendererLogic();
		//marker
		JetRptGeoMarker geoMarker = new JetRptGeoMarker();
		geoMarker.setEditable();
		UpgradeToolkit.copyProperties(geoMarker,gMarker,outerRefers);
		// A marker with no mode gets a new one, which is also listed in addtionalObjs.
		if (geoMarker.getModeProperty().getObject()==null){
			JetRptMode mode = (JetRptMode)modeRendererLogic.createMode(16);
			geoMarker.getModeProperty().setObject(mode);
			addtionalObjs.add(mode);
		}
		JetRptColorByObject colorBy = new JetRptColorByObject();
		colorBy.setEditable();
		colorBy.nameToProperty("Color").setUnitValue(
				MiscTools.mapColorToString(null));
		geoMarker.add(colorBy);
		JetRptLabelByObject labelBy = new JetRptLabelByObject();
		labelBy.setEditable();
		geoMarker.add(labelBy);
		JetRptSizeByObject sizeBy = new JetRptSizeByObject();
		sizeBy.setEditable();
		geoMarker.add(sizeBy);
		//marker shape
		JetRptGeoMarkerShapeBy shapeBy = new JetRptGeoMarkerShapeBy();
		shapeBy.setEditable();
		// The shape-by object also copies the old marker's properties, and its AdvancedMarker is
		// always true.
		UpgradeToolkit.copyProperties(shapeBy,gMarker,outerRefers);
		shapeBy.nameToProperty("AdvancedMarker").setUnitValue(Boolean.toString(true));
		geoMarker.add(shapeBy);
		geoGroup.add(geoMarker);
		// Only the group, marker and shape-by are adjusted against the old container; the surface
		// area added later is not.
		if (srcVersion.compareTo(UpgradeVersion.V13D5)<0){
			UpgradeToolkit.adjustBLColumnablesBeforeV13D5(geoGroup,oldrptObject, getDataContext());
			UpgradeToolkit.adjustBLColumnablesBeforeV13D5(geoMarker,oldrptObject, getDataContext());
			UpgradeToolkit.adjustBLColumnablesBeforeV13D5(shapeBy,oldrptObject, getDataContext());
		}
		//first area
		JetRptGeoArea surfaceArea = new JetRptGeoArea();
		surfaceArea.setEditable();
		JetRptMode mode0 = (JetRptMode)modeRendererLogic.createMode(16);
		surfaceArea.getModeProperty().setObject(mode0);
		addtionalObjs.add(mode0);
		JetRptColorByObject areaColorBy = new JetRptColorByObject();
		areaColorBy.setEditable();
		surfaceArea.add(areaColorBy);
		JetRptLabelByObject areaLabelBy = new JetRptLabelByObject();
		areaLabelBy.setEditable();
		surfaceArea.add(areaLabelBy);
		geoGroup.add(surfaceArea);
		//others
		List children = gMarker.getChildren();
		int childNum  = children.size();
		boolean needChildAdded = false;
		// Only the first nested JetRptGMarker is converted, recursively. For example, children
		// [GMarker A, X, GMarker B] add A's group and X's upgraded object, while B is dropped. A
		// null base result drops that child.
		for (int i=0;i<childNum;i++){
			JetObject child = (JetObject)children.get(i);
			if (child instanceof JetRptGMarker){
				if (!needChildAdded){
					geoGroup.add(convertGMarker((JetRptGMarker)child,oldToNew,
							outerRefers,addtionalObjs));
					needChildAdded = true;
				}
			}else{
				UpgradeResult upgradeResult = super.getChildUpgradeResult(child);
				if (upgradeResult!=null){
					oldToNew.putAll(upgradeResult.oldToNew);
					outerRefers.addAll(upgradeResult.outerRefers);
					addtionalObjs.addAll(upgradeResult.addtionalObjs);
					geoGroup.add(upgradeResult.newObject);
				}
			}
		}
		return geoGroup;
	}
}

/*
 * Prepares the action that pivots a DB header, legend pattern, axis DB or filter of a VCT into a
 * legend of its first display type, either inserting at an index or replacing the entry there. The
 * constructor records the component's type and BL column name, confirms the component belongs to
 * the VCT and computes the final legend position. When a universe is given, it then checks whether
 * the insert or replace is allowed. A failed check does not throw; it sets cannotPivot, which
 * build passes on to the action.
 */
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VCTObjectAction;
import jet.reportLogic.objectInfo.vctobject.VCTLegendLocationInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;

/**
  		pivot components from VCT to legend action builder
*/
public class PivotVCTCompToLegendBuilder extends EditingVCTActionBuilder 
{
	private JetUUniverse universe;
	private IReport report;

	/**
	 * Stays false when universe is null, because the feasibility checks are skipped in that case.
	 */
	private boolean cannotPivot = false;
	/**
	 * Left null for filters, which supply several BL column names instead.
	 */
	private String blColumnName;
	
	private JetRptVCTObject vctObject;
	private JetObject pivotObject;

	private VCTLegendLocationInfo legendLocation;
	private boolean replaceResource, movePosition;
	
	private int objectType;

	public PivotVCTCompToLegendBuilder(Object universe, Object report, Object vctObject, 
											  JetObject object,	VCTLegendLocationInfo location
											,int mode)
											throws ActionBuilderException
	{
		this.movePosition = false ;
		this.report = ((report == null) ? null : (IReport) report);
		if (!(vctObject instanceof JetRptVCTObject)) throw new ActionBuilderException("Unsupported " + vctObject);
		if (object == null || location == null) throw new ActionBuilderException("null parameters. ");
		setObjectType(object);
		JetRptVCTObject src = getvct(object);
		if (src == null || src != vctObject) throw new ActionBuilderException("not existed pivoting object " + object);

		this.vctObject = (JetRptVCTObject) vctObject;
		this.pivotObject = object;
		// mode 2 replaces the target legend resource
		this.replaceResource = mode == 2;
		// Runs before the checks below because it may clear replaceResource, and that flag chooses
		// between the replace check and the insert check.
		legendLocation = computeLegendLocationInfo(object,location,mode);
		this.universe = (JetUUniverse) universe;
		if ( universe != null)
		{
			// A filter is checked as a set of legend patterns built from all of its BL column
			// names.
			if(objectType == 83)
			{
				String[] blColumns = ((JetRptVCTFilter)object).getBLColumnNames();
				if (!canInsertLegendPatterns((JetUUniverse)universe, this.report, this.vctObject,location.getLegendType(),blColumns))
				{
					cannotPivot = true;
				}
			}
			else if(replaceResource && !canReplaceLegendResource((JetUUniverse)universe,this.report,this.vctObject,blColumnName,legendLocation.getLegendType()))
			{
				cannotPivot = true;
			}
			else if(!replaceResource && !canInsertLegendResource((JetUUniverse)universe,this.report,this.vctObject,blColumnName,legendLocation.getLegendType()))
			{
				cannotPivot = true;
			}
		}
	}

	private VCTLegendLocationInfo computeLegendLocationInfo(JetObject object,VCTLegendLocationInfo location,int mode)throws ActionBuilderException
	{
		JetRptVCTLegend dstLegend = null;
		try
		{
			// Only the first display type is used, and an auto type is first resolved to the type
			// it calculates to. An empty list throws here; when not replacing, dstLegend is then
			// left null.
			JetRptVCTDisplayType type = (JetRptVCTDisplayType) vctObject.getDisplayTypes().get(0);
			if (type instanceof JetRptVCTDispTypeAuto) 
				type = vctObject.getCalculatedAutoDispType((JetRptVCTDispTypeAuto)type);
			dstLegend = type.getTypedLegend(location.getLegendType());
			//exception on purpose if not found
			if (replaceResource) dstLegend.getChildren().get(location.getIndex());
		}
		catch(Exception ex)
		{
			// The caught failure is discarded unless in replace mode.
			if(replaceResource)
				throw new ActionBuilderException("Not find replacing object.");
		}
		int position = location.getIndex();
		// mode 0 inserts after the given position
		if(position != -1 && mode == 0)
		{
			position ++;
		}
		
		if(object instanceof JetRptVCTLegendPattern)
		{
			JetRptVCTLegend cgroup = ((JetRptVCTLegendPattern)object).getParent();
			// A legend pattern already in the target legend counts as a move, and its sibling
			// index is fed to getMovePostion. For example, index 2 dropped at index 2 clears
			// replaceResource and sets movePosition, so build adds nothing.
			if(cgroup.equals(dstLegend))
			{
				int index;
				index = ObjectLogicFactory.getBasicComponentLogic().getIndexInSibling(object);
				if(index == location.getIndex())
				{
					replaceResource = false;
					movePosition = true;
				}
				position = getMovePostion(index,location.getIndex(),mode);
			}
		}
		return new VCTLegendLocationInfo(location.getLegendType(),position);
	}

	@Override
	public Action build() 
	{
		if(!movePosition)
		{
			VCTObjectAction vctAction = new VCTObjectAction();
			vctAction.prepareToPivotToLegend(universe, vctObject, pivotObject, legendLocation, replaceResource, cannotPivot);
			getAction().addAtomicAction(vctAction);
		}
		return getAction();
	}

	// type codes: 78 DB header, 82 legend pattern, 81 axis DB, 83 filter
	private void setObjectType(Object src)
	{
		// Each supported type except filter also supplies the BL column used by the insert and
		// replace checks; any other type throws.
		if (src instanceof JetRptVCTDBHeader)
		{
			objectType = 78;
			blColumnName = ((JetRptVCTDBHeader) src).getBlColumnName();
		}
		else if (src instanceof JetRptVCTLegendPattern) 
		{
			objectType = 82;
			blColumnName = ((JetRptVCTLegendPattern) src).getBlColumnName();
		}
		else if (src instanceof JetRptVCTAxisDB) 
		{
			objectType = 81;
			blColumnName = ((JetRptVCTAxisDB) src).getBlColumnName();
		}
		else if (src instanceof JetRptVCTFilter)
		{
			objectType = 83;
		}
		else throw new ActionBuilderException("Unsupported " + src);
	}
}

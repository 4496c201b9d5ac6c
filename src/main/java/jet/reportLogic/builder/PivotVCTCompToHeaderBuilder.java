/*
 * Checks a request to move a VCT component into a row or column header group and turns it into a
 * single pivot action. The component can be a DB header, axis header, axis DB, legend pattern or
 * filter. The constructor rejects mismatched combinations, confirms the component belongs to the
 * given VCT, and then recomputes the target position. build adds a VCTObjectAction only when that
 * position differs from where the component already sits. vctObject and replaceAxisHeader must be
 * set before computeLocationInfo runs, because it reads both.
 */
package jet.reportLogic.builder;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTGroup;
import jet.report.vct.JetRptVCTHeader;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VCTObjectAction;
import jet.reportLogic.objectInfo.vctobject.VCTHeaderLocationInfo;
import jet.universe.JetUUniverse;

/**
  		pivot components from VCT to header action builder
*/
public class PivotVCTCompToHeaderBuilder extends EditingVCTActionBuilder
{
	private JetUUniverse universe;
	private IReport report;
	
	private JetRptVCTObject vctObject;
	private JetObject pivotObject;

	private VCTHeaderLocationInfo location;
	private boolean replaceAxisHeader;
	/**
	 * Set when the component would land on its own slot; build then queues nothing.
	 */
	private boolean movePosition;
	
	private int objectType;
	
	public PivotVCTCompToHeaderBuilder(JetUUniverse universe, Object report, Object vctObject, 
											JetObject object,VCTHeaderLocationInfo location
											,int mode)	
											throws ActionBuilderException
	{
		this.movePosition = false ;
		this.report = ((report == null) ? null : (IReport) report);
		if (!(vctObject instanceof JetRptVCTObject))	throw new ActionBuilderException("Unsupported " + vctObject);
				if (object == null || location == null) throw new ActionBuilderException("null parameters. ");
				objectType = getObjectType(object);
				// mode 2 replaces the target header
				replaceAxisHeader = (mode == 2);
				
				// A DB header may go only to a DB-header location and an axis header only to an
				// axis-header location. Legend patterns and axis DBs pass this test for either
				// kind of location.
				if((objectType == 78 && location.isAxisHeader()) 
						|| (objectType == 79 &&!location.isAxisHeader()))
				{
					throw new ActionBuilderException("Unsupported  DB header to axis header or axis header to DB header.");
				}
				else if(location.isAxisHeader() && replaceAxisHeader)
				{
					throw new ActionBuilderException("Unsupported  to replace axis header.");
				}
				else if(objectType == 83 && ((JetRptVCTFilter)object).isDimensionOnScreenFilter() && location.isAxisHeader())
				{
					throw new ActionBuilderException("Unsupported  filter to axis header.");
				}
				JetRptVCTObject src = getvct(object);
				// getvct must return the very instance passed as vctObject, so a component with no
				// owner or from another VCT is refused.
				if (src == null || src != vctObject) throw new ActionBuilderException("not existed pivoting objct " + object);

		// Stored before computeLocationInfo, which reads this.vctObject to find the target group.
		this.vctObject = (JetRptVCTObject)vctObject;
		this.pivotObject = object;
		this.location = computeLocationInfo(object,location,mode);
		this.universe = universe;
	}

	private VCTHeaderLocationInfo computeLocationInfo(Object object,VCTHeaderLocationInfo location,int mode)throws ActionBuilderException
	{
		JetRptVCTGroup group = null;
		try
		{
			// If the group lookup throws, a replace cannot go ahead. An insert carries on with
			// group left null, which then fails the same-group test below.
			group = vctObject.getVCTGroup(location.isColumnGroup());
		}
		catch(Exception ex)
		{
			if(replaceAxisHeader)
				throw new ActionBuilderException("Not find replacing object.");
		}
		int position = location.getPositionInGroup();
		// mode 0 inserts after the given position
		if(position != -1 && mode == 0)
		{
			position ++;
		}
								
		if((location.isAxisHeader() && object instanceof JetRptVCTAxisHeader)
				|| (!location.isAxisHeader() && object instanceof JetRptVCTDBHeader))
		{
			JetRptVCTGroup cgroup = ((JetRptVCTHeader)object).getParent();
			// Only a header of the matching kind that already sits in the target group is treated
			// as a move within that group. In that case getMovePostion, given its current index,
			// overrides the position worked out above.
			if(cgroup.equals(group))
			{
				int index;
				if(location.isAxisHeader())
					index = cgroup.getAllAxisHeaders().indexOf(object);
				else
					index = cgroup.getAllDBHeaders().indexOf(object);
				// Dropping a header onto its own slot, for example index 1 at position 1, changes
				// nothing, so replacement is cancelled and movePosition is set.
				if(index == location.getPositionInGroup())
				{
					replaceAxisHeader = false;
					movePosition = true;
				}
				position = getMovePostion(index,location.getPositionInGroup(),mode);
			}
		}
		return new VCTHeaderLocationInfo(location.isColumnGroup(), position, location.isAxisHeader());
	}

	@Override
	public Action build()
	{
		if(!movePosition)
		{
				VCTObjectAction vctAction = new VCTObjectAction();
				vctAction.prepareToPivotToHeader(universe, vctObject, pivotObject, location, replaceAxisHeader);
				getAction().addAtomicAction(vctAction);
		}
		return getAction();
	}

	// type codes: 78 DB header, 82 legend pattern, 81 axis DB, 79 axis header, 83 filter
	private int getObjectType(Object src)
	{
		int type = -1;

		if (src instanceof JetRptVCTDBHeader) type = 78;
		else if (src instanceof JetRptVCTLegendPattern) type = 82;
		else if (src instanceof JetRptVCTAxisDB) type = 81;
		else if (src instanceof JetRptVCTAxisHeader) type = 79;
		else if( src instanceof JetRptVCTFilter) type = 83;
		else throw new ActionBuilderException("Unsupported " + src);
		return type;
	}
}

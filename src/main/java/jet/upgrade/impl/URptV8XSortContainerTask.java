/*
 * Upgrades a sort container, rebuilding each sort child directly while other children use the
 * default path. The new sort keeps the old order object. Under a query of resource type 2 the
 * column becomes a qualified display name and is flagged as a business layer column; otherwise the
 * old column name is copied unchanged. The result maps the old sort to the new one and carries no
 * extra objects.
 */
package jet.upgrade.impl;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.report.JetRptSort;
import jet.report.JetRptSortContainer;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;

public class URptV8XSortContainerTask extends DefaultUpgradeTask
{
	public URptV8XSortContainerTask(JetRptSortContainer oldrptObject, UpgradeVersion srcVersion,
			UpgradeContext upgradeContext)
	{
		super(oldrptObject, srcVersion, upgradeContext);
	}
	
	protected UpgradeResult getChildUpgradeResult(JetObject oldchild) throws JUpgradeFailtureException
	{
		if (oldchild instanceof JetRptSort)
		{
			JetRptSort newSort=new JetRptSort();
			newSort.setEditable();
			newSort.order.setObject(((JetRptSort)oldchild).order.getObject());
			QueryInfo qi= this.getDataContext().getCurrentQueryInfo();
			if (qi!=null&&qi.getDataResoureType()==2)
			{
				String queryName=((JetRptSort) oldchild).column.get();
				String newName = UpgradeToolkit.getQualifyDisplayNameByQualifyName(this.getDataContext().getCurrentUniverse(), this.getDataContext().getCurrentIReport(), qi, queryName);
				// When no display name is found, the old name is kept and the failure is logged
				// with the column, the container's instance name and "COLUMN".
				if (newName==null)
				{
					newName=queryName;
					if(JRLog.isError(2))
					{
						JRLog.error(2, 2210800,
								new Object[] {queryName, ((JetRptSortContainer) this.oldrptObject).getInstNameDirectly(), "COLUMN"}, null);
					}
				}
				newSort.setIsBLColumnName(true);
				newSort.column.set(newName);
			}
			else
			{
				newSort.setIsBLColumnName(false);
				newSort.column.set(((JetRptSort) oldchild).column.get());
			}			
			// This one-entry map lets references to the old sort resolve to the new one during the
			// upgrade.
			Hashtable oldTOAndNewTO = new Hashtable(1);
			oldTOAndNewTO.put(oldchild, newSort);
			return new UpgradeResult(newSort,oldTOAndNewTO,new Vector(),new Vector());
		}
		return super.getChildUpgradeResult(oldchild);
	}
}

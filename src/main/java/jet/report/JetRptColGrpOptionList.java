/*
 * A container that accepts only JetRptColGrpOption children. add returns null, without adding, for
 * any other object, and the container is kept out of the property browser.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;

/**
 * 列分组选项表
 */
public class JetRptColGrpOptionList extends JetRptContainer
{
	public String getPrefix()
	{
		return JResource.getMessage("ColumnGroupOptionList");
	}
	
	public String getInstancePrefix()
	{
		return "ColumnGroupOptionList";
	}

	/**
	 * 取得分组的选项
	 *
	 * @return 分组的选项表
	 */
	public Vector getGroupOptions()
	{
		// Returns the container's children, which add restricts to group options.
		return super.getChildren();
	}

	/**
	 * 增加分组选项
	 *
	 * @param o 分组选项
	 *
	 * @return 分组选项
	 */
	public JetObject add(JetObject o)
	{
		if (o instanceof JetRptColGrpOption)
			return super.add(o);
		else
			return null;
	}

	/**
	 * 不在属性浏览中显示
	 *
	 * @return 可否在属性浏览中显示
	 */
	public boolean canBeBrowse()
	{
		return false;
	}

}

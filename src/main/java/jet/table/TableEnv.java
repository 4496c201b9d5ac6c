/*
 * Execution environment for one table report object that works out, for each group-name template,
 * which data Group it is evaluated against. parseGroupNameFileds fills groupByTemplate by
 * comparing the level of the cell's table group (its container) or of its group column (its
 * binding) with the level of the current data group. groupAt then walks that many steps up to a
 * parent or down to a child. getGroupBasedOnGroupNameRpt later reads the map, and ownclear empties
 * it; rootGroupLevel shifts the data model's levels and should be set before parsing.
 */
package jet.table;

import java.util.HashMap;
import java.util.List;

import jet.controls.JetContainable;
import jet.dataengine.api.Group;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.rptengine.creator.ExecuteEnv;

public class TableEnv extends ExecuteEnv {
    private static final int NO_LEVEL = -1;
    /**
     * Maps each group-name template to its resolved Group; keys are the templates themselves, so a
     * later put for the same template replaces the earlier group.
     */
    private HashMap groupByTemplate;
    private TableTemplateInfo templateInfo;
    /**
     * Level of the data group treated as the table's root; resolveGroup subtracts it so data
     * levels line up with table levels.
     */
    private int rootGroupLevel=0;
    protected TableEnv(ExecuteEnv env, JetRptNewTable rptTable) {
        super(env, rptTable);
        this.templateInfo = rptTable.getTemplateInfo();
        groupByTemplate=new HashMap();
    }
    protected void ownclear() {
        this.groupByTemplate.clear();
    }
    @Override
    public Group getGroupBasedOnGroupNameRpt(JRObjectTemplate templ)
    {
        // Returns null for a template never passed through parseGroupNameFileds, or after
        // ownclear.
        return (Group)groupByTemplate.get(templ);
    }
    protected void parseGroupNameFileds(
            JetRptTableCell anyCell,
            List groupNameObjects,
            Group group)
    {
        for (int i = 0; i < groupNameObjects.size(); i++)
        {
            JRObjectTemplate t = (JRObjectTemplate)groupNameObjects.get(i);
            // anyCell supplies the column and container used for the level lookup; t supplies the
            // evaluation setting, and its ancestors decide whether a descent follows the first or
            // the last child.
            Group realGroup = resolveGroup(group, anyCell, t);
            groupByTemplate.put(t,realGroup);
        }
    }
    private Group resolveGroup(
            Group group,
            JRObjectTemplate anyCell,
            JRObjectTemplate templ)
    {
        Group ret = null;
        // Both lookups cast anyCell to JetRptTableCell, so the caller must pass a table cell;
        // NO_LEVEL means the cell has no group container or no group column.
        int containerLevel = containerGroupLevel((JetRptTableCell)anyCell);
        int bindLevel = bindGroupLevel((JetRptTableCell)anyCell);
        //是否数据依赖
        int dataEval = 1
                == ((Integer)templ.getPropertyByName("DataEvaluationSetting").getObject()).intValue() ?
                1 : 0;
        //减1的原因：groupModel所描述的层级是从1开始，即数据根是第一层。
        //而我们在groupNameField中定义的层级，是从0开始。即0层是根层级，1是其下一级。
        int groupLevel = group.getGroupModel().getGroupLevel()-rootGroupLevel-1;
        
        // A DataEvaluationSetting of 1, or a cell with no group column, uses the container level;
        // otherwise the bound column level decides.
        if (1 == dataEval
                ||NO_LEVEL == bindLevel)
        {
            //按照单元格数据进行运算，其level依赖于containerGroup
            if (NO_LEVEL != containerLevel)
            {
                // Distance is the target level minus the current one: with group model level 3 and
                // rootGroupLevel 0, groupLevel is 2, so a container at level 1 gives -1 (one step
                // up) and a container at level 4 gives 2 (two steps down).
                ret = groupAt(group, containerLevel-groupLevel, templ);
            }
            else
            {
                // A cell outside any table group keeps the current group.
                ret = group;
            }
        }
        else
        {
          //按照分组进行计算
            ret = groupAt(group, bindLevel-groupLevel, templ);
        }
        return ret;
    }

    /**
     * 通过columns之间的从属关系确定template的层级.
     * @param templ JeyRptTableCell
     * @return int
     */
    private int bindGroupLevel(JetRptTableCell templ)
    {
        int ret = NO_LEVEL;
        // The cell's X index selects its column in the template info; only group columns carry a
        // bound group level.
        JetRptTableColumn origin = templateInfo.getColumn(templ.getXIndex());
        if (origin instanceof JetRptTableGroupColumn)
        {
            ret = ((JetRptTableGroupColumn)origin).getBindGroupLevel();
        }
        return ret;
    }
    /**
     * 通过containter的层级确定template的层级.
     * @param templ JetRptTableCell
     * @return int
     */
    private int containerGroupLevel(JetRptTableCell templ)
    {
        int ret = NO_LEVEL;
        // Only the chain cell, row object, table group yields a level; any other shape yields
        // NO_LEVEL.
        JetContainable parent = templ.getParent();
        if (parent instanceof JetRptTableRowObject)
        {
            parent = ((JetRptTableRowObject)parent).getParent();
            if (parent instanceof JetRptTableGroup)
            {
                ret = ((JetRptTableGroup)parent).getGroupLevel();
            }
        }
        return ret;
    }


    private Group groupAt(Group g, int distance, JRObjectTemplate anyCell) {
        // Zero distance means the template already sits at the current group's level.
        if (distance == 0) {
            return g;
        }
        // Searches the template's ancestors, starting at its grandparent, for the enclosing row
        // object; if none is found, templ ends as null and a descent takes the first child.
        JetRptObject templ = (JetRptObject)anyCell.getParent();
        while (templ != null)
        {
            templ = (JetRptObject)templ.getParent();
            if (templ instanceof JetRptTableRowObject) break;
        }
        int steps = Math.abs(distance);
        if (distance < 0) {
            for (int i = 0; i < steps; i++)
                g = g.getParent();
        } else {
            // Positive distance descends one child per step: header rows follow the first child,
            // footer rows the last (index size() - 1), and any other row the first.
            for (int i = 0; i < steps; i++) {
                int index = 0;
                if (templ instanceof JetRptTableHeader)
                    index = 0;
                else if (templ instanceof JetRptTableFooter) {
                    index = g.size() - 1;
                }
                g = (Group) g.getChildren().get(index);
            }
        }
        return g;
    }

	public int getRootGroupLevel() {
		return rootGroupLevel;
	}
	public void setRootGroupLevel(int rootGroupLevel) {
		this.rootGroupLevel = rootGroupLevel;
	}
}

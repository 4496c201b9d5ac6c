/*
 * Builds the undoable edit that changes one table row's height by a signed delta, as TableAction
 * steps added to the builder's shared action. Unbatched, the table's total height is kept. A
 * taller row takes height from the rows below it, and a shorter row gives its height to the row
 * below, with any shortfall taken from rows above; no row goes under limitedSize. Batched, only
 * the named row changes, plus rows above it when shrinking, and growth may enlarge the container.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**
 * 改变表格高度的Builder
 *
 */
public class ResizeTableRowHeightBuilder extends EditingActionBuilder{
	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable target;
	private int rowIndex;
	private int delta;
	private boolean batched;
	private boolean updateContainer;
	private boolean applyHeight;
	/**
	 * Minimum height any row is set to, 1000 units by default; only build reads it.
	 */
	private int limitedSize;
	
	/**
	 * 构造方法
	 * @param reportObj	ireport对象
	 * @param tableObj	被编辑的表格对象
	 * @param rowIndex	行号
	 * @param updateContainer	是否更新容器
	 */
	public ResizeTableRowHeightBuilder(Object reportObj,Object tableObj, 
			int rowIndex,int delta,boolean batched,boolean updateContainer) {
		// Defaults applyHeight to true.
		this(reportObj,tableObj,rowIndex,delta,batched,updateContainer,true);
	}
	
	/**
	 * 构造方法
	 * @param reportObj	ireport对象
	 * @param tableObj	表格对象
	 * @param rowIndex	被编辑的行号
	 * @param updateContainer	是否更新容器
	 */
	public ResizeTableRowHeightBuilder(Object reportObj,Object tableObj, 
			int rowIndex,int delta,boolean batched,boolean updateContainer,boolean applyHeight)
	{
		this.report = reportObj == null ? null : (IReport)reportObj;
		this.table = (JetRptNewTable)tableObj;
		this.target = (JetRptNewTable)super.getOriginalObject(this.report, this.table);
		this.rowIndex = rowIndex;
		this.delta = delta;
		this.batched = batched;
		this.updateContainer = updateContainer;
		this.applyHeight = applyHeight;
		this.limitedSize = 1000;
	}

	/**
	 * 根据条件执行builder
	 */
	public Action build()
	{
		// 1 when delta is zero or positive, 0 when it is negative.
		int sign = delta < 0 ? 0 : 1;
		int rIndex = rowIndex + 1;
		int oldMinWidth = 0;
		int oldMinHeight = 0;
		if(!batched)
		{
			if(sign != 0)
			{
				// Computed before the loop, because the loop reuses the delta field for the height
				// still to be removed.
				int newHeight = delta + table.getRowHeight(rowIndex).getUnit();
				// Each following row loses the remaining delta but is floored at limitedSize.
				// Example with limit 1000, rows 2000, 1500, 1200 and delta 800 on row 0: rows 1
				// and 2 become 1000, with 300 and then 100 still owed.
				while(rIndex < table.getRowNum()) 
				{
					int tmpHeight = table.getRowHeight(rIndex).getUnit() - delta;
					if(tmpHeight >= limitedSize)
					{
						TableAction action = new TableAction();
						action.prepareToSetRowHeight(table, rIndex, tmpHeight, applyHeight);
						getAction().addAtomicAction(action);
						break;
					} else
					{
						TableAction action = new TableAction();
						action.prepareToSetRowHeight(table, rIndex, limitedSize, applyHeight);
						getAction().addAtomicAction(action);
						rIndex++;
						delta = -tmpHeight + limitedSize;
					}
				}
				// Every lower row is at the floor, so the row takes the table height minus the
				// rows above it and minus the floors below. A 4700 table in the example gives row
				// 0 a height of 2700.
				if(rIndex == table.getRowNum()) 
				{
					newHeight = table.height.getUnit();
					for(int i = 0; i < rowIndex; i++)
						newHeight -= table.getRowHeight(i).getUnit();
	
					for(int i = table.getRowNum() - 1; i > rowIndex; i--)
						newHeight -= limitedSize;
				}
				TableAction action = new TableAction();
				action.prepareToSetRowHeight(table, rowIndex, newHeight, applyHeight);
				getAction().addAtomicAction(action);
			} else
			{
				// Requires a row after rowIndex, which receives the removed height.
				int newHeight = table.getRowHeight(rIndex).getUnit() - delta;
				while(rowIndex >= 0) 
				{
					int tmpHeight = table.getRowHeight(rowIndex).getUnit() + delta;
					if(tmpHeight >= limitedSize)
					{
						TableAction action = new TableAction();
						action.prepareToSetRowHeight(table, rowIndex, tmpHeight, applyHeight);
						getAction().addAtomicAction(action);
						break;
					} else
					{
						TableAction action = new TableAction();
						action.prepareToSetRowHeight(table, rowIndex, limitedSize, applyHeight);
						getAction().addAtomicAction(action);
						rowIndex--;
						delta = tmpHeight - limitedSize;
					}
				}
				// Rows 0 to rIndex-1 are all at limitedSize, so row rIndex gets the table height
				// minus those floors and minus the rows below it.
				if(rowIndex < 0)
				{
					newHeight = table.height.getUnit();
					for(int i = 0; i < rIndex; i++)
						newHeight -= limitedSize;
	
					for(int i = table.getRowNum() - 1; i > rIndex; i--)
						newHeight -= table.getRowHeight(i).getUnit();
				}
				TableAction action = new TableAction();
				action.prepareToSetRowHeight(table, rIndex, newHeight, applyHeight);
				getAction().addAtomicAction(action);
			}
		} else
		{
			if(sign == 0)
			{
				// Batched shrinking floors rows while walking upward but gives the height to no
				// neighbor, so the table gets shorter.
				while(rowIndex >= 0) 
				{
					int tmpHeight = table.getRowHeight(rowIndex).getUnit() + delta;
					if(tmpHeight >= limitedSize)
					{
						TableAction action = new TableAction();
						action.prepareToSetRowHeight(table, rowIndex, tmpHeight, applyHeight);
						getAction().addAtomicAction(action, true);
						break;
					} else
					{
						TableAction action = new TableAction();
						action.prepareToSetRowHeight(table, rowIndex, limitedSize, applyHeight);
						getAction().addAtomicAction(action, true);
						rowIndex--;
						delta = tmpHeight - limitedSize;
					}
				}
			} else
			{
				int newHeight = delta + table.getRowHeight(rowIndex).getUnit();
				TableAction action = new TableAction();
				action.prepareToSetRowHeight(table, rowIndex, newHeight, applyHeight);
				getAction().addAtomicAction(action, true);
			}
			// The container grows only for growing resizes, and its grow flag is always passed as
			// false.
			if(updateContainer && sign != 0)
				increaseContainer(report, table, null, false);
		}
		return getAction();
	}

	/**
	 * @return Returns the limitedSize.
	 */
	public int getLimitedSize() {
		return limitedSize;
	}

	/**
	 * @param limitedSize The limitedSize to set.
	 */
	public void setLimitedSize(int limitedSize) {
		this.limitedSize = limitedSize;
	}

}

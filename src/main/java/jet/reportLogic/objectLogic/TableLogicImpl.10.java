package jet.reportLogic.objectLogic;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.util.IntVector;
import jet.util.TreeIterater;

/**
 * 新表模型 表示类逻辑具体实现  
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic{
	
	/** 
	 *  拆分行(同拆分列类似)
	 */
	
	private JetRptTableCell getFieldName2(JetRptNewTable table, JetRptTableCell cell, int index , boolean row ) 
	{
		  //只有一行,不能拆分
		if(row) 
		{
			// Null means the span is one and cannot be split, while returning the cell itself
			// means index is not a split position.
			if(cell.getRowNum()<=1)
			  return null;
		} 
		else 
		{
			if(cell.getColNum()<=1)
				return null;
		}
		
		int beginIndex=0,endIndex=0;
		if(row) 
		{
			beginIndex=cell.getYIndex();
			endIndex=beginIndex+cell.getRowNum();
		} 
		else 
		{
			beginIndex=cell.getXIndex();
			endIndex=beginIndex+cell.getColNum();
		}
		// Only an index strictly inside the span splits. For Y 2 with 3 rows (rows 2..4, endIndex
		// 5) only 3 and 4 qualify; index 3 leaves the old cell 1 row and gives the new cell 5-3 =
		// 2 rows.
		if(index<=beginIndex || index>=endIndex)
			//不是拆分位置
			return cell;
		
		Tabular tabular=table.getTabular();
		int cellId=cell.getId();
		int newCellId[]=new int[1];
		if(row)
			newCellId=tabular.split(cellId,2,1);
		else
			newCellId=tabular.split(cellId,1,2);
		//获取拆分出的新TabularCell的Id
		int cellIndex=newCellId[0];
		
		JetContainable parent=null;
		// For a row split the new cell goes into the row object at index, where its span now
		// starts; a column split keeps it in the old cell's row object.
		parent=row?table.getTableRowObj(index):cell.getParent();
		//新Cell插入在旧Cell之后
		int nextIndex=getRowCells((JetRptTableRowObject)parent).indexOf(cell)+1;
		
		//改变旧Cell的终址
		if(row)
			cell.setRowNum(index-beginIndex);
		else
			cell.setColNum(index-beginIndex);
		
		//初始化新Cell
		int num=endIndex-index;
		JetRptTableCell newCell=null;
        if(row)
        	newCell=new JetRptTableCell(cell.getXIndex(),index,cell.getColNum(),num);
        else
        	newCell=new JetRptTableCell(index,cell.getYIndex(),num,cell.getRowNum());
		newCell.setEditable();
		// The new cell takes the id returned by the tabular split, so both models refer to the
		// same TabularCell.
		newCell.setId(cellIndex);
		basicComponentLogic.add(parent,newCell,nextIndex);
		
		//设置字段
		getFieldType(table,cell);
		getFieldType(table,newCell);

		//设置文本和Formula
		getIndentX(table,cell,false);
		getInstNameDirectly(table,cell, false);
		getIndentX(table,newCell,false);
		getInstNameDirectly(table,newCell,false);
		getAvailableRscListForConditionFM(newCell);
		//设置样式
		ObjectLogicFactory.getViewLogic().applyStyle(newCell,table.styleList.get() ,true);
		return newCell;
	}
	/**
	 * 保证TabularCell和单元格内部GridCell完全对应
	 */
	private void getFieldType(JetRptNewTable table,JetRptTableCell cell){
		TabularCell tabularCell=table.getTabular().getTabularCell(cell.getId());
		// The array is taken before removal, so removing in the loop does not disturb iteration.
		// Afterwards the TabularCell holds exactly the GridCells the table reports for the cell.
		GridCell[] gridCells=tabularCell.getGridCellArray();
		//将GridCell都移除后再按单元格重新加入
		for(int i=0;i<gridCells.length;i++)
			tabularCell.removeGridCell(gridCells[i]);
		Vector fields=table.getGridCells(cell);
		for(int i=0;i<fields.size();i++) 
			tabularCell.addGridCell((GridCell)fields.elementAt(i));
	}
	/**
	 * 按指定的行范围调整行对象中的单元格
	 * @param side 单元格新的列号
	 * @param firstDetail 保留范围的第一行
	 * @param lastDetail 保留范围的最后一行
	 */
	private void getFilter(JetRptNewTable table, JetRptTableRowObject vector, int side, int firstDetail, int lastDetail) 
	{
			Vector vector2 = getRowCells(vector);
			if(lastDetail < firstDetail)  //范围为空时删除所有单元格
			{
				for(int i = 0;i < vector2.size();i++)
					basicComponentLogic.remove((JetObject)vector2.elementAt(i));
				
			} 
			else 
			{
								
				for(int i = 0;i < vector2.size();i++)
				{
					JetRptTableCell cell = (JetRptTableCell)vector2.elementAt(i);
					// 将单元格的列号改为指定位置
					cell.setXIndex(side);
					
					int row = cell.getYIndex();
					// A cell spanning Y..Y+rowNum-1 stays if it overlaps the range at all. For
					// example, Y 2 with 3 rows (2..4) stays for range 4..6 but is removed for
					// range 5..6.
					if((cell.getYIndex() + cell.getRowNum()-1) >= firstDetail && row <= lastDetail) 
					{
						// 保证字段和绑定区域与范围相符
						
						getIndentX(table, cell, false);
						
						getInstNameDirectly(table, cell, false);
						
					} 
					else       // 不在范围内的删掉
					basicComponentLogic.remove(cell);
				}
							
	
				// 调整“组名”的范围(行号)
				JetRptTableCell groupName = displayName(getRowCells(vector));
							
				//  记录下最后一行
				int last = groupName.getYIndex() + groupName.getRowNum()-1;
							
				// 起始行设为范围的第一行
				groupName.setYIndex(firstDetail);
				// The end row is kept and only the start moves. Y 1 with 4 rows (end 4) and
				// firstDetail 3 gives 2 rows; firstDetail 5 gives 0 and the cell is removed.
				groupName.setRowNum(last - groupName.getYIndex() + 1);
			
				// 行数为0时删除
				if(groupName.getRowNum() == 0 )
					basicComponentLogic.remove(groupName);
				else
				{
					getIndentX(table, groupName, false);
					
					getInstNameDirectly(table, groupName, false);
				}
				// 调整“组字段”的范围，结束于范围的最后一行
				JetRptTableCell doseCreate = doseCreateWithGroupName(getRowCells(vector));
				// The start is kept and the end moves to lastDetail: Y 2 and lastDetail 5 give 4
				// rows, while lastDetail 1 gives 0.
				doseCreate.setRowNum(lastDetail - doseCreate.getYIndex() + 1);
			
				// 行数为0时删除
				if(doseCreate.getRowNum() == 0)
					basicComponentLogic.remove(doseCreate);
				else
				{
					getIndentX(table, doseCreate, false);
					
					getInstNameDirectly(table, doseCreate, false);
					
				}
			}
			
	}
	/**
	 * 按指定的列范围调整行对象中的单元格
	 * @param side 单元格新的行号
	 * @param firstDetail 保留范围的第一列
	 * @param lastDetail 保留范围的最后一列
	 */
	private void getFilterGroupedResourceListDetail(JetRptNewTable table, JetRptTableRowObject vector, int side, int firstDetail, int lastDetail) 
	{
			// This mirrors getFilter with rows and columns swapped; XIndex and ColNum play the
			// part of YIndex and RowNum.
			Vector vector2 = getRowCells(vector);
			if(lastDetail < firstDetail)  //范围为空时删除所有单元格
			{
				for(int i = 0;i < vector2.size();i++)
					basicComponentLogic.remove((JetObject)vector2.elementAt(i));
				
			} 
			else 
			{
								
				for(int i = 0;i < vector2.size();i++)
				{
					JetRptTableCell cell = (JetRptTableCell)vector2.elementAt(i);
					// 将单元格的行号改为指定位置
					cell.setYIndex(side);
					
					int col = cell.getXIndex();
					if((cell.getXIndex() + cell.getColNum()-1) >= firstDetail && col <= lastDetail) 
					{
						// 保证字段和绑定区域与范围相符
						
						getIndentX(table, cell, false);
						
						getInstNameDirectly(table, cell, false);
						
					} 
					else       // 不在范围内的删掉
					basicComponentLogic.remove(cell);
				}
							
	
				// 调整“组名”的范围(列号)
				JetRptTableCell groupName = displayName(getRowCells(vector));
							
				//  记录下最后一列
				int last = groupName.getXIndex() + groupName.getColNum()-1;
							
				// 起始列设为范围的第一列
				groupName.setXIndex(firstDetail);
				groupName.setColNum(last - groupName.getXIndex() + 1);
			
				// 列数为0时删除
				if(groupName.getColNum() == 0 )
					basicComponentLogic.remove(groupName);
				else
				{
					getIndentX(table, groupName, false);
					
					getInstNameDirectly(table, groupName, false);
				}
				// 调整“组字段”的范围，结束于范围的最后一列
				JetRptTableCell doseCreate = doseCreateWithGroupName(getRowCells(vector));
				doseCreate.setColNum(lastDetail - doseCreate.getXIndex() + 1);
			
				// 列数为0时删除
				if(doseCreate.getColNum() == 0)
					basicComponentLogic.remove(doseCreate);
				else
				{
					getIndentX(table, doseCreate, false);
					
					getInstNameDirectly(table, doseCreate, false);
					
				}
			}
			
	}	
		
	
	/**
	 * 调整表头、表尾的顺序，使表头在前，表尾在后
	 */
	private void getFirstVisibleRow(JetRptNewTable table, JetContainable parent, Vector first)
	{
		if(parent == null)
			return;
		
		Vector vector = parent.getChildren();
		
		Vector[] info = getFooterInfos(first);
		// The tabular rows are rearranged before the children in the tree are reordered.
		getFooters(table, parent, info[0], info[1]);
		//表头插入的位置和表尾插入的位置
		int index = 0;
		// tempIndex starts past the last child and moves up by one for each header inserted in
		// front, so footers land behind what is already in the container.
		int tempIndex = vector.size();
		//从尾部开始
		for(int i = first.size() - 1;i >= 0;i--)
		{
			// Walking backward and always inserting headers at 0 and footers at the same tempIndex
			// keeps each kind in its original relative order.
			JetRptObject tree = (JetRptObject)first.elementAt(i);
			
			if(tree instanceof JetRptTableGroupHeader)
			{
				//将表头放到前面
				getGridCellArray((JetRptTableRowObject)tree, parent, index, true);
				//表尾插入位置随之后移
				tempIndex++;
			}
			else if(tree instanceof JetRptTableGroupFooter)
			{
				//将表尾放到后面
				getGridCellArray((JetRptTableRowObject)tree, parent, tempIndex, true);
				
			}// 排除细节和组
			else if(!(tree instanceof JetRptTableDetail || tree instanceof JetRptTableGroup)) 
			{
				//其余对象移到末尾
				 basicComponentLogic.add(parent,basicComponentLogic.remove(tree));

			}
		}
					
		getInLineHeaders(table, null);
		
	}
	/**
	 * 调整分组的表头的表尾的顺序
	 */
	private void getFooterInfo(JetRptNewTable table, Vector parent, Vector first)
	{
		
		// parent and first are parallel lists: first.elementAt(j) holds the rows for
		// parent.elementAt(j). Empty or mismatched lists do nothing.
		if(parent.size() == 0 || parent.size() != first.size())
			return;
		Vector vector1 = new Vector();
		Vector vector2 = new Vector();
		for(int i = 0;i < first.size();i++)
		{
			Vector vector = (Vector)first.elementAt(i);
			Vector[] info = getFooterInfos(vector);
			vector1.addAll(info[0]);
			// Footers are prepended per group, so headers follow group order and footers the
			// reverse. For groups A then B, headers are A's then B's and footers are B's then A's.
			vector2.addAll(0, info[1]);
		}
		
		// The tabular is adjusted once, measured from the first container only.
		getFooters(table, (JetContainable)parent.elementAt(0), vector1, vector2);
		// 按表头在前、表尾在后重新排列,从尾部开始

		for(int j = 0;j < parent.size();j++)
		{
			JetContainable _parent = (JetContainable)parent.elementAt(j);
			Vector vector = (Vector)first.elementAt(j);
			
			// 表头插入的位置和表尾插入的位置
			int index = 0;
			Vector vect = _parent.getChildren();
			int tempIndex = vect.size();
			
			for(int i = vector.size() - 1; i >= 0;i--)
			{
				JetRptObject tree = (JetRptObject)vector.elementAt(i);
				
				if(tree instanceof JetRptTableGroupHeader)
				{
					// 将表头放到前面
					getGridCellArray((JetRptTableRowObject)tree, _parent, index, true);
					tempIndex++;	
				}
				else if(tree instanceof JetRptTableGroupFooter)
				{
					// 将表尾放到后面
					getGridCellArray((JetRptTableRowObject)tree, _parent, tempIndex, true);
				}// 排除细节和组
				else if(!(tree instanceof JetRptTableDetail || tree instanceof JetRptTableGroup)) 
				{
					 basicComponentLogic.add(_parent,basicComponentLogic.remove(tree));
				}
			}	
		}
		
		getInLineHeaders(table, null);
		
		
	}
	/**
	 * 将向量内的表头和表尾分开，放到两个新的向量中
	 * <br>返回的两个向量里的对象从前往后看，是按顺序存储的
	 * @param vector
	 * @return Vector[]（第一个为表头，第二个为表尾）
	 */
	private Vector[] getFooterInfos(Vector vector)
	{
		Vector temp1 = new Vector();
		Vector temp2 = new Vector();
		
		for(int i = 0;i < vector.size();i++)
		{
			Object obj = vector.elementAt(i);
			
			if(obj instanceof JetRptTableGroupHeader)
			{
				temp1.add((JetRptTableGroupHeader)obj);
			}
			else if(obj instanceof JetRptTableGroupFooter)
			{
				temp2.add((JetRptTableGroupFooter)obj);
			}
		}

		Vector vect[] = new Vector[2];
		vect[0] = temp1;
		vect[1] = temp2;

		return vect;
	}
	
	/**
	 * 调整表头、表尾所在的行：表头在上，表尾在下
	 * @param parent ：组或Table
	 * @param headers ：表头的向量组
	 * @param footers ：表尾的向量组
	 */
	private void getFooters(JetRptNewTable table, JetContainable parent, Vector headers, Vector footers)
	{
		
		TableTemplateInfo templateInfo = table.getTemplateInfo(); 
		//找出parent所在的行
		int function = getFunction(table, templateInfo, (JetRptObject)parent);
		
		function -= 1;
		
		if(headers.size() > 0)
		{			
			int temp = templateInfo.getRowIndex((JetRptTableRowObject)headers.elementAt(0));
			
			boolean flag = true;  //true：表头在function的后面
			int begin = 0;
			int end = 0;
			// Headers at or above the row before the parent's row count as above it (flag false);
			// otherwise they count as below.
			if(temp <= function)
			{
				flag = false;
				end = function;
				begin = function - templateInfo.getRowIndex((JetRptTableRowObject)headers
									.elementAt(headers.size() - 1));
			}
			else
			{
				flag = true;
				begin = temp - (function + 1);
				end = function + 1;
			}
				
			IntVector intVector = new IntVector();
			for(int i = 0;i < headers.size();i++)
				intVector.addElement(table.getRowIndex((JetRptTableRowObject)headers.elementAt(i)));
			
			getElementType(table, intVector, begin, flag,true);			
				
			getFormulaType(table, temp, end, flag, intVector, true);
		}
		
		// last is the row just past the parent's own rows: the parent's row minus one, plus the
		// count of row objects under it (nested included), plus one.
		int last = function + getGroupInfos((JetRptObject)parent, true).size() + 1;
		
		if(footers.size() > 0)
		{			
			//表尾的第一个位置为temp
			int temp = templateInfo.getRowIndex((JetRptTableRowObject)footers.elementAt(0));
			boolean down = true; // true,temp在Last下面,否则在上面
			int begin = 0;
			int end = 0;
			// Footers starting at or after last count as below it; otherwise they count as above.
			if(temp >= last)
			{
				down = true;
				begin = temp - last;
				end = last;
			}
			else
			{
				down = false;
				begin = last - 1 - templateInfo.getRowIndex((JetRptTableRowObject)footers.elementAt(footers.size() - 1));

				end = last - 1;
			}	
				
			IntVector intVector = new IntVector();
			for(int i = 0;i < footers.size();i++)
				intVector.addElement(table.getRowIndex((JetRptTableRowObject)footers.elementAt(i)));
			
			getElementType(table, intVector, begin, down,true);
				
			getFormulaType(table, temp, end, down, intVector ,true);
		}	
	}
	
	/**
	 * 按被移动的行(列)与其余行(列)分组移动单元格
	 */
	private void getFormulaType(JetRptNewTable table, int start, int end, boolean down, IntVector intVector ,boolean row)
	{
		//不需要调整
		if(intVector.contains(end))
			return;
		
		Tabular tabular = table.getTabular();
		int begin = start;
		int last = end;
		if(down)
		{
			begin = end;
			last = start + intVector.size() - 1;
		}
		
		// 只属于被移动行(列)的单元格
		IntVector moved = new IntVector();
		// 只属于其余行(列)的单元格
		IntVector others = new IntVector();
		// 同时跨越两者的单元格
		IntVector shared = new IntVector();
		// A cell spanning several rows is seen once per row. The contains checks keep each id in
		// exactly one list. An id seen on both sides ends in shared, and neither move receives it.
		for(int index = begin;index <= last;index++)
		{
			Vector first;
			if(row)
				first = table.getRelatedTableCells(table.getTableRowObj(index));
			else
				first = table.getRelatedTableCells(table.getTableColumn(index));
			if(intVector.contains(index))
			{
				for(int m = 0;m < first.size();m++)
				{
					int id = ((JetRptTableCell)first.elementAt(m)).getId();
					if(!moved.contains(id) && !others.contains(id) && !shared.contains(id))
						moved.addElement(id);
					if(others.contains(id))
					{
						others.removeElement(id);
						shared.addElement(id);
					}
				}	
			}
			else
			{						
				for(int m = 0;m < first.size();m++)
				{
					int id = ((JetRptTableCell)first.elementAt(m)).getId();
					if(!others.contains(id) && !moved.contains(id) && !shared.contains(id))
						others.addElement(id);
					if(moved.contains(id))
					{
						moved.removeElement(id);
						shared.addElement(id);
					}
				}
			}
		}
		
		// A move needs cells on both sides; a range holding only moved rows or only other rows
		// leaves the tabular unchanged.
		if(moved.size() > 0 && others.size() > 0)
		{
			if(row)
			{
				if(down)
					tabular.moveRowGroup(moved,others);
				else
					tabular.moveRowGroup(others,moved);
			} 
			else 
			{
				if(down)
					tabular.moveColumnGroup(others,moved);
				else
					tabular.moveColumnGroup(moved,others);
			}
		}
	}
	
	/**
	 * 得到一个元素所在的行位置
	 */
	private int getFunction(JetRptNewTable table, TableTemplateInfo templateInfo, JetRptObject function)
	{
		if(function.equals(table))
			return 0;
		
		if(function instanceof JetRptTableRowObject)
			return templateInfo.getRowIndex((JetRptTableRowObject)function);
			
		JetRptObject parent = (JetRptObject)function.getParent();
		Vector child = parent.getChildren();
		int table_nums = 0;
		
		int i = 0;
		// This counts the row objects that precede function among its siblings, then repeats for
		// each ancestor up to the table. The result is the number of direct row objects met before
		// it along that path. If function is not found in a child list, every row object child of
		// that list is counted and the loop ends.
		while(i < child.size())
		{
			Object obj = child.elementAt(i);
			if(obj instanceof JetRptTableRowObject) 
			{
				table_nums++;
				i++;
				continue;
			}
			if(!obj.equals(function)) 
			{
				i++;
				continue;
			}

			// 继续找parent的父结点及其子结点
			function = parent;
			if(parent.equals(table))
				break;
	
			parent = (JetRptObject)parent.getParent();
			if(parent == null) 
				break;
			
			child = parent.getChildren();
			i = 0;
		}
		return table_nums;	
	}	
	
	/**
	 * 将行对象移到容器的指定位置
	 */
	private void getGridCellArray(JetRptTableRowObject rowObject, JetContainable parent, int index, boolean flag)
	{
		// Removing first means index is measured in the container after the row object has left
		// it.
		basicComponentLogic.add(parent, basicComponentLogic.remove(rowObject), index);
	}
	
	/**
	 * 将列移到容器的指定位置
	 */
	private void getGridCellNum(JetRptTableColumn column, JetContainable parent, int index)
	{
		basicComponentLogic.add(parent, basicComponentLogic.remove(column), index);
	}
	
	/**
	 * 返回组内除细节和子组外的子结点
	 */
	private Vector getGridCells(JetRptTableGroup group)
	{
		Vector temp = new Vector();
		if(group == null)
			return temp;
		
		Vector children = group.getChildren();
		for(int i = 0;i < children.size();i++)
		{
			JetRptObject tree = (JetRptObject)children.elementAt(i);
			if(!(tree instanceof JetRptTableDetail || tree instanceof JetRptTableGroup))
				temp.add(tree);
		}
		return temp;
	}
	
	/**
	 * 返回最后一个分组尾或表尾
	 */
	private JetRptTableRowObject getGridHeight(JetRptObject node)
	{
		Vector children = node.getChildren();
		if(children == null)
			return null;
		
		// The backward scan returns the last footer among the direct children, or null if there
		// are none.
		for(int i = children.size() - 1;i >= 0;i--)
		{
			JetRptObject tree = (JetRptObject)children.elementAt(i);
			if(tree instanceof JetRptTableGroupFooter || tree instanceof JetRptTableFooter)
				return (JetRptTableRowObject)tree;
		}
		return null;
	}
	
	/**
	 * 返回结点下(包括子组中)所有的细节
	 */
	private Vector getGridWidth(JetRptObject node)
	{
		Vector temp = new Vector();
		Vector children = node.getChildren();
		for(int i = 0;i < children.size();i++)
		{
			JetRptObject tree = (JetRptObject)children.elementAt(i);
			if(tree instanceof JetRptTableDetail)
				temp.add(tree);
			else if(tree instanceof JetRptTableGroup)
				temp.addAll(getGridWidth((JetRptTableGroup)tree));
		}
		return temp;
	}

	/**
	 * 将行对象添加到表或组中
	 */
	private JetRptTableRowObject getGroupByVector(JetRptNewTable table, JetRptObject function, JetRptTableRowObject vector)
	{
		
		if(function.equals(table)) 
		{
			JetRptTableGrid grid = table.getTableGrid();
			basicComponentLogic.add(table,vector,getChangeByObject(grid));
			getGroupFilterInfos(table, vector);
		}
		else if(function instanceof JetRptTableGroup)
		{
			basicComponentLogic.add((JetContainable)function,vector);
			
			// getGroupFilterInfos runs only when no row object follows the group among its later
			// siblings.
			if(getGroupFieldInfo(function) == null)
				getGroupFilterInfos(table, vector);
			else
				getCSSFileName(table, vector,true);
		}		
		// For any other kind of function, the row object is returned without being added.
		return vector;
	}
	
	/**
	 * 得到其后兄弟结点中的第一个行对象
	 */
	private JetRptTableRowObject getGroupFieldInfo(JetRptObject vector)
	{
		JetRptObject first = getGroupFieldName(vector);
		if(first == null)
			return null;
		
		// Siblings without row objects are skipped by recursing to the next sibling; the TableGrid
		// or the end of the list stops the search with null.
		Vector func = getGroupFilters(first);
		if(func.size() == 0)
			return getGroupFieldInfo(first);
			
		return (JetRptTableRowObject)func.elementAt(0);
	}

	/**
	 * 得到下一个兄弟结点（TableGrid除外）
	 */
	private JetRptObject getGroupFieldName(JetRptObject vector)
	{
		JetRptObject parent = (JetRptObject)vector.getParent();
		Vector children = parent.getChildren();
		// indexOf is -1 when vector is not among the children, which makes this return the first
		// child.
		int index = children.indexOf(vector);
		if(index + 1 >= children.size())
			return null;
			
		JetRptObject temp = (JetRptObject)children.elementAt(index + 1);	
		if(temp instanceof JetRptTableGrid)
			return null;

		return temp;
	}
	
	/**
	 * 确保表存在Tabular并刷新
	 */
	private JetRptObject getGroupFilterInfos(JetRptNewTable table, JetRptTableRowObject function)
	{		
		int row = table.getRowNum();
		int col = table.getColumNum();

		Tabular tabular = table.getTabular();
		//还不存在Tabular
		if(tabular == null && row > 0 && col > 0) 
		{			
			//新建Tabular
			table.createTabular(row, col);
		}			
		else if(tabular != null)
		{ 			
			getBlName(tabular, -1,false);
		}

		getInLineHeaders(table, null);

		return table;
	}
	
	/**
	 * 返回结点下所有的RowObject(包括子组中的)
	 */
	private Vector getGroupFilters(JetRptObject node)
	{
		return getGroupInfos(node, true);
	}

	/**
	 * 返回相应结点的TableRow的集合
	 * @param forObject:结点对象,isExtend:是否包含子组
	 */
	private Vector getGroupInfos(JetRptObject forObject, boolean isExtend)
	{
		Vector temp = new Vector();
		if(forObject == null)
			return temp;
	
		TreeIterater iterater = new TreeIterater(forObject,false);
		Object obj;
		while((obj = iterater.next()) != null)
		{
			// 不进入Cell和TableGrid内部
			if(obj instanceof JetRptTableCell || obj instanceof JetRptTableGrid)
			{
				// skipBranch only stops descent; the cell or grid itself is still tested below.
				iterater.skipBranch();
			} 
			// Inline group headers with a RefXIndex are left out, so indices into this list skip
			// them.
			if(obj instanceof JetRptTableGroupHeader &&
					((JetRptTableGroupHeader)obj).isInline() && 
					((JetRptTableGroupHeader)obj).getRefXIndex() != -1)
			{
				continue;
			}
	
			if(obj instanceof JetRptTableRowObject)
				temp.add(obj);
			
			// Without isExtend, containers other than the start node are listed if they are row
			// objects but are not entered.
			if(!isExtend && !obj.equals(forObject) && obj instanceof JetContainable)
				iterater.skipBranch();
		}
		
		return temp;
	}

	/**
	 * 删除一行
	 */
	@Override
	public JetRptNewTable removeRow(JetRptNewTable table, int row)
	{
		// A table with a single row is never reduced to none.
		if(table.getRowNum() == 1)
			return table;
			
		// row indexes the list from getGroupFilters, which includes rows in nested groups and
		// excludes inline headers with a RefXIndex. Outside 0..size-1, elementAt throws
		// ArrayIndexOutOfBoundsException.
		getGroupLevel(table, (JetRptTableRowObject)getGroupFilters(table).elementAt(row));
		
		getObjectType(table, true);

		return table;
	}
	
	/**
	 * 删除分组
	 */
	@Override
	public JetRptNewTable removeGroup(JetRptTableGroup vector)
	{
		
		JetRptNewTable tree = getTable((JetRptObject)vector);
		
		// The RemoveObjectInfo returned by getGroupBy is not used here.
		getGroupBy(tree, vector, true);
	
		return tree;
	}
	
	private class RemoveObjectInfo 
	{
		private JetObject group;
		private JetObject column;
	}
	
	private RemoveObjectInfo getGroupBy(JetRptNewTable table, JetRptTableGroup function, boolean bool)
	{	
		RemoveObjectInfo removeObjectInfo=new RemoveObjectInfo();
		
		function.setSpecialFunction(null);
		
		JetContainable parent = function.getParent();
		Vector child = parent.getChildren();
		int index = child.indexOf(function);
		
		// 调整组内子结点的位置
		Vector children = function.getChildren();

		int level = function.getGroupLevel();
		Vector vector = table.getTableGroupColumns(function);

		getDefaultColumnWidth(table, level + 1, -1, -1);

		// 样式的调整
		if(bool && vector.size() > 0)
		{
			// Because the walk is backward, the column kept in removeObjectInfo is the one for the
			// earliest matching group column.
			for(int m = vector.size() - 1;m >= 0;m--)
			{
				JetRptTableGroupColumn remove = (JetRptTableGroupColumn)vector.elementAt(m);
				JetRptTableColumn col1 = getHeaders(table, table.getColumnIndex(remove));
				if(col1 != null)
				{	
					removeObjectInfo.column = col1;
					// 样式的统一调整
					applyStyle(table, getHeight(col1));
				}
			}
		}
		
		int inc = 0;
		Vector tempChild = new Vector();
		for(int m = children.size() - 1;m >= 0;m--)
		{

			JetRptObject tree = (JetRptObject)children.elementAt(m);
		
			if(tree instanceof JetRptTableGroupHeader || tree instanceof JetRptTableGroupFooter)
			{					
				JetRptTableRowObject groupTree = getGroupLevel(table, (JetRptTableRowObject)tree);
				tempChild.add(groupTree);
			}			
			else if(tree instanceof JetRptTableGroup || tree instanceof JetRptTableDetail)
			{
				// 细节和子组移到组原来所在的位置之后
				basicComponentLogic.add(parent,basicComponentLogic.remove(tree),index + inc + 1);
				inc++;
			}
		}
		
		// The group is detached from its parent, and then its header and footer rows are re-added
		// to the detached group.
		function=(JetRptTableGroup)basicComponentLogic.remove(function);
		for(int x = 0;x < tempChild.size();x++) {
			basicComponentLogic.add(function,(JetObject)tempChild.elementAt(x),-1);
		}
		removeObjectInfo.group=function;
		return removeObjectInfo;	
	}		
	/**
	 * 按类型创建可编辑的行对象
	 */
	private JetRptTableRowObject getGroupByFld(int i)
	{
		JetRptTableRowObject row = null;

		switch(i)
		{
		case 0:    //表头
			row = new JetRptTableHeader();
			break;
		case 1:	   //表尾
			row = new JetRptTableFooter();
			break;
		case 2:	   //细节
			row = new JetRptTableDetail();
			break;
		case 3:
			row = new JetRptTableGroupHeader();  //分组头
			break;
		case 4:
			row = new JetRptTableGroupFooter();	 //分组尾
			break;
		// Codes outside 0..4 give null.
		default:
			return null;
		}

		row.setEditable();
		return row;
	}

}

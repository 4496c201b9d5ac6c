/*
 * Builds row and column layout templates for export by collecting the vertical and horizontal span
 * of each placed object. Each span goes to a RowTemplateMaker (y and height) and a
 * ColTemplateMaker (x and width), both as a split position and as a key packed by
 * ExcelToolkit.createKey. The row maker also receives the object with both keys. SearchContainer
 * handles a flat list of report objects and SearchDSTable walks table rows and cells, and each
 * ends by calling calculate on both makers.
 */
package jet.export.util;

import guitools.toolkit.Offset;

import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.ExcelToolkit;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;

public class TemplateMaker
{
	private RowTemplateMaker rowTemplate = null;
	private ColTemplateMaker colTemplate = null;
	private ImageEngine imageEngine = new ImageEngine();
	/**
	 * The top Offset is added to every object's x and y. The (0, 0) entry pushed by the
	 * constructor stays at the bottom, because SearchDSTable pops only what it pushes.
	 */
	private Stack offsetStack;

	public TemplateMaker(int exportType)
	{
		rowTemplate = new RowTemplateMaker(exportType);
		colTemplate = new ColTemplateMaker(exportType);
		offsetStack = new Stack();
		offsetStack.push(new Offset(0, 0));
	}

	/**
	 * Only a JRVisiableResult can pass. It is dropped when its "Invisible" property is true, and
	 * kept when at least one of width or height is positive, so a 0 by 10 line counts but a 0 by 0
	 * object does not.
	 */
	private boolean isVisible(JRObjectResult ele)
	{
		if(ele instanceof JRVisiableResult)
		{
			Boolean flag = CCUtil.getBooleanPropertyByName(ele, "Invisible");
			if(flag)
				return false;
			if(((JRVisiableResult)ele).getWidth() > 0 || ((JRVisiableResult)ele).getHeight() > 0)
				return true;
		}
		return false;
	}

	// 排序
	private Vector sort(Vector vec)
	{
		// Objects that are not JRVisiableResult keep their original order in vec2. Visible results
		// go into vec1, which is kept sorted by y and then x, and is appended after them.
		Vector vec1 = new Vector();
		Vector vec2 = new Vector();
		for(int i = 0; i < vec.size(); ++i)
		{
			Object obj = vec.elementAt(i);
			if(obj instanceof JRVisiableResult)
			{
				JRVisiableResult res = (JRVisiableResult)obj;
				int j;
				// The scan runs from the end and stops at the first entry with a smaller y, or the
				// same y and a smaller x; the new item goes right after it. With (0,0),(10,5)
				// present, a new (10,2) passes (10,5), stops at (0,0) and lands at index 1. Items
				// at the same x and y end up in reverse arrival order.
				for(j = vec1.size() - 1; j >= 0; --j)
				{
					JRVisiableResult res0 = (JRVisiableResult)vec1.get(j);
					if(res.getY() > res0.getY())
						break;
					if(res.getY() == res0.getY() && res.getX() > res0.getX())
						break;
				}
				vec1.insertElementAt(res, j + 1);
			}
			else
			{
				vec2.add(obj);
			}
		}
		vec2.addAll(vec1);
		return vec2;
	}

	private void addContainer(DSContainer container, int offsetY)
	{
		// Only the container's own box is registered; its children are not visited here.
		Offset offset = (Offset)offsetStack.peek();
		int objectX = container.getX() + offset.dx;
		int objectY = ExcelToolkit.getY(container, offsetY) + offset.dy;
		int objectWidth = container.getWidth();
		int objectHeight = container.getHeight();
		// An object with no area leaves both templates untouched.
		if(objectWidth <= 0 || objectHeight <= 0)
			return;
		long key0 = ExcelToolkit.createKey(objectY, objectHeight);
		long key1 = ExcelToolkit.createKey(objectX, objectWidth);
		rowTemplate.addToSpliter(objectY, objectHeight);
		rowTemplate.addPair(key0);
		rowTemplate.addPrintableObjects(container, key0, key1);
		colTemplate.addToSpliter(objectX, objectWidth);
		colTemplate.addPair(key1);
	}

	private void addResult(JRVisiableResult res, int offsetY)
	{
		Offset offset = (Offset)offsetStack.peek();
		int objectX = res.getX() + offset.dx;
		int objectY = ExcelToolkit.getY(res, offsetY) + offset.dy;
		int objectWidth;
		int objectHeight;
		// A picture takes the size of the image from ImageEngine, and the object's own size only
		// when no image comes back. A zero width or height then drops it.
		if(res instanceof DSPicture)
		{
			DSPicture pic = (DSPicture)res;
			ImageInfo imageInfo = imageEngine.getImage(true, false, pic);
			objectWidth = imageInfo.getWidth();
			objectHeight = imageInfo.getHeight();
			if(imageInfo.getImage() == null)
			{
				objectWidth = res.getWidth();
				objectHeight = res.getHeight();
			}
			if(objectWidth == 0 || objectHeight == 0)
				return;
		}
		else
		{
			objectWidth = res.getWidth();
			objectHeight = res.getHeight();
		}

		if(objectWidth <= 0 || objectHeight <= 0)
			return;
		long key0 = ExcelToolkit.createKey(objectY, objectHeight);
		long key1 = ExcelToolkit.createKey(objectX, objectWidth);
		rowTemplate.addToSpliter(objectY, objectHeight);
		rowTemplate.addPair(key0);
		rowTemplate.addPrintableObjects(res, key0, key1);
		colTemplate.addToSpliter(objectX, objectWidth);
		colTemplate.addPair(key1);
	}

	/**
	 * Registers the object with its stored width and height; addPairResult does the same for type
	 * 4096.
	 */
	private void addSized(JRVisiableResult res, int offsetY)
	{
		Offset offset = (Offset)offsetStack.peek();
		int objectX = res.getX() + offset.dx;
		int objectY = ExcelToolkit.getY(res, offsetY) + offset.dy;
		int objectHeight = res.getHeight();
		int objectWidth = res.getWidth();
		if(objectWidth <= 0 || objectHeight <= 0)
			return;
		long key0 = ExcelToolkit.createKey(objectY, objectHeight);
		long key1 = ExcelToolkit.createKey(objectX, objectWidth);
		rowTemplate.addToSpliter(objectY, objectHeight);
		rowTemplate.addPair(key0);
		rowTemplate.addPrintableObjects(res, key0, key1);
		colTemplate.addToSpliter(objectX, objectWidth);
		colTemplate.addPair(key1);
	}

	private void addPairResult(JRVisiableResult res, int offsetY)
	{
		Offset offset = (Offset)offsetStack.peek();
		int objectX = res.getX() + offset.dx;
		int objectY = ExcelToolkit.getY(res, offsetY) + offset.dy;
		int objectWidth = res.getWidth();
		int objectHeight = res.getHeight();
		if(objectWidth <= 0 || objectHeight <= 0)
			return;
		long key0 = ExcelToolkit.createKey(objectY, objectHeight);
		long key1 = ExcelToolkit.createKey(objectX, objectWidth);
		rowTemplate.addToSpliter(objectY, objectHeight);
		rowTemplate.addPair(key0);
		rowTemplate.addPrintableObjects(res, key0, key1);
		colTemplate.addToSpliter(objectX, objectWidth);
		colTemplate.addPair(key1);
	}

	/**
	 * The cell's y is taken as stored, shifted only by the offset on top of the stack, which
	 * SearchDSTable sets to the current row.
	 */
	private void addCell(TableCellWrap tcr, int offsetY)
	{
		Offset offset = (Offset)offsetStack.peek();
		int objectX = tcr.getX() + offset.dx;
		int objectY = tcr.getY() + offset.dy;
		int objectHeight = tcr.getHeight();
		int objectWidth = tcr.getWidth();
		if(objectWidth <= 0 || objectHeight <= 0)
			return;
		long key0 = ExcelToolkit.createKey(objectY, objectHeight);
		long key1 = ExcelToolkit.createKey(objectX, objectWidth);
		rowTemplate.addToSpliter(objectY, objectHeight);
		rowTemplate.addPair(key0);
		rowTemplate.addPrintableObjects(tcr, key0, key1);
		colTemplate.addToSpliter(objectX, objectWidth);
		colTemplate.addPair(key1);
	}

	public void SearchContainer(Vector vec, ParentInfo parentInfo)
	{
		int x = parentInfo.getX();
		int y = parentInfo.getY();
		int offsetY = parentInfo.getStartY();
		int width = parentInfo.getWidth();
		int height = parentInfo.getHeight();

		// The parent's own bounds are registered first and without any stack offset, so its edges
		// become splits even when no child is visible.
		long key0 = ExcelToolkit.createKey(y, height);
		long key1 = ExcelToolkit.createKey(x, width);
		rowTemplate.addToSpliter(y, height);
		rowTemplate.addPair(key0);

		colTemplate.addToSpliter(x, width);
		colTemplate.addPair(key1);

		vec = sort(vec);
		Object obj = null;
		for(int i = 0; i < vec.size(); ++i)
		{
			JRObjectResult res = (JRObjectResult)vec.elementAt(i);
			// Each entry is replaced by ExportUtil.getRealObject before its type and visibility
			// are read.
			res = ExportUtil.getRealObject(res);

			int type = res.getObjectType();
			if(!isVisible(res))
				continue;
			// Type codes are tested as bit masks in this order. Of the types with bit 0x40, only
			// 71 is added and the rest are skipped, so none of them reach the later branches.
			if((type & 0x40) == 0x40) 
			{
				if(type == 71) // Chart
					addResult((DSChartPlatform)res, offsetY);
				continue;
			}
			if(res instanceof DSParagraphText) 
			{
				addSized((JRVisiableResult)res, offsetY);
				continue;
			}
			if((type & 0x80) == 0x80 || res instanceof DSMap)
			{
				addResult((JRVisiableResult)res, offsetY);
				continue;
			}
			// A field with both 0x100 and 0x001 set is always added. Any other field is added only
			// when getStartLine is not -1, and is dropped otherwise.
			if((type & 0x100) == 0x100) //DSField
			{
				DSField field = (DSField)res;
				if((type & 0x101) == 0x101)
					addSized((JRVisiableResult)res, offsetY);
				else if(field.getStartLine() != -1)
				{
					addSized((JRVisiableResult)res, offsetY);
				}
			}
			else
			{
				if(type == 4096)
				{
					addPairResult((JRVisiableResult)res, offsetY);
					continue;
				}
				if(res instanceof DSContainer)
				{
					addContainer((DSContainer)res, offsetY);
				}
				else
					addSized((JRVisiableResult)res, offsetY);
			}
		}
		rowTemplate.calculate();
		colTemplate.calculate();
	}

	public void SearchDSTable(DSTableObject dsTable, int offsetY, Cache cache)
	{
		int x = dsTable.getX();
		int y = dsTable.getY();
		int width = dsTable.getWidth();
		int height = dsTable.getHeight();

		long key0 = ExcelToolkit.createKey(y, height);
		long key1 = ExcelToolkit.createKey(x, width);
		rowTemplate.addToSpliter(y, height);
		rowTemplate.addPair(key0);

		colTemplate.addToSpliter(x, width);
		colTemplate.addPair(key1);

		VisibleRowTable visibleTable = VisibleRowTable.getInstance(dsTable, cache, (byte)5);
		// The table offset is built from the current top and the table's y as mapped by
		// ExcelToolkit.getY. It is popped after the loop, so the stack depth is unchanged on
		// return.
		offsetStack.push(new Offset((Offset)offsetStack.peek(),
				dsTable.getX(), ExcelToolkit.getY(dsTable, offsetY)));
		while(visibleTable.hasMoreChild())
		{
			LogicObj ro = visibleTable.nextChild();
			// type 0 is a row
			if(ro.getType() == 0)
			{
				LogicRow logicRow = (LogicRow)ro;

				// Each row pushes its own offset, so its cells are placed relative to it, and pops
				// it after its last cell. Children of other types are skipped.
				offsetStack.push(new Offset((Offset)offsetStack.peek(), 
						logicRow.getX(), logicRow.getY()));
				while(logicRow.hasMoreChild())
				{
					TableCellWrap tcr = logicRow.nextChild();
					addCell(tcr, offsetY);
				}
				offsetStack.pop();
			}
		}
		offsetStack.pop();
		rowTemplate.calculate();
		colTemplate.calculate();
	}

	protected RowTemplateMaker getRowTemplate()
	{
		return rowTemplate;
	}

	protected ColTemplateMaker getColTemplate()
	{
		return colTemplate;
	}
}

/*
 * Collects the horizontal spans of the exported objects on a page so that a spreadsheet column
 * layout can be computed from them. makeTemplate walks the page's objects and recurses through
 * containers, tables and sub-reports. A stack of offsets carries each nesting level's x shift, so
 * each span is recorded from the current origin. Text-like spans go to the spliter and to a count
 * of range endpoints per x coordinate. Picture, map, chart, shape and image-button spans go only
 * to a deduplicated key list, and split sub-reports are handed to the split manager. calculate
 * must follow makeTemplate: it passes the collected data to ExcelLayoutManager and stores the
 * template, column widths and image template that the getters return.
 */
package jet.export.excel.type1;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterForm;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImageButton;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.api.DocumentException;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeLocater;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;
import jet.util.EngineErrorListener;

public class ExcelColTemplateMaker {
	/**
	 * One Offset per nesting level, with (0,0) at the bottom; each push is built from the current
	 * top and a child's x, so peek gives the origin for the object being measured.
	 */
	private Stack offsets;
	private Spliter spliter;
	/**
	 * template, imageTemplate and columnWidths stay null until calculate runs.
	 */
	private Hashtable template;
	private LongKeyHashtable imageTemplate;
	private int[] columnWidths;
	/**
	 * Distinct x coordinates at which some recorded range starts or ends; counts maps each one to
	 * the number of such ranges, and maxCount is the largest of those numbers.
	 */
	private IntArrayList positions;
	/**
	 * Long keys from ExcelToolkit.createKey, each added at most once; the contains check is a
	 * linear scan.
	 */
	private ArrayList keys;
	/**
	 * Smallest nonzero width passed to addWidthRange; scaledWidth multiplies it by the tolerance.
	 */
	private int minWidth;
	private IntHashtable counts;
	private int maxCount;
	private float tolerance;
	
	private ImageEngine imageEngine;
	private ReportFormatCache formatCache;
	private ExcelFomular formula;
	private SplitManager splitManager;
	private EngineErrorListener[] errorListeners;
	
	private ExcelColTemplateMaker(){
		minWidth = Integer.MAX_VALUE;
		offsets = new Stack();
		offsets.push(new Offset(0, 0));
		spliter = new Spliter();
		positions = new IntArrayList();
		keys = new ArrayList();
		counts = new IntHashtable();
		maxCount = 0;
	}
	
	/**
	 * Chains to the private constructor, so the offset stack and collections exist before the
	 * collaborators are stored.
	 */
	public ExcelColTemplateMaker(float tolerance, ReportFormatCache formatCache, ImageEngine imageEngine, SplitManager splitManager, ExcelFomular formula){
		this();
		this.tolerance = tolerance;
		this.formatCache = formatCache;
		this.imageEngine = imageEngine;
		this.splitManager = splitManager;
		this.formula = formula;
	}
	
	public void setErrorListeners(EngineErrorListener[] errorListeners) {
		this.errorListeners = errorListeners;
	}
	
	public Hashtable getTemplate() {
		return template;
	}

	public LongKeyHashtable getImageTemplate() {
		return imageTemplate;
	}

	public int[] getColumnWidths() {
		return columnWidths;
	}
	
	/**
	 * Visits top-level objects in page order and registers group info with formula before the
	 * export check, so skipped objects are registered too; containers at page level get subIdx -1
	 * and parentHasSum false.
	 */
	public void makeTemplate(DSPage page, Hashtable subReportRows) throws IOException, DocumentException{
		int subIdx = -1;
		Rectangle bound = page.getPrintableArea();
		for (int i = 0; i < page.size(); i++) {
			JRObjectResult root = ExportUtil.getRealObject(page.getObject(i));
			formula.registerGroupInfos(root);
			if (!formatCache.isExport(root))
				continue;
			if (root instanceof DSContainer) {
				if (root instanceof DSTableObject)
					addTable((DSTableObject) root, subReportRows, bound);
				else if (root instanceof DSSubReport) {
					if(formatCache.isSplit(root))
						addSplitSubReport((DSSubReport)root, subReportRows);
					else
						addSubReport((DSSubReport) root, subReportRows, bound);
				} else
					addContainer(false, subIdx, subReportRows, (DSContainer) root, bound);
			} else if (root instanceof DSShape) {
				// Page-level shapes use the located bound without adding the stack offset; width
				// becomes the right edge and is subtracted back, so the key is (x, width).
				Rectangle shapeBound = DSShapeLocater.getShapeBound((DSShape)root, bound);
				if(shapeBound != null){
					int dx = (int)shapeBound.getX();
					int width = (int)shapeBound.getWidth() + dx;
					Long key = new Long(ExcelToolkit.createKey(dx, width - dx));
					if(!keys.contains(key))
						keys.add(key);
				}
			}
		}
		// Replaces the top offset with a new one derived from it with zero shift, which leaves the
		// stack at one entry.
		offsets.push(new Offset((Offset)offsets.pop(), 0, 0));
	}
	
	/**
	 * Run after makeTemplate; the layout manager gets the positions, keys, spliter, endpoint
	 * counts and tolerance-scaled minimum width, and each call overwrites the stored results.
	 */
	public void calculate(){
		ExcelLayoutManager xllm = ExcelLayoutManager.getInstance(1, true);
		xllm.setParameter(positions, keys, spliter, counts, maxCount, scaledWidth(tolerance));
		xllm.calculate();
		template = xllm.getTemplate();
		columnWidths = xllm.getAlternation();
		imageTemplate = xllm.getImageTemplate();
	}
	
	/**
	 * Pushes the container's x for its children and pops it on both exit paths, so the stack is
	 * balanced when the call returns.
	 */
	private void addContainer(boolean parentHasSum, int subIdx, Hashtable subReportRows, DSContainer container, Rectangle bound) throws IOException, DocumentException{
		offsets.push(new Offset((Offset)offsets.peek(), container.getX(), 0));
		
		// Multi-value containers contribute only their render's range, and their children are not
		// visited.
		if(container instanceof DSMultiValueContainer){
			Render render = ((DSMultiValueContainer)container).getRender();
			addRender(render);
			offsets.pop();
			return;
		}
		// A parameter form that shows its title also records the title rectangle as a range.
		if (container instanceof DSParameterForm) {
			DSParameterForm pform = (DSParameterForm) container;
			if (CCUtil.getBooleanPropertyByName(pform, "IsShowTitle")) {
				Offset offset = (Offset)offsets.peek();
				Rectangle rc = pform.getTitleRec();
				int startPoint = rc.x + offset.dx;
				int width = (int) rc.getWidth();
				spliter.addPair(ExcelToolkit.createKey(startPoint, width));
				addWidthRange(startPoint, width);
			}
		}
		
		// Children are added in the order given by ExportToXlsType1.sort.
		Vector vector = ExportToXlsType1.sort(container.getChildren(), true, this.formatCache, container.getStartYPos());
		
		for(int i = 0; i < vector.size(); i ++){
			JRObjectResult result = (JRObjectResult)vector.elementAt(i);
			JRObjectResult root = ExportUtil.getRealObject(result);
			addObject(parentHasSum, subIdx, root, subReportRows, bound);
		}
		
		offsets.pop();
	}
	
	
	/**
	 * Skips non-exported objects, then dispatches on type code and class; tables and sub-reports
	 * are also containers, so their checks must stay ahead of the DSContainer branch.
	 */
	private void addObject(boolean parentHasSum, int subIdx, JRObjectResult root, Hashtable subReportRows, Rectangle bound) throws IOException, DocumentException{
		int type = root.getObjectType();
		if(!formatCache.isExport(root))
			return;
		if(type == 71)
			addVisible((DSChartPlatform)root);
		else if (root instanceof DSPicture
				|| root instanceof DSMap
				|| root instanceof DSGMap
				|| root instanceof DSGeoMap)
			addVisible((JRVisiableResult) root);
		else if (root instanceof DSParagraphText) {
				addParagraphText((DSParagraphText)root);
		} else if(root instanceof DSField){
			DSField field = (DSField)root;
			if (type == 65541) {
				DSNavigateButton button = (DSNavigateButton)root;
				// Stack.add appends at the top just like push, so the pop right after removes this
				// offset.
				offsets.add(new Offset((Offset)offsets.peek(), button.getX(), 0));
				addRender(button.getRender());
				offsets.pop();
			} else {
				// Fields with these type codes are always added; any other field is added only
				// when its start line is not -1.
				switch (type) {
					case 257:
					case 259:
					case 261:
					case 263:
					case 265:
					case 267:
					case 393473:
					case 393513:
						addField((DSField)root);
						break;
					default:
						if( field.getStartLine() != -1)
							addField((DSField)root);
						break;
				}
				// Sum info is requested for every field reaching this branch, whether or not its
				// range was added.
				formula.getSumInfo(field, parentHasSum, subIdx);
			}
		} else if(type == 65540){
			DSFilterControl fc = (DSFilterControl)root;
			offsets.add(new Offset((Offset)offsets.peek(), fc.getX(), 0));
			addRender(fc.getRender());
			offsets.pop();
		} else if(type == 65542){
			DSSlider slider = (DSSlider)root;
			offsets.add(new Offset((Offset)offsets.peek(), slider.getX(), 0));
			addRender(slider.getRender());
			offsets.pop();
		} else if(type == 4096){
			addElement((JRVisiableResult)root);
		} else if(root instanceof DSShape){
			addShape((DSShape)root, bound);
		} else if(root instanceof DSTableObject){
			addTable((DSTableObject)root, subReportRows, bound);
		} else if(root instanceof DSSubReport){
			if(formatCache.isSplit(root))
				addSplitSubReport((DSSubReport)root, subReportRows);
			else
				addSubReport(((DSSubReport)root), subReportRows, bound);
		} else if((root instanceof DSContainer))
			addContainer(parentHasSum, subIdx , subReportRows, (DSContainer)root, bound);
	}
	
	/**
	 * section must be a DSSubReport, or the cast throws ClassCastException.
	 */
	public void searchLogicSplitObject(DSContainer section, Rectangle printableArea, Hashtable alRows) throws IOException, DocumentException{
		addSubReport((DSSubReport)section, alRows, printableArea);
	}
	
	/**
	 * Children are visited unsorted, with parentHasSum true and the sub-report's own index.
	 */
	private void addSubReport(DSSubReport sub_rpt, Hashtable subReportRows, Rectangle bound) throws IOException, DocumentException{
		offsets.push(new Offset((Offset)offsets.peek(), sub_rpt.getX(), 0));
		Vector vector;
		int subIdx = sub_rpt.getSubIdx();
		//setCurrentKey
		formula.setCurrentKey(sub_rpt);
		vector = sub_rpt.getChildren();
		for(int i = 0; i < vector.size(); i ++){
			JRObjectResult result = (JRObjectResult)vector.elementAt(i);
			JRObjectResult root = ExportUtil.getRealObject(result);
			//setCurrentKey
			formula.setCurrentKey(sub_rpt);
			formula.registerGroupInfos(root);
			addObject(true, subIdx, root, subReportRows, bound);
			//setCurrentKey
			formula.setCurrentKey(sub_rpt);
		}
		//setCurrentKey
		formula.setCurrentKey(sub_rpt);
		offsets.pop();
	}
	
	/**
	 * Records a placeholder range at the sub-report's X using the replaceable width, then hands
	 * the sub-report to the split manager instead of visiting its children.
	 */
	private void addSplitSubReport(DSSubReport sub_rpt, Hashtable subReportRows) throws IOException, DocumentException{
		addPosition(sub_rpt);
		try {
			splitManager.addLogicSplit(sub_rpt, formula, subReportRows, errorListeners);
			splitManager.setIsLogicSplit(true);
		} catch (JRStopEngineException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2405101, e);
			}
			if (errorListeners != null) {
				for(int j = 0; j < errorListeners.length; j++){
					errorListeners[j].noteError(Thread.currentThread(), e, 0, "");
				}
			}
		}
	}
	
	/**
	 * Walks the visible-row view of the table; the table, each row and each cell push their x, so
	 * cell children are measured from the cell's origin, and each push is popped before the next
	 * sibling.
	 */
	private void addTable(DSTableObject table, Hashtable subReportRows, Rectangle bound) throws IOException, DocumentException{
		int subIdx = table.getSubIdx();
		formula.setCurrentKey(table);
		
		VisibleRowTable vrt = VisibleRowTable.getInstance(table, formatCache, (byte) 1);
		offsets.push(new Offset((Offset)offsets.peek(), table.getX(), 0));
		
		while(vrt.hasMoreChild()){
			LogicObj obj = vrt.nextChild();
			// Type 0 is a row and type 1 a logic group whose group info is registered; other logic
			// objects are ignored.
			if(obj.getType() == 0){
				LogicRow row = (LogicRow)obj;
				offsets.push(new Offset((Offset)offsets.peek(), row.getX(), 0));
				while(row.hasMoreChild()){
					TableCellWrap cell = row.nextChild();
					offsets.push(new Offset((Offset)offsets.peek(), cell.getX(), 0));
					
					List childList = cell.getChildren();
					int n = childList.size();
					for(int i = 0; i < n; i ++){
						JRObjectResult result = (JRObjectResult)childList.get(i);
						JRObjectResult root = ExportUtil.getRealObject(result);
						addObject(true, subIdx, root, subReportRows, bound);
					}
					offsets.pop();
				}
				offsets.pop();
			} else if(obj.getType() == 1){
				LogicGroup lg = (LogicGroup)obj;
				formula.registerGroupInfos(lg.getGroup());
			}
		}
		
		offsets.pop();
		// Sets the current key to this table again, since the children may have changed it.
		formula.setCurrentKey(table);
	}
	
	//**For position
	private void addPosition(DSContainer container){
		Offset offset = (Offset)offsets.peek();
		int dx = CCUtil.getIntPropertyByName(container, "X") + offset.dx;
		int width = ExcelToolkit.getReplacableWH()[0];
		spliter.addPair(ExcelToolkit.createKey(dx, width));
		addWidthRange(dx, width);
	}
	
	//**For paragraph text
	private void addParagraphText(DSParagraphText paraText){
		Offset offset = (Offset)offsets.peek();
		int dx = paraText.getX() + offset.dx;
		// Width is the format cache's extended text width, not the object's own width.
		int width = formatCache.getExtendedTextWidth(paraText);
		spliter.addPair(ExcelToolkit.createKey(dx, width));
		addWidthRange(dx, width);
	}
	
	//**For field
	private void addField(DSField field){
		Offset offset = (Offset)offsets.peek();
		int dx = field.getX() + offset.dx;
		int width = 0;
		if((field).getParent() instanceof DSParagraph){
			width = formatCache.getExtendedTextWidth(field);
		} else {
			width = field.getWidth();
		}
		if(width <= 0) return;
		spliter.addPair(ExcelToolkit.createKey(dx, width));
		addWidthRange(dx, width);
		
		if (formatCache.isTextField(field))	//Only bound render should be verified.
			return;
		//verify the render
		Render render = field.getRender();
		// For non-text fields the render's span is also recorded as a key; the pushed offset is
		// the field's x itself, not built from the top, so the render's x is added to the field's
		// start.
		this.offsets.add(new Offset(dx, 0));
		addRenderBound(render);
		this.offsets.pop();
	}
	
	/**
	 * Records the render span only as a key, skipping nonpositive widths and keys already present.
	 */
	private void addRenderBound(Render render) {
		int startx = ((Offset)this.offsets.peek()).dx;
		int width = render.getWidth();
		if (width <= 0)
			return;
		long key = ExcelToolkit.createKey(startx + render.getX(), width);
		if(!this.keys.contains(new Long(key)))
			this.keys.add(new Long(key));
	}

	//**For UDO
	private void addElement(JRVisiableResult visible){
		Offset offset = (Offset)offsets.peek();
		int dx = visible.getX() + offset.dx;
		int width = visible.getWidth();
		spliter.addPair(ExcelToolkit.createKey(dx, width));
		addWidthRange(dx, width);
	}
	
	/**
	 * Charts, pictures and maps go only to keys, never to the spliter or endpoint counts; a
	 * picture uses the width of the image the engine returns and is skipped when that is 0.
	 */
	private void addVisible(JRVisiableResult visible){
		Offset offset = (Offset)offsets.peek();
		int dx = visible.getX() + offset.dx;
		int width = 0;
		if(visible instanceof DSPicture){
			DSPicture picture = (DSPicture)visible;
			width = imageEngine.getImage(true, false, picture).getWidth();
			if(width == 0) return;
		} else {
			width = visible.getWidth();
		}
		long key = ExcelToolkit.createKey(dx, width);
		if(!this.keys.contains(new Long(key)))
			this.keys.add(new Long(key));
	}
	
	/**
	 * The bound parameter is replaced by the shape's located bound; a null bound records nothing,
	 * otherwise the key is (x plus offset, width).
	 */
	private void addShape(DSShape shape, Rectangle bound){
		Offset offset = (Offset)offsets.peek();
		if((bound=DSShapeLocater.getShapeBound(shape, bound)) != null){
			int dx = (int)bound.getX() + offset.dx;
			int width = (int)bound.getWidth() + dx;
			Long key = new Long(ExcelToolkit.createKey(dx, width - dx));
			if(!keys.contains(key))
				keys.add(key);
		}
	}
	
	/**
	 *  Add render's range
	 * @param render
	 */
	private void addRender(Render render) {
		Offset offset = (Offset)offsets.peek();
		int dx = render.getX() + offset.dx;
		int width = render.getWidth();
		long key = ExcelToolkit.createKey(dx, width);
		// Image buttons go only to keys, like pictures; any other render becomes a spliter pair
		// with counted endpoints.
		if (render instanceof RenderImageButton) {
			if (!this.keys.contains(new Long(key)))
				this.keys.add(new Long(key));
		} else {
			this.spliter.addPair(key);
			addWidthRange(dx, width);
		}
	}
	
	/**
	 * Counts how many ranges start or end at each x. Example: (10,20) then (30,40) give positions
	 * 10, 30 and 70 with counts 1, 2 and 1, and maxCount 2, because 30 ends the first range and
	 * starts the second.
	 */
	private void addWidthRange(int startX, int width){
		if(minWidth > width && width != 0)
			minWidth = width;
		int xStart = startX, xEnd = startX + width;
		int count;
		// A coordinate's count starts at 1 when it first enters positions.
		if(!positions.contains(xStart)){
			positions.add(xStart);
			count = 1;
		} else {
			count = counts.get(xStart) + 1;
		}
		counts.put(xStart, count);
		if(maxCount < count)
			maxCount = count;
		if(!positions.contains(xEnd)){
			positions.add(xEnd);
			count = 1;
		} else {
			count = counts.get(xEnd) + 1;
		}
		counts.put(xEnd, count);
		if(maxCount < count)
			maxCount = count;
	}
	
	/**
	 * Clamps tolerance to [0,1] and truncates minWidth times it; minWidth 40 with tolerance 0.25
	 * gives 10. If no nonzero width was recorded, minWidth is still Integer.MAX_VALUE.
	 */
	private int scaledWidth(float tolerance){
		if(tolerance > 1) tolerance = 1;
		if(tolerance < 0) tolerance = 0;
		return (int)(minWidth * tolerance);
	}
	
}

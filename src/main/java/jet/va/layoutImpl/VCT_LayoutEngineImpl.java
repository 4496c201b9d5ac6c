/*
 * Lays out a cross-tab chart component: it turns a cube view result and a template tree into a
 * grid of header, axis, body and title cells for one visible block. Callers first supply data,
 * template and environment. The first layoutBlockData call then runs init, which builds the
 * runtime template and space info and runs vctBlockLayout once with preCalculate set to measure
 * sizes. After that, vctBlockLayout walks the row, column and measure cursors to fill a
 * VCTCellImpl. Fields such as spaceInfo, runTimeTemplate, the axis cell caches and the no-data
 * flags carry state from init and the pre-calculation pass into later block layouts.
 */
package jet.va.layoutImpl;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.ireport.IReport;
import jet.report.vct.JetRptVCTBody;
import jet.report.vct.JetRptVCTBodys;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTGroup;
import jet.report.vct.JetRptVCTHdTitle;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTObject;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.report.vct.disp.JetRptVCTDispTypeBar;
import jet.report.vct.disp.JetRptVCTDispTypeLine;
import jet.report.vct.disp.JetRptVCTDispTypePie;
import jet.report.vct.disp.JetRptVCTDispTypeShape;
import jet.report.vct.disp.JetRptVCTDispTypeText;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.report.vct.legend.JetRptVCTSizeLegend;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.util.Propertiable;
import jet.va.base.Edge_MapInfo;
import jet.va.base.Template_dataInfoMap;
import jet.va.layout.BlockParam;
import jet.va.layout.ComponentLayoutEngine;
import jet.va.layout.EnvInfo;
import jet.va.layout.EstimateBlockParam;
import jet.va.layout.VCTLayout;
import jet.va.layout.middleResult.Cell;
import jet.va.layout.middleResult.LayoutResultBlock;
import jet.va.layout.tools.CoordinateAxis;
import jet.va.layoutImpl.middleResultImpl.CellImpl;
import jet.va.layoutImpl.middleResultImpl.LayoutResultBlockImpl;
import jet.va.layoutImpl.middleResultImpl.baseCellImpl.AxisCellImpl;
import jet.va.layoutImpl.middleResultImpl.baseCellImpl.BodyCellImpl;
import jet.va.layoutImpl.middleResultImpl.baseCellImpl.DimensionCellImpl;
import jet.va.layoutImpl.middleResultImpl.baseCellImpl.TitleCellImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.ColBottomHeaderImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.ColHeaderImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.CombineCellImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.RowHeaderImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.RowTitleCellImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.VCTBodyImpl;
import jet.va.layoutImpl.middleResultImpl.comCellImpl.VCTCellImpl;
import jet.va.layoutImpl.tools.CoordinateManagerImpl;
import jet.va.layoutImpl.tools.VATools;
import jet.va.legendLogicImpl.IndexConverter;
import jet.va.vctData.VCTCubeViewResult;
import jet.va.vctData.VCTEdgeCursor;
import jet.va.vctData.VCTMeasureCursor;

/**
 * VCT布局计算的入口类。
 */
public class VCT_LayoutEngineImpl implements ComponentLayoutEngine, VCTLayout{
	/**
	 * 分块布局结果。
	 */
	private LayoutResultBlockImpl layoutResultBlock = null;
	
	/**
	 * VCT组件的环境信息。
	 */
	private VA_EnvImpl env = null;
	/**
	 * VCT的VCTCubeViewResult。
	 */
	private VCTCubeViewResult cubeViewResult = null;
	/**
	 * VCT组件的模板树，RunTime和Template对象的根节点。
	 */
	private JetRptVCTObject vctObject = null;
	/**
	 * Built by createRunTimeTemplate inside prepareTemplate. It holds the middle-level templates
	 * (groups, bodies, headers, axis headers, titles) that the recycler turns into cells, and it
	 * collects the combination names gathered during the pre-calculation pass.
	 */
	private RunTimeTemplate runTimeTemplate = null;
	/**
	 * 封装了VCT组件的RunTime属性。
	 */
	private RunTimePropertyValue runTimePropertyValue = null;
	
	/**
	 * 分块参数。
	 */
	private BlockParam blockParam = null;
	/**
	 * 版位区的坐标空间信息和坐标生成管理类，用于计算和提供各元素之间连接和绘图的坐标。
	 */
	private VALayoutSpaceInfo spaceInfo = null;
	
	/**
	 * 回收容器。用来管理布局对象的回收工作。
	 */
	private VCTObjectRecycler recycler = new VCTObjectRecycler();

	/**
	 * X轴单元格集合。
	 */
	private AxisCellImpl xAxisCells[] = null;
	/**
	 * Y轴单元格集合。
	 */
	private AxisCellImpl yAxisCells[] = null;
	/**
	 * 行标题的对齐方式。
	 */
	private int rowTitleAligns[] = null;
	/**
	 * 行标题显示的字符串数组。
	 */
	private String rowTitleNames[] = null;
	/**
	 * 列标题显示的字符串数组。
	 */
	private String colTitleNames[] = null;
	
	/**
	 * 是否有Y轴。
	 */
	private boolean hasYAxis = false;
	/**
	 * 是否有X轴。
	 */
	private boolean hasXAxis = false;
	/**
	 * VCTDisplayType集合。
	 */
	private List displayTypes;
	/**
	 * 当前行头各层的单元格。
	 */
	private DimensionCellImpl rowDimensionCells[] = null;
	/**
	 * VCT块大小预计算的结果信息。
	 */
	private EstimateBlockParam estimateBlockParam = null;
	
	/**
	 * DisplayType的作用范围。
	 */
	private int displayTypeScope = 0;
	/**
	 * Defaults to 96 until init copies the resolution from the environment info. It is used for
	 * every pixel-to-unit conversion, so width estimates are only correct after init.
	 */
	private int resolution = 96;
	
	/**
	 * Type codes passed to toCellArray so that the array it builds has the matching element class
	 * (DimensionCellImpl, BodyCellImpl or AxisCellImpl). The callers cast the returned array to
	 * that class.
	 */
	private final short componentTypeDimension = 0;
	private final short componentTypeBody = 1;
	private final short componentTypeAxis = 2;
	/**
	 * The environment wrapper exists from construction, so setEnvInfo can delegate to it before
	 * init ever runs.
	 */
	public VCT_LayoutEngineImpl(){
		env = new VA_EnvImpl();
	}
	/**
	 * 设置数据模型对象。
	 * 
	 * @param result	数据模型对象
	 */
	@Override
	public void setData(VCTCubeViewResult result){
		// A null result is treated the same as an empty one: init then sets isEmptyData and lays
		// out a single 1x1 block with no cursor work.
		cubeViewResult = result;
	}
	/**
	 * 传入XML模板对象
	 * 
	 * @param template	XML模板对象
	 */
	@Override
	public void setTemplate(JetRptVCTObject template){
		vctObject = template;
	}
	/**
	 * 传入VCT布局所需的环境对象。
	 * 
	 * @param info	环境对象
	 */
	@Override
	public void setEnvInfo(EnvInfo info){
		// init later reads the resolution and universe back through env.getEnvInfo(), so this must
		// be called before the first layoutBlockData.
		env.setEnvInfo(info);
	}
	/**
	 * 提交分块参数要求计算分块的布局结果。
	 * 
	 * @param param	分块参数
	 */
	@Override
	public void layoutBlockData(BlockParam param){
		// Stored in the field because preCalculatingWH, which init calls, reads blockParam instead
		// of taking it as an argument.
		blockParam = param;
		// Only the first block runs init. It then lays out with the estimate so the column and row
		// counts are fitted to the window. Later blocks pass null and use the counts carried in
		// the param itself.
		if (blockParam.isFirstGetBlock()) {
			this.init();
			this.vctBlockLayout(blockParam, estimateBlockParam, false);
		}else{
			this.vctBlockLayout(blockParam, null, false);
		}
		// Both fields are nulled after every block, so estimateDatablock returns null until init
		// runs again.
		clearBlockParams();
	}
	
	/**
	 * 初始化布局空间和模板信息，并预计算块的宽度值和高度值。
	 */
	@Override
	public void init(){
		env.setScope(vctObject);
		
		// Empty data covers both a missing result and a result that reports itself empty. In both
		// cases the cursors are never touched.
		if(cubeViewResult != null && !cubeViewResult.isEmptyResult()){
			isEmptyData = false;
		}else{
			isEmptyData = true;
		}
		
		int uCount = 0;
		int vCount = 0;
		if(!isEmptyData){
			// Edge 0 gives the expanded column count and edge 1 the expanded row count. Together
			// they are the total grid size that block positions are checked against.
			uCount = cubeViewResult.getExpandLength((short)0);
			vCount = cubeViewResult.getExpandLength((short)1);
		}else{
			uCount = 1;
			vCount = 1;
		}

		// The grid size is never below 1. For example, an edge that expands to 0 still produces
		// one column, so the end-position arithmetic later never goes negative.
		if(uCount < 1){
			uCount = 1;
		}

		if(vCount < 1){
			vCount = 1;
		}

		// A new space info on each init discards the widths, heights and axes measured for a
		// previous template or data set.
		spaceInfo = new VALayoutSpaceInfo();
		spaceInfo.setTotalColumnNum(uCount);
		spaceInfo.setTotalRowNum(vCount);
	
		resolution = env.getEnvInfo().getResolution();
		
		// Resetting these flags lets the next pre-calculation pass register legend and measure
		// names again in the newly built runtime template.
		legendDNamesAdded = false;
		measureNamesAdded = false;

		// The order matters. prepareTemplate fills spaceInfo with axis counts and template body
		// sizes that preCalculatingWH needs, and estimateDatablock only returns what
		// preCalculatingWH stored.
		prepareTemplate();
		preCalculatingWH();
		estimateBlockParam = estimateDatablock();
	}
	/**
	 * 没有数据时为true。
	 */
	private boolean isEmptyData = false;
	/**
	 * Returns xSize divided by the number of X axis templates; ySize does not enter the result.
	 * For example, with 3 X axes, an xSize of 7 gives 2.
	 */
	private int getYIndex(int xSize, int ySize){
		return xSize / spaceInfo.getMaxXAxis();
	}
	/**
	 * 粗略计算每个数据块的高宽
	 */
	@Override
	public void preCalculatingWH(){
		// The estimate starts at column and row 0 with counts taken from the two axis maxima. The
		// pass runs with preCalculate true, which measures header and body sizes into spaceInfo
		// and resets the no-data flags. It requires blockParam to be set.
		estimateBlockParam = new EstimateBlockParamImpl(0, 0, spaceInfo.getMaxYAxis(), spaceInfo.getMaxXAxis());
		vctBlockLayout(blockParam, estimateBlockParam, true);
	}
	/**
	 * 返回预计算的块参数。
	 */
	@Override
	public EstimateBlockParam estimateDatablock(){
		return estimateBlockParam;
	}
	/**
	 * Run after each block so a stale estimate or param is not applied to the next block.
	 */
	private void clearBlockParams(){
		blockParam = null;
		estimateBlockParam = null;
	}
	/**
	 * Reset to true and re-evaluated only in a pre-calculation pass, and only when that pass
	 * starts at position 0. Later block layouts reuse the values found then.
	 */
	private boolean noRowData = true;
	private boolean noColumnData = true;
	private boolean noMeasureData = true;
	/**
	 * 分块布局处理流程。
	 * 
	 * @param bp	分块布局前准备数据，根据此参数进行分块处理。
	 * @param bp1	预计算的高宽。
	 * @param preCalculate	为true时只做预计算。
	 */
	@Override
	public void vctBlockLayout(BlockParam bp, EstimateBlockParam bp1, boolean preCalculate){
		// Fit option 1 or 3 lays out every column and 2 or 3 lays out every row in one block. Any
		// non-zero value also delays coordinate axis creation until after fitLayout.
		spaceInfo.setFitOpition(bp.getFitLayoutOption());
		int[] size = bp.getDataWindowSize();
		int startColNumber = bp.getStartColNumber();
		int startRowNumber = bp.getStartRowNumber();
		
		// The result block is created once and kept across calls. Each call replaces its current
		// block with a freshly recycled root cell.
		if(layoutResultBlock == null){
			layoutResultBlock = new LayoutResultBlockImpl(cubeViewResult);
		}
		VCTCellImpl cell = (VCTCellImpl) recycler.recycleAVCTObject(vctObject);		
		cell.setCubeViewResult(cubeViewResult);
		layoutResultBlock.setCurrentResultBlock(cell);
		
		int uCount = spaceInfo.getTotalColumnNum();
		int vCount = spaceInfo.getTotalRowNum();
		// Only the pre-calculation pass resets the data flags and publishes the total column and
		// row counts to the result block.
		if(preCalculate){
			noRowData = true;
			noColumnData = true;
			noMeasureData = true;
			layoutResultBlock.setTotalColNumbers(uCount);
			layoutResultBlock.setTotalRowNumbers(vCount);			
		}
		
		spaceInfo.setDataWidowSize(size);
		spaceInfo.setViewSize(bp.getDataViewSize());
		cell.setSpace(spaceInfo);
		cell.setEnv(env);	
		cell.setRunTimeTemplate(runTimeTemplate);
		
		if(spaceInfo.getCoordManager() == null){
			spaceInfo.setCoordManager(new CoordinateManagerImpl());
		}
		
		int colNumbers;
		int rowNumbers;
		// With an estimate, the start comes from it. The pre-calculation pass uses its counts
		// directly. The real first block instead counts how many body blocks fit: window width
		// minus total row header width for columns, and window height minus column header, column
		// title and bottom axis heights for rows. For example, an 800-wide window with 200 of row
		// headers leaves 600 for columns.
		if(bp1 != null){
			startColNumber = bp1.getStartColNumber();
			startRowNumber = bp1.getStartRowNumber();
			if(preCalculate){
				colNumbers = bp1.getcolNumbers();
				rowNumbers = bp1.getRowNumbers();				
			}else{
				spaceInfo.setBodyColumnWidth(0, spaceInfo.getBodyColumnWidth(0));
				spaceInfo.setBodyRowHeight(0, spaceInfo.getBodyRowHeight(0));
				int rWidth = size[0] - spaceInfo.getRowHeaderTotalWidth();
				colNumbers = countFitBlocks(rWidth, spaceInfo, (short)0, startColNumber);
				int bheight = ((size[1] - spaceInfo.getColumnHeaderTotalHeight()) - spaceInfo.getColumnTitleHeight()) - spaceInfo.getBottomAxisHeight(); 
				rowNumbers = countFitBlocks(bheight, spaceInfo, (short)1, startRowNumber);
			}	
		}else{
			// Without an estimate, the counts requested in the block param are used unchanged.
			colNumbers = bp.getcolNumbers();
			rowNumbers = bp.getRowNumbers();	
		}
		
		VCTEdgeCursor colDimensionResult = null;
		VCTEdgeCursor rowDimensionResult  = null;
		VCTEdgeCursor measureResult = null;	
		
		// The ordinate edge list holds the column cursor at index 0, the row cursor at 1 and the
		// measure cursor at 2.
		if (!isEmptyData) {
			List list =  cubeViewResult.getOrdinateEdge();	
			colDimensionResult = (VCTEdgeCursor)list.get(0);
			rowDimensionResult = (VCTEdgeCursor)list.get(1);
			measureResult = (VCTEdgeCursor)list.get(2);
			colDimensionResult.setPosition(startColNumber);
			rowDimensionResult.setPosition(startRowNumber);			
		}
		// findGroup(0) is the column group and findGroup(1) is the row group. Each header cell is
		// recycled from its template.
		ColHeaderImpl vctColDBHeader = (ColHeaderImpl) recycler.recycleAVCTObject(runTimeTemplate.findGroup((short)0));
		RowHeaderImpl vctRowDBHeader = (RowHeaderImpl) recycler.recycleAVCTObject(runTimeTemplate.findGroup((short)1));
		VCTBodyImpl vctBody = (VCTBodyImpl) recycler.recycleAVCTObject(runTimeTemplate.findBodys());
		
		RowTitleCellImpl vctRowHdTitle = createRowTitleCell();
		ColBottomHeaderImpl vctColBotDBHeader = new ColBottomHeaderImpl();
		
		cell.setColumnHeader(vctColDBHeader);
		cell.setRowHeader(vctRowDBHeader);
		cell.setColBottomHeader(vctColBotDBHeader);
		vctColBotDBHeader.setParentCell(cell);
		cell.setBody(vctBody);
		
		vctColDBHeader.setParentCell(cell);
		vctRowDBHeader.setParentCell(cell);
		vctBody.setParentCell(cell);
		vctRowHdTitle.setParentCell(cell);
		
		CombineCellImpl ccCell = createCombineCell();
		ccCell.setParentCell(cell);
		// Builds the root as a 3-by-2 grid. Row 0 holds the row title and the column header, row 1
		// the row header and the body, and row 2 the corner cell and the bottom column header.
		for (int i = 0; i < 3; i++) {
			CombineCellImpl[] array = new CombineCellImpl[2];
			if (i == 0) {
				array[0] = vctRowHdTitle;
				array[1] = vctColDBHeader;
				cell.addCellArray(array);
			} else if (i == 1) {
				array[0] = vctRowDBHeader;
				array[1] = vctBody;
				cell.addCellArray(array);
			} else if (i == 2) {
				array[0] = ccCell;
				array[1] = vctColBotDBHeader;
				cell.addCellArray(array);
			}
		}

		Vector bottomDBHeaders = new Vector();
		Vector bodyCol = null;
		// 只有第一行时构造列头
		boolean isColDB = true;
		// Both positions start one before the block start because they are incremented before each
		// row or column is used.
		int vPosition = startRowNumber - 1;
		int uPosition = startColNumber - 1;
		Vector[] colDimValues = null;
		int position = spaceInfo.getMaxXAxis() * spaceInfo.getMaxYAxis();
		// Widths returned by the column-side builders accumulate here and are subtracted from the
		// remaining row count at the top of each row. The pre-calculation pass zeroes them after
		// every build.
		int maxBodyWidth = 0;
		int titleTotalHeight = 0;		
		
		// Probes each cursor for a first tuple. An edge with none keeps its no-data flag, and the
		// loops below then run exactly once with empty values.
		if(!isEmptyData && preCalculate){
			if(startRowNumber == 0){
				rowDimensionResult.beforeFirst();
				if(rowDimensionResult.next()){
					noRowData = false;	
				}					
			}
			if(startColNumber == 0){
				colDimensionResult.beforeFirst();
				if(colDimensionResult.next()){
					noColumnData = false;
				}											
			}

			measureResult.beforeFirst();
			if(measureResult.next()){
				noMeasureData = false;
			}
		}

		// Row end example: start 10 with 5 rows and 12 total rows gives 15 ≥ 12, so the end is 11.
		// Start 10 with 1 row gives end 10. With no row data the end equals the start.
		spaceInfo.setCurrentColumnPosition(startColNumber);
		spaceInfo.setCurrentRowPosition(startRowNumber);
		if(noRowData){
			spaceInfo.setCurrentRowEnd(startRowNumber);
		}else{
			// Fitting all rows restarts from row 0 with vPosition at -1. In the real pass it also
			// raises rowNumbers to the total so every row is visited.
			if(spaceInfo.getFitOpition() == 2 || spaceInfo.getFitOpition() == 3){
				spaceInfo.setCurrentRowEnd(spaceInfo.getTotalRowNum() - 1);
				vPosition = -1;
				if(!preCalculate){
					rowNumbers = spaceInfo.getTotalRowNum();
				}
				startRowNumber = 0;
			}else{
				if(startRowNumber + rowNumbers >= spaceInfo.getTotalRowNum()){
					spaceInfo.setCurrentRowEnd(spaceInfo.getTotalRowNum() - 1);
				}else{
					spaceInfo.setCurrentRowEnd(startRowNumber + rowNumbers - 1);
				}				
			}
		}
		if(noColumnData){
			spaceInfo.setCurrentColumnEnd(startColNumber);
		}else{
			// Column ends follow the same rule as rows. Fit option 1 or 3 restarts at column 0
			// and, in the real pass, visits every column.
			if(spaceInfo.getFitOpition() == 1 || spaceInfo.getFitOpition() == 3){
				spaceInfo.setCurrentColumnEnd(spaceInfo.getTotalColumnNum() - 1);
				uPosition = -1;
				if(!preCalculate){
					colNumbers = spaceInfo.getTotalColumnNum();
				}
				startColNumber = 0;
			}else{
				if(startColNumber + colNumbers >= spaceInfo.getTotalColumnNum()){
					spaceInfo.setCurrentColumnEnd(spaceInfo.getTotalColumnNum() - 1);
				}else{
					spaceInfo.setCurrentColumnEnd(startColNumber + colNumbers - 1);
				}				
			}
		}
		// A new layout logic object per call binds the root cell, space info, environment and
		// runtime template for this block only.
		CellLayoutImpl logic = new CellLayoutImpl(cell, spaceInfo, env, runTimeTemplate);
		boolean isBar = false;
		spaceInfo.setMaxBodyViewWidth(0);
		if (!isEmptyData) {
			logic.initCalculateVCTWH();

			// The row cursor is placed one before the start so that the first next() lands on the
			// start row.
			if (startRowNumber == 0) {
				rowDimensionResult.beforeFirst();
			} else {
				rowDimensionResult.setPosition(startRowNumber - 1);
			}
			rowDimensionCells = null;

			int y = 0;
			int amount = 0;

			// amount is the number of axes (0, 1 or 2). It is also how many leading values of each
			// measure tuple are coordinates rather than plotted measures.
			if (spaceInfo.isHasXAxis()) {
				amount++;
			}

			if (spaceInfo.isHasYAxis()) {
				amount++;
			}

			// Bar mode means a Y axis, no X axis, and a first display type that is not text. In
			// that mode the bottom header holds the deepest column dimension cells (collected in
			// bodyCol) instead of axis cells.
			JetRptVCTDisplayType displayType = (JetRptVCTDisplayType) displayTypes.get(0);
			if (spaceInfo.isHasYAxis() && !spaceInfo.isHasXAxis()
					&& !(displayType instanceof JetRptVCTDispTypeText)) {
				isBar = true;
				bodyCol = new Vector();
			}
			// Forces one pass through the row loop when there is no row data, so a single body row
			// is still produced.
			boolean isNextRow = noRowData;
			
			rowLoop:
			while(rowDimensionResult.next() || isNextRow){	
				isNextRow = false;
				// Each row costs one from rowNumbers and the loop stops once it goes negative. For
				// example, rowNumbers 3 allows exactly 3 rows.
				rowNumbers -= maxBodyWidth;
				rowNumbers = rowNumbers - 1;
				if(rowNumbers < 0) break;
				vPosition++;

				DbValue[] rowDValues = rowDimensionResult.getCurTupleValues();
				// Alignments are computed once from the first row tuple, using property code 12
				// and each value's SQL type. The trailing tuple value is skipped when a Y axis
				// exists, because it belongs to the axis rather than a row dimension.
				if(rowTitleAligns == null){
					rowTitleAligns = new int[rowDValues.length];
					int v1 = rowDValues.length;
					if(spaceInfo.isHasYAxis()){
						v1 --;
					}
					for (int i = 0; i < v1; i++) {
						rowTitleAligns[i] = RunTimePropertyValue.getLayoutAlign(env, runTimeTemplate.findDBHeader((short)1, i), (short)12, rowDValues[i].getSqlType());
					}										
				}
				
				// In the pre-calculation pass, each row where y returns to 0 registers its
				// dimension value names as row combination names. The axis name at the end is
				// excluded when a Y axis exists.
				if(preCalculate && y == 0){
					String[] rowCombinationNames = rowDimensionResult.getCurTupleValueNames();
					int length = rowCombinationNames.length;
					if(spaceInfo.isHasYAxis()){
						length --;
					}
					for (int l = 0; l < length; l++) {
						runTimeTemplate.addRowCombinationName(rowCombinationNames[l]);
					}					
				}
				
				// Row header cells are built only when y is 0, that is once per group of maxYAxis
				// body rows. The Y axis cells for the rest of the group are added inside
				// buildRowHeaderCells.
				if(y == 0){
					titleTotalHeight += buildRowHeaderCells(vctRowDBHeader, rowDValues, vPosition, logic, noRowData, y);
					if(spaceInfo.isHasYAxis() || spaceInfo.isHasXAxis()){
						rowDimensionResult.setPosition(vPosition);
					}
					if(preCalculate){
						titleTotalHeight = 0;						
					}					
				}

				// uFirst counts the columns taken in this row, and n is the absolute column index
				// starting just before the block start.
				int uFirst = 0;
				int n = uPosition;
				Vector vector = new Vector();
				boolean isNext = noColumnData;

				// The column cursor is repositioned for every row, because each row walks the same
				// columns again.
				if(startColNumber == 0){
					colDimensionResult.beforeFirst();					
				}else{
					colDimensionResult.setPosition(startColNumber - 1);
				}				
				
				int q = 0;
				while (colDimensionResult.next() || isNext) {
					DbValue[] colDValues = colDimensionResult.getCurTupleValues();
					// With no column data, the single pass pins the column end to 0.
					if(isNext){
						spaceInfo.setCurrentColumnEnd(0);
					}
					isNext = false;
					// A non-zero row header width from the real pass is taken from colNumbers. It
					// also removes the most recent body row and ends the whole row loop.
					colNumbers -= titleTotalHeight;
					if(titleTotalHeight > 0){
						if(vctBody.getChildrenCells().size() > 0){
							vctBody.getChildrenCells().remove(vctBody.getChildrenCells().size() - 1);	
						}
						break rowLoop;
					}
					// Stops this row once the allowed column count is passed. For example,
					// colNumbers 4 takes columns 1 to 4 and breaks on the fifth.
					uFirst++;
					if(uFirst > colNumbers){
						break;
					}
					n++;
					// isColDB is true only while the first row is processed, so column header,
					// bottom axis and bottom dimension cells are built once per block.
					if(isColDB){
						if (preCalculate && q == 0) {
							String[] colCombinationName = colDimensionResult.getCurTupleValueNames();
							int length = colDValues.length;
							if(spaceInfo.isHasXAxis()){
								length --;
							}									
							for (int l = 0; l < length; l++) {
								runTimeTemplate.addColCombinationName(colCombinationName[l]);
							}									
						}
						// On the first column, the header level vectors are allocated, with one
						// fewer level in bar mode because the deepest level goes to the bottom
						// header. For example, depth 3 in bar mode gives 2 vectors; a negative
						// count is clamped to 0.
						if (uFirst == 1) {
							int dSize;	
							if(isBar){
								dSize = spaceInfo.getColumnDepth() - 1;
							}else{
								dSize = spaceInfo.getColumnDepth();
							}
							if(dSize < 0){
								dSize = 0;
							}
							if(colDimValues == null){
								colDimValues = new Vector[dSize];									
							}
							
							for (int i = 0; i < dSize; i++) {
								if(colDimValues[i] == null){
									colDimValues[i] = new Vector();										
								}																
							}
							if(q == 0){
								// isBuild true creates one cell per level for the first column.
								// Later columns, with isBuild false, either extend the spans of
								// existing cells or add new ones.
								maxBodyWidth += buildColumnHeaderCells(vctColDBHeader, colDValues, colDimValues, n, true, logic, noColumnData);
								if(preCalculate){
									maxBodyWidth = 0;
								}									
							}
						} else if(q == 0){
							maxBodyWidth += buildColumnHeaderCells(vctColDBHeader, colDValues, colDimValues, n, false, logic, noColumnData);
							if(preCalculate){
								maxBodyWidth = 0;
							}									
						}
						// The bottom header is filled only for the first X template of each data
						// column (q 0). It gets one axis cell per X axis, or in bar mode one
						// deepest-level dimension cell.
						if(q == 0){
							if(!isBar){
								maxBodyWidth += buildBottomAxisCells(vctColBotDBHeader, bottomDBHeaders, n);
								if(spaceInfo.isHasYAxis() || spaceInfo.isHasXAxis()){
									colDimensionResult.setPosition(n);
									rowDimensionResult.setPosition(vPosition);
								}								
							}else{
								maxBodyWidth += buildBottomDimensionCell(vctColBotDBHeader, colDValues, n, logic, bodyCol);
							}	
							if(preCalculate){
								maxBodyWidth = 0;
							}	
						}		
					} 
					// The body cell comes from template (q, y) at absolute column n and row
					// vPosition. Its header combinations are the dimension values without the axis
					// values.
					BodyCellImpl bodyCell  = buildBodyCell(vctBody, vPosition, n, q, y, vector);
					setHeaderCombinations(bodyCell, colDValues, rowDValues);
					List changePs = new Vector();
					int vIndex = -1;
					// The measure cursor is rewound for every body cell. isMD forces one pass when
					// there are no measures.
					measureResult.beforeFirst();
					boolean isMD = noMeasureData;
					while (measureResult.nextAvailable() || isMD) {						
						isMD = false;
						
						vIndex++;
						DbValue[] measureValues = measureResult.getCurTupleValues();			
					
						// Legend dimension names are taken from the first measure tuple that has
						// names. The flag is only reset by init, so this happens once per template
						// preparation.
						if(!legendDNamesAdded){
							String[] measureNames = measureResult.getCurTupleValueNames();
							if(measureNames != null && measureNames.length > 0){
								legendDNamesAdded = true;
								for (int i = 0, l = measureValues.length; i < l; i++) {
									runTimeTemplate.addLegendDCombinationName(measureNames[i]);
								}
							}
						}
						
						Vector all = new Vector();
						// all collects this tuple's dimension values followed by its measure
						// values. Only dimension indexes bound to a legend are also stored as body
						// values.
						for(int i = 0; i < measureValues.length; i++){
							all.add(measureValues[i]);
							if(isLegendBoundDimension(q, y, i)){
								bodyCell.addBodyValues(vIndex, measureValues[i]);									
							}
						}								
						
						// The first amount values are coordinates. The X coordinate index is the
						// measure-tuple length plus q. The Y index also adds maxXAxis when there
						// is an X axis, and then y. For example, a 2-value tuple with 3 X axes, q
						// 1 and y 0 gives X index 3 and Y index 5.
						VCTMeasureCursor ma = cubeViewResult.getMeasureCursor();
						int m = -1;
						boolean isCursor = false;
						Vector lastRowMeasure = new Vector();
						while(ma.next()){							
							isCursor = true;	
							m++;
							DbValue curtuple = (DbValue) ma.getValue().clone();
							lastRowMeasure.add(curtuple);									
							if(m < amount){
								// 前几个度量值是坐标轴的值
								bodyCell.addBodyCoordinateValues(vIndex, curtuple);
								int u = measureValues.length;
								if(spaceInfo.isHasXAxis()){										
									bodyCell.setXCoordinateIndex(u + q);
									u = u + spaceInfo.getMaxXAxis();
								}
								if(spaceInfo.isHasYAxis()){										
									bodyCell.setYCoordinateIndex(u + y);
								}
							}else{
								// The remaining values are kept only when their index, counted
								// after the coordinates, is a legend-bound measure.
								if(isMeasureShown(q, y, m - amount)){
									bodyCell.addBodyValues(vIndex, curtuple);									
								}									
							}
						}
						
						if(isCursor){
							// With an X axis, value name 0 names the column axis for q. The other
							// coordinate names go to the row axis for y, and the remaining names
							// become legend measure names. The flag is set once the last template
							// body (last q and last y) has passed.
							if(!measureNamesAdded){
								String[] measureValueNames = ma.getValueNames();
								if(measureValueNames != null && measureValueNames.length > 0){
									for (int i = 0; i < measureValueNames.length; i++) {
										if(i < amount){
											if(spaceInfo.isHasXAxis() && i == 0){
												runTimeTemplate.addColAxisCombinationNames(q, measureValueNames[i], spaceInfo);													
											}else if(spaceInfo.isHasYAxis()){
												runTimeTemplate.addRowAxisCombinationNames(y, measureValueNames[i], spaceInfo);
											}															
										}else{
											if((q == 0 && y == 0) || runTimeTemplate.legendMCombinationNamesEmpty()){
												runTimeTemplate.addLegendMCombinationName(measureValueNames[i]);	
											}														
										}													
									}										
								}

								if(q == (spaceInfo.isHasXAxis() ? spaceInfo.getMaxXAxis() - 1 : 0) && y == (spaceInfo.isHasYAxis() ? spaceInfo.getMaxYAxis() - 1 : 0)){
									measureNamesAdded = true;										
								}										
							}				
						}
					
						// The values of this tuple's measure cursor are given to the body cell to
						// fill combinations that have no value.
						if(!lastRowMeasure.isEmpty()){
							bodyCell.fillEmptyToCombination(lastRowMeasure);									
						}
						
						// changePs holds one list per measure tuple. The last argument to
						// layoutBodyCell is true only in the real pass.
						all.addAll(lastRowMeasure);
						if(!all.isEmpty()){
							changePs.add(all);
						}
					}
					
					logic.layoutBodyCell(bodyCell, changePs, displayTypeScope, displayTypes, xAxisCells, yAxisCells, !preCalculate);
					
					// q cycles through the X templates and, below, y through the Y templates, so
					// body (q, y) repeats across the data grid.
					q++;
					if(q >= spaceInfo.getMaxXAxis()){
						q = 0;	
					}							
				}
				
				// The body cells gathered for this data row become one row of the body grid.
				vctBody.addCellArray(toCellArray(vector, componentTypeBody));
				isColDB = false;
				y++;
				if(y >= spaceInfo.getMaxYAxis()){
					y = 0;	
				}
			}
			// Once all rows are placed, the row header cells above the deepest level are laid out,
			// because their row spans are now final.
			logic.finalSettleBodyWH(vctBody, !preCalculate);
			if (rowDimensionCells != null) {
				for (int i = 0; i < rowDimensionCells.length - 1; i++) {
					logic.layoutRowMember(rowDimensionCells[i], false);					
				}
			}
		}		

		// The bottom header gets either the bar-mode dimension cells or the axis cells. Nothing is
		// added when the list is empty.
		if(bodyCol == null){
			if(bottomDBHeaders.size() > 0){				
				vctColBotDBHeader.addCellArray((AxisCellImpl[]) toCellArray(bottomDBHeaders, componentTypeAxis));				
			}			
		}else{
			if(bodyCol.size() > 0){
				vctColBotDBHeader.addCellArray((DimensionCellImpl[]) toCellArray(bodyCol, componentTypeDimension));				
			}			
		}
		
		// Adds the body column widths for as many indexes as there are cells in the first body
		// row. For example, 3 cells add the widths at 0, 1 and 2. The sum is the width the column
		// title is laid out to.
		int allSameWidth = 0;
		List bodys = vctBody.getChildrenCells();
		if(bodys.size() > 0){
			Cell[] bodyCell = (Cell[])bodys.get(0);
			for (int i = 0; i < bodyCell.length; i++) {
				allSameWidth += spaceInfo.getBodyColumnWidth(i);
			}			
		}	
		// When there are column levels, a title recycled from findDBTitle(0, 0) is inserted above
		// them and spans the width of the last header row. Each level vector is then appended as a
		// header row. Every level but the last has its final member laid out first, since its span
		// is now complete.
		if(colDimValues != null){
			if(colDimValues.length != 0){
				int f = colDimValues.length;			
				for (int i = 0; i < f; i++) {
					if(i == 0){
						TitleCellImpl[] title = new TitleCellImpl[1];
						title[0] = (TitleCellImpl) recycler.recycleAVCTObject(runTimeTemplate.findDBTitle((short)0, 0));
						int headerSize = vctColDBHeader.getChildrenCells().size();
						if(headerSize > 0){
							title[0].setColSpan(((Cell[]) vctColDBHeader.getChildrenCells().get(headerSize - 1)).length);								
						}
						
						title[0].setParentCell(vctColDBHeader);
						title[0].setColumnHeader(true);
						vctColDBHeader.addCellArrayToPosition(0, title);
						if(!preCalculate){
							logic.layoutColTitle(title[0], colTitleNames, allSameWidth);							
						}
					}		
					if(colDimValues[i].size() > 0){
						if(i != f - 1){
							logic.layoutColMember((DimensionCellImpl)colDimValues[i].lastElement(), false, false, false, 0);							
						}
						
						vctColDBHeader.addCellArray((DimensionCellImpl[]) toCellArray(colDimValues[i], componentTypeDimension));									
					}					
				}				
			}else{
				// With no column levels, bar mode still adds a title as long as the bottom header
				// has dimension cells. The title spans the first column header row.
				if(isBar && vctColBotDBHeader.getChildrenCells().size() > 0){
					TitleCellImpl[] title = new TitleCellImpl[1];
					title[0] = (TitleCellImpl) recycler.recycleAVCTObject(runTimeTemplate.findDBTitle((short)0, 0));
					if(vctColDBHeader.getChildrenCells().size() > 0){
						title[0].setColSpan(((Cell[]) vctColDBHeader.getChildrenCells().get(0)).length);								
					}
					title[0].setParentCell(vctColDBHeader);
					title[0].setColumnHeader(true);
					vctColDBHeader.addCellArrayToPosition(0, title);
					if(!preCalculate){
						logic.layoutColTitle(title[0], colTitleNames, allSameWidth);												
					}
				}else{
					// Otherwise a title is added only when the template has a base template and
					// the recycler returns a cell.
					TitleCellImpl[] title = new TitleCellImpl[1];
					MiddleLevelTemplate vctTile = runTimeTemplate.findDBTitle((short)0, 0);	
					if(vctTile != null && vctTile.getBaseTemplate() != null){
						title[0] = (TitleCellImpl) recycler.recycleAVCTObject(vctTile);
						if(title[0] != null){
							if(vctColDBHeader.getChildrenCells().size() > 0){
								title[0].setColSpan(((Cell[]) vctColDBHeader.getChildrenCells().get(0)).length);								
							}
							title[0].setParentCell(vctColDBHeader);
							title[0].setColumnHeader(true);
							vctColDBHeader.addCellArrayToPosition(0, title);
							if(!preCalculate){
								logic.layoutColTitle(title[0], colTitleNames, allSameWidth);													
							}
						}	
					}
				}
			}	
		}
		
		// In the real pass with only a Y axis, the minimum body width grows to the column header
		// width. When vertical display is allowed, the first body column is widened to that width
		// plus 6 pixels. For example, a header needing 100 pixels makes the column at least 106.
		if(!preCalculate && spaceInfo.isHasYAxis() && !spaceInfo.isHasXAxis()){
			int resetBodyWidthByColumnHeader = logic.resetBodyWidthByColumnHeader(cell.getColHeader());
			if(resetBodyWidthByColumnHeader > spaceInfo.getMinBodyWidth()){
				spaceInfo.setMinBodyWidth(resetBodyWidthByColumnHeader);				
			}else{
				resetBodyWidthByColumnHeader = spaceInfo.getMinBodyWidth();
			}
			if(spaceInfo.isCanVerticalShow()){
				logic.resetLineAndBarDisplayBodyWidth(displayTypes, cell.getColbotHeader());
				if(resetBodyWidthByColumnHeader > 0){
					if(resetBodyWidthByColumnHeader + Unit.convertPixelToUnit(6, resolution) > spaceInfo.getBodyColumnWidth(0)){
						spaceInfo.setBodyColumnWidth(0, resetBodyWidthByColumnHeader + Unit.convertPixelToUnit(6, resolution));
					}						
				}				
			}		
		}
	
		// isZoom marks that enlarging the axis area changed the first body row height or column
		// width, so any axes already built no longer fit and are cleared.
		boolean isZoom = false;
		if(!preCalculate){	
			if(!isEmptyData){
				int preRow = spaceInfo.getBodyRowHeight(0);
				int preCol = spaceInfo.getBodyColumnWidth(0);
				logic.enLargeAxisWidthHeight();
				if(preRow != spaceInfo.getBodyRowHeight(0) || preCol != spaceInfo.getBodyColumnWidth(0)){
					isZoom = true;
				}	
			}
		}
		
		// Any fit option forces the axes to be cleared and postpones building them until after
		// fitLayout has resized the grid.
		boolean isFit = false;
		int fit = spaceInfo.getFitOpition();
		if(fit != 0){
			isZoom = true;
			isFit = true;
		}
		if(!preCalculate){
			if(isZoom){
				spaceInfo.getCoordManager().clearAllAxis();						
			}
			// Without fitting, axes are built from the current sizes. Text gaps then widen their
			// ranges, and the left and bottom axis sizes are reduced to what the cells need.
			if(!isFit){
				this.createCoordinateAxes();
				this.reduceAxisGapForText(logic, vctBody);
				logic.reduceLeftAxisWidth(this.yAxisCells);
				logic.reduceBottomAxisHeight(this.xAxisCells);
			}			
		}
		
		// Re-laying out the column headers can change the first body size. If it does, the real
		// pass rebuilds the axes for the new size.
		int preRow = spaceInfo.getBodyRowHeight(0);
		int preCol = spaceInfo.getBodyColumnWidth(0);
		logic.reLayoutColumnHeader(vctColDBHeader, false, colTitleNames);
		logic.reLayoutColumnHeader(vctColBotDBHeader, true, null);
		if(!preCalculate){
			if(spaceInfo.getBodyRowHeight(0) != preRow || spaceInfo.getBodyColumnWidth(0) != preCol){
				spaceInfo.getCoordManager().clearAllAxis();						
				this.createCoordinateAxes();
			}			
		}	
		
		// A row title is added only with data. When no row-dimension alignments were collected,
		// each title name gets the default alignment value 4.
		if(!isEmptyData){
			MiddleLevelTemplate title = runTimeTemplate.findDBTitle((short)1, 0);
			if(title != null){
				if(rowTitleAligns.length <= 0){
					int length = rowTitleNames.length;
					rowTitleAligns = new int[rowTitleNames.length];
					for (int i = 0; i < length; i++) {
						rowTitleAligns[i] = 4;
					} 										
				}
				TitleCellImpl[] titless = new TitleCellImpl[1];
				titless[0] = (TitleCellImpl) recycler.recycleAVCTObject(runTimeTemplate.findDBTitle((short)1, 0));
				
				if(titless[0] != null){
					titless[0].setParentCell(vctRowHdTitle);
					titless[0].setColumnHeader(false);
					
					vctRowHdTitle.addCellArray(titless);
					logic.layoutRowTitle(titless[0], rowTitleNames, rowTitleAligns);					
				}	
			}	
		}	
		
		// The corner cell takes the row header width and the bottom axis height, so the bottom row
		// lines up with the grid above it.
		ccCell.setWidth(spaceInfo.getRowHeaderTotalWidth());
		ccCell.setHeight(spaceInfo.getBottomAxisHeight());
		
		// The axis cells are handed to space info before fitLayout, which may resize them.
		spaceInfo.setXAxisCells(xAxisCells);
		spaceInfo.setYAxisCells(yAxisCells);
		spaceInfo.fitLayout();
		
		// In fit mode the axes are built here, from the sizes fitLayout produced, with the same
		// gap and reduction steps as the non-fit path.
		if(isFit){
			this.createCoordinateAxes();
			this.reduceAxisGapForText(logic, vctBody);
			logic.reduceLeftAxisWidth(this.yAxisCells);
			logic.reduceBottomAxisHeight(this.xAxisCells);					
		}
		// Spread direction is set only in the real pass, after the final layout.
		this.layoutCells(logic, cell);
		if(!preCalculate){
			setSpreadDirection((VCTBodyImpl) cell.getVCTBody());				
		}	
	}
	
	/**
	 * 按文本显示的需要重新计算坐标轴的范围。
	 */
	private void reduceAxisGapForText(CellLayoutImpl logic, VCTBodyImpl body){
		// Takes the largest positive gap over all body cells, index 0 for X and index 1 for Y.
		// Each existing axis is then rebuilt with its data range widened by that gap. The axes
		// must already exist under their keys, so this runs after createCoordinateAxes. The axis
		// length is the body row height for Y and the body column width for X.
		if(isEmptyData){
			return;
		}
		List childrenCells = body.getChildrenCells();
		double[] gaps = new double[2];
		int size = childrenCells.size();
		for (int i = 0; i < size; i++) {
			Cell[] cells = (Cell[]) childrenCells.get(i);
			for (Cell bodyCell : cells) {
				double[] cellGaps = logic.reduceAxisForTextDisplay((BodyCellImpl) bodyCell);
				if(cellGaps[0] > 0.0){
					gaps[0] = Math.max(gaps[0], cellGaps[0]);
				}
				if(cellGaps[1] > 0.0){
					gaps[1] = Math.max(gaps[1], cellGaps[1]);
				}
			}
		}
		if(hasYAxis && gaps[1] > 0.0){
			int startIndex = 0;
			for (int y = 0; y < spaceInfo.getMaxYAxis(); y++) {
				int layer = 0;
				double gap = gaps[1];
				String key = spaceInfo.getCoordManager().creatAxisKey(1, 0, y, layer);
				CoordinateAxis axis = spaceInfo.getCoordManager().getCoordinateAxis(key);
				double[] range = VATools.calculateAxisMinAndMaxValueWithGap(axis.getDataMinValue(), axis.getDataMaxValue(), gap, false);
				spaceInfo.getCoordManager().removeAxisForKey(key);
				spaceInfo.getCoordManager().createCoordinateAxis(1, startIndex + y, y, layer, range[0], range[1], 0,
						spaceInfo.getBodyRowHeight(startIndex + y), false);
			}
		}
		if(hasXAxis && gaps[0] > 0.0){
			int startIndex = 0;
			for (int x = 0; x < spaceInfo.getMaxXAxis(); x++) {
				int layer = 0;
				double gap = gaps[0];
				String key = spaceInfo.getCoordManager().creatAxisKey(0, 0, x, layer);
				CoordinateAxis axis = spaceInfo.getCoordManager().getCoordinateAxis(key);
				double[] range = VATools.calculateAxisMinAndMaxValueWithGap(axis.getDataMinValue(), axis.getDataMaxValue(), gap, false);
				spaceInfo.getCoordManager().removeAxisForKey(key);
				spaceInfo.getCoordManager().createCoordinateAxis(0, startIndex + x, x, layer, range[0], range[1], 0,
						spaceInfo.getBodyColumnWidth(startIndex + x), true);
			}
		}
	}
	
	/**
	 * 根据度量值的范围和显示类型生成X轴和Y轴的坐标。
	 */
	private void createCoordinateAxes(){
		// Builds one Y axis per Y template and one X axis per X template. Y measure indexes follow
		// the X ones (maxXAxis plus y when an X axis exists), while X axes use x directly. Display
		// scope 0 shares the first display type; scope 1 picks one per Y axis and scope 2 one per
		// X axis. Gaps are fractions of the body size. For example, the pie scale without the
		// other axis is min(w, h) × 0.8 / (2 × size), so size 200 with the other side 100 gives
		// 0.2.
		if(isEmptyData){
			return;
		}
		if(hasYAxis){
			int startIndex = 0;
			for (int y = 0; y < spaceInfo.getMaxYAxis(); y++) {
				int layer = 0;
				int measureIndex = (spaceInfo.isHasXAxis() ? spaceInfo.getMaxXAxis() : 0) + y;
				JetRptVCTDisplayType displayType = (JetRptVCTDisplayType) displayTypes.get(0);
				if(displayTypeScope == 0){
					displayType = (JetRptVCTDisplayType) displayTypes.get(0);
				}else if(displayTypeScope == 1){
					displayType = (JetRptVCTDisplayType) displayTypes.get(y);
				}
				boolean isBar = false;
				boolean isPie = false;
				boolean isLine = false;
				boolean isShape = false;
				boolean isText = false;
				boolean isHorizontalBar = false;
				// Auto display means bar when there is no X axis, otherwise shape. In this loop
				// isHorizontalBar is never set, so every bar takes the vertical path.
				if(displayType instanceof JetRptVCTDispTypeAuto){
					if(!hasXAxis){
						isBar = true;
					}else{
						isShape = true;
					}
				}else if(displayType instanceof JetRptVCTDispTypeBar){
					isBar = true;
				}else if(displayType instanceof JetRptVCTDispTypeLine){
					isLine = true;
				}else if(displayType instanceof JetRptVCTDispTypeShape){
					isShape = true;
				}else if(displayType instanceof JetRptVCTDispTypePie){
					isPie = true;
				}else if(displayType instanceof JetRptVCTDispTypeText){
					isText = true;
				}
				DbValue[] minMax;
				// Vertical bars take their range from a min-minus/max-plus query. When an X axis
				// also exists, the query is grouped by all measure indexes mapped on edge 0,
				// converted to total measure indexes.
				if(isBar && !isHorizontalBar){
					if(!hasXAxis){
						minMax = cubeViewResult.getMinMinusAndMaxPlusMeasureValue((short)5, startIndex + y, measureIndex, false);
					}else{
						Template_dataInfoMap dataInfoTable = cubeViewResult.getTemplate_DataInfoTable();
						Edge_MapInfo[] edgeMapInfos = dataInfoTable.getEdge_MapInfo((short)0);
						int edgeIndex = 0;
						IndexConverter converter = new IndexConverter(dataInfoTable, edgeIndex);
						Object[] keys = edgeMapInfos[edgeIndex].getMeasureMapTable().keySet().toArray();
						int length = keys.length;
						List groups = new ArrayList();
						int[] measureIndexes = new int[length];
						for (int i = 0; i < length; i++) {
							measureIndexes[i] = converter.getTotalMeasureIndex((Integer) edgeMapInfos[edgeIndex].getMeasureMapTable()
									.get(keys[i]), (short)0);
						}
						groups.add(measureIndexes);
						minMax = cubeViewResult.getMinMinulAndMaxPlusMeasureValueWithGroup((short)5, startIndex + y, measureIndex, groups, false, 0);
					}
				}else{
					minMax = cubeViewResult.getMinAndMaxMeasureValue((short)5, startIndex + y, measureIndex, false, false);
				}
				double minValue = Double.parseDouble(minMax[0].toString());
				double maxValue = Double.parseDouble(minMax[1].toString());
				JetRptVCTSizeLegend sizeLegend = null;
				Vector children = displayType.getChildren();
				int size = children.size();
				for (int i = 0; i < size; i++) {
					JetRptVCTLegend child = (JetRptVCTLegend) children.get(i);
					// 尺寸图例
					if(child.getObjectType() == 327702){
						sizeLegend = (JetRptVCTSizeLegend) child;
					}
				}
				// Zoom is a percentage: the auto value counts as 100. Bound fields on the size
				// legend choose the larger line and bar gap constants.
				Propertiable zoomProperty = sizeLegend.getPropertyByName("Zoom");
				boolean hasBoundFields = sizeLegend.getBLBoundFields().size() > 0;
				double zoom;
				if(zoomProperty.isCurrentAutoValue()){
					zoom = 100.0;
				}else{
					zoom = ((Integer) zoomProperty.getObject()).intValue();
				}
				double scale = 1.0;
				int bodyRowHeight = spaceInfo.getBodyRowHeight(startIndex + y);
				if(isPie){
					if(hasXAxis){
						scale = 0.1;
					}else{
						scale = Math.min(bodyRowHeight, spaceInfo.getBodyColumnWidth(startIndex + y)) * 0.8
								/ (bodyRowHeight * 2.0);
					}
				}else if(isBar && isHorizontalBar){
					scale = 0.4;
				}else if(isLine){
					scale = Unit.convertInchToUnit(0.1) * 1.0 / bodyRowHeight;
				}else if(isShape){
					scale = Unit.convertPixelToUnit(16, resolution) * 1.0 / bodyRowHeight;
				}
				// Gap rules: lines use a size-based line gap, vertical bars a fixed 0.05, and text
				// 0. Pie and shape are raised to at least 0.07 inch over the row height. An extra
				// 0.02 inch is added to every gap before the range is computed.
				double gap = scale * zoom / 100.0;
				if(isLine){
					double lineGap;
					if(hasBoundFields){
						lineGap = (Unit.convertInchToUnit(0.1) * 1.0 * zoom / 100.0 + Unit.convertInchToUnit(0.02) * 1.0)
								/ (2 * bodyRowHeight);
					}else{
						lineGap = Unit.convertInchToUnit(0.03) * 1.0 * zoom / 100.0 / (2 * bodyRowHeight);
					}
					gap = lineGap + Unit.convertInchToUnit(0.03) * 1.0 / bodyRowHeight;
				}else if(isBar && !isHorizontalBar){
					gap = 0.05;
				}else if(!isPie && !isShape){
					if(isText){
						gap = 0.0;
					}else if(isBar && isHorizontalBar){
						if(hasBoundFields){
							gap = Unit.convertInchToUnit(0.31) * 1.0 * zoom / 100.0 / (2 * bodyRowHeight);
						}else{
							gap = Unit.convertInchToUnit(0.16) * 1.0 * zoom / 100.0 / (2 * bodyRowHeight);
						}
					}
				}else if(gap * bodyRowHeight <= Unit.convertInchToUnit(0.07)){
					gap = Unit.convertInchToUnit(0.07) * 1.0 / bodyRowHeight;
				}
				double[] range = VATools.calculateAxisMinAndMaxValueWithGap(minValue, maxValue,
						gap + Unit.convertInchToUnit(0.02) * 1.0 / bodyRowHeight, isBar && !isHorizontalBar);
				spaceInfo.getCoordManager().createCoordinateAxis(1, startIndex + y, y, layer, range[0], range[1], 0,
						spaceInfo.getBodyRowHeight(startIndex + y), false);
			}
		}
		if(hasXAxis){
			int startIndex = 0;
			for (int x = 0; x < spaceInfo.getMaxXAxis(); x++) {
				runTimeTemplate.findAxisHeader((short)0, x);
				int layer = 0;
				int measureIndex = x;
				JetRptVCTDisplayType displayType = (JetRptVCTDisplayType) displayTypes.get(0);
				if(displayTypeScope == 0){
					displayType = (JetRptVCTDisplayType) displayTypes.get(0);
				}else if(displayTypeScope == 2){
					displayType = (JetRptVCTDisplayType) displayTypes.get(x);
				}
				boolean isBar = false;
				boolean isPie = false;
				boolean isLine = false;
				boolean isShape = false;
				boolean isText = false;
				boolean isHorizontalBar = false;
				// In the X loop, auto or bar display without a Y axis becomes a horizontal bar.
				// Bar scale 0.2 applies only to vertical bars here.
				if(displayType instanceof JetRptVCTDispTypeAuto){
					if(!hasYAxis){
						isBar = true;
						isHorizontalBar = true;
					}else{
						isShape = true;
					}
				}else if(displayType instanceof JetRptVCTDispTypeBar){
					isBar = true;
					if(!hasYAxis){
						isHorizontalBar = true;
					}
				}else if(displayType instanceof JetRptVCTDispTypeLine){
					isLine = true;
				}else if(displayType instanceof JetRptVCTDispTypeShape){
					isShape = true;
				}else if(displayType instanceof JetRptVCTDispTypePie){
					isPie = true;
				}else if(displayType instanceof JetRptVCTDispTypeText){
					isText = true;
				}
				DbValue[] minMax;
				// Horizontal bars use the min-minus/max-plus range, grouped by the edge 0 measures
				// when a Y axis also exists. Everything else uses the plain minimum and maximum.
				if(isBar && isHorizontalBar){
					if(!hasYAxis){
						minMax = cubeViewResult.getMinMinusAndMaxPlusMeasureValue((short)5, startIndex + x, measureIndex, false);
					}else{
						Template_dataInfoMap dataInfoTable = cubeViewResult.getTemplate_DataInfoTable();
						Edge_MapInfo[] edgeMapInfos = dataInfoTable.getEdge_MapInfo((short)0);
						int edgeIndex = 0;
						IndexConverter converter = new IndexConverter(dataInfoTable, edgeIndex);
						Object[] keys = edgeMapInfos[edgeIndex].getMeasureMapTable().keySet().toArray();
						int length = keys.length;
						List groups = new ArrayList();
						int[] measureIndexes = new int[length];
						for (int i = 0; i < length; i++) {
							measureIndexes[i] = converter.getTotalMeasureIndex((Integer) edgeMapInfos[edgeIndex].getMeasureMapTable()
									.get(keys[i]), (short)0);
						}
						groups.add(measureIndexes);
						minMax = cubeViewResult.getMinMinulAndMaxPlusMeasureValueWithGroup((short)5, startIndex + x, measureIndex, groups, false, 0);
					}
				}else{
					minMax = cubeViewResult.getMinAndMaxMeasureValue((short)5, startIndex + x, measureIndex, false, false);
				}
				double minValue = Double.parseDouble(minMax[0].toString());
				double maxValue = Double.parseDouble(minMax[1].toString());
				JetRptVCTSizeLegend sizeLegend = null;
				Vector children = displayType.getChildren();
				int size = children.size();
				for (int i = 0; i < size; i++) {
					JetRptVCTLegend child = (JetRptVCTLegend) children.get(i);
					// 尺寸图例
					if(child.getObjectType() == 327702){
						sizeLegend = (JetRptVCTSizeLegend) child;
					}
				}
				Propertiable zoomProperty = sizeLegend.getPropertyByName("Zoom");
				boolean hasBoundFields = sizeLegend.getBLBoundFields().size() > 0;
				double zoom;
				if(zoomProperty.isCurrentAutoValue()){
					zoom = 100.0;
				}else{
					zoom = ((Integer) zoomProperty.getObject()).intValue();
				}
				double scale = 1.0;
				int bodyColumnWidth = spaceInfo.getBodyColumnWidth(startIndex + x);
				if(isPie){
					if(hasYAxis){
						scale = 0.1;
					}else{
						scale = Math.min(bodyColumnWidth, spaceInfo.getBodyBlockHeight(startIndex + x)) * 0.8
								/ (bodyColumnWidth * 2.0);
					}
				}else if(isBar && !isHorizontalBar){
					scale = 0.2;
				}else if(isLine){
					scale = Unit.convertInchToUnit(0.1) * 1.0 / bodyColumnWidth;
				}else if(isShape){
					scale = Unit.convertPixelToUnit(16, resolution) * 1.0 / bodyColumnWidth;
				}
				// Same gap rules as the Y loop with the width as denominator. Horizontal bars get
				// 0.05, and vertical bars in the X direction use the 0.33 or 0.18 inch constants.
				double gap = scale * zoom / 100.0;
				if(isLine){
					double lineGap;
					if(hasBoundFields){
						lineGap = (Unit.convertInchToUnit(0.1) * 1.0 * zoom / 100.0 + Unit.convertInchToUnit(0.02) * 1.0)
								/ (2 * bodyColumnWidth);
					}else{
						lineGap = Unit.convertInchToUnit(0.03) * 1.0 * zoom / 100.0 / (2 * bodyColumnWidth);
					}
					gap = lineGap + Unit.convertInchToUnit(0.03) * 1.0 / bodyColumnWidth;
				}else if(isBar && isHorizontalBar){
					gap = 0.05;
				}else if(!isPie && !isShape){
					if(isText){
						gap = 0.0;
					}else if(isBar && !isHorizontalBar){
						if(hasBoundFields){
							gap = Unit.convertInchToUnit(0.33) * 1.0 * zoom / 100.0 / (2 * bodyColumnWidth);
						}else{
							gap = Unit.convertInchToUnit(0.18) * 1.0 * zoom / 100.0 / (2 * bodyColumnWidth);
						}
					}
				}else if(gap * bodyColumnWidth <= Unit.convertInchToUnit(0.07)){
					gap = Unit.convertInchToUnit(0.07) * 1.0 / bodyColumnWidth;
				}
				double[] range = VATools.calculateAxisMinAndMaxValueWithGap(minValue, maxValue,
						gap + Unit.convertInchToUnit(0.02) * 1.0 / bodyColumnWidth, isBar && isHorizontalBar);
				spaceInfo.getCoordManager().createCoordinateAxis(0, startIndex + x, x, layer, range[0], range[1], 0,
						spaceInfo.getBodyColumnWidth(startIndex + x), true);
			}
		}
	}
	
	private void setSpreadDirection(VCTBodyImpl o){
		// Only a line display spreads lines across body cells. With both axes or a non-line
		// display there is no crossing. Otherwise, an X axis alone or a single body column selects
		// direction 23, and a Y axis alone or several columns selects 22.
		if(displayTypes.get(0) instanceof JetRptVCTDispTypeLine){
			if(spaceInfo.isHasXAxis() && spaceInfo.isHasYAxis()){
				o.setCorssBodyCell(false);				
			}else if(spaceInfo.isHasXAxis()){				
				o.setSpreadCellDirection((short)23);
				o.setCorssBodyCell(true);

			}else if(spaceInfo.isHasYAxis()){				
				o.setSpreadCellDirection((short)22);
				o.setCorssBodyCell(true);

			}else{
				if(o.getColNumber() == 1){
					o.setSpreadCellDirection((short)23);
					o.setCorssBodyCell(true);

				}else{
					o.setSpreadCellDirection((short)22);
					o.setCorssBodyCell(true);
				}						
			}
		}else{
			o.setCorssBodyCell(false);
		}
	}

	/**
	 * Creates the deepest column-level cell (column depth minus 1) for bar mode and returns its
	 * laid-out width. An empty tuple is only logged at error level 3; with no column data nothing
	 * is built and 0 is returned.
	 */
	private int buildBottomDimensionCell(ColBottomHeaderImpl o, DbValue[] colDValues, int n, CellLayoutImpl logic, Vector bodyCol){
		int maxBodyWidth = 0;
		int depth = spaceInfo.getColumnDepth() - 1;
		if((colDValues == null || colDValues.length == 0) && JRLog.isError(3)){
			JRLog.error(3,"Layout Info: empty column data.");
		}
		if(!noColumnData){
			DimensionCellImpl cell = (DimensionCellImpl) recycler.recycleAVCTObject(runTimeTemplate.findDBHeader((short)0, depth));
			cell.setParentCell(o);
			cell.setCurrentMemberValue(colDValues[depth]);
			cell.setPosition(n);
			cell.setColumnHeader(true);
			cell.setDepth(depth);
			maxBodyWidth = logic.layoutColMember(cell, true, true, false, 0);								
			bodyCol.add(cell);
		}

		return maxBodyWidth;
	}	
	/**
	 * Collects the column values and then the row values. The last value of an edge is dropped
	 * when that edge has an axis, because it is the axis measure. The body cell is updated only
	 * when something was collected.
	 */
	private void setHeaderCombinations(BodyCellImpl cell, DbValue[] colarray, DbValue[] rowarray){
		Vector intersections = new Vector();
		if(colarray != null){
			int totalLength = colarray.length;
			if(spaceInfo.isHasXAxis()){
				totalLength --;
			}
			for (int i = 0; i < totalLength; i++) {
				intersections.add(colarray[i]);			
			}
		}		
		if(rowarray != null){
			int totalLength = rowarray.length;
			if(spaceInfo.isHasYAxis()){
				totalLength --;
			}
			
			for (int i = 0; i < totalLength; i++) {
				intersections.add(rowarray[i]);	
			}
		}	
		if(!intersections.isEmpty()){
			cell.setHeaderCombinations(intersections);	
		}			
	}
	
	/**
	 * With an X axis, true when position equals uPos or maxXAxis × vPos + vPos. For example, with
	 * 2 X axes and vPos 1 that is 3. Without an X axis, only vPos is compared.
	 */
	private boolean isAxisValueIndex(int uPos, int vPos, int position){
		boolean boo = false;
		if (spaceInfo.isHasXAxis()) {
			if (uPos == position) {
				return true;
			}

			if (spaceInfo.getMaxXAxis() * vPos + vPos == position) {
				return true;
			}
		} else {
			if (vPos == position) {
				return true;
			}
		}

		return boo;
	}
	
	/**
	 * The returned value comes from isLegendBoundMeasure(position).
	 */
	private boolean isMeasureShown(int uPos, int vPos, int position){
		JetRptVCTBody body = (JetRptVCTBody) runTimeTemplate.findBody(uPos, vPos).getBaseTemplate();
		RunTimePropertyValue.findBodyDisplayObject(displayTypeScope, uPos, vPos, displayTypes);
		
		boolean boo;
		if (isLegendBoundMeasure(position)) {
			boo = true;
		} else {
			boo = false;
		}
		return boo;
	}
	
	/**
	 * Looks in the legend map of the first measure-edge mapping for two legend kinds, 16 and 19. A
	 * missing list counts as no binding.
	 */
	private boolean isLegendBoundMeasure(int valIdx){
		Template_dataInfoMap tdmi = cubeViewResult.getTemplate_DataInfoTable();
		Edge_MapInfo[] array = tdmi.getEdge_MapInfo((short)2);
		int[] list = array[0].getLegendMap().getLegendBindMeasureIndexList((short)16);
		if(list != null){
			for (int i = 0; i < list.length; i++) {
				if (list[i] == valIdx) {
					return true;
				}				
			}
		}
		list = array[0].getLegendMap().getLegendBindMeasureIndexList((short)19);
		if(list != null){
			for (int i = 0; i < list.length; i++) {
				if (list[i] == valIdx) {
					return true;
				}				
			}
		}
		
		return false;
	}
	
	/**
	 * True only when neither axis exists and the node is the auto display type.
	 */
	private boolean isAutoWithoutAxis(JetRptVCTDisplayType node){
		if(!spaceInfo.isHasXAxis() && !spaceInfo.isHasYAxis() &&  node instanceof JetRptVCTDispTypeAuto){
			return true;
		}
		return false;
	}
	/**
	 * Same lookup as the measure check but against the dimension index lists for legend kinds 16
	 * and 19. Only xPos affects the result.
	 */
	private boolean isLegendBoundDimension(int uPos, int vPos, int xPos){
		Template_dataInfoMap tdmi = cubeViewResult.getTemplate_DataInfoTable();
		Edge_MapInfo[] array = tdmi.getEdge_MapInfo((short)2);
		int[] list = array[0].getLegendMap().getLegendBindDimIndexList((short)16);
		if(list != null){
			for (int i = 0; i < list.length; i++) {
				if (list[i] == xPos) {
					return true;
				}				
			}
		}
		list = array[0].getLegendMap().getLegendBindDimIndexList((short)19);
		if(list != null){
			for (int i = 0; i < list.length; i++) {
				if (list[i] == xPos) {
					return true;
				}				
			}
		}
		
		return false;
	}
	
	/**
	 * Each element must match the array class chosen for the type code, otherwise the store into
	 * the array fails.
	 */
	private CellImpl[] toCellArray(Vector vector, short componentType){
		int size = vector.size();
		CellImpl[] cells = null ;
		if(componentType == componentTypeBody){
			cells = new BodyCellImpl[size];
		}else if(componentType == componentTypeAxis){
			cells = new AxisCellImpl[size];
		}else if(componentType == componentTypeDimension){
			cells = new DimensionCellImpl[size];
		}
		for (int i = 0; i < size; i++) {
			cells[i] = (CellImpl)vector.elementAt(i);
		}
		return cells;	
	}
	private CombineCellImpl createCombineCell(){
		return new CombineCellImpl();
	}
	
	/**
	 * Builds one body cell per X template for template row valueIdx2 and records each cell in the
	 * bodyCell grid at [x][valueIdx2].
	 */
	private void buildBodyCellsForRow(VCTBodyImpl body, int position, int valueIdx1, int valueIdx2, Vector vector, BodyCellImpl[][] bodyCell){
		for (int x = 0; x < spaceInfo.getMaxXAxis(); x++) {
			BodyCellImpl o = (BodyCellImpl) recycler.recycleAVCTObject(runTimeTemplate.findBody(x, valueIdx2));
			o.setParentCell(body);																	
			o.setColumnPosition(valueIdx1);
			o.setRowPosition(position);
			vector.add(o);
			bodyCell[x][valueIdx2] = o;
		}				
	}
	/**
	 * valueIdx2 and valueIdx3 select the template body (q, y), while valueIdx1 is the absolute
	 * column and position the absolute row.
	 */
	private BodyCellImpl buildBodyCell(VCTBodyImpl body, int position, int valueIdx1, int valueIdx2, int valueIdx3, Vector vector){
		BodyCellImpl o = (BodyCellImpl) recycler.recycleAVCTObject(runTimeTemplate.findBody(valueIdx2, valueIdx3));
		o.setParentCell(body);																	
		o.setColumnPosition(valueIdx1);
		o.setRowPosition(position);
		vector.add(o);
		return o;
	}

	/**
	 * isBuild starts one cell per level. Otherwise each level is compared with its last cell; from
	 * the first level that differs, every deeper level gets a new cell. For example, (A,x)
	 * followed by (A,y) extends A's colSpan and adds y. In bar mode, colSpan grows only when the
	 * deepest kept level changes, and baseOnBottomSpan counts each covered column. Returns the
	 * width from the last member laid out.
	 */
	private int buildColumnHeaderCells(ColHeaderImpl cell, DbValue[] tuples, Vector[] colDimValues, int position, boolean isBuild, CellLayoutImpl logic, boolean hasNoData){
		int maxBodyWidth = 0;
		int length = colDimValues.length;
		if((tuples == null || tuples.length == 0) && JRLog.isError(3)){
			JRLog.error(3,"Layout Info: empty column data.");
		}
		if(!hasNoData){
			if(isBuild){
				for (int i = 0; i < length ; i++) {
					DimensionCellImpl o = (DimensionCellImpl) recycler.recycleAVCTObject(runTimeTemplate.findDBHeader((short)0, i));
					if(colDimValues[i] == null){
						colDimValues[i] = new Vector();
					}					
					o.setParentCell(cell);
					o.setCurrentMemberValue(tuples[i]);
					o.setPosition(position);
					o.setColumnHeader(true);
					o.setDepth(i);
					colDimValues[i].add(o);
					if(i == length - 1){
						maxBodyWidth = logic.layoutColMember(o, true, false, false, 0);
					}				
				}	
			}else{
				boolean flush = true;
				for (int j = 0; j < length; j++) {
					DimensionCellImpl dimension = (DimensionCellImpl)colDimValues[j].lastElement();
					if (!dimension.getCurrentMemberValue().equals(tuples[j]) || !flush) {
						flush = false;
						DimensionCellImpl o = (DimensionCellImpl) recycler.recycleAVCTObject(runTimeTemplate.findDBHeader((short)0, j));
						o.setParentCell(cell);
						o.setCurrentMemberValue(tuples[j]);
						o.setPosition(position);	
						o.setColumnHeader(true);
						o.setDepth(j);							
						maxBodyWidth = logic.layoutColMember(o, true, false, false, 0);
						colDimValues[j].add(o);
					} else if(j != length - 1 || length != spaceInfo.getColumnDepth()) {
						if(length == spaceInfo.getColumnDepth()){
							dimension.setColSpan(dimension.getColSpan() + 1);
						}else{
							if(j != length - 1 && !((DimensionCellImpl)colDimValues[length - 1].lastElement())
									.getCurrentMemberValue().equals(tuples[length - 1])) {
								dimension.setColSpan(dimension.getColSpan() + 1);											
							}		
							dimension.setBaseOnBottomSpan(dimension.getBaseOnBottomSpan() + 1);
						}
					}
				}
			}
		}

		return maxBodyWidth;
	}
	/**
	 * 图例维度名称是否已加入。
	 */
	private boolean legendDNamesAdded = false;
	/**
	 * 度量名称是否已加入。
	 */
	private boolean measureNamesAdded = false;
	/**
	 * Clones the cached axis cell for each X template, or on first use recycles one from its
	 * template (hidden when its Invisible property is set) and caches it. Cells sit at position +
	 * i, and the return value is always 0.
	 */
	private int buildBottomAxisCells(ColBottomHeaderImpl cell, Vector vector, int position){
		int maxBodyWidth = 0;
		if (hasXAxis && !cubeViewResult.isEmptyResult()) {
			for (int i = 0; i < spaceInfo.getMaxXAxis(); i++) {
				if(xAxisCells[i] != null){
					AxisCellImpl o = (AxisCellImpl)xAxisCells[i].clone();
					vector.add(o);
					o.setParentCell(cell);
					o.setPosition(position + i);	
					o.setAxisIndex(i);
					o.setColumnHeader(true);									
				}else{
					MiddleLevelTemplate axisA = runTimeTemplate.findAxisHeader((short)0, i);
					AxisCellImpl o = (AxisCellImpl) recycler.recycleAVCTObject(axisA);
					o.setHide(RunTimePropertyValue.getBooleanPropertyByName(axisA.getBaseTemplate(), "Invisible"));
					vector.add(o);
					o.setParentCell(cell);
					o.setPosition(position + i);	
					o.setAxisIndex(i);
					o.setColumnHeader(true);
					xAxisCells[i] = o;
				}	
			}		
		}

		return maxBodyWidth;
	}
	
	/**
	 * The first call creates a cell for every row level. Later calls extend rowSpan for unchanged
	 * leading levels. From the first changed level on, and always for the deepest, new cells
	 * replace the old ones, and a replaced cell above the deepest is laid out first. For example,
	 * depth 3 with level 0 unchanged gives an array of 2 cells, plus 1 for the axis.
	 */
	private int buildRowHeaderCells(RowHeaderImpl cell, DbValue[] tuples, int position, CellLayoutImpl logic, boolean hasNoData, int valueIdx1){
		int maxBodyWidth = 0;
		
		int length = spaceInfo.getRowDepth();	
		if(!hasNoData){
			CellImpl[] headerCells  = null;
			int value = 0;
			if(hasYAxis){
				value = 1;
			}
			// 本行需要新建的单元格数量
			int cellCount = length;
			if(rowDimensionCells == null){
				rowDimensionCells = new DimensionCellImpl[length];
				headerCells = new CellImpl[length + value];
				for (int i = 0; i < length; i++) {
					DimensionCellImpl o = (DimensionCellImpl) recycler.recycleAVCTObject(runTimeTemplate.findDBHeader((short)1, i));
					headerCells[i] = o;
					rowDimensionCells[i] = o;					
					o.setParentCell(cell);
					o.setCurrentMemberValue(tuples[i]);	
					o.setPosition(position);
					o.setColumnHeader(false);
					o.setDepth(i);										
					if(i == length - 1){
						maxBodyWidth = logic.layoutRowMember(o, true);		
					}	
				}	
			}else{
				int end = 0;
				boolean flush = false;
				for (int j = 0; j < length; j++) {
					if(!rowDimensionCells[j].getCurrentMemberValue().equals(tuples[j]) || j == length - 1 || flush){
						flush = true;
						if(j != length - 1){
							maxBodyWidth = logic.layoutRowMember(rowDimensionCells[j], true);			
						}
						if(headerCells == null){
							headerCells = new CellImpl[cellCount + value];
						}
						DimensionCellImpl o = (DimensionCellImpl) recycler.recycleAVCTObject(runTimeTemplate.findDBHeader((short)1, j));
						headerCells[end] = o;
						rowDimensionCells[j] = o;	
						o.setParentCell(cell);
						o.setCurrentMemberValue(tuples[j]);	
						o.setPosition(position);
						o.setColumnHeader(false);
						o.setDepth(j);
						end++;
						if(j == length - 1){
							maxBodyWidth = logic.layoutRowMember(o, true);		
						}										
					}else{
						cellCount--;
						rowDimensionCells[j].setRowSpan(rowDimensionCells[j].getRowSpan() + 1);	
					}
				}								
			}
			
			if(headerCells == null){
				headerCells = new CellImpl[length + value];	
			}			
			// The first Y axis shares the header row of the data row. Every further Y axis gets
			// its own single-cell row at position + i. Cells are cloned from the cache or created
			// from the template and cached.
			if(hasYAxis){	
				if(yAxisCells[0] != null){
					AxisCellImpl o = (AxisCellImpl)yAxisCells[0].clone();
					o.setPosition(position);
					o.setParentCell(cell);
					headerCells[headerCells.length - 1] = o;
				}else{
					MiddleLevelTemplate axisA = runTimeTemplate.findAxisHeader((short)1, 0);
					AxisCellImpl o = (AxisCellImpl) recycler.recycleAVCTObject(axisA);
					o.setHide(RunTimePropertyValue.getBooleanPropertyByName(axisA.getBaseTemplate(), "Invisible"));
					headerCells[headerCells.length - 1] = o;
					o.setParentCell(cell);
					o.setPosition(position);	
					o.setAxisIndex(0);
					o.setColumnHeader(false);
					yAxisCells[0] = o;
				}
			}
			
			if(headerCells != null){
				cell.addCellArray(headerCells);	
			}
			
			if(hasYAxis){	
				for (int i = 1; i < spaceInfo.getMaxYAxis(); i++) {
					CellImpl[] axisCells = new CellImpl[1];
					if(yAxisCells[i] != null){
						AxisCellImpl o = (AxisCellImpl)yAxisCells[i].clone();										
						o.setPosition(position + i);
						o.setParentCell(cell);
						axisCells[0] = o;
						cell.addCellArray(axisCells);	
					}else{
						MiddleLevelTemplate axisA = runTimeTemplate.findAxisHeader((short)1, i);
						AxisCellImpl o = (AxisCellImpl) recycler.recycleAVCTObject(axisA);
						o.setHide(RunTimePropertyValue.getBooleanPropertyByName(axisA.getBaseTemplate(), "Invisible"));
						axisCells[0] = o;
						o.setParentCell(cell);
						o.setPosition(position + i);	
						o.setAxisIndex(i);
						o.setColumnHeader(false);
						cell.addCellArray(axisCells);	
						yAxisCells[i] = o;
					}	
				}		
			}								
		}
		
		return maxBodyWidth;
	}
	
	private RowTitleCellImpl createRowTitleCell(){
		return new RowTitleCellImpl();
	}

	/**
	 * Text and auto displays keep the body width-to-height ratio before the final layout.
	 */
	private void layoutCells(CellLayoutImpl logic, VCTCellImpl cell){
		if(cubeViewResult != null && !cubeViewResult.isEmptyResult() && (displayTypes.get(0) instanceof JetRptVCTDispTypeText
				|| displayTypes.get(0) instanceof JetRptVCTDispTypeAuto)){
			spaceInfo.keepBodyWHScale();
		}
		logic.layout();
	}
	
	/**
	 * 计算从beginIndex开始在给定宽度（或高度）内能放下的块数。
	 */
	private int countFitBlocks(int width, VALayoutSpaceInfo space, short direction, int beginIndex){
		int rowNumber = 0;
		int sumSize = 0;
		if(direction == 0){
			for (int i = beginIndex; i < space.getTotalColumnNum(); i++) {
				if(sumSize < width){
					sumSize += space.getBodyBlockWidth(i);
					rowNumber++;
					if(sumSize > width){
						rowNumber--;
						break;
					}
				}else {
					break;					
				}		
			}	
		}else if(direction == 1){
			for (int i = beginIndex; i < space.getTotalRowNum(); i++) {
				if(sumSize < width){
					sumSize += space.getBodyBlockHeight(i);
					rowNumber++;
					if(sumSize > width){
						rowNumber--;
						break;
					}
				}else {
					break;					
				}		
			}	
		}
		return rowNumber;
	}
	/**
	 * Works in two passes over the template children. The first counts header levels per group,
	 * detects axis headers and collects body sizes. The second fills the sized arrays, titles and
	 * names. The body matrix is indexed by each body's X and Y index, with at least 1 in each
	 * direction. Space info is then initialised, the template sizes are applied, and axis sizes,
	 * axis caches and titles follow.
	 */
	private void prepareTemplate(){
		int u = 0;
		int v = 0;
		
		this.hasXAxis = false;
		this.hasYAxis = false;
		xAxisCells = null;
		yAxisCells = null;	
		rowTitleAligns = null;
		displayTypeScope = vctObject.getDisplayTypeScope();		
		displayTypes = vctObject.getDisplayTypes();
		createRunTimeTemplate();
		runTimeTemplate.setVctObject(runTimeTemplate.buildVCTTemplate(vctObject));
		Vector vu = new Vector();
		Vector vv = new Vector(); 
		
		Vector l1 = vctObject.getChildren();		
		runTimeTemplate.prepareDisplayTypeAndLegend(env, vctObject);
		for (int i = 0, l = l1.size(); i < l; i++) {
			Object obj = l1.elementAt(i);
			if (obj instanceof JetRptVCTGroup) {
				JetRptVCTGroup group = (JetRptVCTGroup) obj; 
				if (group.isColumnGroup()) {
					u = group.getAllDBHeaders().size();
				}else{
					v = group.getAllDBHeaders().size();
				}
				Vector l2 = group.getChildren();
				for (int j = 0, l_ = l2.size(); j < l_; j++) {
					if (l2.elementAt(j) instanceof JetRptVCTAxisHeader) {
						if (group.isColumnGroup()) {
							hasXAxis = true;
						}else{
							hasYAxis = true;
						}
					}				
				}
			}else if(obj instanceof JetRptVCTBodys){
				Vector l2 = ((JetRptVCTBodys) obj).getChildren();
				for (int j = 0, l_ = l2.size(); j < l_; j++) {
					Object child = l2.elementAt(j);
					if (child instanceof JetRptVCTBody) {
						estimateBodySize((JetRptVCTBody)child, vu, vv);
					}					
				}
			}
		}
		
		runTimePropertyValue.setHasBottomAxis(hasXAxis);
		runTimePropertyValue.setHasLeftAxis(hasYAxis);
		// With no bodies, each direction still counts as one template, so arrays and axis maxima
		// are never zero-sized.
		int xAxisSize = vu.size() == 0 ? 1 : vu.size();
		int yAxisSize = vv.size() == 0 ? 1 : vv.size();
		JetRptVCTBody[][] vctBody = new JetRptVCTBody[xAxisSize][yAxisSize];
		JetRptVCTDBHeader[] vctColDBHeader = new JetRptVCTDBHeader[u];
		JetRptVCTDBHeader[] vctRowDBHeader = new JetRptVCTDBHeader[v];
		JetRptVCTHdTitle[] vctColHdTitle = new JetRptVCTHdTitle[1];	
		JetRptVCTHdTitle[] vctRowHdTitle = new JetRptVCTHdTitle[v];
		JetRptVCTAxisHeader[] vctColAxisHeader = new JetRptVCTAxisHeader[xAxisSize];	
		JetRptVCTAxisHeader[] vctRowAxisHeader = new JetRptVCTAxisHeader[yAxisSize];	
		JetRptVCTAxisDB[][] vctColAxisDB = new JetRptVCTAxisDB[xAxisSize][];
		JetRptVCTAxisDB[][] vctRowAxisDB = new JetRptVCTAxisDB[yAxisSize][];	
		JetRptVCTGroup[] vctGroup = new JetRptVCTGroup[2];	
		
		colTitleNames = new String[u];
		rowTitleNames = new String[v];
		// The size vectors are cleared because the second pass calls estimateBodySize again while
		// filling the body matrix.
		vu.clear();
		vv.clear();
		int uIndex = -1;
		int vIndex = -1;
		for (int i = 0, l = l1.size(); i < l; i++) {
			Object obj = l1.elementAt(i);
			if (obj instanceof JetRptVCTGroup) {
				JetRptVCTGroup group = (JetRptVCTGroup) obj; 
				if (group.isColumnGroup()) {
					vctGroup[0] = group;
				}else{
					vctGroup[1] = group;
				}				
				Vector l2 = group.getChildren();
				for (int j = 0, l_ = l2.size(); j < l_; j++) {
					Object child = l2.elementAt(j);
					
					if (child instanceof JetRptVCTDBHeader) {
						if (group.isColumnGroup()) {
							addDBHeader((JetRptVCTDBHeader)child, vctColDBHeader);								
							if(vctColHdTitle[0] == null){
								vctColHdTitle[0] = ((JetRptVCTDBHeader)child).getTitle();
							}
							String string = RunTimePropertyValue.getStringPropertyByName(((JetRptVCTDBHeader)child), "BLColumnName");
							addName(env.getDisplayName(string), colTitleNames);
						}else{
							addDBHeader((JetRptVCTDBHeader)child, vctRowDBHeader);	
							addTitle(((JetRptVCTDBHeader)child).getTitle(), vctRowHdTitle);
							String string = RunTimePropertyValue.getStringPropertyByName(((JetRptVCTDBHeader)child), "BLColumnName");
							addName(env.getDisplayName(string), rowTitleNames);
						}
					}else if (child instanceof JetRptVCTAxisHeader) {
						if (group.isColumnGroup()) {
							uIndex++;
							hasXAxis = true;
							vctColAxisHeader[uIndex] = (JetRptVCTAxisHeader)child;
							collectAxisDBs((JetRptVCTAxisHeader)child, uIndex, vctColAxisDB);
						}else{
							vIndex++;
							hasYAxis = true;
							vctRowAxisHeader[vIndex] = (JetRptVCTAxisHeader)child;
							collectAxisDBs((JetRptVCTAxisHeader)child, vIndex, vctRowAxisDB);
						}
					}
				}
			}else if(obj instanceof JetRptVCTBodys){
				runTimeTemplate.setVctBodys((JetRptVCTBodys)obj);
				Vector l2 = ((JetRptVCTBodys) obj).getChildren();
				for (int j = 0, l_ = l2.size(); j < l_; j++) {
					Object child = l2.elementAt(j);
					if (child instanceof JetRptVCTBody) {
						estimateBodySize((JetRptVCTBody)child, vu, vv);
						JetRptVCTBody o = (JetRptVCTBody)child;
						vctBody[o.getXIndex()][o.getYIndex()] = o;
					}					
				}
			}else if(obj instanceof JetRptVCTDisplayType){
				
			}
		}
		
		runTimeTemplate.setVctBody(runTimeTemplate.buildVCTBodys(vctBody));
		runTimeTemplate.setVctColDBHeader(runTimeTemplate.buildVCTDBHeader(vctColDBHeader));
		runTimeTemplate.setVctRowDBHeader(runTimeTemplate.buildVCTDBHeader(vctRowDBHeader));
		runTimeTemplate.setVctColHdTitle(runTimeTemplate.buildVCTHdTitle(vctColHdTitle));
		runTimeTemplate.setVctRowHdTitle(runTimeTemplate.buildVCTHdTitle(vctRowHdTitle));
		runTimeTemplate.setVctColAxisHeader(runTimeTemplate.buiVCTAxisHeader(vctColAxisHeader, true));
		runTimeTemplate.setVctRowAxisHeader(runTimeTemplate.buiVCTAxisHeader(vctRowAxisHeader, false));	
		runTimeTemplate.setVctColAxisHeaderDB(vctColAxisDB);
		runTimeTemplate.setVctRowAxisHeaderDB(vctRowAxisDB);
		runTimeTemplate.setVctGroup(vctGroup);
	
		spaceInfo.setMaxXAxis(xAxisSize);
		spaceInfo.setMaxYAxis(yAxisSize);
		spaceInfo.setHasXAxis(hasXAxis);
		spaceInfo.setHasYAxis(hasYAxis);
		spaceInfo.setColumnDepth(u);
		spaceInfo.setRowDepth(v);		
		spaceInfo.setResolution(resolution);
		
		spaceInfo.initSpace();
		int[] xWidth = new int[xAxisSize];
		for (int i = 0; i < xAxisSize; i++) {
			xWidth[i] = (Integer) vu.elementAt(i);
		}
		int[] yWidth = new int[yAxisSize];
		for (int i = 0; i < yAxisSize; i++) {
			yWidth[i] = (Integer) vv.elementAt(i);
		}
		spaceInfo.initTemplateBodyWH(xWidth, yWidth);
		calculateAxisSizes();
				
		if(hasXAxis){
			xAxisCells = new AxisCellImpl[xAxisSize];		
		}		
		if(hasYAxis){
			yAxisCells = new AxisCellImpl[yAxisSize];
		}	
		spaceInfo.initNoAxisWHScale();
		prepareAxisTitles();
	}
	
	/**
	 * Widens the first body column so that the widest X axis title plus 7 pixels fits. The first
	 * body row height grows the same way from the measured Y title width. Runs only when a cube
	 * view result exists.
	 */
	private void prepareAxisTitles(){
		String[] xUnit = null;
		String[] yUnit = null;
		if(cubeViewResult != null){
			if(hasXAxis){
				xUnit  = getAxisTitleNames(runTimeTemplate.getVctColAxisHeaderDB());
				Font font = runTimePropertyValue.getFont(env, resolution, runTimeTemplate.findAxisTitle((short)0, 0), (short)11, -1);
				for (int i = 0; i < xUnit.length; i++) {
					int axisWidth = Unit.convertPixelToUnit(RunTimePropertyValue.charsWidth(xUnit[i], font, false), resolution) + Unit.convertPixelToUnit(7, resolution);
					if(spaceInfo.getBodyColumnWidth(0) < axisWidth){
						spaceInfo.setBodyColumnWidth(0, axisWidth);
					}
				}															
			}		
			if(hasYAxis){
				yUnit  = getAxisTitleNames(runTimeTemplate.getVctRowAxisHeaderDB());		
				Font font = runTimePropertyValue.getFont(env, resolution, runTimeTemplate.findAxisTitle((short)1, 0), (short)12, -1);
				for (int i = 0; i < yUnit.length; i++) {
					int axisHeight = Unit.convertPixelToUnit(RunTimePropertyValue.charsWidth(yUnit[i], font, false), resolution) + Unit.convertPixelToUnit(7, resolution);
					if(spaceInfo.getBodyRowHeight(0) < axisHeight){
						spaceInfo.setBodyRowHeight(0, axisHeight);
					}
				}									
			}
			spaceInfo.setXAxisTitles(xUnit);
			spaceInfo.setYAxisTitles(yUnit);		
		}
	}
	/**
	 * Takes the display name of the first axis field under each axis header, so every header needs
	 * at least one axis field.
	 */
	private String[] getAxisTitleNames(JetRptVCTAxisDB[][] node){
		int length = node.length;
		String[] array = new String[length];
		for (int i = 0; i < array.length; i++) {
			array[i] = env.getDisplayName(node[i][0].getBlColumnName());	
		}		
		return array;
	}
	
	private void createRunTimeTemplate(){
		JetUUniverse universe = env.getEnvInfo().getUniverse();
		IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(vctObject);
		DataSet set = vctObject.getBindedDataSet();
		runTimeTemplate = new RunTimeTemplate(universe, report, set, displayTypeScope, displayTypes);
		runTimePropertyValue = runTimeTemplate.getRunTimePropertyValue();
	}
	
	/**
	 * The bottom axis height is the largest SizeUsed over the X axis headers, and the left axis
	 * width the largest over the Y axis headers. An auto SizeUsed is computed from the header with
	 * codes 11 and 12.
	 */
	private void calculateAxisSizes(){
		if(hasXAxis){
			calculateAxisSize(runTimeTemplate.getVctColAxisHeader(), true);
		}
		if(hasYAxis){
			calculateAxisSize(runTimeTemplate.getVctRowAxisHeader(), false);
		}
	}
	
	private void calculateAxisSize(MiddleLevelTemplate[] array, boolean isCol){
		for (int i = 0; i < array.length; i++) {
			if(isCol){
				int sizeUsed = 0;
				if (RunTimePropertyValue.isAutoProperty(array[i].getBaseTemplate(), "SizeUsed")) {
					sizeUsed = RunTimePropertyValue.getAutoHeight(env, array[i], (short) 11);
				} else {
					sizeUsed = RunTimePropertyValue.getIntPropertyByName(array[i].getBaseTemplate(), "SizeUsed");
				}
				if(spaceInfo.getBottomAxisHeight() < sizeUsed){
					spaceInfo.setBottomAxisHeight(sizeUsed);
				}				
			}else{
				int sizeUsed = 0;
				if (RunTimePropertyValue.isAutoProperty(array[i].getBaseTemplate(), "SizeUsed")) {
					sizeUsed = RunTimePropertyValue.getAutoWidth(env, array[i], (short)12);
				} else {
					sizeUsed = RunTimePropertyValue.getIntPropertyByName(array[i].getBaseTemplate(), "SizeUsed");
				}
				if(spaceInfo.getLeftAxisWidth() < sizeUsed){
					spaceInfo.setLeftAxisWidth(sizeUsed);
				}		
			}
		}	
	}

	/**
	 * Fills the first empty slot, keeping the order of appearance. The value is dropped when every
	 * slot is taken.
	 */
	private void addTitle(JetRptVCTHdTitle obj, JetRptVCTHdTitle[] node){
		for (int i = 0; i < node.length; i++) {
			if(node[i] == null){
				node[i] = obj;
				break;
			}			
		}
	}
	/**
	 * Keeps only axis field children. When there are none, node[n] stays null.
	 */
	private void collectAxisDBs(JetRptVCTAxisHeader obj, int n, JetRptVCTAxisDB[][] node){
		Vector l = obj.getChildren();
		Vector vector = new Vector();
		for (int i = 0; i < l.size(); i++) {
			Object element = l.elementAt(i);			
			if(element instanceof JetRptVCTAxisDB){
				vector.add((JetRptVCTAxisDB)element);
			}		
		}
		int size = vector.size();
		if(size > 0){
			node[n] = new JetRptVCTAxisDB[size];
			for (int i = 0; i < size; i++) {
				node[n][i] = (JetRptVCTAxisDB)vector.elementAt(i);
			}			
		}
	}
	
	/**
	 * Requires node[n] to be at least as long as the child list, and every child to be an axis
	 * field.
	 */
	private void copyAxisDBs(JetRptVCTAxisHeader obj, int n, JetRptVCTAxisDB[][] node){
		Vector l = obj.getChildren();
		for (int i = 0; i < l.size(); i++) {
			node[n][i] = (JetRptVCTAxisDB)l.elementAt(i);
		}
	}	

	/**
	 * Puts the header into the first empty slot, so header order follows template order.
	 */
	private void addDBHeader(JetRptVCTDBHeader obj, JetRptVCTDBHeader[] node){
		for (int i = 0; i < node.length; i++) {
			if(node[i] == null){
				node[i] = obj;
				break;
			}			
		}
	}
	
	/**
	 * Puts the name into the first empty slot, so the names line up with the header slots filled
	 * in the same order.
	 */
	private void addName(String colName, String[] node){
		for (int i = 0; i < node.length; i++) {
			if(node[i] == null){
				node[i] = colName;
				break;
			}			
		}
	}
	/**
	 * Grows both vectors to the body's index, leaving new slots null, and stores the largest width
	 * per X index and height per Y index. For example, two bodies at X index 0 with widths 80 and
	 * 120 leave 120. Auto sizes are computed from the display types.
	 */
	private void estimateBodySize(JetRptVCTBody body, Vector vector_u, Vector vector_v){
		int xIndex = body.getXIndex();
		int yIndex = body.getYIndex();	
		
		if(vector_u.size() < xIndex + 1){
			vector_u.setSize(xIndex + 1);
		}
		if(vector_v.size() < yIndex + 1){
			vector_v.setSize(yIndex + 1);
		}	
		
		Integer width = (Integer)vector_u.elementAt(xIndex);
		int w = 0;
		if(RunTimePropertyValue.isAutoProperty(body, "Width")){
			w = runTimePropertyValue.getAutoWidth(env, runTimeTemplate.buildVCTBody(body), displayTypeScope, xIndex, yIndex, displayTypes);
		}else{
			w = RunTimePropertyValue.getIntPropertyByName(body, "Width");	
		}		
		if(width != null){
			w = Math.max(w, width.intValue());
		}
		vector_u.setElementAt(w, xIndex);			
		
		Integer height = (Integer)vector_v.elementAt(yIndex);
		int h = 0;
		if(RunTimePropertyValue.isAutoProperty(body, "Height")){
			h = runTimePropertyValue.getAutoHeight(env, runTimeTemplate.buildVCTBody(body), displayTypeScope, xIndex, yIndex, displayTypes);
		}else{
			h = RunTimePropertyValue.getIntPropertyByName(body, "Height");	
		}		
		if(height != null){
			h = Math.max(h, height.intValue());
		}
		vector_v.setElementAt(h, yIndex);			
	}
	/**
	 * 得到VCT布局的结果。
	 * 
	 * @return 布局结果。
	 */
	@Override
	public LayoutResultBlock getLayoutResult(){
		// Null until the first vctBlockLayout call creates the result block.
		return layoutResultBlock;
	}
	/**
	 * Leaves all state in place; the next first block runs init, which rebuilds the
	 * template-derived state.
	 */
	@Override
	public void clearForReuse(){
		
	}
}

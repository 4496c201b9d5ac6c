/*
 * Gathers the parts of one cross table cell: its column header, bottom column header, row header
 * and body, plus its layout space, cube view data, runtime template and environment. Each part is
 * stored by its own setter and returned unchanged by the matching getter, so a getter returns null
 * until its setter has run. The cell itself always reports 2 columns and 3 rows. Being a
 * VCTCellImpl is also what makes the getTemplate inherited from CombineCellImpl return the
 * CellImpl template instead of null.
 */
package jet.va.layoutImpl.middleResultImpl.comCellImpl;

import java.util.Vector;

import jet.va.layout.middleResult.comCell.ColBottomHeader;
import jet.va.layout.middleResult.comCell.ColHeader;
import jet.va.layout.middleResult.comCell.RowHeader;
import jet.va.layout.middleResult.comCell.VCTBody;
import jet.va.layout.middleResult.comCell.VCTCell;
import jet.va.layoutImpl.RunTimeTemplate;
import jet.va.layoutImpl.VALayoutSpaceInfo;
import jet.va.layoutImpl.VA_EnvImpl;
import jet.va.layoutImpl.middleResultImpl.CellImpl;
import jet.va.vctData.VCTCubeViewResult;

/**
 * 功能：
 * 实现一个Cell中所包含的中间结果信息，包括该Cell的维度头中间结果信息、该Cell的空间域信息、该Cell的数据等。
 */
public class VCTCellImpl extends CombineCellImpl implements VCTCell {

	/**
	 * Created on the first call to add, so it stays null until a cell is added; add keeps
	 * insertion order and keeps duplicates.
	 */
	private Vector cells = null;

	private VCTCubeViewResult cubeViewResult = null;

	/**
	 * Returned by the overriding getSpace, so it is null until setSpace is called.
	 */
	private VALayoutSpaceInfo space = null;// the space of this cell

	private RunTimeTemplate runTimeTemplate = null;

	/**
	 * Public as well as settable through setEnv; getEnv returns whichever value was stored last.
	 */
	public VA_EnvImpl env = null;

	private ColBottomHeaderImpl colBottomHeader = null;
	private ColHeaderImpl colHeader = null;
	private RowHeaderImpl rowHeader = null;
	private VCTBodyImpl body = null;

	/**
	 * False by default; isEmpty reports only what setEmpty stored, not the state of the parts.
	 */
	private boolean empty = false;

	@Override
	public ColHeader getColHeader() {
		return colHeader;
	}

	@Override
	public ColBottomHeader getColbotHeader() {
		return colBottomHeader;
	}

	@Override
	public RowHeader getRowHeader() {
		return rowHeader;
	}

	@Override
	public VCTBody getVCTBody() {
		return body;
	}



	/**
	 * 添加与该Cell相关的单元格
	 */
	public void add(CellImpl cell) {
		if (cells == null)
			cells = new Vector();

		cells.add(cell);
	}

	/**
	 * 返回该Cell的数据
	 */
	@Override
	public VCTCubeViewResult getCubeViewResult() {
		return cubeViewResult;
	}

	/**
	 * 获取Cell的空间域信息----VALayoutSpaceInfo包括行列维度信息
	 */
	@Override
	public VALayoutSpaceInfo getSpace() {
		return space;
	}

	/**
	 * 设置Cell的数据信息
	 */
	public void setCubeViewResult(VCTCubeViewResult cubeViewResult) {
		this.cubeViewResult = cubeViewResult;
	}

	public void setColBottomHeader(ColBottomHeaderImpl colBottomHeader) {
		this.colBottomHeader = colBottomHeader;
	}

	public void setColumnHeader(ColHeaderImpl colHeader) {
		this.colHeader = colHeader;
	}

	public void setRowHeader(RowHeaderImpl rowHeader) {
		this.rowHeader = rowHeader;
	}

	public void setBody(VCTBodyImpl body) {
		this.body = body;
	}

	/**
	 * 设置Cell的空间域位置信息
	 */
	public void setSpace(VALayoutSpaceInfo space) {
		this.space = space;
	}

	/**
	 * VCTTable的列数--------VCTCell固定2列
	 */
	@Override
	public int getColNumber() {		
		return 2;
	}

	/**
	 * VCTTable的行数---------VCTCell固定3行
	 */
	@Override
	public int getRowNumber() {
		return 3;
	}

	@Override
	public RunTimeTemplate getRunTimeTemplate() {
		return runTimeTemplate;
	}

	public void setRunTimeTemplate(RunTimeTemplate runTime) {
		this.runTimeTemplate = runTime;
	}

	@Override
	public VA_EnvImpl getEnv() {
		return env;
	}

	public void setEnv(VA_EnvImpl env) {
		this.env = env;
	}



	@Override
	public boolean isEmpty() {
		return empty;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}
}

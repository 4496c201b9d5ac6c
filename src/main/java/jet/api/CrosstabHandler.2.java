package jet.api;

import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetReference;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;

/**
 * Builds and edits the children of a JetRptCTCrossTab. Header fields carry a depth per axis;
 * detail cells carry an xdepth, a ydepth and a summary index. The methods here shift those numbers
 * when fields are inserted or removed.
 */
public class CrosstabHandler {

	private static final int DEFAULT_WIDTH = 80;
	private static final int DEFAULT_HEIGHT = 20;

	/**
	 * create JetRptCTCrossTab.
	 */
	public JetRptCTCrossTab create(
		JetRptDataSource dataSource,
		CTRowColFieldInfo[] columnNames,
		CTRowColFieldInfo[] rowNames,
		CTAggFieldInfo[] aggInfos) {
		JetRptCTCrossTab crosstab = new JetRptCTCrossTab();
		int column = -1;
		// The loop starts at -1 so one extra pass runs before the first column, and the row loop
		// below does the same. Every (column, row) pair, the -1 ones included, gets one cell per
		// summary at depths column+1, row+1. With 2 columns, 3 rows and 1 summary that is 3 x 4 =
		// 12 cells.
		while (column < (columnNames == null ? 0 : columnNames.length)) {
			if (column != -1) {
				CTRowColFieldInfo colFld = columnNames[column];
				addHdTextField(crosstab, column, true, colFld.total);
				addHdDBField(crosstab, column, true, colFld, dataSource).height.set(DEFAULT_HEIGHT);
			}
			int row = -1;
			while (row < (rowNames == null ? 0 : rowNames.length)) {
				// Row headers are only added during the column -1 pass, so each is created once.
				if (column == -1 && row != -1) {
					CTRowColFieldInfo rowFld = rowNames[row];
					addHdTextField(crosstab, row, false, rowFld.total);
					addHdDBField(crosstab, row, false, rowFld, dataSource).width.set(DEFAULT_WIDTH);
				}
				int agg = 0;
				while (agg < (aggInfos == null ? 0 : aggInfos.length)) {
					CTAggFieldInfo aggFld = aggInfos[agg];
					JetRptCTAggField aggfld = addAggField(crosstab, column + 1, row + 1, agg, dataSource, aggFld.name);
					aggfld.width.set(DEFAULT_WIDTH);
					aggfld.height.set(DEFAULT_HEIGHT);
					// Summary definitions are only added on the (-1, -1) pass, once per summary.
					if (column == -1 && row == -1)
						addAggInfo(crosstab, agg, aggFld);
					agg++;
				}
				row++;
			}
			column++;
		}
		// With no column fields a single "Total1" header at depth 0 is still created; rows get
		// "Total2" the same way.
		if (columnNames == null || columnNames.length == 0) {
			addHdTextField(crosstab, 0, true, "Total1").height.set(DEFAULT_HEIGHT);
		}
		if (rowNames == null || rowNames.length == 0) {
			addHdTextField(crosstab, 0, false, "Total2").width.set(DEFAULT_WIDTH);
		}
		return crosstab;
	}

	/**
	 * crosstabから属性行を削除
	 */
	public JetRptCTCrossTab remove(JetRptCTHdDBField dbField) {
		JetRptCTCrossTab parent = (JetRptCTCrossTab) dbField.getParent();
		boolean isxheader = dbField.isXheader.get();
		int depth = dbField.depth.get();
		// 自分を削除
		parent.remove(dbField);
		// 行・列ヘッダーを整理
		Vector children = parent.getChildren();
		// Walks from the end so that, if removals shrink this vector, the indices not yet visited
		// stay valid.
		for (int i = children.size(); --i >= 0;) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptCTHdDBField && ((JetRptCTHdDBField) child).isXheader.get() == isxheader) {
				int thisdepth = ((JetRptCTHdDBField) child).depth.get();
				// Deeper headers on the same axis move up one level to close the gap.
				if (thisdepth > depth)
					((JetRptCTHdDBField) child).depth.set(--thisdepth);
			} else if (child instanceof JetRptCTHdTextField && ((JetRptCTHdTextField) child).isXheader.get() == isxheader) {
				int thisdepth = ((JetRptCTHdTextField) child).depth.get();
				if (thisdepth == depth)
					parent.remove((JetObject) child);
				else if (thisdepth > depth)
					((JetRptCTHdTextField) child).depth.set(--thisdepth);
			} else if (child instanceof JetRptCTAggField) {
				// Detail cells use xdepth for column headers and ydepth for row headers. Cells at
				// the removed depth are dropped and deeper ones shift by one.
				JetNumber depthnum = isxheader ? ((JetRptCTAggField) child).xdepth : ((JetRptCTAggField) child).ydepth;
				int thisdepth = depthnum.get();
				if (thisdepth == depth)
					parent.remove((JetObject) child);
				else if (thisdepth > depth)
					depthnum.set(--thisdepth);
			}
		}
		return parent;
	}

	/**
	 * crosstabから属性列を削除
	 */
	public JetRptCTCrossTab remove(JetRptCTAggInfo aggInfo) {
		JetRptCTCrossTab parent = (JetRptCTCrossTab) aggInfo.getParent();
		int index = aggInfo.index.get();

		// 自分を削除
		parent.remove(aggInfo);

		// 明細セルを整理
		Vector children = parent.getChildren();
		for (int i = children.size(); --i >= 0;) {
			Object child = children.elementAt(i);
			// Every detail cell with the removed summary index is dropped; other cells keep their
			// index.
			if (child instanceof JetRptCTAggField && ((JetRptCTAggField) child).index.get() == index) {
				parent.remove((JetObject) child);
			}
		}
		return parent;
	}

	/**
	 * crosstabに行・列・属性を挿入
	 */
	public void insert(
		JetRptCTCrossTab crosstab,
		CTRowColFieldInfo columnFld,
		CTRowColFieldInfo rowFld,
		CTAggFieldInfo fldInfo) {

		// The crosstab's root must be a JetRptReportPanel, or the cast fails.
		JetRptDataSource dataSource = ((JetRptReportPanel) JetObject.getRoot(crosstab)).getDataSource(null);

		// FieldInfo = field,text,aggfield,aggInfoをまとめて整理
		FieldInfo allObj = new FieldInfo(crosstab);

		// column
		if (columnFld != null) {
			// 配置場所を空ける
			if (columnFld.index >= 0 && columnFld.index < allObj.colField.length) {
				// allObj was built before any insertion, so every length below is a count from
				// before this call. The header, its total and its detail cells at the index and
				// after move one depth further, from last to first; aggs is indexed
				// [column][row][summary]. An index outside 0..count-1 appends at the end and is
				// written back into columnFld.
				for (int i = allObj.colField.length; --i >= columnFld.index;) {
					// 後の列を後にずらす
					allObj.colField[i].depth.set(allObj.colField[i].depth.get() + 1);
					allObj.colText[i].depth.set(allObj.colText[i].depth.get() + 1);
					// 後の列と関連性のある明細セルを後にずらす
					for (int j = allObj.rowField.length; --j >= 0;)
						for (int k = allObj.aggInfo.length; --k >= 0;)
							allObj.aggs[i][j][k].xdepth.set(allObj.aggs[i][j][k].xdepth.get() + 1);
				}
			}
			// 画面にないのでindexを正しくセットしてクロスタブを構築
			else
				columnFld.index = allObj.colField.length;

			// ヘッダーフィールド
			addHdDBField(crosstab, columnFld.index, true, columnFld, dataSource);
			// 列総計
			addHdTextField(crosstab, columnFld.index, true, columnFld.total);
			// 挿入した属性文字列でクロスタブ－フィールドを作成
			for (int i = allObj.rowField.length; --i >= 0;)
				for (int k = allObj.aggInfo.length; --k >= 0;)
					addAggField(
						crosstab,
						columnFld.index,
						i,
						k,
						dataSource,
						allObj.aggInfo[k].getInstName() + '_' + columnFld.index + '_' + i);
		}

		// row
		if (rowFld != null) {
			// The same as for columns: rows at the index and after move one depth further. An
			// out-of-range index appends and is written back into rowFld.
			if (rowFld.index >= 0 && rowFld.index < allObj.rowField.length) {
				for (int i = allObj.rowField.length; --i >= rowFld.index;) {
					allObj.rowField[i].depth.set(allObj.rowField[i].depth.get() + 1);
					allObj.rowText[i].depth.set(allObj.rowText[i].depth.get() + 1);
					for (int j = allObj.colField.length; --j >= 0;)
						for (int k = allObj.aggInfo.length; --k >= 0;)
							allObj.aggs[j][i][k].ydepth.set(allObj.aggs[j][i][k].ydepth.get() + 1);
				}
			} else
				rowFld.index = allObj.rowField.length;

			// ヘッダーフィールド
			addHdDBField(crosstab, rowFld.index, false, rowFld, dataSource);
			// 行総計
			addHdTextField(crosstab, rowFld.index, false, rowFld.total);
			// 挿入した属性文字列でクロスタブ－フィールドを作成
			for (int i = allObj.colField.length; --i >= 0;)
				for (int k = allObj.aggInfo.length; --k >= 0;)
					addAggField(
						crosstab,
						i,
						rowFld.index,
						k,
						dataSource,
						allObj.aggInfo[k].getInstName() + '_' + i + '_' + rowFld.index);
		}

		// aggFieldInfo
		if (fldInfo != null) {
			// Existing cells whose summary index is at or above the new one move up by one. An
			// out-of-range index appends and is written back into fldInfo.
			if (fldInfo.index >= 0 && fldInfo.index < allObj.aggInfo.length) {
				for (int i = allObj.colField.length; --i >= 0;)
					for (int j = allObj.rowField.length; --j >= 0;)
						for (int k = allObj.aggInfo.length; --k >= fldInfo.index;)
							allObj.aggs[i][j][k].index.set(allObj.aggs[i][j][k].index.get() + 1);
			} else
				fldInfo.index = allObj.aggInfo.length;

			// 明細セルを追加
			for (int i = allObj.colField.length; --i >= 0;)
				for (int j = allObj.rowField.length; --j >= 0;)
					addAggField(
						crosstab,
						i,
						j,
						fldInfo.index,
						dataSource,
						allObj.aggInfo[fldInfo.index].getInstName() + '_' + i + '_' + j);

			// 属性情報を追加
			addAggInfo(crosstab, fldInfo.index, fldInfo);
		}
	}

	/**
	 * クロスタブに属性行を作成
	 */
	JetRptCTHdDBField addHdDBField(
		JetRptCTCrossTab crosstab,
		int depth,
		boolean isxheader,
		CTRowColFieldInfo fldInfo,
		JetRptDataSource dataSource) {
		JetRptCTHdDBField hdfield = new JetRptCTHdDBField();
		hdfield.setEditable();
		// mapping becomes the ColumnName property. A null fillColor leaves the background as it
		// is.
		hdfield.nameToProperty("ColumnName").set(fldInfo.mapping);
		hdfield.sortOrder.set(fldInfo.sort);
		hdfield.isXheader.set(isxheader);
		hdfield.depth.set(depth);
		if (fldInfo.fillColor != null)
			hdfield.bgColor.set(fldInfo.fillColor);
		((JetReference) hdfield.nameToProperty("DataSource")).setObject(dataSource);
		crosstab.add(hdfield);
		// The instance name is set only for a non-empty name.
		if (fldInfo.name != null && fldInfo.name.length() > 0)
			hdfield.setInstName(fldInfo.name);
		return hdfield;
	}
	/**
	 * クロスタブに属性行の総計セルを作成
	 */
	JetRptCTHdTextField addHdTextField(
		JetRptCTCrossTab crosstab,
		int depth,
		boolean isxheader,
		String totaltext) {
		JetRptCTHdTextField hdfield = new JetRptCTHdTextField();
		hdfield.setEditable();
		hdfield.isXheader.set(isxheader);
		hdfield.depth.set(depth);
		crosstab.add(hdfield);
		if (totaltext != null && totaltext.length() > 0)
			hdfield.setInstName(totaltext);
		return hdfield;
	}
	/**
	 * クロスタブに明細セルを作成
	 */
	JetRptCTAggField addAggField(
		JetRptCTCrossTab crosstab,
		int xdepth,
		int ydepth,
		int index,
		JetRptDataSource dataSource,
		String name) {
		JetRptCTAggField aggfield = new JetRptCTAggField();
		aggfield.setEditable();
		aggfield.xdepth.set(xdepth);
		aggfield.ydepth.set(ydepth);
		aggfield.index.set(index);
		((JetReference) aggfield.nameToProperty("DataSource")).setObject(dataSource);
		crosstab.add(aggfield);
		// Appends "_xdepth_ydepth", so "sum" at 1,2 becomes "sum_1_2". insert passes names that
		// already end in that suffix, which gives "sum_1_2_1_2".
		if (name != null && name.length() > 0)
			aggfield.setInstName(name + '_' + xdepth + '_' + ydepth);
		return aggfield;
	}
	/**
	 * crosstabに属性列を作成
	 */
	JetRptCTAggInfo addAggInfo(JetRptCTCrossTab crosstab, int index, CTAggFieldInfo info) {
		JetRptCTAggInfo aggfield = new JetRptCTAggInfo();
		aggfield.setEditable();
		// info.type is used as an index into typeName, so it must lie within that array.
		aggfield.aggFunc.set(CTAggFieldInfo.typeName[info.type]);
		aggfield.field.set(info.mapping);
		aggfield.index.set(index);
		crosstab.add(aggfield);
		if (info.name != null && info.name.length() > 0)
			aggfield.setInstName(info.name);
		return aggfield;
	}
}

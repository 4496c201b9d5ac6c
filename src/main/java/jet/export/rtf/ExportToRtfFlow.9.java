package jet.export.rtf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.JResource;
import jet.datastream.CTGridInfo;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSPicture;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.relayout.table.exp.ExportLayoutFactory;
import jet.export.rtf.reLayout.ObjectRectInfo;
import jet.export.rtf.reLayout.TableInfo;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;

class ExportToRtfFlow extends BaseTool {
    private static final int SHAPE_MODE = 4;
    private static final int[] BORDER_COLORS = {20, 1, 2, 3, 19, 202, 75, 24};
    private static final String[] ALIGN_CODES = {"\\ql", "\\qc", "\\qr", "\\qj"};

    private int shapeId; // 一意な為
    private int shapeZ; // 一意な為
    public static final String PURCHASE_NOTICE = "to purchase contact " + JResource.getMessage("Sale");

    private String currentText;
    private String previousText;
    private boolean optionFlag;
    private boolean stateFlag;
    private boolean limitSize;
    private int maxWidth;
    private int maxHeight;
    private int counter;
    private int currentSize;
    private int offsetY;

    private PrintWriter writer;
    private StringBuffer childBuffer;
    private int scrollOffset = 0;
    private int positionMode; // 1の場合は、shpbypageに変更される.
    private StringBuffer classBuffer;
    private boolean cellFlag;

    private ImageEngine imageEngine;
    private Stack offsetStack;
    private Communicator[] cellColors;
    private static String[][] HATCH_TABLE;

    private Hashtable colorMap;
    private Vector colorList;
    private static final int DEFAULT_PATTERN = 2;
    private static Integer[] INDEX_MAP;

    /**
     * cross tab を出力します.
     */
    private void appendCrossTab(DSCrossTab object, int startPosition)
            throws IOException {

        // Positions are relative to the offset on top of the stack, which must not be empty.
        Offset offset = (Offset) offsetStack.peek();
        int x = toTwips(object.getX() + offset.dx);
        int y = toTwips(getY(object, startPosition) + offset.dy);

        int width = toTwips(object.getWidth());
        int height = toTwips(object.getHeight());
        Color bgColor = CCUtil.getColorPropertyByName(object, "Background");
        int shade = getShade(object);
        boolean hasBorder = CCUtil.getBooleanPropertyByName(object, "Hasborder");
        Color borderColor = CCUtil.getColorPropertyByName(object, "BorderColor");
        int hGap = toTwips(object.getHGap());
        int vGap = toTwips(object.getVGap());

        StringBuffer buf = new StringBuffer();
        CTLayoutManager manager = new CTLayoutManager(object);
        manager.manageLayout();
        Hashtable rows = manager.getRows();
        // Size is clamped only when limitSize is set, and the clamped size also goes to appendEnd.
        if (limitSize) {
            if (width > maxWidth) {
                width = maxWidth;
            }
            if (height > maxHeight) {
                height = maxHeight;
            }
        }
        // Rows are written inside the shape's text box, so the shape must be opened first.
        // appendEnd must close it with the same shade so the group braces balance.
        appendShape(x, y, width, height, shade, 0, 0, null, null, buf);
        for (int i = 0; i < rows.size(); i++) {
            // Rows and cells are looked up by 0 to size-1, so the layout tables must hold
            // contiguous integer keys; a gap yields null here.
            CrossTableRow row = (CrossTableRow) rows.get(toIndexKey(i));
            Hashtable cols = row.getCells();
            int left = 0;
            for (int j = 0; j < cols.size(); j++) {
                CTCell cell = (CTCell) cols.get(toIndexKey(j));
                if (j == 0 && buf != null) {
                    buf.append("\\trowd\\trgaph5");
                    // A negative \trrh makes the row height exact instead of minimum.
                    buf.append("\\trrh-").append(Unit.convertUnitToPixel(cell._height, 1440));
                    buf.append("\\trleft0\\irow").append(i).append("\\irowband").append(i).append("\\ts15");
                    buf.append("\\trftsWidth1\\trftsWidthB3\\trautofit1\\tbllkhdrrows\\tbllklastrow\\tbllkhdrcols\\tbllklastcol").append("\n");
                }
                left = appendBorder(cell, bgColor, borderColor, left, hGap, vGap, hasBorder, buf);
            }
            buf.append("{\\row}\n");
        }
        appendEnd(width, height, shade, buf);
        writer.write(buf.toString());
    }

    /**
     * Keys 0 to 20 come from INDEX_MAP, which therefore needs at least 21 entries; larger indexes
     * are autoboxed. Hashtable compares keys with equals, so either form matches a stored Integer
     * of the same value.
     */
    private Object toIndexKey(int at) {
        if (at < 21) {
            return INDEX_MAP[at];
        } else {
            return at;
        }
    }

    private int appendBorder(CTCell cell, Color bgColor, Color borderColor, int left, int hGap, int vGap, boolean hasBorder, StringBuffer buf)
            throws IOException {
        int rowSpan = cell._rowSpan;
        int colSpan = cell._colSpan;
        int width = cell._width;
        CTGridInfo info = cell.getGridInfo();
        DSField field = cell._object;

        // 1440 is the RTF twips-per-inch, so the cell width is used as twips from here on.
        width = Unit.convertUnitToPixel(width, 1440);

        // grid が複数あることも想定する.
        if (info.getChildren().size() <= 1) {
            if (cell._isMergeHead && cell._rowSpan > 0) {
                buf.append("\\clvmgf");
            } else if (rowSpan > 0) {
                buf.append("\\clvmrg");
            }
            if (cell._isMergeRowHead && cell._colSpan > 0) {
                buf.append("\\clmgf");
            } else if (colSpan > 0) {
                buf.append("\\clmrg");
            }
        }
        int alignment;
        if (field != null) {
            alignment = CCUtil.getIntPropertyByName(field, "Alignment");
        } else {
            alignment = 1;
        }
        buf.append("\\clvertalc");
        // セルの境界線を設定します.
        buf.append("\\clbrdrt");
        buf.append("\\brdr");
        // A single 1-twip line in the border colour when borders are on, otherwise \brdrtbl. The
        // same choice repeats for all four sides.
        if (hasBorder) {
            buf.append("s");
            buf.append("\\brdrw").append(1);
            buf.append("\\brdrcf").append(getColorIndex(borderColor));
        } else {
            buf.append("tbl");
        }
        buf.append("\\clbrdrl");
        buf.append("\\brdr");
        if (hasBorder) {
            buf.append("s");
            buf.append("\\brdrw").append(1);
            buf.append("\\brdrcf").append(getColorIndex(borderColor));
        } else {
            buf.append("tbl");
        }
        buf.append("\\clbrdrb");
        buf.append("\\brdr");
        if (hasBorder) {
            buf.append("s");
            buf.append("\\brdrw").append(1);
            buf.append("\\brdrcf").append(getColorIndex(borderColor));
        } else {
            buf.append("tbl");
        }
        buf.append("\\clbrdrr");
        buf.append("\\brdr");
        if (hasBorder) {
            buf.append("s");
            buf.append("\\brdrw").append(1);
            buf.append("\\brdrcf").append(getColorIndex(borderColor));
        } else {
            buf.append("tbl");
        }
        int alignIndex;
        // Alignments below 10 map through % 3 to ALIGN_CODES 0 to 2, and 10 or more to \qj.
        // Example: 4 gives index 1, which is \qc. A null field defaults to 1, which is centred.
        if (alignment < 10) {
            alignIndex = alignment % 3;
        } else {
            alignIndex = 3;
        }
        buf.append("\\cltxlrtb\\clftsWidth3\\clwWidth")
                .append(width)
                .append("\\clshdrawnil")
                .append(ALIGN_CODES[alignIndex]);

        // The grid's own fill wins over the cross tab background.
        Color color = info.fillColor;
        if (color != null) {
            buf.append("\\clcbpat").append(getColorIndex(color));
        } else if (bgColor != null) {
            buf.append("\\clcbpat").append(getColorIndex(bgColor));
        }
        // cellx is the cell's right edge measured from the row start, so it accumulates across
        // cells. Example: left 0 and width 1440 give cellx1435, and the next cell then starts at
        // 1440.
        buf.append("\\intbl\\cellx").append(left + width - 5).append(" ");
        buf.append("{");
        if (field != null) {
            appendField(field, hGap, vGap, buf, 0);
        }

        buf.append("}\\cell").append("\n");
        // The returned right edge becomes the next cell's left.
        return left + width;
    }

    /**
     * テーブルを配置します.
     */
    private void appendTable(DSTableObject object, int startPosition)
            throws IOException, JRStopEngineException {
        StringBuffer buf = null;
        int i, j;

        Offset offset = (Offset) offsetStack.peek();
        int ox = object.getX();
        int oy = getY(object, startPosition);
        // Nested cell contents are positioned relative to this table until the pop at the end of
        // the method.
        offsetStack.push(new Offset(offset, ox, oy));
        int x = toTwips(ox + offset.dx);
        int y = toTwips(oy + offset.dy);

        int width = toTwips(object.getWidth());
        int height = toTwips(object.getHeight());
        Color bgColor = getNewColorProperty(object, "Background");
        int shade = getShade(object);

        if (limitSize) {
            if (width > maxWidth) {
                width = maxWidth;
            }
            if (height > maxHeight) {
                height = maxHeight;
            }
        }
        buf = new StringBuffer();
        // shape を書き込みます.
        appendShape(x, y, width, height, shade, 0, 0, null, null, buf);
        // The shape opener goes to the writer before any row, and each row is flushed as soon as
        // it is built.
        writer.write(buf.toString());
        buf = null;
        TableInfo tableInfo = ExportLayoutFactory.getInstance(cache).getTableInfo(object);
        int rowNum = tableInfo.getRowNumber();
        for (i = 0; i < rowNum; i++) {
            int colNum = tableInfo.getColNum(i);
            buf = new StringBuffer();
            boolean flag = true;
            buf.append("\\trowd\\trgaph0\\trleft-5");
            for (j = 0; j < colNum; j++) {
                ObjectRectInfo cellInfo = tableInfo.getCell(i, j);
                // The flag is set before the dependent check, so the row height is written once
                // even when the first cell is skipped.
                if (flag) {
                    buf.append("\\trrh-").append(toTwips(tableInfo.getRowHeight(i)));
                    buf.append("\\trftsWidth1\\trftsWidthB3");
                    flag = false;
                }
                // Cells covered by a merge emit no cell definition at all.
                if (cellInfo.isDep()) {// depend なのでスキップします.
                    continue;
                }
                appendObjectCell(cellInfo, buf, bgColor);
            }
            buf.append("{\\row}\n");
            writer.write(buf.toString());
            buf = null;
        }
        buf = new StringBuffer();
        appendEnd(width, height, shade, buf);
        writer.write(buf.toString());
        buf = null;
        offsetStack.pop();
    }

    /**
     * オブジェクト セルを配置する.
     */
    private void appendObjectCell(ObjectRectInfo cellInfo, StringBuffer buf,
            Color bgColor) throws IOException, JRStopEngineException {
        int cellX = toTwips(cellInfo.getX());
        int cellWidth = toTwips(cellInfo.getWidth());
        DSTableCell cell = cellInfo.getTableCell();

        Color color = cellInfo.getCellColor();
        // Without its own colour the cell takes the table background, which may itself be null,
        // leaving the cell without \clcbpat.
        if (color == null) {
            color = bgColor;
        }
        appendTableCell(cellX, cellWidth, cell, color, buf, cellInfo.isMergeRow(), cellInfo.isFirstMergeRow());
    }


    /**
     * テーブル セルを配置します.
     *
     * @param mergeRow  行の統合時のみなんで、表示されます.
     * @param isFirst   統合列の先頭の場合表示されます.
     */
    private void appendTableCell(int left, int width, DSTableCell cell, Color color,
            StringBuffer buf, boolean mergeRow, boolean isFirst)
            throws IOException, JRStopEngineException {
        List objects = cell.getChildren();
        byte hal = 0;
        byte val = 0;
        boolean isOld = true;
        // Alignment is read from the field only when it is the cell's sole child; otherwise the
        // cell's own settings apply.
        if (objects.size() == 1) {
            JRObjectResult object = (JRObjectResult) objects.get(0);
            if (object instanceof DSField) {
                DSField field = (DSField) object;
                hal = getHal(field);
                val = getVal(field);
                isOld = false;
            }
        }
        if (isOld) {
            hal = getHalByOld(cell);
            val = getValByOld(cell);
        }

        // 配置方向を設定します.
        if (val == 0) {
            buf.append("\\clvertalt");
        } else if (val == 1) {
            buf.append("\\clvertalc");
        } else {
            buf.append("\\clvertalb");
        }
        if (mergeRow) {
            if (isFirst) {
                buf.append("\\clvmgf");
            } else {
                buf.append("\\clvmrg");
            }
        }
        // A side gets a border only when its line property is non-zero. Width uses the same 1440
        // conversion as above.
        if (CCUtil.getIntPropertyByName(cell, "TopLine") != 0) {
            buf.append("\\clbrdrt"); // border
            buf.append("\\brdr").append(getBorderStyle(CCUtil.getIntPropertyByName(cell, "TopLine")));
            buf.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-top-width"), 1440));
            Color lineColor = CCUtil.getColorPropertyByName(cell, "border-top-color");
            buf.append("\\brdrcf").append(getColorIndex(lineColor));
        }
        if (CCUtil.getIntPropertyByName(cell, "LeftLine") != 0) {
            buf.append("\\clbrdrl"); // border
            buf.append("\\brdr").append(getBorderStyle(CCUtil.getIntPropertyByName(cell, "LeftLine")));
            buf.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-left-width"), 1440));
            Color lineColor = CCUtil.getColorPropertyByName(cell, "border-left-color");
            buf.append("\\brdrcf").append(getColorIndex(lineColor));
        }
        if (CCUtil.getIntPropertyByName(cell, "BottomLine") != 0) {
            buf.append("\\clbrdrb"); // border
            buf.append("\\brdr").append(getBorderStyle(CCUtil.getIntPropertyByName(cell, "BottomLine")));
            buf.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-bottom-width"), 1440));
            Color lineColor = CCUtil.getColorPropertyByName(cell, "border-bottom-color");
            buf.append("\\brdrcf").append(getColorIndex(lineColor));
        }
        if (CCUtil.getIntPropertyByName(cell, "RightLine") != 0) {
            buf.append("\\clbrdrr"); // border
            buf.append("\\brdr").append(getBorderStyle(CCUtil.getIntPropertyByName(cell, "RightLine")));
            buf.append("\\brdrw").append(Unit.convertUnitToPixel(CCUtil.getIntPropertyByName(cell, "border-right-width"), 1440));
            Color lineColor = CCUtil.getColorPropertyByName(cell, "border-right-color");
            buf.append("\\brdrcf").append(getColorIndex(lineColor));
        }
        buf.append("\\cltxlrtb\\clftsWidth3\\clwWidth").append(width).append("\\clshdrawnil");
        // The hal codes differ from ALIGN_CODES: 0 is left, 2 is centre, 1 is right, and anything
        // else is justified.
        if (hal == 0) {
            buf.append("\\ql");
        } else if (hal == 2) {
            buf.append("\\qc");
        } else if (hal == 1) {
            buf.append("\\qr");
        } else {
            buf.append("\\qj");
        }
        if (color != null) {
            buf.append("\\clcbpat").append(getColorIndex(color));
        }
        buf.append("\\intbl"); // イン テーブル
        buf.append("\\cellx").append(left + width - 5).append(" ");
        buf.append("{");

        // 横並びが崩れるのと、印字順に修正します.
        for (int i = 0; objects.size() > 1 && i < objects.size(); i++) {
            JRVisiableResult obj0 = (JRVisiableResult) objects.get(i);
            for (int j = i + 1; j < objects.size(); j++) {
                JRVisiableResult obj1 = (JRVisiableResult) objects.get(j);
                if (obj1.getX() < obj0.getX()) {
                    objects.remove(j);
                    objects.add(i, obj1);
                    obj0 = obj1;
                }
            }
        }
        // Every child is placed relative to the cell's start Y.
        int offset = cell.getStartYPos();
        for (int i = 0; i < objects.size(); i++) {
            JRObjectResult object = (JRObjectResult) objects.get(i);
            if (object instanceof DSField) {
                appendField((DSField) object, 0, 0, buf, offset);
            } else if (object instanceof DSChartPlatform) {
                appendChart((DSChartPlatform) object, buf, offset);
            } else if (object instanceof DSPicture) {
                appendPicture((DSPicture) object, offset, buf);
            } else if (object instanceof DSParagraph) {
                DSParagraph temp = (DSParagraph) object;
                // Paragraphs without children write nothing.
                if (temp.getChildren().size() != 0) {
                    appendParagraph(temp, offset, buf, true);
                }
            }
        }
        buf.append("\\e2\\cell");
        buf.append("}");
    }

    /**
     * 図形を表示します.
     */
    private void appendShape(int x, int y, int width, int height, int shade, int op, int dptLineWidthEmus, Color bgColor, Color lineColor, StringBuffer buffer) {
        // The fill flag is set only when a background colour is given.
        int fFilled = (bgColor == null) ? 0 : 1;
        // Converts the width to centimetres, then to EMU at 360000 per centimetre. Example: 0.5 cm
        // gives 180000.
        int dptLineWidthEmu = (int) (Unit.convertUnitToCentimeter(dptLineWidthEmus) * 360000.0); // 1pointは、12700emu
        // Shade 4 wraps the shape in a SHAPE field and draws it at 0,0 to width,height, so x, y,
        // the offsets and shape ids are unused here.
        if (shade == SHAPE_MODE) {
            buffer.append("{\\field\\fldedit\\fldlock{\\*\\fldinst").append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}").append("{\\fldrslt");
            buffer.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst").append("\\shpleft0\\shptop0\\shpright").append(width).append("\\shpbottom").append(height);
            buffer.append("\\shpbxcolumn\\hpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
            buffer.append("{\\sp{\\sn shapeType}{\\sv ").append(BORDER_COLORS[5]).append("}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}");
            buffer.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}").append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
            buffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}").append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
            buffer.append("{\\sp{\\sn fFilled}{\\sv ").append(fFilled).append("}}");
            buffer.append("{\\sp{\\sn fillColor}{\\sv ").append(getColorValue(bgColor)).append("}}").append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}");
            buffer.append("{\\sp{\\sn posrelh}{\\sv 3}}{\\sp{\\sn posrelv}{\\sv 3}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}").append("{\\sp{\\sn fBehindDocument}{\\sv 0}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
            appendEndColor(buffer, op, dptLineWidthEmu, lineColor);
            buffer.append("{\\shptxt").append("\n");
        } else {
            // 全ての \\noprooは、校正関係の為に付加されている, \\langは言語設定で付加されています
            buffer.append("{\\lang1024\\langfe1024\\noproof{\\shp{\\*\\shpinst"); // 図形
            // Mode 1 places the shape relative to the page and adds offsetY. Otherwise it is
            // relative to the margin, with scrollOffset subtracted. posrelv below must match the
            // choice made here.
            if (positionMode == 1) {
                buffer.append("\\shpleft").append(x).append("\\shptop").append(y + offsetY);
                buffer.append("\\shpright").append(x + width).append("\\shpbottom").append(y + height + offsetY);
                buffer.append("\\shpbxmargin\\shpbypage");
            } else {
                buffer.append("\\shpleft").append(x).append("\\shptop").append(y - scrollOffset);
                buffer.append("\\shpright").append(x + width).append("\\shpbottom").append(y + height - scrollOffset);
                buffer.append("\\shpbxmargin\\shpbymargin");
            }
            buffer.append("\\shpwr3\\shpwrk2");
            // Post-increment gives every shape written by this instance its own z order and id.
            buffer.append("\\shpfblwtxt0").append("\\shpz").append(shapeZ++).append("\\shplid").append(shapeId++);
            buffer.append("{\\sp{\\sn shapeType}{\\sv ").append(BORDER_COLORS[5]).append("}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}");
            buffer.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}").append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
            buffer.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}").append("{\\sp{\\sn fRecolorFillAsPicture}{\\sv 0}}");
            if (positionMode == 1) {
                buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 1}}");
            } else {
                buffer.append("{\\sp{\\sn posrelh}{\\sv 0}}{\\sp{\\sn posrelv}{\\sv 0}}");
            }
            buffer.append("{\\sp{\\sn fFitTextToShape}{\\sv 1}}");
            buffer.append("{\\sp{\\sn fFilled}{\\sv ").append(fFilled).append("}}");
            appendEndColor(buffer, op, dptLineWidthEmu, lineColor);
            buffer.append("{\\shptxt").append("\n");
        }
    }

    /**
     * END SHAPED を表示します.
     */
    private void appendEnd(int width, int height, int shade, StringBuffer buffer) {
        // Closes the groups opened by appendShape for the same shade. The shape-4 branch also
        // closes the field with a placeholder picture sized width by height and section defaults.
        if (shade == SHAPE_MODE) {
            buffer.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
            buffer.append("}}}}");
            buffer.append("{{\\pict{\\*\\picprop\\defshp").append("{\\sp{\\sn shapeType}{\\sv 75}}").append("{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}").append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
            buffer.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").append("\\picwgoal").append(width).append("\\pichgoal").append(height).append("\\wmetafile8").append("}}}}").append("\n");
            buffer.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("{\\par}").append("\n");
        } else {
            buffer.append("\\pard\\ql\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 {\\par }");
            buffer.append("}}}}").append("\n");
        }
    }

    /**
     * セルを表示します.
     */
    private void appendCell(DSTableCell cell, Color bgColor, boolean isCrossTab, StringBuffer buf) throws IOException, JRStopEngineException {
        JRVisiableResult field = (JRVisiableResult) cell.getParent();
        int x;
        // Cross tab cells take X from their parent, other cells from themselves.
        if (isCrossTab) {
            x = toTwips(field.getX());
        } else {
            x = toTwips(cell.getX());
        }

        int width = toTwips(cell.getWidth());
        Color color = CCUtil.getColorPropertyByName(cell, "Background");
        // The cell's own background overrides the colour passed in.
        if (color == null) {
            color = bgColor;
        }
        appendTableCell(x, width, cell, color, buf, false, false);
    }

}

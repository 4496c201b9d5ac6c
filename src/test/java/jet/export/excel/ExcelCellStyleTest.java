/*
 * Exports a one-field result whose template carries a pale blue Background through the three Excel
 * paths ExcelParameter selects (default, new layout, BIFF8). Each output is read back with POI,
 * and the test checks that cell A1 has a solid fill whose palette colour holds exactly the field's
 * RGB triplet.
 */
package jet.export.excel;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import jet.bean.ExcelParameter;
import jet.datastream.DSTemplate;
import jet.datastream.PropertyValue;
import jet.export.ExportEngine;
import jet.export.ResultFixture;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.junit.Test;

/**
 * The look of a field carried over to its cell by each Excel exporter.
 */
public class ExcelCellStyleTest {

	/** A field's background (with no pattern over it) fills its cell. */
	@Test
	public void aFieldsBackgroundFillsItsCell() throws Exception {
		ExcelParameter newLayout = new ExcelParameter(), biff8 = new ExcelParameter();
		newLayout.setNewExcelLayout(true);
		biff8.setBiff8(true);
		// Index 0 is the default exporter, 1 the new layout and 2 BIFF8. The index goes into each
		// failure message, so a failing path can be told apart.
		ExcelParameter[] params = { new ExcelParameter(), newLayout, biff8 };
		for (int i = 0; i < params.length; i++) {
			ResultFixture r = new ResultFixture();
			PropertyValue background = new PropertyValue();
			background.setObject(new Color(200, 220, 255));
			((DSTemplate) r.templates.get(new Short((short) 0))).addProperty("Background", background);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ExportEngine.exportToExcelStream(r.comm, out, params[i], null, ResultFixture.auxInfo());
			HSSFWorkbook book = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
			HSSFCellStyle style = book.getSheetAt(0).getRow(0).getCell(0).getCellStyle();
			assertEquals("exporter " + i, FillPatternType.SOLID_FOREGROUND, style.getFillPatternEnum());
			// getFillForegroundColor gives a palette index, and the custom palette maps it back to
			// RGB. The check fails unless that slot holds exactly 200, 220, 255.
			assertEquals("exporter " + i, "[200, 220, 255]",
			        Arrays.toString(book.getCustomPalette().getColor(style.getFillForegroundColor()).getTriplet()));
		}
	}
}

/*
 * Exercises the BIFF writer's parts directly: the colour table and its palette, CONTINUE splitting
 * of a long string, lookup of built-in number formats and formula compilation to tokens. It also
 * writes whole sheets with the xls ExcelFactory and reads them back with POI or as raw records.
 * The factory tests keep one order of calls: create the sheet, add cells, add the sheet to the
 * workbook, then output.
 */
package jet.export.excel.imp.xls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jet.export.ResultFixture;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.NumberCell;
import jet.export.excel.v7x.ColumnFormatCache;

import org.apache.poi.hssf.record.NumberRecord;
import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RecordFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;

import org.junit.Test;

public class BiffRecordsTest {

	@Test
	public void customColorsGetPaletteSlotsWhenTheRegistrationEnds() {
		ColorTableImp table = new ColorTableImp();
		short red = table.addColor(Color.red);
		// red is built in at slot 2, index 10
		assertEquals(10, red);
		// While registration is open, custom colours get provisional indexes and needUpdateIndex
		// stays false.
		short[] custom = new short[3];
		for (int i = 0; i < custom.length; i++)
			custom[i] = table.addColor(new Color(10 + i, 20, 30));
		assertFalse(table.needUpdateIndex());

		// merge ends registration and builds the palette. From then on updateColorIndex maps each
		// provisional index to a slot from 8 to 63, and palette.rgch[index − 8] holds that
		// colour's RGB without alpha.
		Palette palette = table.merge();
		assertTrue(table.isRegisterColorFinished());
		assertTrue(table.needUpdateIndex());
		for (int i = 0; i < custom.length; i++) {
			short index = table.updateColorIndex(custom[i]);
			assertTrue(index >= 8 && index < 64);
			assertEquals(new Color(10 + i, 20, 30).getRGB() & 0xffffff, palette.rgch[index - 8]);
		}
		// A built-in colour's index passes through updateColorIndex unchanged.
		assertEquals(10, table.updateColorIndex(red));
	}

	@Test
	public void aLongSharedStringGoesOnInAContinueRecordStartingWithItsOptionByte() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ContinueWriteStream stream = new ContinueWriteStream((short) 0x00FC, out);
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 5000; i++)
			text.append('x');
		// 5000 characters cannot fit in one record, so the stream must split the string across
		// records.
		stream.writeString(text.toString(), 0);
		stream.close();
		byte[] b = out.toByteArray();
		// SST header: opcode 0x00FC and a full record
		assertEquals(0xFC, b[0] & 0xff);
		// A record's length is the little-endian 16-bit value in bytes 2 and 3, after the opcode;
		// the first record is filled to MAX_DATA − 1.
		int first = (b[2] & 0xff) | ((b[3] & 0xff) << 8);
		assertEquals(ContinueWriteStream.MAX_DATA - 1, first);
		// then a CONTINUE record whose data starts with the option byte 0x01
		int next = 4 + first;
		assertEquals(0x3C, b[next] & 0xff);
		assertEquals(0x01, b[next + 4]);
		int second = (b[next + 2] & 0xff) | ((b[next + 3] & 0xff) << 8);
		// 3 header bytes, 5000 two-byte characters, one extra option byte
		assertEquals(3 + 10000 + 1, first + second);
	}

	@Test
	public void builtInNumberFormatsKeepTheirIndex() {
		DataFormat formats = new DataFormat();
		// Built-in codes return their fixed index; a code that is not built in, such as "0.000",
		// returns −1.
		assertEquals(4, formats.getFormat("#,##0.00"));
		assertEquals(49, formats.getFormat("@"));
		assertEquals(-1, formats.getFormat("0.000"));
	}

	@Test
	public void aSummaryFormulaOverAnotherSheetCompilesToBiffTokens() {
		Script script = new Script();
		// errors counts compile errors. The tokens are compared byte by byte, so an extra or
		// reordered token fails at its own position.
		byte[] tokens = script.compile("SUM(Sheet2!$B$2:B4)/2", null);
		assertEquals(0, script.errors);
		byte[] expected = {
			0x3B, 1, 0, 1, 0, 3, 0, 1, 0, 1, (byte) 0xC0,   // area on ExternSheet entry 1
			0x42, 1, 4, 0,                                  // SUM with one argument
			0x1E, 2, 0,                                     // the integer 2
			0x06 };                                         // divide
		assertEquals(expected.length, tokens.length);
		for (int i = 0; i < expected.length; i++)
			assertEquals("token byte " + i, expected[i], tokens[i]);
	}

	/**
	 * A group summary over a sheet named from the report's sheet name: the exporters quote the
	 * name in the formula (ExcelCache.readySheetNameForFormulaAndLink), spaces and quotes kept.
	 */
	@Test
	public void aFormulaOverASheetWhoseNameHasASpaceStaysAFormula() throws Exception {
		ExcelFactory factory = ExcelFactory.createXlsFactory(new ColumnFormatCache(false, ResultFixture.auxInfo(), true), 0);
		// A sheet name with an apostrophe and a space must be quoted in formulas, with the
		// apostrophe doubled, as in the formula below.
		ExcelWorkSheet sheet = factory.createSheet("Bob's Q1");
		for (int row = 0; row < 3; row++) {
			NumberCell cell = factory.createNumberCell(row, 1);
			cell.setValue(row + 1);
			sheet.addCell(cell);
		}
		// B1 to B3 hold 1, 2 and 3. The formula mixes an area and a single cell on the same quoted
		// sheet, and reading it back must give a FORMULA cell with identical text.
		sheet.addCell(factory.createFormulaCell(3, 1, "SUM('Bob''s Q1'!B1:B2,'Bob''s Q1'!B3)"));
		factory.getWorkBook().addSheet(sheet);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		factory.getWorkBook().output(out);
		Cell sum = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet("Bob's Q1").getRow(3).getCell(1);
		assertEquals(CellType.FORMULA, sum.getCellTypeEnum());
		assertEquals("SUM('Bob''s Q1'!B1:B2,'Bob''s Q1'!B3)", sum.getCellFormula());
	}

	/** A cross-sheet reference after an operator, and a one-character argument, stay a formula. */
	@Test
	public void aFormulaWithAnOperatorBeforeASheetReferenceStaysAFormula() throws Exception {
		ExcelFactory factory = ExcelFactory.createXlsFactory(new ColumnFormatCache(false, ResultFixture.auxInfo(), true), 0);
		ExcelWorkSheet sheet = factory.createSheet("Q1");
		for (int row = 0; row < 3; row++) {
			NumberCell cell = factory.createNumberCell(row, 1);
			cell.setValue(row + 1);
			sheet.addCell(cell);
		}
		// The sheet reference comes right after the > operator, and the arguments 1 and 2 are
		// single characters; the result must still be a formula.
		sheet.addCell(factory.createFormulaCell(3, 1, "IF(B3>'Q1'!B1,1,2)"));
		factory.getWorkBook().addSheet(sheet);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		factory.getWorkBook().output(out);
		Cell cell = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet("Q1").getRow(3).getCell(1);
		assertEquals(CellType.FORMULA, cell.getCellTypeEnum());
		assertEquals("IF(B3>'Q1'!B1,1,2)", cell.getCellFormula());
	}

	/** A cell written again at the last column of its row replaces the first one. */
	@Test
	public void aCellWrittenTwiceAtTheEndOfItsRowIsKeptOnce() throws Exception {
		ExcelFactory factory = ExcelFactory.createXlsFactory(new ColumnFormatCache(false, ResultFixture.auxInfo(), true), 0);
		ExcelWorkSheet sheet = factory.createSheet("Q1");
		double[] values = { 1, 2, 5 };
		for (int i = 0; i < values.length; i++) {
			// Math.min(i, 1) writes columns 0, 1 and 1, so the third value, 5, lands on the row's
			// last column, where 2 was already written.
			NumberCell cell = factory.createNumberCell(0, Math.min(i, 1));
			cell.setValue(values[i]);
			sheet.addCell(cell);
		}
		factory.getWorkBook().addSheet(sheet);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		factory.getWorkBook().output(out);
		// RecordFactory lists every NumberRecord in the raw Workbook stream, so a duplicate for
		// column 1 would show up as a third entry.
		POIFSFileSystem fs = new POIFSFileSystem(new ByteArrayInputStream(out.toByteArray()));
		StringBuffer numbers = new StringBuffer();
		for (Record r : RecordFactory.createRecords(fs.createDocumentInputStream("Workbook")))
			if (r instanceof NumberRecord)
				numbers.append(((NumberRecord) r).getColumn()).append('=').append(((NumberRecord) r).getValue()).append(' ');
		assertEquals("0=1.0 1=5.0 ", numbers.toString());
	}

	@Test
	public void anUnknownFunctionIsAnErrorAndNoTokens() {
		Script script = new Script();
		// Compilation returns null rather than partial tokens, and records exactly one error whose
		// text names the function.
		assertEquals(null, script.compile("DISTINCT(A1:A3)", null));
		assertEquals(1, script.errors);
		assertTrue(script.getErrors().toString().indexOf("DISTINCT") >= 0);
	}
}

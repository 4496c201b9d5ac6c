/*
 * Fills a 70-row HSQLDB table and registers it in a new catalog with a query and two aggregates
 * grouped by CITY. It then designs a report grouped by city through MultiUserDesigner, runs it
 * with JREngine and exports it as default .xls, .xlsx, new layout and BIFF8, then again at one row
 * a sheet. Each .xls is read back with POI: checkRows verifies every record row, and the test pins
 * formulas, merges and formats at rows derived from the data. The run and export helpers resolve
 * their files against dir, so they only work after the catalog is written.
 */
package jet.export.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.Arrays;
import java.util.Calendar;
import java.util.zip.ZipFile;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.formula.javacompiler.JavaCompilerProvider;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report grouped by city over five pages, with text, integer, decimal, currency and date
 * columns and a group sum, run by the engine and exported to Excel in the exporter's modes.
 */
public class ExcelExportJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set once the catalog's folder is known; run and export build the catalog, report and output
	 * paths from it.
	 */
	private String dir;

	@Test
	public void groupedReportExportsTypedCellsInEachMode() throws Exception {
		Class.forName("org.hsqldb.jdbcDriver");
		String url = "jdbc:hsqldb:mem:excelexportjob";
		Connection c = DriverManager.getConnection(url, "sa", "");
		c.createStatement().execute("CREATE TABLE SALES (CITY VARCHAR(20), NAME VARCHAR(20), QTY INTEGER, "
		        + "PRICE DECIMAL(10,2), COST DECIMAL(10,2), DAY DATE)");
		PreparedStatement ins = c.prepareStatement("INSERT INTO SALES VALUES (?, ?, ?, ?, ?, ?)");
		// Even i go to Oslo and odd i to Lima, 35 each. Quantity is i, so Lima's 1, 3, …, 69 sum
		// to 1225 and Oslo's 0, 2, …, 68 sum to 1190. Price is i.25, cost is i.50, and the day
		// cycles from 10 to 19 March 2020.
		for (int i = 0; i < 70; i++) {
			ins.setString(1, i % 2 == 0 ? "Oslo" : "Lima");
			ins.setString(2, "N" + i);
			ins.setInt(3, i);
			ins.setBigDecimal(4, new BigDecimal(i + ".25"));
			ins.setBigDecimal(5, new BigDecimal(i + ".50"));
			ins.setDate(6, java.sql.Date.valueOf("2020-03-" + (10 + i % 10)));
			ins.executeUpdate();
		}
		dir = tmp.getRoot().getPath();
		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		// A null result fails the test, with the catalog's getError text as the message.
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		String[] cols = { "NAME", "QTY", "PRICE", "COST", "DAY" };
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		for (int i = 0; i < cols.length; i++)
			fields.add("SALES", cols[i]);
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		// The footer shows these two aggregates over QTY and PRICE per CITY; the default exporter
		// is expected to write them as SUM and MAX formulas.
		assertNotNull(cat.getError(), cat.insert("SumQty", "QTY", 2, "CITY", null));
		assertNotNull(cat.getError(), cat.insert("MaxPrice", "PRICE", 4, "CITY", null));
		assertTrue(cat.getError(), cat.save());

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("sales", null, "qry");
		// The group breaks on CITY, so the assertions below find Lima's rows before Oslo's.
		String group = d.insert(null, d.getHandles(rpt, Designer.PAGE)[0], Designer.GROUP, "ByCity", "CITY");
		assertNotNull(d.getError(), group);
		String detail = d.getHandles(rpt, Designer.DETAIL, -1)[0];
		// the city spans the first two columns
		place(d, d.insert(null, d.getHandles(group, Designer.GROUPHEADER)[0], Designer.DBFIELD, null, "CITY"), 0, 2.3);
		String footer = d.getHandles(group, Designer.GROUPFOOTER)[0];
		place(d, d.insert(null, footer, Designer.SUMMARY, null, "SumQty"), 1, 1.1);
		place(d, d.insert(null, footer, Designer.SUMMARY, null, "MaxPrice"), 2, 1.1);
		// the group's last day with its month written out
		String month = d.insert(null, footer, Designer.DBFIELD, null, "DAY");
		place(d, month, 4, 1.1);
		// Five M's write the month in full in the report's format; the .xls checks expect the
		// exporter to turn this into Excel's four-M code.
		assertTrue(d.getError(), d.set(month, "Format", "d MMMMM yyyy"));
		for (int i = 0; i < cols.length; i++) {
			String h = d.insert(null, detail, Designer.DBFIELD, null, cols[i]);
			place(d, h, i, 1.1);
			// Column 3 (COST) gets a currency format and column 4 (DAY) a date format. NAME, QTY
			// and PRICE keep the formats checkRows expects for them.
			if (i >= 3)
				assertTrue(d.getError(), d.set(h, "Format", i == 3 ? "$#,##0.00" : "yyyy-MM-dd"));
		}
		assertTrue(d.getError(), d.save(rpt));

		// The report runs with the javacompiler property set and the provider's compiler reset to
		// null. The finally block undoes both and closes the connection, even when an assertion
		// fails.
		System.setProperty("javacompiler", "SysCompiler");
		JavaCompilerProvider.setJavaCompiler(null);
		try {
			// One run serves the first three exports; only the RowsPerSheet change later needs a
			// fresh run.
			JREngine engine = run(d, rpt);
			// one sheet, formats kept, the group sum a formula over the group's rows
			HSSFWorkbook book = export(engine, new ExcelParameter(), ".xls");
			assertEquals(1, book.getNumberOfSheets());
			Sheet sheet = book.getSheet("Sheet1");
			// Lima's header is row 0, its 35 records are rows 1–35 (B2:B36) and its footer is row
			// 36. Oslo's header is row 37, its records are rows 38–72 and its footer is row 73,
			// which gives the ranges asserted below.
			assertEquals(70, checkRows(book, true));
			assertEquals("Lima", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("SUM(Sheet1!B2:B36)", sheet.getRow(36).getCell(1).getCellFormula());
			assertEquals("MAX(Sheet1!C2:C36)", sheet.getRow(36).getCell(2).getCellFormula());
			assertEquals("Oslo", sheet.getRow(37).getCell(0).getStringCellValue());
			assertEquals("SUM(Sheet1!B39:B73)", sheet.getRow(73).getCell(1).getCellFormula());
			assertEquals("d MMMM yyyy", sheet.getRow(36).getCell(4).getCellStyle().getDataFormatString());

			// the same as .xlsx
			ExcelParameter xlsx = new ExcelParameter();
			xlsx.setFileFormat(ExcelParameter.XLSXFORMAT);
			// For .xlsx, export returns null, so the file is opened as a zip and the raw styles
			// and first-sheet XML are searched instead.
			export(engine, xlsx, ".xlsx");
			ZipFile zip = new ZipFile(new File(dir, "out.xlsx"));
			String styles = new String(zip.getInputStream(zip.getEntry("xl/styles.xml")).readAllBytes(), "UTF-8");
			String xml = new String(zip.getInputStream(zip.getEntry("xl/worksheets/sheet1.xml")).readAllBytes(), "UTF-8");
			zip.close();
			assertTrue(styles, styles.contains("formatCode=\"$#,##0.00\"") && styles.contains("formatCode=\"yyyy-MM-dd\""));
			// 2020-03-19 as its date serial number, the sums as formulas
			assertTrue(xml, xml.contains("<v>43909.0</v>") && xml.contains("<f>SUM('Sheet1'!B2:B36)</f>")
			        && xml.contains("<f>MAX('Sheet1'!C2:C36)</f>"));

			// the new layout keeps the page's look: the city cell is merged over two columns
			ExcelParameter layout = new ExcelParameter();
			layout.setNewExcelLayout(true);
			book = export(engine, layout, ".xls");
			sheet = book.getSheetAt(0);
			assertEquals(70, checkRows(book, true));
			assertEquals("A1:B1", sheet.getMergedRegion(0).formatAsString());
			// 1225 is Lima's quantity sum from the data loop; in this layout it is expected as a
			// numeric value at row index 69.
			assertEquals(1225, sheet.getRow(69).getCell(1).getNumericCellValue(), 0);
			assertEquals("d MMMM yyyy", sheet.getRow(69).getCell(4).getCellStyle().getDataFormatString());

			// BIFF8: the values as shown, one text cell each
			ExcelParameter biff8 = new ExcelParameter();
			biff8.setBiff8(true);
			book = export(engine, biff8, ".xls");
			// BIFF8 names its first sheet "1", and checkRows compares the shown text instead of
			// typed cells.
			assertEquals("1", book.getSheetName(0));
			assertEquals(70, checkRows(book, false));
			// Lima's footer is at row 36, as in the default export, but its sum is the text 1225
			// rather than a formula.
			assertEquals("1225", book.getSheetAt(0).getRow(36).getCell(1).getStringCellValue());

			// at most one row a sheet: each of the five pages on a sheet of its own
			assertTrue(d.getError(), d.set(rpt, "RowsPerSheet", 1) && d.save(rpt));
			book = export(run(d, rpt), new ExcelParameter(), ".xls");
			assertEquals(5, book.getNumberOfSheets());
			assertEquals(70, checkRows(book, true));
			// Sheets are named on from Sheet1, and checkRows still counts all 70 records across
			// the five.
			assertEquals("Sheet5", book.getSheetName(4));
			// the sum of Lima, whose rows run over the first three sheets
			String sum = book.getSheetAt(2).getRow(4).getCell(1).getCellFormula();
			// substring(4, length − 1) strips "SUM(" and the closing parenthesis, leaving
			// comma-separated ranges. Sorting them makes the check independent of the order in
			// which the exporter lists the sheets.
			String[] ranges = sum.substring(4, sum.length() - 1).split(",");
			Arrays.sort(ranges);
			// Lima's records start at row 2 of Sheet1, after the header, and go on from row 1 of
			// Sheet2 and Sheet3. The footer holding this formula is at row index 4 of the third
			// sheet.
			assertEquals(sum, "[Sheet1!B2:B16, Sheet2!B1:B16, Sheet3!B1:B4]", Arrays.asList(ranges).toString());
		} finally {
			c.close();
			System.clearProperty("javacompiler");
			JavaCompilerProvider.setJavaCompiler(null);
		}
	}

	/**
	 * Each field is 0.25 high and starts at X = 1.2 × col, so col picks the Excel column. A width
	 * of 2.3 runs past the next 1.2 slot, which is what makes the new layout merge A1:B1. The
	 * handle and every set are asserted, so a failed design step stops the test with the
	 * designer's error.
	 */
	private static void place(MultiUserDesigner d, String h, int col, double width) {
		assertNotNull(d.getError(), h);
		assertTrue(d.getError(), d.set(h, "X", 1.2 * col) && d.set(h, "Width", width) && d.set(h, "Height", 0.25));
	}

	/**
	 * Runs the saved report against the catalog in dir; the returned engine holds the report set
	 * that export reads.
	 */
	private JREngine run(MultiUserDesigner d, String rpt) {
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "test.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.runReport(true);
		return engine;
	}

	/**
	 * Exports the first view of the first opened report to "out" plus suffix in dir, replacing the
	 * previous file of that suffix. A false result fails with the engine's thread error, and only
	 * .xls output is read back as a workbook.
	 */
	private HSSFWorkbook export(JREngine engine, ExcelParameter param, String suffix) throws Exception {
		String rpt = engine.getReportSet().getOpenedRptNames()[0];
		ExportInfo ei = new ExportInfo(rpt);
		ei.setViewName(engine.getReportSet().getAllRptViewNames(rpt)[0]);
		File file = new File(dir, "out" + suffix);
		ei.setFileName(file.getPath());
		assertTrue(String.valueOf(engine.getThreadError()), engine.exportToXls(ei, param));
		return suffix.equals(".xls") ? new HSSFWorkbook(new FileInputStream(file)) : null;
	}

	/**
	 * Checks each record row (name, quantity, price, cost and day from column A on), as typed cells
	 * or as the text shown; returns the number of records.
	 */
	private static int checkRows(HSSFWorkbook book, boolean typed) {
		int records = 0;
		for (int s = 0; s < book.getNumberOfSheets(); s++)
			for (Row row : book.getSheetAt(s)) {
				Cell name = row.getCell(0);
				// Header rows hold the city and footer rows hold no N-name in column A, so they
				// are skipped and only records are counted.
				if (name == null || !name.getStringCellValue().startsWith("N"))
					continue;
				// The number after N is the record's i from the data loop; every expected value in
				// the row is derived from it.
				int k = Integer.parseInt(name.getStringCellValue().substring(1));
				records++;
				if (!typed) {
					// For k = 0 the shown price is ".25", because the report's format drops the
					// leading zero; replaceFirst reproduces this. The cost carries the currency
					// sign, and the day reads 2020-03-10 to 2020-03-19.
					assertEquals(k + "|" + (k + ".25").replaceFirst("^0", "") + "|$" + k + ".50|2020-03-" + (10 + k % 10),
					        row.getCell(1).getStringCellValue() + "|" + row.getCell(2).getStringCellValue() + "|"
					                + row.getCell(3).getStringCellValue() + "|" + row.getCell(4).getStringCellValue());
					continue;
				}
				for (int i = 1; i < 5; i++)
					assertEquals(CellType.NUMERIC, row.getCell(i).getCellTypeEnum());
				assertEquals(k, row.getCell(1).getNumericCellValue(), 0);
				// the report's ##### shows 0 as 0: so must Excel
				assertEquals("####0", row.getCell(1).getCellStyle().getDataFormatString());
				assertEquals(k + 0.25, row.getCell(2).getNumericCellValue(), 1e-9);
				assertEquals(k + 0.5, row.getCell(3).getNumericCellValue(), 1e-9);
				// The currency format is accepted both plain and in its bracketed form,
				// "[$$]#,##0.00".
				assertTrue(row.getCell(3).getCellStyle().getDataFormatString(),
				        row.getCell(3).getCellStyle().getDataFormatString().matches("(\\[\\$)?\\$]?#,##0\\.00"));
				Cell day = row.getCell(4);
				// The day must be date-formatted for getDateCellValue to be meaningful. It is
				// compared by day and month in the default time zone, so the time part of the
				// serial does not matter.
				assertTrue(DateUtil.isCellDateFormatted(day));
				Calendar cal = Calendar.getInstance();
				cal.setTime(day.getDateCellValue());
				assertEquals(10 + k % 10, cal.get(Calendar.DAY_OF_MONTH));
				assertEquals(Calendar.MARCH, cal.get(Calendar.MONTH));
			}
		return records;
	}
}

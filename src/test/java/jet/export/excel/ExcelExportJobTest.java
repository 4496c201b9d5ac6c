package jet.export.excel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;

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
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A grouped report of several pages with text, integer, decimal, currency and date columns and a
 * group sum, run by the engine and exported to Excel in each of the exporter's modes.
 */
public class ExcelExportJobTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void groupedReportExportsTypedCells() throws Exception {
		String url = "jdbc:hsqldb:mem:excelexportjob";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		st.execute("CREATE TABLE SALES (CITY VARCHAR(20), NAME VARCHAR(20), QTY INTEGER, PRICE DECIMAL(10,2), COST DECIMAL(10,2), DAY DATE)");
		PreparedStatement ins = c.prepareStatement("INSERT INTO SALES VALUES (?, ?, ?, ?, ?, ?)");
		for (int i = 0; i < 70; i++) {
			ins.setString(1, i % 2 == 0 ? "Oslo" : "Lima");
			ins.setString(2, "N" + i);
			ins.setInt(3, i);
			ins.setBigDecimal(4, new java.math.BigDecimal(i + ".25"));
			ins.setBigDecimal(5, new java.math.BigDecimal(i + ".50"));
			ins.setDate(6, java.sql.Date.valueOf("2020-03-" + (10 + i % 10)));
			ins.executeUpdate();
		}
		String dir = tmp.getRoot().getPath();

		CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		String[] cols = { "NAME", "QTY", "PRICE", "COST", "DAY" };
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		for (int i = 0; i < cols.length; i++)
			fields.add("SALES", cols[i]);
		assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
		assertNotNull(cat.getError(), cat.insert("SumQty", "QTY", 2, "CITY", null));
		assertTrue(cat.getError(), cat.save());

		MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
		String rpt = d.create("sales", null, "qry");
		assertNotNull(d.getError(), rpt);
		String page = d.getHandles(rpt, Designer.PAGE)[0];
		String group = d.insert(null, page, Designer.GROUP, "ByCity", "CITY");
		assertNotNull(d.getError(), group);
		String header = d.getHandles(group, Designer.GROUPHEADER)[0];
		String footer = d.getHandles(group, Designer.GROUPFOOTER)[0];
		String detail = d.getHandles(rpt, Designer.DETAIL, -1)[0];
		place(d, d.insert(null, header, Designer.DBFIELD, null, "CITY"), 0);
		String sum = d.insert(null, footer, Designer.SUMMARY, null, "SumQty");
		place(d, sum, 1);
		for (int i = 0; i < cols.length; i++) {
			String h = d.insert(null, detail, Designer.DBFIELD, null, cols[i]);
			place(d, h, i);
			if (cols[i].equals("COST"))
				assertTrue(d.getError(), d.set(h, "Format", "$#,##0.00"));
			if (cols[i].equals("DAY"))
				assertTrue(d.getError(), d.set(h, "Format", "yyyy-MM-dd"));
		}
		System.out.println("set " + d.set(rpt, "SheetName", "Sales") + d.getError() + d.set(rpt, "RowsPerSheet", 1) + d.getError()+" "+rpt);
		System.out.println("detail h " + d.getDouble(detail, "Height") + " header " + d.getDouble(header, "Height") + " footer " + d.getDouble(footer, "Height"));
		assertTrue(d.getError(), d.save(rpt));

		System.setProperty("javacompiler", "SysCompiler");
		JavaCompilerProvider.setJavaCompiler(null);
		try {
			JREngine engine = new JREngine();
			engine.setCatName(new File(dir, "test.cat").getPath());
			engine.setReportName(d.getReportFileName(rpt));
			engine.runReport(true);
			rpt = engine.getReportSet().getOpenedRptNames()[0];
			String view = engine.getReportSet().getAllRptViewNames(rpt)[0];
			ExcelParameter newLayout = new ExcelParameter(), biff8 = new ExcelParameter();
			newLayout.setNewExcelLayout(true);
			biff8.setBiff8(true);
			ExcelParameter xlsx = new ExcelParameter(), newXlsx = new ExcelParameter();
			xlsx.setFileFormat(ExcelParameter.XLSXFORMAT);
			newXlsx.setFileFormat(ExcelParameter.XLSXFORMAT);
			newXlsx.setNewExcelLayout(true);
			ExcelParameter[] params = { new ExcelParameter(), newLayout, biff8, xlsx, newXlsx };
			for (int m = 0; m < params.length; m++) {
				File xls = new File(dir, "sales" + m + (m < 3 ? ".xls" : ".xlsx"));
				ExportInfo ei = new ExportInfo(rpt);
				ei.setViewName(view);
				ei.setFileName(xls.getPath());
				assertTrue(String.valueOf(engine.getThreadError()), engine.exportToXls(ei, params[m]));
				if (m < 3)
					dump(m, new HSSFWorkbook(new FileInputStream(xls)));
				else {
					java.util.zip.ZipFile z = new java.util.zip.ZipFile(xls);
					for (java.util.Enumeration e = z.entries(); e.hasMoreElements();) {
						java.util.zip.ZipEntry ze = (java.util.zip.ZipEntry) e.nextElement();
						System.out.println("## " + ze.getName());
						if (ze.getName().endsWith(".xml") && (ze.getName().indexOf("sheet") >= 0 || ze.getName().indexOf("workbook") >= 0 || ze.getName().indexOf("styles") >= 0))
							System.out.println(new String(z.getInputStream(ze).readAllBytes(), "UTF-8"));
					}
				}
			}
		} finally {
			c.close();
			System.clearProperty("javacompiler");
			JavaCompilerProvider.setJavaCompiler(null);
		}
	}

	private static void place(MultiUserDesigner d, String h, int col) {
		assertNotNull(d.getError(), h);
		assertTrue(d.getError(), d.set(h, "X", 1.2 * col) && d.set(h, "Width", 1.1) && d.set(h, "Height", 0.25));
	}

	private static void dump(int m, HSSFWorkbook book) {
		System.out.println("== mode " + m + " sheets " + book.getNumberOfSheets());
		for (int s = 0; s < book.getNumberOfSheets(); s++) {
			Sheet sh = book.getSheetAt(s);
			System.out.println("sheet " + sh.getSheetName() + " merged " + sh.getNumMergedRegions());
			for (int i = 0; i < sh.getNumMergedRegions(); i++)
				System.out.println("  merged " + sh.getMergedRegion(i).formatAsString());
			for (Row r : sh) {
				StringBuilder b = new StringBuilder("  r" + r.getRowNum() + " h" + r.getHeight() + ":");
				for (Cell cell : r) {
					b.append(" [" + cell.getColumnIndex() + " " + cell.getCellTypeEnum() + " ");
					b.append(cell.toString() + " fmt=" + cell.getCellStyle().getDataFormatString() + "]");
				}
				System.out.println(b);
			}
		}
	}
}

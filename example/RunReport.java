/*
 * Builds and runs a sample report end to end against an HSQLDB database. main resets the output
 * directory's catalog files and fills SALES, defines the catalog through CatalogAPI, and lays out
 * the report with a second designer over the saved catalog. It then runs the report with JREngine
 * and exports it. Every call that signals failure with null goes through check, so the first
 * failed step ends the program with the API's error text.
 */
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryAndInfo;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;

/**
 * Embeds the engine: fills a database with sales, builds a catalog (connection, table, parameter
 * pRegion, query) and a report grouped by city with the sum of each city's amounts, runs it for
 * the region North and exports it to PDF and text.
 *
 * java $FLAGS -cp target/classes:$(cat target/cp.txt) example/RunReport.java outdir [hsqldb-url]
 */
public class RunReport {

	public static void main(String[] args) throws Exception {
		File dir = new File(args[0]);
		dir.mkdirs();
		// Removing the old catalog files makes each run define the catalog from scratch rather
		// than add to what an earlier run left.
		new File(dir, "sales.cat").delete();
		new File(dir, "sales.cls").delete();
		String url = args.length > 1 ? args[1] : "jdbc:hsqldb:mem:example";
		Class.forName("org.hsqldb.jdbcDriver");
		Connection c = DriverManager.getConnection(url, "sa", "");
		Statement st = c.createStatement();
		// Dropping the table first lets the same database URL be reused across runs without a
		// duplicate table error.
		st.execute("DROP TABLE SALES IF EXISTS");
		st.execute("CREATE TABLE SALES (REGION VARCHAR(10), CITY VARCHAR(20), AMOUNT INTEGER)");
		String[] rows = { "'North','Oslo',10", "'North','Oslo',32", "'North','Bergen',20", "'South','Lima',7", "'South','Rome',60" };
		for (int i = 0; i < rows.length; i++)
			st.execute("INSERT INTO SALES VALUES (" + rows[i] + ")");

		// the catalog: connection, table, parameter, query (the rows of the region pRegion), summary
		CatalogAPI cat = new MultiUserDesigner(dir.getPath(), "sales.cat").getMultiUserCatalogAPI();
		String ds = cat.getDefaultDataSourceName();
		check(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
		check(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
		// pRegion defaults to South, but the run below sets it to North. Only the three North rows
		// (Oslo 10 and 32, Bergen 20) then reach the report, giving the sums Oslo 42 and Bergen
		// 20.
		check(cat.getError(), cat.insert("pRegion", "Region", null, "String", "South"));
		QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
		fields.add("SALES", "AMOUNT");
		QueryAndInfo where = new QueryAndInfo();
		where.add("SALES.REGION", "=", "@pRegion", "END");
		check(cat.getError(), cat.insert("qry", fields, null, null, where));
		check(cat.getError(), cat.insert("SumAmount", "AMOUNT", CatalogAPI.SUM, "CITY", null));
		// save reports success as a boolean, so it is mapped to "" or null to pass through check;
		// the designer below opens the catalog file only after this save.
		check(cat.getError(), cat.save() ? "" : null);

		// the report: a group by city, the amounts in the detail, the group's sum in its footer
		MultiUserDesigner d = new MultiUserDesigner(dir.getPath(), "sales.cat");
		String rpt = check(d.getError(), d.create("sales", null, "qry"));
		String group = check(d.getError(), d.insert(null, d.getHandles(rpt, Designer.PAGE)[0], Designer.GROUP, "ByCity", "CITY"));
		String city = d.insert(null, d.getHandles(group, Designer.GROUPHEADER)[0], Designer.DBFIELD, null, "CITY");
		String amount = d.insert(null, d.getHandles(rpt, Designer.DETAIL, -1)[0], Designer.DBFIELD, null, "AMOUNT");
		String sum = d.insert(null, d.getHandles(group, Designer.GROUPFOOTER)[0], Designer.SUMMARY, null, "SumAmount");
		// The three handles are checked together after all three inserts; a null from any of them
		// stops the run.
		String[] objs = { check(d.getError(), city), check(d.getError(), amount), check(d.getError(), sum) };
		for (int i = 0; i < objs.length; i++)
			check(d.getError(), d.set(objs[i], "X", 1.5 * i) && d.set(objs[i], "Width", 1.4) && d.set(objs[i], "Height", 0.25) ? "" : null);
		check(d.getError(), d.save(rpt) ? "" : null);

		// the run, with a value for the parameter, and the exports
		JREngine engine = new JREngine();
		engine.setCatName(new File(dir, "sales.cat").getPath());
		engine.setReportName(d.getReportFileName(rpt));
		engine.setParamValues("pRegion=North");
		engine.runReport(true);
		File pdf = new File(dir, "sales.pdf"), txt = new File(dir, "sales.txt");
		// String.valueOf turns a null thread error into the text null; && skips the text export
		// when the PDF export fails.
		check(String.valueOf(engine.getThreadError()), engine.exportToPdf(pdf.getPath()) && engine.exportToText(txt.getPath(), false, true, ',') ? "" : null);
		engine.exit();
		c.close();
		System.out.println("Wrote " + pdf + " and " + txt);
	}

	/**
	 * Passes a successful result through unchanged so calls can be wrapped inline; null means
	 * failure and throws with the given error text.
	 */
	static String check(String error, String done) {
		if (done == null)
			throw new IllegalStateException(error);
		return done;
	}
}

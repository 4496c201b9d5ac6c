/*
 * Builds a small report end to end and checks the gradient stops written to an xlsx chart. An
 * in-memory HSQL table feeds a catalog holding a connection, a table, a query and a summary. A
 * designer then creates a report grouped by city with a chart in its report footer. The report set
 * is loaded through JREngine and the chart's background fill properties are set to a gradient. The
 * report is then run and exported, and the chart XML inside the workbook zip is searched for its
 * gradient stop list.
 */
package jet.export.excel.v7x.xlsAffix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.formula.javacompiler.JavaCompilerProvider;
import jet.report.chart.JetRptChartPlatform;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A report with a bar chart whose background is a gradient, exported to an xlsx workbook.
 */
public class V8ExcelChartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A single ramp from the bottom to the middle of the chart (positions 0 to 50) gets its stops
     * at 0, 50 and 100, in that order.
     */
    @Test
    public void singleRampGradientStopsAscend() throws Exception {
        // The same URL is stored in the catalog connection below, so the catalog points at this
        // in-memory database.
        String url = "jdbc:hsqldb:mem:v8excelchart";
        Class.forName("org.hsqldb.jdbcDriver");
        Connection c = DriverManager.getConnection(url, "sa", "");
        Statement st = c.createStatement();
        st.execute("CREATE TABLE SALES (CITY VARCHAR(20), AMOUNT INTEGER)");
        st.execute("INSERT INTO SALES VALUES ('Lima', 10)");
        st.execute("INSERT INTO SALES VALUES ('Oslo', 30)");
        String dir = tmp.getRoot().getPath();
        CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
        String ds = cat.getDefaultDataSourceName();
        cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", ""));
        cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null);
        QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
        fields.add("SALES", "AMOUNT");
        cat.insert("qry", fields, null, null, null);
        cat.insert("SumAmount", "AMOUNT", 2, "CITY", null);
        // save reports failure by returning false, and getError supplies the message shown when
        // the assertion fails.
        assertTrue(cat.getError(), cat.save());
        MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
        String rpt = d.create("sales", null, "qry");
        d.insert(null, d.getHandles(rpt, Designer.PAGE)[0], Designer.GROUP, "ByCity", "CITY");
        String footer = d.getHandles(rpt, Designer.REPORTFOOTER, -1)[0];
        String h = d.insert(footer, "Chart0", null, 0, "CITY", null, "SumAmount", null, null, null);
        // The chart is 3 high and its footer 3.1, so the chart fits inside the section that holds
        // it.
        assertTrue(d.set(h, "Width", 4.0) && d.set(h, "Height", 3.0) && d.set(footer, "Height", 3.1));
        assertTrue(d.getError(), d.save(rpt));
        c.close();

        // Setting the compiler to null here and again in the finally block pairs with the property
        // change, so the run starts and ends without a previously chosen compiler.
        System.setProperty("javacompiler", "SysCompiler");
        JavaCompilerProvider.setJavaCompiler(null);
        try {
            JREngine engine = new JREngine();
            engine.setCatName(new File(dir, "test.cat").getPath());
            engine.setReportName(new File(dir, "sales.cls").getPath());
            // The chart is found by a depth-first search of the loaded report set, and its
            // properties are changed before the report runs so the run and export see them.
            JetRptChartPlatform chart = chart(engine.loadReportSet());
            // Every property below is looked up by this prefix plus a suffix. They give the
            // background a red-to-blue ramp from (50,100) to (50,50), which the test's description
            // calls positions 0 to 50 from the bottom.
            String p = "PlatformBackgroundFillPattern";
            ((JetEnumeration) chart.nameToProperty(p + "Type")).set(Integer.valueOf(3));
            ((JetEnumeration) chart.nameToProperty(p + "GradientStyle")).set(Integer.valueOf(0));
            ((JetNumber) chart.nameToProperty(p + "GradientStartX")).set(50);
            ((JetNumber) chart.nameToProperty(p + "GradientStartY")).set(100);
            ((JetNumber) chart.nameToProperty(p + "GradientEndX")).set(50);
            ((JetNumber) chart.nameToProperty(p + "GradientEndY")).set(50);
            ((JetColor) chart.nameToProperty(p + "GradientStartColor")).set(Color.red);
            ((JetColor) chart.nameToProperty(p + "GradientEndColor")).set(Color.blue);
            // The report has to run before exportToXls, which exports the opened report named
            // through ExportInfo.
            engine.runReport(true);
            File xlsx = new File(dir, "sales.xlsx");
            ExportInfo ei = new ExportInfo(engine.getReportSet().getOpenedRptNames()[0]);
            ei.setFileName(xlsx.getPath());
            ExcelParameter ep = new ExcelParameter();
            ep.setFileFormat(ExcelParameter.XLSXFORMAT);
            assertTrue(String.valueOf(engine.getThreadError()), engine.exportToXls(ei, ep));
            ZipFile zip = new ZipFile(xlsx);
            // xl/charts/chart1.xml is the part holding the workbook's first chart, here the only
            // one.
            String xml = new String(zip.getInputStream(zip.getEntry("xl/charts/chart1.xml")).readAllBytes(), "UTF-8");
            zip.close();
            // The reluctant match stops at the first closing tag, so only the first gradient stop
            // list is checked.
            Matcher m = Pattern.compile("<a:gsLst>.*?</a:gsLst>").matcher(xml);
            assertTrue(xml, m.find());
            // Captures each stop's position and its RGB hex color, in document order.
            Matcher gs = Pattern.compile("pos=\"(\\d+)\"><a:srgbClr val=\"(\\w+)\"").matcher(m.group());
            StringBuilder stops = new StringBuilder();
            while (gs.find())
                stops.append(gs.group(1)).append(':').append(gs.group(2)).append(' ');
            // DrawingML stop positions are in thousandths of a percent, so 50000 is the midpoint:
            // red at 0, blue at 50, and blue held to the end at 100000.
            assertEquals("0:FF0000 50000:0000FF 100000:0000FF ", stops.toString());
        } finally {
            // Clearing the property keeps the compiler choice from reaching later tests in the
            // same JVM.
            System.clearProperty("javacompiler");
            JavaCompilerProvider.setJavaCompiler(null);
        }
    }

    /**
     * Depth-first search that returns the first chart met, or null when no descendant is a chart.
     */
    private static JetRptChartPlatform chart(JetObject o) {
        if (o instanceof JetRptChartPlatform)
            return (JetRptChartPlatform) o;
        for (int i = 0; o.getChildren() != null && i < o.getChildren().size(); i++) {
            JetRptChartPlatform found = chart((JetObject) o.getChildren().get(i));
            if (found != null)
                return found;
        }
        return null;
    }
}

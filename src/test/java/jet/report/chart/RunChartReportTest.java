package jet.report.chart;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import chart.data.ChartTypeInfo;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.QueryFieldInfo;
import jet.bean.JREngine;
import jet.controls.JetContainable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a report holding a bar chart of a numeric column by a category column with the engine and
 * exports the result to HTML, which writes the chart image.
 */
public class RunChartReportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reportWithBarChartRunsAndExportsTheChartImage() throws Exception {
        String url = "jdbc:hsqldb:mem:runchart";
        Class.forName("org.hsqldb.jdbcDriver");
        Connection c = DriverManager.getConnection(url, "sa", "");
        Statement st = c.createStatement();
        st.execute("CREATE TABLE SALES (CITY VARCHAR(20), AMOUNT INTEGER)");
        st.execute("INSERT INTO SALES VALUES ('Oslo', 10)");
        st.execute("INSERT INTO SALES VALUES ('Lima', 25)");
        String dir = tmp.getRoot().getPath();

        Designer d = new Designer(dir, "test.cat", null);
        java.lang.reflect.Field f = Designer.class.getDeclaredField("catapi");
        f.setAccessible(true);
        CatalogAPI cat = (CatalogAPI) f.get(d);
        String ds = cat.getDefaultDataSourceName();
        assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
        assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
        QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
        fields.add("SALES", "AMOUNT");
        assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
        assertTrue(cat.getError(), cat.save());
        String rpt = d.create("sales", null, "qry");
        assertNotNull(d.getError(), rpt);

        // a bar chart as the design API makes it (jet.api.ChartHandler), upgraded as the engine does
        jet.report.JetRptChartPlatform old = new jet.report.JetRptChartPlatform();
        old.setEditable();
        old.isCombo.set(false);
        old.primaryType.set(ChartTypeInfo.BUILTINTYPES[0][0]);
        old.catGroup.add("1");
        old.group1.add("CITY");
        old.value.add("AMOUNT");
        JetRptChartPlatform chart = JetRptChartConvertTool.convert(old, null, null);
        String footer = d.getHandles(rpt, Designer.REPORTFOOTER, 2)[0];
        ((JetContainable) d.getObj(footer)).add(chart);
        String h = footer + '.' + chart.getInstName();
        d.handles.put(h, chart);
        assertTrue(d.set(h, "X", 0.5) && d.set(h, "Width", 4.0) && d.set(h, "Height", 3.0));
        assertTrue(d.getError(), d.save(rpt));

        JREngine engine = new JREngine();
        engine.setCatName(new File(dir, "test.cat").getPath());
        engine.setReportName(d.getReportFileName(rpt));
        engine.runReport(true);
        File out = new File(dir, "sales.html");
        assertTrue(String.valueOf(engine.getThreadError()), engine.exportToHtml(out.getPath(), false, false, false, true, false, false, 0));
        File[] files = tmp.getRoot().listFiles();
        boolean image = false;
        for (int i = 0; i < files.length; i++) {
            String n = files[i].getName().toLowerCase();
            image |= n.endsWith(".png") || n.endsWith(".gif") || n.endsWith(".jpg");
        }
        assertTrue(java.util.Arrays.toString(files), image);
        c.close();
    }
}

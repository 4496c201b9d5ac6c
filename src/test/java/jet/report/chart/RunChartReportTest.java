/*
 * Builds an in-memory HSQL table, a catalog and a report through the design API in design, then
 * runs the report with JREngine and inspects what the exports produce, down to pixels and Excel
 * records. Each test sets the javacompiler system property and sets JavaCompilerProvider's
 * compiler to null before the run, and undoes both in a finally so the choice does not carry into
 * other tests in the same JVM. Chart images are found by scanning the temporary folder root after
 * the HTML export, since the report directory is that root. checkBars and the 3D test find bars by
 * runs of pixels that near matches to a series colour.
 */
package jet.report.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.List;

import javax.imageio.ImageIO;

import jet.api.CatalogAPI;
import jet.api.ConnectionInfo;
import jet.api.Designer;
import jet.api.MultiUserDesigner;
import jet.api.QueryFieldInfo;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.JREngine;
import jet.formula.javacompiler.JavaCompilerProvider;

import com.lowagie.text.pdf.PRStream;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfReader;

import org.apache.poi.hssf.record.Record;
import org.apache.poi.hssf.record.RecordFactory;
import org.apache.poi.hssf.record.chart.BarRecord;
import org.apache.poi.hssf.record.chart.ChartRecord;
import org.apache.poi.hssf.record.chart.SeriesRecord;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs a report grouped by city whose footer holds charts of the catalog summary SUM(AMOUNT) by
 * CITY, inserted with the design API, with the engine and exports it: HTML and PDF write a bar
 * chart as an image, which must decode, have the chart's size and show the sums at their relative
 * heights on the unfilled paper; Excel writes it as an Excel bar chart of the two cities. Pie,
 * line and 3D bar charts are drawn as images too, and keep the names they were inserted with.
 */
public class RunChartReportTest {

    /**
     * A fresh folder for each test, so an image written by one test's export never shows up in
     * another test's scan of the root.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void reportWithBarChartRunsAndExportsTheChart() throws Exception {
        // API chart type 0 at 4 by 3 inches, the size checkBars measures against.
        String dir = design("runchart", new int[] {0}, 4.0, 3.0);

        // The finally clears the property and nulls the compiler again even when an assertion
        // fails, so later tests start from the default compiler.
        System.setProperty("javacompiler", "SysCompiler");
        JavaCompilerProvider.setJavaCompiler(null);
        try {
            exportBarChart(dir);
        } finally {
            System.clearProperty("javacompiler");
            JavaCompilerProvider.setJavaCompiler(null);
        }
    }

    @Test
    public void pieLineAnd3DBarChartsAreDrawn() throws Exception {
        // pie, line 2D and bar 3D, the API chart types 24, 14 and 3
        String dir = design("runcharts", new int[] {24, 14, 3}, 4.0, 3.0);
        System.setProperty("javacompiler", "SysCompiler");
        JavaCompilerProvider.setJavaCompiler(null);
        try {
            JREngine engine = new JREngine();
            engine.setCatName(new File(dir, "test.cat").getPath());
            engine.setReportName(new File(dir, "sales.cls").getPath());
            engine.runReport(true);
            File html = new File(dir, "sales.html");
            // The engine's thread error becomes the failure message; String.valueOf keeps the
            // message readable when that error is null.
            assertTrue(String.valueOf(engine.getThreadError()), engine.exportToHtml(html.getPath(), false, false, false, true, false, false, 0));
            String text = new String(java.nio.file.Files.readAllBytes(html.toPath()), "UTF-8");
            // Splitting on "<img " yields one more piece than there are tags, so three charts give
            // four pieces and the count 3.
            assertEquals(3, text.split("<img ").length - 1);
            // the charts, upgraded on load, keep the names they were inserted with
            List names = new java.util.ArrayList();
            // chartNames walks the loaded report set depth first, in child order, so the expected
            // list also checks that the charts come back in insertion order.
            chartNames(engine.loadReportSet(), names);
            assertEquals(java.util.Arrays.asList("Chart0", "Chart1", "Chart2"), names);
        } finally {
            System.clearProperty("javacompiler");
            JavaCompilerProvider.setJavaCompiler(null);
        }
    }

    /**
     * A 3D bar chart (API type 3) of 7 by 4 inches is drawn in its image of 504 by 288 pixels:
     * both bars whole, at their relative heights, on an unfilled floor, each with its city name
     * under it.
     */
    @Test
    public void wide3DBarChartIsDrawnInPlace() throws Exception {
        // At 72 pixels an inch, 7 by 4 inches gives the 504 by 288 image checked below.
        String dir = design("runchart3d", new int[] {3}, 7.0, 4.0);
        System.setProperty("javacompiler", "SysCompiler");
        JavaCompilerProvider.setJavaCompiler(null);
        BufferedImage img = null;
        try {
            JREngine engine = new JREngine();
            engine.setCatName(new File(dir, "test.cat").getPath());
            engine.setReportName(new File(dir, "sales.cls").getPath());
            engine.runReport(true);
            assertTrue(String.valueOf(engine.getThreadError()), engine.exportToHtml(new File(dir, "sales.html").getPath(), false, false, false, true, false, false, 0));
            // If several .jpg files are in the folder, the last one listed is kept.
            File[] files = tmp.getRoot().listFiles();
            for (int i = 0; i < files.length; i++)
                if (files[i].getName().toLowerCase().endsWith(".jpg"))
                    img = ImageIO.read(files[i]);
        } finally {
            System.clearProperty("javacompiler");
            JavaCompilerProvider.setJavaCompiler(null);
        }
        assertNotNull("no chart image", img);
        assertEquals(504, img.getWidth());
        assertEquals(288, img.getHeight());
        // per bar: the first and last columns where its colour runs nearly as long as its
        // longest run, and that run's top and foot
        int[] colors = {0x3796da, 0x997ecd};
        // For bar b: first column, last column, top row and foot row, in that order.
        int[][] bars = new int[2][4];
        for (int b = 0; b < 2; b++) {
            int[] runs = new int[img.getWidth()];
            int best = 0;
            // runs[x] keeps the longest vertical run of the colour in column x; best and
            // bars[b][2..3] keep the longest run anywhere in the image.
            for (int x = 0; x < img.getWidth(); x++)
                for (int y = 0, run = 0; y < img.getHeight(); y++) {
                    run = near(img.getRGB(x, y), colors[b]) ? run + 1 : 0;
                    runs[x] = Math.max(runs[x], run);
                    if (run > best) {
                        best = run;
                        // The run ends at y, so it began at y - run + 1; a run of 5 ending at row
                        // 100 spans rows 96 to 100.
                        bars[b][2] = y - run + 1;
                        bars[b][3] = y;
                    }
                }
            // Starts at the width so the first qualifying column lowers it through min; if no
            // column qualifies, it stays at the width and the width check below fails.
            bars[b][0] = img.getWidth();
            for (int x = 0; x < img.getWidth(); x++)
                if (runs[x] > best * 4 / 5) {
                    bars[b][0] = Math.min(bars[b][0], x);
                    bars[b][1] = x;
                }
        }
        // Foot minus top is one less than each run length, close enough for a ratio that must lie
        // within 0.05 of 25/40 = 0.625.
        int lima = bars[0][3] - bars[0][2], oslo = bars[1][3] - bars[1][2];
        assertEquals(lima + "/" + oslo, 25 / 40.0, lima / (double) oslo, 0.05);
        // Each bar must be over 20 columns wide, and Oslo's last column must be left of 378, three
        // quarters of 504.
        assertTrue("bars whole: " + java.util.Arrays.deepToString(bars), bars[0][1] - bars[0][0] > 20 && bars[1][1] - bars[1][0] > 20 && bars[1][1] < img.getWidth() * 3 / 4);
        // the floor between the feet of the bars shows the white page
        assertTrue("floor", near(img.getRGB((bars[0][1] + bars[1][0]) / 2, (bars[0][3] + bars[1][3]) / 2), 0xffffff));
        // the grey city names stand under their bars
        for (int b = 0; b < 2; b++) {
            boolean label = false;
            // Any pixel near the grey in the bar's columns, from 3 to 29 rows below its foot,
            // counts as its label.
            for (int x = bars[b][0]; x <= bars[b][1]; x++)
                for (int y = bars[b][3] + 3; y < bars[b][3] + 30; y++)
                    label |= near(img.getRGB(x, y), 0x555555);
            assertTrue("city name under bar " + b, label);
        }
    }

    /**
     * A report of SALES grouped by CITY whose footer holds a chart of each given API type and size
     * (inches) of the group summary SUM(AMOUNT) by CITY, inserted with the design API: Lima sums
     * 25, Oslo 40.
     */
    private String design(String db, int[] types, double width, double height) throws Exception {
        // Each test passes its own database name, because HSQLDB keeps an in-memory database for
        // the life of the JVM and a second CREATE TABLE SALES on the same one would fail.
        String url = "jdbc:hsqldb:mem:" + db;
        Class.forName("org.hsqldb.jdbcDriver");
        Connection c = DriverManager.getConnection(url, "sa", "");
        Statement st = c.createStatement();
        st.execute("CREATE TABLE SALES (CITY VARCHAR(20), AMOUNT INTEGER)");
        // The four rows sum to Lima 10 + 15 = 25 and Oslo 30 + 10 = 40, the values whose ratio the
        // checks compare.
        st.execute("INSERT INTO SALES VALUES ('Lima', 10)");
        st.execute("INSERT INTO SALES VALUES ('Oslo', 30)");
        st.execute("INSERT INTO SALES VALUES ('Lima', 15)");
        st.execute("INSERT INTO SALES VALUES ('Oslo', 10)");
        String dir = tmp.getRoot().getPath();

        // The catalog is saved as test.cat in the folder root, the path the engine later loads.
        CatalogAPI cat = new MultiUserDesigner(dir, "test.cat").getMultiUserCatalogAPI();
        String ds = cat.getDefaultDataSourceName();
        // Each insert must return non-null; the catalog's error text becomes the failure message.
        assertNotNull(cat.getError(), cat.insert(ds, false, "conn", "HSQL", url, "org.hsqldb.jdbcDriver", new ConnectionInfo("sa", "")));
        assertNotNull(cat.getError(), cat.insertTable(ds, "conn", "SALES", null, "PUBLIC", "SALES", CatalogAPI.TABLE, null));
        QueryFieldInfo fields = new QueryFieldInfo("SALES", "CITY");
        fields.add("SALES", "AMOUNT");
        assertNotNull(cat.getError(), cat.insert("qry", fields, null, null, null));
        // The summary SumAmount totals AMOUNT by CITY, with the code 2 passed as given; the charts
        // below plot it.
        assertNotNull(cat.getError(), cat.insert("SumAmount", "AMOUNT", 2, "CITY", null));
        assertTrue(cat.getError(), cat.save());

        // A second designer opened on the saved catalog, so the report sees the query and summary
        // just saved.
        MultiUserDesigner d = new MultiUserDesigner(dir, "test.cat");
        String rpt = d.create("sales", null, "qry");
        assertNotNull(d.getError(), rpt);
        // The group ByCity on CITY is inserted under the first page handle; the charts go into the
        // report footer fetched next.
        assertNotNull(d.getError(), d.insert(null, d.getHandles(rpt, Designer.PAGE)[0], Designer.GROUP, "ByCity", "CITY"));
        String footer = d.getHandles(rpt, Designer.REPORTFOOTER, -1)[0];
        for (int i = 0; i < types.length; i++) {
            // Chart i is named "Chart" + i, with CITY as category and SumAmount as value, which
            // chartNames later reads back.
            String h = d.insert(footer, "Chart" + i, null, types[i], "CITY", null, "SumAmount", null, null, null);
            assertNotNull(d.getError(), h);
            // Charts stack down the footer, each height + 0.1 inches below the last; for height 3,
            // Y is 0, 3.1 and 6.2.
            assertTrue(d.set(h, "X", 0.5) && d.set(h, "Y", (height + 0.1) * i) && d.set(h, "Width", width) && d.set(h, "Height", height));
        }
        // The footer is made tall enough for the stack: three charts of 3 inches give 9.3.
        assertTrue(d.set(footer, "Height", (height + 0.1) * types.length));
        assertTrue(d.getError(), d.save(rpt));
        // Closing this connection leaves the in-memory data in place, as HSQLDB keeps it until
        // shutdown.
        c.close();
        return dir;
    }

    /**
     * A single run of the report is exported in turn to HTML, PDF and Excel, and each export is
     * checked on its own.
     */
    private void exportBarChart(String dir) throws Exception {
        JREngine engine = new JREngine();
        engine.setCatName(new File(dir, "test.cat").getPath());
        engine.setReportName(new File(dir, "sales.cls").getPath());
        engine.runReport(true);

        File html = new File(dir, "sales.html");
        assertTrue(String.valueOf(engine.getThreadError()), engine.exportToHtml(html.getPath(), false, false, false, true, false, false, 0));
        BufferedImage img = null;
        // Any PNG, GIF or JPEG in the folder is read; if there are several, the last one listed is
        // kept.
        File[] files = tmp.getRoot().listFiles();
        for (int i = 0; i < files.length; i++) {
            String n = files[i].getName().toLowerCase();
            if (n.endsWith(".png") || n.endsWith(".gif") || n.endsWith(".jpg"))
                img = ImageIO.read(files[i]);
        }
        checkBars("HTML", img);

        File pdf = new File(dir, "sales.pdf");
        assertTrue(String.valueOf(engine.getThreadError()), engine.exportToPdf(pdf.getPath()));
        PdfReader reader = new PdfReader(pdf.getPath());
        img = null;
        // Walks the PDF's object table and stops at the first image stream that is not DeviceGray,
        // so gray images such as a soft mask are skipped.
        for (int i = 0; i < reader.getXrefSize() && img == null; i++) {
            PdfObject o = reader.getPdfObject(i);
            if (o instanceof PRStream
                    && PdfName.IMAGE.equals(((PRStream) o).get(PdfName.SUBTYPE))
                    && !PdfName.DEVICEGRAY.equals(((PRStream) o).get(PdfName.COLORSPACE)))
                img = pdfImage((PRStream) o);
        }
        reader.close();
        checkBars("PDF", img);

        // the Excel exporter writes the chart as an Excel bar chart, not as an image
        File xls = new File(dir, "sales.xls");
        // The export covers the first report opened in the engine's report set.
        ExportInfo ei = new ExportInfo(engine.getReportSet().getOpenedRptNames()[0]);
        ei.setFileName(xls.getPath());
        assertTrue(String.valueOf(engine.getThreadError()), engine.exportToXls(ei, new ExcelParameter()));
        // The BIFF records of the workbook are read from the "Workbook" stream of the OLE2 file.
        List records = RecordFactory.createRecords(new POIFSFileSystem(xls).createDocumentInputStream("Workbook"));
        boolean chartRecord = false, barRecord = false;
        int categories = 0;
        for (int i = 0; i < records.size(); i++) {
            chartRecord |= records.get(i) instanceof ChartRecord;
            // The bar record is matched by its record id.
            barRecord |= ((Record) records.get(i)).getSid() == BarRecord.sid;
            if (records.get(i) instanceof SeriesRecord)
                categories = ((SeriesRecord) records.get(i)).getNumCategories();
        }
        assertTrue("Excel bar chart", chartRecord && barRecord);
        assertEquals("Excel chart categories", 2, categories);
    }

    /**
     * Collects the instance names of chart objects in depth-first, child order; getChildren is
     * checked on every step, so a leaf with null children ends the recursion.
     */
    private static void chartNames(jet.controls.JetObject o, List names) {
        if (o instanceof JetRptChartPlatform)
            names.add(o.getInstNameDirectly());
        for (int i = 0; o.getChildren() != null && i < o.getChildren().size(); i++)
            chartNames((jet.controls.JetObject) o.getChildren().get(i), names);
    }

    /** Decodes a JPEG image of the PDF, or one of 8 bit RGB samples. */
    private static BufferedImage pdfImage(PRStream s) throws Exception {
        // A DCTDECODE stream is JPEG data, so its raw bytes decode directly; other streams are
        // unfiltered by getStreamBytes and read as 3 bytes a pixel, row by row.
        if (PdfName.DCTDECODE.equals(s.get(PdfName.FILTER)))
            return ImageIO.read(new ByteArrayInputStream(PdfReader.getStreamBytesRaw(s)));
        int w = ((PdfNumber) s.get(PdfName.WIDTH)).intValue();
        int h = ((PdfNumber) s.get(PdfName.HEIGHT)).intValue();
        byte[] b = PdfReader.getStreamBytes(s);
        // The soft mask is resolved through its reference; when there is none, m is null and the
        // samples are used as they are.
        PdfObject mask = PdfReader.getPdfObject(s.get(PdfName.SMASK));
        byte[] m = mask == null ? null : PdfReader.getStreamBytes((PRStream) mask);
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < w * h; i++) {
            int rgb = 0;
            for (int k = 0; k < 3; k++) // over a white page
                rgb = rgb << 8 | (m == null ? b[3 * i + k] & 255 : ((b[3 * i + k] & 255) * (m[i] & 255) + 255 * (255 - (m[i] & 255))) / 255);
            // Pixel i goes to column i % w and row i / w.
            img.setRGB(i % w, i / w, rgb);
        }
        return img;
    }

    /**
     * The chart is 4 by 3 inches, 288 by 216 pixels at 72 pixels an inch; its two bars stand on
     * the bottom of the image in the first two colours of the chart's pattern list, Lima's (25) at
     * 25/40 of the height of Oslo's (40), on an unfilled paper.
     */
    private static void checkBars(String where, BufferedImage img) {
        assertNotNull(where + ": no chart image", img);
        assertEquals(where, 288, img.getWidth());
        assertEquals(where, 216, img.getHeight());
        int[] colors = {0x3796da, 0x997ecd};
        // three rows above the foot of Lima's bar, which stands on the axis above the labels
        int y = img.getHeight() - 1;
        while (y > 0 && !hasRun(img, y, colors[0]))
            y--;
        y -= 3;
        int[] heights = new int[2], tops = new int[2], middles = new int[2];
        int bars = 0;
        // Row y is scanned left to right; a run of more than 10 pixels in the colour of the next
        // expected bar is that bar, so Lima's bar must come before Oslo's.
        for (int x = 0; x < img.getWidth(); x++) {
            int start = x;
            while (x < img.getWidth() && bars < 2 && near(img.getRGB(x, y), colors[bars]))
                x++;
            if (x - start > 10) {
                int top = y, bottom = y;
                // From the middle column of the run, the scan walks up and then down while the
                // colour holds, to find the bar's top and bottom.
                while (top > 0 && near(img.getRGB(start + (x - start) / 2, top - 1), colors[bars]))
                    top--;
                while (bottom < img.getHeight() - 1 && near(img.getRGB(start + (x - start) / 2, bottom + 1), colors[bars]))
                    bottom++;
                tops[bars] = top;
                middles[bars] = start + (x - start) / 2;
                // Raising bars switches the colour looked for to the next series; after two bars,
                // the run test stops matching.
                heights[bars++] = bottom - top + 1;
            }
        }
        assertEquals(where + ": bars in the series colours", 2, bars);
        assertEquals(where + ": " + heights[0] + "/" + heights[1], 25 / 40.0, heights[0] / (double) heights[1], 0.05);
        // above Lima's bar, beside Oslo's, the paper shows the white page
        assertTrue(where + ": paper", near(img.getRGB(middles[0], (tops[0] + tops[1]) / 2), 0xffffff));
    }

    /**
     * True once more than 10 pixels in a row of row y are near the colour; the loop stops as soon
     * as that happens.
     */
    private static boolean hasRun(BufferedImage img, int y, int color) {
        int run = 0;
        for (int x = 0; x < img.getWidth() && run <= 10; x++)
            run = near(img.getRGB(x, y), color) ? run + 1 : 0;
        return run > 10;
    }

    /**
     * Compares the low three bytes one channel at a time, ignoring alpha; any channel apart by
     * more than 40 fails, so 0xe0e0e0 is near white (31 apart) and 0xd0d0d0 is not (47 apart).
     */
    private static boolean near(int rgb, int color) {
        for (int shift = 0; shift < 24; shift += 8)
            if (Math.abs((rgb >> shift & 255) - (color >> shift & 255)) > 40)
                return false;
        return true;
    }
}

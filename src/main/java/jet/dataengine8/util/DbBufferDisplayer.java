/*
 * Writes the contents of engine data buffers as HTML tables, either to files named by the caller
 * or to a given PrintStream. The file-based overloads open a file and pass it to the PrintStream
 * overload, which wraps the output in html and body tags. outDbBuffer then emits a header row
 * describing each column, followed by one row per record. FileNotFoundException is swallowed, so a
 * bad path produces no output and no error.
 */
package jet.dataengine8.util;

import com.mirevo.api.datatypes.Types;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * JDbBuffer layout
 *
 */
public class DbBufferDisplayer {

    /**
     * Writes one file per sub buffer, named from outFileName plus the branch index; for example,
     * "dump" gives dump_branch_0_.html, dump_branch_1_.html and so on. Each file starts with a Sub
     * buffer line ahead of the html tag. A DSException stops the loop, so the later branches are
     * not written.
     */
    public static void layoutDbBuffer(JParallelDbBuffer buffer, String outFileName) {

        PrintStream out = null;
        try {
            JDbBufferCursor[] bcs = buffer.getBuffers();
            int count = bcs.length;
            for (int i = 0; i < count; i++) {
                out = new PrintStream(new FileOutputStream(outFileName + "_branch_" + i + "_.html"));
                out.println("<p><b>Sub buffer: " + i);
                layoutDbBuffer(bcs[i], out);
                out.close();
            }

        } catch (FileNotFoundException e) {
            //Ignoring
        } catch (DSException dse) {
            //Ignoring
        }

    }

    /**
     * Opens its own cursor on the buffer and closes it after writing. The stream is closed in
     * finally even when writing fails.
     */
    public static void layoutDbBuffer(JDbBufferData buffer, String outFileName) {
        PrintStream out = null;
        try {
            out = new PrintStream(new FileOutputStream(outFileName));
            JDbBufferCursor bc = buffer.createCursor();
            layoutDbBuffer(bc, out);
            bc.close();
        } catch (FileNotFoundException e) {
            //Ignoring
        } catch (DSException dse) {
            //Ignoring
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Generate the layout of the data buffer
     *
     * @param dbBuffer the buffer to print out
     * @param outFileName the out put file name
     */
    public static void layoutDbBuffer(JDbBufferCursor dbBuffer, String outFileName)
        throws DSException {

        // Unlike the other file overloads, this one lets a DSException from the cursor reach the
        // caller; only FileNotFoundException is swallowed.
        PrintStream out = null;
        try {
            out = new PrintStream(new FileOutputStream(outFileName));
            layoutDbBuffer(dbBuffer, out);
        } catch (FileNotFoundException e) {
            //Ignoring
        } finally {
            if (out != null) {
                out.close();
            }
        }

    }

    /**
     * Generate the layout of the data buffer
     *
     * @param dbBuffer the buffer to print out
     * @param out the output stream to which the data will be printed
     */
    public static void layoutDbBuffer(JDbBufferCursor dbBuffer, PrintStream out)
        throws DSException {

        // The stream is left open; closing it is the caller's job.
        out.println("<html>");
        out.println("<body>");

        outDbBuffer(dbBuffer, out);

        out.println("</body>");
        out.println("</html>");
    }

    static void outDbBuffer(JDbBufferCursor dbBuffer, PrintStream out) throws DSException {

        JRecordModel rm = dbBuffer.getRecordModel();
        int columnCount = rm.countColumns();

        out.println("<table border='1'>");

        out.println("<tr>");

        for (int i = 0; i < columnCount; i++) {
            StringBuffer value = new StringBuffer();
            value.append(rm.getColDesc(i).getColName());

            // Browsers render these newlines as spaces, so the column attributes flow together
            // inside the cell.
            value.append("\n");
            // Shows the raw SQL type code next to the name found by mapping that code through
            // Types.sqlTypeToType.
            value.append(" sqlType: " + rm.getColDesc(i).getSqlType() + ":" + Types.getDataTypeName(Types.sqlTypeToType(rm.getColDesc(i).getSqlType())));
            value.append("\n");
            value.append("precision:" + rm.getColDesc(i).getPrecision());
            value.append("\n");
            value.append("Scale:" + rm.getColDesc(i).getScale());
            value.append("\n");
            String pStr = "";
            int nullable = rm.getColDesc(i).getNullable();
            // Nullable codes 0, 1 and 2 get a label. Any other code is printed with the text
            // appended directly, so 5 gives "5is not correct".
            switch (nullable) {
                case 0:
                    pStr = "NULL_NOTNULL";
                    break;
                case 1:
                    pStr = "NULL_NULLABLE";
                    break;
                case 2:
                    pStr = "NULL_UNKNOWN";
                    break;
                default:
                    pStr = nullable + "is not correct";
            }
            value.append(pStr);
            value.append("\n");
            value.append("bCurrency:" + rm.getColDesc(i).isCurrency());

            out.println("<td>" + value.toString() + "</td>");
        }

        out.println("</tr>");

        // The cursor is rewound first, so every record is printed whatever position the cursor
        // had.
        dbBuffer.beforeFirst();

        // One record object is reused for every row: it is moved to the cursor's position and
        // refreshed before its cells are read.
        JRecord gtdRecord = dbBuffer.createRecord();


        while (dbBuffer.next()) {
            gtdRecord.setPosition(dbBuffer.getPosition());
            gtdRecord.refresh();

            out.println("<tr>");
            for (int k = 0; k < columnCount; k++) {

                out.println("<td>" + gtdRecord.getCell(k) + "</td>");
            }
            out.println("</tr>");
        }

        out.println("</table>");

    }

}

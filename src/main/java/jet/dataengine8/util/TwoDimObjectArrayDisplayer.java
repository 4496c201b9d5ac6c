/*
 * Writes a two-dimensional object array as an HTML page with one table row per outer element and
 * one cell per inner element. Cells come from string concatenation, so null prints as "null", and
 * no escaping is done. Rows may have different lengths, but no row may be null.
 */
package jet.dataengine8.util;

import java.io.FileOutputStream;
import java.io.PrintStream;

import jet.dataengine.api.DSException;

public class TwoDimObjectArrayDisplayer
{

	public TwoDimObjectArrayDisplayer()
	{
	}

	public static void layoutDbBuffer(Object data[][], String outputFile) throws Exception
	{
		layoutDbBuffer(data, new PrintStream(new FileOutputStream(outputFile)));
	}

	public static void layoutDbBuffer(Object data[][], PrintStream ps) throws DSException
	{
		ps.println("<html>");
		ps.println("<body>");
		outDbBuffer(data, ps);
		ps.println("</body>");
		ps.println("</html>");
	}

    static void outDbBuffer(Object data[][], PrintStream ps) throws DSException
    {
        ps.println("<table border='1'>");
		int row = data.length;
		for(int i = 0; i < row; i++)
		{
			ps.println("<tr>");
			int col = data[i].length;
			for(int j = 0; j < col; j++)
				ps.println("<td>" +  data[i][j] + "</td>");
			ps.println("</tr>");
		}
		ps.println("</table>");
    }
}

/*
 * Turns an XML file into a column-oriented result set by following a whitespace-separated ruler
 * string. The constructor parses the ruler into a Record of Columns, each with a name, an SQL type
 * code and an optional format and path. getResultSet then asks XMLTree for one value vector per
 * column, in column order, and lets each Column convert its own vector. readXML chains these steps
 * and wraps the arrays in an SQLCollection whose row count is the length of the longest column. A
 * static flag set through setVersion, shared by all readers, decides whether type codes are first
 * mapped from the legacy numbering, so it must be set before readXML runs.
 */
package com.mirevo.jdbc.xml;

import com.mirevo.jdbc.SQLCollection;
import com.mirevo.jdbc.obj.JCollection;

import java.sql.Types;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.log.JRLogger;

public class XMLReader {
    /**
     * Keywords recognised in the ruler; each is followed by one value token, and column is
     * followed by a type token after its value.
     */
    public static final String RECORD = "record";
    public static final String COLUMN = "column";
    public static final String FORMAT = "format";
    public static final String ROOT = "root";
    public static final String PATH = "path";

    private static final int CODE_0 = 0;
    private static final int CODE_1 = 1;
    private static final int CODE_2 = 2;
    private static final int CODE_3 = 3;
    private static final int CODE_4 = 4;
    private static final int CODE_5 = 5;
    private static final int CODE_6 = 6;
    private static final int CODE_7 = 7;
    private static final int CODE_8 = 8;
    private static final int CODE_9 = 9;

    String uri;
    Record recRule;
    /**
     * Row count of the result: the size of the longest value vector seen in getResultSet, and 0
     * until that method runs.
     */
    int iRows = 0;
    /**
     * Static, so setVersion affects every reader created afterwards, not just one instance.
     */
    private static boolean oldVersion = false;
    private static JRLogger LOG = JRLogger.getLogger(XMLReader.class.getName());

    /**
     * Read the <code>uri</code> of xml file with <code>ruler</code> to build <code>JCollection</code>.
     *
     * @param uri   the uri of xml file
     * @param ruler the ruler used to specify the detail of xml file
     * @return result set.
     */
    public static JCollection readXML(String uri, String ruler) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Ruler of xml \n " + ruler);
            LOG.debug("URI of xml \n " + uri);
            if (oldVersion) {
                LOG.debug("Convert Xml \n Old version of the xml ruler");
            }
        }

        XMLReader reader = new XMLReader(uri, ruler);

        if (LOG.isDebugEnabled()) {
            LOG.debug(reader.recRule.toString());
        }

        Object[] resultSet = reader.getResultSet();

        // The row count passed here is only known after getResultSet has run, which is why the
        // reader is built and read before wrapping.
        return new SQLCollection(reader.iRows, resultSet);
    }

    public XMLReader(String uri, String ruler) {
        this.uri = uri;
        recRule = getRecordRule(ruler);
    }

    /**
     * The ruler starts with "record <name>", followed by keyword and value pairs; format and path
     * apply to the most recent column, and root applies to the record. Example: record r column d
     * 12 format "yyyy MM dd" gives column d with type 12 and format yyyy MM dd.
     */
    Record getRecordRule(String str) {
        StringTokenizer st = new StringTokenizer(str);
        Record rec = null;
        String token = st.nextToken();
        if (token.equals(RECORD)) {
            rec = new Record(st.nextToken());
        }
        Column col = null;
        while (st.hasMoreTokens()) {
            //e.g. Format "yyyy-MM-dd"
            //Handles the case for String attribute which include the delimiter ' ' which is set for StringTokenizer.
            token = st.nextToken();
            // A value that opens with a quote but does not close in the same token is rebuilt from
            // the following tokens with single spaces, so a run of several spaces inside quotes
            // becomes one space.
            String tmp = st.nextToken();
            if (tmp.startsWith("\"") && !tmp.endsWith("\"")) {
                String tmp2;
                while (true) {
                    tmp2 = st.nextToken();
                    tmp = tmp + " " + tmp2;
                    if (tmp2.length() <= 0 || tmp2.endsWith("\"")) {
                        break;
                    }
                }
                tmp = tmp.trim();
            }
            // The length check above 1 stops a lone quote token from being cut to an empty string;
            // only one surrounding pair of quotes is removed.
            if (tmp.length() > 1 && tmp.startsWith("\"") && tmp.endsWith("\"")) {
                tmp = tmp.substring(1, tmp.length() - 1);
            }

            // column takes one extra token, its type code, after the name; other keywords take
            // only the value, and an unrecognised keyword has its value read and dropped.
            if (token.equals(COLUMN)) {
                String sType = st.nextToken();
                if (oldVersion) {
                    sType = mapLegacyCode(sType);
                }
                col = new Column(tmp, sType);
                rec.add(col);
            } else if (token.equals(FORMAT)) {
                col.setFormat(tmp);
            } else if (token.equals(PATH)) {
                col.setPath(tmp);
            } else if (token.equals(ROOT)) {
                rec.setRoot(tmp);
            }
        }
        return rec;
    }

    /**
     * Returns one converted value per column, or null when the tree yields no vectors, for example
     * when the file failed to load. vRet[i] is matched to column i by position, which relies on
     * collectPaths listing paths in column order. iRows ends as the largest vector size, so a
     * column with 3 values and one with 5 give 5 rows.
     */
    Object[] getResultSet() {
        int iSize = recRule.getColumnSize();
        Object[] ret = new Object[iSize];
        XMLTree tree = new XMLTree(uri);
        Vector vpaths = collectPaths();
        Vector[] vRet = tree.getXMLValue(recRule.getRoot(), vpaths);
        if (vRet == null) {
            ret = null;
        } else {
            for (int i = 0; i < iSize; i++) {
                Column col = recRule.getColumn(i);
                Vector v = vRet[i];
                ret[i] = col.setValue(v);
                if (v.size() > iRows) {
                    iRows = v.size();
                }
                JRLogger log = LOG;
            }

        }
        return ret;
    }

    //Caution! Must in order with Name of column in recRule.
    private Vector collectPaths() {
        int iSize = recRule.getColumnSize();
        Vector vPaths = new Vector(iSize);
        for (int i = 0; i < iSize; i++) {
            Column col = recRule.getColumn(i);
            String sPath = col.getPath();
            if (sPath.length() < 1) {
                sPath = col.getName();
            }
            vPaths.addElement(sPath);
        }
        return vPaths;
    }

    // Maps the old ruler's type codes to java.sql.Types values; unknown codes pass through.
    private String mapLegacyCode(String s) {
        int code_value = Integer.parseInt(s);
        int sqlType = 0;
        switch (code_value) {
            case CODE_0:
                sqlType = Types.BIT;
                break;
            case CODE_1:
                sqlType = Types.TINYINT;
                break;
            case CODE_2:
                sqlType = Types.SMALLINT;
                break;
            case CODE_3:
                sqlType = Types.INTEGER;
                break;
            case CODE_4:
                sqlType = Types.BIGINT;
                break;
            case CODE_5:
                sqlType = Types.FLOAT;
                break;
            case CODE_6:
                sqlType = Types.DOUBLE;
                break;
            case CODE_7:
                sqlType = Types.DECIMAL;
                break;
            case CODE_8:
                sqlType = Types.TIMESTAMP;
                break;
            case CODE_9:
                sqlType = Types.CHAR;
                break;
            default:
                sqlType = code_value;
        }
        return sqlType + "";
    }

    /**
     * Any value other than exactly 65536 switches legacy mapping off.
     */
    public static void setVersion(int version) {
        oldVersion = (version == 65536);
    }

}

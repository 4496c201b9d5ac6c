/*
 * Loads record-security rows from a delimited text file into an RcdSecuStore. The first line is a
 * header, and its titles are matched to known column names. Each later non-blank line is split the
 * same way. Its column, operator, value and where-clause fields are combined into one
 * JetSecuFilterInfo, and the row is added to the store as a SecuRowInfo. Splitting goes through
 * parse, which honours a quote string so that a quoted field may contain the delimiter. The static
 * read methods build a reader with the given or default settings, and each call opens and reads
 * the file once.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

import jet.datasource.oracle.MyStringTokenizer;

import toolkit.db.DbTools;

public class RSTextReader
{
    String fileName;
    /**
     * Defaults used by read(fileName): "|" separates several values inside one field, tab
     * separates columns, and the quote comes from DbTools.
     */
    static String defValDelimiter = "|"; // delimiter of multiple values under one filed
    static String defDelimiter = "\t"; // delimiter of colum
    static String defQuote = DbTools.sQuoteChar; 
    String valDelimiter = defValDelimiter;
    String delimiter = defDelimiter;
    String quote = defQuote;
    /**
     * These are slot numbers in the array returned by columnIndexes, not positions in the file;
     * total is that array's length and must stay one above the largest slot.
     */
    static int userIdx = 0;
    static int roleIdx = 1;
    static int columnIdx = 2;
    static int operIdx = 3;
    static int valIdx = 4;
    static int whereIdx = 5;
    static int emailIdx = 6;
    static int titleIdx = 7;
    static int total = 8;
    
    /**
     * All three settings are replaced by the arguments, so the field initialisers only matter if
     * this constructor stops assigning them.
     */
    public RSTextReader(String fileName, String delim, String valDelim, String quote)
    {
        this.fileName = fileName;
        this.valDelimiter = valDelim;        
        this.delimiter = delim;
        this.quote = quote;
    }
    
    public static RcdSecuStore read(
            String fileName, String delimiter, String valDelimiter, String quote) 
            throws IOException
    {
        RSTextReader reader = new RSTextReader(fileName, delimiter, valDelimiter, quote);        
        return reader.readStore();
    }
    
    public static RcdSecuStore read(String fileName) throws IOException
    {
        RSTextReader reader = new RSTextReader(fileName, defDelimiter, defValDelimiter, defQuote);                
        return reader.readStore();
    }    
    
    private int[] columnIndexes(String firstLine)
    {
        String[] titles = splitLine(firstLine);
        // These locals shadow the static slot fields of the same names, which is why the array
        // below is filled through RSTextReader-qualified names; -1 marks a title missing from the
        // header.
        int userIdx = -1;
        int roleIdx = -1;
        int operIdx = -1;
        int columnIdx = -1;
        int valIdx = -1;
        int emailIdx = -1;
        int whereIdx = -1, titleIdx = -1;
        // Titles match ignoring case, unknown titles are ignored, and if a title appears twice the
        // later position wins.
        for (int i = 0; i < titles.length; i++)
        {
            String title = titles[i];
            if (title == null)continue;
            
            if (title.equalsIgnoreCase("User"))
            {
                userIdx = i;
            }
            else if (title.equalsIgnoreCase("Role"))
            {
                roleIdx = i;
            }
            else if (title.equalsIgnoreCase("Column"))
            {
                columnIdx = i;
            }
            else if (title.equalsIgnoreCase("Operator"))
            {
                operIdx = i;
            }
            else if (title.equalsIgnoreCase("Value"))
            {
                valIdx = i;
            }
            else if (title.equalsIgnoreCase("Email"))
            {
                emailIdx = i;
            }
            else if (title.equalsIgnoreCase("WhereClause"))
            {
                whereIdx = i;
            }
            else if (title.equalsIgnoreCase("Title"))
            {
                titleIdx = i;
            }
        }
        
        // Example: the header "Role\tUser\tEmail" gives slot 0 (user) = 1, slot 1 (role) = 0, slot
        // 6 (email) = 2, and -1 in every other slot.
        int[] idxes = new int[RSTextReader.total];
        idxes[RSTextReader.userIdx] = userIdx;
        idxes[RSTextReader.roleIdx] = roleIdx;
        idxes[RSTextReader.columnIdx] = columnIdx;
        idxes[RSTextReader.operIdx] = operIdx;
        idxes[RSTextReader.valIdx] = valIdx;
        idxes[RSTextReader.whereIdx] = whereIdx;
        idxes[RSTextReader.emailIdx] = emailIdx;
        idxes[RSTextReader.titleIdx] = titleIdx;
        return idxes;
    }    
    
    private RcdSecuStore readStore() throws IOException
    {
        String line;
        BufferedReader in = new BufferedReader(new FileReader(fileName));
        RcdSecuStore store = new RcdSecuStore();
        
        // The header must be read before the loop, because every data line is looked up through
        // the indexes it yields.
        line = in.readLine();                
        //First line is column names
        int[] idxes = columnIndexes(line);
        while((line = in.readLine()) != null)
        {
            if (line.trim().length() == 0)
            {
                continue; //skip lines blank line
            }
            
            // Tokens are kept in place, nulls included, so each field stays at the position the
            // header assigned to it.
            String[] fields = splitLine(line);
            
            SecurityFilterInfo filter = buildFilter(fields, idxes);
            String user = fieldAt(fields, idxes, userIdx);
            String role = fieldAt(fields, idxes, roleIdx);
            String email = fieldAt(fields, idxes, emailIdx);
            String title = fieldAt(fields, idxes, titleIdx);
            
            // A row is kept if it names a user, or if it names a role and also has a filter; a
            // role without a filter is dropped when there is no user.
            if (user == null && (role == null || filter == null))
            {                
                continue;
            }            
            // The cast holds because buildFilter only ever creates JetSecuFilterInfo objects or
            // returns null; store.add also drops a row equal to one already stored.
            store.add(new SecuRowInfo(user, role, (JetSecuFilterInfo)filter, email, title));
        }
        
        in.close();
        return store;
    }    
    
    private String fieldAt(String[] fields, int[] idxes, int fieldIdx)
    {
        // Returns null when the header lacked the column or the row is shorter than the column's
        // position, e.g. a two-field row asked for position 4.
        int idx = idxes[fieldIdx];
        if (idx == -1 || fields.length <= idx)
        {
            return null;
        }
        return fields[idx];
    }
    
    static boolean isMeanful(String str)
    {
        // Null, empty and whitespace-only strings count as absent; RcdSecuStore reuses this test
        // through isPresent.
        return str != null && str.trim().length() > 0;
    }
    
    private SecurityFilterInfo buildFilter(String[] fields, int[] idxes)
    {
        // Example: Column "DEPT", Operator "=", Value "10" plus WhereClause "x > 1" give one
        // filter carrying both parts; a WhereClause alone gives a clause-only filter; a blank
        // Operator and no clause give null.
        SecurityFilterInfo filter = null;
        String column = fieldAt(fields, idxes, columnIdx);
        String operator = fieldAt(fields, idxes, operIdx);
        String value = fieldAt(fields, idxes, valIdx);
        if (isMeanful(column) && isMeanful(operator) && isMeanful(value))
        {                                
            filter = new JetSecuFilterInfo(column, operator, value);
        }
        
        String clause = fieldAt(fields, idxes, whereIdx);
        if (isMeanful(clause))
        {
            if (filter == null)
            {
                filter = new JetSecuFilterInfo(clause);
            }
            else
            {
                filter.setWhereClause(clause);
            }                    
        }
        
        return filter;
    }
    
    private String[] splitValues(String values)
    {
        // A blank input yields null rather than an empty array.
        if (isMeanful(values))
        {
            return splitWith(values, valDelimiter);                        
        }
        else
        {        
            return null;
        }
    }
    
    private String[] splitLine(String line)
    {
        return splitWith(line, delimiter);
    }
    
    private String[] splitWith(String line, String delim)
    {
        return parse(line, delim, quote);
    }

    /**
     * Splits on delim. A token starting with the quote is joined, delimiters kept, with the tokens
     * after it until one ends with the quote, then one quote is cut from each end. Unquoted tokens
     * are trimmed; quoted ones keep their inner spaces.
     */
    public static String[] parse(String line, String delim, String quota)
    {
        // Entries in the result match the tokenizer's tokens one-to-one, so a null token stays
        // null at its position.
        MyStringTokenizer token = new MyStringTokenizer(line, delim);
        Vector values = new Vector();
        while (token.hasMoreTokens())
        {
            String t = token.nextToken();            
            if (t != null)
            {
                // Only a token that starts with the quote is joined with the following pieces and
                // stripped; a null piece adds just the delimiter.
                if (t.startsWith(quota)) 
                {
                    while(!t.endsWith(quota))
                    {
                        String piece = token.nextToken();
                        t += delim + (piece == null ? "" : piece);
                    }
                    t = t.substring(quota.length(), t.length() - quota.length());
                }
                else 
                {
                    t = t.trim();
                }
            }
            
            values.addElement(t);
        }
        
        // The Vector is copied into a String array of the same size and order.
        String[] vals = new String[values.size()];
        for(int i = 0; i < values.size(); i++)
        {
            vals[i] = (String)values.elementAt(i);
        }
        
        return vals;
    }   
           
}

package jet.universe;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

import jet.JResource;
import jet.controls.JetDate;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

/**
 * Class for Universe Report Documents
 */
public class JetUReportDoc extends JetUDocument
{
    /**
     * Time value meaning "not set". The ...TimeString methods show the unknown-date message for 0.
     */
    public static final long DEFAULT_TIME = 0;

    public JetString file = new JetString(this, "File");
    public JetString type = new JetString(this, "Type");
    public JetString queryName = new JetString(this, "QueryName");
    public JetString author = new JetString(this, "Author");
    public JetDate lastModifiedTime = new JetDate(this, "Last_Modified_Time");
    public JetDate lastRunTime = new JetDate(this, "Last_Run_Time");
    public JetDate lastPrintTime = new JetDate(this, "Last_Print_Time");
    public JetString keywords = new JetString(this, "Keywords");

    public boolean bDeleteFlag=false;


    public JetUReportDoc(){}


    /**
     * All three times are milliseconds since the epoch, as taken by java.util.Date. Pass
     * DEFAULT_TIME when a time is unknown.
     */
    public JetUReportDoc(String strName, String strDesc, String strFile
        , String strType, String strQueryName, String strAuthor
        , String strKeywords, long lastModifiedTime
        , long lastRunTime, long lastPrintTime)
    {
        super(strName, strDesc);

        setFile(strFile);
        setType(strType);
        setQueryName(strQueryName);
        setAuthor(strAuthor);
        setKeywords(strKeywords);
        setLastModifiedTime(lastModifiedTime);
        setLastRunTime(lastRunTime);
        setLastPrintTime(lastPrintTime);


    }

    public String getFile()
    {
        return file.get();
    }

    public void setFile(String strFile)
    {
        file.set(strFile);
    }

    public String getType()
    {
        return type.get();
    }

    public void setType(String strType)
    {
        type.set(strType);
    }

    public String getQueryName()
    {
        return queryName.get();
    }

    public void setQueryName(String strQueryName)
    {
        queryName.set(strQueryName);
    }

    public String getAuthor()
    {
        return author.get();
    }

    public void setAuthor(String strAuthor)
    {
        author.set(strAuthor);
    }

    public long getLastModifiedTime()
    {
        return lastModifiedTime.get();
    }

    /**
     * get the last modified time as a formatted string
     * @return the formatted time, or an "unknown" message when not set
     */
    public String getLastModifiedTimeString()
    {
        long value = getLastModifiedTime();
        // Zero means the time was never recorded. Any other value is formatted in the default
        // locale's default date-time style.
        return value == 0L ? JResource.getMessage("ReportDateUnknown")
            : DateFormat.getDateTimeInstance().format(new Date(value));
    }

    /**
     * sets the last modified time
     * @param lastModifiedTime  in milliseconds
     */
    public void setLastModifiedTime(long lastModifiedTime)
    {
        this.lastModifiedTime.set(lastModifiedTime);
    }

    public long getLastRunTime()
    {
        return lastRunTime.get();
    }

    /**
     * get the last run time as a formatted string
     * @return the formatted time, or an "unknown" message when not set
     */
    public String getLastRunTimeString()
    {
        long value = getLastRunTime();
        // Same rule as the modified time: 0 gives the unknown-date message.
        return value == 0L ? JResource.getMessage("ReportDateUnknown")
            : DateFormat.getDateTimeInstance().format(new Date(value));
    }

    /**
     * sets the last run time
     * @param lastRunTime  in milliseconds
     */
    public void setLastRunTime(long lastRunTime)
    {
        this.lastRunTime.set(lastRunTime);
    }

    public long getLastPrintTime()
    {
        return lastPrintTime.get();
    }

    /**
     * get the last print time as a formatted string
     * @return the formatted time, or an "unknown" message when not set
     */
    public String getLastPrintTimeString()
    {
        long value = getLastPrintTime();
        // Same rule as the modified time: 0 gives the unknown-date message.
        return value == 0L ? JResource.getMessage("ReportDateUnknown")
            : DateFormat.getDateTimeInstance().format(new Date(value));
    }

    /**
     * set the last print time
     * @param lastPrintTime  in milliseconds
     */
    public void setLastPrintTime(long lastPrintTime)
    {
        this.lastPrintTime.set(lastPrintTime);
    }


    public String getKeywords()
    {
        return keywords.get();
    }

    public void setKeywords(String strKeywords)
    {
        keywords.set(strKeywords);
    }


    public void setDeleteFileFlag(boolean bFlag)
    {
        this.bDeleteFlag = bFlag;
    }

    /**
     * delete this document and remove from the parent
     * @return true if successful, false otherwith
     */
    public boolean delete(boolean bDeleteFile) throws SecurityException
    {
        // The parent must be a JetUDocFolder. Its universe supplies the directory that the stored
        // file name is relative to.
        JetUDocFolder parentNode = (JetUDocFolder)getParent();

        if (bDeleteFile){
            // The file name is appended directly to the universe path, so path "/data/" and file
            // "a.rep" give "/data/a.rep".
            String strFileName = parentNode.getUniverse().getFilePath() + getFile();

            File rptFile = new File(strFileName);
            // A missing file is skipped. The entry is removed from the folder in every case, and
            // the method always returns true.
            if (rptFile.exists())
                rptFile.delete();
        }

        //remove from parent node
        parentNode.remove(this);
        return true;
    }

    /**
     * get the locator of the parent folder
     * @return the locator of the parent folder
     */
    public String getPath()
    {
        return ((JetUDocFolder)getParent()).getLocator();
    }

    /**
     * get URI locator of the document, like "/Report Documents/aa.rep"
     * @return URI locator of the document
     */
    public String getLocator()
    {
        return getPath() + "/" + getName();
    }


    public boolean isMatch(String strFind, boolean bIgnoreCase
        , boolean bInName, boolean bInKeywords)
    {
        boolean bMatch = false;

        // The name is tried first. Keywords are searched only when the name did not match, and an
        // empty keyword string never matches.
        if (bInName)
            bMatch = super.isMatch(strFind, bIgnoreCase);
        if (!bMatch)
            if (bInKeywords && !getKeywords().equals(""))
                bMatch = WildcardMatcher.matchWildcard(getKeywords(), strFind, bIgnoreCase);

        return bMatch;
    }

    /**
     * return the string of the document in the format of the universal
     * resource locator
     * @return the string of the document in the format of the universal
     *      resource locator
     */
    public String toString()
    {
        return getLocator();
    }

    public String getInstancePrefix()
    {
        return "ReportDoc";
    }

    /**
     * Fixed index for each property name, returned by getIndecialMap and shared by all instances.
     */
    private static final java.util.HashMap nameIdx = new java.util.HashMap(10);
    static
    {
        // Indecies for JetUReportDoc:
        nameIdx.put("Last_Run_Time", new Integer(0));
        nameIdx.put("Name", new Integer(1));
        nameIdx.put("Keywords", new Integer(2));
        nameIdx.put("Description", new Integer(3));
        nameIdx.put("QueryName", new Integer(4));
        nameIdx.put("File", new Integer(5));
        nameIdx.put("Last_Modified_Time", new Integer(6));
        nameIdx.put("Last_Print_Time", new Integer(7));
        nameIdx.put("Author", new Integer(8));
        nameIdx.put("Type", new Integer(9));
    };

    public java.util.HashMap getIndecialMap(){ return nameIdx; }
}

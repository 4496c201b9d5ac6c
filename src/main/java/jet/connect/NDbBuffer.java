/*
 * Extends DbBuffer with a buffer that is read back from a file, plus per-column blob files. The
 * file constructor opens the file read-write, makes page 0 the lastPage and keeps the end offset.
 * Read then loads that page and marks the buffer finished. getBinaryStream pulls blob bytes from
 * the column's RAFile in blobFiles. closeBlobFile closes those files, the buffer file and the
 * files in descToBlobFiles.
 */
package jet.connect;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.dataengine.util.DSLog;
import jet.util.RAFile;

public class NDbBuffer extends DbBuffer
{
	private final DSLog logger = DSLog.getDSLog(getClass().getName());
    /**
     * Set only by the one-argument constructor; getBlobTable reads its descToBlobFiles.
     */
    private DbBuffer        parent;
    private Hashtable       blobFiles;
    /**
     * End position that Read restores as currentEnd.
     */
    private int             endOffset;

    public NDbBuffer(DbBuffer parent)
    {
        this.parent=parent;
    }
    
    public NDbBuffer(DbRecordModel rec,File f,Hashtable ht,int offset) throws IOException
    {
        super(rec, ht);        
        file=f;
        bufFile=new RAFile(f,"rw");
        lastPage=new DbPage(this,0);
        endOffset=offset;
    }
    
    public NDbBuffer(DbRecordModel record, Hashtable blobs)
    {
        // The superclass gets a new empty table, and the caller's table is kept only as blobFiles.
        super(record, new Hashtable());
        blobFiles=blobs;
    }

    public NDbBuffer(DbRecordModel record, Hashtable blobs, int capacity) 
    {
        super(false, record, blobs, 0, capacity, 0);
        blobFiles=blobs;
    }

    /**
     * Relies on the file constructor, which sets lastPage, bufFile and endOffset.
     */
    public void Read() throws IOException
    {
        lastPage.readFromFile(bufFile);
        currentEnd=endOffset;
        finish();
        setNeedWaitFetch(false);
    }
 
    public Hashtable getBlobTable()
    {
        return parent.descToBlobFiles;
    }
    
    @Override
    public InputStream getBinaryStream(int idx) throws SQLException
    {
        DbColDesc cd=getColDesc(idx);
        ByteArrayInputStream bias=null;
	    RAFile f=null;
	    if (cd!=null)
	        f=(RAFile)blobFiles.get(cd);
	    if (f!=null)
	    	try
        	{
                // Each blob is read at the file's current position as an int length followed by
                // that many bytes; a column with no descriptor or no file returns null.
                int len=f.readInt();
        	    byte buf[]=new byte[len];
        	    f.read(buf);
        	    bias=new ByteArrayInputStream(buf);
        	}
        	catch(IOException ex)
        	{
        	    throw new SQLException(ex.getMessage());        	    
        	}
        return bias;
    }
    
    public void closeBlobFile() 
    {
        if (blobFiles!=null)
        {
            for(Enumeration enu=blobFiles.keys();enu.hasMoreElements();)
            {
                DbColDesc desc=null;
                RAFile f=null;
        	
        	    desc=(DbColDesc)enu.nextElement();
        	    f=(RAFile)blobFiles.get(desc);
        	    if (f!=null)
        	        try
                    {
        	            // A close failure is ignored here so the remaining blob files still get
        	            // closed.
        	            f.close();
                    } catch (IOException e)
                    {
                    }
            }
            blobFiles.clear();
        }
        
        try {
            bufFile.close();
            if (descToBlobFiles!=null)
            {
                for(Enumeration enu=descToBlobFiles.elements();enu.hasMoreElements();)
                {
                    ((RAFile)enu.nextElement()).close();
                }
            }
        } catch (IOException e) 
        {
            logger.debug("when close file occur error:"+e.getMessage());
        }
    }
}

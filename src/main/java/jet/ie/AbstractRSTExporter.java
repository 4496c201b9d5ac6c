/*
 * Base for writers of RST result-set files. Setters collect the output file name, communicators,
 * per-dataset report info, attach info, the catalog path and NLS managers, and the subclass's
 * saveRSTFile writes them out. zipFile can then replace the written file with a one-entry zip
 * archive of the same name, built through temporary files in the disk store from auxInfo. clear
 * drops all collected state, after which the exporter cannot be used again.
 */
package jet.ie;

import com.mirevo.resstore.OutOfSpaceException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.util.FileUtil;

/**
 * AbstractRSTExporter is a general framework to write the rst files.
 */
public abstract class AbstractRSTExporter implements RSTExporter
{
	/**
	 * Header tag and version values written into RST files.
	 */
	public static final byte[] PJF_TAG = PJFAux.PJF_TAG;
    public static final int PJF_VER_NO = 0x40900;

    public static final long UDTRevNo = 0x1234567890ABCDEFL;
    public static final int UDTVerNo = 0x1122;

    public static final String SUF_STRING = ".rst";

    public static final String WST_SUF = ".wst";

    protected String _fileName;

    protected Hashtable _communicators;
    protected Vector allNLSManagers = new Vector();
    protected Hashtable mainNLSManagerIndices = new Hashtable();

    protected List allNLSMaps = new ArrayList();
    protected String _catalogPath;
    protected Map _mapInfo;
    protected Map _attachInfo;
    protected boolean _isZipRst = false;

    protected RSTWriteTool rstTool = new RSTWriteTool();

    public AbstractRSTExporter(ExportAuxInfo auxInfo){
    	_communicators = new Hashtable();
    	this.auxInfo = auxInfo;
    }
    public abstract void setCommunicators(String panelID, String dataSource, Communicator comm) throws VersionException;

    public void setFileName(String fileName) throws VersionException
    {
        // "out" becomes "out.rst", while "a.rst" and "a.wst" are left unchanged.
        if( !fileName.endsWith(SUF_STRING)&&!fileName.endsWith(WST_SUF))
        {
            fileName = fileName + SUF_STRING;
        }
        _fileName = fileName;
    }

    /**
     * Set the information for each dataset in the report set
     *
     * @param intfs
     */
    public void setReportInfos(Map intfs)
    {
        _mapInfo = intfs;
    }

    /**
     * Set the attach information
     *
     * @param attachInfos
     */
    public void setReportAttachInfos(Map attachInfos)
    {
        _attachInfo = attachInfos;
    }

    /**
     * intend to save the catalog
     */
	public void setCatalogPath(String path) {
		_catalogPath = path;
	}

	public void zipRST(boolean z)
	{
		_isZipRst = z;
	}

	/**
	 * Nulls every collection after clearing it; _mapInfo and _attachInfo must have been set first,
	 * or their clear() calls throw NullPointerException.
	 */
	public void clear() {
		_communicators.clear();
		_communicators = null;
		allNLSManagers.clear();
		allNLSManagers = null;
		mainNLSManagerIndices.clear();
		mainNLSManagerIndices = null;
		allNLSMaps.clear();
		allNLSMaps = null;
		_mapInfo.clear();
		_mapInfo = null;
		_attachInfo.clear();
		_attachInfo = null;
	}
	
	
    protected void zipFile(String fileName) throws IOException, OutOfSpaceException
    {
    	
        // create zip file
    	File zipFile = this.auxInfo.getDiskStore().createTempFile("jrst", ".temp");
    	
        FileOutputStream fio = new FileOutputStream(zipFile);
        ZipOutputStream zo = new ZipOutputStream(fio);
        try
        {
            File fe = new File(fileName);

            ZipEntry zipItem = new ZipEntry(fe.getName());
            // The whole file is read into one buffer, so its length must fit in an int.
            int fSize = (int) fe.length();
            byte[] buf = new byte[fSize];
            try (FileInputStream fi = new FileInputStream(fe)) {
				fSize = fi.read(buf);
			}

            zipItem.setSize(fSize);
            zipItem.setComment(fe.getName());

            zo.putNextEntry(zipItem);

            zo.write(buf, 0, fSize);

            zo.closeEntry();
            
            // The original is deleted before the archive is copied back, which lets the zip take
            // over the same path.
            this.auxInfo.getDiskStore().delete(fe);
        }
       
        finally
        {
        	// The streams are closed before the temp file is reported as updated and copied, so
        	// the copy sees the complete archive.
        	zo.close();
        	fio.close();
        	this.auxInfo.getDiskStore().fileUpdated(zipFile);
        }
        File toFile = this.auxInfo.getDiskStore().createFile(fileName);
        FileUtil.copy(zipFile, toFile);
        this.auxInfo.getDiskStore().fileUpdated(toFile);
        this.auxInfo.getDiskStore().delete(zipFile);
    }

    /**
     * Save the result set file, this is main entrance of the all writing
     * actions
     *
     * @see jet.ie.RSTExporter#saveRSTFile()
     */
    public abstract void saveRSTFile() throws VersionException, JRStopEngineException;

    protected void addNLSManagers(String panelId, Collection managers)
    {
    	if(managers==null)
    	{
    		managers = new ArrayList();
    	}
		// Records the panel's slice of the flat manager list as {start, count}: with 3 managers
		// already stored, adding 2 maps the panel to {3, 2}, i.e. indices 3 and 4. A null
		// collection is treated as empty and gives {size, 0}.
		int start = this.allNLSManagers.size();
		int count = managers.size();
		int[] ret = new int[]{start, count};
		this.mainNLSManagerIndices.put(panelId, ret);
		this.allNLSManagers.addAll(managers);
    }
    
    
    /**
     * the auxInfo
     */
    protected ExportAuxInfo auxInfo;
	
}

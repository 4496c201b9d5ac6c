/*
 * Reads the sections of an RSD file by seeking a random-access input to an offset looked up by
 * section name in address tables, then handing the bytes at that position to RSDTools or a
 * self-loading helper class to parse. The getters assume _raf, _in, _rsdTools, addressTable and
 * _versionNumber are already populated, since nothing in this class assigns them. _versionNumber
 * picks the layout: below 131073 most answers come from _upgradeTool, below 131329 precision comes
 * from _rstLoader and report-set blocks start with an extra int, and permissions exist only from
 * 132864. Several results are cached in fields after the first read. Because every read moves the
 * one shared position of _raf, the seek-then-read getters are synchronized. Read failures are
 * rethrown as VersionException, most of them after logging an error code.
 */
package jet.ie;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.export.ExportAuxInfo;
import jet.ie.io.PJFDataInput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.JRInterruptedException;
import jet.util.RandomInputable;
import jet.util.nls.NLSApplyParam;

/**
 * AbstractRSDLoader defines a general framework for all kind of RSD files.
 */
public abstract class AbstractRSDLoader {

    /**
     * Section names used as keys into address tables that map each section to a Long file offset;
     * most of the readers below look one of them up in addressTable.
     */
    public static final String REPORTNAME = "ReportNames";
    public static final String REPORTINFOS = "ReportInfos";
    public static final String DATASETINFOS = "DatasetInfos";
    public static final String RESULTSETS = "ResultSets";
    public static final String REPORTSETS = "ReportSets";
    public static final String PARAMETERS = "Parameters";

    public static final String UNIVERSE = "Universe";
    public static final String BINDINFO = "BindInfo";
    public static final String INDEXINFO = "IndexInfo";

    public static final String PRECISION = "Precision";

    public static final String PERMISSION = "Permission";
    public static final String CLSINFOS = "CLSInfo";

    public static final String PARAMFORMVALUE = "ParamFormValue";

    public static final String PARAMFORMNAMES = "ParamFormNames";
    
    public static final String LOCALE = "Locale";

    public static final String META_NLS = "MetaNLS";

    protected String _fileName = "";
    /**
     * Shared random-access input; each reader seeks it to a section offset before reading, so its
     * position is meaningful only right after such a seek.
     */
    protected RandomInputable _raf;
    /**
     * getReportSet seeks with _raf and then reads the block through this stream, so it relies on
     * both reading at the same position.
     */
    protected PJFDataInput _in;
    protected RSDTools _rsdTools;

    /**
     * Compared against 131073, 131329 and 132864 to choose between the old and new file layouts.
     */
    protected int _versionNumber;

    /**
     * Filled on the first successful getReportNames call and returned as is afterwards.
     */
    protected String[] _reportNames;

    /**
     * Per-index cache for getReportSet(int); while the array itself is null that method returns
     * null for every index.
     */
    protected JetRptReportSet[] jrReportSet;

    /**
     * Keyed by Integer report index, each value a Vector; read only for files at version 131073 or
     * above.
     */
    protected Hashtable _dataSetInfo;

    protected JetUUniverse _universe;

    /**
     * Panel offsets are keyed by Integer index, report-set offsets by the index as a String, and
     * addressTable by section name, all holding Long offsets.
     */
    protected Hashtable reportPanelAddressTable;
    protected Hashtable reportSetAddressTable;
    protected Hashtable addressTable;

    protected Hashtable _reportSet;

    /**
     * Set by getParameters; it stays null when the file flags the parameter section as empty.
     */
    protected Map _parameter;
    /**
     * Keys are plain concatenations of their parts; see getParameterFormValue and
     * getParameterFormNames for the exact layout.
     */
    protected Map _parameterFormValue = new Hashtable();
    protected Map _parameterFormNames = new Hashtable();

    /**
     * Keyed by Integer report index; read by getRptInfo only for files at version 131073 or above.
     */
    protected Hashtable _rptInfos;

    protected boolean _isZip;

    protected String _id;
    protected String _flag;
    
    /**
     * Keyed by the length-prefixed string built in getPrecision, each value a Boolean.
     */
    protected Hashtable _precisions;
    protected RSDCLSInfos _clsInfos;
    protected RSDPermissions _permissions;
    
    protected Locale _locale = null;

    //for NLS
    protected NLSApplyParam nlsApplyParam;
    /**
     * Pairs of strings from readMetaNLS, combined with _locale in getNLSApplyParam.
     */
    protected Hashtable metaNLS;
    
    protected List NLSFiles = new ArrayList();
    
    protected UpgradeToV8RsdUtil _upgradeTool;
    
    protected IV7ResultSetReader rstReader;
    protected RSTLoadControler _rstLoader = null;

    /**
     * 0x1000 is 4096.
     */
    protected int bufferSize = 0x1000;
    
    protected ExportAuxInfo auxInfo;
    public AbstractRSDLoader(ExportAuxInfo auxInfo){
    	this.auxInfo = auxInfo;
    }
    public abstract void openFile() throws VersionException;

    protected abstract void loadHeader() throws VersionException;

    public int getVersionNumber() {
        return _versionNumber;
    }

    public String getUserID() {
        return _id;
    }

    public synchronized String[] getReportNames() throws VersionException {

        // Only the first call seeks and reads; if it fails the IOException is logged and wrapped,
        // the cache stays null, and the next call tries again.
        if( _reportNames == null )
        {
            Long add = (Long) addressTable.get(REPORTNAME);
            try
            {
                _raf.seek(add.longValue());
                _reportNames = _rsdTools.loadReportNames(_raf);
            }
            catch (IOException e)
            {
                if( JRLog.isError(2))
                    JRLog.error(2, 2407307, e);
                throw new VersionException(407307, e);
            }

        }
        return _reportNames;
    }

    /**
     * Load the report panel information for the report wrapper.These info are
     * named of the report panel, and information of report and other link to the
     * different report set.
     *
     * @return the report info table
     * @throws VersionException
     */
    protected Hashtable loadRptInfo() throws VersionException {
        // Not cached here, so every call seeks back to the REPORTINFOS section and parses it
        // again.
        Long add = (Long) addressTable.get(REPORTINFOS); 
        try{
            _raf.seek(add.longValue());
            return _rsdTools.loadRptInfo(_raf);
        }catch( IOException e){
            if( JRLog.isError(2))
                JRLog.error(2, 2407309, e);
            throw new VersionException(407309, e);
        }
    }



    /**
     * Load information about the link to reportset for the report panel
     *
     * @throws VersionException
     */
    public synchronized Map getRptInfo(int index) throws VersionException {
        // Old files are answered by the upgrade tool; newer files look the index up in _rptInfos,
        // which gives null for an index with no entry.
        if (_versionNumber < 131073)
        {
            return _upgradeTool.getReportInfo(index);
        }
        else
        {
            Integer key = new Integer(index);
            return (Map) _rptInfos.get(key);
        }
    }

    public synchronized Vector getDataSetInfo(int index) throws VersionException {

        // Same version split as getRptInfo, here over _dataSetInfo.
        if (_versionNumber < 131073)
        {
            return _upgradeTool.getDataSetInfo(index);
        }
        else
        {
            Integer key = new Integer(index);
            return (Vector) _dataSetInfo.get(key);
        }
    }

    protected Hashtable loadDataSetInfo() throws VersionException {

        Long add = (Long) addressTable.get(DATASETINFOS);
        try {
            _raf.seek(add.longValue());
            return _rsdTools.loadDataSetInfo(_raf);
        } catch (IOException e) {
            if( JRLog.isError(2))
                JRLog.error(2, 2407313, e);
            throw new VersionException(407313, e);
        }
    }

    /**
     * The old-format branch always returns or throws, so everything after it runs only for version
     * 131073 or above.
     */
    public synchronized String[][] getBindInfo(int index, String name) throws VersionException {
        if (_versionNumber < 131073)
        {
            try
            {
                return _upgradeTool.getBindInfo(index, name);
            }
            catch (SQLException e)
            {
                if( JRLog.isError(2))
                    JRLog.error(2, 2407314, e);
                // An SQLException from the upgrade tool is reported with the same code as a read
                // failure on the new-format path.
                throw new VersionException(407314, e);
            }
        }
        Long add = (Long) addressTable.get(BINDINFO);
        try {
            _raf.seek(add.longValue());
            // The whole BINDINFO table is parsed again on every call and only the entry under
            // RSDTools.getKey(index, name) is kept; a missing key returns null.
            Map bindInfo = _rsdTools.loadBindInfo(_raf);
            return (String[][]) bindInfo.get(_rsdTools.getKey(index, name));
        } catch (IOException e) {
            if( JRLog.isError(2))
                JRLog.error(2, 2407314, e);
            throw new VersionException(407314, e);
        }
    }

    public synchronized Map getParameters() throws VersionException {
        if (_parameter == null) {
            long add = ((Long) addressTable.get(PARAMETERS)).longValue();
            try {
                _raf.seek(add);
                // A leading true flag marks the section as empty; the method returns null without
                // setting _parameter, so each such call seeks and reads the flag again.
                if( _raf.readBoolean() ) {//means the parameter info is null;
                    return null;  
                }
                _parameter = _rsdTools.loadparameter(_raf, this._versionNumber);
            } catch (IOException e) {
                if( JRLog.isError(2))
                    JRLog.error(2, 2407312, e);
                throw new VersionException(407312, e);
            }
        }
        return _parameter;
    }
    
    public String[] getParameterFormValue(int index, String rptName, String dsName, String pname)
    {
        String[] result = null;
        if (this._parameterFormValue != null)
        {
            // The key is the four parts joined with no separator, e.g. index 2, "R", "D" and "p"
            // give "2RDp", so the map must have been filled with keys built the same way.
            String key = index + rptName + dsName + pname;
            result = (String[])this._parameterFormValue.get(key);
        }
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "Load information for RSD, getParameterFormValue, index: " + index
                            + " reportName: " + rptName + " paramName: " + pname);
            JRLog.trace(6, "return parameterFormValue: " + Arrays.toString(result));
        }
        return result;
    }
    
    /**
     * Parses the PARAMFORMVALUE section as a map of strings through NLSFiles; the result is what
     * getParameterFormValue looks keys up in.
     */
    protected Map readParameterFormValue()  throws VersionException 
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "invoke readParameterFormValue() in RSD Loader.");
        }
        return  this.NLSFiles(PARAMFORMVALUE);
        
    }
    
    public String[] getParameterFormNames(int index, String rptName)
    {
        String[] result = null;
        if (this._parameterFormNames != null)
        {
            // Index 0 and report name "Sales" give the key "0Sales".
            String key = index + rptName;
            result = (String[])this._parameterFormNames.get(key);
        }
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "Load information for RSD, getParameterFormNames, index: " + index
                            + " reportName: " + rptName);
            JRLog.trace(6, "return getParameterFormNames: " + Arrays.toString(result));
        }
        return result;
    }

    /**
     * Same reader as readParameterFormValue, applied to the PARAMFORMNAMES section.
     */
    protected Map readParameterFormNames()  throws VersionException 
    {
        if (JRLog.isTrace(6))
        {
            JRLog.trace(6, "invoke readParameterFormNames() in RSD Loader.");
        }
        return  this.NLSFiles(PARAMFORMNAMES);
        
    }
    
    /**
     * Shared by both parameter-form readers; it seeks to the named section and parses it as a
     * string map, wrapping an IOException without logging it.
     */
    private Map NLSFiles(String name) throws VersionException
    {
        long add = ((Long)this.addressTable.get(name)).longValue();
        try
        {
            this._raf.seek(add);
            
            return this._rsdTools.loadMapInfoForStrings(this._raf);
        }
        catch (IOException e)
        {
            throw new VersionException(e);
        }
    }

    /**
     * Reads the precision table in the form that getPrecision looks up by its length-prefixed key.
     */
    protected Hashtable getPrecisions() throws VersionException {
        try {
            new Hashtable();
            Long adds = (Long) this.addressTable.get(PRECISION);
            _raf.seek(adds.longValue());
            return _rsdTools.readPrecision(_raf);
        } catch (IOException e) {
            throw new VersionException(e);
        }
    }

    public synchronized boolean getPrecision(String dname, String ubvName) throws
            VersionException {
        // Below 131329 the answer comes from the matching communicator in _rstLoader instead of
        // the stored table.
        if (_versionNumber < 131329)
        {
            return _rstLoader.getCommunicator(dname, ubvName).isHighPrecision();
        }
        else{
            // Each name is prefixed with its length, so "ab"+"c" gives "2ab1c" and "a"+"bc" gives
            // "1a2bc", and the two pairs never share a key.
            String key = dname.length() + dname + ubvName.length() + ubvName;
            return ( (Boolean) _precisions.get(key)).booleanValue();
        }
    }

    /**
     * RSDCLSInfos reads its own data from the CLSINFOS offset; a new instance is built on every
     * call.
     */
    protected RSDCLSInfos getClsInfos() throws VersionException {
        try {
            Long adds = (Long) this.addressTable.get(CLSINFOS);
            _raf.seek(adds.longValue());
            RSDCLSInfos cls;
            cls = new RSDCLSInfos();
            cls.load(_raf);
            return cls;
        } catch (IOException e) {
            throw new VersionException(e);
        }
    }
    /**
     * get the cls info for specified report and specified user.
     * @param pID
     * @param userId
     */
    public synchronized CLSInfo getCLSInfos(int pID, String userId)
    {
    	// Returns null when no CLS info was stored in _clsInfos.
    	if(this._clsInfos==null)
    	{
    		return null;
    	}
    	return this._clsInfos.getClsInfo(pID, userId);
    }
    
    protected synchronized RSDPermissions getPermissions() throws VersionException
    {
        try {
        	if(JRLog.isTrace(6))
        	{
        		JRLog.trace(6, "RSD Loader load permissions.");
        	}
        	
        	// Files older than 132864 have no permission section, so null is returned and
        	// getBLPermissions then yields null.
        	if(this._versionNumber >= 132864)
        	{
            Long adds = (Long) this.addressTable.get(PERMISSION);
            _raf.seek(adds.longValue());
            RSDPermissions permissions;
            permissions = new RSDPermissions();
                // The version is passed in before load reads from the current position.
                permissions.setVersion(this._versionNumber);
            permissions.load(_raf);
            	if(JRLog.isTrace(6))
            	{
            		JRLog.trace(6, "Permissions are loaded.");
            	}
            return permissions;
        	}
            else
            {
            	if(JRLog.isTrace(6))
            	{
            		JRLog.trace(6, "RSD version is smaller than DUCATI, nothing will be loaded.");
            	}
            	return null;
            }
        } catch (IOException e) {
            throw new VersionException(e);
        }
    }

    /**
     * Get business layer permissions.
     * @param pID
     * @param dsName
     * @param ubvName
     * @return null if no permissions are found.
     * */
    public String[] getBLPermissions(int pID, String dsName, String ubvName) throws VersionException
    {
    	String[] result = null;
    	if(this._permissions!=null)
    	{
    		// Needs the universe as well as the stored permissions, so this may trigger the
    		// subclass's getUniverse.
    		result = this._permissions.getPermissions(this.getUniverse(), pID, dsName, ubvName);
    	}
    	if(JRLog.isTrace(6))
    	{
    		JRLog.trace(6, "RSD Loader, getBLPermissions.");
    		JRLog.trace(6, "permission:" + pID + ", dataSourceName:" + dsName + ", ubvName:" + ubvName);
    		// Trace output joins the array with commas, e.g. {"a","b"} logs "a,b".
    		StringBuffer ssb = new StringBuffer();
    		if(result!=null)
    		{
	    		for(int i = 0; i < result.length; i++)
	    		{
	    			if(i > 0){
	    				ssb.append(',');
	    			}
	    			ssb.append(result[i]);
	    		}
    		}
    		else
    		{
    			ssb.append("null array");
    		}
    		JRLog.trace(6, "return values: " + ssb.toString());
    	}
    	return result;
    }
    
    public abstract JetUUniverse getUniverse() throws VersionException;

    /**
     * Load the report wrapper for a specific index, the index indicate report
     * wrapper that is managed in the wrapper hashtable
     *
     * @throws VersionException
     */
    protected JetRptReportSet getReportSet(int rptIndex, boolean isFromPanelSection) throws VersionException {
        // Old files read index 0 from its panel block after skipping one int; any other index is
        // read from its panel block only when isFromPanelSection is true, otherwise it comes from
        // the upgrade tool. New files are located by the index as a String key.
        JetRptReportSet result = new JetRptReportSet();

        if (_versionNumber < 131073)
        {
            try
            {
                if (rptIndex == 0)
                {
                    Integer n = new Integer(0);
                    long add = ((Long) reportPanelAddressTable.get(n)).longValue();

                    _raf.seek(add);
                    // The leading int is skipped through _raf here, while the new-format branch
                    // skips its int through _in.
                    _raf.readInt();

                    result = (JetRptReportSet)_rsdTools.loadSelfContainPanelToReportSet(_in).get(0);
                    return result;

                }
                else
                {
                    Integer n = new Integer(rptIndex);
                    long add = ((Long) reportPanelAddressTable.get(n)).longValue();

                    _raf.seek(add);
                    if (isFromPanelSection)
                    {
                        result = (JetRptReportSet)_rsdTools.loadSelfContainPanelToReportSet(_in).get(0);
                    }
                    else
                    {
                        result = _upgradeTool.getReportSet(rptIndex);
                    }
                    return result;
                }

            }
            catch(JRInterruptedException e)
            {
                if( JRLog.isError(2))
                    JRLog.error(2, 2407306, e);
                throw e;
            }
            catch (Exception e)
            {
                if( JRLog.isError(2))
                    JRLog.error(2, 2407306, e);
                throw new VersionException(407306, e);
            }
        } else
        {
            Integer rptID = new Integer(rptIndex);
            Long add = (Long) reportSetAddressTable.get(String.valueOf(rptID));
            try
            {
                _raf.seek(add.longValue());
                // older files keep a size int before the block
                if(this._versionNumber < 131329)
                {
                	_in.readInt();
                }
                result = _rsdTools.loadRptReportSet(_in);
                return result;
            }
            catch(JRInterruptedException e)
            {
                if( JRLog.isError(2))
                    JRLog.error(2, 2407306, e);
                throw e;
            }
            catch (Exception e)
            {
                if( JRLog.isError(2))
                    JRLog.error(2, 2407306, e);
                throw new VersionException(407306, e);
            }
        }
    }

    /**
     * Builds each index at most once, passing false so old-format indices other than 0 come from
     * the upgrade tool. Every returned set, including a new one, gets refer() and is marked as
     * cached.
     */
    public synchronized JetRptReportSet getReportSet(int rptIndex) throws VersionException {
        if (jrReportSet != null)
        {
            if (jrReportSet[rptIndex] == null)
            {
                jrReportSet[rptIndex] = getReportSet(rptIndex, false); //for self-contain panel, no need to read from the panel section.
                //mark this report set as cached
                jrReportSet[rptIndex].setCached(true);
            }
            jrReportSet[rptIndex].refer();
            return jrReportSet[rptIndex];
        }
        else
        {
            return null;
        }
    }

    /**
     * Get the locale
     *
     * @return the locale object
     */
    public Locale getLocale()
    {
        return _locale;
    }

    /**
     * Read the NLS information, pack and return as the NLSApplyParam object.
     */
    public synchronized NLSApplyParam getNLSApplyParam()
    {
        // Built at most once; while metaNLS or _locale is still null this returns null and stores
        // nothing, so a later call can still build it.
        if (nlsApplyParam != null)
        {
            return nlsApplyParam;
        }
        else if(metaNLS != null && _locale != null)
        {
            RSDNLSDictionary dictionary = new RSDNLSDictionary(metaNLS, _locale);
            nlsApplyParam = new NLSApplyParam();
            nlsApplyParam.setDictionary(dictionary);
            nlsApplyParam.setLocale(_locale);
            return nlsApplyParam;
        }
        return null;
    }


    public abstract void clear() throws IOException, OutOfSpaceException;

    /**
     * Reads from the current position, so the caller must seek first; the layout is an int count
     * followed by that many pairs of UTF key and long offset, e.g. count 2 yields two entries.
     */
    protected Hashtable readAddressTable() throws VersionException {
        try {
            Hashtable table = new Hashtable();
            int size = _raf.readInt();
            for (int i = 0; i < size; i++) {
                String key = _raf.readUTF();
                Long add = new Long(_raf.readLong());
                table.put(key, add);
            }
            return table;
        } catch (IOException e) {
            if( JRLog.isError(2))
                JRLog.error(2, 2407303, e);
            throw new VersionException(407303, e);
        }
    }

    /**
     * Two hops: the named entry points at a long, that long points at the sub-table, which holds
     * an int count and then UTF key and long offset pairs. It returns null when the name has no
     * entry.
     */
    protected Hashtable readSubBlockAddressTableH(String AddBlockName) throws
            VersionException {
        try {
            Long adds = (Long) this.addressTable.get(AddBlockName);
            if (adds == null) return null;

            long addSubBlocks = adds.longValue();

            _raf.seek(addSubBlocks);
            long add = _raf.readLong();

            _raf.seek(add);
            int itemNumber = _raf.readInt();
            // This local table shadows the addressTable field, which stays unchanged.
            Hashtable addressTable = new Hashtable(itemNumber);

            for (int i = 0; i < itemNumber; i++) {
                String sKey = _raf.readUTF();
                Long lAdd = new Long(_raf.readLong());
                addressTable.put(sKey, lAdd);
            }

            return addressTable;

        } catch (IOException e) {
            if( JRLog.isError(2))
                JRLog.error(2, 2407304, e);
            throw new VersionException(407304, e);
        }
    }

    protected Locale readLocale() throws VersionException
    {
    	Long add = (Long) this.addressTable.get(LOCALE);
        try {
            _raf.seek(add.longValue());

            // The cast to Locale can fail as well as the read, which is why the handler below
            // catches every Exception.
            Locale locale = (Locale)_rsdTools.readSerializable(_raf);
            
            if(JRLog.isTrace(6))
            {
	            String s = locale==null?"null":locale.toString();
	            JRLog.trace(6, "The locale which is read from RSD is " + s + ".");
            }
            return locale;
        }
        catch (Exception e)
        {
            if( JRLog.isError(2))
                JRLog.error(2, e);
            throw new VersionException(e);
        }
    }

    /**
     * Layout: a flag for whether the section was written, a flag for content, an int count, then
     * for each entry a presence flag and the key and value, each a flag followed by a UTF string.
     * Null is returned when either leading flag is false.
     */
    protected Hashtable readMetaNLS() throws VersionException
    {
        Long add = (Long) this.addressTable.get(META_NLS);

        try {
            _raf.seek(add.longValue());
            Hashtable metaNLS = null;
            boolean metaNLSbeLoaded = _raf.readBoolean();
            if(metaNLSbeLoaded){
	            boolean hasContent = _raf.readBoolean();
	            if(hasContent){
	                metaNLS = new Hashtable();
	                int size = _raf.readInt();
	                for(int i = 0; i < size; i++)
	                {
	                    boolean j = _raf.readBoolean();
	                    if(j)
	                    {
	                        String v1 = null, v2 = null;
	                        j = _raf.readBoolean();
	                        if(j)
	                        {
	                            v1 = _raf.readUTF();
	                        }
	                        j = _raf.readBoolean();
	                        if(j)
	                        {
	                            v2 = _raf.readUTF();
	                        }
	                        // An entry missing its key or its value is read past but not stored,
	                        // so the map can hold fewer entries than the count.
	                        if(v1!=null && v2!=null)
	                        {
	                            metaNLS.put(v1, v2);
	                        }
	                    }
	                }
	            }
            }
            if(JRLog.isTrace(6))
            {
	            String s = metaNLS==null?"null":"with size "+metaNLS.size();
	            JRLog.trace(6, "The meta NLS which is read from RSD is " + s + ".");
            }
            return metaNLS;
        }
        catch (IOException e)
        {
            if( JRLog.isError(2))
                JRLog.error(2, e);
            throw new VersionException(e);
        }
    }

}

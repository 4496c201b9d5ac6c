/*
 * Reads a result file whose header carries the "DHTML Result With PLS" flag, and serves its parts
 * to the rest of the program by dataset key. openFile checks the header and reads the address
 * table, which maps section names to byte offsets. It then seeks to each section to load key maps
 * (dataset aliases, result-set file names, dataset states, NLS resource names) and other sections,
 * gating some of them on the header's version number. The getters turn a header level and a name
 * into a key through RSDTools.getKey, and several follow _datasetMapping before looking the key
 * up. Permission tables and record indexes load lazily on first request. Every public method is
 * synchronized because they all move the position of the one shared RAFile.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.group.pls.PLSObj;
import jet.dataengine.api.group.pls.PLSProcessor;
import jet.export.ExportAuxInfo;
import jet.ie.io.PJFDataInput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.FileUtil;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.NLSResourceBundleManager;
import jet.util.RAFInputStream;
import jet.util.RAFile;

/**
 * The fields this class uses but does not declare, such as _raf, _in, addressTable,
 * _versionNumber, _isZip and NLSFiles, come from AbstractRSDLoader; openFile fills them.
 */
public class PRSDLoadControler extends AbstractRSDLoader {

    /**
     * Key names used in the address table: DATASETSTATE and RESOURCE_KEY are looked up directly,
     * while DATAPERMTAB and RECORDINDEXS name sub-block address tables.
     */
    public static final String DATASETSTATE = "dataSetState";
    public static final String DATAPERMTAB = "dataPermTab";
    public static final String RECORDINDEXS = "recordIndex";
    private static final String RESOURCE_KEY = "resource";

    public static final String NLSRESOURCE = "NLSResource";

    /**
     * Null until the first getDataPermTab or getRecordIndexs call; after that they map a dataset
     * key to the PLSObj loaded from the matching address map below.
     */
    private Hashtable dataPermTabs, recordIndexs;
    private Hashtable dataPermTabAddresses, recordIndexAddresses;
    /**
     * resultSetFileNames maps a resolved dataset key to a file name under _rsdTools.tempPath;
     * dataSetStates maps a key to an Integer state.
     */
    private Map resultSetFileNames, dataSetStates;
    private String universePath;

    /**
     * Maps a dataset key to another key; getResultSet, getCLSInfos and getBindInfo follow it until
     * they reach a key with no entry, so the chain must not loop back on itself.
     */
    public Map _datasetMapping;
    protected IndexInfos _indexInfo;
    protected File _file;

    private String resourceValue;
    private Map nlsResourceNames;

    /**
     * Only prepares the RSDTools helper, rooted at the result file's folder; no I/O happens until
     * openFile is called.
     */
    public PRSDLoadControler(String fileName, ExportAuxInfo auxInfo) {
        super(auxInfo);
        _file = new File(fileName);
        _rsdTools = new RSDTools(_file.getParent(), auxInfo);
        _fileName = fileName;
        _reportSet = new Hashtable();
        // _isZip has not been read yet here, so openFile sets the compression again once the
        // header is loaded.
        _rsdTools.setCompression(_isZip, bufferSize);
        nlsResourceNames = new Hashtable();
    }

    @Override
    public synchronized void openFile() throws VersionException {
        try {
            _raf = new RAFile(_fileName, "r");
            _in = new PJFDataInput(new RAFInputStream(_raf));
            loadHeader();
            // The stream needs the version before any versioned section is decoded through _in.
            _in.setVersion(_versionNumber);
            _rsdTools.setCompression(_isZip, bufferSize);
            // The long after the header is the offset of the address table; the dataset mapping is
            // stored inline right after it and is read before jumping there.
            long mappingOffset = _raf.readLong();
            _datasetMapping = _rsdTools.loadMapInfoForString(_raf);
            _raf.seek(mappingOffset);
            addressTable = readAddressTable();
            // The report names must be known before the report-set cache array can be sized to
            // match them.
            _reportNames = getReportNames();
            jrReportSet = new JetRptReportSet[_reportNames.length];
            reportSetAddressTable = readSubBlockAddressTableH("ReportSets");
            dataPermTabAddresses = readSubBlockAddressTableH(DATAPERMTAB);
            recordIndexAddresses = readSubBlockAddressTableH(RECORDINDEXS);
            resultSetFileNames = loadMapFromAddress("ResultSets");
            _raf.seek(((Long) addressTable.get(RESOURCE_KEY)).longValue());
            resourceValue = _raf.readUTF();

            // Only older layouts store NLS resource names here; at exactly 132944 and from 133120
            // up the map stays empty and getUniverse loads catalog-level NLS data instead.
            if ((_versionNumber < 132944)
                    || ((_versionNumber > 132944) && (_versionNumber < 133120))) {
                nlsResourceNames = loadMapFromAddress(NLSRESOURCE);
            }
            _raf.seek(((Long) addressTable.get(DATASETSTATE)).longValue());
            dataSetStates = _rsdTools.loadMapInfoForInteger(_raf);
            _raf.seek(((Long) addressTable.get("Universe")).longValue());
            // The file stores a universe name relative to the result file's folder; for
            // /data/r.rst with a stored "u.cat" this gives /data/u.cat.
            universePath = _file.getParent() + File.separator + _raf.readUTF();
            _precisions = getPrecisions();
            _clsInfos = getClsInfos();
            _permissions = getPermissions();
            _indexInfo = loadIndexInfo();
            _parameter = getParameters();
            _rptInfos = loadRptInfo();
            _dataSetInfo = this.loadDataSetInfo();
            // Parameter-form values and names, the locale and meta NLS exist only from the
            // versions tested here; older files leave those fields as they were.
            if (_versionNumber >= 131841) {
                _parameterFormValue = readParameterFormValue();
                _parameterFormNames = readParameterFormNames();
            }
            if (_versionNumber >= 131888 || _versionNumber == 131845) {
                _locale = readLocale();
            }
            if (_versionNumber >= 133120) {
                metaNLS = readMetaNLS();
            }
        } catch (FileNotFoundException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407315, e);
            }
            throw new VersionException(407315, new Object[] { _fileName }, e);
        } catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407303, e);
            }
            throw new VersionException(407303, e);
        }
    }

    /**
     * Two-step indirection: the address-table entry for str points at a long, and that long is the
     * real offset of the string map.
     */
    private Map loadMapFromAddress(final String str) throws VersionException {
        Map map = new Hashtable();
        try {
            _raf.seek(((Long) addressTable.get(str)).longValue());
            long offset = _raf.readLong();
            _raf.seek(offset);
            map = _rsdTools.loadMapInfoForString(_raf);
        } catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407319, e);
            }
            throw new VersionException(407323, e);
        }
        return map;
    }

    /**
     * Resolves the key through the mapping chain, so with A to B and B to C a request for A reads
     * the result set stored under C.
     */
    public synchronized ResultSet getResultSet(int headerLevel, String setName)
            throws VersionException {
        String finframeCount = _rsdTools.getKey(headerLevel, setName);
        String tmpCode = "";
        // follow the dataset mapping chain to the final key
        while (_datasetMapping.containsKey(finframeCount)) {
            tmpCode = (String) _datasetMapping.get(finframeCount);
            finframeCount = tmpCode;
        }
        finframeCount = _rsdTools.tempPath + File.separator
                + ((String) resultSetFileNames.get(finframeCount));
        if ((finframeCount == null) || (finframeCount.length() <= 0))
            throw new VersionException(407304);
        try {
            // The result set is read from its own file through a new RAFile, leaving the shared
            // _raf position untouched.
            RAFile raf = new RAFile(finframeCount, "r");
            PJFDataInput in = new PJFDataInput(new RAFInputStream(raf));
            return _rsdTools.loadResultSet(in, _versionNumber, _flag);
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407304, e);
            }
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407304, e);
            }
            throw new VersionException(407304, e);
        }
    }

    @Override
    public synchronized JetUUniverse getUniverse() throws VersionException {

        if (_universe != null) {
            return _universe;
        }

        try {
            _universe = JetUUniverse.LoadNoCache(universePath);
            _universe.setFullFileName(new File(universePath));
            if (_locale != null) {
                // The seek and readUTF leave the shared file position just past the stored
                // universe path, where loadCatalogLevelNLS then reads through _in, which wraps the
                // same RAFile.
                if ((_versionNumber == 132944) || (_versionNumber >= 133120)) {
                    _raf.seek(((Long) addressTable.get("Universe")).longValue());
                    _raf.readUTF();

                    JFieldValueNLSManager[] loadedNLSFiles = _rsdTools
                            .loadCatalogLevelNLS(_in, new File(universePath)
                                    .getParent()
                                    + File.separator, NLSFiles);
                    if (loadedNLSFiles != null) {
                        // Only the first loaded NLS manager is merged into the manager for the
                        // current locale.
                        _universe.getNLSManager(_locale).putContents(
                                loadedNLSFiles[0]);
                    }
                } else {
                    String folderForNLSFile = new File(universePath)
                            .getParent() + File.separator;
                    // Each resource name is resolved against the result file's folder, and the
                    // locale's files are looked up from that bundle path.
                    for (Iterator iter = nlsResourceNames.values().iterator(); iter
                            .hasNext();) {
                        String resourceName = (String) iter.next();
                        String bundleFilePath = this._file.getParent() + File.separator
                                + resourceName;
                        Collection resourceFileCll = NLSResourceBundleManager
                                .getNLSResourcePrefixToFileMapping(
                                        new File(bundleFilePath), _locale)
                                .values();
                        for (Iterator iterator = resourceFileCll.iterator(); iterator
                                .hasNext();) {
                            List nlsFiles = (List) iterator
                                    .next();
                            for (int i = 0; i < nlsFiles.size(); i++) {
                                File nlsFile = (File) nlsFiles.get(i);
                                // Each existing file is copied into the universe folder and
                                // recorded in NLSFiles, so clear() can delete those copies later.
                                if (nlsFile.exists()) {
                                    File f = new File(folderForNLSFile
                                            + nlsFile.getName());
                                    auxInfo.getDiskStore().fileUpdated(f);
                                    FileUtil.copy(nlsFile, f);
                                    auxInfo.getDiskStore().fileUpdated(f);
                                    NLSFiles.add(f.getAbsolutePath());
                                    if (JRLog.isTrace(6)) {
                                        JRLog
                                                .trace(
                                                        6,
                                                        "A nls property file "
                                                                + f.getName()
                                                                + " is copied to the catalog folder.");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            return _universe;
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407305, e);
            }
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407305, e);
            }
            throw new VersionException(407305, e);
        }
    }

    /**
     * Unlike getResultSet, the key is not passed through _datasetMapping; a key with no stored
     * state fails on unboxing and surfaces as a VersionException.
     */
    public synchronized int getDataSetStatus(int header, String code)
            throws VersionException {
        try {
            code = _rsdTools.getKey(header, code);
            return ((Integer) dataSetStates.get(code)).intValue();
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407307, e);
            }
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407307, e);
            }
            throw new VersionException(407307, e);
        }
    }

    /**
     * Loads every permission table on the first call. Returns null for a key that has no table,
     * and the key is not passed through _datasetMapping.
     */
    public synchronized PLSObj getDataPermTab(int header, String code)
            throws VersionException {
        PLSObj rtnVal = null;
        if (dataPermTabs == null)
            loadDataPermTabs();
        code = _rsdTools.getKey(header, code);
        rtnVal = (PLSObj) dataPermTabs.get(code);
        return rtnVal;
    }

    /**
     * Same lazy pattern as getDataPermTab, reading from the record-index address map instead.
     */
    public synchronized PLSObj getRecordIndexs(int header, String code)
            throws VersionException {
        PLSObj rtnVal = null;
        if (recordIndexs == null)
            loadRecordIndexs();
        code = _rsdTools.getKey(header, code);
        rtnVal = (PLSObj) recordIndexs.get(code);
        return rtnVal;
    }

    @Override
    public synchronized JetRptReportSet getReportSet(int index)
            throws VersionException {
        if (jrReportSet != null) {
            if (jrReportSet[index] == null) {
                jrReportSet[index] = getReportSet(index, false);
                jrReportSet[index].setCached(true);
            }
            jrReportSet[index].refer();
            // The path and full file name point at the universe folder on every call, not at the
            // result file's folder.
            String folder = new File(universePath).getParent();
            jrReportSet[index].setPath(folder);
            jrReportSet[index].setFullFileName(folder + File.separator
                    + jrReportSet[index].getInstName());
            return jrReportSet[index];
        }
        return null;
    }

    @Override
    public synchronized CLSInfo getCLSInfos(int header, String dataSetName) {
        if (_clsInfos == null)
            return null;
        String key = _rsdTools.getKey(header, dataSetName);
        String tmpCode = "";
        while (_datasetMapping.containsKey(key)) {
            tmpCode = (String) _datasetMapping.get(key);
            key = tmpCode;
        }
        return (CLSInfo) ((Hashtable) _clsInfos.getSrc()).get(key);
    }

    /**
     * Runs once from openFile; getIndexInfo only returns the stored result.
     */
    private IndexInfos loadIndexInfo() throws VersionException {
        Long offset = ((Long) addressTable.get("IndexInfo"));
        try {
            _raf.seek(offset.longValue());
            IndexInfos rtnVal = new IndexInfos();
            rtnVal.setInfos(_rsdTools.loadIdxInfoForVrctor(_raf));
            return rtnVal;
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407318, e);
            }
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407318, e);
            }
            throw new VersionException(407322, e);
        }
    }

    public synchronized IndexInfos getIndexInfo() throws VersionException {
        return _indexInfo;
    }

    @Override
    public synchronized String[][] getBindInfo(int header, String code)
            throws VersionException {
        String[][] rtnVal = null;
        Long offset = (Long) addressTable.get("BindInfo");
        try {
            _raf.seek(offset.longValue());
            Hashtable bindInfo = _rsdTools
                    .loadBindInfo(_raf);
            code = _rsdTools.getKey(header, code);
            String tmpCode = "";
            while (_datasetMapping.containsKey(code)) {
                tmpCode = (String) _datasetMapping.get(code);
                code = tmpCode;
            }
            rtnVal = (String[][]) bindInfo.get(code);
        } catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407314, e);
            }
            throw new VersionException(407314, e);
        }
        return rtnVal;
    }

    /**
     * Seeks to each recorded address in turn and lets PLSProcessor read one table from there,
     * using the disk store of auxInfo.
     */
    private void loadDataPermTabs() throws VersionException {
        try {
            Enumeration keys = this.dataPermTabAddresses.keys();
            this.dataPermTabs = new Hashtable();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                _raf.seek(((Long) this.dataPermTabAddresses.get(key))
                        .longValue());
                this.dataPermTabs.put(key, PLSProcessor.load(_raf,
                        this.auxInfo.getDiskStore()));
            }
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407316, e);
            }
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407316, e);
            }
            throw new VersionException(407320, e);
        }
    }

    /**
     * Mirrors loadDataPermTabs for the record-index sub-block; it has its own error codes.
     */
    private void loadRecordIndexs() throws VersionException {
        try {
            this.recordIndexs = new Hashtable();
            Enumeration keys = this.recordIndexAddresses.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                _raf.seek(((Long) this.recordIndexAddresses.get(key))
                        .longValue());
                this.recordIndexs.put(key, PLSProcessor.load(_raf,
                        this.auxInfo.getDiskStore()));
            }
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407317, e);
            }
            throw e;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407317, e);
            }
            throw new VersionException(407321, e);
        }
    }

    @Override
    protected void loadHeader() throws VersionException {
        try {
            this._flag = this._raf.readUTF();
            // Any other flag means the file is not of this format, and it is rejected before
            // anything else is read.
            if (!this._flag.equals("DHTML Result With PLS")) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2407315);
                }
                throw new VersionException(407319);
            }
            this._versionNumber = this._raf.readInt();
            this._raf.readLong();
            this._raf.readUTF();
            if (this._versionNumber >= 131329) {
                this._isZip = this._raf.readBoolean();
                this._id = this._raf.readUTF();
            } else {
                // Older files have no compression flag, so they are treated as uncompressed.
                this._isZip = false;
            }
        } catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407302, e);
            }
            throw new VersionException(407302, e);
        }
    }

    @Override
    public synchronized void clear() throws IOException {
        this._rsdTools = null;
        this._reportNames = null;
        this._universe = null;
        if (this.addressTable != null) {
            this.addressTable.clear();
            this.addressTable = null;
        }
        if (this.reportSetAddressTable != null) {
            this.reportSetAddressTable.clear();
            this.reportSetAddressTable = null;
        }
        if (this.resultSetFileNames != null) {
            this.resultSetFileNames.clear();
            this.resultSetFileNames = null;
        }
        this.universePath = null;
        if (this._permissions != null)
            this._permissions.clear();
        if (this._precisions != null)
            this._precisions.clear();
        if (this._clsInfos != null)
            this._clsInfos.clear();
        if (this.dataSetStates != null)
            this.dataSetStates.clear();
        if (this._datasetMapping != null)
            this._datasetMapping.clear();
        if (this.recordIndexAddresses != null)
            this.recordIndexAddresses.clear();
        if (this.dataPermTabAddresses != null)
            this.dataPermTabAddresses.clear();
        if (this.dataPermTabs != null)
            this.dataPermTabs.clear();
        if (this.recordIndexs != null) {
            this.recordIndexs.clear();
        }
        if (nlsApplyParam != null) {
            this.nlsApplyParam = null;
        }
        if (metaNLS != null) {
            this.metaNLS = null;
        }
        // Removes through the disk store the NLS files that getUniverse copied into the universe
        // folder, skipping any that no longer exist.
        if (NLSFiles != null) {
            for (int i = 0; i < NLSFiles.size(); i++) {
                String f = (String) NLSFiles.get(i);
                File file = new File(f);
                if (file.exists()) {
                    this.auxInfo.getDiskStore().delete(file);
                }
            }
            NLSFiles.clear();
            NLSFiles = null;
        }

        // The shared file is closed last, after every table that was read from it has been
        // released.
        if (this._raf != null)
            this._raf.close();
    }
}

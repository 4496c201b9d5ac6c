package jet.ie;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.export.ExportAuxInfo;
import jet.ie.io.PJFDataOutput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.RAFile;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.meta.MetaNLSKit;

/**
 * Collects report, data set, binding, permission and NLS data through setters, and subclasses then
 * write it through raf. Each save method writes one section at the current position and returns
 * the offset where that section starts, so the caller can record it.
 */
public abstract class AbstractRSDExporter {

    /**
     * the suffix string of the RSD saving format.
     * It's ".rsd"
     *
     */    
    public static final String SUF_STRING = ".rsd";

    public final static String COMPANY_CLAIM = "Copyright (c) 1998, Example Vendor, Inc.  All rights reserved.";

    public static final String REPORTNAMES = "ReportNames";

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

    /**
     * Current version of RSD implementation.
     *
     */
    protected final static int versionNumber = 0x00020800;

    /**
     * The RSD file name.
     *
     * here, the whole file name is the file name with the suffix.
     */
    protected String _fileName;

    /**
     * The names of the report contained in the RSD file.
     *
     */
    protected String[] _reportNames;

    /**
     * The report information, keyed by the index of the report.
     */
    protected Hashtable _rptInfos = new Hashtable();

    /**
     * The data sets contained in the RSD file, keyed by the index
     * of the data set.
     *
     */
    protected Hashtable _dataSetInfos = new Hashtable();

    protected Hashtable _resultSets = new Hashtable();

    protected JetUUniverse _universe;

    protected Hashtable _rptReportSet = new Hashtable();

    protected Map _parameter;

    protected Hashtable _bindInfo = new Hashtable();

    protected Hashtable _CLSInfos = new Hashtable();

    protected Hashtable _permissions = new Hashtable();

    protected Hashtable _precisions = new Hashtable();

    protected Hashtable _parameterFormValue = new Hashtable();

    protected Hashtable _parameterFormNames = new Hashtable();

    protected Locale locale = null;

    protected JFieldValueNLSManager nlsManager = null;

    protected NLSApplyParam nlsApplyParam ;

    protected int bufferSize = 4096;

    protected boolean _isZip;

    protected String _id;

    protected RSDTools _rsdTools;

    protected PJFDataOutput raf;

    protected RAFile rafFile;

    protected ExportAuxInfo auxInfo;

    /**
     * Only stores the aux info. raf and _rsdTools stay unset here, and subclasses must assign them
     * before any save method or keyed setter runs.
     */
    public AbstractRSDExporter(ExportAuxInfo eai) {
        this.auxInfo = eai;
    }

    /**
     * Set the name of new RSD file to be generated.
     *
     * @param fileName indicate the new RSD's name.
     */
    public void setFileName(String fileName) {
        // Appends .rsd unless the name already ends with it, so "sales" becomes "sales.rsd" and
        // "sales.rsd" is unchanged. The check is case-sensitive, so "sales.RSD" becomes
        // "sales.RSD.rsd". A null name throws NullPointerException.
        _fileName = fileName.endsWith(SUF_STRING) ? fileName : fileName
                + SUF_STRING;
    }

    /**
     * Set the names of sub-reports.
     *
     * @param names the name string array of sub-reports.
     */
    public void setReportNames(String[] names) {
        _reportNames = names;
    }

    /**
     * Set the data source information of one sub-reports.
     *
     * @param order the order of one sub-report.
     * @param info the data source information of the specified
     *             sub-report.
     */
    public void setRptInfos(int order, Map info) {
        // A later call with the same order replaces the earlier info.
        _rptInfos.put(new Integer(order), info);
    }

    /**
     * Set the information of one data set.
     *
     * @param order the order of one data set.
     * @param sqls the information of this data set.
     */
    public void setDataSetinfos(int order, Vector sqls) {
        _dataSetInfos.put(new Integer(order), sqls);
    }

    /**
     * Set the universe.
     */

    public void setUniverse(JetUUniverse uu) {
        _universe = uu;
    }

    /**
     * Set the result set of one data set.
     *
     * @param order the order of the specified data set.
     * @param key the key of the result set.
     * @param rs the result set of the specified data set.
     */
    public void setResultSet(int order, String key, ResultSet rs) {
        // _rsdTools must already be assigned because it builds the combined key from order and
        // key. The same applies to setBindInfo and setCLSInfos.
        String k = _rsdTools.getKey(order, key);

        _resultSets.put(k, rs);
    }

    /**
     * Set the report set of one sub-report.
     *
     * @param order the order of the specified sub-report.
     * @param set the report set of the sub-report.
     */
    public void setRptSet(int order, JetRptReportSet set) {
        _rptReportSet.put(new Integer(order), set);
    }

    /**
     * Set the parameters of all the sub-reports.
     *
     * @param map contains all the parameters of all the sub-reports.
     */
    public void setParameter(Map map) {
        _parameter = map;
    }

    /**
     * Set the binding information of one data set.
     *
     * @param order the order of the specified data set.
     * @param key the key of the specified binding information.
     * @param value the binding information of the specified
     *              data set.
     */
    public void setBindInfo(int order, String key, String[][] value) {
        String k = _rsdTools.getKey(order, key);

        _bindInfo.put(k, value);
    }

    public void setUserID(String str) {
        _id = str;
    }

    public void setCLSInfos(int order, String key, CLSInfo clsInfo) {
        String k = _rsdTools.getKey(order, key);
        _CLSInfos.put(k, clsInfo);
    }

    /**
     * Builds a three-level table that maps order to data source name, then to BL name, then to
     * properties. Repeating a triple replaces the earlier properties. Null properties throw,
     * because Hashtable rejects null values.
     */
    public void setBLPermissions(int order, String dsName, String blName,
            String[] properties) {

        // The joined property list is built only when trace level 6 is on, so the loop costs
        // nothing otherwise.
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "Perpare information for save RSD, setBLPermissions");

            JRLog.trace(6, "Permission: " + order + ", DataSourceName: "
                    + dsName + ", UbvName: " + blName);

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < properties.length; i++) {
                if (i > 0)
                    sb.append(',');
                sb.append(properties[i]);
            }

            JRLog.trace(6, "qualify display names: " + sb.toString());
        }

        Hashtable p = (Hashtable) _permissions.get(order);

        if (p == null) {
            // if the name space is not exist, then create it.
            p = new Hashtable();
            _permissions.put(order, p);
        }

        // add the universe table.
        Hashtable universeTable = (Hashtable) p.get(dsName);
        if (universeTable == null) {
            universeTable = new Hashtable();
            p.put(dsName, universeTable);
        }

        universeTable.put(blName, properties);
    }

    public void setPrecision(String buName, String fdName, boolean prec) {
        // The length prefixes keep keys distinct where plain concatenation would merge them:
        // ("ab","c") gives "2ab1c" and ("a","bc") gives "1a2bc".
        String key = buName.length() + buName + fdName.length() + fdName;

        _precisions.put(key, new Boolean(prec));
    }

    public void setParameterFormValue(int order, String rptName, String group,
            String fdName, String[] values) {

        if (JRLog.isTrace(6)) {
            JRLog.trace(
                    6,
                    "perpare information for save RSD, setParameterFormValue, index: "
                            + order + " reportName: " + rptName
                            + " paramName: " + fdName + " paramValues: "
                            + Arrays.toString(values));
        }

        // The key is a plain concatenation, e.g. order 2 with report "R", group "G" and field "F"
        // gives "2RGF". A later call with the same key replaces the values.
        String key = order + rptName + group + fdName;

        _parameterFormValue.put(key, values);
    }

    public void setParameterFormNames(int order, String rptName, String[] names) {

        if (JRLog.isTrace(6)) {
            JRLog.trace(
                    6,
                    "perpare information for save RSD, setParameterFormNames, index: "
                            + order + " reportName: " + rptName
                            + " paramFormNames: " + Arrays.toString(names));
        }

        // For example, order 2 with report "R" gives the key "2R".
        String key = order + rptName;

        _parameterFormNames.put(key, names);
    }

    public void hasToZip(boolean zip) {
        _isZip = zip;
    }

    /**
     * Save the specified Locale.
     *
     * @param locale the specified Locale, may be null.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "The locale which is set to RSD Exporter is "
                    + ((locale == null) ? "null" : locale.toString()) + ".");
        }

    }

    /**
     * Save the item needed by NLS.
     *
     * @param param
     */
    public void setNLSApplyParam(NLSApplyParam param) {
        this.nlsApplyParam = param;

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "The NLSApplyParam which is set to RSD Exporter is "
                    + ((param == null) ? "null" : param.toString()) + ".");
        }
    }

    /**
     * Set the catalog level NLS manager.
     *
     * @param m the catalog level NLS manager.
     */
    public void setNLSManager(JFieldValueNLSManager m) {
        nlsManager = m;
        if (JRLog.isTrace(6)) {
            JRLog.trace(
                    6,
                    "The catalog level NLS manager which is set to RSD Exporter is "
                            + ((m == null) ? "null" : m.toString()) + ".");
        }
    }

    /**
     * Save the RSD.
     *
     * @throws VersionException various version exception.
     * here be sure to set all the parameters.
     */
    public abstract void write() throws VersionException, JRStopEngineException;

    /**
     * Save the bind information.
     *
     */
    public long saveBindInfo() throws VersionException {

        try {
            long start = System.currentTimeMillis();

            long off = raf.getPosition();

            _rsdTools.writeBindInfo(raf, _bindInfo);

            // Logs the byte length of the section just written and the milliseconds spent writing
            // it.
            JRLog.trace(5, 2407221,
                    String.valueOf(raf.getPosition() - off));
            JRLog.trace(5,
                    2407222,
                    String.valueOf(System.currentTimeMillis() - start));
            return off;

        } catch (IOException e) {

            if (JRLog.isError(2))
                JRLog.error(2,
                        2407207, e);

            // Only IOException is wrapped here, so runtime failures from writeBindInfo propagate
            // as they are.
            throw new VersionException(
                    407207, e);
        }
    }

    /**
     * Save the parameters.
     *
     * @return the offset of parameter object in the RSD
     */
    public long saveParameter() throws VersionException {
        try {
            long off = raf.getPosition();

            // This flag is inverted relative to saveMetaNLS: true here means no parameter map
            // follows.
            if (_parameter == null) {
                raf.writeBoolean(true);
            } else {
                raf.writeBoolean(false);
                _rsdTools.writeParameter(raf, _parameter);
            }

            return off;

        } catch (IOException e) {
            if (JRLog.isError(2))
                JRLog
                        .error(
                                2,
                                2407212,
                                e);

            throw new VersionException(
                    407212, e);
        }
    }

    /**
     * Save the data set information.
     *
     */
    public long saveDataSetInfos() throws VersionException {

        try {

            long start = System.currentTimeMillis();

            long off = raf.getPosition();

            _rsdTools.writeDataSetInfo(raf, _dataSetInfos);

            JRLog.trace(5, 2407223,
                    String.valueOf(raf.getPosition() - off));
            JRLog.trace(5,
                    2407224,
                    String.valueOf(System.currentTimeMillis() - start));

            return off;

        } catch (JRInterruptedException irs) {

            if (JRLog.isError(2))
                JRLog.error(2,
                        2407206, irs);

            // Rethrown unwrapped so an interruption reaches the caller as itself. Every other
            // failure becomes a VersionException with code 407206.
            throw irs;

        } catch (Exception e) {

            if (JRLog.isError(2))
                JRLog.error(2,
                        2407206, e);

            throw new VersionException(
                    407206, e);
        }
    }

    /**
     * Save the report set.
     *
     */
    protected long saveReportSets() throws VersionException {

        // here, give a hashtable to record the offset of report set.
        // the key is the order of the report. The long is the offset of
        // a report in the RSD.
        try {

            long start = System.currentTimeMillis();

            // Section layout: an 8-byte pointer to the address table, then every report set, then
            // the table itself. The returned offset points at that pointer, not at the first
            // report set.
            long off = raf.getPosition();

            // Maps the report order, as a decimal string, to the byte offset where that report set
            // starts; e.g. order 3 becomes key "3".
            Hashtable prsOrder = new Hashtable();

            // here, reserve an place for storing the address table
            raf.writeLong(0);

            // Hashtable enumeration order is not fixed, so readers must find report sets through
            // the address table, not by their sequence in the file.
            Enumeration enu = _rptReportSet.keys();

            while (enu.hasMoreElements()) {
                Integer rr = (Integer) enu.nextElement();

                prsOrder.put(String.valueOf(rr.intValue()), new Long(raf
                        .getPosition()));
                JetRptReportSet repStruc = (JetRptReportSet) _rptReportSet
                        .get(rr);
                _rsdTools.writeReportSet(raf, repStruc);

            }

            // if the above snip has write the report, then
            // here write the offset of the report.
            long addressTable = writeAddressTableH(prsOrder);

            // Records the end of the section so that, after the pointer is patched, later sections
            // append here instead of overwriting report data.
            long cur = raf.getPosition();

            // here, move to the former position, and then write the offset of
            // the report.
            raf.seek(off);
            raf.writeLong(addressTable);

            // return to he offset. to write the other object.
            raf.seek(cur);

            JRLog.trace(5, 2407225,
                    String.valueOf(raf.getPosition() - off));
            JRLog.trace(5,
                    2407226,
                    String.valueOf(System.currentTimeMillis() - start));

            return off;

        } catch (JRInterruptedException irs) {
            if (JRLog.isError(2))
                JRLog.error(2,
                        2407208, irs);

            throw irs;

        } catch (Exception e) {

            if (JRLog.isError(2))
                JRLog.error(2,
                        2407208, e);

            throw new VersionException(
                    407208, e);
        }
    }

    /**
     * Save the report information.
     *
     */
    public long saveRptInfos() throws VersionException {

        try {

            long off = raf.getPosition();

            _rsdTools.writeRptInfo(raf, _rptInfos);

            return off;

        } catch (JRInterruptedException irs) {

            if (JRLog.isError(2))
                JRLog.error(2,
                        2407205, irs);

            throw irs;

        } catch (Exception e) {

            if (JRLog.isError(2))
                JRLog.error(2,
                        2407205, e);

            throw new VersionException(
                    407205, e);
        }
    }

    protected abstract long saveUniverse() throws VersionException;

    protected abstract long saveIndexInfo() throws VersionException;

    protected abstract long saveResultSets() throws VersionException;

    public long savePrecision() throws VersionException {
        try {
            long off = raf.getPosition();

            _rsdTools.writePrecision(raf, _precisions);

            return off;

        } catch (JRInterruptedException e) {
            // Interruptions pass through unchanged. Other failures are wrapped without an error
            // code or log entry, unlike the numbered save methods.
            throw e;
        } catch (Exception e) {
            throw new VersionException(e);
        }
    }

    public long savePermisions() throws VersionException {
        try {
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "Saving RSD permissions.");
            }
            long off = raf.getPosition();

            RSDObject rr = new RSDPermissions();

            rr.setSrc(_permissions);

            rr.save(raf);

            return off;

        } catch (JRInterruptedException e) {
            throw e;
        } catch (Exception e) {
            throw new VersionException(e);
        }
    }

    public long saveCLSInfos() throws VersionException {
        try {
            long off = raf.getPosition();

            RSDObject rrc = new RSDCLSInfos();
            rrc.setSrc(_CLSInfos);
            rrc.save(raf);

            return off;

        } catch (JRInterruptedException e) {
            throw e;
        } catch (Exception e) {
            throw new VersionException(e);
        }
    }

    /**
     * Save the report names.
     */
    public long saveReportNames() throws VersionException {
        try {
            long off = raf.getPosition();

            _rsdTools.writeReportNames(raf, _reportNames);

            return off;

        } catch (JRInterruptedException irs) {
            if (JRLog.isError(2))
                JRLog.error(2,
                        2407203, irs);

            throw irs;

        } catch (Exception e) {
            if (JRLog.isError(2))
                JRLog.error(2,
                        2407203, e);

            throw new VersionException(
                    407203, e);
        }
    }

    /**
     * Save the parameter form value.
     *
     * @return the offset of parameter form value in the RSD
     */
    protected long saveParameterFormValue() throws VersionException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "invoke saveParameterFormValue() in RSD Exporter.");
        }
        // Shares the string-to-string-array writer with saveParameterFormNames. Both return the
        // section start offset.
        return saveStringStringArrayMap(_parameterFormValue);
    }

    /**
     * Save the parameter form names.
     *
     * @return the offset of parameter form name in the RSD
     */
    protected long saveParameterFormNames() throws VersionException {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "invoke saveParameterFormNames() in RSD Exporter.");
        }
        return saveStringStringArrayMap(_parameterFormNames);
    }

    /**
     * Save the locale.
     *
     * @return the offset of locale in the RSD file.
     */
    protected long saveLocale() throws VersionException {
        try {
            long off = raf.getPosition();
            _rsdTools.writeSerializable(raf, locale);
            return off;
        } catch (IOException e) {
            throw new VersionException(e);
        }
    }


    protected long saveStringStringArrayMap(Map map) throws VersionException {
        try {
            long off = raf.getPosition();
            _rsdTools.saveMapInfoForStrings(raf, map);
            return off;
        } catch (JRInterruptedException e) {
            throw e;
        } catch (Exception e) {
            throw new VersionException(e);
        }
    }

    protected long saveMetaNLS() throws VersionException {
        try {
            long off = raf.getPosition();
            // Layout: a boolean for whether NLS applies, which is false when there is no param or
            // the NLS model is 2. Next comes a boolean for whether meta is non-null, then an int
            // count. Each item has a presence flag followed by a flag-and-UTF pair for item[0] and
            // for item[1].
            if (nlsApplyParam == null) { // if no NLS is used
                raf.writeBoolean(false);
            } else if (nlsApplyParam.getNLSModel() == 2) {
                raf.writeBoolean(false);
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "The NLS is disabled.");
                }
            } else {
                raf.writeBoolean(true);
                Collection reportSets = _rptReportSet.values();
                int size = reportSets.size();
                JetRptReportSet[] sets = new JetRptReportSet[size];
                reportSets.toArray(sets);
                // Report sets are passed in Hashtable value order.
                List meta = MetaNLSKit.getNLS(sets, _universe, nlsApplyParam);
                if (meta == null) {
                    raf.writeBoolean(false);
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "Meta NLS is null.");
                    }
                } else {
                    raf.writeBoolean(true);
                    raf.writeInt(meta.size());
                    for (int i = 0; i < meta.size(); i++) {
                        // Only the first two elements are written, so each non-null item needs a
                        // length of at least 2.
                        String[] item = (String[]) meta.get(i);
                        if (item == null) {
                            raf.writeBoolean(false); // the item is null
                        } else {
                            raf.writeBoolean(true); // the item is not null

                            if (item[0] == null)
                                raf.writeBoolean(false); // the first tag is null
                            else {
                                raf.writeBoolean(true); // the first tag is not null
                                raf.writeUTF(item[0]); // the first tag
                            }

                            if (item[1] == null)
                                raf.writeBoolean(false); // the second tag is null
                            else {
                                raf.writeBoolean(true); // the second tag is not null
                                raf.writeUTF(item[1]); // the second tag
                            }
                        }
                    }
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6, "Meta NLS with size " + meta.size() + " is written.");
                    }
                }
            }
            return off;
        } catch (IOException e) {
            throw new VersionException(e);
        }
    }

    /**
     * Write the hash table.
     *
     */
    public long writeAddressTableH(Hashtable t) throws VersionException {

        try {

            long off = raf.getPosition();

            // first, write the size of the address table.
            // for use of reading the table,
            Enumeration enu = t.keys();

            int size = t.size();

            raf.writeInt(size);

            while (enu.hasMoreElements()) {

                String tempInt = (String) enu.nextElement();

                long vl = ((Long) t.get(tempInt)).longValue();

                raf.writeUTF(tempInt);

                raf.writeLong(vl);
            }

            return off;

        } catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2,
                        2407202, e);

            throw new VersionException(
                    407202, e);
        }
    }

    /**
     * Clear the exporter's status as initial before exporting.
     *
     * @throws IOException
     */
    public abstract void clear() throws IOException, VersionException;

}

/*
 * Looks up cached results held by a CRDManager for one raw query, in three forms: a detail result
 * set, a cube instance (BV data) and a detail-BV result set. The constructor turns the one given
 * QueryInformation into three lookup keys stored in qrys, and the static index fields pick the
 * slot that each method uses. Every getter follows the same steps: fetch the CRDResult for its
 * slot, generate a data result, take the result set or cube from it, call releaseDataResult, and
 * return null when the manager has no result. Every has-method fetches a result the same way, asks
 * it one question and releases it again.
 */
package jet.dataservice.impl;

import com.mirevo.api.crd.CRDManager;
import com.mirevo.api.crd.CRDResult;
import com.mirevo.api.crd.QueryInformation;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.util.JRLog;

import java.sql.ResultSet;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JCrdDataFactory;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataengine8.olap.core.CubeDataResult;

/**
 * This class is the implementation for CRDDataFactory. From this class, we can get the ResultSet of
 * the raw query from CRD(CRDManager).
 */
public class CRDDataFactoryImpl implements JCrdDataFactory {

    /**
     * Source of every lookup; each getter and has-method calls getCRDResult on it again rather
     * than keeping a result between calls.
     */
    CRDManager crdManager;

    /**
     * Three lookup keys for the same raw query, filled once in the constructor and addressed only
     * through detailIndex, bvIndex and detailBvIndex.
     */
    QueryInformation[] qrys = new QueryInformation[3];

    /**
     * Fixed slots 0, 1 and 2 in qrys; they are never reassigned in the code shown.
     */
    private static int detailIndex = 0;
    private static int bvIndex = 1;
    private static int detailBvIndex = 2;

    /**
     * Used only in trace messages, so that log lines can be matched to the raw query.
     */
    int rawQueryId = -1;

    /**
    * Constructor.
    *
    * @param crdManager an instance of CRDManager.
    * @param qry raw query.
    * @param rawQueryId the raw query id.
    * @param bvName  the name of the bv.
    */
    CRDDataFactoryImpl(CRDManager crdManager, QueryInformation qry, int rawQueryId, String bvName) {
        this.crdManager = crdManager;

        // The detail slot holds the caller's own QueryInformation object, not a copy.
        this.qrys[detailIndex] = qry;
        // The BV key copies the detail key's catalog key, name, data source, parameter values and
        // locale; it differs from the detail-BV key built below only in the fourth constructor
        // argument, true here and false there.
        this.qrys[bvIndex] = new QueryInformation(qry.getCatalogKey(), qry.getName(), 1,
                                                  true, qry.getDataSource(), qry.getParamValues(),
                                                  qry.getLocale());
        qrys[bvIndex].setCube(true);
        qrys[bvIndex].setBVName(bvName);
        // Users, passwords, JDBC URLs and connection info are not constructor arguments, so they
        // are copied from the detail query one by one; the detail-BV key below repeats the same
        // steps.
        qrys[bvIndex].setUsers(qry.getUsers());
        qrys[bvIndex].setPwds(qry.getPwds());
        qrys[bvIndex].setJdbcUrls(qry.getJdbcUrls());
        qrys[bvIndex].setConnectionInfoMap(qry.getConnectionInfos());
        this.qrys[detailBvIndex] = new QueryInformation(qry.getCatalogKey(), qry.getName(),
                1, false, qry.getDataSource(), qry.getParamValues(), qry.getLocale());
        qrys[detailBvIndex].setCube(true);
        qrys[detailBvIndex].setBVName(bvName);
        qrys[detailBvIndex].setUsers(qry.getUsers());
        qrys[detailBvIndex].setPwds(qry.getPwds());
        qrys[detailBvIndex].setJdbcUrls(qry.getJdbcUrls());
        qrys[detailBvIndex].setConnectionInfoMap(qry.getConnectionInfos());

        this.rawQueryId = rawQueryId;
    }

    /**
     * Gets the detail result set from the CRD result of the raw query.
     * @return result set, or null if CRDManager has no result.
     * @throws jet.dataengine.api.DSException an exceiption.
     */
    public ResultSet getResultSet() throws DSException {
        // Timestamps are taken only when level-5 tracing is on. The elapsed time is (end - start)
        // / 1000000 with integer division, so 2,500,000 ns is logged as 2 ms.
        long start = 0;
        long end = 0;
        if (JRLog.isTrace(5)) {
            start = System.nanoTime();
        }
        // No cached result means the method returns null rather than throwing, and the caller must
        // handle that.
        CRDResult crdResult = crdManager.getCRDResult(qrys[detailIndex]);
        ResultSetAdapterRelationData crdData = null;
        if (crdResult != null) {
            try {
                // The detail path asks for a non-cube result (false) and expects a DataResultImpl
                // whose result set is a ResultSetAdapterRelationData; any other type raises
                // ClassCastException, which the catch below wraps.
                DataResultImpl dr = (DataResultImpl)crdResult.generateDataResult(false);
                crdData = (ResultSetAdapterRelationData)dr.getResultSet();
                // The result is released only after its result set has been taken out.
                crdResult.releaseDataResult();
                if (JRLog.isTrace(5)) {
                    end = System.nanoTime();
                    JRLog.trace(5,
                                "CRDDataFactory(ResultSet) get CRDResult by QueryInformation " +
                                qrys[detailIndex] + " raw query id : " + rawQueryId +
                                " Start time(ms): " + (start / 1000000) + " End time:" +
                                (end / 1000000) + " Elapse time:" + ((end - start) / 1000000) +
                                " use detail CRD data!");
                }
            } catch (Exception ex) {

                // Every failure is wrapped as DSException 4176, the same code that the detail-BV
                // and BV paths use.
                throw new DSException(4176, ex);
            }
        }
        return crdData;
    }

    /**
     * Returns whether the crd(card data result can provide result set of the raw query.
     * @return true if the crd can provide the result set.
     */
    public boolean hasResultSet() {
        boolean ret = false;
        // A result is fetched only to ask whether it can give a result set, and it is released
        // right after; a missing result gives false.
        CRDResult crdResult = crdManager.getCRDResult(qrys[detailIndex]);
        if (crdResult != null) {
            ret = crdResult.hasResultSet();
            crdResult.releaseDataResult();
        }
        if (JRLog.isTrace(5)) {
            JRLog.trace(5,
                        "CRDDataFactory(hasResultSet) QueryInformation " + qrys[detailIndex] +
                        " raw query id : " + rawQueryId + " return :" + ret);
        }
        return ret;
    }

    /**
    * Gets the detail result of crd, which is from detail bv.
    *
    * @return result set of crd
     * @throws jet.dataengine.api.DSException if exception occurs.
     */
    public ResultSet getDetailBV() throws DSException {
        long start = 0;
        long end = 0;
        if (JRLog.isTrace(5)) {
            start = System.nanoTime();
        }
        CRDResult crdResult = crdManager.getCRDResult(qrys[detailBvIndex]);
        ResultSetAdapterRelationData crdData = null;
        if (crdResult != null) {
            try {
                DataResultImpl dr = (DataResultImpl)crdResult.generateDataResult(false);
                crdData = (ResultSetAdapterRelationData)dr.getResultSet();
                crdResult.releaseDataResult();
                if (JRLog.isTrace(5)) {
                    end = System.nanoTime();
                    JRLog.trace(5,
                                "CRDDataFactory(DetailBV) get CRDResult by QueryInformation " +
                                qrys[detailBvIndex] + " raw query id : " +
                                rawQueryId + " Start time(ms): " + (start / 1000000) + " End time:" +
                                (end / 1000000) + " Elapse time:" + ((end - start) / 1000000) +
                                " use detail BV data!");
                }
            } catch (Exception ex) {

                throw new DSException(4176, ex);
            }
        }
        return crdData;
    }

    /**
     * Whether there is DetailBV data available.
     * @return true is there is detail cube data.
     */
    public boolean hasDetailBV() {
        boolean ret = false;
        // A null BV name makes this return false without asking the manager. getDetailBV has no
        // such check and queries the manager in any case.
        if (qrys[detailBvIndex].getBVName() != null) {
            CRDResult crdResult = crdManager.getCRDResult(qrys[detailBvIndex]);
            if (crdResult != null) {
                // Detail-BV data is relational, so its availability is checked with hasResultSet,
                // whereas hasBVData below asks hasBVData.
                ret = crdResult.hasResultSet();
                crdResult.releaseDataResult();
            }
            if (JRLog.isTrace(5)) {
                JRLog.trace(5,
                            "CRDDataFactory(hasDetailBV) QueryInformation " + qrys[detailBvIndex] +
                            "CRDResult " + crdResult + " raw query id : " + rawQueryId +
                            " return :" + ret);
            }
        } else {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5,
                            "CRDDataFactory(hasDetailBV) QueryInformation " + qrys[detailBvIndex] +
                            " raw query id : " + rawQueryId + " return :" + ret);
            }
        }
        return ret;
    }

    /**
    * Gets the cube instance.
    *
    * @return cube instance.
    * @throws jet.dataengine.api.DSException if exception occurs.
    */
    public JCubeInstance getBVData() throws DSException {
        long start = 0;
        long end = 0;
        if (JRLog.isTrace(5)) {
            start = System.nanoTime();
        }
        CRDResult crdResult = crdManager.getCRDResult(qrys[bvIndex]);
        JCubeInstance crdCube = null;
        if (crdResult != null) {
            try {
                // The BV path asks for a cube result (true) and casts it to CubeDataResult, unlike
                // the detail paths, which pass false and cast to DataResultImpl.
                CubeDataResult cuDr = (CubeDataResult)crdResult.generateDataResult(true);
                crdCube = cuDr.getBV();
                crdResult.releaseDataResult();
                if (JRLog.isTrace(5)) {
                    end = System.nanoTime();
                    JRLog.trace(5,
                                "CRDDataFactory(BV Data) get CRDResult by QueryInformation" +
                                qrys[bvIndex] + " CubeInstance: " + crdCube + " raw query id : " +
                                rawQueryId + " Start time(ms): " + (start / 1000000) +
                                " End time(ms): " + (end / 1000000) + " Elapse time: " +
                                ((end - start) / 1000000) + " use BV data!");
                }
            } catch (Exception ex) {

                throw new DSException(4176, ex);
            }
        }

        return crdCube;
    }

    /**
     * WHether the crd contains the bv card data available.
     * @return true if crd contains bv data.
     */
    public boolean hasBVData() {
        boolean ret = false;
        // As in hasDetailBV, a null BV name gives false without a lookup, while getBVData still
        // queries the manager.
        if (qrys[bvIndex].getBVName() != null) {
            CRDResult crdResult = crdManager.getCRDResult(qrys[bvIndex]);
            if (crdResult != null) {
                ret = crdResult.hasBVData();
                crdResult.releaseDataResult();
            }
            if (JRLog.isTrace(5)) {
                JRLog.trace(5,
                            "CRDDataFactory(hasBVData) QueryInformation " + qrys[bvIndex] +
                            " CRDResult " + crdResult + " raw query id : " + rawQueryId +
                            " return :" + ret);
            }
        } else {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5,
                            "CRDDataFactory(hasBVData) QueryInformation " + qrys[bvIndex] +
                            " raw query id : " + rawQueryId + " return :" + ret);
            }
        }
        return ret;
    }
}

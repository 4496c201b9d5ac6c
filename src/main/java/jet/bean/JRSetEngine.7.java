package jet.bean;

import com.mirevo.util.JRLog;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DataBlock;
import jet.datastream.Communicator;
import jet.exception.EngingPreinitException;
import jet.export.ExportAuxInfo;
import jet.export.html.HtmlPipeExporter;
import jet.ie.CLSInfo;
import jet.ie.IndexInfos;
import jet.ie.PRSDSaveControler;
import jet.ie.RSDSaveControler;
import jet.ie.RSTExporter;
import jet.ie.RSTExporterFactory;
import jet.ie.VersionException;
import jet.report.JetRptView;
import jet.reportLogic.objectInfo.bursting.BurstingSchema;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportLogic;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.pub.KeyBusinessLogic;
import jet.rptservice.pub.RSDBurstingInfo;
import jet.rptservice.pub.RSDInfo;
import jet.rptservice.util.Tools;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;

public class JRSetEngine implements ReportSetEngineAPI{
	private JREngine RegisterUDO;
	private JetRptReportSet SEDU = null;
	private JRptSetEngine add = null;
	private Object bLoadReportSuccess = new Object();
	Hashtable reportEngines;
	String[] rptNames;
	Vector[] viewNames;
	String rstFilenames[];
	String rsdFilenames[];
	RSTExporter rstSaver[];
	RSDSaveControler rsdSaver[];
	boolean isZip[];
	String burstingRptName;
	ExportAuxInfo eai;

	@Override
	public void initBurstingReportSetEngine(String rptName, String rstFilenames[], boolean isZip[], String rsdFilenames[], boolean isZip1[], String s[], DataBlock adatablock[], boolean flag)
    throws EngingPreinitException, JRScheduleException, JRStopEngineException
    {
        if(JRLog.isTrace(4))
            JRLog.trace(4, toString() + "SCHEDULE_INIT_BURSTINGREPORTSETENGINE, rptName= " + rptName + ", rstFilenames=" + Tools.toString(rstFilenames) + ", rsdFilenames=" + Tools.toString(rsdFilenames));
        synchronized(bLoadReportSuccess)
        {
            // The name is checked before any field is assigned, so a rejected call leaves the
            // previous state in place.
            if(rptName == null || rptName.length() == 0)
                throw new JRScheduleException(2230046, null);
            burstingRptName = rptName;
            this.rstFilenames = rstFilenames;
            this.rsdFilenames = rsdFilenames;
            this.isZip = isZip;
            eai = RegisterUDO.getExportAuxInfo();
            // Errors while creating RST exporters are only logged, so the RSD savers below are
            // still set up; only a JRInterruptedException ends the call here.
            try
            {
                if(rstFilenames != null)
                {
                    rstSaver = new RSTExporter[rstFilenames.length];
                    for(int i = 0; i < rstFilenames.length; i++)
                        rstSaver[i] = RSTExporterFactory.createRSTExporter(1, rstFilenames[i], eai);

                }
            }
            catch(VersionException versionexception)
            {
                JRLog.error(5, versionexception);
            }
            catch(JRInterruptedException jrinterruptedexception)
            {
                // This clause must stay ahead of the Throwable clause; otherwise an interrupt
                // would be logged and swallowed like any other exporter error.
                throw jrinterruptedexception;
            }
            catch(Throwable throwable)
            {
                JRLog.error(5, throwable);
            }
            if(rsdFilenames != null)
            {
                rsdSaver = new RSDSaveControler[rsdFilenames.length];
                for(int j = 0; j < rsdFilenames.length; j++)
                {
                    rsdSaver[j] = new RSDSaveControler(rsdFilenames[j], eai);
                    // The zip flags may be null or shorter than the file list; savers past its end
                    // are not given a flag.
                    if(isZip1 != null && j < isZip1.length)
                        rsdSaver[j].hasToZip(isZip1[j]);
                }

            }
        }
        // Runs outside the lock, so free() can take the lock between the two locked blocks; add is
        // therefore checked again below instead of being assumed set.
        initBurstingReportSetEngine(rptName);
        synchronized(bLoadReportSuccess)
        {
            // Without a set engine no bursting run is requested and reportEngines keeps its
            // earlier value, which may still be null.
            if(add != null)
            {
                // A fresh table drops any ReportEngineAPI instances cached by an earlier
                // initialisation.
                reportEngines = new Hashtable();
                JetRptReport rpt = add.getReportSet().getReport(rptName);
                // One bursting schema is built per entry of s, in the same order; s must not be
                // null when a set engine is present.
                BurstingSchema aburstingschema[] = new BurstingSchema[s.length];
                ReportLogic ireportlogic = ObjectLogicFactory.getReportLogic();
                for(int k = 0; k < aburstingschema.length; k++)
                    aburstingschema[k] = ireportlogic.getBurstingSchema(rpt, s[k]);

                if(!add.requestRunBurstingReport(aburstingschema, adatablock, flag))
                    throw new JRScheduleException(2230044, new String[] {
                        rptName
                    }, null);
            }
            if(rstSaver != null)
                datasetNames();
        }
        if(JRLog.isTrace(4))
            JRLog.trace(4, toString() + "END OF SCHEDULE_INIT_BURSTINGREPORTSETENGINE, rptName= " + rptName + ", rstFilenames=" + Tools.toString(rstFilenames) + ", rsdFilenames=" + Tools.toString(rsdFilenames));
    }
	/**
	 * Returns null while no set engine is loaded or after free().
	 */
	RawDataQueryCreator getRawDataQueryCreator(String communicatorName) throws JRScheduleException {
        if(add != null)
            return add.getRawDataQueryCreator(communicatorName);
        else
            return null;
    }
	@Override
	public ReportEngineAPI getBurstingReportEngineAPI()
    throws JRScheduleException
    {
        // Stays null until initBurstingReportSetEngine has recorded a report name.
        if(burstingRptName != null)
            return getReportEngineAPI(burstingRptName);
        else
            return null;
    }
	/**
	 * Passes the report and view display information to every RST exporter.
	 */
	private boolean datasetNames()
    {
        Object obj = null;
        Object obj1 = null;
        // hashtable maps a report name to rows of {view name, description, view display name};
        // hashtable1 maps it to a single {display name} row. For example, report "r" with views
        // "v1" and "v2" gives two rows in hashtable and one in hashtable1.
        Hashtable hashtable = new Hashtable();
        Hashtable hashtable1 = new Hashtable();
        // viewNames is indexed in step with rptNames, so it must be at least as long. When add is
        // null nothing is collected and every exporter receives empty tables.
        for(int l = 0; add != null && l < rptNames.length; l++)
        {
            String s = rptNames[l];
            JetRptReport rpt = null;
            if(add.getReportSet() != null)
                rpt = add.getReportSet().getReport(s);
            if(rpt != null)
            {
                String as[] = new String[1];
                as[0] = rpt.getDisplayName();
                Vector vector1 = new Vector();
                vector1.add(as);
                hashtable1.put(s, vector1);
                Vector vector2 = viewNames[l];
                Vector vector3 = new Vector();
                // A report with no view list still gets its attach entry but no view-info entry.
                if(vector2 != null)
                {
                    for(int k = 0; k < vector2.size(); k++)
                    {
                        String s1 = (String)vector2.get(k);
                        // {view name, report description, view display name}
                        String as1[] = new String[3];
                        as1[0] = s1;
                        if(rpt.getDescription() != null)
                            as1[1] = rpt.getDescription();
                        else
                            as1[1] = "";
                        // The third column comes from the report's current view for every row, not
                        // from the view named in the first column.
                        JetRptView v_views = rpt.getCurrentViewObject();
                        if(v_views.displayName.get() != null)
                            as1[2] = v_views.displayName.get();
                        else
                            as1[2] = "";
                        vector3.add(as1);
                    }

                    hashtable.put(s, vector3);
                }
            }
        }

        for(int i = 0; i < rstSaver.length; i++)
        {
            // isZip is indexed in step with rstSaver, so it must be at least as long as the RST
            // file list.
            rstSaver[i].zipRST(isZip[i]);
            rstSaver[i].setReportInfos(hashtable);
            rstSaver[i].setReportAttachInfos(hashtable1);
        }

        // Always returns true.
        boolean flag = true;
        if(JRLog.isTrace(4))
            JRLog.trace(4, toString() + "end of SCHEDULE_INIT_RSTSAVER:" + flag);
        return flag;
    }
	
	@Override
	public ReportEngineAPI getReportEngineAPI(String reportName) throws JRScheduleException {
		if(JRLog.isTrace(4)) 
			JRLog.trace(4, toString() + "SCHEDULE_GETREPORTENGINEAPI:" + reportName);
		
		Object obj = null;
		// The table exists only after the bursting initialisation has run with a set engine
		// present.
		if(reportEngines == null)
			throw new JRScheduleException(2230048);
		else {
			obj = reportEngines.get(reportName);
			// Instances are cached per report name, so repeated calls return the same object.
			// Report info is attached only when the instance is created, and only if SEDU holds
			// that report.
			if(obj == null) {
				obj = new ReportEngineAPIImpl(reportName,getView(reportName));
				if(SEDU != null) {
					JetRptReport report = SEDU.getReport(reportName);
					if(report != null)
						((ReportEngineAPIImpl)obj).setReportInfo(EngineToolkit.getReportInformation(report, RegisterUDO.getCatalog()));				
				}
				reportEngines.put(reportName, obj);
			}
		}
		return (ReportEngineAPI)obj;
	}
	
	@Override
	public boolean saveRST() throws Exception {
		// rstSaver must be set. Files are saved in index order, and the first exception stops the
		// rest.
		for(int j = 0; j < rstSaver.length; j++) {
			rstSaver[j].saveRSTFile();
		}
		
		return true;
	}
		
	/**
	 * htmlFileName being non-null marks an open pipe; htmlPipeFinish resets it.
	 */
	String htmlFileName = null;
	Filenames htmlPipeNames = null;
	HtmlPipeExporter exp = null;
	@Override
	public Filenames htmlPipe(String filename, String rptName, HtmlParameter pMap, ExportFinishListener listener) {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, toString() + "htmlPipe :datasourceName is " + filename + ", "+rptName+", "+pMap + ", "+listener);
		}
		JCommunicator comm = null;
		comm =	(JCommunicator)getCommunicator(rptName, null,true);
		// Without a communicator nothing is appended and the pipe state is left unchanged.
		if(comm == null)
			return null;
		// the first call creates the exporter, later calls append to it
		if(htmlFileName ==  null) {
			htmlFileName=filename;
			exp = new HtmlPipeExporter(null, null);
			htmlPipeNames = RegisterUDO.htmlPipe(filename, exp , comm, pMap, listener);
		}else {
			// Later calls pass no file name, parameters or listener, so those given by the first
			// call apply to the whole pipe. The Filenames returned are always the ones from the
			// first call.
			RegisterUDO.htmlPipe(null, exp , comm, null, null);
		}
	
		return htmlPipeNames;
	}

	@Override
	public boolean htmlPipeFinish()  {
		// Returns false only if no pipe has ever been started; resetting htmlFileName makes the
		// next htmlPipe call start a new exporter.
		if(exp != null){
			exp.appendComms(null, true);
			htmlFileName = null;
			return true;
		}
		return false;
	}
	
	@Override
	public boolean saveRSD() throws Exception
    {

        boolean bRet;
        bRet = false;
        // One RSDInfo is generated per saver. A missing universe or an empty report-set list ends
        // the whole call, so later savers are not written, and the result is true if an earlier
        // saver already wrote.
        for(int i = 0; add != null && i < rsdSaver.length; i++)
        {
            RSDInfo rsdinfo = add.genRSDInfo();
            if(rsdinfo.getUniverse() == null)
                return bRet;
            rsdSaver[i].setUniverse(rsdinfo.getUniverse());
            rsdSaver[i].setNLSApplyParam(rsdinfo.getNLSApplyParam());
            rsdSaver[i].setImages(rsdinfo.getImgMappingTable());
            String as[] = rsdinfo.getRptSetNames();
            rsdSaver[i].setReportNames(as);
            rsdSaver[i].setUserID(rsdinfo.getUserId());
            rsdSaver[i].setLocale(rsdinfo.getLocale());
            Map amap[] = rsdinfo.getReportInfos();
            for(int j = 0; j < amap.length; j++)
                rsdSaver[i].setRptInfos(j, amap[j]);

            JetRptReportSet ajetrptreportset[] = rsdinfo.getRptSets();
            if(ajetrptreportset == null || ajetrptreportset.length == 0)
                return bRet;
            for(int k = 0; k < ajetrptreportset.length; k++)
                rsdSaver[i].setRptSet(k, ajetrptreportset[k]);

            Vector avector[] = rsdinfo.getDataSetInfos();
            for(int l = 0; l < avector.length; l++)
                rsdSaver[i].setDataSetinfos(l, avector[l]);

            Map amap1[] = rsdinfo.getBindInfos();
            for(int i1 = 0; i1 < amap1.length; i1++)
            {
                Map map = amap1[i1];
                String s;
                // The loop update runs after the body has read the key, so every key is passed
                // together with its String[][] value.
                for(Iterator iterator = map.keySet().iterator(); iterator.hasNext(); rsdSaver[i].setBindInfo(i1, s, (String[][])(String[][])map.get(s)))
                    s = (String)iterator.next();

            }

            JFieldValueNLSManager jfieldvaluenlsmanager = rsdinfo.getNLSManager();
            if(JRLog.isTrace(7))
                JRLog.trace(7, toString() + "rsdInfo.getNLSManager() " + jfieldvaluenlsmanager);
            if(jfieldvaluenlsmanager != null)
            {
                for(int j1 = 0; j1 < rsdSaver.length; j1++)
                    rsdSaver[i].setNLSManager(jfieldvaluenlsmanager);

            }
            rsdSaver[i].setParameter(rsdinfo.getParameter());
            Map amap2[] = rsdinfo.getResultSet();
            for(int k1 = 0; k1 < as.length; k1++)
            {
                Map map1 = amap2[k1];
                String s1;
                for(Iterator iterator1 = map1.keySet().iterator(); iterator1.hasNext(); rsdSaver[i].setResultSet(k1, s1, (ResultSet)map1.get(s1)))
                    s1 = (String)iterator1.next();

            }

            rsdSaver[i].setIndexInfo(rsdinfo.getIndexInfo());
            // Business-logic permissions are set separately for kinds 1 and 2; a null key list
            // skips that kind.
            List list = rsdinfo.getExistBLKeys(1);
            if(list != null)
            {
                Iterator iterator2 = list.iterator();
                while(iterator2.hasNext()) 
                {
                    KeyBusinessLogic keybusinesslogic = (KeyBusinessLogic)iterator2.next();
                    rsdSaver[i].setBLPermissions(1, keybusinesslogic.getDataSourceName(), keybusinesslogic.getUBVName(), rsdinfo.getDeniedBLNames(1, keybusinesslogic.getDataSourceName(), keybusinesslogic.getUBVName()));
                }
            }
            list = rsdinfo.getExistBLKeys(2);
            if(list != null)
            {
                Iterator iterator3 = list.iterator();
                while(iterator3.hasNext()) 
                {
                    KeyBusinessLogic keybusinesslogic1 = (KeyBusinessLogic)iterator3.next();
                    rsdSaver[i].setBLPermissions(2, keybusinesslogic1.getDataSourceName(), keybusinesslogic1.getUBVName(), rsdinfo.getDeniedBLNames(2, keybusinesslogic1.getDataSourceName(), keybusinesslogic1.getUBVName()));
                }
            }
            Map amap3[] = rsdinfo.getCLSInfo();
            for(int l1 = 0; l1 < amap3.length; l1++)
            {
                // only the first entry of each map is taken
                Iterator iterator4 = amap3[l1].keySet().iterator();
                if(iterator4.hasNext())
                {
                    String s2 = (String)iterator4.next();
                    rsdSaver[i].setCLSInfos(l1, s2, (CLSInfo)amap3[l1].get(s2));
                }

            }

            Object obj = null;
            Object obj1 = null;
            Hashtable hashtable = new Hashtable();
            Vector vector1 = new Vector();
            // amap[0] is read, so getReportInfos must return at least one map. Each listed view is
            // looked up through getCommunicator.
            Map map2 = amap[0];
            Iterator iterator5 = map2.keySet().iterator();
			while (iterator5.hasNext())
            {
            	String s3;
            	Vector vector = (Vector)map2.get(s3 = (String)iterator5.next());
                for(int i2 = 0; i2 < vector.size(); i2++)
                {
                    String s4 = (String)vector.get(i2);
                    Communicator communicator = getCommunicator(s3, s4,true);
                    vector1 = new Vector();
                    if(communicator != null)
                    {
                        String as1[] = new String[3];
                        as1[0] = s4;
                        as1[1] = "";
                        as1[2] = "";
                        vector1.add(as1);
                    }
                }
                hashtable.put(s3, vector1);

            }

            // write runs once per saver, after all of its setters.
            rsdSaver[i].write();
            bRet = true;
        }

        return bRet;
    }
	
	  @Override
	  public void free()
	    {
	        // Uses the same lock as initialisation, so it cannot run inside either of those locked
	        // blocks. RSD clear errors are logged so the remaining savers and the set engine are
	        // still released.
	        synchronized(bLoadReportSuccess)
	        {
	            if(rstSaver != null)
	            {
	                for(int i = 0; i < rstSaver.length; i++)
	                    if(rstSaver[i] != null)
	                        rstSaver[i].clear();

	                rstSaver = null;
	            }
	            if(rsdSaver != null)
	            {
	                for(int j = 0; j < rsdSaver.length; j++)
	                    try
	                    {
	                        if(rsdSaver[j] != null)
	                            rsdSaver[j].clear();
	                    }
	                    catch(IOException ioexception)
	                    {
	                        JRLog.error(1, ioexception);
	                    }
	                    catch(VersionException versionexception)
	                    {
	                        JRLog.error(1, versionexception);
	                    }

	                rsdSaver = null;
	            }
	            // Once add is null, getRawDataQueryCreator returns null and saveRSD writes
	            // nothing.
	            if(add != null)
	            {
	                add.free();
	                add = null;
	            }
	        }
	    }
	  /**
	   * Saves the bursting result as a PLS RSD file.
	   */
	  private boolean displayName(String iFileName, boolean iBZipRSD, ExportAuxInfo exportAuxInfo)
	    {
	        boolean bRet = false;
	        if(JRLog.isTrace(6))
	            JRLog.trace(6, toString() + "save PLS RSD() : " + iFileName + ", zip: " + iBZipRSD);
	        if(add == null)
	            return bRet;
	        // The saver is created before the try block; its clear() below runs whether or not
	        // write succeeded.
	        PRSDSaveControler  plsrsdsaver = new PRSDSaveControler(iFileName, exportAuxInfo);
	        plsrsdsaver.hasToZip(iBZipRSD);
	        RSDBurstingInfo rsdBurstingInfo = null;
	        try
	        {
	            rsdBurstingInfo = add.genRSDBurstingInfo();
	            if(rsdBurstingInfo.getUniverse() == null)
	                return bRet;
	            if(JRLog.isTrace(6))
	                JRLog.trace(6, toString() + "save PLS RSD(), pRsdInfo: " + rsdBurstingInfo);
	            plsrsdsaver.setUniverse(rsdBurstingInfo.getUniverse());
	            plsrsdsaver.setNLSApplyParam(rsdBurstingInfo.getNLSApplyParam());
	            String as[] = rsdBurstingInfo.getRptSetNames();
	            plsrsdsaver.setReportNames(as);
	            plsrsdsaver.setUserID(rsdBurstingInfo.getUserId());
	            plsrsdsaver.setLocale(rsdBurstingInfo.getLocale());
	            JFieldValueNLSManager jfieldvaluenlsmanager = rsdBurstingInfo.getNLSManager();
	            if(JRLog.isTrace(7))
	                JRLog.trace(7, toString() + "save PlsRsd prsdInfo.getNLSManager() " + jfieldvaluenlsmanager);
	            if(jfieldvaluenlsmanager != null)
	            {
	                plsrsdsaver.setNLSManager(jfieldvaluenlsmanager);
	            }
	            	
	            if(JRLog.isTrace(6))
	                JRLog.trace(6, toString() + "save PLS RSD(), setNames = " + Tools.toString(as));
	            Map amap[] = rsdBurstingInfo.getReportInfos();
	            for(int i = 0; i < amap.length; i++)
	                plsrsdsaver.setRptInfos(i, amap[i]);

	            JetRptReportSet ajetrptreportset[] = rsdBurstingInfo.getRptSets();
	            if(ajetrptreportset == null || ajetrptreportset.length == 0)
	                return bRet;
	            for(int k1 = 0; k1 < ajetrptreportset.length; k1++)
	                plsrsdsaver.setRptSet(k1, ajetrptreportset[k1]);

	            Object obj = null;
	            Object obj2 = null;
	            int l1 = 1;
	            Map amap1[] = rsdBurstingInfo.getResultSet();
	            // Each data set is stored by its type: 1 as a result set, 2 as a permission table,
	            // 3 as record indexes. Any other type abandons the save with false.
	            for(int l = 0; l < amap.length; l++)
	            {
	                Vector vector = rsdBurstingInfo.getDataSetInfos(l);
	                for(int i1 = 0; i1 < vector.size(); i1++)
	                {
	                    String s1 = (String)vector.get(i1);
	                    plsrsdsaver.setDataSetStatus(l, s1, rsdBurstingInfo.getDataSetStatus(l, s1));
	                    int k = rsdBurstingInfo.getDataSetType(l, s1);
	                    if(JRLog.isTrace(6))
	                        JRLog.trace(6, toString() + "save PLS RSD(), index = " + l + ",dataSetName= " + s1 + ",dataSetType " + k);
	                    switch(k)
	                    {
	                    case 1:
	                        plsrsdsaver.setResultSet(l, s1, (ResultSet)amap1[l].get(s1));
	                        break;

	                    case 2:
	                        plsrsdsaver.setDataPermTab(l, s1, l, rsdBurstingInfo.getBasedDataSetName(l, s1), rsdBurstingInfo.getPermissionTable(l, s1));
	                        break;

	                    case 3:
	                        plsrsdsaver.setRecordIndexs(l, s1, l, rsdBurstingInfo.getBasedDataSetName(l, s1), rsdBurstingInfo.getRecordIndex(l, s1));
	                        break;

	                    default:
	                        return false;
	                    }
	                }

	            }

	            Map amap2[] = rsdBurstingInfo.getBindInfos();
	            for(int j1 = 0; j1 < amap2.length; j1++)
	            {
	                Map map = amap2[j1];
	                String s2;
	                for(Iterator iterator = map.keySet().iterator(); iterator.hasNext(); plsrsdsaver.setBindInfo(j1, s2, (String[][])(String[][])map.get(s2)))
	                    s2 = (String)iterator.next();

	            }

	            plsrsdsaver.setParameter(rsdBurstingInfo.getParameter());
	            // The index info is wrapped in an IndexInfos here, whereas saveRSD passes it on as
	            // it is.
	            IndexInfos indexinfos = new IndexInfos();
	            indexinfos.setInfos(rsdBurstingInfo.getIndexInfo());
	            plsrsdsaver.setIndexInfo(indexinfos);
	            List list = rsdBurstingInfo.getExistBLKeys(1);
	            if(list != null)
	            {
	                Iterator iterator1 = list.iterator();
	                while(iterator1.hasNext()) 
	                {
	                    KeyBusinessLogic keybusinesslogic = (KeyBusinessLogic)iterator1.next();
	                    plsrsdsaver.setBLPermissions(1, keybusinesslogic.getDataSourceName(), keybusinesslogic.getUBVName(), rsdBurstingInfo.getDeniedBLNames(1, keybusinesslogic.getDataSourceName(), keybusinesslogic.getUBVName()));
	                }
	            }
	            list = rsdBurstingInfo.getExistBLKeys(2);
	            if(list != null)
	            {
	                Iterator iterator2 = list.iterator();
	                while(iterator2.hasNext()) 
	                {
	                    KeyBusinessLogic keybusinesslogic1 = (KeyBusinessLogic)iterator2.next();
	                    plsrsdsaver.setBLPermissions(2, keybusinesslogic1.getDataSourceName(), keybusinesslogic1.getUBVName(), rsdBurstingInfo.getDeniedBLNames(2, keybusinesslogic1.getDataSourceName(), keybusinesslogic1.getUBVName()));
	                }
	            }
	            Map amap3[] = rsdBurstingInfo.getCLSInfo();
	            for(int j = 0; j < amap3.length; j++)
	            {
	                // only the first entry of each map is taken
	                Iterator iterator3 = amap3[j].keySet().iterator();
	                if(iterator3.hasNext())
	                {
	                    String s3 = (String)iterator3.next();
	                    plsrsdsaver.setCLSInfos(j, s3, (CLSInfo)amap3[j].get(s3));
	                }

	            }

	            Object obj3 = null;
	            Object obj4 = null;
	            // Precision is recorded only for the first view of each report in the first
	            // report-info map; reports without views are skipped.
	            Map map1 = amap[0];
	            for(Iterator iterator4 = map1.keySet().iterator(); iterator4.hasNext();)
	            {
	                String s4 = (String)iterator4.next();
	                Vector vector1 = (Vector)map1.get(s4);
	                if(vector1.size() > 0)
	                {
	                    String s = (String)vector1.get(0);
	                    plsrsdsaver.setPrecision(s4, s, rsdBurstingInfo.isHighPrecision(s4, s));
	                }
	            }

	        }
	        catch(JRInterruptedException jrinterruptedexception)
	        {
	            // On interrupt, memory is released and the error recorded before the rethrow.
	            // Other exceptions are recorded and reported as false.
	            if(rsdBurstingInfo != null)
	                rsdBurstingInfo.clearMem();
	            RegisterUDO.setThreadError(jrinterruptedexception);
	            throw jrinterruptedexception;
	        }
	        catch(Exception exception)
	        {
	            RegisterUDO.setThreadError(exception);
	            if(rsdBurstingInfo != null)
	                rsdBurstingInfo.clearMem();
	            return false;
	        }
	        try
	        {
	            // Write failures are recorded through setThreadError instead of being thrown, and
	            // bRet stays false.
	            plsrsdsaver.write();
	            bRet = true;
	        }
	        catch(VersionException versionexception)
	        {
	            RegisterUDO.setThreadError(versionexception);
	        }
	        catch(JRStopEngineException jrstopengineexception)
	        {
	            RegisterUDO.setThreadError(jrstopengineexception);
	        }
	        try
	        {
	            plsrsdsaver.clear();
	        }
	        catch(IOException ioexception)
	        {
	            RegisterUDO.setThreadError(ioexception);
	            // A clear failure still returns the result of the write.
	            return bRet;
	        }
	        catch(VersionException versionexception1)
	        {
	            RegisterUDO.setThreadError(versionexception1);
	            return bRet;
	        }
	        finally
	        {
	            // Runs on every exit from this try, including the returns in its catch clauses, so
	            // memory is released after clear fails too.
	            if(rsdBurstingInfo != null)
	                rsdBurstingInfo.clearMem();
	        }
	        
	        return bRet;
	    }
}

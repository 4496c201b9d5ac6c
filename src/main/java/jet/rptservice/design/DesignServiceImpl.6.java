package jet.rptservice.design;

import com.mirevo.util.JRLog;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import jet.bean.ExcelParameter;
import jet.bean.ExportInfo;
import jet.bean.ExportInformation;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.bean.PDFParameter;
import jet.bean.PSParameter;
import jet.bean.RtfParameter;
import jet.bean.TextParameter;
import jet.bean.XmlParameter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.pub.KeyReportView;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.util.RuntimeInfo;

public class DesignServiceImpl implements DesignService
{

	/**
	 * Maps a report set id to its JREngine. Every public method here looks the engine up by the
	 * set id.
	 */
	private Hashtable SYSTEM_FIELD_TYPE = new Hashtable();
	
    private Vector reportSetIds = new Vector();
    
	/**
	 * export the listed reports of a report set with the given runtime info
	 * @param params
	 * <p>String rpt_set_id : the id of report set
	 * <p>String export_type : the type of export, 
	 * 0-html; 2-pdf; 3-ps; 4-rtf; 5-txt; 6-excel; 7-xml
	 * <p>RuntimeInfo runtime_info : the RuntimeInfo 
	 * <p>OutputStream export_stream : export to the it
	 * <p>String export_file_name : export to the it
	 * <p>boolean with_link_report : export with the link report or not
	 * <p>List report_names : the list of report need to be export
	 * <p>for the detail of the type parameters, see the sub-defined method
	 * @return
	 */
	@Override
	public ReportRst exportMultiReportTo(Hashtable params){
		if(JRLog.isTrace(6))
			JRLog.trace(6,"DesignService.exportMultiReportTo()...,"
							+" params: "+params);
		String  rptSetId	= (String)params.get("rpt_set_id");
		List reportNames = (List)params.get("report_names");
		JREngine jrEngine	= (JREngine)SYSTEM_FIELD_TYPE.get(rptSetId);
		if(jrEngine == null)	{
			JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6,"End of DesignService.exportMultiReportTo, rptSetId: "+
						rptSetId+", invalid report set id.");
			// With an unknown set id there is no report set to ask for a current view, so the
			// error result carries the first requested report name and a null view.
			return new ReportRst(rptSetId , (String)reportNames.get(0), null, -1, ex, null);
		}
		JRptSetEngine setEngine = jrEngine.getRptSetEngine();
		if(setEngine == null)	{
			JRSInvalidParameterException ex = new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
			if(JRLog.isTrace(6))
				JRLog.trace(6,"End of DesignService.exportMultiReportTo, rptSetId: "+
						rptSetId+", report set engine is null.");
			return new ReportRst(rptSetId, (String)reportNames.get(0), null, -1, ex, null);
		}
        
		JetRptReportSet reportSet = setEngine.getReportSet();
        String curReportName = reportSet.getCurReportId();
        String curViewName = reportSet.getCurReport().getCurViewName();
        
        // Validation runs after the report set lookups, so a rejected request is reported against
        // the set's current report and view, not the requested names.
        try {
            addScheduleListeners(params);
        } catch (JRScheduleException e) {
            return new ReportRst(rptSetId , curReportName, curViewName, -1, e, null);
        }
        
        //prepare export type parameters
		String fileName	= (String)params.get("export_file_name");
		OutputStream os	= (OutputStream)params.get("export_stream");
		RuntimeInfo exportRuntimeInfo = (RuntimeInfo)params.get("runtime_info");
		// A missing with_link_report value means false.
		boolean isExportLinkReport = Tools.parseBoolean((String)params.get("with_link_report"), false);
		RuntimeInfoAgent exportRtInfo = new RuntimeInfoAgent(exportRuntimeInfo, isExportLinkReport);
		int exportType	= Integer.parseInt((String)params.get("export_type"));		
	    HashMap modifiedRuntimeInfos = new HashMap();			//record the original RuntimeInfo
		String reportName,viewName;
		_KeyReportView viewKey;
		JReportEngine reportEngine;
		JetRptReport rpt;
		boolean sameRuntimeInfo;
		RuntimeInfoAgent atInfo;
		KeyReportView krv;
		viewKey = getAllPosterityComponentByClass(rptSetId, curReportName, curViewName);
		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "reportName: " + curReportName + " viewName: " + curViewName);
			JRLog.trace(6, "viewKey: " + viewKey + " hashCode: " + viewKey.hashCode());
		}
		_KeyReportView[] rvs = new _KeyReportView[reportNames.size()];
		// The runtime-info swaps, the export and the view resume all run while holding the lock on
		// viewKey, so callers locking the same key object cannot interleave with them. Every
		// return inside this block releases the lock.
		synchronized(viewKey) {
			//prepare every report to export
			for(int i = 0; i < reportNames.size(); i++)
			{
				reportName = (String)reportNames.get(i);
				viewName = reportSet.getReport(reportName).getCurViewName();
				rvs[i] = new _KeyReportView(rptSetId, reportName, viewName);
				reportEngine = setEngine.getReportViewEngine(reportName, viewName);
				rpt = reportEngine.getReport();
				atInfo = setEngine.getRuntimeInfo(reportName, viewName);
				sameRuntimeInfo = ReportTools.equals(exportRtInfo, atInfo, rpt);
				if(JRLog.isTrace(6))
					JRLog.trace(6, "exportRuntimeInfo: " + 
                        exportRtInfo + "\noriRuntimeInfo: " + atInfo + "\nsameRuntimeInfo: " + sameRuntimeInfo);
	            // Only reports whose current runtime info differs from the export's are changed.
	            // Their original info is kept in modifiedRuntimeInfos, so the resume loop below
	            // visits exactly these views and skips the unchanged ones.
	            if (!sameRuntimeInfo)
	            {
	            	//record the original runtime info and cache the report view
					krv = new KeyReportView(reportName, viewName);
					modifiedRuntimeInfos.put(krv, atInfo);
					// The view is cached before the export runtime info is applied, so the
					// matching resumeCacheReportView(true) call after the export can bring it
					// back.
					reportEngine.getReportViewCenter().cacheReportView(true);
	            	//apply the export runtime info
					jrEngine.setRuntimeInfo(reportName, exportRuntimeInfo);
					jrEngine.setIsLinkReport(reportName, isExportLinkReport);
					ScheduleHelper.prepareReStartEngine(reportEngine, false);
	            }
			}
			// Export entries follow the order of report_names, and each uses the view that is
			// current for that report.
			ExportInformation exportInfo = addParameters(fileName, os, rvs);
            boolean isSuccess = false;
            //execute export
            switch(exportType) {
	        case 0:
	        	isSuccess = jrEngine.exportToHtml(exportInfo, addSpecialFiedls(params));
	            break;
	        case 2:
	        	isSuccess = jrEngine.exportToPDF(exportInfo,afterChangeParamValues(params));
	            break;
	        case 3:
	        	isSuccess = jrEngine.exportToPS(exportInfo, aggFunc(params));
	            break;
	        case 4:
	        	isSuccess = jrEngine.exportToRtf(exportInfo, append(params));
	            break;
	        case 5:
	        	isSuccess = jrEngine.exportToText(exportInfo, asList(params));
	            break;
	        case 6:
	        	isSuccess = jrEngine.exportToXls(exportInfo, afterInit(params));
	        	break;
	        case 7:
	        	XmlParameter p = afterInitParameter(params);
				try
				{
		        	isSuccess = jrEngine.exportToXML(exportInfo, p);
				}
				catch(ClassNotFoundException e)
				{
		        	// A ClassNotFoundException is only logged, and isSuccess stays false, so the
		        	// result below reports the engine's thread error.
		        	if (JRLog.isError(2))
		        	{
		        		JRLog.error(2, e);
		        	}
				}
	            break;
	        // addScheduleListeners has already thrown for any type other than 0 and 2 to 7, so
	        // this branch repeats error 250013 as a fallback.
	        default:
	        	//if exportType does not support, return 
	    		if (JRLog.isTrace(5))
	    			JRLog.trace(5,"end of DesignService.exportMultiReportTo(), invalid export type: "+exportType);
                return new ReportRst(rptSetId, curReportName, curViewName,
                        -1, new JRSInvalidParameterException(250013 , 
                                new String[]{String.valueOf(exportType)}, null), null);
	        }
	        
	        //resume the cached report views
			JReportEngine orReportEngine;
			Iterator keyIterator = modifiedRuntimeInfos.keySet().iterator();
			KeyReportView camedKey;
	        RuntimeInfoAgent orRuntimeInfo;
			// Walks only the views recorded at the swap above and calls
			// resumeCacheReportView(true) on each engine, pairing every cacheReportView(true) made
			// before the export.
			while(keyIterator.hasNext()) {
			    camedKey=(KeyReportView)keyIterator.next();
				reportName = camedKey.getRptName();
				viewName = camedKey.getViewName();
				orRuntimeInfo = (RuntimeInfoAgent)modifiedRuntimeInfos.get(camedKey);
		        Object container = null;
	            orReportEngine = setEngine.getReportViewEngine(reportName, viewName);
    			orReportEngine.getReportViewCenter().resumeCacheReportView(true);
	            jrEngine.getThreadError();
			}
			if(JRLog.isTrace(6))
				JRLog.trace(6, "end of DesignService.exportMultiReportTo().");
            // On failure the engine's thread error becomes the exception of the returned result.
            // On success the status is 0 and this service is passed along.
            if (!isSuccess)
                return new ReportRst(rptSetId, curReportName, curViewName,
                        -1, jrEngine.getThreadError(), null);
	        return new ReportRst(rptSetId, curReportName, curViewName, 0, null, this);
		}
	}

	/**
	 * private build the export information from the report names and view names
	 * @param fileName	the export file name
	 * @param stream	the export stream
	 * @param viewKeys	the reports and views to export
	 * @return
	 */
	private ExportInformation addParameters(String fileName, OutputStream stream, _KeyReportView[] viewKeys){
		ArrayList exportToList = new ArrayList();
		for(int i=0; i<viewKeys.length; i++)
		{
			ExportInfo exportTo = new ExportInfo();
			exportTo.setReportName(viewKeys[i].append.getRptName());
			exportTo.setViewName(viewKeys[i].append.getViewName());
			exportToList.add(exportTo);
		}
		ExportInformation exportInfo = new ExportInformation(exportToList);
		exportInfo.setFileName(fileName);
		exportInfo.setStream(stream);
		return exportInfo;
	}

    /**
     *private check the params
     * @param params
     */
    private void addScheduleListeners(Hashtable params) throws JRScheduleException {
        //check the report set id
        String rptSetId = (String)params.get("rpt_set_id");
        // The set id must be both registered in reportSetIds and mapped to an engine in
        // SYSTEM_FIELD_TYPE; failing either check gives error 250001.
        if (rptSetId == null || !reportSetIds.contains(rptSetId)) {
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        }
        if (!SYSTEM_FIELD_TYPE.containsKey(rptSetId)) {
            throw new JRSInvalidParameterException(250001, new String[]{rptSetId}, null);
        }
        
        //check the export type parameter
        if (!params.containsKey("export_type")) {
            // The export type is parsed here before any export work, so a non-numeric value fails
            // with NumberFormatException at this point.
            throw new JRSInvalidParameterException(250013, new String[]{null}, null);
        }
        int exportType	= Integer.parseInt((String)params.get("export_type"));
        switch(exportType) {
        case 0:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
            //check the export to parameters
            if (!params.containsKey("export_file_name") &&
                    !params.containsKey("export_stream")) {
                throw new JRSInvalidParameterException(250014);
            }
            break;
        default:
            //if exportType does not support, return 
            throw new JRSInvalidParameterException(250013
                    , new String[]{String.valueOf(exportType)}, null);
        }
    }
    
	/**
	 * private get export html type parameter.
	 * if can find html type parameter in parmas, use it and ingore the other parameters
	 * @param params
	 * @return	HtmlParameter
	 */
	private HtmlParameter addSpecialFiedls(Hashtable params) {
		// A ready-made HtmlParameter under export_parameter wins, and none of the keys below are
		// read. Each export-type builder follows the same rule.
		HtmlParameter parameter = (HtmlParameter)params.get("export_parameter");
		if (parameter != null) return parameter;
		parameter = new HtmlParameter();
		parameter.setDhtml(false);
		//no margin
		parameter.setIsNoMargin(
				Tools.parseBoolean(
						(String)params.get("b_no_margin")
						, false));
		//export image using applet
		parameter.setIsExportAppletChart(
				Tools.parseBoolean(
						(String)params.get("b_chart_applet")
						, false));
		//export to multi files
		parameter.setIsExportToMultiFiles(
				Tools.parseBoolean(
						(String)params.get("b_multi_file")
						, true));
		//using table format html
		parameter.setIsTableFormatHtml(
				Tools.parseBoolean(
						(String)params.get("b_using_table")
						, false));
		//export hyper link
		parameter.setHasHyperlink(
				Tools.parseBoolean(
						(String)params.get("b_hyperlink")
						, true));
		//page no
		parameter.setHasPageNumber(
				Tools.parseBoolean(
						(String)params.get("b_pageno")
						, true));
		//absolute font size using
		parameter.setIsAbsoluteFontSize(
				Tools.parseBoolean(
						(String)params.get("b_absolute")
						, true));
		//include drill down file
		parameter.setIsIncludeDrillDownFile(
				Tools.parseBoolean(
						(String)params.get("b_inc_drill_down_file"),
						false));

        // The browser type defaults to "0". A present key always has a non-null value here,
        // because Hashtable rejects nulls.
        String browser = "0";
        if(params.containsKey("browser")) {
            browser = (String)params.get("browser");
        }
		parameter.setBrowserType(Integer.parseInt(browser));
		//set title
		parameter.setTitle((String)params.get("title"));
		//set resolution
		int resolution = -1;
		String resolutionStr = (String)params.get("resolution");
		if(resolutionStr != null) {
			resolution = Integer.parseInt(resolutionStr);
		}
		parameter.setResolution(resolution);
		//set over flow type
		String overFlowType = (String)params.get("over_flow_type");
		// Without over_flow_type the overflow type is 1.
		if(overFlowType == null) {
			overFlowType = "1";
		}
		parameter.setOverflowType(Integer.parseInt(overFlowType));
		//set embeded css
		parameter.setEmbededCSS(
				Tools.parseBoolean((String)params.get("embeded_css"), false));
		
		//set image type
		String imageTypeStr = (String)params.get("image_type");
		int imageType = 0;
		if(imageTypeStr != null) imageType = Integer.parseInt(imageTypeStr);
		parameter.setExportImageType(imageType);
		
		//set use <table>
		String useTableStr = (String)params.get("use_html_table");
		// Unlike the flags above, use_html_table and use_scope are set only when the value is a
		// valid boolean string. Otherwise HtmlParameter keeps its own default.
		if(Tools.isValidBooleanStr(useTableStr))
			parameter.setUseHtmlTable(Tools.parseBoolean(useTableStr, false));
		
        //set use scope
        String useScopeStr = (String)params.get("use_scope");
        if(Tools.isValidBooleanStr(useScopeStr))
            parameter.setUseScope(Tools.parseBoolean(useScopeStr, false));
		
		//nls characters set
		Properties nlsProperties = (Properties)params.get("nls_properties");
		if(nlsProperties != null) parameter.setNLSProperties(nlsProperties);
		
		//page number filer
		int[][] prsArr = (int[][])(int[][])params.get("page_number_range");
		if(prsArr != null) parameter.setExportPageNumberRange(prsArr);
		int[] pageNumbers = (int[])(int[])params.get("page_number_list");
		if(pageNumbers != null) parameter.setExportPageNumberList(pageNumbers);
		
		return parameter;
	}
	/**
	 * private: get export pdf type parameter
	 * if can find pdf type parameter in params
	 * use it and ingore other parameters in params
	 * @param params
	 * @return	PDFParameter
	 */
	private PDFParameter afterChangeParamValues(Hashtable params){
		// A ready-made PDFParameter under export_parameter is returned as is, and every other PDF
		// key is ignored.
		PDFParameter p = (PDFParameter)params.get("export_parameter");
		if(p != null) return p;
		p = new PDFParameter();
		String param = null;
		//is no margin
		p.setNoMargin(Tools.parseBoolean((String)params.get("b_no_margin")	, false));
		//is sim print mode
		p.setIsSimPrintMode(Tools.parseBoolean((String)params.get("b_print_mode")	, false));
	//set the quaility of images when export to pdf
		int compressRation = 20;
		String ratio = (String)params.get("compress_image");
		if(ratio != null) compressRation = Integer.parseInt(ratio);
		p.setImageCompressRatio(compressRation);
	//is transparent
		param = (String)params.get("b_transparent");
		p.setTransparent(Tools.parseBoolean(param,false));
	//set as toc
		param = (String)params.get("b_toc");
		p.setToc(Tools.parseBoolean(param,false));
	//is drill
		param = (String)params.get("b_drill");
		p.setDrill(Tools.parseBoolean(param,false));
	//password protect
		param = (String)params.get("parssword");
		p.setPassword(param);
	//set page filter
		int[] pages = (int[])params.get("page_number_list");
		p.setExportPages(pages);
		int[][] prs = (int[][])(int[][])params.get("page_number_range");
		p.setExportPageRange(prs);
	//set signature
		boolean isSign = Tools.parseBoolean((String)params.get("b_sign"), false);
		if(isSign){
			String digitalType = (String)params.get("signature_method");
			InputStream digitalIdStream = (InputStream)params.get("diginal_id_stream");
			String digitalPassword = (String)params.get("diginal_password");
			// When b_sign is true, signature_method must be present and numeric.
			// Integer.parseInt(null) throws NumberFormatException.
			p.setDigitalSignature(Integer.parseInt(digitalType), digitalIdStream, digitalPassword);
			p.setSigningReason((String)params.get("signature_reason"));
			p.setSigningLocation((String)params.get("location"));
			p.setSigningContact((String)params.get("contact_information"));
		}
	//set encryption
		boolean isEncrypt = Tools.parseBoolean((String)params.get("b_encrypt"), false);
		if(isEncrypt){
			boolean srength128bits = Tools.parseBoolean((String)params.get("b_strength128bits"), true);
			String userPassword	= (String)params.get("encrypt_user_password");
			String ownerPassword = (String)params.get("encrypt_owner_password");
			int permissions = 0;
			// Permissions are gathered only when an owner password is given; otherwise they stay
			// 0.
			if (ownerPassword != null)
			{
				String intTemp = (String)params.get("encrypt_print_allow");
				int intPrintAllow;
				if (intTemp != null)
				{
					intPrintAllow = Integer.parseInt(intTemp);
					permissions |= intPrintAllow;
				}
				intTemp =  (String)params.get("encrypt_change_allow");
				int intChangeAllow;
				if (intTemp != null)
				{
					intChangeAllow = Integer.parseInt(intTemp);
					permissions |= intChangeAllow;
				}
				boolean bCopy = Tools.parseBoolean((String)params.get("encrypt_allow_copy"), false);
				// Permission bits are OR-ed together. For example, encrypt_print_allow "4" with
				// copying allowed gives 4 | 0x10 = 20, and adding screen-reader access gives 20 |
				// 0x200 = 532.
				if (bCopy)		permissions |= 0x10;
				boolean bModify = Tools.parseBoolean((String)params.get("encrypt_allow_screen_reader"), false);
				if (bModify)		permissions |= 0x200;
			}
			p.setEncryption(srength128bits, userPassword, ownerPassword, permissions);
		}
		return p;
	}
	/**
	 * private: get the excel parameter
	 * @param params
	 * @return
	 */
	private ExcelParameter afterInit(Hashtable params){
		ExcelParameter p = (ExcelParameter)params.get("export_parameter");
		if(p != null) return p;
		p = new ExcelParameter();
		String param = null;
	//set the type of export excel type
		int wordWrapType = 0;
		param = (String)params.get("b_word_wrap");
		if(param != null)
			wordWrapType = Integer.parseInt(param);
		p.setWordWrapType(wordWrapType);
		
    //is biff8
    param = (String)params.get("b_biff8");
		boolean isBiff8 = Tools.parseBoolean(param,false);
    p.setBiff8(isBiff8);
    
    // With BIFF8 on, the header/footer, layout, shared-label, param and grid-line settings are
    // never set.
    if (!isBiff8) {
	//set excel need print header and footer
		String pageHeader = (String)params.get("page_header");
		String pageFooter = (String)params.get("page_footer");
		p.setPrintPageHeaderAndFooter(pageHeader, pageFooter);
	//set new excel layout
		param = (String)params.get("b_new_excel_layout");
		boolean newExcelLayout = Tools.parseBoolean(param,false);
		p.setNewExcelLayout(newExcelLayout);
	//set shareable lable
		param = (String)params.get("b_share_label");
		boolean isShareLable = Tools.parseBoolean(param, false);
		p.setShareLable(isShareLable);
	//set param
		int param1 = 0;
		param = (String)params.get("param");
		if(param != null) param1 = Integer.parseInt(param);
		p.setParam(param1);
	//set print grid lines
		param = (String)params.get("b_print_grid_lines");
		p.setPrintGridlinesAble(Tools.parseBoolean(param,false));
    }
    
    //set the file format
    String fileFormatStr = (String)params.get("excel_file_format");
    // An empty file format string is ignored. Only formats 0 and 1 are applied; any other number
    // is logged at trace level 5 and the parameter keeps its default.
    if(fileFormatStr != null) {
      if(!fileFormatStr.equals("")) {
        if(JRLog.isTrace(6)) {
          JRLog.trace(6,"excel file format: "+fileFormatStr);
        }
        int fileFormat = Integer.parseInt(fileFormatStr);
        switch(fileFormat) {
          case 0:
          case 1:
            p.setFileFormat(fileFormat);
  		      break;
  		    default:
  		      JRLog.trace(5, "export to excel, invalid format type " +
  		        fileFormat +" , ignore it.");
          break;
        }
      }
    }
		return p;
	}
	/**
	 * private: get the xml parameter
	 * @param params
	 * @return
	 */
	private XmlParameter afterInitParameter(Hashtable params){
		XmlParameter p = (XmlParameter)params.get("export_parameter");
		if(p != null) return p;
		p = new XmlParameter();
		String param = null;
	//set is only data
		param = (String)params.get("b_only_data");
		boolean isOnlyData = Tools.parseBoolean(param,false);
		p.setOnlyData(isOnlyData);
	//set tthe schema file url
		param = (String)params.get("exist_schema_file");
		p.setSchemaFile(param);
		return p;
	}
	/**
	 * private: get the ps parameter
	 * @param params
	 * @return
	 */
	private PSParameter aggFunc(Hashtable params) {
		PSParameter p = (PSParameter)params.get("export_parameter");
		if(p != null) return p;
		p = new PSParameter();
		String param = null;
	//set is no margin
		param = (String)params.get("b_no_margin");
		boolean isNoMargin = Tools.parseBoolean(param,false);
		p.setNoMargin(isNoMargin);
		return p;
	}
	/**
	 * private: get the rtf parameter
	 * @param params
	 * @return
	 */
	private RtfParameter append(Hashtable params){
		RtfParameter p = (RtfParameter)params.get("export_parameter");
		if(p != null) return p;
		p = new RtfParameter();
		String param = null;
	//is no margin
		param = (String)params.get("b_no_margin");
		boolean isNoMargin = Tools.parseBoolean(param,false);
		p.setNoMargin(isNoMargin);
		return p;
	}
	/**
	 * private: get the text parameter
	 * @param params
	 * @return
	 */
	private TextParameter asList(Hashtable params){
		TextParameter p = (TextParameter)params.get("export_parameter");
		if(p != null) return p;
		p = new TextParameter();
		String param = null;
	//is the normal text
		param = (String)params.get("b_normal_text");
		// Normal text, header/footer, Windows line style and quote marks default to true.
		// Compression and repeat default to false.
		boolean isNormalText = Tools.parseBoolean(param,true);
		p.setNormalTextFile(isNormalText);
	//has header and footer
		param = (String)params.get("b_has_head_foot");
		boolean hasHeadFoot	= Tools.parseBoolean(param,true);
		p.setHasHeadFoot(hasHeadFoot);
	//is compress
		param = (String)params.get("b_compress");
		boolean isCompress = Tools.parseBoolean(param,false);
		p.setCompress(isCompress);
	//is for windows
		param = (String)params.get("b_for_win");
		boolean forWinExport = Tools.parseBoolean(param,true);
		p.setForWinExport(forWinExport);
	//has repeat
		param = (String)params.get("b_report");
		boolean hasRepeat = Tools.parseBoolean(param,false);
		p.setRepeat(hasRepeat);
	//set use quote mark
		param = (String)params.get("quote_mark");
		boolean useQuote = Tools.parseBoolean(param, true);
		p.setUseQuoteMark(useQuote);
	//has delimiter
		param = " ";
		String delim = (String)params.get("delimiter");
		if(delim != null) param = delim;
		p.setDelimiter(param.charAt(0));
        //set resolution
        int resolution = -1;
        String resolutionStr = (String)params.get("resolution");
        if(resolutionStr != null) {
            resolution = Integer.parseInt(resolutionStr);
        }
        p.setResolution(resolution);
        //set udch width
        resolution = -1;
        resolutionStr = (String)params.get("udch_width");
        if(resolutionStr != null) {
            resolution = Integer.parseInt(resolutionStr);
        }
        p.setUDCHWidth(resolution);
        
        resolution = -1;
        resolutionStr = (String)params.get("udch_height");
        if(resolutionStr != null) {
            resolution = Integer.parseInt(resolutionStr);
        }
        p.setUDCHHeight(resolution);
		return p;
	}

	@Override
	public String[] getAvailableDrillMappingName(String rptSetId, String rptName, JetRptObject object) {
		if(JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.getAvailableDrillMappingName()..., rptSetId: " + rptSetId + " o: " + object);
		JREngine jrEngine = (JREngine)SYSTEM_FIELD_TYPE.get(rptSetId);
		// Returns null instead of throwing when no engine is registered for the set id.
		if(jrEngine == null) {
			Tools.logTrace(6, "error: can't get JREngine!");
			return null;
		}
		return jrEngine.getAvailableDrillMappingName(rptName, object);
	}

	@Override
	public boolean checkInsertDbfield(String s, String s1, String s2, String s3, String s4) {
		// Always returns true, whatever the arguments.
		return true;
	}

	/**
	 * private: get the group panel that is or contains the object
	 * @param object
	 * @return	the group panel, or null if there is none
	 */
	private JetRptGroupPanel beforeRun(JetRptObject object) {
		// An object that is itself a group panel is returned directly. Otherwise the parent chain
		// is walked up to the root, and null means no ancestor is a group panel.
		if(object instanceof JetRptGroupPanel) return (JetRptGroupPanel)object;
		for(JetRptObject parent = (JetRptObject)object.getParent(); parent != null; parent = (JetRptObject)parent.getParent())
		{
			if(parent instanceof JetRptGroupPanel) return (JetRptGroupPanel)parent;
		}
		return null;
	}
}

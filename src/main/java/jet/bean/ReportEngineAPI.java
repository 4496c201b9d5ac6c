/*
 * Declares what a single report engine offers: running a report, exporting it to HTML, PDF,
 * PostScript, RTF, text, Excel, XML, mail or fax, running a bursting report and releasing its
 * resources. Each file export takes an ExportInfo plus a format-specific parameter object such as
 * PDFParameter or PSParameter, and most of them return a boolean. After an export, the getAll*File
 * methods return the names of the files it produced. getReportInfo is usable only after a run or
 * export call has initialised the report, and free() releases what the engine holds.
 */
package jet.bean;

import java.io.OutputStream;
import java.util.Vector;

import jet.dataengine.api.DataBlock;
import jet.datastream.Communicator;
import jet.rptengine.ExportFinishListener;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.security.PageACL;

/**
 * Report的接口
 */
public abstract interface ReportEngineAPI {
    /**
     * 运行JRpt服务器中的Report 该接口只有当该Report没有初始化并且没有输出任何的格式文件的时候才有效，
     * 否则就算这个接口调用成功了,该Report的运行状态也没有真正改变
     */
    public abstract void runReport();

    /**
     * 在exportTo操作中，如果已经运行了Report，那么这个接口就应该被调用。
     * 因为这些操作会调用runReport,虽然输出了不用的格式。
     */
    public abstract void ignoreRunReport();

    /**
     * 获得Report的Communicator 对CLS比较的时候要用到该接口
     * @return Report的Communicator对象
     */
    public abstract Communicator getCommunicator();

    /**
     * 在完全Runtime下,通过API控制输出到一个输出流中
     * @param info
     *            ExportInfo
     * @param out
     *            OutputStream 结果输出流
     * @param s
     *            HtmlParameter 参数
     * @param encoding
     *            编码方式
     * @return boolean 是否输出成功
     */
    public abstract boolean exportHtmlBodyToStream(ExportInfo info, OutputStream out, HtmlParameter s, String encoding);

    /**
     * 输出报表到HTML
     * @param info
     *            ExportInfo
     * @param htmlParam
     *            HtmlParameter
     * @return boolean 成功输出true，失败false
     */
    public abstract boolean exportToHtml(ExportInfo info, HtmlParameter htmlParam);

    /**
     * 针对某个报表导出HTML，将导出的过程主动通知用户。
     * @param info
     *            导出信息 ExportInfo
     * @param htmlParam
     *            导出设置 HtmlParameter
     * @param listener
     *            HTML导出完成侦听器ExportFinishListener
     * @return 输出的所有文件名集合
     */
    public abstract Filenames exportToHtmlPipe(ExportInfo info, HtmlParameter htmlParam, ExportFinishListener listener);

    /**
     * 将report以某种格式输出到邮件中
     * @param info
     *            ExportInfo
     * @param mailInfo
     *            MailInformation
     * @throws Exception
     */
    public abstract void exportToMail(ExportInfo info, MailInformation mailInfo) throws Exception;

    /**
     * 将report以某种格式输出到邮件中
     * @param info
     *            ExportInfo
     * @param mailInfoTool
     *            MailInfoTool
     * @throws Exception
     */
    public abstract void exportToMultiMail(ExportInfo info, MailInfoTool mailInfoTool) throws Exception;

    /**
     * 输出报表到pdf
     * @param info
     *            ExportInfo 导出所需的信息（例如：JRptId、导出文件格式系列（RptName_Page1, RptName_Page2, ……' 、
     *            导出文件名（RptName_title.xml）等）
     * @param pdfParam
     *            PDFParameter 导出参数，可参考PDFParameter 中的描述。
     * @return boolean true 导出成功；false 导出失败
     */
    public abstract boolean exportToPDF(ExportInfo info, PDFParameter pdfParam);

    /**
     * 输出报表到ps
     * @param info
     *            ExportInfo 导出所需的信息（例如：JRptId、导出文件格式系列（RptName_Page1, RptName_Page2, ……' 、
     *            导出文件名（RptName_title.xml）等）
     * @param psParam
     *            PSParameter 导出参数，可参考PSParameter 中的描述。
     * @return boolean true 导出成功；false 导出失败
     */
    public abstract boolean exportToPS(ExportInfo info, PSParameter psParam);

    /**
     * 输出报表到rtfWorkFile
     * @param info
     *            ExportInfo
     * @param rtfParam
     *            RtfParameter
     * @return boolean 导出是否成功
     */
    public abstract boolean exportToRtf(ExportInfo info, RtfParameter rtfParam);

    /**
     * 输出报表到txtWorkFile
     * @param info
     *            ExportInfo
     * @param textParam
     *            TextParameter
     * @return boolean
     */
    public abstract boolean exportToText(ExportInfo info, TextParameter textParam);

    /**
     * 输出报表到xlsWorkFile
     * @param info
     *            ExportInfo
     * @return boolean 导出是否成功
     */
    public abstract boolean exportToXls(ExportInfo info, ExcelParameter excelParam);

    /**
     * 输出报表到XMLWorkFile
     * @param info
     *            ExportInfo
     * @return boolean 导出是否成功
     */
    public abstract boolean exportToXML(ExportInfo info, XmlParameter xmlParam);

    /**
     * exportToHTML后可以通过该接口得到输出的所有HTML文件名的集合 输出格式为：filename1, filename2, ……,filename
     * @return Vector
     */
    public abstract Vector getAllHtmlFile();

    /**
     * exportToPDF后可以通过该接口得到输出的所有PDF文件名的集合 输出格式为：filename1, filename2, ……,filename
     * @return Vector
     */
    public abstract Vector getAllPdfFile();

    /**
     * exportToRTF后可以通过该接口得到输出的所有RTF文件名的集合 输出格式为：filename1, filename2, ……,filename
     * @return Vector
     */
    public abstract Vector getAllRtfFile();

    /**
     * exportToXLS后可以通过该接口得到输出的所有XLS文件名的集合 输出格式为：filename1, filename2, ……,filename
     * @return Vector
     */
    public abstract Vector getAllXlsFile();

    /**
     * exportToXML后可以通过该接口得到输出的所有XML文件名的集合 输出格式为：filename1, filename2, ……,filename
     * @return Vector
     */
    public abstract Vector getAllXMLFile();

    /**
     * 输出findbase到rstWorkFile
     * @return boolean 导出是否成功
     * @throws Exception
     */
    public abstract boolean exportRST() throws Exception;

    /**
     * 输出findbase到rsdWorkFile
     * @return boolean 导出是否成功
     * @throws Exception
     */
    public abstract boolean exportRSD() throws Exception;

    /**
     * 释放Report占用的资源 包括各级InvisibleObj占用的资源，内存，句柄等等。
     */
    public abstract void free();

    /**
     * 输出Report到传真
     * @param info
     *            ExportInfo 导出信息
     * @param faxTempName
     *            String 传真定义文件名
     * @param faxServerInfo
     *            JRFaxServerInfo 传真服务器信息
     * @param coverInfo
     *            JRCoverInfo 传真封皮信息
     * @return 是否成功输出
     */
    public abstract boolean exportToFaxServer(ExportInfo info, String faxTempName, JRFaxServerInfo faxServerInfo, JRCoverInfo coverInfo)
            throws JRFaxServerException;

    /**
     * 运行分发Report
     * @param dbs
     *            分发的配置信息
     * @param viewName
     *            视图名
     */
    public abstract void runBurstingReport(DataBlock[] dbs, String viewName);

    /**
     * 获得Report基础信息类 该方法只有在initParaDlg、runReport、exportTo等init()方法中之一被调用之后才能用
     * @return ReportInfo
     */
    public abstract ReportInfo getReportInfo();

    /**
     * Takes a RuntimeInfoAgent, the same type that getCurRuntimeInfoAgent returns, and returns a
     * boolean; the interface fixes no further contract.
     */
    public abstract boolean relayout(RuntimeInfoAgent agent);

    /**
     * Written without the abstract keyword, unlike the methods around it, but interface methods
     * are public and abstract by default, so every implementation must still provide it. It looks
     * an agent up by a part name given as a String.
     */
    public RuntimeInfoAgent getCurRuntimeInfoAgent(String partName);

    /**
     * Returns a PageACL, the type that getPlsCommunicator takes as its first argument.
     */
    public abstract PageACL getPageACL();

    /**
     * Its PageACL and Communicator parameters have the types that getPageACL and getCommunicator
     * return, so those results can be passed straight in together with an option name; it returns
     * another Communicator.
     */
    public abstract Communicator getPlsCommunicator(PageACL pageACL, Communicator communicator, String optionName);
}

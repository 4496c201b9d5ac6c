/*
 * Mutable holder for one export request: report, view and result set names, a target file name or
 * output stream, the pages to export as a range table or a list of page numbers, and chart export
 * settings. The setters store the given arrays and stream without copying them, so later changes
 * made by the caller show through here.
 */
package jet.bean;

import java.io.OutputStream;

import jet.datastream.exportInfo.ChartExportInfo;

public class ExportInfo {
    private String reportName;
    private String viewName;
    private String rstName;
    private String fileName;
    private OutputStream stream;
    /**
     * Stored and returned as given; this class does not check its shape.
     */
    private int[][] pageRange;
    private int[] pageNums;
    private ChartExportInfo chartExportInfo;

    public ExportInfo(){}
    public ExportInfo(String reportName){
         this.reportName=reportName;
    }
    public void setPageNums(int[] pageNums){
         this.pageNums=pageNums;
    }
    public int[] getPageNums(){
         return pageNums;
    }

    public void setReportName(String reportName){
         this.reportName=reportName;
    }
    public String getReportName(){
        return reportName;
    }
    public void setViewName(String viewName){
         this.viewName=viewName;
    }
    public String getViewName(){
        return viewName;
    }
    public void setRstName(String rstName){
         this.rstName=rstName;
    }
    public String getRstName(){
        return rstName;
    }
    public void setFileName(String fileName){
         this.fileName=fileName;
    }
    public String getFileName(){
        return fileName;
    }
    public void setStream(OutputStream stream){
         this.stream=stream;
    }
    public OutputStream getStream(){
        return stream;
    }
    public void setPageRange(int[][] pageRange){
         this.pageRange=pageRange;
    }
    public int [][] getPageRange(){
        return pageRange;
    }

    public ChartExportInfo getChartExportInfo(){
        return chartExportInfo;
    }
    public void setChartExportInfo(ChartExportInfo chartExportInfo){
        this.chartExportInfo=chartExportInfo;
    }

}

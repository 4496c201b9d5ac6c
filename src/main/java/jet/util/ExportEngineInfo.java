/*
 * Holds the page number for an export, with a setter, a getter and a "pageNum=" text form.
 */
package jet.util;

/** 导出引擎参数 */
public class ExportEngineInfo {
	int pageNum;//若只导出一页
	
	public void setExportPageNumber(int num){
		pageNum = num;
	}
	
	public int getExportPageNumber(){
		return pageNum;
	}
	
	public String toString(){
		return "pageNum="+pageNum;
	}
}

/*
 * Holds Excel export options: word wrap mode, shape export, the new-layout and BIFF8 flags, page
 * header and footer, gridline printing, and xls versus xlsx output. The new-layout and BIFF8 flags
 * exclude each other, because setting either to true clears the other, so the last true setter
 * wins. copy returns a new object with every field copied, and the immutable header and footer
 * strings are shared.
 */
package jet.bean;

import java.io.Serializable;

public class ExcelParameter implements Serializable
{

    //final for set WordWrapType
    public static final int KEEPORIGIN = 0;
    public static final int NOWORDWRAP = 1;
    public static final int WORDWRAPALL = 2;

    //final for set Export Shape
    public static final int EXPORTSHAPE = 1;
    public static final int NOEXPORTSHAPE = 0;

    //export file type    
    public static final String EXP = ".xls";
    public static final String XLSXEXP = ".xlsx";
    /**
     * Format codes for setFileFormat; EXP and XLSXEXP are the matching file extensions.
     */
    public static final int XLSFORMAT = 0;
    public static final int XLSXFORMAT = 1;

    private int _wordWrapType = 0;
    private boolean _isNewExcelLayout;
    private boolean _exportShape;
    private boolean _isBiff8;
    private String footer;
    private String header;
    private boolean isPrintGridlines;
    /*isXls is true if the export format is .xls(Default)
     * if isXls is false, the export format is .xlsx	*/
    private boolean isXls=true;

    public void setPrintPageHeaderAndFooter(String header,String footer){
      this.header=header;
      this.footer=footer;
    }

    public String getPrintPageHeader(){
      return this.header;
    }
    
    public String getPrintPageFooter(){
      return this.footer;
    }
    
    public void setPrintGridlinesAble(boolean isPrint){
      this.isPrintGridlines=isPrint;
    }
    
    public boolean isPrintGridlines(){
      return this.isPrintGridlines;
    }
    
    public void setWordWrapType(int type)
    {
        _wordWrapType = type;
    }

    public void setParam(int e)
    {
        // Only the EXPORTSHAPE bit of e is read, so e = 3 turns shape export on and e = 2 turns it
        // off.
        _exportShape = (e & EXPORTSHAPE) == EXPORTSHAPE;
    }

    public void setShareLable(boolean e)
    {
        // ignored: labels are always shared
    }

    public void setNewExcelLayout(boolean e)
    {
        _isNewExcelLayout = e;
        if (isNewExcelLayout())
        {
            _isBiff8 = false;
        }
    }


    public int getWordWrapType()
    {
        return _wordWrapType;
    }

    public boolean isExportShape()
    {
        return _exportShape;
    }

    public boolean isShareLabel()
    {
        return true;
    }

    public boolean isNewExcelLayout()
    {
        return _isNewExcelLayout;
    }

    public boolean isBiff8()
    {
        return _isBiff8;
    }

    public void setBiff8(boolean e)
    {
        _isBiff8 = e;
        if (isBiff8())
        {
            _isNewExcelLayout = false;
        }
    }

    /**
     * Any value other than XLSXFORMAT, including an unknown code, selects .xls.
     */
    public void setFileFormat( int fileType ) {
    	
        if ( fileType == XLSXFORMAT )
           isXls = false;
        else
        	isXls = true;
    }
    
    public boolean isXlsFormat() {
    	return isXls;
    }

  public ExcelParameter copy(){
    ExcelParameter result = new ExcelParameter();
    result._wordWrapType = this._wordWrapType;
    result._isNewExcelLayout = this._isNewExcelLayout;
    result._exportShape = this._exportShape;
    result._isBiff8 = this._isBiff8;
    result.footer = this.footer;
    result.header = this.header;
    result.isPrintGridlines = this.isPrintGridlines;
    result.isXls = this.isXls;
    return result;
  }
}

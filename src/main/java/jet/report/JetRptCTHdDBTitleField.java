/*
 * Title cell for a data column in a crosstab header: its text is emptied both as the primitive
 * value and, once editable, in the text editor, and both prefixes are the fixed string
 * CTDBTitleField.
 */
package jet.report;

/**
 * JetRptCTHdDBTitleField,交叉表头数据列标题报表对象
 *
 */

public class JetRptCTHdDBTitleField extends JetRptCTHdTextField
{
    public JetRptCTHdDBTitleField()
    {
        this.sNText = "";
    }    

    public String getInstancePrefix()
    {
        return "CTDBTitleField";
    }

    public void setEditable()
    {
        super.setEditable();
        this.text.set("");
    }	   
	
    public void afterInit()
    {
        super.afterInit();
    }	   
    
    public String getPrefix()
    {
        return "CTDBTitleField";
    }
}

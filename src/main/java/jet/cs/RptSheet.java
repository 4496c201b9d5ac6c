/*
 * Turns a line-based text description of report sheets into RptSheet objects, each holding a name,
 * description, display name, burst flag and, for burst sheets, a Vector of BurstingSchema entries.
 * parseRptSheetStream reads the stream once through a numbered state machine. Each state looks for
 * one key anywhere in the line and keeps the rest of the line as its value. Lines without the
 * expected key are skipped.
 */
package jet.cs;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

public class RptSheet {
  private String name=null;
  private String desc=null;
  private String displayName=null;
  private boolean burstSheet=false;
  /**
   * Stays null for sheets built with the four-argument constructor, which is the one the parser
   * uses for non-burst sheets.
   */
  private Vector sheetSchemas=null;
  public RptSheet(String name,String desc,String displayName,boolean burstSheet) {
    this.name=name;
    this.desc=desc;
    this.displayName=displayName;
    this.burstSheet=burstSheet;
  }
  public RptSheet(String name,String desc,String displayName,boolean burstSheet,Vector sheetSchemas) {
    this.name=name;
    this.desc=desc;
    this.displayName=displayName;
    this.burstSheet=burstSheet;
    this.sheetSchemas=sheetSchemas;
  }
  public String getDesc() {
    return desc;
  }
  public String getName() {
    return name;
  }
  public String getDisplayName() {
    return displayName;
  }
  public boolean isBurstSheet() {
    return burstSheet;
  }
  public Vector getSheetSchemas() {
    return sheetSchemas;
  }
  /**
   * Returns the sheets in stream order. A sheet is added only when its closing line is reached:
   * the line after the display name for plain sheets, ReportSheetEnd for burst sheets. An empty
   * stream gives an empty Vector.
   */
  public static Vector parseRptSheetStream(BufferedReader br) throws IOException{
    String line=null;    
    String name=null;
    String desc=null;
    String displayName=null;
    boolean burstSheet=false;
    String burstSchemaName=null;
    boolean hasVersionRecipient=false;
    boolean hasDiskRecipient=false;
    boolean hasEMailRecipient=false;
    boolean hasFTPRecipient=false;
    int index=0;
    Vector rptSheets=new Vector();
    RptSheet tempRptSheet=null;
    Vector sheetSchemas=new Vector();
    
    BurstingSchema tempSchema=null;
    int startPos=0;
    int state=0;
    // When false, the next loop pass re-examines the current line instead of reading a new one;
    // case 9 uses this to hand a line back to state 4.
    boolean newReadLine=true;
    for(;;){
      if(newReadLine)
        line=br.readLine();
      else
        newReadLine=true;
      if(line==null)
        break;
      //Each sheet is given as the lines "SheetName:", "SheetDesc:", "SheetDisplayName:", "IsBurstSheet:";
      //a burst sheet then has one or more schemas ("BurstSchemaName:", "HasVersionRecipient:",
      //"HasDiskRecipient:", "HasEmailRecipient:", "HasFTPRecipient:") and a "ReportSheetEnd" line.
      switch(state){
        case 0:
          index=line.indexOf("SheetName:");
          if(index>=0){
            name=line.substring(index+"SheetName:".length());
            state++;
          }
          break;
        case 1:
          index=line.indexOf("SheetDesc:");
          if(index>=0){
            desc=line.substring(index+"SheetDesc:".length());
            state++;
          }
          break;
        case 2:
          index=line.indexOf("SheetDisplayName:");
          if(index>=0){
            state++;
            displayName=line.substring(index+"SheetDisplayName:".length());
          }
          break;
        case 3:
          index=line.indexOf("IsBurstSheet:");
          if(index>=0)
            burstSheet=CSUtil.getBoolean(line.substring(index+"IsBurstSheet:".length()));
          // When the line lacks IsBurstSheet:, burstSheet keeps its earlier value, since it is
          // never reset between sheets, and that value decides the branch.
          if(!burstSheet){
            tempRptSheet=new RptSheet(name,desc,displayName,burstSheet);
            rptSheets.addElement(tempRptSheet);
            state=0;
          }
          else{
            state++;
            break;
          }
          // falls through: the same line is also checked for a schema name
        case 4:
          index=line.indexOf("BurstSchemaName:");
          if(index>=0){
            burstSchemaName=line.substring(index+"BurstSchemaName:".length());
            state=5;
          }
          break;
        case 5:
            index=line.indexOf("HasVersionRecipient:");
          if(index>=0){
            hasVersionRecipient=CSUtil.getBoolean(line.substring(index+"HasVersionRecipient:".length()));
            state++;
          }
          break;
        case 6:
          index=line.indexOf("HasDiskRecipient:");
          if(index>=0){            
            hasDiskRecipient=CSUtil.getBoolean(line.substring(index+"HasDiskRecipient:".length()));
            state++;
          }
          break;
        case 7:
          index=line.indexOf("HasEmailRecipient:");
          if(index>=0){                        
            hasEMailRecipient=CSUtil.getBoolean(line.substring(index+"HasEmailRecipient:".length()));
            state++;
          }
          break;
        case 8:
          index=line.indexOf("HasFTPRecipient:");
          if(index>=0){
            hasFTPRecipient=CSUtil.getBoolean(line.substring(index+"HasFTPRecipient:".length()));
            // The five schema values are combined only here, once the FTP line arrives, so a
            // schema missing any of its lines is never added.
            tempSchema=new BurstingSchema(burstSchemaName,hasVersionRecipient,hasDiskRecipient,hasEMailRecipient,hasFTPRecipient);
            sheetSchemas.addElement(tempSchema);
            state++;
          }
          break;
        case 9:
          index=line.indexOf("ReportSheetEnd");
          if(index>=0){
            state=0;
            tempRptSheet=new RptSheet(name,desc,displayName,burstSheet,sheetSchemas);
            // A fresh Vector is needed because the finished sheet keeps a reference to the old
            // one; reusing it would mix the next sheet's schemas into this one.
            sheetSchemas=new Vector();
            rptSheets.addElement(tempRptSheet);
          }
          else{
            // Any other line may start another schema. For example, after the first schema's
            // HasFTPRecipient line, a following "BurstSchemaName:S2" line lands here, is handed
            // back to state 4 unread, and starts a second schema for the same sheet.
            state=4;
            newReadLine=false;
          }
          break;
      }
    }
    return rptSheets;
  }
}

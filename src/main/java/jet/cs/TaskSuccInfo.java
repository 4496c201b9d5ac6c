/*
 * Tracks, for each of the 29 output format codes, whether the format belonged to a task and
 * whether it succeeded. The flags live in two boolean arrays indexed by code minus one. They are
 * packed into two longs, bits[0] for presence and bits[1] for success, with code n at bit n-1. The
 * long constructor unpacks them through readFromBit. setSucc changes only the arrays, so the longs
 * are current only after writeToBit, which getSuccInfo calls first.
 */
package jet.cs;

public class TaskSuccInfo {
  public static final int LENGTH=29;
  public static final int VERSION_RST_FORMAT    = 1;
  public static final int VERSION_HTML_FORMAT   = 2;  
  public static final int VERSION_PDF_FORMAT    = 3;   
  public static final int VERSION_TEXT_FORMAT   = 4; 
  public static final int VERSION_PS_FORMAT     = 5;   
  public static final int VERSION_EXCEL_FORMAT  = 6;
  public static final int VERSION_XML_FORMAT    = 7;  
  public static final int VERSION_RTF_FORMAT    = 8;  
  public static final int DISK_RST_FORMAT       = 9;
  public static final int DISK_HTML_FORMAT      = 10;
  public static final int DISK_PDF_FORMAT       = 11;
  public static final int DISK_TEXT_FORMAT      = 12;
  public static final int DISK_PS_FORMAT        = 13;
  public static final int DISK_EXCEL_FORMAT     = 14;
  public static final int DISK_XML_FORMAT       = 15;
  public static final int DISK_RTF_FORMAT       = 16;
  public static final int MAIL_FORMAT           = 17;
  public static final int PRINTER_FORMAT        = 18;
  public static final int VERSION_TIFF_FORMAT   = 19;  
  public static final int DISK_TIFF_FORMAT      = 20;
  public static final int VERSION_SVG_FORMAT    = 21;  
  public static final int DISK_SVG_FORMAT       = 22;
  public static final int FAX_FORMAT            = 23;  
  public static final int VERSION_RSD_FORMAT    = 24;
  public static final int DISK_RSD_FORMAT       = 25;
  public static final int FTP_FORMAT            = 26;
  public static final int BURSTING_TASK         = 27;
  public static final int VERSION_WST_FORMAT    = 28;
  public static final int DISK_WST_FORMAT       = 29;

  /**
   * These are the codes that toVersionFailed checks; FTP_FORMAT is included alongside the VERSION_
   * codes.
   */
  public static final int[] versionFormats={VERSION_RST_FORMAT,VERSION_HTML_FORMAT,VERSION_PDF_FORMAT,VERSION_TEXT_FORMAT,VERSION_PS_FORMAT,
               VERSION_EXCEL_FORMAT,VERSION_XML_FORMAT,VERSION_RTF_FORMAT,VERSION_TIFF_FORMAT,VERSION_SVG_FORMAT,VERSION_RSD_FORMAT,FTP_FORMAT,
               VERSION_WST_FORMAT};  
  /**
   * Indexed by code minus one, so code 17 (MAIL_FORMAT) reads formats[16], "Mail"; the order must
   * follow the constant values.
   */
  public static final String[] formats={"Version rst","Version html","Version pdf","Version text","Version ps",
              "Version excel","Version xml","Version rtf","Disk rst",
              "Disk html","Disk Pdf","Disk text","Disk ps","Disk excel",
              "Disk xml","Disk rtf","Mail","Printer","Version tiff","Disk tiff",
              "Version svg","Disk svg","Fax","Version rsd","Disk rsd",
              "FTP","Busting task","Version wst","Disk wst"}; 
  private long[] bits=new long[2];
  private boolean[] formatSet=new boolean[29];
  private boolean[] formatSucc=new boolean[29];
  public TaskSuccInfo(){}
  public TaskSuccInfo(long bit0,long bit1){
    this.bits[0]=bit0;
    this.bits[1]=bit1;
    readFromBit();
  }
  /**
   * Returns the internal array itself after packing, so changes the caller makes to it change this
   * object's bits.
   */
  public long[] getSuccInfo(){
    writeToBit();
    return bits;
  }
  public void setSucc(int formatType,boolean val){
    // Codes outside 1 to 29, such as 0 or 30, are rejected before they could index the arrays at
    // -1 or 29.
    if(formatType<VERSION_RST_FORMAT||formatType>DISK_WST_FORMAT)
      throw new IllegalArgumentException("Error format "+formatType);
    formatSet[formatType-1]=true;
    formatSucc[formatType-1]=val;
  }
  public boolean hasFormat(int formatType) {
    if(formatType<VERSION_RST_FORMAT||formatType>DISK_WST_FORMAT)
      throw new IllegalArgumentException("Error format "+formatType);
    return formatSet[formatType-1];
  }
  public boolean isSucc(int formatType) {
    if(formatType<VERSION_RST_FORMAT||formatType>DISK_WST_FORMAT)
      throw new IllegalArgumentException("Error format "+formatType);
    return formatSucc[formatType-1];
  }
  public void writeToBit(){
    for(int i=VERSION_RST_FORMAT;i<=DISK_WST_FORMAT;i++){
      this.bits[0]=setBit(this.bits[0],i,formatSet[i-1]);
      this.bits[1]=setBit(this.bits[1],i,formatSucc[i-1]);
    }
  }
  public void readFromBit(){
    for(int i=VERSION_RST_FORMAT;i<=DISK_WST_FORMAT;i++){
      formatSet[i-1]=getBit(this.bits[0],i);
      formatSucc[i-1]=getBit(this.bits[1],i);
    }
  }
  private long setBit(long bit,int pos,boolean val){
    pos--;
    if(val){
      // The shift is done on int and then widened; it fits because pos is at most 28. For code 3,
      // pos is 2 and the mask is 4, which is ORed in to set the flag or ANDed in inverted to clear
      // it.
      long tmp=1<<pos;
      return bit|tmp;
    }
    else{
      long tmp=1<<pos;
      tmp=~(tmp);
      return bit&tmp;
    }
  }
  private boolean getBit(long src,int pos){
    pos--;
    long tmp=1<<pos;
    if((src&tmp)==0)
      return false;
    else
      return true;
  }
  /**
   * Returns true as soon as one listed format was recorded but not marked successful; formats
   * never recorded do not count as failures.
   */
  public boolean toVersionFailed(){
    boolean failed=false;
    for(int i=0;i<versionFormats.length;i++){
      if(hasFormat(versionFormats[i])&&(!isSucc(versionFormats[i]))){
        failed=true;
        break;
      }
    }
    return failed;
  }
  public String toString(){
    StringBuffer sb=new StringBuffer("TaskSuccInfo[");
    for(int i=VERSION_RST_FORMAT;i<=DISK_WST_FORMAT;i++){
      sb.append(formats(i));
      if(i<DISK_WST_FORMAT){
        sb.append(",");
      }
    }
    sb.append("]");
    return sb.toString();
  }
  private String formats(int formatType){
    return "format("+formats[formatType-1]+") Exist="+hasFormat(formatType)+" succ="+isSucc(formatType);
  }
}

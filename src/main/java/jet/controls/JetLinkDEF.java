/*
 * Holds one hyperlink definition and converts it to and from a string of the form
 * "<type>:<content>", where type is one of the four LINK_TYPE codes. parse picks the type from the
 * prefix and sends the content to setURLValue for URL and mail links, or to setReportString for
 * everything else. toString rebuilds the same form through getURLValue or getReportString. URL
 * links keep a prefix, a column name, a second column name and a postfix, while report links keep
 * a report set name and a Vector of LinkPar conditions. init resets all of these except linkType.
 */
package jet.controls;

import java.util.StringTokenizer;
import java.util.Vector;

import jet.util.JStringToolKit;
import jet.util.LinkPar;

public class JetLinkDEF{
    
    public static final int LINK_TYPE_REPORT = 0;
    public static final int LINK_TYPE_URL = 1;
    public static final int LINK_TYPE_FILTER = 2;
    public static final int LINK_TYPE_MAIL = 3;
    
    /**
     * Each prefix is the type code followed by a colon, so RPTPREFIX is "0:" and MAILPREFIX is
     * "3:"; toString writes the same literals.
     */
    public static final String RPTPREFIX = LINK_TYPE_REPORT+":";
    public static final String URLPREFIX = LINK_TYPE_URL+":";
    public static final String FLTPREFIX = LINK_TYPE_FILTER+":";
    public static final String MAILPREFIX = LINK_TYPE_MAIL+":";
    
    /**
     * Starts as LINK_TYPE_REPORT and is never reset by init, so parsing a string with an
     * unrecognised prefix keeps whatever type was set before.
     */
    private int linkType = 0;
    
    
    //store the URL related variables
    private String urlColumnName ="";
    private String urlBlColumnName ="";    
    private String urlPrefix = "";
    private String urlPostfix ="";

    //store the Report related variables
    private String reportsetName ="";
    private Vector linkReportConditions = null;
    
    
    /**
     * Also replaces linkReportConditions with a new empty Vector, which setReportString clears and
     * getReportString iterates.
     */
    public void init(){
         urlColumnName = "";
         urlBlColumnName = "";    
         urlPrefix = "";
         urlPostfix ="";

        //store the Report related variables
         reportsetName ="";
         linkReportConditions = new Vector();
    }
    
    
    public JetLinkDEF(){
        init();
    }
    public JetLinkDEF(String linkStr){
        parse(linkStr);
    }    
    /**
     * A string without a URL or mail prefix always goes through report parsing, even when it has
     * no report or filter prefix; the type then stays unchanged.
     */
    public void parse(String linkStr){
        init();
        if(linkStr.startsWith(MAILPREFIX) || linkStr.startsWith(URLPREFIX)){
            //url
          if (linkStr.startsWith(MAILPREFIX)) {
              linkType = LINK_TYPE_MAIL;
          } else if (linkStr.startsWith(URLPREFIX)) {
              linkType = LINK_TYPE_URL;
          }           
            setURLValue(getLinkContentString(linkStr));

        }else{
            //report
            if(linkStr.startsWith(RPTPREFIX) || linkStr.startsWith(FLTPREFIX)){
                if(linkStr.startsWith(RPTPREFIX)){
                    linkType = LINK_TYPE_REPORT;
                }
                if(linkStr.startsWith(FLTPREFIX)){
                    linkType = LINK_TYPE_FILTER;
                }
            }
            setReportString(getLinkContentString(linkStr));
        }
    }
    
    /**
     * Reads "<n><columns>text", where n is the length of the prefix within text and the rest of
     * text is the postfix. For "<4><C>abcdxy", n is 4, the columns part is "C", the prefix is
     * "abcd" and the postfix is "xy". An n of -1 makes the whole text the prefix, with an empty
     * postfix. An n larger than the text length makes substring throw.
     */
    public void setURLValue(String value){
        //<prefixCount><urlColumnName BL_DELIM urlBlColumnName>urlPrefix urlPostfix
        String prefixCountStr = "";
        int prefixCount = 0;
        int tempStart = 0;
        int tempEnd = 0;
        prefixCountStr = value.substring(
                              value.indexOf("<") + 1, value.indexOf(">"));
        prefixCount = Integer.valueOf(prefixCountStr).intValue();
        tempStart = value.indexOf("><") + 2;
        tempEnd = value.indexOf(">",tempStart);
        String BLColumnName = value.substring(tempStart,tempEnd);
        // The columns part holds the column name and, after LinkPar.BL_DELIM, the second column
        // name; without the delimiter the second name keeps the empty value set by init.
        String[] tempStr = JStringToolKit.splitString(BLColumnName, LinkPar.BL_DELIM);
        urlColumnName = tempStr[0];
        if (tempStr.length > 1) {
            urlBlColumnName = tempStr[1];
        }    
         if(prefixCount == -1){
             if(tempEnd +1 <= value.length()) {
                 urlPrefix = value.substring(tempEnd +1);
                 urlPostfix = "";
             }
         }else{
             urlPrefix = value.substring(
                     tempEnd +1,tempEnd +1+prefixCount);
             if (tempEnd +prefixCount+1 <=
                value.length()) {
                     urlPostfix = value.substring(
                         tempEnd +prefixCount+1);
             }
         }
    }
    
    public void setURLValue(String URLPrefix,String URLColumnName,
                                 String URLBlColumnName,String URLPostfix){
        this.urlPrefix = URLPrefix;
        this.urlColumnName = URLColumnName ;
        this.urlBlColumnName = URLBlColumnName ;
        this.urlPostfix = URLPostfix;
    }    
    
    /**
     * Inverse of setURLValue(String): a null prefix or postfix counts as empty, and both are
     * trimmed first. The count is the prefix length only when a column name is set; otherwise it
     * is -1, so reading the string back puts all text in the prefix. Prefix "abcd", column "C" and
     * postfix "xy" give "<4><C", the delimiter, the second name, then ">abcdxy".
     */
    public String getURLValue(){
        String URLPrefix = this.urlPrefix;
        String URLPostfix = this.urlPostfix;
        String URLColumnName = this.urlColumnName;
        String URLBlColumnName = this.urlBlColumnName;
        if (URLPrefix == null) {
            URLPrefix = "";
        }
        URLPrefix=URLPrefix.trim();
        if (URLPostfix == null) {
            URLPostfix = "";
        }
        URLPostfix=URLPostfix.trim();
        int prefixCount = -1;
        if ((URLColumnName != null) && (URLColumnName.length() >
            0)) {
            prefixCount = URLPrefix.length();
        }
        String temp = URLPrefix + URLPostfix;
        return "<" + prefixCount + ">" +
            "<" + URLColumnName + LinkPar.BL_DELIM + URLBlColumnName +
            ">" + temp;
    }
    /**
     * The first ';'-separated token is the report set name. nextToken("}") then switches the
     * delimiter to "}", so each later condition is the text up to the next "}", and the first one
     * still begins with the ';' left after the name token.
     */
    public void setReportString(String reportStr) {
        StringTokenizer st = null;
        st = new StringTokenizer(reportStr, ";");
        linkReportConditions.removeAllElements();
        if (st.hasMoreElements()) {
            reportsetName = st.nextToken();
        }
        String tmpcondition;
        while (st.hasMoreElements()) {
            tmpcondition = st.nextToken("}");
            if(tmpcondition.charAt(0) == ';'){
                // This assumes java.version starts with up to three characters that parse as a float,
                // as "1.8" or "17" does.
                String javaVersion = System.getProperty("java.version");
                // The leading ';' is dropped only when the first three or fewer characters of
                // java.version parse to at least 1.3; "1.8" and "17" both qualify.
                float version = Float.parseFloat(javaVersion.substring(0, Math.min(3, javaVersion.length())));
                if(version >= 1.3f){
                    tmpcondition = tmpcondition.substring(1);
                }
            }
            LinkPar paramObj = new LinkPar(tmpcondition);
            linkReportConditions.add(paramObj);
        }
    }
    /**
     * Writes the name and a ';', then appends each condition's own toString with nothing added
     * between them.
     */
    public String getReportString(){
        String repString="";
         if (reportsetName == null) {
             repString = "";
         } else {
             repString = reportsetName + ";";
         }
         for(int i = 0;i<this.linkReportConditions.size(); i ++){
            LinkPar paramObj = (LinkPar)this.linkReportConditions.get(i);        
            repString =repString + paramObj.toString();
         }  
         return repString;
    }
    /**
     * Any linkType outside the four codes gives an empty string.
     */
    public String toString(){
        switch(linkType){
            case LINK_TYPE_REPORT:
                return "0:"+ getReportString();            
            case LINK_TYPE_URL:
                return "1:"+ getURLValue();
            case LINK_TYPE_FILTER:
                return "2:"+ getReportString();            
            case LINK_TYPE_MAIL:
                return "3:"+ getURLValue();
            default:
                return "";

        }
    }  
    
    /**
     * Drops everything up to and including the first ':'; a string without ':' comes back whole,
     * because indexOf returns -1 and substring(0) is the full string.
     */
    public static String getLinkContentString(String str){
                return str.substring(str.indexOf(":")+1);
    }

    public Vector getLinkReportConditions() {
        return linkReportConditions;
    }

    public void setLinkReportConditions(Vector linkReportConditions) {
        this.linkReportConditions = linkReportConditions;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getReportsetName() {
        return reportsetName;
    }

    public void setReportsetName(String reportsetName) {
        this.reportsetName = reportsetName;
    }

    public String getURLBlColumnName() {
        return urlBlColumnName;
    }

    public void setURLBlColumnName(String urlBlColumnName) {
        this.urlBlColumnName = urlBlColumnName;
    }

    public String getURLColumnName() {
        return urlColumnName;
    }

    public void setURLColumnName(String urlColumnName) {
        this.urlColumnName = urlColumnName;
    }

    public String getURLPostfix() {
        return urlPostfix;
    }

    public void setURLPostfix(String urlPostfix) {
        this.urlPostfix = urlPostfix;
    }

    public String getURLPrefix() {
        return urlPrefix;
    }

    public void setURLPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }
        
    
}

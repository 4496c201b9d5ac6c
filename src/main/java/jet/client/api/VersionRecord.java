package jet.client.api;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * <p>Title: VersionRecord.java</p>
 *
 * <p>Description: Object holds the versioin information</p>
 */
public class VersionRecord
{
	/**
	 * The flag marking a format as generated.
	 */
	private static String successFlag = String.valueOf(1);


	/**
	 * The version id
	 */
	private String versionID = null;

	/**
	 * The version number
	 */
	private String versionNumber = null;
	/**
	 * the file name of result
	 */
	private String resultFilename = null;

	/**
	 * the file name of parameter
	 */
	private String paramFilename = null;


	/**
	 * Kept as given, with no parsing. The display string is a separate value and is not derived
	 * from this one.
	 */
	private String createdTime = null;

	private String createdTimeDisplayString = null;

	private String expiredTime = null;

	/**
	 * the expiration method
	 */
	private String expireationMethod = null;

     /**
     * If this version contains the rst
     */
    private boolean rst = false;


    /**
     * If this version contains the html
     */
    private boolean html = false;

    /**
     * If this version contains the pdf
     */
    private boolean pdf = false;
    /**
     * If this version contains the text
     */
    private boolean text = false;

    /**
     * If this version contains the excel
     */
    private boolean excel = false;
    /**
     * If this version contains the postscript
     */
    private boolean postScript = false;


	/**
     * If this version contains the Rtf format.
     */
	private boolean rtf = false;


	/**
     * If this version contains the XML format.
     */
	private boolean xml = false;


    /**
     * One character per format, in this order: rst, html, pdf, text, excel, postscript, rtf, xml.
     * A character equal to successFlag ("1") marks that format as generated. For example,
     * "10000001" means rst and xml. A getter throws if the string is shorter than the position it
     * reads, so hasXML needs at least 8 characters.
     */
    private String reportRstTypes = null;

   /**
 	* sheet name to its format flags, one character per format
 	*/
	private Hashtable results = null;
	private Hashtable displayNames = null;

	/**
	 * constructor
	 *
	 * @param 	versionID
	 * @param	resultFilename		
	 * @param	paramFilename		
 	* @param	createdTime
 	* @param	createdTimeDisplayString
 	* @param	versionNumber
 	* @param 	expireationMethod
 	* @param	expiredTime
	 */
	public VersionRecord (String versionID, String resultFilename, 
							String paramFilename, String createdTime,
							String createdTimeDisplayString,
							String versionNumber,
							String expireationMethod,
							String expiredTime)
 	{	
 		// No per-sheet map or display names, so the sheet getters return empty results.
 		this(versionID, resultFilename, paramFilename, createdTime,
 			createdTimeDisplayString, versionNumber, expireationMethod, expiredTime,
 			null);
	}


	public VersionRecord (String versionID, String resultFilename, 
							String paramFilename, String createdTime,
							String createdTimeDisplayString,
							String versionNumber,
							String expireationMethod,
							String expiredTime,
							String reportRstTypes)
	{	
		this.versionID					= versionID;
		this.versionNumber				= versionNumber;
		this.resultFilename				= resultFilename;
		
		// A blank parameter file name is kept as null, so getParamFilename never returns
		// whitespace only.
		if(paramFilename!=null && paramFilename.trim().length()>0)
			this.paramFilename			= paramFilename;
		
		this.createdTime				= createdTime;
		this.createdTimeDisplayString	= createdTimeDisplayString;

		this.expireationMethod			= expireationMethod;
		this.expiredTime				= expiredTime;
		this.reportRstTypes				= reportRstTypes;
	}

	/**
	 * constructor
	 *
	 * @param 	versionID
	 * @param	resultFilename		
	 * @param	paramFilename		
 	* @param	createdTime
 	* @param	createdTimeDisplayString
 	* @param	versionNumber
 	* @param 	expireationMethod
 	* @param	expiredTime
 	* @param 	reportRstTypes
 	* @param 	resultTypes
 	* @param 	sheetDisplayNames
	 */
	public VersionRecord (String versionID, String resultFilename, String paramFilename, String createdTime,
							String createdTimeDisplayString, String versionNumber, String expireationMethod, String expiredTime,
							String reportRstTypes, Hashtable resultTypes, Hashtable sheetDisplayNames)
	{	
		this.versionID					= versionID;
		this.versionNumber				= versionNumber;
		this.resultFilename				= resultFilename;

		if(paramFilename!=null && paramFilename.trim().length()>0)
			this.paramFilename			= paramFilename;

		this.createdTime				= createdTime;
		this.createdTimeDisplayString	= createdTimeDisplayString;

		this.expireationMethod			= expireationMethod;
		this.expiredTime				= expiredTime;
		this.reportRstTypes				= reportRstTypes;
		this.results					= resultTypes;
		this.displayNames				= sheetDisplayNames;
	}	
	
	/**
	 * Get the version id
	 * @return  String 
	 */ 
	public String getVersionID()
	{
		return this.versionID;
	}


	/**
	 * get the filename of the result
	 * @return  String 
	 */ 
	public String getResultFilename()
	{
		return this.resultFilename;
	}


	/**
	 * Get the value of attribute paramFilename
	 * @return  String 
	 */ 
	public String getParamFilename()
	{
		return this.paramFilename;
	}


	/**
	 * getCreatedTime
	 * 
	 * @return String,  the time when the version was created
	 */
	public String getCreatedTime()
	{
		return this.createdTime;
	}


	/**
	 * getCreatedTimeDisplayString
	 * 
	 * @return String,  the display string of the time when the version was created
	 */
	public String getCreatedTimeDisplayString()
	{
		return this.createdTimeDisplayString;
	}

	
	/**
	 * Get the version number
	 * @return  String
	 */  
	public String getVersionNumber()
	{
		return this.versionNumber;
	}

 
	/**
	 * get the value of expireation method
	 * @return  String
	 */       
	public String getExpireationMethod()
	{
		return expireationMethod;
	}

	/**
	 * Get the value of attribute expiredTime
	 * @return  String 
	 */ 
	public String getExpiredTime()
	{
		return this.expiredTime;
	}
	

	/**
	 * Get the value of attribute rst
	 * @return  boolean 
	 */ 
	public boolean hasRst()
	{	
		// Only rst falls back to the sheet map, by looking for the "jrs.rst_result" key, and only
		// when the flag string is null. These getters only ever set their field to true, so once a
		// getter returns true it keeps returning true.
		if (this.reportRstTypes != null && this.reportRstTypes.substring(0, 1).equals(this.successFlag)) 
		{	
			this.rst = true;
		}
		else if(this.reportRstTypes==null && results!=null && results.containsKey("jrs.rst_result"))
		{
			this.rst = true;
		}				
		
		return this.rst;
	}


	/**
	 * Get the value of attribute html
	 * @return  boolean 
	 */ 
	public boolean hasHTML()
	{	
		if (this.reportRstTypes != null && this.reportRstTypes.substring(1, 2).equals(this.successFlag)) 
		{	
			this.html = true;
		}
		return this.html;
	}


	/**
	 * Get the value of attribute pdf
	 * @return  boolean 
	 */ 
	public boolean hasPDF()
	{	
		if (this.reportRstTypes != null && this.reportRstTypes.substring(2, 3).equals(successFlag)) 
		{	
			this.pdf = true;
		}
		return this.pdf;
	}


	/**
	 * Get the value of attribute text
	 * @return  boolean 
	 */ 
	public boolean hasText()
	{
		if (this.reportRstTypes!=null && this.reportRstTypes.substring(3, 4).equals(this.successFlag)) 
		{
			this.text = true;
		}		
		
		return this.text;
	}


	/**
	 * Get the value of attribute excel
	 * @return  boolean 
	 */ 
	public boolean hasExcel()
	{	
		if (this.reportRstTypes != null && this.reportRstTypes.substring(4, 5).equals(this.successFlag)) 
		{	
			this.excel = true;
		}
		return this.excel;		
	}
	

	/**
	 * Get the value of attribute postScript
	 * @return  boolean 
	 */ 
	public boolean hasPostScript()
	{	
		if (this.reportRstTypes != null && this.reportRstTypes.substring(5, 6).equals(this.successFlag)) 
		{	
			this.postScript = true;
		}
		return this.postScript;		
	}


	/**
	 * Get the value of attribute Rtf format
	 * @return  boolean 
	 */ 
	public boolean hasRTF()
	{	
		if (this.reportRstTypes != null && this.reportRstTypes.substring(6, 7).equals(this.successFlag)) 
		{	
			this.rtf = true;
		}
		return this.rtf;
	}

	public boolean hasXML()
	{	
		if (this.reportRstTypes!= null && this.reportRstTypes.substring(7, 8).equals(this.successFlag)) 
		{	
			this.xml = true;
		}
		return this.xml;
	}

	
    /**
     * Hashtable key order is arbitrary, hence the sort at the end. The four "jrs.*" keys are
     * entries other than sheets and are left out.
     */
    public Vector getSheetNames()
    {
    	Vector sheetNames = new Vector();
    	String sheetName = null;
    	
    	if(results!=null)
    	{
    		Enumeration enm = results.keys();
    		while(enm.hasMoreElements())
    		{
    			sheetName = (String)enm.nextElement();
    			if(!sheetName.equals("jrs.rst_result")
    					&& !sheetName.equals("jrs.rsd_result")
    					&& !sheetName.equals("jrs.wst_result")
    					&& !sheetName.equals("jrs.report"))
    				sheetNames.add(sheetName);
    		}
    	}
    	
    	return jet.cs.util.APIUtil.sortAsCol(sheetNames, null, true);
    }
    
    
    /**
     * Get the names to display.
     * 
     * @return
     */
    public Vector getSheetDisplayNames()
    {
    	Vector disPlayNames = new Vector();
    	Vector result = new Vector();
    	String sheetName = null;
    	
    	if(results!=null)
    	{
    		Enumeration enm = results.keys();
    		while(enm.hasMoreElements())
    		{
    			sheetName = (String)enm.nextElement();
    			
    			if(!sheetName.equals("jrs.rst_result")
    					&& !sheetName.equals("jrs.rsd_result")
    					&& !sheetName.equals("jrs.wst_result")
    					&& !sheetName.equals("jrs.report"))
    			{
    				result.add(sheetName);
    				// The display names must be non-null whenever the map holds a sheet key. A
    				// sheet missing from them adds a null entry. Both vectors grow together, so
    				// index i of each refers to the same sheet when handed to sortAsCol.
    				disPlayNames.add(this.displayNames.get(sheetName));
    			}
    		}
    	}

    	return jet.cs.util.APIUtil.sortAsCol(disPlayNames, result, true);
    }
    

    /**
     * Get the value of attribute html
     * @return  boolean
     */
    public boolean hasHTML(String sheetName)
    {
        // Uses the same character positions as the version-wide flags; position 0 (rst) has no
        // per-sheet method. An unknown sheet or a null entry gives false, and nothing is cached.
        if (this.results != null && this.results.containsKey(sheetName))
        {	
            String sheetInfo = (String)results.get(sheetName);
            if(sheetInfo != null && sheetInfo.substring(1, 2).equals(this.successFlag))
                return true;
        }
        
        return false;
    }


    /**
     * Get the value of attribute pdf
     * @return  boolean
     */
    public boolean hasPDF(String sheetName)
    {
        if (this.results != null && this.results.containsKey(sheetName))
        {	
            String sheetInfo = (String)results.get(sheetName);
            if(sheetInfo != null && sheetInfo.substring(2, 3).equals(this.successFlag))
                return true;
        }
        
        return false;
    }


    /**
     * Get the value of attribute text
     * @return  boolean
     */
    public boolean hasText(String sheetName)
    {
        if (this.results != null && this.results.containsKey(sheetName))
        {	
            String sheetInfo = (String)results.get(sheetName);
            if(sheetInfo != null && sheetInfo.substring(3, 4).equals(this.successFlag))
                return true;
        }
        
        return false;
    }


    /**
     * Get the value of attribute excel
     * @return  boolean
     */
    public boolean hasExcel(String sheetName)
    {
        if (this.results != null && this.results.containsKey(sheetName))
        {	
            String sheetInfo = (String)results.get(sheetName);
            if(sheetInfo != null && sheetInfo.substring(4, 5).equals(this.successFlag))
                return true;
        }
        
        return false;		
    }
	

    /**
     * Get the value of attribute postScript
     * @return  boolean
     */
    public boolean hasPostScript(String sheetName)
    {
        if (this.results != null && this.results.containsKey(sheetName))
        {	
            String sheetInfo = (String)results.get(sheetName);
            if(sheetInfo != null && sheetInfo.substring(5, 6).equals(this.successFlag))
                return true;
        }
        
        return false;		
    }


    /**
     * Get the value of attribute Rtf format
     * @return  boolean
     */
    public boolean hasRTF(String sheetName)
    {
        if (this.results!= null && this.results.containsKey(sheetName))
        {	
            String sheetInfo = (String)results.get(sheetName);
            if(sheetInfo != null && sheetInfo.substring(6, 7).equals(this.successFlag))
                return true;
        }
        
        return false;
    }
    
    
    public boolean hasXML(String sheetName)
    {
        if (this.results!= null && this.results.containsKey(sheetName))
        {	
            String sheetInfo = (String)results.get(sheetName);
            if(sheetInfo != null && sheetInfo.substring(7, 8).equals(this.successFlag))
                return true;
        }
        
        return false;
    }
    

	/**
	 * The per-sheet maps are left out of the text.
	 */
	public String toString()
	{
		return super.toString()+"["
			+"versionID="+versionID
			+", versionNumber="+versionNumber
			+", resultFilename="+resultFilename
			+", paramFilename="+paramFilename
			+", createdTime="+createdTime
			+", createdTimeDisplayString="+createdTimeDisplayString
			+", expireationMethod="+expireationMethod
			+", expiredTime="+expiredTime
			+", reportRstTypes="+reportRstTypes
			+"]";
	}
}

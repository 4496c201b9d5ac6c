package jet.util;

import guitools.toolkit.Unit;

import java.util.Hashtable;
import java.util.Vector;

import jet.datasource.oracle.MyStringTokenizer;

public class StringToolKit {

    public static final int NAME = 0;
    public static final int WIDTH = 1;

    /**
     * function 'splitString' works like the perl-function 'split'
     *
		 * @param src string,the input string
		 * @param pat char,according to this char,the string ,this object refered to
		 *      ,will be splited into substrings
		 * @return String array,which contains all the substrings after splting
     */
    public synchronized static String[] splitString(String src, char pat) {
    
    	int subStringNum = 0;
    	int iB = -1, iE = -1;
    	
    	//scan the string to count the number of substring
    	while (( iB = src.indexOf( pat, iB + 1)) != -1)
    	{
    		++subStringNum;
    	}
    	
    	++subStringNum;


    	//create the array which stores the substrings
	    String[] subStrs = new String[subStringNum];
	    
	    iB = -1;	//reset the iB
	    
		//scan the string to get all substrings
		for (int i = 0; i < subStringNum; ++i)
		{
			if ((iE =src.indexOf( pat, iE + 1)) == -1)
			{
				iE = src.length();
			}
			
			subStrs[i] = src.substring( iB + 1,iE);
			
			iB = iE;
		}
		
		return subStrs;
    }


    /**
     * function 'splitString' works like the perl-function 'split'
     *
		 * @param src string,the input string
		 * @param pat string,according to this string ,the string ,this object refered to
		 *      ,will be splited into substrings
		 * @return String array,which contains all the substrings after splting
     */
    public synchronized static String[] splitString(String src, String pat) {

    	int subStringNum = 0;
    	int patLen		 = pat.length ();
    	
    	// Starting at -patLen makes the first search begin at index 0, and each later search
    	// begins just past the previous delimiter.
    	int iB = -patLen, iE = -patLen;
    	
    	//scan the string to count the number of substring
    	while ((iB = src.indexOf( pat, iB + patLen)) != -1)
    	{
    		++subStringNum;
    	}
    	
    	++subStringNum;


    	//create the array which stores the substrings
	    String[] subStrs = new String[subStringNum];
	    
	    iB = -patLen;	//reset the iB
	    
		//scan the string to get all substrings
		for (int i = 0; i < subStringNum; ++i)
		{
			if ((iE = src.indexOf( pat, iE + patLen)) == -1)
			{
				iE = src.length();
			}
			
			subStrs[i] = src.substring( iB + patLen,iE);
			
			iB = iE;
		}
		
		return subStrs;
    }


    /**
     * replaces all occurrences of a given pattern in input string with the replStr
     *
		 * @param i_src string, the input string
		 * @param i_pat pattern string, the string which will be replaced
		 * @param i_replacement string, the string which will replace i_pat
		 * @return string, the replaced string
     */
    public synchronized static String replaceAll(String i_src, String i_pat, String i_replacement) {
    	char srcChars[] = i_src.toCharArray();
    	char pattern [] = i_pat.toCharArray();

    	StringBuffer replaced = new StringBuffer ();
    	boolean isOcurred = false;

    	int numSrc = srcChars.length;
    	int numPat = pattern.length;

    	//compare the input string with the input pattern
    	for (int i = 0; i < numSrc; ++i)
    	{
			//compare the string with pattern
			for (int j = 0, k = i; j < numPat; ++j, ++k)
			{
				if (k >= numSrc || srcChars[k] != pattern[j])
				{
					isOcurred = false;
					break;
				}

				isOcurred = true;
			}

			//appends characters to this string buffer
			if (isOcurred)	//occurred
			{
				replaced.append(i_replacement);

				//move forward substring length
				i += numPat - 1;
			}
			else			//not occurred
			{
				replaced.append(srcChars[i]);
			}
    	}

    	return replaced.toString();
    }

	/**
	* Concatenates the string representations of the elements in the
	* array.
	* @param	p_array	An array of objects
	* @return	The concatenated string.
	*/
	public synchronized static String CombineString(String[] p_array, char delimeter)
	{
        // An empty array gives "". Null elements are appended as "null". For example, {"a","b"}
        // with ',' gives "a,b".
        if (p_array.length == 0)
            return "";
		StringBuffer l_buf = new StringBuffer();

		l_buf.append(p_array[0]);

		for (int i = 1; i < p_array.length; i++)
		{
			l_buf.append(delimeter);
			l_buf.append(p_array[i]);

		}
		return l_buf.toString();

	}

	public synchronized static String CombineString(int[] p_array, char delimeter)
	{
        if (p_array.length == 0)
            return "";
		StringBuffer l_buf = new StringBuffer();

		l_buf.append(p_array[0]);

		for (int i = 1; i < p_array.length; i++)
		{
			l_buf.append(delimeter);
			l_buf.append(p_array[i]);

		}
		return l_buf.toString();

	}

	/**
	* Concatenates the string representations of the elements in the
	* array.
	* @param	p_array	An array of objects
	* @return	The concatenated string.
	*/
	public synchronized static String CombineString(String[] p_array, String delimeter)
	{
        if (p_array.length == 0)
            return "";
		StringBuffer l_buf = new StringBuffer();

		l_buf.append(p_array[0]);

		for (int i = 1; i < p_array.length; i++)
		{
			l_buf.append(delimeter);
			l_buf.append(p_array[i]);

		}
		return l_buf.toString();

	}

	public synchronized static String CombineString(int[] p_array, String delimeter)
	{
        if (p_array.length == 0)
            return "";
		StringBuffer l_buf = new StringBuffer();

		l_buf.append(p_array[0]);

		for (int i = 1; i < p_array.length; i++)
		{
			l_buf.append(delimeter);
			l_buf.append(p_array[i]);

		}
		return l_buf.toString();

	}
    /**
     * parse a comma separated list of names and a comma separated list of
     * inch values into a table mapping each upper-cased name to its width
     * converted from inches (-1 where no width is given).
     * @param names the comma separated names, a comma inside a name is written as "\,"
     * @param shadow the comma separated inch values
     * @return Hashtable of name to Integer width
     */
    public static Hashtable parseString(String names, String shadow){

    	Hashtable tmpHsh = new Hashtable();
    	Vector tmpName = new Vector();
    	Vector tmpShadow = new Vector();

    	// Escaped commas are hidden as backslashes before tokenizing and turned back into commas
    	// afterwards. As a result, any backslash already in a name also ends up as a comma.
    	String nameTmp = StringToolKit.replaceAll(names, "\\,", "\\");
    	MyStringTokenizer nT = new MyStringTokenizer(nameTmp,",");
    	String nToken = "";
    	while (nT.hasMoreTokens()) {
    		nToken = nT.nextToken();

    		if (null != nToken && nToken.trim().length() > 0){
    			nToken = StringToolKit.replaceAll(nToken, "\\", ",").trim();
    			} else {
    				// Blank names are stored as empty strings, which keeps each name at the same
    				// position as its width.
    				nToken = "";
    			}
    			tmpName.add(nToken.toUpperCase());
    	}
    	String sToken = "";

    	MyStringTokenizer sT = new MyStringTokenizer(shadow,",");
    	int iValue = -1;
    	while (sT.hasMoreTokens()) {
    		sToken = sT.nextToken();
			if (null != sToken && sToken.trim().length() > 0) {
				// A width that is not a number throws NumberFormatException to the caller.
				iValue = Unit.convertInchToUnit(new Double(sToken));
			} else {
				iValue = -1;
			}
			tmpShadow.add(new Integer(iValue));
    	}

    	Integer value = null;
    	for (int tCount = 0;tCount< tmpName.size();tCount++){

    		nToken = (String)tmpName.elementAt(tCount);

    		if (nToken.trim().length() > 0) {

    			try {
    				// If there are fewer widths than names, elementAt throws and the name gets -1.
    				value = (Integer)tmpShadow.elementAt(tCount);
    			} catch (Exception et) {
    				value = new Integer( -1);
    			}

    			// Keys are upper-cased, so names differing only in case, or repeated names, keep
    			// the last width.
    			tmpHsh.put(nToken, value);
    		}
    	}

    	return tmpHsh;
    }//end parseString(String names, String shadow)

    /**
     * Parses the same way as parseString, but returns parallel vectors: [0] holds the names in
     * order and [1] holds their widths. Duplicate names are kept.
     */
    public static Vector[] parse(String names, String shadow){

   	 Vector[] tmpVec = new Vector[2];
    	tmpVec[0] = new Vector(); //name
    	tmpVec[1] = new Vector(); //shadow
    	Vector tmpName = new Vector();
    	Vector tmpShadow = new Vector();

    	String nameTmp = StringToolKit.replaceAll(names, "\\,", "\\");
    	MyStringTokenizer nT = new MyStringTokenizer(nameTmp,",");
    	String nToken = "";
    	while (nT.hasMoreTokens()) {
    		nToken = nT.nextToken();

    		if (null != nToken && nToken.trim().length() > 0){
    			nToken = StringToolKit.replaceAll(nToken, "\\", ",").trim();
    			} else {
    				nToken = "";
    			}
    			tmpName.add(nToken.toUpperCase());
    	}
    	String sToken = "";

    	MyStringTokenizer sT = new MyStringTokenizer(shadow,",");
    	int iValue = -1;
    	while (sT.hasMoreTokens()) {
    		sToken = sT.nextToken();
			if (null != sToken && sToken.trim().length() > 0) {
				iValue = Unit.convertInchToUnit(new Double(sToken));
			} else {
				iValue = -1;
			}
			tmpShadow.add(new Integer(iValue));
    	}
    	Integer value = null;
    	for (int tCount = 0;tCount< tmpName.size();tCount++){
    		nToken = (String)tmpName.elementAt(tCount);
    		if (nToken.trim().length() > 0) {
 		   try {
    					value = (Integer)tmpShadow.elementAt(tCount);
    				} catch (Exception et) {
    					value = new Integer( -1);
    				}
    				tmpVec[0].add(nToken);
    				tmpVec[1].add(value);
    		}
    	}
    	return tmpVec;
    }

} //- end StringToolKit

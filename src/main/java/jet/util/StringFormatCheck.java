/*
 * Checks a column value against a user format pattern by turning the pattern into a Java regex:
 * runs of '_' or '?' become a fixed-length any-character match, '*' and '%' become any-length
 * matches, and the rest, brackets included, passes through as regex. formatCount counts the
 * positions a pattern describes.
 */
package jet.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import jet.log.JRLogger;

public class StringFormatCheck {
	
    private static final char UNDERSCORE = '_';
    private static final char PERCENT = '%';
    private static final char OPEN_BRACKET = '[';
    private static final char CLOSE_BRACKET = ']';
    private static final char QUESTION_MARK = '?';
    
    private static JRLogger logger = JRLogger.getLogger(StringFormatCheck.class.getName());
    
	public static boolean checkString(String pattern,String columnValue) {
		// A null or empty pattern or value always passes.
		if (pattern == null || pattern.equals("") || columnValue == null || columnValue.equals(""))
			return true;	// Get empty pattern pass the check!
		try{
        Pattern p = Pattern.compile(toRegex(pattern));
		Matcher m = p.matcher(columnValue);
        return m.matches();
		} catch (PatternSyntaxException tse) {
			if (logger.isErrorEnabled())
				logger.error("Invalid user defined format " + tse + "!");
			return false;
		}
	}

    
    private static String toRegex(String pattern) {
        // the bracket matches are going to pass through unchanged.
    	
    	 pattern = quantifyRepeats(pattern, UNDERSCORE);
    	 pattern = quantifyRepeats(pattern, QUESTION_MARK);
    	
         // After the repeat passes, e.g. "A__*" is "A.{2}*" and becomes "A.{2}.*" here.
         pattern = StringToolKit.replaceAll(pattern, "*", ".*");
                
         return     StringToolKit.replaceAll(
                    pattern,
                    "%",
                    ".*");
    	
    }
    
    private static String quantifyRepeats(String pattern, char c) {
	     int cnt=0;
	     JStringBuffer temp = new JStringBuffer();

	     // Trace for "a__b": loc walks 1 and 2 collecting "__", stops at 'b', the run is rewritten
	     // to ".{2}" giving "a.{2}b", and the rescan finds no '_'. A run at the end stops when loc
	     // reaches the length.
	     int loc = pattern.indexOf(c);
	     while(loc != -1) {
	    	 if(loc < pattern.length() && pattern.charAt(loc) == c) {
	    		 loc ++;
	    		 cnt ++;
	    		 temp.append(c);
	    	 } else {
	    		 pattern = StringToolKit.replaceAll(pattern, temp.toString(), ".{" + cnt + "}");
	    		 temp.clear();
	    		 cnt = 0;
	    		 loc = pattern.indexOf(c);
	    	 }
	     }
	     
	     return pattern;
    }
    
    /**
     * 
     * @param pattern the format pattern
     * @return the count of format
     */
    public static int formatCount(String pattern){
    	if(pattern.equals("")){
    		return 0;
    	}
    	// Each character except '%' counts one, and a '[' with a later ']' counts the whole group
    	// once; "A[0-9]%" gives 2.
    	int count=0;
    	char []cArray = pattern.toCharArray();
    	
    	for(int i = 0;i < cArray.length; i++){
    		char c = cArray[i];
    		if(c != PERCENT){
	    		if(c == OPEN_BRACKET){
	    			String temp = pattern.substring(i);
	    			if(temp.indexOf(CLOSE_BRACKET) != -1){
	    			String c2 = temp.substring(0,temp.indexOf(CLOSE_BRACKET));
	    			i=i+c2.length();
	    	 		}
	    		}
	    		count++;
    		}
    	}
    	return count;
    }

} //- end StringFormatCheck

/*
 * Turns report output templates into file or path names by replacing bracketed tokens such as
 * [MM], [cat] or [sheet] with date, system, category, class and sheet values. Text marked with "$"
 * is set aside as numbered placeholders first, so it is kept literally, and it is restored at the
 * end. In file mode, [zzz]-style tokens become sequence numbers: matching files in the output
 * directory are listed, the next number is taken from them, and an empty file is created to hold
 * the chosen name. checkFileNameWithTemplate validates a template's bracket syntax without
 * building anything.
 */
package jet.cs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameFromTemplate {
  private static final String YEAR4_TOKEN= "yyyy"; //NON-NLS
  private static final String YEAR2_TOKEN= "yy"; //NON-NLS
  private static final String MONTH_TOKEN= "MM"; //NON-NLS
  private static final String DAY_TOKEN= "dd"; //NON-NLS
  private static final String HOUR12_TOKEN= "hh"; //NON-NLS
  private static final String HOUR24_TOKEN= "HH"; //NON-NLS
  private static final String MINUTE_TOKEN= "mm"; //NON-NLS
  private static final String SECOND_TOKEN= "ss"; //NON-NLS
  private static final String AMPM_TOKEN= "m"; //NON-NLS
  private static final String USER_NAME_TOKEN= "name"; //NON-NLS
  private static final String LANGUAGE_TOKEN= "language"; //NON-NLS
  private static final String TIMEZONE_TOKEN= "zone"; //NON-NLS
  private static final String ENCODING_TOKEN= "encoding"; //NON-NLS
  private static final String REGION_TOKEN= "region"; //NON-NLS
  private static final String PATH_CATEGORY_TOKEN= "pathcat"; //NON-NLS
  private static final String CATEGORY_UPPER_TOKEN= "CAT"; //NON-NLS
  private static final String CATEGORY_TOKEN= "cat"; //NON-NLS
  private static final String PATH_CLASS_TOKEN= "pathcls"; //NON-NLS
  private static final String CLASS_UPPER_TOKEN= "CLS"; //NON-NLS
  private static final String CLASS_TOKEN= "cls"; //NON-NLS
  private static final String SHEET_TOKEN= "sheet"; //NON-NLS
  /**
   * A bracketed run of this letter, such as [zzz], is a sequence number whose zero-padded width
   * equals the run length. It is matched case-insensitively.
   */
  private static final String SEQUENCE_CHAR= "z";
  private static final String ZERO_DIGIT= "0";
  private static final String PM_MARKER= "PM"; //NON-NLS
  private static final String AM_MARKER= "AM"; //NON-NLS
  private static final String BAK_TOKEN= "bak"; //NON-NLS
  private static final String DOLLAR= "$"; //NON-NLS
  private static final String DOT= "."; //NON-NLS
  /**
   * joinTokens collapses runs of these characters into one dot. The set with a slash is used where
   * a name must not contain directory parts.
   */
  private static final String ILLEGAL_CHARS_WITH_SLASH= "/\":*?<>|"; //NON-NLS
  private static final String ILLEGAL_CHARS= "\":*?<>|"; //NON-NLS
  private static final String OPEN_BRACKET= "[";
  private static final String CLOSE_BRACKET= "]";
  private static final String HTML_EXT= ".html"; //NON-NLS
  private static final String UNDERSCORE= "_"; //NON-NLS

  private static String lastDirectory= ""; //NON-NLS
  private static String trimmed= ""; //NON-NLS

  /**
   * Matches one or more "$", optionally one bracket group with no nested brackets, then any
   * further "$", as in "$[MM]" or "$$".
   */
  private static final String TEMPLATE_PATTERN= "(\\$)+(\\[[^\\[\\]]*\\]){0,1}(\\$)*"; //NON-NLS
  private static final String YEAR4_TOKEN_REGEX= "\\["+YEAR4_TOKEN+"\\]"; //NON-NLS
  private static final String YEAR2_TOKEN_REGEX= "\\["+YEAR2_TOKEN+"\\]"; //NON-NLS
  private static final String MONTH_TOKEN_REGEX= "\\["+MONTH_TOKEN+"\\]"; //NON-NLS
  private static final String DAY_TOKEN_REGEX= "\\["+DAY_TOKEN+"\\]"; //NON-NLS
  private static final String HOUR12_TOKEN_REGEX= "\\["+HOUR12_TOKEN+"\\]"; //NON-NLS
  private static final String HOUR24_TOKEN_REGEX= "\\["+HOUR24_TOKEN+"\\]"; //NON-NLS
  private static final String MINUTE_TOKEN_REGEX= "\\["+MINUTE_TOKEN+"\\]"; //NON-NLS
  private static final String SECOND_TOKEN_REGEX= "\\["+SECOND_TOKEN+"\\]"; //NON-NLS
  private static final String AMPM_TOKEN_REGEX= "\\["+AMPM_TOKEN+"\\]"; //NON-NLS
  private static final String USER_NAME_TOKEN_REGEX= "\\["+USER_NAME_TOKEN+"\\]"; //NON-NLS
  private static final String LANGUAGE_TOKEN_REGEX= "\\["+LANGUAGE_TOKEN+"\\]"; //NON-NLS
  private static final String TIMEZONE_TOKEN_REGEX= "\\["+TIMEZONE_TOKEN+"\\]"; //NON-NLS
  private static final String ENCODING_TOKEN_REGEX= "\\["+ENCODING_TOKEN+"\\]"; //NON-NLS
  private static final String REGION_TOKEN_REGEX= "\\["+REGION_TOKEN+"\\]"; //NON-NLS
  private static final String PATH_CATEGORY_TOKEN_REGEX= "\\["+PATH_CATEGORY_TOKEN + "\\]"; //NON-NLS
  private static final String CATEGORY_UPPER_TOKEN_REGEX= "\\["+CATEGORY_UPPER_TOKEN+"\\]"; //NON-NLS
  private static final String CATEGORY_TOKEN_REGEX= "\\["+CATEGORY_TOKEN+"\\]"; //NON-NLS
  private static final String PATH_CLASS_TOKEN_REGEX= "\\["+PATH_CLASS_TOKEN + "\\]"; //NON-NLS
  private static final String CLASS_UPPER_TOKEN_REGEX= "\\["+CLASS_UPPER_TOKEN + "\\]"; //NON-NLS
  private static final String CLASS_TOKEN_REGEX= "\\["+CLASS_TOKEN + "\\]"; //NON-NLS
  private static final String SHEET_TOKEN_REGEX= "\\["+SHEET_TOKEN+"\\]"; //NON-NLS
  private static final String SEQUENCE_TOKEN_REGEX= "\\["+SEQUENCE_CHAR+"+\\]"; //NON-NLS

  public static String getFileNameFromTemplate(String outputDirectory, String template, String categoryName, String className, String sheetName) {
    // On systems whose separator is "/" a slash survives, so the name may include subdirectories.
    // The template must keep at least one character outside the set, or joinTokens returns null
    // and the next line throws.
    String filename= joinTokens(template.trim(), "/".equals(File.separator) ? ILLEGAL_CHARS : ILLEGAL_CHARS_WITH_SLASH, DOT);
    lastDirectory= outputDirectory;
    // Only text containing "]" can hold a token. Any other template comes back with just its
    // illegal characters turned into dots.
    boolean isFileNameFromTemplate= (filename.lastIndexOf(CLOSE_BRACKET) >= 0);
    if (isFileNameFromTemplate) {
      filename= buildFileName(outputDirectory, filename, categoryName, className, sheetName, false);
    }
    return filename;
  }

  /**
   * Strict mode keeps slashes on every platform, leaves out the directory and does no sequence
   * numbering or file creation.
   */
  public static String getPathNameFromTemplate(String template, String categoryName, String className, String sheetName) {
    String filename= joinTokens(template.trim(), ILLEGAL_CHARS, DOT);
    boolean isFileNameFromTemplate= (filename.lastIndexOf(CLOSE_BRACKET) >= 0);
    if (isFileNameFromTemplate) {
      filename= buildFileName(null, filename, categoryName, className, sheetName, true);
    }
    return filename;
  }

  /**
   * Returns the text after the last slash, for example "sales/q1/rep.cat" gives "rep.cat". Null
   * gives null.
   */
  private static String lastPathSegment(String categoryName){
    String rtnString= categoryName;
    int i= 0;
    if(rtnString!=null){//filter the path name from the category name
      while((i= rtnString.indexOf("/"))>=0){//NON-NLS
        rtnString= rtnString.substring(i + 1);
      }
    }
    return rtnString;
  }
  /**
   * Cuts at the first dot, for example "a.b.c" gives "a".
   */
  private static String stripExtension(String categoryName){
    String rtnString= categoryName;
    int i= 0;
    if(rtnString != null){
      while((i= rtnString.indexOf(DOT)) >= 0){
        rtnString= rtnString.substring(0, i);
      }
    }
    return rtnString;
  }

  /**
   * Delimiters are returned as tokens of their own, so "a[MM]b" gives "a", "[", "MM", "]", "b".
   * Null text gives an empty vector.
   */
  private static Vector tokenize(String text, String returnDelims) {
    Vector rtn= new Vector();
    String delims= returnDelims;
    if(text != null) {
      StringTokenizer st= new StringTokenizer(text, delims, true);
      while (st.hasMoreTokens()) {
        rtn.addElement(st.nextToken());
      }
    }
    return rtn;
  }

  /**
   * Empty runs are dropped, so "a<>b|" gives "a.b". Text made only of delimiters, or empty text,
   * gives null.
   */
  private static String joinTokens(String text, String delims, String joinChar) {
    String rtnString= null;
    StringTokenizer st= new StringTokenizer(text, delims);
    while (st.hasMoreTokens()) {
      if(rtnString == null){
        rtnString= st.nextToken().toString();
      }else{
        rtnString= rtnString + joinChar + st.nextToken().toString();
      }
    }
    return rtnString;
  }

  /**
   * Each "[" must have "]" two tokens later around a known token, a name starting with "bak" in
   * any case, or a run of z. Each "]" must have "[" two tokens earlier. A bracket group right
   * after a token ending in "$" is literal and is skipped.
   */
  public static boolean checkFileNameWithTemplate(String fileName) {
    boolean rtnValue= true;
    String dollar= null;
    Vector vector= new Vector();
    String token= ""; //NON-NLS
    Vector tokens= tokenize(fileName, "[]");
    int count= tokens.size();
    if(count > 0){
      for(int i= 0; i < count; i++){
        token= (String)tokens.elementAt(i);
        if(token.endsWith(DOLLAR)){
          // For "x$[MM]" the tokens are "x$", "[", "MM", "]", so "]" sits three ahead and i jumps
          // past the group. Empty brackets such as "x$[]" put "]" two ahead and are rejected.
          if(i + 2 < count && ((String)tokens.elementAt(i + 2)).equals(CLOSE_BRACKET)){
            rtnValue= false;
            break;
          }else if(i + 3 < count && ((String)tokens.elementAt(i + 3)).equals(CLOSE_BRACKET)){
            i+= 3;
          }
        }else if(token.equals(CLOSE_BRACKET)){
          if(i - 2 < 0){
            rtnValue= false;
            break;
          }else if(!((String)tokens.elementAt(i - 2)).equals(OPEN_BRACKET)){
            rtnValue= false;
            break;
          }
        }else if(token.equals(OPEN_BRACKET)){
          if(i + 2 >= count){
            rtnValue= false;
            break;
          }else if(!((String)tokens.elementAt(i + 2)).equals(CLOSE_BRACKET)){
            rtnValue= false;
            break;
          }else{
            token= (String)tokens.elementAt(i + 1);
            // countMatchingChars returns -1 unless every character is z or Z, so "zz1" fails and
            // "zzz" passes.
            if(!token.equals(YEAR4_TOKEN) && !token.equals(YEAR2_TOKEN) && !token.equals(MONTH_TOKEN) && !token.equals(DAY_TOKEN) && !token.equals(HOUR12_TOKEN)
                && !token.equals(HOUR24_TOKEN) && !token.equals(MINUTE_TOKEN) && !token.equals(SECOND_TOKEN) && !token.equals(AMPM_TOKEN) && !token.equals(USER_NAME_TOKEN)
                && !token.equals(TIMEZONE_TOKEN) && !token.equals(ENCODING_TOKEN) && !token.equals(REGION_TOKEN) && !token.equals(LANGUAGE_TOKEN)
                && !token.equals(PATH_CATEGORY_TOKEN) && !token.equals(CATEGORY_UPPER_TOKEN) && !token.equals(CATEGORY_TOKEN) && !token.equals(PATH_CLASS_TOKEN) && !token.equals(CLASS_UPPER_TOKEN)
                && !token.equals(SHEET_TOKEN) && !token.equals(CLASS_TOKEN) && !token.toLowerCase().startsWith(BAK_TOKEN.toLowerCase())&& countMatchingChars(token, SEQUENCE_CHAR) < 0){
              rtnValue=false;
              break;
            }
          }
        }
      }
    }
    return rtnValue;
  }

  /**
   * Returns how many characters equal the sequence letter ignoring case, or -1 as soon as one
   * differs or either argument is null. An empty value gives 0.
   */
  private static int countMatchingChars(String value, String sequence){
    int count= 0;
    int i= 0;
    if(value != null && sequence != null){
      for(i= 0; i < value.length(); i++){
        if(i + 1 <= value.length()){
          if(value.substring(i, i + 1).equalsIgnoreCase(sequence)){
            count++;
          }else{
            count= -1;
            break;
          }
        }
      }
    }else{
      count= -1;
    }
    return count;
  }

  /**
   * Serializes listing the directory and creating the reserving file, so concurrent callers in
   * this JVM see each other's names and pick different numbers.
   */
  private static Object lock= new Object();

  /**
   * Works on intermedFilename in stages: protect "$" groups, replace every fixed token, then
   * either return (strict) or number sequence tokens against the output directory and restore the
   * groups.
   */
  private static String buildFileName(String outputDirectory, String filename, String categoryName, String className, String sheetName, boolean isStrictMode) {
    String rtnFilename= filename;
    Hashtable table= System.getProperties();
    GregorianCalendar calendar= new GregorianCalendar();
    String intermedFilename= rtnFilename;
    String sysInfo= ""; //NON-NLS
    String intermedDirectory= outputDirectory;
    String illegalChars= (isStrictMode ? ILLEGAL_CHARS : ILLEGAL_CHARS_WITH_SLASH);

    Vector dollarGroups= new Vector();
    Pattern pattern= Pattern.compile(TEMPLATE_PATTERN);
    Matcher matcher= pattern.matcher(intermedFilename);
    int index= 0;
    // Each saved group becomes a "{n}" placeholder and is stored without its first "$".
    // fillGroups restores them at the end, so apostrophes and braces in a template are kept as is.
    while(matcher.find()){
      String replString= matcher.group();
      // A lone "$" is left in place. "$[MM]" is saved as "[MM]" and "$$" as "$", so each restores
      // as literal text.
      if(replString != null && replString.length() > 1){
        intermedFilename= intermedFilename.replaceFirst(TEMPLATE_PATTERN, "{" + index + "}"); //NON-NLS
        dollarGroups.add(index++, replString.substring(1));
      }
    }

    sysInfo= Integer.toString(calendar.get(Calendar.YEAR));
    intermedFilename= intermedFilename.replaceAll(YEAR4_TOKEN_REGEX, sysInfo);
    // [yy] takes the last two digits of the four-digit year.
    intermedFilename= intermedFilename.replaceAll(YEAR2_TOKEN_REGEX, sysInfo.substring(sysInfo.length() - 2));

    sysInfo= Integer.toString(calendar.get(Calendar.MONTH) + 1);
    if (sysInfo.length() < 2) {
      sysInfo = ZERO_DIGIT + sysInfo;
    }
    intermedFilename= intermedFilename.replaceAll(MONTH_TOKEN_REGEX, sysInfo);

    sysInfo= Integer.toString(calendar.get(Calendar.DATE));
    if (sysInfo.length() < 2) {
      sysInfo = ZERO_DIGIT + sysInfo;
    }
    intermedFilename= intermedFilename.replaceAll(DAY_TOKEN_REGEX, sysInfo);

    // Calendar.HOUR runs 0 to 11, so noon and midnight both give "00" for [hh], while [HH] uses 0
    // to 23.
    sysInfo= Integer.toString(calendar.get(Calendar.HOUR));
    if (sysInfo.length() < 2) {
      sysInfo = ZERO_DIGIT + sysInfo;
    }
    intermedFilename= intermedFilename.replaceAll(HOUR12_TOKEN_REGEX, sysInfo);

    sysInfo= Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
    if (sysInfo.length() < 2) {
      sysInfo = ZERO_DIGIT + sysInfo;
    }
    intermedFilename= intermedFilename.replaceAll(HOUR24_TOKEN_REGEX, sysInfo);

    sysInfo= Integer.toString(calendar.get(Calendar.MINUTE));
    if (sysInfo.length() < 2) {
      sysInfo = ZERO_DIGIT + sysInfo;
    }
    intermedFilename= intermedFilename.replaceAll(MINUTE_TOKEN_REGEX, sysInfo);

    sysInfo= Integer.toString(calendar.get(Calendar.SECOND));
    if (sysInfo.length() < 2) {
      sysInfo = ZERO_DIGIT + sysInfo;
    }
    intermedFilename= intermedFilename.replaceAll(SECOND_TOKEN_REGEX, sysInfo);

    sysInfo= calendar.get(Calendar.AM_PM) == Calendar.AM ? AM_MARKER : PM_MARKER;
    intermedFilename= intermedFilename.replaceAll(AMPM_TOKEN_REGEX, sysInfo);

    sysInfo= (String)table.get("user.name");
    if (sysInfo != null) {
      intermedFilename= intermedFilename.replaceAll(USER_NAME_TOKEN_REGEX, sysInfo);
    }

    sysInfo= (String)table.get("user.language");
    if (sysInfo != null) {
      intermedFilename= intermedFilename.replaceAll(LANGUAGE_TOKEN_REGEX, sysInfo);
    }

    sysInfo= (String)table.get("user.timezone");
    if (sysInfo != null) {
      // Time zone IDs may contain slashes, for example "Europe/Paris" becomes "Europe.Paris" when
      // slashes are illegal.
      sysInfo= joinTokens(sysInfo, illegalChars, DOT);
      intermedFilename= intermedFilename.replaceAll(TIMEZONE_TOKEN_REGEX, sysInfo);
    }

    sysInfo= (String)table.get("file.encoding");
    if (sysInfo != null) {
      intermedFilename= intermedFilename.replaceAll(ENCODING_TOKEN_REGEX, sysInfo);
    }

    sysInfo= (String)table.get("user.country");
    if (sysInfo != null) {
      intermedFilename= intermedFilename.replaceAll(REGION_TOKEN_REGEX, sysInfo);
    }
    // [pathcat] is the whole category, [CAT] its last slash segment, and [cat] that segment after
    // CSUtil.removeExtName. Each is passed through joinTokens. quoteName makes "$" and "\" in the
    // value literal for replaceAll.
    if(categoryName != null) {
      sysInfo= joinTokens(categoryName, illegalChars, DOT);
      intermedFilename= intermedFilename.replaceAll(PATH_CATEGORY_TOKEN_REGEX, quoteName(sysInfo));
      sysInfo= lastPathSegment(categoryName);
      sysInfo= joinTokens(sysInfo, illegalChars, DOT);
      intermedFilename= intermedFilename.replaceAll(CATEGORY_UPPER_TOKEN_REGEX, quoteName(sysInfo));
      sysInfo= CSUtil.removeExtName(lastPathSegment(categoryName));
      sysInfo= joinTokens(sysInfo, illegalChars, DOT);
      intermedFilename= intermedFilename.replaceAll(CATEGORY_TOKEN_REGEX, quoteName(sysInfo));
    }
    if(className != null) {
      sysInfo= joinTokens(className, illegalChars, DOT);
      intermedFilename= intermedFilename.replaceAll(PATH_CLASS_TOKEN_REGEX, quoteName(sysInfo));
      sysInfo= lastPathSegment(className);
      sysInfo= joinTokens(sysInfo, illegalChars, DOT);
      intermedFilename= intermedFilename.replaceAll(CLASS_UPPER_TOKEN_REGEX, quoteName(sysInfo));
      sysInfo= CSUtil.removeExtName(lastPathSegment(className));
      sysInfo= joinTokens(sysInfo, illegalChars, DOT);
      intermedFilename= intermedFilename.replaceAll(CLASS_TOKEN_REGEX, quoteName(sysInfo));
    }
    if(sheetName != null){
      sysInfo= joinTokens(sheetName, illegalChars, DOT);
      intermedFilename= intermedFilename.replaceAll(SHEET_TOKEN_REGEX, quoteName(sysInfo));
    }
    
    // Strict mode never touches the file system.
    if ( isStrictMode ) {
      // Got a path name and can return it now
      rtnFilename= fillGroups(intermedFilename, dollarGroups.toArray());
      return rtnFilename;
    }
        
    File directory= new File(intermedDirectory);

    String templateFilename= intermedFilename;
    
    // Escape brackets in the dollar groups
    Vector groups = new Vector();
    // Restored groups contain real brackets. Escaping them keeps them out of regex character
    // classes, and it also stops the sequence pattern below from reading a literal "[zz]" as a
    // counter.
    for (int i=0;i<dollarGroups.size();i++) {
      groups.add(i,((String)dollarGroups.get(i)).replaceAll("\\[","\\\\\\[").replaceAll("\\]","\\\\\\]"));
    }
    
    String regexp= fillGroups(templateFilename, groups.toArray());
    
    // Braces, parentheses, plus and dots are escaped so the listing regex matches those characters
    // literally.
    regexp= regexp.replaceAll("\\{", "\\\\\\{").replaceAll("\\}", "\\\\\\}"); //NON_NLS
    regexp= regexp.replaceAll("([()+])", "\\\\$1"); //NON-NLS
    
    // Escape periods
    regexp= regexp.replaceAll("\\.", "\\\\\\."); //NON-NLS //NON_NLS

    Pattern dollarPattern = Pattern.compile(SEQUENCE_TOKEN_REGEX, Pattern.CASE_INSENSITIVE);
    Matcher dollarMatcher= dollarPattern.matcher(regexp);
    boolean isSequence= false; 
    
    while (dollarMatcher.find()) {
      String replString = dollarMatcher.group();
      if(replString != null){
        // The width is the bracket match length minus two, so "log_[zzz].txt" yields the regex
        // "log_[0-9]{3}\.txt".
        String replacement= "[0-9]{" + (replString.length() - 2) +"}"; //NON-NLS
        regexp= replaceFirstMatch(regexp, SEQUENCE_TOKEN_REGEX, replacement, Pattern.CASE_INSENSITIVE);
        isSequence= true; 
      }
    }
    
    // Escape dollar signs for the regex
    regexp = regexp.replaceAll("\\$", "\\\\\\$"); //NON_NLS
    
    String[] dirList= new String[0];
      
    long nextSeqNumber = -1L;
    
    synchronized(lock) {
      // Every listed name matches the regex, so all share the template's literal layout and the
      // digit positions computed below line up. A missing directory lists nothing and the number
      // starts at 1.
      dirList= directory.list(new OrdinalFileFilter(regexp));
      
      Matcher dollarMatcher1 = dollarPattern.matcher(fillGroups(templateFilename, dollarGroups.toArray()));
      Matcher dollarMatcher2 = dollarPattern.matcher(intermedFilename);
    
      int x = 0;
      while(dollarMatcher1.find()) {
        String replString1 = dollarMatcher1.group();
        if(replString1 == null)
          continue;
           
        // Each earlier token of n z's became n digits, which shortens the name by its two
        // brackets. For "a[zz]b[zzz]" the second token spans 6 to 11, and with x=1 the digits of
        // "a01b002" are read from 4 to 7, giving "002".
        nextSeqNumber = nextOrdinal(dirList, dollarMatcher1.start()-x*2, dollarMatcher1.end()-2-x*2);
        if(nextSeqNumber < 0)
          continue;
        
        x++;
        
        if(!dollarMatcher2.find())
          break;
        
        String replString2 = dollarMatcher2.group();
        replString2 = replString2.substring(1,replString2.length()-1);
        replString2 = replaceAllMatches(replString2, "z", "0", Pattern.CASE_INSENSITIVE);
        // For "zzz" the format is "000", so 11 gives "011". A number wider than the format is
        // written in full.
        String replacement = new DecimalFormat(replString2).format(nextSeqNumber);
        intermedFilename = replaceFirstMatch(intermedFilename, SEQUENCE_TOKEN_REGEX, replacement, Pattern.CASE_INSENSITIVE);
      }
      
      rtnFilename = fillGroups(intermedFilename, dollarGroups.toArray());
      if(isSequence) {
        try {
          // An empty file holds the chosen name, so the next listing counts it. Its IOException is
          // rethrown unchecked.
          FileOutputStream fos = new FileOutputStream(new File(intermedDirectory, rtnFilename));
          fos.close();
        }catch(IOException e) {
          throw new RuntimeException(e);
        }
      }
    }
    return rtnFilename;
  }   
  
  /**
   * Returns 1 when nothing is listed, otherwise one more than the largest number parsed at the
   * given offsets. For "log_003.txt" and "log_010.txt" it returns 11.
   */
  private static long nextOrdinal(String[] existingFiles,int startPos,int endPos) {
    long retval = 1L;
    if ((existingFiles==null) || (existingFiles.length<=0)) return retval;
    // Find the max number in the existing files
    retval = -1;
    for (int i=0;i<existingFiles.length;i++) {
      String existingFile = existingFiles[i];
      existingFile = existingFile.substring(startPos,endPos);
      long existingNumber = CSUtil.parseLong(existingFile,-1L);
      if (existingNumber>=retval) {
        retval = existingNumber+1;
      }
    }
    return retval;
  }
  
  /**
   * Unlike String.replaceFirst, this accepts flags, so [ZZZ] is matched case-insensitively.
   */
  private static String replaceFirstMatch(String input, String regex, String replacement, int flags) {
    Pattern pattern = Pattern.compile(regex, flags);
    Matcher matcher = pattern.matcher(input);
    return matcher.replaceFirst(replacement);
  }
    
  private static String replaceAllMatches(String input, String regex, String replacement, int flags) {
    Pattern pattern = Pattern.compile(regex, flags);
    Matcher matcher = pattern.matcher(input);
    return matcher.replaceAll(replacement);
  }

  /**
   * Null becomes an empty string, and "$" or "\" are escaped so replaceAll inserts the name
   * literally.
   */
  private static String quoteName(String name) {
    return name == null ? "" : Matcher.quoteReplacement(name); //NON-NLS
  }

  /**
   * Replaces each "{n}" with groups[n], quoted so it is inserted verbatim. An index past the array
   * leaves the placeholder as is, and the 1 to 9 digit limit keeps parseInt from overflowing.
   */
  private static String fillGroups(String text, Object[] groups) {
    StringBuffer sb= new StringBuffer();
    Matcher m= Pattern.compile("\\{([0-9]{1,9})\\}").matcher(text); //NON-NLS
    while (m.find()) {
      int n= Integer.parseInt(m.group(1));
      m.appendReplacement(sb, Matcher.quoteReplacement(n < groups.length ? (String)groups[n] : m.group()));
    }
    m.appendTail(sb);
    return sb.toString();
  }
}

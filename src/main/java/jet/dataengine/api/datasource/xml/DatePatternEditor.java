/*
 * Edits a SimpleDateFormat-style pattern held as an ordered list of GrammarSegment objects:
 * PATTERN runs of one repeated letter, such as yyyy, and DELIMITER runs of literal text. The
 * pattern constructor tokenizes the string with parsePattern. addGrammarSegment, addDelimiter, del
 * and backSpace then edit the list by character position in the unquoted text that toString
 * returns. Every edit ends in updateOffsets, which merges adjacent delimiters, drops empty ones
 * and recomputes each segment's begin and end, which splitSegment and del read. toPattern turns
 * the list back into a quoted pattern, and getSample formats the current time with it.
 */
package jet.dataengine.api.datasource.xml;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;

public class DatePatternEditor {
    /**
     * Segments in display order. After updateOffsets no two delimiters are adjacent, no delimiter
     * is empty, and the begin/end ranges cover the text from 0 with no gaps.
     */
    private List segments = new LinkedList();
    public static final String[] availableDateSegment = new String[]{
            "G", "yyyy", "yy", "MMMM", "MM", "dd", "D", "WW", "ww", "F", "E"
    };
    private static final String[] timeSegments = new String[]{
            "a", "HH", "kk", "KK", "hh", "mm", "ss", "SSS", "z", "Z"
    };
    private static final String[] dateTimeSegments = new String[]{
            "G", "yyyy", "yy", "MMMM", "MM", "dd", "D", "WW", "ww", "F", "E",
            "a", "HH", "kk", "KK", "hh", "mm", "ss", "SSS", "z", "Z"
    };
    /**
     * Letters accepted as pattern letters. A letter's index in this string is its tag in
     * parsePattern, and any other ASCII letter is rejected there.
     */
    String dateTime_chars = "GyMdkHmsSEDFwWahKzZ";

    /**
     * Fills the shared descriptions table, then tokenizes the pattern. An illegal letter or an
     * unterminated quote makes parsePattern throw part-way through; the catch clears the
     * half-built list, so the result is an empty editor rather than an error. A null pattern is
     * not caught.
     */
    public DatePatternEditor(String pattern) {

    	// descriptions is static, so every construction replaces the single table shared by all
    	// instances with a fresh one holding the same entries.
    	descriptions = new Hashtable();
        
        descriptions.put("G","Era designator, should be Text. for example \"AD\"");
        descriptions.put("yyyy","Year,represents a digit used in the tens. for example 2006");
        descriptions.put("yy","Year,represents a digit used in the tens. for example 98");
        descriptions.put("MMMM","Month in Year,should be Text. for example \"January\"");
        descriptions.put("MM","Month in Year,should be number. for example 4");
        descriptions.put("dd","Day in month, should be number. for example 10");
        descriptions.put("D","Day in year,should be number. for example 189");
        descriptions.put("WW","Week in month,should be number. for example 2");
        descriptions.put("ww","Week in year, should be number. for example 27 ");
        descriptions.put("F","Day of Week in month,should be number. for example 2");
        descriptions.put("E","Day in week, should be Text. for example \"Tuesday\"");
        descriptions.put("a","Am/pM marker, should be Text. for example \"PM\"");
        descriptions.put("HH","our in day (0-23),should be Number. for example 0");
        descriptions.put("kk","Hour in day (1-24),should be Number. for example 24");
        descriptions.put("KK","Hour in am/pm (0-11), should be Number. for example 0");
        descriptions.put("hh","Hour in am/pm (1-12), should be Number. for example 12");
        descriptions.put("mm","Minute in hour, should be Number. for example 30");
        descriptions.put("ss","Second in minute, should be Number. for example 55");
        descriptions.put("SSS","Millisecond, should be Number. for example 978");
        descriptions.put("z","Time zone, General time zone. for example PST;GMT-05:00");
        descriptions.put("Z","Time zone, RFC 822 time zone. for example -0500");
        
        try {
            parsePattern(pattern);
        }
        catch (IllegalArgumentException e) {
            segments.clear();

        }
    }
    /**
     * Starts with an empty segment list. The first insert at position 0 prepends, and an insert at
     * any other position appends.
     */
    public DatePatternEditor() {
    	descriptions = new Hashtable();
        
        descriptions.put("G","Era designator, should be Text. for example \"AD\"");
        descriptions.put("yyyy","Year,represents a digit used in the tens. for example 2006");
        descriptions.put("yy","Year,represents a digit used in the tens. for example 98");
        descriptions.put("MMMM","Month in Year,should be Text. for example \"January\"");
        descriptions.put("MM","Month in Year,should be number. for example 4");
        descriptions.put("dd","Day in month, should be number. for example 10");
        descriptions.put("D","Day in year,should be number. for example 189");
        descriptions.put("WW","Week in month,should be number. for example 2");
        descriptions.put("ww","Week in year, should be number. for example 27 ");
        descriptions.put("F","Day of Week in month,should be number. for example 2");
        descriptions.put("E","Day in week, should be Text. for example \"Tuesday\"");
        descriptions.put("a","Am/pM marker, should be Text. for example \"PM\"");
        descriptions.put("HH","our in day (0-23),should be Number. for example 0");
        descriptions.put("kk","Hour in day (1-24),should be Number. for example 24");
        descriptions.put("KK","Hour in am/pm (0-11), should be Number. for example 0");
        descriptions.put("hh","Hour in am/pm (1-12), should be Number. for example 12");
        descriptions.put("mm","Minute in hour, should be Number. for example 30");
        descriptions.put("ss","Second in minute, should be Number. for example 55");
        descriptions.put("SSS","Millisecond, should be Number. for example 978");
        descriptions.put("z","Time zone, General time zone. for example PST;GMT-05:00");
        descriptions.put("Z","Time zone, RFC 822 time zone. for example -0500");
        
    }
    /**
     * Scans left to right, keeping the open letter run in sb, its length in count and its letter's
     * tag in lastTag, which is -1 when no run is open. The run is flushed as a PATTERN whenever a
     * quote, a delimiter or a different letter arrives. For example, yyyy-MM-dd'T'HH gives yyyy,
     * -, MM, -, dd, T and HH, with ranges 0-4, 4-5, 5-7, 7-8, 8-10, 10-11 and 11-13.
     */
    private void parsePattern(String pattern) {
        char quote = '\'';
        int len = pattern.length();
        boolean inQuote = false;
        StringBuffer sb = new StringBuffer(len*2);
        StringBuffer temp = null;
        int count = 0;
        int lastTag = -1;
        for(int i=0; i<len; i++) {
            char c = pattern.charAt(i);
            if( c == quote) {
                // Two quotes in a row stand for one literal quote. Inside quoted text it is
                // appended there; outside, the open run is flushed and the quote becomes a
                // one-character delimiter.
                if( ((i+1)<len) && (pattern.charAt(i+1)==quote)) {
                    i++;
                    if( count != 0) {
                        GrammarSegment seg = new GrammarSegment(sb.toString(),GrammarSegment.PATTERN);
                        segments.add(seg);
                        sb.setLength(0);
                        lastTag = -1;
                        count = 0;
                    }

                    if (inQuote) {
                        temp.append(c);
                    } else {
                        char[] segc = new char[1];
                        segc[0] = c;
                        String seg = new String(segc);
                        segments.add(new GrammarSegment(seg,GrammarSegment.DELIMITER));
                    }
                    continue;
                }
                if (inQuote == false) {
                    if( count != 0) {
                        GrammarSegment seg = new GrammarSegment(sb.toString(),GrammarSegment.PATTERN);
                        segments.add(seg);
                        sb.setLength(0);
                        lastTag = -1;
                        count = 0;
                    }
                    // temp collects the quoted text up to the closing quote and is reused for each
                    // quoted section.
                    if (temp == null) {
                        temp = new StringBuffer(len);
                    } else {
                        temp.setLength(0);
                    }
                    inQuote = true;
                } else {
                    // Closing quote: the whole quoted text becomes one DELIMITER, and mergeDelimiters()
                    // later merges it with neighbouring delimiters.
                    GrammarSegment seg = new GrammarSegment(temp.toString(),GrammarSegment.DELIMITER);

                    segments.add(seg);
                    inQuote = false;
                }
                continue;
            }
            if (inQuote) {
                temp.append(c);
                continue;
            }
            // Only ASCII letters are treated as pattern characters; digits, spaces, punctuation
            // and non-ASCII letters fall through to the delimiter branch.
            if( (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                int tag;
                if ((tag = dateTime_chars.indexOf(c))==-1) {
                    throw new IllegalArgumentException("Illegal pattern character " +
                                                       "'" + c + "'");
                }
                // A repeat of the open run's letter extends the run. A different letter closes it
                // and opens a new one, so yyMM becomes yy and then MM.
                if( lastTag==-1 || lastTag == tag) {
                    lastTag = tag;
                    sb.append(c);
                    count++;
                    continue;
                }


                GrammarSegment seg = new GrammarSegment(sb.toString(),GrammarSegment.PATTERN);
                segments.add(seg);
                sb.setLength(0);
                sb.append(c);
                lastTag = tag;
                count = 1;
                continue;
            }
            // An unquoted non-letter becomes a one-character delimiter, and mergeDelimiters() merges it with
            // its neighbours.
            if( count != 0) {
                GrammarSegment seg = new GrammarSegment(sb.toString(),GrammarSegment.PATTERN);
                segments.add(seg);
                sb.setLength(0);
                lastTag = -1;
                count = 0;

            }
            char[] segc = new char[1];
            segc[0] = c;
            String seg = new String(segc);
            segments.add(new GrammarSegment(seg,GrammarSegment.DELIMITER));
        }
        if (inQuote) {
            throw new IllegalArgumentException("Unterminated quote");
        }
        // Flushes the run still open at the end. updateOffsets then merges neighbouring
        // single-character delimiters, so ", " ends up as one segment.
        if( count != 0) {
            GrammarSegment seg = new GrammarSegment(sb.toString(),GrammarSegment.PATTERN);
            segments.add(seg);
        }
        updateOffsets();
    }
    /**
     * Inserts grammar as a PATTERN at a position in the display text. It fails with 11323 if any
     * existing PATTERN starts with the same letter. Position 0 prepends, and a position past the
     * text appends. Otherwise the new segment goes after the segment ending at or containing pos.
     * A delimiter that contains pos is split first, and a pattern that contains pos causes 11324.
     * Example: with yyyy(0-4), -(4-5) and MM(5-7), pos 5 maps to -, which ends there, so dd is
     * placed between - and MM.
     */
    public void addGrammarSegment(String grammar ,int pos) throws DSException {
        assert(isDateTimeSegment(grammar));
        if(hasPatternChar(grammar)){
            throw new DSException(11323);
        }
        GrammarSegment gs = new GrammarSegment(grammar,GrammarSegment.PATTERN);
        if( pos == 0) {
            segments.add(0,gs);
            updateOffsets();
            return;
        }
        int index = segmentIndexAt(pos);
        if (index == segments.size()) {
            segments.add(gs);
        }
        else {
            if (((GrammarSegment)segments.get(index)).getEnd() !=pos) {
                // split segment into two.
                if ( ((GrammarSegment)segments.get(index)).getType() ==
                    GrammarSegment.PATTERN) {
                    throw new DSException(11324);
                }
                splitSegment(index,pos);
            }
            segments.add(index+1,gs);
        }
        updateOffsets();
    }
    /**
     * Compares first letters only, so yy clashes with an existing yyyy.
     */
    private boolean hasPatternChar(String grammar) {
        for(int i=0;i<segments.size();i++){
            GrammarSegment gs = (GrammarSegment)segments.get(i);
            if( gs.getType() == GrammarSegment.PATTERN){
                if( gs.getContent().charAt(0) == grammar.charAt(0)){
                    return true;
                }
            }
        }
        return false;
    }
    private boolean isDateTimeSegment(String seg) {
    	for(int i=0;i<dateTimeSegments.length;i++){
    		if( seg.equals(dateTimeSegments[i])){
    			return true;
    		}
    	}
    	return false;

    }


    /**
     * Adds up content lengths and returns the first index whose running total reaches pos. A
     * position on a boundary therefore belongs to the segment that ends there. A position past the
     * total, or any position in an empty list, returns size(). It reads content lengths rather
     * than begin/end, so it does not need offsets to be current.
     */
    private int segmentIndexAt(int pos) {
        int size = segments.size();

        int sum = 0;
        for(int i=0;i<size;i++){
            GrammarSegment seg = (GrammarSegment)segments.get(i);
            sum += seg.getContent().length();
            if(pos<=sum){
                return i;
            }
        }
        return segments.size();
    }
    /**
     * Cuts the segment at pos, measured from its begin. The first part stays in the existing
     * object, and the rest is inserted after it as a new DELIMITER. Callers split only delimiters
     * and then insert between the two halves. Begin and end must be current. Example: ", " at 4-6
     * split at 5 gives , and a space.
     */
    private void splitSegment(int index,int pos) {
        GrammarSegment gs =(GrammarSegment)segments.get(index);
        String content = gs.getContent();
        String seg1 = content.substring(0,pos - gs.getBegin());
        String seg2 = content.substring(pos-gs.getBegin(),gs.getEnd()-gs.getBegin());
        gs.setContent(seg1);
        GrammarSegment nSeg = new GrammarSegment(seg2,
            GrammarSegment.DELIMITER);

        segments.add(index+1,nSeg);


    }

    /**
     * Uses the same position rules as addGrammarSegment and fails with 11325 inside a pattern.
     * There is no uniqueness check. updateOffsets merges the new character into any delimiter
     * beside it, so / inserted right after - becomes one -/ segment.
     */
    public void addDelimiter(char delim,int pos) throws DSException{
        char[] segc = new char[1];
        segc[0] = delim;
        String seg = new String(segc);

        GrammarSegment gs = new GrammarSegment(seg,GrammarSegment.DELIMITER);
        if( pos == 0) {
            segments.add(0,gs);
            updateOffsets();
            return;
        }
        int index = segmentIndexAt(pos);
        if( index == segments.size()) {
            segments.add(gs);
        } else {
            if(((GrammarSegment)segments.get(index)).getEnd() != pos) {
                if(((GrammarSegment)segments.get(index)).getType() == GrammarSegment.PATTERN) {
                    throw new DSException(11325);
                }
                splitSegment(index,pos);

            }
            segments.add(index+1,gs);
        }

        updateOffsets();
    }


    /**
     * Deletes the character just before pos; at pos 0, del(-1) does nothing.
     */
    public void backSpace(int pos) {
        del(pos-1);
    }
    /**
     * Deletes the character that starts at pos. When the matched segment ends exactly at pos, the
     * next segment is used instead, and nothing happens if there is no next segment. A PATTERN is
     * removed whole, while a delimiter loses one character. Example: with yyyy(0-4), -(4-5) and
     * MM(5-7), del(4) empties -, mergeDelimiters then drops it, and del(2) removes the whole of
     * yyyy.
     */
    public void del(int pos) {
        if (pos < 0) {
            return;
        }
        int index = segmentIndexAt(pos);
        if( index == segments.size()) {
            return;

        }
        GrammarSegment seg =(GrammarSegment)segments.get(index);
        if(seg.getEnd() == pos) {
            if( index+1 == segments.size()) {
                return;
            }
            seg =(GrammarSegment)segments.get(index+1);
            index++;
        }


        if( seg.getType() == GrammarSegment.PATTERN) {
            segments.remove(index);

        }else {
            String content = seg.getContent();
            // Removes one character; an emptied delimiter is dropped by mergeDelimiters().
            seg.setContent(content.substring(0,pos-seg.getBegin())
                           +
                           content.substring(pos+1-seg.getBegin(),seg.getEnd()-seg.getBegin()));
        }
        updateOffsets();
    }

    /**
     * Returns the segment containing pos, where a boundary position gives the segment ending
     * there. It returns null past the end or when there are no segments.
     */
    public GrammarSegment getGrammarSegment(int pos) {
        int index =segmentIndexAt(pos);
        if (segments.size()==index) {
            return null;
        }
        return (GrammarSegment)segments.get(index);
    }

    /**
     * Merges first so that offsets are computed for the final list. Each segment then gets the
     * half-open range [begin, end) that starts where its predecessor ends.
     */
    private void updateOffsets() {
        mergeDelimiters();
        int begin = 0;
        int size = segments.size();
        for(int i = 0;i<size;i++) {
            GrammarSegment seg=(GrammarSegment)segments.get(i);
            seg.setBegin(begin);
            begin += seg.getContent().length();
            seg.setEnd( begin);
        }
    }
    /**
     * The first pass joins each delimiter with the one after it and steps back so the joined
     * segment is checked again against its new neighbour. The second pass drops delimiters that
     * del has emptied. An empty delimiter next to another delimiter is already absorbed by the
     * first pass, so afterwards no two delimiters are adjacent.
     */
    private void mergeDelimiters() {
        for(int i=0;i<segments.size()-1;i++){
            GrammarSegment seg1 = (GrammarSegment)segments.get(i);
            if (seg1.getType() == GrammarSegment.DELIMITER &&
                ((GrammarSegment)segments.get(i+1)).getType() ==
                GrammarSegment.DELIMITER) {
                seg1 = (GrammarSegment)segments.get(i);
                GrammarSegment seg2 = (GrammarSegment)segments.remove(i+1);
                seg1.setContent(seg1.getContent() + seg2.getContent());
                i--;
            }
        }

        for(int i=0;i<segments.size();i++){
            if( ((GrammarSegment)segments.get(i)).getType() == GrammarSegment.DELIMITER &&
               ((GrammarSegment)segments.get(i)).getContent().equals("")){
                segments.remove(i);
                i--;
            }
        }
    }
    /**
     * Gives the raw text without quoting; the positions used by the editing methods index into
     * this string.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        int size = segments.size();
        for(int i=0;i<size;i++) {
            sb.append(segments.get(i));
        }
        return sb.toString();
    }
    /**
     * Quotes each delimiter that contains an ASCII letter and doubles every single quote, so a
     * delimiter T is written as 'T'.
     */
    public String toPattern() {
        StringBuffer sb = new StringBuffer();
        int size = segments.size();
        for(int i=0;i<size;i++) {
            GrammarSegment seg = (GrammarSegment)segments.get(i);
            sb.append(seg.toStringWithQuotes());
        }
        return sb.toString();
    }

    /**
     * Returns a copy, so callers cannot change the shared array.
     */
    public static String[] getAvailableDateSegment() {
          return availableDateSegment.clone();
      }

    public static String[] getAvailableDateTimeSegment() {
    	return dateTimeSegments.clone();
    }

    public static String[] getAvailableTimeSegment() {
    	return timeSegments.clone();
    }

    
    /**
     * Formats the current time with the rebuilt pattern in the default locale; an editor with no
     * segments yields an empty string.
     */
    public String getSample() {
    	return new SimpleDateFormat(toPattern()).format(new Date());
    }
    
    /**
     * Keyed by the segment strings listed in the arrays above; getDescription returns null for any
     * other key.
     */
    private static Hashtable descriptions; 
    public String getDescription(String key) {
    	return (String)descriptions.get(key);
    }
    

}

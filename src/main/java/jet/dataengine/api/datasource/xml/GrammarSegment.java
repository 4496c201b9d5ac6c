/*
 * Holds one piece of an editable date pattern: its text, whether it is pattern letters or literal
 * delimiter text, and its begin and end positions in the unquoted display text, which
 * DatePatternEditor recomputes after each edit. toStringWithQuotes gives the piece back in
 * SimpleDateFormat syntax.
 */
package jet.dataengine.api.datasource.xml;

public class GrammarSegment {
    public static final int PATTERN = 0;
    public static final int DELIMITER = 1;
    private String content;
    /**
     * begin and end form the half-open range [begin, end) in the editor's display text; both stay
     * 0 until the editor sets them.
     */
    private int begin;
    private int end;
    private int type;
    public GrammarSegment(String content, int type) {
        this.content = content;
        this.type = type;
    }
    public String toString() {
        return content;
    }
    /**
     * Every single quote is doubled whether or not the piece is quoted, so a delimiter T' is
     * written as 'T'''.
     */
    public String toStringWithQuotes() {
        if (needsQuotes()) {
            return "'" + content.replaceAll("'", "''") +"'";
        } 
        else {
            return content.replaceAll("'", "''");
        }
    }
    /**
     * Pattern text is never quoted. A delimiter needs quotes only when it contains an ASCII
     * letter, which SimpleDateFormat would otherwise read as a pattern letter.
     */
    private boolean needsQuotes() {
        if (type == PATTERN) {
            return false;
        }
        int len = content.length();
        for(int i=0;i<len;i++) {
            char c = content.charAt(i);
            if((c >= 'a'&&c <= 'z')||(c >= 'A'&&c <= 'Z')){
                return true;
            }
        }
        return false;
    }
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getBegin() {
        return begin;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

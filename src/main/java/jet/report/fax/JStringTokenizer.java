/*
 * Splits a string at whitespace and punctuation while keeping the delimiters: a token is a run of
 * other characters ending with the delimiter that stopped it, or a lone delimiter.
 */
package jet.report.fax;

public class JStringTokenizer {
   
   private String input;
   private int position;
 
   
   public JStringTokenizer(String in) {
       if (null == in) {throw new NullPointerException("Attempt to tokenize a null String"); }
       input = in;
       position = 0;
   }
   
   /**
    * Example: 'ab, c' yields 'ab,', then ' ', then 'c', then null; the last token has no delimiter
    * because the input ran out.
    */
   public String nextToken() {
       if(!hasNext()) {
           return null;
       }
       
       StringBuffer out = new StringBuffer();
       
       char c = input.charAt(position++);
       
       while (isTokenChar(c) && hasNext()) {
           out.append(c);
           c = input.charAt(position++);
       }
       
       out.append(c);
       
       return out.toString();
       
   }
   
   private boolean isTokenChar(char c) {
       if (' ' == c) return false;
       if ('\t' == c) return false;
       if (',' == c) return false;
       if ('.' == c) return false;
       if (';' == c) return false;
       if ('!' == c) return false;
       if (')'  == c) return false;
       if (']'  == c) return false;
       if ('}'  == c) return false;
       if ('?'  == c) return false;
       if ('\n'  == c) return false;
       if ('\''  == c) return false;
       if ('"' == c) return false;
       if ('>' == c) return false;
    
       return true;
   }
   
   public boolean hasNext() {
       return position < input.length();
   }
}

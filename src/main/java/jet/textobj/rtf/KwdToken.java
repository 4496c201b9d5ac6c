/*
 * Splits a control word's text into a keyword, looked up through Kwd.getKwd, and an optional
 * signed numeric parameter. Queries for type, id, owner and name are forwarded to that keyword.
 * The copying constructor takes position, text and links from a raw token and runs init at once,
 * so kwd is set when it returns.
 */
package jet.textobj.rtf;

import jet.textobj.Kwd;

/**
 *  Token holding an RTF keyword and its numeric parameter.
 */
public class KwdToken extends Token {
    public Kwd   kwd;
    public int   param = 0;
    public boolean hasParam = false; // true if the keyword carries a numeric parameter
    public char[] bdata = null; // data for a binary kwd
    public boolean isExt = false; // if the keyword is a ext or unknown keyword
    
    String massname = null;

    /**
     * Constructor for the KwdToken object
     */
    public KwdToken() {
    }

    /**
     * Constructor for the KwdToken object, copying the given token
     */
    public KwdToken(Token t) {
        super();
        beginLine   = t.beginLine;
        beginColumn = t.beginColumn;
        endLine     = t.endLine;
        endColumn   = t.endColumn;
        image       = t.image;
        next        = t.next;
        specialToken = t.specialToken;
        kind        = t.kind;
        init();
    }


    /**
     * Drops a leading backslash and one trailing space, then collects trailing digits as the
     * parameter. For example, \fs-24 yields keyword fs with param -24 and hasParam true, while \b
     * yields b with param 0 and hasParam false. The first character is never read as a digit, and
     * digits beyond the int range make parseInt throw NumberFormatException.
     */
    public final void init() {
        String t = new String(image);
        String n = "";
        if (t.charAt(0) == '\\') {
            t = t.substring(1);
        }

        if (t.endsWith(" "))
            t = t.substring(0,t.length() - 1);
                
        int len = t.length() - 1;
        
        // \striked1 is a keyword of its own, not \striked with parameter 1
        if (t.compareTo("striked1") == 0) {
            kwd = Kwd.getKwd(t);
            hasParam = false; // keyword does not have its own parameter
            return;
        }

        while (len > 0 && t.charAt(len) >= '0' && t.charAt(len) <= '9') {
            n = t.charAt(len) + n;
            len--;
        }

        if (!n.isEmpty()) {
            hasParam = true; // keyword has a parameter
            param = Integer.parseInt(n);
        }
        
        String keyword = t.substring(0,len + 1);

        // a trailing hyphen belongs to the parameter:
        // change param to -param
        if (keyword.endsWith("-")) {
            param = -param;
            keyword = keyword.substring(0,keyword.length()-1);
        }
        kwd = Kwd.getKwd( keyword );
    }

    /**
     * True when the mask shares any bit with the keyword's type, so a mask of several bits matches
     * any of them.
     */
    public final boolean isType(int _type) { return (getType() & _type) != 0; }

    public final int getType() { return kwd.getType(); }

    public final int getId() { return kwd.getId(); }

    public final int getOwner() { return kwd.getOwner(); }

    public final String getName() { return kwd.getName(); }

    public final String getImg() { return kwd.getImg(); }

    public final boolean isIgnore() { return kwd.isIgnore(); }

    public boolean isExt() { return isExt; }
    
    public final int getParam() { return param; }
    
    public boolean hasOwner(int o) { return getOwner() == o; }

}

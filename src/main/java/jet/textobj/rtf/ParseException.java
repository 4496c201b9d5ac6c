/*
 * Reports a parse failure either as a plain message or, through the three-argument constructor, as
 * the parser state at the point of failure: the last consumed token, the token-kind sequences that
 * could have come next and the table of kind images. getMessage turns that state into text. It
 * echoes the tokens after currentToken with their images escaped by add_escapes, gives the
 * position of the first of them, and lists each expected sequence on its own indented line. The
 * specialConstructor flag, set by every constructor, chooses between the two forms.
 */
package jet.textobj.rtf;

/**
 * This exception is thrown when parse errors are encountered.
 */
public class ParseException extends Exception {

    /**
     * This method has the standard behavior when this object has been
     * created using the standard constructors.  Otherwise, it uses
     * "currentToken" and "expectedTokenSequences" to generate a parse
     * error message and returns it.
     */
    public String getMessage() {
        // Only the token-based constructor fills the fields used below. Otherwise the plain
        // Throwable message is returned.
        if (!specialConstructor) {
            return super.getMessage();
        }
        // Each expected sequence becomes one line of kind images, each followed by a space. For
        // sequences {5,7} and {0}, the first line is the images of 5 and 7 plus "...", and the
        // second is the image of 0 alone. Each line ends with a line break and four spaces of
        // indent.
        StringBuffer expected = new StringBuffer();
        // maxSize is the longest expected sequence, and that many actual tokens are echoed after
        // the error point.
        int maxSize = 0;
        for (int i = 0; i < expectedTokenSequences.length; i++) {
            if (maxSize < expectedTokenSequences[i].length) {
                maxSize = expectedTokenSequences[i].length;
            }
            for (int j = 0; j < expectedTokenSequences[i].length; j++) {
                expected.append(tokenImage[expectedTokenSequences[i][j]]).append(' ');
            }
            // A sequence that does not end in kind 0 gets "..." to show that more could follow.
            if (expectedTokenSequences[i][expectedTokenSequences[i].length - 1] != 0) {
                expected.append("...");
            }
            expected.append(eol).append("    ");
        }
        String retval = "Encountered \"";
        // currentToken.next must be non-null here, because it is also read for the line and
        // column.
        Token tok = currentToken.next;
        // Walks the chain from the first unconsumed token for at most maxSize tokens. With no
        // expected sequences maxSize stays 0, so nothing is echoed and the quotes stay empty.
        for (int i = 0; i < maxSize; i++) {
            if (i != 0) {
                retval += " ";
            }
            // A token of kind 0 is shown by its image alone, and the walk stops there.
            if (tok.kind == 0) {
                retval += tokenImage[0];
                break;
            }
            // An echoed token shows its kind image and then its own text, escaped and quoted.
            retval += (" " + tokenImage[tok.kind]);
            retval += " \"";
            retval += add_escapes(tok.image);
            retval += " \"";
            tok = tok.next;
        }
        // The position always comes from the first token after currentToken, however many tokens
        // were echoed.
        retval += ("\" at line " + currentToken.next.beginLine + ", column " + currentToken.next.beginColumn);
        retval += "." + eol;
        // The heading is singular only for exactly one expected sequence. Zero or several
        // sequences get the "one of" form.
        if (expectedTokenSequences.length == 1) {
            retval += "Was expecting:" + eol + "    ";
        }
        else {
            retval += "Was expecting one of:" + eol + "    ";
        }
        retval += expected.toString();
        return retval;
    }

    /**
     * Constructing the exception in this manner makes the exception
     * behave in the normal way - i.e., as documented in the class
     * "Throwable".  The fields "currentToken", "expectedTokenSequences",
     * and "tokenImage" do not contain relevant information.
     */
    public ParseException() {
        // The plain constructors leave currentToken, expectedTokenSequences and tokenImage null,
        // and the false flag keeps getMessage away from them.
        super();
        specialConstructor = false;
    }

    public ParseException(String message) {
        super(message);
        specialConstructor = false;
    }

    /**
     * Creates an exception with the fields "currentToken",
     * "expectedTokenSequences", and "tokenImage" set.  The boolean
     * flag "specialConstructor" is also set to true to indicate that
     * this constructor was used to create this object.
     * This constructor calls its super class with the empty string.
     */
    public ParseException(Token currentTokenVal,
            int[][] expectedTokenSequencesVal,
            String[] tokenImageVal
    ) {
        // The empty message is never shown, because getMessage builds its own text when
        // specialConstructor is set.
        super("");
        specialConstructor = true;
        currentToken = currentTokenVal;
        expectedTokenSequences = expectedTokenSequencesVal;
        tokenImage = tokenImageVal;
    }

    /**
     * This is the last token that has been consumed successfully.  If
     * this object has been created due to a parse error, the token
     * following this token will (therefore) be the first error token.
     */
    public Token currentToken;

    /**
     * Each entry in this array is an array of integers.  Each array
     * of integers represents a sequence of tokens (by their ordinal
     * values) that is expected at this point of the parse.
     */
    public int[][] expectedTokenSequences;

    /**
     * The token images used to describe the expected tokens.
     */
    public String[] tokenImage;

    /**
     * This variable determines which constructor was used to create
     * this object and thereby affects the semantics of the
     * "getMessage" method.
     */
    protected boolean specialConstructor;

    /**
     * The end of line string for this machine.
     */
    protected String eol = System.getProperty("line.separator", "\n");

    /**
     * Used to convert raw characters to their escaped version
     * when these raw version cannot be used as part of an ASCII
     * string literal.
     */
    protected String add_escapes(String str) {
        // NUL characters are dropped. Common control characters and quotes get backslash escapes.
        StringBuffer retval = new StringBuffer();
        char ch;
        for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i)) {
                case 0:
                    continue;
                case '\b':
                    retval.append("\\b");
                    continue;
                case '\t':
                    retval.append("\\t");
                    continue;
                case '\n':
                    retval.append("\\n");
                    continue;
                case '\f':
                    retval.append("\\f");
                    continue;
                case '\r':
                    retval.append("\\r");
                    continue;
                case '\"':
                    retval.append("\\\"");
                    continue;
                case '\'':
                    retval.append("\\\'");
                    continue;
                case '\\':
                    retval.append("\\\\");
                    continue;
                default:
                    if ((ch = str.charAt(i)) < 0x20
                            || (ch > 0x7e)) {
                        String s = "0000" + Integer.toString(ch, 16);
                        retval.append("\\u" + s.substring(s.length() - 4, s.length()));
                    }
                    else {
                        retval.append(ch);
                    }
                    continue;
            }
        }
        return retval.toString();
    }
}

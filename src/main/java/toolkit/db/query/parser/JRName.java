/*
 * Interface for a getPrefix char, with at-sign and colon constants alongside.
 */
package toolkit.db.query.parser;

public interface JRName {

    public static final char AT_SIGN = '@';
    public static final char COLON_SIGN = ':';

    public char getPrefix();

}

/*
 * Declares two shared int constants; MAXPOSITION equals 30720.
 */
package jet.ie;

public class RSTConstants
{
    public static final int MAXPOSITION = 1024 * 30;

    public static final int ONERECORDINFOSIZE = 12;
}

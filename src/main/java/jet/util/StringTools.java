package jet.util;

public class StringTools
{

   /** Returns true if s is null or contains all spaces.
     * @param s The string.
    */
    public static boolean nullOrAllSpaces (String s)
    {
        if (s==null) return true;
        int slen = s.length();
        int i;
        for (i=0; i<slen; i++)
        {
            // Any character at or below ' ', including tabs, newlines and other control
            // characters, counts as a space.
            if (s.charAt(i)>' ') return false;
        }
        return true;
    }

   /** Returns true if all the characters in s are spaces or control
     * characters, that is no character is above ' '.
     * @param s The string.
    */
    public static boolean allSpaces(String s)
    {
        // A null string throws here. An empty string gives true.
        int slen = s.length();
        int i;
        for (i=0; i<slen; i++)
        {
            if (s.charAt(i)>' ') return false;
        }
        return true;
    }

}

/*
 * Static helpers for XML names: isValidName tests a string against the rules here, and
 * getValidName rewrites any string so that it passes isValidName.
 */
package jet.export.xml.xs;

/**
 * Checks and repairs XML element and attribute names.
 */
public class CharTools
{
    private CharTools()
    {
    }

    /**
     * A valid name is not empty, starts with a letter or '_', and goes on with letters, digits,
     * '.', '-' or '_'. Names with a namespace colon are not valid here.
     */
    public static boolean isValidName(String name)
    {
        if (name == null || name.length() == 0)
            return false;
        if (!isNameStart(name.charAt(0)))
            return false;
        for (int i = 1; i < name.length(); i++)
        {
            if (!isNamePart(name.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * Replaces each character that may not stand at its place by '_'; a name that would start
     * with a digit, '.' or '-' gets a leading '_'. For example "1st value" gives "_1st_value". An
     * empty or null name gives "_".
     */
    public static String getValidName(String name)
    {
        if (name == null || name.length() == 0)
            return "_";
        StringBuffer sb = new StringBuffer(name.length() + 1);
        char c = name.charAt(0);
        // A first letter or '_' stays. A digit, '.' or '-' is kept behind an added '_', and any
        // other first character becomes '_'.
        if (isNameStart(c))
            sb.append(c);
        else if (isNamePart(c))
            sb.append('_').append(c);
        else
            sb.append('_');
        for (int i = 1; i < name.length(); i++)
        {
            c = name.charAt(i);
            // Every later character that is not a name part becomes '_', so "a b" gives "a_b".
            sb.append(isNamePart(c) ? c : '_');
        }
        return sb.toString();
    }

    private static boolean isNameStart(char c)
    {
        // Character.isLetter accepts all Unicode letters, so "é" is a valid start.
        return Character.isLetter(c) || c == '_';
    }

    private static boolean isNamePart(char c)
    {
        return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
    }
}

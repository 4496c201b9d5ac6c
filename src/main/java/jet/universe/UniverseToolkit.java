/*
 * Recognizes the built-in parameter's name in a case- and blank-insensitive way.
 */
package jet.universe;

/**
 * Names every catalog knows without defining them.
 */
public class UniverseToolkit
{
    /**
     * Whether the name is that of the built-in parameter (JetUParameter.buildinParameter),
     * ignoring case.
     */
    public static boolean isBuildinParameterName(String strName)
    {
        // Surrounding blanks are trimmed first, so a padded name still matches, and null never
        // does.
        return strName != null && strName.trim().equalsIgnoreCase(JetUParameter.BUILDINPARAMETERNAME);
    }
}

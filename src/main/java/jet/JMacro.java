/*
 * Fixed boolean flags read as static constants; hasDEBUG and isRuntime are true and all others
 * false.
 */
package jet;

public class JMacro {
	public static final boolean isProfessional = false;
	public static final boolean isEnterpriseviewer = false;
	public static final boolean isChartApplet  = false;
	public static final boolean isJava12 = false;
	public static final boolean isJava14 = false;
	public static final boolean isInternal = false;
	public static final boolean hasDEBUG = true;
    public static final boolean isRuntime = true;
}

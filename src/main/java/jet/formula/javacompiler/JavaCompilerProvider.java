package jet.formula.javacompiler;

/**
 * This class stores a JavaCompiler instance to translate the
 * generated java source into byte code. The instance could
 * be set by method <code>setJavaCompiler()</code> calling
 * or created by <code>getJavaCompiler()</code> based on the system property
 * <b><i>javacompiler</i></b>.
 *
 */
public class JavaCompilerProvider {
	/**
	 * One compiler is shared by all callers. It is created on first use and kept until
	 * setJavaCompiler replaces it.
	 */
	private static JavaCompiler instance;

	private JavaCompilerProvider() {
	}

	/**
	 * Stores the specified <code>JavaCompiler</code> object.
	 *
	 * @param compiler
	 */
	public static void setJavaCompiler(JavaCompiler compiler) {
		// Passing null makes the next getJavaCompiler call build a new instance from the system
		// property.
		instance = compiler;
	}

	/**
	 * Gets the stored <code>JavaCompiler</code> object to
	 * compile the java source files.
	 *
	 * @return <code>JavaCompiler</code> object used to
	 * compile the java source files
	 */
	public static JavaCompiler getJavaCompiler(String temp) {
		// Once an instance exists, temp is ignored.
		if (instance != null)
			return instance;
		// Unset selects javac on the command line. "ECJCompiler" and "SysCompiler" are matched
		// ignoring case. Any other value leaves the instance null, and null is returned.
		String compilerName = System.getProperty("javacompiler");
		if (compilerName == null)
			instance = new CommandLineJavaCompiler(temp);
		else if (compilerName.equalsIgnoreCase("ECJCompiler"))
			instance = new ECJBasedJavaCompiler(temp);
		else if (compilerName.equalsIgnoreCase("SysCompiler"))
			instance = new ToolsJavaCompiler(temp);
		return instance;
	}
}

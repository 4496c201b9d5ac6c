/*
 * Runs javac as an external process to compile generated Java source, and returns the lines it
 * prints. The javac path comes from the javac_path system property or, when that is unset, is
 * built from java.home by scan4Javac in the constructor. compileJavaFile puts that path in front
 * of the caller's arguments, starts the process and lets two StreamGobbler threads collect its
 * error and standard output into one Vector. A null result means javac printed nothing, since the
 * exit code is only logged.
 */
package jet.formula.javacompiler;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.ReportEnv;
import jet.log.JRLogger;
import jet.universe.exception.GenerateFormulasCodeException;

/**
 * This JavaCompiler implementation uses the command line compiler
 * 'javac' to translate the generated java source to byte code.
 */
public class CommandLineJavaCompiler implements JavaCompiler {
	private static JRLogger logger = JRLogger.getLogger(CommandLineJavaCompiler.class.getName());
	/**
	 * Null unless the javac_path system property is set; the constructor then fills it from
	 * scan4Javac, which may itself yield null.
	 */
	private String javacPath = System.getProperty("javac_path");

	/**
	 * Searches theDir depth-first, in the order File.list gives, for a file whose name before the
	 * first dot equals javac ignoring case, e.g. javac.exe; a name with no dot, or one starting
	 * with a dot, is never matched. Returns the first hit or null.
	 */
	protected String scanDir4Javac(String theDir) {
		String dirName = theDir;
		if (!dirName.endsWith(File.separator))
			dirName += File.separator;
		String files[] = new File(dirName).list();
		String aFile, javacPath = null;
		File f;
		for (int i = 0; i < files.length; i++) {
			aFile = files[i];
			f = new File(dirName + aFile);
			if (f.isDirectory()) {
				javacPath = scanDir4Javac(f.getAbsolutePath());
				if (javacPath != null)
					return javacPath;
			} else {
				if (aFile.indexOf('.') > 0) {
					if (aFile.substring(0, aFile.indexOf('.')).equalsIgnoreCase("javac"))
						return dirName + aFile;
				}
			}
		}
		return null;
	}

	/**
	 * Builds the javac path from java.home without checking that the file exists, e.g.
	 * "/opt/jdk/jre" gives "/opt/jdk/bin/javac" and "/usr/lib/jvm/java-17" gives
	 * "/usr/lib/jvm/java-17/bin/javac". Returns null when java.home contains no "java".
	 */
	protected String scan4Javac() {
		String javaBinPath = null;
		String javaHome = System.getProperty("java.home");

		if (logger.isDebugEnabled()) {
			logger.info("scan4Javac #1: java.home = " + javaHome);
		}
		try {
			if (!javaHome.endsWith("java")) {
				if (javaHome.endsWith("jre")) {
					javaBinPath = javaHome.substring(0, javaHome.length() - 3);
					javaBinPath += "bin" + File.separator;
				} else {
					if (javaHome.indexOf("java") != -1)
						javaBinPath = javaHome;
					else {
						if (logger.isDebugEnabled()) {
							logger.info("scan4Javac #2: Java Home get error.");
						}
						// Caught just below, so scan4Javac returns null and compileJavaFile later
						// answers with the single message that javac could not be found.
						throw new Exception("Java Home get error");
					}
					javaBinPath += File.separator + "bin" + File.separator;
				}
			} else
				javaBinPath = javaHome + File.separator + "bin" + File.separator;
		} catch (Exception e) {
			logger.error(e);
			return null;
		}

		javaBinPath += "javac";
		if (logger.isDebugEnabled()) {
			logger.info("scan4Javac #3: javacPath = " + javaBinPath);
		}
		return javaBinPath;
	}

	private String tempPath;

	public CommandLineJavaCompiler(String temp) {
		if (javacPath == null) {
			javacPath = scan4Javac();
		}
		tempPath = temp;
	}

	public CommandLineJavaCompiler() {
		this(ReportEnv.getTemporaryPath());
	}

	/**
	 * Compiles the java source file to the byte code.
	 *
	 * @param args compiler arguments
	 * @return result of compilation
	 */
	@Override
	public String[] compileJavaFile(String[] args) throws GenerateFormulasCodeException {
		String[] errmsgs = null;
		Process comp_proc = null;
		int comp_cod = 0;

		if (javacPath == null) {
			String[] msg = new String[1];
			msg[0] = "Unable to find command line compiler 'javac'.";
			return msg;
		}
		// Command array for exec with javacPath first, e.g. {"-d","out","A.java"} becomes
		// {javacPath,"-d","out","A.java"}.
		String[] args2 = new String[args.length + 1];
		args2[0] = javacPath;
		System.arraycopy(args, 0, args2, 1, args.length);
		String compileCMD = "The compile cmd:";
		for (int i = 0; i < args2.length; i++) {
			compileCMD += " " + args2[i];
		}
		logger.debug(compileCMD);

		StreamGobbler errSG, outSG;
		comp_proc = null;
		try {
			comp_proc = Runtime.getRuntime().exec(args2);
		} catch (IOException e) {
			throw new GenerateFormulasCodeException(e.getMessage());
		}

		// Both gobblers add to this one Vector, whose methods are synchronized, so error and
		// output lines may interleave in it.
		Vector errvec = new Vector();

		try {
			errSG = new StreamGobbler(comp_proc.getErrorStream(), errvec);
			outSG = new StreamGobbler(comp_proc.getInputStream(), errvec);

			// Started before waitFor so both pipes are drained while javac runs; otherwise a full
			// pipe buffer could stall the process.
			errSG.start();
			outSG.start();

			comp_cod = comp_proc.waitFor();
			// Joining after waitFor makes sure every line has been added before errvec is read.
			errSG.join();
			outSG.join();
			logger.info("Compiling process returns: " + comp_cod);
		} catch (Exception ex) {
			logger.error("Get exception when compiling java: ", ex);
			errvec.add(ex.getMessage());
		}
		if (errvec.size() > 0) {
			errmsgs = new String[errvec.size()];
			for (int i = 0; i < errvec.size(); i++) {
				errmsgs[i] = (String) errvec.elementAt(i);
			}
		}
		return errmsgs;
	}
}

package jet.formula.javacompiler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.exception.GenerateFormulasCodeException;

/**
 * This JavaCompiler implementation uses Eclipse Java compiler to
 * translate the generated java source to byte code. You must have
 * the ecj.jar in classpath for using this compiler implementation.
 * </p>
 */
public class ECJBasedJavaCompiler implements JavaCompiler {
	private static JRLogger logger = JRLogger.getLogger(ECJBasedJavaCompiler.class.getName());
	private String compilerPath;

	public ECJBasedJavaCompiler(String compilerPath) {
		this.compilerPath = compilerPath;
	}

	/**
	 * Compiles the java source file to the byte code.
	 *
	 * @param args compiler arguments
	 * @return result of compilation
	 */
	@Override
	public String[] compileJavaFile(String[] args) throws GenerateFormulasCodeException {
		// Arguments are joined into one command line with a leading space, e.g.
		// {"-d","out","A.java"} becomes " -d out A.java"; an argument with a space is quoted once.
		String compileArgs = "";
		for (int i = 0; i < args.length; i++) {
			compileArgs += args[i].indexOf(' ') >= 0 ? " \"" + args[i].replace("\"", "") + "\"" : " " + args[i];
		}

		String[] errmsgs = null;
		Vector errvec = new Vector();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintWriter pw = new PrintWriter(new OutputStreamWriter(baos));
		try {
			// The compiler is loaded by reflection, so this class links without ecj.jar. A missing
			// jar ends in the catch below.
			Class main = Class.forName("org.eclipse.jdt.internal.compiler.batch.Main");
			Method m = main.getMethod("compile", new Class[] { String.class, PrintWriter.class, PrintWriter.class });
			// One writer receives both normal and error output, so all messages land in one
			// buffer.
			Boolean result = (Boolean) m.invoke(null, compileArgs, pw, pw);
			if (logger.isDebugEnabled()) {
				logger.debug("ECJBasedJavaCompiler: the method " + m.getName() + " returns: " + result);
			}

			// The buffer is only read when compile reports failure, so messages from a successful
			// compile are dropped.
			if (!result.booleanValue()) {
				ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
				String error;
				BufferedReader reader = new BufferedReader(new InputStreamReader(bais));
				try {
					while ((error = reader.readLine()) != null) {
						if (logger.isDebugEnabled()) {
							logger.debug("ECJBasedJavaCompiler: the error msg: " + error);
						}
						errvec.add(error);
					}
					reader.close();
				} catch (IOException e) {
					if (logger.isErrorEnabled()) {
						logger.error(e);
					}
				}
			}
		} catch (Exception e) {
			// Any reflective or compile failure is only logged, and null is returned, the same
			// value as a compile with no messages.
			if (logger.isErrorEnabled()) {
				logger.error(e);
			}

			return null;
		}
		pw.close();

		if (errvec.size() > 0) {
			errmsgs = new String[errvec.size()];
			for (int i = 0; i < errvec.size(); i++) {
				errmsgs[i] = (String) errvec.elementAt(i);
				if (logger.isDebugEnabled()) {
					logger.debug("ECJBasedJavaCompiler: the error msg#2: " + errmsgs[i]);
				}
			}
		}
		return errmsgs;
	}
}

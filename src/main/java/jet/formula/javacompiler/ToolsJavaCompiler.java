/*
 * Compiles in the same JVM through the platform compiler from javax.tools, sending its output to a
 * javacout.txt file under tempPath. That file is read back line by line only when the compiler
 * returns nonzero. The file is then deleted and the lines are returned, or null if there were
 * none.
 */
package jet.formula.javacompiler;

import com.mirevo.util.JRLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import javax.tools.ToolProvider;

import jet.universe.exception.GenerateFormulasCodeException;

/**
 * This JavaCompiler implementation provides running the <code>javac</code>
 * java compiler locally.
 *
 */
class ToolsJavaCompiler implements JavaCompiler {
	private String tempPath;

	public ToolsJavaCompiler(String path) {
		tempPath = path;
	}

	/**
	 * Compiles the java source file to the byte code.
	 *
	 * @param args compiler arguments
	 * @return result of compilation
	 */
	@Override
	public String[] compileJavaFile(String args[]) throws GenerateFormulasCodeException {
		// Changes the field itself, so the separator is added only on the first call.
		if (tempPath.endsWith(File.separator) == false)
			tempPath += File.separator;
		String fileName = tempPath + "javacout.txt";
		File tmpFile = new File(fileName);
		String[] errmsgs = null;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "java compiler message file: " + fileName);
		}

		OutputStream os = null;
		BufferedReader br = null;
		String msg;
		Vector v = new Vector();

		try {
			os = new FileOutputStream(tmpFile);
			javax.tools.JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
			// Passes exactly args[0] to args[9], so at least ten arguments are needed; with fewer,
			// the index exception is caught below and null is returned.
			int result = compiler.run(null, os, os, args[0], args[1], args[2], args[3], args[4], args[5], args[6],
					args[7], args[8], args[9]);
			if (result != 0) {
				br = new BufferedReader(new InputStreamReader(new FileInputStream(tmpFile)));
				while ((msg = br.readLine()) != null) {
					v.add(msg);
				}
				br.close();
			}
			os.close();
		} catch (Exception ex) {
			try {
				if (os != null)
					os.close();
			} catch (IOException e1) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, e1);
				}
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, ex);
			}
		}

		// delete temporary compiler message file

		if (tmpFile != null && tmpFile.exists()) {
			tmpFile.delete();
		}

		if (v.size() > 0) {
			errmsgs = new String[v.size()];
			for (int i = 0; i < v.size(); i++)
				errmsgs[i] = (String) v.elementAt(i);
		}

		return errmsgs;
	}
}

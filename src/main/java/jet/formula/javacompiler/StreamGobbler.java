/*
 * Reads one process stream on its own thread and appends each line, without its line terminator,
 * to a Vector shared with the caller until end of stream. A read error ends the loop and is only
 * logged at debug level.
 */
package jet.formula.javacompiler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import jet.log.JRLogger;

class StreamGobbler extends Thread {
	InputStream is;
	private Vector lines;
	private static JRLogger logger = JRLogger.getLogger(StreamGobbler.class.getName());

	StreamGobbler(InputStream input, Vector lines) {
		this.is = input;
		this.lines = lines;
	}

	@Override
	public void run() {
		try {
			InputStreamReader inputReader = new InputStreamReader(is);
			BufferedReader bufferedReader = new BufferedReader(inputReader);
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException ioE) {
			logger.debug(ioE);
		}
	}
}

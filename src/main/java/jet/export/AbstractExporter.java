package jet.export;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.channels.FileLockInterruptionException;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.util.EngineErrorListener;

/**
 * <p>
 * This class is implemented Exporter interface, which provides some auxiliary
 * methods to help other exporters to export report data to file or stream.
 * </p>
 */

public abstract class AbstractExporter implements Exporter {

	protected Communicator _commu = null;
	protected Communicator[] _commuList = null;
	protected EngineErrorListener[] listeners = null;
	protected EngineErrorListener[][] listenerList = null;

	/**
	 * Throws 406010 before blocking if no Communicator is set. Time spent in waitFinished is
	 * traced in milliseconds at level 4.
	 */
	protected void waitCommunicator() throws ExpException {
		checkCommunicator();

		long s0 = System.currentTimeMillis();
		_commu.waitFinished();

		long s1 = System.currentTimeMillis();
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4406005, s1 - s0);
		}
	}

	/**
	 * get the parent directory of the file, and judge if the directory exist.
	 */
	protected void checkFilePathExist(String fileName) throws ExpException {
		// Resolving against the working directory gives relative names a parent. Only that
		// directory is checked, not the file itself.
		File file = new File(fileName).getAbsoluteFile();
		File parent = file.getParentFile();

		if (!parent.exists() || !parent.isDirectory()) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 4406004, parent.getPath());
			}

			throw new ExpException(406003);
		}
	}

	protected void checkOutputStream(OutputStream out) throws ExpException {
		if (out == null) {
			throw new ExpException(406004);
		}
	}

	private void checkCommunicator() throws ExpException {
		if (_commu == null) {
			throw new ExpException(406010);
		}
	}

	/**
	 * This method always throws. A stream export (byFileName false) maps every IOException to
	 * 406009, whatever its type. Only the not-found and lock-interrupted cases carry the file name
	 * as a parameter.
	 */
	protected void treatIOException(IOException e, String fullFileName, boolean byFileName)
	        throws ExpException {
		if (!byFileName) {
			throw new ExpException(406009, e);
		} else if (e instanceof FileNotFoundException) {
			throw new ExpException(406005, new Object[] { fullFileName }, e);
		} else if (e instanceof FileLockInterruptionException) {
			throw new ExpException(406006, new Object[] { fullFileName }, e);
		} else if (e instanceof InterruptedIOException) {
			throw new ExpException(406007, e);
		} else {
			throw new ExpException(406008, e);
		}
	}

	/**
	 * Exports the report data to the specified output file.
	 * The file format is different on different implements.
	 * 
	 */
	public abstract List exportToFile(String fullFileName) throws ExpException,
	        JRStopEngineException;

	/**
	 * Exports the report data to the specified output
	 * stream. The stream format is different on different real exporters.
	 * 
	 */
	public abstract void exportToStream(OutputStream out) throws ExpException, JRStopEngineException;

	/**
	 * Stores one listener array per Communicator. The single-array listeners field is not touched
	 * here.
	 */
	public void setListeners(EngineErrorListener[][] eels) {
		this.listenerList = eels;

	}

	private boolean waitMessageEnabled = false;

	/**
	 * When enabled, this blocks on standard input until an 'O' character is read. Any exception,
	 * including one from waitCommunicator, is swallowed.
	 */
	protected void showingWaitMessage(boolean isWaitCom, String msg) {
		if (waitMessageEnabled) {
			try {
				if (isWaitCom) {
					this.waitCommunicator();
				}
				System.out.println(msg + ", please press OK to continue.....");
				int c = System.in.read();
				while (c != 'O')
					c = System.in.read();
			} catch (Exception e) {
			}

		}
	}

	protected void logCommunicatorNullInfo(int index) {
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, "The Communicator object is null, its index is (" + index
			        + ") ");
		}
	}
}

package jet.rptengine;

import java.util.Vector;

import jet.datastream.Communicator;
import jet.util.EngineErrorListener;

/**
 * Interface of the report engine.
 */
public interface ReportEngine extends EngineInitializer {

	/** Add an engine error listener.
	 * 
	 * @param listener engine error listener
	 */
	public void addListener(EngineErrorListener listener);

	/** Remove an engine error listener from the engine
	 * 
	 * @param listener engine error listener
	 */
	public void removeListener(EngineErrorListener listener);

	/** Get the engine error listeners that have been added.
	 * 
	 * @return a vector of engine error listeners
	 */
	public Vector getListeners();

	/**
	 * start engine.
	 */
	public void start();

	/**
	 * stop engine.
	 */
	public void stop();

	/**
	 * Get communicator object.
	 * @return Object of a Communicator class or a derived class.
	 */
	public Communicator getCommunicator();

	/**
     * release memory, clear objects no longer needed
     */
	public void clearMem();

	/**
     * Set the engine thread priority.
	 * @param priority Engine thread priority.
     */
	public void setPriority(int priority);

}

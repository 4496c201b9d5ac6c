package jet.bean;

/**
 * Told by Filenames when the export it describes is to stop.
 */
public interface StopExportListener{
	/**
	 * @param s Filenames.STOP to stop the export, Filenames.EXIT to stop it and drop the listener
	 */
	public void stop(int s);
}

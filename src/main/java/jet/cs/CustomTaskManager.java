/*
 * Keeps a registry that maps custom task class names to display names and back, with an optional
 * CustomTaskEditor per class. Every public entry point first runs a one-time bootstrap, which
 * loads each class named in a colon-separated list taken from customtasks.properties and the
 * jrs.custom.tasks system property. Registering writes both name tables, and deregistering clears
 * both tables and the editor.
 */
package jet.cs;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import jet.ReportEnv;

public class CustomTaskManager{

	/**
	 * A blank or null display name falls back to the class name. A null editor keeps any editor
	 * already stored for the class, whereas registerEditor removes it. className must be non-null
	 * because Hashtable rejects null keys.
	 */
	public static synchronized void registerCustomTask(String displayName, String className, CustomTaskEditor editor)
			throws Exception {
		if (!initialized)
			initialize();
		if (displayName == null || displayName.trim().length() == 0) {
			displayName = className;
		}

		displayNameByClass.put(className, displayName);
		classNameByDisplay.put(displayName, className);

		if (editor != null) {
			editorByClass.put(className, editor);
		}
	}

	/**
	 * A class with no display name yet is entered under its own name in both tables. A null editor
	 * removes the stored editor.
	 */
	public static synchronized void registerEditor(String className, CustomTaskEditor editor) throws Exception {
		if (!initialized)
			initialize();
		String displayName = getDisplayName(className);
		if (displayName == null || displayName.trim().length() == 0) {
			displayNameByClass.put(className, className);
			classNameByDisplay.put(className, className);
		}

		if (editor != null) {
			editorByClass.put(className, editor);
		} else {
			editorByClass.remove(className);
		}
	}

	/**
	 * The reverse entry is found through the removed display name, so classNameByDisplay is left
	 * alone when the class was never registered.
	 */
	public static void deregisterCustomTask(String className) throws Exception {
		if (!initialized)
			initialize();
		String displayName = (String) displayNameByClass.remove(className);
		if (displayName != null) {
			classNameByDisplay.remove(displayName);
		}
		editorByClass.remove(className);
	}

	/**
	 * Values come straight from the Hashtable enumeration, so their order is unspecified.
	 */
	public static Enumeration getDisplayNames() throws Exception {
		if (!initialized)
			initialize();
		return displayNameByClass.elements();
	}

	public static Enumeration getClassNames() throws Exception {
		if (!initialized)
			initialize();
		return displayNameByClass.keys();
	}

	public static String getDisplayName(String className) throws Exception {
		if (!initialized)
			initialize();
		return (String) displayNameByClass.get(className);
	}

	public static String getClassName(String displayName) throws Exception {
		if (!initialized)
			initialize();
		return (String) classNameByDisplay.get(displayName);
	}

	public static CustomTaskEditor getEditor(String className) throws Exception {
		if (!initialized)
			initialize();
		return (CustomTaskEditor) editorByClass.get(className);
	}

	private CustomTaskManager() {}

	/**
	 * Keyed by class name with display names as values. classNameByDisplay holds the same pairs
	 * reversed.
	 */
	private static Hashtable displayNameByClass = new Hashtable();
	private static Hashtable classNameByDisplay = new Hashtable();
	private static Hashtable editorByClass = new Hashtable();

	// Have we been bootstrapped
	private static boolean initialized = false;

	/**
	 * The flag is set before loading, so a listed class that calls back into this manager while it
	 * loads returns here at once instead of starting a second bootstrap.
	 */
	static void initialize(){
		if (initialized)
			return;
		initialized = true;
		loadInitialCustomTasks();
	}

	/**
	 * Merges the two sources, putting the system property's entries first. For example, a file
	 * value of ":a.T1:a.T2" and a system value of "b.S" become "b.S:a.T1:a.T2". When neither
	 * source has text, nothing is loaded. Every error is only logged.
	 */
	public static void loadInitialCustomTasks(){
		String jrsCustomTasks = null;
		String jrsCustomTasksFromProperties = null;
		String jrsCustomTasksFromSystem = null;

		// binPath is joined directly to the file name, so it must already end with a separator.
		String customProperty = ReportEnv.binPath + "customtasks.properties";
		FileInputStream input = null;
		try{
			Properties properties = new Properties();

			// A missing or unreadable file is only logged, and the system property can still
			// supply the list.
			try{
				File file = new File(customProperty);
				if (file.exists()){
					input = new FileInputStream(customProperty);
					// loading properties from file
					properties.load(input);
					input.close();
				}
			} catch (Throwable e){
				JDebug.WARNING(e);
			}

			jrsCustomTasksFromProperties = (String) properties.get("jrs.custom.tasks");
			jrsCustomTasksFromSystem = System.getProperty("jrs.custom.tasks");

			if (jrsCustomTasksFromProperties != null && jrsCustomTasksFromProperties.trim().length() != 0){
				jrsCustomTasks = jrsCustomTasksFromProperties.trim();

				if (jrsCustomTasks.startsWith(":")){
					// get rid of ":" at the beginning
					jrsCustomTasks = jrsCustomTasks.substring(1).trim();
				}

				if (jrsCustomTasksFromSystem != null && jrsCustomTasksFromSystem.trim().length() > 0){
					String systemCustomTasks = jrsCustomTasksFromSystem.trim();
					// system property entries come first
					if (systemCustomTasks.endsWith(":")){
						// The system value already ends with a colon, so no second one is
						// inserted.
						jrsCustomTasks = systemCustomTasks + jrsCustomTasks;
					} else{
						jrsCustomTasks = systemCustomTasks + ":" + jrsCustomTasks;
					}
				}
			} else if (jrsCustomTasksFromSystem != null && jrsCustomTasksFromSystem.trim().length() > 0){
				jrsCustomTasks = jrsCustomTasksFromSystem.trim();
			} else{
				jrsCustomTasks = null;
			}

			if (jrsCustomTasks != null){
				Properties properties2 = System.getProperties();
				// Writing the merged list back means later reads of jrs.custom.tasks see both
				// sources.
				properties2.put("jrs.custom.tasks", jrsCustomTasks);
				System.setProperties(properties2);

				// do the actual bootstrapping from here!
				if (jrsCustomTasks.endsWith(";")) // get rid of ";" at the end
				{
					jrsCustomTasks = jrsCustomTasks.substring(0, jrsCustomTasks.length() - 1);
				}

				StringTokenizer customTasks = new StringTokenizer(jrsCustomTasks, ":", false);
				String customTask = null;

				while (customTasks.hasMoreTokens()){
					try{
						customTask = customTasks.nextToken();
						if (customTask != null && customTask.trim().length() > 0){
							// Class.forName also initializes the class. A failure for one name is
							// logged and the remaining names are still tried.
							Class.forName(customTask.trim());
						}
					} catch (Throwable cnfe){
						JDebug.WARNING(cnfe);
					}
				}
			}
		} catch (Throwable error){
			JDebug.WARNING(error);
		}
	}
}

package guitools.util;

import com.mirevo.util.JRLog;

import guitools.api.DesignerResource;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;

import jet.Resource;
import jet.logoResource;

/**
 * Static lookups of localized text, resource URLs and images from bundles under resource/, using
 * classLoader and locale.
 */
public class JDesgResource extends Resource{
    public final static String defaultResourceJar = "resource.jar";

	public static class ResourceLoader{}
   	static final ResourceLoader resLoader = new ResourceLoader();
	public final static String strJWMsg = "resource/JWMessage";
    private final static String debugConfigFile = "resource/JWDebug";
	public final static String strJWMisc = "resource/JWMisc";
	public final static String strJWSpecRscMisc = "resource/JWSpecialResourceMisc";
	private final static String dialogConfigFile = "resource/JWDialog";
	private final static String imagesConfigFile = "resource/JWImages";
	private final static String objectTypeConfigFile = "resource/JWObjectType";
	public final static String strJWNLSPropertyValue = "resource/JWNLSPropertyValue";
	public final static String fileChooserConfigFile = "resource/JWFileChooser";
	public final static String colorChooserConfigFile = "resource/JWColorChooser";
	public final static String swingColorChooserConfigFile = "resource/JWSwingColorChooser";
	public final static String JRobjectConfigFile = "resource/JWObject";
	public final static String JPropertyGroupFile = "resource/JWPropertyGroup";
	private final static String helpConfigFile = "resource/JWHelp";
	private final static String uiDescriptorDir = "resource/uidescriptors/";
	public final static String strJWToolTip = "resource/JWToolTip";
	public final static String strJWProTips = "resource/JWObjectToolTip";
	private final static String nlsCapabilityConfigFile = "resource/JWNLSCapability";
	private final static String eventConfigFile = "resource/JWEvent";
	private static ClassLoader classLoader = resLoader.getClass().getClassLoader();
    private static Locale locale = Locale.getDefault();
	/**
	 * Holds whichever bundle was loaded last; every lookup overwrites it.
	 */
	private static ResourceBundle bundle = null;
	/**
	 * Keyed by config name, "*" and locale, e.g. "resource/JWMisc*en_US"; entries are never
	 * removed.
	 */
	private static Hashtable bundleCache = new Hashtable();

	/*
	 * Cache of loaded images, most recently used first.
	 */
	private static final int CACHE_SIZE = 30;
	private static final int DISCARD_INTERVAL_MS = 30000;
	private static Vector imageKeys = new Vector(CACHE_SIZE);
	private static Vector imageCache = new Vector(CACHE_SIZE);
    private static MediaTracker mediaTracker = null;
    static String companyName = logoResource.CompanyName;
    static String productName = logoResource.ProductName;
    static String supportName = logoResource.SupportName;
    private static String defaultMessage = "Please contact Example Corp Support at "+supportName+". " +
    "You can continue to use "+productName+" as this is not a critical error.\n";


	/**
	 * This thread is run to discard image cache.
	 */
	private static Thread discardThread = null;
	/**
	 * When true, the cache discard thread stops running.
	 */
	private static boolean singleThread = false;

	/*
	 * Dummy image when image not found
	 */
	private static Image supportImage =  null;

	/**
	 * Spaces become dots in the key, so "File not found" looks up "File.not.found". An unchanged
	 * result means no entry, and the original text with spaces is returned.
	 */
	public static String getMessage(String message){
    	ENCONDING = null;
        String mesg = message.replace(' ','.');
        String resourceValue = getResourceValue(mesg,strJWMsg,false);
		if (resourceValue.equals(mesg))
		{
			//use the original string if no conversion
			return message;
		}
		return resourceValue;
    }

    /**
     * Unlike the one-argument form, spaces in the key are not replaced.
     */
    public static String getMessage(String message, Object arg){
    	ENCONDING = null;

        return getResourceValue(message, strJWMsg, new Object[]{arg},false);
    }

    public static String getMessage(String message, Object[] args){
    	ENCONDING = null;

        return getResourceValue(message, strJWMsg, args, false);

    }

    public static final String getDebug(String message, Object arg){
    	ENCONDING = null;

        return getResourceValue(message, debugConfigFile, new Object[]{arg},false);
    }

    public static final String getDebug(String message, Object[] args){
    	ENCONDING = null;

        return getResourceValue(message, debugConfigFile, args, false);
    }

    /*These methods are designed to support strings from the events */

	public static final String getEvent(String label)
	{
		String mesg = label.replace(' ','.');
		String resourceValue = getResourceValue(mesg,eventConfigFile,false);
		if(resourceValue.equals(mesg))
		{
			return label;
		}
		return resourceValue;
	}

	public static final String getLabel(String label)
	{
		String mesg = label.replace(' ','.');
		String resourceValue = getResourceValue(mesg,strJWMisc,false);
		if(resourceValue.equals(mesg))
		{
			return label;
		}
		return resourceValue;
	}

	public static final String getSpecialResource(String label)
	{
		String mesg = label.replace(' ','.');
		String resourceValue = getResourceValue(mesg,strJWSpecRscMisc,false);
		if(resourceValue.equals(mesg))
		{
			return label;
		}
		return resourceValue;
	}

	/**
     * getDlgText returns the localized text of a UI component.
     * @param UIName, is the name of the UI (dialog, frame, tabbed pane name)
     * @param UIcompName, is the component name (title, tab name)
     * @return String
     */
  	public static final String getDlgText(String UIName, String UIcompName){
        // The key is UIName, a dot, then UIcompName; spaces are not replaced.
        return getResourceValue(UIName + '.' + UIcompName, strJWMisc,false);
    }

    //formats the localized text, replacing place holders such as {0} with the given args

	public static final String getDlgText(String UIName, String UIcompName,Object[] args){
    	ENCONDING = null;
        return getResourceValue(UIName + '.' + UIcompName, strJWMisc, args, false);
    }

    /*These methods are designed to support a Designer objects property name and description*/

    public static final String getPropName(String propName)
    {
        // replace all spaces with dots, because a key containing a blank isn't picked up.
        String mesg = propName.replace(' ','.');
        String resourceValue = getResourceValue(mesg,JRobjectConfigFile ,false);
        if(resourceValue.equals(mesg))
        {
            return propName;
        }
        else{
            return resourceValue;
        }
    }
    public static final String getPropGroupName(String groupName){
        return getResourceValue(groupName, JPropertyGroupFile ,false);
    }

	/*These methods are designed to support a Designer objects icon*/
	/**
     * getIcon will return ImageIcon according to the image file name
     * @param name, is image file name
     * the images should be in the subdir resource/images
     * @return ImageIcon
     */

	public static ImageIcon getIcon(String name)
	{
        Image image = loadImage(name, imagesConfigFile);

        if (image != null) {
            return new ImageIcon(image);
        }

        return null;
	}
    /**
     * getIMageInResource will return image from Resource image  according to the image file name
     * @param name, is image file name
     * the images should be in the subdir resource/images
     * @return Image
     */
     public static Image getIMageInResource(String name)
    {
        return loadImage(name, imagesConfigFile);
    }


	/*Methods to locate a dialog resource*/

    	public static URL readComponent(String bootFileName){
        	return readComponent(dialogConfigFile,bootFileName);
    	}

    	public static URL readIconURL(String fileName){
        	return readComponent(imagesConfigFile, "resource/images/", fileName);
		}

		public static URL readComponent(String configFileName,String bootFileName)
        {
            return readComponent(configFileName,uiDescriptorDir,bootFileName);
        }

		/**
		 * A name mapped in the config file is replaced by its mapping; otherwise the raw name is
		 * used. Both are resolved under resRoot, and null is returned when the class loader finds
		 * nothing.
		 */
		public static URL readComponent(String configFileName, String resRoot, String fileName){
        	String lookupName = getResourceValue(fileName,configFileName,true);
        	if(lookupName == null)
                	return classLoader.getResource(resRoot + fileName);
         	else
                	return classLoader.getResource(resRoot + lookupName);
        }

    /**
     * get File Chooser message
     * @param key, is message key
     * @return String
     */
     public static String getFileChooser(String key)
     {
    	return getResourceValue(key,fileChooserConfigFile,false);
     }

     /**
     * get Color Chooser message
     * @param key, is message key
     * @return String
     */
     public static String getColorChooser(String key)
     {
    	return getResourceValue(key,colorChooserConfigFile,false);
     }

     /**
     * get JDialog in Swing color chooser component tooltip and tab name message
     * @param key, is tooltip or tab name key
     * @return String
     */
       public static String getSwingColorChooser(String key)
     {
    	return getResourceValue(key, swingColorChooserConfigFile,false);
     }

     /**
      * get jwcomponent help link id according the component name
      * @param compName, is jwcomponent name
      * @return String
      */
    public static String getHelpLinkId(String compName)
     {
        return getResourceValue(compName, helpConfigFile,false);

     }

    public static String getComponentToolTip(String compName)
    {
        return getResourceValue(compName, strJWToolTip,false);
    }

    /**
     * Values take the form text[arg] or =key[arg]. The argument comes from the first value.
     * References are followed until a value without a leading '=' is found, then the bracket part
     * is cut off and the argument fills {0}. For example, A = "=B[cm]" and B = "Width in {0}" give
     * "Width in cm". References must not form a cycle.
     */
    public static String getProTips(String propName)
    {
        String proTips = getResourceValue(propName, strJWProTips,false);
        if (proTips == null)
        	return null;
        Object[] args = parseArgs(proTips);
        if (proTips.startsWith("="))
        	proTips = resolveReference(extractReference(proTips));

        if (proTips.indexOf('[') > -1)
        	proTips = proTips.substring(0, proTips.indexOf('['));
        if (proTips != null && args != null)
        {
        	proTips = MessageFormat.format(proTips, args);
        }
        return proTips;
    }
    private static String resolveReference(String ref)
    {
    	String proTips = getResourceValue(ref, strJWProTips, false);
    	if (proTips == null)
    		return null;
    	if (proTips.startsWith("="))
        	proTips = resolveReference(extractReference(proTips));
        return proTips;
    }
    private static String extractReference(String proTips)
    {
    	String ref = null;
    	if (proTips.indexOf('[') > -1)
        	ref = proTips.substring(1, proTips.indexOf('['));
        else
        	ref = proTips.substring(1);
        return ref;
    }
    /**
     * A '[' must be followed by a ']', and only one argument is supported.
     */
    private static Object[] parseArgs(String proTips)
    {
    	Object[] args = null;
    	if (proTips.indexOf('[') > -1)
        {
        	String anArgs = proTips.substring(proTips.indexOf('[') + 1, proTips.indexOf(']'));
        	args = new Object[1];
        	args[0] = anArgs;
        }
        return args;
    }
	/**
	 * This method returns the object type name for the given Java class.
	 */
	public static final String getObjectType(Class javaClass) {
		// Keyed by the fully qualified class name; null when no entry exists.
		return getResourceValue(javaClass.getName(), objectTypeConfigFile,true);
	}

	public static final String getNLSPropertyValue(String key)
	{
		// Spaces become underscores here, unlike the dot replacement used for messages and labels.
		// A miss returns null.
		String mesg = key.replace(' ','_');

		return getResourceValue(mesg,strJWNLSPropertyValue,true);
	}

	public static final String getNLSPropertyValue(String key, boolean ignore)
	{
		String mesg = key.replace(' ','_');

		return getResourceValue(mesg,strJWNLSPropertyValue, ignore);
	}

	/**
	 * Tries GroupName.<name> first, then the plain name, which falls back to the name itself.
	 */
	public static final String getNLSPropertyGroupName(String groupName)
	{
		String key = "GroupName."+groupName;
		String name = getResourceValue(key, strJWNLSPropertyValue,false);
		if (name.equals(key))
		{
			name = getResourceValue(groupName, strJWNLSPropertyValue,false);
		}

		return name;
	}

	/**
	 * check if Property supports NLS.
	 * @return boolean  -the value for the property in the NLS capability config file,
	 *                  -true if the property is not found there
	 */
	 public static final boolean isSupportNLSPropertyName(String name)
	 {
		if (name != null && getResourceValue(name, nlsCapabilityConfigFile, true) != null)
			return Boolean.valueOf(getResourceValue(name, nlsCapabilityConfigFile, true)).booleanValue();
		return true;
	}

     /**
     * getResourceValue will return the message key
     * @param key, the name of the key
     * @param property file name
     * @return String
     * if for some reason, the message can't be found the "key"
     * will be return, or null if ignoreNL is set.
    */


    public static final String getResourceValue(String key, String configfileName, boolean ignoreNL ){

    	if(classLoader == null ||locale == null)
    		return (ignoreNL?null:key);
        bundle = loadBundle(configfileName);
         if(bundle == null)
         	return (ignoreNL?null:key);
        String message = null;
        try {
                message = bundle.getString(key);
                if ( message != null ){
                	return message;
                }
                else {
                	return (ignoreNL?null:key);
                }
        }
        catch ( MissingResourceException exception )
        {
            return (ignoreNL?null:key);
        }
    }

    /**
     * The value is a MessageFormat pattern, so a literal apostrophe must be written as two.
     */
    public static final String getResourceValue(String key, String configfileName,Object[] args ,boolean ignoreNL){
    	if(classLoader == null ||locale == null)
    		return (ignoreNL?null:key);
        bundle = loadBundle(configfileName);
        if(bundle == null)
         	return (ignoreNL?null:key);
        String message = null;
        try {

                message = bundle.getString(key);
                if (message != null ){
                	message = formatMessage(message, args);
                    return (message != null)?message:(ignoreNL?null:key);
                }
                else {
                	return (ignoreNL?null:key);
                }
        }
        catch ( MissingResourceException exception )
        {
        	return (ignoreNL?null:key);
        }
    }

    /**
     * On JDK 1.1 the message is left unformatted if any of the values is null.
     */
    private static final String formatMessage(String mesg, Object[] values){

        if(mesg == null)
            return null;
    	if(isJDK11()){
        	boolean nullDtc = false;
            for(int i=0; i < values.length; i++){
            	if(values[i] == null){
                	nullDtc = true;
                    break;
                }
            }
            if(nullDtc)
            	return mesg;
            else
                return MessageFormat.format(mesg,values);
        }
        else
        	return  MessageFormat.format(mesg,values);
    }

     /**
      * A missing bundle returns null and is not cached, so each later lookup tries to load it
      * again.
      */
     private static ResourceBundle loadBundle(String configfileName) {
     	bundle =  (ResourceBundle)bundleCache.get(configfileName+"*"+locale.toString());

        if (bundle == null) {
                    try {

                            locale = (locale == null)? Locale.getDefault():locale;
							classLoader = (classLoader == null)? resLoader.getClass().getClassLoader():classLoader;
                    		bundle = ResourceBundle.getBundle(configfileName,locale,classLoader);
					        bundleCache.put(configfileName+"*"+locale.toString(),bundle);
                            return bundle;
                    }
                    catch (MissingResourceException exception) {
                            return null;
                    }
            }
            else{
                return bundle;
            }

		}

	/**
     * @param name Name of resource.
     * @param resType Config file mapping resource names to image file names.
	  */
	 private static final synchronized Image loadImage( String name, String resType)
	 {
		if (name == null || name.trim().length() == 0)
			return null;
        Image image = null;
	  	String key = resType + "/" + name;
	  	int inCache = imageKeys.indexOf(key);
	  	if (inCache >= 0)
	  	{
	  		image = (Image) imageCache.elementAt(inCache);
	  		// Move the loaded image to the front.
	  		imageKeys.removeElementAt(inCache);
	  		imageCache.removeElementAt(inCache);
	  		imageKeys.insertElementAt(key,0);
	  		imageCache.insertElementAt(image,0);
	  	} else {
	  		// Map name to file name
	  		String fileName = null;
            fileName = getResourceValue(name,resType,true);
	  		if(fileName != null){

		  		URL url = null;
		  		if (classLoader != null)
                {
                    url = classLoader.getResource("resource/images/" + fileName);
                }
		  		else {
		  			url = ClassLoader.getSystemResource("resource/images/" + fileName);
		  		}
	                if (url != null)
	                {
	                    image = Toolkit.getDefaultToolkit().getImage(url);

	                    /*
	                     *  Load the image by creating a tracker and checking its
	                     *  return status.
	                     */
	                    // create the mediatracker if it does not exist
	                    if (mediaTracker == null) {
	                        // MediaTracker requires a Component; an empty anonymous one is enough
	                        // here.
	                        mediaTracker = new MediaTracker(new Component() {});
	                    }
	                    // All images share tracker ID 0. The image is removed after the wait so
	                    // the ID only covers the image being loaded, which holds because this
	                    // method is synchronized.
	                    mediaTracker.addImage(image, 0);
	                    try {
	                        mediaTracker.waitForID(0);
	                    } catch (InterruptedException e) {
	                    }
	                    if (mediaTracker.isErrorID(0)) {
	                        mediaTracker.removeImage(image);
	                        image = null;
	                    }else{
	                        mediaTracker.removeImage(image);
	                        // Evicting the last entry keeps the cache at most CACHE_SIZE long.
	                        if(imageKeys.size() == CACHE_SIZE){
	                        	// Remove last one by recycling LRU.
	                        	imageKeys.removeElementAt(CACHE_SIZE - 1);
	                        	imageCache.removeElementAt(CACHE_SIZE - 1);
	                        }
	                        imageKeys.insertElementAt(key,0);
	                        imageCache.insertElementAt(image,0);
	                    }
	                }else {
						if(JRLog.isError(2))
							JRLog.error(2,"Missing Resource Error \n"+
									defaultMessage + name + ":" + "resource/images/" + fileName + " not found!");
					}
	  		}
	  	}

	  	// Started lazily by the first image request.
	  	if(discardThread == null)
	  		startDiscardThread();

	  	return image == null ? getSupportImage() : image;
	 }

	 /**
	 * Starts a daemon thread that periodically discards the least recently used cached image.
	 */
	private static void startDiscardThread(){
			 discardThread = new Thread("Discard Image"){
				 public void run(){
					 while(!singleThread){
						 try{
							 sleep(DISCARD_INTERVAL_MS);
							 synchronized(JDesgResource.class){
							 	 int sz = imageKeys.size();
								 if(sz > 0){
									 imageKeys.removeElementAt(sz - 1); // discard (one) LRU
								 	 imageCache.removeElementAt(sz - 1);
								 }
							 }
						 }catch(InterruptedException ie){
							 //continue
						 }
					 }
				 }
			 };
			 discardThread.setDaemon(true);
			 discardThread.start();
	 }

	 /**
	 * Specifies whether to use single-thread; when true the discard thread is killed.
	 */
	public static void setSingleThread(boolean toThreadAmt){
		singleThread = toThreadAmt;
		if(singleThread)
			killDiscardThread();

	}

	/**
	 * make a blank 16x16 dummy image
	 */
	private final static Image getSupportImage(){
		// Zeroed pixels in the default ARGB colour model are fully transparent. One instance is
		// shared by all failed lookups.
		if(supportImage == null)
			supportImage = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(16,16,new int[16*16],0,16));

		return supportImage;
	}

	/**
	 * Bundles are cached by name and locale only, so a new loader does not replace bundles already
	 * loaded. When Perspective is 3 the argument is ignored.
	 */
	public static void setClassLoader(ClassLoader loader)
	{
		if(DesignerResource.Perspective == 3)
    		classLoader = resLoader.getClass().getClassLoader();
    	else
	    	classLoader = loader;
	}
	/**
	 * Also changes the JVM default locale, so loc must be non-null. When Perspective is 3 the
	 * argument is ignored. Cached bundles for the old locale stay in the cache.
	 */
	public static void setLocale( Locale loc )
	{
		if(DesignerResource.Perspective == 3 )
  			locale = Locale.getDefault();
    	else{
    		locale = loc;
    		Locale.setDefault(loc);
    	}
	}

	public static Locale getLocale()
	{
		return locale;
	}
}

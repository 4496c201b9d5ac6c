/*
 * Loads localized strings, formatted messages, images and dialog descriptions from properties
 * files on the classpath. A properties file is found by trying the locale-suffixed name, then
 * dropping trailing locale segments, then trying the bare name; loaded bundles are cached per base
 * name and locale. String lookups all funnel into one getResourceString, which with update false
 * returns the key itself for a missing entry; the message, error and label helpers then format the
 * result with MessageFormat. An image's property value names a file under resource/images/; the
 * file is loaded synchronously and kept in a 30-entry most-recently-used list that a daemon thread
 * trims by one entry every 30 seconds, both sides holding the Resource.class lock. Dialogs pair a
 * .jdl stream with a properties stream and hand both to JGUIReader, and the static initializer
 * sets ENCONDING before any lookup runs.
 */
package jet;

import com.mirevo.util.JRLog;
import com.mirevo.util.JRLoggerReg;

import dalvania.JGUIReader;
import dalvania.JGUIReg;

import guitools.Encoding;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class Resource {
    /**
     * Exists only so that its class's loader is used for every resource lookup; where that loader
     * is null, the system class loader methods are used instead.
     */
    protected static final ResourceLoader resLoader = new ResourceLoader();
    /**
     * Maps "baseName*locale" to a loaded bundle; failed loads are not stored, so they are retried
     * on every call.
     */
    private static Hashtable bundleCache = new Hashtable();
    /**
     * Maps a base name to the properties URL that findProperties found under the default locale;
     * the locale is not part of the key.
     */
    private static Hashtable urlCache = new Hashtable();
    protected static final String strImgHome = "resource/images/";
    private static final String ENCODING_BASE = "resource/JEncoding";
    private static final String PROPERTIES_SUFFIX = ".properties";
    private static final int IMAGE_CACHE_SIZE = 30;
    private static final int DISCARD_INTERVAL_MS = 30000;
    /**
     * imageKeys and imageCache are parallel lists whose index i describes one entry, keyed
     * "bName/key", with index 0 the most recently used; every insert or remove must touch both
     * lists at the same index.
     */
    private static Vector imageKeys = new Vector(IMAGE_CACHE_SIZE);
    private static Vector imageCache = new Vector(IMAGE_CACHE_SIZE);
    private static Image blankImage = null;
    /**
     * Created on the first image load and reused for every later one.
     */
    private static MediaTracker mediaTracker = null;
    public static String ENCONDING = null;

    static String COMPANYNAME = logoResource.CompanyName;
    static String PRODUCTNAME = logoResource.ProductName;
    static String SUPPORTNAME = logoResource.SupportName;
    private static String supportMessage = "Please contact Examplecorp Support at " + SUPPORTNAME + 
            ". You can continue to use " + PRODUCTNAME + " as this is not a critical error.\n";

    /**
     * Null until the first image load; killDiscardThread resets it to null only when the thread is
     * still alive.
     */
    private static Thread discardThread = null;
    private static boolean singleThread = false;

    static {
        // read the encoding from resource/JEncoding, falling back to the system encoding
        try {
            ENCONDING = loadBundle(ENCODING_BASE, Locale.getDefault()).getString("encoding");
        } catch (MissingResourceException e) {
            ENCONDING = Encoding.getEncoding();
        }
    }

    /**
     * Setting true makes the discard loop end at its next check; the interrupt in
     * killDiscardThread cuts the current sleep short, so that happens without waiting up to 30
     * seconds.
     */
    public static void setSingleThread(boolean st) { singleThread = st; if(singleThread) killDiscardThread(); }

    private static void startDiscardThread() {
        // start a thread that drops the last cached image every 30 sec
        discardThread = new Thread("Discard Image") {
            public void run() {
                // The InterruptedException caught below only ends the sleep early; the loop exits
                // only once singleThread is true.
                while(!singleThread) {
                    try {
                        sleep(DISCARD_INTERVAL_MS);
                        // Same lock as the static synchronized loadImage, so a trim never
                        // interleaves with the reordering done there.
                        synchronized (Resource.class) {
                            int count = imageKeys.size();
                            if (count > 0) {
                                // The last index holds the least recently used entry, so each tick
                                // drops one; a full cache of 30 is emptied after 30 × 30 s = 15
                                // minutes if no image is requested.
                                imageKeys.removeElementAt(count-1);
                                imageCache.removeElementAt(count-1);
                            }
                        }
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        // Daemon, so this thread alone does not keep the JVM running.
        discardThread.setDaemon(true);
        discardThread.start();
    }

    public static void killDiscardThread() {
        if(discardThread == null) return;
        if(discardThread.isAlive()) {
            discardThread.interrupt();
            discardThread = null;
        }
    }

    /**
     * Returns the first properties file found for the locale chain, or throws
     * MissingResourceException once the bare base name has also failed.
     */
    private static PropertyResourceBundle loadBundle(String baseName, Locale locale) throws MissingResourceException {
        // A null locale falls back to the default locale.
        String country = locale == null ? Locale.getDefault().toString() : locale.toString();
        String origLocale = country;
        String defaultName = baseName+PROPERTIES_SUFFIX;
        ClassLoader loader = resLoader.getClass().getClassLoader();

        do {
            if (country != null) {
                // For base "resource/Msg" and locale en_US, the candidates are
                // "resource/Msg_en_US.properties", then "resource/Msg_en.properties", then
                // "resource/Msg.properties".
                String name = baseName+(country.length()>0 ? "_" : "")+country+PROPERTIES_SUFFIX;
                InputStream stream;
                if ((stream = getStream(loader, name)) != null) {
                    InputStream bis = new BufferedInputStream(stream);
                    try {
                        // An IOException while parsing is caught, so the search moves on to the
                        // next shorter name instead of failing.
                        return new PropertyResourceBundle(bis);
                    } catch (IOException e) {
                    } finally {
                        try { bis.close(); } catch (Exception s) {}
                    }
                }
                // Once the empty suffix has been tried and failed, control falls through to the
                // throw.
                if (country.length() != 0) {
                    int index = country.lastIndexOf("_");
                    // Strips the last "_segment": "en_US" becomes "en", and "en" becomes "".
                    country = (index != -1) ? country.substring(0, index) : "";
                    continue;
                }
            }
            throw new MissingResourceException("Can't find resource for base name "
                                               +baseName+", locale "+origLocale
                                               +". Please contact with "+COMPANYNAME+".",
                                               baseName+"_"+locale, "");
        } while (true);
    }

    private static final ResourceBundle getBundle(String baseName, Locale locale, boolean update) {
        // Cache key example: "resource/Msg*en_US".
        ResourceBundle bundle = (ResourceBundle) bundleCache.get(baseName+"*"+locale.toString());
        if (bundle == null)
            try {
                bundle = loadBundle(baseName, locale);
                bundleCache.put(baseName+"*"+locale.toString(), bundle);
            } catch (MissingResourceException e) {
                // Callers passing update true get a plain null for a missing bundle, without any
                // logging.
                if (update) {
                    return bundle;
                } else if (JRLoggerReg.hasReg()) {
                    if (com.mirevo.util.JRLog.isError(2))
                        com.mirevo.util.JRLog.error(2,
                                                      "Missing Resource Error ", e);
                } else if (baseName.equalsIgnoreCase("resource/JRDebug")) {
                    System.out.println("Missing Resource Error :" + e.getMessage());
                }
            }

        return bundle;
    }

    protected static final String getResourceString(String baseName, String item, Locale locale) {
        return getResourceString(baseName, item, locale, false);
    }

    /**
     * Picks the encoding for the locale, then delegates to lookupResource; the result is the entry
     * value, the key itself, or null, depending on update and on whether the bundle exists.
     */
    protected static final String getResourceString(String baseName, String item, Locale locale, boolean update, boolean throwError) {
        String msg = null;

        try {
            // The default locale reuses ENCONDING from the static initializer, while any other
            // locale reads "encoding" from its own JEncoding bundle; a MissingResourceException
            // from that read is not caught here and reaches the caller.
            if (!locale.equals(Locale.getDefault())) {
                msg = lookupResource(baseName, item, loadBundle(ENCODING_BASE, locale).getString("encoding"), locale, update, throwError);
            } else {
                msg = lookupResource(baseName, item, ENCONDING, locale, update, throwError);
            }
        } catch (UnsupportedEncodingException e) {
            // Runs only when lookupResource throws UnsupportedEncodingException; it re-reads the
            // item directly, and a missing key then gives null rather than the key.
            ResourceBundle bundle = getBundle(baseName, locale, update);

            if (bundle == null) {
                return msg;
            }

            try {
                msg = bundle.getString(item);
            } catch (MissingResourceException x) {
                if(com.mirevo.util.JRLog.isError(2))
                    com.mirevo.util.JRLog.error(2,
                                                  "Missing Resource Error! " +
                                                   supportMessage + item + " in " + baseName +
                                                   ", locale " + locale.toString() + "\n",
                                                    e);
                msg =  null;
            }
        }
        return msg;
    }

    protected static final String getResourceString(String baseName, String item) {
        return getResourceString(baseName, item, Locale.getDefault());
    }

    protected static final String getResourceString(String baseName, String item, boolean update) {
       return getResourceString(baseName, item, Locale.getDefault(), update);
    }

    protected static final String getResourceString(String baseName, String item, boolean update, boolean throwError) {
        return getResourceString(baseName, item, Locale.getDefault(), update, throwError);
    }

    protected static final String getResourceString(String baseName, String item, Locale locale, boolean update) {
        // A null locale becomes the default, and these overloads default throwError to true.
        return getResourceString(baseName, item, locale == null ? Locale.getDefault() : locale, update, true);
    }

    private static final String lookupResource(String baseName, String item, String encoding, Locale locale, boolean update, boolean throwError)
                                        throws UnsupportedEncodingException
    {
        String msg = null;
        // A null bundle skips the lookup and returns null whatever update is.
        ResourceBundle bundle = getBundle(baseName, locale, update);
        if (bundle != null) {
            try {
                msg = bundle.getString(item);
            } catch (MissingResourceException e) {
                msg = null;
                if (!update) {         // without update the key itself is returned
                    msg = item;
                }
                // Logs only when throwError is set and a logger is registered.
                if (throwError && JRLoggerReg.hasReg()) {
                    StackTraceElement ste[] = e.getStackTrace();

                    // Quotes the stack frame at index 7 of the exception when there are more than
                    // seven frames, else the outermost one.
                    String errorMessage =
                        "Missing Resource at "
                        + (ste.length > 7 ? ste[7] : ste[ste.length - 1]) + '\t'
                        + '"' + item + '"' + " in " + baseName + ", locale " + locale.toString()
                        + ". " + supportMessage;

                    // Falls back to System.err when JRLog error level 2 is off.
                    if (com.mirevo.util.JRLog.isError(2)) {
                        com.mirevo.util.JRLog.error(2, errorMessage);
                    } else {
                        System.err.println(errorMessage);
                    }
                }
            }
        }
        return msg;
    }

    private static final String formatMessage(String message, Object[] args) {
        boolean notAllArgs = false;

        // Nulls are checked only when isJDK11 returns true; a single null argument then leaves the
        // pattern unformatted.
        if (isJDK11()) {
            for (int i=0; i<args.length; i++) {
                if (args[i] == null) {
                    notAllArgs = true;
                    break;
                }
            }
        }

        if (message != null && !notAllArgs) {
             // Example: pattern "File {0} not found" with args {"a.txt"} gives "File a.txt not
             // found".
             message = MessageFormat.format(message, args);
        }

        return message;
    }

    protected static final String getMessage(String item, String baseName) {
        return getResourceString(baseName, item);
    }

    protected static final String getMessage(String item, Object[] args, String baseName) {
        // With update false, pattern is null only when the bundle failed to load, and the raw key
        // is then returned unformatted; a missing key alone yields the key, which is then run
        // through MessageFormat.
        String pattern = getResourceString(baseName, item, false, true);
        return (pattern == null) ? item : formatMessage(pattern, args);
    }

    protected static final String getMessage(String item, Object[] args, String baseName, Locale locale) {
        String pattern = getResourceString(baseName, item, locale, false, true);
        return (pattern == null) ? item : formatMessage(pattern, args);
    }

    protected static final String getMessage(String item, String baseName, Locale locale) {
        return getResourceString(baseName, item, locale);
    }

    protected static final String getError(int item, Object[] args, Locale locale, String baseName) {
        // Error keys are zero-padded to seven digits: 4090 becomes "0004090".
        String value = new Integer(item).toString();

        while (value.length() < 7) {
            value = "0" + value;
        }

        String pattern = getResourceString(baseName, value, locale, false, true);
        // When args is null the pattern is returned as is, which is null if the bundle could not
        // be loaded.
        if (args != null) {
            return (pattern == null) ? value : formatMessage(pattern, args);
        } else {
            return pattern;
        }
    }

    protected static final String getError(int item, Object[] args, String baseName) {
        String value = new Integer(item).toString();

        while (value.length() < 7) {
            value = "0" + value;
        }

        String pattern = getResourceString(baseName, value, false, true);
        if (args != null) {
            return (pattern == null) ? value : formatMessage(pattern, args);
        } else {
            return pattern;
        }
    }

    protected static final String getDebug(int item, Object[] args, String baseName) {
        // Debug keys are the plain decimal text with no padding, so 42 looks up "42".
        String pattern = getResourceString(baseName, item+"", false, true);
        return (pattern == null) ? item+"" : formatMessage(pattern, args);
    }

    protected static final String getDebug(int item, String baseName) {
        return getResourceString(baseName, item+"");
    }

    public static final ResourceBundle getResourceBundle(String baseName) {
        return getBundle(baseName, Locale.getDefault(), false);
    }

    protected static final Image getImage(String key, String bName) {
        // Never returns null: a null key, a missing entry, a missing file or a failed load all
        // give the shared blank image.
        Image img = (key == null ? null : loadImage(key, bName));
        return (img == null) ? getBlankImage() : img;
    }

    private static final synchronized Image loadImage(String key, String bName) {
        Image img = null;
        String fullKey = bName + '/' + key;
        // Static synchronized, so this lookup and any reordering hold the Resource.class lock
        // shared with the discard thread.
        int index = imageKeys.indexOf(fullKey);

        // A hit moves the entry to the front, marking it most recently used.
        if (index >= 0) {
            img = (Image) imageCache.elementAt(index);
            imageKeys.removeElementAt(index);
            imageCache.removeElementAt(index);
            imageKeys.insertElementAt(fullKey, 0);
            imageCache.insertElementAt(img, 0);
        } else {
            // findImageFile passes update true, so a missing entry gives null rather than the key,
            // which would otherwise be tried as a file name.
            String imgFile = findImageFile(key, bName);

            if (imgFile != null) {
                ClassLoader loader = resLoader.getClass().getClassLoader();
                URL imgUrl;
                if (loader != null) {
                    // Example: an entry value of "open.gif" resolves to
                    // "resource/images/open.gif".
                    imgUrl = loader.getResource(strImgHome + imgFile);
                } else {
                    imgUrl = ClassLoader.getSystemResource(strImgHome + imgFile);
                }
                if (imgUrl != null) {
                    img = (Toolkit.getDefaultToolkit()).getImage(imgUrl);
                    if (mediaTracker == null) {
                        // MediaTracker needs a Component to observe with, and java.awt.Component
                        // is abstract, hence the empty anonymous subclass.
                        mediaTracker = new MediaTracker(new Component(){});
                    }

                    mediaTracker.addImage(img, 0);
                    try {
                        // Blocks until the image is fully loaded or has failed; an interrupt ends
                        // the wait early, and isErrorID is checked either way.
                        mediaTracker.waitForID(0);
                    } catch (InterruptedException ie) {}
                    // Failed images are not cached, so a later call tries the load again.
                    if (mediaTracker.isErrorID(0)) {
                        mediaTracker.removeImage(img);
                        img = null;
                    } else {
                        mediaTracker.removeImage(img);
                        // When the list is full, the least recently used entry goes first, so the
                        // cache never holds more than 30 entries.
                        if (imageKeys.size() == IMAGE_CACHE_SIZE) {
                            imageKeys.removeElementAt(IMAGE_CACHE_SIZE-1);
                            imageCache.removeElementAt(IMAGE_CACHE_SIZE-1);
                        }
                        imageKeys.insertElementAt(fullKey, 0);
                        imageCache.insertElementAt(img, 0);
                    }
                } else if (com.mirevo.util.JRLog.isError(2)) {
                    com.mirevo.util.JRLog.error(2,
                        "Missing Resource Error \n"+supportMessage+key+":"+strImgHome+imgFile+" not found!");
                }
            }
        }

        // The discard thread is started on any image request, hit or miss, once discardThread is
        // null.
        if (discardThread == null) {
            startDiscardThread();
        }

        return img;
    }

    private static final String findImageFile(String key, String bName) {
        return getResourceString(bName, key, true);
    }

    private static final Image getBlankImage() {
        if (blankImage == null) {
            // The int array is all zeros, which under the default ARGB colour model of
            // MemoryImageSource are fully transparent pixels; the image is created once and
            // shared.
            blankImage = Toolkit.getDefaultToolkit().createImage(
                             new MemoryImageSource(16, 16, new int[16*16], 0, 16)
                         );
        }

        return blankImage;
    }

    private static final String lookupString(String key, String bName) {
        return getResourceString(bName, key);
    }

    protected static final String getLabel(String key, String bName) {
        return lookupString(key, bName);
    }

    protected static final String getLabel(String key, String bName, Object msg) {
        // The single argument is wrapped into an array: pattern "Page {0}" with msg 3 gives "Page
        // 3".
        String pattern = getResourceString(bName, key, false, true);
        return (pattern == null) ? key : formatMessage(pattern, new Object[] {msg});
    }

    protected static final char keyDelim = '.';

    protected static final String[] getButtonInfo(String lbename, String bName) {
        // Splits the entry value on colons, e.g. "Open:O" becomes {"Open", "O"}.
        return tokenize(lookupString(lbename, bName), ":");
    }

    /**
     * Null input gives null; StringTokenizer skips empty fields, so "a::b" gives {"a", "b"}.
     */
    private static final String[] tokenize(String str, String delim) {
        String[] tokens = null;

        if(str != null) {
            StringTokenizer st = new StringTokenizer(str, delim);
            Vector strVec = new Vector();

            while(st.hasMoreTokens())
                strVec.addElement(st.nextToken());

            tokens = new String[strVec.size()];

            for(int i=0; i<tokens.length; i++)
                tokens[i] = (String)strVec.elementAt(i);
        }

        return tokens;
    }

    protected static final String getDlgText(String dlgTitle, String item, String bName) {
        // Builds a key such as "Print.Title"; a missing bundle gives "", and a missing key gives
        // the key itself.
        String key = dlgTitle+keyDelim+item;
        String text = getResourceString(bName, key);
        if(text == null) 
            return "";
        else
            return text;
    }

    /**
     * Returns a two-element Vector: element 0 is the URL or null, element 1 is a stream opened on
     * this call or null, which the caller then owns.
     */
    private static Vector findProperties(String baseName) {
        InputStream is = null;
        URL url = (URL) urlCache.get(baseName);

        if (url == null) {
            ClassLoader loader = resLoader.getClass().getClassLoader();
            String country = Locale.getDefault().toString();
            String defaultName = baseName+PROPERTIES_SUFFIX;

            // Same candidate order as loadBundle, but always for the default locale.
            do {
                if (country != null) {
                    String name = baseName+(country.length()>0 ? "_" : "")+country+PROPERTIES_SUFFIX;

                    if (loader != null) {
                        url = loader.getResource(name);
                    } else {
                        url = ClassLoader.getSystemResource(name);
                    }

                    if (url != null) {
                        try {
                            is = url.openStream();
                            if (com.mirevo.util.JRLog.isAd()) {
                                com.mirevo.util.JRLog.print("Find Properties URL" +
                                                              "Properties file is " + name + "; URL is " + url);
                            }
                            // Only URL-based hits are cached; the getStream branch leaves url
                            // null, so readComponent then skips the speed-up table.
                            urlCache.put(baseName, url);
                            break;
                        } catch (IOException e) {
                            if(com.mirevo.util.JRLog.isError(2))
                                com.mirevo.util.JRLog.error(2, e);
                        }
                    } else if ((is = getStream(loader, name)) != null) {
                        break;
                    }

                    // Stops after the bare base name has been tried.
                    if (country.length() == 0) {
                        break;
                    } else {
                        int index = country.lastIndexOf("_");
                        country = (index != -1) ? country.substring(0, index) : "";
                    }
                }
            } while (country != null);
        } else {
            // With a cached URL a fresh stream is opened each time; an IOException leaves is null.
            try {
                is = url.openStream();
            } catch (IOException e) {
                if(com.mirevo.util.JRLog.isError(2))
                    com.mirevo.util.JRLog.error(2,
                                                  "Find Dialog Properties URL" +
                                                  "Fail to open stream of " + baseName + "\n", e);
            }
        }

        if (url == null && is == null) {
            if (com.mirevo.util.JRLog.isAd()) {
                com.mirevo.util.JRLog.print("Find Dialog Properties URL\nFail to find "+baseName);
            }
        }
        Vector v = new Vector(2);
        v.addElement(url); v.addElement(is);
        return v;
    }

    /**
     * reading dialog
     *
     * @param baseName base name of the dialog properties file
     * @param dialogNameInJDL Class
     * @param dialogNameInProperties name of the dialog and of its .jdl file
     * @param cont Container
     * @return JGUIReg, or null if the .jdl or properties file is missing
     */
    protected static JGUIReg readComponent(String baseName, Class dialogNameInJDL, String dialogNameInProperties, Container cont) {
        URL source = null;
        InputStream is = null;
        InputStream jdlIs = null;
        JGUIReg pReg = null;

        ClassLoader loader = resLoader.getClass().getClassLoader();
        // Element 0 is the URL and element 1 the open stream, as findProperties builds them.
        Vector ret = findProperties(baseName);
        source = (URL) ret.elementAt(0);
        is = (InputStream) ret.elementAt(1);
        jdlIs = getStream(loader, "resource/dialog/" + dialogNameInProperties + ".jdl");

        if (source != null && is != null) {
            // The per-URL table is built once by JGUIReader.speedUp and cached; its Long values,
            // keyed by dialog name, are byte counts by which the properties stream is advanced
            // before JGUIReader.open gets it.
            Hashtable ht = (Hashtable) speedUpCache.get(source);
            if (ht == null) {
                ht = JGUIReader.speedUp(source);
                if (ht != null) {
                    speedUpCache.put(source, ht);
                }
            }
            if (ht != null) {
                Long position = (Long) ht.get(dialogNameInProperties);
                if (position != null) {
                    try {
                        // An IOException from skip is ignored, and the stream is used from
                        // wherever it now stands.
                        is.skip(position.longValue());
                    } catch (IOException io) {}
                }
            }
        }

        // Both streams are required; otherwise the method logs the dialog name when the .jdl file
        // is absent, or the base name when the properties file is, and returns null.
        if (jdlIs != null && is != null) {
            pReg = JGUIReader.open(jdlIs, is, dialogNameInProperties, cont);
        } else {
            if (com.mirevo.util.JRLog.isError(2)) {
                com.mirevo.util.JRLog.error(
                    2,
                    JResource.getDebug(4090001) +
                    ":" + JResource.getDebug(2090005,
                                   (jdlIs == null) ? (Object) dialogNameInProperties : (Object) baseName));
            }
        }

        return pReg;
    }

    /**
     * Initialized after the static block, so that block must not use it.
     */
    private static Hashtable speedUpCache = new Hashtable(3);

    private static InputStream getStream(ClassLoader loader, String name) {
        if (loader == null) {
            return ClassLoader.getSystemResourceAsStream(name);
        } else {
            SecurityManager sm = System.getSecurityManager();
            int index;
            // under a netscape security manager .jdl resources are looked up with a .txt suffix
            if (sm != null && sm.getClass().getName().indexOf("netscape") >= 0 && (index = name.lastIndexOf('.')) >= 0 && name.substring(index).equals(".jdl")) {
                name += ".txt";
            }
            return loader.getResourceAsStream(name);
        }
    }

    /**
     * Returns true when java.version sorts before "1.2" as a string, e.g. "1.1.8", and for the
     * exact value "JDK1.1.6_Borland", which as a string would sort after "1.2" because letters
     * follow digits; "1.8.0" gives false.
     */
    public static final boolean isJDK11() {
        boolean isJDK11;
        String javaVer = System.getProperty("java.version");

        if (javaVer.equals("JDK1.1.6_Borland"))
            isJDK11 = false;
        else
            isJDK11 = (javaVer.compareTo("1.2") >= 0) ? true : false;

        return !isJDK11;
    }

    /**
     * Empty class whose class loader is used to load resources.
     */
    public static class ResourceLoader {
    }
}

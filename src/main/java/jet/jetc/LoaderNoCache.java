/*
 * Loads report and catalog object trees (JetObject) from a named file or a raw stream, and saves
 * trees back to disk. A loader is built around one file name. The loadObject variants pick a
 * parser from that name's suffix: .rpt goes to the text parser, .csd to the XSD converter,
 * .cls.xml, .cat.xml and .wsld to the XML converter, and anything else to the binary JetCReader;
 * stream-only loads pick the parser from an INPUTSTREAM_* code instead. When isCacheable is set
 * and the static manager exists, stream loads are handed to the manager unless the name ends in
 * .lc or .va. Each load that is not handed off ends in append, which builds the naming system and
 * optionally runs the after-new-tree step. The static save methods choose a writer by suffix, may
 * first rename the existing file aside as a backup, and then canWrite and clearMem either drop
 * that backup or restore it, depending on whether the write failed.
 */
package jet.jetc;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import jet.Env;
import jet.JResource;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.convertrpt.CrystalConverter;
import jet.export.xml.LoadXSDException;
import jet.export.xml.XMLToObject;
import jet.export.xml.XSDToObject;
import jet.universe.JetUUniverse;
import jet.util.EnginePerformance;

/**
 * Holds one target file (jetcfile and fjetc), the editable flag for the binary reader, and the
 * version of the last file read; the static save, canWrite and clearMem helpers use none of this
 * instance state.
 */
public class LoaderNoCache {
  
  /**
   * Leaves jetcfile empty and fjetc null, so the file-based loadObject variants return null; the
   * overloads taking an input type work without a file.
   */
  public LoaderNoCache() {    
  }
    
  /**
   * False here and never set by this class, so loads are handed to the shared manager only if a
   * subclass or same-package code turns it on.
   */
  protected boolean isCacheable=false;
    
    /**
     * Full name whose lower-cased suffix selects the parser; an empty value makes the file-based
     * loads return null instead of opening anything.
     */
    String jetcfile = "";
  /**
   * Passed to the binary reader and the manager, and used by append to give a universe its full
   * file name; the typed stream load sets it to null.
   */
  File fjetc;  
    
    public LoaderNoCache(String sFileName) {
        jetcfile = sFileName;
        fjetc = new File(jetcfile);
    }

    /**
     * Joins path and name with exactly one separator: with separator "/", path "/data" or "/data/"
     * plus "a.cls" both give "/data/a.cls".
     */
    public LoaderNoCache(String sPath, String sFileName) {
        path = sPath;
        jetcfile = sFileName;
        // A null, empty or bare-separator path leaves the name untouched, so "/" plus "a.cls"
        // yields "a.cls", not "/a.cls".
        if (path == null || path.length() == 0 || path.equals(File.separator)) {
        } else {
            jetcfile = path + (path.endsWith(File.separator) ? "" : File.separator) + jetcfile;
        }
        fjetc = new File(jetcfile);
    }
  
    /**
     * Loads without running the after-new-tree step; same result as loadNoInit().
     */
    public JetObject loadObject() throws ReadFailureException{
        return loadObject(false);
    }
    
    public JetObject loadNoInit() throws ReadFailureException{
        return loadObject(false);
    }
    
    /**
     * The locale reaches only the manager; a local parse ignores it.
     */
    public JetObject loadNoInit(Locale locale) throws ReadFailureException{
       return loadObject(false, locale);
    }
    
    public JetObject loadNoInit(Locale locale, String password) throws ReadFailureException{
    	return loadObject(false, locale, password);
    }
    
    /**
     * Same as loadObject() but runs JetObject.afterNewTree on the loaded root.
     */
    public JetObject load() throws ReadFailureException{
        return loadObject(true);
    }
    
    /**
     * Empty name returns null, an .rpt name is parsed as text straight from the file, and any
     * other name opens a stream that the stream overload parses. A missing file becomes
     * ReadFailureException 200049, and a failed close becomes 200050.
     */
    public JetObject loadObject(boolean afterNewTree) throws ReadFailureException {
         
        if (jetcfile.equals("")) {
            return null;
        }

        // Lower-casing first makes the suffix test case-insensitive, so "Sales.RPT" also goes to
        // the text parser.
        if (jetcfile.toLowerCase().endsWith(".rpt")) {
            return loadTextFile(jetcfile, afterNewTree);
        }
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(jetcfile);
            return loadObject(fis, afterNewTree);
        } catch (FileNotFoundException e) {
            throw new ReadFailureException(200049, new String[]{JResource.getMessage("JET_1", jetcfile)}, e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    throw new ReadFailureException(200050, new String[]{JResource.getMessage("JET_8", jetcfile)}, e);
                }
            }
        }
    }
  
    /**
     * Delegates with an empty password.
     */
    public JetObject loadObject(boolean afterNewTree, Locale caller) throws ReadFailureException {
        return loadObject(afterNewTree, caller, "");
    }
    
    /**
     * Same flow as loadObject(boolean), but passes locale and password on; the .rpt branch drops
     * both.
     */
    public JetObject loadObject(boolean afterNewTree, Locale caller, String password) throws ReadFailureException {

        if (jetcfile.equals("")) {
          return null;
        }

        if (jetcfile.toLowerCase().endsWith(".rpt")) {
          return loadTextFile(jetcfile, afterNewTree);
        }
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(jetcfile);
            return loadObject(fis, afterNewTree, caller, password);
        } catch (FileNotFoundException e) {
            throw new ReadFailureException(200049, new String[]{JResource.getMessage("JET_1", jetcfile)}, e);
         
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    throw new ReadFailureException(200050, new String[]{JResource.getMessage("JET_8", jetcfile)}, e);
                }
            }
        }
    }
 /**
  * Input type codes for the typed stream load: 1 and 6 go to the binary reader, 2, 9 and 10 to the
  * XML converter, 3 to the XSD converter, and 7 to the text parser; any other value throws
  * IllegalArgumentException.
  */
 public static final int INPUTSTREAM_CAT = 1;
 public static final int INPUTSTREAM_CATXML = 2;
 public static final int INPUTSTREAM_CATXSD = 3;
 public static final int INPUTSTREAM_CLS = 6;
 public static final int INPUTSTREAM_RPT = 7;
 public static final int INPUTSTREAM_CLSXML = 9;
 public static final int INPUTSTREAM_WLSD = 10;
  
    /**
     * Parser choice depends on jetcfile, not on the stream. The XML and XSD branches read the
     * named file directly, while the binary branch reads input_stream.
     */
    public JetObject loadObject(InputStream input_stream, boolean afterNewTree) throws ReadFailureException {

        // All three must hold before the manager takes the load; if any fails, the stream is
        // parsed here.
        if (isCacheable && manager != null && fjetc != null) {
            String fn = fjetc.getName().toLowerCase();
            
            // Names ending in .lc or .va are always parsed locally, even when caching is on.
            if( !fn.endsWith(".lc") && !fn.endsWith(".va")){
                  return manager.loadObject(fjetc, input_stream, afterNewTree);
            }
        }
        
        JetObject jet = null;
        JetCReader jetc_reader = null;
        
        if (jetcfile != null &&
            (jetcfile.toLowerCase().endsWith(".csd") || 
            jetcfile.toLowerCase().endsWith(".cls.xml") ||
            jetcfile.toLowerCase().endsWith(".cat.xml") ||
            jetcfile.toLowerCase().endsWith(".wsld"))) {

          try{
            if (jetcfile.toLowerCase().endsWith(".csd")) {
              jet = XSDToObject.toObject(jetcfile);
            } else {
              jet = XMLToObject.toObject(jetcfile);
            }
                    
          } catch (LoadXSDException e) {
            throw new ReadFailureException(200022, new String[]{e.getMessage()}, e); 
          }

          // XML and XSD trees always get the current naming system, never the legacy one.
          append(jet, afterNewTree, false);

        } else {
          // The reader gets the file path and the editable flag; its version is stored so that
          // getVersion reports it afterwards.
          jetc_reader = new JetCReader(fjetc.toString(), bEditable);
          jet = jetc_reader.read(new DataInputStream(input_stream));    
          version = jetc_reader.getVersion();

          // files older than this version need the legacy naming system
          boolean IsNamingSystemLegacyPatch = (version < 65648) ? true : false;
          // A file read as version 65540 is below 65648, so createNamingSystemB runs; 65648 or
          // higher uses createNamingSystem(true).
          append(jet, afterNewTree, IsNamingSystemLegacyPatch);
        }

        return jet;
    }
  
    /**
     * Delegates with an empty password.
     */
    public JetObject loadObject(InputStream input_stream, boolean afterNewTree, Locale locale) throws ReadFailureException {
        return loadObject(input_stream, afterNewTree, locale, "");
    }

    /**
     * Locale and password are used only when the manager takes the load; the local XML, XSD and
     * binary paths ignore them.
     */
    public JetObject loadObject(InputStream input_stream, boolean afterNewTree, Locale locale, String password) throws ReadFailureException {

        if (isCacheable && manager != null && fjetc != null) {
            String fn =  fjetc.getName().toLowerCase();
            if (!fn.endsWith(".lc") && !fn.endsWith(".va")) 
                return manager.loadObject(fjetc, input_stream, afterNewTree, locale, password);
        }

        JetObject jet = null;
        JetCReader jetc_reader = null;

        if (jetcfile != null &&
            (jetcfile.toLowerCase().endsWith(".csd") ||
            jetcfile.toLowerCase().endsWith(".cls.xml") ||
            jetcfile.toLowerCase().endsWith(".cat.xml") ||
            jetcfile.toLowerCase().endsWith(".wsld"))) {

         try{
           if (jetcfile.toLowerCase().endsWith(".csd")) {
             jet = XSDToObject.toObject(jetcfile);
           } else {
             jet = XMLToObject.toObject(jetcfile);
           }
                    
         } catch (LoadXSDException e) {
           throw new ReadFailureException(200022, new String[]{e.getMessage()}, e);
         }

         append(jet, afterNewTree, false);

      } else {
          jetc_reader = new JetCReader(fjetc.toString(), bEditable);
          jet = jetc_reader.read(new DataInputStream(input_stream));
          version = jetc_reader.getVersion();

          // files older than this version need the legacy naming system
          boolean IsNamingSystemLegacyPatch = (version < 65648) ? true : false;
          append(jet, afterNewTree, IsNamingSystemLegacyPatch);
        }

      return jet;
    }

    /**
     * Used only by the two-argument constructor to build jetcfile.
     */
    String path = "";

    /**
     * Set by binary file loads, text file loads and text stream loads; it stays 0 until one of
     * them runs. Manager loads and binary typed stream loads leave it unchanged.
     */
    int version;

    /**
     * True by default; file loads pass it to the JetCReader constructor, and the typed stream load
     * calls setEditable only when it is true.
     */
    boolean bEditable = true;

    public boolean getEditable() {
        return bEditable;
    }

    public void setEditable(boolean bEditable) {
        this.bEditable = bEditable;
    }

    public String getFileName() {
        return jetcfile;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Case-insensitive suffix test on .cls or .rpt, so "a.CLS" is true and "a.cls.xml" is false.
     */
    public static boolean isReportName(String aName) {
        String tName = aName.toLowerCase();
        return ((tName.endsWith(".cls".toLowerCase())) || (tName.endsWith(".rpt".toLowerCase())));
    }

    /**
     * Parses the given file as text, whatever jetcfile holds, without the manager and without the
     * after-new-tree step.
     */
    public JetObject LoadFromText(String sFileName) throws ReadFailureException {
        return loadTextFile(sFileName, false);
    }
    
    /**
     * Reads only the first line with a throwaway reader to learn the version, then reopens the
     * file as a DataInputStream for the parser. A first line starting with "class" keeps the
     * default version 65540 and is parsed as content. A numeric first line such as "65600" sets
     * the version, and because it is above 65540 that line is skipped before parsing.
     */
    private JetObject loadTextFile(String sFileName, boolean afterNewTree) throws ReadFailureException {

        DataInputStream is = null;
        BufferedReader br = null;
        JetObject jet = null;
        JetCParser parser = null;

        try {
            String sVer = null;
            // Default when the first line is a class header rather than a version number.
            version = 65540;
            try {
                br = new BufferedReader(new FileReader(sFileName));
                try {
                    sVer = br.readLine();
                } finally {
                    // Closed and nulled at once so the outer finally does not close it again.
                    br.close();
                    br = null;
                }

                // An empty file has no first line and is reported as an EOF failure.
                if (sVer == null) {
                    throw new ReadFailureException(new EOFException());
                }
                sVer = sVer.trim();
                if (!sVer.startsWith("class")) //$NON-NLS-1$
                {
                    try {
                        // A non-numeric first line is sorted by the converter's check: not its
                        // format gives 200051 with the converter's message, or 200052 with a
                        // generic message; its format gives 200053.
                        version = Integer.parseInt(sVer);
                    } catch (NumberFormatException e) {
                        StringBuffer errorMsg = new StringBuffer();
                        if (!CrystalConverter.isCrystalRpt(sFileName, errorMsg)) {
                            if (errorMsg.length() > 0) {
                                throw new ReadFailureException(200051, new String[]{errorMsg + ""}, e);
                            } else {                                    
                                throw new ReadFailureException(200052, new String[]{JResource.getMessage("RPT_23", new Object[] {sFileName})}, e);
                            }
                        } else {                                                    
                            throw new ReadFailureException(200053, new String[]{JResource.getMessage("RPT_CRY", new Object[] {sFileName})}, e);
                        }
                    } 
                }

                is = new DataInputStream(new FileInputStream(sFileName));

                // Checked before parsing; an incompatible version is logged at error level 1 and
                // wrapped as 200034 carrying the file name and the inner message.
                if (!BinaryJetC.isCompatibleJetC(version)) {
                    // The message gets the upper and lower 16 bits; for example, 65540 gives "1"
                    // and "4".
                    InvalidJetCVersionException e1 = new InvalidJetCVersionException(200040, new String[]{String.valueOf(version >> 16), String.valueOf(version & 0xFFFF)}, null);
                    if (JRLog.isError(1)) {
                        JRLog.error(1, sFileName, e1);
                    }

                    throw new ReadFailureException(200034, new String[]{sFileName, e1.getClass().getName(), e1.getMessage()}, e1);
                }

                // Above 65540 the first line is a version number the parser must not see; at 65540
                // or below, the parser starts at the first line.
                if (version > 65540) {
                    is.readLine();
                }

                parser = new JetCParser(is);
                jet = parser.parse(version);

                // Closed and nulled before append so the finally block has nothing left to close.
                is.close();
                is = null;
                
                // Text files always get the current naming system, whatever their version.
                append(jet, afterNewTree, false);                              

            } catch (ParseException e) {
                throw new ReadFailureException(200054, new String[]{sFileName, e.getMessage()}, e);
            } catch (IOException e) {
                throw new ReadFailureException(200055, new String[]{sFileName, e.getMessage()}, e);
            } catch (ClassNotFoundException e) {
                throw new ReadFailureException(200056, new String[]{sFileName + (JResource.getMessage("JET_10")) + " " + e.getMessage()}, e);
            } catch (InstantiationException e) {
                throw new ReadFailureException(200057, new String[]{sFileName + (JResource.getMessage("JET_11")) + " " + e.getMessage()}, e);
            } catch (IllegalAccessException e) {
                throw new ReadFailureException(200058, new String[]{sFileName + (JResource.getMessage("JET_12")) + " " + e.getMessage()}, e);
            } catch (NullPointerException e) {
                // A NullPointerException during parsing is reported as 200085 with only the file
                // name.
                throw new ReadFailureException(200085, new String[]{sFileName}, e);
            }
        } finally {
            // Only readers left open by an earlier failure are still non-null here.
            try {
                if (br != null) {
                    br.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (java.io.IOException e) {
                throw new ReadFailureException(200055, new String[]{sFileName, e.getMessage()}, e);
            }
        }
        return jet;
    }

    /**
     * The manager call carries the locale; the local fallback loadObject(fis, afterNewTree)
     * ignores it and rechecks the cache condition, which is already false.
     */
    public JetObject loadReport(InputStream fis, boolean afterNewTree, Locale locale) throws ReadFailureException {

        if (isCacheable && manager != null && fjetc != null) {
            String fn = fjetc.getName().toLowerCase();
            if (!fn.endsWith(".lc") && !fn.endsWith(".va")) 
                return manager.loadObject(fjetc, fis, afterNewTree, locale);
        }
        
        return loadObject(fis, afterNewTree);
    }

    /**
     * Runs the after-new-tree step by default.
     */
    public JetObject loadObject(InputStream input_stream, int input_type) throws ReadFailureException{
        return loadObject(input_stream, true, input_type);
    }

    /**
     * Never consults the manager and parses only from the stream; jetcfile is ignored.
     */
    public JetObject loadObject(InputStream input_stream, boolean afterNewTree, int input_type) throws ReadFailureException {

        JetObject jet = null;
        JetCReader jetc_reader = null;
        
        // Persists on the instance; with no file, append cannot stamp a file name on a universe.
        fjetc = null;// No file
        
        switch (input_type) {
        case INPUTSTREAM_CLS: // for Class Opening
        case INPUTSTREAM_CAT:
            jetc_reader = new JetCReader();
            // A false flag makes no call, so the reader keeps its own default.
            if (bEditable) {
                jetc_reader.setEditable();
            }
            
            jet = jetc_reader.read(new DataInputStream(input_stream));
            break;
            
        case INPUTSTREAM_CATXML:
        case INPUTSTREAM_CLSXML:            
        case INPUTSTREAM_WLSD:
            try{
                jet = XMLToObject.toObject(input_stream, input_type);
                
            } catch (LoadXSDException e) {
                throw new ReadFailureException(200087, new String[]{e.getMessage()}, e);
            }
            break;
            
        case INPUTSTREAM_CATXSD:
            try{
                jet = XSDToObject.toObject(input_stream);
            } catch (LoadXSDException e) {
                throw new ReadFailureException(200088, new String[]{e.getMessage()}, e);
            }
            break;
                        
        case INPUTSTREAM_RPT:
            // Parses the stream as text; the version field is updated there.
            jet = afterNewTree(input_stream);
            break;
        default:
            throw new IllegalArgumentException("illegal input stream type : " + input_type);
        }
        
        // files older than this version need the legacy naming system
        boolean IsNamingSystemLegacyPatch = (jetc_reader != null && jetc_reader.getVersion() < 65648) ? true : false;
        
        return append(jet, afterNewTree, IsNamingSystemLegacyPatch);
    }

    /**
     * Stream counterpart of loadTextFile: it marks the reader before the first line so that line
     * can be handed back to the parser, and it sorts non-numeric headers by their bytes instead of
     * by file.
     */
    private JetObject afterNewTree(java.io.InputStream is) throws ReadFailureException{

        try {
            String sVer = null;
            version = 65540;
            BufferedReader br = new BufferedReader(new java.io.InputStreamReader(is));
            try {
                // version
                br.mark( 1 );
                sVer = br.readLine();
                if (sVer == null) {
                    throw new ReadFailureException(new EOFException());
                }
                sVer = sVer.trim();

                if (!sVer.startsWith("class")) //$NON-NLS-1$
                {
                    try {
                        version = Integer.parseInt(sVer);
                    } catch (NumberFormatException e) {
                        StringBuffer sbErrorMsg = new StringBuffer();
                        // With no file to inspect, the first line's own bytes decide between
                        // 200095 or 200096 (not the binary format) and 200097 (the binary format).
                        if (!matchesBinaryHeader(sVer, sbErrorMsg)) {
                            if (sbErrorMsg.length() > 0) {
                                throw new ReadFailureException(200095, new String[]{sbErrorMsg + ""}, e);
                            } else {                                    
                                throw new ReadFailureException(200096, e);
                            }
                        } else {
                            throw new ReadFailureException(200097, e);
                        }
                    } 
                }

                if (!BinaryJetC.isCompatibleJetC(version)) {
                    InvalidJetCVersionException e = new InvalidJetCVersionException(200040,
                        new String[]{String.valueOf(version >> 16), String.valueOf(version & 0xFFFF)},
                        null);
                    if (JRLog.isError(1)) {
                        JRLog.error(1, "", e); //$NON-NLS-1$
                    }
                    // The file name argument is empty because the source is a stream.
                    throw new ReadFailureException(200034, new String[]{"", e.getClass().getName(), e.getMessage()}, e); //$NON-NLS-1$
                }

                // At 65540 or below, including a class header, reset rewinds to the mark so the
                // parser sees the first line again; above that, the version line stays consumed.
                if (version <= 65540) {
                    br.reset();
                }
                br.mark( 0 );

                JetCParser parser = new JetCParser(br);
                return parser.parse(version);
                
            } finally {
                // Closing the BufferedReader also closes the InputStreamReader and the caller's
                // stream beneath it.
                br.close();
            }
        } catch (ParseException e) {
            // Stream parse failures use their own codes, 200089 to 200094, and carry no file name.
            throw new ReadFailureException(200089, new String[]{e.getMessage()}, e);
        } catch (IOException e) {
            throw new ReadFailureException(200090, new String[]{e.getMessage()}, e);
        } catch (ClassNotFoundException e) {
            throw new ReadFailureException(200091, new String[]{e.getMessage()}, e);
        } catch (InstantiationException e) {
            throw new ReadFailureException(200092, new String[]{e.getMessage()}, e);
        } catch (IllegalAccessException e) {
            throw new ReadFailureException(200093, new String[]{e.getMessage()}, e);
        } catch (NullPointerException e) {
            throw new ReadFailureException(200094, e);
        }
    }

    
    /**
     * Only JetRootable trees are processed; null or other objects are returned unchanged. refer()
     * runs before the naming system is built, and the optional universe file name is set before
     * JetObject.afterNewTree.
     */
    private JetObject append(JetObject jet, boolean afterNewTree, boolean IsNamingSystemLegacyPatch){

        if (jet != null && jet instanceof JetRootable) {
            ((JetRootable) jet).refer();
            
            if(IsNamingSystemLegacyPatch) {
                jet.createNamingSystemB();
            }else{
                jet.createNamingSystem(true);
            }
            
            if (afterNewTree) {
              // Null after a typed stream load, so stream-loaded universes get no full file name.
              if(fjetc !=null){
                if(jet instanceof JetUUniverse){
                  ((JetUUniverse)jet).setFullFileName(fjetc.getPath());
                }
              }
                JetObject.afterNewTree(jet);
            }
        }
        return jet;
    }
    

  // Checks whether the line starts with the binary compound document header
    private boolean matchesBinaryHeader(String str, StringBuffer sbErrorMsg) {
        // ISO-8859-1 maps each char to one byte, so the line's bytes compare one-to-one with the
        // 9-byte table; a line shorter than the table fails at once.
        byte[] arr = null;
        boolean bMatch = false;
        try {
            // An unsupported charset name raises UnsupportedEncodingException, an IOException,
            // whose message becomes the error text.
            arr = str.getBytes("8859_1");
            byte[] binaryHeader = new byte[] { (byte) 0xd0, (byte) 0xcf, 0x11, (byte) 0xe0, (byte) 0xa1, (byte) 0xb1, 0x1a, (byte) 0xe1, 0 };

            bMatch = arr.length >= binaryHeader.length;
            for (int i = 0; bMatch && i < binaryHeader.length; ++i) {
                if (binaryHeader[i] != arr[i]) {
                    bMatch = false;
                }
            }
        } catch (IOException e) {
            sbErrorMsg.append(e.getMessage());
        }
        // Any failed match leaves a message, either the encoding error or the CONVERTCRY_14
        // resource text.
        if (!bMatch && sbErrorMsg.length() == 0) {
            sbErrorMsg.append((JResource.getMessage("CONVERTCRY_14")));
        }
        return bMatch;
    }

    /**
     * Writes through JetObjectWriter, which receives both the stream and the name.
     */
    public static void saveToText(JetObject jettree, String sFileName, OutputStream os) throws WriteFailureException{
        JetObjectWriter.save(jettree, os, sFileName);
    }

    /**
     * Writes in binary form with the given version string and digest bytes to a caller-owned
     * stream.
     */
    public static void save(JetObject jettree, OutputStream os, String version, byte[] md5Bytes) throws WriteFailureException{
        new JetCWriter().write(jettree, os, version, md5Bytes);
    }

    public static void save(JetObject jettree, OutputStream os, String version) throws WriteFailureException{
        new JetCWriter().write(jettree, os, version); 
    }

    /**
     * At trace level 7 the caller's stack is logged through a dummy exception; saves without a
     * DiskStore.
     */
    public static String save(JetObject jettree, String tempPath, String version_Path) throws WriteFailureException{
        if (JRLog.isTrace(7)) {
            JRLog.trace(7,"[THIS EXCEPTION DOES FOR DEBUG ONLY]", new Exception("Error CALLER"));                
        }
        return save(null, jettree, tempPath, version_Path);
    }
    
    /**
     * An existing destination must be writable and sit in a writable directory, or 200023 is
     * thrown before anything changes. Then the file is opened, truncating it, written by a writer
     * chosen from the suffix, and closed, and canWrite settles backup and store bookkeeping
     * whether or not the write succeeded. Returns version_Path unchanged.
     */
    public static String save(DiskStore store, JetObject jettree, String tempPath, String version_Path) throws WriteFailureException {

        File DestinationPath = new File(version_Path);
        String sFileName = null;
        File tempPathFile = null;
        // Computed only when trace level 6 is on; otherwise the logs show -1.
        int nHashCode = -1;

        if (JRLog.isTrace(6)) {
            //[JetObject Save Proceduce]Procedure start [THIS CASE THAT USE HASHCODE]#HASHCODE=22331445, To xxxx\view.cls
            nHashCode = System.identityHashCode(jettree);
            JRLog.trace(6,"[JetObject Save Proceduce]Procedure start" + "#"
                + "HASHCODE=" + nHashCode + ", "
                + "To " + DestinationPath);
        }        
        boolean  bPremissionHasProsoem = false;
        // Backup renaming happens only when system property JetCXChg equals "Enable", ignoring
        // case.
        boolean bEnableExchFileNameORMode = "Enable".equalsIgnoreCase(System.getProperty("JetCXChg"));
        // EXCH FILE MODE    
        if (DestinationPath.exists()) {
               if ( DestinationPath.canWrite() && DestinationPath.getParentFile().canWrite()) {                
                   if(bEnableExchFileNameORMode) {                   
                       File SavedFile = DestinationPath.getParentFile();
                       String  TempPath = Env.getTemporaryPath();                   
                       // A blank or missing temporary path puts "name.xchg" next to the
                       // destination, for example "view.cls" gives "view.cls.xchg".
                       if(TempPath !=null && !TempPath.trim().isEmpty()) {
                           tempPathFile = new File(TempPath, DestinationPath.getName() + ".xchg");    
                       }else {
                           tempPathFile = new File(SavedFile, DestinationPath.getName() + ".xchg");    
                       }
                       // A failed rename leaves bPremissionHasProsoem false, so the file is
                       // overwritten in place with no backup, and canWrite deletes the leftover
                       // name.
                       if (DestinationPath.renameTo(tempPathFile)) {
                           DestinationPath = new File(version_Path);
                           bPremissionHasProsoem = true;
                       }
                   }                                     
               }else {
                   if (JRLog.isTrace(6)) {
                      JRLog.trace(6,"[JetObject Save Proceduce]Procedure Failed" + "#"
                          + "HASHCODE=" + nHashCode + ", "
                          + "To " + DestinationPath);
                   }
                   throw new WriteFailureException(200023, new String[]{version_Path}, null);           
               }
         }
        // EXCH FILE MODE END
        if (JRLog.isTrace(6)) {
            //[JetObject Save Proceduce]Writing
            JRLog.trace(6,"[JetObject Save Proceduce]Writing.....");
        }             
        
        sFileName = tempPath;
        JetObjWriter writer = null;
        // Suffixes are matched lower-cased in this order; names matching none of them are written
        // in binary form.
        if (version_Path.toLowerCase().endsWith(".rpt")) { //$NON-NLS-1$
            writer = new ReportTextureWriter(jettree);

            // The .rpt writer gets the base name up to the first dot: "sales.v2.rpt" gives
            // "sales".
            sFileName = DestinationPath.getName();
            int point = sFileName.indexOf("."); //$NON-NLS-1$
            if (point != -1) {
                sFileName = sFileName.substring(0, point);
            }
        } else if (version_Path.toLowerCase().endsWith(".cls.xml")) { //$NON-NLS-1$
            writer = new JetObjXMLWriter(jettree, 0); //default cls xml saver   
            sFileName = "";
        } else if (version_Path.toLowerCase().endsWith(".cat.xml")) { //$NON-NLS-1$
            writer = new JetObjXMLWriter(jettree, 1);
            sFileName = "";
        } else if (version_Path.toLowerCase().endsWith(".wsld")) { //$NON-NLS-1$
            writer = new JetObjXMLWriter(jettree, 2);
            sFileName = "";
        } else {
            // Only the binary writer receives tempPath as its name argument; the XML writers get
            // an empty name.
            writer = new JetObjBinaryWriter(jettree);
        }

        
        FileOutputStream fos = null;
        boolean bMayFileBroken = false;
        try {
          fos = new FileOutputStream(DestinationPath);
          writer.writeTo(fos, sFileName);
          
        }catch(WriteFailureException e){
          bMayFileBroken = true;
          throw e;
          
        }catch (LoadXSDException e) {
          bMayFileBroken = true;
          throw new WriteFailureException(200024, new String[]{e.getMessage()}, e); 
          
        }catch(Throwable e){
          bMayFileBroken = true;
          throw new WriteFailureException(200048, new String[]{version_Path,e.getMessage()}, e);
          
        }finally{
          
          // Close errors are swallowed so the cleanup below still runs.
          if(fos != null)  {          
            try{
                fos.close(); 
                fos = null;
              }catch(Throwable e){}
          }
        
          try{
            // Runs after both success and failure; it can itself throw 200048 if the store rejects
            // the update.
            canWrite(bMayFileBroken, bPremissionHasProsoem, DestinationPath, tempPathFile, store);
          }finally{
            if (JRLog.isTrace(6)) {
                   JRLog.trace(6,"[JetObject Save Proceduce]Procedure Finish" + "#"
                       + "HASHCODE=" + nHashCode + ", "
                       + "To " + DestinationPath);
               }  
            
            fos = null;
            DestinationPath = null; //CHECK FOR GC
          }
        }

        return version_Path;
    }
    
    /**
     * With a backup, a failed write restores it through clearMem, and a successful one deletes it
     * once the store, if any, accepts the update; a store failure throws 200048 and also restores.
     * Without a backup, a failed write deletes the new file, and a successful one is reported to
     * the store, with the file deleted if the store rejects it.
     */
    private static void canWrite(boolean bMayFileBroken, boolean bPremissionHasProsoem, File sSavedPath, File tempPathName, DiskStore store) throws WriteFailureException {
        if (bPremissionHasProsoem) {
            if (bMayFileBroken) {
                clearMem(sSavedPath, tempPathName, store);
            }else {
                if(store != null){ //take care of copy on write
                    boolean flag = false;
                    try{
                        // Records the new file with the store; flag turns true only if this
                        // returns normally.
                        store.fileUpdated(sSavedPath);
                        flag = true;
                    }catch(OutOfSpaceException e){
                        flag = false;
                        throw new WriteFailureException(200048, new String[]{sSavedPath.getAbsolutePath(), "OutOfSpaceException"}, e);
                    }catch(IOException e){
                        flag = false;
                        throw new WriteFailureException(200048, new String[]{sSavedPath.getAbsolutePath(), "IOException"}, e);
                    }finally{
                        // Runs before the exception from the catch leaves, so the backup is
                        // restored before the caller sees the failure.
                        if(flag){
                            tempPathName.delete();
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6,"[JetObject Save Proceduce]Write success, " + sSavedPath + " has updated!");
                            }  
                        }else {
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6,"[JetObject Save Proceduce]Write failed, no enough disk space.");
                            }   
                            clearMem(sSavedPath, tempPathName, store);
                        }
                    }
                }else {
                    tempPathName.delete();
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6,"[JetObject Save Proceduce]Write success, " + sSavedPath + " has updated!");
                    }  
                }
            }
        } else {
            // Non-null here only when a rename was attempted and failed; delete on a missing file
            // just returns false.
            if (tempPathName != null) {
                tempPathName.delete();
            }
            if (bMayFileBroken) {
                 // Deleting the partial file means no broken file stays; if deletion fails, the
                 // broken file remains and only the trace says so.
                 boolean bClosed = sSavedPath.delete();
                if (bClosed) {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6,"[JetObject Save Proceduce]Write failed, no file created");
                    }  
                }else {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6,"[JetObject Save Proceduce]Write failed, the file on disk is broken.");
                    }  
                }
            }else {
                if(store != null){ //take care of copy on write
                    boolean flag = false;
                    try{
                        store.fileUpdated(sSavedPath);
                        flag = true;
                    }catch(OutOfSpaceException e){
                        flag = false;
                        throw new WriteFailureException(200048, new String[]{sSavedPath.getAbsolutePath(), "OutOfSpaceException"}, e);
                    }catch(IOException e){
                        flag = false;
                        throw new WriteFailureException(200048, new String[]{sSavedPath.getAbsolutePath(), "IOException"}, e);
                    }finally{
                        if(flag){
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6,"[JetObject Save Proceduce]Write success, " + sSavedPath + " has created!");
                            }
                        }else {
                            if (JRLog.isTrace(6)) {
                                JRLog.trace(6,"[JetObject Save Proceduce]Write failed, no enough disk space.");
                            }   
                            sSavedPath.delete();
                        }
                    }
                }else {
                    if (JRLog.isTrace(6)) {
                        JRLog.trace(6,"[JetObject Save Proceduce]Write success, " + sSavedPath + " has created!");
                    }
                }
            }
        }        
    }
    
    /**
     * Restores a backup after a failed write: the new destination must be deleted first, then the
     * backup is renamed back. If the rename fails, the backup is removed from the store and disk.
     * If the destination cannot be deleted, the backup is discarded and the new file stays.
     */
    private static void clearMem (File DestinationPath, File tempPathName, DiskStore store){
        //not throw out any ex.
        if (DestinationPath.delete()) {  
            boolean bReName = tempPathName.renameTo(DestinationPath);
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,"[JetObject Save Proceduce]Write failed, restore it........" + ((bReName) ? "Succcess" : "failed"));
            }    
            if (!bReName) {
                if(store != null)
                    store.delete(tempPathName);
                
                tempPathName.delete();
            }
        }else {
            if(store != null)
                 store.delete(tempPathName);            
             tempPathName.delete();
             if (JRLog.isTrace(6)) {
                 JRLog.trace(6,"[JetObject Save Proceduce]Write failed, can not restore:file in use");
             }  
        }
    }
    
    /**
     * Static; does nothing while no manager is set.
     */
    public static void   clearMem() {
      if (manager != null)        manager.clearMem();
    }
    
    /**
     * Shared by every loader; null disables caching, and this class never assigns it.
     */
    static EnginePerformance manager;

    /**
     * Returns the parent directory with one trailing separator, so "/data/a.cls" gives "/data/".
     */
    public String getFilePath() {
        File file = new File(jetcfile);
        String parPath = file.getParent();
        if (!parPath.endsWith(File.separator))
            parPath += File.separator;
        return parPath;
    }
}

package jet.export.xml;

import com.mirevo.resstore.DiskStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import jet.controls.JetObject;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.universe.JetUUniverse;

/**
 * <p>Class CATToXML is to handle the export catalog to xml.</p>
 */
public class CATToXML extends ObjectToXML {
    /**
     * Notation value that identifies catalog exports.
     */
    static String PUBLIC_ID = "CatalogToXML"; //$NON-NLS-1$

    private static JRLogger logger = JRLogger.getLogger(CATToXML.class.getName());

    /**
     * Use this method to construct the CATToXML object.
     *
     * @param diskStore
     *            DiskStore instance is the cache.
     * @param univ
     *            JetUUniverse is the catalog object.
     * @param outputPath
     *            String is the directory holding output files.
     */
    public CATToXML(DiskStore diskStore, JetUUniverse univ, String outputPath) throws IOException, WriteFailureException, LoadXSDException {
        super(diskStore, univ, outputPath);
    }

    /**
     * Use this static method to read the catalog object from InputStream
     *
     * @param inputStream
     *            InputStream to provide the catalog object.
     * @param outputPath
     *            String is the output directory.
     * @param encoding
     *            String is the extension of the catalog file.
     * @return java.util.Vector the vector about the path name list export
     *         files.
     */
    private static Vector readCatalog(InputStream inputStream, DiskStore cache, String outputPath, String encoding) {
        // Stays null unless the stream holds a catalog and the export completes, so callers must
        // handle a null result.
        Vector<String> files = null;
        JetCReader reader = new JetCReader();
        JetObject object;
        try {
            object = reader.read(inputStream);
            inputStream.close();
            // Only a JetUUniverse is converted; any other object read from the stream leaves the
            // result null.
            if (object instanceof JetUUniverse) {
                // Read, write and schema-loading failures from here are logged and swallowed
                // below, so this method never throws them.
                CATToXML target = new CATToXML(cache, (JetUUniverse) object, outputPath);
                files = target.getOutputs();
            }
        } catch (ReadFailureException refe) {
            if (logger.isErrorEnabled()) {
                logger.error("", refe);
            }
        } catch (IOException ioe) {
            if (logger.isErrorEnabled()) {
                logger.error("", ioe);
            }
        } catch (WriteFailureException wfe) {
            if (logger.isErrorEnabled()) {
                logger.error("", wfe);
            }
        } catch (LoadXSDException lxe) {
            if (logger.isErrorEnabled()) {
                logger.error("", lxe);
            }
        }
        return files;
    }

    /**
     * <p>This method is used to convert a catalog file to the XML files.</p>
     *
     * @param catFileName
     *            String is the Catalog filename.
     * @param outputPath
     *            String is the directory holding the output files.
     * @param cache
     *            DiskStore is the cache to record output files to avoid
     *            overwritting existing files.
     * @return java.util.Vector the vector about the path name list export
     *         files.
     */
    public static Vector catToXML(String catFileName, DiskStore cache,String outputPath) throws IOException {
        String baseDir;
        File catFile;
        // A bare name with no separator is resolved against the working directory, e.g.
        // "sales.cat" becomes user.dir/sales.cat; otherwise the base directory is the file's own
        // parent.
        if (catFileName.lastIndexOf(File.separator) == -1) {
            baseDir = System.getProperty("user.dir");//$NON-NLS-1$
            catFile = new File(baseDir, catFileName);
        } else {
            catFile = new File(catFileName);
            baseDir = catFile.getParent();
        }
        // A missing file throws FileNotFoundException here, before any conversion starts.
        InputStream inputStream = new FileInputStream(catFile);

        // Text after the last dot, e.g. "cat" for "a.v2.cat"; stays null when the name has no dot.
        int index = catFileName.lastIndexOf('.');
        String encoding = null;
        if (index > -1)
            encoding = catFileName.substring(index + 1);

        File out = new File(outputPath);
        // When outputPath is not an existing directory it is replaced: a bare name falls back to
        // the catalog's directory, and a path with a separator uses its parent, e.g.
        // "/tmp/out.xml" gives "/tmp".
        if (!out.isDirectory()) {
            if(outputPath.lastIndexOf(File.separator) == -1) {
                outputPath = baseDir;
            }else {
                outputPath = out.getParent();
            }
        }

        return readCatalog(inputStream, cache, outputPath, encoding);
    }
}

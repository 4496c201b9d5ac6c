/*
 * Wraps a JCubeInstance as a data result. The instance is either read from a serialized stream or
 * passed in directly, and getStream writes the cube back out through a temporary file. getBV hands
 * out the cube itself, while the result-set and parameter accessors return null. close destroys
 * the cube and deletes any temporary file made by getStream.
 */
package jet.dataengine8.olap.core;

import com.mirevo.api.crd.DataResult;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.ResultSet;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataservice.api.JParameterCRD;
import jet.util.TempFile;

/**
 * cube离线展现结果对应的Stream
 */

public class CubeDataResult implements DataResult {
    private JCubeInstance cube = null;
    private File tempFile = null;
    public CubeDataResult(InputStream inputStream,
                          String swapFileName) throws IOException,
        ClassNotFoundException {
        // Reads one JCubeInstance from the stream and attaches swapFileName to it; both stream
        // wrappers are closed even when reading fails.
        ObjectInputStream ois;
        BufferedInputStream bis;
        bis = new BufferedInputStream(inputStream);
        ois = new ObjectInputStream(bis);
        try {
            cube = (JCubeInstance) ois.readObject();
            cube.setSwapFileName(swapFileName);
        }
        finally {
            ois.close();
            bis.close();
        }
    }

    public CubeDataResult() throws IOException, ClassNotFoundException {
        InputStream inputStream = null;
        if (tempFile != null) {
            inputStream = new FileInputStream(tempFile);
        }
        if (inputStream == null) {
            throw new IOException("input stream not find");
        }

        ObjectInputStream is = new ObjectInputStream(inputStream);
        Object object = is.readObject();
        cube = (JCubeInstance) object;
        inputStream.close();

    }

    public CubeDataResult(JCubeInstance cube) {
        this.cube = cube;
    }

    @Override
    public InputStream getStream() throws DSException, IOException {
        // Serializes the cube to a new temporary file under the configured temporary path, closes
        // the writer, and returns a fresh stream over that file. The file is kept in tempFile so
        // that close can delete it.
        String path = EnvironmentPropertiesFactory.getEnviromentProperties().
            getTemporaryPath();

        TempFile tempF = new TempFile(path, "dataService", "tmp");
        OutputStream os = null;
        tempFile = tempF.createTempFile();
        os = new ObjectOutputStream(new BufferedOutputStream(new
            FileOutputStream(tempFile)));
        try {
            ( (ObjectOutputStream) os).writeObject(cube);
            ( (ObjectOutputStream) os).flush();
        }
        finally {
            os.close();
        }
        return new FileInputStream(tempFile);
    }

    @Override
    public ResultSet getResultSet() throws DSException, IOException {
        return null;
    }

    @Override
    public JParameterCRD getParameterCRD() throws DSException, IOException {
        return null;
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public JCubeInstance getBV() throws DSException, IOException {
        return cube;
    }

    public String getSwapFileName() {
        // Stays empty unless the cube uses swapping. Otherwise it is the JVM temp directory plus
        // swapID and ".dat", with a separator added only when the directory lacks a trailing one.
        // For example, "/tmp" and swap ID abc give "/tmp/abc.dat", and so does "/tmp/".
        String fileName = "";
        if (cube.isDoSwapInUse()) {
            String path = System.getProperty("java.io.tmpdir");
            String fileSeparator = File.separator;
            if (path.substring(path.length() - 1, path.length()).equals(
                fileSeparator)) {
                fileName = path + cube.getSwapID() + ".dat";
            }
            else {
                fileName = path +
                    fileSeparator +
                    cube.getSwapID() + ".dat";
            }
        }
        return fileName;
    }

    @Override
    public void close() throws IOException, DSException {
        // Destroying the cube and deleting the file are independent steps, so either one runs when
        // only its own object is present.
        if (cube != null) {
            cube.destroy();
        }
        if (tempFile != null) {
            tempFile.delete();
        }
    }

}

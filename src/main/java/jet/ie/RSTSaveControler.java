package jet.ie;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.rptengine.JCommunicator;
import jet.security.PageFilter;
import jet.util.RAFile;

/**
 * RSTSaveControler is used to save RST.
 * It will be set the infomations about RST and NLS
 * manager/map, and at last finishing to write them to rst file.
 */
public class RSTSaveControler extends AbstractRSTExporter {

    /**
     * Communicators start empty, and blocks are written unzipped. writeTag records that flag in
     * the header.
     */
    public RSTSaveControler(String rstFileName, ExportAuxInfo auxInfo) throws VersionException {
        super(auxInfo);
        setFileName(rstFileName);
        _communicators = new Hashtable();
        _isZipRst = false;
    }

    public RSTSaveControler(ExportAuxInfo auxInfo) {
        super(auxInfo);
        _communicators = new Hashtable();
        _isZipRst = false;
    }

    /**
     * Save an RST file. Write communicators, NLS managers and NLS maps.
     */

    public void saveRSTFile() throws VersionException, JRStopEngineException {
        // Sections are written in this order: PJF_TAG, header, map info, attach info,
        // communicators, NLS managers, NLS maps. Any failure, including the VersionException
        // 407001 for missing info, ends up wrapped as VersionException 407002.
        try {
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, 4407001);
                JRLog.trace(4, 4407002, _fileName);
                JRLog.trace(4, 4407003, new Integer(264448));
            }

            File file = new File(_fileName);
            if (file.exists()) {
                auxInfo.getDiskStore().delete(file);
            }
            file = auxInfo.getDiskStore().createFile(_fileName);

            RAFile rfile = new RAFile(file, "rw");
            PJFDataOutput outData = new PJFDataOutput(new FileBlockOutputStream(rfile));
            try {
                outData.write(PJF_TAG);       //write tag
                writeTag(outData);
                // This check runs after the header is written, so a missing map still leaves a
                // started file behind.
                if (_mapInfo == null) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, 2407001);
                    }
                    throw new VersionException(407001);
                }
                rstTool.writeMapInfo(_mapInfo, outData);        //write map info
                if (_attachInfo == null) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, 2407001);
                    }
                    throw new VersionException(407001);
                }
                rstTool.writeMapInfo(_attachInfo, outData);     //write attach info
                writeCommunicators(outData);                    //write communicator

                //Write out NLS Managers.
                rstTool.writeNLSManagers(outData, allNLSManagers, mainNLSManagerIndices);
                rstTool.writeNLSMaps(outData, allNLSMaps);
            } finally {
                rfile.close();
                outData.close();
                // fileUpdated runs whether or not writing succeeded.
                auxInfo.getDiskStore().fileUpdated(file);
            }
            if (JRLog.isTrace(4)) {
                JRLog.trace(4, 4407004);
            }
        } catch (Throwable t) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407002);
            }
            throw new VersionException(407002, t);

        }
    }

    /**
     * Write basic information about the file.
     *
     * @param outData PJFDataOutput
     */

    private void writeTag(PJFDataOutput outData) throws IOException {
        // Header order is version int, long tag, function code, zip flag. A reader must take them
        // in the same order.
        outData.writeInt(264448);                         //write rst Version
        outData.writeLong(1311768467294899695L);          //write tag
        outData.writeInt(4386);                           //write function code
        outData.writeBoolean(_isZipRst);
    }

    /**
     * Write communicators to an RST file.
     * All communicators will be written to a file with all communicators' lengths
     * followed by a list of "key - position" pairs.
     */

    private void writeCommunicators(PJFDataOutput outData) throws VersionException, JRStopEngineException {
        try {
            //keep a place to dump offset later
            long lengthPos = outData.getPosition();
            outData.writeLong(0);
            Hashtable comAdd = new Hashtable(_communicators.size());
            // Hashtable order is unspecified, so block order can vary between runs. The key index
            // is what ties keys to blocks.
            Enumeration iter = _communicators.keys();
            while (iter.hasMoreElements()) {
                String key = (String) iter.nextElement();
                JCommunicator value = (JCommunicator) _communicators.get(key);

                //keep pair <key-position>
                comAdd.put(key, new Long(outData.getPosition()));
                writeCommunicatorBlock(value, outData);
            }

            // write communicator index
            long indexPos = outData.getPosition();
            outData.writeInt(comAdd.size());
            iter = comAdd.keys();
            while (iter.hasMoreElements()) {
                String key = (String) iter.nextElement();
                long value = ((Long) comAdd.get(key)).longValue();
                outData.writeUTF(key);
                outData.writeLong(value);
            }
            long current = outData.getPosition();
            // Seek back to patch the placeholder, then return to the end so later sections append.
            outData.seek(lengthPos);
            outData.writeLong(indexPos);
            outData.seek(current);
        } catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407004);
            }
            throw new VersionException(407004, e);
        }
    }

    /**
     * Write a communicator to a rst file.
     *
     * @param jCom   A "JCommunicator" to be written to an rst file.
     * @param output PJFDataOutput
     */

    private void writeCommunicatorBlock(JCommunicator jCom,
                                        PJFDataOutput output) throws VersionException, JRStopEngineException {
        try {
            RSTBlockWriter writer = new RSTBlockWriter(jCom, _isZipRst, allNLSManagers, allNLSMaps);
            writer.setCatalogPath(_catalogPath);
            long lengthPos = output.getPosition();
            output.writeLong(0);
            writer.write(output);
            long curPos = output.getPosition();
            // The stored value is the block body plus 4. With lengthPos 100 and a 50-byte body,
            // curPos is 158 after the 8-byte placeholder, and 54 is written.
            long dataLen = curPos - lengthPos - 4;
            output.seek(lengthPos);
            output.writeLong(dataLen);
            output.seek(curPos);
        } catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407004);
            }
            throw new VersionException(407004, e);
        }
    }

    public void setCommunicators(String callerId, String controlId, Communicator com) throws VersionException {
        // Length prefixes keep keys distinct: ("ab","c") gives "2ab1c" and ("a","bc") gives
        // "1a2bc". A repeated key replaces the earlier communicator.
        String key = callerId.length() + callerId + controlId.length() + controlId;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "A communicator with the key '" + key + "' is set.");
        }
        // PageFilter communicators are wrapped in ConvertToJCommunicator before being stored.
        if (com instanceof PageFilter) {
            _communicators.put(key, new ConvertToJCommunicator((PageFilter) com));

        } else {
            _communicators.put(key, com);
        }
        addNLSManagers(key, ((JCommunicator) _communicators.get(key)).getfieldNlsManagers());
    }
}

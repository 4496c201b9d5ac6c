/*
 * Writes report communicators into one block file through a PJFDataOutput over a random-access
 * file. setFileName must run first. It opens the file and writes the header, and the later
 * report-info, attach-info and zip-flag calls add their sections in the order they are called.
 * Each setCommunicators call writes one length-prefixed block and records its key and offset, and
 * the first call also reserves a long slot for the index offset. saveRSTFile then writes the
 * offset index, patches that slot with the index start, appends the NLS data and closes the file.
 * The output, file, positions and countPosition fields carry this state from call to call.
 */
package jet.ie;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.rptengine.JCommunicator;
import jet.security.PageFilter;
import jet.util.JRInterruptedException;
import jet.util.RAFile;

/**
 *  This class saves report communicators to a block RST file.
 */
 
public class RSTBlockSaveController extends AbstractRSTExporter {
	
	/**
	 * Lets setFileName open the file only once; a second call throws a RuntimeException.
	 */
	private boolean nameSet = false;
	private PJFDataOutput output = null;
	private RAFile file;
	private long countPosition; // the position reserved for the offset of the block index
	/**
	 * Maps each block key to the file offset where its block starts, and saveRSTFile writes it out
	 * as the index. Hashtable enumeration follows no set order, so index entries are not in write
	 * order.
	 */
	private Hashtable positions = new Hashtable();
	/**
	 * Stays true until the first communicator is written, which is when the index-offset slot is
	 * reserved.
	 */
	private boolean first = true;
	private java.io.File outFile;
    
	public RSTBlockSaveController(String fileName, ExportAuxInfo auxInfo) throws VersionException {
		super(auxInfo);
		setFileName(fileName);
	}

    public RSTBlockSaveController(ExportAuxInfo auxInfo) {
        super(auxInfo);
    }  
    
    public void setFileName(String fileName) throws VersionException {

		if (JRLog.isTrace(4))
			JRLog.trace(4, this + ": set file name of block RST file: " + fileName);
		
		super.setFileName(fileName);
		
        // nameSet becomes true only after the file is created and the header written, so a failed
        // attempt leaves it false.
        if (! nameSet ) {
            try {
                outFile = new File(_fileName);
                // Any existing file at the path is deleted through the disk store before a new one
                // is created, so old contents never stay in front of new data.
                if (outFile.exists()) {
                    auxInfo.getDiskStore().delete(outFile);
                }
                outFile = auxInfo.getDiskStore().createFile(_fileName);
                file = new RAFile(outFile,"rw");
				
                output = new PJFDataOutput(new FileBlockOutputStream(file));
                output.write(PJF_TAG);
				writeTagInfo(output);
            } catch (IOException e){
				// An IOException is logged and rethrown, so the name does not count as set.
				if (JRLog.isError(2)) JRLog.error(2, e);
				throw new VersionException(407002, e);
            } catch (OutOfSpaceException e) {
                if (JRLog.isError(2)) JRLog.error(2, e);
                throw new VersionException(e);
			}
            nameSet = true;
        } else {
            throw new RuntimeException("The rst filename has been set!");
        }
	}  
	
    public void setReportInfos(Map map) {
		
		super.setReportInfos(map);
		
        // The map is written only when the superclass stored one; otherwise only an error is
        // logged and no map section is written. Write failures are logged, not rethrown.
        if (_mapInfo != null) {
        	try {
        		RSTWriteTool.writeMapInfo(_mapInfo, output);
        	} catch (IOException e){
				if (JRLog.isError(2)) JRLog.error(2, e);
	        }
        } else if (JRLog.isError(2)) JRLog.error(2, 2407001);

    }

	public void setReportAttachInfos(Map map) {
		
		super.setReportAttachInfos(map);
		
        try{
		    if (_attachInfo != null) {
			    RSTWriteTool.writeMapInfo(_attachInfo, output);
            } else if (JRLog.isError(2)) JRLog.error(2, 2407001);
        } catch (IOException e){
            if (JRLog.isError(2)) JRLog.error(2, 2407005);
        }
        
    }

	public void zipRST(boolean isZipRst) {
		super.zipRST(isZipRst);
        try{
            // Writes the flag as stored by the superclass call above; a write failure is only
            // logged.
            output.writeBoolean(_isZipRst);
        } catch (IOException e){
            if (JRLog.isError(2)) JRLog.error(2, 2407005);
        }		
	}	
	
    public synchronized void setCommunicators(String huntLevel, String contentID,
        Communicator comm) throws VersionException {
        try {
			
			if (JRLog.isTrace(4))
				JRLog.trace(4, this + ": begin write Communicator of block RST file: " + comm);
				
			// A stopping communicator aborts before anything is written, so no index entry or
			// partial block is left behind.
			if (comm.isBeStopping()) {
				if (JRLog.isTrace(4))
					JRLog.trace(4, "comm is stop when write communicator" + comm);
				throw new JRInterruptedException();
            }
			// The slot is reserved just before the first block, so the header and info sections
			// must already be written by then.
			if (first) {
				countPosition = output.getPosition();
				output.writeLong(0);
				first = false;
			}

			// Prefixing each part with its length keeps keys distinct: "ab" plus "c" gives
			// "2ab1c", while "a" plus "bc" gives "1a2bc". A repeated pair overwrites the earlier
			// offset, so only the last such block is indexed.
			String key = huntLevel.length() + huntLevel + contentID.length() + contentID; 
            positions.put(key, new Long(output.getPosition()) );
			JCommunicator jComm;
			// Any communicator that is not a PageFilter must be a JCommunicator, or the cast
			// throws and surfaces as a VersionException.
			if(comm instanceof PageFilter) {
				jComm = new ConvertToJCommunicator((PageFilter) comm);								
			} else {
				jComm = (JCommunicator) comm;
			}

            RSTBlockWriter rstWriter = new RSTBlockWriter(jComm, _isZipRst, allNLSManagers, allNLSMaps);
			rstWriter.setCatalogPath(_catalogPath);

			// A placeholder is written at startOffset and the block after it. The code then seeks
			// back to store the computed length and returns to finishOffset so later writes
			// append. For example, a start of 100 and a finish of 1100 store 1100 - 100 - 4 = 996.
			long startOffset = output.getPosition();
			// reserve space for block length
			output.writeLong(0);
			rstWriter.write(output);
			long finishOffset = output.getPosition();
			long length = finishOffset - startOffset - 4;
			output.seek(startOffset);
			output.writeLong(length);
			output.seek(finishOffset);
			// set list of fieldNlsManagers; 
			addNLSManagers(key, jComm.getfieldNlsManagers()); 			
            
            if (JRLog.isTrace(4))
				JRLog.trace(4, this + ": end write Communicator of block RST file: " + comm);
							
		} catch (JRInterruptedException jrie) {
			if (JRLog.isError(2)) JRLog.error(2, 2407004, jrie);
			throw jrie;
		} catch (Exception e){
			if (JRLog.isError(2)) JRLog.error(2, 2407004, e);
			throw new VersionException(407004, e);
        } 
    }

    public void saveRSTFile()  throws VersionException {		
        try {
            // The index start is saved so it can be patched into the slot reserved at
            // countPosition.
            long stopPosition=output.getPosition();
            // The index is an int count followed by a UTF key and a long offset for each entry.
            output.writeInt(positions.size());
            Enumeration enumeration = positions.keys();
            String key;
			long value;
            while (enumeration.hasMoreElements()) {
                key = (String)enumeration.nextElement();
                value = ((Long)positions.get(key)).longValue();

                output.writeUTF(key);
                output.writeLong(value);
            }
            long lastPosition=output.getPosition();

            // After patching, the stream returns to lastPosition so the NLS sections follow the
            // index.
            output.seek(countPosition); 
            output.writeLong(stopPosition);
            output.seek(lastPosition);
            
            // save NLS
            RSTWriteTool.writeNLSManagers(output, allNLSManagers, mainNLSManagerIndices);
            
            // save NLS maps
            RSTWriteTool.writeNLSMaps(output, allNLSMaps);
			
            file.close();
            output.close();
            
            // The disk store is told of the update only after the file is closed.
            auxInfo.getDiskStore().fileUpdated(outFile);
            
            if (JRLog.isTrace(4))
                JRLog.trace(4, this + ": Finished save block RST file.");
            
        }catch(IOException e){
			if (JRLog.isError(2)) JRLog.error(2, 2407002);
            throw new VersionException(407002, e);
        } catch (OutOfSpaceException e) {
           if (JRLog.isError(2)) JRLog.error(2, e);
           throw new VersionException(e);
        }
    }
	
	/**
	 * Writes three fixed values after PJF_TAG, an int, a long and an int (16 bytes), in this exact
	 * order.
	 */
	private void writeTagInfo(DataOutput output) throws IOException {
		output.writeInt(264448);
		output.writeLong(1311768467294899695L);
		output.writeInt(4386);
	}    

}

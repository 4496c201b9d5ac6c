/*
 * Reads a report result file, either a plain file or one wrapped in a ZIP archive, and hands out
 * the communicators stored in it. A constructor wraps the source in a RandomInputable plus a
 * PJFDataInput over the same input, and openFile must then run to read the tag, header, report
 * tables, communicator offsets and NLS data. Until openFile succeeds the loaded flag stays false
 * and the public getters throw VersionException. getCommunicator seeks to a stored offset and
 * builds an RSTBlockReader, either on the input or on a temp file copy. clear closes what was
 * opened, deletes temp files and unregisters image resources.
 */
package jet.ie;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.ie.io.PJFDataInput;
import jet.ie.io.RAStreamInput;
import jet.log.JRLogger;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.RAFInputStream;
import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.image.ImageResourceCenter;
import jet.util.nls.INLSMap;

/**
 * Loads the communicators stored in an RST file or stream.
 */
public class RSTLoadControler {
	//key used when the file holds no report set
	public final static String NOREPORTSET = "noReportSet";
	
	/**
	 * Filled by openFile with the first three bytes of the input and compared against
	 * PJFAux.PJF_TAG.
	 */
	private byte[] PJF_TAG = new byte[3];	//store the tag from file
	/**
	 * Set by readHeader and used to pick every format branch below, so nothing that reads data may
	 * run before openFile.
	 */
	private int version; 			//version number
	private long dataOffset; 		//offset for individual data
	private int flags;				//save option flags
	/**
	 * Read from the header only for versions from 262176 on, and otherwise left false; passed to
	 * each RSTBlockReader.
	 */
	private boolean blockFlag;
	/**
	 * Null when the loader was built from a stream or a RandomInputable, which makes clear leave
	 * the input open.
	 */
	private final String filePath;			//file to be loaded
	private ZipFile zipFile;			//archive opened for a zipped file
	/**
	 * The file path, or the hash code of the input, handed to each RSTBlockReader together with
	 * registeredImageIds.
	 */
	private String baseId;
	private final RandomInputable input;		//file or stream
	/**
	 * Wraps the same input as the field above, so reading through either one moves the shared
	 * position.
	 */
	private PJFDataInput dataInput;

	/**
	 * Temp copies made by getCommunicator; clear deletes the ones that still exist.
	 */
	private final ArrayList tempFiles;		//contain the temp files
	/**
	 * Maps a communicator key to its temp file path, so delTempFileByReport can find the file
	 * again.
	 */
	private final Hashtable tempFilePaths; //<String, String>
	
	/**
	 * Report name mapped to a Vector holding one String[] of table names per attachment.
	 */
	private Map reportInfos;			//contain all infos for the reports
	private Map reportAttachInfo;
	
	//<String, Long>
	private Hashtable communicatorOffsets;		//offsets for communicators
	
	/**
	 * Indexed by the start and count pairs in nlsManagerIndices.
	 */
	private JFieldValueNLSManager[] nlsManagers = null;
	//store the indices of the JFieldValueNLSManager objects for every report
	//<String, int[/*index, counts*/]>
	private Hashtable nlsManagerIndices = new Hashtable();
	/**
	 * Read only for versions from 264448 on, and null otherwise.
	 */
	private INLSMap[] inlsMaps;
	
	//<String, PJFCommunicator>
	private Hashtable communicators;

	/**
	 * Set only at the end of a successful openFile.
	 */
	private boolean loaded;
	private static JRLogger logger = JRLogger.getLogger(RSTLoadControler.class.getName());
	
	/**
	 * <String,Integer>
	 */
	private Hashtable registeredImageIds = new Hashtable();
	/**
	 * Set by the path constructor when the name ends in ".wst", and passed on to each block
	 * reader.
	 */
	private boolean isWst = false;

	private ExportAuxInfo exportAuxInfo;
	
	/**
	 * 
	 * @param filePath
	 * @param ea
	 * @throws IOException
	 */
	public RSTLoadControler(String filePath, ExportAuxInfo ea) throws IOException{
		// Ordered so the disk store in ea is there before any RAStreamInput is built from it.
		exportAuxInfo = ea;
		this.filePath = filePath;
		if(filePath.endsWith(".wst")){
			isWst = true;
		}
		baseId = this.filePath;
		tempFiles = new ArrayList();
		tempFilePaths = new Hashtable();
		communicators = new Hashtable();
		loaded = false;

		// A ZIP archive always starts with the bytes 0x50 0x4b, so two bytes are enough to pick
		// how the file is opened.
		int zip = 0;//means not zip,1 is zip
		FileInputStream fis = new FileInputStream(this.filePath);
		try{
			if(fis.read() == 0x50 && fis.read() == 0x4b){
				zip = 1;
			}
		}finally{
			fis.close();
			// The probe stream is closed before the file is opened again below.
			fis = null;
		}
		if(zip!=0){
			ZipFile zf = new ZipFile(this.filePath);
			zipFile = zf;
			// Only the first entry of the archive is read; zipFile is kept so clear can close the
			// archive.
			InputStream is = zf.getInputStream((ZipEntry)zf.entries().nextElement());
			// available() gives the length passed to RAStreamInput.
			long length =is.available();
			input = new RAStreamInput(is, length, exportAuxInfo.getDiskStore());			
		}else{
			input = new RAFile(filePath, "r");
		}
		// Must come after input is set, because PJFDataInput wraps that input.
		initDataInput();
	}
	
	private void initDataInput() throws IOException{
		try {
			dataInput = new PJFDataInput(new RAFInputStream(input));
		} catch (IOException e) {
			// The failure is logged and then rethrown unchanged.
			if(JRLog.isError(2))JRLog.error(2, 2407119, e);
			
			throw e;
		}
	}
	
	/**
	 * The hash code of the given input takes the place of a path as baseId; because filePath is
	 * null, clear will not close this input.
	 */
	public RSTLoadControler(RandomInputable input, ExportAuxInfo ea) throws IOException{
		exportAuxInfo = ea;
		this.filePath = null;
		this.baseId = String.valueOf(input.hashCode());
		tempFiles = new ArrayList();
		tempFilePaths = new Hashtable();
		communicators = new Hashtable();
		this.input = input;

		initDataInput();
		loaded = false;
	}

	/**
	 * 
	 * @param is
	 * @param needFullLoad
	 * @throws VersionException
	 * @throws IOException
	 */
	public RSTLoadControler(InputStream is, boolean needFullLoad, ExportAuxInfo ea)
	       throws VersionException, IOException{
		// With needFullLoad the stream is read as a ZIP stream with unknown length -1; otherwise
		// its available() count is the length. A null stream fails at once with VersionException
		// 407121.
		exportAuxInfo = ea;
		filePath = null;
		tempFiles = new ArrayList();
		tempFilePaths = new Hashtable();
		communicators = new Hashtable();
		loaded = false;
		if(is != null){
			if(needFullLoad){
				ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
				input = new RAStreamInput(zis, -1, exportAuxInfo.getDiskStore());
				baseId = String.valueOf(input.hashCode());
			}else{
				input = new RAStreamInput(is, is.available(), exportAuxInfo.getDiskStore());
				baseId = String.valueOf(input.hashCode());
			}
			
			initDataInput();			
		}else{
			if (JRLog.isError(2)) JRLog.error(2, 2407121);
			
			throw new VersionException(407121);
		}	
	}
	
	/**
	 * The order of reads matches the layout: 3-byte tag, header, then for newer versions two
	 * report info tables, a long index position, and at that position the communicator offsets,
	 * the NLS managers, their indices and, from 264448 on, the INLS maps. Any IOException turns
	 * into VersionException 407122.
	 */
	public void openFile() throws VersionException{
		try{
			if(JRLog.isTrace(4))
				JRLog.trace(4, 4407011);
			if(JRLog.isTrace(4) ){
				JRLog.trace(4, 4407012, this.filePath);
				JRLog.trace(4, 4407013, new Integer(this.version));
			}
			
			input.read(PJF_TAG);
			if(!Arrays.equals(PJF_TAG, PJFAux.PJF_TAG)){
				throw new VersionException(407101);
			}else{
				readHeader(input);
				// The version must reach the data input before anything is decoded through it.
				dataInput.setVersion(version);
				// Files older than 262145 hold no report set: one NOREPORTSET key with an empty
				// Vector stands in, and no offsets or NLS data are read.
				if(version < 262145){
					reportInfos = new HashMap();
					reportInfos.put(NOREPORTSET, new Vector());
					reportAttachInfo = new HashMap();
				}else{
					reportInfos = readReportInfos(input);
					reportAttachInfo = readReportInfos(input);
					long tmpIndexPos = input.readLong();

					// The index block is not next to the report infos, so the loader jumps to the
					// position just read.
					input.seek(tmpIndexPos);
					communicatorOffsets = readCommunicatorOffsets(input);
					nlsManagers = readNlsManagers(input);
					nlsManagerIndices = readNlsManagerIndices(input);
					if(version >= 264448){
						inlsMaps = readInlsMaps();
					}
				}
				loaded = true;
			}	
		}catch(IOException e){
			if(JRLog.isError(2))JRLog.error(2, 2407122);
			
			throw new VersionException(407122, e);
		}
	}

	/**
	 * Before 262912 each id owns one manager, the one at its own entry index, so the third id maps
	 * to {2, 1}. Later files store an explicit start and count for each id.
	 */
	private Hashtable readNlsManagerIndices(RandomInputable input) throws IOException{
		Hashtable ret = new Hashtable();
		if(version < 262912){
			int num = input.readInt();
			for(int i = 0; i < num; i ++){
				String mainCommunicatorId = input.readUTF();
				ret.put(mainCommunicatorId, new int[]{i, 1});
			}
		}else{
			int num = input.readInt();
			for(int i = 0; i < num; i ++){
				String mainCommunicatorId = input.readUTF();
				int start = input.readInt();
				int idxCounts = input.readInt();
				ret.put(mainCommunicatorId, new int[]{start, idxCounts});
			}
			
		}
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, "The indices of the NLS managers for the main communicators is loaded.");
		
		return ret;
	}

	/**
	 * A length-prefixed byte block is read whole and decoded from memory. checkCount(len, 1)
	 * rejects a negative length or one bigger than the bytes left before any array is allocated.
	 * An interruption passes through as it is; any other failure becomes VersionException 407107.
	 */
	private JFieldValueNLSManager[] readNlsManagers(RandomInputable input) throws VersionException{
		try{
			int len = input.readInt();
			checkCount(len, 1);
			byte[] __bytes__ = new byte[len];
			input.read(__bytes__);
			return JFieldValueNLSManager.readFieldValueNLSManager(new ByteArrayInputStream(__bytes__));				
		}catch(JRInterruptedException e){
			if (JRLog.isError(2)) JRLog.error(2, 2407107, e);
			
			throw e;
		}catch(Exception e){
			if (JRLog.isError(2)) JRLog.error(2, 2407107);
			
			throw new VersionException(407107, e);
		}				
	}	
	
	/**
	 * Each map is decoded through dataInput, and its size is taken as the change of input position
	 * around the load; an IOException becomes VersionException.
	 */
	private INLSMap[] readInlsMaps() throws VersionException{
		try{
			int size = input.readInt();
			// One byte is the least each map can take, so a count larger than the bytes left fails
			// at once.
			checkCount(size, 1);
			INLSMap[] maps = new INLSMap[size];
			long pos = 0;
			for(int i = 0; i < size; i ++){
				pos = input.getPosition();
				maps[i] = RSTNLSMap.loadFromRST(this.dataInput);
				long szOfMap = input.getPosition() - pos;
				if(JRLog.isTrace(6))
					JRLog.trace(6, "The INLSMap object of index " + i + " is read. " + 
							"Size in bytes: " + szOfMap);
			}
			
			if(JRLog.isTrace(6))
				JRLog.trace(6, size + " INLSMap objects are read.");
			
			return maps;
		}catch(IOException e){
			if(JRLog.isError(2))
				JRLog.error(2, "Read NLS maps error.");
			
			throw new VersionException(e);
		}
	}
	
	private List readStrings(RandomInputable input) throws VersionException{
		List ret = new ArrayList();
		try {
			int size = input.readInt();
			for(int i = 0; i < size; i ++){
				ret.add(input.readUTF());
			}
			return ret;
		} catch (IOException e) {
			if (JRLog.isError(2)) JRLog.error(2, 2407107);
			
			throw new VersionException(407107, e);
		}
	}
	
	
	/**
	 * @return int
	 */
	public int readVersionNumber()throws VersionException{
		// Valid only after openFile has completed.
		if(loaded){
			return version;
		}else{
			if (JRLog.isError(2)) JRLog.error(2, 2407120);
			
			throw new VersionException(407120);
		}
	}

	/**
	 * Returns the report infos read by openFile.
	 * @return Map
	 * @exception VersionException
	 */
	public Map getReportInfos() throws VersionException{
		if(loaded){
			return reportInfos;
		}else{
			if (JRLog.isError(2)) JRLog.error(2, 2407120);
			
			throw new VersionException(407120);
		}
	}
	
	/**
	 * 
	 * @return
	 * @throws VersionException
	 */
	public Map getReportAttachInfo()throws VersionException{
		if(loaded){
			return reportAttachInfo;
		}else{
			if (JRLog.isError(2)) JRLog.error(2, 2407120);
			
			throw new VersionException(407120);
		}
	}

	/**
	 * Read in a communicator from the file.
	 * @param reportName String
	 * @param attachName String
	 * @return Communicator
	 * @exception VersionException
	 */
	public Communicator getCommunicator(String reportName, String attachName)  throws VersionException{
		if(loaded){
			try{
				if(version >= 262145){
					// Offset keys are prefixed with lengths, so report "Sales" with attachment
					// "Q1" gives "5Sales2Q1", and two splits of the same text cannot collide.
					String name = reportName.length() + reportName + attachName.length() + attachName;
					Long offset = (Long)communicatorOffsets.get(name);
					// A name pair missing from the offset table is reported as VersionException
					// 407105.
					if(offset == null) {
						if (JRLog.isError(2)) JRLog.error(2, 2407105);
						
						throw new VersionException(407105);
					}
					if(JRLog.isTrace(6)){
						JRLog.trace(6, "Going to read a main communicator from rst.");
						JRLog.trace(6, "The base registered image resources id is " + baseId);
					}
					
					input.seek(offset.longValue());
					RSTBlockReader rstBlockReader;
					// Before 262176 the block is copied to a temp file of its own and read from
					// there. From 262176 on it is read in place, starting at the offset.
					if(version < 262176){
						int commContentLen = input.readInt();
						File commTempFile = exportAuxInfo.getDiskStore().createTempFile("comm", ".temp");
						tempFiles.add(commTempFile);
						tempFilePaths.put(name, commTempFile.getAbsolutePath());
						byte[] __bytes__ = new byte[4096];
						FileOutputStream fos = new FileOutputStream(commTempFile);
						try {
							// Copies whole 4096-byte chunks and then the rest; a length of 10000
							// gives two full chunks (8192) and a rest of 1808.
							for(int i = commContentLen / 4096; i > 0; i --){
								input.read(__bytes__);
								fos.write(__bytes__);				
							}
							int rest = commContentLen % 4096;
							input.read(__bytes__, 0, rest);
							fos.write(__bytes__, 0, rest);
						} finally{
							fos.close();
							// Called in finally, so the disk store is told about the file even
							// when the copy fails.
							exportAuxInfo.getDiskStore().fileUpdated(commTempFile);
						}
						
						rstBlockReader = new RSTBlockReader(new RAFile(commTempFile, "r"), dataInput, version, blockFlag, baseId, this.registeredImageIds, isWst, nlsManagers, inlsMaps);
					}else{
						//avoid the block size
						input.readLong();
						
						rstBlockReader = new RSTBlockReader(input, dataInput, version, blockFlag, baseId, this.registeredImageIds, isWst, nlsManagers, inlsMaps);
						rstBlockReader.setBlockStartPoint(offset.longValue());
					}
					PJFCommunicator comm = new PJFCommunicator(rstBlockReader);
					// Stored so clear and delTempFileByReport can close it later.
					communicators.put(name, comm);
					// Attaches the NLS managers listed under this key in nlsManagerIndices.
					setManagerMap(comm, name);
					return comm;
				}else{
					// Without a report set the whole input, from byte 0, is copied to a temp file
					// and read as one block; no NLS managers are attached on this path.
					input.seek(0);
					
					long fileLen = input.length();
					File commTempFile = this.exportAuxInfo.getDiskStore().createTempFile("comm", ".temp");
					tempFiles.add(commTempFile);
					tempFilePaths.put(NOREPORTSET, commTempFile.getAbsolutePath());
					
					byte[] __bytes__ = new byte[4096];
					FileOutputStream fos = new FileOutputStream(commTempFile);
					try {
						for(long i = fileLen / 4096; i > 0; i --){
							input.read(__bytes__);
							fos.write(__bytes__);				
						}
						int rest = (int)(fileLen % 4096);
						input.read(__bytes__, 0, rest);
						fos.write(__bytes__, 0, rest);
					} finally{
						fos.close();
						exportAuxInfo.getDiskStore().fileUpdated(commTempFile);
					}
					RSTBlockReader rstBlockReader = new RSTBlockReader(new RAFile(commTempFile, "r"), dataInput, version, blockFlag, baseId, this.registeredImageIds, isWst, nlsManagers, inlsMaps);
					rstBlockReader.setBlockStartPoint(0);
					PJFCommunicator comm = new PJFCommunicator(rstBlockReader);
					communicators.put(NOREPORTSET, comm);
					return comm;				
				}
			}catch(IOException e){
				if (JRLog.isError(2)) JRLog.error(2, 2407106);
				
				throw new VersionException(407106, e);
			} catch (OutOfSpaceException e) {
				if (JRLog.isError(2)) JRLog.error(2, e);
				
				throw new VersionException(e);
			}
		}else{
			if (JRLog.isError(2)) JRLog.error(2, 2407120);
			
			throw new VersionException(407120);
		}

		
	}
	
	/**
	 * No map is set when the key has no managers. Before 262912 only the first manager is used,
	 * under the key "FVNLS"; later each non-null manager is keyed by its base folder string.
	 */
	private void setManagerMap(PJFCommunicator comm,String key){
		JFieldValueNLSManager[] managers = getNlsManagersFor(key);
		int length = managers.length;
		if(length>0){
			Hashtable nlsManagerMap = new Hashtable();
			if(version < 262912){
					
				if(managers[0] != null){
					nlsManagerMap.put("FVNLS", managers[0]);
				}
			}else{
				for(int j = 0; j < length; j ++){
					if(managers[j] != null){
						nlsManagerMap.put(managers[j].getBaseFolderStr(), managers[j]);
					}
				}
			}
			comm.setfFieldNlsManagerMap(nlsManagerMap);
		}
	}
	
	/**
	 * Get all the NLS managers related to the main communicator whose unique id is the first
	 * parameter.
	 * 
	 * @param mainCommunicatorId {@link String}
	 * @return
	 */
	private JFieldValueNLSManager[] getNlsManagersFor(String mainCommunicatorId){
		// Ids with no entry get an empty array, so setManagerMap skips them.
		int[] startNCounts = (int[]) this.nlsManagerIndices.get(mainCommunicatorId);
		if(startNCounts == null)
			return new JFieldValueNLSManager[0];
		
		int start = startNCounts[0];
		int counts = startNCounts[1];
		JFieldValueNLSManager[] ret = new JFieldValueNLSManager[counts];
		
		for(int i = 0; i < ret.length; i ++){
			// Slots that fall outside nlsManagers stay null: with start 3, count 2 and four
			// managers, the result is {managers[3], null}.
			if((start + i) < 0 || (start + i) >= nlsManagers.length)
				continue;
			
			ret[i] = nlsManagers[start + i];
		}
		return ret;
	}
	
	/**
	 * 
	 * @return
	 * @throws VersionException
	 */
	public JFieldValueNLSManager[] getNLSManagers() throws VersionException{
		// Files older than 262145 carry no NLS managers, so null is returned for them.
		if(loaded){
			if(version >= 262145){
				return nlsManagers;				
			}else{
				return null;
			}
		}else{
			if (JRLog.isError(2)) JRLog.error(2, 2407120);
			
			throw new VersionException(407120);
		}
	}
	
	
	
	/**
	 * Close the input and release the loaded data and temp files.
	 * @exception VersionException
	 */
	public void clear() throws VersionException{
		if(JRLog.isTrace(4) ) JRLog.trace(4, 4407014);
		try {
			// Only inputs opened from a path are closed here; a stream or RandomInputable passed
			// in is left for the caller.
			if(this.filePath != null && input != null){
				input.close();
			}
			if(zipFile != null){
				zipFile.close();
				zipFile = null;
			}
		} catch (IOException e) {
			if (JRLog.isError(2)) JRLog.error(2, 2407116, e);
			
			throw new VersionException(407116, e);
		}
	
		// reset global variables
		if(reportInfos != null){
			reportInfos.clear();
			reportInfos = null;
		}
		if(reportAttachInfo != null){
			reportAttachInfo.clear();
			reportAttachInfo = null;
		}
		if(communicatorOffsets != null){
			communicatorOffsets.clear();
			communicatorOffsets = null;
		}
		if(inlsMaps != null){
			inlsMaps = null;
		}
		// Every communicator handed out is closed before the table is dropped.
		if(communicators != null){
			Enumeration keys = communicators.keys();
			while(keys.hasMoreElements()){
				String key = (String)keys.nextElement();
				((PJFCommunicator)communicators.get(key)).close();
			}
			communicators.clear();
			communicators = null;
		}

		if(tempFiles != null){
			// Temp files are deleted through the disk store, which also created them.
			for(int i = 0; i < tempFiles.size(); i ++){
				File temp = (File)tempFiles.get(i);
				if(temp != null && temp.exists()){
					exportAuxInfo.getDiskStore().delete(temp);
				}
			}
		}
		
		// Runs last, after the communicators that used the image resources are closed.
		unregisterImageResources();
	}
	
	/**
	 * Each id is unregistered as many times as its count in registeredImageIds, the map shared
	 * with every RSTBlockReader.
	 */
	private void unregisterImageResources(){
		Enumeration ids = registeredImageIds.keys();
		while(ids.hasMoreElements()){
			String id = (String)ids.nextElement();
			int times = ((Integer)registeredImageIds.get(id)).intValue();
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "Unregister image resource for " + times + " times when clearing rst loading.");
				JRLog.trace(6, "The registering id is " + id);
			}
			for(int i = 0; i < times; i ++){
				ImageResourceCenter.unregisterImageResources(id);				
			}
		}	
	}

	/**
	 * Uses the same key that getCommunicator built, NOREPORTSET or the length-prefixed name. It
	 * expects a temp path stored for that key, then closes the communicator before deleting the
	 * file.
	 */
	public void delTempFileByReport(String reportName,String attachName){
		if(reportName.equals(NOREPORTSET)){
			String name = NOREPORTSET;
			File commTempFile = new File((String)tempFilePaths.get(name));
			((PJFCommunicator)communicators.get(name)).close();
			if(commTempFile.exists()) {
				exportAuxInfo.getDiskStore().delete(commTempFile);
			}
		}else{
			String name = reportName.length() + reportName + attachName.length() + attachName;
			File commTempFile = new File((String)tempFilePaths.get(name));
			((PJFCommunicator)communicators.get(name)).close();
	        if(commTempFile.exists()) {
				exportAuxInfo.getDiskStore().delete(commTempFile);
			}
		}
	}
	
	/**
	 * Checks that a count read from the input is not negative and that the
	 * entries it announces can fit in the remaining bytes of the input.
	 */
	private void checkCount(int count, long minBytesEach) throws IOException{
		// The product is computed in long, so a huge count cannot overflow. Example: 5 entries of
		// at least 10 bytes need 50 bytes left.
		if(count < 0 || (long)count * minBytesEach > input.length() - input.getPosition()){
			throw new IOException("Invalid count in input: " + count);
		}
	}
	
	/**
	 * Read the head information of file.
	 * @param in DataInput
	 * @exception VersionException
	 */
	private void readHeader(DataInput in) throws VersionException{
		try{
			// Version 262146 is handled exactly like 262145 in every later check.
			version = in.readInt();
			
			if(version==262146){
				version = 262145;
			}
			
			dataOffset = in.readLong();
			flags = in.readInt();
			// The block flag is part of the header only from version 262176 on.
			if(version >= 262176){
				blockFlag = in.readBoolean();
			}
		}catch(IOException e){
			if(JRLog.isError(2)) JRLog.error(2, 2407102, e);
			
			throw new VersionException(407102, e);
		}
	}
	
	/**
	 * Read report infos (column names, Table names).
	 * @param in DataInput
	 * @return Map
	 * @exception VersionException
	 */
	private Map readReportInfos(DataInput in) throws VersionException{
		try{
			Map map = new HashMap();
			// For each report the attachment count comes before the report name, then each
			// attachment gives a table count and that many UTF names.
			int reportNum = in.readInt();
			if(reportNum != 0){
				for(int r = 0; r < reportNum; r++){
					int attachCount = in.readInt();
					String reportName = in.readUTF();
					Vector attachmentInfos = new Vector();
					for(int a = 0; a < attachCount; a++){
						int tableCount = in.readInt();
						// A UTF string takes at least its 2-byte length prefix, which gives the
						// minimum passed here.
						checkCount(tableCount, 2);
						String[] tableNames = new String[tableCount];
						for(int tc = 0; tc < tableCount; tc++){
							tableNames[tc] = in.readUTF();
						}
						attachmentInfos.add(tableNames);
					}
					map.put(reportName, attachmentInfos);
				}
			}
			return map;		
		}catch(IOException e){
			if(JRLog.isError(2)) JRLog.error(2, 2407103, e);
			
			throw new VersionException(407103, e);
		}
	}

	/**
	 * Read communicator offsets
	 * @param in DataInput
	 * @return Hashtable
	 * @exception VersionException
	 */
	private Hashtable readCommunicatorOffsets(DataInput in) throws VersionException{
		try{
			int count = in.readInt();
			// Each entry is a UTF name of at least 2 bytes plus an 8-byte offset, so 10 bytes is
			// the least it can take.
			checkCount(count, 10);
			// The table is sized by the checked count.
			Hashtable table = new Hashtable(count);
			for(int i = 0; i < count; i++){
				String name = in.readUTF();
				long offset = in.readLong();
				table.put(name, new Long(offset));
			}
			return table;
		}catch(IOException e){
			if(JRLog.isError(2)) JRLog.error(2, 2407104, e);
			
			throw new VersionException(407104, e);
		}
	}

	/**
	 * Copy the content of the input to the given file.
	 * @param path String
	 * @throws IOException
	 * @throws VersionException
	 */
	public void saveTo(String path) throws IOException, VersionException{
		try{
			// input.length() bytes are copied from the start of the input, and
			// readFully throws on a short read.
			input.seek(0);
			// The target file is created through the disk store, which is told about it in the
			// finally block even when the copy fails.
			File outFile = exportAuxInfo.getDiskStore().createFile(path);
			FileOutputStream fos = new FileOutputStream(outFile);
			try {
				byte[] __bytes__ = new byte[4096];
				long fileLen = input.length();
				// Uses the same whole-chunk-and-rest split as getCommunicator, with readFully in
				// place of read.
				for(long i = fileLen / 4096; i > 0; i --){
					input.readFully(__bytes__);
					fos.write(__bytes__);
				}
				int rest = (int)(fileLen % 4096);
				input.readFully(__bytes__, 0, rest);
				fos.write(__bytes__, 0, rest);
			} finally{
				fos.close();
				exportAuxInfo.getDiskStore().fileUpdated(outFile);
			}
		} catch (OutOfSpaceException e) {
			if (JRLog.isError(2)) JRLog.error(2, e);
			
			throw new VersionException(e);
		}
	}
	
}

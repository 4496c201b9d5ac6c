/*
 * Writes a report result file: a short header, a slot for the address of a section table, the
 * dataset mapping, then a fixed run of sections, and finally an address table from section names
 * to the offsets where they start. Each save method writes its own section at the current position
 * of the shared output and returns that start offset, which write() collects into the table.
 * Several sections write an 8-byte placeholder first, write their body, then seek back to put the
 * real address in it and seek forward again so later sections keep appending. Callers fill the
 * dataset status, permission and record-index trees and the index infos through the setters before
 * write(). Side files such as the saved universe, one temp file per result set and copied resource
 * files go to a randomly named directory next to the output file.
 */
package jet.ie;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.group.pls.JGroupTreePLS;
import jet.dataengine.api.group.pls.PLSProcessor;
import jet.export.ExportAuxInfo;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.reportset.JetRptReportSet;
import jet.util.JRInterruptedException;
import jet.util.RAFile;

/**
 * The output handles raf and rafFile, _rsdTools and the report content fields are not declared
 * here and come from AbstractRSDExporter; write() needs the content fields to be set before it
 * runs.
 */
public class PRSDSaveControler extends AbstractRSDExporter
{
	/**
	 * Constant string which is saved in the flag
	 */
	static public final String FLAG = "DHTML Result With PLS";

	/**
	 * Constant string which is stored as the DataSetState
	 */
	static public final String DATASETSTATE = "dataSetState";

	/**
	 * Constant string which is stored as the DataPermTab
	 */
	static public final String DATAPERMTAB = "dataPermTab";

	/**
	 * Constant string which is stored as the RecordIndexs
	 */
	static public final String RECORDINDEXS = "recordIndex";

	/**
	 * Constant string which is stored as the Resource
	 */
	static public final String RESOURCE = "resource";

	static public final String NLSRESOURCE = "NLSResource";

	/**
	 * RSD cache structure for knowing if a single DataSet has been created
	 * or is not defined
	 */
	private Hashtable dataSetStatus;

	/**
	 * Group trees keyed by the source dataset key given to setDataPermTab; each one is applied and
	 * written by saveDataPermTab.
	 */
	private Hashtable dataPermTabPls;

	/**
	 * Group trees keyed by the source dataset key given to setRecordIndexs; each one is written by
	 * saveRecordIndexPls together with _id.
	 */
	private Hashtable recordIndexPls;

	/**
	 * Maps source dataset keys to target dataset keys and is filled by both setters. write() saves
	 * it directly after the header slot, so it must be complete before write() is called.
	 */
	public Hashtable _datasetMapping;

    /**
     * store the records information of all data set
     */
	protected IndexInfos _indexInfos;

	/**
	 * save prsd file dir
	 */
	protected String _uniPath;

	/**
	 * the parent dir of prsd file
	 */
	protected String _realPath;

	/**
	 * Only prepares the tools from the output file's parent directory; the output file is not
	 * created until write().
	 */
	public PRSDSaveControler(String FileName, ExportAuxInfo auxInfo) {
		super(auxInfo);
		File rsdFile = new File(FileName);
		_rsdTools = new RSDTools(rsdFile.getParent(), auxInfo);
		_fileName = FileName;
		dataSetStatus = new Hashtable();
		dataPermTabPls = new Hashtable();
		recordIndexPls = new Hashtable();
		_datasetMapping = new Hashtable();
	}

	/**
	 * Throws VersionException 407201 unless report names, universe, report infos, dataset infos,
	 * report sets and result sets are all set. An interruption is logged and rethrown as it is;
	 * any other exception is logged and wrapped as VersionException 407202.
	 */
	@Override
	public void write() throws VersionException, JRStopEngineException {
		long time = System.currentTimeMillis();
     if ((_reportNames == null) || (_universe == null) || (_rptInfos == null)
				|| (_dataSetInfos == null) || (_rptReportSet == null)
				|| (_resultSets == null))
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2407201);
			throw new VersionException(407201);
		}

		_realPath =
			_fileName.substring(0, _fileName.lastIndexOf(File.separator));
		// nextInt may be negative, so for an output file /out/r.rsd the side-file directory can be
		// /out/42 or /out/-17.
		SecureRandom ra = new SecureRandom();
		_uniPath = _realPath + File.separator + ra.nextInt();
		File tempFile = new File(_uniPath);
		tempFile.mkdir();

		File rsdFile = new File(_fileName);
		// An existing output file is removed through the disk store before the new one is created.
		if (rsdFile.exists()) {
			auxInfo.getDiskStore().delete(rsdFile);
		}

		// clear() sets _rsdTools to null, so a write after clear() rebuilds it here.
		if (_rsdTools == null) {
			_rsdTools = new RSDTools(rsdFile.getParent(), auxInfo);
		}
		// Compression settings must be in place before any section is written through the tools.
		_rsdTools.setCompression(_isZip, bufferSize);
		try {
			File file = auxInfo.getDiskStore().createFile(rsdFile.getAbsolutePath());
			rafFile = new RAFile(file, "rw"); //$NON-NLS-1$
			raf =
				new PJFDataOutput(new FileBlockOutputStream(this.rafFile));

			//get header addr
			long headerAddr = raf.getPosition();

			//write flag
			raf.writeUTF(FLAG);

			//the rsd version
			int version = 133120;
			raf.writeInt(version);

			//the file time
			raf.writeLong(System.currentTimeMillis());

			//copy right
			raf.writeUTF(
				"Copyright (c) 1998, Sample Vendor Corp.  All rights reserved.");

			//compressed flag  
			raf.writeBoolean(_isZip);

			//id, empty for no user
			raf.writeUTF(_id == null ? "" : _id);

			// Section name to the Long start offset returned by each save method; it is written at
			// the end by writeAddressTableH.
			Hashtable table = new Hashtable();

			// Reserves 8 bytes for the address of the section table; the zero stays until the
			// table has been written, and the slot is filled in near the end of write().
			long mapAddressInfoIdx = raf.getPosition();
			raf.writeLong(0); //write an invalid address

			// The mapping is written as is, with no placeholder of its own, right after the slot.
			_rsdTools.saveMapInfoForString(raf, _datasetMapping);

			// The order of these calls sets the order of sections in the file; each call starts
			// where the one before it ended.
			table.put("ReportNames", new Long(saveReportNames()));
			table.put("Universe", new Long(saveUniverse()));
			table.put("ReportInfos", new Long(saveRptInfos()));
			table.put("DatasetInfos", new Long(saveDataSetInfos()));
			table.put("BindInfo", new Long(saveBindInfo()));
			table.put("ReportSets", new Long(saveReportSets()));
			table.put("ResultSets", new Long(saveResultSets()));
			table.put("Parameters", new Long(saveParameter()));
			table.put("IndexInfo", new Long(saveIndexInfo()));
			table.put("Precision", new Long(savePrecision()));
			table.put("Permission", new Long(savePermisions()));
			table.put("CLSInfo", new Long(saveCLSInfos()));
			table.put(DATASETSTATE, new Long(saveDataSetStatus()));
			table.put(DATAPERMTAB, new Long(saveDataPermTab()));
			table.put(RECORDINDEXS, new Long(saveRecordIndexPls()));
			table.put(RESOURCE, new Long(saveResourceFiles()));

			table.put("ParamFormValue",new Long(saveParameterFormValue()));
			table.put("ParamFormNames",new Long(saveParameterFormNames()));
			table.put("Locale",new Long(saveLocale()));
			table.put("MetaNLS", new Long(saveMetaNLS()));

			// Returns the offset where the section table starts; that is the value for the
			// reserved slot.
			long tableAddress = writeAddressTableH(table);
			
			JRLog.trace(5, 2407227,
				String.valueOf(raf.getPosition() - headerAddr));

			// After this the position sits just past the slot instead of at the end of the file,
			// which is why nothing is written afterwards.
			raf.seek(mapAddressInfoIdx);
			raf.writeLong(tableAddress);

			time = System.currentTimeMillis() - time;

			JRLog.trace(5, 2407228, String.valueOf(time));
			auxInfo.getDiskStore().fileUpdated(file);
		} catch (JRInterruptedException e) {

			// An interruption is rethrown as it is, while any other failure becomes
			// VersionException 407202.
			if (JRLog.isError(2))
				JRLog.error(2, 2407202, e);
			throw e;
		} catch (Exception e) {

			if (JRLog.isError(2))
				JRLog.error(2, 2407202, e);
			throw new VersionException(407202, e);
		}
	}

	/**
	 * Saves the universe as a file in the side directory, then writes a relative path made of the
	 * side directory's own name and the file name. For example, with _uniPath /out/42 and a file
	 * named u.cat the stored string is /42/u.cat. Catalog-level NLS data follows that string, and
	 * the method returns the offset of the string.
	 */
	@Override
	public long saveUniverse() throws VersionException {
		try {
			long time = System.currentTimeMillis();
			long address = raf.getPosition();
			String uniPath =
				_uniPath + File.separator + _universe.getFileName();
			File uniFile = new File(uniPath);
			auxInfo.getDiskStore().fileUpdated(uniFile);
			_universe.SaveTo(uniFile.getPath());
			auxInfo.getDiskStore().fileUpdated(uniFile);
			raf.writeUTF(
				_uniPath.substring(_uniPath.lastIndexOf(File.separator))
					+ File.separator
					+ uniFile.getName());
			// The catalog NLS is written in the sslFormat form unless an NLS apply parameter is
			// set and its NLS model is 2.
			boolean sslFormat = true;
			if (nlsApplyParam != null && nlsApplyParam.getNLSModel() == 2)
				sslFormat = false;
			_rsdTools.writeCatalogLevelNLS(raf, this.nlsManager, this.locale, sslFormat);
			JRLog.trace(5, 2407229,
				String.valueOf(raf.getPosition() - address));

			time = System.currentTimeMillis() - time;

			JRLog.trace(5, 2407230, String.valueOf(time));
			return address;
		} catch (JRInterruptedException e) {

			if (JRLog.isError(2))
				JRLog.error(2, 2407204, e);
			throw e;
		} catch (Exception e) {

			if (JRLog.isError(2))
				JRLog.error(2, 2407204, e);
			throw new VersionException(407204, e);
		}
	}

	/**
	 * Each result set is written to its own temp file named from "resultSet" and its id, and the
	 * main file holds only a placeholder and then a map from result-set id to temp file name. The
	 * returned offset is that of the placeholder, whose value points to the map. SQL, data-source
	 * and I/O failures become VersionException 407211, 407210 and 407209; running out of space is
	 * wrapped without a code.
	 */
	@Override
	public long saveResultSets() throws VersionException {
		try {
			long time = System.currentTimeMillis();
			long addr = raf.getPosition();
			raf.writeLong(0);
			Hashtable table = new Hashtable();
			Enumeration enumKey = _resultSets.keys();
			while (enumKey.hasMoreElements()) {
				String resId = (String) enumKey.nextElement();
				File tempFile =
					_rsdTools.getTempFile("resultSet" + resId);
				RAFile rdsFile = new RAFile(tempFile, "rw");
				// This local raf hides the field within the loop, so the writes in this block go
				// to the temp file and not to the main output.
				PJFDataOutput raf =
					new PJFDataOutput(new FileBlockOutputStream(rdsFile));
				try {
					ResultSet resultSet = (ResultSet) _resultSets.get(resId);
					_rsdTools.writeResultSet(raf, resultSet);
				} finally {
					raf.close();
					auxInfo.getDiskStore().fileUpdated(tempFile);
				}
				// Only the file name is stored, not its full path.
				table.put(resId, tempFile.getName());
			}
			// Outside the loop, raf again means the field, so the map is written to the main
			// output.
			long resAddress =
				raf.getPosition(); //the mapping info for the Data
			_rsdTools.saveMapInfoForString(raf, table);
			long tailAddress = raf.getPosition();
			// Puts the map's address in the placeholder, then returns to the end so that the next
			// section appends after the map.
			raf.seek(addr);
			raf.writeLong(resAddress);
			raf.seek(tailAddress);
			JRLog.trace(5, 2407231,
				String.valueOf(raf.getPosition() - addr));

			time = System.currentTimeMillis() - time;

			JRLog.trace(5, 2407232, String.valueOf(time));
			return addr;
		} catch (SQLException e) {

			if (JRLog.isError(2))
				JRLog.error(2, 2407211, e);
			throw new VersionException(407211, e);
		} catch (DSException e) {

			if (JRLog.isError(2))
				JRLog.error(2, 2407210, e);
			throw new VersionException(407210, e);
		} catch (IOException e) {

			if (JRLog.isError(2))
				JRLog.error(2, 2407209, e);
			throw new VersionException(407209, e);
		} catch (OutOfSpaceException e) {

			if (JRLog.isError(2))
				JRLog.error(2,e);
			throw new VersionException(e);
		}
	}

	/**
	 * Writes the status map directly at the current position with no placeholder and returns where
	 * it starts; an empty map is still written.
	 */
	protected long saveDataSetStatus() throws VersionException {
		try {
			long addr = raf.getPosition();
			_rsdTools.saveMapInfoForInteger(raf, dataSetStatus);
			return addr;
		} catch (IOException e) {

			if (JRLog.isError(2))
				JRLog.error(2, 2407208, e);
			throw new VersionException(407208, e);
		}
	}

	/**
	 * Writes a placeholder, then each permission tree through PLSProcessor.applyAndSave, noting
	 * the offset where each tree starts, then a table from key to offset. The table's address then
	 * goes into the placeholder. For example, with the placeholder at 1000, the first tree starts
	 * at 1008, just after the 8-byte long, and the table records 1008 for it. With no trees, only
	 * the placeholder and an empty table are written.
	 */
	private long saveDataPermTab() throws VersionException {
		try {
			long time = System.currentTimeMillis();
			long addr = raf.getPosition();
			raf.writeLong(0); //write an invalid address
			Hashtable table = new Hashtable();
			Enumeration enumKey = dataPermTabPls.keys();
			while (enumKey.hasMoreElements()) {
				String key = (String) enumKey.nextElement();
				JGroupTreePLS pls =
					(JGroupTreePLS) dataPermTabPls.get(key);
				table.put(key, new Long(raf.getPosition()));
				PLSProcessor.applyAndSave(raf, pls);
			}
			long writeAddr = writeAddressTableH(table);
			long tailAddress = raf.getPosition();
			raf.seek(addr);
			raf.writeLong(writeAddr);
			raf.seek(tailAddress);
			JRLog.trace(5, 2407233,
				String.valueOf(raf.getPosition() - addr));

			time = System.currentTimeMillis() - time;

			JRLog.trace(5, 2407234, String.valueOf(time));
			return addr;
		} catch (JRInterruptedException e) {

			if (JRLog.isError(2))
				JRLog.error(2, 2407208, e);
			throw e;
		} catch (Exception e) {

			if (JRLog.isError(2))
				JRLog.error(2, 2407208, e);
			throw new VersionException(407208, e);
		}
	}

	/**
	 * Same layout as saveDataPermTab, except that each record-index tree is saved together with
	 * _id.
	 */
	private long saveRecordIndexPls() throws VersionException {
		try {
			long addr = raf.getPosition();
			long time = System.currentTimeMillis();
			raf.writeLong(0); //write an invalid address
			Hashtable table = new Hashtable();
			Enumeration enumKey = recordIndexPls.keys();
			while (enumKey.hasMoreElements()) {
				String key = (String) enumKey.nextElement();
				JGroupTreePLS pls =
					(JGroupTreePLS) recordIndexPls.get(key);
				table.put(key, new Long(raf.getPosition()));
				PLSProcessor.applyAndSave(raf, pls, _id);
			}
			long writeAddr = writeAddressTableH(table);
			long tailAddress = raf.getPosition();
			raf.seek(addr);
			raf.writeLong(writeAddr);
			raf.seek(tailAddress);
			
			JRLog.trace(5, 2407235,
				String.valueOf(raf.getPosition() - addr));

			time = System.currentTimeMillis() - time;

			JRLog.trace(5, 2407236, String.valueOf(time));
			return addr;
		} catch (JRInterruptedException e) {

			if (JRLog.isError(2))
				JRLog.error(2, 2407208, e);
			throw e;
		} catch (Exception e) {

			if (JRLog.isError(2))
				JRLog.error(2, 2407208, e);
			throw new VersionException(407208, e);
		}
	}

	/**
	 * Asks RSDResourceTools for resource paths tied to the universe file and report sets. When it
	 * returns paths, the side directory is written as a UTF string and each resource is copied
	 * into that directory under its last path component, so /res/img/logo.gif becomes
	 * <_uniPath>/logo.gif. When it returns null, nothing is written and the returned offset is the
	 * same as the next section's start.
	 */
	private long saveResourceFiles() throws IOException, OutOfSpaceException {
		long offset = raf.getPosition();

		Collection rptSets = _rptReportSet.values();
		JetRptReportSet[] reportSets =
			new JetRptReportSet[rptSets.size()];
		rptSets.toArray(reportSets);

		String[] resPath = 
			RSDResourceTools.GetResFromUniPath(
				_universe.getFilePath(),
				reportSets);
		if (resPath != null) {
			raf.writeUTF(_uniPath);
			for (int i = 0; i < resPath.length; i++) {
				String prifixDir = resPath[i].substring(resPath[i].lastIndexOf(File.separator) + 1);
				String targetPath = _uniPath + File.separator + prifixDir;
				_rsdTools.copyFile(resPath[i], targetPath);
			}
		}
		return offset;
	}

	private long saveReportSetResources() throws VersionException {
		try {
			long offset = raf.getPosition();
			raf.writeLong(0);

			Enumeration elems = _rptReportSet.elements();
			String subDirName = ""; //$NON-NLS-1$
			String path = ""; //$NON-NLS-1$
			Hashtable map = new Hashtable();
			Hashtable resMap = new Hashtable();
			while (elems.hasMoreElements()) {
				JetRptReportSet rpt = (JetRptReportSet) elems.nextElement();
				String[] pp = RSDResourceTools.GetResFromRptPath(rpt);
				if (pp == null || pp.length <= 0)
					continue;

				String rptPath =
					pp[0].substring(0, pp[0].lastIndexOf(File.separator));
				if (!map.containsValue(rptPath)) {
					map.put(rpt.getInstName(), rptPath);
					subDirName = String.valueOf(new SecureRandom().nextInt());
					path = _realPath + File.separator + subDirName;
					File tempFile = new File(path);
					tempFile.mkdir();

					for (int i = 0; i < pp.length; i++) {
						String prifixDir =
							pp[i].substring(pp[i].lastIndexOf(File.separator) + 1);
						String targetPath =
							path + File.separator + prifixDir;
						_rsdTools.copyFile(pp[i], targetPath);
					}
				} else
					for (int i = 0; i < pp.length; i++) {
						String prifixDir =
							pp[i].substring(pp[i].lastIndexOf(File.separator) + 1);
						String targetPath =
							path + File.separator + prifixDir;
						File resFile = new File(targetPath);
						if (!resFile.exists()) {
							_rsdTools.copyFile(pp[i], targetPath);
						}
					}
				resMap.put(rpt.getInstName(), subDirName);
			}
			long tableAddr = raf.getPosition();
			_rsdTools.saveMapInfoForString(raf, resMap);

			long tailAddress = raf.getPosition();
			//write array address
			raf.seek(offset);
			raf.writeLong(tableAddr);

			raf.seek(tailAddress);

			return offset;
		} catch (JRInterruptedException e) {
			throw e;
		} catch (Exception e) {
			throw new VersionException(e);
		}
	}

	/**
	 * The key comes from _rsdTools.getKey(main, sub); setting the same pair again replaces the
	 * earlier status.
	 */
	public void setDataSetStatus(int main, String sub, int status) {
		String key = _rsdTools.getKey(main, sub);
		dataSetStatus.put(key, new Integer(status));
	}

	/**
	 * The key built from the source pair is used to store the tree and is mapped to the key built
	 * from the target pair in _datasetMapping. setRecordIndexs writes to the same mapping, so the
	 * later call wins for a shared source key.
	 */
	public void setDataPermTab(
		int source_main,
		String source_sub,
		int target_main,
		String target_sub,
		JGroupTreePLS pls) {
		String source = _rsdTools.getKey(target_main, target_sub);
		String target = _rsdTools.getKey(source_main, source_sub);
		_datasetMapping.put(target, source);
		dataPermTabPls.put(target, pls);
	}

	/**
	 * Works like setDataPermTab, except that the tree is stored in recordIndexPls.
	 */
	public void setRecordIndexs(
		int source_main,
		String source_sub,
		int target_main,
		String target_sub,
		JGroupTreePLS pls) {
		String source = _rsdTools.getKey(target_main, target_sub);
		String target = _rsdTools.getKey(source_main, source_sub);
		_datasetMapping.put(target, source);
		recordIndexPls.put(target, pls);
	}

	/**
	 * Must be called before write(), because saveIndexInfo reads the infos from this object.
	 */
	public void setIndexInfo(IndexInfos infos)
	{
		_indexInfos = infos;
	}

	/**
	 * Writes the infos list from _indexInfos at the current position and returns that offset; I/O
	 * failures are wrapped in VersionException.
	 */
	@Override
	public long saveIndexInfo() throws VersionException
	{
		try {
			long idxInfoAddr = raf.getPosition();
			_rsdTools.saveIdxInfoForVrctor(raf, _indexInfos.getInfos());
			return idxInfoAddr;
		} catch (IOException e) {
			throw new VersionException(e); 
		}
	}

	/**
	 * Clears the current report set and all the tools data
	 * @throws java.io.IOException
	 * @throws jet.ie.VersionException
	 */
	@Override
	public void clear() throws IOException, VersionException {
		// Drops the references to the report content; only result sets and parameters are emptied
		// first, which also empties them for any other holder of those same tables.
		if (_rptReportSet != null)
			_rptReportSet = null;
		if (_resultSets != null) {
			_resultSets.clear();
			_resultSets = null;
		}
		if (_reportNames != null)
			_reportNames = null;
		if (_parameter != null) {
			_parameter.clear();
			_parameter = null;
		}
		if (_rptInfos != null)
			_rptInfos = null;
		if (_rptReportSet != null)
			_rptReportSet = null;
		if (_bindInfo != null)
			_bindInfo = null;
		// After this, write() has to rebuild the tools, and it does so.
		if (_rsdTools != null)
			_rsdTools = null;
		if (_dataSetInfos != null)
			_dataSetInfos = null;
		if(_permissions!=null){
			_permissions = null;
		}
		if(_precisions!=null){
			_precisions = null;
		}
		if(_CLSInfos!=null){
			_CLSInfos = null;
		}
		if(this.nlsManager!=null){
			nlsManager = null;
		}
		if(nlsApplyParam!=null){
			nlsApplyParam = null;
		}
		// The output handles are closed after the content is dropped. The disk store is told about
		// the final file only when raf exists, and its failures are wrapped in VersionException.
		if (rafFile != null) 
			rafFile.close();
		if (raf != null) {
			raf.close();
			try {
				auxInfo.getDiskStore().fileUpdated(new File(_fileName));
			} catch (IOException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
				throw new VersionException(e);
			} catch (OutOfSpaceException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
				throw new VersionException(e);
			}
		}
	}
}

/*
 * Opens an RSD result file, checks its header and version, and reads its address tables so that
 * report sets, result sets, the universe, images and NLS data can later be loaded by seeking in
 * the shared random-access file. openFile must run first, because it sets _raf, _in,
 * _versionNumber and the tables that every getter reads. Files below version 131073 use an older
 * layout, in which result sets are served through an upgrade tool. Files below 131329 also copy
 * their data tail into a temporary RST file that a separate loader reads. clear empties the
 * tables, frees report sets, deletes temp files, unregisters images and closes the file.
 */
package jet.ie;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import jet.export.ExportAuxInfo;
import jet.ie.io.PJFDataInput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.RAFInputStream;
import jet.util.RAFile;
import jet.util.image.ImageResourceCenter;
import jet.util.image.ImageTable;

/**
 * 此类是数据引擎处理文件RSD的文件，用于加载RSD文件
 *
 */
public class RSDLoadControler extends AbstractRSDLoader 
{	
	//define object type
	public static final String REPORT_PANELS="Report panel";
	/**
	 * CQRS and the DbBuffers block are read for old files, while FmlImage, IMAGE and NLSMANAGER
	 * name blocks looked up in the main address table of newer files.
	 */
	public static final String DBBUFFERS="DbBuffers";
	public static final String CQRS="CQRS";
	public static final String FmlImage="FmlImage";
	public static final String IMAGE="Image";
	public static final String NLSMANAGER="NlsManager";
	
	//the position of the data following the address table
	private long dataStart;
	/**
	 * Holds the temporary copy made by copyTailToTempFile and stays empty otherwise; clear checks
	 * it for emptiness before deleting anything.
	 */
	private String tempFileName="";
	/**
	 * True for files below version 131073, the older layout.
	 */
	private boolean appendFormat;

	//这是为了提高某些变量的性能而提出的
	protected Hashtable resultSetAddressTable;//将结果集加载进来的时候直接产生对应的项的地址
	/**
	 * Maps each entry index to the offset of that DbBuffers entry in old files; V7ResultSetReader
	 * uses it for versions up to 65549.
	 */
	protected Hashtable dbBufferAddressTable;//加载到dbBuffer
	
	/**
	 * RSDRptInfo entries that getIndex searches to turn a report set description into its index;
	 * they are loaded for version 131329 and later.
	 */
	protected Vector _indexInfo;
	protected RSDNlsManager _nls;

	/**
	 * Counts the registrations made by readChangeByFMLImg under registrationId, so that
	 * unregisterImageResources can undo the same number.
	 */
	private int imageRegisterCount = 0;
	private String registrationId;
	
	public RSDLoadControler(String fileName,ExportAuxInfo info)
	{	
		super(info);
		this._fileName=fileName;
		// The file name plus the identity hash keeps apart loaders opened on the same file name,
		// so one loader's images are not unregistered by another.
		registrationId = _fileName + "_" + System.identityHashCode(this);
		this._reportSet=new Hashtable();
		File tmpFile = new File(fileName);
		// RSDTools works in the file's parent directory; openFile rebuilds it if clear has set it
		// to null.
		_rsdTools = new RSDTools(tmpFile.getParent(),auxInfo);
		//设置Zip压缩处理
		_rsdTools.setCompression(_isZip, bufferSize);
	}
	
	public synchronized void openFile() throws VersionException
	{	
		try
		{	
			// The code seeks on _raf and then reads through either _raf or _in, which wraps the
			// same file.
			_raf=new RAFile(_fileName,"r");
			_in=new PJFDataInput(new RAFInputStream(_raf));
			// Leaves the file position just past the header, and the reads that follow depend on
			// that.
			loadHeader();
			if(JRLog.isTrace(4))
			{
                JRLog.trace(4, 2407320);
                JRLog.trace(4, 2407321, _fileName);
                JRLog.trace(4, 2407322, new Integer(_versionNumber));
			}	
			// _in needs the version before it reads any versioned structure.
			_in.setVersion(_versionNumber);
			appendFormat = (_versionNumber < 131073);
			
			if (_rsdTools == null) {
				File tmpFile = new File(_fileName);
				_rsdTools = new RSDTools(tmpFile.getParent(),auxInfo);
			}
			
			//设置Zip压缩处理
			_rsdTools.setCompression(_isZip, bufferSize);
		
			
			// Old layout: a count and the report names follow the header, then a long gives the
			// offset of the address table.
			if(_versionNumber<131073)
			{
				int i,count=_raf.readInt();
				_reportNames=new String[count];
				for(i=0;i<count;i++)
				{
					String name=_raf.readUTF();
					// For example, a stored name Sales becomes Sales.cls, and getIndex later
					// compares against that suffixed form.
					_reportNames[i]=name+".cls";
				}
				//读取地址表
				_raf.seek(_raf.readLong());
				addressTable=readAddressTable();
				// The data begins right after the address table; copyTailToTempFile copies from
				// here to the end of the file.
				dataStart=_raf.getPosition();
				//dataSource Buffers
				getRSTLoadControler();
				//Report Panels
				this.reportPanelAddressTable=readIndexedAddressTable("Report panel");
				//DbBuffers
				this.dbBufferAddressTable=readIndexedAddressTable("DbBuffers"); 
								
				//create report name and load the reports
				ArrayList vec = new ArrayList();
				int reportNameNumber = _reportNames.length;
				jrReportSet = new JetRptReportSet[reportNameNumber];
				for(i=0; i<reportNameNumber; i++)
				{
					vec.add(i,_reportNames[i]);
					
					// Each report set is loaded now and also stored in _reportSet under its index.
					jrReportSet[i] = getReportSet(i,true);
					_reportSet.put(new Integer(i),jrReportSet[i]);
				}
				//根据版本选择resultSet的地址表
				if(_versionNumber>65549)
				{
					Hashtable tt = _rsdTools.readCQRsAddressTable(addressTable, CQRS, _raf);
					rstReader = new V7ResultSetReader(tt, vec, _rsdTools, _raf, _versionNumber, _flag);
				}
				else
				{
					rstReader = new V7ResultSetReader(dbBufferAddressTable, vec, _rsdTools, _raf, _versionNumber, _flag);
				}
				
				//create upgrade tool
				_upgradeTool = new UpgradeToV8RsdUtil(_reportNames, jrReportSet, rstReader);

			}
			else
			{
				// Newer layout: the long right after the header is the offset of the address
				// table.
				_raf.seek(_raf.readLong());
				addressTable=readAddressTable();
				
				// From 131073 up to 131328 the tail still holds an RST file, which a separate
				// loader reads.
				if(_versionNumber<131329)
				{
					dataStart=_raf.getPosition();
					getRSTLoadControler();
				}
								
				this._reportNames=this.getReportNames();
				this.jrReportSet = new JetRptReportSet[this._reportNames.length];		
				this.reportSetAddressTable=readSubBlockAddressTableH("ReportSets");					
				this.resultSetAddressTable=readSubBlockAddressTableH("ResultSets");
				_parameter=this.getParameters();
				_rptInfos=this.loadRptInfo();
				//将资源信息表格加载
				this._dataSetInfo=this.loadDataSetInfo();  

				// Version 131329 and later add the NLS, precision, class info, permission, index
				// info and formula image blocks.
				if(_versionNumber >= 131329)
				{
					// NLS managers are read below 132944 and from 132945 through 133119; version
					// 132944 and 133120 onward skip this block, so _nls stays null for them.
					if(_versionNumber < 132944||_versionNumber > 132944&&_versionNumber < 133120 )
					_nls = getNlsManagers();
						
					_precisions = this.getPrecisions();

					_clsInfos = this.getClsInfos();

					_permissions = this.getPermissions();
						
					_indexInfo = getIndexInfo();

					// Registers the formula images and raises imageRegisterCount, which clear
					// relies on.
					this.readChangeByFMLImg();
				}

				//收集参数字串表格
				if(_versionNumber>=131841)
				{
					_parameterFormValue=readParameterFormValue(); 
					_parameterFormNames=readParameterFormNames();
				}

				//读取本地化信息
				if(_versionNumber>=131888||_versionNumber==131845)
					_locale=readLocale();
					
				if(_versionNumber>=133120)
					metaNLS = readMetaNLS();
								
			}

		}
		catch(FileNotFoundException ex) {
            if(JRLog.isError(2))
			{
                JRLog.error(2, 2407315, ex);
			}
            throw new VersionException(407315,new Object[]{_fileName},ex);

		}
		catch(IOException ex){
			if(JRLog.isError(2))
			{
                JRLog.error(2, 2407303, ex);
			}
			throw new VersionException(407303, ex);
			
		}
	} 
	/**
	 * Old files delegate to the upgrade tool. Newer files look up the offset under the key from
	 * _rsdTools.getKey and load the result set from there. An unknown key throws VersionException,
	 * JRInterruptedException is rethrown as is, and other failures are wrapped.
	 */
	public synchronized ResultSet getResultSet(int rptSetIndex, String resultSetKey) throws VersionException
	{
	    JRLog.trace(5, "######  resultSet: index :: " + rptSetIndex + "  dataSetName :: " + resultSetKey);
	    
	    ResultSet result = null;
	    long t1, t2;
	    t1 = System.currentTimeMillis();
	    
	    if(_versionNumber<131073)
		{
			result = _upgradeTool.getResultSet(rptSetIndex, resultSetKey);
		}
		else
		{
			String key = _rsdTools.getKey(rptSetIndex,resultSetKey);
			Long addr = (Long)resultSetAddressTable.get(key);
			if(addr == null)
			{
                if(JRLog.isError(2))
				{
                    JRLog.error(2, 2407311);
				}
                throw new VersionException(407311);
			}
			try
			{	
				_raf.seek(addr.longValue());
				result=_rsdTools.loadResultSet(_raf, _versionNumber, _flag);
			}
			catch(JRInterruptedException ex) {
                if(JRLog.isError(2))
				{
                    JRLog.error(2, 2407304, ex);
				}
                throw ex;
			}
			catch(Exception ex)
			{	
                if(JRLog.isError(2))
				{
                    JRLog.error(2, 2407304, ex);
				}
                throw new VersionException(407304,ex);
			}
		}
	    
	    t2 = System.currentTimeMillis();
	    JRLog.trace(5, "######## load resultSet cast time :: " + (t2 - t1));
	   
		return result;
	}
	/**
	 * The universe is loaded once and returned from _universe on later calls.
	 */
	public synchronized JetUUniverse getUniverse() throws VersionException
	{	
		if(_universe !=null)
			return _universe;

		if(_versionNumber<131073)
		{
			//直接显示最外层的对象即可
			try
			{	
				// Old files keep the universe inside the first report panel entry: the leading int
				// is read to move past it, and the second loaded object is the universe.
				long addr = ((Long)reportPanelAddressTable.get(new Integer(0))).longValue();
				_raf.seek(addr);
				int flag= _raf.readInt();
				
				java.util.List thePanels=_rsdTools.loadSelfContainPanelToReportSet(_in);
				_universe=(JetUUniverse)thePanels.get(1);
				
			}
			catch(JRInterruptedException ex) {
                if(JRLog.isError(2))
				{
                    JRLog.error(2, 2407305, ex);
				}
                throw ex;
			}
			catch(Exception ex)
			{	
                if(JRLog.isError(2))
				{
                    JRLog.error(2, 2407305, ex);
				}
                throw new VersionException(407305,ex);
			}
		}
		else
		{
			Long addr = (Long)addressTable.get("Universe");
			try
			{
				long t1 = System.currentTimeMillis();
				_raf.seek(addr.longValue());
				_universe = _rsdTools.loadUniverse(_in, _rsdTools.getTempPath());

				// 当版本号不在以下范围的时候，再做合并解析的操作
				if(_versionNumber!=132944&&_versionNumber < 133120)
				{
					// add the nls value manager to the universe
					JFieldValueNLSManager[] nlsParam = collectNlsManagers();
					if (nlsParam != null && _locale != null)
					{
						JFieldValueNLSManager catalogNlsManager=_universe.getNLSManager(_locale);
						for (int i = 0; i < nlsParam.length; i++)
						{
							if (nlsParam[i] != null)
							{
								catalogNlsManager.putContents(nlsParam[i]);
							}
						}					

						if (JRLog.isTrace(6)) 
						{
							JRLog.trace(6,
								nlsParam.length
									+ " nls managers are merged with the catalog nls manager.");
						}
					}
				}
				else
				{
					// Catalog-level NLS follows the universe in the stream, and only its first
					// manager is applied; clear later deletes the files listed in NLSFiles.
					JFieldValueNLSManager[] nlsParam =_rsdTools.loadCatalogLevelNLS(_in, _rsdTools.getTempPath(), NLSFiles);
					if(nlsParam!=null&&_locale!=null)
						_universe.getNLSManager(_locale).putContents(nlsParam[0]);					
				}

				long t2 = System.currentTimeMillis();
				JRLog.trace(5, "#######  load Universe cast time :: " + (t2-t1));
			}
			catch(JRInterruptedException ex) {
                if(JRLog.isError(2))
				{
                    JRLog.error(2, 2407305, ex);
				}
                throw ex;
			}
			catch(Exception ex)
			{	
                if(JRLog.isError(2))
				{
                    JRLog.error(2, 2407305, ex);
				}
                throw new VersionException(407305,ex);
			}
		}

		return _universe;
	}

	/**
	 * Below 131329, each call copies the tail to a new temp file and opens a new RSTLoadControler
	 * on it; otherwise it returns whatever _rstLoader already holds.
	 */
	public synchronized RSTLoadControler getRSTLoadControler() throws VersionException, IOException
	{
		if(_versionNumber<131329) {
			String tempFile = copyTailToTempFile();
			_rstLoader = new RSTLoadControler(tempFile,auxInfo);
			_rstLoader.openFile();
		}
		return _rstLoader;
	}

	/**
	 * Copies the bytes from dataStart to the end of the file in 4096-byte blocks plus a remainder;
	 * for example, a 10000-byte tail gives two full blocks and 1808 remaining bytes.
	 */
	private String copyTailToTempFile() throws VersionException
	{
		// 将该文件存为临时文件.
		try 
		{			
			tempFileName  = _rsdTools.getTempFileName();
			File tempfile = auxInfo.getDiskStore().createFile(tempFileName);
			FileOutputStream fOut = new FileOutputStream(tempfile);
			try 
			{
				_raf.seek(dataStart);
				byte b[]=new byte[4096];
				long totalCount = this._raf.length()-this.dataStart;
				long count=totalCount/4096;
				for(long i=0;i<count;i++) 
				{
					_raf.readFully(b);
					fOut.write(b);
				}
				int nByte=(int)(totalCount%4096);
				_raf.read(b,0,nByte);
				fOut.write(b, 0, nByte);	
			} 
			finally 
			{
				// The stream is closed and the disk store is told through fileUpdated even when
				// the copy fails.
				fOut.close();
				auxInfo.getDiskStore().fileUpdated(tempfile);
			}

			// 回收写临时文件的空间.
			tempfile.deleteOnExit();

			return tempFileName;

		
		} 
		catch (IOException e) 
		{
            if(JRLog.isError(2))
			{
                JRLog.error(2, 2407308, e);
			}
            throw new VersionException(407308,e);
		}
		catch (OutOfSpaceException e)
		{ 
			if(JRLog.isError(2))
			{
				JRLog.error(2, e);
			}

			throw new VersionException(e);
		}

	}

	/**
	 * Returns _indexInfo when it is set; otherwise reads the IndexInfo block at the offset given
	 * in the address table.
	 */
	public synchronized Vector getIndexInfo() throws VersionException
	{
		if(_indexInfo==null)
		{	
			Long addr=(Long)addressTable.get("IndexInfo");
			try
			{	
				_raf.seek(addr.longValue());
				RSDObject go=(RSDObject)(new RSDIndexInfo());
				go.load(_raf);
				return (Vector)go.getSrc();
			}
			catch(IOException ex)
			{
				throw new VersionException(ex);
			}
		}
		return _indexInfo;
	}

	/**
	 * Old files match reportName against the stored names, which carry the .cls suffix. Newer
	 * files take the first RSDRptInfo that maps the type, catalog, cube and pref name, and return
	 * its stored index. No match, or a null _indexInfo, throws VersionException.
	 */
	public synchronized int getIndex(int reportSetType,String catalogName,String cubeName,String prefName,String reportName) throws VersionException
	{
		//如果是以前的版本,则用reportName比较
		int result=-1;
		
		if(this._versionNumber<131073)
		{	
			for(int i=0;i<this._reportNames.length;i++)
			{
				if(this._reportNames[i].equals(reportName))
				{
					result=i;//ofcourse i should equal to the index
					return result;
				}
			}
		}
		else if(_indexInfo!=null)
		{
			for(int i=0;i<_indexInfo.size();i++)
			{
				RSDRptInfo rptInfo=(RSDRptInfo)_indexInfo.get(i);
				if(rptInfo.hasMappingRptSet(reportSetType,catalogName,cubeName,prefName))
				{
					result=rptInfo.getSIndex();
					break;
				}
			}
		}
		if(result==-1)
		{
			throw new VersionException(new Exception("Subreport set index not found!!!"));
		}
		return result;
	}

	/**
	 * Old files have no image block, so they get an empty table.
	 */
	public synchronized Hashtable getImages() throws VersionException
	{
		Hashtable images=new Hashtable();

		if(_versionNumber<131073)
		{
			return images;
		}
		
		Long addr;		
		addr=(Long)addressTable.get(IMAGE);
		try
		{	
			_raf.seek(addr.longValue());
			// RSDImages needs the zip flag and the version to decode the block.
			RSDObject go=new RSDImages(_isZip,_versionNumber);
			go.load(_raf);
			return (Hashtable)go.getSrc();
		}
		catch(IOException ex)
		{
			throw new VersionException(ex);
		}
	}


	/**
	 * Reads the NLSMANAGER block into a new RSDNlsManager and returns it; openFile keeps the
	 * result in _nls.
	 */
	protected RSDNlsManager getNlsManagers()
	throws VersionException
	{	
		try
		{
			Long addr=(Long)addressTable.get(NLSMANAGER);
			_raf.seek(addr.longValue());
			RSDNlsManager nmgr =new RSDNlsManager();
			nmgr.load(_raf);
			return nmgr;
		}
		catch(IOException ex)
		{
			throw new VersionException(ex);
		}
	}

	/**
	 * From 131329 the managers come from the NLS block read in openFile, or null when that block
	 * was skipped; older files ask the RST loader.
	 */
	private synchronized JFieldValueNLSManager[] collectNlsManagers() throws VersionException{
		if (_versionNumber >= 131329) {
			if (_nls != null) {
				return _nls.getNLSManagers();
			}
		} 
		else {
			return _rstLoader.getNLSManagers();
		}
		return null;
	}

	/**
	 * Each successful call registers the images once more under registrationId and raises the
	 * count by one.
	 */
	protected void readChangeByFMLImg()
	throws VersionException
	{	
		Long addr=(Long)addressTable.get(FmlImage);
		try
		{	
			_raf.seek(addr.longValue());
			ImageTable imageTable = new ImageTable();
			imageTable.loadFrom(_in);
			ImageResourceCenter.registerImageResources(registrationId, imageTable);
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "Register image resource when loading rsd file.");
				JRLog.trace(6, "The register id is " + registrationId + ".");
			}
			imageRegisterCount++;
		}
		catch(IOException ex)
		{
            if(JRLog.isError(2))
			{
                JRLog.error(2, 2407318, ex);
			}
            throw new VersionException(407318,ex);
		}
	}

	

	//the key is the integer index of the entry
	//对于结果集，主要取出其中的情况，而对于Cls这一系列的信息只是得到其对应的地址信息即可
	private Hashtable readIndexedAddressTable(String infoName) throws VersionException
	{
		Hashtable ht;
		try
		{
			// The entry points to a long, which in turn points to a count and that many offsets;
			// the result maps 0 through count-1 to those offsets, and a missing entry returns
			// null.
			Long pos=(Long)(addressTable.get(infoName));
			if(pos==null) 
				return null;
			_raf.seek(pos.longValue());
			long address =_raf.readLong();
			_raf.seek(address);

			int count=_raf.readInt();
			ht=new Hashtable();
			for(int i=0;i<count;i++)
			{
				Long key=new Long(_raf.readLong());
				ht.put(new Integer(i),key);
			}
			return ht;
		}
		catch(IOException ex)
		{
            if(JRLog.isError(2))
			{
                JRLog.error(2, 2407303, ex);
			}
            throw new VersionException(407303, ex);

		}

	}
	
	/**
	 * Header layout: a UTF marker that must match the fixed flag, an int version, a long and a UTF
	 * string that are read but not kept, then from 131329 a zip flag and an id.
	 */
	protected void loadHeader() throws VersionException
	{
		try
		{	
			this._flag=_raf.readUTF();
			if(!_flag.equals("DHTML Result version"))
			{
                if(JRLog.isError(2))
				{
                    JRLog.error(2, 2407301);
				}
                throw new VersionException(407301);
			}
			_versionNumber=_raf.readInt();
			long historyKey=_raf.readLong();
			String vn=_raf.readUTF();

			if(_versionNumber>=131329)
			{	
				_isZip=_raf.readBoolean();
				_id=_raf.readUTF();
			}
			else
			{
				_isZip=false;
			}
		}
		catch(IOException ex)
		{
            if(JRLog.isError(2))
			{
                JRLog.error(2, 2407302, ex);
			}
            throw new VersionException(407302,ex);
		}
	}
	
	
	/**
	 * Report sets are uncached and freed only when no references remain, the tables and NLS data
	 * are emptied, temp RST and NLS files are deleted through the disk store, images are
	 * unregistered, and the file is closed last. Since the tables become null, openFile must run
	 * again before any getter is used.
	 */
	public synchronized void clear() throws IOException, OutOfSpaceException
	{	
		if(JRLog.isTrace(4))
			{
            JRLog.trace(4, 2407323);
			}


		this._rsdTools=null;
		this._reportNames=null;
		this._universe=null;
		// A report set that is still referenced stays alive and is only marked as not cached.
		for(int i=0;jrReportSet!=null&&i<jrReportSet.length;i++)
		{
			if(jrReportSet[i] != null)
			{
				jrReportSet[i].setCached(false);
				if(jrReportSet[i].getRefCount() <= 0)
				{
					jrReportSet[i].free();
				}
			}
		}
		this.jrReportSet=null;

		if(addressTable!=null)
		{
			addressTable.clear();
			addressTable=null;
		}
		if(reportPanelAddressTable!=null)
		{
			reportPanelAddressTable.clear();
			reportPanelAddressTable=null;
		}
		if(dbBufferAddressTable!=null)
		{
			dbBufferAddressTable.clear();
			dbBufferAddressTable=null;
		}
		if(this.reportSetAddressTable!=null)
		{
			reportSetAddressTable.clear();
			reportSetAddressTable=null;
		}
		if(resultSetAddressTable!=null)
		{
			resultSetAddressTable.clear();
			resultSetAddressTable=null;
		}
		if(_indexInfo != null)
		{
			_indexInfo.clear();
			_indexInfo = null;
		}
		if(_permissions!=null)
		{
			_permissions.clear();
		}
		if(_nls!=null)
		{
			_nls.clear();
		}
			
		if(_precisions!=null)
		{
			_precisions.clear();
		}
		if(_clsInfos!=null)
		{
			_clsInfos.clear();
		}

		if(tempFileName != null && !tempFileName.equals(""))
		{		
			File file = new File(tempFileName);	
			if(file.exists())
			{
				//回收写临时文件的空间
				auxInfo.getDiskStore().delete(file);
			}
		}
		
		if(_rstLoader != null)
		{
			try
			{
				// A failure here is only logged, so the remaining cleanup still runs.
				_rstLoader.clear();
			}
			catch(VersionException ex)
			{
                if(JRLog.isError(2))
				{
                    JRLog.error(2, 2407316, ex);
				}
			}
		}
		
		unregisterImageResources();

		//删除NLS临时文件
		if (NLSFiles != null)
		{
			for (int i = 0; i < NLSFiles.size(); i++)
			{
				String fName = (String) NLSFiles.get(i);
				File tempN = new File(fName);
				if (tempN.exists())
				{
					//回收写临时文件的空间
					auxInfo.getDiskStore().delete(tempN);
				}
			}
			NLSFiles.clear();
			NLSFiles = null;
		}

		if (nlsApplyParam != null) {
			nlsApplyParam = null;
		}

		// 释放metaNLS
		if (metaNLS != null) {
			metaNLS = null;
		}

		if(_raf!=null)
		{
			_raf.close();
		}
	}

	private void unregisterImageResources()
	{
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, "Unregister image resource for " + imageRegisterCount + " times when clearing rsd loading.");
			JRLog.trace(6, "The registering id is " + registrationId + ".");
		}
		// Unregisters once for each earlier registration, so the calls match the registrations one
		// for one.
		for(int i=0;i<imageRegisterCount;i++)
		{
			ImageResourceCenter.unregisterImageResources(registrationId);
		}
	}

	public String getRegisteredImageResourcesID()
	{
		return registrationId;
	}
	
}

/*
 * Writes one result file: a fixed header, a placeholder long, then a series of named blocks, and
 * finally a table mapping each block name to its start offset. The offset of that table is written
 * back into the placeholder. Report names, universe, infos and result sets are inherited fields
 * that must be set before write() runs. The setters here feed the index, image and FMLImage
 * blocks. clear() drops these references and closes the file once writing is done.
 */
package jet.ie;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.export.ExportAuxInfo;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.JRInterruptedException;
import jet.util.RAFile;
import jet.util.image.ImageTable;

/**
 * 描述: 该类是IE控制器，控制生成rsd流程。<br>
 */
public class RSDSaveControler extends AbstractRSDExporter {
	
    public static final java.lang.String FLAG = 	                  "DHTML Result version";
	public static final java.lang.String FMLIMAGE = 			      "FmlImage";	
	public static final java.lang.String IMAGE = 	                  "Image";
	//NlSManager
	public static final java.lang.String NLSMANAGER = 	              "NlsManager";	
	
	
	private Vector indexInfo = new Vector();
	
	protected Hashtable _changeByFMLImg = new Hashtable();
	protected Hashtable _images = new Hashtable();
 
	public RSDSaveControler(String fileName , ExportAuxInfo auxInfo ){
		super(auxInfo);
		setFileName(fileName);
		File file = new File(fileName);
		// 4 KB buffer size, later passed to the compression setup in write().
		bufferSize = 1024*4;
		_rsdTools = new RSDTools(file.getParent() , auxInfo);
	}
	
	/**
	 *  对RSD文件的写操作是一个非常复杂的过程，包括多个子过程。
	 */
	@Override
	public void write() throws VersionException , JRStopEngineException{
		long startTime = System.currentTimeMillis();
		if(JRLog.isTrace(4)){
			JRLog.trace(4, 2407215);
		}
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 2407237, _fileName);
			JRLog.trace(4, 2407240, new Integer(133120));
		}
		// All six inputs are required; the check runs before any file is deleted or created, so a
		// failed check leaves an existing file untouched.
		if(_reportNames == null || _universe == null || 
				_rptInfos == null || _dataSetInfos == null ||
				_rptReportSet == null || _resultSets == null){
			if (JRLog.isError(2) ){
				JRLog.error(2, 2407201);
			}				
			throw new VersionException(407201);
		}
		
		File file = new File(_fileName);
		// An old file at this path is removed through the disk store before it is recreated.
		if ( file.exists() )
            auxInfo.getDiskStore().delete( file );
		// After clear() this is null, so it is rebuilt against the output file's parent directory.
		if(_rsdTools == null){
			_rsdTools = new RSDTools(file.getParent() , auxInfo);			
		}
		_rsdTools.setCompression( _isZip, bufferSize );
		try{
			File rsFile = auxInfo.getDiskStore().createFile(_fileName);
		    rafFile = new RAFile(rsFile, "rw");
		    raf = new PJFDataOutput(new FileBlockOutputStream(rafFile));		         
		    // Start offset kept only to trace the total number of bytes written.
		    long pos0 = raf.getPosition();
            raf.writeUTF(FLAG);
            raf.writeInt(133120);
            raf.writeLong(System.currentTimeMillis());
            raf.writeUTF("Copyright (c) 1998, Example Vendor Ltd.  All rights reserved.");
            raf.writeBoolean(_isZip);
		    // a result saved for no user carries an empty user id, as the loader reads a string here
		    raf.writeUTF(_id == null ? "" : _id);
			Hashtable blockAddressTable = new Hashtable();
		    // This long is a placeholder for the address-table offset; it is overwritten at the
		    // end of write() once that offset is known.
		    long pos1 = raf.getPosition();
		    raf.writeLong( 0L );
		    // Each save method returns the offset where its block starts, and blocks are laid out
		    // in call order. Keys must match the names a reader looks up; a reader finds blocks by
		    // name, not by position.
		    blockAddressTable.put("ReportNames", new Long(saveReportNames()));   //报表名称	    
		    blockAddressTable.put("Universe", new Long(saveUniverse()));		   //目录信息
		    blockAddressTable.put("ReportInfos", new Long(saveRptInfos()));	   //报表信息
		    blockAddressTable.put("DatasetInfos", new Long(saveDataSetInfos())); //数据集信息
		    
		    blockAddressTable.put("BindInfo", new Long(saveBindInfo())); 
		  
		    blockAddressTable.put("ReportSets", new Long(saveReportSets())); 
		    blockAddressTable.put("ResultSets", new Long(saveResultSets()));     //数据	    
		    blockAddressTable.put("Parameters", new Long(saveParameter())); 
		    blockAddressTable.put(IMAGE, new Long(saveImages()));
		    blockAddressTable.put("IndexInfo", new Long(saveIndexInfo()));	    

		    blockAddressTable.put("Precision", new Long(savePrecision()));
		    blockAddressTable.put("Permission", new Long(savePermisions()));
		    /*补充的条件属性待写部分---- start*/
		    blockAddressTable.put("CLSInfo", new Long(saveCLSInfos()));
		    blockAddressTable.put(FMLIMAGE, new Long(saveChangeByFMLImg()));
		    /*补充的条件属性待写部分---- end*/
		    blockAddressTable.put("ParamFormValue", new Long(saveParameterFormValue()));
		    blockAddressTable.put("ParamFormNames", new Long(saveParameterFormNames()));
		    blockAddressTable.put("Locale", new Long(saveLocale()));
		    blockAddressTable.put("MetaNLS", new Long(saveMetaNLS()));

		    // Writes the name-to-offset table after the last block and returns its offset.
		    long blockAddr = writeAddressTableH(blockAddressTable);
		    //写入程序入口块地址
	        JRLog.trace(5, 2407227, new Long(raf.getPosition()-pos0));				
		    // Back-patches the placeholder. The position is not restored because nothing is
		    // written after this.
		    raf.seek(pos1);
		    raf.writeLong( blockAddr );
	
			JRLog.trace(5, 2407227,new Long(raf.getPosition()-pos0));
			long endTime = System.currentTimeMillis();
			JRLog.trace(5, 2407228,new Long(endTime - startTime));	
		    auxInfo.getDiskStore().fileUpdated(rsFile);
		}catch(IOException e){
			if( JRLog.isError(2) ){
				JRLog.error(2, 2407202 ,e); 
			}
			// I/O failures carry a message code; out-of-space failures are wrapped without one.
			throw new VersionException(407202, e);
			
		} catch (OutOfSpaceException e) {
			if( JRLog.isError(2) ){
				JRLog.error(2 ,e); 
			}	
			throw new VersionException(e);
		}
	}
	
	//目录信息
	@Override
	protected long saveUniverse() throws VersionException{
		try {	
		    long startTime = System.currentTimeMillis();
		    long pos = raf.getPosition();
		    _rsdTools.writeUniverse(raf, _universe);
		    
		    boolean isUniverseLevel = true;//存储国际化数据默认是目录下
		    // With no NLS parameters the data stays at catalog level.
		    if (nlsApplyParam != null && nlsApplyParam.getNLSModel() == 2)
		    	isUniverseLevel = false;//NLS模型为2时存储国际化就在报表下
		    _rsdTools.writeCatalogLevelNLS( raf,nlsManager,locale, isUniverseLevel );

			JRLog.trace(5, 2407229, new Long(raf.getPosition() - pos));	
		    
		    long endTime = System.currentTimeMillis();
			JRLog.trace(5, 2407230, new Long(endTime - startTime));	
		            
		    return pos;
		}catch(JRInterruptedException e){
			if( JRLog.isError(2) ){
				JRLog.error(2, 2407204, e ); 
			}
			throw e;
		}catch (Exception e) {
			if( JRLog.isError(2) ){
				JRLog.error(2, 2407204, e ); 
			}
			throw new VersionException(407204, e);
		}
	}
	//  数据集 获取数据 
	@Override
	protected  long saveResultSets() throws VersionException{
		try {	
			long startTime = System.currentTimeMillis();
			long pos = raf.getPosition();
		    Hashtable addrTable = new Hashtable();	        
	        // Placeholder for this block's own name-to-offset table; the returned pos points here,
	        // not at the table.
	        raf.writeLong( 0L );
	        Enumeration name = _resultSets.keys();        
	        while ( name.hasMoreElements() ){
	            String dataSetName = (String)name.nextElement();	            
	            ResultSet rs = (ResultSet)_resultSets.get(dataSetName);	              
	            //通过数据集名称获取结果集
	            addrTable.put(dataSetName, new Long(raf.getPosition()));
	            _rsdTools.writeResultSet(raf, rs);
			}
	        long addr = writeAddressTableH( addrTable );
	        // Seek back to the end after patching, so the blocks that write() saves next are
	        // appended rather than overwriting data.
	        long tmpPos=raf.getPosition();
	        raf.seek(pos);
	        raf.writeLong( addr );
	        raf.seek(tmpPos);
        	JRLog.trace(5, 2407231,new Long (raf.getPosition() - pos));	
	        long endTime = System.currentTimeMillis();
        	JRLog.trace(5, 2407232, new Long(endTime - startTime));	
			return pos;
		} catch (SQLException e) {
			if( JRLog.isError(2) ){
				JRLog.error(2, 2407211, e);
			}	
			throw new VersionException(407211, e);
		} catch (DSException e) {
			if( JRLog.isError(2) ){
				JRLog.error(2, 2407210, e);
			}	
			throw new VersionException(407210, e);
		} catch (IOException e) {
			if( JRLog.isError(2) ){
				JRLog.error(2, 2407209, e);
			}	
			throw new VersionException(407209, e);
		}
	}


	public void setIndexInfo(Vector v) {
		indexInfo = v;
	}
	
	public void setImages(Hashtable t){
		_images = t;
	}
	

    /**
     * 保存从共享升级为独占的图片路径，用于结束自动产生的图片文件目录
     * @param subRptPath
     * @param elementId
     * @param fs
     */	
	public void setChangeByFMLImgList( String subRptPath, String elementId, List fs){
		// Length prefixes keep keys distinct where a plain join would clash. For example, path
		// "ab" with id "x" gives "2ab1x", and path "a" with id "bx" gives "1a2bx". A repeated key
		// replaces the earlier list; a null list is ignored.
		String rptPathAndElementId = "" + subRptPath.length() + subRptPath + elementId.length() + elementId;
		if( fs != null ){
			 _changeByFMLImg.put(rptPathAndElementId, fs);
		}
	}

	/**
	 * 存储报表引用的用户图片，不包括图形和fmlimage
	 * @throws VersionException
	 */
	public long saveImages() throws VersionException{
		try{
			
			long startTime = System.currentTimeMillis();
			long pos = raf.getPosition();

		    // Uses the same version constant that the header writes.
		    RSDObject obj = new RSDImages(_isZip, 133120);
			obj.setSrc(_images);
			// manage() runs on the source before save() writes it.
			obj.manage();
			obj.save(raf);

			JRLog.trace(5, 2407238,new Long(raf.getPosition() - pos));	
		    long endTime = System.currentTimeMillis();
			JRLog.trace(5, 2407239,new Long(endTime - startTime));	
			return pos;
		}catch(IOException e){
			throw new VersionException(e);
		}
	}
	/**
	 * for FMLImage cross the sub report or cross the page ,if a this FMLImage change be OWN mode from SHARE mode ,
	 * we can't support before ,so keep this change in DHTML and save to tmp file ,to made sure this multi-archive can be display.
	 * */
	public long saveChangeByFMLImg() throws VersionException{
		try{
			long pos = raf.getPosition();
			// Lists from all keys are merged into one, in the hashtable's iteration order; the
			// keys themselves are not stored.
			List ic = new Vector();
			Iterator p = _changeByFMLImg.values().iterator();
			while( p.hasNext() ){
				ic.addAll((Collection)p.next());
			}
			
		    // Paths are resolved against the universe's file path, so _universe must still be set.
		    ImageTable it = new ImageTable(_universe.getFilePath(), ic);
			it.storeTo(raf); 
			return pos;
		}catch(IOException e){
			if( JRLog.isError(2) ){
				JRLog.error(2, 2407214, e ); 
			}
			throw new VersionException(407214, e);
		}
	}
	/**
	 * 保存IndexInfo
	 * @throws VersionException
	 */
	@Override
	public long saveIndexInfo() throws VersionException{
		try{
			long pos = raf.getPosition();

		    RSDObject obj = new RSDIndexInfo();
			obj.setSrc(indexInfo);
			obj.save(raf);

			return pos;
		}catch(IOException e){
			throw new VersionException(e);
		}
	}
	
	//清除缓存
	@Override
	public void clear() throws IOException , VersionException {
		// Releases references so the data can be collected. After this, write() fails the null
		// check until the inputs are set again.
		if (JRLog.isTrace(4))
			JRLog.trace(4, 2407241);	
		if ( _rptReportSet != null ){
			_rptReportSet = null;
		}
		if ( _resultSets != null ) {
			_resultSets.clear();
			_resultSets = null;
		}
		if ( _reportNames != null ){
			_reportNames = null;
		}
		if( _parameter != null){
			_parameter.clear();
			_parameter = null;
		}
		if ( _rptInfos != null ){
			_rptInfos = null;
		}
		if ( _rptReportSet != null ){
			_rptReportSet = null;
		}
		if ( _bindInfo != null ){
			_bindInfo = null;
		}
		if ( _rsdTools != null ){
			_rsdTools = null;
		}
		if ( _dataSetInfos != null ){
			_dataSetInfos = null;
		}

		if ( nlsManager != null ){
			nlsManager = null;
		}
		if ( _permissions != null ){
			_permissions = null;
		}
		if ( _precisions != null ){
			_precisions = null;
		}
		/*清除条件属性中需要清除的内容 start*/
		if ( _CLSInfos != null ){
			_CLSInfos = null;
		}
		// Cleared rather than nulled, so setChangeByFMLImgList still works after clear().
		if ( _changeByFMLImg != null ){
			_changeByFMLImg.clear();
		}
		/*清除条件属性中需要清除的内容 end*/
		if(nlsApplyParam != null) nlsApplyParam = null;
		// The underlying file is closed first, then its output wrapper; the disk store is then
		// told the file changed.
		if(rafFile != null) rafFile.close();
		if(raf != null) raf.close();
		try {
			auxInfo.getDiskStore().fileUpdated(new File(_fileName));
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			throw new VersionException(e);
		} catch (OutOfSpaceException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			throw new VersionException(e);
		}
	}
}

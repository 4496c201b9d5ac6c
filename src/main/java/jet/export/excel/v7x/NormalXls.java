/*
 * Exports the report data of the given communicators into a single Excel workbook, written as an
 * .xls or .xlsx file or as that file inside a zip. exportToFile opens the target through
 * getOutputStream, registers it with the disk store from setAuxiliaryInfo, and delegates to
 * exportToStream. If that does not complete, the partly written file is deleted. exportToStream
 * builds one cache and one factory, lets a per-communicator exporter add its content to the shared
 * workbook, and writes the workbook once at the end.
 */
package jet.export.excel.v7x;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.Communicator;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.PerformanceConfig;

public class NormalXls extends AbstractExporter {

	private boolean logErrors ;
	private boolean directOutput = true ;
	private boolean incomplete = true ;
	private String outputFileName ;
	private ExcelParameter excelParam ;
	private ExportAuxInfo auxInfo ;
	
	public NormalXls(Communicator[] cms,ExcelParameter excelParam ){
		_commuList = cms ;
		this.excelParam = excelParam ;
		logErrors = JRLog.isError(2) ;
	}
	
	/**
	 * auxInfo must be set through setAuxiliaryInfo beforehand. incomplete is cleared only after
	 * exportToStream returns, so any exception leaves it set, and the finally block then deletes
	 * the file after closing the stream.
	 */
	public List exportToFile(String fileName) throws ExpException, JRStopEngineException {
		List result = new ArrayList();
		//decide to put to zip , or xls file
		OutputStream os = getOutputStream( fileName);
		try {
			auxInfo.getDiskStore().createFile(outputFileName) ;
			exportToStream(os) ;
			
			incomplete = false;
			auxInfo.getDiskStore().fileUpdated(new File(outputFileName)) ;
		} catch (OutOfSpaceException e) {
			throw new ExpException(e);
		} catch (IOException e) {
			throw new ExpException(e) ;
		} finally {
			if( os != null ) {
				try {
					os.close() ;
				} catch (IOException e) {
					treatIOException(e,outputFileName,true) ;						
				}
				os =null ;
			}
			if(incomplete) {
				File f = new File(outputFileName) ;
				if( f.exists() ) {
					f.delete() ;
				}
			}
		}
		// The returned list holds just the final file name, including any added extension.
		result.add(outputFileName);
		return result;
	}
	
	 private OutputStream getOutputStream(String fileName) throws ExpException{
		 // Adds the extension for the chosen format unless it is already present, so report
		 // becomes report.xlsx when isXlsFormat is false. Without direct output, the name gets
		 // .zip instead.
		 if( directOutput ) {
			 if( excelParam.isXlsFormat() ) {
				 outputFileName = fileName.endsWith(".xls")? fileName : fileName + ".xls" ;
			 } else {
				 outputFileName = fileName.endsWith(".xlsx")? fileName : fileName + ".xlsx" ;
			 }
		 } else {
			 outputFileName = fileName.endsWith(".zip")?fileName:fileName + ".zip";
		 }
		 // now check the output stream
		 FileOutputStream fos = null ;
		 try {
			fos = new FileOutputStream(outputFileName);
		} catch (FileNotFoundException e) {
			treatIOException(e,outputFileName,true) ;
		}
		if( directOutput  ) {				
		    return (OutputStream)fos ;
		}
		// The zip entry is named after the zip file minus .zip, with the Excel extension ensured,
		// so report.zip holds report.xlsx. The entry is opened before returning so that all writes
		// go into it.
		String tmpName = outputFileName.substring(0,outputFileName.lastIndexOf(".zip"));
		if(excelParam.isXlsFormat()) {
			tmpName = tmpName.endsWith(".xls") ? tmpName : tmpName + ".xls";
 		} else {
 			tmpName = tmpName.endsWith(".xlsx")?tmpName: tmpName + ".xlsx" ;
 		}
		ZipOutputStream zos = new ZipOutputStream(fos) ;
		ZipEntry ze = new ZipEntry(tmpName);
		try {
			zos.putNextEntry(ze);
		} catch (IOException e) {
			treatIOException(e,outputFileName,true) ;
		}
		return (OutputStream )zos;
	 }

	/* (non-Javadoc)
	 * @see jet.export.AbstractExporter#exportToStream(java.io.OutputStream)
	 */
	public void exportToStream(OutputStream os) throws ExpException, JRStopEngineException {
		checkOutputStream(os) ;
		
		BufferedOutputStream bos = new BufferedOutputStream(os) ;
		
		 // The first communicator is waited on, and its header supplies the PJF version and, for
		 // .xls, the buffer size, so it must not be null. Later null entries are only logged and
		 // skipped.
		 _commu = _commuList[0] ;
		 waitCommunicator() ;
		// runtime memory info for tracing
		Runtime rt = Runtime.getRuntime();
		long max = 0 ;
		long total ;
		long free ;
		showingWaitMessage(true ,"Before export to Column format excel") ;
		// At trace level 5, the memory figures and a start timestamp are logged and an indent is
		// opened, which is closed again after the export.
		boolean traceExportToExcel = JRLog.isTrace(5) ;
		if(traceExportToExcel) {
			max = rt.maxMemory() ;
			total = rt.totalMemory();
			free = rt.freeMemory() ;
			JRLog.trace(5,"Before export to Columned excel memory info: total(" + total + ")max("+ max  +")free(" + free + ")"  ) ;
			long l = System.currentTimeMillis() ;
			JRLog.indent("Export to JReport v7 Columned excel") ;
			
			JRLog.trace(5,4402301 ,new Timestamp(l)) ;
		}
		if(logErrors ) {
			JRLog.indent("To JReport v7 excel Error information") ;
		}
		
		//创建cache
		ColumnFormatCache cache = new ColumnFormatCache(excelParam.isExportShape(), auxInfo, excelParam.isXlsFormat());
		cache.setPJFVersion(_commu.getHeaderInfo(0).getPJFVersion());
		try{
			ExcelFactory ef = null;
			if( excelParam.isXlsFormat() ) {
				ef= ExcelFactory.createXlsFactory(cache,
						_commu.getHeaderInfo(0).getExcelBufSize() ) ;
			} else {
				ef = ExcelFactory.createXlsxFactory(cache, new PerformanceConfig());
			}
			cache.setExcelFactory(ef);
			ExcelWorkBook wb = ef.getWorkBook();
			
			for(int ii = 0 ;ii < _commuList.length ; ii++){
				_commu = _commuList[ii] ;
				if( _commu == null ) {	//logger
					logCommunicatorNullInfo(ii);
					continue;
				}
				
				waitCommunicator();
				
				ExcelExporter ee;
				
				if( _commu.getHeaderInfo(0).isPreDefinedCol() ){			// 是列式还是页式
					ee = new ColumnedXls(_commu,excelParam);
				} else{
					ee = new ExportToXls(_commu,excelParam) ;
				}
				
				// Every exporter shares one factory, workbook and cache, so each communicator's
				// output lands in the same workbook.
				ee.setFactory(ef) ;
				ee.setWorkBook(wb);
				
				
				ee.setExcelCache(cache) ;
				ee.publish() ;
			}
		
			// The workbook is written only after all communicators are processed. flush pushes the
			// buffered bytes into os because the BufferedOutputStream itself is never closed here.
			wb.output(bos) ;
			bos.flush();
		}catch(IOException ie){
			treatIOException(ie,null,false) ;
		} catch (DocumentException e) {
			throw new ExpException(e);
		} catch (OutOfSpaceException e) {
			throw new ExpException(e) ;
		} finally {
			// The cache is cleared even when the export fails.
			cache.clear() ;
		}
		
		if(logErrors) {
			JRLog.deIndent("To JReport v7 excel Error information");
		}
		
		if(traceExportToExcel) {
			long l = System.currentTimeMillis() ;
			JRLog.trace(5,4402302,new Timestamp(l)) ;
			JRLog.deIndent("Export to JReport v7 Columned excel") ;
		}
		if(JRLog.isAd()) {
			JRLog.print("Successed produce the JReport v7 column format excel") ;
		}
		showingWaitMessage(false ,"After export to columned excel");
	}

	public void setAuxiliaryInfo(ExportAuxInfo auxInfo) {
		this.auxInfo = auxInfo ;
	}
}

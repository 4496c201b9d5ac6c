/*
 * Collects pages and writes one RTF document: the GlobalDocWriter part first, then every page in
 * the order it was added, then a closing brace. At most capacity pages are kept in memory. Once
 * the array is full, each new page pushes the oldest one out to a DiskPage temporary file from the
 * Cache. If that file cannot be created, the array doubles instead. output writes the disk part
 * before the in-memory pages, which preserves add order, and frees the disk stream even when
 * writing fails.
 */
package jet.export.rtf.imp;

import com.mirevo.resstore.OutOfSpaceException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import jet.export.rtf.api.DocPage;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.RTFDoc;
import jet.export.rtf.api.writer.DocPageWriter;
import jet.export.util.Cache;

public class RTFDocWriter implements RTFDoc{
	private String encoding; 	
	private GlobalDocWriter globalDoc; 
	/**
	 * Starting window size; it doubles only when a DiskPage cannot be created.
	 */
	private int capacity = 5; 	
	private DocPageWriter[] pages = new DocPageWriter[capacity]; 	
	private int pageCount = 0; 	
	private DiskPage diskPage;
	Cache cache;
	
	/**
	 * A single temporary file that receives every page evicted from the in-memory window, in
	 * eviction order, through DocPageWriter.output.
	 */
	class DiskPage{
		private BufferedOutputStream out;
		private File file;
		void write(BufferedOutputStream out)throws IOException {
			// Closing the stream first makes the file length include every buffered byte.
			free();
			if(file!=null){
				try{
					long len = file.length(); 
					if(len!=0){
						FileInputStream fis = new FileInputStream(file);
						try{
							int bufSize = len>5242880? 5242880 :(int)len;
							byte[] b = new byte[bufSize];
							long readed = fis.read(b);
							while(readed>0){
								out.write(b, 0, (int)readed);
								readed = fis.read(b);
							}
                            fis.close();
                            fis = null;
							b = null;								
						}
						finally{
							if(fis!=null){
								fis.close();
							}
						}
					}
				}
				finally{
					// The file is deleted even if copying throws.
					cache.delete(file);
				}
			}
		}
		void free() throws IOException{
	        if(out!=null){
	        	out.flush();
	        	out.close();
	            out=null;
	        }
		}
		DiskPage() throws IOException{
			File file = null;
            try{
                file = cache.getNextTemporaryFile();
            }catch(OutOfSpaceException pse){
                // Wrapping OutOfSpaceException in IOException lets the IOException handler in
                // addPage also cover a full cache.
                throw new IOException(pse);
            }			
			FileOutputStream fos = new FileOutputStream(file);
			out = new BufferedOutputStream(fos);
			this.file = file;
		}
		void addPage(DocPageWriter page) throws IOException{
			page.output(out);
		}
	}

	public RTFDocWriter(Cache cache, String encde) {
		// A null or blank encoding is rejected with a NullPointerException.
		if(null==encde||0==encde.trim().length()){
	    	throw new NullPointerException("The encde can not be null");
	   	}
		this.cache = cache; 
		encoding = encde;
		globalDoc = new GlobalDocWriter(encoding);
	}

	public GlobalDoc getGlobalDoc() {
		return globalDoc;
	}

	public void setAuthor(String author) {
		globalDoc.setAuthor(author);	
	}

	public void setCompany(String company) {
		globalDoc.setCompany(company);	
	}

	public void output(BufferedOutputStream writer) throws IOException {
		try{
			globalDoc.write(writer);
			if(diskPage!=null){
				diskPage.write(writer);
			}
			// Stops at the first empty slot, because slots fill from index 0 without gaps.
			for(int i=0;i<pages.length;i++){
				if(pages[i]==null){
					break;
				}
				pages[i].output(writer);
			}
			// Writes the closing brace of the document's outer RTF group.
			writer.write("}".getBytes());
			writer.flush();
		}
		finally{
			free();
		}
	}

	public void addPage(DocPage page) throws IOException{
		// Example with capacity 5: pages 1 to 5 fill the array. Page 6 writes page 1 to disk,
		// shifts pages 2 to 5 down one slot and stores page 6 last, and pageCount stays at 5.
		if(pageCount==capacity){ 
			if(diskPage==null){				
				try{ 
					diskPage = new DiskPage();
				}catch(IOException e){ 
					// Fallback that keeps every page in memory by doubling the array. The next
					// time the array fills, creating a DiskPage is tried again.
					DocPageWriter[] temp = new DocPageWriter[2*capacity];
					System.arraycopy(pages, 0, temp, 0, capacity);
					temp[pageCount] = (DocPageWriter)page;
					pages = temp; 
					capacity = 2*capacity;					 
					pageCount++;
 					return;
				}
			}
			diskPage.addPage(pages[0]);
			for(int i=1;i<capacity;i++){
				pages[i-1]=pages[i];
			}
			pages[capacity-1]=(DocPageWriter)page;
		}else{
			pages[pageCount]=(DocPageWriter)page;
			pageCount++;
		}
	}

    public void free() throws IOException{
    	if(diskPage!=null){
    		diskPage.free();
    		diskPage=null;
    	}
    }
    
    public void setPrintPageHeader(String header){
    	globalDoc.setPrintPageHeader(header);
    }
    
    public void setPrintPageFooter(String footer){
    	globalDoc.setPrintPageFooter(footer);
    }    
}

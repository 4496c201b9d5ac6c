package jet.export.excel.imp.xlsx;

import java.io.IOException;

import javax.xml.stream.XMLStreamException;

/**
 * This class represents a part in a {@link OPCPackage}. 
 */
abstract class Part {
	/**
	 * Set once at construction. Every part writes through this package.
	 */
	protected OPCPackage pack;
	/**
	 * Part only stores the written and freed flags. Nothing in this class checks them.
	 */
	private boolean written;
	private boolean freed;

	public Part(OPCPackage pack) {
		written = false;
		freed = false;
		this.pack = pack;
	}

	/**
	 * Returns the part's name. This may include extension and add number followed.
	 */
	abstract String getPartName();

	/**
	 * Returns the name which will be seen by other items in the zip file. 
	 * This may be different from part name.
	 */ 
	abstract String getZipItemName();

	/**
	 * Writes the part to the output.
	 * @throws IOException 
	 * @throws XMLStreamException 
	 * @throws XlsxDocumentException 
	 */
	abstract void write() throws IOException, XMLStreamException, XlsxDocumentException;

	abstract String getExtension();

	abstract String getContentType();


	/**
	 * Does nothing by default. Subclasses may override it to release held data.
	 */
	void free(){
		
	}
	
	/**
	 * Is the part has been freed	
	 */
	public boolean getIsFreed(){
		return freed;
	}
	
	/**
	 * Freed this part
	 */
	public void setIsFreed(boolean freed){
		this.freed = freed;
	}
	
	/**
	 * Is the part has been written to the output stream
	 */
	public boolean getIsWriten(){
		return written;
	}
	
	/**
	 * Marks whether this part has been written to the output stream
	 */
	public void setIsWriten(boolean written){
		this.written = written;
	}
	public OPCPackage getPack() {
		return pack;
	}
}

package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.util.Util;

/**
 * Hyperlinks of one worksheet. Each entry is an Object[]{Integer row, Short col, Link}, with a
 * 0-based row and column.
 */
class Links extends DumpableContainer{

	private URLs urls;
	

	public Links(TempFile tempFile, int maxCount, URLs urls) {
		super(tempFile, maxCount);
		this.urls = urls;
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "Xlsx API: The maximum count of links of every worksheet in memory is "+maxCount);
		}
	}

	/**
	 * The field order here (int row, short col, then the link's own bytes) must match load
	 * exactly, or later entries are read misaligned.
	 */
	protected void dump(DataOutputStream os, Object obj) throws IOException {
		Object [] objs = (Object[])obj;
		os.writeInt((Integer)objs[0]);
		os.writeShort((Short)objs[1]);
		Link link = (Link)objs[2];
		link.dump(os);
	}

	protected Object load(DataInputStream is) throws IOException {
		int row = is.readInt();
		short col = is.readShort();
		Link link = new Link();
		link.load(is);
		return new Object[]{row, col, link};
	}
	
	protected void write(XMLStreamWriter xmlsw, Object obj) throws XMLStreamException, IOException, XlsxDocumentException {
		Object [] objs = (Object[])obj;
		Link link = (Link)objs[2];
		// id stays null only for type 8, and that branch never reads it.
		String id = null;
		int type = link.getType();
		if(type != 8){//Don't need urls when this hyperlink was linked to a document
			//Add the location into the Urls table. If there is an existing equal location 
			//(when there are more than one hyperlinks with the same location) this method will 
			//just return the existing id which is already added to the container. This hyperlink 
			//shoud point to the same id.
			id = urls.add(link.getLinkStr(), true);
			if(id == null){
				//There is no hyperlink in the Urls associated with the given URL
				return;
			}
		}
		xmlsw.writeEmptyElement("hyperlink");
		// The row is stored 0-based, so 1 is added for the cell reference: row 4 is written as 5.
		xmlsw.writeAttribute("ref", 
				Util.colNumToStr((Short)objs[1])+(((Integer)objs[0])+1));
		// Type 8 writes its target inline as location. Every other type refers to the relationship
		// id obtained above.
		if(type == 8){
			xmlsw.writeAttribute("location", link.getLinkStr());
		}else{
			xmlsw.writeAttribute("r", OPCPackage.NS_URI_DOC_RELATIONSHIPS, "id", id);
		}
		if(link.getToolTip() != null){
			xmlsw.writeAttribute("tooltip", link.getToolTip());
		}
	}
	
	protected void writeHead(XMLStreamWriter xmlsw) throws XMLStreamException {
		xmlsw.writeStartElement("hyperlinks");
	}
	
	protected void writeTail(XMLStreamWriter xmlsw) throws XMLStreamException {
		xmlsw.writeEndElement();
	}

}

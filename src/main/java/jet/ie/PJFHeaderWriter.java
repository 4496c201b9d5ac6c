/*
 * Writes the header in the order the reader expects. Only the locale, encoding and time-zone bytes
 * depend on PJFVerNo; every other field is always written. The reader expects all of them only
 * from version 131093, which the default 264448 exceeds.
 */
package jet.ie;

import java.io.IOException;

import jet.datastream.DSTOC;
import jet.ie.io.PJFDataOutput;

public class PJFHeaderWriter extends PJFHeader{
	
	void write(PJFDataOutput pdo) throws IOException{
		pdo.write(PJFtag);
		pdo.writeInt(PJFVerNo);
		pdo.writeLong(UDTRevNo);
		pdo.writeInt(UDTVerNo);
		pdo.writeUTC(timeOfBuilt);
		pdo.writeUTC(timeOfDataFetch);
		pdo.writeBoolean(ie);
    	pdo.writeByte(transparent ? 1 : 0);
		pdo.writeInt(background);
		if (PJFVerNo > 131077) {
			pdo.write(strLocaleLanguage);
			pdo.write(strLocaleCountry);
			pdo.write(strEncodingName);
		}
		
		if (PJFVerNo > 131078) {
			pdo.write(strTimeZone);
		}		

		pdo.writeInt(excelBufSize);
    	pdo.writeUTF(rootLabel);
    	// A null toc is replaced by an empty DSTOC so that properties are still written in this
    	// slot.
    	toc = toc == null ? new DSTOC() : toc;
    	toc.writeProperties(pdo);
    	pdo.writeInt(rowsPerSheet);
    	
    	pdo.writeBoolean(bPreDefineCo);

		pdo.writeUTF(embFonts);
		pdo.writeUTF(colWidthList);
	}
	
	
}

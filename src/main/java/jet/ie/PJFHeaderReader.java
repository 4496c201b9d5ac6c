/*
 * Fills the inherited header fields from the stream in the writer's order. Each optional group is
 * read only when the version just read passes its threshold. Fields missing from older versions
 * keep their defaults.
 */
package jet.ie;

import java.io.IOException;

import jet.JRStopEngineException;
import jet.ie.io.PJFDataInput;

public class PJFHeaderReader extends PJFHeader{

    void read(PJFDataInput pdi) throws IOException, JRStopEngineException{

    	// A new 3-byte array is read into, so the shared PJF_TAG constant the field started with
    	// is not overwritten.
    	PJFtag = new byte[3];
    	pdi.read(PJFtag);

    	PJFVerNo = pdi.readInt();

    	UDTRevNo = pdi.readLong();
    	UDTVerNo = pdi.readInt();

    	timeOfBuilt = pdi.readUTC();
    	timeOfDataFetch = pdi.readUTC();

    	ie = pdi.readBoolean() ;
    	
    	// For example, version 131080 reads transparency, background, locale, encoding and time
    	// zone, but stops before excelBufSize, which needs a version above 131089.
    	if (PJFVerNo >= 12) {
    		transparent = pdi.readByte() == 0 ? false : true;
    		background = pdi.readInt();
    	}

    	if (PJFVerNo > 131077) {
    		pdi.read(strLocaleLanguage);
	    	pdi.read(strLocaleCountry);
	    	pdi.read(strEncodingName);
    	}
    		
    	if (PJFVerNo > 131078) {
    		pdi.read(strTimeZone);
    	}

    	if (PJFVerNo > 131089) {
    		excelBufSize = pdi.readInt();
    		rootLabel = pdi.readUTF();
    	}
    	
    	if (PJFVerNo >= 131092) {
    		toc.readProperties(pdi,null);
    		rowsPerSheet = pdi.readInt();
    		bPreDefineCo = pdi.readBoolean();
    	}
    		
    	if (PJFVerNo >= 131093) {
    		embFonts = pdi.readUTF();
            colWidthList = pdi.readUTF();
    	}
    }	

}

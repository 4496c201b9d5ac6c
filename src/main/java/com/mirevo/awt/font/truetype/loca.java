/*
 * Reads numGlyphs + 1 offsets into the glyph data so that glyph i spans offsets[i] to offsets[i +
 * 1]. maxp and head must be read first.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class  loca implements tag {
    
	long[] offsets;

	
	@Override
	final public void read( OpenTypeFont f, RandomInputable ra ) throws IOException {
		// 'loca' table tag
		ra.seek( ( (long[]) f.tableEntries.get( 1819239265 ) )[0] );
		offsets = new long[ f.omaxp.numGlyphs + 1  ];

		if ( f.ohead.indexToLocFormat == 0 ) {
			readShort( f, ra );
		} else {
			readLong( f, ra );
		}
		
	}

    public void readShort( OpenTypeFont f, RandomInputable ra ) throws IOException {
		for(int i=0;i<f.omaxp.numGlyphs+1;i++) {
			// The short format stores half offsets, so a stored 0x0100 becomes 512.
			offsets[i] = ((long)IOTool.readUSHORT( ra ))*2;
		}
		
    }

    public void readLong( OpenTypeFont f, RandomInputable ra ) throws IOException {
        for(int i=0;i<f.omaxp.numGlyphs+1;i++) {
            offsets[i] = IOTool.readULONG( ra );  
        }
    }

}

/*
 * Reads numberOfHMetrics pairs of advance width and left side bearing, so ohhea must already be
 * loaded. Glyphs beyond that count get no entry here.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class hmtx implements tag {

	int[] advanceWidth;
	int[] lsb;

	
	@Override
	final public void read( OpenTypeFont f, RandomInputable ra ) throws IOException { 

		// 'hmtx' table tag
		ra.seek( ( (long[]) f.tableEntries.get( 1752003704 ) )[0] ) ;

		advanceWidth = new int[ f.ohhea.numberOfHMetrics ];
		lsb = new int[ f.ohhea.numberOfHMetrics ];

		for ( int i = 0 ; i < advanceWidth.length ; i++ ) {

			advanceWidth[ i ] = IOTool.readFWORD( ra );
			lsb[ i ] = IOTool.readFWORD( ra );
		
		}

	}
}

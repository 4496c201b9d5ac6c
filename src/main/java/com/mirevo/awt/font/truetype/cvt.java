/*
 * Loads the control value table as signed 16-bit values. The entry's byte length l[1] is halved,
 * so 10 bytes give 5 values, and a length of zero leaves controls null.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class cvt implements tag {

	int[] controls;
	
	@Override
	final public void read( OpenTypeFont f, RandomInputable ra ) throws IOException {
	
		// 'cvt ' table tag
		long[] l = (long[]) f.tableEntries.get( 1668707360 );
	
		ra.seek( l[0] );
	
		int len = (int) ( l[1] / 2L );
		
		if ( len > 0 ) {
		
			controls = new int[ len ];
		
			for ( int i = 0 ; i < controls.length ; i++ ) {
				controls[i] = IOTool.readFWORD( ra );	
			}
			
		}
	}
}

/*
 * Copies the raw bytes of the font program table into instructions, starting at the entry's offset
 * l[0]. A length of zero leaves instructions null.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;


class fpgm implements tag {

	byte[] instructions; 

	
	@Override
	final public void read( OpenTypeFont f, RandomInputable ra ) throws IOException {
		
		// 'fpgm' table tag
		long[] l = (long[]) f.tableEntries.get( 1718642541 );

		ra.seek( l[0] );
		
		int len = (int) l[1];
		
		if ( len > 0 ) {
			
			instructions = new byte[ len ];

			for ( int i = 0 ; i < instructions.length ; i++ ) {
				instructions[i] = ra.readByte();
			}
		}	
	}
}

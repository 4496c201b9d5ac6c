/*
 * Reads selected head fields at fixed byte positions, so the skips and reads must stay in this
 * order. The two 16-byte skips pass the bytes before the flags and the bytes between unitsPerEm
 * and the bounding box. macStyle bit 0 sets bold and bit 1 sets italic.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;


class head implements tag {

	int	unitsPerEm;
	int flag; 
	boolean  bold;
	boolean  italic;
	int  lowestRecPPEM;
	short fontDirectionHint;
	short indexToLocFormat;
	short glyphDataFormat;


	int	xMin;
	int	yMin;
	int	xMax;
	int	yMax; 

	
	@Override
	final public void read( OpenTypeFont f, RandomInputable ra ) throws IOException {
		
		// 'head' table tag
		ra.seek( ( (long[]) f.tableEntries.get( 1751474532 ) )[0] );
		
		ra.skipBytes( 16 );
		flag = IOTool.readUSHORT( ra );

		unitsPerEm = IOTool.readUSHORT( ra );
		ra.skipBytes( 16 );

		xMin = IOTool.readSHORT( ra );
		yMin = IOTool.readSHORT( ra );
		xMax = IOTool.readSHORT( ra );
		yMax = IOTool.readSHORT( ra );

		int macStyle = IOTool.readUSHORT( ra );
		bold = ( ( macStyle & ( 0x0001 ) ) != 0 );
		italic = ( ( macStyle & ( 0x0002 ) ) != 0 );

		lowestRecPPEM =	IOTool.readUSHORT( ra );

		fontDirectionHint = IOTool.readSHORT( ra );
	
		indexToLocFormat = IOTool.readSHORT( ra );

		glyphDataFormat = IOTool.readSHORT( ra );

	}

}

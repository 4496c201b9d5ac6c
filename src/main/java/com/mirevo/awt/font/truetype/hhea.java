/*
 * Reads the horizontal header, or the vertical one when bvert is true, since both use this same
 * layout. It must run before hmtx, which sizes its arrays from numberOfHMetrics.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class hhea implements tag { 

	int 	Ascender;
	int	Descender;
	int   LineGap;

	int   advanceWidthMax;
	int	minLeftSideBearing;
	int	minRightSideBearing;
	int	xMaxExtent;

	short   caretSlopeRise;
	short   caretSlopeRun;
	short   metricDataFormat;
	int   numberOfHMetrics;

	boolean bvert = false;	


	@Override
	final public void read( OpenTypeFont f, RandomInputable ra ) throws IOException { 

		// 'vhea' or 'hhea' table tag
		ra.seek( ( bvert ? ( (long[]) f.tableEntries.get( 1986553185 ) ) : ( (long[]) f.tableEntries.get( 1751672161 ) ) )[0] );  

		// Skips the 4-byte version field.
		ra.skipBytes( 4 ); 

		Ascender = IOTool.readFWORD( ra );
		Descender = IOTool.readFWORD( ra );
		LineGap = IOTool.readFWORD( ra );

		advanceWidthMax = IOTool.readUSHORT( ra );
        
		minLeftSideBearing = IOTool.readFWORD( ra );

		minRightSideBearing = IOTool.readFWORD( ra );

		xMaxExtent = IOTool.readFWORD( ra );

		caretSlopeRise = IOTool.readSHORT( ra );

		caretSlopeRun = IOTool.readSHORT( ra ); 

		// The ten bytes between caretSlopeRun and metricDataFormat are not kept.
		ra.skipBytes( 10 );

		metricDataFormat = IOTool.readSHORT( ra );
	
		numberOfHMetrics = IOTool.readUSHORT( ra );

	}
}

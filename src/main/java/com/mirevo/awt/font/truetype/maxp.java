/*
 * Reads the maximum profile: the glyph count that sizes loca and the glyph array, followed by
 * limits stored as consecutive 16-bit values.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;


class maxp implements tag {

	int numGlyphs;
	
	int maxPoints;
	int maxContours;
	int maxCompositePoints;
	int maxCompositeContours;
	int maxZones;
	int maxTwilightPoints;
	int maxStorage;
	int maxFunctionDefs;
	int maxInstructionDefs;
	int maxStackElements;
	int maxSizeOfInstructions;
	int maxComponentElements;
	int maxComponentDepth;



	@Override
	final public void read( OpenTypeFont f, RandomInputable ra ) throws IOException {

		// 'maxp' table tag
		long l =( ( (long[]) f.tableEntries.get( 1835104368 ) )[0] ) + 4;

		ra.seek( l );

		numGlyphs = IOTool.readUSHORT( ra );

		// The remaining fields are read strictly in file order, so reordering these reads would
		// put values into the wrong fields.
		maxPoints = IOTool.readUSHORT( ra );
	
		maxContours = IOTool.readUSHORT( ra );

		maxCompositePoints = IOTool.readUSHORT( ra );

		maxCompositeContours = IOTool.readUSHORT( ra );

		maxZones = IOTool.readUSHORT( ra );

		maxTwilightPoints = IOTool.readUSHORT( ra );

		maxStorage = IOTool.readUSHORT( ra );

		maxFunctionDefs = IOTool.readUSHORT( ra );

		maxInstructionDefs = IOTool.readUSHORT( ra );

		maxStackElements = IOTool.readUSHORT( ra );

		maxSizeOfInstructions = IOTool.readUSHORT( ra );

		maxComponentElements = IOTool.readUSHORT( ra );

		maxComponentDepth = IOTool.readUSHORT( ra );

		
		
	}

}

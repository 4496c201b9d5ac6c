/*
 * Parses glyph outlines on demand: make only allocates numGlyphs empty slots, and readGlyf seeks
 * to one glyph through the loca offsets. A positive contour count is decoded into flag and
 * absolute coordinate arrays. Any other count is read as a list of comGlyf components.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Vector;

import jet.util.RandomInputable;

class glyf implements tag {		
	short numberOfContours;
	int   xMin;
	int   yMin;
	int   xMax;
	int	yMax;

	
	int[] endPtsOfContours;
	
	int instructionLength;
	byte[] instructions;

	byte[]	flags;

	short[]	xCoordinates;
	short[]	yCoordinates; 

    int pointCount;


	Vector		componentData;
    

	public static final glyf[] make( OpenTypeFont f, RandomInputable ra ) throws IOException 
	{ 
		// 'glyf' table tag
		long[] l = (long[]) f.tableEntries.get( 1735162214 );

        return new glyf[ f.omaxp.numGlyphs ];
	}

    public static final glyf readGlyf( OpenTypeFont f, int id, RandomInputable in ) throws IOException {

        glyf g = new glyf();
		// 'glyf' table tag
		long[] l = (long[]) f.tableEntries.get( 1735162214 );

        // If an id's next loca offset is not larger than its own, the id has no outline, and the
        // returned glyf keeps every field at zero or null.
        if( id >= 0 && id + 1 < f.oloca.offsets.length &&
            ( f.oloca.offsets[ id + 1 ] - f.oloca.offsets[ id ] ) > 0) {


            in.seek( l[0] + f.oloca.offsets[ id ] );

            g.read( f, in );

        }

        return g;

    }


	@Override
	final public void read( OpenTypeFont f, RandomInputable ra ) throws IOException {

		numberOfContours	= IOTool.readSHORT( ra );
        
		xMin				= IOTool.readSHORT( ra ); 
		yMin				= IOTool.readSHORT( ra ); 
		xMax				= IOTool.readSHORT( ra ); 
		yMax				= IOTool.readSHORT( ra );


		if ( numberOfContours > 0 ) {
	 
			endPtsOfContours = new int[ numberOfContours ];
	 
			for ( int i = 0 ; i < numberOfContours ; i++ ) {
				endPtsOfContours[ i ] = IOTool.readUSHORT( ra );
			}
	
			// End indices are 0-based, so endPtsOfContours {3, 7} gives 8 points.
			pointCount = ( endPtsOfContours[ numberOfContours - 1 ] ) + 1;

			instructionLength = IOTool.readUSHORT( ra );

			if ( instructionLength != 0 ) {
				instructions = new byte[ instructionLength ];
				ra.read( instructions );
			}

			xCoordinates = new short[ pointCount ];
			yCoordinates = new short[ pointCount ];
			flags        = new byte[  pointCount ];


			int numOfFlags = 0;
			int i = 0;

			while( numOfFlags < pointCount ) {
				byte flag = ra.readByte();
				flags[numOfFlags++] = flag;

				// Bit 3 means a count byte follows and the flag repeats that many extra times: a
				// count of 2 fills three slots, never past pointCount.
				if ( ( flag & ( 1 << 3 ) ) != 0 ) {
					i = IOTool.readUBYTE( ra );
					while( i-- > 0 && numOfFlags < pointCount ) {
						flags[numOfFlags++] = flag; 
					}
				}
			}			
			int currentPoint = 0;
			for ( i = 0 ; i < pointCount ; i++ ) {
				byte flag = flags[i];

				// Bit 1 marks a one-byte delta whose sign comes from bit 4. Without bit 1, a set
				// bit 4 repeats the previous x and a clear one reads a 16-bit delta. Deltas
				// accumulate into absolute positions.
				if ( ( flag & ( 1 << 1 ) ) != 0 ) {

					if ( ( flag & ( 1 << 4 ) ) != 0 ) {						
						currentPoint = currentPoint + IOTool.readUBYTE( ra );
					} else {
						currentPoint = currentPoint - IOTool.readUBYTE( ra );
					}

				} else {
					
					if ( ( flag & ( 1 << 4 ) ) == 0 ) {						
						currentPoint = currentPoint + IOTool.readUSHORT( ra );
					}
					
				}

				xCoordinates[i] = (short) currentPoint;
			}

			currentPoint = 0;

			for ( i = 0 ; i < pointCount ; i++ ) {

				byte flag = flags[i];

				// Same scheme as x, with bit 2 selecting the byte form and bit 5 giving the sign
				// or repeat.
				if ( ( flag & ( 1 << 2 ) ) != 0 ) {
					if ( ( flag & ( 1 << 5 ) ) != 0 ) {						
						currentPoint = currentPoint + IOTool.readUBYTE( ra );
					} else {
						currentPoint = currentPoint - IOTool.readUBYTE( ra );
					}

				} else {

					if ( ( flag & ( 1 << 5 ) ) == 0 ) {						
						currentPoint = currentPoint + IOTool.readUSHORT( ra );
					}
					
				}

				yCoordinates[i] = (short) currentPoint;
			}

		} else {
    
			componentData = new Vector( 5 );	

			int flags = 0;
			// Bit 5 of each component's flags announces another component, so reading stops after
			// the first record without it.
			do {
				flags = IOTool.readUSHORT( ra );
				comGlyf	cglyf = new comGlyf();
				cglyf.read( ra, flags );
			
				componentData.addElement( cglyf );

			} while ( ( flags & ( 1 << 5 ) ) != 0 );

		}
    }
}

/*
 * Holds one component of a composite glyph: the referenced glyph index, its offset and its 2x2
 * transform, read after glyf has read the flags. getX and getY apply the transform, add the offset
 * and multiply by scale. For example, xScale 1, xySkew 0, offsetX 10, x 5 and scale 0.5 give 7.5.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

class comGlyf {		

	int   flags;
    int   glyphIndex;

    float offsetX;
    float offsetY;

	
    float xScale;
    float yxSkew;
    float xySkew;
	float yScale;
                

    public float getX( float scale , float x , float y ) {
		return ( ( xScale * x ) + ( xySkew * y ) + offsetX ) * scale;
    }

    public float getY( float scale , float x , float y ) {
		return ( ( yxSkew * x ) + ( yScale * y ) + offsetY ) * scale;
    }

    public float getXScale() {
        return xScale;
    }

    public float getYScale() {
        return yScale;
    }


    public void read( RandomInputable ra, int flags_ ) throws IOException {

		this.flags = flags_;
        this.glyphIndex = IOTool.readUSHORT( ra );
        
		// When flag bit 0 is set, the arguments are 16-bit. When it is clear, bit 1 selects signed
		// bytes and its absence selects unsigned bytes.
		if ( ( flags & ( 1 << 0 ) ) != 0 && ( flags & ( 1 << 1 ) ) != 0 ) {

			offsetX = IOTool.readSHORT( ra );
			offsetY = IOTool.readSHORT( ra );
		}
		else if ( ( flags & ( 1 << 0 ) ) == 0 && ( flags & ( 1 << 1 ) ) != 0 ) { 

			offsetX = (float) ra.readByte();
			offsetY = (float) ra.readByte();

		}
		else if ( ( flags & ( 1 << 0 ) ) != 0 && ( flags & ( 1 << 1 ) ) == 0 ) {

			offsetX = (float) IOTool.readSHORT( ra );
			offsetY = (float) IOTool.readSHORT( ra );

		} else if ( (  ( flags & ( 1 << 0 ) ) == 0 ) && 
                    (  ( flags & ( 1 << 1 ) ) == 0 ) ) {
            offsetX = (float) IOTool.readUBYTE( ra );
            offsetY = (float) IOTool.readUBYTE( ra );
        }

		// Bit 7 is tested first, so a full matrix takes precedence over bits 6 and 3. The shorter
		// forms leave the skews at their default of 0.
		if ( ( flags & ( 1 << 7  ) ) != 0 ) {

            xScale  = IOTool.readF2DOT14( ra );
            yxSkew  = IOTool.readF2DOT14( ra );
            xySkew  = IOTool.readF2DOT14( ra );
            yScale  = IOTool.readF2DOT14( ra );

		} else if ( ( flags & ( 1 << 6 ) ) != 0 ) {

            xScale  = IOTool.readF2DOT14( ra );
            yScale  = IOTool.readF2DOT14( ra );

		} else if ( ( flags & ( 1 << 3  ) ) != 0 ) {
			
            yScale = xScale = IOTool.readF2DOT14( ra );
			
		} else {
			yScale = 1.0f;
			xScale = 1.0f;
		}
	
	}



}

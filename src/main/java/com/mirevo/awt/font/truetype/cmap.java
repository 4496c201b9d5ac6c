/*
 * Base type for subtables that map characters to glyph indices. make walks the encoding records of
 * the table at offset l[0] and builds one subtable per record, and each subclass answers
 * getGlyphIndex.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;

import jet.util.RandomInputable;

abstract class cmap implements tag {
	int platID;
	int platSpecID;
	int format;
	int length;
	int version;
    
	cmap(int platID,int platSpecID,int format,int length,int version)
	{
		this.platID=platID;
		this.platSpecID=platSpecID;
		this.format=format;
		this.length=length;
		this.version=version;
	}

	@Override
	final public void read( OpenTypeFont f, RandomInputable ra ) throws IOException {
		// Subtables are built only through make, which hands readExt the stream positioned just
		// after the format, length and version fields.
		throw new Error( "can not call this method.");
	}

	public abstract void readExt(RandomInputable ra) throws IOException;

    public abstract int getGlyphIndex(char gid);

	final public static cmap[] make( long[] l, RandomInputable ra ) throws IOException {

		ra.seek( l[0] + 2 );

		int  ntosb = IOTool.readUSHORT( ra );

		cmap[] cmaps   = new cmap[ ntosb ];
		cmap   object  = null;


		for ( int i = 0 ; i < ntosb ; i++ ) {

			// Encoding records are 8 bytes each and begin 4 bytes into the table, after the
			// version and count fields.
			ra.seek( l[0] + 2 + 2 + ( 8 * i ) );

			int platID     = IOTool.readUSHORT( ra );

			int platSpecID = IOTool.readUSHORT( ra );

			ra.seek( l[0] + IOTool.readULONG( ra ) );

			int format = IOTool.readUSHORT( ra );
			int length = IOTool.readUSHORT( ra );
			int version = IOTool.readUSHORT( ra );

			try {
			switch( format )
			{
				case 0:
					// Format 0 is accepted only with length 262. If decoding throws, that record's
					// entry is null.
					if ( length == 262 )
					{
						object = new Map_Format0( platID, platSpecID, format, length, version );
						object.readExt( ra );
					}
					break;
				case 2:
					object = new Map_Format2( platID, platSpecID, format, length, version );
					object.readExt( ra );
					break;
				case 4:
					object = new Map_Format4( platID, platSpecID, format, length, version );
					object.readExt( ra );
					break;
				case 6:
					object = new Map_Format6( platID, platSpecID, format, length, version );
					object.readExt( ra );
					break;

			}

			} catch (Throwable t) {
					object = null;
			}

			cmaps[i] = object;

		}

		return cmaps;

	}

}

/*
 * Reads the naming table's records and answers lookups by name ID. It prefers the platform derived
 * from os.name with the default locale's language, and falls back to Windows US English records.
 * isAsiaFont becomes true when any record carries one of the four listed language IDs.
 */
package com.mirevo.awt.font.truetype;

import java.io.IOException;
import java.util.Locale;

import jet.util.RandomInputable;

class name implements tag {

	int numOfRecords;
	NameRecord[] nameRecords;
	boolean isAsiaFont = false;
	
	@Override
	final public void read( OpenTypeFont f, RandomInputable ra ) throws IOException {


		// 'name' table tag
		long[] l = ( (long[]) f.tableEntries.get( 1851878757 ) );
		ra.seek( l[0] + 2 );	

		numOfRecords = IOTool.readUSHORT( ra );
	
		int stringOffset = IOTool.readUSHORT( ra );

		if (numOfRecords != 0) {
			nameRecords = new NameRecord[numOfRecords];
	
			for( int i=0; i<numOfRecords; ++i ) {
		
				// Each record is 12 bytes and follows the 6-byte header. Seeking once per record
				// means every read starts at its computed position, wherever NameRecord.read left
				// the stream.
				ra.seek( 	l[0] +
							2 + 2 + 2 +
							( ( 2 + 2 + 2 + 2 + 2 + 2 ) * i )
						);

				nameRecords[ i ] = new NameRecord();
				nameRecords[ i ].read( ra, l[0], stringOffset );
				if ( isAsiaLanguage( nameRecords[ i ].Language_ID ) )
					isAsiaFont = true;
			}
		}
	}

    public boolean isAsiaFont( )
    {
        return isAsiaFont;
    }
	
	private final boolean isAsiaLanguage( int language_id )
	{
		if ( language_id == 2052 || 
			language_id == 1028 ||
			language_id == 1041 ||
			language_id == 1042 )
			return true;
		else
			return false;

	}


    public String getPostName( )
    {
    	// PostScript name id
    	return getName(6);
    }
    
    public String getMapName(){
    	// font family name id
    	return getName(1);
    }

	/**
	 * Computed once, when the class loads, from the os.name system property.
	 */
	public static int curPlatID = OS2.getPlatform(System.getProperty("os.name"));

    public String getName( int name_id )
    {

		int laua = OS2.getEnglish(curPlatID);
    	String s = null;

    	s = findName( name_id, curPlatID, laua);
    	
    	laua = OS2.getLauguage( curPlatID, Locale.getDefault() ); 
    	s = findName( name_id, curPlatID, laua );
    	
	// When no record matches, the method returns the literal "Default" rather than null.
	if(s != null) {
            return s;
        } else {
            return "Default";
        }

    }

    private String findName( int name_id , int platform, int language )
    {
    	String s = null;
    	String d = null;
		// fallback: Windows platform, US English
		for( int i=0; i<numOfRecords; ++i )
		    if ( nameRecords[i] != null &&
		    	 nameRecords[i].Platform_ID == 3 &&
		    	 nameRecords[i].Language_ID == 0x409 &&
		         nameRecords[i].Name_ID     == name_id )
		    {
		    		d = nameRecords[i].name;
		    		break;
		    }

		// The first record matching platform, language and name ID wins over the US English
		// fallback. The result is null only when neither exists.
		for( int i=0; i<numOfRecords; ++i )
		    if ( nameRecords[i] != null &&
		         nameRecords[i].Platform_ID == platform &&
		         nameRecords[i].Language_ID == language &&
		         nameRecords[i].Name_ID     == name_id )
		    {
					s = nameRecords[i].name;
					break;
		    }
		if(s ==null){
			return d;
		}
		return s;
    }

    public String getBasePSName()
    {
    	return getPostName();
    }

}

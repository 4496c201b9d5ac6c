/*
 * Rescales RTF font-size control words in a string. convert scans the text for each "\fs" that is
 * followed by a number ending at a space, and rewrites that number as value*72/96. It may then
 * pass the buffer to convertFontSizes, which applies the same rewrite to the "\fs" words found
 * after each "\fldrslt10" marker. Both passes edit one shared StringBuffer in place and move a
 * cursor past each rewritten number.
 */
package jet.util;

import guitools.toolkit.Unit;

public class convertRTF
{
    private convertRTF( )
    {
    }

    public static String convert( String str )
    {
        Unit.getResolution( );
        StringBuffer buffer = new StringBuffer( str );
        boolean ready = false;
        int start = 0;
        int parent = 0;
        int size = 0;
        String fldinst = "\\fldinst10";
        String presult = "\\fldrslt10";
        String key = "\\fs";
        while ( !ready )
        {
            start = buffer.indexOf( key, parent );
            if ( start < 0 )
            {
                ready = true;
                break;
            }
            parent = buffer.indexOf( " ", start );
            if ( parent < 0 )
            {
                ready = true;
                break;
            }
            try
            {
                // The number runs from just after the three characters of "\fs" up to the next
                // space. A non-numeric run is skipped, and the cursor is already past it.
                size = new Integer( buffer.substring( start + 3, parent ) )
                        .intValue( );
            }
            catch ( java.lang.NumberFormatException ne )
            {
                continue;
            }
            if ( size <= 0 )
            {
                break;
            }
            // Integer division truncates, so 24 becomes 18 and 10 becomes 7.
            size = size * 72 / 96;
            buffer.replace( start + 3, parent, "" + size );
            // Resume just after the new digits so they are not scanned again.
            parent = start + 3 + ( "" + size ).length( );
        }
        // ready is true when the loop ran out of matches, so this second pass runs only when a
        // non-positive size ended the first loop.
        convertFontSizes( buffer.toString( ), key, presult, start, 0, size, buffer, ready );
        return buffer.toString( );
    }

    private static void convertFontSizes( String input, String key,
            String cruk, int start, int end, int size, StringBuffer buffer,
            boolean ready )
    {
        int parent = end;
        while ( !ready )
        {
            // Each iteration finds the next result marker, then the first "\fs" at or after it.
            end = buffer.indexOf( cruk, parent );
            if ( end < 0 )
                break;
            start = buffer.indexOf( key, end );
            if ( start < 0 )
                break;
            parent = buffer.indexOf( " ", start );
            try
            {
                size = new Integer( buffer.substring( start + 3, parent ) )
                        .intValue( );
            }
            catch ( java.lang.NumberFormatException jk )
            {
                continue;
            }
            if ( size <= 0 )
                break;
            size = size * 72 / 96;
            buffer.replace( start + 3, parent, "" + size );
            parent = start + 3 + ( "" + size ).length( );
        }
    }
}

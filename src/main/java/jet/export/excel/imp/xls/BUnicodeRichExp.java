/*
 * A rich Unicode string that also carries a list of formatting runs, each an int pair. After the
 * base string is written, the runs follow as pairs of 16-bit values. Runs come either from the
 * public constructor or from a DumpStream. They are saved back with writeIntList and compared pair
 * by pair in compareRun.
 */
package jet.export.excel.imp.xls;

import java.io.IOException;
import java.util.List;

public class BUnicodeRichExp
    extends BUnicodeRich
{
    private List runs;

    public BUnicodeRichExp( String s, List runs )
    {
        super( s );

        // A null or empty list leaves runs null, so getCrun reports 0 and output and dump add
        // nothing after the base string.
        if ( runs == null || runs.size( ) <= 0 )
        {
            return;
        }

        this.runs = runs;
    }

    BUnicodeRichExp( DumpStream in )
        throws IOException
    {
        super( in );

        runs = in.readIntList( );
    }

    int getCrun( )
    {
        return runs == null ? 0 : runs.size( );
    }

    public void output( ContinueWriteStream writer )
        throws IOException
    {
        super.output( writer );

        int crun = getCrun( );
        int[] run;

        for ( int i = 0; i < crun; i++ )
        {
            run = (int[]) runs.get( i );
            // Each run value is narrowed to 16 bits, so only its low two bytes reach the stream.
            writer.writeShort( (short) run[0] );
            writer.writeShort( (short) run[1] );
        }
        
    }

    void dump( DumpStream out )
    {
        int crun = getCrun( );

        super.dump( out );

        // With no runs, dump writes nothing after the base data; with runs it stores the whole
        // list.
        if ( crun == 0 )
        {
            return;
        }

        out.writeIntList( runs );

    }

    /**
     * Assumes other is a BUnicodeRichExp with at least as many runs, since it is cast and indexed
     * at this object's positions.
     */
    int compareRun( BUnicodeRich other )
    {
        if ( runs != null )
        {
            int res = 0;
            int[] idx1, idx2;
            BUnicodeRichExp o = (BUnicodeRichExp) other;

            for ( int i = 0; i < runs.size( ); i++ )
            {
                idx1 = (int[]) runs.get( i );
                idx2 = (int[]) o.runs.get( i );

                // The first pair that differs decides the result: other's first value minus this
                // one's, or the second values if the first are equal. For example, (3,1) against
                // (5,1) gives 2, and (3,1) against (3,4) gives 3. If every pair matches, the
                // result is 0.
                if ( idx1[0] != idx2[0] || idx1[1] != idx2[1] )
                {
                    res = idx2[0] - idx1[0];

                    if ( res == 0 )
                    {
                        res = idx2[1] - idx1[1];
                    }

                    break;
                }
            }

            return res;
        }
        else
        {
            return 0;
        }
    }
}

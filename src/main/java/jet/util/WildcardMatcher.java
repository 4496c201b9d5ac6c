/*
 * Filters file names against a list of wildcard patterns, in which '*' matches any run of
 * characters, including none, and '?' matches exactly one character. setNameFilter splits a
 * path-separator-delimited string into patterns. accept tests a name against them in order and
 * then applies the file/directory style flags, while matchWildcard does the matching itself by
 * backtracking. A default matcher ignores case and lists both files and directories.
 */
package jet.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;
import java.util.Vector;

public class WildcardMatcher implements FilenameFilter
{
    /**
     * Patterns are kept in the order added; setNameFilter appends, so calling it twice keeps the
     * earlier patterns as well.
     */
    private Vector   patterns      = new Vector( );
    private boolean  caseSensitive = false;
    /**
     * Style bit flags: a kind of entry is listed only when its bit is set in style, so a style of
     * 0 rejects every name.
     */
    public final static int ListFile      = 0x02;
    public final static int ListDir       = 0x04;
    private int      style         = ( ListFile | ListDir );


    public WildcardMatcher( )
    {
    }

    public WildcardMatcher( String filter, boolean caseSensitive, int style )
    {
        setNameFilter( filter );
        setCaseSensitive( caseSensitive );
        setStyle( style );
    }

    public WildcardMatcher( String filter, boolean caseSensitive )
    {
        this( filter, caseSensitive, ( ListFile | ListDir ) );
    }

    /**
     * Returns true at the first pattern that matches, unless style excludes that kind of entry.
     * The file system is consulted only after a match, and an empty pattern list rejects every
     * name.
     */
    public boolean accept( File dir, String name )
    {
        for ( int i = 0 ; i < patterns.size( ) ; i++ )
        {
            if ( matchWildcard( name, (String) patterns.elementAt( i ),
                    !caseSensitive ) )
            {
                if ( ( style & ListDir ) == 0 )
                    if ( new File( dir, name ).isDirectory( ) )
                        return false;
                if ( ( style & ListFile ) == 0 )
                    if ( !new File( dir, name ).isDirectory( ) )
                        return false;
                return true;
            }
        }
        return false;
    }

    public void setNameFilter( String filter )
    {
        // With ':' as separator, "*.java:*.txt" yields the patterns *.java and *.txt;
        // StringTokenizer never returns the empty pieces between adjacent separators.
        String ps = System.getProperty( "path.separator" );
        StringTokenizer st = new StringTokenizer( filter, ps );
        while ( st.hasMoreTokens( ) )
        {
            String token = st.nextToken( );
            if ( !token.equals( "" ) )
                patterns.addElement( token );
        }
    }

    public String getNameFilter( )
    {
        // Joins the patterns with the same separator, so feeding the result back to setNameFilter
        // rebuilds the same list.
        String ps = System.getProperty( "path.separator" );
        String str = "";
        for ( int i = 0 ; i < patterns.size( ) ; i++ )
        {
            if ( i != 0 )
                str += ps;
            str += (String) patterns.elementAt( i );
        }
        return str;
    }

    public void setStyle( int style )
    {
        this.style = style;
    }

    public void setCaseSensitive( boolean caseSens )
    {
        caseSensitive = caseSens;
    }

    public boolean isCaseSensitive( )
    {
        return caseSensitive;
    }


    /**
     * Walks candidate and pattern together. Each '*' records where its match currently ends in the
     * candidate and the pattern position after it; on a mismatch the latest '*' swallows one more
     * character and matching resumes from there. For "a*c" against "abc": 'a' matches, '*' records
     * (s=1, p=2), 'c' fails on 'b', backtracking retries with s=2, 'c' matches and the candidate
     * is used up, so the result is true.
     */
    public static boolean matchWildcard( String cand, String pattern,
            boolean ignoreCase )
    {
        int patternLength = pattern.length( );
        int candLength = cand.length( );
        IntStack depth = null, positions = null;
        char ch;
        int s = 0, p = 0;

        // Upper-casing both strings makes the comparison ignore case without changing the matching
        // loop.
        if ( ignoreCase )
        {
            cand = cand.toUpperCase( );
            pattern = pattern.toUpperCase( );
        }
        while ( true )
        {
            // Once the candidate is used up, only '*' can still match the empty rest, so any other
            // remaining pattern character fails.
            if ( s == candLength )
            {
                for ( int i = p ; i < patternLength ; i++ )
                    if ( pattern.charAt( i ) != '*' )
                        return false;
                return true;
            }
            if ( p < patternLength )
            {
                ch = pattern.charAt( p );
                if ( ch == '*' )
                {
                    // A run of stars collapses into one, and a trailing star matches whatever
                    // remains of the candidate.
                    do
                    {
                        p++;
                    }
                    while ( p < patternLength && pattern.charAt( p ) == '*' );
                    if ( p == patternLength )
                        return true;
                    // The stacks are created lazily, so patterns without '*' never allocate them;
                    // each open '*' has one entry in each stack.
                    if ( depth == null )
                    {
                        depth = new IntStack( );
                        positions = new IntStack( );
                    }
                    depth.push( s );
                    positions.push( p );
                    continue;
                }
                if ( ch == cand.charAt( s ) || ch == '?' )
                {
                    p++;
                    s++;
                    continue;
                }
            }
            // backtrack: let the last '*' swallow one more character
            while ( true )
            {
                // With no '*' left to extend, the mismatch is final.
                if ( depth == null || depth.size( ) == 0 )
                    return false;
                p = positions.peek( );
                s = depth.pop( );
                s++;
                // When the latest '*' would run past the candidate end it is dropped from both
                // stacks, and the '*' before it is extended instead.
                if ( s < candLength )
                {
                    depth.push( s );
                    break;
                }
                positions.pop( );
            }
        }
    }

    /**
     * True when the name holds no '*', '?' or path separator, so as a filter it would be a single
     * pattern without wildcards.
     */
    public static boolean isSimpleFileName( String name )
    {
        if ( name.indexOf( "*" ) == -1 && name.indexOf( "?" ) == -1
                && name.indexOf( System.getProperty( "path.separator" ) ) == -1 )
            return true;
        return false;
    }

}

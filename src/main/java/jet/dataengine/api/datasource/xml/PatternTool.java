/*
 * Checks a date/time format pattern against the letters allowed for an expected type code.
 * isValidPattern accepts only sdsType 1 and passes the pattern to checkPattern, which picks one of
 * three letter sets by type code and calls checkFormat. checkFormat walks the pattern once,
 * skipping quoted text and non-letters, and rejects any unquoted letter outside the chosen set or
 * an unclosed quote.
 */
package jet.dataengine.api.datasource.xml;

public final class PatternTool
{

    //for local use
    private static final int FIRST_CODE = 0x64;
    private static final int SECOND_CODE = 0x65;

    /**
     * Any sdsType other than 1 returns false, after failing an assertion when assertions are
     * enabled.
     */
    public static final boolean isValidPattern(String pattern, int sdsType,
            int expectedSqlType)
    {
        if (sdsType == 1)
        {
            return checkPattern(pattern, expectedSqlType);
        }
        else
        {
            assert false;
            return false;
        }

    }
    private static final boolean checkPattern(String s, int i)
    {
        String s1 = "GyMwWDdFE";
        String s2 = "aHkKhmsSzZ";
        String s3 = "GyMdkHmsSEDFwWahKzZ";
        // Codes 91, 92 and 93 select s1, s2 and s3 in that order; any other code skips the check
        // and returns true. For example, with code 91 the pattern yyyy-MM-dd passes, while
        // yyyy-MM-dd HH fails because H is not in s1.
        switch(i)
        {

        case 91: // '['
            return checkFormat(s, s1);

        case 92: // '\\'
            return checkFormat(s, s2);

        case 93: // ']'
            return checkFormat(s, s3);
        }
        return true;
    }
    private static boolean checkFormat(String s, String s1)
    {
        int i = s.length();
        boolean flag = false;
        StringBuffer stringbuffer = new StringBuffer(2 * i);
        StringBuffer stringbuffer1 = null;
        int j = 0;
        int k = -1;
        for(int l = 0; l < i; l++)
        {

            char c = s.charAt(l);
            // A doubled quote stands for one literal quote, inside or outside a quoted section; a
            // lone quote opens a section when none is open and otherwise closes it.
            if(c == '\'')
            {
                if(l + 1 < i && s.charAt(l + 1) == '\'')
                {
                    c = s.charAt(++l);
                    if(j != 0)
                    {
                        k = -1;
                        j = 0;
                    }
                    if(flag)
                        stringbuffer1.append(c);
                    else
                        stringbuffer.append((char)(FIRST_CODE << 8 | (int)c));
                    continue;
                }
                if(!flag)
                {
                    if(j != 0)
                    {
                        k = -1;
                        j = 0;
                    }
                    if(stringbuffer1 == null)
                        stringbuffer1 = new StringBuffer(i);
                    else
                        stringbuffer1.setLength(0);
                    flag = true;
                    continue;
                }
                if(stringbuffer1.length() == 1)
                {
                    char c1 = stringbuffer1.charAt(0);
                    if(c1 < '\200')
                    {
                        stringbuffer.append((char)(FIRST_CODE << 8 | (int)c1));
                    }
                    else
                    {
                        stringbuffer.append((char)(SECOND_CODE << 8 | 1));
                        stringbuffer.append(c1);
                    }
                }
                else
                {
                    stringbuffer.append(stringbuffer1);
                }
                flag = false;
                continue;
            }
            // Text inside a quoted section is collected and never checked against the letter set.
            if(flag)
            {
                stringbuffer1.append(c);
                continue;
            }
            // Only unquoted ASCII letters are validated; indexOf gives -1 for a letter absent from
            // the allowed set, which rejects the whole pattern.
            if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
            {
                int i1 = s1.indexOf(c);
                if(i1 == -1)
                    return false;
                if(k == -1 || k == i1)
                {
                    k = i1;
                    j++;
                    continue;
                }
                k = i1;
                j = 1;
            }
            else
            {
                if(j != 0)
                {
                    k = -1;
                    j = 0;
                }
                // A run of characters at or above 128 is consumed up to the next quote or ASCII
                // letter; l-- leaves l on that stopper so the loop increment does not skip it.
                if(c >= '\200')
                {
                    int j1;
                    for(j1 = l + 1; j1 < i; j1++)
                    {
                        char c2 = s.charAt(j1);
                        if(c2 == '\'' || (c2 >= 'a' && c2 <= 'z') || (c2 >= 'A' && c2 <= 'Z'))
                            break;
                    }

                    stringbuffer.append((char)(SECOND_CODE << 8 | j1 - l));
                    for(; l < j1; l++)
                        stringbuffer.append(s.charAt(l));

                    l--;
                }
                else
                {
                    stringbuffer.append((char)(FIRST_CODE << 8 | (int)c));
                }
            }
        }

        // A quote opened but never closed, as in yyyy 'at, makes the pattern invalid; otherwise
        // the result is true.
        if(flag)
            return false;
        int k1 = stringbuffer.length();
        char ac[] = new char[k1];
        stringbuffer.getChars(0, k1, ac, 0);
        return true;
    }
}

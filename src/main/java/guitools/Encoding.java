/*
 * Gives the name of the running JVM's default charset, the one text readers and writers use when
 * no encoding is named.
 */
package guitools;

import java.nio.charset.Charset;

/**
 * The character encoding of the platform, used for text that was written without a named
 * encoding.
 */
public class Encoding {

    /**
     * @return the name of the default charset of the running JVM, e.g. "UTF-8"
     */
    public static String getEncoding() {
        return Charset.defaultCharset().name();
    }
}

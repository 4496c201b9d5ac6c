/*
 * TextObj subclass that adds no fields or methods of its own.
 */
package jet.textobj;

public class DocObj extends TextObj {
}

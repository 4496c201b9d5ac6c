/*
 * Declares a package-private ClassLoader subclass that adds nothing to the behaviour it inherits.
 */
package jet.export.excel;

class ClassLoad extends ClassLoader {
}

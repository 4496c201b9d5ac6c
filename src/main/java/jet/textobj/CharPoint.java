/*
 * Declares an empty package-private class with no fields or methods.
 */
package jet.textobj;


class CharPoint {
}

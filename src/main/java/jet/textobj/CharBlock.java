/*
 * Declares a TextObj subclass with no members of its own.
 */
package jet.textobj;


class CharBlock extends TextObj {
}

/*
 * Package-private contract for objects whose state can be reset through clear.
 */
package jet.export.rtf.api;

interface BaseObj {

    void clear();

}

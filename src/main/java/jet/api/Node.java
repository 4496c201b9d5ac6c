/*
 * Keeps two package-visible fields, set by the constructor and read in place by other classes of
 * jet.api.
 */
package jet.api;

/**
 * An entry of the walk of API.getHandles over the handle tree: a handle and how many levels may
 * still be walked below it.
 */
class Node {
    String name;
    int deepth;

    Node(String name, int deepth) {
	this.name = name;
	this.deepth = deepth;
    }
}

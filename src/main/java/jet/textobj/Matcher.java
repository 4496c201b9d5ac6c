/*
 * Package-private class that declares no fields or methods.
 */
package jet.textobj;

class Matcher {
}

/*
 * Maps the inherited empty() and getSize() onto isEmpty() and size(); both are final, so
 * subclasses keep them.
 */
package jet.util;

/**
 * The int stack of guitools.toolkit under the name the engine uses, with isEmpty() and size() in
 * the form of java.util.Stack.
 */
public class IntStack extends guitools.toolkit.IntStack {

	public final boolean isEmpty() {
		return empty();
	}

	public final int size() {
		return getSize();
	}
}

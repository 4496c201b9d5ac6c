/*
 * Abstract subclass of Symbol that declares no members of its own.
 */
package jet.formula.syntaxtree;

public abstract class TerminalSymbol extends Symbol
{

}

package jet.formula.syntaxtree;

/**
 * Symbol class representing a construct having further integral structure
 */
public abstract class NonterminalSymbol extends Symbol {

}

package jet.reportLogic.builder;

/**
  action builder for pivoting components
*/
public abstract class PivotingActionBuilder extends EditingActionBuilder 
{

}

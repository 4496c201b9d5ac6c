/*
 * Represents a report-level formula whose expression, generated mapping name, user-facing name and
 * anonymous flag are stored as property controls on a container node. Constructing a named formula
 * also attaches a JetRptUFormula child keyed by the mapping name, and modify swaps that child for
 * a new one under the same mapping name. Creation, modify and rename raise a grammar-check flag
 * that the formula compiler reads and clears once parsing yields formula info. getFormulaContainer
 * walks up to the enclosing measure set to find the database the formula runs against.
 */
package jet.report.formula;

import java.util.HashMap;
import java.util.UUID;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.formula.FormulaContainer;
import jet.report.JetRptContainer;
import jet.report.conditionalFormatting.JetRptUFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

public abstract class JetRptAbstractFormula extends JetRptContainer
{

   private JetString formulaExpression = null;
   private JetString mappingName = null;
   private JetString nameValue = null;
   private JetBoolean anonymous=null;

   public static String ReportFmlDim="$$";

   public JetRptAbstractFormula()
   {
      formulaExpression = new JetString(this, "FormulaExpression");
      mappingName = new JetString(this, "MappingName");
      nameValue=new JetString(this,"Name");
      anonymous=new JetBoolean(this,"IsAnonymous",false);
      anonymous.enableAllChangeBys(false);
   }

   protected JetRptAbstractFormula(String name, String expression, String formulaBody)
   {
       this(false,name,expression,formulaBody);
   }
   protected JetRptAbstractFormula(boolean anonymous,String name, String expression, String formulaBody)
   {

      formulaExpression = new JetString(this, "FormulaExpression", expression);

      // Builds the mapping name from the subclass prefix, a random UUID with dashes turned into
      // underscores, the $$ separator and the given name, so two formulas with the same name still
      // get different mapping names.
      String mappingName = this.getMappingNamePrefix() + (UUID.randomUUID()).toString().replace('-', '_')+ReportFmlDim+name;

      this.mappingName = new JetString(this, "MappingName", mappingName);

      this.anonymous=new JetBoolean(this,"IsAnonymous",anonymous);
      // Anonymous formulas expose the generated mapping name as both name and display name instead
      // of the caller's name.
      if(anonymous){
          nameValue= new JetString(this, "Name",mappingName);
          this.setDisplayName(mappingName);
      }
      else{
          nameValue= new JetString(this, "Name",name);
          this.setDisplayName(name);
      }
      // The child formula is keyed by the mapping name, not the display name, so rename leaves it
      // untouched.
      JetRptUFormula formula = new JetRptUFormula(this.mappingName.get(), "", formulaBody);

      ObjectLogicFactory.getBasicComponentLogic().add(this, formula);
      needCheckGrammar = true;
   }

   abstract protected String getMappingNamePrefix();

   public String getDisplayName()
   {
      return super.getDisplayName();
   }

   public String getName()
   {
      return nameValue.get();
   }

   public String getMappingName()
   {
      return mappingName.get();
   }

   public String getFormulaExpression()
   {
      return formulaExpression.get();
   }
   public boolean isAnonymousFormula(){
       return anonymous.booleanValue();
   }
   /**
    * Replaces the body by removing the current child formula and adding a new one under the same
    * mapping name; the expression is stored separately from the body.
    */
   public void modify(String formulaExpression, String body)
   {
      this.getJetUFormula().setExpression(body);
      JetUFormula jetUFormula = this.getJetUFormula();
      if (jetUFormula != null)
      {
         ObjectLogicFactory.getBasicComponentLogic().remove(jetUFormula);
      }

      JetRptUFormula formula = new JetRptUFormula(mappingName.get(), "", body);
      ObjectLogicFactory.getBasicComponentLogic().add(this, formula);

      this.formulaExpression.set(formulaExpression);
      needCheckGrammar = true;
   }

   public void rename(String name){
       this.nameValue.set(name);
       this.setDisplayName(name);
       needCheckGrammar = true;
   }

   /**
    * Volatile so a change made on one thread is seen by a compiling thread; set true by
    * construction, modify and rename, cleared by the compiler once parsing yields formula info.
    */
   private volatile boolean needCheckGrammar = false;

   public boolean needCheckGrammarOnCompile()
   {
      return needCheckGrammar;
   }

   public void needCheckGrammarOnCompile(boolean needCheck)
   {
      this.needCheckGrammar = needCheck;
   }

   private static HashMap indecialMapCache = null;

   public HashMap getIndecialMap()
   {
      // Built once with double-checked locking on the class and then reused. The four own
      // properties follow the parent's indices: with a 10-entry parent map, MappingName gets 10,
      // FormulaExpression 11, Name 12 and IsAnonymous 13.
      if (indecialMapCache == null)
      {
         synchronized (getClass())
         {
            if (indecialMapCache == null)
            {
               HashMap map = new HashMap();
               HashMap superMap = super.getIndecialMap();

               map.putAll(superMap);
               int ind = superMap.size();
               map.put("MappingName", ind++);
               map.put("FormulaExpression", ind++);
               map.put("Name", ind++);
               map.put("IsAnonymous",ind++);

               indecialMapCache = map;
            }
         }
      }

      return indecialMapCache;
   }

   public boolean canBeBrowse()
   {
      return false;
   }

   public JetUFormula getJetUFormula()
   {
      // Expects the first child to be the formula object added by the constructor or modify.
      return (JetUFormula) this.getChildren().get(0);
   }

   public FormulaContainer getFormulaContainer(){
       // Returns null when there is no measure set ancestor or it has no current universe;
       // otherwise the database named by the set's data source.
       JetRptFlyFormulaMeasureSet  measureSet= (JetRptFlyFormulaMeasureSet)ObjectLogicFactory.getBasicComponentLogic().getAncestorComponentByClass(this,JetRptFlyFormulaMeasureSet.class);
       if(measureSet!=null){
          JetUUniverse universe=measureSet.getCurrentUniverse();
          if(universe!=null)
              return universe.getDatabase(measureSet.getDatasourceName());
       }
       return null;
   }
}

/*
 * Turns a cross-table model into the per-cell calculation plan for a crosstab: header definitions
 * for rows and columns, one aggregator per (row depth, column depth) cell, and a grid of special
 * aggregation entries. The constructor does all the work in a fixed order. It builds the headers
 * and gathers the aggregations their formulas need. It then walks each cell's cross-table,
 * on-the-fly and conditional-format formulas to pull in the aggregations and formulas they
 * reference, possibly in other cells. Next it groups formulas by name, and last it builds the
 * aggregators and special entries. A per-cell slot counter is threaded through the helper methods
 * so that every added aggregation or formula gets the next free slot after the predefined ones.
 * The flags and counts set along the way are read back through the getters.
 */
package jet.crosstab.studio;

import com.mirevo.util.JRLog;

import java.util.Iterator;
import java.util.Stack;
import java.util.Vector;

import jet.crosstab.CTCrossTabDef;
import jet.crosstab.CTSpecialAgg;
import jet.crosstab.JCTAggregater;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AggSpecFldInfo;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.query.CTAggregationKey;
import jet.dataengine.api.query.CTFormula;
import jet.dataengine.api.query.CrossTableModel;
import jet.dataengine.api.query.HeaderLevel;
import jet.dataengine.util.CMTools;
import jet.dataengine.util.DSLog;
import jet.formula.AggDesc;
import jet.formula.Aggregation;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.application.cm.MeasureExpression;
import jet.util.HashVector;
import jet.util.IntVector;

public class StudioCTDef
  implements CTCrossTabDef
{
  /**
   * Logger named after the runtime class; the constructor's debug dump and logDebugInfo write
   * through it.
   */
  private DSLog log = DSLog.getDSLog(getClass().getName());

  /**
   * One header definition per row level, built by buildHdrs; stays null only when the model's row
   * level vector is null.
   */
  private StudioCTHdr[] rowDefs = null;
  private StudioCTHdr[] colDefs = null;
  /**
   * Number of predefined aggregation slots per cell, taken from the model. Slots 0 to
   * maxAggDefsLength - 1 are predefined, and anything appended during construction gets a higher
   * slot; addFormulaUnique relies on this boundary.
   */
  private int maxAggDefsLength = -1;

  /**
   * Set once any built aggregator holds an aggregation array whose first element reports itself as
   * a running total.
   */
  private boolean needCalRunningTotal = false;
  /**
   * needCalCTF turns on when any cell has cross-table formulas; cntCTF is the largest grouped list
   * size, null padding included, over the cells that got an aggregator. The next two lines follow
   * the same pattern for on-the-fly and conditional-format formulas.
   */
  private boolean needCalCTF = false; private int cntCTF = 0;
  private boolean needCalFML = false; private int cntFML = 0;
  private boolean needCalCFF = false; private int cntCFF = 0;
  /**
   * Turned on by buildHdrs when any row or column level carries its own cross-table formulas.
   */
  private boolean needCalHdrCTF = false;
  /**
   * Turned on when any special aggregation info has a show index of 0 or more, because the running
   * maximum starts at -1.
   */
  private boolean needCalSpFuc = false;

  /**
   * Indexed [x depth][y depth][show index]; stays null when the model has no special aggregation
   * infos.
   */
  private CTSpecialAgg[][][] aggSpecFields = (CTSpecialAgg[][][])null;

  /**
   * Indexed [row depth][column depth]; an entry stays null when its cell has neither a normal
   * aggregation nor any formula.
   */
  private JCTAggregater[][] aggregaters = (JCTAggregater[][])null;

  /**
   * rowNum and colNum must match the dimensions of the cell model's arrays, because every cell
   * vector is read as [i][j] and its elements are iterated without null checks. The aggregation
   * vectors returned by the cell model are appended to in place, while the formula arrays have
   * their cell entries replaced with rebuilt vectors.
   */
  public StudioCTDef(CrossTableModel model, int rowNum, int colNum)
  {
    if ((this.log.isDebugEnabled()) || (this.log.isDebugAll())) {
      this.log.debug("CT Debug Info: CrossTableModel");
      model.debugInfo();
    }

    // Stored before any formula is merged, because addFormulaUnique compares slots against it.
    this.maxAggDefsLength = model.getMaxAggDefsLength();
    if (this.log.isDebugEnabled()) {
      this.log.debug("CT Debug Info: Max Agg Def Length = " + this.maxAggDefsLength);
    }

    // Shared by the row and column calls, so it ends up holding the aggregation keys of every
    // header formula on both axes; each cell receives them later.
    Vector aggKeys = new Vector();
    this.rowDefs = buildHdrs(aggKeys, model.getRow(), model.getAllCTFormulas());
    this.colDefs = buildHdrs(aggKeys, model.getColumn(), model.getAllCTFormulas());

    Vector[][] aggregations = model.getCellModel().getAggregations();
    Vector[][] cTFormulas = model.getCellModel().getCrossTableFormulas();
    Vector[][] flyFormulas = model.getCellModel().getFlyFormulas();
    Vector[][] cFFormulas = model.getCellModel().getConditionFormatFormulas();
    Vector aggSpecFldInfos = model.getAggSpecFldInfos();

    // Highest show index among the special aggregation infos. It is the floor for each cell's
    // maximum, so aggNums covers the special slots as well.
    int maxShowIndex = -1;
    for (Iterator i = aggSpecFldInfos.iterator(); i.hasNext(); ) {
      AggSpecFldInfo info = (AggSpecFldInfo)i.next();
      if (info.getShowIndex() > maxShowIndex) {
        maxShowIndex = info.getShowIndex();
        this.needCalSpFuc = true;
      }
    }

    // maxShowIndexs holds each cell's last used slot and is advanced by every helper that appends
    // an item; aggNums keeps the slot count known before any expansion, which is what
    // JCTAggregater later receives.
    int[][] maxShowIndexs = new int[rowNum][colNum];
    int[][] aggNums = new int[rowNum][colNum];
    for (int i = 0; i < rowNum; i++)
    {
      for (int j = 0; j < colNum; j++)
      {
        // For example, if a cell's largest show index over its aggregations and formulas is 3 and
        // no special info is higher, aggNums becomes 4.
        maxShowIndexs[i][j] = findMaxShowIndex(aggregations[i][j], cTFormulas[i][j], flyFormulas[i][j], cFFormulas[i][j], maxShowIndex);
                aggNums[i][j] = maxShowIndexs[i][j] + 1;
        // The counter then restarts at the last predefined slot, so appended items land after the
        // predefined ones: with maxAggDefsLength 5, the first appended item takes slot 5.
        maxShowIndexs[i][j] = (this.maxAggDefsLength - 1);
      }
    }

    // Second pass: for each cell and each formula kind, resolve referenced measures, expand
    // formula dependencies and give every new item a slot in the cell it belongs to.
    for (int i = 0; i < rowNum; i++) {
      for (int j = 0; j < colNum; j++)
      {
        if ((cTFormulas[i][j] != null) && (cTFormulas[i][j].size() > 0)) {
          this.needCalCTF = true;

          // The two stacks are pushed and popped in step, pairing each measure expression with the
          // formula that referenced it, so that dynamic names resolve against the referring
          // formula. Cross-table formula references push their own expressions, so reference
          // chains are followed until the stacks are empty.
          Stack formulaList = new Stack();
          Stack stackFormulas = new Stack();
          for (Iterator it = cTFormulas[i][j].iterator(); it.hasNext(); ) {
            CTFormula formula = (CTFormula)it.next();
            for (Iterator itj = formula.getFormula().formulainfo.refMeasureExpression.iterator(); itj.hasNext(); ) {
              MeasureExpression measExpr = (MeasureExpression)itj.next();
              formulaList.add(measExpr);
              stackFormulas.add(formula.getFormula());
            }

          }

          while (!formulaList.empty()) {
            MeasureExpression measExpr = (MeasureExpression)formulaList.pop();
            JetRptFormula formula = (JetRptFormula)stackFormulas.pop();
            // This default is never used when the coordinator call fails, because the catch logs
            // the message and moves on to the next expression with continue.
            int[] positionTmp = { 0, 0 };
            try {
              // The target cell comes from the current cell plus the expression's dimension
              // collection, so the counter and vectors updated below may belong to a cell other
              // than [i][j].
              positionTmp = CMTools.getCellCoordinator(new int[] { i, j }, measExpr.getDimensionCollection(), model);
            } catch (DSException e) {
              if (JRLog.isError(2)) {
                JRLog.error(2, e.getMessage());
              }
              continue;
            }

            // Type 0 is a plain aggregation added to the target cell's aggregation list. Type 1
            // resolves an on-the-fly formula by name and adds it, its referenced formulas and its
            // aggregations to the target cell. Type 2 adds a cross-table formula to the target
            // cell and queues that formula's own measure expressions.
            switch (measExpr.getMeasureType())
            {
            case 0:
              // addAggIndex returns the counter unchanged when the same function type and base
              // column already exist, and returns it plus one when it appends a new key.
              maxShowIndexs[positionTmp[0]][positionTmp[1]] =
                addAggIndex(measExpr.getAggregation()
                .getAggDesc().aggCode, 
                measExpr.getAggregation()
                .getAggDesc().fieldname, 
                aggregations[positionTmp[0]][positionTmp[1]], 
                maxShowIndexs[positionTmp[0]][positionTmp[1]]);
              break;
            case 1:
              // The referring formula may map the measure name to a dynamic name; when it does
              // not, the plain measure name is looked up.
              String dynName = formula.getDynamicName(1, measExpr.getMeasureName());

              if (dynName == null) {
                dynName = measExpr.getMeasureName();
              }

              JetRptFormula flyFormula = (JetRptFormula)model.getAllFormulas().get(dynName);

              // The slot is consumed before addFormulaUnique runs, so it stays used even when the
              // formula turns out to be a duplicate and is not added.
              maxShowIndexs[positionTmp[0]][positionTmp[1]] += 1;
              addFormulaUnique(new CTFormula(flyFormula, 
                maxShowIndexs[positionTmp[0]][positionTmp[1]]), 
                flyFormulas[positionTmp[0]][positionTmp[1]]);

              // Rebuilds the target cell's on-the-fly list so that each formula is preceded by the
              // formulas it references, with every pulled-in reference given a fresh slot.
              if (flyFormulas[positionTmp[0]][positionTmp[1]].size() > 0) {
                Vector flyDefs = new Vector();
                for (Iterator it = flyFormulas[positionTmp[0]][positionTmp[1]].iterator(); it.hasNext(); ) {
                  CTFormula tmp = (CTFormula)it.next();
                  if (tmp != null)
                  {
                    Vector subList = collectRefFormulas(tmp.getFormula(), model.getAllFormulas());
                    // collectRefFormulasInto adds the source formula after its references, so
                    // dropping the last entry leaves only references; the source is re-added after
                    // them with its own slot.
                    subList.remove(subList.size() - 1);
                    for (Iterator itr = subList.iterator(); itr.hasNext(); ) {
                      String subName = (String)itr.next();
                      maxShowIndexs[positionTmp[0]][positionTmp[1]] += 1;
                      addFormulaUnique(new CTFormula((JetRptFormula)model.getAllFormulas().get(subName), 
                        maxShowIndexs[positionTmp[0]][positionTmp[1]]), 
                        flyDefs);
                    }

                    addFormulaUnique(tmp, flyDefs);
                  }
                }
                flyFormulas[positionTmp[0]][positionTmp[1]] = flyDefs;
              }

              // Every aggregation the resolved formula uses must also be computed in the target
              // cell, so each one is merged into that cell's aggregation list.
              for (Iterator aggIter = flyFormula.formulainfo.refAggregation.iterator(); aggIter.hasNext(); ) {
                Aggregation aggTmp = (Aggregation)aggIter.next();

                maxShowIndexs[positionTmp[0]][positionTmp[1]] =
                  addAggIndex(aggTmp.getAggDesc().aggCode, 
                  aggTmp.getAggDesc().fieldname, 
                  aggregations[positionTmp[0]][positionTmp[1]], 
                  maxShowIndexs[positionTmp[0]][positionTmp[1]]);
              }
              break;
            case 2:
              JetRptFormula ctFormula = (JetRptFormula)model.getAllCTFormulas().get(measExpr.getMeasureName());
              maxShowIndexs[positionTmp[0]][positionTmp[1]] += 1;
              addFormulaUnique(new CTFormula(ctFormula, maxShowIndexs[positionTmp[0]][positionTmp[1]]), cTFormulas[positionTmp[0]][positionTmp[1]]);

              // A cross-table formula with no measure expressions has nothing to queue, so the
              // loop goes straight to the next popped expression.
              if (ctFormula.formulainfo.refMeasureExpression == null) {
                continue;
              }
              for (Iterator it1 = ctFormula.formulainfo.refMeasureExpression.iterator(); it1.hasNext(); ) {
                MeasureExpression tmpMeasExpr = (MeasureExpression)it1.next();
                formulaList.add(tmpMeasExpr);
                stackFormulas.add(ctFormula);
              }

            }

          }

          // Rebuilds this cell's cross-table list with dependencies first. Each dependency pulled
          // in advances this cell's own counter, and addFormulaUnique keeps one entry per name
          // unless two share predefined slots.
          Vector CTFDefs = new Vector();
          for (Iterator it = cTFormulas[i][j].iterator(); it.hasNext(); ) {
            CTFormula CTFormula = (CTFormula)it.next();
            if (CTFormula != null)
            {
              Vector subList = collectRefFormulas(CTFormula.getFormula(), model.getAllCTFormulas());
              subList.remove(subList.size() - 1);
              for (Iterator it1 = subList.iterator(); it1.hasNext(); ) {
                String subName = (String)it1.next();
                maxShowIndexs[i][j] += 1;
                addFormulaUnique(new CTFormula((JetRptFormula)model.getAllCTFormulas().get(subName), maxShowIndexs[i][j]), CTFDefs);
              }

              addFormulaUnique(CTFormula, CTFDefs);
            }
          }
          cTFormulas[i][j] = CTFDefs;
        }
        // Same resolution as the cross-table block, applied to on-the-fly formulas; here a type 2
        // reference is added to the target cell's on-the-fly list.
        if ((flyFormulas[i][j] != null) && (flyFormulas[i][j].size() > 0)) {
          this.needCalFML = true;

          Stack formulaList = new Stack();
          Stack stackFormulas = new Stack();
          for (Iterator it = flyFormulas[i][j].iterator(); it.hasNext(); ) {
            CTFormula formula = (CTFormula)it.next();
            for (Iterator itj = formula.getFormula().formulainfo.refMeasureExpression.iterator(); itj.hasNext(); ) {
              MeasureExpression measExpr = (MeasureExpression)itj.next();
              formulaList.add(measExpr);
              stackFormulas.add(formula.getFormula());
            }
          }
          // Popping from the stack handles the most recently queued expression first, so
          // expressions queued by a resolved cross-table formula run before the remaining original
          // ones.
          while (!formulaList.empty()) {
            MeasureExpression measExpr = (MeasureExpression)formulaList.pop();
            JetRptFormula formula = (JetRptFormula)stackFormulas.pop();

            int[] positionTmp = { 0, 0 };
            try {
              positionTmp = CMTools.getCellCoordinator(new int[] { i, j }, measExpr.getDimensionCollection(), model);
            } catch (DSException e) {
              if (JRLog.isError(2)) {
                JRLog.error(2, e.getMessage());
              }
              continue;
            }

            switch (measExpr.getMeasureType())
            {
            case 0:
              maxShowIndexs[positionTmp[0]][positionTmp[1]] =
                addAggIndex(measExpr.getAggregation()
                .getAggDesc().aggCode, 
                measExpr.getAggregation()
                .getAggDesc().fieldname, 
                aggregations[positionTmp[0]][positionTmp[1]], 
                maxShowIndexs[positionTmp[0]][positionTmp[1]]);
              break;
            case 1:
              String dynName = formula.getDynamicName(1, measExpr.getMeasureName());

              if (dynName == null) {
                dynName = measExpr.getMeasureName();
              }

              JetRptFormula flyFormula = (JetRptFormula)model.getAllFormulas().get(dynName);

              maxShowIndexs[positionTmp[0]][positionTmp[1]] += 1;
              addFormulaUnique(new CTFormula(flyFormula, 
                maxShowIndexs[positionTmp[0]][positionTmp[1]]), 
                flyFormulas[positionTmp[0]][positionTmp[1]]);

              if (flyFormulas[positionTmp[0]][positionTmp[1]].size() > 0) {
                Vector flyDefs = new Vector();
                for (Iterator it = flyFormulas[positionTmp[0]][positionTmp[1]].iterator(); it.hasNext(); ) {
                  CTFormula tmp = (CTFormula)it.next();
                  if (tmp != null)
                  {
                    Vector subList = collectRefFormulas(tmp.getFormula(), model.getAllFormulas());

                    subList.remove(subList.size() - 1);
                    for (Iterator itr = subList.iterator(); itr.hasNext(); ) {
                      String subName = (String)itr.next();
                      maxShowIndexs[positionTmp[0]][positionTmp[1]] += 1;
                      addFormulaUnique(new CTFormula((JetRptFormula)model.getAllFormulas().get(subName), 
                        maxShowIndexs[positionTmp[0]][positionTmp[1]]), 
                        flyDefs);
                    }

                    addFormulaUnique(tmp, flyDefs);
                  }
                }
                flyFormulas[positionTmp[0]][positionTmp[1]] = flyDefs;
              }

              for (Iterator aggIter = flyFormula.formulainfo.refAggregation.iterator(); aggIter.hasNext(); ) {
                Aggregation aggTmp = (Aggregation)aggIter.next();

                maxShowIndexs[positionTmp[0]][positionTmp[1]] =
                  addAggIndex(aggTmp.getAggDesc().aggCode, 
                  aggTmp.getAggDesc().fieldname, 
                  aggregations[positionTmp[0]][positionTmp[1]], 
                  maxShowIndexs[positionTmp[0]][positionTmp[1]]);
              }

              break;
            case 2:
              JetRptFormula ctFormula = (JetRptFormula)model.getAllCTFormulas().get(measExpr.getMeasureName());
              maxShowIndexs[positionTmp[0]][positionTmp[1]] += 1;
              addFormulaUnique(new CTFormula(ctFormula, 
                maxShowIndexs[positionTmp[0]][positionTmp[1]]), 
                flyFormulas[positionTmp[0]][positionTmp[1]]);

              if (ctFormula.formulainfo.refMeasureExpression == null)
              {
                continue;
              }

              for (Iterator it1 = ctFormula.formulainfo.refMeasureExpression.iterator(); it1.hasNext(); ) {
                MeasureExpression tmpMeasExpr = (MeasureExpression)it1.next();
                formulaList.add(tmpMeasExpr);
                stackFormulas.add(ctFormula);
              }
            }

          }

          for (Iterator it = flyFormulas[i][j].iterator(); it.hasNext(); ) {
            CTFormula tmpFormula = (CTFormula)it.next();
            for (Iterator aggIter = tmpFormula.getFormula().formulainfo.refAggregation.iterator(); aggIter.hasNext(); ) {
              Aggregation aggTmp = (Aggregation)aggIter.next();

              maxShowIndexs[0][0] =
                addAggIndex(aggTmp.getAggDesc().aggCode, 
                aggTmp.getAggDesc().fieldname, 
                aggregations[0][0], 
                maxShowIndexs[0][0]);
            }

          }

          // Final dependency-first ordering of this cell's on-the-fly list, with references
          // resolved against the model's on-the-fly formulas.
          Vector flyDefs = new Vector();
          for (Iterator it = flyFormulas[i][j].iterator(); it.hasNext(); ) {
            CTFormula flyFormula = (CTFormula)it.next();
            if (flyFormula != null)
            {
              Vector subList = collectRefFormulas(flyFormula.getFormula(), model.getAllFormulas());
              subList.remove(subList.size() - 1);
              for (Iterator it1 = subList.iterator(); it1.hasNext(); ) {
                String subName = (String)it1.next();
                maxShowIndexs[i][j] += 1;
                addFormulaUnique(new CTFormula((JetRptFormula)model.getAllFormulas().get(subName), maxShowIndexs[i][j]), flyDefs);
              }

              addFormulaUnique(flyFormula, flyDefs);
            }
          }
          flyFormulas[i][j] = flyDefs;
        }

        // Same resolution applied to conditional-format formulas; a type 2 reference is added to
        // the target cell's conditional-format list.
        if ((cFFormulas[i][j] != null) && (cFFormulas[i][j].size() > 0)) {
          this.needCalCFF = true;

          Stack formulaList = new Stack();
          Stack stackFormulas = new Stack();
          for (Iterator it = cFFormulas[i][j].iterator(); it.hasNext(); ) {
            CTFormula formula = (CTFormula)it.next();
            for (Iterator itj = formula.getFormula().formulainfo.refMeasureExpression.iterator(); itj.hasNext(); ) {
              MeasureExpression measExpr = (MeasureExpression)itj.next();
              formulaList.add(measExpr);
              stackFormulas.add(formula.getFormula());
            }
          }
          while (!formulaList.empty()) {
            MeasureExpression measExpr = (MeasureExpression)formulaList.pop();
            JetRptFormula formula = (JetRptFormula)stackFormulas.pop();

            int[] positionTmp = { 0, 0 };
            try {
              positionTmp = CMTools.getCellCoordinator(new int[] { i, j }, measExpr.getDimensionCollection(), model);
            } catch (DSException e) {
              if (JRLog.isError(2)) {
                JRLog.error(2, e.getMessage());
              }
              continue;
            }

            switch (measExpr.getMeasureType())
            {
            case 0:
              maxShowIndexs[positionTmp[0]][positionTmp[1]] =
                addAggIndex(measExpr.getAggregation()
                .getAggDesc().aggCode, 
                measExpr.getAggregation()
                .getAggDesc().fieldname, 
                aggregations[positionTmp[0]][positionTmp[1]], 
                maxShowIndexs[positionTmp[0]][positionTmp[1]]);
              break;
            case 1:
              String dynName = formula.getDynamicName(1, measExpr.getMeasureName());

              if (dynName == null) {
                dynName = measExpr.getMeasureName();
              }

              JetRptFormula flyFormula = (JetRptFormula)model.getAllFormulas().get(dynName);

              maxShowIndexs[positionTmp[0]][positionTmp[1]] += 1;
              addFormulaUnique(new CTFormula(flyFormula, 
                maxShowIndexs[positionTmp[0]][positionTmp[1]]), 
                flyFormulas[positionTmp[0]][positionTmp[1]]);

              if (flyFormulas[positionTmp[0]][positionTmp[1]].size() > 0) {
                Vector flyDefs = new Vector();
                for (Iterator it = flyFormulas[positionTmp[0]][positionTmp[1]].iterator(); it.hasNext(); ) {
                  CTFormula tmp = (CTFormula)it.next();
                  if (tmp != null)
                  {
                    Vector subList = collectRefFormulas(tmp.getFormula(), model.getAllFormulas());
                    subList.remove(subList.size() - 1);

                    for (Iterator itr = subList.iterator(); itr.hasNext(); ) {
                      String subName = (String)itr.next();
                      maxShowIndexs[positionTmp[0]][positionTmp[1]] += 1;
                      addFormulaUnique(new CTFormula((JetRptFormula)model.getAllFormulas().get(subName), 
                        maxShowIndexs[positionTmp[0]][positionTmp[1]]), 
                        flyDefs);
                    }

                    addFormulaUnique(tmp, flyDefs);
                  }
                }
                flyFormulas[positionTmp[0]][positionTmp[1]] = flyDefs;
              }

              for (Iterator aggIter = flyFormula.formulainfo.refAggregation.iterator(); aggIter.hasNext(); ) {
                Aggregation aggTmp = (Aggregation)aggIter.next();

                maxShowIndexs[positionTmp[0]][positionTmp[1]] =
                  addAggIndex(aggTmp.getAggDesc().aggCode, 
                  aggTmp.getAggDesc().fieldname, 
                  aggregations[positionTmp[0]][positionTmp[1]], 
                  maxShowIndexs[positionTmp[0]][positionTmp[1]]);
              }
              break;
            case 2:
              JetRptFormula ctFormula = (JetRptFormula)model.getAllCTFormulas().get(measExpr.getMeasureName());
              maxShowIndexs[positionTmp[0]][positionTmp[1]] += 1;
              addFormulaUnique(new CTFormula(ctFormula, maxShowIndexs[positionTmp[0]][positionTmp[1]]), cFFormulas[positionTmp[0]][positionTmp[1]]);

              if (ctFormula.formulainfo.refMeasureExpression == null)
              {
                continue;
              }

              for (Iterator it1 = ctFormula.formulainfo.refMeasureExpression.iterator(); it1.hasNext(); ) {
                MeasureExpression tmpMeasExpr = (MeasureExpression)it1.next();
                formulaList.add(tmpMeasExpr);
                stackFormulas.add(ctFormula);
              }

            }

          }

          // Dependencies of conditional-format formulas are looked up in the model's on-the-fly
          // formula table and placed ahead of the formula that uses them.
          Vector CFFDefs = new Vector();
          for (Iterator it = cFFormulas[i][j].iterator(); it.hasNext(); ) {
            CTFormula cFFormula = (CTFormula)it.next();
            if (cFFormula != null)
            {
              Vector subList = collectRefFormulas(cFFormula.getFormula(), model.getAllFormulas());
              subList.remove(subList.size() - 1);
              for (Iterator it1 = subList.iterator(); it1.hasNext(); ) {
                String subName = (String)it1.next();
                maxShowIndexs[i][j] += 1;
                addFormulaUnique(new CTFormula((JetRptFormula)model.getAllFormulas().get(subName), maxShowIndexs[i][j]), CFFDefs);
              }

              addFormulaUnique(cFFormula, CFFDefs);
            }
          }
          cFFormulas[i][j] = CFFDefs;
        }
      }
    }

    // Gives every cell a list of the same shape for each kind, ordered by the model's formula name
    // list and padded with nulls.
    Vector[][] CTFormulas = groupFormulasByName(model.getAllCTFormulas(), cTFormulas, rowNum, colNum);
    Vector[][] FMLFormulas = groupFormulasByName(model.getAllFormulas(), flyFormulas, rowNum, colNum);
    Vector[][] CFFFormulas = groupFormulasByName(model.getAllCTFormulas(), cFFormulas, rowNum, colNum);

    // Collects the running-total aggregations of the whole model; each one is added to every cell
    // below.
    Vector runningTotal = new Vector();
    for (Iterator itAggs = model.getAllAggregations().iterator(); itAggs.hasNext(); ) {
      AggregationKey aggsStr = (AggregationKey)itAggs.next();
      if (Aggregation.isRunningTotal(aggsStr.getAggFunctionType())) {
        runningTotal.add(aggsStr);
      }

    }

    // Third pass: merge every aggregation the grouped formulas need into the cell, lay out the
    // slots and build the cell's aggregator.
    this.aggregaters = new JCTAggregater[rowNum][colNum];
    for (int i = 0; i < rowNum; i++) {
      for (int j = 0; j < colNum; j++)
      {
        // Keys appended here join the same vector the second pass extended, so the slot layout
        // below sees all of them.
        Vector aggsDefs = aggregations[i][j];

        if (CTFormulas[i][j] != null) {
          for (Iterator it = CTFormulas[i][j].iterator(); it.hasNext(); ) {
            CTFormula tmp = (CTFormula)it.next();
            if (tmp != null)
            {
              for (Iterator itr = tmp.getFormula().formulainfo.refAggregation.iterator(); itr.hasNext(); ) {
                Aggregation aggTmp = (Aggregation)itr.next();
                maxShowIndexs[i][j] = addAggregation(aggTmp, aggsDefs, maxShowIndexs[i][j]);
              }
            }
          }
        }
        if (FMLFormulas[i][j] != null) {
          for (Iterator it = FMLFormulas[i][j].iterator(); it.hasNext(); ) {
            CTFormula tmp = (CTFormula)it.next();
            if (tmp != null)
            {
              for (Iterator itr = tmp.getFormula().formulainfo.refAggregation.iterator(); itr.hasNext(); ) {
                Aggregation aggTmp = (Aggregation)itr.next();
                maxShowIndexs[i][j] = addAggregation(aggTmp, aggsDefs, maxShowIndexs[i][j]);
              }
              // For on-the-fly formulas, the formulas behind each referenced measure, resolved
              // through dynamic names, contribute their aggregations too. The lookup result is
              // dereferenced directly, so every referenced measure must resolve to a known
              // formula.
              for (Iterator j1 = tmp.getFormula().formulainfo.refMeasure.iterator(); j1.hasNext(); ) {
                String mName = (String)j1.next();
                String fomulaName = tmp.getFormula().getDynamicName(0, mName);
                if (fomulaName == null) {
                  fomulaName = mName;
                }

                JetRptFormula refFormula = (JetRptFormula)model.getAllFormulas().get(fomulaName);
                for (Iterator itr = refFormula.formulainfo.refAggregation.iterator(); itr.hasNext(); ) {
                  Aggregation aggTmp = (Aggregation)itr.next();
                  maxShowIndexs[i][j] = addAggregation(aggTmp, aggsDefs, maxShowIndexs[i][j]);
                }
              }
            }
          }
        }
        if (CFFFormulas[i][j] != null) {
          for (Iterator it = CFFFormulas[i][j].iterator(); it.hasNext(); ) {
            CTFormula tmp = (CTFormula)it.next();
            if (tmp != null)
            {
              for (Iterator itr = tmp.getFormula().formulainfo.refAggregation.iterator(); itr.hasNext(); ) {
                Aggregation aggTmp = (Aggregation)itr.next();
                maxShowIndexs[i][j] = addAggregation(aggTmp, aggsDefs, maxShowIndexs[i][j]);
              }
            }
          }
        }

        // Header formula aggregations are added to every cell, so any cell can supply the values
        // header formulas read.
        for (Iterator itr = aggKeys.iterator(); itr.hasNext(); ) {
          AggregationKey aggTmp = (AggregationKey)itr.next();
          maxShowIndexs[i][j] = addAggregationKey(aggTmp, aggsDefs, maxShowIndexs[i][j]);
        }

        for (Iterator itr = runningTotal.iterator(); itr.hasNext(); ) {
          AggregationKey aggTmp = (AggregationKey)itr.next();
          // addAggIndex uses only the function type and base column of the key built here and
          // assigns the next free slot itself.
          maxShowIndexs[i][j] = addAggregationKey(new CTAggregationKey(aggTmp.getAggFunctionType(), 
            aggTmp.getBaseColumn(), -1, false), aggsDefs, maxShowIndexs[i][j]);

          // A running total of function type 21 also needs keys of types 16 and 17 on the same
          // base column.
          if (aggTmp.getAggFunctionType() == 21) {
            maxShowIndexs[i][j] = addAggregationKey(new CTAggregationKey(16, aggTmp.getBaseColumn(), -1, false), aggsDefs, maxShowIndexs[i][j]);

            maxShowIndexs[i][j] = addAggregationKey(new CTAggregationKey(17, aggTmp.getBaseColumn(), -1, false), aggsDefs, maxShowIndexs[i][j]);
          }

        }

        boolean hasNormAgg = false;
        Vector aggrFunFactory = new Vector();
        Vector deniedDefs = new Vector();
        // The slot count is the last used slot plus one; the four parallel vectors below are
        // indexed by slot.
        int sizeTemp = maxShowIndexs[i][j] + 1;

        Vector funcNames = new Vector();
        Vector showIndexes = new Vector();
        Vector baseFields = new Vector();
        Vector deniedFlags = new Vector();
        funcNames.setSize(sizeTemp);
        showIndexes.setSize(sizeTemp);
        baseFields.setSize(sizeTemp);
        deniedFlags.setSize(sizeTemp);

        for (int k = 0; k < aggsDefs.size(); k++) {
          CTAggregationKey aggTmp = (CTAggregationKey)aggsDefs.elementAt(k);
          int sThis = aggTmp.getShowIndex();
          // A negative show index counts back from the end: with sizeTemp 8, a show index of -1
          // maps to slot 7.
          if (sThis < 0) {
            sThis = sizeTemp + sThis;
          }
          funcNames.setElementAt(AggDesc.mapCodeToString(aggTmp
            .getAggFunctionType()), sThis);
          // This vector stores the function type, not the show index. Below, -1 marks a special
          // field, 0 means no aggregator but the access flag is kept, and any other value builds
          // aggregation objects.
          showIndexes.setElementAt(Integer.valueOf(aggTmp.getAggFunctionType()), sThis);
          baseFields.setElementAt(aggTmp.getBaseColumn(), sThis);
          deniedFlags.setElementAt(Boolean.valueOf(aggTmp.isAccessDeny()), sThis);
        }

        // Only the first special info whose depths match this cell is applied, because of the
        // break. Its show index is used directly as a slot and must be below sizeTemp.
        if (aggSpecFldInfos != null) {
          for (Iterator itAspts = aggSpecFldInfos.iterator(); itAspts.hasNext(); ) {
            AggSpecFldInfo info = (AggSpecFldInfo)itAspts.next();
            if ((info.getxDepth() == i) && (info.getyDepth() == j)) {
              showIndexes.setElementAt(Integer.valueOf(-1), info.getShowIndex());
              break;
            }

          }

        }

        aggrFunFactory.setSize(sizeTemp);
        deniedDefs.setSize(sizeTemp);
        // Slots that received no key stay null in both the aggregation and access vectors.
        for (int k = 0; k < sizeTemp; k++) {
          if (showIndexes.elementAt(k) != null) {
            int showIndex = ((Integer)showIndexes.elementAt(k)).intValue();
            if (showIndex == -1) {
              if (k >= aggrFunFactory.size()) {
                aggrFunFactory.setSize(k + 1);
                deniedDefs.setSize(k + 1);
              }
              aggrFunFactory.setElementAt(null, k);
            }
            else if (showIndex == 0) {
              aggrFunFactory.setElementAt(null, k);
              deniedDefs.setElementAt(deniedFlags.elementAt(k), k);
            } else {
              hasNormAgg = true;

              // Aggregation.mapCode yields an Aggregation array for the function name and base
              // field, as the cast in the running-total check shows.
              aggrFunFactory.setElementAt(
                Aggregation.mapCode(
                (String)funcNames.elementAt(k), 
                (String)baseFields.elementAt(k), 
                "", 
                true), 
                k);

              deniedDefs.setElementAt(deniedFlags.elementAt(k), k);
            }

          }

        }

        // Only the first element of each array is checked. Once one cell sets the flag, later
        // cells skip the scan.
        if (!this.needCalRunningTotal) {
          for (int k = 0; k < aggrFunFactory.size(); k++) {
            Aggregation[] mTmp = (Aggregation[])aggrFunFactory.elementAt(k);
            if ((mTmp != null) && (mTmp[0] != null) && (mTmp[0].isRunningTotal())) {
              this.needCalRunningTotal = true;
            }
          }
        }

        // The grouped lists are never null, because groupFormulasByName creates a vector for every
        // cell. A cell with no normal aggregation and empty lists keeps a null aggregator.
        if ((hasNormAgg) || (CTFormulas[i][j].size() > 0) || (FMLFormulas[i][j].size() > 0) || (CFFFormulas[i][j].size() > 0)) {
          // The aggregator gets the original slot count from the first pass rather than sizeTemp,
          // along with the full formula tables for name lookups.
          this.aggregaters[i][j] = new JCTAggregater(aggrFunFactory, deniedDefs, aggNums[i][j], CTFormulas[i][j], FMLFormulas[i][j], CFFFormulas[i][j], model.getAllCTFormulas(), model.getAllFormulas());

          // The counts are the longest grouped list per kind, null padding included, which is the
          // same length for every cell of a kind.
          if (CTFormulas[i][j].size() > this.cntCTF)
          {
            this.cntCTF = CTFormulas[i][j].size();
          }

          if (FMLFormulas[i][j].size() > this.cntFML)
          {
            this.cntFML = FMLFormulas[i][j].size();
          }

          if (CFFFormulas[i][j].size() > this.cntCFF)
            this.cntCFF = CFFFormulas[i][j].size();
        }
      }
    }
    // Runs after the headers are built, because the grid it allocates is sized from the row and
    // column definition counts.
    fillAggSpecFields(aggSpecFldInfos);

    if (this.log.isDebugEnabled() || this.log.isDebugAll())
      logDebugInfo();
  }

  /**
   * Builds one header definition per level, in level order with index i. When a level has its own
   * cross-table formulas, the formulas they reference are inserted before each one with show index
   * -1, and every aggregation they use is appended to aggKeys. No duplicate check happens here,
   * since addAggIndex later skips keys already present in a cell. Returns null when hdrLevels is
   * null.
   */
  private StudioCTHdr[] buildHdrs(Vector aggKeys, Vector hdrLevels, HashVector formulas)
  {
    StudioCTHdr[] temp = (StudioCTHdr[])null;

    if (hdrLevels != null) {
      int size = hdrLevels.size();

      temp = new StudioCTHdr[size];

      for (int i = 0; i < size; i++) {
        HeaderLevel bd = (HeaderLevel)hdrLevels.elementAt(i);
        temp[i] = new StudioCTHdr();
        temp[i].setFldName(bd.getColumnName());
        temp[i].setAccessDeny(bd.isAccessDeny());
        temp[i].setIndex(i);
        temp[i].setInWhichHdr(false);
        temp[i].setOrder(new Integer(bd.getSortType()));
        temp[i].setSortFldName(bd.getSortByColumn());

        if (bd.getCTFormulas().size() > 0) {
          Vector tmp = new Vector();
          for (Iterator it = bd.getCTFormulas().iterator(); it.hasNext(); ) {
            CTFormula formula = (CTFormula)it.next();
            Vector subList = collectFormulas(formula.getFormula(), formulas);
            // collectFormulasInto puts the source formula last, so removing the last entry leaves
            // only its dependencies; the source is then added after them.
            subList.remove(subList.size() - 1);
            for (Iterator it1 = subList.iterator(); it1.hasNext(); ) {
              String subName = (String)it1.next();
              tmp.add(new CTFormula((JetRptFormula)formulas.get(subName), -1));
            }
            tmp.add(formula);
          }
          temp[i].setCTFormulas(tmp);
          this.needCalHdrCTF = true;
          for (Iterator j = temp[i].getCTFormulas().iterator(); j.hasNext(); ) {
            CTFormula formula = (CTFormula)j.next();

            for (Iterator itr = formula.getFormula().formulainfo.refAggregation.iterator(); itr.hasNext(); ) {
              Aggregation aggTmp = (Aggregation)itr.next();
              aggKeys.add(new AggregationKey(
                aggTmp.getAggDesc().aggCode, 
                aggTmp.getAggDesc().fieldname));
            }

          }

        }

      }

    }

    return temp;
  }

  /**
   * Returns the source formula and every cross-table formula it reaches through type 2 measure
   * expressions, keyed by upper-cased name, with dependencies before the formulas that use them
   * and the source last.
   */
  private Vector collectFormulas(JetRptFormula sourceFormula, HashVector formulas) {
    HashVector formulaList = new HashVector();
    collectFormulasInto(sourceFormula, formulas, formulaList);
    return formulaList;
  }

  /**
   * Post-order walk: a referenced formula is visited only when it resolves in the table and its
   * upper-cased name is not yet in the result. The source is added after its references, so names
   * compare case-insensitively and each name appears once.
   */
  private void collectFormulasInto(JetRptFormula sourceFormula, HashVector formulas, HashVector formulaList) {
    FormulaInfo fInfo = sourceFormula.formulainfo;

    if (fInfo.refMeasureExpression != null) {
      for (int i = 0; i < fInfo.refMeasureExpression.size(); i++) {
        MeasureExpression measExpr = (MeasureExpression)fInfo.refMeasureExpression.get(i);
        if (measExpr.getMeasureType() == 2) {
          JetRptFormula formula = (JetRptFormula)formulas.get(measExpr.getMeasureName());
          if ((formula != null) && (!formulaList.containsKey(formula.getName().toUpperCase())))
          {
            collectFormulasInto(formula, formulas, formulaList);
          }
        }
      }
    }

    if (!formulaList.containsKey(sourceFormula.getName().toUpperCase()))
      formulaList.put(sourceFormula.getName().toUpperCase(), sourceFormula);
  }

  /**
   * Returns the largest show index among the cell's aggregation keys with a non-negative function
   * type and among all three formula lists, and never less than max. All four vectors must be
   * non-null.
   */
  private int findMaxShowIndex(Vector aggregations, Vector ctfs, Vector flfs, Vector cffs, int max) {
    int maxIndex = max;

    for (Iterator i = aggregations.iterator(); i.hasNext(); ) {
      CTAggregationKey key = (CTAggregationKey)i.next();
      if ((key.getAggFunctionType() >= 0) && (key.getShowIndex() > maxIndex))
        maxIndex = key.getShowIndex();
    }
    for (Iterator i = ctfs.iterator(); i.hasNext(); ) {
      CTFormula ctf = (CTFormula)i.next();
      if (ctf.getShowIndex() > maxIndex) {
        maxIndex = ctf.getShowIndex();
      }
    }
    for (Iterator i = flfs.iterator(); i.hasNext(); ) {
      CTFormula flf = (CTFormula)i.next();
      if (flf.getShowIndex() > maxIndex) {
        maxIndex = flf.getShowIndex();
      }
    }
    for (Iterator i = cffs.iterator(); i.hasNext(); ) {
      CTFormula cff = (CTFormula)i.next();
      if (cff.getShowIndex() > maxIndex) {
        maxIndex = cff.getShowIndex();
      }
    }
    return maxIndex;
  }

  /**
   * Merges src into des by exact formula name. If there is no match, src is appended. If src is
   * appended (slot above maxAggDefsLength - 1) and a match exists, src is dropped. If src is
   * predefined, it replaces the first match that is appended; a match that is also predefined is
   * passed over, so src is still appended when no appended match follows. With maxAggDefsLength 5,
   * an existing slot 7 is replaced by src slot 2, while src slot 7 is dropped next to an existing
   * slot 2.
   */
  private void addFormulaUnique(CTFormula src, Vector des)
  {
    boolean isExsit = false;

    for (int i = 0; i < des.size(); i++) {
      CTFormula ctf = (CTFormula)des.get(i);
      if (src.getFormula().getName()
        .equals(ctf.getFormula()
        .getName()))
      {
        if (src.getShowIndex() <= this.maxAggDefsLength - 1)
        {
          // an entry with a predefined slot replaces one that was appended later
          if (ctf.getShowIndex() > this.maxAggDefsLength - 1) {
            des.set(i, src);
            isExsit = true;
            break;
          }
        }
        else {
          isExsit = true;
          break;
        }
      }

    }

    if (!isExsit)
      des.add(src);
  }

  /**
   * Like collectFormulas, but follows references through formula and measure names and resolves
   * each through the source formula's dynamic names; the result puts dependencies first and the
   * source last.
   */
  private Vector collectRefFormulas(JetRptFormula sourceFormula, HashVector formulas)
  {
    HashVector formulaList = new HashVector();
    collectRefFormulasInto(sourceFormula, formulas, formulaList);
    return formulaList;
  }

  /**
   * Formula and measure references are merged into one list without repeats. Names that do not
   * resolve in the table are skipped, and a formula already in the result is not visited again.
   */
  private void collectRefFormulasInto(JetRptFormula sourceFormula, HashVector formulas, HashVector formulaList)
  {
    FormulaInfo fInfo = sourceFormula.formulainfo;

    Vector refFmls = new Vector();
    if (fInfo.refFormula != null) {
      for (int i = 0; i < fInfo.refFormula.size(); i++) {
        String refF = (String)fInfo.refFormula.get(i);
        if (!refFmls.contains(refF)) {
          refFmls.add(refF);
        }
      }
    }

    if (fInfo.refMeasure != null) {
      for (int i = 0; i < fInfo.refMeasure.size(); i++) {
        String refF = (String)fInfo.refMeasure.get(i);
        if (!refFmls.contains(refF)) {
          refFmls.add(refF);
        }
      }
    }

    for (int i = 0; i < refFmls.size(); i++) {
      String formulaName = (String)refFmls.get(i);
      String dynName = sourceFormula.getDynamicName(0, formulaName);
      if (dynName == null) {
        dynName = formulaName;
      }

      JetRptFormula formula = (JetRptFormula)formulas.get(dynName);

      if ((formula != null) && (!formulaList.containsKey(formula.getName().toUpperCase()))) {
        collectRefFormulasInto(formula, formulas, formulaList);
      }
    }

    if (!formulaList.containsKey(sourceFormula.getName().toUpperCase()))
      formulaList.put(sourceFormula.getName().toUpperCase(), sourceFormula);
  }

  /**
   * Adapter that passes an aggregation's function code and field name to addAggIndex.
   */
  private int addAggregation(Aggregation agg, Vector colAggFuns, int maxIndex)
  {
    return addAggIndex(
      agg.getAggDesc().aggCode, 
      agg.getAggDesc().fieldname, 
      colAggFuns, 
      maxIndex);
  }

  /**
   * Adapter that passes a key's function type and base column to addAggIndex.
   */
  private int addAggregationKey(AggregationKey aggKey, Vector colAggFuns, int maxIndex) {
    return addAggIndex(aggKey
      .getAggFunctionType(), aggKey
      .getBaseColumn(), colAggFuns, maxIndex);
  }

  /**
   * Searches colAggFuns linearly for the same function type and base column; baseField must be
   * non-null because equals is called on it. On a miss the counter moves to the next slot and a
   * key with that slot is appended. For example, index 5 with a new pair appends slot 6 and
   * returns 6, while a pair already present returns 5 unchanged.
   */
  private int addAggIndex(int aggFun, String baseField, Vector colAggFuns, int index)
  {
    boolean isExisit = false;

    for (int i = 0; i < colAggFuns.size(); i++) {
      CTAggregationKey tmp = (CTAggregationKey)colAggFuns.get(i);
      if ((aggFun == tmp.getAggFunctionType()) && 
        (baseField.equals(tmp.getBaseColumn()))) {
        isExisit = true;
        break;
      }

    }

    if (!isExisit) {
      index++;
      colAggFuns.add(new CTAggregationKey(aggFun, baseField, index, false));
    }

    return index;
  }

  // Orders each cell's formulas by name and pads with nulls so that every
  // formula name occupies the same number of slots in all cells.
  private Vector[][] groupFormulasByName(HashVector formulaNames, Vector[][] formulas, int rowNum, int colNum)
  {
    Vector[][] temp = new Vector[rowNum][colNum];

    // maxIndexAry[i] is the largest number of entries named formulaNames[i] found in any single
    // cell, compared ignoring case. If a name appears twice in one cell and once in another, the
    // second cell gets that entry plus one null.
    int[] maxIndexAry = new int[formulaNames.size()];

    for (int i = 0; i < formulaNames.size(); i++) {
      String formulaName = (String)formulaNames.get(i);
      for (int j = 0; j < rowNum; j++) {
        for (int k = 0; k < colNum; k++) {
          int indexTmp = 0;
          for (Iterator it = formulas[j][k].iterator(); it.hasNext(); ) {
            CTFormula tmp = (CTFormula)it.next();
            if (tmp.getFormula().getName().equalsIgnoreCase(formulaName)) {
              indexTmp++;
            }
          }
          if (maxIndexAry[i] < indexTmp) {
            maxIndexAry[i] = indexTmp;
          }
        }
      }
    }

    // Each cell's list follows the order of formulaNames, so equal positions hold the same formula
    // name in every cell. Entries whose name is not in formulaNames are left out, and every
    // formulas[j][k] must be non-null.
    for (int j = 0; j < rowNum; j++) {
      for (int k = 0; k < colNum; k++) {
        temp[j][k] = new Vector();
        for (int i1 = 0; i1 < formulaNames.size(); i1++) {
          int indexTmp = 0;
          String formulaName = (String)formulaNames.get(i1);
          for (Iterator it = formulas[j][k].iterator(); it.hasNext(); ) {
            CTFormula tmp = (CTFormula)it.next();
            if (tmp.getFormula().getName().equalsIgnoreCase(formulaName)) {
              temp[j][k].add(tmp);
              indexTmp++;
            }
          }
          for (int i3 = 0; i3 < maxIndexAry[i1] - indexTmp; i3++) {
            temp[j][k].add(null);
          }
        }
      }
    }
    return temp;
  }

  /**
   * Places one special aggregation entry per info at [x depth][y depth][show index]. Each info's
   * depths and show index must fall within the grid, and a later info at the same position
   * overwrites an earlier one.
   */
  private void fillAggSpecFields(Vector aggSpecFldInfos)
  {
    if (aggSpecFldInfos != null) {
      int size = aggSpecFldInfos.size();
      for (int i = 0; i < size; i++) {
        AggSpecFldInfo sInfo = (AggSpecFldInfo)aggSpecFldInfos.elementAt(i);

        CTSpecialAgg aggTmp = new CTSpecialAgg();

        int xDepth = sInfo.getxDepth();
        int yDepth = sInfo.getyDepth();
        int showIndex = sInfo.getShowIndex();

        if (this.aggSpecFields == null) {
          // Allocated on the first info, with each depth dimension one larger than the matching
          // definition count and the last dimension sized to the predefined slot count.
          this.aggSpecFields = new CTSpecialAgg[getMaxColDefsLength() + 1][getMaxRowDefsLength() + 1][getMaxAggDefsLength()];
        }

        aggTmp.setBasedIndexValue(sInfo.getReferIndex());
        aggTmp
          .setFunctionSpansOnRowDirection(sInfo.isXheader());
        aggTmp.setFunctionType(sInfo.getFunction());
        aggTmp.setReferIndexValue(sInfo.getRefer());
        aggTmp.setTypeValue(sInfo.getType());
        this.aggSpecFields[xDepth][yDepth][showIndex] = aggTmp;
      }
    }
  }

  /**
   * Dumps the built definition. rowDefs and colDefs are iterated directly, so both must be
   * non-null whenever this runs. The elapsed time covers only this dump.
   */
  private void logDebugInfo()
  {
    long startMillis = System.currentTimeMillis();
    if (this.log.isDebugEnabled())
      this.log.debug("CT Debug Info: CrossTableModel to StudioCTDef");
    if (this.log.isDebugEnabled()) {
      this.log.debug("Row Def: ");
    }
    for (StudioCTHdr tmp : this.rowDefs)
      tmp.debugInfo();
    if (this.log.isDebugEnabled()) {
      this.log.debug("Col Def: ");
    }
    for (StudioCTHdr tmp : this.colDefs)
      tmp.debugInfo();
    if (this.log.isDebugEnabled()) {
      this.log.debug("Max Agg Count: " + String.valueOf(this.maxAggDefsLength));
      this.log.debug("Need Calc Running Total: " + String.valueOf(this.needCalRunningTotal));
      this.log.debug("Need Calc CTF: " + String.valueOf(this.needCalCTF));
      this.log.debug("CTF CNT: " + String.valueOf(this.cntCTF));
      this.log.debug("Need Calc FML: " + String.valueOf(this.needCalFML));
      this.log.debug("FML CNT: " + String.valueOf(this.cntFML));
      this.log.debug("Need Calc CFF: " + String.valueOf(this.needCalCFF));
      this.log.debug("CFF CNT: " + String.valueOf(this.cntCFF));
      this.log.debug("Need Calc Header CTF: " + String.valueOf(this.needCalHdrCTF));
      this.log.debug("Neec Calc Special Function: " + String.valueOf(this.needCalSpFuc));
    }

    if (this.aggSpecFields != null) {
      if (this.log.isDebugEnabled())
        this.log.debug("Special Aggs, ");
      for (int i = 0; i < this.aggSpecFields.length; i++) {
        for (int j = 0; j < this.aggSpecFields[i].length; j++) {
          if (this.log.isDebugEnabled()) {
            this.log.debug("JCT Position: " + i + ", " + j);
          }
          CTSpecialAgg[] aggAry = this.aggSpecFields[i][j];
          if (aggAry != null) {
            for (CTSpecialAgg aggTmp : aggAry) {
              if (aggTmp != null)
                aggTmp.debugInfo();
            }
          }
        }
      }
    }
    if (this.aggregaters != null) {
      if (this.log.isDebugEnabled()) {
        this.log.debug("Aggregater, ");
      }
      for (int i = 0; i < this.aggregaters.length; i++) {
        for (int j = 0; j < this.aggregaters[i].length; j++) {
          if (this.log.isDebugEnabled()) {
            this.log.debug("JCT Position: " + i + ", " + j);
          }
          JCTAggregater agt = this.aggregaters[i][j];
          if (agt != null)
            agt.debugInfo();
        }
      }
    }
    if (this.log.isDebugEnabled()) {
      long currentMillis = System.currentTimeMillis();
      this.log.debug("CT Debug Info End: " + (currentMillis - startMillis) + "ms");
    }
  }

  @Override
public boolean isNeedCalRunningTotal()
  {
    return this.needCalRunningTotal;
  }

  @Override
public boolean isNeedCalCTF() {
    return this.needCalCTF;
  }

  /**
   * Largest grouped cross-table formula list among cells that have an aggregator; 0 when none do.
   */
  public int getCntCTF() {
    return this.cntCTF;
  }

  @Override
public boolean isNeedCalFML() {
    return this.needCalFML;
  }

  public int getCntFML() {
    return this.cntFML;
  }

  public boolean isNeedCalCFF() {
    return this.needCalCFF;
  }

  public int getCntCFF() {
    return this.cntCFF;
  }

  @Override
public boolean isNeedCalHdrCTF() {
    return this.needCalHdrCTF;
  }

  @Override
public boolean isNeedCalSpFuc() {
    return this.needCalSpFuc;
  }

  @Override
public StudioCTHdr[] getRowDefs() {
    return this.rowDefs;
  }

  @Override
public StudioCTHdr[] getColDefs() {
    return this.colDefs;
  }

  @Override
public JCTAggregater[][] getAggregaters() {
    return this.aggregaters;
  }

  @Override
public int getMaxAggDefsLength() {
    return this.maxAggDefsLength;
  }

  @Override
public CTSpecialAgg[][][] getAggSpecFields()
  {
    return this.aggSpecFields;
  }

  @Override
public Object getXTotalDesc() {
    // Both totals labels are the constant text "Total".
    return "Total";
  }

  @Override
public Object getYTotalDesc() {
    return "Total";
  }

  @Override
public int getMaxRowDefsLength() {
    // Zero when the model had no row level vector.
    return this.rowDefs == null ? 0 : this.rowDefs.length;
  }

  @Override
public int getMaxColDefsLength() {
    // Zero when the model had no column level vector.
    return this.colDefs == null ? 0 : this.colDefs.length;
  }

  @Override
public IntVector[][] getAllAggIndex(int aggCount)
  {
    // Always returns null, whatever the count; no per-count index tables are computed here.
    return (IntVector[][])null;
  }
}

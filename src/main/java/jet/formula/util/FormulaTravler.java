/*
 * Walks a parsed formula's references depth-first through the resource database and hands each
 * formula it finds to a listener.
 */
package jet.formula.util;

import jet.formula.FormulaInfo;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;

class FormulaTravler
{
	public FormulaTravler()
	{
	}
	
	public void travle(FormulaInfo	fi,JetUDatabase db, FormulaTravlerListener listner)
	{
		if(!fi.parseOK)	return ;
		JetUResourceEntity formulaResource =
				db.getResourceByName(fi.formulatype.getSymName());
		if(null == formulaResource) return;
				
		// The listener's answer for the starting formula is ignored, so the walk over its
		// references goes on either way.
		listner.metFormula((JetUFormula)formulaResource);
				
		int refFormulaCounts = fi.refFormula.size();
		if(refFormulaCounts > 0)
		{
			for(int i=0; i<refFormulaCounts; i++)
			{
				JetUResourceEntity re = db.getResourceByName((String) fi.refFormula.elementAt(i));
				
				if(null != re)
				{
					int resourceType = 0;
					if(re instanceof JetUFormula)
					{
						// A true answer returns from this level only; an enclosing recursive call
						// still walks its own remaining references.
						if(listner.metFormula((JetUFormula) re)) return;
						travle(((JetUFormula)re).formulainfo, db, listner);
					}
				}					
			}
		}
		
	}
}

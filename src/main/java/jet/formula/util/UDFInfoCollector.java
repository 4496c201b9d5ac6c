/*
 * Loads user-defined function classes through the shared dynamic class manager and turns the
 * prototypes the formula engine registers for a class into one flat list. It also picks out the
 * formulas whose UDF prototypes include a given prototype. Prototypes are Object arrays compared
 * element by element on their toString text, ignoring case. Both filterFormulas overloads rely on
 * containsPrototype: the array form skips formulas that did not parse, while the Vector form
 * expects JetRptFormula elements and checks them all.
 */
package jet.formula.util;

import com.mirevo.util.loader.DynamicClassManager;

import java.util.Enumeration;
import java.util.Vector;

import jet.formula.JetRptFormula;
import jet.formula.formula;
import jet.log.JRLogger;
import jet.universe.JetUFormula;

public class UDFInfoCollector
{

	public UDFInfoCollector() {
	}

	private static JRLogger log = JRLogger.getLogger(UDFInfoCollector.class.getName());	

	public java.lang.Class loadUDFClass(java.lang.String s)
		throws ClassNotFoundException
	{
		Class udfclass = null;
	
		DynamicClassManager dcm = DynamicClassManager.getInstance();
	
		try
		{
			// Any ClassNotFoundException from the manager reaches the caller unchanged.
			udfclass = dcm.getClass(s);
		}
		catch(ClassNotFoundException cnfe)
		{
			throw cnfe;
		}
		
		return udfclass;
	}

	public java.util.Vector getMethodPrototypes(Class c)
	{
		Vector vPrototype = new Vector();
		
		Vector vProtoVector = formula.registerFunctions(c);
		Enumeration enumeration = vProtoVector.elements();
		
		while(enumeration.hasMoreElements())
		{
			Object obj = enumeration.nextElement();
			// Vector entries are spread into the result, so each element is a single prototype,
			// which matches the Object[] cast in containsPrototype.
			if(obj instanceof Vector)	//oveloaded functions
				vPrototype.addAll((Vector)obj);
			else	//simple function
				vPrototype.add(obj);
		}
		
		return vPrototype;
	}
	
	public boolean containsPrototype(Vector vPrototypes, Object[] prototype)
	{
		boolean bRet = false;
		
		for(int i=0; i< vPrototypes.size(); i++)	
		{
			Object[] protoComp = (Object[]) vPrototypes.elementAt(i);
			// Arrays of different lengths never match, so the number of arguments must agree
			// before any element is compared.
			if(protoComp.length == prototype.length)
			{
				int j = 0;
				for(; j< prototype.length; j++)
				{
					String objName1 = prototype[j].toString();
					String objName2 = protoComp[j].toString();
					if(objName1.equalsIgnoreCase(objName2))
						continue;
					else break;
				}
				
				// j reaches the length only when no element mismatched, so {"a", 5} matches {"A",
				// "5"}. Two empty arrays also match.
				if(j == prototype.length)	//prototypes equal 
				{
					bRet = true;
					break;
				}
			}
		}
		
		return bRet;
	}
	
	public java.util.Vector filterFormulas( JetUFormula[] formulas, Object[] obj)
	{
		Vector vRet = new Vector();
		
		for(int i=0; i<formulas.length; i++)
		{
			if(formulas[i].isParsedOK())
			{
				Vector vPrototype = formulas[i].getRptFormula().getUDFPrototypes();
				if(containsPrototype(vPrototype, obj))
				{
					vRet.add(formulas[i]);
				}
			}
			
		}
		
		return vRet;
	}
	
	public java.util.Vector filterFormulas(Vector allFormulas, Object[] obj)
	{
		Vector vRet = new Vector();
		for(int i = 0; i < allFormulas.size(); i++)
		{
			JetRptFormula formula = (JetRptFormula)allFormulas.elementAt(i);
			Vector vPrototype = formula.getUDFPrototypes();
			if(containsPrototype(vPrototype, obj))
			{
				vRet.add(formula);
			}
		}
		return vRet;
	}
	
	
	private void demoContainsPrototype()
	{
		Object[] prototype1 = new Object[4];
		Object[] prototype2 = new Object[4];
		Object[] prototype3 = new Object[3];
		Object[] prototype4 = new Object[4];
		
		prototype1[0] = "a";
		prototype1[1] = new Integer(5);
		prototype1[2] = "bbc";
		prototype1[3] = new Integer(5);
		
		prototype2[0] = "a";
		prototype2[1] = new Integer(5);
		prototype2[2] = "bbc";
		prototype2[3] = new Integer(1);
		
		prototype3[0] = "a";
		prototype3[1] = new Integer(5);
		prototype3[2] = "bb";
		
		prototype4[0] = "b";
		prototype4[1] = new Integer(5);
		prototype4[2] = "bbc";
		prototype4[3] = new Integer(5);
		
		Vector vecProt = new Vector();
		vecProt.add(prototype1);
		vecProt.add(prototype2);
		vecProt.add(prototype3);
		
		// prototype1 and prototype2 differ from prototype4 at index 0 ("a" vs "b"), and prototype3
		// has only three elements, so this prints false.
		boolean bContains = containsPrototype(vecProt, prototype4);
		
		System.out.println(bContains);
		
	}
}

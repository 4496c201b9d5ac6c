package jet.universe;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaCompiler;
import jet.formula.FormulaCompilerListener;
import jet.formula.FormulaContainer;
import jet.formula.JetRptFormula;
import jet.formula.crossref.NameCollector;

/**
 * Parses formulas, letting the given name collector collect the names they use.
 */
public class SyntaxTreeCreator implements FormulaCompilerListener
{

	/**
	 * The compiler reports back to this listener; translateComplete ignores the result.
	 */
	public SyntaxTreeCreator( FormulaContainer fc, NameCollector nc )
	{
		this.fc = fc;
		compiler = new FormulaCompiler( this, null );
		this.nc = nc;
	}

	private FormulaContainer fc;
	private FormulaCompiler compiler;
	private NameCollector nc;

	public boolean hasError( )
	{
		return hasError;
	}

	private boolean hasError = false;

	/**
	 * The formula is looked up by name in the container and kept in curFormula.
	 */
	public void parseFormula( String formulaName )
	{
		curFormula = fc.getFormula( formulaName );

		parseFormula( curFormula );
	}

	private JetRptFormula curFormula;

	public void parseFormula( JetRptFormula f )
	{
		Vector v = new Vector( );
		v.add( f );
		f.setNameCollector( nc );
		// A formula the catalog has parsed before is parsed again, so the collector sees its names.
		f.setParseStatus( false );
		try
		{
			// hasError reflects only the latest parse. Failures are logged and recorded, not
			// thrown.
			compiler.checkFormulas( v );
			hasError = false;
		}
		catch ( ParseFormulaFailedException e )
		{
			if ( JRLog.isError( 2 ) )
				JRLog.error( 2 , "parse formula failed:" , e );
			hasError = true;
		}
	}

	@Override
	public void translateComplete( Vector errors )
	{
	}

}

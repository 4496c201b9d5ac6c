/*
 * Validates the resource names supplied by an IResourceValidationContext against the report scope
 * it carries, and collects every failure into a ResourceResult. check runs buildResult, which
 * creates a ParseResource for the scope and sends each ResourceNamesInfo group to
 * validateCompRscs, validateNames or validateDisplayColumns, depending on its name scope and name
 * type. Names that ScopeInfo already classifies skip parsing, and the outcome of each parse is
 * written back into ScopeInfo. Each buildResult call resets resourceResult, scopeInfo and parser,
 * which the helpers share, so getResult and handleValidationError read what the last check
 * produced.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.validator;

import com.mirevo.util.JRLog;
import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ParseResource;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.objectLogic.resourceLogic.validation.ResourceNamesInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.ScopeInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.context.IResourceValidationContext;
import jet.reportLogic.objectLogic.resourceLogic.validation.result.ResourceResult;
import jet.reportLogic.objectLogic.resourceLogic.validation.result.ValidationResult;
import jet.universe.UniverseToolkit;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.InvalidEntityException;

public class ResourceValidator extends ExtValidator{
	/**
	 * Result of the current check. It is assigned at the start of buildResult so that
	 * reportInvalidNames can add to it while validation is still running.
	 */
	private ResourceResult resourceResult;
	/**
	 * Scope details and the per-scope cache of checked names, taken from the context on every
	 * build.
	 */
	private ScopeInfo scopeInfo;
	/**
	 * Parser built for the current scope; each validate helper parses through it and then reads
	 * its three-list outcome.
	 */
	ParseResource parser ;
	
	/**
	 * A group with name scope 1 is checked as component resources. Otherwise name type 0 goes to
	 * validateNames and any other type to validateDisplayColumns. Exceptions they throw are caught
	 * and stored, so one failing group does not stop the remaining groups.
	 */
	private ResourceResult buildResult(ValidationContext context){
		ResourceResult result = new ResourceResult();
		resourceResult = result;
		IResourceValidationContext rvContext = (IResourceValidationContext) context;
		this.scopeInfo = rvContext.getScopeInfo();
		Scope scope = scopeInfo.getScope();
		parser = ResourceTool.getResourceTool(scope.getCatalog(), scope.getReport(), scope.getDataSourceName(),scope.getQueryName(), scope.getBVName(), scope.getScopeType() );
		List names = rvContext.getResourceNames();
		if(names != null)
		for(Iterator i = names.iterator(); i.hasNext();){
			ResourceNamesInfo nameInfo = (ResourceNamesInfo)i.next();
			if(nameInfo.getNameScope() == 1){				
				// Passes name type 1 as acceptOnlyDisplayed, starting from the scope's data
				// container.
				List exceptions = validateCompRscs( scope, (JetObject)scopeInfo.getDataContainer(), nameInfo.getRscnames(), nameInfo.getNametype() == 1).getExceptions();
				if(exceptions != null)
				for(Iterator ite = exceptions.iterator(); ite.hasNext();){
					Exception e = (Exception)ite.next();
					result.addException(e);
				}
			}
			else{
				if(nameInfo.getNametype() == 0 ){
					try{
					// Only InvalidEntityException and CannotFindQuery are caught here; any other
					// runtime exception leaves buildResult.
					validateNames( scope, nameInfo.getRscnames());
 					}catch(InvalidEntityException e){
 						result.addException(e);
					}catch(CannotFindQuery ce){
						result.addException(ce);
					}
				}
				else{
					try{
					validateDisplayColumns( scope, nameInfo.getRscnames());
					}catch(InvalidEntityException e){
						result.addException(e);
					}catch(Exception e){
						result.addException(e);
					}
				}
			}
		}
		return result;			
	}
	
	/**
	 * Checks mapping names in mode 0: cached-valid names pass, unknown names are parsed, and
	 * cached-invalid names fail with level 3. If the parser's first list is non-empty, that
	 * exception is thrown first, so cached-invalid names are not reported in the same call.
	 */
	private void validateNames(Scope scope, List names) throws InvalidEntityException, CannotFindQuery{
		CheckedRscInfo checkedm = checkSupported( names, 0 );
		List toBecheckedm = checkedm.unknown;
		if(toBecheckedm != null && toBecheckedm.size() > 0){
			parser.parseMappingNames( toBecheckedm, false, false );
			// The three lists are parallel: by index, the second and third pair each reported name
			// with its Short level.
			List[] vri = parser.getInvalidRscNames( false, false );
			List validNames = vri[0];
					
			List invalidMNames = vri[1];
			List invalidLevels = vri[2];
			if(validNames.size() > 0){
				InvalidEntityException e = new InvalidEntityException();
				for( int j = 0; j < invalidMNames.size(); j++ ){
					e.addInvalidEntity((String)invalidMNames.get(j), (Short) invalidLevels.get(j) );
				}
				// Records before throwing, so ScopeInfo and the result keep this parse's outcome
				// even though the method ends with an exception.
				recordResourceNames( toBecheckedm, validNames, 0 );
				throw e;
			}
			else recordResourceNames( toBecheckedm, null, 0 );
		}
		if(checkedm.invalid.size() > 0){
			InvalidEntityException e1 = new InvalidEntityException();
			addInvalidEntities( e1, checkedm.invalid, (short) 3 );
			throw e1;
		}			
	}	
	/**
	 * Adds each name with the given level unless the exception already has an entry for it, so an
	 * earlier level is never overwritten; null or empty input adds nothing.
	 */
	private void addInvalidEntities( InvalidEntityException ie, List invalidNames, short notLevel ){
		if(invalidNames == null || invalidNames.size() == 0) return;
		Hashtable allExceptions = ie.getInvalidEntities();
		for (Iterator i = invalidNames.iterator(); i.hasNext();) {
			String invalidName = (String) i.next();
			if( allExceptions == null || !allExceptions.containsKey( invalidName ) )
			ie.addInvalidEntity( invalidName, notLevel );
		}
	}
	/**
	 * Names missing from validNames, compared case-insensitively, go to ScopeInfo as the first
	 * list, with validNames as the second. A null validNames is treated as empty, so every checked
	 * name lands in the first list.
	 */
	private void recordResourceNames( List toBeValidateNames, List validNames, int mode ){
		if( toBeValidateNames == null ) return;
		List invalidNames = new ArrayList();
		if( validNames == null ) validNames = new ArrayList();
		for( Iterator i = toBeValidateNames.iterator(); i.hasNext(); ){
			String name = (String) i.next();
			if(!containsIgnoreCase( validNames, name ))
				invalidNames.add( name );
		}
		scopeInfo.updateResourceNames( invalidNames, validNames, mode );
		reportInvalidNames( toBeValidateNames, validNames );
	}
	
	/**
	 * Each entry of validNames that also appears among the checked names, ignoring case, is added
	 * to the result with code 2; null adds nothing.
	 */
	private void reportInvalidNames( List toBeValidateNames, List validNames ){
		if(validNames == null) return;
		for( Iterator i = validNames.iterator(); i.hasNext(); ){
			String invalidName = ( String ) i.next();
			if(containsIgnoreCase( toBeValidateNames, invalidName ))
				resourceResult.addResouce(invalidName, 2 );
		}	
	}
	/**
	 * Same split as recordResourceNames, but stored per data container through updateCTFNames. A
	 * null or empty validNames sends every checked name to the first list, and a null container
	 * records nothing.
	 */
	private void recordCtfNames( List toBeValidateNames, List validNames, JetObject dc  ){
		if(toBeValidateNames == null || dc == null) return;
		List invalidNames = new ArrayList();
		if(validNames != null && validNames.size() != 0){
		for( Iterator i = toBeValidateNames.iterator(); i.hasNext(); ){
			String name = (String) i.next();
			if(!containsIgnoreCase( validNames, name ))
				invalidNames.add( name );
		}
		}
		else
			invalidNames.addAll( toBeValidateNames );
		scopeInfo.updateCTFNames( dc, invalidNames, validNames );
		reportInvalidNames( toBeValidateNames, validNames );
		
	}
	/**
	 * Linear scan with equalsIgnoreCase; a null list or a null target gives false.
	 */
	private boolean containsIgnoreCase(List list, String o){
		if(list == null || o == null) return false;
		for(Iterator i = list.iterator(); i.hasNext();){
			String str = (String)i.next();
			if(str.equalsIgnoreCase( o ))
				return true;
		}
		return false;
	}
	private class CheckedRscInfo{
		List unknown = new ArrayList();
		List valid = new ArrayList();
		List invalid = new ArrayList();
	}
	/**
	 * Classifies names in this order: built-in parameter name, ScopeInfo's valid cache, then its
	 * invalid cache, with anything left marked unknown. A built-in name that ScopeInfo lists as
	 * invalid therefore still counts as valid, because the built-in test comes first.
	 */
	private CheckedRscInfo checkSupported( List names , int mode ){
		CheckedRscInfo result = new CheckedRscInfo();
		if(names == null) return result;
		List buildInedValidNames = new ArrayList();
		for( Iterator i = names.iterator(); i.hasNext(); ){
			String name = (String) i.next();
			if(UniverseToolkit.isBuildinParameterName( name )){
				result.valid.add( name );
				buildInedValidNames.add( name );
			}
			else
			if(scopeInfo.validName( name,mode ))
				result.valid.add( name );
			else if( scopeInfo.invalidName( name, mode ) )
				result.invalid.add( name );			
			else result.unknown.add( name );		
		}
		// Built-in names are stored under mode 0 whatever mode was passed.
		scopeInfo.updateResourceNames( buildInedValidNames, null, 0 );
		return result;
	}
	/**
	 * Mirrors validateNames for display columns, using mode 1 and parseBlDisplayColumns;
	 * cached-invalid names fail with level 4. A null list returns at once.
	 */
	private void validateDisplayColumns( Scope scope, List names ) throws InvalidEntityException, CannotFindQuery{
		if( names == null ) return;	
		CheckedRscInfo checked = checkSupported( names, 1 );		
		List toBechecked = checked.unknown;
		if(toBechecked != null && toBechecked.size() > 0){
			parser.parseBlDisplayColumns( toBechecked, false );
			List[] vri = parser.getInvalidRscNames( true, false );
			List validNames = vri[0];					
			List invalidMNames = vri[1];
			List invalidLevels = vri[2];
			if(validNames.size() > 0){
				InvalidEntityException e = new InvalidEntityException();
				for( int j = 0; j < invalidMNames.size(); j++ ){
					e.addInvalidEntity((String)invalidMNames.get(j), (Short) invalidLevels.get(j) );
				}
				recordResourceNames( toBechecked, validNames, 1 );
				throw e;
			}
			else recordResourceNames( toBechecked, null, 1 );
		}
		if(checked.invalid.size() > 0){
			InvalidEntityException e1 = new InvalidEntityException();
			addInvalidEntities( e1, checked.invalid, (short) 4 );
			throw e1;
		}			
	}
	/**
	 * Checks component resources against the nearest data container of dc. Unlike the other two
	 * checks it never throws: a non-empty first parser list puts the built exception into the
	 * returned ValidationResult.
	 */
	private ValidationResult validateCompRscs(Scope scope, JetObject dc, List toBevalidateRscName , boolean acceptOnlyDisplayed){
		InvalidEntityException e = new InvalidEntityException();
		IDataContainer opDataContainer = ObjectLogicFactory.getDataContainerLogic().getNearestDataContainer(dc);
		ValidationResult result = new ValidationResult();
		if (toBevalidateRscName == null || toBevalidateRscName.size() == 0)
			return result;
		parser.parseCompRscs( opDataContainer,toBevalidateRscName , acceptOnlyDisplayed, false, false );
		// The second argument is true here but false in the other two checks.
		List[] invalidInfo = parser.getInvalidRscNames( acceptOnlyDisplayed, true );
		List invalidRscName = invalidInfo[0];
		List invalidRscMName = invalidInfo[1];
		List invalidRscLevel = invalidInfo[2];
		if (invalidRscName.size() > 0) {
			for (int j = 0; j < invalidRscMName.size(); j++) {
				e.addInvalidEntity((String) invalidRscMName.get(j),
						(Short) invalidRscLevel.get(j));
			}
			recordCtfNames( toBevalidateRscName, invalidRscName, dc );
			result.addException(e);
		}
		else recordCtfNames( toBevalidateRscName, null, dc );
		return result;
	}
	
	
	/**
	 * Returns UnsupportedValidationError for a rejected context, InvalidResourceError when any
	 * exception was collected, and the shared NoError otherwise.
	 */
	public ValidationError check(ValidationContext context) {
		if (!checkSupported(context))
			return new UnsupportedValidationError("unsupported ValidationContext!");
		resourceResult = buildResult(context);
		if (resourceResult.hasException()){
			if (JRLog.isTrace(6)){
				List exs = resourceResult.getExceptions();
				for (Iterator i = exs.iterator(); i.hasNext();) {
					Exception e = (Exception) i.next();
					JRLog.trace(6,"Validation error: " + e.getMessage());
				} 
			}
			return new InvalidResourceError();
		}
		return NoError.getInstance();
	}
	
	public ResourceResult getResult(){
		return resourceResult;
	}
	
	protected boolean supportedContext(ValidationContext context) {
		return (context instanceof IResourceValidationContext);
	}


	/**
	 * Turns any non-null error into a ValidationException whose cause is the first collected
	 * exception.
	 */
	protected void handleValidationError(ValidationError error) throws ValidationException {
		if (error != null) {
			throw new ValidationException((Throwable) resourceResult.getExceptions().get(0));
		}
		
	}
	/**
	 * Marker error with no members, returned when the result holds exceptions.
	 */
	private class InvalidResourceError extends ValidationError{}

}

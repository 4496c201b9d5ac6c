/*
 * Turns a set of report formulas into one Java source file in a temporary directory, compiles it
 * and returns the class file's path, or null on failure. compileFormulas first refills the global
 * variable container, then translate writes the source through a FormulatoJava, and compileJava
 * builds a class path and runs the compiler from JavaCompilerProvider. checkFormulas runs only the
 * parsing step and throws on syntax errors, and loadJavaFormula turns compiled bytes into an
 * instance. The formulatoJava field holds the translator from the latest translate or
 * checkFormulas call.
 */
package jet.formula;

import com.mirevo.util.loader.DynamicClassManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import jet.ReportEnv;
import jet.dataengine.api.config.JavaFormulaConfig;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.javacompiler.JavaCompiler;
import jet.formula.javacompiler.JavaCompilerProvider;
import jet.formula.syntaxtree.Variable;
import jet.log.JRLogger;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.FullClassPath;

public class FormulaCompiler {

	private static JRLogger logger = JRLogger.getLogger(FormulaCompiler.class.getName());

	/**
	 * Given the syntax errors after each translation; may be null.
	 */
	protected FormulaCompilerListener compilerListener;

	/**
	 * Example: a temp path of /tmp becomes /tmp/ where the separator is /, and a null path becomes
	 * an empty string, so files are then written relative to the working directory.
	 */
	public FormulaCompiler(FormulaCompilerListener l, JavaFormulaConfig config) {
		compilerListener = l;
		if (config == null)
			tmpDir = ReportEnv.getTemporaryPath();
		else
			tmpDir = config.getTempPath();
		if (tmpDir == null) {
			tmpDir = "";
		}
		if (!tmpDir.endsWith(File.separator) && !tmpDir.equals(""))
			tmpDir += File.separator;
	}

	private FormulatoJava formulatoJava = null;

	public FormulatoJava getFormulatoJava() {
		return formulatoJava;
	}

	protected String tmpDir = null;

	/**
	 * Writes className.java into tmpDir and returns its path, or null when the file cannot be
	 * opened or does not exist afterwards.
	 */
	protected String translate(Vector formulas, String className, VarsTable smTable) {
		assert (tmpDir != null) : "tmpDir should not be null"; 

		String javaFile = tmpDir + className + ".java";

		PrintStream printStream;
		Vector errorList = new Vector();

		try {
			// The source is written as UTF-8, matching the -encoding utf8 option used in
			// compileJava.
			printStream = new PrintStream(new FileOutputStream(javaFile), false, "utf-8");

		} catch (FileNotFoundException e) {
			if (logger.isErrorEnabled()) {
				logger.error("Can not open printStream: " + javaFile, e);
			}
			return null;
		} catch (UnsupportedEncodingException e) {
			if (logger.isErrorEnabled()) {
				logger.error("Can not open printStream: " + javaFile, e);
			}
			return null;
		}

		formulatoJava = new FormulatoJava(className, printStream);
		// The parser option is taken from the first formula's container only.
		if (formulas.size() > 0) {
			JetRptFormula f = (JetRptFormula) formulas.elementAt(0);
			formulatoJava.setParserOption(f.getFormulaContainer().getParserOption());
		}

		formulatoJava.FormulaClass();

		boolean parsedOK = true;
		JetRptFormula formula;

		// Parsing runs a second time only if some formula failed in the first pass, and only
		// exceptions from the second pass go into errorList, so a formula that fails only in the
		// first pass is not reported.
		for (int parse = 0; parse < 2; parse++) {
			for (int i = 0; i < formulas.size(); i++) {
				formula = (JetRptFormula) formulas.elementAt(i);
				try {

					formula.parseFormula(formulatoJava);
				} catch (FormulaSyntaxErrorException eception) {
					if (parse == 0)
						parsedOK = false;
					else
						errorList.addElement(eception);

				}
			}

			if (parsedOK)
				break;

		}
		// The declarations and scheduling are emitted after all parsing is done, in this order.
		formulatoJava.declareVar(smTable);
		formulatoJava.declareField();
		formulatoJava.declareAggDesc();
		formulatoJava.declareTempVar(smTable);
		formulatoJava.schedule(formulas);
		formulatoJava.CodeEnd();

		printStream.close();
		
		if (compilerListener != null) {
			// errorList may be empty; the source path is still returned when formulas had syntax
			// errors.
			compilerListener.translateComplete(errorList);
		}
		if(!new File(javaFile).exists()){
			return null;
		}
		return javaFile;
	}

	/**
	 * make sure return only once per UDF class
	 */
	protected Vector parseRefUDFName(Vector formulas) {
		// Only formulas that parsed successfully contribute; names keep first-seen order, and
		// empty names are skipped.
		Vector refClassList = new Vector();

		for (int i = 0; i < formulas.size(); i++) {
			JetRptFormula formula = (JetRptFormula) formulas.elementAt(i);

			if (formula.isparsedOK()) {
				Vector cur = formula.formulainfo.refUDFClass;
				for (int j = 0; j < cur.size(); j++) {
					String str = (String) cur.elementAt(j);
					if (!refClassList.contains(str) && str.length() > 0) {
						refClassList.add(str);
					}
				}
			}

		}

		return refClassList;
	}

	/**
	 * To get the classpath of 'c' in ClassLoader 'loader' 
	 */
	protected String reflectClasspath(ClassLoader loader, Class c) {
		// Maps the class name to its resource path, e.g. jet.a.B becomes jet/a/B.class.
		String name = c.getName().replace('.', '/') + ".class";

		URL url = loader.getResource(name);

		// The one-argument URLDecoder.decode uses the platform default encoding to undo escapes
		// such as %20.
		String path = URLDecoder.decode(url.getPath());
		String protocol = url.getProtocol();

		// An archive path looks like file:/C:/lib/x.jar!/jet/a/B.class; a colon at index 7 marks a
		// drive letter, so file:/ is dropped to give C:/lib/x.jar!..., while file:/opt/x.jar!...
		// loses only file: and keeps /opt/x.jar!...; everything from ! on is then cut.
		if (protocol.equals("jar") || protocol.equals("wsjar")
				|| protocol.equals("zip")) {
			
			//parse the classpath string
			
			if (path.startsWith("file:")) {
				if (path.charAt(7) == ':')
					path = path.substring(6);
				else
					path = path.substring(5);
			}
				
			path = path.substring(0, path.indexOf('!'));
		} else {
			// For a directory, a slash before a drive letter is dropped, as in
			// /C:/classes/jet/a/B.class, and the resource name is cut from the end, leaving
			// C:/classes/.
			if (path.length() >= 3 && path.charAt(0) == '/'
					&& path.charAt(2) == ':') {
				path = path.substring(1);
			}

			path = path.substring(0, path.length() - name.length());
		}

		path = path.replace('/', File.separatorChar);

		return path;
	}

	/**
	 * Returns true only if the file is an existing archive holding an entry named exactly enty;
	 * any failure to open, read or close gives false.
	 */
	private boolean containsEntry(File jar, String enty){
		if(!jar.exists() || !jar.isFile())
			return false;
				
		ZipFile zip = null;
		try{
			zip = new ZipFile(jar);
			if(zip.getEntry(enty)!=null)
				return true;
		}catch(ZipException zex){
			//swallow it
		}catch(IOException iex){
			//swallow it
		}catch(Throwable tex){
			//swallow it
		}finally{
			try{
				zip.close();
			}catch(Throwable ex){};
		}
			
		return false;
	}
	
	/**
	 * filter the classpath to narrow our target to accurate a bit
	 */
	protected String filterClassPath() {
				
		String cp = "";

		String javaHome = System.getProperty("java.home");

		String fullClassPath = FullClassPath.getFullClassPath();
		StringTokenizer st = new StringTokenizer(fullClassPath, File.pathSeparator);

		String tmp="";
		
		while (st.hasMoreTokens()) {
			tmp=st.nextToken();
			// Drops the last four characters of java.home and removes each entry that contains the
			// rest anywhere; e.g. /opt/jdk/jre leaves /opt/jdk/ as the pattern.
			if (tmp.indexOf(javaHome.substring(0, javaHome.length() - 4)) < 0){
				//check if that's java archive file				
				if(tmp.endsWith(".zip") || tmp.endsWith(".jar")){					
					File candiJar = new File(tmp);
					//the jar must have a jet package inside
					if(candiJar.exists() && candiJar.isFile() && containsEntry(candiJar, "jet")){
						cp += tmp + File.pathSeparator;	
					}					
				}else{
					// Entries that are not archives, such as class directories, are kept without
					// any check.
					cp += tmp + File.pathSeparator;
				}
			}
		}

		// Each kept entry is followed by a separator; the result is empty when nothing is kept.
		return cp;
	}
	
	/**
	 * Strips any double quotes and wraps the whole path in one pair; null stays null.
	 */
	private String quote(String classPath){
		String path=null;
		if(null!=classPath){
			classPath=classPath.replace("\"", "");//expunge the quote already in the path
			path="\""+classPath+"\"";
		}
		return path;
	}

	/**
	 * Builds the class path in four parts, in order: DynamicClassManager locations for the
	 * referenced classes, the locations those classes were loaded from, the engine classes'
	 * locations or the engine path, and the filtered system class path. A separator is added
	 * before each part unless the path already ends with one, so the result starts with a
	 * separator.
	 */
	protected String constructClassPath(Vector refclass){

		String classPaath = "";
		
		String[] refClassNames=new String[refclass.size()];
		for(int i=0;i<refclass.size();i++){
			String curClassName=(String) refclass.elementAt(i);
			// A bare name is taken as a class in jet.formula.javaformula, e.g. MyUdf becomes
			// jet.formula.javaformula.MyUdf.
			if(curClassName.indexOf('.')<0){
				refClassNames[i]="jet.formula.javaformula."+curClassName;
			}else{
				refClassNames[i]=curClassName;
			}
		}
		DynamicClassManager dcm=DynamicClassManager.getInstance();
		String[] paths=dcm.getResourceName(refClassNames);
		
		String path=null;
		for(int i=0;i<paths.length;i++){
			path=paths[i];
			if (classPaath.endsWith(File.pathSeparator)) {
				classPaath += path;
			} else {
				classPaath += File.pathSeparator + path;
			}
		}
		
		for(int i=0;i<refclass.size();i++){
			// A referenced class that cannot be loaded is logged and left out of the path.
			try {
				Class c=Class.forName(refClassNames[i]);
				path=reflectClasspath(c.getClassLoader(), c);
				if (classPaath.endsWith(File.pathSeparator)) {
					classPaath += path;
				} else {
					classPaath += File.pathSeparator + path;
				}
				
			} catch (ClassNotFoundException e) {
				if(logger.isErrorEnabled())
					logger.error(e);
			}
		}
		
		paths = dcm.getResourceName(new String[] { 
				"jet.formula.FormulaClassLoader",
				"jet.util.FullClassPath",
				"jet.connect.DbQuery",				
				"jet.datasource.JRHierarchicalDataset",
				"jet.jaridentifier.JREngineJARIdentifier"
				});
		
		logger.info("Class path found by Dynamic loader: " + paths);
		
		if(null!=paths){			
			logger.info("Class path found by Dynamic loader#1 length: " + paths.length);
			for(int k=0;k<paths.length;k++)
				logger.info("Class path found by Dynamic loader#2 item 1: " + paths[k]);
		}
		
		// With no engine class location found, ReportEnv.getEnginePath is used, or an empty entry
		// when that is null.
		if(null==paths || paths.length==0){//fall back to the engine path
			if(logger.isDebugEnabled()){
				logger.info("Dynamic loader not found class path.");
			}
			String serverClassPath=ReportEnv.getEnginePath();
			
			
			if(logger.isDebugEnabled()){
				logger.info("Class path found by ReportEnv.getEnginePath(): " + serverClassPath);
			}
			
			if(null==serverClassPath)
				serverClassPath="";
			paths=new String[]{serverClassPath};
		}
		
		for(int i=0;i<paths.length;i++){
			path=paths[i];
			if (classPaath.endsWith(File.pathSeparator)) {
				classPaath += path;
			} else {
				classPaath += File.pathSeparator + path;
			}
		}
		
		path = filterClassPath();
		if (classPaath.endsWith(File.pathSeparator)) {
			classPaath += path;
		} else {
			classPaath += File.pathSeparator + path;
		}
		
		return classPaath;
	}

	/**
	 * Compiles javafile with a class path built from the UDF classes that the given formulas
	 * reference, and returns the class file path or null.
	 */
	protected String compileJava(String javafile, Vector refclass) throws GenerateFormulasCodeException {
		String classPath = constructClassPath(parseRefUDFName(refclass));
		classPath = quote(classPath);

		// Asks for Java 11 source and target and reads the source as UTF-8.
		String[] args = new String[] { "-source", "11", "-target",
				"11", "-nowarn", "-encoding", "utf8",
				"-classpath", classPath, javafile };

		// str is used only for the debug log of the command.
		String str = "";
		for (int i = 0; i < args.length; i++) {
			str += " " + args[i];
		}

		if (logger.isDebugEnabled()) {
			logger.debug("The compile cmd: " + str);
		}

		JavaCompiler javaCompiler = null;

		String[] errs = null;
		// The compiler is obtained for tmpDir; without one nothing is compiled and null is
		// returned.
		javaCompiler = JavaCompilerProvider.getJavaCompiler(tmpDir);
		if(javaCompiler == null) {
			if(logger.isErrorEnabled()) {
				logger.error("Cannot find java compiler!");
			}
			return null;
		}
		logger.info("JavaCompiler: " + javaCompiler.getClass().getName());
		// Compiler messages are only logged, and success is judged only by whether the class file
		// exists.
		errs = javaCompiler.compileJavaFile(args);

		if (errs != null) {
			for (int j = 0; j < errs.length; j++)
				if (logger.isErrorEnabled()) {
					logger.error("java compiler message: " + errs[j]);
				}
		}

		// The class file is expected beside the source, cut at the first .java in the path:
		// /tmp/F1.java gives /tmp/F1.class.
		String classFile = javafile.substring(0, javafile.indexOf(".java")) + ".class";
		
		File compiledFile = new File(classFile);
		if(!compiledFile.exists()){
			classFile=null;
			if(logger.isErrorEnabled()){
				logger.error("class file not created!");
			}
		}
		return classFile;
	}

	/**
	 * Rebuilds varContainer from scratch with one Variable per SymbolInfo whose attr equals 10,
	 * keyed by symbol name; other elements are skipped, and a later symbol with the same name
	 * replaces an earlier one.
	 */
	private void fillVarContainer(Hashtable varContainer, VarsTable varstable) {
		varContainer.clear();

		for (Enumeration e = varstable.elements(); e.hasMoreElements();) {
			Object one=e.nextElement();
			if(one instanceof SymbolInfo){
				SymbolInfo symbol = (SymbolInfo) one;
				if (symbol.attr == 10) {
					Variable var = new Variable(symbol.getSymName(), true,symbol.type, symbol.precise, symbol.scale);
					varContainer.put(symbol.getSymName(), var);
				}
			}
		}

	}

	Info log=new Info();
	
	/**
	 * Null or empty input returns null before the container is touched.
	 */
	public String compileFormulas(Vector formulas, String className, FormulaContainer fc) throws GenerateFormulasCodeException {
		if (formulas == null || formulas.size() == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("Did not compile formula because input 0 JetRptFormulas");
			}
			return null;
		}

		// If compilation throws, log.end is not reached for this class name.
		log.begin(className, "compile formula");
		
		Hashtable varContainer = fc.getGlobalVarContainer();
		VarsTable gvarVsT = fc.getGVarTable();
		fillVarContainer(varContainer, gvarVsT);
		
		String lpath = compileFormulas(formulas, className, gvarVsT);
	
		log.end(className, "compile formula");
		
		return lpath;
	}

	/**
	 * Does the same work as the container overload but without refilling the global variable
	 * container.
	 */
	public String compileFormulas(Vector formulas, String className, VarsTable gvarVsT) throws GenerateFormulasCodeException {
		if (formulas == null || formulas.size() == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug("Did not compile formula because input 0 JetRptFormulas");
			}
			return null;
		}

		String lpath = null;
		String javaFile = translate(formulas, className, gvarVsT);
		if (javaFile == null) {
			if (logger.isErrorEnabled()) {
				logger.error("FormulaComiler: the java file is null");
			}
			return null;
		}
		
		lpath = compileJava(javaFile, formulas);
		return lpath;
	}

	/**
	 * Parses all formulas without writing or compiling anything, and throws
	 * ParseFormulaFailedException with the second-pass errors; returns normally on empty input or
	 * when no errors remain.
	 */
	public void checkFormulas(Vector formulas) throws ParseFormulaFailedException {
		String className = "tempClass";
		if (formulas == null || formulas.size() == 0) {
			return;
		}

		FormulaContainer fc=((JetRptFormula) formulas.elementAt(0)).getFormulaContainer();
		Hashtable varContainer = fc.getGlobalVarContainer();
		VarsTable gvarVsT = fc.getGVarTable();
		fillVarContainer(varContainer, gvarVsT);
		// A null stream makes this translator parse-only; it replaces the formulatoJava field.
		formulatoJava = new FormulatoJava(className, null);

		JetRptFormula f = null;
		f = (JetRptFormula) formulas.elementAt(0);
		formulatoJava.setParserOption(f.getFormulaContainer().getParserOption());

		Vector errorList = new Vector();
		boolean parsedOK = true;

		// Uses the same two-pass rule as translate.
		for (int parse = 0; parse < 2; parse++) {
			for (int i = 0; i < formulas.size(); i++) {
				JetRptFormula formula = (JetRptFormula) formulas.elementAt(i);
				try {

					formula.parseFormula(formulatoJava);
				} catch (FormulaSyntaxErrorException eception) {
					if (parse == 0)
						parsedOK = false;
					else
						errorList.addElement(eception);

				}
			}

			if (parsedOK)
				break;

		}
		
		if(errorList.size()>0){
			throw new ParseFormulaFailedException(errorList);
		}
		return;
	}

	/**
	 * Defines a class from javaByteCodes through DynamicClassManager and creates an instance with
	 * its no-argument constructor.
	 */
	public Object loadJavaFormula(String formulaName, byte[] javaByteCodes) throws InstantiationException,
	                                                                                     IllegalAccessException, ClassNotFoundException, LoadJavaFormulaException {

		Class superClass = DynamicClassManager.getInstance().bytesToClass(formulaName, javaByteCodes);

		Object obj = null;
		
		try {
			obj = superClass.newInstance();
		} catch (NoClassDefFoundError e) {
            if (logger.isErrorEnabled()) {
            	logger.error(e);
            }
            LoadJavaFormulaException ex = new LoadJavaFormulaException(1);
            ex.initCause(e);
            
            throw ex;
		}
		
		return obj;

	}

}

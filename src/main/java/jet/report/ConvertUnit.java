/*
 * Command-line tool that rewrites report files saved by builds before 501. It prints usage and
 * exits when given no arguments or a help flag, then picks a resolution and expands each argument
 * into full file paths. For each file it reads the build number from the header, loads the report
 * with the default template resolution set to the chosen value, and saves it back after resetting
 * that default to 96. Failures are reported per file, the loop continues, and the process then
 * exits.
 */
package jet.report;

import java.io.File;

import jet.ReportEnv;
import jet.controls.JetObject;
import jet.jetc.JetCReader;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.util.HeadlessHelper;
import jet.util.WildcardMatcher;

public class ConvertUnit {
	private static JRLogger SEDU = JRLogger.getLogger(ConvertUnit.class.getName()); 
	/**
     * @param args the command line arguments
     */
    public static void main(String args[])  {
		if(args.length == 0 || args[0].equals("/?") || args[0].equals("-?") || args[0].equalsIgnoreCase("/help") || args[0].equalsIgnoreCase("-help") ) {
			System.out.println("java -Dreporthome=<drive>:<path> -Dresolution=number jet.report.ConvertUnit ");
			System.out.println("  [[drive:][path][filename] +]");
			System.out.println("\t[drive:][path][filename]");
			System.out.println("\t\tSpecifies drive, directory, and/or files to list.");
			System.out.println("\t\tSeparates by space.");
			System.out.println(" If the report file is saved before build 472 (472 not included), please remove the resolution option.");
			System.out.println(" If the report file is saved before build 495 (495 not included), please set the resolution to 72.");
			System.out.println(" If the report file is saved before build 501 (501 not included), please remove the resolution option.");
			System.out.println(" If the report file is saved after build 501, please do not use this program.");
			System.exit(0);
		}
		//检查resolution
		String sol = System.getProperty("resolution");
		
		int resolution = HeadlessHelper.getScreenResolution();
		if(sol != null && sol.equals("72")) resolution = 72;
		
		ReportEnv.checkEnv(new Object(),null,0);
		
		if(ReportEnv.isEvaluation()){
			System.out.println("Your version is a evaluation version.");
			System.exit(0);
		}
		
		String[] files = null;
		String path = System.getProperty("user.dir");
		if(args.length == 0){
			File f = new File(path);
			files = f.list(new WildcardMatcher("*.cls",false));
			for(int i = 0;i < files.length;i++) files[i] = path + File.separator + files[i];
		}else{
			// Each argument becomes one path or, when its name holds * or ?, every match returned
			// by listing it. An argument whose listing is null is skipped.
			for(int i = 0;i < args.length;i++){
				File f = new File(args[i]);
				String name = f.getName();
				String[] names;
				if(name.indexOf("*") != -1 || name.indexOf("?") != -1){
					names = f.list(new WildcardMatcher(name,false));
					if(names == null) continue;
				}else{
					names = new String[1];
					names[0] = name;
				}
				
				// A name without a parent directory resolves against user.dir, so an argument
				// a.cls becomes user.dir plus separator plus a.cls.
				for(int j = 0;j < names.length;j++){
					String str = f.getParent();
					if(str == null) str = path;
					names[j] = str + File.separator + names[j];
				}
				files = appendArray(files,names);
			}
		}

		if(files != null){
			int total = 0;
			for(int i = 0;i < files.length;i++){
				System.out.print("Converting " + files[i]);
				try{
					File f = new File(files[i]);
					JetCReader jetc = new JetCReader(f.getPath(),true);
					jetc.readHeader(files[i]);
					// A file from build 501 or later, or any run whose resolution is 96, is left
					// untouched and prints no Ok line.
					if(jetc.getBuildNumber() < 501 && resolution != 96){
						// The default is the chosen value while loading and goes back to 96 before
						// saving, so the saved file is written at 96.
						JRObjectTemplate.setDefaultResolution(resolution);
						LoaderNoCache loader = new LoaderNoCache(f.getParent(),f.getName());
						loader.setEditable(true);
						JetObject obj = loader.loadNoInit();
						if(obj instanceof JetRptReportPanel){
							JRObjectTemplate.setDefaultResolution(96);
							JetRptReportPanel rpt = (JetRptReportPanel)obj;
							ReportLoader.save(null,rpt,rpt.getInstName(),files[i]);
							total++;
							System.out.println("\t\tOk!");
						}
					}
				}catch(Exception e){
					System.out.println("\t\tError!");
					System.out.println("Cannot convert the file " + files[i] + ", because of " + e);
					if(SEDU.isErrorEnabled()) SEDU.error("",e);
				}

			}
			
			System.out.println("\n" + total + " reports Converted.");
		}
		System.exit(0);
    }

	/**
	 * Returns a new array holding s1 followed by s2. When either is null the other array itself is
	 * returned, and two nulls give null.
	 */
	public static String[] appendArray(String[] s1,String[] s2){
		if(s1 == null) return s2;
		if(s2 == null) return s1;
		
		String[] names = new String[s1.length + s2.length];
		System.arraycopy(s1,0,names,0,s1.length);
		System.arraycopy(s2,0,names,s1.length,s2.length);	
		
		return names;
	}
}

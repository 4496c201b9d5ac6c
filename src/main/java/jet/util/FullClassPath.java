/*
 * Builds one path string that starts from java.class.path. It adds the entries of env.class.path
 * and sun.boot.class.path, then every .jar in the java.ext.dirs directories. For a vendor string
 * without "Sun" it also adds four engine archives under ReportEnv.libPath. Entries are joined with
 * File.pathSeparator, and a property that is not set skips its step.
 */
package jet.util;

import java.io.File;
import java.util.StringTokenizer;

import jet.ReportEnv;

public class FullClassPath {

    public static String getFullClassPath() {

        String javaVendor = System.getProperty("java.vendor");
        // get the java.class.path and env.class.path
        String jClassPath =  System.getProperty("java.class.path");
        // get the env.class.path
        String envClassPathValue;
        if ((envClassPathValue = System.getProperty("env.class.path")) != null) {
            // append to the class path
            StringTokenizer envClassPath = new StringTokenizer(
                    envClassPathValue, File.pathSeparator);
            while (envClassPath.hasMoreTokens()) {
                String token = envClassPath.nextToken();
                // A substring test, so a token contained in an entry already present is skipped;
                // with "/app/lib/x.jar" present, "lib/x.jar" is not added.
                if (jClassPath.indexOf(token) < 0) {
                    if (!jClassPath.endsWith(File.pathSeparator)) {
                        jClassPath += File.pathSeparator;
                    }
                    jClassPath += token;
                }
            }
        }

        // get the sun.boot.class.path
        String sunBootClassPathValue;
        if ((sunBootClassPathValue = System.getProperty("sun.boot.class.path")) != null) {
            // append to the class path
            StringTokenizer bootClassPath = new StringTokenizer(
                    sunBootClassPathValue, File.pathSeparator);
            while (bootClassPath.hasMoreTokens()) {
                String token = bootClassPath.nextToken();
                if (jClassPath.indexOf(token) < 0) {
                    if (!jClassPath.endsWith(File.pathSeparator)) {
                        jClassPath += File.pathSeparator;
                    }
                    jClassPath += token;
                }
            }
        }

        // get the java.ext.dirs
        String javaExtDirsValue;
        if ((javaExtDirsValue = System.getProperty("java.ext.dirs")) != null) {
            // append to the class path
            StringTokenizer javaExtDirs = new StringTokenizer(
                    javaExtDirsValue, File.pathSeparator);
            while (javaExtDirs.hasMoreTokens()) {
                String dir = javaExtDirs.nextToken();
                File f = new File(dir);
                if (!dir.endsWith(File.separator)) {
                    dir = dir + File.separator;
                }
                // Only existing directories are scanned; each .jar name is joined to its
                // directory, walking the listing from its last entry to its first.
                if (f.isDirectory()) {
                    String[] list = f.list();
                    int index = list.length;
                    while (--index >= 0) {
                        String name = list[index];
                        if (name.endsWith(".jar")) {
                            String jar = dir + name;
                            if (jClassPath.indexOf(jar) < 0) {
                                if (!jClassPath.endsWith(File.pathSeparator)) {
                                    jClassPath += File.pathSeparator;
                                }
                                jClassPath += jar;
                            }
                        }
                    }
                }
            }
        }
        
        // For a vendor string without "Sun", the four archives are added even if already present,
        // each followed by a separator, so the result then ends with File.pathSeparator.
        if (javaVendor.indexOf("Sun") == -1) {
            if(jClassPath.length() != 0)
                jClassPath += File.pathSeparator;
            jClassPath += ReportEnv.libPath + "JREntServer.jar" + File.pathSeparator
                        + ReportEnv.libPath + "JREngine.jar" + File.pathSeparator;
            jClassPath += ReportEnv.libPath + "JREntServer.zip" + File.pathSeparator;
            jClassPath += ReportEnv.libPath + "JREngine.zip" + File.pathSeparator;
        }
                
        return jClassPath;         
    }
}

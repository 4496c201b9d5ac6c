/*
 * Holds numeric product identifiers and product display names as public static fields, which any
 * class can read or reassign at run time.
 */
package jet;

public class JRProductConstants {
	/**
	 * The identifier values are not contiguous: 3 and 5 are not used here.
	 */
	public static int PRODUCTIDFORDESIGNER = 1;
	public static int PRODUCTIDFORSIMPLESERVER = 2;
	public static int PRODUCTIDFORQUICKVIEW = 4;
	public static int PRODUCTIDFORDESIGNERBEAN = 6;
	public static int PRODUCTIDFORSERVER = 7;// Server
    public static int PRODUCTIDFORVIEWER = 8;// Viewer
	public static int PRODUCTIDFORPERSONAL = 9;//personal designer
	public static int PRODUCTIDFORCATALOGBEAN = 10;
	public static int PRODUCTIDFORTEAMDESIGNER = 11;//team designer

	/**
	 * Names are not paired with identifiers by index or count; Runtime and Express, for example,
	 * have no identifier constant.
	 */
	public static String PRODUCTNAMEFORDESIGNER = "Designer";
	public static String PRODUCTNAMEFORSERVER = "Server";
	public static String PRODUCTNAMEFORTEAMDESIGNER = "Team Designer";

	public static String PRODUCTNAMEFORRUNTIME = "Runtime";
	public static String PRODUCTNAMEFORSERVERENGINE = "Server Engine";
	public static String PRODUCTNAMEFORQUICKVIEWER = "Quick Viewer";
	public static String PRODUCTNAMEFORDESIGNERBEAN = "Designer Bean";
    public static String PRODUCTNAMEFOREXPRESS = "Express";
	public static String PRODUCTNAMEFORCATALOGBEAN = "Catalog Bean";
    public static String PRODUCTNAMEFORVIEWER = "Desktop Viewer";
    public static String PRODUCTNAMEFORCLIENTVIEWER = "Client Viewer";

}

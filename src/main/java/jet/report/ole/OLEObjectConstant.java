/*
 * Holds constant string tables for embedded player objects of four kinds: media, real, flash and
 * applet. For each kind it lists the extra standard parameter names, the class id and the
 * supported file extensions. It also lists the allowed values for the flash quality and real
 * controls settings.
 */
package jet.report.ole;

public interface OLEObjectConstant {
    /**
     * Every extra-standard list below begins with PlugInPage, followed by the names used only by
     * that kind.
     */
    public static final String[] MEDIA_EXTRASTANDARD_PROPS = new String[] {
            "PlugInPage", "FileName", "AutoStart", "PlayCount", "AutoRewind",
            "ShowControls", "ShowAudioControls", "ShowPositionControls",
            "ShowTracker", "ShowDisplay", "ShowCaptioning", "ShowGotoBar",
            "ShowStatusBar" };
    public static final String[] REAL_EXTRASTANDARD_PROPS = new String[] {
            "PlugInPage", "Src", "AutoStart", "Center", "Loop", "NumLoop",
            "Controls" };
    public static final String[] FLASH_EXTRASTANDARD_PROPS = new String[] {
            "PlugInPage", "Src", "Loop", "Play", "Quality" };
    
    public static final String[] APPLET_EXTRASTANDARD_PROPS = new String[] {
        "PlugInPage", "Code" };

    /**
     * These are the choices for the Quality name in the flash list above.
     */
    public static final String[] FLASH_QUALITY_STRING = new String[] { "Low",
            "AutoLow", "AutoHigh", "Medium", "High", "Best" };

    /**
     * These are the choices for the Controls name in the real list above.
     */
    public static final String[] REAL_CONTROLS_STRING = new String[] { "All",
            "ControlPanel", "FFCtrl", "HomeCtrl", "ImageWindow", "InfoPanel",
            "InfoVolumePanel", "MuteCtrl", "MuteVolume", "PauseButton",
            "PlayOnlyButton", "PositionField", "PositionSlider", "RWCtrl",
            "StatusBar", "StatusField", "StopButton", "TACCtrl", "VolumeSlider" };

    public static final String FLASHOBJECT_CLASSID = "D27CDB6E-AE6D-11CF-96B8-444553540000";

    public static final String MEDIAOBJECT_CLASSID = "22D6F312-B0F6-11D0-94AB-0080C74C7E95";

    public static final String REALOBJECT_CLASSID = "CFCDAA03-8BE4-11CF-B84B-0020AFBBCCFA";
    
    public static final String APPLETOBJECT_CLASSID = "CAFEEFAC-0014-0001-0000-ABCDEFFEDCBA";

    /**
     * The order here is flash, media, real, applet, which is not the order the extra-standard
     * property lists are declared in.
     */
    public static final String[] CLASSID_ARRAY = new String[] {
            FLASHOBJECT_CLASSID, MEDIAOBJECT_CLASSID, REALOBJECT_CLASSID, APPLETOBJECT_CLASSID };
    
    /**
     * Extensions are stored lowercase and without a leading dot.
     */
    public static final String[] REAL_SUPPORT_EXTENSION = new String[] { "ram",
            "rm", "rt", "ra", "rp", "rv", "rmvb" };
    
    public static final String[] MEDIA_SUPPORT_EXTENSION = new String[] { "asf",
            "aiff", "au", "asx", "wma", "wmv", "wax", "wav",
            "mp3", "midi", "mpg", "mov", "mpeg", "snd"};
    
    public static final String[] APPLET_SUPPORT_EXTENSION = new String[] { "class" };
    
    public static final String[] FLASH_SUPPORT_EXTENSION = new String[] { "swf"};
}

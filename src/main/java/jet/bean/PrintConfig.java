/*
 * Declares string constants for print settings in six groups, each named by its prefix: paper
 * tray, page orientation, chromaticity, output quality, sides and sheet collation. The interface
 * declares no methods, so it serves only to hold these values. Code uses them either by qualified
 * name or by implementing the interface, which brings them into scope unqualified.
 */
package jet.bean;

/**
 * Interface fields are implicitly public, static and final, so the modifiers written on each
 * constant change nothing. Within a group the values are distinct strings, so a setting can be
 * told apart with equals. The constants carry no order or numeric meaning, and nothing here limits
 * which settings from different groups may be combined.
 */
public interface PrintConfig {
    /*
     * The input (paper) tray is the tray from which print-capable devices draw blank paper, and onto which printed paper is stacked.
     * 输入(纸张)托盘指的是是从打印设备绘制空白纸的托盘，打印的纸也被压入这个托盘中。
     */
    /**
     * Bottom (paper) tray 底部（纸张）托盘
     */
    public static final String TRAY_BOTTOM = "tray_bottom";
    /**
     * Envelope (paper) tray 信封（纸张）托盘
     */
    public static final String TRAY_ENVELOPE = "tray_envelope";
    /**
     * Large Capacity (paper) tray 大容量（纸张）托盘
     */
    public static final String TRAY_LARGE_CAPACITY = "tray_large_capacity ";
    /**
     * Manual (paper) tray 手动（纸张）托盘
     */
    public static final String TRAY_MANUAL = "tray_manual";
    /**
     * Main (paper) tray 主要（纸张）托盘
     */
    public static final String TRAY_MAIN = "tray_main";
    /**
     * Side (paper) tray 侧面（纸张）托盘
     */
    public static final String TRAY_SIDE = "tray_side";
    /**
     * Top (paper) tray 顶部（纸张）托盘
     */
    public static final String TRAY_TOP = "tray_top";
    /**
     * Middle (paper) tray 中间（纸张）托盘
     */
    public static final String TRAY_MIDDLE = "tray_middle";

    /**
     * The default orientation is landscape.
     * 页面切换到横态模式
     */
    public static final String ORIENTATION_LANDSCAPE = "orientation_landscape";
    /**
     * The default orientation is portrait.
     * 页面切换到竖态模式
     */
    public static final String ORIENTATION_PORTRAIT = "orientation_portrait";
    /**
     * The default orientation is the reverse landscape.
     * 页面切换到反向的横态模式
     */
    public static final String ORIENTATION_REVERSE_LANDSCAPE = "orientation_reverse_landscape";
    /**
     * The default orientation is the reverse portrait.
     * 页面切换到反向的竖态模式
     */
    public static final String ORIENTATION_REVERSE_PORTRAIT = "orientation_reverse_portrait";

    /**
     * Monochrome (two-color) models 单色模式
     */
    public static final String CHROMATICITY_MONOCHROME = "chromaticity_monochrome";
    /**
     * Color shading model 色彩渐变模式
     */
    public static final String CHROMATICITY_COLOR = "chromaticity_color";

    /**
     * Draft-level output 草稿输出模式
     */
    public static final String QUALITY_DRAFT = "quality_draft";
    /**
     * Normal-level output 正常清晰度模式
     */
    public static final String QUALITY_NORMAL = "quality_normal";
    /**
     * High-quality output 高清晰度输出模式
     */
    public static final String QUALITY_HIGH = "quality_high";

    /**
     * Print on both sides of the media.
     * 双面打印
     */
    public static final String SIDES_DUPLEX = "sides_duplex";
    /**
     * Print on one side of the media. 单页面打印
     */
    public static final String SIDES_ONE_SIDED = "sides_one_sided";
    /**
     * Print on both sides of the media, tumbled. 双面翻转打印
     */
    public static final String SIDES_TUMBLE = "sides_tumble";

    /**
     * Print all the pages of each copy before printing the other copies. Sheet Collate 页面排序
     */
    public static final String SHEETCOLLATE_COLLATED = "sheetcollate_collated";
    /**
     * Print multiple copies of each page before printing the following page. Sheet Uncollate 无序页面打印
     */
    public static final String SHEETCOLLATE_UNCOLLATED = "sheetcollate_uncollated";
}

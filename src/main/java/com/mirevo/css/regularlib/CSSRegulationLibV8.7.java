package com.mirevo.css.regularlib;

import java.util.Hashtable;

// Each builder creates the regulation with the given id, appends its property entries and
// registers it in the shared table under that id.
public class CSSRegulationLibV8 {
    /**
     * Regulations keyed by their Integer id. Hashtable rejects null keys and values. Its put
     * replaces whatever is already stored under an equal id, so running a builder twice keeps only
     * the newest regulation. Lookup compares Integer values, so any Integer equal to 40 finds the
     * entry stored under 40.
     */
    private static Hashtable appendProperty = new Hashtable<>();
    /**
     * Every getProperty.getProperty(n) call below reads from this object, so it has to be set
     * before any builder runs. While it is still null, each builder stops with a
     * NullPointerException at its first copied entry, and nothing reaches the table.
     */
    private static CSSRegulationV8 getProperty = null;
    
    /**
     * Builds regulation 40. Each entry is either copied from getProperty by id or created here
     * from an id plus one or two further arguments. Ids go in ascending order, the same convention
     * every builder here follows.
     */
    private static void populateVersion40()
    {
		// The id passed to the constructor and the key in the final put are two separate literals.
		// Both have to change together, or the table holds a regulation under an id other than its
		// own.
		CSSRegulationV8 regulation = new CSSRegulationV8(40);
		
		// The run 314, 315, 324–329, 332, 337 also appears in builders 42, 44, 45, 46 and 48, and,
		// with 323 added, in 41 and 47. An edit meant for all of them has to be repeated in each.
		regulation.appendProperty (getProperty.getProperty (314));
		regulation.appendProperty (getProperty.getProperty (315));
		regulation.appendProperty (getProperty.getProperty (324));
		regulation.appendProperty (getProperty.getProperty (325));
		regulation.appendProperty (getProperty.getProperty (326));
		regulation.appendProperty (getProperty.getProperty (327));
		regulation.appendProperty (getProperty.getProperty (328));
		regulation.appendProperty (getProperty.getProperty (329));
		regulation.appendProperty (getProperty.getProperty (332));
		regulation.appendProperty (getProperty.getProperty (337));
		// 355, 393, 394, 400, 875 and 923 are created here with a third argument of true rather
		// than copied. Other builders create some of the same ids with different arguments, so
		// each builder's arguments have to be read on their own.
		regulation.appendProperty (355, 16, true);
		regulation.appendProperty (getProperty.getProperty (392));
		regulation.appendProperty (393, 128, true);
		regulation.appendProperty (394, 128, true);
		regulation.appendProperty (getProperty.getProperty (395));
		regulation.appendProperty (396, 128);
		regulation.appendProperty (getProperty.getProperty (397));
		regulation.appendProperty (getProperty.getProperty (398));
		regulation.appendProperty (getProperty.getProperty (399));
		regulation.appendProperty (400, 128, true);
		regulation.appendProperty (getProperty.getProperty (401));
		regulation.appendProperty (getProperty.getProperty (526));
		regulation.appendProperty (getProperty.getProperty (602));
		regulation.appendProperty (getProperty.getProperty (681));
		regulation.appendProperty (getProperty.getProperty (844));
		regulation.appendProperty (getProperty.getProperty (868));
		regulation.appendProperty (875, 16, true);
		regulation.appendProperty (923, 32, true);
		regulation.appendProperty (getProperty.getProperty (966));
		regulation.appendProperty (getProperty.getProperty (1031));
		regulation.appendProperty (getProperty.getProperty (1033));
		regulation.appendProperty (getProperty.getProperty (1036));
	
		// Storing only after the last append means a failure part way through leaves no half-built
		// regulation in the table.
		appendProperty.put (new Integer (40), regulation);
    }
    
	/**
	 * Builds regulation 41.
	 */
	private static void populateVersion41 ()
	{
	    CSSRegulationV8 regulation = new CSSRegulationV8 (41);
	    
		regulation.appendProperty (getProperty.getProperty (13));
		regulation.appendProperty (getProperty.getProperty (314));
		regulation.appendProperty (getProperty.getProperty (315));
		regulation.appendProperty (getProperty.getProperty (323));
		regulation.appendProperty (getProperty.getProperty (324));
		regulation.appendProperty (getProperty.getProperty (325));
		regulation.appendProperty (getProperty.getProperty (326));
		regulation.appendProperty (getProperty.getProperty (327));
		regulation.appendProperty (getProperty.getProperty (328));
		regulation.appendProperty (getProperty.getProperty (329));
		regulation.appendProperty (getProperty.getProperty (332));
		regulation.appendProperty (getProperty.getProperty (337));
		regulation.appendProperty (getProperty.getProperty (354));
		regulation.appendProperty (getProperty.getProperty (392));
		// 393, 394 and 400 use the two-argument form here, while most other builders pass true as
		// a third argument for these ids.
		regulation.appendProperty (393, 128);
		regulation.appendProperty (394, 128);
		regulation.appendProperty (getProperty.getProperty (395));
		regulation.appendProperty (396, 128);
		regulation.appendProperty (getProperty.getProperty (397));
		regulation.appendProperty (getProperty.getProperty (398));
		regulation.appendProperty (getProperty.getProperty (399));
		regulation.appendProperty (400, 128);
		regulation.appendProperty (getProperty.getProperty (401));
		regulation.appendProperty (getProperty.getProperty (456));
		regulation.appendProperty (getProperty.getProperty (458));
		regulation.appendProperty (getProperty.getProperty (460));
		regulation.appendProperty (getProperty.getProperty (461));
		regulation.appendProperty (getProperty.getProperty (559));
		regulation.appendProperty (getProperty.getProperty (608));
		regulation.appendProperty (getProperty.getProperty (681));
		regulation.appendProperty (getProperty.getProperty (762));
		regulation.appendProperty (getProperty.getProperty (763));
		regulation.appendProperty (getProperty.getProperty (764));
		regulation.appendProperty (getProperty.getProperty (765));
		regulation.appendProperty (getProperty.getProperty (766));
		regulation.appendProperty (getProperty.getProperty (800));
		regulation.appendProperty (getProperty.getProperty (802));
		regulation.appendProperty (getProperty.getProperty (868));
		regulation.appendProperty (getProperty.getProperty (888));
		regulation.appendProperty (getProperty.getProperty (889));
		regulation.appendProperty (getProperty.getProperty (922));
		regulation.appendProperty (getProperty.getProperty (939));
		regulation.appendProperty (getProperty.getProperty (940));
		regulation.appendProperty (getProperty.getProperty (966));
		regulation.appendProperty (getProperty.getProperty (974));
		regulation.appendProperty (getProperty.getProperty (986));
		regulation.appendProperty (getProperty.getProperty (1032));
	
		appendProperty.put (new Integer (41), regulation);
	}

	/**
	 * Builds regulation 42.
	 */
	private static void populateVersion42 ()
	{
	    CSSRegulationV8 regulation = new CSSRegulationV8 (42);
	    
		regulation.appendProperty (getProperty.getProperty (1));
		regulation.appendProperty (getProperty.getProperty (2));
		regulation.appendProperty (getProperty.getProperty (11));
		regulation.appendProperty (getProperty.getProperty (314));
		regulation.appendProperty (getProperty.getProperty (315));
		regulation.appendProperty (getProperty.getProperty (324));
		regulation.appendProperty (getProperty.getProperty (325));
		regulation.appendProperty (getProperty.getProperty (326));
		regulation.appendProperty (getProperty.getProperty (327));
		regulation.appendProperty (getProperty.getProperty (328));
		regulation.appendProperty (getProperty.getProperty (329));
		regulation.appendProperty (getProperty.getProperty (332));
		regulation.appendProperty (getProperty.getProperty (337));
		regulation.appendProperty (getProperty.getProperty (352));
		regulation.appendProperty (getProperty.getProperty (353));
		regulation.appendProperty (355, 16, true);
		regulation.appendProperty (getProperty.getProperty (376));
		regulation.appendProperty (getProperty.getProperty (392));
		// This builder mixes the two forms: 393 has no third argument, but 394 passes true.
		regulation.appendProperty (393, 128);
		regulation.appendProperty (394, 128, true);
		regulation.appendProperty (getProperty.getProperty (395));
		regulation.appendProperty (396, 128);
		regulation.appendProperty (getProperty.getProperty (397));
		regulation.appendProperty (getProperty.getProperty (398));
		regulation.appendProperty (getProperty.getProperty (399));
		regulation.appendProperty (400, 128);
		regulation.appendProperty (getProperty.getProperty (401));
		regulation.appendProperty (getProperty.getProperty (403));
		regulation.appendProperty (getProperty.getProperty (526));
		regulation.appendProperty (getProperty.getProperty (564));
		regulation.appendProperty (getProperty.getProperty (602));
		regulation.appendProperty (getProperty.getProperty (681));
		regulation.appendProperty (getProperty.getProperty (744));
		regulation.appendProperty (getProperty.getProperty (762));
		regulation.appendProperty (getProperty.getProperty (844));
		regulation.appendProperty (853, 32);
		regulation.appendProperty (getProperty.getProperty (868));
		regulation.appendProperty (875, 16, true);
		regulation.appendProperty (getProperty.getProperty (917));
		regulation.appendProperty (923, 32, true);
		regulation.appendProperty (929, 128, true);
		regulation.appendProperty (930, 128, true);
		regulation.appendProperty (getProperty.getProperty (937));
		regulation.appendProperty (getProperty.getProperty (948));
		regulation.appendProperty (getProperty.getProperty (966));
		regulation.appendProperty (getProperty.getProperty (972));
		regulation.appendProperty (getProperty.getProperty (979));
		regulation.appendProperty (getProperty.getProperty (991));
		regulation.appendProperty (getProperty.getProperty (1031));
		regulation.appendProperty (getProperty.getProperty (1033));
		regulation.appendProperty (getProperty.getProperty (1036));
	
		appendProperty.put (new Integer (42), regulation);
	}

	/**
	 * Builds regulation 43. It is the only builder without 324–328, and the only one holding 331,
	 * 333–336, 408 and 962–965.
	 */
	private static void populateVersion43 ()
	{
	    CSSRegulationV8 regulation = new CSSRegulationV8 (43);
	    
		regulation.appendProperty (getProperty.getProperty (314));
		regulation.appendProperty (getProperty.getProperty (315));
		regulation.appendProperty (getProperty.getProperty (329));
		regulation.appendProperty (getProperty.getProperty (331));
		regulation.appendProperty (getProperty.getProperty (332));
		regulation.appendProperty (getProperty.getProperty (333));
		regulation.appendProperty (getProperty.getProperty (334));
		regulation.appendProperty (getProperty.getProperty (335));
		regulation.appendProperty (getProperty.getProperty (336));
		regulation.appendProperty (394, 128, true);
		regulation.appendProperty (400, 128, true);
		regulation.appendProperty (getProperty.getProperty (403));
		regulation.appendProperty (getProperty.getProperty (405));
		regulation.appendProperty (getProperty.getProperty (406));
		regulation.appendProperty (getProperty.getProperty (408));
		regulation.appendProperty (getProperty.getProperty (602));
		regulation.appendProperty (getProperty.getProperty (680));
		regulation.appendProperty (853, 32, true);
		regulation.appendProperty (923, 32, true);
		regulation.appendProperty (930, 128, true);
		regulation.appendProperty (getProperty.getProperty (962));
		regulation.appendProperty (getProperty.getProperty (963));
		regulation.appendProperty (getProperty.getProperty (964));
		regulation.appendProperty (getProperty.getProperty (965));
		
		appendProperty.put (new Integer (43), regulation);
	}
	
	/**
	 * Builds regulation 44.
	 */
	private static void populateVersion44 ()
	{
		CSSRegulationV8 regulation = new CSSRegulationV8 (44);
		
		regulation.appendProperty (getProperty.getProperty (314));
		regulation.appendProperty (getProperty.getProperty (315));
		regulation.appendProperty (getProperty.getProperty (324));
		regulation.appendProperty (getProperty.getProperty (325));
		regulation.appendProperty (getProperty.getProperty (326));
		regulation.appendProperty (getProperty.getProperty (327));
		regulation.appendProperty (getProperty.getProperty (328));
		regulation.appendProperty (getProperty.getProperty (329));
		regulation.appendProperty (getProperty.getProperty (332));
		regulation.appendProperty (getProperty.getProperty (337));
		regulation.appendProperty (393, 128, true);
		regulation.appendProperty (394, 128, true);
		regulation.appendProperty (400, 128, true);
		regulation.appendProperty (getProperty.getProperty (403));
		regulation.appendProperty (getProperty.getProperty (405));
		regulation.appendProperty (getProperty.getProperty (406));
		regulation.appendProperty (getProperty.getProperty (526));
		regulation.appendProperty (getProperty.getProperty (602));
		regulation.appendProperty (getProperty.getProperty (680));
		regulation.appendProperty (getProperty.getProperty (681));
		regulation.appendProperty (getProperty.getProperty (762));
		regulation.appendProperty (853, 32, true);
		regulation.appendProperty (getProperty.getProperty (868));
		regulation.appendProperty (getProperty.getProperty (897));
		regulation.appendProperty (923, 32, true);
		regulation.appendProperty (getProperty.getProperty (927));
		regulation.appendProperty (929, 128, true);
		regulation.appendProperty (930, 128, true);
		regulation.appendProperty (getProperty.getProperty (933));
		regulation.appendProperty (getProperty.getProperty (966));
		regulation.appendProperty (973, 128);
	
		appendProperty.put (new Integer (44), regulation);
	}
	
	/**
	 * Builds regulation 45. It holds exactly the entries of 44 except 933, so a change meant for
	 * both has to be made in both.
	 */
	private static void populateVersion45 ()
	{
	    CSSRegulationV8 regulation = new CSSRegulationV8 (45);
	    
		regulation.appendProperty (getProperty.getProperty (314));
		regulation.appendProperty (getProperty.getProperty (315));
		regulation.appendProperty (getProperty.getProperty (324));
		regulation.appendProperty (getProperty.getProperty (325));
		regulation.appendProperty (getProperty.getProperty (326));
		regulation.appendProperty (getProperty.getProperty (327));
		regulation.appendProperty (getProperty.getProperty (328));
		regulation.appendProperty (getProperty.getProperty (329));
		regulation.appendProperty (getProperty.getProperty (332));
		regulation.appendProperty (getProperty.getProperty (337));
		regulation.appendProperty (393, 128, true);
		regulation.appendProperty (394, 128, true);
		regulation.appendProperty (400, 128, true);
		regulation.appendProperty (getProperty.getProperty (403));
		regulation.appendProperty (getProperty.getProperty (405));
		regulation.appendProperty (getProperty.getProperty (406));
		regulation.appendProperty (getProperty.getProperty (526));
		regulation.appendProperty (getProperty.getProperty (602));
		regulation.appendProperty (getProperty.getProperty (680));
		regulation.appendProperty (getProperty.getProperty (681));
		regulation.appendProperty (getProperty.getProperty (762));
		regulation.appendProperty (853, 32, true);
		regulation.appendProperty (getProperty.getProperty (868));
		regulation.appendProperty (getProperty.getProperty (897));
		regulation.appendProperty (923, 32, true);
		regulation.appendProperty (getProperty.getProperty (927));
		regulation.appendProperty (929, 128, true);
		regulation.appendProperty (930, 128, true);
		regulation.appendProperty (getProperty.getProperty (966));
		regulation.appendProperty (973, 128);
	
		appendProperty.put (new Integer (45), regulation);
	}
	
	/**
	 * Builds regulation 46. It holds every entry of 45 and adds 342, 344, 372, 415, 609, 613, 759,
	 * 855, 947 and 1031.
	 */
	private static void populateVersion46 ()
	{
		CSSRegulationV8 regulation = new CSSRegulationV8 (46);
		
		regulation.appendProperty (getProperty.getProperty (314));
		regulation.appendProperty (getProperty.getProperty (315));
		regulation.appendProperty (getProperty.getProperty (324));
		regulation.appendProperty (getProperty.getProperty (325));
		regulation.appendProperty (getProperty.getProperty (326));
		regulation.appendProperty (getProperty.getProperty (327));
		regulation.appendProperty (getProperty.getProperty (328));
		regulation.appendProperty (getProperty.getProperty (329));
		regulation.appendProperty (getProperty.getProperty (332));
		regulation.appendProperty (getProperty.getProperty (337));
		regulation.appendProperty (342, 128);
		regulation.appendProperty (getProperty.getProperty (344));
		regulation.appendProperty (getProperty.getProperty (372));
		regulation.appendProperty (393, 128, true);
		regulation.appendProperty (394, 128, true);
		regulation.appendProperty (400, 128, true);
		regulation.appendProperty (getProperty.getProperty (403));
		regulation.appendProperty (getProperty.getProperty (405));
		regulation.appendProperty (getProperty.getProperty (406));
		regulation.appendProperty (415, 128, true);
		regulation.appendProperty (getProperty.getProperty (526));
		regulation.appendProperty (getProperty.getProperty (602));
		regulation.appendProperty (getProperty.getProperty (609));
		regulation.appendProperty (getProperty.getProperty (613));
		regulation.appendProperty (getProperty.getProperty (680));
		regulation.appendProperty (getProperty.getProperty (681));
		regulation.appendProperty (getProperty.getProperty (759));
		regulation.appendProperty (getProperty.getProperty (762));
		regulation.appendProperty (853, 32, true);
		regulation.appendProperty (855, 128);
		regulation.appendProperty (getProperty.getProperty (868));
		regulation.appendProperty (getProperty.getProperty (897));
		regulation.appendProperty (923, 32, true);
		regulation.appendProperty (getProperty.getProperty (927));
		regulation.appendProperty (929, 128, true);
		regulation.appendProperty (930, 128, true);
		regulation.appendProperty (947, 128);
		regulation.appendProperty (getProperty.getProperty (966));
		regulation.appendProperty (973, 128);
		regulation.appendProperty (getProperty.getProperty (1031));
	
		appendProperty.put (new Integer (46), regulation);
	}
	
    /**
     * Builds regulation 47, the longest list here. It opens with a created entry (5) before the
     * first copied one.
     */
    private static void populateVersion47 ()
    {
        CSSRegulationV8 regulation = new CSSRegulationV8 (47);

        regulation.appendProperty (5, 32);
        regulation.appendProperty (getProperty.getProperty (13));
        regulation.appendProperty (getProperty.getProperty (314));
        regulation.appendProperty (getProperty.getProperty (315));
        regulation.appendProperty (getProperty.getProperty (323));
        regulation.appendProperty (getProperty.getProperty (324));
        regulation.appendProperty (getProperty.getProperty (325));
        regulation.appendProperty (getProperty.getProperty (326));
        regulation.appendProperty (getProperty.getProperty (327));
        regulation.appendProperty (getProperty.getProperty (328));
        regulation.appendProperty (getProperty.getProperty (329));
        regulation.appendProperty (getProperty.getProperty (332));
        regulation.appendProperty (getProperty.getProperty (337));
        regulation.appendProperty (getProperty.getProperty (354));
        regulation.appendProperty (355, 16, true);
        regulation.appendProperty (getProperty.getProperty (375));
        regulation.appendProperty (377, 32, true);
        regulation.appendProperty (getProperty.getProperty (382));
        regulation.appendProperty (387, 128, true);
        regulation.appendProperty (388, 128, true);
        regulation.appendProperty (389, 128, true);
        regulation.appendProperty (393, 128, true);
        regulation.appendProperty (394, 128, true);
        regulation.appendProperty (396, 128, true);
        regulation.appendProperty (400, 128, true);
        regulation.appendProperty (getProperty.getProperty (402));
        regulation.appendProperty (getProperty.getProperty (403));
        regulation.appendProperty (getProperty.getProperty (404));
        regulation.appendProperty (getProperty.getProperty (405));
        regulation.appendProperty (getProperty.getProperty (406));
        regulation.appendProperty (getProperty.getProperty (407));
        regulation.appendProperty (getProperty.getProperty (456));
        regulation.appendProperty (getProperty.getProperty (458));
        regulation.appendProperty (getProperty.getProperty (460));
        regulation.appendProperty (getProperty.getProperty (461));
        regulation.appendProperty (getProperty.getProperty (463));
        regulation.appendProperty (520, 128, true);
        regulation.appendProperty (getProperty.getProperty (526));
        regulation.appendProperty (getProperty.getProperty (559));
        regulation.appendProperty (getProperty.getProperty (563));
        regulation.appendProperty (getProperty.getProperty (602));
        regulation.appendProperty (getProperty.getProperty (608));
        regulation.appendProperty (getProperty.getProperty (680));
        regulation.appendProperty (getProperty.getProperty (681));
        regulation.appendProperty (737, 17, true);
        regulation.appendProperty (getProperty.getProperty (762));
        regulation.appendProperty (getProperty.getProperty (763));
        regulation.appendProperty (getProperty.getProperty (764));
        regulation.appendProperty (getProperty.getProperty (765));
        regulation.appendProperty (getProperty.getProperty (766));
        regulation.appendProperty (getProperty.getProperty (800));
        regulation.appendProperty (getProperty.getProperty (802));
        regulation.appendProperty (getProperty.getProperty (844));
        regulation.appendProperty (853, 32, true);
        regulation.appendProperty (getProperty.getProperty (868));
        regulation.appendProperty (875, 16, true);
        regulation.appendProperty (getProperty.getProperty (888));
        regulation.appendProperty (getProperty.getProperty (889));
        regulation.appendProperty (getProperty.getProperty (922));
        regulation.appendProperty (923, 32, true);
        regulation.appendProperty (929, 128, true);
        regulation.appendProperty (930, 128, true);
        regulation.appendProperty (getProperty.getProperty (931));
        regulation.appendProperty (getProperty.getProperty (940));
        regulation.appendProperty (960, 128);
        regulation.appendProperty (getProperty.getProperty (966));
        regulation.appendProperty (969, 128);
        regulation.appendProperty (970, 128);
        regulation.appendProperty (getProperty.getProperty (974));
        regulation.appendProperty (981, 32);
        regulation.appendProperty (getProperty.getProperty (986));
        regulation.appendProperty (getProperty.getProperty (1031));
        regulation.appendProperty (getProperty.getProperty (1032));
        regulation.appendProperty (getProperty.getProperty (1033));
        regulation.appendProperty (getProperty.getProperty (1036));
    
        appendProperty.put (new Integer (47), regulation);
    }
    
    /**
     * Builds regulation 48. It holds every entry of 40 and adds 403, 406, 606, 680, 800, 802,
     * 949–955, 957 and 958.
     */
    private static void populateVersion48 ()
    {
        CSSRegulationV8 regulation = new CSSRegulationV8 (48);
        
        regulation.appendProperty (getProperty.getProperty (314));
        regulation.appendProperty (getProperty.getProperty (315));
        regulation.appendProperty (getProperty.getProperty (324));
        regulation.appendProperty (getProperty.getProperty (325));
        regulation.appendProperty (getProperty.getProperty (326));
        regulation.appendProperty (getProperty.getProperty (327));
        regulation.appendProperty (getProperty.getProperty (328));
        regulation.appendProperty (getProperty.getProperty (329));
        regulation.appendProperty (getProperty.getProperty (332));
        regulation.appendProperty (getProperty.getProperty (337));
        regulation.appendProperty (355, 16, true);
        regulation.appendProperty (getProperty.getProperty (392));
        regulation.appendProperty (393, 128, true);
        regulation.appendProperty (394, 128, true);
        regulation.appendProperty (getProperty.getProperty (395));
        regulation.appendProperty (396, 128);
        regulation.appendProperty (getProperty.getProperty (397));
        regulation.appendProperty (getProperty.getProperty (398));
        regulation.appendProperty (getProperty.getProperty (399));
        regulation.appendProperty (400, 128, true);
        regulation.appendProperty (getProperty.getProperty (401));
        regulation.appendProperty (getProperty.getProperty (403));
        regulation.appendProperty (getProperty.getProperty (406));
        regulation.appendProperty (getProperty.getProperty (526));
        regulation.appendProperty (getProperty.getProperty (602));
        regulation.appendProperty (606, 128);
        regulation.appendProperty (getProperty.getProperty (680));
        regulation.appendProperty (getProperty.getProperty (681));
        regulation.appendProperty (getProperty.getProperty (800));
        regulation.appendProperty (getProperty.getProperty (802));
        regulation.appendProperty (getProperty.getProperty (844));
        regulation.appendProperty (getProperty.getProperty (868));
        regulation.appendProperty (875, 16, true);
        regulation.appendProperty (923, 32, true);
        regulation.appendProperty (getProperty.getProperty (949));
        regulation.appendProperty (getProperty.getProperty (950));
        regulation.appendProperty (getProperty.getProperty (951));
        regulation.appendProperty (getProperty.getProperty (952));
        regulation.appendProperty (getProperty.getProperty (953));
        regulation.appendProperty (getProperty.getProperty (954));
        regulation.appendProperty (getProperty.getProperty (955));
        regulation.appendProperty (getProperty.getProperty (957));
        regulation.appendProperty (getProperty.getProperty (958));
        regulation.appendProperty (getProperty.getProperty (966));
        regulation.appendProperty (getProperty.getProperty (1031));
        regulation.appendProperty (getProperty.getProperty (1033));
        regulation.appendProperty (getProperty.getProperty (1036));
    
        appendProperty.put (new Integer (48), regulation);
    }
}

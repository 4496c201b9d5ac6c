package com.mirevo.css.regularlib;

import java.util.Hashtable;

// Private static builders that each assemble one numbered regulation and store it in the shared table.
public class CSSRegulationLibV8 {
	/**
	 * Built regulations, keyed by regulation number (the int autoboxes to Integer). Hashtable
	 * rejects null keys and values and overwrites an existing key on put, so running a builder
	 * again replaces the earlier regulation under that number.
	 */
	private static Hashtable appendProperty = new Hashtable();
	/**
	 * Every builder reads its looked-up entries from this field. It starts as null, so it must be
	 * assigned before any builder runs, or the first getProperty.getProperty call throws
	 * NullPointerException.
	 */
	private static CSSRegulationV8 getProperty = null;

	/**
	 * Builds regulation 30. Only 394, 923 and 929 are passed directly; the other 34 entries are
	 * looked up from getProperty. Ids are appended in ascending order, as in every builder here.
	 */
	private static void buildRegulation30(){
		CSSRegulationV8 regulation = new CSSRegulationV8(30);
		regulation.appendProperty(getProperty.getProperty(1));
		regulation.appendProperty(getProperty.getProperty(2));
		regulation.appendProperty(getProperty.getProperty(314));
		regulation.appendProperty(getProperty.getProperty(315));
		regulation.appendProperty(getProperty.getProperty(351));
		regulation.appendProperty(getProperty.getProperty(378));
		// A direct entry passes the id plus two more arguments instead of a looked-up entry.
		// Across this file each direct id always comes with the same second argument. Examples:
		// 394 and 929 with 128, 923 and 853 with 32, 355 and 875 with 16.
		regulation.appendProperty(394, 128, true);
		regulation.appendProperty(getProperty.getProperty(403));
		regulation.appendProperty(getProperty.getProperty(405));
		regulation.appendProperty(getProperty.getProperty(406));
		regulation.appendProperty(getProperty.getProperty(456));
		regulation.appendProperty(getProperty.getProperty(526));
		regulation.appendProperty(getProperty.getProperty(602));
		regulation.appendProperty(getProperty.getProperty(680));
		regulation.appendProperty(getProperty.getProperty(744));
		regulation.appendProperty(getProperty.getProperty(746));
		regulation.appendProperty(getProperty.getProperty(747));
		regulation.appendProperty(getProperty.getProperty(749));
		regulation.appendProperty(getProperty.getProperty(750));
		regulation.appendProperty(getProperty.getProperty(751));
		regulation.appendProperty(getProperty.getProperty(752));
		regulation.appendProperty(getProperty.getProperty(753));
		regulation.appendProperty(getProperty.getProperty(754));
		regulation.appendProperty(getProperty.getProperty(755));
		regulation.appendProperty(getProperty.getProperty(756));
		regulation.appendProperty(getProperty.getProperty(757));
		regulation.appendProperty(getProperty.getProperty(758));
		regulation.appendProperty(getProperty.getProperty(844));
		regulation.appendProperty(getProperty.getProperty(911));
		regulation.appendProperty(923, 32, true);
		regulation.appendProperty(929, 128, true);
		regulation.appendProperty(getProperty.getProperty(937));	
		regulation.appendProperty(getProperty.getProperty(948));		
		regulation.appendProperty(getProperty.getProperty(980));	
		regulation.appendProperty(getProperty.getProperty(1031));	
		regulation.appendProperty(getProperty.getProperty(1033));	
		regulation.appendProperty(getProperty.getProperty(1036));	
		// Stored only after the last append, so the table never holds a partly filled regulation.
		// The key must equal the number passed to the constructor; the same rule holds for every
		// builder below.
		appendProperty.put(30, regulation);
	}
	
	/**
	 * Builds regulation 31 with 36 entries. Regulation 32 repeats this list exactly and adds 855,
	 * 856 and 862. Changing an entry here without the same change in 32 breaks that relation.
	 */
	private static void buildRegulation31(){
		CSSRegulationV8 regulation = new CSSRegulationV8(31);
		regulation.appendProperty(getProperty.getProperty(314));
		regulation.appendProperty(getProperty.getProperty(315));
		regulation.appendProperty(getProperty.getProperty(324));
		regulation.appendProperty(getProperty.getProperty(325));
		regulation.appendProperty(getProperty.getProperty(326));
		regulation.appendProperty(getProperty.getProperty(327));
		regulation.appendProperty(getProperty.getProperty(328));
		regulation.appendProperty(getProperty.getProperty(329));
		regulation.appendProperty(getProperty.getProperty(332));
		regulation.appendProperty(getProperty.getProperty(337));
		regulation.appendProperty(getProperty.getProperty(344));
		// The three-argument form is used for every direct id in this builder. The two-argument
		// overload would call a different method.
		regulation.appendProperty(393, 128, true);
		regulation.appendProperty(394, 128, true);
		regulation.appendProperty(400, 128, true);
		regulation.appendProperty(getProperty.getProperty(403));
		regulation.appendProperty(getProperty.getProperty(405));
		regulation.appendProperty(getProperty.getProperty(406));
		regulation.appendProperty(415, 128, true);
		regulation.appendProperty(getProperty.getProperty(526));
		regulation.appendProperty(getProperty.getProperty(602));
		regulation.appendProperty(getProperty.getProperty(613));
		regulation.appendProperty(getProperty.getProperty(680));
		regulation.appendProperty(getProperty.getProperty(681));
		regulation.appendProperty(getProperty.getProperty(741));
		regulation.appendProperty(getProperty.getProperty(759));
		regulation.appendProperty(getProperty.getProperty(762));
		regulation.appendProperty(853, 32, true);
		regulation.appendProperty(getProperty.getProperty(868));
		regulation.appendProperty(getProperty.getProperty(897));
		regulation.appendProperty(923, 32, true);
		regulation.appendProperty(getProperty.getProperty(927));
		regulation.appendProperty(929, 128, true);
		regulation.appendProperty(930, 128, true);		
		regulation.appendProperty(getProperty.getProperty(966));
		regulation.appendProperty(973, 128, true);		
		regulation.appendProperty(getProperty.getProperty(1031));	
		appendProperty.put(31, regulation);
	}
	
	/**
	 * Builds regulation 32: the 36 entries of regulation 31 plus 855 and 856 (direct) and 862
	 * (looked up), 39 entries in all.
	 */
	private static void buildRegulation32(){
		CSSRegulationV8 regulation = new CSSRegulationV8(32);
		regulation.appendProperty(getProperty.getProperty(314));
		regulation.appendProperty(getProperty.getProperty(315));
		regulation.appendProperty(getProperty.getProperty(324));
		regulation.appendProperty(getProperty.getProperty(325));
		regulation.appendProperty(getProperty.getProperty(326));		
		regulation.appendProperty(getProperty.getProperty(327));
		regulation.appendProperty(getProperty.getProperty(328));
		regulation.appendProperty(getProperty.getProperty(329));
		regulation.appendProperty(getProperty.getProperty(332));
		regulation.appendProperty(getProperty.getProperty(337));
		regulation.appendProperty(getProperty.getProperty(344));
		regulation.appendProperty(393, 128, true);
		regulation.appendProperty(394, 128, true);
		regulation.appendProperty(400, 128, true);
		regulation.appendProperty(getProperty.getProperty(403));
		regulation.appendProperty(getProperty.getProperty(405));
		regulation.appendProperty(getProperty.getProperty(406));
		regulation.appendProperty(415, 128, true);
		regulation.appendProperty(getProperty.getProperty(526));
		regulation.appendProperty(getProperty.getProperty(602));
		regulation.appendProperty(getProperty.getProperty(613));
		regulation.appendProperty(getProperty.getProperty(680));
		regulation.appendProperty(getProperty.getProperty(681));
		regulation.appendProperty(getProperty.getProperty(741));
		regulation.appendProperty(getProperty.getProperty(759));
		regulation.appendProperty(getProperty.getProperty(762));
		regulation.appendProperty(853, 32, true);
		// 855, 856 and the lookup of 862 below are the only entries that set 32 apart from 31.
		regulation.appendProperty(855, 128, true);
		regulation.appendProperty(856, 128, true);		
		regulation.appendProperty(getProperty.getProperty(862));
		regulation.appendProperty(getProperty.getProperty(868));
		regulation.appendProperty(getProperty.getProperty(897));
		regulation.appendProperty(923, 32, true);
		regulation.appendProperty(getProperty.getProperty(927));
		regulation.appendProperty(929, 128, true);
		regulation.appendProperty(930, 128, true);		
		regulation.appendProperty(getProperty.getProperty(966));
		regulation.appendProperty(973, 128, true);		
		regulation.appendProperty(getProperty.getProperty(1031));			
		appendProperty.put(32, regulation);
	}
	
	/**
	 * Builds regulation 33, the longest list in this file at 60 entries. It mixes the
	 * three-argument form with the two-argument form, the latter for 396 and 969.
	 */
	private static void buildRegulation33(){
		CSSRegulationV8 regulation = new CSSRegulationV8(33);	
		regulation.appendProperty(getProperty.getProperty(2));
		regulation.appendProperty(5, 32, true);
		regulation.appendProperty(getProperty.getProperty(315));
		regulation.appendProperty(355, 16, true);
		regulation.appendProperty(getProperty.getProperty(356));               
		regulation.appendProperty(377, 32, true);
		regulation.appendProperty(getProperty.getProperty(379));
         regulation.appendProperty(getProperty.getProperty(392));
         regulation.appendProperty(394, 128, true);
         regulation.appendProperty(getProperty.getProperty(395));
         // Two-argument overload, unlike 394 and 400 around it. Adding a third argument would
         // select the other overload, not just pass an extra value.
         regulation.appendProperty(396, 128);
         regulation.appendProperty(getProperty.getProperty(397));
         regulation.appendProperty(getProperty.getProperty(398));
         regulation.appendProperty(400, 128, true);
		regulation.appendProperty(getProperty.getProperty(402));
		regulation.appendProperty(getProperty.getProperty(403));
		regulation.appendProperty(getProperty.getProperty(405));
		regulation.appendProperty(getProperty.getProperty(406));
		regulation.appendProperty(520, 128, true);
		regulation.appendProperty(getProperty.getProperty(526));
		regulation.appendProperty(getProperty.getProperty(559));
		regulation.appendProperty(getProperty.getProperty(563));
		regulation.appendProperty(getProperty.getProperty(602));
		regulation.appendProperty(getProperty.getProperty(680));		         
         regulation.appendProperty(getProperty.getProperty(733));
         regulation.appendProperty(getProperty.getProperty(734));
         regulation.appendProperty(getProperty.getProperty(736));
         regulation.appendProperty(getProperty.getProperty(744));
         regulation.appendProperty(getProperty.getProperty(746));
         regulation.appendProperty(getProperty.getProperty(748));
         regulation.appendProperty(getProperty.getProperty(749));
         regulation.appendProperty(getProperty.getProperty(750));
         regulation.appendProperty(getProperty.getProperty(751));
         regulation.appendProperty(getProperty.getProperty(752));
         regulation.appendProperty(getProperty.getProperty(753));
         regulation.appendProperty(getProperty.getProperty(754));
         regulation.appendProperty(getProperty.getProperty(755));
         regulation.appendProperty(getProperty.getProperty(756));		        
         regulation.appendProperty(getProperty.getProperty(757));
         regulation.appendProperty(getProperty.getProperty(758));
         regulation.appendProperty(getProperty.getProperty(804));         
         regulation.appendProperty(getProperty.getProperty(844));
         // 853 and 875 are passed directly here, while their neighbours 872 and 876 are looked up.
         // Each id keeps the same form in every builder that uses it.
         regulation.appendProperty(853, 32, true);
         regulation.appendProperty(getProperty.getProperty(872));
         regulation.appendProperty(875, 16, true);
		regulation.appendProperty(getProperty.getProperty(876));
         regulation.appendProperty(getProperty.getProperty(881));
         regulation.appendProperty(923, 32, true);
         regulation.appendProperty(929, 128, true);
         regulation.appendProperty(930, 128, true);         
         regulation.appendProperty(getProperty.getProperty(937));
         regulation.appendProperty(getProperty.getProperty(940));
         regulation.appendProperty(getProperty.getProperty(948));  
         regulation.appendProperty(960, 128, true);
         regulation.appendProperty(969, 128);
         regulation.appendProperty(getProperty.getProperty(980));         
         regulation.appendProperty(getProperty.getProperty(986));
         regulation.appendProperty(getProperty.getProperty(1031));	
         regulation.appendProperty(getProperty.getProperty(1033));   
         regulation.appendProperty(getProperty.getProperty(1036));	
		appendProperty.put(33, regulation);		
	}
	
	/**
	 * Builds regulation 34. It looks up the full run 456 to 461, as 35 and 36 also do; 39 takes
	 * only 456, 458, 460 and 461, and 30 only 456.
	 */
	private static void buildRegulation34(){
		CSSRegulationV8 regulation = new CSSRegulationV8(34);		
		regulation.appendProperty(getProperty.getProperty(13));				
		regulation.appendProperty(getProperty.getProperty(354));
		regulation.appendProperty(355, 16, true);
		regulation.appendProperty(getProperty.getProperty(361));
		regulation.appendProperty(getProperty.getProperty(386));		
		regulation.appendProperty(393, 128, true);
		regulation.appendProperty(394, 128, true);
		regulation.appendProperty(400, 128, true);
		regulation.appendProperty(getProperty.getProperty(403));
		regulation.appendProperty(getProperty.getProperty(405));
		regulation.appendProperty(getProperty.getProperty(406));
		regulation.appendProperty(getProperty.getProperty(456));
		regulation.appendProperty(getProperty.getProperty(457));
		regulation.appendProperty(getProperty.getProperty(458));
		regulation.appendProperty(getProperty.getProperty(459));
		regulation.appendProperty(getProperty.getProperty(460));
		regulation.appendProperty(getProperty.getProperty(461));
		regulation.appendProperty(getProperty.getProperty(524));
		regulation.appendProperty(getProperty.getProperty(526));
		regulation.appendProperty(getProperty.getProperty(602));
		regulation.appendProperty(getProperty.getProperty(680));	
		regulation.appendProperty(getProperty.getProperty(744));
		regulation.appendProperty(getProperty.getProperty(844));
		// The direct entries here are 355, 393, 394, 400, 853, 875, 923, 929 and 930. Regulation
		// 36 uses the same set plus 396.
		regulation.appendProperty(853, 32, true);
		regulation.appendProperty(875, 16, true);
		regulation.appendProperty(923, 32, true);
		regulation.appendProperty(929, 128, true);
		regulation.appendProperty(930, 128, true);		
		regulation.appendProperty(getProperty.getProperty(975));
		regulation.appendProperty(getProperty.getProperty(985));				
		regulation.appendProperty(getProperty.getProperty(990));
		regulation.appendProperty(getProperty.getProperty(1031));	
		regulation.appendProperty(getProperty.getProperty(1033));   
		regulation.appendProperty(getProperty.getProperty(1036));		
		appendProperty.put(34, regulation);
	}
	
	/**
	 * Builds regulation 35. It is the only builder in this file that passes 387, 388 and 389
	 * directly and that looks up 761 and 1032.
	 */
	private static void buildRegulation35(){
		CSSRegulationV8 regulation = new CSSRegulationV8(35);
		regulation.appendProperty(getProperty.getProperty(2));
		regulation.appendProperty(getProperty.getProperty(13));		
		regulation.appendProperty(getProperty.getProperty(354));
		regulation.appendProperty(355, 16, true);
		regulation.appendProperty(getProperty.getProperty(356));
		regulation.appendProperty(getProperty.getProperty(381));		
		regulation.appendProperty(getProperty.getProperty(383));
		// Three consecutive direct ids with the same 128 and true arguments. 390 right after them
		// is looked up instead.
		regulation.appendProperty(387, 128, true);
		regulation.appendProperty(388, 128, true);
		regulation.appendProperty(389, 128, true);
		regulation.appendProperty(getProperty.getProperty(390));
		regulation.appendProperty(getProperty.getProperty(392));
		regulation.appendProperty(393, 128, true);
		regulation.appendProperty(394, 128, true);	
		regulation.appendProperty(getProperty.getProperty(395));
		// Two-argument overload for 396, as in 33 and 36; 39 passes the same id and value with
		// true.
		regulation.appendProperty(396, 128);
		regulation.appendProperty(getProperty.getProperty(397));
		regulation.appendProperty(getProperty.getProperty(398));
		regulation.appendProperty(getProperty.getProperty(399));
		regulation.appendProperty(400, 128, true);
		regulation.appendProperty(getProperty.getProperty(401));
		regulation.appendProperty(getProperty.getProperty(402));
		regulation.appendProperty(getProperty.getProperty(403));
		regulation.appendProperty(getProperty.getProperty(456));
		regulation.appendProperty(getProperty.getProperty(457));
		regulation.appendProperty(getProperty.getProperty(458));
		regulation.appendProperty(getProperty.getProperty(459));
		regulation.appendProperty(getProperty.getProperty(460));
		regulation.appendProperty(getProperty.getProperty(461));
		regulation.appendProperty(getProperty.getProperty(526));
		regulation.appendProperty(getProperty.getProperty(559));
		regulation.appendProperty(getProperty.getProperty(563));
		regulation.appendProperty(getProperty.getProperty(565));		
		regulation.appendProperty(getProperty.getProperty(602));
		regulation.appendProperty(getProperty.getProperty(761));	
		regulation.appendProperty(getProperty.getProperty(844));
		regulation.appendProperty(853, 32, true);
		regulation.appendProperty(875, 16, true);
		regulation.appendProperty(getProperty.getProperty(876));
		regulation.appendProperty(923, 32, true);
		regulation.appendProperty(929, 128, true);
		regulation.appendProperty(930, 128, true);
		regulation.appendProperty(getProperty.getProperty(938));
		regulation.appendProperty(getProperty.getProperty(940));		
		regulation.appendProperty(getProperty.getProperty(961));
		regulation.appendProperty(getProperty.getProperty(975));
		regulation.appendProperty(getProperty.getProperty(986));
		regulation.appendProperty(getProperty.getProperty(1031));
		regulation.appendProperty(getProperty.getProperty(1032));
		regulation.appendProperty(getProperty.getProperty(1033));   
        regulation.appendProperty(getProperty.getProperty(1036));			
		appendProperty.put(35, regulation);
	}
	/**
	 * Builds regulation 36. Its direct entries match 34's set plus 396, which uses the
	 * two-argument overload here.
	 */
	private static void buildRegulation36(){
		CSSRegulationV8 regulation = new CSSRegulationV8(36);
		regulation.appendProperty(getProperty.getProperty(314));
		regulation.appendProperty(getProperty.getProperty(315));
		regulation.appendProperty(getProperty.getProperty(354));
		regulation.appendProperty(355, 16, true);
		regulation.appendProperty(getProperty.getProperty(381));		
		regulation.appendProperty(getProperty.getProperty(383));		
		regulation.appendProperty(getProperty.getProperty(392));
		regulation.appendProperty(393, 128, true);
		regulation.appendProperty(394, 128, true);	
		regulation.appendProperty(getProperty.getProperty(395));
		regulation.appendProperty(396, 128);
		regulation.appendProperty(getProperty.getProperty(397));
		regulation.appendProperty(getProperty.getProperty(398));
		regulation.appendProperty(getProperty.getProperty(399));
		regulation.appendProperty(400, 128, true);
		regulation.appendProperty(getProperty.getProperty(401));		
		regulation.appendProperty(getProperty.getProperty(403));
		regulation.appendProperty(getProperty.getProperty(456));
		regulation.appendProperty(getProperty.getProperty(457));
		regulation.appendProperty(getProperty.getProperty(458));
		regulation.appendProperty(getProperty.getProperty(459));
		regulation.appendProperty(getProperty.getProperty(460));
		regulation.appendProperty(getProperty.getProperty(461));
		regulation.appendProperty(getProperty.getProperty(526));
		regulation.appendProperty(getProperty.getProperty(559));		
		regulation.appendProperty(getProperty.getProperty(602));		
		regulation.appendProperty(getProperty.getProperty(844));
		regulation.appendProperty(853, 32, true);
		regulation.appendProperty(getProperty.getProperty(871));
		regulation.appendProperty(875, 16, true);
		regulation.appendProperty(923, 32, true);
		regulation.appendProperty(929, 128, true);
		regulation.appendProperty(930, 128, true);
		regulation.appendProperty(getProperty.getProperty(940));
		regulation.appendProperty(getProperty.getProperty(986));
		regulation.appendProperty(getProperty.getProperty(1031));
		regulation.appendProperty(getProperty.getProperty(1033));   
        regulation.appendProperty(getProperty.getProperty(1036));
		appendProperty.put(36, regulation);
	}
	
	/**
	 * Builds regulation 37, the shortest list here at 23 entries. It is the only builder that
	 * looks up 333 to 336, 715, 729, 732 and 962 to 965.
	 */
	private static void buildRegulation37(){
		CSSRegulationV8 regulation = new CSSRegulationV8(37);
		regulation.appendProperty(getProperty.getProperty(315));			
		regulation.appendProperty(getProperty.getProperty(333));
		regulation.appendProperty(getProperty.getProperty(334));
		regulation.appendProperty(getProperty.getProperty(335));
		regulation.appendProperty(getProperty.getProperty(336));
		// Only 394, 400, 853, 923 and 930 are direct here. Unlike most builders, 393 and 929 do
		// not appear.
		regulation.appendProperty(394, 128, true);		
		regulation.appendProperty(400, 128, true);
		regulation.appendProperty(getProperty.getProperty(403));
		regulation.appendProperty(getProperty.getProperty(405));
		regulation.appendProperty(getProperty.getProperty(406));
		regulation.appendProperty(getProperty.getProperty(408));		
		regulation.appendProperty(getProperty.getProperty(602));
		regulation.appendProperty(getProperty.getProperty(680));
		regulation.appendProperty(getProperty.getProperty(715));
		regulation.appendProperty(getProperty.getProperty(729));
		regulation.appendProperty(getProperty.getProperty(732));
		regulation.appendProperty(853, 32, true);
		regulation.appendProperty(923, 32, true);
		regulation.appendProperty(930, 128, true);
		regulation.appendProperty(getProperty.getProperty(962));
		regulation.appendProperty(getProperty.getProperty(963));
		regulation.appendProperty(getProperty.getProperty(964));
		regulation.appendProperty(getProperty.getProperty(965));
		appendProperty.put(37, regulation);
	}
	
	/**
	 * Builds regulation 38. Every direct entry here uses the two-argument overload, including ids
	 * that other builders pass with true (5, 394, 400, 520, 929, 930 and others). Adding true to
	 * one of them would call a different overload.
	 */
	private static void buildRegulation38(){
		CSSRegulationV8 regulation = new CSSRegulationV8(38);
		regulation.appendProperty(getProperty.getProperty(3));
		// 5 goes in without the third argument. Regulation 33 passes the same id and value with
		// true.
		regulation.appendProperty(5, 32);
		regulation.appendProperty(getProperty.getProperty(314));
		regulation.appendProperty(getProperty.getProperty(315));
		regulation.appendProperty(getProperty.getProperty(324));
		regulation.appendProperty(getProperty.getProperty(325));
		regulation.appendProperty(getProperty.getProperty(326));
		regulation.appendProperty(getProperty.getProperty(327));
		regulation.appendProperty(getProperty.getProperty(328));
		regulation.appendProperty(getProperty.getProperty(329));
		regulation.appendProperty(getProperty.getProperty(332));
		regulation.appendProperty(getProperty.getProperty(337));
		regulation.appendProperty(355, 16);
		regulation.appendProperty(377, 32);
		regulation.appendProperty(394, 128);
		regulation.appendProperty(400, 128);
		regulation.appendProperty(getProperty.getProperty(403));
		regulation.appendProperty(getProperty.getProperty(405));
		regulation.appendProperty(getProperty.getProperty(406));
		regulation.appendProperty(520, 128);
		regulation.appendProperty(getProperty.getProperty(526));
		regulation.appendProperty(getProperty.getProperty(600));
		regulation.appendProperty(getProperty.getProperty(602));
		regulation.appendProperty(getProperty.getProperty(680));
		regulation.appendProperty(getProperty.getProperty(681));
		regulation.appendProperty(getProperty.getProperty(744));
		regulation.appendProperty(getProperty.getProperty(762));
		regulation.appendProperty(getProperty.getProperty(844));
		regulation.appendProperty(getProperty.getProperty(868));
		// The trailing space after the semicolon is harmless; 875 keeps the second argument 16 it
		// has in every other builder.
		regulation.appendProperty(875, 16); 
		regulation.appendProperty(929, 128);
		regulation.appendProperty(930, 128);
		regulation.appendProperty(960, 128);
		regulation.appendProperty(getProperty.getProperty(966));
		regulation.appendProperty(getProperty.getProperty(1031));	
		regulation.appendProperty(getProperty.getProperty(1033));   
		regulation.appendProperty(getProperty.getProperty(1036));	
		appendProperty.put(38, regulation);
	}
	
	/**
	 * Builds regulation 39. It shares the 324 to 337 block and 868 and 966 with 31, 32 and 38, and
	 * adds 323, which no other builder in this file uses.
	 */
	private static void buildRegulation39(){
		CSSRegulationV8 regulation = new CSSRegulationV8(39);
        regulation.appendProperty(getProperty.getProperty(314));
        regulation.appendProperty(getProperty.getProperty(315));
        regulation.appendProperty(getProperty.getProperty(323));
        regulation.appendProperty(getProperty.getProperty(324));
        regulation.appendProperty(getProperty.getProperty(325));
        regulation.appendProperty(getProperty.getProperty(326));
        regulation.appendProperty(getProperty.getProperty(327));
        regulation.appendProperty(getProperty.getProperty(328));
        regulation.appendProperty(getProperty.getProperty(329));
        regulation.appendProperty(getProperty.getProperty(332));
        regulation.appendProperty(getProperty.getProperty(337));
        regulation.appendProperty(getProperty.getProperty(354));
        regulation.appendProperty(355, 16, true);
        regulation.appendProperty(getProperty.getProperty(392));
        regulation.appendProperty(393, 128, true);
        regulation.appendProperty(394, 128, true);
        regulation.appendProperty(getProperty.getProperty(395));
        // Three-argument form for 396, whereas 33, 35 and 36 call the two-argument overload for
        // the same id and value.
        regulation.appendProperty(396, 128, true);
        regulation.appendProperty(getProperty.getProperty(397));
        regulation.appendProperty(getProperty.getProperty(398));
        regulation.appendProperty(getProperty.getProperty(399));
        regulation.appendProperty(400, 128, true);
        regulation.appendProperty(getProperty.getProperty(401));
        regulation.appendProperty(getProperty.getProperty(403));
        regulation.appendProperty(getProperty.getProperty(406));
        regulation.appendProperty(getProperty.getProperty(408));
        // Only every other id of the 456 to 461 run is looked up here, plus 461. 457 and 459 are
        // left out on purpose relative to 34, 35 and 36.
        regulation.appendProperty(getProperty.getProperty(456));
        regulation.appendProperty(getProperty.getProperty(458));
        regulation.appendProperty(getProperty.getProperty(460));
        regulation.appendProperty(getProperty.getProperty(461));
        regulation.appendProperty(getProperty.getProperty(526));
        regulation.appendProperty(getProperty.getProperty(602));
        regulation.appendProperty(getProperty.getProperty(608));
        regulation.appendProperty(getProperty.getProperty(680));
        regulation.appendProperty(getProperty.getProperty(681));
        regulation.appendProperty(getProperty.getProperty(762));
        regulation.appendProperty(getProperty.getProperty(844));
        regulation.appendProperty(853, 32, true);
        regulation.appendProperty(getProperty.getProperty(868));
        regulation.appendProperty(875, 16, true);
        regulation.appendProperty(923, 32, true);
        regulation.appendProperty(929, 128, true);
        regulation.appendProperty(930, 128, true);
        regulation.appendProperty(getProperty.getProperty(966));
        regulation.appendProperty(getProperty.getProperty(1031));	
        regulation.appendProperty(getProperty.getProperty(1033));   
        regulation.appendProperty(getProperty.getProperty(1036));
        appendProperty.put(39, regulation);
	}
}

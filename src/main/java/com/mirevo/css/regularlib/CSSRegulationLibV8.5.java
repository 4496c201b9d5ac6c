package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Builds CSSRegulationV8 objects for ids 22 to 29 and keeps them in a static table keyed by id.
 * Entries in each list are either fetched from getProperty or added by id plus numbers. Ids 315,
 * 403, 406 and 680 appear in every list.
 */
public class CSSRegulationLibV8 {

	// Regulations keyed by their id
	private static Hashtable appendProperty;
	// Regulation whose property definitions are shared by the others
	private static CSSRegulationV8 getProperty;
	static {
		// Starts empty. It is a raw Hashtable, so the int keys passed to put are autoboxed to
		// Integer, and a lookup must use an Integer key, not a Long or String.
		appendProperty = new Hashtable();
		// Stays null here. Every buildProperties method calls getProperty.getProperty(...), so
		// getProperty must be assigned before any of them runs. Otherwise the first such call
		// throws NullPointerException and nothing is put into the table for that id.
		getProperty = null;
	}

	/**
	 * Builds regulation 22 and registers it under key 22. Entries are appended in ascending id
	 * order, as in every method here, so keep that order when adding one.
	 */
	private static void buildProperties22() {
		// The id given to the constructor must equal the key used in the put at the end of the
		// method. Nothing ties the two together but this code.
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(22);
		cssRegulationV8.appendProperty(getProperty.getProperty(4));
		// For a given id, the second number is the same in every method of this class. For
		// example, 5 always takes 32, 355 and 875 take 16, 853 and 923 take 32, and 929, 930 and
		// 960 take 128. Keep them matching when an entry is edited or added.
		cssRegulationV8.appendProperty(5,32,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(15));
		cssRegulationV8.appendProperty(getProperty.getProperty(314));
		cssRegulationV8.appendProperty(getProperty.getProperty(315));
		cssRegulationV8.appendProperty(getProperty.getProperty(322));
		cssRegulationV8.appendProperty(getProperty.getProperty(324));
		cssRegulationV8.appendProperty(getProperty.getProperty(325));
		cssRegulationV8.appendProperty(getProperty.getProperty(326));
		cssRegulationV8.appendProperty(getProperty.getProperty(327));
		cssRegulationV8.appendProperty(getProperty.getProperty(328));
		cssRegulationV8.appendProperty(getProperty.getProperty(329));
		cssRegulationV8.appendProperty(getProperty.getProperty(339));
		cssRegulationV8.appendProperty(341,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(345));
		cssRegulationV8.appendProperty(getProperty.getProperty(348));
		cssRegulationV8.appendProperty(getProperty.getProperty(349));
		cssRegulationV8.appendProperty(getProperty.getProperty(350));
		cssRegulationV8.appendProperty(355,16,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(357));
		cssRegulationV8.appendProperty(getProperty.getProperty(373));
		cssRegulationV8.appendProperty(getProperty.getProperty(374));
		cssRegulationV8.appendProperty(getProperty.getProperty(385));
		cssRegulationV8.appendProperty(getProperty.getProperty(392));
		cssRegulationV8.appendProperty(393,128,true);
		cssRegulationV8.appendProperty(394,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(395));
		// 396 is added without the flag here and in 26, 28 and 29, but with true in 23 and 24.
		// Copying this line into another method changes that entry's form there.
		cssRegulationV8.appendProperty(396,128);
		cssRegulationV8.appendProperty(getProperty.getProperty(397));
		cssRegulationV8.appendProperty(getProperty.getProperty(398));
		cssRegulationV8.appendProperty(getProperty.getProperty(399));
		cssRegulationV8.appendProperty(400,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(401));
		cssRegulationV8.appendProperty(getProperty.getProperty(403));
		cssRegulationV8.appendProperty(getProperty.getProperty(405));
		cssRegulationV8.appendProperty(getProperty.getProperty(406));
		cssRegulationV8.appendProperty(getProperty.getProperty(523));
		cssRegulationV8.appendProperty(getProperty.getProperty(561));
		cssRegulationV8.appendProperty(getProperty.getProperty(602));
		cssRegulationV8.appendProperty(getProperty.getProperty(605));
		cssRegulationV8.appendProperty(getProperty.getProperty(607));
		cssRegulationV8.appendProperty(getProperty.getProperty(610));
		cssRegulationV8.appendProperty(getProperty.getProperty(611));
		cssRegulationV8.appendProperty(getProperty.getProperty(680));
		cssRegulationV8.appendProperty(getProperty.getProperty(762));
		cssRegulationV8.appendProperty(getProperty.getProperty(844));
		cssRegulationV8.appendProperty(853,32,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(857));
		cssRegulationV8.appendProperty(getProperty.getProperty(863));
		cssRegulationV8.appendProperty(875,16,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(877));
		cssRegulationV8.appendProperty(923,32,true);
		cssRegulationV8.appendProperty(925,32,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(928));
		cssRegulationV8.appendProperty(929,128,true);
		cssRegulationV8.appendProperty(930,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(932));
		cssRegulationV8.appendProperty(getProperty.getProperty(934));
		cssRegulationV8.appendProperty(960,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(988));
		cssRegulationV8.appendProperty(getProperty.getProperty(1033));
		cssRegulationV8.appendProperty(getProperty.getProperty(1036));
		// A Hashtable put replaces any value already stored under 22. Running this method a second
		// time swaps in a new object, while code holding the old one keeps the old list.
		appendProperty.put(22,cssRegulationV8);
	}

	/**
	 * Builds regulation 23. It is the only list that begins with entry 0 and the only one holding
	 * 321, 416 and 913.
	 */
	private static void buildProperties23() {
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(23);
		cssRegulationV8.appendProperty(getProperty.getProperty(0));
		cssRegulationV8.appendProperty(getProperty.getProperty(16));
		cssRegulationV8.appendProperty(getProperty.getProperty(314));
		cssRegulationV8.appendProperty(getProperty.getProperty(315));
		cssRegulationV8.appendProperty(321,32,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(323));
		cssRegulationV8.appendProperty(getProperty.getProperty(324));
		cssRegulationV8.appendProperty(getProperty.getProperty(325));
		cssRegulationV8.appendProperty(getProperty.getProperty(326));
		cssRegulationV8.appendProperty(getProperty.getProperty(327));
		cssRegulationV8.appendProperty(getProperty.getProperty(328));
		cssRegulationV8.appendProperty(getProperty.getProperty(329));
		cssRegulationV8.appendProperty(getProperty.getProperty(332));
		cssRegulationV8.appendProperty(getProperty.getProperty(337));
		cssRegulationV8.appendProperty(getProperty.getProperty(354));
		cssRegulationV8.appendProperty(377,32,true);
		cssRegulationV8.appendProperty(387,128,true);
		cssRegulationV8.appendProperty(388,128,true);
		cssRegulationV8.appendProperty(389,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(392));
		cssRegulationV8.appendProperty(393,128,true);
		cssRegulationV8.appendProperty(394,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(395));
		cssRegulationV8.appendProperty(396,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(397));
		cssRegulationV8.appendProperty(getProperty.getProperty(398));
		cssRegulationV8.appendProperty(getProperty.getProperty(399));
		cssRegulationV8.appendProperty(400,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(401));
		cssRegulationV8.appendProperty(getProperty.getProperty(402));
		cssRegulationV8.appendProperty(getProperty.getProperty(403));
		cssRegulationV8.appendProperty(getProperty.getProperty(404));
		cssRegulationV8.appendProperty(getProperty.getProperty(405));
		cssRegulationV8.appendProperty(getProperty.getProperty(406));
		cssRegulationV8.appendProperty(getProperty.getProperty(407));
		cssRegulationV8.appendProperty(getProperty.getProperty(408));
		cssRegulationV8.appendProperty(416,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(456));
		cssRegulationV8.appendProperty(getProperty.getProperty(458));
		cssRegulationV8.appendProperty(getProperty.getProperty(460));
		cssRegulationV8.appendProperty(getProperty.getProperty(461));
		cssRegulationV8.appendProperty(520,128,true);
		cssRegulationV8.appendProperty(525,32,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(559));
		cssRegulationV8.appendProperty(getProperty.getProperty(563));
		cssRegulationV8.appendProperty(getProperty.getProperty(602));
		cssRegulationV8.appendProperty(getProperty.getProperty(608));
		cssRegulationV8.appendProperty(getProperty.getProperty(680));
		cssRegulationV8.appendProperty(getProperty.getProperty(681));
		cssRegulationV8.appendProperty(getProperty.getProperty(734));
		// 737 takes 17, unlike the 16, 32 and 128 used elsewhere. Regulation 24 uses the same
		// pair.
		cssRegulationV8.appendProperty(737,17,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(762));
		cssRegulationV8.appendProperty(getProperty.getProperty(763));
		cssRegulationV8.appendProperty(getProperty.getProperty(764));
		cssRegulationV8.appendProperty(getProperty.getProperty(765));
		cssRegulationV8.appendProperty(getProperty.getProperty(766));
		cssRegulationV8.appendProperty(getProperty.getProperty(800));
		cssRegulationV8.appendProperty(getProperty.getProperty(802));
		cssRegulationV8.appendProperty(853,32,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(868));
		cssRegulationV8.appendProperty(getProperty.getProperty(882));
		cssRegulationV8.appendProperty(getProperty.getProperty(888));
		cssRegulationV8.appendProperty(getProperty.getProperty(889));
		cssRegulationV8.appendProperty(913,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(922));
		cssRegulationV8.appendProperty(923,32,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(926));
		cssRegulationV8.appendProperty(929,128,true);
		cssRegulationV8.appendProperty(930,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(939));
		cssRegulationV8.appendProperty(getProperty.getProperty(940));
		cssRegulationV8.appendProperty(getProperty.getProperty(966));
		cssRegulationV8.appendProperty(969,128,true);
		cssRegulationV8.appendProperty(970,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(974));
		cssRegulationV8.appendProperty(getProperty.getProperty(986));
		cssRegulationV8.appendProperty(getProperty.getProperty(1032));
		appendProperty.put(23,cssRegulationV8);
	}

	/**
	 * Builds regulation 24. It shares most of its later entries with 23 (456 to 463, 734 to 766,
	 * 800, 802, 888, 889, 969, 970), so a change meant for both must be made in both methods.
	 */
	private static void buildProperties24() {
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(24);
		cssRegulationV8.appendProperty(5,32,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(13));
		cssRegulationV8.appendProperty(getProperty.getProperty(314));
		cssRegulationV8.appendProperty(getProperty.getProperty(315));
		cssRegulationV8.appendProperty(getProperty.getProperty(323));
		cssRegulationV8.appendProperty(getProperty.getProperty(324));
		cssRegulationV8.appendProperty(getProperty.getProperty(325));
		cssRegulationV8.appendProperty(getProperty.getProperty(326));
		cssRegulationV8.appendProperty(getProperty.getProperty(327));
		cssRegulationV8.appendProperty(getProperty.getProperty(328));
		cssRegulationV8.appendProperty(getProperty.getProperty(329));
		cssRegulationV8.appendProperty(getProperty.getProperty(332));
		cssRegulationV8.appendProperty(getProperty.getProperty(337));
		cssRegulationV8.appendProperty(getProperty.getProperty(343));
		cssRegulationV8.appendProperty(getProperty.getProperty(354));
		cssRegulationV8.appendProperty(355,16,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(375));
		cssRegulationV8.appendProperty(377,32,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(382));
		cssRegulationV8.appendProperty(387,128,true);
		cssRegulationV8.appendProperty(388,128,true);
		cssRegulationV8.appendProperty(389,128,true);
		cssRegulationV8.appendProperty(393,128,true);
		cssRegulationV8.appendProperty(394,128,true);
		cssRegulationV8.appendProperty(396,128,true);
		cssRegulationV8.appendProperty(400,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(402));
		cssRegulationV8.appendProperty(getProperty.getProperty(403));
		cssRegulationV8.appendProperty(getProperty.getProperty(404));
		cssRegulationV8.appendProperty(getProperty.getProperty(405));
		cssRegulationV8.appendProperty(getProperty.getProperty(406));
		cssRegulationV8.appendProperty(getProperty.getProperty(407));
		cssRegulationV8.appendProperty(getProperty.getProperty(408));
		cssRegulationV8.appendProperty(getProperty.getProperty(456));
		cssRegulationV8.appendProperty(getProperty.getProperty(458));
		cssRegulationV8.appendProperty(getProperty.getProperty(460));
		cssRegulationV8.appendProperty(getProperty.getProperty(461));
		cssRegulationV8.appendProperty(getProperty.getProperty(463));
		cssRegulationV8.appendProperty(520,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(526));
		cssRegulationV8.appendProperty(getProperty.getProperty(559));
		cssRegulationV8.appendProperty(getProperty.getProperty(563));
		cssRegulationV8.appendProperty(getProperty.getProperty(602));
		cssRegulationV8.appendProperty(getProperty.getProperty(608));
		cssRegulationV8.appendProperty(getProperty.getProperty(680));
		cssRegulationV8.appendProperty(getProperty.getProperty(681));
		cssRegulationV8.appendProperty(getProperty.getProperty(734));
		cssRegulationV8.appendProperty(737,17,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(762));
		cssRegulationV8.appendProperty(getProperty.getProperty(763));
		cssRegulationV8.appendProperty(getProperty.getProperty(764));
		cssRegulationV8.appendProperty(getProperty.getProperty(765));
		cssRegulationV8.appendProperty(getProperty.getProperty(766));
		cssRegulationV8.appendProperty(getProperty.getProperty(800));
		cssRegulationV8.appendProperty(getProperty.getProperty(802));
		cssRegulationV8.appendProperty(getProperty.getProperty(844));
		cssRegulationV8.appendProperty(853,32,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(868));
		cssRegulationV8.appendProperty(875,16,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(888));
		cssRegulationV8.appendProperty(getProperty.getProperty(889));
		cssRegulationV8.appendProperty(getProperty.getProperty(922));
		cssRegulationV8.appendProperty(923,32,true);
		cssRegulationV8.appendProperty(929,128,true);
		cssRegulationV8.appendProperty(930,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(931));
		cssRegulationV8.appendProperty(getProperty.getProperty(940));
		cssRegulationV8.appendProperty(960,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(966));
		cssRegulationV8.appendProperty(969,128,true);
		cssRegulationV8.appendProperty(970,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(974));
		// The only entry with 981, and one of the few numeric entries in 22 to 27 added without
		// the flag.
		cssRegulationV8.appendProperty(981,32);
		cssRegulationV8.appendProperty(getProperty.getProperty(986));
		cssRegulationV8.appendProperty(getProperty.getProperty(1031));
		cssRegulationV8.appendProperty(getProperty.getProperty(1032));
		cssRegulationV8.appendProperty(getProperty.getProperty(1033));
		cssRegulationV8.appendProperty(getProperty.getProperty(1036));
		appendProperty.put(24,cssRegulationV8);
	}

	/**
	 * Builds regulation 25. 342, 415, 855, 947 and 973 appear in no other list.
	 */
	private static void buildProperties25() {
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(25);
		cssRegulationV8.appendProperty(getProperty.getProperty(314));
		cssRegulationV8.appendProperty(getProperty.getProperty(315));
		cssRegulationV8.appendProperty(getProperty.getProperty(324));
		cssRegulationV8.appendProperty(getProperty.getProperty(325));
		cssRegulationV8.appendProperty(getProperty.getProperty(326));
		cssRegulationV8.appendProperty(getProperty.getProperty(327));
		cssRegulationV8.appendProperty(getProperty.getProperty(328));
		cssRegulationV8.appendProperty(getProperty.getProperty(329));
		cssRegulationV8.appendProperty(getProperty.getProperty(332));
		cssRegulationV8.appendProperty(getProperty.getProperty(337));
		cssRegulationV8.appendProperty(342,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(344));
		cssRegulationV8.appendProperty(getProperty.getProperty(372));
		cssRegulationV8.appendProperty(393,128,true);
		cssRegulationV8.appendProperty(394,128,true);
		cssRegulationV8.appendProperty(400,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(403));
		cssRegulationV8.appendProperty(getProperty.getProperty(405));
		cssRegulationV8.appendProperty(getProperty.getProperty(406));
		// Added without the flag, unlike the other numeric entries in this method.
		cssRegulationV8.appendProperty(415,128);
		cssRegulationV8.appendProperty(getProperty.getProperty(526));
		cssRegulationV8.appendProperty(getProperty.getProperty(602));
		cssRegulationV8.appendProperty(getProperty.getProperty(609));
		cssRegulationV8.appendProperty(getProperty.getProperty(613));
		cssRegulationV8.appendProperty(getProperty.getProperty(680));
		cssRegulationV8.appendProperty(getProperty.getProperty(681));
		cssRegulationV8.appendProperty(getProperty.getProperty(759));
		cssRegulationV8.appendProperty(getProperty.getProperty(762));
		cssRegulationV8.appendProperty(853,32,true);
		cssRegulationV8.appendProperty(855,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(868));
		cssRegulationV8.appendProperty(getProperty.getProperty(897));
		cssRegulationV8.appendProperty(923,32,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(927));
		cssRegulationV8.appendProperty(929,128,true);
		cssRegulationV8.appendProperty(930,128,true);
		cssRegulationV8.appendProperty(947,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(966));
		cssRegulationV8.appendProperty(973,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(1031));
		appendProperty.put(25,cssRegulationV8);
	}

	/**
	 * Builds regulation 26. The run 949 to 958 (957 left out) appears only here.
	 */
	private static void buildProperties26() {
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(26);
		cssRegulationV8.appendProperty(getProperty.getProperty(314));
		cssRegulationV8.appendProperty(getProperty.getProperty(315));
		cssRegulationV8.appendProperty(getProperty.getProperty(323));
		cssRegulationV8.appendProperty(getProperty.getProperty(324));
		cssRegulationV8.appendProperty(getProperty.getProperty(325));
		cssRegulationV8.appendProperty(getProperty.getProperty(326));
		cssRegulationV8.appendProperty(getProperty.getProperty(327));
		cssRegulationV8.appendProperty(getProperty.getProperty(328));
		cssRegulationV8.appendProperty(getProperty.getProperty(329));
		cssRegulationV8.appendProperty(getProperty.getProperty(332));
		cssRegulationV8.appendProperty(getProperty.getProperty(337));
		cssRegulationV8.appendProperty(getProperty.getProperty(354));
		cssRegulationV8.appendProperty(355,16,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(392));
		cssRegulationV8.appendProperty(393,128,true);
		cssRegulationV8.appendProperty(394,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(395));
		cssRegulationV8.appendProperty(396,128);
		cssRegulationV8.appendProperty(getProperty.getProperty(397));
		cssRegulationV8.appendProperty(getProperty.getProperty(398));
		cssRegulationV8.appendProperty(getProperty.getProperty(399));
		cssRegulationV8.appendProperty(400,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(401));
		cssRegulationV8.appendProperty(getProperty.getProperty(403));
		cssRegulationV8.appendProperty(getProperty.getProperty(405));
		cssRegulationV8.appendProperty(getProperty.getProperty(406));
		cssRegulationV8.appendProperty(getProperty.getProperty(408));
		cssRegulationV8.appendProperty(getProperty.getProperty(456));
		cssRegulationV8.appendProperty(getProperty.getProperty(458));
		cssRegulationV8.appendProperty(getProperty.getProperty(460));
		cssRegulationV8.appendProperty(getProperty.getProperty(461));
		cssRegulationV8.appendProperty(getProperty.getProperty(463));
		cssRegulationV8.appendProperty(getProperty.getProperty(526));
		cssRegulationV8.appendProperty(getProperty.getProperty(602));
		// 606 with 128 and true is added only in this regulation.
		cssRegulationV8.appendProperty(606,128,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(608));
		cssRegulationV8.appendProperty(getProperty.getProperty(680));
		cssRegulationV8.appendProperty(getProperty.getProperty(681));
		cssRegulationV8.appendProperty(getProperty.getProperty(844));
		cssRegulationV8.appendProperty(getProperty.getProperty(868));
		cssRegulationV8.appendProperty(875,16,true);
		cssRegulationV8.appendProperty(923,32,true);
		cssRegulationV8.appendProperty(getProperty.getProperty(949));
		cssRegulationV8.appendProperty(getProperty.getProperty(950));
		cssRegulationV8.appendProperty(getProperty.getProperty(951));
		cssRegulationV8.appendProperty(getProperty.getProperty(952));
		cssRegulationV8.appendProperty(getProperty.getProperty(953));
		cssRegulationV8.appendProperty(getProperty.getProperty(954));
		cssRegulationV8.appendProperty(getProperty.getProperty(955));
		cssRegulationV8.appendProperty(getProperty.getProperty(956));
		cssRegulationV8.appendProperty(getProperty.getProperty(958));
		cssRegulationV8.appendProperty(getProperty.getProperty(966));
		cssRegulationV8.appendProperty(getProperty.getProperty(974));
		cssRegulationV8.appendProperty(getProperty.getProperty(1031));
		cssRegulationV8.appendProperty(getProperty.getProperty(1033));
		cssRegulationV8.appendProperty(getProperty.getProperty(1036));
		appendProperty.put(26,cssRegulationV8);
	}

	/**
	 * Builds regulation 27, the shortest list at 13 entries. 923 is its only entry given by id
	 * plus numbers, and 462 to 467 with 379 and 733 appear only here.
	 */
	private static void buildProperties27() {
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(27);
		cssRegulationV8.appendProperty(getProperty.getProperty(315));
		cssRegulationV8.appendProperty(getProperty.getProperty(379));
		cssRegulationV8.appendProperty(getProperty.getProperty(403));
		cssRegulationV8.appendProperty(getProperty.getProperty(406));
		cssRegulationV8.appendProperty(getProperty.getProperty(408));
		cssRegulationV8.appendProperty(getProperty.getProperty(462));
		cssRegulationV8.appendProperty(getProperty.getProperty(464));
		cssRegulationV8.appendProperty(getProperty.getProperty(465));
		cssRegulationV8.appendProperty(getProperty.getProperty(466));
		cssRegulationV8.appendProperty(getProperty.getProperty(467));
		cssRegulationV8.appendProperty(getProperty.getProperty(680));
		cssRegulationV8.appendProperty(getProperty.getProperty(733));
		cssRegulationV8.appendProperty(923,32,true);
		appendProperty.put(27,cssRegulationV8);
	}

	/**
	 * Builds regulation 28. Every entry given by id plus numbers uses the two-argument form, while
	 * 22 to 27 pass true for the same ids (5, 355, 394, 400, 875, 929, 930, 960). Copying lines
	 * between these groups changes that form.
	 */
	private static void buildProperties28() {
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(28);
		// Same id and number as in 22 and 24, but without the flag, as with all numeric entries in
		// 28 and 29.
		cssRegulationV8.appendProperty(5,32);
		cssRegulationV8.appendProperty(getProperty.getProperty(315));
		cssRegulationV8.appendProperty(355,16);
		cssRegulationV8.appendProperty(getProperty.getProperty(380));
		cssRegulationV8.appendProperty(getProperty.getProperty(392));
		cssRegulationV8.appendProperty(394,128);
		cssRegulationV8.appendProperty(getProperty.getProperty(395));
		cssRegulationV8.appendProperty(396,128);
		cssRegulationV8.appendProperty(getProperty.getProperty(397));
		cssRegulationV8.appendProperty(getProperty.getProperty(398));
		cssRegulationV8.appendProperty(400,128);
		cssRegulationV8.appendProperty(getProperty.getProperty(403));
		cssRegulationV8.appendProperty(getProperty.getProperty(405));
		cssRegulationV8.appendProperty(getProperty.getProperty(406));
		cssRegulationV8.appendProperty(getProperty.getProperty(526));
		cssRegulationV8.appendProperty(getProperty.getProperty(602));
		cssRegulationV8.appendProperty(getProperty.getProperty(680));
		cssRegulationV8.appendProperty(getProperty.getProperty(844));
		cssRegulationV8.appendProperty(875,16);
		cssRegulationV8.appendProperty(929,128);
		cssRegulationV8.appendProperty(930,128);
		cssRegulationV8.appendProperty(960,128);
		cssRegulationV8.appendProperty(getProperty.getProperty(1031));
		cssRegulationV8.appendProperty(getProperty.getProperty(1033));
		cssRegulationV8.appendProperty(getProperty.getProperty(1036));
		appendProperty.put(28,cssRegulationV8);
	}

	/**
	 * Builds regulation 29. It equals 28 with 380 removed and 324 to 328 and 762 added: 30 entries
	 * against 28's 25. An edit meant for both must be made in both methods.
	 */
	private static void buildProperties29() {
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(29);
		cssRegulationV8.appendProperty(5,32);
		cssRegulationV8.appendProperty(getProperty.getProperty(315));
		cssRegulationV8.appendProperty(getProperty.getProperty(324));
		cssRegulationV8.appendProperty(getProperty.getProperty(325));
		cssRegulationV8.appendProperty(getProperty.getProperty(326));
		cssRegulationV8.appendProperty(getProperty.getProperty(327));
		cssRegulationV8.appendProperty(getProperty.getProperty(328));
		cssRegulationV8.appendProperty(355,16);
		cssRegulationV8.appendProperty(getProperty.getProperty(392));
		cssRegulationV8.appendProperty(394,128);
		cssRegulationV8.appendProperty(getProperty.getProperty(395));
		cssRegulationV8.appendProperty(396,128);
		cssRegulationV8.appendProperty(getProperty.getProperty(397));
		cssRegulationV8.appendProperty(getProperty.getProperty(398));
		cssRegulationV8.appendProperty(400,128);
		cssRegulationV8.appendProperty(getProperty.getProperty(403));
		cssRegulationV8.appendProperty(getProperty.getProperty(405));
		cssRegulationV8.appendProperty(getProperty.getProperty(406));
		cssRegulationV8.appendProperty(getProperty.getProperty(526));
		cssRegulationV8.appendProperty(getProperty.getProperty(602));
		cssRegulationV8.appendProperty(getProperty.getProperty(680));
		cssRegulationV8.appendProperty(getProperty.getProperty(762));
		cssRegulationV8.appendProperty(getProperty.getProperty(844));
		cssRegulationV8.appendProperty(875,16);
		cssRegulationV8.appendProperty(929,128);
		cssRegulationV8.appendProperty(930,128);
		cssRegulationV8.appendProperty(960,128);
		cssRegulationV8.appendProperty(getProperty.getProperty(1031));
		cssRegulationV8.appendProperty(getProperty.getProperty(1033));
		cssRegulationV8.appendProperty(getProperty.getProperty(1036));
		// Replaces any regulation already stored under 29, as with the other ids.
		appendProperty.put(29,cssRegulationV8);
	}

}

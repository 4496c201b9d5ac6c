package com.mirevo.css.regularlib;

import java.util.Hashtable;

/*
 * Builds regulation property sets and stores them in a table keyed by regulation id.
 * Each set copies properties from the base regulation or adds new ones with a type and flag.
 */
public class CSSRegulationLibV8 {
    
	/**
	 * The keys are boxed from int literals, so they are Integer objects. A lookup must also pass
	 * an Integer: 17L or "17" is not equal to Integer 17 and finds nothing. Hashtable rejects null
	 * keys and values, and the builders only ever put a freshly constructed regulation. The table
	 * is static, so one instance is shared by every caller. Hashtable synchronizes each individual
	 * call, but not a sequence of calls.
	 */
	private static Hashtable<Object, Object> appendProperty = new Hashtable<Object, Object>();

	/**
	 * Every builder calls getProperty.getProperty on its first append. This field starts as null,
	 * so it must be assigned before any builder runs, or the call throws a NullPointerException
	 * before anything reaches the table.
	 */
	private static CSSRegulationV8 getProperty = null;
    
    /**
     * The id passed to the constructor and the key used in the final put are both 17. Keep them
     * equal, or a lookup by key returns a set that carries a different id. Ids are appended in
     * ascending order, as in every builder here, which keeps the five lists easy to compare line
     * by line.
     */
    private static void buildRegulation17(){
    	CSSRegulationV8 regulation = new CSSRegulationV8(17);
    	regulation.appendProperty(getProperty.getProperty(0));
    	regulation.appendProperty(getProperty.getProperty(13));
    	regulation.appendProperty(getProperty.getProperty(16));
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
    	regulation.appendProperty(getProperty.getProperty(343));
    	regulation.appendProperty(getProperty.getProperty(354));
    	regulation.appendProperty(getProperty.getProperty(375));
    	// The three-argument form adds an id that is not copied from getProperty, together with a
    	// flag value. The last argument is true in every such call in this class. Each id keeps
    	// the same flag in every builder that has it: for example, 377 is always 0x0020 and 387 is
    	// always 0x0080.
    	regulation.appendProperty(377, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(382));
    	regulation.appendProperty(387, 0x0080, true);
    	regulation.appendProperty(388, 0x0080, true);
    	regulation.appendProperty(389, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(392));
    	regulation.appendProperty(393, 0x0080, true);
    	regulation.appendProperty(394, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(395));
    	regulation.appendProperty(396, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(397));
    	regulation.appendProperty(getProperty.getProperty(398));
    	regulation.appendProperty(getProperty.getProperty(399));
    	regulation.appendProperty(400, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(401));
    	regulation.appendProperty(getProperty.getProperty(402));
    	regulation.appendProperty(getProperty.getProperty(403));
    	regulation.appendProperty(getProperty.getProperty(404));
    	regulation.appendProperty(getProperty.getProperty(405));
    	regulation.appendProperty(getProperty.getProperty(406));
    	regulation.appendProperty(getProperty.getProperty(407));
    	regulation.appendProperty(getProperty.getProperty(408));
    	regulation.appendProperty(getProperty.getProperty(456));
    	regulation.appendProperty(getProperty.getProperty(458));
    	regulation.appendProperty(getProperty.getProperty(460));
    	regulation.appendProperty(getProperty.getProperty(461));
    	regulation.appendProperty(getProperty.getProperty(463));
    	// 520 with 0x0080 and 525 with 0x0020 appear as a pair in all five builders, always right
    	// after the copied ids in the 456–463 range.
    	regulation.appendProperty(520, 0x0080, true);
    	regulation.appendProperty(525, 0x0020, true);
    	// 526 is copied only by 17 and 18. Regulations 19, 20 and 21 leave it out.
    	regulation.appendProperty(getProperty.getProperty(526));
    	regulation.appendProperty(getProperty.getProperty(559));
    	regulation.appendProperty(getProperty.getProperty(563));
    	regulation.appendProperty(getProperty.getProperty(608));
    	regulation.appendProperty(getProperty.getProperty(680));
    	regulation.appendProperty(getProperty.getProperty(681));
    	regulation.appendProperty(getProperty.getProperty(734));
    	// 0x0011 is decimal 17, which is 0x0010 | 0x0001. It is the only flag value here with two
    	// bits set. The others are single bits: 0x0020 = 32 and 0x0080 = 128.
    	regulation.appendProperty(737, 0x0011, true);
    	regulation.appendProperty(getProperty.getProperty(762));
    	regulation.appendProperty(getProperty.getProperty(763));
    	regulation.appendProperty(getProperty.getProperty(764));
    	regulation.appendProperty(getProperty.getProperty(765));
    	regulation.appendProperty(getProperty.getProperty(766));
    	regulation.appendProperty(getProperty.getProperty(800));
    	regulation.appendProperty(getProperty.getProperty(802));
    	regulation.appendProperty(853, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(868));
    	regulation.appendProperty(getProperty.getProperty(882));
    	regulation.appendProperty(getProperty.getProperty(888));
    	regulation.appendProperty(getProperty.getProperty(889));
    	regulation.appendProperty(getProperty.getProperty(922));
    	// 923 is added with 0x0020 in all five builders, in the same place each time, between the
    	// copied ids 922 and the new ids 929 and 930.
    	regulation.appendProperty(923, 0x0020, true);
    	regulation.appendProperty(929, 0x0080, true);
    	regulation.appendProperty(930, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(931));
    	regulation.appendProperty(getProperty.getProperty(940));
    	regulation.appendProperty(getProperty.getProperty(966));
    	regulation.appendProperty(969, 0x0080, true);
    	regulation.appendProperty(970, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(974));
    	// 981 is added with 0x0020 only in 17, 18 and 19. Regulations 20 and 21 go straight from
    	// 974 to 986.
    	regulation.appendProperty(981, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(986));
    	// 1031 is copied only by 17 and 18. The other three builders end with 1032 alone.
    	regulation.appendProperty(getProperty.getProperty(1031));
    	regulation.appendProperty(getProperty.getProperty(1032));
    	// The put comes last, so an exception from any earlier step, including a
    	// NullPointerException while getProperty is null, leaves no entry for 17 rather than a
    	// half-filled set. Hashtable.put replaces any earlier entry for the same key, so calling
    	// this builder again swaps in a new instance. Callers already holding the old instance
    	// keep it.
    	appendProperty.put(17, regulation);
    }
    
    /**
     * The id list of 18 is identical to that of 17; only the id passed to the constructor and used
     * as the key differs. Editing one builder does not change the other, so an entry meant for
     * both has to be added twice.
     */
    private static void buildRegulation18(){
    	CSSRegulationV8 regulation = new CSSRegulationV8(18);
    	regulation.appendProperty(getProperty.getProperty(0));
    	regulation.appendProperty(getProperty.getProperty(13));
    	regulation.appendProperty(getProperty.getProperty(16));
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
    	regulation.appendProperty(getProperty.getProperty(343));
    	regulation.appendProperty(getProperty.getProperty(354));
    	regulation.appendProperty(getProperty.getProperty(375));
    	regulation.appendProperty(377, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(382));
    	regulation.appendProperty(387, 0x0080, true);
    	regulation.appendProperty(388, 0x0080, true);
    	regulation.appendProperty(389, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(392));
    	regulation.appendProperty(393, 0x0080, true);
    	regulation.appendProperty(394, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(395));
    	regulation.appendProperty(396, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(397));
    	regulation.appendProperty(getProperty.getProperty(398));
    	regulation.appendProperty(getProperty.getProperty(399));
    	regulation.appendProperty(400, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(401));
    	regulation.appendProperty(getProperty.getProperty(402));
    	regulation.appendProperty(getProperty.getProperty(403));
    	regulation.appendProperty(getProperty.getProperty(404));
    	regulation.appendProperty(getProperty.getProperty(405));
    	regulation.appendProperty(getProperty.getProperty(406));
    	regulation.appendProperty(getProperty.getProperty(407));
    	regulation.appendProperty(getProperty.getProperty(408));
    	regulation.appendProperty(getProperty.getProperty(456));
    	regulation.appendProperty(getProperty.getProperty(458));
    	regulation.appendProperty(getProperty.getProperty(460));
    	regulation.appendProperty(getProperty.getProperty(461));
    	regulation.appendProperty(getProperty.getProperty(463));
    	regulation.appendProperty(520, 0x0080, true);
    	regulation.appendProperty(525, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(526));
    	regulation.appendProperty(getProperty.getProperty(559));
    	regulation.appendProperty(getProperty.getProperty(563));
    	regulation.appendProperty(getProperty.getProperty(608));
    	regulation.appendProperty(getProperty.getProperty(680));
    	regulation.appendProperty(getProperty.getProperty(681));
    	regulation.appendProperty(getProperty.getProperty(734));
    	regulation.appendProperty(737, 0x0011, true);
    	regulation.appendProperty(getProperty.getProperty(762));
    	regulation.appendProperty(getProperty.getProperty(763));
    	regulation.appendProperty(getProperty.getProperty(764));
    	regulation.appendProperty(getProperty.getProperty(765));
    	regulation.appendProperty(getProperty.getProperty(766));
    	regulation.appendProperty(getProperty.getProperty(800));
    	regulation.appendProperty(getProperty.getProperty(802));
    	regulation.appendProperty(853, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(868));
    	regulation.appendProperty(getProperty.getProperty(882));
    	regulation.appendProperty(getProperty.getProperty(888));
    	regulation.appendProperty(getProperty.getProperty(889));
    	regulation.appendProperty(getProperty.getProperty(922));
    	regulation.appendProperty(923, 0x0020, true);
    	regulation.appendProperty(929, 0x0080, true);
    	regulation.appendProperty(930, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(931));
    	regulation.appendProperty(getProperty.getProperty(940));
    	regulation.appendProperty(getProperty.getProperty(966));
    	regulation.appendProperty(969, 0x0080, true);
    	regulation.appendProperty(970, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(974));
    	regulation.appendProperty(981, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(986));
    	regulation.appendProperty(getProperty.getProperty(1031));
    	regulation.appendProperty(getProperty.getProperty(1032));
    	appendProperty.put(18, regulation);
    }
    
    /**
     * Regulation 19 has the same list as 17, except that it adds the copied ids 391 and 603 and
     * leaves out 526 and 1031.
     */
    private static void buildRegulation19(){
    	CSSRegulationV8 regulation = new CSSRegulationV8(19);
    	regulation.appendProperty(getProperty.getProperty(0));
    	regulation.appendProperty(getProperty.getProperty(13));
    	regulation.appendProperty(getProperty.getProperty(16));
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
    	regulation.appendProperty(getProperty.getProperty(343));
    	regulation.appendProperty(getProperty.getProperty(354));
    	regulation.appendProperty(getProperty.getProperty(375));
    	regulation.appendProperty(377, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(382));
    	regulation.appendProperty(387, 0x0080, true);
    	regulation.appendProperty(388, 0x0080, true);
    	regulation.appendProperty(389, 0x0080, true);
    	// 391 is copied only for regulation 19. No other builder here includes it.
    	regulation.appendProperty(getProperty.getProperty(391));
    	regulation.appendProperty(getProperty.getProperty(392));
    	regulation.appendProperty(393, 0x0080, true);
    	regulation.appendProperty(394, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(395));
    	regulation.appendProperty(396, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(397));
    	regulation.appendProperty(getProperty.getProperty(398));
    	regulation.appendProperty(getProperty.getProperty(399));
    	regulation.appendProperty(400, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(401));
    	regulation.appendProperty(getProperty.getProperty(402));
    	regulation.appendProperty(getProperty.getProperty(403));
    	regulation.appendProperty(getProperty.getProperty(404));
    	regulation.appendProperty(getProperty.getProperty(405));
    	regulation.appendProperty(getProperty.getProperty(406));
    	regulation.appendProperty(getProperty.getProperty(407));
    	regulation.appendProperty(getProperty.getProperty(408));
    	regulation.appendProperty(getProperty.getProperty(456));
    	regulation.appendProperty(getProperty.getProperty(458));
    	regulation.appendProperty(getProperty.getProperty(460));
    	regulation.appendProperty(getProperty.getProperty(461));
    	regulation.appendProperty(getProperty.getProperty(463));
    	regulation.appendProperty(520, 0x0080, true);
    	regulation.appendProperty(525, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(559));
    	regulation.appendProperty(getProperty.getProperty(563));
    	// 603 appears only in 19. Regulations 20 and 21 have 602 at this position, and 17 and 18
    	// have neither.
    	regulation.appendProperty(getProperty.getProperty(603));
    	regulation.appendProperty(getProperty.getProperty(608));
    	regulation.appendProperty(getProperty.getProperty(680));
    	regulation.appendProperty(getProperty.getProperty(681));
    	regulation.appendProperty(getProperty.getProperty(734));
    	regulation.appendProperty(737, 0x0011, true);
    	regulation.appendProperty(getProperty.getProperty(762));
    	regulation.appendProperty(getProperty.getProperty(763));
    	regulation.appendProperty(getProperty.getProperty(764));
    	regulation.appendProperty(getProperty.getProperty(765));
    	regulation.appendProperty(getProperty.getProperty(766));
    	regulation.appendProperty(getProperty.getProperty(800));
    	regulation.appendProperty(getProperty.getProperty(802));
    	regulation.appendProperty(853, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(868));
    	regulation.appendProperty(getProperty.getProperty(882));
    	regulation.appendProperty(getProperty.getProperty(888));
    	regulation.appendProperty(getProperty.getProperty(889));
    	regulation.appendProperty(getProperty.getProperty(922));
    	regulation.appendProperty(923, 0x0020, true);
    	regulation.appendProperty(929, 0x0080, true);
    	regulation.appendProperty(930, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(931));
    	regulation.appendProperty(getProperty.getProperty(940));
    	regulation.appendProperty(getProperty.getProperty(966));
    	regulation.appendProperty(969, 0x0080, true);
    	regulation.appendProperty(970, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(974));
    	regulation.appendProperty(981, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(986));
    	// Like 20 and 21, regulation 19 ends with 1032 and has no 1031.
    	regulation.appendProperty(getProperty.getProperty(1032));
    	appendProperty.put(19, regulation);
    }
    
    /**
     * Compared with 17, regulation 20 leaves out the copied ids 13, 343, 375, 382, 463, 526, 931
     * and 1031, and the flagged id 981. It adds the flagged ids 321, 416 and 913 and the copied
     * ids 602, 926 and 939.
     */
    private static void buildRegulation20(){
    	CSSRegulationV8 regulation = new CSSRegulationV8(20);
    	regulation.appendProperty(getProperty.getProperty(0));
    	// Regulations 20 and 21 start with 0 and 16 and do not copy 13, which 17, 18 and 19 all
    	// copy.
    	regulation.appendProperty(getProperty.getProperty(16));
    	regulation.appendProperty(getProperty.getProperty(314));
    	regulation.appendProperty(getProperty.getProperty(315));
    	// 321 is added with 0x0020, and only in regulations 20 and 21.
    	regulation.appendProperty(321, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(323));
    	regulation.appendProperty(getProperty.getProperty(324));
    	regulation.appendProperty(getProperty.getProperty(325));
    	regulation.appendProperty(getProperty.getProperty(326));
    	regulation.appendProperty(getProperty.getProperty(327));
    	regulation.appendProperty(getProperty.getProperty(328));
    	regulation.appendProperty(getProperty.getProperty(329));
    	regulation.appendProperty(getProperty.getProperty(332));
    	regulation.appendProperty(getProperty.getProperty(337));
    	// Regulations 20 and 21 go from 337 to 354 without 343, and from 354 to the flagged 377
    	// without copying 375. They also omit 382 after it.
    	regulation.appendProperty(getProperty.getProperty(354));
    	regulation.appendProperty(377, 0x0020, true);
    	regulation.appendProperty(387, 0x0080, true);
    	regulation.appendProperty(388, 0x0080, true);
    	regulation.appendProperty(389, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(392));
    	regulation.appendProperty(393, 0x0080, true);
    	regulation.appendProperty(394, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(395));
    	regulation.appendProperty(396, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(397));
    	regulation.appendProperty(getProperty.getProperty(398));
    	regulation.appendProperty(getProperty.getProperty(399));
    	regulation.appendProperty(400, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(401));
    	regulation.appendProperty(getProperty.getProperty(402));
    	regulation.appendProperty(getProperty.getProperty(403));
    	regulation.appendProperty(getProperty.getProperty(404));
    	regulation.appendProperty(getProperty.getProperty(405));
    	regulation.appendProperty(getProperty.getProperty(406));
    	regulation.appendProperty(getProperty.getProperty(407));
    	regulation.appendProperty(getProperty.getProperty(408));
    	// 416 is added with 0x0080, and only in regulations 20 and 21.
    	regulation.appendProperty(416, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(456));
    	regulation.appendProperty(getProperty.getProperty(458));
    	regulation.appendProperty(getProperty.getProperty(460));
    	regulation.appendProperty(getProperty.getProperty(461));
    	regulation.appendProperty(520, 0x0080, true);
    	regulation.appendProperty(525, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(559));
    	regulation.appendProperty(getProperty.getProperty(563));
    	regulation.appendProperty(getProperty.getProperty(602));
    	regulation.appendProperty(getProperty.getProperty(608));
    	regulation.appendProperty(getProperty.getProperty(680));
    	regulation.appendProperty(getProperty.getProperty(681));
    	regulation.appendProperty(getProperty.getProperty(734));
    	regulation.appendProperty(737, 0x0011, true);
    	regulation.appendProperty(getProperty.getProperty(762));
    	regulation.appendProperty(getProperty.getProperty(763));
    	regulation.appendProperty(getProperty.getProperty(764));
    	regulation.appendProperty(getProperty.getProperty(765));
    	regulation.appendProperty(getProperty.getProperty(766));
    	regulation.appendProperty(getProperty.getProperty(800));
    	regulation.appendProperty(getProperty.getProperty(802));
    	regulation.appendProperty(853, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(868));
    	regulation.appendProperty(getProperty.getProperty(882));
    	regulation.appendProperty(getProperty.getProperty(888));
    	regulation.appendProperty(getProperty.getProperty(889));
    	// 913 is added with 0x0080, and only in regulations 20 and 21.
    	regulation.appendProperty(913, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(922));
    	regulation.appendProperty(923, 0x0020, true);
    	// 926 is the only id present in 20 and absent from 21. Removing it here would make the two
    	// lists identical.
    	regulation.appendProperty(getProperty.getProperty(926));
    	regulation.appendProperty(929, 0x0080, true);
    	regulation.appendProperty(930, 0x0080, true);
    	// In 20 and 21, 939 takes the place that 931 has in 17, 18 and 19. No builder here copies
    	// both.
    	regulation.appendProperty(getProperty.getProperty(939));
    	regulation.appendProperty(getProperty.getProperty(940));
    	regulation.appendProperty(getProperty.getProperty(966));
    	regulation.appendProperty(969, 0x0080, true);
    	regulation.appendProperty(970, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(974));
    	regulation.appendProperty(getProperty.getProperty(986));
    	regulation.appendProperty(getProperty.getProperty(1032));
    	appendProperty.put(20, regulation);
    }
    
    /**
     * Regulation 21 has the same list as 20, except that 926 is left out. A change meant for both
     * builders must be made in each of them.
     */
    private static void buildRegulation21(){
    	CSSRegulationV8 regulation = new CSSRegulationV8(21);
    	regulation.appendProperty(getProperty.getProperty(0));
    	regulation.appendProperty(getProperty.getProperty(16));
    	regulation.appendProperty(getProperty.getProperty(314));
    	regulation.appendProperty(getProperty.getProperty(315));
    	regulation.appendProperty(321, 0x0020, true);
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
    	regulation.appendProperty(377, 0x0020, true);
    	regulation.appendProperty(387, 0x0080, true);
    	regulation.appendProperty(388, 0x0080, true);
    	regulation.appendProperty(389, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(392));
    	regulation.appendProperty(393, 0x0080, true);
    	regulation.appendProperty(394, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(395));
    	regulation.appendProperty(396, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(397));
    	regulation.appendProperty(getProperty.getProperty(398));
    	regulation.appendProperty(getProperty.getProperty(399));
    	regulation.appendProperty(400, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(401));
    	regulation.appendProperty(getProperty.getProperty(402));
    	regulation.appendProperty(getProperty.getProperty(403));
    	regulation.appendProperty(getProperty.getProperty(404));
    	regulation.appendProperty(getProperty.getProperty(405));
    	regulation.appendProperty(getProperty.getProperty(406));
    	regulation.appendProperty(getProperty.getProperty(407));
    	regulation.appendProperty(getProperty.getProperty(408));
    	regulation.appendProperty(416, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(456));
    	regulation.appendProperty(getProperty.getProperty(458));
    	regulation.appendProperty(getProperty.getProperty(460));
    	regulation.appendProperty(getProperty.getProperty(461));
    	regulation.appendProperty(520, 0x0080, true);
    	regulation.appendProperty(525, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(559));
    	regulation.appendProperty(getProperty.getProperty(563));
    	regulation.appendProperty(getProperty.getProperty(602));
    	regulation.appendProperty(getProperty.getProperty(608));
    	regulation.appendProperty(getProperty.getProperty(680));
    	regulation.appendProperty(getProperty.getProperty(681));
    	regulation.appendProperty(getProperty.getProperty(734));
    	regulation.appendProperty(737, 0x0011, true);
    	regulation.appendProperty(getProperty.getProperty(762));
    	regulation.appendProperty(getProperty.getProperty(763));
    	regulation.appendProperty(getProperty.getProperty(764));
    	regulation.appendProperty(getProperty.getProperty(765));
    	regulation.appendProperty(getProperty.getProperty(766));
    	regulation.appendProperty(getProperty.getProperty(800));
    	regulation.appendProperty(getProperty.getProperty(802));
    	regulation.appendProperty(853, 0x0020, true);
    	regulation.appendProperty(getProperty.getProperty(868));
    	regulation.appendProperty(getProperty.getProperty(882));
    	regulation.appendProperty(getProperty.getProperty(888));
    	regulation.appendProperty(getProperty.getProperty(889));
    	regulation.appendProperty(913, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(922));
    	regulation.appendProperty(923, 0x0020, true);
    	regulation.appendProperty(929, 0x0080, true);
    	regulation.appendProperty(930, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(939));
    	regulation.appendProperty(getProperty.getProperty(940));
    	regulation.appendProperty(getProperty.getProperty(966));
    	regulation.appendProperty(969, 0x0080, true);
    	regulation.appendProperty(970, 0x0080, true);
    	regulation.appendProperty(getProperty.getProperty(974));
    	regulation.appendProperty(getProperty.getProperty(986));
    	regulation.appendProperty(getProperty.getProperty(1032));
    	appendProperty.put(21, regulation);
    }
}

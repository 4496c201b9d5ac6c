package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Keeps regulation profiles in a static table keyed by level. Level 0 is V8, and levels 1 to 9 are
 * assembled from entries taken from V8, so those levels can only be built after V8 is set.
 */
public class CSSRegulationLibV8 {

  /**
   * Names the level stored under key 2, which buildProfile2 fills.
   */
  private static final int DEFAULT_LEVEL = 2;

  /**
   * Raw Hashtable keyed by Integer level. Hashtable rejects null keys and values. Its put on an
   * existing key silently replaces the earlier profile, so each level number may be used only
   * once. Integer keys compare by value, so a lookup with any Integer of the same value finds the
   * entry.
   */
  private static Hashtable profiles = new Hashtable();
  /**
   * Stays null until initV8 runs. Every builder dereferences it through getProperty, so calling
   * one before initV8 throws NullPointerException.
   */
  private static CSSRegulationV8 V8 = null;

  /**
   * The order here matters: initV8 has to run first, because the key-0 put and every builder below
   * read V8. Each builder writes under its own fixed key, so reordering the builders does not
   * change what ends up in the table. Two builders using the same key would leave only the one
   * called later.
   */
  private static void initializeProfiles() {

    initV8();

    // Level 0 holds the V8 object itself, not a copy, so any later change to V8 shows up under key
    // 0 too. If initV8 left V8 null, this put throws NullPointerException, because Hashtable
    // rejects null values, and nothing after it is built.
    profiles.put(new Integer(0), V8);

    buildProfile1();
    buildProfile2();
    buildProfile3();
    buildProfile4();
    buildProfile5();
    buildProfile6();
    buildProfile7();
    buildProfile8();
    buildProfile9();
    addRegulation10();
    addRegulation11();
    addRegulation12();
    addRegulation13();
    addRegulation14();
    addRegulation15();
    buildAppendPropertySet();
    buildRegulation17();
    buildRegulation18();
    buildRegulation19();
    buildRegulation20();
    buildRegulation21();
    buildProperties22();
    buildProperties23();
    buildProperties24();
    buildProperties25();
    buildProperties26();
    buildProperties27();
    buildProperties28();
    buildProperties29();
    buildRegulation30();
    buildRegulation31();
    buildRegulation32();
    buildRegulation33();
    buildRegulation34();
    buildRegulation35();
    buildRegulation36();
    buildRegulation37();
    buildRegulation38();
    buildRegulation39();
    populateVersion40();
    populateVersion41();
    populateVersion42();
    populateVersion43();
    populateVersion44();
    populateVersion45();
    populateVersion46();
    populateVersion47();
    populateVersion48();
    initRegulation49();
    initRegulation50();
    initRegulation51();
    initRegulation52();
    initRegulation53();
    initRegulation54();
    initRegulation55();
    initRegulation56();
    initRegulation57();
    initRegulation58();
    buildProfile59();
    buildProfile60();
    buildProfile61();
    buildProfile62();
    buildProfile63();
    buildProfile64();
    buildProfile65();
    buildProfile66();
    buildProfile67();
  }

  /**
   * Builds level 1. The number given to the constructor and the table key are written separately
   * and must stay equal when a builder is copied. Ids are listed in ascending order. Each entry is
   * either looked up in V8 by id or appended directly as id, number and flag, and the direct form
   * never goes through V8.getProperty.
   */
  private static void buildProfile1() {

    CSSRegulationV8 profile = new CSSRegulationV8(1);

    profile.appendProperty(V8.getProperty(10));
    profile.appendProperty(V8.getProperty(314));
    profile.appendProperty(V8.getProperty(315));
    profile.appendProperty(V8.getProperty(329));
    profile.appendProperty(V8.getProperty(331));
    profile.appendProperty(V8.getProperty(332));
    profile.appendProperty(V8.getProperty(334));
    profile.appendProperty(V8.getProperty(335));
    profile.appendProperty(394, 128, true);
    profile.appendProperty(V8.getProperty(403));
    profile.appendProperty(V8.getProperty(405));
    profile.appendProperty(V8.getProperty(406));
    profile.appendProperty(V8.getProperty(408));
    profile.appendProperty(V8.getProperty(602));
    profile.appendProperty(V8.getProperty(680));
    profile.appendProperty(853, 32, true);
    profile.appendProperty(V8.getProperty(918));
    profile.appendProperty(923, 32, true);
    profile.appendProperty(930, 128, true);
    profile.appendProperty(V8.getProperty(963));
    profile.appendProperty(V8.getProperty(964));

    profiles.put(new Integer(1), profile);
  }

  /**
   * Level 2 shares with levels 3 to 7 the block 314, 315, 324 to 329, 332 and 337, and the direct
   * entries 393, 394 and 400. It is the only level with 358, 799, 896 and 899.
   */
  private static void buildProfile2() {

    CSSRegulationV8 profile = new CSSRegulationV8(2);

    profile.appendProperty(V8.getProperty(314));
    profile.appendProperty(V8.getProperty(315));
    profile.appendProperty(V8.getProperty(324));
    profile.appendProperty(V8.getProperty(325));
    profile.appendProperty(V8.getProperty(326));
    profile.appendProperty(V8.getProperty(327));
    profile.appendProperty(V8.getProperty(328));
    profile.appendProperty(V8.getProperty(329));
    profile.appendProperty(V8.getProperty(332));
    profile.appendProperty(V8.getProperty(337));
    profile.appendProperty(V8.getProperty(358));
    profile.appendProperty(393, 128, true);
    profile.appendProperty(394, 128, true);
    profile.appendProperty(400, 128, true);
    profile.appendProperty(V8.getProperty(403));
    profile.appendProperty(V8.getProperty(405));
    profile.appendProperty(V8.getProperty(680));
    profile.appendProperty(V8.getProperty(681));
    profile.appendProperty(V8.getProperty(762));
    profile.appendProperty(V8.getProperty(799));
    profile.appendProperty(V8.getProperty(844));
    profile.appendProperty(853, 32, true);
    profile.appendProperty(V8.getProperty(868));
    profile.appendProperty(V8.getProperty(896));
    profile.appendProperty(V8.getProperty(899));
    profile.appendProperty(923, 32, true);
    profile.appendProperty(930, 128, true);
    profile.appendProperty(V8.getProperty(966));

    profiles.put(new Integer(2), profile);
  }

  private static void buildProfile3() {

    CSSRegulationV8 profile = new CSSRegulationV8(3);

    profile.appendProperty(V8.getProperty(314));
    profile.appendProperty(V8.getProperty(315));
    profile.appendProperty(V8.getProperty(324));
    profile.appendProperty(V8.getProperty(325));
    profile.appendProperty(V8.getProperty(326));
    profile.appendProperty(V8.getProperty(327));
    profile.appendProperty(V8.getProperty(328));
    profile.appendProperty(V8.getProperty(329));
    profile.appendProperty(V8.getProperty(332));
    profile.appendProperty(V8.getProperty(337));
    profile.appendProperty(V8.getProperty(344));
    profile.appendProperty(393, 128, true);
    profile.appendProperty(394, 128, true);
    profile.appendProperty(400, 128, true);
    profile.appendProperty(V8.getProperty(403));
    profile.appendProperty(V8.getProperty(405));
    profile.appendProperty(415, 128, true);
    profile.appendProperty(V8.getProperty(526));
    profile.appendProperty(V8.getProperty(602));
    profile.appendProperty(V8.getProperty(613));
    profile.appendProperty(V8.getProperty(680));
    profile.appendProperty(V8.getProperty(681));
    profile.appendProperty(V8.getProperty(759));
    profile.appendProperty(V8.getProperty(762));
    profile.appendProperty(853, 32, true);
    profile.appendProperty(V8.getProperty(868));
    profile.appendProperty(V8.getProperty(897));
    profile.appendProperty(923, 32, true);
    profile.appendProperty(V8.getProperty(927));
    profile.appendProperty(929, 128, true);
    profile.appendProperty(930, 128, true);
    profile.appendProperty(V8.getProperty(959));
    profile.appendProperty(V8.getProperty(966));
    profile.appendProperty(973, 128, true);
    profile.appendProperty(V8.getProperty(1031));

    profiles.put(new Integer(3), profile);
  }

  /**
   * Level 4 is level 3 with 741 in place of 959. Neither builder reuses the other, so a change to
   * their shared entries has to be made in both.
   */
  private static void buildProfile4() {

    CSSRegulationV8 profile = new CSSRegulationV8(4);

    profile.appendProperty(V8.getProperty(314));
    profile.appendProperty(V8.getProperty(315));
    profile.appendProperty(V8.getProperty(324));
    profile.appendProperty(V8.getProperty(325));
    profile.appendProperty(V8.getProperty(326));
    profile.appendProperty(V8.getProperty(327));
    profile.appendProperty(V8.getProperty(328));
    profile.appendProperty(V8.getProperty(329));
    profile.appendProperty(V8.getProperty(332));
    profile.appendProperty(V8.getProperty(337));
    profile.appendProperty(V8.getProperty(344));
    profile.appendProperty(393, 128, true);
    profile.appendProperty(394, 128, true);
    profile.appendProperty(400, 128, true);
    profile.appendProperty(V8.getProperty(403));
    profile.appendProperty(V8.getProperty(405));
    profile.appendProperty(415, 128, true);
    profile.appendProperty(V8.getProperty(526));
    profile.appendProperty(V8.getProperty(602));
    profile.appendProperty(V8.getProperty(613));
    profile.appendProperty(V8.getProperty(680));
    profile.appendProperty(V8.getProperty(681));
    profile.appendProperty(V8.getProperty(741));
    profile.appendProperty(V8.getProperty(759));
    profile.appendProperty(V8.getProperty(762));
    profile.appendProperty(853, 32, true);
    profile.appendProperty(V8.getProperty(868));
    profile.appendProperty(V8.getProperty(897));
    profile.appendProperty(923, 32, true);
    profile.appendProperty(V8.getProperty(927));
    profile.appendProperty(929, 128, true);
    profile.appendProperty(930, 128, true);
    profile.appendProperty(V8.getProperty(966));
    profile.appendProperty(973, 128, true);
    profile.appendProperty(V8.getProperty(1031));

    profiles.put(new Integer(4), profile);
  }

  /**
   * Level 5 is the only level that starts with a direct entry, id 5, ahead of 314. It is also the
   * only one passing 16 as the middle value, for 355 and 875.
   */
  private static void buildProfile5() {

    CSSRegulationV8 profile = new CSSRegulationV8(5);

    profile.appendProperty(5, 32, true);
    profile.appendProperty(V8.getProperty(314));
    profile.appendProperty(V8.getProperty(315));
    profile.appendProperty(V8.getProperty(324));
    profile.appendProperty(V8.getProperty(325));
    profile.appendProperty(V8.getProperty(326));
    profile.appendProperty(V8.getProperty(327));
    profile.appendProperty(V8.getProperty(328));
    profile.appendProperty(V8.getProperty(329));
    profile.appendProperty(V8.getProperty(330));
    profile.appendProperty(V8.getProperty(332));
    profile.appendProperty(V8.getProperty(337));
    profile.appendProperty(341, 128, true);
    profile.appendProperty(355, 16, true);
    profile.appendProperty(V8.getProperty(392));
    profile.appendProperty(393, 128, true);
    profile.appendProperty(394, 128, true);
    profile.appendProperty(V8.getProperty(395));
    profile.appendProperty(396, 128);
    profile.appendProperty(V8.getProperty(397));
    profile.appendProperty(V8.getProperty(398));
    profile.appendProperty(V8.getProperty(399));
    profile.appendProperty(400, 128, true);
    profile.appendProperty(V8.getProperty(401));
    profile.appendProperty(V8.getProperty(403));
    profile.appendProperty(V8.getProperty(405));
    profile.appendProperty(V8.getProperty(526));
    profile.appendProperty(V8.getProperty(602));
    profile.appendProperty(V8.getProperty(680));
    profile.appendProperty(V8.getProperty(681));
    profile.appendProperty(V8.getProperty(762));
    profile.appendProperty(V8.getProperty(844));
    profile.appendProperty(853, 32, true);
    profile.appendProperty(V8.getProperty(868));
    profile.appendProperty(V8.getProperty(874));
    profile.appendProperty(875, 16, true);
    profile.appendProperty(923, 32, true);
    profile.appendProperty(929, 128, true);
    profile.appendProperty(930, 128, true);
    profile.appendProperty(V8.getProperty(932));
    profile.appendProperty(960, 128, true);
    profile.appendProperty(V8.getProperty(966));
    profile.appendProperty(V8.getProperty(1031));
    profile.appendProperty(V8.getProperty(1033));
    profile.appendProperty(V8.getProperty(1036));

    profiles.put(new Integer(5), profile);
  }

  /**
   * Level 6 is level 3 without 344, 415, 613, 759 and 959, with 406 and 933 added.
   */
  private static void buildProfile6() {
    CSSRegulationV8 profile = new CSSRegulationV8(6);

    profile.appendProperty(V8.getProperty(314));
    profile.appendProperty(V8.getProperty(315));
    profile.appendProperty(V8.getProperty(324));
    profile.appendProperty(V8.getProperty(325));
    profile.appendProperty(V8.getProperty(326));
    profile.appendProperty(V8.getProperty(327));
    profile.appendProperty(V8.getProperty(328));
    profile.appendProperty(V8.getProperty(329));
    profile.appendProperty(V8.getProperty(332));
    profile.appendProperty(V8.getProperty(337));
    profile.appendProperty(393, 128, true);
    profile.appendProperty(394, 128, true);
    profile.appendProperty(400, 128, true);
    profile.appendProperty(V8.getProperty(403));
    profile.appendProperty(V8.getProperty(405));
    profile.appendProperty(V8.getProperty(406));
    profile.appendProperty(V8.getProperty(526));
    profile.appendProperty(V8.getProperty(602));
    profile.appendProperty(V8.getProperty(680));
    profile.appendProperty(V8.getProperty(681));
    profile.appendProperty(V8.getProperty(762));
    profile.appendProperty(853, 32, true);
    profile.appendProperty(V8.getProperty(868));
    profile.appendProperty(V8.getProperty(897));
    profile.appendProperty(923, 32, true);
    profile.appendProperty(V8.getProperty(927));
    profile.appendProperty(929, 128, true);
    profile.appendProperty(930, 128, true);
    profile.appendProperty(V8.getProperty(933));
    profile.appendProperty(V8.getProperty(966));
    profile.appendProperty(973, 128, true);
    profile.appendProperty(V8.getProperty(1031));

    profiles.put(new Integer(6), profile);
  }

  /**
   * Level 7 is level 4 without 344, 415 and 759, with the direct 855 entry and the looked-up 862
   * added.
   */
  private static void buildProfile7() {
    CSSRegulationV8 profile = new CSSRegulationV8(7);

    profile.appendProperty(V8.getProperty(314));
    profile.appendProperty(V8.getProperty(315));
    profile.appendProperty(V8.getProperty(324));
    profile.appendProperty(V8.getProperty(325));
    profile.appendProperty(V8.getProperty(326));
    profile.appendProperty(V8.getProperty(327));
    profile.appendProperty(V8.getProperty(328));
    profile.appendProperty(V8.getProperty(329));
    profile.appendProperty(V8.getProperty(332));
    profile.appendProperty(V8.getProperty(337));
    profile.appendProperty(393, 128, true);
    profile.appendProperty(394, 128, true);
    profile.appendProperty(400, 128, true);
    profile.appendProperty(V8.getProperty(403));
    profile.appendProperty(V8.getProperty(405));
    profile.appendProperty(V8.getProperty(526));
    profile.appendProperty(V8.getProperty(602));
    profile.appendProperty(V8.getProperty(613));
    profile.appendProperty(V8.getProperty(680));
    profile.appendProperty(V8.getProperty(681));
    profile.appendProperty(V8.getProperty(741));
    profile.appendProperty(V8.getProperty(762));
    profile.appendProperty(853, 32, true);
    profile.appendProperty(855, 128, true);
    profile.appendProperty(V8.getProperty(862));
    profile.appendProperty(V8.getProperty(868));
    profile.appendProperty(V8.getProperty(897));
    profile.appendProperty(923, 32);
    profile.appendProperty(V8.getProperty(927));
    profile.appendProperty(929, 128, true);
    profile.appendProperty(930, 128, true);
    profile.appendProperty(V8.getProperty(966));
    profile.appendProperty(973, 128, true);
    profile.appendProperty(V8.getProperty(1031));

    profiles.put(new Integer(7), profile);
  }

  /**
   * Level 8 is level 1 without 10 and 918, with 333, 336, 962, 965 and the direct 400 entry added.
   */
  private static void buildProfile8() {
    CSSRegulationV8 profile = new CSSRegulationV8(8);

    profile.appendProperty(V8.getProperty(314));
    profile.appendProperty(V8.getProperty(315));
    profile.appendProperty(V8.getProperty(329));
    profile.appendProperty(V8.getProperty(331));
    profile.appendProperty(V8.getProperty(332));
    profile.appendProperty(V8.getProperty(333));
    profile.appendProperty(V8.getProperty(334));
    profile.appendProperty(V8.getProperty(335));
    profile.appendProperty(V8.getProperty(336));
    profile.appendProperty(394, 128, true);
    profile.appendProperty(400, 128, true);
    profile.appendProperty(V8.getProperty(403));
    profile.appendProperty(V8.getProperty(405));
    profile.appendProperty(V8.getProperty(406));
    profile.appendProperty(V8.getProperty(408));
    profile.appendProperty(V8.getProperty(602));
    profile.appendProperty(V8.getProperty(680));
    profile.appendProperty(853, 32, true);
    profile.appendProperty(923, 32, true);
    profile.appendProperty(930, 128, true);
    profile.appendProperty(V8.getProperty(962));
    profile.appendProperty(V8.getProperty(963));
    profile.appendProperty(V8.getProperty(964));
    profile.appendProperty(V8.getProperty(965));

    profiles.put(new Integer(8), profile);
  }

  /**
   * Level 9 is the only level without 314; it starts at 14 instead. It also lacks 853 and 930,
   * which levels 1 to 8 all have. Most of its entries come from long runs of ids: 568 to 576, 646
   * to 679 and 682 to 714. Those runs skip 680 and 681, which the other levels use. It is the only
   * level with both the 923 and 924 entries.
   */
  private static void buildProfile9() {
    CSSRegulationV8 profile = new CSSRegulationV8(9);

    profile.appendProperty(V8.getProperty(14));
    profile.appendProperty(V8.getProperty(315));
    profile.appendProperty(V8.getProperty(324));
    profile.appendProperty(V8.getProperty(325));
    profile.appendProperty(V8.getProperty(326));
    profile.appendProperty(V8.getProperty(327));
    profile.appendProperty(V8.getProperty(328));
    profile.appendProperty(V8.getProperty(338));
    profile.appendProperty(V8.getProperty(403));
    profile.appendProperty(V8.getProperty(526));
    profile.appendProperty(V8.getProperty(568));
    profile.appendProperty(V8.getProperty(569));
    profile.appendProperty(V8.getProperty(570));
    profile.appendProperty(V8.getProperty(571));
    profile.appendProperty(V8.getProperty(572));
    profile.appendProperty(V8.getProperty(573));
    profile.appendProperty(V8.getProperty(574));
    profile.appendProperty(V8.getProperty(575));
    profile.appendProperty(V8.getProperty(576));
    profile.appendProperty(V8.getProperty(596));
    profile.appendProperty(V8.getProperty(598));
    profile.appendProperty(V8.getProperty(599));
    profile.appendProperty(V8.getProperty(646));
    profile.appendProperty(V8.getProperty(647));
    profile.appendProperty(V8.getProperty(648));
    profile.appendProperty(V8.getProperty(649));
    profile.appendProperty(V8.getProperty(650));
    profile.appendProperty(V8.getProperty(651));
    profile.appendProperty(V8.getProperty(652));
    profile.appendProperty(V8.getProperty(653));
    profile.appendProperty(V8.getProperty(654));
    profile.appendProperty(V8.getProperty(655));
    profile.appendProperty(V8.getProperty(656));
    profile.appendProperty(V8.getProperty(657));
    profile.appendProperty(V8.getProperty(658));
    profile.appendProperty(V8.getProperty(659));
    profile.appendProperty(V8.getProperty(660));
    profile.appendProperty(V8.getProperty(661));
    profile.appendProperty(V8.getProperty(662));
    profile.appendProperty(V8.getProperty(663));
    profile.appendProperty(V8.getProperty(664));
    profile.appendProperty(V8.getProperty(665));
    profile.appendProperty(V8.getProperty(666));
    profile.appendProperty(V8.getProperty(667));
    profile.appendProperty(V8.getProperty(668));
    profile.appendProperty(V8.getProperty(669));
    profile.appendProperty(V8.getProperty(670));
    profile.appendProperty(V8.getProperty(671));
    profile.appendProperty(V8.getProperty(672));
    profile.appendProperty(V8.getProperty(673));
    profile.appendProperty(V8.getProperty(674));
    profile.appendProperty(V8.getProperty(675));
    profile.appendProperty(V8.getProperty(676));
    profile.appendProperty(V8.getProperty(677));
    profile.appendProperty(V8.getProperty(678));
    profile.appendProperty(V8.getProperty(679));
    profile.appendProperty(V8.getProperty(682));
    profile.appendProperty(V8.getProperty(683));
    profile.appendProperty(V8.getProperty(684));
    profile.appendProperty(V8.getProperty(685));
    profile.appendProperty(V8.getProperty(686));
    profile.appendProperty(V8.getProperty(687));
    profile.appendProperty(V8.getProperty(688));
    profile.appendProperty(V8.getProperty(689));
    profile.appendProperty(V8.getProperty(690));
    profile.appendProperty(V8.getProperty(691));
    profile.appendProperty(V8.getProperty(692));
    profile.appendProperty(V8.getProperty(693));
    profile.appendProperty(V8.getProperty(694));
    profile.appendProperty(V8.getProperty(695));
    profile.appendProperty(V8.getProperty(696));
    profile.appendProperty(V8.getProperty(697));
    profile.appendProperty(V8.getProperty(698));
    profile.appendProperty(V8.getProperty(699));
    profile.appendProperty(V8.getProperty(700));
    profile.appendProperty(V8.getProperty(701));
    profile.appendProperty(V8.getProperty(702));
    profile.appendProperty(V8.getProperty(703));
    profile.appendProperty(V8.getProperty(704));
    profile.appendProperty(V8.getProperty(705));
    profile.appendProperty(V8.getProperty(706));
    profile.appendProperty(V8.getProperty(707));
    profile.appendProperty(V8.getProperty(708));
    profile.appendProperty(V8.getProperty(709));
    profile.appendProperty(V8.getProperty(710));
    profile.appendProperty(V8.getProperty(711));
    profile.appendProperty(V8.getProperty(712));
    profile.appendProperty(V8.getProperty(713));
    profile.appendProperty(V8.getProperty(714));
    profile.appendProperty(V8.getProperty(762));
    profile.appendProperty(V8.getProperty(810));
    profile.appendProperty(V8.getProperty(865));
    profile.appendProperty(V8.getProperty(869));
    profile.appendProperty(V8.getProperty(903));
    profile.appendProperty(V8.getProperty(905));
    profile.appendProperty(V8.getProperty(908));
    profile.appendProperty(V8.getProperty(909));
    profile.appendProperty(923, 32, true);
    profile.appendProperty(924, 32, true);
    profile.appendProperty(V8.getProperty(967));
    profile.appendProperty(V8.getProperty(968));
    profile.appendProperty(V8.getProperty(971));
    profile.appendProperty(V8.getProperty(1031));
    profile.appendProperty(V8.getProperty(1033));
    profile.appendProperty(V8.getProperty(1036));

    profiles.put(new Integer(9), profile);
  }

}

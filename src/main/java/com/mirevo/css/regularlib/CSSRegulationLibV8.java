/*
 * Builds numbered CSSRegulationV8 sets once and caches them in a static Hashtable under Integer
 * keys 0 to 67. initV8 fills one base regulation with over a thousand entries and publishes it in
 * the static field V8. Each entry is an id with a number; some also carry a boolean, and ten map
 * to named strings. initializeProfiles stores V8 under key 0 and then runs 67 builders. Each
 * builder creates a regulation numbered like its key, appends entries fetched from V8 by id or
 * given inline as id and number, and puts it under that key. getRegulationLibHash builds the table
 * while it is empty, and getUniversalRegulartion returns V8, building it on demand.
 */
package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Every member is static and nothing is stored per instance, so all callers in one class loader
 * share one table and one base regulation. Both public methods return those shared objects
 * directly rather than copies. A change made through either result is therefore seen by every
 * caller that asks afterwards, and by any builder that reads V8 after the change.
 */
public class CSSRegulationLibV8 {

  private static final int DEFAULT_LEVEL = 2;

  /**
   * Maps Integer keys to CSSRegulationV8 objects. It is a raw Hashtable, so callers must cast what
   * they get back. The builders write keys either as new Integer(n) or as int literals that the
   * compiler boxes. Both give Integer objects that are equal for equal values, so get(40) and
   * get(new Integer(40)) reach the same entry. Whether the table is empty is the only signal
   * getRegulationLibHash uses to decide whether to build it.
   */
  private static Hashtable profiles = new Hashtable();
  /**
   * Null until initV8 assigns it, and nothing shown here ever resets it. Every builder reads from
   * it through getProperty. initializeProfiles also stores this very object under key 0, so after
   * a full build profiles.get(0) and V8 are the same reference. V8 is constructed with the number
   * 0, which matches that key, just as every other regulation's constructor number matches its own
   * key.
   */
  private static CSSRegulationV8 V8 = null;

  /**
   * Fills the table in one pass: the base regulation first, key 0 next, then the 67 builders for
   * keys 1 to 67 in ascending key order. Builders read only V8, never the table or each other's
   * results, so their order among themselves does not change what is stored; only the initV8 call
   * must come first. If a builder throws, the pass stops at that point. Keys already put stay in
   * the table, and later keys are never created.
   */
  private static void initializeProfiles() {

    // This call has to come before the builders because V8 stays null until it returns. If
    // getUniversalRegulartion has already run, initV8 finds V8 set and returns at once. The object
    // stored under key 0 below is then the instance that earlier caller already holds, not a
    // second base regulation.
    initV8();

    // Key 0 holds the base regulation itself rather than a copy, so a change made through
    // profiles.get(0) is a change to V8. Property id 0, which regulations 17 to 21, 23 and 56 look
    // up, is an entry inside V8 and has nothing to do with this table key.
    profiles.put(new Integer(0), V8);

    // From here on, each call adds exactly one key, equal to the number in the method name,
    // whatever the method's prefix. To add a regulation, write one more builder of the same shape
    // and call it from this list. The size check in getRegulationLibHash needs no change, because
    // any nonempty table counts as built.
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
    // Regulations 16 to 21 come next. Regulation 16 is by far the largest set, 17 and 18 build
    // identical lists, and 20 and 21 differ by a single lookup. These calls therefore create
    // several equal or near-equal objects under different keys, each built separately from V8.
    buildRegulation16();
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
    // Keys 30 to 48 follow. Among them, 43 repeats regulation 8's list, and 31 and 32 extend
    // regulation 4's. Related regulations are spread across distant builders rather than derived
    // from one another at run time, so keeping a family consistent means editing every member's
    // builder.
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
    buildRegulation40();
    buildRegulation41();
    buildRegulation42();
    buildRegulation43();
    buildRegulation44();
    buildRegulation45();
    buildRegulation46();
    buildRegulation47();
    buildRegulation48();
    // initRegulation49 to 58 cover keys 49 to 58. The list that initRegulation58 writes is the
    // same one that buildProfile59 writes for key 59, entered twice as separate blocks of calls.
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
    // After this last builder returns, a complete pass has stored 68 entries, keys 0 through 67.
    // From then on, getRegulationLibHash returns the table without rebuilding it.
    buildProfile67();
  }

  private static void buildProfile1() {

    // Regulation 1, 21 entries. It shares its core (314, 315, 329, 331, 332, 334, 335, 394, 403,
    // 405, 406, 408, 602, 680, 853, 923, 930, 963 and 964) with regulations 8, 43 and 51. Unlike
    // them, it also looks up 10 and 918, which no other builder uses, and it lacks 333, 336, 400,
    // 962 and 965.
    CSSRegulationV8 profile = new CSSRegulationV8(1);

    profile.appendProperty(V8.getProperty(10));
    profile.appendProperty(V8.getProperty(314));
    profile.appendProperty(V8.getProperty(315));
    profile.appendProperty(V8.getProperty(329));
    profile.appendProperty(V8.getProperty(331));
    profile.appendProperty(V8.getProperty(332));
    profile.appendProperty(V8.getProperty(334));
    profile.appendProperty(V8.getProperty(335));
    // 394 is not looked up because initV8 adds no entry for 394; the id is supplied inline with
    // 128 and true. The same holds for 853, 923 and 930 further down. V8 has none of these four,
    // and no builder ever calls getProperty for them, so every set that includes them passes them
    // inline like this.
    profile.appendProperty(394, 128, true);
    profile.appendProperty(V8.getProperty(403));
    profile.appendProperty(V8.getProperty(405));
    profile.appendProperty(V8.getProperty(406));
    profile.appendProperty(V8.getProperty(408));
    profile.appendProperty(V8.getProperty(602));
    profile.appendProperty(V8.getProperty(680));
    profile.appendProperty(853, 32, true);
    // 918 is looked up only here; V8 holds it with 16. The lookup of 10 at the top of the list is
    // likewise used by no other builder.
    profile.appendProperty(V8.getProperty(918));
    profile.appendProperty(923, 32, true);
    profile.appendProperty(930, 128, true);
    profile.appendProperty(V8.getProperty(963));
    // 964 closes the set. Regulation 8 surrounds 963 and 964 with 962 and 965, but both are absent
    // here.
    profile.appendProperty(V8.getProperty(964));

    // The key is boxed explicitly with new Integer(1), as in builders 1 to 9 and 40 to 48; the
    // others pass int literals. Both forms yield equal keys, so the choice has no effect on how
    // the entry is found.
    profiles.put(new Integer(1), profile);
  }

  private static void buildProfile2() {

    // Regulation 2, 28 entries. It is the only builder that looks up 358, 799, 896 and 899, which
    // V8 holds with 32, 32, 128 and 32. The rest overlaps regulations 3 and 6 in the 314 to 405
    // range, with 393, 394 and 400 passed inline.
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
    // 393, 394 and 400 are inline with 128 and true, while 395 to 399 are simply absent from this
    // set. Sets such as 5 keep those ids, interleaving V8 lookups of 395, 397, 398 and 399 with
    // inline 393, 394, 396 and 400.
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

    // Regulation 3, 35 entries, heads a family spread over separate builders. Regulation 4 is this
    // list plus 741 and minus 959, 31 is regulation 4 plus 406, and 32 is 31 plus 855, 856 and
    // 862. Nothing derives one from another at run time, so a change meant for the whole family
    // has to be repeated in each of these builders.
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
    // 415 is inline with 128 and true, as in regulations 4, 31, 32, 46, 57, 58, 59 and 60;
    // regulations 25 and 61 pass the same id without the boolean. V8 has no entry for 415, and no
    // builder looks it up.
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
    // 959 is looked up here and by no other builder; V8 holds it with 128. It is the id that
    // regulation 4 leaves out of this list.
    profile.appendProperty(V8.getProperty(959));
    profile.appendProperty(V8.getProperty(966));
    // 973 is inline with 128 and true. V8 holds 972 and 974 but no 973, so every set with this id
    // supplies it inline.
    profile.appendProperty(973, 128, true);
    profile.appendProperty(V8.getProperty(1031));

    profiles.put(new Integer(3), profile);
  }

  private static void buildProfile4() {

    // Regulation 4, 35 entries: regulation 3 with 741 added and 959 removed. Regulation 31 starts
    // from this exact list and adds a lookup of 406, and 32 extends 31. An edit to the shared ids
    // has to go into 3, 4, 31 and 32 to keep the family aligned.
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
    // 741 is the addition over regulation 3. V8 appended it with 128 and true, so unlike the
    // inline entries here, its boolean comes from initV8 rather than from this builder.
    // Regulations 7, 31 and 32 look it up as well.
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
    // In regulation 3, a lookup of 959 sits between 930 and 966. Here the list goes straight from
    // inline 930 to the 966 lookup.
    profile.appendProperty(V8.getProperty(966));
    profile.appendProperty(973, 128, true);
    profile.appendProperty(V8.getProperty(1031));

    profiles.put(new Integer(4), profile);
  }

  private static void buildProfile5() {

    // Regulation 5, 45 entries, and the first key whose list opens with inline id 5, given 32 and
    // true. V8 has no entry for 5, and no builder looks it up; each set that includes it passes it
    // inline near the start of its list. This set also carries inline 341, 355, 875 and 960, and
    // lookups of 330 and 874, which no other builder uses.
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
    // 330 is looked up only here; V8 holds it with 16. The run around it, 324 to 332, otherwise
    // matches regulations 2 to 4.
    profile.appendProperty(V8.getProperty(330));
    profile.appendProperty(V8.getProperty(332));
    profile.appendProperty(V8.getProperty(337));
    profile.appendProperty(341, 128, true);
    profile.appendProperty(355, 16, true);
    profile.appendProperty(V8.getProperty(392));
    profile.appendProperty(393, 128, true);
    profile.appendProperty(394, 128, true);
    profile.appendProperty(V8.getProperty(395));
    // 396 takes the two-argument form without the boolean, while the inline 393, 394 and 400
    // around it pass true. The same split, true on 393, 394 and 400 but not on 396, appears in
    // regulations 13, 15, 22, 26, 35, 36, 40, 48, 49, 54, 62, 63 and 65.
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
    // 874 is looked up only here; V8 appended it with 17 and true. The inline 875 after it is a
    // separate id that V8 does not hold, so these two neighbours reach the set by different
    // routes.
    profile.appendProperty(V8.getProperty(874));
    profile.appendProperty(875, 16, true);
    profile.appendProperty(923, 32, true);
    profile.appendProperty(929, 128, true);
    profile.appendProperty(930, 128, true);
    profile.appendProperty(V8.getProperty(932));
    profile.appendProperty(960, 128, true);
    profile.appendProperty(V8.getProperty(966));
    profile.appendProperty(V8.getProperty(1031));
    // 1033 and 1036 close the set after 1031. initV8 appends them as 1036 then 1033, both with 17,
    // but every builder that uses them looks them up as 1033 followed by 1036.
    profile.appendProperty(V8.getProperty(1033));
    profile.appendProperty(V8.getProperty(1036));

    profiles.put(new Integer(5), profile);
  }

  private static void buildProfile6() {
    // Regulation 6, 32 entries. Regulation 44 repeats this list except that it leaves out 1031 and
    // passes 973 without the boolean, and regulation 45 is 44 without 933. The three are
    // independent blocks of calls, so a change meant for all of them must be made three times.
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
    // 933 is looked up here and in regulation 44, and nowhere else. V8 appended it with 128 and
    // true as the third entry of initV8.
    profile.appendProperty(V8.getProperty(933));
    profile.appendProperty(V8.getProperty(966));
    profile.appendProperty(973, 128, true);
    profile.appendProperty(V8.getProperty(1031));

    profiles.put(new Integer(6), profile);
  }

  private static void buildProfile7() {
    // Regulation 7, 34 entries. Compared with regulation 31, it lacks 344, 406, 415 and 759, and
    // it adds inline 855 and a lookup of 862, both of which regulation 32 also carries. It keeps
    // 741, which regulation 3 does not have.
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
    // 855 is inline with 128 and true, as in regulations 25 and 32; regulation 46 passes the same
    // id without the boolean. V8 has no entry for 855.
    profile.appendProperty(855, 128, true);
    // 862 is looked up only by regulations 7 and 32; V8 holds it with 128 and true.
    profile.appendProperty(V8.getProperty(862));
    profile.appendProperty(V8.getProperty(868));
    profile.appendProperty(V8.getProperty(897));
    profile.appendProperty(923, 32, true);
    profile.appendProperty(V8.getProperty(927));
    profile.appendProperty(929, 128, true);
    profile.appendProperty(930, 128, true);
    profile.appendProperty(V8.getProperty(966));
    profile.appendProperty(973, 128, true);
    profile.appendProperty(V8.getProperty(1031));

    profiles.put(new Integer(7), profile);
  }

  private static void buildProfile8() {
    // Regulation 8, 24 entries. buildRegulation43 writes out the same ids, order and arguments
    // under key 43, and initRegulation51 repeats the list with a lookup of 371 after 336.
    // Regulation 37 drops 314, 329, 331 and 332 from it and inserts 715, 729 and 732.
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
    // 962 to 965 close this set, and regulations 37, 43 and 51 end the same way; regulation 1
    // keeps only 963 and 964 of the run. V8 holds 962 and 965 with 16, and 963 and 964 with 17.
    profile.appendProperty(V8.getProperty(962));
    profile.appendProperty(V8.getProperty(963));
    profile.appendProperty(V8.getProperty(964));
    profile.appendProperty(V8.getProperty(965));

    profiles.put(new Integer(8), profile);
  }

  private static void buildProfile9() {
    // Regulation 9, 105 entries. addRegulation12 repeats the same 105 ids in the same order; the
    // only difference is that regulation 12 passes 924 without the boolean. Regulation 11 shares
    // the 568 to 576 and 648 to 678 lookups but is a different list overall.
    CSSRegulationV8 profile = new CSSRegulationV8(9);

    // The set opens with 14 and then 315, with no 314. V8 holds 14 with 128, and holds 315 with
    // the background mapping given near the end of initV8.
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
    // 646 to 679 and then 682 to 714 are two contiguous runs of V8 lookups. 680 and 681 are left
    // out between them, although regulations 1 to 8 all look up 680.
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
    // 762, 810, 865 and 869 sit between the long runs and the 903 to 909 group. V8 holds 865 with
    // 128 and true, and 869 with 17.
    profile.appendProperty(V8.getProperty(762));
    profile.appendProperty(V8.getProperty(810));
    profile.appendProperty(V8.getProperty(865));
    profile.appendProperty(V8.getProperty(869));
    profile.appendProperty(V8.getProperty(903));
    profile.appendProperty(V8.getProperty(905));
    profile.appendProperty(V8.getProperty(908));
    profile.appendProperty(V8.getProperty(909));
    // 923 and 924 are both inline with 32 and true. V8 holds neither. 924 appears only here and in
    // regulation 12, where it loses the boolean.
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

	/**
	 * Precondition: V8 must be non-null before any builder runs, since it starts out
	 * null. Here the (5, 32) entry is appended before the first lookup. With a null source the
	 * next line throws NullPointerException, the half-built regulation is dropped, and nothing is
	 * stored under 10.
	 */
	private static void addRegulation10() {
		// Regulation 10, 55 entries. All of its inline entries (5, 355, 737, 875, 923, 960 and
		// 970) use the two-argument form with no boolean. Regulation 53 contains each of those ids
		// and passes true for every one of them.
		CSSRegulationV8 cssregulation = new CSSRegulationV8(10);
		cssregulation.appendProperty(5 , 32);
		// First dereference of V8 in this builder.
		cssregulation.appendProperty(V8.getProperty(314));
		cssregulation.appendProperty(V8.getProperty(315));
		cssregulation.appendProperty(V8.getProperty(323));
		cssregulation.appendProperty(V8.getProperty(324));
		cssregulation.appendProperty(V8.getProperty(325));
		cssregulation.appendProperty(V8.getProperty(326));
		cssregulation.appendProperty(V8.getProperty(327));
		cssregulation.appendProperty(V8.getProperty(328));
		cssregulation.appendProperty(V8.getProperty(329));
		cssregulation.appendProperty(V8.getProperty(332));
		cssregulation.appendProperty(V8.getProperty(337));
		cssregulation.appendProperty(V8.getProperty(354));
		cssregulation.appendProperty(355 , 16);
		cssregulation.appendProperty(V8.getProperty(402));
		cssregulation.appendProperty(V8.getProperty(403));
		cssregulation.appendProperty(V8.getProperty(404));
		cssregulation.appendProperty(V8.getProperty(405));
		cssregulation.appendProperty(V8.getProperty(406));
		cssregulation.appendProperty(V8.getProperty(407));
		cssregulation.appendProperty(V8.getProperty(408));
		cssregulation.appendProperty(V8.getProperty(456));
		cssregulation.appendProperty(V8.getProperty(458));
		cssregulation.appendProperty(V8.getProperty(460));
		cssregulation.appendProperty(V8.getProperty(461));
		cssregulation.appendProperty(V8.getProperty(463));
		cssregulation.appendProperty(V8.getProperty(526));
		cssregulation.appendProperty(V8.getProperty(559));
		cssregulation.appendProperty(V8.getProperty(563));
		cssregulation.appendProperty(V8.getProperty(602));
		cssregulation.appendProperty(V8.getProperty(608));
		cssregulation.appendProperty(V8.getProperty(680));
		cssregulation.appendProperty(V8.getProperty(681));
		cssregulation.appendProperty(V8.getProperty(734));
		// 737 takes 17, a number no other inline id uses. V8 has no 737, so each set that includes
		// it passes the id inline. In each of those sets, as here, the 762 to 766 lookups follow
		// it.
		cssregulation.appendProperty(737 , 17);
		cssregulation.appendProperty(V8.getProperty(762));
		cssregulation.appendProperty(V8.getProperty(763));
		cssregulation.appendProperty(V8.getProperty(764));
		cssregulation.appendProperty(V8.getProperty(765));
		cssregulation.appendProperty(V8.getProperty(766));
		cssregulation.appendProperty(V8.getProperty(800));
		cssregulation.appendProperty(V8.getProperty(802));
		// 868 and 875 follow 802 directly here. Regulations 24, 47 and 53 have the same stretch
		// with a lookup of 844 and inline 853 in between.
		cssregulation.appendProperty(V8.getProperty(868));
		cssregulation.appendProperty(875 , 16);
		cssregulation.appendProperty(V8.getProperty(888));
		cssregulation.appendProperty(V8.getProperty(889));
		cssregulation.appendProperty(V8.getProperty(922));
		cssregulation.appendProperty(923 , 32);
		cssregulation.appendProperty(V8.getProperty(940));
		cssregulation.appendProperty(960 , 128);
		cssregulation.appendProperty(V8.getProperty(966));
		cssregulation.appendProperty(970 , 128);
		// 974 and 986 are looked up after inline 970; V8 holds 974 with 128 and 986 with 32. 1032,
		// the last entry, is held with 128.
		cssregulation.appendProperty(V8.getProperty(974));
		cssregulation.appendProperty(V8.getProperty(986));
		cssregulation.appendProperty(V8.getProperty(1032));
		profiles.put(10 , cssregulation);
	}

	private static void addRegulation11() {
		// Regulation 11, 114 entries, made almost entirely of contiguous V8 runs: 568 to 599, 614
		// to 645, 648 to 678, then 682. It lacks the leading 14, 646, 647, 679 and the 683 to 714
		// lookups that regulations 9 and 12 have, and it adds 939 and 941.
		CSSRegulationV8 cssregulation = new CSSRegulationV8(11);
		cssregulation.appendProperty(V8.getProperty(315));
		cssregulation.appendProperty(V8.getProperty(324));
		cssregulation.appendProperty(V8.getProperty(325));
		cssregulation.appendProperty(V8.getProperty(326));
		cssregulation.appendProperty(V8.getProperty(327));
		cssregulation.appendProperty(V8.getProperty(328));
		cssregulation.appendProperty(V8.getProperty(338));
		cssregulation.appendProperty(V8.getProperty(403));
		cssregulation.appendProperty(V8.getProperty(526));
		// 568 to 599 is one unbroken run of 32 lookups, so inserting or removing an id in the
		// middle means editing this block by hand. Regulations 9 and 12 break the same range after
		// 576 and keep only 596, 598 and 599.
		cssregulation.appendProperty(V8.getProperty(568));
		cssregulation.appendProperty(V8.getProperty(569));
		cssregulation.appendProperty(V8.getProperty(570));
		cssregulation.appendProperty(V8.getProperty(571));
		cssregulation.appendProperty(V8.getProperty(572));
		cssregulation.appendProperty(V8.getProperty(573));
		cssregulation.appendProperty(V8.getProperty(574));
		cssregulation.appendProperty(V8.getProperty(575));
		cssregulation.appendProperty(V8.getProperty(576));
		cssregulation.appendProperty(V8.getProperty(577));
		cssregulation.appendProperty(V8.getProperty(578));
		cssregulation.appendProperty(V8.getProperty(579));
		cssregulation.appendProperty(V8.getProperty(580));
		cssregulation.appendProperty(V8.getProperty(581));
		cssregulation.appendProperty(V8.getProperty(582));
		cssregulation.appendProperty(V8.getProperty(583));
		cssregulation.appendProperty(V8.getProperty(584));
		cssregulation.appendProperty(V8.getProperty(585));
		cssregulation.appendProperty(V8.getProperty(586));
		cssregulation.appendProperty(V8.getProperty(587));
		cssregulation.appendProperty(V8.getProperty(588));
		cssregulation.appendProperty(V8.getProperty(589));
		cssregulation.appendProperty(V8.getProperty(590));
		cssregulation.appendProperty(V8.getProperty(591));
		cssregulation.appendProperty(V8.getProperty(592));
		cssregulation.appendProperty(V8.getProperty(593));
		cssregulation.appendProperty(V8.getProperty(594));
		cssregulation.appendProperty(V8.getProperty(595));
		cssregulation.appendProperty(V8.getProperty(596));
		cssregulation.appendProperty(V8.getProperty(597));
		cssregulation.appendProperty(V8.getProperty(598));
		cssregulation.appendProperty(V8.getProperty(599));
		// 614 to 645 is the second 32-id run, and no other builder looks up any id in this range.
		// Regulation 11 is the only set whose contents follow initV8's entries for these ids.
		cssregulation.appendProperty(V8.getProperty(614));
		cssregulation.appendProperty(V8.getProperty(615));
		cssregulation.appendProperty(V8.getProperty(616));
		cssregulation.appendProperty(V8.getProperty(617));
		cssregulation.appendProperty(V8.getProperty(618));
		cssregulation.appendProperty(V8.getProperty(619));
		cssregulation.appendProperty(V8.getProperty(620));
		cssregulation.appendProperty(V8.getProperty(621));
		cssregulation.appendProperty(V8.getProperty(622));
		cssregulation.appendProperty(V8.getProperty(623));
		cssregulation.appendProperty(V8.getProperty(624));
		cssregulation.appendProperty(V8.getProperty(625));
		cssregulation.appendProperty(V8.getProperty(626));
		cssregulation.appendProperty(V8.getProperty(627));
		cssregulation.appendProperty(V8.getProperty(628));
		cssregulation.appendProperty(V8.getProperty(629));
		cssregulation.appendProperty(V8.getProperty(630));
		cssregulation.appendProperty(V8.getProperty(631));
		cssregulation.appendProperty(V8.getProperty(632));
		cssregulation.appendProperty(V8.getProperty(633));
		cssregulation.appendProperty(V8.getProperty(634));
		cssregulation.appendProperty(V8.getProperty(635));
		cssregulation.appendProperty(V8.getProperty(636));
		cssregulation.appendProperty(V8.getProperty(637));
		cssregulation.appendProperty(V8.getProperty(638));
		cssregulation.appendProperty(V8.getProperty(639));
		cssregulation.appendProperty(V8.getProperty(640));
		cssregulation.appendProperty(V8.getProperty(641));
		cssregulation.appendProperty(V8.getProperty(642));
		cssregulation.appendProperty(V8.getProperty(643));
		cssregulation.appendProperty(V8.getProperty(644));
		cssregulation.appendProperty(V8.getProperty(645));
		cssregulation.appendProperty(V8.getProperty(648));
		cssregulation.appendProperty(V8.getProperty(649));
		cssregulation.appendProperty(V8.getProperty(650));
		cssregulation.appendProperty(V8.getProperty(651));
		cssregulation.appendProperty(V8.getProperty(652));
		cssregulation.appendProperty(V8.getProperty(653));
		cssregulation.appendProperty(V8.getProperty(654));
		cssregulation.appendProperty(V8.getProperty(655));
		cssregulation.appendProperty(V8.getProperty(656));
		cssregulation.appendProperty(V8.getProperty(657));
		cssregulation.appendProperty(V8.getProperty(658));
		cssregulation.appendProperty(V8.getProperty(659));
		cssregulation.appendProperty(V8.getProperty(660));
		cssregulation.appendProperty(V8.getProperty(661));
		cssregulation.appendProperty(V8.getProperty(662));
		cssregulation.appendProperty(V8.getProperty(663));
		cssregulation.appendProperty(V8.getProperty(664));
		cssregulation.appendProperty(V8.getProperty(665));
		cssregulation.appendProperty(V8.getProperty(666));
		cssregulation.appendProperty(V8.getProperty(667));
		cssregulation.appendProperty(V8.getProperty(668));
		cssregulation.appendProperty(V8.getProperty(669));
		cssregulation.appendProperty(V8.getProperty(670));
		cssregulation.appendProperty(V8.getProperty(671));
		cssregulation.appendProperty(V8.getProperty(672));
		cssregulation.appendProperty(V8.getProperty(673));
		cssregulation.appendProperty(V8.getProperty(674));
		cssregulation.appendProperty(V8.getProperty(675));
		cssregulation.appendProperty(V8.getProperty(676));
		cssregulation.appendProperty(V8.getProperty(677));
		cssregulation.appendProperty(V8.getProperty(678));
		cssregulation.appendProperty(V8.getProperty(682));
		cssregulation.appendProperty(V8.getProperty(762));
		cssregulation.appendProperty(V8.getProperty(869));
		// 923 is the only inline entry, passed with 32 and true between the 869 and 939 lookups.
		cssregulation.appendProperty(923 , 32 , true);
		cssregulation.appendProperty(V8.getProperty(939));
		// 941 is looked up only here; V8 holds it with 32. 939, just before it, is also used by
		// regulations 20, 21, 23, 41, 66 and 67.
		cssregulation.appendProperty(V8.getProperty(941));
		cssregulation.appendProperty(V8.getProperty(967));
		cssregulation.appendProperty(V8.getProperty(1031));
		cssregulation.appendProperty(V8.getProperty(1033));
		cssregulation.appendProperty(V8.getProperty(1036));
		profiles.put(11 , cssregulation);
	}

	private static void addRegulation12() {
		// Regulation 12, 105 entries. It is written out separately from buildProfile9 although the
		// two lists match id for id, so editing one leaves the other unchanged.
		CSSRegulationV8 cssregulation = new CSSRegulationV8(12);

		// 14 here is a lookup id in V8, not the table key of regulation 14. The two
		// numbers live in separate structures.
		cssregulation.appendProperty(V8.getProperty(14));
		cssregulation.appendProperty(V8.getProperty(315));
		cssregulation.appendProperty(V8.getProperty(324));
		cssregulation.appendProperty(V8.getProperty(325));
		cssregulation.appendProperty(V8.getProperty(326));
		cssregulation.appendProperty(V8.getProperty(327));
		cssregulation.appendProperty(V8.getProperty(328));
		cssregulation.appendProperty(V8.getProperty(338));
		cssregulation.appendProperty(V8.getProperty(403));
		cssregulation.appendProperty(V8.getProperty(526));
		cssregulation.appendProperty(V8.getProperty(568));
		cssregulation.appendProperty(V8.getProperty(569));
		cssregulation.appendProperty(V8.getProperty(570));
		cssregulation.appendProperty(V8.getProperty(571));
		cssregulation.appendProperty(V8.getProperty(572));
		cssregulation.appendProperty(V8.getProperty(573));
		cssregulation.appendProperty(V8.getProperty(574));
		cssregulation.appendProperty(V8.getProperty(575));
		cssregulation.appendProperty(V8.getProperty(576));
		cssregulation.appendProperty(V8.getProperty(596));
		cssregulation.appendProperty(V8.getProperty(598));
		cssregulation.appendProperty(V8.getProperty(599));
		cssregulation.appendProperty(V8.getProperty(646));
		cssregulation.appendProperty(V8.getProperty(647));
		cssregulation.appendProperty(V8.getProperty(648));
		cssregulation.appendProperty(V8.getProperty(649));
		cssregulation.appendProperty(V8.getProperty(650));
		cssregulation.appendProperty(V8.getProperty(651));
		cssregulation.appendProperty(V8.getProperty(652));
		cssregulation.appendProperty(V8.getProperty(653));
		cssregulation.appendProperty(V8.getProperty(654));
		cssregulation.appendProperty(V8.getProperty(655));
		cssregulation.appendProperty(V8.getProperty(656));
		cssregulation.appendProperty(V8.getProperty(657));
		cssregulation.appendProperty(V8.getProperty(658));
		cssregulation.appendProperty(V8.getProperty(659));
		cssregulation.appendProperty(V8.getProperty(660));
		cssregulation.appendProperty(V8.getProperty(661));
		cssregulation.appendProperty(V8.getProperty(662));
		cssregulation.appendProperty(V8.getProperty(663));
		cssregulation.appendProperty(V8.getProperty(664));
		cssregulation.appendProperty(V8.getProperty(665));
		cssregulation.appendProperty(V8.getProperty(666));
		cssregulation.appendProperty(V8.getProperty(667));
		cssregulation.appendProperty(V8.getProperty(668));
		cssregulation.appendProperty(V8.getProperty(669));
		cssregulation.appendProperty(V8.getProperty(670));
		cssregulation.appendProperty(V8.getProperty(671));
		cssregulation.appendProperty(V8.getProperty(672));
		cssregulation.appendProperty(V8.getProperty(673));
		cssregulation.appendProperty(V8.getProperty(674));
		cssregulation.appendProperty(V8.getProperty(675));
		cssregulation.appendProperty(V8.getProperty(676));
		cssregulation.appendProperty(V8.getProperty(677));
		cssregulation.appendProperty(V8.getProperty(678));
		cssregulation.appendProperty(V8.getProperty(679));
		cssregulation.appendProperty(V8.getProperty(682));
		cssregulation.appendProperty(V8.getProperty(683));
		cssregulation.appendProperty(V8.getProperty(684));
		cssregulation.appendProperty(V8.getProperty(685));
		cssregulation.appendProperty(V8.getProperty(686));
		cssregulation.appendProperty(V8.getProperty(687));
		cssregulation.appendProperty(V8.getProperty(688));
		cssregulation.appendProperty(V8.getProperty(689));
		cssregulation.appendProperty(V8.getProperty(690));
		cssregulation.appendProperty(V8.getProperty(691));
		cssregulation.appendProperty(V8.getProperty(692));
		cssregulation.appendProperty(V8.getProperty(693));
		cssregulation.appendProperty(V8.getProperty(694));
		cssregulation.appendProperty(V8.getProperty(695));
		cssregulation.appendProperty(V8.getProperty(696));
		cssregulation.appendProperty(V8.getProperty(697));
		cssregulation.appendProperty(V8.getProperty(698));
		cssregulation.appendProperty(V8.getProperty(699));
		cssregulation.appendProperty(V8.getProperty(700));
		cssregulation.appendProperty(V8.getProperty(701));
		cssregulation.appendProperty(V8.getProperty(702));
		cssregulation.appendProperty(V8.getProperty(703));
		cssregulation.appendProperty(V8.getProperty(704));
		cssregulation.appendProperty(V8.getProperty(705));
		cssregulation.appendProperty(V8.getProperty(706));
		cssregulation.appendProperty(V8.getProperty(707));
		cssregulation.appendProperty(V8.getProperty(708));
		cssregulation.appendProperty(V8.getProperty(709));
		cssregulation.appendProperty(V8.getProperty(710));
		cssregulation.appendProperty(V8.getProperty(711));
		cssregulation.appendProperty(V8.getProperty(712));
		cssregulation.appendProperty(V8.getProperty(713));
		cssregulation.appendProperty(V8.getProperty(714));
		cssregulation.appendProperty(V8.getProperty(762));
		cssregulation.appendProperty(V8.getProperty(810));
		cssregulation.appendProperty(V8.getProperty(865));
		cssregulation.appendProperty(V8.getProperty(869));
		cssregulation.appendProperty(V8.getProperty(903));
		cssregulation.appendProperty(V8.getProperty(905));
		cssregulation.appendProperty(V8.getProperty(908));
		cssregulation.appendProperty(V8.getProperty(909));
		cssregulation.appendProperty(923 , 32 , true);
		// 924 is passed without the boolean. This is the single point where this list differs from
		// regulation 9, which passes true.
		cssregulation.appendProperty(924 , 32);
		cssregulation.appendProperty(V8.getProperty(967));
		cssregulation.appendProperty(V8.getProperty(968));
		cssregulation.appendProperty(V8.getProperty(971));
		cssregulation.appendProperty(V8.getProperty(1031));
		cssregulation.appendProperty(V8.getProperty(1033));
		cssregulation.appendProperty(V8.getProperty(1036));
		profiles.put(12 , cssregulation);
	}

	private static void addRegulation13() {
		// Regulation 13, 91 entries. It is the only builder that looks up 1034, 1035, 1037 and
		// 1038, and the only one with the 811 to 843 run. It also looks up 2 and 9 at the start,
		// around inline 5.
		CSSRegulationV8 cssregulation = new CSSRegulationV8(13);
      	cssregulation.appendProperty(V8.getProperty(2));
      	cssregulation.appendProperty(5, 32 , true);
      	cssregulation.appendProperty(V8.getProperty(9));
      	cssregulation.appendProperty(V8.getProperty(315));
      	cssregulation.appendProperty(V8.getProperty(324));
      	cssregulation.appendProperty(V8.getProperty(325));
      	cssregulation.appendProperty(V8.getProperty(326));
      	cssregulation.appendProperty(V8.getProperty(327));
      	cssregulation.appendProperty(V8.getProperty(328));
      	cssregulation.appendProperty(341 , 128 , true);
      	// 346 and 347 are looked up only here, and V8 holds both with 16. 356, after inline 355,
      	// is held with 16 and true and is also used by regulations 33 and 35.
      	cssregulation.appendProperty(V8.getProperty(346));
      	cssregulation.appendProperty(V8.getProperty(347));
      	cssregulation.appendProperty(355 , 16 , true);
      	cssregulation.appendProperty(V8.getProperty(356));
      	cssregulation.appendProperty(V8.getProperty(392));
      	cssregulation.appendProperty(393 , 128 , true);
      	cssregulation.appendProperty(394 , 128 , true);
      	cssregulation.appendProperty(V8.getProperty(395));
		cssregulation.appendProperty(396 , 128);
		cssregulation.appendProperty(V8.getProperty(397));
		cssregulation.appendProperty(V8.getProperty(398));
		cssregulation.appendProperty(400 , 128 , true);
		cssregulation.appendProperty(V8.getProperty(403));
		cssregulation.appendProperty(V8.getProperty(405));
		cssregulation.appendProperty(V8.getProperty(408));
		// 520 is inline with 128 and true, and V8 has no 520. The next lookup, 522, is held in V8
		// with 32 and true, so both neighbours carry the boolean, each by a different route.
		cssregulation.appendProperty(520 , 128 , true);
		cssregulation.appendProperty(V8.getProperty(522));
		cssregulation.appendProperty(V8.getProperty(526));
		cssregulation.appendProperty(V8.getProperty(566));
		cssregulation.appendProperty(V8.getProperty(567));
		cssregulation.appendProperty(V8.getProperty(602));
		// 733 and 734 are looked up as a pair, and regulation 33 looks up the same pair. V8 holds
		// 733 with 16 and true, and 734 with 32.
		cssregulation.appendProperty(V8.getProperty(733));
		cssregulation.appendProperty(V8.getProperty(734));
		cssregulation.appendProperty(V8.getProperty(762));
		cssregulation.appendProperty(V8.getProperty(801));
		// 811 to 844 is a run of 34 lookups. Apart from 844, which regulations such as 2, 5 and 22
		// also use, no other builder looks up any of these ids.
		cssregulation.appendProperty(V8.getProperty(811));
       cssregulation.appendProperty(V8.getProperty(812));
		cssregulation.appendProperty(V8.getProperty(813));
		cssregulation.appendProperty(V8.getProperty(814));
		cssregulation.appendProperty(V8.getProperty(815));
		cssregulation.appendProperty(V8.getProperty(816));
		cssregulation.appendProperty(V8.getProperty(817));
		cssregulation.appendProperty(V8.getProperty(818));
		cssregulation.appendProperty(V8.getProperty(819));
		cssregulation.appendProperty(V8.getProperty(820));
		cssregulation.appendProperty(V8.getProperty(821));
		cssregulation.appendProperty(V8.getProperty(822));
		cssregulation.appendProperty(V8.getProperty(823));
		cssregulation.appendProperty(V8.getProperty(824));
		cssregulation.appendProperty(V8.getProperty(825));
		cssregulation.appendProperty(V8.getProperty(826));
		cssregulation.appendProperty(V8.getProperty(827));
		cssregulation.appendProperty(V8.getProperty(828));
		cssregulation.appendProperty(V8.getProperty(829));
		cssregulation.appendProperty(V8.getProperty(830));
		cssregulation.appendProperty(V8.getProperty(831));
		cssregulation.appendProperty(V8.getProperty(832));
		cssregulation.appendProperty(V8.getProperty(833));
		cssregulation.appendProperty(V8.getProperty(834));
		cssregulation.appendProperty(V8.getProperty(835));
		cssregulation.appendProperty(V8.getProperty(836));
		cssregulation.appendProperty(V8.getProperty(837));
		cssregulation.appendProperty(V8.getProperty(838));
		cssregulation.appendProperty(V8.getProperty(839));
		cssregulation.appendProperty(V8.getProperty(840));
		cssregulation.appendProperty(V8.getProperty(841));
		cssregulation.appendProperty(V8.getProperty(842));
		cssregulation.appendProperty(V8.getProperty(843));
		cssregulation.appendProperty(V8.getProperty(844));
		cssregulation.appendProperty(V8.getProperty(864));
		cssregulation.appendProperty(V8.getProperty(867));
		// 875 is inline with 16 and true, and V8 has no 875. 864 and 867 just before it are held
		// with 128 and true, and 876 just after it with 16 and true.
		cssregulation.appendProperty(875 , 16 , true);
      cssregulation.appendProperty(V8.getProperty(876));
      cssregulation.appendProperty(V8.getProperty(885));
      cssregulation.appendProperty(V8.getProperty(886));
      cssregulation.appendProperty(V8.getProperty(887));
      cssregulation.appendProperty(V8.getProperty(901));
      // 914 and 915 are looked up only here, both held in V8 with 32 and true. 885 to 887 and 901
      // above are likewise used by no other builder.
      cssregulation.appendProperty(V8.getProperty(914));
      cssregulation.appendProperty(V8.getProperty(915));
      cssregulation.appendProperty(923 , 32 , true);
		cssregulation.appendProperty(929 , 128 , true);
		cssregulation.appendProperty(930 , 128 , true);
		cssregulation.appendProperty(V8.getProperty(936));
		cssregulation.appendProperty(960 , 128 , true);
		// The set ends with 1031 and then 1033 to 1038 in sequence. 1034, 1035, 1037 and 1038
		// appear in no other builder, and V8 holds each with 32 and true.
		cssregulation.appendProperty(V8.getProperty(1031));
		cssregulation.appendProperty(V8.getProperty(1033));
		cssregulation.appendProperty(V8.getProperty(1034));
		cssregulation.appendProperty(V8.getProperty(1035));
		cssregulation.appendProperty(V8.getProperty(1036));
		cssregulation.appendProperty(V8.getProperty(1037));
		cssregulation.appendProperty(V8.getProperty(1038));
		profiles.put(13 , cssregulation);
	}

	/**
	 * The smallest regulation, with four lookups and one direct entry. 315 is looked up in all six
	 * builders, so a V8 without 315 affects every regulation.
	 */
	private static void addRegulation14() {
		CSSRegulationV8 cssregulation = new CSSRegulationV8(14);
		// After 315 come only 715, 729 and 732, which V8 holds with 64, 32 and 17. Regulation 37
		// repeats these three lookups in the same order, set among other runs.
		cssregulation.appendProperty(V8.getProperty(315));
		cssregulation.appendProperty(V8.getProperty(715));
		cssregulation.appendProperty(V8.getProperty(729));
		cssregulation.appendProperty(V8.getProperty(732));
		cssregulation.appendProperty(923 , 32 , true);
		profiles.put(14 , cssregulation);
	}

	private static void addRegulation15() {
		// Regulation 15, 32 entries. It shares the 392 to 401 interleave with regulation 5 but
		// lacks 405, 602 and 680. It adds lookups of 742 and 743, which V8 holds with 17 and which
		// no other builder uses, plus 986.
		CSSRegulationV8 cssregulation = new CSSRegulationV8(15);
		cssregulation.appendProperty(V8.getProperty(314));
		cssregulation.appendProperty(V8.getProperty(315));
		cssregulation.appendProperty(V8.getProperty(324));
		cssregulation.appendProperty(V8.getProperty(325));
		cssregulation.appendProperty(V8.getProperty(326));
		cssregulation.appendProperty(V8.getProperty(327));
		cssregulation.appendProperty(V8.getProperty(328));
		cssregulation.appendProperty(V8.getProperty(329));
		cssregulation.appendProperty(V8.getProperty(332));
		cssregulation.appendProperty(V8.getProperty(337));
		cssregulation.appendProperty(V8.getProperty(392));
		cssregulation.appendProperty(393 , 128 , true);
		cssregulation.appendProperty(394 , 128 , true);
		cssregulation.appendProperty(V8.getProperty(395));
		cssregulation.appendProperty(396 , 128);
		cssregulation.appendProperty(V8.getProperty(397));
		cssregulation.appendProperty(V8.getProperty(398));
		cssregulation.appendProperty(V8.getProperty(399));
		cssregulation.appendProperty(400 , 128 , true);
		cssregulation.appendProperty(V8.getProperty(401));
		cssregulation.appendProperty(V8.getProperty(403));
		cssregulation.appendProperty(V8.getProperty(526));
		cssregulation.appendProperty(V8.getProperty(681));
		cssregulation.appendProperty(V8.getProperty(742));
		cssregulation.appendProperty(V8.getProperty(743));
		cssregulation.appendProperty(V8.getProperty(762));
		cssregulation.appendProperty(853 , 32 , true);
		cssregulation.appendProperty(V8.getProperty(868));
		cssregulation.appendProperty(923 , 32 , true);
		// 966, 986 and 1031 close the set, without the 1033 and 1036 pair that regulation 5 ends
		// with.
		cssregulation.appendProperty(V8.getProperty(966));
		cssregulation.appendProperty(V8.getProperty(986));
		cssregulation.appendProperty(V8.getProperty(1031));
		profiles.put(15 , cssregulation);
	}

	/**
	 * Builds regulation 16 from properties of the base regulation and stores it
	 * in the profiles table under key 16.
	 */
	private static void buildRegulation16() {
	    // Regulation 16 holds 603 entries, far more than any other set. Apart from inline 923,
	    // every entry is a V8 lookup, mostly in long contiguous runs, so this set's contents
	    // follow whatever initV8 stores for those ids.
	    CSSRegulationV8 apRegLib = new CSSRegulationV8(16);
	
	    // 6, 7 and 8 open the set. initV8 appends them in reverse order (8, 7, 6), each with 16;
	    // here they are fetched by id in ascending order. Ids 0 to 5 and 9 to 16 are not in this
	    // set.
	    apRegLib.appendProperty(V8.getProperty(6));
	    apRegLib.appendProperty(V8.getProperty(7));
	    apRegLib.appendProperty(V8.getProperty(8));
	    // 17 to 313 is a single unbroken run of 297 lookups. No other builder looks up any id from
	    // 17 to 313, so changes to initV8 in that range reach only this regulation.
	    apRegLib.appendProperty(V8.getProperty(17));
	    apRegLib.appendProperty(V8.getProperty(18));
	    apRegLib.appendProperty(V8.getProperty(19));
	    apRegLib.appendProperty(V8.getProperty(20));
	    apRegLib.appendProperty(V8.getProperty(21));
	    apRegLib.appendProperty(V8.getProperty(22));
	    apRegLib.appendProperty(V8.getProperty(23));
	    apRegLib.appendProperty(V8.getProperty(24));
	    apRegLib.appendProperty(V8.getProperty(25));
	    apRegLib.appendProperty(V8.getProperty(26));
	    apRegLib.appendProperty(V8.getProperty(27));
	    apRegLib.appendProperty(V8.getProperty(28));
	    apRegLib.appendProperty(V8.getProperty(29));
	    apRegLib.appendProperty(V8.getProperty(30));
	    apRegLib.appendProperty(V8.getProperty(31));
	    apRegLib.appendProperty(V8.getProperty(32));
	    apRegLib.appendProperty(V8.getProperty(33));
	    apRegLib.appendProperty(V8.getProperty(34));
	    apRegLib.appendProperty(V8.getProperty(35));
	    apRegLib.appendProperty(V8.getProperty(36));
	    apRegLib.appendProperty(V8.getProperty(37));
	    apRegLib.appendProperty(V8.getProperty(38));
	    apRegLib.appendProperty(V8.getProperty(39));
	    apRegLib.appendProperty(V8.getProperty(40));
	    apRegLib.appendProperty(V8.getProperty(41));
	    apRegLib.appendProperty(V8.getProperty(42));
	    apRegLib.appendProperty(V8.getProperty(43));
	    apRegLib.appendProperty(V8.getProperty(44));
	    apRegLib.appendProperty(V8.getProperty(45));
	    apRegLib.appendProperty(V8.getProperty(46));
	    apRegLib.appendProperty(V8.getProperty(47));
	    apRegLib.appendProperty(V8.getProperty(48));
	    apRegLib.appendProperty(V8.getProperty(49));
	    apRegLib.appendProperty(V8.getProperty(50));
	    apRegLib.appendProperty(V8.getProperty(51));
	    apRegLib.appendProperty(V8.getProperty(52));
	    apRegLib.appendProperty(V8.getProperty(53));
	    apRegLib.appendProperty(V8.getProperty(54));
	    apRegLib.appendProperty(V8.getProperty(55));
	    apRegLib.appendProperty(V8.getProperty(56));
	    apRegLib.appendProperty(V8.getProperty(57));
	    apRegLib.appendProperty(V8.getProperty(58));
	    apRegLib.appendProperty(V8.getProperty(59));
	    apRegLib.appendProperty(V8.getProperty(60));
	    apRegLib.appendProperty(V8.getProperty(61));
	    apRegLib.appendProperty(V8.getProperty(62));
	    apRegLib.appendProperty(V8.getProperty(63));
	    apRegLib.appendProperty(V8.getProperty(64));
	    apRegLib.appendProperty(V8.getProperty(65));
	    apRegLib.appendProperty(V8.getProperty(66));
	    apRegLib.appendProperty(V8.getProperty(67));
	    apRegLib.appendProperty(V8.getProperty(68));
	    apRegLib.appendProperty(V8.getProperty(69));
	    apRegLib.appendProperty(V8.getProperty(70));
	    apRegLib.appendProperty(V8.getProperty(71));
	    apRegLib.appendProperty(V8.getProperty(72));
	    apRegLib.appendProperty(V8.getProperty(73));
	    apRegLib.appendProperty(V8.getProperty(74));
	    apRegLib.appendProperty(V8.getProperty(75));
	    apRegLib.appendProperty(V8.getProperty(76));
	    apRegLib.appendProperty(V8.getProperty(77));
	    apRegLib.appendProperty(V8.getProperty(78));
	    apRegLib.appendProperty(V8.getProperty(79));
	    apRegLib.appendProperty(V8.getProperty(80));
	    apRegLib.appendProperty(V8.getProperty(81));
	    apRegLib.appendProperty(V8.getProperty(82));
	    apRegLib.appendProperty(V8.getProperty(83));
	    apRegLib.appendProperty(V8.getProperty(84));
	    apRegLib.appendProperty(V8.getProperty(85));
	    apRegLib.appendProperty(V8.getProperty(86));
	    apRegLib.appendProperty(V8.getProperty(87));
	    apRegLib.appendProperty(V8.getProperty(88));
	    apRegLib.appendProperty(V8.getProperty(89));
	    apRegLib.appendProperty(V8.getProperty(90));
	    apRegLib.appendProperty(V8.getProperty(91));
	    apRegLib.appendProperty(V8.getProperty(92));
	    apRegLib.appendProperty(V8.getProperty(93));
	    apRegLib.appendProperty(V8.getProperty(94));
	    apRegLib.appendProperty(V8.getProperty(95));
	    apRegLib.appendProperty(V8.getProperty(96));
	    apRegLib.appendProperty(V8.getProperty(97));
	    apRegLib.appendProperty(V8.getProperty(98));
	    apRegLib.appendProperty(V8.getProperty(99));
	    apRegLib.appendProperty(V8.getProperty(100));
	    apRegLib.appendProperty(V8.getProperty(101));
	    apRegLib.appendProperty(V8.getProperty(102));
	    apRegLib.appendProperty(V8.getProperty(103));
	    apRegLib.appendProperty(V8.getProperty(104));
	    apRegLib.appendProperty(V8.getProperty(105));
	    apRegLib.appendProperty(V8.getProperty(106));
	    apRegLib.appendProperty(V8.getProperty(107));
	    apRegLib.appendProperty(V8.getProperty(108));
	    apRegLib.appendProperty(V8.getProperty(109));
	    apRegLib.appendProperty(V8.getProperty(110));
	    apRegLib.appendProperty(V8.getProperty(111));
	    apRegLib.appendProperty(V8.getProperty(112));
	    apRegLib.appendProperty(V8.getProperty(113));
	    apRegLib.appendProperty(V8.getProperty(114));
	    apRegLib.appendProperty(V8.getProperty(115));
	    apRegLib.appendProperty(V8.getProperty(116));
	    apRegLib.appendProperty(V8.getProperty(117));
	    apRegLib.appendProperty(V8.getProperty(118));
	    apRegLib.appendProperty(V8.getProperty(119));
	    apRegLib.appendProperty(V8.getProperty(120));
	    apRegLib.appendProperty(V8.getProperty(121));
	    apRegLib.appendProperty(V8.getProperty(122));
	    apRegLib.appendProperty(V8.getProperty(123));
	    apRegLib.appendProperty(V8.getProperty(124));
	    apRegLib.appendProperty(V8.getProperty(125));
	    apRegLib.appendProperty(V8.getProperty(126));
	    apRegLib.appendProperty(V8.getProperty(127));
	    apRegLib.appendProperty(V8.getProperty(128));
	    apRegLib.appendProperty(V8.getProperty(129));
	    apRegLib.appendProperty(V8.getProperty(130));
	    apRegLib.appendProperty(V8.getProperty(131));
	    apRegLib.appendProperty(V8.getProperty(132));
	    apRegLib.appendProperty(V8.getProperty(133));
	    apRegLib.appendProperty(V8.getProperty(134));
	    apRegLib.appendProperty(V8.getProperty(135));
	    apRegLib.appendProperty(V8.getProperty(136));
	    apRegLib.appendProperty(V8.getProperty(137));
	    apRegLib.appendProperty(V8.getProperty(138));
	    apRegLib.appendProperty(V8.getProperty(139));
	    apRegLib.appendProperty(V8.getProperty(140));
	    apRegLib.appendProperty(V8.getProperty(141));
	    apRegLib.appendProperty(V8.getProperty(142));
	    apRegLib.appendProperty(V8.getProperty(143));
	    apRegLib.appendProperty(V8.getProperty(144));
	    apRegLib.appendProperty(V8.getProperty(145));
	    apRegLib.appendProperty(V8.getProperty(146));
	    apRegLib.appendProperty(V8.getProperty(147));
	    apRegLib.appendProperty(V8.getProperty(148));
	    apRegLib.appendProperty(V8.getProperty(149));
	    apRegLib.appendProperty(V8.getProperty(150));
	    apRegLib.appendProperty(V8.getProperty(151));
	    apRegLib.appendProperty(V8.getProperty(152));
	    apRegLib.appendProperty(V8.getProperty(153));
	    apRegLib.appendProperty(V8.getProperty(154));
	    apRegLib.appendProperty(V8.getProperty(155));
	    apRegLib.appendProperty(V8.getProperty(156));
	    apRegLib.appendProperty(V8.getProperty(157));
	    apRegLib.appendProperty(V8.getProperty(158));
	    apRegLib.appendProperty(V8.getProperty(159));
	    apRegLib.appendProperty(V8.getProperty(160));
	    apRegLib.appendProperty(V8.getProperty(161));
	    apRegLib.appendProperty(V8.getProperty(162));
	    apRegLib.appendProperty(V8.getProperty(163));
	    apRegLib.appendProperty(V8.getProperty(164));
	    apRegLib.appendProperty(V8.getProperty(165));
	    apRegLib.appendProperty(V8.getProperty(166));
	    apRegLib.appendProperty(V8.getProperty(167));
	    apRegLib.appendProperty(V8.getProperty(168));
	    apRegLib.appendProperty(V8.getProperty(169));
	    apRegLib.appendProperty(V8.getProperty(170));
	    apRegLib.appendProperty(V8.getProperty(171));
	    apRegLib.appendProperty(V8.getProperty(172));
	    apRegLib.appendProperty(V8.getProperty(173));
	    apRegLib.appendProperty(V8.getProperty(174));
	    apRegLib.appendProperty(V8.getProperty(175));
	    apRegLib.appendProperty(V8.getProperty(176));
	    apRegLib.appendProperty(V8.getProperty(177));
	    apRegLib.appendProperty(V8.getProperty(178));
	    apRegLib.appendProperty(V8.getProperty(179));
	    apRegLib.appendProperty(V8.getProperty(180));
	    apRegLib.appendProperty(V8.getProperty(181));
	    apRegLib.appendProperty(V8.getProperty(182));
	    apRegLib.appendProperty(V8.getProperty(183));
	    apRegLib.appendProperty(V8.getProperty(184));
	    apRegLib.appendProperty(V8.getProperty(185));
	    apRegLib.appendProperty(V8.getProperty(186));
	    apRegLib.appendProperty(V8.getProperty(187));
	    apRegLib.appendProperty(V8.getProperty(188));
	    apRegLib.appendProperty(V8.getProperty(189));
	    apRegLib.appendProperty(V8.getProperty(190));
	    apRegLib.appendProperty(V8.getProperty(191));
	    apRegLib.appendProperty(V8.getProperty(192));
	    apRegLib.appendProperty(V8.getProperty(193));
	    apRegLib.appendProperty(V8.getProperty(194));
	    apRegLib.appendProperty(V8.getProperty(195));
	    apRegLib.appendProperty(V8.getProperty(196));
	    apRegLib.appendProperty(V8.getProperty(197));
	    apRegLib.appendProperty(V8.getProperty(198));
	    apRegLib.appendProperty(V8.getProperty(199));
	    apRegLib.appendProperty(V8.getProperty(200));
	    apRegLib.appendProperty(V8.getProperty(201));
	    apRegLib.appendProperty(V8.getProperty(202));
	    apRegLib.appendProperty(V8.getProperty(203));
	    apRegLib.appendProperty(V8.getProperty(204));
	    apRegLib.appendProperty(V8.getProperty(205));
	    apRegLib.appendProperty(V8.getProperty(206));
	    apRegLib.appendProperty(V8.getProperty(207));
	    apRegLib.appendProperty(V8.getProperty(208));
	    apRegLib.appendProperty(V8.getProperty(209));
	    apRegLib.appendProperty(V8.getProperty(210));
	    apRegLib.appendProperty(V8.getProperty(211));
	    apRegLib.appendProperty(V8.getProperty(212));
	    apRegLib.appendProperty(V8.getProperty(213));
	    apRegLib.appendProperty(V8.getProperty(214));
	    apRegLib.appendProperty(V8.getProperty(215));
	    apRegLib.appendProperty(V8.getProperty(216));
	    apRegLib.appendProperty(V8.getProperty(217));
	    apRegLib.appendProperty(V8.getProperty(218));
	    apRegLib.appendProperty(V8.getProperty(219));
	    apRegLib.appendProperty(V8.getProperty(220));
	    apRegLib.appendProperty(V8.getProperty(221));
	    apRegLib.appendProperty(V8.getProperty(222));
	    apRegLib.appendProperty(V8.getProperty(223));
	    apRegLib.appendProperty(V8.getProperty(224));
	    apRegLib.appendProperty(V8.getProperty(225));
	    apRegLib.appendProperty(V8.getProperty(226));
	    apRegLib.appendProperty(V8.getProperty(227));
	    apRegLib.appendProperty(V8.getProperty(228));
	    apRegLib.appendProperty(V8.getProperty(229));
	    apRegLib.appendProperty(V8.getProperty(230));
	    apRegLib.appendProperty(V8.getProperty(231));
	    apRegLib.appendProperty(V8.getProperty(232));
	    apRegLib.appendProperty(V8.getProperty(233));
	    apRegLib.appendProperty(V8.getProperty(234));
	    apRegLib.appendProperty(V8.getProperty(235));
	    apRegLib.appendProperty(V8.getProperty(236));
	    apRegLib.appendProperty(V8.getProperty(237));
	    apRegLib.appendProperty(V8.getProperty(238));
	    apRegLib.appendProperty(V8.getProperty(239));
	    apRegLib.appendProperty(V8.getProperty(240));
	    apRegLib.appendProperty(V8.getProperty(241));
	    apRegLib.appendProperty(V8.getProperty(242));
	    apRegLib.appendProperty(V8.getProperty(243));
	    apRegLib.appendProperty(V8.getProperty(244));
	    apRegLib.appendProperty(V8.getProperty(245));
	    apRegLib.appendProperty(V8.getProperty(246));
	    apRegLib.appendProperty(V8.getProperty(247));
	    apRegLib.appendProperty(V8.getProperty(248));
	    apRegLib.appendProperty(V8.getProperty(249));
	    apRegLib.appendProperty(V8.getProperty(250));
	    apRegLib.appendProperty(V8.getProperty(251));
	    apRegLib.appendProperty(V8.getProperty(252));
	    apRegLib.appendProperty(V8.getProperty(253));
	    apRegLib.appendProperty(V8.getProperty(254));
	    apRegLib.appendProperty(V8.getProperty(255));
	    apRegLib.appendProperty(V8.getProperty(256));
	    apRegLib.appendProperty(V8.getProperty(257));
	    apRegLib.appendProperty(V8.getProperty(258));
	    apRegLib.appendProperty(V8.getProperty(259));
	    apRegLib.appendProperty(V8.getProperty(260));
	    apRegLib.appendProperty(V8.getProperty(261));
	    apRegLib.appendProperty(V8.getProperty(262));
	    apRegLib.appendProperty(V8.getProperty(263));
	    apRegLib.appendProperty(V8.getProperty(264));
	    apRegLib.appendProperty(V8.getProperty(265));
	    apRegLib.appendProperty(V8.getProperty(266));
	    apRegLib.appendProperty(V8.getProperty(267));
	    apRegLib.appendProperty(V8.getProperty(268));
	    apRegLib.appendProperty(V8.getProperty(269));
	    apRegLib.appendProperty(V8.getProperty(270));
	    apRegLib.appendProperty(V8.getProperty(271));
	    apRegLib.appendProperty(V8.getProperty(272));
	    apRegLib.appendProperty(V8.getProperty(273));
	    apRegLib.appendProperty(V8.getProperty(274));
	    apRegLib.appendProperty(V8.getProperty(275));
	    apRegLib.appendProperty(V8.getProperty(276));
	    apRegLib.appendProperty(V8.getProperty(277));
	    apRegLib.appendProperty(V8.getProperty(278));
	    apRegLib.appendProperty(V8.getProperty(279));
	    apRegLib.appendProperty(V8.getProperty(280));
	    apRegLib.appendProperty(V8.getProperty(281));
	    apRegLib.appendProperty(V8.getProperty(282));
	    apRegLib.appendProperty(V8.getProperty(283));
	    apRegLib.appendProperty(V8.getProperty(284));
	    apRegLib.appendProperty(V8.getProperty(285));
	    apRegLib.appendProperty(V8.getProperty(286));
	    apRegLib.appendProperty(V8.getProperty(287));
	    apRegLib.appendProperty(V8.getProperty(288));
	    apRegLib.appendProperty(V8.getProperty(289));
	    apRegLib.appendProperty(V8.getProperty(290));
	    apRegLib.appendProperty(V8.getProperty(291));
	    apRegLib.appendProperty(V8.getProperty(292));
	    apRegLib.appendProperty(V8.getProperty(293));
	    apRegLib.appendProperty(V8.getProperty(294));
	    apRegLib.appendProperty(V8.getProperty(295));
	    apRegLib.appendProperty(V8.getProperty(296));
	    apRegLib.appendProperty(V8.getProperty(297));
	    apRegLib.appendProperty(V8.getProperty(298));
	    apRegLib.appendProperty(V8.getProperty(299));
	    apRegLib.appendProperty(V8.getProperty(300));
	    apRegLib.appendProperty(V8.getProperty(301));
	    apRegLib.appendProperty(V8.getProperty(302));
	    apRegLib.appendProperty(V8.getProperty(303));
	    apRegLib.appendProperty(V8.getProperty(304));
	    apRegLib.appendProperty(V8.getProperty(305));
	    apRegLib.appendProperty(V8.getProperty(306));
	    apRegLib.appendProperty(V8.getProperty(307));
	    apRegLib.appendProperty(V8.getProperty(308));
	    apRegLib.appendProperty(V8.getProperty(309));
	    apRegLib.appendProperty(V8.getProperty(310));
	    apRegLib.appendProperty(V8.getProperty(311));
	    apRegLib.appendProperty(V8.getProperty(312));
	    apRegLib.appendProperty(V8.getProperty(313));
	    // 315 follows 313 directly. 314, which regulations 1 to 8 all look up, is not part of this
	    // set, and 316 to 320 come next.
	    apRegLib.appendProperty(V8.getProperty(315));
	    apRegLib.appendProperty(V8.getProperty(316));
	    apRegLib.appendProperty(V8.getProperty(317));
	    apRegLib.appendProperty(V8.getProperty(318));
	    apRegLib.appendProperty(V8.getProperty(319));
	    apRegLib.appendProperty(V8.getProperty(320));
	    apRegLib.appendProperty(V8.getProperty(324));
	    apRegLib.appendProperty(V8.getProperty(325));
	    apRegLib.appendProperty(V8.getProperty(326));
	    apRegLib.appendProperty(V8.getProperty(327));
	    apRegLib.appendProperty(V8.getProperty(328));
	    // 338 and 340 are looked up, then 359 to 370 without 361. V8 holds 338 with 17 and 340
	    // with 32.
	    apRegLib.appendProperty(V8.getProperty(338));
	    apRegLib.appendProperty(V8.getProperty(340));
	    apRegLib.appendProperty(V8.getProperty(359));
	    apRegLib.appendProperty(V8.getProperty(360));
	    apRegLib.appendProperty(V8.getProperty(362));
	    apRegLib.appendProperty(V8.getProperty(363));
	    apRegLib.appendProperty(V8.getProperty(364));
	    apRegLib.appendProperty(V8.getProperty(365));
	    apRegLib.appendProperty(V8.getProperty(366));
	    apRegLib.appendProperty(V8.getProperty(367));
	    apRegLib.appendProperty(V8.getProperty(368));
	    apRegLib.appendProperty(V8.getProperty(369));
	    apRegLib.appendProperty(V8.getProperty(370));
	    apRegLib.appendProperty(V8.getProperty(403));
	    // 409 to 455 form the next run, minus 411, 415 and 416. Regulation 53 looks up 411; 415
	    // and 416 are passed inline by other sets, and V8 has neither.
	    apRegLib.appendProperty(V8.getProperty(409));
	    apRegLib.appendProperty(V8.getProperty(410));
	    apRegLib.appendProperty(V8.getProperty(412));
	    apRegLib.appendProperty(V8.getProperty(413));
	    apRegLib.appendProperty(V8.getProperty(414));
	    apRegLib.appendProperty(V8.getProperty(417));
	    apRegLib.appendProperty(V8.getProperty(418));
	    apRegLib.appendProperty(V8.getProperty(419));
	    apRegLib.appendProperty(V8.getProperty(420));
	    apRegLib.appendProperty(V8.getProperty(421));
	    apRegLib.appendProperty(V8.getProperty(422));
	    apRegLib.appendProperty(V8.getProperty(423));
	    apRegLib.appendProperty(V8.getProperty(424));
	    apRegLib.appendProperty(V8.getProperty(425));
	    apRegLib.appendProperty(V8.getProperty(426));
	    apRegLib.appendProperty(V8.getProperty(427));
	    apRegLib.appendProperty(V8.getProperty(428));
	    apRegLib.appendProperty(V8.getProperty(429));
	    apRegLib.appendProperty(V8.getProperty(430));
	    apRegLib.appendProperty(V8.getProperty(431));
	    apRegLib.appendProperty(V8.getProperty(432));
	    apRegLib.appendProperty(V8.getProperty(433));
	    apRegLib.appendProperty(V8.getProperty(434));
	    apRegLib.appendProperty(V8.getProperty(435));
	    apRegLib.appendProperty(V8.getProperty(436));
	    apRegLib.appendProperty(V8.getProperty(437));
	    apRegLib.appendProperty(V8.getProperty(438));
	    apRegLib.appendProperty(V8.getProperty(439));
	    apRegLib.appendProperty(V8.getProperty(440));
	    apRegLib.appendProperty(V8.getProperty(441));
	    apRegLib.appendProperty(V8.getProperty(442));
	    apRegLib.appendProperty(V8.getProperty(443));
	    apRegLib.appendProperty(V8.getProperty(444));
	    apRegLib.appendProperty(V8.getProperty(445));
	    apRegLib.appendProperty(V8.getProperty(446));
	    apRegLib.appendProperty(V8.getProperty(447));
	    apRegLib.appendProperty(V8.getProperty(448));
	    apRegLib.appendProperty(V8.getProperty(449));
	    apRegLib.appendProperty(V8.getProperty(450));
	    apRegLib.appendProperty(V8.getProperty(451));
	    apRegLib.appendProperty(V8.getProperty(452));
	    apRegLib.appendProperty(V8.getProperty(453));
	    apRegLib.appendProperty(V8.getProperty(454));
	    apRegLib.appendProperty(V8.getProperty(455));
	    // 468 to 519 is another unbroken run, 52 lookups long. 456 to 467 are skipped, although
	    // regulations such as 10 and 17 look up 456, 458, 460 and 461.
	    apRegLib.appendProperty(V8.getProperty(468));
	    apRegLib.appendProperty(V8.getProperty(469));
	    apRegLib.appendProperty(V8.getProperty(470));
	    apRegLib.appendProperty(V8.getProperty(471));
	    apRegLib.appendProperty(V8.getProperty(472));
	    apRegLib.appendProperty(V8.getProperty(473));
	    apRegLib.appendProperty(V8.getProperty(474));
	    apRegLib.appendProperty(V8.getProperty(475));
	    apRegLib.appendProperty(V8.getProperty(476));
	    apRegLib.appendProperty(V8.getProperty(477));
	    apRegLib.appendProperty(V8.getProperty(478));
	    apRegLib.appendProperty(V8.getProperty(479));
	    apRegLib.appendProperty(V8.getProperty(480));
	    apRegLib.appendProperty(V8.getProperty(481));
	    apRegLib.appendProperty(V8.getProperty(482));
	    apRegLib.appendProperty(V8.getProperty(483));
	    apRegLib.appendProperty(V8.getProperty(484));
	    apRegLib.appendProperty(V8.getProperty(485));
	    apRegLib.appendProperty(V8.getProperty(486));
	    apRegLib.appendProperty(V8.getProperty(487));
	    apRegLib.appendProperty(V8.getProperty(488));
	    apRegLib.appendProperty(V8.getProperty(489));
	    apRegLib.appendProperty(V8.getProperty(490));
	    apRegLib.appendProperty(V8.getProperty(491));
	    apRegLib.appendProperty(V8.getProperty(492));
	    apRegLib.appendProperty(V8.getProperty(493));
	    apRegLib.appendProperty(V8.getProperty(494));
	    apRegLib.appendProperty(V8.getProperty(495));
	    apRegLib.appendProperty(V8.getProperty(496));
	    apRegLib.appendProperty(V8.getProperty(497));
	    apRegLib.appendProperty(V8.getProperty(498));
	    apRegLib.appendProperty(V8.getProperty(499));
	    apRegLib.appendProperty(V8.getProperty(500));
	    apRegLib.appendProperty(V8.getProperty(501));
	    apRegLib.appendProperty(V8.getProperty(502));
	    apRegLib.appendProperty(V8.getProperty(503));
	    apRegLib.appendProperty(V8.getProperty(504));
	    apRegLib.appendProperty(V8.getProperty(505));
	    apRegLib.appendProperty(V8.getProperty(506));
	    apRegLib.appendProperty(V8.getProperty(507));
	    apRegLib.appendProperty(V8.getProperty(508));
	    apRegLib.appendProperty(V8.getProperty(509));
	    apRegLib.appendProperty(V8.getProperty(510));
	    apRegLib.appendProperty(V8.getProperty(511));
	    apRegLib.appendProperty(V8.getProperty(512));
	    apRegLib.appendProperty(V8.getProperty(513));
	    apRegLib.appendProperty(V8.getProperty(514));
	    apRegLib.appendProperty(V8.getProperty(515));
	    apRegLib.appendProperty(V8.getProperty(516));
	    apRegLib.appendProperty(V8.getProperty(517));
	    apRegLib.appendProperty(V8.getProperty(518));
	    apRegLib.appendProperty(V8.getProperty(519));
	    // 521 is looked up while 520 is absent. V8 holds 521 with 32 and has no 520, which other
	    // sets pass inline. 526 to 557 then follow as a 32-id run.
	    apRegLib.appendProperty(V8.getProperty(521));
	    apRegLib.appendProperty(V8.getProperty(526));
	    apRegLib.appendProperty(V8.getProperty(527));
	    apRegLib.appendProperty(V8.getProperty(528));
	    apRegLib.appendProperty(V8.getProperty(529));
	    apRegLib.appendProperty(V8.getProperty(530));
	    apRegLib.appendProperty(V8.getProperty(531));
	    apRegLib.appendProperty(V8.getProperty(532));
	    apRegLib.appendProperty(V8.getProperty(533));
	    apRegLib.appendProperty(V8.getProperty(534));
	    apRegLib.appendProperty(V8.getProperty(535));
	    apRegLib.appendProperty(V8.getProperty(536));
	    apRegLib.appendProperty(V8.getProperty(537));
	    apRegLib.appendProperty(V8.getProperty(538));
	    apRegLib.appendProperty(V8.getProperty(539));
	    apRegLib.appendProperty(V8.getProperty(540));
	    apRegLib.appendProperty(V8.getProperty(541));
	    apRegLib.appendProperty(V8.getProperty(542));
	    apRegLib.appendProperty(V8.getProperty(543));
	    apRegLib.appendProperty(V8.getProperty(544));
	    apRegLib.appendProperty(V8.getProperty(545));
	    apRegLib.appendProperty(V8.getProperty(546));
	    apRegLib.appendProperty(V8.getProperty(547));
	    apRegLib.appendProperty(V8.getProperty(548));
	    apRegLib.appendProperty(V8.getProperty(549));
	    apRegLib.appendProperty(V8.getProperty(550));
	    apRegLib.appendProperty(V8.getProperty(551));
	    apRegLib.appendProperty(V8.getProperty(552));
	    apRegLib.appendProperty(V8.getProperty(553));
	    apRegLib.appendProperty(V8.getProperty(554));
	    apRegLib.appendProperty(V8.getProperty(555));
	    apRegLib.appendProperty(V8.getProperty(556));
	    apRegLib.appendProperty(V8.getProperty(557));
	    // 562, 601 and 604 are single lookups between the runs. V8 holds 562 with 17, and 601 and
	    // 604 with 128.
	    apRegLib.appendProperty(V8.getProperty(562));
	    apRegLib.appendProperty(V8.getProperty(601));
	    apRegLib.appendProperty(V8.getProperty(604));
	    // Next come 682, then 716 to 728, 730, 731 and 738 to 740. 715, 729 and 732, which
	    // regulations 14 and 37 look up, are skipped.
	    apRegLib.appendProperty(V8.getProperty(682));
	    apRegLib.appendProperty(V8.getProperty(716));
	    apRegLib.appendProperty(V8.getProperty(717));
	    apRegLib.appendProperty(V8.getProperty(718));
	    apRegLib.appendProperty(V8.getProperty(719));
	    apRegLib.appendProperty(V8.getProperty(720));
	    apRegLib.appendProperty(V8.getProperty(721));
	    apRegLib.appendProperty(V8.getProperty(722));
	    apRegLib.appendProperty(V8.getProperty(723));
	    apRegLib.appendProperty(V8.getProperty(724));
	    apRegLib.appendProperty(V8.getProperty(725));
	    apRegLib.appendProperty(V8.getProperty(726));
	    apRegLib.appendProperty(V8.getProperty(727));
	    apRegLib.appendProperty(V8.getProperty(728));
	    apRegLib.appendProperty(V8.getProperty(730));
	    apRegLib.appendProperty(V8.getProperty(731));
	    apRegLib.appendProperty(V8.getProperty(738));
	    apRegLib.appendProperty(V8.getProperty(739));
	    apRegLib.appendProperty(V8.getProperty(740));
	    // 762 is the id initV8 maps to four padding names. Unlike regulation 10, this set skips
	    // 763 to 766, and 767 to 798 follow as one 32-id run.
	    apRegLib.appendProperty(V8.getProperty(762));
	    apRegLib.appendProperty(V8.getProperty(767));
	    apRegLib.appendProperty(V8.getProperty(768));
	    apRegLib.appendProperty(V8.getProperty(769));
	    apRegLib.appendProperty(V8.getProperty(770));
	    apRegLib.appendProperty(V8.getProperty(771));
	    apRegLib.appendProperty(V8.getProperty(772));
	    apRegLib.appendProperty(V8.getProperty(773));
	    apRegLib.appendProperty(V8.getProperty(774));
	    apRegLib.appendProperty(V8.getProperty(775));
	    apRegLib.appendProperty(V8.getProperty(776));
	    apRegLib.appendProperty(V8.getProperty(777));
	    apRegLib.appendProperty(V8.getProperty(778));
	    apRegLib.appendProperty(V8.getProperty(779));
	    apRegLib.appendProperty(V8.getProperty(780));
	    apRegLib.appendProperty(V8.getProperty(781));
	    apRegLib.appendProperty(V8.getProperty(782));
	    apRegLib.appendProperty(V8.getProperty(783));
	    apRegLib.appendProperty(V8.getProperty(784));
	    apRegLib.appendProperty(V8.getProperty(785));
	    apRegLib.appendProperty(V8.getProperty(786));
	    apRegLib.appendProperty(V8.getProperty(787));
	    apRegLib.appendProperty(V8.getProperty(788));
	    apRegLib.appendProperty(V8.getProperty(789));
	    apRegLib.appendProperty(V8.getProperty(790));
	    apRegLib.appendProperty(V8.getProperty(791));
	    apRegLib.appendProperty(V8.getProperty(792));
	    apRegLib.appendProperty(V8.getProperty(793));
	    apRegLib.appendProperty(V8.getProperty(794));
	    apRegLib.appendProperty(V8.getProperty(795));
	    apRegLib.appendProperty(V8.getProperty(796));
	    apRegLib.appendProperty(V8.getProperty(797));
	    apRegLib.appendProperty(V8.getProperty(798));
	    // 803 and 805 to 809 close this block. 804, which only regulation 33 looks up, is skipped.
	    apRegLib.appendProperty(V8.getProperty(803));
	    apRegLib.appendProperty(V8.getProperty(805));
	    apRegLib.appendProperty(V8.getProperty(806));
	    apRegLib.appendProperty(V8.getProperty(807));
	    apRegLib.appendProperty(V8.getProperty(808));
	    apRegLib.appendProperty(V8.getProperty(809));
	    // 846 to 852 run in sequence. 853, which other sets pass inline, is left out, and the list
	    // resumes at 866.
	    apRegLib.appendProperty(V8.getProperty(846));
	    apRegLib.appendProperty(V8.getProperty(847));
	    apRegLib.appendProperty(V8.getProperty(848));
	    apRegLib.appendProperty(V8.getProperty(849));
	    apRegLib.appendProperty(V8.getProperty(850));
	    apRegLib.appendProperty(V8.getProperty(851));
	    apRegLib.appendProperty(V8.getProperty(852));
	    // 866, 869, 873 and 878 to 880 are single lookups or short runs. V8 holds 866 and 873 with
	    // 128, and 878 to 880 with 16.
	    apRegLib.appendProperty(V8.getProperty(866));
	    apRegLib.appendProperty(V8.getProperty(869));
	    apRegLib.appendProperty(V8.getProperty(873));
	    apRegLib.appendProperty(V8.getProperty(878));
	    apRegLib.appendProperty(V8.getProperty(879));
	    apRegLib.appendProperty(V8.getProperty(880));
	    apRegLib.appendProperty(V8.getProperty(883));
	    // 890 and 892 to 895 come next, skipping 891, which only regulation 54 looks up.
	    apRegLib.appendProperty(V8.getProperty(890));
	    apRegLib.appendProperty(V8.getProperty(892));
	    apRegLib.appendProperty(V8.getProperty(893));
	    apRegLib.appendProperty(V8.getProperty(894));
	    apRegLib.appendProperty(V8.getProperty(895));
	    apRegLib.appendProperty(V8.getProperty(898));
	    apRegLib.appendProperty(V8.getProperty(900));
	    apRegLib.appendProperty(V8.getProperty(902));
	    apRegLib.appendProperty(V8.getProperty(904));
	    apRegLib.appendProperty(V8.getProperty(906));
	    apRegLib.appendProperty(V8.getProperty(907));
	    apRegLib.appendProperty(V8.getProperty(908));
	    apRegLib.appendProperty(V8.getProperty(910));
	    apRegLib.appendProperty(V8.getProperty(916));
	    apRegLib.appendProperty(V8.getProperty(919));
	    apRegLib.appendProperty(V8.getProperty(920));
	    apRegLib.appendProperty(V8.getProperty(921));
	    // This entry is not read from V8. Id 923 is added through the two-argument
	    // appendProperty with the literal 32, so whatever the base regulation holds for 923 does
	    // not reach set 16 on this line. It sits between 921, the last id copied before it, and
	    // 935, the next one copied after it.
	    apRegLib.appendProperty(923, 32);
	    // 935 and 942 to 946 follow the inline 923. 936 to 941 are skipped, though other sets look
	    // up 939 and 940.
	    apRegLib.appendProperty(V8.getProperty(935));
	    apRegLib.appendProperty(V8.getProperty(942));
	    apRegLib.appendProperty(V8.getProperty(943));
	    apRegLib.appendProperty(V8.getProperty(944));
	    apRegLib.appendProperty(V8.getProperty(945));
	    apRegLib.appendProperty(V8.getProperty(946));
	    // 967 follows 946 directly, then 976 to 978, 982 to 984 and 989.
	    apRegLib.appendProperty(V8.getProperty(967));
	    apRegLib.appendProperty(V8.getProperty(976));
	    apRegLib.appendProperty(V8.getProperty(977));
	    apRegLib.appendProperty(V8.getProperty(978));
	    apRegLib.appendProperty(V8.getProperty(982));
	    apRegLib.appendProperty(V8.getProperty(983));
	    apRegLib.appendProperty(V8.getProperty(984));
	    apRegLib.appendProperty(V8.getProperty(989));
	    // 992 to 1031 is the last long run, 40 lookups. 1033 and 1036 close the set as they do in
	    // regulations 5, 9 and 11, and 1032 is skipped.
	    apRegLib.appendProperty(V8.getProperty(992));
	    apRegLib.appendProperty(V8.getProperty(993));
	    apRegLib.appendProperty(V8.getProperty(994));
	    apRegLib.appendProperty(V8.getProperty(995));
	    apRegLib.appendProperty(V8.getProperty(996));
	    apRegLib.appendProperty(V8.getProperty(997));
	    apRegLib.appendProperty(V8.getProperty(998));
	    apRegLib.appendProperty(V8.getProperty(999));
	    apRegLib.appendProperty(V8.getProperty(1000));
	    apRegLib.appendProperty(V8.getProperty(1001));
	    apRegLib.appendProperty(V8.getProperty(1002));
	    apRegLib.appendProperty(V8.getProperty(1003));
	    apRegLib.appendProperty(V8.getProperty(1004));
	    apRegLib.appendProperty(V8.getProperty(1005));
	    apRegLib.appendProperty(V8.getProperty(1006));
	    apRegLib.appendProperty(V8.getProperty(1007));
	    apRegLib.appendProperty(V8.getProperty(1008));
	    apRegLib.appendProperty(V8.getProperty(1009));
	    apRegLib.appendProperty(V8.getProperty(1010));
	    apRegLib.appendProperty(V8.getProperty(1011));
	    apRegLib.appendProperty(V8.getProperty(1012));
	    apRegLib.appendProperty(V8.getProperty(1013));
	    apRegLib.appendProperty(V8.getProperty(1014));
	    apRegLib.appendProperty(V8.getProperty(1015));
	    apRegLib.appendProperty(V8.getProperty(1016));
	    apRegLib.appendProperty(V8.getProperty(1017));
	    apRegLib.appendProperty(V8.getProperty(1018));
	    apRegLib.appendProperty(V8.getProperty(1019));
	    apRegLib.appendProperty(V8.getProperty(1020));
	    apRegLib.appendProperty(V8.getProperty(1021));
	    apRegLib.appendProperty(V8.getProperty(1022));
	    apRegLib.appendProperty(V8.getProperty(1023));
	    apRegLib.appendProperty(V8.getProperty(1024));
	    apRegLib.appendProperty(V8.getProperty(1025));
	    apRegLib.appendProperty(V8.getProperty(1026));
	    apRegLib.appendProperty(V8.getProperty(1027));
	    apRegLib.appendProperty(V8.getProperty(1028));
	    apRegLib.appendProperty(V8.getProperty(1029));
	    apRegLib.appendProperty(V8.getProperty(1030));
	    apRegLib.appendProperty(V8.getProperty(1031));
	    apRegLib.appendProperty(V8.getProperty(1033));
	    apRegLib.appendProperty(V8.getProperty(1036));
	
	    profiles.put(16, apRegLib);
	
	}

    /**
     * Regulation 17, 80 entries, with its numbers written in hexadecimal: 0x0020 is 32, 0x0080 is
     * 128 and 0x0011 is 17, the same values other builders write in decimal. Regulation 18 repeats
     * this list entry for entry, and regulation 19 differs from it by three ids.
     */
    private static void buildRegulation17(){
    	CSSRegulationV8 regulation = new CSSRegulationV8(17);
    	// Lookups of 0, 13 and 16 open the set. V8 holds 0 and 16 with 32, and 13 with 128. None
    	// of the three is in regulation 16.
    	regulation.appendProperty(V8.getProperty(0));
    	regulation.appendProperty(V8.getProperty(13));
    	regulation.appendProperty(V8.getProperty(16));
    	regulation.appendProperty(V8.getProperty(314));
    	regulation.appendProperty(V8.getProperty(315));
    	regulation.appendProperty(V8.getProperty(323));
    	regulation.appendProperty(V8.getProperty(324));
    	regulation.appendProperty(V8.getProperty(325));
    	regulation.appendProperty(V8.getProperty(326));
    	regulation.appendProperty(V8.getProperty(327));
    	regulation.appendProperty(V8.getProperty(328));
    	regulation.appendProperty(V8.getProperty(329));
    	regulation.appendProperty(V8.getProperty(332));
    	regulation.appendProperty(V8.getProperty(337));
    	// 343 is held in V8 with 128 and true and appears only in regulations 17, 18, 19 and 24.
    	regulation.appendProperty(V8.getProperty(343));
    	regulation.appendProperty(V8.getProperty(354));
    	regulation.appendProperty(V8.getProperty(375));
    	// The three-argument form adds an id that is not copied from V8, together with a
    	// flag value. The last argument is true in every such call in this class. Each id keeps
    	// the same flag in every builder that has it: for example, 377 is always 0x0020 and 387 is
    	// always 0x0080.
    	regulation.appendProperty(377, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(382));
    	regulation.appendProperty(387, 0x0080, true);
    	regulation.appendProperty(388, 0x0080, true);
    	regulation.appendProperty(389, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(392));
    	regulation.appendProperty(393, 0x0080, true);
    	regulation.appendProperty(394, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(395));
    	regulation.appendProperty(396, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(397));
    	regulation.appendProperty(V8.getProperty(398));
    	regulation.appendProperty(V8.getProperty(399));
    	regulation.appendProperty(400, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(401));
    	regulation.appendProperty(V8.getProperty(402));
    	regulation.appendProperty(V8.getProperty(403));
    	regulation.appendProperty(V8.getProperty(404));
    	regulation.appendProperty(V8.getProperty(405));
    	regulation.appendProperty(V8.getProperty(406));
    	regulation.appendProperty(V8.getProperty(407));
    	regulation.appendProperty(V8.getProperty(408));
    	regulation.appendProperty(V8.getProperty(456));
    	regulation.appendProperty(V8.getProperty(458));
    	regulation.appendProperty(V8.getProperty(460));
    	regulation.appendProperty(V8.getProperty(461));
    	regulation.appendProperty(V8.getProperty(463));
    	regulation.appendProperty(520, 0x0080, true);
    	// 525 is inline with 0x0020 and true, and V8 has no 525. The 526 lookup that follows is a
    	// separate V8 entry, held with 17.
    	regulation.appendProperty(525, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(526));
    	regulation.appendProperty(V8.getProperty(559));
    	regulation.appendProperty(V8.getProperty(563));
    	regulation.appendProperty(V8.getProperty(608));
    	regulation.appendProperty(V8.getProperty(680));
    	regulation.appendProperty(V8.getProperty(681));
    	regulation.appendProperty(V8.getProperty(734));
    	regulation.appendProperty(737, 0x0011, true);
    	regulation.appendProperty(V8.getProperty(762));
    	regulation.appendProperty(V8.getProperty(763));
    	regulation.appendProperty(V8.getProperty(764));
    	regulation.appendProperty(V8.getProperty(765));
    	regulation.appendProperty(V8.getProperty(766));
    	regulation.appendProperty(V8.getProperty(800));
    	regulation.appendProperty(V8.getProperty(802));
    	regulation.appendProperty(853, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(868));
    	regulation.appendProperty(V8.getProperty(882));
    	regulation.appendProperty(V8.getProperty(888));
    	regulation.appendProperty(V8.getProperty(889));
    	regulation.appendProperty(V8.getProperty(922));
    	regulation.appendProperty(923, 0x0020, true);
    	regulation.appendProperty(929, 0x0080, true);
    	regulation.appendProperty(930, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(931));
    	regulation.appendProperty(V8.getProperty(940));
    	regulation.appendProperty(V8.getProperty(966));
    	// 969 and 970 are inline with 0x0080 and true; V8 holds neither. Regulations 33, 47, 66
    	// and 67 pass 969 without the boolean.
    	regulation.appendProperty(969, 0x0080, true);
    	regulation.appendProperty(970, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(974));
    	// 981 is inline with 0x0020 and true in regulations 17, 18 and 19; regulations 24 and 47
    	// pass it with 32 and no boolean. V8 has no 981.
    	regulation.appendProperty(981, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(986));
    	regulation.appendProperty(V8.getProperty(1031));
    	regulation.appendProperty(V8.getProperty(1032));
    	// The put comes last, so an exception from any earlier step, including a
    	// NullPointerException while V8 is null, leaves no entry for 17 rather than a
    	// half-filled set. Hashtable.put replaces any earlier entry for the same key, so calling
    	// this builder again swaps in a new instance. Callers already holding the old instance
    	// keep it.
    	profiles.put(17, regulation);
    }

    private static void buildRegulation18(){
    	// Regulation 18 is an exact duplicate of regulation 17's 80 appends, built under its own
    	// number. The two builders share no code, so if the lists are meant to stay equal, every
    	// edit has to be applied to both.
    	CSSRegulationV8 regulation = new CSSRegulationV8(18);
    	regulation.appendProperty(V8.getProperty(0));
    	regulation.appendProperty(V8.getProperty(13));
    	regulation.appendProperty(V8.getProperty(16));
    	regulation.appendProperty(V8.getProperty(314));
    	regulation.appendProperty(V8.getProperty(315));
    	regulation.appendProperty(V8.getProperty(323));
    	regulation.appendProperty(V8.getProperty(324));
    	regulation.appendProperty(V8.getProperty(325));
    	regulation.appendProperty(V8.getProperty(326));
    	regulation.appendProperty(V8.getProperty(327));
    	regulation.appendProperty(V8.getProperty(328));
    	regulation.appendProperty(V8.getProperty(329));
    	regulation.appendProperty(V8.getProperty(332));
    	regulation.appendProperty(V8.getProperty(337));
    	regulation.appendProperty(V8.getProperty(343));
    	regulation.appendProperty(V8.getProperty(354));
    	regulation.appendProperty(V8.getProperty(375));
    	regulation.appendProperty(377, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(382));
    	regulation.appendProperty(387, 0x0080, true);
    	regulation.appendProperty(388, 0x0080, true);
    	regulation.appendProperty(389, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(392));
    	regulation.appendProperty(393, 0x0080, true);
    	regulation.appendProperty(394, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(395));
    	regulation.appendProperty(396, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(397));
    	regulation.appendProperty(V8.getProperty(398));
    	regulation.appendProperty(V8.getProperty(399));
    	regulation.appendProperty(400, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(401));
    	regulation.appendProperty(V8.getProperty(402));
    	regulation.appendProperty(V8.getProperty(403));
    	regulation.appendProperty(V8.getProperty(404));
    	regulation.appendProperty(V8.getProperty(405));
    	regulation.appendProperty(V8.getProperty(406));
    	regulation.appendProperty(V8.getProperty(407));
    	regulation.appendProperty(V8.getProperty(408));
    	regulation.appendProperty(V8.getProperty(456));
    	regulation.appendProperty(V8.getProperty(458));
    	regulation.appendProperty(V8.getProperty(460));
    	regulation.appendProperty(V8.getProperty(461));
    	regulation.appendProperty(V8.getProperty(463));
    	regulation.appendProperty(520, 0x0080, true);
    	regulation.appendProperty(525, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(526));
    	regulation.appendProperty(V8.getProperty(559));
    	regulation.appendProperty(V8.getProperty(563));
    	regulation.appendProperty(V8.getProperty(608));
    	regulation.appendProperty(V8.getProperty(680));
    	regulation.appendProperty(V8.getProperty(681));
    	regulation.appendProperty(V8.getProperty(734));
    	regulation.appendProperty(737, 0x0011, true);
    	regulation.appendProperty(V8.getProperty(762));
    	regulation.appendProperty(V8.getProperty(763));
    	regulation.appendProperty(V8.getProperty(764));
    	regulation.appendProperty(V8.getProperty(765));
    	regulation.appendProperty(V8.getProperty(766));
    	regulation.appendProperty(V8.getProperty(800));
    	regulation.appendProperty(V8.getProperty(802));
    	regulation.appendProperty(853, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(868));
    	regulation.appendProperty(V8.getProperty(882));
    	regulation.appendProperty(V8.getProperty(888));
    	regulation.appendProperty(V8.getProperty(889));
    	regulation.appendProperty(V8.getProperty(922));
    	regulation.appendProperty(923, 0x0020, true);
    	regulation.appendProperty(929, 0x0080, true);
    	regulation.appendProperty(930, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(931));
    	regulation.appendProperty(V8.getProperty(940));
    	regulation.appendProperty(V8.getProperty(966));
    	regulation.appendProperty(969, 0x0080, true);
    	regulation.appendProperty(970, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(974));
    	regulation.appendProperty(981, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(986));
    	regulation.appendProperty(V8.getProperty(1031));
    	regulation.appendProperty(V8.getProperty(1032));
    	profiles.put(18, regulation);
    }

    private static void buildRegulation19(){
    	// Regulation 19 is regulation 17 with three changes. A lookup of 391 is added after 389,
    	// 526 is dropped and 603 added after 563, and 1031 is left out at the end.
    	CSSRegulationV8 regulation = new CSSRegulationV8(19);
    	regulation.appendProperty(V8.getProperty(0));
    	regulation.appendProperty(V8.getProperty(13));
    	regulation.appendProperty(V8.getProperty(16));
    	regulation.appendProperty(V8.getProperty(314));
    	regulation.appendProperty(V8.getProperty(315));
    	regulation.appendProperty(V8.getProperty(323));
    	regulation.appendProperty(V8.getProperty(324));
    	regulation.appendProperty(V8.getProperty(325));
    	regulation.appendProperty(V8.getProperty(326));
    	regulation.appendProperty(V8.getProperty(327));
    	regulation.appendProperty(V8.getProperty(328));
    	regulation.appendProperty(V8.getProperty(329));
    	regulation.appendProperty(V8.getProperty(332));
    	regulation.appendProperty(V8.getProperty(337));
    	regulation.appendProperty(V8.getProperty(343));
    	regulation.appendProperty(V8.getProperty(354));
    	regulation.appendProperty(V8.getProperty(375));
    	regulation.appendProperty(377, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(382));
    	regulation.appendProperty(387, 0x0080, true);
    	regulation.appendProperty(388, 0x0080, true);
    	regulation.appendProperty(389, 0x0080, true);
    	// 391 is looked up only by this set. V8 appended it with 128 and true as its second entry.
    	regulation.appendProperty(V8.getProperty(391));
    	regulation.appendProperty(V8.getProperty(392));
    	regulation.appendProperty(393, 0x0080, true);
    	regulation.appendProperty(394, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(395));
    	regulation.appendProperty(396, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(397));
    	regulation.appendProperty(V8.getProperty(398));
    	regulation.appendProperty(V8.getProperty(399));
    	regulation.appendProperty(400, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(401));
    	regulation.appendProperty(V8.getProperty(402));
    	regulation.appendProperty(V8.getProperty(403));
    	regulation.appendProperty(V8.getProperty(404));
    	regulation.appendProperty(V8.getProperty(405));
    	regulation.appendProperty(V8.getProperty(406));
    	regulation.appendProperty(V8.getProperty(407));
    	regulation.appendProperty(V8.getProperty(408));
    	regulation.appendProperty(V8.getProperty(456));
    	regulation.appendProperty(V8.getProperty(458));
    	regulation.appendProperty(V8.getProperty(460));
    	regulation.appendProperty(V8.getProperty(461));
    	regulation.appendProperty(V8.getProperty(463));
    	regulation.appendProperty(520, 0x0080, true);
    	regulation.appendProperty(525, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(559));
    	regulation.appendProperty(V8.getProperty(563));
    	// 603 is looked up only here; V8 holds it with 128 and true. It stands roughly where
    	// regulation 17 has 526, but the two ids are unrelated entries.
    	regulation.appendProperty(V8.getProperty(603));
    	regulation.appendProperty(V8.getProperty(608));
    	regulation.appendProperty(V8.getProperty(680));
    	regulation.appendProperty(V8.getProperty(681));
    	regulation.appendProperty(V8.getProperty(734));
    	regulation.appendProperty(737, 0x0011, true);
    	regulation.appendProperty(V8.getProperty(762));
    	regulation.appendProperty(V8.getProperty(763));
    	regulation.appendProperty(V8.getProperty(764));
    	regulation.appendProperty(V8.getProperty(765));
    	regulation.appendProperty(V8.getProperty(766));
    	regulation.appendProperty(V8.getProperty(800));
    	regulation.appendProperty(V8.getProperty(802));
    	regulation.appendProperty(853, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(868));
    	regulation.appendProperty(V8.getProperty(882));
    	regulation.appendProperty(V8.getProperty(888));
    	regulation.appendProperty(V8.getProperty(889));
    	regulation.appendProperty(V8.getProperty(922));
    	regulation.appendProperty(923, 0x0020, true);
    	regulation.appendProperty(929, 0x0080, true);
    	regulation.appendProperty(930, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(931));
    	regulation.appendProperty(V8.getProperty(940));
    	regulation.appendProperty(V8.getProperty(966));
    	regulation.appendProperty(969, 0x0080, true);
    	regulation.appendProperty(970, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(974));
    	regulation.appendProperty(981, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(986));
    	regulation.appendProperty(V8.getProperty(1032));
    	profiles.put(19, regulation);
    }

    private static void buildRegulation20(){
    	// Regulation 20, 77 entries. Regulation 23 has the same ids with the same values written
    	// in decimal, and 21 is this list without the 926 lookup. Compared with regulation 17, it
    	// drops 13, 343, 375, 382, 463, 526, 931, 981 and 1031, and it adds 321, 416, 602, 913,
    	// 926 and 939.
    	CSSRegulationV8 regulation = new CSSRegulationV8(20);
    	regulation.appendProperty(V8.getProperty(0));
    	regulation.appendProperty(V8.getProperty(16));
    	regulation.appendProperty(V8.getProperty(314));
    	regulation.appendProperty(V8.getProperty(315));
    	// 321 is inline with 0x0020 and true. V8 has no 321, and the id appears only in
    	// regulations 20, 21, 23, 66 and 67.
    	regulation.appendProperty(321, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(323));
    	regulation.appendProperty(V8.getProperty(324));
    	regulation.appendProperty(V8.getProperty(325));
    	regulation.appendProperty(V8.getProperty(326));
    	regulation.appendProperty(V8.getProperty(327));
    	regulation.appendProperty(V8.getProperty(328));
    	regulation.appendProperty(V8.getProperty(329));
    	regulation.appendProperty(V8.getProperty(332));
    	regulation.appendProperty(V8.getProperty(337));
    	regulation.appendProperty(V8.getProperty(354));
    	regulation.appendProperty(377, 0x0020, true);
    	regulation.appendProperty(387, 0x0080, true);
    	regulation.appendProperty(388, 0x0080, true);
    	regulation.appendProperty(389, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(392));
    	regulation.appendProperty(393, 0x0080, true);
    	regulation.appendProperty(394, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(395));
    	regulation.appendProperty(396, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(397));
    	regulation.appendProperty(V8.getProperty(398));
    	regulation.appendProperty(V8.getProperty(399));
    	regulation.appendProperty(400, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(401));
    	regulation.appendProperty(V8.getProperty(402));
    	regulation.appendProperty(V8.getProperty(403));
    	regulation.appendProperty(V8.getProperty(404));
    	regulation.appendProperty(V8.getProperty(405));
    	regulation.appendProperty(V8.getProperty(406));
    	regulation.appendProperty(V8.getProperty(407));
    	regulation.appendProperty(V8.getProperty(408));
    	// 416 is inline with 0x0080 and true. V8 has no 416, and the id appears only in
    	// regulations 20, 21, 23, 66 and 67, the same sets that carry 321 and 913.
    	regulation.appendProperty(416, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(456));
    	regulation.appendProperty(V8.getProperty(458));
    	regulation.appendProperty(V8.getProperty(460));
    	regulation.appendProperty(V8.getProperty(461));
    	regulation.appendProperty(520, 0x0080, true);
    	regulation.appendProperty(525, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(559));
    	regulation.appendProperty(V8.getProperty(563));
    	regulation.appendProperty(V8.getProperty(602));
    	regulation.appendProperty(V8.getProperty(608));
    	regulation.appendProperty(V8.getProperty(680));
    	regulation.appendProperty(V8.getProperty(681));
    	regulation.appendProperty(V8.getProperty(734));
    	regulation.appendProperty(737, 0x0011, true);
    	regulation.appendProperty(V8.getProperty(762));
    	regulation.appendProperty(V8.getProperty(763));
    	regulation.appendProperty(V8.getProperty(764));
    	regulation.appendProperty(V8.getProperty(765));
    	regulation.appendProperty(V8.getProperty(766));
    	regulation.appendProperty(V8.getProperty(800));
    	regulation.appendProperty(V8.getProperty(802));
    	regulation.appendProperty(853, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(868));
    	regulation.appendProperty(V8.getProperty(882));
    	regulation.appendProperty(V8.getProperty(888));
    	regulation.appendProperty(V8.getProperty(889));
    	// 913 is inline with 0x0080 and true. V8 holds 912 but not 913.
    	regulation.appendProperty(913, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(922));
    	regulation.appendProperty(923, 0x0020, true);
    	// 926 is held in V8 with 128 and true. It is the one entry regulation 21 does not repeat.
    	regulation.appendProperty(V8.getProperty(926));
    	regulation.appendProperty(929, 0x0080, true);
    	regulation.appendProperty(930, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(939));
    	regulation.appendProperty(V8.getProperty(940));
    	regulation.appendProperty(V8.getProperty(966));
    	regulation.appendProperty(969, 0x0080, true);
    	regulation.appendProperty(970, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(974));
    	regulation.appendProperty(V8.getProperty(986));
    	regulation.appendProperty(V8.getProperty(1032));
    	profiles.put(20, regulation);
    }

    private static void buildRegulation21(){
    	// Regulation 21, 76 entries: regulation 20 minus the 926 lookup. The two lists are
    	// separate blocks of calls, so keeping them aligned means editing both.
    	CSSRegulationV8 regulation = new CSSRegulationV8(21);
    	regulation.appendProperty(V8.getProperty(0));
    	regulation.appendProperty(V8.getProperty(16));
    	regulation.appendProperty(V8.getProperty(314));
    	regulation.appendProperty(V8.getProperty(315));
    	regulation.appendProperty(321, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(323));
    	regulation.appendProperty(V8.getProperty(324));
    	regulation.appendProperty(V8.getProperty(325));
    	regulation.appendProperty(V8.getProperty(326));
    	regulation.appendProperty(V8.getProperty(327));
    	regulation.appendProperty(V8.getProperty(328));
    	regulation.appendProperty(V8.getProperty(329));
    	regulation.appendProperty(V8.getProperty(332));
    	regulation.appendProperty(V8.getProperty(337));
    	regulation.appendProperty(V8.getProperty(354));
    	regulation.appendProperty(377, 0x0020, true);
    	regulation.appendProperty(387, 0x0080, true);
    	regulation.appendProperty(388, 0x0080, true);
    	regulation.appendProperty(389, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(392));
    	regulation.appendProperty(393, 0x0080, true);
    	regulation.appendProperty(394, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(395));
    	regulation.appendProperty(396, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(397));
    	regulation.appendProperty(V8.getProperty(398));
    	regulation.appendProperty(V8.getProperty(399));
    	regulation.appendProperty(400, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(401));
    	regulation.appendProperty(V8.getProperty(402));
    	regulation.appendProperty(V8.getProperty(403));
    	regulation.appendProperty(V8.getProperty(404));
    	regulation.appendProperty(V8.getProperty(405));
    	regulation.appendProperty(V8.getProperty(406));
    	regulation.appendProperty(V8.getProperty(407));
    	regulation.appendProperty(V8.getProperty(408));
    	regulation.appendProperty(416, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(456));
    	regulation.appendProperty(V8.getProperty(458));
    	regulation.appendProperty(V8.getProperty(460));
    	regulation.appendProperty(V8.getProperty(461));
    	regulation.appendProperty(520, 0x0080, true);
    	regulation.appendProperty(525, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(559));
    	regulation.appendProperty(V8.getProperty(563));
    	regulation.appendProperty(V8.getProperty(602));
    	regulation.appendProperty(V8.getProperty(608));
    	regulation.appendProperty(V8.getProperty(680));
    	regulation.appendProperty(V8.getProperty(681));
    	regulation.appendProperty(V8.getProperty(734));
    	regulation.appendProperty(737, 0x0011, true);
    	regulation.appendProperty(V8.getProperty(762));
    	regulation.appendProperty(V8.getProperty(763));
    	regulation.appendProperty(V8.getProperty(764));
    	regulation.appendProperty(V8.getProperty(765));
    	regulation.appendProperty(V8.getProperty(766));
    	regulation.appendProperty(V8.getProperty(800));
    	regulation.appendProperty(V8.getProperty(802));
    	regulation.appendProperty(853, 0x0020, true);
    	regulation.appendProperty(V8.getProperty(868));
    	regulation.appendProperty(V8.getProperty(882));
    	regulation.appendProperty(V8.getProperty(888));
    	regulation.appendProperty(V8.getProperty(889));
    	regulation.appendProperty(913, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(922));
    	regulation.appendProperty(923, 0x0020, true);
    	regulation.appendProperty(929, 0x0080, true);
    	regulation.appendProperty(930, 0x0080, true);
    	// 939 and 940 are looked up together. V8 maps 940 to horizontalalignment and holds 939
    	// with 32.
    	regulation.appendProperty(V8.getProperty(939));
    	regulation.appendProperty(V8.getProperty(940));
    	regulation.appendProperty(V8.getProperty(966));
    	regulation.appendProperty(969, 0x0080, true);
    	regulation.appendProperty(970, 0x0080, true);
    	regulation.appendProperty(V8.getProperty(974));
    	regulation.appendProperty(V8.getProperty(986));
    	regulation.appendProperty(V8.getProperty(1032));
    	profiles.put(21, regulation);
    }

	private static void buildProperties22() {
		// Regulation 22, 62 entries, with many single-use lookups. 4, 15, 322, 339, 345, 357, 373,
		// 374, 385, 523 and 561 appear in no other builder, in addition to the later ids noted
		// below.
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(22);
		cssRegulationV8.appendProperty(V8.getProperty(4));
		cssRegulationV8.appendProperty(5,32,true);
		cssRegulationV8.appendProperty(V8.getProperty(15));
		cssRegulationV8.appendProperty(V8.getProperty(314));
		cssRegulationV8.appendProperty(V8.getProperty(315));
		// 322 is held in V8 with 17 and true. 874, the other V8 entry with 17 and true, is looked
		// up only by regulation 5.
		cssRegulationV8.appendProperty(V8.getProperty(322));
		cssRegulationV8.appendProperty(V8.getProperty(324));
		cssRegulationV8.appendProperty(V8.getProperty(325));
		cssRegulationV8.appendProperty(V8.getProperty(326));
		cssRegulationV8.appendProperty(V8.getProperty(327));
		cssRegulationV8.appendProperty(V8.getProperty(328));
		cssRegulationV8.appendProperty(V8.getProperty(329));
		cssRegulationV8.appendProperty(V8.getProperty(339));
		cssRegulationV8.appendProperty(341,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(345));
		// 348 to 350 are shared with regulation 62. V8 holds them with 17, 128 and 17.
		cssRegulationV8.appendProperty(V8.getProperty(348));
		cssRegulationV8.appendProperty(V8.getProperty(349));
		cssRegulationV8.appendProperty(V8.getProperty(350));
		cssRegulationV8.appendProperty(355,16,true);
		cssRegulationV8.appendProperty(V8.getProperty(357));
		cssRegulationV8.appendProperty(V8.getProperty(373));
		cssRegulationV8.appendProperty(V8.getProperty(374));
		cssRegulationV8.appendProperty(V8.getProperty(385));
		cssRegulationV8.appendProperty(V8.getProperty(392));
		cssRegulationV8.appendProperty(393,128,true);
		cssRegulationV8.appendProperty(394,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(395));
		cssRegulationV8.appendProperty(396,128);
		cssRegulationV8.appendProperty(V8.getProperty(397));
		cssRegulationV8.appendProperty(V8.getProperty(398));
		cssRegulationV8.appendProperty(V8.getProperty(399));
		cssRegulationV8.appendProperty(400,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(401));
		cssRegulationV8.appendProperty(V8.getProperty(403));
		cssRegulationV8.appendProperty(V8.getProperty(405));
		cssRegulationV8.appendProperty(V8.getProperty(406));
		cssRegulationV8.appendProperty(V8.getProperty(523));
		cssRegulationV8.appendProperty(V8.getProperty(561));
		cssRegulationV8.appendProperty(V8.getProperty(602));
		// 605, 607, 610 and 611 are looked up only here. V8 holds 605 and 607 with 128 and true,
		// and 610 and 611 with 16 and true.
		cssRegulationV8.appendProperty(V8.getProperty(605));
		cssRegulationV8.appendProperty(V8.getProperty(607));
		cssRegulationV8.appendProperty(V8.getProperty(610));
		cssRegulationV8.appendProperty(V8.getProperty(611));
		cssRegulationV8.appendProperty(V8.getProperty(680));
		cssRegulationV8.appendProperty(V8.getProperty(762));
		cssRegulationV8.appendProperty(V8.getProperty(844));
		cssRegulationV8.appendProperty(853,32,true);
		// 857, 863, 877, 928 and 934 each appear in no other builder, and V8 holds each of them
		// with 128 and true.
		cssRegulationV8.appendProperty(V8.getProperty(857));
		cssRegulationV8.appendProperty(V8.getProperty(863));
		cssRegulationV8.appendProperty(875,16,true);
		cssRegulationV8.appendProperty(V8.getProperty(877));
		cssRegulationV8.appendProperty(923,32,true);
		// 925 is inline with 32 and true. V8 has no 925, and regulation 62 passes the same id
		// without the boolean.
		cssRegulationV8.appendProperty(925,32,true);
		cssRegulationV8.appendProperty(V8.getProperty(928));
		cssRegulationV8.appendProperty(929,128,true);
		cssRegulationV8.appendProperty(930,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(932));
		cssRegulationV8.appendProperty(V8.getProperty(934));
		cssRegulationV8.appendProperty(960,128,true);
		// 988 is looked up only here; V8 holds it with 17.
		cssRegulationV8.appendProperty(V8.getProperty(988));
		cssRegulationV8.appendProperty(V8.getProperty(1033));
		cssRegulationV8.appendProperty(V8.getProperty(1036));
		profiles.put(22,cssRegulationV8);
	}

	private static void buildProperties23() {
		// Regulation 23 holds the same 77 ids as regulation 20, with the same values written in
		// decimal: 32, 128 and 17 where regulation 20 writes 0x0020, 0x0080 and 0x0011. Every
		// inline call passes true in both sets.
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(23);
		cssRegulationV8.appendProperty(V8.getProperty(0));
		cssRegulationV8.appendProperty(V8.getProperty(16));
		cssRegulationV8.appendProperty(V8.getProperty(314));
		cssRegulationV8.appendProperty(V8.getProperty(315));
		cssRegulationV8.appendProperty(321,32,true);
		cssRegulationV8.appendProperty(V8.getProperty(323));
		cssRegulationV8.appendProperty(V8.getProperty(324));
		cssRegulationV8.appendProperty(V8.getProperty(325));
		cssRegulationV8.appendProperty(V8.getProperty(326));
		cssRegulationV8.appendProperty(V8.getProperty(327));
		cssRegulationV8.appendProperty(V8.getProperty(328));
		cssRegulationV8.appendProperty(V8.getProperty(329));
		cssRegulationV8.appendProperty(V8.getProperty(332));
		cssRegulationV8.appendProperty(V8.getProperty(337));
		cssRegulationV8.appendProperty(V8.getProperty(354));
		cssRegulationV8.appendProperty(377,32,true);
		cssRegulationV8.appendProperty(387,128,true);
		cssRegulationV8.appendProperty(388,128,true);
		cssRegulationV8.appendProperty(389,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(392));
		cssRegulationV8.appendProperty(393,128,true);
		cssRegulationV8.appendProperty(394,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(395));
		cssRegulationV8.appendProperty(396,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(397));
		cssRegulationV8.appendProperty(V8.getProperty(398));
		cssRegulationV8.appendProperty(V8.getProperty(399));
		cssRegulationV8.appendProperty(400,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(401));
		cssRegulationV8.appendProperty(V8.getProperty(402));
		cssRegulationV8.appendProperty(V8.getProperty(403));
		cssRegulationV8.appendProperty(V8.getProperty(404));
		cssRegulationV8.appendProperty(V8.getProperty(405));
		cssRegulationV8.appendProperty(V8.getProperty(406));
		cssRegulationV8.appendProperty(V8.getProperty(407));
		cssRegulationV8.appendProperty(V8.getProperty(408));
		cssRegulationV8.appendProperty(416,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(456));
		cssRegulationV8.appendProperty(V8.getProperty(458));
		cssRegulationV8.appendProperty(V8.getProperty(460));
		cssRegulationV8.appendProperty(V8.getProperty(461));
		cssRegulationV8.appendProperty(520,128,true);
		cssRegulationV8.appendProperty(525,32,true);
		cssRegulationV8.appendProperty(V8.getProperty(559));
		cssRegulationV8.appendProperty(V8.getProperty(563));
		cssRegulationV8.appendProperty(V8.getProperty(602));
		cssRegulationV8.appendProperty(V8.getProperty(608));
		cssRegulationV8.appendProperty(V8.getProperty(680));
		cssRegulationV8.appendProperty(V8.getProperty(681));
		cssRegulationV8.appendProperty(V8.getProperty(734));
		// 737 with 17 and true here corresponds to 737 with 0x0011 and true in regulation 20.
		cssRegulationV8.appendProperty(737,17,true);
		cssRegulationV8.appendProperty(V8.getProperty(762));
		cssRegulationV8.appendProperty(V8.getProperty(763));
		cssRegulationV8.appendProperty(V8.getProperty(764));
		cssRegulationV8.appendProperty(V8.getProperty(765));
		cssRegulationV8.appendProperty(V8.getProperty(766));
		cssRegulationV8.appendProperty(V8.getProperty(800));
		cssRegulationV8.appendProperty(V8.getProperty(802));
		cssRegulationV8.appendProperty(853,32,true);
		cssRegulationV8.appendProperty(V8.getProperty(868));
		cssRegulationV8.appendProperty(V8.getProperty(882));
		cssRegulationV8.appendProperty(V8.getProperty(888));
		cssRegulationV8.appendProperty(V8.getProperty(889));
		cssRegulationV8.appendProperty(913,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(922));
		cssRegulationV8.appendProperty(923,32,true);
		cssRegulationV8.appendProperty(V8.getProperty(926));
		cssRegulationV8.appendProperty(929,128,true);
		cssRegulationV8.appendProperty(930,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(939));
		cssRegulationV8.appendProperty(V8.getProperty(940));
		cssRegulationV8.appendProperty(V8.getProperty(966));
		cssRegulationV8.appendProperty(969,128,true);
		cssRegulationV8.appendProperty(970,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(974));
		cssRegulationV8.appendProperty(V8.getProperty(986));
		cssRegulationV8.appendProperty(V8.getProperty(1032));
		profiles.put(23,cssRegulationV8);
	}

	private static void buildProperties24() {
		// Regulation 24, 78 entries. Regulation 47 has nearly the same list: it leaves out 343,
		// 408 and 734 and passes 5, 960, 969 and 970 without the boolean. Regulation 53 is also
		// close, lacking 343, 375, 931 and 981 and adding 411.
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(24);
		cssRegulationV8.appendProperty(5,32,true);
		cssRegulationV8.appendProperty(V8.getProperty(13));
		cssRegulationV8.appendProperty(V8.getProperty(314));
		cssRegulationV8.appendProperty(V8.getProperty(315));
		cssRegulationV8.appendProperty(V8.getProperty(323));
		cssRegulationV8.appendProperty(V8.getProperty(324));
		cssRegulationV8.appendProperty(V8.getProperty(325));
		cssRegulationV8.appendProperty(V8.getProperty(326));
		cssRegulationV8.appendProperty(V8.getProperty(327));
		cssRegulationV8.appendProperty(V8.getProperty(328));
		cssRegulationV8.appendProperty(V8.getProperty(329));
		cssRegulationV8.appendProperty(V8.getProperty(332));
		cssRegulationV8.appendProperty(V8.getProperty(337));
		cssRegulationV8.appendProperty(V8.getProperty(343));
		cssRegulationV8.appendProperty(V8.getProperty(354));
		cssRegulationV8.appendProperty(355,16,true);
		cssRegulationV8.appendProperty(V8.getProperty(375));
		cssRegulationV8.appendProperty(377,32,true);
		cssRegulationV8.appendProperty(V8.getProperty(382));
		cssRegulationV8.appendProperty(387,128,true);
		cssRegulationV8.appendProperty(388,128,true);
		cssRegulationV8.appendProperty(389,128,true);
		// 393, 394, 396 and 400 follow one another inline, with no V8 lookups of 392, 395 or 397
		// to 399 between them. Regulations 47 and 53 have the same gap.
		cssRegulationV8.appendProperty(393,128,true);
		cssRegulationV8.appendProperty(394,128,true);
		cssRegulationV8.appendProperty(396,128,true);
		cssRegulationV8.appendProperty(400,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(402));
		cssRegulationV8.appendProperty(V8.getProperty(403));
		cssRegulationV8.appendProperty(V8.getProperty(404));
		cssRegulationV8.appendProperty(V8.getProperty(405));
		cssRegulationV8.appendProperty(V8.getProperty(406));
		cssRegulationV8.appendProperty(V8.getProperty(407));
		cssRegulationV8.appendProperty(V8.getProperty(408));
		cssRegulationV8.appendProperty(V8.getProperty(456));
		cssRegulationV8.appendProperty(V8.getProperty(458));
		cssRegulationV8.appendProperty(V8.getProperty(460));
		cssRegulationV8.appendProperty(V8.getProperty(461));
		cssRegulationV8.appendProperty(V8.getProperty(463));
		cssRegulationV8.appendProperty(520,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(526));
		cssRegulationV8.appendProperty(V8.getProperty(559));
		cssRegulationV8.appendProperty(V8.getProperty(563));
		cssRegulationV8.appendProperty(V8.getProperty(602));
		cssRegulationV8.appendProperty(V8.getProperty(608));
		cssRegulationV8.appendProperty(V8.getProperty(680));
		cssRegulationV8.appendProperty(V8.getProperty(681));
		cssRegulationV8.appendProperty(V8.getProperty(734));
		cssRegulationV8.appendProperty(737,17,true);
		cssRegulationV8.appendProperty(V8.getProperty(762));
		cssRegulationV8.appendProperty(V8.getProperty(763));
		cssRegulationV8.appendProperty(V8.getProperty(764));
		cssRegulationV8.appendProperty(V8.getProperty(765));
		cssRegulationV8.appendProperty(V8.getProperty(766));
		cssRegulationV8.appendProperty(V8.getProperty(800));
		cssRegulationV8.appendProperty(V8.getProperty(802));
		cssRegulationV8.appendProperty(V8.getProperty(844));
		cssRegulationV8.appendProperty(853,32,true);
		cssRegulationV8.appendProperty(V8.getProperty(868));
		cssRegulationV8.appendProperty(875,16,true);
		cssRegulationV8.appendProperty(V8.getProperty(888));
		cssRegulationV8.appendProperty(V8.getProperty(889));
		cssRegulationV8.appendProperty(V8.getProperty(922));
		cssRegulationV8.appendProperty(923,32,true);
		cssRegulationV8.appendProperty(929,128,true);
		cssRegulationV8.appendProperty(930,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(931));
		cssRegulationV8.appendProperty(V8.getProperty(940));
		cssRegulationV8.appendProperty(960,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(966));
		cssRegulationV8.appendProperty(969,128,true);
		cssRegulationV8.appendProperty(970,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(974));
		// 981 is the one inline entry in this set without the boolean; every other inline call
		// here passes true.
		cssRegulationV8.appendProperty(981,32);
		cssRegulationV8.appendProperty(V8.getProperty(986));
		cssRegulationV8.appendProperty(V8.getProperty(1031));
		cssRegulationV8.appendProperty(V8.getProperty(1032));
		cssRegulationV8.appendProperty(V8.getProperty(1033));
		cssRegulationV8.appendProperty(V8.getProperty(1036));
		profiles.put(24,cssRegulationV8);
	}

	private static void buildProperties25() {
		// Regulation 25, 40 entries, with the same ids in the same order as regulation 46. Their
		// inline flags differ: this set passes true for 342, 855, 947 and 973 and not for 415, and
		// regulation 46 does the opposite on each of those five.
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(25);
		cssRegulationV8.appendProperty(V8.getProperty(314));
		cssRegulationV8.appendProperty(V8.getProperty(315));
		cssRegulationV8.appendProperty(V8.getProperty(324));
		cssRegulationV8.appendProperty(V8.getProperty(325));
		cssRegulationV8.appendProperty(V8.getProperty(326));
		cssRegulationV8.appendProperty(V8.getProperty(327));
		cssRegulationV8.appendProperty(V8.getProperty(328));
		cssRegulationV8.appendProperty(V8.getProperty(329));
		cssRegulationV8.appendProperty(V8.getProperty(332));
		cssRegulationV8.appendProperty(V8.getProperty(337));
		// 342 is inline with 128 and true. V8 has no 342, and only regulations 25 and 46 include
		// it.
		cssRegulationV8.appendProperty(342,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(344));
		cssRegulationV8.appendProperty(V8.getProperty(372));
		cssRegulationV8.appendProperty(393,128,true);
		cssRegulationV8.appendProperty(394,128,true);
		cssRegulationV8.appendProperty(400,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(403));
		cssRegulationV8.appendProperty(V8.getProperty(405));
		cssRegulationV8.appendProperty(V8.getProperty(406));
		cssRegulationV8.appendProperty(415,128);
		cssRegulationV8.appendProperty(V8.getProperty(526));
		cssRegulationV8.appendProperty(V8.getProperty(602));
		// 609 is held in V8 with 16 and true and is looked up by regulations 25, 46 and 57.
		cssRegulationV8.appendProperty(V8.getProperty(609));
		cssRegulationV8.appendProperty(V8.getProperty(613));
		cssRegulationV8.appendProperty(V8.getProperty(680));
		cssRegulationV8.appendProperty(V8.getProperty(681));
		cssRegulationV8.appendProperty(V8.getProperty(759));
		cssRegulationV8.appendProperty(V8.getProperty(762));
		cssRegulationV8.appendProperty(853,32,true);
		cssRegulationV8.appendProperty(855,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(868));
		cssRegulationV8.appendProperty(V8.getProperty(897));
		cssRegulationV8.appendProperty(923,32,true);
		cssRegulationV8.appendProperty(V8.getProperty(927));
		cssRegulationV8.appendProperty(929,128,true);
		cssRegulationV8.appendProperty(930,128,true);
		// 947 is inline with 128 and true. V8 holds 946 and 948 but not 947.
		cssRegulationV8.appendProperty(947,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(966));
		cssRegulationV8.appendProperty(973,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(1031));
		profiles.put(25,cssRegulationV8);
	}

	private static void buildProperties26() {
		// Regulation 26, 56 entries. It shares inline 606 and the 949 to 955 lookups with
		// regulation 48, but ends that run with 956 and 958 where regulation 48 has 957 and 958.
		// Its first 23 ids also match regulation 39's.
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(26);
		cssRegulationV8.appendProperty(V8.getProperty(314));
		cssRegulationV8.appendProperty(V8.getProperty(315));
		cssRegulationV8.appendProperty(V8.getProperty(323));
		cssRegulationV8.appendProperty(V8.getProperty(324));
		cssRegulationV8.appendProperty(V8.getProperty(325));
		cssRegulationV8.appendProperty(V8.getProperty(326));
		cssRegulationV8.appendProperty(V8.getProperty(327));
		cssRegulationV8.appendProperty(V8.getProperty(328));
		cssRegulationV8.appendProperty(V8.getProperty(329));
		cssRegulationV8.appendProperty(V8.getProperty(332));
		cssRegulationV8.appendProperty(V8.getProperty(337));
		cssRegulationV8.appendProperty(V8.getProperty(354));
		cssRegulationV8.appendProperty(355,16,true);
		cssRegulationV8.appendProperty(V8.getProperty(392));
		cssRegulationV8.appendProperty(393,128,true);
		cssRegulationV8.appendProperty(394,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(395));
		cssRegulationV8.appendProperty(396,128);
		cssRegulationV8.appendProperty(V8.getProperty(397));
		cssRegulationV8.appendProperty(V8.getProperty(398));
		cssRegulationV8.appendProperty(V8.getProperty(399));
		cssRegulationV8.appendProperty(400,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(401));
		cssRegulationV8.appendProperty(V8.getProperty(403));
		cssRegulationV8.appendProperty(V8.getProperty(405));
		cssRegulationV8.appendProperty(V8.getProperty(406));
		cssRegulationV8.appendProperty(V8.getProperty(408));
		cssRegulationV8.appendProperty(V8.getProperty(456));
		cssRegulationV8.appendProperty(V8.getProperty(458));
		cssRegulationV8.appendProperty(V8.getProperty(460));
		cssRegulationV8.appendProperty(V8.getProperty(461));
		cssRegulationV8.appendProperty(V8.getProperty(463));
		cssRegulationV8.appendProperty(V8.getProperty(526));
		cssRegulationV8.appendProperty(V8.getProperty(602));
		// 606 is inline with 128 and true. V8 has no 606, and regulation 48 passes it without the
		// boolean.
		cssRegulationV8.appendProperty(606,128,true);
		cssRegulationV8.appendProperty(V8.getProperty(608));
		cssRegulationV8.appendProperty(V8.getProperty(680));
		cssRegulationV8.appendProperty(V8.getProperty(681));
		cssRegulationV8.appendProperty(V8.getProperty(844));
		cssRegulationV8.appendProperty(V8.getProperty(868));
		cssRegulationV8.appendProperty(875,16,true);
		cssRegulationV8.appendProperty(923,32,true);
		// 949 to 956 are looked up in a row, then 958. 957 is skipped here and appears only in
		// regulation 48.
		cssRegulationV8.appendProperty(V8.getProperty(949));
		cssRegulationV8.appendProperty(V8.getProperty(950));
		cssRegulationV8.appendProperty(V8.getProperty(951));
		cssRegulationV8.appendProperty(V8.getProperty(952));
		cssRegulationV8.appendProperty(V8.getProperty(953));
		cssRegulationV8.appendProperty(V8.getProperty(954));
		cssRegulationV8.appendProperty(V8.getProperty(955));
		cssRegulationV8.appendProperty(V8.getProperty(956));
		cssRegulationV8.appendProperty(V8.getProperty(958));
		cssRegulationV8.appendProperty(V8.getProperty(966));
		cssRegulationV8.appendProperty(V8.getProperty(974));
		cssRegulationV8.appendProperty(V8.getProperty(1031));
		cssRegulationV8.appendProperty(V8.getProperty(1033));
		cssRegulationV8.appendProperty(V8.getProperty(1036));
		profiles.put(26,cssRegulationV8);
	}

	private static void buildProperties27() {
		// Regulation 27, 13 entries. It starts at 315 without 314 and carries lookups of 462 and
		// 464 to 467, which no other builder uses. 379 is shared only with regulation 33.
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(27);
		cssRegulationV8.appendProperty(V8.getProperty(315));
		cssRegulationV8.appendProperty(V8.getProperty(379));
		cssRegulationV8.appendProperty(V8.getProperty(403));
		cssRegulationV8.appendProperty(V8.getProperty(406));
		cssRegulationV8.appendProperty(V8.getProperty(408));
		cssRegulationV8.appendProperty(V8.getProperty(462));
		cssRegulationV8.appendProperty(V8.getProperty(464));
		cssRegulationV8.appendProperty(V8.getProperty(465));
		cssRegulationV8.appendProperty(V8.getProperty(466));
		cssRegulationV8.appendProperty(V8.getProperty(467));
		cssRegulationV8.appendProperty(V8.getProperty(680));
		cssRegulationV8.appendProperty(V8.getProperty(733));
		// 923, with 32 and true, is the last entry and the only inline one.
		cssRegulationV8.appendProperty(923,32,true);
		profiles.put(27,cssRegulationV8);
	}

	private static void buildProperties28() {
		// Regulation 28, 25 entries, with every inline entry in two-argument form. Regulation 29
		// is this list without 380 and with lookups of 324 to 328 and 762 added.
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(28);
		cssRegulationV8.appendProperty(5,32);
		cssRegulationV8.appendProperty(V8.getProperty(315));
		cssRegulationV8.appendProperty(355,16);
		// 380 is looked up only here; V8 holds it with 16.
		cssRegulationV8.appendProperty(V8.getProperty(380));
		cssRegulationV8.appendProperty(V8.getProperty(392));
		cssRegulationV8.appendProperty(394,128);
		cssRegulationV8.appendProperty(V8.getProperty(395));
		cssRegulationV8.appendProperty(396,128);
		cssRegulationV8.appendProperty(V8.getProperty(397));
		cssRegulationV8.appendProperty(V8.getProperty(398));
		// 400, and later 929, 930 and 960, pass 128 without the boolean, just as 5, 355 and 875
		// pass 32 or 16 without it. V8 holds none of these ids.
		cssRegulationV8.appendProperty(400,128);
		cssRegulationV8.appendProperty(V8.getProperty(403));
		cssRegulationV8.appendProperty(V8.getProperty(405));
		cssRegulationV8.appendProperty(V8.getProperty(406));
		cssRegulationV8.appendProperty(V8.getProperty(526));
		cssRegulationV8.appendProperty(V8.getProperty(602));
		cssRegulationV8.appendProperty(V8.getProperty(680));
		cssRegulationV8.appendProperty(V8.getProperty(844));
		cssRegulationV8.appendProperty(875,16);
		cssRegulationV8.appendProperty(929,128);
		cssRegulationV8.appendProperty(930,128);
		cssRegulationV8.appendProperty(960,128);
		cssRegulationV8.appendProperty(V8.getProperty(1031));
		cssRegulationV8.appendProperty(V8.getProperty(1033));
		cssRegulationV8.appendProperty(V8.getProperty(1036));
		profiles.put(28,cssRegulationV8);
	}

	private static void buildProperties29() {
		// Regulation 29, 30 entries. Like regulation 28, it has no 923 entry and no boolean on any
		// inline call.
		CSSRegulationV8 cssRegulationV8 = new CSSRegulationV8(29);
		cssRegulationV8.appendProperty(5,32);
		cssRegulationV8.appendProperty(V8.getProperty(315));
		// 324 to 328 are the five ids that initV8 chains to setAdvanceMappingTo with line names:
		// bottomline for 324, leftline for 325, rightline for 326, all four for 327, and topline
		// for 328. Regulation 28 has none of them.
		cssRegulationV8.appendProperty(V8.getProperty(324));
		cssRegulationV8.appendProperty(V8.getProperty(325));
		cssRegulationV8.appendProperty(V8.getProperty(326));
		cssRegulationV8.appendProperty(V8.getProperty(327));
		cssRegulationV8.appendProperty(V8.getProperty(328));
		cssRegulationV8.appendProperty(355,16);
		cssRegulationV8.appendProperty(V8.getProperty(392));
		cssRegulationV8.appendProperty(394,128);
		cssRegulationV8.appendProperty(V8.getProperty(395));
		cssRegulationV8.appendProperty(396,128);
		cssRegulationV8.appendProperty(V8.getProperty(397));
		cssRegulationV8.appendProperty(V8.getProperty(398));
		cssRegulationV8.appendProperty(400,128);
		cssRegulationV8.appendProperty(V8.getProperty(403));
		cssRegulationV8.appendProperty(V8.getProperty(405));
		cssRegulationV8.appendProperty(V8.getProperty(406));
		cssRegulationV8.appendProperty(V8.getProperty(526));
		cssRegulationV8.appendProperty(V8.getProperty(602));
		cssRegulationV8.appendProperty(V8.getProperty(680));
		cssRegulationV8.appendProperty(V8.getProperty(762));
		cssRegulationV8.appendProperty(V8.getProperty(844));
		cssRegulationV8.appendProperty(875,16);
		cssRegulationV8.appendProperty(929,128);
		cssRegulationV8.appendProperty(930,128);
		cssRegulationV8.appendProperty(960,128);
		cssRegulationV8.appendProperty(V8.getProperty(1031));
		cssRegulationV8.appendProperty(V8.getProperty(1033));
		cssRegulationV8.appendProperty(V8.getProperty(1036));
		profiles.put(29,cssRegulationV8);
	}

	/**
	 * Builds regulation 30. Only 394, 923 and 929 are passed directly; the other 34 entries are
	 * looked up from V8. Ids are appended in ascending order, as in every builder here.
	 */
	private static void buildRegulation30(){
		// The middle of the set is the 744 to 758 block without 745 and 748; regulation 33 has a
		// similar block with 748 in place of 747. V8 holds 744, 746, 747 and 749 to 758 with 32.
		CSSRegulationV8 regulation = new CSSRegulationV8(30);
		// 1 and 2 open the set, both held in V8 with 32. Regulation 42 begins with the same two
		// lookups.
		regulation.appendProperty(V8.getProperty(1));
		regulation.appendProperty(V8.getProperty(2));
		regulation.appendProperty(V8.getProperty(314));
		regulation.appendProperty(V8.getProperty(315));
		// 351 and 378 appear in no other builder. V8 holds 351 with 128 and 378 with 32.
		regulation.appendProperty(V8.getProperty(351));
		regulation.appendProperty(V8.getProperty(378));
		regulation.appendProperty(394, 128, true);
		regulation.appendProperty(V8.getProperty(403));
		regulation.appendProperty(V8.getProperty(405));
		regulation.appendProperty(V8.getProperty(406));
		regulation.appendProperty(V8.getProperty(456));
		regulation.appendProperty(V8.getProperty(526));
		regulation.appendProperty(V8.getProperty(602));
		regulation.appendProperty(V8.getProperty(680));
		regulation.appendProperty(V8.getProperty(744));
		regulation.appendProperty(V8.getProperty(746));
		regulation.appendProperty(V8.getProperty(747));
		regulation.appendProperty(V8.getProperty(749));
		regulation.appendProperty(V8.getProperty(750));
		regulation.appendProperty(V8.getProperty(751));
		regulation.appendProperty(V8.getProperty(752));
		regulation.appendProperty(V8.getProperty(753));
		regulation.appendProperty(V8.getProperty(754));
		regulation.appendProperty(V8.getProperty(755));
		regulation.appendProperty(V8.getProperty(756));
		regulation.appendProperty(V8.getProperty(757));
		regulation.appendProperty(V8.getProperty(758));
		regulation.appendProperty(V8.getProperty(844));
		// 911 is looked up only here; V8 holds it with 16.
		regulation.appendProperty(V8.getProperty(911));
		regulation.appendProperty(923, 32, true);
		// 929 is inline here without 930. Regulations 30 and 63 are the sets that carry 929
		// without 930.
		regulation.appendProperty(929, 128, true);
		// 937, 948 and 980 occur together here and in regulation 33; regulation 42 has 937 and 948
		// but not 980. V8 holds 937 with 16 and true, and 948 and 980 with 32.
		regulation.appendProperty(V8.getProperty(937));	
		regulation.appendProperty(V8.getProperty(948));		
		regulation.appendProperty(V8.getProperty(980));	
		regulation.appendProperty(V8.getProperty(1031));	
		regulation.appendProperty(V8.getProperty(1033));	
		regulation.appendProperty(V8.getProperty(1036));	
		profiles.put(30, regulation);
	}

	private static void buildRegulation31(){
		// Regulation 31, 36 entries: regulation 4's list with a lookup of 406 added after 405.
		// Regulation 32 builds on this list.
		CSSRegulationV8 regulation = new CSSRegulationV8(31);
		regulation.appendProperty(V8.getProperty(314));
		regulation.appendProperty(V8.getProperty(315));
		regulation.appendProperty(V8.getProperty(324));
		regulation.appendProperty(V8.getProperty(325));
		regulation.appendProperty(V8.getProperty(326));
		regulation.appendProperty(V8.getProperty(327));
		regulation.appendProperty(V8.getProperty(328));
		regulation.appendProperty(V8.getProperty(329));
		regulation.appendProperty(V8.getProperty(332));
		regulation.appendProperty(V8.getProperty(337));
		regulation.appendProperty(V8.getProperty(344));
		regulation.appendProperty(393, 128, true);
		regulation.appendProperty(394, 128, true);
		regulation.appendProperty(400, 128, true);
		regulation.appendProperty(V8.getProperty(403));
		regulation.appendProperty(V8.getProperty(405));
		// 406 is the single addition over regulation 4; V8 holds it with 32.
		regulation.appendProperty(V8.getProperty(406));
		regulation.appendProperty(415, 128, true);
		regulation.appendProperty(V8.getProperty(526));
		regulation.appendProperty(V8.getProperty(602));
		regulation.appendProperty(V8.getProperty(613));
		regulation.appendProperty(V8.getProperty(680));
		regulation.appendProperty(V8.getProperty(681));
		regulation.appendProperty(V8.getProperty(741));
		regulation.appendProperty(V8.getProperty(759));
		regulation.appendProperty(V8.getProperty(762));
		regulation.appendProperty(853, 32, true);
		regulation.appendProperty(V8.getProperty(868));
		regulation.appendProperty(V8.getProperty(897));
		regulation.appendProperty(923, 32, true);
		regulation.appendProperty(V8.getProperty(927));
		regulation.appendProperty(929, 128, true);
		regulation.appendProperty(930, 128, true);		
		regulation.appendProperty(V8.getProperty(966));
		regulation.appendProperty(973, 128, true);		
		regulation.appendProperty(V8.getProperty(1031));	
		profiles.put(31, regulation);
	}

	private static void buildRegulation32(){
		// Regulation 32, 39 entries: regulation 31 plus inline 855 and 856 and a lookup of 862.
		CSSRegulationV8 regulation = new CSSRegulationV8(32);
		regulation.appendProperty(V8.getProperty(314));
		regulation.appendProperty(V8.getProperty(315));
		regulation.appendProperty(V8.getProperty(324));
		regulation.appendProperty(V8.getProperty(325));
		regulation.appendProperty(V8.getProperty(326));		
		regulation.appendProperty(V8.getProperty(327));
		regulation.appendProperty(V8.getProperty(328));
		regulation.appendProperty(V8.getProperty(329));
		regulation.appendProperty(V8.getProperty(332));
		regulation.appendProperty(V8.getProperty(337));
		regulation.appendProperty(V8.getProperty(344));
		regulation.appendProperty(393, 128, true);
		regulation.appendProperty(394, 128, true);
		regulation.appendProperty(400, 128, true);
		regulation.appendProperty(V8.getProperty(403));
		regulation.appendProperty(V8.getProperty(405));
		regulation.appendProperty(V8.getProperty(406));
		regulation.appendProperty(415, 128, true);
		regulation.appendProperty(V8.getProperty(526));
		regulation.appendProperty(V8.getProperty(602));
		regulation.appendProperty(V8.getProperty(613));
		regulation.appendProperty(V8.getProperty(680));
		regulation.appendProperty(V8.getProperty(681));
		regulation.appendProperty(V8.getProperty(741));
		regulation.appendProperty(V8.getProperty(759));
		regulation.appendProperty(V8.getProperty(762));
		regulation.appendProperty(853, 32, true);
		regulation.appendProperty(855, 128, true);
		// 856 is inline with 128 and true here and in regulations 60 and 61; regulation 56 passes
		// it without the boolean. V8 has no 856.
		regulation.appendProperty(856, 128, true);		
		regulation.appendProperty(V8.getProperty(862));
		regulation.appendProperty(V8.getProperty(868));
		regulation.appendProperty(V8.getProperty(897));
		regulation.appendProperty(923, 32, true);
		regulation.appendProperty(V8.getProperty(927));
		regulation.appendProperty(929, 128, true);
		regulation.appendProperty(930, 128, true);		
		regulation.appendProperty(V8.getProperty(966));
		regulation.appendProperty(973, 128, true);		
		regulation.appendProperty(V8.getProperty(1031));			
		profiles.put(32, regulation);
	}

	private static void buildRegulation33(){
		// Regulation 33, 60 entries. It mixes blocks found elsewhere: the 744 to 758 block with
		// 748 where regulation 30 has 747, the 392 to 400 interleave without 393 and 399, and
		// lookups of 733, 734 and 736.
		CSSRegulationV8 regulation = new CSSRegulationV8(33);	
		regulation.appendProperty(V8.getProperty(2));
		regulation.appendProperty(5, 32, true);
		regulation.appendProperty(V8.getProperty(315));
		regulation.appendProperty(355, 16, true);
		regulation.appendProperty(V8.getProperty(356));               
		regulation.appendProperty(377, 32, true);
		regulation.appendProperty(V8.getProperty(379));
         regulation.appendProperty(V8.getProperty(392));
         regulation.appendProperty(394, 128, true);
         regulation.appendProperty(V8.getProperty(395));
         // 396, and 969 further down, use the two-argument form; every other inline id in this set
         // passes true.
         regulation.appendProperty(396, 128);
         regulation.appendProperty(V8.getProperty(397));
         regulation.appendProperty(V8.getProperty(398));
         regulation.appendProperty(400, 128, true);
		regulation.appendProperty(V8.getProperty(402));
		regulation.appendProperty(V8.getProperty(403));
		regulation.appendProperty(V8.getProperty(405));
		regulation.appendProperty(V8.getProperty(406));
		regulation.appendProperty(520, 128, true);
		regulation.appendProperty(V8.getProperty(526));
		regulation.appendProperty(V8.getProperty(559));
		regulation.appendProperty(V8.getProperty(563));
		regulation.appendProperty(V8.getProperty(602));
		regulation.appendProperty(V8.getProperty(680));		         
         regulation.appendProperty(V8.getProperty(733));
         regulation.appendProperty(V8.getProperty(734));
         // 736 is looked up only here; V8 holds it with 18.
         regulation.appendProperty(V8.getProperty(736));
         regulation.appendProperty(V8.getProperty(744));
         regulation.appendProperty(V8.getProperty(746));
         regulation.appendProperty(V8.getProperty(748));
         regulation.appendProperty(V8.getProperty(749));
         regulation.appendProperty(V8.getProperty(750));
         regulation.appendProperty(V8.getProperty(751));
         regulation.appendProperty(V8.getProperty(752));
         regulation.appendProperty(V8.getProperty(753));
         regulation.appendProperty(V8.getProperty(754));
         regulation.appendProperty(V8.getProperty(755));
         regulation.appendProperty(V8.getProperty(756));		        
         regulation.appendProperty(V8.getProperty(757));
         regulation.appendProperty(V8.getProperty(758));
         // 804, 872 and 881 are each looked up only by this set. V8 holds 804 and 881 with 32, and
         // 872 with 16.
         regulation.appendProperty(V8.getProperty(804));         
         regulation.appendProperty(V8.getProperty(844));
         regulation.appendProperty(853, 32, true);
         regulation.appendProperty(V8.getProperty(872));
         regulation.appendProperty(875, 16, true);
		regulation.appendProperty(V8.getProperty(876));
         regulation.appendProperty(V8.getProperty(881));
         regulation.appendProperty(923, 32, true);
         regulation.appendProperty(929, 128, true);
         regulation.appendProperty(930, 128, true);         
         regulation.appendProperty(V8.getProperty(937));
         regulation.appendProperty(V8.getProperty(940));
         regulation.appendProperty(V8.getProperty(948));  
         regulation.appendProperty(960, 128, true);
         regulation.appendProperty(969, 128);
         regulation.appendProperty(V8.getProperty(980));         
         regulation.appendProperty(V8.getProperty(986));
         regulation.appendProperty(V8.getProperty(1031));	
         regulation.appendProperty(V8.getProperty(1033));   
         regulation.appendProperty(V8.getProperty(1036));	
		profiles.put(33, regulation);		
	}

	private static void buildRegulation34(){
		// Regulation 34, 34 entries, opening with 13 and 354. Regulations 34 and 35 are the only
		// builders that look up neither 314 nor 315.
		CSSRegulationV8 regulation = new CSSRegulationV8(34);		
		regulation.appendProperty(V8.getProperty(13));				
		regulation.appendProperty(V8.getProperty(354));
		regulation.appendProperty(355, 16, true);
		// 361 and 386 are looked up only here. V8 holds 361 with 32 and 386 with 128.
		regulation.appendProperty(V8.getProperty(361));
		regulation.appendProperty(V8.getProperty(386));		
		regulation.appendProperty(393, 128, true);
		regulation.appendProperty(394, 128, true);
		regulation.appendProperty(400, 128, true);
		regulation.appendProperty(V8.getProperty(403));
		regulation.appendProperty(V8.getProperty(405));
		regulation.appendProperty(V8.getProperty(406));
		regulation.appendProperty(V8.getProperty(456));
		// 457 and 459 fill out the 456 to 461 run only in regulations 34, 35 and 36. V8 holds both
		// with 128.
		regulation.appendProperty(V8.getProperty(457));
		regulation.appendProperty(V8.getProperty(458));
		regulation.appendProperty(V8.getProperty(459));
		regulation.appendProperty(V8.getProperty(460));
		regulation.appendProperty(V8.getProperty(461));
		// 524 is looked up only here, as are 985 and 990 below; 975 is shared with regulation 35.
		regulation.appendProperty(V8.getProperty(524));
		regulation.appendProperty(V8.getProperty(526));
		regulation.appendProperty(V8.getProperty(602));
		regulation.appendProperty(V8.getProperty(680));	
		regulation.appendProperty(V8.getProperty(744));
		regulation.appendProperty(V8.getProperty(844));
		regulation.appendProperty(853, 32, true);
		regulation.appendProperty(875, 16, true);
		regulation.appendProperty(923, 32, true);
		regulation.appendProperty(929, 128, true);
		regulation.appendProperty(930, 128, true);		
		regulation.appendProperty(V8.getProperty(975));
		regulation.appendProperty(V8.getProperty(985));				
		regulation.appendProperty(V8.getProperty(990));
		regulation.appendProperty(V8.getProperty(1031));	
		regulation.appendProperty(V8.getProperty(1033));   
		regulation.appendProperty(V8.getProperty(1036));		
		profiles.put(34, regulation);
	}

	private static void buildRegulation35(){
		// Regulation 35, 51 entries, opening with lookups of 2 and 13. Like regulation 34, it has
		// neither 314 nor 315, and it shares 381 and 383 only with regulation 36.
		CSSRegulationV8 regulation = new CSSRegulationV8(35);
		regulation.appendProperty(V8.getProperty(2));
		regulation.appendProperty(V8.getProperty(13));		
		regulation.appendProperty(V8.getProperty(354));
		regulation.appendProperty(355, 16, true);
		regulation.appendProperty(V8.getProperty(356));
		regulation.appendProperty(V8.getProperty(381));		
		// V8 holds 383 with 32 and true, and 381 with 32.
		regulation.appendProperty(V8.getProperty(383));
		regulation.appendProperty(387, 128, true);
		regulation.appendProperty(388, 128, true);
		regulation.appendProperty(389, 128, true);
		// 390 is looked up only here; V8 holds it with 32 and true.
		regulation.appendProperty(V8.getProperty(390));
		regulation.appendProperty(V8.getProperty(392));
		regulation.appendProperty(393, 128, true);
		regulation.appendProperty(394, 128, true);	
		regulation.appendProperty(V8.getProperty(395));
		regulation.appendProperty(396, 128);
		regulation.appendProperty(V8.getProperty(397));
		regulation.appendProperty(V8.getProperty(398));
		regulation.appendProperty(V8.getProperty(399));
		regulation.appendProperty(400, 128, true);
		regulation.appendProperty(V8.getProperty(401));
		regulation.appendProperty(V8.getProperty(402));
		regulation.appendProperty(V8.getProperty(403));
		regulation.appendProperty(V8.getProperty(456));
		regulation.appendProperty(V8.getProperty(457));
		regulation.appendProperty(V8.getProperty(458));
		regulation.appendProperty(V8.getProperty(459));
		regulation.appendProperty(V8.getProperty(460));
		regulation.appendProperty(V8.getProperty(461));
		regulation.appendProperty(V8.getProperty(526));
		regulation.appendProperty(V8.getProperty(559));
		regulation.appendProperty(V8.getProperty(563));
		// 565, 761, 938 and 961 are each looked up only by this set.
		regulation.appendProperty(V8.getProperty(565));		
		regulation.appendProperty(V8.getProperty(602));
		regulation.appendProperty(V8.getProperty(761));	
		regulation.appendProperty(V8.getProperty(844));
		regulation.appendProperty(853, 32, true);
		regulation.appendProperty(875, 16, true);
		regulation.appendProperty(V8.getProperty(876));
		regulation.appendProperty(923, 32, true);
		regulation.appendProperty(929, 128, true);
		regulation.appendProperty(930, 128, true);
		regulation.appendProperty(V8.getProperty(938));
		regulation.appendProperty(V8.getProperty(940));		
		regulation.appendProperty(V8.getProperty(961));
		regulation.appendProperty(V8.getProperty(975));
		regulation.appendProperty(V8.getProperty(986));
		regulation.appendProperty(V8.getProperty(1031));
		regulation.appendProperty(V8.getProperty(1032));
		regulation.appendProperty(V8.getProperty(1033));   
        regulation.appendProperty(V8.getProperty(1036));			
		profiles.put(35, regulation);
	}

	private static void buildRegulation36(){
		// Regulation 36, 38 entries. Compared with regulation 35, it adds 314, 315 and 871, and it
		// drops 2, 13, 356, 387 to 390, 402, 563, 565, 761, 876, 938, 961, 975 and 1032.
		CSSRegulationV8 regulation = new CSSRegulationV8(36);
		regulation.appendProperty(V8.getProperty(314));
		regulation.appendProperty(V8.getProperty(315));
		regulation.appendProperty(V8.getProperty(354));
		regulation.appendProperty(355, 16, true);
		regulation.appendProperty(V8.getProperty(381));		
		regulation.appendProperty(V8.getProperty(383));		
		regulation.appendProperty(V8.getProperty(392));
		regulation.appendProperty(393, 128, true);
		regulation.appendProperty(394, 128, true);	
		regulation.appendProperty(V8.getProperty(395));
		regulation.appendProperty(396, 128);
		regulation.appendProperty(V8.getProperty(397));
		regulation.appendProperty(V8.getProperty(398));
		regulation.appendProperty(V8.getProperty(399));
		regulation.appendProperty(400, 128, true);
		regulation.appendProperty(V8.getProperty(401));		
		regulation.appendProperty(V8.getProperty(403));
		regulation.appendProperty(V8.getProperty(456));
		regulation.appendProperty(V8.getProperty(457));
		regulation.appendProperty(V8.getProperty(458));
		regulation.appendProperty(V8.getProperty(459));
		regulation.appendProperty(V8.getProperty(460));
		regulation.appendProperty(V8.getProperty(461));
		regulation.appendProperty(V8.getProperty(526));
		regulation.appendProperty(V8.getProperty(559));		
		regulation.appendProperty(V8.getProperty(602));		
		regulation.appendProperty(V8.getProperty(844));
		regulation.appendProperty(853, 32, true);
		// 871 is looked up only here; V8 holds it with 16.
		regulation.appendProperty(V8.getProperty(871));
		regulation.appendProperty(875, 16, true);
		regulation.appendProperty(923, 32, true);
		regulation.appendProperty(929, 128, true);
		regulation.appendProperty(930, 128, true);
		regulation.appendProperty(V8.getProperty(940));
		regulation.appendProperty(V8.getProperty(986));
		regulation.appendProperty(V8.getProperty(1031));
		regulation.appendProperty(V8.getProperty(1033));   
        regulation.appendProperty(V8.getProperty(1036));
		profiles.put(36, regulation);
	}

	private static void buildRegulation37(){
		// Regulation 37, 23 entries: regulation 43's list without 314, 329, 331 and 332, with
		// regulation 14's lookups of 715, 729 and 732 inserted after 680.
		CSSRegulationV8 regulation = new CSSRegulationV8(37);
		regulation.appendProperty(V8.getProperty(315));			
		regulation.appendProperty(V8.getProperty(333));
		regulation.appendProperty(V8.getProperty(334));
		regulation.appendProperty(V8.getProperty(335));
		regulation.appendProperty(V8.getProperty(336));
		regulation.appendProperty(394, 128, true);		
		regulation.appendProperty(400, 128, true);
		regulation.appendProperty(V8.getProperty(403));
		regulation.appendProperty(V8.getProperty(405));
		regulation.appendProperty(V8.getProperty(406));
		regulation.appendProperty(V8.getProperty(408));		
		regulation.appendProperty(V8.getProperty(602));
		regulation.appendProperty(V8.getProperty(680));
		regulation.appendProperty(V8.getProperty(715));
		regulation.appendProperty(V8.getProperty(729));
		regulation.appendProperty(V8.getProperty(732));
		regulation.appendProperty(853, 32, true);
		regulation.appendProperty(923, 32, true);
		regulation.appendProperty(930, 128, true);
		regulation.appendProperty(V8.getProperty(962));
		regulation.appendProperty(V8.getProperty(963));
		regulation.appendProperty(V8.getProperty(964));
		regulation.appendProperty(V8.getProperty(965));
		profiles.put(37, regulation);
	}

	private static void buildRegulation38(){
		// Regulation 38, 37 entries. Every inline entry uses the two-argument form, and there is
		// no 923 entry although 929 and 930 are present.
		CSSRegulationV8 regulation = new CSSRegulationV8(38);
		// 3 is looked up only here; V8 holds it with 32.
		regulation.appendProperty(V8.getProperty(3));
		regulation.appendProperty(5, 32);
		regulation.appendProperty(V8.getProperty(314));
		regulation.appendProperty(V8.getProperty(315));
		regulation.appendProperty(V8.getProperty(324));
		regulation.appendProperty(V8.getProperty(325));
		regulation.appendProperty(V8.getProperty(326));
		regulation.appendProperty(V8.getProperty(327));
		regulation.appendProperty(V8.getProperty(328));
		regulation.appendProperty(V8.getProperty(329));
		regulation.appendProperty(V8.getProperty(332));
		regulation.appendProperty(V8.getProperty(337));
		regulation.appendProperty(355, 16);
		regulation.appendProperty(377, 32);
		regulation.appendProperty(394, 128);
		regulation.appendProperty(400, 128);
		regulation.appendProperty(V8.getProperty(403));
		regulation.appendProperty(V8.getProperty(405));
		regulation.appendProperty(V8.getProperty(406));
		regulation.appendProperty(520, 128);
		regulation.appendProperty(V8.getProperty(526));
		// 600 is looked up only here; V8 holds it with 32.
		regulation.appendProperty(V8.getProperty(600));
		regulation.appendProperty(V8.getProperty(602));
		regulation.appendProperty(V8.getProperty(680));
		regulation.appendProperty(V8.getProperty(681));
		regulation.appendProperty(V8.getProperty(744));
		regulation.appendProperty(V8.getProperty(762));
		regulation.appendProperty(V8.getProperty(844));
		regulation.appendProperty(V8.getProperty(868));
		regulation.appendProperty(875, 16); 
		regulation.appendProperty(929, 128);
		regulation.appendProperty(930, 128);
		regulation.appendProperty(960, 128);
		regulation.appendProperty(V8.getProperty(966));
		regulation.appendProperty(V8.getProperty(1031));	
		regulation.appendProperty(V8.getProperty(1033));   
		regulation.appendProperty(V8.getProperty(1036));	
		profiles.put(38, regulation);
	}

	private static void buildRegulation39(){
		// Regulation 39, 47 entries. Its first 23 ids, 314 through 401, are the same as regulation
		// 26's, but here 396 passes true along with 393, 394 and 400.
		CSSRegulationV8 regulation = new CSSRegulationV8(39);
        regulation.appendProperty(V8.getProperty(314));
        regulation.appendProperty(V8.getProperty(315));
        regulation.appendProperty(V8.getProperty(323));
        regulation.appendProperty(V8.getProperty(324));
        regulation.appendProperty(V8.getProperty(325));
        regulation.appendProperty(V8.getProperty(326));
        regulation.appendProperty(V8.getProperty(327));
        regulation.appendProperty(V8.getProperty(328));
        regulation.appendProperty(V8.getProperty(329));
        regulation.appendProperty(V8.getProperty(332));
        regulation.appendProperty(V8.getProperty(337));
        regulation.appendProperty(V8.getProperty(354));
        regulation.appendProperty(355, 16, true);
        regulation.appendProperty(V8.getProperty(392));
        regulation.appendProperty(393, 128, true);
        regulation.appendProperty(394, 128, true);
        regulation.appendProperty(V8.getProperty(395));
        regulation.appendProperty(396, 128, true);
        regulation.appendProperty(V8.getProperty(397));
        regulation.appendProperty(V8.getProperty(398));
        regulation.appendProperty(V8.getProperty(399));
        regulation.appendProperty(400, 128, true);
        regulation.appendProperty(V8.getProperty(401));
        regulation.appendProperty(V8.getProperty(403));
        regulation.appendProperty(V8.getProperty(406));
        regulation.appendProperty(V8.getProperty(408));
        regulation.appendProperty(V8.getProperty(456));
        regulation.appendProperty(V8.getProperty(458));
        regulation.appendProperty(V8.getProperty(460));
        regulation.appendProperty(V8.getProperty(461));
        regulation.appendProperty(V8.getProperty(526));
        regulation.appendProperty(V8.getProperty(602));
        regulation.appendProperty(V8.getProperty(608));
        regulation.appendProperty(V8.getProperty(680));
        regulation.appendProperty(V8.getProperty(681));
        regulation.appendProperty(V8.getProperty(762));
        regulation.appendProperty(V8.getProperty(844));
        regulation.appendProperty(853, 32, true);
        regulation.appendProperty(V8.getProperty(868));
        regulation.appendProperty(875, 16, true);
        regulation.appendProperty(923, 32, true);
        regulation.appendProperty(929, 128, true);
        regulation.appendProperty(930, 128, true);
        regulation.appendProperty(V8.getProperty(966));
        regulation.appendProperty(V8.getProperty(1031));	
        regulation.appendProperty(V8.getProperty(1033));   
        regulation.appendProperty(V8.getProperty(1036));
        profiles.put(39, regulation);
	}

    /**
     * Builds regulation 40. Each entry is either copied from V8 by id or created here
     * from an id plus one or two further arguments. Ids go in ascending order, the same convention
     * every builder here follows.
     */
    private static void buildRegulation40()
    {
		// Regulation 40, 32 entries. Together with regulations 14 and 41, it is one of the three
		// builders that never look up 403; it goes straight from 401 to 526.
		CSSRegulationV8 regulation = new CSSRegulationV8(40);
		
		regulation.appendProperty (V8.getProperty (314));
		regulation.appendProperty (V8.getProperty (315));
		regulation.appendProperty (V8.getProperty (324));
		regulation.appendProperty (V8.getProperty (325));
		regulation.appendProperty (V8.getProperty (326));
		regulation.appendProperty (V8.getProperty (327));
		regulation.appendProperty (V8.getProperty (328));
		regulation.appendProperty (V8.getProperty (329));
		regulation.appendProperty (V8.getProperty (332));
		regulation.appendProperty (V8.getProperty (337));
		regulation.appendProperty (355, 16, true);
		regulation.appendProperty (V8.getProperty (392));
		regulation.appendProperty (393, 128, true);
		regulation.appendProperty (394, 128, true);
		regulation.appendProperty (V8.getProperty (395));
		regulation.appendProperty (396, 128);
		regulation.appendProperty (V8.getProperty (397));
		regulation.appendProperty (V8.getProperty (398));
		regulation.appendProperty (V8.getProperty (399));
		regulation.appendProperty (400, 128, true);
		regulation.appendProperty (V8.getProperty (401));
		regulation.appendProperty (V8.getProperty (526));
		regulation.appendProperty (V8.getProperty (602));
		regulation.appendProperty (V8.getProperty (681));
		regulation.appendProperty (V8.getProperty (844));
		regulation.appendProperty (V8.getProperty (868));
		regulation.appendProperty (875, 16, true);
		regulation.appendProperty (923, 32, true);
		regulation.appendProperty (V8.getProperty (966));
		regulation.appendProperty (V8.getProperty (1031));
		regulation.appendProperty (V8.getProperty (1033));
		regulation.appendProperty (V8.getProperty (1036));
	
		// The key is boxed with new Integer, as in builders 1 to 9 and 40 to 48. The rest pass int
		// literals, which compile to equal Integer keys.
		profiles.put (new Integer (40), regulation);
    }

	private static void buildRegulation41 ()
	{
	    CSSRegulationV8 regulation = new CSSRegulationV8 (41);
	    
		regulation.appendProperty (V8.getProperty (13));
		regulation.appendProperty (V8.getProperty (314));
		regulation.appendProperty (V8.getProperty (315));
		regulation.appendProperty (V8.getProperty (323));
		regulation.appendProperty (V8.getProperty (324));
		regulation.appendProperty (V8.getProperty (325));
		regulation.appendProperty (V8.getProperty (326));
		regulation.appendProperty (V8.getProperty (327));
		regulation.appendProperty (V8.getProperty (328));
		regulation.appendProperty (V8.getProperty (329));
		regulation.appendProperty (V8.getProperty (332));
		regulation.appendProperty (V8.getProperty (337));
		regulation.appendProperty (V8.getProperty (354));
		regulation.appendProperty (V8.getProperty (392));
		regulation.appendProperty (393, 128);
		regulation.appendProperty (394, 128);
		regulation.appendProperty (V8.getProperty (395));
		regulation.appendProperty (396, 128);
		regulation.appendProperty (V8.getProperty (397));
		regulation.appendProperty (V8.getProperty (398));
		regulation.appendProperty (V8.getProperty (399));
		regulation.appendProperty (400, 128);
		regulation.appendProperty (V8.getProperty (401));
		regulation.appendProperty (V8.getProperty (456));
		regulation.appendProperty (V8.getProperty (458));
		regulation.appendProperty (V8.getProperty (460));
		regulation.appendProperty (V8.getProperty (461));
		regulation.appendProperty (V8.getProperty (559));
		regulation.appendProperty (V8.getProperty (608));
		regulation.appendProperty (V8.getProperty (681));
		regulation.appendProperty (V8.getProperty (762));
		regulation.appendProperty (V8.getProperty (763));
		regulation.appendProperty (V8.getProperty (764));
		regulation.appendProperty (V8.getProperty (765));
		regulation.appendProperty (V8.getProperty (766));
		regulation.appendProperty (V8.getProperty (800));
		regulation.appendProperty (V8.getProperty (802));
		regulation.appendProperty (V8.getProperty (868));
		regulation.appendProperty (V8.getProperty (888));
		regulation.appendProperty (V8.getProperty (889));
		regulation.appendProperty (V8.getProperty (922));
		regulation.appendProperty (V8.getProperty (939));
		regulation.appendProperty (V8.getProperty (940));
		regulation.appendProperty (V8.getProperty (966));
		regulation.appendProperty (V8.getProperty (974));
		regulation.appendProperty (V8.getProperty (986));
		regulation.appendProperty (V8.getProperty (1032));
	
		profiles.put (new Integer (41), regulation);
	}

	private static void buildRegulation42 ()
	{
	    CSSRegulationV8 regulation = new CSSRegulationV8 (42);
	    
		regulation.appendProperty (V8.getProperty (1));
		regulation.appendProperty (V8.getProperty (2));
		regulation.appendProperty (V8.getProperty (11));
		regulation.appendProperty (V8.getProperty (314));
		regulation.appendProperty (V8.getProperty (315));
		regulation.appendProperty (V8.getProperty (324));
		regulation.appendProperty (V8.getProperty (325));
		regulation.appendProperty (V8.getProperty (326));
		regulation.appendProperty (V8.getProperty (327));
		regulation.appendProperty (V8.getProperty (328));
		regulation.appendProperty (V8.getProperty (329));
		regulation.appendProperty (V8.getProperty (332));
		regulation.appendProperty (V8.getProperty (337));
		regulation.appendProperty (V8.getProperty (352));
		regulation.appendProperty (V8.getProperty (353));
		regulation.appendProperty (355, 16, true);
		regulation.appendProperty (V8.getProperty (376));
		regulation.appendProperty (V8.getProperty (392));
		regulation.appendProperty (393, 128);
		regulation.appendProperty (394, 128, true);
		regulation.appendProperty (V8.getProperty (395));
		regulation.appendProperty (396, 128);
		regulation.appendProperty (V8.getProperty (397));
		regulation.appendProperty (V8.getProperty (398));
		regulation.appendProperty (V8.getProperty (399));
		regulation.appendProperty (400, 128);
		regulation.appendProperty (V8.getProperty (401));
		regulation.appendProperty (V8.getProperty (403));
		regulation.appendProperty (V8.getProperty (526));
		regulation.appendProperty (V8.getProperty (564));
		regulation.appendProperty (V8.getProperty (602));
		regulation.appendProperty (V8.getProperty (681));
		regulation.appendProperty (V8.getProperty (744));
		regulation.appendProperty (V8.getProperty (762));
		regulation.appendProperty (V8.getProperty (844));
		regulation.appendProperty (853, 32);
		regulation.appendProperty (V8.getProperty (868));
		regulation.appendProperty (875, 16, true);
		regulation.appendProperty (V8.getProperty (917));
		regulation.appendProperty (923, 32, true);
		regulation.appendProperty (929, 128, true);
		regulation.appendProperty (930, 128, true);
		regulation.appendProperty (V8.getProperty (937));
		regulation.appendProperty (V8.getProperty (948));
		regulation.appendProperty (V8.getProperty (966));
		regulation.appendProperty (V8.getProperty (972));
		regulation.appendProperty (V8.getProperty (979));
		regulation.appendProperty (V8.getProperty (991));
		regulation.appendProperty (V8.getProperty (1031));
		regulation.appendProperty (V8.getProperty (1033));
		regulation.appendProperty (V8.getProperty (1036));
	
		profiles.put (new Integer (42), regulation);
	}

	private static void buildRegulation43 ()
	{
	    CSSRegulationV8 regulation = new CSSRegulationV8 (43);
	    
		regulation.appendProperty (V8.getProperty (314));
		regulation.appendProperty (V8.getProperty (315));
		regulation.appendProperty (V8.getProperty (329));
		regulation.appendProperty (V8.getProperty (331));
		regulation.appendProperty (V8.getProperty (332));
		regulation.appendProperty (V8.getProperty (333));
		regulation.appendProperty (V8.getProperty (334));
		regulation.appendProperty (V8.getProperty (335));
		regulation.appendProperty (V8.getProperty (336));
		regulation.appendProperty (394, 128, true);
		regulation.appendProperty (400, 128, true);
		regulation.appendProperty (V8.getProperty (403));
		regulation.appendProperty (V8.getProperty (405));
		regulation.appendProperty (V8.getProperty (406));
		regulation.appendProperty (V8.getProperty (408));
		regulation.appendProperty (V8.getProperty (602));
		regulation.appendProperty (V8.getProperty (680));
		regulation.appendProperty (853, 32, true);
		regulation.appendProperty (923, 32, true);
		regulation.appendProperty (930, 128, true);
		regulation.appendProperty (V8.getProperty (962));
		regulation.appendProperty (V8.getProperty (963));
		regulation.appendProperty (V8.getProperty (964));
		regulation.appendProperty (V8.getProperty (965));
		
		profiles.put (new Integer (43), regulation);
	}

	private static void buildRegulation44 ()
	{
		CSSRegulationV8 regulation = new CSSRegulationV8 (44);
		
		regulation.appendProperty (V8.getProperty (314));
		regulation.appendProperty (V8.getProperty (315));
		regulation.appendProperty (V8.getProperty (324));
		regulation.appendProperty (V8.getProperty (325));
		regulation.appendProperty (V8.getProperty (326));
		regulation.appendProperty (V8.getProperty (327));
		regulation.appendProperty (V8.getProperty (328));
		regulation.appendProperty (V8.getProperty (329));
		regulation.appendProperty (V8.getProperty (332));
		regulation.appendProperty (V8.getProperty (337));
		regulation.appendProperty (393, 128, true);
		regulation.appendProperty (394, 128, true);
		regulation.appendProperty (400, 128, true);
		regulation.appendProperty (V8.getProperty (403));
		regulation.appendProperty (V8.getProperty (405));
		regulation.appendProperty (V8.getProperty (406));
		regulation.appendProperty (V8.getProperty (526));
		regulation.appendProperty (V8.getProperty (602));
		regulation.appendProperty (V8.getProperty (680));
		regulation.appendProperty (V8.getProperty (681));
		regulation.appendProperty (V8.getProperty (762));
		regulation.appendProperty (853, 32, true);
		regulation.appendProperty (V8.getProperty (868));
		regulation.appendProperty (V8.getProperty (897));
		regulation.appendProperty (923, 32, true);
		regulation.appendProperty (V8.getProperty (927));
		regulation.appendProperty (929, 128, true);
		regulation.appendProperty (930, 128, true);
		regulation.appendProperty (V8.getProperty (933));
		regulation.appendProperty (V8.getProperty (966));
		regulation.appendProperty (973, 128);
	
		profiles.put (new Integer (44), regulation);
	}

	private static void buildRegulation45 ()
	{
	    CSSRegulationV8 regulation = new CSSRegulationV8 (45);
	    
		regulation.appendProperty (V8.getProperty (314));
		regulation.appendProperty (V8.getProperty (315));
		regulation.appendProperty (V8.getProperty (324));
		regulation.appendProperty (V8.getProperty (325));
		regulation.appendProperty (V8.getProperty (326));
		regulation.appendProperty (V8.getProperty (327));
		regulation.appendProperty (V8.getProperty (328));
		regulation.appendProperty (V8.getProperty (329));
		regulation.appendProperty (V8.getProperty (332));
		regulation.appendProperty (V8.getProperty (337));
		regulation.appendProperty (393, 128, true);
		regulation.appendProperty (394, 128, true);
		regulation.appendProperty (400, 128, true);
		regulation.appendProperty (V8.getProperty (403));
		regulation.appendProperty (V8.getProperty (405));
		regulation.appendProperty (V8.getProperty (406));
		regulation.appendProperty (V8.getProperty (526));
		regulation.appendProperty (V8.getProperty (602));
		regulation.appendProperty (V8.getProperty (680));
		regulation.appendProperty (V8.getProperty (681));
		regulation.appendProperty (V8.getProperty (762));
		regulation.appendProperty (853, 32, true);
		regulation.appendProperty (V8.getProperty (868));
		regulation.appendProperty (V8.getProperty (897));
		regulation.appendProperty (923, 32, true);
		regulation.appendProperty (V8.getProperty (927));
		regulation.appendProperty (929, 128, true);
		regulation.appendProperty (930, 128, true);
		regulation.appendProperty (V8.getProperty (966));
		regulation.appendProperty (973, 128);
	
		profiles.put (new Integer (45), regulation);
	}

	private static void buildRegulation46 ()
	{
		CSSRegulationV8 regulation = new CSSRegulationV8 (46);
		
		regulation.appendProperty (V8.getProperty (314));
		regulation.appendProperty (V8.getProperty (315));
		regulation.appendProperty (V8.getProperty (324));
		regulation.appendProperty (V8.getProperty (325));
		regulation.appendProperty (V8.getProperty (326));
		regulation.appendProperty (V8.getProperty (327));
		regulation.appendProperty (V8.getProperty (328));
		regulation.appendProperty (V8.getProperty (329));
		regulation.appendProperty (V8.getProperty (332));
		regulation.appendProperty (V8.getProperty (337));
		regulation.appendProperty (342, 128);
		regulation.appendProperty (V8.getProperty (344));
		regulation.appendProperty (V8.getProperty (372));
		regulation.appendProperty (393, 128, true);
		regulation.appendProperty (394, 128, true);
		regulation.appendProperty (400, 128, true);
		regulation.appendProperty (V8.getProperty (403));
		regulation.appendProperty (V8.getProperty (405));
		regulation.appendProperty (V8.getProperty (406));
		regulation.appendProperty (415, 128, true);
		regulation.appendProperty (V8.getProperty (526));
		regulation.appendProperty (V8.getProperty (602));
		regulation.appendProperty (V8.getProperty (609));
		regulation.appendProperty (V8.getProperty (613));
		regulation.appendProperty (V8.getProperty (680));
		regulation.appendProperty (V8.getProperty (681));
		regulation.appendProperty (V8.getProperty (759));
		regulation.appendProperty (V8.getProperty (762));
		regulation.appendProperty (853, 32, true);
		regulation.appendProperty (855, 128);
		regulation.appendProperty (V8.getProperty (868));
		regulation.appendProperty (V8.getProperty (897));
		regulation.appendProperty (923, 32, true);
		regulation.appendProperty (V8.getProperty (927));
		regulation.appendProperty (929, 128, true);
		regulation.appendProperty (930, 128, true);
		regulation.appendProperty (947, 128);
		regulation.appendProperty (V8.getProperty (966));
		regulation.appendProperty (973, 128);
		regulation.appendProperty (V8.getProperty (1031));
	
		profiles.put (new Integer (46), regulation);
	}

    private static void buildRegulation47 ()
    {
        CSSRegulationV8 regulation = new CSSRegulationV8 (47);

        regulation.appendProperty (5, 32);
        regulation.appendProperty (V8.getProperty (13));
        regulation.appendProperty (V8.getProperty (314));
        regulation.appendProperty (V8.getProperty (315));
        regulation.appendProperty (V8.getProperty (323));
        regulation.appendProperty (V8.getProperty (324));
        regulation.appendProperty (V8.getProperty (325));
        regulation.appendProperty (V8.getProperty (326));
        regulation.appendProperty (V8.getProperty (327));
        regulation.appendProperty (V8.getProperty (328));
        regulation.appendProperty (V8.getProperty (329));
        regulation.appendProperty (V8.getProperty (332));
        regulation.appendProperty (V8.getProperty (337));
        regulation.appendProperty (V8.getProperty (354));
        regulation.appendProperty (355, 16, true);
        regulation.appendProperty (V8.getProperty (375));
        regulation.appendProperty (377, 32, true);
        regulation.appendProperty (V8.getProperty (382));
        regulation.appendProperty (387, 128, true);
        regulation.appendProperty (388, 128, true);
        regulation.appendProperty (389, 128, true);
        regulation.appendProperty (393, 128, true);
        regulation.appendProperty (394, 128, true);
        regulation.appendProperty (396, 128, true);
        regulation.appendProperty (400, 128, true);
        regulation.appendProperty (V8.getProperty (402));
        regulation.appendProperty (V8.getProperty (403));
        regulation.appendProperty (V8.getProperty (404));
        regulation.appendProperty (V8.getProperty (405));
        regulation.appendProperty (V8.getProperty (406));
        regulation.appendProperty (V8.getProperty (407));
        regulation.appendProperty (V8.getProperty (456));
        regulation.appendProperty (V8.getProperty (458));
        regulation.appendProperty (V8.getProperty (460));
        regulation.appendProperty (V8.getProperty (461));
        regulation.appendProperty (V8.getProperty (463));
        regulation.appendProperty (520, 128, true);
        regulation.appendProperty (V8.getProperty (526));
        regulation.appendProperty (V8.getProperty (559));
        regulation.appendProperty (V8.getProperty (563));
        regulation.appendProperty (V8.getProperty (602));
        regulation.appendProperty (V8.getProperty (608));
        regulation.appendProperty (V8.getProperty (680));
        regulation.appendProperty (V8.getProperty (681));
        regulation.appendProperty (737, 17, true);
        regulation.appendProperty (V8.getProperty (762));
        regulation.appendProperty (V8.getProperty (763));
        regulation.appendProperty (V8.getProperty (764));
        regulation.appendProperty (V8.getProperty (765));
        regulation.appendProperty (V8.getProperty (766));
        regulation.appendProperty (V8.getProperty (800));
        regulation.appendProperty (V8.getProperty (802));
        regulation.appendProperty (V8.getProperty (844));
        regulation.appendProperty (853, 32, true);
        regulation.appendProperty (V8.getProperty (868));
        regulation.appendProperty (875, 16, true);
        regulation.appendProperty (V8.getProperty (888));
        regulation.appendProperty (V8.getProperty (889));
        regulation.appendProperty (V8.getProperty (922));
        regulation.appendProperty (923, 32, true);
        regulation.appendProperty (929, 128, true);
        regulation.appendProperty (930, 128, true);
        regulation.appendProperty (V8.getProperty (931));
        regulation.appendProperty (V8.getProperty (940));
        regulation.appendProperty (960, 128);
        regulation.appendProperty (V8.getProperty (966));
        regulation.appendProperty (969, 128);
        regulation.appendProperty (970, 128);
        regulation.appendProperty (V8.getProperty (974));
        regulation.appendProperty (981, 32);
        regulation.appendProperty (V8.getProperty (986));
        regulation.appendProperty (V8.getProperty (1031));
        regulation.appendProperty (V8.getProperty (1032));
        regulation.appendProperty (V8.getProperty (1033));
        regulation.appendProperty (V8.getProperty (1036));
    
        profiles.put (new Integer (47), regulation);
    }

    private static void buildRegulation48 ()
    {
        CSSRegulationV8 regulation = new CSSRegulationV8 (48);
        
        regulation.appendProperty (V8.getProperty (314));
        regulation.appendProperty (V8.getProperty (315));
        regulation.appendProperty (V8.getProperty (324));
        regulation.appendProperty (V8.getProperty (325));
        regulation.appendProperty (V8.getProperty (326));
        regulation.appendProperty (V8.getProperty (327));
        regulation.appendProperty (V8.getProperty (328));
        regulation.appendProperty (V8.getProperty (329));
        regulation.appendProperty (V8.getProperty (332));
        regulation.appendProperty (V8.getProperty (337));
        regulation.appendProperty (355, 16, true);
        regulation.appendProperty (V8.getProperty (392));
        regulation.appendProperty (393, 128, true);
        regulation.appendProperty (394, 128, true);
        regulation.appendProperty (V8.getProperty (395));
        regulation.appendProperty (396, 128);
        regulation.appendProperty (V8.getProperty (397));
        regulation.appendProperty (V8.getProperty (398));
        regulation.appendProperty (V8.getProperty (399));
        regulation.appendProperty (400, 128, true);
        regulation.appendProperty (V8.getProperty (401));
        regulation.appendProperty (V8.getProperty (403));
        regulation.appendProperty (V8.getProperty (406));
        regulation.appendProperty (V8.getProperty (526));
        regulation.appendProperty (V8.getProperty (602));
        regulation.appendProperty (606, 128);
        regulation.appendProperty (V8.getProperty (680));
        regulation.appendProperty (V8.getProperty (681));
        regulation.appendProperty (V8.getProperty (800));
        regulation.appendProperty (V8.getProperty (802));
        regulation.appendProperty (V8.getProperty (844));
        regulation.appendProperty (V8.getProperty (868));
        regulation.appendProperty (875, 16, true);
        regulation.appendProperty (923, 32, true);
        regulation.appendProperty (V8.getProperty (949));
        regulation.appendProperty (V8.getProperty (950));
        regulation.appendProperty (V8.getProperty (951));
        regulation.appendProperty (V8.getProperty (952));
        regulation.appendProperty (V8.getProperty (953));
        regulation.appendProperty (V8.getProperty (954));
        regulation.appendProperty (V8.getProperty (955));
        regulation.appendProperty (V8.getProperty (957));
        regulation.appendProperty (V8.getProperty (958));
        regulation.appendProperty (V8.getProperty (966));
        regulation.appendProperty (V8.getProperty (1031));
        regulation.appendProperty (V8.getProperty (1033));
        regulation.appendProperty (V8.getProperty (1036));
    
        profiles.put (new Integer (48), regulation);
    }

	/**
	 * Precondition: V8 must be non-null before this runs. Otherwise the first
	 * getProperty call throws NullPointerException after the regulation is constructed and the
	 * inline entry for 5 is appended, and nothing is stored under 49.
	 */
	private static void initRegulation49()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(49);
		// Entries written as an id plus numbers are not read from V8 by this code.
		// Changing what V8 holds for such an id does not alter them here.
		cssRegulation.appendProperty(5, 32, true);
		cssRegulation.appendProperty(V8.getProperty(13));
		cssRegulation.appendProperty(V8.getProperty(314));
		cssRegulation.appendProperty(V8.getProperty(315));
		cssRegulation.appendProperty(V8.getProperty(323));
		cssRegulation.appendProperty(V8.getProperty(324));
		cssRegulation.appendProperty(V8.getProperty(325));
		cssRegulation.appendProperty(V8.getProperty(326));
		cssRegulation.appendProperty(V8.getProperty(327));
		cssRegulation.appendProperty(V8.getProperty(328));
		cssRegulation.appendProperty(V8.getProperty(329));
		cssRegulation.appendProperty(V8.getProperty(332));
		cssRegulation.appendProperty(V8.getProperty(337));
		cssRegulation.appendProperty(V8.getProperty(354));
		cssRegulation.appendProperty(355, 16, true);
		cssRegulation.appendProperty(V8.getProperty(392));
		cssRegulation.appendProperty(393, 128, true);
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(V8.getProperty(395));
		cssRegulation.appendProperty(396, 128);
		cssRegulation.appendProperty(V8.getProperty(397));
		cssRegulation.appendProperty(V8.getProperty(398));
		cssRegulation.appendProperty(V8.getProperty(399));
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(V8.getProperty(401));
		cssRegulation.appendProperty(V8.getProperty(403));
		cssRegulation.appendProperty(V8.getProperty(406));
		cssRegulation.appendProperty(V8.getProperty(408));
		cssRegulation.appendProperty(V8.getProperty(456));
		cssRegulation.appendProperty(V8.getProperty(458));
		cssRegulation.appendProperty(V8.getProperty(460));
		cssRegulation.appendProperty(V8.getProperty(461));
		cssRegulation.appendProperty(V8.getProperty(463));
		cssRegulation.appendProperty(V8.getProperty(526));
		cssRegulation.appendProperty(V8.getProperty(559));
		cssRegulation.appendProperty(V8.getProperty(602));
		cssRegulation.appendProperty(V8.getProperty(608));
		cssRegulation.appendProperty(V8.getProperty(680));
		cssRegulation.appendProperty(V8.getProperty(681));
		cssRegulation.appendProperty(V8.getProperty(762));
		cssRegulation.appendProperty(V8.getProperty(800));
		cssRegulation.appendProperty(V8.getProperty(802));
		cssRegulation.appendProperty(V8.getProperty(844));
		cssRegulation.appendProperty(V8.getProperty(868));
		cssRegulation.appendProperty(875, 16, true);
		cssRegulation.appendProperty(V8.getProperty(888));
		cssRegulation.appendProperty(V8.getProperty(889));
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(V8.getProperty(940));
		cssRegulation.appendProperty(960, 128, true);
		cssRegulation.appendProperty(V8.getProperty(966));
		cssRegulation.appendProperty(V8.getProperty(974));
		cssRegulation.appendProperty(V8.getProperty(986));
		cssRegulation.appendProperty(V8.getProperty(1031));
		cssRegulation.appendProperty(V8.getProperty(1032));
		cssRegulation.appendProperty(V8.getProperty(1033));
		cssRegulation.appendProperty(V8.getProperty(1036));

		profiles.put(49, cssRegulation);
	}

	/**
	 * Same precondition: V8 must be non-null. Here the very first statement after
	 * construction dereferences it, so a null source fails before any entry is appended.
	 */
	private static void initRegulation50()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(50);
		cssRegulation.appendProperty(V8.getProperty(314));
		cssRegulation.appendProperty(V8.getProperty(315));
		cssRegulation.appendProperty(V8.getProperty(324));
		cssRegulation.appendProperty(V8.getProperty(325));
		cssRegulation.appendProperty(V8.getProperty(326));
		cssRegulation.appendProperty(V8.getProperty(327));
		cssRegulation.appendProperty(V8.getProperty(328));
		cssRegulation.appendProperty(V8.getProperty(329));
		cssRegulation.appendProperty(V8.getProperty(332));
		cssRegulation.appendProperty(V8.getProperty(337));
		cssRegulation.appendProperty(355, 16, true);
		cssRegulation.appendProperty(393, 128, true);
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(V8.getProperty(403));
		cssRegulation.appendProperty(V8.getProperty(405));
		cssRegulation.appendProperty(V8.getProperty(406));
		cssRegulation.appendProperty(V8.getProperty(680));
		cssRegulation.appendProperty(V8.getProperty(681));
		cssRegulation.appendProperty(V8.getProperty(762));
		cssRegulation.appendProperty(853, 32, true);
		cssRegulation.appendProperty(V8.getProperty(868));
		cssRegulation.appendProperty(875, 16, true);
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(V8.getProperty(932));
		cssRegulation.appendProperty(960, 128, true);
		cssRegulation.appendProperty(V8.getProperty(966));

		profiles.put(50, cssRegulation);
	}

	private static void initRegulation51()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(51);

		cssRegulation.appendProperty(V8.getProperty(314));
		cssRegulation.appendProperty(V8.getProperty(315));
		cssRegulation.appendProperty(V8.getProperty(329));
		cssRegulation.appendProperty(V8.getProperty(331));
		cssRegulation.appendProperty(V8.getProperty(332));
		cssRegulation.appendProperty(V8.getProperty(333));
		cssRegulation.appendProperty(V8.getProperty(334));
		cssRegulation.appendProperty(V8.getProperty(335));
		cssRegulation.appendProperty(V8.getProperty(336));
		cssRegulation.appendProperty(V8.getProperty(371));
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(V8.getProperty(403));
		cssRegulation.appendProperty(V8.getProperty(405));
		cssRegulation.appendProperty(V8.getProperty(406));
		cssRegulation.appendProperty(V8.getProperty(408));
		cssRegulation.appendProperty(V8.getProperty(602));
		cssRegulation.appendProperty(V8.getProperty(680));
		cssRegulation.appendProperty(853, 32, true);
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(930, 128, true);
		cssRegulation.appendProperty(V8.getProperty(962));
		cssRegulation.appendProperty(V8.getProperty(963));
		cssRegulation.appendProperty(V8.getProperty(964));
		cssRegulation.appendProperty(V8.getProperty(965));

		profiles.put(51, cssRegulation);
	}

	private static void initRegulation52()
	{
		// Precondition: V8 must be non-null, as in the other init methods.
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(52);
		cssRegulation.appendProperty(V8.getProperty(314));
		cssRegulation.appendProperty(V8.getProperty(315));
		cssRegulation.appendProperty(V8.getProperty(324));
		cssRegulation.appendProperty(V8.getProperty(325));
		cssRegulation.appendProperty(V8.getProperty(326));
		cssRegulation.appendProperty(V8.getProperty(327));
		cssRegulation.appendProperty(V8.getProperty(328));
		cssRegulation.appendProperty(V8.getProperty(354));
		cssRegulation.appendProperty(355, 16);
		cssRegulation.appendProperty(V8.getProperty(392));
		cssRegulation.appendProperty(393, 128);
		cssRegulation.appendProperty(394, 128);
		cssRegulation.appendProperty(V8.getProperty(395));
		cssRegulation.appendProperty(396, 128);
		cssRegulation.appendProperty(V8.getProperty(397));
		cssRegulation.appendProperty(V8.getProperty(398));
		cssRegulation.appendProperty(V8.getProperty(399));
		cssRegulation.appendProperty(400, 128);
		cssRegulation.appendProperty(V8.getProperty(401));

		cssRegulation.appendProperty(V8.getProperty(403));
		cssRegulation.appendProperty(V8.getProperty(405));
		cssRegulation.appendProperty(V8.getProperty(406));
		cssRegulation.appendProperty(V8.getProperty(408));
		cssRegulation.appendProperty(V8.getProperty(456));
		cssRegulation.appendProperty(V8.getProperty(458));
		cssRegulation.appendProperty(V8.getProperty(460));
		cssRegulation.appendProperty(V8.getProperty(461));
		cssRegulation.appendProperty(V8.getProperty(463));
		cssRegulation.appendProperty(V8.getProperty(526));
		cssRegulation.appendProperty(V8.getProperty(602));
		cssRegulation.appendProperty(V8.getProperty(680));
		cssRegulation.appendProperty(V8.getProperty(745));
		cssRegulation.appendProperty(V8.getProperty(844));
		cssRegulation.appendProperty(875, 16);
		cssRegulation.appendProperty(V8.getProperty(884));
		cssRegulation.appendProperty(V8.getProperty(912));
		cssRegulation.appendProperty(923, 32);
		cssRegulation.appendProperty(V8.getProperty(1031));
		cssRegulation.appendProperty(V8.getProperty(1033));
		cssRegulation.appendProperty(V8.getProperty(1036));

		profiles.put(52, cssRegulation);
	}

	/**
	 * This is the longest set in the file, with 74 appends. It is the only one that passes true
	 * for 396. Requires V8 to be non-null, like the others.
	 */
	private static void initRegulation53()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(53);
		cssRegulation.appendProperty(5, 32, true);
		cssRegulation.appendProperty(V8.getProperty(13));
		cssRegulation.appendProperty(V8.getProperty(314));
		cssRegulation.appendProperty(V8.getProperty(315));
		cssRegulation.appendProperty(V8.getProperty(323));
		cssRegulation.appendProperty(V8.getProperty(324));
		cssRegulation.appendProperty(V8.getProperty(325));
		cssRegulation.appendProperty(V8.getProperty(326));
		cssRegulation.appendProperty(V8.getProperty(327));
		cssRegulation.appendProperty(V8.getProperty(328));
		cssRegulation.appendProperty(V8.getProperty(329));
		cssRegulation.appendProperty(V8.getProperty(332));
		cssRegulation.appendProperty(V8.getProperty(337));
		cssRegulation.appendProperty(V8.getProperty(354));
		cssRegulation.appendProperty(355, 16, true);
		cssRegulation.appendProperty(377, 32, true);
		cssRegulation.appendProperty(V8.getProperty(382));
		cssRegulation.appendProperty(387, 128, true);
		cssRegulation.appendProperty(388, 128, true);
		cssRegulation.appendProperty(389, 128, true);
		cssRegulation.appendProperty(393, 128, true);
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(396, 128, true);
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(V8.getProperty(402));
		cssRegulation.appendProperty(V8.getProperty(403));
		cssRegulation.appendProperty(V8.getProperty(404));
		cssRegulation.appendProperty(V8.getProperty(405));
		cssRegulation.appendProperty(V8.getProperty(406));
		cssRegulation.appendProperty(V8.getProperty(407));
		cssRegulation.appendProperty(V8.getProperty(408));
		cssRegulation.appendProperty(V8.getProperty(411));
		cssRegulation.appendProperty(V8.getProperty(456));
		cssRegulation.appendProperty(V8.getProperty(458));
		cssRegulation.appendProperty(V8.getProperty(460));
		cssRegulation.appendProperty(V8.getProperty(461));
		cssRegulation.appendProperty(V8.getProperty(463));
		cssRegulation.appendProperty(520, 128, true);
		cssRegulation.appendProperty(V8.getProperty(526));
		cssRegulation.appendProperty(V8.getProperty(559));
		cssRegulation.appendProperty(V8.getProperty(563));
		cssRegulation.appendProperty(V8.getProperty(602));
		cssRegulation.appendProperty(V8.getProperty(608));
		cssRegulation.appendProperty(V8.getProperty(680));
		cssRegulation.appendProperty(V8.getProperty(681));
		cssRegulation.appendProperty(V8.getProperty(734));
		cssRegulation.appendProperty(737, 17, true);
		cssRegulation.appendProperty(V8.getProperty(762));
		cssRegulation.appendProperty(V8.getProperty(763));
		cssRegulation.appendProperty(V8.getProperty(764));
		cssRegulation.appendProperty(V8.getProperty(765));
		cssRegulation.appendProperty(V8.getProperty(766));
		cssRegulation.appendProperty(V8.getProperty(800));
		cssRegulation.appendProperty(V8.getProperty(802));
		cssRegulation.appendProperty(V8.getProperty(844));
		cssRegulation.appendProperty(853, 32, true);
		cssRegulation.appendProperty(V8.getProperty(868));
		cssRegulation.appendProperty(875, 16, true);
		cssRegulation.appendProperty(V8.getProperty(888));
		cssRegulation.appendProperty(V8.getProperty(889));
		cssRegulation.appendProperty(V8.getProperty(922));
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(929, 128, true);
		cssRegulation.appendProperty(930, 128, true);
		cssRegulation.appendProperty(V8.getProperty(940));
		cssRegulation.appendProperty(960, 128, true);
		cssRegulation.appendProperty(V8.getProperty(966));
		cssRegulation.appendProperty(969, 128, true);
		cssRegulation.appendProperty(970, 128, true);
		cssRegulation.appendProperty(V8.getProperty(974));
		cssRegulation.appendProperty(V8.getProperty(986));
		cssRegulation.appendProperty(V8.getProperty(1031));
		cssRegulation.appendProperty(V8.getProperty(1032));
		cssRegulation.appendProperty(V8.getProperty(1033));
		cssRegulation.appendProperty(V8.getProperty(1036));

		profiles.put(53, cssRegulation);
	}

	/**
	 * Requires V8 to be non-null. This set mixes forms: 341 and 396 take the
	 * two-argument form, while the other inline entries pass true.
	 */
	private static void initRegulation54()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(54);
		cssRegulation.appendProperty(5, 32, true);
		cssRegulation.appendProperty(V8.getProperty(314));
		cssRegulation.appendProperty(V8.getProperty(315));
		cssRegulation.appendProperty(V8.getProperty(324));
		cssRegulation.appendProperty(V8.getProperty(325));
		cssRegulation.appendProperty(V8.getProperty(326));
		cssRegulation.appendProperty(V8.getProperty(327));
		cssRegulation.appendProperty(V8.getProperty(328));
		cssRegulation.appendProperty(V8.getProperty(329));
		cssRegulation.appendProperty(V8.getProperty(332));
		cssRegulation.appendProperty(V8.getProperty(337));
		cssRegulation.appendProperty(341, 128);
		cssRegulation.appendProperty(355, 16, true);
		cssRegulation.appendProperty(V8.getProperty(384));
		cssRegulation.appendProperty(V8.getProperty(392));
		cssRegulation.appendProperty(393, 128, true);
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(V8.getProperty(395));
		cssRegulation.appendProperty(396, 128);
		cssRegulation.appendProperty(V8.getProperty(397));
		cssRegulation.appendProperty(V8.getProperty(398));
		cssRegulation.appendProperty(V8.getProperty(399));
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(V8.getProperty(401));
		cssRegulation.appendProperty(V8.getProperty(403));
		cssRegulation.appendProperty(V8.getProperty(405));
		cssRegulation.appendProperty(V8.getProperty(406));
		cssRegulation.appendProperty(V8.getProperty(526));
		cssRegulation.appendProperty(V8.getProperty(602));
		cssRegulation.appendProperty(V8.getProperty(680));
		cssRegulation.appendProperty(V8.getProperty(681));
		cssRegulation.appendProperty(V8.getProperty(735));
		cssRegulation.appendProperty(V8.getProperty(760));
		cssRegulation.appendProperty(V8.getProperty(762));
		cssRegulation.appendProperty(V8.getProperty(844));
		cssRegulation.appendProperty(V8.getProperty(845));
		cssRegulation.appendProperty(853, 32, true);
		cssRegulation.appendProperty(V8.getProperty(854));
		cssRegulation.appendProperty(V8.getProperty(868));
		cssRegulation.appendProperty(875, 16, true);
		cssRegulation.appendProperty(V8.getProperty(891));
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(929, 128, true);
		cssRegulation.appendProperty(930, 128, true);
		cssRegulation.appendProperty(V8.getProperty(932));
		cssRegulation.appendProperty(960, 128, true);
		cssRegulation.appendProperty(V8.getProperty(966));
		cssRegulation.appendProperty(V8.getProperty(1031));
		cssRegulation.appendProperty(V8.getProperty(1033));
		cssRegulation.appendProperty(V8.getProperty(1036));

		profiles.put(54, cssRegulation);
	}

	/**
	 * This set has 18 entries and requires V8 to be non-null. Its only inline entry is
	 * 923, without the flag. Apart from 52, every other set passes true for 923.
	 */
	private static void initRegulation55()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(55);

		cssRegulation.appendProperty(V8.getProperty(314));
		cssRegulation.appendProperty(V8.getProperty(315));
		cssRegulation.appendProperty(V8.getProperty(323));
		cssRegulation.appendProperty(V8.getProperty(354));
		cssRegulation.appendProperty(V8.getProperty(403));
		cssRegulation.appendProperty(V8.getProperty(405));
		cssRegulation.appendProperty(V8.getProperty(406));
		cssRegulation.appendProperty(V8.getProperty(408));
		cssRegulation.appendProperty(V8.getProperty(456));
		cssRegulation.appendProperty(V8.getProperty(458));
		cssRegulation.appendProperty(V8.getProperty(460));
		cssRegulation.appendProperty(V8.getProperty(461));
		cssRegulation.appendProperty(V8.getProperty(608));
		cssRegulation.appendProperty(V8.getProperty(680));
		cssRegulation.appendProperty(V8.getProperty(870));
		cssRegulation.appendProperty(V8.getProperty(922));
		cssRegulation.appendProperty(923, 32);
		cssRegulation.appendProperty(V8.getProperty(974));

		profiles.put(55, cssRegulation);
	}

	/**
	 * This is the only set that appends ids 0 and 16 from V8. Requires V8
	 * to be non-null.
	 */
	private static void initRegulation56()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(56);
		cssRegulation.appendProperty(V8.getProperty(0));
		cssRegulation.appendProperty(V8.getProperty(16));
		cssRegulation.appendProperty(V8.getProperty(314));
		cssRegulation.appendProperty(V8.getProperty(315));
		cssRegulation.appendProperty(V8.getProperty(324));
		cssRegulation.appendProperty(V8.getProperty(325));
		cssRegulation.appendProperty(V8.getProperty(326));
		cssRegulation.appendProperty(V8.getProperty(327));
		cssRegulation.appendProperty(V8.getProperty(328));
		cssRegulation.appendProperty(V8.getProperty(329));
		cssRegulation.appendProperty(V8.getProperty(332));
		cssRegulation.appendProperty(V8.getProperty(337));
		cssRegulation.appendProperty(393, 128, true);
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(V8.getProperty(403));
		cssRegulation.appendProperty(V8.getProperty(405));
		cssRegulation.appendProperty(525, 32);
		cssRegulation.appendProperty(V8.getProperty(526));
		cssRegulation.appendProperty(V8.getProperty(559));
		cssRegulation.appendProperty(V8.getProperty(612));
		cssRegulation.appendProperty(V8.getProperty(681));
		cssRegulation.appendProperty(V8.getProperty(762));
		cssRegulation.appendProperty(853, 32, true);
		cssRegulation.appendProperty(856, 128);
		cssRegulation.appendProperty(V8.getProperty(868));
		cssRegulation.appendProperty(V8.getProperty(882));
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(930, 128, true);
		cssRegulation.appendProperty(V8.getProperty(940));
		cssRegulation.appendProperty(V8.getProperty(966));
		cssRegulation.appendProperty(V8.getProperty(986));
		cssRegulation.appendProperty(V8.getProperty(1031));
		profiles.put(56, cssRegulation);
	}

	/**
	 * 57 and 58 differ only in five ids. This set adds 372 and 609, and 58 adds 405, 406 and 680
	 * instead. A change meant for both has to be made in each method. Requires V8 to
	 * be non-null.
	 */
	private static void initRegulation57()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(57);
		cssRegulation.appendProperty(V8.getProperty(314));
		cssRegulation.appendProperty(V8.getProperty(315));
		cssRegulation.appendProperty(V8.getProperty(324));
		cssRegulation.appendProperty(V8.getProperty(325));
		cssRegulation.appendProperty(V8.getProperty(326));
		cssRegulation.appendProperty(V8.getProperty(327));
		cssRegulation.appendProperty(V8.getProperty(328));
		cssRegulation.appendProperty(V8.getProperty(329));
		cssRegulation.appendProperty(V8.getProperty(332));
		cssRegulation.appendProperty(V8.getProperty(337));
		cssRegulation.appendProperty(V8.getProperty(372));
		cssRegulation.appendProperty(393, 128, true);
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(V8.getProperty(403));
		cssRegulation.appendProperty(415, 128, true);
		cssRegulation.appendProperty(V8.getProperty(526));
		cssRegulation.appendProperty(V8.getProperty(602));
		cssRegulation.appendProperty(V8.getProperty(609));
		cssRegulation.appendProperty(V8.getProperty(613));
		cssRegulation.appendProperty(V8.getProperty(681));
		cssRegulation.appendProperty(V8.getProperty(759));
		cssRegulation.appendProperty(V8.getProperty(762));
		cssRegulation.appendProperty(853, 32, true);
		cssRegulation.appendProperty(V8.getProperty(868));
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(929, 128, true);
		cssRegulation.appendProperty(930, 128, true);
		cssRegulation.appendProperty(V8.getProperty(966));
		cssRegulation.appendProperty(V8.getProperty(1031));
		profiles.put(57, cssRegulation);
	}

	/**
	 * Counterpart of initRegulation57; see the difference listed there. Requires V8 to
	 * be non-null.
	 */
	private static void initRegulation58()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(58);
		cssRegulation.appendProperty(V8.getProperty(314));
		cssRegulation.appendProperty(V8.getProperty(315));
		cssRegulation.appendProperty(V8.getProperty(324));
		cssRegulation.appendProperty(V8.getProperty(325));
		cssRegulation.appendProperty(V8.getProperty(326));
		cssRegulation.appendProperty(V8.getProperty(327));
		cssRegulation.appendProperty(V8.getProperty(328));
		cssRegulation.appendProperty(V8.getProperty(329));
		cssRegulation.appendProperty(V8.getProperty(332));
		cssRegulation.appendProperty(V8.getProperty(337));
		cssRegulation.appendProperty(393, 128, true);
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(V8.getProperty(403));
		cssRegulation.appendProperty(V8.getProperty(405));
		cssRegulation.appendProperty(V8.getProperty(406));
		cssRegulation.appendProperty(415, 128, true);
		cssRegulation.appendProperty(V8.getProperty(526));
		cssRegulation.appendProperty(V8.getProperty(602));
		cssRegulation.appendProperty(V8.getProperty(613));
		cssRegulation.appendProperty(V8.getProperty(680));
		cssRegulation.appendProperty(V8.getProperty(681));
		cssRegulation.appendProperty(V8.getProperty(759));
		cssRegulation.appendProperty(V8.getProperty(762));
		cssRegulation.appendProperty(853, 32, true);
		cssRegulation.appendProperty(V8.getProperty(868));
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(929, 128, true);
		cssRegulation.appendProperty(930, 128, true);
		cssRegulation.appendProperty(V8.getProperty(966));
		cssRegulation.appendProperty(V8.getProperty(1031));
		profiles.put(58, cssRegulation);
	}

	/**
	 * Builds regulation 59. Ids come in two forms: V8.getProperty(id) fetches the shared
	 * property for that id, while appendProperty(id, n, true) passes the id and a number straight
	 * to the regulation. Every builder appends its ids in ascending order, which keeps the lists
	 * comparable line by line.
	 */
	private static void buildProfile59( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 59 );
		cSSRegulationV8.appendProperty( V8.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 337 ) );
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 394, 128 ,true);
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 405 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 406 ) );
		cSSRegulationV8.appendProperty( 415, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 613 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 680 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 759 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( 853, 32 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		cSSRegulationV8.appendProperty( 929, 128 ,true);
		cSSRegulationV8.appendProperty( 930, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 966 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1031 ) );

		profiles.put( 59, cSSRegulationV8 );		
	}

	private static void buildProfile60( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 60 );
		cSSRegulationV8.appendProperty( V8.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 337 ) );
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 394, 128 ,true);
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( 415, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 613 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 680 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 759 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( 853, 32 ,true);
		cSSRegulationV8.appendProperty( 856, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		cSSRegulationV8.appendProperty( 929, 128 ,true);
		cSSRegulationV8.appendProperty( 930, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 966 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1031 ) );

		profiles.put( 60, cSSRegulationV8 );
	}

	private static void buildProfile61( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 61 );
		cSSRegulationV8.appendProperty( V8.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 337 ) );
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 394, 128 ,true);
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 405 ) );
		cSSRegulationV8.appendProperty( 415, 128 );
		cSSRegulationV8.appendProperty( V8.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 613 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 680 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 759 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( 853, 32 ,true);
		cSSRegulationV8.appendProperty( 856, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 859 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 860 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 861 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		cSSRegulationV8.appendProperty( 929, 128 ,true);
		cSSRegulationV8.appendProperty( 930, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 966 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1031 ) );

		profiles.put( 61, cSSRegulationV8 );
	}

	private static void buildProfile62( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 62 );
		cSSRegulationV8.appendProperty( 5, 32 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 12 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 337 ) );
		cSSRegulationV8.appendProperty( 341, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 348 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 349 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 350 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 392 ) );
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 394, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 395 ) );
		cSSRegulationV8.appendProperty( 396, 128 );
		cSSRegulationV8.appendProperty( V8.getProperty( 397 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 398 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 399 ) );
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 401 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 405 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 406 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 558 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 844 ) );
		cSSRegulationV8.appendProperty( 853, 32 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		cSSRegulationV8.appendProperty( 925, 32 );
		cSSRegulationV8.appendProperty( 929, 128 ,true);
		cSSRegulationV8.appendProperty( 930, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 932 ) );
		cSSRegulationV8.appendProperty( 960, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 966 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1031 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1033 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1036 ) );

		profiles.put( 62, cSSRegulationV8 );
	}

	private static void buildProfile63( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 63 );
		cSSRegulationV8.appendProperty( 5, 32 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( 355, 16 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 392 ) );
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 394, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 395 ) );
		cSSRegulationV8.appendProperty( 396, 128 );
		cSSRegulationV8.appendProperty( V8.getProperty( 397 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 398 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 399 ) );
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 401 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 560 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 844 ) );
		cSSRegulationV8.appendProperty( 875, 16 ,true);
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		cSSRegulationV8.appendProperty( 929, 128 ,true);
		cSSRegulationV8.appendProperty( 960, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 987 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1031 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1033 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1036 ) );

		profiles.put( 63, cSSRegulationV8 );
	}

	private static void buildProfile64( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 64 );
		cSSRegulationV8.appendProperty( 5, 32 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 337 ) );
		cSSRegulationV8.appendProperty( 355, 16 ,true);
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 559 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 858 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 875, 16 ,true);
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 940 ) );
		cSSRegulationV8.appendProperty( 960, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 966 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 986 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1031 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1033 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1036 ) );

		profiles.put( 64, cSSRegulationV8 );
	}

	private static void buildProfile65( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 65 );
		cSSRegulationV8.appendProperty( 5, 32 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 337 ) );
		cSSRegulationV8.appendProperty( 355, 16 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 392 ) );
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 394, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 395 ) );
		cSSRegulationV8.appendProperty( 396, 128 );
		cSSRegulationV8.appendProperty( V8.getProperty( 397 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 398 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 399 ) );
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 401 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 844 ) );
		cSSRegulationV8.appendProperty( 853, 32 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 875, 16 ,true);
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		cSSRegulationV8.appendProperty( 929, 128 ,true);
		cSSRegulationV8.appendProperty( 930, 128 ,true);
		cSSRegulationV8.appendProperty( 960, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 966 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 986 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 987 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1031 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1033 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1036 ) );

		profiles.put( 65, cSSRegulationV8 );
	}

	private static void buildProfile66( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 66 );
		cSSRegulationV8.appendProperty( 5, 32 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 13 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( 321, 32 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 323 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 337 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 354 ) );
		cSSRegulationV8.appendProperty( 355, 16 ,true);
		cSSRegulationV8.appendProperty( 377, 32 ,true);
		cSSRegulationV8.appendProperty( 387, 128 ,true);
		cSSRegulationV8.appendProperty( 388, 128 ,true);
		cSSRegulationV8.appendProperty( 389, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 392 ) );
		cSSRegulationV8.appendProperty( 393, 128 ,true);
		cSSRegulationV8.appendProperty( 394, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 395 ) );
		cSSRegulationV8.appendProperty( 396, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 397 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 398 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 399 ) );
		cSSRegulationV8.appendProperty( 400, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 401 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 402 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 404 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 405 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 406 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 407 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 408 ) );
		cSSRegulationV8.appendProperty( 416, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 456 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 458 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 460 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 461 ) );
		cSSRegulationV8.appendProperty( 520, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 559 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 563 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 608 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 680 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 734 ) );
		cSSRegulationV8.appendProperty( 737, 17 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 763 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 764 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 765 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 766 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 800 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 802 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 844 ) );
		cSSRegulationV8.appendProperty( 853, 32 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 875, 16 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 888 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 889 ) );
		cSSRegulationV8.appendProperty( 913, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 922 ) );
		cSSRegulationV8.appendProperty( 923, 32 ,true);
		cSSRegulationV8.appendProperty( 929, 128 ,true);
		cSSRegulationV8.appendProperty( 930, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 939 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 940 ) );
		cSSRegulationV8.appendProperty( 960, 128 ,true);
		cSSRegulationV8.appendProperty( V8.getProperty( 966 ) );
		cSSRegulationV8.appendProperty( 969, 128 );
		cSSRegulationV8.appendProperty( 970, 128 );
		cSSRegulationV8.appendProperty( V8.getProperty( 974 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 986 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1031 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1032 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1033 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1036 ) );

		profiles.put( 66, cSSRegulationV8 );
	}

	private static void buildProfile67( )
	{
		CSSRegulationV8 cSSRegulationV8 = new CSSRegulationV8( 67 );
		cSSRegulationV8.appendProperty( 5, 32 );
		cSSRegulationV8.appendProperty( V8.getProperty( 13 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 314 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 315 ) );
		cSSRegulationV8.appendProperty( 321, 32 );
		cSSRegulationV8.appendProperty( V8.getProperty( 323 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 324 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 325 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 326 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 327 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 328 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 329 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 332 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 337 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 354 ) );
		cSSRegulationV8.appendProperty( 355, 16 );
		cSSRegulationV8.appendProperty( 377, 32 );
		cSSRegulationV8.appendProperty( 387, 128 );
		cSSRegulationV8.appendProperty( 388, 128 );
		cSSRegulationV8.appendProperty( 389, 128 );
		cSSRegulationV8.appendProperty( V8.getProperty( 392 ) );
		cSSRegulationV8.appendProperty( 393, 128 );
		cSSRegulationV8.appendProperty( 394, 128 );
		cSSRegulationV8.appendProperty( V8.getProperty( 395 ) );
		cSSRegulationV8.appendProperty( 396, 128 );
		cSSRegulationV8.appendProperty( V8.getProperty( 397 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 398 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 399 ) );
		cSSRegulationV8.appendProperty( 400, 128 );
		cSSRegulationV8.appendProperty( V8.getProperty( 401 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 402 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 403 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 404 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 405 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 406 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 407 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 408 ) );
		cSSRegulationV8.appendProperty( 416, 128 );
		cSSRegulationV8.appendProperty( V8.getProperty( 456 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 458 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 460 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 461 ) );
		cSSRegulationV8.appendProperty( 520, 128 );
		cSSRegulationV8.appendProperty( V8.getProperty( 526 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 559 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 563 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 602 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 608 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 680 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 681 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 734 ) );
		cSSRegulationV8.appendProperty( 737, 17 );
		cSSRegulationV8.appendProperty( V8.getProperty( 762 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 763 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 764 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 765 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 766 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 800 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 802 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 844 ) );
		cSSRegulationV8.appendProperty( 853, 32 );
		cSSRegulationV8.appendProperty( V8.getProperty( 868 ) );
		cSSRegulationV8.appendProperty( 875, 16 );
		cSSRegulationV8.appendProperty( V8.getProperty( 888 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 889 ) );
		cSSRegulationV8.appendProperty( 913, 128 );
		cSSRegulationV8.appendProperty( V8.getProperty( 922 ) );
		cSSRegulationV8.appendProperty( 923, 32 );
		cSSRegulationV8.appendProperty( 929, 128 );
		cSSRegulationV8.appendProperty( 930, 128 );
		cSSRegulationV8.appendProperty( V8.getProperty( 939 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 940 ) );
		cSSRegulationV8.appendProperty( 960, 128 );
		cSSRegulationV8.appendProperty( V8.getProperty( 966 ) );
		cSSRegulationV8.appendProperty( 969, 128 );
		cSSRegulationV8.appendProperty( 970, 128 );
		cSSRegulationV8.appendProperty( V8.getProperty( 974 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 986 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1031 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1032 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1033 ) );
		cSSRegulationV8.appendProperty( V8.getProperty( 1036 ) );

		profiles.put( 67, cSSRegulationV8 );
	}

    /**
     * Builds the shared universal regulation once, registering the default rule for each property id.
     */
    private static void initV8() {
      if (V8 != null) {
        return;
      }
      
      // Built into a local variable and published only at the end. Any code reading
      // V8 never sees a partly appended list through this method.
      CSSRegulationV8 uRegul = new CSSRegulationV8(0);
      
      uRegul.appendProperty(735, 16, true);
      uRegul.appendProperty(391, 128, true);
      uRegul.appendProperty(933, 128, true);
      uRegul.appendProperty(835, 16);
      uRegul.appendProperty(35, 64);
      uRegul.appendProperty(834, 16);
      uRegul.appendProperty(726, 17);
      uRegul.appendProperty(702, 16);
      uRegul.appendProperty(282, 16);
      uRegul.appendProperty(227, 16);
      uRegul.appendProperty(623, 16);
      uRegul.appendProperty(2, 32);
      uRegul.appendProperty(687, 32);
      uRegul.appendProperty(382, 32, true);
      uRegul.appendProperty(348, 17);
      uRegul.appendProperty(581, 64);
      uRegul.appendProperty(727, 32);
      uRegul.appendProperty(482, 32);
      uRegul.appendProperty(641, 16);
      uRegul.appendProperty(237, 32);
      uRegul.appendProperty(425, 64);
      uRegul.appendProperty(811, 64);
      uRegul.appendProperty(93, 64);
      uRegul.appendProperty(622, 32);
      uRegul.appendProperty(502, 16);
      uRegul.appendProperty(501, 16);
      uRegul.appendProperty(688, 17);
      uRegul.appendProperty(422, 17);
      uRegul.appendProperty(125, 32);
      uRegul.appendProperty(979, 32);
      uRegul.appendProperty(618, 32);
      uRegul.appendProperty(550, 128);
      uRegul.appendProperty(162, 128);
      uRegul.appendProperty(0, 32);
      uRegul.appendProperty(161, 32);
      uRegul.appendProperty(692, 16);
      uRegul.appendProperty(158, 17);
      uRegul.appendProperty(1014, 64);
      uRegul.appendProperty(191, 64);
      uRegul.appendProperty(480, 32);
      uRegul.appendProperty(733, 16, true);
      uRegul.appendProperty(259, 17);
      uRegul.appendProperty(403, 32);
      uRegul.appendProperty(233, 128);
      uRegul.appendProperty(203, 128);
      uRegul.appendProperty(868, 32);
      uRegul.appendProperty(57, 16);
      uRegul.appendProperty(717, 32);
      uRegul.appendProperty(106, 32);
      uRegul.appendProperty(634, 32);
      uRegul.appendProperty(401, 128);
      uRegul.appendProperty(448, 16);
      uRegul.appendProperty(230, 128);
      uRegul.appendProperty(252, 128);
      uRegul.appendProperty(364, 32);
      uRegul.appendProperty(570, 32);
      uRegul.appendProperty(876, 16, true);
      uRegul.appendProperty(216, 17);
      uRegul.appendProperty(225, 32);
      uRegul.appendProperty(289, 17);
      uRegul.appendProperty(720, 32);
      uRegul.appendProperty(616, 32);
      uRegul.appendProperty(375, 32, true);
      uRegul.appendProperty(533, 16);
      uRegul.appendProperty(15, 128);
      uRegul.appendProperty(696, 16);
      uRegul.appendProperty(532, 16);
      uRegul.appendProperty(695, 16);
      uRegul.appendProperty(102, 128);
      uRegul.appendProperty(542, 32);
      uRegul.appendProperty(304, 17);
      uRegul.appendProperty(777, 64);
      uRegul.appendProperty(944, 32);
      uRegul.appendProperty(775, 32);
      uRegul.appendProperty(335, 17);
      uRegul.appendProperty(523, 128);
      uRegul.appendProperty(334, 17);
      uRegul.appendProperty(910, 128);
      uRegul.appendProperty(697, 64);
      uRegul.appendProperty(725, 16);
      uRegul.appendProperty(89, 16);
      uRegul.appendProperty(1027, 64);
      uRegul.appendProperty(869, 17);
      uRegul.appendProperty(982, 32);
      uRegul.appendProperty(620, 16);
      uRegul.appendProperty(780, 16);
      uRegul.appendProperty(500, 64);
      uRegul.appendProperty(779, 16);
      uRegul.appendProperty(624, 64);
      uRegul.appendProperty(1007, 32);
      uRegul.appendProperty(87, 32);
      uRegul.appendProperty(56, 16);
      uRegul.appendProperty(487, 16);
      uRegul.appendProperty(886, 16);
      uRegul.appendProperty(260, 32);
      uRegul.appendProperty(404, 32);
      uRegul.appendProperty(743, 17);
      uRegul.appendProperty(903, 128);
      uRegul.appendProperty(940, 8224).setAdvanceMappingTo("horizontalalignment");
      uRegul.appendProperty(456, 8209).setAdvanceMappingTo("fontsize");
      uRegul.appendProperty(112, 64);
      uRegul.appendProperty(139, 18);
      uRegul.appendProperty(567, 32);
      uRegul.appendProperty(441, 16);
      uRegul.appendProperty(440, 16);
      uRegul.appendProperty(560, 128);
      uRegul.appendProperty(100, 128);
      uRegul.appendProperty(730, 32);
      uRegul.appendProperty(152, 128);
      uRegul.appendProperty(991, 17);
      uRegul.appendProperty(188, 64);
      uRegul.appendProperty(144, 16);
      uRegul.appendProperty(411, 32);
      uRegul.appendProperty(494, 16);
      uRegul.appendProperty(850, 128);
      uRegul.appendProperty(197, 32);
      uRegul.appendProperty(306, 32);
      uRegul.appendProperty(781, 64);
      uRegul.appendProperty(694, 64);
      uRegul.appendProperty(799, 32);
      uRegul.appendProperty(231, 128);
      uRegul.appendProperty(1030, 32);
      uRegul.appendProperty(461, 64);
      uRegul.appendProperty(16, 32);
      uRegul.appendProperty(326, 8224).setAdvanceMappingTo("rightline");
      uRegul.appendProperty(33, 17);
      uRegul.appendProperty(715, 64);
      uRegul.appendProperty(650, 32);
      uRegul.appendProperty(839, 16);
      uRegul.appendProperty(467, 32);
      uRegul.appendProperty(53, 17);
      uRegul.appendProperty(588, 16);
      uRegul.appendProperty(921, 64);
      uRegul.appendProperty(367, 32);
      uRegul.appendProperty(307, 32);
      uRegul.appendProperty(703, 32);
      uRegul.appendProperty(820, 32);
      uRegul.appendProperty(761, 128);
      uRegul.appendProperty(431, 16);
      uRegul.appendProperty(817, 17);
      uRegul.appendProperty(430, 16);
      uRegul.appendProperty(128, 32);
      uRegul.appendProperty(512, 64);
      uRegul.appendProperty(854, 16, true);
      uRegul.appendProperty(228, 128);
      uRegul.appendProperty(120, 64);
      uRegul.appendProperty(983, 32);
      uRegul.appendProperty(744, 32);
      uRegul.appendProperty(527, 32);
      uRegul.appendProperty(830, 32);
      uRegul.appendProperty(267, 16);
      uRegul.appendProperty(266, 16);
      uRegul.appendProperty(506, 18);
      uRegul.appendProperty(121, 32);
      uRegul.appendProperty(491, 32);
      uRegul.appendProperty(435, 32);
      uRegul.appendProperty(34, 32);
      uRegul.appendProperty(1001, 64);
      uRegul.appendProperty(277, 128);
      uRegul.appendProperty(818, 16);
      uRegul.appendProperty(299, 128);
      uRegul.appendProperty(539, 64);
      uRegul.appendProperty(336, 16);
      uRegul.appendProperty(746, 32);
      uRegul.appendProperty(45, 32);
      uRegul.appendProperty(1004, 64);
      uRegul.appendProperty(870, 32);
      uRegul.appendProperty(414, 18);
      uRegul.appendProperty(898, 128);
      uRegul.appendProperty(330, 16);
      uRegul.appendProperty(458, 32);
      uRegul.appendProperty(758, 32);
      uRegul.appendProperty(873, 128);
      uRegul.appendProperty(647, 17);
      uRegul.appendProperty(508, 64);
      uRegul.appendProperty(328, 8224).setAdvanceMappingTo("topline");
      uRegul.appendProperty(84, 32);
      uRegul.appendProperty(796, 16);
      uRegul.appendProperty(771, 32);
      uRegul.appendProperty(953, 64);
      uRegul.appendProperty(993, 32);
      uRegul.appendProperty(823, 64);
      uRegul.appendProperty(592, 64);
      uRegul.appendProperty(602, 128);
      uRegul.appendProperty(118, 32);
      uRegul.appendProperty(352, 32);
      uRegul.appendProperty(269, 64);
      uRegul.appendProperty(965, 16);
      uRegul.appendProperty(47, 32);
      uRegul.appendProperty(378, 32);
      uRegul.appendProperty(889, 64);
      uRegul.appendProperty(573, 32);
      uRegul.appendProperty(908, 128);
      uRegul.appendProperty(977, 128);
      uRegul.appendProperty(105, 128);
      uRegul.appendProperty(625, 64);
      uRegul.appendProperty(274, 64);
      uRegul.appendProperty(64, 17);
      uRegul.appendProperty(492, 32);
      uRegul.appendProperty(883, 17);
      uRegul.appendProperty(354, 8256).setAdvanceMappingTo("foreground");
      uRegul.appendProperty(292, 64);
      uRegul.appendProperty(127, 128);
      uRegul.appendProperty(271, 32);
      uRegul.appendProperty(851, 128);
      uRegul.appendProperty(958, 128);
      uRegul.appendProperty(484, 128);
      uRegul.appendProperty(1010, 32);
      uRegul.appendProperty(915, 32, true);
      uRegul.appendProperty(22, 17);
      uRegul.appendProperty(8, 16);
      uRegul.appendProperty(7, 16);
      uRegul.appendProperty(6, 16);
      uRegul.appendProperty(12, 128, true);
      uRegul.appendProperty(268, 32);
      uRegul.appendProperty(568, 32);
      uRegul.appendProperty(320, 16);
      uRegul.appendProperty(891, 32, true);
      uRegul.appendProperty(557, 128);
      uRegul.appendProperty(549, 16);
      uRegul.appendProperty(559, 32);
      uRegul.appendProperty(926, 128, true);
      uRegul.appendProperty(256, 128);
      uRegul.appendProperty(281, 128);
      uRegul.appendProperty(294, 32);
      uRegul.appendProperty(30, 32);
      uRegul.appendProperty(399, 128);
      uRegul.appendProperty(663, 32);
      uRegul.appendProperty(639, 64);
      uRegul.appendProperty(604, 128);
      uRegul.appendProperty(679, 17);
      uRegul.appendProperty(514, 16);
      uRegul.appendProperty(513, 16);
      uRegul.appendProperty(704, 16);
      uRegul.appendProperty(290, 32);
      uRegul.appendProperty(439, 64);
      uRegul.appendProperty(999, 128);
      uRegul.appendProperty(239, 32);
      uRegul.appendProperty(719, 128);
      uRegul.appendProperty(640, 32);
      uRegul.appendProperty(580, 16);
      uRegul.appendProperty(374, 16, true);
      uRegul.appendProperty(579, 16);
      uRegul.appendProperty(920, 64);
      uRegul.appendProperty(417, 64);
      uRegul.appendProperty(1000, 64);
      uRegul.appendProperty(572, 128);
      uRegul.appendProperty(215, 18);
      uRegul.appendProperty(183, 18);
      uRegul.appendProperty(302, 128);
      uRegul.appendProperty(212, 32);
      uRegul.appendProperty(312, 128);
      uRegul.appendProperty(384, 128, true);
      uRegul.appendProperty(986, 32);
      uRegul.appendProperty(861, 128, true);
      uRegul.appendProperty(145, 64);
      uRegul.appendProperty(48, 64);
      uRegul.appendProperty(204, 32);
      uRegul.appendProperty(332, 17);
      uRegul.appendProperty(566, 32);
      uRegul.appendProperty(774, 128);
      uRegul.appendProperty(555, 32);
      uRegul.appendProperty(945, 18);
      uRegul.appendProperty(308, 128);
      uRegul.appendProperty(238, 128);
      uRegul.appendProperty(86, 128);
      uRegul.appendProperty(989, 17);
      uRegul.appendProperty(561, 17);
      uRegul.appendProperty(778, 64);
      uRegul.appendProperty(1028, 32);
      uRegul.appendProperty(133, 16);
      uRegul.appendProperty(311, 16);
      uRegul.appendProperty(452, 64);
      uRegul.appendProperty(937, 16, true);
      uRegul.appendProperty(194, 32);
      uRegul.appendProperty(323, 128);
      uRegul.appendProperty(172, 128);
      uRegul.appendProperty(795, 32);
      uRegul.appendProperty(734, 32);
      uRegul.appendProperty(1023, 16);
      uRegul.appendProperty(196, 64);
      uRegul.appendProperty(786, 16);
      uRegul.appendProperty(880, 16);
      uRegul.appendProperty(91, 32);
      uRegul.appendProperty(199, 32);
      uRegul.appendProperty(18, 32);
      uRegul.appendProperty(879, 16);
      uRegul.appendProperty(878, 16);
      uRegul.appendProperty(708, 64);
      uRegul.appendProperty(596, 17);
      uRegul.appendProperty(280, 16);
      uRegul.appendProperty(544, 32);
      uRegul.appendProperty(126, 32);
      uRegul.appendProperty(181, 128);
      uRegul.appendProperty(193, 16);
      uRegul.appendProperty(192, 16);
      uRegul.appendProperty(486, 17);
      uRegul.appendProperty(654, 16);
      uRegul.appendProperty(653, 16);
      uRegul.appendProperty(699, 16);
      uRegul.appendProperty(465, 32);
      uRegul.appendProperty(698, 16);
      uRegul.appendProperty(826, 64);
      uRegul.appendProperty(213, 32);
      uRegul.appendProperty(1020, 32);
      uRegul.appendProperty(386, 128);
      uRegul.appendProperty(92, 128);
      uRegul.appendProperty(426, 64);
      uRegul.appendProperty(41, 16);
      uRegul.appendProperty(668, 32);
      uRegul.appendProperty(40, 16);
      uRegul.appendProperty(909, 128);
      uRegul.appendProperty(865, 128, true);
      uRegul.appendProperty(941, 32);
      uRegul.appendProperty(65, 32);
      uRegul.appendProperty(319, 16);
      uRegul.appendProperty(243, 32);
      uRegul.appendProperty(659, 64);
      uRegul.appendProperty(88, 17);
      uRegul.appendProperty(897, 128);
      uRegul.appendProperty(792, 64);
      uRegul.appendProperty(99, 16);
      uRegul.appendProperty(822, 64);
      uRegul.appendProperty(379, 128);
      uRegul.appendProperty(519, 18);
      uRegul.appendProperty(848, 32);
      uRegul.appendProperty(738, 64);
      uRegul.appendProperty(819, 128);
      uRegul.appendProperty(3, 32);
      uRegul.appendProperty(71, 32);
      uRegul.appendProperty(852, 18);
      uRegul.appendProperty(211, 32);
      uRegul.appendProperty(1009, 64);
      uRegul.appendProperty(562, 17);
      uRegul.appendProperty(210, 32);
      uRegul.appendProperty(361, 32);
      uRegul.appendProperty(755, 32);
      uRegul.appendProperty(420, 128);
      uRegul.appendProperty(276, 32);
      uRegul.appendProperty(110, 32);
      uRegul.appendProperty(313, 32);
      uRegul.appendProperty(797, 16);
      uRegul.appendProperty(11, 32);
      uRegul.appendProperty(943, 64);
      uRegul.appendProperty(98, 17);
      uRegul.appendProperty(831, 16);
      uRegul.appendProperty(590, 16);
      uRegul.appendProperty(258, 32);
      uRegul.appendProperty(589, 16);
      uRegul.appendProperty(871, 16);
      uRegul.appendProperty(101, 18);
      uRegul.appendProperty(646, 32);
      uRegul.appendProperty(916, 32, true);
      uRegul.appendProperty(499, 16);
      uRegul.appendProperty(498, 16);
      uRegul.appendProperty(872, 16);
      uRegul.appendProperty(42, 32);
      uRegul.appendProperty(109, 17);
      uRegul.appendProperty(609, 16, true);
      uRegul.appendProperty(997, 17);
      uRegul.appendProperty(409, 64);
      uRegul.appendProperty(838, 32);
      uRegul.appendProperty(522, 32, true);
      uRegul.appendProperty(223, 32);
      uRegul.appendProperty(521, 32);
      uRegul.appendProperty(798, 16);
      uRegul.appendProperty(957, 32);
      uRegul.appendProperty(828, 16);
      uRegul.appendProperty(827, 16);
      uRegul.appendProperty(511, 16);
      uRegul.appendProperty(163, 32);
      uRegul.appendProperty(510, 16);
      uRegul.appendProperty(837, 64);
      uRegul.appendProperty(160, 32);
      uRegul.appendProperty(62, 128);
      uRegul.appendProperty(438, 64);
      uRegul.appendProperty(156, 128);
      uRegul.appendProperty(975, 32);
      uRegul.appendProperty(630, 16);
      uRegul.appendProperty(928, 128, true);
      uRegul.appendProperty(629, 16);
      uRegul.appendProperty(29, 128);
      uRegul.appendProperty(635, 16);
      uRegul.appendProperty(174, 17);
      uRegul.appendProperty(331, 32);
      uRegul.appendProperty(173, 32);
      uRegul.appendProperty(318, 16);
      uRegul.appendProperty(770, 128);
      uRegul.appendProperty(591, 64);
      uRegul.appendProperty(485, 32);
      uRegul.appendProperty(1012, 32);
      uRegul.appendProperty(460, 17);
      uRegul.appendProperty(842, 16);
      uRegul.appendProperty(182, 32);
      uRegul.appendProperty(265, 64);
      uRegul.appendProperty(772, 17);
      uRegul.appendProperty(683, 64);
      uRegul.appendProperty(859, 128, true);
      uRegul.appendProperty(784, 32);
      uRegul.appendProperty(250, 17);
      uRegul.appendProperty(257, 32);
      uRegul.appendProperty(899, 32);
      uRegul.appendProperty(349, 128);
      uRegul.appendProperty(788, 16);
      uRegul.appendProperty(249, 32);
      uRegul.appendProperty(273, 32);
      uRegul.appendProperty(684, 32);
      uRegul.appendProperty(914, 32, true);
      uRegul.appendProperty(1021, 16);
      uRegul.appendProperty(614, 64);
      uRegul.appendProperty(298, 16);
      uRegul.appendProperty(309, 32);
      uRegul.appendProperty(360, 16);
      uRegul.appendProperty(412, 128);
      uRegul.appendProperty(787, 32);
      uRegul.appendProperty(765, 17);
      uRegul.appendProperty(545, 32);
      uRegul.appendProperty(36, 64);
      uRegul.appendProperty(583, 16);
      uRegul.appendProperty(582, 16);
      uRegul.appendProperty(32, 32);
      uRegul.appendProperty(541, 16);
      uRegul.appendProperty(1026, 64);
      uRegul.appendProperty(710, 16);
      uRegul.appendProperty(345, 128, true);
      uRegul.appendProperty(275, 32);
      uRegul.appendProperty(201, 32);
      uRegul.appendProperty(49, 32);
      uRegul.appendProperty(240, 17);
      uRegul.appendProperty(78, 128);
      uRegul.appendProperty(73, 32);
      uRegul.appendProperty(608, 128);
      uRegul.appendProperty(381, 32);
      uRegul.appendProperty(221, 64);
      uRegul.appendProperty(288, 128);
      uRegul.appendProperty(4, 16);
      uRegul.appendProperty(576, 128);
      uRegul.appendProperty(716, 64);
      uRegul.appendProperty(153, 32);
      uRegul.appendProperty(988, 17);
      uRegul.appendProperty(496, 64);
      uRegul.appendProperty(794, 16);
      uRegul.appendProperty(585, 32);
      uRegul.appendProperty(628, 64);
      uRegul.appendProperty(760, 128, true);
      uRegul.appendProperty(75, 16);
      uRegul.appendProperty(942, 64);
      uRegul.appendProperty(264, 16);
      uRegul.appendProperty(263, 16);
      uRegul.appendProperty(665, 32);
      uRegul.appendProperty(768, 32);
      uRegul.appendProperty(685, 32);
      uRegul.appendProperty(607, 128, true);
      uRegul.appendProperty(123, 32);
      uRegul.appendProperty(927, 128, true);
      uRegul.appendProperty(802, 32);
      uRegul.appendProperty(675, 32);
      uRegul.appendProperty(674, 32);
      uRegul.appendProperty(477, 32);
      uRegul.appendProperty(147, 32);
      uRegul.appendProperty(976, 128);
      uRegul.appendProperty(300, 32);
      uRegul.appendProperty(563, 32);
      uRegul.appendProperty(83, 64);
      uRegul.appendProperty(132, 16);
      uRegul.appendProperty(454, 16);
      uRegul.appendProperty(142, 18);
      uRegul.appendProperty(907, 128);
      uRegul.appendProperty(832, 32);
      uRegul.appendProperty(603, 128, true);
      uRegul.appendProperty(673, 16);
      uRegul.appendProperty(867, 128, true);
      uRegul.appendProperty(700, 32);
      uRegul.appendProperty(143, 16);
      uRegul.appendProperty(757, 32);
      uRegul.appendProperty(749, 32);
      uRegul.appendProperty(534, 64);
      uRegul.appendProperty(905, 128);
      uRegul.appendProperty(723, 128);
      uRegul.appendProperty(148, 128);
      uRegul.appendProperty(424, 128);
      uRegul.appendProperty(518, 18);
      uRegul.appendProperty(571, 32);
      uRegul.appendProperty(70, 32);
      uRegul.appendProperty(807, 16);
      uRegul.appendProperty(166, 128);
      uRegul.appendProperty(599, 17);
      uRegul.appendProperty(666, 32);
      uRegul.appendProperty(119, 64);
      uRegul.appendProperty(325, 8224).setAdvanceMappingTo("leftline");
      uRegul.appendProperty(762, 16401).setAdvanceMappingTo("padding-top", "padding-right",
                                                              "padding-bottom", "padding-left");
      uRegul.appendProperty(711, 32);
      uRegul.appendProperty(446, 16);
      uRegul.appendProperty(190, 16);
      uRegul.appendProperty(189, 16);
      uRegul.appendProperty(185, 17);
      uRegul.appendProperty(21, 32);
      uRegul.appendProperty(234, 17);
      uRegul.appendProperty(434, 64);
      uRegul.appendProperty(495, 16);
      uRegul.appendProperty(1038, 32, true);
      uRegul.appendProperty(538, 64);
      uRegul.appendProperty(718, 32);
      uRegul.appendProperty(978, 128);
      uRegul.appendProperty(151, 16);
      uRegul.appendProperty(10, 16);
      uRegul.appendProperty(363, 64);
      uRegul.appendProperty(515, 32);
      uRegul.appendProperty(168, 128);
      uRegul.appendProperty(932, 128, true);
      uRegul.appendProperty(801, 34);
      uRegul.appendProperty(984, 128);
      uRegul.appendProperty(369, 16);
      uRegul.appendProperty(124, 64);
      uRegul.appendProperty(804, 32);
      uRegul.appendProperty(432, 32);
      uRegul.appendProperty(748, 32);
      uRegul.appendProperty(845, 32);
      uRegul.appendProperty(202, 32);
      uRegul.appendProperty(130, 16);
      uRegul.appendProperty(94, 32);
      uRegul.appendProperty(365, 32);
      uRegul.appendProperty(857, 128, true);
      uRegul.appendProperty(670, 16);
      uRegul.appendProperty(1022, 32);
      uRegul.appendProperty(317, 16);
      uRegul.appendProperty(877, 128, true);
      uRegul.appendProperty(840, 32);
      uRegul.appendProperty(985, 16);
      uRegul.appendProperty(114, 16);
      uRegul.appendProperty(113, 16);
      uRegul.appendProperty(186, 32);
      uRegul.appendProperty(649, 17);
      uRegul.appendProperty(428, 16);
      uRegul.appendProperty(310, 17);
      uRegul.appendProperty(427, 16);
      uRegul.appendProperty(316, 17);
      uRegul.appendProperty(954, 32);
      uRegul.appendProperty(1008, 64);
      uRegul.appendProperty(466, 32);
      uRegul.appendProperty(1035, 32, true);
      uRegul.appendProperty(136, 32);
      uRegul.appendProperty(996, 32);
      uRegul.appendProperty(38, 16);
      uRegul.appendProperty(37, 16);
      uRegul.appendProperty(959, 128);
      uRegul.appendProperty(860, 128, true);
      uRegul.appendProperty(846, 34);
      uRegul.appendProperty(333, 16);
      uRegul.appendProperty(713, 16);
      uRegul.appendProperty(967, 17);
      uRegul.appendProperty(437, 32);
      uRegul.appendProperty(115, 64);
      uRegul.appendProperty(767, 64);
      uRegul.appendProperty(141, 32);
      uRegul.appendProperty(246, 32);
      uRegul.appendProperty(657, 16);
      uRegul.appendProperty(656, 16);
      uRegul.appendProperty(236, 32);
      uRegul.appendProperty(645, 16);
      uRegul.appendProperty(372, 16, true);
      uRegul.appendProperty(242, 128);
      uRegul.appendProperty(724, 64);
      uRegul.appendProperty(167, 32);
      uRegul.appendProperty(836, 64);
      uRegul.appendProperty(537, 32);
      uRegul.appendProperty(671, 128);
      uRegul.appendProperty(471, 16);
      uRegul.appendProperty(470, 16);
      uRegul.appendProperty(450, 16);
      uRegul.appendProperty(449, 16);
      uRegul.appendProperty(207, 128);
      uRegul.appendProperty(220, 16);
      uRegul.appendProperty(209, 16);
      uRegul.appendProperty(569, 64);
      uRegul.appendProperty(1037, 32, true);
      uRegul.appendProperty(303, 128);
      uRegul.appendProperty(962, 16);
      uRegul.appendProperty(895, 128);
      uRegul.appendProperty(893, 128);
      uRegul.appendProperty(892, 128);
      uRegul.appendProperty(251, 16);
      uRegul.appendProperty(597, 32);
      uRegul.appendProperty(632, 32);
      uRegul.appendProperty(922, 128);
      uRegul.appendProperty(736, 18);
      uRegul.appendProperty(164, 17);
      uRegul.appendProperty(980, 32);
      uRegul.appendProperty(829, 32);
      uRegul.appendProperty(638, 64);
      uRegul.appendProperty(935, 128);
      uRegul.appendProperty(613, 32);
      uRegul.appendProperty(111, 64);
      uRegul.appendProperty(900, 128);
      uRegul.appendProperty(423, 16);
      uRegul.appendProperty(1003, 16);
      uRegul.appendProperty(1002, 16);
      uRegul.appendProperty(60, 32);
      uRegul.appendProperty(833, 16);
      uRegul.appendProperty(586, 16);
      uRegul.appendProperty(344, 128, true);
      uRegul.appendProperty(419, 32);
      uRegul.appendProperty(972, 32);
      uRegul.appendProperty(547, 32);
      uRegul.appendProperty(206, 16);
      uRegul.appendProperty(964, 17);
      uRegul.appendProperty(617, 128);
      uRegul.appendProperty(44, 64);
      uRegul.appendProperty(963, 17);
      uRegul.appendProperty(974, 128);
      uRegul.appendProperty(1006, 16);
      uRegul.appendProperty(208, 16);
      uRegul.appendProperty(615, 32);
      uRegul.appendProperty(1005, 16);
      uRegul.appendProperty(881, 32);
      uRegul.appendProperty(790, 16);
      uRegul.appendProperty(619, 17);
      uRegul.appendProperty(789, 16);
      uRegul.appendProperty(594, 16);
      uRegul.appendProperty(447, 32);
      uRegul.appendProperty(643, 16);
      uRegul.appendProperty(990, 128);
      uRegul.appendProperty(785, 32);
      uRegul.appendProperty(27, 17);
      uRegul.appendProperty(135, 32);
      uRegul.appendProperty(134, 32);
      uRegul.appendProperty(816, 32);
      uRegul.appendProperty(468, 64);
      uRegul.appendProperty(987, 128);
      uRegul.appendProperty(584, 32);
      uRegul.appendProperty(97, 32);
      uRegul.appendProperty(72, 128);
      uRegul.appendProperty(844, 32);
      uRegul.appendProperty(235, 64);
      uRegul.appendProperty(218, 18);
      uRegul.appendProperty(732, 17);
      uRegul.appendProperty(686, 128);
      uRegul.appendProperty(1013, 64);
      uRegul.appendProperty(261, 64);
      uRegul.appendProperty(475, 32);
      uRegul.appendProperty(229, 32);
      uRegul.appendProperty(1019, 16);
      uRegul.appendProperty(327, 16416).setAdvanceMappingTo("topline", "rightline",
                                                              "bottomline", "leftline");
      uRegul.appendProperty(1018, 16);
      uRegul.appendProperty(764, 17);
      uRegul.appendProperty(451, 64);
      uRegul.appendProperty(611, 16, true);
      uRegul.appendProperty(627, 16);
      uRegul.appendProperty(626, 16);
      uRegul.appendProperty(63, 18);
      uRegul.appendProperty(371, 17);
      uRegul.appendProperty(81, 128);
      uRegul.appendProperty(195, 64);
      uRegul.appendProperty(9, 128, true);
      uRegul.appendProperty(179, 17);
      uRegul.appendProperty(707, 64);
      uRegul.appendProperty(740, 32);
      uRegul.appendProperty(672, 16);
      uRegul.appendProperty(224, 128);
      uRegul.appendProperty(28, 16);
      uRegul.appendProperty(445, 32);
      uRegul.appendProperty(595, 32);
      uRegul.appendProperty(766, 17);
      uRegul.appendProperty(600, 32);
      uRegul.appendProperty(577, 64);
      uRegul.appendProperty(373, 16, true);
      uRegul.appendProperty(540, 32);
      uRegul.appendProperty(709, 32);
      uRegul.appendProperty(200, 64);
      uRegul.appendProperty(956, 128);
      uRegul.appendProperty(108, 32);
      uRegul.appendProperty(301, 128);
      uRegul.appendProperty(357, 128, true);
      uRegul.appendProperty(80, 128);
      uRegul.appendProperty(398, 128);
      uRegul.appendProperty(612, 128, true);
      uRegul.appendProperty(429, 64);
      uRegul.appendProperty(314, 64);
      uRegul.appendProperty(575, 16);
      uRegul.appendProperty(392, 128);
      uRegul.appendProperty(39, 64);
      uRegul.appendProperty(254, 17);
      uRegul.appendProperty(241, 16);
      uRegul.appendProperty(662, 16);
      uRegul.appendProperty(1016, 16);
      uRegul.appendProperty(295, 128);
      uRegul.appendProperty(146, 32);
      uRegul.appendProperty(1015, 16);
      uRegul.appendProperty(358, 32);
      uRegul.appendProperty(791, 64);
      uRegul.appendProperty(995, 128);
      uRegul.appendProperty(793, 32);
      uRegul.appendProperty(503, 32);
      uRegul.appendProperty(493, 17);
      uRegul.appendProperty(479, 18);
      uRegul.appendProperty(397, 128);
      uRegul.appendProperty(951, 32);
      uRegul.appendProperty(222, 32);
      uRegul.appendProperty(885, 16);
      uRegul.appendProperty(809, 64);
      uRegul.appendProperty(1017, 64);
      uRegul.appendProperty(714, 16);
      uRegul.appendProperty(343, 128, true);
      uRegul.appendProperty(232, 128);
      uRegul.appendProperty(955, 128);
      uRegul.appendProperty(14, 128);
      uRegul.appendProperty(950, 128);
      uRegul.appendProperty(177, 18);
      uRegul.appendProperty(444, 16);
      uRegul.appendProperty(443, 16);
      uRegul.appendProperty(637, 16);
      uRegul.appendProperty(636, 16);
      uRegul.appendProperty(601, 128);
      uRegul.appendProperty(664, 64);
      uRegul.appendProperty(968, 32);
      uRegul.appendProperty(50, 32);
      uRegul.appendProperty(453, 32);
      uRegul.appendProperty(217, 32);
      uRegul.appendProperty(287, 32);
      uRegul.appendProperty(490, 32);
      uRegul.appendProperty(244, 128);
      uRegul.appendProperty(556, 32);
      uRegul.appendProperty(813, 32);
      uRegul.appendProperty(1031, 17);
      uRegul.appendProperty(129, 17);
      uRegul.appendProperty(504, 16);
      uRegul.appendProperty(642, 32);
      uRegul.appendProperty(587, 32);
      uRegul.appendProperty(337, 32);
      uRegul.appendProperty(385, 128);
      uRegul.appendProperty(59, 32);
      uRegul.appendProperty(58, 32);
      uRegul.appendProperty(605, 128, true);
      uRegul.appendProperty(729, 32);
      uRegul.appendProperty(759, 128, true);
      uRegul.appendProperty(516, 16);
      uRegul.appendProperty(949, 64);
      uRegul.appendProperty(390, 32, true);
      uRegul.appendProperty(474, 16);
      uRegul.appendProperty(473, 16);
      uRegul.appendProperty(810, 32);
      uRegul.appendProperty(23, 16);
      uRegul.appendProperty(175, 16);
      uRegul.appendProperty(841, 16);
      uRegul.appendProperty(918, 16);
      uRegul.appendProperty(405, 32);
      uRegul.appendProperty(677, 32);
      uRegul.appendProperty(912, 64);
      uRegul.appendProperty(159, 64);
      uRegul.appendProperty(825, 16);
      uRegul.appendProperty(803, 16);
      uRegul.appendProperty(824, 16);
      uRegul.appendProperty(74, 17);
      uRegul.appendProperty(103, 17);
      uRegul.appendProperty(138, 128);
      uRegul.appendProperty(524, 16);
      uRegul.appendProperty(783, 16);
      uRegul.appendProperty(782, 16);
      uRegul.appendProperty(682, 17);
      uRegul.appendProperty(901, 128, true);
      uRegul.appendProperty(750, 32);
      uRegul.appendProperty(279, 17);
      uRegul.appendProperty(552, 16);
      uRegul.appendProperty(815, 128);
      uRegul.appendProperty(329, 64);
      uRegul.appendProperty(558, 128);
      uRegul.appendProperty(180, 16);
      uRegul.appendProperty(169, 64);
      uRegul.appendProperty(155, 128);
      uRegul.appendProperty(808, 17);
      uRegul.appendProperty(353, 32);
      uRegul.appendProperty(884, 64);
      uRegul.appendProperty(946, 18);
      uRegul.appendProperty(107, 18);
      uRegul.appendProperty(1025, 16);
      uRegul.appendProperty(1024, 16);
      uRegul.appendProperty(481, 64);
      uRegul.appendProperty(61, 32);
      uRegul.appendProperty(681, 32);
      uRegul.appendProperty(67, 16);
      uRegul.appendProperty(741, 128, true);
      uRegul.appendProperty(896, 128);
      uRegul.appendProperty(226, 17);
      uRegul.appendProperty(712, 16);
      uRegul.appendProperty(286, 32);
      uRegul.appendProperty(917, 32);
      uRegul.appendProperty(565, 32);
      uRegul.appendProperty(902, 128);
      uRegul.appendProperty(887, 32);
      uRegul.appendProperty(651, 64);
      uRegul.appendProperty(610, 16, true);
      uRegul.appendProperty(655, 64);
      uRegul.appendProperty(262, 64);
      uRegul.appendProperty(459, 128);
      uRegul.appendProperty(245, 64);
      uRegul.appendProperty(948, 32);
      uRegul.appendProperty(1032, 128);
      uRegul.appendProperty(689, 16);
      uRegul.appendProperty(19, 32);
      uRegul.appendProperty(140, 17);
      uRegul.appendProperty(476, 16);
      uRegul.appendProperty(219, 16);
      uRegul.appendProperty(82, 17);
      uRegul.appendProperty(305, 64);
      uRegul.appendProperty(297, 17);
      uRegul.appendProperty(961, 32);
      uRegul.appendProperty(505, 32);
      uRegul.appendProperty(864, 128, true);
      uRegul.appendProperty(546, 128);
      uRegul.appendProperty(676, 32);
      uRegul.appendProperty(631, 32);
      uRegul.appendProperty(77, 32);
      uRegul.appendProperty(171, 32);
      uRegul.appendProperty(383, 32, true);
      uRegul.appendProperty(184, 32);
      uRegul.appendProperty(278, 32);
      uRegul.appendProperty(1, 32);
      uRegul.appendProperty(488, 128);
      uRegul.appendProperty(296, 32);
      uRegul.appendProperty(187, 64);
      uRegul.appendProperty(272, 16);
      uRegul.appendProperty(291, 16);
      uRegul.appendProperty(69, 64);
      uRegul.appendProperty(340, 32);
      uRegul.appendProperty(894, 128);
      uRegul.appendProperty(806, 16);
      uRegul.appendProperty(805, 16);
      uRegul.appendProperty(911, 16);
      uRegul.appendProperty(464, 32);
      uRegul.appendProperty(769, 32);
      uRegul.appendProperty(742, 17);
      uRegul.appendProperty(849, 16);
      uRegul.appendProperty(528, 17);
      uRegul.appendProperty(24, 128);
      uRegul.appendProperty(858, 128);
      uRegul.appendProperty(489, 128);
      uRegul.appendProperty(478, 18);
      uRegul.appendProperty(904, 128);
      uRegul.appendProperty(690, 128);
      uRegul.appendProperty(548, 17);
      uRegul.appendProperty(157, 128);
      uRegul.appendProperty(998, 16);
      uRegul.appendProperty(800, 64);
      uRegul.appendProperty(644, 16);
      uRegul.appendProperty(248, 128);
      uRegul.appendProperty(866, 128);
      uRegul.appendProperty(356, 16, true);
      uRegul.appendProperty(339, 16);
      uRegul.appendProperty(457, 128);
      uRegul.appendProperty(971, 128);
      uRegul.appendProperty(648, 32);
      uRegul.appendProperty(322, 17, true);
      uRegul.appendProperty(731, 17);
      uRegul.appendProperty(753, 32);
      uRegul.appendProperty(170, 32);
      uRegul.appendProperty(31, 18);
      uRegul.appendProperty(593, 32);
      uRegul.appendProperty(433, 64);
      uRegul.appendProperty(526, 17);
      uRegul.appendProperty(530, 64);
      uRegul.appendProperty(421, 32);
      uRegul.appendProperty(812, 32);
      uRegul.appendProperty(25, 18);
      uRegul.appendProperty(66, 18);
      uRegul.appendProperty(862, 128, true);
      uRegul.appendProperty(966, 32);
      uRegul.appendProperty(938, 32);
      uRegul.appendProperty(198, 16);
      uRegul.appendProperty(752, 32);
      uRegul.appendProperty(410, 16);
      uRegul.appendProperty(598, 17);
      uRegul.appendProperty(693, 64);
      uRegul.appendProperty(706, 16);
      uRegul.appendProperty(705, 16);
      uRegul.appendProperty(890, 128);
      uRegul.appendProperty(68, 16);
      uRegul.appendProperty(255, 16);
      uRegul.appendProperty(843, 16);
      uRegul.appendProperty(90, 128);
      uRegul.appendProperty(517, 32);
      uRegul.appendProperty(351, 128);
      uRegul.appendProperty(150, 17);
      uRegul.appendProperty(763, 17);
      uRegul.appendProperty(821, 16);
      uRegul.appendProperty(564, 17);
      uRegul.appendProperty(20, 128);
      uRegul.appendProperty(407, 16);
      uRegul.appendProperty(131, 128);
      uRegul.appendProperty(472, 64);
      uRegul.appendProperty(154, 128);
      uRegul.appendProperty(149, 32);
      uRegul.appendProperty(52, 32);
      uRegul.appendProperty(483, 32);
      uRegul.appendProperty(17, 64);
      uRegul.appendProperty(293, 32);
      uRegul.appendProperty(888, 128);
      uRegul.appendProperty(756, 32);
      uRegul.appendProperty(497, 64);
      uRegul.appendProperty(936, 128, true);
      uRegul.appendProperty(814, 17);
      uRegul.appendProperty(1029, 16);
      uRegul.appendProperty(863, 128, true);
      uRegul.appendProperty(346, 16);
      uRegul.appendProperty(214, 128);
      uRegul.appendProperty(574, 17);
      uRegul.appendProperty(380, 16);
      uRegul.appendProperty(418, 32);
      uRegul.appendProperty(85, 32);
      uRegul.appendProperty(669, 17);
      uRegul.appendProperty(122, 16);
      uRegul.appendProperty(621, 128);
      uRegul.appendProperty(413, 128);
      uRegul.appendProperty(436, 16);
      uRegul.appendProperty(728, 17);
      uRegul.appendProperty(934, 128, true);
      uRegul.appendProperty(54, 16);
      uRegul.appendProperty(661, 32);
      uRegul.appendProperty(952, 17);
      uRegul.appendProperty(462, 32);
      uRegul.appendProperty(1036, 17);
      uRegul.appendProperty(1033, 17);
      uRegul.appendProperty(739, 32);
      uRegul.appendProperty(919, 64);
      uRegul.appendProperty(691, 32);
      uRegul.appendProperty(509, 64);
      uRegul.appendProperty(370, 128);
      uRegul.appendProperty(46, 16);
      uRegul.appendProperty(315, 8256).setAdvanceMappingTo("background");
      uRegul.appendProperty(55, 128);
      uRegul.appendProperty(658, 32);
      uRegul.appendProperty(701, 32);
      uRegul.appendProperty(366, 128);
      uRegul.appendProperty(633, 16);
      uRegul.appendProperty(104, 16);
      uRegul.appendProperty(652, 64);
      uRegul.appendProperty(721, 17);
      uRegul.appendProperty(455, 32);
      uRegul.appendProperty(1034, 32, true);
      uRegul.appendProperty(95, 32);
      uRegul.appendProperty(882, 32);
      uRegul.appendProperty(680, 32);
      uRegul.appendProperty(992, 64);
      uRegul.appendProperty(51, 128);
      uRegul.appendProperty(26, 128);
      uRegul.appendProperty(376, 128);
      uRegul.appendProperty(529, 32);
      uRegul.appendProperty(722, 16);
      uRegul.appendProperty(994, 32);
      uRegul.appendProperty(362, 128);
      uRegul.appendProperty(205, 17);
      uRegul.appendProperty(678, 128);
      uRegul.appendProperty(176, 128);
      uRegul.appendProperty(551, 16);
      uRegul.appendProperty(96, 128);
      uRegul.appendProperty(285, 32);
      uRegul.appendProperty(284, 32);
      uRegul.appendProperty(368, 17);
      uRegul.appendProperty(874, 17, true);
      uRegul.appendProperty(773, 16);
      uRegul.appendProperty(906, 128);
      uRegul.appendProperty(939, 32);
      uRegul.appendProperty(847, 16);
      uRegul.appendProperty(79, 128);
      uRegul.appendProperty(931, 128, true);
      uRegul.appendProperty(178, 128);
      uRegul.appendProperty(469, 64);
      uRegul.appendProperty(350, 17);
      uRegul.appendProperty(324, 8224).setAdvanceMappingTo("bottomline");
      uRegul.appendProperty(408, 32);
      uRegul.appendProperty(554, 32);
      uRegul.appendProperty(13, 128);
      uRegul.appendProperty(531, 64);
      uRegul.appendProperty(553, 32);
      uRegul.appendProperty(43, 64);
      uRegul.appendProperty(660, 64);
      uRegul.appendProperty(76, 128);
      uRegul.appendProperty(165, 16);
      uRegul.appendProperty(137, 32);
      uRegul.appendProperty(402, 32);
      uRegul.appendProperty(283, 16);
      uRegul.appendProperty(359, 34);
      uRegul.appendProperty(1011, 16);
      uRegul.appendProperty(395, 128);
      uRegul.appendProperty(745, 16);
      uRegul.appendProperty(536, 16);
      uRegul.appendProperty(535, 16);
      uRegul.appendProperty(270, 64);
      uRegul.appendProperty(347, 16);
      uRegul.appendProperty(247, 32);
      uRegul.appendProperty(463, 32);
      uRegul.appendProperty(338, 17);
      uRegul.appendProperty(751, 32);
      uRegul.appendProperty(776, 16);
      uRegul.appendProperty(253, 128);
      uRegul.appendProperty(442, 64);
      uRegul.appendProperty(117, 16);
      uRegul.appendProperty(116, 16);
      uRegul.appendProperty(754, 32);
      uRegul.appendProperty(747, 32);
      uRegul.appendProperty(667, 128);
      uRegul.appendProperty(406, 32);
      uRegul.appendProperty(578, 64);
      uRegul.appendProperty(507, 18);
      uRegul.appendProperty(543, 64);
      
      V8 = uRegul;
    }

    public static Hashtable getRegulationLibHash() 
    {
      if ( profiles.size() == 0 )
      {
        initializeProfiles();
      }
      return profiles;
    }

    public static CSSRegulationV8 getUniversalRegulartion(  )
    {
      // initV8 repeats this null check itself. Calling it directly from elsewhere
      // is equally idempotent.
      if ( V8 == null )
      {
        initV8();
      }
      return V8;
    }

}

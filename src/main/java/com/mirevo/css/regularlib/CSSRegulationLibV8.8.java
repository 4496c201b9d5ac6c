package com.mirevo.css.regularlib;

import java.util.Hashtable;

// Builds the regulation property sets numbered 49 through 58 and stores each one in the lookup table.
public class CSSRegulationLibV8
{
	/**
	 * Keys are Integer objects autoboxed from the int literals passed to put, so a lookup must
	 * also use an Integer; a Long or String key with the same digits never matches. Hashtable
	 * throws NullPointerException on a null key or value. Each put below passes a newly
	 * constructed regulation, so that case does not arise here. Running an init method again
	 * replaces the set already stored under that number. Each Hashtable method is synchronized on
	 * its own.
	 */
	private static Hashtable regulations = new Hashtable();

	// Shared regulation whose properties are reused by the sets built below.
	private static CSSRegulationV8 propertySource = null;

	/**
	 * Precondition: propertySource must be non-null before this runs. Otherwise the first
	 * getProperty call throws NullPointerException after the regulation is constructed and the
	 * inline entry for 5 is appended, and nothing is stored under 49.
	 */
	private static void initRegulation49()
	{
		// The number given to the constructor is the same as the key used in the put at the end.
		// Keep the two equal when copying a method to build a new set.
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(49);
		// Entries written as an id plus numbers are not read from propertySource by this code.
		// Changing what propertySource holds for such an id does not alter them here.
		cssRegulation.appendProperty(5, 32, true);
		// Within every method the ids are appended in ascending order, from 5 through 1036 here.
		// New entries are slotted into that order.
		cssRegulation.appendProperty(propertySource.getProperty(13));
		cssRegulation.appendProperty(propertySource.getProperty(314));
		cssRegulation.appendProperty(propertySource.getProperty(315));
		cssRegulation.appendProperty(propertySource.getProperty(323));
		cssRegulation.appendProperty(propertySource.getProperty(324));
		cssRegulation.appendProperty(propertySource.getProperty(325));
		cssRegulation.appendProperty(propertySource.getProperty(326));
		cssRegulation.appendProperty(propertySource.getProperty(327));
		cssRegulation.appendProperty(propertySource.getProperty(328));
		cssRegulation.appendProperty(propertySource.getProperty(329));
		cssRegulation.appendProperty(propertySource.getProperty(332));
		cssRegulation.appendProperty(propertySource.getProperty(337));
		cssRegulation.appendProperty(propertySource.getProperty(354));
		cssRegulation.appendProperty(355, 16, true);
		cssRegulation.appendProperty(propertySource.getProperty(392));
		cssRegulation.appendProperty(393, 128, true);
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(395));
		// 396 takes the two-argument form here, while 393, 394 and 400 around it pass true.
		// initRegulation53 passes true for 396, so the same id is not built the same way in every
		// set.
		cssRegulation.appendProperty(396, 128);
		cssRegulation.appendProperty(propertySource.getProperty(397));
		cssRegulation.appendProperty(propertySource.getProperty(398));
		cssRegulation.appendProperty(propertySource.getProperty(399));
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(401));
		cssRegulation.appendProperty(propertySource.getProperty(403));
		cssRegulation.appendProperty(propertySource.getProperty(406));
		cssRegulation.appendProperty(propertySource.getProperty(408));
		cssRegulation.appendProperty(propertySource.getProperty(456));
		cssRegulation.appendProperty(propertySource.getProperty(458));
		cssRegulation.appendProperty(propertySource.getProperty(460));
		cssRegulation.appendProperty(propertySource.getProperty(461));
		cssRegulation.appendProperty(propertySource.getProperty(463));
		cssRegulation.appendProperty(propertySource.getProperty(526));
		cssRegulation.appendProperty(propertySource.getProperty(559));
		cssRegulation.appendProperty(propertySource.getProperty(602));
		cssRegulation.appendProperty(propertySource.getProperty(608));
		cssRegulation.appendProperty(propertySource.getProperty(680));
		cssRegulation.appendProperty(propertySource.getProperty(681));
		cssRegulation.appendProperty(propertySource.getProperty(762));
		cssRegulation.appendProperty(propertySource.getProperty(800));
		cssRegulation.appendProperty(propertySource.getProperty(802));
		cssRegulation.appendProperty(propertySource.getProperty(844));
		cssRegulation.appendProperty(propertySource.getProperty(868));
		cssRegulation.appendProperty(875, 16, true);
		cssRegulation.appendProperty(propertySource.getProperty(888));
		cssRegulation.appendProperty(propertySource.getProperty(889));
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(propertySource.getProperty(940));
		cssRegulation.appendProperty(960, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(966));
		cssRegulation.appendProperty(propertySource.getProperty(974));
		cssRegulation.appendProperty(propertySource.getProperty(986));
		cssRegulation.appendProperty(propertySource.getProperty(1031));
		cssRegulation.appendProperty(propertySource.getProperty(1032));
		cssRegulation.appendProperty(propertySource.getProperty(1033));
		cssRegulation.appendProperty(propertySource.getProperty(1036));

		// The put comes last, so an exception while appending leaves this number either absent or
		// still mapped to the set stored earlier. The table never holds a partly built set from
		// this call.
		regulations.put(49, cssRegulation);
	}

	/**
	 * Same precondition: propertySource must be non-null. Here the very first statement after
	 * construction dereferences it, so a null source fails before any entry is appended.
	 */
	private static void initRegulation50()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(50);
		cssRegulation.appendProperty(propertySource.getProperty(314));
		cssRegulation.appendProperty(propertySource.getProperty(315));
		cssRegulation.appendProperty(propertySource.getProperty(324));
		cssRegulation.appendProperty(propertySource.getProperty(325));
		cssRegulation.appendProperty(propertySource.getProperty(326));
		cssRegulation.appendProperty(propertySource.getProperty(327));
		cssRegulation.appendProperty(propertySource.getProperty(328));
		cssRegulation.appendProperty(propertySource.getProperty(329));
		cssRegulation.appendProperty(propertySource.getProperty(332));
		cssRegulation.appendProperty(propertySource.getProperty(337));
		cssRegulation.appendProperty(355, 16, true);
		cssRegulation.appendProperty(393, 128, true);
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(403));
		cssRegulation.appendProperty(propertySource.getProperty(405));
		cssRegulation.appendProperty(propertySource.getProperty(406));
		cssRegulation.appendProperty(propertySource.getProperty(680));
		cssRegulation.appendProperty(propertySource.getProperty(681));
		cssRegulation.appendProperty(propertySource.getProperty(762));
		cssRegulation.appendProperty(853, 32, true);
		cssRegulation.appendProperty(propertySource.getProperty(868));
		cssRegulation.appendProperty(875, 16, true);
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(propertySource.getProperty(932));
		cssRegulation.appendProperty(960, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(966));

		regulations.put(50, cssRegulation);
	}

	/**
	 * Unlike 49, 50, 52, 53 and 54, this set has no 324 to 328. It has 331 and 333 to 336 in their
	 * place. Copying a block of ids from a neighbouring method would change its contents.
	 */
	private static void initRegulation51()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(51);

		cssRegulation.appendProperty(propertySource.getProperty(314));
		cssRegulation.appendProperty(propertySource.getProperty(315));
		cssRegulation.appendProperty(propertySource.getProperty(329));
		cssRegulation.appendProperty(propertySource.getProperty(331));
		cssRegulation.appendProperty(propertySource.getProperty(332));
		cssRegulation.appendProperty(propertySource.getProperty(333));
		cssRegulation.appendProperty(propertySource.getProperty(334));
		cssRegulation.appendProperty(propertySource.getProperty(335));
		cssRegulation.appendProperty(propertySource.getProperty(336));
		cssRegulation.appendProperty(propertySource.getProperty(371));
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(403));
		cssRegulation.appendProperty(propertySource.getProperty(405));
		cssRegulation.appendProperty(propertySource.getProperty(406));
		cssRegulation.appendProperty(propertySource.getProperty(408));
		cssRegulation.appendProperty(propertySource.getProperty(602));
		cssRegulation.appendProperty(propertySource.getProperty(680));
		cssRegulation.appendProperty(853, 32, true);
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(930, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(962));
		cssRegulation.appendProperty(propertySource.getProperty(963));
		cssRegulation.appendProperty(propertySource.getProperty(964));
		cssRegulation.appendProperty(propertySource.getProperty(965));

		regulations.put(51, cssRegulation);
	}

	/**
	 * Every inline entry in this set uses the two-argument form with no flag: 355, 393, 394, 396,
	 * 400, 875 and 923. In 49, 50, 53 and 54 the same ids, except 396, pass true. So the two sets
	 * are not interchangeable, even where their ids match.
	 */
	private static void initRegulation52()
	{
		// Precondition: propertySource must be non-null, as in the other init methods.
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(52);
		cssRegulation.appendProperty(propertySource.getProperty(314));
		cssRegulation.appendProperty(propertySource.getProperty(315));
		cssRegulation.appendProperty(propertySource.getProperty(324));
		cssRegulation.appendProperty(propertySource.getProperty(325));
		cssRegulation.appendProperty(propertySource.getProperty(326));
		cssRegulation.appendProperty(propertySource.getProperty(327));
		cssRegulation.appendProperty(propertySource.getProperty(328));
		cssRegulation.appendProperty(propertySource.getProperty(354));
		cssRegulation.appendProperty(355, 16);
		cssRegulation.appendProperty(propertySource.getProperty(392));
		cssRegulation.appendProperty(393, 128);
		cssRegulation.appendProperty(394, 128);
		cssRegulation.appendProperty(propertySource.getProperty(395));
		cssRegulation.appendProperty(396, 128);
		cssRegulation.appendProperty(propertySource.getProperty(397));
		cssRegulation.appendProperty(propertySource.getProperty(398));
		cssRegulation.appendProperty(propertySource.getProperty(399));
		cssRegulation.appendProperty(400, 128);
		cssRegulation.appendProperty(propertySource.getProperty(401));

		cssRegulation.appendProperty(propertySource.getProperty(403));
		cssRegulation.appendProperty(propertySource.getProperty(405));
		cssRegulation.appendProperty(propertySource.getProperty(406));
		cssRegulation.appendProperty(propertySource.getProperty(408));
		cssRegulation.appendProperty(propertySource.getProperty(456));
		cssRegulation.appendProperty(propertySource.getProperty(458));
		cssRegulation.appendProperty(propertySource.getProperty(460));
		cssRegulation.appendProperty(propertySource.getProperty(461));
		cssRegulation.appendProperty(propertySource.getProperty(463));
		cssRegulation.appendProperty(propertySource.getProperty(526));
		cssRegulation.appendProperty(propertySource.getProperty(602));
		cssRegulation.appendProperty(propertySource.getProperty(680));
		cssRegulation.appendProperty(propertySource.getProperty(745));
		cssRegulation.appendProperty(propertySource.getProperty(844));
		cssRegulation.appendProperty(875, 16);
		cssRegulation.appendProperty(propertySource.getProperty(884));
		cssRegulation.appendProperty(propertySource.getProperty(912));
		cssRegulation.appendProperty(923, 32);
		cssRegulation.appendProperty(propertySource.getProperty(1031));
		cssRegulation.appendProperty(propertySource.getProperty(1033));
		cssRegulation.appendProperty(propertySource.getProperty(1036));

		regulations.put(52, cssRegulation);
	}

	/**
	 * This is the longest set in the file, with 74 appends. It is the only one that passes true
	 * for 396. Requires propertySource to be non-null, like the others.
	 */
	private static void initRegulation53()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(53);
		cssRegulation.appendProperty(5, 32, true);
		cssRegulation.appendProperty(propertySource.getProperty(13));
		cssRegulation.appendProperty(propertySource.getProperty(314));
		cssRegulation.appendProperty(propertySource.getProperty(315));
		cssRegulation.appendProperty(propertySource.getProperty(323));
		cssRegulation.appendProperty(propertySource.getProperty(324));
		cssRegulation.appendProperty(propertySource.getProperty(325));
		cssRegulation.appendProperty(propertySource.getProperty(326));
		cssRegulation.appendProperty(propertySource.getProperty(327));
		cssRegulation.appendProperty(propertySource.getProperty(328));
		cssRegulation.appendProperty(propertySource.getProperty(329));
		cssRegulation.appendProperty(propertySource.getProperty(332));
		cssRegulation.appendProperty(propertySource.getProperty(337));
		cssRegulation.appendProperty(propertySource.getProperty(354));
		cssRegulation.appendProperty(355, 16, true);
		// 377, 387, 388 and 389 are built inline only in this set. The other methods in this file
		// never append them.
		cssRegulation.appendProperty(377, 32, true);
		cssRegulation.appendProperty(propertySource.getProperty(382));
		cssRegulation.appendProperty(387, 128, true);
		cssRegulation.appendProperty(388, 128, true);
		cssRegulation.appendProperty(389, 128, true);
		cssRegulation.appendProperty(393, 128, true);
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(396, 128, true);
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(402));
		cssRegulation.appendProperty(propertySource.getProperty(403));
		cssRegulation.appendProperty(propertySource.getProperty(404));
		cssRegulation.appendProperty(propertySource.getProperty(405));
		cssRegulation.appendProperty(propertySource.getProperty(406));
		cssRegulation.appendProperty(propertySource.getProperty(407));
		cssRegulation.appendProperty(propertySource.getProperty(408));
		cssRegulation.appendProperty(propertySource.getProperty(411));
		cssRegulation.appendProperty(propertySource.getProperty(456));
		cssRegulation.appendProperty(propertySource.getProperty(458));
		cssRegulation.appendProperty(propertySource.getProperty(460));
		cssRegulation.appendProperty(propertySource.getProperty(461));
		cssRegulation.appendProperty(propertySource.getProperty(463));
		cssRegulation.appendProperty(520, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(526));
		cssRegulation.appendProperty(propertySource.getProperty(559));
		cssRegulation.appendProperty(propertySource.getProperty(563));
		cssRegulation.appendProperty(propertySource.getProperty(602));
		cssRegulation.appendProperty(propertySource.getProperty(608));
		cssRegulation.appendProperty(propertySource.getProperty(680));
		cssRegulation.appendProperty(propertySource.getProperty(681));
		cssRegulation.appendProperty(propertySource.getProperty(734));
		// This is the only inline entry in this file built with 17. Every other inline entry uses
		// 16, 32 or 128.
		cssRegulation.appendProperty(737, 17, true);
		cssRegulation.appendProperty(propertySource.getProperty(762));
		cssRegulation.appendProperty(propertySource.getProperty(763));
		cssRegulation.appendProperty(propertySource.getProperty(764));
		cssRegulation.appendProperty(propertySource.getProperty(765));
		cssRegulation.appendProperty(propertySource.getProperty(766));
		cssRegulation.appendProperty(propertySource.getProperty(800));
		cssRegulation.appendProperty(propertySource.getProperty(802));
		cssRegulation.appendProperty(propertySource.getProperty(844));
		cssRegulation.appendProperty(853, 32, true);
		cssRegulation.appendProperty(propertySource.getProperty(868));
		cssRegulation.appendProperty(875, 16, true);
		cssRegulation.appendProperty(propertySource.getProperty(888));
		cssRegulation.appendProperty(propertySource.getProperty(889));
		cssRegulation.appendProperty(propertySource.getProperty(922));
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(929, 128, true);
		cssRegulation.appendProperty(930, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(940));
		cssRegulation.appendProperty(960, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(966));
		cssRegulation.appendProperty(969, 128, true);
		cssRegulation.appendProperty(970, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(974));
		cssRegulation.appendProperty(propertySource.getProperty(986));
		cssRegulation.appendProperty(propertySource.getProperty(1031));
		cssRegulation.appendProperty(propertySource.getProperty(1032));
		cssRegulation.appendProperty(propertySource.getProperty(1033));
		cssRegulation.appendProperty(propertySource.getProperty(1036));

		regulations.put(53, cssRegulation);
	}

	/**
	 * Requires propertySource to be non-null. This set mixes forms: 341 and 396 take the
	 * two-argument form, while the other inline entries pass true.
	 */
	private static void initRegulation54()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(54);
		cssRegulation.appendProperty(5, 32, true);
		cssRegulation.appendProperty(propertySource.getProperty(314));
		cssRegulation.appendProperty(propertySource.getProperty(315));
		cssRegulation.appendProperty(propertySource.getProperty(324));
		cssRegulation.appendProperty(propertySource.getProperty(325));
		cssRegulation.appendProperty(propertySource.getProperty(326));
		cssRegulation.appendProperty(propertySource.getProperty(327));
		cssRegulation.appendProperty(propertySource.getProperty(328));
		cssRegulation.appendProperty(propertySource.getProperty(329));
		cssRegulation.appendProperty(propertySource.getProperty(332));
		cssRegulation.appendProperty(propertySource.getProperty(337));
		// 341 is appended only in this set.
		cssRegulation.appendProperty(341, 128);
		cssRegulation.appendProperty(355, 16, true);
		cssRegulation.appendProperty(propertySource.getProperty(384));
		cssRegulation.appendProperty(propertySource.getProperty(392));
		cssRegulation.appendProperty(393, 128, true);
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(395));
		cssRegulation.appendProperty(396, 128);
		cssRegulation.appendProperty(propertySource.getProperty(397));
		cssRegulation.appendProperty(propertySource.getProperty(398));
		cssRegulation.appendProperty(propertySource.getProperty(399));
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(401));
		cssRegulation.appendProperty(propertySource.getProperty(403));
		cssRegulation.appendProperty(propertySource.getProperty(405));
		cssRegulation.appendProperty(propertySource.getProperty(406));
		cssRegulation.appendProperty(propertySource.getProperty(526));
		cssRegulation.appendProperty(propertySource.getProperty(602));
		cssRegulation.appendProperty(propertySource.getProperty(680));
		cssRegulation.appendProperty(propertySource.getProperty(681));
		cssRegulation.appendProperty(propertySource.getProperty(735));
		cssRegulation.appendProperty(propertySource.getProperty(760));
		cssRegulation.appendProperty(propertySource.getProperty(762));
		cssRegulation.appendProperty(propertySource.getProperty(844));
		cssRegulation.appendProperty(propertySource.getProperty(845));
		cssRegulation.appendProperty(853, 32, true);
		cssRegulation.appendProperty(propertySource.getProperty(854));
		cssRegulation.appendProperty(propertySource.getProperty(868));
		cssRegulation.appendProperty(875, 16, true);
		cssRegulation.appendProperty(propertySource.getProperty(891));
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(929, 128, true);
		cssRegulation.appendProperty(930, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(932));
		cssRegulation.appendProperty(960, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(966));
		cssRegulation.appendProperty(propertySource.getProperty(1031));
		cssRegulation.appendProperty(propertySource.getProperty(1033));
		cssRegulation.appendProperty(propertySource.getProperty(1036));

		regulations.put(54, cssRegulation);
	}

	/**
	 * This set has 18 entries and requires propertySource to be non-null. Its only inline entry is
	 * 923, without the flag. Apart from 52, every other set passes true for 923.
	 */
	private static void initRegulation55()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(55);

		cssRegulation.appendProperty(propertySource.getProperty(314));
		cssRegulation.appendProperty(propertySource.getProperty(315));
		cssRegulation.appendProperty(propertySource.getProperty(323));
		cssRegulation.appendProperty(propertySource.getProperty(354));
		cssRegulation.appendProperty(propertySource.getProperty(403));
		cssRegulation.appendProperty(propertySource.getProperty(405));
		cssRegulation.appendProperty(propertySource.getProperty(406));
		cssRegulation.appendProperty(propertySource.getProperty(408));
		cssRegulation.appendProperty(propertySource.getProperty(456));
		cssRegulation.appendProperty(propertySource.getProperty(458));
		cssRegulation.appendProperty(propertySource.getProperty(460));
		cssRegulation.appendProperty(propertySource.getProperty(461));
		cssRegulation.appendProperty(propertySource.getProperty(608));
		cssRegulation.appendProperty(propertySource.getProperty(680));
		cssRegulation.appendProperty(propertySource.getProperty(870));
		cssRegulation.appendProperty(propertySource.getProperty(922));
		// Two-argument form, unlike 923 in 49, 50, 51, 53, 54, 56, 57 and 58.
		cssRegulation.appendProperty(923, 32);
		cssRegulation.appendProperty(propertySource.getProperty(974));

		regulations.put(55, cssRegulation);
	}

	/**
	 * This is the only set that appends ids 0 and 16 from propertySource. Requires propertySource
	 * to be non-null.
	 */
	private static void initRegulation56()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(56);
		cssRegulation.appendProperty(propertySource.getProperty(0));
		cssRegulation.appendProperty(propertySource.getProperty(16));
		cssRegulation.appendProperty(propertySource.getProperty(314));
		cssRegulation.appendProperty(propertySource.getProperty(315));
		cssRegulation.appendProperty(propertySource.getProperty(324));
		cssRegulation.appendProperty(propertySource.getProperty(325));
		cssRegulation.appendProperty(propertySource.getProperty(326));
		cssRegulation.appendProperty(propertySource.getProperty(327));
		cssRegulation.appendProperty(propertySource.getProperty(328));
		cssRegulation.appendProperty(propertySource.getProperty(329));
		cssRegulation.appendProperty(propertySource.getProperty(332));
		cssRegulation.appendProperty(propertySource.getProperty(337));
		cssRegulation.appendProperty(393, 128, true);
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(403));
		cssRegulation.appendProperty(propertySource.getProperty(405));
		// 525 and 856 are built inline only in this set, both without the flag.
		cssRegulation.appendProperty(525, 32);
		cssRegulation.appendProperty(propertySource.getProperty(526));
		cssRegulation.appendProperty(propertySource.getProperty(559));
		cssRegulation.appendProperty(propertySource.getProperty(612));
		cssRegulation.appendProperty(propertySource.getProperty(681));
		cssRegulation.appendProperty(propertySource.getProperty(762));
		cssRegulation.appendProperty(853, 32, true);
		cssRegulation.appendProperty(856, 128);
		cssRegulation.appendProperty(propertySource.getProperty(868));
		cssRegulation.appendProperty(propertySource.getProperty(882));
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(930, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(940));
		cssRegulation.appendProperty(propertySource.getProperty(966));
		cssRegulation.appendProperty(propertySource.getProperty(986));
		cssRegulation.appendProperty(propertySource.getProperty(1031));
		regulations.put(56, cssRegulation);
	}

	/**
	 * 57 and 58 differ only in five ids. This set adds 372 and 609, and 58 adds 405, 406 and 680
	 * instead. A change meant for both has to be made in each method. Requires propertySource to
	 * be non-null.
	 */
	private static void initRegulation57()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(57);
		cssRegulation.appendProperty(propertySource.getProperty(314));
		cssRegulation.appendProperty(propertySource.getProperty(315));
		cssRegulation.appendProperty(propertySource.getProperty(324));
		cssRegulation.appendProperty(propertySource.getProperty(325));
		cssRegulation.appendProperty(propertySource.getProperty(326));
		cssRegulation.appendProperty(propertySource.getProperty(327));
		cssRegulation.appendProperty(propertySource.getProperty(328));
		cssRegulation.appendProperty(propertySource.getProperty(329));
		cssRegulation.appendProperty(propertySource.getProperty(332));
		cssRegulation.appendProperty(propertySource.getProperty(337));
		cssRegulation.appendProperty(propertySource.getProperty(372));
		cssRegulation.appendProperty(393, 128, true);
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(403));
		// 415 is built inline only here and in initRegulation58, both times with 128 and true.
		cssRegulation.appendProperty(415, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(526));
		cssRegulation.appendProperty(propertySource.getProperty(602));
		cssRegulation.appendProperty(propertySource.getProperty(609));
		cssRegulation.appendProperty(propertySource.getProperty(613));
		cssRegulation.appendProperty(propertySource.getProperty(681));
		cssRegulation.appendProperty(propertySource.getProperty(759));
		cssRegulation.appendProperty(propertySource.getProperty(762));
		cssRegulation.appendProperty(853, 32, true);
		cssRegulation.appendProperty(propertySource.getProperty(868));
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(929, 128, true);
		cssRegulation.appendProperty(930, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(966));
		cssRegulation.appendProperty(propertySource.getProperty(1031));
		regulations.put(57, cssRegulation);
	}

	/**
	 * Counterpart of initRegulation57; see the difference listed there. Requires propertySource to
	 * be non-null.
	 */
	private static void initRegulation58()
	{
		CSSRegulationV8 cssRegulation = new CSSRegulationV8(58);
		cssRegulation.appendProperty(propertySource.getProperty(314));
		cssRegulation.appendProperty(propertySource.getProperty(315));
		cssRegulation.appendProperty(propertySource.getProperty(324));
		cssRegulation.appendProperty(propertySource.getProperty(325));
		cssRegulation.appendProperty(propertySource.getProperty(326));
		cssRegulation.appendProperty(propertySource.getProperty(327));
		cssRegulation.appendProperty(propertySource.getProperty(328));
		cssRegulation.appendProperty(propertySource.getProperty(329));
		cssRegulation.appendProperty(propertySource.getProperty(332));
		cssRegulation.appendProperty(propertySource.getProperty(337));
		cssRegulation.appendProperty(393, 128, true);
		cssRegulation.appendProperty(394, 128, true);
		cssRegulation.appendProperty(400, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(403));
		cssRegulation.appendProperty(propertySource.getProperty(405));
		cssRegulation.appendProperty(propertySource.getProperty(406));
		cssRegulation.appendProperty(415, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(526));
		cssRegulation.appendProperty(propertySource.getProperty(602));
		cssRegulation.appendProperty(propertySource.getProperty(613));
		cssRegulation.appendProperty(propertySource.getProperty(680));
		cssRegulation.appendProperty(propertySource.getProperty(681));
		cssRegulation.appendProperty(propertySource.getProperty(759));
		cssRegulation.appendProperty(propertySource.getProperty(762));
		cssRegulation.appendProperty(853, 32, true);
		cssRegulation.appendProperty(propertySource.getProperty(868));
		cssRegulation.appendProperty(923, 32, true);
		cssRegulation.appendProperty(929, 128, true);
		cssRegulation.appendProperty(930, 128, true);
		cssRegulation.appendProperty(propertySource.getProperty(966));
		cssRegulation.appendProperty(propertySource.getProperty(1031));
		// Stored only after all 31 appends succeed. A failure earlier leaves 58 absent or mapped
		// to the set stored before.
		regulations.put(58, cssRegulation);
	}
}

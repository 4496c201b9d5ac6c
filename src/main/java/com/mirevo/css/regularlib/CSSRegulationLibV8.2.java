package com.mirevo.css.regularlib;

import java.util.Hashtable;

/**
 * Builds regulations 10 through 15 and stores each in the static table under its id. The table
 * field is named appendProperty and the source regulation field is named getProperty. So
 * appendProperty.put and getProperty.getProperty go to these fields, while
 * cssregulation.appendProperty is a method call on the regulation being built. Most entries are
 * looked up by id in getProperty. A few are built from an id and an int, some with an extra true
 * argument. Across all builders a given directly built id always uses the same int; only the true
 * argument varies between regulations.
 */
public class CSSRegulationLibV8  {

	// regulations keyed by their id
	private static Hashtable appendProperty = new Hashtable();
	// regulation whose properties are reused by the regulations built here
	private static CSSRegulationV8 getProperty = null;

	/**
	 * Precondition: getProperty must be non-null before any builder runs, since it starts out
	 * null. Here the (5, 32) entry is appended before the first lookup. With a null source the
	 * next line throws NullPointerException, the half-built regulation is dropped, and nothing is
	 * stored under 10.
	 */
	private static void addRegulation10() {
		CSSRegulationV8 cssregulation = new CSSRegulationV8(10);
		// Regulation 13 appends the same id and int with true, so this entry and that one are
		// built differently. Copying a line between the two builders changes which form a
		// regulation gets.
		cssregulation.appendProperty(5 , 32);
		// First dereference of getProperty in this builder.
		cssregulation.appendProperty(getProperty.getProperty(314));
		cssregulation.appendProperty(getProperty.getProperty(315));
		cssregulation.appendProperty(getProperty.getProperty(323));
		cssregulation.appendProperty(getProperty.getProperty(324));
		cssregulation.appendProperty(getProperty.getProperty(325));
		cssregulation.appendProperty(getProperty.getProperty(326));
		cssregulation.appendProperty(getProperty.getProperty(327));
		cssregulation.appendProperty(getProperty.getProperty(328));
		cssregulation.appendProperty(getProperty.getProperty(329));
		cssregulation.appendProperty(getProperty.getProperty(332));
		cssregulation.appendProperty(getProperty.getProperty(337));
		cssregulation.appendProperty(getProperty.getProperty(354));
		// Unflagged here; regulation 13 adds 355 with 16 and true.
		cssregulation.appendProperty(355 , 16);
		cssregulation.appendProperty(getProperty.getProperty(402));
		cssregulation.appendProperty(getProperty.getProperty(403));
		cssregulation.appendProperty(getProperty.getProperty(404));
		cssregulation.appendProperty(getProperty.getProperty(405));
		cssregulation.appendProperty(getProperty.getProperty(406));
		cssregulation.appendProperty(getProperty.getProperty(407));
		cssregulation.appendProperty(getProperty.getProperty(408));
		cssregulation.appendProperty(getProperty.getProperty(456));
		cssregulation.appendProperty(getProperty.getProperty(458));
		cssregulation.appendProperty(getProperty.getProperty(460));
		cssregulation.appendProperty(getProperty.getProperty(461));
		cssregulation.appendProperty(getProperty.getProperty(463));
		cssregulation.appendProperty(getProperty.getProperty(526));
		cssregulation.appendProperty(getProperty.getProperty(559));
		cssregulation.appendProperty(getProperty.getProperty(563));
		cssregulation.appendProperty(getProperty.getProperty(602));
		cssregulation.appendProperty(getProperty.getProperty(608));
		cssregulation.appendProperty(getProperty.getProperty(680));
		cssregulation.appendProperty(getProperty.getProperty(681));
		cssregulation.appendProperty(getProperty.getProperty(734));
		// 737 and the int 17 appear in no other builder.
		cssregulation.appendProperty(737 , 17);
		cssregulation.appendProperty(getProperty.getProperty(762));
		cssregulation.appendProperty(getProperty.getProperty(763));
		cssregulation.appendProperty(getProperty.getProperty(764));
		cssregulation.appendProperty(getProperty.getProperty(765));
		cssregulation.appendProperty(getProperty.getProperty(766));
		cssregulation.appendProperty(getProperty.getProperty(800));
		cssregulation.appendProperty(getProperty.getProperty(802));
		cssregulation.appendProperty(getProperty.getProperty(868));
		// Unflagged here; regulation 13 adds 875 with 16 and true.
		cssregulation.appendProperty(875 , 16);
		cssregulation.appendProperty(getProperty.getProperty(888));
		cssregulation.appendProperty(getProperty.getProperty(889));
		cssregulation.appendProperty(getProperty.getProperty(922));
		// This is the only builder that adds 923 without true. Regulations 11 to 15 all pass true
		// with the same 32.
		cssregulation.appendProperty(923 , 32);
		cssregulation.appendProperty(getProperty.getProperty(940));
		// Unflagged here; regulation 13 adds 960 with 128 and true.
		cssregulation.appendProperty(960 , 128);
		cssregulation.appendProperty(getProperty.getProperty(966));
		// 970 is built directly only in this regulation.
		cssregulation.appendProperty(970 , 128);
		cssregulation.appendProperty(getProperty.getProperty(974));
		cssregulation.appendProperty(getProperty.getProperty(986));
		cssregulation.appendProperty(getProperty.getProperty(1032));
		// Always the last step, so the table only ever receives a fully appended regulation. The
		// int key is autoboxed to Integer, so lookups must use an Integer; a Long 10 does not
		// match. A second run replaces the entry already stored under 10. The key must equal the
		// id given to the constructor.
		appendProperty.put(10 , cssregulation);
	}

	/**
	 * Ids go in ascending order, as in every builder here. The long runs 568 to 599, 614 to 645
	 * and 648 to 678 are consecutive, so adding an id inside a run means inserting one line in its
	 * place. The only directly built entry is 923 with true.
	 */
	private static void addRegulation11() {
		CSSRegulationV8 cssregulation = new CSSRegulationV8(11);
		cssregulation.appendProperty(getProperty.getProperty(315));
		cssregulation.appendProperty(getProperty.getProperty(324));
		cssregulation.appendProperty(getProperty.getProperty(325));
		cssregulation.appendProperty(getProperty.getProperty(326));
		cssregulation.appendProperty(getProperty.getProperty(327));
		cssregulation.appendProperty(getProperty.getProperty(328));
		cssregulation.appendProperty(getProperty.getProperty(338));
		cssregulation.appendProperty(getProperty.getProperty(403));
		cssregulation.appendProperty(getProperty.getProperty(526));
		cssregulation.appendProperty(getProperty.getProperty(568));
		cssregulation.appendProperty(getProperty.getProperty(569));
		cssregulation.appendProperty(getProperty.getProperty(570));
		cssregulation.appendProperty(getProperty.getProperty(571));
		cssregulation.appendProperty(getProperty.getProperty(572));
		cssregulation.appendProperty(getProperty.getProperty(573));
		cssregulation.appendProperty(getProperty.getProperty(574));
		cssregulation.appendProperty(getProperty.getProperty(575));
		cssregulation.appendProperty(getProperty.getProperty(576));
		cssregulation.appendProperty(getProperty.getProperty(577));
		cssregulation.appendProperty(getProperty.getProperty(578));
		cssregulation.appendProperty(getProperty.getProperty(579));
		cssregulation.appendProperty(getProperty.getProperty(580));
		cssregulation.appendProperty(getProperty.getProperty(581));
		cssregulation.appendProperty(getProperty.getProperty(582));
		cssregulation.appendProperty(getProperty.getProperty(583));
		cssregulation.appendProperty(getProperty.getProperty(584));
		cssregulation.appendProperty(getProperty.getProperty(585));
		cssregulation.appendProperty(getProperty.getProperty(586));
		cssregulation.appendProperty(getProperty.getProperty(587));
		cssregulation.appendProperty(getProperty.getProperty(588));
		cssregulation.appendProperty(getProperty.getProperty(589));
		cssregulation.appendProperty(getProperty.getProperty(590));
		cssregulation.appendProperty(getProperty.getProperty(591));
		cssregulation.appendProperty(getProperty.getProperty(592));
		cssregulation.appendProperty(getProperty.getProperty(593));
		cssregulation.appendProperty(getProperty.getProperty(594));
		cssregulation.appendProperty(getProperty.getProperty(595));
		cssregulation.appendProperty(getProperty.getProperty(596));
		cssregulation.appendProperty(getProperty.getProperty(597));
		cssregulation.appendProperty(getProperty.getProperty(598));
		cssregulation.appendProperty(getProperty.getProperty(599));
		cssregulation.appendProperty(getProperty.getProperty(614));
		cssregulation.appendProperty(getProperty.getProperty(615));
		cssregulation.appendProperty(getProperty.getProperty(616));
		cssregulation.appendProperty(getProperty.getProperty(617));
		cssregulation.appendProperty(getProperty.getProperty(618));
		cssregulation.appendProperty(getProperty.getProperty(619));
		cssregulation.appendProperty(getProperty.getProperty(620));
		cssregulation.appendProperty(getProperty.getProperty(621));
		cssregulation.appendProperty(getProperty.getProperty(622));
		cssregulation.appendProperty(getProperty.getProperty(623));
		cssregulation.appendProperty(getProperty.getProperty(624));
		cssregulation.appendProperty(getProperty.getProperty(625));
		cssregulation.appendProperty(getProperty.getProperty(626));
		cssregulation.appendProperty(getProperty.getProperty(627));
		cssregulation.appendProperty(getProperty.getProperty(628));
		cssregulation.appendProperty(getProperty.getProperty(629));
		cssregulation.appendProperty(getProperty.getProperty(630));
		cssregulation.appendProperty(getProperty.getProperty(631));
		cssregulation.appendProperty(getProperty.getProperty(632));
		cssregulation.appendProperty(getProperty.getProperty(633));
		cssregulation.appendProperty(getProperty.getProperty(634));
		cssregulation.appendProperty(getProperty.getProperty(635));
		cssregulation.appendProperty(getProperty.getProperty(636));
		cssregulation.appendProperty(getProperty.getProperty(637));
		cssregulation.appendProperty(getProperty.getProperty(638));
		cssregulation.appendProperty(getProperty.getProperty(639));
		cssregulation.appendProperty(getProperty.getProperty(640));
		cssregulation.appendProperty(getProperty.getProperty(641));
		cssregulation.appendProperty(getProperty.getProperty(642));
		cssregulation.appendProperty(getProperty.getProperty(643));
		cssregulation.appendProperty(getProperty.getProperty(644));
		cssregulation.appendProperty(getProperty.getProperty(645));
		cssregulation.appendProperty(getProperty.getProperty(648));
		cssregulation.appendProperty(getProperty.getProperty(649));
		cssregulation.appendProperty(getProperty.getProperty(650));
		cssregulation.appendProperty(getProperty.getProperty(651));
		cssregulation.appendProperty(getProperty.getProperty(652));
		cssregulation.appendProperty(getProperty.getProperty(653));
		cssregulation.appendProperty(getProperty.getProperty(654));
		cssregulation.appendProperty(getProperty.getProperty(655));
		cssregulation.appendProperty(getProperty.getProperty(656));
		cssregulation.appendProperty(getProperty.getProperty(657));
		cssregulation.appendProperty(getProperty.getProperty(658));
		cssregulation.appendProperty(getProperty.getProperty(659));
		cssregulation.appendProperty(getProperty.getProperty(660));
		cssregulation.appendProperty(getProperty.getProperty(661));
		cssregulation.appendProperty(getProperty.getProperty(662));
		cssregulation.appendProperty(getProperty.getProperty(663));
		cssregulation.appendProperty(getProperty.getProperty(664));
		cssregulation.appendProperty(getProperty.getProperty(665));
		cssregulation.appendProperty(getProperty.getProperty(666));
		cssregulation.appendProperty(getProperty.getProperty(667));
		cssregulation.appendProperty(getProperty.getProperty(668));
		cssregulation.appendProperty(getProperty.getProperty(669));
		cssregulation.appendProperty(getProperty.getProperty(670));
		cssregulation.appendProperty(getProperty.getProperty(671));
		cssregulation.appendProperty(getProperty.getProperty(672));
		cssregulation.appendProperty(getProperty.getProperty(673));
		cssregulation.appendProperty(getProperty.getProperty(674));
		cssregulation.appendProperty(getProperty.getProperty(675));
		cssregulation.appendProperty(getProperty.getProperty(676));
		cssregulation.appendProperty(getProperty.getProperty(677));
		cssregulation.appendProperty(getProperty.getProperty(678));
		cssregulation.appendProperty(getProperty.getProperty(682));
		cssregulation.appendProperty(getProperty.getProperty(762));
		cssregulation.appendProperty(getProperty.getProperty(869));
		// Same id, int and true argument as in regulations 12 to 15.
		cssregulation.appendProperty(923 , 32 , true);
		cssregulation.appendProperty(getProperty.getProperty(939));
		cssregulation.appendProperty(getProperty.getProperty(941));
		cssregulation.appendProperty(getProperty.getProperty(967));
		cssregulation.appendProperty(getProperty.getProperty(1031));
		cssregulation.appendProperty(getProperty.getProperty(1033));
		cssregulation.appendProperty(getProperty.getProperty(1036));
		// Key must match the constructor id; put replaces any regulation already stored under 11.
		appendProperty.put(11 , cssregulation);
	}
	
	/**
	 * Shares most of regulation 11's lookups but swaps 577 to 595 and 614 to 645 for 646, 647 and
	 * 679 to 714. The lookups are in a different order because the ids stay ascending.
	 */
	private static void addRegulation12() {
		CSSRegulationV8 cssregulation = new CSSRegulationV8(12);

		// 14 here is a lookup id in getProperty, not the table key of regulation 14. The two
		// numbers live in separate structures.
		cssregulation.appendProperty(getProperty.getProperty(14));
		cssregulation.appendProperty(getProperty.getProperty(315));
		cssregulation.appendProperty(getProperty.getProperty(324));
		cssregulation.appendProperty(getProperty.getProperty(325));
		cssregulation.appendProperty(getProperty.getProperty(326));
		cssregulation.appendProperty(getProperty.getProperty(327));
		cssregulation.appendProperty(getProperty.getProperty(328));
		cssregulation.appendProperty(getProperty.getProperty(338));
		cssregulation.appendProperty(getProperty.getProperty(403));
		cssregulation.appendProperty(getProperty.getProperty(526));
		cssregulation.appendProperty(getProperty.getProperty(568));
		cssregulation.appendProperty(getProperty.getProperty(569));
		cssregulation.appendProperty(getProperty.getProperty(570));
		cssregulation.appendProperty(getProperty.getProperty(571));
		cssregulation.appendProperty(getProperty.getProperty(572));
		cssregulation.appendProperty(getProperty.getProperty(573));
		cssregulation.appendProperty(getProperty.getProperty(574));
		cssregulation.appendProperty(getProperty.getProperty(575));
		cssregulation.appendProperty(getProperty.getProperty(576));
		cssregulation.appendProperty(getProperty.getProperty(596));
		cssregulation.appendProperty(getProperty.getProperty(598));
		cssregulation.appendProperty(getProperty.getProperty(599));
		cssregulation.appendProperty(getProperty.getProperty(646));
		cssregulation.appendProperty(getProperty.getProperty(647));
		cssregulation.appendProperty(getProperty.getProperty(648));
		cssregulation.appendProperty(getProperty.getProperty(649));
		cssregulation.appendProperty(getProperty.getProperty(650));
		cssregulation.appendProperty(getProperty.getProperty(651));
		cssregulation.appendProperty(getProperty.getProperty(652));
		cssregulation.appendProperty(getProperty.getProperty(653));
		cssregulation.appendProperty(getProperty.getProperty(654));
		cssregulation.appendProperty(getProperty.getProperty(655));
		cssregulation.appendProperty(getProperty.getProperty(656));
		cssregulation.appendProperty(getProperty.getProperty(657));
		cssregulation.appendProperty(getProperty.getProperty(658));
		cssregulation.appendProperty(getProperty.getProperty(659));
		cssregulation.appendProperty(getProperty.getProperty(660));
		cssregulation.appendProperty(getProperty.getProperty(661));
		cssregulation.appendProperty(getProperty.getProperty(662));
		cssregulation.appendProperty(getProperty.getProperty(663));
		cssregulation.appendProperty(getProperty.getProperty(664));
		cssregulation.appendProperty(getProperty.getProperty(665));
		cssregulation.appendProperty(getProperty.getProperty(666));
		cssregulation.appendProperty(getProperty.getProperty(667));
		cssregulation.appendProperty(getProperty.getProperty(668));
		cssregulation.appendProperty(getProperty.getProperty(669));
		cssregulation.appendProperty(getProperty.getProperty(670));
		cssregulation.appendProperty(getProperty.getProperty(671));
		cssregulation.appendProperty(getProperty.getProperty(672));
		cssregulation.appendProperty(getProperty.getProperty(673));
		cssregulation.appendProperty(getProperty.getProperty(674));
		cssregulation.appendProperty(getProperty.getProperty(675));
		cssregulation.appendProperty(getProperty.getProperty(676));
		cssregulation.appendProperty(getProperty.getProperty(677));
		cssregulation.appendProperty(getProperty.getProperty(678));
		cssregulation.appendProperty(getProperty.getProperty(679));
		cssregulation.appendProperty(getProperty.getProperty(682));
		cssregulation.appendProperty(getProperty.getProperty(683));
		cssregulation.appendProperty(getProperty.getProperty(684));
		cssregulation.appendProperty(getProperty.getProperty(685));
		cssregulation.appendProperty(getProperty.getProperty(686));
		cssregulation.appendProperty(getProperty.getProperty(687));
		cssregulation.appendProperty(getProperty.getProperty(688));
		cssregulation.appendProperty(getProperty.getProperty(689));
		cssregulation.appendProperty(getProperty.getProperty(690));
		cssregulation.appendProperty(getProperty.getProperty(691));
		cssregulation.appendProperty(getProperty.getProperty(692));
		cssregulation.appendProperty(getProperty.getProperty(693));
		cssregulation.appendProperty(getProperty.getProperty(694));
		cssregulation.appendProperty(getProperty.getProperty(695));
		cssregulation.appendProperty(getProperty.getProperty(696));
		cssregulation.appendProperty(getProperty.getProperty(697));
		cssregulation.appendProperty(getProperty.getProperty(698));
		cssregulation.appendProperty(getProperty.getProperty(699));
		cssregulation.appendProperty(getProperty.getProperty(700));
		cssregulation.appendProperty(getProperty.getProperty(701));
		cssregulation.appendProperty(getProperty.getProperty(702));
		cssregulation.appendProperty(getProperty.getProperty(703));
		cssregulation.appendProperty(getProperty.getProperty(704));
		cssregulation.appendProperty(getProperty.getProperty(705));
		cssregulation.appendProperty(getProperty.getProperty(706));
		cssregulation.appendProperty(getProperty.getProperty(707));
		cssregulation.appendProperty(getProperty.getProperty(708));
		cssregulation.appendProperty(getProperty.getProperty(709));
		cssregulation.appendProperty(getProperty.getProperty(710));
		cssregulation.appendProperty(getProperty.getProperty(711));
		cssregulation.appendProperty(getProperty.getProperty(712));
		cssregulation.appendProperty(getProperty.getProperty(713));
		cssregulation.appendProperty(getProperty.getProperty(714));
		cssregulation.appendProperty(getProperty.getProperty(762));
		cssregulation.appendProperty(getProperty.getProperty(810));
		cssregulation.appendProperty(getProperty.getProperty(865));
		cssregulation.appendProperty(getProperty.getProperty(869));
		cssregulation.appendProperty(getProperty.getProperty(903));
		cssregulation.appendProperty(getProperty.getProperty(905));
		cssregulation.appendProperty(getProperty.getProperty(908));
		cssregulation.appendProperty(getProperty.getProperty(909));
		// Flagged like regulations 11, 13, 14 and 15.
		cssregulation.appendProperty(923 , 32 , true);
		// 924 is built directly only in this regulation, without true.
		cssregulation.appendProperty(924 , 32);
		cssregulation.appendProperty(getProperty.getProperty(967));
		cssregulation.appendProperty(getProperty.getProperty(968));
		cssregulation.appendProperty(getProperty.getProperty(971));
		cssregulation.appendProperty(getProperty.getProperty(1031));
		cssregulation.appendProperty(getProperty.getProperty(1033));
		cssregulation.appendProperty(getProperty.getProperty(1036));
		// Key must match the constructor id; put replaces any regulation already stored under 12.
		appendProperty.put(12 , cssregulation);
	}

	/**
	 * Has the most directly built entries, nearly all with true. Five of them repeat ids that
	 * regulation 10 adds without true: 5, 355, 875, 923 and 960. 396 is the one directly built
	 * entry here without true.
	 */
	private static void addRegulation13() {
		CSSRegulationV8 cssregulation = new CSSRegulationV8(13);
      	cssregulation.appendProperty(getProperty.getProperty(2));
      	// Same id and int as the unflagged first entry of regulation 10.
      	cssregulation.appendProperty(5, 32 , true);
      	cssregulation.appendProperty(getProperty.getProperty(9));
      	cssregulation.appendProperty(getProperty.getProperty(315));
      	cssregulation.appendProperty(getProperty.getProperty(324));
      	cssregulation.appendProperty(getProperty.getProperty(325));
      	cssregulation.appendProperty(getProperty.getProperty(326));
      	cssregulation.appendProperty(getProperty.getProperty(327));
      	cssregulation.appendProperty(getProperty.getProperty(328));
      	// 341, 520, 929 and 930 are built directly only in this regulation.
      	cssregulation.appendProperty(341 , 128 , true);
      	cssregulation.appendProperty(getProperty.getProperty(346));
      	cssregulation.appendProperty(getProperty.getProperty(347));
      	cssregulation.appendProperty(355 , 16 , true);
      	cssregulation.appendProperty(getProperty.getProperty(356));
      	cssregulation.appendProperty(getProperty.getProperty(392));
      	// The run 392 to 400 mixes lookups and direct entries; regulation 15 uses the same pattern
      	// for 393, 394, 396 and 400.
      	cssregulation.appendProperty(393 , 128 , true);
      	cssregulation.appendProperty(394 , 128 , true);
      	cssregulation.appendProperty(getProperty.getProperty(395));
		// Without true, as in regulation 15; editing only one of the two makes them differ.
		cssregulation.appendProperty(396 , 128);
		cssregulation.appendProperty(getProperty.getProperty(397));
		cssregulation.appendProperty(getProperty.getProperty(398));
		cssregulation.appendProperty(400 , 128 , true);
		cssregulation.appendProperty(getProperty.getProperty(403));
		cssregulation.appendProperty(getProperty.getProperty(405));
		cssregulation.appendProperty(getProperty.getProperty(408));
		cssregulation.appendProperty(520 , 128 , true);
		cssregulation.appendProperty(getProperty.getProperty(522));
		cssregulation.appendProperty(getProperty.getProperty(526));
		cssregulation.appendProperty(getProperty.getProperty(566));
		cssregulation.appendProperty(getProperty.getProperty(567));
		cssregulation.appendProperty(getProperty.getProperty(602));
		cssregulation.appendProperty(getProperty.getProperty(733));
		cssregulation.appendProperty(getProperty.getProperty(734));
		cssregulation.appendProperty(getProperty.getProperty(762));
		cssregulation.appendProperty(getProperty.getProperty(801));
		cssregulation.appendProperty(getProperty.getProperty(811));
       cssregulation.appendProperty(getProperty.getProperty(812));
		cssregulation.appendProperty(getProperty.getProperty(813));
		cssregulation.appendProperty(getProperty.getProperty(814));
		cssregulation.appendProperty(getProperty.getProperty(815));
		cssregulation.appendProperty(getProperty.getProperty(816));
		cssregulation.appendProperty(getProperty.getProperty(817));
		cssregulation.appendProperty(getProperty.getProperty(818));
		cssregulation.appendProperty(getProperty.getProperty(819));
		cssregulation.appendProperty(getProperty.getProperty(820));
		cssregulation.appendProperty(getProperty.getProperty(821));
		cssregulation.appendProperty(getProperty.getProperty(822));
		cssregulation.appendProperty(getProperty.getProperty(823));
		cssregulation.appendProperty(getProperty.getProperty(824));
		cssregulation.appendProperty(getProperty.getProperty(825));
		cssregulation.appendProperty(getProperty.getProperty(826));
		cssregulation.appendProperty(getProperty.getProperty(827));
		cssregulation.appendProperty(getProperty.getProperty(828));
		cssregulation.appendProperty(getProperty.getProperty(829));
		cssregulation.appendProperty(getProperty.getProperty(830));
		cssregulation.appendProperty(getProperty.getProperty(831));
		cssregulation.appendProperty(getProperty.getProperty(832));
		cssregulation.appendProperty(getProperty.getProperty(833));
		cssregulation.appendProperty(getProperty.getProperty(834));
		cssregulation.appendProperty(getProperty.getProperty(835));
		cssregulation.appendProperty(getProperty.getProperty(836));
		cssregulation.appendProperty(getProperty.getProperty(837));
		cssregulation.appendProperty(getProperty.getProperty(838));
		cssregulation.appendProperty(getProperty.getProperty(839));
		cssregulation.appendProperty(getProperty.getProperty(840));
		cssregulation.appendProperty(getProperty.getProperty(841));
		cssregulation.appendProperty(getProperty.getProperty(842));
		cssregulation.appendProperty(getProperty.getProperty(843));
		cssregulation.appendProperty(getProperty.getProperty(844));
		cssregulation.appendProperty(getProperty.getProperty(864));
		cssregulation.appendProperty(getProperty.getProperty(867));
		cssregulation.appendProperty(875 , 16 , true);
      cssregulation.appendProperty(getProperty.getProperty(876));
      cssregulation.appendProperty(getProperty.getProperty(885));
      cssregulation.appendProperty(getProperty.getProperty(886));
      cssregulation.appendProperty(getProperty.getProperty(887));
      cssregulation.appendProperty(getProperty.getProperty(901));
      cssregulation.appendProperty(getProperty.getProperty(914));
      cssregulation.appendProperty(getProperty.getProperty(915));
      cssregulation.appendProperty(923 , 32 , true);
		cssregulation.appendProperty(929 , 128 , true);
		cssregulation.appendProperty(930 , 128 , true);
		cssregulation.appendProperty(getProperty.getProperty(936));
		cssregulation.appendProperty(960 , 128 , true);
		cssregulation.appendProperty(getProperty.getProperty(1031));
		cssregulation.appendProperty(getProperty.getProperty(1033));
		cssregulation.appendProperty(getProperty.getProperty(1034));
		cssregulation.appendProperty(getProperty.getProperty(1035));
		cssregulation.appendProperty(getProperty.getProperty(1036));
		cssregulation.appendProperty(getProperty.getProperty(1037));
		cssregulation.appendProperty(getProperty.getProperty(1038));
		// Key must match the constructor id; put replaces any regulation already stored under 13.
		appendProperty.put(13 , cssregulation);
	}

	/**
	 * The smallest regulation, with four lookups and one direct entry. 315 is looked up in all six
	 * builders, so a getProperty without 315 affects every regulation.
	 */
	private static void addRegulation14() {
		CSSRegulationV8 cssregulation = new CSSRegulationV8(14);
		cssregulation.appendProperty(getProperty.getProperty(315));
		cssregulation.appendProperty(getProperty.getProperty(715));
		cssregulation.appendProperty(getProperty.getProperty(729));
		cssregulation.appendProperty(getProperty.getProperty(732));
		// Flagged like regulations 11 to 15.
		cssregulation.appendProperty(923 , 32 , true);
		// Key must match the constructor id; put replaces any regulation already stored under 14.
		appendProperty.put(14 , cssregulation);
	}

	/**
	 * Opens with the same lookups as regulation 10 from 314 to 337. Its 392 to 401 run matches
	 * regulation 13's, plus 399 and 401, which 13 does not look up.
	 */
	private static void addRegulation15() {
		CSSRegulationV8 cssregulation = new CSSRegulationV8(15);
		cssregulation.appendProperty(getProperty.getProperty(314));
		cssregulation.appendProperty(getProperty.getProperty(315));
		cssregulation.appendProperty(getProperty.getProperty(324));
		cssregulation.appendProperty(getProperty.getProperty(325));
		cssregulation.appendProperty(getProperty.getProperty(326));
		cssregulation.appendProperty(getProperty.getProperty(327));
		cssregulation.appendProperty(getProperty.getProperty(328));
		cssregulation.appendProperty(getProperty.getProperty(329));
		cssregulation.appendProperty(getProperty.getProperty(332));
		cssregulation.appendProperty(getProperty.getProperty(337));
		cssregulation.appendProperty(getProperty.getProperty(392));
		cssregulation.appendProperty(393 , 128 , true);
		cssregulation.appendProperty(394 , 128 , true);
		cssregulation.appendProperty(getProperty.getProperty(395));
		// Without true, matching regulation 13's 396.
		cssregulation.appendProperty(396 , 128);
		cssregulation.appendProperty(getProperty.getProperty(397));
		cssregulation.appendProperty(getProperty.getProperty(398));
		cssregulation.appendProperty(getProperty.getProperty(399));
		cssregulation.appendProperty(400 , 128 , true);
		cssregulation.appendProperty(getProperty.getProperty(401));
		cssregulation.appendProperty(getProperty.getProperty(403));
		cssregulation.appendProperty(getProperty.getProperty(526));
		cssregulation.appendProperty(getProperty.getProperty(681));
		cssregulation.appendProperty(getProperty.getProperty(742));
		cssregulation.appendProperty(getProperty.getProperty(743));
		cssregulation.appendProperty(getProperty.getProperty(762));
		// 853 is built directly only in this regulation, with 32 and true.
		cssregulation.appendProperty(853 , 32 , true);
		cssregulation.appendProperty(getProperty.getProperty(868));
		cssregulation.appendProperty(923 , 32 , true);
		cssregulation.appendProperty(getProperty.getProperty(966));
		cssregulation.appendProperty(getProperty.getProperty(986));
		cssregulation.appendProperty(getProperty.getProperty(1031));
		// Key must match the constructor id; put replaces any regulation already stored under 15.
		appendProperty.put(15 , cssregulation);
	}
}

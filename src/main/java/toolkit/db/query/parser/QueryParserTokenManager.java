/*
 * Splits a JavaCharStream into query tokens, one per call to getNextToken, which first skips tabs,
 * line feeds, carriage returns and spaces and then hands the first character to startState.
 * Operators and keywords are matched by a chain of per-character methods that narrow 64-bit masks
 * of candidate kinds, where bit n of active0 is kind n and bit n of active1 is kind 64+n. When a
 * chain dies or a keyword ends, control passes to runStates, a state-set automaton for numbers,
 * quoted text, identifiers and multi-word literals. All of these share curChar, matchedKind and
 * matchedPos, and each returns how many characters it read, so getNextToken can push back anything
 * read past the longest match before building the Token.
 */
package toolkit.db.query.parser;

import java.io.IOException;
import java.io.PrintStream;

/** Token Manager. */
@SuppressWarnings("all")
public class QueryParserTokenManager implements QueryParserConstants
{

	/** Debug output. */
	public PrintStream debugStream = System.out;

	/** Set debug output. */
	public void setDebugStream(PrintStream ds)
	{
		debugStream = ds;
	}

	/** Picks the NFA state to continue with when a keyword match stops at the given position. */
	private final int keywordState(int state, long active0, long active1)
	{
		// Here state is the index of the last consumed character. Each case tests the surviving
		// candidate masks in a fixed order and returns the automaton state that can carry the text
		// further, or -1 when none can. Where it sets kind 69, the consumed prefix is already a
		// valid identifier. For example, a lone 'A' at end of input reaches case 0 with active0
		// 992, which lies inside 0x1ffffe3f87fff3e0L, so a one-character kind 69 match is
		// recorded.
		switch (state)
		{
			case 0:
				// Kinds 27 to 30 share their first character with kind 29. State 95 heads the
				// chain 95, 94, 93, 92, 91, 90, 25, 26 that the later cases return for bit 29, so
				// that kind's longer literal stays reachable while identifier characters are still
				// accepted.
				if (((active0 & 0x78000000L)) != 0L) {
					matchedKind = 69;
					return 95;
				}
				// Bits 7 and 16 of active1 are the two '.' kinds, 71 and 80. Resuming at state 12
				// lets '.5' continue as a number.
				if (((active1 & 0x10080L)) != 0L) {
					return 12;
				}
				// Bits 19 and 20 of active1 are '+' and '-'. State 107 lets digits follow them.
				if (((active1 & 0x180000L)) != 0L) {
					return 107;
				}
				// Leading B or b resumes at state 20, which also accepts a quoted binary literal.
				if (((active0 & 0xc00L)) != 0L) {
					matchedKind = 69;
					return 20;
				}
				// These are the kinds that start with N or n. State 108 also lets a quote open a
				// single-quoted string directly after the letter.
				if (((active0 & 0x1c000000000L)) != 0L) {
					matchedKind = 69;
					return 108;
				}
				if (((active0 & 0x1ffffe3f87fff3e0L)) != 0L) {
					matchedKind = 69;
					return 109;
				}
				return -1;
			case 1:
				if (((active0 & 0x38000000L)) != 0L) {
					return 94;
				}
				if (((active0 & 0x1fdff1ff87fff4e0L)) != 0L)
				{
					// The guard keeps a keyword already recorded at this same position from being
					// replaced by kind 69. Only a prefix with no match of its own yet is marked as
					// an identifier.
					if (matchedPos != 1)
					{
						matchedKind = 69;
						matchedPos = 1;
					}
					return 109;
				}
				// These kinds were already completed at index 1 by afterOneChar, so only the
				// identifier state is returned and the recorded match is left alone.
				if (((active0 & 0x200e0040000b00L)) != 0L) {
					return 109;
				}
				return -1;
			case 2:
				if (((active0 & 0x1fdff97f97ff7400L)) != 0L)
				{
					matchedKind = 69;
					matchedPos = 2;
					return 109;
				}
				if (((active0 & 0x80000082e0L)) != 0L) {
					return 109;
				}
				if (((active0 & 0x20000000L)) != 0L)
				{
					matchedKind = 69;
					matchedPos = 2;
					return 93;
				}
				return -1;
			case 3:
				if (((active0 & 0x20000000L)) != 0L)
				{
					if (matchedPos != 3)
					{
						matchedKind = 69;
						matchedPos = 3;
					}
					return 92;
				}
				if (((active0 & 0x105c010384c24000L)) != 0L) {
					return 109;
				}
				if (((active0 & 0xf83f87c133d3400L)) != 0L)
				{
					if (matchedPos != 3)
					{
						matchedKind = 69;
						matchedPos = 3;
					}
					return 109;
				}
				return -1;
			case 4:
				if (((active0 & 0x3136058021d1400L)) != 0L)
				{
					matchedKind = 69;
					matchedPos = 4;
					return 109;
				}
				if (((active0 & 0xc80982411202000L)) != 0L) {
					return 109;
				}
				if (((active0 & 0x20000000L)) != 0L)
				{
					matchedKind = 69;
					matchedPos = 4;
					return 91;
				}
				return -1;
			case 5:
				if (((active0 & 0x210604000051400L)) != 0L)
				{
					matchedKind = 69;
					matchedPos = 5;
					return 109;
				}
				if (((active0 & 0x20000000L)) != 0L)
				{
					matchedKind = 69;
					matchedPos = 5;
					return 90;
				}
				if (((active0 & 0x103001802180000L)) != 0L) {
					return 109;
				}
				return -1;
			case 6:
				if (((active0 & 0x20000000L)) != 0L)
				{
					matchedKind = 69;
					matchedPos = 6;
					return 25;
				}
				if (((active0 & 0x200404000011400L)) != 0L) {
					return 109;
				}
				if (((active0 & 0x10200000040000L)) != 0L)
				{
					matchedKind = 69;
					matchedPos = 6;
					return 109;
				}
				return -1;
			case 7:
				if (((active0 & 0x10000000000000L)) != 0L)
				{
					matchedKind = 69;
					matchedPos = 7;
					return 109;
				}
				if (((active0 & 0x200000040000L)) != 0L) {
					return 109;
				}
				if (((active0 & 0x20000000L)) != 0L) {
					return 26;
				}
				return -1;
			default :
				return -1;
		}
	}

	private final int fallbackState(int state, long active0, long active1)
	{
		// Resumes the automaton at the state chosen for index state, feeding it curChar, the
		// character at index state+1 that ended the keyword chain. If keywordState returns -1, no
		// state is live, runStates returns state+2 unchanged, and getNextToken backs up to
		// whatever match was recorded.
		return runStates(keywordState(state, active0, active1), state+1);
	}

	/**
	 * Used for operators that can never grow. It records a match ending at index pos and reports
	 * pos+1 characters read without reading ahead, so getNextToken needs no backup.
	 */
	private int matchAt(int pos, int kind)
	{
		matchedKind = kind;
		matchedPos = pos;
		return pos + 1;
	}

	/** Dispatches on the first character of a token. */
	private int startState()
	{
		// Cases are character codes, for example 40 is '(', 42 '*' and 60 '<'. Each letter appears
		// in both cases so keywords match case-insensitively. Any other first character, such as a
		// digit, a quote, or a letter that begins no keyword, starts the automaton at state 0.
		switch(curChar)
		{
			// '!' records no match yet. Only a following '=' completes kind 87, so a lone '!'
			// leaves matchedKind unset and getNextToken throws TokenMgrError. The same holds for a
			// lone '|'.
			case 33:
				return afterOneChar(0l, 8388608l);
			case 40:
				return matchAt(0, 72);
			case 41:
				return matchAt(0, 73);
			case 42:
				return matchAt(0, 68);
			case 43:
				// '+' is kind 83 by itself, but state 107 accepts digits. '+5' therefore becomes
				// one kind 61 token spanning index 1, while in '+a' the 'a' is rejected, leaving
				// '+' with one character to back up.
				return matchWithNext(0, 83, 107);
			case 44:
				return matchAt(0, 70);
			case 45:
				return matchWithNext(0, 84, 107);
			case 46:
				// '.' is recorded as kind 80 first. afterOneChar replaces it with kind 71 when '*'
				// follows.
				matchedKind = 80;
				return afterOneChar(0l, 128l);
			case 47:
				return matchAt(0, 86);
			case 58:
				return matchAt(0, 82);
			case 60:
				// '<' is kind 76 unless '>' follows (kind 75) or '=' follows (kind 78). The
				// active1 bits 11 and 14 make up 18432.
				matchedKind = 76;
				return afterOneChar(0l, 18432l);
			case 61:
				return matchAt(0, 74);
			case 62:
				// '>' is kind 77 unless '=' follows, giving kind 79 (active1 bit 15).
				matchedKind = 77;
				return afterOneChar(0l, 32768l);
			case 64:
				return matchAt(0, 81);
			case 65:
			case 97:
				// Each argument is the set of keyword kinds that begin with this letter. For
				// example, 992 has bits 5 to 9 set, so kinds 5 to 9 remain candidates.
				return afterOneChar(992l, 0l);
			case 66:
			case 98:
				return afterOneChar(3072l, 0l);
			case 67:
			case 99:
				return afterOneChar(12288l, 0l);
			case 68:
			case 100:
				return afterOneChar(507904l, 0l);
			case 69:
			case 101:
				return afterOneChar(1572864l, 0l);
			case 70:
			case 102:
				return afterOneChar(14680064l, 0l);
			case 71:
			case 103:
				return afterOneChar(16777216l, 0l);
			case 72:
			case 104:
				return afterOneChar(100663296l, 0l);
			case 73:
			case 105:
				return afterOneChar(2013265920l, 0l);
			case 74:
			case 106:
				return afterOneChar(2147483648l, 0l);
			case 76:
			case 108:
				return afterOneChar(12884901888l, 0l);
			case 77:
			case 109:
				return afterOneChar(257698037760l, 0l);
			case 78:
			case 110:
				return afterOneChar(1924145348608l, 0l);
			case 79:
			case 111:
				return afterOneChar(68169720922112l, 0l);
			case 80:
			case 112:
				return afterOneChar(70368744177664l, 0l);
			case 82:
			case 114:
				return afterOneChar(140737488355328l, 0l);
			case 83:
			case 115:
				return afterOneChar(1970324836974592l, 0l);
			case 84:
			case 116:
				return afterOneChar(33776997205278720l, 0l);
			case 85:
			case 117:
				return afterOneChar(540431955284459520l, 0l);
			case 87:
			case 119:
				return afterOneChar(576460752303423488l, 0l);
			case 89:
			case 121:
				return afterOneChar(1152921504606846976l, 0l);
			case 124:
				return afterOneChar(0l, 2097152l);
			default :
				// The automaton starts at index 0 with curChar still the first character.
				return runStates(0, 0);
		}
	}

	private int afterOneChar(long active0, long active1)
	{
		// If input ends after one character, keywordState is called only for its side effect of
		// recording an identifier match, and 1 character counts as read.
		try { curChar = input_stream.readChar(); }
		catch(IOException e)
		{
			keywordState(0, active0, active1);
			return 1;
		}
		switch(curChar)
		{
			// '*' after '.' completes '.*' (kind 71).
			case 42:
				if (((active1 & 0x80L)) != 0L)
					return matchAt(1, 71);
				break;
			case 61:
				// The active1 bit set by the first character decides which two-character operator
				// '=' completes: '<=', '>=' or '!='.
				if (((active1 & 0x4000L)) != 0L)
					return matchAt(1, 78);
				else if (((active1 & 0x8000L)) != 0L)
					return matchAt(1, 79);
				else if (((active1 & 0x800000L)) != 0L)
					return matchAt(1, 87);
				break;
			case 62:
				if (((active1 & 0x800L)) != 0L)
					return matchAt(1, 75);
				break;
			case 65:
			case 97:
				// The second argument lists the kinds whose second letter is this one.
				// afterTwoChars intersects it with the first letter's set.
				return afterTwoChars(active0, 70660837654528l, active1, 0l);
			case 69:
			case 101:
				return afterTwoChars(active0, 1153765933832143872l, active1, 0l);
			case 72:
			case 104:
				return afterTwoChars(active0, 576460752303423488l, active1, 0l);
			case 73:
			case 105:
				return afterTwoChars(active0, 6896179879346176l, active1, 0l);
			case 76:
			case 108:
				return afterTwoChars(active0, 32l, active1, 0l);
			case 78:
			case 110:
				// Kind 27 ends here, but longer keywords share its prefix, so the match is only
				// recorded and the chain continues. Kind 41 is finished by matchWithNext, which
				// scans on from state 109 so a longer word becomes an identifier.
				if (((active0 & 0x8000000L)) != 0L) {
					matchedKind = 27;
					matchedPos = 1;
				}
				else if (((active0 & 0x20000000000L)) != 0L)
					return matchWithNext(1, 41, 109);
				return afterTwoChars(active0, 252201579938054336l, active1, 0l);
			case 79:
			case 111:
				if (((active0 & 0x20000000000000L)) != 0L)
					return matchWithNext(1, 53, 109);
				return afterTwoChars(active0, 1126658035683328l, active1, 0l);
			case 82:
			case 114:
				if (((active0 & 0x40000000000L)) != 0L) {
					matchedKind = 42;
					matchedPos = 1;
				}
				return afterTwoChars(active0, 18023194623483904l, active1, 0l);
			case 83:
			case 115:
				if (((active0 & 0x100L)) != 0L) {
					matchedKind = 8;
					matchedPos = 1;
				}
				else if (((active0 & 0x40000000L)) != 0L)
					return matchWithNext(1, 30, 109);
				return afterTwoChars(active0, 288230376152236544l, active1, 0l);
			case 85:
			case 117:
				return afterTwoChars(active0, 18691706060800l, active1, 0l);
			case 86:
			case 118:
				return afterTwoChars(active0, 35184372088832l, active1, 0l);
			case 88:
			case 120:
				return afterTwoChars(active0, 1048576l, active1, 0l);
			case 89:
			case 121:
				if (((active0 & 0x800L)) != 0L)
					return matchWithNext(1, 11, 109);
				break;
			case 124:
				if (((active1 & 0x200000L)) != 0L)
					return matchAt(1, 85);
				break;
			default :
				break;
		}
		// Any other second character ends the keyword chain, and the automaton takes over from
		// index 0.
		return fallbackState(0, active0, active1);
	}

	private int afterTwoChars(long old0, long active0, long old1, long active1)
	{
		// old0 and old1 hold the kinds surviving the first character, while active0 and active1
		// hold those whose second character fits. The AND keeps only kinds fitting both. If
		// nothing is left, the second character (still in curChar) goes to the automaton chosen
		// for index 0 using the old sets.
		if (((active0 &= old0) | (active1 &= old1)) == 0L)
			return fallbackState(0, old0, old1);
		// If input ends here, keywordState(1, ...) only records an identifier match, and 2
		// characters were read. From this point on, only active0 carries candidates.
		try { curChar = input_stream.readChar(); }
		catch(IOException e)
		{
			keywordState(1, active0, 0L);
			return 2;
		}
		switch(curChar)
		{
			case 65:
			case 97:
				return afterThreeChars(active0, 1152921504606846976l);
			case 67:
			case 99:
				// A keyword of exactly three characters whose bit is still live is recorded by
				// matchWithNext. It keeps scanning with state 109 so that a longer word is taken
				// as an identifier instead.
				if (((active0 & 0x200L)) != 0L)
					return matchWithNext(2, 9, 109);
				return afterThreeChars(active0, 281474977234944l);
			case 68:
			case 100:
				if (((active0 & 0x40L)) != 0L)
					return matchWithNext(2, 6, 109);
				return afterThreeChars(active0, 8864812498944l);
			case 69:
			case 101:
				return afterThreeChars(active0, 576495936675512320l);
			case 70:
			case 102:
				return afterThreeChars(active0, 4295032832l);
			case 71:
			case 103:
				return afterThreeChars(active0, 140737488355328l);
			case 73:
			case 105:
				return afterThreeChars(active0, 396316769357135872l);
			case 75:
			case 107:
				return afterThreeChars(active0, 144115196665790464l);
			case 76:
			case 108:
				if (((active0 & 0x20L)) != 0L)
					return matchWithNext(2, 5, 109);
				return afterThreeChars(active0, 564049475538944l);
			case 77:
			case 109:
				return afterThreeChars(active0, 7881299347898368l);
			case 78:
			case 110:
				return afterThreeChars(active0, 172067127296l);
			case 79:
			case 111:
				return afterThreeChars(active0, 20979712l);
			case 82:
			case 114:
				return afterThreeChars(active0, 70368744177664l);
			case 83:
			case 115:
				return afterThreeChars(active0, 393216l);
			case 84:
			case 116:
				if (((active0 & 0x8000000000L)) != 0L)
					return matchWithNext(2, 39, 109);
				return afterThreeChars(active0, 17884780708864l);
			case 85:
			case 117:
				return afterThreeChars(active0, 18014398576590848l);
			case 86:
			case 118:
				return afterThreeChars(active0, 33554432l);
			case 89:
			case 121:
				if (((active0 & 0x80L)) != 0L)
					return matchWithNext(2, 7, 109);
				else if (((active0 & 0x8000L)) != 0L)
					return matchWithNext(2, 15, 109);
				break;
			default :
				break;
		}
		// The third character fits no candidate, so the automaton resumes from index 1.
		return fallbackState(1, active0, 0L);
	}

	private int afterThreeChars(long old0, long active0)
	{
		// Same narrowing as afterTwoChars, one character later. An empty intersection falls back
		// with the masks from before this character.
		if (((active0 &= old0)) == 0L)
			return fallbackState(1, old0, 0L);
		try { curChar = input_stream.readChar(); }
		catch(IOException e)
		{
			keywordState(2, active0, 0L);
			return 3;
		}
		switch(curChar)
		{
			case 65:
			case 97:
				return afterFourChars(active0, 589824l);
			case 67:
			case 99:
				if (((active0 & 0x20000L)) != 0L)
					return matchWithNext(3, 17, 109);
				return afterFourChars(active0, 17179869184l);
			case 69:
			case 101:
				if (((active0 & 0x4000L)) != 0L)
					return matchWithNext(3, 14, 109);
				else if (((active0 & 0x200000000L)) != 0L)
					return matchWithNext(3, 33, 109);
				else if (((active0 & 0x4000000000000L)) != 0L)
					return matchWithNext(3, 50, 109);
				else if (((active0 & 0x8000000000000L)) != 0L) {
					matchedKind = 51;
					matchedPos = 3;
				}
				else if (((active0 & 0x40000000000000L)) != 0L)
					return matchWithNext(3, 54, 109);
				return afterFourChars(active0, 5092938665164800l);
			case 72:
			case 104:
				return afterFourChars(active0, 140737488355328l);
			case 73:
			case 105:
				return afterFourChars(active0, 33554432l);
			case 76:
			case 108:
				if (((active0 & 0x800000L)) != 0L)
					return matchWithNext(3, 23, 109);
				else if (((active0 & 0x10000000000L)) != 0L)
					return matchWithNext(3, 40, 109);
				return afterFourChars(active0, 4096l);
			case 77:
			case 109:
				if (((active0 & 0x400000L)) != 0L)
					return matchWithNext(3, 22, 109);
				break;
			case 78:
			case 110:
				if (((active0 & 0x80000000L)) != 0L)
					return matchWithNext(3, 31, 109);
				return afterFourChars(active0, 432345564227567616l);
			case 79:
			case 111:
				return afterFourChars(active0, 36310271995674624l);
			case 81:
			case 113:
				return afterFourChars(active0, 72057594037927936l);
			case 82:
			case 114:
				if (((active0 & 0x4000000L)) != 0L)
					return matchWithNext(3, 26, 109);
				else if (((active0 & 0x1000000000000000L)) != 0L)
					return matchWithNext(3, 60, 109);
				return afterFourChars(active0, 576495936675512320l);
			case 83:
			case 115:
				return afterFourChars(active0, 3153920l);
			case 84:
			case 116:
				if (((active0 & 0x100000000L)) != 0L)
					return matchWithNext(3, 32, 109);
				return afterFourChars(active0, 70506183393280l);
			case 85:
			case 117:
				return afterFourChars(active0, 377973899264l);
			case 87:
			case 119:
				return afterFourChars(active0, 1024l);
			default :
				break;
		}
		// No keyword continues with this fourth character, so the automaton resumes from index 2.
		return fallbackState(2, active0, 0L);
	}

	private int afterFourChars(long old0, long active0)
	{
		// Narrows the candidates by the fourth character. At end of input, 4 characters were read.
		if (((active0 &= old0)) == 0L)
			return fallbackState(2, old0, 0L);
		try { curChar = input_stream.readChar(); }
		catch(IOException e)
		{
			keywordState(3, active0, 0L);
			return 4;
		}
		switch(curChar)
		{
			case 65:
			case 97:
				return afterFiveChars(active0, 4096l);
			case 67:
			case 99:
				return afterFiveChars(active0, 562949953421312l);
			case 69:
			case 101:
				if (((active0 & 0x200000L)) != 0L)
					return matchWithNext(4, 21, 109);
				else if (((active0 & 0x800000000000000L)) != 0L)
					return matchWithNext(4, 59, 109);
				return afterFiveChars(active0, 1024l);
			case 71:
			case 103:
				if (((active0 & 0x400000000000000L)) != 0L)
					return matchWithNext(4, 58, 109);
				break;
			case 72:
			case 104:
				if (((active0 & 0x400000000L)) != 0L)
					return matchWithNext(4, 34, 109);
				else if (((active0 & 0x2000000000L)) != 0L)
					return matchWithNext(4, 37, 109);
				break;
			case 73:
			case 105:
				return afterFiveChars(active0, 70368744439808l);
			case 76:
			case 108:
				return afterFiveChars(active0, 35253091565568l);
			case 78:
			case 110:
				if (((active0 & 0x80000000000000L)) != 0L)
					return matchWithNext(4, 55, 109);
				return afterFiveChars(active0, 281475010265088l);
			case 79:
			case 111:
				return afterFiveChars(active0, 144115188075855872l);
			case 80:
			case 112:
				if (((active0 & 0x1000000L)) != 0L)
					return matchWithNext(4, 24, 109);
				return afterFiveChars(active0, 524288l);
			case 82:
			case 114:
				if (((active0 & 0x10000000L)) != 0L)
					return matchWithNext(4, 28, 109);
				else if (((active0 & 0x80000000000L)) != 0L)
					return matchWithNext(4, 43, 109);
				else if (((active0 & 0x100000000000L)) != 0L)
					return matchWithNext(4, 44, 109);
				return afterFiveChars(active0, 275414777856l);
			case 83:
			case 115:
				if (((active0 & 0x2000L)) != 0L)
					return matchWithNext(4, 13, 109);
				return afterFiveChars(active0, 4503599627370496l);
			case 84:
			case 116:
				if (((active0 & 0x800000000000L)) != 0L)
					return matchWithNext(4, 47, 109);
				return afterFiveChars(active0, 34360786944l);
			case 85:
			case 117:
				return afterFiveChars(active0, 72057594037993472l);
			default :
				break;
		}
		// Falls back from index 3 when the fifth character fits no keyword.
		return fallbackState(3, active0, 0L);
	}

	private int afterFiveChars(long old0, long active0)
	{
		// Narrows by the fifth character, then reads the sixth.
		if (((active0 &= old0)) == 0L)
			return fallbackState(3, old0, 0L);
		try { curChar = input_stream.readChar(); }
		catch(IOException e)
		{
			keywordState(4, active0, 0L);
			return 5;
		}
		switch(curChar)
		{
			case 65:
			case 97:
				return afterSixChars(active0, 105827994173440l);
			case 68:
			case 100:
				if (((active0 & 0x1000000000000L)) != 0L)
					return matchWithNext(5, 48, 109);
				break;
			case 69:
			case 101:
				if (((active0 & 0x80000L)) != 0L)
					return matchWithNext(5, 19, 109);
				else if (((active0 & 0x800000000L)) != 0L)
					return matchWithNext(5, 35, 109);
				else if (((active0 & 0x1000000000L)) != 0L)
					return matchWithNext(5, 36, 109);
				else if (((active0 & 0x100000000000000L)) != 0L)
					return matchWithNext(5, 56, 109);
				return afterSixChars(active0, 1024l);
			case 71:
			case 103:
				if (((active0 & 0x2000000L)) != 0L)
					return matchWithNext(5, 25, 109);
				break;
			case 76:
			case 108:
				return afterSixChars(active0, 65536l);
			case 78:
			case 110:
				return afterSixChars(active0, 262144l);
			case 83:
			case 115:
				if (((active0 & 0x100000L)) != 0L)
					return matchWithNext(5, 20, 109);
				break;
			case 84:
			case 116:
				if (((active0 & 0x2000000000000L)) != 0L)
					return matchWithNext(5, 49, 109);
				return afterSixChars(active0, 4503599627374592l);
			case 86:
			case 118:
				return afterSixChars(active0, 536870912l);
			case 87:
			case 119:
				return afterSixChars(active0, 144115188075855872l);
			default :
				break;
		}
		// Falls back from index 4 when the sixth character fits no keyword.
		return fallbackState(4, active0, 0L);
	}

	private int afterSixChars(long old0, long active0)
	{
		// Narrows by the sixth character, then reads the seventh.
		if (((active0 &= old0)) == 0L)
			return fallbackState(4, old0, 0L);
		try { curChar = input_stream.readChar(); }
		catch(IOException e)
		{
			keywordState(5, active0, 0L);
			return 6;
		}
		switch(curChar)
		{
			case 65:
			case 97:
				return afterSevenChars(active0, 4503600164241408l);
			case 67:
			case 99:
				return afterSevenChars(active0, 262144l);
			case 69:
			case 101:
				if (((active0 & 0x1000L)) != 0L)
					return matchWithNext(6, 12, 109);
				break;
			case 76:
			case 108:
				if (((active0 & 0x4000000000L)) != 0L)
					return matchWithNext(6, 38, 109);
				else if (((active0 & 0x400000000000L)) != 0L)
					return matchWithNext(6, 46, 109);
				break;
			case 78:
			case 110:
				if (((active0 & 0x400L)) != 0L)
					return matchWithNext(6, 10, 109);
				else if (((active0 & 0x200000000000000L)) != 0L)
					return matchWithNext(6, 57, 109);
				break;
			case 80:
			case 112:
				return afterSevenChars(active0, 35184372088832l);
			case 84:
			case 116:
				if (((active0 & 0x10000L)) != 0L)
					return matchWithNext(6, 16, 109);
				break;
			default :
				break;
		}
		// Falls back from index 5 when the seventh character fits no keyword.
		return fallbackState(5, active0, 0L);
	}

	private int afterSevenChars(long old0, long active0)
	{
		// Narrows by the seventh character, then reads the eighth.
		if (((active0 &= old0)) == 0L)
			return fallbackState(5, old0, 0L);
		try { curChar = input_stream.readChar(); }
		catch(IOException e)
		{
			keywordState(6, active0, 0L);
			return 7;
		}
		switch(curChar)
		{
			case 76:
			case 108:
				if (((active0 & 0x20000000L)) != 0L)
					return matchWithNext(7, 29, 26);
				break;
			case 77:
			case 109:
				return afterEightChars(active0, 4503599627370496l);
			case 83:
			case 115:
				if (((active0 & 0x200000000000L)) != 0L)
					return matchWithNext(7, 45, 109);
				break;
			case 84:
			case 116:
				if (((active0 & 0x40000L)) != 0L)
					return matchWithNext(7, 18, 109);
				break;
			default :
				break;
		}
		return fallbackState(6, active0, 0L);
	}

	private int afterEightChars(long old0, long active0)
	{
		// Only kind 52 reaches this depth; its ninth character is checked here.
		if (((active0 &= old0)) == 0L)
			return fallbackState(6, old0, 0L);
		try { curChar = input_stream.readChar(); }
		catch(IOException e)
		{
			keywordState(7, active0, 0L);
			return 8;
		}
		switch(curChar)
		{
			case 80:
			case 112:
				if (((active0 & 0x10000000000000L)) != 0L)
					return matchWithNext(8, 52, 109);
				break;
			default :
				break;
		}
		// Without the ninth character, the automaton resumes from index 7, where keywordState
		// keeps any identifier reading of the eight characters.
		return fallbackState(7, active0, 0L);
	}

	/** Records a match and keeps scanning from the given NFA state. */
	private int matchWithNext(int pos, int kind, int newState)
	{
		matchedKind = kind;
		matchedPos = pos;
		// Reading past the keyword is what lets a longer word win. runStates starts at index
		// pos+1, so any kind it records replaces this one only by being longer. At end of input,
		// pos+1 characters were read and this match stands.
		try { curChar = input_stream.readChar(); }
		catch(IOException e) { return pos + 1; }
		return runStates(newState, pos + 1);
	}

	/**
	 * These bit sets are consulted by inCharSet for characters of code 128 and above. bitVecB
	 * serves the low byte when the high byte is 0, and bitVecA serves the high byte otherwise.
	 */
	static final long[] bitVecA = {-2L, -1L, -1L, -1L};
	static final long[] bitVecB = {0L, 0L, -1L, -1L};

	/** Runs the NFA from the given state and returns the position after the longest match. */
	private int runStates(int state, int pos)
	{
		// stateStack is split into two halves of 107 entries that swap roles on every character.
		// Live states sit from startsAt up to i and are popped one at a time, while successors are
		// appended from newStateCount in the other half.
		int startsAt = 0;
		newStateCount = 107 - startsAt;
		int i = 1;
		stateStack[0] = state;
		// kind holds the best kind accepted at the current character, with 0x7fffffff meaning
		// none. Each 'if (kind > k) kind = k' keeps the smallest kind number when several states
		// accept at once.
		int kind = 0x7fffffff;
		while(true)
		{
			// round stamps stateSeen so that addState pushes a state at most once per character.
			// Before the counter reaches Integer.MAX_VALUE, resetRound restarts it and clears
			// every stamp.
			if (++round == 0x7fffffff)
				resetRound();
			// Codes below 64 test bit curChar of a mask. For example, 0x3ff000000000000L has bits
			// 48 to 57 set, which are the digits '0' to '9', and 0x280000000000L has bits 43 and
			// 45 set, which are '+' and '-'.
			if (curChar < 64)
			{
				long l = 1L << curChar;
				do
				{
					switch(stateStack[--i])
					{
						// A digit starts a number (kind 61) through states 1, 2 and 4. A double
						// quote opens a double-quoted name, a single quote opens a string, and '.'
						// opens a fraction.
						case 0:
							if (((0x3ff000000000000L & l)) == 0L)
							{
								if (((0x280000000000L & l)) != 0L)
									addStatePair(1, 11);
								else if (curChar == 34)
									addStateRange(3, 5);
								else if (curChar == 39)
									addStateRange(6, 8);
								else if (curChar == 46)
									addState(12);
							}
							else
							{
								if (kind > 61)
									kind = 61;
								addStateRange(0, 2);
							}
							break;
						case 1:
							if (((0x3ff000000000000L & l)) == 0L)
								break;
							if (kind > 61)
								kind = 61;
							addStateRange(0, 2);
							break;
						// States 1 to 12 form the number grammar: integer digits, an optional
						// fraction after '.', and an exponent begun in state 4 whose optional sign
						// is read in state 5. Every state that has just read a digit accepts kind
						// 61, so '1.5e-3' ends as one token.
						case 2:
							if (curChar == 46)
								addState(3);
							break;
						case 3:
							if (((0x3ff000000000000L & l)) == 0L)
								break;
							if (kind > 61)
								kind = 61;
							addStatePair(3, 4);
							break;
						case 5:
							if (((0x280000000000L & l)) != 0L)
								addStatePair(6, 9);
							break;
						case 6:
							if (((0x3ff000000000000L & l)) == 0L)
								break;
							if (kind > 61)
								kind = 61;
							addStatePair(6, 7);
							break;
						case 7:
							if (curChar == 46)
								addState(8);
							break;
						case 8:
							if (((0x3ff000000000000L & l)) == 0L)
								break;
							if (kind > 61)
								kind = 61;
							addState(8);
							break;
						case 9:
							if (curChar == 46)
								addState(10);
							break;
						case 10:
							if (((0x3ff000000000000L & l)) == 0L)
								break;
							if (kind > 61)
								kind = 61;
							addState(10);
							break;
						case 11:
							if (curChar == 46)
								addState(12);
							break;
						case 12:
							if (((0x3ff000000000000L & l)) == 0L)
								break;
							if (kind > 61)
								kind = 61;
							addStatePair(12, 4);
							break;
						// States 14 to 18 scan single-quoted text as kind 63. State 15 takes any
						// character but a quote; state 17 followed by 16 treats a doubled quote as
						// part of the text; state 18 accepts a closing quote. Longest match
						// therefore gives 'it''s' as one token.
						case 14:
						case 16:
							if (curChar == 39)
								addStateRange(6, 8);
							break;
						case 15:
							if ((~(0x8000000000L) & l) != 0L)
								addStateRange(6, 8);
							break;
						case 17:
							if (curChar == 39)
								stateStack[newStateCount++] = 16;
							break;
						case 18:
							if (curChar == 39 && kind > 63)
								kind = 63;
							break;
						// State 20 follows a leading B or b. Identifier characters keep the token
						// an identifier, while a quote starts binary digits '0' and '1' in state
						// 21, which state 18 closes as kind 63.
						case 20:
							if (((0x3ff001000000000L & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addState(98);
							}
							else if (curChar == 39)
								addStatePair(21, 18);
							break;
						case 21:
							if (((0x3000000000000L & l)) != 0L)
								addStatePair(21, 18);
							break;
						// State 23 follows a leading X or x. A quote opens hexadecimal digits in
						// state 24 (letters a to f are handled in the 64 to 127 branch), closed as
						// kind 63.
						case 23:
							if (curChar == 39)
								addStatePair(24, 18);
							break;
						case 24:
							if (((0x3ff000000000000L & l)) != 0L)
								addStatePair(24, 18);
							break;
						case 25:
							if (((0x3ff001000000000L & l)) == 0L)
								break;
							if (kind > 69)
								kind = 69;
							addState(98);
							break;
						// State 26 is where kind 29 was matched. Identifier characters still make
						// a longer identifier, while an optional '+' or '-' and then a quote open
						// the value scanned from state 28.
						case 26:
							if (((0x3ff001000000000L & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addState(98);
							}
							else if (((0x280000000000L & l)) != 0L)
								stateStack[newStateCount++] = 27;
							else if (curChar == 39)
								addState(28);
							break;
						case 27:
							if (curChar == 39)
								addState(28);
							break;
						// A digit inside the quoted value pushes states 28, 29, 88, 31 and 33. The
						// value may therefore continue with more digits, '-', ':', '.' or the
						// closing quote, which leads on to the unit-word chains.
						case 28:
							if (((0x3ff000000000000L & l)) != 0L)
								addStateRange(9, 13);
							break;
						case 29:
							if (curChar == 45)
								addState(30);
							break;
						case 30:
							if (((0x3ff000000000000L & l)) != 0L)
								addStateRange(14, 16);
							break;
						case 31:
							if (curChar == 46)
								addState(32);
							break;
						case 32:
							if (((0x3ff000000000000L & l)) != 0L)
								addStatePair(32, 33);
							break;
						case 33:
							if (curChar == 39)
								addStateRangeUnchecked(17, 20);
							break;
						case 35:
							if (curChar == 40)
								addState(36);
							break;
						case 36:
							if (((0x3ff000000000000L & l)) != 0L)
								addStatePair(36, 37);
							break;
						case 37:
							if (curChar != 41)
								break;
							// A ')' closing the digits after '(' accepts kind 64. It also pushes
							// 68, from which a two-letter connecting word leads to a further unit
							// chain.
							if (kind > 64)
								kind = 64;
							stateStack[newStateCount++] = 68;
							break;
						case 40:
							if (curChar == 40)
								addState(41);
							break;
						case 41:
							if (((0x3ff000000000000L & l)) != 0L)
								addStatePair(41, 42);
							break;
						case 42:
							if (curChar != 41)
								break;
							if (kind > 64)
								kind = 64;
							break;
						case 88:
							if (curChar == 58)
								addState(89);
							break;
						case 89:
							if (((0x3ff000000000000L & l)) != 0L)
								addStateRange(21, 24);
							break;
						// States 90 to 95 and 109 accept digits and '$' like a plain identifier,
						// so a kind 29 prefix followed by such a character becomes kind 69.
						case 90:
						case 91:
						case 92:
						case 93:
						case 94:
						case 95:
							if (((0x3ff001000000000L & l)) == 0L)
								break;
							if (kind > 69)
								kind = 69;
							addState(98);
							break;
						case 98:
						case 109:
							if (((0x3ff001000000000L & l)) == 0L)
								break;
							if (kind > 69)
								kind = 69;
							addState(98);
							break;
						// States 99 to 103 scan double-quoted text as kind 69. State 100 takes any
						// character but '"', state 102 followed by 101 keeps a doubled quote in
						// the text, and state 103 accepts the closing quote.
						case 99:
						case 101:
							if (curChar == 34)
								addStateRange(3, 5);
							break;
						case 100:
							if ((~(0x400000000L) & l) != 0L)
								addStateRange(3, 5);
							break;
						case 102:
							if (curChar == 34)
								stateStack[newStateCount++] = 101;
							break;
						case 103:
							if (curChar == 34 && kind > 69)
								kind = 69;
							break;
						case 105:
							// Inside backquotes, every character below code 64 is accepted.
							// nextStates entries 25 and 26 are states 105 and 106, the body and
							// the closing backquote.
							addStateRangeUnchecked(25, 26);
							break;
						// State 107 follows '+' or '-'. A digit turns the token into a kind 61
						// number, and a '.' goes on to the fraction state 12.
						case 107:
							if (((0x3ff000000000000L & l)) != 0L)
							{
								if (kind > 61)
									kind = 61;
								addStateRange(0, 2);
							}
							else if (curChar == 46)
								addState(12);
							break;
						// State 108 follows a leading N or n. Identifier characters continue a
						// kind 69 token, and a quote opens a single-quoted kind 63 string.
						case 108:
							if (((0x3ff001000000000L & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addState(98);
							}
							else if (curChar == 39)
								addStateRange(6, 8);
							break;
						default : break;
					}
				} while(i != startsAt);
			}
			else if (curChar < 128)
			{
				// Codes 64 to 127 test bit curChar-64. 0x7fffffe07fffffeL has bits 1 to 26 and 33
				// to 58 set, which are the letters 'A' to 'Z' and 'a' to 'z'. 0x7fffffe87fffffeL
				// adds bit 31, which is '_'.
				long l = 1L << (curChar & 077);
				do
				{
					switch(stateStack[--i])
					{
						case 0:
							// A letter starts an identifier through state 97 (letters only) and
							// state 98 (letters, digits, '_' and '$'), and a backquote opens a
							// quoted name. Separately, certain leading letters push the states
							// that allow prefixed literals.
							if (((0x7fffffe07fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addStatePair(97, 98);
							}
							else if (curChar == 96)
								addStatePair(105, 106);
							// The second test runs whether or not the first one matched, so the
							// same letter can begin both an identifier and a prefixed literal.
							if (((0x20000000200L & l)) != 0L)
								stateStack[newStateCount++] = 95;
							else if (((0x100000001000000L & l)) != 0L)
								stateStack[newStateCount++] = 23;
							else if (((0x400000004L & l)) != 0L)
								stateStack[newStateCount++] = 20;
							else if (((0x400000004000L & l)) != 0L)
								stateStack[newStateCount++] = 14;
							break;
						case 4:
							// 'E' or 'e' after the digits of a number starts the exponent, pushing
							// states 5, 6 and 9.
							if (((0x2000000020L & l)) != 0L)
								addStateRangeUnchecked(29, 31);
							break;
						case 13:
							if (((0x400000004000L & l)) != 0L)
								stateStack[newStateCount++] = 14;
							break;
						case 15:
							addStateRange(6, 8);
							break;
						case 19:
							if (((0x400000004L & l)) != 0L)
								stateStack[newStateCount++] = 20;
							break;
						case 20:
							if (((0x7fffffe87fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addState(98);
							}
							if (((0x7fffffe07fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addStatePair(97, 98);
							}
							break;
						case 22:
							if (((0x100000001000000L & l)) != 0L)
								stateStack[newStateCount++] = 23;
							break;
						case 24:
							// Hexadecimal letters A to F in either case continue an X-prefixed
							// literal.
							if (((0x7e0000007eL & l)) != 0L)
								addStatePair(24, 18);
							break;
						case 25:
							if (((0x7fffffe87fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addState(98);
							}
							if (((0x7fffffe07fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addStatePair(97, 98);
							}
							if (((0x100000001000L & l)) != 0L)
								addStateRangeUnchecked(27, 28);
							break;
						case 26:
							if (((0x7fffffe87fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addState(98);
							}
							if (((0x7fffffe07fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addStatePair(97, 98);
							}
							break;
						case 34:
							// States 34 to 87 form letter-by-letter chains, each matching one
							// letter in either case, for the unit words after a quoted value.
							// Their final states set kind 64; some of them also push 35, for an
							// optional parenthesised number, and 68, for a following unit.
							if (((0x4000000040000L & l)) == 0L)
								break;
							if (kind > 64)
								kind = 64;
							addStatePair(35, 68);
							break;
						case 38:
							if (((0x800000008000L & l)) != 0L)
								addStateRangeUnchecked(32, 36);
							break;
						case 39:
							if (((0x1000000010L & l)) == 0L)
								break;
							if (kind > 64)
								kind = 64;
							stateStack[newStateCount++] = 40;
							break;
						case 43:
							if (((0x400000004000L & l)) != 0L)
								stateStack[newStateCount++] = 39;
							break;
						case 44:
							if (((0x800000008000L & l)) != 0L)
								stateStack[newStateCount++] = 43;
							break;
						case 45:
							if (((0x800000008L & l)) != 0L)
								stateStack[newStateCount++] = 44;
							break;
						case 46:
							if (((0x2000000020L & l)) != 0L)
								stateStack[newStateCount++] = 45;
							break;
						case 47:
							if (((0x8000000080000L & l)) != 0L)
								stateStack[newStateCount++] = 46;
							break;
						case 48:
							// States 48, 52, 59 and 64 end their chains. They set kind 64 and push
							// nothing, so the token stops after that letter.
							if (((0x4000000040000L & l)) != 0L && kind > 64)
								kind = 64;
							break;
						case 49:
							if (((0x20000000200000L & l)) != 0L)
								addState(48);
							break;
						case 50:
							if (((0x800000008000L & l)) != 0L)
								stateStack[newStateCount++] = 49;
							break;
						case 51:
							if (((0x10000000100L & l)) != 0L)
								stateStack[newStateCount++] = 50;
							break;
						case 52:
							if (((0x200000002000000L & l)) != 0L && kind > 64)
								kind = 64;
							break;
						case 53:
							if (((0x200000002L & l)) != 0L)
								stateStack[newStateCount++] = 52;
							break;
						case 54:
							if (((0x1000000010L & l)) != 0L)
								stateStack[newStateCount++] = 53;
							break;
						case 55:
							if (((0x200000002L & l)) != 0L)
								addState(48);
							break;
						case 56:
							if (((0x2000000020L & l)) != 0L)
								stateStack[newStateCount++] = 55;
							break;
						case 57:
							if (((0x200000002000000L & l)) != 0L)
								stateStack[newStateCount++] = 56;
							break;
						case 58:
							if (((0x200000002000L & l)) != 0L)
								addStateRangeUnchecked(37, 38);
							break;
						case 59:
							if (((0x2000000020L & l)) != 0L && kind > 64)
								kind = 64;
							break;
						case 60:
							if (((0x10000000100000L & l)) != 0L)
								stateStack[newStateCount++] = 59;
							break;
						case 61:
							if (((0x20000000200000L & l)) != 0L)
								stateStack[newStateCount++] = 60;
							break;
						case 62:
							if (((0x400000004000L & l)) != 0L)
								stateStack[newStateCount++] = 61;
							break;
						case 63:
							if (((0x20000000200L & l)) != 0L)
								stateStack[newStateCount++] = 62;
							break;
						case 64:
							if (((0x10000000100L & l)) != 0L && kind > 64)
								kind = 64;
							break;
						case 65:
							if (((0x10000000100000L & l)) != 0L)
								stateStack[newStateCount++] = 64;
							break;
						case 66:
							if (((0x400000004000L & l)) != 0L)
								stateStack[newStateCount++] = 65;
							break;
						case 67:
							if (((0x800000008000L & l)) != 0L)
								stateStack[newStateCount++] = 66;
							break;
						case 68:
							if (((0x10000000100000L & l)) != 0L)
								stateStack[newStateCount++] = 38;
							break;
						case 69:
							if (((0x200000002L & l)) != 0L)
								addState(34);
							break;
						case 70:
							if (((0x2000000020L & l)) != 0L)
								stateStack[newStateCount++] = 69;
							break;
						case 71:
							if (((0x200000002000000L & l)) != 0L)
								stateStack[newStateCount++] = 70;
							break;
						case 72:
							if (((0x200000002000000L & l)) == 0L)
								break;
							if (kind > 64)
								kind = 64;
							addStatePair(35, 68);
							break;
						case 73:
							if (((0x200000002L & l)) != 0L)
								stateStack[newStateCount++] = 72;
							break;
						case 74:
							if (((0x1000000010L & l)) != 0L)
								stateStack[newStateCount++] = 73;
							break;
						case 75:
							if (((0x20000000200000L & l)) != 0L)
								addState(34);
							break;
						case 76:
							if (((0x800000008000L & l)) != 0L)
								stateStack[newStateCount++] = 75;
							break;
						case 77:
							if (((0x10000000100L & l)) != 0L)
								stateStack[newStateCount++] = 76;
							break;
						case 78:
							if (((0x200000002000L & l)) != 0L)
								addStateRangeUnchecked(39, 40);
							break;
						case 79:
							if (((0x10000000100L & l)) == 0L)
								break;
							if (kind > 64)
								kind = 64;
							addStatePair(35, 68);
							break;
						case 80:
							if (((0x10000000100000L & l)) != 0L)
								stateStack[newStateCount++] = 79;
							break;
						case 81:
							if (((0x400000004000L & l)) != 0L)
								stateStack[newStateCount++] = 80;
							break;
						case 82:
							if (((0x800000008000L & l)) != 0L)
								stateStack[newStateCount++] = 81;
							break;
						case 83:
							if (((0x2000000020L & l)) == 0L)
								break;
							if (kind > 64)
								kind = 64;
							addStatePair(35, 68);
							break;
						case 84:
							if (((0x10000000100000L & l)) != 0L)
								stateStack[newStateCount++] = 83;
							break;
						case 85:
							if (((0x20000000200000L & l)) != 0L)
								stateStack[newStateCount++] = 84;
							break;
						case 86:
							if (((0x400000004000L & l)) != 0L)
								stateStack[newStateCount++] = 85;
							break;
						case 87:
							if (((0x20000000200L & l)) != 0L)
								stateStack[newStateCount++] = 86;
							break;
						case 90:
							if (((0x7fffffe87fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addState(98);
							}
							if (((0x7fffffe07fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addStatePair(97, 98);
							}
							if (((0x200000002L & l)) != 0L)
								stateStack[newStateCount++] = 25;
							break;
						case 91:
							if (((0x7fffffe87fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addState(98);
							}
							if (((0x7fffffe07fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addStatePair(97, 98);
							}
							if (((0x40000000400000L & l)) != 0L)
								stateStack[newStateCount++] = 90;
							break;
						case 92:
							if (((0x7fffffe87fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addState(98);
							}
							if (((0x7fffffe07fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addStatePair(97, 98);
							}
							if (((0x4000000040000L & l)) != 0L)
								stateStack[newStateCount++] = 91;
							break;
						case 93:
							if (((0x7fffffe87fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addState(98);
							}
							if (((0x7fffffe07fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addStatePair(97, 98);
							}
							if (((0x2000000020L & l)) != 0L)
								stateStack[newStateCount++] = 92;
							break;
						case 94:
							if (((0x7fffffe87fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addState(98);
							}
							if (((0x7fffffe07fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addStatePair(97, 98);
							}
							if (((0x10000000100000L & l)) != 0L)
								stateStack[newStateCount++] = 93;
							break;
						case 95:
							if (((0x7fffffe87fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addState(98);
							}
							if (((0x7fffffe07fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addStatePair(97, 98);
							}
							if (((0x400000004000L & l)) != 0L)
								stateStack[newStateCount++] = 94;
							break;
						case 96:
							if (((0x20000000200L & l)) != 0L)
								stateStack[newStateCount++] = 95;
							break;
						case 97:
							// State 97 is only ever entered together with 98, so the first letter
							// of an identifier decides nothing beyond being a letter.
							if (((0x7fffffe07fffffeL & l)) == 0L)
								break;
							if (kind > 69)
								kind = 69;
							addStatePair(97, 98);
							break;
						case 98:
							if (((0x7fffffe87fffffeL & l)) == 0L)
								break;
							if (kind > 69)
								kind = 69;
							addState(98);
							break;
						case 100:
							addStateRangeUnchecked(3, 5);
							break;
						case 104:
							if (curChar == 96)
								addStatePair(105, 106);
							break;
						case 105:
							// The backquoted body accepts any code from 64 to 127 except the
							// backquote, which goes to state 106 instead.
							if ((~(0x100000000L) & l) != 0L)
								addStatePair(105, 106);
							break;
						case 106:
							if (curChar == 96 && kind > 69)
								kind = 69;
							break;
						case 108:
							if (((0x7fffffe87fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addState(98);
							}
							if (((0x7fffffe07fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addStatePair(97, 98);
							}
							break;
						case 109:
							if (((0x7fffffe87fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addState(98);
							}
							if (((0x7fffffe07fffffeL & l)) != 0L)
							{
								if (kind > 69)
									kind = 69;
								addStatePair(97, 98);
							}
							break;
						default : break;
					}
				} while(i != startsAt);
			}
			else
			{
				// Codes 128 and above are split for inCharSet into the high byte, its word index
				// i1 and bit l1, and the low byte's word index i2 and bit l2. Only the three
				// quoted-body states accept such characters.
				int hiByte = (curChar >> 8);
				int i1 = hiByte >> 6;
				long l1 = 1L << (hiByte & 077);
				int i2 = (curChar & 0xff) >> 6;
				long l2 = 1L << (curChar & 077);
				do
				{
					switch(stateStack[--i])
					{
						case 15:
							if (inCharSet(hiByte, i1, i2, l1, l2))
								addStateRangeUnchecked(6, 8);
							break;
						case 100:
							if (inCharSet(hiByte, i1, i2, l1, l2))
								addStateRangeUnchecked(3, 5);
							break;
						case 105:
							if (inCharSet(hiByte, i1, i2, l1, l2))
								addStateRangeUnchecked(25, 26);
							break;
						default : break;
					}
				} while(i != startsAt);
			}
			// Some state accepted this character, so the text up to index pos becomes the newest,
			// and so the longest, match.
			if (kind != 0x7fffffff)
			{
				matchedKind = kind;
				matchedPos = pos;
				kind = 0x7fffffff;
			}
			++pos;
			// Swaps the halves: i takes the old newStateCount so the new states become live,
			// newStateCount resets to the base of the half just consumed, and startsAt becomes the
			// other base. If no state was added, i equals startsAt and the scan stops, returning
			// the number of characters read.
			if ((i = newStateCount) == (startsAt = 107 - (newStateCount = startsAt)))
				return pos;
			// End of input ends the scan, with pos characters read.
			try { curChar = input_stream.readChar(); }
			catch(IOException e) { return pos; }
		}
	}

	/**
	 * Flat successor lists. addStateRange(a, b) and addStateRangeUnchecked(a, b) push entries a
	 * through b inclusive, so addStateRange(6, 8) pushes states 15, 17 and 18.
	 */
	static final int[] nextStates = {
		1, 2, 4, 100, 102, 103, 15, 17, 18, 28, 29, 88, 31, 33, 30, 31, 33, 71, 
		74, 77, 78, 88, 89, 31, 33, 105, 106, 26, 27, 5, 6, 9, 47, 51, 
		54, 57, 58, 63, 67, 82, 87,
	};
	/**
	 * Returns true for every character it receives. A high byte of 0 means codes 128 to 255, whose
	 * words 2 and 3 in bitVecB are all ones. Any other high byte hits a set bit of bitVecA, whose
	 * only clear bit is bit 0 of word 0, which is high byte 0 and already taken by the first case.
	 */
	private static final boolean inCharSet(int hiByte, int i1, int i2, long hiMask, long loMask){
		switch(hiByte)
		{
			case 0:
				return ((bitVecB[i2] & loMask) != 0);
			default:
				if ((bitVecA[i1] & hiMask) != 0)
					return true;
				return false;
		}
	}

	/** Token literal values. */
	public static final String[] jjstrLiteralImages = {
		"", null, null, null, null, null, null, null, null, null, null, null, 
		null, null, null, null, null, null, null, null, null, null, null, 
		null, null, null, null, null, null, null, null, null, null, null, 
		null, null, null, null, null, null, null, null, null, null, null, 
		null, null, null, null, null, null, null, null, null, null, null, 
		null, null, null, null, null, null, null, null, null, null, null, 
		null, "*", null, ",", ".*",
		"(", ")", "=", "<>", "<", ">", "<=", ">=", ".", "@", ":", "+", "-", 
		"||", "/", "!=",
	};

	/** Lexer state names. */
	public static final String[] lexStateNames = {
		"DEFAULT",
	};

	/** Token kinds that are returned as tokens. */
	static final long[] tokenKinds = {
		0xbfffffffffffffe1L, 0xfffff1L, 
	};
	/**
	 * Marks kinds 1 to 4. getNextToken consults only tokenKinds, where these bits are clear.
	 */
	static final long[] skipKinds = {
		0x1eL, 0x0L, 
	};
	/**
	 * All reads go through this stream, and getNextToken backs it up after a match shorter than
	 * what was read.
	 */
	protected JavaCharStream input_stream;
	/**
	 * The character under examination, shared by every matching method. Each read replaces it, so
	 * a method must act on it before reading further.
	 */
	protected char curChar;

	/** Constructor. */
	public QueryParserTokenManager(JavaCharStream stream){
		// round and every stateSeen entry start at 0 here, so the first ++round in runStates
		// yields 1 and no stamp matches. ReInit uses resetRound instead.
		input_stream = stream;
	}

	/** Constructor. */
	public QueryParserTokenManager(JavaCharStream stream, int lexState){
		this(stream);
		// SwitchTo throws TokenMgrError for any state other than 0, the only one named in
		// lexStateNames.
		SwitchTo(lexState);
	}

	/** Reinitialise the token manager. */
	public void ReInit(JavaCharStream stream)
	{
		// Clears the automaton bookkeeping so a new stream starts with no stale stamps or matches.
		newStateCount = 0;
		matchedPos = 0;
		curLexState = defaultLexState;
		input_stream = stream;
		resetRound();
	}

	private void resetRound()
	{
		// Restarting at Integer.MIN_VALUE + 1 with every stamp at Integer.MIN_VALUE means no state
		// counts as seen, and round has nearly the full int range to climb before the next reset.
		round = 0x80000001;
		int i = 107;
		while(i-- > 0)
			stateSeen[i] = Integer.MIN_VALUE;
	}

	/** Reinitialise the token manager. */
	public void ReInit(JavaCharStream stream, int lexState)
	{
		ReInit(stream);
		SwitchTo(lexState);
	}

	/** Switch to specified lex state. */
	public void SwitchTo(int lexState)
	{
		// Only lexical state 0 exists. Any other value throws, leaving curLexState unchanged.
		if (lexState >= 1 || lexState < 0)
			throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.", 2);
		else
			curLexState = lexState;
	}

	protected Token jjFillToken()
	{
		final String curTokenImage;
		final int beginLine;
		final int beginColumn;
		final int endLine;
		final int endColumn;
		// Fixed-text kinds such as '(' or '<=' take their image from jjstrLiteralImages. Kinds
		// with a null entry, such as 61, 63 and 69 from the automaton, copy the matched text from
		// the stream.
		String im = jjstrLiteralImages[matchedKind];
		curTokenImage = (im == null) ? input_stream.GetImage() : im;
		beginLine = input_stream.getBeginLine();
		beginColumn = input_stream.getBeginColumn();
		endLine = input_stream.getEndLine();
		endColumn = input_stream.getEndColumn();
		final Token t = Token.newToken(matchedKind, curTokenImage);

		t.beginLine = beginLine;
		t.endLine = endLine;
		t.beginColumn = beginColumn;
		t.endColumn = endColumn;

		return t;
	}

	/** Current lexical state. */
	int curLexState = 0;

	/** Default lexical state. */
	int defaultLexState = 0;

	/**
	 * Next free slot for successor states in stateStack. runStates moves it between 0 and 107 on
	 * every character.
	 */
	int newStateCount;

	/**
	 * Holds, for each state, the round in which addState last pushed it.
	 */
	private final int[] stateSeen = new int[107];
	/**
	 * Two halves of 107 slots each: live states in one, their successors in the other.
	 */
	private final int[] stateStack = new int[2 * 107];

	/**
	 * Stamp for the current character, compared against stateSeen.
	 */
	int round;
	/**
	 * Index, counted from the token start, of the last character of the best match so far.
	 */
	int matchedPos;
	/**
	 * Kind of that match, or 0x7fffffff while nothing has matched.
	 */
	int matchedKind;

	/** Get next token. */
	public Token getNextToken()
	{
		int nextPos;
		while (true)
		{
			try
			{
				// An IOException before any character of a token is read produces a kind 0 token.
				curChar = input_stream.BeginToken();
			} catch (IOException e) {
				matchedKind = 0;
				return jjFillToken();
			}
			try
			{
				input_stream.backup(0);
				// The mask has bits 9, 10, 13 and 32 set: tab, line feed, carriage return and
				// space. The curChar <= ' ' test keeps the shift below 64. Each skipped character
				// restarts the token with BeginToken, so whitespace never enters an image.
				while (curChar <= ' ' && (0x100002600L & 1l << curChar) != 0l)
					curChar = input_stream.BeginToken();   
			}
			catch (IOException e1) { continue; }

			// Resets the match before each token, so the 0x7fffffff test below can detect that
			// nothing matched.
			matchedKind = 0x7fffffff;
			matchedPos = 0;
			nextPos = startState();

			// No method recorded a kind, so the text starting here is not a token and the error is
			// reported.
			if (matchedKind == 0x7fffffff)   
				break;
			// Gives back characters read past the match. For example, '<x' reads two characters,
			// records '<' at index 0 and returns 2, so one character is backed up and 'x' starts
			// the next token.
			if (matchedPos + 1 < nextPos)
				input_stream.backup(nextPos - matchedPos - 1); 
			// matchedKind >> 6 picks the word and & 077 picks the bit. A kind whose bit is clear
			// is dropped, and the loop scans the next token.
			if ((tokenKinds[matchedKind >> 6] & 1l << (matchedKind & 077)) != 0l)
				return jjFillToken();
		}

		// The error position is where the failed token ended.
		int error_line = input_stream.getEndLine();
		int error_column = input_stream.getEndColumn();
		String error_after = null;
		boolean EOFSeen = false;
		// Reads one character ahead to learn whether input has ended, then returns it to the
		// stream.
		try { input_stream.readChar(); input_stream.backup(1); }
		catch (IOException e1) {
			EOFSeen = true;   
			error_after = nextPos <= 1 ? "" : input_stream.GetImage();
			// At end of input, a final newline moves the reported position to column 0 of the next
			// line. Otherwise the column moves one past the last character.
			if (curChar == '\n' || curChar == '\r') {
				error_line++;
				error_column = 0;
			}
			else
				error_column++;
		}
		if (!EOFSeen) { 
			input_stream.backup(1);
			error_after = nextPos <= 1 ? "" : input_stream.GetImage();
		}
		// Reports whether input had ended, the position, the text read so far (empty when at most
		// one character was read) and the offending character.
		throw new TokenMgrError(
			EOFSeen, curLexState, error_line, error_column, error_after, curChar, 0);
	}

	private void addState(int state)
	{
		// A state already stamped in this round is not pushed again, which keeps each half of
		// stateStack within its 107 slots.
		if (stateSeen[state] != round)
		{
			stateStack[newStateCount++] = state;
			stateSeen[state] = round;
		}
	}

	/**
	 * Like addStateRange but without the stateSeen check or stamp, so a state may be pushed more
	 * than once in a round.
	 */
	private void addStateRangeUnchecked(int state, int upTo)
	{
		do
		{
			stateStack[newStateCount++] = nextStates[state];
		} while(state++ != upTo);
	}

	private void addStatePair(int state, int next)
	{
		// Adds both states, each subject to the same once-per-round check.
		addState(state);
		addState(next);
	}

	private void addStateRange(int state, int upTo)
	{
		// Both ends are inclusive. For example, addStateRange(0, 2) adds states 1, 2 and 4, the
		// successors of a digit in a number.
		do
		{
			addState(nextStates[state]);
		} while(state++ != upTo);
	}

}

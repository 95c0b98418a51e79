/*
 * Splits a character stream into tokens, one kind for each keyword or symbol listed in
 * jjstrLiteralImages plus two free-form kinds, 21 and 22, and hands each token to a caller through
 * getNextToken. All state is static, so only one scan runs at a time, and the stream must be set
 * by the constructor or ReInit before any call. For each token, getNextToken skips leading
 * characters and then runs a chain of jjMoveStringLiteralDfaN_0 methods. That chain narrows a bit
 * set of still-possible literal kinds one character at a time and hands off to the state machine
 * in jjMoveNfa_0 once no literal can continue. Both record the best kind and its end position in
 * jjmatchedKind and jjmatchedPos, so the longest match wins, on equal length the literal kind is
 * kept, and unread characters are pushed back before the token is built.
 */
package com.norlabex.api.codeGen;

import java.io.PrintStream;

/** Token Manager. */
public class JCodeGenTokenManager implements JCodeGenConstants {
  // Default implementation of tracing to standard out
  public static PrintStream debugStream = System.out;

  /**
   * Swaps the static debugStream for every user of the class, since the field is shared.
   */
  public static void setDebugStream(PrintStream ds) {
    debugStream = ds;
  }

  /**
   * Called when the literal chain stops at position pos with keyword bits active0 still live, and
   * decides which state jjMoveNfa_0 should resume from. It returns 1 when the text read so far is
   * a prefix of a live keyword, so the machine can continue it as kind 21, and -1 when no state
   * applies. Some branches also record kind 21 at pos; at pos 0, for example, any live
   * letter-keyword bit means the single letter already forms a kind 21 token. In the branches that
   * return 1 without recording, a keyword of exactly that length has already been recorded by the
   * chain.
   */
  private static final int jjStopStringLiteralDfa_0(int pos, long active0) {
    switch (pos) {
      case 0:
        if ((active0 & 0x1fc260L) != 0L) {
          jjmatchedKind = 21;
          return 1;
        }
        return -1;
      case 1:
        if ((active0 & 0x148000L) != 0L) {
          return 1;
        }
        if ((active0 & 0xb4260L) != 0L) {
          if (jjmatchedPos != 1) {
            jjmatchedKind = 21;
            jjmatchedPos = 1;
          }
          return 1;
        }
        return -1;
      case 2:
        if ((active0 & 0x13c260L) != 0L) {
          jjmatchedKind = 21;
          jjmatchedPos = 2;
          return 1;
        }
        if ((active0 & 0x80000L) != 0L) {
          return 1;
        }
        return -1;
      case 3:
        if ((active0 & 0x240L) != 0L) {
          return 1;
        }
        if ((active0 & 0x13c020L) != 0L) {
          jjmatchedKind = 21;
          jjmatchedPos = 3;
          return 1;
        }
        return -1;
      case 4:
        if ((active0 & 0x2c020L) != 0L) {
          jjmatchedKind = 21;
          jjmatchedPos = 4;
          return 1;
        }
        if ((active0 & 0x110000L) != 0L) {
          return 1;
        }
        return -1;
      case 5:
        if ((active0 & 0x2c000L) != 0L) {
          jjmatchedKind = 21;
          jjmatchedPos = 5;
          return 1;
        }
        if ((active0 & 0x20L) != 0L) {
          return 1;
        }
        return -1;
      case 6:
        if ((active0 & 0x20000L) != 0L) {
          jjmatchedKind = 21;
          jjmatchedPos = 6;
          return 1;
        }
        if ((active0 & 0xc000L) != 0L) {
          return 1;
        }
        return -1;
      case 7:
        if ((active0 & 0x20000L) != 0L) {
          jjmatchedKind = 21;
          jjmatchedPos = 7;
          return 1;
        }
        return -1;
      case 8:
        if ((active0 & 0x20000L) != 0L) {
          return 1;
        }
        return -1;
      default:
        return -1;
    }
  }

  /**
   * Resumes the character-level machine from the state chosen above, counting the next position as
   * pos + 1 because curChar already holds the character after the literal prefix.
   */
  private static final int jjStartNfa_0(int pos, long active0) {
    return jjMoveNfa_0(jjStopStringLiteralDfa_0(pos, active0), pos + 1);
  }

  /**
   * Records a complete match of kind ending at pos without reading further, for literals that are
   * not handed on to the state machine, and returns the number of characters consumed.
   */
  private static int jjStopAtPos(int pos, int kind) {
    jjmatchedKind = kind;
    jjmatchedPos = pos;
    return pos + 1;
  }

  /**
   * Dispatches on the first character. Brackets, parentheses and the comma finish at once, and a
   * letter or '@' that starts some literal seeds the chain with the bits of every literal
   * beginning with it. Anything else goes straight to machine state 0. For example 'I' (73) seeds
   * 0x148000, the bits for kinds 15, 18 and 20: INTEGER, IN and INOUT.
   */
  private static int jjMoveStringLiteralDfa0_0() {
    switch (curChar) {
      case 40:
        return jjStopAtPos(0, 12);
      case 41:
        return jjStopAtPos(0, 13);
      case 44:
        return jjStopAtPos(0, 10);
      case 64:
        return jjMoveStringLiteralDfa1_0(0x800L);
      case 67:
        return jjMoveStringLiteralDfa1_0(0x20000L);
      case 68:
        return jjMoveStringLiteralDfa1_0(0x20L);
      case 70:
        return jjMoveStringLiteralDfa1_0(0x10000L);
      case 73:
        return jjMoveStringLiteralDfa1_0(0x148000L);
      case 76:
        return jjMoveStringLiteralDfa1_0(0x200L);
      case 79:
        return jjMoveStringLiteralDfa1_0(0x80000L);
      case 82:
        return jjMoveStringLiteralDfa1_0(0x4000L);
      case 84:
        return jjMoveStringLiteralDfa1_0(0x40L);
      case 123:
        return jjStopAtPos(0, 7);
      case 125:
        return jjStopAtPos(0, 8);
      default:
        return jjMoveNfa_0(0, 0);
    }
  }

  /**
   * Reads the second character; the case arms name the literals that continue with it, and the
   * next step intersects those with active0, so a character valid only after another first letter
   * drops out. If the stream ends here, the partial state is settled and 1 is returned as the
   * number of characters consumed.
   */
  private static int jjMoveStringLiteralDfa1_0(long active0) {
    try {
      curChar = input_stream.readChar();
    } catch (java.io.IOException e) {
      jjStopStringLiteralDfa_0(0, active0);
      return 1;
    }
    switch (curChar) {
      case 69:
        return jjMoveStringLiteralDfa2_0(active0, 0x4020L);
      case 71:
        return jjMoveStringLiteralDfa2_0(active0, 0x800L);
      case 72:
        return jjMoveStringLiteralDfa2_0(active0, 0x20000L);
      case 73:
        return jjMoveStringLiteralDfa2_0(active0, 0x200L);
      case 76:
        return jjMoveStringLiteralDfa2_0(active0, 0x10000L);
      case 78:
        // 'N' after 'I' already completes IN, so kind 18 is recorded at position 1 before trying
        // to extend to INTEGER or INOUT; a later, longer match overwrites it.
        if ((active0 & 0x40000L) != 0L) {
          jjmatchedKind = 18;
          jjmatchedPos = 1;
        }
        return jjMoveStringLiteralDfa2_0(active0, 0x108000L);
      case 85:
        return jjMoveStringLiteralDfa2_0(active0, 0x80000L);
      case 89:
        return jjMoveStringLiteralDfa2_0(active0, 0x40L);
      default:
        break;
    }
    return jjStartNfa_0(0, active0);
  }

  /**
   * From the third character on, each step first keeps only the bits of old0 that this character
   * allows. If none remain, it falls back to the machine at the position before the character just
   * read, using old0, so the characters read so far can still end as kind 21 or as the last
   * keyword recorded.
   */
  private static int jjMoveStringLiteralDfa2_0(long old0, long active0) {
    if (((active0 &= old0)) == 0L) {
      return jjStartNfa_0(0, old0);
    }
    try {
      curChar = input_stream.readChar();
    } catch (java.io.IOException e) {
      jjStopStringLiteralDfa_0(1, active0);
      return 2;
    }
    switch (curChar) {
      case 65:
        return jjMoveStringLiteralDfa3_0(active0, 0x20000L);
      case 70:
        return jjMoveStringLiteralDfa3_0(active0, 0x20L);
      case 79:
        return jjMoveStringLiteralDfa3_0(active0, 0x110000L);
      case 80:
        return jjMoveStringLiteralDfa3_0(active0, 0x40L);
      case 83:
        return jjMoveStringLiteralDfa3_0(active0, 0x200L);
      case 84:
        // Reaching 'T' with OUT's bit still live finishes OUT (kind 19) at position 2 and lets
        // state 1 try to extend it; the other literals with 'T' here continue down the chain.
        if ((active0 & 0x80000L) != 0L) {
          return jjStartNfaWithStates_0(2, 19, 1);
        }
        return jjMoveStringLiteralDfa3_0(active0, 0xc800L);
      default:
        break;
    }
    return jjStartNfa_0(1, active0);
  }

  private static int jjMoveStringLiteralDfa3_0(long old0, long active0) {
    if (((active0 &= old0)) == 0L) {
      return jjStartNfa_0(1, old0);
    }
    try {
      curChar = input_stream.readChar();
    } catch (java.io.IOException e) {
      jjStopStringLiteralDfa_0(2, active0);
      return 3;
    }
    switch (curChar) {
      case 65:
        return jjMoveStringLiteralDfa4_0(active0, 0x10000L);
      case 69:
        if ((active0 & 0x40L) != 0L) {
          return jjStartNfaWithStates_0(3, 6, 1);
        }
        return jjMoveStringLiteralDfa4_0(active0, 0x8000L);
      case 73:
        return jjMoveStringLiteralDfa4_0(active0, 0x20L);
      case 82:
        return jjMoveStringLiteralDfa4_0(active0, 0x20000L);
      case 84:
        if ((active0 & 0x200L) != 0L) {
          return jjStartNfaWithStates_0(3, 9, 1);
        }
        break;
      case 85:
        return jjMoveStringLiteralDfa4_0(active0, 0x104000L);
      case 95:
        return jjMoveStringLiteralDfa4_0(active0, 0x800L);
      default:
        break;
    }
    return jjStartNfa_0(2, active0);
  }

  private static int jjMoveStringLiteralDfa4_0(long old0, long active0) {
    if (((active0 &= old0)) == 0L) {
      return jjStartNfa_0(2, old0);
    }
    try {
      curChar = input_stream.readChar();
    } catch (java.io.IOException e) {
      jjStopStringLiteralDfa_0(3, active0);
      return 4;
    }
    switch (curChar) {
      case 65:
        return jjMoveStringLiteralDfa5_0(active0, 0x20000L);
      case 70:
        return jjMoveStringLiteralDfa5_0(active0, 0x800L);
      case 71:
        return jjMoveStringLiteralDfa5_0(active0, 0x8000L);
      case 78:
        return jjMoveStringLiteralDfa5_0(active0, 0x20L);
      case 82:
        return jjMoveStringLiteralDfa5_0(active0, 0x4000L);
      case 84:
        // 'T' at position 4 ends FLOAT or INOUT, whichever is live. Example "INOUT": 'I' seeds
        // 0x148000, 'N' records IN and keeps 0x108000, 'O' keeps 0x100000, 'U' keeps it, and this
        // 'T' records kind 20 at position 4 before checking whether a fifth character lengthens it
        // into kind 21.
        if ((active0 & 0x10000L) != 0L) {
          return jjStartNfaWithStates_0(4, 16, 1);
        }
        if ((active0 & 0x100000L) != 0L) {
          return jjStartNfaWithStates_0(4, 20, 1);
        }
        break;
      default:
        break;
    }
    return jjStartNfa_0(3, active0);
  }

  private static int jjMoveStringLiteralDfa5_0(long old0, long active0) {
    if (((active0 &= old0)) == 0L) {
      return jjStartNfa_0(3, old0);
    }
    try {
      curChar = input_stream.readChar();
    } catch (java.io.IOException e) {
      jjStopStringLiteralDfa_0(4, active0);
      return 5;
    }
    switch (curChar) {
      case 67:
        return jjMoveStringLiteralDfa6_0(active0, 0x20000L);
      case 69:
        if ((active0 & 0x20L) != 0L) {
          return jjStartNfaWithStates_0(5, 5, 1);
        }
        return jjMoveStringLiteralDfa6_0(active0, 0x8000L);
      case 78:
        return jjMoveStringLiteralDfa6_0(active0, 0x4000L);
      case 85:
        return jjMoveStringLiteralDfa6_0(active0, 0x800L);
      default:
        break;
    }
    return jjStartNfa_0(4, active0);
  }

  private static int jjMoveStringLiteralDfa6_0(long old0, long active0) {
    if (((active0 &= old0)) == 0L) {
      return jjStartNfa_0(4, old0);
    }
    try {
      curChar = input_stream.readChar();
    } catch (java.io.IOException e) {
      jjStopStringLiteralDfa_0(5, active0);
      return 6;
    }
    switch (curChar) {
      case 78:
        return jjMoveStringLiteralDfa7_0(active0, 0x800L);
      case 82:
        if ((active0 & 0x8000L) != 0L) {
          return jjStartNfaWithStates_0(6, 15, 1);
        }
        break;
      case 83:
        if ((active0 & 0x4000L) != 0L) {
          return jjStartNfaWithStates_0(6, 14, 1);
        }
        break;
      case 84:
        return jjMoveStringLiteralDfa7_0(active0, 0x20000L);
      default:
        break;
    }
    return jjStartNfa_0(5, active0);
  }

  private static int jjMoveStringLiteralDfa7_0(long old0, long active0) {
    if (((active0 &= old0)) == 0L) {
      return jjStartNfa_0(5, old0);
    }
    try {
      curChar = input_stream.readChar();
    } catch (java.io.IOException e) {
      jjStopStringLiteralDfa_0(6, active0);
      return 7;
    }
    switch (curChar) {
      case 67:
        return jjMoveStringLiteralDfa8_0(active0, 0x800L);
      case 69:
        return jjMoveStringLiteralDfa8_0(active0, 0x20000L);
      default:
        break;
    }
    return jjStartNfa_0(6, active0);
  }

  private static int jjMoveStringLiteralDfa8_0(long old0, long active0) {
    if (((active0 &= old0)) == 0L) {
      return jjStartNfa_0(6, old0);
    }
    try {
      curChar = input_stream.readChar();
    } catch (java.io.IOException e) {
      jjStopStringLiteralDfa_0(7, active0);
      return 8;
    }
    switch (curChar) {
      case 82:
        if ((active0 & 0x20000L) != 0L) {
          return jjStartNfaWithStates_0(8, 17, 1);
        }
        break;
      case 84:
        return jjMoveStringLiteralDfa9_0(active0, 0x800L);
      default:
        break;
    }
    return jjStartNfa_0(7, active0);
  }

  private static int jjMoveStringLiteralDfa9_0(long old0, long active0) {
    if (((active0 &= old0)) == 0L) {
      return jjStartNfa_0(7, old0);
    }
    try {
      curChar = input_stream.readChar();
    } catch (java.io.IOException e) {
      jjStopStringLiteralDfa_0(8, active0);
      return 9;
    }
    switch (curChar) {
      case 73:
        return jjMoveStringLiteralDfa10_0(active0, 0x800L);
      default:
        break;
    }
    return jjStartNfa_0(8, active0);
  }

  private static int jjMoveStringLiteralDfa10_0(long old0, long active0) {
    if (((active0 &= old0)) == 0L) {
      return jjStartNfa_0(8, old0);
    }
    try {
      curChar = input_stream.readChar();
    } catch (java.io.IOException e) {
      jjStopStringLiteralDfa_0(9, active0);
      return 10;
    }
    switch (curChar) {
      case 79:
        return jjMoveStringLiteralDfa11_0(active0, 0x800L);
      default:
        break;
    }
    return jjStartNfa_0(9, active0);
  }

  private static int jjMoveStringLiteralDfa11_0(long old0, long active0) {
    if (((active0 &= old0)) == 0L) {
      return jjStartNfa_0(9, old0);
    }
    try {
      curChar = input_stream.readChar();
    } catch (java.io.IOException e) {
      jjStopStringLiteralDfa_0(10, active0);
      return 11;
    }
    switch (curChar) {
      case 78:
        return jjMoveStringLiteralDfa12_0(active0, 0x800L);
      default:
        break;
    }
    return jjStartNfa_0(10, active0);
  }

  private static int jjMoveStringLiteralDfa12_0(long old0, long active0) {
    if (((active0 &= old0)) == 0L) {
      return jjStartNfa_0(10, old0);
    }
    try {
      curChar = input_stream.readChar();
    } catch (java.io.IOException e) {
      jjStopStringLiteralDfa_0(11, active0);
      return 12;
    }
    switch (curChar) {
      case 83:
        // The thirteenth character completes @GT_FUNCTIONS (kind 11), the longest literal, through
        // jjStopAtPos, so no further character is read.
        if ((active0 & 0x800L) != 0L) {
          return jjStopAtPos(12, 11);
        }
        break;
      default:
        break;
    }
    return jjStartNfa_0(11, active0);
  }

  /**
   * Records kind at pos, reads one more character and continues the machine from state, so a
   * keyword followed by more token characters can still become a longer kind 21 token. The keyword
   * is kept if the machine accepts nothing more. At end of input it returns pos + 1, the length
   * already matched.
   */
  private static int jjStartNfaWithStates_0(int pos, int kind, int state) {
    jjmatchedKind = kind;
    jjmatchedPos = pos;
    try {
      curChar = input_stream.readChar();
    } catch (java.io.IOException e) {
      return pos + 1;
    }
    return jjMoveNfa_0(state, pos + 1);
  }

  static final int[] jjnextStates = {};

  /**
   * Runs the character-level machine from startState, with curChar at position curPos, until no
   * state survives or input ends, and returns the position after the last character read.
   * jjstateSet is used as two halves of five slots. Current states are read from [startsAt, i)
   * while next states are written from jjnewStateCnt, and the swap at the bottom flips the halves
   * by setting startsAt to 5 minus its old value.
   */
  private static int jjMoveNfa_0(int startState, int curPos) {
    int startsAt = 0;
    // The first pass reads the single seeded state at index 0 and writes into the upper half.
    jjnewStateCnt = 5;
    int i = 1;
    jjstateSet[0] = startState;
    int kind = 0x7fffffff;
    for (;;) {
      // jjround tags the states added in this pass; before it would reach the int maximum, all
      // tags are reset so that stale tags cannot match a new round.
      if (++jjround == 0x7fffffff)
        ReInitRounds();
      // Characters below 64 are tested as single bits of a long. States 0 and 3 accept one
      // character from the first mask and move to state 4, which repeats over the second mask,
      // each step producing kind 22. A '-' (45) in state 0 or 2 adds states 2 and 3, so one or
      // more minus signs may come first.
      if (curChar < 64) {
        long l = 1L << curChar;
        do {
          switch (jjstateSet[--i]) {
            case 0:
              if ((0x3fe000000000000L & l) != 0L) {
                if (kind > 22)
                  kind = 22;
                jjCheckNAdd(4);
              } else if (curChar == 45)
                jjCheckNAddTwoStates(2, 3);
              break;
            case 2:
              if (curChar == 45)
                jjCheckNAddTwoStates(2, 3);
              break;
            case 3:
              if ((0x3fe000000000000L & l) == 0L)
                break;
              if (kind > 22)
                kind = 22;
              jjCheckNAdd(4);
              break;
            case 1:
              if ((0x3ff000000000000L & l) == 0L)
                break;
              if (kind > 21)
                kind = 21;
              // State 1 loops on itself over the wider mask, keeping kind 21 going.
              jjstateSet[jjnewStateCnt++] = 1;
              break;
            case 4:
              if ((0x3ff000000000000L & l) == 0L)
                break;
              if (kind > 22)
                kind = 22;
              jjCheckNAdd(4);
              break;
            default:
              break;
          }
        } while (i != startsAt);
      } else if (curChar < 128) {
        // Characters 64 to 127 are tested by their low six bits. From state 0 or 1, a character in
        // this mask starts or keeps kind 21 in state 1, so kind 21 can start only in this range,
        // though it may continue with characters accepted by state 1's lower mask.
        long l = 1L << (curChar & 077);
        do {
          switch (jjstateSet[--i]) {
            case 0:
            case 1:
              if ((0x7fffffe87fffffeL & l) == 0L)
                break;
              if (kind > 21)
                kind = 21;
              jjCheckNAdd(1);
              break;
            default:
              break;
          }
        } while (i != startsAt);
      } else {
        // No state accepts characters at or above 128, so this only drains the current states and
        // ends the run.
        do {
          switch (jjstateSet[--i]) {
            default:
              if (i == startsAt)
                break;
              continue;
          }
          break;
        } while (true);
      }
      // The smallest kind reached at this position is recorded as the match, and later positions
      // overwrite earlier ones.
      if (kind != 0x7fffffff) {
        jjmatchedKind = kind;
        jjmatchedPos = curPos;
        kind = 0x7fffffff;
      }
      ++curPos;
      // Swaps the halves; if no state was added, i equals the new startsAt and the run stops
      // without reading another character, leaving in curChar the character that failed.
      if ((i = jjnewStateCnt) == (startsAt = 5 - (jjnewStateCnt = startsAt)))
        return curPos;
      try {
        curChar = input_stream.readChar();
      } catch (java.io.IOException e) {
        return curPos;
      }
    }
  }

  /**
   * Fixed text per kind, indexed by kind number; a null entry means the token's text comes from
   * the stream, as for kinds 21 and 22.
   */
  public static final String[] jjstrLiteralImages = {
      "",
      null,
      null,
      null,
      null,
      "DEFINE",
      "TYPE",
      "{",
      "}",
      "LIST",
      ",",
      "@GT_FUNCTIONS",
      "(",
      ")",
      "RETURNS",
      "INTEGER",
      "FLOAT",
      "CHARACTER",
      "IN",
      "OUT",
      "INOUT",
      null,
      null,
  };
  public static final String[] lexStateNames = {
      "DEFAULT",
  };
  /**
   * One bit per kind, with kinds 0 to 63 in the first word; a matched kind whose bit is set is
   * returned as a token, and otherwise getNextToken drops it and scans again.
   */
  static final long[] jjtoToken = {
      0x7fffe1L,
  };
  /**
   * Marks kinds 1 to 4 as skipped kinds.
   */
  static final long[] jjtoSkip = {
      0x1eL,
  };
  protected static SimpleCharStream input_stream;

  /**
   * Per-state tag of the round that last added the state, compared with jjround to keep each state
   * to one entry per pass.
   */
  private static final int[] jjrounds = new int[5];
  /**
   * Two halves of five state slots each, alternated by jjMoveNfa_0.
   */
  private static final int[] jjstateSet = new int[10];
  protected static char curChar;

  /**
   * Binds the shared stream. Because all fields are static, a second construction while a stream
   * is bound throws, and a new stream must go through ReInit instead.
   */
  public JCodeGenTokenManager(SimpleCharStream stream) {
    if (input_stream != null)
      throw new TokenMgrError("ERROR: Second call to constructor of static lexer. You must "
          + "use ReInit() to initialize the static variables.",
          TokenMgrError.STATIC_LEXER_ERROR);

    input_stream = stream;
  }

  public JCodeGenTokenManager(SimpleCharStream stream, int lexState) {
    this(stream);
    SwitchTo(lexState);
  }

  /**
   * Rebinds the stream and resets the match position, lexical state and round tags so a new input
   * starts with no leftover states.
   */
  public static void ReInit(SimpleCharStream stream) {
    jjnewStateCnt = 0;
    jjmatchedPos = 0;
    curLexState = defaultLexState;
    input_stream = stream;
    ReInitRounds();
  }

  /**
   * Puts jjround one above every tag so that no state counts as already added.
   */
  private static void ReInitRounds() {
    int i;
    jjround = 0x80000001;
    for (i = 5; i-- > 0;)
      jjrounds[i] = 0x80000000;
  }

  public static void ReInit(SimpleCharStream stream, int lexState) {
    ReInit(stream);
    SwitchTo(lexState);
  }

  /**
   * Only lexical state 0 exists; any other value throws and leaves curLexState as it was.
   */
  public static void SwitchTo(int lexState) {
    if (lexState >= 1 || lexState < 0)
      throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.",
          TokenMgrError.INVALID_LEXICAL_STATE);
    else
      curLexState = lexState;
  }

  /**
   * Builds a token for jjmatchedKind from the literal text or, for a null entry, from the stream's
   * current image, together with its begin and end line and column. It expects jjmatchedKind to be
   * a valid index and the stream to have marked the token's span.
   */
  protected static Token jjFillToken() {
    final Token t;
    final String curTokenImage;
    final int beginLine;
    final int endLine;
    final int beginColumn;
    final int endColumn;
    String im = jjstrLiteralImages[jjmatchedKind];
    curTokenImage = (im == null) ? input_stream.GetImage() : im;
    beginLine = input_stream.getBeginLine();
    beginColumn = input_stream.getBeginColumn();
    endLine = input_stream.getEndLine();
    endColumn = input_stream.getEndColumn();
    t = Token.newToken(jjmatchedKind, curTokenImage);

    t.beginLine = beginLine;
    t.endLine = endLine;
    t.beginColumn = beginColumn;
    t.endColumn = endColumn;

    return t;
  }

  static int curLexState = 0;
  static int defaultLexState = 0;
  static int jjnewStateCnt;
  static int jjround;
  static int jjmatchedPos;
  static int jjmatchedKind;

  /**
   * Returns the next token, which has kind 0 and empty text at end of input, and throws
   * TokenMgrError on a character that no kind accepts.
   */
  public static Token getNextToken() {
    Token matchedToken;
    int curPos = 0;

    EOFLoop: for (;;) {
      try {
        curChar = input_stream.BeginToken();
      } catch (java.io.IOException e) {
        jjmatchedKind = 0;
        matchedToken = jjFillToken();
        return matchedToken;
      }

      try {
        input_stream.backup(0);
        // Skips characters whose bits are set in the mask, starting a new token at each one; end
        // of input here restarts the loop, which then yields the end token.
        while (curChar <= 32 && (0x100002600L & (1L << curChar)) != 0L)
          curChar = input_stream.BeginToken();
      } catch (java.io.IOException e1) {
        continue EOFLoop;
      }
      // Sentinel meaning no match yet; it stays only if neither the chain nor the machine accepts
      // anything.
      jjmatchedKind = 0x7fffffff;
      jjmatchedPos = 0;
      curPos = jjMoveStringLiteralDfa0_0();
      if (jjmatchedKind != 0x7fffffff) {
        // Pushes back characters read past the match. For "OUT,": OUT is recorded at position 2
        // and the comma is read; if the machine adds no state, curPos comes back as 4, and
        // backup(4 - 2 - 1) returns the comma for the next call.
        if (jjmatchedPos + 1 < curPos)
          input_stream.backup(curPos - jjmatchedPos - 1);
        if ((jjtoToken[jjmatchedKind >> 6]
            & (1L << (jjmatchedKind & 077))) != 0L) {
          matchedToken = jjFillToken();
          return matchedToken;
        } else {
          continue EOFLoop;
        }
      }
      int error_line = input_stream.getEndLine();
      int error_column = input_stream.getEndColumn();
      String error_after = null;
      boolean EOFSeen = false;
      // Probes one character ahead to learn whether the error lies at end of input. At end of
      // input, the error position moves past the offending character, to column 0 of the next line
      // if that character was a line break.
      try {
        input_stream.readChar();
        input_stream.backup(1);
      } catch (java.io.IOException e1) {
        EOFSeen = true;
        error_after = curPos <= 1 ? "" : input_stream.GetImage();
        if (curChar == '\n' || curChar == '\r') {
          error_line++;
          error_column = 0;
        } else
          error_column++;
      }
      if (!EOFSeen) {
        input_stream.backup(1);
        error_after = curPos <= 1 ? "" : input_stream.GetImage();
      }
      throw new TokenMgrError(EOFSeen, curLexState, error_line, error_column, error_after,
          curChar, TokenMgrError.LEXICAL_ERROR);
    }
  }

  /**
   * Adds state to the next half at most once per round.
   */
  private static void jjCheckNAdd(int state) {
    if (jjrounds[state] != jjround) {
      jjstateSet[jjnewStateCnt++] = state;
      jjrounds[state] = jjround;
    }
  }

  private static void jjAddStates(int start, int end) {
    do {
      jjstateSet[jjnewStateCnt++] = jjnextStates[start];
    } while (start++ != end);
  }

  private static void jjCheckNAddTwoStates(int state1, int state2) {
    jjCheckNAdd(state1);
    jjCheckNAdd(state2);
  }

}

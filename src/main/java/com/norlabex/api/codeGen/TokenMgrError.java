package com.norlabex.api.codeGen;

/**
 * Raised by JCodeGenTokenManager when it cannot go on: a character the language lacks, a second
 * construction of the static lexer, or an unknown lexical state.
 */
public class TokenMgrError extends Error {

  private static final long serialVersionUID = 2915484466722981451L;

  static final int LEXICAL_ERROR = 0;
  static final int STATIC_LEXER_ERROR = 1;
  static final int INVALID_LEXICAL_STATE = 2;

  public TokenMgrError(String message, int reason) {
    super(message);
  }

  public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn,
      String errorAfter, char curChar, int reason) {
    this("Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: "
        + (EOFSeen ? "<EOF> " : "\"" + curChar + "\" (" + (int) curChar + "), ")
        + "after : \"" + errorAfter + "\"", reason);
  }
}

package com.norlabex.api.codeGen;

/**
 * A token read by JCodeGenTokenManager: its kind (see JCodeGenConstants), its text and where it
 * stands in the input, lines and columns counted from 1.
 */
public class Token {

  public int kind;
  public int beginLine;
  public int beginColumn;
  public int endLine;
  public int endColumn;
  public String image;

  public static Token newToken(int ofKind, String image) {
    Token token = new Token();
    token.kind = ofKind;
    token.image = image;
    return token;
  }
}

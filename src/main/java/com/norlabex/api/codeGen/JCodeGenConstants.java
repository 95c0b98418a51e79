/*
 * Holds the token kind numbers and printable token images for the code generator's grammar.
 * tokenImage is indexed by kind.
 */
package com.norlabex.api.codeGen;

/**
 * Token literal values.
 */
public interface JCodeGenConstants {

  int EOF = 0;
  /**
   * These are the positions of "<ID>" and "<FUNC_ID>" in tokenImage.
   */
  int ID = 21;
  int FUNC_ID = 22;

  /**
   * Names a lexical state, not a token kind, so sharing 0 with EOF is no clash.
   */
  int DEFAULT = 0;

  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"DEFINE\"",
    "\"TYPE\"",
    "\"{\"",
    "\"}\"",
    "\"LIST\"",
    "\",\"",
    "\"@GT_FUNCTIONS\"",
    "\"(\"",
    "\")\"",
    "\"RETURNS\"",
    "\"INTEGER\"",
    "\"FLOAT\"",
    "\"CHARACTER\"",
    "\"IN\"",
    "\"OUT\"",
    "\"INOUT\"",
    "<ID>",
    "<FUNC_ID>",
  };

}

/*
 * Drives the generated lexer directly on short definition texts. It checks the kind and image of
 * each token, and the begin and end positions of one of them. It also checks that a character
 * outside the language raises TokenMgrError naming its line and column. The class implements
 * JCodeGenConstants to use ID, FUNC_ID and EOF.
 */
package com.norlabex.api.codeGen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;
import org.junit.Test;

public class JCodeGenTokenManagerTest implements JCodeGenConstants {

  /** The lexer is static: constructed once a JVM, re-initialised after that. */
  private static void startLexer(String text) throws IOException {
    SimpleCharStream stream = new SimpleCharStream(new StringReader(text));
    // A null static stream means no token manager has been built yet in this JVM.
    if (JCodeGenTokenManager.input_stream == null)
      new JCodeGenTokenManager(stream);
    else
      JCodeGenTokenManager.ReInit(stream);
  }

  @Test
  public void readsKeywordsIdentifiersAndPunctuationWithTheirPlaces() throws IOException {
    startLexer("DEFINE TYPE Point { INTEGER x, FLOAT y }\n"
        + "@GT_FUNCTIONS 12 move ( IN Point p ) RETURNS CHARACTER");
    // Keywords and punctuation are checked by raw kind number; the number 12 after @GT_FUNCTIONS
    // is FUNC_ID, and EOF has an empty image.
    int[] kinds = {5, 6, ID, 7, 15, ID, 10, 16, ID, 8, 11, FUNC_ID, ID, 12, 18, ID, ID, 13, 14, 17, EOF};
    String[] images = {"DEFINE", "TYPE", "Point", "{", "INTEGER", "x", ",", "FLOAT", "y", "}",
        "@GT_FUNCTIONS", "12", "move", "(", "IN", "Point", "p", ")", "RETURNS", "CHARACTER", ""};
    for (int i = 0; i < kinds.length; i++) {
      Token token = JCodeGenTokenManager.getNextToken();
      assertEquals("kind of token " + i, kinds[i], token.kind);
      assertEquals("image of token " + i, images[i], token.image);
      if (i == 12) {
        assertEquals(2, token.beginLine);
        assertEquals(18, token.beginColumn);
        assertEquals(2, token.endLine);
        assertEquals(21, token.endColumn);
      }
    }
  }

  @Test
  public void aCharacterTheLanguageLacksNamesItsLineAndColumn() throws IOException {
    startLexer("DEFINE LIST L {\n  INTEGER # }");
    for (int i = 0; i < 5; i++)
      JCodeGenTokenManager.getNextToken();
    try {
      JCodeGenTokenManager.getNextToken();
      fail("'#' is no token of the language");
    } catch (TokenMgrError e) {
      assertTrue(e.getMessage(), e.getMessage().contains("line 2, column 11"));
      assertTrue(e.getMessage(), e.getMessage().contains("\"#\""));
    }
  }
}

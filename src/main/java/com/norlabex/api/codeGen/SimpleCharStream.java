package com.norlabex.api.codeGen;

import java.io.IOException;
import java.io.Reader;

/**
 * The character stream under JCodeGenTokenManager. It reads the whole input at construction and
 * keeps, for each character, its line and column, both counted from 1. "\r\n" is one line break.
 */
public class SimpleCharStream {

  private final char[] text;
  private final int[] lines;
  private final int[] columns;
  /** Index of the next character readChar gives. */
  private int position = 0;
  private int tokenBegin = 0;

  public SimpleCharStream(Reader reader) throws IOException {
    StringBuilder read = new StringBuilder();
    char[] chunk = new char[4096];
    for (int count; (count = reader.read(chunk)) != -1;)
      read.append(chunk, 0, count);
    text = read.toString().toCharArray();
    // One entry more than the text: the place just after its last character, where EOF stands.
    lines = new int[text.length + 1];
    columns = new int[text.length + 1];
    int line = 1;
    int column = 1;
    for (int i = 0; i <= text.length; i++) {
      lines[i] = line;
      columns[i] = column++;
      if (i < text.length && (text[i] == '\n' || (text[i] == '\r'
          && (i + 1 == text.length || text[i + 1] != '\n')))) {
        line++;
        column = 1;
      }
    }
  }

  /** Starts a new token at the next character and reads it. */
  public char BeginToken() throws IOException {
    tokenBegin = position;
    return readChar();
  }

  public char readChar() throws IOException {
    if (position >= text.length)
      throw new IOException("end of input");
    return text[position++];
  }

  /** Gives back the last amount characters read. */
  public void backup(int amount) {
    position -= amount;
  }

  /** The text of the current token. */
  public String GetImage() {
    return new String(text, tokenBegin, position - tokenBegin);
  }

  public int getBeginLine() {
    return lines[tokenBegin];
  }

  public int getBeginColumn() {
    return columns[tokenBegin];
  }

  public int getEndLine() {
    return lines[lastRead()];
  }

  public int getEndColumn() {
    return columns[lastRead()];
  }

  private int lastRead() {
    return Math.max(position - 1, tokenBegin);
  }
}

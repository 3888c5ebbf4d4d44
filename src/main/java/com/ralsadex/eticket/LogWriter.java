/*
 * Gathers written characters into a line buffer and sends each finished line to Android's debug
 * log under the given tag. A newline ends a line and is not logged, and flush or close sends any
 * partial line.
 */
package com.ralsadex.eticket;

import android.util.Log;

import java.io.Writer;

@Deprecated
public class LogWriter extends Writer {
  private final String tag;
  private StringBuilder buffer = new StringBuilder(128);

  public LogWriter(String tag) {
    this.tag = tag;
  }

  private void flushLine(){
    // An empty buffer logs nothing, so repeated newlines produce no blank entries.
    if (0 < buffer.length()) {
      Log.d(tag, this.buffer.toString());
      buffer.delete(0, buffer.length());
    }
  }

  @Override
  public void close() {
    flushLine();
  }

  @Override
  public void flush() {
    flushLine();
  }

  @Override
  public void write(char[] buffer, int offset, int count) {
    for (int i = 0 ; i < count ; i ++) {
      char ch = buffer[offset+i];
      if ('\n' == ch) {
        flushLine();
      } else {
        this.buffer.append(ch);
      }
    }
  }

}

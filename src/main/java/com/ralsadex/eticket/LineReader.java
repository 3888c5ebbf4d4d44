/*
 * Reads text one line at a time, either through BufferedReader.readLine or, in raw mode, character
 * by character, splitting only on '\n'. Raw mode therefore keeps a '\r': "a\r\nb" gives "a\r" and
 * then "b", while readLine gives "a" and "b".
 */
package com.ralsadex.eticket;

import java.io.BufferedReader;
import java.io.IOException;

public class LineReader {

    private final BufferedReader reader;
    private final boolean rawMode;

    public LineReader(BufferedReader bufferedReader, boolean rawMode) {
        this.reader = bufferedReader;
        this.rawMode = rawMode;
    }

    private String readRawLine() throws IOException {
        final StringBuilder sb = new StringBuilder(1024);
        int scode;
        // read returns -1 at end of stream; the loop stops there or at a newline, and the newline
        // itself is not appended.
        while ((scode = reader.read()) > -1) {
            char ch = (char) scode;
            if (ch == '\n') {
                break;
            }

            sb.append(ch);
        }

        // Null is returned only at end of stream with nothing read.
        return (sb.length() > 0 || scode > -1) ? sb.toString() : null;
    }

    public String readLine() throws IOException {
        return rawMode ? readRawLine() : reader.readLine();
    }
}

package com.zalmebex.sunrisesunset;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads comma separated lines, honouring quoted fields that may span lines.
 */
public final class CsvReader {

    /**
     * Number of leading lines dropped before the first line is returned; it is always zero here,
     * so nothing is skipped.
     */
    private int skipLines;
    private boolean headerSkipped;
    private boolean hasMoreLines = true;
    BufferedReader reader;
    private char separator;
    private char quoteChar;

    /**
     * Constructs CsvReader using a comma for the separator by default.
     */
    public CsvReader(Reader aReader) {
        // The byte argument only picks the private constructor; its value is never read.
        this(aReader, (byte) 0);
    }

    private CsvReader(Reader aReader, byte placeHolder) {
        reader = new BufferedReader(aReader);
        separator = ',';
        quoteChar = '"';
        skipLines = 0;
    }

    private String readRawLine() throws IOException {
        // Skipping happens once, on the first read, so later calls never drop lines.
        if (!headerSkipped) {
            for (int i = 0; i < skipLines; i++) {
                reader.readLine();
            }
            headerSkipped = true;
        }
        String result = reader.readLine();
        if (result == null) {
            hasMoreLines = false;
        }
        // Once the end is reached this keeps returning null, so readNext stops even if it is
        // called again.
        return hasMoreLines ? result : null;
    }

    /**
     * Reads the next line from the buffer and converts into a List
     * of tokens.
     *
     * @return A String[] of tokens.
     */
    public final String[] readNext() throws IOException {
        String nextLine = readRawLine();
        if (!hasMoreLines || nextLine == null) {
            return null;
        }
        List<String> tokensOnThisLine = new ArrayList<String>();
        StringBuffer sb = new StringBuffer();
        boolean inQuotes = false;
        // Runs again only while a quoted field is still open, gluing the next physical line on
        // with a newline.
        do {
            if (inQuotes) {
                sb.append("\n");
                nextLine = readRawLine();
                // End of input inside an open quote ends the record with what was gathered so far
                // rather than failing.
                if (nextLine == null)
                    break;
            }
            for (int i = 0; i < nextLine.length(); i++) {
                char c = nextLine.charAt(i);
                if (c == quoteChar) {
                    // A doubled quote inside quotes gives one literal quote and keeps the field
                    // open, so "a""b" reads as a"b.
                    if (inQuotes  // we are in quotes, therefore there can be escaped quotes in here.
                            && nextLine.length() > (i + 1)  // there is indeed another character to check.
                            && nextLine.charAt(i + 1) == quoteChar) { // ..and that char. is a quote also.
                        // we have two quote chars in a row == one quote char, so consume them both and
                        // put one on the token. we do *not* exit the quoted text.
                        sb.append(nextLine.charAt(i + 1));
                        i++;
                    } else {
                        inQuotes = !inQuotes;
                        // the tricky case of an embedded quote in the middle: a,bc"d"ef,g
                        if (i > 2 //not on the begining of the line
                                && nextLine.charAt(i - 1) != separator //not at the begining of an escape sequence
                                && nextLine.length() > (i + 1) &&
                                nextLine.charAt(i + 1) != separator //not at the  end of an escape sequence
                                ) {
                            sb.append(c);
                        }
                    }
                } else if (c == separator && !inQuotes) {
                    tokensOnThisLine.add(sb.toString());
                    sb = new StringBuffer(); // start work on next token
                } else {
                    sb.append(c);
                }
            }
        } while (inQuotes);
        // The last token has no separator after it, so it is added here; an empty line gives one
        // empty token.
        tokensOnThisLine.add(sb.toString());
        return tokensOnThisLine.toArray(new String[0]);
    }
}

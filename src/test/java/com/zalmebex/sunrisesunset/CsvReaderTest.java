/*
 * Feeds one string through CsvReader and checks each record it returns. The cases are a separator
 * inside quotes, doubled quotes, a line break inside quotes, an empty line and a quote left open
 * at the end of input.
 */
package com.zalmebex.sunrisesunset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

public class CsvReaderTest {

    @Test
    public void readsQuotedFieldsAcrossSeparatorsQuotesAndLines() throws IOException {
        CsvReader reader = new CsvReader(new StringReader(
                "a,\"b,c\",d\n\"say \"\"hi\"\"\",e\n\"first\nsecond\",f\n\n\"open"));
        assertArrayEquals(new String[] {"a", "b,c", "d"}, reader.readNext());
        assertArrayEquals(new String[] {"say \"hi\"", "e"}, reader.readNext());
        assertArrayEquals(new String[] {"first\nsecond", "f"}, reader.readNext());
        // An empty line is one empty field, not an empty array.
        assertArrayEquals(new String[] {""}, reader.readNext());
        // An unclosed quote runs to the end of input, and the field comes back with a trailing
        // newline.
        assertArrayEquals(new String[] {"open\n"}, reader.readNext());
        assertNull(reader.readNext());
    }
}

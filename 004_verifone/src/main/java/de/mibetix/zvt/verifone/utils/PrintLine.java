/*
 * Holds one text line with its integer code, and echoes both to standard output when created.
 */
package de.mibetix.zvt.verifone.utils;

public class PrintLine {

    private final Integer code;
    private final String line;

    public PrintLine(final Integer code_p, final String line_p) {
        code = code_p;
        line = line_p;
        // Unboxing means a null code throws NullPointerException here; code 3 with "Total" prints
        // "[3] > Total".
        System.out.println("[" + code_p.intValue() + "] > " + line_p);
    }

    public Integer getCode() {
        return code;
    }

    public String getLine() {
        return line;
    }

}

/*
 * Splits a script into SQL statements. getSQLs runs the literal-and-comment pattern first:
 * semicolons inside quoted literals are masked with the token "_Semicolon_" and comments become
 * single spaces, so only real terminators end a statement. extractSQLs then finds each statement
 * that starts with one of six keywords. SQLObject strips the terminator and restores the masked
 * semicolons, so the token must be the same in the masking step and in setSql.
 */
package net.mibetix.pos.app.sql;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtractSQLs
{
    /**
     * Alternatives are tried left to right at each position. Group 1 is a single-quoted literal,
     * matched lazily so 'a' 'b' gives two matches. Group 2 is a line comment; it runs to the end
     * of the line because the dot excludes line breaks. Group 3 is a block comment whose inner
     * class also crosses \n, \r and \t.
     */
    private final String pattern = "(\\'.*?\\')|(--.*)|(\\/\\*(?:.|\\n|\\r|\\t)*?\\*\\/)";
    /**
     * Group numbers 1 to 6 are the SQLObject type codes. Each keyword needs a word boundary, so
     * SELECTED starts nothing. It then lazily takes text, including ordinary newlines, up to the
     * first ; or the end of input.
     */
    private final String sqlPattern = "(SELECT\\b[^\\u0085\\u2028\\u2029]*?(?:\\;|\\Z))|(UPDATE\\b[^\\u0085\\u2028\\u2029]*?(?:\\;|\\Z))|(INSERT\\b[^\\u0085\\u2028\\u2029]*?(?:\\;|\\Z))|(DROP\\b[^\\u0085\\u2028\\u2029]*?(?:\\;|\\Z))|(CREATE\\b[^\\u0085\\u2028\\u2029]*?(?:\\;|\\Z))|(DELETE\\b[^\\u0085\\u2028\\u2029]*?(?:\\;|\\Z))";

    public ExtractSQLs()
    {
        super();
    }

    public ArrayList<SQLObject> getSQLs(String sql)
    {
        ArrayList<SQLObject> arraySQLs = null;
        Pattern regExpPattern = java.util.regex.Pattern.compile(pattern);
        String sqls = removeCommentsAndReplaceSemicolonInText(regExpPattern, sql);
        arraySQLs = extractSQLs(sqls);
        return arraySQLs;
    }

    private String removeCommentsAndReplaceSemicolonInText(
            Pattern regExpPattern, String sql)
    {
        Matcher matcher = regExpPattern.matcher(sql);
        StringBuilder stringBuilder = new StringBuilder(sql);
        String internalSQL = null;
        int i = 0;
        int offset = 0;
        int shift = 0;
        int restStart = 0;
        String replaceSemicolon = "_Semicolon_";
        // Walks the quoted literals in a loop; a comment is replaced and the text after the last
        // literal is then processed again.
        while (matcher.find())
        {
            if (matcher.group(1) != null) // quoted text: mask semicolons, then process the rest
            {
                offset = 0;
                // The bound grows with offset because each replacement lengthens the literal in
                // the buffer: the literal 'a;b' at 10..15 grows by 10, so the loop runs to 25 and
                // steps over the inserted token, which has no semicolon.
                for (i = matcher.start(1) + shift; i < matcher.end(1) + shift + offset; i++)
                {
                    char c = stringBuilder.charAt(i);
                    if (c == ';')
                    {
                        stringBuilder = stringBuilder.replace(i, i + 1,
                                                              replaceSemicolon);
                        offset += replaceSemicolon.length() - 1;
                    }
                }
                // Later matches are found in the original text, so their positions move by the
                // growth of the buffer so far.
                shift += offset;
                restStart = matcher.end(1) + shift;
            }
            else if (matcher.group(3) != null)
            {
                // A comment becomes one space so the tokens on either side do not merge, then the
                // text after the last literal is scanned again from its start.
                stringBuilder =
                        stringBuilder.replace(matcher.start(3) + shift, matcher.end(3) + shift,
                                              " ");
                stringBuilder =
                        stringBuilder.replace(restStart, stringBuilder.length(),
                                              removeCommentsAndReplaceSemicolonInText(regExpPattern,
                                                                                      stringBuilder.substring(restStart)));
                // Stops this loop because its remaining match positions refer to the text before
                // the splice, and the recursive call has already handled everything after
                // restStart.
                break;
            }
            else if (matcher.group(2) != null)
            {
                stringBuilder =
                        stringBuilder.replace(matcher.start(2) + shift, matcher.end(2) + shift,
                                              " ");
                stringBuilder =
                        stringBuilder.replace(restStart, stringBuilder.length(),
                                              removeCommentsAndReplaceSemicolonInText(regExpPattern,
                                                                                      stringBuilder.substring(restStart)));
                break;
            }
        }
        internalSQL = stringBuilder.toString();
        return internalSQL;
    }

    private ArrayList<SQLObject> extractSQLs(String possibleSqls)
    {
        ArrayList<SQLObject> listSqls = new ArrayList<SQLObject>();
        Pattern pattern =
            Pattern.compile(sqlPattern, Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
        Matcher m = pattern.matcher(possibleSqls);
        SQLObject sql;
        while (m.find())
        {
            // Exactly one group is set per match, and its index becomes the type code. "select 1;
            // DELETE FROM t" yields (1, "select 1;") and (6, "DELETE FROM t"). Each statement is
            // also printed to standard output.
            for (int i = 1; i <= m.groupCount(); i++)
            {
                if (m.group(i) != null)
                {
                    System.out.println(m.group(i));
                    sql = new SQLObject(i, m.group(i));
                    listSqls.add(sql);
                }
            }
        }
        return listSqls;
    }
    /**
     * Non-static inner class, so each instance belongs to an ExtractSQLs object, as in
     * extractSQLs.
     */
    public class SQLObject
    {
        public static final int SelectType = 1;
        public static final int UpdateType = 2;
        public static final int InsertType = 3;
        public static final int DropType = 4;
        public static final int CreateType = 5;
        public static final int DeleteType = 6;


        private int sqlType;
        private String sql;

        public SQLObject(int sqlType, String sql)
        {
            super();
            this.sqlType = sqlType;
            setSql(sql);
        }

        public int getSqlType()
        {
            return sqlType;
        }

        public String getSql()
        {
            return sql;
        }

        /**
         * The terminator is stripped before unmasking, so a semicolon restored at the end of a
         * literal is kept.
         */
        private void setSql(String sql)
        {
            if (sql.endsWith(";"))
            {
                this.sql = sql.substring(0, sql.length() - 1);
            }
            else
            {
                this.sql = sql;
            }
            this.sql = this.sql.replace("_Semicolon_", ";"); // unmask the semicolons of quoted text
        }
    }
}

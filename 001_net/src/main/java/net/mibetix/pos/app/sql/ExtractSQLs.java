package net.mibetix.pos.app.sql;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtractSQLs
{
    /**
     * Groups: 1 is single-quoted text, 2 is a line comment, 3 is a block comment; group 1 comes
     * first so comment markers inside quotes stay as they are.
     */
    private final String pattern = "(\\'.*?\\')|(--.*)|(\\/\\*(?:.|\\n|\\r|\\t)*?\\*\\/)";
    /**
     * Each statement runs lazily up to the first semicolon or end of input; the group number
     * decides the SQLObject type constant.
     */
    private final String sqlPattern = "(SELECT\\b(?:.|\\n|\\r)*?(?:\\;|\\Z))|(UPDATE\\b(?:.|\\n|\\r)*?(?:\\;|\\Z))|(INSERT\\b(?:.|\\n|\\r)*?(?:\\;|\\Z))|(DROP\\b(?:.|\\n|\\r)*?(?:\\;|\\Z))|(CREATE\\b(?:.|\\n|\\r)*?(?:\\;|\\Z))|(DELETE\\b(?:.|\\n|\\r)*?(?:\\;|\\Z))";

    public ExtractSQLs()
    {
        super();
    }

    /**
     * Strips comments and masks semicolons inside quoted text, then splits the rest into
     * statements.
     */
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
        String replaceSemicolon = "_Semicolon_";
        // Handles only the first match, then recurses on the rest, so each call deals with one
        // literal or comment.
        if (matcher.find())
        {
            if (matcher.group(1) != null) // quoted text: mask semicolons, then process the rest
            {
                offset = 0;
                // The end bound grows by offset because each replacement lengthens the buffer; one
                // semicolon turns into 11 characters, adding 10.
                for (i = matcher.start(1); i < matcher.end(1) + offset; i++)
                {
                    char c = stringBuilder.charAt(i);
                    if (c == ';')
                    {
                        stringBuilder = stringBuilder.replace(i, i + 1,
                                                              replaceSemicolon);
                        offset += replaceSemicolon.length() - 1;
                    }
                }
                // Everything after the literal is replaced by its own processed copy, so later
                // comments and literals are handled too.
                stringBuilder =
                        stringBuilder.replace(matcher.end(1) + offset, stringBuilder.length(),
                                              removeCommentsAndReplaceSemicolonInText(regExpPattern,
                                                                                      stringBuilder.substring(matcher.end() +
                                                                                                              offset)));
            }
            else if (matcher.group(3) != null)
            {
                // A comment becomes one space so the tokens on either side do not merge, then the
                // whole text is scanned again from the start.
                stringBuilder =
                        stringBuilder.replace(matcher.start(3), matcher.end(3),
                                              " ");
                stringBuilder =
                        new StringBuilder(removeCommentsAndReplaceSemicolonInText(regExpPattern,
                                                                                  stringBuilder.toString()));
            }
            else if (matcher.group(2) != null)
            {
                stringBuilder =
                        stringBuilder.replace(matcher.start(2), matcher.end(2),
                                              " ");
                stringBuilder =
                        new StringBuilder(removeCommentsAndReplaceSemicolonInText(regExpPattern,
                                                                                  stringBuilder.toString()));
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
            // Only one group matches per find, but all six are checked; the group index is stored
            // as the statement type.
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
     * Inner class, so it needs an ExtractSQLs instance to be created; type values match the group
     * order in sqlPattern.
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

        private void setSql(String sql)
        {
            // Drops the one terminating semicolon that the pattern includes; a statement that ends
            // at end of input has none.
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

// Loopback stand-in for the product's own servers (not the product's code): evaluates the OData
// "query" strings the SDK sends (Field eq 'v', Field % 'v', ge/gt/le/lt/ne, and/or/not,
// like 'w' (holding w), the search forms' SU, TI, KY, AB and FT (and SENTENCE) eq 'w' finding the word w
// within the field, SYS_VSM
// (similar literature) matching rows that share a key word,
// parentheses; and/or/not may follow a quote or a number without a space; the senior search's
// value XLS('v') is the value v) against one data set
// row; order strings ("Year desc,Title") sort the rows; group=Field answers count the rows by the
// field's values.
package stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

final class ODataQuery {

    /** Short field names of the search forms and the fields each covers. */
    private static final String[][] ALIASES = {
        {"SU", "Title,KeyWords,Summary"}, {"TI", "Title"}, {"AU", "Creator"}, {"KY", "KeyWords"},
        {"AB", "Summary"}, {"FT", "Title,KeyWords,Summary,FullText"}, {"TKA", "Title,KeyWords,Summary"},
        {"LY", "Source"}, {"AF", "Contributor"}, {"YE", "Year"},
    };

    /**
     * The search forms' text fields, where "eq" asks for the word within the field; so does the
     * translation assistant's English example sentences' SENTENCE (asked with the word and a space).
     */
    private static final java.util.Set<String> WORD_FIELDS =
            new java.util.HashSet<String>(java.util.Arrays.asList("SU", "TI", "KY", "AB", "FT", "SENTENCE"));

    private static final java.util.regex.Pattern GLUED =
            java.util.regex.Pattern.compile("(-?\\d+(?:\\.\\d+)?)(and|or|not)", java.util.regex.Pattern.CASE_INSENSITIVE);

    private interface Node {
        boolean test(JSONObject row);
    }

    private final Node root;

    private List<String> tokens;
    private int pos;

    ODataQuery(String query) {
        Node n;
        try {
            tokens = tokenize(query);
            pos = 0;
            n = tokens.isEmpty() ? null : expr();
            if (pos != tokens.size()) {
                throw new IllegalArgumentException("unexpected " + tokens.get(pos));
            }
        } catch (RuntimeException e) {
            n = words(query);
        }
        root = n;
    }

    boolean test(JSONObject row) {
        return root == null || root.test(row);
    }

    // ---- parsing

    private static List<String> tokenize(String s) {
        List<String> out = new ArrayList<String>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '(' || c == ')') {
                out.add(String.valueOf(c));
                i++;
            } else if (c == '\'' || c == '"') {
                StringBuilder b = new StringBuilder();
                int j = i + 1;
                while (j < s.length()) {
                    if (s.charAt(j) == c) {
                        if (j + 1 < s.length() && s.charAt(j + 1) == c) {
                            b.append(c);
                            j += 2;
                            continue;
                        }
                        break;
                    }
                    b.append(s.charAt(j++));
                }
                if (j >= s.length()) {
                    throw new IllegalArgumentException("unclosed literal");
                }
                out.add("\u0000" + b);
                i = j + 1;
            } else if ("=%!<>".indexOf(c) >= 0) {
                int j = i + 1;
                if (j < s.length() && s.charAt(j) == '=') {
                    j++;
                }
                out.add(s.substring(i, j));
                i = j;
            } else {
                int j = i;
                while (j < s.length() && !Character.isWhitespace(s.charAt(j)) && "()'\"=%!<>".indexOf(s.charAt(j)) < 0) {
                    j++;
                }
                // a number with and/or/not glued on ("year ge 2017and ...") is the number and the word
                java.util.regex.Matcher glued = GLUED.matcher(s.substring(i, j));
                if (glued.matches()) {
                    out.add(glued.group(1));
                    out.add(glued.group(2));
                } else {
                    out.add(s.substring(i, j));
                }
                i = j;
            }
        }
        return out;
    }

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : null;
    }

    private boolean word(String w) {
        String t = peek();
        return t != null && t.equalsIgnoreCase(w);
    }

    private Node expr() {
        Node left = and();
        while (word("or")) {
            pos++;
            final Node a = left;
            final Node b = and();
            left = new Node() {
                public boolean test(JSONObject row) {
                    return a.test(row) || b.test(row);
                }
            };
        }
        return left;
    }

    private Node and() {
        Node left = unary();
        while (peek() != null && !word("or") && !")".equals(peek())) {
            if (word("and")) {
                pos++;
            }
            final Node a = left;
            final Node b = unary();
            left = new Node() {
                public boolean test(JSONObject row) {
                    return a.test(row) && b.test(row);
                }
            };
        }
        return left;
    }

    private Node unary() {
        if (word("not")) {
            pos++;
            final Node n = unary();
            return new Node() {
                public boolean test(JSONObject row) {
                    return !n.test(row);
                }
            };
        }
        if ("(".equals(peek())) {
            pos++;
            Node n = expr();
            if (!")".equals(peek())) {
                throw new IllegalArgumentException("missing )");
            }
            pos++;
            return n;
        }
        final String field = next();
        String o = next().toLowerCase(Locale.ROOT);
        final String op = (o.equals("eq") || o.equals("=")) && WORD_FIELDS.contains(field.toUpperCase(Locale.ROOT)) ? "%" : o;
        String v = next();
        if (v.equalsIgnoreCase("XLS") && "(".equals(peek())) {
            pos++;
            v = next();
            if (!")".equals(next())) {
                throw new IllegalArgumentException("missing )");
            }
        }
        final String value = v.startsWith("\u0000") ? v.substring(1) : v;
        if (!op.matches("eq|ne|gt|ge|lt|le|like|=|%|%=|!=|<>|>|>=|<|<=")) {
            throw new IllegalArgumentException("operator " + op);
        }
        if (field.equalsIgnoreCase("SYS_VSM")) {
            // the similar-literature query: SYS_VSM='__PRECISION:n,TERMS' with the TERMS of a row's
            // vector (its key words, see value()); rows sharing one of them are similar
            final List<String> terms = java.util.Arrays.asList(value.replaceFirst("^__PRECISION:\\d+,", "").split(";"));
            return new Node() {
                public boolean test(JSONObject row) {
                    for (String t : value(row, "SYS_VSM").split(";")) {
                        if (!t.trim().isEmpty() && terms.contains(t.trim())) {
                            return true;
                        }
                    }
                    return false;
                }
            };
        }
        return new Node() {
            public boolean test(JSONObject row) {
                for (String f : fields(field)) {
                    if (compare(value(row, f), op, value)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    private String next() {
        String t = peek();
        if (t == null) {
            throw new IllegalArgumentException("unexpected end");
        }
        pos++;
        return t;
    }

    /** For a query this parser does not follow: every quoted term (or word) must occur in a text field. */
    private static Node words(String query) {
        final List<String> terms = new ArrayList<String>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("'([^']*)'").matcher(query);
        while (m.find()) {
            if (!m.group(1).trim().isEmpty()) {
                terms.add(m.group(1).trim());
            }
        }
        if (terms.isEmpty()) {
            for (String w : query.split("\\s+")) {
                if (!w.isEmpty()) {
                    terms.add(w);
                }
            }
        }
        return new Node() {
            public boolean test(JSONObject row) {
                for (String t : terms) {
                    if (!compare(value(row, "Title") + " " + value(row, "KeyWords") + " " + value(row, "Summary")
                            + " " + value(row, "Creator") + " " + value(row, "Source") + " " + value(row, "Name"), "%", t)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    // ---- evaluation

    private static List<String> fields(String field) {
        List<String> out = new ArrayList<String>();
        for (String f : field.split("[,+]")) {
            String name = f.trim();
            for (String[] a : ALIASES) {
                if (a[0].equalsIgnoreCase(name)) {
                    name = a[1];
                }
            }
            for (String n : name.split(",")) {
                out.add(n);
            }
        }
        return out;
    }

    /**
     * The row's value of a field, by exact name, then ignoring case, then without an "@..." suffix;
     * SYS_VSM, the row's term vector for similar literature, is its key words.
     */
    static String value(JSONObject row, String field) {
        if (row.containsKey(field)) {
            return row.getString(field);
        }
        if (field.equalsIgnoreCase("SYS_VSM")) {
            return value(row, "KeyWords");
        }
        for (String k : row.keySet()) {
            if (k.equalsIgnoreCase(field)) {
                return row.getString(k);
            }
        }
        int at = field.indexOf('@');
        return at > 0 ? value(row, field.substring(0, at)) : "";
    }

    private static boolean compare(String have, String op, String want) {
        if (have == null) {
            have = "";
        }
        String h = have.toLowerCase(Locale.ROOT);
        String w = want.toLowerCase(Locale.ROOT);
        switch (op) {
            case "like":
                // "like 'w'" (a reference book's entries by title): the value holds w
                return h.contains(w.replace("%", ""));
            case "%":
            case "%=":
                for (String term : w.trim().split("\\s+")) {
                    if (!h.contains(term)) {
                        return false;
                    }
                }
                return true;
            case "eq":
            case "=":
                return equal(h, w);
            case "ne":
            case "!=":
            case "<>":
                return !equal(h, w);
            default:
                int c = order(have, want);
                return op.equals("gt") || op.equals(">") ? c > 0
                        : op.equals("ge") || op.equals(">=") ? c >= 0
                        : op.equals("lt") || op.equals("<") ? c < 0 : c <= 0;
        }
    }

    /** Equal to the whole value or to one of its ';'-separated parts; '?' or '*' at an end is a wildcard. */
    private static boolean equal(String have, String want) {
        if (want.equals("*")) {
            return true;
        }
        List<String> parts = new ArrayList<String>();
        parts.add(have);
        for (String p : have.split(";")) {
            parts.add(p.trim());
        }
        boolean head = want.startsWith("?") || want.startsWith("*");
        boolean tail = want.endsWith("?") || want.endsWith("*");
        String core = want.substring(head ? 1 : 0, Math.max(head ? 1 : 0, want.length() - (tail ? 1 : 0)));
        for (String p : parts) {
            if (head && tail ? p.contains(core) : head ? p.endsWith(core) : tail ? p.startsWith(core) : p.equals(core)) {
                return true;
            }
        }
        return false;
    }

    private static int order(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a.trim()), Double.parseDouble(b.trim()));
        } catch (NumberFormatException e) {
            return padded(a).compareTo(padded(b));
        }
    }

    /** A date as the senior search writes it ("%d-%2d-%2d": 2021- 6- 1) with its month and day padded by zeros. */
    private static String padded(String value) {
        return value.matches("\\d{4}-[ \\d]\\d-[ \\d]\\d") ? value.replace(' ', '0') : value;
    }

    /**
     * group=Field (the filter panels' year, CreatorCode, ContributorCode, FundCode ... with
     * fields such as "year,count(*)" or "CODENAME(__GROUPNAME#...),CreatorCode,count(*)"): one row
     * per value of the field among the rows (each ';'-separated part is a value, as "eq" matches
     * them; rows without a value are left out), holding the field under the data set's spelling
     * of it (the SDK asks "year" and reads "Year"), the number of rows as "count(*)", and each
     * asked CODENAME(...) field, the value's name: for a field XCode the part of the row's X at
     * the code's place (CreatorCode A002 of "张伟;李娜" and "A001;A002" is 李娜), else the value.
     */
    static List<JSONObject> group(List<JSONObject> rows, String group, String fields) {
        LinkedHashMap<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
        for (JSONObject rec : rows) {
            String key = group;
            for (String k : rec.keySet()) {
                key = k.equalsIgnoreCase(group) ? k : key;
            }
            String[] codes = value(rec, group).split(";");
            String[] names = value(rec, group.replaceAll("(?i)code$", "")).split(";");
            java.util.Set<String> counted = new java.util.HashSet<String>();
            for (int i = 0; i < codes.length; i++) {
                String code = codes[i].trim();
                if (code.isEmpty() || !counted.add(code)) {
                    continue;
                }
                if (!groups.containsKey(code)) {
                    JSONObject g = new JSONObject(new LinkedHashMap<String, Object>());
                    g.put(key, code);
                    g.put("count(*)", 0);
                    for (String f : fields.split(",")) {
                        if (f.trim().startsWith("CODENAME(")) {
                            boolean named = group.matches("(?i).+code") && names.length == codes.length;
                            g.put(f.trim(), named ? names[i].trim() : code);
                        }
                    }
                    groups.put(code, g);
                }
                groups.get(code).put("count(*)", groups.get(code).getIntValue("count(*)") + 1);
            }
        }
        return new ArrayList<JSONObject>(groups.values());
    }

    /** The asked fields as a grouped answer names them: each as its group rows spell it. */
    static String spelled(List<JSONObject> groups, String fields) {
        StringBuilder out = new StringBuilder();
        for (String f : fields.split(",")) {
            String name = f.trim();
            for (String k : groups.isEmpty() ? new java.util.HashSet<String>() : groups.get(0).keySet()) {
                name = k.equalsIgnoreCase(name) ? k : name;
            }
            out.append(out.length() > 0 ? "," : "").append(name);
        }
        return out.toString();
    }

    /** Sorts by "Field [asc|desc]" items separated by commas; unknown words are skipped. */
    static Comparator<JSONObject> ordering(String order) {
        final List<String[]> keys = new ArrayList<String[]>();
        for (String item : order.split(",")) {
            String[] p = item.trim().split("\\s+");
            if (!p[0].isEmpty()) {
                keys.add(new String[] {p[0], p.length > 1 ? p[1].toLowerCase(Locale.ROOT) : "asc"});
            }
        }
        return new Comparator<JSONObject>() {
            public int compare(JSONObject x, JSONObject y) {
                for (String[] k : keys) {
                    int c = order(value(x, k[0]), value(y, k[0]));
                    if (c != 0) {
                        return k[1].startsWith("desc") ? -c : c;
                    }
                }
                return 0;
            }
        };
    }
}

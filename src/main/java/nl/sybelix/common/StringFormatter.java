/*
 * Fills {name} placeholders in a format string with values registered through with; toString also
 * returns the formatted text. Callers build an instance with from or fromResource, chain with
 * calls, then format. A placeholder with no registered value is written back unchanged, braces
 * included.
 */
package nl.sybelix.common;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class StringFormatter {

    private final String format;
    /**
     * Registering the same tag twice keeps only the later value.
     */
    private final Map<String, Object> tags = new LinkedHashMap<>();

    private StringFormatter(String format) {
        this.format = format;
    }

    public static StringFormatter from(String format) {
        return new StringFormatter(format);
    }

    public static StringFormatter fromResource(Context context, int resId) {
        return new StringFormatter(context.getString(resId));
    }

    public String format() {
        StringBuffer sb = new StringBuffer();
        char[] chars = format.toCharArray();

        int i = 0;
        // Stops before the final character so a lone trailing character is appended after the
        // loop; an empty format skips the loop and yields "".
        while(i < chars.length - 1) {
            if(chars[i] == '{') {
                i++;
                int j = i;
                // A '{' with no later '}' makes this scan run past the array and throw
                // ArrayIndexOutOfBoundsException.
                while(chars[j] != '}') {
                    j++;
                }
                String tag =  format.substring(i, j);
                j++;
                i = j;

                if(tags.containsKey(tag)) {
                    sb.append(tags.get(tag));
                } else {
                    // Unknown tags are kept as written, e.g. "a{x}b" with no value for x gives
                    // "a{x}b", while x=1 gives "a1b".
                    sb.append("{" + tag + "}");
                }
            } else {
                sb.append(chars[i]);
                i++;
            }
        }
        // When the last character was not consumed by a tag, i equals length - 1 here, e.g. "ab"
        // appends 'a' in the loop and 'b' here; a format ending in "}" leaves i equal to the
        // length.
        if(i < chars.length) {
            sb.append(chars[i]);
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        return format();
    }

    public StringFormatter with(String tag, Object object) {
        tags.put(tag, object);
        return this;
    }
}

package nl.sybelix.common.util;

import java.util.ArrayList;
import java.util.List;

public class ArrayUtil {

    /** The same numbers, in the same order, as a list. */
    public static List<Integer> toIntegerList(int[] values) {
        List<Integer> list = new ArrayList<>(values.length);
        for (int value : values) {
            list.add(value);
        }
        return list;
    }
}

/*
 * The shared end-of-list test that the managers' isLastRequest applies to both their main and
 * backup lists.
 */
package evvitra.cn.manager.util;

import java.util.List;

/**
 * The managers' check of their ad source lists.
 */
public class AdListChecker {

    /**
     * True when no entry is left at this index: a null list, or an index past the end.
     */
    public static boolean isFinished(List<?> list, int index) {
        // For a list of 3, index 2 gives false and index 3 gives true.
        return list == null || index >= list.size();
    }
}

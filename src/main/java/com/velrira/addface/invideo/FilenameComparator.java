package com.velrira.addface.invideo;

import java.util.Comparator;

/**
 * Plain case-insensitive string order, so "frame10" sorts before "frame2".
 */
public final class FilenameComparator implements Comparator {
    final eternal_Create_Video_Activity activity;

    public FilenameComparator(eternal_Create_Video_Activity activity) {
        this.activity = activity;
    }


    @Override
    public int compare(Object lhs, Object rhs) {
        return ((String) lhs).compareToIgnoreCase((String) rhs);
    }
}

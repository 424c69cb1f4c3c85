/*
 * Orders strings alphabetically without regard to case, so "b.png" sorts after "A.png"; the stored
 * activity plays no part in the comparison.
 */
package com.velrira.addface.invideo;

import java.util.Comparator;

public final class FilenameComparator implements Comparator<String> {
    final eternal_Create_Video_Activity activity;

    public FilenameComparator(eternal_Create_Video_Activity activity) {
        this.activity = activity;
    }


    @Override
    public int compare(String lhs, String rhs) {
        return lhs.compareToIgnoreCase(rhs);
    }
}

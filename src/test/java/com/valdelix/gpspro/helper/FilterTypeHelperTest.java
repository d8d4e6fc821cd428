/*
 * Maps every FilterType to its thumbnail drawable and its name string, and checks that all of them
 * differ except SOURCE and NONE, which share the unfiltered entries.
 */
package com.valdelix.gpspro.helper;

import static org.junit.Assert.assertEquals;

import com.valdelix.baselibrary.egl.filter.type.FilterType;
import com.valdelix.gpspro.R;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class FilterTypeHelperTest {

    @Test
    public void everyFilterShowsItsOwnThumbnailAndName() {
        Set<Integer> thumbs = new HashSet<>();
        Set<Integer> names = new HashSet<>();
        for (FilterType type : FilterType.values()) {
            thumbs.add(FilterTypeHelper.FilterType2Thumb(type));
            names.add(FilterTypeHelper.FilterType2Name(type));
        }
        // SOURCE and NONE share the unfiltered entries
        assertEquals(FilterType.values().length - 1, thumbs.size());
        assertEquals(FilterType.values().length - 1, names.size());
        // NONE gets the original thumbnail and SOURCE gets the none name, so the shared pair holds
        // in both directions.
        assertEquals(R.drawable.filter_thumb_original, FilterTypeHelper.FilterType2Thumb(FilterType.NONE));
        assertEquals(R.string.filter_none, FilterTypeHelper.FilterType2Name(FilterType.SOURCE));
    }
}

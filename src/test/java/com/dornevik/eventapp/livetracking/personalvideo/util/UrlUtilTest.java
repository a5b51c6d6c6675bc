/*
 * Checks how prepareDashString adds format=mpd-time-csf: joined by a comma inside an existing
 * filter(...) group, otherwise appended to the path as (format=...).
 */
package com.dornevik.eventapp.livetracking.personalvideo.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlUtilTest {
    @Test
    public void dashFormatJoinsAnExistingFilterOrIsAppended() {
        assertEquals("v/filter(id=1,format=mpd-time-csf)/manifest",
                UrlUtil.INSTANCE.prepareDashString("v/filter(id=1)/manifest"));
        assertEquals("v/manifest(format=mpd-time-csf)", UrlUtil.INSTANCE.prepareDashString("v/manifest"));
    }
}

/*
 * Checks that Gson maps one tile object, written with the server's capitalised field names, onto
 * EventTileSummary's getters. This covers enums given by name, an image size mode given as the
 * text "1", a nullable Integer link and a Boolean flag.
 */
package com.dornevik.eventapp.config.models;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class EventTileSummaryTest {

    @Test
    public void readsATileAsTheServerSendsIt() {
        EventTileSummary tile = new Gson().fromJson("{\"Id\":7,\"ColumnSpan\":6,\"RowSpan\":2,\"Type\":\"News\","
                + "\"Size\":\"Medium\",\"Title\":\"Latest\",\"ImageUrl\":\"http://img\",\"ImageSizeMode\":\"1\","
                + "\"LinkToEventId\":1002,\"ShowTitle\":true}", EventTileSummary.class);

        assertEquals(7, tile.getId());
        assertEquals(6, tile.getColumnSpan());
        assertEquals(2, tile.getRowSpan());
        assertEquals(EventTileType.News, tile.getType());
        assertEquals(EventTileSize.Medium, tile.getSize());
        assertEquals("Latest", tile.getTitle());
        assertEquals("http://img", tile.getImageUrl());
        // The JSON carries "1" and must come out as centerFit, so this enum is read by that code
        // rather than by its constant's name.
        assertEquals(ImageSizeMode.centerFit, tile.getImageSizeMode());
        assertEquals(Integer.valueOf(1002), tile.getLinkToEventId());
        assertEquals(Boolean.TRUE, tile.getShowTitle());
    }
}

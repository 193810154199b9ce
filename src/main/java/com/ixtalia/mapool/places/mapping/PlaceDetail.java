package com.ixtalia.mapool.places.mapping;

/**
 * The place of a details response (PlaceDetailResult.result). It is handed on as a Place, so it
 * reads the same fields.
 */
public class PlaceDetail extends Place {
}

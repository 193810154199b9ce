package com.ixtalia.mapool.api;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * TypeAdapter used to read a LatLng object location using the API specific serialization format.
 * The API serializes locations under the form of "Point(LONGITUDE LATITUDE)".
 */
public class LatLngTypeAdapter extends TypeAdapter<LatLng> {

    /**
     * A null LatLng is written as JSON null. Any other value uses ApiFormatUtils.formatLatLng.
     */
    @Override
    public void write(JsonWriter writer, LatLng value) throws IOException {
        if (value == null) {
            writer.nullValue();
            return;
        }
        String pointStr = ApiFormatUtils.formatLatLng(value);

        writer.value(pointStr);
    }

    @Override
    public LatLng read(JsonReader reader) throws IOException {
        // A JSON null is consumed and mapped to a null LatLng.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return null;
        }
        String pointStr = reader.nextString();
        // Strips "POINT" in any case and the parentheses, leaving "lng lat". For example
        // "Point(2.35 48.85)" gives longitude 2.35 and latitude 48.85.
        pointStr = pointStr.replaceAll("(?i)POINT|\\(|\\)", "").trim();

        String coordinates[] = pointStr.split(" ");

        Double longitude = Double.valueOf(coordinates[0]);
        Double latitude = Double.valueOf(coordinates[1]);

        return new LatLng(latitude, longitude);
    }
}

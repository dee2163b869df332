/*
 * The Gson behind the app's converter. Many replies carry no payload the app reads and are
 * declared BaseData<Void>; Gson can't build a Void, so their "extraData"/"data" value, whatever
 * it holds, is skipped and read as null.
 */
package com.pridavio.common_http.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonAdapter {
    public static Gson buildGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Void.class, new TypeAdapter<Void>() {
                    @Override
                    public void write(JsonWriter out, Void value) throws IOException {
                        out.nullValue();
                    }

                    @Override
                    public Void read(JsonReader in) throws IOException {
                        in.skipValue();
                        return null;
                    }
                })
                .create();
    }
}

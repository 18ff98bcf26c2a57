/*
 * Builds a Gson that turns JSON null into an empty string for String values on reading, and writes
 * a null String as an empty string, with a fixed date pattern for dates. The factory gives Gson a
 * StringTypeAdapter only for the String type; returning null for any other type lets Gson fall
 * back to its own adapters.
 */
package com.pl.yongpai.image;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class GsonFactory {

    static public Gson createGson(){
        Gson gson = new GsonBuilder()
                .registerTypeAdapterFactory(new StringAdapterFactory<String>())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();
        return gson;
    }

    public static class StringTypeAdapter extends TypeAdapter<String> {

        public String readString(JsonReader reader) throws IOException {
            // Example: {"name":null} gives name "" instead of null. The null token must still be
            // consumed with nextNull so the reader advances to the next token.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull();
                return "";
            }
            // nextString also accepts a JSON number and returns its text, e.g. 5 is read as "5".
            String stringValue = reader.nextString();
            return stringValue;
        }

        public void writeString(JsonWriter writer, String value) throws IOException {
            // A null String handed to this adapter is written as "" rather than as a JSON null.
            if (value == null) {
                writer.value("");
                return;
            }
            writer.value(value);
        }

        @Override
        public String read(JsonReader reader) throws IOException {
          return   readString(reader);

        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
         writeString(writer,value);
        }
    }


    public static class StringAdapterFactory<T> implements TypeAdapterFactory {
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> rawType = (Class<T>) type.getRawType();
            if (rawType != String.class) {
                return null;
            }
            return (TypeAdapter<T>) new StringTypeAdapter();
        }

    }

}

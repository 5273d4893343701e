package com.torlemex.mr.jlt.push;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/** A received push message, as MyReceiver stores it: {title, content, data: the JPush EXTRA}. */
public class MessageReceivedMode {
    private String title;
    private String content;
    @JsonAdapter(DataAdapter.class)
    private DataBean data;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String time;
        private String image;
        private String product_id;

        public String getTime() {
            return time;
        }

        public String getImage() {
            return image;
        }

        public String getProduct_id() {
            return product_id;
        }
    }

    /** MyReceiver puts the EXTRA in as a JSON string; once stored again the list holds it as an object. */
    static class DataAdapter implements JsonDeserializer<DataBean> {
        @Override
        public DataBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            if (json.isJsonPrimitive()) {
                json = JsonParser.parseString(json.getAsString());
            }
            return context.deserialize(json, DataBean.class);
        }
    }
}

/*
 * Base for Gson parsing of JSON objects that carry an integer type id under typeKey. The Builder
 * supplies two deserializers. The upper-level one reads the id, records it in the parser's shared
 * currentType and parses the whole object into targetType. The item one picks a concrete class
 * from typeClassMap by id, taken from its own field or from the recorded currentType, and parses
 * with a new Gson from createGson. Ids not in typeClassMap produce null. Each parsed object is
 * reported with its id through onUpperLevelParsed or onTargetParsed.
 */
package com.alvevel.business.util.parser;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;

public abstract class MultiTypeJsonParser<T> {

    /**
     * Type id to concrete class for item objects; an id is accepted only if it is a key here.
     */
    private HashMap<Integer, Class<? extends T>> typeClassMap;

    /**
     * Last id read by the upper-level deserializer. It is not reset, so items parsed later can
     * inherit an id from an earlier object, and it stays null if no id was ever read.
     */
    private Integer currentType;

    private String typeKey;

    private Gson gson;

    /**
     * When true, items ignore their own type field and always use currentType.
     */
    private boolean useCurrentType;

    private Type targetType;

    private Integer getCurrentType() {
        return currentType;
    }

    private void setCurrentType(Integer currentType) {
        this.currentType = currentType;
    }

    public abstract Gson createGson();

    /**
     * 解析JsonObject的build
     */
    public abstract static class Builder<T> {

        private MultiTypeJsonParser<T> parser;

        protected abstract void onTargetParsed(T target, Integer targetType);

        protected abstract void onUpperLevelParsed(Object target, Integer targetType);

        private class TargetUpperLevelDeserializer implements
                JsonDeserializer<Object> {

            /**
             * Field initializers copy Builder.this.parser when the deserializer object is created,
             * so the builder's parser must already be set by then.
             */
            private MultiTypeJsonParser parser = Builder.this.parser;

            Builder builder = Builder.this;

            @Override
            public Object deserialize(JsonElement json, Type typeOfT,
                                      JsonDeserializationContext context) {

                Gson gson = parser.createGson();

                // The cast assumes a JSON object; an array or primitive here throws
                // ClassCastException.
                JsonObject jsonObject = (JsonObject) json;
                // Without a type field the id is 0 and currentType is left unchanged, so the
                // object is kept only if 0 is registered.
                Integer targetType = 0;
                if (jsonObject.has(parser.typeKey)) {
                    // 解析json里的itemType，标记为item的type
                    targetType = builder.parseTypeId(jsonObject.get(parser.typeKey));
                    // Recorded before this object's own fromJson call, so items parsed within that
                    // call can read the id just set.
                    parser.setCurrentType(targetType);
                }

                if (!builder.containsTypeId(targetType)) {
                    return null;
                }

                // The id only decides whether the object is kept; every accepted upper-level
                // object is parsed into the same targetType.
                Object target = gson.fromJson(json, parser.targetType);
                builder.onUpperLevelParsed(target, targetType);
                return target;
            }
        }

        private class TargetDeserializer implements
                JsonDeserializer<T> {

            private MultiTypeJsonParser<T> parser = Builder.this.parser;

            Builder builder = Builder.this;

            @Override
            public T deserialize(JsonElement json, Type typeOfT,
                                 JsonDeserializationContext context) {
                Gson gson = parser.createGson();

                JsonObject jsonObject = (JsonObject) json;

                Integer targetType;

                JsonElement typeElem = jsonObject.get(parser.typeKey);
                // Id choice: with useCurrentType the item's field is ignored; otherwise its own
                // field wins, and currentType fills in when the field is absent.
                if (parser.useCurrentType) {
                    targetType = parser.getCurrentType();
                } else {
                    if (typeElem != null) {
                        // 解析json里的type，标记为目标的type
                        targetType = builder.parseTypeId(typeElem);
                    } else {
                        targetType = parser.getCurrentType();
                    }
                }

                if (!builder.containsTypeId(targetType)) {
                    return null;
                }

                // With typeKey "type" and map {1: A.class}, {"type":1} parses as A and {"type":2}
                // gives null. {"type":null} becomes 0 and is null unless 0 is registered.
                T target = gson.fromJson(json, parser.typeClassMap.get(targetType));
                builder.onTargetParsed(target, targetType);

                return target;
            }
        }

        private Integer parseTypeId(JsonElement elem) {
            // JSON null maps to 0; any other value goes through getAsInt, which throws for
            // non-numeric values.
            return elem.isJsonNull() ? 0 : elem.getAsInt();
        }

        private boolean containsTypeId(Integer type) {
            return parser.typeClassMap.containsKey(type);
        }

    }

}

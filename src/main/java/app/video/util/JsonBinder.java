/*
 * Maps plain Java objects to and from org.json objects by reflection, and flattens them into
 * name/value pairs. toJson, fillFromJson and toNameValueList walk the field list from
 * getClassFields, which holds the fields of the class and all its superclasses and is cached by
 * class name in one shared static map. Only fields with an annotation whose name() is non-empty
 * take part, and that name becomes the key. Nested values whose declared type carries JsonField are
 * handled by recursion. toJsonAllFields and instantiateFromJson ignore annotations and use raw
 * field names.
 */
package app.video.util;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JsonBinder {
    public static final String logTag = "t";

    /**
     * Holds the field list for one class, with the class's own fields first and inherited fields
     * after them.
     */
    public static class ClassFields {
        public List<Field> fields;
    }

    /**
     * Keyed by fully qualified class name and filled lazily by getClassFields. It is never
     * cleared, so each class is scanned only once.
     */
    private static Map<String, ClassFields> fieldCache = new HashMap<String, ClassFields>();

    //转为Json 对象
    public static JSONObject toJson(Object obj) {

        JSONObject oJsonObject = new JSONObject();
        ClassFields nClassFields = JsonBinder.getClassFields(obj.getClass());
        for (Field nField : nClassFields.fields) {
            com.videogo.openapi.annotation.JsonField fieldInfo = nField.getAnnotation(com.videogo.openapi.annotation.JsonField.class);
            // Fields without JsonField, or with an empty name, are left out of the output.
            if (fieldInfo == null
                    || android.text.TextUtils.isEmpty(fieldInfo.name())) {
                continue;
            }
            String key = fieldInfo.name();
            // This is needed to read private fields. The flag stays set on the cached Field
            // objects.
            nField.setAccessible(true);
            try {

                Object nValue = nField.get(obj);
                // Null fields are left out entirely rather than written as JSON null.
                if (nValue == null) {
                    continue;
                }
                // Any Iterable becomes a JSONArray. Elements whose runtime class carries JsonField are
                // converted recursively, and others are put as they are.
                if (nValue instanceof Iterable<?>) // 如果是数组
                {
                    Iterable<?> nValues = (Iterable<?>) nValue;
                    org.json.JSONArray nArray = new org.json.JSONArray();
                    for (Object item : nValues) {
                        com.videogo.openapi.annotation.JsonField fieldInfoItem = item == null ? null : item
                                .getClass().getAnnotation(
                                        com.videogo.openapi.annotation.JsonField.class);
                        if (fieldInfoItem != null) {
                            nArray.put(toJson(item));
                        } else {
                            nArray.put(item);
                        }
                    }
                    oJsonObject.put(key, nArray);
                    continue;
                }
                // The annotation is checked on the declared field type, not the runtime class of
                // the value.
                com.videogo.openapi.annotation.JsonField fieldInfoValue = nField.getType()
                        .getAnnotation(com.videogo.openapi.annotation.JsonField.class);
                if (fieldInfoValue != null) {
                    oJsonObject.put(key, toJson(nValue));
                    continue;
                }
                oJsonObject.put(key, nValue);
            } catch (Exception e) {
                // A failure on one field is logged, and the loop goes on with the next field.
                AppLog.printErrStackTrace(logTag, e.fillInStackTrace());
            }
        }
        return oJsonObject;
    }

    //bind json to object
    public static void fillFromJson(JSONObject oJsonObject, Object obj) {
        ClassFields nClassFields = JsonBinder.getClassFields(obj.getClass());
        for (Field nField : nClassFields.fields) {
            com.videogo.openapi.annotation.JsonField fieldInfo = nField.getAnnotation(com.videogo.openapi.annotation.JsonField.class);
            if (fieldInfo == null
                    || android.text.TextUtils.isEmpty(fieldInfo.name())) {
                continue;
            }
            String key = fieldInfo.name();
            // A missing key or a JSON null leaves the field's current value as it is, so defaults
            // set by the constructor are kept.
            if (!oJsonObject.has(key) || oJsonObject.isNull(key)) {
                continue;
            }
            nField.setAccessible(true);
            try {
                // Dispatch is on the declared type, and the opt getters coerce values; for
                // example, a JSON string "42" put into an int field yields 42.
                if (nField.getType() == String.class) {
                    nField.set(obj, oJsonObject.optString(key));
                } else if (nField.getType() == int.class
                        || nField.getType() == Integer.class) {
                    nField.set(obj, oJsonObject.optInt(key));
                } else if (nField.getType() == long.class
                        || nField.getType() == Long.class) {
                    nField.set(obj, oJsonObject.optLong(key));
                } else if (nField.getType() == double.class
                        || nField.getType() == Double.class) {
                    nField.set(obj, oJsonObject.optDouble(key));
                } else if (nField.getType() == boolean.class
                        || nField.getType() == Boolean.class) {
                    nField.set(obj, oJsonObject.optBoolean(key));
                } else if (nField.getType() == short.class
                        || nField.getType() == Short.class) {
                    // JSON has no short type, so the int is narrowed by a cast; 70000 becomes
                    // 4464, which is 70000 minus 65536.
                    nField.set(obj, (short) oJsonObject.optInt(key));
                } else {
                    // The nested object is built with newInstance, which needs an accessible
                    // no-argument constructor, and is then filled recursively before it is
                    // assigned.
                    com.videogo.openapi.annotation.JsonField fieldValueBind = nField
                            .getType().getAnnotation(
                                    com.videogo.openapi.annotation.JsonField.class);
                    if (fieldValueBind != null) {
                        Object oChild = nField.getType().newInstance();
                        fillFromJson(oJsonObject.optJSONObject(key), oChild);
                        nField.set(obj, oChild);
                    } else {
                        // Any other type is logged and gets the raw JSON value. If the type does
                        // not match, set throws, and the catch below handles it.
                        AppLog.e(logTag, nField.getName() + " "
                                + nField.toString());
                        nField.set(obj, oJsonObject.opt(key));
                    }
                }

            } catch (Exception e) {
                AppLog.printErrStackTrace(logTag, e.fillInStackTrace());
            }
        }
    }

    public static class NamedValue {
        public String name;
        public Object value;

        public NamedValue(String name, Object value) {
            super();
            this.name = name;
            // Dates are turned into text here, with millisecond precision in the default time
            // zone, so value never holds a Date.
            if (value instanceof Date) {
                Date date = (Date) value;
                this.value = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
            } else {
                this.value = value;
            }
        }

        @Override
        public String toString() {
            // Produces "name=value", for example "id=5".
            return this.name + "=" + this.value;
        }
    }

    //convert obj to key/value List
    public static List<NamedValue> toNameValueList(Object obj) {
        // Each annotated field gives one pair, and iterables give one pair per element. Nulls are
        // skipped.
        List<NamedValue> result = new ArrayList<NamedValue>();
        ClassFields nClassFields = JsonBinder.getClassFields(obj.getClass());
        for (Field nField : nClassFields.fields) {
            // This reads HttpParam rather than JsonField, so an object can expose a different set of keys here
            // than in toJson.
            com.videogo.openapi.annotation.HttpParam fieldInfo = nField.getAnnotation(com.videogo.openapi.annotation.HttpParam.class);
            if (fieldInfo == null
                    || android.text.TextUtils.isEmpty(fieldInfo.name())) {
                continue;
            }
            String key = fieldInfo.name();
            nField.setAccessible(true);
            try {
                Object nValue = nField.get(obj);
                if (nValue == null) {
                    continue;
                }
                // Each element becomes its own pair with an indexed key; for example, ["x","y"]
                // under "ids" gives ids[0]=x and ids[1]=y. Elements are not recursed into.
                if (nValue instanceof Iterable<?>) // 如果是数组
                {
                    Iterable<?> array = (Iterable<?>) nValue;
                    int i = 0;
                    for (Object item : array) {
                        result.add(new NamedValue(key + "[" + i + "]", item));
                        i++;
                    }
                    continue;
                }
                result.add(new NamedValue(key, nValue));
            } catch (Exception e) {
                AppLog.printErrStackTrace(logTag, e.fillInStackTrace());
            }
        }
        return result;
    }

    //to json ignore annotation of field
    public static JSONObject toJsonAllFields(Object obj) throws Exception {
        JSONObject oJSONObject = new JSONObject();
        String key = null;
        // This calls collectFields directly and skips the cache. It takes every declared field,
        // static ones included, from the class and its superclasses.
        List<Field> fields = collectFields(obj.getClass());
        for (Field field : fields) {
            key = field.getName();
            if (android.text.TextUtils.isEmpty(key)) {
                continue;
            }
            field.setAccessible(true);
            // A reflection failure here is not caught and goes up to the caller.
            Object value = field.get(obj);
            if (value == null) {
                continue;
            }
            if (value instanceof Iterable<?>) // 如果是数组
            {
                Iterable<?> array = (Iterable<?>) value;
                int i = 0;
                for (Object item : array) {
                    // Iterables are flattened into indexed keys on the same object, such as
                    // tags[0] and tags[1], rather than into a JSONArray.
                    oJSONObject.put(key + "[" + i + "]", item);
                    i++;
                }
                continue;
            }
            oJSONObject.put(key, value);
        }
        return oJSONObject;

    }

    //reflect object
    public static Object instantiateFromJson(JSONObject oJSONObject, Class c)
            throws Exception {
        // Only fields declared on c itself are filled. Inherited fields are not.
        Field[] fields = c.getDeclaredFields();
        Object obj = c.newInstance();
        String key = null;
        for (Field field : fields) {
            field.setAccessible(true);
            key = field.getName();
            try {
                // get throws when the key is missing, and that is used as the presence test: the
                // field is logged and skipped.
                oJSONObject.get(key);
            } catch (Exception e) {
                AppLog.printErrStackTrace(logTag, e.fillInStackTrace());
                continue;
            }

            // Every value is read back as a string and parsed, so a JSON number 12 and a string
            // "12" both fill an int field. Empty strings are skipped, and parse errors go up to
            // the caller.
            if (oJSONObject.get(key) == null
                    || "".equals(oJSONObject.getString(key))) {
                continue;
            }

            if (field.getType().equals(Long.class)
                    || field.getType().equals(long.class)) {
                field.set(obj, Long.parseLong(oJSONObject.getString(key)));
            } else if (field.getType().equals(String.class)) {
                field.set(obj, oJSONObject.getString(key));
            } else if (field.getType().equals(Double.class)
                    || field.getType().equals(double.class)) {
                field.set(obj, Double.parseDouble(oJSONObject.getString(key)));
            } else if (field.getType().equals(Integer.class)
                    || field.getType().equals(int.class)) {
                field.set(obj, Integer.parseInt(oJSONObject.getString(key)));
            } else if (field.getType().equals(Date.class)) {
                // Field types not listed above keep their default values.
                field.set(obj, new Date(Date.parse(oJSONObject.getString(key))));
            }
        }
        return obj;
    }

    static public ClassFields getClassFields(Class<?> clazz) {
        // The lookup is by name, so two classes with the same name from different class loaders
        // would share one entry.
        ClassFields fields = fieldCache.get(clazz.getName());
        if (fields == null) {
            fields = new ClassFields();
            fields.fields = collectFields(clazz);
            fieldCache.put(clazz.getName(), fields);
        }
        return fields;
    }

    /**
     * Recurses up the class hierarchy and returns the subclass's fields first, then the parent's.
     */
    private static final List<Field> collectFields(Class<?> clazz) {
        List<Field> fs = new ArrayList<Field>();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            fs.add(field);
        }
        Class<?> parent = clazz.getSuperclass();
        // Recursion stops when the superclass is null, which happens after java.lang.Object.
        if (parent != null) {
            fs.addAll(collectFields(parent));
        }
        return fs;
    }
}

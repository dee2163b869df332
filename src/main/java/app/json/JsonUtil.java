/*
 * Converts objects to and from JSON with Gson through two shared instances. Output drops every
 * field whose name begins with two underscores. Parsing uses a plain Gson with no exclusions, so
 * such fields in incoming JSON are still filled in.
 */
package app.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtil {

    // Skips fields whose names start with "__" when serializing
    static ExclusionStrategy skipPrefixStrategy = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return (f.getName().startsWith("__"));
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // Returning false leaves every class eligible, so the field-name test is the only
            // exclusion.
            return false;
        }
    };
	
    private static Gson gsonWithExclusions = new GsonBuilder().setExclusionStrategies(skipPrefixStrategy).create();
    private static Gson plainGson = new Gson();

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return plainGson.fromJson(json, classOfT);
	}
	
    public static String toJson(Object obj) {
        return gsonWithExclusions.toJson(obj);
    }    
    
}

/*
 * One form parameter: a name and its text value. The request builders of com.videogo.openapi
 * collect their parameters as lists of these, and app.video.util.HttpUtils joins such a list into
 * name=value text.
 */
package base.network.http;

public class NameValuePair {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

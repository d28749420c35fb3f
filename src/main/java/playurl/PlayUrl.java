/*
 * Base play URL; Jackson stores the concrete class in an "@class" property so subclasses
 * deserialize back to their own type.
 */
package playurl;

import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS, include = JsonTypeInfo.As.PROPERTY, property = "@class")
public class PlayUrl {
    public String type = null;
    public String url = null;
    public int totalUrlNum = 0;
}

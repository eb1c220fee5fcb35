// Stand-in for Jackson's ObjectMapper under the obfuscated name the app calls (e.c.a.c.r); hands on to jackson-databind.
package e.c.a.c;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.DefaultDeserializationContext;
import com.fasterxml.jackson.databind.ser.DefaultSerializerProvider;

import java.io.IOException;
import java.io.UncheckedIOException;

public class r extends ObjectMapper {
    public r(JsonFactory factory, DefaultSerializerProvider serializers, DefaultDeserializationContext context) {
        super(factory, serializers, context);
    }

    /** Turns a deserialization feature on or off. */
    public r e(h_2 feature, boolean on) {
        configure(DeserializationFeature.valueOf(feature.name()), on);
        return this;
    }

    /** Maps the JSON text to the class; a failure is thrown unchecked. */
    public <T> T f(String json, Class<T> type) {
        try {
            return readValue(json, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

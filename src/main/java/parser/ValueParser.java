package parser;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads one animation value from the reader; scale converts dimensions to pixels.
 */
public interface ValueParser {
    Object parse(JsonReader reader, float scale) throws IOException;
}

/*
 * Combines three separate jobs, chosen by the constructor used: parsing a Lottie gradient from a
 * JSON list of numbers into a GradientColor, testing camera sizes against a limit, and creating a
 * GL texture or compiling a GL shader. The int field threshold is shared by all of them and means
 * something different in each: the color-stop count for parse, the inclusive bound for accepts,
 * the texture name, or the shader handle. kind picks the comparison in accepts and is set to 0 by
 * the texture constructor and 11 by the shader constructor. The GL constructors must run on a
 * thread with a current GL context.
 */
package app.gradient;

import lambdas.ReceiverLambda;

import android.graphics.Color;
import android.opengl.GLES20;

import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.utils.GammaEvaluator;
import com.airbnb.lottie.utils.MiscUtils;
import com.otaliastudios.cameraview.size.Size;
import com.otaliastudios.opengl.core.Egloo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import parser.ValueParser;

import size.OtpCountdownTimer;

/**
 * Implements both parse and accepts on one object, so an instance built for one role still exposes
 * the other; which one gives meaningful results depends on how threshold was set.
 */
public final class GradientColorMap implements ValueParser, OtpCountdownTimer {
    /**
     * Selects the comparison in accepts: 5 to 9 pick a specific test, and any other value falls
     * through to the minimum-area test.
     */
    public final int kind;
    /**
     * Mutable: parse may rewrite it, and the GL constructors store a handle here, so its meaning
     * depends on the constructor and on earlier parse calls.
     */
    public int threshold;

    /**
     * Leaves threshold at 0, so accepts compares against 0 unless parse has stored a stop count
     * first.
     */
    public GradientColorMap(int kind) {
        this.kind = kind;
    }

    @Override
    public Object parse(JsonReader reader, float scale) throws IOException {
        // Collects every number first, because the color stops and any trailing opacity pairs can
        // only be split once the total is known.
        ArrayList<Float> values = new ArrayList<>();
        // Accepts either an enclosing array or numbers read straight from the reader's current
        // container; only the array case is opened and closed here.
        boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
        if (isArray) {
            reader.beginArray();
        }
        while (reader.hasNext()) {
            values.add(Float.valueOf((float) reader.nextDouble()));
        }
        // A single stop at 1.0 becomes two stops at 0.0 and 1.0 with the same color.
        if (values.size() == 4 && values.get(0).floatValue() == 1.0f) {
            // A single stop [1, r, g, b] becomes [0, r, g, b, 1, r, g, b].
            values.set(0, Float.valueOf(0.0f));
            values.add(Float.valueOf(1.0f));
            values.add(values.get(1));
            values.add(values.get(2));
            values.add(values.get(3));
            // Stored in the field, so later parse calls on this instance use 2 stops instead of
            // deriving the count again.
            this.threshold = 2;
        }
        if (isArray) {
            reader.endArray();
        }
        // -1 asks for the count to be derived; for example, 12 values give 3 color stops. Any
        // other value is used as given.
        if (this.threshold == -1) {
            this.threshold = values.size() / 4;
        }
        int colorCount = this.threshold;
        float[] positions = new float[colorCount];
        int[] colors = new int[colorCount];
        int red = 0;
        int green = 0;
        // Color stops come first as [position, red, green, blue] groups.
        int colorValueCount = this.threshold * 4;
        // For stop 1 the loop reads indices 4 to 7: the position, then red and green held in
        // locals until blue completes the color.
        for (int i = 0; i < colorValueCount; i++) {
            int stop = i / 4;
            double value = values.get(i).floatValue();
            int component = i % 4;
            if (component == 0) {
                if (stop > 0) {
                    float previous = positions[stop - 1];
                    float position = (float) value;
                    // Keeps a stop from sitting on or before the previous one by placing it 0.01
                    // past its own value, so two stops both at 0.5 become 0.5 and 0.51. The later
                    // binary searches look up this adjusted value.
                    positions[stop] = previous >= position ? position + 0.01f : (float) value;
                } else {
                    positions[stop] = (float) value;
                }
            } else if (component == 1) {
                // Components are 0..1 floats that are scaled and truncated, so 0.5 gives 127.
                red = (int) (value * 255.0d);
            } else if (component == 2) {
                green = (int) (value * 255.0d);
            } else if (component == 3) {
                // Color stops are fully opaque until they are merged with the opacity stops below.
                colors[stop] = Color.argb(255, red, green, (int) (value * 255.0d));
            }
        }
        GradientColor gradientColor = new GradientColor(positions, colors);
        // Without trailing values, the opaque gradient is returned as built.
        if (values.size() > colorValueCount) {
            // The remaining values are [position, opacity] pairs.
            int opacityCount = (values.size() - colorValueCount) / 2;
            float[] opacityPositions = new float[opacityCount];
            float[] opacities = new float[opacityCount];
            int opacityStop = 0;
            for (int i = colorValueCount; i < values.size(); i++) {
                // Parity works because colorValueCount is a multiple of 4, so the opacity pairs
                // start on an even index.
                if (i % 2 == 0) {
                    opacityPositions[opacityStop] = values.get(i);
                } else {
                    opacities[opacityStop] = values.get(i);
                    // Advances only after the opacity value, which pairs each position with the
                    // value that follows it.
                    opacityStop++;
                }
            }
            float[] mergedPositions = gradientColor.getPositions();
            // With no color stops, the opacity positions are used directly.
            if (mergedPositions.length == 0) {
                mergedPositions = opacityPositions;
            } else if (opacityCount != 0) {
                // Merge both sorted position lists, keeping shared positions once.
                int total = mergedPositions.length + opacityCount;
                float[] merged = new float[total];
                int duplicates = 0;
                int colorIndex = 0;
                int opacityIndex = 0;
                // For color positions [0, 1] and opacity positions [0, 0.5, 1], total is 5. Equal
                // heads at 0 and 1 are taken once, giving [0, 0.5, 1, NaN, NaN] with 2 duplicates,
                // so the copy keeps the first 3.
                for (int i = 0; i < total; i++) {
                    float opacityPosition = Float.NaN;
                    float colorPosition = colorIndex < mergedPositions.length ? mergedPositions[colorIndex] : Float.NaN;
                    if (opacityIndex < opacityCount) {
                        opacityPosition = opacityPositions[opacityIndex];
                    }
                    // NaN marks an exhausted list. Any comparison with NaN is false, so the isNaN
                    // checks decide which side is taken once one list runs out.
                    if (Float.isNaN(opacityPosition) || colorPosition < opacityPosition) {
                        merged[i] = colorPosition;
                        colorIndex++;
                    } else if (Float.isNaN(colorPosition) || opacityPosition < colorPosition) {
                        merged[i] = opacityPosition;
                        opacityIndex++;
                    } else {
                        merged[i] = colorPosition;
                        colorIndex++;
                        opacityIndex++;
                        duplicates++;
                    }
                }
                mergedPositions = duplicates == 0 ? merged : Arrays.copyOf(merged, total - duplicates);
            }
            int length = mergedPositions.length;
            int[] mergedColors = new int[length];
            for (int i = 0; i < length; i++) {
                float position = mergedPositions[i];
                // Both searches need sorted arrays; a negative result means the position is not a
                // stop in that list.
                int colorIndex = Arrays.binarySearch(positions, position);
                int opacityIndex = Arrays.binarySearch(opacityPositions, position);
                int[] stopColors = gradientColor.getColors();
                int argb;
                // A position that is a color stop keeps that stop's color and takes its alpha from
                // the opacity stops.
                if (colorIndex >= 0 && opacityIndex <= 0) {
                    int color = stopColors[colorIndex];
                    // With fewer than two opacity stops, or at or before the first opacity
                    // position, the first opacity is used.
                    if (opacityCount >= 2 && !(position <= opacityPositions[0])) {
                        int j = 1;
                        while (true) {
                            if (j >= opacityCount) {
                                throw new IllegalArgumentException("Unreachable code.");
                            }
                            float nextPosition = opacityPositions[j];
                            // Moves to the first opacity stop at or after the position, stopping
                            // at the last one.
                            if (nextPosition < position && j != opacityCount - 1) {
                                j++;
                                continue;
                            }
                            float opacity;
                            if (nextPosition <= position) {
                                opacity = opacities[j];
                            } else {
                                int previous = j - 1;
                                float previousPosition = opacityPositions[previous];
                                // With opacity 1.0 at 0 and 0.0 at 1, position 0.25 gives lerp(1,
                                // 0, 0.25) = 0.75, which becomes alpha 191.
                                opacity = MiscUtils.lerp(opacities[previous], opacities[j],
                                        (position - previousPosition) / (nextPosition - previousPosition));
                            }
                            argb = Color.argb((int) (opacity * 255.0f), Color.red(color), Color.green(color), Color.blue(color));
                            break;
                        }
                    } else {
                        argb = Color.argb((int) (opacities[0] * 255.0f), Color.red(color), Color.green(color), Color.blue(color));
                    }
                } else {
                    if (opacityIndex < 0) {
                        // Turns the insertion point into the index of the first opacity stop after
                        // the position: 0.5 in [0, 1] gives -2 and then 1. The alpha comes from
                        // that stop and is not interpolated.
                        opacityIndex = -(opacityIndex + 1);
                    }
                    float opacity = opacities[opacityIndex];
                    // Between color stops the RGB is gamma-blended from the surrounding pair.
                    if (stopColors.length >= 2 && position != positions[0]) {
                        int j = 1;
                        while (true) {
                            if (j >= colorCount) {
                                throw new IllegalArgumentException("Unreachable code.");
                            }
                            float nextPosition = positions[j];
                            if (nextPosition < position && j != colorCount - 1) {
                                j++;
                                continue;
                            }
                            // At or past the last color stop, the last color is used without
                            // blending.
                            if (j == colorCount - 1 && position >= nextPosition) {
                                argb = Color.argb((int) (opacity * 255.0f), Color.red(stopColors[j]),
                                        Color.green(stopColors[j]), Color.blue(stopColors[j]));
                                break;
                            }
                            int previous = j - 1;
                            float previousPosition = positions[previous];
                            int nextColor = stopColors[j];
                            // Passes the position's fractional distance from the previous color
                            // toward the next stop, the previous color and the next color.
                            int blended = GammaEvaluator.evaluate((position - previousPosition) / (nextPosition - previousPosition),
                                    stopColors[previous], nextColor);
                            argb = Color.argb((int) (opacity * 255.0f), Color.red(blended), Color.green(blended), Color.blue(blended));
                            break;
                        }
                    } else {
                        // With one color stop, or at the first color position, the first color
                        // keeps the opaque alpha it got during parsing, so the looked-up opacity
                        // is not applied.
                        argb = stopColors[0];
                    }
                }
                mergedColors[i] = argb;
            }
            // The merged gradient replaces the opaque one, and its positions include every color
            // stop and every opacity stop.
            gradientColor = new GradientColor(mergedPositions, mergedColors);
        }
        return gradientColor;
    }

    @Override
    public boolean accepts(Size size) {
        // Compares the size with threshold as an inclusive bound: 5 and 6 use width as maximum and
        // minimum, 7 and 8 do the same for height, 9 uses area as a maximum, and every other kind
        // uses area as a minimum. With threshold 1000 and kind 5, a size 1280 wide is rejected.
        switch (this.kind) {
            case 5:
                return size.getWidth() <= this.threshold;
            case 6:
                return size.getWidth() >= this.threshold;
            case 7:
                return size.getHeight() <= this.threshold;
            case 8:
                return size.getHeight() >= this.threshold;
            case 9:
                return size.getHeight() * size.getWidth() <= this.threshold;
            default:
                return size.getHeight() * size.getWidth() >= this.threshold;
        }
    }

    /**
     * Takes threshold first and kind second; a threshold of -1 makes parse derive the stop count
     * from the values.
     */
    public GradientColorMap(int threshold, int kind) {
        this.kind = kind;
        this.threshold = threshold;
    }

    /**
     * Uses textureId when one is given; otherwise it generates one new texture name.
     */
    public GradientColorMap(int width, int height, Integer textureId) {
        this.kind = 0;
        int texture;
        if (textureId == null) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            Egloo.checkGlError("glGenTextures");
            texture = textures[0];
        } else {
            texture = textureId;
        }
        threshold = texture;

        // Only a newly generated texture is bound and configured; a texture supplied by the caller
        // is stored without any GL calls.
        if (textureId == null) {
            ReceiverLambda block = new ReceiverLambda(this, 1);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // GL_TEXTURE_EXTERNAL_OES
            GLES20.glBindTexture(0x8D65, threshold);
            Egloo.checkGlError("bind");
            // Runs the block built from this instance while the texture is bound on unit 0, so GL
            // calls in it against the external target act on this texture.
            block.invoke();
            // Binding 0 afterwards means later GL code does not change this texture by accident.
            GLES20.glBindTexture(0x8D65, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            Egloo.checkGlError("unbind");
        }
    }

    public GradientColorMap(int shaderType, String source) {
        this.kind = 11;
        int shader = GLES20.glCreateShader(shaderType);
        Egloo.checkGlError("glCreateShader type=" + shaderType);
        GLES20.glShaderSource(shader, source);
        // Compile failure is reported only through GL_COMPILE_STATUS and the info log, so the
        // status is read back right after compiling.
        GLES20.glCompileShader(shader);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        if (compileStatus[0] == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("Could not compile shader ");
            sb.append(shaderType);
            sb.append(": '");
            // The log is read before the delete because it belongs to the shader object.
            sb.append(GLES20.glGetShaderInfoLog(shader));
            sb.append("' source: ");
            sb.append(source);
            String errorMessage = sb.toString();
            // The shader is deleted before the throw, so a failed compile leaves no shader object
            // behind.
            GLES20.glDeleteShader(shader);
            throw new RuntimeException(errorMessage);
        }

        // The handle is stored only after a successful compile.
        this.threshold = shader;
    }
}

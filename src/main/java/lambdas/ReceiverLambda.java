package lambdas;

import android.opengl.GLES20;

import com.otaliastudios.opengl.core.Egloo;

/**
 * A block run on a receiver. Kind 1 sets up the texture bound to the external target: nearest
 * minification, linear magnification, edges clamped.
 */
public final class ReceiverLambda {
    public final Object receiver;
    public final int kind;

    public ReceiverLambda(Object receiver, int kind) {
        this.receiver = receiver;
        this.kind = kind;
    }

    public void invoke() {
        // GL_TEXTURE_EXTERNAL_OES
        int target = 0x8D65;
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        Egloo.checkGlError("glTexParameter");
    }
}

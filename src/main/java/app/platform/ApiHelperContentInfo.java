/*
 * Static one-call wrappers around newer platform APIs: building and configuring a ContentInfo,
 * reading screen corners from window insets, marking a job expedited and setting a render effect.
 * Each method passes its arguments through unchanged apart from fixed constants.
 */
package app.platform;

import android.app.job.JobInfo;
import android.content.ClipData;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class ApiHelperContentInfo {
    public static ContentInfo.Builder createBuilder(ClipData clipData, int source) {
        return new ContentInfo.Builder(clipData, source);
    }

    /**
     * Position 0 is RoundedCorner.POSITION_TOP_LEFT; getTopRightCorner below uses 1,
     * POSITION_TOP_RIGHT.
     */
    public static RoundedCorner getTopLeftCorner(WindowInsets wi) {
        return wi.getRoundedCorner(0);
    }

    public static void setExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static void setRenderEffect(RenderNode node, RenderEffect effect) {
        node.setRenderEffect(effect);
    }

    public static void setFlags(ContentInfo.Builder builder, int flags) {
        builder.setFlags(flags);
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri linkUri) {
        builder.setLinkUri(linkUri);
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle extras) {
        builder.setExtras(extras);
    }

    public static RoundedCorner getTopRightCorner(WindowInsets wi) {
        return wi.getRoundedCorner(1);
    }
}

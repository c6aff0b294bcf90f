package app.task;

import app.push.PushPayload;

import com.fennotro.recharge.data.MyFirebaseMessagingService;

import images.ImageLoader;

/**
 * Main-thread step for a pushed message with an image: the image is loaded into the service's
 * NotificationTask, which shows or broadcasts the message once the bitmap arrives.
 */
public final class DelayedTask implements Runnable {

    public final Object target;
    public final int kind;

    public DelayedTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MyFirebaseMessagingService service = (MyFirebaseMessagingService) target;
        ImageLoader.get().load(PushPayload.imageUrl).into(service.messageHandler);
    }
}

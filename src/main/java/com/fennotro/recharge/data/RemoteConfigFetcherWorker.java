/*
 * Runs as a WorkManager worker that fetches and activates Firebase Remote Config, waiting at most
 * 60 seconds, and maps the outcome to a work result. It returns success once the task completes,
 * retry on a timeout, an interruption or a client error caused by an IOException, and failure for
 * any other failed fetch.
 */
package com.fennotro.recharge.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigClientException;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RemoteConfigFetcherWorker extends Worker {

    public RemoteConfigFetcherWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            // Blocking is acceptable because doWork runs off the main thread; the returned flag is
            // not used, so success does not depend on whether new values were activated.
            Boolean updated = Tasks.await(FirebaseRemoteConfig.getInstance().fetchAndActivate(), 60, TimeUnit.SECONDS);
            return Result.success();
        } catch (ExecutionException e) {
            e.printStackTrace();
            // Only a client error that wraps an IOException, such as a lost connection, is
            // retried; other execution failures end the work as failed.
            if (e.getCause() instanceof  FirebaseRemoteConfigClientException &&
                    e.getCause().getCause() instanceof IOException) {
                return Result.retry();
            }
            return Result.failure();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return Result.retry();
        } catch (TimeoutException e) {
            e.printStackTrace();
            return Result.retry();
        }
    }
}

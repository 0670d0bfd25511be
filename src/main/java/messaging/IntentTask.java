/*
 * Pairs an Intent with its own CompletableFuture, created incomplete for each task.
 */
package messaging;

import android.content.Intent;

import java.util.concurrent.CompletableFuture;

public final class IntentTask {

    public final Intent intent;

    public final CompletableFuture<Void> completion = new CompletableFuture<>();

    public IntentTask(Intent intent) {
        this.intent = intent;
    }
}

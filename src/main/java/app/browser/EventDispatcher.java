package app.browser;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Runs posted work off the UI thread, one task at a time.
public final class EventDispatcher {
    public static final EventDispatcher instance = new EventDispatcher();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void post(Runnable task) {
        executor.execute(task);
    }
}

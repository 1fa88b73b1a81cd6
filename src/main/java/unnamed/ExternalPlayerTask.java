package unnamed;

import android.content.Intent;

import dev.syralix.player.MainActivity;

import java.util.concurrent.CountDownLatch;

/**
 * Opens a stream in another player: the named player, or with no name a chooser titled with the
 * stream's title. result says whether an activity was started; done is counted down either way.
 */
public final class ExternalPlayerTask implements Runnable {
    public final MainActivity activity;
    public final String player;
    public final Intent intent;
    public final String title;
    public final BooleanHolder result;
    public final CountDownLatch done;

    public ExternalPlayerTask(MainActivity activity, String player, Intent intent, String title,
                              BooleanHolder result, CountDownLatch done) {
        this.activity = activity;
        this.player = player;
        this.intent = intent;
        this.title = title;
        this.result = result;
        this.done = done;
    }

    @Override
    public void run() {
        try {
            activity.startActivity(player.length() > 0 ? intent : Intent.createChooser(intent, title));
            result.value = true;
        } catch (Exception e) {
            result.value = false;
        } finally {
            done.countDown();
        }
    }
}

/*
 * Captures one video rectangle when constructed so it can be applied later. run hands x, y, width
 * and height unchanged to the activity's layoutVideo, with no conversion here.
 */
package unnamed;

import dev.syralix.player.MainActivity;

/** The page's rect: places the video box (page coordinates, 1920 wide). */
public final class RectTask implements Runnable {
    public final MainActivity activity;
    public final double x;
    public final double y;
    public final double width;
    public final double height;

    public RectTask(MainActivity activity, double x, double y, double width, double height) {
        this.activity = activity;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        activity.layoutVideo(x, y, width, height);
    }
}

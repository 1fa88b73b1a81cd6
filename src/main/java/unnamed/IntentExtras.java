/*
 * Both methods return the Intent stored under android.intent.extra.INTENT through the class-typed
 * getParcelableExtra, which is available from API level 33.
 */
package unnamed;

import android.content.Intent;

public abstract class IntentExtras {
    public static Object getIntentExtra(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.INTENT", Intent.class);
    }

    public static Object getIntentExtraAlt(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.INTENT", Intent.class);
    }
}

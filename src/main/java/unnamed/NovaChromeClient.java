package unnamed;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

/** Passes the page's console messages to the log. */
public final class NovaChromeClient extends WebChromeClient {
    @Override
    public boolean onConsoleMessage(ConsoleMessage message) {
        Log.d("NovaWeb", message.message() + " @" + message.sourceId() + ":" + message.lineNumber());
        return true;
    }
}

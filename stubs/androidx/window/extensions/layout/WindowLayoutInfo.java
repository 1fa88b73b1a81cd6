// Stand-in for the device-provided androidx.window.extensions.layout.WindowLayoutInfo: the type the layout listeners receive; the app reads none of its members.
package androidx.window.extensions.layout;

public class WindowLayoutInfo {
}

// Stand-in for Toasty's es.dmoral.toasty.Toasty (com.github.GrenderG:Toasty, not on Maven Central):
// plain android.widget.Toast messages, without Toasty's coloured icon layouts.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {
    public static Toast error(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * withIcon is ignored here, while the real Toasty shows its error icon when it is true.
     */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}

// Stand-in for ui.toast.styled.StyledToast, an outside styled-toast library no registry serves:
// a plain android.widget.Toast.
package ui.toast.styled;

import android.content.Context;
import android.widget.Toast;

public class StyledToast {
    public static Toast makeText(Context context, CharSequence text) {
        return Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }
}

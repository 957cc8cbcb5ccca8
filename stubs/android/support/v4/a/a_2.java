package android.support.v4.a;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/** The support library's permission check under the name that MainActivity calls; it hands on to ContextCompat. */
public final class a_2 {
    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}

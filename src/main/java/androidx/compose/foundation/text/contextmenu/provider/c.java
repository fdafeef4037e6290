package androidx.compose.foundation.text.contextmenu.provider;

import android.view.View;

import androidx.compose.runtime.MutableState;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * App code placed here by the build's class merging (not Compose API). Modes 18 (web books) and
 * 20 (the app's books): the reader's "目录" button, opening the chapter drawer held by drawer.
 */
public final class c implements View.OnClickListener {
    public final int mode;
    public final MutableState drawer;

    public c(int mode, MutableState drawer) {
        this.mode = mode;
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        ((DrawerLayout) drawer.getValue()).openDrawer(GravityCompat.END);
    }
}

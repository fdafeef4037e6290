package androidx.compose.foundation.text.contextmenu.provider;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * App code (merged lambda). Modes 14 (reused WebView) and 15 (new WebView): JsBridge's URL
 * callback, storing the URL the welfare page reports into its state.
 */
public final class b implements Function1 {
    public final int mode;
    public final MutableState state;

    public b(int mode, MutableState state) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke(Object url) {
        switch (this.mode) {
            case 14:
            case 15:
            default:
                this.state.setValue((String) url);
                return Unit.INSTANCE;
        }
    }
}

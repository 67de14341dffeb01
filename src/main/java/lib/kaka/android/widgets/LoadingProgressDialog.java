package lib.kaka.android.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Loading progress dialog showing an inflated layout.
 */
public class LoadingProgressDialog extends Dialog {

    /**
     * Constructor, init progress dialog.
     */
    public LoadingProgressDialog(Context context, int themeId, int layoutResId) {
        super(context, themeId);
        // The dialog's window and context take themeId, and the layout is inflated from that
        // context, so it resolves its themed attributes against themeId.
        getContext().setTheme(themeId);
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, null);
        // The inflated view fills the dialog window in both directions.
        addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}

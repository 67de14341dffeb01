/*
 * A dialog that lets the user pick the gallery or the camera as an image source. The public
 * constructor uses the common dialog style, inflates the chooser layout and routes both option
 * rows to onClick. onClick passes the stored context, cast to ShopActivity, to ImageChooserUtils
 * and then dismisses. On tablets, onCreate narrows the window to 360dp when that is smaller than
 * the screen width.
 */
package com.belronex.shop.module.issue.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belronex.shop.R;
import com.belronex.shop.base.ui.ShopActivity;
import com.belronex.shop.utils.AndroidUtils;
import com.belronex.shop.utils.ImageChooserUtils;
import com.belronex.shop.widget.dialog.CommonDialog;

public class IssueChooserDialog extends CommonDialog implements View.OnClickListener {

    /**
     * Kept for onClick, which casts it to ShopActivity, so the dialog must be created with a
     * ShopActivity when either option is used.
     */
    private Context context;
    private TextView tvChooserTitle;

    /**
     * This constructor inflates no content, so tvChooserTitle stays null and the option rows are
     * not wired.
     */
    private IssueChooserDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @SuppressLint("InflateParams")
	private IssueChooserDialog(Context context, int defStyle) {
    	super(context, defStyle);

        this.context = context;

    	//设置内容显示View
        View contentView = getLayoutInflater().inflate(R.layout.dialog_issue_chooser, null);
        // Stored so that setChooserTitle can change the title after construction.
        this.tvChooserTitle = (TextView)contentView.findViewById(R.id.tv_issue_chooser_title);
        contentView.findViewById(R.id.ll_issue_chooser_gallery).setOnClickListener(this);
        contentView.findViewById(R.id.ll_issue_chooser_camera).setOnClickListener(this);
        setContent(contentView, 0);
    }

    public IssueChooserDialog(Context context) {
    	this(context, R.style.dialog_common);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        Context context = getContext();
        if (AndroidUtils.isTablet(context)) {

            // 360dp is converted to pixels for the current screen and applied only when narrower
            // than the screen, so small tablets keep the default width.
            int dialogWidth = (int)AndroidUtils.convertDpToPixel(context, 360);
            if (dialogWidth < AndroidUtils.getScreenSize(context).width) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = dialogWidth;
                getWindow().setAttributes(params);
            }
        }
    }

    /**
     * Works only on dialogs built through the public constructor, which sets tvChooserTitle.
     */
    public void setChooserTitle(String title) {
        this.tvChooserTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_issue_chooser_gallery:
                ImageChooserUtils.getFromLocation((ShopActivity)context);
                break;
            case R.id.ll_issue_chooser_camera:
                ImageChooserUtils.getFromCamera((ShopActivity)context);
                break;
            default:
                break;
        }
        // Dismisses after every click, including ids not handled above.
        this.dismiss();
    }

}

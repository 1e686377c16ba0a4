/*
 * A single-button tip dialog whose views are inflated in the constructor, so the getters and
 * setters work before show(). Title and button text fall back to string resources when ToolUtil
 * treats the given string as null. The message scrolls and its text can be selected.
 */
package com.aldedex.dialog;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldedex.base.BaseDialog;
import com.aldedex.util.ToolUtil;
import com.aldedex.wonder.R;

public class XmwTipDialog extends BaseDialog {
    private TextView mTvContent;
    private Button mTvSure;
    private TextView mTvTitle;

    public XmwTipDialog(Context context) {
        super(context, R.style.CustomDialog);
        initView();
    }

    public TextView getTitleView() {
        return this.mTvTitle;
    }

    public TextView getSureView() {
        return this.mTvSure;
    }

    public void setSureListener(View.OnClickListener lis) {
        this.mTvSure.setOnClickListener(lis);
    }

    public TextView getContentView() {
        return this.mTvContent;
    }

    /**
     * This overloads rather than overrides Dialog.setTitle(CharSequence), so only calls with a
     * String-typed argument reach the layout's title view.
     */
    public void setTitle(String title) {
        if (ToolUtil.isNullString(title)) {
            this.mTvTitle.setText(R.string.confirm_title);
        } else {
            this.mTvTitle.setText(title);
        }
    }

    public void setSure(String sure) {
        if (ToolUtil.isNullString(sure)) {
            this.mTvSure.setText(R.string.ensure);
        } else {
            this.mTvSure.setText(sure);
        }
    }

    public void setContent(String content) {
        this.mTvContent.setText(content);
    }

    private void initView() {
        // Inflating with no parent means the root's layout attributes are not applied as layout
        // params.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.xmw_tip_dialog, null);
        this.mTvSure = (Button) view.findViewById(R.id.xmwtipa);
        this.mTvTitle = (TextView) view.findViewById(R.id.tip_title);
        this.mTvTitle.setTextIsSelectable(true);
        this.mTvContent = (TextView) view.findViewById(R.id.tip_message);
        // Scrolling movement lets a long message scroll within the text view's bounds instead of
        // being clipped.
        this.mTvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        this.mTvContent.setTextIsSelectable(true);
        setContentView(view);
    }
}

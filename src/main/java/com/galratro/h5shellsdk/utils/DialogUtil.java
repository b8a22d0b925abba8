package com.galratro.h5shellsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zk.chameleon.channel.res.UIManager;

public class DialogUtil {

    /**
     * 创建一个loading dailog
     * @param context 上下文
     * @param cancelBackground 是否将窗口设为半透明
     * @param msg 显示的文字
     * @return 返回一个dialog
     */
    public static Dialog createDialog(Context context, boolean cancelBackground, String msg){

        // The style, layout and view IDs are looked up by name through UIManager at runtime, so
        // renaming those resources breaks this method.
        Dialog loadingDialog = new Dialog(context, UIManager.getStyle(context,"h5_loading_dialog"));


        if (cancelBackground){
            WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
            if (lp != null) {
                // The window is made slightly translucent at 0.8 alpha.
                lp.alpha = 0.8f;
                loadingDialog.getWindow().setAttributes(lp);
            }
        }

        View dialogView = LayoutInflater.from(context).inflate(UIManager.getLayout(context,"zk_dialog_h5_loading"), null);

        LinearLayout ll_dialog = dialogView.findViewById(UIManager.getID(context,"ll_dialog"));
        ProgressBar pb_progress_bar = dialogView.findViewById(UIManager.getID(context,"pb_progress_bar"));
        pb_progress_bar.setVisibility(View.VISIBLE);
        TextView tv_loading = dialogView.findViewById(UIManager.getID(context,"tv_loading"));
        if (msg != null && !msg.equals("")){
            tv_loading.setText(msg);
            tv_loading.setTextColor(context.getResources().getColor(UIManager.getColor(context,"zk_res2_bg_main_color")));
        }else {
            tv_loading.setVisibility(View.GONE);
        }
        // Only the inner ll_dialog is set as content, not the whole inflated root, so it fills the
        // dialog. It leaves the root first, as a view with a parent can't be set as content.
        ((ViewGroup) dialogView).removeView(ll_dialog);
        loadingDialog.setContentView(ll_dialog,new LinearLayout
                .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
        // The dialog cannot be dismissed with the back key, so the caller must dismiss it.
        loadingDialog.setCancelable(false);
        return loadingDialog;
    }
}

/*
 * Builds and shows the app's dialogs on demand: loading indicators, two date pickers, a list
 * chooser, a rating picker and several confirm prompts. Each show method inflates a fresh layout
 * into a new Dialog, but only when its field is null or the previous dialog is no longer showing,
 * so a call while one is up does nothing. Results go back through ensure on the caller's
 * DialogImpl. The three loading variants share loadingDialog, and the contact, normal and call
 * prompts share resumeLookDialog, so this object shows at most one dialog from each group at a
 * time.
 */
package com.pellemex.chuzhao.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellemex.chuzhao.R;
import com.pellemex.chuzhao.common.adapter.CommonListAdapter;
import com.pellemex.chuzhao.view.wheelview.DatePickView;
import com.pellemex.chuzhao.view.wheelview.SimpleDatePick;

public class MyDialog {

    private Context context;
    /**
     * Shared by all three loading variants and by dismissLoadingDialog, which closes whichever of
     * them was shown last.
     */
    private Dialog loadingDialog; // 加载的对话框对象

    private Dialog datePickDialog;
    private Dialog simpleDatePickDialog;

    private int screenWidth;
    private Dialog listDialog;

    /**
     * The screen width is read once here. The simple date picker, list and confirm dialogs size
     * themselves to four fifths of it, so they keep the width measured at construction even if the
     * display later changes.
     */
    public MyDialog(Context context) {

        WindowManager wManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wManager.getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;

        this.context = context;
    }

    /**
     * 加载的对话框
     */
    public void showLoadingDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            View view = View.inflate(context, R.layout.dialog_view_loading,
                    null);
            loadingDialog = new Dialog(context, R.style.dialog_loading_nobackground);

            loadingDialog.setContentView(view);

            final ImageView img = (ImageView) view
                    .findViewById(R.id.dialog_loading_img);

            loadingDialog.getWindow().setGravity(Gravity.CENTER);

            // This variant can be closed by the back key or an outside tap, unlike the test and
            // no-background variants, which only dismissLoadingDialog can close.
            loadingDialog.setCanceledOnTouchOutside(true);
            loadingDialog.setCancelable(true);

            loadingDialog.show();

            AnimationDrawable animationDrawable = (AnimationDrawable) img
                    .getBackground();

            // The animation is started after show() and comes from the ImageView's background, so
            // the layout must give that view an AnimationDrawable background or the cast above
            // throws ClassCastException.
            animationDrawable.start();
        }

    }

    /**
     * 加载的对话框
     */
    public void showTestLoadingDialog() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            View view = View.inflate(context,
                    R.layout.dialog_view_loading_test, null);
            loadingDialog = new Dialog(context,
                    R.style.dialog_loading);

            loadingDialog.setContentView(view);

            final ImageView img = (ImageView) view
                    .findViewById(R.id.dialog_loading_test_img);

            loadingDialog.getWindow().setGravity(Gravity.CENTER);

            // Neither the back key nor an outside tap closes this one; the caller must end it with
            // dismissLoadingDialog.
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);


            loadingDialog.show();

            AnimationDrawable animationDrawable = (AnimationDrawable) img
                    .getBackground();

            animationDrawable.start();
        }

    }

    /**
     * 加载的对话框
     */
    public void showNoBackgroundLoadingDialog() {
        // Same non-cancelable behaviour as the test variant, but with no frame animation to start,
        // so its layout needs no AnimationDrawable.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            View view = View.inflate(context,
                    R.layout.dialog_view_loading_nobackground, null);
            loadingDialog = new Dialog(context,
                    R.style.dialog_loading_nobackground);

            loadingDialog.setContentView(view);

            loadingDialog.getWindow().setGravity(Gravity.CENTER);

            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);

            loadingDialog.show();
        }

    }

    /**
     * 消失要加载的Dialog
     */
    public void dismissLoadingDialog() {
        // Dismisses only when showing, so calling it twice, or before any loading dialog exists,
        // does nothing.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The picked time is sent from the dismiss listener rather than a button, so ensure receives
     * view_datepick.getTime() however the dialog closes, including the back key or a tap outside.
     */
    public void showDatePickDialog(final DialogImpl impl, String title) {

        if (datePickDialog == null || !datePickDialog.isShowing()) {

            View view = View.inflate(context,
                    R.layout.layout_dialog_datepick, null);

            final DatePickView view_datepick = (DatePickView) view
                    .findViewById(R.id.datepick_view);
            TextView text_title = (TextView) view
                    .findViewById(R.id.dialog_datepick_title);

            text_title.setText(title);

            datePickDialog = new Dialog(context, R.style.commondialogstyle);
            datePickDialog.setContentView(view);

            // Unlike the simple picker, this dialog keeps the window width its style and layout
            // give it.
            datePickDialog.getWindow().setGravity(Gravity.CENTER);

            datePickDialog.setCanceledOnTouchOutside(true);
            datePickDialog.setCancelable(true);

            datePickDialog.show();

            datePickDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            impl.ensure(view_datepick.getTime());
                        }
                    });
        }

    }

    /**
     * Holds the title view of the most recently built simple date picker and is reassigned for
     * each new dialog.
     */
    TextView tv;

    /**
     * Works like showDatePickDialog, delivering SimpleDatePick's time on any dismissal, but
     * narrows the window to four fifths of the screen width.
     */
    public void showSimpleDatePickDialog(final DialogImpl impl, String title) {

        if (simpleDatePickDialog == null || !simpleDatePickDialog.isShowing()) {

            View view = View.inflate(context,
                    R.layout.layout_dialog_simpledatepick, null);

            final SimpleDatePick view_datepick = (SimpleDatePick) view
                    .findViewById(R.id.simpledatepick_view);
            tv = (TextView) view.findViewById(R.id.timedialog_choose);
            tv.setText(title);
            simpleDatePickDialog = new Dialog(context, R.style.commondialogstyle);
            simpleDatePickDialog.setContentView(view);
            Window win = simpleDatePickDialog.getWindow();
            win.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = win.getAttributes();
            // Multiplying before dividing keeps integer precision: a 1080 px wide screen gives
            // 1080 * 4 / 5 = 864 px.
            lp.width = (screenWidth * 4) / 5;
            win.setAttributes(lp);

            simpleDatePickDialog.setCanceledOnTouchOutside(true);
            simpleDatePickDialog.setCancelable(true);

            simpleDatePickDialog.show();

            simpleDatePickDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            impl.ensure(view_datepick.getTime());
                        }
                    });
        }

    }

    /**
     * Lists the strings of array through CommonListAdapter. Tapping a row passes its zero-based
     * position, boxed as an Integer, to ensure and then closes the dialog. Closing by the back key
     * or an outside tap calls nothing on impl.
     */
    public void showListDlg(String title, String[] array, final DialogImpl impl) {
        if (listDialog == null || !listDialog.isShowing()) {

            listDialog = new Dialog(context, R.style.commondialogstyle);

            View view = View.inflate(context, R.layout.layout_dialog_list, null);
            TextView text_title = (TextView) view
                    .findViewById(R.id.listdialog_text_title);
            text_title.setText(title);

            ListView lv = (ListView) view.findViewById(R.id.listdialog_lv);
            lv.setAdapter(new CommonListAdapter(context, array));

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position,
                                        long id) {
                    impl.ensure(position);
                    // The listener reads the listDialog field at tap time, which still refers to
                    // this dialog because a new one is only built once this one stops showing.
                    listDialog.dismiss();
                }
            });

            listDialog.setContentView(view);
            WindowManager.LayoutParams lp = listDialog.getWindow()
                    .getAttributes();
            lp.width = (screenWidth * 4) / 5;
            listDialog.getWindow().setAttributes(lp);
            listDialog.setCanceledOnTouchOutside(true);
            listDialog.setCancelable(true);
            listDialog.show();
        }
    }

    private Dialog ratDialog;// 对话框
    /**
     * Last rating picked in showRatDialog, sent by its Sure button; it starts at 0 and only
     * changes when the rating bar reports a change.
     */
    int price = 0;

    /**
     * Shows a rating bar with Sure and Cancel buttons; Cancel only closes, while Sure passes price
     * to ensure as an Integer and then closes.
     */
    public void showRatDialog(final DialogImpl impl) {

        if (ratDialog == null || !ratDialog.isShowing()) {
            ratDialog = new Dialog(context, R.style.commondialogstyle);
            View view = View.inflate(context, R.layout.ratbar_layout, null);
            Button btnSure = (Button) view.findViewById(R.id.btn_rat_sure);
            Button btnCancle = (Button) view.findViewById(R.id.btn_rat_cancle);
            RatingBar rtbPrice = (RatingBar) view.findViewById(R.id.rat_re_price);
            rtbPrice
                    .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float rating,
                                                    boolean fromUser) {
                            // The cast applies before the multiplication, so fractional ratings
                            // are truncated: 3.5 stars gives price 3.
                            price = (int) rating * 1;

                        }
                    });
            btnCancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ratDialog.dismiss();
                }
            });
            btnSure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    impl.ensure(price);
                    ratDialog.dismiss();
                }
            });
            ratDialog.setContentView(view);
            ratDialog.setCanceledOnTouchOutside(true);
            ratDialog.show();
        }

    }

    /**
     * Shared by showConnectWayDialog, showNormalDialog and showIsConnect; while one of them is
     * visible, the other two cannot open.
     */
    private Dialog resumeLookDialog;// 对话框

    /**
     * Asks whether to pay money yuan to see contact details; confirm passes the same money value
     * to ensure and closes, while cancel only closes.
     */
    public void showConnectWayDialog(final DialogImpl impl, final int money) {

        if (resumeLookDialog == null || !resumeLookDialog.isShowing()) {
            resumeLookDialog = new Dialog(context, R.style.commondialogstyle);
            View view = View.inflate(context,
                    R.layout.layout_dialog_show_resume, null);
            RelativeLayout btnCancle = (RelativeLayout) view
                    .findViewById(R.id.rl_cancle_look);
            RelativeLayout btnSure = (RelativeLayout) view
                    .findViewById(R.id.rl_cancle_confirm);
            TextView tvMoney = (TextView) view.findViewById(R.id.tv_explain_price);
            tvMoney.setText("查看联系方式需要支付" + money + "元翻牌费，是否继续？");
            btnCancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resumeLookDialog.dismiss();
                }
            });
            btnSure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    impl.ensure(money);
                    resumeLookDialog.dismiss();

                }
            });
            resumeLookDialog.setContentView(view);
            WindowManager.LayoutParams lp = resumeLookDialog.getWindow()
                    .getAttributes();
            lp.width = (screenWidth * 4) / 5;
            resumeLookDialog.getWindow().setAttributes(lp);
            resumeLookDialog.setCanceledOnTouchOutside(true);
            resumeLookDialog.show();
        }

    }

    /**
     * 普通的对话框
     */
    public void showNormalDialog(String title, String content,
                                 final DialogImpl impl) {
        // Shows title and content with confirm and cancel buttons; confirm calls ensure(null), so
        // the caller gets only the signal that the user agreed.
        if (resumeLookDialog == null || !resumeLookDialog.isShowing()) {
            resumeLookDialog = new Dialog(context, R.style.commondialogstyle);
            View view = View.inflate(context, R.layout.layout_dialog_normal,
                    null);
            RelativeLayout btnCancle = (RelativeLayout) view
                    .findViewById(R.id.dialog_normal_cancle);
            RelativeLayout btnSure = (RelativeLayout) view
                    .findViewById(R.id.dialog_normal_confirm);
            TextView text_title = (TextView) view
                    .findViewById(R.id.dialog_normal_text_title);
            TextView text_content = (TextView) view
                    .findViewById(R.id.dialog_normal_text_content);

            text_title.setText(title);
            text_content.setText(content);

            btnCancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resumeLookDialog.dismiss();
                }
            });
            btnSure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    impl.ensure(null);
                    resumeLookDialog.dismiss();

                }
            });
            resumeLookDialog.setContentView(view);
            WindowManager.LayoutParams lp = resumeLookDialog.getWindow()
                    .getAttributes();
            lp.width = (screenWidth * 4) / 5;
            resumeLookDialog.getWindow().setAttributes(lp);
            resumeLookDialog.setCanceledOnTouchOutside(true);
            resumeLookDialog.show();
        }

    }

    /**
     * 是否拨打联系电话
     */
    public void showIsConnect(final DialogImpl impl, final int money) {
        // Reuses the contact-details layout, replacing its title and message with a prompt to call
        // the job seeker; confirm passes the given money to ensure unchanged.
        if (resumeLookDialog == null || !resumeLookDialog.isShowing()) {
            resumeLookDialog = new Dialog(context, R.style.commondialogstyle);
            View view = View.inflate(context,
                    R.layout.layout_dialog_show_resume, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
            tvTitle.setText("拨打电话");
            RelativeLayout btnCancle = (RelativeLayout) view
                    .findViewById(R.id.rl_cancle_look);
            RelativeLayout btnSure = (RelativeLayout) view
                    .findViewById(R.id.rl_cancle_confirm);
            TextView tvMoney = (TextView) view.findViewById(R.id.tv_explain_price);
            tvMoney.setText("    是否拨打求职者的联系电话，与求职者进行沟通？");
            btnCancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    resumeLookDialog.dismiss();
                }
            });
            btnSure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    impl.ensure(money);
                    resumeLookDialog.dismiss();

                }
            });
            resumeLookDialog.setContentView(view);
            WindowManager.LayoutParams lp = resumeLookDialog.getWindow()
                    .getAttributes();
            lp.width = (screenWidth * 4) / 5;
            resumeLookDialog.getWindow().setAttributes(lp);
            resumeLookDialog.setCanceledOnTouchOutside(true);
            resumeLookDialog.show();
        }

    }


    /**
     * Receives dialog results through ensure, whose value depends on the show method: whatever
     * getTime returns for the date pickers, an Integer row position, rating or amount, or null
     * from showNormalDialog.
     */
    public interface DialogImpl {
        public void ensure(Object value);

        public void cancel();
    }

}

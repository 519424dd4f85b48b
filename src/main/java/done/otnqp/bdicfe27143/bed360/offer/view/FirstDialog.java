/*
 * Shows a guide panel with two choices: opening the score wall, or spending 80 points to unlock
 * VIP. setDialogContent should be called with the current score, because that fills the
 * description and the currentScore field that gates the VIP button; until then the score is 0. The
 * VIP click starts a spendScore request, and its callback posts a message to mHandler. The handler
 * shows a toast with the outcome and stores it under "alreadygevip" in the "canread" preferences.
 * Button ids 1 and 2 tie the layout rule and the click switch together.
 */
package done.otnqp.bdicfe27143.bed360.offer.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import done.otnqp.bdicfe27143.bed360.offer.ItemDetailInfoDialog;
import done.otnqp.bdicfe27143.bed360.offer.connect.AppOfferConnect;
import done.otnqp.bdicfe27143.bed360.offer.ifp.RequestHttpResult;
import done.otnqp.bdicfe27143.bed360.offer.tools.BaseTools;

/**
 * 初始对话框
 */
public class FirstDialog extends LinearLayout {
    public Context context; // 上下文
    public float density; // 显示密度
    public int screenWidthPix, screenHeightPix; // 屏幕显示宽高
    public TextView descTextView; // 描述
    /**
     * Set by setDialogContent and 0 until then, so an early VIP click only shows the
     * not-enough-points toast.
     */
    public int currentScore;

    /**
     * getAdBtn gets id 1 and getVipBtn id 2; the ABOVE rule and BtnClickListener's switch both
     * rely on these ids.
     */
    public Button getVipBtn, getAdBtn; // 获取vip，获取广告
    public ItemDetailInfoDialog dialogThis;

    public FirstDialog(Context context, ItemDetailInfoDialog dialog) {
        super(context);
        this.context = context;
        this.dialogThis = dialog;
        // The editor is created here, before any click can lead to a message, so the handler
        // always finds it set.
        this.sharedPreferences = context.getSharedPreferences("canread", Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.WHITE);
        getDensity();
        init();
    }

    /** 初始化界面 */
    public void init() {
        TextView titleTextView = new TextView(context);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (density * 50));
        titleLayoutParams.gravity = Gravity.CENTER;
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setLayoutParams(titleLayoutParams);
        titleTextView.setText("操作指南");
        titleTextView.setTextSize(16F);
        this.addView(titleTextView);

        View dividerView = new View(context);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 1);
        dividerParams.setMargins(0, (int) (density * 5), 0, (int) (density * 5));
        dividerView.setLayoutParams(dividerParams);
        dividerView.setBackgroundColor(Color.parseColor("#139cea"));
        this.addView(dividerView);

        // The description sits at the top, and the two buttons are stacked at the bottom of the
        // remaining space.
        RelativeLayout mainLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(mainLayoutParams);

        descTextView = new TextView(context);
        RelativeLayout.LayoutParams descLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        descLayoutParams.leftMargin = (int) (10 * density);
        descLayoutParams.rightMargin = (int) (10 * density);
        descTextView.setLayoutParams(descLayoutParams);
        // "currentScore" in this string is literal text, not the value; setDialogContent replaces
        // the whole string.
        descTextView.setText("当前积分是：currentScore,消耗80积分立即获得本软件的无限制权限,查看隐藏VIP内容。感谢您对我们的支持！");

        mainLayout.addView(descTextView);

        getVipBtn = new Button(context);
        getVipBtn.setText("获取VIP权限");
        getVipBtn.setId(2);
        // Each button gets its own listener instance, and both choose what to do by view id.
        getVipBtn.setOnClickListener( new BtnClickListener());
        getVipBtn.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams getVipParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (density * 50));
        getVipParams.rightMargin = (int) (density * 10);
        getVipParams.leftMargin = (int) (density * 10);
        getVipParams.bottomMargin= (int) (density * 5);

        // Places the VIP button above the view with id 1, which is getAdBtn; changing that id
        // breaks both this rule and case 1 of the switch.
        getVipParams.addRule(RelativeLayout.ABOVE, 1);
        getVipBtn.setLayoutParams(getVipParams);
        getVipBtn.setBackgroundDrawable(BaseTools.getSelectorColor(context, "#139cea", "#138cd1"));

        getAdBtn = new Button(context);
        getAdBtn.setText("免费积分通道");
        getAdBtn.setId(1);
        getAdBtn.setOnClickListener(new BtnClickListener());
        getAdBtn.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams getAdParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, (int) (density * 50));
        getAdParams.rightMargin = (int) (density * 10);
        getAdParams.leftMargin = (int) (density * 10);
        // getAdBtn is 50 dp tall with a 5 dp bottom margin, so the VIP button above it spans 60 to
        // 110 dp from the bottom, or 120 to 220 pixels at density 2.
        getAdParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        getAdParams.bottomMargin = (int) (density * 5);

        getAdBtn.setLayoutParams(getAdParams);
        getAdBtn.setBackgroundDrawable(BaseTools.getSelectorColor(context, "#139cea", "#138cd1"));

        // The order of addView does not affect the ABOVE rule, because RelativeLayout resolves
        // siblings by id.
        mainLayout.addView(getAdBtn);
        mainLayout.addView(getVipBtn);
        this.addView(mainLayout);
    }

    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    /**
     * These are the message codes the spendScore callback sends; the handler ignores any other
     * value.
     */
    public static int SPENT_SUCS = 1;
    public static int SPENT_DEFT = 2;
    /**
     * The no-arg Handler, created in a field initializer, binds to the Looper of the thread that
     * constructs this view, so the toast and the preference write run on that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SPENT_SUCS){
                Toast.makeText(context,"恭喜，开通VIP成功！",Toast.LENGTH_SHORT).show();
                editor.putBoolean("alreadygevip",true);
                editor.commit();
            }else if(msg.what == SPENT_DEFT){
                Toast.makeText(context,"积分消费失败！",Toast.LENGTH_SHORT).show();
                // A failed spend writes false, which overwrites an earlier true.
                editor.putBoolean("alreadygevip",false);
                editor.commit();
            }
        }
    };

    /** 获取屏幕分辨率 */
    public void getDensity() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        // Pixel width and height are read from the same metrics object as density.
        screenWidthPix = dm.widthPixels;
        screenHeightPix = dm.heightPixels;
    }

    /** 设置对话框内容 */
    public void setDialogContent(String currentScore) {
        // For example, "120" sets currentScore to 120 and shows "当前积分是：120,...". A non-numeric
        // string makes parseInt throw before any field or text changes.
        this.currentScore = Integer.parseInt(currentScore);
        descTextView
                .setText("当前积分是："
                        + currentScore
                        + ",消耗80积分立即获得本软件的无限制权限,查看隐藏VIP内容。感谢您对我们的支持！");
    }

    /** 按钮监听器 */
    class BtnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case 1: {
                // The cast requires the static AppOfferConnect.context to be an Activity;
                // otherwise this click throws ClassCastException. The guide is dismissed after the
                // wall is requested.
                AppOfferConnect.getInstance(context).showScoreWall((Activity) AppOfferConnect.context);
                dialogThis.dismiss();
                break;
            }
            case 2: {
                // The 80 threshold matches the amount spent; at 79 points only the toast appears
                // and the dialog stays open.
                if (currentScore >= 80) {
                    // The dialog is dismissed as soon as the request starts, so the outcome is
                    // reported by the handler's toast rather than inside this panel.
                    AppOfferConnect.getInstance(context).spendScore(80,new RequestHttpResult() {
                        @Override
                        public void sucess(String successMsg) {
                            mHandler.sendEmptyMessage(SPENT_SUCS);
                        }
                        @Override
                        public void defeate(String defeatMsg) {
                            mHandler.sendEmptyMessage(SPENT_DEFT);
                        }
                    });
                    dialogThis.dismiss();
                } else {
                    Toast.makeText(context, "积分不足，先赚积分吧!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            }
        }
    }
}

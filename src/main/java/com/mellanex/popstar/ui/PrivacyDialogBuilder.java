/*
 * Builds and shows a consent dialog whose layout, style and views are looked up by resource name
 * through Utils, and reports the user's choice through the callback. The description holds a fixed
 * notice in which two bracketed document titles become tappable links that open web pages through
 * GalrovelLockyMoneyAdmitPrompt. The agree button dismisses the dialog and then notifies, while
 * the disagree button only notifies. The callback hears privacyPolicyShown right after show(),
 * before any choice.
 */
package com.mellanex.popstar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.mellanex.popstar.utils.Utils;

public class PrivacyDialogBuilder {
    private static final String TAG = "PrivacyDialogBuilder";
    /**
     * The two bracketed titles must appear verbatim in this text, because the link ranges below
     * are located with indexOf on this string.
     */
    private static final String data = "　　感谢您使用由示例互娱科技有限公司运营的游戏。在您开始接受我们的服务前，请您务必审慎阅读、充分理解《隐私政策》和《服务协议》全部条款，以帮助您充分了解我们收集、使用、存储和共享个人信息的情况。\n"
            + "　　我们的游戏会在复活、获取代币等场景中为您提供广告服务，为了给您提供更精确的广告推送，我们合作的第三方广告SDK会需要：\n"
            + "　　手机/电话权限\n" + "　　存储权限\n" + "　　游戏将以弹窗的形式向您请求权限，您可以选择授予或拒绝权限。授予或拒绝权限后，您可以随时在设置界面进行修改。\n"
            + "　　此外，您还能了解到您所享有的相关权利及实现途径，以及我们为保护好您的个人信息所采用的安全技术。如您已详细阅读并同意，请点击下方按钮开始接受我们的服务。";
    private static boolean hasPrivacyDialogShowing = false;
    public static void showPrivacyDialog(final Activity activity, final GalrovelPrivacyPolicyCallback callback) {
        final Dialog privacyDialog = new Dialog(activity, Utils.getResByID(activity, "galrovelDialogWindow", "style"));
        // Back presses and outside taps do not close the dialog, so closing it is left to the
        // agree handler.
        privacyDialog.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Passing a null parent means the root view's layout parameters from the XML are not
        // applied.
        final View view = inflater.inflate(Utils.getResByID(activity,
                "galrovel_game_privacy_dialog", "layout"), null);
        TextView agreeTv = (TextView) view.findViewById(Utils.getResByID(activity, "agree_tv",
                "id"));
        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback's work happens
                // after the dialog has begun closing.
                privacyDialog.dismiss();
                if (null != callback) {
                    callback.userAgreesToPrivacyPolicy();
                }
            }
        });

        TextView disagreeTv = (TextView) view.findViewById(Utils.getResByID(activity,
                "disagree_tv", "id"));
        disagreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != callback) {
                    callback.userDisagreesWithPrivacyPolicy();
                }
            }
        });

        TextView descriptionTv = (TextView) view.findViewById(Utils.getResByID(activity,
                "description", "id"));
        SpannableStringBuilder styledText = new SpannableStringBuilder(data);
        // A factor of 1 leaves the text at its normal size.
        styledText.setSpan(new RelativeSizeSpan(1f), 0, data.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan linkColorSpan = new ForegroundColorSpan(Color.parseColor("#0099cc"));
        String title = "《服务协议》";
        // indexOf returns the first match, and the end index is exclusive: a six-character title
        // found at offset s covers s up to s + 6.
        int start = data.indexOf(title);
        int end = start + title.length();
        styledText.setSpan(linkColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The ClickableSpan opens the agreement page on tap, and updateDrawState replaces the
        // default link look with this color and no underline.
        styledText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                GalrovelLockyMoneyAdmitPrompt.launch(activity, "https://www.publisher.example/termService.html");
            };

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#0099cc"));
                ds.setUnderlineText(false); // 去掉下划线
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        String title2 = "《隐私政策》";
        start = data.indexOf(title2);
        end = start + title2.length();
        // the same color span object is attached again, which moves it to this range
        styledText.setSpan(linkColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                GalrovelLockyMoneyAdmitPrompt.launch(activity, "https://www.publisher.example/privacyPolicy.html");
            };

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#0099cc"));
                ds.setUnderlineText(false); // 去掉下划线
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        descriptionTv.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionTv.setText(styledText);

        privacyDialog.setContentView(view);
        privacyDialog.show();
        // This runs right after show() without waiting for a choice, so the shown event always
        // comes before agree or disagree.
        if (null != callback) {
            callback.privacyPolicyShown();
        }
    }

}

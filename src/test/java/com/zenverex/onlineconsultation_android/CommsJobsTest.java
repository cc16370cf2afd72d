/*
 * Robolectric tests that drive the app's chat, video call, push alias and WeChat entry screens
 * against the in-process backend from AppTestBase, signing in through the login screen where a
 * flow needs a user. Each flow is chained by building the next activity from the intent the
 * previous screen started, so the state one screen passes on reaches the next. Screens read their
 * input from KingApplication's data manager (EXPERT_ID, TO_TALK_ID, FISH_NUMBER), so each test
 * puts those keys before it opens the screen that reads them.
 */
package com.zenverex.onlineconsultation_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.rentania.jack.Android.KingApplication;
import com.zenverex.onlineconsultation_android.activity.ChatActivity;
import com.zenverex.onlineconsultation_android.activity.MainActivity;
import com.zenverex.onlineconsultation_android.dialog.CallDialog;
import com.zenverex.onlineconsultation_android.event.NewMsgEvent;
import com.zenverex.onlineconsultation_android.info.ExpertInfoActivity;
import com.zenverex.onlineconsultation_android.info.SettingActivity;
import com.zenverex.onlineconsultation_android.login.LoginActivity;
import com.zenverex.onlineconsultation_android.video.CallActivity;
import com.zenverex.onlineconsultation_android.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Chat, video calls, push alias and the WeChat entry. */
public class CommsJobsTest extends AppTestBase {

    /**
     * Walks the tree depth-first in pre-order, so get(0) on the result is the first match in
     * layout order; unlike the texts helper in AppHost it does not skip hidden views. It adds to
     * out and returns that same list, and a tree with no match yields an empty list, on which
     * get(0) throws.
     */
    static <T extends View> List<T> views(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
        return out;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Puts the shop id first because the profile screen reads it on creation, then idles the main
     * looper until the backend's reply has filled in the name; if the name never matches within
     * idleUntil's 10 seconds, the assertion fails here rather than later in the test.
     */
    private static ExpertInfoActivity expert(String shopId, String name) {
        KingApplication.getDataManager().putData("EXPERT_ID", shopId);
        ExpertInfoActivity info = open(ExpertInfoActivity.class);
        assertTrue(idleUntil(() -> name.equals(text(info, R.id.ay_info_name_tv))));
        return info;
    }

    @Test
    public void chatWithAnExpertThenReopenItFromTheMessagesTab() {
        signIn("13800000001", "123456");
        click(expert("2", "李秀英"), R.id.ay_info_chat_tv);
        // Built from the intent the chat button started, so the peer picked on the profile carries
        // over to the chat screen.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, nextStarted()).setup().get();
        View pane = chat.findViewById(R.id.ay_chat_fragment_fl);
        // The first TextView, EditText and Button in layout order are taken as the peer's title,
        // the input box and the send button.
        assertEquals("李秀英", views(pane, TextView.class, new ArrayList<>()).get(0).getText().toString());
        views(pane, EditText.class, new ArrayList<>()).get(0).setText("请看一下这个病例");
        views(pane, Button.class, new ArrayList<>()).get(0).performClick();
        ListView messages = views(pane, ListView.class, new ArrayList<>()).get(0);
        assertEquals(1, messages.getAdapter().getCount());
        // Expert shop id 2 is expected to chat as 13800000002, the key of the conversation the
        // sent message was stored under.
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("13800000002").getLastMessage();
        assertEquals("13800000001", sent.getFrom());
        assertEquals("请看一下这个病例", sent.getBody().getMessage());

        MainActivity main = open(MainActivity.class);
        click(main, R.id.ay_main_message_tv);
        // The result of idleUntil is not checked here; if the list never appears, the next line
        // gets null and the count assertion fails.
        idleUntil(() -> main.findViewById(R.id.ft_conversation_list_lv) != null);
        ListView list = main.findViewById(R.id.ft_conversation_list_lv);
        assertEquals(1, list.getAdapter().getCount());
        // a new message (here to another expert) is listed once NewMsgEvent arrives, the newest first
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("明天会诊", "13800000003"));
        EventBus.getDefault().post(new NewMsgEvent());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The count goes from 1 to 2, because the chat with 13800000003 is added to the earlier
        // one; with the newest first, position 1 is the older chat with 13800000002.
        assertEquals(2, list.getAdapter().getCount());
        // Clicks position 1 with id 1, which should set TO_TALK_ID to that older peer and start
        // the chat screen.
        list.performItemClick(null, 1, 1);
        assertEquals("13800000002", KingApplication.getDataManager().getData("TO_TALK_ID"));
        chat = Robolectric.buildActivity(ChatActivity.class, nextStarted()).setup().get();
        ListView again = views(chat.findViewById(R.id.ay_chat_fragment_fl), ListView.class, new ArrayList<>()).get(0);
        // The reopened chat still holds the single message sent at the start of the test.
        assertEquals(1, again.getAdapter().getCount());
    }

    @Test
    public void chatNeedsAPeerAndEndsWithTheLogOut() {
        // An empty peer id makes the chat screen show an error toast and add no fragment.
        KingApplication.getDataManager().putData("TO_TALK_ID", "");
        ChatActivity chat = open(ChatActivity.class);
        assertEquals("获取对方id失败", toast());
        assertTrue(chat.getSupportFragmentManager().getFragments().isEmpty());

        signIn("13800000005", "123456");
        assertEquals("13800000005", EMClient.getInstance().getCurrentUser());
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.ay_set_exit_ll);
        // Confirms the log-out dialog through its positive button, whose id comes from the jack
        // library's resources.
        ShadowDialog.getLatestDialog().findViewById(com.rentania.jack.R.id.jack_dialog_positive_tv).performClick();
        assertFalse(EMClient.getInstance().isLoggedInBefore());

        // a refused login does not sign in to chat
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.edit_phone, "13800000005");
        // A wrong password (the account was created with 123456); the test waits for the backend's
        // refusal toast.
        type(login, R.id.edit_pass, "654321");
        click(login, R.id.tv_ok);
        assertTrue(idleUntil(() -> "密码错误".equals(toast())));
        assertFalse(EMClient.getInstance().isLoggedInBefore());
    }

    @Test
    public void videoCallToAnExpert() {
        signIn("13800000003", "123456");
        ExpertInfoActivity info = expert("4", "刘洋");
        click(info, R.id.ay_info_call_tv);
        // Idling lets the dialog fragment's transaction commit, so the first fragment in the
        // manager is the call dialog.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        CallDialog dialog = (CallDialog) info.getSupportFragmentManager().getFragments().get(0);
        TextView big = dialog.getView().findViewById(R.id.big_fish);
        // Expert shop id 4 is expected to offer the number 800004 in the dialog's label.
        assertEquals("呼叫大鱼:800004", big.getText().toString());
        big.performClick();
        assertEquals("800004", KingApplication.getDataManager().getData("FISH_NUMBER"));

        CallActivity call = Robolectric.buildActivity(CallActivity.class, nextStarted()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, call.findViewById(R.id.outgoing_container).getVisibility());
        // Advancing the clock by one second lets the outgoing view give way to the video view.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, call.findViewById(R.id.video_container).getVisibility());
        View remote = call.findViewById(R.id.remote_video_view);
        // The cell texts are passed as the assertion message, so a failure shows what the remote
        // view held.
        assertTrue(cells(remote).toString(), cells(remote).contains("800004"));

        click(call, R.id.switch_camera);
        click(call, R.id.switch_mic_mute);
        click(call, R.id.close_video);
        // After the camera switch, mute and camera close, the local cell lists one line per state.
        assertTrue(cells(remote).toString(), cells(remote).contains("本地\n摄像头已关闭\n已静音"));
        assertEquals(call.getString(R.string.open_video), text(call, R.id.video_mute_text));
        click(call, R.id.switch_speaker_mode);
        assertEquals(call.getString(R.string.switch_speaker_mode), text(call, R.id.switch_speaker_text));
        click(call, R.id.drop_call);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(call.isFinishing());
    }

    /**
     * Texts of every TextView under v in layout order, hidden ones included.
     */
    private static List<String> cells(View v) {
        List<String> out = new ArrayList<>();
        for (TextView cell : views(v, TextView.class, new ArrayList<>())) {
            out.add(cell.getText().toString());
        }
        return out;
    }

    @Test
    public void aCallWithoutANumberFailsAndCloses() {
        // An empty number makes the call fail with error code 1, show a toast and close.
        KingApplication.getDataManager().putData("FISH_NUMBER", "");
        CallActivity call = open(CallActivity.class);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("呼叫失败，错误码：1", toast());
        assertTrue(call.isFinishing());
    }

    @Test
    public void loginKeepsThePhoneAsPushAlias() {
        signIn("13800000006", "123456");
        assertEquals("13800000006", JPushInterface.getAlias());
    }

    @Test
    public void weChatEntryIsExportedAndOpens() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), WXEntryActivity.class),
                PackageManager.GET_META_DATA).exported);
        // The entry activity is expected to finish as soon as it is created with an empty intent.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup().get().isFinishing());
    }
}

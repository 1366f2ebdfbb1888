package com.milavan.wireless.im.gg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.creator.TextMessageContent;
import com.milavan.wireless.im.ui.viewholder.MessageAdapter;
import com.milavan.wireless.uikit.view.component.TitleBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start, out of the test run: opens the chat screen (gg.MessageActivity) as the host app does, with
 * the signed-in user from im.login.userId and one intent extra for each property chat.&lt;extra&gt;; the app starts
 * its own engine. Prints the title and the messages listed, and saves the screen to chat.shot (target/chat.png).
 * mvn -B test -Dtest=ChatLauncher -Dsurefire.failIfNoSpecifiedTests=false -Dim.login.userId=1001
 * -Dchat.receiverCNUserId=2002 -Dchat.receiverCNUserNick=王师傅
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatLauncher {

    @Test
    public void run() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("chat.") && !name.equals("chat.shot")) {
                intent.putExtra(name.substring(5), System.getProperty(name));
            }
        }
        MessageActivity activity = ChatHelper.create(intent);
        for (int i = 0; i < 30; i++) {
            // the engine's threads and the server answer meanwhile
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        if (activity.isFinishing()) {
            System.out.println("The chat closed: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        TitleBarView titleBar = (TitleBarView) activity.findViewById(R.id.im_msg_titleBarView);
        System.out.println("Title: " + ((TextView) titleBar.getTitleTV()).getText());
        MessageAdapter messages = (MessageAdapter) ((android.support.v7.widget.RecyclerView)
                activity.findViewById(com.milavan.wireless.im.ui.R.id.message_list)).getAdapter();
        System.out.println("Messages: " + messages.getItemCount());
        for (int i = 0; i < messages.getItemCount(); i++) {
            Message message = messages.getMessage(i);
            TextMessageContent text = message.getMessageContent(TextMessageContent.class);
            System.out.println((message.isMsgSender() ? "  me: " : "  them: ")
                    + (text != null && text.getText() != null ? text.getText() : "[" + message.getMsgType() + "]"));
        }

        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        String path = System.getProperty("chat.shot", "target/chat.png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + path);
    }
}

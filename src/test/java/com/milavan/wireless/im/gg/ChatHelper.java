package com.milavan.wireless.im.gg;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.milavan.wireless.im.TestEngine;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.ui.R;
import com.milavan.wireless.im.ui.viewholder.MessageAdapter;
import com.taobao.login4android.Login;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import imserver.ImServer;

import javax.imageio.ImageIO;

/**
 * Opens the chat screen as the host app does (signed-in user, intent extras) and drives it; the stand-in server
 * plays the other party.
 */
final class ChatHelper {

    static final long ME = 1001;
    static final long PEER = 2002;

    final MessageActivity activity;

    private ChatHelper(MessageActivity activity) {
        this.activity = activity;
    }

    /** Signs ME in on an empty server and opens the chat with these extras (key, value, ...). */
    static ChatHelper open(String... extras) throws Exception {
        start();
        return launch(extras);
    }

    /** Signs ME in on an empty server. */
    static void start() {
        signIn(ME);
        ImServer.get().reset();
    }

    /** Opens the chat, keeping the server and the signed-in user. */
    static ChatHelper launch(String... extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        ChatHelper chat = new ChatHelper(create(intent));
        chat.idle();
        return chat;
    }

    /** Creates the activity as the device does: started and resumed unless it finishes in onCreate, then destroyed. */
    static MessageActivity create(Intent intent) {
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, intent).create();
        if (controller.get().isFinishing()) {
            controller.destroy();
        } else {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    static void signIn(Long userId) {
        if (userId == null) {
            System.clearProperty(Login.USER_ID_SETTING);
        } else {
            System.setProperty(Login.USER_ID_SETTING, String.valueOf(userId));
        }
    }

    /** What the server would push to ME is lost (sent while this device was offline). */
    static void dropPushes() {
        ImServer.get().take(ME, Arrays.asList("guoguo_im_message", "guoguo_im_conversation"));
    }

    /** The session's messages on the server as that user sees them, oldest first. */
    static List<JSONObject> history(long userId, long sessionId) {
        JSONObject data = new JSONObject();
        data.put("sessionId", sessionId);
        data.put("count", 100);
        return ImServer.get().call(userId, "mtop.nbfriend.im.message.load", data)
                .getJSONArray("messageList").toJavaList(JSONObject.class);
    }

    /** Lets the screen's delayed work (up to half a second) and the server's answers run. */
    void idle() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return true;
            }
        });
    }

    /** Waits for the condition while the screen's clock runs (100 ms a round, for its delayed work). */
    void until(final Callable<Boolean> condition) throws Exception {
        TestEngine.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return condition.call();
            }
        });
    }

    RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.message_list);
    }

    MessageAdapter adapter() {
        return (MessageAdapter) list().getAdapter();
    }

    Message last() {
        return adapter().getMessage(adapter().getItemCount() - 1);
    }

    /** The row of that position, scrolled into view. */
    View row(int position) {
        list().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text bubble of that row. */
    TextView bubble(int position) {
        View row = row(position);
        View left = row.findViewById(R.id.left_content_layout);
        View content = left.getVisibility() == View.VISIBLE ? left : row.findViewById(R.id.right_content_layout);
        return (TextView) ((ViewGroup) content).getChildAt(0);
    }

    /** The first view of that class inside the view, depth first. */
    <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Pulls the list down: the listener the refresh layout calls at the end of a pull (its spinner doesn't run here). */
    void pullDown() throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.msg_sfl))).onRefresh();
    }

    void type(String text) {
        ((TextView) activity.findViewById(R.id.text_input)).setText(text);
    }

    void send(String text) {
        type(text);
        activity.findViewById(R.id.send_button).performClick();
    }

    /** Long-presses the view and picks the context-menu item titled so; returns the menu's titles. */
    String longPress(View view, String pick) {
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            String title = String.valueOf(items.getAdapter().getItem(i));
            titles.append(title).append(' ');
            if (title.equals(pick)) {
                items.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return titles.toString().trim();
    }

    /** The device's media store where the gallery and the camera keep pictures: one row a file. */
    public static class Media extends ContentProvider {
        private final List<File> files = new ArrayList<>();

        static Media install() {
            return Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        }

        File file(Uri uri) {
            return files.get((int) ContentUris.parseId(uri) - 1);
        }

        /** Draws a picture of that size into the row's file. */
        void draw(Uri uri, int width, int height) throws Exception {
            file(uri).getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file(uri));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            files.add(new File(Environment.getExternalStorageDirectory(), "DCIM/IMG_" + files.size() + ".png"));
            return ContentUris.withAppendedId(uri, files.size());
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{file(uri).getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

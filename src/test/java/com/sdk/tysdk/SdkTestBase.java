/*
 * Base for the Robolectric tests: before each test a new SdkServer starts on port 0, its URL goes
 * into the tysdk.server system property, the first player signs in through TYAppService's statics,
 * and values earlier tests left there are cleared. Subclasses open TYActivity through the
 * controller and call settle after each action so the SDK's background requests and their
 * main-thread callbacks finish before asserting. After each test the activity is destroyed, if one
 * was opened, and then the server stops.
 */
package com.sdk.tysdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.tysdk.bean.TYPayParam;
import com.sdk.tysdk.handle.NetHandler;
import com.sdk.tysdk.ui.TYActivity;
import com.sdk.tysdk.ui.TYAppService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;

import sdkserver.SdkServer;

/** Starts the server stand-in, signs in as its player and opens TYActivity as the game would. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServer server;
    protected ActivityController<TYActivity> controller;
    protected TYActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new SdkServer(0);
        System.setProperty("tysdk.server", server.url());
        signIn(SdkServer.TOKEN, SdkServer.MEM_ID);
        // Statics outlive a test within one JVM, so a rate, balance or init bean loaded earlier
        // would leak into the next test.
        TYAppService.rate = 0;
        TYAppService.usertyb = null;
        TYAppService.sNewInitSdkBean = null;
    }

    @After
    public void stopServer() {
        // controller stays null when a test never opened an activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    protected static void signIn(String token, String memId) {
        TYAppService.appid = SdkServer.APPID;
        TYAppService.token = token;
        TYAppService.small_mem_id = memId;
    }

    protected TYActivity open(Intent intent) throws Exception {
        // setup() drives the activity through create, start and resume; settle then lets its first
        // requests answer.
        controller = Robolectric.buildActivity(TYActivity.class, intent).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    protected TYActivity openPay(double money) throws Exception {
        TYPayParam param = new TYPayParam();
        param.money = money;
        param.roleid = "role1";
        param.serverid = "s1";
        param.productname = "元宝";
        // The param extra opens the pay page; role, server and product name are fixed and only the
        // amount varies.
        return open(new Intent().putExtra("param", param));
    }

    /** Lets the requests made so far, and those their answers make, reach the screen. */
    protected static void settle() throws Exception {
        // Reaches NetHandler's private static EXECUTOR by reflection. Waiting on an empty task
        // returns once tasks queued before it are done when the executor runs them in order, and
        // idling the main looper 20 ms delivers their callbacks.
        Field field = NetHandler.class.getDeclaredField("EXECUTOR");
        field.setAccessible(true);
        ExecutorService executor = (ExecutorService) field.get(null);
        // Six rounds let chains of requests finish, where one answer starts the next request.
        for (int i = 0; i < 6; i++) {
            executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    protected Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.tysdkn_container);
    }

    protected static void click(View root, int id) throws Exception {
        root.findViewById(id).performClick();
        settle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts that a view shows, one a line. */
    public static String texts(View view) {
        // A hidden or gone view adds nothing, and neither do its children, so an invisible list
        // reads as empty.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A TextView ends the recursion with its text plus a newline, which is why tests match
        // strings like "新手礼包\n金币x1000\n领取".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    /** The shown child of a list, or other group, whose texts hold the given text. */
    protected static View row(ViewGroup group, String text) {
        // The first child whose texts contain the text wins; on failure the error lists what the
        // group showed.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(text)) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + texts(group));
    }
}

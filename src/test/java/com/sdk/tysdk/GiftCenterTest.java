/*
 * Robolectric tests of the gift center tab, opened through the child extra. Rows are found by
 * title, and their button reflects claim state: 领取 to claim, 已领取 once claimed, 淘号 when none are
 * left. A claim shows the code in a dialog whose button copies it. The claimed label survives
 * clearing local preferences and differs by player, and the tests also cover the my-gifts list,
 * details pages, empty lists and request failures.
 */
package com.sdk.tysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sdk.tysdk.fragment.GiftCenterFra;
import com.sdk.tysdk.fragment.WebViewFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

public class GiftCenterTest extends SdkTestBase {

    private View openGifts() throws Exception {
        // The returned view is the child fragment inside the curgame container, not the outer
        // page.
        open(new Intent().putExtra("child", GiftCenterFra.TAG));
        return top().getChildFragmentManager().findFragmentById(R.id.tysdkn_curgame_fra).getView();
    }

    private static TextView button(View gifts, String title) {
        // Rows share the button id, so the row is found by title first.
        View row = row((ViewGroup) gifts.findViewById(R.id.tysdkn_lv_current_game), title);
        return (TextView) row.findViewById(R.id.tysdkn_bt_gift_center);
    }

    @Test
    public void listsTheGiftsWhoseStartTimeHasCome() throws Exception {
        String shown = texts(openGifts().findViewById(R.id.tysdkn_lv_current_game));
        assertTrue(shown.contains("新手礼包\n金币x1000\n领取"));
        assertTrue(shown.contains("VIP礼包"));
        assertFalse(shown.contains("公测礼包"));
    }

    @Test
    public void claimShowsTheCodeAndMarksTheRowForThatPlayer() throws Exception {
        View gifts = openGifts();
        // The click sends a claim request; settle lets its answer open the dialog.
        button(gifts, "新手礼包").performClick();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message joins a prefix and the code; the positive button puts the bare code on the
        // clipboard.
        assertEquals("礼包码：XS-0001", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XS-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已领取", button(gifts, "新手礼包").getText().toString());
        assertFalse(button(gifts, "新手礼包").isEnabled());

        // after a reload the server's record keeps it claimed; another player may still claim it
        activity.getSharedPreferences("tysdk", Context.MODE_PRIVATE).edit().clear().commit();
        // Clicking the current-game tab reloads the list, so with the tysdk preferences cleared
        // the 已领取 label has to come from the server's record.
        click(gifts, R.id.tysdkn_tv_current_game);
        assertEquals("已领取", button(gifts, "新手礼包").getText().toString());
        controller.pause().stop().destroy();
        // A second player on a new activity still sees 领取 for the same gift.
        signIn(SdkServer.TOKEN2, SdkServer.MEM_ID2);
        assertEquals("领取", button(openGifts(), "新手礼包").getText().toString());
    }

    @Test
    public void refusedClaimShowsTheServersMessage() throws Exception {
        View gifts = openGifts();
        // With the gift's codes emptied the server refuses; its message is toasted and the row
        // stays claimable.
        server.gifts.get(0).codes.clear();
        button(gifts, "新手礼包").performClick();
        settle();
        assertEquals("礼包已领完", ShadowToast.getTextOfLatestToast());
        assertEquals("领取", button(gifts, "新手礼包").getText().toString());
    }

    @Test
    public void giftWithNoneLeftOpensTheTaohaoPage() throws Exception {
        // VIP礼包's button reads 淘号 and opens a WebViewFragment on the taohao page.
        TextView taohao = button(openGifts(), "VIP礼包");
        assertEquals("淘号", taohao.getText().toString());
        taohao.performClick();
        settle();
        assertTrue(top() instanceof WebViewFragment);
        assertEquals("http://sdk3.gameportal.example/service/run.html",
                shadowOf((android.webkit.WebView) top().getView().findViewById(R.id.tysdkn_webview)).getLastLoadedUrl());
        // Back pops the web page and the gift page is shown again.
        activity.onBackPressed();
        settle();
        assertTrue(top().getView().isShown());
    }

    @Test
    public void myGiftsListsClaimsAndUseShowsTheCode() throws Exception {
        View gifts = openGifts();
        button(gifts, "新手礼包").performClick();
        settle();
        // My gifts hides the current-game panel; the claimed row's button shows the code, and its
        // info area opens a details page titled with the gift name for gift_id 1.
        click(gifts, R.id.tysdkn_tv_cunhao_case);
        assertEquals(View.GONE, gifts.findViewById(R.id.tysdkn_rl_current_game).getVisibility());
        View row = row((ViewGroup) gifts.findViewById(R.id.tysdkn_lv_cunhao_case), "新手礼包");
        click(row, R.id.tysdkn_bt_gift_center);
        assertEquals("XS-0001", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        click(row, R.id.tysdkn_ll_gift_info);
        assertEquals("新手礼包", text(top().getView(), R.id.tysdkn_webview_title));
        assertEquals("http://sdk3.gameportal.example/gift/details.html?gift_id=1",
                shadowOf((android.webkit.WebView) top().getView().findViewById(R.id.tysdkn_webview)).getLastLoadedUrl());
    }

    @Test
    public void noGiftsOrARefusalShowsTheNothingView() throws Exception {
        View gifts = openGifts();
        // Emptying the server's gifts and reloading shows the nothing view with an empty list; the
        // my-gifts tab shows it too.
        server.gifts.clear();
        click(gifts, R.id.tysdkn_tv_current_game); // a reload that empties the shown list
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.tysdkn_ll_nothing).getVisibility());
        assertEquals("", texts(gifts.findViewById(R.id.tysdkn_lv_current_game)));
        click(gifts, R.id.tysdkn_tv_cunhao_case);
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.tysdkn_ll_nothing).getVisibility());
        // signIn only changes TYAppService, so the same page sends the stale token on its next
        // reload and gets the expired-login toast.
        signIn("stale-token", SdkServer.MEM_ID);
        click(gifts, R.id.tysdkn_tv_current_game);
        assertEquals("登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, gifts.findViewById(R.id.tysdkn_ll_nothing).getVisibility());
        // With the server stopped, the reload fails and the network toast shows.
        server.stop();
        click(gifts, R.id.tysdkn_tv_current_game);
        assertEquals("网络连接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Robolectric tests of the current-game page. Each test first seeds the gift and discount message
 * times in preferences, then opens TYActivity with an optional child tag and checks which child
 * fragment shows, which red dots remain, and what times are written back. The newer message time
 * picks the starting tab, a tie goes to gifts, and opening a tab zeroes its stored time; with no
 * messages the child extra decides.
 */
package com.sdk.tysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.sdk.tysdk.fragment.AccountTradeFra;
import com.sdk.tysdk.fragment.GiftCenterFra;
import com.sdk.tysdk.fragment.RechargeDiscountFra;
import com.tygrm.sdk.TYRUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CurrentGameTest extends SdkTestBase {

    /**
     * Both times are written before the activity starts, so the first screen sees them; a time
     * above 0 counts as unread.
     */
    private View openGame(long giftTime, long discountTime, String child) throws Exception {
        TYRUtils.setIsBlockNewMsgTime(RuntimeEnvironment.getApplication(), giftTime, "newMsgGiftTime");
        TYRUtils.setIsBlockNewMsgTime(RuntimeEnvironment.getApplication(), discountTime, "newMsgDiscountTime");
        open(new Intent().putExtra("child", child));
        return top().getView();
    }

    private Fragment shown() {
        // The child fragment in the curgame container, which is the open tab.
        return top().getChildFragmentManager().findFragmentById(R.id.tysdkn_curgame_fra);
    }

    private static long stored(String key) {
        return TYRUtils.getIsBlockNewMsgTime(RuntimeEnvironment.getApplication(), key);
    }

    private int dot(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    @Test
    public void newerMessageOpensItsTabAndTheOtherKeepsItsDot() throws Exception {
        // Gift 500 beats discount 400, so gifts open: its dot goes and its key drops to 0, while
        // discount keeps 400 and its dot, which keeps the title dot on.
        View view = openGame(500, 400, null);
        assertTrue(shown() instanceof GiftCenterFra);
        assertEquals(View.GONE, dot(view, R.id.tysdkn_popwind_gift_item_red));
        assertEquals(View.VISIBLE, dot(view, R.id.tysdkn_popwind_discount_item_red));
        assertEquals(0, stored("newMsgGiftTime"));
        assertEquals(400, stored("newMsgDiscountTime"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tysdkn_title_red).getVisibility());

        // the other tab clears its dot, and with both clear the activity's dot goes
        click(view, R.id.tysdkn_curgame_recharge);
        assertTrue(shown() instanceof RechargeDiscountFra);
        assertEquals(View.GONE, dot(view, R.id.tysdkn_popwind_discount_item_red));
        assertEquals(0, stored("newMsgDiscountTime"));
        assertEquals(View.GONE, activity.findViewById(R.id.tysdkn_title_red).getVisibility());
        assertTrue(texts(shown().getView()).contains("满50减10"));
    }

    @Test
    public void tieGoesToGiftsAndNewerDiscountOpensRecharge() throws Exception {
        // Equal times of 500 open gifts.
        openGame(500, 500, null);
        assertTrue(shown() instanceof GiftCenterFra);
        // Teardown lets the next open start with new times on a fresh activity.
        controller.pause().stop().destroy();
        // Discount 400 beats gift 300, so recharge opens, and the unopened gift tab keeps 300 and
        // its dot.
        View view = openGame(300, 400, null);
        assertTrue(shown() instanceof RechargeDiscountFra);
        assertEquals(View.VISIBLE, dot(view, R.id.tysdkn_popwind_gift_item_red));
        assertEquals(300, stored("newMsgGiftTime"));
    }

    @Test
    public void withoutMessagesTheChildArgumentPicksTheTab() throws Exception {
        // Both times 0: the child tag picks gifts, no dot shows, and without a tag recharge opens.
        View view = openGame(0, 0, GiftCenterFra.TAG);
        assertTrue(shown() instanceof GiftCenterFra);
        assertEquals(View.GONE, dot(view, R.id.tysdkn_popwind_discount_item_red));
        assertEquals(View.GONE, activity.findViewById(R.id.tysdkn_title_red).getVisibility());
        controller.pause().stop().destroy();
        openGame(0, 0, null);
        assertTrue(shown() instanceof RechargeDiscountFra);
    }

    @Test
    public void tabsShowOnePageAtATime() throws Exception {
        View view = openGame(0, 0, null);
        click(view, R.id.tysdkn_curgame_account);
        assertTrue(shown() instanceof AccountTradeFra);
        // Only one child fragment is added at a time; the account indicator is visible and
        // recharge's turns INVISIBLE.
        assertEquals(1, top().getChildFragmentManager().getFragments().stream().filter(f -> f != null && f.isAdded()).count());
        assertEquals(View.VISIBLE, dot(view, R.id.tysdkn_curgame_account_view));
        assertEquals(View.INVISIBLE, dot(view, R.id.tysdkn_curgame_recharge_view));
        click(view, R.id.tysdkn_curgame_gift);
        assertTrue(shown() instanceof GiftCenterFra);
    }

    @Test
    public void rechargeTabSaysWhenThereAreNoCoupons() throws Exception {
        // The second player gets the recharge tab's empty-coupon text.
        signIn(sdkserver.SdkServer.TOKEN2, sdkserver.SdkServer.MEM_ID2);
        View view = openGame(0, 0, null);
        assertTrue(texts(view).contains("暂无优惠券"));
    }
}

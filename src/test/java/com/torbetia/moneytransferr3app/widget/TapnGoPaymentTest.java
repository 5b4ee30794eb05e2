/*
 * Robolectric tests that take TapnGoPayment through a full round trip with the wallet activity and
 * check the JSON it hands back in its "payResult" extra. start builds the launch intent and runs
 * the activity. walletAnswer takes the intent it started for a result, replays that intent in
 * WalletPayActivity and returns the wallet's answer. payResult delivers that answer back to
 * TapnGoPayment and parses what it finishes with, so it must run after walletAnswer, which sets
 * the payment and toWallet fields it reads. The static WalletPayActivity.paid picks a paid or
 * unpaid wallet answer.
 */
package com.torbetia.moneytransferr3app.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.qualevia.tapngo.wallet.WalletPayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class TapnGoPaymentTest {

    /**
     * Both fields hold the activity and request of the latest start and walletAnswer call; each
     * new start replaces payment.
     */
    private TapnGoPayment payment;
    private ShadowActivity.IntentForResult toWallet;

    /**
     * paid is static, so it outlives a test; resetting it here keeps the next test on the unpaid
     * answer unless that test sets it.
     */
    @After
    public void unpay() {
        WalletPayActivity.paid = false;
    }

    /** Starts TapnGoPayment with the "payment" extra as MainActivity.doSinglePayment builds it. */
    private void start(String amount) throws Exception {
        JSONObject params = new JSONObject().put("amount", amount).put("currency", "hkd").put("remark", "Transfer")
                .put("notifyUrl", "https://merchant.example/notify").put("merchantTradeNo", "MTN-0001");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TapnGoPayment.class).putExtra("payment", params.toString());
        // setup() takes the activity through create, start and resume, so by now it has either
        // started the wallet or already finished with an error, as the amount and missing-wallet
        // tests expect.
        payment = Robolectric.buildActivity(TapnGoPayment.class, start).setup().get();
    }

    /** Runs the wallet (another app) on the intent the SDK started it with. */
    private Intent walletAnswer() throws Exception {
        start("12.50");
        toWallet = shadowOf(payment).getNextStartedActivityForResult();
        // payResult later looks up this request again by its intent, so the request code
        // TapnGoPayment used must be 100.
        assertEquals(100, toWallet.requestCode);
        assertFalse(toWallet.intent.getStringExtra("payload").isEmpty());
        // The copy keeps the extras the SDK sent but points the intent straight at
        // WalletPayActivity inside this app.
        Intent inWallet = new Intent(toWallet.intent).setClass(payment, WalletPayActivity.class);
        Activity wallet = Robolectric.buildActivity(WalletPayActivity.class, inWallet).setup().get();
        // The wallet answers RESULT_OK whether paid is true or false; the outcome travels only in
        // the result extras.
        assertEquals(Activity.RESULT_OK, shadowOf(wallet).getResultCode());
        return shadowOf(wallet).getResultIntent();
    }

    private JSONObject payResult(Intent answer, int expectedCode) throws Exception {
        // receiveResult finds the request code once used with toWallet.intent and calls
        // onActivityResult with it and this answer.
        shadowOf(payment).receiveResult(toWallet.intent, Activity.RESULT_OK, answer);
        // Runs anything posted to the main looper while the result was handled before the checks
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(payment.isFinishing());
        assertEquals(expectedCode, shadowOf(payment).getResultCode());
        return new JSONObject(shadowOf(payment).getResultIntent().getStringExtra("payResult"));
    }

    @Test
    public void unpaidWalletAnswerGivesFailedPayResult() throws Exception {
        JSONObject result = payResult(walletAnswer(), Activity.RESULT_CANCELED);
        assertEquals("Request failed", result.getString("msg"));
        assertEquals("SA999", result.getString("resultCode"));
        assertEquals("WAIT_TO_PAY", result.getString("tradeStatus"));
    }

    @Test
    public void paidWalletAnswerGivesSuccessWithTradeNumber() throws Exception {
        WalletPayActivity.paid = true;
        Intent answer = walletAnswer();
        JSONObject result = payResult(answer, Activity.RESULT_OK);
        assertEquals("0", result.getString("resultCode"));
        assertEquals("TRADE_FINISHED", result.getString("tradeStatus"));
        assertEquals(answer.getStringExtra("tradeNo"), result.getString("tradeNo"));
        assertFalse(result.getString("tradeNo").isEmpty());
    }

    @Test
    public void answerWithWrongSignIsRefused() throws Exception {
        // The extras are overwritten after the wallet built its answer, so the answer claims
        // success but fails the sign check; the expected result is SS300, not a success.
        Intent answer = walletAnswer().putExtra("resultCode", "0").putExtra("tradeStatus", "TRADE_FINISHED");
        JSONObject result = payResult(answer, Activity.RESULT_CANCELED);
        assertEquals("SS300", result.getString("resultCode"));
        assertEquals("The payment result could not be verified", result.getString("status"));
    }

    @Test
    public void zeroOrNegativeAmountFailsBeforeTheWallet() throws Exception {
        // Each amount gets a fresh activity from start; none may start the wallet, and each must
        // end cancelled with SS104.
        for (String amount : new String[] {"", "-12.50"}) {
            start(amount);
            assertNull(shadowOf(payment).getNextStartedActivityForResult());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
            assertEquals("SS104", new JSONObject(shadowOf(payment).getResultIntent().getStringExtra("payResult")).getString("resultCode"));
        }
    }

    @Test
    public void missingWalletGivesSS200() throws Exception {
        // With the wallet's activity removed from the package manager, nothing can handle the
        // wallet intent, so TapnGoPayment starts no activity and returns SS200.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .removeActivity(new ComponentName(RuntimeEnvironment.getApplication(), WalletPayActivity.class));
        start("12.50");
        assertNull(shadowOf(payment).getNextStartedActivityForResult());
        assertEquals("SS200", new JSONObject(shadowOf(payment).getResultIntent().getStringExtra("payResult")).getString("resultCode"));
    }
}

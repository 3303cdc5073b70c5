/*
 * Drives the in-app recharge flow from the game's pay call to the dialog that ends it. pay()
 * registers a listener that counts recharges, makes the pay call, and builds AppPurchase from the
 * intent that call started. It then returns the dialog's message after pressing OK. IabHelper's
 * paid flag is static, so unpaid() clears it after every test. ownPurchase() sets the flag only
 * around one purchase flow, which leaves a paid purchase behind for a given order number.
 */
package tw.com.norriza.minivi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dorvazo.kinside.Kinside;
import com.dorvazo.kinside.platform.bean.KPayInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tw.com.torlabex.activity.AppPurchase;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.util.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends AppSession {
	int recharged;

	@After
	public void unpaid() {
		IabHelper.setPaid(false);
	}

	// The game's pay call, up to the dialog AppPurchase ends with; its OK closes it.
	String pay(String product) throws Exception {
		// Each pay call registers a listener that increments the same counter, so the count covers
		// every pay within one test.
		Runupframework.register_recharge_listener(() -> recharged++);
		Kinside.getInstance().pay("inner-1", "http://notify.example/", new KPayInfo(product, "1"), null);
		Intent started = Device.nextStarted(AppPurchase.class);
		Robolectric.buildActivity(AppPurchase.class, started).setup();
		AlertDialog dialog = latestDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the OK click before the test checks
		// anything.
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	// What the store keeps: a paid purchase of that order, not yet consumed.
	void ownPurchase(String orderno) {
		IabHelper.setPaid(true);
		new IabHelper(main).launchPurchaseFlow(main, "minivi.gem.60", 1, (result, purchase) -> {
		}, orderno);
		IabHelper.setPaid(false);
	}

	@Test
	public void unpaidPurchaseIsCancelled() throws Exception {
		googleLogin("buyer@gmail.com");
		// With the paid flag off, no payment is made, yet an order number has still been requested
		// from the server.
		assertEquals("Cancel Recharge", pay("minivi.gem.60"));
		assertNotNull(AppPurchase.orderReq);
		assertEquals(0, recharged);
	}

	@Test
	public void paidPurchaseIsVerifiedConsumedAndReachesTheListener() throws Exception {
		googleLogin("payer@gmail.com");
		IabHelper.setPaid(true);
		assertEquals("Recharge Finish", pay("minivi.gem.60"));
		assertEquals(1, recharged);
	}

	@Test
	public void ownedPurchaseIsRecoveredFirst() throws Exception {
		googleLogin("owner@gmail.com");
		pay("minivi.gem.60");
		// orderReq holds the order number of the latest pay call, so the owned purchase matches an
		// order the server knows.
		String orderno = AppPurchase.orderReq;
		ownPurchase(orderno);
		assertEquals("Recharge Finish", pay("minivi.gem.60"));
		// The same order once more: the server has delivered it already.
		ownPurchase(orderno);
		assertEquals("Recovery Finish", pay("minivi.gem.60"));
		// Zero from the cancelled first pay, then one each from the recharge and the recovery.
		assertEquals(2, recharged);
	}

	@Test
	public void serverMessageIsShown() throws Exception {
		googleLogin("unknown@gmail.com");
		assertEquals("Product Not Found", pay("minivi.unknown"));
	}
}

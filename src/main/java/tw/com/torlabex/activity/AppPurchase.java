/*
 * Drives one consumable in-app purchase for the SKU in product_mark through IabHelper and checks
 * it with the game server. After billing setup the inventory is queried first. An unconsumed
 * purchase of that SKU is consumed and reported to the recovery URL. Otherwise the server issues
 * an invoice number, the purchase flow runs with orderReq as developer payload, and a matching
 * purchase is sent to the verify URL and consumed once the server accepts it. Each path ends in
 * xDialog, whose OK button finishes the activity; static fields carry product, receipt and
 * signature between the asynchronous callbacks.
 */
package tw.com.torlabex.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import tw.com.torlabex.R;
import tw.com.torlabex.http.RequestHandle;
import tw.com.torlabex.http.RunupCreateURL;
import tw.com.torlabex.http.RunupHttpListener;
import tw.com.torlabex.http.RunupHttpRequest;
import tw.com.torlabex.main.Runupframework;
import tw.com.torlabex.tools.BasicClass;
import tw.com.torlabex.util.IabHelper;
import tw.com.torlabex.util.IabResult;
import tw.com.torlabex.util.Inventory;
import tw.com.torlabex.util.Purchase;

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class AppPurchase extends Activity {
	public static final String TAG = "AppPurchase";
	public static String smessageString;
	public static float product_price;
	// Read as the SKU for every inventory check, purchase and server URL; this class never assigns
	// it.
	public static String product_mark;
	// Text from the last purchase, filled by UpDatePurchaseINFO and sent to the server together
	// with Signature.
	public static String orderReceipt;
	private static String Signature;
	static final int RC_REQUEST = 10001; // arbitrary request code for the
											// purchase flow

	// The helper object
	IabHelper mHelper;

	public static Context context;
	// Developer payload for the purchase flow, also never assigned in this class; a returned
	// purchase is verified only if its payload equals it.
	public static String orderReq;
	// Last purchase passed to UpDatePurchaseINFO, consumed after the server accepts the
	// verification.
	public static Purchase R_purchase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout view_;

		// Platform 1 resolves the theme, layout and view ids by name at runtime, otherwise the
		// compiled R ids are used.
		if (BasicClass.GetMyPlatform() == 1) {

			setTheme(Runupframework.Rr(getApplication(), "style",
					"Transparent"));
			setContentView(Runupframework.getIdByName(getApplication(), "layout",
					"apppurchase"));

			view_ = (RelativeLayout) findViewById(Runupframework.getId(
					getApplication(), "apppur"));

		} else {

			setTheme(R.style.Transparent);
			setContentView(R.layout.apppurchase);
			view_ = (RelativeLayout) findViewById(R.id.apppur);
		}

		// Returning false leaves every touch unconsumed.
		view_.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		smessageString = "Connect Google Play";
		Runupframework.progDiaShow(this, smessageString);

		mHelper = new IabHelper(this);

		// Setup is asynchronous, and the progress dialog stays up until some path reaches xDialog.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					Log.d(TAG, "start is error " + result);
					xDialog("No google play Service!", 0);
				} else {

					GetRecovery();
				}
			}
		});

	}

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {

		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			Log.d(TAG, "Query inventory finished.");

			if (result.isFailure()) {

				Log.d(TAG, "Failed to query inventory: " + result);
				xDialog("Can Not Connect google play!", 0);
				return;
			}

			// 是否有消耗品
			if (inventory.hasPurchase(product_mark)) {
				// A purchase of this SKU that is still owned was never consumed, so it is
				// recovered instead of being bought again.
				RecoveryPurchase(inventory.getPurchase(product_mark));
				Log.d(TAG, "Restore Order");
			} else {
				Log.d(TAG, "Null  Restore Order " + result.toString());
				GetInvoiceNum();
			}
		}
	};

	// 是否能訂單消耗
	protected void GetRecovery() {

		mHelper.queryInventoryAsync(mGotInventoryListener);
	}

	// 訂單 消耗
	protected void RecoveryPurchase(Purchase _purchase) {

		// Consuming first frees the SKU for a new purchase; the receipt goes to the server only
		// after consumption succeeds.
		mHelper.consumeAsync(_purchase, RecoveryPurchaseListener);

	}

	IabHelper.OnConsumeFinishedListener RecoveryPurchaseListener = new IabHelper.OnConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (result.isSuccess()) {

				Log.d(TAG, "恢服成功 result = " + result.toString() + " purchase ="
						+ purchase);
				// 更新訂單ID
				UpDatePurchaseINFO(purchase);

				GetRecoveryDo();

			} else {
				Log.d(TAG, "恢服失敗  " + result.toString());

				xDialog("Use Google Play False", 0);
			}

		}
	};

	protected void start_Purchase() {

		Log.d(TAG, "orderReq = " + orderReq);

		// onActivityResult hands the result for RC_REQUEST to mHelper, which completes this flow
		// and calls mPurchaseFinishedListener.
		mHelper.launchPurchaseFlow(this, product_mark, RC_REQUEST,
				mPurchaseFinishedListener, orderReq);
	}

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			// Any failure, including the user cancelling, closes the activity with a message.
			if (result.isFailure()) {
				Log.d(TAG, "錯誤 " + result + " purchase " + purchase);

				xDialog("Cancel Recharge", 0);
				return;

			} else if (purchase.getSku().equals(product_mark)) {

				Log.d(TAG, "成功  purchase = " + purchase);

				String purchaseID = purchase.getSku();

				// 更新訂單ID
				UpDatePurchaseINFO(purchase);

				System.out.println(" Signature = " + Signature);

				if (purchaseID.equals(product_mark)) {

					Log.d(TAG, " orderReceipt getpurchaseToString  = "
							+ orderReceipt);

					// Both SKU and payload must match, tying the purchase to the invoice just
					// issued; otherwise nothing further runs and no dialog appears.
					if (purchase.getSku().equals(product_mark)
							&& purchase.getDeveloperPayload().equals(orderReq)) {

						GetWebVerify();
					}
				}
			}

		}
	};

	IabHelper.OnConsumeFinishedListener mTConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(Purchase purchase, IabResult result) {

			if (result.isSuccess()) {

				Log.d(TAG, "消耗成功 result = " + result.toString() + " purchase ="
						+ purchase);
				// 更新訂單ID
				UpDatePurchaseINFO(purchase);

				xDialog("Recharge Finish", 1);

			} else {
				Log.d(TAG, "消耗失敗  " + result.toString());

				xDialog("Use Google Play False", 0);
			}

		}
	};

	protected void ConsumePurchase(Purchase _purchase) {

		mHelper.consumeAsync(_purchase, mTConsumeFinishedListener);
	}

	RunupHttpListener RecoveryListener = new RunupHttpListener() {

		@Override
		public void onRequest(String Request, int ErrorCode) {
			Log.d(TAG, Request);
			{

				if (ErrorCode > 0) {

					xDialog(BasicClass.ErrorString, 0);

				} else {

					if (RequestHandle.RequestWebVerifyHandleDo(Request)) {

						// Server code "1" means credited and "10101" means a recovered order; any
						// other code shows no dialog.
						if (RequestHandle.WebVerifyReturn.equals("1")) {
							xDialog("Recharge Finish", 1);
						} else if (RequestHandle.WebVerifyReturn
								.equals("10101")) { // 存檔失敗恢復
							xDialog("Recovery Finish", 1);
						}

					} else {

						xDialog(BasicClass.ErrorString, 0);
					}
				}
			}

		}
	};

	// orderReceipt becomes the text from the first '{' of purchase.toString() to its end, so
	// "abc{x}" gives "{x}"; the method relies on that string containing '{'.
	public void UpDatePurchaseINFO(Purchase purchase) {

		R_purchase = purchase;
		String purchase_ = purchase.toString();
		int index = purchase_.indexOf("{");
		orderReceipt = null;
		Signature = null;

		orderReceipt = purchase_.substring(index,
				purchase_.toString().length());
		Signature = purchase.getSignature();
	}

	// Same shape as GetWebVerify but with the recovery URL and RecoveryListener; listener and URL
	// go into shared static fields before Gethttp.
	private void GetRecoveryDo() {

		RunupHttpRequest.register_Listener(RecoveryListener);

		RunupHttpRequest.sUrl = RunupCreateURL.CreateRecoveryURL(product_mark,
				Signature, orderReceipt);

		RunupHttpRequest.Gethttp(TAG);
	}

	private void GetWebVerify() {

		RunupHttpRequest.register_Listener(WebVerifyListener);

		RunupHttpRequest.sUrl = RunupCreateURL.CreatePurchaseURL(product_mark,
				Signature, orderReceipt);

		RunupHttpRequest.Gethttp(TAG);
	}

	RunupHttpListener WebVerifyListener = new RunupHttpListener() {

		@Override
		public void onRequest(String Request, int ErrorCode) {
			Log.d(TAG, Request);
			{

				if (ErrorCode > 0) {

					xDialog(BasicClass.ErrorString, 0);

				} else {

					if (RequestHandle.RequestWebVerifyHandleDo(Request)) {

						if (RequestHandle.WebVerifyReturn.equals("1")) {
							// The consumption result arrives later in mTConsumeFinishedListener,
							// separately from the dialog shown next.
							ConsumePurchase(R_purchase);
							xDialog("Recharge Finish", 1);
						} else if (RequestHandle.WebVerifyReturn
								.equals("10101")) { // 存檔失敗恢復
							xDialog("Recovery Finish", 1);
						}

					} else {

						xDialog(BasicClass.ErrorString, 0);
					}
				}
			}

		}

	};

	// First step of a new purchase; if RequestInvoiceNumHandleDo accepts the response, the Play
	// purchase flow starts.
	public void GetInvoiceNum() {

		RunupHttpRequest.register_Listener(InvoiceListener);

		RunupHttpRequest.sUrl = RunupCreateURL.CreateInvoiceNumURL(product_mark);

		RunupHttpRequest.Gethttp(TAG);

	}

	RunupHttpListener InvoiceListener = new RunupHttpListener() {

		@Override
		public void onRequest(String Request, int ErrorCode) {
			Log.d(TAG, Request);
			{

				if (ErrorCode > 0) {

					xDialog(BasicClass.ErrorString, 0);

				} else {

					if (RequestHandle.RequestInvoiceNumHandleDo(Request)) {

						start_Purchase();

					} else {

						xDialog(BasicClass.ErrorString, 0);
					}
				}
			}

		}

	};

	// Hides the progress dialog and shows a non-cancelable message. On OK it calls
	// Runupframework.onRecharge only when ORDERSTATUS is 1, then finishes the activity.
	public void xDialog(String msg, final int ORDERSTATUS) {

		Runupframework.progDiaDis();
		AlertDialog.Builder builder = new AlertDialog.Builder(AppPurchase.this);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton(" O K ",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (ORDERSTATUS == 1) {
							Runupframework.onRecharge();
						}

						dialog.dismiss();

						AppPurchase.this.FinishActivity();
					}
				});

		builder.create().show();

	}

	// Disposing and nulling mHelper sends any later activity result to super instead of the
	// helper.
	public void FinishActivity() {

		Runupframework.progDiaDis();

		if (mHelper != null)
			mHelper.dispose();

		mHelper = null;
		finish();

	}

	// Results with codes the helper does not own fall through to the default handling.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Pass on the activity result to the helper for handling
		if (mHelper != null && !mHelper.handleActivityResult(requestCode,
				resultCode, data)) {

			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to
			// in-app billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/*
	 * 每次打開activity都會執行一次
	 */
	@Override
	protected void onResume() {

		super.onResume();
	}

	/*
	 * 當activity完全被結束時執行
	 */
	@Override
	public void onDestroy() {

		super.onDestroy();

		// Repeats FinishActivity's cleanup so finishes by other routes also dispose the helper;
		// the null check allows running after FinishActivity.
		Runupframework.progDiaDis();

		if (mHelper != null)
			mHelper.dispose();

		mHelper = null;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

}

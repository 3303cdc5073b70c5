/*
 * Single no-argument callback for recharge events.
 */
package tw.com.torlabex.main;

/***
 * <b>運點系統相關訊息</b>
 * */
public interface RunupRechargeListener {
	public void onRecharge();
}

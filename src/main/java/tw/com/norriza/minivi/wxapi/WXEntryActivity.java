/*
 * Empty subclass placing the inherited entry activity in this package; all behavior comes from its
 * superclass.
 */
package tw.com.norriza.minivi.wxapi;

public class WXEntryActivity extends com.DorvaZo.sdk.wxapi.WXEntryActivity {

}

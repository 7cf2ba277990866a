/*
 * Holds the action name strings the scan module uses for scan results, for self-scan results and
 * their _BP variants, and for signals to hide the loading view or close the screen.
 */
package demo.scanmodule.common;

public class Config {

	public static final String ACTION_SCAN_RESULT = "demo.scanmodule.activity.action.scan.result";
	public static final String ACTION_SCAN_RESULT_BP = "demo.scanmodule.activity.action.scan.result.bp";
	public static final String ACTION_SCAN_SELF_RESULT = "demo.scanmodule.activity.action.scan.self.result";
	public static final String ACTION_SCAN_SELF_RESULT_BP = "demo.scanmodule.activity.action.scan.self.result.bp";
	
	public static final String ACTION_LOADING_HIDE_RESULT = "demo.scanmodule.activity.action.scan.hide.result";
	// 关闭界面
	public static final String ACTION_CLOSE_RESULT = "demo.scanmodule.activity.action.scan.close.result";
	
}

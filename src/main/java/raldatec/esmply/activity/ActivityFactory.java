/*
 * Holds public static references to single instances of several screens so other code can reach
 * them directly; each field starts null, and BaseActivity checks menuActivity and
 * alertRealActivity for null before calling toggleFinish() or finish() on them.
 */
package raldatec.esmply.activity;

import raldatec.esmply.pager.AlertRealFragment;

public class ActivityFactory {
	/**定义全局的主菜单*/
	public static MenuActivity menuActivity;
	/**定义通知页面*/
	public static MenuAnnNoticeActivity annNoticeActivity;	
	/**定义报警视频 */
	public static AlertRealFragment alertRealFragment;
	/**定义报警列表页面 */
	public static MenuAlertRealActivity alertRealActivity;
	/**定义报警展示页面 */
	public static MenuAlertRealSgActivity alertRealSgActivity;
	/**定义设备详细页面*/
	public static MenuDeviceDetailActivity deviceDetailActivity;
	/**定义设备详细运行页面*/
	public static MenuDeviceDetailRunActivity deviceDetailRunActivity;
	/**定义设备详细视频页面*/
	public static MenuDeviceDetailVideoActivity deviceDetailVideoActivity;
	/**定义设备详细接听呼叫页面*/
	public static MenuDeviceDetailPicupCallActivity deviceDetailPicupCallActivity;
	/**呼叫页面*/
	public static  MenuCallingActivity callingActivity;
}

/*
 * Two no-argument callbacks with the same names as OnBtnClickListener's first two.
 */
package talrovik.interfaces;

public interface OnRechargeClickListener {
   void onSetting();
   void onRecharge();

}

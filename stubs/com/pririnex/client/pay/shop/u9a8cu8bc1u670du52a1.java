// Stand-in for the billing library's purchase check (not served): always answers unpaid; its purchase page says so.
package com.pririnex.client.pay.shop;

import android.app.AlertDialog;
import android.content.Context;

public class u9a8cu8bc1u670du52a1 {

	Context context;

	u9a8cu8bc1u670du52a1(Context context) {
		this.context = context;
	}

	public static u9a8cu8bc1u670du52a1 getService(Context context) {
		return new u9a8cu8bc1u670du52a1(context);
	}

	/** 购买页面：这里没有支付渠道，状态始终是未购买 */
	public void 打开购买页面() {
		new AlertDialog.Builder(context)
				.setTitle("购买")
				.setMessage("未购买：当前版本无法完成支付")
				.setPositiveButton("确定", null)
				.show();
	}
}

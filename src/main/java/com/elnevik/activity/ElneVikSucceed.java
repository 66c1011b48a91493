/*
 * Shows the confirmation after a service request is submitted. onCreate reads orderId from the
 * launching intent's "value" bundle and initView displays it as the reservation number. The close
 * and order-again buttons both finish this screen, while show order opens
 * UserServiceOrderActivity.
 */
package com.elnevik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralneno.app.R;

/**
 * 光明服务  需求提交成功
 */
public class ElneVikSucceed extends Activity {
	private ImageView ivClose;
	private TextView Gorder_Id;
	private Button show_order, order_again;
	String orderId = ""; // 预约单号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guangmingsucceed);
		// The launching intent must carry a "value" bundle holding orderId; otherwise these
		// chained calls throw a NullPointerException.
		orderId = getIntent().getBundleExtra("value").getString("orderId")
				.toString();
		initView();
	}

	private void initView() {
		ivClose = (ImageView) findViewById(R.id.ivClose);
		Gorder_Id = (TextView) findViewById(R.id.order_Id);
		show_order = (Button) findViewById(R.id.show_order);
		order_again = (Button) findViewById(R.id.order_again);
		Gorder_Id.setText("预约号：" + orderId);
		MyOnclickListener mOnclickListener = new MyOnclickListener();
		ivClose.setOnClickListener(mOnclickListener);
		show_order.setOnClickListener(mOnclickListener);
		order_again.setOnClickListener(mOnclickListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.guang_ming_order, menu);
		return true;
	}

	private class MyOnclickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int mID = v.getId();
			if (mID == R.id.ivClose) {// 关闭按钮
				finish();
			}
			// The order list opens on top without finishing this screen, so back returns here.
			if (mID == R.id.show_order) {// 查看订单
				Intent intent = new Intent(ElneVikSucceed.this,
						UserServiceOrderActivity.class);
				startActivity(intent);
			}
			// Finishing returns to the screen that started this one, where another request can be
			// made.
			if (mID == R.id.order_again) {
				finish();
			}
		}

	}
}

/*
 * Shows a fixed explanation screen whose subtitle is set to the push_describe string; the back
 * button only finishes the activity, returning to whichever screen opened it.
 */
package raldatec.esmply.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * 推送说明：告诉用户怎样设置手机才能稳定收到报警推送。
 */
public class MenuPushDesActivity extends BaseActivity {
	private Button btn_back;
	private TextView text_title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so these two
		// calls must stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menupushdes);

		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		text_title = (TextView) findViewById(R.id.subtitle);
		text_title.setText(R.string.push_describe);
	}
}

/*
 * Shows the result of exchanging points for a course, using a PayStatus read from the Intent under
 * "payStatus". When the status reads "购买成功" it lists the course name, time, head count and
 * address; otherwise it shows an insufficient-points message and hides those four rows. Both the
 * return button and the back key go through finishThis, which closes the screen and broadcasts the
 * action "com.empay.impay.SCORE_FINISH" to any receiver registered for it.
 */
package com.vallanor.impay.score;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class ScoreConfimDialogActivity extends BaseActivity
{
	private Button btn_return;
	private TextView status;
	private TextView lessionName;
	private TextView lessionDate;
	private TextView pNumber;
	private TextView lessionAddress;

	@Override
	protected void handleResult(EpaymentXMLData xmlData)
	{

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.score_custom_dialog);
		initUI();
	}

	public void initUI()
	{
		PayStatus payStatus = (PayStatus) this.getIntent().getExtras().getSerializable("payStatus");

		status = (TextView) findViewById(R.id.img_signature);
		lessionName = (TextView) findViewById(R.id.status);
		lessionDate = (TextView) findViewById(R.id.lessionName);
		pNumber = (TextView) findViewById(R.id.lessionDate);
		lessionAddress = (TextView) findViewById(R.id.pNumber);
		// This is an exact string match, so any other status value takes the failure branch.
		if (payStatus.getStatus().equals("购买成功"))
		{
			status.setText("恭喜您的课程已兑换成功");
			lessionName.setText("课程: " + payStatus.getLessonName());
			lessionDate.setText("日期: " + payStatus.getLessonTime());
			pNumber.setText("人数: " + payStatus.getPnumber());
			lessionAddress.setText("地点: " + payStatus.getLessonAddr());
		}
		else
		{
			status.setText("抱歉您的积分不足,不能兑换课程");
			// GONE rather than INVISIBLE, so the hidden rows take up no space in the dialog
			// layout.
			lessionName.setVisibility(View.GONE);
			lessionDate.setVisibility(View.GONE);
			pNumber.setVisibility(View.GONE);
			lessionAddress.setVisibility(View.GONE);
		}
		btn_return = (Button) findViewById(R.id.lessionAddress);
		btn_return.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finishThis();
			}
		});

	}

	/**
	 * finish() only schedules the close, so the activity context is still usable for sending the
	 * broadcast afterwards.
	 */
	public void finishThis()
	{

		this.finish();
		Intent intent = new Intent();
		intent.setAction("com.empay.impay.SCORE_FINISH");
		sendBroadcast(intent);
	}
	
	@Override
	public void onBackPressed()
	{
		// Routing the back key through finishThis makes the broadcast fire on this path too; super
		// then applies the default back handling.
		finishThis();
		super.onBackPressed();
	}
}

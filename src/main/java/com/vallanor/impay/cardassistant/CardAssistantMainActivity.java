/*
 * Reuses FastTransferActivity, only setting the inherited bindType to 04 once the superclass
 * constructor has run.
 */
package com.vallanor.impay.cardassistant;

import com.vallanor.impay.ui.rongfutong.FastTransferActivity;

/**
 * 信用卡助手：列出已绑定的信用卡（bindType 04），可添加信用卡，选卡后查询并还款。
 */
public class CardAssistantMainActivity extends FastTransferActivity {
	{
		bindType = "04";
	}
}

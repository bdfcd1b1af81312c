/*
 * Shows one card's alias, number and balance, taken from the "cardInfo" extra, with the balance
 * passed through MoneyEncoder.decodeFormat. When the displayed alias equals the text_city string,
 * the card-number row is hidden; otherwise it is shown. No network request is made, so
 * handleResult has nothing to do, and the card data is cleared when the screen is destroyed.
 */
package com.vallanor.impay.ui.rongfutong;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallanor.impay.base.BaseActivity;
import com.vallanor.impay.data.CardInfo;
import com.vallanor.impay.encoder.MoneyEncoder;
import com.vallanor.impay.ui.yjqb.R;
import com.vallanor.impay.xml.EpaymentXMLData;

public class CardBalanceActivity extends BaseActivity {
    private TextView mTvCardName;
    private TextView mTvCardId;
    private TextView mTvCardIdTitle;
    private View mTvCardIdView;
    private TextView mTvCardBalance;
    private LinearLayout llCardBalance;
    private TextView mTvImage;

    private CardInfo cardInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_balance);
        initTitle(R.string.title_transfer_amount);
        llCardBalance = (LinearLayout) findViewById(R.id.tv_car_rental_hint);
        mTvImage = (TextView) findViewById(R.id.llCardBalance);
        mTvCardName = (TextView) findViewById(R.id.tvcb_param01);
        mTvCardIdTitle = (TextView) findViewById(R.id.llBankcard);
        mTvCardId = (TextView) findViewById(R.id.tvcb_param01_content);
        mTvCardIdView = findViewById(R.id.tvcs_name);
        mTvCardBalance = (TextView) findViewById(R.id.tvcb_param02_content);

        cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
        // Without the extra, every view keeps its layout defaults.
        if(cardInfo != null) {
            mTvCardName.setText(cardInfo.getCardAliasName());
            // The test reads the text already set, so it matches the alias exactly as displayed.
            // mTvImage becomes INVISIBLE and keeps its space, while the id views become GONE.
            if (mTvCardName.getText().toString().equals(getResources().getString(R.string.text_city))) {
                mTvImage.setVisibility(View.INVISIBLE);
                mTvCardIdTitle.setVisibility(View.GONE);
                mTvCardId.setVisibility(View.GONE);
                mTvCardIdView.setVisibility(View.GONE);

            } else {
                mTvImage.setVisibility(View.VISIBLE);
                mTvCardIdTitle.setVisibility(View.VISIBLE);
                mTvCardId.setVisibility(View.VISIBLE);
                mTvCardIdView.setVisibility(View.VISIBLE);

            }
            // The id is set even when its views are hidden.
            mTvCardId.setText(cardInfo.getCardId());
            mTvCardBalance.setText(MoneyEncoder.decodeFormat(cardInfo.getCardBalance()));
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded because the extra may be absent.
        if (cardInfo != null) {
            cardInfo.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void handleResult(EpaymentXMLData xmlData) {
    }
}

/*
 * A compound view inflated from a layout. It shows the base coin balance next to the equivalent
 * amount in the coin of a selected game. All constructors chain to the three-argument one, which
 * inflates the views and fills in only the base part. The selected part stays empty until
 * setExchangeData supplies a non-null game, whose coin type and amount drive it.
 */
package com.android.common.page.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenrador.shareui.R;
import com.zenrador.shareui.Texts;

import unnamed.CoinManager;
import unnamed.FissionGame;
import unnamed.Logger;

public class LLExchangeModule extends LinearLayoutCompat {

    AppCompatImageView baseCoinIcon;
    AppCompatTextView baseBalanceText;
    AppCompatImageView selectedCoinIcon;
    AppCompatTextView selectedBalanceText;
    private FissionGame exchangeData;

    public LLExchangeModule(Context context) {
        this(context, null);
    }

    public LLExchangeModule(Context context, AttributeSet attrs) {
        // Passes -1 as defStyleAttr to the full constructor.
        this(context, attrs, -1);
    }

    public LLExchangeModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void updateExchange() {
        updateCoinIcons();
        selectedCoinIcon.setImageResource(
                CoinManager.getInstance().getCoinInfo().getIconRes(exchangeData.getCoinType())
        );
        double baseBalance = CoinManager.getInstance().getBalanceInfo().getBaseBalance();
        double selectedBalance = CoinManager.getInstance().getBalanceInfo().getSelectedBalance();
        // Converts between coins by the ratio of the two balances. Example: base 100 and selected
        // 50 give a rate of 2, so an amount of 10 becomes 20. A selected balance of 0 yields
        // Infinity, or NaN when both are 0, and that value reaches formatAmount.
        double rate = baseBalance / selectedBalance;
        double amount = exchangeData.getAmount();
        double realAmount = rate * amount;
        // The five values are passed as format arguments to a pattern obtained from Texts.
        Logger.log(CoinManager.TAG, String.format(
                Texts.get("oNHLoenigP7olcrDisvRjsD8htb6eFdNZ4Ta16Di1qH95IzU0pTY0oLZ3EwVqN3hguvgl/zWid/IQZT02ovw9lNWIUhJivrzViGO0emhxPqj2tqB/OeV/9mL7cmMy8ZJitb9j+b3W0gDb4bP3UQL"),
                baseBalance, selectedBalance, rate, amount, realAmount));
        selectedBalanceText.setText(CoinManager.getInstance().getCoinInfo().formatAmount(realAmount));
    }

    private void updateCoinIcons() {
        baseCoinIcon.setImageResource(CoinManager.getInstance().getCoinInfo().getCoinIcon());
        baseBalanceText.setText(CoinManager.getInstance().getCoinInfo().formatAmount(
                CoinManager.getInstance().getBalanceInfo().getBaseBalance()
        ));
    }

    private void initViews() {
        // attachToRoot is true, so the returned root is this view, and the children are looked up
        // inside it.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.share_layout_exchange_module, this, true);
        baseCoinIcon = root.findViewById(R.id.iv_base_coin);
        baseBalanceText = root.findViewById(R.id.tv_base_balance);
        selectedCoinIcon = root.findViewById(R.id.iv_selected_coin);
        selectedBalanceText = root.findViewById(R.id.tv_selected_balance);
        // Only the base coin is filled here; the selected side needs exchangeData and waits for
        // setExchangeData.
        updateCoinIcons();
    }

    public void setExchangeData(FissionGame exchangeData) {
        // A null game is ignored, and any earlier data and display are kept.
        if (exchangeData == null) return;
        this.exchangeData = exchangeData;
        updateExchange();
    }

}

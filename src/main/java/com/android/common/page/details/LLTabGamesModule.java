/*
 * A horizontal row of equal-weight tabs, one per FissionGame, each showing the game's icon.
 * setFissionGames builds the tabs, picks a default selection, notifies the listener if one is set,
 * and restyles the tabs. Tapping a tab stores it as the selection. When a listener is set, the tap
 * also notifies it and restyles the tabs. The listener should be set before setFissionGames so
 * that it receives the default selection. The selected tab is scaled by 1.2. On API 23 and above,
 * with exactly three games, it also gets a highlight foreground.
 */
package com.android.common.page.details;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.zenrador.shareui.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CoinManager;
import unnamed.DpUtils;
import unnamed.FissionGame;

public class LLTabGamesModule extends LinearLayoutCompat {

    FissionGame selectedGame;
    List<FissionGame> games = new ArrayList<>();
    private OnTabGameSelectListener tabSelectListener;

    public LLTabGamesModule(Context context) {
        this(context, null);
    }

    public LLTabGamesModule(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LLTabGamesModule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalOrientation();
    }

    private void addGameTabs() {
        for (int i = 0; i < games.size(); ++i) {
            FissionGame game = games.get(i);
            RelativeLayout gameTab = createTabView(game);
            // The game id stored as the tag is how updateTabStates matches a tab to selectedGame.
            // Tabs whose games share an id are styled together.
            gameTab.setTag(game.getId());
            gameTab.setOnClickListener(view -> onGameClick(game, view));
            addView(gameTab);
        }
        invalidate();
    }

    private void updateTabStates() {
        // Every child is cast to RelativeLayout and its tag read as an int, so the row is expected
        // to hold only tabs made by addGameTabs.
        for (int i = 0; i < getChildCount(); ++i) {
            RelativeLayout gameTab = (RelativeLayout) getChildAt(i);
            int id = (int) gameTab.getTag();
            if (id == selectedGame.getId()) {
                gameTab.setScaleX(1.2f);
                gameTab.setScaleY(1.2f);
                // View.setForeground is only available from API 23, so older devices get the scale
                // change only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The highlight drawable is applied, and cleared in the other branch, only
                    // when there are exactly three games.
                    if (games.size() == 3) {
                        gameTab.setForeground(getContext().getDrawable(R.drawable.share_games_selected_bg));
                    }
                }
            } else {
                gameTab.setScaleX(1.0f);
                gameTab.setScaleY(1.0f);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (games.size() == 3) {
                        gameTab.setForeground(null);
                    }
                }
            }
        }
    }

    private RelativeLayout createTabView(FissionGame game) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        // Each tab asks for 130 by 90 dp with weight 1, and the weight sum equals the game count
        // so the tabs share the row equally. Margins of 6 dp go on each side.
        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(
                DpUtils.dp(130f), DpUtils.dp(90f), 1f);
        layoutParams.setMargins(DpUtils.dp(6f), 0, DpUtils.dp(6f), 0);
        int padding = DpUtils.dp(3f);
        relativeLayout.setLayoutParams(layoutParams);

        AppCompatImageView iconView = new AppCompatImageView(getContext());
        iconView.setImageResource(CoinManager.getInstance().getCoinInfo().getIconRes(game.getIconType()));
        // The icon is 96 by 66 dp with a 3 dp margin, centered in the tab, and FIT_XY stretches
        // the image to fill it.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DpUtils.dp(96f), DpUtils.dp(66f));
        iconParams.setMargins(padding, padding, padding, padding);
        iconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconView.setLayoutParams(iconParams);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        relativeLayout.addView(iconView);

        return relativeLayout;
    }

    private void setHorizontalOrientation() {
        setOrientation(HORIZONTAL);
    }

    private void onGameClick(FissionGame game, View view) {
        this.selectedGame = game;
        // Without a listener the selection still changes, but the tabs are not restyled.
        if (tabSelectListener != null) {
            tabSelectListener.onGameSelected(game);
            updateTabStates();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setFissionGames(List<FissionGame> games) {
        this.games = games;
        // The weight sum is set before the tabs are added, so each weight-1 tab gets an equal
        // share.
        setWeightSum(games.size());
        addGameTabs();
        if (this.games != null && this.games.size() != 0) {
            // The default is the second game, falling back to the first when there is only one.
            // Example: 3 games pick index min(1, 2) = 1, and 1 game picks min(1, 0) = 0.
            this.selectedGame = this.games.get(Math.min(1, this.games.size() - 1));
            if (tabSelectListener != null) {
                tabSelectListener.onGameSelected(selectedGame);
            }
            // The tabs are restyled here even without a listener, unlike a tab click.
            updateTabStates();
        }
    }

    public void setOnTabGameSelectListener(OnTabGameSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

    /**
     * Callback raised with the newly selected game, both for the default selection in
     * setFissionGames and for each tab click.
     */
    public interface OnTabGameSelectListener {
        void onGameSelected(FissionGame game);
    }
}

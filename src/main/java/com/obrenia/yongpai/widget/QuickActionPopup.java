/*
 * Shows a list of action items in a popup anchored to a text view, with an arrow pointing at the
 * anchor and an entrance animation chosen from where the anchor sits. The constructor inflates a
 * horizontal or vertical frame through setLayout, and addItem then inflates one view per ListItem
 * into the tracks container, with separators between horizontal items. show marks the row whose
 * bracketed title matches the anchor text, runs initPopup, measures the popup, picks x, y and
 * above-or-below placement, aligns the arrow, sets the animation and shows the window. Item clicks
 * go to OnItemClickListener, and dismissals not caused by an item reach OnDismissCallback.
 */
package com.obrenia.yongpai.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class QuickActionPopup extends BasePopup implements PopupWindow.OnDismissListener {
    private List<ListItem> items = new ArrayList<ListItem>();
    private OnDismissCallback dismissCallback;
    /**
     * Set before an item-driven dismiss so onDismiss skips the callback; show resets it to false.
     */
    private boolean itemTriggeredDismiss;
    private OnItemClickListener itemClickListener;
    private View rootView;
    private ScrollView scrollView;
    private ImageView arrowUpView;
    private ImageView arrowDownView;
    private ViewGroup itemsContainer;
    /**
     * HORIZONTAL (0) selects the horizontal layouts; any other value selects the vertical ones.
     */
    private int orientation;
    /**
     * Holds one of the ANIMATE_ constants; any other value matches no case in applyAnimation, so
     * no animation style is set.
     */
    private int animationMode;
    private int itemCount;
    /**
     * Popup width measured on the first show and reused afterwards, so items added after that
     * first show do not change the width used for x placement.
     */
    private int cachedWidth = 0;
    /**
     * Next child index in itemsContainer; it counts separators as well as items, so in horizontal
     * mode it runs ahead of itemCount.
     */
    private int insertPosition;
    private LayoutInflater inflater;

    public static interface OnItemClickListener {
        public void onItemClick(QuickActionPopup source, int pos, int actionId);
    }

    public static interface OnDismissCallback {
        public void onDismissed();
    }

    private static final int ANIMATE_TOP_LEFT = 1;
    private static final int ANIMATE_TOP_RIGHT = 2;
    private static final int ANIMATE_CENTER = 3;
    private static final int ANIMATE_REFLECT = 4;
    private static final int ANIMATE_AUTO = 5;

    private static final int HORIZONTAL = 0;

    public QuickActionPopup(Context context, int orientation) {
        super(context);
        this.orientation = orientation;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (this.orientation == HORIZONTAL) {
            setLayout(R.layout.popup_horizontal);
        }
        else {
            setLayout(R.layout.popup_vertical);
        }
        this.animationMode = ANIMATE_AUTO;
        this.itemCount = 0;
    }

    private void alignArrow(final int id, int x) {
        // The requested arrow is shown and the other is made INVISIBLE, which keeps its layout
        // space.
        final ImageView arrow = id == R.id.arrow_up ? arrowUpView : arrowDownView;
        final ImageView hideArrow = id == R.id.arrow_up ? arrowDownView : arrowUpView;
        // The up arrow's width is used for both arrows, and the margin centres the arrow on x: x
        // 250 with a 40 px arrow gives leftMargin 230.
        int arrowWidth = arrowUpView.getMeasuredWidth();
        arrow.setVisibility(View.VISIBLE);
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow
                .getLayoutParams();
        param.leftMargin = x - arrowWidth / 2;
        hideArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * requestedX is a screen coordinate (show passes the anchor centre), not the arrow offset
     * inside the popup; onTop picks the PopUp style variant, otherwise the PopDown one.
     */
    private void applyAnimation(int screenWidth, int requestedX, boolean onTop) {
        int arrowWidth = arrowUpView.getMeasuredWidth();
        int arrowLeft = requestedX - arrowWidth / 2;
        switch (animationMode) {
            case ANIMATE_TOP_RIGHT:
                popupWindow
                        .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
                                : R.style.Animations_PopDownMenu_Right);
                break;
            case ANIMATE_CENTER:
                popupWindow
                        .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
                                : R.style.Animations_PopDownMenu_Center);
                break;
            case ANIMATE_REFLECT:
                popupWindow
                        .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Reflect
                                : R.style.Animations_PopDownMenu_Reflect);
                break;
            case ANIMATE_TOP_LEFT:
                popupWindow
                        .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
                                : R.style.Animations_PopDownMenu_Left);
                break;
            case ANIMATE_AUTO:
                // AUTO splits the screen into quarters by arrowLeft: on a 1080 px screen, up to
                // 270 uses Left, 271 to 809 uses Center, and 810 or more uses Right.
                if (arrowLeft <= screenWidth / 4) {
                    popupWindow
                            .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Left
                                    : R.style.Animations_PopDownMenu_Left);
                }
                else if (arrowLeft > screenWidth / 4
                        && arrowLeft < screenWidth / 4 * 3) {
                    popupWindow
                            .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Center
                                    : R.style.Animations_PopDownMenu_Center);
                }
                else {
                    popupWindow
                            .setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right
                                    : R.style.Animations_PopDownMenu_Right);
                }
                break;
            default:
                break;
        }
    }

    public ListItem getItem(int position) {
        return this.items.get(position);
    }

    /**
     * position indexes the children of itemsContainer, which in horizontal mode include
     * separators, so it equals the item index only in vertical layouts.
     */
    public void setItemSelected(int position, boolean isSelected) {
        if (itemsContainer != null) {
            View itemView = itemsContainer.getChildAt(position);
            TextView titles = (TextView) itemView.findViewById(R.id.tv_title);
            titles.setSelected(isSelected);
        }
    }

    public void addItem(ListItem item) {
        items.add(item);
        final String title = item.getTitle();
        final Drawable icon = item.getIcon();
        final boolean isSelected = item.isSelected();
        // index is the item's position in items, captured for the click listener; it matches
        // getItem because items and itemCount grow together.
        final int index = itemCount;
        final int id = item.getId();

        View container = null;

        if (this.orientation == HORIZONTAL) {
            container = inflater.inflate(R.layout.action_item_horizontal,
                    null);
        }
        else {
            container = inflater.inflate(R.layout.action_item_vertical, null);
        }

        ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
        TextView text = (TextView) container.findViewById(R.id.tv_title);

        if (icon != null) {
            img.setImageDrawable(icon);
        }
        else {
            img.setVisibility(View.GONE);
        }

        if (title != null) {
            text.setText(title);
            text.setSelected(isSelected);
        }
        else {
            text.setVisibility(View.GONE);
        }

        container.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(QuickActionPopup.this, index,
                            id);
                }
                // The listener runs first; the popup is then dismissed only when the clicked
                // item's isEnabled() is false, and the flag makes onDismiss skip dismissCallback
                // for that dismissal.
                if (!getItem(index).isEnabled()) {
                    itemTriggeredDismiss = true;
                    dismiss();
                }
            }
        });

        container.setFocusable(true);
        container.setClickable(true);

        // Every horizontal item after the first is preceded by a separator inserted at the same
        // running position.
        if (this.orientation == HORIZONTAL && itemCount != 0) {
            View separator = inflater.inflate(R.layout.horiz_separator, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            separator.setLayoutParams(params);
            separator.setPadding(5, 0, 5, 0);
            itemsContainer.addView(separator, insertPosition);
            insertPosition++;
        }

        itemsContainer.addView(container, insertPosition);
        itemCount++;
        insertPosition++;
    }

    public void setItemClickListener(QuickActionPopup.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setDismissCallback(
            QuickActionPopup.OnDismissCallback callback) {
        // Registers this object as the window's dismiss listener, so onDismiss below runs on every
        // dismissal once a callback is set.
        setOnDismissListener(this);
        this.dismissCallback = callback;
    }

    public void selectItemByTitle(String selctedTitle) {
        if (itemsContainer != null) {
            for (int i = 0; i < itemsContainer.getChildCount(); i++) {
                View itemView = itemsContainer
                        .getChildAt(i);
                TextView text = (TextView) itemView
                        .findViewById(R.id.tv_title);
                // Each row's title is wrapped in square brackets before the comparison, so a row
                // is marked only when selctedTitle is exactly "[title]"; all other rows are
                // cleared.
                if (("[" + text.getText().toString() + "]")
                        .equals(selctedTitle)) {
                    text.setSelected(true);
                }
                else {
                    text.setSelected(false);
                }
            }
        }
    }

    /**
     * Replaces rootView and every cached child view, and sets the new root as the content view
     * that initPopup requires.
     */
    public void setLayout(int id) {
        this.rootView = (ViewGroup) inflater.inflate(id, null);
        itemsContainer = ((ViewGroup) rootView.findViewById(R.id.tracks));
        arrowDownView = ((ImageView) rootView.findViewById(R.id.arrow_down));
        arrowUpView = ((ImageView) rootView.findViewById(R.id.arrow_up));
        scrollView = ((ScrollView) rootView.findViewById(R.id.scroller));
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(rootView);
    }

    public void show(View anchor) {
        // anchor must be a TextView; its text picks the marked row before the window is
        // configured.
        selectItemByTitle(((TextView) anchor).getText().toString());
        initPopup();
        itemTriggeredDismiss = false;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location); // 获取锚点View在屏幕中的位置
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
                + anchor.getHeight());
        rootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int popupHeight = rootView.getMeasuredHeight(); // 获取当前弹出窗口实际高度
        if (cachedWidth == 0)
            cachedWidth = rootView.getMeasuredWidth(); // 获取当前弹出窗口实际宽度
        int screenWidth = windowManager.getDefaultDisplay().getWidth(); // 获取屏幕宽度
        int screenHeight = windowManager.getDefaultDisplay().getHeight(); // 获取屏幕高度

        int xPos;
        int arrowPos;
        // 为当前弹出窗口设置x坐标
        if (anchorRect.left + cachedWidth > screenWidth) {
            xPos = anchorRect.left - (cachedWidth - anchor.getWidth());
            xPos = (xPos < 0) ? 0 : xPos;
            arrowPos = anchorRect.centerX() - xPos;
        }
        else {
            int tempX = 0;
            // Otherwise a popup narrower than the anchor is centred under it, and a wider one
            // starts at the anchor's left edge.
            if (anchor.getWidth() > cachedWidth) {
                tempX = anchorRect.centerX() - (cachedWidth / 2);
            }
            else {
                tempX = anchorRect.left;
            }
            xPos = tempX;
            arrowPos = anchorRect.centerX() - xPos;
        }

        // 为当前弹出窗口设置y坐标
        int yPos;
        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;

        // The popup opens on whichever side has more room; a tie places it below.
        boolean onTop = (dyTop > dyBottom) ? true : false;

        if (onTop) {
            // When it does not fit above, the window is pinned at y 15 and the scroll view height
            // is cut to the space above minus the anchor height.
            if (popupHeight > dyTop) {
                yPos = 15;
                android.view.ViewGroup.LayoutParams lon = scrollView.getLayoutParams();
                lon.height = dyTop - anchor.getHeight();
            }
            else {
                yPos = anchorRect.top - popupHeight;
            }
        }
        else {
            yPos = anchorRect.bottom;

            // Below the anchor, a popup taller than the remaining space has its scroll view shrunk
            // to that space.
            if (popupHeight > dyBottom) {
                android.view.ViewGroup.LayoutParams lon = scrollView
                        .getLayoutParams();
                lon.height = dyBottom;
            }
        }

        // Above the anchor the downward arrow points at it; below, the upward arrow does.
        int arrowId = onTop ? R.id.arrow_down
                : R.id.arrow_up;

        // 设置箭头位置
        alignArrow(arrowId, arrowPos);
        // 设置弹出窗口动画
        applyAnimation(screenWidth, anchorRect.centerX(), onTop);

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    public void setAnimationMode(int mode) {
        this.animationMode = mode;
    }

    @Override
    public void onDismiss() {
        // Only dismissals not triggered by an item click reach the callback.
        if (!itemTriggeredDismiss && dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }
}

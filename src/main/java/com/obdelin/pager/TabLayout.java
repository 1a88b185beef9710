/*
 * Horizontally scrolling tab strip that builds one clickable tab view per TabData and keeps a
 * cursor view under the selected tab. The tab row and cursor live in a RelativeLayout child; when
 * such a child is attached, initTagView inserts the row, so that child must exist before setTags.
 * The owning TabPagerView calls move while pages scroll and updatePosition when a page is
 * selected, which marks, centers and may open the tab's link. Tab clicks go back to the pager and
 * to the page listener.
 */
package com.obdelin.pager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.app.wuhu.R;
import com.zenbefen.android.main.bean.TagBean;
import com.zenbefen.android.main.util.ConfigureUtils;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView implements ViewGroup.OnHierarchyChangeListener {

    /**
     * With SHOW_BY_SCOLL tabs wrap their content and the strip scrolls; with SHOW_BY_WEIGHT each
     * tab gets a fixed share of the screen width.
     */
    public static final int SHOW_BY_WEIGHT = 1;
    public static final int SHOW_BY_SCOLL = 2;

    private TabPagerView tagPagerView;
    private List<TabData> tags;
    private List<View> tagViews = new ArrayList<View>();
    private OnPageSelectListener pageSelectListener;

    // 显示方式
    private int SHOW_TYPE = SHOW_BY_SCOLL;
    // 每页显示 tag 的数量
    private int DEFAULT_COUNT = 5;
    /**
     * In weight mode this caps how many tabs share the screen width; with more tags each tab is
     * still width / maxCount wide, so the strip overflows and scrolls.
     */
    private int maxCount = DEFAULT_COUNT;

    // tag 的数量
    private int tagSize = 0;
    private int itemWidth = 0;
    private int tagHeight = 35;
    private float textSize = 15f;

    /**
     * Index of the selected tab; updatePosition deselects this tab before storing the new index.
     */
    private int postion = 0;
    private LinearLayout mTagsContainer;
    private DisplayMetrics dm;
    private boolean isOutLink;
    private ColorStateList tabStateList;

    public View getCursorView() {
        return mCursorView;
    }

    public void setTabStateList(ColorStateList tabStateList) {
        this.tabStateList = tabStateList;
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOnHierarchyChangeListener(this);
        dm = getResources().getDisplayMetrics();
    }

    public void setTagPagerView(TabPagerView tagPagerView) {
        this.tagPagerView = tagPagerView;
    }

    public interface InitTagCallback {
        View getView(int position, TabData bean);
    }

    private InitTagCallback initTagCallback;

    public void setInitTagCallback(InitTagCallback initTagCallback) {
        this.initTagCallback = initTagCallback;
    }

    /**
     * The given layout must have a TextView as its root. textSize and tabStateList are read each
     * time a tab is built, so set them before setTags.
     */
    public void setTagItemLayout(final int testViewId) {

        initTagCallback = new InitTagCallback() {
            @Override
            public View getView(int position, TabData bean) {
                TextView tv = (TextView) (LayoutInflater.from(getContext()).inflate(testViewId, null));
                tv.setText(bean.getTitle());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                if (tabStateList != null) {
                    tv.setTextColor(tabStateList);
                }
                return tv;
            }
        };
    }

    public void setShowType(int showType) {
        this.SHOW_TYPE = showType;
    }

    /**
     * Replaces all tabs at once; an empty or null list throws, because initTags and the cursor
     * need at least one tab.
     */
    public void setTags(List<TabData> tags) {
        if (tags == null || tags.size() == 0)
            throw new RuntimeException("标签数不能为0");
        this.tags = tags;
        tagSize = tags.size();
        initTags();
    }

    public void setTags(List<TabData> tags, int titleLayout) {
        if (tags == null || tags.size() == 0)
            throw new RuntimeException("标签数不能为0");
        this.tags = tags;
        tagSize = tags.size();
        // The layout root must be a RelativeLayout; adding it triggers onChildViewAdded, which
        // creates the tab row and finds the cursor before initTags uses them.
        addView((RelativeLayout) (LayoutInflater.from(getContext()).inflate(titleLayout, null)));
        initTags();
    }

    public List<TabData> getTags() {
        return tags;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    private void initTags() {
        // Fewer than 4 tags always forces weight mode, overriding setShowType, and the change
        // stays in the field for later setTags calls.
        if (tags.size() < 4) {
            SHOW_TYPE = SHOW_BY_WEIGHT;
        }
        if (SHOW_TYPE == SHOW_BY_SCOLL) {
            itemWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if (SHOW_TYPE == SHOW_BY_WEIGHT) {
            // Example on a 1080 px wide screen with maxCount 5: 7 tags give 216 px per tab and the
            // strip overflows; 4 tags give 270 px each.
            if (tags.size() > maxCount)
                itemWidth = dm.widthPixels / maxCount;
            else
                itemWidth = dm.widthPixels / tags.size();
        }

        // Resetting the index and the out-link flag keeps the first updatePosition from touching a
        // tab of the previous list.
        mTagsContainer.removeAllViews();
        tagViews.clear();
        postion = 0;
        setOutLink(false);
        if (initTagCallback == null) {
            setTagItemLayout(R.layout.default_tag_item_layout);
        }
        for (int i = 0; i < tags.size(); i++) {
            View tagView = initTagCallback.getView(i, tags.get(i));
            mTagsContainer.addView(tagView, i);
            // The height is set after addView because the LinearLayout gives the freshly inflated
            // view default layout params there. Width is only set in weight mode, since
            // WRAP_CONTENT is negative.
            tagView.getLayoutParams().height = getLayoutParams().height;
            if (itemWidth > 0)
                tagView.getLayoutParams().width = itemWidth;
            tagViews.add(tagView);
            tagView.setTag(i);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index travels in the view's tag set just above, so the listener needs no
                    // captured loop variable.
                    int tPostion = Integer.parseInt("" + v.getTag());
                    if (tagPagerView != null) {
                        tagPagerView.getViewPager().setCurrentItem(tPostion, true);
                    }
                    if (pageSelectListener != null) {
                        pageSelectListener.onPageSelect(tPostion);
                    }
                }
            });
        }
        lpCursor = (RelativeLayout.LayoutParams) mCursorView.getLayoutParams();
        if (tags != null && tags.size() > 0) {
            // The first selection is posted 10 ms later so the tabs have been laid out and report
            // real left and width values for the cursor; it then selects tag 0 and notifies the
            // pager view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updatePosition(0, true);
                    if (tagPagerView != null) {
                        tagPagerView.onPageSelected(0);
                    }
                }
            }, 10);
        }
    }

    RelativeLayout.LayoutParams lpCursor;

    /**
     * Slides the cursor as the page scrolls by blending the current and next tab's edges with the
     * offset. Example: current tab 0–200, next 200–350, offset 0.5: left 100, right 275, so the
     * cursor is 175 wide at margin 100. At offset 0 or on the last tab it covers the current tab.
     */
    public void move(int currentPosition, float currentPositionOffset) {
        View currentTab = mTagsContainer.getChildAt(currentPosition);
        // Returns quietly when the row has no child at that index, such as before tags are built.
        if (currentTab == null)
            return;

        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();

        if (currentPositionOffset > 0f && currentPosition < tagSize - 1) {
            View nextTab = mTagsContainer.getChildAt(currentPosition + 1);
            final float nextTabLeft = nextTab.getLeft();
            final float nextTabRight = nextTab.getRight();
            lineLeft = (currentPositionOffset * nextTabLeft + (1f - currentPositionOffset) * lineLeft);
            lineRight = (currentPositionOffset * nextTabRight + (1f - currentPositionOffset) * lineRight);
        }

        lpCursor.width = (int) (lineRight - lineLeft);
        lpCursor.leftMargin = (int) lineLeft;
        mCursorView.setLayoutParams(lpCursor);
        mCursorView.invalidate();
    }

    /**
     * 获取当前position
     */
    public int getPostion() {
        return postion;
    }

    public int getSize() {
        return tagSize;
    }

    /**
     * 显示状态位置改变
     * 
     * @param pos
     *            新的位置
     * @param widthUnderline
     *            用于更新滑动条的长度
     */
    public void updatePosition(int pos, boolean widthUnderline) {

        // pos must be a valid tab index. Deselecting before selecting means that when pos equals
        // postion the tab still ends up selected.
        View vNext = tagViews.get(pos);
        View vCur = tagViews.get(postion);

        vCur.setSelected(false);
        vNext.setSelected(true);

        // Page selections pass false because move has already placed the cursor during the scroll;
        // only the initial selection sizes it from the tab directly.
        if (widthUnderline) {
            int width = vNext.getWidth();
            int posNext = vNext.getLeft();
            lpCursor = (RelativeLayout.LayoutParams) mCursorView.getLayoutParams();
            lpCursor.width = width;
            lpCursor.leftMargin = posNext;
            mCursorView.setLayoutParams(lpCursor);
            mCursorView.invalidate();
        }

        // The start selects tag 0 twice (updatePosition, then the pager view's onPageSelected).
        boolean linkShown = isOutLink && pos == postion;
        postion = pos;

        // 设置tag位置滑动
        int[] location = new int[2];
        vNext.getLocationOnScreen(location);
        // Scrolls the strip so the tab's center lands on the screen's center. Example: screen 1080
        // px, tab at x 900 with width 200: center 1000 versus 540, so it scrolls by 460.
        if (location[0] + vNext.getWidth() / 2 != dm.widthPixels / 2) {
            smoothScrollBy(location[0] - dm.widthPixels / 2 + vNext.getWidth() / 2, 0);
        }

        // The out-link flag is reset on every selection. A tag whose TagBean has a link opens its
        // detail immediately, including the initial select of tag 0, but not again while shown.
        setOutLink(false);
        if (tags.get(pos).getTag() instanceof TagBean) {
            TagBean bean = (TagBean) tags.get(pos).getTag();
            if (!TextUtils.isEmpty(bean.getLinkUrl())) {
                setOutLink(true);
                if (!linkShown)
                    ConfigureUtils.gotoDetail(getContext(), "", "", "", bean.getLinkUrl());
            }
        }
    }

    /**
     * Any RelativeLayout child, from XML or from setTags with a title layout, becomes the tab
     * container; a later one replaces the earlier references.
     */
    @Override
    public void onChildViewAdded(View parent, View child) {
        if (child instanceof RelativeLayout) {
            initTagView((RelativeLayout) child);
        }
    }

    private RelativeLayout mContainer;
    private View mCursorView;

    private void initTagView(RelativeLayout container) {
        mContainer = container;
        // The container must hold a view with id cursor, sized through RelativeLayout params by
        // move and updatePosition.
        mCursorView = mContainer.findViewById(R.id.cursor);
        mTagsContainer = new LinearLayout(getContext());
        // The row copies the container's declared width and height. Inserting at index 1 needs at
        // least one existing child and draws the row above that first child.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mContainer.getLayoutParams().width, mContainer.getLayoutParams().height);
        lp.gravity = Gravity.CENTER;
        mTagsContainer.setLayoutParams(lp);
        mContainer.addView(mTagsContainer, 1);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }

    public void setPageSelectListener(OnPageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    /**
     * Takes the same path as a tab click: the pager moves with animation and reports the
     * selection, which updates the strip.
     */
    public void setCurrentIndex(int index) {
        if (tagPagerView != null)
            tagPagerView.getViewPager().setCurrentItem(index, true);
        if (pageSelectListener != null)
            pageSelectListener.onPageSelect(index);
    }

    public boolean isOutLink() {
        return isOutLink;
    }

    public void setOutLink(boolean isOutLink) {
        this.isOutLink = isOutLink;
    }

    public int getTagHeight() {
        return tagHeight;
    }

    public void setTagHeight(int tagHeight) {
        this.tagHeight = tagHeight;
    }
    
    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}

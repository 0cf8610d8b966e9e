/*
 * Shows a banner of images in an auto-scrolling pager with a circle page indicator, and sizes
 * itself so its height is 28/75 of its width. Each constructor inflates the layout and starts the
 * scrolling. cleanView then supplies the data: it builds a fresh adapter, binds the indicator to
 * the pager and jumps to page 0. The adapter inflates one ImageView per item, tags the view with
 * its item and loads the item's picture into it.
 */
package com.normenex.petroleumstudy.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valbevik.framework.image.util.ImageAsyUtil;
import com.valbevik.framework.util.BaseUtil;
import com.valbevik.framework.widgets.viewpage.AutoScrollViewPager;
import com.valbevik.framework.widgets.viewpage.CirclePageIndicator;
import com.normenex.petroleumstudy.R;
import com.normenex.petroleumstudy.ui.main.bean.BeAutoScroll;

import java.util.List;

public class AdView extends FrameLayout {

	/**
	 * Replaced by a new instance on every cleanView call.
	 */
	private AbBannerAdapter adAdapter;// 广告适配器
	private AutoScrollViewPager ad_pager;
	private CirclePageIndicator ad_indicator;

	public AdView(Context context) {
		super(context);
		initView();
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.viewpage_ad, this);
		// The 4dp bottom padding lies inside the exact height that onMeasure sets.
		setPadding(0, 0, 0, BaseUtil.dip2px(getContext(), 4));
		ad_pager = findViewById(R.id.ad_pager);
		ad_pager.setInterval(3000);// 每隔3秒轮播
		ad_pager.setAutoScrollDurationFactor(3);
		// Scrolling starts before any adapter exists, so pages only appear once cleanView sets
		// one.
		ad_pager.startAutoScroll();
		ad_indicator = findViewById(R.id.ad_indicator);
	}

	/*** 设置广告数据并重置到第一页 */
	public void cleanView(List<BeAutoScroll> adList, OnClickListener onClick) {
		adAdapter = new AbBannerAdapter(adList, onClick, getContext());
		// setAdapter on a brand-new adapter rebuilds every page. The indicator is rebound
		// afterwards so that it tracks the new page count.
		ad_pager.setAdapter(adAdapter);
		ad_indicator.setViewPager(ad_pager);
		ad_pager.setCurrentItem(0);
	}

	/*** 广告轮播adapter */
	class AbBannerAdapter extends PagerAdapter {
		// 装载的图片信息集合
		private List<BeAutoScroll> adList;
		private Context context;
		private OnClickListener onclick;

		/**
		 * 构造函数
		 */
		public AbBannerAdapter(List<BeAutoScroll> adList,
				OnClickListener onclick, Context context) {
			this.adList = adList;
			this.onclick = onclick;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list counts as empty, so the pager shows no pages.
			return adList != null ? adList.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View childView, Object object) {
			// Each page is the ImageView itself, and instantiateItem returns that view as its key.
			return childView == object;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			ImageView imageView = (ImageView) View.inflate(context,
					R.layout.fr_ad, null);
			BeAutoScroll beBanner = adList.get(position);
			// The tag carries the item, so one shared listener can tell through getTag which
			// banner was clicked.
			imageView.setTag(beBanner);
			if (onclick != null)
				imageView.setOnClickListener(onclick);
			ImageAsyUtil.showNoneImage(context, beBanner.getPicPath(),
					imageView, R.drawable.ico_default);
			view.addView(imageView);
			return imageView;
		}

	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //For simple implementation, our height will be relative to our width
    	setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        // getDefaultSize(0, spec) returns the spec size for EXACTLY or AT_MOST and 0 for
        // UNSPECIFIED.
        int childWidthSize = getMeasuredWidth();
        // The parent's height spec is ignored. A width of 750 px gives 750*28/75 = 280 px, and
        // integer division truncates, so 100 px gives 2800/75 = 37.
        int childHeightSize = childWidthSize*28/75;

        //高度为宽度的28/75
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY), 
                MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY));
    }
}

/*
 * Shows a news list under a rotating banner of promotion images, and a top notice strip whose
 * content depends on the member's status. The requests run in a fixed chain: loadNotice fetches
 * the notice and banner URLs, then initHeadAndList rebuilds the banner header, then loadData
 * fetches the first news page. Pull-to-refresh restarts the whole chain. Loading more pages only
 * calls loadData with the shared currentPage counter. The fragment relies on the attached
 * MainActivity for HTTP, the image loader and the empty and fail views.
 */
package com.valtavan.tuokebao.news;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.valtavan.tuokebao.BaseFragment;
import com.valtavan.tuokebao.HtmlActivity;
import com.valtavan.tuokebao.MainActivity;
import com.valtavan.tuokebao.R;
import com.valtavan.tuokebao.adapter.NewsAdapter;
import com.valtavan.tuokebao.bean.ActivityModel;
import com.valtavan.tuokebao.bean.ListModel;
import com.valtavan.tuokebao.bean.NewsModel;
import com.valtavan.tuokebao.bean.NoticeModel;
import com.valtavan.tuokebao.contant.Urls;
import com.valtavan.tuokebao.http.AjaxCallBack;
import com.valtavan.tuokebao.http.AjaxParams;
import com.valtavan.tuokebao.net.Response;
import com.valtavan.tuokebao.qenum.BizTypeEnum;
import com.valtavan.tuokebao.qenum.RankType;
import com.valtavan.tuokebao.selfinterface.onReLoadListener;
import com.valtavan.tuokebao.util.AnimationUtil;
import com.valtavan.tuokebao.util.MyLog;
import com.valtavan.tuokebao.view.autoscrollviewpager.AutoScrollViewPager;
import com.valtavan.tuokebao.view.viewpagerindicator.CirclePageIndicator;
import com.valtavan.tuokebao.view.xlistview.XListView;
import com.valtavan.tuokebao.vip.OptionOfVip;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends BaseFragment implements
		XListView.IXListViewListener, onReLoadListener {
	/**
	 * One-based page number sent with every news request; onRefresh resets it to 1 and onLoadMore
	 * increments it before fetching.
	 */
	int currentPage = 1;
	private final int START_ROLLING_IMG = 10;

	private AutoScrollViewPager vPager;
	private CirclePageIndicator indicator;
	/**
	 * imgUrls and linkUrls are parallel lists filled together in loadNotice, so index i of each
	 * belongs to the same banner entry.
	 */
	List<String> imgUrls = new ArrayList<String>();
	final List<String> linkUrls = new ArrayList<String>();
	List<View> viewList = null;
	LinearLayout headView;

	MainActivity activity;
	NewsAdapter adapter;
	ArrayList<NewsModel> list;
	private XListView mXListView;

	DisplayImageOptions options;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// setRootView must run before loadNotice, which looks up the tip view through rootView.
		View rootView = inflater.inflate(R.layout.fragment_news, null);
		initView(rootView);// 初始化view
		setRootView(rootView);
		setTitle(activity.getString(R.string.title_fragment_news));
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_ad_default)
				// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.icon_ad_default)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.icon_ad_default)// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)
				.build();
		options.getDecodingOptions().outWidth = 50;
		options.getDecodingOptions().outHeight = 50;

		loadNotice();
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void initView(View view) {
		// The list item's NewsModel is passed whole to NewsDetail under "serialize_object_key".
		mXListView = (XListView) view.findViewById(R.id.mXListView);
		mXListView.setEmptyView(view.findViewById(R.id.rlEmptyView));
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				NewsModel model = (NewsModel) arg0.getItemAtPosition(arg2);
				Intent intent = new Intent(activity, NewsDetail.class);
				intent.putExtra("serialize_object_key", model);
				activity.startActivity(intent);
			}
		});
		mXListView.setXListViewListener(this);
		mXListView.setPullRefreshEnable(true);
	}

	/**
	 * Page size is fixed at 10, so page 3 requests items 21 to 30.
	 */
	private AjaxParams getParams() {
		AjaxParams parameters = new AjaxParams();
		parameters.put("currentPage", String.valueOf(this.currentPage));
		parameters.put("pageSize", "10");
		return parameters;
	}

	/**
	 * 查询数据
	 */
	private void loadData(final boolean loadMore) {
		// When loadMore is true the page is appended to the existing adapter, otherwise a new
		// adapter replaces the list and the pull-refresh spinner is stopped. Pulling to load more
		// stays enabled only while getPageBean reports further pages for currentPage.
		activity.getFinalHttp().get(Urls.news, getParams(),
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(String t) {
						try {
							Gson gson = new Gson();
							Response<ListModel<NewsModel>> response = gson
									.fromJson(
											t,
											new TypeToken<Response<ListModel<NewsModel>>>() {
											}.getType());
							if (response.getResultAndTip(activity)) {
								list = response.getResponse().getList();

								if (loadMore) {
									adapter.addAll(list);
								} else {
									adapter = new NewsAdapter(activity, list,
											activity.imageLoader, options);
									mXListView.setAdapter(adapter);
									mXListView.stopRefresh();
								}
								mXListView.setPullLoadEnable(response
										.getResponse().getPageBean(currentPage));
							}
						} catch (Exception e) {
						}
						// Runs after every successful HTTP response, including one whose JSON
						// fails to parse, because the catch above swallows the error.
						activity.setListViewEmpty("暂无资讯");
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Passes this fragment as the reload listener, so a retry calls onReLoad
						// and fetches the first page again.
						activity.setListViewFail(NewsFragment.this);
					}
				});
	}

	/**
	 * Whatever happens in the notice request, initHeadAndList is called afterwards, from the
	 * finally block on success or from onFailure. That means the news list is always loaded after
	 * this request finishes.
	 */
	private void loadNotice() {
		tvTopTip = (TextView) rootView.findViewById(R.id.tvTopTip);
		activity.getFinalHttp().get(Urls.notice, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String t) {
				try {
					Gson gson = new Gson();
					Response<NoticeModel> response = gson.fromJson(t,
							new TypeToken<Response<NoticeModel>>() {
							}.getType());
					if (response.getResult(activity)) {
						NoticeModel model = response.getResponse();
						if (model != null) {
							tvTopTip.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(activity,
											Recommend.class);
									startActivity(intent);
								}
							});
							tvTopTip.setText(Html.fromHtml(activity.getString(
									R.string.format_news_top_tip,
									model.getChangePrivateCount())));
							// A member status of 0 shows the tip strip and a buy-VIP button. Any
							// other status shows a badge image chosen by rank: silver, gold, or
							// the diamond icon for every other rank.
							if (model.getMemberStatus() == 0) {
								tvTopTip.setVisibility(View.VISIBLE);
								addRightBtn(R.string.right_buy_vip,
										new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														activity,
														Recommend.class);
												startActivity(intent);
											}
										});
							} else {
								if (model.getMemberRank() == null
										|| model.getMemberRank() == RankType.NONE) {
									// Returning here skips the banner URL collection below, but
									// the finally block still runs initHeadAndList with whatever
									// URLs remain from an earlier load.
									return;
								}
								int rightId;
								switch (model.getMemberRank()) {
								case SILVER:
									rightId = R.drawable.icon_logo_silver;
									break;
								case GOLD:
									rightId = R.drawable.icon_logo_gold;
									break;
								default:
									rightId = R.drawable.icon_logo_diamon;
									break;
								}
								addRightImage(rightId, null);
							}
						}
						if (response.getResponse().getActivities() != null) {
							// Clearing before refilling keeps the banner from growing with
							// duplicates on each refresh.
							imgUrls.clear();
							linkUrls.clear();
							for (ActivityModel act : response.getResponse()
									.getActivities()) {
								imgUrls.add(act.getCoverImg());
								linkUrls.add(act.getUrl());
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					initHeadAndList();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				initHeadAndList();// 当发生错误时也init List;
			}
		});
	}

	/**
	 * 初始化轮播图和列表
	 */
	private void initHeadAndList() {
		try {
			// With no banner URLs the header is left alone and only the list is loaded.
			if (imgUrls != null && imgUrls.size() > 0) {
				// Removes the previous banner header before a new one is inflated, so a refresh
				// does not stack banners.
				if (mXListView.getHeaderViewsCount() >= 2 && headView != null) {
					mXListView.removeHeaderView(headView);
				}
				headView = (LinearLayout) activity.getLayoutInflater()
						.inflate(R.layout.layout_viewpage, null);
				vPager = (AutoScrollViewPager) headView.findViewById(R.id.vPage);
				indicator = (CirclePageIndicator) headView
						.findViewById(R.id.indicator);
				if (vPager != null) {
					vPager.removeAllViews();
				}
				viewList = new ArrayList<View>();
				for (int i = 0; i < imgUrls.size(); i++) {
					ImageView view = new ImageView(activity);
					// The view id carries the banner index plus one. The click handler subtracts
					// one to find the link, so the third image (id 3) opens linkUrls.get(2).
					view.setId(i + 1);
					view.setScaleType(ImageView.ScaleType.FIT_XY);
					view.setBackgroundResource(R.drawable.icon_ad_default);
					activity.imageLoader.displayImage(imgUrls.get(i), view);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(activity, HtmlActivity.class);
							it.putExtra("string_key", linkUrls.get(v
									.getId() - 1));
							activity.startActivity(it);
						}
					});
					viewList.add(view);

					PagerAdapter adapter = new NewsPageAdater();
					vPager.setAdapter(adapter);
				}

				vPager.setInterval(2000);
				vPager.setStopScrollWhenTouch(true);
				vPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
				// The page indicator is attached only when there is more than one image to page
				// through.
				if (imgUrls.size() > 1) {
					indicator.setViewPager(vPager);
				}
				vPager.startAutoScroll();

				AnimationUtil.setAnimation(activity, headView,
						R.anim.alpha_in, new AnimationUtil.AnimationListner() {

							@Override
							public void endAnimation() {
							}
						});
				mXListView.addHeaderView(headView);
			}
		} catch (Exception e) {
		} finally {
			// Runs even if building the header throws, so the first news page is always requested
			// after the banner step.
			loadData(false);
		}
	}

	TextView tvTopTip;

	/**
	 * Pages through the shared viewList. Each page is the prebuilt ImageView itself, which is why
	 * isViewFromObject compares identity.
	 */
	class NewsPageAdater extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(viewList.get(arg1), 0);
			return viewList.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The ViewGroup overload delegates to the View overload so removal is handled in one
			// place.
			destroyItem((View) container, position, object);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing the image loader while the fragment is hidden stops pending banner and list
		// image loads until onResume resumes it.
		if (activity.imageLoader != null) {
			MyLog.d("--tom", "newsFragment --> onPause!");
			activity.imageLoader.stop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (activity.imageLoader != null) {
			MyLog.d("--tom", "newsFragment --> onResume!");
			activity.imageLoader.resume();
		}
	}

	/**
	 * 购买vip
	 */
	public void onSkipToOptionOfVip(BizTypeEnum biz) {
		Intent intent = new Intent(activity, OptionOfVip.class);
		intent.putExtra("enum_key", biz);
		// Request code 2 identifies the VIP purchase screen's result.
		startActivityForResult(intent, 2);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Runs before onCreateView, so the cast MainActivity is available there; a host that is
		// not a MainActivity throws ClassCastException.
		this.activity = (MainActivity) activity;
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		// Refresh restarts the full chain (notice, banner, then page 1) instead of only reloading
		// the list.
		loadNotice();
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		loadData(true);
	}

	@Override
	public void onReLoad() {
		loadData(false);
	};
}

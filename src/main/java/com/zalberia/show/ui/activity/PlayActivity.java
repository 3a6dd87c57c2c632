/*
 * Plays a book either as a web page in a WebFragment or as a swipeable list of page images in a
 * ViewPagerFragment, both placed in the play_content container. On creation it reads the extras
 * written by start, builds the web URL and a play code from either the share code or the book id,
 * then loads image mode, or shows web mode directly when the restored state asks for it. Image
 * mode asks BookObservable for an image path and count and turns them into numbered image URLs on
 * a background thread; a failed request falls back to web mode. A throttled click on the toggle
 * button switches modes, and isPicMode, the button label and the page indicator are updated
 * together. In landscape the toolbar wrapper slides out of view and a small button slides it back;
 * every Rx subscription is held in one CompositeSubscription that is cancelled in onDestroy.
 */
package com.zalberia.show.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding.view.RxView;
import com.zalberia.show.R;
import com.zalberia.show.action.BookObservable;
import com.zalberia.show.bean.BookPlayPathEntity;
import com.zalberia.show.ui.fragment.ViewPagerFragment;
import com.zalberia.show.ui.fragment.WebFragment;
import com.zalberia.show.ui.widget.progress.CustomProgressDialog;
import com.zalberia.show.utils.ToastUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PlayActivity extends AppCompatActivity {

	/**
	 * These fields are assigned by ButterKnife.bind in onCreate and must not be used before that
	 * call.
	 */
	@Bind(R.id.tv_title) TextView tvTitle;
	@Bind(R.id.tv_indicator) TextView tvIndicator;
	@Bind(R.id.tv_toggle_play) Button tvTogglePlay;
	@Bind(R.id.toolbar) Toolbar mToolbar;
	@Bind(R.id.play_content) FrameLayout flContent;
	@Bind(R.id.toolbar_wrapper) RelativeLayout toolbarWrapper;
	@Bind(R.id.ib_toggle_appbar) ImageView ibToggleAppbar;

	private FragmentManager fm;
	private Activity mActivity;
	private String playUrl;
	/**
	 * Fragment tags used when web or image content is placed in play_content.
	 */
	private static String TAG_WEB = "web";
	private static String TAG_PIC = "pic";
	/**
	 * True while image mode is shown or loading. The default of true makes a fresh launch try
	 * image mode first. The value is saved in onSaveInstanceState and read back in onCreate.
	 */
	private boolean isPicMode = true;
	/**
	 * Set by the map step on a background thread and read later in onNext on the main thread to
	 * build the page indicator.
	 */
	int totalCount;
	private boolean isMy;
	private String bookId;
	private String playCode;//bookId for own books, shareCode otherwise
	/**
	 * Holds the data request and the button-click subscription so that onDestroy can cancel both
	 * at once.
	 */
	protected CompositeSubscription mSubscriptions = new CompositeSubscription();
	/**
	 * Only playWebMode and execQueryTask store fragments here; togglePlayType creates new
	 * fragments without keeping a reference.
	 */
	private ViewPagerFragment viewPagerFragment;
	private WebFragment webFragment;
	/**
	 * A new dialog is created each time an image load starts and is dismissed in that load's
	 * onNext or onError.
	 */
	private CustomProgressDialog mCustomProgressDialog;

	/**
	 * Leaving image mode is synchronous: the WebFragment replaces the content at once. Entering
	 * image mode is asynchronous: isPicMode stays false until onNext succeeds, and the dialog
	 * stays up until the request either succeeds or fails.
	 */
	private void togglePlayType() {
		if (isPicMode) {
			isPicMode = false;
			tvIndicator.setVisibility(View.GONE);
			tvTogglePlay.setText("图片模式");
			FragmentTransaction ft = fm.beginTransaction();
			// commitAllowingStateLoss lets the swap run even after the activity state has been
			// saved, where a plain commit would throw.
			ft.replace(R.id.play_content, WebFragment.newInstance(playUrl)).commitAllowingStateLoss();
		} else {
			tvTogglePlay.setText("网页模式");
			mCustomProgressDialog = new CustomProgressDialog(this);
			mCustomProgressDialog.show("");
			// Adding the subscription to mSubscriptions means onDestroy cancels a request that is
			// still pending.
			mSubscriptions.add(BookObservable.getBookPlayPath(playCode, isMy)
                    .map(new Func1<BookPlayPathEntity, ArrayList<String>>() {
                        @Override
                        public ArrayList<String> call(BookPlayPathEntity bookPlayPathEntity) {
                            ArrayList<String> list = new ArrayList<String>();
                            // Example: with imgCount 3 and imgPath P, the loop builds
                            // base+P+"1.png", base+P+"2.png" and base+P+"3.png". A count of 0 or
                            // less produces an empty list.
                            totalCount = bookPlayPathEntity.getImgCount();
                            String path = bookPlayPathEntity.getImgPath();
                            for (int i = 1; i <= totalCount; i++) {
                                StringBuilder sb = new StringBuilder();
                                sb.append("https://www.chart-app.example/srv/service/export_ext/getimgs?path=");
                                sb.append(path);
                                sb.append(i);
                                sb.append(".png");
                                list.add(sb.toString());
                            }
                            return list;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ArrayList<String>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
							mCustomProgressDialog.dismiss("");
							mCustomProgressDialog.dismiss("");
                            isPicMode = false;
                            tvTogglePlay.setText("图片模式");
							ToastUtils.showShort("图片模式获取失败或不存在，请稍后再试...");
                        }

                        @Override
                        public void onNext(ArrayList<String> list) {
							mCustomProgressDialog.dismiss("");
                            isPicMode = true;
                            tvTogglePlay.setText("网页模式");
                            tvIndicator.setVisibility(View.VISIBLE);
							ToastUtils.showShort("成功切换到图片模式");
                            FragmentTransaction ft = fm.beginTransaction();
                            ft.replace(R.id.play_content, ViewPagerFragment.newInstance(list), TAG_PIC).commitAllowingStateLoss();
                        }
                    }));

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getContentViewLayoutID());
		ButterKnife.bind(this);
		if (savedInstanceState != null) isPicMode = savedInstanceState.getBoolean("isPicMode");
		initViewsAndEvents();
	}

	/**
	 * Kept separate so a subclass can supply a different layout, which must contain the same bound
	 * ids.
	 */
	protected int getContentViewLayoutID() {
		return R.layout.activity_play;
	}

	protected void initViewsAndEvents() {
		mActivity = this;
		fm = getSupportFragmentManager();
		setSupportActionBar(mToolbar);
		getSupportActionBar().setHomeButtonEnabled(true); //设置返回键可用
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			PlayActivity.this.onBackPressed();

			}
		});

		// In landscape the appbar button is shown and the toolbar is hidden. hideSystemUi is
		// posted twice through the main loop so it runs after pending layout work, when mToolbar
		// has a measured height to slide by.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandMode = true;
			ibToggleAppbar.setVisibility(View.VISIBLE);
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							hideSystemUi();
						}
					});
				}
			});
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLandMode = false;
			ibToggleAppbar.setVisibility(View.GONE);
		}
		// The extras are read with the same keys that start writes.
		Intent intent = getIntent();
		String bookId = intent.getStringExtra("bookId");//原作ID
		String shareCode = intent.getStringExtra("shareCode");//分享码
		String bookName = intent.getStringExtra("bookName");
		intent.getStringExtra("ownerId");
		isMy = intent.getBooleanExtra("isMy", false);
		playUrl = "https://www.chart-app.example/p.html?sapp=" + shareCode + "#/";//先赋值一个初始值，我自己的是播放自己的原作
		// Example: shareCode "abc" gives the sapp URL with "abc"; when isMy is true, bookId
		// replaces it under capp instead.
		if (isMy) playUrl = "https://www.chart-app.example/p.html?capp=" + bookId + "#/";
		tvTitle.setText(bookName);
		FragmentTransaction ft = fm.beginTransaction();
		if (isMy) playCode = bookId;
		else playCode = shareCode;
		// Fragments that are already held are attached again first. Otherwise a restored false
		// flag goes straight to web mode, and any other case loads image mode behind a progress
		// dialog.
		if (webFragment != null) {
			isPicMode = false;
			ft.add(R.id.play_content, webFragment, TAG_WEB).commitAllowingStateLoss();
		} else if (viewPagerFragment != null) {
			isPicMode = true;
			ft.add(R.id.play_content, viewPagerFragment, TAG_PIC).commitAllowingStateLoss();
		} else if(!isPicMode) {
			playWebMode();
		}else{
			mCustomProgressDialog = new CustomProgressDialog(this);
			mCustomProgressDialog.show("");
			mSubscriptions.add(execQueryTask());
		}
		mSubscriptions.add(
				RxView.clicks(tvTogglePlay)
						.throttleFirst(400, TimeUnit.MILLISECONDS)//防抖动处理
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new Action1<Void>() {
							@Override
							public void call(Void aVoid) {
								togglePlayType();
							}
						})
		);
		// Only ACTION_DOWN toggles the toolbar. Returning false leaves the event unconsumed, so
		// the view's own handling still runs.
		ibToggleAppbar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) toggleToolbar();
				return false;
			}
		});
	}

	/**
	 * Gates hideSystemUi(int); the toolbar is slid away only while this is true.
	 */
	private boolean isLandMode = false;

	/**
	 * isShowAppbar records the last direction that was animated, so each press reverses it.
	 */
	public void toggleToolbar() {
		if (isShowAppbar) hideSystemUi();
		else showSystemUi();
	}

	/**
	 * Slides the wrapper back to its laid-out position over 400 ms. Unlike hiding, this does not
	 * depend on isLandMode.
	 */
	public void showSystemUi() {
		toolbarWrapper.animate().translationY(0).setDuration(400).start();
		isShowAppbar = true;
	}

	private boolean isShowAppbar = true;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandMode = true;
			ibToggleAppbar.setVisibility(View.VISIBLE);
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							hideSystemUi();
						}
					});
				}
			});
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLandMode = false;
			ibToggleAppbar.setVisibility(View.GONE);
			getWindow().getDecorView().post(new Runnable() {
				@Override
				public void run() {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							showSystemUi();
						}
					});
				}
			});
		}
	}

	private static final int SYSTEM_UI_BASE_VISIBILITY = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

	private static final int SYSTEM_UI_IMMERSIVE = View.SYSTEM_UI_FLAG_FULLSCREEN |
			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
			View.SYSTEM_UI_FLAG_IMMERSIVE;

	/**
	 * Along with the slide, it sets the content's top margin to 0 so the content starts at the top
	 * edge. The cast requires flContent's parent to use FrameLayout.LayoutParams.
	 */
	public void  hideSystemUi() {
		hideSystemUi(400);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flContent.getLayoutParams();
		params.topMargin = 0;
        flContent.setLayoutParams(params);
	}

	/**
	 * Moves the wrapper up by exactly the toolbar's height, so it ends fully off screen. Outside
	 * landscape it does nothing and leaves isShowAppbar unchanged.
	 */
	public void hideSystemUi(int millis) {
		if (isLandMode) {
			toolbarWrapper.animate().translationY(-mToolbar.getHeight()).setDuration(millis).start();
			isShowAppbar = false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isPicMode", isPicMode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mSubscriptions != null) mSubscriptions.unsubscribe();
	}

	/**
	 * Keeps webFragment so that a later onCreate-time check of that field can attach it again.
	 */
	private void playWebMode() {
		tvIndicator.setVisibility(View.GONE);
		tvTogglePlay.setText("图片模式");
		isPicMode = false;
		webFragment = WebFragment.newInstance(playUrl);
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.play_content, webFragment, TAG_WEB).commitAllowingStateLoss();
	}

	/**
	 * Loads the first mode shown. It works like the image branch of togglePlayType, but it runs on
	 * a new thread, falls back to web mode on error, and keeps the pager in viewPagerFragment.
	 */
	private Subscription execQueryTask() {
		return BookObservable.getBookPlayPath(playCode, isMy)
                .map(new Func1<BookPlayPathEntity, ArrayList<String>>() {
                    @Override
                    public ArrayList<String> call(BookPlayPathEntity bookPlayPathEntity) {
                        ArrayList<String> list = new ArrayList<String>();
                        totalCount = bookPlayPathEntity.getImgCount();
                        String path = bookPlayPathEntity.getImgPath();
                        for (int i = 1; i <= totalCount; i++) {
                            StringBuilder sb = new StringBuilder();
                            sb.append("https://www.chart-app.example/srv/service/export_ext/getimgs?path=");
                            sb.append(path);
                            sb.append(i);
                            sb.append(".png");
                            list.add(sb.toString());
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<String>>() {
                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
						mCustomProgressDialog.dismiss("");
						ToastUtils.showShort("当前播放的是网页模式");
                        isPicMode = false;//失败，默认采用网页模式
                        playWebMode();
                    }
                    @Override
                    public void onNext(ArrayList<String> list) {
						mCustomProgressDialog.dismiss("");
                        isPicMode = true;
                        // Example: totalCount 5 shows "1/5", since the pager opens on the first
                        // image.
                        tvIndicator.setText(getIndicatorText(1, totalCount));
                        tvTogglePlay.setText("网页模式");
						ToastUtils.showShort("当前播放的是图片模式");
                        viewPagerFragment = ViewPagerFragment.newInstance(list);
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.play_content, viewPagerFragment, TAG_PIC).commitAllowingStateLoss();
                    }
                });
	}

	/**
	 * Formats the position as current/total, for example 2 and 10 give "2/10".
	 */
	private String getIndicatorText(int current, int total) {
		StringBuffer sb = new StringBuffer();
		sb.append(current);
		sb.append("/");
		sb.append(total);
		return sb.toString();
	}

	/**
	 * Entry point for other screens. The extra keys here must match those read in
	 * initViewsAndEvents; isMy chooses whether bookId or shareCode drives the URL and play code.
	 */
	public static void start(Activity activity, String ownerId, String bookId, String shareCode, String bookName, boolean isMy) {
		Intent intent = new Intent();
		intent.setClass(activity, PlayActivity.class);
		intent.putExtra("ownerId", ownerId);
		intent.putExtra("bookId", bookId);
		intent.putExtra("shareCode", shareCode);
		intent.putExtra("bookName", bookName);
		intent.putExtra("isMy", isMy);
		activity.startActivity(intent);
	}
}

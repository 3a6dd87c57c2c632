/*
 * Hosts the main screen: a toolbar, a side drawer and a fragment container that starts on the book
 * list. initViewsAndEvents wires these together and fills the drawer header from the stored
 * account. After that, a preference change listener and the AccountManager user-info listener keep
 * the header current, and onDestroy detaches both. Drawer and toolbar choices swap the container
 * between the book list and the collection, or launch other activities; while logged out,
 * collection, account and toolbar actions are refused with a toast. A QR scan returns through
 * onActivityResult, and an http or https result opens in a web page.
 */
package com.zalberia.show.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.zxing.MipcaActivityCapture;
import com.zalberia.show.R;
import com.zalberia.show.bean.UserInfoEntity;
import com.zalberia.show.interactor.impl.AccountManager;
import com.zalberia.show.ui.fragment.BookCollectionFragment;
import com.zalberia.show.ui.fragment.BookListContainerFragment;
import com.zalberia.show.ui.view.IUserInfoView;
import com.zalberia.show.utils.Common;
import com.zalberia.show.utils.DeviceUtils;
import com.zalberia.show.utils.ImageUtils;
import com.zalberia.show.utils.ToastUtils;
import com.zalberia.show.utils.net.NetUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

/**
 * APP HOME ACTIVITY
 *
 */
public class HomeActivity extends BaseActivity implements IUserInfoView,NavigationView.OnNavigationItemSelectedListener {

    /**
     * Icon of the toolbar menu's second item, captured in onCreateOptionsMenu; it stays null until
     * the options menu has been created.
     */
    public Drawable collectIcon;//顶栏导航图标==收藏
    /**
     * Assigned by HomeActivity$$ViewBinder.bind and set to null by its unbind; the fields are
     * package-visible because that binder writes them directly.
     */
    @Bind(R.id.nav_view)NavigationView mNv;
    @Bind(R.id.toolbar) Toolbar mToolbar;

    Context mContext;
    DrawerLayout mDrawerLayout;
    /**fragment容器管理器*/
    FragmentManager fragmentManager;
    /**当前显示的fragment*/
    Fragment currentFragment;
    /**上一次操作的drawer导航子项*/
    int lastFragmentId;
    

    /**
     * Looked up on the window's decor view rather than the content view; visible for the home
     * lists and invisible for the collection.
     */
    View catChooserWrapper;
    /**
     * Checked by doViewCollection, so the drawer marks the collection even when it is opened from
     * the toolbar.
     */
    MenuItem miCollect;

    ImageView ivNavAvatar;
    TextView tvNavLogin;

    /**
     * Held in a field so that onDestroy can unregister the same instance initUserInfo registered.
     */
    SharedPreferences.OnSharedPreferenceChangeListener spChangeListener;//监控登录设置改变
    SharedPreferences accountSp;

    /**
     * Starts the home screen from any context with a plain intent that carries no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    protected int getContentViewLayoutID() {
        return R.layout.activity_home;
    }

    @Override
    protected void initViewsAndEvents() {

        mContext = this;

        //网络是否正常
        if ( ! NetUtils.isNetworkConnected()) {
            // Only a warning; setup carries on without a network.
            showToast(R.string.no_net_tip);
        }

        catChooserWrapper = getWindow().getDecorView().findViewById(R.id.cat_choose_wrapper);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Header 0 is the drawer header; the avatar and login label inside it are the views the
        // user-info code rewrites later.
        ivNavAvatar = (ImageView) mNv.getHeaderView(0).findViewById(R.id.iv_nav_avatar);
        tvNavLogin = (TextView) mNv.getHeaderView(0).findViewById(R.id.tv_nav_login);
        // This click only matters while logged out, because updateUserInfo disables the label once
        // a user is shown.
        tvNavLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.launch(HomeActivity.this);
            }
        });

        // Index 1 has to stay the collection entry of the drawer menu, since doViewCollection
        // checks this item.
        miCollect = mNv.getMenu().getItem(1);

        //友盟更新
        UmengUpdateAgent.setDeltaUpdate(false);
        // Delta updates are turned off before the check runs, so the update service offers full
        // packages.
        UmengUpdateAgent.update(this);

        //默认显示BookListContainerFragment
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        currentFragment = BookListContainerFragment.newInstance();
        lastFragmentId = R.id.nav_home;
        // replace rather than add, so anything already in the container is removed and not stacked
        // under the list.
        ft.replace(R.id.fragment_container, currentFragment);
        ft.commit();

        //获取侧面导航
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        //顶栏关联侧面导航
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows drawer slides to animate the toolbar icon, and syncState then draws
        // that icon for the drawer's current state.
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        //设置侧面导航选项监听
        navigationView.setNavigationItemSelectedListener(this);

        //用户登录?
        initUserInfo();

		// Registered after initUserInfo has filled the header from local data; later
		// AccountManager updates arrive through updateUserInfo until onDestroy removes this
		// listener.
		AccountManager.getInstance().addUserInfoUpdateListener(this);

    }

    @Override
    public void updateUserInfo(UserInfoEntity userInfoEntity) {
        // A null entity leaves the header unchanged; only the preference listener resets it to the
        // logged-out look.
        if (userInfoEntity != null) {
            ImageUtils.loadRoundImage(this, R.drawable.default_avatar, userInfoEntity.getAvatar(), ivNavAvatar, DeviceUtils.dpToPx(64));
            // Also for a user already logged on as home starts, whom the preference listener never sees.
            ivNavAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountActivity.launch(mContext);
                }
            });
            // Needs a non-null basic part and username; the label is then disabled so its login
            // click no longer fires.
            tvNavLogin.setText(userInfoEntity.getBasic().getUsername().getContent());
            tvNavLogin.setEnabled(false);
        }
    }

    private void initUserInfo() {
        // Only a logged-on state fills the header here; a logged-out header keeps its layout
        // defaults.
        if (AccountManager.isLogOn()) {
            updateUserInfo(AccountManager.getUserInfoLocal());
        }

		//监听修改用户登录状态
        accountSp = AccountManager.getInstance().getAccountSp();
        // Fires on a change to any key in the account preferences and re-reads the whole stored
        // user each time.
        spChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                //UserInfo
                UserInfoEntity userInfo = AccountManager.getUserInfoLocal();
                //内存中有数据
                if (userInfo.getBasic() != null) {
                    // A non-null basic part counts as logged on; userInfo itself is dereferenced,
                    // so getUserInfoLocal has to return an object even when nobody is logged on.
                    ImageUtils.loadRoundImage(mContext, R.drawable.default_avatar, userInfo.getAvatar(), ivNavAvatar, DeviceUtils.dpToPx(90));
                    ivNavAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AccountActivity.launch(mContext);
                        }
                    });
                    tvNavLogin.setText(userInfo.getBasic().getUsername().getContent());
                    tvNavLogin.setEnabled(false);
                }
                else {//重置登录?
                    // Logged-out path: restores the default avatar and re-enables the label so its
                    // click opens the login screen again.
                    ivNavAvatar.setImageResource(R.drawable.default_avatar);
                    tvNavLogin.setText("登录或注册");
                    tvNavLogin.setEnabled(true);
                }
            }
        };
        // Registered after the immediate fill above, so only changes made from now on reach the
        // header through this listener.
        accountSp.registerOnSharedPreferenceChangeListener(spChangeListener);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the back press: it is closed, and the press does not count toward
        // exiting.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            doExitApp();
        }
    }

    /** 两次点击退出应用程序 **/
    private long exitTime = 0;
    public void doExitApp() {
        // exitTime starts at 0, so the first press always shows the toast. For example, presses at
        // 10000 and 11500 ms are only 1500 apart, not over 2000, so the second press runs the
        // default back handling.
        if (System.currentTimeMillis() - exitTime > 2000) {
            ToastUtils.showShort(R.string.press_again_exit_app);
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);

        // Menu items are found by position (item 2 is hidden and item 1's icon is saved), so the
        // item order in R.menu.home must match.
        MenuItem menuItem = menu.getItem(2);
        collectIcon = menu.getItem(1).getIcon();
        menuItem.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        boolean result = true;
        int id = item.getItemId();

        // While logged out, every toolbar item, including ones meant for the superclass, gets a
        // toast, and the click is still reported as handled.
        if (AccountManager.isLogOn()) {
            // The scan item is consumed here and returns true; any other item, the collection
            // included, is also passed to super, whose result is returned.
            if (id == R.id.tb_scan_code) {
                doScanCode();
            } else {
                if (id == R.id.tb_collection_book) {
                    doViewCollection();
                }
                result = super.onOptionsItemSelected(item);
            }
        }
        else
        {
            showToast("您还没有登录");
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are detached here so they stop writing to the views of a destroyed
        // activity.
        accountSp.unregisterOnSharedPreferenceChangeListener(spChangeListener);
		AccountManager.getInstance().removeUserInfoUpdateListener(this);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            catChooserWrapper.setVisibility(View.VISIBLE);
            setTitle("图表秀.首页");
            // Each home selection builds a new list fragment instead of reusing currentFragment.
            fragmentManager.beginTransaction().replace(R.id.fragment_container, BookListContainerFragment.newInstance()).commit();
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.nav_collection) {
            // Swaps in the collection and checks its item when logged on; the login test below
            // exists only to stop before the steps that follow.
            doViewCollection();
            if (!AccountManager.isLogOn()) {
                // Refused with a toast: the lists, the title and the checked item stay as they are.
                return true;
            }
            // The chooser and title repeat what doViewCollection already set; closing the drawer
            // is the only step this path adds.
            catChooserWrapper.setVisibility(View.INVISIBLE);

            setTitle("图表秀.收藏");
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else if (id == R.id.nav_account) {
            if(AccountManager.isLogOn()){
				// The account screen opens as a new activity and the drawer stays open; when
				// logged out, the early return leaves the entry unchecked.
				AccountActivity.launch(this);
            }else{
                showToast("您还没有登录");
                return true;
            }

        } else if (id == R.id.nav_setting) {
			// Settings needs no login and also leaves the drawer open.
			SetActivity.launch(this);
        }

        // Reached by home, a logged-on collection or account choice, settings, and any other id,
        // each of which becomes the drawer's checked entry.
        item.setChecked(true);
        return true;
    }

    private void doScanCode() {
        // Records a scan event for analytics, then opens the capture activity for a result;
        // CLEAR_TOP closes anything above an existing capture instance in the task instead of
        // stacking a new one.
        MobclickAgent.onEvent(mContext, "scan_play_book");
        Intent intent=new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 286 has to match the case in onActivityResult, the only place the scan
        // result is read.
        startActivityForResult(intent, 286);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is ignored.
        switch (requestCode) {
            // 二维码扫描结果
            case 286:
                // processing the qr_code result
                if (resultCode == RESULT_OK) {
                    String scanRes = data.getExtras().getString("result");
                    // An empty result is skipped with no toast; a non-empty one is toasted and
                    // passed on even if it is not a web address.
                    if ( ! "".equals(scanRes)) {
                        Toast.makeText(mContext, "获取图册URL成功：" + scanRes, Toast.LENGTH_SHORT).show();
                        openWebActivityForPlay(scanRes);
                    }
                }
                break;
        }
    }

    private void openWebActivityForPlay(String scanRes) {
        if (scanRes.startsWith("http://") || scanRes.startsWith("https://")) {
            WebActivity.start(this, scanRes);
        }
    }

    /**
     * Called from both the toolbar collection button and the drawer entry; it only switches the
     * container to the collection when logged on.
     */
    private void doViewCollection() {

        if(AccountManager.isLogOn()){
            setTitle("图表秀.收藏");
            // The chooser belongs to the home lists; hidden here for the toolbar path too.
            catChooserWrapper.setVisibility(View.INVISIBLE);
            miCollect.setChecked(true);
            // Gives the collection fragment the fourth entry of Common.getBookTypeArray and builds
            // a new fragment on every call.
            fragmentManager.beginTransaction().replace(R.id.fragment_container, BookCollectionFragment.newInstance(Common.getBookTypeArray()[3])).commit();
        }else{
            showToast("您还没有登录");
        }
    }

    /**
     * Replaces the container's content with newFragment in one committed transaction, using the
     * support fragment manager fetched again instead of the field.
     */
    private void toFragment(Fragment newFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, newFragment);
        ft.commit();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

}

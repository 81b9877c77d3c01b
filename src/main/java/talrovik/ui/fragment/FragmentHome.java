/*
 * Shows a home screen with a coin balance, a carousel banner, three machine-type tabs and a
 * two-column grid of machines for the selected tab. Choosing a tab sets mSelectedMachineType and a
 * matching group id, shows that tab's cached list at once, then fetches a fresh list; each type
 * keeps its own list. Tapping a grid item fetches that machine's current details by id, checks its
 * status and the user's balance, then opens the activity for the selected type. Banner pages and
 * an event dialog come from a separate request, and page analytics start and end with the
 * fragment's visibility.
 */
package talrovik.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import talrovik.Utilities.ActivityHelper;
import talrovik.Utilities.AppInfoHelper;
import talrovik.Utilities.ClickUtil;
import talrovik.Utilities.GlideRoundTransform;
import talrovik.Utilities.HttpHelper;
import talrovik.Utilities.Logger;
import talrovik.Utilities.SPUtil;
import talrovik.Utilities.ToastUtil;
import talrovik.Utilities.UpdateManager;
import talrovik.base.Constant;
import talrovik.bean.Carousel;
import talrovik.bean.GameItem;
import talrovik.bean.GeneralBean;
import talrovik.bean.HomeEventData;
import talrovik.bean.MachineInfo;
import talrovik.bean.OfficialEvent;
import talrovik.dollMachine.DollMachineActivity;
import talrovik.game.activity.OpenFireGameActivity;
import talrovik.pushingCoins.PushingCoinsActivity;
import talrovik.tuibiji.application.BocaiApplication;
import talrovik.tuibiji.daishugrabdoll.R;
import talrovik.ui.adapter.HomeAdapter;
import talrovik.view.EventDialog;

/**
 * Control flows only through UI and network callbacks. Tab clicks go through switchButtonStatus
 * and requestData, grid clicks through dealMachineInfo, getMachinaInfoById, entryRoomCheck and
 * entryRoom, and banner data through getEventData and updateBannerView.
 */
public class FragmentHome extends Fragment {

    private String TAG = "FragmentHome";
    private View view;
    private ImageView ivMsg;
    private TextView tvCoinNum;
    private ImageView iv_recharge;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recycler;
    private TextView tvDoll;
    private TextView tvCoinPusher;
    private TextView tvArcade;
    private HomeAdapter homeAdapter;
    /**
     * Each of the three lists caches the last successful server result for one machine type.
     * dealData replaces the list object rather than filling it, so the adapter is handed the
     * current reference through update each time.
     */
    private ArrayList<MachineInfo> dollMachineInfos = new ArrayList<>();
    private ArrayList<MachineInfo> coinPusherMachineInfos = new ArrayList<>();
    private ArrayList<MachineInfo> arcadeMachineInfos = new ArrayList<>();
    private Context mContext;
    /**
     * These codes select the cached list, the group id sent to the server, the tab styling and the
     * activity opened, in every switch in this class.
     */
    private final int DOLL = 1;
    private final int COINPUSHER = 2;
    private final int ARCADE = 3;
    private MZBannerView mBanner;
    /**
     * Starts on DOLL, and the group id below is the same one switchButtonStatus assigns for DOLL,
     * so the first request matches the highlighted tab.
     */
    private int mSelectedMachineType = DOLL;
    private String mSelectedMachineGroupId = "20200824081234738";
    /**
     * Keeps MobclickAgent onPageStart and onPageEnd paired: each call only happens when this flag
     * shows the opposite state, so repeated hide or pause events do not end the page twice.
     */
    private Boolean isMobclickAgentStart = false;

    private GlideRoundTransform glideRoundTransform;
    private RequestOptions options;

    ArrayList<Carousel> carousels = new ArrayList<>();

    private ArrayList<OfficialEvent> officialEvents = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // mContext is cached here and used by every request, toast and activity launch below, so
        // those paths assume the fragment has reached this method.
        mContext = getContext();
        // Records this fragment as the visible one; onResume compares against this name before
        // restarting page analytics.
        BocaiApplication.getInstance().setCurrentFragmentName(this.getClass().getSimpleName());
        view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters: initView must bind the views before initRecyclerView attaches the
        // adapter and refresh listener, and before initData writes into tvCoinNum. The machine,
        // event and update requests are started last.
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initRecyclerView();
        initData();
        requestData();
        getEventData();
        checkUpdate();
    }

    private void initData() {
        // When no user is logged in, the balance text is left as the layout defines it. Otherwise
        // the balance gets two spaces of padding on each side, for example 120 becomes "  120  ".
        if (null != Constant.LoginInfo.userInfo) {
            tvCoinNum.setText("  " + Constant.LoginInfo.userInfo.getMoneyHave() + "  ");
        }
    }

    private void initView(View view) {
        ivMsg = (ImageView) view.findViewById(R.id.iv_msg);
        tvCoinNum = (TextView) view.findViewById(R.id.tv_coin_num);
        iv_recharge = (ImageView) view.findViewById(R.id.iv_recharge);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        tvDoll = (TextView) view.findViewById(R.id.tv_doll);
        tvCoinPusher = (TextView) view.findViewById(R.id.tv_coin_pusher);
        tvArcade = (TextView) view.findViewById(R.id.tv_arcade);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        mBanner = (MZBannerView) view.findViewById(R.id.banner);
        // Each view gets its own HomClick instance, but they all share one handler that branches
        // on the clicked view's id.
        ivMsg.setOnClickListener(new HomClick());
        tvCoinNum.setOnClickListener(new HomClick());
        iv_recharge.setOnClickListener(new HomClick());
        tvDoll.setOnClickListener(new HomClick());
        tvCoinPusher.setOnClickListener(new HomClick());
        tvArcade.setOnClickListener(new HomClick());

    }


    private void initRecyclerView() {
        // The adapter starts with the DOLL list, matching the initial mSelectedMachineType. It is
        // later repointed by updateView whenever a list is replaced or the tab changes.
        homeAdapter = new HomeAdapter(mContext, dollMachineInfos);
        recycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        recycler.setAdapter(homeAdapter);
        // The position is resolved against the currently selected type's list, which relies on the
        // adapter showing that same list.
        homeAdapter.setOnItemClickListener((position, itemView) -> {
                    dealMachineInfo(position);
                });
        // A pull-to-refresh reloads only the selected tab. The spinner is stopped in the
        // requestData callbacks, not here.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.isRefreshing();
                requestData();
            }
        });
    }


    private void dealMachineInfo(int position) {
        // Rapid repeat taps are dropped so a single tap starts only one detail request and one
        // room launch.
        if (ClickUtil.isFastClick()) {
            return;
        }
        MachineInfo machineInfo = null;
        switch (mSelectedMachineType) {
            case DOLL:
                machineInfo = dollMachineInfos.get(position);
                break;
            case COINPUSHER:
                machineInfo = coinPusherMachineInfos.get(position);
                break;
            case ARCADE:
                machineInfo = arcadeMachineInfos.get(position);
                break;
            default:
                break;
        }
        // The grid entry is used only for its id. The room decision is made on freshly fetched
        // details, so status and entry cost reflect the server's latest state.
        getMachinaInfoById(machineInfo.getMachine_id());
    }

    private void entryRoomCheck(MachineInfo machineInfo) {
        if (null == machineInfo) {
            Logger.e(TAG, "machineInfo == null");
            return;
        }

        if (null == Constant.LoginInfo.userInfo) {
            Logger.e(TAG, "Constant.LoginInfo.userInfo == null");
            return;
        }
        // A zt of "0" or "5", or a code of "fail", blocks entry and shows the server-supplied info
        // text instead of opening a room.
        if ("0".equals(machineInfo.getZt()) || "5".equals(machineInfo.getZt()) || "fail".equals(machineInfo.getCode())) {
            ToastUtil.showMessage(mContext, machineInfo.getInfo());
            return;
        }
        int entryCost = machineInfo.getMachine_entry_cost();
        // The balance is stored as a string and parsed here for the comparison. For example, an
        // entry cost of 50 with a balance of "30" shows the at-least-50-coins message and returns
        // without entering.
        int haveCost = Integer.parseInt(Constant.LoginInfo.userInfo.getMoneyHave());
        if (entryCost > haveCost) {
            ToastUtil.showMessage(mContext, "进入房间至少需要" + entryCost + "金币");
            return;
        }
        entryRoom(machineInfo);
    }


    /**
     * Copies the machine's fields together with the logged-in user's id, code, balance and sound
     * settings into one GameItem that the game activity receives. User fields come from both
     * Constant.LoginInfo and SPUtil.
     */
    private void entryRoom(MachineInfo machineInfo) {
        if (null == Constant.LoginInfo.userInfo) {
            return;
        }
        GameItem gameItem = new GameItem();
        gameItem.setMachine_id(machineInfo.getMachine_id());
        gameItem.setMachine_number(machineInfo.getMachine_number());
        gameItem.setMachine_price(machineInfo.getMachine_price());
        gameItem.setMachine_alias(machineInfo.getMachine_alias());
        gameItem.setMachine_mp3(machineInfo.getMachine_mp3());
        gameItem.setMachine_live_url1(machineInfo.getMachine_live_url1());
        gameItem.setUser_id(SPUtil.getUserId(mContext));
        gameItem.setMoneyHave(Constant.LoginInfo.userInfo.getMoneyHave());
        gameItem.setUser_code(Constant.LoginInfo.userInfo.getUser_code());
        gameItem.setUserWxOpenId(SPUtil.getUserWXopenId(mContext));
        gameItem.setUser_cost(Integer.parseInt(Constant.LoginInfo.userInfo.getMoneyHave()));
        gameItem.setUser_music(Constant.LoginInfo.userInfo.getUser_game_music());
        gameItem.setUser_is_music(Constant.LoginInfo.userInfo.getUser_button_music());
        gameItem.setMachine_group_num(machineInfo.getMachine_group_num());
        gameItem.setMachine_position(machineInfo.getMachine_position());
        gameItem.setMachine_types(machineInfo.getMachine_types());
        gameItem.setKf_url(getString(R.string.customer_service_url));
        gameItem.setDelayTime(machineInfo.getDelayTime());
        Logger.d(new Gson().toJson(machineInfo));
        Logger.d(new Gson().toJson(gameItem));

        // The target is chosen by the type selected when the detail response arrives, not when the
        // item was tapped. Doll and coin pusher have their own newInstance launchers, while arcade
        // passes the GameItem as JSON under the "json_data" extra.
        switch (mSelectedMachineType) {
            case DOLL:
                DollMachineActivity.newInstance(mContext, gameItem);
                break;
            case COINPUSHER:
                PushingCoinsActivity.newInstance(mContext, gameItem);
                break;
            case ARCADE:
                Intent intent = new Intent(mContext, OpenFireGameActivity.class);
                intent.putExtra("json_data", new Gson().toJson(gameItem));
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Moves the highlight to the selected tab (white text on the rounded green background, plain
     * text on the others) and sets the group id that the next requestData sends. It then calls
     * updateView so the grid switches to the cached list before the network answers.
     */
    private void switchButtonStatus() {
        int white = getResources().getColor(R.color.white);
        int black = getResources().getColor(R.color.text_colora);
        switch (mSelectedMachineType) {
            case DOLL:
                mSelectedMachineGroupId = "20200824081234738";
                tvDoll.setTextColor(white);
                tvDoll.setBackground(getResources().getDrawable(R.drawable.arc_rectangle_bg_theme_green_circle));
                tvCoinPusher.setBackground(null);
                tvArcade.setBackground(null);
                tvCoinPusher.setTextColor(black);
                tvArcade.setTextColor(black);
                break;
            case COINPUSHER:
                mSelectedMachineGroupId = "20190907035831965";
                tvCoinPusher.setTextColor(white);
                tvCoinPusher.setBackground(getResources().getDrawable(R.drawable.arc_rectangle_bg_theme_green_circle));
                tvDoll.setBackground(null);
                tvArcade.setBackground(null);
                tvDoll.setTextColor(black);
                tvArcade.setTextColor(black);
                break;
            case ARCADE:
                mSelectedMachineGroupId = "20190907035824102";
                tvArcade.setTextColor(white);
                tvArcade.setBackground(getResources().getDrawable(R.drawable.arc_rectangle_bg_theme_green_circle));
                tvCoinPusher.setBackground(null);
                tvDoll.setBackground(null);
                tvCoinPusher.setTextColor(black);
                tvDoll.setTextColor(black);
                break;
            default:
                break;
        }
        updateView();
    }


    private void requestData() {
        // The type is captured before the request so a late response is stored in the list of the
        // tab that asked for it, even if the user has switched tabs since.
        int machineType = mSelectedMachineType;
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SPUtil.getUserId(mContext));
        params.put("group_id", mSelectedMachineGroupId);
        HttpHelper.requestData("https://app.dollmachine.example/DaiShu_Web/index_getMachineList.do", params, GeneralBean.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                swipeRefreshLayout.isRefreshing();
                // Only a pull-to-refresh leaves the spinner running, so the "refresh succeeded"
                // toast appears for that case and not for tab switches. It is shown before the
                // response code is checked.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                    ToastUtil.showMessage(mContext, "刷新成功");
                }

                GeneralBean generalBean = (GeneralBean) data;
                if (null == generalBean) {
                    return;
                }
                // Any code other than "success" leaves the cached list and the grid unchanged.
                if ("success".equals(generalBean.getCode())) {
                    dealData(generalBean, machineType);
                    // updateView shows the selected tab's list. If the response belongs to another
                    // tab, that tab's cache is updated but the grid is left as it is.
                    updateView();
                }
            }

            @Override
            public void onFailure() {
                // A failure only stops the spinner and keeps the previous list showing.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    /**
     * Only points the adapter at one of the cached lists and makes no request. It is called after
     * tab changes and after new data arrives.
     */
    private void updateView() {
        switch (mSelectedMachineType) {
            case DOLL:
                homeAdapter.update(dollMachineInfos);
                break;
            case COINPUSHER:
                homeAdapter.update(coinPusherMachineInfos);
                break;
            case ARCADE:
                homeAdapter.update(arcadeMachineInfos);
                break;
            default:
                break;
        }
    }


    /**
     * generalBean.getData() is parsed as a JSON array of MachineInfo and replaces the list for the
     * given type. Types other than the three codes are ignored.
     */
    private void dealData(GeneralBean generalBean, int machineType) {
        switch (machineType) {
            case DOLL:
                dollMachineInfos = new Gson().fromJson(generalBean.getData(), new TypeToken<ArrayList<MachineInfo>>() {
                }.getType());
                break;

            case COINPUSHER:
                coinPusherMachineInfos = new Gson().fromJson(generalBean.getData(), new TypeToken<ArrayList<MachineInfo>>() {
                }.getType());
                break;

            case ARCADE:
                arcadeMachineInfos = new Gson().fromJson(generalBean.getData(), new TypeToken<ArrayList<MachineInfo>>() {
                }.getType());
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding ends the analytics page only if one was started. Showing marks this fragment as
        // current again and starts the page only if it is not already running.
        if (hidden) {
            if (isMobclickAgentStart) {
                MobclickAgent.onPageEnd(TAG);
                isMobclickAgentStart = false;
            }
        } else {
            BocaiApplication.getInstance().setCurrentFragmentName(this.getClass().getSimpleName());
            if (!isMobclickAgentStart) {
                MobclickAgent.onPageStart(TAG);
                isMobclickAgentStart = true;
            }
        }
    }

    /**
     * Shared click handler for the tab buttons, message icon, balance text and recharge icon. The
     * balance text and the recharge icon both open recharge.
     */
    public class HomClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.tv_doll:
                    // Each tab case sets the type first because switchButtonStatus and requestData
                    // both read mSelectedMachineType.
                    mSelectedMachineType = DOLL;
                    switchButtonStatus();
                    requestData();
                    break;
                case R.id.tv_coin_pusher:
                    mSelectedMachineType = COINPUSHER;
                    switchButtonStatus();
                    requestData();
                    break;
                case R.id.tv_arcade:
                    mSelectedMachineType = ARCADE;
                    switchButtonStatus();
                    requestData();
                    break;

                case R.id.iv_msg:
                    ActivityHelper.toMineMessageActivity(mContext);
                    break;
                case R.id.tv_coin_num:
                case R.id.iv_recharge:
                    ActivityHelper.toRechargeActivity(mContext);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mBanner.pause();//暂停轮播
        // Pausing always ends the analytics page through the same guarded path used when the
        // fragment is hidden.
        onHiddenChanged(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mBanner.start();//开始轮播
        // Analytics restart only when this fragment is the one recorded as current, so resuming
        // the host while another fragment is showing does not start this page.
        if (getClass().getSimpleName().equals(BocaiApplication.getInstance().getCurrentFragmentName())) {
            onHiddenChanged(false);
        }
    }

    /**
     * Loads the carousel pages and the official event list in one request. Both lists are parsed
     * from JSON strings in HomeEventData and then handed to updateBannerView; failures are
     * ignored.
     */
    private void getEventData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SPUtil.getUserId(mContext));
        HttpHelper.requestData("https://app.dollmachine.example/DaiShu_Web/index_getUtilCarousel.do", params, HomeEventData.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                HomeEventData homeEventData = (HomeEventData) data;
                if (null == homeEventData) {
                    return;
                }
                if ("success".equals(homeEventData.getCode())) {
                    carousels = new Gson().fromJson(homeEventData.getCarouselList(), new TypeToken<List<Carousel>>() {
                    }.getType());
                    officialEvents = new Gson().fromJson(homeEventData.getActivityList(), new TypeToken<List<OfficialEvent>>() {
                    }.getType());
                    updateBannerView();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * The check uses the installed version code. What false selects is decided inside
     * UpdateManager.
     */
    private void checkUpdate() {
        UpdateManager updateManager = new UpdateManager(mContext, AppInfoHelper.getVersionCode(mContext));
        updateManager.checkUpdate(false);
    }

    /**
     * Rebinds the banner and may show the event dialog on every successful event response, so
     * calling getEventData again shows the dialog again when events are present.
     */
    private void updateBannerView() {
        mBanner.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {
                // Clicks are ignored when there are no pages or the page's entry is null. Only a
                // carousel_way of "4" has an action.
                if (carousels.isEmpty() || null == carousels.get(position)) {
                    return;
                }
                if (TextUtils.equals(carousels.get(position).getCarousel_way(), "4")) {
                    ActivityHelper.toAttendActivity(mContext);
                }
            }
        });
        mBanner.setIndicatorVisible(true);
        // A new BannerViewHolder is created for each page the banner asks for, and each one binds
        // one Carousel image.
        mBanner.setPages(carousels, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        mBanner.start();
        mBanner.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The dialog is shown only when at least one official event was returned; a null or empty
        // list shows nothing.
        if (null != officialEvents && officialEvents.size() > 0) {
            EventDialog dialog = new EventDialog(mContext, R.style.MyDialog);
            dialog.setData(officialEvents);
            dialog.show();
        }
    }

    /**
     * Inner class so it can reuse the fragment's shared RequestOptions and context. createView
     * must run before onBind because onBind loads into the mImageView created there.
     */
    public class BannerViewHolder implements MZViewHolder<Carousel> {
        private ImageView mImageView;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = (ImageView) view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, int i, Carousel data) {
            //数据绑定
            if (options == null) {
                options = new RequestOptions().
                        transform(new GlideRoundTransform(12))
                        .priority(Priority.HIGH);
            }
            // Loads the carousel image URL into this page's view using the shared options.
            Glide.with(getContext())
                    .load(data.getCarousel_img())
                    .apply(options)
                    .into(mImageView);
        }
    }

    /**
     * Asks the server for one machine's current details using the stored user id and user code. A
     * non-null result continues to entryRoomCheck, and a failure leaves the tap with no visible
     * effect.
     */
    private void getMachinaInfoById(String machinaId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", SPUtil.getUserId(mContext));
        params.put("user_code", SPUtil.getUserCode(mContext));
        params.put("machine_id", machinaId);
        HttpHelper.requestData("https://app.dollmachine.example/DaiShu_Web/doll_findMachineById.do", params, MachineInfo.class, new HttpHelper.ResultCallback() {
            @Override
            public void onSuccess(Object data) {
                MachineInfo machineInfo = (MachineInfo) data;
                if (null == machineInfo) {
                    return;
                }

                entryRoomCheck(machineInfo);
            }

            @Override
            public void onFailure() {

            }
        });
    }
}

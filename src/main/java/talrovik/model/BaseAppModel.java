/*
 * Process-wide singleton, built as a one-constant enum, that holds the Application, the app name
 * and three data models, and registers callback types with NotificationCenter. initApplication
 * must run first: it stores the application and name, then calls init, which builds the models and
 * registers callbacks. A model is created only while its field is still null, so a later init
 * keeps the existing instances. The model accessors and getContext return null until
 * initialisation has run.
 */
package talrovik.model;

import android.app.Application;
import android.content.Context;

import talrovik.notificationframe.callback.OnMojieAddGameCallBack;
import talrovik.notificationframe.callback.OnMojieQuiryCallBack;
import talrovik.notificationframe.callback.OnMojieStartGameCallBack;
import talrovik.notificationframe.callback.RequestNetworkCallBack;
import talrovik.notificationframe.callback.game.GetGameRechargeListCallBack;
import talrovik.notificationframe.callback.game.OnGameOrderCallBack;
import talrovik.notificationframe.callback.game.OnGameRoomOrderCallBack;
import talrovik.notificationframe.callback.game.PostDownWWCallBack;
import talrovik.notificationframe.callback.user.GetMyCoinCallBack;
import talrovik.notificationframe.notificationframe.NotificationCenter;

public enum BaseAppModel {
    INSTANCE;
    private Application application;
    private String appName;

    private UserModel userModel;
    private MojieModel mojieModel;
    private GameModel gameModel;

    /**
     * Call once at startup, before any accessor; the fields are set before init because initModel
     * passes them to the model constructors.
     */
    public void initApplication(Application application, String appName) {
        this.application = application;
        this.appName = appName;
        init();
    }

    /**
     * Public, so it can run again; the models are kept, but every callback class is passed to
     * addCallbacks again.
     */
    public void init() {
        initModel();
        initCallBack();
    }

    private void initModel() {
        if (null == mojieModel) {
            // MojieModel is the only model that is given the app name.
            mojieModel = new MojieModel(application, appName);
        }
        if (null == userModel) {
            userModel = new UserModel(application);
        }
        if (null == gameModel) {
            gameModel = new GameModel(application);
        }
    }

    public MojieModel mojieModel() {
        return mojieModel;
    }

    public UserModel userModel() {
        return userModel;
    }
    public GameModel gameModel(){
        return gameModel;
    }

    /**
     * Registers these callback interfaces with NotificationCenter; CharterCardModel later looks up
     * its RequestNetworkCallBack observer there.
     */
    private void initCallBack() {
        NotificationCenter.INSTANCE.addCallbacks(OnMojieAddGameCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(OnMojieQuiryCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(OnMojieStartGameCallBack.class);
        NotificationCenter.INSTANCE.addCallbacks(RequestNetworkCallBack.class);
        initGameCallBack();
        initUser();

    }

    private void initUser(){
        //用户金币监听
        NotificationCenter.INSTANCE.addCallbacks(GetMyCoinCallBack.class);

    }



    private void initGameCallBack() {
        //房间状态的监听
        NotificationCenter.INSTANCE.addCallbacks(OnGameRoomOrderCallBack.class);
        //房间订单状态的监听
        NotificationCenter.INSTANCE.addCallbacks(OnGameOrderCallBack.class);
        //从服务器获取充值列表的监听
        NotificationCenter.INSTANCE.addCallbacks(GetGameRechargeListCallBack.class);
       NotificationCenter.INSTANCE.addCallbacks(PostDownWWCallBack.class);

    }

    public Application getApplication() {
        return application;
    }

    /**
     * Returns the application context, or null if initApplication has not been called.
     */
    public Context getContext() {
        if (null != application) {
            return application.getApplicationContext();
        }
        return null;
    }

    /**
     * Ends the whole process at once with exit status 0, instead of finishing activities one by
     * one.
     */
    public void exitApp() {
        System.exit(0);
    }
}

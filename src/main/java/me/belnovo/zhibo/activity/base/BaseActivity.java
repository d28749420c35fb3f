/*
 * Base activity that wraps each screen's content in a shared toolbar layout, passes lifecycle
 * callbacks on to registered listeners and routes back and home navigation through one overridable
 * hook. Every way of setting content ends in setContentViewInternal, which picks the root view and
 * toolbar. It then calls setupActionBar, which runs the subclass hooks initViews, bindListeners
 * and loadData in that order. Each lifecycle callback records a numeric state from 0 for create to
 * 5 for destroy, with -1 before create. It calls the framework method and then has the dispatcher
 * notify listeners.
 */
package me.belnovo.zhibo.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.listener.ActivityLifecycleListener;
import me.belnovo.zhibo.listener.AsyncTaskCanceller;
import me.belnovo.zhibo.listener.LifecycleDispatcher;
import me.belnovo.zhibo.listener.LifecycleListener;
import me.belnovo.zhibo.listener.LifecycleOwner;
import me.belnovo.zhibo.listener.State;
import me.belnovo.zhibo.utils.ActivityRegistry;
import me.belnovo.zhibo.utils.ActivityResults;
import me.belnovo.zhibo.utils.AppUtils;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LifecycleOwner {


    MyReceiver receiver;

    private ViewGroup actionbarContainer;


    private Toolbar toolbar;

    private TextView titleView, rightButton;

    /**
     * Indexes 0 to 5 line up with the values lifecycleState takes in onCreate through onDestroy,
     * so lifecycleNames[getLifecycleState()] names the current stage once the activity has been
     * created.
     */
    public static final String[] lifecycleNames = new String[]{"create", "start", "resume", "pause", "stop", "destory"};
    /**
     * Added to the dispatcher in onCreate, so it receives every lifecycle event from create
     * onward.
     */
    private AsyncTaskCanceller defaultListener = new AsyncTaskCanceller();
    /**
     * The dispatcher is built with this activity as owner; getState and the add and remove
     * listener methods all delegate to it.
     */
    private LifecycleDispatcher stateManager = new LifecycleDispatcher(this);
    private static final String tag = "baseactivity";

    public BaseActivity() {
        // -1 marks an activity whose onCreate has not run yet.
        lifecycleState = -1;

    }

    /**
     * Finishes view setup after the content view is attached, so lookups by id here and in the
     * subclass hooks can find views.
     */
    private void setupActionBar() {
        // With a toolbarId of -1 no toolbar is found, so titleView and rightButton stay null;
        // setTitle then falls back to the framework title.
        if (toolbar != null) {
            // The toolbar's own title is blanked because titles are written to titleView instead.
            toolbar.setTitle("");
            toolbar.setNavigationIcon(R.drawable.actionbar_return_stlib);
            titleView = (TextView) findViewById(R.id.tv_actionbar_title);
            rightButton = (TextView) findViewById(R.id.btn_actionbar_right_0);
            setSupportActionBar(toolbar);
        }
        // initViews runs first so that bindListeners can attach listeners to views it found, and
        // loadData runs last once both are ready.
        initViews(getContentView());
        bindListeners();
        loadData();
    }




    /**
     * Usable only after a toolbar layout has been set, since rightButton is looked up in
     * setupActionBar; it returns the button so callers can style it further.
     */
    public final TextView setRightButton(String actionText, View.OnClickListener listener) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(actionText);
        rightButton.setOnClickListener(listener);
        return rightButton;

    }

    public final void setContentViewLayout(int contentLayout, int toolbarId) {
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, so the layout's root layout params are not applied here;
        // setContentViewInternal supplies them when wrapping.
        View contentView = inflater.inflate(contentLayout, null, false);

        setContentViewInternal(contentView, toolbarId);
    }

    /**
     * Back press passes 0 and navigateBack passes 1; the base version runs the callback at once,
     * and a subclass can override this to delay or skip leaving.
     */
    public void runAction(int actionType, Callback callback) {
        callback.run();
    }

    public void setTitleClickListener(View.OnClickListener listener) {
        if (titleView != null) {
            titleView.setOnClickListener(listener);
        }
    }

    final public void setContentViewInternal(View contentView, int toolbarId) {
        // toolbarId 0 wraps the content in the shared activity_base_stlib layout and takes its
        // toolbar, -1 uses the content alone with no toolbar, and any other value uses the content
        // alone and looks up the toolbar by that id inside it.
        if (toolbarId == 0) {
            ViewGroup rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_base_stlib, null, false);
            // -1, -1 is MATCH_PARENT for width and height, so the content fills the wrapper.
            rootView.addView(contentView, new ViewGroup.LayoutParams(-1, -1));
            super.setContentView(rootView);
            this.toolbar = (Toolbar) rootView.findViewById(R.id.base_activity_toolbar);
        } else if (toolbarId == -1) {
            super.setContentView(contentView);
        } else {
            super.setContentView(contentView);
            this.toolbar = (Toolbar) this.findViewById(toolbarId);
        }
        setupActionBar();
    }

    @Override
    public void addListener(LifecycleListener listener) {
        stateManager.addListener(listener);
    }

    /**
     * 带布局参数
     *
     * @param v
     */
    public void addToActionbarCenter(View v) {
        // Centres the view inside the RelativeLayout from getActionbarContainer, which needs a
        // toolbar to exist.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        v.setLayoutParams(params);
        getActionbarContainer().addView(v);
    }

    @Override
    public void removeListener(LifecycleListener listener) {

        stateManager.removeListener(listener);
    }

    protected void bindListeners() {

    }

    protected void loadData() {

    }

    final void logLifecycle(String stage) {
        Log.d(tag, getClass().getSimpleName() + " " + stage);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * setcontentview 不带toolbar布局
     *
     * @param layoutId
     */
    public final void setContentViewNoToolbarById(int layoutId) {
        setContentViewLayout(layoutId, -1);
    }

    final public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    protected void initViews(View contentView) {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity is pushed into ActivityRegistry and given its two default listeners before
        // super.onCreate, so those listeners are in place before dispatchCreate.
        ActivityRegistry.push(BaseActivity.this);

        stateManager.addListener(new ActivityLifecycleListener());
        stateManager.addListener(defaultListener);
        super.onCreate(savedInstanceState);
        AppUtils.setupActivity(this, true);
        logLifecycle("onCreate");
        // The numeric state is updated before dispatching, so listeners that read
        // getLifecycleState during the event see the new stage; every other callback follows the
        // same order.
        lifecycleState = 0;
        stateManager.dispatchCreate();
    }

    @Override
    protected void onDestroy() {
        lifecycleState = 5;
        logLifecycle("onDestory");
        // A receiver is unregistered only when one was set; registering it is left to other code.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
        // Listeners hear destroy after the framework has run onDestroy, and the registry entry is
        // removed last.
        stateManager.dispatchDestroy();
        ActivityRegistry.remove(BaseActivity.this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    protected void onPause() {
        // The analytics agent is told of pause and resume in matching pairs, paired with onResume
        // below.
        MobclickAgent.onPause(this);
        lifecycleState = 3;
        logLifecycle("onPause");
        super.onPause();
        stateManager.dispatchPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        lifecycleState = 2;
        logLifecycle("onResume");
        super.onResume();
        stateManager.dispatchResume();
    }

    @Override
    protected void onStart() {
        lifecycleState = 1;
        logLifecycle("onStart");
        super.onStart();
        stateManager.dispatchStart();
    }

    @Override
    protected void onStop() {
        lifecycleState = 4;
        logLifecycle("onStop");
        super.onStop();
        stateManager.dispatchStop();
    }

    /**
     * 广播接收器
     */
    public class MyReceiver extends BroadcastReceiver {

        // 定义一个BaseAvtivity
        BaseActivity activity;

        public MyReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent i) {
            // Finishes the referenced activity on any broadcast it receives, unless it is already
            // finishing.
            if (!activity.isFinishing())
                activity.finish();
        }
    }

    /**
     * Work handed to runAction, which decides whether and when to run it.
     */
    public interface Callback {
        public void run();
    }

    private int lifecycleState;

    public final Toolbar getToolbar() {
        return toolbar;
    }

    public final ViewGroup getContentView() {
        // The framework content container holds the view set through setContentView, and this is
        // what initViews receives.
        return (ViewGroup) findViewById(android.R.id.content);
    }


    /**
     * Both framework setContentView overloads are final and pass toolbarId 0, so a subclass that
     * calls them always gets the shared toolbar layout.
     */
    @Override
    public final void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null, false));
    }

    @Override
    public final void setContentView(View view) {
        setContentViewInternal(view, 0);
    }

    /**
     * set contentView without toolbar layout
     *
     * @param contentView
     */
    public final void setContentViewNoToolbar(View contentView) {
        setContentViewInternal(contentView, -1);
    }

    public int getLifecycleState() {
        return lifecycleState;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public ViewGroup getActionbarContainer() {

        // Found once inside the toolbar and cached; it needs getToolbar to be non-null.
        if (actionbarContainer == null) {
            actionbarContainer = (ViewGroup) getToolbar().findViewById(R.id.rl_actionbar_default);
        }
        return actionbarContainer;
    }

    @Override
    public LifecycleOwner getOwner() {

        return this;
    }

    @Override
    public State getState() {
        return stateManager.getState();
    }

    public void navigateBack() {
        // Navigating back finishes the activity directly under action type 1, while onBackPressed
        // uses action type 0 and the framework default.
        runAction(1, new Callback() {
            @Override
            public void run() {
                finish();
            }
        });

    }

    /**
     * Package-private and null by default; activity results are forwarded only once it is set.
     */
    ActivityResults activityResultHandler;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityResultHandler != null) {
            activityResultHandler.dispatch(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        runAction(0, new Callback() {
            @Override
            public void run() {
                BaseActivity.super.onBackPressed();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's navigation icon sends the home id, which goes through navigateBack,
            // and the item is still passed to super afterwards.
            case android.R.id.home:
                navigateBack();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void setTitle(int titleId) {
        // When the layout has a title view, the text goes there; otherwise the framework title is
        // used.
        if (titleView != null) {
            titleView.setText(titleId);
        } else {
            super.setTitle(titleId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {

        if (titleView == null) {
            super.setTitle(title);
        } else {
            titleView.setText(title);
        }

    }

}

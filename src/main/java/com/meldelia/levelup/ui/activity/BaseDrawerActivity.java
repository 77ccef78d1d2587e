/*
 * Base activity that picks a navigation mode in onCreate and, in drawer mode, places the content
 * from every setContentView overload inside an inflated navigation-drawer layout before the
 * superclass installs it. The mode comes from saved state or from the theme attribute
 * levelup_navigationMode. It must be fixed before any content view is set, so onCreate has to run
 * first. The drawer's ActionBarDrawerToggle handles each drawer event itself, then passes it to
 * the public drawerListeners list, and changes its indicator through ActionBarDelegate. Each
 * resume starts access-token chains that send a user with no phone number to a phone-number screen
 * and tag analytics with the user ID; each pause clears them.
 */
package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.meldelia.levelup.app.analytics.AnalyticsActivity;
import com.meldelia.levelup.core.model.AccessToken;
import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.CachingApiDataSource;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.api.ApiDataSource;
import com.meldelia.levelup.core.net.api.ApiDataSourceFactory;
import com.meldelia.levelup.core.util.ContextUtil;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.util.StringFormat;
import com.meldelia.levelup.data.repository.AccessTokenRepository;
import com.meldelia.levelup.data.repository.UserRepository;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.application.AnalyticsProvider;
import com.meldelia.levelup.ui.campaign.IntentUtil;
import com.meldelia.levelup.ui.campaign.ObjectChecks;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public abstract class BaseDrawerActivity extends AnalyticsActivity
        implements ActionBarDrawerToggle.DelegateProvider {
    
    /**
     * Bundle key under which onSaveInstanceState stores the navigation mode, so a recreated
     * activity reads it back instead of the theme attribute.
     */
    private static final String navigationModeKey =
            Key.extra(BaseDrawerActivity.class, "mNavigationMode");
    
    /**
     * Read from the levelup_font string in attachBaseContext, before onCreate; an empty value
     * turns custom fonts off wherever isCustomFontEnabled is checked.
     */
    private String fontPath;
    
    /**
     * Set by every setContentView overload. getNavigationMode refuses to answer until it is true,
     * and onCreate throws if it is already true when the mode is chosen.
     */
    private boolean contentViewSet;
    
    /**
     * Holds one of the NavigationMode constants; it stays 0 (NONE) until onCreate assigns it.
     */
    private int navigationMode;

    /**
     * Non-null only after setupDrawer has run, so the null checks in onPostCreate,
     * onConfigurationChanged and onOptionsItemSelected tell drawer mode apart from the other
     * modes.
     */
    ActionBarDrawerToggle drawerToggle;

    /**
     * Null until setupDrawer runs, so getDrawerToggleDelegate returns null outside drawer mode.
     */
    private ActionBarDelegate delegate;

    /**
     * Holds the chains started in onResume; clear() in onPause unsubscribes them and leaves the
     * container usable for the next resume.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Extra listeners, called in list order after the toggle's own handling of each drawer event;
     * entries only receive events in drawer mode.
     */
    public final List<DrawerLayout.DrawerListener> drawerListeners = new ArrayList<>();

    @Override
    protected void attachBaseContext(final Context context) {
        // Read through the incoming context before super.attachBaseContext, because
        // isCustomFontEnabled on the next line depends on it.
        fontPath = context.getString(R.string.levelup_font);
        // With a font configured, the context is wrapped for Calligraphy first and then by
        // ContextUtil.wrap; with an empty font only ContextUtil.wrap applies.
        super.attachBaseContext(ContextUtil.wrap(
                isCustomFontEnabled() ? CalligraphyContextWrapper.wrap(context) : context));
    }

    @Override
    public void setContentView(int layoutResId) {
        contentViewSet = true;
        
        // In drawer mode the layout is inflated into the levelup_drawer_content container of a
        // freshly inflated drawer layout. That whole tree becomes the window content, and
        // setupDrawer runs only afterwards because it finds the DrawerLayout by ID through the
        // window.
        if (NavigationMode.DRAWER == navigationMode) { 
            final ViewGroup drawerLayout = inflateDrawerLayout();
            final ViewGroup contentContainer = findContentContainer(drawerLayout);
            
            getLayoutInflater().inflate(layoutResId, contentContainer);
            super.setContentView(drawerLayout);
            
            setupDrawer();
        } else {
            super.setContentView(layoutResId);
        }
    }

    @Override
    public void setContentView(View view) {
        contentViewSet = true;
        
        // Same flow as the layout-ID overload, except the caller's view is added to the container
        // directly; it gets the container's default params if it has none.
        if (NavigationMode.DRAWER == navigationMode) { 
            final ViewGroup drawerLayout = inflateDrawerLayout();
            final ViewGroup contentContainer = findContentContainer(drawerLayout);
            
            contentContainer.addView(view);
            super.setContentView(drawerLayout);
            
            setupDrawer();
        } else {
            super.setContentView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentViewSet = true;
        
        if (NavigationMode.DRAWER == navigationMode) { 
            final ViewGroup drawerLayout = inflateDrawerLayout();
            final ViewGroup contentContainer = findContentContainer(drawerLayout);
            
            // The params are the view's; the drawer layout fills the window as in the other
            // overloads.
            contentContainer.addView(view, params);
            super.setContentView(drawerLayout);
            
            setupDrawer();
        } else {
            super.setContentView(view, params);
        }
    }

    /**
     * Throws IllegalStateException before any setContentView call, so callers cannot read a mode
     * that may still change.
     */
    public final int getNavigationMode() {
        if (!contentViewSet) {
            throw new IllegalStateException(
                    "getNavigationMode() must be called after setContentView().");
        }
        
        return navigationMode;
    }

    /**
     * Returns the ActionBarDelegate from the last setupDrawer call, or null if no drawer was set
     * up; ActionBarDrawerToggle uses it to change the up indicator.
     */
    @Override
    public final ActionBarDrawerToggle.Delegate getDrawerToggleDelegate() {
        return delegate;
    }
    
    @Override
    public FragmentManager getSupportFragmentManager() {
        return super.getSupportFragmentManager();
    }

    @Override
    public Context getApplicationContext() {
        return super.getApplicationContext();
    }
    
    /**
     * Configures the action bar and applies the action bar font, if one is set, to the text
     * views of the action bar.
     */
    protected void configureActionBar(final boolean isDrawerShowing) {
        // Outside drawer mode, the home button shows as "up" when isDrawerShowing is true, and
        // onCreate passes true. In drawer mode the toggle owns that button.
        if (NavigationMode.DRAWER != navigationMode) {
            final ActionBar actionBar = getDelegate().getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(isDrawerShowing);
            }
        }
        
        final String actionBarFont = getString(R.string.levelup_font_actionbar);
        if (TextUtils.isEmpty(actionBarFont)) {
            return;
        }
        
        // The font reaches only TextViews that are direct children of the action_bar toolbar;
        // nested text views are not visited.
        final Toolbar actionBarView = (Toolbar) findViewById(R.id.action_bar);
        
        if (null != actionBarView) {
            for (int i = 0; i < actionBarView.getChildCount(); i++) {
                final View v = actionBarView.getChildAt(i);
                
                if (v instanceof TextView) {
                    CalligraphyUtils.applyFontToTextView(this, (TextView) v, actionBarFont);
                }
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate, which can install the window
        // decor.
        getDelegate().requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        
        // Makes the font read in attachBaseContext Calligraphy's default; this is skipped when no
        // font is configured.
        if (isCustomFontEnabled()) {
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath(fontPath)
                    .build());
        }
        
        int mode;
        
        // A saved mode wins over the theme, so the activity keeps the same layout after
        // recreation; a missing key or attribute falls back to NONE (0).
        if (null != savedInstanceState) {
            mode = savedInstanceState.getInt(navigationModeKey, NavigationMode.NONE);
        } else {
            final TypedArray attributes =
                    obtainStyledAttributes(R.styleable.LevelUpActivity);
            try {
                mode = attributes.getInt(
                        R.styleable.LevelUpActivity_levelup_navigationMode,
                        NavigationMode.NONE);
            } finally {
                // Recycled in finally, so the TypedArray is released even if reading the attribute
                // throws.
                attributes.recycle();
            }
        }
        
        // If content was already set, the wrapping choice was made with the earlier mode, and
        // changing the mode now would put layout and mode out of step; this throws instead.
        if (contentViewSet) {
            throw new IllegalStateException(
                    "setNavigationMode() must not be called after setContentView().");
        }
        
        navigationMode = mode;
        
        final ActionBar actionBar = getDelegate().getSupportActionBar();
        if (null != actionBar) {
            // Drawer mode uses the standard bar because drawer navigation goes through the toggle,
            // not the bar's list or tab modes. Any other value, for example 4 from a theme, fails
            // with AssertionError.
            switch (mode) {
                case NavigationMode.NONE:
                case NavigationMode.DRAWER:
                    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
                    break;
                
                case NavigationMode.LIST:
                    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
                    break;
                
                case NavigationMode.TABS:
                    actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
                    break;
                
                default:
                    throw new AssertionError(StringFormat.format(
                            "Unknown navigation mode %d",
                            mode));
            }
        }
        
        // Passing true makes the home button show as "up" from the start outside drawer mode.
        configureActionBar(true);
    }
    
    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        
        // Calling syncState after restore makes the toggle's indicator match whether the drawer is
        // open.
        if (null != drawerToggle) {
            drawerToggle.syncState();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // The chain takes the first stored access token and stops if there is none. It then loads
        // the user, and only a null or empty phone reaches startPhoneNumberActivity, which also
        // finishes this activity. A non-empty phone ends the chain with no effect.
        if (isPhoneNumberRequired()) {
            subscriptions.add(new AccessTokenRepository(getApplicationContext())
                    .getAccessToken()
                    .first()
                    .filter(ObjectChecks::isNotNull)
                    .flatMap(token -> {
                        return fetchUser(token);
                    })
                    .map(User::getPhone)
                    .filter(phone -> {
                        return isNullOrEmpty(phone);
                    })
                    .doOnNext(phone -> {
                        startPhoneNumberActivity(phone);
                    })
                    .subscribe());
        }
        
        // Both subscriptions are added on every resume and cleared in onPause.
        final Context c = getApplicationContext();
        
        // Tags the analytics tracker with the user ID from the first stored token; a null token or
        // a null user ID emits nothing.
        subscriptions.add(new AccessTokenRepository(c)
                .getAccessToken()
                .first()
                .filter(ObjectChecks::isNotNull)
                .map(AccessToken::getUserId)
                .filter(ObjectChecks::isNotNull)
                .subscribe(userId -> {
                    setAnalyticsUid(c, userId);
                }));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unsubscribes both onResume chains so no callback runs on a paused activity; the next
        // onResume adds fresh ones.
        subscriptions.clear();
    }
    
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        if (drawerToggle != null) {
            // Forwarded so the toggle can refresh its indicator after rotation or other
            // configuration changes.
            drawerToggle.onConfigurationChanged(newConfig);
        }
    }
    
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate ahead of the theme attribute.
        outState.putInt(navigationModeKey, navigationMode);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (drawerToggle != null) {
            // The home button toggles the start drawer unless its lock mode prevents it.
            if (drawerToggle.onOptionsItemSelected(item)) {
                return true;
            }
        } else {
            // Without a drawer, the home button behaves like the back button.
            if (android.R.id.home == item.getItemId()) {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Throws IllegalStateException outside drawer mode, and AssertionError if the drawer layout
     * lacks levelup_drawer_content, so a broken layout fails at setContentView.
     */
    private ViewGroup findContentContainer(final ViewGroup decorContainer) {
        if (NavigationMode.DRAWER != navigationMode) {
            throw new IllegalStateException(
                    "Drawer navigation mode is required to find the content container.");
        }
        final ViewGroup contentContainer = (ViewGroup)
                decorContainer.findViewById(R.id.levelup_drawer_content);
        if (contentContainer == null) {
            throw new AssertionError(
                    "Could not find view with ID R.id.levelup_drawer_content in layout");
        }
        return contentContainer;
    }

    /**
     * Returns the drawable resource from the theme attribute levelup_navigationDrawerShadow, or 0
     * if the theme does not set it; for 0, setupDrawer adds no shadow.
     */
    private int getDrawerShadowResId() {
        final TypedArray attributes =
                obtainStyledAttributes(new int[] { R.attr.levelup_navigationDrawerShadow });
        try {
            return attributes.getResourceId(0, 0);
        } finally {
            attributes.recycle();
        }
    }
    
    private boolean isCustomFontEnabled() {
        return !TextUtils.isEmpty(fontPath);
    }
    
    private ViewGroup inflateDrawerLayout() {
        // Inflated with no parent, so no layout params come from a root here;
        // Activity.setContentView(View) then gives the tree match-parent params.
        return (ViewGroup) getLayoutInflater().inflate(R.layout.levelup_navigation_drawer, null);
    }

    private static void setAnalyticsUid(
            final Context c,
            final Long id) {
        // The context must implement AnalyticsProvider, otherwise this cast throws
        // ClassCastException; onResume passes the application context here.
        final AnalyticsProvider analyticsProvider = (AnalyticsProvider) c;
        final String idString = id.toString();
        // The ID is set as a decimal string under the "&uid" key; for example, 42L becomes "42".
        analyticsProvider.getTracker().set("&uid", idString);
    }

    private void setupDrawer() {
        // A new delegate is made on every setupDrawer call; getDrawerToggleDelegate returns
        // whichever is current.
        delegate = new ActionBarDelegate();
        // Looked up through the window, so super.setContentView must already have installed the
        // drawer layout.
        final DrawerLayout drawerLayout =
                (DrawerLayout) findViewById(R.id.levelup_drawer_layout);
        if (drawerLayout == null) {
            throw new AssertionError(
                    "Could not find DrawerLayout with ID R.id.levelup_drawer_layout");
        }
        final int shadowResId = getDrawerShadowResId();
        if (shadowResId != 0) {
            drawerLayout.setDrawerShadow(shadowResId, GravityCompat.START);
        }
        if (drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
        // Indicators shown when the drawer opens or closes; none are set.
        final DrawerArrowDrawable openedIndicator = null;
        final DrawerArrowDrawable closedIndicator = null;
        // For each event, the base ActionBarDrawerToggle handling runs first. On open and close,
        // invalidateOptionsMenu then lets the menu be rebuilt for the new drawer state. Finally
        // each drawerListeners entry is called.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                R.string.levelup_navigation_drawer_open, R.string.levelup_navigation_drawer_close) {
            @Override
            public final void onDrawerOpened(final View drawerView) {
                super.onDrawerOpened(drawerView);
                BaseDrawerActivity.this.invalidateOptionsMenu();
                if (openedIndicator != null) {
                    BaseDrawerActivity.this.drawerToggle.setDrawerArrowDrawable(openedIndicator);
                }
                for (final DrawerLayout.DrawerListener listener : drawerListeners) {
                    listener.onDrawerOpened(drawerView);
                }
            }

            @Override
            public final void onDrawerClosed(final View drawerView) {
                super.onDrawerClosed(drawerView);
                BaseDrawerActivity.this.invalidateOptionsMenu();
                if (closedIndicator != null) {
                    BaseDrawerActivity.this.drawerToggle.setDrawerArrowDrawable(closedIndicator);
                }
                for (final DrawerLayout.DrawerListener listener : drawerListeners) {
                    listener.onDrawerClosed(drawerView);
                }
            }

            @Override
            public final void onDrawerSlide(final View drawerView, final float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                for (final DrawerLayout.DrawerListener listener : drawerListeners) {
                    listener.onDrawerSlide(drawerView, slideOffset);
                }
            }

            @Override
            public final void onDrawerStateChanged(final int newState) {
                super.onDrawerStateChanged(newState);
                for (final DrawerLayout.DrawerListener listener : drawerListeners) {
                    listener.onDrawerStateChanged(newState);
                }
            }
        };
        // Registering the toggle is what sends the drawer's events through the overrides above.
        drawerLayout.addDrawerListener(drawerToggle);
    }

    protected boolean isPhoneNumberRequired() {
        // Subclasses may override this; by default it reads the levelup_is_phone_number_required
        // boolean resource.
        return getResources().getBoolean(R.bool.levelup_is_phone_number_required);
    }

    private static Boolean isNullOrEmpty(final String value) {
        // True for both null and "", so both cases lead to the phone-number screen.
        return value == null || value.isEmpty();
    }

    private void startPhoneNumberActivity(final String phone) {
        final Intent intent = IntentUtil.getActivityStartIntent(getApplicationContext(),
                R.string.levelup_activity_require_phone_number);
        // NEW_TASK with CLEAR_TASK makes the phone screen the root of a fresh task, and finish
        // also ends this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Builds a new caching API data source on each call. The first cached user is used; if it is
     * null or the stream is empty, switchIfEmpty falls back to userRepository.requestUser().
     */
    private rx.Observable<User> fetchUser(final AccessToken token) {
        final ApiDataSource apiDataSource = ApiDataSourceFactory.create(this,
                new CachingApiDataSource(this, new DefaultCacheRetriever()));
        final UserRepository userRepository = new UserRepository(this, apiDataSource);
        return userRepository.getUser()
                .first()
                .filter(ObjectChecks::isNotNull)
                .switchIfEmpty(userRepository.requestUser());
    }
    
    /**
     * Values of the {@code levelup_navigationMode} attribute.
     */
    private static final class NavigationMode {

        static final int NONE = 0;

        static final int LIST = 1;

        static final int TABS = 2;
        
        static final int DRAWER = 3;
        
        /**
         * Holds constants only and is never instantiated.
         */
        private NavigationMode() {
            
        }
    }

    /**
     * Lets ActionBarDrawerToggle drive the support action bar's home indicator and its
     * description; the toggle gets this object through getDrawerToggleDelegate.
     */
    final class ActionBarDelegate implements ActionBarDrawerToggle.Delegate {

        private final int[] homeAsUpIndicatorAttrs = { R.attr.homeAsUpIndicator };

        private ActionBarDelegate() {}

        @Override
        public final void setActionBarUpIndicator(final Drawable drawable, final int contentDescription) {
            final ActionBar actionBar = BaseDrawerActivity.this.getDelegate().getSupportActionBar();
            // Null when the theme has no action bar: there is no indicator to set.
            if (null != actionBar) {
                actionBar.setHomeAsUpIndicator(drawable);
                actionBar.setHomeActionContentDescription(contentDescription);
            }
        }

        @Override
        public final void setActionBarDescription(final int contentDescription) {
            final ActionBar actionBar = BaseDrawerActivity.this.getDelegate().getSupportActionBar();
            if (null != actionBar) {
                actionBar.setHomeActionContentDescription(contentDescription);
            }
        }

        @Override
        public final Drawable getThemeUpIndicator() {
            final BaseDrawerActivity activity = BaseDrawerActivity.this;
            final TypedArray attributes = activity.obtainStyledAttributes(homeAsUpIndicatorAttrs);
            // Reads the homeAsUpIndicator theme attribute, which gives 0 when the theme does not
            // set it.
            final int resourceId = attributes.getResourceId(0, 0);
            attributes.recycle();
            return AppCompatResources.getDrawable(activity, resourceId);
        }

        @Override
        public final Context getActionBarThemedContext() {
            // Returns the base context, which is the one wrapped in attachBaseContext.
            return BaseDrawerActivity.this.getBaseContext();
        }

        @Override
        public final boolean isNavigationVisible() {
            return false;
        }
    }
}

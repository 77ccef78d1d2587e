package com.meldelia.levelup.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.h;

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

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;
import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * Base activity that picks a navigation mode from the theme or saved state and, in drawer mode
 * (3), wraps every content view in levelup_navigation_drawer and forwards drawer events to
 * drawerListeners.
 */
public abstract class BaseDrawerActivity extends AnalyticsActivity
        implements androidx.appcompat.app.b_2.b_3 {
    
    /**
     * Key under which the navigation mode is saved, so a recreated activity keeps its mode instead
     * of rereading the theme.
     */
    private static final String navigationModeKey =
            Key.of(BaseDrawerActivity.class, "mNavigationMode");
    
    private String fontPath;
    
    private boolean contentViewSet;
    
    private int navigationMode;

    androidx.appcompat.app.b_2 drawerToggle;

    private ActionBarDelegate delegate;

    private final g.j.b_2 subscriptions = new g.j.b_2();

    /**
     * Callbacks run in list order after the activity's own drawer handling; adding or removing
     * entries while a callback runs throws ConcurrentModificationException.
     */
    public final List<DrawerLayout.c_2> drawerListeners = new ArrayList<>();

    @Override
    protected void attachBaseContext(final Context context) {
        // fontPath must be read before wrapping, since isCustomFontEnabled depends on it; an empty
        // font string leaves the context without the Calligraphy wrapper.
        fontPath = context.getString(R.string.levelup_font);
        super.attachBaseContext(ContextUtil.wrap(
                isCustomFontEnabled() ? CalligraphyContextWrapper.wrap(context) : context));
    }

    @Override
    public void setContentView(int layoutResId) {
        // Set first so getNavigationMode works afterwards and onCreate can reject a late mode
        // change.
        contentViewSet = true;
        
        if (3 == navigationMode) { 
            // In drawer mode the requested layout goes inside the drawer's content container and
            // the drawer layout becomes the real content view.
            final ViewGroup drawerLayout = inflateDrawerLayout();
            final ViewGroup contentContainer = findContentContainer(drawerLayout);
            
            getLayoutInflater().inflate(layoutResId, contentContainer);
            super.setContentView(drawerLayout);
            
            // Must follow super.setContentView, because setupDrawer finds the drawer layout with
            // findViewById.
            setupDrawer();
        } else {
            super.setContentView(layoutResId);
        }
    }

    @Override
    public void setContentView(View view) {
        contentViewSet = true;
        
        if (3 == navigationMode) { 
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
        
        if (3 == navigationMode) { 
            final ViewGroup drawerLayout = inflateDrawerLayout();
            final ViewGroup contentContainer = findContentContainer(drawerLayout);
            
            contentContainer.addView(view);
            // Here params are applied to the drawer layout; the view itself is added with default
            // params.
            super.setContentView(drawerLayout, params);
            
            setupDrawer();
        } else {
            super.setContentView(view, params);
        }
    }

    /**
     * Valid only after any setContentView overload has run; earlier calls throw.
     */
    public final int getNavigationMode() {
        if (!contentViewSet) {
            throw new IllegalStateException(
                    "getNavigationMode() must be called after setContentView().");
        }
        
        return navigationMode;
    }

    @Override
    public final androidx.appcompat.app.b_2.a_2 j_() {
        return delegate;
    }
    
    @Override
    public h getSupportFragmentManager() {
        return (h) super.getSupportFragmentManager();
    }

    @Override
    public Context getApplicationContext() {
        return (Context) super.getApplicationContext();
    }
    
    /**
     * Configures the action bar and applies the action bar font, if one is set, to the text
     * views of the action bar.
     */
    protected void configureActionBar(final boolean isDrawerShowing) {
        // Drawer mode skips this action bar call.
        if (3 != navigationMode) {
            final androidx.appcompat.app.a_2 actionBar = d().a();
            if (null != actionBar) {
                actionBar.a(isDrawerShowing);
            }
        }
        
        final String actionBarFont = getString(R.string.levelup_font_actionbar);
        // No action bar font configured means nothing to restyle.
        if (TextUtils.isEmpty(actionBarFont)) {
            return;
        }
        
        final Toolbar actionBarView = (Toolbar) findViewById(R.id.action_bar);
        
        if (null != actionBarView) {
            // Only direct TextView children of the toolbar get the font; nested views are left
            // alone.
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
        d().c(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        
        if (isCustomFontEnabled()) {
            // Uses fontPath read in attachBaseContext, which runs before onCreate.
            CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                    .setDefaultFontPath(fontPath)
                    .build());
        }
        
        int mode;
        
        // Saved state wins over the theme attribute; both default to NONE (0).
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
                attributes.recycle();
            }
        }
        
        // A subclass that sets its content view before super.onCreate ends up here, because the
        // mode must be fixed before the drawer wrapping decision.
        if (contentViewSet) {
            throw new IllegalStateException(
                    "setNavigationMode() must not be called after setContentView().");
        }
        
        navigationMode = mode;
        
        final androidx.appcompat.app.a_2 actionBar = d().a();
        if (null != actionBar) {
            // DRAWER falls through to NONE here, so both pass 0. A value outside 0–3 raises
            // AssertionError, but only when an action bar exists.
            switch (mode) {
                case NavigationMode.NONE:
                case NavigationMode.DRAWER:
                    actionBar.d(0);
                    break;
                
                case NavigationMode.LIST:
                    actionBar.d(1);
                    break;
                
                case NavigationMode.TABS:
                    actionBar.d(2);
                    break;
                
                default:
                    throw new AssertionError(StringFormat.format(
                            "Unknown navigation mode %d",
                            mode));
            }
        }
        
        configureActionBar(true);
    }
    
    @Override
    public void onPostCreate(final Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        
        // drawerToggle is non-null only after setupDrawer, that is, in drawer mode.
        if (null != drawerToggle) {
            drawerToggle.a();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // isPhoneNumberRequired can be overridden; by default it reads
        // levelup_is_phone_number_required.
        if (isPhoneNumberRequired()) {
            // The lambdas check the token with ObjectChecks::isNotNull, load the user, read the
            // phone and test it with isNullOrEmpty; startPhoneNumberActivity clears the task and
            // finishes this activity.
            subscriptions.a(new AccessTokenRepository(getApplicationContext())
                    .getAccessToken()
                    .h()
                    .b(ObjectChecks::isNotNull)
                    .c(token -> {
                        return fetchUser(token);
                    })
                    .e(User::getPhone)
                    .b(phone -> {
                        return isNullOrEmpty(phone);
                    })
                    .b((g.c.b_2<String>) phone -> {
                        startPhoneNumberActivity(phone);
                    })
                    .l());
        }
        
        // Both subscriptions are added on every resume and passed to subscriptions.b() in onPause.
        final Context c = getApplicationContext();
        
        subscriptions.a(new AccessTokenRepository(c)
                .getAccessToken()
                .h()
                .b(ObjectChecks::isNotNull)
                .e(AccessToken::getUserId)
                .b(ObjectChecks::isNotNull)
                .c(userId -> {
                    setAnalyticsUid(c, userId);
                }));
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.b();
    }
    
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        if (drawerToggle != null) {
            if (!drawerToggle.d) {
                drawerToggle.b = drawerToggle.b();
            }
            drawerToggle.a();
        }
    }
    
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate so recreation does not depend on the theme.
        outState.putInt(navigationModeKey, navigationMode);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Without a drawer, home acts as back; item is dereferenced without a null check in that
        // branch.
        if (drawerToggle != null) {
            boolean handled = false;
            // The home button toggles the start drawer unless its lock mode prevents it.
            if (item != null && item.getItemId() == android.R.id.home && drawerToggle.c) {
                final int lockMode = drawerToggle.a.a(Gravity.START);
                final View startDrawer = drawerToggle.a.b(Gravity.START);
                boolean drawerVisible = false;
                if (startDrawer != null) {
                    drawerVisible = DrawerLayout.g(startDrawer);
                }
                // A visible drawer goes through f unless lockMode is 2; otherwise e runs unless
                // lockMode is 1.
                if (drawerVisible && lockMode != 2) {
                    final DrawerLayout drawerLayout = drawerToggle.a;
                    final View drawerView = drawerLayout.b(Gravity.START);
                    if (drawerView == null) {
                        throw new IllegalArgumentException("No drawer view found with gravity "
                                + DrawerLayout.c(Gravity.START));
                    }
                    drawerLayout.f(drawerView);
                } else if (lockMode != 1) {
                    final DrawerLayout drawerLayout = drawerToggle.a;
                    final View drawerView = drawerLayout.b(Gravity.START);
                    if (drawerView == null) {
                        throw new IllegalArgumentException("No drawer view found with gravity "
                                + DrawerLayout.c(Gravity.START));
                    }
                    drawerLayout.e(drawerView);
                }
                // A home press counts as handled even when the lock mode stops both branches.
                handled = true;
            }
            if (handled) {
                return true;
            }
        } else {
            final int id = android.R.id.home;
            if (id == item.getItemId()) {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
    
    private ViewGroup findContentContainer(final ViewGroup decorContainer) {
        // Only drawer mode inflates a layout that has levelup_drawer_content.
        if (3 != navigationMode) {
            throw new IllegalStateException(
                    "Drawer navigation mode is required to find the content container.");
        }
        final int contentId;
        contentId = R.id.levelup_drawer_content;
        final ViewGroup contentContainer = (ViewGroup)
                decorContainer.findViewById(contentId);
        if (contentContainer == null) {
            throw new AssertionError(
                    "Could not find view with ID R.id.levelup_drawer_content in layout");
        }
        return contentContainer;
    }

    private int getDrawerShadowResId() {
        final TypedArray attributes =
                obtainStyledAttributes(new int[] { R.attr.levelup_navigationDrawerShadow });
        try {
            // 0 when the theme lacks levelup_navigationDrawerShadow; setupDrawer then sets no
            // shadow.
            return attributes.getResourceId(0, 0);
        } finally {
            attributes.recycle();
        }
    }
    
    private boolean isCustomFontEnabled() {
        return !TextUtils.isEmpty(fontPath);
    }
    
    private ViewGroup inflateDrawerLayout() {
        // Null parent: the result gets no parent layout params and is attached by the
        // setContentView caller.
        return (ViewGroup) getLayoutInflater().inflate(R.layout.levelup_navigation_drawer, null);
    }

    private static void setAnalyticsUid(
            final Context c,
            final Long id) {
        // Throws ClassCastException unless the application context implements AnalyticsProvider;
        // id must be non-null for toString.
        final AnalyticsProvider analyticsProvider = (AnalyticsProvider) c;
        final String idString = id.toString();
        analyticsProvider.getTracker().set("&uid", idString);
    }

    private void setupDrawer() {
        // A new delegate is made on every setupDrawer call; j_ returns whichever is current.
        delegate = new ActionBarDelegate();
        final DrawerLayout drawerLayout =
                (DrawerLayout) findViewById(R.id.levelup_drawer_layout);
        if (drawerLayout == null) {
            throw new AssertionError(
                    "Could not find DrawerLayout with ID R.id.levelup_drawer_layout");
        }
        final int shadowResId = getDrawerShadowResId();
        if (shadowResId != 0) {
            drawerLayout.setDrawerShadow$255f295(shadowResId);
        }
        if (drawerToggle != null) {
            // An existing drawerToggle is passed to the layout before being replaced.
            drawerLayout.b(drawerToggle);
        }
        // Indicators shown when the drawer opens or closes; none are set.
        final androidx.appcompat.b.a.d_2 openedIndicator = null;
        final androidx.appcompat.b.a.d_2 closedIndicator = null;
        drawerToggle = new androidx.appcompat.app.b_2(this, drawerLayout) {
            @Override
            public final void a(final View drawerView) {
                super.a(drawerView);
                BaseDrawerActivity.this.invalidateOptionsMenu();
                if (openedIndicator != null) {
                    BaseDrawerActivity.this.drawerToggle.a(openedIndicator);
                }
                for (final DrawerLayout.c_2 listener : drawerListeners) {
                    listener.a(drawerView);
                }
            }

            @Override
            public final void b(final View drawerView) {
                super.b(drawerView);
                BaseDrawerActivity.this.invalidateOptionsMenu();
                if (closedIndicator != null) {
                    BaseDrawerActivity.this.drawerToggle.a(closedIndicator);
                }
                for (final DrawerLayout.c_2 listener : drawerListeners) {
                    listener.b(drawerView);
                }
            }

            @Override
            public final void a(final View drawerView, final float slideOffset) {
                super.a(drawerView, slideOffset);
                for (final DrawerLayout.c_2 listener : drawerListeners) {
                    listener.a(drawerView, slideOffset);
                }
            }

            @Override
            public final void a(final int newState) {
                super.a(newState);
                for (final DrawerLayout.c_2 listener : drawerListeners) {
                    listener.a(newState);
                }
            }
        };
        drawerLayout.a(drawerToggle);
    }

    protected boolean isPhoneNumberRequired() {
        return getResources().getBoolean(R.bool.levelup_is_phone_number_required);
    }

    private static Boolean isNullOrEmpty(final String value) {
        return value == null || value.isEmpty();
    }

    private void startPhoneNumberActivity(final String phone) {
        final Intent intent = IntentUtil.createActivityIntent(getApplicationContext(),
                R.string.levelup_activity_require_phone_number);
        // NEW_TASK with CLEAR_TASK drops the existing task, so back cannot return here; finish
        // ends this instance as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private g.f_2 fetchUser(final AccessToken token) {
        // Builds a fresh caching data source and repository on each call.
        final ApiDataSource apiDataSource = ApiDataSourceFactory.create(this,
                new CachingApiDataSource(this, new DefaultCacheRetriever()));
        final UserRepository userRepository = new UserRepository(this, apiDataSource);
        return userRepository.getUser()
                .h()
                .b(ObjectChecks::isNotNull)
                .a(userRepository.requestUser());
    }
    
    /**
     * Values of the {@code levelup_navigationMode} attribute.
     */
    private static final class NavigationMode {

        static final int NONE = 0;

        static final int LIST = 1;

        static final int TABS = 2;
        
        static final int DRAWER = 3;
        
        private NavigationMode() {
            
        }
    }

    final class ActionBarDelegate implements androidx.appcompat.app.b_2.a_2 {

        private final int[] homeAsUpIndicatorAttrs = { R.attr.homeAsUpIndicator };

        private ActionBarDelegate() {}

        @Override
        public final void a(final Drawable drawable, final int contentDescription) {
            final androidx.appcompat.app.a_2 actionBar = BaseDrawerActivity.this.d().a();
            actionBar.b(drawable);
            actionBar.e(contentDescription);
        }

        @Override
        public final void a(final int contentDescription) {
            BaseDrawerActivity.this.d().a().e(contentDescription);
        }

        @Override
        public final Drawable a() {
            final BaseDrawerActivity activity = BaseDrawerActivity.this;
            final TypedArray attributes = activity.obtainStyledAttributes(homeAsUpIndicatorAttrs);
            // 0 when the theme has no homeAsUpIndicator.
            final int resourceId = attributes.getResourceId(0, 0);
            attributes.recycle();
            return androidx.appcompat.a.a.a_2.b(activity, resourceId);
        }

        @Override
        public final Context b() {
            // The base context is the one passed to super.attachBaseContext, so it carries the
            // ContextUtil and, if enabled, Calligraphy wrapping.
            return BaseDrawerActivity.this.getBaseContext();
        }

        @Override
        public final boolean c() {
            return false;
        }
    }
}

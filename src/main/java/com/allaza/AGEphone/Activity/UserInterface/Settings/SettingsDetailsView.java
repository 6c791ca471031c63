/*
 * A settings menu view with a header and five buttons, each switching the settings screen to one
 * of five settings sub-views. onFinishInflate looks up the header and buttons and wires their
 * click handlers. registerSubViews is given the holder of the sub-views; it resolves the five
 * targets and registers each as a child of this view in the view hierarchy. onViewOpen hides the
 * account and media buttons for one particular profile. The view keeps no editable settings, so
 * its change-tracking methods do nothing, and it caches its last measure and layout arguments so
 * that a layout request is carried out at once.
 */
package com.allaza.AGEphone.Activity.UserInterface.Settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.allaza.AGEphone.Activity.SipSettings.Profiles.SettingsProfileRepository;
import com.allaza.AGEphone.Activity.UserInterface.UserInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHeader;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.SocketViewInterface;
import com.allaza.AGEphone.Activity.UserInterface.ViewHierarchy.ViewHierarchyController;
import com.allaza.AGEphone.Helper.StringFormatter;
import com.allaza.AGEphone.R;

public class SettingsDetailsView extends LinearLayout implements SettingsView.SettingsSubViewInterface {

    private ViewHeader viewHeader;

    private Button buttonEditAccount;

    private Button buttonOpenNetworkView;

    private Button buttonOpenSipView;

    private Button buttonOpenMediaView;

    private Button buttonOpenGeneralView;

    /**
     * Last measure specs and layout bounds passed in by the parent, recorded by onMeasure and
     * onLayout and replayed by requestLayout.
     */
    private int storedWidthMeasureSpec;
    private int storedHeightMeasureSpec;
    private int storedLayoutLeft;
    private int storedLayoutTop;
    private int storedLayoutRight;
    private int storedLayoutBottom;

    /**
     * Both flags must be true before requestLayout replays the stored values; until a measure pass
     * and a layout pass have both run, requests go to the framework as usual.
     */
    private boolean areMeasureValuesStored = false;
    private boolean areLayoutValuesStored = false;

    /**
     * @see View#View(android.content.Context)
     */
    public SettingsDetailsView(Context context) {
        super(context);
    }

    /**
     * @see View#View(android.content.Context, android.util.AttributeSet)
     */
    public SettingsDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Click targets of the buttons; they stay null until registerSubViews runs, so a click before
     * then passes null to changeToSubView.
     */
    private SettingsView.SettingsSubViewInterface subViewNetwork;

    private SettingsView.SettingsSubViewInterface subViewSip;

    private SettingsView.SettingsSubViewInterface subViewMedia;

    private SettingsView.SettingsSubViewInterface subViewGeneral;

    private SettingsView.SettingsSubViewInterface subViewEditAccount;

    /**
     * @see android.view.View#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.viewHeader = (ViewHeader) UserInterface
                .findSubViewWithAssertion(this, R.id.SettingsDetailsViewHeader);

        this.buttonEditAccount = (Button) UserInterface
                .findSubViewWithAssertion(this, R.id.SettingsDetailsViewAccountButton);

        this.buttonOpenNetworkView = (Button) UserInterface
                .findSubViewWithAssertion(this, R.id.SettingsDetailsViewNetworkButton);

        this.buttonOpenSipView = (Button) UserInterface
                .findSubViewWithAssertion(this, R.id.SettingsDetailsViewSipButton);

        this.buttonOpenMediaView = (Button) UserInterface
                .findSubViewWithAssertion(this, R.id.SettingsDetailsViewMediaButton);

        this.buttonOpenGeneralView = (Button) UserInterface
                .findSubViewWithAssertion(this, R.id.SettingsDetailsViewGeneralButton);

        // The listeners read the sub-view fields through this reference when a click happens, not
        // when they are wired, so they can be set up here before registerSubViews fills those
        // fields.
        final SettingsDetailsView settingsDetailsView = this;

        this.buttonEditAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInterface.getSettingsView().changeToSubView(settingsDetailsView.subViewEditAccount);
            }
        });

        this.buttonOpenNetworkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInterface.getSettingsView().changeToSubView(settingsDetailsView.subViewNetwork);
            }
        });

        this.buttonOpenSipView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInterface.getSettingsView().changeToSubView(settingsDetailsView.subViewSip);
            }
        });

        this.buttonOpenMediaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInterface.getSettingsView().changeToSubView(settingsDetailsView.subViewMedia);
            }
        });

        this.buttonOpenGeneralView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInterface.getSettingsView().changeToSubView(settingsDetailsView.subViewGeneral);
            }
        });
    }

    /**
     * Sets only the header title; the buttons were already wired in onFinishInflate.
     */
    public void initialize(Context context) {
        this.viewHeader.updateHeader(StringFormatter.getString(R.string.details), UserInterface.getSettingsView());
    }

    @Override
    public void registerSubViews(SocketViewInterface viewHolder) {
        // These lookups search the given view holder rather than this view, and each cast needs
        // the found view to implement the sub-view interface.
        this.subViewNetwork = (SettingsView.SettingsSubViewInterface) UserInterface
                .findSubViewWithAssertion(viewHolder, R.id.SettingsNetworkView);

        this.subViewSip = (SettingsView.SettingsSubViewInterface) UserInterface
                .findSubViewWithAssertion(viewHolder, R.id.SettingsSipView);

        this.subViewMedia = (SettingsView.SettingsSubViewInterface) UserInterface
                .findSubViewWithAssertion(viewHolder, R.id.SettingsMediaView);

        this.subViewGeneral = (SettingsView.SettingsSubViewInterface) UserInterface
                .findSubViewWithAssertion(viewHolder, R.id.SettingsGeneralView);

        this.subViewEditAccount = (SettingsView.SettingsSubViewInterface) UserInterface
                .findSubViewWithAssertion(viewHolder, R.id.SettingsEditAccountView);

        // This view is registered as the parent of each sub-view, in the order edit account,
        // network, SIP, media, general.
        ViewHierarchyController.registerSubView(this, this.subViewEditAccount);
        ViewHierarchyController.registerSubView(this, this.subViewNetwork);
        ViewHierarchyController.registerSubView(this, this.subViewSip);
        ViewHierarchyController.registerSubView(this, this.subViewMedia);
        ViewHierarchyController.registerSubView(this, this.subViewGeneral);
    }

    @Override
    public void onViewOpen() {
        // Compares the current profile's unique identifier with one fixed literal. For that
        // profile the account and media buttons become GONE, so the remaining buttons close up.
        // For every other profile both buttons are made visible again, which undoes an earlier
        // hide after the profile changes.
        if (SettingsProfileRepository.getCurrentProfile()
                .getUniqueProfileIdentifier().equals("Brastel")) {
            this.buttonEditAccount.setVisibility(GONE);
            this.buttonOpenMediaView.setVisibility(GONE);
        } else {
            this.buttonEditAccount.setVisibility(VISIBLE);
            this.buttonOpenMediaView.setVisibility(VISIBLE);
        }

        // forceLayout marks this view for re-measuring. The overridden requestLayout below then
        // replays the cached measure and layout arguments at once when both are stored, so the
        // visibility change takes effect within this call; invalidate schedules the redraw.
        forceLayout();
        requestLayout();
        invalidate();
    }

    /**
     * The view holds no settings of its own, so close, apply, discard and defaults do nothing and
     * both change checks report false.
     */
    @Override
    public void onViewClose() {
        // Nothing to do...
    }

    /**
     * Returning false means this view adds no options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Not supported...
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Not supported...
        return false;
    }

    @Override
    public void applyChanges() {
        // Nothing to do...
    }

    @Override
    public void discardChanges() {
        // Nothing to do...
    }

    @Override
    public void setDefaults() {
        // Nothing to do...
    }

    @Override
    public boolean hasChanges() {
        // Nothing to do...
        return false;
    }

    @Override
    public boolean differsFromDefaults() {
        // Nothing to do...
        return false;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These values are stored in order to be able to restore the measure and layout properties of this view if requested.
        this.storedWidthMeasureSpec = widthMeasureSpec;
        this.storedHeightMeasureSpec = heightMeasureSpec;
        // Set only after both specs are stored, which marks them as usable by requestLayout.
        this.areMeasureValuesStored = true;

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // These values are stored in order to be able to restore the measure and layout properties of this view if requested.
        this.storedLayoutLeft = l;
        this.storedLayoutTop = t;
        this.storedLayoutRight = r;
        this.storedLayoutBottom = b;
        // Set after all four bounds are stored; the bounds are relative to the parent.
        this.areLayoutValuesStored = true;

        super.onLayout(changed, l, t, r, b);
    }

    /**
     * @see android.view.View#requestLayout()
     */
    @Override
    public void requestLayout() {
        // Example: after a pass that laid the view out at (0, 0, 480, 800), a later request
        // measures with the same specs and lays out at those same bounds right away, so this path
        // keeps the view's bounds fixed. Only requests made before both passes have run go to the
        // framework.
        if (this.areMeasureValuesStored && this.areLayoutValuesStored) {
            // Measure and lay out instantly with the stored values instead of requesting a new layout pass.
            measure(this.storedWidthMeasureSpec, this.storedHeightMeasureSpec);
            layout(this.storedLayoutLeft, this.storedLayoutTop, this.storedLayoutRight, this.storedLayoutBottom);
        } else {
            // We do not have stored values, so fallback to base implementation...
            super.requestLayout();
        }
    }

}

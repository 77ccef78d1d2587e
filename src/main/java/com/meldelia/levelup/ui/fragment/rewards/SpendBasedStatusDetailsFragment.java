/*
 * Displays a spend-based status program: it turns a raw campaign status into a current-status
 * label, a teaser for the next goal and a rebuilt list of step views. onRawSpendBasedStatus sorts
 * the goals by required spend and takes the last accomplished goal as current and the goal after
 * it as next. It then fills the views and builds one step view per goal through createStepView.
 * Every text is coloured by styleSequence, which cycles a colour array by a position offset by one
 * so the baseline takes the first colour. Step images load through the ImageLoader created in
 * onCreate, so onCreate must run before any step view is built.
 */
package com.meldelia.levelup.ui.fragment.rewards;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.ImageLoader;
import com.meldelia.levelup.core.model.MonetaryValue;
import com.meldelia.levelup.core.model.campaign.CampaignRepresentationSpendBasedStatusV1;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.factory.ImageRequestFactory;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.loader.ImageLoaderUtil;
import com.meldelia.levelup.ui.campaign.TextHelper;
import com.meldelia.levelup.ui.view.WebImageView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Spend Based rewards status program fragment.
 */
public class SpendBasedStatusDetailsFragment extends CampaignProgressFragment {

    /**
     * The ImageLoader used to load images.
     */
    private ImageLoader mImageLoader;

    @Override
    public void onCreate(@Nullable final Bundle savedState) {
        super.onCreate(savedState);
        // Fetched once per fragment instance and reused by every step view in createStepView,
        // which passes it to each step image view.
        mImageLoader = ImageLoaderUtil.getImageLoader(requireContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        // Not attached to the container; the inflated layout holds the label, blurb and step list
        // container that onRawSpendBasedStatus later looks up by id.
        return inflater.inflate(
                R.layout.levelup_rewards_spend_based_status,
                container, false);
    }

    /**
     * Overrides the superclass callback and reads the fragment's view, so it expects to run after
     * onCreateView has returned a view.
     */
    @Override
    protected final void onRawSpendBasedStatus(
            @NonNull final CampaignRepresentationSpendBasedStatusV1 rawSpendBasedStatus) {
        final View view = getView();

        final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal baselineGoal =
                rawSpendBasedStatus.getBaselineGoal();
        final List<CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal> spendBasedGoals =
                rawSpendBasedStatus.getSpendBasedGoals();

        // Sorts the list returned by the status in place by ascending required spend. Goals with
        // no required amount sort first, and two such goals compare equal. For amounts null, 500
        // and 100 the order becomes null, 100, 500.
        Collections.sort(spendBasedGoals,
                new Comparator<CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal>() {
                    @Override
                    public int compare(@NonNull final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal lhs,
                            @NonNull final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal rhs) {

                        final MonetaryValue lhsValue = lhs.getRequiredSpendAmount();
                        final MonetaryValue rhsValue = rhs.getRequiredSpendAmount();

                        if (lhsValue == null) {
                            // A null lhs sorts before any non-null rhs and ties with a null rhs.
                            return rhsValue != null ? -1 : 0;
                        }

                        if (rhsValue != null) {
                            if (lhsValue.getAmount() == rhsValue.getAmount()) {
                                return 0;
                            } else if (lhsValue.getAmount() < rhsValue.getAmount()) {
                                return -1;
                            }
                        }

                        // Reached when lhs is larger than rhs, or when rhs alone is null, so goals
                        // without an amount end up before goals with one.
                        return 1;
                    }
                });

        // Index -1 stands for the baseline goal, which is the current goal until some goal is
        // accomplished; createStepView also gets -1 as the baseline's position, so the baseline
        // step is highlighted in that case.
        CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal currentGoal = baselineGoal;
        int currentStepIndex = -1;

        int nextStepIndex = 0;
        // Stays true for an empty goal list and becomes false as soon as any goal is not
        // accomplished.
        boolean pastAllAchievements = true;

        // Walks the sorted goals, so the last accomplished one wins; with goals A (done), B (done)
        // and C (not done), current is B at index 1 and next is index 2.
        for (int curStep = 0; curStep < spendBasedGoals.size(); curStep++) {
            final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal goal = spendBasedGoals.get(curStep);

            if (goal.isAccomplished()) {
                currentGoal = goal;
                currentStepIndex = curStep;
                nextStepIndex = curStep + 1;
            } else {
                pastAllAchievements = false;
            }
        }

        final MonetaryValue remainingAmount;
        final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal nextGoal;
        if (!pastAllAchievements) {
            nextGoal = spendBasedGoals.get(nextStepIndex);

            final MonetaryValue nextGoalAmount = nextGoal.getRequiredSpendAmount();
            if (nextGoalAmount != null) {
                // Remaining spend is the next goal's requirement minus the progress so far; a
                // requirement of 5000 with progress 3200 gives 1800.
                remainingAmount = new MonetaryValue(nextGoalAmount.getAmount()
                        - rawSpendBasedStatus.getProgressAmount().getAmount());
            } else {
                remainingAmount = null;
            }
        } else {
            remainingAmount = null;
            nextGoal = null;
        }

        final TextView currentStatusLabel =
                    getView().findViewById(R.id.levelup_rewards_current_status_label);
        if (currentStatusLabel != null) {
            if (currentGoal != null) {
                // The position is currentStepIndex + 1, so the baseline uses colour 0 and the
                // first goal uses colour 1, matching the colours the step list gives the same
                // goals.
                CharSequence currentGoalConceptModifier =
                        styleSequence(
                                currentGoal.getConceptModifier(),
                                currentGoal.getColor(),
                                R.array.status_level_step_colors,
                                currentStepIndex + 1, 0,
                                R.style.levelup_status_levels_current_status_name_override);
                currentStatusLabel.setText(
                        TextHelper.formatCharSequences(
                                requireContext(),
                                R.string.levelup_rewards_status_current_step_format,
                                new CharSequence[] {
                                        currentGoal.getConceptArticle(),
                                        currentGoalConceptModifier,
                                        currentGoal.getConceptType()}));
            } else {
                // Shown only when there is no baseline goal and no goal has been accomplished.
                currentStatusLabel
                        .setText(R.string
                                .levelup_rewards_status_current_step_format_default);
            }
        }

        final TextView currentStatusBlurb =
                getView().findViewById(R.id.levelup_rewards_current_status_blurb);
        if (currentStatusBlurb != null) {
            if (pastAllAchievements) {
                currentStatusBlurb
                        .setText(R.string
                                .levelup_rewards_spend_based_status_remaining_progress_finished);
            } else {
                // When the next goal has no required amount, the blurb keeps whatever text the
                // layout already has.
                if (nextGoal != null && remainingAmount != null) {
                    final CharSequence unformattedNextGoalConceptName = new SpannableString(
                            getString(R.string.levelup_rewards_status_step_name_format,
                                    nextGoal.getConceptArticle(), nextGoal.getConceptModifier(),
                                    nextGoal.getConceptType()));
                    // Styled at nextStepIndex + 1 so the teaser name takes the same colour as that
                    // goal's row in the step list.
                    final CharSequence nextGoalConceptName = styleSequence(
                                        unformattedNextGoalConceptName,
                                        nextGoal.getColor(), R.array.status_level_step_colors,
                                        nextStepIndex + 1, 0,
                                        R.style.levelup_status_levels_next_status_teaser_step_name);

                    currentStatusBlurb.setText(TextHelper.formatCharSequences(
                                    requireContext(),
                                    R.string
                                            .levelup_rewards_spend_based_status_remaining_progress_format,
                                    new CharSequence[] {
                                            remainingAmount.getFormattedAmountWithCurrencySymbol(
                                                    requireContext()),
                                            nextGoalConceptName}));
                }
            }
        }

        final ViewGroup goalsListContainer =
                view.findViewById(R.id.levelup_rewards_spend_based_status_steps_list_container);
        if (goalsListContainer != null) {
            // Clears earlier rows so that a repeated status callback rebuilds the list instead of
            // appending to it.
            goalsListContainer.removeAllViews();

            if (baselineGoal != null) {
                // The "baseline_goals" and "spend_based_goals" strings are the goal types passed
                // to the image request factory when fetching each step's image.
                final View stepView =
                        createStepView(goalsListContainer, baselineGoal, -1, currentStepIndex,
                                "baseline_goals");
                goalsListContainer.addView(stepView);
            }

            for (int curGoal = 0; curGoal < spendBasedGoals.size(); curGoal++) {
                final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal goal = spendBasedGoals.get(curGoal);

                final View stepView =
                        createStepView(goalsListContainer, goal, curGoal, currentStepIndex,
                                "spend_based_goals");
                goalsListContainer.addView(stepView);
            }
        }
    }

    @Override
    protected final void showPotentialCredit(@Nullable final MonetaryValue totalCredit) {
        // Intentionally empty.
    }

    /**
     * Helper method that creates and returns an inflated step view.
     *
     * @param container the list container
     * @param goal The data for this step
     * @param position the position index of @param goal in the list
     * @param currentStepIndex the step index for the current goal
     * @param goalType the goal type used to request the step image
     * @return a newly created subview representing the given goal
     */
    @NonNull
    private View createStepView(@NonNull final ViewGroup container,
            @NonNull final CampaignRepresentationSpendBasedStatusV1.SpendBasedGoal goal,
            final int position,
            final int currentStepIndex,
            @NonNull final String goalType) {

        // Inflated without attaching; the caller adds the returned view to the container.
        final View stepView = getLayoutInflater().inflate(
                R.layout.levelup_rewards_spend_based_status_step,
                container, false);


        if (stepView.getBackground() != null) {
            // The drawable level is the step's position, -1 for the baseline, so a background that
            // reacts to its level can look different per step.
            stepView.getBackground().setLevel(position);
        }

        final int secondaryTextColor;
        // Only the row whose position equals the current step index gets the highlighted
        // background and a fixed text colour. A secondary colour of 0 tells styleSequence to use
        // the palette colour and the text appearance instead.
        if (currentStepIndex == position) {
            stepView
                    .setBackgroundResource(
                            R.drawable.levelup_rewards_status_step_background_highlighted);
            secondaryTextColor = ContextCompat.getColor(
                    requireActivity(),
                    R.color.status_level_highlighted_status_text);
        } else {
            secondaryTextColor = 0;
        }


        // Goal name is composed from the article, modifier and type through a format string; the
        // same format builds the next-goal teaser.
        final SpannableString goalName = new SpannableString(
                getString(R.string.levelup_rewards_status_step_name_format,
                        goal.getConceptArticle(), goal.getConceptModifier(), goal.getConceptType()));

        final TextView titleTextView =
                stepView.findViewById(R.id.levelup_rewards_spend_based_status_step_title);
        titleTextView.setText(styleSequence(goalName, goal.getColor(),
                R.array.status_level_step_colors,
                position + 1, secondaryTextColor,
                R.style.levelup_status_levels_individual_status_name_override));


        // Goals without a required spend leave the subtitle view as inflated.
        if (goal.getRequiredSpendAmount() != null) {
            final CharSequence spendAmountFormatted =
                    new SpannableString(
                            getString(R.string
                                    .levelup_rewards_spend_based_status_step_spend_requirement_format,
                                    goal.getRequiredSpendAmount()
                                            .getFormattedCentStrippedAmountWithCurrencySymbol(
                                                    requireContext())));

            final TextView subTitleTextView =
                    stepView.findViewById(R.id.levelup_rewards_spend_based_status_step_subtitle);
            subTitleTextView.setText(styleSequence(spendAmountFormatted, goal.getColor(),
                    R.array.status_level_step_colors, position + 1,
                    secondaryTextColor,
                    R.style.levelup_status_levels_individual_status_subtitle_override));
        }


        final TextView descriptionView =
                stepView.findViewById(R.id.levelup_rewards_spend_based_status_step_description);
        // Description uses the same colour rules as the title and subtitle, but with its own text
        // appearance.
        descriptionView.setText(styleSequence(
                goal.getDescription(),
                goal.getColor(),
                R.array.status_level_step_colors,
                position + 1, secondaryTextColor,
                R.style.levelup_status_levels_individual_status_description_override));

        try {
            // The image is requested only when the layout has an image view and the goal reports
            // that it has an image.
            final WebImageView imageView = stepView.findViewById(
                    R.id.levelup_rewards_spend_based_status_step_image);
            if (imageView != null && goal.hasImage()) {
                imageView.setDefaultImageResId(0);

                // The request is built only to get its URL; the goal type and goal id choose which
                // image is fetched.
                final Request imageRequest = new ImageRequestFactory(
                        requireContext(), new DefaultCacheRetriever())
                        .buildRequest(goalType, goal.getId());
                // Ensures the fragment is still attached.
                requireContext();
                // Loading goes through the shared ImageLoader from onCreate instead of a new
                // loader per step.
                imageView.setImageUrl(
                        imageRequest.getUrl().toString(), mImageLoader);
            }
        } catch (final Request.RequestException e) {
            // The step image is optional; the step is shown without it.
        }

        // The row is returned even when the image request fails, without its image.
        return stepView;
    }

    /**
     * Custom text styling function to optionally apply dynamic coloring or text appearance styles
     * depending on the availability of parameters.
     *
     * @param sequenceToStyle The char sequence to apply styles to.
     * @param dynamicForegroundColor The HTML encoded foreground color string. May be null.
     * @param defaultColors The default text body colors to pull from, based on position. Cannot be
     *                      null.
     * @param position The position of the element in the given resource string. This is used to
     *                 create consistent color ordering and styling for the 'label', 'name', and
     *                 'description' texts.
     * @param constantForegroundColor The constant foreground value to use. The function uses the
     *                                given color uniformly over the given text. If this value is
     *                                0, it is ignored and either the dynamic or default colors
     *                                will be used.
     * @param textAppearance The text appearance style to apply
     * @return A char sequence with the requested styles applied.
     */
    @Nullable
    private CharSequence styleSequence(@Nullable final CharSequence sequenceToStyle,
            @Nullable final String dynamicForegroundColor, final int defaultColors,
            final int position, final int constantForegroundColor,
            @StyleRes final int textAppearance) {

        final Spannable spanWrapper = new SpannableString(sequenceToStyle);
        // The palette is read from resources on each call; its length decides the colour index by
        // modulo.
        int[] textColors = getResources().getIntArray(defaultColors);

        // A non-zero constant colour wins outright. Otherwise a non-empty palette is used at
        // position modulo its length, so position 4 with three colours picks index 1. The goal's
        // own colour string is parsed only when the palette is empty.
        if (constantForegroundColor != 0) {
            final ForegroundColorSpan colorSpan = new ForegroundColorSpan(constantForegroundColor);
            spanWrapper.setSpan(colorSpan, 0, sequenceToStyle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (dynamicForegroundColor != null || textColors.length > 0) {
            final ForegroundColorSpan colorSpan = textColors.length > 0 ?
                    new ForegroundColorSpan(textColors[position % textColors.length]) :
                    new ForegroundColorSpan(Color.parseColor(dynamicForegroundColor));
            spanWrapper.setSpan(colorSpan, 0, sequenceToStyle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Text appearance is applied only on the non-highlighted path, so the highlighted row
        // keeps just its fixed colour span.
        if (constantForegroundColor == 0) {
            spanWrapper.setSpan(new TextAppearanceSpan(requireActivity(), textAppearance), 0, sequenceToStyle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Returns the new spannable; the caller's sequence gets no spans of its own.
        return spanWrapper;
    }
}

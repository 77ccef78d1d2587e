package com.meldelia.levelup.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.meldelia.levelup.core.model.User;
import com.meldelia.levelup.core.net.DefaultCacheRetriever;
import com.meldelia.levelup.core.net.Request;
import com.meldelia.levelup.core.net.request.builder.AddCardRequestBuilder;
import com.meldelia.levelup.core.net.request.factory.UserRequestBuilder;
import com.meldelia.levelup.core.storage.provider.UserProvider;
import com.meldelia.levelup.core.util.Key;
import com.meldelia.levelup.core.util.intent.IntentGuard;
import com.meldelia.levelup.ui.R;
import com.meldelia.levelup.ui.callback.UserRefreshCallback;
import com.meldelia.levelup.ui.campaign.FieldValidator;
import com.meldelia.levelup.ui.campaign.IdGenerator;
import com.meldelia.levelup.ui.campaign.InputUtil;
import com.meldelia.levelup.ui.campaign.ViewUtil;
import com.meldelia.levelup.ui.fragment.dialog.ExpirationDialogListener;
import com.meldelia.levelup.ui.loader.UserLoader;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

/**
 * Abstract base class for the credit card add fragment.
 */
public abstract class AbstractCreditCardAddFragment extends AbstractContentFragment implements
        View.OnClickListener,
        ExpirationDialogListener {

    /**
     * Request code used to identify requests to the credit card scanning {@code Activity}.
     */
    static final int scanRequestCode = IdGenerator.generateId();

    /**
     * Loader ids.
     */
    private static final int loaderId = IdGenerator.generateId();

    /**
     * The card fields that must be valid before submitting.
     */
    private static final int[] cardFieldIds = new int[] {
            R.id.levelup_cc_add_expiration_date, R.id.levelup_cc_add_cvv,
            R.id.levelup_cc_add_card_number
    };

    /**
     * Key for the expiration month in the saved instance state.
     */
    private static final String expirationMonthKey = Key.extra(
            AbstractCreditCardAddFragment.class, "expirationMonth");

    /**
     * Key for the expiration year in the saved instance state.
     */
    private static final String expirationYearKey = Key.extra(
            AbstractCreditCardAddFragment.class, "expirationYear");

    /**
     * Callbacks for the user loader.
     */
    final class UserLoaderCallbacks implements LoaderManager.LoaderCallbacks<User> {
        /**
         * Constructs new user loader callbacks.
         */
        private UserLoaderCallbacks() {
            // no ops.
        }

        @Override
        public Loader<User> onCreateLoader(final int id, final Bundle args) {
            return new UserLoader(requireContext());
        }

        @Override
        public void onLoadFinished(final Loader<User> loader,
                final User data) {
            // A result that arrives while the activity is finishing is dropped.
            if (requireActivity().isFinishing()) {
                return;
            }

            // The form stays behind the spinner until a user loads; a null user leaves it hidden.
            if (null != data) {
                setContentShown(true);
            }
        }

        @Override
        public void onLoaderReset(final Loader<User> loader) {
            // no ops.
        }
    }

    /**
     * Runnable to submit the page if it's valid.
     */
    final class SubmitRunnable implements Runnable {
        /**
         * Constructs a {@link SubmitRunnable}.
         */
        private SubmitRunnable() {
            // no ops.
        }

        @Override
        public void run() {
            submit();
        }
    }

    /**
     * Runnable to show the expiration dialog.
     */
    final class ShowExpirationDialogRunnable implements Runnable {
        /**
         * Constructs a show expiration dialog runnable.
         */
        private ShowExpirationDialogRunnable() {
            // no ops.
        }

        @Override
        public void run() {
            showExpirationDialog(expirationYear, expirationMonth);
        }
    }

    /**
     * The expiration month.
     */
    private int expirationMonth = -1;

    /**
     * The expiration year.
     */
    private int expirationYear = -1;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.levelup_fragment_add_credit_card, container, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user refresh request is started only on first creation. After recreation, only the
        // saved expiration is restored.
        if (null == savedInstanceState) {
            final Request userRequest = new UserRequestBuilder(requireContext(),
                    new DefaultCacheRetriever()).build();

            final String tag = UserRefreshCallback.class.getName();

            LevelUpWorkerFragment.startWorkerIfAbsent(requireFragmentManager(),
                    userRequest, new UserRefreshCallback(userRequest, tag),
                    UserProvider.getContentUri(requireContext()), null, null);
        } else {
            // These keys are always written in onSaveInstanceState. If a key were missing, getInt
            // would give 0, not the -1 that means unset.
            expirationMonth = savedInstanceState.getInt(expirationMonthKey);
            expirationYear = savedInstanceState.getInt(expirationYearKey);
        }
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setContentShown(false);

        // The app name is trimmed before it goes into the PCI text. For example, "The Example App"
        // becomes "Example".
        String levelUpAppName = getString(R.string.app_name);

        if (levelUpAppName.toLowerCase().startsWith("the ")) {
            // 4 is the length of "the ". The match ignores case.
            levelUpAppName = levelUpAppName.substring(4);
        }

        if (levelUpAppName.toLowerCase().endsWith(" app")) {
            // 4 is the length of " app". The match ignores case.
            levelUpAppName = levelUpAppName.substring(0, levelUpAppName.length() - 4);
        }

        ((TextView) ViewUtil.findView(getView(), R.id.levelup_cc_add_pci_text))
                .setText(getString(R.string.levelup_cc_add_pci_text_format, levelUpAppName));

        // The scan button is hidden when card.io cannot read cards with the camera, so button1
        // clicks only happen when scanning is possible.
        if (CardIOActivity.canReadCardWithCamera()) {
            getScanButton().setOnClickListener(this);
        } else {
            getScanButton().setVisibility(View.GONE);
        }

        ((Button) ViewUtil.findView(getView(),
                android.R.id.button2)).setOnClickListener(this);

        // Submitting the CVV opens the expiration picker, and submitting the ZIP submits the form.
        // This follows the order card, CVV, expiration, ZIP.
        InputUtil.setOnSubmitAction(getCvvField(), new ShowExpirationDialogRunnable());
        InputUtil.setOnSubmitAction(getZipField(), new SubmitRunnable());
        getExpirationField().setOnClickListener(this);
        // Restores the expiration text after recreation. It does nothing while the month or year
        // is still -1.
        updateExpirationText();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requireActivity().setTitle(R.string.levelup_title_link_card);
        LoaderManager.getInstance(this).initLoader(loaderId, null, new UserLoaderCallbacks());
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(expirationMonthKey, expirationMonth);
        outState.putInt(expirationYearKey, expirationYear);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the card.io scan are handled here.
        if (requestCode == scanRequestCode) {
            IntentGuard.guard(data);

            // Results without the card.io scan result extra are ignored.
            if (null != data && data.hasExtra("io.card.payment.scanResult")) {
                final CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");

                if (null != scanResult) {
                    getCardNumberField().setText(scanResult.cardNumber);
                    getCvvField().setText(scanResult.cvv);

                    // An invalid expiry keeps any expiration that was picked earlier.
                    if (scanResult.isExpiryValid()) {
                        setExpiration(scanResult.expiryYear, scanResult.expiryMonth);
                    }

                    // Focus moves to the first empty field: the CVV, then the expiration (by
                    // opening the picker), otherwise the ZIP.
                    if (getCvvField().length() == 0) {
                        InputUtil.requestFocus(getCvvField());
                    } else if (getExpirationField().length() == 0) {
                        showExpirationDialog(expirationYear, expirationMonth);
                    } else {
                        InputUtil.requestFocus(getZipField());
                    }
                }
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Clicks are ignored unless the fragment is resumed, so no activity or dialog starts
        // during a state change.
        if (!isResumed()) {
            return;
        }

        if (android.R.id.button1 == v.getId()) { // Scan button
            final Intent scanIntent = new Intent(getActivity(), CardIOActivity.class);

            scanIntent.putExtra("io.card.payment.guideColor",
                    ContextCompat.getColor(requireActivity(), R.color.levelup_cardio_guide));
            // hide the card.io logo
            scanIntent.putExtra("io.card.payment.hideLogo", true);
            // keep the host application's theme
            scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);
            // require expiry
            scanIntent.putExtra("io.card.payment.requireExpiry", true);
            // skip the confirmation screen
            scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
            // don't allow manual entry
            scanIntent.putExtra("io.card.payment.suppressManual", true);

            // The result comes back through onActivityResult under scanRequestCode.
            startActivityForResult(scanIntent, scanRequestCode);
        } else if (android.R.id.button2 == v.getId()) { // Submit button
            submit();
        } else if (R.id.levelup_cc_add_expiration_date == v.getId()) {
            showExpirationDialog(expirationYear, expirationMonth);
        }
    }

    @Override
    public final void setExpiration(final int year, final int month) {
        // Both values are set before the text update, which shows nothing until both differ from
        // -1.
        expirationMonth = month;
        expirationYear = year;
        updateExpirationText();
    }

    @Override
    public final void onDialogDismissed() {
        // Focus the zip field once the dialog is gone.
        final Handler handler = new Handler();
        // Posting delays the focus change until the current dismissal has finished.
        handler.post(() -> {
            focusZipField();
        });
    }

    /**
     * Focus the zip field if we can.
     */
    private void focusZipField() {
        // The ZIP field is focused only when an expiration has been picked and the fragment is
        // resumed. Otherwise focus stays where it is.
        if (isResumed() && (getExpirationField().length() > 0)) {
            InputUtil.requestFocus(getZipField());
        }

    }

    /**
     * Gets the card number field.
     * 
     * @return The {@link EditText} view.
     */
    private EditText getCardNumberField() {
        return (EditText) ViewUtil.findView(getView(), R.id.levelup_cc_add_card_number);
    }

    /**
     * Gets the CVV field.
     * 
     * @return The {@link EditText} view.
     */
    private EditText getCvvField() {
        return (EditText) ViewUtil.findView(getView(), R.id.levelup_cc_add_cvv);
    }

    /**
     * Gets the expiration field.
     * 
     * @return The {@link TextView} showing the current expiration date.
     */
    private TextView getExpirationField() {
        return (TextView) ViewUtil.findView(getView(), R.id.levelup_cc_add_expiration_date);
    }

    /**
     * Gets the zip field.
     * 
     * @return The {@link EditText} view for the ZIP code.
     */
    private EditText getZipField() {
        return (EditText) ViewUtil.findView(getView(), R.id.levelup_cc_add_zip);
    }

    /**
     * Gets the nickname field.
     * 
     * @return The {@link EditText} for the nickname (optional).
     */
    private EditText getNicknameField() {
        return (EditText) ViewUtil.findView(getView(), R.id.levelup_cc_add_nickname);
    }

    /**
     * Gets the one order only check box.
     * 
     * @return The one order only {@link CheckBox} which may be <code>null</code>.
     */
    protected final CheckBox getOneOrderOnlyCheckBox() {
        // Layouts may leave out this check box, so callers must handle null.
        return (CheckBox) ViewUtil
                .findView(getView(), R.id.levelup_cc_add_one_order_only);
    }

    /**
     * Gets the scan button.
     * 
     * @return The button to scan the credit card.
     */
    private Button getScanButton() {
        return (Button) ViewUtil.findView(getView(), android.R.id.button1);
    }

    /**
     * Updates the text of the expiration field with the current expiration month and year.
     */
    private void updateExpirationText() {
        // -1 marks an unset month or year. The field keeps its old text until both are set.
        if (-1 != expirationMonth && -1 != expirationYear) {
            getExpirationField()
                    .setText(
                            getString(R.string.levelup_cc_add_expiration_date_format,
                                    expirationMonth, expirationYear));
        }
    }

    /**
     * Submit the form.
     */
    private void submit() {
        final View view = getView();

        // Without a view, there are no fields to read, so nothing is submitted.
        if (null == view) {
            return;
        }

        // hide keyboard if showing
        InputUtil.hideKeyboard(view);

        // An invalid form sends no request.
        if (isFormValid()) {
            final Request request = buildAddCardRequest();

            final LevelUpWorkerFragment<?> fragment = createWorkerFragment(request);

            // The worker is tagged with its class name, so repeated submits add no second request
            // while one is attached.
            if (requireFragmentManager().findFragmentByTag(
                    fragment.getClass().getName()) == null) {
                requireFragmentManager().beginTransaction()
                        .add(fragment, fragment.getClass().getName()).commit();
            }
        }

    }

    /**
     * Checks that the card fields and the zip field are valid.
     * 
     * @return <code>true</code> if the fields are valid.
     */
    private boolean isFormValid() {
        boolean isValid = true;

        // Every card field is checked, even after one fails; the loop never stops early.
        for (final int id : cardFieldIds) {
            if (!FieldValidator.validate((EditText) ViewUtil.findView(getView(), id))) {
                isValid = false;
            }
        }

        boolean zipIsValid = FieldValidator.isZipValid(getZipField());
        // The ZIP must also be all digits. For example, "02139" passes and "0213A" fails.
        zipIsValid = zipIsValid && TextUtils.isDigitsOnly(getZipField().getText());
        isValid = isValid && zipIsValid;

        return isValid;
    }

    /**
     * Show the expiration dialog.
     * 
     * @param year The starting year to display.
     * @param month The starting month to display.
     */
    protected abstract void showExpirationDialog(int year, int month);

    /**
     * Create the worker fragment that performs the add card request.
     * 
     * @param request The request to add the card.
     * @return The created worker fragment.
     */
    protected abstract LevelUpWorkerFragment<?> createWorkerFragment(Request request);

    /**
     * Build the add card request.
     * 
     * @return The request created based on the selections in the fragment.
     */
    private Request buildAddCardRequest() {
        final String cardNumber = getCardNumberField().getText().toString();
        final String cvv = getCvvField().getText().toString();
        // Month and year are sent as plain decimal strings, for example month 3 becomes "3", not
        // "03".
        final String expirationMonthString = Integer.toString(expirationMonth);
        final String expirationYearString = Integer.toString(expirationYear);
        final String nickname = getNicknameField().getText().toString();
        final String zip = getZipField().getText().toString();

        final AddCardRequestBuilder requestBuilder = new AddCardRequestBuilder(
                requireContext(), new DefaultCacheRetriever());

        return requestBuilder.build(cardNumber, cvv, expirationMonthString, expirationYearString,
                nickname, shouldSaveCard(), zip);
    }

    /**
     * Gets if we should be saving the card.
     * 
     * @return <code>false</code> if the check box doesn't exist or isn't visible, otherwise
     *         <code>true</code> if it is unchecked.
     */
    private boolean shouldSaveCard() {
        final CheckBox checkBox = getOneOrderOnlyCheckBox();
        // The card is saved only when the one-order-only box exists, is visible and is unchecked.
        // A missing or hidden box means it is not saved.
        return (null != checkBox) && (checkBox.getVisibility() == View.VISIBLE)
                ? !checkBox.isChecked()
                : false;
    }
}

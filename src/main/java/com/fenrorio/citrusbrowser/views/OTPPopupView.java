/*
 * Drives a payment popup through a series of panels by clearing its children and inflating a new
 * layout for each one: request an OTP or continue with a password, wait for an SMS, enter the OTP
 * by hand with a resend countdown, show the OTP being submitted, enter a password, and show the
 * final result. User actions go out through the OtpPopupListener, and the caller pushes events
 * back in through public methods such as onOtpReceived, showOtpTimeout and showTransactionResult.
 * The request, confirm and password buttons each start the shared ButtonAnimator, and
 * onAnimationFinished uses the animator's current button to decide what happens next. Flags such
 * as manualEntry, autoReadState, otpResent and pendingOtp carry state between panels. The
 * listener, BankJsConfig and FlashConfig must be set before the panels that use them are reached.
 */
package com.fenrorio.citrusbrowser.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elranor.R;
import com.fenrorio.citrusbrowser.core.BankJsConfig;
import com.fenrorio.citrusbrowser.core.CitrusBrowserConfig;
import com.fenrorio.citrusbrowser.core.FlashConfig;
import com.fenrorio.citrusbrowser.core.PaymentStatus;
import com.fenrorio.citrusbrowser.listener.OtpPopupListener;

/**
 * Concrete view of a popup prompt to enter OTP/password. The popup layout is dynamically
 * changed according to the requirement i.e. OTP, password, waiting, etc
 */

public class OTPPopupView extends LinearLayout implements View.OnClickListener, ButtonAnimator.Listener {
    /**
     * The mode for getting the OTP: read from SMS, entered by hand, or not yet decided. None stays
     * in place until setSmsPermitted, setOtpAutoReadState or the request button flow sets a value.
     */
    public enum AutoReadState {
        AutoReadEnabled, AutoReadDisabled, None
    }

    private Context context;

    /**
     * True when the user enters the OTP by hand, and both timeout panels then lock the resend
     * button for a 30 second countdown. The waiting/manual decision and the enter-yourself link
     * set it, and resend clears it.
     */
    private boolean manualEntry = false;
    /**
     * Refreshed from CitrusBrowserConfig each time an OTP is received. When false, the timeout
     * panel is prefilled with the OTP and its resend button is hidden.
     */
    private boolean autoSubmit = true;
    /**
     * Only consulted on API 23 and above, where reading SMS is a runtime permission.
     */
    private boolean smsPermitted = false;

    /**
     * Set once a resend is requested and never cleared here. It selects the "OTP Resent!" wording
     * of the manual-entry message.
     */
    private boolean otpResent = false;

    private AutoReadState autoReadState;

    private String enteredOtp = null;
    private String enteredPassword = null;
    /**
     * Holds a received OTP that was not auto submitted, so showOtpTimeout can put it into the
     * input field.
     */
    private String pendingOtp = "";

    /**
     * Bound once in init to a view of the first layout; later panels do not rebind it.
     */
    private TextView passwordText = null;
    private EditText otpEditText = null;
    private Button resendButton = null;
    private EditText passwordEditText = null;

    private Animation fadeInAnimation = null;
    /**
     * One animator is shared by all three buttons. onAnimationFinished tells them apart through
     * getButton(), so the button last started decides what that callback does.
     */
    private ButtonAnimator buttonAnimator = null;

    /**
     * These button fields are compared by identity in onAnimationFinished. The confirm button is
     * rebound every time a timeout layout is inflated.
     */
    private ActionProcessButton requestOtpButton = null ;
    private ActionProcessButton confirmOtpButton = null ;
    private ActionProcessButton submitPasswordButton = null;

    /**
     * Must be set before either timeout panel is shown, since both read isResendDisabled().
     */
    private BankJsConfig bankJsConfig;
    /**
     * Must be set before showPasswordEntry, which builds the password hint from its password type
     * label.
     */
    private FlashConfig flashConfig;
    /**
     * Receives every user action and is called without a null check, so it has to be set before
     * the first click or panel change.
     */
    private OtpPopupListener listener;

    public OTPPopupView(Context context) {
        super(context);
        this.context = context;
        // The state stays None until it is set from outside or by the request button flow. While
        // it is None, showWaitingOrManual only inflates the waiting layout.
        autoReadState = AutoReadState.None;
        init(null, 0);
    }

    public OTPPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        autoReadState = AutoReadState.None;
        init(attrs, 0);
    }

    /**
     * Called whenever this view is instantiated; perform all initializations
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Loaded once and reused for the check or cross icon in showTransactionResult.
        fadeInAnimation = AnimationUtils.loadAnimation(context , R.anim.fade_in);

        // The first panel offers requesting an OTP or continuing with a password. inflate attaches
        // it as children of this view.
        inflate(context, R.layout.otppopup_txn_options, this);

        // This view is handed to the animator as its ButtonAnimator.Listener, which is how
        // onAnimationFinished is reached.
        buttonAnimator = new ButtonAnimator(this);

        requestOtpButton = (ActionProcessButton)findViewById(R.id.requestOTPBtnId) ;
        requestOtpButton.setMode(ActionProcessButton.a.PROGRESS);
        // Clicking request hides the keyboard, runs a 500 ms animation, asks the listener for an
        // OTP and makes the button unclickable so repeated taps send no further requests.
        // determineAutoReadState makes it clickable again after the animation finishes.
        requestOtpButton.a(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Precondition for every handler here: the view's context must be an Activity, or
                // this cast throws ClassCastException.
                KeyboardUtils.hideKeyboard((Activity) context);
                buttonAnimator.setDuration(500);
                buttonAnimator.start(requestOtpButton);
                listener.onRequestOtp();
                requestOtpButton.setClickable(false);
            }
        }).d();

        // Clicks on the continue-with-password text are handled in onClick.
        passwordText = (TextView)findViewById(R.id.continuePasswordTextViewId);
        passwordText.setOnClickListener(this);

        CheckBox rememberMeCheckBox = (CheckBox)this.findViewById(R.id.rememberMeCheckBoxId);
        rememberMeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }

    /**
     * Hides each panel section found in the current layout. Every lookup is null-checked because a
     * given layout holds only some of these ids.
     */
    private void hideAllLayouts() {
        if(findViewById(R.id.otpSubmitLayoutId)!=null)
            findViewById(R.id.otpSubmitLayoutId).setVisibility(GONE);
        if(findViewById(R.id.enterPasswordLayoutId)!=null)
            findViewById(R.id.enterPasswordLayoutId).setVisibility(GONE);
        if(findViewById(R.id.otpTxnOptionsLayoutId)!=null)
            findViewById(R.id.otpTxnOptionsLayoutId).setVisibility(GONE);
        if(findViewById(R.id.otpAutoReadLayoutId)!=null)
            findViewById(R.id.otpAutoReadLayoutId).setVisibility(GONE);
        if(findViewById(R.id.otpWaitingLayoutId)!=null)
            findViewById(R.id.otpWaitingLayoutId).setVisibility(GONE);
        if(findViewById(R.id.otpTimeoutLayoutId)!=null)
            findViewById(R.id.otpTimeoutLayoutId).setVisibility(GONE);
        if(findViewById(R.id.otpRegisterCardTxtId)!=null)
            findViewById(R.id.otpRegisterCardTxtId).setVisibility(GONE);
    }

    /**
     * Decides between auto reading and manual entry of the OTP (from API 23 on, depending on the
     * SMS permission) and shows the matching panel
     */
    private void determineAutoReadState() {
        // Re-enables the request button that its click handler made unclickable.
        requestOtpButton.setClickable(true);
        // Below API 23, SMS access is granted at install time, so auto reading is assumed; from 23
        // on it follows smsPermitted. For example, smsPermitted false on API 26 gives
        // AutoReadDisabled and manual entry.
        if(Build.VERSION.SDK_INT >= 23) {
            if(!smsPermitted) {
                Log.d("SMSnotPermitted,manual", "");
                manualEntry = true;
                autoReadState = AutoReadState.AutoReadDisabled;
            } else {
                Log.d("SMSPermitted,autoread", "");
                autoReadState = AutoReadState.AutoReadEnabled;
            }
        } else {
            autoReadState = AutoReadState.AutoReadEnabled;
        }
        // The state computed above overrides whatever setSmsPermitted or setOtpAutoReadState
        // stored.
        showWaitingOrManual();
    }

    private void resendOtp() {
        // Marks the resend so a later manual-entry message says the OTP was resent.
        otpResent = true;
        otpEditText.clearComposingText();
        listener.onResendOtp();
    }

    /**
     * The timeout popup panel
     */
    private void showTimeoutLayout() {
        // Swaps the whole content for the timeout layout. All views found earlier are detached
        // from this view and must be looked up again below.
        removeAllViewsInLayout();
        inflate(context, R.layout.otp_autoread_timeout, this);

        resendButton = (Button)this.findViewById(R.id.otpResendBtnId);
        resendButton.setOnClickListener(this);

        confirmOtpButton = (ActionProcessButton)findViewById(R.id.otpConfirmBtnId);
        confirmOtpButton.setMode(ActionProcessButton.a.PROGRESS);
        // This confirm handler rejects only an empty OTP; the one in showOtpTimeout also requires
        // at least six characters.
        confirmOtpButton.a(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard((Activity) context);
                enteredOtp = otpEditText.getText().toString();
                if(TextUtils.isEmpty(enteredOtp)){
                    otpEditText.requestFocus();
                    otpEditText.setError("Please enter OTP or click Resend");
                } else {
                    // The 900 ms animation ends in onAnimationFinished, which makes the confirm
                    // button clickable again. Until then, repeated taps are ignored.
                    buttonAnimator.setDuration(900);
                    buttonAnimator.start(confirmOtpButton);
                    confirmOtpButton.setClickable(false);
                    listener.onSubmitOtp(enteredOtp);
                }
            }
        }).d();

        // Bound before any click can reach the confirm handler above, which reads it.
        otpEditText = (EditText)findViewById(R.id.enterOtpEditTextId);
        otpEditText.requestFocus();

        if(findViewById(R.id.otpTimeoutLayoutId) != null){
            findViewById(R.id.otpTimeoutLayoutId).setVisibility(VISIBLE);
            resendButton.setEnabled(true);
            resendButton.setClickable(true);
            // INVISIBLE rather than GONE keeps the waiting section's space in the layout.
            if(findViewById(R.id.otpWaitingLayoutId)!=null)
                findViewById(R.id.otpWaitingLayoutId).setVisibility(INVISIBLE);

            if (manualEntry) {
                resendButton.setEnabled(false);
                resendButton.setClickable(false);
                // With manual entry, resend is locked for 30 seconds while the button shows the
                // seconds left using integer division: 29400 ms left shows "29". When the timer
                // finishes, the label returns to Resend and the button is enabled again.
                new CountDownTimer(30000 , 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        resendButton.setText(millisUntilFinished / 1000 + "");
                    }

                    @Override
                    public void onFinish() {
                        resendButton.setText("Resend");
                        resendButton.setEnabled(true);
                        resendButton.setClickable(true);
                    }
                }.start();
            }

        }

        // The bank configuration can hide resend entirely, whatever the countdown state.
        if(bankJsConfig.isResendDisabled()) {
            resendButton.setVisibility(GONE);
        }

    }

    /**
     * The waiting popup panel.
     */
    private void showWaitingLayout() {
        // No null checks here, so this relies on the waiting layout having just been inflated, as
        // showWaitingOrManual does before calling it.
        findViewById(R.id.otpWaitingLayoutId).setVisibility(VISIBLE);
        // Tapping enter-yourself goes to onClick, which sets manual entry and notifies the
        // listener.
        findViewById(R.id.enterOTPYourselfTextViewId).setOnClickListener(this);
        ((DilatingDotsProgressBar)findViewById(R.id.progress)).b(100);
    }

    /**
     * Displays the payment status in the popup window
     */
    public void showTransactionResult(PaymentStatus paymentStatus) {
        // Replaces the current panel with the result layout, then hides every optional section and
        // the cancel section so only the result section shows.
        removeAllViewsInLayout();
        inflate(context, R.layout.otppopup_transaction_successfull, this);

        hideAllLayouts();

        if(findViewById(R.id.otpTxnCancelLayoutId)!= null) {
            findViewById(R.id.otpTxnCancelLayoutId).setVisibility(GONE);
        }

        if(findViewById(R.id.otpTxnSuccessfulLayoutId)!= null) {
            findViewById(R.id.otpTxnSuccessfulLayoutId).setVisibility(VISIBLE);
        }

        // SUCCESS shows the green check and "Transaction Successful". FAILED, CANCELLED and OTHERS
        // show the red cross, worded "Cancelled" for CANCELLED and "Failed" for the other two.
        if(paymentStatus == PaymentStatus.SUCCESS) {
            Resources res = context.getResources() ;
            Drawable drawable;

            // The drawable is looked up by name at runtime through getIdentifier rather than
            // through a generated R constant.
            int id = res.getIdentifier("img_checkmark_green", "drawable", context.getPackageName());
            // The two-argument getDrawable, which takes a theme, exists from Lollipop (API 21);
            // older versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                drawable = res.getDrawable(id, null);
            else
                drawable = res.getDrawable(id);

            ((ImageView)findViewById(R.id.otpTxnDoneImgViewId)).setImageDrawable(drawable);
            // The fade-in animation loaded in init plays on the result icon.
            findViewById(R.id.otpTxnDoneImgViewId).startAnimation(fadeInAnimation);

            ((TypeWriterTextView)findViewById(R.id.otpTxnSuccessTxtId)).animateText("Transaction Successful", 20);
        }
        else if(paymentStatus == PaymentStatus.FAILED || paymentStatus == PaymentStatus.CANCELLED || paymentStatus == PaymentStatus.OTHERS)
        {
            Resources res = context.getResources();
            Drawable drawable;

            int id = res.getIdentifier("img_cross_red", "drawable", context.getPackageName());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                drawable = res.getDrawable(id, null);
            else
                drawable = res.getDrawable(id);

            ((ImageView)findViewById(R.id.otpTxnDoneImgViewId)).setImageDrawable(drawable);
            findViewById(R.id.otpTxnDoneImgViewId).startAnimation(fadeInAnimation);

            String txtStr = null;

            if(paymentStatus == PaymentStatus.CANCELLED)
                txtStr = "Transaction Cancelled";
            else if(paymentStatus == PaymentStatus.FAILED || paymentStatus == PaymentStatus.OTHERS)
                txtStr = "Transaction Failed";

            ((TypeWriterTextView)findViewById(R.id.otpTxnSuccessTxtId)).animateText(txtStr, 20);
        }
    }

    /**
     * When an OTP is received, either submit it (when autosubmit) or switch to the timeout popup
     * for manual or auto entry of the OTP.
     * @param otp The OTP received from the msg
     */
    public void onOtpReceived(final String otp) {

        // Hides the waiting section and types the OTP into the auto-read text, but only where the
        // current layout contains these views.
        if(findViewById(R.id.otpWaitingLayoutId)!=null)
            findViewById(R.id.otpWaitingLayoutId).setVisibility(GONE);
        TypeWriterTextView typeWriterTextView = (TypeWriterTextView) findViewById(R.id.otpAutoReadTxtId);
        if(typeWriterTextView != null){
            // animateText replaces the character delay with its own argument, so characters appear
            // 200 ms apart. A 6 digit OTP takes 7 steps (starting from empty), the last at about
            // 1400 ms.
            typeWriterTextView.setCharacterDelay(500);
            typeWriterTextView.animateText(otp, 200);
        }

        // Read from the shared configuration on each call, so a change there applies to the next
        // OTP received.
        autoSubmit = CitrusBrowserConfig.getInstance().isAutoSubmitOTP();

        if(autoSubmit) {
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, normally the main thread. The 2500 ms delay lets the six-digit
            // typing finish (about 1400 ms) before the submit panel replaces it.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSubmittingOtp(otp);
                }
            }, 2500);
        } else {
            // Kept so showOtpTimeout can prefill the input field with it.
            pendingOtp = otp;
            showOtpTimeout();
        }
    }

    /**
     * The timeout popup panel
     */
    public void showOtpTimeout() {
        Log.d("OTP READ", "Timeout");
        // Rebuilds the timeout layout like showTimeoutLayout does. It binds views only when the
        // timeout section exists, and adds a length check and the pendingOtp prefill.
        removeAllViewsInLayout();
        inflate(context, R.layout.otp_autoread_timeout, this);

        if (findViewById(R.id.otpWaitingLayoutId) != null) {
            findViewById(R.id.otpWaitingLayoutId).setVisibility(INVISIBLE);
        }

        if (findViewById(R.id.otpTimeoutLayoutId) != null) {
            resendButton = (Button)findViewById(R.id.otpResendBtnId);
            resendButton.setOnClickListener(this);

            findViewById(R.id.otpTimeoutLayoutId).setVisibility(VISIBLE);
            resendButton.setEnabled(true);
            resendButton.setClickable(true);

            otpEditText = (EditText)findViewById(R.id.enterOtpEditTextId);
            otpEditText.requestFocus();

            confirmOtpButton = (ActionProcessButton) findViewById(R.id.otpConfirmBtnId);
            confirmOtpButton.setMode(ActionProcessButton.a.PROGRESS);
            confirmOtpButton.a(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    KeyboardUtils.hideKeyboard((Activity) context);
                    enteredOtp = otpEditText.getText().toString();
                    // Empty input and input shorter than six characters are rejected with an error
                    // on the field. For example, "12345" gets the six-digit message, while seven
                    // characters pass.
                    if(TextUtils.isEmpty(enteredOtp)) {
                        otpEditText.requestFocus();
                        otpEditText.setError("Please enter OTP or click Resend");
                    } else if (enteredOtp.length() < 6) {
                        otpEditText.requestFocus();
                        otpEditText.setError("Please enter a 6 digit OTP");
                    } else {
                        buttonAnimator.setDuration(900);
                        buttonAnimator.start(confirmOtpButton);
                        confirmOtpButton.setClickable(false);
                        listener.onSubmitOtp(enteredOtp);
                    }
                }
            }).d();

            // The same 30 second resend lock as in showTimeoutLayout; here onFinish checks
            // resendButton for null before using it.
            if (manualEntry) {
                resendButton.setEnabled(false);
                resendButton.setClickable(false);
                new CountDownTimer(30000 , 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        resendButton.setText(millisUntilFinished / 1000 + "");
                    }

                    @Override
                    public void onFinish() {
                        if(resendButton != null) {
                            resendButton.setText("Resend");
                            resendButton.setEnabled(true);
                            resendButton.setClickable(true);
                        }
                    }
                }.start();
            }

            // An OTP that was read but not auto submitted is placed in the field, and resend is
            // hidden.
            if(!autoSubmit) {
                resendButton.setVisibility(GONE);
                otpEditText.setText(pendingOtp);
            }

            if(bankJsConfig.isResendDisabled()) {
                resendButton.setVisibility(GONE);
            }

        }
    }

    /**
     * The submit popup panel
     * @param otp The otp to be shown (not submitted again!)
     */
    public void showSubmittingOtp(String otp) {
        // Only displays the OTP being submitted; it does not call the listener to submit it.
        if(findViewById(R.id.otpWaitingLayoutId)!=null)
            findViewById(R.id.otpWaitingLayoutId).setVisibility(GONE);

        removeAllViewsInLayout();
        inflate(context, R.layout.otp_submit, this);

        // The auto-read section is hidden and the submit section shown, wherever the submit layout
        // contains them.
        if(findViewById(R.id.otpAutoReadLayoutId)!=null)
            findViewById(R.id.otpAutoReadLayoutId).setVisibility(GONE);

        if(findViewById(R.id.otpSubmitLayoutId)!=null) {
            findViewById(R.id.otpSubmitLayoutId).setVisibility(VISIBLE);

            ((TypeWriterTextView)findViewById(R.id.otpSubmittingHeaderTxtId)).animateText("Submitting OTP", 0);

            // Typed out 200 ms per character, because the delay passed to animateText replaces the
            // 500 set just before.
            TypeWriterTextView typeWriterTextView = (TypeWriterTextView)findViewById(R.id.otpSubmitTxtId);
            typeWriterTextView.setCharacterDelay(500);
            typeWriterTextView.animateText(otp, 200);

            ((DilatingDotsProgressBar)findViewById(R.id.submitProgress)).b(1000);
        }

        if(findViewById(R.id.otpWaitingLayoutId)!=null) {
            findViewById(R.id.otpWaitingLayoutId).setVisibility(GONE);
        }
    }

    /**
     * Whether the option to enter password will be shown in the popup
     */
    public void setContinuePasswordVisible(boolean show) {
        // Passing true leaves both views unchanged, so this cannot bring back a hidden option. The
        // lookups find the views only while the first layout is showing.
        if(findViewById(R.id.continuePasswordTextViewId) != null) {
            if(!show)
                findViewById(R.id.continuePasswordTextViewId).setVisibility(GONE);
        }

        if(findViewById(R.id.orTextId) != null) {
            if(!show)
                findViewById(R.id.orTextId).setVisibility(GONE);
        }
    }

    /**
     * The enter password popup panel
     */
    public void showPasswordEntry() {
        // Replaces the current panel with the password layout. The button handler reads
        // passwordEditText, which is bound a few lines below, before any click can happen.
        removeAllViewsInLayout();
        inflate(context, R.layout.otppopup_enter_password, this);
        submitPasswordButton = (ActionProcessButton)findViewById(R.id.submitPasswordBtnId);
        submitPasswordButton.setMode(ActionProcessButton.a.PROGRESS);
        submitPasswordButton.a(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard((Activity) context);
                enteredPassword = passwordEditText.getText().toString();
                // An empty password is flagged with the field's hint as the error text, e.g.
                // "Enter your " followed by the label set below.
                if(TextUtils.isEmpty(enteredPassword)) {
                    passwordEditText.requestFocus();
                    passwordEditText.setError(passwordEditText.getHint());
                } else {
                    // Here the listener is called before the 850 ms animation starts.
                    // onAnimationFinished later makes the button clickable again.
                    listener.onSubmitPassword(enteredPassword);
                    buttonAnimator.setDuration(850);
                    buttonAnimator.start(submitPasswordButton);
                    submitPasswordButton.setClickable(false);
                }
            }
        }).d();

        passwordEditText = (EditText) findViewById(R.id.enterPasswordEditTextId);
        passwordEditText.requestFocus();

        // Requires flashConfig, whose password type label completes the hint.
        setPasswordHintext("Enter your " + flashConfig.getPasswordType().getLabel());
    }

    /**
     * The auto reading popup panel
     */
    public void showAutoReading() {
        // The waiting section is hidden both before and after the layout is replaced, so neither
        // layout shows it.
        if(findViewById(R.id.otpWaitingLayoutId)!=null)
            findViewById(R.id.otpWaitingLayoutId).setVisibility(GONE);

        removeAllViewsInLayout();
        inflate(context, R.layout.otp_autoread, this);

        if(findViewById(R.id.otpWaitingLayoutId)!=null) {
            findViewById(R.id.otpWaitingLayoutId).setVisibility(GONE);
        }

        if(findViewById(R.id.otpAutoReadLayoutId)!=null) {
            findViewById(R.id.otpAutoReadLayoutId).setVisibility(VISIBLE);
            ((TypeWriterTextView)findViewById(R.id.otpAutoReadHeaderTxtId)).animateText("Auto Reading OTP", 0);
        }
    }

    /**
     * The waiting / manual popup panel
     */
    public void showWaitingOrManual() {
        // The waiting layout is inflated first; in the disabled state, showTimeoutLayout replaces
        // it at once.
        removeAllViewsInLayout();
        inflate(context, R.layout.otppopup_waiting, this);

        // AutoReadEnabled shows the waiting panel. AutoReadDisabled forces manual entry, posts a
        // message through the listener and shows the timeout panel. None leaves the bare waiting
        // layout.
        if (autoReadState == AutoReadState.AutoReadEnabled) {
            manualEntry = false;
            showWaitingLayout();
        } else if (autoReadState == AutoReadState.AutoReadDisabled){
            manualEntry = true;
            listener.onShowMessage(otpResent ? "OTP Resent! SMS Read Permission not Granted. Enter OTP manually." :
                    "SMS Read Permission not Granted. Enter OTP manually.");
            showTimeoutLayout();
        }
    }

    /**
     * Start the transition from one popup panel to another
     */
    @Override
    public void onAnimationFinished() {
        // Runs when the shared animator finishes, and the animator's current button picks the next
        // step. The request button moves on to choosing waiting or manual entry, while the confirm
        // and password buttons are made clickable again.
        if(findViewById(R.id.otpWaitingLayoutId)!=null)
            findViewById(R.id.otpWaitingLayoutId).setVisibility(GONE);

        if (buttonAnimator.getButton() == requestOtpButton) {
            determineAutoReadState();
        }

        if(buttonAnimator.getButton() == confirmOtpButton) {
            confirmOtpButton.setClickable(true);
        }

        if(buttonAnimator.getButton() == submitPasswordButton) {
            submitPasswordButton.setClickable(true);
        }

    }

    /**
     * Shows the register card prompt with an animated message
     */
    public void showRegisterCard() {
        // Each section of the current layout is null-checked. This shows the popup and the
        // register text, and hides the request, "or" and password options.
        if(findViewById(R.id.otpPopupView1Id) != null) {
            findViewById(R.id.otpPopupView1Id).setVisibility(VISIBLE);
        }

        if(findViewById(R.id.otpRegisterCardTxtId) != null) {
            findViewById(R.id.otpRegisterCardTxtId).setVisibility(VISIBLE);
        }

        if(findViewById(R.id.requestOTPBtnId) != null) {
            findViewById(R.id.requestOTPBtnId).setVisibility(GONE);
        }

        if(findViewById(R.id.orTextId) != null) {
            findViewById(R.id.orTextId).setVisibility(GONE);
        }

        if(findViewById(R.id.continuePasswordTextViewId) != null) {
            findViewById(R.id.continuePasswordTextViewId).setVisibility(GONE);
        }

        // Typed out at 5 ms per character.
        if(findViewById(R.id.otpRegisterCardTxtId) != null) {
            ((TypeWriterTextView)findViewById(R.id.otpRegisterCardTxtId)).animateText("Please register your Card!", 5);
        }

        // The listener is notified in both register variants.
        listener.onRegisterCardShown();
    }

    /**
     * Shows the register card layout without the animated message
     */
    public void showRegisterCardOptions() {
        // Makes the same visibility changes as showRegisterCard, but shows the register text
        // without typing it out.
        if(findViewById(R.id.otpPopupView1Id) != null) {
            findViewById(R.id.otpPopupView1Id).setVisibility(VISIBLE);
        }

        if(findViewById(R.id.otpRegisterCardTxtId) != null) {
            findViewById(R.id.otpRegisterCardTxtId).setVisibility(VISIBLE);
        }

        if(findViewById(R.id.requestOTPBtnId) != null) {
            findViewById(R.id.requestOTPBtnId).setVisibility(GONE);
        }

        if(findViewById(R.id.orTextId) != null) {
            findViewById(R.id.orTextId).setVisibility(GONE);
        }

        if(findViewById(R.id.continuePasswordTextViewId) != null) {
            findViewById(R.id.continuePasswordTextViewId).setVisibility(GONE);
        }

        listener.onRegisterCardShown();
    }

    /**
     * Detect and handle the click of various buttons on the popup
     * @param view The view that originated the click
     */
    @Override
    public void onClick(View view) {
        // The three ids are checked separately, and each leads to one action.
        int id = view.getId();

        if (id == R.id.continuePasswordTextViewId) {
            showPasswordEntry();
            listener.onPasswordSelected();
        }

        // Only sets the flag and notifies the listener; this method does not change the panel
        // itself.
        if (id == R.id.enterOTPYourselfTextViewId) {
            manualEntry = true;
            listener.onEnterOtpManually();
        }

        // Resend clears manualEntry, so the next timeout panel shows no 30 second lock.
        if (id == R.id.otpResendBtnId) {
            manualEntry = false;
            KeyboardUtils.hideKeyboard((Activity) context);
            resendOtp();
        }
    }

    /**
     * Updates the continue-with-password text bound in init, which belongs to the first layout.
     */
    public void setPasswordText(String text) {
        if(passwordText!=null)
            passwordText.setText(text);
    }

    /**
     * Takes effect only once showPasswordEntry has bound passwordEditText; before that the call is
     * ignored.
     */
    public void setPasswordHintext(String text) {
        if(passwordEditText!=null)
            passwordEditText.setHint(text);
    }

    /**
     * Also sets the auto-read state directly: true gives AutoReadEnabled and false gives
     * AutoReadDisabled. determineAutoReadState may later recompute it by API level.
     */
    public void setSmsPermitted(boolean smsPermitted) {
        this.smsPermitted = smsPermitted;
        setOtpAutoReadState(this.smsPermitted ? AutoReadState.AutoReadEnabled : AutoReadState.AutoReadDisabled);
    }

    public void setBankJsConfig(BankJsConfig cardConfig) {
        this.bankJsConfig = cardConfig;
    }

    public void setFlashConfig(FlashConfig flashConfig) {
        this.flashConfig = flashConfig;
    }

    public void setListener(OtpPopupListener listener) {
        this.listener = listener;
    }

    public boolean isOtpResent() {
        return otpResent;
    }

    /**
     * Stores the state without changing the panel; showWaitingOrManual reads it on its next call.
     */
    public void setOtpAutoReadState(AutoReadState state) {
        autoReadState = state;
    }
}

/*
 * Drives the pi-calculation screen. onCreate binds the layout's views to fields, fills the spinner
 * with at most eight options from a string array, and attaches ClickHandler and
 * PrecisionSeekListener instances. It finishes with resetDisplay, which shows zeroed counters.
 * onResume and onOptionsItemSelected check which fragment sits in fragment_container to decide
 * whether the Up arrow and the about image show, and how Up is handled. stopCalculation clears
 * isRunning, cancels the calculation Job and re-enables reset and the spinner. Text that must
 * reach views from other threads goes through the main-looper handler in setPiProgress.
 */
package cz.syvarex.picalculation;

import tasks.DigitTask;

import runnables.SetTextRunnable;

import insets.WindowInsetsListener;

import app.pi.AlgorithmInfoFragment;
import app.pi.ListFragment;
import app.pi.BackStackListener;
import app.pi.ClickHandler;
import app.pi.PrecisionSeekListener;
import app.pi.Progress;

import androidx.core.view.ViewCompat;

import androidx.appcompat.app.ActionBar;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Job;

import androidx.core.view.WindowCompat;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Main UI entrypoint.
 */
public final class MainActivity extends AppCompatActivity {
    public static final int INITIAL_STATE = 0;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread, where views may be
     * changed safely from any caller.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Starts at 100, and this starting value is what the precision label shows when onCreate
     * finishes.
     */
    public int precision = 100;
    public int iterationCount;
    public boolean isRunning;
    /**
     * Timestamps and durations in milliseconds; formatElapsed measures from a start value of this
     * kind against System.currentTimeMillis.
     */
    public long startTime, elapsedTime, pausedTime;
    /**
     * Handle to the running calculation coroutine; it may be null, which stopCalculation tolerates
     * by skipping the cancel.
     */
    public Job calculation;
    public Progress progress = new Progress();

    /**
     * View fields stay null until onCreate assigns them; each later read checks for null and
     * throws an uninitialized-property exception, so any method touching views must run after
     * onCreate.
     */
    public TextView textViewPrecision;
    public SeekBar seekBarPrecision;
    public TextView textViewPiDigits;
    public TextView textViewPiProgress;
    public TextView textViewTime;
    public TextView textViewElapsed;
    public TextView textIterationsSeconds;
    public Spinner spinner;
    public Button buttonPlayPause;
    public TextView textViewIterations;
    public Button buttonReset ;
    public ImageView infoButton;
    public ImageView imageAbout;

    /**
     * Eight DigitTask instances, one for each argument from 3 to 10, declared out of order and
     * created once per activity instance.
     */
    public final DigitTask digitTask5 = new DigitTask(5);
    public final DigitTask digitTask8 = new DigitTask(8);
    public final DigitTask digitTask6 = new DigitTask(6);
    public final DigitTask digitTask7 = new DigitTask(7);
    public final DigitTask digitTask10 = new DigitTask(10);
    public final DigitTask digitTask4 = new DigitTask(4);
    public final DigitTask digitTask9 = new DigitTask(9);
    public final DigitTask digitTask3 = new DigitTask(3);


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Lets content draw behind the system bars; the listener installed on the root view below
        // then receives the window insets instead of the platform fitting the layout itself.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        View view = findViewById(R.id.main);
        WindowInsetsListener windowInsetsListener = new WindowInsetsListener(1);
        ViewCompat.setOnApplyWindowInsetsListener(view, windowInsetsListener);

        String appName = this.getString(R.string.app_name);

        // Throws at once if getString returned null, before the value reaches the toolbar title.
        Intrinsics.checkNotNullExpressionValue(appName, "getString(...)");
        Toolbar toolbar = findViewById(R.id.toolbar);

        View titleView = findViewById(R.id.toolbarTitle);
        TextView toolbarTitle = (TextView) titleView;

        // Must come before getSupportActionBar so that the action bar returned wraps this toolbar;
        // its own title is switched off so that only the custom toolbarTitle text shows the app
        // name.
        setSupportActionBar(toolbar);
        toolbarTitle.setText(appName);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayShowTitleEnabled(false);
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        BackStackListener backStackListener = new BackStackListener(this);


        fragmentManager.addOnBackStackChangedListener(backStackListener);

        View spinnerView = findViewById(R.id.spinner);
        Intrinsics.checkNotNullExpressionValue(spinnerView, "findViewById(...)");
        this.spinner = (Spinner) spinnerView;

        // spinner1 ends up as the same view already stored in this.spinner, and it is the
        // reference the adapter is attached to.
        View adapterSpinnerView = findViewById(R.id.spinner);
        Intrinsics.checkNotNullExpressionValue(adapterSpinnerView, "findViewById(...)");
        Spinner spinner1 = this.spinner = (Spinner) adapterSpinnerView;

        String[] array = getResources().getStringArray(R.array.spinner_options);
        Intrinsics.checkNotNullExpressionValue(array, "getStringArray(...)");
        // At most the first 8 options are offered
        List listOfElements;
        // With 10 options the loop copies the first eight and breaks when length reaches 8; with 8
        // or fewer, the whole array is used unchanged.
        if (8 < array.length) {
            ArrayList arrayList = new ArrayList(8);
            int length = 0;
            for (String option : array) {
                arrayList.add(option);
                length++;
                if (length == 8) {
                    break;
                }
            }
            listOfElements = arrayList;
        } else {
            int optionCount = array.length;
            // Zero options give an empty list and one option gives a singleton list, so the
            // adapter still receives a valid, possibly empty, array.
            listOfElements = optionCount != 0 ? optionCount != 1 ? new ArrayList<>(Arrays.asList(array)) : Collections.singletonList(array[0]) : Collections.emptyList();
        }
        // Passing a zero-length String array makes toArray allocate a correctly sized String[] for
        // the adapter.
        String[] options = (String[]) listOfElements.toArray(new String[0]);

        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, options);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(arrayAdapter);

        View piDigitsView = findViewById(R.id.piDigits);
        Intrinsics.checkNotNullExpressionValue(piDigitsView, "findViewById(...)");
        this.textViewPiDigits = (TextView) piDigitsView;

        View piProgressView = findViewById(R.id.piProgress);
        Intrinsics.checkNotNullExpressionValue(piProgressView, "findViewById(...)");
        this.textViewPiProgress = (TextView) piProgressView;

        View iterationsView = findViewById(R.id.iterations);
        Intrinsics.checkNotNullExpressionValue(iterationsView, "findViewById(...)");
        this.textViewIterations = (TextView) iterationsView;

        View playPauseView = findViewById(R.id.playPauseButton);
        Intrinsics.checkNotNullExpressionValue(playPauseView, "findViewById(...)");
        this.buttonPlayPause = (Button) playPauseView;

        View timeView = findViewById(R.id.time);
        Intrinsics.checkNotNullExpressionValue(timeView, "findViewById(...)");
        this.textViewTime = (TextView) timeView;

        View precisionView = findViewById(R.id.precision);
        Intrinsics.checkNotNullExpressionValue(precisionView, "findViewById(...)");
        this.textViewPrecision = (TextView) precisionView;

        View seekBarView = findViewById(R.id.precisionSeekBar);
        Intrinsics.checkNotNullExpressionValue(seekBarView, "findViewById(...)");
        this.seekBarPrecision = (SeekBar) seekBarView;

        View elapsedView = findViewById(R.id.elapsed);
        Intrinsics.checkNotNullExpressionValue(elapsedView, "findViewById(...)");
        this.textViewElapsed = (TextView) elapsedView;

        View iterationsSecondView = findViewById(R.id.iterationsSecond);
        Intrinsics.checkNotNullExpressionValue(iterationsSecondView, "findViewById(...)");
        this.textIterationsSeconds = (TextView) iterationsSecondView;

        View resetView = findViewById(R.id.resetButton);
        Intrinsics.checkNotNullExpressionValue(resetView, "findViewById(...)");
        this.buttonReset = (Button) resetView;

        View infoButtonView = findViewById(R.id.infoButton);
        Intrinsics.checkNotNullExpressionValue(infoButtonView, "findViewById(...)");
        this.infoButton = (ImageView) infoButtonView;

        View layoutLogsView = findViewById(R.id.layoutLogs);
        Intrinsics.checkNotNullExpressionValue(layoutLogsView, "findViewById(...)");
        ScrollView layoutLogs = (ScrollView) layoutLogsView;

        View layoutInfoView = findViewById(R.id.layoutInfo);
        Intrinsics.checkNotNullExpressionValue(layoutInfoView, "findViewById(...)");
        ScrollView layoutInfo = (ScrollView) layoutInfoView;

        View imageAboutView = findViewById(R.id.imageAbout);
        Intrinsics.checkNotNullExpressionValue(imageAboutView, "findViewById(...)");
        this.imageAbout = (ImageView) imageAboutView;

        View infoLabelView = findViewById(R.id.infoLabel);
        Intrinsics.checkNotNullExpressionValue(infoLabelView, "findViewById(...)");
        TextView infoLabel = (TextView) infoLabelView;

        View aboutLabelView = findViewById(R.id.aboutLabel);
        Intrinsics.checkNotNullExpressionValue(aboutLabelView, "findViewById(...)");
        TextView aboutLabel = (TextView) aboutLabelView;

        // The second ClickHandler argument selects the action: 0 info label, 1 about label, 2
        // reset, 3 play/pause, 4 info button, 5 about image; the codes must stay distinct for each
        // target.
        infoLabel.setOnClickListener(new ClickHandler(this, 0));
        aboutLabel.setOnClickListener(new ClickHandler(this, 1));

        Button resetButton = this.buttonReset;
        // Kotlin-style lateinit read: throwUninitializedPropertyAccessException always throws, so
        // the following throw null never runs and only satisfies flow analysis.
        if (resetButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonReset");
            throw null;
        }
        resetButton.setOnClickListener(new ClickHandler(this, 2)); //Reset button

        SeekBar seekBarPrecision = this.seekBarPrecision;
        if (seekBarPrecision == null) {
            Intrinsics.throwUninitializedPropertyAccessException("seekBarPrecision");
            throw null;
        }
        seekBarPrecision.setOnSeekBarChangeListener(new PrecisionSeekListener(this));

        TextView textViewPrecision = this.textViewPrecision;
        if (textViewPrecision == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textViewPrecision");
            throw null;
        }
        // The label is formatted with the current precision, which is 100 on a fresh activity.
        textViewPrecision.setText(getString(R.string.precision_label, Integer.valueOf(this.precision)));

        Button buttonPlayPause = this.buttonPlayPause;
        if (buttonPlayPause == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonPlayPause");
            throw null;
        }
        buttonPlayPause.setOnClickListener(new ClickHandler(this, 3)); //Play/Pause button

        ImageView infoButton = this.infoButton;
        if (infoButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("infoButton");
            throw null;
        }
        infoButton.setOnClickListener(new ClickHandler(this, 4));

        ImageView imageAbout = this.imageAbout;
        if (imageAbout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageAbout");
            throw null;
        }
        imageAbout.setOnClickListener(new ClickHandler(this, 5));

        // Runs last because resetDisplay reads every bound view field and would throw if any were
        // still unassigned.
        resetDisplay();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // Only the Up arrow is handled here; every other menu item falls through to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentById(R.id.fragment_container);
            // For a ListFragment, closing is delegated to the fragment and true is returned, so
            // the event is not passed on to the back dispatcher.
            if (fragment instanceof ListFragment) {
                List fragments = getSupportFragmentManager().getFragments();
                if (fragments.size() < 1) {
                    ActionBar ab = getSupportActionBar();
                    if (ab != null) {
                        ab.setDisplayHomeAsUpEnabled(false);
                    }
                }
                ((ListFragment) fragment).close();
                return true; //Back button click handled
            }
            // The Up arrow is hidden before the fragment starts its hide animation, so it is not
            // shown while the info panel slides away.
            if (fragment instanceof AlgorithmInfoFragment) {
                ActionBar ab = getSupportActionBar();
                if (ab != null) {
                    ab.setDisplayHomeAsUpEnabled(false);
                }
                ((AlgorithmInfoFragment) fragment).animateHide();
                return true;
            }
            // When neither known fragment is showing, Up behaves like the system back action.
            this.getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public final void onResume() {
        super.onResume();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);

        // Restores toolbar state after resume to match the visible fragment. A list hides the
        // about image and shows Up, algorithm info shows both, and no fragment shows the about
        // image and hides Up.
        if (fragment instanceof ListFragment) {
            ImageView imageAbout = this.imageAbout;
            if (imageAbout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageAbout");
                throw null;
            }
            imageAbout.setVisibility(View.GONE);
            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                return;
            }
        } else if (fragment instanceof AlgorithmInfoFragment) {
            ImageView imageAbout2 = this.imageAbout;
            if (imageAbout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageAbout");
                throw null;
            }
            imageAbout2.setVisibility(View.VISIBLE);


            ActionBar ab2 = getSupportActionBar();
            if (ab2 != null) {
                ab2.setDisplayHomeAsUpEnabled(true);
                return;
            }
        } else {
            ImageView imageAbout3 = this.imageAbout;
            if (imageAbout3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("imageAbout");
                throw null;
            }
            imageAbout3.setVisibility(View.VISIBLE);
            ActionBar ab3 = getSupportActionBar();
            if (ab3 != null) {
                ab3.setDisplayHomeAsUpEnabled(false);
            }
        }
    }

    public final void stopCalculation() {
        // The flag is cleared first, then the button label returns to play before the Job is
        // stopped.
        isRunning = false;
        Button button = this.buttonPlayPause;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonPlayPause");
            throw null;
        }
        button.setText(getString(R.string.play_btn_play_label));
        Job calculationJob = this.calculation;

        if (calculationJob != null) {
            // Passing null cancels the Job with the default cancellation cause.
            calculationJob.cancel(null);
        }
        View buttonReset = this.buttonReset;

        if (buttonReset == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonReset");
            throw null;
        }
        // Reset and the spinner are made usable again once the calculation is stopped.
        buttonReset.setEnabled(true);
        View spinner = this.spinner;
        if (spinner == null) {
            Intrinsics.throwUninitializedPropertyAccessException("spinner");
            throw null;
        }
        spinner.setEnabled(true);
    }

    public final void resetDisplay() {
        Integer zero = 0;

        // Posting an empty string through the handler queues it after any text updates already
        // waiting, while the direct setText below clears the progress view at once.
        setPiProgress("");
        TextView textViewPiProgress = this.textViewPiProgress;
        if (textViewPiProgress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textViewPiProgress");
            throw null;
        }
        textViewPiProgress.setText("");

        TextView textIterationsSeconds = this.textIterationsSeconds;
        if (textIterationsSeconds == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textIterationsSeconds");
            throw null;
        }
        // Shows a rate of 0 iterations per second.
        textIterationsSeconds.setText(getString(R.string.iterations_second_label, zero));

        TextView textViewIterations = this.textViewIterations;
        if (textViewIterations == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textViewIterations");
            throw null;
        }
        Locale locale = Locale.getDefault();
        String string = getString(R.string.iterations_label);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        Object[] args = new Object[1];
        args[0] = zero;
        // Formatted with the default locale; Arrays.copyOf passes a fresh one-element array as the
        // varargs.
        String format = String.format(locale, string, Arrays.copyOf(args, 1));
        textViewIterations.setText(format);

        TextView textViewTime = this.textViewTime;
        if (textViewTime == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textViewTime");
            throw null;
        }
        Locale timeLocale = Locale.getDefault();
        String timeFormat = getString(R.string.time_label);
        Intrinsics.checkNotNullExpressionValue(timeFormat, "getString(...)");
        // The three zeros fill minutes, seconds and milliseconds, in the same order formatElapsed
        // passes them.
        Integer[] timeArgs = {zero, zero, zero};
        String formattedTime = String.format(timeLocale, timeFormat, Arrays.copyOf(timeArgs, 3));
        // Insert a space as thousands separator
        Pattern compiledRegex = Pattern.compile("(\\d)(?=(\\d{3})+(?!\\d))");
        Intrinsics.checkNotNullExpressionValue(compiledRegex, "compile(...)");
        // The regex matches a digit followed by whole groups of three digits up to the end of a
        // digit run, and "$1 " inserts a space after it; for example, "1234567" becomes "1 234
        // 567".
        String replaced = compiledRegex.matcher(formattedTime).replaceAll("$1 ");
        Intrinsics.checkNotNullExpressionValue(replaced, "replaceAll(...)");
        textViewTime.setText(replaced);

        Button buttonPlayPause = this.buttonPlayPause;
        if (buttonPlayPause == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonPlayPause");
            throw null;
        }
        // The play button's label comes from play_btn_description here, while stopCalculation uses
        // play_btn_play_label.
        buttonPlayPause.setText(getString(R.string.play_btn_description));
    }

    public final void setPiProgress(String string) {
        // Safe to call from a background thread, because the text is applied later on the UI
        // thread and not when this call returns.
        handler.post(new SetTextRunnable(this, string, 1));
    }

    /**
     * Static, taking the activity only for its resources. For an elapsed time of 125250 ms it
     * gives minutes 2, seconds 5 (125 mod 60) and millis 250. Whole hours are dropped by the mod
     * 60, so 3661000 ms shows as minute 1.
     */
    public static final String formatElapsed(MainActivity m, long start) {
        long ms = 1000;
        long min = 60 * ms;

        long elapsed = System.currentTimeMillis() - start;
        long minutes = (elapsed / min) % 60;
        long seconds = (elapsed / ms) % 60;
        long millis = elapsed % ms;
        String string = m.getResources().getString(R.string.time_label);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return String.format(Locale.getDefault(), string, minutes, seconds, millis);
    }

}

/*
 * Builds and shows the game's modal alert dialogs from static methods: exit, music choice,
 * quit-level, premium offer, performance test and result, free-level info, lesson tips and short
 * status messages. Most dialogs put a MessageView's view inside an AlertDialog made with
 * AlertDialog.Builder, and each button press goes to its own small listener object. Several
 * methods store their Context in the shared static field before building, while the message
 * helpers use only their parameter. The tutorial dialog inflates an image layout and offers a Next
 * button while later images remain.
 */
package com.bravalix.lunaticfree.levels;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bravalix.lunaticfree.R;
import com.bravalix.lunaticfree.engine.GameConfig;

public final class Dialogs {
    
    /**
     * Tutorial pictures in display order; showTutorialImage indexes this array directly, so valid
     * image numbers run from 0 to 6, and 6 is the last.
     */
    static final int[]  tutorialImages = { R.drawable.tut1, R.drawable.tut2,
            R.drawable.tut25_jump_height, R.drawable.tut3, R.drawable.tut35, R.drawable.tut4, R.drawable.tut5 };
    
    /**
     * Last Context handed to showExitDialog, showMusicDialog, showQuitDialog, showPremiumDialog,
     * showPerformanceTest or showFreeLevelsInfo; the other methods use their own parameter, which
     * shadows this field where it has the same name, and leave the field unchanged.
     */
    static Context context;
 
    public static void showExitDialog(Context cntxt) {
        context = cntxt;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String text = "Exit Game?\n\n" +
                "I spent a lot of time developing this game.\n" +
                "If you like it, please rate it beneficial... Thank you!";

        MessageView view = new MessageView(context, text, 10000, false, 0);
        // Cancelable, so a back press can close the dialog without any of the three button
        // listeners running.
        builder.setCancelable(true).setNeutralButton("Exit",
                new ExitClickListener()).setPositiveButton("Rate & Exit",    
                new RateExitListener()).setNegativeButton("Cool Apps\n(by same author)", 
                new CoolAppsListener()); 
        AlertDialog dialog = builder.create();
        dialog.setView(view.view);
        dialog.show();
    }
    
    /**
     * show tutorial image in order.
     */
    public static void showTutorialImage(Context context, int imageNumber) {
        
        // The context is cast to Activity, so a context that is not an Activity throws
        // ClassCastException here.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.image_dialog, (ViewGroup) ((Activity)context).      
                findViewById(R.id.layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.image);
        // An imageNumber outside 0 to 6 throws ArrayIndexOutOfBoundsException before any dialog is
        // built.
        image.setImageResource(tutorialImages[imageNumber]);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(layout);
        // Next appears for every image but the last: with seven images, numbers 0 to 5 get Next
        // and Cancel, and number 6 gets Cancel alone.
        if (imageNumber < (tutorialImages.length - 1)) {
            builder.setNegativeButton("Next", new NextImageListener(context, imageNumber));
        }
        // create() and show() are chained here, and this dialog keeps the builder's default
        // cancelable setting.
        builder.setPositiveButton("Cancel", new CancelImageListener()).create().show();
    }

    public static void showMusicDialog(Context cntxt, Handler h) {
        context = cntxt;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String text = "Play with Music and Sound?\n\n"
                + "(If game crashes, try without music and sound.)";
        MessageView view = new MessageView(context, text, 10000, false, 0);
        // Not cancelable, so the dialog closes only through Yes or No; the Handler is passed to
        // the Yes listener alone.
        builder.setCancelable(false).setPositiveButton("Yes",
                new MusicYesListener(h)).setNegativeButton("No",
                new MusicNoListener());
        AlertDialog dialog = builder.create();
        dialog.setView(view.view);
        dialog.show();
    }

    /**
     * asPlainMessage picks the builder's own message area instead of a MessageView; either way the
     * single Ok button passes dispatchButton to OkButtonListener, and Builder.show() creates and
     * shows the dialog in one call.
     */
    public static void showSpannedMessage(Context context, Spanned text, boolean asPlainMessage,
            Button dispatchButton) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!asPlainMessage) {
            MessageView view = new MessageView(context, text, 10000,
                    false, 0);
            builder.setView(view.view);
        } else {
            builder.setMessage(text);
        }
        builder.setNeutralButton("Ok", new OkButtonListener(dispatchButton)).show();
    }

    public static void showTip(Context context, Button dispatchButton) {
        // The lesson for the current level index is wrapped in small bold HTML and shown as a
        // plain message; the index must lie within lessonHtml's bounds.
        Spanned lessonText = Html.fromHtml("<small><b>"
                + LessonTexts.lessonHtml[GameState.getLevelIndex()] + "</b></small>");
        showSpannedMessage(context, lessonText, true, dispatchButton);
    }

    public static void showQuitDialog(Context cntxt, Button yesButton, Button noButton, Button anotherLevelButton) {
        context = cntxt;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String text = "Quit this level?";
        MessageView view = new MessageView(context, text, 10000, false, 0);
        // Not cancelable: the player must pick Yes, No or Play another level, and each choice
        // hands its own button to its listener.
        builder.setCancelable(false)
                .setPositiveButton("Yes", new QuitYesListener(yesButton))
                .setNeutralButton("Play another level",
                        new PlayAnotherLevelListener(anotherLevelButton))
                .setNegativeButton("No", new QuitNoListener(noButton));
        AlertDialog dialog = builder.create();
        dialog.setView(view.view);
        dialog.show();
    }

    public static void showMessage(Context context, String text) {
        showMessageWithButton(context, text, "Ok");
    }

    /**
     * Shared by the simple messages: a MessageView body and one neutral button labelled
     * buttonText, whose listener is a new ButtonClicker.
     */
    private static void showMessageWithButton(Context context, String text, String buttonText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        MessageView view = new MessageView(context, text, 10000, false, 0);
        builder.setView(view.view);
        builder.setNeutralButton(buttonText, new ButtonClicker()).show();
    }

    public static void showPremiumDialog(Context cntxt) {
        context = cntxt;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String text = "\nTo play this level: \n\n"
                + "Please purchase the premium version.\n";
        MessageView view = new MessageView(context, text, 10000, false, 0);
        // Not cancelable, so the premium offer closes only through one of its two buttons.
        builder.setCancelable(false).setNeutralButton("Premium version",
                new PremiumListener()).setNegativeButton("No, thanks",
                new NoThanksListener());
        AlertDialog dialog = builder.create();
        dialog.setView(view.view);
        dialog.show();
    }

    public static void showPerformanceTest(Context cntxt, Handler h) {
        context = cntxt;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String text = "Performance Test\n\n"
                + "This test validates the performance of your mobile.\n"
                + "It only takes a few seconds.";
        MessageView view = new MessageView(context, text, 10000, false, 0);
        // Not cancelable; Start Test and Cancel both receive the same Handler h.
        builder.setCancelable(false).setPositiveButton("Start Test",
                new StartTestListener(h)).setNegativeButton("Cancel",
                new CancelTestListener(h));
        AlertDialog dialog = builder.create();
        dialog.setView(view.view);
        dialog.show();
    }

    public static void showPerformanceResult(Context context) {
        // Passes when perfFpsTotal divided by perfSampleCount reaches perfMinFps. A ratio
        // strictly below the limit counts as failed, so the test must have recorded samples first.
        if (GameConfig.perfFpsTotal / GameConfig.perfSampleCount < GameConfig.perfMinFps) {
            String text = "Performance Test\n\n"
                + "FAILED\n\n"
                + "Sorry, but your mobile may be too slow to play this game.\n"
                + "It will run, but maybe slowly...";
            showMessageWithButton(context, text, "What a shame!");
        } else {
            String text = "Performance Test\n\n"
                + "PASSED\n\n"
                + "Your mobile is fast enough!\n Have Fun!";
            showMessageWithButton(context, text, "Yeah!");
        }
    }

    public static void showFreeLevelsInfo(Context cntxt) {
        context = cntxt;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String text = "How to activate levels for free...\n\n"
                + "Smooth 3D offers you the opportunity to activate more levels for free. It only takes a few minutes.\n"
                + "Earn credits (cr) by completing free offers from TapJoy (e.g. installing another free app). "
                + "Use these credits to activate new levels.\n\n"
                + "Go here: 'Get free credits'...";

        MessageView view = new MessageView(context, text, 10000, false, 0);
        // Only a positive Ok button with DismissListener is offered, and the dialog is not
        // cancelable.
        builder
                .setCancelable(false)
                .setPositiveButton("Ok", new DismissListener());
        AlertDialog dialog = builder.create();
        dialog.setView(view.view);
        dialog.show();
    }

    /**
     * This notice and the credit and activation notices below all go through showMessageWithButton
     * with an Ok button.
     */
    public static void showLowCreditsMessage(Context context) {
        String text = "Sorry, but your credit balance is too low.\n"
            + "\nTo earn free credits, use the menu item 'Get free credits'...";
        showMessageWithButton(context, text, "Ok");
    }

    public static void showConnectionError(Context context) {
        String text = "Sorry, can't establish connection.\n"
            + "\nPlease refresh your currency on the right side and try again...\n"
            + "\nIt may need 3 tries :-(";
        showMessageWithButton(context, text, "Ok");
    }

    public static void showLevelsActivated(Context context) {
        String text = "New levels activated!\n"
            + "\nCheck out the level-menu and have fun!";
        showMessageWithButton(context, text, "Ok");
    }
    
    public static void showEasyLevelsActivated(Context context) {
        String text = "All EASY levels are already activated!\n";
        showMessageWithButton(context, text, "Ok");
    }
    
    public static void showHardLevelsActivated(Context context) {
        String text = "All HARD levels are already activated!\n";
        showMessageWithButton(context, text, "Ok");
    }
}

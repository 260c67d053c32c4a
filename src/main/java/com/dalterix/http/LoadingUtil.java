/*
 * Keeps one shared loading dialog in a static field. Each show call closes any dialog already
 * held, then builds, configures and shows a new one in its place. The hide methods act on
 * whichever dialog was shown last, and do nothing if none has been shown yet.
 */
package com.dalterix.http;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;

public class LoadingUtil {

    private static LoadingDialog loadingDialog;

    /**
     * Returns early, logging only, when given an Activity that is finishing or destroyed, so no
     * dialog is attached to a dead window. Any exception thrown while building the dialog is
     * caught and printed, so callers never see it.
     */
    public static void show(Context context){
        try{
            if(context instanceof Activity){
                Activity activity = (Activity)context;
                if(activity == null || activity.isFinishing() || activity.isDestroyed()){
                    Log.e("=======", "Activity已销毁");
                    return;
                }
            }
            // Closing first keeps the earlier dialog from staying on screen once its only
            // reference is overwritten.
            if(loadingDialog!=null){
                loadingDialog.close();
            }
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setLoadSpeed(LoadingDialog.Speed.SPEED_TWO);
            loadingDialog.setLoadingText("加载中");
            loadingDialog.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void show(Context context,String text){
        if(loadingDialog!=null){
            loadingDialog.close();
        }
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setLoadSpeed(LoadingDialog.Speed.SPEED_TWO);
        loadingDialog.setLoadingText(text);
        loadingDialog.show();
    }


    /**
     * Closes the dialog but keeps the reference, so a later call to any hide method still reaches
     * this dialog.
     */
    public static void hide(){
        if(loadingDialog!=null){
            loadingDialog.close();
        }
    }

    /**
     * The variants that take text set the message and switch the dialog into its success or failed
     * state. The ones without text run the close animations instead.
     */
    public static void hideSuccess(String text){
        if(loadingDialog!=null) {
            loadingDialog.setSuccessText(text);
            loadingDialog.loadSuccess();// loading success
        }
    }

    public static void hideFaild(String text){
        if(loadingDialog!=null) {
            loadingDialog.setFailedText(text);
            loadingDialog.loadFailed();// loading fail
        }
    }

    public static void hideSuccess(){
        if(loadingDialog!=null) {
            loadingDialog.closeSuccessAnim();
        }
    }

    public static void hideFaild(){
        if(loadingDialog!=null) {
            loadingDialog.closeFailedAnim();// loading fail
        }
    }

}

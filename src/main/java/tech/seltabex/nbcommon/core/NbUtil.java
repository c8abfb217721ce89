/*
 * Picks the launch Intent for a board screen from a board type string. It also tells whether the
 * code runs as an SDK by checking for a non-empty stored SDK key.
 */
package tech.seltabex.nbcommon.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.model.enums.NbBuildType;
import tech.seltabex.nbcommon.navigation.NbHomeNavigation;

public class NbUtil {
    /**
     * Matching ignores case, so "task" and "TASK" both give the task screen. A null type becomes
     * "NOTICE", which falls to the default board screen. Any exception leaves the result null.
     */
    public static Intent generateBoardIntent(Context context, String boardType) {
        Intent intent = null;
        try {
            if(boardType == null) {
                boardType = "NOTICE";
            }
            if(boardType.equalsIgnoreCase("TASK")) {
                intent = NbHomeNavigation.INSTANCE.createTaskActivityIntent(context);
            } else if(boardType.equalsIgnoreCase("RECORD")) {
                intent = NbHomeNavigation.INSTANCE.createReportChecklistActivityIntent(context);
            } else if(boardType.equalsIgnoreCase("WEB_VIEW")) {
                intent = NbHomeNavigation.INSTANCE.createWebviewActivityIntent(context);
            } else {
                intent = NbHomeNavigation.INSTANCE.createBoardActivityIntent(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * NbCommonApp.application must be non-null here, because getApplicationContext is called on it
     * directly.
     */
    public static boolean isSdk() {
        return !TextUtils.isEmpty(NbSharedPreferenceProvider.readSdkKey(NbCommonApp.application.getApplicationContext()));
    }

    private static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Compares the build type held by NbCommonApp, not the BUILD_TYPE preference.
     */
    public static boolean isLooseSdk(Context context) {
        return NbBuildType.LOOSE_SDK == NbCommonApp.INSTANCE.getBuildType();
    }

    /**
     * Exactly one of the two runnables runs, on the caller's thread.
     */
    public static void ifSdk(Runnable ifSdk, Runnable ifNotSdk) {
        if (NbUtil.isSdk()) {
            ifSdk.run();
        } else {
            ifNotSdk.run();
        }
    }
}

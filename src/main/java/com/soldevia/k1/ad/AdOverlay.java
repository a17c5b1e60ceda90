/*
 * Hosts an ad view in a full-screen overlay above an activity's content and relays the ad's events
 * to an AdCallback. k1OnCreate finds or creates a RelativeLayout tagged "k1overlay" in the content
 * container, puts a new AdView in it and posts loading of the ad pack named in the bundle.
 * k1OnDestory empties that overlay, then pauses and destroys the view. Each entry point ignores
 * repeat calls within 700 ms, tracked in separate static timestamps. onResume, onPause and
 * onDestroy forward to the view only while one exists, and getObject shares one instance so this
 * state persists between calls.
 */
package com.soldevia.k1.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class AdOverlay {
    /**
     * This tag marks the overlay layout, both when it is created and when it is found again later.
     */
    private final String mTag = "k1overlay";

    private Activity mActivity = null;
    private static AdOverlay mObject = null;
    /**
     * These are static and start at 0, so the first call after the process starts always passes
     * the 700 ms check.
     */
    private static long mExecutStart;   // 콜백 함수의 연속적인 호출 방지용
    private static long mExecutEnd;     // 콜백 함수의 연속적인 호출 방지용

    private RelativeLayout mRelativeLayout = null;
    private AdView mAdView = null;
    private FrameLayout mFrameLayout = null;
    private ViewGroup.LayoutParams mLayoutParams = null;

    private AdCallback mAdCallback = null;              // 광고 콜백 함수
    private AdView.LoadPackCallback mLoadPackCallback = null;   // PIL 로딩 콜백 함수

    private String mKey = "";
    private String mValue = "";

    public AdOverlay() {}

    /**
     * Lazily creates one shared instance. The public constructor can still make separate
     * instances, and those share only the static fields.
     */
    public static AdOverlay getObject() {
        if(mObject == null) {
            // static 일때는 객체를 하나만 생성
            mObject =  new AdOverlay();
        }
        return mObject;
    }

    public void onResume() {
        if(mAdView != null) mAdView.doResume();
    }

    public void onPause() {
        if(mAdView != null) mAdView.doPause();
    }

    public void onDestroy() {
        if(mAdView != null) mAdView.doDestroy();
    }

    /**
     * Looks up the overlay again through the current activity. Returns null when no child carries
     * the tag, or when any step throws, for example with a null activity or a content root that is
     * not a FrameLayout.
     */
    private RelativeLayout getK1OverlayView() {

        try {
            final ViewGroup contentViewGroup = (ViewGroup) mActivity.findViewById(android.R.id.content);
            final ViewGroup rootView = (ViewGroup) contentViewGroup.getChildAt(0);
            final FrameLayout frameLayout = (FrameLayout) rootView.getParent();

            for(int j = 0; j < frameLayout.getChildCount(); j++) {
                String tag = (String) frameLayout.getChildAt(j).getTag();
                if(tag != null) {
                    if (tag.equals(mTag)) {
                        RelativeLayout relativeLayout = (RelativeLayout) frameLayout.getChildAt(j);
                        return relativeLayout;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 광고 onCreate 공통 함수
     * @param activity 광고를 호출할 메인 액티비티
     * @param adCallback 광고 콜백
     * @param saveInstanceState 광고 파일 경로를 담은 번들
     */
    public void k1OnCreate(final Activity activity, final AdCallback adCallback, final Bundle saveInstanceState) {
        // The callback is stored even when this call is then ignored as a repeat, so the newest
        // callback receives events from the existing AdView.
        mAdCallback = adCallback;

        boolean isDuplicated = false;   // 중복 생성 플래그
        long currentTime = System.currentTimeMillis();

        // 콜백 함수가 0.7초 내에 연속적으로 호출되었을 때 두번이상 호출되지 않기 위해 체크
        if(currentTime > mExecutStart + 700) {
            // Example: a call at 10,000 ms is accepted, one at 10,500 is ignored because it is not
            // above 10,700, and one at 10,701 runs again.
            mExecutStart = currentTime;

            mActivity = activity;

            // k1Overlay ViewGroup 체크 및 생성
            final ViewGroup contentViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
            final ViewGroup rootView = (ViewGroup) contentViewGroup.getChildAt(0);
            // The first content child's parent is the content container itself, cast here to the
            // FrameLayout that holds both the app layout and the overlay.
            mFrameLayout = (FrameLayout) rootView.getParent();

            int i = 0;
            // i is declared outside the loop so that, after the break, it still indexes the tagged
            // overlay to reuse.
            for(i = 0; i < mFrameLayout.getChildCount(); i++) {
                String tag = (String) mFrameLayout.getChildAt(i).getTag();
                if(tag != null) {
                    if (tag.equals(mTag)) {
                        isDuplicated = true;
                        break;
                    }
                }
            }

            mLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if(isDuplicated) {
                mRelativeLayout = (RelativeLayout)mFrameLayout.getChildAt(i);
            } else {
                // A new overlay is added after the app layout, so it is drawn above it and fills
                // the container.
                mRelativeLayout = new RelativeLayout(activity.getApplicationContext());
                mRelativeLayout.setTag(mTag);
                mFrameLayout.addView(mRelativeLayout, mLayoutParams);
            }

            // 기존에 추가된 View 제거
            mRelativeLayout.removeAllViews();

            // 광고 View 생성
            mAdView = new AdView(activity.getApplicationContext());
            // The same MATCH_PARENT params make the ad view cover the whole overlay.
            mRelativeLayout.addView(mAdView, mLayoutParams);

            // 광고 콜백 함수
            mLoadPackCallback = new AdView.LoadPackCallback() {
                @Override
                public void callback(String key, String value) {
                    // getCheck turns both null and empty input into "".
                    mKey = getCheck(key, "");
                    mValue = getCheck(value, "");
                    // The copies fix this call's values for the posted task, because a later
                    // callback can overwrite mKey and mValue before that task runs.
                    final String eventKey = mKey;
                    final String eventValue = mValue;
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Runs onTrigger on the main thread with the key and value of this callback.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An exception thrown by the client's onTrigger is printed and
                                // does not reach the main loop.
                                mAdCallback.onTrigger(eventKey, eventValue);
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 0);
                }

                @Override
                public void closeButtonCallback() {
                    // The button callbacks call onTrigger directly on the thread AdView calls them
                    // from, whereas callback posts to the main thread.
                    mAdCallback.onTrigger("Click", "Close");
                }

                @Override
                public void soundButtonCallback() {
                    mAdCallback.onTrigger("Click", "Sound");
                }

                @Override
                public void replayButtonCallback() {
                    mAdCallback.onTrigger("Click", "Replay");
                }
            };

            Handler handler = new Handler(Looper.getMainLooper());
            // Loading is posted rather than run inline, so it starts after the current main-thread
            // work, including the view changes above.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 번들에서 광고 파일 경로 조회
                        Bundle bundle = saveInstanceState;
                        String filePath = bundle.getString("EXTRA_FILE_PATH");
                        // fileName keeps the leading slash: "/sdcard/ad/promo.pak" gives
                        // "/promo.pak", and the next line yields a sub-directory of "/pil//promo"
                        // under the files directory. A path with no "/" makes substring(-1) throw,
                        // and that exception is caught below.
                        String fileName = filePath.substring(filePath.lastIndexOf("/"));

                        // 광고 파일 sub 디렉토리 경로 설정 (확장자 4글자 제외)
                        String downloadPath = mActivity.getFilesDir().getAbsolutePath() + "/pil/" + fileName.substring(0, fileName.length() - 4);

                        // A null bundle, a missing EXTRA_FILE_PATH or a name shorter than four
                        // characters throws before loadPak is reached. Any exception from this
                        // task is printed and swallowed.
                        mAdView.loadPak(mActivity, filePath, downloadPath, false, mLoadPackCallback);

                    } catch (StringIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 0);
        }
    }

    /**
     * 광고 종료시 불려지는 함수
     * @param context 호출 컨텍스트
     */
    public void k1OnDestory(Context context) {
        // Destroy uses its own timestamp, so it is not blocked by a create made just before it.
        long currentTimeMillis = System.currentTimeMillis();
        // 콜백 함수가 0.7초 내에 연속적으로 호출되었을 때 두번이상 호출되지 않기 위해 체크
        if(currentTimeMillis > mExecutEnd + 700) {
            mExecutEnd = currentTimeMillis;

            // 광고 View가 있을 때만 제거
            if (mAdView != null) {
                // View removal runs through runOnUiThread, while the pause and destroy calls below
                // run at once on the calling thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 존재하는 View 제거
                        try {
                            if (mRelativeLayout != null) mRelativeLayout.removeView(mAdView);
                            if (mRelativeLayout != null) mRelativeLayout.removeView(mAdView);
                            // Also empties the tagged overlay, found fresh from the activity,
                            // removing any child it still holds.
                            RelativeLayout relativeLayout = getK1OverlayView();
                            if(relativeLayout != null) relativeLayout.removeAllViews();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                onPause();
                onDestroy();
                // With mAdView null, the lifecycle forwards do nothing, and later k1OnDestory
                // calls skip their work until k1OnCreate builds a new view.
                mAdView = null;
            }
        }
    }

    /**
     * Returns checkR when key is null or empty, and key unchanged otherwise.
     */
    private String getCheck(String key, String checkR) {
        if (key == null) key = "";
        if (key.equals("") == true) return checkR;
        return key;
    }
}

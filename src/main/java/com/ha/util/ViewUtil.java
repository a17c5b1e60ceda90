/*
 * Collects static Android view helpers: loading drawables from URLs, colour strings or resource
 * names, turning HTML into Spanned text with images that load after the text is shown, adding
 * press effects to views, and converting between dp, pixels and a screen-width scale. Drawable
 * loading runs the blocking Glide or resource work inside Runnables handed to
 * HaUtil.parallelExecuteAsyncTask, then posts results to listeners through HaUtil.handler. The
 * scale helpers share two static display-size fields that are filled on first use and reused
 * afterwards. The nested CenteredImageSpan and BaseListExtraView cover image spans centred on the
 * text and inflated layout blocks that can be shown or hidden.
 */
package com.ha.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.ha.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

public class ViewUtil {
    /**
     * State attributes used in ColorStateList and StateListDrawable sets; a negated value such as
     * -ENABLE_ATTR matches when that state is off.
     */
    private static final int CHECKED_ATTR = android.R.attr.state_checked;
    /**
     * Translucent black applied with PorterDuff SRC_ATOP, so it darkens only the pixels the
     * drawable already paints and leaves transparent areas clear.
     */
    private static final int CLICK_EFFECT_COLOR = 0x33000000;
    private static final int ENABLE_ATTR = android.R.attr.state_enabled;
    private static final int PRESSED_ATTR = android.R.attr.state_pressed;
    /**
     * Display size in pixels, cached by getScale, getDisplayWidth and getDisplayHeight; zero means
     * not yet read, and once set every later call reuses the stored value.
     */
    private static int displayWidth;
    private static int displayHeight;


    /**
     * 비동기로 다운로드해야 할 수 있습니다.
     */
    private static Drawable loadDrawable(Context context, String givenSource) {
        // Empty or null sources yield null so callers can skip the entry.
        if (TextUtils.isEmpty(givenSource)) {
            return null;
        }
        String source;
        source = givenSource;
        // Any source beginning with "http" goes through Glide; submit().get() blocks until the
        // image arrives, so this method is only called from the Runnable in loadDrawables.
        if (source.startsWith("http")) {

            // When HaUtil.canPostExecute reports false for this context, no network load is
            // started and null is returned.
            if (!HaUtil.canPostExecute(context)) {
                return null;
            }

            try {

                final Drawable drawable = Glide.with(context).load(source).submit().get();

                return drawable;

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

        }


        // A source such as "#FF0000" becomes a ShapeDrawable filled with that colour; a string
        // Color.parseColor rejects gives null instead of an exception.
        if (source.startsWith("#")) {

            ShapeDrawable drawable = new ShapeDrawable();
            Paint p = drawable.getPaint();
            try {
                p.setColor(Color.parseColor(source));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return null;
            }
            return drawable;
        }

        // Anything else is treated as a drawable resource name; HaUtil.getResourceID returning 0
        // means no such resource, which gives null.
        int resId = HaUtil.getResourceID(context, source, "drawable");
        if (resId == 0) {
            return null;
        }

        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * Loads every value of data in one task and delivers a map from the same keys to drawables;
     * entries whose loader returned null are left out of the result rather than mapped to null.
     */
    public static void loadDrawables(final Context context, final HashMap<String, String> data, final OnLoadedDrawablesListener onLoadedDrawablesListener) {
        // Null or empty input calls the listener right away, on the calling thread, with an empty
        // map, and starts no task.
        if (data == null || data.size() == 0) {
            onLoadedDrawablesListener.onLoadedDrawables(new HashMap<>());
            return;
        }

        HaUtil.parallelExecuteAsyncTask(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, Drawable> result = new HashMap<>();

                for (String id : data.keySet()) {
                    String url = data.get(id);
                    Drawable drawable = loadDrawable(context, url);
                    if (drawable != null) {
                        result.put(id, drawable);
                    }
                }

                // The finished map is handed to the listener through HaUtil.handler, not from the
                // loading task itself.
                HaUtil.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoadedDrawablesListener.onLoadedDrawables(result);
                    }
                });
            }
        });
    }

    public interface OnLoadedDrawablesListener {
        void onLoadedDrawables(HashMap<String, Drawable> result);
    }

    /**
     * Single-item form of loadDrawables: the source is stored under the key "drawable" and read
     * back from the result map, so a failed load reaches the listener as null.
     */
    public static void loadDrawable(Context context, String drawableUrl, final OnLoadedDrawableListener onLoadedDrawableListener) {
        // An empty source calls the listener with null at once, without posting.
        if (TextUtils.isEmpty(drawableUrl)) {
            onLoadedDrawableListener.onLoadedDrawable(null);
            return;
        }

        HashMap<String, String> data = new HashMap<>();
        data.put("drawable", drawableUrl);

        loadDrawables(context, data, map -> onLoadedDrawableListener.onLoadedDrawable(map.get("drawable")));
    }

    public interface OnLoadedDrawableListener {
        void onLoadedDrawable(Drawable drawable);
    }

    /**
     * Returns empty text for null or empty input; otherwise converts every CR LF, LF or CR to a br
     * tag, since Html.fromHtml treats raw line breaks as ordinary whitespace.
     */
    public static Spanned fromHtml(String html) {
        if (html == null) {
            // return an empty spannable if the html is null
            return new SpannedString("");
        } else if (html.isEmpty()) {
            // return an empty spannable if the html is empty
            return new SpannedString("");
        } else {

            // replace all types of line breaks with <br> tag
            html = html.replaceAll("\\r\\n|\\n|\\r", "<br>");
            try {
                return Html.fromHtml(html);
            } catch (RuntimeException e) {
                // When parsing fails with an IOException cause, the first half of the HTML is
                // parsed instead, recursively: 1000 characters become 500, then 250, until one
                // parse succeeds; other runtime errors are rethrown.
                if (e.getCause() instanceof IOException) {
                    return fromHtml(html.substring(0, html.length() / 2));
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * Turns web URLs in the view's text into links and sets a movement method so taps on them open
     * the link.
     */
    public static void enableHyperlink(final TextView textView) {
        if (textView == null) {
            return;
        }

        Linkify.addLinks(textView, Linkify.WEB_URLS);

        LinkMovementMethod linkMovementMethod = new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                try {
                    return super.onTouchEvent(widget, buffer, event);
                } catch (ActivityNotFoundException e) {
                    // When no installed app can open the tapped link, a toast is shown instead of
                    // letting ActivityNotFoundException escape the touch handler.
                    if (textView.getContext() != null) {
                        Toast.makeText(textView.getContext(), "링크를 열 수 있는 앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true marks the touch as handled even though the link did not open.
                    return true;
                }
            }
        };

        textView.setMovementMethod(linkMovementMethod);
    }

    /**
     * Same line-break handling and IOException retry as fromHtml, plus img tags that are filled in
     * after the text is returned; the same textView is given hyperlinks and is re-set once each
     * image arrives.
     */
    public static Spanned fromHtmlWithImage(final Context context, String html, final TextView textView) {
        if (html == null) {
            // return an empty spannable if the html is null
            return new SpannedString("");
        } else if (html.isEmpty()) {
            // return an empty spannable if the html is empty
            return new SpannedString("");
        } else {

            // 전각 괄호를 일반 괄호로 변환
            html = html.replaceAll("＜", "<");
            // Full-width angle brackets are turned into ASCII ones before parsing so they are read
            // as tag delimiters.
            html = html.replaceAll("＞", ">");
            // replace all types of line breaks with <br> tag
            html = html.replaceAll("\\r\\n|\\n|\\r", "<br>");
            // Hyperlinks are set up on the target view here, as a side effect of building the
            // text.
            enableHyperlink(textView);
            Html.ImageGetter imgGetter = new Html.ImageGetter() {

                // Called by Html.fromHtml once per img tag, synchronously, so it returns a
                // placeholder at once and loads the real image in a task.
                public Drawable getDrawable(final String source) {

                    // Level 0 is a fully transparent colour with 0x0 bounds, so the image takes no
                    // room in the layout until level 1 is added.
                    final LevelListDrawable d = new LevelListDrawable();
                    d.addLevel(0, 0, new ColorDrawable(0x00FFFFFF));
                    d.setBounds(0, 0, 0, 0);

                    HaUtil.parallelExecuteAsyncTask(new Runnable() {
                        @Override
                        public void run() {

                            final Uri uri = Uri.parse(source);
                            // Query parameters of the image URI, turned into a Bundle by
                            // BundleUtil.valueOf, carry the size hints read by getSizeByBundle.
                            final Bundle data = BundleUtil.valueOf(uri);

                            BundleUtil.log(data);

                            // 비트맵 로딩
                            final Bitmap bitmap;



                            // Two source forms are handled: "http..." URLs loaded through Glide,
                            // and "resource" URIs whose host part is an integer resource id; any
                            // other source keeps the empty placeholder.
                            if (source.startsWith("http")) {
                                try {
                                    bitmap = Glide.with(context).asBitmap().load(source).submit().get();

                                } catch (InterruptedException | ExecutionException e) {
                                    e.printStackTrace();
                                    return;
                                }

                            } else if (source.startsWith("resource")) {

                                if (uri == null)
                                    return;

                                if (TextUtils.isEmpty(uri.getHost()) == true) {
                                    return;
                                }

                                try {
                                    // A host that is not a number throws NumberFormatException and
                                    // leaves the placeholder empty.
                                    bitmap = BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(uri.getHost()));

                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    return;
                                }
                            } else {
                                return;
                            }

                            HaUtil.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // BitmapFactory.decodeResource returns null when the id cannot
                                    // be decoded, which also leaves the placeholder empty.
                                    if (bitmap == null) {
                                        return;
                                    }


                                    final Drawable drawable = new BitmapDrawable(bitmap);

                                    // Sizing reads the TextView's measured width and height, so
                                    // percentage hints only produce a non-zero size after the view
                                    // has been measured.
                                    Point size = getSizeByBundle(bitmap, textView, data);
                                    // Adding level 1, resizing the bounds and switching to level 1
                                    // swaps the placeholder for the bitmap inside the same span
                                    // object the text already holds.
                                    d.addLevel(1, 1, drawable);
                                    d.setBounds(0, 0, size.x, size.y);
                                    d.setLevel(1);
                                    // Setting the same text again makes the TextView lay its spans
                                    // out again, so the line grows to the new bounds; invalidate
                                    // alone would keep the old 0x0 space.
                                    textView.setText(textView.getText());
                                    textView.invalidate();
                                }
                            });
                        }
                    });
                    return d;
                }
            };


            try {
                Spanned spanned = null;
                // From API 24 the flags form is used; flag 0 is FROM_HTML_MODE_LEGACY, the same
                // parsing as the older call below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(html, 0, imgGetter, null);
                } else {
                    spanned = Html.fromHtml(html, imgGetter, null);
                }
                return spanned;
            } catch (RuntimeException e) {
                e.printStackTrace();
                if (e.getCause() instanceof IOException) {
                    return fromHtmlWithImage(context, html.substring(0, html.length() / 2), textView);
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * 이미지의 크기를 구합니다.
     *
     * @param bundle dp_width, width, height_dp, height,
     *               percent_height, percent_width를 사용할 수 있습니다.
     *               bitmap 크기의 비율을 유지한 상태로 만들 수 있습니다.
     *               (dp_width, dp_height는 dp(dip) 넓이와 높이를 말합니다.
     *               percent_height, percent_width는 퍼센트단위를 말합니다.)
     * @return 크기
     */
    private static Point getSizeByBundle(Bitmap bitmap, TextView textView, Bundle bundle) {

        // Reads the size hints from the URI query Bundle; each of dp, percent width and percent
        // height accepts two key spellings, for example width_dp or dp_width, with the first one
        // found non-zero taking precedence.
        int width = BundleUtil.getInt(bundle, "width", 0);
        int height = BundleUtil.getInt(bundle, "height", 0);

        int dpWidth = BundleUtil.getInt(bundle, "width_dp", 0);
        if (dpWidth == 0) {
            dpWidth = BundleUtil.getInt(bundle, "dp_width", 0);
        }

        int dpHeight = BundleUtil.getInt(bundle, "height_dp", 0);

        if (dpHeight == 0) {
            dpHeight = BundleUtil.getInt(bundle, "dp_height", 0);
        }

        int percentWidth = BundleUtil.getInt(bundle, "width_percent", 0);

        if (percentWidth == 0) {
            percentWidth = BundleUtil.getInt(bundle, "percent_width", 0);
        }

        int percentHeight = BundleUtil.getInt(bundle, "height_percent", 0);

        if (percentHeight == 0) {
            percentHeight = BundleUtil.getInt(bundle, "percent_height", 0);
        }

        // Measured size of the TextView is the base for the percentage hints; it is 0 if the view
        // has not been measured.
        int textViewWidth = textView.getMeasuredWidth();
        int textViewHeight = textView.getMeasuredHeight();

        int resultWidth = 0;
        int resultHeight = 0;

        // Hints are applied in a fixed order, percent width, percent height, pixel width, pixel
        // height, dp width, dp height, and later ones overwrite earlier results. Example: a
        // 200x100 bitmap in a 600 px wide view with percent_width=50 gives ceil(600*50/100)=300
        // wide and ceil(300*100/200)=150 high.
        if (percentWidth != 0) {

            resultWidth = (int) Math.ceil((double) textViewWidth * (double) percentWidth / 100);
            resultHeight = (int) getRatioHeight(resultWidth, bitmap.getWidth(), bitmap.getHeight());
        }

        if (percentHeight != 0) {

            resultHeight = (int) Math.ceil((double) textViewHeight * (double) percentHeight / 100);
            resultWidth = (int) getRatioWidth(resultHeight, bitmap.getWidth(), bitmap.getHeight());
        }


        if (width != 0) {

            // A pixel width keeps the bitmap's aspect ratio for height unless a dp height is also
            // set, since that will overwrite the height later anyway.
            if (dpHeight == 0)
                resultHeight = (int) getRatioHeight(width, bitmap.getWidth(), bitmap.getHeight());
            resultWidth = width;
        }

        if (height != 0) {

            // A pixel height derives the width from the ratio only when no pixel width was given,
            // so giving both sets the exact box.
            if (width == 0)
                resultWidth = (int) getRatioWidth(height, bitmap.getWidth(), bitmap.getHeight());
            resultHeight = height;
        }

        // dp values are converted with the display density; at density 2.0, width_dp=100 gives 200
        // px, and height follows the aspect ratio unless dp height is also given.
        if (dpWidth != 0) {
            resultWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, textView.getResources().getDisplayMetrics());

            if (dpHeight == 0) {
                resultHeight = (int) getRatioHeight(resultWidth, bitmap.getWidth(), bitmap.getHeight());
            }
        }

        if (dpHeight != 0) {
            resultHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, textView.getResources().getDisplayMetrics());

            if (dpWidth == 0) {
                resultWidth = (int) getRatioWidth(resultHeight, bitmap.getWidth(), bitmap.getHeight());
            }
        }

        // Any side still 0 after all hints falls back to the bitmap's own pixel size, so an image
        // without hints is shown at its natural size.
        if (resultWidth == 0) resultWidth = bitmap.getWidth();
        if (resultHeight == 0) resultHeight = bitmap.getHeight();
        return new Point(resultWidth, resultHeight);
    }

    /**
     * Width that keeps the original aspect ratio for the given height, rounded up: height 50 with
     * a 200x100 original gives ceil(50*2)=100.
     */
    public static double getRatioWidth(double height, double originalWidth, double originalHeight) {
        return Math.ceil(height * (originalWidth / originalHeight));
    }

    /**
     * Height that keeps the original aspect ratio for the given width, rounded up: width 300 with
     * a 200x100 original gives ceil(300*0.5)=150.
     */
    public static double getRatioHeight(double width, double originalWidth, double originalHeight) {
        return Math.ceil(width * (originalHeight / originalWidth));
    }


    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * ImageViews get the touch-time colour filter directly on their image drawable rather than a
     * replaced background.
     */
    private static void setClickEffect(final ImageView imageView) {
        setClickEffectAtColorFilter(imageView);
    }

    /**
     * Darkens the view's drawable while the finger is down and clears the filter on up or cancel.
     */
    private static void setClickEffectAtColorFilter(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Drawable drawable = getDrawable(view);
                if (drawable != null) {
                    // mutate() gives this view its own drawable state so the colour filter does
                    // not spread to other drawables built from the same resource.
                    drawable = drawable.mutate();
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (drawable != null) {
                        drawable.setColorFilter(CLICK_EFFECT_COLOR, PorterDuff.Mode.SRC_ATOP);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (drawable != null) {
                        drawable.clearColorFilter();
                    }
                }
                v.invalidate();
                // Returning false leaves the touch unconsumed, so click listeners and the view's
                // own handling still receive every event.
                return false;
            }
        });
    }

    /**
     * The click_id tag marks views that already have the effect, so calling this again does not
     * wrap the drawable a second time.
     */
    private static void setClickEffectToShape(final View view) {
        if (view.getTag(R.string.click_id) != null) {
            return;
        }

        view.setTag(R.string.click_id, true);

        // The shape is drawn into a bitmap the size of the view and replaced by a BitmapDrawable
        // built from it, so the colour filter changes only this view's copy.
        Drawable originalDrawable = getDrawable(view);
        Drawable originalDrawableNew = originalDrawable.getConstantState().newDrawable();
        // 비트맵을 거쳐 원본과 분리된 Drawable을 만든다.
        final Drawable fDrawable = toDrawable(view.getContext(), toBitmap(originalDrawableNew, view));
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageDrawable(fDrawable);
        } else {
            setBackgroundDrawable(view, fDrawable);
        }

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (fDrawable != null) {
                        fDrawable.setColorFilter(CLICK_EFFECT_COLOR, PorterDuff.Mode.SRC_ATOP);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (fDrawable != null) {
                        fDrawable.clearColorFilter();
                    }
                }
                v.invalidate();
                return false;
            }
        });

    }

    /**
     * Picks the press effect by view kind: ImageViews get a touch-time colour filter, a
     * ShapeDrawable background is copied to a bitmap, and any other background is wrapped in a
     * StateListDrawable; a cleared reference or missing background does nothing.
     */
    public static void setClickEffect(WeakReference<View> weakViewRef) {
        View view = weakViewRef.get();
        if (view == null) {
            return;
        }
        if (view instanceof ImageView) {
            setClickEffect(((ImageView) view));
        } else {
            Drawable originDrawable = view.getBackground();

            if (originDrawable == null) {
                return;
            }

            if (originDrawable instanceof ShapeDrawable) {
                setClickEffectToShape(view);
            } else {
                // Same click_id guard as setClickEffectToShape, so the StateListDrawable is never
                // nested inside another one.
                if (view.getTag(R.string.click_id) != null) {
                    return;
                }

                view.setTag(R.string.click_id, true);

                // The pressed copy comes from the background's constant state and is mutated
                // before filtering, so the original drawable kept for the default state stays
                // unfiltered.
                Drawable pressedDrawable = view.getBackground().getConstantState().newDrawable();
                pressedDrawable.mutate();
                pressedDrawable.setColorFilter(CLICK_EFFECT_COLOR, PorterDuff.Mode.SRC_ATOP);

                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(new int[]{PRESSED_ATTR}, pressedDrawable);
                // An empty state set matches every state, and a StateListDrawable uses the first
                // match, so the default entry must come after the pressed one.
                stateListDrawable.addState(new int[]{}, originDrawable);
                setBackgroundDrawable(view, stateListDrawable);
            }
        }
    }

    /**
     * Returns the image of an ImageView or the background of any other view; an ImageView without
     * an image gives null even when it has a background.
     */
    private static Drawable getDrawable(View view) {
        if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            if (imageView.getDrawable() != null)
                return imageView.getDrawable();
            else
                return null;
        } else {
            if (view.getBackground() != null)
                return view.getBackground();
        }

        return null;
    }

    /**
     * Copies a drawable through a bitmap sized to the view, giving a new drawable whose state is
     * separate from the original.
     */
    public static Drawable mutate(View view, Drawable drawable) {
        return toDrawable(view.getContext(), toBitmap(drawable, view));
    }

    @Deprecated
    public static Bitmap drawableToBitmap(View view, Drawable drawable) {
        return toBitmap(drawable, view);
    }
    public static Bitmap toBitmap(Drawable drawable) {
        return toBitmap(drawable, null);
    }

    /**
     * BitmapDrawables return their own bitmap, not a copy; any other drawable is drawn into a new
     * ARGB_8888 bitmap sized to the view, or to its intrinsic size when view is null.
     */
    public static Bitmap toBitmap(Drawable drawable, View view) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        int width = view != null ? view.getWidth() : drawable.getIntrinsicWidth();
        int height = view != null ? view.getHeight() : drawable.getIntrinsicHeight();
        // A zero or negative size, such as an unlaid-out view or a colour drawable with no
        // intrinsic size, is raised to 1 px because Bitmap.createBitmap rejects zero.
        Bitmap bitmap = Bitmap.createBitmap(
                width > 0 ? width : 1,
                height > 0 ? height : 1,
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the bounds of the drawable passed in, which stay at the bitmap size
        // after this returns.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    @Deprecated
    public static Drawable bitmapToDrawable(Context context, Bitmap bitmap) {
        return toDrawable(context, bitmap);
    }

    /**
     * A bitmap carrying a valid nine-patch chunk becomes a NinePatchDrawable so it keeps
     * stretching by its patches; other bitmaps become a plain BitmapDrawable.
     */
    public static Drawable toDrawable(final Context context, Bitmap bitmap) {
        final byte[] chunk = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(chunk)) {
            return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
        } else {
            return new BitmapDrawable(context.getResources(), bitmap);
        }
    }

    /**
     * Result is truncated toward zero: at density 1.5, 10.5 dp is 15.75 px and returns 15.
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    /**
     * Converts using densityDpi over the 160 dpi baseline: at 320 dpi, 100 px is 100/2 = 50 dp.
     */
    public static float pxToDp(Context context, int px) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return px / (dm.densityDpi / 160f);
    }

    /**
     * Scales the standard value by the screen scale of getScale and then expresses the pixel
     * result in dp.
     */
    public static float scaleToDp(Context context, float standard) {
        return pxToDp(context, scaleToPx(context, standard));
    }

    /**
     * Hides the soft keyboard for the window of v; null arguments, an Activity that is finishing
     * or an Activity with no focused view return without touching the input method service.
     */
    public static void hideKeypad(Context context, View v) {
        if (context == null) {
            return;
        }

        if (v == null) {
            return;
        }


        // 종료 중이거나 포커스가 없는 Activity는 건너뛴다.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            if (((Activity) context).getCurrentFocus() == null) {
                return;
            }
        }

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Waits for the next global layout before registering the scroll listener, and removes the
     * layout listener on its first call so the scroll listener is added once.
     */
    public static final void setOnScrollChangedListenerToScrollView(final ScrollView scrollView, final ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {

        ViewTreeObserver scrollViewObserver = scrollView.getViewTreeObserver();
        scrollViewObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                scrollView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
            }
        });
    }

    /**
     * The context must be an Activity; reports true when the root view is more than 100 px taller
     * than the content view, a gap left by system bars or an on-screen keyboard.
     */
    public static final boolean hadSoftKey(Context context) {

        final Activity activity = (Activity) context;
        final View activityRootView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
        return heightDiff > 100;
    }

    public static float getDensity(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;

        return density;
    }

    /**
     * Scales density to dots per inch: density 2.0 gives 320.
     */
    public static int getDpi(Context context) {
        return (int) (getDensity(context) * 160f);
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int height = displayMetrics.heightPixels;
        return height;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        return width;
    }

    /**
     * The colour string is read with Color.parseColor, so forms such as "#RRGGBB" or "#AARRGGBB"
     * are accepted and anything else throws IllegalArgumentException.
     */
    public static void setStatusBarColor(final Activity activity, String statusBarColor) {
        int color = Color.parseColor(statusBarColor);
        setStatusBarColorProc(activity, color);
    }

    public static void setStatusBarColor(final Activity activity, int statusBarColor) {
        int color = statusBarColor;
        setStatusBarColorProc(activity, color);
    }

    public static void setStatusBarColor(final Dialog dialog, String statusBarColor) {
        int color = Color.parseColor(statusBarColor);
        setStatusBarColorProc(dialog, color);
    }

    public static void setStatusBarColor(final Dialog dialog, int statusBarColor) {
        int color = statusBarColor;
        setStatusBarColorProc(dialog, color);
    }

    /**
     * Accepts an Activity or a Dialog and colours the status bar of its window.
     */
    private static void setStatusBarColorProc(final Object obj, int color) {
        Window window = null;
        if (obj instanceof Activity) {
            window = ((Activity) obj).getWindow();
        } else if (obj instanceof Dialog) {
            window = ((Dialog)obj).getWindow();
        }

        // Translucent status must be off and system-bar background drawing on for
        // Window.setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Only removes the system-bar background flag; contexts that are not an Activity are ignored.
     */
    public static void clearStatusBarColor(final Context context) {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * Builds switch thumb colours from one tint; ColorStateList uses the first state set that
     * matches, so the disabled entries come before the pressed and checked ones.
     */
    public static ColorStateList generateThumbColorWithTintColor(int color) {
        int[][] states = {{-ENABLE_ATTR, CHECKED_ATTR}, {-ENABLE_ATTR}, {PRESSED_ATTR, -CHECKED_ATTR}, {PRESSED_ATTR, CHECKED_ATTR}, {CHECKED_ATTR}, {-CHECKED_ATTR}};
        // Subtracting from the top byte lowers the alpha: an opaque tint becomes alpha 0x55 when
        // disabled and checked, 0x66 when pressed, and fully opaque when checked.
        int[] colors = new int[]{color - 0xAA000000, 0xFFBABABA, color - 0x99000000, color - 0x99000000, color | 0xFF000000, 0xFFEEEEEE};
        return new ColorStateList(states, colors);
    }

    /**
     * Builds switch track colours the same way: an opaque tint drops to alpha 0x1E when disabled
     * and checked and to 0x2F when checked, while unchecked tracks use fixed translucent black.
     */
    public static ColorStateList generateBackColorWithTintColor(int color) {
        int[][] states = {{-ENABLE_ATTR, CHECKED_ATTR}, {-ENABLE_ATTR}, {CHECKED_ATTR, PRESSED_ATTR}, {-CHECKED_ATTR, PRESSED_ATTR}, {CHECKED_ATTR}, {-CHECKED_ATTR}};
        int[] colors = new int[]{color - 0xE1000000, 0x10000000, color - 0xD0000000, 0x20000000, color - 0xD0000000, 0x20000000};
        return new ColorStateList(states, colors);
    }

    /**
     * Scales a length designed for a 720 px wide screen to the current screen: at scale 1.5, 100
     * becomes 150.
     */
    public static int scaleToPx(Context context, float stand) {
        return scaleToPx(context, stand, 0);
    }

    public static int scaleToPx(Context context, float stand, float scaleParam) {
        float scale;

        // A scaleParam of 0 means no explicit scale, so the screen scale from getScale is used.
        if (scaleParam == 0)
            scale = getScale(context);
        else
            scale = scaleParam;

        return Math.round(scale * stand);
    }

    public static float getScale(Context context) {
        return getScale(context, 720f, 0);
    }

    /**
     * Ratio of the real display to a design size; a standardHeight of 0 scales by width alone.
     */
    public static float getScale(Context context, float standardWidth, float standardHeight) {

        // Display metrics are read only when a cached dimension is still 0; after that the static
        // fields are reused.
        if (displayWidth == 0 || displayHeight == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            
            displayWidth = displayMetrics.widthPixels;
            displayHeight = displayMetrics.heightPixels;
        }

        // 비율 계산
        float scale;

        // 만약 가로 세로 비율이 타겟보다 높다면 가로로 짜부되는 상황이니까
        // 가로기준으로 계산한다.
        if (standardHeight == 0 || standardHeight / standardWidth < (float) displayHeight / displayWidth) {
            // Width-based scale: a 1080x2340 display is taller in ratio than a 720x1280 design, so
            // the scale is 1080/720 = 1.5.
            scale = (float) displayWidth / standardWidth;
        }
        // 그 외의 경우엔 세로가 짜부되는 상황이니까.
        // 세로기준으로 계산한다.
        else {
            // Height-based scale: a 1440x1920 display is wider in ratio than 720x1280, so the
            // scale is 1920/1280 = 1.5.
            scale = (float) displayHeight / standardHeight;
        }
        return scale;
    }

    public static int getDisplayWidth(Context context) {
        if (displayWidth == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);

            displayWidth = displayMetrics.widthPixels;
        }
        return displayWidth;
    }

    public static int getDisplayHeight(Context context) {
        if (displayHeight == 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(displayMetrics);

            displayHeight = displayMetrics.heightPixels;
        }
        return displayHeight;
    }

    /**
     * Sums the measured heights of the first childCount adapter rows plus the dividers between
     * them: three 100 px rows with a 2 px divider give 300 + 2*2 = 304.
     */
    public static int getListViewHeight(ListView listView, int childCount) {
        ListAdapter adapter = listView.getAdapter();

        int totalHeight = 0;

        int listViewWidth = listView.getMeasuredWidth();

        // childCount is capped at the adapter's size so getView is only asked for existing
        // positions.
        if (adapter.getCount() < childCount) {
            childCount = adapter.getCount();
        }

        // 모든 아이템의 높이를 더함
        for (int z = 0; z < childCount; z++) {
            View listItem = adapter.getView(z, null, listView);
            // Each row is inflated fresh with no recycled view and measured at the list's width
            // with unlimited height, so its height reflects wrapped content.
            listItem.measure(View.MeasureSpec.makeMeasureSpec(listViewWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight(); // 아이템 하나의 높이 더해줌
        }

        // Math.max keeps the divider count at 0 when there are no rows.
        return (totalHeight + (listView.getDividerHeight() * Math.max(childCount - 1, 0)));
    }

    public static int getListViewHeight(ListView listView) {
        return getListViewHeight(listView, listView.getAdapter().getCount());
    }

    /**
     * Sets the list's layout height to the full height of all rows so it can sit inside a
     * scrolling parent, rechecking as rows change size.
     */
    public static void adjustListViewHeight(final ListView listView) {
        adjustListViewHeight(listView, 0);
    }

    private static void adjustListViewHeight(final ListView listView, int count) {

        if (listView == null) {
            return;
        }

        // count runs from 0 to 19, so the height is rechecked 20 times, 50 ms apart, about one
        // second in all.
        if (count >= 20) {
            return;
        }


        final int currentCount = count + 1;


        // 50ms 간격으로 최대 20번까지 높이를 다시 맞춘다.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {

                ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();

                // Height is measured first and only written back when it differs, so layout is not
                // requested on every pass.
                int layoutHeight = getListViewHeight(listView);
                if (layoutParams.height != layoutHeight) {
                    layoutParams.height = getListViewHeight(listView);

                    listView.setLayoutParams(layoutParams);
                    listView.requestLayout();
                }
                adjustListViewHeight(listView, currentCount);
            }
        }, 50);
    }

    public static void passTouchEvent(final View firstView, final View secondView) {
        // firstView의 터치 이벤트를 secondView로 전달
        firstView.setOnTouchListener((v, event) -> {
            // The MotionEvent is forwarded unchanged, with firstView's coordinates; returning true
            // consumes it so firstView itself does not react.
            secondView.onTouchEvent(event);
            return true;
        });
    }


    /**
     * Image span that keeps the line height equal to the text's font metrics and centres the image
     * vertically against the text.
     */
    public static class CenteredImageSpan extends ImageSpan {

        /**
         * Weak reference so the drawable can be reclaimed; getCachedDrawable loads it again from
         * the span when it is gone.
         */
        private WeakReference<Drawable> mDrawableRef;

        public CenteredImageSpan(Drawable b) {
            super(b);
        }

        public CenteredImageSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
            Drawable drawable = getCachedDrawable();
            Rect rect = drawable.getBounds();
            if (fontMetricsInt != null) {
                // Copying the paint's own metrics keeps the line as tall as the text, so an image
                // taller than the text does not stretch the line.
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                fontMetricsInt.ascent = fmPaint.ascent;
                fontMetricsInt.descent = fmPaint.descent;
                fontMetricsInt.top = fmPaint.top;
                fontMetricsInt.bottom = fmPaint.bottom;
            }
            // The span's advance width is the drawable's right bound.
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getCachedDrawable();
            canvas.save();
            int transY = drawable.getBounds().bottom;
            int ascent = paint.getFontMetricsInt().ascent;
            int descent = paint.getFontMetricsInt().descent;
            // Moves the image so its centre lines up with the text's centre between ascent and
            // descent. Example: bottom 100, image bottom bound 40, ascent -30, descent 10 gives
            // (100-40) + (40-10-30)/2 = 60.
            transY = (bottom - drawable.getBounds().bottom) + (transY - descent + ascent) / 2;
            canvas.translate(x, transY);
            drawable.draw(canvas);
            canvas.restore();
        }

        private Drawable getCachedDrawable() {
            WeakReference<Drawable> wr = mDrawableRef;
            Drawable d = null;
            if (wr != null)
                d = wr.get();
            if (d == null) {
                // ImageSpan.getDrawable supplies the drawable again when the weak reference is
                // empty or was cleared.
                d = getDrawable();
                mDrawableRef = new WeakReference<>(d);
            }
            return d;
        }
    }

    /**
     * Base for a block of views inflated from a layout, with an optional container whose
     * visibility setVisible switches.
     */
    public abstract static class BaseListExtraView {

        private Context mContext;

        protected Context getContext() {
            return mContext;
        }

        /**
         * Subclass methods getLayoutResId, getContainerResId and onCreate run inside this
         * constructor, before the subclass's own field initialisers, so they must not rely on
         * subclass fields.
         */
        public BaseListExtraView(Context context) {
            mContext = context;

            // Inflated with no parent, so the root's layout parameters come from whatever view it
            // is later added to.
            this.rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getLayoutResId(), null);

            // rootView must be set before this call, since findViewById returns null while
            // rootView is null.
            this.container = findViewById(getContainerResId());

            onCreate();
        }

        protected View findViewById(int resId) {
            if (this.rootView == null)
                return null;
            else
                return this.rootView.findViewById(resId);
        }

        protected abstract int getContainerResId();

        protected abstract int getLayoutResId();

        protected abstract void onCreate();

        public View rootView;
        public View container;

        /**
         * container가 있는 경우에만 동작합니다.
         */
        public void setVisible(boolean visible) {
            if (this.container == null)
                return;

            // GONE removes the container from layout entirely instead of leaving empty space.
            this.container.setVisibility(visible ? View.VISIBLE : View.GONE);
            this.container.invalidate();
            this.container.requestLayout();

            ViewParent viewParent = this.container.getParent();

            if (viewParent != null) {
                // The parent is invalidated and laid out again as well, so siblings move into or
                // out of the freed space.
                View parent = (View) this.container.getParent();
                parent.invalidate();
                parent.requestLayout();
            }
        }
    }
}

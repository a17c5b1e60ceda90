/*
 * Builds a NotificationData from loosely named push or intent extras and writes it back out under
 * one fixed key set. valueOf tries a chain of alternative key names for each field, keeping the
 * first non-empty string, the first false for the flags that default to true, the first true for
 * those that default to false, and the first nonzero id. It then zips up to five parallel string
 * lists into Action entries. Unless the fcm flag is set, plain unprefixed keys are tried last, and
 * then title and ticker get defaults. toBundle and toIntent emit keys that valueOf checks, and
 * removeReserveExtra strips the scheduling and cancel keys from an intent.
 */
package com.ha.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.HungryAppSdk;
import com.ha.util.BundleUtil;
import com.ha.util.HaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NotificationData {

    /**
     * Filled from the first non-empty title or subject key. If every key is empty, valueOf falls
     * back to the name HaUtil.getAppName gives for the context.
     */
    public String title;
    public String message;
    public String link;
    public String image;
    public String ticker;
    /**
     * Defaults to true; valueOf turns it off only when one of its keys yields false.
     */
    public boolean vibrate = true;
    /**
     * Defaults to false; valueOf sets it once any of its keys yields true.
     */
    public boolean ongoing = false;
    /**
     * valueOf treats zero as unset, so notify_id is consulted only when notification_id gives 0.
     */
    public int id;
    /**
     * Like vibrate, it starts true and is cleared by the first key in its chain that yields false.
     */
    public boolean badge = true;
    /**
     * Starts false and is set by the first cancel key that yields true.
     */
    public boolean cancel = false;
    /**
     * Kept as the raw string from the reserve or reserve_time keys and never parsed here.
     * removeReserveExtra clears every key it can come from.
     */
    public String reserve;
    public String icon;
    /**
     * Null, not empty, when the bundle carries no non-empty button list; otherwise it holds one
     * entry per button.
     */
    public ArrayList<Action> actions;

    public String expandedMessage;
    public String lowVersionMessage;

    /**
     * One notification button. Its fields come from the same index of parallel string lists, so a
     * list shorter than the button list leaves the later buttons' fields null.
     */
    public static class Action {
        public String button;
        public String icon;
        public String action;
        public String data;
        public String className;
    }

    /**
     * Returns null when there is no intent or it has no extras. Otherwise it parses the extras
     * with fcm false, so plain unprefixed keys are also tried.
     */
    public static NotificationData valueOf(Context context, Intent intent){
        if (intent == null || intent.getExtras() == null){
            return null;
        }
        else {
            return valueOf(context, intent.getExtras(), false);
        }
    }

    /**
     * Same as the three-argument form with fcm false; a null bundle yields null.
     */
    public static NotificationData valueOf(Context context, Bundle bundle){
        return valueOf(context, bundle, false);
    }

    /**
     * Each string field takes the first non-empty value from its key chain, because
     * TextUtils.isEmpty counts both null and "" as missing. The fcm flag only decides whether the
     * unprefixed fallback keys are read; prefixed keys and action lists are read either way. The
     * context may be null, since the title default then uses the SDK's global application context.
     */
    public static NotificationData valueOf(Context context, Bundle bundle, boolean fcm){
        if (bundle == null){
            return null;
        }
        else {
            NotificationData result = new NotificationData();
            //region Push
            result.title = bundle.getString("notification_title");
            if (TextUtils.isEmpty(result.title)){
                result.title = bundle.getString("notification_subject");
            }
            if (TextUtils.isEmpty(result.title)){
                result.title = bundle.getString("notify_title");
            }
            if (TextUtils.isEmpty(result.title)){
                result.title = bundle.getString("notify_subject");
            }
            result.message = bundle.getString("notification_msg");
            if (TextUtils.isEmpty(result.message)){
                result.message = bundle.getString("notification_message");
            }
            if (TextUtils.isEmpty(result.message)){
                result.message = bundle.getString("notify_msg");
            }
            if (TextUtils.isEmpty(result.message)){
                result.message = bundle.getString("notify_message");
            }
            if (TextUtils.isEmpty(result.message)){
                result.message = bundle.getString("notification_contents");
            }
            if (TextUtils.isEmpty(result.message)){
                result.message = bundle.getString("notify_contents");
            }
            if (TextUtils.isEmpty(result.message)){
                result.message = bundle.getString("notification_content");
            }
            if (TextUtils.isEmpty(result.message)){
                result.message = bundle.getString("notify_content");
            }
            result.link = bundle.getString("notification_link");
            if (TextUtils.isEmpty(result.link)){
                result.link = bundle.getString("notify_link");
            }
            if (TextUtils.isEmpty(result.link)){
                result.link = bundle.getString("notification_url");
            }
            if (TextUtils.isEmpty(result.link)){
                result.link = bundle.getString("notify_url");
            }
            result.image = bundle.getString("notification_image");
            if (TextUtils.isEmpty(result.image)){
                result.image = bundle.getString("notify_image");
            }
            if (TextUtils.isEmpty(result.image)){
                result.image = bundle.getString("notification_img");
            }
            if (TextUtils.isEmpty(result.image)){
                result.image = bundle.getString("notify_img");
            }
            result.ticker = bundle.getString("notification_ticker");
            if (TextUtils.isEmpty(result.ticker)){
                result.ticker = bundle.getString("notify_ticker");
            }
            if (TextUtils.isEmpty(result.ticker)){
                result.ticker = bundle.getString("notification_ticker");
            }
            if (TextUtils.isEmpty(result.ticker)){
                result.ticker = bundle.getString("notify_ticker");
            }
            // vibrate starts true, so each further key is read only while the value is still true.
            // For example, if notification_vibrate yields true and notify_vibrate yields false,
            // the chain ends with vibrate false and notification_vib is never read.
            result.vibrate = BundleUtil.getBoolean(bundle, "notification_vibrate", true);
            if (result.vibrate){
                result.vibrate = BundleUtil.getBoolean(bundle, "notify_vibrate", true);
            }
            if (result.vibrate){
                result.vibrate = BundleUtil.getBoolean(bundle, "notification_vib", true);
            }
            if (result.vibrate){
                result.vibrate = BundleUtil.getBoolean(bundle, "notify_vib", true);
            }
            // ongoing works the other way round: its chain stops at the first key that yields
            // true.
            result.ongoing = BundleUtil.getBoolean(bundle, "notification_ongoing", false);
            if (!result.ongoing){
                result.ongoing = BundleUtil.getBoolean(bundle, "notify_ongoing", false);
            }
            // A nonzero notification_id wins. For example, notification_id 0 with notify_id 7
            // gives id 7.
            result.id = BundleUtil.getInt(bundle, "notification_id", 0);
            if (result.id == 0){
                result.id = BundleUtil.getInt(bundle, "notify_id", 0);
            }
            result.badge = BundleUtil.getBoolean(bundle, "notification_badge", true);
            if (result.badge){
                result.badge = BundleUtil.getBoolean(bundle, "notify_badge", true);
            }
            result.reserve = bundle.getString("notification_reserve");
            if (TextUtils.isEmpty(result.reserve)){
                result.reserve = bundle.getString("notify_reserve");
            }
            if (TextUtils.isEmpty(result.reserve)){
                result.reserve = bundle.getString("notification_reserve_time");
            }
            if (TextUtils.isEmpty(result.reserve)){
                result.reserve = bundle.getString("notify_reserve_time");
            }
            // cancel has its own second key, reserve_cancel, instead of a notify_ variant, and it
            // stops at the first true.
            result.cancel = BundleUtil.getBoolean(bundle, "notification_cancel", false);
            if (!result.cancel){
                result.cancel = BundleUtil.getBoolean(bundle, "reserve_cancel", false);
            }
            result.icon = bundle.getString("notification_icon");
            if (TextUtils.isEmpty(result.icon)){
                result.icon = bundle.getString("notify_icon");
            }
            if (TextUtils.isEmpty(result.icon)){
                result.icon = bundle.getString("push_icon");
            }
            // expandedMessage and lowVersionMessage have no unprefixed fallback and no default, so
            // each stays null when none of its four keys is set.
            result.expandedMessage = bundle.getString("expanded_message");
            if (TextUtils.isEmpty(result.expandedMessage)){
                result.expandedMessage = bundle.getString("expanded_msg");
            }
            if (TextUtils.isEmpty(result.expandedMessage)){
                result.expandedMessage = bundle.getString("expand_message");
            }
            if (TextUtils.isEmpty(result.expandedMessage)){
                result.expandedMessage = bundle.getString("expand_msg");
            }
            result.lowVersionMessage = bundle.getString("low_version_message");
            if (TextUtils.isEmpty(result.lowVersionMessage)){
                result.lowVersionMessage = bundle.getString("low_version_msg");
            }
            if (TextUtils.isEmpty(result.lowVersionMessage)){
                result.lowVersionMessage = bundle.getString("low_ver_msg");
            }
            if (TextUtils.isEmpty(result.lowVersionMessage)){
                result.lowVersionMessage = bundle.getString("low_ver_message");
            }
            //endregion

            //region Action Button
            ArrayList<String> actionButtons = BundleUtil.getStringArrayList(bundle, "action_button");
            // Each of the five lists is looked up under its alternative names until one is
            // non-empty. An empty list counts as missing, just like null.
            if (actionButtons == null || actionButtons.size() == 0){
                actionButtons = BundleUtil.getStringArrayList(bundle, "action_buttons");
            }
            if (actionButtons == null || actionButtons.size() == 0){
                actionButtons = BundleUtil.getStringArrayList(bundle, "action_button_list");
            }
            if (actionButtons == null || actionButtons.size() == 0){
                actionButtons = BundleUtil.getStringArrayList(bundle, "action_button_arr");
            }

            ArrayList<String> actionIcons = BundleUtil.getStringArrayList(bundle, "action_icon");
            if (actionIcons == null || actionIcons.size() == 0){
                actionIcons = BundleUtil.getStringArrayList(bundle, "action_icons");
            }
            if (actionIcons == null || actionIcons.size() == 0){
                actionIcons = BundleUtil.getStringArrayList(bundle, "action_icon_list");
            }
            if (actionIcons == null || actionIcons.size() == 0){
                actionIcons = BundleUtil.getStringArrayList(bundle, "action_icon_arr");
            }

            ArrayList<String> actions = BundleUtil.getStringArrayList(bundle, "action");
            if (actions == null || actions.size() == 0){
                actions = BundleUtil.getStringArrayList(bundle, "actions");
            }
            if (actions == null || actions.size() == 0){
                actions = BundleUtil.getStringArrayList(bundle, "action_list");
            }
            if (actions == null || actions.size() == 0){
                actions = BundleUtil.getStringArrayList(bundle, "action_arr");
            }

            ArrayList<String> actionData = BundleUtil.getStringArrayList(bundle, "action_data");
            if (actionData == null || actionData.size() == 0){
                actionData = BundleUtil.getStringArrayList(bundle, "action_data_list");
            }
            if (actionData == null || actionData.size() == 0){
                actionData = BundleUtil.getStringArrayList(bundle, "action_data_arr");
            }

            ArrayList<String> actionClassName = BundleUtil.getStringArrayList(bundle, "action_class");
            if (actionClassName == null || actionClassName.size() == 0){
                actionClassName = BundleUtil.getStringArrayList(bundle, "action_classes");
            }
            if (actionClassName == null || actionClassName.size() == 0){
                actionClassName = BundleUtil.getStringArrayList(bundle, "action_class_name");
            }
            if (actionClassName == null || actionClassName.size() == 0){
                actionClassName = BundleUtil.getStringArrayList(bundle, "action_class_names");
            }
            if (actionClassName == null || actionClassName.size() == 0){
                actionClassName = BundleUtil.getStringArrayList(bundle, "action_class_arr");
            }
            if (actionClassName == null || actionClassName.size() == 0){
                actionClassName = BundleUtil.getStringArrayList(bundle, "action_class_list");
            }

            // The button list alone decides how many actions are built. For example, three
            // buttons, two icons and four action strings give three Action objects; the third has
            // a null icon, and the fourth action string is ignored.
            if (actionButtons != null && actionButtons.size() > 0){
                result.actions = new ArrayList<>();
                for (int i = 0; i < actionButtons.size(); i++){
                    Action action = new Action();
                    action.button = actionButtons.get(i);
                    if (actionIcons != null && actionIcons.size() > i){
                        action.icon = actionIcons.get(i);
                    }
                    if (actions != null && actions.size() > i){
                        action.action = actions.get(i);
                    }
                    if (actionData != null && actionData.size() > i){
                        action.data = actionData.get(i);
                    }
                    if (actionClassName != null && actionClassName.size() > i){
                        action.className = actionClassName.get(i);
                    }
                    result.actions.add(action);
                }
            }
            //endregion Action Button

            if (!fcm){
                // Fall back to the plain, unprefixed keys
                if (TextUtils.isEmpty(result.title)){
                    // These string fallbacks run after the prefixed chains, so a non-empty
                    // prefixed value always wins over its plain counterpart.
                    result.title = bundle.getString("title");
                }
                if (TextUtils.isEmpty(result.title)){
                    result.title = bundle.getString("subject");
                }
                if (TextUtils.isEmpty(result.message)){
                    result.message = bundle.getString("contents");
                }
                if (TextUtils.isEmpty(result.message)){
                    result.message = bundle.getString("content");
                }
                if (TextUtils.isEmpty(result.message)){
                    result.message = bundle.getString("message");
                }
                if (TextUtils.isEmpty(result.message)){
                    result.message = bundle.getString("msg");
                }
                if (TextUtils.isEmpty(result.link)){
                    result.link = bundle.getString("link");
                }
                if (TextUtils.isEmpty(result.link)){
                    result.link = bundle.getString("url");
                }
                if (TextUtils.isEmpty(result.image)){
                    result.image = bundle.getString("image");
                }
                if (TextUtils.isEmpty(result.image)){
                    result.image = bundle.getString("img");
                }
                if (TextUtils.isEmpty(result.ticker)){
                    result.ticker = bundle.getString("ticker");
                }
                // The flags follow the same default-driven rule. A plain key can still switch
                // vibrate or badge off, or ongoing or cancel on, when the prefixed keys left them
                // at their default.
                if (result.vibrate){
                    result.vibrate = BundleUtil.getBoolean(bundle, "vibrate", true);
                }
                if (result.vibrate){
                    result.vibrate = BundleUtil.getBoolean(bundle, "vib", true);
                }
                if (!result.ongoing){
                    result.ongoing = BundleUtil.getBoolean(bundle, "ongoing", false);
                }
                if (result.badge){
                    result.badge = BundleUtil.getBoolean(bundle, "badge", true);
                }
                if (TextUtils.isEmpty(result.reserve)){
                    result.reserve = bundle.getString("reserve");
                }
                if (TextUtils.isEmpty(result.reserve)){
                    result.reserve = bundle.getString("reserve_time");
                }
                if (!result.cancel){
                    result.cancel = BundleUtil.getBoolean(bundle, "cancel", false);
                }
                if (TextUtils.isEmpty(result.icon)){
                    result.icon = bundle.getString("icon");
                }
            }

            // This runs whatever fcm is. A null context is swapped for the SDK's global
            // application context before HaUtil is asked for the app name.
            if (TextUtils.isEmpty(result.title)){
                result.title = HaUtil.getAppName(context == null ? HungryAppSdk.getGlobalApplicationContext() : context);
            }
            // ticker copies message, which may itself still be null when no message key was set.
            if (TextUtils.isEmpty(result.ticker)){
                result.ticker = result.message;
            }
            return result;
        }
    }

    /**
     * Writes each field under a key that valueOf reads: the first key of its chain, or the second
     * for message. Feeding the result back through valueOf restores the values, apart from the
     * title and ticker defaults that valueOf fills in. Null strings are stored as null and read
     * back as missing.
     */
    public Bundle toBundle(){
        Bundle result = new Bundle();
        result.putString("notification_title", title);
        result.putString("notification_message", message);
        result.putString("notification_link", link);
        result.putString("notification_image", image);
        result.putString("notification_ticker", ticker);
        result.putString("notification_reserve", reserve);
        result.putString("notification_icon", icon);
        // id is always written, so an unset id goes out as 0, which valueOf in turn treats as
        // unset.
        result.putInt("notification_id", id);
        result.putBoolean("notification_badge", badge);
        result.putBoolean("notification_vibrate", vibrate);
        result.putBoolean("notification_ongoing", ongoing);
        result.putBoolean("notification_cancel", cancel);
        result.putString("expanded_message", expandedMessage);
        result.putString("low_version_message", lowVersionMessage);
        // Action lists are only written when there is at least one action. Otherwise no action
        // keys appear, and valueOf leaves actions null.
        if (actions != null && actions.size() > 0){
            Map<String, ArrayList<String>> arrayListMap = new HashMap<>();
            arrayListMap.put("action_button", new ArrayList<>());
            arrayListMap.put("action_icon", new ArrayList<>());
            arrayListMap.put("action", new ArrayList<>());
            arrayListMap.put("action_data", new ArrayList<>());
            arrayListMap.put("action_class", new ArrayList<>());
            // Every list gets one entry per action, nulls included, so the indexes stay aligned
            // and valueOf rebuilds each Action from the same position.
            for (Action action : actions){
                arrayListMap.get("action_button").add(action.button);
                arrayListMap.get("action_icon").add(action.icon);
                arrayListMap.get("action").add(action.action);
                arrayListMap.get("action_data").add(action.data);
                arrayListMap.get("action_class").add(action.className);
            }
            // The map's iteration order does not matter, because every list goes under its own
            // key.
            for (String key : arrayListMap.keySet()){
                result.putStringArrayList(key, arrayListMap.get(key));
            }
        }
        return result;
    }

    /**
     * Carries only the extras from toBundle; no action, component or flags are set on the returned
     * Intent.
     */
    public Intent toIntent(){
        Intent result = new Intent();
        result.putExtras(toBundle());
        return result;
    }

    /**
     * Removes all nine keys that valueOf reads for reserve and cancel, prefixed and plain, so
     * parsing the intent afterwards leaves reserve empty and cancel at its false default. The
     * intent must not be null, or the first removeExtra call throws NullPointerException.
     */
    public static void removeReserveExtra(Intent intent){
        intent.removeExtra("notification_reserve");
        intent.removeExtra("notify_reserve");
        intent.removeExtra("notification_reserve_time");
        intent.removeExtra("notify_reserve_time");
        intent.removeExtra("reserve");
        intent.removeExtra("reserve_time");
        intent.removeExtra("cancel");
        intent.removeExtra("reserve_cancel");
        intent.removeExtra("notification_cancel");
    }

}

/*
 * Shows a checklist of launchable installed apps over the lock screen and saves the checked ones
 * as favorites. The constructor sets the window type and layout, then initAppList binds an adapter
 * to an empty list and fills it from a background task, pre-checking apps whose package names are
 * in the "favorite_apps" preference. Item taps toggle a row through SelectAppAdapter. The yes
 * button writes the checked apps back to the same preference as a JSON array of packageName
 * objects, and either button dismisses the dialog.
 */
package quarovex.comm.gameapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ha.util.ViewUtil;
import com.ha.view.ProgressWheel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.lockscreen.adapter.SelectAppAdapter;
import quarovex.comm.gameapp.lockscreen.data.MultiSelectData;
import quarovex.comm.gameapp.util.HAUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectAppDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "SelectAppDialog";
    private ListView selectAppListView;
    private ArrayList<MultiSelectData<PackageInfo>> selectAppList;
    private SelectAppAdapter selectAppAdapter;
    private PackageManager packageManager;
    @Override
    public void onAttachedToWindow() {
        // These flags let the window show above the lock screen and ask the system to dismiss a
        // non-secure keyguard once it is attached.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        super.onAttachedToWindow();
    }
    public SelectAppDialog(Context context) {
        super(context);
        context.setTheme(android.R.style.Theme_Light_NoTitleBar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // From Android O, TYPE_APPLICATION_OVERLAY is the overlay window type apps use, and older
        // releases fall back to TYPE_SYSTEM_ERROR. Either way the dialog is shown as a
        // system-level window rather than inside an activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        }
        setContentView(R.layout.dialog_select_app);
        // packageManager has to be set before initAppList runs, because that method hands it to
        // the adapter and the background task uses it.
        packageManager = context.getPackageManager();
        initAppList();
        ((Button) findViewById(R.id.yes)).setOnClickListener(this);
        ((Button) findViewById(R.id.no)).setOnClickListener(this);
    }

    /**
     * Reads the saved JSON array and collects each entry's "packageName". Any exception while
     * reading or parsing is caught, and the names collected so far are returned, which can be an
     * empty list.
     */
    private ArrayList<String> getFavoritAppPackageNames() {
        ArrayList<String> packageNames = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(HAUtil.getSharedPreference(getContext(), "favorite_apps"));
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null) {
                    packageNames.add(jsonObject.getString("packageName"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageNames;
    }

    /**
     * Binds the list view to an adapter over an initially empty selectAppList, then loads the
     * installed apps off the main thread.
     */
    private void initAppList() {
        selectAppListView = (ListView) findViewById(R.id.selectAppList);
        selectAppList = new ArrayList<>();
        selectAppAdapter = new SelectAppAdapter(getContext(), packageManager, selectAppList);
        selectAppListView.setAdapter(selectAppAdapter);
        selectAppListView.setOnItemClickListener(this);

        new AsyncTask<Object, Void, ArrayList<MultiSelectData<PackageInfo>>>() {

            private ProgressWheel progress;

            @Override
            protected void onPreExecute() {
                // The progress wheel is only looked up here, and onPostExecute hides it when
                // loading ends.
                progress = (ProgressWheel) findViewById(R.id.progress);
            }

            @Override
            protected ArrayList<MultiSelectData<PackageInfo>> doInBackground(Object... params) {
                // Runs on a worker thread. Favorites are read once up front, so each package is
                // compared against an in-memory list.
                ArrayList<String> favoritAppPackageNames = getFavoritAppPackageNames();
                List<PackageInfo> packs = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);
                ArrayList<MultiSelectData<PackageInfo>> list = new ArrayList<>();
                for (int i = 0; i < packs.size(); i++) {
                    try {
                        // 실행 가능한 앱만 불러온다
                        if (packageManager.getLaunchIntentForPackage(packs.get(i).packageName) != null) {
                            // 이전에 선택되어졌던 앱들인지 확인
                            boolean checked = false;
                            // Linear scan per package: with n launchable apps and m favorites
                            // there are at most n×m comparisons, for example 200 apps and 5
                            // favorites give at most 1000.
                            for (int j = 0; j < favoritAppPackageNames.size(); j++) {
                                if (packs.get(i).packageName.equals(favoritAppPackageNames.get(j))) {
                                    checked = true;
                                    break;
                                }
                            }
                            // An exception for one package is caught below, so only that package
                            // is skipped and the loop goes on.
                            list.add(new MultiSelectData(checked, packs.get(i)));
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                }

                // 이름순으로 리스트 정렬함
                Collections.sort(list, new PackageMultiSelectDataAscCompare(packageManager));
                // The list is already sorted by label before it reaches the main thread.
                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<MultiSelectData<PackageInfo>> list) {
                // findViewById can return null when the layout has no such view, so hiding is
                // guarded.
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                // Appends into the list the adapter already holds, so the adapter sees these items
                // without being replaced once notified.
                for (int i = 0; i < list.size(); i++) {
                    selectAppList.add(list.get(i));
                }
                selectAppAdapter.notifyDataSetChanged();

                // 화면높이의 60% 이상일 경우 높이를 고정한다.
                Rect displayRectangle = new Rect();
                Window window = getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
                Log.d(TAG, "height : " + displayRectangle.height());
                // The cap is 60% of the visible frame, rounded up: a 1920 px frame gives
                // ceil(1152.0) = 1152 px. The list is shrunk only when its measured total height
                // exceeds that, otherwise it keeps its layout height.
                int heightPx = (int) Math.ceil(displayRectangle.height() * 0.6);
                if (ViewUtil.getListViewHeight(selectAppListView) > heightPx) {
                    selectAppListView.getLayoutParams().height = heightPx;
                    selectAppAdapter.notifyDataSetChanged();
                }
            }
        }.execute();

    }

    /**
     * Orders rows by application label using String.compareTo, which compares UTF-16 code units
     * case-sensitively, so "Zoo" sorts before "apple". Labels are fetched again on every
     * comparison.
     */
    static class PackageMultiSelectDataAscCompare implements Comparator<MultiSelectData<PackageInfo>> {
        private PackageManager packageManager;

        public PackageMultiSelectDataAscCompare(PackageManager packageManager) {
            this.packageManager = packageManager;
        }

        @Override
        public int compare(MultiSelectData<PackageInfo> object1, MultiSelectData<PackageInfo> object2) {
            String name1 = packageManager.getApplicationLabel(object1.object.applicationInfo).toString();
            String name2 = packageManager.getApplicationLabel(object2.object.applicationInfo).toString();

            return name1.compareTo(name2);
        }
    }

    /**
     * Rewrites the whole preference from the adapter's checked items, so unchecked apps drop out,
     * and with nothing checked it stores "[]".
     */
    private void putAppListToSharedPreference() {
        ArrayList<PackageInfo> list = selectAppAdapter.getCheckedItemList();

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                // If put throws, the empty object is still appended to the array.
                jsonObject.put("packageName", list.get(i).packageName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }

        HAUtil.putSharedPreference(getContext(), "favorite_apps", jsonArray.toString());

    }

    @Override
    public void onClick(View v) {
        // Any other clicked view, including the no button, only dismisses without saving.
        if (v.getId() == R.id.yes) {
            // 선택된 앱 리스트를 개별저장한다.
            putAppListToSharedPreference();
        }

        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the row's checked flag in the data. Nothing is saved until yes is pressed.
        selectAppAdapter.setCheckedPosition(position);
    }
}
